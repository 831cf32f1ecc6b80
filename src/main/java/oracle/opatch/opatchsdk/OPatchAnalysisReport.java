/*
 * Holds the requested patches, their target and options, the patches to apply and roll back, and
 * one PrereqResult per prerequisite. The apply and rollback lists are filled through the lists the
 * getters return, prerequisite results through addOPatchPatchPrereqResult, and toString sums it
 * all up.
 */
package oracle.opatch.opatchsdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import oracle.opatch.opatchprereq.PrereqResult;

/**
 * An analysis report that a report session fills with the patches it would apply and roll back.
 */
public class OPatchAnalysisReport implements IAnalysisReport
{
    /**
     * Defaults to an empty array so that the no-argument report still prints requested=[].
     */
    private OPatchPatch[] requested = new OPatchPatch[0];
    private OPatchTarget target = null;
    private OPatchNApplyOptions options = null;
    /**
     * The getters hand out this list itself, not a copy, so what a caller adds becomes part of the
     * report.
     */
    private List<OPatchPatch> napplyPatches = new ArrayList<OPatchPatch> ();
    private List<OPatchPatch> nrollbackPatches = new ArrayList<OPatchPatch> ();
    /**
     * Insertion order is kept, so toString lists the prerequisites in the order they were added;
     * adding a check again replaces its result but keeps its first place.
     */
    private LinkedHashMap<OPatchPatchPrereq, PrereqResult> prereqResults = new LinkedHashMap<OPatchPatchPrereq, PrereqResult> ();

    public OPatchAnalysisReport ()
    {
    }

    public OPatchAnalysisReport (OPatchPatch[] patches, OPatchTarget target, OPatchNApplyOptions options)
    {
        this.requested = patches;
        this.target = target;
        this.options = options;
    }

    public OPatchAnalysisReport (OPatchPatch[] patches, OPatchTarget target)
    {
        // Leaves the options null, which toString prints as options=null.
        this (patches, target, null);
    }

    public List<OPatchPatch> getNApplyPatches ()
    {
        return napplyPatches;
    }

    public List<OPatchPatch> getNRollbackPatches ()
    {
        return nrollbackPatches;
    }

    public OPatchNApplyOptions getOptions ()
    {
        return options;
    }

    public void addOPatchPatchPrereqResult (OPatchPatchPrereq prereq, PrereqResult result)
    {
        prereqResults.put (prereq, result);
    }

    public String toString ()
    {
        StringBuffer buff = new StringBuffer ("[OPatchAnalysisReport: requested=");
        buff.append (Arrays.toString (requested));
        buff.append (", apply=");
        buff.append (napplyPatches);
        buff.append (", rollback=");
        buff.append (nrollbackPatches);
        buff.append (", options=");
        buff.append (options);
        buff.append (", prereqs=");
        buff.append (prereqResults);
        buff.append ("]");
        return buff.toString ();
    }
}
