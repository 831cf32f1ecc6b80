/*
 * Unchecked exception that carries only a message string.
 */
package oracle.opatch;

public class OnlinePatchException extends RuntimeException
{
    public OnlinePatchException(String msg)
    {
        super(msg);
    }
}
