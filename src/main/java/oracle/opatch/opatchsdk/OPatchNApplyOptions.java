/*
 * Holds the two conflict options of an NApply, fixed when the object is made.
 */
package oracle.opatch.opatchsdk;

/**
 * The conflict options of an NApply.
 */
public class OPatchNApplyOptions
{
    private boolean skipConflict;
    private boolean forceConflict;

    public OPatchNApplyOptions (boolean skipConflict, boolean forceConflict)
    {
        this.skipConflict = skipConflict;
        this.forceConflict = forceConflict;
    }

    public boolean getskipConflict ()
    {
        return skipConflict;
    }

    public boolean getforceConflict ()
    {
        return forceConflict;
    }

    public String toString ()
    {
        // Prints for instance [skipConflict=true, forceConflict=false].
        return "[skipConflict=" + skipConflict + ", forceConflict=" + forceConflict + "]";
    }
}
