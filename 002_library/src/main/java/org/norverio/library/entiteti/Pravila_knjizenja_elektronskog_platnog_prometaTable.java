/*
 * Maps one row of the pravila_knjizenja_elektronskog_platnog_prometa table between JDBC and the
 * in-memory Data holder, and inserts that holder through a stored function. rsToData copies
 * columns from a ResultSet into data by column label, caching the labels and types of the last
 * ResultSet it saw. toString prints only those cached columns, so it returns an empty string until
 * a row has been read. insertData sends the schema name and data's fields to
 * norverio.pravila_knjizenja_elektronskog_platnog_prometa_insert and returns the BIGINT it yields.
 * The constructor only stores the connection and schema, so no database work happens until one of
 * these methods is called.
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

public class Pravila_knjizenja_elektronskog_platnog_prometaTable implements NorverioTable {

  /**
   * Holds one row with non-null defaults: empty strings, zero numbers, true flags and an epoch
   * timestamp. A column that rsToData reads as SQL NULL replaces a String or the timestamp with
   * null, a boolean with false and a number with 0.
   */
  public class Data {
     public long id = 0L;
     public String sifra = "";
     public String svrha = "";
     public String vrsta_promene = "";
     public String konto_duguje = "";
     public String konto_potrazuje = "";
     public boolean vazeci = true;
     public String slike = "";
     public String zvuk = "";
     public String video = "";
     /**
      * Starts as the operating-system user from USER_NAME; the constructor may replace it with the
      * group's user name.
      */
     public String username = USER_NAME;
     public Timestamp ts = new Timestamp(0);
     public String host = "";
     public boolean aktivan = true;
     public int rb = 0;
     public String platni_promet_partner = "";
     public String partner_sifra = "";
     public String duguje_potrazuje = "";
     public String zeljeni_opis = "";
     public boolean razvodnjavanje = true;
     public String objekat_razvodnjavanja = "";

  }

  public Data data;
  private Connection conn;
  /**
   * Identity of the ResultSet whose metadata filled colName and colType; rsToData compares it with
   * != to decide whether to rebuild them.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Column labels of the last ResultSet read, in column order. It is public and stays null before
   * the first successful read.
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Set once when the class is initialised, and null if the user.name property is absent; Data's
   * initializer reads it for every new row object.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  public Pravila_knjizenja_elektronskog_platnog_prometaTable(Connection conn, String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    this.dataClass = Data.class;
   // The value stored under "tekucagrupa" is cast to NorverioGroupInfo and its user name is used.
   // Any Throwable, such as a failed cast or a null result, is swallowed and the USER_NAME default
   // stays.
   try {
     NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
     data.username = agi.getImeKorisnika();
   } catch (Throwable ex) {
   }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is read again only for a different ResultSet object, so repeated calls while
    // iterating one cursor reuse the cached labels. For example, the second row from the same rs
    // goes straight to the copy loop.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];

        // JDBC columns are 1-based while the arrays are 0-based, hence the i - 1 offset.
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Labels are matched case-sensitively, and any label not listed, such as a joined column,
        // is skipped. Fields whose column is absent keep whatever value the reused data object
        // already held.
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        } else if (cn.equals("sifra")) {
          data.sifra = rs.getString(i);
        } else if (cn.equals("svrha")) {
          data.svrha = rs.getString(i);
        } else if (cn.equals("vrsta_promene")) {
          data.vrsta_promene = rs.getString(i);
        } else if (cn.equals("konto_duguje")) {
          data.konto_duguje = rs.getString(i);
        } else if (cn.equals("konto_potrazuje")) {
          data.konto_potrazuje = rs.getString(i);
        } else if (cn.equals("vazeci")) {
          data.vazeci = rs.getBoolean(i);
        } else if (cn.equals("slike")) {
          data.slike = rs.getString(i);
        } else if (cn.equals("zvuk")) {
          data.zvuk = rs.getString(i);
        } else if (cn.equals("video")) {
          data.video = rs.getString(i);
        } else if (cn.equals("username")) {
          data.username = rs.getString(i);
        } else if (cn.equals("ts")) {
          data.ts = rs.getTimestamp(i);
        } else if (cn.equals("host")) {
          data.host = rs.getString(i);
        } else if (cn.equals("aktivan")) {
          data.aktivan = rs.getBoolean(i);
        } else if (cn.equals("rb")){
          data.rb = rs.getInt(i);
        } else if (cn.equals("platni_promet_partner")) {
          data.platni_promet_partner = rs.getString(i);
        } else if (cn.equals("partner_sifra")) {
          data.partner_sifra = rs.getString(i);
        } else if (cn.equals("duguje_potrazuje")) {
          data.duguje_potrazuje = rs.getString(i);
        } else if (cn.equals("zeljeni_opis")) {
          data.zeljeni_opis = rs.getString(i);
        } else if (cn.equals("razvodnjavanje")) {
          data.razvodnjavanje = rs.getBoolean(i);
        } else if (cn.equals("objekat_razvodnjavanja")) {
          data.objekat_razvodnjavanja = rs.getString(i);
        }
      }
    } catch (SQLException ex) {
      throw ex;
    }
  }

  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // After the returned id come 21 input placeholders: the schema name first, then the row's
      // fields in the order set below. data.id is not sent.
      insProc = conn.prepareCall("{? = call norverio.pravila_knjizenja_elektronskog_platnog_prometa_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.svrha);
      insProc.setString(5, data.vrsta_promene);
      insProc.setString(6, data.konto_duguje);
      insProc.setString(7, data.konto_potrazuje);
      insProc.setBoolean(8, data.vazeci);
      insProc.setString(9, data.slike);
      insProc.setString(10, data.zvuk);
      insProc.setString(11, data.video);
      insProc.setString(12, data.username);
      // The ts slot receives the constant 0 rather than data.ts, so a timestamp loaded by rsToData
      // is not passed on.
      insProc.setLong(13, 0L);
      insProc.setString(14, data.host);
      insProc.setBoolean(15, data.aktivan);
      insProc.setInt(16, data.rb);
      insProc.setString(17, data.platni_promet_partner);
      insProc.setString(18, data.partner_sifra);
      insProc.setString(19, data.duguje_potrazuje);
      insProc.setString(20, data.zeljeni_opis);
      insProc.setBoolean(21, data.razvodnjavanje);
      insProc.setString(22, data.objekat_razvodnjavanja);
      insProc.execute();
      // The result is the function's BIGINT output; data.id is left unchanged.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      // The statement is closed on success and on failure alike. An SQLException from the call is
      // rethrown unchanged.
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  @Override
  public String toString() {
    // Before any rsToData call there are no labels to print, so the result is empty.
    if (colName == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else if (cn.equals("sifra")) {
        v = data.sifra;
      } else if (cn.equals("svrha")) {
        v = data.svrha;
      } else if (cn.equals("vrsta_promene")) {
        v = data.vrsta_promene;
      } else if (cn.equals("konto_duguje")) {
        v = data.konto_duguje;
      } else if (cn.equals("konto_potrazuje")) {
        v = data.konto_potrazuje;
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
        v = data.ts.toString();
      } else if (cn.equals("host")) {
        v = data.host;
      } else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      } else if (cn.equals("rb")) {
        v = String.valueOf(data.rb);
      } else if (cn.equals("platni_promet_partner")) {
        v = data.platni_promet_partner;
      } else if (cn.equals("partner_sifra")) {
        v = data.partner_sifra;
      } else if (cn.equals("duguje_potrazuje")) {
        v = data.duguje_potrazuje;
      } else if (cn.equals("zeljeni_opis")) {
        v = data.zeljeni_opis;
      } else if (cn.equals("razvodnjavanje")) {
        v = String.valueOf(data.razvodnjavanje);
      } else if (cn.equals("objekat_razvodnjavanja")) {
        v = data.objekat_razvodnjavanja;
      }
      // Each pair ends in a space and the whole line ends in a newline. For example, labels id and
      // sifra with id 7 and sifra "A1" give "id=7 sifra=A1 \n". An unmatched label prints with an
      // empty value.
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  @Override
  public void setUsername(String username) {
    this.data.username = username;
  }

  @Override
  public int getSifraLength() {
    // These answers are fixed for this table: the sifra length is -1, and of the three
    // character-class checks only isAlphaNumeric returns true.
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
