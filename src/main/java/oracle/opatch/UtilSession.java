/*
 * Gives a home's inventory as an OracleHomeInventory, typed as its GenericInventory.
 */
package oracle.opatch;

public class UtilSession
{
    public static GenericInventory getGenericInventory(String oracleHomePath) throws OPatchException
    {
        return new OracleHomeInventory(oracleHomePath);
    }
}
