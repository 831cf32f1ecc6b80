/*
 * Patches one member of a static library in the home by running ar: apply replaces the member with
 * the payload file, and restoreEntry puts the member back as a backup copy of the library holds
 * it, or deletes it when the copy lacks it. Every ar call goes through MakeAction.run and fails
 * with an OPatchException on a nonzero exit.
 */
package oracle.opatch;

import java.io.File;

/**
 * Replaces one object file in a library archive of the home, through ar.
 */
public class ArchiveAction extends PatchAction implements Restorable
{
    private String libName;
    private String object;

    public ArchiveAction(PatchComponent component, String filesDir, String path, String libName,
                         String object)
    {
        super(component, filesDir, path);
        this.libName = libName;
        this.object = object;
    }

    public String getTargetOffset()
    {
        return path + "/" + libName;
    }

    public String getPayloadPath()
    {
        return getSource(libName + File.separator + object);
    }

    public String getEntry()
    {
        // ar names members by base name, so a payload object like sub/x.o is matched as x.o.
        return new File(object).getName();
    }

    public void apply(String oracleHomePath) throws Exception
    {
        new File(getTarget(oracleHomePath)).getParentFile().mkdirs();
        ar(null, "r", getTarget(oracleHomePath), getPayloadPath());
    }

    public void restoreEntry(String oracleHomePath, File copy) throws Exception
    {
        String lib = getTarget(oracleHomePath);
        // No backup file, or one without the member, means the patch added the member, so it is
        // deleted from the library.
        if (!copy.isFile() || !ar(null, "t", copy.getPath()).lines().anyMatch(getEntry()::equals))
        {
            ar(null, "d", lib, getEntry());
            return;
        }
        // ar x writes into its working folder, so the member is extracted into a scratch folder
        // that is removed afterwards.
        File dir = java.nio.file.Files.createTempDirectory("opatch").toFile();
        try
        {
            ar(dir, "x", copy.getAbsolutePath(), getEntry());
            ar(null, "r", lib, new File(dir, getEntry()).getPath());
        }
        finally
        {
            OPatchSessionHelper.deleteRecurse(dir.getPath());
        }
    }

    /**
     * Runs ar with the arguments in the given folder and gives what it prints.
     */
    private static String ar(File dir, String... args) throws Exception
    {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "ar";
        System.arraycopy(args, 0, cmd, 1, args.length);
        String[] out = MakeAction.run(cmd, dir);
        if (!out[0].equals("0"))
            throw new OPatchException("ar " + String.join(" ", args) + " failed: " + out[2]);
        return out[1];
    }
}
