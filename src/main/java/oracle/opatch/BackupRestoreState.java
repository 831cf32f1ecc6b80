/*
 * Reports, as a patching-state message, how many files will be backed up so the Oracle home can be
 * restored if patching fails. The message sums a per-patch count made of three parts. The first is
 * inventory files, meaning the files under the one-offs location plus the components XML if it
 * exists. The second is applied restorable actions with distinct backup descriptions. The third is
 * the rollback script, when not in n-apply or n-rollback mode. The counts come from existence
 * checks and action queries only; nothing is copied here.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

import oracle.opatch.opatchlogger.OLogger;

class BackupRestoreState extends OPatchState
{

    public BackupRestoreState ()
    {
       // Passes fixed settings to OPatchState, including the state title and INFO log level; this
       // state carries no fields of its own.
       super (6, 45, 49, "Back up for restore", OLogger.INFO, false);
    }

    protected String getStateAssociatedMessage (String oracleHomePath,
                                                PatchObject[] patches)
    {
        StringBuffer buffer = new StringBuffer ("");
        // Inventory files are counted inside each per-patch call, so with two patches they add to
        // this total twice.
        int backUpFileNumber = 0;
        for (int i = 0; i < patches.length; i++)
        {
            backUpFileNumber += getBackupRestoreFileNumber(oracleHomePath, patches[i]);
        }
        buffer.append("Back up " + backUpFileNumber + " files for Oracle Home restore in case of patching error.");
        return buffer.toString();
    }

    /**
     * Returns patch files plus inventory files for one patch. Patch files are restorable actions
     * picked by description, plus one for a readable rollback script.
     */
    private int getBackupRestoreFileNumber(
                                      String oracleHomePath,
                                      PatchObject patchObject)
    {
        int numberOfPatchFile = 0;
        int numberOfInventoryFile = 0;

        // Inventory File
        String oneOffsSrc = GenericInventory.getOneoffsLocation (oracleHomePath);
        String contentsXMLSrc = GenericInventory.getCompsXMLLocation (oracleHomePath);
        File srcFile = new File (oneOffsSrc);
        // The one-offs location is counted as a directory, through getFileNumberForDirectory, and
        // only when it exists.
        if (srcFile.exists ())
            {
                numberOfInventoryFile += getFileNumberForDirectory (srcFile);
            }
        srcFile = new File (contentsXMLSrc);

        // The components XML adds exactly one file when present.
        if (srcFile.exists ())
        {
            numberOfInventoryFile++;
        }

        String cookedPatchID = patchObject.getCookedPatchID  ();

        PatchComponent[] includedPatchComponents =
            patchObject.getIncludedPatchComponents ();
        int nComps = includedPatchComponents.length;
        PatchComponent pc;
        PatchAction[] includedPatchActions;

        // Used to track if files are backup only once
        // even if it's needed by multiple actions to be backuped up.
        // Now Use destination string to identify. This might not be accurate
        TreeSet set = new TreeSet ();
        // create List of files needed to be backuped up.
        ArrayList backupList = new ArrayList();
        // Holds the action being checked so the cast is done once per action inside the try block.
        Restorable ra = null;

        for (int i = 0; i < nComps; i++)
        {
            pc = includedPatchComponents[i];
            includedPatchActions
                = patchObject.getPatchActionsForComponent (pc);

            PatchAction pa;
            for (int j = 0; j < includedPatchActions.length; j++)
                {
                    pa = includedPatchActions[j];
                    // Only actions that were applied successfully are considered; an action that
                    // failed to apply has nothing to restore.
                    if (pa.isAppliedOK ())
                        {
                            if (pa instanceof Restorable)
                                {
                                    try
                                        {
                                            ra = (Restorable) pa;
                                            String desc = ra.getBackupForRestoreDesc(
                                                                          oracleHomePath,
                                                                          cookedPatchID);
                                            // The first action with a given description decides
                                            // for all later ones. The description is recorded even
                                            // when restorable() is false, so two actions sharing a
                                            // description where the first is not restorable add
                                            // nothing.
                                            if (!set.contains(desc))
                                                {
                                                    if (ra.restorable(oracleHomePath, cookedPatchID))
                                                        {
                                                            backupList.add(ra);
                                                        }
                                                    set.add(desc);
                                                }
                                        }
                                    catch (RuntimeException e)
                                        {
                                            // A RuntimeException from one action is logged and the
                                            // loop moves on. If getBackupForRestoreDesc or
                                            // restorable throws, that action's description is not
                                            // recorded, so a later action with the same
                                            // description is still checked.
                                            OLogger.printStackTrace (e);
                                        }
                                }
                        }
                }
        }
        //  now count files listed
        Object obj;

        // Every element added to backupList is a Restorable, so this loop ends with
        // numberOfPatchFile equal to backupList.size().
        for(int i = 0 ; i < backupList.size(); i++)
        {
            obj = backupList.get(i);
            if (obj instanceof Restorable)
                {
                    try
                        {
                            numberOfPatchFile++;
                        }
                    catch (RuntimeException e)
                           {
                            OLogger.printStackTrace (e);
                        }
                }
        }

        // The rollback script is counted only outside n-apply and n-rollback modes, and only if it
        // exists and is readable in the patch storage directory. Its name is rollback.bat on
        // Windows and rollback.sh elsewhere.
        if (!(OPatchEnv.isNApply () || OPatchEnv.isNRollback ()))
            {
                StringBuffer srcScriptLoc = new StringBuffer(OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath,
                             cookedPatchID));
            if (OPatchEnv.isWindows())
                {
                    srcScriptLoc.append (File.separator);
                    srcScriptLoc.append ("rollback.bat");
                }
            else
                {
                    srcScriptLoc.append (File.separator);
                    srcScriptLoc.append ("rollback.sh");
                }
            File srcScriptFile = new File(srcScriptLoc.toString());
            if(srcScriptFile.exists() && srcScriptFile.canRead())
                numberOfPatchFile++;
        }
        // Inventory and patch files are reported as one number; the message does not tell them
        // apart.
        return numberOfPatchFile + numberOfInventoryFile;
    }
}
