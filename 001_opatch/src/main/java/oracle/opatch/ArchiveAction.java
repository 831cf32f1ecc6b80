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

    public void apply(String oracleHomePath) throws Exception
    {
        String lib = getTarget(oracleHomePath);
        new File(lib).getParentFile().mkdirs();
        String[] cmd = { "ar", "r", lib, getPayloadPath() };
        String[] out = MakeAction.run(cmd, null);
        if (!out[0].equals("0"))
            throw new OPatchException("ar failed on " + lib + ": " + out[2]);
    }
}
