/*
 * Maps rows of the schema-qualified sitan_inventar table to and from the inner Podaci record held
 * in data, and runs the queries built around that row. The lookup methods run a parameterized
 * SELECT through AL and hand the first row to rsToData, which copies columns into data by label
 * and caches the column list for the ResultSet; toString later prints exactly those cached
 * columns. insertData goes the other way and sends every field of data to the stored procedure
 * norverio.sitan_inventar_insert, returning the new id. The remaining methods check existence,
 * propose the next sifra, and compute quantity or value by combining data with rows of
 * sitan_inventar_promene. The instance calculations read data.sifra, data.kolicina and the
 * amounts, so a row has to be loaded (or those fields set) before they are called.
 */
package org.norverio.library.entiteti;

import java.math.MathContext;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Sitan_inventarTable implements NorverioTable {

    /**
     * The current row. rsToData fills it, and insertData, toString, getPrebacenoSa, getStanje and
     * getVrednostSiNaDan read it; every lookup overwrites it.
     */
    public Podaci data;


    private Connection conn;
    /**
     * The ResultSet whose metadata is cached in colName and colType. rsToData compares against it
     * by reference to decide whether the cache must be rebuilt.
     */
    private ResultSet rs = null;
    /**
     * Schema name. It is formatted directly into the SQL text of the instance queries and passed
     * as the first input of the insert procedure; the static methods take their schema from
     * elsewhere.
     */
    private String sema;

    /**
     * Column labels of the last ResultSet, in column order (index = JDBC column - 1). It stays
     * null until the first rsToData, and toString returns an empty string while it is null.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes, parallel to colName.
     */
    public int[] colType = null;
    /**
     * Default for Podaci.username, taken from the JVM user.name property once, when the class
     * loads.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class classA;

    /**
     * One sitan_inventar row. Defaults before any load are empty strings, zero ids and amounts,
     * 1900-01-01 dates, an epoch-zero ts, kolicina 0, and vazeci, aktivan and zapocet true. These
     * are the values insertData sends for fields that were never set.
     */
    public class Podaci {

        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public String puni_naziv = "";
        public String napomena = "";
        public String sifra1 = "";//analiticka klasifikacija podataka
        public String sifra2 = "";
        public String sifra3 = "";
        public String dobavljac = "";
        public long id_dobavljac = 0;
        public String broj_ulaznog_racuna = "";
        public long id_ulazni_racun = 0;
        /**
         * Each date field gets its own Date instance, so changing one default in place does not
         * affect the others.
         */
        public Date datum_nabavke = Date.valueOf("1900-01-01");
        public Date datum_evidencije = Date.valueOf("1900-01-01");
        public Date datum_aktiviranja = Date.valueOf("1900-01-01");
        public String oj = "";
        public long id_oj = 0;
        public String konto_sitnog_inventara = "";
        public long id_konto_sitnog_inventara = 0;
        /**
         * The two amount fields use NorverioDFP rather than double. insertData and getCenaSI pass
         * them on as BigDecimal.
         */
        public NorverioDFP nabavna_vrednost = new NorverioDFP(0.00);
        public Date datum_isknjizenja = Date.valueOf("1900-01-01");
        public String zaduzio = "";
        public boolean vazeci = true;
        public String slike = "";//ime dela slike koji se pominje u bazi
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);//audit podaci
        public String host = "";
        public boolean aktivan = true;//da li je slog aktivan(da li u njemu ima podataka
        public boolean zapocet = true;
        public short kolicina=0;
        public String sifra_u_magacinu="";//sifra artikla u magacinu
        public NorverioDFP ispravka_vrednosti = new NorverioDFP(0.00);
        public String konto_ispravke = "";
        public long id_konto_ispravke = 0;
        public String amortizaciona_grupa = "";
        public long id_amortizaciona_grupa = 0;
        public String pripadna_grupa="";//pripadna grupa predmetu sitnog inventara
        public String prebaceno="";//podaci o mestu prebacivanja sredstva na drugu kartu
        public String ogranak ="";
        public String prostorija ="";
        public long id_prostorija =0;
    }

    /**
     * Binds the connection and schema used by every instance query and creates an empty Podaci.
     * The username then defaults to the logged-in group user when that is available.
     */
    public Sitan_inventarTable(Connection conn, String sema) {

        data = new Podaci();
        this.conn = conn;
        this.sema = sema;
        classA = Podaci.class;
        //Pobrati ime korisnika koji je ulogovan
        try {
            // Any Throwable here, whether the main field is missing, has another type or its
            // getter fails, is swallowed, and data.username keeps USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable e) {
        }
    }

    /**
     * Copies the current row of rs into data. Metadata is read only on the first call or when a
     * different ResultSet is passed, so looping over rows of one cursor reuses the cached labels.
     * Columns whose label matches no field are ignored, and fields with no matching column keep
     * their earlier values. Per JDBC, SQL NULL yields null for strings, dates and timestamps, and
     * 0 or false for the numeric and boolean getters.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        //Funkcija za get metapodatke iz ResultSeta
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Remembering rs is what lets later calls with the same cursor skip the metadata
                // step.
                this.rs = rs;
            } catch (java.sql.SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // Labels are compared exactly and case-sensitively, so a column selected under an
                // alias or a different case does not reach its field.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                } else if (cn.equals("puni_naziv")) {
                    data.puni_naziv = rs.getString(i);
                } else if (cn.equals("napomena")) {
                    data.napomena = rs.getString(i);
                } else if (cn.equals("sifra1")) {
                    data.sifra1 = rs.getString(i);
                } else if (cn.equals("sifra2")) {
                    data.sifra2 = rs.getString(i);
                } else if (cn.equals("sifra3")) {
                    data.sifra3 = rs.getString(i);
                } else if (cn.equals("dobavljac")) {
                    data.dobavljac = rs.getString(i);
                } else if (cn.equals("id_dobavljac")) {
                    data.id_dobavljac = rs.getLong(i);
                } else if (cn.equals("broj_ulaznog_racuna")) {
                    data.broj_ulaznog_racuna = rs.getString(i);
                } else if (cn.equals("id_ulazni_racun")) {
                    data.id_ulazni_racun = rs.getLong(i);
                } else if (cn.equals("datum_nabavke")) {
                    data.datum_nabavke = rs.getDate(i);
                } else if (cn.equals("datum_evidencije")) {
                    data.datum_evidencije = rs.getDate(i);
                } else if (cn.equals("datum_aktiviranja")) {
                    data.datum_aktiviranja = rs.getDate(i);
                } else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                } else if (cn.equals("id_oj")) {
                    data.id_oj = rs.getLong(i);
                } else if (cn.equals("konto_sitnog_inventara")) {
                    data.konto_sitnog_inventara = rs.getString(i);
                } else if (cn.equals("id_konto_sitnog_inventara")) {
                    data.id_konto_sitnog_inventara = rs.getLong(i);
                } else if (cn.equals("nabavna_vrednost")) {
                    // getBigDecimal returns null for an SQL NULL column, and that null is passed
                    // straight to the NorverioDFP constructor.
                    data.nabavna_vrednost = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("datum_isknjizenja")) {
                    data.datum_isknjizenja = rs.getDate(i);
                } else if (cn.equals("zaduzio")) {
                    data.zaduzio = rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cn.equals("zapocet")) {
                    data.zapocet = rs.getBoolean(i);
                }else if (cn.equals("kolicina")) {
                    data.kolicina = rs.getShort(i);
                }else if (cn.equals("sifra_u_magacinu")) {
                    data.sifra_u_magacinu = rs.getString(i);
                }else if (cn.equals("ispravka_vrednosti")) {
                    data.ispravka_vrednosti = new NorverioDFP(rs.getBigDecimal(i));
                }else if (cn.equals("konto_ispravke")) {
                    data.konto_ispravke = rs.getString(i);
                }else if (cn.equals("id_konto_ispravke")) {
                    data.id_konto_ispravke = rs.getLong(i);
                }else if (cn.equals("amortizaciona_grupa")) {
                    data.amortizaciona_grupa = rs.getString(i);
                }else if (cn.equals("id_amortizaciona_grupa")) {
                    data.id_amortizaciona_grupa = rs.getLong(i);
                }else if (cn.equals("pripadna_grupa")) {
                    data.pripadna_grupa = rs.getString(i);
                }else if (cn.equals("prebaceno")) {
                    data.prebaceno = rs.getString(i);
                }else if (cn.equals("ogranak")) {
                    data.ogranak = rs.getString(i);
                }else if (cn.equals("prostorija")) {
                    data.prostorija = rs.getString(i);
                }else if (cn.equals("id_prostorija")) {
                    data.id_prostorija = rs.getLong(i);
                }
            }
        } catch (java.sql.SQLException ex) {
            throw ex;
        }
    }

    /**
     * Inserts data as a new row through the stored procedure and returns the id the procedure
     * reports in its out parameter. data.id is not sent, and this method does not write the
     * returned id back into data. The statement is closed in finally whether the call succeeds or
     * throws.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The number of placeholders must match the parameters set below: one BIGINT out
            // parameter (the new id) and 43 inputs, indices 2 to 44. The procedure is called in
            // the norverio schema, while sema is passed to it as the first input.
            insProc = conn.prepareCall("{? = call norverio.sitan_inventar_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setString(5, data.puni_naziv);
            insProc.setString(6, data.napomena);
            insProc.setString(7, data.sifra1);
            insProc.setString(8, data.sifra2);
            insProc.setString(9, data.sifra3);
            insProc.setString(10, data.dobavljac);
            insProc.setLong(11, data.id_dobavljac);
            insProc.setString(12, data.broj_ulaznog_racuna);
            insProc.setLong(13, data.id_ulazni_racun);
            insProc.setDate(14, data.datum_nabavke);
            insProc.setDate(15, data.datum_evidencije);
            insProc.setDate(16, data.datum_aktiviranja);
            insProc.setString(17, data.oj);
            insProc.setLong(18, data.id_oj);
            insProc.setString(19, data.konto_sitnog_inventara);
            insProc.setLong(20, data.id_konto_sitnog_inventara);
            // BigDecimalValue converts the NorverioDFP amount for JDBC. The same happens for
            // ispravka_vrednosti at parameter 35.
            insProc.setBigDecimal(21, data.nabavna_vrednost.BigDecimalValue());
            insProc.setDate(22, data.datum_isknjizenja);
            insProc.setString(23, data.zaduzio);
            insProc.setBoolean(24, data.vazeci);
            insProc.setString(25, data.slike);
            insProc.setString(26, data.zvuk);
            insProc.setString(27, data.video);
            insProc.setString(28, data.username);
            // The ts slot receives the constant 0, not data.ts.
            insProc.setLong(29, 0);
            insProc.setString(30, data.host);
            insProc.setBoolean(31, data.aktivan);
            insProc.setBoolean(32, data.zapocet);
            insProc.setShort(33, data.kolicina);
            insProc.setString(34, data.sifra_u_magacinu);
            insProc.setBigDecimal(35, data.ispravka_vrednosti.BigDecimalValue());
            insProc.setString(36, data.konto_ispravke);
            insProc.setLong(37, data.id_konto_ispravke);
            insProc.setString(38, data.amortizaciona_grupa);
            insProc.setLong(39, data.id_amortizaciona_grupa);
            insProc.setString(40, data.pripadna_grupa);
            insProc.setString(41, data.prebaceno);
            insProc.setString(42, data.ogranak);
            insProc.setString(43, data.prostorija);
            insProc.setLong(44, data.id_prostorija);

            insProc.execute();
            // The out parameter can only be read after execute. The value is returned as the new
            // row's id.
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
    }

    /**
     * Builds "label=value " pairs in the column order of the last ResultSet, followed by a
     * newline. For example, columns id and sifra with values 5 and A1 give "id=5 sifra=A1 \n". A
     * field holding null is appended as the text null by StringBuilder, and labels with no
     * matching field print an empty value.
     */
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("puni_naziv")) {
                v = data.puni_naziv;
            } else if (cn.equals("napomena")) {
                v = data.napomena;
            } else if (cn.equals("sifra1")) {
                v = data.sifra1;
            } else if (cn.equals("sifra2")) {
                v = data.sifra2;
            } else if (cn.equals("sifra3")) {
                v = data.sifra3;
            } else if (cn.equals("dobavljac")) {
                v = data.dobavljac;
            } else if (cn.equals("id_dobavljac")) {
                v = String.valueOf(data.id_dobavljac);
            } else if (cn.equals("broj_ulaznog_racuna")) {
                v = data.broj_ulaznog_racuna;
            } else if (cn.equals("id_ulazni_racun")) {
                v = String.valueOf(data.id_ulazni_racun);
            } else if (cn.equals("datum_nabavke")) {
                v = data.datum_nabavke.toString();
            } else if (cn.equals("datum_evidencije")) {
                v = data.datum_evidencije.toString();
            } else if (cn.equals("datum_aktiviranja")) {
                v = data.datum_aktiviranja.toString();
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("id_oj")) {
                v = String.valueOf(data.id_oj);
            } else if (cn.equals("konto_sitnog_inventara")) {
                v = data.konto_sitnog_inventara;
            } else if (cn.equals("id_konto_sitnog_inventara")) {
                v = String.valueOf(data.id_konto_sitnog_inventara);
            } else if (cn.equals("nabavna_vrednost")) {
                v = data.nabavna_vrednost.toString();
            } else if (cn.equals("datum_isknjizenja")) {
                v = data.datum_isknjizenja.toString();
            } else if (cn.equals("zaduzio")) {
                v = data.zaduzio;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
                v = data.slike;
            } else if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else if (cn.equals("video")) {
                v = data.video;
            } else if (cn.equals("username")) {
                v = data.username;
            } else if (cn.equals("ts")) {
                v = data.ts.toString();
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("zapocet")) {
                v = String.valueOf(data.zapocet);
            }else if (cn.equals("kolicina")) {
                v = String.valueOf(data.kolicina);
            }else if (cn.equals("sifra_u_magacinu")) {
                v = data.sifra_u_magacinu;
            }else if (cn.equals("ispravka_vrednosti")) {
                v = data.ispravka_vrednosti.toString();
            }else if (cn.equals("konto_ispravke")) {
                v = data.konto_ispravke;
            }else if (cn.equals("id_konto_ispravke")) {
                v = String.valueOf(data.id_konto_ispravke);
            }else if (cn.equals("amortizaciona_grupa")) {
                v = data.amortizaciona_grupa;
            }else if (cn.equals("id_amortizaciona_grupa")) {
                v = String.valueOf(data.id_amortizaciona_grupa);
            }else if (cn.equals("pripadna_grupa")) {
                v = data.pripadna_grupa;
            }else if (cn.equals("prebaceno")) {
                v = data.prebaceno;
            }else if (cn.equals("ogranak")) {
                v = data.ogranak;
            }else if (cn.equals("prostorija")) {
                v = data.prostorija;
            }else if (cn.equals("id_prostorija")) {
                v = String.valueOf(data.id_prostorija);
            }
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Loads the first active, valid row matching oj, konto_sitnog_inventara and sifra into data.
     * If there is none, it throws SQLException with SQLState "notfnd". The schema is pasted into
     * the SQL text while the three values are bound, and the result set is closed in finally on
     * both paths.
     */
    public void getInventarForSifra(String oj,String konto, String sifra) throws Exception{
        String sqlQuery = String.format("SELECT * FROM  %s.sitan_inventar WHERE aktivan and vazeci and oj=? and konto_sitnog_inventara=? and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,new Object[]{oj, konto,sifra});
        try {
            if (rset.next()) {
                rsToData(rset);
            }else{
               throw new SQLException("Nepostoji sitan inventar '"+sifra+"'","notfnd"); 
            }
        } finally {
            AL.closeResultSet(rset);            
        }
    }
    /**
     * Same as the three-key lookup but filters on sifra alone. If several active, valid rows share
     * the sifra, only the first one the database returns is loaded; with no ORDER BY, which row
     * that is depends on the database.
     */
    public void getInventarForSifra(String sifra) throws Exception{
        String sqlQuery = String.format("SELECT * FROM  %s.sitan_inventar WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,new Object[]{sifra});
        try {
            if (rset.next()) {
                rsToData(rset);
            }else{
               throw new SQLException("Nepostoji sitan inventar '"+sifra+"'","notfnd"); 
            }
        } finally {
            AL.closeResultSet(rset);            
        }
    }

    /**
     * Accepts either an active, valid row whose prebaceno is empty, or an active row that is no
     * longer valid and has a non-empty prebaceno. The second kind is a row carrying transfer data
     * per the prebaceno field. As in the other lookups, the first matching row is loaded and
     * "notfnd" is thrown when there is none.
     */
    public void getInventarIliPrebaceniIventarForSifra(String sifra) throws Exception{
        String sqlQuery = String.format("SELECT * FROM  %s.sitan_inventar WHERE ((aktivan AND vazeci AND prebaceno='') OR (aktivan AND NOT vazeci AND prebaceno!='')) and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,new Object[]{sifra});
        try {
            if (rset.next()) {
                rsToData(rset);
            }else{
               throw new SQLException("Nepostoji sitan inventar '"+sifra+"'","notfnd"); 
            }
        } finally {
            AL.closeResultSet(rset);            
        }
    }

    /**
     * Lists the sifra of every active, non-valid row whose prebaceno equals the loaded data.sifra,
     * sorted and joined with ", ". Rows A and B build "A, B, ", and the last two characters are
     * cut to give "A, B". With no rows the result is the empty string.
     */
    public String getPrebacenoSa() throws Exception {
       String sqlQuery = String.format("SELECT sifra FROM  %s.sitan_inventar WHERE aktivan AND NOT vazeci AND prebaceno=? ORDER BY sifra", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,new Object[]{data.sifra});
        String lista = "";
        try {
            while (rset.next()) {
                lista += rset.getString("sifra")+ ", ";
            }
            if (lista.length() > 0) {
                lista = lista.substring(0, lista.length() - 2);
            }
        } finally {
            AL.closeResultSet(rset);            
        }        
        return lista;       
    }
    /**
     * Returns whether an active, valid row with this sifra exists. postoji starts as true and only
     * the query result can clear it, so when the query throws, the exception is logged and the
     * method returns true.
     */
    public boolean postojiSI(String sifra) {
        String sqlQuery =
            String.format("SELECT sifra FROM  %s.sitan_inventar WHERE aktivan and vazeci and sifra=? ", sema);
        boolean postoji = true;

        try {
            ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

            if (rset.next()) {

                postoji = true;
            } else {
                postoji = false;
            }
        } catch (Exception ex) {
            AL.logException(ex, "Sitan_inventarTable.getOrgForSifra", 0);
        }

        if (postoji) {

            return true;
        }

        return false;

    }
    /**
     * Three-key version of postojiSI with the same filter as the matching getInventarForSifra.
     * Here too a thrown exception is logged and leaves the result true.
     */
    public boolean postojiForSifra(String oj,String konto, String sifra) {
        String sqlQuery =
            String.format("SELECT * FROM  %s.sitan_inventar WHERE aktivan and vazeci and oj=? and konto_sitnog_inventara=? and sifra=?", sema);
        boolean postoji = true;

        try {
            ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{oj, konto,sifra});

            if (rset.next()) {

                postoji = true;
            } else {
                postoji = false;
            }
        } catch (Exception ex) {
            AL.logException(ex, "Sitan_inventarTable.getOrgForSifra", 0);
        }

        if (postoji) {

            return true;
        }

        return false;

    }

    /**
     * Proposes the next code as the column maximum read as an int plus one. For example, a maximum
     * of 41 gives 42. On an empty table, MAX yields NULL, getInt reads it as 0, and the result is
     * 1. On any exception the failure is logged and 1 is returned as well.
     */
    public static int getNextSifra(Connection conn, String sema) {
        String sqlQuery = String.format("SELECT MAX(sifra) as max FROM  %s.sitan_inventar", sema);
        int max = 0;
        try {
            ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
            if (rset.next()) {
                max = rset.getInt("max");
            }
        } catch (Exception ex) {
            AL.logException(ex, "Sitan_inventarTable.getNextSifra", 0);
        }
        return max + 1;
    }

    /**
     * Static, so it reads from the schema that td reports for SITAN_INVENTAR rather than from
     * sema, and it does not touch any loaded data.
     */
    public static NorverioDFP getCenaSI(NorverioTaskData td, Connection connection, 
                                            String sifra) {
        NorverioDFP cenaSadasnja=NorverioDFP.NULA;
        String sql = String.format("SELECT nabavna_vrednost, ispravka_vrednosti, kolicina FROM %s.sitan_inventar WHERE sifra=? AND vazeci AND aktivan",
                                   td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
        try{  
            ResultSet SI = AL.executePreparedQuery(connection,sql, new Object[]{sifra});                                                                                                                                       
            // With no matching row the loop body is skipped and NULA is returned unchanged.
            if(SI.next()){
                // Current value per unit is (nabavna_vrednost - ispravka_vrednosti) / kolicina,
                // e.g. (1200.00 - 200.00) / 4 = 250.00. The quotient is kept to 34 digits
                // (DECIMAL128), e.g. 1000.00 / 3 = 333.33...3. Division throws on kolicina 0;
                // the exception is logged and NULA is returned.
                cenaSadasnja = new NorverioDFP(
                    SI.getBigDecimal("nabavna_vrednost").subtract(
                     SI.getBigDecimal("ispravka_vrednosti")).divide(SI.getBigDecimal("kolicina"), MathContext.DECIMAL128));
            }
         
        }catch(Exception ex)
            {
               AL.logException(ex,"Sitan_inventarTable.getCenaSI",0); 
            }  
        return cenaSadasnja;    
    }
    /**
     * Remaining quantity is the loaded data.kolicina minus the sum of kolicina over active, valid
     * change rows for data.sifra. For example, 10 - 3 = 7. With no change rows, SUM is NULL,
     * getShort reads 0, and the full data.kolicina is returned. If the query throws, the exception
     * is logged and the subtraction still runs with 0.
     */
    public int getStanje(NorverioTaskData td,Connection connection) throws Exception{
        int kolicina =0;
        String sql = String.format("SELECT SUM(kolicina) as kol FROM %s.sitan_inventar_promene WHERE sifra=? AND vazeci AND aktivan",
                                   td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
        try{  
            ResultSet siPromene = AL.executePreparedQuery(connection,sql, new Object[]{data.sifra});                                                                                                                                       
            if(siPromene.next()){
                // The sum is read as a short, then widened to int for the subtraction.
                kolicina = siPromene.getShort("kol");
            }
            
        }catch(Exception ex)
            {
               AL.logException(ex,"Sitan_inventarTable.getCenaSI",0); 
            } 
        return data.kolicina - kolicina;
    }
    
    /**
     * Uses the amounts and sifra already loaded into data, combined with the summed vrednost of
     * all active, valid change rows for that sifra.
     */
    public NorverioDFP getVrednostSiNaDan(NorverioTaskData td,Connection connection) throws Exception{
        NorverioDFP vrednost = new NorverioDFP();
        NorverioDFP vrednostPromene = new NorverioDFP();
        String sql = String.format("SELECT SUM(vrednost) AS vrednost \n "+ 
                                   " FROM %s.sitan_inventar_promene \n"+ 
                                   " WHERE sifra=? AND aktivan AND vazeci \n",
                                   td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
        try{  
            ResultSet siPromene = AL.executePreparedQuery(connection,sql, new Object[]{data.sifra});                                                                                                                                       
            if(siPromene.next()){
                vrednostPromene = new NorverioDFP(siPromene.getBigDecimal("vrednost"));
            }
            // Remaining value is nabavna_vrednost - ispravka_vrednosti - the sum of change values,
            // e.g. 1200.00 - 200.00 - 300.00 = 700.00. When the query fails, the exception is
            // logged and the empty NorverioDFP from the start of the method is returned instead.
            vrednost = data.nabavna_vrednost.subtract(data.ispravka_vrednosti).subtract(vrednostPromene);
        }catch(Exception ex)
            {
               AL.logException(ex,"Sitan_inventarTable.getCenaSI",0); 
            } 
        return vrednost;
    }

    /**
     * These four NorverioTable answers describe the code format for this table: sifra is seven
     * characters long and alphanumeric, so isNumeric and isAlpha both report false.
     */
    @Override
    public int getSifraLength() {
        return 7;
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
