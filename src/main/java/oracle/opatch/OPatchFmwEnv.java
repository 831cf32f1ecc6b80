package oracle.opatch;

/**
 * Fusion Middleware settings of the session, read from its options.
 */
public class OPatchFmwEnv
{
    public static boolean isAuto()
    {
        return OPatchEnv.getOption("auto") != null;
    }

    public static boolean isUserSpecifiedMWH()
    {
        return OPatchEnv.getMiddlewareHome() != null;
    }
}
