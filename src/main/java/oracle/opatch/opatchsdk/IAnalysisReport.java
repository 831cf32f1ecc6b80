package oracle.opatch.opatchsdk;

import java.util.List;

/**
 * What an NApply or NRollback would do: the patches it would apply and those it would roll back.
 */
public interface IAnalysisReport
{
    List<OPatchPatch> getNApplyPatches ();

    List<OPatchPatch> getNRollbackPatches ();

    OPatchNApplyOptions getOptions ();
}
