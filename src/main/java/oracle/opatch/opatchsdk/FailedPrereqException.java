/*
 * An OPatchException that signals a failed prerequisite check.
 */
package oracle.opatch.opatchsdk;

public class FailedPrereqException extends OPatchException
{
    public FailedPrereqException (String msg)
    {
        super (msg);
    }
}
