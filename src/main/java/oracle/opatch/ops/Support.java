/*
 * Reports feature support: only SYMBOL can be true, and only when an OUI inventory utility class
 * is loadable.
 */
package oracle.opatch.ops;

public class Support implements ISupport
{
    public boolean isSupport(Feature feature)
    {
        boolean isSupport = false;
        if (feature.equals(Feature.SYMBOL))
        { 
            isSupport = isOUISymbolSupported();
        }
        return isSupport;
    }
    public boolean isOUISymbolSupported()
    {
        boolean isOUISymbolSupported = true;
        try
        {
            // Probes the classpath by name, so there is no compile-time dependency on that class.
            Class.forName("com.oracle.cie.gdr.external.InventoryUtil");
        }
        catch ( ClassNotFoundException ex)
        {
            isOUISymbolSupported = false;
        }
        return isOUISymbolSupported;
    }
}
