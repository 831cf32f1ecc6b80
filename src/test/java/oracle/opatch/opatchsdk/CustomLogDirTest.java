package oracle.opatch.opatchsdk;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.opatch.OPatchEnv;

/**
 * With a custom log directory a home that can not be written is taken, and its worksheet
 * lies in that directory.
 */
public class CustomLogDirTest
{
    @TempDir
    Path dir;

    @Test
    void customLogDirTakesTheWorksheet() throws Exception
    {
        System.setProperty(OPatchEnv.CUSTOM_LOG_DIR_PROPERTY, dir.resolve("logs").toString());
        new OPatchTarget(new OPatchContext(dir.resolve("missing").toString()));
        assertEquals(dir.resolve("logs/opatch/SDKWork.txt").toString(), OPatchTarget.getWorkSheet(dir.resolve("missing").toString()));
        assertTrue(Files.isDirectory(dir.resolve("logs/opatch")));
    }
}
