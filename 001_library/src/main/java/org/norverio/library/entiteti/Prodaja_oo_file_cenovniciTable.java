/*
 * Maps rows of the prodaja_oo_file_cenovnici table, whose sadrzaj column holds a PostgreSQL large
 * object id, to an in-memory Row, and moves that content between the database and files, streams
 * or byte arrays. Static helpers look up active rows by code, mark rows deleted, or find the
 * highest ordinal suffix of a code. Reading goes through rsToData, which fills data from a
 * ResultSet and caches its column labels for toString; the content readers then open the large
 * object whose id is in data.sadrzaj. Writing sets the source stream in fis and then runs
 * insertData(), which retires earlier active rows with the same code and inserts a new one. The
 * content methods need conn to be a DBCP DelegatingConnection wrapping a PostgreSQL connection.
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
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;

import org.apache.commons.dbcp.DelegatingConnection;
import org.apache.commons.dbcp.PoolingDriver;
import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

public class Prodaja_oo_file_cenovniciTable implements NorverioTable
{
    /**
     * file, fis and fos hold the source or target of the current content transfer; insertData()
     * reads fis, so the two overloads set it before delegating.
     */
    private java.io.File                  file;
    private InputStream                   fis = null;
    private FileOutputStream              fos = null;
    public  Row                           data;                 // object one row in database table
    private Connection                    conn;                 // database connection
    private ResultSet                     rs = null;            // table result set Prodaja_oo_file_cenovnici
    private String                        sema;                 // schema of db table Prodaja_oo_file_cenovnici
    /**
     * Filled by rsToData from ResultSet metadata and null until then, which makes toString return
     * an empty string.
     */
    public  String[]                      colName = null;       // database table column names
    public  int[]                         colType = null;       // database table column names types
    public  final static String           USER_NAME = System.getProperty("user.name");    // pravi korisnik
    Class                                 dataClass;

    /**
     * Defaults apply until rsToData overwrites them: ts is the epoch, vazeci and aktivan are true,
     * username is the system user name unless the constructor replaces it, and sadrzaj stays 0
     * until a large object id is read or created.
     */
    public class Row {
        public  long          id    = 0;
        public  String        sifra = "";
        public  String        opis  = "";
        public  long          sadrzaj = 0;
        public  String        sifra_mime = "";
        public  boolean       vazeci = true;
        public  String        slike = "";
        public  String        zvuk  = "";
        public  String        video = "";
        public  String        username = USER_NAME;
        public  Timestamp     ts       = new java.sql.Timestamp(0);
        public  String        host     = "";
        public  boolean       aktivan  = true;
    
    };
    public Prodaja_oo_file_cenovniciTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        dataClass = Row.class;     
        try {
            // Tries to replace the default user name with the current group's user; any Throwable,
            // including a missing main field or one of another type, is swallowed, so the
            // constructor does not fail on this step.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika(); 
        } catch (Throwable t) {
        }       
    }

    // doubles single quotes so the value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public static int maxRbForSifra(Connection conn, String schema, String sifraBezRb) throws Exception {
        // trim leaves only the single separator character that splits a code into its base part
        // and its ordinal part.
        String s = " \u2219 ".trim();
        String fil = " CASE "
                    +"      WHEN  split_part(sifra, '"+s+"', 2) NOTNULL "
                    +"      THEN split_part(sifra, '"+s+"', 2) "
                    +"      ELSE '0' "
                    +" END ";
        // This overrides the CASE expression above. Rows whose sifra has no second part yield
        // an empty string, which is mapped to '0' before the ::int cast.
        fil = " COALESCE(NULLIF(split_part(sifra, '"+s+"', 2), ''), '0') ";
        // Example: for base X, active valid rows with codes X, X<sep>3 and X<sep>12 give 0, 3 and
        // 12, so 12 is returned. The ordinal part is cast to int, so a non-numeric second part
        // makes the query fail.
        String sql = "SELECT max(("+fil+")::int) AS redni_broj " +
                     " FROM "+schema+".prodaja_oo_file_cenovnici where aktivan AND vazeci " +
                     " AND split_part(sifra, '"+s+"', 1) ='"+escapeSql(sifraBezRb)+"'";
        System.out.println("sql="+sql);
        ResultSet rs = AL.executePreparedQuery(conn, sql);
        // An aggregate without GROUP BY returns one row; when no row matches, max is NULL and
        // getInt returns 0.
        if (rs.next()) {
            int rb = rs.getInt("redni_broj");
            AL.closeResultSet(rs);
            return rb;
        }
        AL.closeResultSet(rs);
        return 1;
    }

    public static Prodaja_oo_file_cenovniciTable findForSifra(Connection conn, String shema, String sif) throws Exception {
        // Only rows that are both active and valid are matched; if several match, the first one
        // returned builds the result, and null is returned when none match.
        String sel=String.format("select * from %s.prodaja_oo_file_cenovnici WHERE aktivan AND vazeci AND sifra = '%s' ",shema,escapeSql(sif));
        Prodaja_oo_file_cenovniciTable oo=null;
        ResultSet rs = AL.executePreparedQuery(conn,sel);
        try {
        if (rs.next()) {
            oo=new Prodaja_oo_file_cenovniciTable(conn, shema);
            oo.rsToData(rs);
        }
        } finally { AL.closeResultSet(rs); }
        return oo;
    }

    public static void deleteForSifra(Connection conn, String shema, String sifr) throws Exception {
        // Soft delete: every row with this code, whether active or not, gets both flags cleared,
        // and no row is removed.
        String sel=String.format("UPDATE %s.prodaja_oo_file_cenovnici SET aktivan=false, vazeci=false WHERE sifra = '%s' ",shema,escapeSql(sifr));
        AL.executePreparedUpdate(conn,sel);
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Column labels and types are read once per ResultSet and reused while the same ResultSet
        // is passed again, as happens when iterating over its rows.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData m = rs.getMetaData();
                int n = m.getColumnCount();
                colName = new String[n];
                colType = new int[n];
                for (int i = 1; i <= n; i++) { 
                    colName[i-1] = m.getColumnLabel(i);
                    colType[i-1] = m.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        int n;
        try {
            n = colName.length;
            // Columns are matched by label, so a query may select any subset in any order. Unknown
            // labels are skipped, and fields for absent columns keep their previous values. JDBC
            // indexes are 1-based while colName is 0-based, hence i-1.
            for (int i = 1; i <= n; i++) { 
                String cn = colName[i-1];
                if      (cn.equals("id"))        { this.data.id       = rs.getLong(i);         }
                else if (cn.equals("sifra"))     { this.data.sifra    = rs.getString(i);       }
                else if (cn.equals("opis"))      { this.data.opis     = rs.getString(i);       }
                else if (cn.equals("sadrzaj"))   { this.data.sadrzaj  = rs.getLong(i);         }
                else if (cn.equals("sifra_mime")){ this.data.sifra_mime = rs.getString(i);     }
                else if (cn.equals("vazeci"))    { this.data.vazeci   = rs.getBoolean(i);      }
                else if (cn.equals("slike"))     { this.data.slike    = rs.getString(i);       }
                else if (cn.equals("zvuk"))      { this.data.zvuk     = rs.getString(i);       }
                else if (cn.equals("video"))     { this.data.video    = rs.getString(i);       }
                else if (cn.equals("username"))  { this.data.username = rs.getString(i);       }
                else if (cn.equals("ts"))        { this.data.ts       = rs.getTimestamp(i);    }
                else if (cn.equals("host"))      { this.data.host     = rs.getString(i);       }
                else if (cn.equals("aktivan"))   { this.data.aktivan  = rs.getBoolean(i);      }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }


    public byte[] getSadrzajAsByteArray() throws SQLException, IOException {
        // Allows unwrapping the pooled connection so the PostgreSQL large object API can be
        // reached; the casts throw ClassCastException unless conn is a DelegatingConnection whose
        // innermost delegate is a PGConnection.
        org.apache.commons.dbcp.PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        org.postgresql.PGConnection pgCon;
        pgCon = (org.postgresql.PGConnection) ((DelegatingConnection)conn).getInnermostDelegate();           
        org.postgresql.largeobject.LargeObjectManager lom = pgCon.getLargeObjectAPI();
        org.postgresql.largeobject.LargeObject blob = lom.open(this.data.sadrzaj);
        try {
        java.io.InputStream iInStream = blob.getInputStream();
        // Reads one byte at a time into a buffer that doubles when full, then trims it to size.
        // Example: 20000 bytes fill the 16384-byte buffer, grow it to 32768 on byte 16385, and end
        // in a 20000-byte copy; empty content yields a zero-length array.
        byte[] result = new byte[16384];
        byte[] tmpBuffer = null;
        int brojProcitanih = 0,procitan;
        while(true) {
          procitan = iInStream.read();
          if(procitan == -1)
            break;
          if(result.length == brojProcitanih) {
            tmpBuffer = new byte[result.length * 2];
            System.arraycopy(result,0,tmpBuffer,0,brojProcitanih);
            result = tmpBuffer;
          }
          result[brojProcitanih++] = (byte)procitan;
        }
        if(result.length!=brojProcitanih) {
          tmpBuffer = new byte[brojProcitanih];
          System.arraycopy(result,0,tmpBuffer,0,brojProcitanih);
          result = tmpBuffer;
        }
        return result;
        } finally { blob.close(); }
     }


    public void getSadrzaj(java.io.File target) throws SQLException, java.io.FileNotFoundException {
        this.file = target;
        // The target file is created or truncated before the large object is opened, so a failed
        // open still leaves an empty file behind.
        this.fos  = new FileOutputStream(this.file);
        org.apache.commons.dbcp.PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        org.postgresql.PGConnection pgCon;
        pgCon = (org.postgresql.PGConnection) ((DelegatingConnection)this.conn).getInnermostDelegate();           
        org.postgresql.largeobject.LargeObjectManager lom = pgCon.getLargeObjectAPI();
        org.postgresql.largeobject.LargeObject blob = null;
        Savepoint sp = null;
        boolean success = false;
        try {
            // The savepoint isolates the open: on failure the transaction is rolled back to it,
            // and on success it is released. If setSavepoint itself throws, sp stays null, and fos
            // is closed before the exception is rethrown.
            sp = this.conn.setSavepoint();
            blob = lom.open(this.data.sadrzaj);
            success = true;
        } catch (SQLException e) {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
            }
            throw e;
        } finally {
            if (sp != null) {
                if (success) {
                    conn.releaseSavepoint(sp);
                } else {
                    conn.rollback(sp);
                }
            }
        }
        InputStream bis = blob.getInputStream();
        try {
            byte[] buffer = new byte[16384];
            int n = 0;
            // n starts at 0 so the loop runs at least once; read returns -1 at end of stream,
            // which ends the loop, and a zero-length read writes nothing. IO errors are rethrown
            // as SQLException so callers handle a single exception type.
            while (n >= 0) {
                try {
                    n = bis.read(buffer);
                } catch (IOException ex) {
                    throw new SQLException("Read input stream IOException: "+ex.getMessage());
                }
                if (n > 0) {
                    try {
                        fos.write(buffer, 0, n);
                    } 
                    catch (IOException ex) {
                        throw new SQLException("Write output stream IOException: "+ex.getMessage());
                    }
                }
            }
        } 
        finally {
            // Both streams are closed even when the copy failed; an IOException from close
            // replaces any exception already in flight.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                throw new SQLException("Close input stream IOException: "+ex.getMessage());
            }
        }
    }


    /**
     * The stream opened here belongs to this method and is closed after the insert, whatever the
     * outcome.
     */
    public long insertData(java.io.File source) throws SQLException, java.io.FileNotFoundException, java.io.IOException {
        this.file = source;
        this.fis  = new FileInputStream(this.file);
        try {
            return insertData();
        } finally {
            this.fis.close();
        }
    }

    /**
     * The caller's stream is closed after the insert, even when the insert fails, so the caller
     * cannot read from it afterwards.
     */
    public long insertData(InputStream stream) throws SQLException, java.io.IOException {
        this.fis  = stream;
        try {
            return insertData();
        } finally {
            this.fis.close();
        }
    }
    
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        Statement         stmt    = null;
        ResultSet         rset    = null;
        long              id;
        id = 0;
        try {
            stmt = conn.createStatement();
            // The new row's id comes from the schema's sequence before anything is written, and it
            // is the value returned to the caller.
            rset = stmt.executeQuery("select nextval('"+this.sema+".id_prodaja_oo_file_cenovnici"+"')");
            if (rset.next()) {
                id = rset.getLong(1);
            } else {
                throw new SQLException("Greska: select nextval('"+this.sema+".id_prodaja_oo_file_cenovnici"+"_insert')");
            }
            
            // Earlier active rows with the same code are flagged inactive before the insert, so
            // only the newly inserted row remains active for that code.
            String sqlUpdate = String.format(
                "UPDATE %s.prodaja_oo_file_cenovnici SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra='%s'",
                 this.sema, escapeSql(this.data.sifra)
            );            
            // The Statement from the nextval query is closed before it is replaced here; this
            // later one is closed in the finally block.
            stmt.close();
            stmt=conn.createStatement();
            stmt.executeUpdate(sqlUpdate);
            
            // Values are positional: the id, then nine parameters in Row field order from sifra to
            // username, the current time for ts, and the column defaults for host and aktivan. The
            // table's column order must match this layout.
            insProc=conn.prepareCall(String.format("INSERT INTO %s.prodaja_oo_file_cenovnici VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)",this.sema,id));
            insProc.setString(1, this.data.sifra);
            insProc.setString(2, this.data.opis);
            {        
                org.postgresql.largeobject.LargeObject  blob = null;
                byte[]  buf  = new byte[16384];
                try {                
                    // With no stream set, no large object is created, and the existing
                    // data.sadrzaj (0 by default) is stored as the content id.
                    if(this.fis!=null) {
                        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);                
                        PGConnection pgCon = (PGConnection) ((DelegatingConnection)conn).getInnermostDelegate();
                        org.postgresql.largeobject.LargeObjectManager lom = pgCon.getLargeObjectAPI();           
                        // createLO returns the new object's id, which is kept in data.sadrzaj so
                        // the inserted row references it. The stream is then copied 16384 bytes at
                        // a time until read returns 0 or -1.
                        this.data.sadrzaj = lom.createLO(org.postgresql.largeobject.LargeObjectManager.READ+org.postgresql.largeobject.LargeObjectManager.WRITE); 
                        blob = lom.open(this.data.sadrzaj);
                        int s;
                        while (((s=fis.read(buf, 0, buf.length)) > 0)) {  
                            blob.write(buf, 0, s); 
                        } 
                    }
                    insProc.setLong(3, this.data.sadrzaj);
                } catch (SQLException ex) {
                    throw ex;                
                } catch (IOException ex) {
                    // Only a fixed message is used; the IOException's own message is not carried
                    // into the SQLException.
                    throw new SQLException("Greska: blob write('prodaja_oo_file_cenovnici')");
                } finally {
                    if (blob != null) blob.close();
                }
            }
            insProc.setString(4, this.data.sifra_mime);
            insProc.setBoolean(5, this.data.vazeci);
            insProc.setString(6, this.data.slike);
            insProc.setString(7, this.data.zvuk);
            insProc.setString(8, this.data.video);
            insProc.setString(9, this.data.username);
            insProc.execute();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Statements and the result set are closed and cleared on every path; the id is
            // returned only when every step succeeded.
            if (stmt    != null) stmt.close();
            if (rset    != null) rset.close();
            if (insProc != null) insProc.close();
            insProc = null;
            stmt    = null;
            rset    = null;
        }
        return id;    
    }
    
  
    @Override
    public String toString() {
        // Empty until rsToData has run. The output lists each cached column as name=value followed
        // by a space and ends with a newline, for example "id=5 sifra=A ... \n". sadrzaj has no
        // branch, so it prints as "sadrzaj= ".
        if (colName == null) return "";
        StringBuffer sb = new java.lang.StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn;
            String v;
            cn = colName[i];
            v = "";
            if      (cn.equals("id"))        { v = String.valueOf(this.data.id); }
            else if (cn.equals("sifra"))     { v = this.data.sifra; }
            else if (cn.equals("opis"))      { v = this.data.opis; }
            else if (cn.equals("sifra_mime")){ v = this.data.sifra_mime; }
            else if (cn.equals("vazeci"))    { v = String.valueOf(this.data.vazeci); }
            else if (cn.equals("slike"))     { v = this.data.slike; }
            else if (cn.equals("zvuk"))      { v = this.data.zvuk; }
            else if (cn.equals("video"))     { v = this.data.video; }
            else if (cn.equals("username"))  { v = this.data.username; }
            else if (cn.equals("ts"))        { v = String.valueOf(this.data.ts); }
            else if (cn.equals("host"))      { v = this.data.host; }
            else if (cn.equals("aktivan"))   { v = String.valueOf(this.data.aktivan); }
            sb.append(cn+"="+v+" ");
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
        // getSifraLength reports -1, and the three flags below report codes as alphanumeric rather
        // than numeric or alphabetic; none of these answers depends on the row's data.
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
