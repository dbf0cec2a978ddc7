/*
 * Maps one table's rows between JDBC and a single mutable Row held in data. rsToData copies the
 * current ResultSet row into data by matching column labels, and caches those labels in colName
 * until a different ResultSet arrives. insertData sends data's fields to a stored procedure and
 * returns the id it yields. getStavkaForID loads one active row by id through rsToData. toString
 * renders data in the cached column order, so it stays empty until rsToData has run.
 */
package org.norverio.library.entiteti;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ppv_proizvodnja_povratnica_stavkaTable implements NorverioTable {

	/**
	 * Every field starts non-null, so a Row that was never loaded can still be passed to
	 * insertData; username starts as the JVM user name.
	 */
	public class Row {
		public long id = 0l;
		public String brojdok = "";
		public int rb = 0;
		public boolean storno = false;
		public String materijal = "";
		public String jm = "";
		public NorverioDFP kolicina = new NorverioDFP(0.0d);
		public NorverioDFP nabcena = new NorverioDFP(0.0d);
		public NorverioDFP plancena = new NorverioDFP(0.0d);
		public NorverioDFP prodcena = new NorverioDFP(0.0d);
		public NorverioDFP mpcena = new NorverioDFP(0.0d);
		public NorverioDFP proscena = new NorverioDFP(0.0d);
		public NorverioDFP iznos = new NorverioDFP(0.0d);
		public String resurs = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0l);
		public String host = "";
		public boolean aktivan = true;
		public String opis = "";
		public String kontigent = "";
	}
	/**
	 * This single instance is overwritten in place by each rsToData call and read by insertData
	 * and toString.
	 */
	public Row data;
	private java.sql.Connection conn;
	/**
	 * Compared by identity to decide whether the cached column metadata still applies.
	 */
	private java.sql.ResultSet rs = null;
	private String sema;
	/**
	 * colName and colType are parallel: index i-1 holds the label and java.sql.Types code of JDBC
	 * column i.
	 */
	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = java.lang.System.getProperty( "user.name" );

	Class rowClass;

	/**
	 * The username from the main field tekucagrupa replaces the default when it is available. Any
	 * Throwable there, such as a missing field or a failed cast, is swallowed and leaves USER_NAME
	 * in place.
	 */
	public Ppv_proizvodnja_povratnica_stavkaTable( java.sql.Connection conn, String sema ) {
		
		data = new Row();
		this.conn = conn;
		this.sema = sema;

		rowClass = data.getClass();

		try {

			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField( "tekucagrupa" );
			data.username = agi.getImeKorisnika();

		} catch ( Throwable e ) {

		}
	}

	//////////////////////////////////////////////////////////////////////////////

	public void rsToData( ResultSet rs  ) throws SQLException {

		int cols;
		
		// ako nije setovan niz kolona ili se razlikuje ResultSet popuni ponovo
		if ( colName == null || this.rs != rs ) {

			try {

				ResultSetMetaData rsmd = rs.getMetaData();

				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				
				for ( int i = 1 ; i <= cols ; i++ ) {

					// Labels rather than names are used, so a column aliased in SQL is matched by
					// its alias, and an alias that matches no field below is ignored.
					colName[i-1] = rsmd.getColumnLabel( i );
					colType[i-1] = rsmd.getColumnType( i );
				}
				
				this.rs = rs;

			} catch ( SQLException ex ) {

				// Clearing both arrays makes the next call try to read the metadata again.
				colName = null;
				colType = null;
			}
		}

		try {

			cols = colName.length;

			// Only recognised labels are copied. A Row field whose column is absent from the
			// result keeps its value from the previous row or its default.
			for ( int i = 1 ; i <= cols ; i++ ) {

				String cn = colName[i-1];

				if ( cn.equals( "id" ) ) {
					// For SQL NULL, getLong, getInt and getBoolean yield 0 or false, and getString
					// yields null.
					data.id = rs.getLong( i );
					continue;
				} else if ( cn.equals( "brojdok" ) ) {
					data.brojdok = rs.getString( i );
					continue;
				} else if ( cn.equals( "rb" ) ) {
					data.rb = rs.getInt( i );
					continue;
				} else if ( cn.equals( "storno" ) ) {
					data.storno = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "materijal" ) ) {
					data.materijal = rs.getString( i );
					continue;
				} else if ( cn.equals( "jm" ) ) {
					data.jm = rs.getString( i );
					continue;
				} else if ( cn.equals( "kolicina" ) ) {
					// A SQL NULL makes getBigDecimal return null, and that null is passed straight
					// into NorverioDFP.
					data.kolicina = new NorverioDFP( rs.getBigDecimal( i ) );
					continue;
				} else if ( cn.equals( "nabcena" ) ) {
					data.nabcena = new NorverioDFP( rs.getBigDecimal( i ) );
					continue;
				} else if ( cn.equals( "plancena" ) ) {
					data.plancena = new NorverioDFP( rs.getBigDecimal( i ) );
					continue;
				} else if ( cn.equals( "prodcena" ) ) {
					data.prodcena = new NorverioDFP( rs.getBigDecimal( i ) );
					continue;
				} else if ( cn.equals( "mpcena" ) ) {
					data.mpcena = new NorverioDFP( rs.getBigDecimal( i ) );
					continue;
				} else if ( cn.equals( "proscena" ) ) {
					data.proscena = new NorverioDFP( rs.getBigDecimal( i ) );
					continue;
				} else if ( cn.equals( "iznos" ) ) {
					data.iznos = new NorverioDFP( rs.getBigDecimal( i ) );
					continue;
				} else if ( cn.equals( "resurs" ) ) {
					data.resurs = rs.getString( i );
					continue;
				} else if ( cn.equals( "vazeci" ) ) {
					data.vazeci = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "slike" ) ) {
					data.slike = rs.getString( i );
					continue;
				} else if ( cn.equals( "zvuk" ) ) {
					data.zvuk = rs.getString( i );
					continue;
				} else if ( cn.equals( "video" ) ) {
					data.video = rs.getString( i );
					continue;
				} else if ( cn.equals( "username" ) ) {
					data.username = rs.getString( i );
					continue;
				} else if ( cn.equals( "ts" ) ) {
					// A SQL NULL timestamp sets ts to null, which toString later prints as null.
					data.ts = rs.getTimestamp( i );
					continue;
				} else if ( cn.equals( "host" ) ) {
					data.host = rs.getString( i );
					continue;
				} else if ( cn.equals( "aktivan" ) ) {
					data.aktivan = rs.getBoolean( i );
					continue;
				} else if ( cn.equals( "opis" ) ) {
					data.opis = rs.getString( i );
					continue;
				} else if ( cn.equals( "kontigent" ) ) {
					data.kontigent = rs.getString( i );
				}

			}

		} catch ( SQLException ex ) {

			throw ex;
		}
	}

	//////////////////////////////////////////////////////////////////////////////

	public long insertData() throws SQLException {

		java.sql.CallableStatement insProc = null;
		long id = 0l;
		
		try {
			
			// Slot 1 is the returned id and slots 2 to 25 are inputs. Their order must match the
			// procedure's parameter list, because values are bound by position.
			insProc = conn.prepareCall( "{? = call norverio.ppv_proizvodnja_povratnica_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );

			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );

			// The schema is passed as the first procedure argument instead of qualifying the
			// procedure name.
			insProc.setString( 2, sema );
			insProc.setString( 3, data.brojdok );
			insProc.setInt( 4, data.rb );
			insProc.setBoolean( 5, data.storno );
			insProc.setString( 6, data.materijal );
			insProc.setString( 7, data.jm );
			// Each amount goes through NorverioDFP.BigDecimalValue in the same order the Row
			// declares them.
			insProc.setBigDecimal( 8, data.kolicina.BigDecimalValue() );
			insProc.setBigDecimal( 9, data.nabcena.BigDecimalValue() );
			insProc.setBigDecimal( 10, data.plancena.BigDecimalValue() );
			insProc.setBigDecimal( 11, data.prodcena.BigDecimalValue() );
			insProc.setBigDecimal( 12, data.mpcena.BigDecimalValue() );
			insProc.setBigDecimal( 13, data.proscena.BigDecimalValue() );
			insProc.setBigDecimal( 14, data.iznos.BigDecimalValue() );
			insProc.setString( 15, data.resurs );
			insProc.setBoolean( 16, data.vazeci );
			insProc.setString( 17, data.slike );
			insProc.setString( 18, data.zvuk );
			insProc.setString( 19, data.video );
			insProc.setString( 20, data.username );
			// The slot that follows username in Row order, ts, is always sent as 0; data.ts is not
			// bound.
			insProc.setLong( 21, 0 );
			insProc.setString( 22, data.host );
			insProc.setBoolean( 23, data.aktivan );
			insProc.setString( 24, data.opis );
			insProc.setString( 25, data.kontigent );

			insProc.execute();
			// The new id is returned to the caller but is not stored in data.id.
			id = insProc.getLong( 1 );

		} catch ( SQLException ex ) {
			
			throw ex;

		} finally {

			if ( insProc != null  ) {
				// The finally block closes the statement whether execute succeeded or threw.
				insProc.close();
			}
			
			insProc = null;
		}

		return id;
	}

	//////////////////////////////////////////////////////////////////////////////

	public String toString() {

		// colName is set only by rsToData, so a table that has never been loaded prints as an
		// empty string.
		if ( colName == null ) {
			return "";
		}

		StringBuffer sb = new StringBuffer();

		// Output follows the result's column order, for example "id=7 rb=2 " plus a newline. A
		// label with no matching field prints with an empty value.
		for ( int i = 0 ; i < colName.length ; i++ ) {

			String cn = colName[i];
			String v = "";

			if ( cn.equals( "id" ) ) {
				v = String.valueOf( data.id );
			} else if ( cn.equals( "brojdok" ) ) {
				v = data.brojdok;
			} else if ( cn.equals( "rb" ) ) {
				v = String.valueOf( data.rb );
			} else if ( cn.equals( "storno" ) ) {
				v = String.valueOf( data.storno );
			} else if ( cn.equals( "materijal" ) ) {
				v = data.materijal;
			} else if ( cn.equals( "jm" ) ) {
				v = data.jm;
			} else if ( cn.equals( "kolicina" ) ) {
				v = data.kolicina.toString();
			} else if ( cn.equals( "nabcena" ) ) {
				v = data.nabcena.toString();
			} else if ( cn.equals( "plancena" ) ) {
				v = data.plancena.toString();
			} else if ( cn.equals( "prodcena" ) ) {
				v = data.prodcena.toString();
			} else if ( cn.equals( "mpcena" ) ) {
				v = data.mpcena.toString();
			} else if ( cn.equals( "proscena" ) ) {
				v = data.proscena.toString();
			} else if ( cn.equals( "iznos" ) ) {
				v = data.iznos.toString();
			} else if ( cn.equals( "resurs" ) ) {
				v = data.resurs;
			} else if ( cn.equals( "vazeci" ) ) {
				v = String.valueOf( data.vazeci );
			} else if ( cn.equals( "slike" ) ) {
				v = data.slike;
			} else if ( cn.equals( "zvuk" ) ) {
				v = data.zvuk;
			} else if ( cn.equals( "video" ) ) {
				v = data.video;
			} else if ( cn.equals( "username" ) ) {
				v = data.username;
			} else if ( cn.equals( "ts" ) ) {
				v = String.valueOf(data.ts);
			} else if ( cn.equals( "host" ) ) {
				v = data.host;
			} else if ( cn.equals( "aktivan" ) ) {
				v = String.valueOf( data.aktivan );
			} else if ( cn.equals( "opis" ) ) {
				v = data.opis;
			} else if ( cn.equals( "kontigent" ) ) {
				v = data.kontigent;
			}

			sb.append( cn + "=" + v + " " );
		}

		sb.append( "\n" );

		return sb.toString();
	}

	//////////////////////////////////////////////////////////////////////////////

	public void setUsername( String username ) {
		// This overrides the name chosen in the constructor; insertData sends whatever is here.
		data.username = username;
	}

	public void getStavkaForID(long id)
	{
		// Only rows with aktivan true qualify, and the schema is formatted into the table
		// reference.
		String sqlQuery = String.format("SELECT * FROM  %s.ppv_proizvodnja_povratnica_stavka WHERE aktivan and id=%d", sema ,id );

		Statement stmt = null;
		ResultSet rset = null;

		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);

			// Only the first matching row is loaded. If none matches, data keeps its previous
			// contents and the caller gets no signal.
			if ( rset.next()) {
				// ucitaj pronadjenu stavku
				rsToData( rset );
			}
		} catch ( SQLException e ) {
			// Errors are logged and not rethrown, so a caller cannot tell a failed query from an
			// id that was not found.
			AL.logException( e );
		} finally {
			try {
				if ( rset != null ) {
					rset.close();
				}
				if ( stmt != null ) {
					stmt.close();
				}
			} catch ( SQLException e ) {
				AL.logException( e );
			}
		}
	}

	/**
	 * These fixed answers describe this table to NorverioTable callers: no fixed sifra length, and
	 * alphanumeric rather than numeric or alphabetic.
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
