package oracle.opatch;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.bind.JAXBContext;

import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.system.automation.jaxb.Automation;
import oracle.opatch.system.automation.jaxb.ObjectFactory;

/**
 * A patch loaded from its folder, ready to be applied.
 */
public class PatchObject extends OneOffEntry
{
    public enum HybridPatchPart
    {
        ONLINE, OFFLINE
    }

    /**
     * Jar actions by the jar they go into: key OH/jarPath/jarName, filled by setOracleHome.
     */
    public HashMap clubbedJars = new HashMap();

    /**
     * Reads <location>/etc/config/inventory.xml with its payload in <location>/files, or, when the
     * location is saved as the online part of a hybrid patch, etc_online and files_online.
     */
    public PatchObject(String location) throws OPatchException
    {
        String suffix = OnlinePatchProcessor.isOnlinePart(location) ? "_online" : "";
        File etc = new File(location, "etc" + suffix);
        load(new File(etc, "config" + File.separator + "inventory.xml"),
             new File(location, "files" + suffix).getAbsolutePath());
        this.location = new File(location).getAbsolutePath();
        cookedID = getLanguageID() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        File automation = new File(etc, "config" + File.separator + "automation.xml");
        if (automation.isFile())
        {
            try
            {
                Object o = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(automation);
                auto = o instanceof Automation;
            }
            catch (Exception e)
            {
                OLogger.printStackTrace(e);
            }
        }
    }

    /**
     * Ties the patch to the home it goes into, grouping its jar actions by target jar.
     */
    public void setOracleHome(String oracleHomePath)
    {
        clubbedJars.clear();
        for (PatchAction pa : getPatchActions())
        {
            if (pa instanceof JarAction)
            {
                JarAction ja = (JarAction) pa;
                String key = oracleHomePath + File.separator + ja.getJarPath() + File.separator + ja.getJarName();
                if (!clubbedJars.containsKey(key))
                    clubbedJars.put(key, new ArrayList());
                ((ArrayList) clubbedJars.get(key)).add(ja);
            }
        }
    }

    public OneOffEntry getPatchInventory()
    {
        return this;
    }

    public boolean hasApplicableMakeActions(String oracleHomePath)
    {
        try
        {
            GenericInventory inv = new GenericInventory(oracleHomePath);
            for (PatchComponent pc : getIncludedPatchComponents())
            {
                if (!pc.getMakeList().isEmpty() && inv.hasComponent(pc.getName()))
                    return true;
            }
        }
        catch (OPatchException e)
        {
            OLogger.printStackTrace(e);
        }
        return false;
    }

    /**
     * Copies each home file that the patch's actions replace into
     * <OH>/.patch_storage/<cookedId>/files; a backup already there is kept.
     */
    public void backupForRollback(String oracleHomePath, String session)
    {
        OLogger.debug("Back up files of patch " + patchID + " for " + session);
        for (PatchAction pa : getPatchActions())
        {
            if (!(pa instanceof Restorable) || !pa.restorable(oracleHomePath, cookedID))
                continue;
            String backup = pa.getBackupForRestoreDesc(oracleHomePath, cookedID);
            if (new File(backup).exists())
                continue;
            try
            {
                PatchAction.copyFile(pa.getTarget(oracleHomePath), backup);
            }
            catch (Exception e)
            {
                throw new BackupFailureException("Can not back up " + pa.getTarget(oracleHomePath), e);
            }
        }
    }
}
