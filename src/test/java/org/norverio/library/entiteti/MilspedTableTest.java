/*
 * Builds one message of each kind with the automatskiprocesi classes, turns it into XML and stores
 * it as a milsped row tagged with its transaction type. It then asks MilspedTable for the stock
 * per SKU and for an order's open lines. The worked numbers follow article A100 through every
 * message, while B200 is held by the stock message itself. All rows go in through one
 * MilspedTable, whose data object is refilled before each insert.
 */
package org.norverio.library.entiteti;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Date;
import java.time.LocalDate;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.norverio.TestDb;
import org.norverio.library.automatskiprocesi.ASNExportASN;
import org.norverio.library.automatskiprocesi.ASNExportDetails;
import org.norverio.library.automatskiprocesi.ASNExportXML;
import org.norverio.library.automatskiprocesi.HOLDExportHeader;
import org.norverio.library.automatskiprocesi.HOLDExportXML;
import org.norverio.library.automatskiprocesi.SIImportDetails;
import org.norverio.library.automatskiprocesi.SIImportSI;
import org.norverio.library.automatskiprocesi.SIImportXML;
import org.norverio.library.automatskiprocesi.SOExportDetails;
import org.norverio.library.automatskiprocesi.SOExportSO;
import org.norverio.library.automatskiprocesi.SOExportXML;
import org.norverio.library.automatskiprocesi.SOImportDetails;
import org.norverio.library.automatskiprocesi.SOImportSO;
import org.norverio.library.automatskiprocesi.SOImportXML;
import org.norverio.library.entiteti.MilspedTable.ArtikliMilspedData;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * The logistics partner's stock, order, ASN and hold messages, written as XML with the automatskiprocesi
 * classes, kept in milsped and read back by MilspedTable: the stock is the last stock message plus
 * receipts, less open orders, shipments and holds.
 */
class MilspedTableTest {

    /** The message as the partner's XML: lista holds the rows (no wrapping element), each a stavka. */
    private static String xml(Object poruka, Class<?> lista, Class<?> stavka) {
        XStream x = new XStream(new DomDriver("UTF-8"));
        // NO_REFERENCES makes XStream write every object in full, never as a reference to an
        // earlier node, so each message stands on its own.
        x.setMode(XStream.NO_REFERENCES);
        x.processAnnotations(new Class<?>[] {poruka.getClass(), lista, stavka});
        // The annotations on the three classes name the elements. The implicit collection drops
        // the element of lista's rows field, so each stavka sits directly under lista.
        x.addImplicitCollection(lista, "rows");
        return x.toXML(poruka);
    }

    private static void upis(MilspedTable mt, String transakcija, String sftpname, String xml) throws Exception {
        mt.data.datum = Date.valueOf(LocalDate.now());
        mt.data.transakcija = transakcija;
        mt.data.sftpname = sftpname;
        mt.data.xml = xml;
        mt.insertData();
    }

    private static SOImportDetails naruceno(String sku, String kol) {
        SOImportDetails d = new SOImportDetails();
        d.ExternLineNo = "1";
        d.SKU = sku;
        d.OrderedQty = kol;
        d.UOM = "KOM";
        return d;
    }

    @Test
    void stanjeIzPorukaPartnera() throws Exception {
        try (Connection conn = TestDb.connect()) {
            MilspedTable mt = new MilspedTable(conn, "firma1");

            SIImportXML si = new SIImportXML();
            si.getSi().getHeader().StockMessageDate = "2024-05-06";
            // Each row is SKU, quantity, hold flag, hold status; B200 arrives held with flag Y and
            // status QC.
            for (String[] r : new String[][] {{"A100", "10", "N", ""}, {"B200", "4", "Y", "QC"}}) {
                SIImportDetails d = new SIImportDetails();
                d.SKU = r[0];
                d.QTY = r[1];
                d.HOLDFLAG = r[2];
                d.HOLDSTATUS = r[3];
                si.getSi().GetROWS().add(d);
            }
            upis(mt, MilspedTable.STOCK_IMPORT, "STK_20240506.xml", xml(si, SIImportSI.class, SIImportDetails.class));

            ASNExportXML asn = new ASNExportXML();
            asn.getAsn().getHeader().ExternASNKey = "PR-9";
            ASNExportDetails primljeno = new ASNExportDetails();
            primljeno.SKU = "A100";
            primljeno.ReceivedQty = "5";
            asn.getAsn().GetROWS().add(primljeno);
            upis(mt, MilspedTable.ASN_EXPORT, "ASN_PR-9.xml", xml(asn, ASNExportASN.class, ASNExportDetails.class));

            for (String[] n : new String[][] {{"N100", "3"}, {"N200", "2"}}) {
                SOImportXML so = new SOImportXML();
                so.getSo().getHeader().ExternOrderKey = n[0];
                so.getSo().getHeader().Customer = "K-1";
                so.getSo().GetROWS().add(naruceno("A100", n[1]));
                upis(mt, MilspedTable.SO_IMPORT, n[0] + ".xml", xml(so, SOImportSO.class, SOImportDetails.class));
            }

            SOExportXML otpremljeno = new SOExportXML();
            otpremljeno.getSo().getHeader().ExternOrderKey = "N200";
            SOExportDetails d = new SOExportDetails();
            d.SKU = "A100";
            d.ShippedQty = "2";
            otpremljeno.getSo().GetROWS().add(d);
            upis(mt, MilspedTable.SO_EXPORT, "SOEX_20240506_101500_N200.xml", xml(otpremljeno,
                    SOExportSO.class, SOExportDetails.class));

            HOLDExportXML hold = new HOLDExportXML();
            HOLDExportHeader h = new HOLDExportHeader();
            h.SKU = "A100";
            h.QTY = "1";
            h.HOLDFLAG = "Y";
            hold.GetROWS().add(h);
            upis(mt, MilspedTable.HOLD_EXPORT, "HOLD_1.xml", xml(hold, HOLDExportXML.class, HOLDExportHeader.class));

            HashMap<String, ArtikliMilspedData> stanje = mt.getArtikliStanje();
            // The stock message gives A100 10, and 5 more are received, making 15. Taking off 3
            // for the open order N100, 2 shipped on N200 and 1 put on hold leaves 9, and the hold
            // count is 1.
            assertEquals("9.0/1.0", stanje.get("A100").getKolicina().doubleValue() + "/"
                    + stanje.get("A100").getKolicinaHold().doubleValue());
            // B200's 4 come with hold flag Y, so they count only as held and its free stock is 0.
            assertEquals("0.0/4.0", stanje.get("B200").getKolicina().doubleValue() + "/"
                    + stanje.get("B200").getKolicinaHold().doubleValue());

            // Only the tail from the first semicolon is compared, which leaves the leading part of
            // the answer unchecked.
            String n100 = mt.vratiTransakcijeZaMilspedNarudzbenice("N100", "", false);
            assertEquals(";0", n100.substring(n100.indexOf(';'))); // ordered, not yet shipped
            // An order with no open line gives an empty string, not ";0".
            assertEquals("", mt.vratiTransakcijeZaMilspedNarudzbenice("N200", "", false)); // shipped in full
        }
    }
}
