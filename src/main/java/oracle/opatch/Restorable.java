package oracle.opatch;

/**
 * An action that replaces a home file, which is backed up first so that it can be restored.
 */
public interface Restorable
{
    /** The path of the backup of the file this action replaces. */
    String getBackupForRestoreDesc(String oracleHomePath, String cookedPatchID);

    /** True when the home holds the file this action replaces, so there is something to back up. */
    boolean restorable(String oracleHomePath, String cookedPatchID);
}
