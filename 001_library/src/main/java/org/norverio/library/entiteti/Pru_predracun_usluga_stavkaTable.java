/*
 * Maps one row of the pru_predracun_usluga_stavka table in a given schema onto a mutable RowData
 * holder and inserts it through a stored procedure. rsToData fills data from the current row of
 * any ResultSet by column label and caches those labels, which toString then uses to print the
 * same columns in the same order. insertData sends every data field except id and ts to the insert
 * procedure and returns the id it reports. Unlike Pru_predracun_uslugaTable it has no lookups of
 * its own, so callers run the query and pass the positioned result to rsToData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Pru_predracun_usluga_stavkaTable implements NorverioTable {
    /**
     * Single row buffer: rsToData overwrites it and insertData reads it, so one instance holds one
     * line at a time.
     */
    public RowData data;
    private Connection conn;
    /**
     * Last result set whose labels were cached, compared by identity in rsToData.
     */
    private ResultSet rs = null;
    /**
     * Schema name, sent as the first input argument of the insert procedure.
     */
    private String sema ;
    /**
     * Labels of the last result read, in result order; toString prints nothing while this is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowDataClass;

    
    public Pru_predracun_usluga_stavkaTable(Connection conn, String sema) 
    {
        data = new RowData();
        this.conn = conn;
        this.sema = sema;
        rowDataClass = RowData.class;
        // without a current group the system user name is kept
        try {
            // The catch below swallows any Throwable, including a missing or differently typed
            // main field, and the system user name stays.
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    /**
     * Its defaults (empty strings, zero amounts, a zero timestamp, vazeci and aktivan true) are
     * what insertData sends for fields left unset; username starts as the system user name.
     */
    public class RowData 
    {    
        public long id = 0;
        public String brojdok = "";
        public int rb = 0;
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP cena = new NorverioDFP(0.0);
        public NorverioDFP osnovica = new NorverioDFP(0.0);
        public String porstopa = "";
        public NorverioDFP iznospdv = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public long id_usluge_cene = 0;
        public String valuta = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    public void rsToData(ResultSet rs) throws SQLException 
    {
        // Labels are reread only for a new ResultSet or after a failed read, so iterating one
        // result set pays for the metadata once.
        if (colName==null||this.rs!=rs) {
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
              for (int i = 1; i <= cols; i++) {
                colName[i-1] = rsmd.getColumnLabel(i);
                colType[i-1] = rsmd.getColumnType(i);
              }
              this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        // Columns are matched by label, so a missing column leaves the field at its earlier value.
        // A NULL amount becomes an NorverioDFP built from null, which the later BigDecimalValue or
        // toString calls depend on.
        try {
          int cols = colName.length;
          for (int i = 1; i <= cols; i++) {
            String cn = colName[i-1];
            if (cn.equals("id")) 
              data.id = rs.getLong (i);
            else if (cn.equals("brojdok")) 
              data.brojdok = rs.getString (i);
            else if (cn.equals("rb")) 
              data.rb = rs.getInt (i);
            else if (cn.equals("kolicina")) 
              data.kolicina = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("cena")) 
              data.cena = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("osnovica")) 
              data.osnovica = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("porstopa")) 
              data.porstopa = rs.getString (i);
            else if (cn.equals("iznospdv")) 
              data.iznospdv = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("iznos")) 
              data.iznos = new NorverioDFP(rs.getBigDecimal (i));
            else if (cn.equals("id_usluge_cene")) 
              data.id_usluge_cene = rs.getLong (i);
            else if (cn.equals("valuta")) 
              data.valuta = rs.getString (i);
            else if (cn.equals("vazeci")) 
              data.vazeci = rs.getBoolean (i);
            else if (cn.equals("slike")) 
              data.slike = rs.getString (i);
            else if (cn.equals("zvuk")) 
              data.zvuk = rs.getString (i);
            else if (cn.equals("video")) 
              data.video = rs.getString (i);
            else if (cn.equals("username")) 
              data.username = rs.getString (i);
            else if (cn.equals("ts")) 
              data.ts = rs.getTimestamp (i);
            else if (cn.equals("host")) 
              data.host = rs.getString (i);
            else if (cn.equals("aktivan")) 
              data.aktivan = rs.getBoolean (i);
          }
      } catch (java.sql.SQLException ex) {
            throw(ex);       
      }
    }

    /**
     * Returns the id the procedure reports without storing it in data.id.
     */
    public long insertData() throws SQLException 
    {
        CallableStatement insProc = null;
        long id = 0;

        try {
          insProc = conn.prepareCall(
              "{? = call norverio.pru_predracun_usluga_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
          // Output slot 1 shifts every input by one: the schema goes to index 2 and the row fields
          // follow in the procedure's argument order.
          insProc.registerOutParameter(1, Types.BIGINT);
          insProc.setString(2,sema );
          insProc.setString(3, data.brojdok);
          insProc.setInt(4, data.rb);
          insProc.setBigDecimal(5, data.kolicina.BigDecimalValue());
          insProc.setBigDecimal(6, data.cena.BigDecimalValue());
          insProc.setBigDecimal(7, data.osnovica.BigDecimalValue());
          insProc.setString(8, data.porstopa);
          insProc.setBigDecimal(9, data.iznospdv.BigDecimalValue());
          insProc.setBigDecimal(10, data.iznos.BigDecimalValue());
          insProc.setLong(11, data.id_usluge_cene);
          insProc.setString(12, data.valuta);
          insProc.setBoolean(13, data.vazeci);
          insProc.setString(14, data.slike);
          insProc.setString(15, data.zvuk);
          insProc.setString(16, data.video);
          insProc.setString(17, data.username);
          // The slot between username and host always receives 0, so data.ts is not sent.
          insProc.setLong(18, 0);
          insProc.setString(19, data.host);
          insProc.setBoolean(20, data.aktivan);

          insProc.execute();
          // Read only after execute succeeds; the statement is closed in finally whether execute
          // succeeds or throws.
          id = insProc.getLong(1);
        } catch (java.sql.SQLException ex) {
            throw ex;
        } finally {
          if (insProc != null)
            insProc.close();
          insProc = null;
        }
        return id;
    }

    /**
     * Prints label=value pairs separated by spaces in the order of the last result read, with a
     * trailing newline; it returns an empty string before any read.
     */
    public java.lang.String toString() {
        if (colName==null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0;i<colName.length; i++) {
            String cn = colName[i];
            String v= "";
              if (cn.equals("id")) 
                v = String.valueOf(data.id);
              else if (cn.equals("brojdok")) 
                v = data.brojdok;
              else if (cn.equals("rb")) 
                v = String.valueOf(data.rb);
              else if (cn.equals("kolicina")) 
                v = data.kolicina.toString();
              else if (cn.equals("cena")) 
                v = data.cena.toString();
              else if (cn.equals("osnovica")) 
                v = data.osnovica.toString();
              else if (cn.equals("porstopa")) 
                v = data.porstopa;
              else if (cn.equals("iznospdv")) 
                v = data.iznospdv.toString();
              else if (cn.equals("iznos")) 
                v = data.iznos.toString();
              else if (cn.equals("id_usluge_cene")) 
                v = String.valueOf(data.id_usluge_cene);
              else if (cn.equals("valuta")) 
                v = data.valuta;
              else if (cn.equals("vazeci")) 
                v = String.valueOf(data.vazeci);
              else if (cn.equals("slike")) 
                v = data.slike;
              else if (cn.equals("zvuk")) 
                v = data.zvuk;
              else if (cn.equals("video")) 
                v = data.video;
              else if (cn.equals("username")) 
                v = data.username;
              else if (cn.equals("ts")) 
                v = String.valueOf(data.ts);
              else if (cn.equals("host")) 
                v = data.host;
              else if (cn.equals("aktivan")) 
                v = String.valueOf(data.aktivan);
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }
    /**
     * Replaces the user name that the next insertData sends.
     */
    public void setUsername(String username) {
        data.username = username;
    }
    
    public int getSifraLength() {
        return -1;
    }

    /**
     * Of the three checks isNumeric, isAlpha and isAlphaNumeric, only isAlphaNumeric returns true.
     */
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
