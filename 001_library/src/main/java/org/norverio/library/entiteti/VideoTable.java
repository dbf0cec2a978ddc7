package org.norverio.library.entiteti;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Class to support access to NORVERIO TABLE VIDEO.
 *
 * The SADRZAJ column holds the oid of a PostgreSQL large object. Use getSadrzaj
 * to copy the binary from the database to a file.
 */
public class VideoTable implements NorverioTable {

    private File file;
    private FileInputStream fis;
    private FileOutputStream fos;
    public VideoData data;
    private java.sql.Connection conn;
    private java.sql.ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");

    /**
     * Data record container.
     *
     */
    public class VideoData {

        public long id = 0;
        public String sifra = "";
        public String opis = "";
        public long sadrzaj = 0;
        public String sifra_mime = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }
    Class dataClass;

    /**
     * Table VIDEO constructor.
     *
     * @param conn Connection to database with NORVERIO schema.
     * @param sema Working schema defined in connection to database.
     */
    public VideoTable(java.sql.Connection conn, String sema) {
        this.data = new VideoData();
        this.conn = conn;
        // The group lookup is best effort: any failure, including a missing or differently typed
        // "tekucagrupa" field, is swallowed and username keeps the system user name.
        this.sema = sema;
        dataClass = VideoData.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        }catch (Throwable t)
        {}
    }

    /**
     * Retreieve the SADRZAJ BLOB to a file.
     *
     * @param newFile The file the binary large object is written into.
     * @throws SQLException
     * @throws FileNotFoundException
     */
    public void getSadrzaj(File newFile) throws SQLException, FileNotFoundException {

        this.file = newFile;
        // The output file is created or truncated before the large object is opened, so a missing
        // oid still leaves an empty file behind.
        fos = new FileOutputStream(file); 

        // All LargeObject API calls must be within a transaction block
        org.postgresql.largeobject.LargeObject blob;
        java.sql.Savepoint sp = null;
        boolean success = false;

        // The cast below needs the pooled wrapper to expose its inner PostgreSQL connection; this
        // static switch allows that for every pool in the process.
        org.apache.commons.dbcp.PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        // Get the Large Object Manager to perform operations with
        org.postgresql.PGConnection pgCon = (org.postgresql.PGConnection) ((org.apache.commons.dbcp.DelegatingConnection) conn).getInnermostDelegate();
        org.postgresql.largeobject.LargeObjectManager lom = pgCon.getLargeObjectAPI();
        try {
            // The savepoint scopes only the open call; if it fails, rolling back to it keeps the
            // surrounding transaction usable instead of aborted.
            sp = conn.setSavepoint();
            blob = lom.open(data.sadrzaj);
            success = true;
        } catch (SQLException e) {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
            }
            // The output stream is closed here because the copy loop's finally block is never
            // reached on this path.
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

        // Open the blob and write it into file
        //----------------------------
        InputStream bis = blob.getInputStream();
        try {
            byte[] buffer = new byte[16384];
            int n = 0;
            // Reading stops only when read returns -1; a zero-byte read loops again without
            // writing.
            while (n >= 0) {
                try {
                    n = bis.read(buffer);
                } catch (IOException ex) {
                    // I/O failures are rethrown as SQLException so callers handle one exception
                    // type, but the original exception is not chained, only its message.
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
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                // If closing the input stream throws, the output stream is not closed.
                throw new SQLException("Close input stream IOException: " + ex.getMessage());
            }
        }
    }

    /**
     * Fill the data container from the resultSet.
     *
     * @param rs the resultSet.
     *
     */
    @Override
    public void rsToData(java.sql.ResultSet rs) throws SQLException {
        //ako je nepostavljen meta originalnog rsSet-a ili brilis ako je druzijeg rsSeta
        // <--> treba resetovati meta
        if (this.colName == null || this.rs != rs) {
            //postavim meta
            try {
                java.sql.ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                this.colName = new String[cols];
                this.colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    this.colName[i - 1] = rsmd.getColumnLabel(i);
                    this.colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                // On metadata failure the arrays are left null, so the loop below then throws
                // NullPointerException rather than SQLException.
                colName = null;
                colType = null;
            }
        }
        try {
            //koristeci meta iz colName i colType, ucitam odgovarajuci element rsSeta za dato polje
            //setujem odgovarajuce vrijednosti polja data u zavisnosti koje polje je u pitanju i koji je njegov tip
            //ispravno citanje/postavljanje
            int cols = this.colName.length;
            // Matching is by exact, case-sensitive column label; unknown labels are ignored and
            // fields without a column keep their previous values, not defaults.
            for (int i = 1; i <= cols; i++) {
                String cn = this.colName[i - 1];
                if (cn.equals("id")) {
                    this.data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    this.data.sifra = rs.getString(i);
                } else if (cn.equals("opis")) {
                    this.data.opis = rs.getString(i);
                } else if (cn.equals("sadrzaj")) {
                    this.data.sadrzaj = rs.getLong(i);
                } else if (cn.equals("sifra_mime")) {
                    this.data.sifra_mime = rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    this.data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    this.data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    this.data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    this.data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    this.data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    this.data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    this.data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    this.data.aktivan = rs.getBoolean(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Insert prepared container with data in "data" file (BLOB) to the video table of the working schema.
     *
     * @param newFile The File with binary data to be stored as binary (SADRZAJ) in database.
     * @return Id (key) returned.
     * @throws SQLException, IOException
     */
    public long insertData(File newFile) throws SQLException, FileNotFoundException, IOException {
        this.file = newFile;
        // The stream field is what insertData() reads from; calling insertData() directly without
        // this overload leaves fis null or already closed.
        fis = new FileInputStream(file);
        try {
            return insertData();
        } finally {
            fis.close();
        }
    }

    /**
     * Insert prepared container with data to the video table of the working schema.
     *
     * @return Id (key) returned.
     * @throws SQLException
     */
    @Override
    public long insertData() throws SQLException {
        java.sql.CallableStatement insProc = null;
        java.sql.Statement stmt = null;
        java.sql.PreparedStatement updStmt = null;
        java.sql.ResultSet rset = null;
        long id = 0;
        try {
   
            stmt = conn.createStatement();
            // The id is taken from the sequence first so the same value can be embedded in the
            // INSERT and returned, and a gap is left if a later step fails.
            rset = stmt.executeQuery(
            "select nextval('" + sema +".id_video')");
            if (rset.next()) {
                id = rset.getLong(1);
            }else                 
            throw new SQLException("Greska: select nextval('" + sema +".id_video')");

            // earlier records with the same sifra are no longer active
            String sqlUpdate= String.format("UPDATE %s.video SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?",sema);
            
            // Deactivating older rows with the same sifra before inserting keeps at most one
            // active row per sifra, provided both statements share one transaction.
            updStmt = conn.prepareStatement(sqlUpdate);
            updStmt.setString(1, data.sifra);
            updStmt.executeUpdate();
            
            // Column order is positional: id, nine parameters, ts set to the current time, then
            // two defaults; a change in the table's column order breaks this statement.
            insProc = conn.prepareCall(String.format(      
            "INSERT INTO %s.video VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)",
                    sema,id));
            
            insProc.setString(1, data.sifra);
            insProc.setString(2, data.opis);
            org.postgresql.largeobject.LargeObject blob = null;
            byte[] buf = new byte[16384];
            //sadrzaj
            try {
                // All LargeObject API calls must be within a transaction block.
                org.apache.commons.dbcp.PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
                // Get the Large Object Manager to perform operations with
                org.postgresql.PGConnection pgCon = (org.postgresql.PGConnection) ((org.apache.commons.dbcp.DelegatingConnection) conn).getInnermostDelegate();
                org.postgresql.largeobject.LargeObjectManager lom = pgCon.getLargeObjectAPI();
                // Create a new large object
                data.sadrzaj = lom.createLO(org.postgresql.largeobject.LargeObjectManager.READWRITE);
                // Open the large object for writing
                blob = lom.open(data.sadrzaj);                
                // Copy the data from the file to the large object                
                int s;
                // The loop ends on -1 at end of file; a read of zero bytes would also end it
                // early.
                while ((s = fis.read(buf, 0, buf.length)) > 0) {
                    blob.write(buf, 0, s);
                }
                insProc.setLong(3, data.sadrzaj);
            } catch (SQLException ex) {
                throw ex;
            } catch (IOException ioe) {
                // The original IOException text is dropped; only a fixed message reaches the
                // caller.
                throw new SQLException("Greska: blob write('norverio.id_video')");
            } finally {
                // Closing the large object handle does not remove it; if the INSERT later fails,
                // the object stays unless the transaction is rolled back.
                if (blob != null) {
                    blob.close();
                }
            }
            insProc.setString(4, data.sifra_mime);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            insProc.execute();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (updStmt != null) {
                updStmt.close();
            }
            if (rset != null) {
                rset.close();
            }
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
            stmt = null;
            rset = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Returns an empty string until rsToData has loaded column metadata, since output follows
        // the cached column order.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(this.data.id);
            } else if (cn.equals("sifra")) {
                v = this.data.sifra;
            } else if (cn.equals("opis")) {
                v = this.data.opis;
            } else if (cn.equals("sifra_mime")) {
                v = this.data.sifra_mime;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(this.data.vazeci);
            } else if (cn.equals("slike")) {
                v = this.data.slike;
            } else if (cn.equals("zvuk")) {
                v = this.data.zvuk;
            } else if (cn.equals("video")) {
                v = this.data.video;
            } else if (cn.equals("username")) {
                v = this.data.username;
            } else if (cn.equals("ts")) {
                // Prints null if rsToData stored a SQL NULL timestamp.
                v = String.valueOf(this.data.ts);
            } else if (cn.equals("host")) {
                v = this.data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(this.data.aktivan);
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username){
        this.data.username=username;
    }
    /**
     * Length defined for SIFRA.
     * @return 0..N (number of character defined for SIFRA) or -1 (HAS NO SIFRA definitions)
     */
    @Override
    public int getSifraLength(){
        // Returns -1 because this table defines no fixed SIFRA length.
        return -1;
    }
    
    @Override
    public boolean isNumeric(){
        return false;
    }
    
    @Override
    public boolean isAlpha(){
        return false;
    }
    
    @Override
    public boolean isAlphaNumeric(){
        return true;
    }
}
