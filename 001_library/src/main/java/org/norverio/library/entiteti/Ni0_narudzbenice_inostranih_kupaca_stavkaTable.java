/*
 * Maps one row of a foreign-customer order-item table between JDBC and the public Stavka holder in
 * data. rsToData caches the column labels and types of a result set and copies each recognised
 * column into the matching field. insertData sends the fields to a database insert function and
 * returns the new id. insertDataForPDA copies the ordered item into per-subsidiary warehouse
 * tables found through mc_config: it adds to the quantity of an existing row or inserts a new one.
 * toString prints only the columns cached by the last rsToData call and returns an empty string
 * before that call.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Ni0_narudzbenice_inostranih_kupaca_stavkaTable implements  NorverioTable, Serializable {
	
	/**
	 * Single mutable row buffer, shared by all the methods and reused for every row that rsToData
	 * reads.
	 */
	public Stavka data;
	/**
	 * Transient, so a deserialized instance has a null connection and cannot run insertData or the
	 * warehouse queries until a new table object is built.
	 */
	private transient Connection conn;
	/**
	 * Identity of the result set whose metadata is cached in colName and colType, so the next
	 * rsToData call can tell whether that metadata is still valid.
	 */
	private transient ResultSet rs = null;
	/**
	 * Schema name, sent as the first input parameter of the insert function.
	 */
	private String sema;
	
	/**
	 * Column labels and JDBC type codes at the same indices, filled by rsToData; they stay null
	 * until a metadata read succeeds.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Operating-system user of the JVM, used as the default username of every new Stavka.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;
	
	/**
	 * Fields whose names match the column labels that rsToData and toString recognise; until a row
	 * is read, dates default to 1900-01-01, booleans to true and numbers to zero.
	 */
	public class Stavka implements Serializable{
		public long id = 0;
		public String brojdok = "";
		public java.sql.Date datdok = Date.valueOf("1900-01-01");
		public String oblast = "";
		public String kategorija = "";
		public String brojnal = "";
		public boolean duguje = true;
		public int rb = 0;
		public boolean storno = true;
		public boolean rezervacijautoku = true;
		public String artikal = "" ;
		public String tip_izbora_artikla = "";
		public String izbornasifra = "";
		public String pozicija = "";
		public String sifra_valute = "";
		public NorverioDFP cena = new NorverioDFP(0.0);
		public NorverioDFP procrabata = new NorverioDFP(0.0);
		public String ean_naruceno = "";
		public NorverioDFP kol_naruceno = new NorverioDFP(0.0);
		public String ean_isporuceno = "";
		public NorverioDFP kol_isporuceno = new NorverioDFP(0.0);
		public String kupac = "";
		public String status_narudzbenice = "";
		public String faktura = "";
		public java.sql.Date datproiz = Date.valueOf("1900-01-01");
		public String smena = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		/**
		 * Epoch zero; insertData never sends this field and puts 0 in its parameter slot instead.
		 */
		public java.sql.Timestamp ts = new java.sql.Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public NorverioDFP kurs = new NorverioDFP(0.0);
		public boolean dotovar = true;
	}
	
	/**
	 * Stores the connection and schema name and replaces the default username with the current
	 * group's user name when one is available.
	 */
	public Ni0_narudzbenice_inostranih_kupaca_stavkaTable(Connection conn, String sema){
		data = new Stavka();
		this.conn = conn;
		this.sema = sema;
		dataClass = Stavka.class;
		
		try{
			// Any Throwable, such as a missing main field or one of another type, is swallowed, so
			// username keeps the JVM user name.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable th){
		}
	   
	}

	

	/**
	 * Run this once per row; metadata is read again only on the first call or when a different
	 * ResultSet object is passed, so looping over one result set reuses the cached labels.
	 */
	public void rsToData(java.sql.ResultSet rs) throws SQLException {
		int cols;

		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				this.colName = new String[cols];
				this.colType = new int[cols];

				for (int i = 1; i <= cols; i++) {
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				// Recorded only after the labels are read, so a failed metadata read does not mark
				// this result set as cached.
				this.rs = rs;

			} catch (java.sql.SQLException ex) {
				// Resetting both arrays to null makes the next call try the metadata read again.
				colName = null;
				colType = null;
			}
		}


		try {
			cols = colName.length;
			
			// Columns missing from the query leave their fields at the previous or default values.
			// Unknown labels are ignored. SQL NULL numerics reach NorverioDFP as a null BigDecimal,
			// and SQL NULL dates and strings become null fields.
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i-1];
			
				
				// Labels must match exactly, including case; the first match ends the else-if
				// chain for that column.
				if(cn.equals("id")){
					// By the JDBC contract, getLong, getInt and getBoolean return 0 or false for
					// SQL NULL, so numeric and boolean fields never become null.
					data.id = rs.getLong(i);
				}
		
				else
				if(cn.equals("brojdok")){
					data.brojdok = rs.getString(i);
				}
		
				else
				if(cn.equals("datdok")){
					data.datdok = rs.getDate(i);
				}
		
				else
				if(cn.equals("oblast")){
					data.oblast = rs.getString(i);
				}
		
				else
				if(cn.equals("kategorija")){
					data.kategorija = rs.getString(i);
				}
		
				else
				if(cn.equals("brojnal")){
					data.brojnal = rs.getString(i);
				}
		
				else
				if(cn.equals("duguje")){
					data.duguje = rs.getBoolean(i);
				}
		
				else
				if(cn.equals("rb")){
					data.rb = rs.getInt(i);
				}
		
				else
				if(cn.equals("storno")){
					data.storno = rs.getBoolean(i);
				}
		
				else
				if(cn.equals("rezervacijautoku")){
					data.rezervacijautoku = rs.getBoolean(i);
				}
		
				else
				if(cn.equals("artikal")){
					data.artikal = rs.getString(i);
				}
		
				else
				if(cn.equals("tip_izbora_artikla")){
					data.tip_izbora_artikla = rs.getString(i);
				}
		
				else
				if(cn.equals("izbornasifra")){
					data.izbornasifra = rs.getString(i);
				}
		
				else
				if(cn.equals("pozicija")){
					data.pozicija = rs.getString(i);
				}
		
				else
				if(cn.equals("sifra_valute")){
					data.sifra_valute = rs.getString(i);
				}
		
				else
				if(cn.equals("cena")){
					data.cena = new NorverioDFP(rs.getBigDecimal(i));
				}
		
				else
				if(cn.equals("procrabata")){
					data.procrabata = new NorverioDFP(rs.getBigDecimal(i));
				}
		
				else
				if(cn.equals("ean_naruceno")){
					data.ean_naruceno = rs.getString(i);
				}
		
				else
				if(cn.equals("kol_naruceno")){
					data.kol_naruceno = new NorverioDFP(rs.getBigDecimal(i));
				}
		
				else
				if(cn.equals("ean_isporuceno")){
					data.ean_isporuceno = rs.getString(i);
				}
		
				else
				if(cn.equals("kol_isporuceno")){
					data.kol_isporuceno = new NorverioDFP(rs.getBigDecimal(i));
				}
		
				else
				if(cn.equals("kupac")){
					data.kupac = rs.getString(i);
				}
		
				else
				if(cn.equals("status_narudzbenice")){
					data.status_narudzbenice = rs.getString(i);
				}
		
				else
				if(cn.equals("faktura")){
					data.faktura = rs.getString(i);
				}
		
				else
				if(cn.equals("datproiz")){
					data.datproiz = rs.getDate(i);
				}
		
				else
				if(cn.equals("smena")){
					data.smena = rs.getString(i);
				}
		
				else
				if(cn.equals("vazeci")){
					data.vazeci = rs.getBoolean(i);
				}
		
				else
				if(cn.equals("slike")){
					data.slike = rs.getString(i);
				}
		
				else
				if(cn.equals("zvuk")){
					data.zvuk = rs.getString(i);
				}
		
				else
				if(cn.equals("video")){
					data.video = rs.getString(i);
				}
		
				else
				if(cn.equals("username")){
					data.username = rs.getString(i);
				}
		
				else
				if(cn.equals("ts")){
					data.ts = rs.getTimestamp(i);
				}
		
				else
				if(cn.equals("host")){
					data.host = rs.getString(i);
				}
		
				else
				if(cn.equals("aktivan")){
					data.aktivan = rs.getBoolean(i);
				}
		
				else
				if(cn.equals("kurs")){
					data.kurs = new NorverioDFP(rs.getBigDecimal(i));
				}
		
				else
				if(cn.equals("dotovar")){
					data.dotovar = rs.getBoolean(i);
				}
		
			}
		} catch (java.sql.SQLException ex) {
			// Rethrown unchanged; a failure partway through leaves the columns before it already
			// copied into data.
			throw ex;
		}


	}
	
	

	/**
	 * Out parameter 1 receives the new id; parameter 2 is the schema, and parameters 3 to 37 are
	 * the fields in declaration order without id, which the database function generates.
	 */
	public long insertData() throws java.sql.SQLException {
	
		java.sql.CallableStatement insProc = null;
	
		long id = 0;
	
		
		try {
	
			insProc = conn.prepareCall("{? = call norverio.ni0_narudzbenice_inostranih_kupaca_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			// Must be registered before execute, or getLong(1) cannot read the returned id.
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setDate(4, data.datdok);
			
			insProc.setString(5, data.oblast);
			
			insProc.setString(6, data.kategorija);
			
			insProc.setString(7, data.brojnal);
			
			insProc.setBoolean(8, data.duguje);
			
			insProc.setInt(9, data.rb);
			
			insProc.setBoolean(10, data.storno);
			
			insProc.setBoolean(11, data.rezervacijautoku);
			
			insProc.setString(12, data.artikal);
			
			insProc.setString(13, data.tip_izbora_artikla);
			
			insProc.setString(14, data.izbornasifra);
			
			insProc.setString(15, data.pozicija);
			
			insProc.setString(16, data.sifra_valute);
			
			insProc.setBigDecimal(17, data.cena.BigDecimalValue());
			
			insProc.setBigDecimal(18, data.procrabata.BigDecimalValue());
			
			insProc.setString(19, data.ean_naruceno);
			
			insProc.setBigDecimal(20, data.kol_naruceno.BigDecimalValue());
			
			insProc.setString(21, data.ean_isporuceno);
			
			insProc.setBigDecimal(22, data.kol_isporuceno.BigDecimalValue());
			
			insProc.setString(23, data.kupac);
			
			insProc.setString(24, data.status_narudzbenice);
			
			insProc.setString(25, data.faktura);
			
			insProc.setDate(26, data.datproiz);
			
			insProc.setString(27, data.smena);
			
			insProc.setBoolean(28, data.vazeci);
			
			insProc.setString(29, data.slike);
			
			insProc.setString(30, data.zvuk);
			
			insProc.setString(31, data.video);
			
			insProc.setString(32, data.username);
			
			// Zero goes in the slot that matches ts, so the stored timestamp is chosen by the
			// database function.
			insProc.setLong(33, 0);
			
			insProc.setString(34, data.host);
			
			insProc.setBoolean(35, data.aktivan);
			
			insProc.setBigDecimal(36, data.kurs.BigDecimalValue());
			
			insProc.setBoolean(37, data.dotovar);
			
		

			insProc.execute();
			// Read after execute; this value is the method's result, while data.id itself is not
			// updated.
			id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed on both the success and the failure path, and an
			// SQLException still reaches the caller.
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}

	// udvaja obrnute kose crte i apostrofe za upotrebu unutar E'...' SQL literala
	private static String sqlLiteral(String s) {
		// Example: O'Neil\x becomes O''Neil\\x. A null input returns null, which String.format
		// then writes as the text null inside the quotes, giving E'null'.
		return s == null ? null : s.replace("\\", "\\\\").replace("'", "''");
	}

	/**
	 * Metoda koja salje narucenu stavku na kontroler
	 * @param td
	 * @throws java.lang.Exception
	 */
	public void insertDataForPDA(NorverioTaskData td) throws Exception {
		// Every SQL statement below is keyed by this document number; the ordered EAN is also part
		// of the key for item rows.
		String brojdok = data.brojdok;
		String magacin;
		String naziv_artikla = null, pod_firma = null, table_name_stavka = null, table_name_nalog = null;
		int ps_nalog_status = 1;
		NorverioDFP pak_neto = null;
		NorverioDFP pak_bruto = null;
		int pak_tip = 0;

		// Without a document number, nothing is looked up or written.
		if (brojdok == null || brojdok.equals("")) {
			return;
		}

		// Characters 13 to 16 of the document number (0-based start 13, length 4) are taken as the
		// warehouse code; shorter numbers depend on how NorverioString.substring handles the range.
		magacin = NorverioString.substring(brojdok, 13, 4);
		java.sql.ResultSet rs1 = null;

		//vracanje tabela podfirme iz magacina
		try {
			// This lookup runs on the task's connection, while every later query and update uses
			// the connection passed to the constructor.
			String sql_pda_table_names = "select * from mc_config where norverio_podfirma=E'%s'";

			pod_firma = td.getNorverioGroupInfo().getPodfirmaNaziv();
			sql_pda_table_names = String.format(sql_pda_table_names, sqlLiteral(pod_firma));
			rs1 = AL.executeQueryWithSavePoint(td.getConn(), sql_pda_table_names);

			if (rs1.next()) {
				table_name_nalog = rs1.getString("nalog_table_ime");
				table_name_stavka = rs1.getString("stavke_table_ime");
			} else {
				// The wrapping catch below turns this into a plain Exception whose cause is
				// NoPDATableException, so callers must inspect getCause to tell it apart.
				throw new NoPDATableException();
			}

		} catch (Exception ex) {
			throw new Exception(ex);
		} finally {
			AL.closeResultSet(rs1);
			rs1 = null;
		}

		//vracanje naziva artikal iz magacina
		try {
			// Lookup failures are only logged, so naziv_artikla stays null and reaches the insert
			// as E'null'.
			ArtikliTable at = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
			at.getArtikalForSifra(data.artikal);
			naziv_artikla = at.data.naziv;
		} catch (Exception ex) {
			AL.logException(ex, "", 0, false);
		}

		//vracanje pakovanja artikla za naruceni EAN
		try {
			Artikli_pakovanjaTable apt = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
			apt.getPakovanjeForEAN(data.ean_naruceno);
			pak_neto = apt.data.netojm;
			pak_bruto = apt.data.brutojm;

			// An empty package type leaves pak_tip at 0; a non-numeric value throws
			// NumberFormatException, which is logged, leaving pak_tip at 0 while neto and bruto
			// are already set.
			if (!apt.data.tippak.equals("")) {
				pak_tip = Integer.parseInt(apt.data.tippak);
			}

		} catch (Exception ex) {
			AL.logException(ex, "", 0, false);
		}

		//vracanje statusa iz naloga
		try {
			// The table name from mc_config is inserted as is, and only the document number goes
			// through sqlLiteral.
			String sql = String.format("select status from %s where nalog_id=E'%s'", table_name_nalog, sqlLiteral(brojdok));
			rs1 = AL.executeQueryWithSavePoint(conn, sql);

			// If the order has no status row, ps_nalog_status keeps its default of 1 and
			// processing continues.
			if (rs1.next()) {
				ps_nalog_status = rs1.getInt("status");
			}

		} catch (Exception e) {
			throw new Exception("Ne postoji status narudžbenice u magacinu", e);
		} finally {
			AL.closeResultSet(rs1);
			rs1 = null;
		}

		//updatovanje, insertovanje stavke u magacin
		try {
			String stavka_sql = String.format("select nalog_id from %s where nalog_id=E'%s' and kod=E'%s' ",
					table_name_stavka, sqlLiteral(brojdok), sqlLiteral(data.ean_naruceno));

			rs1 = AL.executeQueryWithSavePoint(conn, stavka_sql);

			// An existing row for the same order and EAN gets two statements in one string: the
			// quantity is increased first, then razlika is recomputed from it. Example: kolicina
			// 10, izdato 4, ordered 5 gives kolicina 15 and razlika 11.
			if (rs1.next()) {
				//ako postoji u staveci magacina update kolicine
				stavka_sql = String.format("update %s set kolicina=(kolicina+%s) where nalog_id=E'%s' and kod=E'%s'; "
						+ "update %s set razlika=(kolicina-izdato) where nalog_id=E'%s' and kod=E'%s'",
						table_name_stavka, data.kol_naruceno, sqlLiteral(brojdok), sqlLiteral(data.ean_naruceno),
						table_name_stavka, sqlLiteral(brojdok), sqlLiteral(data.ean_naruceno));
			} else {
				// A new row starts with kolicina and razlika equal to the ordered quantity, izdato
				// 0 and the order status. sifra is artikal without its first character, so A1234
				// gives 1234, and an empty artikal makes substring throw
				// StringIndexOutOfBoundsException, which escapes the SQLException handler. A null
				// pak_neto or pak_bruto prints as an unquoted null, which SQL reads as NULL.
				stavka_sql = String.format("insert into %s (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,"
						+ "sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret,artikal,magacin)"
						+ " values(0,E'%s',E'%s',%s,0,%s,0.0,%d,E'%s',E'%s',%s,%s,%s,'1900-01-01','A',B'1',B'0',E'%s',E'%s')",
						table_name_stavka, sqlLiteral(brojdok), sqlLiteral(data.ean_naruceno), data.kol_naruceno, data.kol_naruceno, ps_nalog_status,
						sqlLiteral(data.artikal.substring(1)), sqlLiteral(naziv_artikla), pak_neto, pak_bruto, pak_tip, sqlLiteral(data.artikal), sqlLiteral(magacin));
			}
			// Only SQLException is translated into the message below; other exceptions propagate
			// unchanged.
			AL.executeUpdateWithSavePoint(conn, stavka_sql);
		} catch (SQLException e) {
			throw new Exception("Greška prilikom upisa stavke narudžbenice", e);
		} finally {
			AL.closeResultSet(rs1);
			rs1 = null;
		}
	}


	/**
	 * Walks the cached labels in query order; a label with no matching field is printed with an
	 * empty value.
	 */
	public String toString() {
	
		if(colName==null) return "";
	
		StringBuffer sb = new StringBuffer();
		String cn;
		String v;
		
		for(int i=0;i<colName.length;i++)	{
			cn = colName[i];
			v="";
			
			
			if(cn.equals("id")){
				v = String.valueOf(data.id);
			}
		
			else
			if(cn.equals("brojdok")){
				v = data.brojdok;
			}
		
			else
			if(cn.equals("datdok")){
				// A SQL NULL date read by rsToData leaves this field null, and this call then
				// prints it as null.
				v = String.valueOf(data.datdok);
			}
		
			else
			if(cn.equals("oblast")){
				v = data.oblast;
			}
		
			else
			if(cn.equals("kategorija")){
				v = data.kategorija;
			}
		
			else
			if(cn.equals("brojnal")){
				v = data.brojnal;
			}
		
			else
			if(cn.equals("duguje")){
				v = String.valueOf(data.duguje);
			}
		
			else
			if(cn.equals("rb")){
				v = String.valueOf(data.rb);
			}
		
			else
			if(cn.equals("storno")){
				v = String.valueOf(data.storno);
			}
		
			else
			if(cn.equals("rezervacijautoku")){
				v = String.valueOf(data.rezervacijautoku);
			}
		
			else
			if(cn.equals("artikal")){
				v = data.artikal;
			}
		
			else
			if(cn.equals("tip_izbora_artikla")){
				v = data.tip_izbora_artikla;
			}
		
			else
			if(cn.equals("izbornasifra")){
				v = data.izbornasifra;
			}
		
			else
			if(cn.equals("pozicija")){
				v = data.pozicija;
			}
		
			else
			if(cn.equals("sifra_valute")){
				v = data.sifra_valute;
			}
		
			else
			if(cn.equals("cena")){
				v = data.cena.toString();
			}
		
			else
			if(cn.equals("procrabata")){
				v = data.procrabata.toString();
			}
		
			else
			if(cn.equals("ean_naruceno")){
				v = data.ean_naruceno;
			}
		
			else
			if(cn.equals("kol_naruceno")){
				v = data.kol_naruceno.toString();
			}
		
			else
			if(cn.equals("ean_isporuceno")){
				v = data.ean_isporuceno;
			}
		
			else
			if(cn.equals("kol_isporuceno")){
				v = data.kol_isporuceno.toString();
			}
		
			else
			if(cn.equals("kupac")){
				v = data.kupac;
			}
		
			else
			if(cn.equals("status_narudzbenice")){
				v = data.status_narudzbenice;
			}
		
			else
			if(cn.equals("faktura")){
				v = data.faktura;
			}
		
			else
			if(cn.equals("datproiz")){
				v = String.valueOf(data.datproiz);
			}
		
			else
			if(cn.equals("smena")){
				v = data.smena;
			}
		
			else
			if(cn.equals("vazeci")){
				v = String.valueOf(data.vazeci);
			}
		
			else
			if(cn.equals("slike")){
				v = data.slike;
			}
		
			else
			if(cn.equals("zvuk")){
				v = data.zvuk;
			}
		
			else
			if(cn.equals("video")){
				v = data.video;
			}
		
			else
			if(cn.equals("username")){
				v = data.username;
			}
		
			else
			if(cn.equals("ts")){
				v = String.valueOf(data.ts);
			}
		
			else
			if(cn.equals("host")){
				v = data.host;
			}
		
			else
			if(cn.equals("aktivan")){
				v = String.valueOf(data.aktivan);
			}
		
			else
			if(cn.equals("kurs")){
				v = data.kurs.toString();
			}
		
			else
			if(cn.equals("dotovar")){
				v = String.valueOf(data.dotovar);
			}
		
			// Each pair is followed by a space and the whole line ends with a newline, giving for
			// example id=5 brojdok=X followed by a newline.
			sb.append(cn + "=" + v + " ");
		}



		sb.append("\n");

		return sb.toString();
	}

	/**
	 * Overrides the name that insertData sends in parameter 32 and the one taken from the group in
	 * the constructor.
	 */
	public void setUsername(String s){
		data.username = s;
	}
	public int getSifraLength(){
		// -1 together with isAlphaNumeric true describes this entity's key to NorverioTable callers
		// as free text with no fixed length.
		return -1;
	}
	/**
	 * Only isAlphaNumeric returns true, so the key is classed as alphanumeric and not as purely
	 * numeric or purely alphabetic.
	 */
	public boolean isNumeric(){
		return false;
	}
	public boolean isAlpha(){
		return false;
	}
	public boolean isAlphaNumeric(){
		return true;
	}
	/**
	 * Thrown by insertDataForPDA when mc_config has no row for the subsidiary; as an inner class,
	 * each instance holds a reference to its table object.
	 */
	public class NoPDATableException extends Exception {
	}
}
