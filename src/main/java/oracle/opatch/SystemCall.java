package oracle.opatch;

import java.io.File;
import java.io.IOException;

public class SystemCall
{
    /**
     * Creates the file, and its folders when missing; an existing file is kept.
     */
    public static void createNewFile(String path) throws IOException
    {
        File f = new File(path);
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        f.createNewFile();
    }
}
