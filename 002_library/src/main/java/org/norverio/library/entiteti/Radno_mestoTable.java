/*
 * Maps rows of the radno_mesto table in the given schema onto one mutable Row held in data, and
 * writes new rows through the stored function norverio.radno_mesto_insert. Reads go through
 * rsToData: it caches column labels and types from the ResultSet metadata, then copies every
 * recognized column into data. getRadnoMestoForID and findRadnoMestoRadnika run their queries and
 * feed the first row to rsToData. insertData sends whatever data currently holds, and toString
 * prints only the columns cached by the last rsToData call. One instance shares its connection,
 * schema, Row and column cache across all calls, so each read overwrites the previous one.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

//Tabela podataka Radno mesto
public class Radno_mestoTable implements NorverioTable {
	//-----------------------------------------------------------------------
	//Definicija sloga( Objekat nosilac  podataka)
	public class Row {
		public  long id				=0L;
		public  String sifra		="";
		public  String oj			="";
		public  long id_oj			=0L;
		public  String telefon		="";
		public  String radno_vreme			="";
		public  String zahtevana_sprema			="";
		public  String plata_ver_obracuna			="";
		public  boolean vazeci		=true;
		public  String slike		="";
		public  String zvuk			="";
		public  String video		="";
		/**
		 * Starts as the JVM user.name property; the constructor replaces it with the current
		 * group's user name when that lookup succeeds.
		 */
		public  String username		=USER_NAME;
		/**
		 * Defaults to epoch millisecond 0; insertData never sends this field and passes the
		 * constant 0 in its slot instead.
		 */
		public  java.sql.Timestamp ts		=new java.sql.Timestamp(0);
		public  String host			="";
		public  boolean aktivan		=true;
		public  java.lang.String sifra_radno_mesto			="";
		public  java.lang.String beneficirani_staz			="";
		public  NorverioDFP koeficijenat_slozenosti			=new NorverioDFP(0.0);
		public  long id_sifra_radno_mesto			=0L;
		/**
		 * The 1900-01-01 default keeps insertData from sending a null date for a fresh Row; a SQL
		 * NULL read by rsToData leaves null here.
		 */
		public  java.sql.Date datum_radnog_mesta			=Date.valueOf("1900-01-01");
		public  short broj_dana_uslovi			=0;
		public  short broj_dana_slozenost			=0;
		public  NorverioDFP br_bodova			=new NorverioDFP(0.0);        
	}
	//-----------------------------------------------------------------------
	//PROMENLJIVE
	public  Row data;
	//Konekcija na bazu
	private  Connection conn;
	//Poslednji intenalni rezultset (interna promenljiva)
	private  ResultSet rs=null;
	//Sema baze koju koristimo za rad 
	private  String sema;
	//Nazivi kolona iz tabele
	public  String[] colName=null;
	//Tipovi kolona iz tabele
	public  int[] colType=null;
	//Korisnicko ime
	public  final static String USER_NAME = System.getProperty("user.name");
	//Klasa sloga
	Class rowClass;

	// -----------------------------------------------------------------------
	//Konstruktor
	public Radno_mestoTable( Connection conn, String sema ) {
		// Row is created first because both rowClass and the username override below depend on it.
		this.data=new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass=data.getClass();
		try{
			// Any Throwable is swallowed: a null result fails on the next line with
			// NullPointerException, and a wrong type fails here with ClassCastException; either
			// way username keeps USER_NAME.
			NorverioGroupInfo agi = ((NorverioGroupInfo) AL.getMainField("tekucagrupa"));
			data.username=agi.getImeKorisnika();
		} catch(Throwable t ){}
	}
	//-----------------------------------------------------------------------
	//Konvertuja ResultSet u podatke (postavlja nosivac podataka Row) 
	@Override
	@SuppressWarnings("empty-statement")
	public void rsToData( ResultSet rs ) throws SQLException {
		// Metadata is read only on the first call or when a different ResultSet is passed, so
		// stepping through one ResultSet row by row reuses the cached arrays.
		if ( colName==null || this.rs != rs ) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[ cols ];
				colType = new int[ cols ];
				for ( int i=1; i<=cols; ++i ) {
					// The label, not the column name, is used, so a column renamed with AS maps
					// only if the alias equals a Row field name.
					colName[ i-1 ] = rsmd.getColumnLabel(i); 
					colType[ i-1 ] = rsmd.getColumnType(i);
				};
				this.rs = rs;
			} catch (SQLException ex) {
				// On metadata failure the cache is cleared, and the colName.length line below then
				// throws NullPointerException instead of an SQLException.
				colName = null;
				colType = null;
			};
		};
		try {
			int cols=colName.length;
			for ( int i=1; i<=cols; ++i ) {
				String cn=colName[i-1]; 
				// Labels are matched exactly and case-sensitively; unknown labels are skipped, and
				// fields whose column is absent keep the values from the previous row.
				if (cn.equals("id") ) { data.id=rs.getLong(i);} 
				else if (cn.equals("sifra") ) { data.sifra=rs.getString(i);} 
				else if (cn.equals("oj") ) { data.oj=rs.getString(i);} 
				else if (cn.equals("id_oj") ) { data.id_oj=rs.getLong(i);} 
				else if (cn.equals("telefon") ) { data.telefon=rs.getString(i);} 
				else if (cn.equals("radno_vreme") ) { data.radno_vreme=rs.getString(i);} 
				else if (cn.equals("zahtevana_sprema") ) { data.zahtevana_sprema=rs.getString(i);} 
				else if (cn.equals("plata_ver_obracuna") ) { data.plata_ver_obracuna=rs.getString(i);} 
				else if (cn.equals("vazeci") ) { data.vazeci=rs.getBoolean(i);} 
				else if (cn.equals("slike") ) { data.slike=rs.getString(i);} 
				else if (cn.equals("zvuk") ) { data.zvuk=rs.getString(i);} 
				else if (cn.equals("video") ) { data.video=rs.getString(i);} 
				else if (cn.equals("username") ) { data.username=rs.getString(i);} 
				else if (cn.equals("ts") ) { data.ts=rs.getTimestamp(i);} 
				else if (cn.equals("host") ) { data.host=rs.getString(i);} 
				else if (cn.equals("aktivan") ) { data.aktivan=rs.getBoolean(i);} 
				else if (cn.equals("sifra_radno_mesto") ) { data.sifra_radno_mesto=rs.getString(i);} 
				else if (cn.equals("beneficirani_staz") ) { data.beneficirani_staz=rs.getString(i);} 
				else if (cn.equals("koeficijenat_slozenosti") ) { data.koeficijenat_slozenosti=new NorverioDFP( rs.getBigDecimal(i) );} 
				else if (cn.equals("id_sifra_radno_mesto") ) { data.id_sifra_radno_mesto=rs.getLong(i);} 
				else if (cn.equals("datum_radnog_mesta") ) { data.datum_radnog_mesta=rs.getDate(i);} 
				else if (cn.equals("broj_dana_uslovi") ) { data.broj_dana_uslovi=rs.getShort(i);} 
				else if (cn.equals("broj_dana_slozenost") ) { data.broj_dana_slozenost=rs.getShort(i);} 
				else if (cn.equals("br_bodova") ) { data.br_bodova=new NorverioDFP( rs.getBigDecimal(i) );} 
			};
		} catch (SQLException ex) {
			// The exception is rethrown unchanged, so data may be left partly updated, holding the
			// columns copied before the failure.
			throw ex;
		}
	}
	//-----------------------------------------------------------------------
	//Ubacivanje podataka u bazu, vraca ID novog sloga 
	@Override
	public  long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id = 0;
		try {
			//Ubacivanje
			insProc = conn.prepareCall("{? = call norverio.radno_mesto_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
			insProc.setString( 2, sema );
			insProc.setString( 3, data.sifra );
			insProc.setString( 4, data.oj );
			insProc.setLong( 5, data.id_oj );
			insProc.setString( 6, data.telefon );
			insProc.setString( 7, data.radno_vreme );
			insProc.setString( 8, data.zahtevana_sprema );
			insProc.setString( 9, data.plata_ver_obracuna );
			insProc.setBoolean( 10, data.vazeci );
			insProc.setString( 11, data.slike );
			insProc.setString( 12, data.zvuk );
			insProc.setString( 13, data.video );
			insProc.setString( 14, data.username );
			// The ts slot always receives 0 rather than data.ts.
			insProc.setLong( 15, 0 );
			insProc.setString( 16, data.host );
			insProc.setBoolean( 17, data.aktivan );
			insProc.setString( 18, data.sifra_radno_mesto );
			insProc.setString( 19, data.beneficirani_staz );
			insProc.setBigDecimal( 20, data.koeficijenat_slozenosti.BigDecimalValue() );
			insProc.setLong( 21, data.id_sifra_radno_mesto );
			insProc.setDate( 22, data.datum_radnog_mesta );
			insProc.setShort( 23, data.broj_dana_uslovi );
			insProc.setShort( 24, data.broj_dana_slozenost );
			insProc.setBigDecimal( 25, data.br_bodova.BigDecimalValue() );
			insProc.execute();
			// The new id is only returned; data.id is not updated, so the caller must store it if
			// the Row is reused.
			id = insProc.getLong(1);
		} catch (SQLException ex) { 
			throw ex;
		} finally {
			// The finally block closes the statement after both success and failure.
			if ( insProc != null ) insProc.close();
			insProc=null;
		};
		return id;
	};
	//-----------------------------------------------------------------------
	//Debug informacije
	@Override
	public String toString() {
		// Returns an empty string until some rsToData call has cached column labels.
		if( colName ==null) return "";
		StringBuilder sb=new StringBuilder();
		for ( int i=0; i<colName.length; ++i ) {
			String cn=colName[i]; String v="";
			// Each cached label uses the same matching as rsToData; a label with no matching field
			// prints an empty value.
			if (cn.equals("id") ) { v=String.valueOf(data.id);} 
			else if (cn.equals("sifra") ) { v=data.sifra;} 
			else if (cn.equals("oj") ) { v=data.oj;} 
			else if (cn.equals("id_oj") ) { v=String.valueOf(data.id_oj);} 
			else if (cn.equals("telefon") ) { v=data.telefon;} 
			else if (cn.equals("radno_vreme") ) { v=data.radno_vreme;} 
			else if (cn.equals("zahtevana_sprema") ) { v=data.zahtevana_sprema;} 
			else if (cn.equals("plata_ver_obracuna") ) { v=data.plata_ver_obracuna;} 
			else if (cn.equals("vazeci") ) { v=String.valueOf(data.vazeci);} 
			else if (cn.equals("slike") ) { v=data.slike;} 
			else if (cn.equals("zvuk") ) { v=data.zvuk;} 
			else if (cn.equals("video") ) { v=data.video;} 
			else if (cn.equals("username") ) { v=data.username;} 
			else if (cn.equals("ts") ) { v=data.ts.toString();} 
			else if (cn.equals("host") ) { v=data.host;} 
			else if (cn.equals("aktivan") ) { v=String.valueOf(data.aktivan);} 
			else if (cn.equals("sifra_radno_mesto") ) { v=data.sifra_radno_mesto;} 
			else if (cn.equals("beneficirani_staz") ) { v=data.beneficirani_staz;} 
			else if (cn.equals("koeficijenat_slozenosti") ) { v=data.koeficijenat_slozenosti.toString();} 
			else if (cn.equals("id_sifra_radno_mesto") ) { v=String.valueOf(data.id_sifra_radno_mesto);} 
			else if (cn.equals("datum_radnog_mesta") ) { v=data.datum_radnog_mesta.toString();} 
			else if (cn.equals("broj_dana_uslovi") ) { v=String.valueOf(data.broj_dana_uslovi);} 
			else if (cn.equals("broj_dana_slozenost") ) { v=String.valueOf(data.broj_dana_slozenost);} 
			else if (cn.equals("br_bodova") ) { v=data.br_bodova.toString();} 
			// Produces space-separated pairs, for example "id=5 sifra=A1 ", with one newline after
			// the last pair.
			sb.append(cn).append("=").append(v).append(" ");
		};
		sb.append("\n");
		return sb.toString();
	}

	//------------------------------------------------------------------------
	/**
	 * Radno mesto za zadati id. nego sifra !!!
	 * @param id ID
	 * @throws SQLException 
	 */
	public void getRadnoMestoForID(long id) throws Exception {
		// The schema and id are formatted into the SQL text; id=42 gives "...radno_mesto WHERE
		// id=42".
		String sqlQuery=String.format( "SELECT * FROM  %s.radno_mesto WHERE id=%d", sema, id );
		ResultSet rset=AL.executeQuery(conn, sqlQuery);
		try {
			// Only the first matching row is copied; no row throws an SQLException with SQLState
			// "notfnd".
			if(rset.next() ) {
				rsToData(rset);
			} else 	{
				throw new SQLException("Nepostoji radno mesto za ID=" + id, "notfnd" );
			}
		} finally {
			// Runs even if rsToData throws; rsToData still keeps a reference to this closed
			// ResultSet as its cache key.
			AL.closeResultSet(rset);
		};
	}
	//------------------------------------------------------------------------
	/**
	 * Nadji tekuce Radno mesto za radnika zadatog sifrom
	 */
	public void findRadnoMestoRadnika(String jmbg) throws SQLException {
		// Selects active rows whose sifra equals the argument; the argument is bound, not
		// formatted into the text.
		String sqlOJ=String.format("SELECT * FROM %s.radno_mesto WHERE aktivan "+
				"AND sifra = ? ",sema);
		PreparedStatement ps=null;
		ResultSet rs1=null;
		try {
			ps = conn.prepareStatement(sqlOJ);
			ps.setString(1, jmbg);
			rs1 = ps.executeQuery();
			// With no matching row, data is left as it was, unlike getRadnoMestoForID, which
			// throws.
			if( rs1.next()) {
				this.rsToData(rs1);
			}
		}catch (SQLException e){
			throw e;
		}finally {
			// The result set is closed before the statement that produced it.
			AL.closeResultSet(rs1);
			if ( ps != null ) ps.close();
		}
	}
	//----------------------------------------------------------------------------------
	@Override
	public void setUsername(String username ) {
		data.username = username;
	}
	//---------------------------------------------------------------------------------------------------------------------------
	@Override
	public int getSifraLength() {
		// Reports a fixed length of 6; together with the three flags below only isAlphaNumeric
		// returns true.
		return 6;
	}
	//---------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isNumeric() {
		return false;
	}
	//------------------------------------------------------------------------
	@Override
	public boolean isAlpha() {
		return false;
	}
	//------------------------------------------------------------------------
	@Override
	public boolean isAlphaNumeric() {
		return true;
	}

}
