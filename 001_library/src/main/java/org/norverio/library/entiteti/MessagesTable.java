/*
 * Maps rows of a message table to and from one reusable MessageData holder. rsToData copies the
 * current row of a ResultSet the caller has already positioned into data, matching fields by
 * column label and caching those labels per ResultSet. insertData sends the fields of data
 * positionally to a database function and returns the id it yields. toString prints data in the
 * column order learned by the last rsToData call. Callers read or fill the shared data between
 * these calls, and each instance keeps one Connection and schema name for its whole life.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class MessagesTable implements NorverioTable {

  /**
   * Fixed string codes, none read by the code in this class. Every value differs from the others,
   * and each reply code is its request code with a reply_ prefix, e.g. adm_slogoff and
   * reply_adm_slogoff.
   */
  public static final String ADMINISTRATOR_TESTIRA_PRISUTNOST = "adm_test";
  public static final String ADMINISTRATOR_TRAZI_LOGOFF_KORISNIKA = "adm_slogoff";
  public static final String ADMINISTRATOR_TRAZI_LOGOFF_BROADCAST = "adm_logoff";
  public static final String ADMINISTRATOR_TRAZI_MOMENTALNI_LOGOFF_BROADCAST = "adm_imm_logoff";
  public static final String ADMINISTRATOR_POTVRDJUJE_LOGOFF_BROADCAST = "adm_confirm_logoff";
  public static final String ADMINISTRATOR_OTKAZUJE_LOGOFF_BROADCAST = "adm_cancel_logoff";
  public static final String ADMINISTRATOR_OBAVESTAVA_SVE = "adm_info";
  public static final String ADMINISTRATOR_OBAVESTAVA_KORISNIKA = "adm_sinfo";
  public static final String ADMINISTRATOR_NE_DOZVOLJAVA_LOGIN = "adm_slogin_denied";
  public static final String ADMINISTRATOR_DOZVOLJAVA_LOGIN = "adm_slogin_allowed";
  public static final String ADMINISTRATOR_ZABRANA_SVIMA_LOGIN = "adm_login_denied";
  public static final String ADMINISTRATOR_DOPUST_SVIMA_LOGIN = "adm_login_allowed";
  public static final String ADMINISTRATOR_TRAZI_LOG_FILE = "adm_logfile_requst";
  public static final String PORUKA_NADLEZNOM_O_ZAVRSENOJ_TRANSAKCIJI = "end_of_trans";
  public static final String LICNA_PORUKA_KORISNIKA_DRUGOM_KORISNIKU = "my_message";
  public static final String PORUKA_SEFA_SVIM_SVOJIM_SLUZBENICIMA = "boss_message";
  public static final String ODGOVOR_ADMINISTRATORU_ZA_LOGOFF = "reply_adm_slogoff";
  public static final String ODGOVOR_ADMINISTRATORU_ZA_BROADCAST_LOGOFF = "reply_adm_logoff";
  public static final String ODGOVOR_ADMINISTRATORU_ZA_ZABRANU = "reply_adm_login_denied";
  public static final String ODGOVOR_NA_ZAHTEV_ZA_LOGFILE = "reply_adm_logfile_requst";
  public static final String USER_LOGIN = "user_login";
  public static final String USER_LOGOFF = "user_logoff";

  /**
   * Plain holder whose public fields are named after the column labels rsToData matches, and whose
   * defaults last only until a row or a caller overwrites them. As a non-static inner class, it
   * can only be created through a MessagesTable instance.
   */
  public class MessageData {
    public long id = 0;
    public String touser = "";
    public String tip = "";
    public String title = "";
    public String poruka = "";
    public boolean read = false;
    public String fromuser = "";
    public long idfrom = 0;
    public boolean obrisana = false;
    public boolean porukazagrupu = false;
    public long idpodfirma = 0;
    public String togroup = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user.name property; the outer constructor then tries to replace it with
     * the current group's user name.
     */
    public String username = MessagesTable.USER_NAME;
    /**
     * Epoch zero until a row supplies ts; insertData never sends this field.
     */
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;

    public MessageData() {
    }
  }
  /**
   * The single record every method shares; it is reused from row to row, not replaced.
   */
  public MessageData data;
  private Connection conn;
  /**
   * Last ResultSet whose metadata filled colName. It is compared by identity to decide whether the
   * cached labels still apply.
   */
  private ResultSet rs = null;
  private String sema;

  /**
   * Column labels and java.sql.Types codes of that ResultSet, where index 0 holds JDBC column 1.
   * Both stay null until the first successful rsToData.
   */
  public String[] colName = null;
  public int[] colType = null;

  public static final String USER_NAME = System.getProperty("user.name");

  Class classA;

  /**
   * Any Throwable from the group lookup is swallowed, whether the field is missing, of another
   * type or null. data.username then keeps the user.name default.
   */
  public MessagesTable(Connection conn, String sema) {
    data = new MessageData();
    this.conn = conn;
    this.sema = sema;
    classA = MessageData.class;
    try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable t) {
    }
  }

  /**
   * Copies the current row into data, so the caller must position rs on a row first. Labels match
   * case-sensitively: unknown columns are skipped, and fields with no column keep earlier values,
   * e.g. a query returning only id and tip leaves touser from the previous row. By the JDBC
   * getters, SQL NULL gives null for strings and ts, 0 for longs and false for booleans.
   */
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;
    // column metadata is read once per result set and reused
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1;i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Set only after every label has been read, so a metadata read that fails is attempted
        // again on the next call.
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      cols = colName.length;
      // JDBC columns count from 1 while the arrays count from 0, hence i - 1.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
          continue;
        }
        if (cn.equals("touser")) {
          data.touser = rs.getString(i);
          continue;
        }
        if (cn.equals("tip")) {
          data.tip = rs.getString(i);
          continue;
        }
        if (cn.equals("title")) {
          data.title = rs.getString(i);
          continue;
        }
        if (cn.equals("poruka")) {
          data.poruka = rs.getString(i);
          continue;
        }
        if (cn.equals("read")) {
          data.read = rs.getBoolean(i);
          continue;
        }
        if (cn.equals("fromuser")) {
          data.fromuser = rs.getString(i);
          continue;
        }
        if (cn.equals("idfrom")) {
          data.idfrom = rs.getLong(i);
          continue;
        }
        if (cn.equals("obrisana")) {
          data.obrisana = rs.getBoolean(i);
          continue;
        }
        if (cn.equals("porukazagrupu")) {
          data.porukazagrupu = rs.getBoolean(i);
          continue;
        }
        if (cn.equals("idpodfirma")) {
          data.idpodfirma = rs.getLong(i);
          continue;
        }
        if (cn.equals("togroup")) {
          data.togroup = rs.getString(i);
          continue;
        }
        if (cn.equals("vazeci")) {
          data.vazeci = rs.getBoolean(i);
          continue;
        }
        if (cn.equals("slike")) {
          data.slike = rs.getString(i);
          continue;
        }
        if (cn.equals("zvuk")) {
          data.zvuk = rs.getString(i);
          continue;
        }
        if (cn.equals("video")) {
          data.video = rs.getString(i);
          continue;
        }
        if (cn.equals("username")) {
          data.username = rs.getString(i);
          continue;
        }
        if (cn.equals("ts")) {
          data.ts = rs.getTimestamp(i);
          continue;
        }
        if (cn.equals("host")) {
          data.host = rs.getString(i);
          continue;
        }
        if (cn.equals("aktivan")) {
          data.aktivan = rs.getBoolean(i);
          continue;
        }
      }
    }
    catch (java.sql.SQLException ex) {
      throw ex;
    }
  }

  /**
   * Inserts data through norverio.messages_insert and returns the BIGINT it yields as id. data.id is
   * neither sent nor updated. Placeholders are positional, so their order must follow the
   * function's parameter list exactly.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // One return slot plus 20 inputs, bound as indices 1 to 21.
      insProc = conn.prepareCall("{? = call norverio.messages_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      // The schema name comes first, ahead of any data field.
      insProc.setString(2, sema);
      insProc.setString(3, data.touser);
      insProc.setString(4, data.tip);
      insProc.setString(5, data.title);
      insProc.setString(6, data.poruka);
      insProc.setBoolean(7, data.read);
      insProc.setString(8, data.fromuser);
      insProc.setLong(9, data.idfrom);
      insProc.setBoolean(10, data.obrisana);
      insProc.setBoolean(11, data.porukazagrupu);
      insProc.setLong(12, data.idpodfirma);
      insProc.setString(13, data.togroup);
      insProc.setBoolean(14, data.vazeci);
      insProc.setString(15, data.slike);
      insProc.setString(16, data.zvuk);
      insProc.setString(17, data.video);
      insProc.setString(18, data.username);
      // Slot 19 is where ts falls in the field order, but a literal 0 is bound instead of data.ts.
      insProc.setLong(19, 0);
      insProc.setString(20, data.host);
      insProc.setBoolean(21, data.aktivan);
      insProc.execute();
      // Read only after execute; JDBC getLong gives 0 if the function returns NULL.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      // Runs whether execute succeeded or threw, so this method closes the statement on both
      // paths.
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  /**
   * Renders data as label=value pairs in the column order of the last rsToData, each pair followed
   * by a space and the whole ending in a newline. Returns empty before any row has been read. E.g.
   * columns id and tip with id 7 and tip adm_info give "id=7 tip=adm_info \n". A label with no
   * matching field prints as label= with an empty value, and a null string prints as null.
   */
  public String toString() {
    if (colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0;i < colName.length;i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      }
      else if (cn.equals("touser")) {
        v = data.touser;
      }
      else if (cn.equals("tip")) {
        v = data.tip;
      }
      else if (cn.equals("title")) {
        v = data.title;
      }
      else if (cn.equals("poruka")) {
        v = data.poruka;
      }
      else if (cn.equals("read")) {
        v = String.valueOf(data.read);
      }
      else if (cn.equals("fromuser")) {
        v = data.fromuser;
      }
      else if (cn.equals("idfrom")) {
        v = String.valueOf(data.idfrom);
      }
      else if (cn.equals("obrisana")) {
        v = String.valueOf(data.obrisana);
      }
      else if (cn.equals("porukazagrupu")) {
        v = String.valueOf(data.porukazagrupu);
      }
      else if (cn.equals("idpodfirma")) {
        v = String.valueOf(data.idpodfirma);
      }
      else if (cn.equals("togroup")) {
        v = data.togroup;
      }
      else if (cn.equals("vazeci")) {
        v = String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike")) {
        v = data.slike;
      }
      else if (cn.equals("zvuk")) {
        v = data.zvuk;
      }
      else if (cn.equals("video")) {
        v = data.video;
      }
      else if (cn.equals("username")) {
        v = data.username;
      }
      else if (cn.equals("ts")) {
        v = String.valueOf(data.ts);
      }
      else if (cn.equals("host")) {
        v = data.host;
      }
      else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      }
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Replaces the user name that insertData binds at index 18.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * Fixed answers for the NorverioTable interface that read no instance state.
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

  /**
   * Returns the connection given to the constructor, the same one insertData uses.
   */
  public Connection getConn() {
    return conn;
  }
}
