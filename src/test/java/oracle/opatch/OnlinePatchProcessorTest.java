/*
 * Builds bare patch folders in a temporary dir and checks how OnlinePatchProcessor sorts them by
 * their subfolders. It also checks what handleOnlinePatch accepts with and without the online
 * option. The options map and the hybrid patch map are both static state, so each test ends by
 * clearing them.
 */
package oracle.opatch;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Online patch folders and what handleOnlinePatch allows.
 */
public class OnlinePatchProcessorTest
{
    @TempDir
    Path dir;

    /**
     * Without this, the online option or a recorded hybrid patch from one test would change the
     * outcome of the next.
     */
    @AfterEach
    void reset()
    {
        OPatchEnv.setOptions(new HashMap<String, String>());
        OnlinePatchProcessor.cleanHybridPatchMap();
    }

    /**
     * Creates each given subfolder under dir/name and returns that path. With no subfolders,
     * nothing is created on disk.
     */
    String folder(String name, String... subDirs) throws Exception
    {
        for (String sub : subDirs)
            Files.createDirectories(dir.resolve(name).resolve(sub));
        return dir.resolve(name).toString();
    }

    @Test
    void classifiesPatchFolders() throws Exception
    {
        // Hybrid has both etc/files and etc_online/files_online; onlineOnly has only the online
        // pair; old has the legacy "online" folder; plain has neither.
        String hybrid = folder("hybrid", "etc", "files", "etc_online", "files_online");
        String onlineOnly = folder("onlineOnly", "etc_online", "files_online");
        String old = folder("old", "online", "etc", "files");
        String plain = folder("plain", "etc", "files");
        assertTrue(OnlinePatchProcessor.isHybridOnlinePatch(hybrid));
        assertFalse(OnlinePatchProcessor.isOnlineOnlyPatch(hybrid));
        assertTrue(OnlinePatchProcessor.isOnlineOnlyPatch(onlineOnly));
        assertTrue(OnlinePatchProcessor.isOldOnlinePatch(old));
        assertFalse(OnlinePatchProcessor.isOldOnlinePatch(plain));
        assertFalse(OnlinePatchProcessor.isHybridOnlinePatch(plain));
        // A folder that does not exist is simply not hybrid; no exception is thrown.
        assertFalse(OnlinePatchProcessor.isHybridOnlinePatch(dir.resolve("missing").toString()));
    }

    @Test
    void handleOnlinePatchKeepsTheHybridMapAndRefuses() throws Exception
    {
        String hybrid = folder("hybrid", "etc", "files", "etc_online", "files_online");
        // Without the online option, a hybrid patch is accepted and recorded as not using its
        // online part.
        OnlinePatchProcessor.handleOnlinePatch(new String[] { hybrid });
        assertFalse(OnlinePatchProcessor.isOnlinePart(hybrid));
        // An old-style online patch is refused with OUI-68061, and the message carries the tool's
        // version.
        OnlinePatchException old = assertThrows(OnlinePatchException.class,
            () -> OnlinePatchProcessor.handleOnlinePatch(new String[] { folder("old", "online", "etc", "files") }));
        assertTrue(old.getMessage().startsWith("OUI-68061") && old.getMessage().contains(OPatchSession.getVersion()));
        Map<String, String> online = new HashMap<String, String>();
        online.put("online", "");
        OPatchEnv.setOptions(online);
        // With online set, a path ending in "/." still records the same hybrid folder, as the
        // lookup by the plain path then finds its online part.
        OnlinePatchProcessor.handleOnlinePatch(new String[] { hybrid + "/." });
        assertTrue(OnlinePatchProcessor.isOnlinePart(hybrid));
        String plain = folder("plain", "etc", "files");
        // Under the online option a plain patch is refused with OUI-68062, naming the path.
        OnlinePatchException notHybrid = assertThrows(OnlinePatchException.class,
            () -> OnlinePatchProcessor.handleOnlinePatch(new String[] { plain }));
        assertTrue(notHybrid.getMessage().startsWith("OUI-68062") && notHybrid.getMessage().contains(plain));
    }
}
