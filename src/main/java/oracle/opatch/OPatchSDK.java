package oracle.opatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.opatchsdk.IAnalysisReport;
import oracle.opatch.opatchsdk.OPatchPatch;
import oracle.opatch.opatchsdk.OPatchUtils;
import oracle.opatch.opatchutil.OUSession;

/**
 * The engine behind the SDK: each call gets the home and one argument string, sets the session's
 * options from it, locks the home, opens a session log and applies or rolls back patches.
 */
public class OPatchSDK
{
    private static final List<String> VALUE_OPTIONS = Arrays.asList(
        "id", "idfile", "phBaseFile", "mw_home", "connectString");
    private static final List<String> FLAG_OPTIONS = Arrays.asList(
        "force", "force_conflict", "skip_conflict", "skip_subset", "skip_duplicate",
        "no_bug_superset", "report", "silent", "online", "auto", "no_relink");

    private static HashMap<String, String> sessionLogs = new HashMap<String, String>();

    private interface Work
    {
        void run(List<String> args) throws Exception;
    }

    /**
     * apply(oh, "<patch location> <options>")
     */
    public static void apply(String oracleHomePath, String args) throws Exception
    {
        session(oracleHomePath, args, "apply", rest -> applyPatches(oracleHomePath, rest, null));
    }

    /**
     * rollback(oh, "-id <language id> <options>")
     */
    public static void rollback(String oracleHomePath, String args) throws Exception
    {
        session(oracleHomePath, args, "rollback",
                rest -> rollbackPatches(oracleHomePath, Arrays.asList(OPatchEnv.getOption("id")), null));
    }

    /**
     * NApply(oh, "-phBaseFile <file> <options>"): the file holds one patch location a line.
     */
    public static void NApply(String oracleHomePath, String args) throws Exception
    {
        session(oracleHomePath, args, "napply",
                rest -> new OUSession().napply(oracleHomePath, OPatchEnv.getOption("phBaseFile")));
    }

    /**
     * NRollback(oh, "-idfile <file> <options>"): the file holds one language id a line.
     */
    public static void NRollback(String oracleHomePath, String args) throws Exception
    {
        session(oracleHomePath, args, "nrollback",
                rest -> new OUSession().nrollback(oracleHomePath, OPatchEnv.getOption("idfile")));
    }

    private static void session(String oracleHomePath, String args, String type, Work work) throws Exception
    {
        List<String> rest = beginSession(oracleHomePath, args, type);
        try
        {
            work.run(rest);
        }
        finally
        {
            endSession(oracleHomePath);
        }
    }

    /**
     * The log of the current or last session on the home, or null when there was none.
     */
    public static String getCurrentOPatchSessionLogFile(String oracleHomePath)
    {
        return sessionLogs.get(new File(oracleHomePath).getAbsolutePath());
    }

    /**
     * Sets the options, refuses a locked home, locks it unless in report mode and opens the
     * session log. Returns the arguments that are no options.
     */
    private static List<String> beginSession(String oracleHomePath, String args, String type) throws Exception
    {
        Map<String, String> options = new HashMap<String, String>();
        List<String> rest = new ArrayList<String>();
        String[] tokens = args.trim().split("\\s+");
        for (int i = 0; i < tokens.length; i++)
        {
            String name = tokens[i].startsWith("-") ? tokens[i].substring(1) : null;
            if (name == null && !tokens[i].equals(""))
                rest.add(tokens[i]);
            else if (FLAG_OPTIONS.contains(name))
                options.put(name, "");
            else if (VALUE_OPTIONS.contains(name) && i + 1 < tokens.length)
                options.put(name, tokens[++i]);
            else if (name != null)
                throw new OPatchException("Unknown or incomplete option " + tokens[i]);
        }
        File lock = getLockFile(oracleHomePath);
        if (lock.exists())
            throw new OPatchException("The Oracle Home " + oracleHomePath + " is locked by another patching session.");
        OPatchEnv.setOptions(options);
        OPatchEnv.setOPatchSDKMode(true);
        OPatchEnv.setSessionType(type);
        if (Rules.SystemWrite_continue())
            SystemCall.createNewFile(lock.getPath());
        sessionLogs.put(new File(oracleHomePath).getAbsolutePath(), OPatchUtils.initLogFile(oracleHomePath));
        OLogger.println("OPatch " + OPatchSession.getVersion() + " session " + type + " on " + oracleHomePath);
        OLogger.justlog(OLogger.INFO, "Arguments: " + args);
        return rest;
    }

    private static void endSession(String oracleHomePath)
    {
        if (Rules.SystemWrite_continue())
            getLockFile(oracleHomePath).delete();
        OnlinePatchProcessor.cleanHybridPatchMap();
        OUSession.setIAnalysisReport(null);
        OPatchEnv.setOptions(new HashMap<String, String>());
        OLogger.closeLogFile();
    }

    /**
     * The file whose presence marks the home as being patched.
     */
    public static File getLockFile(String oracleHomePath)
    {
        return new File(OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath), "patch_locked");
    }

    /**
     * Applies the patches at the given locations in their order. Installed patches whose bugs a
     * new one covers are rolled back or made inactive; a report session only fills the report.
     */
    public static void applyPatches(String oracleHomePath, List<String> locations, IAnalysisReport report) throws Exception
    {
        OnlinePatchProcessor.handleOnlinePatch(locations.toArray(new String[0]));
        GenericInventory inv = UtilSession.getGenericInventory(oracleHomePath);
        ArrayList<PatchObject> accepted = new ArrayList<PatchObject>();
        LinkedHashSet<OneOffEntry> toRollback = new LinkedHashSet<OneOffEntry>();
        LinkedHashSet<OneOffEntry> toInactivate = new LinkedHashSet<OneOffEntry>();
        for (String location : locations)
        {
            PatchObject po = new PatchObject(location);
            po.setOracleHome(oracleHomePath);
            if (checkPatch(oracleHomePath, inv, po, accepted, toRollback, toInactivate))
                accepted.add(po);
        }
        ArrayList<OneOffEntry> superseded = new ArrayList<OneOffEntry>(toRollback);
        superseded.addAll(toInactivate);
        OPatchEnv.setOneOffToRoll(superseded.toArray(new OneOffEntry[0]));
        if (!Rules.OUIWrite_continue() || !Rules.SystemWrite_continue())
        {
            for (int i = 0; report != null && i < accepted.size(); i++)
                report.getNApplyPatches().add(new OPatchPatch(accepted.get(i)));
            for (int i = 0; report != null && i < superseded.size(); i++)
                report.getNRollbackPatches().add(installed(superseded.get(i), oracleHomePath));
            OLogger.println("Report mode: " + accepted.size() + " patch(es) would be applied, "
                            + superseded.size() + " rolled back or made inactive.");
            return;
        }
        for (OneOffEntry e : toRollback)
            rollbackEntry(oracleHomePath, inv, e);
        for (OneOffEntry e : toInactivate)
        {
            inv.setActive(e, false);
            OLogger.println("Patch " + e.getLanguageID() + " is now inactive.");
        }
        for (PatchObject po : accepted)
            applyEntry(oracleHomePath, inv, po);
    }

    private static OPatchPatch installed(OneOffEntry e, String oracleHomePath)
    {
        OPatchPatch p = new OPatchPatch(e);
        p.setOracleHome(oracleHomePath);
        return p;
    }

    /**
     * Decides how a new patch meets the installed ones and those accepted before it: false when
     * it is skipped, an exception when it is refused.
     */
    private static boolean checkPatch(String oracleHomePath, GenericInventory inv, PatchObject po,
                                      ArrayList<PatchObject> accepted, LinkedHashSet<OneOffEntry> toRollback,
                                      LinkedHashSet<OneOffEntry> toInactivate) throws OPatchException
    {
        String id = po.getLanguageID();
        ArrayList<OneOffEntry> all = recorded(inv);
        all.addAll(accepted);
        for (OneOffEntry e : all)
        {
            if (e.getLanguageID().equals(id))
                return skipOrRefuse(Rules.shouldSkipDuplicate(), "Patch " + id + " is already installed or given twice.");
        }
        ArrayList<OneOffEntry> roll = new ArrayList<OneOffEntry>();
        ArrayList<OneOffEntry> inactivate = new ArrayList<OneOffEntry>();
        for (OneOffEntry e : inv.getInstalledPatches())
        {
            if (toRollback.contains(e) || toInactivate.contains(e))
                continue;
            if (e.isBugSubsetOf(po))
            {
                if (Rules.shouldErrorOnBugSuperset())
                    throw new OPatchException("Patch " + id + " fixes all bugs of the installed patch "
                                              + e.getLanguageID() + " and -no_bug_superset is given.");
                (Rules.shouldSwitchONAutoRollback(oracleHomePath) ? roll : inactivate).add(e);
            }
            else if (po.isBugSubsetOf(e))
                return skipOrRefuse(Rules.shouldSkipSubset(), "The bugs of patch " + id
                                    + " are all fixed by the installed patch " + e.getLanguageID() + ".");
            else if (isConflict(oracleHomePath, po, e, false))
            {
                if (OPatchEnv.isForceConflict())
                    roll.add(e);
                else
                    return skipOrRefuse(Rules.shouldIgnoreConflict(), "Patch " + id
                                        + " conflicts with the installed patch " + e.getLanguageID() + ".");
            }
        }
        for (PatchObject other : new ArrayList<PatchObject>(accepted))
        {
            if (isConflict(oracleHomePath, po, other, true))
            {
                if (OPatchEnv.isForceConflict())
                    accepted.remove(other);
                else
                    return skipOrRefuse(Rules.shouldIgnoreConflict(), "Patch " + id
                                        + " conflicts with patch " + other.getLanguageID() + " given with it.");
            }
        }
        toRollback.addAll(roll);
        toInactivate.addAll(inactivate);
        return true;
    }

    /**
     * The installed patches, active and inactive.
     */
    private static ArrayList<OneOffEntry> recorded(GenericInventory inv)
    {
        ArrayList<OneOffEntry> all = new ArrayList<OneOffEntry>(Arrays.asList(inv.getInstalledPatches()));
        all.addAll(Arrays.asList(inv.getInactivePatches()));
        return all;
    }

    private static boolean skipOrRefuse(boolean skip, String msg) throws OPatchException
    {
        if (!skip)
            throw new OPatchException(msg);
        OLogger.println(msg + " It is skipped.");
        return false;
    }

    /**
     * A conflict: both patches write a common home file and the rules make that an error, for an
     * installed patch or, among, for one given with the new one.
     */
    public static boolean isConflict(String oracleHomePath, OneOffEntry incoming, OneOffEntry other, boolean among)
    {
        if (!sharesFiles(incoming, other, null))
            return false;
        if (among)
            return Rules.shouldErrorOnConflictAmongPatches(incoming, other, oracleHomePath);
        return Rules.shouldErrorOnConflict(incoming, other, oracleHomePath);
    }

    /**
     * True when both patches write a common home file, or the given one when it is not null.
     */
    private static boolean sharesFiles(OneOffEntry a, OneOffEntry b, String offset)
    {
        ArrayList<String> targets = new ArrayList<String>();
        for (PatchAction pa : a.getPatchActions())
            targets.add(pa.getTargetOffset());
        for (PatchAction pa : b.getPatchActions())
        {
            if (pa.getTargetOffset() != null && targets.contains(pa.getTargetOffset())
                && (offset == null || offset.equals(pa.getTargetOffset())))
                return true;
        }
        return false;
    }

    private static void applyEntry(String oracleHomePath, GenericInventory inv, PatchObject po) throws Exception
    {
        OLogger.println("Applying patch " + po.getLanguageID() + " from " + po.getLocation());
        new File(OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath, po.getCookedPatchID())).mkdirs();
        po.backupForRollback(oracleHomePath, OPatchEnv.getSessionType());
        Map<String, String> checksums = new TreeMap<String, String>();
        try
        {
            for (PatchAction pa : getHomeActions(inv, po))
            {
                pa.setAppliedOK(true);
                pa.apply(oracleHomePath);
                if (pa instanceof CopyAction)
                {
                    String target = new File(pa.getTarget(oracleHomePath)).getAbsolutePath();
                    checksums.put(target, OPatchSessionHelper.computeChecksum(target));
                }
            }
        }
        catch (Exception e)
        {
            OLogger.println("Applying patch " + po.getLanguageID() + " failed: the home's files are restored.");
            restoreFiles(oracleHomePath, inv, po, false);
            throw e;
        }
        BackupRestoreState state = new BackupRestoreState();
        OLogger.justlog(state.level, state.getStateAssociatedMessage(oracleHomePath, new PatchObject[] { po }));
        inv.writeRecord(po, checksums);
        OLogger.println("Patch " + po.getLanguageID() + " successfully applied.");
    }

    /**
     * The actions of the patch's components that the home has: those writing files first, then
     * the make actions.
     */
    private static ArrayList<PatchAction> getHomeActions(GenericInventory inv, OneOffEntry e)
    {
        ArrayList<PatchAction> files = new ArrayList<PatchAction>();
        ArrayList<PatchAction> makes = new ArrayList<PatchAction>();
        for (PatchComponent pc : e.getIncludedPatchComponents())
        {
            if (!inv.hasComponent(pc.getName()))
            {
                OLogger.println("Component " + pc.getName() + " is not in the home: its actions are skipped.");
                continue;
            }
            for (PatchAction pa : pc.getAllActions())
                (pa.getTargetOffset() == null ? makes : files).add(pa);
        }
        files.addAll(makes);
        return files;
    }

    /**
     * Rolls back the installed patches of the given language ids, newest first, so that each
     * restores the files as the one before it left them; a report session only fills the report.
     */
    public static void rollbackPatches(String oracleHomePath, List<String> languageIDs, IAnalysisReport report) throws Exception
    {
        GenericInventory inv = UtilSession.getGenericInventory(oracleHomePath);
        ArrayList<OneOffEntry> entries = new ArrayList<OneOffEntry>();
        for (String id : languageIDs)
        {
            OneOffEntry e = inv.getPatch(id);
            if (e == null)
                throw new OPatchException("Patch " + id + " is not installed in the home " + oracleHomePath + ".");
            entries.add(e);
        }
        entries.sort((a, b) -> b.getAppliedOrder() - a.getAppliedOrder());
        for (OneOffEntry e : entries)
        {
            if (!Rules.OUIWrite_continue() || !Rules.SystemWrite_continue())
            {
                if (report != null)
                    report.getNRollbackPatches().add(installed(e, oracleHomePath));
                OLogger.println("Report mode: patch " + e.getLanguageID() + " would be rolled back.");
            }
            else
                rollbackEntry(oracleHomePath, inv, e);
        }
    }

    /**
     * Restores each file the patch backed up, deletes those it added, runs its make actions again
     * and removes its record. Its patch storage folder stays.
     */
    private static void rollbackEntry(String oracleHomePath, GenericInventory inv, OneOffEntry e) throws Exception
    {
        OLogger.println("Rolling back patch " + e.getLanguageID());
        restoreFiles(oracleHomePath, inv, e, true);
        inv.removeRecord(e);
        OLogger.println("Patch " + e.getLanguageID() + " rolled back.");
    }

    /**
     * Puts back the backed-up files of the patch and deletes those it added. On a rollback, make
     * actions run again, and a file that a later installed patch wrote stays: the backup of the
     * next such patch takes the file as it was before this one instead, and of the entries or
     * members this patch wrote into that file, those no later patch wrote are put back as the
     * backup holds them.
     */
    private static void restoreFiles(String oracleHomePath, GenericInventory inv, OneOffEntry e, boolean rollback) throws Exception
    {
        ArrayList<OneOffEntry> all = recorded(inv);
        for (PatchAction pa : getHomeActions(inv, e))
        {
            if (pa.getTargetOffset() == null)
            {
                if (rollback)
                    pa.apply(oracleHomePath);
                continue;
            }
            OneOffEntry next = null;
            boolean entryWrittenLater = false;
            for (OneOffEntry o : all)
            {
                if (!rollback || o.getAppliedOrder() <= e.getAppliedOrder())
                    continue;
                if (sharesFiles(o, e, pa.getTargetOffset()) && (next == null || o.getAppliedOrder() < next.getAppliedOrder()))
                    next = o;
                for (PatchAction oa : o.getPatchActions())
                    entryWrittenLater |= pa.getTargetOffset().equals(oa.getTargetOffset()) && pa.getEntry() != null
                                         && pa.getEntry().equals(oa.getEntry());
            }
            String dest = next == null ? pa.getTarget(oracleHomePath)
                          : pa.getBackupForRestoreDesc(oracleHomePath, next.getCookedPatchID());
            File backup = new File(pa.getBackupForRestoreDesc(oracleHomePath, e.getCookedPatchID()));
            if (next != null && pa.getEntry() != null && !entryWrittenLater)
                pa.restoreEntry(oracleHomePath, backup);
            if (backup.exists())
                PatchAction.copyFile(backup.getPath(), dest);
            else
                new File(dest).delete();
        }
    }
}
