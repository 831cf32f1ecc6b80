package oracle.opatch.opatchprereq;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import oracle.opatch.GenericInventory;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OneOffEntry;
import oracle.opatch.conflicttextualinterpreter.selectbetterpatch.IndexPair;
import oracle.opatch.napplyhelper.NApplyDataSerializer;
import oracle.opatch.opatchlogger.OLogger;

/**
 * The two-phase cache of file versions: fv_oh.txt holds the newest version of each
 * snowball-copied file of the home, and a hash file the hashes of the installed and incoming
 * patches it was made for.
 */
public class ProcessFileVersions
{
    static final String HASH_FILE = "pi_poh_hash.txt";

    /**
     * The cache folder: the prereq result location, or <OH>/inventory/oneoffs when none is set.
     */
    static String getCacheLocation(String oracleHomePath)
    {
        String loc = OPatchEnv.getPrereqResult();
        return loc == null || loc.equals("") ? GenericInventory.getOneoffsLocation(oracleHomePath) : loc;
    }

    /**
     * True when fv_oh.txt is there and was made for the patches installed in the home now.
     */
    public static boolean existFvOh(String oracleHomePath)
    {
        String dir = getCacheLocation(oracleHomePath);
        try
        {
            return new File(dir, "fv_oh.txt").isFile()
                   && hash(new GenericInventory(oracleHomePath).getInstalledPatches())
                      .equals(new NApplyDataSerializer().deserializeOhHashValue(dir + File.separator + HASH_FILE));
        }
        catch (Exception e)
        {
            OLogger.printStackTrace(e);
            return false;
        }
    }

    /**
     * Writes fv_oh.txt and the hash file for the home's installed patches and the incoming ones.
     */
    public void writeCache(String oracleHomePath, OneOffEntry[] incoming) throws Exception
    {
        GenericInventory inv = new GenericInventory(oracleHomePath);
        String dir = getCacheLocation(oracleHomePath);
        new File(dir).mkdirs();
        NApplyDataSerializer serializer = new NApplyDataSerializer();
        serializer.serializeFileVersion(dir + File.separator + "fv_oh.txt", inv.getSnowballFileVersions());
        serializer.serializeHashValue(dir + File.separator + HASH_FILE,
                                      new IndexPair(hash(inv.getInstalledPatches()), hash(incoming)));
    }

    /**
     * True only while both stored hashes equal those of the given installed and incoming patches.
     */
    public boolean validateResult(String oracleHomePath, OneOffEntry[] pohs, OneOffEntry[] pis)
    {
        try
        {
            IndexPair stored = new NApplyDataSerializer().deserializeHashValue(
                getCacheLocation(oracleHomePath) + File.separator + HASH_FILE);
            return stored != null && hash(pohs).equals(stored.getFirstKey()) && hash(pis).equals(stored.getSecondKey());
        }
        catch (IOException e)
        {
            OLogger.printStackTrace(e);
            return false;
        }
    }

    static String hash(OneOffEntry[] patches)
    {
        ArrayList<String> keys = new ArrayList<String>();
        for (int i = 0; patches != null && i < patches.length; i++)
        {
            OneOffEntry p = patches[i];
            keys.add(p.getLanguageID() + ":" + p.getUniquePatchID() + ":" + p.getLocation() + ":"
                     + p.getAppliedOrder() + ":" + p.isActive());
        }
        Collections.sort(keys);
        return Integer.toHexString(String.join(";", keys).hashCode());
    }
}
