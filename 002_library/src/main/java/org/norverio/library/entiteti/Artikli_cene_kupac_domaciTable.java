/*
 * Loads rows of a per-customer article price table into one mutable Row held in data, inserts new
 * rows through a database function, and runs lookups by id, by customer and article, and by date.
 * Every lookup goes through rsToData, which caches the result set's column labels in colName and
 * colType and copies each known column into data. Because all methods share that one Row, each
 * call overwrites what an earlier call loaded, and callers read results from data afterwards.
 * kontrolaUnosaNoveAkcijskeCene relies on getPoslednjaCenaForKupacArtikalDatum leaving the found
 * price in data.cena.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * An instance is not bound to one database row: every read replaces fields of data, so one object
 * can serve many lookups in turn.
 */
public class Artikli_cene_kupac_domaciTable implements NorverioTable {
    /**
     * Filled by rsToData and read by insertData; a field keeps its earlier value when the result
     * set has no column with that exact label.
     */
    public Row data;
    private Connection conn;
    /**
     * The last result set whose metadata is cached in colName and colType; rsToData compares
     * against it by object identity, not by content.
     */
    private ResultSet rs = null;
    /**
     * Schema name formatted into the table name of every lookup query and passed as the first
     * argument of the insert function.
     */
    private String sema;
    /**
     * Holds labels 0-based, while JDBC columns are 1-based, so column i is stored at index i-1.
     */
    public String colName[] = null;
    public int colType[] = null;
    /**
     * Read once from the JVM property; it is the default username of every new Row until the
     * constructor or setUsername replaces it.
     */
    public static final String USER_NAME = System.getProperty( "user.name" );
    Class rowClass;

    public class Row {
        public long id = 0;
        public String kupac = "";
        public String sifra = "";
        public String tippak = "";
        public NorverioDFP cena = new NorverioDFP( 0.0 );
        /**
         * Placeholder date used until a datumcenovnikado column is read.
         */
        public java.sql.Date datumcenovnikado = java.sql.Date.valueOf( "1900-01-01" );
        public String kupsifart = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Timestamp zero, the epoch, until a ts column is read.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp( 0 );
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Each constant carries a one-character code string that getValue returns.
     */
    public static enum Enum {
        POTROSACKA_JEDINICA( "1" ),
        KOMERCIJALNA_JEDINICA( "2" ),
        TRANSPORTNA_JEDINICA( "3" ),
        PALETA( "4" ),
        KONTEJNER( "5" ),
        PORODIČNO_PAKOVANJE( "0" );

        private final String val;

        Enum( final String val ) {
            this.val = val;
        }

        public String getValue() { return val; }

        /**
         * Exact, case-sensitive match on the code: null and any other string, such as "10" or "
         * 1", give null.
         */
        public static Enum getEnum( String ime ) {
            if ( ime == null ) {
                return null;
            } else {
                if ( ime.equals( "1" ) )
                    return POTROSACKA_JEDINICA;
                else if ( ime.equals( "2" ) )
                    return KOMERCIJALNA_JEDINICA;
                else if ( ime.equals( "3" ) )
                    return TRANSPORTNA_JEDINICA;
                else if ( ime.equals( "4" ) )
                    return PALETA;
                else if ( ime.equals( "5" ) )
                    return KONTEJNER;
                else if ( ime.equals( "0" ) )
                    return PORODIČNO_PAKOVANJE;
            }
            return null;
        }
    }

    /**
     * The Row is created before the try block, so data is never null even when reading the group
     * info fails.
     */
    public Artikli_cene_kupac_domaciTable( Connection conn, String sema ) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // Any Throwable is swallowed here, so when the main field is missing or not a
        // NorverioGroupInfo the username stays USER_NAME.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField( "tekucagrupa" );
            data.username = agi.getImeKorisnika();
        } catch( Throwable e ) {}
    }

    @Override
    public void rsToData( ResultSet rs ) throws SQLException {
        // Metadata is read again whenever a different ResultSet object is passed, even one with
        // the same columns; repeated calls on one result set reuse the cache.
        if ( colName==null || this.rs!=rs ) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for ( int i=1; i<=cols; i++ ) {
                    colName[i-1] = rsmd.getColumnLabel( i );
                    colType[i-1] = rsmd.getColumnType( i );
                }
                this.rs = rs;
            } catch( SQLException ex ) {
                colName = null;
                colType = null;
            }
        }
        int cols;
        try {
            cols = colName.length;
            // Columns are matched by label, case-sensitively; labels not listed are ignored, so a
            // query selecting extra columns still loads.
            for ( int i=1; i<=cols; i++ ) {
                String cn = colName[i-1];
                if ( cn.equals( "id" ) )
                    data.id = rs.getLong( i );
                else if ( cn.equals( "kupac" ) )
                    data.kupac = rs.getString( i );
                else if ( cn.equals( "sifra" ) )
                    data.sifra = rs.getString( i );
                else if ( cn.equals( "tippak" ) )
                    data.tippak = rs.getString( i );
                else if ( cn.equals( "cena" ) )
                    data.cena = new NorverioDFP( rs.getBigDecimal( i ) );
                else if ( cn.equals( "datumcenovnikado" ) )
                    data.datumcenovnikado = rs.getDate( i );
                else if ( cn.equals( "kupsifart" ) )
                    data.kupsifart = rs.getString( i );
                else if ( cn.equals( "vazeci" ) )
                    data.vazeci = rs.getBoolean( i );
                else if ( cn.equals( "slike" ) )
                    data.slike = rs.getString( i );
                else if ( cn.equals( "zvuk" ) )
                    data.zvuk = rs.getString( i );
                else if ( cn.equals( "video" ) )
                    data.video = rs.getString( i );
                else if( cn.equals( "username" ) )
                    data.username = rs.getString( i );
                else if ( cn.equals( "ts" ) )
                    data.ts = rs.getTimestamp( i );
                else if ( cn.equals( "host" ) )
                    data.host = rs.getString( i );
                else if ( cn.equals( "aktivan" ) )
                    data.aktivan = rs.getBoolean( i );
            }
        } catch( SQLException ex ) {
            // SQL errors from the getters are passed to the caller unchanged, leaving data partly
            // updated up to the failing column.
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Placeholder 1 is the function's BIGINT return value and placeholders 2 to 16 are its
            // fifteen inputs, in the order set below.
            insProc = conn.prepareCall( "{? = call norverio.artikli_cene_kupac_domaci_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
            insProc.registerOutParameter( 1, java.sql.Types.BIGINT );
            insProc.setString( 2, sema );
            insProc.setString( 3, data.kupac );
            insProc.setString( 4, data.sifra );
            insProc.setString( 5, data.tippak );
            insProc.setBigDecimal( 6, data.cena.BigDecimalValue() );
            insProc.setDate( 7, data.datumcenovnikado );
            insProc.setString( 8, data.kupsifart );
            insProc.setBoolean( 9, data.vazeci );
            insProc.setString( 10, data.slike  );
            insProc.setString( 11, data.zvuk );
            insProc.setString( 12, data.video );
            insProc.setString( 13, data.username );
            // The timestamp argument is always the constant 0 rather than data.ts.
            insProc.setLong( 14, 0L );
            insProc.setString( 15,  data.host );
            insProc.setBoolean( 16, data.aktivan );
            insProc.execute();
            // The new id is only returned; data.id is left as it was.
            id = insProc.getLong( 1 );
        } catch( SQLException ex ){
            throw ex;
        } finally {
            // The statement is closed whether execute succeeded or threw.
            if ( insProc!=null ) {
                insProc.close();
                insProc = null;
            }
        }
        return id;
    }

    @Override
    public String toString() {
        // Before any row has been read there are no labels, so nothing is printed.
        if ( colName==null )
            return "";
        StringBuilder sb = new StringBuilder();
        for ( int i=0; i<colName.length; i++ ) {
            String cn = colName[i];
            String v = "";
            if ( cn.equals( "id" ) )
                v = String.valueOf( data.id );
            else if ( cn.equals( "kupac" ) )
                v = data.kupac;
            else if ( cn.equals( "sifra" ) )
                v = data.sifra;
            else if ( cn.equals( "tippak" ) )
                v = data.tippak;
            else if ( cn.equals( "cena" ) )
                v = data.cena.toString();
            else if ( cn.equals( "datumcenovnikado" ) )
                v = String.valueOf(data.datumcenovnikado);
            else if ( cn.equals( "kupsifart" ) )
                v = data.kupsifart;
            else if ( cn.equals( "vazeci" ) )
                v = String.valueOf( data.vazeci );
            else if ( cn.equals( "slike" ) )
                v = data.slike;
            else if ( cn.equals( "zvuk" ) )
                v = data.zvuk;
            else if ( cn.equals( "video" ) )
                v = data.video;
            else if( cn.equals( "username" ) )
                v = data.username;
            else if ( cn.equals( "ts" ) )
                v = String.valueOf(data.ts);
            else if ( cn.equals( "host" ) )
                v = data.host;
            else if ( cn.equals( "aktivan" ) )
                v = String.valueOf( data.aktivan );
            // One name=value pair per column in result set order, each followed by a space; a row
            // with columns id 5 and kupac K1 prints "id=5 kupac=K1 " and then a newline.
            sb.append( cn ).append( "=" ).append( v ).append( " " );
        }
        sb.append( "\n" );
        return sb.toString();
    }

    public void getPakovanjeForID( long id ) {
        // The id is written into the SQL text with %d; only active rows match, and when none does,
        // data keeps its earlier values.
        String sqlQuery = String.format( "SELECT * FROM %s.artikli_cene_kupac_domaci WHERE aktivan and id=%d", sema, id );
        Statement stmt=null;
        ResultSet rset=null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery( sqlQuery );
            if ( rset.next() ) {
                rsToData( rset );
            }
        } catch( SQLException e ) {
            AL.logException( e );
        } finally {
            // Closing the statement also closes its result set under JDBC rules.
            if ( stmt!=null ) try { stmt.close(); } catch( SQLException e ) { AL.logException( e ); }
        }
    }
    public void getPakovanjeForKupacAndArtikal( String kupac, String artikal ) {
        // Among active rows for the customer and article, the highest id wins.
        String sqlQuery = String.format( "SELECT * FROM %s.artikli_cene_kupac_domaci WHERE aktivan and kupac=? and sifra=? order by id desc limit 1 ", sema );
        PreparedStatement stmt=null;
        ResultSet rset=null;
        try {
            stmt = conn.prepareStatement( sqlQuery );
            stmt.setString( 1, kupac );
            stmt.setString( 2, artikal );
            rset = stmt.executeQuery();
            if ( rset.next() ) {
                rsToData( rset );
            }
        } catch( SQLException e ) {
            AL.logException( e );
        } finally {
            if ( stmt!=null ) try { stmt.close(); } catch( SQLException e ) { AL.logException( e ); }
        }
    }

    public boolean postojiCenaZaPorodicnoPakovanje( String kupac, String sifra, Date datumcenovnikado ) {
        // Starts as true, so if the query throws, the method still reports that a price exists.
        boolean imajos = true;
        ResultSet rset = null;
        // The result is true when at least one active, valid row with tippak '10' has a price-list
        // date on or before the given date.
        String sqlQuery = String.format( "SELECT * FROM  %s.artikli_cene_kupac_domaci "
                                         + "WHERE aktivan and vazeci and kupac=? and sifra=? and datumcenovnikado<=? and tippak='10' "
                                         + "order by datumcenovnikado desc",
                                         sema );
        try {
            rset = AL.executePreparedQuery( conn, sqlQuery, new Object[]{kupac, sifra, datumcenovnikado} );
            if (rset.next()) {
                imajos = true;
            } else {
                imajos = false;
            }
        } catch( Exception e ) {
            AL.logException( e );
        } finally {
            // Closed through AL here because this query is run by AL.executePreparedQuery and no
            // statement is held locally.
            AL.closeResultSet( rset );
        }
        return imajos;
    }

    /**
     * Postavlja data.cena na cenu za datog kupca i artikal koja vazi na datum datum.
     *  Slogovi sortirani po datumu cenovnika opadajuce uparuju se redom u intervale
     *    (prvi slog daje datum do i cenu, drugi datum od).
     *  Uzima se cena do iz prvog intervala u koji datum upada.
     */
    public void getCenaForKupacArtikalDatum( String kupac, String sifra, Date datum ) {
        // The descending date order is what the pairing below relies on: each interval's upper end
        // comes before its lower end.
        String sqlQuery = String.format( "SELECT * FROM %s.artikli_cene_kupac_domaci WHERE aktivan and vazeci and kupac=? and sifra=? order by datumcenovnikado desc",
                                         sema );
        PreparedStatement stmt=null;
        ResultSet rset=null;
        try {
            stmt = conn.prepareStatement( sqlQuery );
            stmt.setString( 1, kupac );
            stmt.setString( 2, sifra );
            rset = stmt.executeQuery();
            boolean imajos = rset.next();
            if ( imajos ) {
                // datod and datdo bound an interval; cenado is the price looked up, cenaod is
                // stored but not read.
                class Data {
                    Date datod;
                    NorverioDFP cenaod;
                    Date datdo;
                    NorverioDFP cenado;
                };
                ArrayList<Data> arr = new ArrayList<Data>();
                // Rows are consumed two at a time: with dates D5 > D4 > D3 > D2 > D1 the intervals
                // are [D4,D5], [D2,D3] and [open,D1], each priced from its newer row.
                while ( true ) {
                    if ( imajos ) {
                        Data d = new Data();
                        // Each call overwrites all of data, so after the loop data holds the
                        // oldest row read, apart from cena, which is set below.
                        rsToData( rset );
                        d.datdo = data.datumcenovnikado;
                        d.cenado = data.cena;
                        imajos = rset.next();
                        if ( imajos ) {
                            rsToData( rset );
                            d.datod = data.datumcenovnikado;
                            d.cenaod = data.cena;
                            imajos = rset.next();
                        }
                        arr.add( d );
                    } else {
                        break;
                    }
                }
                for ( Data d : arr ) {
                    // Only the last interval of an odd row count has no lower date; EMPTY_SQL_DATE
                    // stands in for it so the comparison below works.
                    if ( d.datod==null )
                        d.datod = NorverioDate.EMPTY_SQL_DATE;
                    // Both ends are inclusive and the list runs newest first, so the first
                    // matching interval wins; a date between D3 and D4 in the example above
                    // matches none.
                    if ( datum.compareTo( d.datod )>=0 && datum.compareTo( d.datdo )<=0 ) {
                        data.cena = d.cenado;
                        return;
                    }
                }
                // ako ne nadjemo vazeci cenovnik vracamo 0
                data.cena = NorverioDFP.NULA;
            } else {
                // No active, valid rows for the customer and article: the price is zero.
                data.cena = NorverioDFP.NULA;
            }
        } catch( SQLException e ) {
            // On an error, data.cena keeps whatever the last rsToData call put there.
            AL.logException( e );
        } finally {
            if ( stmt!=null ) try { stmt.close(); } catch( SQLException e ) { AL.logException( e ); }
        }
    }

    /**
     * Ucitava poslednji vazeci slog za datog kupca i artikal do datuma datum.
     */
    public void getPoslednjaCenaForKupacArtikalDatum( String kupac, String sifra, Date datum ) {
        // Loads the newest active, valid row dated on or before datum into data; when none exists,
        // data is left untouched.
        String sqlQuery = String.format( "SELECT * FROM %s.artikli_cene_kupac_domaci WHERE aktivan and vazeci and kupac=? and sifra=? and datumcenovnikado<=?  order by datumcenovnikado desc limit 1",
                                         sema );
        PreparedStatement stmt=null;
        ResultSet rset=null;
        try {
            stmt = conn.prepareStatement( sqlQuery );
            stmt.setString( 1, kupac );
            stmt.setString( 2, sifra );
            stmt.setDate( 3, datum );
            rset = stmt.executeQuery();
            if ( rset.next() ) {
                rsToData( rset );
            }
        } catch( SQLException e ) {
            AL.logException( e );
        } finally {
            if ( stmt!=null ) try { stmt.close(); } catch( SQLException e ) { AL.logException( e ); }
        }
    }

    /**
     * Finds the latest date of an active, valid zero-price row for the customer and article, then
     * marks every such zero-price row of that date inactive instead of deleting it.
     */
    public void setNevazeciDatumZaProduzetakAkcije( String kupac, String sifra ) {
        Date datumCeneDo = null;
        String sqlQuery = String.format( "SELECT datumcenovnikado FROM %s.artikli_cene_kupac_domaci WHERE aktivan and vazeci and kupac=? and sifra=? and cena=0 order by datumcenovnikado desc limit 1 ",
                                         sema );
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement( sqlQuery );
            stmt.setString( 1, kupac );
            stmt.setString( 2, sifra );
            rset = stmt.executeQuery();
            if( rset.next() ){
                datumCeneDo = rset.getDate( "datumcenovnikado" );
                String sqlUpdate = String.format( "UPDATE %s.artikli_cene_kupac_domaci SET aktivan=false WHERE aktivan and vazeci and kupac=? and sifra=? and cena = 0  and datumcenovnikado = ? ",
                                               sema );
                PreparedStatement updStmt = null;
                // The inner try closes the update statement; its failures are logged here so the
                // outer query statement is still closed below.
                try {
                    try {
                        updStmt = conn.prepareStatement( sqlUpdate );
                        updStmt.setString( 1, kupac );
                        updStmt.setString( 2, sifra );
                        updStmt.setDate( 3, datumCeneDo );
                        updStmt.executeUpdate();
                    } finally {
                        if ( updStmt!=null )
                            updStmt.close();
                    }
                } catch( SQLException e ){
                    AL.logException( e );
                }
            }
        } catch( SQLException e ){
            AL.logException( e );
        } finally {
            if ( stmt!=null ) try { stmt.close(); } catch( SQLException e ) { AL.logException( e ); }
        }
    }

    public boolean kontrolaUnosaNoveAkcijskeCene( String kupac, String sifra, Date datum, NorverioDFP novaCena ) throws Exception {
        // data.cena is reset to zero before the lookup so that, when no earlier price exists,
        // staraCena is zero and the check is skipped.
        NorverioDFP staraCena = NorverioDFP.NULA;
        data.cena = NorverioDFP.NULA;
        // As a side effect, every field of data is replaced by the found row.
        getPoslednjaCenaForKupacArtikalDatum( kupac, sifra, datum );
        staraCena = data.cena;
        // No check is made when the old price is zero or one, or the new price is zero.
        if( !staraCena.equals(NorverioDFP.NULA) && !staraCena.equals(NorverioDFP.JEDAN) && !novaCena.equals(NorverioDFP.NULA) ){
           // The ratio new/old is compared with one limit for increases and another for decreases;
           // old 100 and new 160 give 1.6, rejected if the increase limit is at most 1.6.
           if( ( ( novaCena.greaterThan(staraCena) ) && ( novaCena.divide(staraCena).greaterThanEqual(NorverioConstants.DOZVOLJENI_ODNOS_NOVE_I_STARE_CENE_U_CENOVNIKU_POSKUPLJENJE ) ) )
               ||  ( ( staraCena.greaterThan(novaCena) ) && ( novaCena.divide(staraCena).lessThanEqual(NorverioConstants.DOZVOLJENI_ODNOS_NOVE_I_STARE_CENE_U_CENOVNIKU_POJEFTINJENJE ) ) ) ){
               // A modal warning with no parent window is shown on the calling thread before the
               // entry is refused.
               JOptionPane.showMessageDialog( null, "Nije dozvoljeno uneti datu prodajnu cenu u cenovnik \n" +
                                              "zbog toga sto je promena prodajne cene veca od 50%. \n" +
                                              "Za dalja uputstva obratiti se administratoru.",
                                              "Greška prilikom unosa cene", JOptionPane.WARNING_MESSAGE );
               return false;
           }
        }
        return true;
    }

    @Override
    public void setUsername( String username ) {
        this.data.username = username;
    }

    /**
     * Affects queries and inserts made after the call; the cached column labels are kept.
     */
    public void setSema( String sema ) {
        this.sema = sema;
    }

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
