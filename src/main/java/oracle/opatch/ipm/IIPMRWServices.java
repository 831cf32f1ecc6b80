package oracle.opatch.ipm;

import java.util.List;

import oracle.opatch.OPatchException;
import oracle.opatch.OneOffEntry;
import oracle.opatch.PatchObject;

/**
 * 
 * All OPatch callers will have access to these services
 * Please note: These APIs are not meant to be thread safe. An internal mutex has not been used intentionaly 
 * so that callers have the flexibility to implement whichever synchronization mechanism they deem sufficient.
 */
public interface IIPMRWServices extends IIPMReadServices
{
    /**
     * The contract for this method is:
     * - Do NOT propagate any Exceptions.
     * - does not modify inventory, 
     * - cannot throw an exception 
     * - blocking call
     */
    void begin();
    /**
     * Closes the transaction started by begin
     * Any changes requested through APIs below are applied to the inventory if 
     * either the execution ends naturally or the user requests writing to the inventory
     * We cannot throw an exception in this method
     */
    void end();
    /**
     * @param oneoffsToVerify
     *          Collection of oneoffs. This is used for optimization purposes and can be null
     */
    void verify(List<OneOffEntry> oneoffsToVerify) throws OPatchException;
    
    /*
     * Patch based inventory operations
     * RW operations from opatch
     */
    /*
     * Add the given patch in the inventory
     */
    void add(PatchObject patch) throws NullPointerException, IllegalAccessException, Exception;
    /**
     * Saves the given patches in the inventory
     * @param    patches
     * @throws Throwable 
     */
    void savePatch(PatchObject[] patches) throws Throwable;
    
    /**
     * Removes a single patch, as add adds one. Like every write call here, it is meant to run
     * between begin and end, and callers supply their own locking.
     */
    void remove(PatchObject patch) throws NullPointerException, IllegalAccessException, Exception;
    /**
     * deleted the given patch or a set of patches from inventory
     * @param    patches
     * @throws Throwable 
     */
    void deletePatch(PatchObject[] patches) throws Throwable;
}
