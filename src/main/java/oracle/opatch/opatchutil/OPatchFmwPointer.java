package oracle.opatch.opatchutil;

import java.io.File;

import oracle.opatch.OPatchEnv;

public class OPatchFmwPointer
{
    /**
     * Option 4 stands for a middleware home given by the user: it is an error when that home
     * holds no oracle_common folder, as it is then no Fusion Middleware install.
     */
    public static boolean isFmwUserOptionsError(int opt)
    {
        if (opt == 4)
        {
            String mwHome = OPatchEnv.getMiddlewareHome();
            return mwHome == null || !new File(mwHome, "oracle_common").isDirectory();
        }
        return false;
    }
}
