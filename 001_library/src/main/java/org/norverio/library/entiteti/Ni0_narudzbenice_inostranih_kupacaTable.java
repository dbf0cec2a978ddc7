/*
 * Maps one table of foreign-customer orders (ni0_narudzbenice_inostranih_kupaca) between JDBC and
 * the public Data holder, and copies an order with its active items into two other tables.
 * rsToData fills data from the current row of a result set, caching column labels and types per
 * result set. The three getNarudzbenica* loaders and getNarudzbenicaForBrojDok select one row by
 * brojdok under different aktivan/vazeci filters and fill data through rsToData. insertData sends
 * data through a stored procedure and returns the new id. pripremaNarudzbeniceZaPDA reads brojdok
 * and kupac from data, so a loader or the caller must fill them first.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Both the connection and the cached result set are transient, so after Java deserialization they
 * are null and must be supplied again before any database call.
 */
public class Ni0_narudzbenice_inostranih_kupacaTable implements NorverioTable, Serializable{

/**
 * One row at a time. Every loader overwrites these fields in place, so callers read results here,
 * and a later load replaces what an earlier one put in.
 */
public Data data;
private transient Connection conn;
/**
 * The result set whose metadata is cached in colName and colType. rsToData compares it by
 * reference to decide whether to re-read the metadata.
 */
private transient ResultSet rs = null;
private String sema;
/**
 * Parallel to colType: entry i-1 holds the label of JDBC column i. Stays null until rsToData first
 * reads metadata, and toString prints nothing while it is null.
 */
public String[] colName = null;
public int[] colType = null;
/**
 * Read once when the class loads, from the JVM system property; it is the default username for
 * every new Data.
 */
public final static String USER_NAME = System.getProperty("user.name");

Class dataClass;

/**
 * Each field carries the name of the table column it holds. All of them start non-null, so
 * insertData and toString work on a fresh object before any row has been loaded.
 */
public class Data implements Serializable{
	public long id = 0L;
	public String brojdok = "";
	public Date datdok = Date.valueOf("1900-01-01");
	public String oblast = "";
	public String kategorija = "";
	public String brojnal = "";
	public boolean duguje = true;
	public String grupamsg = "";
	public String veza = "";
	public String intdok = "";
	public String potpisnik = "";
	public String publickey = "";
	public int datalen = 0;
	public byte[] signature = new byte[0];
	public String kupac = "";
	public long id_kupca = 0L;
	public String formirao_referent = "";
	public Timestamp ts_formiranja = new Timestamp(0);
	public String realizovao_referent = "";
	public Timestamp ts_realizovanja = new Timestamp(0);
	public String ugovor = "";
	public long id_ugovor = 0L;
	public Date datotpreme = Date.valueOf("1900-01-01");
	public String tip_rabata = "";
	public int rokplacanja = 0;
	public String status_narudzbenice = "";
	public String tip_otpremnice = "";
	public String tip_fakture = "";
	public String faktura = "";
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	public String username = USER_NAME;
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
	public String broj_narudzbenice_kupca = "";
	public Date datum_narudzbenice_kupca = Date.valueOf("1900-01-01");
	public String otpremnica = "";
	public Date predvidjeni_rok_isporuke = Date.valueOf("1900-01-01");
	public String paritet = "";
	public String cenovnik = "";
	public String sifra_valute = "";
	public NorverioDFP kurs = new NorverioDFP(0.);
	public String nacin_placanja = "";
	public String dotovar = "";
	public String uputstvo_za_utovar = "";
}


/**
 * sema is the schema name: it is formatted into the loader queries and sent as the first argument
 * of the insert procedure. The username is then taken from the current group info, and if that
 * lookup throws anything, the USER_NAME default stays.
 */
public Ni0_narudzbenice_inostranih_kupacaTable(Connection conn, String sema) {
	data = new Data();
	this.conn = conn;
	this.sema = sema;
	dataClass = Data.class;
	try{
		NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
		data.username = agi.getImeKorisnika();
	}
	catch (Throwable t) {}
}
/**
 * Each constant is paired with a fixed text. getValue returns that text and getEnum finds the
 * constant for a given text.
 */
public static enum Status_narudzbeniceEnum {

	STATUS_FORMIRANJE ("U postupku formiranja"),
	STATUS_POSLATO ("Poslato na isporuku"),
	STATUS_ISPORUCENO ("Isporučeno"),
	STATUS_IZDAT_RACUN ("Izdat račun")
	;

	private final String val;

	Status_narudzbeniceEnum(String val) {
		this.val = val;
	}
	/**
	 * Vraca vrednost ekvivalentnu enumu
	 */
	public String getValue() {return val;}

	/**
	 * Vraca enum koji odgovara danoj vrednosti
	 */
	public static Status_narudzbeniceEnum getEnum(String ime) {
		// Both null and any unknown text return null. The match is exact and case-sensitive, so
		// "isporučeno" (lower-case i) gives null.
		if (ime==null)
			return null;
		if (ime.equals("U postupku formiranja"))
			return STATUS_FORMIRANJE;
		else if (ime.equals("Poslato na isporuku"))
			return STATUS_POSLATO;
		else if (ime.equals("Isporučeno"))
			return STATUS_ISPORUCENO;
		else if (ime.equals("Izdat račun"))
			return STATUS_IZDAT_RACUN;

		return null;
	}
}
/**
 * The caller must already have moved rs onto a row. Values are matched to fields by column label,
 * labels with no matching field are skipped, and fields whose column is absent keep their earlier
 * values. For example, a query that selects only id and brojdok changes just those two fields and
 * leaves the rest from the previous row.
 */
public void rsToData(ResultSet rs) throws SQLException {
	// Metadata is re-read only for a new result set or while nothing is cached, so the later rows
	// of the same set reuse the arrays.
	if (colName == null || this.rs != rs) {
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			int cols = rsmd.getColumnCount();
			colName = new String[cols];
			colType = new int[cols];
			// JDBC columns are numbered from 1, while the arrays start at 0.
			for(int i=1; i<=cols; i++) {
				colName[i-1] = rsmd.getColumnLabel(i);
				colType[i-1] = rsmd.getColumnType(i);
			}
			this.rs = rs;
		}
		catch(SQLException ex) {
			colName = null;
			colType = null;
		}
	}
	try {
		int cols = colName.length;
		// The loop follows the column order of the result set, not the field order of Data.
		for(int i=1; i<=cols; i++)  {
			String cn = colName[i-1];
			// The comparisons are exact and case-sensitive against the column label, so a query
			// that renames a column with AS has to use these names.
			if(cn.equals("id"))
				data.id = rs.getLong(i);
			else
			if(cn.equals("brojdok"))
				data.brojdok = rs.getString(i);
			else
			if(cn.equals("datdok"))
				data.datdok = rs.getDate(i);
			else
			if(cn.equals("oblast"))
				data.oblast = rs.getString(i);
			else
			if(cn.equals("kategorija"))
				data.kategorija = rs.getString(i);
			else
			if(cn.equals("brojnal"))
				data.brojnal = rs.getString(i);
			else
			if(cn.equals("duguje"))
				data.duguje = rs.getBoolean(i);
			else
			if(cn.equals("grupamsg"))
				data.grupamsg = rs.getString(i);
			else
			if(cn.equals("veza"))
				data.veza = rs.getString(i);
			else
			if(cn.equals("intdok"))
				data.intdok = rs.getString(i);
			else
			if(cn.equals("potpisnik"))
				data.potpisnik = rs.getString(i);
			else
			if(cn.equals("publickey"))
				data.publickey = rs.getString(i);
			else
			if(cn.equals("datalen"))
				data.datalen = rs.getInt(i);
			else
			if(cn.equals("signature"))
				data.signature = rs.getBytes(i);
			else
			if(cn.equals("kupac"))
				data.kupac = rs.getString(i);
			else
			if(cn.equals("id_kupca"))
				data.id_kupca = rs.getLong(i);
			else
			if(cn.equals("formirao_referent"))
				data.formirao_referent = rs.getString(i);
			else
			if(cn.equals("ts_formiranja"))
				data.ts_formiranja = rs.getTimestamp(i);
			else
			if(cn.equals("realizovao_referent"))
				data.realizovao_referent = rs.getString(i);
			else
			if(cn.equals("ts_realizovanja"))
				data.ts_realizovanja = rs.getTimestamp(i);
			else
			if(cn.equals("ugovor"))
				data.ugovor = rs.getString(i);
			else
			if(cn.equals("id_ugovor"))
				data.id_ugovor = rs.getLong(i);
			else
			if(cn.equals("datotpreme"))
				data.datotpreme = rs.getDate(i);
			else
			if(cn.equals("tip_rabata"))
				data.tip_rabata = rs.getString(i);
			else
			if(cn.equals("rokplacanja"))
				data.rokplacanja = rs.getInt(i);
			else
			if(cn.equals("status_narudzbenice"))
				data.status_narudzbenice = rs.getString(i);
			else
			if(cn.equals("tip_otpremnice"))
				data.tip_otpremnice = rs.getString(i);
			else
			if(cn.equals("tip_fakture"))
				data.tip_fakture = rs.getString(i);
			else
			if(cn.equals("faktura"))
				data.faktura = rs.getString(i);
			else
			if(cn.equals("vazeci"))
				data.vazeci = rs.getBoolean(i);
			else
			if(cn.equals("slike"))
				data.slike = rs.getString(i);
			else
			if(cn.equals("zvuk"))
				data.zvuk = rs.getString(i);
			else
			if(cn.equals("video"))
				data.video = rs.getString(i);
			else
			if(cn.equals("username"))
				data.username = rs.getString(i);
			else
			if(cn.equals("ts"))
				data.ts = rs.getTimestamp(i);
			else
			if(cn.equals("host"))
				data.host = rs.getString(i);
			else
			if(cn.equals("aktivan"))
				data.aktivan = rs.getBoolean(i);
			else
			if(cn.equals("broj_narudzbenice_kupca"))
				data.broj_narudzbenice_kupca = rs.getString(i);
			else
			if(cn.equals("datum_narudzbenice_kupca"))
				data.datum_narudzbenice_kupca = rs.getDate(i);
			else
			if(cn.equals("otpremnica"))
				data.otpremnica = rs.getString(i);
			else
			if(cn.equals("predvidjeni_rok_isporuke"))
				data.predvidjeni_rok_isporuke = rs.getDate(i);
			else
			if(cn.equals("paritet"))
				data.paritet = rs.getString(i);
			else
			if(cn.equals("cenovnik"))
				data.cenovnik = rs.getString(i);
			else
			if(cn.equals("sifra_valute"))
				data.sifra_valute = rs.getString(i);
			else
			if(cn.equals("kurs"))
				data.kurs = new NorverioDFP(rs.getBigDecimal(i));
			else
			if(cn.equals("nacin_placanja"))
				data.nacin_placanja = rs.getString(i);
			else
			if(cn.equals("dotovar"))
				data.dotovar = rs.getString(i);
			else
			if(cn.equals("uputstvo_za_utovar"))
				data.uputstvo_za_utovar = rs.getString(i);
		}
	}
	catch(SQLException ex) {
		throw ex;
	}
}

/**
 * Calls the schema's insert procedure with sema as argument 2 and the Data fields from argument 3
 * on, in declaration order. data.id is not sent: the new id comes back as the return value, and
 * this method does not write it into data.id.
 */
public long insertData () throws SQLException {
	CallableStatement insProc = null;
	long id = 0;

	try {
		// One return placeholder and 48 argument placeholders, which must stay in step with the
		// set* calls below and with the procedure's signature.
		insProc = conn.prepareCall("{? = call norverio.ni0_narudzbenice_inostranih_kupaca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");


		// Index 1 is the `? =` return slot, so the procedure arguments start at index 2.
		insProc.registerOutParameter(1,Types.BIGINT);     // id
		insProc.setString(2, sema);                 // sema
		insProc.setString(3, data.brojdok);                 // brojdok
		insProc.setDate(4, data.datdok);                    // datdok
		insProc.setString(5, data.oblast);                  // oblast
		insProc.setString(6, data.kategorija);              // kategorija
		insProc.setString(7, data.brojnal);                 // brojnal
		insProc.setBoolean(8, data.duguje);                 // duguje
		insProc.setString(9, data.grupamsg);                // grupamsg
		insProc.setString(10, data.veza);                   // veza
		insProc.setString(11, data.intdok);                 // intdok
		insProc.setString(12, data.potpisnik);              // potpisnik
		insProc.setString(13, data.publickey);              // publickey
		insProc.setInt(14, data.datalen);                   // datalen
		insProc.setBytes(15, data.signature);               // signature
		insProc.setString(16, data.kupac);                  // kupac
		insProc.setLong(17, data.id_kupca);                 // id_kupca
		insProc.setString(18, data.formirao_referent);      // formirao_referent
		insProc.setTimestamp(19, data.ts_formiranja);       // ts_formiranja
		insProc.setString(20, data.realizovao_referent);    // realizovao_referent
		insProc.setTimestamp(21, data.ts_realizovanja);     // ts_realizovanja
		insProc.setString(22, data.ugovor); // ugovor
		insProc.setLong(23, data.id_ugovor);                // id_ugovor
		insProc.setDate(24, data.datotpreme);               // datotpreme
		insProc.setString(25, data.tip_rabata);             // tip_rabata
		insProc.setInt(26, data.rokplacanja);               // rokplacanja
		insProc.setString(27, data.status_narudzbenice);    // status_narudzbenice
		insProc.setString(28, data.tip_otpremnice);         // tip_otpremnice
		insProc.setString(29, data.tip_fakture);            // tip_fakture
		insProc.setString(30, data.faktura);                // faktura
		insProc.setBoolean(31, data.vazeci);                // vazeci
		insProc.setString(32, data.slike);                  // slike
		insProc.setString(33, data.zvuk);                   // zvuk
		insProc.setString(34, data.video);                  // video
		insProc.setString(35, data.username);               // username
		// The ts argument is always the constant 0, not data.ts.
		insProc.setLong(36, 0);                             // ts
		insProc.setString(37, data.host);                   // host
		insProc.setBoolean(38, data.aktivan);               // aktivan
		insProc.setString(39, data.broj_narudzbenice_kupca);  // broj_narudzbenice_kupca
		// From here on the arguments keep following the Data field order, without per-line labels.
		insProc.setDate(40, data.datum_narudzbenice_kupca);
		insProc.setString(41, data.otpremnica);
		insProc.setDate(42, data.predvidjeni_rok_isporuke);
		insProc.setString(43, data.paritet);
		insProc.setString(44, data.cenovnik);
		insProc.setString(45, data.sifra_valute);
		insProc.setBigDecimal(46, data.kurs.BigDecimalValue());
		insProc.setString(47, data.nacin_placanja);
		insProc.setString(48, data.dotovar);
		insProc.setString(49, data.uputstvo_za_utovar);



		insProc.execute();
		// The out parameter can only be read after execute.
		id = insProc.getLong(1);
	}
	catch(SQLException ex) {
		throw ex;
	}
	finally{
		// The finally block closes the statement whether execution succeeded or threw.
		if (insProc!=null)
			insProc.close();

		insProc = null;
	}
	return id;
}

/**
 * Builds "label=value " pairs in the column order of the last result set, followed by a newline.
 * For example, with colName {id, brojdok}, id 5 and brojdok "X", the result is "id=5 brojdok=X
 * \n". Before any rsToData call it returns "".
 */
public String toString() {
	if(colName == null)
		return "";

	StringBuffer sb = new StringBuffer();
	for(int i=0;i<colName.length;i++) {
		String cn = colName[i];
			// Stays empty for labels that match no field, which then print as "label= ".
			String v = "";
		if(cn.equals("id"))
			v = String.valueOf(data.id);
		else
		if(cn.equals("brojdok"))
			v = data.brojdok;
		else
		if(cn.equals("datdok"))
			v = String.valueOf(data.datdok);
		else
		if(cn.equals("oblast"))
			v = data.oblast;
		else
		if(cn.equals("kategorija"))
			v = data.kategorija;
		else
		if(cn.equals("brojnal"))
			v = data.brojnal;
		else
		if(cn.equals("duguje"))
			v = String.valueOf(data.duguje);
		else
		if(cn.equals("grupamsg"))
			v = data.grupamsg;
		else
		if(cn.equals("veza"))
			v = data.veza;
		else
		if(cn.equals("intdok"))
			v = data.intdok;
		else
		if(cn.equals("potpisnik"))
			v = data.potpisnik;
		else
		if(cn.equals("publickey"))
			v = data.publickey;
		else
		if(cn.equals("datalen"))
			v = String.valueOf(data.datalen);
		else
		if(cn.equals("signature"))
			v = String.valueOf(data.signature);
		else
		if(cn.equals("kupac"))
			v = data.kupac;
		else
		if(cn.equals("id_kupca"))
			v = String.valueOf(data.id_kupca);
		else
		if(cn.equals("formirao_referent"))
			v = data.formirao_referent;
		else
		if(cn.equals("ts_formiranja"))
			v = String.valueOf(data.ts_formiranja);
		else
		if(cn.equals("realizovao_referent"))
			v = data.realizovao_referent;
		else
		if(cn.equals("ts_realizovanja"))
			v = String.valueOf(data.ts_realizovanja);
		else
		if(cn.equals("ugovor"))
			v = data.ugovor;
		else
		if(cn.equals("id_ugovor"))
			v = String.valueOf(data.id_ugovor);
		else
		if(cn.equals("datotpreme"))
			v = String.valueOf(data.datotpreme);
		else
		if(cn.equals("tip_rabata"))
			v = data.tip_rabata;
		else
		if(cn.equals("rokplacanja"))
			v = String.valueOf(data.rokplacanja);
		else
		if(cn.equals("status_narudzbenice"))
			v = data.status_narudzbenice;
		else
		if(cn.equals("tip_otpremnice"))
			v = data.tip_otpremnice;
		else
		if(cn.equals("tip_fakture"))
			v = data.tip_fakture;
		else
		if(cn.equals("faktura"))
			v = data.faktura;
		else
		if(cn.equals("vazeci"))
			v = String.valueOf(data.vazeci);
		else
		if(cn.equals("slike"))
			v = data.slike;
		else
		if(cn.equals("zvuk"))
			v = data.zvuk;
		else
		if(cn.equals("video"))
			v = data.video;
		else
		if(cn.equals("username"))
			v = data.username;
		else
		if(cn.equals("ts"))
			v = String.valueOf(data.ts);
		else
		if(cn.equals("host"))
			v = data.host;
		else
		if(cn.equals("aktivan"))
			v = String.valueOf(data.aktivan);
		else
		if(cn.equals("broj_narudzbenice_kupca"))
			v = data.broj_narudzbenice_kupca;
		else
		if(cn.equals("datum_narudzbenice_kupca"))
			v = String.valueOf(data.datum_narudzbenice_kupca);
		else
		if(cn.equals("otpremnica"))
			v = data.otpremnica;
		else
		if(cn.equals("predvidjeni_rok_isporuke"))
			v = String.valueOf(data.predvidjeni_rok_isporuke);
		else
		if(cn.equals("paritet"))
			v = data.paritet;
		else
		if(cn.equals("cenovnik"))
			v = data.cenovnik;
		else
		if(cn.equals("sifra_valute"))
			v = data.sifra_valute;
		else
		if(cn.equals("kurs"))
			v = data.kurs.toString();
		else
		if(cn.equals("nacin_placanja"))
			v = data.nacin_placanja;
		else
		if(cn.equals("dotovar"))
			v = data.dotovar;
		else
		if(cn.equals("uputstvo_za_utovar"))
			v = data.uputstvo_za_utovar;
		sb.append(cn + "="+ v+" ");
	}
	sb.append("\n");
	return sb.toString();
}

/**
 * Replaces the username for later calls to insertData.
 */
public void setUsername(String username)
{
	data.username = username;
}

/**
 * Looks up the target table names for the current podfirma in mc_config. It then reads the order's
 * active items, writes one row per item to the item table while adding up gross weight, and
 * finally writes one header row with that total. With no mc_config row it returns without writing
 * anything. The config lookup runs on td.getConn(), but the item reads and all inserts run on this
 * object's conn.
 */
public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception
{
	String brojdok = data.brojdok;
	// Characters 13 to 16 of the order number (start 13, length 4) are taken as the warehouse
	// code, so the brojdok layout must keep that segment in place; how NorverioString handles a
	// shorter number is up to that helper.
	String magacin = NorverioString.substring(brojdok, 13, 4);
	String stavkaSQL = "";
	String narudzbenicaSQL = "";
	// Only the first matching mc_config row is used.
	String sql_pda_table_names = "select * from mc_config where norverio_podfirma=?";

	String tableNameNalog = null;
	String tableNameStavka = null;
	String podFirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
	ResultSet rs1 = null;

	try{
		rs1 = AL.executePreparedQuery(td.getConn(), sql_pda_table_names, new Object[]{podFirma});

		if (rs1.next())
		{
			tableNameNalog = rs1.getString("nalog_table_ime");
			tableNameStavka = rs1.getString("stavke_table_ime");
		}
	}
	catch(Exception ex)
	{
		throw new Exception("Greška prilikom određivanja tabela za <br>upis narudžbenica za magacin",ex);
	}
	AL.closeResultSet(rs1);

	// A podfirma with no configuration is not an error: the order is simply not copied.
	if (tableNameNalog == null)
		return;


	// The helper tables share this object's connection and take their schemas from td.
	ArtikliTable artikliTable = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
	Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));

	Ni0_narudzbenice_inostranih_kupaca_stavkaTable ndz = new Ni0_narudzbenice_inostranih_kupaca_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA));
	ResultSet norverioRs = null;

	// Running total of gross weight times ordered quantity over all items.
	NorverioDFP ukupnaTezina = new NorverioDFP(0);
	String nazivArtikla = "";
	NorverioDFP pakovanjeNeto = new NorverioDFP(0);
	NorverioDFP pakovanjeBruto = new NorverioDFP(0);
	int pakovanjeTip = 0;
	try{
		// The schema and the table name are formatted into the SQL, and only brojdok is bound as a
		// parameter.
		String sqlZaStavkeNarudzbenice = String.format("select * from %s.%s where aktivan and brojdok=?",
				td.getSchema(NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA),
				NorverioTabele.SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA.getValue());

		norverioRs = AL.executePreparedQuery(conn, sqlZaStavkeNarudzbenice, new Object[]{brojdok});
	}
	catch(Exception e)
	{
		throw new Exception("Greška prilikom čitanja stavki narudžbenice sa brojem: " + brojdok,e);
	}

	try
	{
	while (norverioRs.next())
	{
		ndz.rsToData(norverioRs);
		// Reset for each item, so packaging values from the previous item are not written for this
		// one.
		pakovanjeNeto = new NorverioDFP(0);
		pakovanjeBruto = new NorverioDFP(0);
		pakovanjeTip = 0;


		// A failed item lookup is only logged, and the name is left empty.
		try
		{
		artikliTable.getArtikalForSifra(ndz.data.artikal);
		nazivArtikla = artikliTable.data.naziv;
		}
		catch(Exception e)
		{
			nazivArtikla = "";
			AL.logException(e,"" ,0);
		}
		// Packaging lookup failures are likewise only logged; net, gross and package type
		// are then zero, and that item adds nothing to the total weight.
		try
		{
		artikliPakovanja.getPakovanjeForEAN(ndz.data.ean_naruceno);
		pakovanjeNeto = artikliPakovanja.data.netojm;
		pakovanjeBruto = artikliPakovanja.data.brutojm;
		// An empty tippak gives package type 0. A non-numeric tippak throws inside this try, so
		// neto and bruto are already set, the type stays 0, and the item's weight is not added.
		if(!artikliPakovanja.data.tippak.equals(""))
			pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);
		else
			pakovanjeTip = 0;

		// For example, brutojm 2.5 and kol_naruceno 4 add 10 to the total.
		ukupnaTezina = ukupnaTezina.add(artikliPakovanja.data.brutojm.multiply(ndz.data.kol_naruceno));
		}
		catch(Exception e)
		{
			AL.logException(e,"" ,0);
		}
		// Besides the fixed values, 11 placeholders are bound in order. category 0, izdato 0,
		// izdato_kg 0.0, status 1, smena 'A', dirty B'1' and secret B'0' are literals, and
		// datum_vaz_do is a fixed date literal. The table name is formatted in, not bound.
		stavkaSQL = String.format("insert into %s (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv,neto,bruto,tip_kut,"+
				"datum_vaz_do,smena,dirty,secret,artikal,magacin) values("+
				"0,?,?,?,0,?,0.0,1,?,?,?,?,?,'1900-01-01','A',B'1',B'0',?,?)",
				tableNameStavka);
		try
		{
		// Both kolicina and razlika get the ordered quantity. sifra gets the item code without its
		// first character (for example "A123" becomes "123"), while artikal gets the full code.
		izvrsiUpdate(conn, stavkaSQL, new Object[]{
				brojdok,
				ndz.data.ean_naruceno,
				ndz.data.kol_naruceno.BigDecimalValue(),
				ndz.data.kol_naruceno.BigDecimalValue(),
				ndz.data.artikal.substring(1),
				nazivArtikla,
				pakovanjeNeto.BigDecimalValue(),
				pakovanjeBruto.BigDecimalValue(),
				Integer.valueOf(pakovanjeTip),
				ndz.data.artikal,
				magacin});
		}
		catch(SQLException e)
		{
			// A failed item insert ends the loop. Items written before it remain unless the caller
			// rolls back, because izvrsiUpdate undoes only the failing statement.
			throw new Exception("Greška prilikom upisa stavke narudžbenice",e);
		}
	}
	}
	finally
	{
		// Closes the item result set whether the loop finished normally or threw.
		AL.closeResultSet(norverioRs);
	}
	// The header is written after all items, so ukupnaTezina holds the full total. status 1 and
	// destinacija "IZVOZ" are fixed values.
	narudzbenicaSQL = String.format("insert into %s (nalog_id,kupac,status,destinacija,ukupna_tezina) values (?,?,1,?,?)",
			tableNameNalog);
	try
	{
	izvrsiUpdate(conn, narudzbenicaSQL, new Object[]{brojdok, data.kupac, "IZVOZ", ukupnaTezina.BigDecimalValue()});
	}
	catch(SQLException e)
	{
		throw new Exception("Greška prilikom upisa narudžbenice u tabelu: '"+ tableNameNalog +"'", e);
	}
	return;
}

/**
 * Binds params by position with setObject, with params[0] going to placeholder 1. When auto-commit
 * is off, a savepoint is set before the statement and released after it succeeds. On failure the
 * transaction is rolled back to that savepoint, so earlier work in the same transaction is kept
 * and the connection can go on being used. With auto-commit on, no savepoint is used. The
 * SQLException is always rethrown.
 */
private static void izvrsiUpdate(Connection c, String sql, Object[] params) throws SQLException {
	Savepoint sp = c.getAutoCommit() ? null : c.setSavepoint();
	PreparedStatement ps = null;
	try {
		ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			ps.setObject(i + 1, params[i]);
		ps.executeUpdate();
		if (sp != null)
			c.releaseSavepoint(sp);
	}
	catch (SQLException e) {
		if (sp != null)
			c.rollback(sp);
		throw e;
	}
	finally {
		if (ps != null)
			ps.close();
	}
}

/**
 * Uses its own statement and fills data from the first active row with this brojdok. If there are
 * several, the rest are ignored. If there is none, it throws a plain Exception instead of the
 * SQLException with state "notfnd" that the loaders below use.
 */
public void getNarudzbenicaForBrojDok(String brojdok) throws Exception {
	String sqlQuery = String.format("SELECT * FROM  %s.%s WHERE aktivan and brojdok=?",sema,"ni0_narudzbenice_inostranih_kupaca");
	PreparedStatement stmt = null;
    ResultSet rset = null;
    stmt = conn.prepareStatement(sqlQuery);
    stmt.setString(1, brojdok);
    rset = stmt.executeQuery();

    if(rset.next()){
        rsToData(rset);
        if(rset != null){
                try {
                        rset.close();
                        rset = null;
                } catch(Exception e) { }
        }

        if(stmt != null){
                try {
                        stmt.close();
                        stmt = null;
                } catch(Exception e) { }
        }
        return;
    }

    throw new Exception("Nije pronadjena inostrana narudžbenica:" + brojdok);
}

public void getNarudzbeniceForSifraAktivan(String sifra) throws Exception {

	// Filters only on aktivan, so it finds the order whether or not vazeci is set.
	String sqlQuery = String.format("SELECT * FROM  %s.ni0_narudzbenice_inostranih_kupaca WHERE aktivan and brojdok=?",sema);
	ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
	try{
		if(rset.next())
		    rsToData(rset);
		else
		    throw new SQLException("Ne postoji narudžbenica '" + sifra + "'","notfnd");
	}
	finally{
		AL.closeResultSet(rset);
	}
}

public void getNarudzbenicaForSifra(String sifra) throws Exception {

	// Requires both aktivan and vazeci. An active order with vazeci false is reported as not found
	// here.
	String sqlQuery = String.format("SELECT * FROM  %s.ni0_narudzbenice_inostranih_kupaca WHERE aktivan and vazeci and brojdok=?",sema);
	ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
	try{
		if(rset.next())
			rsToData(rset);
		else
			throw new SQLException("Ne postoji narudžbenica '" + sifra + "'","notfnd");
	}
	finally{
		AL.closeResultSet(rset);
	}
}

public void getNarudzbenicaZapocetForSifra(String sifra) throws Exception {

	// The reverse of getNarudzbenicaForSifra: it matches only active rows whose vazeci is false.
	String sqlQuery = String.format("SELECT * FROM  %s.ni0_narudzbenice_inostranih_kupaca WHERE aktivan and not vazeci and brojdok=?",sema);
	ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra});
	try{
		if(rset.next())
			rsToData(rset);
		else
			throw new SQLException("Ne postoji narudžbenica '" + sifra + "'","notfnd");
	}
	finally{
		AL.closeResultSet(rset);
	}
}

/**
 * Reports -1 as the key length. Of the three format checks below, only isAlphaNumeric answers
 * true.
 */
@Override
public int getSifraLength() {
	return -1;
}

@Override
public boolean isNumeric() {
	return false;
}

@Override
public boolean isAlpha() {
	return false;
}

@Override
public boolean isAlphaNumeric() {
	return true;
}
}
