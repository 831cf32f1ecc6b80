/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package oracle.opatch;

public class SymbolFailureException extends RuntimeException
{
    public SymbolFailureException(String msg)
    {
        super(msg);
    }
}
