package org.norverio.library.edidokumenti.otpremnica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.junit.jupiter.api.Test;

class OtpremnicaJaxbTest {

    /** Stands for the despatch-advice parent elements that hold the four beans. */
    @XmlRootElement(name = "Probe")
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(propOrder = {"documentId", "partyId", "customerItemId", "primaryAddress"})
    static class Probe {
        @XmlElement(name = "DocumentId")
        DocumentId documentId;
        @XmlElement(name = "PartyId")
        PartyId partyId;
        @XmlElement(name = "CustomerItemId")
        CustomerItemId customerItemId;
        @XmlElement(name = "PrimaryAddress")
        PrimaryAddress primaryAddress;
    }

    private static boolean jaxbRuntimePresent() {
        for (String c : new String[] {"com.sun.xml.bind.v2.ContextFactory", "org.glassfish.jaxb.runtime.v2.ContextFactory"}) {
            try {
                Class.forName(c);
                return true;
            } catch (ClassNotFoundException ex) {
                // try the next one
            }
        }
        return false;
    }

    @Test
    void beansMarshalUnderTheirSchemaElementNamesInOrder() throws Exception {
        assumeTrue(jaxbRuntimePresent(), "needs a JAXB runtime (org.glassfish.jaxb:jaxb-runtime:2.3.x) on the test classpath");
        Probe p = new Probe();
        p.documentId = new DocumentId("000123");
        p.partyId = new PartyId("8600001", null);
        p.customerItemId = new CustomerItemId("K-77");
        p.primaryAddress = new PrimaryAddress("Bulevar 1", "Beograd", "11000", "RS");

        Marshaller m = JAXBContext.newInstance(Probe.class).createMarshaller();
        m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
        StringWriter xml = new StringWriter();
        m.marshal(p, xml);

        assertEquals("<Probe>"
                + "<DocumentId><Id>000123</Id></DocumentId>"
                + "<PartyId><Id>8600001</Id></PartyId>"
                + "<CustomerItemId><Id>K-77</Id></CustomerItemId>"
                + "<PrimaryAddress><AddressLine>Bulevar 1</AddressLine><CityName>Beograd</CityName>"
                + "<PostalCode>11000</PostalCode><CountryCode>RS</CountryCode></PrimaryAddress>"
                + "</Probe>", xml.toString());
    }
}
