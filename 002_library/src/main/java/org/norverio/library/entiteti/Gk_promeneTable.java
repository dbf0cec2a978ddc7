/*
 * Maps rows of a gk_promene table, in the schema given at construction, to and from one mutable
 * Promena record held in data. rsToData fills that record from the current row of a ResultSet by
 * column label, caching labels and JDBC types per ResultSet, and toString prints the record back
 * in that cached column order. insertData sends the record to a stored procedure and returns the
 * new id, while the lookup methods run a query and then go through rsToData. The remaining helpers
 * fill partner, OJ, vrstapromene, datval or datopisa by reading other tables through a
 * NorverioTaskData. Each of these helpers expects konto, partner and opis to be set in data before
 * it is called.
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
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Gk_promeneTable implements NorverioTable, Serializable
{
	/**
	 * Read once when the class loads and used as each new Promena's default username; the
	 * constructor then tries to replace it with the current group's user name.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	/**
	 * Inner, non-static record class, so each Promena holds a reference to its enclosing table
	 * object. Its fields mirror the column labels handled in rsToData, toString and insertData,
	 * and all of them start non-null: empty strings, zeros, 1900-01-01 dates and an epoch-zero
	 * timestamp.
	 */
	public class Promena implements Serializable
	{
		public long id								=  0;
		public String broj							= "";
		public int rb								=  0;	   
		public String konto							= "";
		public long id_konto						=  0;
		public String kontoveza						= "";
		public long id_kontoveza					=  0;
		public String zakljucak						= "";
		public String dokument						= "";
		/**
		 * A non-null default matters here because newInstance calls getTime on every date and on
		 * ts.
		 */
		public Date datval							= Date.valueOf("1900-01-01");
		public String partner						= "";
		public long id_partner						=  0;
		public String oj							= "";			
		public long id_oj							=  0;
		public String opis							= "";
		public Date datopisa						= Date.valueOf("1900-01-01");
  		public NorverioDFP dug							= new NorverioDFP(0.);
   		public NorverioDFP pot							= new NorverioDFP(0.);
		public String valuta						= "941";
		public long id_valuta						= 0;
		public NorverioDFP kurs						= new NorverioDFP(0.);
		public NorverioDFP dugdev						= new NorverioDFP(0.);
		public NorverioDFP potdev						= new NorverioDFP(0.);
		public boolean proknjizen					= false;
		public boolean zatvorena					= false;
		public int brojzatvaranja					= 0;
		public int brojotvaranja					= 0;
		/**
		 * insertData and toString call getValue on this field, so it must not be null when they
		 * run.
		 */
		public KontoTable.ZatvaranjeEnum vrsta_zatvaranja	= KontoTable.ZatvaranjeEnum.NE;
		public String opispromene					= "";
		public boolean storno						= false;
		public String vrstapromene					= "";
		public long id_vrstapromene					= 0;
		public boolean vazeci						= true;
		public String slike							= "";
		public String zvuk							= "";
		public String video							= "";
		public String username						= USER_NAME;
		/**
		 * insertData does not send this value; the procedure slot where ts would sit receives 0.
		 */
		public Timestamp ts							= new Timestamp(0);
		public String host							= "";
		public boolean aktivan						= true;
		public Date datnaloga						= Date.valueOf("1900-01-01");
		public String veza							= "";
		public int rb_veza_stavke					= 0;
		public String napomena						= "";
		public String tip_kursa						= "";
	}
	
	/**
	 * Pairs three constants with the lowercase strings stored for them.
	 */
	public enum StatusPSKEnum
	{
		KNJIZENJE("knjizenje"),
		ANEX("anex"),
		IZMENA("izmena");
		
		private final String val;
		StatusPSKEnum(String val)
		{
			this.val= val;
		}
		
		public String getValue()
		{
			return val;
		}
		
		/**
		 * Matching is exact and case-sensitive on the lowercase value: "anex" gives ANEX, but
		 * "Anex", any other string or null gives null.
		 */
		public static StatusPSKEnum getEnum(String ime)	
		{
			if (ime == null)
				return null;
			if (ime.equals("knjizenje"))
				return KNJIZENJE;
			if (ime.equals("anex"))
				return ANEX;
			if (ime.equals("izmena"))
				return IZMENA;
			return null;
		}
		
		/**
		 * Turns an uppercase constant name into its stored lowercase value, for example "IZMENA"
		 * gives "izmena"; unknown names and null give null rather than an exception.
		 */
		public static String getEnumForInterface(String ime)	
		{
			if (ime == null)
				return null;
			if (ime.equals("KNJIZENJE"))
				return "knjizenje";
			if (ime.equals("ANEX"))
				return "anex";
			if (ime.equals("IZMENA"))
				return "izmena";
			return null;
		}
	}
	
	/**
	 * The one row this object currently holds; every load overwrites it and every insert reads it,
	 * so one table object carries one row at a time.
	 */
	public Promena data;
	/**
	 * Being transient, conn and rs are not serialized and come back null after default
	 * deserialization, so a restored object cannot run database calls.
	 */
	private transient Connection conn;
	/**
	 * Identifies the ResultSet the colName/colType cache was built from, compared by reference in
	 * rsToData.
	 */
	private transient ResultSet rs = null;
	/**
	 * Inserted as plain text into the SQL of the query methods and passed as the first argument of
	 * the insert procedure.
	 */
	private String sema;
	/**
	 * Label and JDBC type of column i are stored at index i-1; both stay null until the first
	 * successful rsToData, and toString prints nothing while colName is null.
	 */
	public String []colName = null;
	public int []colType = null;
	public Gk_promeneTable(Connection c, String s)
	{
		data = new Promena();
		conn = c;
		sema = s;
		dataClass = Promena.class;
		try
		{
			// Any Throwable here, such as a missing field or a failed cast, is swallowed, so
			// username simply keeps its USER_NAME default.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch(Throwable e) {};
	}
	
	/**
	 * Copies the row under the cursor into data, so the caller must already have advanced the
	 * cursor with next(). Columns with labels that are not listed here are ignored. Fields whose
	 * column is absent from the result keep their previous values, so reusing one object across
	 * queries with different column sets leaves older values in place.
	 */
	public void rsToData(ResultSet rs) throws SQLException
	{
		// The cache is rebuilt only for a different ResultSet object; calling this for each row of
		// the same set reuses the labels that were read on the first call.
		if(colName == null || this.rs != rs)
		{
			try
			{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for(int i=1;i<=cols;i++)
				{
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			}
			catch(SQLException ex)
			{
				colName = null;
				colType = null;
			}
		}
		try
		{
			int cols = colName.length;
			// Columns are handled in result order, so if two columns share a label, the later one
			// overwrites the earlier one.
			for(int i=1;i<=cols;i++)
			{
				String cn = colName[i-1];
				if(cn.equals("id"))
				{
					// JDBC getLong, getInt and getBoolean return 0 or false for SQL NULL, so
					// numeric and flag fields never become null.
					data.id = rs.getLong(i);
				}
				else if(cn.equals("broj"))
				{
					// getString returns null for SQL NULL, which replaces the empty-string
					// default; toString then prints "null" for that column.
					data.broj = rs.getString(i);
				}				
				else if(cn.equals("rb"))
				{
					data.rb = rs.getInt(i);
				}				
				else if(cn.equals("konto"))
				{
					data.konto = rs.getString(i);
				}				
				else if(cn.equals("id_konto"))
				{
					data.id_konto = rs.getLong(i);
				}				
				else if(cn.equals("kontoveza"))
				{
					data.kontoveza = rs.getString(i);
				}				
				else if(cn.equals("id_kontoveza"))
				{
					data.id_kontoveza = rs.getLong(i);
				}				
				else if(cn.equals("zakljucak"))
				{
					data.zakljucak = rs.getString(i);
				}				
				else if(cn.equals("dokument"))
				{
					data.dokument = rs.getString(i);
				}				
				else if(cn.equals("datval"))
				{
					// getDate returns null for SQL NULL. newInstance calls getTime on this field,
					// so it needs a non-null value there.
					data.datval = rs.getDate(i);
				}				
				else if(cn.equals("partner"))
				{
					data.partner = rs.getString(i);
				}				
				else if(cn.equals("id_partner"))
				{
					data.id_partner = rs.getLong(i);
				}				
				else if(cn.equals("oj"))
				{
					data.oj = rs.getString(i);
				}				
				else if(cn.equals("id_oj"))
				{
					data.id_oj = rs.getLong(i);
				}				
				else if(cn.equals("opis"))
				{
					data.opis = rs.getString(i);
				}				
				else if(cn.equals("datopisa"))
				{
					data.datopisa = rs.getDate(i);
				}				
				else if(cn.equals("dug"))
				{
					// The BigDecimal from the driver may be null for a NULL column, so what
					// NorverioDFP does with null decides the value stored here.
					data.dug = new NorverioDFP(rs.getBigDecimal(i));
				}	
				else if(cn.equals("pot"))
				{
					data.pot = new NorverioDFP(rs.getBigDecimal(i));
				}
				else if(cn.equals("valuta"))
				{
					data.valuta = rs.getString(i);
				}				
				else if(cn.equals("id_valuta"))
				{
					data.id_valuta = rs.getLong(i);
				}				
				else if(cn.equals("kurs"))
				{
					data.kurs = new NorverioDFP(rs.getBigDecimal(i));
				}	
				else if(cn.equals("dugdev"))
				{
					data.dugdev = new NorverioDFP(rs.getBigDecimal(i));
				}
				else if(cn.equals("potdev"))
				{
					data.potdev = new NorverioDFP(rs.getBigDecimal(i));
				}
				else if(cn.equals("proknjizen"))
				{
					data.proknjizen = rs.getBoolean(i);
				}
				else if(cn.equals("zatvorena"))
				{
					data.zatvorena = rs.getBoolean(i);
				}
				else if(cn.equals("brojzatvaranja"))
				{
					data.brojzatvaranja = rs.getInt(i);
				}
				else if(cn.equals("brojotvaranja"))
				{
					data.brojotvaranja = rs.getInt(i);
				}
				else if(cn.equals("vrsta_zatvaranja"))
				{
					// The stored text is converted back through KontoTable.ZatvaranjeEnum.getEnum.
					data.vrsta_zatvaranja = KontoTable.ZatvaranjeEnum.getEnum(rs.getString(i));
				}
				else if(cn.equals("opispromene"))
				{
					data.opispromene = rs.getString(i);
				}
				else if(cn.equals("storno"))
				{
					data.storno = rs.getBoolean(i);
				}				
				else if(cn.equals("vrstapromene"))
				{
					data.vrstapromene = rs.getString(i);
				}			
				else if(cn.equals("id_vrstapromene"))
				{
					data.id_vrstapromene = rs.getLong(i);
				}			
				else if(cn.equals("vazeci"))
				{
					data.vazeci = rs.getBoolean(i);
				}				
				else if(cn.equals("slike"))
				{
					data.slike = rs.getString(i);
				}				
				else if(cn.equals("zvuk"))
				{
					data.zvuk = rs.getString(i);
				}				
				else if(cn.equals("video"))
				{
					data.video = rs.getString(i);
				}			
				else if(cn.equals("username"))
				{
					data.username = rs.getString(i);
				}				
				else if(cn.equals("ts"))
				{
					// A NULL ts becomes null, and newInstance calls getTime on this field as well.
					data.ts = rs.getTimestamp(i);
				}				
				else if(cn.equals("host"))
				{
					data.host = rs.getString(i);
				}				
				else if(cn.equals("aktivan"))
				{
					data.aktivan = rs.getBoolean(i);
				}			
				else if(cn.equals("datnaloga"))
				{
					data.datnaloga = rs.getDate(i);
				}				
				else if(cn.equals("veza"))
				{
					data.veza = rs.getString(i);
				}				
				else if(cn.equals("rb_veza_stavke"))
				{
					data.rb_veza_stavke = rs.getInt(i);
				}				
				else if(cn.equals("napomena"))
				{
					data.napomena = rs.getString(i);
				}
				else if(cn.equals("tip_kursa"))
				{
					data.tip_kursa = rs.getString(i);
				}
			}
		}
		catch(SQLException ex)
		{
			throw ex;
		}
	}

	/**
	 * Builds a JDBC escape call with one return value and sends every Promena field except id. It
	 * returns the id produced by the procedure without storing it in data.id, so a caller that
	 * needs it in the record must assign it.
	 */
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null; 
		long id = 0;
		try
		{
			StringBuilder sb = new StringBuilder("{? = call ");
			// The procedure is always called in the norverio schema; the table schema is passed to it
			// as the first argument.
			sb.append("norverio").append(".");
			sb.append("gk_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc = conn.prepareCall(sb.toString());
			// The BIGINT out parameter has to be registered before execute so that getLong(1) can
			// read the result afterwards.
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			// Arguments are positional: slot 2 is the schema and slots 3 to 46 follow Promena's
			// field order, so adding a column means changing both this list and the procedure's
			// parameter list.
			insProc.setString(2,sema);
    		insProc.setString(3,this.data.broj);
   		insProc.setInt(4,this.data.rb);
			insProc.setString(5,this.data.konto);
			insProc.setLong(6,this.data.id_konto);
			insProc.setString(7,this.data.kontoveza);
	      		insProc.setLong(8,this.data.id_kontoveza);
			insProc.setString(9,this.data.zakljucak);
 			insProc.setString(10,this.data.dokument);
			insProc.setDate(11,this.data.datval);
   		insProc.setString(12,this.data.partner);
 			insProc.setLong(13,this.data.id_partner);
    		insProc.setString(14,this.data.oj);
 			insProc.setLong(15,this.data.id_oj);
   		insProc.setString(16,this.data.opis);
			insProc.setDate(17,this.data.datopisa);
			// BigDecimalValue is called on each amount, so dug, pot, kurs, dugdev and potdev must
			// all be non-null.
			insProc.setBigDecimal(18,this.data.dug.BigDecimalValue());
			insProc.setBigDecimal(19,this.data.pot.BigDecimalValue());
			insProc.setString(20,this.data.valuta);
			insProc.setLong(21,this.data.id_valuta);
			insProc.setBigDecimal(22,this.data.kurs.BigDecimalValue());
			insProc.setBigDecimal(23,this.data.dugdev.BigDecimalValue());
			insProc.setBigDecimal(24,this.data.potdev.BigDecimalValue());
			insProc.setBoolean(25,this.data.proknjizen);
			insProc.setBoolean(26,this.data.zatvorena);
			insProc.setInt(27,this.data.brojzatvaranja);
			insProc.setInt(28,this.data.brojotvaranja);
			insProc.setString(29,this.data.vrsta_zatvaranja.getValue());
			insProc.setString(30,this.data.opispromene);
			insProc.setBoolean(31,this.data.storno);
			insProc.setString(32,this.data.vrstapromene);
			insProc.setLong(33,this.data.id_vrstapromene);
			insProc.setBoolean(34,this.data.vazeci);
			insProc.setString(35,this.data.slike);
			insProc.setString(36,this.data.zvuk);
			insProc.setString(37,this.data.video);				
			insProc.setString(38,this.data.username);
			// Slot 39 lies between username and host, where ts would be in field order, and
			// receives the literal 0 rather than data.ts.
			insProc.setLong(39,0);
			insProc.setString(40,this.data.host);
			insProc.setBoolean(41,this.data.aktivan);
			insProc.setDate(42,this.data.datnaloga);
			insProc.setString(43,this.data.veza);
			insProc.setInt(44,this.data.rb_veza_stavke);
			insProc.setString(45,this.data.napomena);
			insProc.setString(46,this.data.tip_kursa);
			insProc.execute();
			id = insProc.getLong(1);
		}
		catch(SQLException ex)
		{
			throw ex;
		}
		finally
		{
			// The finally block closes the statement whether execute succeeded or threw.
			if(insProc != null) 
			{
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}
	
	/**
	 * Prints "label=value " for each cached column in result-set order, then a newline. For
	 * example, with columns id and broj, id 5 and broj "A1", the result is "id=5 broj=A1 \n".
	 * Before any rsToData the result is the empty string.
	 */
	public String toString()
	{
		if(colName == null)
		{
			return "";
		}			
		StringBuilder sb = new StringBuilder();	
		for(int i=0;i < colName.length;i++)
		{
			String cn = colName[i];
			// Labels not matched below keep this empty value but are still printed.
			String v = "";
			if(cn.equals("id"))
			{
				v = String.valueOf(data.id);
			}
			else if(cn.equals("broj"))
			{
				v = data.broj;
			}				
			else if(cn.equals("rb"))
			{
				v = String.valueOf(data.rb);
			}				
			else if(cn.equals("konto"))
			{
				v = data.konto;
			}				
			else if(cn.equals("id_konto"))
			{
				v = String.valueOf(data.id_konto);
			}				
			else if(cn.equals("kontoveza"))
			{
				v = data.kontoveza;
			}				
			else if(cn.equals("id_kontoveza"))
			{
				v = String.valueOf(data.id_kontoveza);
			}				
			else if(cn.equals("zakljucak"))
			{
				v = data.zakljucak;
			}				
			else if(cn.equals("dokument"))
			{
				v = data.dokument;
			}				
			else if(cn.equals("datval"))
			{
				// Dates and ts come from the database and may be null, in which case toString
				// prints null here.
				v = String.valueOf(data.datval);
			}				
			else if(cn.equals("partner"))
			{
				v = data.partner;
			}				
			else if(cn.equals("id_partner"))
			{
				v = String.valueOf(data.id_partner);
			}				
			else if(cn.equals("oj"))
			{
				v = data.oj;
			}				
			else if(cn.equals("id_oj"))
			{
				v = String.valueOf(data.id_oj);
			}				
			else if(cn.equals("opis"))
			{
				v = data.opis;
			}				
			else if(cn.equals("datopisa"))
			{
				v = String.valueOf(data.datopisa);
			}				
			else if(cn.equals("dug"))
			{
				v = data.dug.toString();
			}	
			else if(cn.equals("pot"))
			{
				v = data.pot.toString();
			}	
			else if(cn.equals("valuta"))
			{
				v = data.valuta;
			}				
			else if(cn.equals("id_valuta"))
			{
				v = String.valueOf(data.id_valuta);
			}				
			else if(cn.equals("kurs"))
			{
				v = data.kurs.toString();
			}					
			else if(cn.equals("dugdev"))
			{
				v = data.dugdev.toString();
			}
			else if(cn.equals("potdev"))
			{
				v = data.potdev.toString();
			}
			else if(cn.equals("proknjizen"))
			{
				v = String.valueOf(data.proknjizen);
			}
			else if(cn.equals("zatvorena"))
			{
				v = String.valueOf(data.zatvorena);
			}
			else if(cn.equals("brojzatvaranja"))
			{
				v = String.valueOf(data.brojzatvaranja);
			}
			else if(cn.equals("brojotvaranja"))
			{
				v = String.valueOf(data.brojotvaranja);
			}
			else if(cn.equals("vrsta_zatvaranja"))
			{
				v = data.vrsta_zatvaranja.getValue();
			}
			else if(cn.equals("opispromene"))
			{
				v = data.opispromene;
			}
			else if(cn.equals("storno"))
			{
				v = String.valueOf(data.storno);
			}		
			else if(cn.equals("vrstapromene"))
			{
				v = data.vrstapromene;
			}				
			else if(cn.equals("id_vrstapromene"))
			{
				v = String.valueOf(data.id_vrstapromene);
			}
			else if(cn.equals("vazeci"))
			{
				v = String.valueOf(data.vazeci);
			}				
			else if(cn.equals("slike"))
			{
				v = data.slike;
			}				
			else if(cn.equals("zvuk"))
			{
				v = data.zvuk;
			}				
			else if(cn.equals("video"))
			{
				v = data.video;
			}				
			else if(cn.equals("username"))
			{
				v = data.username;
			}				
			else if(cn.equals("ts"))
			{
				v = String.valueOf(data.ts);
			}				
			else if(cn.equals("host"))
			{
				v = data.host;
			}				
			else if(cn.equals("aktivan"))
			{
				v = String.valueOf(data.aktivan);
			}					
			else if(cn.equals("datnaloga"))
			{
				v = String.valueOf(data.datnaloga);
			}	
			else if(cn.equals("veza"))
			{
				v = data.veza;
			}				
			else if(cn.equals("rb_veza_stavke"))
			{
				v = String.valueOf(data.rb_veza_stavke);
			}				
			else if(cn.equals("napomena"))
			{
				v = data.napomena;
			}
			else if(cn.equals("tip_kursa"))
			{
				v = data.tip_kursa;
			}			
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}	
    
	public void setUsername(String username)
	{
		data.username = username;
	}
	
	/**
	 * Loads the row with the given id into data; only the first row is read. The id goes into the
	 * SQL through %d and the schema through %s. If no row exists, the method throws an
	 * SQLException whose SQLState is "notfnd".
	 */
	public void getPromenaForID(long id)  throws SQLException
	{
		String sqlQuery = String.format("SELECT * FROM  %s.gk_promene WHERE id=%d",sema,id);
		Statement stmt = null;
		ResultSet rset = null;
		try
		{
			stmt =  conn.createStatement();	
			rset = stmt.executeQuery(sqlQuery);
			// Positions the cursor on the first row; rsToData reads whichever row the cursor is
			// on.
			if(!rset.next())
			{
				throw new SQLException("Nepostoji ID "+id,"notfnd");
			}
			rsToData(rset);
		}
		catch(SQLException e)
		{
			throw e;
		}
		finally
		{
			// Close failures are swallowed so that an exception thrown in the try block is the one
			// that reaches the caller.
			if(rset != null)
			{
				try
				{
					rset.close();
					rset = null;
				}
				catch(Exception e){}	
			}
			if(stmt != null)
			{
				try
				{
					stmt.close();
					stmt = null;
				}
				catch(Exception e){}	
			}		
		}
	}
	
	/**
	 * Loads the first row that is both vazeci and aktivan with the given broj and rb, both bound
	 * as parameters. If nothing matches, the SQLException carries SQLState "notfnd", so callers
	 * can tell it apart by getSQLState.
	 */
	public void getPromenaForBrojNaloga(String bn,int rb)  throws SQLException
	{
		String sqlQuery = String.format("SELECT * FROM  %s.gk_promene WHERE broj=? and rb=? and vazeci and aktivan order by rb",sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
		{
			stmt =  conn.prepareStatement(sqlQuery);
			stmt.setString(1, bn);
			stmt.setInt(2, rb);
			rset = stmt.executeQuery();
			if(!rset.next())
			{
				throw new SQLException("Nepostoji BN '"+bn+"'","notfnd");
			}
			rsToData(rset);
		}
		catch(SQLException e)
		{
			throw e;
		}
		finally
		{
			if(rset != null)
			{
				try
				{
					rset.close();
					rset = null;
				}
				catch(Exception e){}	
			}
			if(stmt != null)
			{
				try
				{
					stmt.close();
					stmt = null;
				}
				catch(Exception e){}	
			}		
		}
	}
	
	/**
	 * Returns the ids of the aktivan rows for a broj, ordered by rb, and leaves data untouched.
	 * With zapocet false the query also requires vazeci. With zapocet true that filter is dropped,
	 * so rows that are not vazeci are included too. No match gives an empty Vector.
	 */
	public Vector<Long> vratiStavkeZaBrojNaloga(String bn,boolean zapocet)  throws SQLException
	{
		Vector<Long> idVect = new Vector<Long>();
		String kritZapocet = "";
		if(!zapocet)
		{
			kritZapocet = " and vazeci";
		}
		// With zapocet false the condition reads "broj=?  and vazeci and aktivan"; with zapocet
		// true it reads "broj=?  and aktivan".
		String sqlQuery = String.format("SELECT * FROM  %s.gk_promene WHERE broj=? %s and aktivan order by rb",sema,kritZapocet);
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
		{
			stmt =  conn.prepareStatement(sqlQuery);
			stmt.setString(1, bn);
			rset = stmt.executeQuery();
			while(rset.next())
			{
				idVect.add(rset.getLong("id"));
			}
		}
		catch(SQLException e)
		{
			throw e;
		}
		finally
		{
			if(rset != null)
			{
				try
				{
					rset.close();
					rset = null;
				}
				catch(Exception e){}	
			}
			if(stmt != null)
			{
				try
				{
					stmt.close();
					stmt = null;
				}
				catch(Exception e){}	
			}		
		}
		return idVect;
	}

	/**
	 * The next four methods give NorverioTable's fixed answers: codes are alphanumeric and
	 * getSifraLength reports -1.
	 */
	public boolean isNumeric()
	{
		return false;
	}

	public boolean isAlpha()
	{
		return false;
	}

	public boolean isAlphaNumeric()
	{
		return true;
	}

	public int getSifraLength()
	{
		return -1;
	}
	
	/**
	 * Dates, ts and the NorverioDFP amounts are rebuilt as new objects, so changing them on the
	 * copy does not touch the source. Strings and the enum are shared, which works because neither
	 * can be changed.
	 */
	public Gk_promeneTable newInstance()
	{
		Gk_promeneTable source = this;
		
	 	// The copy gets this object's connection and schema, and the username from the constructor
	 	// is then overwritten by the source's. id and the column cache are not copied,
	 	// so the copy starts with id 0.
	 	Gk_promeneTable res =  new Gk_promeneTable(conn,sema);
	 	res.data.broj = source.data.broj;
		res.data.rb	= source.data.rb;
		res.data.konto = source.data.konto;
		res.data.id_konto = source.data.id_konto;
		res.data.kontoveza = source.data.kontoveza;
		res.data.id_kontoveza = source.data.id_kontoveza;
		res.data.zakljucak = source.data.zakljucak;
		res.data.dokument = source.data.dokument;
		res.data.datval	=  new Date(source.data.datval.getTime());
		res.data.partner = source.data.partner;
		res.data.id_partner = source.data.id_partner;
		res.data.oj	= source.data.oj;
		res.data.id_oj = source.data.id_oj;
		res.data.opis = source.data.opis;
		res.data.datopisa = new Date(source.data.datopisa.getTime());
	 	res.data.dug = new NorverioDFP(source.data.dug.BigDecimalValue());
	 	res.data.pot = new NorverioDFP(source.data.pot.BigDecimalValue());
	 	res.data.valuta	= source.data.valuta;
		res.data.id_valuta = source.data.id_valuta;
		res.data.kurs = new NorverioDFP(source.data.kurs.BigDecimalValue());	
		res.data.dugdev = new NorverioDFP(source.data.dugdev.BigDecimalValue());
		res.data.potdev	= new NorverioDFP(source.data.potdev.BigDecimalValue());	
		res.data.proknjizen	= source.data.proknjizen;
		res.data.zatvorena = source.data.zatvorena;
		res.data.brojzatvaranja = source.data.brojzatvaranja;
		res.data.brojotvaranja = source.data.brojotvaranja;
		res.data.vrsta_zatvaranja = source.data.vrsta_zatvaranja;
		res.data.opispromene = source.data.opispromene;
		res.data.storno	= source.data.storno;		
		res.data.vrstapromene =	source.data.vrstapromene;		
		res.data.id_vrstapromene = source.data.id_vrstapromene;
		res.data.vazeci	= source.data.vazeci;
		res.data.slike = source.data.slike;
		res.data.zvuk = source.data.zvuk;
		res.data.video = source.data.video;
		res.data.username = source.data.username;				
	       	res.data.ts =  new Timestamp(source.data.ts.getTime());		
		res.data.host =	source.data.host;		
		res.data.aktivan = source.data.aktivan;
		res.data.datnaloga = new Date(source.data.datnaloga.getTime());
		res.data.veza =	source.data.veza;		
		res.data.rb_veza_stavke	= source.data.rb_veza_stavke;		
		res.data.napomena =	source.data.napomena;		         
		res.data.tip_kursa = source.data.tip_kursa;
		return res;
	}
	
	/**
	 * Returns the putnik linked to this entry, or "" when any step fails. Only entries whose konto
	 * starts with "2" and whose opis contains "DIR" qualify. The path goes from the invoice found
	 * by opis, to its first item's narudzbenica, to a table chosen by the marker in that number,
	 * and that table supplies putnik. Any exception yields "".
	 */
	public String getSifraTrgovackiPutnik(NorverioTaskData td)
	{
		try
		{
			// An empty konto makes substring throw; the catch below turns that into "".
			if(!data.konto.substring(0,1).equals("2"))
			{
				return "";
			}
			if(data.opis.isEmpty())
			{
				return "";
			}
			if(!data.opis.contains("DIR"))
			{
				return "";
			}
			
			Dir_racuni_domacih_kupacaTable dirTable = new Dir_racuni_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
			dirTable.getRacunForBrojDok(data.opis);
			
			String brojNarudzbenice = "";
			// Only the first item of the invoice is consulted; any further items are ignored.
			Iterator iterator = dirTable.getStavkeForDIR(td).iterator();
			if(iterator.hasNext())
			{
				Dir_racuni_domacih_kupaca_stavkaTable stavka = (Dir_racuni_domacih_kupaca_stavkaTable)iterator.next();
				brojNarudzbenice = stavka.data.narudzbenica;
			}
			if(brojNarudzbenice.isEmpty())
			{
				return "";
			}
			
			// The markers are tested in the order ND0, ND1, ND4, so a number containing both ND0
			// and ND4 goes to the ND0 table. A number containing none of the three falls through
			// and gives "".
			if(brojNarudzbenice.contains("ND0"))
			{
				Nd0_narudzbenice_domacih_kupacaTable naru0 = new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
				naru0.getNarudzbenicaForSifra(brojNarudzbenice);
				return naru0.data.putnik;
			}
			else if(brojNarudzbenice.contains("ND1"))
			{
				Nd1_narudzbenice_domacih_kupaca_strTable naru1 = new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
				naru1.getNarudzbenicaForSifra(brojNarudzbenice);
				return naru1.data.putnik;
			}
			else if(brojNarudzbenice.contains("ND4"))
			{
				Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable naru4 = new Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF));
				naru4.getNarudzbenicaForSifra(brojNarudzbenice);
				return naru4.data.putnik;
			}
		}
		catch(Exception e)
		{
		}
		return "";
	}
	
	/**
	 * duguje true sets the code "01" and false sets "50". The id of that code is then copied from
	 * the vrsta promene table. The code is written before the lookup, so if the lookup throws,
	 * vrstapromene has changed while id_vrstapromene still holds its old value.
	 */
	public void setVrstaPromene(NorverioTaskData td, boolean duguje) throws Exception
	{
		data.vrstapromene = (duguje) ? "01" : "50";
		Gk_vrsta_promeneTable vpT = new Gk_vrsta_promeneTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_PROMENE));
		vpT.getVPForSifra(data.vrstapromene);
		data.id_vrstapromene = vpT.data.id;
	}
	
	/**
	 * Adjusts data to the flags of its konto and then inserts it. OJ is cleared unless the konto
	 * has orgjed set. If the konto requires a partner and none is given, the partner whose maticni
	 * broj equals the current group's mb_firme is filled in; otherwise the partner is cleared.
	 * These changes stay in data after the insert.
	 */
	public long insertDataWithCheckOJ(NorverioTaskData td) throws Exception
	{
		KontoTable kontoT = new KontoTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.KONTO));
		kontoT.getKontoForSifra(data.konto);
		if(kontoT.data.orgjed != true)
		{
			data.oj = "";
			data.id_oj = 0;
		}
		if(kontoT.data.partner == true)
		{
			if(data.partner.isEmpty())
			{	
				// postavljamo glavnog partnera
				PartneriTable partner = new PartneriTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
				partner.getPartnerForMaticniBroj(td.getNorverioGroupInfo().getGrupaTable().data.mb_firme);
				data.partner = partner.data.partner;
				data.id_partner = partner.data.id;
			}									
		}
		else
		{
			data.partner = "";
			data.id_partner = 0;
		}
		return this.insertData();
	}
	
	/**
	 * Returns one new table object per matching aktivan and vazeci row, ordered by datval. Each
	 * object builds its own column cache from the shared ResultSet on its first rsToData. No
	 * matches give an empty list.
	 */
	public static ArrayList<Gk_promeneTable> getPromeneForPartnerOpis(NorverioTaskData td, String partner, String opis) throws Exception
	{
		ArrayList<Gk_promeneTable> lista = new ArrayList<Gk_promeneTable>();
		ResultSet rSet = null;
		PreparedStatement pStmt = null;
		String sql = String.format("select * from %s.gk_promene where aktivan and vazeci and partner = ? and opis = ? order by datval",
			td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
		try
		{
			pStmt = td.getConn().prepareStatement(sql);
			pStmt.setString(1, partner);
			pStmt.setString(2, opis);
			rSet = pStmt.executeQuery();
			while(rSet.next())
			{
				Gk_promeneTable promena = new Gk_promeneTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
				promena.rsToData(rSet);
				lista.add(promena);
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			AL.closeResultSet(rSet);
			if(pStmt != null)
			{
				try
				{
					pStmt.close();
				}
				catch(Exception e){}
			}
		}
		return lista;
	}
	
	/**
	 * Sets datval by konto class. When konto starts with '2', the date comes from the customer
	 * invoice table across all years, falling back to a debit-side search in gk_promene. When it
	 * starts with '4', the date comes from incoming invoices over 10 years, falling back to a
	 * credit-side search. Any other konto, or an empty result, leaves datval unchanged. An empty
	 * konto makes charAt(0) throw, and that exception reaches the caller.
	 */
	public void setDatvaluteZaPSK(NorverioTaskData td) throws Exception
	{
		Date datumValute = NorverioDate.EMPTY_SQL_DATE;
		if(data.konto.charAt(0) == '2')
		{
			Dir_racuni_domacih_kupacaTable dirt = new Dir_racuni_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
			try
			{
				// A failed lookup is swallowed, and whatever dirt.data.datvalute then holds is
				// compared below.
				dirt.getRacunForBrojDokSveGodine(data.opis, data.partner);
			}
			catch(Exception e)
			{
			}
			if(!dirt.data.datvalute.equals(NorverioDate.EMPTY_SQL_DATE))
			{
				datumValute = dirt.data.datvalute;
			}
			else
			{
				datumValute = this.getDatValuteForKontoPartnerOpis(td, true, 10);
			}
			
		}
		else if(data.konto.charAt(0) == '4')
		{
			Dur_domaci_ulazni_racuniTable durt = new Dur_domaci_ulazni_racuniTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI));
			try
			{
				// The incoming-invoice lookup here goes through getZavodniBrojGodine, while
				// setDatOpisaZaPSK uses getRacunForBrojDokGodine.
				durt.getZavodniBrojGodine(data.opis, data.partner, 10);
			}
			catch(Exception e)
			{
			}
			if(!durt.data.datval.equals(NorverioDate.EMPTY_SQL_DATE))
			{
				datumValute = durt.data.datval;
			}
			else
			{
				datumValute = this.getDatValuteForKontoPartnerOpis(td, false, 10);
			}
		}
		// Only a real date overwrites data.datval, so a value already set survives when nothing is
		// found.
		if(!datumValute.equals(NorverioDate.EMPTY_SQL_DATE))
		{
			data.datval = datumValute;
		}
	}
	
	/**
	 * Follows the same branches as setDatvaluteZaPSK, but takes datdok or datrac from the invoice
	 * tables and writes data.datopisa instead.
	 */
	public void setDatOpisaZaPSK(NorverioTaskData td) throws Exception
	{
		Date datumOpisa = NorverioDate.EMPTY_SQL_DATE;
		if(data.konto.charAt(0) == '2')
		{
			Dir_racuni_domacih_kupacaTable dirt = new Dir_racuni_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA));
			try
			{
				dirt.getRacunForBrojDokSveGodine(data.opis, data.partner);
			}
			catch(Exception e)
			{
			}
			if(!dirt.data.datdok.equals(NorverioDate.EMPTY_SQL_DATE))
			{
				datumOpisa = dirt.data.datdok;
			}
			else
			{
				datumOpisa = this.getDatOpisaForKontoPartnerOpis(td, true, 10);
			}
			
		}
		else if(data.konto.charAt(0) == '4')
		{
			Dur_domaci_ulazni_racuniTable durt = new Dur_domaci_ulazni_racuniTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI));
			try
			{
				durt.getRacunForBrojDokGodine(data.opis, data.partner, 10);
			}
			catch(Exception e)
			{
			}
			if(!durt.data.datrac.equals(NorverioDate.EMPTY_SQL_DATE))
			{
				datumOpisa = durt.data.datrac;
			}
			else
			{
				datumOpisa = this.getDatOpisaForKontoPartnerOpis(td, false, 10);
			}
		}
		if(!datumOpisa.equals(NorverioDate.EMPTY_SQL_DATE))
		{
			data.datopisa = datumOpisa;
		}
	}
	
	/**
	 * Looks for an earlier gk_promene row with the same konto, partner and opis, one business year
	 * at a time, covering at most brojgodina years. isDug true keeps only rows with pot = 0, and
	 * false keeps only rows with dug = 0. In each year only the first row by id is examined. Its
	 * datval is returned at once unless it falls after that row's datnaloga, in which case the
	 * search moves to the next year.
	 */
	public Date getDatValuteForKontoPartnerOpis(NorverioTaskData td, boolean isDug, int brojgodina) throws Exception
	{
		Gk_promeneTable gkptNew = new Gk_promeneTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
		Date datval = NorverioDate.EMPTY_SQL_DATE;
		ArrayList<String> godine = null;
		String dugPot = "";
		try
		{
			// A failure here leaves godine null, which makes the method throw below.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			godine = agi.getPoslovneGodine();
		}
		catch(Throwable e)
		{
		}
		if(godine != null && godine.isEmpty() == false)
		{
			// prolazi kroz poslovne godine, najvise poslednjih brojgodina
			int miniter = ((godine.size() < brojgodina) ? godine.size() : brojgodina);
			if(isDug)
			{
				dugPot = " and pot = 0";			
			}
			else
			{
				dugPot = " and dug = 0";
			}
			ResultSet rset = null;
			for(int i=0; i<miniter; i++)
			{
				String[] res=godine.get(i).split("\u1b00");
				NorverioTabele norverioTabele = new NorverioTabele(td.getConn(), res[1], null);
				PreparedStatement pStmt = null;
				try
				{
					// For a debit-side search with a 24-character opis, the match is
					// case-insensitive (ilike) on the 15 characters from index 9, with a leading
					// %. Any % or _ inside that part also act as wildcards. Every other opis must
					// match exactly.
					if(isDug && data.opis.length() == 24)
					{
						String sqlQuery = String.format("SELECT * FROM %s.gk_promene WHERE aktivan and vazeci and konto=? and partner=? and opis ilike ? %s ORDER BY id",
							norverioTabele.getSchema(NorverioTabele.SCHEMA.GK_PROMENE), dugPot);
						pStmt = td.getConn().prepareStatement(sqlQuery);
						pStmt.setString(3, "%" + data.opis.substring(9));
					}
					else
					{
						String sqlQuery = String.format("SELECT * FROM %s.gk_promene WHERE aktivan and vazeci and konto=? and partner=? and opis=? %s ORDER BY id",
							norverioTabele.getSchema(NorverioTabele.SCHEMA.GK_PROMENE), dugPot);
						pStmt = td.getConn().prepareStatement(sqlQuery);
						pStmt.setString(3, data.opis);
					}
					// JDBC parameters can be bound in any order, so binding slot 3 first is
					// harmless.
					pStmt.setString(1, data.konto);
					pStmt.setString(2, data.partner);
					rset = pStmt.executeQuery();

					if(rset.next())
					{
						gkptNew.rsToData(rset);
						datval = gkptNew.data.datval;
						// A continue still runs the finally block, so the statement is closed
						// before the next year is tried.
						if(datval.after(gkptNew.data.datnaloga))
						{
							continue;
						}
						else
						{
							// Returning from inside the try also runs the finally block, which
							// closes the result set and statement.
							return datval;
						}
					}
				}
				finally
				{
					AL.closeResultSet(rset);
					if(pStmt != null)
					{
						try
						{
							pStmt.close();
						}
						catch(Exception e){}
					}
				}
			}
		}
		else
		{
			throw new Exception("Skup poslovnih godina firme je prazan prilikom traženja zajmova:"+data.opis);
		}
		// If no year produced a date on or before its datnaloga, this is the datval of the last
		// row examined, even though it was after datnaloga. If no row matched at all, it stays
		// EMPTY_SQL_DATE.
		return datval;
	}
	
	/**
	 * Works the same way as getDatValuteForKontoPartnerOpis, but compares and returns datopisa
	 * instead of datval.
	 */
	public Date getDatOpisaForKontoPartnerOpis(NorverioTaskData td, boolean isDug, int brojgodina) throws Exception
	{
		Gk_promeneTable gkptNew = new Gk_promeneTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
		Date datopisa = NorverioDate.EMPTY_SQL_DATE;
		ArrayList<String> godine = null;
		String dugPot = "";
		try
		{
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			godine = agi.getPoslovneGodine();
		}
		catch(Throwable e)
		{
		}
		if(godine != null && godine.isEmpty() == false)
		{
			// prolazi kroz poslovne godine, najvise poslednjih brojgodina
			int miniter = ((godine.size() < brojgodina) ? godine.size() : brojgodina);
			if(isDug)
			{
				dugPot = " and pot = 0";
			}
			else
			{
				dugPot = " and dug = 0";
			}
			ResultSet rset = null;
			for(int i=0; i<miniter; i++)
			{
				String[] res=godine.get(i).split("\u1b00");
				NorverioTabele norverioTabele = new NorverioTabele(td.getConn(), res[1], null);
				PreparedStatement pStmt = null;
				try
				{
					if(isDug && data.opis.length() == 24)
					{
						String sqlQuery = String.format("SELECT * FROM %s.gk_promene WHERE aktivan and vazeci and konto=? and partner=? and opis ilike ? %s ORDER BY id",
							norverioTabele.getSchema(NorverioTabele.SCHEMA.GK_PROMENE), dugPot);
						pStmt = td.getConn().prepareStatement(sqlQuery);
						pStmt.setString(3, "%" + data.opis.substring(9));
					}
					else
					{
						String sqlQuery = String.format("SELECT * FROM %s.gk_promene WHERE aktivan and vazeci and konto=? and partner=? and opis=? %s ORDER BY id",
							norverioTabele.getSchema(NorverioTabele.SCHEMA.GK_PROMENE), dugPot);
						pStmt = td.getConn().prepareStatement(sqlQuery);
						pStmt.setString(3, data.opis);
					}
					pStmt.setString(1, data.konto);
					pStmt.setString(2, data.partner);
					rset = pStmt.executeQuery();
	
					if(rset.next())
					{
						gkptNew.rsToData(rset);
						datopisa = gkptNew.data.datopisa;
						if(datopisa.after(gkptNew.data.datnaloga))
						{
							continue;
						}
						else
						{
							return datopisa;
						}
					}
				}
				finally
				{
					AL.closeResultSet(rset);
					if(pStmt != null)
					{
						try
						{
							pStmt.close();
						}
						catch(Exception e){}
					}
				}
			}
		}
		else
		{
			throw new Exception("Skup poslovnih godina firme je prazan prilikom traženja zajmova:"+data.opis);
		}
		// As in the datval search, this is the last examined datopisa or EMPTY_SQL_DATE when no
		// row matched.
		return datopisa;
	}
}
