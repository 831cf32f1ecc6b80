/*
 * Wraps a OneOffEntry, and also keeps it as po when it is a PatchObject; most getters delegate to
 * the entry. Actions are wrapped one for one, as OPatchCopyAction for copy actions and
 * OPatchAction otherwise. Each object stamps its own creation time, and its home stays empty until
 * setOracleHome.
 */
package oracle.opatch.opatchsdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oracle.opatch.ChecksumEntity;
import oracle.opatch.CopyAction;
import oracle.opatch.OneOffEntry;
import oracle.opatch.PatchAction;
import oracle.opatch.PatchObject;

/**
 * A patch as the SDK shows it: one loaded from its folder (po is then set) or one installed in a
 * home. Patches sort newest applied first; two are equal when their language id and unique id
 * match.
 */
public class OPatchPatch implements Comparable<OPatchPatch>
{
    PatchObject po;
    OneOffEntry patch;
    private String oracleHome = "";
    /**
     * Taken when the object is made, so two objects for the same patch can carry different stamps.
     */
    private String logTimeStamp = new SimpleDateFormat ("yyyy-MM-dd_HH-mm-ss").format (new Date ());

    public OPatchPatch (OneOffEntry patch)
    {
        this.patch = patch;
        // po stays null for an entry that is not a PatchObject.
        if (patch instanceof PatchObject)
            this.po = (PatchObject) patch;
    }

    public OPatchAction[] getActions () throws OPatchException
    {
        return wrap (patch.getPatchActions ());
    }

    public OPatchAction[] getActions (OPatchComponent component) throws OPatchException
    {
        return wrap (patch.getPatchActionsForComponent (component.getPatchComponent ()));
    }

    private static OPatchAction[] wrap (PatchAction[] actions)
    {
        OPatchAction[] oa = new OPatchAction[actions.length];
        for (int i = 0; i < actions.length; i++)
        {
            // Copy actions get the subclass so callers can reach their file and backup paths by
            // casting.
            if (actions[i] instanceof CopyAction)
                oa[i] = new OPatchCopyAction ((CopyAction) actions[i]);
            else
                oa[i] = new OPatchAction (actions[i]);
        }
        return oa;
    }

    public String getActiveConstituent ()
    {
        return patch.getActiveConstituent ();
    }

    public ChecksumEntity[] getChecksumList ()
    {
        return patch.getChecksums ();
    }

    public String getCookedPatchID ()
    {
        return patch.getCookedPatchID ();
    }

    public String getOracleHome ()
    {
        return oracleHome;
    }

    public void setOracleHome (String oracleHome)
    {
        this.oracleHome = oracleHome;
    }

    public String getPatchId ()
    {
        return patch.getPatchID ();
    }

    public String getPatchLanguageId ()
    {
        return patch.getLanguageID ();
    }

    public Locale getPatchLanguage ()
    {
        String language = patch.getLanguage ();
        // An empty language falls back to English, so "" gives the locale "en".
        return new Locale (language.equals ("") ? "en" : language);
    }

    public String getPatchLocation ()
    {
        return patch.getLocation ();
    }

    public OPatchPatchType getPatchType ()
    {
        // Every patch type other than "snowball" is reported as SINGLETON.
        return patch.getPatchType ().equals ("snowball") ? OPatchPatchType.SNOWBALL : OPatchPatchType.SINGLETON;
    }

    public String getUniquePatchIdentifier () throws OPatchException
    {
        // An empty unique id throws here rather than being returned as "".
        if (patch.getUniquePatchID ().equals (""))
            throw new OPatchException ("Patch \"" + getPatchId () + "\" has no unique patch identifier.");
        return patch.getUniquePatchID ();
    }

    /**
     * The time this object was made, which names the prereq logs of this patch.
     */
    public String getLogTimeStamp ()
    {
        return logTimeStamp;
    }

    public int compareTo (OPatchPatch other)
    {
        // Later applied order sorts first: patches applied in order 3 and 5 sort as 5, then 3.
        return other.patch.getAppliedOrder () - patch.getAppliedOrder ();
    }

    public boolean equals (Object o)
    {
        if (!(o instanceof OPatchPatch))
            return false;
        OPatchPatch other = (OPatchPatch) o;
        // Reads the unique id directly, so unlike getUniquePatchIdentifier this never throws, and
        // two patches with the same language id and empty unique ids are equal.
        return getPatchLanguageId ().equals (other.getPatchLanguageId ())
               && patch.getUniquePatchID ().equals (other.patch.getUniquePatchID ());
    }

    public int hashCode ()
    {
        // Uses only the language id, which equal patches always share, so the hash agrees with
        // equals.
        return getPatchLanguageId ().hashCode ();
    }

    public String toString ()
    {
        return "[OPatchPatch: id=" + getPatchLanguageId () + ", location=" + getPatchLocation () + "]";
    }
}
