/*
 * Defines the full list of preference rows, grouped under the MAGACIN, LD, FIN and GLOBALNO
 * headings, by calling the row helpers of PrefsModelFactory in order, so the row order of
 * modelPrefs is the call order here. Each helper reads the stored value for the current group at
 * once. Rows read without a default add their name to errmsg when the read fails. KNJIZENJA adds
 * one list row per posting type, and each of those rows is backed by a Knjizenje provider that
 * queries the posting catalog.
 */
package org.norverio.library.prefs.data;

import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.prefs.ArreyDataProvider;
import org.norverio.library.prefs.EDITOR;
import org.norverio.library.prefs.data.validators.ValidatorKonta;
import org.norverio.library.prefs.data.validators.ValidatorKontaPDV;
import org.norverio.library.prefs.data.validators.ValidatorParovaKonta;
import org.norverio.library.prefs.data.validators.ValidatorSifreProizvodnje;
import org.norverio.library.prefs.data.validators.ValidatorTipaUlaznogRacuna;

public class NorverioPrefsModelFactory extends PrefsModelFactory {

    /**
     * Needs conn and norverioGroupInfo set first (getPrefsModel does this), because every call below
     * reads stored preferences and the ARREY providers query the database.
     */
    @Override
    public void create() throws Exception {

        /* ---------------------------------------- MAGACIN --------------------------------------------------------- */
        BOOLEAN("kontrola_radni_nalog_trebovanje", "Vrši se kontrola trebovanja po osnovu radnog naloga", true, null);
        // When a default is given, the stored value is read with that default and no
        // missing-preference message is written; an exception from that read is not caught and
        // ends create.
        BOOLEAN("kontrola_trebovanje_izdatnica", "Vrši se kontrola izdatnice po osnovu trebovanja", false, null);
        BOOLEAN("prijemnice_se_rade_sa_kalkulacijom", "Prijemnice se rade sa kalkulacijom", false, null);
        BOOLEAN("predajnica_predacuje_karantin", "Da li se predaja vrši u magacinu karantina", true, null);

        // Without a default, a NorverioException from the read puts this name in errmsg and the
        // row keeps no value, but the row is still added.
        STRING("magacin_karantina", "Šifra magacina u koji se prebacuje roba iz predajnice", null);
        // NUMERIC wraps the stored string in NorverioDFP, and a missing value is reported in
        // errmsg in the same way.
        NUMERIC("limit_za_razliku_na_ulaznim_racunima", "Tolerancija razlike vrednosti na ulaznom računu", null);
        
        // The validator is only stored on the row; nothing in create runs it.
        STRING("referentna_sifra_za_proizvodnju", "Referentna šifra za evidenciju utrošaka u proizvodnji", new ValidatorSifreProizvodnje());
        // Each form-number row below is a plain string without a default, so each missing one adds
        // its own line to errmsg.
        STRING("broj_obrasca_trebovanje", "Broj obrazca za stampu trebovanja", null);
        STRING("broj_obrasca_radni_nalog", "Broj obrazca za stampu radnog naloga", null);
        STRING("broj_obrasca_predaja", "Broj obrazca za stampu predaje", null);
        STRING("broj_obrasca_plana", "Broj obrazca za stampu mesecnog plana", null);
        STRING("broj_obrasca_plana_g", "Broj obrazca za stampu godisnjeg plana", null);
        STRING("broj_obrasca_plana_rm", "Broj obrazca za stampu rebilansa plana", null);
        STRING("broj_obrasca_povratnica_m", "Broj obrazca za stampu povratnice materijala", null);
        STRING("broj_obrasca_narudzbenice", "Broj obrazca za stampu narudžbenice", null);
        STRING("broj_obrasca_otpremnice", "Broj obrazca za stampu otpremnicu", null);
        STRING("broj_obrasca_faktura", "Broj obrazca za stampu fakture", null);
        STRING("broj_obrasca_karton_identifikacije", "Broj obrazca za stampu kartona identifikacije", null);
        STRING("broj_obrasca_prijemnice_iz_proizvodnje", "Broj obrazca za stampu prijemnice iz proizvodnje", null);
        STRING("broj_obrasca_izdatnice", "Broj obrazca za stampu izdatnice", null);
        
        /* ---------------------------------------- LD --------------------------------------------------------- */
        BOOLEAN("automatsko_racunanje_staza", "Vrši se automatsko računanje staža prilikom obračuna LD", true, null);
        BOOLEAN("naknada_za_topli_obrok", "Isplata naknade za topli obrok u slučaju bolovanja do 30 dana i godišnjeg odmora", true, null);
        BOOLEAN("promenljivi_koeficijent", "Povećanje dodatnog koef. složenosti kada mesec ima više od 174 radna sata", true, null);
        
        // The "" default sends the read through the defaulted getString branch, which never writes
        // to errmsg.
        STRING("sifra_banke_za_grupnu_isplatu", "Šifra banke za koju se vrši zbirna uplata LD-a", "", null);
        STRING("osnovica_za_nagrade", "Tip osnovice koja se koristi za obracun nagrade, stimulacije", "", null);
        BOOLEAN("knjizenje_za_sve_grupe", "Da li se istovremeno radi knjiz. za sve grupe koje pripadaju firmi", true, null);
        
        // INT reads the value as a string and wraps it in NorverioDFP, the same as NUMERIC; only the
        // editor type differs.
        INT("min_broj_dana_go", "Najmanji broj dana god. odmora na godišnjem nivou", null);
        INT("max_broj_dana_go", "Najveći broj dana god. odmora na godišnjem nivou", null);
        // The default keeps the age:service form named in the description; no validator checks
        // that form here.
        STRING("go_veterani_zene", "Broj dana god. odmora za najstarije radnike - zene (GOD_STAROSTI:GOD_STAZA)", "50:25", null);
        STRING("go_veterani_muski", "Broj dana god. odmora za najstarije radnike - muskarci (GOD_STAROSTI:GOD_STAZA)", "55:30", null);
        STRING("ld_mail_sender", "e-mal adresa posiljaoca obrač. listića", "", null);

        /* ---------------------------------------- FIN --------------------------------------------------------- */
        BOOLEAN("kontrola_datuma_dokumenta", "Kontrola evidencije datuma dokumenta", true, null);
        BOOLEAN("kontrola_stanja_za_datum_dokumenta", "Kontrola stanja artikla u magacinu na dan datuma dokumenta", true, null);
        // Reads the stored country code, and then the provider queries the zemlja table over conn,
        // so the row holds both the full list and the matching entry.
        ARREY(new SifraZemlje("sifra_zemlje", "Šifra zemlje", conn, norverioGroupInfo), null);
        // Follows the same path as the country row, with the valuta table as the list source.
        ARREY(new SifraValute("sifra_valute", "Šifra valute", conn, norverioGroupInfo), null);
        INT("broj_cifara_sifre_konta", "Broj cifara šifre konta", null);
        STRING("prodajni_magacini_na_lokaciji", "Šifre prodajnih magacina poslovnog dela firme",  null);
        // The key is used exactly as written, including its non-ASCII letter.
        BOOLEAN("račun_se_radi_na_memorandumu", "Račun se štampa na memorandumu", null);
        NUMERIC("limit_za_porez_za_reprezentaciju", "Limit za poresko oslobađanje za reprentaciju", null);
        STRING("broj_magacina_za_racun_sa_vise_otpremnica_domaci", "Sifra magacina koja se uzima za domaci izlazni racun sa vise otpremnica", null);
        // Called in the middle of the list, so the posting rows sit between the two broj_magacina
        // rows in the model.
        KNJIZENJA();
        STRING("broj_magacina_za_racun_sa_vise_otpremnica_izvoz", "Sifra magacina koja se uzima za inostrani izlazni racun sa vise otpremnica", null);
        BOOLEAN("brojac_domaci_izlazni_racun_na_nivou_firme", "Brojač za domaći izlazni račun je na nivou firme", null);
        BOOLEAN("brojac_izvoz_izlazni_racun_na_nivou_firme", "Brojač za inostrani izlazni račun je na nivou firme", null);
        
        /* ---------------------------------------- GLOBALNO --------------------------------------------------------- */
        BOOLEAN("NorverioPrintSupport_OK", "Formiranje izveštaja bez pritiska na OK", null);
        STRING("datum_zadnjeg_cenovnika", "Datum zadnjeg cenovnika", null);
        // Each validator instance here belongs to a single row; none is shared between rows.
        STRING("parovi_konta", "Parovi konta", new ValidatorParovaKonta());
        STRING("klase_konta_gotovina", "Klase konta gotovine", new ValidatorKonta());
        STRING("klase_konta_obaveze", "Klase konta gotovine", new ValidatorKonta());
        STRING("ne_ulazi_u_pdv_unapred_placeni_troskovi", "Grupe konta koje ne ulaze u obračun PDV-a", new ValidatorKontaPDV());
        STRING("pdv_razgraniceni_troskovi", "Grupe konta koje predstavljaju razgraničene troškove PDV-a", new ValidatorKontaPDV());
        // This validator gets norverioGroupInfo and conn, so both must already be set before create
        // runs.
        STRING("tipovi_ulaznih_racuna_za_benzin", "Tipovi ulaznih računa za benzin", new ValidatorTipaUlaznogRacuna(norverioGroupInfo, conn));
        STRING("sema_knjizenja_carina_prelazni_racun_ugovora", "sema_knjizenja_carina_prelazni_racun_ugovora", null); 
        STRING("sifra_usluge_za_fkp_za_dir", "Šifra usluge za FKP za DIR", null); 
        BOOLEAN("kontrola_datuma_naloga_po_vrsti_naloga", "Kontrola datuma naloga po vrsti naloga", null); 
        BOOLEAN("slanja_mail-a_o_gresci", "Slanja email-a sa logom koji je nastao u slučaju greške", true, null);
        NUMERIC("korekcija_planske_vrednosti", "Korekcija planske vrednosti", null);
    }

    /**
     * Adds one ARREY row per posting type. Each row gets its own Knjizenje provider, whose name is
     * the enum value and whose description comes from getOpis for that value.
     */
    public void KNJIZENJA() throws Exception {
        // prov is reassigned on each pass, but each row keeps the provider it was built with.
        ArreyDataProvider prov = null;
        for (NorverioKnjizenjaEnum.TipoviKnjizenjaEnum e : NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.values()) {
            // Entries with an empty value, and KNJIZENJE_RACUNA_TROSKOVA, get no row.
            if(e == null || e.getValue().equals("") || e.equals(NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_RACUNA_TROSKOVA) ){
                continue;
            }
            String naziv_knjizenja = e.getValue();
            prov = new Knjizenje(naziv_knjizenja, NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.getOpis(naziv_knjizenja), conn, norverioGroupInfo);
            // Built through property like ARREY, so the provider's load queries the catalog here.
            // If no stored name can be read, the name goes to errmsg and load gets null, so no
            // entry is selected.
            modelPrefs.redovi.add(property(EDITOR.ARREY, prov.getNaziv(), null, prov.getOpis(), prov, null));
        }
    }

}
