/*
 * Holds the text used to present a narudžbenica: labels for type codes and status values, plus
 * line patterns for header blocks, item rows and the za_magacin listings. The patterns are public
 * static String fields, or static methods that each return one pattern line or more. The instance
 * fields hold per-document text that naslov joins in a fixed order. tipNarOpis and
 * getPorukaZaStatus map codes to labels and return an empty string for anything they do not
 * handle.
 */
package org.norverio.library.res.templates;

import org.norverio.library.entiteti.Nd0_narudzbenice_domacih_kupacaTable;

public class TemplatePogledNaNarudzbenicu {

    /**
     * These are labels for the six codes that tipNarOpis accepts. They are static and not final,
     * so any class can reassign them and change every later lookup.
     */
    public static String TIP_NAR_ND0 = "Po ugovoru";
    public static String TIP_NAR_ND1 = "Bez ugovora (za Samostalne Trgovinske Radnje)";
    public static String TIP_NAR_ND2 = "Za reprezentaciju";
    public static String TIP_NAR_ND3 = "Međumagacinski prenos";
    public static String TIP_NAR_ND4 = "Za otpremnicu koja se ne fakturiše";
    public static String TIP_NAR_NI0 = "Inostrana narudžbenica";
    
    /**
     * Matching is exact and case-sensitive: "ND0" gives TIP_NAR_ND0, but "nd0" or " ND0" fall
     * through to the empty string. A null tip throws NullPointerException at the first equals.
     */
    public static String tipNarOpis(String tip){
        if(tip.equals("ND0")){
            return TIP_NAR_ND0;
        }else if(tip.equals("ND1")){
            return TIP_NAR_ND1;
        }else if(tip.equals("ND2")){
            return TIP_NAR_ND2;
        }else if(tip.equals("ND3")){
            return TIP_NAR_ND3;
        }else if(tip.equals("ND4")){
            return TIP_NAR_ND4;
        }else if(tip.equals("NI0")){
            return TIP_NAR_NI0;
        }
        return "";
    }

    //*** Statusi ND narudzbenice

    /*
     *  Ovo je status narudzbenice kada se narudzbenica tek formira
     */
    public static String status_poruka_formiranje = "*** U toku je formiranje narudžbenice za sledeće proizvode ***";

    /*
     *  Ovo je status narudzbenice kada je narudzbenica poslata na isporuku
     */
    public static String status_poruka_poslato = "*** Narudžbenica je poslata za isporuku sledećih proizvoda ***";

    /*
     *  Ovo je status narudzbenice kada je narudzbenica realizovana
     */
    public static String status_poruka_isporuceno = "*** Realizovana narudžbenica za sledeće proizvode ***";

    /*
     *  Ovo je status narudzbenice kada  je narudzbenica realizovana i izdat racun
     */
    public static String status_poruka_izdat_racun = "*** Realizovana narudžbenica za sledeće proizvode ***";

    
    /**
     * Each per-document field starts empty, so an unset field adds nothing to naslov; a field set
     * to null would appear there as the word null. Every field except dodatanOpis shares its name
     * with a static pattern method below.
     */
    public String uMagacin = "";
    public String dodatanOpis = "";
    public String kupac = "";
    public String objekat = "";
    public String ugovor = "";
    public String nar_kupca = "";
    public String destinacija = "";
    public String tipovi = "";
    public String putnik = "";
    public String dpo = "";
    public String predvidjeni_rok_isporuke = "";
    public String datum_otpreme = "";
    public String knjizno_pismo = "";
    public String datumDokumentaFormirao = "";
    public String tip = "";
    public String timestamp = "";
    public String magacin = "";
    public String rokplacanja = "";

    /**
     * This concatenation, not the order the fields are declared in, fixes the header order:
     * datumDokumentaFormirao, tip, timestamp, magacin, uMagacin, kupac, datum_otpreme, ugovor,
     * objekat, nar_kupca, tipovi, knjizno_pismo, rokplacanja, predvidjeni_rok_isporuke, putnik,
     * dpo, destinacija, and dodatanOpis last. No separators are added, so each piece must carry
     * its own line endings.
     */
    public String naslov(){
        return datumDokumentaFormirao + tip + timestamp + magacin + uMagacin
                    +  kupac + datum_otpreme + ugovor
                    +  objekat + nar_kupca + tipovi  + knjizno_pismo
                    + rokplacanja +  predvidjeni_rok_isporuke  + putnik  + dpo
                    + destinacija + dodatanOpis;
    }

    /**
     * Unlike the other header methods, this pattern line has no leading label.
     */
    public static String knjizno_pismo(){
        return "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String datum_otpreme(){
        return "Datum otpreme: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String predvidjeni_rok_isporuke(){
        return "Predviđeni rok isporuke: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String dpo(){
        return "DPO: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String putnik(){
        return "Putnik: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    /**
     * This is the only header method returning three lines; the labels Naziv and Adresa are padded
     * to the length of "Objekat: ", so all three patterns start in the same column.
     */
    public static String objekat(){
        return "Objekat: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n" +
               "Naziv:   SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n" +
               "Adresa:  SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String kupac(){
        return "Kupac: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String ugovor(){
        return "Ugovor: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    /**
     * Two labelled patterns share one line, and the line is padded with spaces before its newline.
     */
    public static String nar_kupca(){
        return "Broj narudžbenice kupca: SSSSSSSSSSSSSSSSSSSSS Datum narudzbenice: SSSSSSSSSS                   \n";
    }

    public static String uMagacin(){
        return "U magacin: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String destinacija(){
        return "Destinacija: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    /**
     * Returns two lines: the first holds two labelled patterns and the second an unlabelled
     * pattern line.
     */
    public static String tipovi(){
        return "Tip otpremnice: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS Tip fakture: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \nSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String datumDokumentaFormirao(){
        return "Datum: SSSSSSSSSS   Formirao: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    public static String tip(){
        return "Tip: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }

    /**
     * Two patterns sit on one line joined by the word u, followed by padding spaces.
     */
    public static String timestamp(){
        return "Dana: SSSSSSSSSS u SSSSSSSS                                                                       \n";
    }

    public static String magacin(){
        return "Magacin: SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    }
    public static String rokplacanja(){
        return "Rok plaćanja:  I####0                                                                             \n";
    }

    /**
     * A three-line block made of a dash rule, the text Proizvod i naziv, and another dash rule.
     */
    public static String naslov_stavke = "--------------------------------------------------------------------------------------------------\n" +
                                         "Proizvod i naziv \n" +
                                         "--------------------------------------------------------------------------------------------------\n";

    public static String stavka_artikal = "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n";
    /**
     * stavka_naruceno and stavka_isporuceno differ only in their single leading letter, N versus
     * I.
     */
    public static String stavka_naruceno = "      N  N####0.0000 x N####0.0000 SSS SSSSSSSSSSSSS .  \n";
    public static String stavka_isporuceno = "      I  N####0.0000 x N####0.0000 SSS SSSSSSSSSSSSS .  \n";
    /**
     * Two lines: a heading pattern followed by a dash rule.
     */
    public static String za_magacin_naslov = "        Narudzbenica prodaje broj SSSSSS od SSSSSSSSSS  Tip SSS \n" +
                                             "-----------------------------------------------------------------------------\n";
    /**
     * Layouts 1 and 2 each have a column header, a row pattern, a klasifikacija total and a final
     * total, while layout 3 has no klasifikacija total. Layout 1's header also carries a pattern
     * inside its closing dash rule, unlike the other two headers.
     */
    public static String za_magacin_stavke_naslov_1 = "-----------------------------------------------------------------------------\n" +
                                                    "                                                    Tip   Neto  Naruceno     \n"  +
                                                    "Rb  Sifra  Kat.br.  EAN  Naziv                      Pak    kg   Kut.      kg \n" +
                                                    "                                                         1 kut.              \n" +
                                                    "----------------- SSSSSSSS --------------------------------------------------\n";

    /**
     * A layout 1 row fits on one line, unlike a layout 3 row.
     */
    public static String za_magacin_stavka_1 = "I0 SSSSSSS SSSSSSS SSSSS SSSSSSSSSSSSSSSSSSSSSSSSSS SS N#0.000 I##0 N###0.000\n";
    /**
     * The leading newline puts a blank line between the last row and this total.
     */
    public static String za_magacin_total_klasifikacije_1 = "\n" +
                                                            "                             Total klasifikacije SSSSSS N#####0.000 N###0.000\n";
    /**
     * Unlike the other layout patterns, this one ends without a newline, so whatever is appended
     * next continues on its second line, which holds only a number pattern.
     */
    public static String za_magacin_total_1 = "                                               Ukupno I###########0          \n" +
                                              "                                                              N#########0.000";

    /**
     * The layout 2 header ends in a plain dash rule, with no pattern in it.
     */
    public static String za_magacin_stavke_naslov_2 = "-----------------------------------------------------------------------------\n" +
                                                      "              Tip                                  Neto      Naručeno kg\n" +
                                                      "Rb  Kat.br.   Pak   Naziv                           kg     Kut.         Neto\n" +
                                                      "                                                  1 kut.\n" +
                                                      "-----------------------------------------------------------------------------\n";
    public static String za_magacin_stavka_2 = "I0  SSSSSSS   SS    SSSSSSSSSSSSSSSSSSSSSSSSSSSS N#0.000 I####0 N######0.000\n";
    /**
     * This total also starts with a newline, leaving a blank line after the rows.
     */
    public static String za_magacin_total_klasifikacije_2 = "\n" +
                                                            "                    Total klasifikacije SSSSSS  N#########0.000 N######0.000\n";
    public static String za_magacin_total_2 = "                                        Ukupno      I#########0 N######0.000\n";

    /**
     * Like the layout 2 header, except that its second line reads Isporučeno kg instead of
     * Naručeno kg.
     */
    public static String za_magacin_stavke_naslov_3 = "-----------------------------------------------------------------------------\n" +
                                                      "              Tip                                  Neto      Isporučeno kg\n" +
                                                      "Rb  Kat.br.   Pak   Naziv                           kg     Kut.        Neto\n" +
                                                      "                                                  1 kut.\n" +
                                                      "-----------------------------------------------------------------------------\n";
    /**
     * Each layout 3 row takes two lines: one of S patterns, then one mixing text and number
     * patterns.
     */
    public static String za_magacin_stavka_3 = "SSSSSSS SSSSSSS SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS \n" +
                                               "I0 SSSSS SS SSSSS I##0 N###0.000 N###0.000 SS SSSSS I#00 N###0.000 N###0.000\n";
    /**
     * The leading newline gives a blank line before the totals, and there is no klasifikacija
     * total for this layout.
     */
    public static String za_magacin_total_3 =        "\n" +
                                                     "Ukupno   N#######0.000 N###0.000 N###0.000   I#########0 N###0.000 N###0.000\n";


    /**
     * Converts status with Status_narudzbeniceEnum.getEnum and returns a message for four
     * constants; STATUS_ISPORUCENO and STATUS_IZDAT_RACUN give identical text. Any other constant
     * returns the empty string, and if getEnum returned null the switch would throw
     * NullPointerException.
     */
    public static String getPorukaZaStatus(String status){
        Nd0_narudzbenice_domacih_kupacaTable.Status_narudzbeniceEnum status_enum = Nd0_narudzbenice_domacih_kupacaTable.Status_narudzbeniceEnum.getEnum(status);
        switch(status_enum){
            case STATUS_FORMIRANJE: return status_poruka_formiranje;
            case STATUS_POSLATO: return status_poruka_poslato;
            case STATUS_ISPORUCENO: return status_poruka_isporuceno;
            case STATUS_IZDAT_RACUN: return status_poruka_izdat_racun;
        }
        return "";
    }

}
