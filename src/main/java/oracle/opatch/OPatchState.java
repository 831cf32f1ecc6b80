package oracle.opatch;

import java.io.File;
import java.util.logging.Level;

/**
 * A step of a patching session: its number, the share of the session it spans (from, to), a
 * description, the level its message is logged at, and whether it may be skipped.
 */
public class OPatchState
{
    protected final int stateId;
    protected final int progressFrom;
    protected final int progressTo;
    protected final String description;
    protected final Level level;
    protected final boolean optional;

    public OPatchState(int stateId, int progressFrom, int progressTo, String description,
                       Level level, boolean optional)
    {
        this.stateId = stateId;
        this.progressFrom = progressFrom;
        this.progressTo = progressTo;
        this.description = description;
        this.level = level;
        this.optional = optional;
    }

    /**
     * Counts the files under a folder, through all its sub-folders.
     */
    public int getFileNumberForDirectory(File dir)
    {
        int count = 0;
        File[] children = dir.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
        {
            if (children[i].isDirectory())
                count += getFileNumberForDirectory(children[i]);
            else
                count++;
        }
        return count;
    }
}
