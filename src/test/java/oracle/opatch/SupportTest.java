/*
 * Checks that the support services report the symbol feature as supported and hybrid online as
 * not, and that a component's product directories are built under the home from its symbol and
 * version.
 */
package oracle.opatch;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.opatch.ops.Feature;
import oracle.opatch.ops.OPS;

/**
 * Feature support and a component's product directories for its symbol.
 */
public class SupportTest
{
    @TempDir
    Path dir;

    @Test
    void symbolSupportAndProductDirectories() throws Exception
    {
        assertTrue(OPS.INSTANCE.getSupportServices().isSupport(Feature.SYMBOL));
        assertFalse(OPS.INSTANCE.getSupportServices().isSupport(Feature.HYBRID_ONLINE));
        String oh = Homes.home(dir, "oneoff").toString();
        PatchComponent pc = new PatchComponent("oracle.server", "19.0.0.0.0", "ORACLE_COMMON", true);
        // An ORACLE_COMMON symbol on a 19 component gives two directories under the home; without
        // a symbol, or at version 18.0, it gives none.
        assertArrayEquals(new String[] { oh + "/oracle_common/modules", oh + "/oracle_common/lib" },
                          pc.getProductDirectories(oh));
        assertEquals(0, new PatchComponent("oracle.server", "19.0.0.0.0", true).getProductDirectories(oh).length);
        assertEquals(0, new PatchComponent("oracle.server", "18.0", "ORACLE_COMMON", true).getProductDirectories(oh).length);
    }
}
