/*
 * Checks the environment before an napply run: auto mode is rejected unless OPatch runs in SDK
 * mode, then the home's inventory is loaded, the local and remote node names come from Rac, and
 * OPatchSession validates them as connect-string nodes. Failures detected here reach the caller as
 * an unchecked RuntimeException.
 */
package oracle.opatch.napplyhelper;

import oracle.opatch.OPatchEnv;
import oracle.opatch.OPatchFmwEnv;
import oracle.opatch.OPatchSession;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.Rac;
import oracle.opatch.Rules;
import oracle.opatch.UtilSession;
import oracle.opatch.opatchlogger.OLogger;

public class EnvValidation {
	
	/**
	 * checkAuto runs first, so a disallowed auto mode fails before any inventory is loaded.
	 */
	public static void validate(String oracleHomePath) {
		checkAuto();
		checkConnectString(oracleHomePath);
	}
	
	private static void checkAuto() {
		if (OPatchFmwEnv.isAuto() && !OPatchEnv.isOPatchSDKMode()) { 
			final String autoErrorMsg = OLogger.getString("OUI-67331", new Object[] {"napply"});  
			throw new RuntimeException(autoErrorMsg);
		}
	}
	
	private static void checkConnectString(String oracleHomePath) {
		validateConnectStringNodes(oracleHomePath);
	}
	
	private static void validateConnectStringNodes(String oracleHomePath) {
        final StringBuffer buff = new StringBuffer();
        OracleHomeInventory oracleHomeInventory = null;
        Rac.RacType racType = null;
        
        // Any Throwable, checked or not, is rethrown as a RuntimeException carrying the same
        // message and stack trace, so validate needs no throws clause.
        try {
	        oracleHomeInventory = (OracleHomeInventory)UtilSession.getGenericInventory(oracleHomePath);
        } catch (Throwable t) {
	        RuntimeException e = new RuntimeException(t.getMessage());
	        e.setStackTrace(t.getStackTrace());
	        throw e;
        }

        // A null inventory is logged at debug level and rejected, because Rac needs it on the OUI
        // branch below.
        if (oracleHomeInventory == null) {
        	buff.append("NSession needs a non-null oracleHomeInventory.");
        	OLogger.debug(buff);
	        throw new RuntimeException(buff.toString());
        } else { 
        	// Rules.OUIRead_continue() picks how Rac is built: from the loaded inventory with the
        	// flag true, or from null.
        	if(Rules.OUIRead_continue()) {
        		racType = Rac.getInstance(oracleHomeInventory, true);
        	} else { // for NApply because it doesn't use OUI	
        		racType = Rac.getInstance(null);
        	}

        	final String localNode = racType.getLocalNode();
            final String[] remoteNodes = racType.getRemoteNodes();
            OPatchSession.validateConnectStringNodes(localNode, remoteNodes);
        }
    }
}
