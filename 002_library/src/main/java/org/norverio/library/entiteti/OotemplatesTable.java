/*
 * Maps rows of a schema's ootemplates table onto the inner Data object, and moves template file
 * contents in and out of PostgreSQL large objects. Rows are loaded by findForSifra or rsToData,
 * which caches column labels from result-set metadata. The sadrzaj field holds the large-object id
 * that getSadrzaj and getSadrzajAsByteArray read back. Inserts take a new id from the
 * id_ootemplates sequence, mark earlier active rows with the same sifra inactive, stream the
 * source into a new large object and insert a row pointing at it. The stream field fis is set by
 * the insertData and insertDataTemplates overloads before the write runs, and those overloads
 * close it afterwards. Large-object access unwraps the pooled DBCP connection to its PGConnection,
 * so conn must be a DelegatingConnection over the PostgreSQL driver.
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
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.PoolingDriver;
import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

/**
 * One instance holds one row in data, together with the connection and the default schema that the
 * no-argument insert writes to.
 */
public class OotemplatesTable implements NorverioTable {
	public static final String PRORACUN_RADNOG_ZADATKA_TEMPLATE = "ProracunRadnogZadatkaTemplate.ods";
    private File file;
    /**
     * Source stream for the next insert. insertData() and insertDataOO only create a large object
     * when it is non-null; otherwise they store data.sadrzaj as it stands.
     */
    private InputStream fis = null;
    private FileOutputStream fos = null;
    public Data data;
    private Connection conn;
    /**
     * Result set whose metadata last filled colName and colType. rsToData compares by reference
     * and reloads the labels when a different result set is passed.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order, null until rsToData has run. While it is null, toString
     * returns an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Operating-system user of the JVM. It becomes the default username when the constructor
     * cannot read the current group's user.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public class Data {
public long id = 0;
public String sifra = "";
public String opis = "";
/**
 * Large-object OID of the stored file content, not the bytes themselves. 0 until a row is loaded
 * or an insert creates an object.
 */
public long sadrzaj = 0;
public String sifra_mime = "";
public boolean vazeci = true;
public String slike = "";
public String zvuk = "";
public String video = "";
public String username = OotemplatesTable.USER_NAME;
public Timestamp ts = new Timestamp(0);
public String host = "";
public boolean aktivan = true;

    }

    /**
     * The username comes from the current group's user name when AL supplies one. Any Throwable
     * from that lookup, such as a null field or a cast failure, is swallowed, and the JVM user
     * name stays.
     */
    public OotemplatesTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = Data.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable th1) {/*ne radi*/}
    }

    /**
     * Only rows that are both aktivan and vazeci match. The given schema is searched first, then
     * NORVERIO_ONLY_SCHEMA, and only the first row found is loaded. The returned object's sema is the
     * schema where the row was found, so a later insertData() on it writes there. Not found in
     * either schema throws.
     */
    public static OotemplatesTable findForSifra(Connection conn, String shema, String sif) throws Exception {
        // Only sifra is a bound parameter. The schema name goes into the SQL text as given.
        final String sel = String.format("select * from %s.ootemplates WHERE aktivan AND vazeci AND sifra = ? ", shema);
        OotemplatesTable oo = null;
        ResultSet rs = AL.executePreparedQuery(conn, sel, new Object[]{sif});
        if (rs.next()) {
          oo = new OotemplatesTable(conn, shema);
          oo.rsToData(rs);
        }
        else {
            // nije nadjen u zadanoj shemi, trazi u NORVERIO_ONLY_SCHEMA
            final String sel2 = String.format("select * from %s.ootemplates WHERE aktivan AND vazeci AND sifra = ? ", NorverioConstants.NORVERIO_ONLY_SCHEMA);
            oo = null;
            rs = AL.executePreparedQuery(conn, sel2, new Object[]{sif});
            if (rs.next()) {
                oo = new OotemplatesTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                oo.rsToData(rs);
            }
            else throw new Exception("Template:"+sif+" not found.");
        }
        return oo;
    }

    /**
     * Soft delete: every row with this sifra in shema, whatever its state, is set to neither
     * aktivan nor vazeci instead of being removed, so findForSifra no longer finds it there. The
     * large objects those rows point to are not touched. If nothing matches, zero rows are updated
     * and no error is raised.
     */
    public static void deleteForSifra(Connection conn, String shema, String sifr) throws Exception
    {
            final String sel = String.format("UPDATE %s.ootemplates SET aktivan=false, vazeci=false WHERE sifra = ? ", shema);
            PreparedStatement updStmt = conn.prepareStatement(sel);
            try {
                updStmt.setString(1, sifr);
                updStmt.executeUpdate();
            }
            finally {
                updStmt.close();
            }
    }
 
    /**
     * Reads large object data.sadrzaj one byte at a time into a buffer that starts at 16384 bytes
     * and doubles when full, then trims it to the exact size. For example, a 40000-byte object
     * grows the buffer 16384 → 32768 → 65536 and is copied down to 40000. An empty object gives a
     * zero-length array.
     */
    public byte[] getSadrzajAsByteArray() throws SQLException, IOException
    {
        // Must be enabled before getInnermostDelegate can hand back the raw PostgreSQL connection
        // that the next line casts to.
        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        PGConnection pgCon = (PGConnection) ((DelegatingConnection) conn).getInnermostDelegate();
        LargeObjectManager lom = pgCon.getLargeObjectAPI();
        LargeObject blob = lom.open(this.data.sadrzaj); //stream do blob loba sa sadrzajem
        InputStream iInStream = blob.getInputStream();

        byte[] result = new byte[16384];
        byte[] tmpBuffer = null;

        int brojProcitanih = 0;
        int procitan = 0;

        while ((procitan = iInStream.read()) != -1)
        {
            // Buffer full: allocate twice the length and copy over the bytes read so far.
            if (result.length == brojProcitanih)
            {
                tmpBuffer = new byte[result.length * 2];
                System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
                result = tmpBuffer;
            }
            result[brojProcitanih++] = (byte) procitan;
        }

        // Trim so the returned array length equals the byte count. An exact fit, such as 16384
        // bytes, skips the copy.
        if (result.length != brojProcitanih)
        {
            tmpBuffer = new byte[brojProcitanih];
            System.arraycopy(result, 0, tmpBuffer, 0, brojProcitanih);
            result = tmpBuffer;
        }
        return result;
    }

    /**
     * Copies large object data.sadrzaj into outFile in 16 KB chunks. The file is created or
     * truncated before the object is opened, so a failed open leaves an empty file, and fos is
     * closed on that path. Read and write IOExceptions are rethrown as SQLException, keeping only
     * the message.
     */
    public void getSadrzaj(File outFile) throws SQLException, FileNotFoundException {
        file = outFile;
        fos = new FileOutputStream(file);

        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        PGConnection pgCon = (PGConnection) ((DelegatingConnection) conn).getInnermostDelegate();
        LargeObjectManager lom = pgCon.getLargeObjectAPI();
        LargeObject blob = null;
        Savepoint sp = null;
        // Tells the finally block whether to release the savepoint or roll back to it.
        boolean success = false;
        try {
            // savepoint: neuspjeli open se vraca bez rusenja cijele transakcije
            sp = conn.setSavepoint();
            blob = lom.open(this.data.sadrzaj);
            success = true;
        } catch (SQLException e) {
            try { if (fos != null) fos.close(); } 
            catch (IOException ex) { /* omit these */  }
            throw e;
        } finally {
            if (sp != null) {
                if (success) conn.releaseSavepoint(sp); else conn.rollback(sp);
            }
        }

// read it in byte chunks
        final int BUF_DIM = 16 * 1024;
        final byte buffer[] = new byte[BUF_DIM];
        final InputStream bis = blob.getInputStream();


        try {
            int n = 0;
            // read returns -1 at end of stream, which ends the loop. A 0-byte read writes nothing
            // and loops again.
            while (n >= 0) {
                try {
                    n = bis.read(buffer);
                } catch (IOException ex) {
	            throw new SQLException("Read input stream IOException: " + ex.getMessage());
                }
                if (n > 0) {
                    try {
                        fos.write(buffer, 0, n);
                    } catch (IOException ex) {
        	        throw new SQLException("Write output stream IOException: " + ex.getMessage());
                    }
                }
            }
        } finally {
            // Both streams are closed whether copying finished or failed. A close failure surfaces
            // as SQLException.
            try {
                if (bis != null) bis.close();
                if (fos != null) fos.close();
            } catch (IOException ex) {
	        throw new SQLException("Close input stream IOException: " + ex.getMessage());
            }
        }

 
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        if ((this.colName == null) || (this.rs != rs)){
            try {
               ResultSetMetaData rsmd = rs.getMetaData();
               final int cols = rsmd.getColumnCount();
               this.colName = new String[cols];
               this.colType = new int[cols];
               for (int i = 1; i <= cols; i++) {
                   colName[i-1] = rsmd.getColumnLabel(i);
                   colType[i-1] = rsmd.getColumnType(i);
               }
               // Cached only after every label has been read, so the next call with the same rs
               // skips the metadata.
               this.rs =rs;
            }
            catch(SQLException ex) {
               this.colName = null;
               this.colType = null;
            }
        }
        try {
           final int cols = this.colName.length;
           for (int i = 1; i <= cols; i++) {
               String cn = colName[i-1];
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
     * Opens sourceFile as the content stream and runs insertData() into this object's sema. The
     * file is closed even if the insert fails. Returns the new id.
     */
    public long insertData(File sourceFile) throws SQLException, FileNotFoundException, IOException {
            file =  sourceFile;
            fis = new FileInputStream(file);
            long id = -1;
            try {
                id = this.insertData();
            }
            finally {
                fis.close();
            }
            return id;
    }

    
    /**
     * Same as insertData(File), but the row goes to shema instead of sema. The sequence and the
     * deactivation also use shema.
     */
    public long insertDataTemplates(File sourceFile, String shema) throws SQLException, FileNotFoundException, IOException {
            file =  sourceFile;
            fis = new FileInputStream(file);
            long id = -1;
            try {
                id = this.insertDataOO(shema);
            }
            finally {
                fis.close();
            }
            return id;
    }
    
    
    
    /**
     * The caller's stream is consumed and always closed, whether the insert succeeds or not.
     */
    public long insertData(InputStream stream) throws SQLException, IOException {
            fis =  stream;
            long id = -1;
            try {
                id = this.insertData();
            }
            finally {
                fis.close();
            }
            return id;
    }

   /**
    * Inserts data as a new row of shema.ootemplates and returns its id. First nextval on
    * shema.id_ootemplates reserves the id. Next, every aktivan row with the same sifra is set
    * inactive. Then, if fis is set, its bytes go into a fresh large object whose OID is stored in
    * data.sadrzaj. Finally the row is inserted. data.id is not updated with the returned id.
    */
   public long insertDataOO(String shema) throws SQLException {
            CallableStatement insProc = null;
            java.sql.Statement stmt = null;
            java.sql.ResultSet rset = null;
            long id = 0;
            try {
              stmt = conn.createStatement();
              // The sequence name is built as text from shema plus the suffix id_ootemplates.
              rset = stmt.executeQuery("select nextval('" + shema + ".id_ootemplates')");
              if (!rset.next()) {
                  throw new SQLException("Greska: select nextval('" + shema + ".id_ootemplates')");
              }
              id = rset.getLong(1);

            
// Svi ne-aktivijraj  
                final String sqlUpdate = String.format("UPDATE %s.ootemplates SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?", shema);
                PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
                try {
                    updStmt.setString(1, this.data.sifra);
                    updStmt.executeUpdate();
                }
                finally {
                    updStmt.close();
                }
              
              // Values are positional: the id, nine bound parameters, 'now' for the timestamp and
              // column defaults for the last two columns, so the statement depends on the table's
              // column order. data.host and data.aktivan are not bound.
              insProc = conn.prepareCall(String.format(
                    "INSERT INTO %s.ootemplates VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)",
                    shema, id));
              insProc.setString(1, this.data.sifra);
              insProc.setString(2, this.data.opis);
              LargeObject blob = null;
            byte buf[] = new byte[16 * 1024];
            int s;
            try {
                if (fis != null) {
                    PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
                    PGConnection pgCon = (PGConnection) ((DelegatingConnection) conn).getInnermostDelegate();
                    LargeObjectManager lom = pgCon.getLargeObjectAPI();
                    // A new object is created even for an empty stream; it then holds zero bytes.
                    this.data.sadrzaj = lom.createLO(LargeObjectManager.READ | LargeObjectManager.WRITE);
                    blob = lom.open(this.data.sadrzaj);
                    // Copies in 16 KB chunks and stops when read returns -1 or 0.
                    while ((s = fis.read(buf, 0, buf.length)) > 0)
                    {
                       blob.write(buf, 0, s);
                    }
                }
                // Without fis, this binds whatever data.sadrzaj already holds, for example an OID
                // loaded by rsToData, so the new row points to that same content.
                insProc.setLong(3, this.data.sadrzaj);
             }
              catch (SQLException ex) {
                  throw ex;
              }
              catch (IOException ex) {
                  // The IOException's own message is not carried into the SQLException.
                  throw new SQLException("Greska: blob write('norverio.id_ootemplates')");
              }
              finally {
                 // Closes only the open handle. The large object stays in the database under
                 // data.sadrzaj.
                 if (blob != null) blob.close();
              }
              insProc.setString(4, this.data.sifra_mime);
              insProc.setBoolean(5, this.data.vazeci);
              insProc.setString(6, this.data.slike);
              insProc.setString(7, this.data.zvuk);
              insProc.setString(8, this.data.video);
              insProc.setString(9, this.data.username);
              insProc.execute();
            }
            catch(SQLException ex) {
              throw ex;
            }
            finally {
              if (stmt != null) stmt.close();
              if (rset != null) rset.close();
              if (insProc != null) insProc.close();
              insProc = null;
              stmt = null;
              rset = null;
            }
            return id;
    
    }

    /**
     * Same steps as insertDataOO, with this object's sema as the target schema. insertData(File)
     * and insertData(InputStream) set fis before calling it.
     */
    @Override
    public long insertData() throws SQLException {
            CallableStatement insProc = null;
            java.sql.Statement stmt = null;
            java.sql.ResultSet rset = null;
            long id = 0;
            try {
              stmt = conn.createStatement();
              rset = stmt.executeQuery("select nextval('" + sema + ".id_ootemplates')");
              if (!rset.next()) {
                  throw new SQLException("Greska: select nextval('" + sema + ".id_ootemplates')");
              }
              id = rset.getLong(1);

            
// Svi ne-aktivijraj  
                final String sqlUpdate = String.format("UPDATE %s.ootemplates SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?", sema);
                PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
                try {
                    updStmt.setString(1, this.data.sifra);
                    updStmt.executeUpdate();
                }
                finally {
                    updStmt.close();
                }
              
              insProc = conn.prepareCall(String.format(
                    "INSERT INTO %s.ootemplates VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)",
                    sema, id));
              insProc.setString(1, this.data.sifra);
              insProc.setString(2, this.data.opis);
              LargeObject blob = null;
            byte buf[] = new byte[16 * 1024];
            int s;
            try {
                if (fis != null) {
                    PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
                    PGConnection pgCon = (PGConnection) ((DelegatingConnection) conn).getInnermostDelegate();
                    LargeObjectManager lom = pgCon.getLargeObjectAPI();
                    this.data.sadrzaj = lom.createLO(LargeObjectManager.READ | LargeObjectManager.WRITE);
                    blob = lom.open(this.data.sadrzaj);
                    while ((s = fis.read(buf, 0, buf.length)) > 0)
                    {
                       blob.write(buf, 0, s);
                    }
                }
                insProc.setLong(3, this.data.sadrzaj);
              }
              catch (SQLException ex) {
                  throw ex;
              }
              catch (IOException ex) {
                  throw new SQLException("Greska: blob write('norverio.id_ootemplates')");
              }
              finally {
                 if (blob != null) blob.close();
              }
              insProc.setString(4, this.data.sifra_mime);
              insProc.setBoolean(5, this.data.vazeci);
              insProc.setString(6, this.data.slike);
              insProc.setString(7, this.data.zvuk);
              insProc.setString(8, this.data.video);
              insProc.setString(9, this.data.username);
              insProc.execute();
            }
            catch(SQLException ex) {
              throw ex;
            }
            finally {
              if (stmt != null) stmt.close();
              if (rset != null) rset.close();
              if (insProc != null) insProc.close();
              insProc = null;
              stmt = null;
              rset = null;
            }
            return id;
    }




    /**
     * Prints label=value pairs in the column order from the last rsToData and ends with a newline.
     * sadrzaj and any unknown label print with an empty value, and null strings print as null.
     */
    @Override
    public String toString() {
        if (this.colName == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.colName.length; i++) {
          String cn = colName[i];
          String v = "";
          if (cn.equals("id")) {
            v = String.valueOf(data.id);
           }
          else if (cn.equals("sifra")) {
            v = data.sifra;
           }
          else if (cn.equals("opis")) {
            v = data.opis;
           }
          else if (cn.equals("sifra_mime")) {
            v = data.sifra_mime;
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
           sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

  @Override
  public int getSifraLength() {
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
  
  }
