/**
 * Binds every class of this package to the Automation namespace, with local elements
 * namespace-qualified too.
 */
@XmlSchema(namespace = "http://oracle.com/schema/opatch/Automation", elementFormDefault = XmlNsForm.QUALIFIED)
package oracle.opatch.system.automation.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
