/*
 * Exercises the SDK on the home named by the first argument, taking each later argument as a patch
 * folder: it tests the apply prerequisites of those patches, applies them, prints the patches and
 * checksum reported for lib/libsample.so, then rolls back the home's active installed patches and
 * prints the last session's log file.
 */
import java.util.HashMap;

import oracle.opatch.PatchObject;
import oracle.opatch.opatchsdk.OPatchContext;
import oracle.opatch.opatchsdk.OPatchPatch;
import oracle.opatch.opatchsdk.OPatchTarget;

/**
 * Drives the SDK on a home: java SdkExample <home> <patch folder>...
 */
public class SdkExample
{
    public static void main (String[] args) throws Throwable
    {
        OPatchTarget target = new OPatchTarget (new OPatchContext (args[0]));
        // args[0] is the home, so each remaining argument gets one slot; with no patch folders the
        // array is empty.
        OPatchPatch[] patches = new OPatchPatch[args.length - 1];
        for (int i = 1; i < args.length; i++)
            patches[i - 1] = new OPatchPatch (new PatchObject (args[i]));
        target.getContext ().setPrereqPatchesToTest (patches, true);
        HashMap prereqs = target.runAllApplyPrereqs (false);
        System.out.println ("Apply prerequisites: " + prereqs);

        target.NApply (patches);
        for (OPatchPatch p : target.getInstalledPatches ("lib/libsample.so"))
            System.out.println ("Installed on lib/libsample.so: " + p);
        System.out.println ("Checksum of lib/libsample.so: " + target.getChecksum ("lib/libsample.so", true));

        target.NRollback (target.getContext ().getInstalledActivePatches ());
        System.out.println ("Log of the last session: " + target.getLastSessionLogFile ());
    }
}
