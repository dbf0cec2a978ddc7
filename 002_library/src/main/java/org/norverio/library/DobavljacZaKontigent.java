/*
 * Resolves a dobavljac for a kontigent and artikal by reading dpr_domaci_prijem headers and
 * dpr_domaci_prijem_stavka items across the years configured for the group. It writes year,
 * brojdok, artikal and dobavljac into one four-slot result array that every lookup on the instance
 * shares. The constructor maps each year to its table set. The public entry points clear the
 * dobavljac slot and call a year-specific lookup, which reads the header and, when its
 * pocetno_stanje is true, a matching item whose 15-character opis sends processKontigentVK one
 * year back. The five-argument method falls back to linked MMP and PRN documents, and listed
 * combinations get fixed or question-mark placeholder results.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Dpr_domaci_prijem_stavkaTable;
import org.norverio.library.entiteti.Mmp_medjumagacinski_prijem_stavkaTable;
import org.norverio.library.entiteti.Prn_prenos_stavkaTable;

public class DobavljacZaKontigent {
    
    private final NorverioTaskData td;
    /**
     * Year used by every entry point that takes no godina argument. The year-specific lookups step
     * back from it one year for each 15-character kontigent they meet.
     */
    private final int poslovna_godina;
    /**
     * One connection shared by every query and every table object created here.
     */
    private final Connection conn;
    /**
     * Names the four slots of result. ordinal() gives the index, so reordering the constants
     * changes where each value is stored and read.
     */
    public static enum RESULT_INDEX {
        GODINA,
        BROJDOK,
        ARTIKAL,
        DOBAVLJAC
    };
    /**
     * Written in place by every lookup and never reset as a whole. Only the dobavljac slot is
     * cleared at entry, so after a lookup that finds no table set for its year, the other three
     * slots still hold the previous lookup's values.
     */
    private final String[] result = new String[4];
    /* key=godina, value=tabele za tu godinu */
    private final Map<Integer,NorverioTabele> godinagrupa = new TreeMap<>();

    
    /**
     * Returns the array itself rather than a copy. The caller therefore sees the values of later
     * lookups, and any change the caller makes reaches this instance.
     */
    public String[] getResult() {
        return result;
    }

    /**
     * Null after an entry point when no table set was found or nothing was written. Otherwise it
     * holds a code, eight spaces when the header's dobavljac was empty, or the eight question
     * marks of a placeholder.
     */
    public String getDobavljacFromResult() {
        return result[RESULT_INDEX.DOBAVLJAC.ordinal()];
        
    }

    /**
     * Formira mapu za godine i tabele posebno za svaku godinu
     * @param td Globalne informacije
     * @throws java.lang.Exception
     */
    public DobavljacZaKontigent(NorverioTaskData td) throws Exception {
        this.td = td;
        this.conn = td.getConn();
        ArrayList<String> godinegrupe = td.getNorverioGroupInfo().getPoslovneGodine();
        poslovna_godina = td.getNorverioGroupInfo().getPoslovnaGodinaGrupe();
        for (String s:godinegrupe) {
            // Each entry holds a year and a second part separated by the character U+1B00. The
            // second part is handed to NorverioTabele together with the connection.
            String[] res = s.split("\u1b00");
            // The first part must parse as an int, or Integer.valueOf throws NumberFormatException
            // and construction fails. An entry without the separator fails at res[1] with
            // ArrayIndexOutOfBoundsException.
            int god = Integer.valueOf(res[0]);
            NorverioTabele norverioTabele = new NorverioTabele(conn, res[1], null);
            // A repeated year replaces the earlier table set, since TreeMap.put keeps one value
            // per key.
            godinagrupa.put(god, norverioTabele);
        }
    }

    /**
     * Looks up the dobavljac for kontigent in the current business year and, when that gives no
     * usable code, follows a linked document to another kontigent. brojdok is checked for MMP
     * before PRN, so one containing both takes the MMP path. A blank or placeholder result with no
     * exception leaves nemaga false, so a branch that finds no link returns with that placeholder.
     * When brojdok names neither and the direct search threw, an item whose izbornasifra differs
     * from artikal ends the method without rethrowing the kept exception.
     */
    public final void getDobavljacZaKontigent(String brojdok, int redniBrojStavke, String kontigent, Date datvazido, String artikal) throws Exception {
        boolean nemaga = false;// true ako pretraga po kontigentu nije uspela
        Exception greska = null;
        // A failure of the direct search is kept here; it sets nemaga, the MMP and PRN branches
        // below run whether or not it failed, and it is thrown when no linked document is followed.
        try {
            // Cleared first because the four-argument overload can return without writing this
            // slot, and the check below must not see a value left by an earlier lookup.
            result[RESULT_INDEX.DOBAVLJAC.ordinal()] = null;
            this.getDobavljacZaKontigent(kontigent, datvazido, artikal, poslovna_godina);
            String dobavljac = result[RESULT_INDEX.DOBAVLJAC.ordinal()];
            // Null, whitespace-only text (such as eight spaces) and the eight-question-mark
            // placeholder all count as not found. Any other code ends the search here.
            if(!(dobavljac == null || dobavljac.trim().isEmpty() || dobavljac.equals("????????")))return;
        } catch (Exception e) {
            nemaga = true;
            greska = e;
        }
        if (brojdok.contains("MMP")) {
            // The MMP item is read by brojdok and item number. Its veza_izdatnica and rb are then
            // used to find the PRN item.
            Mmp_medjumagacinski_prijem_stavkaTable mmpsTable = new Mmp_medjumagacinski_prijem_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
            mmpsTable.getMMPSForSifra(brojdok, redniBrojStavke);
            // Only an inter-warehouse receipt whose issue came through a PRN transfer can be
            // traced further; otherwise result keeps what the direct search left, or its failure
            // is thrown.
            if(mmpsTable.data.veza_izdatnica.contains("PRN")) {
                Prn_prenos_stavkaTable prnsTable = new Prn_prenos_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
                prnsTable.getMmiStavkaForBrojdokRb(mmpsTable.data.veza_izdatnica, mmpsTable.data.rb);
                // The kontigent comes from the MMP item, while datvazido and sifra come from the
                // PRN item. The three-argument overload clears the dobavljac slot again,
                // discarding any placeholder left by the direct search.
                this.getDobavljacZaKontigent(mmpsTable.data.kontigent, prnsTable.data.datvazido, prnsTable.data.sifra);
            } else if (nemaga) throw greska;
        } else if (brojdok.contains("PRN")) {
            // For a PRN document the link runs the other way. Only when the item's veza_prijem
            // names an MMP document is the PRN item's own kontigent, datvazido and izbornasifra
            // searched.
            Prn_prenos_stavkaTable prnsTable = new Prn_prenos_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
            prnsTable.getMmiStavkaForBrojdokRb(brojdok, redniBrojStavke);
            if(prnsTable.data.veza_prijem.contains("MMP")) {
                this.getDobavljacZaKontigent(prnsTable.data.kontigent, prnsTable.data.datvazido, prnsTable.data.izbornasifra);
            } else if (nemaga) throw greska;
        } else if (nemaga) {
            // Reached only when the direct search threw and brojdok names neither MMP nor PRN. PRN
            // items are searched by the requested kontigent and artikal.
            Prn_prenos_stavkaTable prnsTable = new Prn_prenos_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
            prnsTable.getStavkaForKontigentIzbornaSifra(kontigent, artikal);
            // The found item is followed only when its izbornasifra equals artikal, and the search
            // then uses its sifra as the artikal.
            if(prnsTable.data.izbornasifra.equals(artikal)) {
                this.getDobavljacZaKontigent(prnsTable.data.kontigent, prnsTable.data.datvazido, prnsTable.data.sifra);
            }
        }
    }
    
    /**
     * Trazi dobavljaca za kontigent u tekucoj poslovnoj godini
     * @param kontigent Broj dokumenta u dpr_domaci_prijem_stavka
     * @param datvazido datum vazenja kontigenta
     * @param artikal Artikal sa tim kontigentom
     * @throws java.lang.Exception
     */
    public final void getDobavljacZaKontigent(String kontigent, Date datvazido, String artikal) throws Exception {
        // Only the dobavljac slot is cleared, so afterwards it shows whether the year-specific
        // lookup wrote anything.
        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = null;
        getDobavljacZaKontigent(kontigent, datvazido, artikal, poslovna_godina);
    }
    
    /**
     * Trazi dobavljaca za kontigent i redni broj stavke u tekucoj poslovnoj godini
     * @param kontigent Broj dokumenta u dpr_domaci_prijem_stavka
     * @param smena redni broj stavke kontigenta
     * @param artikal Artikal sa tim kontigentom
     * @throws java.lang.Exception
     */
    public final void getDobavljacZaKontigent(String kontigent, String smena, String artikal) throws Exception {
        // Same clearing as the dated overload, then the item-number lookup in the current business
        // year.
        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = null;
        getDobavljacZaKontigent(kontigent, smena, artikal, poslovna_godina);
    }

    /**
     * Trazi dobavljaca za kontigent i redni broj stavke u datoj godini
     * @param kontigent Broj dokumenta u dpr_domaci_prijem_stavka
     * @param smena redni broj stavke kontigenta
     * @param artikal Artikal sa tim kontigentom
     * @param godina poslovna godina
     * @throws java.lang.Exception
     */
    public final void getDobavljacZaKontigent(String kontigent, String smena, String artikal, int godina) throws Exception {
        // A year with no table set returns without writing result, leaving the dobavljac slot as
        // the caller left it.
        NorverioTabele norverioTabele = godinagrupa.get(godina);
        if (norverioTabele==null) return; // nema tabela za tu godinu
        String kontigent1="";
        String ROBNOMATERIJALNO_SCHEMA = norverioTabele.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
        try {
            // Only the first 24 characters are used as brojdok, so text appended after a document
            // number is ignored in the queries. The dummy check below still compares the
            // untruncated value.
            if (kontigent.length()>24)kontigent1 = kontigent.substring(0,24);
            else kontigent1 = kontigent;
            if (kontigent.equals("00000000-000-0000-000000")) {// dummy kontigent
                result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("DUMMY_KONTIGENT 1 smena="+smena+" artikal="+artikal+" godina="+godina);
                return;
            }
            // A 15-character value is not used as a brojdok here. processKontigentVK resolves it
            // in the previous year.
            if (kontigent1.length()==15) {
                processKontigentVK(godina-1, kontigent1, artikal);//dpr_domaci_prijem_stavka.brojdok i artikal
            } else {
                // bd is brojdok, then eight characters of dobavljac, then pocetno_stanje as text.
                // For a 24-character brojdok followed by 12345678 and false, dob is 12345678 and
                // ps is false. The fixed offsets presume a 24-character brojdok.
                String bd = getDPRBrojdokPartnerDOC(ROBNOMATERIJALNO_SCHEMA, kontigent1);
                String dob = bd.substring(24, 32);
                String ps = bd.substring(32);
                // When pocetno_stanje is true the header's dobavljac is not used; the item
                // selected by smena decides where the search goes.
                if(ps.equals("true")) {
                    // When the helper returns null for smena, a placeholder result is written
                    // instead of querying items.
                    String x = AL.getLeadingNumber(smena);
                    if (x == null) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 1 smena="+smena+" artikal="+artikal+" godina="+godina);
                        return;
                    }
                    Dpr_domaci_prijem_stavkaTable dprs = new Dpr_domaci_prijem_stavkaTable(conn, ROBNOMATERIJALNO_SCHEMA);
                    // id is preset to -1, so a -1 after the query means no item was loaded.
                    dprs.data.id = -1;
                    try {
                        // The whole smena is parsed here, not x. A NumberFormatException is
                        // rewrapped with smena, kontigent and artikal in the message.
                        dprs.getStavkaForBrojDokArtikalRb(kontigent1, artikal, Integer.valueOf(smena));//rb je int
                    } catch(NumberFormatException ex) {
                        throw new  Exception("Neispravan rb rb="+smena+" za kontigent="+kontigent+" za artikal="+artikal);
                    }
                    /* Tražimo stavku */
                    if (dprs.data.id != -1) {
                        // The item's opis must be a 15-character value that continues in the
                        // previous year. Any other length is reported as an invalid kontigent
                        // item.
                        String kont = dprs.data.opis;
                        if (kont.length()==15) {
                            processKontigentVK(godina-1, kont, artikal);//dpr_domaci_prijem_stavka.brojdok i artikal
                        } else {
                            throw new Exception("Neispravan kontigent stavka rb="+smena+" za kontigent="+kontigent+" za artikal="+artikal);
                        }
                    } else { /* Ne postoji stavka za ovaj kontigent */
                        // Listed kontigent, smena and artikal combinations that have no item get
                        // the placeholder instead of an error. For three of the kontigent values,
                        // any artikal starting with R qualifies.
                        if((kontigent.equals("20130109-DPR-0505-000001") && smena.equals("2") && artikal.equals("R005311") )
                        || (kontigent.equals("20130121-DPR-0392-000001") && smena.equals("1") && artikal.equals("R007959") )
                        || (kontigent.equals("20130121-DPR-0392-000001") && smena.equals("2") && artikal.equals("R007960") )
                        || (kontigent.equals("20130102-DPR-0402-000001") && smena.equals("61") && artikal.equals("R004479") )
                        || (kontigent.equals("20130102-DPR-0402-000001") && smena.equals("33") && artikal.equals("R008109") )
                        || (kontigent.equals("20130102-DPR-0402-000001") && smena.equals("34") && artikal.equals("R008109") )
                        || (kontigent.equals("20140109-DPR-0002-000001") && (smena.equals("8") || smena.equals("9") ) && artikal.equals("R002031") )
                        || (kontigent.equals("20140109-DPR-0002-000001") && (smena.equals("2") || smena.equals("3") || smena.equals("4") ) && artikal.equals("R001942") )
                        || ((kontigent.equals("20130109-DPR-0043-000001")
                        || (kontigent.equals("20130122-DPR-0744-000001"))
                        || (kontigent.equals("20140109-DPR-0043-000001")) ) && artikal.startsWith("R")  )
                        ) { 
                            result[RESULT_INDEX.GODINA.ordinal()]="" + godina;
                            result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                            result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                            result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                            if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 smena="+smena+" artikal="+artikal+" godina="+godina);
                            return;
                        } else {
                            throw new Exception("Ne postoji stavka rb="+smena+" za kontigent="+kontigent+" za artikal="+artikal);                            
                        }
                    }
                } else { //if(ps.equals("true"
                    // When pocetno_stanje is not true, the header's brojdok and dobavljac are the
                    // answer. A header with an empty dobavljac yields eight spaces, which the
                    // five-argument method treats as not found.
                    result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                    result[RESULT_INDEX.BROJDOK.ordinal()] = bd.substring(0, 24);
                    result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                    result[RESULT_INDEX.DOBAVLJAC.ordinal()] = dob;
                    if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 3 smena="+smena+" artikal="+artikal+" godina="+godina+" dobavljač="+dob+" brojdok="+bd.substring(0, 24));
                    return;
                }
            }
        } catch (Exception e){
            // Any failure in the block, including NOTFOUND from the header query or one from
            // processKontigentVK, becomes a placeholder when kontigent contains DOT-. Otherwise it
            // propagates unchanged.
            if (kontigent.contains("DOT-")) {
                result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                return;
            } else throw e;            
        }
    }
    
    /**
     * Za dati kontigent i datum vazenja kontigenta nadji dobavljaca za artikal
     * @param kontigent Broj dokumenta u dpr_domaci_prijem_stavka
     * @param datvazido datum vazenja kontigenta
     * @param artikal Artikal sa tim kontigentom
     * @param godina poslovna godina
     * @throws Exception
     */
    final public void getDobavljacZaKontigent(String kontigent, Date datvazido, String artikal, int godina) throws Exception {
        // A year with no table set returns without writing result.
        NorverioTabele norverioTabele = godinagrupa.get(godina);
        if (norverioTabele==null) return; // nema tabela za tu godinu
        // dat is used only for logging, messages and one override check below. The item query
        // receives datvazido itself.
        String dat = NorverioDate.ansiDate(datvazido);
        String kontigent1="";
        String ROBNOMATERIJALNO_SCHEMA = norverioTabele.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
        try {
            // Same 24-character truncation as the item-number variant. Most override checks below
            // compare the untruncated kontigent, so the entry with appended time text matches only
            // the value exactly as passed in.
            if (kontigent.length()>24)kontigent1 = kontigent.substring(0,24);
            else kontigent1 = kontigent;
            if (kontigent.equals("00000000-000-0000-000000")) {// dummy kontigent
                result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("DUMMY_KONTIGENT 1 datvazido="+dat+" artikal="+artikal+" godina="+godina);
                return;
            }
            // As in the item-number variant, a 15-character value continues in the previous year
            // through processKontigentVK.
            if (kontigent1.length()==15) {
                processKontigentVK(godina-1, kontigent1, artikal);//dpr_domaci_prijem_stavka.brojdok i artikal
            } else {
                // Same header layout and offsets as the item-number variant: brojdok in characters
                // 0 to 23, dobavljac in 24 to 31, pocetno_stanje text from 32.
                String bd = getDPRBrojdokPartnerDOC(ROBNOMATERIJALNO_SCHEMA, kontigent1);
                String dob = bd.substring(24, 32);
                String ps = bd.substring(32);
                if(ps.equals("true")) {
                    // Fixed overrides for listed kontigent and artikal pairs run before any item
                    // query. Most also replace artikal, so the ARTIKAL slot can differ from the
                    // requested one. The first override additionally needs a specific dat value
                    // and keeps the header brojdok.
                    if(kontigent1.equals("20150106-DPR-0400-000001") && dat.equals("1900-01-01") && (artikal.equals("R004152") || artikal.equals("R000867") || artikal.equals("R000871") || artikal.equals("R004183"))) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = bd.substring(0, 24);
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10003161";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 3 artikal="+artikal+" godina="+godina+" dobavljač="+dob+" brojdok="+bd.substring(0, 24));
                        return;
                    } else if(kontigent.equals("20150106-DPR-0400-000001") && artikal.equals("M009520")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R000867";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10005455";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R000867 godina="+godina+" dobavljač=10005455");
                        return;
                    } else if(kontigent.equals("20150106-DPR-0400-000001") && artikal.equals("M009519")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R008986";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10005829";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R008986 godina="+godina+" dobavljač=10005829");
                        return;
                    } else if(kontigent.equals("20150106-DPR-0400-000001") && artikal.equals("M009525")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R000871";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10005455";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R000871 godina="+godina+" dobavljač=10005455");
                        return;
                    } else if(kontigent.equals("20150106-DPR-0400-000001") && artikal.equals("M009518")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R004152";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10003161";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R004152 godina="+godina+" dobavljač=10003161");
                        return;
                    } else if(kontigent.equals("20150106-DPR-0400-000001") && artikal.equals("M009521")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R008914";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10003161";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R008914 godina="+godina+" dobavljač=10003161");
                        return;
                    } else if(kontigent.equals("20150106-DPR-0400-000001") && artikal.equals("M009517")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R000847";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10005829";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R000847 godina="+godina+" dobavljač=10005829");
                        return;
                    } else if(kontigent.equals("20150106-DPR-0400-000001") && artikal.equals("M009523")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R004183";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10005829";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R004183 godina="+godina+" dobavljač=10005829");
                        return;
                    } else if(kontigent.equals("20160120-DPR-0442-000001 2016-01-20 13:24:55.653") && artikal.equals("A006494")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R014779";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10003086";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R014779 godina="+godina+" dobavljač=10003086");
                        return;
                    } else if(kontigent.equals("20160120-DPR-0442-000001 2016-01-20 13:24:55.653") && artikal.equals("A006495")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R014780";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10003086";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R014780 godina="+godina+" dobavljač=10003086");
                        return;
                    } else if(kontigent.equals("20170104-DPR-0488-000001") && artikal.equals("R008914")) {
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = "R008914";
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "10005829";
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal=R008914 godina="+godina+" dobavljač=10005829");
                        return;
                    }
                    //DPR DOKUMENT-------------------------------------------------------------------
                    Dpr_domaci_prijem_stavkaTable dprs = new Dpr_domaci_prijem_stavkaTable(conn,ROBNOMATERIJALNO_SCHEMA);
                    dprs.data.id = -1;
                    dprs.getStavkaForBrojDokArtikalDatvazido(kontigent1,artikal,datvazido);
                    if (dprs.data.id == -1) {
                        // Listed kontigent and artikal pairs without a matching item get the
                        // placeholder. Any other missing item raises an error, which the outer
                        // catch turns into a placeholder only for DOT- values.
                        if(    (kontigent.equals("20130109-DPR-0505-000001") && artikal.equals("R005311"))
                                || (kontigent.equals("20130121-DPR-0392-000001") && artikal.equals("R007959"))
                                || (kontigent.equals("20130121-DPR-0392-000001") && artikal.equals("R007960"))
                                || (kontigent.equals("20130102-DPR-0402-000001") && artikal.equals("R004479"))
                                || (kontigent.equals("20130102-DPR-0402-000001") && artikal.equals("R008109"))
                                || (kontigent.equals("20130102-DPR-0402-000001") && artikal.equals("R008109"))
                                || (kontigent.equals("20140109-DPR-0002-000001") && artikal.equals("R002031"))
                                || (kontigent.equals("20140109-DPR-0002-000001") && artikal.equals("R001942"))
                                || ((kontigent.equals("20130109-DPR-0043-000001")
                                || (kontigent.equals("20130122-DPR-0744-000001"))
                                || (kontigent.equals("20140109-DPR-0043-000001")) ) && artikal.startsWith("R")  )
                                )
                        {                                
                            result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                            result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                            result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                            result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                            if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" artikal="+artikal+ " godina="+godina);
                            return;
                        } else {
                            throw new Exception("Ne postoji stavka datvazido="+dat+" za kontigent="+kontigent+" za artikal="+artikal);                            
                        }
                    }
                    // An item with its own partner answers directly, and the result uses the
                    // item's brojdok rather than kontigent1.
                    if (!dprs.data.partner.isEmpty()) {
                        result[RESULT_INDEX.GODINA.ordinal()] = Integer.toString(godina);
                        result[RESULT_INDEX.BROJDOK.ordinal()] = dprs.data.brojdok;
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = dprs.data.partner;
                        return;
                    }
                    // Without a partner, the item's opis must be a 15-character value that
                    // continues in the previous year.
                    String kont = dprs.data.opis;
                    if (kont.length()==15) {
                        processKontigentVK(godina-1, kont, artikal);//dpr_domaci_prijem_stavka.brojdok i artikal
                    } else {
                        throw new Exception("Neispravan kontigent stavka datvazido="+dat+" za kontigent="+kontigent+" za artikal="+artikal);
                    }
                } else { //if(ps.equals("true"
                    // For one listed document, dobavljac comes from the partner of the item
                    // matching artikal and datvazido rather than from the header. That query
                    // returns no pocetno_stanje part, so only offsets up to 32 are read.
                    if(kontigent.contains("20171002-DPR-0400-000190")) {
                        bd = getDPRBrojdokPartnerArtDatumDOC(ROBNOMATERIJALNO_SCHEMA, kontigent1, artikal, datvazido);
                        dob = bd.substring(24, 32);
                        result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                        result[RESULT_INDEX.BROJDOK.ordinal()] = bd.substring(0, 24);
                        result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                        result[RESULT_INDEX.DOBAVLJAC.ordinal()] = dob;
                        if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 2 datvazido="+dat+" za artikal="+artikal+"godina="+godina);
                        return;
                    }
                    // In every other case the header's brojdok and dobavljac are written directly.
                    result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                    result[RESULT_INDEX.BROJDOK.ordinal()] = bd.substring(0, 24);
                    result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                    result[RESULT_INDEX.DOBAVLJAC.ordinal()] = dob;
                    if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent1+" 3 datvazido="+dat+" artikal="+artikal+" godina="+godina+" dobavljač="+dob+" brojdok="+bd.substring(0, 24));
                    return;
                }
            }
        } catch (Exception e) {
            // Same DOT- fallback as the item-number variant: only such values turn a failure into
            // a placeholder.
            if (kontigent.contains("DOT-")) {
                result[RESULT_INDEX.GODINA.ordinal()]= ""+godina;
                result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                return;
            } else throw e;
        }
    }
    
    /* udvostruci apostrofe da vrednost ostane unutar SQL stringa */
    private static String escapeSql(String s) {
        // For example, a'b becomes a''b. Null passes through, and String.format then writes it as
        // the text null.
        return s == null ? null : s.replace("'", "''");
    }
    
    /**
     * Nadji dokument (brojdok, dobavljac, pocetno_stanje) ciji brojdok odgovara LIKE obrascu.
     * @param sema shema
     * @param kontigentPS LIKE obrazac za brojdok
     * @return brojdok, dobavljac (8 znakova) i pocetno_stanje spojeni u jedan string
     * @throws Exception
     */
    String getDPRBrojdokPartner(String sema, String kontigentPS/*dpr_domaci_prijem_stavka.brojdok*/) throws Exception {
        ResultSet rs = null;
        // When dobavljac is empty, the CASE substitutes eight spaces, which keeps pocetno_stanje
        // at offset 32 for a 24-character brojdok.
        String sel = String.format("SELECT brojdok||case (dobavljac) when '' then '        ' else dobavljac end||pocetno_stanje FROM  %s.dpr_domaci_prijem "
                + "WHERE aktivan and vazeci and brojdok like '%s'", sema, escapeSql(kontigentPS));
        try {
            rs = AL.executeQuery(conn, sel);
            // Only the first row is read. A LIKE pattern can match several headers, and without
            // ORDER BY the order of rows is not fixed. No row raises an exception whose message
            // starts with NOTFOUND.
            if (!rs.next())throw new Exception("NOTFOUND Shema="+sema+" kontigentPS="+kontigentPS);
            return rs.getString(1);
        }
        finally {
            // Runs on both return and throw, so the result set is closed either way.
            AL.closeResultSet(rs);
        }
    }
    
    /**
     * Nadji dokument (brojdok, dobavljac, pocetno_stanje) za tacan brojdok.
     */
    final String getDPRBrojdokPartnerDOC(String sema, String kontigentDOC/*dpr_domaci_prijem_stavka.brojdok*/) throws Exception {
        ResultSet rs = null;
        // Same layout as getDPRBrojdokPartner, but brojdok must match exactly instead of by
        // pattern.
        String sel = String.format("SELECT brojdok||case (dobavljac) when '' then '        ' else dobavljac end||pocetno_stanje FROM  %s.dpr_domaci_prijem "
                + "WHERE aktivan and vazeci and brojdok='%s'", sema, escapeSql(kontigentDOC));
        try {
            rs = AL.executeQuery(conn, sel);
            if (!rs.next()) throw new Exception("NOTFOUND Shema="+sema+" kontigentDOC="+kontigentDOC);
            return rs.getString(1);
        }
        finally {
            AL.closeResultSet(rs);
        }
    }
 
    
    /*
    dpr_domaci_prijem_stavka: brojdok i partner za dati brojdok, artikal i datvazido
    */
    final String getDPRBrojdokPartnerArtDatumDOC(String sema, String kontigentDOC, String artikal, Date datvazido) throws Exception {
        ResultSet rs = null;
        // Returns brojdok followed by partner, or eight spaces when partner is empty, with no
        // pocetno_stanje part. datvazido is inserted through its toString text by %s.
        String sel = String.format("SELECT brojdok||case (partner) when '' then '        ' else partner end FROM  %s.dpr_domaci_prijem_stavka "
                + "WHERE aktivan and vazeci and brojdok='%s' and artikal = '%s' and datvazido = '%s'", sema, escapeSql(kontigentDOC),escapeSql(artikal),datvazido);
        try {
            rs = AL.executeQuery(conn, sel);
            if (!rs.next()) throw new Exception("NOTFOUND Shema="+sema+" kontigentDOC="+kontigentDOC);
            return rs.getString(1);
        }
        finally { 
            AL.closeResultSet(rs);
        }
    }

    final ArrayList<Dpr_domaci_prijem_stavkaTable> getStavkeForBrojDokArtikal(String sema, String brojDok, String artikal) throws Exception{
        // A null artikal drops the artikal condition, so every item of the document that passes
        // the aktivan and vazeci filters is returned.
        String x = artikal==null ? "" : " AND artikal='"+escapeSql(artikal)+"'";
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok='%s' %s AND aktivan AND vazeci", sema, escapeSql(brojDok), x);
        ResultSet rset = null;
        ArrayList<Dpr_domaci_prijem_stavkaTable> lista = new ArrayList<>();
        try {
           rset = AL.executeQuery(conn, sqlQuery);
           // Each row gets its own table object, filled by rsToData. When there are no rows, the
           // method returns an empty list.
           while (rset.next()){
              Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(conn, sema);
              stavka.rsToData(rset);
              lista.add(stavka);
           }
        } catch (Exception e) {
            // Any failure, from the query or the row mapping, is replaced by a new Exception whose
            // message carries brojdok and artikal.
            throw new Exception("DB error getStavkeForBrojDokArtikal brojdok="+brojDok+" artikal"+artikal+" "+AL.formatException(e, false));
        } finally {
           AL.closeResultSet(rset);
        }
        return lista;    
    }
    
    /**
     * Resolves a kontigent in the given year and writes the result. Each 15-character opis found
     * along the way repeats this one year earlier. The chain stops at the first year with no table
     * set, which returns without writing.
     */
    final void processKontigentVK(int godina, String kontigent, String artikal) throws Exception {
       NorverioTabele norverioTabele = godinagrupa.get(godina);
       if (norverioTabele==null)return; // nema tabela za tu godinu
       String ROBNOMATERIJALNO_SCHEMA = norverioTabele.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
       Dpr_domaci_prijem_stavkaTable dprs = new Dpr_domaci_prijem_stavkaTable(conn,ROBNOMATERIJALNO_SCHEMA);
       
       int kontlen = kontigent.length();
       // Here the value is truncated to 24 characters before the dummy check, unlike in the public
       // lookups.
       if (kontlen>24)kontigent = kontigent.substring(0,24);
       if (kontigent.equals("00000000-000-0000-000000")) {// dummy kontigent
            result[RESULT_INDEX.GODINA.ordinal()]= ""+godina;
            result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
            result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
            result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
            return;
        } 
        // Worked example: the 15-character value ABCDEFGHIJKLMNO becomes the pattern %FGHIJKLMNO,
        // which matches any header brojdok ending in those ten characters.
        if (kontigent.length()==15) {
            try{                
                /* trazi dokument ciji se brojdok zavrsava sa kontigentom bez prvih 5 znakova */
                String bd = getDPRBrojdokPartner(ROBNOMATERIJALNO_SCHEMA, "%"+kontigent.substring(5));                
                String dob = bd.substring(24, 32);
                String ps = bd.substring(32);
                if(ps.equals("true")) { /* pocetno stanje: obradi stavke */
                    // Items are filtered by the header's brojdok and by artikal.
                    ArrayList<Dpr_domaci_prijem_stavkaTable> arr = getStavkeForBrojDokArtikal(ROBNOMATERIJALNO_SCHEMA, bd.substring(0, 24), artikal);
                    // Each item with a 15-character opis recurses, and the loop continues
                    // afterwards, so a later item can overwrite what an earlier recursion wrote.
                    // An empty list writes nothing.
                    for (Dpr_domaci_prijem_stavkaTable ds:arr) {
                        String kont = ds.data.opis;
                        if (kont.length()==15) {
                            processKontigentVK(godina-1, kont, artikal);//dpr_domaci_prijem_stavka.brojdok i artikal
                        } else if (kont.equals("2011yPrijemnica po\u010detnog stanja")||ds.data.brojdok.startsWith("2010")) {
                            result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                            result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                            result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                            result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                            if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent+" artikal="+artikal+" godina="+godina);
                            return;
                        } else throw new Exception("Neispravan opis="+kont+" artikal="+artikal+" godina="+godina);                    
                    }
                } else {    
                    // The header's brojdok and dobavljac are written with this godina, so GODINA
                    // records the year in which the header was found.
                    result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                    result[RESULT_INDEX.BROJDOK.ordinal()] = bd.substring(0, 24);
                    result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                    result[RESULT_INDEX.DOBAVLJAC.ordinal()] = dob;
                    if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent+" artikal="+artikal+" godina="+godina+" dobavljač="+dob+" brojdok="+bd.substring(0, 24));
                    return;
                }                           
            } catch (Exception e) {
                // Failures, including those from deeper recursion, become placeholders only for
                // kontigent values starting with DOT- or 000- or ending with -000000. All others
                // propagate.
                if (kontigent.startsWith("DOT-") 
                        || kontigent.startsWith("000-") 
                        || kontigent.endsWith("-000000") ) {
                    result[RESULT_INDEX.GODINA.ordinal()]= ""+godina;
                    result[RESULT_INDEX.BROJDOK.ordinal()] = "?????????-???-????-??????";
                    result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                    result[RESULT_INDEX.DOBAVLJAC.ordinal()] = "????????";
                    if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent+" artikal="+artikal+" godina="+godina);
                    return;
                } else throw e;
            }
        } else {
            /* Dohvati stavku kontigenta u maticnoj godini */
            try {
                // A value other than 15 characters is read as an exact brojdok in this year.
                String bd = getDPRBrojdokPartnerDOC(ROBNOMATERIJALNO_SCHEMA, kontigent);
                String dob = bd.substring(24, 32);
                String ps = bd.substring(32);
                if(ps.equals("true")) { /* pocetno stanje: obradi stavke */
                    ArrayList<Dpr_domaci_prijem_stavkaTable> arr = getStavkeForBrojDokArtikal(ROBNOMATERIJALNO_SCHEMA, bd.substring(0, 24), artikal);
                    for (Dpr_domaci_prijem_stavkaTable ds:arr) {
                        String kont = ds.data.opis;
                        // Here every item's opis must be 15 characters; unlike the branch above,
                        // there is no fixed-text or prefix fallback.
                        if (kont.length()==15) {
                            processKontigentVK(godina-1, kont, artikal);//dpr_domaci_prijem_stavka.brojdok i artikal
                        } else throw new Exception("Neispravan opis="+kont+" artikal="+artikal+" godina="+godina);                                            
                    }
                } else {    
                    result[RESULT_INDEX.GODINA.ordinal()] = ""+godina;
                    result[RESULT_INDEX.BROJDOK.ordinal()] = bd.substring(0, 24);
                    result[RESULT_INDEX.ARTIKAL.ordinal()] = artikal;
                    result[RESULT_INDEX.DOBAVLJAC.ordinal()] = dob;
                    if (AsortimanArtikalaDobavljacaZaMagacin.DEBUG)AL.logInfo("kontigent="+kontigent+" artikal="+artikal+" godina="+godina+" dobavljač="+dob+" brojdok="+bd.substring(0, 24));
                    return;
                }                        
            } catch (Exception e) {
                // Exceptions propagate unchanged, without the placeholder fallback of the
                // 15-character branch.
                throw e;
            }            
        }
    }
}
