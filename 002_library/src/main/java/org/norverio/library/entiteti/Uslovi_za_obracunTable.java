/*
 * Loads, prints and inserts one row of the uslovi_za_obracun table through the public Podaci
 * holder. rsToData maps the current row by column label, caching the labels and types per result
 * set, and toString lists the columns of the last read. insertData passes every field except id
 * and ts to a stored function and returns the id it yields. getUslovi_za_obracunForSifra runs a
 * query on the configured schema and feeds its first row through rsToData. Because data is one
 * shared object, fields that a query does not select keep their earlier values.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Same row-mapping pattern as the other table classes. Decimal columns are wrapped in NorverioDFP,
 * and field names must equal the column labels.
 */
public class Uslovi_za_obracunTable implements NorverioTable {

  // klasa u kojoj se nalaze podaci u formatu 1 red, kolona u tabeli = 1 promenljiva
  // nazivi promenljivih treba da budu identicni sa kolonama u tabeli
  public Podaci data;

  /**
   * Decimal fields hold NorverioDFP objects, which rsToData replaces rather than changes in place.
   * procenat_radnog_vremena defaults to 100.0, while the other decimals default to 0.0.
   */
  public class Podaci {
    public long id = 0;
    public String sifra = "";
    public NorverioDFP bod_radnomesto = new NorverioDFP(0.0);
    public NorverioDFP bod_staz = new NorverioDFP(0.0);
    public NorverioDFP dodatni_bod = new NorverioDFP(0.0);
    public NorverioDFP koeficijenat_dodatni = new NorverioDFP(0.0);
    public NorverioDFP koeficijenat_stimulacije = new NorverioDFP(0.0);
    public NorverioDFP koeficijent_minulirad = new NorverioDFP(0.0);
    public String tip_obracuna = "";
    public String invalidnost = "";
    public String sindikat = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user name. The constructor then tries to replace it with the current
     * group's user.
     */
    public String username = USER_NAME;
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String clanarina = "";
    public String grupa_olaksica = "";
    /**
     * Both olaksica dates default to 1900-01-01, and insertData sends that value unless a row has
     * replaced it.
     */
    public Date olaksicavaziod = Date.valueOf("1900-01-01");
    public Date olaksicavazido = Date.valueOf("1900-01-01");
    public boolean indikator_obracuna = true;
    public String pio = "";
    public NorverioDFP ugovorena_cena_rada = new NorverioDFP(0.0);
    public boolean promenljivi_koeficijent = true;
    public NorverioDFP bod_stimulacija = new NorverioDFP(0.0);
    public NorverioDFP procenat_radnog_vremena = new NorverioDFP(100.0);
    public boolean fiksna_plata = false;
  }

  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Read once, when the class loads, from the user.name system property. It is null if that
   * property is unset.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  public Uslovi_za_obracunTable(Connection conn, String sema) {
    data = new Podaci();
    this.conn = conn;
    this.sema = sema;


    dataClass = Podaci.class;

    try {
      // Catching Throwable means any failure here, including a missing or differently typed
      // tekucagrupa entry, is swallowed and username keeps the user.name default.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable e) {}

  }

  /**
   * Loads the row the cursor is on, so the caller must call next() first. Metadata is re-read only
   * when the cache is empty or a different ResultSet is passed, so a loop over one result set
   * reads the labels once.
   */
  public void rsToData(ResultSet rs) throws java.sql.SQLException {
    // metoda za ucitavanje jednog reda iz rs u data
    //          rs - trenutno aktivan

    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Set only after every label and type has been read, so the cached result set and the
        // arrays always match.
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      // Columns are matched by exact label, so a query alias must equal the field name. Labels not
      // listed below are ignored. For example, SELECT sifra, pio updates only those two fields.
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        } else if (cn.equals("sifra")) {
          data.sifra = rs.getString(i);
        } else if (cn.equals("bod_radnomesto")) {
          // A SQL NULL decimal is passed to NorverioDFP as null. How that is handled depends on
          // NorverioDFP, and toString or insertData may then fail on it.
          data.bod_radnomesto = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("bod_staz")) {
          data.bod_staz = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("dodatni_bod")) {
          data.dodatni_bod = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("koeficijenat_dodatni")) {
          data.koeficijenat_dodatni = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("koeficijenat_stimulacije")) {
          data.koeficijenat_stimulacije = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("koeficijent_minulirad")) {
          data.koeficijent_minulirad = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("tip_obracuna")) {
          data.tip_obracuna = rs.getString(i);
        } else if (cn.equals("invalidnost")) {
          data.invalidnost = rs.getString(i);
        } else if (cn.equals("sindikat")) {
          data.sindikat = rs.getString(i);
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
        } else if (cn.equals("clanarina")) {
          data.clanarina = rs.getString(i);
        } else if (cn.equals("grupa_olaksica")) {
          data.grupa_olaksica = rs.getString(i);
        } else if (cn.equals("olaksicavaziod")) {
          // A SQL NULL date leaves this field null, and toString then prints "null" for it.
          data.olaksicavaziod = rs.getDate(i);
        } else if (cn.equals("olaksicavazido")) {
          data.olaksicavazido = rs.getDate(i);
        } else if (cn.equals("indikator_obracuna")) {
          // Per JDBC, a SQL NULL boolean reads as false, even for flags whose default is true.
          data.indikator_obracuna = rs.getBoolean(i);
        } else if (cn.equals("pio")) {
          data.pio = rs.getString(i);
        } else if (cn.equals("ugovorena_cena_rada")) {
          data.ugovorena_cena_rada = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("promenljivi_koeficijent")) {
          data.promenljivi_koeficijent = rs.getBoolean(i);
        } else if (cn.equals("bod_stimulacija")) {
          data.bod_stimulacija = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("procenat_radnog_vremena")) {
          data.procenat_radnog_vremena = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("fiksna_plata")) {
          data.fiksna_plata = rs.getBoolean(i);
        }
      }

    }
    catch (java.sql.SQLException ex) {
      throw ex;
    }

  }

  /**
   * Parameter 1 receives the BIGINT result, and parameter 2 is the schema name. Parameters 3 to 31
   * follow the Podaci field order without id, so adding a field means changing this list, the
   * placeholder count and the function together.
   */
  public long insertData() throws java.sql.SQLException {
    // metoda za inserovanje novog reda u tabelu
    // za svoj rad koristi fju  norverio.<tabela>_insert, sema se prosledjuje kao prvi parametar
    // njeni paramteri neka budu ekviv. sa redosledom polja u Podaci klasi
    java.sql.CallableStatement insProc = null;

    long id = 0;
    try {
      insProc = conn.
          prepareCall(
            "{? = call norverio.uslovi_za_obracun_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      // Each decimal is converted back to BigDecimal through NorverioDFP before it is bound.
      insProc.setBigDecimal(4, data.bod_radnomesto.BigDecimalValue());
      insProc.setBigDecimal(5, data.bod_staz.BigDecimalValue());
      insProc.setBigDecimal(6, data.dodatni_bod.BigDecimalValue());
      insProc.setBigDecimal(7, data.koeficijenat_dodatni.BigDecimalValue());
      insProc.setBigDecimal(8, data.koeficijenat_stimulacije.BigDecimalValue());
      insProc.setBigDecimal(9, data.koeficijent_minulirad.BigDecimalValue());
      insProc.setString(10, data.tip_obracuna);
      insProc.setString(11, data.invalidnost);
      insProc.setString(12, data.sindikat);
      insProc.setBoolean(13, data.vazeci);
      insProc.setString(14, data.slike);
      insProc.setString(15, data.zvuk);
      insProc.setString(16, data.video);
      insProc.setString(17, data.username);
      // The ts field is never sent; its slot always receives 0.
      insProc.setLong(18, 0);
      insProc.setString(19, data.host);
      insProc.setBoolean(20, data.aktivan);
      insProc.setString(21, data.clanarina);
      insProc.setString(22, data.grupa_olaksica);
      insProc.setDate(23, data.olaksicavaziod);
      insProc.setDate(24, data.olaksicavazido);
      insProc.setBoolean(25, data.indikator_obracuna);
      insProc.setString(26, data.pio);
      insProc.setBigDecimal(27, data.ugovorena_cena_rada.BigDecimalValue());
      insProc.setBoolean(28, data.promenljivi_koeficijent);
      insProc.setBigDecimal(29, data.bod_stimulacija.BigDecimalValue());
      insProc.setBigDecimal(30, data.procenat_radnog_vremena.BigDecimalValue());
      insProc.setBoolean(31, data.fiksna_plata);
      insProc.execute();

      // The function's result is returned to the caller but is not stored in data.id.
      id = insProc.getLong(1);
    }
    catch (java.sql.SQLException ex) {
      throw ex;
    }
    finally {
      // Runs on both success and failure, so the statement is closed either way.
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }

  /**
   * Prints only the columns from the last rsToData, in result-set order, as space-separated
   * name=value pairs ending in a newline, e.g. "id=3 pio=X \n". Before any read it returns an
   * empty string.
   */
  public String toString() {
    if (colName == null)
      return "";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else if (cn.equals("sifra")) {
        v = data.sifra;
      } else if (cn.equals("bod_radnomesto")) {
        // Decimal values appear as NorverioDFP's own string form.
        v = data.bod_radnomesto.toString();
      } else if (cn.equals("bod_staz")) {
        v = data.bod_staz.toString();
      } else if (cn.equals("dodatni_bod")) {
        v = data.dodatni_bod.toString();
      } else if (cn.equals("koeficijenat_dodatni")) {
        v = data.koeficijenat_dodatni.toString();
      } else if (cn.equals("koeficijenat_stimulacije")) {
        v = data.koeficijenat_stimulacije.toString();
      } else if (cn.equals("koeficijent_minulirad")) {
        v = data.koeficijent_minulirad.toString();
      } else if (cn.equals("tip_obracuna")) {
        v = data.tip_obracuna;
      } else if (cn.equals("invalidnost")) {
        v = data.invalidnost;
      } else if (cn.equals("sindikat")) {
        v = data.sindikat;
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
        v = String.valueOf(data.ts);
      } else if (cn.equals("host")) {
        v = data.host;
      } else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      } else if (cn.equals("clanarina")) {
        v = data.clanarina;
      } else if (cn.equals("grupa_olaksica")) {
        v = data.grupa_olaksica;
      } else if (cn.equals("olaksicavaziod")) {
        v = String.valueOf(data.olaksicavaziod);
      } else if (cn.equals("olaksicavazido")) {
        v = String.valueOf(data.olaksicavazido);
      } else if (cn.equals("indikator_obracuna")) {
        v = String.valueOf(data.indikator_obracuna);
      } else if (cn.equals("pio")) {
        v = data.pio;
      } else if (cn.equals("ugovorena_cena_rada")) {
        v = data.ugovorena_cena_rada.toString();
      } else if (cn.equals("promenljivi_koeficijent")) {
        v = String.valueOf(data.promenljivi_koeficijent);
      } else if (cn.equals("bod_stimulacija")) {
        v = data.bod_stimulacija.toString();
      } else if (cn.equals("procenat_radnog_vremena")) {
        v = data.procenat_radnog_vremena.toString();
      } else if (cn.equals("fiksna_plata")) {
        v = String.valueOf(data.fiksna_plata);
      }
      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * The jmbg argument is compared against the sifra column.
   */
  public void getUslovi_za_obracunForSifra(String jmbg) throws Exception{
    // ucitava u data aktivne i vazece uslove za obracun sa zadatom sifrom;
    // ako ih nema, baca SQLException sa stanjem "notfnd"
    ResultSet rset = null;
    // The schema name is put into the SQL text with String.format, while the sifra value is bound
    // to the single ? parameter. Both aktivan and vazeci must be true for a row to match.
    String sqlQuery = String.format("SELECT * FROM  %s.uslovi_za_obracun WHERE aktivan AND vazeci AND sifra=?",sema);
    rset = AL.executePreparedQueryWithSavePoint(conn,sqlQuery,jmbg);
    try {
      // Only the first matching row is loaded; any further matches are ignored.
      if (rset.next())
        rsToData(rset);
      else
        throw new SQLException("Nepostoje uslovi za obracun '"+jmbg+"'","notfnd");
    }
    finally {
       // Reached on both the success path and the notfnd path, so the result set is handed to
       // AL.closeResultSet either way.
       AL.closeResultSet(rset);
    }
  }

  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * These NorverioTable answers are constant: -1 for the sifra length, and true only from
   * isAlphaNumeric.
   */
  public int getSifraLength() {
    return -1;
  }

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
