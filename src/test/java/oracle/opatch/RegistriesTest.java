/*
 * Builds a JAXB context from each package's ObjectFactory. It checks which Java type a small
 * document unmarshals to, and that marshalling the result writes the element back out.
 */
package oracle.opatch;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;

import org.junit.jupiter.api.Test;

import oracle.opatch.system.automation.jaxb.Automation;
import oracle.opatch.system.automation.jaxb.OmsRegister;
import oracle.opatch.system.bundle.jaxb.Bundle;

/**
 * A context builds over each ObjectFactory and documents round-trip through it.
 */
public class RegistriesTest
{
    static final String NS = "http://oracle.com/schema/opatch/Automation";

    /**
     * Unmarshals the text and marshals the resulting object straight back, returning the output
     * XML.
     */
    static String roundTrip(JAXBContext ctx, String xml) throws Exception
    {
        Object o = ctx.createUnmarshaller().unmarshal(new StringReader(xml));
        StringWriter out = new StringWriter();
        ctx.createMarshaller().marshal(o, out);
        return out.toString();
    }

    @Test
    void automationRegistry() throws Exception
    {
        JAXBContext ctx = JAXBContext.newInstance(oracle.opatch.system.automation.jaxb.ObjectFactory.class);
        assertTrue(ctx.createUnmarshaller().unmarshal(new StringReader("<automation xmlns=\"" + NS + "\"/>")) instanceof Automation);
        assertTrue(roundTrip(ctx, "<automation xmlns=\"" + NS + "\"/>").contains("automation xmlns=\"" + NS + "\""));
        // oms-register is not a root class, so unmarshal returns a JAXBElement wrapping an
        // OmsRegister rather than the object itself.
        Object action = ctx.createUnmarshaller().unmarshal(new StringReader("<oms-register xmlns=\"" + NS + "\"/>"));
        assertTrue(((JAXBElement) action).getValue() instanceof OmsRegister);
        assertTrue(roundTrip(ctx, "<rcu-apply xmlns=\"" + NS + "\"/>").contains("rcu-apply"));
    }

    @Test
    void bundleRegistry() throws Exception
    {
        JAXBContext ctx = JAXBContext.newInstance(oracle.opatch.system.bundle.jaxb.ObjectFactory.class);
        // The bundle root is read with no namespace at all.
        assertTrue(ctx.createUnmarshaller().unmarshal(new StringReader("<bundle/>")) instanceof Bundle);
        assertTrue(roundTrip(ctx, "<bundle/>").contains("<bundle/>"));
    }
}
