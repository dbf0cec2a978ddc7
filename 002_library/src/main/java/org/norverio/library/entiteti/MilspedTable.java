/*
 * Reads and writes rows of the milsped table in a given schema; each row holds a transaction type,
 * a file name (sftpname) and the message XML. The main path is getArtikliStanje: one SQL query
 * picks the newest stock snapshot plus the messages that follow it, each message's XML is parsed
 * by a per-type XStream limited to its own classes, and addArtikal folds every line into per-SKU
 * stock and hold totals. Other methods match orders to their exports, look up ASN imports and
 * invoices, and mark a transaction deleted. rsToData and insertData share the single data row, so
 * reading a row into it and then inserting writes a new copy of that row.
 */
package org.norverio.library.entiteti;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.automatskiprocesi.ASNExportASN;
import org.norverio.library.automatskiprocesi.ASNExportDetails;
import org.norverio.library.automatskiprocesi.ASNExportHeader;
import org.norverio.library.automatskiprocesi.ASNExportXML;
import org.norverio.library.automatskiprocesi.ASNImportASN;
import org.norverio.library.automatskiprocesi.ASNImportDetails;
import org.norverio.library.automatskiprocesi.ASNImportHeader;
import org.norverio.library.automatskiprocesi.ASNImportXML;
import org.norverio.library.automatskiprocesi.HOLDExportHeader;
import org.norverio.library.automatskiprocesi.HOLDExportXML;
import org.norverio.library.automatskiprocesi.SIImportDetails;
import org.norverio.library.automatskiprocesi.SIImportHeader;
import org.norverio.library.automatskiprocesi.SIImportSI;
import org.norverio.library.automatskiprocesi.SIImportXML;
import org.norverio.library.automatskiprocesi.SOExportDetails;
import org.norverio.library.automatskiprocesi.SOExportHeader;
import org.norverio.library.automatskiprocesi.SOExportSO;
import org.norverio.library.automatskiprocesi.SOExportXML;
import org.norverio.library.automatskiprocesi.SOImportDetails;
import org.norverio.library.automatskiprocesi.SOImportHeader;
import org.norverio.library.automatskiprocesi.SOImportSO;
import org.norverio.library.automatskiprocesi.SOImportXML;

/**
 * The constructor binds one connection and schema name; every query builds its table name as sema
 * + ".milsped".
 */
public class MilspedTable implements NorverioTable {
	/**
	 * In-memory copy of one milsped row, filled by rsToData and written by insertData; its
	 * defaults (datum 1900-01-01, ts at epoch zero) stand until a column of the same name is read.
	 */
	public class MilspedRow {
		public long id = 0;
		public Date datum = Date.valueOf("1900-01-01");
		public String transakcija = "";
		public String sftpname = "";
		public String xml = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0L);
		public String host = "";
		public boolean aktivan = true;
	}

	/**
	 * Shared current row; rsToData overwrites only the columns the result set contains, so any
	 * column that is absent keeps its value from an earlier read.
	 */
	public MilspedRow data;

	private Connection conn;
	/**
	 * The result set whose metadata is cached in colName/colType; rsToData compares against it to
	 * decide whether to rebuild that cache.
	 */
	private ResultSet rs = null;
	private String sema;

	/**
	 * Column labels and JDBC types of the last result read, in result order; toString also uses
	 * them, and while no result has been read they stay null.
	 */
	public String[] colName = null;
	public int[] colType = null;

	public final static String USER_NAME = System.getProperty("user.name");

	public static final String STOCK_IMPORT = "StockImport";
	public static final String ASN_EXPORT = "ASNExport";
	public static final String ASN_IMPORT = "ASNImport";
	public static final String SO_EXPORT = "SOExport";
	public static final String SO_IMPORT = "SOImport";
	public static final String HOLD_EXPORT = "HoldExport";
	public static final String ASORTIMAN = "asortiman";
	public static final String INVOICE = "Invoice";

    Class dataClass;

	public MilspedTable(Connection conn, String sema) {
		data = new MilspedRow();
		this.conn = conn;
		this.sema = sema;
		dataClass = MilspedRow.class;

		try {
			// The username falls back to the OS user (USER_NAME); if looking up the current group
			// fails in any way, the exception is swallowed and that fallback stays.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable th) {
		}
	}

	// udvostrucuje apostrofe da bi tekst bio bezbedan unutar SQL string literala
	private static String escapeSql(String s) {
		// Only apostrophes are changed, so the value can sit between single quotes in the SQL
		// text; null passes through as null.
		return s == null ? null : s.replace("'", "''");
	}

	// ogranicava XStream na tipove poruka koje se citaju iz baze
	private static void dozvoliTipove(XStream xstream, Class<?>... tipovi) {
		// NONE first denies every type, and the later calls add exceptions: null, primitives,
		// String, ArrayList and the given message classes, so fromXML fails on any other type
		// named in the XML.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] { String.class, ArrayList.class });
		xstream.allowTypes(tipovi);
	}



	/**
	 * Returns one entry per active, valid "asortiman" row, in whatever order the database yields
	 * them; duplicates are kept.
	 */
	public Vector<String> getArtikleZaMilsped() throws Exception {
		ResultSet rsm = null;
		String sql = "";
		String artikal = "";
		Vector<String> spisak_artikala_milsped = new Vector<String>();

		// substring(sftpname,5,7) takes seven characters starting at the fifth, e.g.
		// "abcd1234567.xml" gives "1234567".
		sql = String.format(
			"SELECT substring(sftpname,5,7) as artikal \n"+
			"FROM %s.milsped \n"+
			"WHERE aktivan AND vazeci \n"+
			"      and transakcija = '%s' \n",
			sema,
			ASORTIMAN
		);

		rsm = AL.executePreparedQuery(conn, sql);

		while (rsm.next()) {
			artikal = rsm.getString("artikal");

			spisak_artikala_milsped.add(artikal);
		}

		return spisak_artikala_milsped;
	}





	/**
	 * Returns current stock per SKU: the latest StockImport on or before today is the base, and
	 * later receipts, shipments, holds and open orders are applied in timestamp order.
	 */
	public HashMap<String, ArtikliMilspedData> getArtikliStanje() throws Exception {
		HashMap<String, ArtikliMilspedData> art_milsped_map = new HashMap<String, ArtikliMilspedData>();
		ResultSet rs_art = null;
		String sql_art = "";
		String xml = "";
		String sftp_name = "";
		String transakcija = "";
		String artikal = "";
		String kol = "";
		boolean dodavanje = false;
		boolean is_hold_export = false;
		boolean ukljuci_u_stanje = false;
		NorverioDFP kolicina = NorverioDFP.NULA;
		ArrayList<SIImportDetails> xmlrows_siimport;
		ArrayList<HOLDExportHeader> xmlrows_holdexport;
		ArrayList<SOExportDetails> xmlrows_soexport;
		ArrayList<SOImportDetails> xmlrows_soimport;
		ArrayList<ASNExportDetails> xmlrows_asnexport;
		// Today's date; inside String.format a java.sql.Date prints as yyyy-mm-dd, which the query
		// compares against datum.
		Date datum = NorverioDate.dateFromString(NorverioDate.dateAnsiDanas(), true);


		// The *_dok CTEs cut the last four characters off sftpname (substring from 0 with length
		// n-3 keeps characters 1..n-4) and split the rest on '_', e.g. "123_456.xml" gives
		// document numbers 123 and 456. The final union returns StockImport, ASNExport, SOExport
		// and HoldExport rows from the snapshot id onward, SOImport rows after the snapshot whose
		// numbers have no SOExport, and SOImport rows before the snapshot whose file name matches
		// no SOExport name from character 22 on.
		sql_art = String.format(
			"with \n"+
			"stock_id as (\n"+
			"  select id\n"+
			"  from %s.milsped \n"+
			"  where aktivan and vazeci \n"+
			"        and transakcija = '%s'\n"+
			"        and datum <= '%s' \n"+
			"  order by datum desc limit 1\n"+
			"),\n"+

			"asn_export_dok as (\n"+
			"  select distinct unnest(string_to_array(substring(sftpname,0,char_length(sftpname)-3), '_')) as brojdok, id\n"+
			"  from %s.milsped \n"+
			"  where aktivan and vazeci \n"+
			"        and transakcija = '%s'\n"+
			"        and id > (select id from stock_id)\n"+
			"),\n\n"+

			"so_export_dok as (\n"+
			"  select distinct unnest(string_to_array(substring(sftpname,0,char_length(sftpname)-3), '_')) as brojdok, id\n"+
			"  from %s.milsped \n"+
			"  where aktivan and vazeci \n"+
			"        and transakcija = '%s'\n"+
			"        and id > (select id from stock_id)\n"+
			"),\n"+
			"so_import_dok as (\n"+
			"  select distinct unnest(string_to_array(substring(sftpname,0,char_length(sftpname)-3), '_')) as brojdok, id\n"+
			"  from %s.milsped \n"+
			"  where aktivan and vazeci \n"+
			"        and transakcija = '%s'\n"+
			"        and id > (select id from stock_id)\n"+
			"),\n"+

			"hold_export_dok as (\n"+
			"  select distinct unnest(string_to_array(substring(sftpname,0,char_length(sftpname)-3), '_')) as brojdok, id\n"+
			"  from %s.milsped \n"+
			"  where aktivan and vazeci \n"+
			"        and transakcija = '%s'\n"+
			"        and id > (select id from stock_id)\n"+
			"),\n\n"+

			"so_import_id as (\n"+
			"  select distinct soimp.id\n"+
			"  from so_import_dok as soimp\n"+
			"  where soimp.brojdok not in (select brojdok from so_export_dok)   \n"+
			"),\n\n"+

			"so_import_pre_stock_id as (\n"+
			"select distinct unnest(string_to_array(substring(imp.sftpname,0,char_length(imp.sftpname)-3), '_')) as brojdok, imp.id\n"+
			"from %s.milsped imp\n"+
			"     left join %s.milsped exp \n"+
			"          on imp.sftpname = substring(exp.sftpname,22) \n"+
			"             and exp.aktivan and exp.vazeci \n"+
			"             and exp.transakcija='%s'\n"+
			"where imp.aktivan and imp.vazeci \n"+
			"      and imp.transakcija='%s' \n"+
			"      and exp.sftpname isnull\n"+
			"      and imp.id < (select id from stock_id)\n"+
			")\n\n"+

			"(select sftpname, xml, transakcija, ts\n"+
			" from %s.milsped \n"+
			" where aktivan and vazeci \n"+
			"       and (transakcija = '%s' or transakcija = '%s' or transakcija = '%s' or transakcija = '%s' \n"+
			"           or (transakcija = '%s' and id in (select id from so_import_id)))\n"+
			"       and id >= (select id from stock_id))\n"+
			"union \n"+
			"(select sftpname, xml, transakcija, ts\n"+
			" from %s.milsped \n"+
			" where aktivan and vazeci \n"+
			"       and transakcija = '%s' and id in (select id from so_import_pre_stock_id) \n"+
			"       and id < (select id from stock_id)\n"+
			")\n"+
			"order by 4\n",

 			sema,
 			STOCK_IMPORT,
 			datum,
 			sema,

 			ASN_EXPORT,
 			sema,

 			SO_EXPORT,
 			sema,
 			SO_IMPORT,

 			sema,
 			HOLD_EXPORT,

 			sema,
 			sema,
 			SO_EXPORT,
 			SO_IMPORT,
 			sema,
 			STOCK_IMPORT,

 			ASN_EXPORT,
 			SO_EXPORT,
 			HOLD_EXPORT,
 			SO_IMPORT,
 			sema,
 			SO_IMPORT
		);

		// Rows come ordered by ts (column 4), so the snapshot and the movements are applied in the
		// order they were recorded.
		rs_art = AL.executePreparedQuery(conn, sql_art);

		while (rs_art.next()) {
			transakcija = rs_art.getString("transakcija");
			sftp_name = rs_art.getString("sftpname");
			xml = rs_art.getString("xml");

			// Each branch fixes three flags for addArtikal: dodavanje adds rather than subtracts,
			// ukljuci_u_stanje counts the quantity in stock rather than in hold, and
			// is_hold_export also adds the subtracted amount to hold.
			if (transakcija.equals(STOCK_IMPORT)) {
				dodavanje = true;
				is_hold_export = false;

				xmlrows_siimport = getXmlRowsSIImport(xml);

				for (SIImportDetails d : xmlrows_siimport) {
					artikal = d.SKU;
					kol = d.QTY;
					String hold_flag = d.HOLDFLAG;
					String hold_status = d.HOLDSTATUS;

					// A stock line counts as free stock only when HOLDFLAG is "N" and HOLDSTATUS
					// is empty; any other line goes into the hold total and leaves stock
					// unchanged.
					if (hold_flag.equals("N") && hold_status.equals("")) {
						ukljuci_u_stanje = true;
					} else {
						ukljuci_u_stanje = false;
					}

					addArtikal(artikal, kol, dodavanje, ukljuci_u_stanje, is_hold_export, art_milsped_map);
				}
			} else if (transakcija.equals(HOLD_EXPORT)) {
				// Held quantity is taken out of stock and added to hold at the same time.
				dodavanje = false;
				ukljuci_u_stanje = true;
				is_hold_export = true;

				xmlrows_holdexport = getXmlRowsHoldExport(xml);

				for (HOLDExportHeader d : xmlrows_holdexport) {
					artikal = d.SKU;
					kol = d.QTY;
					String hold_flag = d.HOLDFLAG;
					String hold_status = d.HOLDSTATUS;

					addArtikal(artikal, kol, dodavanje, ukljuci_u_stanje, is_hold_export, art_milsped_map);
				}
			} else if (transakcija.equals(ASN_EXPORT)) {
				// Received quantity of an exported ASN increases stock.
				dodavanje = true;
				ukljuci_u_stanje = true;
				is_hold_export = false;

				xmlrows_asnexport = getXmlRowsASNExport(xml);

				for (ASNExportDetails d : xmlrows_asnexport) {
					artikal = d.SKU;
					kol = d.ReceivedQty;

					addArtikal(artikal, kol, dodavanje, ukljuci_u_stanje, is_hold_export, art_milsped_map);
				}
			} else if (transakcija.equals(SO_EXPORT)) {
				// Shipped quantity of an exported sales order decreases stock.
				dodavanje = false;
				ukljuci_u_stanje = true;
				is_hold_export = false;

				xmlrows_soexport = getXmlRowsSOExport(xml);

				for (SOExportDetails d : xmlrows_soexport) {
					artikal = d.SKU;
					kol = d.ShippedQty;

					addArtikal(artikal, kol, dodavanje, ukljuci_u_stanje, is_hold_export, art_milsped_map);
				}
			} else {
				// Every remaining row is an SOImport, so the ordered quantity of an order not yet
				// exported is subtracted as reserved.
				dodavanje = false;
				ukljuci_u_stanje = true;
				is_hold_export = false;

				xmlrows_soimport = getXmlRowsSOImport(xml);

				for (SOImportDetails d : xmlrows_soimport) {
					artikal = d.SKU;
					kol = d.OrderedQty;

					addArtikal(artikal, kol, dodavanje, ukljuci_u_stanje, is_hold_export, art_milsped_map);
				}
			}
		}

		return art_milsped_map;
	}





	/**
	 * Each parse builds a fresh XStream: NO_REFERENCES reads the XML as a plain tree, the
	 * annotations supply element names, and the implicit "rows" collection gathers the repeated
	 * detail elements directly under the SI element.
	 */
	private ArrayList<SIImportDetails> getXmlRowsSIImport(String xml) throws Exception {
		ArrayList<SIImportDetails> xmlrows;
		SIImportSI xmlsi;
		SIImportHeader hd;

		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.processAnnotations(SIImportXML.class);
		xstream.processAnnotations(SIImportSI.class);
		xstream.processAnnotations(SIImportHeader.class);
		xstream.processAnnotations(SIImportDetails.class);
		xstream.addImplicitCollection(SIImportSI.class, "rows");
		dozvoliTipove(xstream, SIImportXML.class, SIImportSI.class, SIImportHeader.class, SIImportDetails.class);

		// The cast expects SIImportXML as the root; other XML throws here or fails the permission
		// check.
		SIImportXML xmldata = (SIImportXML) xstream.fromXML(xml);

		xmlsi = xmldata.getSi();
		hd = xmlsi.getHeader();
		xmlrows = xmlsi.GetROWS();

		return xmlrows;
	}

	/**
	 * Hold exports have no wrapper or detail level: the repeated elements are HOLDExportHeader
	 * objects collected straight into the root's rows list.
	 */
	private ArrayList<HOLDExportHeader> getXmlRowsHoldExport(String xml) throws Exception {
		ArrayList<HOLDExportHeader> xmlrows;

		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.processAnnotations(HOLDExportXML.class);
		xstream.processAnnotations(HOLDExportHeader.class);
		xstream.addImplicitCollection(HOLDExportXML.class, "rows");
		dozvoliTipove(xstream, HOLDExportXML.class, HOLDExportHeader.class);

		HOLDExportXML xmldata = (HOLDExportXML) xstream.fromXML(xml);

		xmlrows = xmldata.GetROWS();

		return xmlrows;
	}

	/**
	 * Same parsing scheme as the SI import, with the SO element under the root and SOImportDetails
	 * lines.
	 */
	private ArrayList<SOImportDetails> getXmlRowsSOImport(String xml) throws Exception {
		ArrayList<SOImportDetails> xmlrows;
		SOImportSO xmlsi;
		SOImportHeader hd;

		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.processAnnotations(SOImportXML.class);
		xstream.processAnnotations(SOImportSO.class);
		xstream.processAnnotations(SOImportHeader.class);
		xstream.processAnnotations(SOImportDetails.class);
		xstream.addImplicitCollection(SOImportSO.class, "rows");
		dozvoliTipove(xstream, SOImportXML.class, SOImportSO.class, SOImportHeader.class, SOImportDetails.class);

		SOImportXML xmldata = (SOImportXML) xstream.fromXML(xml);

		xmlsi = xmldata.getSo();
		hd = xmlsi.getHeader();
		xmlrows = xmlsi.GetROWS();

		return xmlrows;
	}

	/**
	 * Same parsing scheme, for exported sales orders whose lines carry ShippedQty.
	 */
	private ArrayList<SOExportDetails> getXmlRowsSOExport(String xml) throws Exception {
		ArrayList<SOExportDetails> xmlrows;
		SOExportSO xmlsi;
		SOExportHeader hd;

		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.processAnnotations(SOExportXML.class);
		xstream.processAnnotations(SOExportSO.class);
		xstream.processAnnotations(SOExportHeader.class);
		xstream.processAnnotations(SOExportDetails.class);
		xstream.addImplicitCollection(SOExportSO.class, "rows");
		dozvoliTipove(xstream, SOExportXML.class, SOExportSO.class, SOExportHeader.class, SOExportDetails.class);

		SOExportXML xmldata = (SOExportXML) xstream.fromXML(xml);

		xmlsi = xmldata.getSo();
		hd = xmlsi.getHeader();
		xmlrows = xmlsi.GetROWS();

		return xmlrows;
	}

	/**
	 * Same parsing scheme, for imported ASN messages.
	 */
	private ArrayList<ASNImportDetails> getXmlRowsASNImport(String xml) throws Exception {
		ArrayList<ASNImportDetails> xmlrows;
		ASNImportASN xmlsi;
		ASNImportHeader hd;

		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.processAnnotations(ASNImportXML.class);
		xstream.processAnnotations(ASNImportASN.class);
		xstream.processAnnotations(ASNImportHeader.class);
		xstream.processAnnotations(ASNImportDetails.class);
		xstream.addImplicitCollection(ASNImportASN.class, "rows");
		dozvoliTipove(xstream, ASNImportXML.class, ASNImportASN.class, ASNImportHeader.class, ASNImportDetails.class);

		ASNImportXML xmldata = (ASNImportXML) xstream.fromXML(xml);

		xmlsi = xmldata.getAsn();
		hd = xmlsi.getHeader();
		xmlrows = xmlsi.GetROWS();

		return xmlrows;
	}

	/**
	 * Same parsing scheme, for exported ASN messages whose lines carry ReceivedQty.
	 */
	private ArrayList<ASNExportDetails> getXmlRowsASNExport(String xml) throws Exception {
		ArrayList<ASNExportDetails> xmlrows;
		ASNExportASN xmlsi;
		ASNExportHeader hd;

		XStream xstream = new XStream(new DomDriver("UTF-8"));
		xstream.setMode(XStream.NO_REFERENCES);
		xstream.processAnnotations(ASNExportXML.class);
		xstream.processAnnotations(ASNExportASN.class);
		xstream.processAnnotations(ASNExportHeader.class);
		xstream.processAnnotations(ASNExportDetails.class);
		xstream.addImplicitCollection(ASNExportASN.class, "rows");
		dozvoliTipove(xstream, ASNExportXML.class, ASNExportASN.class, ASNExportHeader.class, ASNExportDetails.class);

		ASNExportXML xmldata = (ASNExportXML) xstream.fromXML(xml);

		xmlsi = xmldata.getAsn();
		hd = xmlsi.getHeader();
		xmlrows = xmlsi.GetROWS();

		return xmlrows;
	}

	/**
	 * Updates the running totals for one SKU in the map, creating its entry on first sight.
	 * Example: SOExport 5 for a new SKU stores -5; a later ASNExport 8 brings it to 3; a
	 * HoldExport 2 then gives stock 1 and hold 2.
	 */
	private void addArtikal(
		String artikal,
		String kol,
		boolean dodavanje,
		boolean ukljuci_u_stanje,
		boolean is_hold_export,
		HashMap<String, ArtikliMilspedData> art_milsped_map
	) throws Exception {
		// The quantity text is parsed by NorverioDFP; text it cannot parse throws and ends the
		// whole stock calculation.
		NorverioDFP kolicina = new NorverioDFP(kol);

		if (art_milsped_map.containsKey(artikal)) {
			ArtikliMilspedData amd = art_milsped_map.get(artikal);

			if (ukljuci_u_stanje) {
				if (dodavanje) {
					amd.setKolicina(amd.getKolicina().add(kolicina));
				} else {
					amd.setKolicina(amd.getKolicina().subtract(kolicina));

					if (is_hold_export) {
						amd.setKolicinaHold(amd.getKolicinaHold().add(kolicina));
					}
				}
			} else {
				amd.setKolicinaHold(amd.getKolicinaHold().add(kolicina));
			}
		} else {
			ArtikliMilspedData amd = new ArtikliMilspedData();
			amd.setSifra(artikal);

			if (ukljuci_u_stanje) {
				if (dodavanje) {
					amd.setKolicina(kolicina);
				} else {
					// A subtraction that creates the entry stores the negated quantity, so the
					// total starts below zero rather than at zero.
					amd.setKolicina(kolicina.multiply(new NorverioDFP(-1)));

					if (is_hold_export) {
						amd.setKolicinaHold(kolicina);
					}
				}
			} else {
				amd.setKolicinaHold(kolicina);
			}

			art_milsped_map.put(artikal, amd);
		}
	}

	/**
	 * vratiTransakcijeZaMilspedNarudzbenice
	 * Return: id-jevi milsped transakcija (import;export) za narudzbenicu
	 */
	public String vratiTransakcijeZaMilspedNarudzbenice(
			String brojdok, 
			String potpisnik, 
			boolean povrat) throws Exception {
		// Returns "importId;exportId" for the order when it has not yet been fully answered, or ""
		// otherwise.
		ResultSet rs_isp = null;
		String sql_isp = "";
		int br = 0;
		int so_import_broj = 0;
		int so_export_broj = 0;
		int so_import_id = 0;
		int so_export_id = 0;
		boolean detail_ok = false;

		// The povrat branch matches ASNImport/ASNExport files whose name contains "npovrat" and
		// searches by potpisnik; the other branch matches SOImport/SOExport by document number and
		// searches by brojdok. On export rows detail records whether the XML has any DETAIL
		// element.
		if (povrat) {
			// Export names lose their first 20 and last 4 characters (substring from 21, length
			// n-24), so they compare equal to import names that only lose the last 4.
			sql_isp = String.format(
				  "with \n"
				+ " asn_import_dok as (\n"
				+ "      select distinct substring(sftpname,0,char_length(sftpname)-3) as brojdok, id,\n"
				+ "      array_to_string(xpath('/Root/ASN/HEADER/Reference/text()', xml::xml), '|') AS  nalog \n"
				+ "      from %s.milsped \n"
				+ "      where aktivan and vazeci\n"
				+ "            and transakcija = '%s'\n"
				+ "            and sftpname ilike '%%npovrat%%' \n"
				+ "),\n"
				+ " asn_export_dok as (\n"
				+ "       select distinct substring(sftpname,21,char_length(sftpname)-24) as brojdok, id,\n"
				+ "              xpath_exists('//DETAIL', xml::xml) as detail\n"
				+ "       from %s.milsped \n"
				+ "       where aktivan and vazeci\n"
				+ "             and transakcija = '%s'\n"
				+ "             and sftpname ilike '%%npovrat%%' \n"
				+ ")\n\n"

				+ "select count(asnim.*) as br_soimport, count(asnex.*) as br_soexport, asnim.id as soim_id, \n"
				+ "       asnex.id as soex_id, asnex.detail\n"
				+ "from asn_import_dok as asnim \n"
				+ "     left join asn_export_dok as asnex \n"
				+ "          on asnim.brojdok = asnex.brojdok\n"
				+ "where asnim.brojdok ilike '%%%s%%'\n"
				+ "group by asnim.id, asnex.id, asnex.detail\n"

				, sema, ASN_IMPORT, sema, ASN_EXPORT, escapeSql(potpisnik)
			);
		} else {
			// ilike with both-sided % finds the document number as a case-insensitive substring of
			// any '_'-separated part of the file name.
			sql_isp = String.format(
				  "with \n"
				+ " so_import_dok as (\n"
				+ "       select distinct unnest(string_to_array(substring(sftpname,0,char_length(sftpname)-3), '_')) as brojdok, id\n"
				+ "       from %s.milsped \n"
				+ "       where aktivan and vazeci\n"
				+ "             and transakcija = '%s'\n"
				+ "),\n"
				+ " so_export_dok as (\n"
				+ "       select distinct unnest(string_to_array(substring(sftpname,0,char_length(sftpname)-3), '_')) as brojdok, id, "
				+ "             xpath_exists('//DETAIL', xml::xml) as detail\n"
				+ "       from %s.milsped \n"
				+ "       where aktivan and vazeci\n"
				+ "             and transakcija = '%s'\n"
				+ ")\n\n"

				+ "select count(soim.*) as br_soimport, count(soex.*) as br_soexport, soim.id as soim_id, \n"
				+ "       soex.id as soex_id, soex.detail\n"
				+ "from so_import_dok soim \n"
				+ "     left join so_export_dok soex \n"
				+ "          on soim.brojdok = soex.brojdok\n"
				+ "where soim.brojdok ilike '%%%s%%'\n"
				+ "group by soim.id, soex.id, soex.detail\n"

				, sema, SO_IMPORT, sema, SO_EXPORT, escapeSql(brojdok)
			);
		}
		
		// Only the first grouped row is read; when several import/export pairs match, which one
		// comes first is not fixed by the query.
		rs_isp = AL.executePreparedQuery(conn, sql_isp);

		if (rs_isp.next())
		{
			br++;
			so_import_broj = rs_isp.getInt("br_soimport");
			so_export_broj = rs_isp.getInt("br_soexport");
			so_import_id   = rs_isp.getInt("soim_id");
			// With no matching export, soex_id is SQL NULL, which getInt returns as 0 and
			// getBoolean as false.
			so_export_id   = rs_isp.getInt("soex_id");
			detail_ok = rs_isp.getBoolean("detail");
		}

		if (br==0) {
			return "";
		}

		// Outcomes: no row gives ""; import without export gives "id;0"; export without DETAIL
		// gives "importId;exportId"; export with DETAIL gives "".
		if (so_import_broj>0) {
			if (so_export_broj==0) {
				return Integer.toString(so_import_id) + ";" + "0";

			} else {
				if (!detail_ok) {
					return Integer.toString(so_import_id) + ";" + Integer.toString(so_export_id);
				} else {
					return "";
				}
			}

		} else {
			return "";
		}
	}





	/**
	 * postojiASNImportSaPotpisnikom
	 *
	 * Return: da li postoji Asn Import transakcija koja u folderu transakcije ima
	 *         potpisnik.xml
	 */
	public boolean postojiASNImportSaPotpisnikom(String potpisnik) throws Exception {
		// True when an active, valid ASNImport row has sftpname exactly equal to potpisnik +
		// ".xml".
		ResultSet rsm = null;
		String sql = "";

		sql = String.format(
			"SELECT sftpname \n"+
			"FROM %s.milsped \n"+
			"WHERE aktivan AND vazeci \n"+
			"      and transakcija = '%s' \n"+
			"      and sftpname = '%s' \n",
			sema, ASN_IMPORT, escapeSql(potpisnik)+".xml"
		);

		rsm = AL.executePreparedQuery(conn, sql);

		if (rsm.next()) {
			return true;
		} else {
			return false;
		}
	}





	/**
	 * vratiVezanuNarudzbenicuZaMilspedNarudzbenicu
	 * Return: broj vezane narudzbenice za dokument
	 */
	public String vratiVezanuNarudzbenicuZaMilspedNarudzbenicu(String brojdok, int id_transkacije) throws Exception {
		// Splits the file name of row id_transkacije on '_' (after dropping the last four
		// characters) and returns the part that differs from brojdok, e.g. "A1_B2.xml" with
		// brojdok "A1" gives "B2". If several parts differ, the last one read wins; no row or no
		// other part gives "".
		ResultSet rs_nar = null;
		String sql_nar = "";
		String brojDok2 = "";
		String brojDok_pom = "";

		sql_nar =
			"select unnest(string_to_array(substring(sftpname,0,char_length(sftpname)-3), '_')) as brojdok\n"+
			"from "+sema+".milsped \n"+
			"where id = "+Integer.toString(id_transkacije)+" \n";

		rs_nar = AL.executePreparedQuery(conn, sql_nar);

		while (rs_nar.next()) {
			brojDok_pom = rs_nar.getString("brojdok");

			if (!brojDok_pom.equals(brojdok)) {
				brojDok2 = brojDok_pom;
			}
		}

		return brojDok2;
	}

	/**
	 * obrisatiMilspedTransakciju
	 * Upisuje novu verziju transakcije sa vazeci = false.
	 */
	public void obrisatiMilspedTransakciju(int id) throws SQLException, Exception {
		// The row is not changed in place: it is read into data and re-inserted with vazeci =
		// false. Any failure, SQL ones included, is logged and not rethrown, and data keeps the
		// copied row afterwards.
		try {
			String sql1 = String.format("select * from %s.milsped where id = %d ", sema, id);
			ResultSet rs1 = AL.executePreparedQuery(conn, sql1);

			if (rs1.next()) {
				rsToData(rs1);
				data.vazeci = false;
				insertData();
			}

		} catch (Exception e) {
			AL.logException(e);
		}
	}

	// -----------------------------------------------------------------
	// - I N T E R F A C E   I M P L E M E N T A T I O N
	// -----------------------------------------------------------------

    public void rsToData(ResultSet rs) throws SQLException {
		// build metadata first time
		if (colName == null || this.rs != rs) {
			// The cache is rebuilt when empty or when a different result set is passed; labels are
			// used, so column aliases in the SELECT decide the mapping.
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i=1; i<=cols; i++) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				// On a metadata failure both arrays are cleared.
				colName = null;
				colType = null;
			}
		}

		try {
			int cols = colName.length;

			for (int i=1; i<=cols; i++) {
				String cn = colName[i-1];

				// Columns are matched by exact lower-case label; labels not listed here are
				// skipped without error.
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("datum")) {
					data.datum = rs.getDate(i);
				} else if (cn.equals("transakcija")) {
					data.transakcija = rs.getString(i);
				} else if (cn.equals("sftpname")) {
					data.sftpname = rs.getString(i);
				} else if (cn.equals("xml")) {
					data.xml = rs.getString(i);
				} else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				} else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				} else if (cn.equals("video")) {
					data.video = rs.getString(i);
				} else if (cn.equals("username")) {
					data.username = rs.getString(i);
				} else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					data.host = rs.getString(i);
				} else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
    }

    @Override
    public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0L;

		try {
			insProc = conn.prepareCall("{? = call norverio.milsped_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setDate(3, data.datum);
			insProc.setString(4, data.transakcija);
			insProc.setString(5, data.sftpname);
			insProc.setString(6, data.xml);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			// ts is sent as 0 rather than data.ts.
			insProc.setLong(12, 0L);
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);
			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed in every case, including when execute throws.
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}

        return id;
    }

    /**
     * Lists only the columns of the last result read, as "name=value " pairs in result order with
     * a trailing newline; "" while nothing has been read.
     */
    public String toString() {
		if (colName == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for (int i=0; i<colName.length; i++) {
			String cn = colName[i];
			String v = "";

			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("datum")) {
				v = String.valueOf(data.datum);
			} else if (cn.equals("transakcija")) {
				v = data.transakcija;
			} else if (cn.equals("sftpname")) {
				v = data.sftpname;
			} else if (cn.equals("xml")) {
				v = data.xml;
			} else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			} else if (cn.equals("slike")) {
				v = data.slike;
			} else if (cn.equals("zvuk")) {
				v = data.zvuk;
			} else if (cn.equals("video")) {
				v = data.video;
			} else if (cn.equals("username")) {
				v = data.username;
			} else if (cn.equals("ts")) {
				v = String.valueOf(data.ts);
			} else if (cn.equals("host")) {
				v = data.host;
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}

			sb.append(cn).append("=").append(v).append(" ");
		}

		sb.append("\n");

		return sb.toString();
    }

    public void setUsername(String username) {
		data.username = username;
    }

    // - K O D   M I L S P E D A  -----------------------------------------

    public int getSifraLength() { return -1; }

    /**
     * NorverioTable answers: codes here are reported as alphanumeric only, and getSifraLength
     * returns -1.
     */
    public boolean isNumeric() { return false; }

    public boolean isAlpha() { return false; }

    public boolean isAlphaNumeric() { return true; }



	/**
	 * Per-SKU totals built by getArtikliStanje: kolicina is free stock and may go negative,
	 * kolicina_hold is held quantity; both start at NorverioDFP.NULA.
	 */
	public class ArtikliMilspedData {
		String sifra = "";
		NorverioDFP kolicina = NorverioDFP.NULA;
		NorverioDFP kolicina_hold = NorverioDFP.NULA;

		public void setSifra(String sifra) {
			this.sifra = sifra;
		}
		public String getSifra() {
			return this.sifra;
		}

		public void setKolicina(NorverioDFP kolicina) {
			this.kolicina = kolicina;
		}
		public NorverioDFP getKolicina() {
			return this.kolicina;
		}

		public void setKolicinaHold(NorverioDFP kolicina_hold) {
			this.kolicina_hold = kolicina_hold;
		}
		public NorverioDFP getKolicinaHold() {
			return this.kolicina_hold;
		}
	}

	/**
	 * Returns the result already advanced to its first row (ordered by id), so the caller must
	 * read that row before calling next; an empty result throws instead. The result is also kept
	 * in the shared rs field.
	 */
	public ResultSet getTransakcija(String transakcija, String ansidate) throws Exception {
		String sql = "select * from " + sema
			+ ".milsped where aktivan and vazeci and transakcija='" + escapeSql(transakcija)
			+ "' and datum='" + escapeSql(ansidate) + "' order by id";
		rs = AL.executeQuery(conn, sql);
		if (rs.next()) {
			return rs;
		} else {
			throw new Exception("transakcija=" + transakcija + " and datum=" + ansidate + " not found");
		}
	}

	/**
	 * Loads the active, valid Invoice row named broj + ".pdf" into data and closes the result; if
	 * none exists it throws with the number in the message.
	 */
	public void getRacun(String broj) throws Exception {
		// format u bazi je <broj_racuna>.pdf
		String sqlQuery = String.format(
			"SELECT * FROM %s.milsped WHERE aktivan and vazeci and transakcija= '%s' and sftpname='%s'"
			, sema
			, INVOICE
			, (escapeSql(broj) + ".pdf")
		);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery);
		if (rset.next()) {
			this.rsToData(rset);
			if (rset != null) {
				try { AL.closeResultSet(rset); } catch (Exception e) {}
			}
			return;
		}
		throw new Exception("Nije pronadjen racun: " + broj);
	}

}
