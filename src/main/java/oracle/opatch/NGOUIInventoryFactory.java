/*
 * Builds an NGOUIInventoryUtil over a freshly loaded inventory of the given home.
 */
package oracle.opatch;

public class NGOUIInventoryFactory
{
    public static NGOUIInventoryUtil getInventoryUtil(String oracleHomePath) throws OPatchException
    {
        return new NGOUIInventoryUtil(new GenericInventory(oracleHomePath));
    }
}
