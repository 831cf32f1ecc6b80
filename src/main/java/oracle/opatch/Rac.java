package oracle.opatch;

import java.util.ArrayList;

/**
 * The cluster layout of a home, from the nodes its comps.xml lists.
 */
public class Rac
{
    private static String localNode = "";
    private static String[] remoteNodes = new String[0];

    public enum RacType
    {
        NO_RAC, SINGLE_NODE, MULTI_NODE;

        /** The local node of the home last asked about. */
        public String getLocalNode()
        {
            return localNode;
        }

        /** The other nodes of the home last asked about. */
        public String[] getRemoteNodes()
        {
            return remoteNodes;
        }
    }

    public static RacType getInstance(OracleHomeInventory inventory, boolean refresh)
    {
        localNode = inventory.getLocalNode();
        String[] nodes = inventory.getNodes();
        ArrayList<String> remotes = new ArrayList<String>();
        for (int i = 0; i < nodes.length; i++)
        {
            if (!nodes[i].equals(localNode))
                remotes.add(nodes[i]);
        }
        remoteNodes = remotes.toArray(new String[0]);
        if (nodes.length == 0)
            return RacType.NO_RAC;
        return nodes.length == 1 ? RacType.SINGLE_NODE : RacType.MULTI_NODE;
    }

    /**
     * Without an inventory nothing is known of other nodes.
     */
    public static RacType getInstance(OracleHomeInventory inventory)
    {
        if (inventory != null)
            return getInstance(inventory, true);
        localNode = "";
        remoteNodes = new String[0];
        return RacType.NO_RAC;
    }
}
