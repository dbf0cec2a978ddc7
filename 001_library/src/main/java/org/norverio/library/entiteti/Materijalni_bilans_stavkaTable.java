/*
 * Maps rows of the materijalni_bilans_stavka table, in a schema chosen at construction, to and
 * from one mutable Row in data whose kolicina, cena and iznos are NorverioDFP amounts. rsToData
 * copies the current ResultSet row into data by column label, caching labels and types per
 * ResultSet, and toString prints the cached columns from data. insertData passes the fields, with
 * amounts turned into BigDecimal, to a stored procedure and returns the id it reports. The
 * remaining methods answer NorverioTable with fixed sifra-format values.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Materijalni_bilans_stavkaTable implements NorverioTable 
{

	/**
	 * Fields keep these defaults for every column the ResultSet lacks, since only labels that
	 * match overwrite them.
	 */
	public class Row
	{ public long id = 0;
  public String sifra  = "";
  public String artikal  = "";
  /**
   * Amounts start as NorverioDFP zero; a read replaces each with a new NorverioDFP built from the
   * column's BigDecimal.
   */
  public NorverioDFP kolicina = new NorverioDFP(0.0);
  public NorverioDFP cena = new NorverioDFP(0.0);
  public NorverioDFP iznos = new NorverioDFP(0.0);
  public boolean vazeci  = true;
  public String slike  = "";
  public String zvuk  = "";
  public String video  = "";
  public String username = USER_NAME;
  public Timestamp ts = new Timestamp(0);
  public String host  = "";
  public boolean aktivan  = true;

	}
	
	/**
	 * Shared by every read and insert of this object; each rsToData call overwrites its fields in
	 * place.
	 */
	public Row data;
	private Connection conn;
	/**
	 * Holds the ResultSet whose metadata fills colName and colType; a different object forces that
	 * metadata to be read again.
	 */
	private  ResultSet rs=null;
	private String sema = null;
	public String[] colName=null; //array sa imenima kolona
	public int[] colType=null; //array sa tipovima kolona
	public final static String USER_NAME=System.getProperty("user.name");
	Class rowClass;

	public Materijalni_bilans_stavkaTable(Connection conn, String sema)
	{	data = new Row();
		this.conn=conn;
		this.sema=sema;
		this.rowClass=Row.class;
		try {
		  // Any failure, such as no current group or a failed cast, is swallowed and username
		  // stays USER_NAME.
		  NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
		  data.username = agi.getImeKorisnika();
		} catch (Throwable t){}
	}


	/**
	 * Fills data from the row the cursor is on, so next() must be called first; columns are
	 * matched by label, so aliases work and unknown labels are ignored.
	 */
	public void rsToData(ResultSet rs) throws SQLException 
	{// ako je po prvi put ili je promenjen rs
		// On repeated calls with the same ResultSet the cached labels are reused, so walking many
		// rows reads metadata once.
		if ( colName==null || this.rs!=rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName=new String[cols];
				colType=new int[cols];
				for(int i=1;i<=cols;i++)
				{
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1]=rsmd.getColumnType(i);
				}
			  // Set only after all labels are stored, so after a metadata error the next call
			  // retries.
			  this.rs=rs;	
			} catch (SQLException ex) 
            {
            	colName=null; //dogodila se greska - nema imena kolona
            	colType=null; //dogodila se greska - nema tipova kolona
            }	
		}

		// sada citamo vrednosti ali po imenima kolona jer ne mora biti sabo SELECT * FROM
		try {
			int cols = colName.length;
			for(int i=1;i<=cols;i++)
			{
				String cn = colName[i-1];
            // Matching is case-sensitive; a label such as KOLICINA would leave the field
            // unchanged.
            if ( cn.equals("id") ) 
            { data.id = rs.getLong(i);
            } else
            if ( cn.equals("sifra") ) 
            { data.sifra = rs.getString(i);
            } else
            if ( cn.equals("artikal") ) 
            { data.artikal = rs.getString(i);
            } else
            if ( cn.equals("kolicina") ) 
            { data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
            } else
            if ( cn.equals("cena") ) 
            { data.cena = new NorverioDFP(rs.getBigDecimal(i));
            } else
            if ( cn.equals("iznos") ) 
            { data.iznos = new NorverioDFP(rs.getBigDecimal(i));
            } else
            if ( cn.equals("vazeci") ) 
            { data.vazeci = rs.getBoolean(i);
            } else
            if ( cn.equals("slike") ) 
            { data.slike = rs.getString(i);
            } else
            if ( cn.equals("zvuk") ) 
            { data.zvuk = rs.getString(i);
            } else
            if ( cn.equals("video") ) 
            { data.video = rs.getString(i);
            } else
            if ( cn.equals("username") ) 
            { data.username = rs.getString(i);
            } else
            if ( cn.equals("ts") ) 
            { data.ts = rs.getTimestamp(i);
            } else
            if ( cn.equals("host") ) 
            { data.host = rs.getString(i);
            } else
            if ( cn.equals("aktivan") ) 
            { data.aktivan = rs.getBoolean(i);
            }
        }
		}
		catch (SQLException ex) 
		{
			throw ex;
		}
	}
 	
	/**
	 * Parameter 1 is the BIGINT result, 2 the schema, 3 to 15 the fields in the procedure's
	 * argument order; data.id is not updated, so only the return value carries the new id.
	 */
	public long insertData() throws SQLException // vraca id unetog zapisa
	{ CallableStatement insProc=null;
     long id = 0;
 	  try 
 	  { 
	   	 // Fourteen placeholders: schema plus thirteen fields; a new column shifts every later
	   	 // index.
	   	 insProc = conn.prepareCall("{? = call norverio.materijalni_bilans_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

     insProc.registerOutParameter(1,Types.BIGINT);
	   	 // The schema is passed as an argument; the procedure is always called in schema norverio.
	   	 insProc.setString(2,sema);
	   	 insProc.setString(3,data.sifra);
	   	 insProc.setString(4,data.artikal);
	   	 // Amounts go back to the procedure as BigDecimal through BigDecimalValue, the reverse of
	   	 // the read path.
	   	 insProc.setBigDecimal(5,data.kolicina.BigDecimalValue());
	   	 insProc.setBigDecimal(6,data.cena.BigDecimalValue());
	   	 insProc.setBigDecimal(7,data.iznos.BigDecimalValue());
	   	 insProc.setBoolean(8,data.vazeci);
	   	 insProc.setString(9,data.slike);
	   	 insProc.setString(10,data.zvuk);
	   	 insProc.setString(11,data.video);
	   	 insProc.setString(12,data.username);
	   	 // The ts argument is the constant 0, not data.ts.
	   	 insProc.setLong(13, 0); // ts
	   	 insProc.setString(14,data.host);
	   	 insProc.setBoolean(15,data.aktivan);



	   	 insProc.execute();
       // SQL NULL from the procedure comes back as 0.
       id = insProc.getLong(1);
    } catch (SQLException ex) 
    {
       throw ex;
    } finally 
    { 
		 if ( insProc!=null) insProc.close();
		 insProc=null;
    }
    return id;
  }

  /**
   * One name=value pair per column of the last read ResultSet, then a newline, with amounts
   * printed through NorverioDFP's toString. Example: after reading sifra S1 and artikal A9 it
   * returns "sifra=S1 artikal=A9 " and a newline; before any read it returns "".
   */
  public String toString()
  {
    if ( colName==null ) return "";
    StringBuffer sb= new StringBuffer();
    for(int i=0;i<colName.length;i++)
    {
       String cn = colName[i];
       String v="";
            if ( cn.equals("id") ) 
            { v = String.valueOf(data.id);
            } else
            if ( cn.equals("sifra") ) 
            { v = data.sifra;
            } else
            if ( cn.equals("artikal") ) 
            { v = data.artikal;
            } else
            if ( cn.equals("kolicina") ) 
            { v = data.kolicina.toString();
            } else
            if ( cn.equals("cena") ) 
            { v = data.cena.toString();
            } else
            if ( cn.equals("iznos") ) 
            { v = data.iznos.toString();
            } else
            if ( cn.equals("vazeci") ) 
            { v = String.valueOf(data.vazeci);
            } else
            if ( cn.equals("slike") ) 
            { v = data.slike;
            } else
            if ( cn.equals("zvuk") ) 
            { v = data.zvuk;
            } else
            if ( cn.equals("video") ) 
            { v = data.video;
            } else
            if ( cn.equals("username") ) 
            { v = data.username;
            } else
            if ( cn.equals("ts") ) 
            { v = String.valueOf(data.ts);
            } else
            if ( cn.equals("host") ) 
            { v = data.host;
            } else
            if ( cn.equals("aktivan") ) 
            { v = String.valueOf(data.aktivan);
            }
            sb.append(cn + "=" + v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }


	/**
	 * Overwritten again if a later read carries a username column.
	 */
	public void setUsername(String username)
	{
		data.username = username;
	}

	 /**
	  * Returns -1 here, where Mesna_zajednicaTable returns 4.
	  */
	 public int getSifraLength()
    { return -1;
    }


   /**
    * Of the three format answers only isAlphaNumeric returns true.
    */
   public boolean isNumeric() // samo cifre
   { return false;
   }
   public boolean isAlpha() // samo slova 
   { return false;
   }
   public boolean isAlphaNumeric() // slova i cifre
   { return true;
   }
}
