/*
 * Maps rows of a merchandise table to and from one mutable record, and offers static helpers that
 * query and soft-delete rows of that table. Each row carries a one-letter tip code from the enum
 * that says whether it describes a customer, a format, an object, one item of a list, or a visit.
 * rsToData copies a ResultSet row into the shared data record by column label, and caches column
 * metadata per ResultSet; insertData sends that record to a stored function that returns the new
 * id. The static helpers put schema names from the task data into the SQL text and bind user
 * values as parameters. Deletion only sets flags; setSpisak relies on this by first deactivating a
 * day's list and then inserting its items numbered from 1.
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
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * One instance is bound to one connection and one schema name. The single data record is filled by
 * rsToData and read by insertData and toString, so reading several rows through one instance
 * overwrites the previous row's values.
 */
public class K_merchandiseTable implements NorverioTable
  {

    /**
     * Public and mutable; callers set its fields directly before insertData, as setSpisak does.
     */
    public MerchandiseData data;
    private Connection conn;

    /**
     * Each constant stores the one-letter code written to the tip column; the static helpers also
     * paste these codes straight into SQL text as quoted literals.
     */
    public static enum TipMerchandiseEnum {
      KUPAC("K"), FORMAT("F"), OBJEKAT("O"), SPISAK("S"), POSETA("P");

      private final String val;

      private TipMerchandiseEnum(String val) {
        this.val = val;
      }

      public String getValue() {
        return val;
      }
      
      
     /**
      * Compares exactly and case-sensitively against the five codes; any other string, such as "k"
      * or "", gives null.
      */
     public static TipMerchandiseEnum getEnum(String value){
         if (value.equals("K")) {
             return KUPAC;
         } else if (value.equals("F")) {
             return FORMAT;
         } else if (value.equals("O")) {
             return OBJEKAT;
         } else if (value.equals("S")) {
             return SPISAK;
         } else if (value.equals("P")) {
             return POSETA;
         } else {
             return null;
         }
     }
      
    }

    /**
     * The last ResultSet whose metadata was cached. rsToData compares it by identity to decide
     * whether colName and colType must be rebuilt.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels of that ResultSet in column order, with index 0 holding column 1; null before
     * the first successful read, in which case toString returns an empty string.
     */
    public String colName[] = null;
    /**
     * SQL type codes from java.sql.Types, filled in parallel with colName.
     */
    public int colType[] = null;
    /**
     * Operating-system account name, read once when the class loads; it is the default username of
     * every new record unless the constructor replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Field names match the column labels that rsToData and toString recognise. As an inner class,
     * its instances are created through an enclosing table object.
     */
    public class MerchandiseData
      {

        public long id = 0;
        public String tip = "";             // tip pojedinacnog izlaganja: K - kupac (maticni podatak kupca), F - format (definisan unutar kupca), O - objekat (definisan unutar kupca), S - spisak (unutar kupca, format, objekta za jedan dan), P - poseta (unutar objekta za jedan dan)
        /**
         * Placeholder date used until a row is read or the caller sets a real date.
         */
        public Date datum = Date.valueOf("1900-01-01");
        public String kupac = "";
        public String objekat = "";
        public String prodavac = "";        // prodavac kod kupca ili u objektu kupca
        public String format_objekta = "";
        public String sifra2 = "";          // za tip = 'S' sifra2 artikla koji ulazi u spisak
        public int rb = 0;                  // ima smisla jedino ako je tip = 'S', redni broj artikla u spisku postavljen na mestima koja odredjuju njegovu pozicioniranost na spisku
        public int imanastanju = 0;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * insertData never sends this field; it passes a literal 0 in its place.
         */
        public Timestamp ts = new Timestamp(0); // default vrednost
        public String host = "";
        public boolean aktivan = true;
      }

    /**
     * Only stores its arguments and prepares a fresh record; it runs no SQL.
     */
    public K_merchandiseTable(Connection conn, String sema)
      {
        super();
        data = new MerchandiseData();
        this.conn = conn;
        this.sema = sema;
        dataClass = MerchandiseData.class;

        // Korisnik tekuce grupe, ako je dostupan
        try
          {
            // Replaces the default username with the name of the current group's user. Any
            // Throwable here, for example a missing or differently typed main field, is swallowed
            // and leaves the operating-system name in place.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
          }
        catch (Throwable t)
          {
          }
      }

  @Override
    public void rsToData(ResultSet rs) throws SQLException
      {
        // Metadata is rebuilt only on the first call or when a different ResultSet object arrives.
        // Calling this for each row of the same ResultSet reuses the cached labels.
        if (colName == null || this.rs != rs)
          {
            try
              {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++)
                  {
                    // Labels are used rather than names, so SQL aliases decide the match. A column
                    // selected as "m.sifra2 as art_sifra" arrives as art_sifra, matches no field
                    // and is skipped.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                  }
                // The ResultSet is remembered only after its metadata has been read in full.
                this.rs = rs;
              }
            catch (SQLException ex)
              {
                // Both arrays are cleared on failure, so the next call tries to read the metadata
                // again.
                colName = null;
                colType = null;
              }
          }
        try
          {
            int cols = colName.length;
            // Each label is compared exactly with the field names. Unmatched labels are ignored,
            // and fields with no column in this ResultSet keep the value they held before. Under
            // JDBC rules an SQL NULL gives null for strings and dates, 0 for numbers and false for
            // booleans.
            for (int i = 1; i <= cols; i++)
              {
                String cn = colName[i - 1];
                if (cn.equals("id"))
                  data.id = rs.getLong(i);
                else
                if (cn.equals("tip"))
                  data.tip = rs.getString(i);
                else
                if (cn.equals("datum"))
                  data.datum = rs.getDate(i);
                else
                if (cn.equals("kupac"))
                  data.kupac = rs.getString(i);
                else
                if (cn.equals("objekat"))
                  data.objekat = rs.getString(i);
                else
                if (cn.equals("prodavac"))
                  data.prodavac = rs.getString(i);
                else
                if (cn.equals("format_objekta"))
                  data.format_objekta = rs.getString(i);
                else
                if (cn.equals("sifra2"))
                  data.sifra2 = rs.getString(i);
                else
                if (cn.equals("rb"))
                  data.rb = rs.getInt(i);
                else
                if (cn.equals("imanastanju"))
                  data.imanastanju = rs.getInt(i);
                else
                if (cn.equals("vazeci"))
                  data.vazeci = rs.getBoolean(i);
                else
                if (cn.equals("slike"))
                  data.slike = rs.getString(i);
                else
                if (cn.equals("zvuk"))
                  data.zvuk = rs.getString(i);
                else
                if (cn.equals("video"))
                  data.video = rs.getString(i);
                else
                if (cn.equals("username"))
                  data.username = rs.getString(i);
                else
                if (cn.equals("ts"))
                  data.ts = rs.getTimestamp(i);
                else
                if (cn.equals("host"))
                  data.host = rs.getString(i);
                else
                if (cn.equals("aktivan"))
                  data.aktivan = rs.getBoolean(i);
              }
          }
        catch (SQLException ex)
          {
            throw ex;
          }
      }

  @Override
    public long insertData() throws SQLException
      {

        CallableStatement insProc = null;

        long id = 0L;
        try
          {
            // Parameter 1 is the function's return value. Parameters 2 to 19 are the schema name
            // followed by the record fields in declaration order, without id and with tsdb in
            // place of ts.
            insProc = conn.prepareCall("{? = call norverio.k_merchandise_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The BIGINT return value is the id of the new row.
            insProc.registerOutParameter(1, Types.BIGINT);

            // The schema name given to the constructor is passed as an argument, while the
            // function itself is always called in the norverio schema.
            insProc.setString(2, sema);
            insProc.setString(3, data.tip);
            insProc.setDate(4, data.datum);
            insProc.setString(5, data.kupac);
            insProc.setString(6, data.objekat);
            insProc.setString(7, data.prodavac);
            insProc.setString(8, data.format_objekta);
            insProc.setString(9, data.sifra2);
            insProc.setInt(10, data.rb);
            insProc.setInt(11, data.imanastanju);
            insProc.setBoolean(12, data.vazeci);
            insProc.setString(13, data.slike);
            insProc.setString(14, data.zvuk);
            insProc.setString(15, data.video);
            insProc.setString(16, data.username);
            // A literal 0 is sent in this position instead of data.ts.
            insProc.setLong(17, 0L); // tsdb
            insProc.setString(18, data.host);
            insProc.setBoolean(19, data.aktivan);

            insProc.execute();
            // The new id is only returned; data.id is left unchanged.
            id = insProc.getLong(1);

          }
        catch (SQLException ex)
          {
            throw ex;
          }
        finally
          {
            // Runs on success and on failure, so the statement is closed before any SQLException
            // reaches the caller.
            if (insProc != null)
              insProc.close();
            insProc = null;
          }

        return id;
      }

    /**
     * Prints only the columns of the last ResultSet read, as "name=value " pairs plus a newline.
     * Before any read it is empty. A null datum or ts prints as null.
     */
    @Override
    public String toString()
      {
        if (colName == null)
          {
            return "";
          }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++)
          {
            String cn = colName[i];
            // A label that matches no field prints with an empty value, for example "art_naziv= ".
            String v = "";
            if (cn.equals("id"))
              v = String.valueOf(data.id);
            else
            if (cn.equals("tip"))
              v = data.tip;
            else
            if (cn.equals("datum"))
              v = String.valueOf(data.datum);
            else
            if (cn.equals("kupac"))
              v = data.kupac;
            else
            if (cn.equals("objekat"))
              v = data.objekat;
            else
            if (cn.equals("prodavac"))
              v = data.prodavac;
            else
            if (cn.equals("format_objekta"))
              v = data.format_objekta;
            else
            if (cn.equals("sifra2"))
              v = data.sifra2;
            else
            if (cn.equals("rb"))
              v = String.valueOf(data.rb);
            else
            if (cn.equals("imanastanju"))
              v = String.valueOf(data.imanastanju);
            else
            if (cn.equals("vazeci"))
              v = String.valueOf(data.vazeci);
            else
            if (cn.equals("slike"))
              v = data.slike;
            else
            if (cn.equals("zvuk"))
              v = data.zvuk;
            else
            if (cn.equals("video"))
              v = data.video;
            else
            if (cn.equals("username"))
              v = data.username;
            else
            if (cn.equals("ts"))
              v = String.valueOf(data.ts);
            else
            if (cn.equals("host"))
              v = data.host;
            else
            if (cn.equals("aktivan"))
              v = String.valueOf(data.aktivan);
            // Every pair is followed by a space, so the output ends in a space before the newline,
            // for example "id=5 tip=S \n". A null string field read from the database prints as
            // null.
            sb.append(cn).append("=").append(v).append(" ");
          }
        sb.append("\n");
        return sb.toString();
      }

  @Override
    public void setUsername(String username)
      {
        // Overrides the name chosen in the constructor; the next insertData sends this value.
        data.username = username;
      }

  /**
   * These four answers are constants and do not depend on data: -1 for getSifraLength, and of the
   * three kind checks only isAlphaNumeric returns true.
   */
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

  @Override
    public boolean isAlphaNumeric()
      {
        return true;
      }

/* ********************************************** utilities ********************************************** */

    public static ArrayList<String> getSpisak(NorverioTaskData td, String kupac, String format, String objekat, Date datum)
      throws Exception
      {
        // Returns the sifra codes of the items in the newest list dated on or before datum, for
        // one customer and either one object or one format, ordered by rb.
        ArrayList<String> lista = new ArrayList<>();
        String uslovSQL = "";
        String uslovVrednost;
        // A non-empty object filters on the object alone. Otherwise the format filter is limited
        // to rows with an empty objekat, so object-level lists are not picked up. For example,
        // objekat "" and format "F1" give " and m.objekat = '' and m.format_objekta = ? ".
        if (objekat != null && !objekat.isEmpty())
          {
            uslovSQL = " and m.objekat = ? ";
            uslovVrednost = objekat;
          }
        else
          {
            uslovSQL = " and m.objekat = '' and m.format_objekta = ? ";
            uslovVrednost = format;
          }
        // The CTE finds the latest S-row date on or before the given day, counting only active,
        // valid rows whose item is active, valid and in use. The main query returns that day's
        // rows under the same filters. If no date qualifies, the subquery yields NULL, the
        // equality matches nothing and the list comes back empty.
        String sql = String.format(""
                + "with posl_datum as (\n"
                + "       SELECT m.datum\n"
                + "       FROM %s.k_merchandise as m\n"
                + "            join %s.artikli as art\n"
                + "                 on art.aktivan and art.vazeci\n"
                + "                    and art.koristi_se\n"
                + "                    and art.sifra2 = m.sifra2\n"
                + "       WHERE m.aktivan AND m.vazeci\n"
                + "             and m.kupac = ?\n"
                + "             %s\n"
                + "             and m.tip = 'S'\n"
                + "             and m.datum <= ?\n"
                + "       order by m.datum desc limit 1\n"
                + "     )\n"
                + "\n"
                + "     SELECT art.sifra, m.rb, m.sifra2 as art_sifra, art.naziv as art_naziv\n"
                + "     FROM %s.k_merchandise as m\n"
                + "          join %s.artikli as art\n"
                + "               on art.aktivan and art.vazeci\n"
                + "                  and art.koristi_se\n"
                + "                  and art.sifra2 = m.sifra2\n"
                + "     WHERE m.aktivan AND m.vazeci\n"
                + "           and m.kupac = ?\n"
                + "           %s\n"
                + "           and m.tip = 'S'\n"
                + "           and m.datum = (select datum from posl_datum)\n"
                + "           order by m.rb",
                // PRVI SELECT
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                uslovSQL,
                // DRUGI SELECT
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                uslovSQL);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            // The binding order follows the placeholders: kupac, the object or format value, and
            // the date in the CTE, then kupac and the same value again in the main query. Each
            // uslovSQL variant holds exactly one placeholder.
            ps.setString(1, kupac);
            ps.setString(2, uslovVrednost);
            ps.setDate(3, datum);
            ps.setString(4, kupac);
            ps.setString(5, uslovVrednost);
            rs = ps.executeQuery();
            while (rs.next())
              {
                // Only the sifra column goes into the list; the order of the list comes from ORDER
                // BY m.rb.
                lista.add(rs.getString("sifra"));
              }
          }
        catch (Exception e)
          {
            throw e;
          }
        finally
          {
            // The result set and the statement are released in finally, so a failed query does not
            // leave them open.
            AL.closeResultSet(rs);
            if (ps != null)
              ps.close();
          }
        return lista;
      }

    
    /**
     * Replaces the list stored for one customer, format, object and day with the given items, in
     * the given order.
     */
    public static void setSpisak(NorverioTaskData td, String kupac, String format, String objekat, ArrayList<String> artikli,
      Date datum)
      throws Exception
      {
        // The existing rows are deactivated first, so saving a day's list again does not leave old
        // items active next to the new ones. obrisiSpisak matches kupac, format and objekat
        // exactly, so these values must equal those stored on the rows to be cleared.
        obrisiSpisak(td, kupac, format, objekat, datum);
        // Positions start at 1 and follow the iteration order: three items get rb 1, 2 and 3.
        int rb = 0;
        for (String artikal : artikli)
          {
            // Each item is looked up by the code passed in, and the stored row references the
            // item's sifra2 rather than that code.
            ArtikliTable artikalT = new ArtikliTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
            artikalT.getArtikalForSifra(artikal);
            // A new table object is made for each item, so every insert starts from the default
            // record values, for example prodavac "" and imanastanju 0.
            K_merchandiseTable merchT = new K_merchandiseTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE));
            merchT.data.aktivan = true;
            merchT.data.vazeci = true;
            merchT.data.kupac = kupac;
            merchT.data.format_objekta = format;
            merchT.data.objekat = objekat;
            merchT.data.tip = K_merchandiseTable.TipMerchandiseEnum.SPISAK.getValue();
            merchT.data.sifra2 = artikalT.data.sifra2;
            merchT.data.datum = datum;
            merchT.data.rb = ++rb;
            merchT.insertData();
          }

      }

    /**
     * Soft-deletes the S rows of one customer, format, object and date by setting aktivan to false
     * while vazeci stays unchanged. Only rows that are still active and valid are touched.
     */
    public static void obrisiSpisak(NorverioTaskData td, String kupac, String format, String objekat, Date datum)
      throws Exception
      {
        String sql = String.format("update %s.k_merchandise "
                + "set aktivan = false "
                + "where aktivan and vazeci "
                + "and kupac = ? "
                + "and format_objekta = ? "
                + "and objekat = ? "
                + "and datum = ? "
                + "and tip = '%s' ",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.SPISAK.getValue());
            
        PreparedStatement ps = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            ps.setString(1, kupac);
            ps.setString(2, format);
            ps.setString(3, objekat);
            ps.setDate(4, datum);
            ps.executeUpdate();
          }
        catch (Exception exp)
          {
            throw exp;
          }
        finally
          {
            if (ps != null)
              ps.close();
          }
      }

    /**
     * Returns true when the customer has at least one active, valid K row.
     */
    public static boolean postojiKupac(NorverioTaskData td, String kupac) throws Exception
      {
        String sql = String.format("select count(*) as broj from %s.k_merchandise where aktivan and vazeci "
                + "and tip = '%s' "
                + "and kupac = ? ",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.KUPAC.getValue());
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            ps.setString(1, kupac);
            rs = ps.executeQuery();
            // count(*) without GROUP BY always yields exactly one row, so this exception fires
            // only if that row is missing.
            if (!rs.next())
                throw new Exception("Greska u toku izvrsenja selecta!");
            int broj = rs.getInt("broj");
            if (broj != 0)
              return true;
            else
              return false;
          }
        catch (Exception e)
          {
            throw e;
          }
        finally
          {
            AL.closeResultSet(rs);
            if (ps != null)
              ps.close();
          }
      }

    /**
     * Returns true only when the customer has no active, valid rows other than K and P rows. A
     * single F, O or S row makes the count 1 and the result false; visits do not block deletion.
     */
    public static boolean dozvoljenoBrisanjeKupca(NorverioTaskData td, String kupac) throws Exception
      {
        String sql = String.format("select count(*) as broj from %s.k_merchandise where aktivan and vazeci "
                + "and tip <> '%s' "
                + "and tip <> '%s' "
                + "and kupac = ? ",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.KUPAC.getValue(),
                TipMerchandiseEnum.POSETA.getValue());
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            ps.setString(1, kupac);
            rs = ps.executeQuery();
            if (!rs.next())
                throw new Exception("Greska u toku izvrsenja!");
            int broj = rs.getInt("broj");
            if (broj != 0)
              return false;
            else
              return true;
          }
        catch (Exception e)
          {
            throw e;
          }
        finally
          {
            AL.closeResultSet(rs);
            if (ps != null)
              ps.close();
          }
      }
    
    /**
     * Counts the active, valid rows of this customer and format that are not K, F or P rows, which
     * leaves O and S rows. Any such row makes the result false.
     */
    public static boolean dozvoljenoBrisanjeFormata(NorverioTaskData td, String kupac, String format) throws Exception
      {
        String sql = String.format("select count(*) as broj from %s.k_merchandise where aktivan and vazeci "
                + "and tip <> '%s' "
                + "and tip <> '%s' "
                + "and tip <> '%s' "
                + "and kupac = ? "
                + "and format_objekta = ? ",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.KUPAC.getValue(),
                TipMerchandiseEnum.FORMAT.getValue(),
                TipMerchandiseEnum.POSETA.getValue());
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            ps.setString(1, kupac);
            ps.setString(2, format);
            rs = ps.executeQuery();
            if (!rs.next())
                throw new Exception("Greska u toku izvrsenja!");
            int broj = rs.getInt("broj");
            if (broj != 0)
              return false;
            else
              return true;
          }
        catch (Exception e)
          {
            throw e;
          }
        finally
          {
            AL.closeResultSet(rs);
            if (ps != null)
              ps.close();
          }
      }
    
    /**
     * Only active, valid list rows (S) block deletion. With an empty objekat the filter is the
     * format alone, without objekat = '', so lists of any object carrying that format also count;
     * otherwise it is the object code.
     */
    public static boolean dozvoljenoBrisanjeObjekta(NorverioTaskData td, String kupac, String format, String objekat) throws Exception
      {
        String uslovSql = objekat.isEmpty() ? " and format_objekta = ? " : " and objekat = ? ";
        String uslovVrednost = objekat.isEmpty() ? format : objekat;
        String sql = String.format("select count(*) as broj from %s.k_merchandise where aktivan and vazeci "
                + "and tip = '%s' "
                + "and kupac = ? "
                + "%s ",
                // SELECT
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.SPISAK.getValue(),
                uslovSql);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            ps.setString(1, kupac);
            ps.setString(2, uslovVrednost);
            rs = ps.executeQuery();
            if (!rs.next())
                throw new Exception("Greska u toku izvrsenja!");
            int broj = rs.getInt("broj");
            if (broj != 0)
              return false;
            else
              return true;
          }
        catch (Exception e)
          {
            throw e;
          }
        finally
          {
            AL.closeResultSet(rs);
            if (ps != null)
              ps.close();
          }
      }
    
    /**
     * Returns true when an active, valid F row exists for this customer and format.
     */
    public static boolean postojiFormat(NorverioTaskData td, String kupac, String format) throws Exception
      {
        String sql = String.format("select count(*) as broj from %s.k_merchandise where aktivan and vazeci "
                + "and tip = '%s' "
                + "and kupac = ? "
                + "and format_objekta = ? ",
                // SELECT
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.FORMAT.getValue());
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            ps.setString(1, kupac);
            ps.setString(2, format);
            rs = ps.executeQuery();
            if (!rs.next())
                throw new Exception("Greska u toku izvrsenja selecta!");
            int broj = rs.getInt("broj");
            if (broj != 0)
              return true;
            else
              return false;
          }
        catch (Exception e)
          {
            throw e;
          }
        finally
          {
            AL.closeResultSet(rs);
            if (ps != null)
              ps.close();
          }
      }
    
    /**
     * Clears both aktivan and vazeci, but only on the customer's K row; rows of other types for
     * this customer are not touched here.
     */
    public static void obrisiKupca(NorverioTaskData td, String kupac) throws Exception
      {
        String sqlQuery = String.format("UPDATE %s.k_merchandise "
                + "SET aktivan = false, vazeci = false "
                + "WHERE aktivan and vazeci "
                + "and tip = '%s' "
                + "and kupac = ? ",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.KUPAC.getValue());
        // The statement is prepared before the try block, so if preparing fails there is nothing
        // to close.
        PreparedStatement ps = td.getConn().prepareStatement(sqlQuery);
        try
          {
            ps.setString(1, kupac);
            ps.executeUpdate();
          }
        finally
          {
            ps.close();
          }
      }
    
    /**
     * Clears both flags on the matching F row only; O and S rows under the format are left as they
     * are.
     */
    public static void obrisiFormat(NorverioTaskData td, String kupac, String format) throws Exception
      {
        String sqlQuery = String.format("UPDATE %s.k_merchandise "
                + "SET aktivan = false, vazeci = false "
                + "WHERE aktivan and vazeci "
                + "and tip = '%s' "
                + "and kupac = ? "
                + "and format_objekta = ? ",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.FORMAT.getValue());
        PreparedStatement ps = td.getConn().prepareStatement(sqlQuery);
        try
          {
            ps.setString(1, kupac);
            ps.setString(2, format);
            ps.executeUpdate();
          }
        finally
          {
            ps.close();
          }
      }
    
    /**
     * Matches on kupac and objekat only, so the format of the object plays no part in which O row
     * is cleared.
     */
    public static void obrisiObjekat(NorverioTaskData td, String kupac, String objekat) throws Exception
      {
        String sqlQuery = String.format("UPDATE %s.k_merchandise "
                + "SET aktivan = false, vazeci = false "
                + "WHERE aktivan and vazeci "
                + "and tip = '%s' "
                + "and kupac = ? "
                + "and objekat = ? ",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.OBJEKAT.getValue());
        PreparedStatement ps = td.getConn().prepareStatement(sqlQuery);
        try
          {
            ps.setString(1, kupac);
            ps.setString(2, objekat);
            ps.executeUpdate();
          }
        finally
          {
            ps.close();
          }
      }
    
    /**
     * Returns true when an active, valid O row already exists for the customer and the given
     * object, or, when objekat is empty, for the given format with an empty objekat.
     */
    public static boolean dozvoljenoDodavanjeObjekta(NorverioTaskData td, String kupac, String format, String objekat) throws Exception
      {
        // For example, ("K1", "F1", "") counts O rows of customer K1 with format F1 and no object
        // code, while ("K1", "F1", "O7") counts O rows with object O7 whatever their format.
        String uslovSql = objekat.isEmpty() ? " and format_objekta = ? and objekat = '' " : " and objekat = ? ";
        String uslovVrednost = objekat.isEmpty() ? format : objekat;
        String sql = String.format("select count(*) as broj from %s.k_merchandise where aktivan and vazeci "
                + "and tip = '%s' "
                + "and kupac = ? "
                + "%s",
                td.getSchema(NorverioTabele.SCHEMA.K_MERCHANDISE),
                TipMerchandiseEnum.OBJEKAT.getValue(),
                uslovSql);
        PreparedStatement ps = null;
        ResultSet rs = null;
        try
          {
            ps = td.getConn().prepareStatement(sql);
            ps.setString(1, kupac);
            ps.setString(2, uslovVrednost);
            rs = ps.executeQuery();
            if (!rs.next())
                throw new Exception("Greska u toku izvrsenja selecta!");
            int broj = rs.getInt("broj");
            if (broj != 0)
              return true;
            else
              return false;
          }
        catch (Exception e)
          {
            throw e;
          }
        finally
          {
            AL.closeResultSet(rs);
            if (ps != null)
              ps.close();
          }
      }
    
  }
