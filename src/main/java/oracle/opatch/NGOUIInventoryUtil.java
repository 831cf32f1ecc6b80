/*
 * Answers product-folder lookups by a component's name, version and symbol, passing them to the
 * wrapped GenericInventory's symbol folder search.
 */
package oracle.opatch;

import java.util.Set;

/**
 * Symbol lookups on a home's comps.xml.
 */
public class NGOUIInventoryUtil
{
    private GenericInventory inventory;

    NGOUIInventoryUtil(GenericInventory inventory)
    {
        this.inventory = inventory;
    }

    public Set getProductDirectories(String name, String version, String symbol)
    {
        return inventory.getSymbolDirectories(name, version, symbol);
    }
}
