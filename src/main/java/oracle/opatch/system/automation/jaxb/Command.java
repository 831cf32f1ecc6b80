/*
 * Holds two empty nested classes, EnvVar and Source, each an anonymous XML type.
 */
package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlType;

public class Command
{
    @XmlType(name = "")
    public static class EnvVar
    {
    }

    @XmlType(name = "")
    public static class Source
    {
    }
}
