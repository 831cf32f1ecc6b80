package oracle.opatch.opatchsdk;

import static oracle.opatch.Homes.copy;
import static oracle.opatch.Homes.patch;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import oracle.opatch.Homes;
import oracle.opatch.OPatchSessionHelper;

/**
 * Jobs 12, 13, 17, 18 and 21 through one target; the home is laid anew before each test.
 */
public class ApplyRollbackTest extends OneoffHomeTarget
{
    static String read(FileInputStream in) throws IOException
    {
        try (in)
        {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void applyWritesFilesBackupRecordAndLog() throws Exception
    {
        Path p = patch(dir.resolve("p1"), "1001", "singleton", "9001", copy("libx.so", "") + copy("liby.so", ""));
        target.apply(load(p));
        assertEquals("1001:libx.so", Homes.read(oh.resolve("lib/libx.so")));
        assertEquals("1001:liby.so", Homes.read(oh.resolve("lib/liby.so")));
        OPatchPatch[] installed = target.getInstalledPatches("lib/libx.so");
        assertEquals(1, installed.length);
        assertEquals("base", read(target.getBackupFileStream(installed[0], "lib/libx.so")));
        String sum = OPatchSessionHelper.computeChecksum(oh.resolve("lib/libx.so").toString());
        assertEquals(sum, target.getChecksum("lib/libx.so", true));
        assertEquals(sum, target.getChecksum("lib/libx.so", installed[0]));
        String log = Homes.read(Path.of(target.getLastSessionLogFile()));
        assertTrue(log.contains("Patch 1001 successfully applied"), log);
        assertTrue(log.contains("Back up 3 files for Oracle Home restore"), log);
        assertThrows(OPatchException.class, () -> target.apply(load(p)));
    }

    @Test
    void rollbackRestoresTheHome() throws Exception
    {
        Path p = patch(dir.resolve("p2"), "1002", "singleton", "9002", copy("libx.so", "") + copy("libnew.so", ""));
        target.apply(load(p));
        OPatchPatch installed = target.getContext().getInstalledActivePatches()[0];
        target.rollback(installed);
        assertEquals("base", Homes.read(oh.resolve("lib/libx.so")));
        assertFalse(Files.exists(oh.resolve("lib/libnew.so")));
        assertEquals(0, target.getContext().getInstalledActivePatches().length);
        assertTrue(Files.isDirectory(oh.resolve(".patch_storage/" + installed.getCookedPatchID())));
    }

    @Test
    void supersededPatchIsRolledBackOnConflict() throws Exception
    {
        target.apply(load(patch(dir.resolve("p3"), "1003", "singleton", "9003", copy("libx.so", ""))));
        target.apply(load(patch(dir.resolve("p3"), "1004", "singleton", "9003,9004", copy("libx.so", ""))));
        OPatchPatch[] rolled = target.getPatchesToRollbackOnConflict();
        assertEquals(1, rolled.length);
        assertEquals("1003", rolled[0].getPatchId());
        OPatchPatch[] active = target.getContext().getInstalledActivePatches();
        assertEquals(1, active.length);
        assertEquals("1004", active[0].getPatchId());
    }

    @Test
    void fileStreamsFollowTheSnowballChain() throws Exception
    {
        Homes.home(dir, "snowball");
        target.apply(load(patch(dir.resolve("p4"), "2001", "snowball", "8001", copy("libx.so", "1.1"))));
        target.apply(load(patch(dir.resolve("p4"), "2002", "snowball", "8002", copy("libx.so", "1.2"))));
        OPatchPatch[] chain = target.getInstalledPatches("lib/libx.so");
        assertEquals("2002", chain[0].getPatchId());
        assertEquals("2001", chain[1].getPatchId());
        assertEquals("2002:libx.so", read(target.getFileStream(chain[0], "lib/libx.so")));
        assertEquals("2001:libx.so", read(target.getFileStream(chain[1], "lib/libx.so")));
        assertEquals("base", read(target.getBackupFileStream(chain[1], "lib/libx.so")));
        assertEquals(0, target.getPatchesToRollbackOnConflict().length);
    }
}
