/*
 * Maps rows of the z_vozila table to and from the public data Row, including three decimal amounts
 * held as NorverioDFP. rsToData copies matching columns of the current result-set row into data,
 * caching column labels and types per ResultSet object; toString prints data in that cached order;
 * insertData sends data's fields to a stored function and returns the id it yields.
 * getNazivForRegBroj runs its own query and returns a single naziv without touching data.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Z_vozilaTable implements NorverioTable
{
	/**
	 * One mutable record shared by rsToData, which overwrites it in place, and by insertData and
	 * toString, which read it.
	 */
	public Row data;

	private Connection conn;
	/**
	 * Compared by reference in rsToData to decide whether cached metadata still belongs to the set
	 * being read.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Labels and java.sql.Types codes, with index 0 for JDBC column 1; null until rsToData first
	 * reads metadata, which toString checks.
	 */
	public String[] colName = null;
	public int[] colType = null;
	public final static String USER_NAME = System.getProperty("user.name");
	Class rowClass;

	/**
	 * Defaults apply to columns the result set lacks: strings are empty, the three NorverioDFP
	 * amounts are 0.0, both flags are true, ts is epoch millisecond 0, and username is the system
	 * user.
	 */
	public class Row
	{
		public long id = 0;
		public String tip = "";
		public String reg_br = "";
		public String sifra_partnera = "";
		public String naziv = "";
		public String vrstagoriva = "";
		public NorverioDFP brutonosivost = new NorverioDFP(0.0);
		public NorverioDFP netonosivost = new NorverioDFP(0.0);
		public NorverioDFP potrosnja100 = new NorverioDFP(0.0);
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp( 0 );
		public String host = "";
		public boolean aktivan = true;

	}

	public Z_vozilaTable( Connection conn, String sema )
	{
		super();
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;

		try
		{
			// A null lookup result, failed cast or throwing getImeKorisnika is swallowed, and
			// username keeps the system user name.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField( "tekucagrupa" );
			data.username = agi.getImeKorisnika();
		}
		catch( Throwable e )
		{
		}
	}

	public void rsToData( java.sql.ResultSet rs ) throws SQLException
	{
		// Reading several rows of one ResultSet reuses the cached arrays; only a new set object,
		// or no cache yet, triggers a metadata read.
		if ( colName == null || this.rs != rs )
		{
			try
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];

				for ( int i = 1; i <= cols; i++ )
				{
					colName[i - 1] = rsmd.getColumnLabel( i );
					colType[i - 1] = rsmd.getColumnType( i );
				}
				this.rs = rs;
			}
			catch( SQLException ex )
			{
				colName = null;
				colType = null;
			}
		}

		try
		{
			// Labels must equal the names below exactly, including case; other labels are skipped
			// and fields of absent columns keep whatever they held before, so a partial SELECT can
			// leave values from an earlier row.
			int cols = colName.length;

			for ( int i = 1; i <= cols; i++ )
			{
				String cn = colName[i - 1];
				
				if ( cn.equals( "id" ) )
				{
					data.id = rs.getLong( i );
				}
				
				else if ( cn.equals( "tip" ) )
				{
					// Per JDBC, SQL NULL gives null here and in the other string fields, false for
					// the flags and 0 for id.
					data.tip = rs.getString( i );
				}
				
				else if ( cn.equals( "reg_br" ) )
				{
					data.reg_br = rs.getString( i );
				}
				
				else if ( cn.equals( "sifra_partnera" ) )
				{
					data.sifra_partnera = rs.getString( i );
				}
				
				else if ( cn.equals( "naziv" ) )
				{
					data.naziv = rs.getString( i );
				}
				
				else if ( cn.equals( "vrstagoriva" ) )
				{
					data.vrstagoriva = rs.getString( i );
				}
				
				else if ( cn.equals( "brutonosivost" ) )
				{
					// The three numeric columns are read as BigDecimal and wrapped in a new
					// NorverioDFP each time, replacing the previous object rather than changing it.
					data.brutonosivost = new NorverioDFP( rs.getBigDecimal(i) );
				}
				
				else if ( cn.equals( "netonosivost" ) )
				{
					data.netonosivost = new NorverioDFP( rs.getBigDecimal(i) );
				}
				
				else if ( cn.equals( "potrosnja100" ) )
				{
					data.potrosnja100 = new NorverioDFP( rs.getBigDecimal(i) );
				}
				
				else if ( cn.equals( "vazeci" ) )
				{
					data.vazeci = rs.getBoolean( i );
				}
				
				else if ( cn.equals( "slike" ) )
				{
					data.slike = rs.getString( i );
				}
				
				else if ( cn.equals( "zvuk" ) )
				{
					data.zvuk = rs.getString( i );
				}
				
				else if ( cn.equals( "video" ) )
				{
					data.video = rs.getString( i );
				}
				
				else if ( cn.equals( "username" ) )
				{
					data.username = rs.getString( i );
				}
				
				else if ( cn.equals( "ts" ) )
				{
					// A SQL NULL ts becomes null, which toString then prints as "null".
					data.ts = rs.getTimestamp( i );
				}
				
				else if ( cn.equals( "host" ) )
				{
					data.host = rs.getString( i );
				}
				
				else if ( cn.equals( "aktivan" ) )
				{
					data.aktivan = rs.getBoolean( i );
				}
			}

		}
		catch( SQLException ex )
		{
			throw ex;
		}
	}

	/**
	 * Returns the stored function's BIGINT result; data.id is neither passed nor set from it.
	 */
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;
		long id = 0;

		try
		{
			// The function is called in a fixed schema and receives the target schema as its first
			// input; the other sixteen inputs follow the Row field order after id, with ts sent as
			// 0.
			insProc = conn
					.prepareCall( "{? = call norverio.z_vozila_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );

			insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
			insProc.setString( 2, sema );
			insProc.setString( 3,data.tip );
			insProc.setString( 4,data.reg_br );
			insProc.setString( 5,data.sifra_partnera );
			insProc.setString( 6,data.naziv );
			insProc.setString( 7,data.vrstagoriva );
			// NorverioDFP amounts go to the procedure as BigDecimal values.
			insProc.setBigDecimal( 8,data.brutonosivost.BigDecimalValue() );
			insProc.setBigDecimal( 9,data.netonosivost.BigDecimalValue() );
			insProc.setBigDecimal( 10,data.potrosnja100.BigDecimalValue() );
			insProc.setBoolean( 11,data.vazeci );
			insProc.setString( 12,data.slike );
			insProc.setString( 13,data.zvuk );
			insProc.setString( 14,data.video );
			insProc.setString( 15,data.username );
			insProc.setLong( 16,0);
			insProc.setString( 17,data.host );
			insProc.setBoolean( 18,data.aktivan );

			insProc.execute();
			id = insProc.getLong( 1 );
		}
		catch( SQLException ex )
		{
			throw ex;
		}
		finally
		{
			if ( insProc != null )
				insProc.close();
			insProc = null;
		}

		return id;
	}

	/**
	 * Each cached column prints as name=value plus a space, and a newline ends it; the amounts use
	 * NorverioDFP's own toString. For labels id and reg_br with id 4 and reg_br "R1" the result is
	 * "id=4 reg_br=R1 \n", and an unknown label prints with an empty value.
	 */
	public String toString() 
	{
		// Without a successful rsToData there is no column order to print.
		if ( colName == null ) return "";
		StringBuffer sb = new StringBuffer();

		for ( int i=0; i < colName.length; i++ )
		{
			String cn = colName[i];
			String v = "";
			
			if ( cn.equals( "id" ) )
			{
				v = String.valueOf( data.id );
			}
			else if ( cn.equals( "tip" ) )
			{
				v = data.tip;
			}
			else if ( cn.equals( "reg_br" ) )
			{
				v = data.reg_br;
			}
			else if ( cn.equals( "sifra_partnera" ) )
			{
				v = data.sifra_partnera;
			}
			else if ( cn.equals( "naziv" ) )
			{
				v = data.naziv;
			}
			else if ( cn.equals( "vrstagoriva" ) )
			{
				v = data.vrstagoriva;
			}
			else if ( cn.equals( "brutonosivost" ) )
			{
				v = data.brutonosivost.toString();
			}
			else if ( cn.equals( "netonosivost" ) )
			{
				v = data.netonosivost.toString();
			}
			else if ( cn.equals( "potrosnja100" ) )
			{
				v = data.potrosnja100.toString();
			}
			else if ( cn.equals( "vazeci" ) )
			{
				v = String.valueOf( data.vazeci );
			}
			else if ( cn.equals( "slike" ) )
			{
				v = data.slike;
			}
			else if ( cn.equals( "zvuk" ) )
			{
				v = data.zvuk;
			}
			else if ( cn.equals( "video" ) )
			{
				v = data.video;
			}
			else if ( cn.equals( "username" ) )
			{
				v = data.username;
			}
			else if ( cn.equals( "ts" ) )
			{
				v = String.valueOf(data.ts);
			}
			else if ( cn.equals( "host" ) )
			{
				v = data.host;
			}
			else if ( cn.equals( "aktivan" ) )
			{
				v = String.valueOf( data.aktivan );
			}
			sb.append( cn+"="+v+" " );
		}
		sb.append( "\n" );
		return sb.toString();
	}

	public void setUsername ( String username )
	{
		data.username = username;
	}

	public int getSifraLength ()
	{
		return -1;
	}

	public boolean isNumeric ()
	{
		return false;
	}

	public boolean isAlpha ()
	{
		return false;
	}

	public boolean isAlphaNumeric ()
	{
		return true;
	}

    /**
     * Vraca naziv aktivnog i vazeceg vozila sa datim registarskim brojem.
     * @param regBroj
     * @return naziv vozila
     * @throws Exception ako takvo vozilo ne postoji
     */
	public String getNazivForRegBroj( String regBroj )  throws Exception
	{
		// The schema is formatted into the text and regBroj is bound, so only aktivan and vazeci
		// rows with that reg_br qualify.
		String sql = String.format( "SELECT naziv FROM %s.z_vozila WHERE aktivan and vazeci and reg_br=?  ",
				                   sema );

		PreparedStatement ps = conn.prepareStatement( sql );
		try
		{
			ps.setString( 1, regBroj );
			ResultSet rset = ps.executeQuery();
			
			try
			{
				// Only the first row's naziv is returned; with no ORDER BY the database decides
				// which one that is, and a SQL NULL naziv comes back as null.
				if ( !rset.next() )
					throw new Exception( "Ne postoji vozilo sa datom registracijom:" + regBroj );
				
				return rset.getString( "naziv" );
			}
			finally
			{
				AL.closeResultSet( rset );
			}
		}
		finally
		{
			ps.close();
		}
	}

}
