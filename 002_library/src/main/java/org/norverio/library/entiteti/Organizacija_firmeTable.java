/*
 * Maps one row of the organizacija_firme table in a caller-given schema onto the mutable Row held
 * in data, and writes new rows through a stored procedure. Each lookup method runs a query, moves
 * the first result row into data through rsToData, and throws an SQLException with SQLState
 * "notfnd" when nothing matches. getOrgForID creates and closes its own Statement, while
 * getOrgForSifra goes through the AL helpers. rsToData records the column labels it read, toString
 * prints only those, and insertData sends data's current contents, so a row must be loaded or
 * filled in first.
 */
package org.norverio.library.entiteti;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Organizacija_firmeTable implements NorverioTable{

    /**
     * Holds one row's values. A field keeps its default when the query returns no column for it. A
     * SQL NULL becomes null in string and timestamp fields, and 0 or false in number and boolean
     * fields.
     */
    public class Row{

        public long id= 0;
        public String sifra= "";
        public String sifra_parent= "";
        public String naziv= "";
        public String adresa= "";
        public String mesto= "";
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
        public String konto= "";
        public String sinhronizacija= "";
        public boolean proizvodna_jedinica= true;
        public String ogranak= "";
        public String klasifikacija= "";
        public String sluzba= "";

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

    public Organizacija_firmeTable( java.sql.Connection conn, String sema ){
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
     * Unlisted labels are skipped, and fields without a column keep their earlier values. The
     * cursor must already be on a row.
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
                // Example: with labels {sifra, sifra_parent} and a row '0102', '01', only
                // data.sifra and data.sifra_parent change. Each label is compared whole, so
                // "sifra" never matches the "sifra_parent" column.
                if ( cn.equals( "id" ) )
                    data.id= rs.getLong( i );
                else
                if ( cn.equals( "sifra" ) )
                    data.sifra= rs.getString( i );
                else
                if ( cn.equals( "sifra_parent" ) )
                    data.sifra_parent= rs.getString( i );
                else
                if ( cn.equals( "naziv" ) )
                    data.naziv= rs.getString( i );
                else
                if ( cn.equals( "adresa" ) )
                    data.adresa= rs.getString( i );
                else
                if ( cn.equals( "mesto" ) )
                    data.mesto= rs.getString( i );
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
                if ( cn.equals( "konto" ) )
                    data.konto= rs.getString( i );
                else
                if ( cn.equals( "sinhronizacija" ) )
                    data.sinhronizacija= rs.getString( i );
                else
                if ( cn.equals( "proizvodna_jedinica" ) )
                    data.proizvodna_jedinica= rs.getBoolean( i );
                else
                if ( cn.equals( "ogranak" ) )
                    data.ogranak= rs.getString( i );
                else
                if ( cn.equals( "klasifikacija" ) )
                    data.klasifikacija= rs.getString( i );
                else
                if ( cn.equals( "sluzba" ) )
                    data.sluzba= rs.getString( i );
            }
        }catch( SQLException ex ){
            throw ex;
        }
    }

    /**
     * Calls norverio.organizacija_firme_insert with the schema and data's fields and returns the
     * BIGINT the procedure gives back; data.id itself is not updated.
     */
    public long insertData() throws SQLException{
        java.sql.CallableStatement insProc= null;
        long id= 0;
        try{
            // Placeholder 1 is the return value and placeholders 2 to 21 are the twenty inputs,
            // whose order must match the procedure's parameter list; adding a Row field means
            // adding a placeholder and a setter in the same position.
            insProc= conn.prepareCall( "{? = call norverio.organizacija_firme_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
            insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
            insProc.setString( 2, sema );
            insProc.setString( 3, data.sifra );
            insProc.setString( 4, data.sifra_parent );
            insProc.setString( 5, data.naziv );
            insProc.setString( 6, data.adresa );
            insProc.setString( 7, data.mesto );
            insProc.setBoolean( 8, data.vazeci );
            insProc.setString( 9, data.slike );
            insProc.setString( 10, data.zvuk );
            insProc.setString( 11, data.video );
            insProc.setString( 12, data.username );
            // The timestamp slot receives 0 here rather than data.ts.
            insProc.setLong( 13, 0 );
            insProc.setString( 14, data.host );
            insProc.setBoolean( 15, data.aktivan );
            insProc.setString( 16, data.konto );
            insProc.setString( 17, data.sinhronizacija );
            insProc.setBoolean( 18, data.proizvodna_jedinica );
            insProc.setString( 19, data.ogranak );
            insProc.setString( 20, data.klasifikacija );
            insProc.setString( 21, data.sluzba );
            insProc.execute();
            id= insProc.getLong( 1 );
        }catch( SQLException ex ){
            throw ex;
        }finally{
            // The statement is closed whether execute succeeds or throws.
            if ( insProc != null )
                insProc.close();
            insProc= null;
        }
        return id;
    }

    /**
     * Example: after reading labels {sifra, naziv} with '0102' and 'Uprava', the result is
     * "sifra=0102 naziv=Uprava \n". A label with no matching field prints as "label= ".
     */
    public String toString(){
        if ( this.colName == null )
            return "";
        StringBuffer sb= new StringBuffer();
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
            if ( cn.equals( "sifra_parent" ) )
                v= data.sifra_parent;
            else
            if ( cn.equals( "naziv" ) )
                v= data.naziv;
            else
            if ( cn.equals( "adresa" ) )
                v= data.adresa;
            else
            if ( cn.equals( "mesto" ) )
                v= data.mesto;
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
            if ( cn.equals( "konto" ) )
                v= data.konto;
            else
            if ( cn.equals( "sinhronizacija" ) )
                v= data.sinhronizacija;
            else
            if ( cn.equals( "proizvodna_jedinica" ) )
                v= String.valueOf( data.proizvodna_jedinica );
            else
            if ( cn.equals( "ogranak" ) )
                v= data.ogranak;
            else
            if ( cn.equals( "klasifikacija" ) )
                v= data.klasifikacija;
            else
            if ( cn.equals( "sluzba" ) )
                v= data.sluzba;
            sb.append( cn ).append( "=" ).append( v ).append( " " );
        }
        sb.append( "\n" );
        return sb.toString();
    }


    /**
     * Loads the row with this id into data, or throws an SQLException with SQLState "notfnd".
     */
    public void getOrgForID( long id ) throws Exception{//if not found id not exists
        // The id is formatted as a decimal number, while sema is spliced in as text.
        String sqlQuery= String.format( "SELECT * FROM  %s.organizacija_firme WHERE id=%d", sema, id );
        java.sql.Statement stmt= null;
        ResultSet rset= null;
        try{
            // The Statement is created here, so this method must also close it.
            stmt= conn.createStatement();
            rset= stmt.executeQuery( sqlQuery );
            if ( rset.next() )
                rsToData( rset );
            else
                throw new java.sql.SQLException( "Nepostoji ID " + id, "notfnd" );
        }catch( java.sql.SQLException e ){
            throw e;
        }finally{
            // The result set is closed before its statement, and close failures are ignored, so
            // neither masks the not-found exception nor undoes a completed load.
            if ( rset != null )
                try{
                    rset.close();
                    rset= null;
                }catch( Exception e ){
                }
            if ( stmt != null )
                try{
                    stmt.close();
                    stmt= null;
                }catch( Exception e ){
                }
        }
    }

    /**
     * Only rows flagged both aktivan and vazeci qualify. With several matches, the first row
     * returned is loaded, and no ORDER BY fixes which one that is.
     */
    public void getOrgForSifra( String sifra ) throws Exception{//if not found id not exists
        String sqlQuery= String.format( "SELECT * FROM  %s.organizacija_firme WHERE aktivan and vazeci and sifra=?", sema );
        // sifra is bound as the single query parameter, passed in a one-element array.
        ResultSet rset= AL.executePreparedQuery( conn, sqlQuery, new Object[]{ sifra } );
        try{
            if ( rset.next() )
                rsToData( rset );
            else
                throw new java.sql.SQLException( "Nepostoji OJ '" + sifra + "'", "notfnd" );
        }finally{
            // Runs both after a load and after the not-found throw, so the result set is released
            // either way.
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
     * Fixed descriptors of the sifra format: length 4, and of the three character-class flags only
     * isAlphaNumeric returns true.
     */
    public int getSifraLength(){
        return 4;
    }

    public boolean isNumeric(){
        return false;
    }

    public boolean isAlpha(){
        return false;
    }

    public boolean isAlphaNumeric(){
        return true;
    }

}
