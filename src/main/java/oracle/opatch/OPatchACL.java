package oracle.opatch;

import oracle.opatch.opatchsdk.OPatchContext;
import oracle.opatch.opatchsdk.OPatchTarget;

/**
 * What an SDK caller has set for the sessions it starts: whether they ask or print, and the
 * patch ids the caller named.
 */
public class OPatchACL
{
    private static boolean silent = false;
    private static String[] userSuppliedPatchIDs = new String[0];

    public static void setSilent(OPatchContext context, boolean isSilent) throws IllegalAccessException
    {
        if (context == null)
            throw new IllegalAccessException("No OPatchContext to set silent mode for.");
        silent = isSilent;
    }

    public static void setUserSuppliedPatchIDs(OPatchTarget target, String[] ids)
    {
        userSuppliedPatchIDs = ids;
    }
}
