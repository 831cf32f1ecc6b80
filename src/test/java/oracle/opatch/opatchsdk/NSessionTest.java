/*
 * Runs NApply and NRollback directly and through the analysis reports they build, then cleans the
 * patch storage, all on the shared target and a home the base class rebuilds before each test.
 * Installed patches are compared as a space-joined string of language ids in the order the target
 * returns them.
 */
package oracle.opatch.opatchsdk;

import static oracle.opatch.Homes.copy;
import static oracle.opatch.Homes.patch;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import oracle.opatch.Homes;

/**
 * NApply, NRollback, their reports and the patch storage cleanup through one target on a oneoff
 * home laid anew before each test.
 */
public class NSessionTest extends OneoffHomeTarget
{
    static String ids(java.util.List<OPatchPatch> patches)
    {
        // Joins the language ids with single spaces; trim drops the trailing one, and an empty
        // list gives an empty string.
        StringBuffer buff = new StringBuffer();
        for (OPatchPatch p : patches)
            buff.append(p.getPatchLanguageId()).append(" ");
        return buff.toString().trim();
    }

    static String installed() throws Exception
    {
        return ids(java.util.Arrays.asList(target.getContext().getInstalledActivePatches()));
    }

    @Test
    void napplyThenNrollback() throws Exception
    {
        OPatchPatch a = load(patch(dir.resolve("n1"), "11", "singleton", "1", copy("libx.so", "")));
        OPatchPatch b = load(patch(dir.resolve("n1"), "12", "singleton", "2", copy("liby.so", "")));
        target.NApply(new OPatchPatch[] { a, b });
        assertEquals("11 12", installed());
        assertEquals("11:libx.so", Homes.read(oh.resolve("lib/libx.so")));
        // Rolls back every active patch in one session. libx.so returns to base, and liby.so,
        // which patch 12 added, is removed.
        target.NRollback(target.getContext().getInstalledActivePatches());
        assertEquals("", installed());
        assertEquals("base", Homes.read(oh.resolve("lib/libx.so")));
        assertFalse(Files.exists(oh.resolve("lib/liby.so")));
    }

    @Test
    void napplyConflictOptions() throws Exception
    {
        target.NApply(new OPatchPatch[] { load(patch(dir.resolve("n2"), "21", "singleton", "1", copy("libx.so", ""))) });
        OPatchPatch[] conflicting = { load(patch(dir.resolve("n2"), "22", "singleton", "2", copy("libx.so", ""))) };
        // Patch 22 copies the same file as installed 21 with unrelated bugs, so a plain NApply
        // throws.
        assertThrows(OPatchException.class, () -> target.NApply(conflicting));
        // The two flags change the outcome as checked here: true,false leaves 21 installed without
        // an exception; true,true throws; false,true rolls 21 back and installs 22.
        target.NApply(conflicting, true, false);
        assertEquals("21", installed());
        assertThrows(OPatchException.class, () -> target.NApply(conflicting, true, true));
        target.NApply(conflicting, false, true);
        assertEquals("22", installed());
        assertEquals("21", target.getPatchesToRollbackOnConflict()[0].getPatchId());
    }

    @Test
    void reportsThenRuns() throws Exception
    {
        target.NApply(new OPatchPatch[] { load(patch(dir.resolve("n3"), "31", "singleton", "1", copy("libx.so", ""))) });
        // Patch 32 covers installed 31's bug 1 plus bug 2, so the report plans to roll 31 back.
        // Patch 33 touches another file and is planned as a plain apply.
        OPatchPatch[] incoming = { load(patch(dir.resolve("n3"), "32", "singleton", "1,2", copy("libx.so", ""))),
                                   load(patch(dir.resolve("n3"), "33", "singleton", "3", copy("liby.so", ""))) };
        // Building the report changes nothing on the home, as the installed list, still 31, shows.
        IAnalysisReport report = target.NApplyReport(incoming, new OPatchNApplyOptions(false, false));
        assertEquals("32 33", ids(report.getNApplyPatches()));
        assertEquals("31", ids(report.getNRollbackPatches()));
        assertEquals("31", installed());
        // Running the report carries out its plan: 31 is rolled back, and 32 and 33 are applied.
        target.NApply(report);
        assertEquals("32 33", installed());
        IAnalysisReport rollback = target.NRollbackReport(target.getContext().getInstalledActivePatches());
        // The rollback report orders patches in reverse of installation, 33 before 32.
        assertEquals("33 32", ids(rollback.getNRollbackPatches()));
        assertEquals("32 33", installed());
        target.NRollback(rollback);
        assertEquals("", installed());
        OPatchPatch[] twice = { incoming[1], incoming[1] };
        // The same patch given twice fails the report's prereq. A null options argument is
        // accepted, and the failure shows in the report's text instead of as an exception.
        OPatchAnalysisReport failed = (OPatchAnalysisReport) target.NApplyReport(twice, null);
        assertTrue(failed.toString().contains("CHECK_NAPPLY_REPORT_PREREQS=FAILED: Patch 33 is already installed or given twice."),
                   failed.toString());
    }

    @Test
    void cleanupPatchStorage() throws Exception
    {
        OPatchPatch a = load(patch(dir.resolve("n4"), "41", "singleton", "1", copy("libx.so", "")));
        OPatchPatch b = load(patch(dir.resolve("n4"), "42", "singleton", "2", copy("liby.so", "")));
        target.NApply(new OPatchPatch[] { a, b });
        OPatchPatch[] installed = target.getContext().getInstalledActivePatches();
        // Rolls back only the first patch, so its storage is left behind while the second stays
        // installed.
        target.NRollback(new OPatchPatch[] { installed[0] });
        Path storage = oh.resolve(".patch_storage");
        // With false the cleanup removes the work sheet but keeps the rolled-back patch's storage.
        // With true that storage goes too, while the installed patch's storage stays.
        target.cleanupPatchStorage(false);
        assertFalse(Files.exists(storage.resolve("SDKWork.txt")));
        assertTrue(Files.isDirectory(storage.resolve(installed[0].getCookedPatchID())));
        target.cleanupPatchStorage(true);
        assertFalse(Files.exists(storage.resolve(installed[0].getCookedPatchID())));
        assertTrue(Files.isDirectory(storage.resolve(installed[1].getCookedPatchID())));
    }
}
