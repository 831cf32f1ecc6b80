package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of a patch's automation.xml.
 */
@XmlRootElement(name = "automation")
public class Automation
{
}
