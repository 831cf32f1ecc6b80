/*
 * An OPatchException raised when a patch's backup file is not found.
 */
package oracle.opatch.opatchsdk;

public class OPatchBackupFileNotFoundException extends OPatchException
{
    public OPatchBackupFileNotFoundException (String msg)
    {
        super (msg);
    }
}
