/*
 * Central yes/no decisions for patch sessions: each static predicate reads the session switches
 * held by OPatchEnv, a home's patching model code, or values passed in by the caller, and answers
 * one policy question such as whether to prompt, relink, report a conflict or run fuser. Several
 * predicates build on each other, for example shouldWarnAboutRemoteRelink relies on shouldRunMake,
 * which in turn relies on SystemWrite_continue, so report mode shuts off relinking as well. The
 * nested RacPatchOrder type and getRacPatchOrder turn the RAC command-line switches into one of
 * four fixed patch orders. The lsinventory predicates map listing switches to what gets printed,
 * and toString gathers all of these into one debug line.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.opatch.opatchlogger.OLogger;
import oracle.opatch.opatchutil.OPatchFmwPointer;

public class Rules {

  /**
   * Ignores both arguments and always answers false, so no make action is marked failed through
   * this rule.
   */
  public static boolean shouldSetMakeActionFailed(MakeAction makeAction,
      boolean noRelink) {
    return false;
  }

  /**
   * True when the session's no-bug-superset switch is set, meaning a bug superset should stop the
   * operation.
   */
  public static boolean shouldErrorOnBugSuperset() {
    boolean noBugSuperset = OPatchEnv.isNoBugSuperset();
    return noBugSuperset;
  }

  public static boolean shouldSkipSubset() {
    return OPatchEnv.isSkipSubset();
  }

  public static boolean shouldSkipDuplicate() {
    return OPatchEnv.isSkipDuplicate();
  }

  public static boolean shouldIgnoreConflict() {
    boolean ignoreConflict = OPatchEnv.isIgnoreConflict();
    return ignoreConflict;
  }

  /**
   * Should patch prompt user if conflict is detected (file conflict)
   *
   * @param oracleHomePath
   */
  public static boolean shouldPromptInCaseOfConflict(String oracleHomePath) {
    boolean force = OPatchEnv.isForce();
    boolean forceConflict = OPatchEnv.isForceConflict();
    return !force && !forceConflict;
  } // shouldPromptInCaseOfConflict()

  /**
   * Returns false if the patch is applied with both force and silent.
   */
  public static boolean shouldCreateProductByForceSilent() {
    // if patch is applied by force
    boolean forceSilent = OPatchEnv.isForce() && OPatchEnv.isSilent();
    return !forceSilent;
  }

  /**
   * Should not supress prompt if it is silent application of patch
   */
  public static boolean shouldCreateProductBySilent() {
    // if patch is applied silently
    boolean forcesilent = OPatchEnv.isSilent() && !OPatchEnv.isForce(); // patch is applied silent
    return !forcesilent;
  }

  /**
   * Asks the user, with the default answer chosen by the force switch: under force an empty reply
   * continues, otherwise an empty reply stops; the prompt text is the given message.
   */
  public static boolean shouldContinueInCaseOfPrePostError(String msg) {
    boolean result = true;
    if (OPatchEnv.isForce())
      result = OPatchEnv.proceedWithOperationDefaultYes(new StringBuffer(msg));
    else
      result = OPatchEnv.proceedWithOperationDefaultNo(new StringBuffer(msg));
    return result;
  }

  public static boolean shouldIgnoreErrorToContinue() {
    return false;
  }

  public static boolean OUIRead_continue() {
    return true;
  }

  /**
   * Report mode is a dry run, so inventory writes are refused while it is set; otherwise writes
   * proceed.
   */
  public static boolean OUIWrite_continue() {
    boolean report = OPatchEnv.isReport();
    if (report) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Same report-mode test as OUIWrite_continue, here gating writes to the file system;
   * shouldRunMake builds on it.
   */
  public static boolean SystemWrite_continue() {
    boolean report = OPatchEnv.isReport();
    if (report) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Model code 2 turns auto-rollback off; code 1 and every other code, including unknown ones,
   * leave it on.
   */
  public static boolean shouldSwitchONAutoRollback(String oracleHomePath) {
    int modelCode = PatchingModel.returnModelCode(oracleHomePath);
    if (modelCode == 1) {
      return true;
    } else if (modelCode == 2) {
      return false;
    }
    return true;
  }

  /**
   * Only model code 2 answers false; all other codes answer true.
   */
  public static boolean shouldMergedOneOffsInHand(String oracleHomePath) {
    int modelCode = PatchingModel.returnModelCode(oracleHomePath);
    if (modelCode == 2) {
      return false;
    }
    return true;
  }

  /**
   * Under model code 2 a conflict is forgiven when the incoming patch is snowball or singleton and
   * the installed patch is snowball; for example an incoming singleton against an installed
   * snowball returns false, while an incoming snowball against an installed singleton still
   * returns true. Under any other model every conflict is an error. Both patch types must be
   * non-null here, since equals is called on them.
   */
  public static boolean shouldErrorOnConflict(OneOffEntry incomingPatch,
      OneOffEntry insidePatch, String oracleHomePath) {
    int modelCode = PatchingModel.returnModelCode(oracleHomePath);
    if (modelCode == 2) {
      // get patchTypes
      String incomingPatchType = incomingPatch.getPatchType();
      String insidePatchType = insidePatch.getPatchType();
      boolean ignoreConflict =
          ((incomingPatchType.equals("snowball") && insidePatchType
              .equals("snowball")) || (incomingPatchType
              .equals("singleton") && insidePatchType
              .equals("snowball")));
      return !ignoreConflict;
    }
    return true;
  }

  /**
   * Same as shouldErrorOnConflict except the pairing is symmetric for singleton and snowball: an
   * incoming snowball against an installed singleton is also forgiven, so only non-snowball pairs,
   * such as singleton against singleton, return true under model code 2.
   */
  public static boolean shouldErrorOnConflictAmongPatches(
      OneOffEntry incomingPatch, OneOffEntry insidePatch, String oracleHomePath) {
    int modelCode = PatchingModel.returnModelCode(oracleHomePath);
    if (modelCode == 2) {
      // get patchTypes
      String incomingPatchType = incomingPatch.getPatchType();
      String insidePatchType = insidePatch.getPatchType();
      boolean ignoreConflict =
          ((incomingPatchType.equals("snowball") && insidePatchType
              .equals("snowball"))
              || (incomingPatchType.equals("singleton") && insidePatchType
                  .equals("snowball")) || (insidePatchType
              .equals("singleton") && incomingPatchType
              .equals("snowball")));
      return !ignoreConflict;
    }
    return true;
  }

  /**
   * Multi-level jar actions are never treated as differing. Otherwise the full jar path is rebuilt
   * as home, separator, jar path, separator, jar name, for example /home + lib + x.jar giving
   * /home/lib/x.jar on Unix, and looked up in the patch's clubbed-jars map. The answer is true
   * only when that key maps to a list with two or more entries; a missing key or a single entry
   * gives false.
   */
  public static boolean isPatchingDiffForJarAction(PatchObject patchObject,
      JarAction jarAction, String oracleHomePath) {
    if (jarAction.isMultiLevel()) {
      return false;
    }
    HashMap clubbedJarsMap = patchObject.clubbedJars;
    if (!clubbedJarsMap.isEmpty()) {
      StringBuffer dst = new StringBuffer(oracleHomePath);
      dst.append(File.separator);
      dst.append(jarAction.getJarPath());
      dst.append(File.separator);
      dst.append(jarAction.getJarName());
      ArrayList myList = (ArrayList) clubbedJarsMap.get(dst.toString());
      if (myList != null && myList.size() > 1) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  /*
   * Returns true on non-Windows platforms when the caller version is older
   * than 11.2.0.1.1 or cannot be parsed as a number.
   */
  public static boolean isMkPatchRequired() {
    if (OPatchEnv.isWindows()) { // directly return false
      return false;
    }
    String rawCurVersion = OPatchEnv.getCallerVersion();
    String curVersion = rawCurVersion.replaceAll("\\.", ""); // strips all dots
    String minVersion = "11.2.0.1.1";
    minVersion = minVersion.replaceAll("\\.", ""); // strips all dots
    long curLongVersion;
    long minLongVersion;
    try {
      curLongVersion = Long.parseLong(curVersion);
      minLongVersion = Long.parseLong(minVersion);
    } catch (NumberFormatException e) {
      OLogger.printStackTrace(e);
      return true;
    }
    // A comparison result of zero or more means the caller version is at least 11.2.0.1.1, so no
    // make patch is needed.
    if (OPatchSessionHelper.isGreaterDecimal(rawCurVersion, "11.2.0.1.1") >= 0) {
      return false;
    }
    return true;
  }

  public static boolean SystemRead_continue() {
    return true;
  }

  public static boolean shouldReadPatchFromInv(String inID) {
    return true;
  }

  /**
   * Defines how a RAC patch should be applied, i.e. if you apply a RAC patch, you want to know local
   * node should be patched first or all nodes should be patched etc.
   * 
   */
  public static class RacPatchOrder {

    private RacPatchOrder(String order) {
      this.order = order;
    }

    /**
     * Under silent mode a note saying the order was changed to ALL_NODES is appended to every
     * constant, so even LOCAL prints as LOCAL followed by that bracketed note.
     */
    public String toString() {
      StringBuffer buff = new StringBuffer(order);

      boolean silent = OPatchEnv.isSilent();
      if (silent) {
        buff.append(" [-silent used, patch order was changed to ");
        buff.append("ALL_NODES");
        buff.append("]");
      }

      return buff.toString();
    }

    String order;

    public static final RacPatchOrder LOCAL = new RacPatchOrder("LOCAL");

    public static final RacPatchOrder MIN_DOWN_TIME = new RacPatchOrder(
                                                                        "MIN_DOWN_TIME");

    public static final RacPatchOrder ROLLING = new RacPatchOrder("ROLLING");

    public static final RacPatchOrder ALL_NODES = new RacPatchOrder("ALL_NODES");
  } // RacPatchOrder

  /**
   * Reads option from command line and determines how RAC should apply patches
   * 
   * @param racType
   * @param local
   * @param rolling
   * @param minDowntime
   * @param allNode
   * @param silent
   */
  public static RacPatchOrder getRacPatchOrder(Rac.RacType racType,
                                               boolean local, boolean rolling,
                                               boolean minDowntime,
                                               boolean allNode, boolean silent) {

    // "-local" overrides everything, you can do Grid-RAC patches locally, on
    // every
    // RAC, but there are risks too
    if (local) {
      return RacPatchOrder.LOCAL;
    }

    // First, it has to be a RAC install, otherwise possibly the user didn't
    // specify
    // CRS_HOME or it doesn't have a CRS_HOME in the first place. So if it's
    // either
    // NO_RAC, or SINGLE_NODE, you should only patch locally.
    if (racType == Rac.RacType.NO_RAC || racType == Rac.RacType.SINGLE_NODE) {
      return RacPatchOrder.LOCAL;
    }

    // An explicit node list from the session counts the same as the all-nodes switch and outranks
    // the minimum-downtime and rolling switches.
    if (allNode || OPatchEnv.isUserSuppliedNodes()) {
      // user explicitly requested all nodes or list of nodes
      // should always patch node(s) specified
      return RacPatchOrder.ALL_NODES;
    }

    // user didn't supply any node argument; -silent turns minimum downtime
    // and rolling into all nodes
    if (minDowntime) {
      if(silent) {
        return RacPatchOrder.ALL_NODES;
      } else {
        return RacPatchOrder.MIN_DOWN_TIME;
      }
    } else if (rolling) {
      if(silent) {
        return RacPatchOrder.ALL_NODES;
      } else {
        return RacPatchOrder.ROLLING;
      }
    }

    // no p-option at all
    return RacPatchOrder.ALL_NODES;
  } // getRacPatchOrder

  /**
   * Prints a banner and then the rule summary built by toString, using the current OPatchEnv
   * settings.
   */
  public static void main(String args[]) {
    System.out.println("Rules::main()");
    Rules rule = new Rules();
    String str = rule.toString();
    System.out.println(str);
  }

  //// rules to determine if inventory methods will get called

  protected static boolean printHomes(boolean optAll, boolean optProduct,
                                      boolean optMatch, boolean optPatch,
                                      boolean optDetail) {
    // The home listing depends only on the -all switch; the other switches are ignored.
    return optAll;
  }

  protected static boolean printByBugsFixed(boolean optAll, boolean optProduct,
                                            boolean optMatch, boolean optPatch,
                                            boolean optDetail,
                                            boolean optBugsFixed) {
    return optBugsFixed;
  }

  protected static boolean printLangPatch(boolean optAll, boolean optProduct,
                                          boolean optMatch, boolean optPatch,
                                          boolean optDetail,
                                          boolean transPatch) {
    return transPatch;
  }

  protected static boolean printAllProducts(boolean optAll,
                                            boolean optProduct,
                                            boolean optMatch,
                                            boolean optPatch, boolean optDetail) {
    // All products are listed only in detail mode and only when -patch is not given.
    return !optPatch && optDetail;
  }

  protected static boolean printTopLevelProducts(boolean optAll,
                                                 boolean optProduct,
                                                 boolean optMatch,
                                                 boolean optPatch,
                                                 boolean optDetail) {
    return !optPatch;
  }

  protected static boolean printOneOffs(boolean optAll, boolean optProduct,
                                        boolean optMatch, boolean optPatch,
                                        boolean optDetail,
                                        boolean optBugsFixed,
                                        boolean optLangPatch) {
    // The one-off list is suppressed when sorting by bugs fixed or listing translation patches,
    // since those modes print their own views.
    return !optBugsFixed && !optLangPatch;
  }

  protected static boolean printDetails(boolean optAll, boolean optProduct,
                                        boolean optMatch, boolean optPatch,
                                        boolean optDetail,
                                        boolean optBugsFixed,
                                        boolean optLangPatch) {
    // Details require the detail switch and neither of the alternate bugs-fixed or translation
    // views.
    return optDetail && !optBugsFixed && !optLangPatch;
  }

  protected static boolean printMatchedProducts(boolean optAll,
                                                boolean optProduct,
                                                boolean optMatch,
                                                boolean optPatch,
                                                boolean optDetail) {
    return optMatch;
  }

  protected static boolean printInstalledPatchInfo(boolean specifiedID,
                                                   boolean specifiedLoc,
                                                   boolean required,
                                                   boolean bugs,
                                                   boolean verify,
                                                   boolean queryFile) {
    // Installed-patch info is shown when no patch location is given and neither verification nor a
    // file query is requested.
    return !specifiedLoc && !verify && !queryFile;
  }

  protected static boolean printStagedPatchInfo(boolean specifiedID,
                                                boolean specifiedLoc,
                                                boolean required,
                                                boolean bugs, boolean verify,
                                                boolean queryFile) {
    // With a location given, exactly one of this and verifyStagedPatch is true: plain display
    // without verify, verification with it.
    return specifiedLoc && !verify;
  }

  protected static boolean shouldVerifyPatchExist(boolean specifiedID,
                                                  boolean specifiedLoc,
                                                  boolean required,
                                                  boolean bugs,
                                                  boolean verify,
                                                  boolean queryFile) {
    // Existence is checked only when verification is requested and a patch ID was given.
    return verify && specifiedID;
  }

  protected static boolean shouldQueryFile(boolean specifiedID,
                                           boolean specifiedLoc,
                                           boolean required, boolean bugs,
                                           boolean verify, boolean queryFile) {
    return queryFile;
  }

  protected static boolean verifyStagedPatch(boolean specifiedID,
                                             boolean specifiedLoc,
                                             boolean required,
                                             boolean bugs, boolean verify,
                                             boolean queryFile) {
    return specifiedLoc && verify;
  }

  /**
   * A warning is due whenever at least one component is involved; zero or negative counts give no
   * warning.
   */
  protected static boolean shouldWarnAboutBackupForRestoreDelay(int nComponents) {
    return nComponents > 0;
  }

  protected static boolean shouldWarnAboutBackupForRollbackDelay(int nComponents) {
    return nComponents > 0;
  }

  /**
   * Logs a debug line and always answers false whatever the conflict flags, RAC state or patch
   * are.
   */
  protected static boolean shouldNotSupportAutoRollback(boolean bugSuperset,
                                                        boolean bugConflict,
                                                        boolean fileConflict,
                                                        Rac rac,
                                                        Rac.RacType racType,
                                                        PatchObject patchObject) {
    StringBuffer buff = new StringBuffer(
                                         "shouldNotSupportAutoRollback() returns false");
    OLogger.debug(buff);

    return false;
  }

  /**
   * Requires a middleware home with a registry.dat file directly inside it, and then asks
   * OPatchFmwPointer whether the home fails the middleware option checks; option 4 is passed only
   * when the user supplied the middleware home.
   */
  public static boolean shouldDoMiddlewareHomeOCM() {
    String mwHome = OPatchEnv.getMiddlewareHome();
    // mwhome not specified
    if (mwHome == null)
      return false;
    StringBuffer registryFilePath = new StringBuffer(mwHome);
    registryFilePath.append(File.separator);
    registryFilePath.append("registry.dat");
    File registryFile = new File(registryFilePath.toString());
    if (registryFile.exists() == false)
      return false;

    // additional check, if -mw_home is given, but this mw_home is actually not a fmw home, skip this.
    int opt = 0;
    if (OPatchFmwEnv.isUserSpecifiedMWH())
      opt = 4;
    boolean noMwInstall = OPatchFmwPointer.isFmwUserOptionsError(opt);

    // An empty home string is rejected here as well, as is any home for which the option check
    // reports an error.
    return mwHome != null && !mwHome.equals("") && !noMwInstall;
  } // shouldDoMiddlewareHomeOCM

  protected static boolean shouldNotSupportAutoRollback(Rac rac,
                                                        Rac.RacType racType,
                                                        PatchObject patchObject) {
    return false;
  }

  // ///precheck related ///////////////////////////

  protected static boolean shouldCheckRACPrereq() {
    return true;
  }

  /**
   * Relinking is skipped on Windows, when no-link is set, and in report mode through
   * SystemWrite_continue.
   */
  protected static boolean shouldRunMake() {

    if (OPatchEnv.isWindows())
      return false;
    if (OPatchEnv.isNolink())
      return false;

    boolean systemWrite = SystemWrite_continue();

    // if writing to system is supposed to happen, then make can be called
    return systemWrite;
  }

  /**
   * A relink warning needs both a permitted make run and at least one make action of the patch
   * that applies to this home.
   */
  protected static boolean shouldWarnAboutRemoteRelink(String oracleHomePath,
                                                       PatchObject po) {
    if (!shouldRunMake())
      return false;
    if (!po.hasApplicableMakeActions(oracleHomePath))
      return false;
    return true;
  }

  /**
   * Checks run in order: Windows, then the OPATCH_NO_FUSER setting, then the executable list; only
   * a non-empty list on a non-Windows host without that setting gives true, and each outcome is
   * logged.
   */
  public static boolean shouldSearchOrInvokeFuser(String[] executables) {
    StringBuffer buff = new StringBuffer("Rules::shouldSearchOrInvokeFuser()");
    OLogger.debug(buff);

    boolean userSetOPATCH_NO_FUSER = OPatchEnv.isOPATCH_NO_FUSER();
    if (OPatchEnv.isWindows()) {
      buff = new StringBuffer("  This is Windows, return false.");
      OLogger.debug(buff);
      return false;
    }
    if (userSetOPATCH_NO_FUSER) {
      buff = new StringBuffer(
                              "  user set OPATCH_NO_FUSER, return false.");
      OLogger.debug(buff);
      return false;
    }

    if (executables != null && executables.length > 0) {
      buff = new StringBuffer(
                              "  user didn't set OPATCH_NO_FUSER and ");
      buff.append("executable list is > 0, return true.");
      OLogger.debug(buff);
      return true;
    } else {
      buff = new StringBuffer(
                              "  user didn't set OPATCH_NO_FUSER but ");
      buff.append("executable list is either null or empty, return false.");
      OLogger.debug(buff);
    }
    return false;
  } // shouldSearchOrInvokeFuser

  protected static boolean shouldCreateRacFile() {
    boolean isCreateRacFile = OPatchEnv.isCreateRacFile();
    return isCreateRacFile;
  }

  /**
   * Forced sessions never error out on SQL run problems; all others try to.
   */
  public static boolean shouldTryToErrorOutOnRunSql() {
    if (OPatchEnv.isForce()) {
      return false;
    }

    return true;
  }

  /**
   * Method to know if the patch can be auto/manual
   * 
   * @param po
   */
  public static boolean isAutomatable(PatchObject po) {
    String productFamily = po.getProductFamily();
    // auto is only allowed for the fmw and fusionapps product families
    if (!(productFamily.equalsIgnoreCase("fmw") ||
        productFamily.equalsIgnoreCase("fusionapps"))) {
      return false;
    }
    return po.getPatchInventory().isAuto();
  }

  /**
   * For rac, should opatch pause on error on nodes or not
   * 
   * @param nodes
   */
  protected static boolean shouldPauseOnErrorOnNodes(String nodes[]) {
    return true;
  }

  /**
   * Parses the stderr output of a make command invocation and returns the
   * index of the first entry of StringResource.ERROR_STRINGS found in it, or
   * -1 if none is found.
   */
  public static int isErrorTagPresentInMakeStdErr(String stderrMsg) {
    // Null and empty output both give -1. The output is lower-cased but the entries are not, so
    // only entries written in lower case can match.
    if (stderrMsg != null && !stderrMsg.equals("")) {
      String toLowerMsg = stderrMsg.toLowerCase();
      int keyIndex = 0;
      for (int i = 0; i < StringResource.ERROR_STRINGS.length; i++) {
        // keyIndex is reused as the search start, but it is only non-negative on a hit, which
        // returns at once; after a miss it is -1, which indexOf treats as zero, so every entry is
        // searched from the start and the first entry in table order that occurs wins.
        keyIndex = toLowerMsg.indexOf(StringResource.ERROR_STRINGS[i], keyIndex);
        if (keyIndex != -1) {
          return i;
        }
      } // for ends
    }
    return -1;
  } // isErrorTagPresentInMakeStdErr

  /**
   * returns true for util, apply and rollback sessions.
   */
  public static boolean shouldSkipLoadChecksumXmlForOHPatches() {
    // Any other session type, such as lsinventory, gives false; the session type must be non-null.
    String sessionType = OPatchEnv.getSessionType();
    return sessionType.equals("util")
        || sessionType.equals("apply")
        || sessionType.equals("rollback");
  }

  /**
   * Evaluates the read and write rules and the lsinventory printing rules from the current
   * OPatchEnv switches and appends them to one bracketed debug line.
   */
  public String toString() {
    boolean ouiRead = OUIRead_continue();
    boolean ouiWrite = OUIWrite_continue();
    boolean systemWrite = SystemWrite_continue();
    boolean systemRead = SystemRead_continue();

    // lsinventory related options
    boolean optAll = OPatchEnv.isLsinv_all();
    boolean optXML = OPatchEnv.isLsinv_xml();
    boolean optMatch = OPatchEnv.isLsinv_match();
    boolean optPatch = OPatchEnv.isLsinv_patch();
    boolean optDetail = OPatchEnv.isLsinv_detail();
    boolean optBugsFixed = OPatchEnv.isSortByBugsFixed();
    boolean optLangPatch = OPatchEnv.isTransPatch();

    // The -xml switch fills the optProduct slot of these predicates, which none of them reads.
    printHomes(optAll, optXML,optMatch,optPatch,optDetail);
    boolean printAllProduct = printAllProducts(optAll, optXML, optMatch, optPatch, optDetail);
    boolean printTopLevel = printTopLevelProducts(optAll, optXML, optMatch, optPatch, optDetail);
    printMatchedProducts(optAll, optXML, optMatch, optPatch, optDetail);
    boolean printPatch = printOneOffs(optAll, optXML, optMatch, optPatch, optDetail, optBugsFixed, optLangPatch);
    boolean printDetail = printDetails(optAll, optXML, optMatch, optPatch, optDetail, optBugsFixed, optLangPatch);
    boolean printByBugsFixed = printByBugsFixed(optAll, optXML, optMatch, optPatch, optDetail, optBugsFixed);
    boolean printLanguagePatches = printLangPatch(optAll, optXML, optMatch, optPatch, optDetail, optLangPatch);

    StringBuffer buff = new StringBuffer("[Rules: ");
    buff.append(", read from OUI= ");
    buff.append(ouiRead);
    buff.append(", write to OUI= ");
    buff.append(ouiWrite);
    buff.append(", read from system= ");
    buff.append(systemRead);
    buff.append(", write to system= ");
    buff.append(systemWrite);

    buff.append(", -all= ");
    buff.append(optAll);

    buff.append(", -xml= ");
    buff.append(optXML);
    buff.append(", -match= ");
    buff.append(optMatch);
    buff.append(", -patch= ");
    buff.append(optPatch);
    buff.append(", -detail= ");
    buff.append(optDetail);

    buff.append(", print patch = ");
    buff.append(printPatch);

    buff.append(", print all prods = ");
    buff.append(printAllProduct);
    buff.append(", print top-level prod = ");
    buff.append(printTopLevel);
    buff.append(", print detail = ");
    buff.append(printDetail);
    buff.append(", print by-bugs fixed = ");
    buff.append(printByBugsFixed);
    buff.append(", print translation patches = ");
    buff.append(printLanguagePatches);
    buff.append(" ]");
    return buff.toString();
  }

} // Rules
