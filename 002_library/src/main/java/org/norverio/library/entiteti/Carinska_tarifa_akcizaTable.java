/*
 * Maps one row of the carinska_tarifa_akciza table to the inner Podaci object and back. rsToData
 * fills Podaci by column label using cached metadata, insertData passes Podaci to a stored
 * procedure and returns the new id, and toString prints the columns last read. The single lookup,
 * getCarinska_tarifa_akcizaForSifra, loads an active, valid row by sifra and throws when there is
 * none.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Carinska_tarifa_akcizaTable implements NorverioTable {
    public Podaci data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;

    public String[] colName = null;
    public int[] colType = null;

    public static final String USER_NAME=System.getProperty("user.name");
    Class podaciClass;
    /**
     * The amounts iznos, procenat and koeficijent use NorverioDFP and start at 0.0; the other
     * defaults keep the fields non-null until a row is read.
     */
    public class Podaci {
        public long id=0;
        public String sifra="";
        public String vrsta="";
        public String naziv="";
        public String jm="";
        public NorverioDFP iznos= new NorverioDFP(0.0);
        public NorverioDFP procenat= new NorverioDFP(0.0);
        public NorverioDFP koeficijent= new NorverioDFP(0.0);
        public boolean vazeci=true;
        public String slike="";
        public String zvuk="";
        public String video="";
        public String username= USER_NAME;
        public Timestamp ts=new Timestamp(0);
        public String host="";
        public boolean aktivan=true;
    }


    public Carinska_tarifa_akcizaTable(Connection conn, String sema) {
        data=new Podaci();
        this.conn=conn;this.sema=sema;
        podaciClass=Podaci.class;
        // Failures reading tekucagrupa are swallowed, which leaves username as the system user
        // name.
        try {
            NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username=agi.getImeKorisnika();
        } catch (Throwable e) {
        }
    }



    /**
     * Ucitava vrednosti polja iz tekuceg reda datog rezultat seta
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is cached per ResultSet object, so reading further rows of the same set skips
        // this block.
        if (colName==null||this.rs!=rs)
        {
            try {
                ResultSetMetaData rsmd=rs.getMetaData();
                int cols=rsmd.getColumnCount();
                colName=new String[cols];
                colType=new int[cols];
                for (int i=1;i<=cols;i++)
                {
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                this.rs=rs;
            } catch (SQLException ex) {
                colName=null;colType=null;
            }
        }

        try {
            int cols=colName.length;
            // The decimal columns are read as BigDecimal and wrapped in a new NorverioDFP, and the
            // other columns are copied directly. A column missing from the result leaves its field
            // as it was.
            for (int i=1;i<=cols;i++)
            {
                String cn=colName[i-1];
                if (cn.equals("id")) data.id=rs.getLong(i);
                else if (cn.equals("sifra")) data.sifra=rs.getString(i);
                else if (cn.equals("vrsta")) data.vrsta=rs.getString(i);
                else if (cn.equals("naziv")) data.naziv=rs.getString(i);
                else if (cn.equals("jm")) data.jm=rs.getString(i);
                else if (cn.equals("iznos")) data.iznos=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("procenat")) data.procenat=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("koeficijent")) data.koeficijent=new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
                else if (cn.equals("slike")) data.slike=rs.getString(i);
                else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
                else if (cn.equals("video")) data.video=rs.getString(i);
                else if (cn.equals("username")) data.username=rs.getString(i);
                else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
                else if (cn.equals("host")) data.host=rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
            }
        } catch (SQLException ex) {
            throw ex;
        }

    }//rsToData
    /**
     * Upisuje zapis u bazu preko procedure za insert i vraca njegov id
     */
    @Override
    public long insertData() throws SQLException {
        long id=0;
        CallableStatement insProc=null;
        try {
            // The sixteen placeholders after the return slot match parameters 2 to 17, which are
            // set below starting with sema.
            insProc = conn.prepareCall("{? = call norverio.carinska_tarifa_akciza_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.vrsta);
            insProc.setString(5, data.naziv);
            insProc.setString(6, data.jm);
            // NorverioDFP values are passed to the driver as BigDecimal.
            insProc.setBigDecimal(7,data.iznos.BigDecimalValue());
            insProc.setBigDecimal(8,data.procenat.BigDecimalValue());
            insProc.setBigDecimal(9,data.koeficijent.BigDecimalValue());
            insProc.setBoolean(10, data.vazeci);
            insProc.setString(11, data.slike);
            insProc.setString(12, data.zvuk);
            insProc.setString(13, data.video);
            insProc.setString(14, data.username);
            // The ts position receives 0 rather than data.ts.
            insProc.setLong(15, 0);
            insProc.setString(16, data.host);
            insProc.setBoolean(17, data.aktivan);

            insProc.execute();

            // The BIGINT return value is the new id; data.id itself is left unchanged.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed on both the success path and the error path, and the
            // SQLException is rethrown as is.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }//insertData
    /**
     * Pretvara elemente objekta u printabilni string
     */
    @Override
    public String toString()
    {
        // Prints cn=value pairs for the columns of the last ResultSet read, in result order, for
        // example "sifra=1234 naziv=X " followed by a newline.
        if (colName==null)
            return "";
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<colName.length;i++)
        {
            String cn=colName[i];
            String v="";
            if (cn.equals("id")) v=String.valueOf(data.id);
            else if (cn.equals("sifra")) v=data.sifra;
            else if (cn.equals("vrsta")) v=data.vrsta;
            else if (cn.equals("naziv")) v=data.naziv;
            else if (cn.equals("jm")) v=data.jm;
            else if (cn.equals("iznos")) v=data.iznos.toString();
            else if (cn.equals("procenat")) v=data.procenat.toString();
            else if (cn.equals("koeficijent")) v=data.koeficijent.toString();
            else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v=data.slike;
            else if (cn.equals("zvuk")) v=data.zvuk;
            else if (cn.equals("video")) v=data.video;
            else if (cn.equals("username")) v=data.username;
            else if (cn.equals("ts")) v=data.ts.toString();
            else if (cn.equals("host")) v=data.host;
            else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
            sb.append(cn +"="+ v +" ");
        }
        sb.append("\n");
        return sb.toString();
    }//toString

    /**
     * A missing active, valid row raises an SQLException with SQLState "notfnd" instead of leaving
     * data silently unchanged, so callers can tell not-found apart from success.
     */
    public void getCarinska_tarifa_akcizaForSifra(String sifra)throws Exception
    {
        String sqlQuery=String.format("SELECT * FROM  %s.carinska_tarifa_akciza WHERE aktivan and vazeci and sifra=?",sema);
        // sifra is bound as a parameter, and the result set is closed in finally on both the found
        // path and the thrown path.
        ResultSet rset=AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (rset.next())
                rsToData(rset);
            else
                throw new SQLException("Nepostoji carinska_tarifa_akciza '"+sifra+"'","notfnd");
        }
        finally {
            AL.closeResultSet(rset);
        }
    }//getCarinska_tarifa_akcizaForSifra

    /**
     * Replaces the username that insertData will send, for example after the constructor fell back
     * to the system user name.
     */
    @Override
    public void setUsername(String username)
    {
        data.username=username;
    }
    /**
     * Reports a sifra length of 4, with isNumeric the only one of the three flags that is true.
     */
    @Override
    public int getSifraLength() {return 4;}
    @Override
    public boolean isNumeric() {return true;}
    @Override
    public boolean isAlpha() {return false;}
    @Override
    public boolean isAlphaNumeric() {return false;}

}
