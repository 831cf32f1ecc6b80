/*
 * Drives the one shared target through apply, rollback, NApply, and the file, backup and checksum
 * queries, on a oneoff home the base class rebuilds before each test. Each patch is built under
 * the shared temporary directory from an id, a patching model, a comma-separated bug list and
 * action XML, then loaded through load. Some tests call Homes.home with snowball before applying.
 * The archive test runs the system ar tool, so it needs that tool on the path.
 */
package oracle.opatch.opatchsdk;

import static oracle.opatch.Homes.copy;
import static oracle.opatch.Homes.patch;
import static org.junit.jupiter.api.Assertions.*;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import oracle.opatch.Homes;
import oracle.opatch.OPatchSessionHelper;

/**
 * Apply, rollback, patches to roll back on conflict, backup and file streams and the session
 * log through one target; the home is laid anew before each test.
 */
public class ApplyRollbackTest extends OneoffHomeTarget
{
    /**
     * Reads a stream fully into a string and closes it, so each stream the target returns is
     * released after one read.
     */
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
        // libx.so holds base in the fresh home; after the apply, each copied file holds id:name,
        // as checked below.
        Path p = patch(dir.resolve("p1"), "1001", "singleton", "9001", copy("libx.so", "") + copy("liby.so", ""));
        target.apply(load(p));
        assertEquals("1001:libx.so", Homes.read(oh.resolve("lib/libx.so")));
        assertEquals("1001:liby.so", Homes.read(oh.resolve("lib/liby.so")));
        OPatchPatch[] installed = target.getInstalledPatches("lib/libx.so");
        assertEquals(1, installed.length);
        // The backup kept for the one installed patch holds the pre-apply content, base.
        assertEquals("base", read(target.getBackupFileStream(installed[0], "lib/libx.so")));
        String sum = OPatchSessionHelper.computeChecksum(oh.resolve("lib/libx.so").toString());
        // The target's checksum of the live file must match one computed directly on it, both
        // through the boolean form and through the form taking the installed patch.
        assertEquals(sum, target.getChecksum("lib/libx.so", true));
        assertEquals(sum, target.getChecksum("lib/libx.so", installed[0]));
        String log = Homes.read(Path.of(target.getLastSessionLogFile()));
        assertTrue(log.contains("Patch 1001 successfully applied"), log);
        assertTrue(log.contains("Back up 3 files for Oracle Home restore"), log);
        // Applying the same patch a second time is refused with OPatchException.
        assertThrows(OPatchException.class, () -> target.apply(load(p)));
    }

    @Test
    void rollbackRestoresTheHome() throws Exception
    {
        Path p = patch(dir.resolve("p2"), "1002", "singleton", "9002", copy("libx.so", "") + copy("libnew.so", ""));
        target.apply(load(p));
        // Captured before the rollback, because afterwards the active list is empty and the cooked
        // id is still needed to find the storage.
        OPatchPatch installed = target.getContext().getInstalledActivePatches()[0];
        target.rollback(installed);
        assertEquals("base", Homes.read(oh.resolve("lib/libx.so")));
        // libnew.so was added by the patch, so rollback removes it instead of restoring it.
        assertFalse(Files.exists(oh.resolve("lib/libnew.so")));
        assertEquals(0, target.getContext().getInstalledActivePatches().length);
        // Rollback leaves the patch's directory under .patch_storage in place.
        assertTrue(Files.isDirectory(oh.resolve(".patch_storage/" + installed.getCookedPatchID())));
    }

    @Test
    void supersededPatchIsRolledBackOnConflict() throws Exception
    {
        target.apply(load(patch(dir.resolve("p3"), "1003", "singleton", "9003", copy("libx.so", ""))));
        // Patch 1004 lists bugs 9003 and 9004, a superset of 1003's 9003. Applying it over the
        // same file therefore rolls 1003 back instead of failing, and that rollback is reported.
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
        // Re-lays the home as a snowball home, after which successive copies of libx.so chain
        // instead of conflicting.
        Homes.home(dir, "snowball");
        target.apply(load(patch(dir.resolve("p4"), "2001", "snowball", "8001", copy("libx.so", "1.1"))));
        target.apply(load(patch(dir.resolve("p4"), "2002", "snowball", "8002", copy("libx.so", "1.2"))));
        // The chain lists the newest patch first: 2002, then 2001.
        OPatchPatch[] chain = target.getInstalledPatches("lib/libx.so");
        assertEquals("2002", chain[0].getPatchId());
        assertEquals("2001", chain[1].getPatchId());
        assertEquals("2002:libx.so", read(target.getFileStream(chain[0], "lib/libx.so")));
        assertEquals("2001:libx.so", read(target.getFileStream(chain[1], "lib/libx.so")));
        // The oldest patch in the chain holds the pre-patch backup, base.
        assertEquals("base", read(target.getBackupFileStream(chain[1], "lib/libx.so")));
        // Chaining on the snowball home rolls nothing back.
        assertEquals(0, target.getPatchesToRollbackOnConflict().length);
    }

    @Test
    void languageVersionsOfOnePatchKeepTheirOwnBackups() throws Exception
    {
        Homes.home(dir, "snowball");
        // The same id and model are built twice. The fr copy then has its language changed from en
        // to fr in inventory.xml and its libx.so payload replaced, making the two language
        // versions 7102 and 7102_fr.
        Path en = patch(dir.resolve("en"), "7102", "snowball", "7", copy("libx.so", "1.1"));
        Path fr = patch(dir.resolve("fr"), "7102", "snowball", "7", copy("libx.so", "1.1"));
        Path xml = fr.resolve("etc/config/inventory.xml");
        Homes.write(xml, Homes.read(xml).replace("\"en\"", "\"fr\""));
        Homes.write(fr.resolve("files/lib/libx.so"), "fr");
        target.NApply(new OPatchPatch[] { load(en), load(fr) });
        OPatchPatch[] chain = target.getInstalledPatches("lib/libx.so");
        // The fr version heads the chain.
        assertEquals("7102_fr", chain[0].getPatchLanguageId());
        assertEquals("7102:libx.so", read(target.getFileStream(chain[1], "lib/libx.so")));
        // Rolling back the fr version restores the en copy, not base, because each language
        // version keeps its own backup.
        target.rollback(chain[0]);
        assertEquals("7102:libx.so", Homes.read(oh.resolve("lib/libx.so")));
    }

    @Test
    void centralInventoryLocationIsCheckedWithoutPatches() throws Exception
    {
        // With no patches given, the inventory location check still runs and passes on the fresh
        // home.
        assertEquals(OPatchTarget.PASSED, target.checkCentralInventoryLocation().getStatusCode());
    }

    /**
     * Builds a snowball patch whose id is also its bug list. It carries a jar entry action on
     * jlib/app.jar and an archive member action on lib/libarc.a, and both payload files contain
     * the id.
     */
    static Path entries(String id, String entry, String member) throws Exception
    {
        Path p = patch(dir.resolve("p5"), id, "snowball", id, "<jar component=\"oracle.rdbms\" path=\"jlib\" name=\"app.jar\""
            + " entry=\"" + entry + "\"/><archive component=\"oracle.rdbms\" path=\"lib\" name=\"libarc.a\" object=\"" + member + "\"/>");
        Homes.write(p.resolve("files/jlib/app.jar/" + entry), id);
        Homes.write(p.resolve("files/lib/libarc.a/" + member), id);
        return p;
    }

    @Test
    void rollingBackAnOlderPatchUndoesItsOwnJarEntriesAndMembers() throws Exception
    {
        Homes.home(dir, "snowball");
        // A jar holding a/C.class with content orig, which the first patch replaces.
        Path jar = Files.createDirectories(oh.resolve("jlib")).resolve("app.jar");
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(jar)))
        {
            z.putNextEntry(new ZipEntry("a/C.class"));
            z.write("orig".getBytes());
        }
        Path lib = oh.resolve("lib/libarc.a");
        // ar r creates lib/libarc.a holding the single member o.o. waitFor makes sure it exists
        // before its bytes are captured.
        new ProcessBuilder("ar", "r", lib.toString(), Homes.write(dir.resolve("o.o"), "o").toString()).start().waitFor();
        // Byte copies of both files before any patch, compared after every patch is rolled back.
        byte[] origJar = Files.readAllBytes(jar), origLib = Files.readAllBytes(lib);
        target.apply(load(entries("3001", "a/C.class", "x.o")));
        target.apply(load(entries("3002", "a/D.class", "y.o")));
        // installed[0] is 3001 here, as the checks after its rollback show.
        OPatchPatch[] installed = target.getContext().getInstalledActivePatches();
        // Rolling back the older patch while 3002 stays must undo only 3001's entry and member.
        target.rollback(installed[0]);
        try (ZipFile z = new ZipFile(jar.toFile()))
        {
            assertEquals("orig", new String(z.getInputStream(z.getEntry("a/C.class")).readAllBytes()));
            assertEquals("3002", new String(z.getInputStream(z.getEntry("a/D.class")).readAllBytes()));
        }
        Process ar = new ProcessBuilder("ar", "t", lib.toString()).start();
        // ar t lists members in order: x.o from 3001 is gone, while o.o and 3002's y.o remain.
        assertEquals("o.o\ny.o\n", new String(ar.getInputStream().readAllBytes()));
        target.rollback(installed[1]);
        // With both rolled back, the jar and the archive are byte-identical to the originals.
        assertArrayEquals(origJar, Files.readAllBytes(jar));
        assertArrayEquals(origLib, Files.readAllBytes(lib));
    }
}
