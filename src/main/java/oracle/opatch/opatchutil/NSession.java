/*
 * Loads the inventory of an Oracle home, derives its local and remote RAC nodes from it, and hands
 * them to OPatchSession for connect-string validation; inventory failures surface as
 * RuntimeException.
 */
package oracle.opatch.opatchutil;

import oracle.opatch.OPatchSession;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.Rac;
import oracle.opatch.Rules;
import oracle.opatch.UtilSession;
import oracle.opatch.opatchlogger.OLogger;

public abstract class NSession
{

    protected static void validateConnectStringNodes(String oracleHomePath)
    {
        StringBuffer buff = new StringBuffer();
        OracleHomeInventory oracleHomeInventory = null;
        Rac.RacType racType = null;

        try 
        {
            oracleHomeInventory = (OracleHomeInventory)UtilSession.getGenericInventory(oracleHomePath);
        }
        catch (Throwable t)
        {
            // Rewraps any Throwable as unchecked, keeping its message and original stack trace, so
            // callers need no throws clause.
            RuntimeException e = new RuntimeException(t.getMessage());
            e.setStackTrace(t.getStackTrace());
            throw e;
        }

        if (oracleHomeInventory == null)
        {
            buff.append("NSession needs a non-null oracleHomeInventory.");
            OLogger.debug(buff);
            throw new RuntimeException(buff.toString());
        }

        // When the rule allows reading OUI, nodes come from this home's inventory; otherwise Rac
        // is built with a null inventory.
        if (Rules.OUIRead_continue()){
            racType = Rac.getInstance(oracleHomeInventory, true);
        } else {
            racType = Rac.getInstance(null);
        }

        String localNode = racType.getLocalNode();
        String remoteNodes[] = racType.getRemoteNodes();
        
        OPatchSession.validateConnectStringNodes(localNode, remoteNodes);
    }
}
