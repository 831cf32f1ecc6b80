/*
 * Reports a fixed version string and checks the -connectString from the environment. Each node
 * named in it must be the local node or one of the given remote nodes, and the first node that is
 * neither raises a RuntimeException.
 */
package oracle.opatch;

import java.util.Arrays;

public class OPatchSession
{
    private static final String VERSION = "12.2.0.1.45";

    public static String getVersion()
    {
        return VERSION;
    }

    /**
     * A -connectString holds entries SID:USER:PASSWORD:NODE separated by commas; every node it
     * names must be the local node or one of the remote nodes.
     */
    public static void validateConnectStringNodes(String localNode, String[] remoteNodes)
    {
        String connectString = OPatchEnv.getConnectString();
        if (connectString == null || connectString.equals(""))
            return;
        String[] entries = connectString.split(",");
        for (int i = 0; i < entries.length; i++)
        {
            String[] fields = entries[i].split(":");
            // An entry with fewer than four fields, or an empty fourth field, names no node and is
            // skipped, so "orcl:sys:pw" passes unchecked.
            if (fields.length < 4 || fields[3].equals(""))
                continue;
            String node = fields[3];
            if (!node.equals(localNode) && !Arrays.asList(remoteNodes).contains(node))
            {
                StringBuffer buff = new StringBuffer("The node \"");
                buff.append(node);
                buff.append("\" of -connectString is neither the local node nor a remote node.");
                throw new RuntimeException(buff.toString());
            }
        }
    }
}
