package oracle.opatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OPatchSessionHelper
{
    /**
     * Compares two dotted versions part by part as numbers; null and "" are the lowest. Negative
     * when the second is greater, 0 when equal, positive when the first is greater.
     */
    public static int isGreaterDecimal(String first, String second)
    {
        boolean firstEmpty = first == null || first.equals("");
        boolean secondEmpty = second == null || second.equals("");
        if (firstEmpty || secondEmpty)
            return (firstEmpty ? 0 : 1) - (secondEmpty ? 0 : 1);
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++)
        {
            long x = i < a.length ? Long.parseLong(a[i]) : 0;
            long y = i < b.length ? Long.parseLong(b[i]) : 0;
            if (x != y)
                return x < y ? -1 : 1;
        }
        return 0;
    }

    /**
     * A hex SHA-256 digest of the file's bytes.
     */
    public static String computeChecksum(String path) throws IOException
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            InputStream in = new FileInputStream(path);
            try
            {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0;)
                    md.update(buf, 0, n);
            }
            finally
            {
                in.close();
            }
            StringBuffer hex = new StringBuffer();
            for (byte b : md.digest())
                hex.append(String.format("%02x", b));
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IOException(e);
        }
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void deleteRecurse(String path)
    {
        File f = new File(path);
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            deleteRecurse(children[i].getPath());
        f.delete();
    }
}
