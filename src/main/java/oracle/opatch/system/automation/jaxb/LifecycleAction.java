/*
 * An ActionType subclass holding one empty anonymous XML type, Dependency.
 */
package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlType;

public class LifecycleAction extends ActionType
{
    @XmlType(name = "")
    public static class Dependency
    {
    }
}
