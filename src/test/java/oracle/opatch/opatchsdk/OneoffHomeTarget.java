/*
 * Gives a test class one static target, created once on a oneoff home in a static temporary
 * directory, and lays that home and its inventory anew before every test. load wraps a patch
 * directory as a patch.
 */
package oracle.opatch.opatchsdk;

import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import oracle.opatch.Homes;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.PatchObject;

/**
 * The one target of a test class's JVM, on a oneoff home laid anew before each test.
 */
abstract class OneoffHomeTarget
{
    @TempDir
    static Path dir;
    static OPatchTarget target;
    static Path oh;

    @BeforeAll
    static void target() throws Exception
    {
        oh = Homes.home(dir, "oneoff");
        target = new OPatchTarget(new OPatchContext(oh.toString()));
    }

    @BeforeEach
    void freshHome() throws Exception
    {
        // Deleting before re-laying keeps files a test added from reaching the next test.
        OPatchSessionHelper.deleteRecurse(oh.toString());
        OPatchSessionHelper.deleteRecurse(dir.resolve("oraInventory").toString());
        Homes.home(dir, "oneoff");
    }

    static OPatchPatch load(Path p) throws Exception
    {
        return new OPatchPatch(new PatchObject(p.toString()));
    }
}
