/*
 * Maps one row of the opstina table in a caller-given schema onto the mutable Row held in data,
 * and writes new rows through a stored procedure. Each lookup method runs a query, moves the first
 * result row into data through rsToData, and throws an SQLException with SQLState "notfnd" when
 * nothing matches. rsToData records the column labels of the ResultSet it read, and toString
 * prints only those columns, so toString returns an empty string until a row has been read.
 * insertData sends whatever data currently holds, so callers fill or load data first.
 */
package org.norverio.library.entiteti;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class OpstinaTable implements NorverioTable{

    /**
     * Holds one row's values. A field keeps its default when the query returns no column for it. A
     * SQL NULL read from a string or timestamp column becomes null here, while NULL in a number or
     * boolean column becomes 0 or false.
     */
    public class Row{

        public long id= 0;
        public String sifra= "";
        public String naziv= "";
        public boolean vazeci= true;
        public String slike= "";
        public String zvuk= "";
        public String video= "";
        /**
         * Falls back to the JVM user.name property; the constructor replaces it with the current
         * group's user name when that lookup succeeds.
         */
        public String username= USER_NAME;
        public java.sql.Timestamp ts= new Timestamp(0);
        public String host= "";
        public boolean aktivan= true;
        public String region= "";

    } // class Row
    public Row data;

    /**
     * Used by every query and by the insert; it is never closed here, so the caller owns it.
     */
    private java.sql.Connection conn;
    private ResultSet rs= null;
    /**
     * Schema name spliced into the SQL text of each lookup and passed as the first procedure
     * argument in insertData.
     */
    private String sema;

    /**
     * Column labels and JDBC types of the last ResultSet seen by rsToData; null until the first
     * read.
     */
    public String[] colName= null;
    public int[] colType= null;
    public static final String USER_NAME= System.getProperty( "user.name" );

    Class rowClass;

    public OpstinaTable( java.sql.Connection conn, String sema ){
        data= new Row();
        this.conn= conn;
        this.sema= sema;
        rowClass= Row.class;
        // Any failure, including a missing or differently typed "tekucagrupa" value, is swallowed
        // and leaves the user.name default in place.
        try{
            NorverioGroupInfo agi= (NorverioGroupInfo)AL.getMainField( "tekucagrupa" );
            data.username= agi.getImeKorisnika();
        }catch( Throwable e ){
        }
    }

    /**
     * Copies the current row of rs into data, matching columns by exact, case-sensitive label.
     * Labels not listed below are skipped, and fields without a column keep their earlier values.
     * The cursor must already be on a row, which the lookups ensure by calling next first.
     */
    public void rsToData( ResultSet rs ) throws SQLException{
        //init colName and colType
        if ( colName == null || this.rs != rs ){
            // Metadata is re-read only for a ResultSet other than the cached one, compared by
            // identity, so reading many rows of one result reuses the arrays.
            try{
                ResultSetMetaData rsmd= rs.getMetaData();
                int cols= rsmd.getColumnCount();
                colName= new String[cols];
                colType= new int[cols];
                for (int i= 1; i <= cols; i++){
                    // getColumnLabel returns the alias when the query uses AS, so an aliased
                    // column is matched by its alias.
                    colName[i - 1]= rsmd.getColumnLabel( i );
                    colType[i - 1]= rsmd.getColumnType( i );
                }
                this.rs= rs;
            }catch( SQLException ex ){
                colName= null;
                colType= null;
            }
        }
        try{
            int cols= colName.length;
            for (int i= 1; i <= cols; i++){
                String cn= colName[i - 1];
                // Example: with labels {id, naziv} and a row 7, 'Centar', only data.id=7 and
                // data.naziv='Centar' change.
                if ( cn.equals( "id" ) )
                    data.id= rs.getLong( i );
                else
                if ( cn.equals( "sifra" ) )
                    data.sifra= rs.getString( i );
                else
                if ( cn.equals( "naziv" ) )
                    data.naziv= rs.getString( i );
                else
                if ( cn.equals( "vazeci" ) )
                    data.vazeci= rs.getBoolean( i );
                else
                if ( cn.equals( "slike" ) )
                    data.slike= rs.getString( i );
                else
                if ( cn.equals( "zvuk" ) )
                    data.zvuk= rs.getString( i );
                else
                if ( cn.equals( "video" ) )
                    data.video= rs.getString( i );
                else
                if ( cn.equals( "username" ) )
                    data.username= rs.getString( i );
                else
                if ( cn.equals( "ts" ) )
                    data.ts= rs.getTimestamp( i );
                else
                if ( cn.equals( "host" ) )
                    data.host= rs.getString( i );
                else
                if ( cn.equals( "aktivan" ) )
                    data.aktivan= rs.getBoolean( i );
                else
                if ( cn.equals( "region" ) )
                    data.region= rs.getString( i );
            }
        }catch( SQLException ex ){
            throw ex;
        }
    }

    /**
     * Calls norverio.opstina_insert with the schema and data's fields and returns the BIGINT the
     * procedure gives back; data.id itself is not updated.
     */
    public long insertData() throws SQLException{
        java.sql.CallableStatement insProc= null;
        long id= 0;
        try{
            // Placeholder 1 is the return value and placeholders 2 to 13 are the twelve inputs,
            // whose order must match the procedure's parameter list.
            insProc= conn.prepareCall( "{? = call norverio.opstina_insert(?,?,?,?,?,?,?,?,?,?,?,?)}" );
            insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
            insProc.setString( 2, sema );
            insProc.setString( 3, data.sifra );
            insProc.setString( 4, data.naziv );
            insProc.setBoolean( 5, data.vazeci );
            insProc.setString( 6, data.slike );
            insProc.setString( 7, data.zvuk );
            insProc.setString( 8, data.video );
            insProc.setString( 9, data.username );
            // The timestamp slot receives 0 here rather than data.ts.
            insProc.setLong( 10, 0 );
            insProc.setString( 11, data.host );
            insProc.setBoolean( 12, data.aktivan );
            insProc.setString( 13, data.region );
            insProc.execute();
            id= insProc.getLong( 1 );
        }catch( SQLException ex ){
            throw ex;
        }finally{
            if ( insProc != null )
                insProc.close();
            insProc= null;
        }
        return id;
    }

    /**
     * Example: after reading labels {id, naziv} with 7 and 'Centar', the result is "id=7
     * naziv=Centar \n". A label with no matching field prints as "label= ".
     */
    public String toString(){
        if ( this.colName == null )
            return "";
        StringBuilder sb= new StringBuilder();
        String cn,v;
        for (int i= 0; i < this.colName.length; i++){
            cn= colName[i];
            v= "";
            if ( cn.equals( "id" ) )
                v= String.valueOf( data.id );
            else
            if ( cn.equals( "sifra" ) )
                v= data.sifra;
            else
            if ( cn.equals( "naziv" ) )
                v= data.naziv;
            else
            if ( cn.equals( "vazeci" ) )
                v= String.valueOf( data.vazeci );
            else
            if ( cn.equals( "slike" ) )
                v= data.slike;
            else
            if ( cn.equals( "zvuk" ) )
                v= data.zvuk;
            else
            if ( cn.equals( "video" ) )
                v= data.video;
            else
            if ( cn.equals( "username" ) )
                v= data.username;
            else
            if ( cn.equals( "ts" ) )
                v= String.valueOf(data.ts);
            else
            if ( cn.equals( "host" ) )
                v= data.host;
            else
            if ( cn.equals( "aktivan" ) )
                v= String.valueOf( data.aktivan );
            else
            if ( cn.equals( "region" ) )
                v= data.region;
            sb.append( cn ).append( "=" ).append( v ).append( " " );
        }
        sb.append( "\n" );
        return sb.toString();
    }


    /**
     * Loads the row with this id into data, or throws an SQLException with SQLState "notfnd".
     */
    public void getOpstinaForID( long id ) throws Exception{//if not found id not exists
        // The id is formatted as a decimal number, while sema is spliced in as text.
        String sqlQuery= String.format( "SELECT * FROM  %s.opstina WHERE id=%d", sema, id );
        ResultSet rset= AL.executeQuery( conn, sqlQuery );
        try{
            if ( rset.next() )
                rsToData( rset );
            else
                throw new java.sql.SQLException( "Nepostoji ID " + id, "notfnd" );
        }finally{
            // Runs both after a load and after the not-found throw, so the result set is released
            // either way.
            AL.closeResultSet( rset );
        }
    }

    /**
     * Only rows flagged both aktivan and vazeci qualify. With several matches, the first row
     * returned is loaded, and no ORDER BY fixes which one that is.
     */
    public void getOpstinaForSifra( String sifra ) throws Exception{//if not found id not exists
        String sqlQuery= String.format( "SELECT * FROM %s.opstina WHERE aktivan and vazeci and sifra=?", sema );
        // sifra is bound as a query parameter, not spliced into the text.
        ResultSet rset= AL.executePreparedQueryWithSavePoint( conn, sqlQuery, sifra );
        try{
            if ( rset.next() )
                rsToData( rset );
            else
                throw new java.sql.SQLException( "Nepostoji opstina '" + sifra + "'", "notfnd" );
        }finally{
            AL.closeResultSet( rset );
        }
    }

    public void getOpstinaForMunicipalityCode( String sifra ) throws Exception{//if not found id not exists
        // the municipality code is matched against the first five characters of region
        String sqlQuery= String.format( "SELECT * FROM %s.opstina WHERE aktivan and vazeci and substring(region,1,5)=?", sema );
        // Example: a row with region '12345-XY' matches the code '12345'.
        ResultSet rset= AL.executePreparedQueryWithSavePoint( conn, sqlQuery, sifra );
        try{
            if ( rset.next() )
                rsToData( rset );
            else
                throw new java.sql.SQLException( "Nepostoji opstina(MunicipalityCode) '" + sifra + "'", "notfnd" );
        }finally{
            AL.closeResultSet( rset );
        }
    }

    /**
     * Overrides the user name sent by insertData; a later rsToData over a username column
     * overwrites it again.
     */
    public void setUsername( String username ){
        data.username= username;
    }

    /**
     * Fixed descriptors of the sifra format: length 3, and of the three character-class flags only
     * isNumeric returns true.
     */
    public int getSifraLength(){
        return 3;
    }

    public boolean isNumeric(){
        return true;
    }

    public boolean isAlpha(){
        return false;
    }

    public boolean isAlphaNumeric(){
        return false;
    }

}
