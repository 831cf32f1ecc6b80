/*
 * Patches one entry of a jar in the home: apply puts the payload bytes in as that entry, and
 * restoreEntry puts the entry back as a backup copy of the jar holds it, or removes it when the
 * copy lacks it. Both go through putEntry, which rebuilds the whole jar.
 */
package oracle.opatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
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

    public String getEntry()
    {
        return entry;
    }

    public void apply(String oracleHomePath) throws Exception
    {
        // The payload is read whole into memory before the jar is rewritten.
        putEntry(oracleHomePath, Files.readAllBytes(new File(getPayloadPath()).toPath()));
    }

    public void restoreEntry(String oracleHomePath, File copy) throws Exception
    {
        byte[] content = null;
        if (copy.isFile())
        {
            ZipFile zip = new ZipFile(copy);
            try
            {
                ZipEntry e = zip.getEntry(entry);
                // Content stays null when the copy is missing or has no such entry, and null makes
                // putEntry drop the entry.
                content = e == null ? null : zip.getInputStream(e).readAllBytes();
            }
            finally
            {
                zip.close();
            }
        }
        putEntry(oracleHomePath, content);
    }

    /**
     * Writes the jar anew with the entry holding the content, added when it was not there, or
     * left out when the content is null.
     */
    private void putEntry(String oracleHomePath, byte[] content) throws Exception
    {
        File jar = new File(getTarget(oracleHomePath));
        // The new jar is built in a .tmp sibling and moved over the old one only after the stream
        // is closed.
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
                        // The old copy is skipped so the entry appears once; ZipOutputStream
                        // rejects a duplicate entry name.
                        if (e.getName().equals(entry))
                            continue;
                        // A fresh ZipEntry carries only the name, so copied entries take the
                        // stream's default compression and new metadata.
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
            if (content != null)
            {
                // The new or restored entry goes at the end of the jar.
                out.putNextEntry(new ZipEntry(entry));
                out.write(content);
            }
        }
        finally
        {
            out.close();
        }
        // REPLACE_EXISTING lets the move overwrite the jar that was just read.
        Files.move(tmp.toPath(), jar.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
