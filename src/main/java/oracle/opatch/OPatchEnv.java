/*
 * Holds session state in static fields shared by the whole JVM: the option map, from which the
 * flag getters test key presence, the home set by setupPatchStorage, and values the SDK stores
 * between calls. Path helpers derive the patch storage and log folders from a home path, and
 * proceedWithOperation asks yes/no questions on standard input unless the silent option is set.
 * Because everything is static, a new option map or home replaces the previous one for every
 * caller.
 */
package oracle.opatch;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import oracle.opatch.opatchlogger.OLogger;

/**
 * Settings of the session, held per JVM: the options the engine was given, the home last set up
 * and what the SDK records between its calls.
 */
public class OPatchEnv
{
    /** System property naming a custom log and scratch directory; read when a target is made. */
    public static final String CUSTOM_LOG_DIR_PROPERTY = "opatch.customLogDir";

    private static Map<String, String> options = new HashMap<String, String>();
    /**
     * Set by setupPatchStorage and read by the no-argument getOhWritePermission; empty until a
     * home is set up.
     */
    private static String oracleHome = "";
    /**
     * Top-level component version of the home last set up, or empty when its inventory could not
     * be read.
     */
    private static String callerVersion = "";
    private static String sessionType = "";
    private static boolean sdkMode = false;
    private static boolean faTwoPhase = false;
    private static String prereqResult = "";
    private static boolean logFileLocationSpecified = false;
    private static String specifiedLogFileLocation = "";
    private static OneOffEntry[] oneOffToRoll = new OneOffEntry[0];
    private static boolean beaHome = false;
    private static String beaHomePath = "";
    private static boolean lsinvAll, lsinvXml, lsinvMatch, lsinvPatch, lsinvDetail;
    private static boolean sortByBugsFixed, transPatch, userSuppliedNodes, createRacFile;

    /**
     * Replaces the command line options of the session: each key is an option without its dash,
     * mapped to its value ("" for a flag).
     */
    public static void setOptions(Map<String, String> opts)
    {
        // The given map is kept as is, so later changes to it change the session's options; SDK
        // sessions reset it to an empty map when they end.
        options = opts;
    }

    private static boolean is(String option)
    {
        // Only presence counts, so a flag mapped to "" tests true.
        return options.containsKey(option);
    }

    public static String getOption(String option)
    {
        // Null when the option was not given.
        return options.get(option);
    }

    public static boolean isForce() { return is("force"); }
    public static boolean isForceConflict() { return is("force_conflict"); }
    public static boolean isIgnoreConflict() { return is("skip_conflict"); }
    public static boolean isSkipSubset() { return is("skip_subset"); }
    public static boolean isSkipDuplicate() { return is("skip_duplicate"); }
    public static boolean isNoBugSuperset() { return is("no_bug_superset"); }
    public static boolean isReport() { return is("report"); }
    public static boolean isSilent() { return is("silent"); }
    public static boolean isOnline() { return is("online"); }
    public static boolean isNolink() { return is("no_relink"); }
    public static String getMiddlewareHome() { return getOption("mw_home"); }
    public static String getConnectString() { return getOption("connectString"); }

    public static boolean isLsinv_all() { return lsinvAll; }
    public static boolean isLsinv_xml() { return lsinvXml; }
    public static boolean isLsinv_match() { return lsinvMatch; }
    public static boolean isLsinv_patch() { return lsinvPatch; }
    public static boolean isLsinv_detail() { return lsinvDetail; }
    public static boolean isSortByBugsFixed() { return sortByBugsFixed; }
    public static boolean isTransPatch() { return transPatch; }
    public static boolean isUserSuppliedNodes() { return userSuppliedNodes; }
    public static boolean isCreateRacFile() { return createRacFile; }

    public static boolean isWindows()
    {
        // Compared in lower case, so any os.name starting with Windows counts.
        return System.getProperty("os.name").toLowerCase().startsWith("windows");
    }

    public static boolean isOPATCH_NO_FUSER()
    {
        // Boolean.parseBoolean gives true only for "true" in any case, so an unset variable gives
        // false.
        return Boolean.parseBoolean(System.getenv("OPATCH_NO_FUSER"));
    }

    public static String getCustomLogDir()
    {
        // Null when the system property is not set.
        return System.getProperty(CUSTOM_LOG_DIR_PROPERTY);
    }

    public static String getCallerVersion() { return callerVersion; }

    public static String getSessionType() { return sessionType; }
    public static void setSessionType(String type) { sessionType = type; }
    /**
     * Exact, case-sensitive match against the type stored by setSessionType.
     */
    public static boolean isNApply() { return sessionType.equals("napply"); }
    public static boolean isNRollback() { return sessionType.equals("nrollback"); }

    public static boolean isOPatchSDKMode() { return sdkMode; }
    public static void setOPatchSDKMode(boolean mode) { sdkMode = mode; }

    public static boolean isFATwoPhase() { return faTwoPhase; }
    public static void setFATwoPhase() { faTwoPhase = true; }
    public static void unsetFATwoPhase() { faTwoPhase = false; }

    public static String getPrereqResult() { return prereqResult; }
    public static void setPrereqResult(String location) { prereqResult = location; }

    public static void setLogFileLocationSpecified(boolean b) { logFileLocationSpecified = b; }
    public static void setSpecifiedLogFileLocation(String s) { specifiedLogFileLocation = s; }

    public static OneOffEntry[] getOneOffToRoll() { return oneOffToRoll; }
    public static void setOneOffToRoll(OneOffEntry[] entries) { oneOffToRoll = entries; }

    public static void setBeaHome(boolean b) { beaHome = b; }
    public static void setBeaHomePath(String s) { beaHomePath = s; }

    /**
     * Makes the given home the one of this session: its patch storage area is created when the
     * home can be written, and the caller version is the top-level component's version.
     */
    public static void setupPatchStorage(String oracleHomePath)
    {
        oracleHome = oracleHomePath;
        // Reset first so a home whose inventory cannot be read leaves an empty version, not the
        // previous home's.
        callerVersion = "";
        try
        {
            callerVersion = new GenericInventory(oracleHomePath).getTopLevelVersion();
        }
        catch (Exception e)
        {
            OLogger.printStackTrace(e);
        }
        // The storage folder is made only when the home is an existing, writable folder.
        if (getOhWritePermission())
            new File(getPatchStorageDirectoryPath(oracleHomePath)).mkdirs();
    }

    public static boolean getOhWritePermission()
    {
        return getOhWritePermission(oracleHome);
    }

    public static boolean getOhWritePermission(String oracleHomePath)
    {
        File oh = new File(oracleHomePath);
        // A missing home or a plain file gives false.
        return oh.isDirectory() && oh.canWrite();
    }

    public static String getPatchStorageDirectoryPath(String oracleHomePath)
    {
        // For home /u01/oh this gives /u01/oh/.patch_storage, and with a cooked id X the overload
        // below gives /u01/oh/.patch_storage/X.
        return oracleHomePath + File.separator + ".patch_storage";
    }

    public static String getPatchStorageDirectoryPath(String oracleHomePath, String cookedPatchID)
    {
        return getPatchStorageDirectoryPath(oracleHomePath) + File.separator + cookedPatchID;
    }

    /**
     * The folder of session logs: <custom log dir>/opatch when one is set, else
     * <OH>/cfgtoollogs/opatch.
     */
    public static String getLogDirectoryPath(String oracleHomePath)
    {
        String custom = getCustomLogDir();
        // An empty property counts as unset, falling back to the home's cfgtoollogs folder.
        if (custom != null && !custom.equals(""))
            return custom + File.separator + "opatch";
        return oracleHomePath + File.separator + "cfgtoollogs" + File.separator + "opatch";
    }

    public static boolean proceedWithOperationDefaultYes(StringBuffer msg)
    {
        return proceedWithOperation(msg, true);
    }

    public static boolean proceedWithOperationDefaultNo(StringBuffer msg)
    {
        return proceedWithOperation(msg, false);
    }

    /**
     * Silent sessions take the default; others ask on standard input, and an answer that is
     * neither y nor n takes the default too.
     */
    private static boolean proceedWithOperation(StringBuffer msg, boolean defaultAnswer)
    {
        // Silent sessions never read standard input.
        if (isSilent())
            return defaultAnswer;
        // The capital letter in the hint shows which answer the default is.
        OLogger.println(msg + (defaultAnswer ? " [Y|n]" : " [y|N]"));
        try
        {
            // One line is read; end of input gives null and so the default.
            String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
            // Trimmed and case-insensitive, but whole: "yes" matches neither and takes the
            // default.
            if (answer != null && answer.trim().equalsIgnoreCase("y"))
                return true;
            if (answer != null && answer.trim().equalsIgnoreCase("n"))
                return false;
        }
        catch (IOException e)
        {
            // A read error is logged and the default answer used.
            OLogger.printStackTrace(e);
        }
        return defaultAnswer;
    }
}
