/*
 * Copies database rows into a reusable Row holder and inserts that holder through a stored
 * function that returns the new key. rsToData caches a result set's column labels and types, then
 * copies each recognised column into the matching field of data. toString walks the same cached
 * labels to print name=value pairs, so it prints nothing until rsToData has succeeded once.
 * insertData binds sema and then data's fields in a fixed order. The constructor tries to take the
 * user name from a group object held by AL, and otherwise keeps the system user.name property.
 */
package org.norverio.library.entiteti;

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
import org.norverio.library.NorverioTable;

public class Iir_inostrani_izlazni_racun_stavkaTable implements NorverioTable {

	/**
	 * One record of the table. Every field starts non-null: empty strings, zero numbers,
	 * 1900-01-01 dates, true booleans and an epoch timestamp.
	 */
	public class Row {

	/**
	 * Read by rsToData but never bound by insertData; the key the insert returns is handed back to
	 * the caller, not stored here.
	 */
	public long id=0;
	public String brojdok="";
	public Date datdok=Date.valueOf("1900-01-01");
	public String oblast="";
	public String kategorija="";
	public String brojnal="";
	public boolean duguje=true;
	public int rb=0;
	public boolean storno=true;
	public boolean rezervacijautoku=true;
	public String artikal="";
	public String tip_izbora_artikla="";
	public String izbornasifra="";
	public String narudzbenica="";
	public String kupac="";
	public String otpremnica="";
	public long id_artikal=0;
	public String jm="";
	public NorverioDFP cena=new NorverioDFP( 0.00 );
	public NorverioDFP iznos=new NorverioDFP( 0.00 );
	public String porstopa="";
	public NorverioDFP iznospdv=new NorverioDFP( 0.00 );
	public NorverioDFP kolicina=new NorverioDFP( 0.00 );
	public String sema_knjizenja="";
	public NorverioDFP vrednost=new NorverioDFP( 0.00 );
	public Date datvalute=Date.valueOf("1900-01-01");
	public boolean vazeci=true;
	public String slike="";
	public String zvuk="";
	public String video="";
	/**
	 * Starts as the JVM's user.name; the constructor replaces it when the group lookup succeeds.
	 */
	public String username=USER_NAME;
	/**
	 * insertData sends 0 in this column's slot, so a value set here is not written.
	 */
	public Timestamp ts=new java.sql.Timestamp( 0 );
	public String host="";
	public boolean aktivan=true;

	}

	/**
	 * The single current record. rsToData overwrites it in place and insertData reads it, so
	 * callers fill its fields before inserting.
	 */
	public Row data;

	private Connection conn;
	/**
	 * Identifies the result set whose metadata is cached in colName and colType; passing a
	 * different one forces the metadata to be read again.
	 */
	private ResultSet rs=null;
/**
 * Sent as the first input (position 2) of every insert call.
 */
private String sema;

	/**
	 * Parallel arrays where index i-1 holds JDBC column i.
	 */
	public String colName[] = null;
	public int    colType[] = null;

	public static final String USER_NAME=System.getProperty("user.name");
	Class rowClass;

	public Iir_inostrani_izlazni_racun_stavkaTable( Connection conn , String sema) {
		data=new Row();
		this.conn=conn;
        this.sema=sema;
		rowClass = Row.class;
		try {
			// Any failure here (no such field, wrong type, null) is swallowed by catching
			// Throwable, so construction never fails on it.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField( "tekucagrupa" );
			data.username = agi.getImeKorisnika();
		}
		catch ( Throwable th ) {/* ignore */}
	}

    public void rsToData(ResultSet rs) throws SQLException {
		// Compared by reference. Calling rsToData for each of 100 rows of one result set reads the
		// metadata only on the first call.
		if (
			colName == null ||
			this.rs != rs
		) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[ cols ];
				colType = new int[ cols ];
				for ( int i = 1; i <= cols; i++ ) {
					colName[ i - 1 ] = rsmd.getColumnLabel( i );
					colType[ i - 1 ] = rsmd.getColumnType( i );
				}
				this.rs = rs;
			}
			catch ( SQLException ex ) {
				// Resetting to null makes toString return "" and makes the next call retry the
				// metadata.
				colName = null;
				colType = null;
			}
		}

		try {
			int cols = colName.length;
			// Columns are matched by label, so SQL aliases count. Labels not listed below are
			// skipped. A field whose column the query lacks keeps its earlier value, either from a
			// previous row or from the Row default.
			for ( int i = 1; i <= cols; i++ ) {
				String cn = colName[ i - 1 ];
				if ( cn.equals( "id" ) ) {
					data.id = rs.getLong( i );
				}
				else if ( cn.equals( "brojdok" ) ) {
					data.brojdok = rs.getString( i );
				}
				else if ( cn.equals( "datdok" ) ) {
					// getDate and getString return null for SQL NULL, replacing the non-null
					// default; toString then prints null for datdok, datvalute or ts.
					data.datdok = rs.getDate( i );
				}
				else if ( cn.equals( "oblast" ) ) {
					data.oblast = rs.getString( i );
				}
				else if ( cn.equals( "kategorija" ) ) {
					data.kategorija = rs.getString( i );
				}
				else if ( cn.equals( "brojnal" ) ) {
					data.brojnal = rs.getString( i );
				}
				else if ( cn.equals( "duguje" ) ) {
					// getBoolean, getInt and getLong return false or 0 for SQL NULL, so primitive
					// fields never see null.
					data.duguje = rs.getBoolean( i );
				}
				else if ( cn.equals( "rb" ) ) {
					data.rb = rs.getInt( i );
				}
				else if ( cn.equals( "storno" ) ) {
					data.storno = rs.getBoolean( i );
				}
				else if ( cn.equals( "rezervacijautoku" ) ) {
					data.rezervacijautoku = rs.getBoolean( i );
				}
				else if ( cn.equals( "artikal" ) ) {
					data.artikal = rs.getString( i );
				}
				else if ( cn.equals( "tip_izbora_artikla" ) ) {
					data.tip_izbora_artikla = rs.getString( i );
				}
				else if ( cn.equals( "izbornasifra" ) ) {
					data.izbornasifra = rs.getString( i );
				}
				else if ( cn.equals( "narudzbenica" ) ) {
					data.narudzbenica = rs.getString( i );
				}
				else if ( cn.equals( "kupac" ) ) {
					data.kupac = rs.getString( i );
				}
				else if ( cn.equals( "otpremnica" ) ) {
					data.otpremnica = rs.getString( i );
				}
				else if ( cn.equals( "id_artikal" ) ) {
					data.id_artikal = rs.getLong( i );
				}
				else if ( cn.equals( "jm" ) ) {
					data.jm = rs.getString( i );
				}
				else if ( cn.equals( "cena" ) ) {
					// Numeric columns go through getBigDecimal, so a SQL NULL hands null to the
					// NorverioDFP constructor.
					data.cena = new NorverioDFP( rs.getBigDecimal( i ) );
				}
				else if ( cn.equals( "iznos" ) ) {
					data.iznos = new NorverioDFP( rs.getBigDecimal( i ) );
				}
				else if ( cn.equals( "porstopa" ) ) {
					data.porstopa = rs.getString( i );
				}
				else if ( cn.equals( "iznospdv" ) ) {
					data.iznospdv = new NorverioDFP( rs.getBigDecimal( i ) );
				}
				else if ( cn.equals( "kolicina" ) ) {
					data.kolicina = new NorverioDFP( rs.getBigDecimal( i ) );
				}
				else if ( cn.equals( "sema_knjizenja" ) ) {
					data.sema_knjizenja = rs.getString( i );
				}
				else if ( cn.equals( "vrednost" ) ) {
					data.vrednost = new NorverioDFP( rs.getBigDecimal( i ) );
				}
				else if ( cn.equals( "datvalute" ) ) {
					data.datvalute = rs.getDate( i );
				}
				else if ( cn.equals( "vazeci" ) ) {
					data.vazeci = rs.getBoolean( i );
				}
				else if ( cn.equals( "slike" ) ) {
					data.slike = rs.getString( i );
				}
				else if ( cn.equals( "zvuk" ) ) {
					data.zvuk = rs.getString( i );
				}
				else if ( cn.equals( "video" ) ) {
					data.video = rs.getString( i );
				}
				else if ( cn.equals( "username" ) ) {
					data.username = rs.getString( i );
				}
				else if ( cn.equals( "ts" ) ) {
					data.ts = rs.getTimestamp( i );
				}
				else if ( cn.equals( "host" ) ) {
					data.host = rs.getString( i );
				}
				else if ( cn.equals( "aktivan" ) ) {
					data.aktivan = rs.getBoolean( i );
				}
			}
		}
		catch ( SQLException ex ) {
			// Rethrown unchanged; a failure partway leaves data with some columns of the new row
			// and some of the old.
			throw ex;
		}
	   }

	public long insertData()  throws SQLException {



		CallableStatement insProc = null;

		long id=0;

          try {
		    insProc =
			   conn.prepareCall( "{? = call norverio.iir_inostrani_izlazni_racun_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );

		    // The function's BIGINT result is read back with getLong after execute.
		    insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
			insProc.setString( 2, sema );

			// Positions must match the function's parameter order. Indices run from 3 (brojdok) to
			// 35 (aktivan), so a new field needs both a setter in the right place and another '?'.
			int i=3;
	
			insProc.setString( i++, data.brojdok );
			insProc.setDate( i++, data.datdok );
			insProc.setString( i++, data.oblast );
			insProc.setString( i++, data.kategorija );
			insProc.setString( i++, data.brojnal );
			insProc.setBoolean( i++, data.duguje );
			insProc.setInt( i++, data.rb );
			insProc.setBoolean( i++, data.storno );
			insProc.setBoolean( i++, data.rezervacijautoku );
			insProc.setString( i++, data.artikal );
			insProc.setString( i++, data.tip_izbora_artikla );
			insProc.setString( i++, data.izbornasifra );
			insProc.setString( i++, data.narudzbenica );
			insProc.setString( i++, data.kupac );
			insProc.setString( i++, data.otpremnica );
			insProc.setLong( i++, data.id_artikal );
			insProc.setString( i++, data.jm );
			insProc.setBigDecimal( i++, data.cena.BigDecimalValue() );
			insProc.setBigDecimal( i++, data.iznos.BigDecimalValue() );
			insProc.setString( i++, data.porstopa );
			insProc.setBigDecimal( i++, data.iznospdv.BigDecimalValue() );
			insProc.setBigDecimal( i++, data.kolicina.BigDecimalValue() );
			insProc.setString( i++, data.sema_knjizenja );
			insProc.setBigDecimal( i++, data.vrednost.BigDecimalValue() );
			insProc.setDate( i++, data.datvalute );
			insProc.setBoolean( i++, data.vazeci );
			insProc.setString( i++, data.slike );
			insProc.setString( i++, data.zvuk );
			insProc.setString( i++, data.video );
			insProc.setString( i++, data.username );
			// The ts slot always receives the literal 0, whatever data.ts holds.
			insProc.setLong( i++, 0 );
			insProc.setString( i++, data.host );
			insProc.setBoolean( i++, data.aktivan );

		    insProc.execute();

		    id = insProc.getLong( 1 );
		}
		 catch ( SQLException ex ) {
	    	 throw ex;
		}
		finally {
            // Runs on success and on failure; a failed call's exception propagates after the
            // close, so the 0 initial id is returned only if execute succeeds and the function
            // yields 0.
            if ( insProc != null ) insProc.close();
            insProc = null;
		}

		return id;
   }

	public String toString() {
		// Nothing is known about the columns until rsToData has cached them.
		if ( colName == null ) return "";

		StringBuffer sb = new StringBuffer();
		// Output follows the query's column order, each as name=value plus a space, ending with a
		// newline. With columns id and kupac holding 7 and K1 this gives "id=7 kupac=K1 \n".
		// Unrecognised labels print "name= ", and null strings print as null through
		// concatenation.
		for ( int i = 0; i < colName.length; i++ ) {
			String cn = colName[ i ];
			String v = "";
			if ( cn.equals( "id" ) ) {
				v = String.valueOf( data.id );
			}
			else if ( cn.equals( "brojdok" ) ) {
				v = data.brojdok;
			}
			else if ( cn.equals( "datdok" ) ) {
				v = String.valueOf( data.datdok );
			}
			else if ( cn.equals( "oblast" ) ) {
				v = data.oblast;
			}
			else if ( cn.equals( "kategorija" ) ) {
				v = data.kategorija;
			}
			else if ( cn.equals( "brojnal" ) ) {
				v = data.brojnal;
			}
			else if ( cn.equals( "duguje" ) ) {
				v = String.valueOf( data.duguje );
			}
			else if ( cn.equals( "rb" ) ) {
				v = String.valueOf( data.rb );
			}
			else if ( cn.equals( "storno" ) ) {
				v = String.valueOf( data.storno );
			}
			else if ( cn.equals( "rezervacijautoku" ) ) {
				v = String.valueOf( data.rezervacijautoku );
			}
			else if ( cn.equals( "artikal" ) ) {
				v = data.artikal;
			}
			else if ( cn.equals( "tip_izbora_artikla" ) ) {
				v = data.tip_izbora_artikla;
			}
			else if ( cn.equals( "izbornasifra" ) ) {
				v = data.izbornasifra;
			}
			else if ( cn.equals( "narudzbenica" ) ) {
				v = data.narudzbenica;
			}
			else if ( cn.equals( "kupac" ) ) {
				v = data.kupac;
			}
			else if ( cn.equals( "otpremnica" ) ) {
				v = data.otpremnica;
			}
			else if ( cn.equals( "id_artikal" ) ) {
				v = String.valueOf( data.id_artikal );
			}
			else if ( cn.equals( "jm" ) ) {
				v = data.jm;
			}
			else if ( cn.equals( "cena" ) ) {
				v = data.cena.toString();
			}
			else if ( cn.equals( "iznos" ) ) {
				v = data.iznos.toString();
			}
			else if ( cn.equals( "porstopa" ) ) {
				v = data.porstopa;
			}
			else if ( cn.equals( "iznospdv" ) ) {
				v = data.iznospdv.toString();
			}
			else if ( cn.equals( "kolicina" ) ) {
				v = data.kolicina.toString();
			}
			else if ( cn.equals( "sema_knjizenja" ) ) {
				v = data.sema_knjizenja;
			}
			else if ( cn.equals( "vrednost" ) ) {
				v = data.vrednost.toString();
			}
			else if ( cn.equals( "datvalute" ) ) {
				v = String.valueOf( data.datvalute );
			}
			else if ( cn.equals( "vazeci" ) ) {
				v = String.valueOf( data.vazeci );
			}
			else if ( cn.equals( "slike" ) ) {
				v = data.slike;
			}
			else if ( cn.equals( "zvuk" ) ) {
				v = data.zvuk;
			}
			else if ( cn.equals( "video" ) ) {
				v = data.video;
			}
			else if ( cn.equals( "username" ) ) {
				v = data.username;
			}
			else if ( cn.equals( "ts" ) ) {
				v = String.valueOf( data.ts );
			}
			else if ( cn.equals( "host" ) ) {
				v = data.host;
			}
			else if ( cn.equals( "aktivan" ) ) {
				v = String.valueOf( data.aktivan );
			}
			sb.append( cn+"="+v+" ");
		}
		sb.append( "\n" );

		return sb.toString();
	}

	/**
	 * Overrides whatever the constructor or rsToData stored, and affects the next insertData.
	 */
	public void setUsername( String username ) {
		this.data.username = username;
	}

	/**
	 * -1 together with the flags below reports an alphanumeric key of no fixed length to
	 * NorverioTable callers.
	 */
	public int getSifraLength() {
		return -1;
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isAlpha() {
		return false;
	}

	public boolean isAlphaNumeric() {
		return true;
	}

}
