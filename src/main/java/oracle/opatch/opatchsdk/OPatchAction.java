package oracle.opatch.opatchsdk;

import oracle.opatch.PatchAction;

/**
 * An action of a patch, as the SDK shows it.
 */
public class OPatchAction
{
    protected PatchAction action;

    public OPatchAction (PatchAction action)
    {
        this.action = action;
    }

    public String toString ()
    {
        return action.toString ();
    }
}
