package oracle.opatch.opatchsdk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import oracle.opatch.BackupFailureException;
import oracle.opatch.ChecksumEntity;
import oracle.opatch.CopyAction;
import oracle.opatch.GenericInventory;
import oracle.opatch.OPatchACL;
import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchSDK;
import oracle.opatch.OPatchSessionHelper;
import oracle.opatch.OneOffEntry;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.PatchAction;
import oracle.opatch.PatchComponent;
import oracle.opatch.PatchObject;
import oracle.opatch.SystemCall;
import oracle.opatch.napplyhelper.NApplyDataSerializer;
import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.opatchprereq.PQSession;
import oracle.opatch.opatchprereq.PrereqAPI;
import oracle.opatch.opatchprereq.PrereqResult;
import oracle.opatch.opatchprereq.ProcessFileVersions;
import oracle.opatch.opatchutil.OUSession;

/**
 * OPatchTarget is class to represent/be initialized with the 'Oracle Home' location, which needs to be patched.
 * This class is a wrapper around the 'Oracle Home' and is a pre-requisite to do any kind of processing on the 
 * 'Oracle Home'.
 */
public class OPatchTarget
{
    /**
     * <p>A constant indicating that a pre-requisite check was successful</p>
     */
    public static final int PASSED = 0;

    /**
     * <p> A constant indicating that a pre-requisite check failed</p>
     */
    public static final int FAILED = 1;

    /**
     * <p>A constant indicating that a pre-requisite check was not executed or 
     * attempted due to serious failure before(ex:. OPatchSDK could not load 
     * required patch objects or could not load all required environment, </p>
     */
    public static final int NOT_EXECUTED = 2;

    /**
     * <p>A constant indicating that if there is no checksum value cached in 
     * comps.xml for specified file, then return "-1" </p>
     */
    public static final String UNDEFINED_CHECKSUM = "-1";

    /**
     * option -id
     */
    private static final String ID_OPTION = "-id";
    /**
     * option -idfile
     */
    private static final String ID_FILE_OPTION = "-idfile";

    /**
     * option -phBaseFile
     */ 
    private static final String PATCH_BASE_FILE = "-phBaseFile";

    /**
     * a file in patch storage directory to write patch storage's location of patches to be applied 
     */
    private static final String WORK_FILE = "SDKWork.txt";
    /**
     * option -prereq_result 
     */

    private static final String PREREQ_RESULT = "-prereq_result";

    /**
     * this boolean is to guarantee only one OPatchTarget has 
     * been installed per JVM
     */
    protected static boolean isTargetInitialized= false;
    /**
     * Runs once when the class is loaded, before any target exists, so all logging from SDK use
     * happens outside command-line mode.
     */
    static
    {
        OLogger.setOPatchCmdLineMode(false);
    }
    /**
     * This is a wrapper class for any pre-requisite check done on the Oracle Home.
     */
    public static class StatusCheck
    {
        /**
         * This value is returned when a pre-requisite check has passed.
         */
        public static final int PASSED = 0;
        /**
         * This value is returned when a pre-requisite check has failed.
         */
        public static final int FAILED = 1;
        /**
         * This value is returned when a pre-requisite check was executed but no conclusion
         * was made - serious failure because of which the SDK could not load required artifacts(patches or environment) 
         */
        public static final int NOT_EXECUTED = 2;
        
        /**
         * Stores the status code and is assigned one among PASSED, FAILED and NOT_EXECUTED
         */
        private int status = NOT_EXECUTED;
        /**
         * Stores the content printed by the pre-requisite(apt for both success and failure)
         */
        private String result = "n/a";
        
        /**
         * Constructs an object.
         * @param status  -  an integer among "PASSED", "FAILED", "NOT_EXECUTED".
         * @param result  -  a string, a message relevant for success or failure or empty message.
         * 
         */
        public StatusCheck (int status, String result)
        {
            // The status is stored without validation, so codes outside PASSED, FAILED and
            // NOT_EXECUTED are accepted.
            this.status = status;
            this.result = result;
        }
        
        /**
         * Returns the formatted string representation of this object. The formatted string is in 
         * "[ Prerequisite Status: PASSED]" (for success) format or 
         * "[ Prerequisite Status: FAILED, Prerequisite output: xxxxxx]" (for failure) format.
         * @return  -  the formatted string
         */
        @Override
       public  String toString()
        {
            StringBuffer buff = new StringBuffer ();
            String statusStr = "";
            if (status == PASSED)
                statusStr = "PASSED";
            else if (status == FAILED)
                statusStr = "FAILED";
            else if (status == NOT_EXECUTED)
                statusStr = "NOT ATTEMPTED (serious failure)";
            // Output examples are "[ Prerequisite Status: PASSED]\n" and, for FAILED with result
            // x, "[ Prerequisite Status: FAILED, Prerequisite output: x]\n". A code outside 0 to 2
            // prints an empty status.
            buff.append ("[ Prerequisite Status: "+statusStr);
            // The placeholder is stored back into the field, so after toString getResult returns
            // "\"n/a\"" instead of null or "".
            if (result == null || result.equals(""))
                result = "\"n/a\"";
            if (status != PASSED)
                buff.append (", Prerequisite output: "+result);
            buff.append ("]\n");
            return buff.toString ();
        }
        /**
         * This method is just for package usage 
         * @param mixedResult  -  an string, which is aggregated output from pre-requisites which were combined into one.
         */
        protected void setResult (String mixedResult)
        {
            this.result = mixedResult;
        }
        /**
         * Returns the revelent message for either success or failure or empty.
         * @return The output of the pre-requisite
         */
        public String getResult ()
        {
            return result;
        }
        /**
         * Returns the integer corresponding to constant, among PASSED, FAIED, NOT_EXECUTED.
         * @return  -  the status
         */
        public int getStatusCode ()
        {
            return status;
        }
        /**
         * This method is just for package usage 
         * @param val  -  the integer corresponding to status
         */
        protected void setStatusCode (int val) 
        {
            status = val;
        }
    }

    /**
     * Internal details are connected to this OPatchContext, which is logically a representation of a primary opatch session.
     */
    private OPatchContext context=null;
    /**
     * An empty string means no log file is recorded. Each apply, rollback and prereq call resets
     * it at its start.
     */
    private String lastTargetExeLogFile = "";
    /**
     * Default constructor is made private.
     */
    private OPatchTarget () 
    {
        
    }

    /**
     * The snowball patching mode
     */
    private OPatchSnowballPatchingMode mode = null;
    public OPatchSnowballPatchingMode getMode()
    {
        return mode;
    }
    /**
     * This constructor is to instantiate an object. To create an OPatchTarget object apt values must
     * be passed in an OPatchContext object.
     * A typical piece of code for creating an OPatchTarget object is shown below:
     * <code>
     * <pre>
     * OPatchContext oContext = new OPatchContext("C:\Oracle\oracleHome1");
     * OPatchTarget target = new OPatchTarget(oContext);
     * </pre>
     * </code>
     * @param opatchContext  - an OPatchContext object which holds complete context of a session
     */
    public  OPatchTarget (OPatchContext opatchContext) throws OPatchException
    {
        // The class-level lock makes the check and the set of isTargetInitialized one atomic step
        // across threads, so only one caller can get through.
        synchronized (OPatchTarget.class)
        {
        if (opatchContext == null)
            throw new OPatchException ("Argument OPatchContext <opatchContext> cannot be null.");
        // Nothing in this class ever clears isTargetInitialized. A second OPatchTarget in the same
        // JVM is refused, even for a different Oracle Home.
        if (isTargetInitialized)
            throw new OPatchException ("The target is already initialized for this context \""+opatchContext.getOracleHome ()+"\". Please reuse the same.");
        context = opatchContext; 
        String oracleHomePath = context.getOracleHome ();
        // Patch storage is set up first because getWorkSheet builds its default path from the
        // patch storage directory.
        OPatchEnv.setupPatchStorage(oracleHomePath);
        boolean isCustom = false;
        if (OPatchEnv.getCustomLogDir () != null && !OPatchEnv.getCustomLogDir ().equals (""))
        {
            isCustom = true;
        }
        String workSheetPath = "";
        try
        {
            // With a writable Oracle Home the worksheet file is created now, and any failure
            // aborts construction. A read-only Oracle Home is accepted only when a custom log
            // directory is set, because getWorkSheet then writes under that directory instead.
            if (OPatchEnv.getOhWritePermission ())
            {
                try
                {
                    workSheetPath = getWorkSheet(oracleHomePath);
                    SystemCall.createNewFile(workSheetPath);    
                }
                catch (Exception e)
                {
                    OPatchException oe = new OPatchException ("Not able to create temporary file \""+workSheetPath);
                    oe.setStackTrace (e.getStackTrace ());
                    throw oe;
                }
            }
            else
            {
                if (! isCustom)
                    throw new OPatchException ("This is a read-only Oracle Home. Please set custom scratch "+
                                                    "working directory and re-try");
            }
        }
        finally
        {
            // The flag is set in a finally block, so it becomes true even when this constructor
            // throws. A failed construction therefore still blocks every later construction in the
            // same JVM.
            isTargetInitialized = true;
        }
        }
    }
    /**
     * This API support both homogeneous and heterogeneous files. Finds latest version 
     * For each child in fileVersionMap. Set the message to value if problem is encountered.
     * @param fileVersionMap  -  Map from child file to its latest version (out param) 
     */
    public void getFileVersions(HashMap<String,String> fileVersionMap)
    {
        String oh = this.getContext().getOracleHome();
        // The prereq result location must point at <OH>/inventory/oneoffs before fv_oh.txt is
        // looked up, because the cache path below is built from it.
        OPatchEnv.setPrereqResult(OPatchTarget.getPrereqResultFileLoc(oh));
        boolean fvExist = ProcessFileVersions.existFvOh(oh);
        Map<String, String> ohMap = new HashMap<String, String>();
        String logFile = "";
        lastTargetExeLogFile = "";
        // Cached path, reading fv_oh.txt. Only files the caller already put in fileVersionMap are
        // updated, and cached files that were not requested are ignored. A requested file missing
        // from the cache keeps whatever value the caller supplied.
        if(fvExist)
        {
        	try
        	{
                logFile = OPatchUtils.initLogFile(oh);
    	        OPatchEnv.setLogFileLocationSpecified(true);
    	        OPatchEnv.setSpecifiedLogFileLocation(logFile);
    	        lastTargetExeLogFile = logFile;
        		OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: cached OH file/version file exists, parse the file into HashMap. \n");
        		NApplyDataSerializer serializer = new NApplyDataSerializer();
        		ohMap = serializer.deserializeFileVersion(OPatchEnv.getPrereqResult() + File.separator + "fv_oh.txt");
        		OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: Traverse OH file/version HashMap, update incoming fileVersionMap. \n");
        		Set keys = ohMap.keySet();
        		Iterator itr = keys.iterator();
        		while(itr.hasNext())
        		{
        			String fileName = (String)itr.next();
        			String fileVer = ohMap.get(fileName);
        			
        			if(fileVersionMap.containsKey(fileName))
                    {
                        String oldVersion = fileVersionMap.get(fileName);
                        // A negative result means the second argument is the greater version, so
                        // an entry is replaced only by a strictly newer version. An equal version
                        // leaves it unchanged.
                        int ret = OPatchSessionHelper.isGreaterDecimal(oldVersion, fileVer);
        		        if (ret < 0)
        		        {
                            // new version is newer
                            fileVersionMap.put(fileName, fileVer);
                        }
                    }
        		}
        	}
        	catch(Throwable t)
        	{
        		OLogger.printStackTrace(t);
        		// Any failure while reading or applying the cache, including an Error, switches
        		// over to the inventory scan below.
        		fvExist = false;
        	}
        	finally
            {
               // Release 'Opatch.log' file
               OPatchUtils.closeLogFile();
            }	
        }
        // Inventory path, used when there is no fv_oh.txt or reading it failed. Every requested
        // file is first reset to "", so versions the caller passed in are discarded here, unlike
        // in the cached path. After that, only snowball copy actions of installed patches can
        // raise a version.
        if(!fvExist)
        {
        	Set<String> filePaths = fileVersionMap.keySet();
            Iterator fileIter = filePaths.iterator();
            StringBuffer timeMsg;
            try
            {
            	logFile = OPatchUtils.initLogFile(oh);

                timeMsg = new StringBuffer ("Begin Load Inventory");
                OLogger.logTime(timeMsg);
            	OPatchEnv.setLogFileLocationSpecified(true);
            	OPatchEnv.setSpecifiedLogFileLocation(logFile);
            	lastTargetExeLogFile = logFile;
            	GenericInventory gc = this.getContext().getInventory();
            	OneOffEntry[] installedOneOffs = gc.getInstalledPatches();

            	/* Seed the map with empty versions for all requested files */
                while(fileIter.hasNext())
                {
                    String path = (String)fileIter.next();
                    // put on a key that already exists replaces only the value and is not a
                    // structural change, so it does not disturb the keySet iteration in progress.
                    fileVersionMap.put(path, "");
                    OLogger.debug("Input: "+path);
                }

                timeMsg = new StringBuffer ("End Load Inventory");
                OLogger.logTime(timeMsg);
                timeMsg = new StringBuffer ("Begin Search File Version");
                OLogger.logTime(timeMsg);
                
                for(OneOffEntry myOneOff: installedOneOffs)
            	{
                    PatchAction[] pa = myOneOff.getPatchActions();
                    for(PatchAction paIndiv : pa)
                    {
                        /* If copy Action find if the filename is 
                         * part of the query file list */	 
                        if(paIndiv instanceof CopyAction)
                        {
                        	CopyAction cp = (CopyAction) paIndiv;
                        	if(cp.isSnowBallCopyAction())
                        	{
                        		String fileName = cp.getFilename();
                                String fileVer = cp.getFileVersion();
                                String logMesg = "file="+fileName+";fileVer="+fileVer;
                                OLogger.debug(logMesg);
                                if(fileVersionMap.containsKey(fileName))
                                {
                                    String oldVersion = fileVersionMap.get(fileName);
                                    int ret = OPatchSessionHelper.isGreaterDecimal(oldVersion, fileVer);
                    		        if (ret < 0)
                    		        {
                                        // new version is newer
                                        fileVersionMap.put(fileName, fileVer);
                                    }
                                }
                        	}

                        }
                    }
            	}
            }
            catch(Throwable t)
            {
                fileIter = filePaths.iterator();
                while(fileIter.hasNext())
                {
                    String path = (String)fileIter.next();
                    if(fileVersionMap.get(path) == "")
                        fileVersionMap.put(path, null);
                }
                OLogger.logError("OPatchTarget::getFileVersions",
            	                new Object[] {"Can't get file version", t.getMessage()});
            	OLogger.printStackTrace(t);
            }
            finally
            {
                timeMsg = new StringBuffer ("Begin Search File Version");
                OLogger.logTime(timeMsg);
            	OPatchUtils.closeLogFile();
            }
        }
    }

    /**
     * <p>This method compares two versions supplied as two strings. Version string can be as follows: null, "", "strings of format "a.b" where a,b are numbers".</p>
     * <p>Any other format is rejected with an OPatchException.</p>
     * @param firstVersion -  a string representing version associated with a file/MANIFEST FILE like "" or <null> or "strings of form a.b"
     * @param secondVersion -  another string representing version associated with a file/MANIFEST FILE like "" or <null> or "strings of form a.b" 
     * @return An integer, negative if secondVersion is greater.
     * @throws OPatchException
     */
    public static int compareFileVersions (String firstVersion, String secondVersion) throws OPatchException
    {
        // Pattern.matches must match the whole string. Accepted inputs are null, "" and
        // digits.digits such as "12.3" or "10.05". "1", "1.2.3" and "v1.2" are rejected.
        if (firstVersion != null && !Pattern.matches ("^\\d+[.]\\d+|^$", firstVersion))
        {
            throw new OPatchException ("Invalid version "+firstVersion);
        }
        if (secondVersion != null && !Pattern.matches ("^\\d+[.]\\d+|^$", secondVersion))
        {
            throw new OPatchException ("Invalid version "+secondVersion);
        }
        // Negative when secondVersion is the greater version.
        return OPatchSessionHelper.isGreaterDecimal(firstVersion, secondVersion);
    }
    /**
     * This API is to get the latest set of patches, already installed in Oracle Home, which
     * could be rolled back to aid in apply of patches given on the command line. This API returns
     * empty array when there is no conflict.
     * @return an array of OPatchPatch object which are to be rolled back
     * @see oracle.opatch.opatchsdk.OPatchPatch
     */
    public synchronized OPatchPatch[] getPatchesToRollbackOnConflict()
    {
        // No computed rollback-on-conflict list is reported as an empty array, never null.
        OneOffEntry[] oneoff = OPatchEnv.getOneOffToRoll();
        if (oneoff == null)
            return new OPatchPatch[0];
        OPatchPatch[] op = new OPatchPatch[oneoff.length];
        for (int i=0;i<oneoff.length;i++)
        {
            op[i] = new OPatchPatch(oneoff[i]);
            // Each wrapper is tied to this Oracle Home. getChecksum(String, OPatchPatch) treats a
            // patch with an empty Oracle Home as not installed.
            op[i].setOracleHome(this.context.getOracleHome());
        }
        return op;
    }
    /**
     * This routine is for package usage only
     * @param oracleHomePath  -  the Oracle Home Path of which Work Sheet Path is required
     * @return String containing work sheet location
     */
    protected static String getWorkSheet (String oracleHomePath)
    {
        // Default location is <patch storage>/SDKWork.txt. With a custom log directory it becomes
        // <custom log dir>/opatch/SDKWork.txt. The directory is created if missing, and a failure
        // to create it only shows up when the file is written.
        StringBuffer buff = new StringBuffer (OPatchEnv.getPatchStorageDirectoryPath(oracleHomePath));
        // Use the custom log directory if users set it
        if (OPatchEnv.getCustomLogDir () != null && !OPatchEnv.getCustomLogDir ().equals (""))
        {
            buff.setLength (0);
            buff.append (OPatchEnv.getCustomLogDir ());
            buff.append (File.separator);
            buff.append ("opatch");
        }
        File workSheetFile = new File(buff.toString());
        if (!workSheetFile.exists())
            workSheetFile.mkdirs();
        buff.append (File.separator);
        buff.append (WORK_FILE);
        return buff.toString();
    }
    /**
     * Returns <OH>/inventory/oneoffs, the directory this class uses for its cached files
     * fv_oh.txt, prereq_result.txt, pi_noOps.txt and do_backup.txt.
     */
    public static String getPrereqResultFileLoc (String oracleHomePath)
    {
        StringBuffer buff = new StringBuffer (oracleHomePath);
        buff.append (File.separator);
        buff.append ("inventory");
        buff.append (File.separator);
        buff.append ("oneoffs");
        return buff.toString();
    }
    /**
     * This API is to get the file location of comps.xml.
     * @return comps.xml location
     */
 
    protected static String getCompsXMLLoc (String oracleHomePath)
    {
    	
        // Returns <OH>/inventory/ContentsXML/comps.xml.
        StringBuffer buff = new StringBuffer (oracleHomePath);
        buff.append (File.separator);
        buff.append ("inventory");
        buff.append (File.separator);
        buff.append ("ContentsXML");
        buff.append (File.separator);
        buff.append ("comps.xml");
        return buff.toString();
    }
    
    /**
     * This API is to get all the installed patches that can affect the file specified by the offset.
     * @param offset  -  the file under consideration
     * @return An array of OPatchPatch objects that are installed that modify/influence the file under consideration.
     * @throws OPatchException 
     */

    public synchronized OPatchPatch[] getInstalledPatches (String offset) throws OPatchException
    {
        // Active and inactive installed patches are both searched.
        OPatchPatch[] installedPatches = context.getInstalledActivePatches();
        OPatchPatch[] inactivePatches = context.getInstalledInactivePatches();
        ArrayList allPatches = new ArrayList ();
        for (int i=0;i<installedPatches.length;i++)
        {
            allPatches.add (installedPatches[i]);
        }
        for (int i=0;i<inactivePatches.length;i++)
        {
            allPatches.add (inactivePatches[i]);
        }
        
        OPatchPatch[] allPatchesArr = new OPatchPatch[allPatches.size ()];
        allPatches.toArray(allPatchesArr);
        ArrayList touchedPatches = new ArrayList ();
        for (int i=0;i< allPatchesArr.length;i++)
        {
            if (isFilePatched (allPatchesArr[i], offset))
            {
                touchedPatches.add (allPatchesArr[i]);
            }
        }
        OPatchPatch[] touchedPatchArr = new OPatchPatch[touchedPatches.size ()];
        touchedPatches.toArray (touchedPatchArr);
        // The sort order of OPatchPatch is what getChecksum(String, boolean) and getFileStream
        // rely on. Both treat index 0 as the latest patch touching the file, and index i-1 as the
        // patch applied right after index i.
        Arrays.sort (touchedPatchArr);
        return touchedPatchArr;
    }
    
    private boolean isFilePatched (OPatchPatch patch, String offset)
    {
        try
        {
            OPatchAction[] oc = patch.getActions ();
            for (int i=0;i<oc.length;i++)
            {
                if (oc[i] instanceof OPatchCopyAction)
                {
                    OPatchCopyAction oca = (OPatchCopyAction)oc[i];
                    String relativeFilePath = oca.getRelativeChildPath ();
                    // Offsets are compared through compareFileOffsets relative to the Oracle Home,
                    // not as plain strings.
                    if (OPatchUtils.compareFileOffsets (offset, relativeFilePath, context.getOracleHome ()))
                        return true;
                }
            }
        }
        catch (OPatchException e)
        {
            e.printStackTrace ();
        }
        return false;
    }
    
    /**
     * This API is to get the checksum of the file specified by 'offset' as it is found in the Oracle Home. Note that   
     * the file must exist and must not be a directory, otherwise, a checksum of above mentioned 
     * constant "UNDEFINED_CHECKSUM" is returned. This API calculates the check sum when argument 'fromInventory' is false. When 'fromInventory' is true, then this API picks up the value of checksum recorded for the latest installed patch that touches the file. No new on the fly calculations are attempted in that case.
     * @param offset          -  the child of the 'Oracle Home' to be verified.
     * @param fromInventory   -  when true attempt to pick up value from inventory cache, false means calculate on the fly.
     * @return String         -  The checksum as cached in OPatch or "UNDEFINED_CHECKSUM" found out in the Oracle Home or
     *                           if the file does not exist or is a directory.
     * @throws OPatchException - Occurs when there is a problem with either computation of the checksum, both cached or on the fly.
     */
    public synchronized String getChecksum (String offset, boolean fromInventory) throws OPatchException
    {
        String finalChecksum = UNDEFINED_CHECKSUM;
        try
        {
            // Check if the given offset file exists or not
            StringBuffer path = new StringBuffer (context.getOracleHome ());
            path.append (File.separator);
            path.append (offset);
            File f = new File (path.toString ());
            // A missing file or a directory yields UNDEFINED_CHECKSUM before either the inventory
            // or the disk is consulted.
            boolean check = !f.exists () || (f.exists () && f.isDirectory ());
            if (check)
                return UNDEFINED_CHECKSUM;

            // Not from inventory: compute the checksum by reading the file from disk.
            if (!fromInventory)
                return getChecksum (f.getAbsolutePath ());

            // Otherwise the checksums present in the inventory are to be read
            OPatchPatch[] installPatches = getInstalledPatches (offset);
            // No installed patch touches the file, so nothing is cached for it.
            if (installPatches.length == 0)
                return UNDEFINED_CHECKSUM;
            // Only the latest patch's checksum list is searched. If that patch recorded no
            // checksum for this file, the result stays UNDEFINED_CHECKSUM, even when an older
            // patch did record one.
            OPatchPatch latestPatch = installPatches [0];
            ChecksumEntity[] cke = latestPatch.getChecksumList ();
            // Both sides are reduced to canonical paths, so different spellings of the same file,
            // for example with ".." segments, still compare equal.
            String canPath = f.getCanonicalPath ();
            for (int i=0;i<cke.length;i++)
            {
                String computeFilePath = cke[i].getComputeFilePath ();
                File fcompute = new File (computeFilePath);
                String computeCanPath = fcompute.getCanonicalPath ();
                if (canPath.equals (computeCanPath))
                {
                    finalChecksum = cke[i].getChecksum ();
                    break;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including an I/O error from canonical path resolution, is rewrapped as
            // an OPatchException that keeps the original stack trace.
            OPatchException oe = new OPatchException (e.getMessage ());
            oe.setStackTrace (e.getStackTrace ());
            throw oe;
        }
        return finalChecksum;
    }

    /**
     * This API is to calculate checksum for a given file.
     * The file must exist and must not be a directory.
     * Otherwise, a checksum of above mentioned constant
     * "UNDEFINED_CHECKSUM" is returned.
     *
     * @param absoluteFileName the absolute path of file to be verified.
     * @return String  The calculated checksum or "UNDEFINED_CHECKSUM"
     *                 if the file does not exist or is a directory.
     * @throws OPatchException - Occurs when there is a problem with
     *                           computation of the checksum
     */
    public static String getChecksum(String absoluteFileName) throws OPatchException
    {   
        String checksum = "";
        try
        {
            // Check if the given file exists or not
            File f = new File (absoluteFileName);
            // Same rule as the offset-based variant: a missing file or a directory gives
            // UNDEFINED_CHECKSUM without reading anything.
            boolean check = !f.exists () || (f.exists () && f.isDirectory ());
            if (check)
            {
                return UNDEFINED_CHECKSUM;
            }

            // Get value of checksum found on the fly i.e. by reading the file from disk.
            checksum = OPatchSessionHelper.computeChecksum(absoluteFileName);
            
        }
        catch (Exception e)
        {
            OPatchException oe = new OPatchException (e.getMessage ());
            oe.setStackTrace (e.getStackTrace ());
            throw oe;
        }
        return checksum;
    }

    /**
     * This API is to get the checksum of the relative file path as it is found in the Oracle Home Inventory that 
     * is specific to the patch installed.
     * @param fileOffset the offset of the file for which the checksum values will be looked for
     * @param patch      the OPatchPatch object in the Oracle Home Inventory that makes the request object for the checksum.
     * @return String The checksum that is stored as per the inventory based on patch specified or "UNDEFINED_CHECKSUM".
     * @throws OPatchException Occurs for any problem related to reading of the checksums or when the patch is not installed
     * @see oracle.opatch.ChecksumEntity
     */
    public synchronized String getChecksum (String fileOffset, OPatchPatch patch) throws OPatchException
    {
        String finalChecksum = UNDEFINED_CHECKSUM;
        try
        {
            String oh = patch.getOracleHome ();
            // A patch with no Oracle Home set is refused as not installed.
            if (oh == null || oh.equals (""))
                throw new OPatchException ("The given OPatchPatch object is not an installed patch.");
            ChecksumEntity[] cke = patch.getChecksumList ();
            // Check if the given offset file exists or not
            StringBuffer path = new StringBuffer (context.getOracleHome ());
            path.append (File.separator);
            path.append (fileOffset);
            File f = new File (path.toString ());
            boolean check = !f.exists () || (f.exists () && f.isDirectory ());
            if (check)
                return UNDEFINED_CHECKSUM;
            String canPath = f.getCanonicalPath ();
            for (int i=0;i< cke.length;i++)
            {
                String computeFilePath = cke[i].getComputeFilePath ();
                File fcompute = new File (computeFilePath);
                String computeCanPath = fcompute.getCanonicalPath ();
                if (canPath.equals (computeCanPath))
                {
                    finalChecksum = cke[i].getChecksum ();
                    break;
                }
            }
        }
        catch (Exception e)
        {
            OPatchException oe = new OPatchException (e.getMessage ());
            oe.setStackTrace (e.getStackTrace ());
            throw oe;
        }
        return finalChecksum;
    }
    /**
     * This API is to get all the installed patches that can affect the file specified by the fileOffset with the given patchID.
     * @param fileOffset - the specified file offset
     * @param patchID    - the specified patch ID
     * @return An array of OPatchPatch objects that are installed that modify/influence the file under consideration.
     * @throws OPatchException 
     */
    public synchronized OPatchPatch[] getInstalledPatches(String fileOffset, String patchID) throws OPatchException
    {
    	OPatchPatch[] op = getInstalledPatches(fileOffset);
    	ArrayList filteredPatches = new ArrayList();
    	for(int i=0;i<op.length;i++)
    	{
    		// Exact string match on the patch id. The filtered array is sorted again, so it keeps
    		// the newest-first order.
    		if(op[i].getPatchId().equals(patchID))
    		{
    			filteredPatches.add(op[i]);
    		}
    	}
    	//Convert filteredPatches (ArrayList) into array newOP (OPatchPatch)
    	OPatchPatch[] newOP = new OPatchPatch[filteredPatches.size()];
    	filteredPatches.toArray(newOP);
    	Arrays.sort(newOP);
    	return newOP;
    }
    /**
     * This API is to get all the installed patches that can affect the file specified by the fileOffset with the given patchID and Language.
     * <p></p>
     * @param fileOffset the specified file offset
     * @param patchID    the specified patch ID
     * @param language   the language which can be null or empty for backward compatibility if no language is specified, then
     *                   all the installed patches will be considered for the given patchID.
     * @return An array of OPatchPatch objects that are installed that modify/influence the file under consideration.
     * @throws OPatchException 
     */
    public synchronized OPatchPatch[] getInstalledPatches(String fileOffset, String patchID, String language) throws OPatchException
    {
        OPatchPatch[] patches = getInstalledPatches (fileOffset);
        // A null language is treated as "", which means any language for the given patch id.
        if (language == null)
            language = "";
        ArrayList langPatches = new ArrayList ();
        for (int i=0;i<patches.length;i++)
        {
            Locale langLocale =  patches[i].getPatchLanguage ();
            // Languages are compared through their language codes, with an exact string match.
            String lang = OPatchPatchLanguage.getLanguageCode (langLocale);
            if (! language.equals (""))
            {
                if (patchID.equals (patches[i].getPatchId ()) 
                        && language.equals (lang))
                {
                    langPatches.add (patches[i]);
                }
            }
            else
            {
                if (patchID.equals (patches[i].getPatchId ()))
                {
                    langPatches.add (patches[i]);
                }
            }
        }
        // The returned array keeps the order of getInstalledPatches and is not sorted again here.
        if (langPatches.size () == 0)
            return new OPatchPatch[0];
        OPatchPatch[] langPatchArr = new OPatchPatch[langPatches.size ()];
        langPatches.toArray (langPatchArr);
        return langPatchArr;
    }
    
    /**
     * This API is to get the input stream to read the file that was the backup for the specified file 
     * by the fileOffset due to the apply of the given patch.
     * @param fileOffset- the specified file offset
     * @param patch     - OPatchPatch object
     * @return FileInputStream handle to the backupFile specified by fileOffset due to patch
     * @throws OPatchException Occurs when there is a problem related to fetching a file from within OPatch 
     * @throws OPatchBackupFileNotFoundException Occurs when a file is not found where it is supposed to exist 
     * or cannot be located within the Oracle Home.
     */
    public synchronized  FileInputStream getBackupFileStream (OPatchPatch patch, String fileOffset) throws 
        OPatchException, OPatchBackupFileNotFoundException
    {
        try
        {
            String oracleHomePath = context.getOracleHome ();
            String cookedPatchID = patch.getCookedPatchID ();
            OPatchAction[] oc = patch.getActions ();
            for (int j=0;j<oc.length;j++)
            {
                if (oc[j] instanceof OPatchCopyAction)
                {
                    OPatchCopyAction oca = (OPatchCopyAction)oc[j];
                    String relativeFilePath = oca.getRelativeChildPath ();
                    // The first copy action matching the offset decides which backup is used, and
                    // later matches are ignored.
                    if (OPatchUtils.compareFileOffsets (fileOffset, relativeFilePath, context.getOracleHome ()))
                    {
                        // The backup location is derived from the Oracle Home and the cooked patch
                        // id.
                        String backupFile = oca.getBackupRollbackPath (oracleHomePath, cookedPatchID);
                        File f = new File (backupFile);
                        if (!f.exists ())
                            throw new OPatchBackupFileNotFoundException ("BackupFile path \""+backupFile+"\" of patch \""+patch.getPatchId ()+"\" does not "+
                            "exist.");
                        if (!f.canRead ())
                            throw new OPatchException ("BackupFile path \""+backupFile+"\" of patch \""+patch.getPatchId ()+"\" cannot be "+
                            "read.");
                        FileInputStream fin = new FileInputStream (f);
                        return fin;
                    }
                }
            }
        }
        catch (OPatchBackupFileNotFoundException e)
        {
            throw e;
        }
        catch (IOException e)
        {
            OPatchException oe = new OPatchException (e.getMessage ());
            oe.setStackTrace (e.getStackTrace ());
            throw oe;
        }
        catch (Exception e)
        {
            OPatchException oe = new OPatchException (e.getMessage ());
            oe.setStackTrace (e.getStackTrace ());
            throw oe;
        }
        // Reached when the patch has no copy action for the offset.
        String msg = "Not able to find backup file for the input OPatchPatch object and the file offset.";
        throw new OPatchException (msg);
    }

    /**
     * This API is to get the input stream to read the file as it exists in the Oracle Home as a result of 
     * apply of patches in the Inventory. If the given patch is the latest patch that affects the file then the 
     * input stream points to the patched file in the Oracle Home, otherwise to the backup made by the next patch.
     *
     * @param patch OPatchPatch object whose application on the Oracle Home ensures that the returned stream points to 
     * a file, as present in the Oracle Home, on which this patch was applied and not possibly anything after that.
     *
     * @param offset the specified file offset
     * @return FileInputStream stream to read the file as it exists in the Oracle Home as a result of apply of patches. 
     * @throws OPatchException Occurs when there is a problem with either the API that provides the PatchedFileStream, which is comprised of 
     * the backup file stream of next level patch or the patched file in OH itself.
     */
    public synchronized  FileInputStream getFileStream (OPatchPatch patch, String offset) throws OPatchException
    {
        try
        {
            // Get all patches for specified fileOffset from inventory
            OPatchPatch patches[] = getInstalledPatches (offset);
            for (int i=0;i<patches.length;i++)
            {
                // If input OPatchPatch object is the latest patch that modifies specified file
                if (patch.equals (patches[i]))
                {
                    if (i==0)
                    {
                        // Return patched file as it is the latest.
                        StringBuffer path = new StringBuffer (context.getOracleHome ());
                        path.append (File.separator);
                        path.append (offset);
                        File f = new File (path.toString ());
                        f = f.getCanonicalFile ();
                        if (!f.exists ())
                        {
                            System.out.println ("Patched file does not exist");
                            // When the latest patch is asked for and the file is gone from the
                            // Oracle Home, the result is null rather than an exception, so callers
                            // must handle null.
                            return null;
                        }
                        if (f.exists () && !f.canRead ())
                            throw new OPatchException ("Patched file path \""+path.toString ()+
                            "\" of patch \""+patch.getPatchId ()+"\" does not "+
                            "exist (or) cannot be read.");
                        FileInputStream fin = new FileInputStream (f);
                        return fin;
                    }
                    else
                    {
                        // Return backed up file due to previous to this patch
                        OPatchPatch previousPatch = patches[i-1];
                        return  getBackupFileStream (previousPatch, offset);
                    }   
                }
            }
        }
        catch (IOException e)
        {
            OPatchException oe = new OPatchException (e.getMessage ());
            oe.setStackTrace (e.getStackTrace ());
            throw oe;
        }
        catch (OPatchException e)
        {
            throw e;    
        }
        // Reached when the patch is not among the installed patches that touch the offset.
        String msg = "Not able to find patched file for the input OPatchPatch object and the file offset.";
        throw new OPatchException (msg);
    }

    /**
     * This API is to know whether given patch is applied or not in this Oracle Home.
     * This API uses Inventory based logic.
     * @param patch  an OPatchPatch object
     * @return boolean  -  true indicates the Patch is applied in this Oracle Home, false otherwise.
     */
    public synchronized boolean isPatchApplied (OPatchPatch patch)
    {
        try
        {
            // The returned value is not used. If this call throws an OPatchException, the method
            // answers false.
            patch.getUniquePatchIdentifier ();
            OPatchPatch[] installedPatches = getContext().getInstalledActivePatches ();
            OPatchPatch[] inactivePatches = getContext().getInstalledInactivePatches ();
            for (int i=0;i<installedPatches.length;i++)
            {
                if (patch.equals (installedPatches[i]))
                    return true;
            }   
            for (int i=0;i<inactivePatches.length;i++)
            {
                if (patch.equals (inactivePatches[i]))
                    return true;
            }   
        }
        catch (OPatchException e)
        {
            e.printStackTrace ();
        }
        return false;
    }
    /**
     * This API is to know and get the possible actions of OPatchPatch object, which can be possibly applied on this Oracle Home. 
     * This API is to test whether a patch is applicable on another Oracle Home of similar type. Therefore, this API will output actions that 
     * will possibly be applied on this Oracle Home. However, how such actions work cannot be guaranteed by this API. 
     * @param patch  an OPatchPatch object
     * @return OPatchAction[] The array of actions of the given OPatchPatch that can possibly be applied on this Oracle Home
     * @throws OPatchException If any exception occurs
     * @see oracle.opatch.opatchsdk.OPatchTarget#cleanupPatchStorage
     */
    
    public synchronized OPatchAction[] getActionsThatCouldBeApplied (OPatchPatch patch) throws OPatchException
    {
        Vector validActions = new Vector ();
        Vector finalActions = new Vector ();
        try
        {
            // Installed patches are refused. The nested isPatchApplied call reuses the monitor
            // this thread already holds.
            if (isPatchApplied (patch))
                throw new OPatchException ("This API cannot be used for an installed patch. The input patch is already installed in the Oracle Home.");
            PatchObject po = patch.po;
            Vector includedPC = new Vector ();
            // includedPC is filled with the patch components that checkComponents accepts for this
            // Oracle Home, and only the actions of those components are collected.
            PrereqAPI.checkComponents (this.getOracleHome (), po, includedPC);
            for (int i=0;i<includedPC.size();i++)
            {
                PatchComponent validPC = (PatchComponent) includedPC.get (i);
                OPatchComponent oPC = new OPatchComponent (validPC);
                OPatchAction[] oa = patch.getActions (oPC);
                for (int j=0;j<oa.length;j++)
                    validActions.add (oa[j]);
            }
            HashMap<String,String> ohMap = new HashMap<String,String>();
            boolean fvExist;

            OPatchEnv.setPrereqResult(OPatchTarget.getPrereqResultFileLoc(this.getOracleHome()));
            fvExist = ProcessFileVersions.existFvOh(this.getOracleHome());
            
            // When fv_oh.txt exists, versions are checked against that cache. If reading it fails,
            // the code falls back to a map built from the live inventory below.
            if(fvExist)
            {
            	try
            	{
            		NApplyDataSerializer serializer = new NApplyDataSerializer();
                    ohMap = new HashMap<String,String>(serializer.deserializeFileVersion(OPatchEnv.getPrereqResult() + File.separator + "fv_oh.txt"));
            		
                    // Snowball patches keep only the copy actions that pass the file version check
                    if(patch.getPatchType()== OPatchPatchType.SNOWBALL)
                    {                      
                        for(int i=0;i<validActions.size();i++)
                        {
                            OPatchAction act =  (OPatchAction)(validActions.get(i));
                            if(act instanceof OPatchCopyAction)
                            {
                                OPatchCopyAction copyAct = (OPatchCopyAction)act;
                                // A snowball copy action is kept only when it passes the file
                                // version check against the map.
                                if(PrereqAPI.checkFileVersion(this.getOracleHome(), copyAct.getCopyAction(),ohMap))
                                    finalActions.add(act);
                            }
                        }
                    }
            	}
            	catch(Exception e)
                {
            		e.printStackTrace();
            		fvExist = false;
                }
            }
            
            if(!fvExist)
            {
                Map<CopyAction, String> m = PrereqAPI.getCopyActionMap(this.getOracleHome());
                // Snowball patches keep only the copy actions that pass the file version check
                if(patch.getPatchType()== OPatchPatchType.SNOWBALL)
                {
                    for(int i=0;i<validActions.size();i++)
                    {
                        OPatchAction act =  (OPatchAction)(validActions.get(i));
                        if(act instanceof OPatchCopyAction)
                        {
                            OPatchCopyAction copyAct = (OPatchCopyAction)act;
                            if(PrereqAPI.checkFileVersion(this.getOracleHome(), copyAct.getCopyAction(),m))
                                finalActions.add(act);
                        }
                    }
                }
            }
            // Other patches keep all the actions of their accepted components
            if(patch.getPatchType()!= OPatchPatchType.SNOWBALL)
                finalActions.addAll(validActions);
                    
        }
        catch (Throwable e)
        {
            // Any Throwable, including an Error, reaches the caller as an OPatchException.
            OPatchException oe = new OPatchException (e.getMessage ());
            oe.setStackTrace (e.getStackTrace ());
            throw oe;
        }
        finally
        {
            // Unlock the Oracle Home after the read operation, whether it succeeded or not
            String oracleHomePath = this.context.getOracleHome (); 
            try
            {   
                if (!oracleHomePath.equals (""))
                    OPatchUtils.unlockHome (oracleHomePath);
            }
            catch(Throwable t)
            {
                String errorMsg = "OPatch failed to unlock the Oracle Home \""+oracleHomePath+"\""+
                                  "after read operation by API "+"\"getActionsThatCouldBeApplied\"";
                OPatchException oe = new OPatchException(errorMsg);
                oe.setStackTrace(t.getStackTrace ());
                throw oe;
            }
        }
        OPatchAction[] finalAct = new OPatchAction[finalActions.size ()];
        finalActions.toArray (finalAct);
        return finalAct;
    }
    /**
     * This API is used to clean up the patch storage area for this Oracle Home. Patch storage area stores information related to patches installed and more. 
     * When requested, directories in the patch storage area that do not belong to an installed patch are removed.
     * @param  cleanupRollbackArea when true, the patch storage directories of all patches which are not in Inventory are cleaned up
     * @exception oracle.opatch.OPatchException when there is a problem in cleaning up the patch storage area
     */
    public synchronized void cleanupPatchStorage (boolean cleanupRollbackArea) throws OPatchException
    {
        GenericInventory gc = null;
        try
        {
            OPatchContext oc = getContext();
            String oh = getOracleHome();
            gc = oc.getInventory();
            // Console output and ACL messages are silenced for the cleanup. Console output is
            // re-enabled in finally.
            OPatchUtils.disableConsoleOutput(); 
            OPatchACL.setSilent (oc,true);
            // OUSession.cleanup runs whether or not cleanupRollbackArea is set.
            OUSession.cleanup(oh);
            if (cleanupRollbackArea)
            {
                OPatchPatch[] activePatches = oc.getInstalledActivePatches();
                OPatchPatch[] inactivePatches = oc.getInstalledInactivePatches();
                OPatchPatch[] allPatches = new OPatchPatch[(activePatches != null?activePatches.length:0)+
                                                           (inactivePatches != null?inactivePatches.length:0)];
                for (int i=0;i<activePatches.length;i++)
                    allPatches[i]= activePatches[i];
                // Inactive patches fill the array from the end backwards. The order does not
                // matter because the array is used only as a keep-set. Example: 3 active and 2
                // inactive give length 5, with active at 0 to 2, inactive[0] at 4 and inactive[1]
                // at 3.
                for(int i=0;i<inactivePatches.length;i++)
                    allPatches[allPatches.length-i-1]= inactivePatches[i];
                // Now delete all the patches in patch storage not in this list
                File f = new File(OPatchEnv.getPatchStorageDirectoryPath(oh));
                String[] elements = f.list();
                List allDirs = new ArrayList();
                List noDeleteDirs = new ArrayList();
                String patchStorageDir = OPatchEnv.getPatchStorageDirectoryPath(oh);
                // Only directories are candidates for deletion. Plain files in patch storage are
                // never removed.
                for(int i=0;i<elements.length;i++)
                {
                   String dirPath = patchStorageDir+File.separator+elements[i];
                   File fDir = new File (dirPath);
                   if (fDir.isDirectory ())
                       allDirs.add (dirPath);
                }
                for(int i=0;i<allPatches.length;i++)
                {
                    String cookedPatchID = allPatches[i].getCookedPatchID ();
                    String dirPath = patchStorageDir+File.separator+cookedPatchID;
                    noDeleteDirs.add(dirPath);
                }
                // removeAll compares path strings exactly. Both sides are joined as storage path +
                // separator + name, so a directory is kept only when its name equals an installed
                // patch's cooked id.
                allDirs.removeAll(noDeleteDirs);
                for (int i=0;i<allDirs.size();i++)
                {
                    String dirToDelete = (String)allDirs.get(i);
                    OPatchSessionHelper.deleteRecurse(dirToDelete);
                }
            }
        }
        catch(IllegalAccessException e)
        {
            throw new OPatchException(e.getMessage());
        }
        catch (OPatchException e)
        {
            throw e;
        }
        finally
        {
            // The inventory is released and console output restored even when cleanup fails.
            getContext().releaseInventory(gc);
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This API is to apply the single OPatchPatch object on the Oracle Home, which is wrapped by this OPatchTarget. Patch must be pre-checked for application before.
     * @param patch  an OPatchPatch object
     * @exception oracle.opatch.OPatchException when there is a problem in installing a patch
     * @see oracle.opatch.opatchsdk.OPatchTarget#cleanupPatchStorage 
     */
    public synchronized void apply (OPatchPatch patch) throws OPatchException
    {
        try
        {
            // Global session state left by an earlier call is cleared before the run:
            // user-supplied ids, the patch base directory and the rollback-on-conflict list.
            // Afterwards, getPatchesToRollbackOnConflict reflects only this session.
            OPatchACL.setUserSuppliedPatchIDs(this, new String[0]);
            OUSession.resetPHBaseDir();
            OPatchEnv.setOneOffToRoll (new OneOffEntry[0]);
            StringBuffer cmdOptionStr = new StringBuffer("");
            if (patch == null)
            {
                throw new OPatchException("Input OPatchPatch cannot be null. Please have a proper OPatchPatch object.");
            }
            // The command line becomes "<patch location> <other context args>".
            cmdOptionStr.append(patch.getPatchLocation());
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            lastTargetExeLogFile = "";
            // The copy-version map is cleared before the run and rebuilt from the Oracle Home
            // afterwards, whether or not the run succeeded. A failure to rebuild it is swallowed
            // so it never hides the outcome of the apply.
            OPatchDeployAction.resetCopyVerHashMap();
            try
            {
                OPatchSDK.apply (this.getOracleHome(),cmdOptionStr.toString());
            }
            finally
            {
                try
                {
                    OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
                }
                catch(OPatchException e)
                {
                }
            }
        }
        catch(Exception e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }
        catch(Throwable e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }

    }
    /**
     * This API is to rollback the patch from the Oracle Home, which is wrapped by this OPatchTarget. Patch must be pre-checked for rollback before.
     * @param patch  an OPatchPatch object
     * @exception oracle.opatch.OPatchException when there is a problem in rollback of a patch
     * @see oracle.opatch.opatchsdk.OPatchTarget#cleanupPatchStorage 
     */
    public synchronized void rollback (OPatchPatch patch) throws OPatchException
    {
        try
        {
            StringBuffer cmdOptionStr = new StringBuffer("");
            if(patch == null)
            {
                throw new OPatchException("Input OPatchPatch cannot be null. Please have a proper OPatchPatch object.");
            }
            // The command line becomes "-id <patch language id> <other context args>".
            cmdOptionStr.append(ID_OPTION);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(patch.getPatchLanguageId());
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            lastTargetExeLogFile = "";
            OPatchDeployAction.resetCopyVerHashMap();
            try
            {
                OPatchSDK.rollback(this.getOracleHome(),cmdOptionStr.toString());
            }
            finally
            {
                try
                {
                    OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
                }
                catch(OPatchException e)
                {
                }
            }
        }
        catch(Exception e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }
        catch(Throwable e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }

    }
    /**
     * This API is to apply an array of OPatchPatch objects to this Oracle Home, which is wrapped by OPatchTarget. Patches must be pre-checked for application before.
     * @param patches  an array of OPatchPatch objects, each of which represents
     * the patches that need to be installed in the Oracle Home 
     * @param skipConflict System default is false. It makes OPatch not to abort depending on conflict, subset issues. Not recommended to use.
     * @param forceConflict System default is false. It makes OPatch to apply patches even in the presence of current conflict. Not recommended to use.
     * @exception oracle.opatch.OPatchException when there is a problem in apply of patches
     * @see oracle.opatch.opatchsdk.OPatchTarget#cleanupPatchStorage 
     */
    public synchronized void NApply(OPatchPatch[] patches,boolean skipConflict,boolean forceConflict) throws OPatchException
    {
    	try
    	{
    		// Both flags true together is refused before either is set. The finally block clears
    		// both on the shared context even when NApply throws, so they affect this call only.
    		if((skipConflict)&&(forceConflict))
    		{
    			throw new OPatchException("OPatch does not allow 'skipConflict' & 'forceConflict' to be given together as 'true'.");
    		}
            if(skipConflict)
               (this.getContext()).skipConflict = true;  
            if(forceConflict)
               (this.getContext()).forceConflict = true;
            NApply(patches);

    	}
    	finally
    	{
    	  (this.getContext()).skipConflict = false; 
   	      (this.getContext()).forceConflict = false;
   	    }	
    }
    /**
     * This API is to apply an array of OPatchPatch objects to this Oracle Home, which is wrapped by OPatchTarget.Patches must be pre-checked for application before.
     * @param patches  an array of OPatchPatch objects, each of which represents
     * the patches that need to be installed in the Oracle Home 
     * @exception oracle.opatch.OPatchException when there is a problem in apply of patches
     * @see oracle.opatch.opatchsdk.OPatchTarget#cleanupPatchStorage 
     */
    public synchronized void NApply(OPatchPatch[] patches) throws OPatchException
    {
        try
        {
            OPatchACL.setUserSuppliedPatchIDs(this, new String[0]);
            OUSession.resetPHBaseDir();
            OPatchEnv.setOneOffToRoll (new OneOffEntry[0]);
            StringBuffer cmdOptionStr = new StringBuffer("");
            // The worksheet is overwritten on each call with one patch location per line and
            // handed over by "-phBaseFile". It is closed before OPatchSDK reads it.
            String workSheetLoc = getWorkSheet(this.getOracleHome());
            File wsObj = new File(workSheetLoc);
            FileWriter fw = new FileWriter(wsObj);
            PrintWriter pw = new PrintWriter(fw);
            for(int i=0;i<patches.length;i++)
            {
                String patchLocation = patches[i].getPatchLocation();
                pw.println(patchLocation);
            }
            pw.flush();
            fw.close();pw.close();
            cmdOptionStr.append (PATCH_BASE_FILE);
            cmdOptionStr.append (" ");
            cmdOptionStr.append(workSheetLoc);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            lastTargetExeLogFile = "";
            OPatchDeployAction.resetCopyVerHashMap();
            try
            {
                OPatchSDK.NApply(this.getOracleHome(),cmdOptionStr.toString());
            }
            finally
            {
                try
                {
                    OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
                }
                catch(OPatchException e)
                {
                }
            }
        }
        catch(Exception e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }
        catch(Throwable e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }

    }
    /**
     * This API is to rollback an array of OPatchPatch objects from this Oracle Home, which is wrapped by OPatchTarget. Patches must be pre-checked for rollback before.
     * @param patches  an array of OPatchPatch objects, each of which represents
     * the patches that need to be rolled back from the Oracle Home 
     * @exception oracle.opatch.OPatchException when there is a problem in rollback of patches
     * @see oracle.opatch.opatchsdk.OPatchTarget#cleanupPatchStorage 
     */
    public synchronized void NRollback(OPatchPatch[] patches) throws OPatchException
    {
        try
        {
            StringBuffer cmdOptionStr = new StringBuffer("");
            String workSheetLoc = getWorkSheet(this.getOracleHome());
            File wsObj = new File(workSheetLoc);
            FileWriter fw = new FileWriter(wsObj);
            PrintWriter pw = new PrintWriter(fw);
            for(int i=0;i<patches.length;i++)
            {
                // For rollback the worksheet holds one patch language id per line and is handed
                // over by "-idfile".
                String patchID = patches[i].getPatchLanguageId();
                pw.println(patchID);
            }
            pw.flush();
            fw.close();pw.close();
            cmdOptionStr.append(ID_FILE_OPTION);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(workSheetLoc);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            lastTargetExeLogFile = "";
            OPatchDeployAction.resetCopyVerHashMap();
            try
            {
                OPatchSDK.NRollback(this.getOracleHome(),cmdOptionStr.toString());
            }
            finally
            {
                try
                {
                    OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
                }
                catch(OPatchException e)
                {
                }
            }
        }
        catch(Exception e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }
        catch(Throwable e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }

    }
    /**
     * This API is to get the Log File associated with the last or currently executing session of apply/rollback/NApply/NRollback on this Oracle Home.
     * @return Log File of the last or currently executing session of apply/rollback/NApply/NRollback on this Oracle Home, or null if there is none
     * @see oracle.opatch.opatchsdk.OPatchTarget#cleanupPatchStorage 
     */
    public synchronized String getLastSessionLogFile()
    {
        // The log recorded by the last call on this target takes precedence. Otherwise the current
        // session log is returned, but only if it exists and is non-empty, and null otherwise.
        if(!lastTargetExeLogFile.equals(""))
            return lastTargetExeLogFile;
    	String defaultLogfileLocation =  OPatchSDK.getCurrentOPatchSessionLogFile(this.getOracleHome());
        if(defaultLogfileLocation == null)
            return null;
        File logfile =  new File(defaultLogfileLocation);
        if(!logfile.exists()||(logfile.length() == 0))
        	defaultLogfileLocation = null;
    	return defaultLogfileLocation;
    }
    /** 
     * Returns the Oracle Home path. Note that even this can be derived from OPatchContext object passed, but for convenience this is returned by the OPatchTarget object.
     * @return String corresponding to Oracle Home
     */
    public String getOracleHome()
    {
        return context.getOracleHome();
    }
    /**
     * Returns the String representation of this object, which is the String representation of the wrapped OPatchContext.
     * @return String representation of the wrapped OPatchContext
     */
    @Override
    public String toString()
    {
        return context.toString();
    }
    
    /**
     * Maps one PrereqResult onto StatusCheck codes. A null result gives NOT_EXECUTED, FAILED gives
     * FAILED, NOT_EXECUTED gives NOT_EXECUTED, and any other status gives PASSED. Every check
     * routed through here also releases the OUI lock on this Oracle Home afterwards.
     */
    private synchronized StatusCheck prereqResultToInt (PrereqResult pRes) 
    {
        int i = StatusCheck.PASSED; 
        if (pRes == null || pRes.getResult () == null)
            i = StatusCheck.NOT_EXECUTED;
        else if (pRes.getResult () == PrereqResult.ExecuteStatus.FAILED) 
            i = StatusCheck.FAILED; 
        else if(pRes.getResult()== PrereqResult.ExecuteStatus.NOT_EXECUTED) 
            i = StatusCheck.NOT_EXECUTED;
        
        // The lock is released after every single check, not once per prereq run. A failure to
        // release is only printed and does not change the status.
        OracleHomeInventory ohi = OracleHomeInventory.getSetOracleHomeInventory ();
        String ohp = this.getOracleHome();
        try
        {
            if (ohi != null)
                ohi.releaseOUILock (ohp);
        }
        catch (Throwable t)
        {
            t.printStackTrace ();
        }
        StatusCheck sc = new StatusCheck (i,pRes == null ? "" : pRes.toString ());
        return sc;
    }
    
    /**
     * Combines several PrereqResults into one StatusCheck, and FAILED outranks NOT_EXECUTED.
     * Unlike prereqResultToInt, a null entry or a null result counts as FAILED here. An empty list
     * gives NOT_EXECUTED. Examples: [PASSED, NOT_EXECUTED, FAILED] gives FAILED, [PASSED,
     * NOT_EXECUTED] gives NOT_EXECUTED, and [PASSED, PASSED] gives PASSED. The outputs of all
     * entries are concatenated in list order.
     */
    private synchronized StatusCheck prereqResultArrayListToInt (ArrayList resultsArray)
    {
        Iterator itr = resultsArray.iterator ();
        int combinedStatus = StatusCheck.PASSED;
        StringBuffer buff = new StringBuffer ("");
        boolean failStatus = false;
        boolean notExecutedStatus = false;

        if (resultsArray.size () == 0)
            notExecutedStatus = true;

        while (itr.hasNext ())
        {
            PrereqResult pRes = (PrereqResult)itr.next ();
            if (pRes == null || pRes.getResult () == null)
                failStatus = true;
            else if (pRes.getResult () == PrereqResult.ExecuteStatus.FAILED) 
                failStatus = true;
            else if(pRes.getResult()== PrereqResult.ExecuteStatus.NOT_EXECUTED) 
                notExecutedStatus = true;
            if (pRes != null)
                buff.append (pRes.toString ());
        }

        if (failStatus)
            combinedStatus = StatusCheck.FAILED; 
        else if (notExecutedStatus)
            combinedStatus = StatusCheck.NOT_EXECUTED;
        
        OracleHomeInventory ohi = OracleHomeInventory.getSetOracleHomeInventory ();
        String ohp = this.getOracleHome();
        try
        {
            if (ohi != null)
                ohi.releaseOUILock (ohp);
        }
        catch (Throwable t)
        {
            t.printStackTrace ();
        }
        StatusCheck sc = new StatusCheck (combinedStatus, buff.toString ());
        return sc;
    }
    
    /**
     * This API checks if there are any active files and executables for this Oracle Home. Therefore, this is necessary to create a OPatchContext object with an actual Oracle Home.  Typical piece of code for creating an OPatchContext object wiith apt Oracle Home is shown below
     * 
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * StatusCheck status = target.checkActiveFilesAndExecutables ();
     * 
     * if (status.getStatusCode () == status.FAILED)
     * {
     * 		System.out.println (status.getResult ());
     * }
     * </PRE>
     * 
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     * @see oracle.opatch.opatchsdk.OPatchContext
     */
    public synchronized StatusCheck checkActiveFilesAndExecutables()
    {
        // Console output is suppressed only for the duration of the check, and finally restores it
        // on every path. This check turns exceptions into NOT_EXECUTED, while checks without a
        // catch let them propagate to the caller.
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt(PQSession.checkActiveFilesAndExecutablesAndPrint(getContext().getOracleHome()));
        }
        catch(Exception e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This method checks if there are any active Services for this Oracle Home. Therefore, this is necessary to create a OPatchContext object with an actual Oracle Home.  Typical piece of code for creating an OPatchContext object wiith apt Oracle Home is shown below
     * 
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * StatusCheck status = target.checkActiveServices ();
     * 
     * if (status.getStatusCode () == status.FAILED)
     * {
     * 		System.out.println (status.getResult ());
     * }
     * </PRE>
     * 
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     * @see oracle.opatch.opatchsdk.OPatchContext
     */
    public synchronized StatusCheck checkActiveServices()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            // No catch here, so an exception from the check propagates. The runAll methods catch
            // it and rethrow after logging.
            return prereqResultToInt (PrereqAPI.checkActiveServices (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This API checks if the patches in the patchset in this OPatchTarget are applicable on the Oracle Home represented by this OPatchTarget, and aggregates such checks for all of them into one return value.
     * @return StatusCheck  -  an object represneting a status of pre-requisite for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkApplicable()
    {
    	try
        {
    		OPatchUtils.disableConsoleOutput();
    		return prereqResultArrayListToInt(PQSession.checkApplicableAndPrint(getContext().getOracleHome()));
        }
        catch(Exception e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    	
    }
    /**
     * This method checks if Central inventory is consistent for this Oracle Home. Therefore, this is necessary to create a OPatchContext object with an actual Oracle Home.  Typical piece of code for creating an OPatchContext object wiith apt Oracle Home is shown below
     * 
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * StatusCheck status = target.checkCentralInventoryForOH ();
     * 
     * if (status.getStatusCode () == status.FAILED)
     * {
     * 		System.out.println (status.getResult ());
     * }
     * </PRE>
     * 
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     * @see oracle.opatch.opatchsdk.OPatchContext
     */
    public synchronized StatusCheck checkCentralInventoryForOH()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PrereqAPI.checkCentralInventoryForOH (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This method checks whether the Central Inventory can be used for a read-write session for this Oracle Home.  
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     * @see oracle.opatch.opatchsdk.OPatchContext
     */
    public synchronized StatusCheck checkCentralInventoryForRWSession()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PrereqAPI.checkCentralInventoryForRWSession (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if the Oracle Inventory Location for the Oracle Home specified is valid or not.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkCentralInventoryLocation()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkCentralInventoryLocationAndPrint());
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This API checks if the patchset in this OPatchTarget can be applied without any sort of conflict in the Oracle Home represented by this OPatchTarget.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkConflictAgainstOH()
    {
        try
        {
           
                OPatchUtils.disableConsoleOutput();
                // Tell PQSession that this check runs as part of a prereq session
                OPatchEnv.setSessionType("prereq");
                return prereqResultToInt(PQSession.checkConflictAgainstOHWithDetailAndPrint(getContext().getOracleHome()));
           
        }
        catch(Exception e)
        {
        	 OLogger.printStackTrace(e);
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This API checks if the patchset in this OPatchTarget has conflicts when applied to the Oracle Home represented by this OPatchTarget wrt themselves.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkConflictAmongPatches()
    {
        try
        {
           
                OPatchUtils.disableConsoleOutput();
                // Tell PQSession that this check runs as part of a prereq session
                OPatchEnv.setSessionType("prereq");
                return prereqResultToInt(PQSession.checkConflictAmongPatchesAndPrint(getContext().getOracleHome()));
            
        }
        catch(Exception e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if the given Oracle Home is already locked for patching.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkIfOHLockedForPatching()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PrereqAPI.checkIfOHLockedForPatching (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This API checks the patchset against the already installed one-off patches.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkInstalledOneOffs()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkInstalledOneOffsAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if the Oracle Home path specified in this OPatchTarget is valid or not.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkOracleHome()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PrereqAPI.checkOracleHome (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if the Oracle Inventory pointer location given in the context is valid or not.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkOraInstLocation()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PrereqAPI.checkOraInstLocation (getContext().getInvPtrLocation()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if the OUI location for the Oracle Home specified is valid or not.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkOUILocation()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PrereqAPI.checkOUILocation (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if the OUI version of the Oracle Home represented by this OPatchTarget is compatible.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkOUIVersionCompatible()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PrereqAPI.checkOUIVersionCompatible (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /*
     * This API checks if given patch is applicable on current platform
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkPatchApplicableOnCurrentPlatform()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt(PQSession.checkPatchApplicableOnCurrentPlatformAndPrint(getContext().getOracleHome()));
        }
        catch(Throwable e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if given patch has any active dependents in the inventories linked to this Oracle Home. When a BEA Home path is set in the context, it must be an absolute, readable directory.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     * @throws OPatchException 
     */
    public synchronized StatusCheck checkPatchApplyDependents() throws OPatchException
    {
        // The BEA Home is validated only when a non-empty path is set. The resulting OPatchEnv
        // settings stay in place after this call.
        String beaHomePath = getContext ().getBeaHomePath ();
        if(beaHomePath != null && !beaHomePath.equals(""))
        {   
            File f = null;
            try
            {   
                f = new File(beaHomePath);
            }
            catch(NullPointerException e)
            {
                OPatchException oe = new OPatchException("Argument for BEA Home is null");
                oe.setStackTrace(e.getStackTrace ());
                throw oe;
            }
            // The path must be absolute, an existing directory, and readable.
            if(!(f.isAbsolute ()&& f.isDirectory ()&& f.canRead ()))
                throw new OPatchException("Invalid argument beaHomePath. Possible causes are: beaHomePath is not an absolute path, beaHomePath is not a path to a directory, beaHomePath is not readable. ");
            OPatchEnv.setBeaHomePath(beaHomePath);
            OPatchEnv.setBeaHome(true);
        }
        try
        { 
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt(PQSession.checkPatchApplyDependentsAndPrint(getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API is to check if the patches set for pre-requisite testing in the OPatchContext can be rolled back safely from this Oracle Home. In other words, this API checks if they have no ACTIVE dependents in installed base in this OracleHome, which is represented by this OPatchTarget.
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * StatusCheck status = target.checkPatchRollbackDependents ();
     * 
     * if (status.getStatusCode () == status.FAILED)
     * {
     *       System.out.println (status.getResult ());
     * }
     * </PRE>
     * 
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkPatchRollbackDependents()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt(PQSession.checkPatchRollbackDependentsAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This API checks the ship home of the patches in the patchset.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkPatchShipHome()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt(PQSession.checkPatchShipHomeAndPrint());  
        }
        catch(Throwable e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }  
    }
    /**
     * This API checks if the required libraries for the ORACLE_HOME path specified are present.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkRequiredLibs()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt(PQSession.checkRequiredLibsAndPrint(getContext().getOracleHome()));  
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * This API is to check if the patches set for pre-requisite testing in the OPatchContext can be rolled back safely from this Oracle Home.
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * StatusCheck status = target.checkRollbackable ();
     * 
     * if (status.getStatusCode () == status.FAILED)
     * {
     *       System.out.println (status.getResult ());
     * }
     * </PRE>
     * 
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkRollbackable ()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt(PQSession.checkRollbackableAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }    
    }
    /**
     * This API checks if the System Commands needed are available for this OPatchTarget.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkSystemCommandAvailable()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt (PQSession.checkSystemCommandAvailableAndPrint(getContext().getOracleHome()));
        }
        catch(Throwable e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API checks if there is enough space to do or undo the patch in this Oracle Home.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkSystemSpace()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt(PQSession.checkSystemSpaceAndPrint(getContext().getOracleHome()));
        }
        catch(Throwable e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API is to check if user has proper/sufficient permissions to apply OPatch.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkUserAdminPrivilege()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt(PrereqAPI.checkUserAdminPrivilege (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    /**
     * Checks if the OPatch version is the minimum required or not
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkMinimumOpatchVersion()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkMinimumOpatchVersionAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    
    /**
     * This API to check if the input patch or the patches in input patchset can be applied depending on whether the product is installed
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkComponents()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultArrayListToInt (PQSession.checkComponentsAndPrint (getContext().getOracleHome()));
        }
        catch(Throwable e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    
    /**
     * This API is to find out if the superset patch(one-off or patchset) intended to be applied has some constituent already existing in OH
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkOneoffSuperset()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkOneoffSupersetAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API is to check the patching model for this ORACLE_HOME
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkPatchingModel()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkPatchingModelAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    
    /**
     * This API checks whether the given OPatchPatch can be applied to this OPatchTarget, by temporarily testing only that patch.
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * OPatchPatch mypatch = ???;
     * StatusCheck status = target.canApplyThisPatch (mypatch);
     * 
     * if (status.getStatusCode () == status.FAILED)
     * {
     *       System.out.println (status.getResult ());
     * }
     * </PRE>
     * 
     * @param patch - an OPatchPatch object which need to be tested, if it can be installed in this OPatchTarget.
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck canApplyThisPatch (OPatchPatch patch) throws OPatchException
    {
        OPatchPatch[] patches = getContext().getPrereqPatches();
        try
        {
               
                OPatchUtils.disableConsoleOutput();
                // The context's prereq patches are swapped for this single patch during the check
                // and restored afterwards, also when the check throws.
                getContext().setPrereqPatchesToTest (new OPatchPatch[]{patch},true);
                PrereqResult presult = PQSession.checkPatchingModelAndPrint (getContext().getOracleHome());
                return prereqResultToInt (presult);
        }
        finally
        {
                    getContext().setPrereqPatchesToTest (patches,true);
                    OPatchUtils.enableConsoleOutput();
        }
    }
    
    /**
     * This API is to check if the patchset to be applied has a patch which is no-op to this OH.
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkForNooppatches()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkForNooppatchesAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API is to check if the patchset to be applied has a patch which is already there in this OH.
     * Returns NOT_EXECUTED if any exception occurs.
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkForIdenticalPatchInOracleHome()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            // Tell PQSession that this check runs as part of a prereq session
            OPatchEnv.setSessionType("prereq");
            return prereqResultToInt (PQSession.checkForIdenticalPatchInOracleHomeAndPrint (getContext().getOracleHome()));
        }
        catch(Throwable e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }

    /**
     * This API is to find out if this Oracle Home is compatible with Fusion Applications patching.
     * @return StatusCheck - an object representing a status of pre-requisite check for a method for this OPatchTarget.
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkFusionAppsCompatible()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkFusionAppsCompatibleAndPrint (getContext().getOracleHome()));
        }
        finally
        {
            OPatchUtils.enableConsoleOutput();
        }
    }

    /**
     * This API checks if input parameter values(patch locations, ORACLE HOME, other options are null or empty etc.
     * @return StatusCheck  -  an object representing a status of pre-requisite check for a method for this OPatchTarget
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getResult
     * @see oracle.opatch.opatchsdk.OPatchTarget.StatusCheck#getStatusCode
     */
    public synchronized StatusCheck checkForInputValues ()
    {
        try
        {
            OPatchUtils.disableConsoleOutput();
            return prereqResultToInt (PQSession.checkForInputValuesAndPrint (getContext().getOracleHome()));
        }
        catch(Throwable e)
        {
            return new StatusCheck (StatusCheck.NOT_EXECUTED,e.getMessage());
        }
        finally 
        {
            OPatchUtils.enableConsoleOutput(); 
        }
    }
    
    /**
     * Only FAILED aborts, and only when the caller asked for it. NOT_EXECUTED and PASSED are
     * recorded and the sequence goes on. A check that aborts is never put into validationResult,
     * so the map returned to a caller holds only the checks that finished without aborting.
     */
    private void throwThrowableOnFail (boolean needThrowThrowableOnFirstFail, OPatchPatchPrereq prereqObject,
                                       StatusCheck checkResult, HashMap validationResult)
                                          throws FailedPrereqException
    {
        if (needThrowThrowableOnFirstFail && checkResult.getStatusCode () == StatusCheck.FAILED)
        {
             throw new FailedPrereqException ("Prerequisite "+prereqObject.toString ()+" failed.");
        }
        validationResult.put (prereqObject, checkResult);
    }
    /**
     * This API runs all the rollback prereqs for the patches set for pre-requisite testing in the OPatchContext.
     * When needThrowThrowableOnFirstFail is true, the first failing prereq aborts the remaining checks.
     * 
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * OPatchPatch   patch1 = ????;
     * OPatchPatch   patch2 = ????;
     * ...
     * target.getContext().setPrereqPatches(new OPatchPatch[]{patch1, patch2, ...}, true);
     * HashMap prereqResults = null;
     * try{
     * prereqResults = target.runAllRollbackPrereqs (false);
     * }
     * catch (FailedPrereqException e)
     * {
     *       System.out.println ("Some prereq has failed");
     * }
     * 
     * System.out.println(prereqResults);
     * </PRE>
     * 
     * @param needThrowThrowableOnFirstFail  -  if true, throw on the first failing prereq
     * @return -  an HashMap from prereq to its StatusCheck
     * @exception oracle.opatch.opatchsdk.FailedPrereqException - when no patches are set, or a prereq fails and needThrowThrowableOnFirstFail is true.
     */

    public synchronized HashMap runAllRollbackPrereqs (boolean needThrowThrowableOnFirstFail)
                                                                                throws FailedPrereqException,Throwable
    {
        String logFile = "";
        OPatchPatch[] prereqPatches = getContext().getPrereqPatches ();
        String oh = getContext().getOracleHome ();
        HashMap prereqResults = new HashMap ();
        lastTargetExeLogFile = "";
        Throwable th = null;
        // A null or empty patch set is refused before any log file is opened.
        if(prereqPatches == null || prereqPatches.length == 0)
            throw new FailedPrereqException ("Please set patches (OPatchPatch objects) in OPatchContext to test for rollback pre-requisites.");
        try{
            // A single patch gets a log named from its timestamp and the session kind, while
            // several patches share the default log.
            if (prereqPatches.length == 1)
                logFile = OPatchUtils.initLogFile (oh,prereqPatches[0].getLogTimeStamp (),"RollbackPrereq",true);
            else
                logFile = OPatchUtils.initLogFile (oh);
            OPatchEnv.setLogFileLocationSpecified(true);
            OPatchEnv.setSpecifiedLogFileLocation(logFile);
            lastTargetExeLogFile = logFile;
            // The checks run in this order. When throwing on first failure, any check after the
            // failing one never runs and is absent from the map.
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_INSTALLED_ONE_OFFS,
                                                         checkInstalledOneOffs (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_IF_OUI_FUSION_APPLICATIONS_COMPATIBLE, 
                                  checkFusionAppsCompatible (),prereqResults );
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_PATCH_ROLLBACK_DEPENDENTS,
                                  checkPatchRollbackDependents (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_ROLLBACKABLE, 
                                  checkRollbackable (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_ACTIVE_FILES_AND_EXECUTABLES,
                                  checkActiveFilesAndExecutables (), prereqResults );
            throwThrowableOnFail (needThrowThrowableOnFirstFail,  OPatchPatchPrereq.CHECK_WINDOWS_ACTIVE_SERVICES_FROM_ORACLE_HOME, 
                                  checkActiveServices(), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_FOR_ORACLE_HOME,
                                  checkCentralInventoryForOH (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_FOR_READ_WRITE_SESSION,
                                  checkCentralInventoryForRWSession (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_LOCATION, 
                                  checkCentralInventoryLocation (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_ORACLE_HOME_SANITY,
                                  checkOracleHome (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_POINTER_FILE, 
                                  checkOraInstLocation (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_OUI_LOCATION,
                                  checkOUILocation (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_OUI_VERSION_COMPATIBLE,
                                  checkOUIVersionCompatible (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_MINIMUM_OPATCH_VERSION,
                                  checkMinimumOpatchVersion (), prereqResults);
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_USER_ADMIN_PRIVILEGE,
                                  checkUserAdminPrivilege (), prereqResults);

        }catch(Throwable t)
        {
            // Every Throwable, including FailedPrereqException, is held back until the partial
            // results are logged and the log is closed, and then it is rethrown.
            th = t;
        }
        finally
        {
        	if(th != null)
        		OLogger.printStackTrace (new RuntimeException(th));
            if(prereqResults != null)
            {
                OLogger.justlog(OLogger.INFO, "\n------- Final Rollback Prerequisite checks status -------\n ");
                OLogger.justlog(OLogger.INFO, prereqResults.toString ());
            }
            OPatchUtils.closeLogFile ();
        }
        if(th != null)
            throw th;
        return prereqResults;   
    }

    /**
     * Backs up files for rollback for every prereq patch not listed in pi_noOps.txt. It records
     * the outcome in do_backup.txt, "true" only when every backup succeeded and "false" on any
     * failure, and it never throws to its caller.
     */
    private synchronized void backupForRollbackForTwoPhase()
    {
        NApplyDataSerializer serializer = new NApplyDataSerializer();
        String oh = this.getContext().getOracleHome();
        String logFile = "";
        lastTargetExeLogFile = "";
        OPatchPatch[] patches = this.getContext().getPrereqPatches ();
        try
        {
        	logFile = OPatchUtils.initLogFile (oh);
            OPatchEnv.setLogFileLocationSpecified(true);
            OPatchEnv.setSpecifiedLogFileLocation(logFile);
            lastTargetExeLogFile = logFile;
            //Get No-op patchID from file
        	String[] noopPatchIDs = serializer.deserializeNoOpCheckResult(OPatchEnv.getPrereqResult() + File.separator + "pi_noOps.txt");
        	for(OPatchPatch patch: patches)
        	{
        		boolean isNoOp = OPatchUtils.checkNoOpId(noopPatchIDs,patch);
        		if (!isNoOp)
        		{
        			PatchObject po = patch.po;
        			try
                    {
        				OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: Start back up files for system roll-back. ");
                    	po.backupForRollback(oh, "ApplySession");
                    	OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: End back up files for system roll-back. ");
                    }
                    catch (RuntimeException e)
                    {
                    	OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: backupForRollback() throws RuntimeException. ");
                    	// The RuntimeException is rewrapped so the outer catch sees a
                    	// BackupFailureException. Either way it ends in "false" being written.
                    	BackupFailureException backupFailure = new BackupFailureException (e.getMessage (), e.getCause ());
	                    backupFailure.setStackTrace (e.getStackTrace ());
	                    throw backupFailure;
	                }
        		}
        	}
        	OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: Save backupForRollback status (true) into disk. ");
            serializer.serializeBackUpStatus(OPatchEnv.getPrereqResult() + File.separator + "do_backup.txt", "true");
        }
        catch(Throwable t)
        {
        	OLogger.printStackTrace(t);
        	try
            {
				serializer.serializeBackUpStatus(OPatchEnv.getPrereqResult() + File.separator + "do_backup.txt", "false");
			}
            catch(IOException e)
			{
            	OLogger.println("OPatch failed to store do_backup.txt");
			}
        }
        finally
        {
        	OPatchUtils.closeLogFile ();
        }
    }

    /**
     * Cached prereq results are reused only when both conditions hold: validateResult accepts the
     * installed one-offs against the requested patches, and prereq_result.txt exists. If the
     * installed one-offs cannot be read, the answer is false and all checks run.
     */
    private synchronized boolean canSkipPrereqChecks()
    {
        ProcessFileVersions proc = new ProcessFileVersions();
        String oh = this.getContext().getOracleHome();
        OPatchEnv.setPrereqResult(OPatchTarget.getPrereqResultFileLoc(oh));
        OPatchPatch[] prereqPatches = getContext().getPrereqPatches ();
        OneOffEntry[] pohs = new OneOffEntry[0];
        OneOffEntry[] pis = new OneOffEntry[prereqPatches.length];
        for(int i=0; i<prereqPatches.length; i++ )
        {
            pis[i] = prereqPatches[i].patch;
        }
        try
        {
            pohs = PrereqAPI.getInstalledOneOff (oh);
        }
        catch(Throwable e)
        {
            OLogger.println("Converting Throwable to RuntimeException");
            RuntimeException re = new RuntimeException(e.getMessage());
            re.setStackTrace(e.getStackTrace ());
            return false;
        }
        boolean resultValid = proc.validateResult(oh, pohs, pis);
        File pr = new File(OPatchEnv.getPrereqResult() + File.separator + "prereq_result.txt");
        boolean resultSaved = pr.exists();
        return (resultValid&&resultSaved);
    }

    /**
     * This API runs the apply prereqs for the patches set for pre-requisite testing in the OPatchContext, re-using cached results when possible.
     * 
     * <PRE>
     * 		1) checks whether cached prereq results (prereq_result.txt) can be re-used
     * 		2) if so, reads them and re-runs only the active files and active services checks
     * 		3) otherwise runs all apply prereqs, backs up files for rollback and stores the results
     * </PRE>
     * 
     * @param needThrowThrowableOnFirstFail  -  if true, throw on the first failing prereq
     * @param mode  -  the snowball patching mode
     * @return -  an HashMap from prereq to its StatusCheck
     * @exception oracle.opatch.opatchsdk.FailedPrereqException - when a prereq fails and needThrowThrowableOnFirstFail is true.
     */
    public synchronized HashMap runAllApplyPrereqs(boolean needThrowThrowableOnFirstFail, OPatchSnowballPatchingMode mode)
                                                       throws FailedPrereqException,Throwable
    {
        this.mode = mode;
        String oh = this.getContext().getOracleHome();
        HashMap prereqResults = new HashMap();

        NApplyDataSerializer serializer = new NApplyDataSerializer();

        
        	
        // Decided before any log file is opened. A true value can still be turned back to false
        // below if the cache cannot be read.
        boolean skip = canSkipPrereqChecks();
        String logFile = "";
        lastTargetExeLogFile = "";
        
        if(skip)
        {
        	try
            {
            	logFile = OPatchUtils.initLogFile (oh);
                OPatchEnv.setLogFileLocationSpecified(true);
                OPatchEnv.setSpecifiedLogFileLocation(logFile);
                lastTargetExeLogFile = logFile;
                prereqResults = serializer.deserializePrereqResult(OPatchEnv.getPrereqResult() + File.separator + "prereq_result.txt");
                // A null result from the deserializer means nothing usable was cached, so all
                // checks are run.
                if(prereqResults != null)
                {
                	OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: Skip prereq checks, re-use cached prereq results. \n");
                	// Cached values for these two keys are overwritten by fresh results, because
                	// put replaces the entry. Every other check keeps its cached status.
                	OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: Re-run prereq checks that relate to active file/active services. \n");
                	// re-run checkActiveFilesAndExecutables
                	throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_ACTIVE_FILES_AND_EXECUTABLES,
                                          checkActiveFilesAndExecutables (), prereqResults);
                	// re-run checkActiveServices
                	throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_WINDOWS_ACTIVE_SERVICES_FROM_ORACLE_HOME, 
                                          checkActiveServices(), prereqResults);
                	OLogger.printlnOnLogAndVerbose("FA_TWO_PHASE: Finish all prereq checks. \n");
                	OLogger.justlog(OLogger.INFO, "\n------- Final Apply Prerequisite checks status -------\n ");
                    OLogger.justlog(OLogger.INFO, prereqResults.toString ());
                }	
                else
                {
                	skip = false;
                }
            }
            catch(Throwable t)
            {
            	OLogger.println("OPatch failed to parse prereq_result.txt, re-run all prereq checks");
            	skip = false;
            }
            finally
            {
            	OPatchUtils.closeLogFile();
            }
        }

        if(!skip)
        {
        	// The two-phase flag is set only around the full run, so runAllApplyPrereqs(boolean)
        	// logs that its results will be saved to disk.
        	OPatchEnv.setFATwoPhase();
        	OPatchEnv.setPrereqResult(OPatchTarget.getPrereqResultFileLoc(this.getContext().getOracleHome()));
        	prereqResults = this.runAllApplyPrereqs(needThrowThrowableOnFirstFail);
        	// Backup for rollback runs after the prereqs. With needThrowThrowableOnFirstFail false
        	// it runs even if some checks FAILED, since those are only recorded in the map.
        	backupForRollbackForTwoPhase();
        	try
        	{
        	  // The results are saved so the next call can take the cached path. A write failure
        	  // is only logged, and the next call then runs all checks again.
        	  serializer.serializePrereqResult(OPatchEnv.getPrereqResult() + File.separator + "prereq_result.txt", prereqResults);
        	}
        	catch(IOException e)
        	{
        	  OLogger.println("OPatch failed to store prereq_result.txt");
        	}
        	OPatchEnv.unsetFATwoPhase();
        }
        
        return prereqResults;
        
    }

    private void print(HashMap prereqResults)
    {
        for(Object prereqname : prereqResults.keySet())
        {
            OPatchPatchPrereq pr = (OPatchPatchPrereq)prereqname;
            int pValue = pr.getValue();
            StatusCheck sc = (StatusCheck)prereqResults.get(pr);
            int rStatus = sc.getStatusCode();
            String rResult = sc.getResult();
           System.out.println (pValue+" --- "+"< "+rStatus+" , "+rResult+" >");
           System.out.println("\n");
        }
    }

    /**
     * This API runs all the apply prereqs for the patches set for pre-requisite testing in the OPatchContext.
     * When needThrowThrowableOnFirstFail is true, the first failing prereq aborts the remaining checks.
     * 
     * <PRE>
     * OPatchContext oContext = new OPatchContext("C:\\Oracle\\oraclehome1", true);
     * OPatchTarget target = new OPatchTarget(oContext);
     * OPatchPatch   patch1 = ????;
     * target.getContext().setPrereqPatches(new OPatchPatch[]{patch1}, true);
     * HashMap prereqResults = null;
     * try{
     * prereqResults = target.runAllApplyPrereqs (false);
     * }
     * catch (FailedPrereqException e)
     * {
     *       System.out.println ("Some prereq has failed");
     * }
     * 
     * System.out.println(prereqResults);
     * </PRE>
     * 
     * @param needThrowThrowableOnFirstFail  -  if true, throw on the first failing prereq
     * @return -  an HashMap from prereq to its StatusCheck
     * @exception oracle.opatch.opatchsdk.FailedPrereqException - when no patches are set, or a prereq fails and needThrowThrowableOnFirstFail is true.
     */
    public synchronized HashMap runAllApplyPrereqs (boolean needThrowThrowableOnFirstFail)
                                                                              throws FailedPrereqException,Throwable
    {
        String logFile = "";
        OPatchPatch[] prereqPatches = getContext ().getPrereqPatches ();
        String oh = getContext ().getOracleHome ();
        lastTargetExeLogFile = "";
        HashMap prereqResults = new HashMap ();
        if(prereqPatches == null || prereqPatches.length == 0)
            throw new FailedPrereqException ("Please set patches (OPatchPatch objects) in OPatchContext to test for apply pre-requisites.");
        Throwable th = null;
        try{
            if (prereqPatches.length == 1)
                logFile = OPatchUtils.initLogFile (oh,prereqPatches[0].getLogTimeStamp (),"ApplyPrereq",true);
            else
                logFile = OPatchUtils.initLogFile (oh);
            OPatchEnv.setLogFileLocationSpecified(true);
            OPatchEnv.setSpecifiedLogFileLocation(logFile);
            lastTargetExeLogFile = logFile;
            // The checks run in this order. When throwing on first failure, any check after the
            // failing one never runs and is absent from the map.
            throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_IF_OUI_FUSION_APPLICATIONS_COMPATIBLE,
            		              checkFusionAppsCompatible (), prereqResults);
           
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_ACTIVE_FILES_AND_EXECUTABLES,
                                          checkActiveFilesAndExecutables (), prereqResults );
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_WINDOWS_ACTIVE_SERVICES_FROM_ORACLE_HOME, 
                                          checkActiveServices(), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_PATCH_APPLICABLE,
                                          checkApplicable(), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_FOR_ORACLE_HOME,
                                          checkCentralInventoryForOH (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_FOR_READ_WRITE_SESSION,
                                          checkCentralInventoryForRWSession (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_LOCATION, 
                                          checkCentralInventoryLocation (), prereqResults);
                    
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CONFLICT_AMONG_PATCHES_AND_AGAINST_ORACLE_HOME,
                                        checkConflictAgainstOH (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CONFLICT_AMONG_PATCHES, 
                                          checkConflictAmongPatches (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_IF_ORACLE_HOME_ALREADY_LOCKED_FOR_PATCHING, 
                                          checkIfOHLockedForPatching (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_ORACLE_HOME_SANITY, 
                                          checkOracleHome (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_CENTRAL_INVENTORY_POINTER_FILE, 
                                          checkOraInstLocation (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_OUI_LOCATION,
                                          checkOUILocation (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_OUI_VERSION_COMPATIBLE, 
                                          checkOUIVersionCompatible (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_PATCH_APPLICABLE_ON_CURRENT_PLATFORM,
                                          checkPatchApplicableOnCurrentPlatform (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_PATCH_APPLY_DEPENDENTS, 
                                          checkPatchApplyDependents (), prereqResults);
                    
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_PATCH_SHIPHOME, 
                                          checkPatchShipHome (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_REQUIRED_LIBRARIES, 
                                          checkRequiredLibs (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_SYSTEM_COMMANDS_AVAILABLE,
                                          checkSystemCommandAvailable (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_SYSTEM_SPACE, 
                                          checkSystemSpace (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_MINIMUM_OPATCH_VERSION, 
                                          checkMinimumOpatchVersion(), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_PATCHING_MODEL, 
                                          checkPatchingModel (), prereqResults);
                   
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_NO_OPERATION_PATCHES,
                                        checkForNooppatches(), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_FOR_IDENTICAL_PATCHES_IN_ORACLE_HOME,
                                  checkForIdenticalPatchInOracleHome(), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_FOR_INPUT_VALUES,
                                          checkForInputValues (), prereqResults);
                    throwThrowableOnFail (needThrowThrowableOnFirstFail, OPatchPatchPrereq.CHECK_USER_ADMIN_PRIVILEGE, 
                                          checkUserAdminPrivilege (), prereqResults);
        }
        catch(Throwable t)
        {
            // Every Throwable, including FailedPrereqException, is held back until the partial
            // results are logged and the log is closed, and then it is rethrown.
            th = t;
        }
        finally
        {
        	if(th != null)
        		OLogger.printStackTrace(new RuntimeException(th));
            if(prereqResults != null)
            {
                OLogger.justlog(OLogger.INFO, "\n------- Final Apply Prerequisite checks status -------\n ");
                OLogger.justlog(OLogger.INFO, prereqResults.toString ());
            }
            // Set only while runAllApplyPrereqs(boolean, OPatchSnowballPatchingMode) does a full
            // run, which then saves these results to prereq_result.txt.
            if(OPatchEnv.isFATwoPhase())
            	OLogger.println("FA_TWO_PHASE: Save prereq checks results into disk. \n");
            OPatchUtils.closeLogFile ();
        }
        if(th != null)
            throw th;
        return prereqResults;
    }
    
    /**
     * This API returns the OPatchContext object which is wrapped by this OPatchTarget.
     * @return OPatchContext corresponding to this OPatchTarget
     */
    public OPatchContext getContext ()
    {
        return this.context;
    }
    
    
    /**
     * Writes the worksheet that the following NApply or NRollback call reads. Every non-empty
     * active-constituent id is collected into one set. Patches whose own id is in that set are
     * treated as active composites, and patches with an empty constituent id are written as
     * one-offs. A patch with a non-empty constituent id whose own id is not in the set is not
     * written at all.
     */
    private synchronized void compositeAdapter (boolean napply, OPatchPatch[] patches) throws OPatchException
    {
        HashSet<String> activeConstituents = new HashSet<String>();
        ArrayList<OPatchPatch> activeComposites = new ArrayList<OPatchPatch>();
        ArrayList<OPatchPatch> oneOffs = new ArrayList<OPatchPatch>();
        
        for(OPatchPatch patch : patches)
        {
            if(!patch.getActiveConstituent().equals(""))
                activeConstituents.add(patch.getActiveConstituent());
            else
                oneOffs.add(patch);
        }
        for(OPatchPatch patch : patches)
        {
            String patchId = patch.getPatchId();
            if(activeConstituents.contains(patchId))
            {
                activeComposites.add(patch);
            }
        }
        
        try
        {   
            // More than one distinct active-constituent id is refused before the worksheet file is
            // opened, so the previous worksheet contents stay in place.
            if( activeConstituents.size()>1)
            {
                throw new Exception("OPatchSDK only support one composite in NApply/NRollback session.");
            }
            String workSheetLoc =OPatchTarget. getWorkSheet(this.getOracleHome());
            File wsObj = new File(workSheetLoc);
            FileWriter fw = new FileWriter(wsObj);
            PrintWriter pw = new PrintWriter (fw);
            // For apply, each line is a patch location: one-offs first, then the parent directory
            // of each composite. For rollback, each line is a patch language id, in the same
            // order.
            if(napply)
            {
                for (OPatchPatch oneOff : oneOffs)
                {
                    String patchLocation = oneOff.getPatchLocation();
                    pw.println(patchLocation);
                }
                for (OPatchPatch oneOff : activeComposites)
                {
                    String patchLocation = oneOff.getPatchLocation();
                    // Composite patches are applied from the parent directory of their location
                    pw.println(new File(patchLocation).getParent());
                }
            }
            else
            {
                for (OPatchPatch oneOff : oneOffs)
                {
                    String patchID = oneOff.getPatchLanguageId();
                    pw.println(patchID);
                }
                for (OPatchPatch oneOff : activeComposites)
                {
                    String patchID = oneOff.getPatchLanguageId();
                    pw.println(patchID);
                }
            }
            pw.flush();
            fw.close();pw.close();
        }
        catch(Exception e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }
    }
    
    /**
     * This API is to get IAnalysReport object which contains information regarding patches
     * to be applied and patches to be rolled back, if any.
     * @param patches - an array of patch object
     * @param options -  the Options to be used during NApply. 
     * @return IAnalysisReport -  an object containing information regarding patches rolled back .
     */
    
    public synchronized IAnalysisReport NApplyReport(OPatchPatch[] patches,OPatchNApplyOptions options) throws FailedPrereqException,OPatchException
    {
        // Errors are never thrown from here. Any Throwable is recorded in the report as a FAILED
        // CHECK_NAPPLY_REPORT_PREREQS result. If the constructor below throws, that failure is
        // recorded in this empty report instead.
        IAnalysisReport report = new OPatchAnalysisReport();
        try
        {
            report = new OPatchAnalysisReport(patches,this,options);
            if(options != null)
            {
                (this.getContext()).skipConflict = options.getskipConflict();  
                (this.getContext()).forceConflict = options.getforceConflict();
            }
            OPatchACL.setUserSuppliedPatchIDs(this, new String[0]);
            OUSession.resetPHBaseDir();
            OPatchEnv.setOneOffToRoll (new OneOffEntry[0]);
            StringBuffer cmdOptionStr = new StringBuffer("");
            // The worksheet path is computed here and is the same path compositeAdapter writes to,
            // so the "-phBaseFile" argument names the file just filled.
            String workSheetLoc =OPatchTarget. getWorkSheet(this.getOracleHome());
            compositeAdapter(true,patches);
            cmdOptionStr.append (PATCH_BASE_FILE);
            cmdOptionStr.append (" ");
            cmdOptionStr.append(workSheetLoc);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            cmdOptionStr.append(" ");
            cmdOptionStr.append("-report");
            lastTargetExeLogFile = "";
            OPatchDeployAction.resetCopyVerHashMap();
            // The report is registered with OUSession before the run so that the "-report" session
            // fills it in rather than applying patches.
            OUSession.setIAnalysisReport(report);
            OPatchSDK.NApply (this.getOracleHome(),cmdOptionStr.toString());
        }
        catch(Throwable e)
        {
        	OLogger.printStackTrace(e);
        	OPatchAnalysisReport ereport = (OPatchAnalysisReport)report;
            ereport.addOPatchPatchPrereqResult(OPatchPatchPrereq.CHECK_NAPPLY_REPORT_PREREQS,
            		                       PrereqResult.getPrereqResult(PrereqResult.ExecuteStatus.FAILED, e.getMessage()));
        }
        finally
        {
            try
            {
                (this.getContext()).skipConflict = false; 
                (this.getContext()).forceConflict = false;
                OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
            }
            catch(OPatchException e)
            {
            	OLogger.printStackTrace(e);
            }
        }
        return report;
    }
    
    /**
     * This API is to apply an array of OPatchPatch objects to this Oracle Home, which is wrapped by OPatchTarget. Patches must be pre-checked for application before.
     * @param report -  the analysis report. 
     * @exception oracle.opatch.OPatchException when there is a problem in apply of patches
     */
    public synchronized void NApply(IAnalysisReport report) throws OPatchException
    {
    	// The patch list comes from the report, not from the caller. The report's options, when
    	// present, set the conflict flags for this run only.
    	List<OPatchPatch> arrPatches = report.getNApplyPatches();
    	OPatchPatch[] patches = new OPatchPatch[arrPatches.size()];
    	arrPatches.toArray(patches);
        try
        {
        	if(report.getOptions() != null)
            {
        		OPatchNApplyOptions options = report.getOptions();
                (this.getContext()).skipConflict = options.getskipConflict();  
                (this.getContext()).forceConflict = options.getforceConflict();
            }
            OPatchACL.setUserSuppliedPatchIDs(this, new String[0]);
            OUSession.resetPHBaseDir();
            OPatchEnv.setOneOffToRoll (new OneOffEntry[0]);
            StringBuffer cmdOptionStr = new StringBuffer("");
            String workSheetLoc =OPatchTarget. getWorkSheet(this.getOracleHome());
            String prereqResultFileLoc = OPatchTarget.getPrereqResultFileLoc(this.getOracleHome());
            // This variant also points the prereq result location at <OH>/inventory/oneoffs before
            // the run, which NApply(OPatchPatch[]) does not do.
            OPatchEnv.setPrereqResult(prereqResultFileLoc);
            compositeAdapter(true,patches);
            cmdOptionStr.append (PATCH_BASE_FILE);
            cmdOptionStr.append (" ");
            cmdOptionStr.append(workSheetLoc);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            lastTargetExeLogFile = "";
            OPatchDeployAction.resetCopyVerHashMap();
            try
            {
                OPatchSDK.NApply (this.getOracleHome(),cmdOptionStr.toString());
            }
            finally
            {
                try
                {
                    (this.getContext()).skipConflict = false; 
                    (this.getContext()).forceConflict = false;
                    OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
                }
                catch(OPatchException e)
                {
                }
            }
        }
        catch(Exception e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }
        catch(Throwable e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }

    }
    
    
    /**
     * This API is to rollback an array of OPatchPatch objects from this Oracle Home, which is wrapped by OPatchTarget. Patches must be pre-checked for rollback before.
     * @param report - the analysis report. 
     * @exception oracle.opatch.OPatchException when there is a problem in rollback of patches
     */
    public synchronized void NRollback(IAnalysisReport report) throws OPatchException
    {
    	// The patches to roll back come from the report. compositeAdapter writes their language
    	// ids to the worksheet.
    	List<OPatchPatch> arrPatches = report.getNRollbackPatches();
    	OPatchPatch[] patches = new OPatchPatch[arrPatches.size()];
    	arrPatches.toArray(patches);
        try
        {
            StringBuffer cmdOptionStr = new StringBuffer("");
            String workSheetLoc =OPatchTarget. getWorkSheet(this.getOracleHome());
            compositeAdapter(false,patches);
            cmdOptionStr.append(ID_FILE_OPTION);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(workSheetLoc);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            lastTargetExeLogFile = "";
            OPatchDeployAction.resetCopyVerHashMap();
            try
            {
                OPatchSDK.NRollback(this.getOracleHome(),cmdOptionStr.toString());
            }
            finally
            {
                try
                {
                    OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
                }
                catch(OPatchException e)
                {
                }
            }
        }
        catch(Exception e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }
        catch(Throwable e)
        {
            OPatchException oe = new OPatchException(e.getMessage());
            oe.setStackTrace(e.getStackTrace ());
            throw oe;
        }

    }
    /**
     * This API is to get IAnalysReport object which contains information regarding patches
     * to be rolled back.
     * @param patches - an array of patch object
     * @return IAnalysisReport -  an object containing information regarding patches rolled back .
     */
    
    public synchronized IAnalysisReport NRollbackReport(OPatchPatch[] patches) throws OPatchException,FailedPrereqException
    {
    	// Errors are never thrown from here. They are recorded in the report as a FAILED
    	// CHECK_NAPPLY_REPORT_PREREQS result. If the constructor below throws, the empty report
    	// from this line receives it.
    	IAnalysisReport report = new OPatchAnalysisReport();
        try
        {
            report = new OPatchAnalysisReport(patches,this);
            StringBuffer cmdOptionStr = new StringBuffer("");
            String workSheetLoc =OPatchTarget. getWorkSheet(this.getOracleHome());
            compositeAdapter(false,patches);
            cmdOptionStr.append(ID_FILE_OPTION);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(workSheetLoc);
            cmdOptionStr.append(" ");
            cmdOptionStr.append(context.getOtherArgs());
            cmdOptionStr.append(" ");
            cmdOptionStr.append("-report");
            lastTargetExeLogFile = "";
            OPatchDeployAction.resetCopyVerHashMap();
            OUSession.setIAnalysisReport(report);
            OPatchSDK.NRollback(this.getOracleHome(),cmdOptionStr.toString());
        }
        catch(Throwable e)
        {
        	OLogger.printStackTrace(e);
        	OPatchAnalysisReport ereport = (OPatchAnalysisReport)report;
            ereport.addOPatchPatchPrereqResult(OPatchPatchPrereq.CHECK_NAPPLY_REPORT_PREREQS,
            		                       PrereqResult.getPrereqResult(PrereqResult.ExecuteStatus.FAILED, e.getMessage()));
        }
        finally
        {
            try
            {
                OPatchDeployAction.setCopyVerHashMap(this.getContext().getOracleHome());
            }
            catch(OPatchException e)
            {
            	OLogger.printStackTrace(e);
            }
        }
        return report;
    }
}
