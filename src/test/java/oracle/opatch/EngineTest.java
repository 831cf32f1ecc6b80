package oracle.opatch;

import static oracle.opatch.Homes.copy;
import static oracle.opatch.Homes.patch;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rule branches the engine rests on, through OPatchSDK as OPatchTarget calls it.
 */
public class EngineTest
{
    /**
     * JUnit makes a fresh folder for each test, so no home, lock or patch carries over between
     * tests.
     */
    @TempDir
    Path dir;
    String oh;

    @BeforeEach
    void home() throws Exception
    {
        // Every test starts from a oneoff-model home at dir/oh.
        oh = Homes.home(dir, "oneoff").toString();
    }

    /**
     * Always puts -silent right after the patch path, then the extra options, e.g. "<dir>/2
     * -silent -force_conflict".
     */
    void apply(Path patch, String options) throws Exception
    {
        OPatchSDK.apply(oh, patch + " -silent " + options);
    }

    /**
     * Language ids of the installed patches, in the order the inventory returns them, ready for
     * assertArrayEquals.
     */
    String[] installed() throws Exception
    {
        OneOffEntry[] e = new GenericInventory(oh).getInstalledPatches();
        String[] ids = new String[e.length];
        for (int i = 0; i < e.length; i++)
            ids[i] = e[i].getLanguageID();
        return ids;
    }

    /**
     * Returns "base" while no patch's copy of libx.so is live, and "<id>:libx.so" once patch id's
     * copy is.
     */
    String libx() throws Exception
    {
        return Homes.read(Path.of(oh, "lib/libx.so"));
    }

    /**
     * Two singleton patches both copy lib/libx.so, so the second conflicts with the first under
     * the oneoff model.
     */
    @Test
    void conflictRefusedForcedOrSkippedUnderOneoffModel() throws Exception
    {
        apply(patch(dir, "1", "singleton", "11", copy("libx.so", "")), "");
        Path second = patch(dir, "2", "singleton", "22", copy("libx.so", ""));
        // A plain apply is refused, and the message names the installed patch 1.
        Exception e = assertThrows(OPatchException.class, () -> apply(second, ""));
        assertTrue(e.getMessage().contains("conflicts with the installed patch 1"));
        // With -skip_conflict the apply goes through without error, but patch 2 is left out, so
        // only 1 stays installed.
        apply(second, "-skip_conflict");
        assertArrayEquals(new String[] { "1" }, installed());
        // With -force_conflict patch 1 leaves, patch 2's file goes in, and the session records 1
        // as the patch it rolled back.
        apply(second, "-force_conflict");
        assertArrayEquals(new String[] { "2" }, installed());
        assertEquals("2:libx.so", libx());
        assertEquals("1", OPatchEnv.getOneOffToRoll()[0].getLanguageID());
    }

    /**
     * Under the snowball model, patches 1 and 2 both copy libx.so, with file versions 1.1 and 1.2.
     */
    @Test
    void snowballModelKeepsBothAndMakesSupersededInactive() throws Exception
    {
        Homes.home(dir, "snowball");
        apply(patch(dir, "1", "snowball", "11", copy("libx.so", "1.1")), "");
        apply(patch(dir, "2", "snowball", "22", copy("libx.so", "1.2")), "");
        // Patch 3 lists bug 11, the only bug of patch 1, and copies only liby.so.
        apply(patch(dir, "3", "snowball", "11,33", copy("liby.so", "1.3")), "");
        // Patch 1 stays in the inventory only as inactive, while 2 and 3 are installed, and
        // libx.so keeps patch 2's payload.
        assertArrayEquals(new String[] { "2", "3" }, installed());
        assertEquals("1", new GenericInventory(oh).getInactivePatches()[0].getLanguageID());
        assertEquals("2:libx.so", libx());
    }

    @Test
    void nrollbackGoesNewestFirst() throws Exception
    {
        Homes.home(dir, "snowball");
        apply(patch(dir, "1", "snowball", "11", copy("libx.so", "1.1")), "");
        apply(patch(dir, "2", "snowball", "22", copy("libx.so", "1.2")), "");
        // The id file lists 1 before 2; both come off, and the home's own file returns.
        OPatchSDK.NRollback(oh, "-idfile " + Homes.write(dir.resolve("ids.txt"), "1\n2\n") + " -silent");
        assertEquals(0, installed().length);
        assertEquals("base", libx());
    }

    /**
     * Under snowball, removing the older patch 1 must not restore a libx.so older than patch 2's.
     */
    @Test
    void rollingBackAnOlderPatchKeepsTheNewerOnesFile() throws Exception
    {
        Homes.home(dir, "snowball");
        apply(patch(dir, "1", "snowball", "11", copy("libx.so", "1.1")), "");
        apply(patch(dir, "2", "snowball", "22", copy("libx.so", "1.2")), "");
        OPatchSDK.rollback(oh, "-id 1 -silent");
        assertEquals("2:libx.so", libx());
        // Only when patch 2 also goes does the original "base" come back.
        OPatchSDK.rollback(oh, "-id 2 -silent");
        assertEquals("base", libx());
    }

    /**
     * Patch 1 fixes bugs 11 and 12; the three later applies test the patches whose bugs are a
     * subset of, the same as, and a superset of those.
     */
    @Test
    void subsetDuplicateAndSupersetRules() throws Exception
    {
        apply(patch(dir, "1", "singleton", "11,12", copy("libx.so", "")), "");
        Path subset = patch(dir, "2", "singleton", "11", copy("liby.so", ""));
        // Patch 2 fixes only bug 11, a subset of patch 1's bugs, and is refused unless
        // -skip_subset is given; with it, the call passes but installs nothing.
        assertThrows(OPatchException.class, () -> apply(subset, ""));
        apply(subset, "-skip_subset");
        // Applying patch 1's own folder again is a duplicate: refused, or passed over with
        // -skip_duplicate.
        Path dup = dir.resolve("1");
        assertThrows(OPatchException.class, () -> apply(dup, ""));
        apply(dup, "-skip_duplicate");
        Path superset = patch(dir, "3", "singleton", "11,12,13", copy("libx.so", ""));
        // Patch 3's bugs 11, 12 and 13 cover all of patch 1's; -no_bug_superset refuses it and
        // leaves 1 in place.
        assertThrows(OPatchException.class, () -> apply(superset, "-no_bug_superset"));
        assertArrayEquals(new String[] { "1" }, installed());
        // Without that option the superset replaces patch 1.
        apply(superset, "");
        assertArrayEquals(new String[] { "3" }, installed());
    }

    @Test
    void reportModeWritesNothing() throws Exception
    {
        // -report must leave the inventory, the files and the patch storage lock untouched.
        apply(patch(dir, "1", "singleton", "11", copy("libx.so", "")), "-report");
        assertEquals(0, installed().length);
        assertEquals("base", libx());
        assertFalse(Files.exists(Path.of(oh, ".patch_storage/patch_locked")));
    }

    @Test
    void lockedHomeIsRefused() throws Exception
    {
        // An existing .patch_storage/patch_locked file marks the home as busy before any session
        // starts.
        Homes.write(Path.of(oh, ".patch_storage/patch_locked"), "");
        // The apply is refused with a message containing "locked", and the home's file stays
        // "base".
        Exception e = assertThrows(OPatchException.class, () -> apply(patch(dir, "1", "singleton", "11", copy("libx.so", "")), ""));
        assertTrue(e.getMessage().contains("locked"));
        assertEquals("base", libx());
    }

    @Test
    void jarArchiveAndMakeActionsRunAndRollBack() throws Exception
    {
        // Seeds a jar holding a/Old.class, so the test can check that the patch adds an entry
        // without dropping the old one.
        Path jar = Path.of(oh, "jlib/x.jar");
        Files.createDirectories(jar.getParent());
        try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(jar)))
        {
            z.putNextEntry(new ZipEntry("a/Old.class"));
            z.write("old".getBytes());
        }
        Homes.write(dir.resolve("o.o"), "first");
        // Builds lib/libx.a with the system ar tool, holding member o.o; this needs ar on the
        // PATH.
        new ProcessBuilder("ar", "r", oh + "/lib/libx.a", dir.resolve("o.o").toString()).start().waitFor();
        // The recipe line must start with a tab for make. It runs from rdbms/lib, so
        // ../../lib/libx.so reaches the home's libx.so, and made.txt records whichever copy is
        // live when make runs.
        Homes.write(Path.of(oh, "rdbms/lib/ins.mk"), "all:\n\tcat ../../lib/libx.so > made.txt\n");
        Path p = patch(dir, "1", "singleton", "11", copy("libx.so", "")
            + "<jar component=\"oracle.rdbms\" path=\"jlib\" name=\"x.jar\" entry=\"a/B.class\"/>"
            + "<archive component=\"oracle.rdbms\" path=\"lib\" name=\"libx.a\" object=\"x.o\"/>"
            + "<make component=\"oracle.rdbms\" path=\"rdbms/lib\" makefile=\"ins.mk\" target=\"all\"/>");
        // Payloads sit under files/<path>/<archive name>/<member>, one for the jar entry and one
        // for the archive object.
        Homes.write(p.resolve("files/jlib/x.jar/a/B.class"), "new");
        Homes.write(p.resolve("files/lib/libx.a/x.o"), "second");
        apply(p, "");
        try (ZipFile z = new ZipFile(jar.toFile()))
        {
            assertNotNull(z.getEntry("a/Old.class"));
            assertEquals("new", new String(z.getInputStream(z.getEntry("a/B.class")).readAllBytes()));
        }
        Process ar = new ProcessBuilder("ar", "t", oh + "/lib/libx.a").start();
        // ar t lists members in archive order: the seeded o.o, then x.o added by the patch.
        assertEquals("o.o\nx.o\n", new String(ar.getInputStream().readAllBytes()));
        // "1:libx.so" shows make ran after the copy action had placed the patch's file.
        assertEquals("1:libx.so", Homes.read(Path.of(oh, "rdbms/lib/made.txt")));
        OPatchSDK.rollback(oh, "-id 1 -silent");
        // Rollback reruns make over the restored file, so made.txt reads "base" again.
        assertEquals("base", Homes.read(Path.of(oh, "rdbms/lib/made.txt")));
        try (ZipFile z = new ZipFile(jar.toFile()))
        {
            // The entry the patch added is gone after rollback.
            assertNull(z.getEntry("a/B.class"));
        }
    }

    @Test
    void failingMakeStopsASilentSessionUnlessForced() throws Exception
    {
        // The recipe runs false, which exits non-zero, so the make step fails.
        Homes.write(Path.of(oh, "rdbms/lib/ins.mk"), "all:\n\tfalse\n");
        Path p = patch(dir, "1", "singleton", "11", copy("libx.so", "")
            + "<make component=\"oracle.rdbms\" path=\"rdbms/lib\" makefile=\"ins.mk\" target=\"all\"/>");
        // In a silent session the failure stops the apply with "Make failed" and leaves no patch
        // installed and the original file.
        Exception e = assertThrows(OPatchException.class, () -> apply(p, ""));
        assertTrue(e.getMessage().contains("Make failed"));
        assertEquals(0, installed().length);
        assertEquals("base", libx());
        // -force lets the same patch install despite the failing make.
        apply(p, "-force");
        assertArrayEquals(new String[] { "1" }, installed());
    }

    @Test
    void hybridPatchAppliedOnlineTakesItsOnlinePart() throws Exception
    {
        Path p = patch(dir, "1", "singleton", "11", copy("libx.so", ""));
        // Turns the patch into a hybrid: etc_online reuses the same inventory.xml, and
        // files_online carries the online payload "online".
        Homes.write(p.resolve("etc_online/config/inventory.xml"), Homes.read(p.resolve("etc/config/inventory.xml")));
        Homes.write(p.resolve("files_online/lib/libx.so"), "online");
        // With -online the files_online copy is used, not the files one.
        apply(p, "-online");
        assertEquals("online", libx());
        // The old patch sits at dir/old/2 to stay apart from patch 1; its "online" subfolder makes
        // an old-style online patch, which is refused even without -online.
        Path old = patch(dir.resolve("old"), "2", "singleton", "22", copy("liby.so", ""));
        Files.createDirectories(old.resolve("online"));
        assertThrows(OnlinePatchException.class, () -> apply(old, ""));
    }

    @Test
    void napplyExpandsCompositesAndChecksConnectStringNodes() throws Exception
    {
        Path composite = dir.resolve("composite");
        // The composite folder holds patches 52 and 51; napply sorts a composite's constituents by
        // name, so 51 is applied before 52.
        patch(composite, "52", "singleton", "2", copy("libx.so", ""));
        patch(composite, "51", "singleton", "1", copy("liby.so", ""));
        // The list file has a single line, the composite folder, which napply expands into its two
        // constituents.
        OPatchSDK.NApply(oh, "-phBaseFile " + Homes.write(dir.resolve("list.txt"), composite + "\n") + " -silent");
        assertArrayEquals(new String[] { "51", "52" }, installed());
        Path ids = Homes.write(dir.resolve("ids.txt"), "51\n");
        // The last field of the connect string, host9, is not among the home's nodes (host1,
        // host2), so the rollback fails naming it.
        Exception e = assertThrows(RuntimeException.class,
            () -> OPatchSDK.NRollback(oh, "-idfile " + ids + " -silent -connectString ORCL:u:p:host9"));
        assertTrue(e.getMessage().contains("host9"));
        // host2 is a node of the home, so patch 51 is rolled back and only 52 remains.
        OPatchSDK.NRollback(oh, "-idfile " + ids + " -silent -connectString ORCL:u:p:host2");
        assertArrayEquals(new String[] { "52" }, installed());
    }

    @Test
    void autoIsRefusedOutsideSdkMode() throws Exception
    {
        // Sets the auto option with SDK mode off; EnvValidation rejects this with code OUI-67331,
        // and accepts the same options once SDK mode is on.
        java.util.Map<String, String> auto = new java.util.HashMap<String, String>();
        auto.put("auto", "");
        OPatchEnv.setOptions(auto);
        OPatchEnv.setOPatchSDKMode(false);
        Exception e = assertThrows(RuntimeException.class, () -> oracle.opatch.napplyhelper.EnvValidation.validate(oh));
        assertTrue(e.getMessage().startsWith("OUI-67331"));
        OPatchEnv.setOPatchSDKMode(true);
        oracle.opatch.napplyhelper.EnvValidation.validate(oh);
    }
}
