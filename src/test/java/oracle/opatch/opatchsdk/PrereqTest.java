/*
 * Tests the target's prerequisite checks one by one and as full apply and rollback runs. The
 * patches a check inspects are set through test, which stores them in the target's context. Every
 * patch is built under the p directory, which is emptied before each test alongside the home the
 * base class rebuilds. Most cases alter the fresh home or a patch's inventory.xml by plain text
 * replacement to make one check fail, then assert its status with the check's text as the failure
 * message.
 */
package oracle.opatch.opatchsdk;

import static oracle.opatch.Homes.copy;
import static oracle.opatch.Homes.patch;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import oracle.opatch.Homes;
import oracle.opatch.OPatchSessionHelper;

/**
 * The actions that could be applied, the prereq runs and each single check through one target on
 * a oneoff home laid anew before each test.
 */
public class PrereqTest extends OneoffHomeTarget
{
    @BeforeEach
    void freshPatches()
    {
        // Patch ids repeat across tests, so leftovers from an earlier test are cleared before they
        // can sit under a reused id.
        OPatchSessionHelper.deleteRecurse(dir.resolve("p").toString());
    }

    /** A patch of id, bugs and body whose inventory.xml has from replaced by to. */
    Path patchWith(String id, String bugs, String body, String from, String to) throws Exception
    {
        Path p = patch(dir.resolve("p"), id, "singleton", bugs, body);
        Path inv = p.resolve("etc/config/inventory.xml");
        Homes.write(inv, Homes.read(inv).replace(from, to));
        return p;
    }

    static void test(OPatchPatch... patches)
    {
        // Checks called after this inspect the patches set here until the next call.
        target.getContext().setPrereqPatchesToTest(patches, true);
    }

    static void assertStatus(int status, OPatchTarget.StatusCheck check)
    {
        // The check's toString is the assertion message, so a wrong status shows the check's own
        // details.
        assertEquals(status, check.getStatusCode(), check.toString());
    }

    @Test
    void applyPrereqsOnAFitHomeThenStopOnFirstFailure() throws Throwable
    {
        // With no prereq patches set, the full apply run throws.
        assertThrows(FailedPrereqException.class, () -> target.runAllApplyPrereqs(false));
        test(load(patch(dir.resolve("p"), "1", "singleton", "1", copy("libx.so", ""))));
        HashMap results = target.runAllApplyPrereqs(false);
        // On the fit home with one patch, the map holds 26 apply checks, and each one passes.
        assertEquals(26, results.size());
        for (Object status : results.values())
            assertStatus(OPatchTarget.PASSED, (OPatchTarget.StatusCheck) status);
        // The run must not leave the inventory lock file behind.
        assertFalse(Files.exists(dir.resolve("oraInventory/locks/inventory.lock")));
        OPatchSessionHelper.deleteRecurse(oh.resolve("oui").toString());
        // Once the oui directory is deleted, passing true makes the run throw, naming
        // CHECK_OUI_LOCATION, and the session log records that check as failed.
        FailedPrereqException e = assertThrows(FailedPrereqException.class, () -> target.runAllApplyPrereqs(true));
        assertTrue(e.getMessage().contains("CHECK_OUI_LOCATION"));
        assertTrue(Homes.read(Path.of(target.getLastSessionLogFile())).contains("OUILocation\": FAILED"));
    }

    @Test
    void rollbackPrereqsSeeDependentsAndBackups() throws Throwable
    {
        // Patch 2 gets a requires element on patch 1, making it a dependent of 1.
        target.NApply(new OPatchPatch[] { load(patch(dir.resolve("p"), "1", "singleton", "1", copy("libx.so", ""))),
                                          load(patchWith("2", "2", copy("liby.so", ""), "<bug", "<requires id=\"1\"/><bug")) });
        OPatchPatch[] installed = target.getContext().getInstalledActivePatches();
        test(installed);
        // Rolling back both patches together passes every rollback check.
        for (Object status : target.runAllRollbackPrereqs(false).values())
            assertStatus(OPatchTarget.PASSED, (OPatchTarget.StatusCheck) status);
        // Rolling back patch 1 alone fails the dependents check, because installed patch 2
        // requires it.
        test(installed[0]);
        assertStatus(OPatchTarget.FAILED, target.checkPatchRollbackDependents());
        assertThrows(FailedPrereqException.class, () -> target.runAllRollbackPrereqs(true));
        // With patch 1's storage deleted there is nothing to restore from, so the patch is no
        // longer rollbackable.
        OPatchSessionHelper.deleteRecurse(oh.resolve(".patch_storage/" + installed[0].getCookedPatchID()).toString());
        assertStatus(OPatchTarget.FAILED, target.checkRollbackable());
        // Patch 3 was never applied, so the installed one-offs and rollbackable checks both fail
        // for it.
        test(load(patch(dir.resolve("p"), "3", "singleton", "3", copy("libz.so", ""))));
        assertStatus(OPatchTarget.FAILED, target.checkInstalledOneOffs());
        assertStatus(OPatchTarget.FAILED, target.checkRollbackable());
    }

    @Test
    void homeChecksFailOnAnUnfitHome() throws Exception
    {
        Path inv = dir.resolve("oraInventory");
        // A central inventory listing no homes makes the home registration check fail.
        Homes.write(inv.resolve("ContentsXML/inventory.xml"), "<inventory/>");
        assertStatus(OPatchTarget.FAILED, target.checkCentralInventoryForOH());
        Homes.write(inv.resolve("locks/inventory.lock"), "");
        assertStatus(OPatchTarget.FAILED, target.checkCentralInventoryForRWSession());
        // The check must leave an existing lock file in place.
        assertTrue(Files.exists(inv.resolve("locks/inventory.lock")));
        // A patch_locked marker in .patch_storage makes the home count as locked for patching.
        Homes.write(oh.resolve(".patch_storage/patch_locked"), "");
        assertStatus(OPatchTarget.FAILED, target.checkIfOHLockedForPatching());
        Path comps = oh.resolve("inventory/ContentsXML/comps.xml");
        // Lowering the OUI version in comps.xml from 12.2.0.9.0 to 10.1.0.0.0 fails the
        // compatibility check.
        Homes.write(comps, Homes.read(comps).replace("oui_version=\"12.2.0.9.0\"", "oui_version=\"10.1.0.0.0\""));
        assertStatus(OPatchTarget.FAILED, target.checkOUIVersionCompatible());
        // oraInst.loc now points at a directory that does not exist.
        Homes.write(oh.resolve("oraInst.loc"), "inventory_loc=" + dir.resolve("gone") + "\n");
        assertStatus(OPatchTarget.FAILED, target.checkCentralInventoryLocation());
        // Without an inventory_loc line, the oraInst.loc check fails.
        Homes.write(oh.resolve("oraInst.loc"), "other=1\n");
        assertStatus(OPatchTarget.FAILED, target.checkOraInstLocation());
        // With comps.xml deleted the home check fails. System.out is captured to show the check
        // prints nothing, and finally restores it even when the assertion fails.
        Files.delete(comps);
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream console = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(console));
        try
        {
            assertStatus(OPatchTarget.FAILED, target.checkOracleHome());
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("", console.toString());
        // These two checks still pass on the broken home.
        assertStatus(OPatchTarget.PASSED, target.checkActiveServices());
        assertStatus(OPatchTarget.PASSED, target.checkUserAdminPrivilege());
    }

    @Test
    void patchChecksFailOnUnfitPatches() throws Exception
    {
        // Every oracle.rdbms in the inventory is renamed, so the patch's component is not in the
        // home and the no-op check fails too.
        test(load(patchWith("1", "1", copy("libx.so", ""), "\"oracle.rdbms\"", "\"oracle.other\"")));
        assertStatus(OPatchTarget.FAILED, target.checkComponents());
        assertStatus(OPatchTarget.FAILED, target.checkForNooppatches());
        // Only the action's component is renamed, so the action does not apply while the no-op
        // check passes.
        test(load(patchWith("2", "2", copy("libx.so", ""), "component=\"oracle.rdbms\" path", "component=\"oracle.other\" path")));
        assertStatus(OPatchTarget.FAILED, target.checkApplicable());
        assertStatus(OPatchTarget.PASSED, target.checkForNooppatches());
        // The platform list linux,generic becomes aix.
        test(load(patchWith("3", "3", copy("libx.so", ""), "linux,generic", "aix")));
        assertStatus(OPatchTarget.FAILED, target.checkPatchApplicableOnCurrentPlatform());
        // The 12.2.0.1.0 in the inventory is raised to 99.0, which fails the minimum OPatch
        // version check.
        test(load(patchWith("4", "4", copy("libx.so", ""), "12.2.0.1.0", "99.0")));
        assertStatus(OPatchTarget.FAILED, target.checkMinimumOpatchVersion());
        // Requiring absent patch 777 fails the apply dependents check.
        test(load(patchWith("5", "5", copy("libx.so", ""), "<bug", "<requires id=\"777\"/><bug")));
        assertStatus(OPatchTarget.FAILED, target.checkPatchApplyDependents());
        // A relative BEA home path makes the same check throw instead of returning a status. The
        // empty path set next lets the later checks run.
        target.getContext().setBeaHomePath("relative/bea");
        assertThrows(OPatchException.class, () -> target.checkPatchApplyDependents());
        target.getContext().setBeaHomePath("");
        // A snowball model on the oneoff home fails the patching model check. canApplyThisPatch
        // then fails for patch 6 and passes for patch 5.
        test(load(patchWith("6", "6", copy("libx.so", ""), "singleton", "snowball")));
        assertStatus(OPatchTarget.FAILED, target.checkPatchingModel());
        assertStatus(OPatchTarget.FAILED, target.canApplyThisPatch(load(dir.resolve("p/6"))));
        assertStatus(OPatchTarget.PASSED, target.canApplyThisPatch(load(dir.resolve("p/5"))));
        OPatchPatch[] tested = target.getContext().getPrereqPatches();
        // A null patch throws NullPointerException and leaves the context holding the same prereq
        // array instance.
        assertThrows(NullPointerException.class, () -> target.canApplyThisPatch(null));
        assertSame(tested, target.getContext().getPrereqPatches());
        // Changing product_family from db to fusionapps fails the Fusion Apps compatibility check.
        test(load(patchWith("7", "7", copy("libx.so", ""), "product_family=\"db\"", "product_family=\"fusionapps\"")));
        assertStatus(OPatchTarget.FAILED, target.checkFusionAppsCompatible());
        // An archive action on lib/libq.a is added to the copy. With it, the ship home and
        // required library checks fail, while the commands and space checks pass.
        OPatchPatch shipless = load(patchWith("8", "8", copy("libx.so", "")
            + "<archive component=\"oracle.rdbms\" path=\"lib\" name=\"libq.a\" object=\"q.o\"/>", "", ""));
        test(shipless);
        assertStatus(OPatchTarget.FAILED, target.checkPatchShipHome());
        assertStatus(OPatchTarget.FAILED, target.checkRequiredLibs());
        assertStatus(OPatchTarget.PASSED, target.checkSystemCommandAvailable());
        assertStatus(OPatchTarget.PASSED, target.checkSystemSpace());
        // Deleting patch 8's directory after loading fails the input values check.
        OPatchSessionHelper.deleteRecurse(dir.resolve("p/8").toString());
        assertStatus(OPatchTarget.FAILED, target.checkForInputValues());
    }

    @Test
    void conflictSupersetAndIdenticalChecks() throws Exception
    {
        // Two patches copying the same file as installed patch 1, with unrelated bugs, conflict
        // both with the home and with each other.
        OPatchPatch first = load(patch(dir.resolve("p"), "1", "singleton", "1", copy("libx.so", "")));
        target.apply(first);
        OPatchPatch second = load(patch(dir.resolve("p"), "2", "singleton", "2", copy("libx.so", "")));
        OPatchPatch third = load(patch(dir.resolve("p"), "3", "singleton", "3", copy("libx.so", "")));
        test(second, third);
        assertStatus(OPatchTarget.FAILED, target.checkConflictAgainstOH());
        assertStatus(OPatchTarget.FAILED, target.checkConflictAmongPatches());
        test(first);
        // Testing installed patch 1 again finds it identical to the one in the home.
        assertStatus(OPatchTarget.FAILED, target.checkForIdenticalPatchInOracleHome());
        // Patch 4 covers bugs 1 and 4, a superset of installed 1's bug 1. It therefore does not
        // conflict, passes the superset check and is not identical.
        test(load(patch(dir.resolve("p"), "4", "singleton", "1,4", copy("libx.so", ""))));
        assertStatus(OPatchTarget.PASSED, target.checkConflictAgainstOH());
        OPatchTarget.StatusCheck superset = target.checkOneoffSuperset();
        assertStatus(OPatchTarget.PASSED, superset);
        assertStatus(OPatchTarget.PASSED, target.checkForIdenticalPatchInOracleHome());
    }

    @Test
    void activeFilesAreFoundByFuser() throws Exception
    {
        // A copy of the sleep binary placed in the home gives an executable that a copy action can
        // target and that can be run.
        Path exe = oh.resolve("bin/sleepx");
        Files.createDirectories(exe.getParent());
        Files.copy(Path.of("/bin/sleep"), exe);
        test(load(patch(dir.resolve("p"), "1", "singleton", "1",
                        "<copy component=\"oracle.rdbms\" path=\"bin\" file=\"sleepx\" file_version=\"\"/>")));
        assertStatus(OPatchTarget.PASSED, target.checkActiveFilesAndExecutables());
        // It runs for 30 seconds, and a 200 ms pause lets it start before the active files check
        // must fail; destroy ends it either way.
        Process running = new ProcessBuilder(exe.toString(), "30").start();
        try
        {
            Thread.sleep(200);
            assertStatus(OPatchTarget.FAILED, target.checkActiveFilesAndExecutables());
        }
        finally
        {
            running.destroy();
        }
    }

    @Test
    void actionsThatCouldBeAppliedKeepNewerSnowballCopies() throws Exception
    {
        // On the oneoff home, the single copy action can be applied.
        assertEquals(1, target.getActionsThatCouldBeApplied(load(patch(dir.resolve("p"), "3", "singleton", "3", copy("libz.so", "")))).length);
        Path comps = oh.resolve("inventory/ContentsXML/comps.xml");
        // Every oneoff in comps.xml becomes snowball, so the home is treated as a snowball home.
        Homes.write(comps, Homes.read(comps).replace("oneoff", "snowball"));
        target.apply(load(patch(dir.resolve("p"), "1", "snowball", "1", copy("libx.so", "1.2"))));
        // Installed patch 1 holds libx.so at 1.2, so patch 2's libx.so at 1.1 is dropped. Only its
        // liby.so copy at 1.0 remains as an action.
        OPatchPatch next = load(patch(dir.resolve("p"), "2", "snowball", "2", copy("libx.so", "1.1") + copy("liby.so", "1.0")));
        OPatchAction[] actions = target.getActionsThatCouldBeApplied(next);
        assertEquals(1, actions.length);
        assertEquals("lib/liby.so", ((OPatchCopyAction) actions[0]).getRelativeChildPath());
        OPatchPatch installed = target.getContext().getInstalledActivePatches()[0];
        // Asking for the actions of an already installed patch throws.
        assertThrows(OPatchException.class, () -> target.getActionsThatCouldBeApplied(installed));
    }
}
