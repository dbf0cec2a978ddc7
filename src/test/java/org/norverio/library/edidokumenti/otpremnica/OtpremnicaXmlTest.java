/*
 * Builds a despatch advice in memory, writes it to XML with XStream and reads it back, checking
 * both the text written and the values recovered. A shared setup method registers the aliases, the
 * implicit ship-unit list on DataArea and the unit and currency converters, and each test makes a
 * fresh instance. Two smaller tests read single quantity and amount elements through XStream's
 * pull-parser driver, to show the converters also read the attribute before the element text on
 * that parser.
 */
package org.norverio.library.edidokumenti.otpremnica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.io.xml.XppDriver;

/**
 * A despatch advice written and read with XStream, as its converters and implicit list are made for:
 * quantities and amounts carry their unit and currency as attributes, ship units sit directly under
 * DataArea.
 */
class OtpremnicaXmlTest {

    private static XStream xstream() {
        XStream x = new XStream(new DomDriver("UTF-8"));
        // Without object references every value is written out in full, so the XML has no
        // reference attributes that would break the exact-text checks.
        x.setMode(XStream.NO_REFERENCES);
        x.alias("Document", Document.class);
        x.alias("ShipUnit", ShipUnit.class);
        x.processAnnotations(DataArea.class);
        x.registerConverter(new UomConverter());
        x.registerConverter(new CurrencyConverter());
        // XStream refuses to read types it has not been allowed, so every class in the document's
        // package is permitted here.
        x.allowTypesByWildcard(new String[] {Document.class.getPackage().getName() + ".*"});
        return x;
    }

    private static ShipUnit jedinica(String ean, String kolicina, String iznos) {
        ItemId id = new ItemId();
        id.setEANUCC13(ean);
        // The customer item id takes the EAN's characters from index 9 on, so "8600123456789"
        // gives "K-6789"; an EAN shorter than 9 characters would throw.
        return new ShipUnit(new Line(new ItemIds(id, new CustomerItemId("K-" + ean.substring(9))),
                new ItemQuantity(kolicina, "KOM"), "Kafa 200g", new ItemAmount(iznos, "RSD"), "ROBA",
                new LotIdentification("L24-05", "2025-05-01")));
    }

    @Test
    void otpremnicaZapisanaIProcitana() {
        Parties strane = new Parties(new SupplierParty(new PartyId("8600001000009", null), "Dobavljac",
                new Addresses(new PrimaryAddress("Bulevar 1", "Beograd", "11000", "RS"))), null,
                new ShipToParty(new PartyId("8600002000006", null), "Magacin", null), null, null);
        Document d = new Document(
                new ApplicationArea(new Sender("8600001000009"), new Receiver("8600002000006"), "2024-05-06T08:00:00",
                        "DESADV"),
                new DataArea(new Header(new DocumentIds(new DocumentId("OTP-2024-15")), "2024-05-06", "2", null,
                        "2024-05-07", null, "RS", null, "2400.00", strane),
                        new ArrayList<>(Arrays.asList(jedinica("8600123456789", "10", "1500.00"),
                                jedinica("8600123456796", "6", "900.00")))));

        String xml = xstream().toXML(d);
        // The quantity's unit comes out as an attribute, which shows the unit converter was used
        // for writing.
        assertTrue(xml.contains("<ItemQuantity uom=\"KOM\">10</ItemQuantity>"), xml);
        assertTrue(xml.contains("<ItemAmount currency=\"RSD\">900.00</ItemAmount>"), xml);
        // ShipUnit follows the closing Header tag directly at the same indent, so no wrapping list
        // element is written.
        assertTrue(xml.contains("</Header>\n    <ShipUnit>"), xml);

        Document procitan = (Document) xstream().fromXML(xml);
        assertEquals("OTP-2024-15", procitan.getDataArea().getHeader().getDocumentIds().getDocumentId().getId());
        Line druga = procitan.getDataArea().getShipUnits().get(1).getLine();
        // Reading the second unit (index 1) checks that the list order survived and that the
        // attribute values were read back into their fields.
        assertEquals("6 KOM 900.00 RSD 8600123456796", druga.getItemQuantity().getItemQuantity() + " "
                + druga.getItemQuantity().getUom() + " " + druga.getItemAmount().getItemAmount() + " "
                + druga.getItemAmount().getCurrency() + " " + druga.getItemIds().getItemId().getEANUCC13());
    }

    /** XStream's own pull parser, which has moved past the start tag once the text is read. */
    private static XStream xpp() {
        XStream x = new XStream(new XppDriver());
        x.alias("ItemQuantity", ItemQuantity.class);
        x.alias("ItemAmount", ItemAmount.class);
        x.registerConverter(new UomConverter());
        x.registerConverter(new CurrencyConverter());
        // Only the two element types read by these tests are allowed.
        x.allowTypes(new Class[] {ItemQuantity.class, ItemAmount.class});
        return x;
    }

    @Test
    void jedinicaProcitanaParserom() {
        ItemQuantity q = (ItemQuantity) xpp().fromXML("<ItemQuantity uom=\"KOM\">10</ItemQuantity>");
        assertEquals("10 KOM", q.getItemQuantity() + " " + q.getUom());
    }

    @Test
    void valutaProcitanaParserom() {
        ItemAmount a = (ItemAmount) xpp().fromXML("<ItemAmount currency=\"RSD\">900.00</ItemAmount>");
        assertEquals("900.00 RSD", a.getItemAmount() + " " + a.getCurrency());
    }
}
