/*
 * Keeps the patches and the SDK context as static state shared by every check, so setPatches must
 * run before any check. Most checks are a Check lambda handed to run, either per patch through
 * perPatch, which returns a list of results, or folded into one result through allPatches. A few
 * checks build their result directly without run. Every result comes from PrereqAPI: passed,
 * failed with the reasons, or not executed with the exception's message when a check throws.
 */
package oracle.opatch.opatchprereq;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import oracle.opatch.ArchiveAction;
import oracle.opatch.GenericInventory;
import oracle.opatch.MakeAction;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSDK;
import oracle.opatch.OPatchSession;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.OneOffEntry;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.PatchAction;
import oracle.opatch.PatchComponent;
import oracle.opatch.PatchingModel;
import oracle.opatch.Rules;
import oracle.opatch.napplyhelper.NApplyDataSerializer;
import oracle.opatch.opatchprereq.PrereqResult.ExecuteStatus;
import oracle.opatch.opatchsdk.OPatchContext;

/**
 * The prerequisite checks on the patches set in the SDK's context and the home. Checks given as a
 * list answer once per patch.
 */
public class PQSession
{
    /**
     * Starts empty, so a check run before setPatches loops zero times: per-patch checks give an
     * empty list and combined ones pass with an empty message.
     */
    private static OneOffEntry[] patches = new OneOffEntry[0];
    /**
     * Read only by the central inventory check; while null, that check throws inside its try and
     * reports not executed.
     */
    private static OPatchContext context = null;

    /**
     * A failure method that throws marks its patch, or in combined mode the whole check, not
     * executed rather than failed.
     */
    private interface Check
    {
        /** The reason the patch fails, or null when it passes; inv is the home's inventory when asked for. */
        String failure(OneOffEntry patch, GenericInventory inv) throws Exception;
    }

    public static void setContext(OPatchContext ctx)
    {
        context = ctx;
    }

    public static void setPatches(OneOffEntry[] prereqPatches, OPatchContext ctx)
    {
        patches = prereqPatches;
        setContext(ctx);
    }

    /**
     * Collects one result per patch in patch order; run returns null in this mode, so only the
     * list is used.
     */
    private static ArrayList perPatch(String name, String oracleHomePath, Check check)
    {
        ArrayList results = new ArrayList();
        run(name, oracleHomePath, check, results);
        return results;
    }

    /**
     * Passing null for results selects the combined mode of run.
     */
    private static PrereqResult allPatches(String name, String oracleHomePath, Check check)
    {
        return run(name, oracleHomePath, check, null);
    }

    /**
     * Runs the check on each patch, reading the inventory of the home, when one is given, once.
     * With results, one answer per patch goes there; else there is one answer for all patches:
     * failures joined, passed when there are none.
     */
    private static PrereqResult run(String name, String oracleHomePath, Check check, ArrayList results)
    {
        // Failure reasons are joined with single spaces, in patch order.
        StringBuffer failures = new StringBuffer();
        GenericInventory inv = null;
        for (OneOffEntry p : patches)
        {
            // Per-patch titles name the patch: for name "Applicable" and language ID "123" the
            // title is "Applicable of 123".
            String title = results == null ? name : name + " of " + p.getLanguageID();
            try
            {
                // The inventory is read lazily at the first patch and reused for the rest; a null
                // home keeps inv null, so checks given null must not use it. If the read throws in
                // per-patch mode, the next patch tries again.
                if (inv == null && oracleHomePath != null)
                    inv = inventory(oracleHomePath);
                String failure = check.failure(p, inv);
                if (results != null)
                    results.add(PrereqAPI.passIf(title, failure == null, failure));
                else if (failure != null)
                    failures.append(failures.length() > 0 ? " " : "").append(failure);
            }
            catch (Exception e)
            {
                // In combined mode a throw ends the run at once with this result, so later patches
                // are not checked; in per-patch mode only this patch is not executed.
                PrereqResult r = PrereqAPI.result(title, ExecuteStatus.NOT_EXECUTED, e.getMessage());
                if (results == null)
                    return r;
                results.add(r);
            }
        }
        // Example: failures "A." and "B." give a failed result with message "A. B."; none gives
        // passed with an empty message.
        return results == null ? PrereqAPI.passIf(name, failures.length() == 0, failures.toString()) : null;
    }

    private static GenericInventory inventory(String oracleHomePath) throws Exception
    {
        return new GenericInventory(oracleHomePath);
    }

    /**
     * Executables the patches replace that a process runs, found by fuser when the rules let it
     * be searched for.
     */
    public static ArrayList checkActiveFilesAndExecutablesAndPrint(final String oracleHomePath)
    {
        // Passes null as home so run never reads the inventory; the lambda takes oracleHomePath
        // from the enclosing method instead.
        return perPatch("ActiveFilesAndExecutables", null, (p, inv) -> {
            ArrayList<String> exes = new ArrayList<String>();
            for (PatchAction pa : p.getPatchActions())
            {
                // Actions with no target file are skipped; only targets that exist as files and
                // can be executed become candidates.
                File target = pa.getTargetOffset() == null ? null : new File(pa.getTarget(oracleHomePath));
                if (target != null && target.isFile() && target.canExecute())
                    exes.add(target.getPath());
            }
            // When the rules decline for these paths, the patch passes without fuser being run.
            if (!Rules.shouldSearchOrInvokeFuser(exes.toArray(new String[0])))
                return null;
            ArrayList<String> cmd = new ArrayList<String>(Arrays.asList("fuser"));
            cmd.addAll(exes);
            // Stderr is merged into stdout so that one stream is read; whatever fuser prints
            // becomes part of the failure message.
            Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            String out = new String(proc.getInputStream().readAllBytes());
            // fuser exits 0 when some process uses one of the listed files, which fails the patch;
            // any other exit passes it.
            return proc.waitFor() == 0 ? "Files of the patch are in use: " + out.trim() : null;
        });
    }

    /**
     * Each action's component is in the home or optional, and its target can be written.
     */
    public static ArrayList checkApplicableAndPrint(final String oracleHomePath)
    {
        // inv is the home's inventory here, so a failed read makes the patch not executed instead
        // of failed.
        return perPatch("Applicable", oracleHomePath, (p, inv) -> {
            for (PatchAction pa : p.getPatchActions())
            {
                PatchComponent pc = pa.getComponent();
                // A missing optional component skips the action; a missing required one fails the
                // patch at once.
                if (!inv.hasComponent(pc.getName()))
                {
                    if (pc.isRequired())
                        return "The component " + pc.getName() + " is not installed.";
                    continue;
                }
                File f = pa.getTargetOffset() == null ? null : new File(pa.getTarget(oracleHomePath));
                // Walks up to the nearest existing ancestor, so a file not yet in the home is
                // judged by its folder; for OH/lib/new.so with no lib folder, OH itself must be
                // writable.
                while (f != null && !f.exists())
                    f = f.getParentFile();
                if (f != null && !f.canWrite())
                    return "The file " + pa.getTarget(oracleHomePath) + " can not be written.";
            }
            return null;
        });
    }

    /**
     * The inventory pointer of the context names an existing readable folder.
     */
    public static PrereqResult checkCentralInventoryLocationAndPrint()
    {
        try
        {
            // Resolves the central inventory folder from the inventory pointer location held by
            // the context.
            File inv = new File(OracleHomeInventory.getCentralInventoryLocation(context.getInvPtrLocation()));
            return PrereqAPI.passIf("CentralInventoryLocation", inv.isDirectory() && inv.canRead(),
                                    "The central inventory " + inv + " is no readable folder.");
        }
        catch (Exception e)
        {
            return PrereqAPI.result("CentralInventoryLocation", ExecuteStatus.NOT_EXECUTED, e.getMessage());
        }
    }

    /**
     * A file conflict with an installed patch that the rules make an error; installed patches
     * that a patch supersedes or that supersede it are left to the subset checks.
     */
    public static PrereqResult checkConflictAgainstOHWithDetailAndPrint(final String oracleHomePath)
    {
        return allPatches("ConflictAgainstOH", oracleHomePath, (p, inv) -> {
            for (OneOffEntry e : inv.getInstalledPatches())
            {
                // The first installed patch that conflicts ends the check for this patch; the
                // combined result lists one conflict per failing patch.
                if (!e.isBugSubsetOf(p) && !p.isBugSubsetOf(e) && OPatchSDK.isConflict(oracleHomePath, p, e, false))
                    return "Patch " + p.getLanguageID() + " conflicts with the installed patch " + e.getLanguageID() + ".";
            }
            return null;
        });
    }

    public static PrereqResult checkConflictAmongPatchesAndPrint(final String oracleHomePath)
    {
        return allPatches("ConflictAmongPatches", null, (p, inv) -> {
            // Compares each patch only with those before it in the array, stopping at p itself by
            // identity, so each pair is checked once: for A, B, C, B is checked with A and C with
            // A and B.
            for (int i = 0; i < patches.length && patches[i] != p; i++)
            {
                if (OPatchSDK.isConflict(oracleHomePath, p, patches[i], true))
                    return "Patch " + p.getLanguageID() + " conflicts with patch " + patches[i].getLanguageID() + ".";
            }
            return null;
        });
    }

    /**
     * The patches to roll back are installed.
     */
    public static PrereqResult checkInstalledOneOffsAndPrint(final String oracleHomePath)
    {
        // Installed patches are looked up by language ID; the combined message lists every patch
        // that is missing.
        return allPatches("InstalledOneOffs", oracleHomePath, (p, inv) -> inv.getPatch(p.getLanguageID()) == null
                          ? "Patch " + p.getLanguageID() + " is not installed." : null);
    }

    public static ArrayList checkPatchApplicableOnCurrentPlatformAndPrint(String oracleHomePath)
    {
        // os.name is lower-cased once; a platform matches when the OS name starts with it, so
        // "Windows" matches "windows server".
        final String os = System.getProperty("os.name").toLowerCase();
        return perPatch("PatchApplicableOnCurrentPlatform", null, (p, inv) -> {
            // A patch with no platforms fails, since the loop never reaches a return of null.
            for (String platform : p.getPlatforms())
            {
                if (platform.equals("generic") || os.startsWith(platform.trim().toLowerCase()))
                    return null;
            }
            return "Patch " + p.getLanguageID() + " is for " + Arrays.toString(p.getPlatforms()) + ", not for " + os + ".";
        });
    }

    /**
     * Every patch a patch requires is installed or among the patches.
     */
    public static ArrayList checkPatchApplyDependentsAndPrint(final String oracleHomePath)
    {
        return perPatch("PatchApplyDependents", oracleHomePath, (p, inv) -> {
            // Present IDs come from installed patches and from every patch in this session, so a
            // requirement met by another incoming patch passes.
            ArrayList<String> present = new ArrayList<String>();
            for (OneOffEntry e : inv.getInstalledPatches())
                present.add(e.getPatchID());
            for (OneOffEntry e : patches)
                present.add(e.getPatchID());
            // Reports only the first missing requirement: a patch requiring 2 and 3, with 2
            // installed and 3 absent, fails naming 3.
            for (String required : p.getRequires())
            {
                if (!present.contains(required))
                    return "Patch " + p.getLanguageID() + " requires patch " + required + ".";
            }
            return null;
        });
    }

    /**
     * No installed patch that stays requires a patch being rolled back.
     */
    public static ArrayList checkPatchRollbackDependentsAndPrint(final String oracleHomePath)
    {
        return perPatch("PatchRollbackDependents", oracleHomePath, (p, inv) -> {
            for (OneOffEntry e : inv.getInstalledPatches())
            {
                // An installed patch stays unless its language ID matches one of the patches being
                // rolled back, so patches leaving together may require each other.
                boolean stays = true;
                for (OneOffEntry r : patches)
                    stays = stays && !r.getLanguageID().equals(e.getLanguageID());
                // Requirements are matched on patch ID, while staying patches are told apart by
                // language ID.
                if (stays && Arrays.asList(e.getRequires()).contains(p.getPatchID()))
                    return "The installed patch " + e.getLanguageID() + " requires patch " + p.getLanguageID() + ".";
            }
            return null;
        });
    }

    /**
     * Every payload file the actions name is in the patch folder.
     */
    public static ArrayList checkPatchShipHomeAndPrint()
    {
        // No home is needed; payload paths come from the patch's own actions.
        return perPatch("PatchShipHome", null, (p, inv) -> {
            for (PatchAction pa : p.getPatchActions())
            {
                if (pa.getPayloadPath() != null && !new File(pa.getPayloadPath()).isFile())
                    return "The payload file " + pa.getPayloadPath() + " is missing.";
            }
            return null;
        });
    }

    /**
     * The libraries that archive actions update exist in the home.
     */
    public static PrereqResult checkRequiredLibsAndPrint(final String oracleHomePath)
    {
        // Only ArchiveAction targets are checked; the first missing library ends that patch's
        // check.
        return allPatches("RequiredLibs", null, (p, inv) -> {
            for (PatchAction pa : p.getPatchActions())
            {
                if (pa instanceof ArchiveAction && !new File(pa.getTarget(oracleHomePath)).isFile())
                    return "The library " + pa.getTarget(oracleHomePath) + " is missing.";
            }
            return null;
        });
    }

    /**
     * The patch is installed and its patch storage folder, with its backups, is there.
     */
    public static ArrayList checkRollbackableAndPrint(final String oracleHomePath)
    {
        return perPatch("Rollbackable", oracleHomePath, (p, inv) -> {
            // The storage folder is found through the installed entry's cooked ID, not through the
            // incoming patch's.
            OneOffEntry e = inv.getPatch(p.getLanguageID());
            if (e == null)
                return "Patch " + p.getLanguageID() + " is not installed.";
            File storage = new File(OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath, e.getCookedPatchID()));
            return storage.isDirectory() ? null : "The backups of patch " + p.getLanguageID() + " are missing: " + storage;
        });
    }

    /**
     * make, ar and fuser are on the PATH where the patches need them.
     */
    public static ArrayList checkSystemCommandAvailableAndPrint(String oracleHomePath)
    {
        // make is needed only when linking is on and ar only for archive actions; fuser is needed
        // on any non-Windows system unless turned off, even for a patch with no actions.
        return perPatch("SystemCommandAvailable", null, (p, inv) -> {
            ArrayList<String> needed = new ArrayList<String>();
            for (PatchAction pa : p.getPatchActions())
            {
                if (pa instanceof MakeAction && !OPatchEnv.isNolink() && !needed.contains("make"))
                    needed.add("make");
                if (pa instanceof ArchiveAction && !needed.contains("ar"))
                    needed.add("ar");
            }
            if (!OPatchEnv.isWindows() && !OPatchEnv.isOPATCH_NO_FUSER())
                needed.add("fuser");
            for (String cmd : needed)
            {
                if (!onPath(cmd))
                    return "The command " + cmd + " is not on the PATH.";
            }
            return null;
        });
    }

    /**
     * When PATH is unset, getenv returns null and the split throws, so run reports that patch not
     * executed.
     */
    private static boolean onPath(String cmd)
    {
        for (String dir : System.getenv("PATH").split(File.pathSeparator))
        {
            if (new File(dir, cmd).canExecute())
                return true;
        }
        return false;
    }

    /**
     * The free space of the home's disk covers the payload and the backups of the files it
     * replaces.
     */
    public static PrereqResult checkSystemSpaceAndPrint(final String oracleHomePath)
    {
        // Sums bytes of each payload file and of each current target, since the target is backed
        // up; missing files add 0 as File.length returns 0, and a target named by several actions
        // counts once per action.
        long needed = 0;
        for (OneOffEntry p : patches)
        {
            for (PatchAction pa : p.getPatchActions())
            {
                needed += pa.getPayloadPath() == null ? 0 : new File(pa.getPayloadPath()).length();
                needed += pa.getTargetOffset() == null ? 0 : new File(pa.getTarget(oracleHomePath)).length();
            }
        }
        // Usable space of the file system holding the home; 0 when the home path does not exist,
        // so any nonzero need then fails.
        long free = new File(oracleHomePath).getUsableSpace();
        return PrereqAPI.passIf("SystemSpace", needed <= free,
                                "The patches need " + needed + " bytes, the home's disk has " + free + ".");
    }

    public static PrereqResult checkMinimumOpatchVersionAndPrint(String oracleHomePath)
    {
        // The patch fails when isGreaterDecimal, given the patch's version first and this tool's
        // version second, returns a positive number.
        return allPatches("MinimumOpatchVersion", null, (p, inv) ->
            OPatchSessionHelper.isGreaterDecimal(p.getOPatchVersion(), OPatchSession.getVersion()) > 0
            ? "Patch " + p.getLanguageID() + " needs version " + p.getOPatchVersion() + " of this tool." : null);
    }

    public static ArrayList checkComponentsAndPrint(final String oracleHomePath)
    {
        // One result per patch from PrereqAPI.checkComponents, each given its own fresh empty
        // Vector.
        ArrayList results = new ArrayList();
        for (OneOffEntry p : patches)
            results.add(PrereqAPI.checkComponents(oracleHomePath, p, new Vector()));
        return results;
    }

    /**
     * Installed patches whose bugs an incoming one covers; an error under -no_bug_superset.
     */
    public static PrereqResult checkOneoffSupersetAndPrint(final String oracleHomePath)
    {
        StringBuffer covered = new StringBuffer();
        try
        {
            // Installed patches are read once, at the first patch; with no patches the inventory
            // is never read and the check passes.
            OneOffEntry[] installed = null;
            for (OneOffEntry p : patches)
            {
                if (installed == null)
                    installed = inventory(oracleHomePath).getInstalledPatches();
                for (OneOffEntry e : installed)
                {
                    // Every covered installed patch is listed with the patch covering it; one
                    // covered by two incoming patches appears twice.
                    if (e.isBugSubsetOf(p))
                        covered.append(" " + e.getLanguageID() + " (by " + p.getLanguageID() + ")");
                }
            }
        }
        catch (Exception e)
        {
            return PrereqAPI.result("OneoffSuperset", ExecuteStatus.NOT_EXECUTED, e.getMessage());
        }
        String msg = covered.length() == 0 ? "" : "Installed patches superseded:" + covered;
        // Covered patches fail the check only when the rule says so; otherwise it passes with the
        // list as its message.
        return PrereqAPI.result("OneoffSuperset", covered.length() > 0 && Rules.shouldErrorOnBugSuperset()
                                ? ExecuteStatus.FAILED : ExecuteStatus.PASSED, msg);
    }

    /**
     * A oneoff home takes singleton patches; a snowball home takes snowball and singleton ones.
     */
    public static PrereqResult checkPatchingModelAndPrint(final String oracleHomePath)
    {
        // Code 0 stops the check before any patch is looked at.
        final int model = PatchingModel.returnModelCode(oracleHomePath);
        if (model == 0)
            return PrereqAPI.result("PatchingModel", ExecuteStatus.NOT_EXECUTED, "The home's patching model is unknown.");
        return allPatches("PatchingModel", null, (p, inv) -> {
            // Example: in a oneoff home (1) a snowball patch fails, in a snowball home (2) it
            // fits; types are compared case-sensitively.
            boolean fits = p.getPatchType().equals("singleton") || (model == 2 && p.getPatchType().equals("snowball"));
            return fits ? null : "Patch " + p.getLanguageID() + " of type \"" + p.getPatchType()
                                 + "\" does not fit the home's patching model.";
        });
    }

    /**
     * Patches none of whose components the home has. In two-phase mode their ids go to
     * pi_noOps.txt, and the file version cache is written.
     */
    public static PrereqResult checkForNooppatchesAndPrint(final String oracleHomePath)
    {
        Vector noOps = new Vector();
        try
        {
            // A failed inventory read, like a failed file write below, makes the whole check not
            // executed.
            GenericInventory inv = inventory(oracleHomePath);
            for (OneOffEntry p : patches)
            {
                // A patch with no included components counts as a no-op, since noOp stays true.
                boolean noOp = true;
                for (PatchComponent pc : p.getIncludedPatchComponents())
                    noOp = noOp && !inv.hasComponent(pc.getName());
                if (noOp)
                    noOps.add(p.getLanguageID());
            }
            // In two-phase mode both files are written even when the no-op list is empty.
            if (OPatchEnv.isFATwoPhase())
            {
                // pi_noOps.txt goes into the home's file version cache folder, created when
                // missing.
                String dir = ProcessFileVersions.getCacheLocation(oracleHomePath);
                new File(dir).mkdirs();
                new NApplyDataSerializer().serializeNoOpCheckResult(dir + File.separator + "pi_noOps.txt", noOps);
                new ProcessFileVersions().writeCache(oracleHomePath, patches);
            }
        }
        catch (Exception e)
        {
            return PrereqAPI.result("Nooppatches", ExecuteStatus.NOT_EXECUTED, e.getMessage());
        }
        // The message prints the Vector as a list, for example "patched by [p1, p2].".
        return PrereqAPI.passIf("Nooppatches", noOps.isEmpty(), "No component of the home is patched by " + noOps + ".");
    }

    public static PrereqResult checkForIdenticalPatchInOracleHomeAndPrint(final String oracleHomePath)
    {
        return allPatches("IdenticalPatchInOracleHome", oracleHomePath, (p, inv) -> {
            // Fails only when an installed patch with the same language ID also has the same
            // unique patch ID; the same ID with another unique ID passes.
            OneOffEntry e = inv.getPatch(p.getLanguageID());
            return e != null && e.getUniquePatchID().equals(p.getUniquePatchID())
                   ? "Patch " + p.getLanguageID() + " is already installed." : null;
        });
    }

    public static PrereqResult checkFusionAppsCompatibleAndPrint(final String oracleHomePath)
    {
        // Because run gets no home, the home's inventory is read anew for each fusionapps patch; a
        // read error there marks the whole check not executed.
        return allPatches("FusionAppsCompatible", null, (p, inv) ->
            p.getProductFamily().equalsIgnoreCase("fusionapps")
            && !inventory(oracleHomePath).getProductFamily().equalsIgnoreCase("fusionapps")
            ? "Patch " + p.getLanguageID() + " is for a fusionapps home." : null);
    }

    /**
     * The home and the patch locations are given and present.
     */
    public static PrereqResult checkForInputValuesAndPrint(final String oracleHomePath)
    {
        // Home and patch list are checked first; either missing returns failed without reaching
        // the per-patch part.
        if (oracleHomePath == null || !new File(oracleHomePath).isDirectory())
            return PrereqAPI.result("ForInputValues", ExecuteStatus.FAILED, "The home " + oracleHomePath + " is missing.");
        if (patches.length == 0)
            return PrereqAPI.result("ForInputValues", ExecuteStatus.FAILED, "No patches are given.");
        // Each patch whose location folder is gone is named with its location in the joined
        // message.
        return allPatches("ForInputValues", null, (p, inv) -> new File(p.getLocation()).isDirectory() ? null
                          : "The patch location \"" + p.getLocation() + "\" of " + p.getLanguageID() + " is missing.");
    }
}
