package oracle.opatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Puts one entry (a class or resource) into a jar of the home.
 */
public class JarAction extends PatchAction implements Restorable
{
    private String jarName;
    private String entry;
    private boolean multiLevel;

    public JarAction(PatchComponent component, String filesDir, String path, String jarName,
                     String entry, boolean multiLevel)
    {
        super(component, filesDir, path);
        this.jarName = jarName;
        this.entry = entry;
        this.multiLevel = multiLevel;
    }

    public boolean isMultiLevel()
    {
        return multiLevel;
    }

    public String getJarPath()
    {
        return path;
    }

    public String getJarName()
    {
        return jarName;
    }

    public String getTargetOffset()
    {
        return path + "/" + jarName;
    }

    public String getPayloadPath()
    {
        return getSource(jarName + File.separator + entry);
    }

    /**
     * Writes the jar anew with the entry replaced, or added when it was not there.
     */
    public void apply(String oracleHomePath) throws Exception
    {
        File jar = new File(getTarget(oracleHomePath));
        File tmp = new File(jar.getPath() + ".tmp");
        jar.getParentFile().mkdirs();
        byte[] buf = new byte[8192];
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
        try
        {
            if (jar.exists())
            {
                ZipInputStream in = new ZipInputStream(new FileInputStream(jar));
                try
                {
                    for (ZipEntry e; (e = in.getNextEntry()) != null;)
                    {
                        if (e.getName().equals(entry))
                            continue;
                        out.putNextEntry(new ZipEntry(e.getName()));
                        for (int n; (n = in.read(buf)) > 0;)
                            out.write(buf, 0, n);
                    }
                }
                finally
                {
                    in.close();
                }
            }
            out.putNextEntry(new ZipEntry(entry));
            InputStream src = new FileInputStream(getPayloadPath());
            try
            {
                for (int n; (n = src.read(buf)) > 0;)
                    out.write(buf, 0, n);
            }
            finally
            {
                src.close();
            }
        }
        finally
        {
            out.close();
        }
        Files.move(tmp.toPath(), jar.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
