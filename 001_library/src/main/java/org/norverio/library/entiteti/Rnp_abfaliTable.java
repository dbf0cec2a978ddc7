/*
 * Maps one record of a document's item list between JDBC and an in-memory Row holder, inserts it
 * through a database function, and finds the highest line number used in a document. rsToData
 * copies the current row of a ResultSet into data by column label and caches labels and types for
 * toString. insertData sends data to norverio.rnp_abfali_insert and returns the id it yields.
 * getMaxRbAbfal queries the rnp_abfali table in the sema schema directly. The one Row is reused,
 * so each read overwrites the previous one.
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

public class Rnp_abfaliTable implements NorverioTable {
    public Row data;
    private Connection conn;
    /**
     * Last ResultSet whose metadata was cached, compared by identity.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Labels from the last read; null before it, and toString then returns an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class rowClass;

    /**
     * Defaults are empty strings, zeros, the epoch for ts and true for each boolean; fields with
     * no matching column keep the default or their last value.
     */
    public class Row{
        public long id = 0L;
        public String brojdok = "";
        public int rb = 0;
        public String abfal = "";
        public String jm = "";
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public String magacin = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Keeps the connection for insertData and getMaxRbAbfal without opening or closing it; a
     * failure to get the current user name is ignored.
     */
    public Rnp_abfaliTable(Connection conn,String sema) {
        data=new Row();
        this.conn=conn;
        this.sema=sema;
        rowClass=Row.class;
        try {
            NorverioGroupInfo agi=((NorverioGroupInfo)AL.getMainField("tekucagrupa"));
            data.username=agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    public void rsToData(ResultSet rs)throws java.sql.SQLException {
        int cols;
        // Metadata is read again only on the first call or when a different ResultSet is passed.
        if(colName==null || this.rs!=rs){
            try {
                ResultSetMetaData rsmd=rs.getMetaData();
                cols=rsmd.getColumnCount();
                colName =new String[cols];
                colType =new int[cols];
                for(int i=1;i<=cols;i++){
                    colName[i-1]=rsmd.getColumnLabel(i);
                    colType[i-1]=rsmd.getColumnType(i);
                }
                this.rs=rs;
            } catch (SQLException ex) {
                colName=null;
                colType=null;
            }
        }
        // Reads the row under the cursor, so next must already have been called; labels match
        // case-sensitively, and a NULL text column sets its field to null.
        try {
            cols=colName.length;
            for(int i=1;i<=cols;i++){
                String cn=colName[i-1];
                
                if(cn.equals("id")){        data.id=rs.getLong(i);}
                else if(cn.equals("brojdok")){  data.brojdok=rs.getString(i);}
                else if(cn.equals("rb")){  data.rb=rs.getInt(i);}
                else if(cn.equals("abfal")){  data.abfal=rs.getString(i);}
                else if(cn.equals("jm")){  data.jm=rs.getString(i);}
                else if(cn.equals("kolicina")){        data.kolicina=new NorverioDFP(rs.getBigDecimal(i));}
                else if(cn.equals("magacin")){  data.magacin=rs.getString(i);}
                else if(cn.equals("vazeci")){  data.vazeci=rs.getBoolean(i);}
                else if(cn.equals("slike")){  data.slike=rs.getString(i);}
                else if(cn.equals("zvuk")){  data.zvuk=rs.getString(i);}
                else if(cn.equals("video")){  data.video=rs.getString(i);}
                else if(cn.equals("username")){  data.username=rs.getString(i);}
                else if(cn.equals("ts")){  data.ts=rs.getTimestamp(i);}
                else if(cn.equals("host")){  data.host=rs.getString(i);}
                else if(cn.equals("aktivan")){  data.aktivan=rs.getBoolean(i);}
            }
        } catch (SQLException ex) {
            throw ex;
        } 
    }

    @Override
    public long insertData() throws java.sql.SQLException{
        CallableStatement insProc=null;
        long id=0;
        try {
            // Position 1 receives the BIGINT result. Positions 2 to 16 take sema and then the
            // fields in declaration order, without id.
            insProc =conn.prepareCall("{? = call norverio.rnp_abfali_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.brojdok);
            insProc.setInt(4,data.rb);
            insProc.setString(5,data.abfal);
            insProc.setString(6,data.jm);
            insProc.setBigDecimal(7,data.kolicina.BigDecimalValue());
            insProc.setString(8,data.magacin);
            insProc.setBoolean(9,data.vazeci);
            insProc.setString(10,data.slike);
            insProc.setString(11,data.zvuk);
            insProc.setString(12,data.video);
            insProc.setString(13,data.username);
            // The ts slot gets the literal 0, so data.ts is not sent.
            insProc.setLong(14,0);
            insProc.setString(15,data.host);
            insProc.setBoolean(16,data.aktivan);
            insProc.execute();
            // The reported id is returned; data.id stays as it was.
            id=insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if(insProc!=null)insProc.close();
            insProc=null;
        }
        return id;
    }

    @Override
    public String toString(){
        // Nothing to print until rsToData has set the column list.
        if(colName==null)return "";
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<colName.length;i++){
            String cn=colName[i];
            String v="";
            if(cn.equals("id")){        v=String.valueOf(data.id);}
            else if(cn.equals("brojdok")){  v=data.brojdok;}
            else if(cn.equals("rb")){  v=String.valueOf(data.rb);}
            else if(cn.equals("abfal")){  v=data.abfal;}
            else if(cn.equals("jm")){  v=data.jm;}
            else if(cn.equals("kolicina")){        v=data.kolicina.toString();}
            else if(cn.equals("magacin")){  v=data.magacin;}
            else if(cn.equals("vazeci")){  v=String.valueOf(data.vazeci);}
            else if(cn.equals("slike")){  v=data.slike;}
            else if(cn.equals("zvuk")){  v=data.zvuk;}
            else if(cn.equals("video")){  v=data.video;}
            else if(cn.equals("username")){  v=data.username;}
            else if(cn.equals("ts")){  v=String.valueOf(data.ts);}
            else if(cn.equals("host")){  v=data.host;}
            else if(cn.equals("aktivan")){  v=String.valueOf(data.aktivan);}
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    /**
     * Returns the largest rb among rows of brojdok that are both aktivan and vazeci. sema is
     * inserted into the SQL text, while brojdok is bound as a parameter. Example: matching rows
     * with rb 1, 2 and 5 give 5. With no matching rows, MAX yields one row holding NULL, which
     * getInt reads as 0.
     */
    public int getMaxRbAbfal(String brojdok) throws Exception {
        String sqlQuery=String.format("SELECT max(rb) as rb FROM  %s.rnp_abfali WHERE aktivan AND vazeci AND brojdok=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[]{brojdok});
    	try{
            // An aggregate query yields a single row, so this else branch runs only if the driver
            // returns none.
            if(rset.next()){
                return rset.getInt("rb");
            }else{
                return new Integer(0);
            }
    
        }finally{
            // Closes the result set after a return or an exception alike.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Replaces the user name insertData will send.
     */
    @Override
    public void setUsername(String username){
        data.username=username;
    }
    
    /**
     * Fixed answers for this table: -1 here, alphanumeric true, numeric and alpha false.
     */
    @Override
    public int getSifraLength(){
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
    }}
