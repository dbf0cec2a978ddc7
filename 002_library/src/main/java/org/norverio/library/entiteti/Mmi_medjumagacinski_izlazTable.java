/*
 * Loads, stores and reverses header rows of the mmi_medjumagacinski_izlaz table, keeping one
 * mutable Data record per instance. rsToData reads a result set's column labels once and then
 * copies each labeled column into the matching Data field; insertData sends the fields to a stored
 * function, and toString prints them in the cached column order. getMMIForSifra or rsToData fills
 * the record, and the item, sum and timestamp queries then use its brojdok, so one of those two
 * must run first. The static storno method loads an exit document and its linked receipt and
 * checks stock for every item pair. It then writes negated copies of both headers and their items
 * and passes the new exit number to Magart_pcTable.ozvanicenjeDokumenta.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.OzvanicenjeInterface;

public class Mmi_medjumagacinski_izlazTable implements NorverioTable {

	
	/**
	 * Single record shared by every method: rsToData overwrites it, and insertData, toString and
	 * the query helpers read it, so one instance holds one document at a time.
	 */
	public Data data;
	/**
	 * Connection used by insertData and getMMIForSifra; the item helpers use the connection from
	 * the task data instead.
	 */
	protected Connection conn;
	/**
	 * Result set whose column labels are cached in colName and colType; passing a different result
	 * set makes rsToData read the labels again.
	 */
	private ResultSet rs = null;
	/**
	 * Schema name formatted into getMMIForSifra's query and sent as the first argument of the
	 * insert function.
	 */
	protected String sema;
	/**
	 * Column labels of the last result set read, in column order, so colName[i] describes JDBC
	 * column i+1; toString prints only these columns.
	 */
	public String colName[] = null;
	/**
	 * JDBC type codes, parallel to colName.
	 */
	public int colType[] = null;
	/**
	 * Operating-system user, kept in Data.username when the constructor cannot take a user from
	 * the current group.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass; 
	
	/**
	 * Holds one row with non-null defaults; iznos and tip_prenosa are dereferenced without checks
	 * in insertData and toString, so they must stay non-null.
	 */
	public class Data {
		public long id= 0;
		public String brojdok="";
		public String oblast="";
		public String kategorija="";
		public String brojnal="";
		public boolean duguje=false;
		public String grupamsg="";
		public String opis="";
		public String mag_prijema="";
		public java.sql.Date datdok=java.sql.Date.valueOf("1900-01-01");
		public java.sql.Time vremeizlaza=java.sql.Time.valueOf("00:00:00");
		public NorverioDFP iznos= new NorverioDFP(0.0);
		public String veza_ulaz="";
		public String vezazapocet="";
		public boolean vazeci= true;
		public String slike="";
		public String zvuk="";
		public String video="";
		public String username=USER_NAME;
		public java.sql.Timestamp ts= new Timestamp(0);
		public String host="";
		public boolean aktivan= true;
		public String intdok="";
		public String potpisnik="";
		public String publickey="";
		public int datalen= 0;
		public byte[] signature= new byte[0];
		public CommonDocs.MedjumagacinskiPrenosi tip_prenosa= CommonDocs.MedjumagacinskiPrenosi.getEnum("MR_MR");
		public String veza="";
		public String magacioner= "";
		public String sema_knjizenja="";
		public long commit_number=0;
	}
	
	 /**
	  * Keeps the connection and schema without opening anything; the user name comes from the
	  * tekucagrupa main field when that is available.
	  */
	 public Mmi_medjumagacinski_izlazTable(Connection conn, String sema) {
		data= new Data();
		this.conn=conn;
		this.sema=sema;
		dataClass= Data.class;
		// Any failure here, such as a missing field or one of another type, is swallowed, and
		// username stays the operating-system user.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}
		catch(Throwable e) {
		}
	 }
	
	@Override	
	public void rsToData(ResultSet rs) throws SQLException {	
		// The if guards the whole try: labels are read only on the first call or when a different
		// result set is passed, so calling this for every row of one result set costs one metadata
		// lookup.
		if (colName==null || this.rs!=rs)
		try {
			ResultSetMetaData rsmd=rs.getMetaData();
			int cols = rsmd.getColumnCount();;
			colName= new String[cols];
			colType= new int[cols];
			for (int i=1; i<=cols; i++) {
				colName[i-1]= rsmd.getColumnLabel(i);
				colType[i-1]= rsmd.getColumnType(i);
			}
			// Set only after all labels are read, so a failure partway through does not mark this
			// result set as cached.
			this.rs= rs;
			} catch (SQLException ex) {
				// Both arrays are cleared, so the next call repeats the metadata lookup.
				colName=null;
				colType=null;
			}
		// Copies each column whose label matches a Data field, using the getter for that field's
		// type; columns with other labels are skipped, and fields with no matching column keep
		// their previous value, so a narrow SELECT updates only part of the record.
		try {
			int cols = colName.length;
			for(int i=1; i<=cols; i++ ) {
				String cn = colName[i-1];
				// Labels are compared exactly and case-sensitively, so a column aliased under
				// another name is not copied; iznos is wrapped in NorverioDFP and tip_prenosa is
				// mapped from its text by getEnum.
				if (cn.equals("id")) data.id= rs.getLong(i);
				else if (cn.equals("brojdok")) data.brojdok= rs.getString(i);
				else if (cn.equals("oblast")) data.oblast= rs.getString(i);
				else if (cn.equals("kategorija")) data.kategorija= rs.getString(i);
				else if (cn.equals("brojnal")) data.brojnal= rs.getString(i);
				else if (cn.equals("duguje")) data.duguje= rs.getBoolean(i);
				else if (cn.equals("grupamsg")) data.grupamsg= rs.getString(i);
				else if (cn.equals("opis")) data.opis= rs.getString(i);
				else if (cn.equals("mag_prijema")) data.mag_prijema= rs.getString(i);
				else if (cn.equals("datdok")) data.datdok= rs.getDate(i);
				else if (cn.equals("vremeizlaza")) data.vremeizlaza= rs.getTime(i);
				else if (cn.equals("iznos")) data.iznos= new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("veza_ulaz")) data.veza_ulaz= rs.getString(i);
				else if (cn.equals("vezazapocet")) data.vezazapocet= rs.getString(i);
				else if (cn.equals("vazeci")) data.vazeci= rs.getBoolean(i);
				else if (cn.equals("slike")) data.slike= rs.getString(i);
				else if (cn.equals("zvuk")) data.zvuk= rs.getString(i);
				else if (cn.equals("video")) data.video= rs.getString(i);
				else if (cn.equals("username")) data.username= rs.getString(i);
				else if (cn.equals("ts")) data.ts= rs.getTimestamp(i);
				else if (cn.equals("host")) data.host= rs.getString(i);
				else if (cn.equals("aktivan")) data.aktivan= rs.getBoolean(i);
				else if (cn.equals("intdok")) data.intdok= rs.getString(i);
				else if (cn.equals("potpisnik")) data.potpisnik= rs.getString(i);
				else if (cn.equals("publickey")) data.publickey= rs.getString(i);
				else if (cn.equals("datalen")) data.datalen= rs.getInt(i);
				else if (cn.equals("signature")) data.signature= rs.getBytes(i);
				else if (cn.equals("tip_prenosa")) data.tip_prenosa= CommonDocs.MedjumagacinskiPrenosi.getEnum(rs.getString(i));
				else if (cn.equals("veza")) data.veza= rs.getString(i);
				else if (cn.equals("magacioner")) data.magacioner= rs.getString(i);
				else if (cn.equals("sema_knjizenja")) data.sema_knjizenja= rs.getString(i);
				else if (cn.equals("commit_number")) data.commit_number= rs.getLong(i);
			}
		} catch(SQLException ex) {
			// An SQL error from a getter reaches the caller unchanged, and data may already hold
			// values from the earlier columns of that row.
			throw ex;	
		}
	}	
	
	/**
	 * Sends the record to the stored function norverio.mmi_medjumagacinski_izlaz_insert and
	 * returns the BIGINT that function returns; data.id is neither sent nor updated.
	 */
	@Override	
	public  long insertData() throws SQLException  {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// The function takes 32 arguments: the schema first, then the Data fields in
			// declaration order without id; placeholder 1 is the return value, so argument k is
			// parameter k+1.
			insProc = conn.prepareCall("{? = call norverio.mmi_medjumagacinski_izlaz_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1,Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setString(4, data.oblast);
			insProc.setString(5, data.kategorija);
			insProc.setString(6, data.brojnal);
			insProc.setBoolean(7, data.duguje);
			insProc.setString(8, data.grupamsg);
			insProc.setString(9, data.opis);
			insProc.setString(10, data.mag_prijema);
			insProc.setDate(11, data.datdok);
			insProc.setTime(12, data.vremeizlaza);
			insProc.setBigDecimal(13, data.iznos.BigDecimalValue());
			insProc.setString(14, data.veza_ulaz);
			insProc.setString(15, data.vezazapocet);
			insProc.setBoolean(16, data.vazeci);
			insProc.setString(17, data.slike);
			insProc.setString(18, data.zvuk);
			insProc.setString(19, data.video);
			insProc.setString(20, data.username);
			// The ts slot receives the number 0, not data.ts, so the timestamp in the record is
			// not sent.
			insProc.setLong(21, 0);
			insProc.setString(22, data.host);
			insProc.setBoolean(23, data.aktivan);
			insProc.setString(24, data.intdok);
			insProc.setString(25, data.potpisnik);
			insProc.setString(26, data.publickey);
			insProc.setInt(27, data.datalen);
			insProc.setBytes(28, data.signature);
			// The enum is sent as its text value, the same form that rsToData reads back through
			// getEnum.
			insProc.setString(29, data.tip_prenosa.getValue());
			insProc.setString(30, data.veza);
			insProc.setString(31, data.magacioner);
			insProc.setString(32, data.sema_knjizenja);
			insProc.setLong(33, data.commit_number);
			insProc.execute();
			id=insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed whether or not execute failed; the exception from the catch
			// still propagates.
			if (insProc!=null)
				insProc.close();
			insProc = null;
		}
		return id;
	}
	
	@Override	
	public String toString() {
		// Nothing is printed until rsToData has cached column labels; afterwards the output
		// follows those labels, not the full field list.
		if (colName==null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<colName.length; i++) {
			String cn = colName[i];
			String v="";
			// A label with no matching field prints an empty value; for example, a computed column
			// named total gives "total= ".
			if (cn.equals("id")) v= String.valueOf(data.id);
			else if (cn.equals("brojdok")) v= data.brojdok;
			else if (cn.equals("oblast")) v= data.oblast;
			else if (cn.equals("kategorija")) v= data.kategorija;
			else if (cn.equals("brojnal")) v= data.brojnal;
			else if (cn.equals("duguje")) v= String.valueOf(data.duguje);
			else if (cn.equals("grupamsg")) v= data.grupamsg;
			else if (cn.equals("opis")) v= data.opis;
			else if (cn.equals("mag_prijema")) v= data.mag_prijema;
			else if (cn.equals("datdok")) v= String.valueOf(data.datdok);
			else if (cn.equals("vremeizlaza")) v= String.valueOf(data.vremeizlaza);
			else if (cn.equals("iznos")) v= data.iznos.toString();
			else if (cn.equals("veza_ulaz")) v= data.veza_ulaz;
			else if (cn.equals("vezazapocet")) v= data.vezazapocet;
			else if (cn.equals("vazeci")) v= String.valueOf(data.vazeci);
			else if (cn.equals("slike")) v= data.slike;
			else if (cn.equals("zvuk")) v= data.zvuk;
			else if (cn.equals("video")) v= data.video;
			else if (cn.equals("username")) v= data.username;
			else if (cn.equals("ts")) v= String.valueOf(data.ts);
			else if (cn.equals("host")) v= data.host;
			else if (cn.equals("aktivan")) v= String.valueOf(data.aktivan);
			else if (cn.equals("intdok")) v= data.intdok;
			else if (cn.equals("potpisnik")) v= data.potpisnik;
			else if (cn.equals("publickey")) v= data.publickey;
			else if (cn.equals("datalen")) v= String.valueOf(data.datalen);
			else if (cn.equals("signature")) v= String.valueOf(data.signature);
			else if (cn.equals("tip_prenosa")) v= data.tip_prenosa.getValue();
			else if (cn.equals("veza")) v= data.veza;
			else if (cn.equals("magacioner")) v= data.magacioner;
			else if (cn.equals("sema_knjizenja")) v= data.sema_knjizenja;
			else if (cn.equals("commit_number")) v= String.valueOf(data.commit_number);
			// Each pair is followed by a space, as in "id=5 brojdok=X ", and the whole line ends
			// with a newline.
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * Loads into data the active header whose brojdok equals the argument, through rsToData, using
	 * this object's schema and connection.
	 */
	public void getMMIForSifra(final String brojDok)  throws Exception {
		String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz WHERE aktivan and brojdok=?",sema);
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[]{brojDok});
		try {	
			// Only the first matching row is read; if no row matches, an SQLException with SQL
			// state notfnd is thrown, which callers can test through getSQLState.
			if (!rset.next()) {
				throw new SQLException("Nepostoji mmi_medjumagacinski_izlaz '"+brojDok+"'","notfnd");
			}
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
	
	/**
	 * Returns every active and valid item row whose brojdok equals this record's brojdok, so data
	 * must be filled first; the item table's schema comes from the task data.
	 */
	public ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> getStavkeMMI(NorverioTaskData td) throws Exception {
		
		// Only the schema and table names are formatted into the text; the document number is
		// bound as a parameter.
		String query = String.format("select * from %s.%s where aktivan and vazeci and brojdok = ? ", td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA), NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue());		
		ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> lista = new ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable>();
		
		ResultSet rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
		
		try {
		while (rset.next()) {
			// A new item object is made for each row because each keeps its own Data; items get
			// this header's schema and the task's connection.
			Mmi_medjumagacinski_izlaz_stavkaTable stavka = new Mmi_medjumagacinski_izlaz_stavkaTable(td.getConn(), this.sema);
			stavka.rsToData(rset);
			lista.add(stavka);
		}
		} finally {
			AL.closeResultSet(rset);
		}
		return lista;
	}
	
	
	/**
	 * Works like getStavkeMMI but also filters on the item's sifra column, so it returns the lines
	 * for one article, possibly several.
	 */
	public ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> getStavkeMMIzaArtikal(NorverioTaskData td, String artikal) throws Exception {
		
		String query = String.format("select * from %s.%s where aktivan and vazeci and brojdok = ? and sifra = ? ", td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA), NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue());		
		ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> lista = new ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable>();
		
		ResultSet rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok, artikal});
		
		try {
		while (rset.next()) {
			Mmi_medjumagacinski_izlaz_stavkaTable stavka = new Mmi_medjumagacinski_izlaz_stavkaTable(td.getConn(), this.sema);
			stavka.rsToData(rset);
			lista.add(stavka);
		}
		} finally {
			AL.closeResultSet(rset);
		}
		return lista;
	}
	
	
	/**
	 * Each item amount is rounded to two decimals before summing; for example, two items of 1.004
	 * give 1.00 + 1.00 = 2.00, not the 2.01 that rounding the sum would give.
	 */
	public NorverioDFP getSumaIznosaStavki(NorverioTaskData td) throws Exception {
		
		String query = String.format("select sum(round(iznos, 2)) as iznos from %s.%s where aktivan and vazeci and brojdok = ? ", td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA), NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue());		
		ResultSet rset = null;
		
		try {
			rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
			if (! rset.next()) throw new Exception("Dokument " + data.brojdok + " nema stavke!");
			return new NorverioDFP(rset.getBigDecimal("iznos"));
		} catch (Exception ex) {
			throw ex;
		}
		
		finally {
			AL.closeResultSet(rset);
		}
	}
	
	/**
	 * Returns the earliest ts over valid header rows with this record's brojdok; unlike
	 * getMMIForSifra it does not filter on aktivan, so inactive rows count too.
	 */
	public Timestamp getTSzaObracunPC(NorverioTaskData td) throws Exception {
		String query = String.format("select min(ts) as ts from %s.%s where vazeci and brojdok = ? ",
				td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ), NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ.getValue());
		ResultSet rset = null;
		try {
			rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
			if (! rset.next()) throw new Exception("Nije pronadjen dokument broj: " + data.brojdok);
			return rset.getTimestamp("ts");
		} catch (Exception ex) {
			throw ex;
		}
	
		finally {
			AL.closeResultSet(rset);
		}
		
	}
	
	@Override 
	public void setUsername(String username) {
		data.username=username;
	}
	
	/**
	 * Document numbers of this table have no fixed length and take letters and digits, which this
	 * and the next three methods report through NorverioTable.
	 */
	@Override
	public int getSifraLength() { return -1; }
	
	@Override
	public boolean isNumeric() { return false;}

	@Override
	public boolean isAlpha() { return false; }

	@Override
	public boolean isAlphaNumeric() { return true; }
	
	/**
	 * True when oblast holds the text value of the manjak transfer type; the comparison is exact.
	 */
	public boolean isManjak() {
		if (data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())) return true;
		return false;
	}
	
	/**
	 * Same test as isManjak, against the otpis transfer type.
	 */
	public boolean isOtpis() {
		if (data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.otpis.getValue())) return true;
		return false;
	}
	
	/**
	 * Reverses the exit document numbered brojdokIzlaza and the receipt its veza_ulaz points to.
	 * Both headers get temporary numbers, today's date and negated amounts, and stock is checked
	 * for every item. Only then are the new headers and negated items written and made official.
	 */
	public static void storno(final Connection conn, NorverioTaskData td, String brojdokIzlaza) throws Exception {
		
		ResultSet rsMMI = null, rsMMP = null;
		String zvanicanBrojStornoDokumenta = null;
		
		Mmi_medjumagacinski_izlazTable mmit = new Mmi_medjumagacinski_izlazTable(conn,
				td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
		Mmp_medjumagacinski_prijemTable mmpt = new Mmp_medjumagacinski_prijemTable(conn,
				td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
		Mmi_medjumagacinski_izlazTable mmitStorno = new Mmi_medjumagacinski_izlazTable(conn,
				td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
		Mmi_medjumagacinski_izlaz_stavkaTable mmitStavkeStorno = new Mmi_medjumagacinski_izlaz_stavkaTable(conn,
				td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
		Mmp_medjumagacinski_prijemTable mmptStorno = new Mmp_medjumagacinski_prijemTable(conn,
				td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
		Mmp_medjumagacinski_prijem_stavkaTable mmptStavkeStorno = new Mmp_medjumagacinski_prijem_stavkaTable(conn,
				td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
		Magart_ulaz_izlazTable muit = new Magart_ulaz_izlazTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
		// Cleared when any item lacks stock; artikliKojihNemaNaStanjuDovoljno collects those
		// items' sifra values for the error message.
		boolean magartImaNaStanju = true;
		String artikliKojihNemaNaStanjuDovoljno="";
		
		try {
			// primamo samo broj MMI, preko veze nalazimo pripadajuci MMP
			// kreiramo nove brojeve dokumentata za storno
			
			mmit.getMMIForSifra(brojdokIzlaza);
			// The paired receipt is found only through this link stored on the exit header.
			String brojdokUlaza = mmit.data.veza_ulaz;
			mmpt.getMMPForSifra(brojdokUlaza);
			
			// From here mmitStorno is the same object as mmit, and mmptStorno the same as mmpt, so
			// every change below also shows through mmit and mmpt.
			mmitStorno = mmit;
			mmptStorno = mmpt;
			
			// menjamo oznake na dokumentima tako da bude formata TEMP...
			mmitStorno.data.brojdok = CommonDocs.makeTempDocNumber(td, conn, NorverioDate.dateDokDanas(), "MMI", mmpt.data.mag_izdatnice);
			mmptStorno.data.brojdok = CommonDocs.makeTempDocNumber(td, conn, NorverioDate.dateDokDanas(), "MMP", mmit.data.mag_prijema);
			
			// menjamo datum da bude danasnji
			mmitStorno.data.datdok = new java.sql.Date((new NorverioDate()).getTime());
			mmptStorno.data.datdok = new java.sql.Date((new NorverioDate()).getTime());

			// menjamo znak iznosa
			mmitStorno.data.iznos = NorverioDFP.NULA.subtract(mmitStorno.data.iznos);
			mmptStorno.data.iznos = NorverioDFP.NULA.subtract(mmptStorno.data.iznos);

			// menjamo veze u MMI
			mmitStorno.data.veza_ulaz = mmptStorno.data.brojdok;

			// menjamo veze u MMP
			mmptStorno.data.veza_izlaz = mmitStorno.data.brojdok;

			// duguje ne treba promeniti
			
			// vezazapocet pokazuje na originalni dokument
			mmitStorno.data.vezazapocet = mmit.data.brojdok;
			mmptStorno.data.vezazapocet = mmpt.data.brojdok;
			
			// veza na stornirani dokument
			mmitStorno.data.veza = brojdokIzlaza;
			mmptStorno.data.veza = brojdokUlaza;
			
			mmitStorno.data.duguje = mmit.data.duguje;
			mmptStorno.data.duguje = mmpt.data.duguje;
								
			// Items of both documents are read by the original numbers and the aktivan flag,
			// without the vazeci filter used in getStavkeMMI.
			String sqlSel = String.format("SELECT * FROM %s.mmi_medjumagacinski_izlaz_stavka WHERE brojdok=? AND aktivan",td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
			rsMMI =  AL.executePreparedQuery(conn, sqlSel, new Object[] { brojdokIzlaza });
			sqlSel = String.format("SELECT * FROM %s.mmp_medjumagacinski_prijem_stavka WHERE brojdok=? AND aktivan",td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
			rsMMP =  AL.executePreparedQuery(conn, sqlSel, new Object[] { brojdokUlaza });

			// prvo ce se ispitati dostupna kolicina stavke i ako nije dovoljna za storno javice se
			// ako jeste, uradice se storno
			
			while (rsMMI.next() && rsMMP.next()) {
				mmitStavkeStorno.rsToData(rsMMI);
				mmptStavkeStorno.rsToData(rsMMP);
				
				Timestamp tsPrijema = null;
				String kontigent = null;
				
				
				// duzi kontigent sadrzi i datum i vreme prijema, razdvojene razmakom
				if(mmptStavkeStorno.data.kontigent.length()>24) {
					kontigent=mmptStavkeStorno.data.kontigent.split(" +")[0];
					tsPrijema = Timestamp.valueOf(mmptStavkeStorno.data.kontigent.split(" +")[1] + " " + mmptStavkeStorno.data.kontigent.split(" +")[2]);
				}
				else {
					kontigent=mmptStavkeStorno.data.kontigent;
					tsPrijema=mmptStavkeStorno.data.ts_proizvodnja;
				}
				
				// stanje se proverava samo za vazeci prijem
				if(mmpt.data.vazeci) {
					// Called with the exit document's receiving warehouse and the receipt item's
					// batch attributes; the next line then reads ulkol and izkol from muit.data.
					muit.readPrijem(mmit.data.mag_prijema, mmptStavkeStorno.data.sifra, 
								kontigent, tsPrijema, mmptStavkeStorno.data.pozicija, false, 
								mmptStavkeStorno.data.za_upotrebu, mmptStavkeStorno.data.datproiz,
								mmptStavkeStorno.data.datvazido, mmptStavkeStorno.data.smena);
					
					// Stock left after taking back the received quantity is in minus out minus
					// kolicina; for example, 10 in, 4 out and 8 to reverse gives -2, so that
					// article is reported.
					NorverioDFP razlikaUMagacinu = muit.data.ulkol.subtract(muit.data.izkol).subtract(mmptStavkeStorno.data.kolicina);
					
					if(razlikaUMagacinu.lessThan(NorverioDFP.NULA)) {
						magartImaNaStanju = false; 
						// Names are joined with a comma and a space, so A then B gives "A, B"; the
						// loop keeps going so that every short article is listed at once.
						if(artikliKojihNemaNaStanjuDovoljno.equals("")) {
							artikliKojihNemaNaStanjuDovoljno = mmptStavkeStorno.data.sifra;
						}
						else {
							artikliKojihNemaNaStanjuDovoljno = artikliKojihNemaNaStanjuDovoljno + ", " + mmptStavkeStorno.data.sifra;
						}
					}
				}
			}
			
			//ako je i jedna stavka ugrozena javiti gresku
			if(!magartImaNaStanju) {
				Exception ex = new Exception("Izabrani dokument medjumagacinskog prenosa ne može se stornirati.\n" +
						"Za artikle: " + artikliKojihNemaNaStanjuDovoljno + "\n" +
						"nema dovoljno na stanju da bi se količina stornirala!");
				AL.logException(ex, "Mmi_medjumagacinski_izlazTable.storno", 0);
				throw ex;
			}
			
			// upisujemo storno dokumente u bazu
			mmitStorno.insertData();
			mmptStorno.insertData();
			
			// storno stavke
			rsMMI.beforeFirst();
			rsMMP.beforeFirst();
			while (rsMMI.next() && rsMMP.next()) {
				mmitStavkeStorno.rsToData(rsMMI);
				mmptStavkeStorno.rsToData(rsMMP);

				// Each exit item is moved to the storno header's temporary number and date.
				mmitStavkeStorno.data.brojdok = mmitStorno.data.brojdok;
				mmitStavkeStorno.data.datdok = mmitStorno.data.datdok;
				// menjamo stornou da je true, iznos sa + na -, i kolicinu sa + na -
				mmitStavkeStorno.data.storno = true;
				mmitStavkeStorno.data.iznos = NorverioDFP.NULA.subtract(mmitStavkeStorno.data.iznos);
				mmitStavkeStorno.data.kolicina = NorverioDFP.NULA.subtract(mmitStavkeStorno.data.kolicina);
				// promenimo i vezu za prijem koja u stornu postaje njegov broj
				mmitStavkeStorno.data.veza_prijem = mmptStorno.data.brojdok;
				mmitStavkeStorno.data.duguje = mmitStorno.data.duguje;
						
				mmptStavkeStorno.data.brojdok = mmptStorno.data.brojdok;
				mmptStavkeStorno.data.datdok = mmptStorno.data.datdok;
				mmptStavkeStorno.data.storno = true;
				mmptStavkeStorno.data.iznos = NorverioDFP.NULA.subtract(mmptStavkeStorno.data.iznos);
				mmptStavkeStorno.data.kolicina = NorverioDFP.NULA.subtract(mmptStavkeStorno.data.kolicina);
				// promenimo i vezu za izdatnicu koja u stornu postaje njegov broj
				mmptStavkeStorno.data.veza_izdatnica = mmitStorno.data.brojdok;
				mmptStavkeStorno.data.duguje = mmptStorno.data.duguje;
				
				// Items are written in pairs inside the loop, the exit item and then the receipt
				// item.
				mmitStavkeStorno.insertData();
				mmptStavkeStorno.insertData();
			}
			
			// Callback passed to ozvanicenjeDokumenta; only the two date methods do work, while
			// the price callback returns an empty string and the number callback does nothing.
			OzvanicenjeInterface oi = new OzvanicenjeInterface() {

				@Override
				public Date getDatumIzlaznogDokumenta() throws Exception {
					// Reads the active exit header again from the database by the original number,
					// not from mmit in memory, and passes its date through radUProslojGodini.
					Mmi_medjumagacinski_izlazTable mmit = new Mmi_medjumagacinski_izlazTable(conn,
							td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
					mmit.getMMIForSifra(brojdokIzlaza);

					Date datDokIz = Magart_pcTable.radUProslojGodini(mmit.data.datdok); 
					return datDokIz;

				}

				@Override
				public Date getDatumUlaznogDokumenta() throws Exception {
					// Uses the date on the last receipt item processed, which the second loop set
					// to mmptStorno's date.
					Date datDokUl = Magart_pcTable.radUProslojGodini(mmptStavkeStorno.data.datdok);
					return datDokUl;
				}

				@Override
				public String izracunataJeCena(String brojDok, String sifraArtikla, int rbStavke,
						NorverioDFP prosecnaCena, NorverioDFP nabavnaCena, boolean realna_nabavna_vrednost,
						Artikli_cene_firmaTable cene, String kontigent) throws Exception {
					return "";
				}

				@Override
				public void dobijenJeBrojDokumenta(String zvanicniBrojDok) throws Exception {
				}

			};
		
			
			// A valid receipt selects the combined exit-and-receipt kind of making the document
			// official; otherwise only the exit kind is used, just as the stock check was skipped
			// for an invalid receipt.
			if(mmpt.data.vazeci)
				zvanicanBrojStornoDokumenta = Magart_pcTable.ozvanicenjeDokumenta(td, conn, mmitStorno.data.brojdok, oi, Magart_pcTable.TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ);
			else
				zvanicanBrojStornoDokumenta = Magart_pcTable.ozvanicenjeDokumenta(td, conn, mmitStorno.data.brojdok, oi, Magart_pcTable.TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ);
			
		} catch (Exception ex) {
			// Every exception, including the stock error already logged above, is logged here
			// under the same name and then rethrown.
			AL.logException(ex, "Mmi_medjumagacinski_izlazTable.storno", 0);
			throw ex;
		} finally {
			// Both item result sets are closed on every path; they are still null if the failure
			// came before they were opened.
			AL.closeResultSet(rsMMI);
			AL.closeResultSet(rsMMP);
		}
	}
}
