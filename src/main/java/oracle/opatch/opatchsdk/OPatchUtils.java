package oracle.opatch.opatchsdk;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSDK;
import oracle.opatch.opatchlogger.OLogger;

/**
 * Log files, console output and home lock of SDK calls.
 */
public class OPatchUtils
{
    /**
     * Opens a new log <log dir>/opatch<timestamp>.log and returns its path.
     */
    public static String initLogFile (String oracleHomePath) throws IOException
    {
        String timeStamp = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss-SSS").format (new Date ());
        return initLogFile (oracleHomePath, timeStamp, "opatch", false);
    }

    /**
     * Opens the log <log dir>/<name><timeStamp>.log, appending to it when asked, and returns its
     * path.
     */
    public static String initLogFile (String oracleHomePath, String timeStamp, String name, boolean append)
        throws IOException
    {
        String path = OPatchEnv.getLogDirectoryPath (oracleHomePath) + File.separator + name + timeStamp + ".log";
        OLogger.openLogFile (path, append);
        return OLogger.getLogFile ();
    }

    public static void closeLogFile ()
    {
        OLogger.closeLogFile ();
    }

    public static void disableConsoleOutput ()
    {
        OLogger.setConsoleEnabled (false);
    }

    public static void enableConsoleOutput ()
    {
        OLogger.setConsoleEnabled (true);
    }

    /**
     * True when both offsets name the same file of the Oracle Home.
     */
    public static boolean compareFileOffsets (String offset, String otherOffset, String oracleHomePath)
    {
        try
        {
            return new File (oracleHomePath, offset).getCanonicalPath ()
                   .equals (new File (oracleHomePath, otherOffset).getCanonicalPath ());
        }
        catch (IOException e)
        {
            OLogger.printStackTrace (e);
            return false;
        }
    }

    /**
     * Removes the lock that marks the Oracle Home as being patched.
     */
    public static void unlockHome (String oracleHomePath)
    {
        OPatchSDK.getLockFile (oracleHomePath).delete ();
    }

    /**
     * True when the patch is among the no-op patch ids.
     */
    public static boolean checkNoOpId (String[] noOpIds, OPatchPatch patch)
    {
        for (int i = 0; noOpIds != null && i < noOpIds.length; i++)
        {
            if (noOpIds[i].equals (patch.getPatchLanguageId ()))
                return true;
        }
        return false;
    }
}
