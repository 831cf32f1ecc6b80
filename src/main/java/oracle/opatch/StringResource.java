package oracle.opatch;

public class StringResource
{
    /**
     * Lower-case tags that mark an error in what make prints on stderr.
     */
    public static final String[] ERROR_STRINGS = {
        "error", "fatal", "undefined reference", "no rule to make target", "cannot find",
        "no such file or directory", "permission denied" };
}
