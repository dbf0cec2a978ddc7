/*
 * Builds, locks and parses the fixed-layout document numbers kept in brojdok and broj columns, and
 * also holds helpers for SQL fragments, warehouse transfer rules and a few server-side values.
 * Each make*Number method first resolves its table, either from a document-type registry or from a
 * fixed name. It then takes a row lock on a companion lock table, reads the next counter with a
 * getTableMax* query and pads it with zeros. Temporary numbers contain the word Zapocet and count
 * per month or per day, while final numbers drop it and keep counting across all dates for a type
 * and warehouse. The parsing helpers read the same layout back: eight date characters, a dash, a
 * three-character type, optionally a dash and a four-character warehouse, then a dash and the
 * counter.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioTaskData;

/**
 * Holds only static members and no instance state, so every method works solely from its arguments
 * and the database behind the given connection.
 */
public class CommonDocs {

   

    /**
     * Codes for movements between warehouses; each constant's stored value is identical to its own
     * name, so getValue and name() yield the same text.
     */
    public enum MedjumagacinskiPrenosi {
        MR_MR("MR_MR"),
        MR_VP("MR_VP"),
        GP_GP("GP_GP"),
        GP_MP("GP_MP"),
        GP_VP("GP_VP"),
        MP_MP("MP_MP"),
        MP_VP("MP_VP"),
        MP_GP("MP_GP"),
        MP_RB("MP_RB"),
        VP_VP("VP_VP"),
        VP_MP("VP_MP"),
        VP_GP("VP_GP"),
        VP_MR("VP_MR"),
        VP_RB("VP_RB"),
        RB_RB("RB_RB"),
        RB_MR("RB_MR"),
        RB_VP("RB_VP"),
        RB_MP("RB_MP"),
        MR_RB("MR_RB"),
        OS_RB("OS_RB"),
        SI_RB("SI_RB"),
        MR_SI("MR_SI"),
        PP_PP("PP_PP"),
        AB_GP("AB_GP"),
        povracajProizvodnja("povracajProizvodnja"),
        povracajIzProizvodnje("povracajIzProizvodnje"),
        povracajIzPakeraja("povracajIzPakeraja"),
        povracajOdlezavanje("povracajOdlezavanje"),
        slanjeNaDoradu("slanjeNaDoradu"),
        doradaSirovina("doradaSirovina"),
        prijemIzDorade("prijemIzDorade"),
        visak("visak"),
        manjak("manjak"),
        skart("skart"),
        otpis("otpis"),
        abfal("abfal"),
        prijemIzvanFirme("prijemIzvanFirme");
        
        private final String val;

        MedjumagacinskiPrenosi(String val) {
            this.val = val;
        }

        public String getValue() {
            return this.val;
        }

        /**
         * Maps a stored code back to its constant by exact, case-sensitive comparison. Unlike
         * valueOf, an unknown or null code yields null instead of throwing, so callers must check
         * the result, and a new constant needs its own branch here to be found.
         */
        public static MedjumagacinskiPrenosi getEnum(String ime) {
            if (ime == null) {
                return null;
            }

            if (ime.equals("MR_MR")) {
                return MR_MR;
            } else if (ime.equals("MR_VP")) {
                return MR_VP;
            } else if (ime.equals("GP_GP")) {
                return GP_GP;
            } else if (ime.equals("GP_MP")) {
                return GP_MP;
            } else if (ime.equals("GP_VP")) {
                return GP_VP;
            } else if (ime.equals("MP_MP")) {
                return MP_MP;
            } else if (ime.equals("MP_VP")) {
                return MP_VP;
            } else if (ime.equals("MP_GP")) {
                return MP_GP;
            } else if (ime.equals("MP_RB")) {
                return MP_RB;
            } else if (ime.equals("VP_VP")) {
                return VP_VP;
            } else if (ime.equals("VP_MP")) {
                return VP_MP;
            } else if (ime.equals("VP_GP")) {
                return VP_GP;
            } else if (ime.equals("VP_MR")) {
                return VP_MR;
            } else if (ime.equals("VP_RB")) {
                return VP_RB;
            } else if (ime.equals("RB_RB")) {
                return RB_RB;
            } else if (ime.equals("RB_MR")) {
                return RB_MR;
            } else if (ime.equals("RB_VP")) {
                return RB_VP;
            } else if (ime.equals("RB_MP")) {
                return RB_MP;
            } else if (ime.equals("MR_RB")) {
                return MR_RB;
            } else if (ime.equals("OS_RB")) {
                return OS_RB;
            } else if (ime.equals("SI_RB")) {
                return SI_RB;
            } else if (ime.equals("MR_SI")) {
                return MR_SI;
            } else if (ime.equals("PP_PP")) {
                return PP_PP;
            } else if (ime.equals("AB_GP")) {
                return AB_GP;
            } else if (ime.equals("povracajProizvodnja")) {
                return povracajProizvodnja;
            } else if (ime.equals("povracajIzProizvodnje")) {
                return povracajIzProizvodnje;
            } else if (ime.equals("povracajIzPakeraja")) {
                return povracajIzPakeraja;
            } else if (ime.equals("povracajOdlezavanje")) {
                return povracajOdlezavanje;
            } else if (ime.equals("slanjeNaDoradu")) {
                return slanjeNaDoradu;
            } else if (ime.equals("doradaSirovina")) {
                return doradaSirovina;
            } else if (ime.equals("prijemIzDorade")) {
                return prijemIzDorade;
            } else if (ime.equals("visak")) {
                return visak;
            } else if (ime.equals("manjak")) {
                return manjak;
            } else if (ime.equals("skart")) {
                return skart;
            } else if (ime.equals("otpis")) {
                return otpis;
            } else if (ime.equals("abfal")) {
                return abfal;
            } else if (ime.equals("prijemIzvanFirme")) {
                return prijemIzvanFirme;
            } else {
                return null;
            }
        }

        // Za odredjene tipove magacina definisacemo da li je prenos na druge dozvoljen
        public static boolean dozvoljenPrenos(MagacinTable.TipMagEnum iz, MagacinTable.TipMagEnum u) {
            // Works as a deny list: only the listed source/target pairs return false, and every
            // other pair returns true, including a move into the same type. For example MATERIJAL
            // to ROBA is refused, while MATERIJAL to VELEPRODAJA passes.
            if (iz==null || u==null)
                return false;            
            if (iz.equals(MagacinTable.TipMagEnum.MATERIJAL) &&
               (u.equals(MagacinTable.TipMagEnum.GOTOVI_PROIZVODI) ||
                u.equals(MagacinTable.TipMagEnum.MALOPRODAJA) ||
                u.equals(MagacinTable.TipMagEnum.ROBA)))  // Materijal ne moze u gotove proizvode, maloprodaju niti robu
                return false;
            else if (iz.equals(MagacinTable.TipMagEnum.ROBA) &&
               (u.equals(MagacinTable.TipMagEnum.GOTOVI_PROIZVODI) ||
                u.equals(MagacinTable.TipMagEnum.MATERIJAL) ))  // Roba ne moze u gotove proizvode niti materijal
                return false;
            else if (iz.equals(MagacinTable.TipMagEnum.GOTOVI_PROIZVODI) &&
               (u.equals(MagacinTable.TipMagEnum.MATERIJAL) ||            
                u.equals(MagacinTable.TipMagEnum.ROBA)))  // Gotovi proizvodi ne mogu u materijal niti robu
                return false;
            else if (iz.equals(MagacinTable.TipMagEnum.MALOPRODAJA) &&
               (u.equals(MagacinTable.TipMagEnum.MATERIJAL) ||
                u.equals(MagacinTable.TipMagEnum.VELEPRODAJA)))  // Maloprodaja ne moze u materijal niti veleprodaju
                return false;                
            else if (iz.equals(MagacinTable.TipMagEnum.VELEPRODAJA) &&
               (u.equals(MagacinTable.TipMagEnum.MATERIJAL)))  // Veleprodaja ne moze u materijal
                return false;                
            else if (iz.equals(MagacinTable.TipMagEnum.POLUPROIZVODI) &&
               (u.equals(MagacinTable.TipMagEnum.GOTOVI_PROIZVODI) ||
                u.equals(MagacinTable.TipMagEnum.MALOPRODAJA) ||
                u.equals(MagacinTable.TipMagEnum.VELEPRODAJA) ||
                u.equals(MagacinTable.TipMagEnum.ROBA)))  // Poluproizvodi ne mogu u gotove, maloprodaju, velepordaju niti robu
                return false;
           
            // trebalo bi doopisati za sve ostale mag. i sve Ugl. opcije
        
            return true;
        }

        // Prenos robe i materijala definisemo posebno
        public static boolean dozvoljenPrenosRobeIMaterijala(MagacinTable.TipMagEnum iz, MagacinTable.TipMagEnum u) {
            // An allow list for a separate case: only MATERIJAL into ROBA or VELEPRODAJA, and ROBA
            // or VELEPRODAJA into MATERIJAL, pass. MATERIJAL to ROBA is refused by dozvoljenPrenos
            // but accepted here, so the check a caller picks decides the outcome.
            if (iz==null || u==null)
                return false;
            if (iz.equals(MagacinTable.TipMagEnum.MATERIJAL) &&
               (u.equals(MagacinTable.TipMagEnum.ROBA) ||
                u.equals(MagacinTable.TipMagEnum.VELEPRODAJA)))  // Materijal moze u robu
                return true;
            else if ((iz.equals(MagacinTable.TipMagEnum.ROBA) ||
                      iz.equals(MagacinTable.TipMagEnum.VELEPRODAJA)) &&
                u.equals(MagacinTable.TipMagEnum.MATERIJAL) )  // Roba moze u materijal
                return true;
            return false;
        }
        
        // Prenos abfala i gotovih proizvoda
        public static boolean dozvoljenPrenosAbfalaIGotovihProizvoda(MagacinTable.TipMagEnum iz, MagacinTable.TipMagEnum u) {
            if (iz==null || u==null)
                return false;
            // Only the two PROIZVODNJA_ABFAL types may move, and only into GOTOVI_PROIZVODI; the
            // reverse direction and every other pair are refused.
            if (iz.equals(MagacinTable.TipMagEnum.PROIZVODNJA_ABFAL_ZA_UPOTREBU) &&
                u.equals(MagacinTable.TipMagEnum.GOTOVI_PROIZVODI))  // Abfal za upotrebu moze u gotove proizvode
                return true;
            else if (iz.equals(MagacinTable.TipMagEnum.PROIZVODNJA_ABFAL_SKART) &&
                u.equals(MagacinTable.TipMagEnum.GOTOVI_PROIZVODI)) // Abfal skart moze u gotove proizvode
                return true;
            else
                return false;
        }
        
        // Kada primamo robu i materijal izvan firme
        // moze samo iz robe u materijal
        public static boolean dozvoljenPrenosKodPrijemaIzvanFirme(MagacinTable.TipMagEnum iz, MagacinTable.TipMagEnum u) {
            if (iz==null || u==null)
                return false;
            // A single allowed pair, ROBA into MATERIJAL; the reverse and every other combination
            // return false.
            if (iz.equals(MagacinTable.TipMagEnum.ROBA) &&
               (u.equals(MagacinTable.TipMagEnum.MATERIJAL)))  // Roba moze na materijal 
                return true;
            else 
                return false;
        }
        
       
    };

    /**
     * Finds the table that stores a document type by reading the posldog_vrste_dokumenata
     * registry, matching the upper-cased type code against rows that are both vazeci and aktivan.
     * It returns an empty string both when no row matches and when the query fails, so callers
     * test for "" instead of catching. A null tipdok throws NullPointerException, which is not
     * caught here.
     */
    public static String getTableName(NorverioTaskData td, Connection conn, String tipdok) {
        String tableName="";
        PreparedStatement stmt = null;
        ResultSet rs = null;

        String sqlcmd;
        try {
            // The schema name is concatenated into the SQL text because identifiers cannot be
            // bound as parameters; only the type code is bound.
            sqlcmd = "select tabela from " + td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA) + ".posldog_vrste_dokumenata where sifra=? and vazeci and aktivan";
            stmt = conn.prepareStatement(sqlcmd);
            stmt.setString(1, tipdok.toUpperCase());
            rs = stmt.executeQuery();
            // If the registry holds several matching rows, only the first one returned is used.
            if (rs.next()) {
                tableName=rs.getString(1);
            }
            else
                return "";
        } catch (SQLException ex) {
            AL.logException(ex);
            return "";
        } finally {
            // Resources are closed quietly so that a failure on close cannot replace the returned
            // value.
            if (rs != null){
		try {
                    rs.close();
                    rs = null;
		}
		catch (Exception e) { /* intentionally ignore exception */ }
            }
            if (stmt != null){
		try {
                    stmt.close();
                    stmt = null;
		}
		catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        return tableName;
    }

    /**
     * Same lookup as getTableName, but against the dokumenta_procesa_proizvodnje registry, with
     * the same empty-string result on no match or on failure.
     */
    public static String getTableNameProcProizvodnje(NorverioTaskData td, Connection conn, String tipdok){
        String tableName="";
        PreparedStatement stmt = null;
        ResultSet rs = null;

        String sqlcmd;
        try {
            sqlcmd = "select tabela from " + td.getSchema(NorverioTabele.SCHEMA.DOKUMENTA_PROCESA_PROIZVODNJE) + ".dokumenta_procesa_proizvodnje where sifra=? and vazeci and aktivan";
            stmt = conn.prepareStatement(sqlcmd);
            stmt.setString(1, tipdok.toUpperCase());
            rs = stmt.executeQuery();
            if (rs.next()) {
                tableName=rs.getString(1);
            }
            else
                return "";
        } catch (SQLException ex) {
            AL.logException(ex);
            return "";
        } finally {
            if (rs != null){
                try {
                    rs.close();
                    rs = null;
		}
		catch (Exception e) { /* intentionally ignore exception */ }
            }
            if (stmt != null){
		try {
                    stmt.close();
                    stmt = null;
		}
		catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        return tableName;
    }

    /**
     * Serialises numbering by taking a row lock with SELECT ... FOR UPDATE on the row whose broj
     * is 0 in the given lock table. The lock lasts until the surrounding transaction ends, so
     * concurrent callers wait here until the first one commits or rolls back. Under auto-commit
     * the lock is released as soon as this statement finishes.
     */
    public static boolean lockDocTableForNumbering(Connection conn, String locktable) {

        Statement stmt = null;
        ResultSet rs = null;
        String sqlcmd;
        int count=0;
        try {
            stmt = conn.createStatement();
            sqlcmd = "select broj from " + locktable + " where broj=0 for update";
            rs = stmt.executeQuery(sqlcmd);
            // Every returned row is counted so that both a missing lock row and a duplicated one
            // are detected.
            while (rs.next()) {
                count++;
            }
            // Zero rows or several rows raise an exception that the catch below logs and turns
            // into false, so callers only ever see a boolean.
            if (count!=1)
               throw new Exception("Lok tabela \""+locktable+"\" nema samo jedan red");
        } catch (Exception ex) {
            AL.logException(ex);
            return false;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        return true;
    }

    /**
     * Computes the next counter for a temporary (Zapocet) document number. With a warehouse, the
     * counter is taken from numbers shaped date-TYPE-WHSE-Zapocet-N and is scoped to the same year
     * and month, type and warehouse. Without a warehouse, it is taken from date-TYPE-Zapocet-N,
     * scoped to the same full date and type, and counts aktivan rows only. An SQL error gives "".
     */
    public static String getTableMaxDocNumZapocet(Connection conn, NorverioGroupInfo cg, String date, String tipdok, String magacin, String table) {

        // This default survives only if the query returns no row at all. MAX over no matching rows
        // still returns one row holding NULL, which is treated as 0 below and also ends in 1.
        String docnum = "1";

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStr;
        String[] params;
        int maxval;
        try {
            // Left-pads the warehouse code to the four characters it occupies in brojdok, so 7
            // becomes 0007. Codes of four or more characters are kept as they are.
            if (magacin != null && !magacin.equals("")) {
                int lenmag = magacin.length();
                switch (lenmag) {
                    case 1:
                        magacin = "000" + magacin;
                        break;
                    case 2:
                        magacin = "00" + magacin;
                        break;
                    case 3:
                        magacin = "0" + magacin;
                        break;
                }
                // SQL substring positions are 1-based: characters 1-6 hold year and month, 10-12
                // the type, 14-17 the warehouse and 19-25 the word Zapocet, so the counter starts
                // at 27, after its dash.
                sqlStr = String.format("select max(substring(brojdok,27)) from %s where substring(brojdok,1,6)=? and substring(brojdok,10,3)=? and substring(brojdok,14,4)=? and substring(brojdok,19,7)='Zapocet' ", table);
                params = new String[] {date.substring(0, 6), tipdok.toUpperCase(), magacin};
            } else {
                // Without a warehouse the layout shifts left by five characters, putting Zapocet
                // at 14-20 and the counter at 22. The whole eight-character date is matched, so
                // these counters restart each day.
                sqlStr = String.format("select max(substring(brojdok,22)) from %s where substring(brojdok,1,8)=? and substring(brojdok,10,3)=? and substring(brojdok,14,7)='Zapocet' and aktivan", table);
                params = new String[] {date, tipdok.toUpperCase()};
            }
            // Parameters are bound in the order they were built above: three in the warehouse
            // case, two in the date-only case.
            stmt = conn.prepareStatement(sqlStr);
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
            // MAX runs over the text suffix, and because counters are zero-padded to one width,
            // text order follows numeric order, e.g. 0009 sorts below 0010. A non-numeric suffix
            // makes Integer.valueOf throw NumberFormatException, which this catch does not handle.
            if (rs.next()) {
                maxval = 0;
                String maxVal = rs.getString(1);
                if (maxVal != null) {
                    maxval = Integer.valueOf(maxVal);
                }
                // The next counter is the highest existing one plus one, so a stored maximum of
                // 0041 gives 42.
                maxval++;
                docnum = String.valueOf(maxval);
            }
        } catch (SQLException ex) {
            AL.logException(ex);
            return "";
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        // Pads to four digits, so 42 becomes 0042; a counter of five or more digits is returned
        // without padding.
        int len = docnum.length();
        switch (len) {
            case 1:
                docnum = "000" + docnum;
                break;
            case 2:
                docnum = "00" + docnum;
                break;
            case 3:
                docnum = "0" + docnum;
                break;
        }
        return docnum;
    }

    /**
     * Shortcut for the regular, non-storno numbering sequence.
     */
    public static String getTableMaxDocNum(Connection conn, String tipdok, String magacin, String table) {
        return getTableMaxDocNum(conn, tipdok, magacin, table, false);
    }

    /**
     * Computes the next counter for a final document number of one type, and of one warehouse if
     * given. There is no date filter, so final counters keep rising across dates. Rows still
     * marked Zapocet are skipped and only aktivan rows count. With stornoDIR the storno range from
     * 900001 upward is used; without it, counters starting with 9 are excluded, so the regular
     * sequence never continues from that range.
     */
    public static String getTableMaxDocNum(Connection conn, String tipdok, String magacin, String table, boolean stornoDIR) {

        String docnum = "1";

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStr;
        String[] params;
        int maxval;
        try {
            if (magacin != null && !magacin.equals("")) {
                int lenmag = magacin.length();
                switch (lenmag) {
                    case 1:
                        magacin = "000" + magacin;
                        break;
                    case 2:
                        magacin = "00" + magacin;
                        break;
                    case 3:
                        magacin = "0" + magacin;
                        break;
                }
                // The extra condition is spliced in as text. In the storno case it is empty, so
                // every counter, including the 9xxxxx range, takes part in the MAX.
                String x = stornoDIR?"":"AND substring(brojdok,19, 1) != '9'";
                // Here the counter begins at position 19, directly after the warehouse, because
                // final numbers carry no Zapocet segment.
                sqlStr = String.format("select max(substring(brojdok,19)) from %s where substring(brojdok,10,3)=? and substring(brojdok,14,4)=? and aktivan and substring(brojdok,19,7)!='Zapocet' %s", table, x);
                params = new String[] {tipdok.toUpperCase(), magacin};
            } else {
                String x = stornoDIR?"":"AND substring(brojdok,14, 1) != '9'";
                // Without a warehouse the counter begins at position 14, right after the type.
                sqlStr = String.format("select max(substring(brojdok,14)) from %s where substring(brojdok,10,3)=? and aktivan and substring(brojdok,14,7)!='Zapocet' %s", table, x);
                params = new String[] {tipdok.toUpperCase()};
            }
            stmt = conn.prepareStatement(sqlStr);
            for (int i = 0; i < params.length; i++) {
                stmt.setString(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                maxval = 0;
                String maxVal = rs.getString(1);
                if (maxVal != null) {
                    maxval = Integer.valueOf(maxVal);
                }
                // Example: with stornoDIR and a highest counter of 000123, maxval is raised to
                // 900000 and the result is 900001, while a highest counter of 900005 yields
                // 900006. Without stornoDIR, 000123 simply yields 000124.
                if(stornoDIR && maxval < 900000){
                    // stornirani dokumenti se numerisu od 900001 navise
                    maxval = 900000;
                }
                maxval++;
                docnum = String.valueOf(maxval);
            }
        } catch (SQLException ex) {
            AL.logException(ex);
            return "";
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        // Final document counters are padded to six digits. This produces the 24- or 19-character
        // layout that isNorverioBrojDokumenta checks for.
        int len = docnum.length();
        switch (len) {
            case 1:
                docnum = "00000" + docnum;
                break;
            case 2:
                docnum = "0000" + docnum;
                break;
            case 3:
                docnum = "000" + docnum;
                break;
            case 4:
                docnum = "00" + docnum;
                break;
            case 5:
                docnum = "0" + docnum;
                break;
        }
        return docnum;
    }

    /**
     * Next temporary counter for ledger orders in the broj column, laid out as
     * date-TYPE-Zapocet-N. Counting is per year and month and per type, with no aktivan or vazeci
     * filter. The result is padded to four digits, and "" signals an SQL failure.
     */
    public static String getTableMaxNalogNumZapocet(Connection conn, String date, String tipdok, String table) {

        String docnum = "1";

        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStr;
        int maxval;
        try {
            sqlStr = String.format("select max(substring(broj,22)) from %s where substring(broj,1,6)=? and substring(broj,10,3)=? and substring(broj,14,7)='Zapocet' ", table);
            stmt = conn.prepareStatement(sqlStr);
            // Only the first six characters of date are compared, so orders from any day of the
            // same month share one counter. A date shorter than six characters throws
            // StringIndexOutOfBoundsException.
            stmt.setString(1, date.substring(0, 6));
            stmt.setString(2, tipdok.toUpperCase());
            rs = stmt.executeQuery();
            if (rs.next()) {
                maxval = 0;
                String maxVal = rs.getString(1);
                if (maxVal != null) {
                    maxval = Integer.valueOf(maxVal);
                }
                maxval++;
                docnum = String.valueOf(maxval);
            }
        } catch (SQLException ex) {
            AL.logException(ex);
            return "";
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        int len = docnum.length();
        switch (len) {
            case 1:
                docnum = "000" + docnum;
                break;
            case 2:
                docnum = "00" + docnum;
                break;
            case 3:
                docnum = "0" + docnum;
                break;
        }
        return docnum;
    }

    /**
     * Next final counter for ledger orders. It takes the highest non-Zapocet suffix from position
     * 14 over rows that are both vazeci and aktivan, across all dates, adds one and pads to five
     * digits, e.g. 00107.
     */
    public static String getTableMaxNalogNum(Connection conn, String tipdok, String table) {

        String docnum = "1";

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlQuery = String.format("select max(substring(broj,14)) from %s where substring(broj,10,3)=? and vazeci and aktivan and substring(broj,14,7)!='Zapocet'", table);
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, tipdok.toUpperCase());
            rs = stmt.executeQuery();
            if (rs.next()) {
                int maxval = 0;
                String maxVal = rs.getString(1);
                if (maxVal != null) {
                    maxval = Integer.valueOf(maxVal);
                }
                maxval++;
                docnum = String.valueOf(maxval);
            }
        } catch (SQLException ex) {
            AL.logException(ex);
            return "";
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        int len = docnum.length();
        switch (len) {
            case 1:
                docnum = "0000" + docnum;
                break;
            case 2:
                docnum = "000" + docnum;
                break;
            case 3:
                docnum = "00" + docnum;
                break;
            case 4:
                docnum = "0" + docnum;
                break;
        }
        return docnum;
    }

    /**
     * Reserves a temporary ledger-order number in the gk_nalog table of the group's schema. The
     * gk_nalog_lock row is locked before the max query, so two transactions cannot read the same
     * maximum and produce the same number. A failure in either step becomes an exception carrying
     * the date and type, so an empty result is never returned.
     */
    public static String makeTempNalogNumber(NorverioTaskData td, Connection conn, String date, String tipnal) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = "gk_nalog";
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        String locktable = sema + "." + "gk_nalog_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za datum=" + date + " i tipnal=" + tipnal);
        }
        String docnum = CommonDocs.getTableMaxNalogNumZapocet(conn, date, tipnal, table);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxNalogNumZapocet za datum=" + date + " i tipnal=" + tipnal);
        }
        // The result is date-TYPE-Zapocet-NNNN, matching the positions that
        // getTableMaxNalogNumZapocet reads.
        return date + "-" + tipnal.toUpperCase() + "-" + "Zapocet" + "-" + docnum;
    }

   /**
    * Same as the overload above, but the caller supplies the schema directly instead of taking it
    * from the task's group info.
    */
   public static String makeTempNalogNumber(Connection conn, String sema, String date, String tipnal) throws Exception {

        String table = sema + "." + "gk_nalog";
        String locktable = sema + "." + "gk_nalog_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za datum=" + date + " i tipnal=" + tipnal);
        }
        String docnum = CommonDocs.getTableMaxNalogNumZapocet(conn, date, tipnal, table);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxNalogNumZapocet za datum=" + date + " i tipnal=" + tipnal);
        }
        return date + "-" + tipnal.toUpperCase() + "-" + "Zapocet" + "-" + docnum;
    }

    /**
     * Builds a final ledger-order number under the same lock as the temporary one, giving
     * date-TYPE-NNNNN. The counter ignores the date, so the date part only labels the number.
     */
    public static String makeFinalNalogNumber(NorverioTaskData td, Connection conn, String date, String tipnal) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = "gk_nalog";
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        String locktable = sema + "." + "gk_nalog_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za datum=" + date + " i tipnal=" + tipnal);
        }
        String docnum = CommonDocs.getTableMaxNalogNum(conn, tipnal, table);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxNalogNum za datum=" + date + " i tipnal=" + tipnal);
        }
        return date + "-" + tipnal.toUpperCase() + "-" + docnum;
    }

    /**
     * Reserves a temporary document number. It looks up the type's table, locks the per-type lock
     * table named after the lower-cased type code plus _lock in the same schema, then reads the
     * next Zapocet counter. These steps run in this order on one connection, so the counter is
     * read while the lock is held.
     */
    public static String makeTempDocNumber(NorverioTaskData td, Connection conn, String date, String tipdok, String magacin) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = CommonDocs.getTableName(td, conn, tipdok);
        if (table.equals("")) {
            throw new Exception("Neuspesan getTableName za datum=" + date + " i tipdok=" + tipdok);
        }
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        // For a type ABC in schema s the lock table is s.abc_lock, whereas the data table name
        // comes from the registry.
        String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za datum=" + date + " i tipdok=" + tipdok);
        }
        String docnum = CommonDocs.getTableMaxDocNumZapocet(conn, cg, date, tipdok, magacin, table);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxDocNumZapocet za datum=" + date + " i tipdok=" + tipdok);
        }
        String brojDok;
        // The warehouse is padded again here because the padded copy inside
        // getTableMaxDocNumZapocet is local to that method. This gives numbers such as
        // date-ABC-0007-Zapocet-0042, with the same width the counter query matched on.
        if (magacin != null && !magacin.equals("")) {
            int lenmag = magacin.length();
            switch (lenmag) {
	        case 1:
	            magacin = "000" + magacin;
	             break;
	        case 2:
	            magacin = "00" + magacin;
	            break;
	        case 3: magacin = "0" + magacin;
	            break;
            };
            brojDok = date + "-" + tipdok.toUpperCase() + "-" +  magacin + "-" + "Zapocet" + "-" + docnum;
        }
        else
            brojDok = date + "-" + tipdok.toUpperCase() + "-" + "Zapocet" + "-" + docnum;

        return brojDok;
    }

	/**
	 * Reserves a temporary number for one of the ND0-ND4 order types, which share one counter. It
	 * locks all five lock tables and reads the next final DOT counter for the warehouse. It also
	 * reads the highest Zapocet counter used in brojdok or veza of any ND table, then takes
	 * whichever is larger. A warehouse is required; without one an exception is thrown.
	 */
	public static String makeTempDocNumberNarudzbenice(NorverioTaskData td,
			Connection conn, String date, String tipdok, String magacin)
			throws Exception {

		// Modulus applied to a DOT counter so it fits the four-digit temporary counter, e.g. 12345
		// becomes 2345.
		final int narDec = 10000;

		NorverioGroupInfo cg = td.getNorverioGroupInfo();
		String docnum = "";
		String narudzbenica_table = CommonDocs.getTableName(td, conn, tipdok);
		String narudzbenica_sema = cg.getSchema(narudzbenica_table);
		narudzbenica_table = narudzbenica_sema + "." + narudzbenica_table;
		String narudzbenica_locktable = narudzbenica_sema + "." + tipdok.toLowerCase() + "_lock";
		// lock tabele svih narudzbenica, jer dele isti brojac
		String nd0_locktable = cg.getSchema(CommonDocs.getTableName(td, conn,
				"ND0"))
				+ "." + "nd0_lock";
		String nd1_locktable = cg.getSchema(CommonDocs.getTableName(td, conn,
				"ND1"))
				+ "." + "nd1_lock";
		String nd2_locktable = cg.getSchema(CommonDocs.getTableName(td, conn,
				"ND2"))
				+ "." + "nd2_lock";
		String nd3_locktable = cg.getSchema(CommonDocs.getTableName(td, conn,
				"ND3"))
				+ "." + "nd3_lock";
		String nd4_locktable = cg.getSchema(CommonDocs.getTableName(td, conn,
				"ND4"))
				+ "." + "nd4_lock";

		// tabela otpremnice se samo cita, ne zakljucava se
		String otpremnica_table = CommonDocs.getTableName(td, conn, "DOT");
		String otpremnica_sema = cg.getSchema(otpremnica_table);
		otpremnica_table = otpremnica_sema + "." + otpremnica_table;
		String otpremnica_locktable = otpremnica_sema + "." + "dot" + "_lock";

		// All five locks are taken in the fixed order ND0 to ND4, so callers that follow this
		// order cannot each hold part of the set. Short-circuit evaluation stops at the first
		// failure, and locks already taken stay held until the transaction ends.
		if (!CommonDocs.lockDocTableForNumbering(conn, nd0_locktable)
				|| !CommonDocs.lockDocTableForNumbering(conn, nd1_locktable)
				|| !CommonDocs.lockDocTableForNumbering(conn, nd2_locktable)
				|| !CommonDocs.lockDocTableForNumbering(conn, nd3_locktable)
				|| !CommonDocs.lockDocTableForNumbering(conn, nd4_locktable)) {
			throw new Exception(
					"Neuspesan lockDocTableForNumbering narudzbenica");
		}
		String docnumNar = "";
		// Uses the six-digit final counter of DOT for this warehouse. An empty result from an SQL
		// failure later makes parseInt fail, which ends in the exception below.
		String docnumOtp = CommonDocs.getTableMaxDocNum(conn, "DOT", magacin,
				otpremnica_table);

		Statement stmt = null;
		ResultSet rs = null;
		int maxval;
		try {
			// A missing warehouse throws a plain Exception, which the SQLException handler below
			// does not catch. It leaves the method after the finally block has run.
			if (magacin != null && !magacin.equals("")) {
				int lenmag = magacin.length();
				switch (lenmag) {
				case 1:
					magacin = "000" + magacin;
					break;
				case 2:
					magacin = "00" + magacin;
					break;
				case 3:
					magacin = "0" + magacin;

					break;
				}
			} else
				throw new Exception("Nedostaje sifra magacina");
			// dobavljanje velikog broja narudzbenice
			String sqlStr1 = String
					.format("select max(broj::integer) "
							+ "from "
							+ "(select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "
							+ "union "
							+ "select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "
							+ "union "
							+ "select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "
							+ "union "
							+ "select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "
							+ "union "
							+ "select substring(brojdok,27) as broj from %s.%s where substring(brojdok,19,7)='Zapocet' "
							+ "union "
							+ "select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "
							+ "union "
							+ "select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "
							+ "union "
							+ "select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "
							+ "union "
							+ "select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "
							+ "union "
							+ "select substring(veza,27) as broj from %s.%s where substring(veza,19,7)='Zapocet' "
							+ ") as selection ",
					td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA
							.getValue()),
					NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA.getValue(),
					td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR
							.getValue()),
							NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR.getValue(),
							td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA
									.getValue()),
									NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA
											.getValue(),
											td.getSchema(NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP
													.getValue()),
													NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP
															.getValue(),
															td.getSchema(NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF
																	.getValue()),
																	NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF
																			.getValue(),
																			td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA
																					.getValue()),
																					NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA
																							.getValue(),
																							td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR
																									.getValue()),
																									NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR
																											.getValue(),
																											td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA
																													.getValue()),
																													NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA
																															.getValue(),
																															td.getSchema(NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP
																																	.getValue()),
																																	NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP
																																			.getValue(),
																																			td.getSchema(NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF
																																					.getValue()),
																																					NorverioTabele.SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF
																																							.getValue());

			// The query unions the counters after position 27 of Zapocet numbers, taken from the
			// brojdok and veza columns of all five ND tables. It casts them to integer and takes
			// the maximum, so a number referenced through veza also counts as used. The UNION
			// drops duplicates, which does not change the MAX.
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sqlStr1);
			if (rs.next()) {
				maxval = 0;
				String maxVal = rs.getString(1);
				if (maxVal != null) {
					maxval = Integer.valueOf(maxVal);
				}
				// If the highest used counter is 41, docnum becomes 42 here and is padded to 0042
				// below.
				maxval++;
				docnum = String.valueOf(maxval);
			}
		} catch (SQLException ex) {
			// On an SQL error docnum keeps its initial empty value, so the parse below fails and
			// the method throws.
			AL.logException(ex);
			docnumNar = "";
		} finally {
			if (rs != null) {
				try {
					rs.close();
					rs = null;
				} catch (Exception e) { /* intentionally ignore exception */
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (Exception e) { /* intentionally ignore exception */
				}
			}
		}
		// Pads the order counter to four digits, the width of the temporary counter, so the
		// comparison below sees e.g. 0042.
		int len = docnum.length();
		switch (len) {
		case 1:
			docnum = "000" + docnum;
			break;
		case 2:
			docnum = "00" + docnum;
			break;
		case 3:
			docnum = "0" + docnum;
			break;
		}
		docnumNar = docnum;

		int nar_num, otp_num;
		try {
			nar_num = Integer.parseInt(docnumNar);
			otp_num = Integer.parseInt(docnumOtp);
			// The DOT counter wins when it is equal or higher. With a next order counter of 0042
			// and a next DOT counter of 000057 the result is 0057, while a DOT counter of 000030
			// keeps 0042. Only the DOT value is reduced modulo 10000.
			if (otp_num >= nar_num) {
				otp_num %= narDec;
				docnum = NorverioPrintSupport.picture(otp_num, NorverioPrintSupport.FORMATS.INTEGER, "0000");
			} else {
				docnum = docnumNar;
			}
		} catch (Exception ex) {
			docnum = "";
		}
		if (docnum.equals("")) {
			throw new Exception(
					"Neuspesan getTableMaxDocNumZapocet za datum=" + date
							+ " i tipdok=" + tipdok);
		}
		String brojDok;
		// magacin was already padded above, so this switch leaves it unchanged. A warehouse is
		// always present at this point because a missing one threw earlier.
		if (magacin != null && !magacin.equals("")) {
			int lenmag = magacin.length();
			switch (lenmag) {
			case 1:
				magacin = "000" + magacin;
				break;
			case 2:
				magacin = "00" + magacin;
				break;
			case 3:
				magacin = "0" + magacin;
				break;
			}
			brojDok = date + "-" + tipdok.toUpperCase() + "-" + magacin + "-"
					+ "Zapocet" + "-" + docnum;
		} else
			brojDok = date + "-" + tipdok.toUpperCase() + "-" + "Zapocet" + "-"
					+ docnum;

		return brojDok;
	}

    public static String makeFinalDocNumber(NorverioTaskData td, Connection conn, String date, String tipdok, String magacin) throws Exception {
        return CommonDocs.makeFinalDocNumber(td, conn, date, tipdok, magacin, false);
    }

    /**
     * Reserves a final document number under the same per-type lock used for temporary numbers, so
     * temporary and final numbering of a type are serialised together. stornoDIR selects the
     * storno range from 900001 upward. The result is date-TYPE-WHSE-NNNNNN (24 characters), or
     * date-TYPE-NNNNNN (19 characters) when no warehouse is given.
     */
    public static String makeFinalDocNumber(NorverioTaskData td, Connection conn, String date, String tipdok, String magacin, boolean stornoDIR) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = CommonDocs.getTableName(td, conn, tipdok);
        if (table.equals("")) {
            throw new Exception("Neuspesan getTableName za datum=" + date + " i tipdok=" + tipdok);
        }
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za datum=" + date + " i tipdok=" + tipdok);
        }
        // The counter is read while the lock is held. A transaction waiting on the same lock sees
        // this number only if it has been stored before the commit.
        String docnum = CommonDocs.getTableMaxDocNum(conn, tipdok, magacin, table, stornoDIR);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxDocNum za datum=" + date + " i tipdok=" + tipdok);
        }
        String brojDok;
        if (magacin != null && !magacin.equals("")) {
            int lenmag = magacin.length();
            switch (lenmag) {
	        case 1:
	            magacin = "000" + magacin;
	             break;
	        case 2:
	            magacin = "00" + magacin;
	            break;
	        case 3: magacin = "0" + magacin;
	            break;
            };
            brojDok = date + "-" + tipdok.toUpperCase() + "-" +  magacin + "-" + docnum;
        }
        else
            brojDok = date + "-" + tipdok.toUpperCase() + "-" + docnum;
        return brojDok;
    }

    /**
     * Same locking and counter steps as makeTempDocNumber, but the table comes from the
     * production-process registry and the returned number has no warehouse segment.
     */
    public static String makeTempDocNumberProcProizvodnje(NorverioTaskData td, Connection conn, String date, String tipdok, String magacin) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = CommonDocs.getTableNameProcProizvodnje(td, conn, tipdok);
        if (table.equals("")) {
            throw new Exception("Neuspesan getTableNameProcProizvodnje za datum=" + date + " i tipdok=" + tipdok);
        }
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za datum=" + date + " i tipdok=" + tipdok);
        }
        String docnum = CommonDocs.getTableMaxDocNumZapocet(conn, cg, date, tipdok, magacin, table);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxDocNumZapocet za datum=" + date + " i tipdok=" + tipdok);
        }

        return date + "-" + tipdok.toUpperCase() + "-" + "Zapocet" + "-" + docnum;

    }

    /**
     * Final counterpart for production-process documents. It always uses the regular, non-storno
     * sequence and always returns date-TYPE-NNNNNN without a warehouse segment.
     */
    public static String makeFinalDocNumberProcProizvodnje(NorverioTaskData td, Connection conn, String date, String tipdok, String magacin) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = CommonDocs.getTableNameProcProizvodnje(td, conn, tipdok);
        if (table.equals("")) {
            throw new Exception("Neuspesan getTableNameProcProizvodnje za datum=" + date + " i tipdok=" + tipdok);
        }
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        String locktable = sema + "." + tipdok.toLowerCase() + "_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za datum=" + date + " i tipdok=" + tipdok);
        }
        String docnum = CommonDocs.getTableMaxDocNum(conn, tipdok, magacin, table);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxDocNum za datum=" + date + " i tipdok=" + tipdok);
        }

        return date + "-" + tipdok.toUpperCase() + "-" + docnum;

    }

    /**
     * Next code for an asset-style table: the highest sifra among aktivan rows, and vazeci rows
     * too when requested, plus one, padded to seven digits. For example, 0000122 becomes 0000123.
     * The table name and filter are spliced into the SQL text, and "" signals an SQL failure.
     */
    public static String getTableMaxSredstvaNum(Connection conn, String table, boolean vazeci) {

        String docnum = "1";

        Statement stmt = null;
        ResultSet rs = null;
        String v="";
        try {
            if (vazeci)
                v="and vazeci";
            else
                v="";
            stmt = conn.createStatement();
            String sqlQuery = String.format("select max(sifra) from %s where aktivan %s", table,v);
            rs = stmt.executeQuery(sqlQuery);
            if (rs.next()) {
                int maxval = 0;
                String maxVal = rs.getString(1);
                if (maxVal != null) {
                    maxval = Integer.valueOf(maxVal);
                }
                maxval++;
                docnum = String.valueOf(maxval);
            }
        } catch (SQLException ex) {
            AL.logException(ex);
            return "";
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (Exception e) {/* intentionally ignore exception */ }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
        int len = docnum.length();
        switch (len) {
            case 1:
                docnum = "000000" + docnum;
                break;
            case 2:
                docnum = "00000" + docnum;
                break;
            case 3:
                docnum = "0000" + docnum;
                break;
            case 4:
                docnum = "000" + docnum;
                break;
            case 5:
                docnum = "00" + docnum;
                break;
            case 6:
                docnum = "0" + docnum;
                break;
        }
        return docnum;
    }

    /**
     * Reserves the next code in osnovna_sredstva by locking the table whose name is the data table
     * plus _lock. All aktivan rows count, whatever their vazeci value.
     */
    public static String getNewSifraOsnovnoSredstvo(NorverioTaskData td, Connection conn) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = "osnovna_sredstva";
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        String locktable = table + "_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za novo sredstvo");
        }
        String docnum = CommonDocs.getTableMaxSredstvaNum(conn, table,false);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxSredstvaNum za novo sredstvo");
        }
        return docnum;
    }
    /**
     * Same as for fixed assets but for sitan_inventar, where only rows that are both aktivan and
     * vazeci count toward the maximum.
     */
    public static String getNewSifraSitanInventar(NorverioTaskData td, Connection conn) throws Exception {

        NorverioGroupInfo cg = td.getNorverioGroupInfo();
        String table = "sitan_inventar";
        String sema = cg.getSchema(table);
        table = sema + "." + table;
        String locktable = table + "_lock";
        if (!CommonDocs.lockDocTableForNumbering(conn, locktable)) {
            throw new Exception("Neuspesan lockDocTableForNumbering za novi sitan inventar");
        }
        String docnum = CommonDocs.getTableMaxSredstvaNum(conn, table,true);
        if (docnum.equals("")) {
            throw new Exception("Neuspesan getTableMaxSredstvaNum za novi sitan inventar");
        }
        return docnum;
    }

    /**
     * SQL fragment builders insert the relation text, such as = or <>, verbatim and quote only the
     * value, with embedded single quotes doubled. For example, vn O'K with relation = gives
     * substring(broj,10,3)='O''K'.
     */
    public static String vrstaNalogaSel(String vn, String relation) {

        return String.format("substring(broj,10,3)%s'%s'", relation, escapeLiteral(vn));
    }

    /**
     * Doubles single quotes so the value stays inside one SQL string literal; a null value becomes
     * the text null.
     */
    private static String escapeLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Converts the date through NorverioDate.ansiDateDok and compares it with the first eight
     * characters of broj, the date part of a ledger-order number.
     */
    public static String datumNalogaSel(Date datnal, String relation) {

        return String.format("substring(broj,1,8)%s'%s'", relation,NorverioDate.ansiDateDok(NorverioDate.getNewGregorianCalendarUtil(datnal)));
    }

    public static String datumNalogaSel(String datnal, String relation) {

        return String.format("substring(broj,1,8)%s'%s'", relation,escapeLiteral(datnal));
    }

    /**
     * Same as datumNalogaSel, but for the brojdok column of documents.
     */
    public static String datumDocSel(Date datnal, String relation) {

        return String.format("substring(brojdok,1,8)%s'%s'", relation,NorverioDate.ansiDateDok(NorverioDate.getNewGregorianCalendarUtil(datnal)));
    }

    public static String datumDocSel(String datnal, String relation) {

        return String.format("substring(brojdok,1,8)%s'%s'", relation,escapeLiteral(datnal));
    }

    public static String vrstaDocSel(String vd, String relation) {

        return String.format("substring(brojdok,10,3)%s'%s'", relation,escapeLiteral(vd));
    }

    /**
     * Matches characters 14-17, the four-character warehouse segment, so mag must be passed
     * already padded, e.g. 0007.
     */
    public static String magacinDocSel(String mag, String relation) {

        return String.format("substring(brojdok,14,4)%s'%s'", relation,escapeLiteral(mag));
    }

    /**
     * 0-based indices 13-16 are the same characters as SQL positions 14-17. A number shorter than
     * 17 characters throws StringIndexOutOfBoundsException.
     */
    public static String getMagacinDoc(String brojdok) {
        return brojdok.substring(13, 17);
    }

    /**
     * Returns characters 9-11, the three-character type code.
     */
    public static String getVrstaDoc(String brojdok) {
        return brojdok.substring(9, 12);
    }

    /**
     * Reads the leading eight characters as year (four), month (two) and day (two). Non-digit
     * characters there throw NumberFormatException.
     */
    public static Date getCreateDateDoc(String brojdok) {
        int year=Integer.valueOf(brojdok.substring(0, 4));
        int mon=Integer.valueOf(brojdok.substring(4, 6));
        int day=Integer.valueOf(brojdok.substring(6, 8));
        return NorverioDate.getDate(day, mon, year);
    }

    /**
     * Formats that date with the 00.00.0000 picture.
     */
    public static String getCreateDotedDateDoc(String brojdok) throws Exception {
        return NorverioPrintSupport.picture(CommonDocs.getCreateDateDoc(brojdok), NorverioPrintSupport.FORMATS.DATE, "00.00.0000");
    }

    /**
     * Parses the date the same way as getCreateDateDoc and returns it as text through
     * NorverioDate.ansiDate.
     */
    public static String getCreateAnsiDateDoc(String brojdok) {
        int year=Integer.valueOf(brojdok.substring(0, 4));
        int mon=Integer.valueOf(brojdok.substring(4, 6));
        int day=Integer.valueOf(brojdok.substring(6, 8));
        return NorverioDate.ansiDate(NorverioDate.getDate(day, mon, year));
    }

    /**
     * Recognises only final numbers, by length and dash positions. It accepts 24 characters with
     * dashes at indexes 8, 12 and 17 (date-TYPE-WHSE-NNNNNN), or 19 characters with dashes at 8
     * and 12 (date-TYPE-NNNNNN). Temporary numbers are 30 or 25 characters long because of the
     * Zapocet segment, so they are rejected. The digits themselves are not checked.
     */
    public static boolean isNorverioBrojDokumenta(String brojDok) {
        if (brojDok.length()==24 && brojDok.substring(8, 9).equals("-")
                                 && brojDok.substring(12, 13).equals("-")
                                 && brojDok.substring(17, 18).equals("-"))
           return true;
        if (brojDok.length()==19 && brojDok.substring(8, 9).equals("-")
                                 && brojDok.substring(12, 13).equals("-")) {
           return true;
        }
        return false;
    }

    public static String trimWhiteCharacters(String s){
        // String.trim strips every character with a code at or below U+0020, control characters
        // included; a null argument throws NullPointerException.
        String trimmedString = s.trim();               /* remove leading and trailing whitespace                 */
        return trimmedString;
    }


    /**
     * For a recognised final number, drops the eight date characters and the dash after them,
     * leaving e.g. TYPE-WHSE-NNNNNN. Anything else is returned unchanged.
     */
    public static String getBrojDocBezDatuma(String brojDok){
        if (CommonDocs.isNorverioBrojDokumenta(brojDok))
           return brojDok.substring(9);
        return brojDok;
    }

    /**
     * For a recognised final number, keeps only the year of the date part, giving
     * yyyy-TYPE-WHSE-NNNNNN.
     */
    public static String getBrojDocSaGodinom(String brojDok){
        if (CommonDocs.isNorverioBrojDokumenta(brojDok))
           return brojDok.substring(0,4)+"-"+brojDok.substring(9);
        return brojDok;
    }

   /**
    * Strips -Zapocet and pads with spaces to 24 characters before testing the layout. A temporary
    * number with warehouse (30 characters) shrinks to 22, gets two spaces and passes, so the
    * result is TYPE-WHSE-NNNN plus two trailing spaces. A temporary number without warehouse
    * shrinks to 17, and its index 17 is a space rather than a dash. It fails the test and is
    * returned unchanged, still containing Zapocet.
    */
   public static String getBrojDocBezDatumaIzapocet(String brojDok){
      String brojDokBezZapocet = brojDok.replace("-Zapocet","");
      while (brojDokBezZapocet.length() < 24) {
         brojDokBezZapocet += " ";
      }
      if (CommonDocs.isNorverioBrojDokumenta(brojDokBezZapocet))
         return brojDokBezZapocet.substring(9);
      return brojDok;
    }

    /**
     * Builds an SQL IN list such as ('a','b') with a trailing space, doubling quotes inside each
     * element. Null or empty input gives null, so the result cannot be appended unchecked.
     * Elements are written through toString, so a null element throws NullPointerException.
     */
    public static String prepareVectorForSQL(Vector<String> group) {
        if (group == null || group.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : group) {
            if (sb.length() == 0) {
                sb.append("('");
            } else {
                sb.append("','");
            }
            sb.append(escapeLiteral(item.toString()));
        }
        sb.append("') ");
        return sb.toString();
    }

    /**
     * Same list format for an array; elements go through toString, so {1, 2} gives ('1','2').
     */
    public static String prepareArrayForSQL(Object[] array) {
        if (array == null || array.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : array) {
            if (sb.length() == 0) {
                sb.append("('");
            } else {
                sb.append("','");
            }
            sb.append(escapeLiteral(item.toString()));
        }
        sb.append("') ");
        return sb.toString();
    }

    /**
     * Same list format for an ArrayList of arbitrary objects.
     */
    public static String prepareArrayListForSQL(ArrayList<Object> array) {
        if (array == null || array.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : array) {
            if (sb.length() == 0) {
                sb.append("('");
            } else {
                sb.append("','");
            }
            sb.append(escapeLiteral(item.toString()));
        }
        sb.append("') ");
        return sb.toString();
    }

    /**
     * String variant of the list builder. A null element is written as 'null' instead of throwing,
     * because it goes straight to escapeLiteral.
     */
    public static String prepareArrayListStringForSQL(ArrayList<String> array) {
        if (array == null || array.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String item : array) {
            if (sb.length() == 0) {
                sb.append("('");
            } else {
                sb.append("','");
            }
            sb.append(escapeLiteral(item));
        }
        sb.append("') ");
        return sb.toString();
    }

    /**
     * Loads the order identified by brojDok from the ND0, ND1 or ND2 table and returns its veza
     * field. The table is chosen by which code the upper-cased number contains, with the first
     * match winning in that order. Any other number, including one containing ND3 or ND4, yields
     * null.
     */
    public static String getNaruVezaFromBrojdok(NorverioTaskData td, String brojDok) throws Exception {

        if (brojDok.toUpperCase().contains("ND0")) {
            Nd0_narudzbenice_domacih_kupacaTable nd0 = new Nd0_narudzbenice_domacih_kupacaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
            nd0.getNarudzbenicaForSifra(brojDok);
            return nd0.data.veza;
        } else if (brojDok.toUpperCase().contains("ND1")) {
            Nd1_narudzbenice_domacih_kupaca_strTable nd1 = new Nd1_narudzbenice_domacih_kupaca_strTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
            nd1.getNarudzbenicaForSifra(brojDok);
            return nd1.data.veza;
        } else if (brojDok.toUpperCase().contains("ND2")) {
            Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable nd2 = new Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
            nd2.getNarudzbenicaForSifra(brojDok);
            return nd2.data.veza;
        } else {
            return null;
        }
    }

    /**
     * Splits on newline with limit -1, so trailing empty lines are kept, and cuts each line to
     * width characters without wrapping. Example: "abcd\nx\n" with width 2 gives ab, x and an
     * empty string. With width 0 every line becomes empty, and a negative width throws on the
     * first line.
     */
    public static ArrayList<String> clippingOpis(String opis, int width) {
        String s;
        ArrayList<String> result = new ArrayList<String> () ;
        String [] lines = opis.split("\\n", -1);
        for(String line : lines) {
            if (line.length() > width) {
               s = line.substring(0,width);
            } else {
               s = line;
            }
            result.add(s);
        }
        return result;
    }


    /**
     * Asks PostgreSQL for clock_timestamp(), the actual time at execution, which unlike now()
     * keeps advancing inside one transaction. Returns null if no row comes back; errors propagate
     * after the result set is closed.
     */
    public static Timestamp getCurrentTimestamp(NorverioTaskData td) throws Exception {
        String sqlSelect = "select clock_timestamp() as ts";
        ResultSet resSet = null;
        try {
            resSet = AL.executePreparedQuery(td.getConn(), sqlSelect);
            if (!resSet.next()) {
                return null;
            }
            return resSet.getTimestamp("ts");
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(resSet);
        }

    }

    public static int getIntBrojDokumenta(String brojdok) throws Exception {
        try {
            // Parses the six-digit counter at indexes 18-23 of a 24-character final number with
            // warehouse, so ...-000124 gives 124. Shorter input throws
            // StringIndexOutOfBoundsException and non-digits throw NumberFormatException; both are
            // rethrown unchanged.
            return Integer.valueOf(brojdok.substring(18, 24));
        } catch (Exception e) {
            throw e;
        }
    }

    public static String getObracunInfoPC(Timestamp tsObracun, String brojDokPokrenuo, String korisnik, String host) {
        // Joins the timestamp text, the triggering document number, the user and the host with
        // semicolons. A null tsObracun throws, while null strings appear as the text null.
        return tsObracun.toString() + ";" + brojDokPokrenuo + ";" + korisnik + ";" + host;
    }


    /**
     * inet_client_addr() gives the client's address as the PostgreSQL server sees it, and NULL for
     * a Unix-socket connection. This method therefore returns null either for that case or when no
     * row comes back.
     */
    public static String getHostIp(NorverioTaskData td) throws Exception {
        String sqlSelect = "select inet_client_addr() as host";
        ResultSet resSet = null;
        try {
            resSet = AL.executePreparedQuery(td.getConn(), sqlSelect);
            if (!resSet.next()) {
                return null;
            }
            return resSet.getString("host");
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(resSet);
        }
    }

    /**
     * Stamps the matching active, valid document with the next value of the commit_number
     * sequence. The sequence is always taken from the schema of the DPR_DOMACI_PRIJEM table,
     * whatever table is updated, so every caller draws from one ordering. If no row matches,
     * nothing changes and no error is raised. Values drawn by a rolled-back update are not
     * returned to the sequence, so gaps can appear.
     */
    public static void setCommitNumber(Connection connection, NorverioTaskData td, String schema, String tabela, String brojdok) throws Exception {
        String updateDok = String.format("update %s.%s set commit_number = nextval('%s.%s') where aktivan and vazeci and brojdok = ? ",
                                          schema, tabela, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM), "commit_number");
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(updateDok);
            ps.setString(1, brojdok);
            ps.executeUpdate();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (Exception e) { /* intentionally ignore exception */ }
            }
        }
    }

}
