/*
 * An ActionType subclass holding one empty anonymous XML type, Parameter.
 */
package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlType;

public class OpatchAction extends ActionType
{
    @XmlType(name = "")
    public static class Parameter
    {
    }
}
