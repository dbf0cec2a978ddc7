/*
 * Copies company rows between JDBC and a FirmaData holder. The constructor fills the holder with
 * defaults and the current user name. rsToData copies the cursor's current row into the holder by
 * column label and caches the labels for each ResultSet. insertData passes the schema name and
 * every holder field except id to norverio.firma_insert, sending 0 in place of ts, and returns the
 * id the function yields. getFirma runs a query on the schema's firma table and feeds its first
 * active, valid row through rsToData, and toString prints the holder in the order of the last
 * columns read.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
* Sample usage: <br>
* FirmaTable firma = new FirmaTable( conn, "sys" ); <br>
* firma.data.punnaziv = "Назив"; <br>
* firma.insertData(); <br>
*/
public class FirmaTable implements NorverioTable
{
	/**
	 * Single holder shared by rsToData, insertData, getFirma and toString; callers may also fill
	 * its public fields directly before inserting.
	 */
	public FirmaData data;
	private Connection conn;
	/**
	 * Last ResultSet whose labels were cached; compared by identity, so every call to getFirma,
	 * which opens a new result set, triggers a fresh metadata read.
	 */
	private java.sql.ResultSet rs = null;
	private String sema;

	/**
	 * Column labels in column order, where index 0 holds JDBC column 1; null until rsToData reads
	 * metadata, and toString uses them as its field order.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Captured once at class load; it stays the username default unless the constructor's group
	 * lookup or setUsername replaces it.
	 */
	public static final String USER_NAME = System.getProperty( "user.name" );

	/**
	 * Field defaults are what insertData sends when nothing is set; a field whose column is
	 * missing from a result set keeps its previous value through rsToData.
	 */
	public class FirmaData
	{
		public long id = 0;
		public String poreskibroj = "";	/** Порески Број */ 
		public String maticnibroj = "";	/** Матични Број */ 
		public String punnaziv = "";	/** Пун Назив Предузећа */ 
		public String skraceninaziv = "";	/** Скраћени Назив Предузећа */ 
		public String opstinasifra = "";	/** Атестирујућа Општина Шифра */ 
		public String opstinanaziv = "";	/** Атестирујућа Општина Назив */ 
		public String mesto = "";	/** Mесто */ 
		public String ulicanaziv = "";	/** УЛИЦА */ 
		public String ulicabroj = "";	/** Таб - Ул заседиште - bd */ 
		public String ulicabrojslovo = "";	/** Tab. Ул заседиште - slovo - bd */ 
		public String ulicasprat = "";	/** Tab. Ул заседиште -  sprat */ 
		public String ulicabrojstana = "";	/** Tab. Ул заседиште - stan - bd */ 
		public String ulicabrojstanaslovo = "";	/** Tab. Ул заседиште - stan sa slovom - bd */ 
		public String telefonpozivnibroj = "";	/** Tab. kontakt tel. poz. broj - bd */ 
		public String telefonbroj = "";	/** Tab. kontakt tel, broj - bd */ 
		public String faxpozivnibroj = "";	/** Tab. fax poz. broj - bd */ 
		public String faxbroj = "";	/** Tab. fax, broj - bd */ 
		public String email = "";	/** Tab. email - bd */ 
		public String delatnostsifra = "";	/** Делатност шифра */ 
		public String delatnostnaziv = "";	/** Делатност назив */ 
		/**
		 * Default date sent by insertData when no registration date was set or read.
		 */
		public Date datumupisaregistar = Date.valueOf( "1900-01-01" );	/** Датум Уписа Предузећа У Регистар */ 
		public String brojpdvpotvrde = "";	/** Број ПДВ Потврде */ 
		public String posta = "";	/** Назив поште */ 
		public long id_posta = 0;	/** ID поште */ 
		public boolean vazeci = true;	/** Необрисан/важећи/активан */ 
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		/**
		 * Epoch placeholder; rsToData may fill it, but insertData never sends it.
		 */
		public Timestamp ts = new Timestamp( 0 );
		public String host = "";
		public boolean aktivan = true;
		public boolean veliki_poreski_obveznik = true;
		public String ogranak = "";
	}
	
	@SuppressWarnings( "rawtypes" )
	Class dataClass;

	public FirmaTable( Connection conn, String sema )
	{
		this.data = new FirmaData();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = FirmaData.class;

		try
		{
			// Uses the name of the current group stored under tekucagrupa; any Throwable, from a
			// missing entry or a failed cast, is swallowed and user.name stays.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField( "tekucagrupa" );
			data.username = agi.getImeKorisnika();
		}
		catch( Throwable e )
		{
		}		
	}


	@Override
	public void rsToData( java.sql.ResultSet rs ) throws SQLException
	{
		// The first call, or any call with a different ResultSet, reads the labels and types;
		// repeated rows from the same result set reuse them.
		if( colName == null || this.rs != rs )
		{
			try
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[ cols ];
				colType = new int[ cols ];

				for( int i = 1; i <= cols; i++ )
				{
					colName[ i - 1 ] = rsmd.getColumnLabel( i );
					colType[ i - 1 ] = rsmd.getColumnType( i );
				}
				this.rs = rs;
			}
			catch( SQLException ex )
			{
				colName = null;
				colType = null;
			}
		}

		// Copies only the row the cursor currently points at, so the caller must have called next
		// already; per the JDBC getters, SQL NULL gives null for strings and dates and 0 or false
		// for numbers and booleans, and unknown labels are ignored.
		try
		{
			int cols = colName.length;
			for( int i = 1; i <= cols; i++ )
			{
				String cn = colName[ i - 1 ];

				if( cn.equals( "id" ) )
				{
					data.id = rs.getLong( i );
				}
				else if( cn.equals( "poreskibroj" ) )
				{
					data.poreskibroj = rs.getString( i );
				}
				else if( cn.equals( "maticnibroj" ) )
				{
					data.maticnibroj = rs.getString( i );
				}
				else if( cn.equals( "punnaziv" ) )
				{
					data.punnaziv = rs.getString( i );
				}
				else if( cn.equals( "skraceninaziv" ) )
				{
					data.skraceninaziv = rs.getString( i );
				}
				else if( cn.equals( "opstinasifra" ) )
				{
					data.opstinasifra = rs.getString( i );
				}
				else if( cn.equals( "opstinanaziv" ) )
				{
					data.opstinanaziv = rs.getString( i );
				}
				else if( cn.equals( "mesto" ) )
				{
					data.mesto = rs.getString( i );
				}
				else if( cn.equals( "ulicanaziv" ) )
				{
					data.ulicanaziv = rs.getString( i );
				}
				else if( cn.equals( "ulicabroj" ) )
				{
					data.ulicabroj = rs.getString( i );
				}
				else if( cn.equals( "ulicabrojslovo" ) )
				{
					data.ulicabrojslovo = rs.getString( i );
				}
				else if( cn.equals( "ulicasprat" ) )
				{
					data.ulicasprat = rs.getString( i );
				}
				else if( cn.equals( "ulicabrojstana" ) )
				{
					data.ulicabrojstana = rs.getString( i );
				}
				else if( cn.equals( "ulicabrojstanaslovo" ) )
				{
					data.ulicabrojstanaslovo = rs.getString( i );
				}
				else if( cn.equals( "telefonpozivnibroj" ) )
				{
					data.telefonpozivnibroj = rs.getString( i );
				}
				else if( cn.equals( "telefonbroj" ) )
				{
					data.telefonbroj = rs.getString( i );
				}
				else if( cn.equals( "faxpozivnibroj" ) )
				{
					data.faxpozivnibroj = rs.getString( i );
				}
				else if( cn.equals( "faxbroj" ) )
				{
					data.faxbroj = rs.getString( i );
				}
				else if( cn.equals( "email" ) )
				{
					data.email = rs.getString( i );
				}
				else if( cn.equals( "delatnostsifra" ) )
				{
					data.delatnostsifra = rs.getString( i );
				}
				else if( cn.equals( "delatnostnaziv" ) )
				{
					data.delatnostnaziv = rs.getString( i );
				}
				else if( cn.equals( "datumupisaregistar" ) )
				{
					// A NULL date column leaves the field null, so a later insertData passes null
					// rather than the 1900-01-01 default.
					data.datumupisaregistar = rs.getDate( i );
				}
				else if( cn.equals( "brojpdvpotvrde" ) )
				{
					data.brojpdvpotvrde = rs.getString( i );
				}
				else if( cn.equals( "posta" ) )
				{
					data.posta = rs.getString( i );
				}
				else if( cn.equals( "id_posta" ) )
				{
					data.id_posta = rs.getLong( i );
				}
				else if( cn.equals( "vazeci" ) )
				{
					data.vazeci = rs.getBoolean( i );
				}
				else if( cn.equals( "slike" ) )
				{
					data.slike = rs.getString( i );
				}
				else if( cn.equals( "zvuk" ) )
				{
					data.zvuk = rs.getString( i );
				}
				else if( cn.equals( "video" ) )
				{
					data.video = rs.getString( i );
				}
				else if( cn.equals( "username" ) )
				{
					data.username = rs.getString( i );
				}
				else if( cn.equals( "ts" ) )
				{
					data.ts = rs.getTimestamp( i );
				}
				else if( cn.equals( "host" ) )
				{
					data.host = rs.getString( i );
				}
				else if( cn.equals( "aktivan" ) )
				{
					data.aktivan = rs.getBoolean( i );
				}
				else if( cn.equals( "veliki_poreski_obveznik" ) )
				{
					data.veliki_poreski_obveznik = rs.getBoolean( i );
				}
				else if( cn.equals( "ogranak" ) )
				{
					data.ogranak = rs.getString( i );
				}
			}
		}
		catch( SQLException ex )
		{
			throw ex;
		}
	}


	@Override
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;
		long id = 0;
		try
		{
			// Placeholder 1 is the BIGINT result, 2 is the schema name, and 3 through 36 are the
			// holder fields in the order set below; any new field needs its own placeholder and a
			// matching index.
			insProc = conn.prepareCall( "{? = call norverio.firma_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
			insProc.setString( 2, this.sema );
			insProc.setString( 3 + 0, data.poreskibroj );
			insProc.setString( 3 + 1, data.maticnibroj );
			insProc.setString( 3 + 2, data.punnaziv );
			insProc.setString( 3 + 3, data.skraceninaziv );
			insProc.setString( 3 + 4, data.opstinasifra );
			insProc.setString( 3 + 5, data.opstinanaziv );
			insProc.setString( 3 + 6, data.mesto );
			insProc.setString( 3 + 7, data.ulicanaziv );
			insProc.setString( 3 + 8, data.ulicabroj );
			insProc.setString( 3 + 9, data.ulicabrojslovo );
			insProc.setString( 3 + 10, data.ulicasprat );
			insProc.setString( 3 + 11, data.ulicabrojstana );
			insProc.setString( 3 + 12, data.ulicabrojstanaslovo );
			insProc.setString( 3 + 13, data.telefonpozivnibroj );
			insProc.setString( 3 + 14, data.telefonbroj );
			insProc.setString( 3 + 15, data.faxpozivnibroj );
			insProc.setString( 3 + 16, data.faxbroj );
			insProc.setString( 3 + 17, data.email );
			insProc.setString( 3 + 18, data.delatnostsifra );
			insProc.setString( 3 + 19, data.delatnostnaziv );
			insProc.setDate( 3 + 20, data.datumupisaregistar );
			insProc.setString( 3 + 21, data.brojpdvpotvrde );
			insProc.setString( 3 + 22, data.posta );
			insProc.setLong( 3 + 23, data.id_posta );
			insProc.setBoolean( 3 + 24, data.vazeci );
			insProc.setString( 3 + 25, data.slike );
			insProc.setString( 3 + 26, data.zvuk );
			insProc.setString( 3 + 27, data.video );
			insProc.setString( 3 + 28, data.username );
			// This slot always receives 0, so data.ts is not sent to the function.
			insProc.setLong( 3 + 29, 0 );// ts
			insProc.setString( 3 + 30, data.host );
			insProc.setBoolean( 3 + 31, data.aktivan );
			insProc.setBoolean( 3 + 32, data.veliki_poreski_obveznik );
			insProc.setString( 3 + 33, data.ogranak );

			insProc.execute();
			// Only the return value carries the new id; data.id is left unchanged.
			id = insProc.getLong( 1 );
		}
		catch( SQLException ex )
		{
			throw ex;
		}
		finally
		{
			// Runs whether the call succeeded or threw, so the statement is closed before a
			// SQLException reaches the caller.
			if( insProc != null )
			{
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}


	/**
	 * Формат објекта за штампу.
	 */
	@Override
	public String toString()
	{
		// With no labels from rsToData there is no column order, so the result is empty.
		if( colName == null )
		{
			return "";
		}

		StringBuilder sb = new StringBuilder();

		for( int i = 0; i < colName.length; i++ )
		{
			String cn = colName[ i ];
			String v = "";

			if( cn.equals( "id" ) )
			{
				v = String.valueOf( data.id );
			}
			else if( cn.equals( "poreskibroj" ) )
			{
				v = data.poreskibroj;
			}
			else if( cn.equals( "maticnibroj" ) )
			{
				v = data.maticnibroj;
			}
			else if( cn.equals( "punnaziv" ) )
			{
				v = data.punnaziv;
			}
			else if( cn.equals( "skraceninaziv" ) )
			{
				v = data.skraceninaziv;
			}
			else if( cn.equals( "opstinasifra" ) )
			{
				v = data.opstinasifra;
			}
			else if( cn.equals( "opstinanaziv" ) )
			{
				v = data.opstinanaziv;
			}
			else if( cn.equals( "mesto" ) )
			{
				v = data.mesto;
			}
			else if( cn.equals( "ulicanaziv" ) )
			{
				v = data.ulicanaziv;
			}
			else if( cn.equals( "ulicabroj" ) )
			{
				v = data.ulicabroj;
			}
			else if( cn.equals( "ulicabrojslovo" ) )
			{
				v = data.ulicabrojslovo;
			}
			else if( cn.equals( "ulicasprat" ) )
			{
				v = data.ulicasprat;
			}
			else if( cn.equals( "ulicabrojstana" ) )
			{
				v = data.ulicabrojstana;
			}
			else if( cn.equals( "ulicabrojstanaslovo" ) )
			{
				v = data.ulicabrojstanaslovo;
			}
			else if( cn.equals( "telefonpozivnibroj" ) )
			{
				v = data.telefonpozivnibroj;
			}
			else if( cn.equals( "telefonbroj" ) )
			{
				v = data.telefonbroj;
			}
			else if( cn.equals( "faxpozivnibroj" ) )
			{
				v = data.faxpozivnibroj;
			}
			else if( cn.equals( "faxbroj" ) )
			{
				v = data.faxbroj;
			}
			else if( cn.equals( "email" ) )
			{
				v = data.email;
			}
			else if( cn.equals( "delatnostsifra" ) )
			{
				v = data.delatnostsifra;
			}
			else if( cn.equals( "delatnostnaziv" ) )
			{
				v = data.delatnostnaziv;
			}
			else if( cn.equals( "datumupisaregistar" ) )
			{
				v = String.valueOf( data.datumupisaregistar );
			}
			else if( cn.equals( "brojpdvpotvrde" ) )
			{
				v = data.brojpdvpotvrde;
			}
			else if( cn.equals( "posta" ) )
			{
				v = data.posta;
			}
			else if( cn.equals( "id_posta" ) )
			{
				v = String.valueOf( data.id_posta );
			}
			else if( cn.equals( "vazeci" ) )
			{
				v = String.valueOf( data.vazeci );
			}
			else if( cn.equals( "slike" ) )
			{
				v = data.slike;
			}
			else if( cn.equals( "zvuk" ) )
			{
				v = data.zvuk;
			}
			else if( cn.equals( "video" ) )
			{
				v = data.video;
			}
			else if( cn.equals( "username" ) )
			{
				v = data.username;
			}
			else if( cn.equals( "ts" ) )
			{
				v = String.valueOf( data.ts );
			}
			else if( cn.equals( "host" ) )
			{
				v = data.host;
			}
			else if( cn.equals( "aktivan" ) )
			{
				v = String.valueOf( data.aktivan );
			}
			else if( cn.equals( "veliki_poreski_obveznik" ) )
			{
				v = String.valueOf( data.veliki_poreski_obveznik );
			}
			else if( cn.equals( "ogranak" ) )
			{
				v = data.ogranak;
			}
			// With labels id and punnaziv holding 7 and Alfa, the output is "id=7 punnaziv=Alfa "
			// followed by a newline; unknown labels print an empty value and null fields print as
			// null.
			sb.append( cn ).append( "=" ).append( v ).append( " " );
		}
		sb.append( "\n" );

		return sb.toString();
	}

	
	@Override
	public void setUsername( String username )
	{
		data.username = username;
	}

	/**
	 * Учитава активну и важећу фирму у data.<p>
	 * 
	 * Ако таква фирма не постоји, баца exception. 
	 *
	 */
	public void getFirma() throws Exception
	{
		// The schema name is inserted into the SQL text, and SELECT * makes rsToData see every
		// column of that table.
		String sqlQuery = String.format( "SELECT * FROM  %s.firma WHERE aktivan and vazeci", sema );
		ResultSet rset = AL.executeQuery( conn, sqlQuery );
		try
		{
			// Only the first matching row is loaded; any further active, valid rows are ignored.
			if( rset.next() )
			{
				rsToData( rset );
			}
			else
			{
				// With no match the holder is left untouched and the caller gets a plain
				// Exception.
				throw new Exception( "Nepostoji firma - notfnd" );
			}
		}
		finally
		{
			// Closes the result set on both the found and the not-found path.
			AL.closeResultSet( rset );
		}
	}

	@Override
	public int getSifraLength()
	{
		return -1;
	}

	@Override
	public boolean isNumeric()
	{
		return false;
	}

	@Override
	public boolean isAlpha()
	{
		return false;
	}

	/**
	 * Of the three character-class checks, only this one answers true.
	 */
	@Override
	public boolean isAlphaNumeric()
	{
		return true;
	}

}
