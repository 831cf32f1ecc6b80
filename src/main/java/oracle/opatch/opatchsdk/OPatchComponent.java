/*
 * Wraps a PatchComponent so that SDK callers can pass it back, for instance to
 * OPatchPatch.getActions, which unwraps it through getPatchComponent.
 */
package oracle.opatch.opatchsdk;

import oracle.opatch.PatchComponent;

/**
 * A component that a patch touches.
 */
public class OPatchComponent
{
    private PatchComponent component;

    public OPatchComponent (PatchComponent component)
    {
        this.component = component;
    }

    public PatchComponent getPatchComponent ()
    {
        return component;
    }

    public String toString ()
    {
        // Prints name then version, separated by one space.
        return component.getName () + " " + component.getVersion ();
    }
}
