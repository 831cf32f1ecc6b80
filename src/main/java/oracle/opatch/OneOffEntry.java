/*
 * Parses a patch's inventory.xml with the JDK DOM parser into plain fields, lists of bugs,
 * required ids and checksums, and a name-keyed map of components that own copy, jar, archive and
 * make actions. load reads the root attributes first and then passes each child element to
 * readElement, which sorts it by tag. The public constructor calls load and then reads the
 * attributes an installed record adds. Getters and the action queries only read this parsed state.
 */
package oracle.opatch;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A patch as its inventory.xml describes it: read from a patch folder, or back from the record an
 * apply left in the home, which adds the order of application, the cooked id, the location, the
 * active flag and the checksums of the files written.
 */
public class OneOffEntry
{
    protected Document doc;
    protected File inventoryFile;
    protected String patchID = "";
    protected String uniqueID = "";
    protected String patchType = "";
    protected String language = "";
    protected String productFamily = "";
    protected String[] platforms = new String[0];
    protected String opatchVersion = "";
    protected String activeConstituent = "";
    protected String location = "";
    protected String cookedID = "";
    protected int applied = 0;
    protected boolean active = true;
    protected boolean auto = false;
    protected ArrayList<String> bugs = new ArrayList<String>();
    protected ArrayList<String> requires = new ArrayList<String>();
    /**
     * Kept in the order each name is first inserted, so component and action arrays follow file
     * order.
     */
    protected LinkedHashMap<String, PatchComponent> components = new LinkedHashMap<String, PatchComponent>();
    protected ArrayList<ChecksumEntity> checksums = new ArrayList<ChecksumEntity>();

    protected OneOffEntry()
    {
    }

    /**
     * Reads an installed record.
     */
    public OneOffEntry(File inventoryXml) throws OPatchException
    {
        // Passes an empty files folder, so actions built from an installed record carry that value
        // as their folder.
        load(inventoryXml, "");
        location = doc.getDocumentElement().getAttribute("location");
        cookedID = doc.getDocumentElement().getAttribute("cooked_id");
        String order = doc.getDocumentElement().getAttribute("applied");
        // A missing applied attribute gives order 0, while a non-numeric one throws
        // NumberFormatException out of the constructor.
        applied = order.equals("") ? 0 : Integer.parseInt(order);
        // Only the literal value false makes the entry inactive; a missing attribute or any other
        // value leaves it active.
        active = !doc.getDocumentElement().getAttribute("active").equals("false");
    }

    protected void load(File inventoryXml, String filesDir) throws OPatchException
    {
        inventoryFile = inventoryXml;
        try
        {
            // A failure to open or parse the file, including a missing file, is rethrown as
            // OPatchException with the path and the cause's message.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inventoryXml);
        }
        catch (Exception e)
        {
            throw new OPatchException("Can not read " + inventoryXml + ": " + e.getMessage());
        }
        Element root = doc.getDocumentElement();
        patchID = root.getAttribute("id");
        uniqueID = root.getAttribute("unique_id");
        patchType = root.getAttribute("type");
        language = root.getAttribute("language");
        productFamily = root.getAttribute("product_family");
        // An absent attribute gives an empty array rather than the single empty entry that
        // splitting "" yields; "a,b" gives two entries.
        platforms = root.getAttribute("platforms").equals("") ? new String[0]
                    : root.getAttribute("platforms").split(",");
        opatchVersion = root.getAttribute("opatch_version");
        activeConstituent = root.getAttribute("active_constituent");
        // Only direct element children are handled; text, whitespace and comment nodes are
        // skipped.
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
        {
            Node n = nodes.item(i);
            if (n instanceof Element)
                readElement((Element) n, filesDir);
        }
    }

    private void readElement(Element e, String filesDir)
    {
        String tag = e.getTagName();
        if (tag.equals("bug"))
            bugs.add(e.getAttribute("number"));
        else if (tag.equals("requires"))
            requires.add(e.getAttribute("id"));
        else if (tag.equals("checksum"))
            checksums.add(new ChecksumEntity(e.getAttribute("path"), e.getAttribute("value")));
        else if (tag.equals("component"))
        {
            // The component counts as required unless optional is exactly true. It takes the patch
            // language, which load has already read from the root before visiting any child.
            PatchComponent pc = new PatchComponent(e.getAttribute("name"), e.getAttribute("version"),
                    e.getAttribute("symbol"), !e.getAttribute("optional").equals("true"));
            pc.setLanguage(language);
            components.put(pc.getName(), pc);
        }
        else
        {
            // Any other tag is treated as an action of the component it names. If that component
            // has no element yet, one is created from the name alone so the action has an owner. A
            // tag that is not copy, jar, archive or make still creates the component but adds no
            // action.
            String compName = e.getAttribute("component");
            PatchComponent pc = components.get(compName);
            if (pc == null)
            {
                pc = new PatchComponent(compName, "", true);
                components.put(compName, pc);
            }
            String path = e.getAttribute("path");
            if (tag.equals("copy"))
                pc.copyList.add(new CopyAction(pc, filesDir, path, e.getAttribute("file"),
                                               e.getAttribute("file_version")));
            else if (tag.equals("jar"))
                pc.jarList.add(new JarAction(pc, filesDir, path, e.getAttribute("name"),
                        e.getAttribute("entry"), e.getAttribute("multi_level").equals("true")));
            else if (tag.equals("archive"))
                pc.archiveList.add(new ArchiveAction(pc, filesDir, path, e.getAttribute("name"),
                                                     e.getAttribute("object")));
            else if (tag.equals("make"))
                pc.makeList.add(new MakeAction(pc, filesDir, path, e.getAttribute("makefile"),
                                               e.getAttribute("target")));
        }
    }

    public String getPatchID() { return patchID; }
    public String getUniquePatchID() { return uniqueID; }
    public String getPatchType() { return patchType; }
    public String getLanguage() { return language; }
    public String getProductFamily() { return productFamily; }
    public String[] getPlatforms() { return platforms; }
    public String getOPatchVersion() { return opatchVersion; }
    public String getActiveConstituent() { return activeConstituent; }
    public String getLocation() { return location; }
    public String getCookedPatchID() { return cookedID; }
    public int getAppliedOrder() { return applied; }
    public boolean isActive() { return active; }
    public boolean isAuto() { return auto; }
    public String[] getRequires() { return requires.toArray(new String[0]); }
    public ChecksumEntity[] getChecksums() { return checksums.toArray(new ChecksumEntity[0]); }
    public File getInventoryFile() { return inventoryFile; }

    /**
     * The patch id for language en or none, else id_language.
     */
    public String getLanguageID()
    {
        // For example, id 123 with language fr gives 123_fr, while en or no language gives 123.
        if (language.equals("") || language.equals("en"))
            return patchID;
        return patchID + "_" + language;
    }

    public PatchComponent[] getIncludedPatchComponents()
    {
        return components.values().toArray(new PatchComponent[0]);
    }

    public PatchAction[] getPatchActions()
    {
        ArrayList<PatchAction> actions = new ArrayList<PatchAction>();
        // Concatenates the actions of the components in map order.
        for (PatchComponent pc : components.values())
            actions.addAll(java.util.Arrays.asList(pc.getAllActions()));
        return actions.toArray(new PatchAction[0]);
    }

    public PatchAction[] getPatchActionsForComponent(PatchComponent pc)
    {
        // Matches by equals against this entry's own components. When no component matches, the
        // result is an empty array.
        for (PatchComponent own : components.values())
        {
            if (own.equals(pc))
                return own.getAllActions();
        }
        return new PatchAction[0];
    }

    /**
     * True when every bug of this patch is among the other patch's bugs.
     */
    public boolean isBugSubsetOf(OneOffEntry other)
    {
        // An entry with no bugs is never a subset, although containsAll on an empty list would be
        // true. Repeated bug numbers only need to appear once in the other entry.
        return !bugs.isEmpty() && other.bugs.containsAll(bugs);
    }

    public String toString()
    {
        // For example, id 123, language fr and type singleton give [Patch 123_fr (singleton)].
        return "[Patch " + getLanguageID() + " (" + patchType + ")]";
    }
}
