package oracle.opatch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Lays out homes and patch folders for the tests.
 */
public class Homes
{
    public static Path write(Path file, String text) throws IOException
    {
        Files.createDirectories(file.getParent());
        return Files.writeString(file, text);
    }

    public static String read(Path file) throws IOException
    {
        return Files.readString(file);
    }

    /**
     * A home with oracle.server and oracle.rdbms, lib/libx.so holding "base", an installer
     * folder, a pointer file and a central inventory that lists it.
     */
    public static Path home(Path dir, String model) throws IOException
    {
        Path oh = dir.resolve("oh");
        write(oh.resolve("inventory/ContentsXML/comps.xml"),
              "<comps patching_model=\"" + model + "\" oui_version=\"12.2.0.9.0\" product_family=\"db\""
              + " local_node=\"host1\" nodes=\"host1,host2\">"
              + "<comp name=\"oracle.server\" version=\"19.0.0.0.0\" toplevel=\"true\">"
              + "<symbol name=\"ORACLE_COMMON\" dirs=\"oracle_common/modules,oracle_common/lib\"/></comp>"
              + "<comp name=\"oracle.rdbms\" version=\"19.0.0.0.0\"/></comps>");
        write(oh.resolve("lib/libx.so"), "base");
        Files.createDirectories(oh.resolve("oui"));
        Path inv = dir.resolve("oraInventory");
        write(oh.resolve("oraInst.loc"), "inventory_loc=" + inv + "\n");
        write(inv.resolve("ContentsXML/inventory.xml"), "<inventory><home loc=\"" + oh + "\"/></inventory>");
        return oh;
    }

    /**
     * A patch of the given type fixing the given bugs, whose body holds its components and
     * actions; each copy action's payload is "<id>:<file>".
     */
    public static Path patch(Path dir, String id, String type, String bugs, String body) throws IOException
    {
        Path p = dir.resolve(id);
        StringBuffer xml = new StringBuffer("<patch id=\"" + id + "\" unique_id=\"u" + id + "\" type=\"" + type
            + "\" language=\"en\" product_family=\"db\" platforms=\"linux,generic\" opatch_version=\"12.2.0.1.0\">");
        for (String bug : bugs.split(","))
            xml.append("<bug number=\"" + bug + "\"/>");
        xml.append("<component name=\"oracle.rdbms\" version=\"19.0.0.0.0\"/>");
        xml.append(body);
        xml.append("</patch>");
        write(p.resolve("etc/config/inventory.xml"), xml.toString());
        java.util.regex.Matcher m = java.util.regex.Pattern
            .compile("<copy component=\"[^\"]*\" path=\"([^\"]*)\" file=\"([^\"]*)\"").matcher(body);
        while (m.find())
            write(p.resolve("files/" + m.group(1) + "/" + m.group(2)), id + ":" + m.group(2));
        return p;
    }

    /** A copy action on lib/<file> of oracle.rdbms. */
    public static String copy(String file, String version)
    {
        return "<copy component=\"oracle.rdbms\" path=\"lib\" file=\"" + file + "\" file_version=\"" + version + "\"/>";
    }

    public static String abs(Path p)
    {
        return new File(p.toString()).getAbsolutePath();
    }
}
