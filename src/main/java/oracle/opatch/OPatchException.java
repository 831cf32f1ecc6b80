/*
 * Checked exception carrying only a message, thrown for refused or failed patching steps.
 */
package oracle.opatch;

public class OPatchException extends Exception
{
    public OPatchException(String msg)
    {
        super(msg);
    }
}
