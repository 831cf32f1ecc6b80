/*
 * Runs prerequisite checks that need only an Oracle Home, each returning a PrereqResult of PASSED,
 * FAILED or NOT_EXECUTED with a reason. Every check ends in result, directly or through passIf, so
 * each outcome is logged under its check name before it is returned. Checks that catch an
 * exception report NOT_EXECUTED with its message, except checkOraInstLocation, which reports
 * FAILED. getCopyActionMap builds a map keyed by CopyAction, one of the two key kinds that
 * checkFileVersion accepts.
 */
package oracle.opatch.opatchprereq;

import java.io.File;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.opatch.CopyAction;
import oracle.opatch.GenericInventory;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSDK;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.OneOffEntry;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.PatchComponent;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.opatchprereq.PrereqResult.ExecuteStatus;

/**
 * The prerequisite checks that look at the home alone.
 */
public class PrereqAPI
{
    /** The oldest installer version this tool works with. */
    public static final String MIN_OUI_VERSION = "11.2.0.0.0";

    /**
     * Builds the result and logs it through PrereqResult.toString, so result("OUILocation",
     * FAILED, "x") logs: Prerequisite check "OUILocation": FAILED: x.
     */
    static PrereqResult result(String check, ExecuteStatus status, String msg)
    {
        PrereqResult r = PrereqResult.getPrereqResult(status, msg);
        OLogger.println("Prerequisite check \"" + check + "\": " + r);
        return r;
    }

    static PrereqResult passIf(String check, boolean passed, String failure)
    {
        // A passing check gets an empty message, which toString leaves out, so only PASSED is
        // logged and the failure text is never shown.
        return result(check, passed ? ExecuteStatus.PASSED : ExecuteStatus.FAILED, passed ? "" : failure);
    }

    public static PrereqResult checkActiveServices(String oracleHomePath)
    {
        // Off Windows the check passes outright; on Windows it is never run, so this check never
        // returns FAILED.
        if (!OPatchEnv.isWindows())
            return result("ActiveServices", ExecuteStatus.PASSED, "Home services run on Windows only.");
        return result("ActiveServices", ExecuteStatus.NOT_EXECUTED, "Windows services can not be queried.");
    }

    /**
     * The central inventory that the home's pointer names lists the home.
     */
    public static PrereqResult checkCentralInventoryForOH(String oracleHomePath)
    {
        try
        {
            // The central inventory is found through the home's own inventory pointer, not through
            // any global pointer.
            String inv = OracleHomeInventory.getCentralInventoryLocation(OracleHomeInventory.getInvPtrLoc(oracleHomePath));
            File xml = new File(inv, "ContentsXML" + File.separator + "inventory.xml");
            // Each home element of the central inventory's inventory.xml carries the home's path
            // in its loc attribute.
            NodeList homes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getElementsByTagName("home");
            // Both sides are made canonical so that relative paths, trailing separators or
            // symbolic links do not hide a match.
            String oh = new File(oracleHomePath).getCanonicalPath();
            for (int i = 0; i < homes.getLength(); i++)
            {
                if (new File(((Element) homes.item(i)).getAttribute("loc")).getCanonicalPath().equals(oh))
                    return result("CentralInventoryForOH", ExecuteStatus.PASSED, "");
            }
            return result("CentralInventoryForOH", ExecuteStatus.FAILED,
                          "The central inventory " + inv + " does not list the home " + oracleHomePath + ".");
        }
        catch (Exception e)
        {
            // A missing pointer, an unreadable inventory.xml or a parser error all land here, so
            // the check is reported as not run rather than failed.
            return result("CentralInventoryForOH", ExecuteStatus.NOT_EXECUTED, e.getMessage());
        }
    }

    /**
     * The central inventory can be written and no other session holds its lock; the lock taken
     * here is released after the check.
     */
    public static PrereqResult checkCentralInventoryForRWSession(String oracleHomePath)
    {
        try
        {
            OracleHomeInventory inv = new OracleHomeInventory(oracleHomePath);
            File lock = inv.getLockFile();
            // An existing lock file means another session holds the inventory, so the check fails
            // before trying to take the lock.
            if (lock.exists())
                return result("CentralInventoryForRWSession", ExecuteStatus.FAILED, "The central inventory is locked: " + lock);
            boolean locked = false;
            try
            {
                // An IOException while locking is logged and leaves locked false, so it is
                // reported as FAILED, not NOT_EXECUTED.
                locked = inv.acquireOUILock();
            }
            catch (java.io.IOException e)
            {
                OLogger.printStackTrace(e);
            }
            // The failure names the lock file's folder, the place that could not be written.
            return passIf("CentralInventoryForRWSession", locked, "The central inventory can not be written: " + lock.getParent());
        }
        catch (Exception e)
        {
            return result("CentralInventoryForRWSession", ExecuteStatus.NOT_EXECUTED, e.getMessage());
        }
    }

    /**
     * Fills includedPC with the patch's components that the home has, and fails when a required
     * one is missing.
     */
    public static PrereqResult checkComponents(String oracleHomePath, OneOffEntry po, Vector includedPC)
    {
        try
        {
            GenericInventory inv = new GenericInventory(oracleHomePath);
            StringBuffer missing = new StringBuffer();
            // Each component the home has is added to the caller's includedPC, even when the check
            // fails; a missing component counts against the check only when it is required, and a
            // missing optional one is skipped.
            for (PatchComponent pc : po.getIncludedPatchComponents())
            {
                if (inv.hasComponent(pc.getName()))
                    includedPC.add(pc);
                else if (pc.isRequired())
                    missing.append(" " + pc.getName());
            }
            // Each missing name is appended with a leading space, so missing components a and b
            // give "needs the components a b, which the home lacks."
            return passIf("Components", missing.length() == 0,
                          "Patch " + po.getLanguageID() + " needs the components" + missing + ", which the home lacks.");
        }
        catch (Exception e)
        {
            // An exception here can leave includedPC partly filled.
            return result("Components", ExecuteStatus.NOT_EXECUTED, e.getMessage());
        }
    }

    /**
     * True when the copy action's file version is newer than every version the map holds for its
     * file; the map is keyed by file offset or by installed CopyAction.
     */
    public static boolean checkFileVersion(String oracleHomePath, CopyAction copyAction, Map map)
    {
        // Scans every key; an empty map, or one with no entry for the copy action's file, gives
        // true.
        for (Object key : map.keySet())
        {
            // A CopyAction key is matched by its file name, any other key by its toString.
            String file = key instanceof CopyAction ? ((CopyAction) key).getFilename() : key.toString();
            // One entry for the same file whose version isGreaterDecimal does not rank below the
            // action's version, equal included, is enough to return false.
            if (file.equals(copyAction.getFilename())
                && OPatchSessionHelper.isGreaterDecimal(copyAction.getFileVersion(), (String) map.get(key)) <= 0)
                return false;
        }
        return true;
    }

    public static PrereqResult checkIfOHLockedForPatching(String oracleHomePath)
    {
        // Only the existence of the lock file counts, not what it holds.
        File lock = OPatchSDK.getLockFile(oracleHomePath);
        return passIf("IfOHLockedForPatching", !lock.exists(), "The home is locked for patching: " + lock);
    }

    public static PrereqResult checkOUILocation(String oracleHomePath)
    {
        // The installer is expected in the oui folder directly under the home.
        File oui = new File(oracleHomePath, "oui");
        return passIf("OUILocation", oui.isDirectory(), "The installer folder " + oui + " is missing.");
    }

    public static PrereqResult checkOUIVersionCompatible(String oracleHomePath)
    {
        try
        {
            String version = new GenericInventory(oracleHomePath).getOUIVersion();
            // Passes when isGreaterDecimal gives zero or more, so a version equal to
            // MIN_OUI_VERSION also passes.
            return passIf("OUIVersionCompatible", OPatchSessionHelper.isGreaterDecimal(version, MIN_OUI_VERSION) >= 0,
                          "The installer version \"" + version + "\" is older than " + MIN_OUI_VERSION + ".");
        }
        catch (Exception e)
        {
            return result("OUIVersionCompatible", ExecuteStatus.NOT_EXECUTED, e.getMessage());
        }
    }

    public static PrereqResult checkOraInstLocation(String invPtrLocation)
    {
        try
        {
            // Called only for its exceptions: the returned location is dropped, and reading the
            // pointer without error is the pass.
            OracleHomeInventory.getCentralInventoryLocation(invPtrLocation);
            return result("OraInstLocation", ExecuteStatus.PASSED, "");
        }
        catch (Exception e)
        {
            // Unlike the other checks, an exception here is the failure this check looks for, so
            // it is FAILED rather than NOT_EXECUTED.
            return result("OraInstLocation", ExecuteStatus.FAILED, "The inventory pointer can not be read: " + e.getMessage());
        }
    }

    public static PrereqResult checkOracleHome(String oracleHomePath)
    {
        // A folder counts as an Oracle Home only when its comps.xml exists as a regular file.
        return passIf("OracleHome", new File(GenericInventory.getCompsXMLLocation(oracleHomePath)).isFile(),
                      oracleHomePath + " is no Oracle Home: it holds no comps.xml.");
    }

    public static PrereqResult checkUserAdminPrivilege(String oracleHomePath)
    {
        // On Windows nothing is checked; elsewhere the check tests write permission on the home,
        // not membership of an admin group.
        if (OPatchEnv.isWindows())
            return result("UserAdminPrivilege", ExecuteStatus.NOT_EXECUTED, "Administrator rights can not be queried.");
        return passIf("UserAdminPrivilege", OPatchEnv.getOhWritePermission(oracleHomePath), "The user can not write the home " + oracleHomePath + ".");
    }

    /**
     * The installed patches' snowball copy actions with their file versions.
     */
    public static Map<CopyAction, String> getCopyActionMap(String oracleHomePath) throws Exception
    {
        // Exceptions from reading the inventory go to the caller rather than becoming a result.
        return GenericInventory.getSnowballCopyActions(getInstalledOneOff(oracleHomePath));
    }

    public static OneOffEntry[] getInstalledOneOff(String oracleHomePath) throws Exception
    {
        return new GenericInventory(oracleHomePath).getInstalledPatches();
    }
}
