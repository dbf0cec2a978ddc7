/*
 * Holds one row of the artikli_pakovanja_kupca table in the inner Podaci object and moves it
 * between JDBC and that object. Each lookup method queries the table in the schema given at
 * construction and, when a row is found, hands it to rsToData, which fills Podaci by column label.
 * insertData sends the current Podaci values to a stored procedure and returns the new id.
 * rsToData caches the column labels it read in colName, and toString prints only those columns, so
 * toString returns an empty string until rsToData has read a result set.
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
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Artikli_pakovanja_kupcaTable implements NorverioTable {
    public Podaci data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;

    public String[] colName = null;
    public int[] colType = null;

    /**
     * Packaging type codes, each tied to a one-character string; PORODIČNO_PAKOVANJE carries "0"
     * even though it is declared last.
     */
    public enum Enum {
        POTROSACKA_JEDINICA("1"),KOMERCIJALNA_JEDINICA("2"),TRANSPORTNA_JEDINICA("3"),PALETA("4"),KONTEJNER("5"),PORODIČNO_PAKOVANJE("0");
        private final String val;
        Enum(String val)
        {
            this.val=val;
        }
        public String getValue() { return val; }
        /**
         * Reverse lookup from a stored code to its constant by exact string match. A null input,
         * or any code outside "0" to "5", gives null: getEnum("4") is PALETA and getEnum("7") is
         * null.
         */
        public static Enum getEnum(String ime)
        {
            if (ime==null)
                return null;
            if (ime.equals("1"))
                return Enum.POTROSACKA_JEDINICA;
            if (ime.equals("2"))
                return Enum.KOMERCIJALNA_JEDINICA;
            if (ime.equals("3"))
                return Enum.TRANSPORTNA_JEDINICA;
            if (ime.equals("4"))
                return Enum.PALETA;
            if (ime.equals("5"))
                return Enum.KONTEJNER;
            if (ime.equals("0"))
                return Enum.PORODIČNO_PAKOVANJE;
            return null;
        }
    }

    /**
     * Read once when the class loads, and used as the username when the group lookup in the
     * constructor fails.
     */
    public static final String USER_NAME=System.getProperty("user.name");
    Class podaciClass;
    /**
     * The field defaults keep every value non-null until rsToData copies in a row. After that, SQL
     * NULLs become null for the String, Timestamp and Date fields, and 0 or false for id and the
     * boolean fields.
     */
    public class Podaci {
        public long id=0;
        public String kupac="";
        public String sifra="";
        public String tippak="";
        public String kupsifart="";
        public boolean vazeci=true;
        public String slike="";
        public String zvuk="";
        public String video="";
        public String username=USER_NAME;
        public Timestamp ts=new Timestamp(0);
        public String host="";
        public boolean aktivan=true;
        public Date datum_kupsifart=Date.valueOf("1900-01-01");
    }


    public Artikli_pakovanja_kupcaTable(Connection conn,String sema) {
        data=new Podaci();
        this.conn=conn;this.sema=sema;
        podaciClass=Podaci.class;
        // Any failure here, including a missing or wrongly typed tekucagrupa value, is swallowed,
        // so construction does not fail on it and username keeps USER_NAME.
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
        // Column labels and types are re-read only on the first call or for a different ResultSet
        // object, so stepping through the rows of one result set reads the metadata once.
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
            // Columns are matched by label, not by position. Unknown labels are skipped, and
            // fields for absent columns keep their previous values, so a narrow SELECT updates
            // only part of data.
            for (int i=1;i<=cols;i++)
            {
                String cn=colName[i-1];
                if (cn.equals("id")) data.id=rs.getLong(i);
                else if (cn.equals("kupac")) data.kupac=rs.getString(i);
                else if (cn.equals("sifra")) data.sifra=rs.getString(i);
                else if (cn.equals("tippak")) data.tippak=rs.getString(i);
                else if (cn.equals("kupsifart")) data.kupsifart=rs.getString(i);
                else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
                else if (cn.equals("slike")) data.slike=rs.getString(i);
                else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
                else if (cn.equals("video")) data.video=rs.getString(i);
                else if (cn.equals("username")) data.username=rs.getString(i);
                else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
                else if (cn.equals("host")) data.host=rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
                else if (cn.equals("datum_kupsifart")) data.datum_kupsifart=rs.getDate(i);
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
            // The procedure is called in the norverio schema with sema as its first argument; the
            // return slot is registered as BIGINT and read back as the new id.
            insProc = conn.prepareCall("{? = call norverio.artikli_pakovanja_kupca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.kupac);
            insProc.setString(4, data.sifra);
            insProc.setString(5, data.tippak);
            insProc.setString(6, data.kupsifart);
            insProc.setBoolean(7, data.vazeci);
            insProc.setString(8, data.slike);
            insProc.setString(9, data.zvuk);
            insProc.setString(10, data.video);
            insProc.setString(11, data.username);
            // The ts position receives the literal 0, not data.ts.
            insProc.setLong(12, 0);
            insProc.setString(13, data.host);
            insProc.setBoolean(14, data.aktivan);
            insProc.setDate(15,data.datum_kupsifart);
            insProc.execute();

            // data.id is not updated here, so callers that need the id must keep the returned
            // value.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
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
        // Example: after a row read with columns id and kupac, this returns "id=7 kupac=K1 "
        // followed by a newline.
        if (colName==null)
            return "";
        StringBuilder sb=new StringBuilder();
        for (int i=0;i<colName.length;i++)
        {
            String cn=colName[i];
            String v="";
            if (cn.equals("id")) v=String.valueOf(data.id);
            else if (cn.equals("kupac")) v=data.kupac;
            else if (cn.equals("sifra")) v=data.sifra;
            else if (cn.equals("tippak")) v=data.tippak;
            else if (cn.equals("kupsifart")) v=data.kupsifart;
            else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v=data.slike;
            else if (cn.equals("zvuk")) v=data.zvuk;
            else if (cn.equals("video")) v=data.video;
            else if (cn.equals("username")) v=data.username;
            else if (cn.equals("ts")) v=data.ts.toString();
            else if (cn.equals("host")) v=data.host;
            else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
            else if (cn.equals("datum_kupsifart")) v=data.datum_kupsifart.toString();
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }//toString

    /**
     * With no matching active row, data is left unchanged. An SQLException goes to AL.logException
     * and is not rethrown, so callers cannot tell a miss from an error.
     */
    public void getPakovanjeForID(long id)
    {
        String sqlQuery=String.format("SELECT * FROM %s.artikli_pakovanja_kupca WHERE aktivan and id=%d",sema,id);
        Statement stmt=null;
        ResultSet rset=null;
        try {
            stmt=conn.createStatement();
            rset=stmt.executeQuery(sqlQuery);
            if (rset.next())
                rsToData(rset);
        }
        catch (SQLException e) {
            AL.logException(e);
        }
        finally {
            closeQuery(rset,stmt);
        }
    }
    /**
     * Same flow as getPakovanjeForID, but kupac and sifra are bound as parameters. If several
     * active rows match, only the first one returned is loaded.
     */
    public void getPakovanjeForKupacAndArtikal(String kupac,String artikal)
    {
        String sqlQuery=String.format("SELECT * FROM %s.artikli_pakovanja_kupca WHERE aktivan and kupac=? and sifra=?",sema);
        PreparedStatement stmt=null;
        ResultSet rset=null;
        try {
            stmt=conn.prepareStatement(sqlQuery);
            stmt.setString(1,kupac);
            stmt.setString(2,artikal);
            rset=stmt.executeQuery();
            if (rset.next())
                rsToData(rset);
        }
        catch (SQLException e) {
            AL.logException(e);
        }
        finally {
            closeQuery(rset,stmt);
        }
    }
    public void getSifraKupcaDatum(String sifraKupca,String sifraArtikla,java.sql.Date datumDokumenta)
    {
        // Picks the newest valid, active entry whose datum_kupsifart is not after the document
        // date. With entries dated D1 < D2 and a document dated between them, D1 is loaded; a
        // document dated before D1 loads nothing.
        String sqlQuery=String.format("SELECT * FROM %s.artikli_pakovanja_kupca WHERE aktivan and vazeci and kupac=? and sifra=? and datum_kupsifart<=?  order by datum_kupsifart desc limit 1",sema);
        PreparedStatement stmt=null;
        ResultSet rset=null;
        try {
            stmt=conn.prepareStatement(sqlQuery);
            stmt.setString(1,sifraKupca);
            stmt.setString(2,sifraArtikla);
            stmt.setDate(3,datumDokumenta);
            rset=stmt.executeQuery();
            if (rset.next())
                rsToData(rset);
        }
        catch (SQLException e) {
            AL.logException(e);
        }
        finally {
            closeQuery(rset,stmt);
        }
    }
    /**
     * Each close has its own try block, so a failure closing the result set still lets the
     * statement be closed.
     */
    private static void closeQuery(ResultSet rset,Statement stmt)
    {
        try {
            if (rset!=null) rset.close();
        } catch (SQLException e) {
            AL.logException(e);
        }
        try {
            if (stmt!=null) stmt.close();
        } catch (SQLException e) {
            AL.logException(e);
        }
    }



    @Override
    public void setUsername(String username)
    {
        data.username=username;
    }
    /**
     * Fixed format answers for this table: -1 for the sifra length, and isAlphaNumeric is the only
     * one of the three flags that is true.
     */
    @Override
    public int getSifraLength() {return -1;}
    @Override
    public boolean isNumeric() {return false;}
    @Override
    public boolean isAlpha() {return false;}
    @Override
    public boolean isAlphaNumeric() {return true;}

}
