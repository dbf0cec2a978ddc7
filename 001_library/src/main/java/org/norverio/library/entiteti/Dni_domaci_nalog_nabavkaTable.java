/*
 * Maps rows of the dni_domaci_nalog_nabavka table, in the schema given to the constructor, to one
 * mutable Data record and back. rsToData caches the column labels of a ResultSet and copies each
 * recognised column into data by label. getNalogForBrojDok loads one active row by brojdok through
 * rsToData. insertData sends the fields of data to a stored procedure and returns the key it
 * reports. toString prints data in the order of the cached columns, so it has something to print
 * only after rsToData has run at least once.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Dni_domaci_nalog_nabavkaTable implements NorverioTable {

    
    /**
     * Each constant carries lowercase text; getEnum maps that exact text back with case-sensitive
     * equals, so null, "Lagera" or any other text gives null rather than an exception.
     */
    public enum ZaKogaEnum {
      KOMERCIJALA("komercijale"),
      PROIZVODNJA("proizvodnje"),
      LAGER("lagera");
      private final String val;
      ZaKogaEnum(String val) { this.val = val;}
      public String getValue() { return val;}
      public static ZaKogaEnum getEnum(String ime) {
        if ( ime == null ) return null;
        if ( ime.equals("komercijale") ) return KOMERCIJALA;
        if ( ime.equals("proizvodnje") ) return PROIZVODNJA;
        if ( ime.equals("lagera") ) return LAGER;
        return null;
      }
    } 
    
    /**
     * An inner class, so a Data needs an enclosing table instance. Defaults are empty strings,
     * 1900-01-01 dates, an epoch timestamp, and true flags except duguje. rsToData assigns only
     * the columns a result set contains, so every other field keeps its earlier value.
     */
    public class Data {
      public long id                  = 0;
      public String brojdok           = "";
      /**
       * The default date is a real value rather than null, so insertData's setDate calls receive a
       * date even when nothing was loaded or set.
       */
      public Date datdok              = Date.valueOf("1900-01-01");
      public String oblast            = "";
      public String kategorija        = "";
      public String brojnal           = "";
      public boolean duguje           = false;
      public String grupamsg          = "";
      public String veza              = "";
      public String intdok            = "";
      public String potpisnik         = "";
      public String publickey         = "";
      public int datalen              = 0;
      public byte[] signature         = new byte[0];
      public boolean status           = true;
      public Date datpotvrde          = Date.valueOf("1900-01-01");
      public Date datisporuke         = Date.valueOf("1900-01-01");
      public boolean prijem           = true;
      public boolean storno           = true;
      public String dobavljac         = "";
      public String ime               = "";
      public ZaKogaEnum zakoga        = ZaKogaEnum.KOMERCIJALA;
      public String zakupca           = "";
      public String ugovor            = "";
      public boolean zavrsen          = true;
      public String vezazapocet       = "";
      public String opis              = "";
      public boolean vazeci           = true;
      public String slike             = "";
      public String zvuk              = "";
      public String video             = "";
      /**
       * Starts as the JVM user.name property; the constructor then tries to replace it with the
       * current group's user name.
       */
      public String username          = USER_NAME;
      public Timestamp ts             = new Timestamp(0);
      public String host              = "";
      public boolean aktivan          = true;
      public String komercijalista    = "";
    }
    
    /**
     * The single record that rsToData and getNalogForBrojDok overwrite and that insertData and
     * toString read.
     */
    public Data data;

    
    private Connection conn;
    /**
     * The ResultSet whose metadata filled colName and colType, kept so that later rows of the same
     * set skip re-reading metadata.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * colName[i-1] holds the label of JDBC column i; it is public and is set to null if reading
     * metadata throws.
     */
    public String[] colName = null;
    /**
     * JDBC type codes from java.sql.Types, kept parallel to colName.
     */
    public int[] colType = null;

    public static final String USER_NAME  = System.getProperty("user.name");

    Class dataClass;
    
    public Dni_domaci_nalog_nabavkaTable(Connection conn, String sema) {
        super();
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        // If the main field is missing or not a NorverioGroupInfo, the resulting exception is
        // swallowed and username stays USER_NAME.
        try {
          NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
          data.username = agi.getImeKorisnika();
        } catch ( Throwable th ) { }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is re-read only when nothing is cached or a different ResultSet object arrives;
        // the test compares references, not contents.
        if ( colName == null || this.rs != rs ) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for ( int i=1; i<=cols; i++ ) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch ( SQLException ex ) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // Columns are matched by exact label. Unknown labels are ignored, and a label that
            // appears twice is assigned twice, so the later column wins. For example, SELECT id,
            // brojdok gives cols=2 and changes only data.id and data.brojdok. Per JDBC, a SQL NULL
            // reads as null for getString, getDate and getBytes, false for getBoolean, and 0 for
            // getLong and getInt.
            for ( int i=1;  i<=cols; i++ ) {
                String cn = colName[i-1];
                if      ( cn.equals("id") ) data.id = rs.getLong(i);
                else if ( cn.equals("brojdok") ) data.brojdok = rs.getString(i);
                else if ( cn.equals("datdok") ) data.datdok = rs.getDate(i);
                else if ( cn.equals("oblast") ) data.oblast = rs.getString(i);
                else if ( cn.equals("kategorija") ) data.kategorija = rs.getString(i);
                else if ( cn.equals("brojnal") ) data.brojnal = rs.getString(i);
                else if ( cn.equals("duguje") ) data.duguje = rs.getBoolean(i);
                else if ( cn.equals("grupamsg") ) data.grupamsg = rs.getString(i);
                else if ( cn.equals("veza") ) data.veza = rs.getString(i);
                else if ( cn.equals("intdok") ) data.intdok = rs.getString(i);
                else if ( cn.equals("potpisnik") ) data.potpisnik = rs.getString(i);
                else if ( cn.equals("publickey") ) data.publickey = rs.getString(i);
                else if ( cn.equals("datalen") ) data.datalen = rs.getInt(i);
                else if ( cn.equals("signature") ) data.signature = rs.getBytes(i);
                else if ( cn.equals("status") ) data.status = rs.getBoolean(i);
                else if ( cn.equals("datpotvrde") ) data.datpotvrde = rs.getDate(i);
                else if ( cn.equals("datisporuke") ) data.datisporuke = rs.getDate(i);
                else if ( cn.equals("prijem") ) data.prijem = rs.getBoolean(i);
                else if ( cn.equals("storno") ) data.storno = rs.getBoolean(i);    
                else if ( cn.equals("dobavljac") ) data.dobavljac = rs.getString(i);
                else if ( cn.equals("ime") ) data.ime = rs.getString(i);
                else if ( cn.equals("zakoga") ) data.zakoga = ZaKogaEnum.getEnum(rs.getString(i));
                else if ( cn.equals("zakupca") ) data.zakupca = rs.getString(i);
                else if ( cn.equals("ugovor") ) data.ugovor = rs.getString(i);
                else if ( cn.equals("zavrsen") ) data.zavrsen = rs.getBoolean(i);
                else if ( cn.equals("vezazapocet") ) data.vezazapocet = rs.getString(i);
                else if ( cn.equals("opis") ) data.opis = rs.getString(i);
                else if ( cn.equals("vazeci") ) data.vazeci = rs.getBoolean(i);
                else if ( cn.equals("slike") ) data.slike = rs.getString(i);
                else if ( cn.equals("zvuk") ) data.zvuk = rs.getString(i);
                else if ( cn.equals("video") ) data.video = rs.getString(i);
                else if ( cn.equals("username") ) data.username = rs.getString(i);
                else if ( cn.equals("ts") ) data.ts = rs.getTimestamp(i);
                else if ( cn.equals("host") ) data.host = rs.getString(i);
                else if ( cn.equals("aktivan") ) data.aktivan = rs.getBoolean(i);
                else if ( cn.equals("komercijalista") ) data.komercijalista = rs.getString(i);
            }
        } catch ( SQLException ex ) {
            // Rethrown unchanged, so the caller sees the driver's exception; fields assigned
            // before the failing column stay changed.
            throw ex;
        }    
    }
    
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The call has one BIGINT return slot plus 36 inputs, filled in indexes 2 to 37.
            // data.id is not sent; the new key comes back through parameter 1.
            insProc = conn.prepareCall("{? = call norverio.dni_domaci_nalog_nabavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            // The constructor's schema name goes in as the first procedure argument, ahead of all
            // record fields.
            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setString(9, data.grupamsg);
            insProc.setString(10, data.veza);
            insProc.setString(11, data.intdok);
            insProc.setString(12, data.potpisnik);
            insProc.setString(13, data.publickey);
            insProc.setInt(14, data.datalen);
            insProc.setBytes(15, data.signature);
            insProc.setBoolean(16, data.status);
            insProc.setDate(17, data.datpotvrde);
            insProc.setDate(18, data.datisporuke);
            insProc.setBoolean(19, data.prijem);
            insProc.setBoolean(20, data.storno);
            insProc.setString(21, data.dobavljac);
            insProc.setString(22, data.ime);
            // Stored as the lowercase text from ZaKogaEnum, the same form getEnum reads back; a null
            // zakoga (null or unknown text read by rsToData) is stored as null.
            insProc.setString(23, data.zakoga == null ? null : data.zakoga.getValue());
            insProc.setString(24, data.zakupca);
            insProc.setString(25, data.ugovor);
            insProc.setBoolean(26, data.zavrsen);
            insProc.setString(27, data.vezazapocet);
            insProc.setString(28, data.opis);
            insProc.setBoolean(29, data.vazeci);
            insProc.setString(30, data.slike);
            insProc.setString(31, data.zvuk);
            insProc.setString(32, data.video);
            insProc.setString(33, data.username);
            // data.ts is not sent; the long 0 fills its slot instead.
            insProc.setLong(34, 0);
            insProc.setString(35, data.host);
            insProc.setBoolean(36, data.aktivan);
            insProc.setString(37, data.komercijalista);
            insProc.execute();
            // The returned key is read only after execute succeeds. It is not copied into data.id,
            // so callers must take it from the return value.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if ( insProc != null ) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }
    
    @Override
    public String toString() {
        // Without cached labels there is no column order to follow, so an empty string is
        // returned.
        if ( colName == null ) return "";
        StringBuffer sb = new StringBuffer();
        for ( int i=0; i<colName.length; i++ ) {
          String cn = colName[i];
          String v = "";
          if ( cn.equals("id") )               v = String.valueOf(data.id);
          else if ( cn.equals("brojdok") )     v = data.brojdok;
          else if ( cn.equals("datdok") )      v = String.valueOf(data.datdok);
          else if ( cn.equals("oblast") )      v = data.oblast;
          else if ( cn.equals("kategorija") )  v = data.kategorija;
          else if ( cn.equals("brojnal") )     v = data.brojnal;
          else if ( cn.equals("duguje") )      v = String.valueOf(data.duguje);
          else if ( cn.equals("grupamsg") )    v = data.grupamsg;
          else if ( cn.equals("veza") )        v = data.veza;
          else if ( cn.equals("intdok") )      v = data.intdok;
          else if ( cn.equals("potpisnik") )   v = data.potpisnik;
          else if ( cn.equals("publickey") )   v = data.publickey;
          else if ( cn.equals("datalen") )     v = String.valueOf(data.datalen);
          else if ( cn.equals("signature") )   v = String.valueOf(data.signature);
          else if ( cn.equals("status") )      v = String.valueOf(data.status);
          else if ( cn.equals("datpotvrde") )  v = String.valueOf(data.datpotvrde);
          else if ( cn.equals("datisporuke") ) v = String.valueOf(data.datisporuke);
          else if ( cn.equals("prijem") )      v = String.valueOf(data.prijem);
          else if ( cn.equals("storno") )      v = String.valueOf(data.storno);
          else if ( cn.equals("dobavljac") )   v = data.dobavljac;
          else if ( cn.equals("ime") )         v = data.ime;
          else if ( cn.equals("zakoga") )      v = data.zakoga == null ? null : data.zakoga.getValue();
          else if ( cn.equals("zakupca") )     v = data.zakupca;
          else if ( cn.equals("ugovor") )      v = data.ugovor;
          else if ( cn.equals("zavrsen") )     v = String.valueOf(data.zavrsen);
          else if ( cn.equals("vezazapocet") ) v = data.vezazapocet;
          else if ( cn.equals("opis") )        v = data.opis;
          else if ( cn.equals("vazeci") )      v = String.valueOf(data.vazeci);
          else if ( cn.equals("slike") )       v = data.slike;
          else if ( cn.equals("zvuk") )        v = data.zvuk;
          else if ( cn.equals("video") )       v = data.video;
          else if ( cn.equals("username") )    v = data.username;
          else if ( cn.equals("ts") )          v = String.valueOf(data.ts);
          else if ( cn.equals("host") )        v = data.host;
          else if ( cn.equals("aktivan") )     v = String.valueOf(data.aktivan);
          else if ( cn.equals("komercijalista") ) v = data.komercijalista;
          // Each pair is followed by a space, and the line ends with a newline. For example,
          // columns id and brojdok give "id=5 brojdok=A1 \n".
          sb.append(cn+"="+v+" ");
        }    
        sb.append("\n");
        return sb.toString();
    }

    public void getNalogForBrojDok(String broj) throws Exception {
      // The schema name is formatted into the SQL text, while the document number is bound as a
      // parameter. Only rows whose aktivan is true qualify.
      String sqlQuery = String.format("SELECT * FROM  %s.dni_domaci_nalog_nabavka WHERE aktivan and brojdok=?",sema);
      PreparedStatement stmt = null;
      ResultSet rset = null;
      try {
      stmt = conn.prepareStatement(sqlQuery);
      stmt.setString(1, broj);
      rset = stmt.executeQuery();
      // Only the first matching row is loaded; any further rows with the same brojdok are not
      // read.
      if ( rset.next() )  {
        rsToData(rset);
      } else {
        // A missing number raises SQLException with SQLState "notfnd". data keeps whatever it held
        // before the call.
        throw new SQLException("Ne postoji nalog sa brojem "+broj,"notfnd");
      }
      } finally {
      if (rset != null)
        try {
          rset.close();
          rset = null;
        } catch (Exception igonre) {
        }
      if (stmt != null)
        try {
            stmt.close();
            stmt = null;
        } catch (Exception igonre) {
        }
      }
    }

    @Override
    public void setUsername(String username) {
      // This value is what insertData later sends as the username argument.
      data.username = username;
    }

    /**
     * This and the three checks below return fixed answers regardless of data: a length of -1, and
     * only isAlphaNumeric reports true.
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
