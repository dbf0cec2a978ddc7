/*
 * Copies one row of a result set into the Data holder, and inserts a Data holder's values through
 * a stored procedure that returns the new id. rsToData reads the column labels once per ResultSet
 * and copies each matching column into data. toString prints data in that same column order.
 * insertData sends data's fields with the fixed value "8". Callers fill data, either directly or
 * through rsToData, before insertData, and toString yields nothing until rsToData has read labels
 * at least once.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Klasifikacija8_partneraTable implements NorverioTable 
{  
    /**
     * Holds one row. Fields start as empty strings, true flags, id 0 and a Timestamp at epoch
     * zero, so an unset field is sent with these values rather than null.
     */
    public class Data
    {
        public long id = 0L;
        public String sifra = "";
        public String opis = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Single shared row buffer: rsToData overwrites it and insertData reads it, so reading another
     * row replaces the previous values.
     */
    public Data data;
    private Connection conn;
    /**
     * The ResultSet whose metadata last filled colName and colType, compared by reference to
     * decide whether the labels must be read again.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * Column labels in result-set order, where index 0 holds column 1; stays null until rsToData
     * reads metadata.
     */
    public String[] colName = null; 
    public int[] colType = null; 

    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    /**
     * Any Throwable from the user-name lookup, including a failed cast or a null result whose
     * getImeKorisnika call throws, is swallowed and leaves data.username at USER_NAME.
     */
    public Klasifikacija8_partneraTable(Connection conn , String sema)
    {
        data = new Data();

        this.conn = conn;
        this.sema = sema;
        dataClass = Data.class;
        try
        {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t)
        {
        }
    }

    /*****************************************
    * Metode koje implementira NorverioTable
    ******************************************/

    @Override
    public void setUsername(String username)
    {
        data.username = username;
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
        int cols;

        //Setuj member varijable sa meta podacima, za dato RecordSet
        if( (colName == null) || (this.rs != rs) ){
            // Metadata is read only on the first call or for a different ResultSet object, so
            // repeated calls while stepping through one set reuse the cached labels.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for( int i = 1; i<=cols; i++){
                    // The label is used rather than the name, so a column aliased in the SELECT
                    // matches by its alias.
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }  

                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            } 
        }

        try
        {
            // Reads from the row the ResultSet currently points at, so the caller must have moved
            // onto a row with next(). Matching is exact and case-sensitive. For example, labels
            // id, sifra, naziv set data.id from column 1 and data.sifra from column 2, skip column
            // 3, and leave opis unchanged.
            cols = colName.length;
            for(int i=1; i<=cols; i++)
            {
                String cn = colName[i-1];
                   
                if( cn.equals("id") )
                {
                    // A SQL NULL reads as 0 from getLong and false from getBoolean, but as null
                    // from getString and getTimestamp, replacing the non-null defaults.
                    data.id = rs.getLong(i);
                    continue;
                }

                if( cn.equals("sifra") )
                {
                    data.sifra = rs.getString(i);
                    continue;
                }

                if( cn.equals("opis") )
                {
                    data.opis = rs.getString(i);
                    continue;
                }

                if( cn.equals("vazeci") )
                {
                    data.vazeci = rs.getBoolean(i);
                    continue;
                }

                if( cn.equals("slike") )
                {
                    data.slike = rs.getString(i);
                    continue;
                }

                if( cn.equals("zvuk") )
                {
                    data.zvuk = rs.getString(i);
                    continue;
                }

                if( cn.equals("video") )
                {
                    data.video = rs.getString(i);
                    continue;
                }

                if( cn.equals("username") )
                {
                    data.username = rs.getString(i);
                    continue;
                }

                if( cn.equals("ts") )
                {
                    data.ts = rs.getTimestamp(i);
                    continue;
                }

                if( cn.equals("host") )
                {
                    data.host = rs.getString(i);
                    continue;
                }

                if( cn.equals("aktivan") )
                {
                    data.aktivan = rs.getBoolean(i);
                    continue;
                }

            }
        }
        catch(SQLException ex)
        {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id = 0L;

        try{

            // A return slot plus twelve inputs; the set calls below fill positions 2 to 13 and
            // must stay in step with the placeholders.
            insProc = conn.prepareCall("{? = call norverio.klasifikacija_partnera_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            // Klasifikacija9_partneraTable passes "9" to the same procedure at this position.
            insProc.setString(3,"8");
            insProc.setString(4, data.sifra);
        
            insProc.setString(5, data.opis);
        
            insProc.setBoolean(6, data.vazeci);
        
            insProc.setString(7, data.slike);
        
            insProc.setString(8, data.zvuk);
        
            insProc.setString(9, data.video);
        
            insProc.setString(10, data.username);
        
            // data.ts is not sent; position 11 always receives 0.
            insProc.setLong(11, 0L);
        
            insProc.setString(12, data.host);
        
            insProc.setBoolean(13, data.aktivan);
            
            insProc.execute();
            // The BIGINT return value becomes the result; data.id itself is left unchanged.
            id = insProc.getLong(1);
            
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(insProc != null){ insProc.close(); }
            insProc = null;
        }

        return id;
    }

    @Override
    public String toString()
    {
        if(colName == null){ return ""; }
        StringBuffer sb = new StringBuffer();

        // Example: labels id and sifra, with id 7 and sifra "A1", give "id=7 sifra=A1 \n"; a label
        // with no matching field prints as "name= ".
        for(int i=0; i<colName.length; i++)
        {
            String cn = colName[i];
            String v = "";
            
            if( cn.equals("id") )
            {
                v = String.valueOf(data.id);
            }

                
            else if( cn.equals("sifra") )
            {
                v = data.sifra;
            }

                
            else if( cn.equals("opis") )
            {
                v = data.opis;
            }

                
            else if( cn.equals("vazeci") )
            {
                v = String.valueOf(data.vazeci);
            }

                
            else if( cn.equals("slike") )
            {
                v = data.slike;
            }

                
            else if( cn.equals("zvuk") )
            {
                v = data.zvuk;
            }

                
            else if( cn.equals("video") )
            {
                v = data.video;
            }

                
            else if( cn.equals("username") )
            {
                v = data.username;
            }

                
            else if( cn.equals("ts") )
            {
                // String.valueOf prints "null" for a null ts.
                v = String.valueOf(data.ts);
            }

                
            else if( cn.equals("host") )
            {
                v = data.host;
            }

                
            else if( cn.equals("aktivan") )
            {
                v = String.valueOf(data.aktivan);
            }

               
            sb.append(cn + "=" + v + " "); 
        }

        sb.append("\n");

        return sb.toString();
    }

    @Override
    public int getSifraLength()
    {
        // Returns -1 here, while Klasifikacija_artikalaTable returns 6.
        return -1;
    }

    @Override
    public boolean isNumeric()
    {
        // Of the three format flags, only isAlphaNumeric returns true.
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
