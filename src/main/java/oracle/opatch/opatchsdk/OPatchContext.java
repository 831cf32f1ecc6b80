/*
 * Creating a context registers it with PQSession, and setPrereqPatchesToTest hands the wrapped
 * OneOffEntry objects to PQSession, so the prerequisite checks work on this home and these
 * patches. getInventory goes through UtilSession each time and turns its exception into the SDK's
 * OPatchException; releaseInventory drops the OUI lock of an OracleHomeInventory. The
 * package-private conflict flags shape the arguments getOtherArgs builds.
 */
package oracle.opatch.opatchsdk;

import java.io.File;

import oracle.opatch.GenericInventory;
import oracle.opatch.OneOffEntry;
import oracle.opatch.OracleHomeInventory;
import oracle.opatch.UtilSession;
import oracle.opatch.opatchprereq.PQSession;

/**
 * The context of a session on an Oracle Home: the home, its inventory pointer, the patches set for
 * prerequisite testing and the conflict options of the next NApply.
 */
public class OPatchContext
{
    private String oracleHome;
    private String invPtrLocation;
    private String beaHomePath = "";
    private OPatchPatch[] prereqPatches = null;
    /**
     * Package-private with no setters, so only code in this package turns the conflict options on.
     */
    boolean skipConflict = false;
    boolean forceConflict = false;

    public OPatchContext (String oracleHome)
    {
        this.oracleHome = oracleHome;
        // The inventory pointer is assumed to be oraInst.loc at the top of the home.
        this.invPtrLocation = oracleHome + File.separator + "oraInst.loc";
        // Registering happens in the constructor, so merely creating a context, as
        // OPatchDeployAction does, touches PQSession.
        PQSession.setContext (this);
    }

    public String getOracleHome ()
    {
        return oracleHome;
    }

    public String getInvPtrLocation ()
    {
        return invPtrLocation;
    }

    public String getBeaHomePath ()
    {
        return beaHomePath;
    }

    public void setBeaHomePath (String beaHomePath)
    {
        this.beaHomePath = beaHomePath;
    }

    /**
     * The options every engine session of this context gets.
     */
    public String getOtherArgs ()
    {
        // With both flags set the result is "-silent -skip_conflict -force_conflict"; with
        // neither, just "-silent".
        StringBuffer buff = new StringBuffer ("-silent");
        if (skipConflict)
            buff.append (" -skip_conflict");
        if (forceConflict)
            buff.append (" -force_conflict");
        return buff.toString ();
    }

    public GenericInventory getInventory () throws OPatchException
    {
        try
        {
            return UtilSession.getGenericInventory (oracleHome);
        }
        catch (oracle.opatch.OPatchException e)
        {
            // Only the message is carried over; the engine exception's type and stack trace are
            // dropped.
            throw new OPatchException (e.getMessage ());
        }
    }

    public void releaseInventory (GenericInventory inventory)
    {
        try
        {
            // Other inventory kinds hold no lock to release, and any exception while releasing is
            // logged rather than thrown.
            if (inventory instanceof OracleHomeInventory)
                ((OracleHomeInventory) inventory).releaseOUILock (oracleHome);
        }
        catch (Exception e)
        {
            oracle.opatch.opatchlogger.OLogger.printStackTrace (e);
        }
    }

    public OPatchPatch[] getInstalledActivePatches () throws OPatchException
    {
        // Each call fetches the inventory again through getInventory.
        return wrap (getInventory ().getInstalledPatches ());
    }

    public OPatchPatch[] getInstalledInactivePatches () throws OPatchException
    {
        return wrap (getInventory ().getInactivePatches ());
    }

    private OPatchPatch[] wrap (OneOffEntry[] entries)
    {
        OPatchPatch[] patches = new OPatchPatch[entries.length];
        for (int i = 0; i < entries.length; i++)
        {
            patches[i] = new OPatchPatch (entries[i]);
            // Each wrapped patch is tagged with this context's home, which a new OPatchPatch
            // leaves empty.
            patches[i].setOracleHome (oracleHome);
        }
        return patches;
    }

    public OPatchPatch[] getPrereqPatches ()
    {
        return prereqPatches;
    }

    /**
     * Keeps the patches that the prerequisite checks work on, and hands them to the checks.
     */
    public void setPrereqPatchesToTest (OPatchPatch[] patches, boolean replace)
    {
        // A null array is kept as null here, while PQSession gets an empty array.
        prereqPatches = patches;
        OneOffEntry[] entries = new OneOffEntry[patches == null ? 0 : patches.length];
        for (int i = 0; i < entries.length; i++)
            entries[i] = patches[i].patch;
        PQSession.setPatches (entries, this);
    }

    public String toString ()
    {
        StringBuffer buff = new StringBuffer ("[OPatchContext: Oracle Home=");
        buff.append (oracleHome);
        buff.append (", inventory pointer=");
        buff.append (invPtrLocation);
        buff.append ("]");
        return buff.toString ();
    }
}
