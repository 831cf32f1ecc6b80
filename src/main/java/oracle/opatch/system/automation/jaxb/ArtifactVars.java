/*
 * Holds one empty nested class, Var, mapped as an anonymous XML type.
 */
package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlType;

public class ArtifactVars
{
    @XmlType(name = "")
    public static class Var
    {
    }
}
