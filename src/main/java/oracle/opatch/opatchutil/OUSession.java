package oracle.opatch.opatchutil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSDK;
import oracle.opatch.napplyhelper.EnvValidation;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.opatchsdk.IAnalysisReport;

/**
 * The N-sessions: apply or roll back several patches at once, or only report what that would do.
 */
public class OUSession extends NSession
{
    private static String phBaseDir = null;
    private static IAnalysisReport analysisReport = null;

    public static void resetPHBaseDir()
    {
        phBaseDir = null;
    }

    /**
     * The report that the next report session fills; the session forgets it when it ends.
     */
    public static void setIAnalysisReport(IAnalysisReport report)
    {
        analysisReport = report;
    }

    /**
     * Applies the patches that the file lists, one location a line; a composite folder brings its
     * constituents in name order.
     */
    public void napply(String oracleHomePath, String phBaseFile) throws Exception
    {
        EnvValidation.validate(oracleHomePath);
        List<String> locations = new ArrayList<String>();
        for (String line : readList(phBaseFile))
            locations.addAll(expand(new File(line)));
        phBaseDir = locations.isEmpty() ? null : new File(locations.get(0)).getParent();
        OLogger.debug("Patch base folder: " + phBaseDir);
        OPatchSDK.applyPatches(oracleHomePath, locations, analysisReport);
    }

    private static List<String> expand(File location)
    {
        if (isPatch(location))
            return Arrays.asList(location.getPath());
        List<String> constituents = new ArrayList<String>();
        File[] children = location.listFiles();
        if (children != null)
            Arrays.sort(children);
        for (int i = 0; children != null && i < children.length; i++)
        {
            if (isPatch(children[i]))
                constituents.add(children[i].getPath());
        }
        return constituents.isEmpty() ? Arrays.asList(location.getPath()) : constituents;
    }

    private static boolean isPatch(File folder)
    {
        return new File(folder, "etc" + File.separator + "config" + File.separator + "inventory.xml").isFile();
    }

    /**
     * Rolls back the patches that the file lists, one language id a line.
     */
    public void nrollback(String oracleHomePath, String idFile) throws Exception
    {
        validateConnectStringNodes(oracleHomePath);
        OPatchSDK.rollbackPatches(oracleHomePath, readList(idFile), analysisReport);
    }

    /**
     * The lines of the file that are not blank, trimmed.
     */
    private static List<String> readList(String file) throws java.io.IOException
    {
        List<String> lines = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(file).toPath()))
        {
            if (!line.trim().equals(""))
                lines.add(line.trim());
        }
        return lines;
    }

    /**
     * Removes what earlier sessions left in the patch storage area as plain files, but for the
     * lock of a running session; the folders of patches stay.
     */
    public static void cleanup(String oracleHomePath)
    {
        File[] files = new File(OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath)).listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            if (files[i].isFile() && !files[i].equals(OPatchSDK.getLockFile(oracleHomePath)))
                files[i].delete();
        }
    }
}
