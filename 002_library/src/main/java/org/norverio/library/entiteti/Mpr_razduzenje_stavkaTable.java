/*
 * Maps rows of the mpr_razduzenje_stavka table to and from the inner Podaci object, with one
 * instance per row, and runs an average-price recalculation for one document and article. Reading
 * goes through rsToData, which matches result-set column labels to fields. Writing goes through
 * insertData, which sends the fields to a stored function and returns the id it yields. The static
 * finders create a new instance for each row and fill it with rsToData. obracunMPR chains these
 * steps: it sums quantity and value with two aggregate queries, derives a new price, writes that
 * price into each matching row through insertData and then passes the price and the resulting
 * quantity to Magart_pcTable.updatePC.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Mpr_razduzenje_stavkaTable implements NorverioTable{

	/**
	 * Holds the values of one row. Each field keeps its initial default until rsToData finds a
	 * column with the same label, so a partial SELECT leaves the other fields untouched.
	 */
	public class Podaci
	{
        public long id = 0;        
        public String brojdok = "";        
        public Date datdok = java.sql.Date.valueOf("1900-01-01");        
        public String oblast = "";        
        public String kategorija = "";        
        public String brojnal = "";        
        public boolean duguje = true;        
        public int rb = 0;        
        public boolean storno = true;        
        public boolean rezervacijautoku = true;        
        public String artikal = "";        
        public String tip_izbora_artikla = "";        
        public String izbornasifra = "";        
        public String pozicija = "";        
        public String opis = "";        
        public String jm = "";        
        public String klas = "";        
        public String mag_izdatnice = "";        
        public NorverioDFP kolicina = new NorverioDFP(0D);        
        public NorverioDFP iznos = new NorverioDFP(0D);        
        public NorverioDFP cena = new NorverioDFP(0D);        
        public NorverioDFP plancena = new NorverioDFP(0D);        
        public NorverioDFP prodcena = new NorverioDFP(0D);        
        public NorverioDFP prodcena1 = new NorverioDFP(0D);        
        public NorverioDFP prodcena2 = new NorverioDFP(0D);        
        public NorverioDFP prodcena3 = new NorverioDFP(0D);        
        public NorverioDFP proscena = new NorverioDFP(0D);        
        public NorverioDFP kalkcena = new NorverioDFP(0D);        
        public String kontigent = "";        
        public NorverioDFP mpcena = new NorverioDFP(0D);        
        public NorverioDFP nabcena = new NorverioDFP(0D);        
        public Date datproiz = java.sql.Date.valueOf("1900-01-01");        
        public Date datvazido = java.sql.Date.valueOf("1900-01-01");        
        public String smena = "";        
        public long serod = 0;        
        public long serdo = 0;        
        public String sema_knjizenja = "";        
        public java.sql.Timestamp ts_proizvodnja = new java.sql.Timestamp(0);        
        public String za_upotrebu = "";        
        public String porstopa = "";        
        public long id_porstopa = 0;        
        public NorverioDFP iznospdv = new NorverioDFP(0D);        
        public String info_pc = "";        
        public long id_transakcija = 0;        
        public long id_trans_stavka = 0;        
        public NorverioDFP mpcena_po_cenovniku = new NorverioDFP(0D);        
        public NorverioDFP iznos_popusta = new NorverioDFP(0D);        
        public NorverioDFP kolicina_pp = new NorverioDFP(0D);        
        public NorverioDFP mpcena_za_pp = new NorverioDFP(0D);        
        public NorverioDFP plancena_za_pp = new NorverioDFP(0D);        
        public NorverioDFP nabcena_za_pp = new NorverioDFP(0D);        
        public NorverioDFP porez_pp = new NorverioDFP(0D);        
        public NorverioDFP popust_pp = new NorverioDFP(0D);        
        public NorverioDFP mpcena_za_pp_po_cen = new NorverioDFP(0D);        
        public boolean vazeci = true;        
        public String slike = "";        
        public String zvuk = "";        
        public String video = "";        
        /**
         * Starts as the operating-system user name. The constructor and setUsername may overwrite
         * it, and insertData sends whatever value it holds at that point.
         */
        public String username = USER_NAME;        
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);        
        public String host = "";        
        public boolean aktivan = true;
	}	public Podaci data;
	
	/**
	 * Shared by every query and insert of this instance. It is never closed here, so its lifetime
	 * belongs to the caller.
	 */
	private Connection conn;

	/**
	 * The result set whose labels are cached in colName and colType. rsToData compares it by
	 * identity to decide whether the labels must be read again.
	 */
	private ResultSet rs = null;
	/**
	 * Schema name formatted into the SQL of getOtpremForBrojDokRb and passed as the first argument
	 * of the insert function.
	 */
	private String sema;
	
	/**
	 * Column labels of the last result set read, in column order. The array is null until rsToData
	 * reads metadata, and toString prints nothing while it is null.
	 */
	public String colName[] = null;
	/**
	 * JDBC type codes from java.sql.Types, parallel to colName by index.
	 */
	public int colType[] = null;
	

	/**
	 * Read once when the class loads and used as the default username of every new row.
	 */
	public final static String USER_NAME = System.getProperty("user.name");
	
	Class dataClass; 

	/**
	 * Stores conn and sema without opening a statement. The data object exists before any row is
	 * loaded, so its fields hold their defaults until rsToData runs.
	 */
	public Mpr_razduzenje_stavkaTable(Connection conn,String sema)
	{
		data = new Podaci();
		
		this.conn = conn;
		this.sema = sema;
		
		dataClass = Podaci.class;  
		
		try{
			// Tries to take the user name from the object stored under tekucagrupa. Any Throwable
			// is swallowed, including a ClassCastException or a NullPointerException on a null
			// result, and username then keeps the system default.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}catch (Throwable e) {
		}
		
	}

	
	/**
	 * Copies the current row of rs into data by column label. The caller must already have
	 * positioned rs on a row with next().
	 */
	public void rsToData(ResultSet rs)throws SQLException{
		
		// Labels are read once per ResultSet object. A later call on this instance with the same
		// rs reuses them, while a fresh instance always reads them again.
		if(colName == null || this.rs != rs)
		{
			try{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				
				for (int i = 1;i <= cols; i++)
				{
					// getColumnLabel honours SQL aliases, so a column selected as "x AS kolicina"
					// fills kolicina.
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				
				// Stored only after every label has been read, so a metadata failure leaves the
				// previous rs reference in place.
				this.rs=rs;
				
			}catch(SQLException ex)
			{
				colName = null;
				colType = null;
			}	
		}
		
		try{
			int cols = colName.length;  
			// Labels are compared with equals, so matching is case-sensitive. Labels with no
			// matching branch are ignored, and a field whose column is absent keeps its previous
			// value.
			for (int i = 1;i <= cols; i++)
			{
				String cn = colName[i-1];
				// For SQL NULL, JDBC returns null from getString, getDate and getTimestamp, and 0
				// or false from getLong, getInt and getBoolean. As a result, null strings and
				// dates can reach data.
				if (cn.equals("id")) data.id = rs.getLong(i);  
				else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);  
				else if (cn.equals("datdok")) data.datdok = rs.getDate(i);  
				else if (cn.equals("oblast")) data.oblast = rs.getString(i);  
				else if (cn.equals("kategorija")) data.kategorija = rs.getString(i);  
				else if (cn.equals("brojnal")) data.brojnal = rs.getString(i);  
				else if (cn.equals("duguje")) data.duguje = rs.getBoolean(i);  
				else if (cn.equals("rb")) data.rb = rs.getInt(i);  
				else if (cn.equals("storno")) data.storno = rs.getBoolean(i);  
				else if (cn.equals("rezervacijautoku")) data.rezervacijautoku = rs.getBoolean(i);  
				else if (cn.equals("artikal")) data.artikal = rs.getString(i);  
				else if (cn.equals("tip_izbora_artikla")) data.tip_izbora_artikla = rs.getString(i);  
				else if (cn.equals("izbornasifra")) data.izbornasifra = rs.getString(i);  
				else if (cn.equals("pozicija")) data.pozicija = rs.getString(i);  
				else if (cn.equals("opis")) data.opis = rs.getString(i);  
				else if (cn.equals("jm")) data.jm = rs.getString(i);  
				else if (cn.equals("klas")) data.klas = rs.getString(i);  
				else if (cn.equals("mag_izdatnice")) data.mag_izdatnice = rs.getString(i);  
				else if (cn.equals("kolicina")) data.kolicina = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("iznos")) data.iznos = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("cena")) data.cena = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("plancena")) data.plancena = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("prodcena")) data.prodcena = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("prodcena1")) data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("prodcena2")) data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("prodcena3")) data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("proscena")) data.proscena = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("kalkcena")) data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("kontigent")) data.kontigent = rs.getString(i);  
				else if (cn.equals("mpcena")) data.mpcena = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("nabcena")) data.nabcena = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("datproiz")) data.datproiz = rs.getDate(i);  
				else if (cn.equals("datvazido")) data.datvazido = rs.getDate(i);  
				else if (cn.equals("smena")) data.smena = rs.getString(i);  
				else if (cn.equals("serod")) data.serod = rs.getLong(i);  
				else if (cn.equals("serdo")) data.serdo = rs.getLong(i);  
				else if (cn.equals("sema_knjizenja")) data.sema_knjizenja = rs.getString(i);  
				else if (cn.equals("ts_proizvodnja")) data.ts_proizvodnja = rs.getTimestamp(i);  
				else if (cn.equals("za_upotrebu")) data.za_upotrebu = rs.getString(i);  
				else if (cn.equals("porstopa")) data.porstopa = rs.getString(i);  
				else if (cn.equals("id_porstopa")) data.id_porstopa = rs.getLong(i);  
				else if (cn.equals("iznospdv")) data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("info_pc")) data.info_pc = rs.getString(i);  
				else if (cn.equals("id_transakcija")) data.id_transakcija = rs.getLong(i);  
				else if (cn.equals("id_trans_stavka")) data.id_trans_stavka = rs.getLong(i);  
				else if (cn.equals("mpcena_po_cenovniku")) data.mpcena_po_cenovniku = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("iznos_popusta")) data.iznos_popusta = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("kolicina_pp")) data.kolicina_pp = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("mpcena_za_pp")) data.mpcena_za_pp = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("plancena_za_pp")) data.plancena_za_pp = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("nabcena_za_pp")) data.nabcena_za_pp = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("porez_pp")) data.porez_pp = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("popust_pp")) data.popust_pp = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("mpcena_za_pp_po_cen")) data.mpcena_za_pp_po_cen = new NorverioDFP(rs.getBigDecimal(i));  
				else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);  
				else if (cn.equals("slike")) data.slike = rs.getString(i);  
				else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);  
				else if (cn.equals("video")) data.video = rs.getString(i);  
				else if (cn.equals("username")) data.username = rs.getString(i);  
				else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);  
				else if (cn.equals("host")) data.host = rs.getString(i);  
				else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);  
			}
		}catch(SQLException ex){
			throw ex;
		}
	}
	
	
	/**
	 * Sends every field except id to the stored function and returns the BIGINT it yields. data.id
	 * is not updated with that result.
	 */
	public long insertData()throws SQLException{
		CallableStatement insProc = null;
		long id = 0;
		
		try {
			// The function is called in a fixed schema rather than this.sema, and sema goes in as
			// the first argument instead. The call has 63 placeholders: one return value and 62
			// inputs.
			insProc = conn.prepareCall(
					"{? = call norverio.mpr_razduzenje_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			// Index 1 is the function result, so each input index is one more than its position in
			// the argument list. Adding a field means shifting every later index and the
			// placeholder count.
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2,sema);
			insProc.setString(3,data.brojdok);
			insProc.setDate(4,data.datdok);
			insProc.setString(5,data.oblast);
			insProc.setString(6,data.kategorija);
			insProc.setString(7,data.brojnal);
			insProc.setBoolean(8,data.duguje);
			insProc.setInt(9,data.rb);
			insProc.setBoolean(10,data.storno);
			insProc.setBoolean(11,data.rezervacijautoku);
			insProc.setString(12,data.artikal);
			insProc.setString(13,data.tip_izbora_artikla);
			insProc.setString(14,data.izbornasifra);
			insProc.setString(15,data.pozicija);
			insProc.setString(16,data.opis);
			insProc.setString(17,data.jm);
			insProc.setString(18,data.klas);
			insProc.setString(19,data.mag_izdatnice);
			// Decimal fields are converted with BigDecimalValue before binding, so each must hold
			// a non-null decimal object at this point.
			insProc.setBigDecimal(20,data.kolicina.BigDecimalValue());
			insProc.setBigDecimal(21,data.iznos.BigDecimalValue());
			insProc.setBigDecimal(22,data.cena.BigDecimalValue());
			insProc.setBigDecimal(23,data.plancena.BigDecimalValue());
			insProc.setBigDecimal(24,data.prodcena.BigDecimalValue());
			insProc.setBigDecimal(25,data.prodcena1.BigDecimalValue());
			insProc.setBigDecimal(26,data.prodcena2.BigDecimalValue());
			insProc.setBigDecimal(27,data.prodcena3.BigDecimalValue());
			insProc.setBigDecimal(28,data.proscena.BigDecimalValue());
			insProc.setBigDecimal(29,data.kalkcena.BigDecimalValue());
			insProc.setString(30,data.kontigent);
			insProc.setBigDecimal(31,data.mpcena.BigDecimalValue());
			insProc.setBigDecimal(32,data.nabcena.BigDecimalValue());
			insProc.setDate(33,data.datproiz);
			insProc.setDate(34,data.datvazido);
			insProc.setString(35,data.smena);
			insProc.setLong(36,data.serod);
			insProc.setLong(37,data.serdo);
			insProc.setString(38,data.sema_knjizenja);
			insProc.setTimestamp(39,data.ts_proizvodnja);
			insProc.setString(40,data.za_upotrebu);
			insProc.setString(41,data.porstopa);
			insProc.setLong(42,data.id_porstopa);
			insProc.setBigDecimal(43,data.iznospdv.BigDecimalValue());
			insProc.setString(44,data.info_pc);
			insProc.setLong(45,data.id_transakcija);
			insProc.setLong(46,data.id_trans_stavka);
			insProc.setBigDecimal(47,data.mpcena_po_cenovniku.BigDecimalValue());
			insProc.setBigDecimal(48,data.iznos_popusta.BigDecimalValue());
			insProc.setBigDecimal(49,data.kolicina_pp.BigDecimalValue());
			insProc.setBigDecimal(50,data.mpcena_za_pp.BigDecimalValue());
			insProc.setBigDecimal(51,data.plancena_za_pp.BigDecimalValue());
			insProc.setBigDecimal(52,data.nabcena_za_pp.BigDecimalValue());
			insProc.setBigDecimal(53,data.porez_pp.BigDecimalValue());
			insProc.setBigDecimal(54,data.popust_pp.BigDecimalValue());
			insProc.setBigDecimal(55,data.mpcena_za_pp_po_cen.BigDecimalValue());
			insProc.setBoolean(56,data.vazeci);
			insProc.setString(57,data.slike);
			insProc.setString(58,data.zvuk);
			insProc.setString(59,data.video);
			insProc.setString(60,data.username);
			// Parameter 61 is always sent as the constant 0; data.ts is not passed.
			insProc.setLong(61,0);
			insProc.setString(62,data.host);
			insProc.setBoolean(63,data.aktivan);
						
			insProc.execute();
			// Read only after execute succeeds. A failure in execute skips this line and
			// propagates to the caller.
			id = insProc.getLong(1);
			
		}catch (SQLException ex) {
			throw ex;
		} finally {
			// Closing in finally releases the statement whether the call succeeds or throws.
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}
		
		return id;
	}
	
	
	/**
	 * Prints only the columns of the last loaded result set, in their order, as pairs such as
	 * "id=7 rb=2 " followed by a final newline. Before any load it returns an empty string.
	 */
	public String toString()
	{
		if(colName == null) return "";
		StringBuilder sb =new StringBuilder();
		for (int i = 0;i < colName.length; i++)
		{   String cn = colName[i];
			// A label with no branch prints an empty value. A null string field prints as "null"
			// through StringBuilder.append.
			String v = "";
				if (cn.equals("id")) v = String.valueOf(data.id);  
				else if (cn.equals("brojdok")) v = data.brojdok;  
				else if (cn.equals("datdok")) v = String.valueOf(data.datdok);  
				else if (cn.equals("oblast")) v = data.oblast;  
				else if (cn.equals("kategorija")) v = data.kategorija;  
				else if (cn.equals("brojnal")) v = data.brojnal;  
				else if (cn.equals("duguje")) v = String.valueOf(data.duguje);  
				else if (cn.equals("rb")) v = String.valueOf(data.rb);  
				else if (cn.equals("storno")) v = String.valueOf(data.storno);  
				else if (cn.equals("rezervacijautoku")) v = String.valueOf(data.rezervacijautoku);  
				else if (cn.equals("artikal")) v = data.artikal;  
				else if (cn.equals("tip_izbora_artikla")) v = data.tip_izbora_artikla;  
				else if (cn.equals("izbornasifra")) v = data.izbornasifra;  
				else if (cn.equals("pozicija")) v = data.pozicija;  
				else if (cn.equals("opis")) v = data.opis;  
				else if (cn.equals("jm")) v = data.jm;  
				else if (cn.equals("klas")) v = data.klas;  
				else if (cn.equals("mag_izdatnice")) v = data.mag_izdatnice;  
				else if (cn.equals("kolicina")) v = data.kolicina.toString();  
				else if (cn.equals("iznos")) v = data.iznos.toString();  
				else if (cn.equals("cena")) v = data.cena.toString();  
				else if (cn.equals("plancena")) v = data.plancena.toString();  
				else if (cn.equals("prodcena")) v = data.prodcena.toString();  
				else if (cn.equals("prodcena1")) v = data.prodcena1.toString();  
				else if (cn.equals("prodcena2")) v = data.prodcena2.toString();  
				else if (cn.equals("prodcena3")) v = data.prodcena3.toString();  
				else if (cn.equals("proscena")) v = data.proscena.toString();  
				else if (cn.equals("kalkcena")) v = data.kalkcena.toString();  
				else if (cn.equals("kontigent")) v = data.kontigent;  
				else if (cn.equals("mpcena")) v = data.mpcena.toString();  
				else if (cn.equals("nabcena")) v = data.nabcena.toString();  
				else if (cn.equals("datproiz")) v = String.valueOf(data.datproiz);  
				else if (cn.equals("datvazido")) v = String.valueOf(data.datvazido);  
				else if (cn.equals("smena")) v = data.smena;  
				else if (cn.equals("serod")) v = String.valueOf(data.serod);  
				else if (cn.equals("serdo")) v = String.valueOf(data.serdo);  
				else if (cn.equals("sema_knjizenja")) v = data.sema_knjizenja;  
				else if (cn.equals("ts_proizvodnja")) v = String.valueOf(data.ts_proizvodnja);  
				else if (cn.equals("za_upotrebu")) v = data.za_upotrebu;  
				else if (cn.equals("porstopa")) v = data.porstopa;  
				else if (cn.equals("id_porstopa")) v = String.valueOf(data.id_porstopa);  
				else if (cn.equals("iznospdv")) v = data.iznospdv.toString();  
				else if (cn.equals("info_pc")) v = data.info_pc;  
				else if (cn.equals("id_transakcija")) v = String.valueOf(data.id_transakcija);  
				else if (cn.equals("id_trans_stavka")) v = String.valueOf(data.id_trans_stavka);  
				else if (cn.equals("mpcena_po_cenovniku")) v = data.mpcena_po_cenovniku.toString();  
				else if (cn.equals("iznos_popusta")) v = data.iznos_popusta.toString();  
				else if (cn.equals("kolicina_pp")) v = data.kolicina_pp.toString();  
				else if (cn.equals("mpcena_za_pp")) v = data.mpcena_za_pp.toString();  
				else if (cn.equals("plancena_za_pp")) v = data.plancena_za_pp.toString();  
				else if (cn.equals("nabcena_za_pp")) v = data.nabcena_za_pp.toString();  
				else if (cn.equals("porez_pp")) v = data.porez_pp.toString();  
				else if (cn.equals("popust_pp")) v = data.popust_pp.toString();  
				else if (cn.equals("mpcena_za_pp_po_cen")) v = data.mpcena_za_pp_po_cen.toString();  
				else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);  
				else if (cn.equals("slike")) v = data.slike;  
				else if (cn.equals("zvuk")) v = data.zvuk;  
				else if (cn.equals("video")) v = data.video;  
				else if (cn.equals("username")) v = data.username;  
				else if (cn.equals("ts")) v = String.valueOf(data.ts);  
				else if (cn.equals("host")) v = data.host;  
				else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);  
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();		
	}	
	
	/**
	 * Resolves the tax-rate code porstopa that is valid on datdok and stores the id found in
	 * id_porstopa. No other field changes, and nothing is written to the database.
	 */
	public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td)throws Exception
	{
		// The article lookup by data.artikal runs first, so any exception it throws stops the
		// method before the tax rate is read.
		ArtikliTable at = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
		at.getArtikalForSifra(data.artikal);
		Poreske_stope_artikalaTable ps = new Poreske_stope_artikalaTable(conn,td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
		ps.getStopaForSifra(data.porstopa,data.datdok);
		
		// Takes whatever id getStopaForSifra left in ps.data.
		this.data.id_porstopa = ps.data.id;
	}	

	/**
	 * Builds the input package for warehouse-article updates from this row. It carries the
	 * article, its price on datdok, the quantity, position, kontigent and its timestamp, and a
	 * computed value.
	 */
	public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt (NorverioTaskData td)throws Exception
	{
		Mpr_razduzenje_stavkaTable dotst = this;		
			
		NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();
		ArtikliTable art = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
		art.getArtikalForSifra(dotst.data.artikal);
		Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
		ct.getCenaNaDan(dotst.data.artikal, dotst.data.datdok);		
		
		// For these rows nije_za_izdavanje is always zero.
		podaci.nije_za_izdavanje = new NorverioDFP(0d);
		podaci.at = art;
		podaci.cene = ct;
		podaci.kolicina = dotst.data.kolicina;
		podaci.pozicija = dotst.data.pozicija;
		podaci.kontigent = dotst.data.kontigent;
		// The kontigent timestamp is taken from ts_proizvodnja of this row.
		podaci.tsKontigenta = this.data.ts_proizvodnja;
		Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
		psa.getStopaForSifra(dotst.data.porstopa, dotst.data.datdok);		
		
		// vrednost = kolicina × proscena. For example, 4 units at an average price of 12.50 give
		// 50.00.
		podaci.vrednost = dotst.data.kolicina.multiply(dotst.data.proscena);
		
		return podaci; 
	}

	
	/**
	 * Loads the matching active row into this object and reuses this.sema. A missing row throws a
	 * plain Exception. A SQLException is logged and rethrown.
	 */
	public void getOtpremForBrojDokRb(String brojdok,int rb) throws Exception{
		
		// Only aktivan rows match. If several rows share brojdok and rb, only the first row
		// returned is loaded. The schema is formatted into the text, while the values are bound as
		// parameters.
		String sqlQuery = String.format("SELECT * FROM  %s.mpr_razduzenje_stavka WHERE aktivan and brojdok=? and rb = ? ",sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;		
		try {
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setString(1, brojdok);
			stmt.setInt(2, rb);
			rset = stmt.executeQuery();
			if(rset.next())
			{
				rsToData(rset);
			}else{
				// A missing row is raised as a plain Exception rather than an SQLException, so it
				// bypasses the catch below.
				throw new Exception("Nije pronadjena stavka maloprodajnog razduzenja:"+brojdok+" rb "+rb );
			}
		}catch (SQLException ex) {
			AL.logException(ex);
			throw ex;
		}
		finally
		{
			// Close failures are ignored so they cannot replace an exception already in flight.
			if(rset != null)
			{
				try{
					rset.close();
					rset=null;
				}catch(Exception ex){
				}
			}
			
			if(stmt != null)
			{
				try{
					stmt.close();
					stmt = null;
				}catch(Exception ex){
				}
			}
		}
	}		
	
	/**
	 * Returns every aktivan item of the document ordered by rb, each in its own instance on td's
	 * connection. vazeci is not filtered here, and an empty list means no rows matched.
	 */
	public static ArrayList<Mpr_razduzenje_stavkaTable> getStavkeForBrojDok(NorverioTaskData td, String brojDok)throws SQLException{
		
		// The schema comes from td rather than from an instance, so this method works without an
		// existing row object.
		String sqlQuery = String.format("SELECT * FROM  %s.mpr_razduzenje_stavka WHERE brojdok = ? AND aktivan order by rb",td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA));
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ArrayList<Mpr_razduzenje_stavkaTable> lista = new ArrayList<>();
		try {
			stmt = td.getConn().prepareStatement(sqlQuery);
			stmt.setString(1, brojDok);
			rset = stmt.executeQuery();
			while(rset.next())
			{
				// A fresh instance per row, so each item has its own data and its own metadata
				// read.
				Mpr_razduzenje_stavkaTable stavka = new Mpr_razduzenje_stavkaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA));
				stavka.rsToData(rset);
				lista.add(stavka);  
			}						
			return lista;
		}catch (SQLException ex) {
			throw ex;
		}
		finally
		{
			if(rset != null)
			{
				try{
					rset.close();
					rset=null;
				}catch(Exception ex){}
			}			
			if(stmt != null)
			{
				try{
					stmt.close();
					stmt = null;
				}catch(Exception ex){
				}
			}
		}
    }
	
	/**
	 * Returns true for any arguments.
	 */
	public static boolean dozvoljenObracunPC(NorverioTaskData td, String brojdok, String artikal)
	{
		return true;
	}
	
	/**
	 * Recalculates the average price for one document and article, and returns true whenever it
	 * does not throw. With brisanje set, it only clears info_pc on the matching rows, writes them
	 * back, clears the stored price info and returns, leaving proscena as loaded.
	 */
	public static boolean obracunMPR(NorverioTaskData td,String brojdok,String artikal,String brojDokPokrenuoOPC,String korisnik,String host,boolean brisanje)throws Exception
	{
	
		if(brisanje)
		{
			// Each row is written back through insertData with an empty info_pc, and the loaded
			// proscena goes back unchanged.
			ArrayList<Mpr_razduzenje_stavkaTable> listaStavki = getMprStavkaForBrojDokArtikal(td, brojdok, artikal);
			for(Mpr_razduzenje_stavkaTable  stavka : listaStavki)
			{
				stavka.data.info_pc = "";
				stavka.insertData();
				AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d",stavka.data.brojdok,stavka.data.artikal,stavka.data.rb));
			}
			// The price record is addressed by getMagacinDoc(brojdok) and the article, the same
			// way as in every price call below.
			Magart_pcTable.obrisiInfoPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
			return true;
		}
		
		NorverioDFP poslednjaPC = Magart_pcTable.getPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
		NorverioDFP novaPC = NorverioDFP.NULA;
		// Signed sum of kolicina over the aktivan and vazeci items of this document and article.
		NorverioDFP novaKolicina = getKolicinaZaObracunPC(td, brojdok, artikal);
		NorverioDFP prethodnaKolicina = Magart_pcTable.getPCkolicina(td, CommonDocs.getMagacinDoc(brojdok), artikal);
		// The stored quantity changes by the negated sum, so a negative item sum raises it and a
		// positive one lowers it.
		NorverioDFP promenaKolicine = novaKolicina.negate();
		
		// A zero or positive sum keeps the last price. For example, a previous quantity of 10 at
		// 5.00 and a sum of +3 leave the price at 5.00 and the quantity at 7.
		if(novaKolicina.greaterThanEqual(NorverioDFP.NULA))
		{
			novaPC = poslednjaPC;		
		}else{
			// Otherwise the items are blended in as a weighted average. A previous quantity of 10
			// at 5.00 is worth 50, and items summing −4 with cena 6 have value −24, abs 24. The
			// new price is then (24 + 50) / (4 + 10) ≈ 5.29, and the stored quantity becomes 14.
			NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);
			// abs is needed because the value sum carries the sign of the negative quantities.
			NorverioDFP novaVrednost = getVrednostZaObracunPC(td, brojdok, artikal).abs();
			novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.abs().add(prethodnaKolicina));
		}
		
		// The rows are loaded again with the same filter as the aggregate queries, so every row
		// that was counted receives the new price.
		ArrayList<Mpr_razduzenje_stavkaTable> listaStavki = getMprStavkaForBrojDokArtikal(td, brojdok, artikal);
		// One timestamp is taken for the whole run, so info_pc is built from the same values for
		// every row.
		Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
		String lastInfoPC = "";
		for(Mpr_razduzenje_stavkaTable  stavka : listaStavki)
		{
			stavka.data.proscena = novaPC;
			stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
			// The last row's info_pc is what gets passed to updatePC. With no rows it stays empty.
			lastInfoPC = stavka.data.info_pc;
			stavka.insertData();
			AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s",stavka.data.brojdok,stavka.data.artikal,stavka.data.rb,stavka.data.proscena,brojDokPokrenuoOPC));
		}
		
		// The quantity passed is the previous quantity plus promenaKolicine, the figure traced in
		// the branches above.
		Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, lastInfoPC, novaPC,prethodnaKolicina.add(promenaKolicine));	
		return true;
	}
	
	/**
	 * Loads the aktivan and vazeci items of one document and article, unordered, one instance per
	 * row. The filter matches the two aggregate queries used by obracunMPR.
	 */
	public static ArrayList<Mpr_razduzenje_stavkaTable> getMprStavkaForBrojDokArtikal(NorverioTaskData td,String brojdok,String artikal)throws Exception
	{
		String sqlQuery = String.format("SELECT * FROM  %s.mpr_razduzenje_stavka WHERE aktivan and vazeci and brojdok=? and artikal = ? ",td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA));
		ArrayList<Mpr_razduzenje_stavkaTable> lista = new ArrayList<>();		
		PreparedStatement stmt = null;
		ResultSet rset = null;	
		try {			
			stmt = td.getConn().prepareStatement(sqlQuery);
			stmt.setString(1, brojdok);
			stmt.setString(2, artikal);
			rset = stmt.executeQuery();
			while(rset.next())
			{
				Mpr_razduzenje_stavkaTable stavka = new Mpr_razduzenje_stavkaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA));
			    stavka.rsToData(rset);
			    lista.add(stavka);
			}	
			
			return lista;
		}catch (SQLException ex) {
			throw ex;
		}
		finally
		{
			if(rset != null)
			{
				try{
					rset.close();
					rset=null;
				}catch(Exception ex){
				}
			}
			
			if(stmt != null)
			{
				try{
					stmt.close();
					stmt = null;
				}catch(Exception ex){
				}
			}
		}
	}
	
	public static NorverioDFP getKolicinaZaObracunPC(NorverioTaskData td,String brojdok,String artikal)throws Exception
	{
		// The schema comes from td and the table name from the enum value. SUM returns one row
		// even when nothing matches, and that row then carries SQL NULL.
		String sql = String.format("select sum(kolicina) as kolicina from %s.%s "
				+ "where aktivan and vazeci and brojdok = ? and artikal = ? ", 
				td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA), 
				NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA.getValue());
		
		PreparedStatement ps = null;
		ResultSet rs = null;		
		try {			
			ps = td.getConn().prepareStatement(sql);
			ps.setString(1, brojdok);
			ps.setString(2, artikal);
			rs = ps.executeQuery();
			if(rs.next())
			{
				// Read by the alias kolicina. For SQL NULL, getBigDecimal yields null, which goes
				// straight into the decimal constructor.
				return new NorverioDFP(rs.getBigDecimal("kolicina"));
			}					
			return new NorverioDFP(NorverioDFP.NULA);
		} catch (Exception e) {
			throw e;
		}
		finally
		{
			// Close failures are swallowed so they cannot mask the query result or its exception.
			if(rs != null)
			{
				try{
					rs.close();
				}catch(Exception ex){
				}
			}
			if(ps != null)
			{
				try{
					ps.close();
				}catch(Exception ex){
				}
			}
		}
	}
	
	/**
	 * Returns the signed sum of cena × kolicina over the same rows. For example, rows (cena 6,
	 * kolicina −3) and (cena 6, kolicina −1) give −24.
	 */
	public static NorverioDFP getVrednostZaObracunPC(NorverioTaskData td,String brojdok,String artikal)throws Exception
	{
		// The product is formed per row before summing, so rows with different prices are weighted
		// by their own quantity.
		String sql = String.format("select sum(cena*kolicina) as vrednost from %s.%s "
				+ "where aktivan and vazeci and brojdok = ? and artikal = ? ", 
				td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA), 
				NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA.getValue());
		PreparedStatement ps = null;
		ResultSet rs = null;		
		try {			
			ps = td.getConn().prepareStatement(sql);
			ps.setString(1, brojdok);
			ps.setString(2, artikal);
			rs = ps.executeQuery();
			if(rs.next())
			{
				return new NorverioDFP(rs.getBigDecimal("vrednost"));
			}					
			return new NorverioDFP(NorverioDFP.NULA);
		} catch (Exception e) {
			throw e;
		}
		finally
		{
			// Close failures are swallowed here as in getKolicinaZaObracunPC.
			if(rs != null)
			{
				try{
					rs.close();
				}catch(Exception ex){
				}
			}
			if(ps != null)
			{
				try{
					ps.close();
				}catch(Exception ex){
				}
			}
		}
	}

	/**
	 * Replaces the name that insertData will send, including any name set by the constructor.
	 */
	@Override
	public void setUsername(String username) {
		data.username = username;
	}	
	
	/**
	 * Constant answers for the table interface that do not depend on data: −1, false, false, and
	 * true for isAlphaNumeric.
	 */
	public int getSifraLength(){return -1;}
	public boolean isNumeric(){return false;}
	public boolean isAlpha(){return false;}
	
	public boolean isAlphaNumeric(){return true;}	
}
