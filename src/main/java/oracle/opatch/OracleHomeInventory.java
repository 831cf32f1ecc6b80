package oracle.opatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * The inventory of a home together with the central inventory its pointer file names. The one
 * loaded last is kept, so that the lock it took can be released.
 */
public class OracleHomeInventory extends GenericInventory
{
    private static OracleHomeInventory lastInventory = null;
    private boolean lockHeld = false;

    public OracleHomeInventory(String oracleHomePath) throws OPatchException
    {
        super(oracleHomePath);
        lastInventory = this;
    }

    public static OracleHomeInventory getSetOracleHomeInventory()
    {
        return lastInventory;
    }

    /**
     * The pointer file <OH>/oraInst.loc.
     */
    public static String getInvPtrLoc(String oracleHomePath)
    {
        return oracleHomePath + File.separator + "oraInst.loc";
    }

    /**
     * The folder that the pointer file's inventory_loc names.
     */
    public static String getCentralInventoryLocation(String invPtrLoc) throws IOException
    {
        Properties p = new Properties();
        FileInputStream in = new FileInputStream(invPtrLoc);
        try
        {
            p.load(in);
        }
        finally
        {
            in.close();
        }
        String loc = p.getProperty("inventory_loc");
        if (loc == null || loc.trim().equals(""))
            throw new IOException("No inventory_loc in " + invPtrLoc);
        return loc.trim();
    }

    public File getLockFile() throws IOException
    {
        return new File(getCentralInventoryLocation(getInvPtrLoc(oracleHome)),
                        "locks" + File.separator + "inventory.lock");
    }

    /**
     * Takes the write lock of the central inventory; false when another session holds it.
     */
    public boolean acquireOUILock() throws IOException
    {
        File lock = getLockFile();
        lock.getParentFile().mkdirs();
        lockHeld = lock.createNewFile();
        return lockHeld;
    }

    public void releaseOUILock(String oracleHomePath) throws IOException
    {
        if (lockHeld)
            getLockFile().delete();
        lockHeld = false;
    }
}
