/*
 * Follows two-phase apply prereqs and their cache through one home. After patch 1 puts libx.so 1.5
 * in place, patch 2 is registered for prereq testing. The first run writes cache files to
 * inventory/oneoffs and backs up the file. A second run reuses those results even though oui has
 * been deleted. After NApply changes the home, the cache no longer holds and a fresh run fails the
 * OUI check.
 */
package oracle.opatch.opatchsdk;

import static oracle.opatch.Homes.copy;
import static oracle.opatch.Homes.patch;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.opatch.Homes;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.PatchObject;

/**
 * Two-phase apply prereqs and the file version cache.
 */
public class TwoPhaseTest
{
    @TempDir
    Path dir;

    @Test
    void cachedPrereqsUntilTheHomeChanges() throws Throwable
    {
        Path oh = Homes.home(dir, "snowball");
        OPatchTarget target = new OPatchTarget(new OPatchContext(oh.toString()));
        target.apply(new OPatchPatch(new PatchObject(patch(dir, "1", "snowball", "1", copy("libx.so", "1.5")).toString())));
        OPatchPatch incoming = new OPatchPatch(new PatchObject(patch(dir, "2", "snowball", "2", copy("libx.so", "1.6")).toString()));
        target.getContext().setPrereqPatchesToTest(new OPatchPatch[] { incoming }, true);

        assertEquals(26, target.runAllApplyPrereqs(false, OPatchSnowballPatchingMode.TWO_PHASE).size());
        Path cache = oh.resolve("inventory/oneoffs");
        for (String f : new String[] { "prereq_result.txt", "pi_noOps.txt", "fv_oh.txt", "pi_poh_hash.txt" })
            assertTrue(Files.exists(cache.resolve(f)), f);
        assertEquals("do_backup=true", Homes.read(cache.resolve("do_backup.txt")).trim());
        // The backup under the cooked patch ID already holds patch 1's copy of libx.so during the
        // prereq phase, as do_backup.txt records.
        assertEquals("1:libx.so", Homes.read(oh.resolve(".patch_storage/" + incoming.getCookedPatchID() + "/files/lib/libx.so")));
        assertEquals("lib/libx.so=1.5", Homes.read(cache.resolve("fv_oh.txt")).trim());

        HashMap<String, String> versions = new HashMap<String, String>();
        versions.put("lib/libx.so", "1.4");
        versions.put("lib/liby.so", "2.0");
        // Under two-phase, libx.so comes from the cached 1.5. liby.so is not in the cache and
        // keeps its 2.0, unlike the "" a plain lookup gives.
        target.getFileVersions(versions);
        assertEquals("1.5", versions.get("lib/libx.so"));
        assertEquals("2.0", versions.get("lib/liby.so"));

        // Removing oui would fail the OUI location check on a fresh run, so a PASSED result proves
        // the cached results were used.
        OPatchSessionHelper.deleteRecurse(oh.resolve("oui").toString());
        HashMap cached = target.runAllApplyPrereqs(false, OPatchSnowballPatchingMode.TWO_PHASE);
        assertTrue(Homes.read(Path.of(target.getLastSessionLogFile())).contains("re-use cached prereq results"));
        assertEquals(OPatchTarget.PASSED, ((OPatchTarget.StatusCheck) cached.get(OPatchPatchPrereq.CHECK_OUI_LOCATION)).getStatusCode());

        // Applying patch 2 changes the home: libx.so moves to 1.6 and the cached prereqs are no
        // longer reused.
        target.NApply(new OPatchPatch[] { incoming });
        target.getFileVersions(versions);
        assertEquals("1.6", versions.get("lib/libx.so"));
        OPatchPatch same = new OPatchPatch(new PatchObject(patch(dir, "3", "snowball", "3", copy("libx.so", "1.6")).toString()));
        // Patch 3 carries the same 1.6 version, so none of its actions apply.
        assertEquals(0, target.getActionsThatCouldBeApplied(same).length);
        HashMap rerun = target.runAllApplyPrereqs(false, OPatchSnowballPatchingMode.TWO_PHASE);
        assertEquals(OPatchTarget.FAILED, ((OPatchTarget.StatusCheck) rerun.get(OPatchPatchPrereq.CHECK_OUI_LOCATION)).getStatusCode());
        assertEquals("lib/libx.so=1.6", Homes.read(cache.resolve("fv_oh.txt")).trim());
    }
}
