/*
 * Maps rows of the programi table to and from the Row held in data. rsToData copies columns by
 * label from a ResultSet and caches the label list per ResultSet; toString prints the same fields
 * back as label=value pairs. insertData sends the Row's fields to a stored function and returns
 * the id it produces, leaving colName and rs untouched. The sifra answers given to NorverioTable
 * match those of the cenovnici templates table: length -1, alphanumeric.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Template class izvedena na osnovu tabele programi
 *
 */
public class ProgramiTable implements NorverioTable {

  public Row data;
  private Connection conn;
  private ResultSet rs=null;
  private String sema;
  /**
   * Column labels in result order, null until rsToData has read metadata; while null, toString
   * returns an empty string.
   */
  public String[] colName=null;
  public int[] colType=null;
  
  /**
   * user.name je tekuci korisnik sistema
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class recordClass;
  /**
   * Jedan red dohvacen iz tabele programi
   */
  public class Row {
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public String opis = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user.name; the constructor replaces it when the group lookup succeeds.
     */
    public String username = USER_NAME;
    /**
     * Epoch zero until rsToData reads it; insertData never sends this value.
     */
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }
  
  /**
   * Any failure in the group lookup, including a missing or wrongly typed "tekucagrupa" value, is
   * swallowed, so username keeps the system user name.
   */
  public ProgramiTable(Connection conn, String sema) {
    this.data = new Row();
    this.conn = conn;
    this.sema = sema;
    this.recordClass = Row.class;
    try
    {
      NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
      this.data.username=agi.getImeKorisnika();
    }
    catch (Throwable t) {
    }
  }
  
  /**
   * Fills data by column label rather than by position, so any select list or order works. Labels
   * with no matching field are skipped, and fields absent from the result keep their earlier
   * values.
   */
  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    // ako se podaci kopiraju u okviru istog rs objekta metapodaci se ne
    // dohvataju ponovo
    if (colName == null || this.rs != rs) {
      ResultSetMetaData rsmd;
      try {
        rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Recorded only after every label is read, so a metadata failure forces a fresh read on
        // the next call.
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          this.data.id = rs.getLong(i);
        }
        else if (cn.equals("sifra")) {
          this.data.sifra = rs.getString(i);
        }
        else if (cn.equals("naziv")) {
          this.data.naziv = rs.getString(i);
        }
        else if (cn.equals("opis")) {
          this.data.opis = rs.getString(i);
        }
        else if (cn.equals("vazeci")) {
          this.data.vazeci = rs.getBoolean(i);
        }
        else if (cn.equals("slike")) {
          this.data.slike = rs.getString(i);
        }
        else if (cn.equals("zvuk")) {
          this.data.zvuk = rs.getString(i);
        }
        else if (cn.equals("video")) {
          this.data.video = rs.getString(i);
        }
        else if (cn.equals("username")) {
          this.data.username = rs.getString(i);
        }
        else if (cn.equals("ts")) {
          this.data.ts = rs.getTimestamp(i);
        }
        else if (cn.equals("host")) {
          this.data.host = rs.getString(i);
        }
        else if (cn.equals("aktivan")) {
          this.data.aktivan = rs.getBoolean(i);
        }
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }
  
  /**
   * data.id is not sent, because the function supplies the id.
   */
  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Insert goes through the stored function in schema norverio whatever sema is, and sema is
      // passed as its first argument. Parameter 1 is the BIGINT result, so the data arguments
      // start at index 2.
      insProc = 
    		  conn.prepareCall("{? = call norverio.programi_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, this.data.sifra);
      insProc.setString(4, this.data.naziv);
      insProc.setString(5, this.data.opis);
      insProc.setBoolean(6, this.data.vazeci);
      insProc.setString(7, this.data.slike);
      insProc.setString(8, this.data.zvuk);
      insProc.setString(9, this.data.video);
      insProc.setString(10, this.data.username);
      // Argument 11 falls where ts sits in Row order, but it always receives 0 instead of data.ts.
      insProc.setLong(11, 0L);
      insProc.setString(12, this.data.host);
      insProc.setBoolean(13, this.data.aktivan);
      insProc.execute();
      // The new id is read from the function result; data.id itself stays unchanged.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      if (insProc != null) {
        // The statement is closed whether execute succeeded or threw.
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  /**
   * Prints label=value pairs, each followed by a space, in the column order of the last ResultSet,
   * then a newline, for example "id=3 naziv=X \n". Unknown labels print with an empty value, and
   * null strings print as "null".
   */
  @Override
  public String toString() {
    if (colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(this.data.id);
      }
      else if (cn.equals("sifra")) {
        v = this.data.sifra;
      }
      else if (cn.equals("naziv")) {
        v = this.data.naziv;
      }
      else if (cn.equals("opis")) {
        v = this.data.opis;
      }
      else if (cn.equals("vazeci")) {
        v = String.valueOf(this.data.vazeci);
      }
      else if (cn.equals("slike")) {
        v = this.data.slike;
      }
      else if (cn.equals("zvuk")) {
        v = this.data.zvuk;
      }
      else if (cn.equals("video")) {
        v = this.data.video;
      }
      else if (cn.equals("username")) {
        v = this.data.username;
      }
      else if (cn.equals("ts")) {
        v = String.valueOf(this.data.ts);
      }
      else if (cn.equals("host")) {
        v = this.data.host;
      }
      else if (cn.equals("aktivan")) {
        v = String.valueOf(this.data.aktivan);
      }
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  @Override
  public void setUsername(String username) {
    this.data.username=username;
  }

	/**
	 * Returns -1 for the sifra length. Of the three character-class checks below, only
	 * isAlphaNumeric returns true.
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
}
