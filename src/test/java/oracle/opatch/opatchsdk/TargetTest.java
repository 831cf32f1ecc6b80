/*
 * Checks read-only queries against one shared snowball home. The setup builds the home once per
 * class and applies three patches that all copy lib/libx.so: 2001 with 1.10, 2002 with 1.9, and a
 * second 2002 with 1.2 whose inventory is switched to French. It also loads a fourth patch but
 * never applies it. Every test reads the static target, so the setup must run before any test and
 * no test may apply or roll back.
 */
package oracle.opatch.opatchsdk;

import static oracle.opatch.Homes.copy;
import static oracle.opatch.Homes.patch;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.opatch.Homes;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.PatchObject;

/**
 * The target, file versions, checksums, installed patches and isPatchApplied on a snowball home
 * with three patches on lib/libx.so.
 */
public class TargetTest
{
    @TempDir
    static Path dir;
    static OPatchTarget target;
    static Path oh;
    static OPatchPatch foreign;

    @BeforeAll
    static void target() throws Exception
    {
        oh = Homes.home(dir, "snowball");
        target = new OPatchTarget(new OPatchContext(oh.toString()));
        target.apply(load(patch(dir, "2001", "snowball", "8001", copy("libx.so", "1.10"))));
        target.apply(load(patch(dir, "2002", "snowball", "8002", copy("libx.so", "1.9"))));
        // The second 2002 patch goes under its own fr subdirectory so that it does not overwrite
        // the first 2002 patch built in dir.
        Path fr = patch(dir.resolve("fr"), "2002", "snowball", "8003", copy("libx.so", "1.2"));
        Path inv = fr.resolve("etc/config/inventory.xml");
        // Changing language from en to fr keeps the patch ID 2002 but gives this patch the
        // language id "2002_fr".
        Homes.write(inv, Homes.read(inv).replace("language=\"en\"", "language=\"fr\""));
        target.apply(load(fr));
        // Built but never applied, so it serves as the negative case for the checksum and
        // isPatchApplied lookups.
        foreign = load(patch(dir.resolve("other"), "2009", "snowball", "8009", copy("libx.so", "1.1")));
    }

    static OPatchPatch load(Path p) throws Exception
    {
        return new OPatchPatch(new PatchObject(p.toString()));
    }

    @Test
    void oneTargetPerJvmWithItsWorksheet()
    {
        assertTrue(Files.exists(oh.resolve(".patch_storage/SDKWork.txt")));
        // The static target already exists in this JVM, so a second target on the same home is
        // refused.
        OPatchException e = assertThrows(OPatchException.class, () -> new OPatchTarget(new OPatchContext(oh.toString())));
        assertTrue(e.getMessage().contains("already initialized"));
    }

    @Test
    void compareFileVersionsAndChecksumOfAPath() throws Exception
    {
        // Parts compare as numbers: 2 < 10, so "1.2" ranks below "1.10" even though a plain string
        // comparison would put it above.
        assertTrue(OPatchTarget.compareFileVersions("1.2", "1.10") < 0);
        assertTrue(OPatchTarget.compareFileVersions("2.0", "1.10") > 0);
        // A null version ranks below any version, and "" equals null.
        assertTrue(OPatchTarget.compareFileVersions(null, "0.1") < 0);
        assertEquals(0, OPatchTarget.compareFileVersions("", null));
        // "1.2.3" against "1.0" throws instead of returning an ordering.
        assertThrows(OPatchException.class, () -> OPatchTarget.compareFileVersions("1.2.3", "1.0"));
        Path f = Homes.write(dir.resolve("sum.txt"), "abc");
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", OPatchTarget.getChecksum(f.toString()));
        // A directory has no file checksum and yields UNDEFINED_CHECKSUM.
        assertEquals(OPatchTarget.UNDEFINED_CHECKSUM, OPatchTarget.getChecksum(dir.toString()));
    }

    @Test
    void checksumsFromDiskAndInventory() throws Exception
    {
        String onDisk = OPatchSessionHelper.computeChecksum(oh.resolve("lib/libx.so").toString());
        assertEquals(onDisk, target.getChecksum("lib/libx.so", false));
        assertEquals(onDisk, target.getChecksum("lib/libx.so", true));
        // Patches come back newest first, so index 2 is 2001.
        OPatchPatch oldest = target.getInstalledPatches("lib/libx.so")[2];
        // Later patches replaced the file, so the checksum recorded for 2001 no longer matches the
        // disk.
        assertNotEquals(onDisk, target.getChecksum("lib/libx.so", oldest));
        assertEquals(OPatchTarget.UNDEFINED_CHECKSUM, target.getChecksum("lib/none.so", true));
        assertThrows(OPatchException.class, () -> target.getChecksum("lib/libx.so", foreign));
    }

    @Test
    void installedPatchesNewestFirst() throws Exception
    {
        OPatchPatch[] all = target.getInstalledPatches("lib/libx.so");
        assertEquals(3, all.length);
        assertEquals("2002_fr", all[0].getPatchLanguageId());
        assertEquals("2002", all[1].getPatchLanguageId());
        assertEquals("2001", all[2].getPatchLanguageId());
        // "lib/../lib" resolves to lib, and ID 2002 matches both the en and the fr patch.
        assertEquals(2, target.getInstalledPatches("lib/../lib/libx.so", "2002").length);
        OPatchPatch[] fr = target.getInstalledPatches("lib/libx.so", "2002", "fr");
        assertEquals(1, fr.length);
        assertEquals("2002_fr", fr[0].getPatchLanguageId());
        assertEquals(0, target.getInstalledPatches("lib/liby.so").length);
    }

    @Test
    void isPatchApplied() throws Exception
    {
        assertTrue(target.isPatchApplied(target.getInstalledPatches("lib/libx.so")[1]));
        assertFalse(target.isPatchApplied(foreign));
    }

    @Test
    void fileVersionsFromTheInventory()
    {
        HashMap<String, String> versions = new HashMap<String, String>();
        versions.put("lib/libx.so", "9.9");
        versions.put("lib/liby.so", "1.0");
        // Entries are overwritten from the inventory. libx.so gets 1.10, the highest of 1.10, 1.9
        // and 1.2, even though 1.2 was applied last. liby.so has no record, so it becomes "".
        target.getFileVersions(versions);
        assertEquals("1.10", versions.get("lib/libx.so"));
        assertEquals("", versions.get("lib/liby.so"));
        assertEquals("1.10", OPatchDeployAction.getCopyVerHashMap().get("lib/libx.so"));
    }
}
