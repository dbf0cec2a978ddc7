/*
 * Maps rows of the mesna_zajednica table, in a schema chosen at construction, to and from one
 * mutable Row held in data, including the id_opstina reference. rsToData copies the current
 * ResultSet row into data by column label, caching labels and types per ResultSet, and toString
 * prints those cached columns. insertData sends the fields to a stored procedure and returns the
 * id it reports. The last methods tell NorverioTable that sifra is alphanumeric.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Mesna_zajednicaTable implements NorverioTable 
{

	/**
	 * A field keeps its default when its column is missing from the ResultSet, since only matching
	 * labels overwrite it.
	 */
	public class Row
	{ public long id = 0;
  public String sifra  = "";
  public String naziv  = "";
  /**
   * Read with getLong, so SQL NULL in the column becomes 0.
   */
  public long id_opstina = 0;
  public String napomena  = "";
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
	 * Reused for every read; fields are overwritten in place rather than replaced.
	 */
	public Row data;
	private Connection conn;
	/**
	 * Reference-compared in rsToData; a different ResultSet object triggers a fresh metadata read.
	 */
	private  ResultSet rs=null;
	private String sema = null;
	public String[] colName=null; //array sa imenima kolona
	public int[] colType=null; //array sa tipovima kolona
	public final static String USER_NAME=System.getProperty("user.name");
	Class rowClass;

	public Mesna_zajednicaTable(Connection conn, String sema)
	{	data = new Row();
		this.conn=conn;
		this.sema=sema;
		this.rowClass=Row.class;
		try {
		  // A missing group or a failed cast is swallowed here, leaving username as USER_NAME.
		  NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
		  data.username = agi.getImeKorisnika();
		} catch (Throwable t){}
	}


	/**
	 * Loads the row under the cursor, so next() must have been called; columns are matched by
	 * label, so aliases apply and unknown labels are skipped.
	 */
	public void rsToData(ResultSet rs) throws SQLException 
	{// ako je po prvi put ili je promenjen rs
		// The same ResultSet on later rows reuses the cached labels, so metadata is read once per
		// ResultSet.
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
			  // Stored last, so a metadata error keeps the previous reference and the next call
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
            // Labels are compared case-sensitively; ID in upper case would leave data.id
            // unchanged.
            if ( cn.equals("id") ) 
            { data.id = rs.getLong(i);
            } else
            if ( cn.equals("sifra") ) 
            { data.sifra = rs.getString(i);
            } else
            if ( cn.equals("naziv") ) 
            { data.naziv = rs.getString(i);
            } else
            if ( cn.equals("id_opstina") ) 
            { data.id_opstina = rs.getLong(i);
            } else
            if ( cn.equals("napomena") ) 
            { data.napomena = rs.getString(i);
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
	 * Parameter 1 takes the BIGINT result, 2 the schema and 3 to 14 the fields in argument order;
	 * data.id is not set from the result.
	 */
	public long insertData() throws SQLException // vraca id unetog zapisa
	{ CallableStatement insProc=null;
     long id = 0;
 	  try 
 	  { 
	   	 // Thirteen placeholders: schema plus twelve fields; adding one shifts every later index.
	   	 insProc = conn.prepareCall("{? = call norverio.mesna_zajednica_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");

     insProc.registerOutParameter(1,Types.BIGINT);
	   	 // The schema is passed as an argument; the procedure is always called in schema norverio.
	   	 insProc.setString(2,sema);
	   	 insProc.setString(3,data.sifra);
	   	 insProc.setString(4,data.naziv);
	   	 insProc.setLong(5,data.id_opstina);
	   	 insProc.setString(6,data.napomena);
	   	 insProc.setBoolean(7,data.vazeci);
	   	 insProc.setString(8,data.slike);
	   	 insProc.setString(9,data.zvuk);
	   	 insProc.setString(10,data.video);
	   	 insProc.setString(11,data.username);
	   	 // Sent as constant 0, independent of data.ts.
	   	 insProc.setLong(12, 0); // ts
	   	 insProc.setString(13,data.host);
	   	 insProc.setBoolean(14,data.aktivan);



	   	 insProc.execute();
       // SQL NULL from the procedure reads as 0.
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
   * Emits name=value pairs for the last read ResultSet's columns plus a newline; empty before any
   * read. Example: id 3 and id_opstina 12 give "id=3 id_opstina=12 " and a newline.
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
            if ( cn.equals("naziv") ) 
            { v = data.naziv;
            } else
            if ( cn.equals("id_opstina") ) 
            { v = String.valueOf(data.id_opstina);
            } else
            if ( cn.equals("napomena") ) 
            { v = data.napomena;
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
	 * A later read with a username column replaces this value.
	 */
	public void setUsername(String username)
	{
		data.username = username;
	}

	 /**
	  * Reports a fixed sifra length of 4 through NorverioTable.
	  */
	 public int getSifraLength()
    { return 4;
    }


   /**
    * Only isAlphaNumeric of the three returns true, matching the 4-character sifra declared above.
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
