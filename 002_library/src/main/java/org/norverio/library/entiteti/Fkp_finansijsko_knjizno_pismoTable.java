/*
 * Reads, stores and sums one fkp_finansijsko_knjizno_pismo record, held in the shared data object.
 * The lookup methods run a query and pass the first row to rsToData, which fills data by column
 * label. insertData sends the fields of data to a stored function and returns the id it reports.
 * Stavka rows are loaded by this record's brojdok into separate stavka table objects, and
 * getVrednostKolone either reads a header amount or sums the matching stavka amounts. colName
 * caches the column layout of the last result set, so toString prints nothing until rsToData has
 * run once.
 */
package org.norverio.library.entiteti;

import static org.norverio.library.entiteti.Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_0;
import static org.norverio.library.entiteti.Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18;
import static org.norverio.library.entiteti.Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5;
import static org.norverio.library.entiteti.Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum.VrstaVrednostiEnum;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Fkp_finansijsko_knjizno_pismoTable implements NorverioTable {
	
	/**
	 * One public field per table column. The constructor gives every reference field a non-null
	 * default, so insertData and toString can work on a fresh object before any row has been read.
	 */
	public class FkpData {
		public long id;
		public String brojdok;
		public java.sql.Date datdok;
		public String oblast;
		public String kategorija;
		public String brojnal;
		public boolean duguje;
		public String grupamsg;
		public String veza;
		public String intdok;
		public String potpisnik;
		public String publickey;
		public int datalen;
		public byte[] signature;
		public String kupac;
		public long id_kupac;
		public String napomena;
		public long id_napomena;
		public NorverioDFP vrednost;
		public NorverioDFP vrednost0;
		public NorverioDFP vrednost1;
		public NorverioDFP vrednost2;
		public NorverioDFP vrednost3;
		public NorverioDFP rabat0;
		public NorverioDFP rabat1;
		public NorverioDFP rabat2;
		public NorverioDFP rabat3;
		public NorverioDFP rabat;
		public NorverioDFP iznosbp0;
		public NorverioDFP iznosbp1;
		public NorverioDFP iznosbp2;
		public NorverioDFP iznosbp3;
		public NorverioDFP iznosbp;
		public NorverioDFP porez1;
		public NorverioDFP porez2;
		public NorverioDFP porez3;
		public NorverioDFP porez;
		public NorverioDFP iznos0;
		public NorverioDFP iznos1;
		public NorverioDFP iznos2;
		public NorverioDFP iznos3;
		public NorverioDFP iznos;
		public String potpisnik_kp;
		public String sema_knjizenja;
		public boolean vazeci;
		public String slike;
		public String zvuk;
		public String video;
		public String username;
		public Timestamp ts;
		public String host;
		public boolean aktivan;
		public String propratni_tekst;
		public String broj_racuna;
		public String tipoz;
		public String knjizenje_izvrseno_u_narednoj_godini;
		public String mesto_izdavanja;

		public FkpData() {
			id = 0;
		    brojdok = "";
		    // A fixed placeholder date, so setDate in insertData never receives null for a record
		    // that was built by hand.
		    datdok = java.sql.Date.valueOf("1900-01-01");
		    oblast = "";
		    kategorija = "";
		    brojnal = "";
		    duguje = true;
		    grupamsg = "";
		    veza = "";
		    intdok = "";
		    potpisnik = "";
		    publickey = "";
		    datalen = 0;
		    // An empty array rather than null, so setBytes in insertData has a value to send.
		    signature = new byte[0];
		    kupac = "";
		    id_kupac = 0;
		    napomena = "";
		    id_napomena = 0;
		    vrednost = new NorverioDFP(0.0);
		    vrednost0 = new NorverioDFP(0.0);
		    vrednost1 = new NorverioDFP(0.0);
		    vrednost2 = new NorverioDFP(0.0);
		    vrednost3 = new NorverioDFP(0.0);
		    rabat0 = new NorverioDFP(0.0);
		    rabat1 = new NorverioDFP(0.0);
		    rabat2 = new NorverioDFP(0.0);
		    rabat3 = new NorverioDFP(0.0);
		    rabat = new NorverioDFP(0.0);
		    iznosbp0 = new NorverioDFP(0.0);
		    iznosbp1 = new NorverioDFP(0.0);
		    iznosbp2 = new NorverioDFP(0.0);
		    iznosbp3 = new NorverioDFP(0.0);
		    iznosbp = new NorverioDFP(0.0);
		    porez1 = new NorverioDFP(0.0);
		    porez2 = new NorverioDFP(0.0);
		    porez3 = new NorverioDFP(0.0);
		    porez = new NorverioDFP(0.0);
		    iznos0 = new NorverioDFP(0.0);
		    iznos1 = new NorverioDFP(0.0);
		    iznos2 = new NorverioDFP(0.0);
		    iznos3 = new NorverioDFP(0.0);
		    iznos = new NorverioDFP(0.0);
		    potpisnik_kp = "";
		    sema_knjizenja = "";
		    vazeci = true;
		    slike = "";
		    zvuk = "";
		    video = "";
		    // Starts as the operating-system user name; the outer constructor then tries to
		    // replace it with the logged-in user of the current group.
		    username = USER_NAME;
		    ts = new Timestamp(0);
		    host = "";
		    aktivan = true;
		    propratni_tekst = "";
		    broj_racuna = "";
		    tipoz="";
		    knjizenje_izvrseno_u_narednoj_godini = "";
		    mesto_izdavanja = "";
		}
	}

	/**
	 * This single holder is reused. rsToData overwrites only the columns present in the result
	 * set, so any field the query does not return keeps its earlier value or its default.
	 */
	public FkpData data;
	private Connection conn;
	/**
	 * Identity of the result set whose metadata is cached in colName and colType; rsToData
	 * compares it with == to decide whether to re-read the labels.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Column labels and java.sql.Types codes of the cached result set, both indexed from 0 where
	 * JDBC counts from 1.
	 */
	public String[] colName = null;
	public int[] colType = null;
	
	/**
	 * Read once when the class loads, so a later change to the system property has no effect here.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	public static final String DOBAVLJAC = "Dobavljač";
	
	Class dataClass;
	
	/**
	 * Only stores the connection and the schema; no database work happens until a lookup or
	 * insertData is called.
	 */
	public Fkp_finansijsko_knjizno_pismoTable(Connection conn, String sema) {
		data = new FkpData();
		this.conn = conn;
		this.sema = sema;
		dataClass = FkpData.class;

		// uzmi korisnicko ime ulogovanog korisnika
		try {
			// Any Throwable is swallowed, whether the main field is missing, of another type, or
			// its getter fails. In that case username keeps the default from FkpData.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable th) {
		}
	}
	
	/**
	 * Copies the current row of rs into data. The caller must already have positioned the cursor,
	 * for example with next().
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is re-read only when nothing is cached or a different ResultSet object arrives.
		// Calling this once per row of the same result set therefore reads the labels only once.
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					// getColumnLabel returns the alias from the SELECT where there is one, so a
					// column renamed with AS is matched by its alias.
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch(SQLException ex) {
				colName = null;
				colType = null;
			}
		}

		try {
			int cols = colName.length;
			// Labels are matched exactly and with case. A label that matches no branch is skipped,
			// and if two columns share a label the later one wins.
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("brojdok")) {
					data.brojdok = rs.getString(i);
				} else if (cn.equals("datdok")) {
					data.datdok = rs.getDate(i);
				} else if (cn.equals("oblast")) {
					data.oblast = rs.getString(i);
				} else if (cn.equals("kategorija")) {
					data.kategorija = rs.getString(i);
				} else if (cn.equals("brojnal")) {
					data.brojnal = rs.getString(i);
				} else if (cn.equals("duguje")) {
					// getBoolean returns false for SQL NULL, so a NULL duguje is read as false,
					// while the FkpData default is true.
					data.duguje = rs.getBoolean(i);
				} else if (cn.equals("grupamsg")) {
					data.grupamsg = rs.getString(i);
				} else if (cn.equals("veza")) {
					data.veza = rs.getString(i);
				} else if (cn.equals("intdok")) {
					data.intdok = rs.getString(i);
				} else if (cn.equals("potpisnik")) {
					data.potpisnik = rs.getString(i);
				} else if (cn.equals("publickey")) {
					data.publickey = rs.getString(i);
				} else if (cn.equals("datalen")) {
					data.datalen = rs.getInt(i);
				} else if (cn.equals("signature")) {
					// getBytes, getString and getDate return null for SQL NULL, which replaces the
					// non-null defaults; toString then throws on signature, while a null datdok
					// or ts prints as null.
					data.signature = rs.getBytes(i);
				} else if (cn.equals("kupac")) {
					data.kupac = rs.getString(i);
				} else if (cn.equals("id_kupac")) {
					// getLong and getInt return 0 for SQL NULL, so a NULL id column gives 0.
					data.id_kupac = rs.getLong(i);
				} else if (cn.equals("napomena")) {
					data.napomena = rs.getString(i);
				} else if (cn.equals("id_napomena")) {
					data.id_napomena = rs.getLong(i);
				} else if (cn.equals("vrednost")) {
					// A NULL numeric column passes a null BigDecimal into NorverioDFP.
					data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("vrednost0")) {
					data.vrednost0 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("vrednost1")) {
					data.vrednost1 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("vrednost2")) {
					data.vrednost2 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("vrednost3")) {
					data.vrednost3 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rabat0")) {
					data.rabat0 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rabat1")) {
					data.rabat1 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rabat2")) {
					data.rabat2 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rabat3")) {
					data.rabat3 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("rabat")) {
					data.rabat = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznosbp0")) {
					data.iznosbp0 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznosbp1")) {
					data.iznosbp1 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznosbp2")) {
					data.iznosbp2 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznosbp3")) {
					data.iznosbp3 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznosbp")) {
					data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez1")) {
					data.porez1 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez2")) {
					data.porez2 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez3")) {
					data.porez3 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("porez")) {
					data.porez = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznos0")) {
					data.iznos0 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznos1")) {
					data.iznos1 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznos2")) {
					data.iznos2 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznos3")) {
					data.iznos3 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("iznos")) {
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("potpisnik_kp")) {
					data.potpisnik_kp = rs.getString(i);
				} else if (cn.equals("sema_knjizenja")) {
					data.sema_knjizenja = rs.getString(i);
				} else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				} else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				} else if (cn.equals("video")) {
					data.video = rs.getString(i);
				} else if (cn.equals("username")) {
					// This overwrites the user name set by the constructor or by setUsername. A
					// later insertData of the same object sends the stored value.
					data.username = rs.getString(i);
				} else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					data.host = rs.getString(i);
				} else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
				} else if (cn.equals("propratni_tekst")) {
					data.propratni_tekst = rs.getString(i);
				} else if (cn.equals("broj_racuna")) {
					data.broj_racuna = rs.getString(i);
				} else if (cn.equals("tipoz")) {
					data.tipoz = rs.getString(i);
				} else if (cn.equals("knjizenje_izvrseno_u_narednoj_godini")) {
					data.knjizenje_izvrseno_u_narednoj_godini = rs.getString(i);
				} else if (cn.equals("mesto_izdavanja")) {
					data.mesto_izdavanja = rs.getString(i);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Inserts data through a stored function and returns the new id. data.id is left unchanged, so
	 * the caller must store the returned value if it needs it.
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// The function is called in the fixed norverio schema. The target schema is not part
			// of the SQL text; it is passed as the first input parameter. Placeholder 1 is the
			// return value and placeholders 2 to 58 are the 57 inputs, so the order below must
			// match the function's signature.
			insProc = conn.prepareCall(
					"{? = call norverio.fkp_finansijsko_knjizno_pismo_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			// sema comes from the constructor, not from data.sema_knjizenja, which is sent
			// separately as parameter 45.
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setDate(4, data.datdok);
			insProc.setString(5, data.oblast);
			insProc.setString(6, data.kategorija);
			insProc.setString(7, data.brojnal);
			insProc.setBoolean(8, data.duguje);
			insProc.setString(9, data.grupamsg);
			insProc.setString(10, data.veza);
			insProc.setString(11, data.intdok);
			insProc.setString(12, data.potpisnik);
			insProc.setString(13, data.publickey);
			insProc.setInt(14, data.datalen);
			insProc.setBytes(15, data.signature);
			insProc.setString(16, data.kupac);
			insProc.setLong(17, data.id_kupac);
			insProc.setString(18, data.napomena);
			insProc.setLong(19, data.id_napomena);
			// Positions 20 to 43 carry the 24 amount fields in the order FkpData declares them.
			// Each value goes through BigDecimalValue to become a NUMERIC parameter.
			insProc.setBigDecimal(20, data.vrednost.BigDecimalValue());
			insProc.setBigDecimal(21, data.vrednost0.BigDecimalValue());
			insProc.setBigDecimal(22, data.vrednost1.BigDecimalValue());
			insProc.setBigDecimal(23, data.vrednost2.BigDecimalValue());
			insProc.setBigDecimal(24, data.vrednost3.BigDecimalValue());
			insProc.setBigDecimal(25, data.rabat0.BigDecimalValue());
			insProc.setBigDecimal(26, data.rabat1.BigDecimalValue());
			insProc.setBigDecimal(27, data.rabat2.BigDecimalValue());
			insProc.setBigDecimal(28, data.rabat3.BigDecimalValue());
			insProc.setBigDecimal(29, data.rabat.BigDecimalValue());
			insProc.setBigDecimal(30, data.iznosbp0.BigDecimalValue());
			insProc.setBigDecimal(31, data.iznosbp1.BigDecimalValue());
			insProc.setBigDecimal(32, data.iznosbp2.BigDecimalValue());
			insProc.setBigDecimal(33, data.iznosbp3.BigDecimalValue());
			insProc.setBigDecimal(34, data.iznosbp.BigDecimalValue());
			insProc.setBigDecimal(35, data.porez1.BigDecimalValue());
			insProc.setBigDecimal(36, data.porez2.BigDecimalValue());
			insProc.setBigDecimal(37, data.porez3.BigDecimalValue());
			insProc.setBigDecimal(38, data.porez.BigDecimalValue());
			insProc.setBigDecimal(39, data.iznos0.BigDecimalValue());
			insProc.setBigDecimal(40, data.iznos1.BigDecimalValue());
			insProc.setBigDecimal(41, data.iznos2.BigDecimalValue());
			insProc.setBigDecimal(42, data.iznos3.BigDecimalValue());
			insProc.setBigDecimal(43, data.iznos.BigDecimalValue());
			insProc.setString(44, data.potpisnik_kp);
			insProc.setString(45, data.sema_knjizenja);
			insProc.setBoolean(46, data.vazeci);
			insProc.setString(47, data.slike);
			insProc.setString(48, data.zvuk);
			insProc.setString(49, data.video);
			insProc.setString(50, data.username);
			// Parameter 51 always receives 0 rather than a field of data. data.ts is never sent,
			// and data.id is not sent either.
			insProc.setLong(51, 0);
			insProc.setString(52, data.host);
			insProc.setBoolean(53, data.aktivan);
			insProc.setString(54, data.propratni_tekst);
			insProc.setString(55, data.broj_racuna);
			insProc.setString(56, data.tipoz);
			insProc.setString(57, data.knjizenje_izvrseno_u_narednoj_godini);
			insProc.setString(58, data.mesto_izdavanja);
			insProc.execute();
			// The out parameter can be read only after execute. It becomes the method's return
			// value.
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null){
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}
	
	@Override
	public String toString() {
		if(colName == null){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			// A label with no matching branch keeps this empty value and prints as "label= ".
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("brojdok")) {
				v = data.brojdok;
			} else if (cn.equals("datdok")) {
				v = String.valueOf(data.datdok);
			} else if (cn.equals("oblast")) {
				v = data.oblast;
			} else if (cn.equals("kategorija")) {
				v = data.kategorija;
			} else if (cn.equals("brojnal")) {
				v = data.brojnal;
			} else if (cn.equals("duguje")) {
				v = String.valueOf(data.duguje);
			} else if (cn.equals("grupamsg")) {
				v = data.grupamsg;
			} else if (cn.equals("veza")) {
				v = data.veza;
			} else if (cn.equals("intdok")) {
				v = data.intdok;
			} else if (cn.equals("potpisnik")) {
				v = data.potpisnik;
			} else if (cn.equals("publickey")) {
				v = data.publickey;
			} else if (cn.equals("datalen")) {
				v = String.valueOf(data.datalen);
			} else if (cn.equals("signature")) {
				v = String.valueOf(data.signature);
			} else if (cn.equals("kupac")) {
				v = data.kupac;
			} else if (cn.equals("id_kupac")) {
				v = String.valueOf(data.id_kupac);
			} else if (cn.equals("napomena")) {
				v = data.napomena;
			} else if (cn.equals("id_napomena")) {
				v = String.valueOf(data.id_napomena);
			} else if (cn.equals("vrednost")) {
				v = data.vrednost.toString();
			} else if (cn.equals("vrednost0")) {
				v = data.vrednost0.toString();
			} else if (cn.equals("vrednost1")) {
				v = data.vrednost1.toString();
			} else if (cn.equals("vrednost2")) {
				v = data.vrednost2.toString();
			} else if (cn.equals("vrednost3")) {
				v = data.vrednost3.toString();
			} else if (cn.equals("rabat0")) {
				v = data.rabat0.toString();
			} else if (cn.equals("rabat1")) {
				v = data.rabat1.toString();
			} else if (cn.equals("rabat2")) {
				v = data.rabat2.toString();
			} else if (cn.equals("rabat3")) {
				v = data.rabat3.toString();
			} else if (cn.equals("rabat")) {
				v = data.rabat.toString();
			} else if (cn.equals("iznosbp0")) {
				v = data.iznosbp0.toString();
			} else if (cn.equals("iznosbp1")) {
				v = data.iznosbp1.toString();
			} else if (cn.equals("iznosbp2")) {
				v = data.iznosbp2.toString();
			} else if (cn.equals("iznosbp3")) {
				v = data.iznosbp3.toString();
			} else if (cn.equals("iznosbp")) {
				v = data.iznosbp.toString();
			} else if (cn.equals("porez1")) {
				v = data.porez1.toString();
			} else if (cn.equals("porez2")) {
				v = data.porez2.toString();
			} else if (cn.equals("porez3")) {
				v = data.porez3.toString();
			} else if (cn.equals("porez")) {
				v = data.porez.toString();
			} else if (cn.equals("iznos0")) {
				v = data.iznos0.toString();
			} else if (cn.equals("iznos1")) {
				v = data.iznos1.toString();
			} else if (cn.equals("iznos2")) {
				v = data.iznos2.toString();
			} else if (cn.equals("iznos3")) {
				v = data.iznos3.toString();
			} else if (cn.equals("iznos")) {
				v = data.iznos.toString();
			} else if (cn.equals("potpisnik_kp")) {
				v = data.potpisnik_kp;
			} else if (cn.equals("sema_knjizenja")) {
				v = data.sema_knjizenja;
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
			} else if (cn.equals("propratni_tekst")) {
				v = data.propratni_tekst;
			} else if (cn.equals("broj_racuna")) {
				v = data.broj_racuna;
			} else if (cn.equals("tipoz")) {
				v = data.tipoz;
			} else if (cn.equals("knjizenje_izvrseno_u_narednoj_godini")) {
				v = data.knjizenje_izvrseno_u_narednoj_godini;
			} else if (cn.equals("mesto_izdavanja")) {
				v = data.mesto_izdavanja;
			}
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	/**
	 * Loads into data the first active, valid row whose brojdok equals broj, taken from the schema
	 * given to the constructor. If several rows match, only the first is used. If none matches, an
	 * Exception naming broj is thrown and data is left as it was.
	 */
	public void getFKPForBrojDok(String broj) throws Exception {
		// The schema name is placed into the SQL text by String.format, so it must be a plain
		// identifier. Only broj is bound as a parameter.
		String sqlQuery = String.format("SELECT * FROM %s.fkp_finansijsko_knjizno_pismo WHERE aktivan and vazeci and brojdok=?", sema);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { broj });
		if (rset.next()) {
			rsToData(rset);
			if (rset != null) {
				try {
					// Errors while closing the result set are ignored, because data has already
					// been filled.
					AL.closeResultSet(rset);
				} catch (Exception ex) {
				}
			}
		} else {
			throw new Exception("Nije pronadjeno finansijsko knjižno pismo: " + broj);
		}
	}

	/**
	 * Same lookup as the overload above, but the schema parameter overrides the field for this
	 * query only. The connection is still the one given to the constructor.
	 */
	public void getFKPForBrojDok(String broj, String sema) throws Exception {
		String sqlQuery = String.format("SELECT * FROM %s.fkp_finansijsko_knjizno_pismo WHERE aktivan and vazeci and brojdok=?", sema);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { broj });
		if (rset.next()) {
			rsToData(rset);
			if (rset != null) {
				try {
					AL.closeResultSet(rset);
				} catch (Exception ex) {
				}
			}
		} else {
			throw new Exception("Nije pronadjeno finansijsko knjižno pismo: " + broj);
		}
	}
	
	/**
	 * Same pattern, but the match is on broj_racuna rather than brojdok, so the letter is found by
	 * the number of the linked invoice.
	 */
	public void getFKPForBrojDIR(String broj) throws Exception {
		String sqlQuery = String.format("SELECT * FROM %s.fkp_finansijsko_knjizno_pismo WHERE aktivan and vazeci and broj_racuna=?", sema);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { broj });
		if (rset.next()) {
			rsToData(rset);
			if (rset != null) {
				try {
					AL.closeResultSet(rset);
				} catch (Exception ex) {
				}
			}
		} else {
			throw new Exception("Nije pronadjeno finansijsko knjižno pismo: " + broj);
		}
	}
	
	/**
	 * Returns true only when all three hold: broj_racuna contains "-DIR-", datdok falls after a
	 * fixed cutoff, and the linked DIR invoice has at least one stavka whose iznos_popust differs
	 * from NorverioDFP.NULA. For example, stavke with discounts 0 and 3 give true at the second
	 * one. Any exception, such as an invoice that cannot be found, makes the method return false.
	 */
	public boolean isFKPzaCenovnik(NorverioTaskData td) {
		boolean jeCenovnik = false;
		try {
			String brojDir = this.data.broj_racuna;
			NorverioDate datum = new NorverioDate("2010-09-28", true);
			if (brojDir.contains("-DIR-") && data.datdok.after(datum.getDate())) {
				// The invoice table uses the connection and schema taken from td, not this
				// object's conn and sema.
				Dir_racuni_domacih_kupacaTable dir = new Dir_racuni_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
				dir.getRacunForBrojDok(brojDir);
				ArrayList<Dir_racuni_domacih_kupaca_stavkaTable> listaStavki = dir.getStavkeForDIR(td);
				for (Dir_racuni_domacih_kupaca_stavkaTable stavka : listaStavki) {
					// The loop stops at the first stavka with a non-zero discount. Stavke after it
					// are not read.
					if (stavka.data.iznos_popust.unequalDFP(NorverioDFP.NULA)) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return jeCenovnik;
	}
	
	/**
	 * Returns one new stavka object per matching row, ordered by rb, or an empty list when nothing
	 * matches. Each object gets its own rsToData call, so rows do not share one data holder.
	 */
	public ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable> getStavkeForFKP(NorverioTaskData td) throws Exception {
		ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable> listaStavki = new ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable>();
		
		// ilike is PostgreSQL's case-insensitive pattern match, so "a1" also matches "A1". A % or
		// _ inside brojdok acts as a wildcard.
		String sqlSelect = String.format("select * from %s.%s where aktivan and vazeci and brojdok ilike ? order by rb ", td.getSchema(NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA), 
				NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA.getValue());
		ResultSet rSet = null;
		try {
			rSet = AL.executePreparedQuery(td.getConn(), sqlSelect, new Object[] { this.data.brojdok });
			while (rSet.next()) {
				Fkp_finansijsko_knjizno_pismo_stavkaTable fkpStavka = new Fkp_finansijsko_knjizno_pismo_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA));
				fkpStavka.rsToData(rSet);
				listaStavki.add(fkpStavka);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rSet != null){
				// Closing in finally releases the result set whether the loop completes or a row
				// fails to map.
				rSet.close();
			}
		}
		
		return listaStavki;
	}
	
	/**
	 * Same as the overload above, but the connection and the stavka schema are given directly
	 * rather than taken from td.
	 */
	public ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable> getStavkeForFKP(Connection conn, String schemaStavka) throws Exception {
		ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable> listaStavki = new ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable>();
		
		String sqlSelect = String.format("select * from %s.%s where aktivan and vazeci and brojdok ilike ? order by rb", 
				schemaStavka, NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA.getValue());
		ResultSet rSet = null;
		try {
			rSet = AL.executePreparedQuery(conn, sqlSelect, new Object[] { this.data.brojdok });
			while (rSet.next()) {
				Fkp_finansijsko_knjizno_pismo_stavkaTable fkpStavka = new Fkp_finansijsko_knjizno_pismo_stavkaTable(conn, schemaStavka);
				fkpStavka.rsToData(rSet);
				listaStavki.add(fkpStavka);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rSet != null){
				rSet.close();
			}
		}
		return listaStavki;
	}
	
	/**
	 * Unlike the two methods above, this compares brojdok with = (exact and case-sensitive) and
	 * also requires oblast to equal the enum's stored value. vrstaTransakcije must not be null,
	 * because getValue is called on it.
	 */
	public ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable> getStavkeForFKPvrstaTransakcije(Connection conn, String schemaStavka, FkpVrstaTransakcijeEnum vrstaTransakcije) throws Exception {
		ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable> listaStavki = new ArrayList<Fkp_finansijsko_knjizno_pismo_stavkaTable>();
		
		String sqlSelect = String.format("select * from %s.%s where aktivan and vazeci and brojdok = ? and oblast = ? order by rb ", 
				schemaStavka, NorverioTabele.SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA.getValue());
		// For PRAZNO, the value is "", so only stavke with an empty oblast match, not those with a
		// NULL oblast.
		String oblast = vrstaTransakcije.getValue();
		ResultSet rSet = null;
		try {
			rSet = AL.executePreparedQuery(conn, sqlSelect, new Object[] { this.data.brojdok, oblast });
			while (rSet.next()) {
				Fkp_finansijsko_knjizno_pismo_stavkaTable fkpStavka = new Fkp_finansijsko_knjizno_pismo_stavkaTable(conn, schemaStavka);
				fkpStavka.rsToData(rSet);
				listaStavki.add(fkpStavka);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rSet != null){
				rSet.close();
			}
		}
		return listaStavki;
	}

	/**
	 * Two-way mapping between display text and constants. getEnum goes from text to constant,
	 * getEnumForInterface from a constant's name to its text. Both match exactly and with case,
	 * and return null for null or unknown input.
	 */
	public enum FkpOdobrenjeZaduzenjeEnum {
		ODOBRENJE("FKP odobrenje"),
		ZADUZENJE("FKP zaduženje");

		final String val;

		FkpOdobrenjeZaduzenjeEnum(String val) {
			this.val = val;
		}

		public String getValue(){
			return this.val;
		}

		public static FkpOdobrenjeZaduzenjeEnum getEnum(String ime){
			if (ime == null){
				return null;
			}
			else if (ime.equals("FKP odobrenje")){
				return FkpOdobrenjeZaduzenjeEnum.ODOBRENJE;
			}
			else if (ime.equals("FKP zaduženje")){
				return FkpOdobrenjeZaduzenjeEnum.ZADUZENJE;
			}
			else {
				return null;
			}
		}

		public static String getEnumForInterface(String ime){
			if (ime == null){
				return null;
			}
			else if (ime.equals("ODOBRENJE")){
				// For example, getEnumForInterface("ODOBRENJE") gives "FKP odobrenje", and getEnum
				// of that text gives ODOBRENJE back.
				return "FKP odobrenje";
			}
			else if (ime.equals("ZADUZENJE")){
				return "FKP zaduženje";
			}
			else {
				return null;
			}

		}
	}
	
	/**
	 * The stored value equals the constant's name for every constant except PRAZNO, whose value is
	 * the empty string.
	 */
	public enum FkpVrstaTransakcijeEnum {
		ROBA("ROBA"),
		GOTOV_PROIZVOD("GOTOV_PROIZVOD"),
		USLUGA("USLUGA"),
		OSTALO("OSTALO"),
		PRAZNO("");
		
		final String val;

		FkpVrstaTransakcijeEnum(String val) {
			this.val = val;
		}
		
		public String getValue(){
			return val;
		}
		
		public static FkpVrstaTransakcijeEnum getEnum(String ime){
			if (ime == null){
				return null;
			}
			else if (ime.equals("ROBA")){
				return FkpVrstaTransakcijeEnum.ROBA;
			}
			else if (ime.equals("GOTOV_PROIZVOD")){
				return FkpVrstaTransakcijeEnum.GOTOV_PROIZVOD;
			}
			else if (ime.equals("USLUGA")){
				return FkpVrstaTransakcijeEnum.USLUGA;
			}
			else if (ime.equals("OSTALO")){
				return FkpVrstaTransakcijeEnum.OSTALO;
			}
			else if (ime.equals("")){
				return FkpVrstaTransakcijeEnum.PRAZNO;
			}
			else {
				return null;
			}
		}
		
		/**
		 * getOpis returns "" for both OSTALO and PRAZNO, so the description alone cannot tell
		 * those two apart.
		 */
		public String getOpis(){
			switch (this){
				case GOTOV_PROIZVOD:
					return "Gotov proizvod";
				case OSTALO:
					return "";
				case ROBA:
					return "Roba";
				case USLUGA:
					return "Usluga";
				default:
					return "";
			}
		}
	}

	/**
	 * Fixed answers to the NorverioTable interface. The length is -1, and of the three type flags
	 * below only isAlphaNumeric returns true.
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
	
	/**
	 * Returns the absolute value of one amount kind. With a null vtEnum it reads a header field.
	 * Otherwise it sums the matching stavke of that transaction type, which are queried on every
	 * call.
	 */
	public NorverioDFP getVrednostKolone(VrstaVrednostiEnum vrednost, FkpVrstaTransakcijeEnum vtEnum) throws Exception {
		if (vtEnum == null) {// obicno knjizenje, ne po vrsti transakcije
			if (vrednost.equals(VrstaVrednostiEnum.IZNOS)) {
				// Signs are dropped with abs, so a header iznos of -120 returns 120 and the caller
				// must decide the booking direction itself.
				return this.data.iznos.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA)) {
				return this.data.iznosbp.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_0)) {
				return this.data.iznosbp0.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_5)) {
				// The 5, 8 and 18 rates map to the fields with suffix 1, 2 and 3. There is no tax
				// field for the 0 rate.
				return this.data.iznosbp1.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8)) {
				return this.data.iznosbp2.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18)) {
				return this.data.iznosbp3.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.OSNOVICA)) {
				return this.data.iznosbp.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_18)) {
				return this.data.porez3.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_8)) {
				return this.data.porez2.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_5)) {
				return this.data.porez1.abs();
			} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_UKUPAN)) {
				return this.data.porez.abs();
			} else{
				// Kinds with no branch return the shared NorverioDFP.NULA object itself.
				return NorverioDFP.NULA;
			}
		} else { // knjizenje po vrsti transakcije
			// The sum starts at zero. Each add result is assigned back to suma, so the running
			// total builds up across stavke.
			NorverioDFP suma = new NorverioDFP(NorverioDFP.NULA);
			// The stavke are queried with this object's conn and sema, so the stavka table is
			// looked up in the header's schema.
			for(Fkp_finansijsko_knjizno_pismo_stavkaTable stavka: getStavkeForFKPvrstaTransakcije(conn, sema, vtEnum)){
				if (vrednost.equals(VrstaVrednostiEnum.IZNOS)) {
					suma = suma.add(stavka.data.iznos.abs());
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA)) {
					suma = suma.add(stavka.data.osnovica.abs());
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_0)) {
					// For kinds tied to one rate, only stavke whose porstopa equals that rate's
					// code are counted. porstopa must not be null. For example, osnovica -100 at
					// rate 18 and 50 at rate 8 give 100 for IZNOS_BEZ_POREZA_18 and 150 for
					// IZNOS_BEZ_POREZA.
					if (stavka.data.porstopa.equals(PORESKA_STOPA_0.getValue())){
						suma = suma.add(stavka.data.osnovica.abs());
					}
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_5)) {
					if (stavka.data.porstopa.equals(PORESKA_STOPA_5.getValue())){
						suma = suma.add(stavka.data.osnovica.abs());
					}
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8)) {
					if (stavka.data.porstopa.equals(PORESKA_STOPA_8.getValue())){
						suma = suma.add(stavka.data.osnovica.abs());
					}
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18)) {
					if (stavka.data.porstopa.equals(PORESKA_STOPA_18.getValue())){
						suma = suma.add(stavka.data.osnovica.abs());
					}
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.OSNOVICA)) {
					// On stavke, OSNOVICA sums osnovica like IZNOS_BEZ_POREZA, matching the header
					// mapping above.
					suma = suma.add(stavka.data.osnovica.abs());
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_18)) {
					if (stavka.data.porstopa.equals(PORESKA_STOPA_18.getValue())){
						suma = suma.add(stavka.data.iznospdv.abs());
					}
					continue;
				} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_8)) {
					if (stavka.data.porstopa.equals(PORESKA_STOPA_8.getValue())){
						suma = suma.add(stavka.data.iznospdv.abs());
					}
					continue; 
				} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_5)) {
					if (stavka.data.porstopa.equals(PORESKA_STOPA_5.getValue())){
						suma = suma.add(stavka.data.iznospdv.abs());
					}
					continue; 
				} else if (vrednost.equals(VrstaVrednostiEnum.POREZ_UKUPAN)) {
					// iznospdv is added for every stavka whatever its rate. A kind with no branch
					// falls through every test, so zero is returned.
					suma = suma.add(stavka.data.iznospdv.abs());
				}
			}
			return suma;
		}
	}
}
