/*
 * Keeps a single process-wide log writer, its path and a console switch in static fields, so every
 * caller shares one session log. Messages meant for the log only are dropped while no log is open,
 * so openLogFile must run before they are kept. The writer is only touched under the class lock.
 * getString turns a key into a formatted message read from a resource bundle.
 */
package oracle.opatch.opatchlogger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Output of a session: the console, while it is enabled, and the session log file, while one is
 * open. Debug, timing and stack trace lines go to the log only.
 */
public class OLogger
{
    public static final Level INFO = Level.INFO;

    private static final String MESSAGES = "oracle.opatch.opatchlogger.OPatchMessages";

    private static PrintWriter logWriter = null;
    private static String logFile = null;
    private static boolean consoleEnabled = true;
    private static boolean cmdLineMode = true;

    public static synchronized void setOPatchCmdLineMode(boolean mode)
    {
        cmdLineMode = mode;
    }

    /**
     * Opens the given file as the session log, closing any log still open.
     */
    public static synchronized void openLogFile(String path, boolean append) throws IOException
    {
        // Closing first keeps at most one writer open; the old file is flushed and released before
        // the new one is opened.
        closeLogFile();
        File f = new File(path);
        // A bare file name has no parent, so no folders are made then.
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        // Autoflush is on, so each println reaches the file at once and an abrupt exit keeps every
        // finished line.
        logWriter = new PrintWriter(new FileWriter(f, append), true);
        logFile = f.getAbsolutePath();
    }

    public static synchronized void closeLogFile()
    {
        if (logWriter != null)
            logWriter.close();
        // Cleared so later messages are dropped instead of going to a closed writer, and
        // getLogFile then returns null.
        logWriter = null;
        logFile = null;
    }

    public static synchronized String getLogFile()
    {
        return logFile;
    }

    public static synchronized void setConsoleEnabled(boolean enabled)
    {
        consoleEnabled = enabled;
    }

    /**
     * Drops the message without error while no log is open.
     */
    private static synchronized void log(String msg)
    {
        if (logWriter != null)
            logWriter.println(msg);
    }

    public static void println(String msg)
    {
        // The console copy depends only on consoleEnabled; the log copy is written whether or not
        // the console is on.
        if (consoleEnabled)
            System.out.println(msg);
        log(msg);
    }

    public static void printlnOnLogAndVerbose(String msg)
    {
        log(msg);
    }

    public static void debug(Object msg)
    {
        log("[DEBUG] " + msg);
    }

    public static void justlog(Level level, String msg)
    {
        log("[" + level + "] " + msg);
    }

    public static void logTime(StringBuffer msg)
    {
        // A new formatter is made on each call; the pattern gives the month name, day, year and
        // 12-hour time with AM or PM.
        String now = new SimpleDateFormat("MMM d, yyyy h:mm:ss a").format(new Date());
        log("[" + now + "] " + msg);
    }

    public static void logError(String where, Object[] details)
    {
        StringBuffer buff = new StringBuffer("[SEVERE] ");
        buff.append(where);
        // A null details array logs only the location; for example where "apply" with details
        // {"x", 2} logs "[SEVERE] apply: x: 2".
        for (int i = 0; details != null && i < details.length; i++)
        {
            buff.append(": ");
            buff.append(details[i]);
        }
        log(buff.toString());
    }

    public static synchronized void printStackTrace(Throwable t)
    {
        // Stack traces never reach the console; with no log open they are lost.
        if (logWriter != null)
            t.printStackTrace(logWriter);
    }

    /**
     * Returns the message of the given key with its {0}, {1} arguments filled in.
     */
    public static String getString(String key, Object[] args)
    {
        // Looked up in the default locale; a missing bundle or key throws MissingResourceException
        // to the caller.
        String pattern = ResourceBundle.getBundle(MESSAGES).getString(key);
        // Example: key K with pattern "Patch {0} failed" and args {"7"} gives "K: Patch 7 failed";
        // MessageFormat reads single quotes in the pattern as escapes.
        return key + ": " + MessageFormat.format(pattern, args);
    }
}
