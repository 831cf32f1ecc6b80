package oracle.opatch;

import oracle.opatch.opatchlogger.OLogger;

public class PatchingModel
{
    /**
     * The patching model of the home's comps.xml: 1 for oneoff, 2 for snowball, 0 when it can not
     * be read or names another model.
     */
    public static int returnModelCode(String oracleHomePath)
    {
        try
        {
            String model = new GenericInventory(oracleHomePath).getPatchingModel();
            if (model.equals("oneoff"))
                return 1;
            if (model.equals("snowball"))
                return 2;
        }
        catch (Exception e)
        {
            OLogger.printStackTrace(e);
        }
        return 0;
    }
}
