/*
 * Copies one payload file over path/file in the home; its target offset is that relative file
 * name, and a nonempty file version marks it as a snowball copy.
 */
package oracle.opatch;

public class CopyAction extends PatchAction implements Restorable
{
    private String file;
    private String fileVersion;

    public CopyAction(PatchComponent component, String filesDir, String path, String file,
                      String fileVersion)
    {
        super(component, filesDir, path);
        this.file = file;
        this.fileVersion = fileVersion;
    }

    /** path/file, relative to the home. */
    public String getFilename()
    {
        return path + "/" + file;
    }

    public String getFileVersion()
    {
        return fileVersion;
    }

    /** A copy action that carries a file version. */
    public boolean isSnowBallCopyAction()
    {
        // Only an empty version string counts as no version.
        return !fileVersion.equals("");
    }

    public String getTargetOffset()
    {
        return getFilename();
    }

    public String getPayloadPath()
    {
        return getSource(file);
    }

    public void apply(String oracleHomePath) throws Exception
    {
        copyFile(getPayloadPath(), getTarget(oracleHomePath));
    }
}
