/*
 * Maps rows of the schema-qualified zvuk table onto a ZvukData record and keeps each record's
 * binary content in a PostgreSQL large object, whose OID is held in data.sadrzaj. rsToData copies
 * matching columns into data and caches the column labels per ResultSet, which toString reuses.
 * Writing starts at insertData(File): it opens the file into fis, and insertData() then takes a
 * new id from a sequence, deactivates active rows with the same sifra, streams the file into a new
 * large object and inserts the row. getSadrzaj works the other way, streaming the large object
 * named by data.sadrzaj into a file, so a row has to be loaded into data before it is called.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.postgresql.PGConnection;
import org.postgresql.largeobject.LargeObject;
import org.postgresql.largeobject.LargeObjectManager;

public class ZvukTable implements NorverioTable {
    // zvuk data structure
    public class ZvukData {
        public long   id        =0;
        public String sifra     ="";
        public String opis      ="";
        public long   sadrzaj   =0;
        public String sifra_mime="";
        public boolean vazeci   =true;
        public String slike     ="";
        public String zvuk      ="";
        public String video     ="";
        public String username  =USER_NAME;
        public Timestamp ts     =new Timestamp(0); //datum i vreme
        public String host      ="";
        public boolean aktivan  =true;
    }
    //------------------------------------------------------------------
    //for large object
    private File file;
    /**
     * Set only by insertData(File), read by insertData(), and closed by insertData(File)
     * afterwards.
     */
    private FileInputStream fis;
    /**
     * Opened by getSadrzaj on its output file and closed there on every path shown.
     */
    private FileOutputStream fos;

    // class data structure
    public ZvukData data       =new ZvukData(); // zvuk record data

    //------------------------------------------------------------------
    private Connection conn    =null;
    private ResultSet rs       =null;
    private String sema        =null;

    public String[] colName    =null;
    public int[] colType       =null;

    public static final String USER_NAME  =System.getProperty("user.name");
    Class dataClass;

    //------------------------------------------------------------------
    public ZvukTable(Connection conn, String sema) {
        this.conn         =conn;
        this.sema         =sema;
        dataClass         =ZvukData.class;
        try {
            NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username=agi.getImeKorisnika();
        } catch (Throwable t) {
            // NEMA FORMA ili NEMA NORVERIO.TEKUCA_GRUPA(tekucagrupa.getUsr_ime())
        }
    }
    //------------------------------------------------------------------
    public void getSadrzaj(File outFile) throws SQLException, FileNotFoundException {
        // Decides in the finally block whether the savepoint is released or rolled back.
        boolean success = false;
        file=outFile;
        // Opening the stream creates or truncates the file before any database access, so the file
        // remains even when the open below fails.
        fos=new FileOutputStream(file);
        PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
        // The cast needs conn to be a DBCP DelegatingConnection whose innermost delegate is a
        // PostgreSQL connection; any other connection type throws ClassCastException here.
        PGConnection pgCon = (PGConnection)((DelegatingConnection)conn).getInnermostDelegate();
        LargeObjectManager lom=pgCon.getLargeObjectAPI();
        LargeObject blob = null;
        Savepoint sp = null;
        try {
            // The savepoint limits a failed open to this step. Savepoints need auto-commit to be
            // off, and so does PostgreSQL large-object access.
            sp = conn.setSavepoint();
            blob = lom.open(data.sadrzaj);
            success = true;
        }
        catch (SQLException e) {
            // The output stream is closed before rethrowing, so the file handle is not left open
            // when the large object cannot be opened.
            try {
                if (fos!=null) {
                    fos.close();
                }
            }
            catch (IOException ex) {
            }
            throw e;
        }
        finally {
            if (sp != null) {
                if (success){
                    conn.releaseSavepoint(sp);
                }
                else {
                    conn.rollback(sp);
                }
            }
        }
        InputStream bis = blob.getInputStream();
        try{
            byte[] buffer = new byte[16384];
            int n = 0;
            // read returns -1 at the end of the object, which ends the loop; a read of 0 bytes
            // writes nothing and the loop continues.
            while (n >= 0) {
                try {
                    n = bis.read(buffer);
                }
                catch(IOException ex) {
                    // IOExceptions are wrapped in SQLException because the method declares only
                    // SQLException and FileNotFoundException.
                    throw new SQLException("Read input stream IOException: " + ex.getMessage());
                }
                if (n > 0) {
                    try {
                        fos.write(buffer,0,n);
                    }
                    catch (IOException ex) {
                        throw new SQLException("Write output stream IOException: " + ex.getMessage());
                    }
                }
            }
        }
        finally {
            try {
                if (bis != null) bis.close();
                if (fos != null) fos.close();
            }
            catch(IOException ex) {
                throw new SQLException("Close input stream IOException: " + ex.getMessage());
            }
        }
    }// public void getSadrzaj(File outFile)

    //------------------------------------------------------------------
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Uses the same per-ResultSet label caching as the table classes: metadata is read again
        // only when the cache is empty or the ResultSet object changes.
        if (colName==null||this.rs!=rs) {
            try {
                ResultSetMetaData rsmd=rs.getMetaData();
                int cols     =rsmd.getColumnCount();
                colName      =new String[cols];
                colType      =new int[cols];
                for(int i=1;i<=cols;i++) {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                this.rs=rs;
            } catch (SQLException ex) {
                colName=null;
                colType=null;
            }
        }
        try {
            int cols=colName.length;
            for(int i = 1; i <= cols; i++) {
                String cn=colName[i-1];
                if (cn.equals("id"))             data.id       =rs.getLong(i);
                else if (cn.equals("sifra"))     data.sifra    =rs.getString(i);
                else if (cn.equals("opis"))      data.opis     =rs.getString(i);
                else if (cn.equals("sadrzaj"))   data.sadrzaj  =rs.getLong(i);
                else if (cn.equals("sifra_mime"))data.sifra_mime=rs.getString(i);
                else if (cn.equals("vazeci"))    data.vazeci   =rs.getBoolean(i);
                else if (cn.equals("slike"))     data.slike    =rs.getString(i);
                else if (cn.equals("zvuk"))      data.zvuk     =rs.getString(i);
                else if (cn.equals("video"))     data.video    =rs.getString(i);
                else if (cn.equals("username"))  data.username =rs.getString(i);
                else if (cn.equals("ts"))        data.ts       =rs.getTimestamp(i);
                else if (cn.equals("host"))      data.host     =rs.getString(i);
                else if (cn.equals("aktivan"))   data.aktivan  =rs.getBoolean(i);
            }
        } catch (SQLException ex) {
            throw ex;
        }
    } // rsToData
    //------------------------------------------------------------------
    public long insertData(File inFile) throws SQLException, FileNotFoundException, IOException {
        this.file=inFile;
        // A missing file fails with FileNotFoundException before any database work starts.
        fis=new FileInputStream(file);
        try {
            return insertData();
        } finally {
            // The input stream is closed whether the insert succeeds or throws.
            fis.close();
        }
    }
    //------------------------------------------------------------------
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        Statement stmt=null;
        ResultSet rset=null;
        long id=0;
        try {
            stmt=conn.createStatement();
            // The sequence name is built from sema. The value becomes both the row id written into
            // the INSERT and the return value.
            rset=stmt.executeQuery("select nextval('"+sema+".id_zvuk')");
            if (rset.next()) {
                id=rset.getLong(1);
            } else {
                throw new SQLException("Greska: select nextval('norverio.id_zvuk')");
            }
            // Every currently active row with the same sifra is set to aktivan=FALSE before the
            // new row is inserted, so the new row is the one left active for that sifra.
            String sqlUpdate="UPDATE %s.zvuk SET aktivan=FALSE WHERE aktivan=TRUE "+
                    " AND sifra=?";
            sqlUpdate=String.format(sqlUpdate,sema);
            PreparedStatement updStmt=conn.prepareStatement(sqlUpdate);
            try {
                updStmt.setString(1,data.sifra);
                updStmt.executeUpdate(); // deactivation old sifra
            } finally {
                updStmt.close();
            }
            // The VALUES list is positional, so it relies on the table's column order matching
            // ZvukData: id, nine parameters from sifra to username, 'now' for ts, and DEFAULT for
            // the last two columns.
            String sqlInsert="INSERT INTO %s.zvuk VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)";
            sqlInsert=String.format(sqlInsert,sema,id);
            insProc=conn.prepareCall(sqlInsert);

            insProc.setString(1,data.sifra);
            insProc.setString(2,data.opis);
            LargeObject blob = null;
            byte[] buf=new byte[16384];
            //---------------------------------
            int s;
            try {
                PoolingDriver.setAccessToUnderlyingConnectionAllowed(true);
                PGConnection pgCon=(PGConnection)((DelegatingConnection)conn).getInnermostDelegate();
                LargeObjectManager lom=pgCon.getLargeObjectAPI();
                // createLO returns the OID of a new empty large object, which is stored in
                // data.sadrzaj before any content is written or the row exists.
                data.sadrzaj=lom.createLO(LargeObjectManager.READWRITE);
                blob=lom.open(data.sadrzaj);
                // Copies the file in 16384-byte chunks until read returns -1. For example, a
                // 40000-byte file is written as 16384, 16384 and 7232 bytes.
                while((s=fis.read(buf,0,buf.length))>0) {
                    blob.write(buf,0,s);
                }
                // The OID is bound only after the whole file has been written into the large
                // object.
                insProc.setLong(3,data.sadrzaj);
            } catch (SQLException ex) {
                throw ex;
            } catch (IOException ex) {
                // The IOException is replaced by an SQLException with a fixed message, so the
                // original cause text is not kept.
                throw new SQLException("Greska: blob write('norverio.id_zvuk')");
            } finally {
                // The large object is closed whether or not the copy succeeded.
                if (blob!=null) {
                    blob.close();
                }
            }
            // ---------------------------------
            insProc.setString(4,data.sifra_mime);
            insProc.setBoolean(5,data.vazeci);
            insProc.setString(6,data.slike);
            insProc.setString(7,data.zvuk);
            insProc.setString(8,data.video);
            insProc.setString(9,data.username);
            insProc.execute();
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (stmt!=null) {
                stmt.close();
            }
            if (rset!=null) {
                rset.close();
            }
            if (insProc!=null) {
                insProc.close();
            }
            insProc= null;
            stmt=null;
            rset=null;
        }
        // Returns the sequence value; data.id is not updated by this method.
        return id;
    }

    //------------------------------------------------------------------
    @Override
    public String toString() {
        if (colName==null) return "";
        int i;
        StringBuffer sb=new StringBuffer();
        for(i = 0; i < colName.length; i++) {
            String cn=colName[i];
            String v="";
            // A label with no branch here, such as sadrzaj, prints as "sadrzaj= " with an empty
            // value.
            if (cn.equals("id"))             v=String.valueOf(data.id);
            else if (cn.equals("sifra"))     v=data.sifra;
            else if (cn.equals("opis"))      v=data.opis;
            else if (cn.equals("sifra_mime"))v=data.sifra_mime;
            else if (cn.equals("vazeci"))    v=String.valueOf(data.vazeci);
            else if (cn.equals("slike"))     v=data.slike;
            else if (cn.equals("zvuk"))      v=data.zvuk;
            else if (cn.equals("video"))     v=data.video;
            else if (cn.equals("username"))  v=data.username;
            else if (cn.equals("ts"))        v=data.ts.toString();
            else if (cn.equals("host"))      v=data.host;
            else if (cn.equals("aktivan"))   v=String.valueOf(data.aktivan);
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }// public String toString() {
    //------------------------------------------------------------------
    @Override
    public void setUsername(String username) {
        data.username=username;
    }
    //------------------------------------------------------------------
    @Override
    public int getSifraLength() {
        return -1;
    }
    @Override
    public boolean isNumeric()       { return false;}
    @Override
    public boolean isAlpha()         { return false;}
    @Override
    public boolean isAlphaNumeric()  { return true;}

}
