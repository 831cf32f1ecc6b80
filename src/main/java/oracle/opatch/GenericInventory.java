/*
 * Loads a home's inventory when constructed: comps.xml becomes the root element held in comps, and
 * each oneoffs subfolder with an etc/config/inventory.xml becomes a OneOffEntry, kept sorted by
 * applied order. The comps getters read attributes of that root or of its comp elements.
 * writeRecord, setActive and removeRecord change the patch list and the files on disk together, so
 * the in-memory list keeps matching the oneoffs folder for the life of the object.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The inventory of a home: the components and settings of its comps.xml and the records of the
 * patches installed in it, under inventory/oneoffs.
 */
public class GenericInventory
{
    protected String oracleHome;
    protected Element comps;
    protected ArrayList<OneOffEntry> patches = new ArrayList<OneOffEntry>();

    public GenericInventory(String oracleHomePath) throws OPatchException
    {
        oracleHome = oracleHomePath;
        File compsXml = new File(getCompsXMLLocation(oracleHomePath));
        try
        {
            comps = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(compsXml).getDocumentElement();
        }
        catch (Exception e)
        {
            // Any read or parse failure is reported as an OPatchException with the home path and
            // the cause's message.
            throw new OPatchException("Can not read the inventory of the home " + oracleHomePath + ": " + e.getMessage());
        }
        File[] records = new File(getOneoffsLocation(oracleHomePath)).listFiles();
        // listFiles gives null when the oneoffs folder is missing, which leaves the list empty.
        for (int i = 0; records != null && i < records.length; i++)
        {
            File record = new File(records[i], "etc" + File.separator + "config" + File.separator + "inventory.xml");
            // Plain files and folders without a record are skipped.
            if (records[i].isDirectory() && record.isFile())
                patches.add(new OneOffEntry(record));
        }
        // Ascending applied order, so the list and every array built from it run oldest first.
        patches.sort((a, b) -> a.getAppliedOrder() - b.getAppliedOrder());
    }

    public static String getOneoffsLocation(String oracleHomePath)
    {
        return oracleHomePath + File.separator + "inventory" + File.separator + "oneoffs";
    }

    public static String getCompsXMLLocation(String oracleHomePath)
    {
        return oracleHomePath + File.separator + "inventory" + File.separator + "ContentsXML"
               + File.separator + "comps.xml";
    }

    public String getPatchingModel() { return comps.getAttribute("patching_model"); }
    public String getOUIVersion() { return comps.getAttribute("oui_version"); }
    public String getProductFamily() { return comps.getAttribute("product_family"); }
    public String getLocalNode() { return comps.getAttribute("local_node"); }

    public String[] getNodes()
    {
        String nodes = comps.getAttribute("nodes");
        // Splitting an empty string would give one empty node name, hence the explicit check.
        return nodes.equals("") ? new String[0] : nodes.split(",");
    }

    /** The active installed patches, oldest first. */
    public OneOffEntry[] getInstalledPatches()
    {
        return select(true);
    }

    /** The patches made inactive by a later one under the snowball model. */
    public OneOffEntry[] getInactivePatches()
    {
        return select(false);
    }

    private OneOffEntry[] select(boolean active)
    {
        ArrayList<OneOffEntry> list = new ArrayList<OneOffEntry>();
        for (OneOffEntry e : patches)
        {
            if (e.isActive() == active)
                list.add(e);
        }
        return list.toArray(new OneOffEntry[0]);
    }

    /** The record, active or not, of the given language id, or null. */
    public OneOffEntry getPatch(String languageID)
    {
        for (OneOffEntry e : patches)
        {
            if (e.getLanguageID().equals(languageID))
                return e;
        }
        return null;
    }

    private Element getComp(String name)
    {
        // getElementsByTagName searches the whole tree, so nested comp elements count too; the
        // first with the name wins.
        NodeList list = comps.getElementsByTagName("comp");
        for (int i = 0; i < list.getLength(); i++)
        {
            if (((Element) list.item(i)).getAttribute("name").equals(name))
                return (Element) list.item(i);
        }
        return null;
    }

    public boolean hasComponent(String name)
    {
        return getComp(name) != null;
    }

    public String getTopLevelVersion()
    {
        NodeList list = comps.getElementsByTagName("comp");
        for (int i = 0; i < list.getLength(); i++)
        {
            // The first comp marked toplevel="true" gives the version; none gives an empty string.
            if (((Element) list.item(i)).getAttribute("toplevel").equals("true"))
                return ((Element) list.item(i)).getAttribute("version");
        }
        return "";
    }

    /**
     * The folders, as absolute paths, that a component of the given version lists for a symbol.
     */
    public Set<String> getSymbolDirectories(String name, String version, String symbol)
    {
        Set<String> dirs = new LinkedHashSet<String>();
        Element comp = getComp(name);
        // A null or empty version matches any component version; an unknown component or a
        // different version gives an empty set.
        if (comp == null || (version != null && !version.equals("") && !version.equals(comp.getAttribute("version"))))
            return dirs;
        NodeList symbols = comp.getElementsByTagName("symbol");
        for (int i = 0; i < symbols.getLength(); i++)
        {
            Element s = (Element) symbols.item(i);
            if (s.getAttribute("name").equals(symbol) && !s.getAttribute("dirs").equals(""))
            {
                // Each comma-separated folder is resolved against the home, e.g. dirs="lib,bin"
                // gives <OH>/lib and <OH>/bin; the linked set keeps that order and drops repeats.
                for (String d : s.getAttribute("dirs").split(","))
                    dirs.add(new File(oracleHome, d).getPath());
            }
        }
        return dirs;
    }

    /**
     * The snowball copy actions of the given patches with their file versions.
     */
    public static Map<CopyAction, String> getSnowballCopyActions(OneOffEntry[] entries)
    {
        Map<CopyAction, String> map = new HashMap<CopyAction, String>();
        for (OneOffEntry e : entries)
        {
            for (PatchAction pa : e.getPatchActions())
            {
                if (pa instanceof CopyAction && ((CopyAction) pa).isSnowBallCopyAction())
                    map.put((CopyAction) pa, ((CopyAction) pa).getFileVersion());
            }
        }
        return map;
    }

    /**
     * The newest version of each file that the recorded patches' snowball copy actions wrote.
     */
    public Map<String, String> getSnowballFileVersions()
    {
        Map<String, String> versions = new HashMap<String, String>();
        // Covers every record, active or inactive, keyed by the file's home-relative name.
        for (CopyAction ca : getSnowballCopyActions(patches.toArray(new OneOffEntry[0])).keySet())
        {
            // The stored version is null for the first action on a file; it is replaced whenever
            // isGreaterDecimal of stored and candidate is negative.
            if (OPatchSessionHelper.isGreaterDecimal(versions.get(ca.getFilename()), ca.getFileVersion()) < 0)
                versions.put(ca.getFilename(), ca.getFileVersion());
        }
        return versions;
    }

    /**
     * Records an applied patch: its inventory.xml with the order of application, cooked id,
     * location, active flag and the checksums of the files it wrote.
     */
    public void writeRecord(PatchObject po, Map<String, String> fileChecksums) throws Exception
    {
        // The new order is one past the highest recorded, inactive records included: orders 1, 2
        // and 5 give 6, and an empty inventory gives 1.
        int order = 0;
        for (OneOffEntry e : patches)
            order = Math.max(order, e.getAppliedOrder());
        // The patch's document is deep-copied so the attributes and checksum elements land only in
        // the record.
        Document doc = (Document) po.doc.cloneNode(true);
        Element root = doc.getDocumentElement();
        root.setAttribute("applied", String.valueOf(order + 1));
        root.setAttribute("cooked_id", po.getCookedPatchID());
        root.setAttribute("location", po.getLocation());
        root.setAttribute("active", "true");
        for (Map.Entry<String, String> c : fileChecksums.entrySet())
        {
            Element ce = doc.createElement("checksum");
            ce.setAttribute("path", c.getKey());
            ce.setAttribute("value", c.getValue());
            root.appendChild(ce);
        }
        // Same <oneoffs>/<language id>/etc/config/inventory.xml layout that the constructor scans.
        File record = new File(getOneoffsLocation(oracleHome), po.getLanguageID() + File.separator + "etc"
                               + File.separator + "config" + File.separator + "inventory.xml");
        write(doc, record);
        // Appending keeps the list sorted, since the new record has the highest order.
        patches.add(new OneOffEntry(record));
    }

    public void setActive(OneOffEntry entry, boolean active) throws Exception
    {
        // The DOM, the entry's flag and the file on disk are updated together so select and later
        // reloads agree.
        entry.doc.getDocumentElement().setAttribute("active", String.valueOf(active));
        entry.active = active;
        write(entry.doc, entry.getInventoryFile());
    }

    public void removeRecord(OneOffEntry entry)
    {
        // Deletes the whole language id folder, not only inventory.xml, then drops the entry from
        // the list.
        OPatchSessionHelper.deleteRecurse(new File(getOneoffsLocation(oracleHome), entry.getLanguageID()).getPath());
        patches.remove(entry);
    }

    private static void write(Document doc, File file) throws Exception
    {
        // Creates the record folders on the first write of a new record.
        file.getParentFile().mkdirs();
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(file));
    }

    public String toString()
    {
        return "[Inventory of " + oracleHome + ": " + Arrays.toString(patches.toArray()) + "]";
    }
}
