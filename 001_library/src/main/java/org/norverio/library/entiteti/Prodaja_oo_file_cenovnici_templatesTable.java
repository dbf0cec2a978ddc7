/*
 * Maps rows of the prodaja_oo_file_cenovnici_templates table to and from the Row held in data; the
 * sadrzaj column holds a PostgreSQL large-object id. findForSifra selects one active, valid sifra
 * and fills a new instance through rsToData, which copies columns by label and caches the label
 * list per ResultSet. insertData takes a new id from a sequence, deactivates earlier active rows
 * with the same sifra, streams any attached input into a new large object and inserts the row.
 * getSadrzaj and getSadrzajAsByteArray read that object back. Every large-object call unwraps conn
 * as a DBCP DelegatingConnection to reach the driver's PGConnection.
 */
package org.norverio.library.entiteti;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Template class izvedena na osnovu tabele prodaja_oo_file_cenovnici_templates
 *
 */
public class Prodaja_oo_file_cenovnici_templatesTable implements NorverioTable {

  /**
   * Last file given to getSadrzaj or insertData(File); it is only stored, and the streams do the
   * work.
   */
  private File file;
  /**
   * Source of content for insertData(); when null, no large object is created and the current
   * data.sadrzaj is stored as is.
   */
  private InputStream fis=null;
  /**
   * Target stream opened by getSadrzaj, which closes it on every exit.
   */
  private FileOutputStream fos=null;
  public Row data;
  private Connection conn;
  /**
   * ResultSet whose metadata filled colName and colType; rsToData compares against it to skip
   * re-reading the labels.
   */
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
   * Jedan red dohvacen iz tabele prodaja_oo_file_cenovnici_templates
   */
  public class Row {
    public long id = 0;
    public String sifra = "";
    public String opis = "";
    /**
     * Large-object OID of the stored content; 0 until rsToData reads it or insertData creates a
     * new object.
     */
    public long sadrzaj = 0;
    public String sifra_mime = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user.name; the constructor replaces it when the group lookup succeeds.
     */
    public String username = USER_NAME;
    /**
     * Epoch zero until read from the table; insertData never sends it and writes 'now' instead.
     */
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }
  
  /**
   * Any failure in the group lookup, including a missing or wrongly typed "tekucagrupa" value, is
   * swallowed, so username keeps the system user name.
   */
  public Prodaja_oo_file_cenovnici_templatesTable(Connection conn, String sema) {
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
   * Dohvatam prodaja_oo_file_cenovnici_templates constraint pod uslovom
   *
   * @param conn Connection
   * @param sif Sifra
   * @return Prodaja_oo_file_cenovnici_templatesTable
   * @throws Exception
   */
  public static Prodaja_oo_file_cenovnici_templatesTable findForSifra(Connection conn,
    String shema, String sif) throws Exception
  {
    // Only rows with aktivan and vazeci both true match; the first returned row fills the result,
    // and null is returned when none match.
    String sel = String.format(
      "select * from %s.prodaja_oo_file_cenovnici_templates " +
      "WHERE aktivan AND vazeci AND sifra = ? "
      , shema);
    Prodaja_oo_file_cenovnici_templatesTable oo = null;
    PreparedStatement ps = conn.prepareStatement(sel);
    try {
      ps.setString(1, sif);
      ResultSet rs = ps.executeQuery();

      if (rs.next()) {
        oo = new Prodaja_oo_file_cenovnici_templatesTable(conn, shema);
        oo.rsToData(rs);
      }
    }
    finally {
      // Closing the statement also closes the ResultSet it produced, so both are released even
      // when rsToData throws.
      ps.close();
    }
    return oo;
  }
    
  /**
   * Brisem prodaja_oo_file_cenovnici_templates constraint pod uslovom
   *
   * @param conn Connection
   * @param shema Sema
   * @param sifr Sifra
   * @throws Exception
   */
  public static void deleteForSifra(Connection conn, String shema, String sifr)
    throws Exception
  {
    // Soft delete: matching rows stay in the table with both flags cleared, so findForSifra no
    // longer finds them; a sifra with no rows is not an error.
    String sel = String.format(
      "UPDATE %s.prodaja_oo_file_cenovnici_templates SET aktivan=false, vazeci=false " +
      "WHERE sifra = ? "
      , shema);
    PreparedStatement ps = conn.prepareStatement(sel);
    try {
      ps.setString(1, sifr);
      ps.executeUpdate();
    }
    finally {
      ps.close();
    }
  }
  
  /**
   * Fills data by column label rather than by position, so any select list or order works; labels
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
        else if (cn.equals("opis")) {
          this.data.opis = rs.getString(i);
        }
        else if (cn.equals("sadrzaj")) {
          this.data.sadrzaj = rs.getLong(i);
        }
        else if (cn.equals("sifra_mime")) {
          this.data.sifra_mime = rs.getString(i);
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
   * Reads the object one byte at a time into a buffer that starts at 16384 bytes and doubles when
   * full, then trims it to the exact length. For example, 20000 bytes grow the buffer to 32768,
   * and the result is copied down to 20000. An empty object yields a zero-length array.
   */
  public byte[] getSadrzajAsByteArray()
          throws java.sql.SQLException, IOException
  {
    // The setter is static on PoolingDriver, so it enables getInnermostDelegate for the whole pool
    // driver, not just this connection.
    org.apache.commons.dbcp.PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
    org.postgresql.PGConnection pgCon =
          (org.postgresql.PGConnection) ( (org.apache.commons.dbcp.
          DelegatingConnection) this.conn).getInnermostDelegate();
    org.postgresql.largeobject.LargeObjectManager lom =
          pgCon.getLargeObjectAPI();
    org.postgresql.largeobject.LargeObject blob =
          lom.open(this.data.sadrzaj);
    java.io.InputStream iInStream = blob.getInputStream();
    byte result[] = new byte[16384];
    byte tmpBuffer[] = null;
    
    int brojProcitanih = 0;
    int procitan = 0;
    while((procitan = iInStream.read()) != -1)
    {
      if(result.length == brojProcitanih)
      {
        tmpBuffer = new byte[result.length * 2];
        System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
        result = tmpBuffer;
      }
      result[brojProcitanih++] = (byte) procitan;
    }    
    if(result.length != brojProcitanih)
    {
      tmpBuffer = new byte[brojProcitanih];
      System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
      result = tmpBuffer;
    }
    return result;
  }
  
  /**
   * Copies the large object named by data.sadrzaj into newFile in 16384-byte chunks, creating or
   * truncating the file. Read and write IOExceptions come back as SQLException carrying the
   * original message.
   */
  public void getSadrzaj(File newFile) throws SQLException,
    FileNotFoundException
  {
    this.file = newFile;
    this.fos = new FileOutputStream(this.file);
    // LargeObject API trazi PGConnection ispod pool-a
    org.apache.commons.dbcp.PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
    org.postgresql.PGConnection pgCon =
      (org.postgresql.PGConnection)((org.apache.commons.dbcp.DelegatingConnection)conn)
        .getInnermostDelegate();
    
    org.postgresql.largeobject.LargeObjectManager lom =
      pgCon.getLargeObjectAPI();
    org.postgresql.largeobject.LargeObject blob = null;
    java.sql.Savepoint sp=null;
    boolean success=false;
    try {
        // Opening runs under a savepoint: a failed open rolls back only to that point, so the
        // surrounding transaction can go on. A successful open releases the savepoint.
        sp=conn.setSavepoint();
        blob = lom.open(this.data.sadrzaj);
        success=true;
    }
    catch (SQLException e) {
        try {
            // The output file is already open here, so it is closed before the open error is
            // rethrown.
            if (fos!=null) fos.close();
        }
        catch (IOException ex) {
        }
        throw e;
    }
    finally {
        if (sp!=null) {
            if (success) conn.releaseSavepoint(sp);
            else conn.rollback(sp);
        }
    }
    InputStream bis=blob.getInputStream();
    
    try {
      byte[] buffer = new byte[16384];
      int n = 0;
      // n starts at 0 so the loop body runs at least once; read returns -1 at end of stream, which
      // ends the loop without writing.
      while (n >= 0) {
        try {
          n = bis.read(buffer);
        }
        catch (java.io.IOException ex) {
          throw new SQLException("Read input stream IOException: " +
            ex.getMessage());
        }
        if (n > 0) {
          try {
            fos.write(buffer, 0, n);
          }
          catch (java.io.IOException ex) {
            throw new SQLException("Write output stream IOException: " +
              ex.getMessage());
          }
        }
      }
    }
    catch (Throwable e) {
      // Both streams are closed before the original error is rethrown; if closing fails, that
      // SQLException replaces the original error.
      try {
        if (bis!=null) bis.close();
        if (fos!=null) fos.close();
      }
      catch (java.io.IOException ex) {
        throw new SQLException("Close input stream IOException: " +
          ex.getMessage());
      }
      throw e;
    }
    try {
        if (bis!=null) bis.close();
        if (fos!=null) fos.close();
    }
    catch (java.io.IOException ex) {
      throw new SQLException("Close input stream IOException: " +
        ex.getMessage());
    }
  }
  
  /**
   * Opens newFile as the content source and closes it after insertData(), whether the insert
   * succeeds or fails.
   */
  public long insertData(File newFile)
    throws SQLException, FileNotFoundException, IOException
  {
    this.file = newFile;
    this.fis = new FileInputStream(this.file);
    try {
      return this.insertData();
    }
    finally {
      this.fis.close();
    }
  }

  /**
   * Works like the File variant but takes the caller's stream, which it closes once the insert
   * finishes.
   */
  public long insertData(InputStream stream)
      throws SQLException, IOException
  {
    this.fis = stream;
    try {
      return this.insertData();
    }
    finally {
      this.fis.close();
    }
  }
  
  /**
   * Returns the id drawn from the table's sequence in schema sema. The VALUES list is positional:
   * id, nine parameters, the literal 'now' and two DEFAULTs, so it must follow the table's column
   * order.
   */
  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    Statement stmt=null;
    ResultSet rset=null;
    long id = 0;
    try {
      stmt=conn.createStatement();
      rset=stmt.executeQuery("select nextval('"+sema+".id_prodaja_oo_file_cenovnici_templates')");
      if (rset.next()) id = rset.getLong(1);
      else throw new SQLException("Greska: select nextval('"+sema+".id_prodaja_oo_file_cenovnici_templates_insert')");
      
      // Every currently active row with this sifra is switched off, and vazeci is left as it was.
      // Inserting sifra "A" while an older active "A" exists leaves only the new row active.
      String sqlUpdate=String.format("UPDATE %s.prodaja_oo_file_cenovnici_templates SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?", sema);
      PreparedStatement updStmt=conn.prepareStatement(sqlUpdate);
      try {
        updStmt.setString(1, this.data.sifra);
        updStmt.executeUpdate();
      }
      finally {
        updStmt.close();
      }
      
      // id is embedded as a literal. The nine placeholders take sifra, opis, sadrzaj, sifra_mime,
      // vazeci, slike, zvuk, video and username in that order.
      insProc =
          conn.prepareCall("INSERT INTO "+sema+".prodaja_oo_file_cenovnici_templates VALUES ("+id+",?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)");
      insProc.setString(1, this.data.sifra);
      insProc.setString(2, this.data.opis);
      org.postgresql.largeobject.LargeObject blob = null;
      int s;
      byte buf[] = new byte[16384];
      try {
        if (this.fis!=null) {

          org.apache.commons.dbcp.PoolingDriver.
              setAccessToUnderlyingConnectionAllowed(true);
          org.postgresql.PGConnection pgCon =
              (org.postgresql.PGConnection) ( (org.apache.commons.dbcp.
                                              DelegatingConnection) this.conn).
              getInnermostDelegate();
          org.postgresql.largeobject.LargeObjectManager lom =
              pgCon.getLargeObjectAPI();

          // The new OID is stored in data.sadrzaj before parameter 3 is set, so the inserted row
          // and this Row both point at the written content.
          this.data.sadrzaj = lom.createLO(org.postgresql.largeobject.
                                           LargeObjectManager.READWRITE);
          blob = lom.open(this.data.sadrzaj);

          // Copies until read reports end of stream.
          while ( (s = this.fis.read(buf, 0, buf.length)) > 0) {
            blob.write(buf, 0, s);
          }
        }
        insProc.setLong(3, this.data.sadrzaj);
      } catch (SQLException ex) {
        throw ex;
      }catch (IOException ex) {  
          throw new SQLException("Greska: blob write('prodaja_oo_file_cenovnici_templates')");
      } finally {
        // The object is closed before the insert runs, whether writing succeeded or not.
        if (blob != null) {
          blob.close();
        }
      }
      insProc.setString(4, this.data.sifra_mime);
      insProc.setBoolean(5, this.data.vazeci);
      insProc.setString(6, this.data.slike);
      insProc.setString(7, this.data.zvuk);
      insProc.setString(8, this.data.video);
      insProc.setString(9, this.data.username);
      insProc.execute();
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      // ako je doslo do izuzetka moram osloboditi resurse
      if (stmt!=null) stmt.close();
      if (rset!=null) rset.close();
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
      stmt=null;
      rset=null;
    }
    return id;
  }

  /**
   * Prints label=value pairs, each followed by a space, in the column order of the last ResultSet,
   * then a newline, for example "id=5 sifra=X \n". sadrzaj has no branch, so it prints an empty
   * value, as do unknown labels. Null strings print as "null".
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
      else if (cn.equals("opis")) {
        v = this.data.opis;
      }
      else if (cn.equals("sifra_mime")) {
        v = this.data.sifra_mime;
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
