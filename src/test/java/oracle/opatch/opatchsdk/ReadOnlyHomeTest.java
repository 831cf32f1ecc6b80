package oracle.opatch.opatchsdk;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A home that can not be written is refused when no custom log directory is set.
 */
public class ReadOnlyHomeTest
{
    @TempDir
    Path dir;

    @Test
    void readOnlyHomeIsRefused()
    {
        OPatchException e = assertThrows(OPatchException.class,
            () -> new OPatchTarget(new OPatchContext(dir.resolve("missing").toString())));
        assertTrue(e.getMessage().contains("read-only Oracle Home"));
    }
}
