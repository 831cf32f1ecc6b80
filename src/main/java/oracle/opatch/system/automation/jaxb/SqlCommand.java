/*
 * Nests ErrorHandling, which in turn nests FatalError and IgnorableError; all three are empty
 * anonymous XML types.
 */
package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlType;

public class SqlCommand
{
    @XmlType(name = "")
    public static class ErrorHandling
    {

        @XmlType(name = "")
        public static class FatalError
        {
        }

        @XmlType(name = "")
        public static class IgnorableError
        {
        }
    }
}
