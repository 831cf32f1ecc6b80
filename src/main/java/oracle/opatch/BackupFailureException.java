/*
 * Unchecked exception holding a message with the throwable that caused it.
 */
package oracle.opatch;

public class BackupFailureException extends RuntimeException
{
    public BackupFailureException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
