package oracle.opatch;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * One step of a patch on a component: its payload lies in the patch's files folder under path,
 * its target in the home under the same path.
 */
public abstract class PatchAction
{
    protected PatchComponent component;
    protected String filesDir;
    protected String path;
    private boolean appliedOK = false;

    protected PatchAction(PatchComponent component, String filesDir, String path)
    {
        this.component = component;
        this.filesDir = filesDir;
        this.path = path;
    }

    public PatchComponent getComponent()
    {
        return component;
    }

    public boolean isAppliedOK()
    {
        return appliedOK;
    }

    public void setAppliedOK(boolean appliedOK)
    {
        this.appliedOK = appliedOK;
    }

    /**
     * The home file this action writes, relative to the home, or null when it writes none.
     */
    public abstract String getTargetOffset();

    /**
     * Carries the action out on the home.
     */
    public abstract void apply(String oracleHomePath) throws Exception;

    /**
     * The payload file in the patch, or null when the action has none.
     */
    public abstract String getPayloadPath();

    /**
     * The entry or member this action writes inside its home file, or null when it writes the
     * whole file.
     */
    public String getEntry()
    {
        return null;
    }

    /**
     * Sets the entry in the home file to what the given copy of that file holds for it, or removes
     * it where the copy is missing or lacks it.
     */
    public void restoreEntry(String oracleHomePath, File copy) throws Exception
    {
        throw new OPatchException(this + " writes no entry inside a file.");
    }

    protected String getSource(String payload)
    {
        return filesDir + File.separator + path + File.separator + payload;
    }

    public String getTarget(String oracleHomePath)
    {
        return oracleHomePath + File.separator + getTargetOffset();
    }

    public String getBackupForRestoreDesc(String oracleHomePath, String cookedPatchID)
    {
        return OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath, cookedPatchID)
               + File.separator + "files" + File.separator + getTargetOffset();
    }

    public boolean restorable(String oracleHomePath, String cookedPatchID)
    {
        return new File(getTarget(oracleHomePath)).isFile();
    }

    protected static void copyFile(String from, String to) throws java.io.IOException
    {
        File dest = new File(to);
        dest.getParentFile().mkdirs();
        Files.copy(new File(from).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING,
                   StandardCopyOption.COPY_ATTRIBUTES);
    }

    public String toString()
    {
        return getClass().getSimpleName() + "[" + component.getName() + ": " + path + "]";
    }
}
