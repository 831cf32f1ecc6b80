/*
 * Round-trips each serializer write through its matching read, using one shared serializer and
 * files named inside the per-test temporary directory. A final test checks that the reads leave no
 * file descriptors open. Reading a hash value or backup status that was never written gives null
 * or false instead of throwing.
 */
package oracle.opatch.napplyhelper;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.opatch.conflicttextualinterpreter.selectbetterpatch.IndexPair;
import oracle.opatch.opatchsdk.OPatchPatchPrereq;
import oracle.opatch.opatchsdk.OPatchTarget;

/**
 * Each write and read pair round-trips its file.
 */
public class NApplyDataSerializerTest
{
    @TempDir
    Path dir;

    NApplyDataSerializer s = new NApplyDataSerializer();

    /**
     * Builds the absolute path string the serializer takes for a name inside the temporary
     * directory.
     */
    String file(String name)
    {
        return dir.resolve(name).toString();
    }

    @Test
    void fileVersionsHashesAndNoOps() throws Exception
    {
        Map<String, String> fv = new HashMap<String, String>();
        fv.put("lib/libx.so", "1.2");
        // An empty version string must come back as an empty entry, so the whole map compares
        // equal.
        fv.put("bin/y", "");
        s.serializeFileVersion(file("fv"), fv);
        assertEquals(fv, s.deserializeFileVersion(file("fv")));
        s.serializeHashValue(file("h"), new IndexPair("a1", "b2"));
        assertEquals(new IndexPair("a1", "b2"), s.deserializeHashValue(file("h")));
        // No file named none was written, so the read yields null instead of throwing.
        assertNull(s.deserializeHashValue(file("none")));
        s.serializeOhHashValue(file("oh"), "c3");
        assertEquals("c3", s.deserializeOhHashValue(file("oh")));
        Vector ids = new Vector();
        ids.add("101");
        // A language-suffixed id such as 102_fr is kept verbatim. The Vector order, 101 then
        // 102_fr, is the array order on return.
        ids.add("102_fr");
        s.serializeNoOpCheckResult(file("n"), ids);
        assertArrayEquals(new String[] { "101", "102_fr" }, s.deserializeNoOpCheckResult(file("n")));
        HashSet<IndexPair> comps = new HashSet<IndexPair>();
        comps.add(new IndexPair("oracle.rdbms", "19.0"));
        s.serializePiComponents(file("c"), comps);
        assertEquals(comps, s.deserializePiComponents(file("c")));
    }

    @Test
    void prereqResultsTimeAndBackupStatus() throws Exception
    {
        HashMap results = new HashMap();
        // The stored text holds the platform line separator, while the assertion below expects it
        // back joined by a single \n.
        String sep = System.getProperty("line.separator");
        results.put(OPatchPatchPrereq.CHECK_SYSTEM_SPACE, new OPatchTarget.StatusCheck(1, "no" + sep + "space"));
        results.put(OPatchPatchPrereq.CHECK_OUI_LOCATION, new OPatchTarget.StatusCheck(0, "ok"));
        results.put(OPatchPatchPrereq.CHECK_SYSTEM_COMMANDS_AVAILABLE, new OPatchTarget.StatusCheck(0, "make;ar"));
        // Status 2 with an empty result checks that an empty string round-trips as empty.
        results.put(OPatchPatchPrereq.CHECK_ORACLE_HOME_SANITY, new OPatchTarget.StatusCheck(2, ""));
        s.serializePrereqResult(file("p"), results);
        HashMap back = s.deserializePrereqResult(file("p"));
        OPatchTarget.StatusCheck space = (OPatchTarget.StatusCheck) back.get(OPatchPatchPrereq.CHECK_SYSTEM_SPACE);
        assertEquals(1, space.getStatusCode());
        assertEquals("no\nspace", space.getResult());
        assertEquals(0, ((OPatchTarget.StatusCheck) back.get(OPatchPatchPrereq.CHECK_OUI_LOCATION)).getStatusCode());
        assertEquals("make;ar", ((OPatchTarget.StatusCheck) back.get(OPatchPatchPrereq.CHECK_SYSTEM_COMMANDS_AVAILABLE)).getResult());
        assertEquals("", ((OPatchTarget.StatusCheck) back.get(OPatchPatchPrereq.CHECK_ORACLE_HOME_SANITY)).getResult());
        // getInstance on a constant's value returns that very constant instance.
        assertSame(OPatchPatchPrereq.CHECK_SYSTEM_SPACE, OPatchPatchPrereq.getInstance(OPatchPatchPrereq.CHECK_SYSTEM_SPACE.getValue()));
        s.serializeTime(file("t"));
        // serializeTime stores the current time, so the value read back must lie within 60000 ms,
        // one minute, of now.
        assertTrue(Math.abs(s.deserializeTime(file("t")).getTime() - new Date().getTime()) < 60000);
        // Before any write the backup status reads as false.
        assertFalse(s.deserializeBackUpStatus(file("b")));
        // The status is written as the string true and read back as a boolean.
        s.serializeBackUpStatus(file("b"), "true");
        assertTrue(s.deserializeBackUpStatus(file("b")));
    }

    /**
     * Counts the entries of /proc/self/fd, one per descriptor this JVM holds, so the test needs a
     * Linux-style procfs. The listing holds one descriptor of its own in every call, and
     * try-with-resources releases it so calls do not add up.
     */
    static long openFiles() throws Exception
    {
        try (Stream<Path> fds = Files.list(Path.of("/proc/self/fd")))
        {
            return fds.count();
        }
    }

    @Test
    void readsCloseTheirFiles() throws Exception
    {
        s.serializeFileVersion(file("fv"), new HashMap<String, String>());
        s.serializePrereqResult(file("p"), new HashMap());
        s.serializeHashValue(file("h"), new IndexPair("a1", "b2"));
        s.serializeOhHashValue(file("oh"), "c3");
        s.serializeNoOpCheckResult(file("n"), new Vector());
        s.serializePiComponents(file("c"), new HashSet<IndexPair>());
        s.serializeTime(file("t"));
        s.serializeBackUpStatus(file("b"), "false");
        long open = 0;
        // The first round lets any one-time opens settle. The count taken at the start of the
        // second round is the baseline, and the final count must equal it, so a read that leaks a
        // descriptor fails.
        for (int round = 0; round < 2; round++)
        {
            open = openFiles();
            s.deserializeFileVersion(file("fv"));
            s.deserializePrereqResult(file("p"));
            s.deserializeHashValue(file("h"));
            s.deserializeOhHashValue(file("oh"));
            s.deserializeNoOpCheckResult(file("n"));
            s.deserializePiComponents(file("c"));
            s.deserializeTime(file("t"));
            s.deserializeBackUpStatus(file("b"));
        }
        assertEquals(open, openFiles());
    }
}
