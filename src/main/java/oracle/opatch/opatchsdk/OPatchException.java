/*
 * The checked exception of the SDK, carrying only a message.
 */
package oracle.opatch.opatchsdk;

public class OPatchException extends Exception
{
    public OPatchException (String msg)
    {
        super (msg);
    }
}
