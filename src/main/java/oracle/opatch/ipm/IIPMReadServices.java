package oracle.opatch.ipm;

import oracle.opatch.OneOffEntry;
import oracle.opatch.UpdateComponent;

/**
 * Query APIs for opatch
 * Implemented by a inventory package that provides access
 * to the inventory of a home through defined APIs
 * This interface is public and can be invoked by callers
 */
public interface IIPMReadServices
{
    boolean isInInventory(OneOffEntry oneoff);
    boolean haveComponents(UpdateComponent[] components);
    /**
     * These lookups report failure with an unchecked RuntimeException, so callers need no throws
     * clause.
     */
    OneOffEntry[] getInstalledPatches() throws RuntimeException;
    OneOffEntry[] getInactivePatches() throws RuntimeException;
    
    InstalledComponent[] getInstalledComponents() throws RuntimeException;
    InstalledComponent[] getTopLevelInstalledComponents() throws RuntimeException;
}
