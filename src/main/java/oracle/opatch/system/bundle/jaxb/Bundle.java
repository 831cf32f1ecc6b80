/*
 * Maps the root element bundle. Target nests in Entity, which nests in Entities, and Fvalue and
 * Automation sit beside them; all of these are empty anonymous XML types. This nested Automation
 * is a separate class from the automation package's root.
 */
package oracle.opatch.system.bundle.jaxb;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root of a bundle document.
 */
@XmlRootElement(name = "bundle")
public class Bundle
{
    @XmlType(name = "")
    public static class Entities
    {

        @XmlType(name = "")
        public static class Entity
        {

            @XmlType(name = "")
            public static class Target
            {
            }
        }
    }

    @XmlType(name = "")
    public static class Fvalue
    {
    }

    @XmlType(name = "")
    public static class Automation
    {
    }
}
