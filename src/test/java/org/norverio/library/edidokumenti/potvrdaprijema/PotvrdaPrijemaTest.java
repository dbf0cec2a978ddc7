/*
 * Reads a receipt confirmation from a fixed XML text with JAXB, checks its nested values, then
 * writes it out and reads it again. The context is built from the generated ObjectFactory, and
 * each test makes its own unmarshaller and marshaller. One test changes a quantity before writing,
 * to check how decimal values and date-only values are written; the other adds a supplier party to
 * the input to check that an optional DUNS field is kept as given.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/** A partner's receipt confirmation of a despatch advice, read and written with JAXB. */
class PotvrdaPrijemaTest {

    /**
     * Confirms one line of despatch advice OTP-2024-15 with a fractional quantity of 12.5, so the
     * quantity cannot be read as a whole number.
     */
    private static final String PRIMLJENO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Document><ApplicationArea><Sender><LogicalId>8600001000009</LogicalId></Sender>"
            + "<Receiver><LogicalId>8600002000006</LogicalId></Receiver>"
            + "<CreationDateTime>2024-05-06T10:15:00</CreationDateTime><DocumentType>RECADV</DocumentType></ApplicationArea>"
            + "<DataArea><Acknowledge><Code>Accepted</Code><Mode>Full</Mode></Acknowledge>"
            + "<Header><DocumentIds><DocumentId><Id>PR-77</Id></DocumentId></DocumentIds>"
            + "<DocumentDateTime>2024-05-06</DocumentDateTime>"
            + "<DocumentReferences><ReceiptDocumentReference><DocumentIds><DocumentId><Id>OTP-2024-15</Id></DocumentId>"
            + "</DocumentIds></ReceiptDocumentReference></DocumentReferences></Header>"
            + "<ReceiptLine><LineNumber>1</LineNumber><ItemIds><ItemId><EANUCC13>8600123456789</EANUCC13></ItemId></ItemIds>"
            + "<ReceiptQuantity uom=\"KOM\">12.5</ReceiptQuantity><Description>Kafa 200g</Description></ReceiptLine>"
            + "</DataArea></Document>";

    @Test
    void potvrdaProcitanaIZapisana() throws Exception {
        JAXBContext ctx = JAXBContext.newInstance(ObjectFactory.class);
        Document d = (Document) ctx.createUnmarshaller().unmarshal(new StringReader(PRIMLJENO));

        Document.DataArea da = d.getDataArea();
        assertEquals("Accepted", da.getAcknowledge().getCode());
        assertEquals("OTP-2024-15",
                da.getHeader().getDocumentReferences().getReceiptDocumentReference().getDocumentIds().getDocumentId().getId());
        Document.DataArea.ReceiptLine line = da.getReceiptLine().get(0);
        assertEquals("8600123456789", line.getItemIds().getItemId().getEANUCC13());
        // The quantity is compared as a double, so the value is held as a number rather than as
        // text.
        assertEquals(12.5, line.getReceiptQuantity().getValue());
        assertEquals("KOM", line.getReceiptQuantity().getUom());
        // CreationDateTime is parsed into a date type, so the year can be read as a number.
        assertEquals(2024, d.getApplicationArea().getCreationDateTime().getYear());

        // Setting a whole 12 is written back as "12.0", which shows the number type's text form
        // rather than the form it was read in.
        line.getReceiptQuantity().setValue(12);
        StringWriter xml = new StringWriter();
        ctx.createMarshaller().marshal(d, xml);
        assertTrue(xml.toString().contains("<ReceiptQuantity uom=\"KOM\">12.0</ReceiptQuantity>"), xml.toString());
        // The date is written back without a time part, so a date-only value keeps its form after
        // a round trip.
        assertTrue(xml.toString().contains("<DocumentDateTime>2024-05-06</DocumentDateTime>"), xml.toString());
        Document opet = (Document) ctx.createUnmarshaller().unmarshal(new StringReader(xml.toString()));
        // Reading the written XML again checks that it is valid for the same context, not only
        // that it contains the expected text.
        assertEquals(12.0, opet.getDataArea().getReceiptLine().get(0).getReceiptQuantity().getValue());
    }

    @Test
    void dunsDobavljacaProcitanIZapisan() throws Exception {
        JAXBContext ctx = JAXBContext.newInstance(ObjectFactory.class);
        // The closing DocumentReferences tag occurs once in the fixed text, so the supplier party
        // is inserted once, right after the references inside Header.
        Document d = (Document) ctx.createUnmarshaller().unmarshal(new StringReader(PRIMLJENO.replace("</DocumentReferences>",
                "</DocumentReferences><Parties><SupplierParty><PartyId><Id>8600001000009</Id><DUNS>060704780</DUNS>"
                        + "</PartyId><Name>Dobavljac</Name></SupplierParty></Parties>")));
        assertEquals("060704780", d.getDataArea().getHeader().getParties().getSupplierParty().getPartyId().getDUNS());
        StringWriter xml = new StringWriter();
        ctx.createMarshaller().marshal(d, xml);
        // The DUNS keeps its leading zero when read and written, so it is held as text.
        assertTrue(xml.toString().contains("<DUNS>060704780</DUNS>"), xml.toString());
    }
}
