package oracle.opatch;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import oracle.opatch.opatchlogger.OLogger;

/**
 * Runs make -f makefile target in a folder of the home, when the rules let make run.
 */
public class MakeAction extends PatchAction
{
    private String makefile;
    private String target;

    public MakeAction(PatchComponent component, String filesDir, String path, String makefile,
                      String target)
    {
        super(component, filesDir, path);
        this.makefile = makefile;
        this.target = target;
    }

    public String getTargetOffset()
    {
        return null;
    }

    public String getPayloadPath()
    {
        return null;
    }

    /**
     * An error tag in what make prints on stderr, or a failed exit, is an error: the rules say
     * whether the action counts as failed and whether the session goes on.
     */
    public void apply(String oracleHomePath) throws Exception
    {
        if (!Rules.shouldRunMake())
        {
            OLogger.println("Make is not run: " + makefile + " " + target);
            return;
        }
        String[] cmd = { "make", "-f", makefile, target };
        String[] out = run(cmd, new File(oracleHomePath + File.separator + path));
        OLogger.justlog(OLogger.INFO, "make -f " + makefile + " " + target + ":\n" + out[1] + out[2]);
        if (Rules.isErrorTagPresentInMakeStdErr(out[2]) != -1 || !out[0].equals("0"))
        {
            if (Rules.shouldSetMakeActionFailed(this, OPatchEnv.isNolink()))
                setAppliedOK(false);
            StringBuffer msg = new StringBuffer("Make failed for target \"");
            msg.append(target);
            msg.append("\" of ");
            msg.append(makefile);
            msg.append(": ");
            msg.append(out[2]);
            msg.append("\nDo you want to proceed?");
            if (!Rules.shouldContinueInCaseOfPrePostError(msg.toString()))
                throw new OPatchException(msg.toString());
        }
    }

    /**
     * Runs a command and gives its exit code, stdout and stderr.
     */
    static String[] run(String[] cmd, File dir) throws Exception
    {
        ProcessBuilder pb = new ProcessBuilder(cmd);
        pb.directory(dir);
        File err = File.createTempFile("opatch", ".err");
        pb.redirectError(err);
        Process p = pb.start();
        String stdout = read(p.getInputStream());
        int code = p.waitFor();
        String stderr = new String(java.nio.file.Files.readAllBytes(err.toPath()));
        err.delete();
        return new String[] { String.valueOf(code), stdout, stderr };
    }

    private static String read(InputStream in) throws java.io.IOException
    {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        in.transferTo(buf);
        return buf.toString();
    }

    public String toString()
    {
        return "MakeAction[" + component.getName() + ": " + path + "/" + makefile + " " + target + "]";
    }
}
