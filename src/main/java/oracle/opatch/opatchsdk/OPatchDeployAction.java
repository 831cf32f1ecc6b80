/*
 * Keeps one process-wide map of snowball file versions: setCopyVerHashMap fills it from a home's
 * inventory, resetCopyVerHashMap empties it, and all three methods synchronize on the class.
 */
package oracle.opatch.opatchsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The versions of the Oracle Home's snowball-copied files, rebuilt after each session.
 */
public class OPatchDeployAction
{
    private static Map<String, String> copyVerHashMap = new HashMap<String, String> ();

    public static synchronized void resetCopyVerHashMap ()
    {
        // The map is replaced rather than cleared, so a map obtained earlier from
        // getCopyVerHashMap keeps its entries.
        copyVerHashMap = new HashMap<String, String> ();
    }

    public static synchronized void setCopyVerHashMap (String oracleHomePath) throws OPatchException
    {
        // Creating the OPatchContext here also registers it with PQSession, and an inventory error
        // leaves the old map in place.
        copyVerHashMap = new OPatchContext (oracleHomePath).getInventory ().getSnowballFileVersions ();
    }

    public static synchronized Map<String, String> getCopyVerHashMap ()
    {
        return copyVerHashMap;
    }
}
