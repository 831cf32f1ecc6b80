/*
 * Registers with JAXB a factory of empty instances of the Bundle type and its nested types, which
 * JAXB can call when building objects from bundle XML.
 */
package oracle.opatch.system.bundle.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB creates the registry reflectively, which needs this public no-argument constructor.
     */
    public ObjectFactory() {
    }

    public Bundle createBundle() {
        return new Bundle();
    }

    public Bundle.Entities createBundleEntities() {
        return new Bundle.Entities();
    }

    /**
     * Target is nested inside Entity.
     */
    public Bundle.Entities.Entity.Target createBundleEntitiesEntityTarget() {
        return new Bundle.Entities.Entity.Target();
    }

    public Bundle.Entities.Entity createBundleEntitiesEntity() {
        return new Bundle.Entities.Entity();
    }

    public Bundle.Fvalue createBundleFvalue() {
        return new Bundle.Fvalue();
    }

    public Bundle.Automation createBundleAutomation() {
        return new Bundle.Automation();
    }
}
