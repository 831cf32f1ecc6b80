package oracle.opatch.opatchsdk;

import oracle.opatch.CopyAction;

public class OPatchCopyAction extends OPatchAction
{
    public OPatchCopyAction (CopyAction action)
    {
        super (action);
    }

    public CopyAction getCopyAction ()
    {
        return (CopyAction) action;
    }

    /**
     * The file the action copies, relative to the Oracle Home.
     */
    public String getRelativeChildPath ()
    {
        return getCopyAction ().getFilename ();
    }

    /**
     * Where the apply of the patch with the given cooked id backed up the file.
     */
    public String getBackupRollbackPath (String oracleHomePath, String cookedPatchID)
    {
        return action.getBackupForRestoreDesc (oracleHomePath, cookedPatchID);
    }
}
