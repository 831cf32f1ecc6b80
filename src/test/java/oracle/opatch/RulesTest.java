/*
 * Calls Rules' static checks after setting the global options map, and for some checks a home
 * built by Homes. It asserts the decision each combination yields, and captures System.out and
 * System.in where a rule prints or prompts. Options are reset after every test, so no option leaks
 * between tests.
 */
package oracle.opatch;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Rules program and the rules with the settings they read.
 */
public class RulesTest
{
    @TempDir
    Path dir;

    @AfterEach
    void noOptions()
    {
        OPatchEnv.setOptions(new HashMap<String, String>());
    }

    /**
     * Every name maps to "" except mw_home, which takes the next argument as its value. For
     * example, ("mw_home", "/x", "silent") gives {mw_home=/x, silent=""}.
     */
    static void options(String... names)
    {
        Map<String, String> opts = new HashMap<String, String>();
        for (int i = 0; i < names.length; i++)
            opts.put(names[i], names[i].equals("mw_home") ? names[++i] : "");
        OPatchEnv.setOptions(opts);
    }

    /**
     * An entry whose only set field is its patch type, enough for the conflict rules.
     */
    static OneOffEntry typed(String type) throws Exception
    {
        OneOffEntry e = new OneOffEntry();
        e.patchType = type;
        return e;
    }

    @Test
    void mainPrintsTheRules()
    {
        // Swaps in a buffer for standard output and restores the real stream in finally, even if
        // main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf));
        try
        {
            options("report");
            Rules.main(new String[0]);
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(buf.toString().startsWith("Rules::main()"));
        // Under -report, the printed rules read from OUI but do not write to it.
        assertTrue(buf.toString().contains("[Rules: , read from OUI= true, write to OUI= false"), buf.toString());
    }

    @Test
    void conflictRulesFollowModelAndPatchType() throws Exception
    {
        String oneoff = Homes.home(dir.resolve("a"), "oneoff").toString();
        String snowball = Homes.home(dir.resolve("b"), "snowball").toString();
        OneOffEntry sb = typed("snowball"), single = typed("singleton");
        // In a oneoff home even two snowball patches conflict; auto rollback is on for oneoff and
        // off for snowball.
        assertTrue(Rules.shouldErrorOnConflict(sb, sb, oneoff));
        assertTrue(Rules.shouldSwitchONAutoRollback(oneoff));
        assertFalse(Rules.shouldSwitchONAutoRollback(snowball));
        // In a snowball home (sb, sb) and (single, sb) do not error, but (sb, single) does.
        assertFalse(Rules.shouldErrorOnConflict(sb, sb, snowball));
        assertFalse(Rules.shouldErrorOnConflict(single, sb, snowball));
        assertTrue(Rules.shouldErrorOnConflict(sb, single, snowball));
        // Among the patches of one session, two singletons error, while (sb, single) does not.
        assertFalse(Rules.shouldErrorOnConflictAmongPatches(sb, single, snowball));
        assertTrue(Rules.shouldErrorOnConflictAmongPatches(single, single, snowball));
        // A home folder that does not exist gives model code 0.
        assertEquals(0, PatchingModel.returnModelCode(dir.resolve("none").toString()));
    }

    @Test
    void racPatchOrderFromTheHomesNodes() throws Exception
    {
        // The home lists nodes host1 and host2 with host1 local, so it is multi-node with host2 as
        // its one remote node.
        OracleHomeInventory inv = new OracleHomeInventory(Homes.home(dir, "oneoff").toString());
        Rac.RacType rac = Rac.getInstance(inv, true);
        assertSame(Rac.RacType.MULTI_NODE, rac);
        assertEquals("host1", rac.getLocalNode());
        assertArrayEquals(new String[] { "host2" }, rac.getRemoteNodes());
        // With only the third argument true the order is ROLLING; when the last is true as well,
        // it is ALL_NODES instead.
        assertSame(Rules.RacPatchOrder.ROLLING, Rules.getRacPatchOrder(rac, false, true, false, false, false));
        assertSame(Rules.RacPatchOrder.ALL_NODES, Rules.getRacPatchOrder(rac, false, true, false, false, true));
        assertSame(Rules.RacPatchOrder.MIN_DOWN_TIME, Rules.getRacPatchOrder(rac, false, false, true, false, false));
        // The first argument true forces LOCAL, and so does an instance built from a null
        // inventory even when the third is true.
        assertSame(Rules.RacPatchOrder.LOCAL, Rules.getRacPatchOrder(rac, true, false, false, false, false));
        assertSame(Rules.RacPatchOrder.LOCAL, Rules.getRacPatchOrder(Rac.getInstance(null), false, true, false, false, false));
    }

    @Test
    void makeErrorTagsFusserAndReportMode()
    {
        // "make: *** ... Error" gives tag 0, "Undefined reference" gives 2, and text with no tag,
        // or null, gives -1.
        assertEquals(0, Rules.isErrorTagPresentInMakeStdErr("make: *** [all] Error 2"));
        assertEquals(2, Rules.isErrorTagPresentInMakeStdErr("ld: Undefined reference to `foo'"));
        assertEquals(-1, Rules.isErrorTagPresentInMakeStdErr("warning: unused variable"));
        assertEquals(-1, Rules.isErrorTagPresentInMakeStdErr(null));
        // Fuser is used for a non-empty file list only while OPATCH_NO_FUSER is unset, and never
        // for an empty list.
        assertEquals(System.getenv("OPATCH_NO_FUSER") == null, Rules.shouldSearchOrInvokeFuser(new String[] { "bin/x" }));
        assertFalse(Rules.shouldSearchOrInvokeFuser(new String[0]));
        assertTrue(Rules.shouldRunMake());
        // -report turns off both the OUI write and make, and -no_relink turns off make too.
        options("report");
        assertFalse(Rules.OUIWrite_continue());
        assertFalse(Rules.shouldRunMake());
        options("no_relink");
        assertFalse(Rules.shouldRunMake());
        // With silent alone, the prompt answers no without reading input.
        options("silent");
        assertFalse(Rules.shouldContinueInCaseOfPrePostError("go on?"));
        options();
        java.io.InputStream in = System.in;
        try
        {
            // With no options the rule reads a line from standard input: "y" continues, and any
            // other answer such as "maybe" stops.
            System.setIn(new java.io.ByteArrayInputStream("y\n".getBytes()));
            assertTrue(Rules.shouldContinueInCaseOfPrePostError("go on?"));
            System.setIn(new java.io.ByteArrayInputStream("maybe\n".getBytes()));
            assertFalse(Rules.shouldContinueInCaseOfPrePostError("go on?"));
        }
        finally
        {
            System.setIn(in);
        }
        // Silent plus force continues without asking.
        options("silent", "force");
        assertTrue(Rules.shouldContinueInCaseOfPrePostError("go on?"));
    }

    @Test
    void mkPatchNeedsACallerOlderThan11201() throws Exception
    {
        Path oh = Homes.home(dir, "oneoff");
        // The caller version comes from the top-level component in comps.xml, here 19.0.0.0.0, so
        // mkpatch is not needed.
        OPatchEnv.setupPatchStorage(oh.toString());
        assertFalse(Rules.isMkPatchRequired());
        Path comps = oh.resolve("inventory/ContentsXML/comps.xml");
        // Rewriting the top-level version to 10.2.0.1.0 only takes effect once setupPatchStorage
        // rereads the home.
        Homes.write(comps, Homes.read(comps).replace("19.0.0.0.0\" toplevel", "10.2.0.1.0\" toplevel"));
        OPatchEnv.setupPatchStorage(oh.toString());
        assertEquals("10.2.0.1.0", OPatchEnv.getCallerVersion());
        assertTrue(Rules.isMkPatchRequired());
    }

    @Test
    void automatableNeedsFmwFamilyAndAutomationXml() throws Exception
    {
        Path p = Homes.patch(dir, "3001", "singleton", "1", "");
        Path inv = p.resolve("etc/config/inventory.xml");
        Homes.write(inv, Homes.read(inv).replace("product_family=\"db\"", "product_family=\"fmw\""));
        // An fmw patch without automation.xml is not automatable; adding the file makes it so.
        assertFalse(Rules.isAutomatable(new PatchObject(p.toString())));
        Homes.write(p.resolve("etc/config/automation.xml"),
                    "<automation xmlns=\"http://oracle.com/schema/opatch/Automation\"/>");
        assertTrue(Rules.isAutomatable(new PatchObject(p.toString())));
        // The same automation.xml under a db family is not enough; each check builds a new
        // PatchObject, so the edits are read.
        Homes.write(inv, Homes.read(inv).replace("product_family=\"fmw\"", "product_family=\"db\""));
        assertFalse(Rules.isAutomatable(new PatchObject(p.toString())));
    }

    @Test
    void middlewareHomeOcmNeedsRegistryAndOracleCommon() throws Exception
    {
        Path mw = dir.resolve("mw");
        Files.createDirectories(mw);
        // The rule holds only once all three are in place: the mw_home option, registry.dat, and
        // an oracle_common folder.
        assertFalse(Rules.shouldDoMiddlewareHomeOCM());
        options("mw_home", mw.toString());
        assertFalse(Rules.shouldDoMiddlewareHomeOCM());
        Homes.write(mw.resolve("registry.dat"), "");
        assertFalse(Rules.shouldDoMiddlewareHomeOCM());
        Files.createDirectories(mw.resolve("oracle_common"));
        assertTrue(Rules.shouldDoMiddlewareHomeOCM());
    }

    @Test
    void xmlEscapingOfRawActionEntries()
    {
        PatchComponent pc = new PatchComponent("c", "1", true);
        pc.setRawActionEntry(new String[] { "a<b & \"c\"" });
        // The reversed entry escapes <, & and " as &lt;, &amp; and &quot;.
        assertEquals("a&lt;b &amp; &quot;c&quot;", pc.getReversedRawActionEntry()[0]);
    }
}
