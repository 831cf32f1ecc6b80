/*
 * Holds one check's status and message; instances come only from getPrereqResult, and toString
 * renders them for the log.
 */
package oracle.opatch.opatchprereq;

/**
 * The outcome of one prerequisite check, with the reason when it did not pass.
 */
public class PrereqResult
{
    public enum ExecuteStatus
    {
        /**
         * NOT_EXECUTED marks a check that could not be run, as opposed to one that ran and failed.
         */
        PASSED, FAILED, NOT_EXECUTED
    }

    private ExecuteStatus result;
    private String message;

    private PrereqResult(ExecuteStatus result, String message)
    {
        this.result = result;
        this.message = message;
    }

    public static PrereqResult getPrereqResult(ExecuteStatus result, String message)
    {
        return new PrereqResult(result, message);
    }

    public ExecuteStatus getResult()
    {
        return result;
    }

    public String toString()
    {
        StringBuffer buff = new StringBuffer();
        buff.append(result);
        // A null or empty message is left out, so PASSED with "" prints as PASSED and FAILED with
        // "x" as FAILED: x.
        if (message != null && !message.equals(""))
        {
            buff.append(": ");
            buff.append(message);
        }
        return buff.toString();
    }
}
