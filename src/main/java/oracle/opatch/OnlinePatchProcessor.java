/*
 * Classifies patch directories by the names of their entries as hybrid online, online-only or old
 * online. It also checks a list of patch locations against the running OPatch version and the
 * online mode. In online mode, locations that pass are recorded as the ONLINE part in a static map
 * keyed by canonical path, which isOnlinePart later queries. The map is shared by all callers and
 * keeps its entries until cleanHybridPatchMap empties it.
 */
package oracle.opatch;

import java.io.File;
import java.util.HashMap;

import oracle.opatch.opatchlogger.OLogger;

public class OnlinePatchProcessor
{
    /**
     * Keys are canonical paths, so different spellings of the same directory (relative, with "..",
     * through links) find the same entry.
     */
    private static HashMap<String, PatchObject.HybridPatchPart> hybridPatchMap = new HashMap<String, PatchObject.HybridPatchPart>();

    /*
     * check whether the given patch location is saved as the online part of
     * a hybrid patch.
     */
    public static boolean isOnlinePart(String patchlocation)
    {
        boolean getOnlinePart = false;
        String canonicalPatchLoc = "";

        // If the path cannot be made canonical, the error is logged and the location is treated as
        // not online.
        try
        {
            canonicalPatchLoc = new File(patchlocation).getCanonicalPath();
        } catch (Exception e)
        {
            OLogger.printStackTrace(e);
            return getOnlinePart;
        }

        // A location that was never recorded gives null here, which is not ONLINE, so the result
        // stays false.
        if (hybridPatchMap.get(canonicalPatchLoc) == PatchObject.HybridPatchPart.ONLINE)
        {
            getOnlinePart = true;
        }
        OLogger.debug("check if " + canonicalPatchLoc
                + " saved in hybrid online patch map: " + getOnlinePart);
        return getOnlinePart;
    }

    /*
     * function to save the hybrid part of a patch location.
     */
    public static void setHybridPatchPart(String patchLocation,
                                          PatchObject.HybridPatchPart hybridPatchPart)
    {
        try
        {
            String canonicalPatchLoc = new File(patchLocation)
                    .getCanonicalPath();
            OLogger.debug("Add patch " + canonicalPatchLoc
                    + " to new online patch.");
            // A second call for the same location replaces the part stored earlier; a failure to
            // canonicalize is logged and records nothing.
            hybridPatchMap.put(canonicalPatchLoc, hybridPatchPart);
        } catch (Exception e)
        {
            OLogger.printStackTrace(e);
        }
    }

    /*
     * function to handle patches to be applied.
     * Additional handling upon a hybrid patch is the key task in this function.
     */
    public static void handleOnlinePatch(String[] patchLocs)
    {
        String opatchVersion = OPatchSession.getVersion();

        // opatch not supported for hybrid online:
        // no hybrid patch allowed
        if (!OnlinePatchProcessor.isHybridOnlineSupported(opatchVersion))
        {
            // Below 12.2 the first hybrid location found throws OUI-68061; if none is hybrid the
            // method returns without recording anything.
            for (int i = 0; i < patchLocs.length; i++)
            {
                if (isHybridOnlinePatch(patchLocs[i]))
                {
                    throw new OnlinePatchException(OLogger.getString(
                            "OUI-68061", new Object[]{opatchVersion, patchLocs[i]}));
                }
            }
            return;
        }

        // opatch supported for hybrid online
        // 1. only hybrid online supported
        // 2. old online is not allowed now
        for (int i = 0; i < patchLocs.length; i++)
        {
            String patchloc = patchLocs[i];
            // The old-layout check runs first, so an old online patch is refused even when not in
            // online mode. In online mode each location must also be hybrid, or OUI-68062 is
            // thrown. In offline mode the other locations pass without being recorded.
            if (isOldOnlinePatch(patchloc))
            {
                // old online is not supported
                throw new OnlinePatchException(OLogger.getString("OUI-68061",
                        new Object[]{opatchVersion, patchLocs[i]}));
            } else if (OPatchEnv.isOnline())
            {
                if (!isHybridOnlinePatch(patchloc))
                {
                    throw new OnlinePatchException(OLogger.getString("OUI-68062",
                            new Object[]{patchloc}));
                }
                try
                {
                    OnlinePatchProcessor.setHybridPatchPart(patchloc,
                            PatchObject.HybridPatchPart.ONLINE);
                } catch (Exception e)
                {
                    OLogger.printStackTrace(e);
                }
            }
        }
    }

    /**
     * Entries are matched by substring, so a name such as "x_etc_online" counts. A location that
     * is missing, not a directory, or unlistable (list() returns null) is not hybrid.
     */
    protected static boolean isHybridOnlinePatch(String patchloc)
    {
        File patch = new File(patchloc);
        if (!(patch.exists()) || !(patch.isDirectory()))
        {
            return false;
        }

        String[] subDirs = patch.list();
        boolean has_etc_online = false;
        boolean has_files_online = false;
        for (int j = 0; subDirs != null && j < subDirs.length; j++)
        {
            String entry = subDirs[j];
            // Because of the else-if, an entry containing "etc_online" is never tested for
            // "files_online"; each entry sets at most one flag.
            if (entry.indexOf("etc_online") != -1) has_etc_online = true;
            else if (entry.indexOf("files_online") != -1)
                        has_files_online = true;
        }

        if (has_etc_online && has_files_online)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True only when online entries of both kinds exist and no other entry contains "etc" or
     * "files". Example: entries etc_online, files_online and files give false, because the plain
     * "files" entry sets has_files.
     */
    protected static boolean isOnlineOnlyPatch(String patchloc)
    {
        boolean isOnlineOnly = false;
        File patch = new File(patchloc);
        if (!(patch.exists()) || !(patch.isDirectory()))
        {
            return isOnlineOnly;
        }

        String[] subDirs = patch.list();
        boolean has_etc_online = false;
        boolean has_files_online = false;
        boolean has_etc = false;
        boolean has_files = false;
        for (int j = 0; subDirs != null && j < subDirs.length; j++)
        {
            String entry = subDirs[j];
            // The online names are tested first so that "etc_online" and "files_online" do not
            // also set has_etc or has_files, which both contain as substrings.
            if (entry.indexOf("etc_online") != -1) has_etc_online = true;
            else if (entry.indexOf("files_online") != -1)
                        has_files_online = true;
            else if (entry.indexOf("etc") != -1) has_etc = true;
            else if (entry.indexOf("files") != -1) has_files = true;
        }

        if (has_etc_online && has_files_online && !(has_etc) && !(has_files))
        {
            isOnlineOnly = true;
        }
        return isOnlineOnly;
    }

    /**
     * Unlike the hybrid checks, names must match exactly: the directory needs entries named etc
     * and files, plus either an entry named online or a name of its own that is "online".
     */
    protected static boolean isOldOnlinePatch(String patchloc)
    {
        boolean isOldOnline = false;
        boolean has_online = false;
        boolean has_etc = false;
        boolean has_files = false;
        File patch = new File(patchloc);
        if (!(patch.exists()) || !(patch.isDirectory()))
        {
            return isOldOnline;
        }

        if (patch.getName().equals("online"))
        {
            has_online = true;
        }
        String[] subDirs = patch.list();
        for (int j = 0; subDirs != null && j < subDirs.length; j++)
        {
            String entry = subDirs[j];
            if (entry.equals("online")) has_online = true;
            else if (entry.equals("etc")) has_etc = true;
            else if (entry.equals("files")) has_files = true;
        }
        if (has_online && has_etc && has_files)
        {
            isOldOnline = true;
        }
        return isOldOnline;
    }

    public static void cleanHybridPatchMap()
    {
        hybridPatchMap.clear();
    }

    private static boolean isHybridOnlineSupported(String opatchVersion)
    {
        String[] version = opatchVersion.split("\\.");
        String[] versionRef = {"12", "2"};
        boolean bigger = false;
        int i;
        // compare the major version, then the minor one if the major matches
        for (i = 0; i < 1; i++)
        {
            if (!version[i].equals(versionRef[i])) break;
        }
        int c = Integer.valueOf(version[i]).compareTo(
                        Integer.valueOf(versionRef[i]));
        if (c >= 0)
        {
            bigger = true;
        }
        return bigger;
    }
}
