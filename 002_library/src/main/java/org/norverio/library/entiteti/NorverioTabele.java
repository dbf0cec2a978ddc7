/*
 * Names the database tables the library works with and checks that each name can be looked up. The
 * nested SCHEMA enum ties each constant to a lower-case table string. NorverioTabele builds on
 * NorverioSemeTabela and passes a connection, a sub-firm name and a group info up to it. Lookups
 * go through the inherited getSchema, which takes a SCHEMA constant and returns a String. The test
 * method drives getSchema across the enum in declaration order, and the first NorverioException
 * ends the run. Whatever state the lookups depend on lives in the superclass and is set once, by
 * whichever constructor built the instance.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;

import org.norverio.library.NorverioException;
import org.norverio.library.NorverioGroupInfo;

/**
 * Declares no fields of its own, so everything an instance knows comes from NorverioSemeTabela
 * through one of the two constructors below. Its own additions are the SCHEMA table list and the
 * test sweep over it, which calls getSchema as inherited. Callers outside this file reach the enum
 * as NorverioTabele.SCHEMA, and they can do so without building an instance, because a nested enum
 * is implicitly static.
 */
public class NorverioTabele extends NorverioSemeTabela {

	/**
	 * Each constant is built once, when the enum class is initialised, and then shared by the
	 * whole program. Each constant stores one table string. Checked constant by constant, that
	 * string is the constant's own name in lower case, for example GK_NALOG stores "gk_nalog". The
	 * string is a separate literal, though, not derived from name(). Renaming a constant therefore
	 * leaves its table string as it was, and changing a string leaves the constant name alone.
	 */
	public enum SCHEMA {
/**
 * values() yields the constants in this declaration order, and test walks them in the same order.
 * A constant inserted here should also get its call at the matching place in test so the two lists
 * stay in step. An order change made here is not mirrored in test unless it is made there by hand.
 */
AMBALAZA("ambalaza"),
AMORTIZACIONE_GRUPE("amortizacione_grupe"),
ARTIKLI("artikli"),
ARTIKLI_CENE_FIRMA("artikli_cene_firma"),
ARTIKLI_CENE_KUPAC("artikli_cene_kupac"),
ARTIKLI_CENE_KUPAC_DOMACI("artikli_cene_kupac_domaci"),
ARTIKLI_MALOPRODAJA_AKCIJA("artikli_maloprodaja_akcija"),
ARTIKLI_PAKOVANJA("artikli_pakovanja"),
ARTIKLI_PAKOVANJA_KUPCA("artikli_pakovanja_kupca"),
CARINSKA_TARIFA_AKCIZA("carinska_tarifa_akciza"),
CARINSKA_TARIFA_ARTIKALA("carinska_tarifa_artikala"),
CENOVNIK_INO_KUPCI("cenovnik_ino_kupci"),
CLANOVI_PORODICE("clanovi_porodice"),
CONFIG("config"),
DELATNOST("delatnost"),
DIR_RACUNI_DOMACIH_KUPACA("dir_racuni_domacih_kupaca"),
DIR_RACUNI_DOMACIH_KUPACA_STAVKA("dir_racuni_domacih_kupaca_stavka"),
DNI_DOMACI_NALOG_NABAVKA("dni_domaci_nalog_nabavka"),
DNI_DOMACI_NALOG_NABAVKA_STAVKA("dni_domaci_nalog_nabavka_stavka"),
DOKUMENTA_PROCESA_PROIZVODNJE("dokumenta_procesa_proizvodnje"),
DOKUMENTA_PROIZVODNJE("dokumenta_proizvodnje"),
DOKUMENTA_RADNIKA("dokumenta_radnika"),
DOPRINOSI_POSLODAVAC("doprinosi_poslodavac"),
DOPRINOSI_RADNIK("doprinosi_radnik"),
DOPRINOSI_SAMODOPRINOS("doprinosi_samodoprinos"),
DOT_OTPREMNICE_DOMACIH_KUPACA("dot_otpremnice_domacih_kupaca"),
DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA("dot_otpremnice_domacih_kupaca_stavka"),
DPA_PONUDA_ZA_AVANSNI_RACUN("dpa_ponuda_za_avansni_racun"),
DPA_PONUDA_ZA_AVANSNI_RACUN_STAVKA("dpa_ponuda_za_avansni_racun_stavka"),
DPO_PONUDA_DOMACIM_KUPCIMA("dpo_ponuda_domacim_kupcima"),
DPO_PONUDA_DOMACIM_KUPCIMA_STAVKA("dpo_ponuda_domacim_kupcima_stavka"),
DPR_DOMACI_PRIJEM("dpr_domaci_prijem"),
DPR_DOMACI_PRIJEM_STAVKA("dpr_domaci_prijem_stavka"),
DPR_KALKULACIJA_STAVKA("dpr_kalkulacija_stavka"),
DUR_DOMACI_ULAZNI_RACUNI("dur_domaci_ulazni_racuni"),
DUR_DOMACI_ULAZNI_RACUNI_STAVKA("dur_domaci_ulazni_racuni_stavka"),
EKSTERNE_CENE("eksterne_cene"),
EVIDENCIJA_BONOVA_TO("evidencija_bonova_to"),
EVIDENCIJA_RADA("evidencija_rada"),
EVIDENTICARI("evidenticari"),
FIRMA("firma"),
FIRMA_INOSTRANSTVO("firma_inostranstvo"),
FIRMA_KONCESIONARI("firma_koncesionari"),
FIRMA_NEDOVOLJNO_RAZVIJENO_PODRUCJE("firma_nedovoljno_razvijeno_podrucje"),
FIRMA_RACUNI("firma_racuni"),
FIRME_SEDISTA("firme_sedista"),
FKP_FINANSIJSKO_KNJIZNO_PISMO("fkp_finansijsko_knjizno_pismo"),
FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA("fkp_finansijsko_knjizno_pismo_stavka"),
GK_NALOG("gk_nalog"),
GK_PROMENE("gk_promene"),
GK_VRSTA_NALOGA("gk_vrsta_naloga"),
GK_VRSTA_PROMENE("gk_vrsta_promene"),
GODISNJI_ODMORI("godisnji_odmori"),
GODISNJI_ODMORI_KORISCENJE("godisnji_odmori_koriscenje"),
GODISNJI_ODMOR_STAZ("godisnji_odmor_staz"),
GROUP_MESSAGES("group_messages"),
GRUPA("grupa"),
GRUPA_ENTITET("grupa_entitet"),
GRUPA_KORISNIKA("grupa_korisnika"),
GRUPA_OSNOVNIH_SREDSTAVA("grupa_osnovnih_sredstava"),
GRUPA_RADNIH_MESTA("grupa_radnih_mesta"),
GRUPA_RESURSA("grupa_resursa"),
GRUPA_SITNOG_INVENTARA("grupa_sitnog_inventara"),
GRUPE_TEHNOLOSKIH_OPERACIJA("grupe_tehnoloskih_operacija"),
IIR_INOSTRANI_IZLAZNI_RACUN("iir_inostrani_izlazni_racun"),
IIR_INOSTRANI_IZLAZNI_RACUN_STAVKA("iir_inostrani_izlazni_racun_stavka"),
INI_INOSTRANI_NALOG_NABAVKA("ini_inostrani_nalog_nabavka"),
INI_INOSTRANI_NALOG_NABAVKA_STAVKA("ini_inostrani_nalog_nabavka_stavka"),
INN_INTERNI_NALOG_NABAVKA("inn_interni_nalog_nabavka"),
INN_INTERNI_NALOG_NABAVKA_STAVKA("inn_interni_nalog_nabavka_stavka"),
INVALIDNOST("invalidnost"),
IZD_IZDATNICA_ZA_PROIZVODNJU("izd_izdatnica_za_proizvodnju"),
IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA("izd_izdatnica_za_proizvodnju_stavka"),
JEDINICE_MERA("jedinice_mera"),
KALKULACIJA("kalkulacija"),
KALKULATIVNE_CENE("kalkulativne_cene"),
KALKULATIVNE_CENE_STAVKA("kalkulativne_cene_stavka"),
KAMATNI_USLOVI("kamatni_uslovi"),
KARAKTERISTIKE_ARTIKLA("karakteristike_artikla"),
KATALOG_IZVOZNIH_DOKUMENATA("katalog_izvoznih_dokumenata"),
KATALOG_KNJIZENJA("katalog_knjizenja"),
KATEGORIJA_PARTNERA("kategorija_partnera"),
KLASA_PARTNERA("klasa_partnera"),
/**
 * The constant ending in 10 is declared before KLASIFIKACIJA1_PARTNERA through
 * KLASIFIKACIJA9_PARTNERA, so values() and test both reach it first. Code that walks the enum
 * expecting these ten constants in numeric order would get 10, 1, 2 and so on up to 9.
 */
KLASIFIKACIJA10_PARTNERA("klasifikacija10_partnera"),
KLASIFIKACIJA1_PARTNERA("klasifikacija1_partnera"),
KLASIFIKACIJA2_PARTNERA("klasifikacija2_partnera"),
KLASIFIKACIJA3_PARTNERA("klasifikacija3_partnera"),
KLASIFIKACIJA4_PARTNERA("klasifikacija4_partnera"),
KLASIFIKACIJA5_PARTNERA("klasifikacija5_partnera"),
KLASIFIKACIJA6_PARTNERA("klasifikacija6_partnera"),
KLASIFIKACIJA7_PARTNERA("klasifikacija7_partnera"),
KLASIFIKACIJA8_PARTNERA("klasifikacija8_partnera"),
KLASIFIKACIJA9_PARTNERA("klasifikacija9_partnera"),
KLASIFIKACIJA_ARTIKALA("klasifikacija_artikala"),
KLJUCEVI_ZA_POTPISIVANJE("kljucevi_za_potpisivanje"),
K_MERCHANDISE("k_merchandise"),
KNL_KONTROLNI_LIST("knl_kontrolni_list"),
KNL_KONTROLNI_LIST_STAVKA("knl_kontrolni_list_stavka"),
KOEFICIJENT_RADNI_SATI("koeficijent_radni_sati"),
KONFIGURACIJA_KNJIZENJA("konfiguracija_knjizenja"),
KONTAKT_LICA_PARTNERA("kontakt_lica_partnera"),
KONTO("konto"),
KONTROLA_UVOZIZVOZ("kontrola_uvozizvoz"),
KONTROLNIK_PARTNER("kontrolnik_partner"),
KORISNIK("korisnik"),
KORISNIK_PRAVA("korisnik_prava"),
KREDITI("krediti"),
KREDITI_PROMENE("krediti_promene"),
KURSIRANJE("kursiranje"),
KURSNA_LISTA("kursna_lista"),
LICNI_PODACI("licni_podaci"),
MAGACIN("magacin"),
MAGACIN_POZICIJA("magacin_pozicija"),
/**
 * MAGART1 carries the digit straight into its string, giving "magart1", in the same way that the
 * ND0 to ND4 and NI0 constants keep their digits.
 */
MAGART1("magart1"),
MAGART_PC("magart_pc"),
MAGART_REZERVACIJE("magart_rezervacije"),
MAGART_ULAZ_IZLAZ("magart_ulaz_izlaz"),
MATERIJALNI_BILANS("materijalni_bilans"),
MATERIJALNI_BILANS_STAVKA("materijalni_bilans_stavka"),
MESNA_ZAJEDNICA("mesna_zajednica"),
MESSAGES("messages"),
MILSPED("milsped"),
MMI_MEDJUMAGACINSKI_IZLAZ("mmi_medjumagacinski_izlaz"),
MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA("mmi_medjumagacinski_izlaz_stavka"),
MMP_MEDJUMAGACINSKI_PRIJEM("mmp_medjumagacinski_prijem"),
MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA("mmp_medjumagacinski_prijem_stavka"),
MPL_MEDJUODELJENSKA_PREDAJNA_LISTA("mpl_medjuodeljenska_predajna_lista"),
MPL_MEDJUODELJENSKA_PREDAJNA_LISTA_STAVKA("mpl_medjuodeljenska_predajna_lista_stavka"),
MPN_NIVELACIJA_CENA("mpn_nivelacija_cena"),
MPN_NIVELACIJA_CENA_STAVKA("mpn_nivelacija_cena_stavka"),
MPR_RAZDUZENJE("mpr_razduzenje"),
MPR_RAZDUZENJE_STAVKA("mpr_razduzenje_stavka"),
MTA_NALOG("mta_nalog"),
MTA_NALOG_STAVKA("mta_nalog_stavka"),
NACIN_DOSTAVE("nacin_dostave"),
NAGRADE_KAZNE("nagrade_kazne"),
NAPLATE_PLACANJA_INOSTRANSTVO("naplate_placanja_inostranstvo"),
NAPOMENA_NA_FAKTURI("napomena_na_fakturi"),
NAPOMENA_NA_OTPREMNICI("napomena_na_otpremnici"),
NARUDZBENICA_IZVOZNA_DOKUMENTA("narudzbenica_izvozna_dokumenta"),
/**
 * The five constants ND0 to ND4 have distinct strings, so each is looked up on its own. The
 * following NDZ constant is a separate entry again, with its own string, and shares none of the
 * ND0 to ND4 prefixes.
 */
ND0_NARUDZBENICE_DOMACIH_KUPACA("nd0_narudzbenice_domacih_kupaca"),
ND1_NARUDZBENICE_DOMACIH_KUPACA_STR("nd1_narudzbenice_domacih_kupaca_str"),
ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA("nd2_narudzbenice_domacih_kupaca_reprezentacija"),
ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP("nd3_narudzbenice_domacih_kupaca_mmp"),
ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF("nd4_narudzbenice_domacih_kupaca_otpremnica_nf"),
NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA("ndz_narudzbenice_domacih_kupaca_stavka"),
NEREGISTROVANI_TEKUCI_RACUNI("neregistrovani_tekuci_racuni"),
/**
 * Three constants start with NI0. The third one, NI0_NARUDZBENICE_IZVOZNA_DOKUMENTA, differs from
 * NARUDZBENICA_IZVOZNA_DOKUMENTA above only in its prefix and the plural. Their strings differ
 * too, so they are two separate lookups and never name the same table.
 */
NI0_NARUDZBENICE_INOSTRANIH_KUPACA("ni0_narudzbenice_inostranih_kupaca"),
NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA("ni0_narudzbenice_inostranih_kupaca_stavka"),
NI0_NARUDZBENICE_IZVOZNA_DOKUMENTA("ni0_narudzbenice_izvozna_dokumenta"),
NOZ_NARUDZBENICE_ODOBRENJE_ZADUZENJE("noz_narudzbenice_odobrenje_zaduzenje"),
OBJEKTI_KUPCA("objekti_kupca"),
OBRACUNI_AKONTACIJA("obracuni_akontacija"),
OBRACUNI_AKONTACIJA_DOPRINOSI_POSLODAVAC("obracuni_akontacija_doprinosi_poslodavac"),
OBRACUNI_AKONTACIJA_DOPRINOSI_RADNIK("obracuni_akontacija_doprinosi_radnik"),
OBRACUNI_AKONTACIJA_DOPRINOSI_SAMODOPRINOS("obracuni_akontacija_doprinosi_samodoprinos"),
OBRACUNI_AKONTACIJA_SATI("obracuni_akontacija_sati"),
OBRACUNI_REDOVNA_PLATA("obracuni_redovna_plata"),
OBRACUNI_REDOVNA_PLATA_DOPRINOSI_POSLODAVAC("obracuni_redovna_plata_doprinosi_poslodavac"),
OBRACUNI_REDOVNA_PLATA_DOPRINOSI_RADNIK("obracuni_redovna_plata_doprinosi_radnik"),
OBRACUNI_REDOVNA_PLATA_DOPRINOSI_SAMODOPRINOS("obracuni_redovna_plata_doprinosi_samodoprinos"),
OBRACUNI_REDOVNA_PLATA_NAGRADE_KAZNE("obracuni_redovna_plata_nagrade_kazne"),
OBRACUNI_REDOVNA_PLATA_OBUSTAVE_ALIMENTACIJA("obracuni_redovna_plata_obustave_alimentacija"),
OBRACUNI_REDOVNA_PLATA_OBUSTAVE_CLANARINA("obracuni_redovna_plata_obustave_clanarina"),
OBRACUNI_REDOVNA_PLATA_OBUSTAVE_OSIGURANJE("obracuni_redovna_plata_obustave_osiguranje"),
OBRACUNI_REDOVNA_PLATA_OBUSTAVE_SUDSKA_ZABRANA("obracuni_redovna_plata_obustave_sudska_zabrana"),
OBRACUNI_REDOVNA_PLATA_SATI("obracuni_redovna_plata_sati"),
OBRACUNI_UGOVOR_O_DELU("obracuni_ugovor_o_delu"),
OBRACUN_PROSECNE_CENE("obracun_prosecne_cene"),
OBRACUN_PROSECNE_CENE_ARTIKAL("obracun_prosecne_cene_artikal"),
OBUSTAVE_ALIMENTACIJA("obustave_alimentacija"),
OBUSTAVE_CLANARINA("obustave_clanarina"),
OBUSTAVE_OSIGURANJE("obustave_osiguranje"),
OBUSTAVE_SUDSKA_ZABRANA("obustave_sudska_zabrana"),
ODSUSTVO_RADNIKA("odsustvo_radnika"),
OKUPIRANI_RESURSI("okupirani_resursi"),
OOTEMPLATES("ootemplates"),
OPERACIJA("operacija"),
OPSTINA("opstina"),
ORGANIZACIJA_FIRME("organizacija_firme"),
OSNOVNA_SREDSTVA("osnovna_sredstva"),
OSNOVNA_SREDSTVA_PROMENE("osnovna_sredstva_promene"),
PARTNERI("partneri"),
PDV_POSTAVKE("pdv_postavke"),
PIP_PRIJEMNICA_IZ_PROIZVODNJE("pip_prijemnica_iz_proizvodnje"),
PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA("pip_prijemnica_iz_proizvodnje_stavka"),
PLACANJE_NAPLATA_KONTROLNIK("placanje_naplata_kontrolnik"),
PLAN_PRODAJE("plan_prodaje"),
PLAN_PRODAJE_STAVKA("plan_prodaje_stavka"),
PLANSKE_NABAVNE_CENE("planske_nabavne_cene"),
PLANSKE_NABAVNE_CENE_STAVKA("planske_nabavne_cene_stavka"),
PODESAVANJA("podesavanja"),
PODESAVANJA_RESURSA("podesavanja_resursa"),
POPISNA_LISTA_MAGACINA("popisna_lista_magacina"),
POP_POVRATNICA_IZ_PROIZVODNJE("pop_povratnica_iz_proizvodnje"),
POP_POVRATNICA_IZ_PROIZVODNJE_STAVKA("pop_povratnica_iz_proizvodnje_stavka"),
PORESKE_STOPE_ARTIKALA("poreske_stope_artikala"),
POSLDOG_VRSTE_DOKUMENATA("posldog_vrste_dokumenata"),
POSTANSKI_BROJ("postanski_broj"),
POTVRDA_PRIJEMA("potvrda_prijema"),
POTVRDA_PRIJEMA_STAVKA("potvrda_prijema_stavka"),
PPD_PROIZVODNJA_PREDAJNICA("ppd_proizvodnja_predajnica"),
PPD_PROIZVODNJA_PREDAJNICA_STAVKA("ppd_proizvodnja_predajnica_stavka"),
PPR_PROIZVODNJA_PRIJEMNICA("ppr_proizvodnja_prijemnica"),
PPR_PROIZVODNJA_PRIJEMNICA_STAVKA("ppr_proizvodnja_prijemnica_stavka"),
PPV_PROIZVODNJA_POVRATNICA("ppv_proizvodnja_povratnica"),
PPV_PROIZVODNJA_POVRATNICA_STAVKA("ppv_proizvodnja_povratnica_stavka"),
PRAVA_RADNIKA("prava_radnika"),
PRAVILA_KNJIZENJA_ELEKTRONSKOG_PLATNOG_PROMETA("pravila_knjizenja_elektronskog_platnog_prometa"),
PRIZNATO_IZGUBLJENO_VREME("priznato_izgubljeno_vreme"),
PRN_PRENOS("prn_prenos"),
PRN_PRENOS_STAVKA("prn_prenos_stavka"),
PRODAJA_OO_CENOVNICI("prodaja_oo_cenovnici"),
PRODAJA_OO_FILE_CENOVNICI("prodaja_oo_file_cenovnici"),
PRODAJA_OO_FILE_CENOVNICI_TEMPLATES("prodaja_oo_file_cenovnici_templates"),
PROGRAMI("programi"),
PROIZVODNE_LINIJE("proizvodne_linije"),
PROPISI("propisi"),
PROSECAN_LD("prosecan_ld"),
PROSTORIJE("prostorije"),
PRU_PREDRACUN_USLUGA("pru_predracun_usluga"),
PRU_PREDRACUN_USLUGA_STAVKA("pru_predracun_usluga_stavka"),
PUTNI_NALOZI("putni_nalozi"),
PUTNI_TROSAK("putni_trosak"),
RACUNI_PARTNERA("racuni_partnera"),
RADNA_LISTA("radna_lista"),
RADNA_LISTA_RADNIK("radna_lista_radnik"),
RADNA_LISTA_STAVKA("radna_lista_stavka"),
RADNIDANI("radnidani"),
RADNI_NALOG_SAS("radni_nalog_sas"),
RADNI_NALOG_TEH("radni_nalog_teh"),
RADNI_STAZ("radni_staz"),
RADNI_ZADACI("radni_zadaci"),
RADNI_ZADACI_ASORTIMAN("radni_zadaci_asortiman"),
RADNI_ZADACI_RADNA_MESTA("radni_zadaci_radna_mesta"),
RADNI_ZADACI_VREMENA("radni_zadaci_vremena"),
RADNO_MESTO("radno_mesto"),
RADNO_MESTO_OJ("radno_mesto_oj"),
RAZLOZI_PREKIDA_RADNOG_ODNOSA("razlozi_prekida_radnog_odnosa"),
RAZNA_DOKUMENTA("razna_dokumenta"),
RECEPTURA("receptura"),
RECEPTURA_STAVKA("receptura_stavka"),
REGION("region"),
RESURS("resurs"),
RESURS_RADNIK("resurs_radnik"),
REVALORIZACIJA_AMORTIZACIJE("revalorizacija_amortizacije"),
REVALORIZACIONI_KOEFICIJENTI("revalorizacioni_koeficijenti"),
REZIM_UVOZIZVOZ("rezim_uvozizvoz"),
RKD_ROBNO_KNJIZNO_PISMO_DOBAVLJACU("rkd_robno_knjizno_pismo_dobavljacu"),
RKP_ROBNO_KNJIZNO_PISMO("rkp_robno_knjizno_pismo"),
RKP_ROBNO_KNJIZNO_PISMO_STAVKA("rkp_robno_knjizno_pismo_stavka"),
RNP_ABFALI("rnp_abfali"),
RNP_RADNI_NALOG("rnp_radni_nalog"),
RNP_ZASTOJI("rnp_zastoji"),
SAS_SASTAVNICA("sas_sastavnica"),
SAS_SASTAVNICA_STAVKA("sas_sastavnica_stavka"),
SASTAVNICA_ALATA("sastavnica_alata"),
SASTAVNICA_PROGRAMA("sastavnica_programa"),
SERVER("server"),
SIFRE_BENEFICIRANI_STAZ("sifre_beneficirani_staz"),
SIFRE_CLANARINA("sifre_clanarina"),
SIFRE_DOKUMENTA_RADNIKA("sifre_dokumenta_radnika"),
SIFRE_DOPRINOSI_USLOVI("sifre_doprinosi_uslovi"),
SIFRE_GRUPA_OLAKSICA("sifre_grupa_olaksica"),
SIFRE_PIO("sifre_pio"),
SIFRE_PLACANJA("sifre_placanja"),
SIFRE_PLACANJA_DINARSKE("sifre_placanja_dinarske"),
SIFRE_RADNO_MESTO("sifre_radno_mesto"),
SIFRE_RADNO_VREME("sifre_radno_vreme"),
SIFRE_SINDIKAT("sifre_sindikat"),
SIFRE_SRODSTVO("sifre_srodstvo"),
SIFRE_STAMBENI_STATUS("sifre_stambeni_status"),
SIFRE_STATUS_RADA("sifre_status_rada"),
SIFRE_STRUCNA_SPREMA("sifre_strucna_sprema"),
SIFRE_UGOVOR_O_DELU("sifre_ugovor_o_delu"),
SIFRE_VRSTA_ODSUSTVA("sifre_vrsta_odsustva"),
SITAN_INVENTAR("sitan_inventar"),
SITAN_INVENTAR_PROMENE("sitan_inventar_promene"),
SLIKE("slike"),
SLUZBE("sluzbe"),
SPECIFIKACIJA_KARAKTERISTIKA_ARTIKALA("specifikacija_karakteristika_artikala"),
STAMBENI_STATUS("stambeni_status"),
STRANI_RADNIK("strani_radnik"),
STRUCNA_SPREMA("strucna_sprema"),
SWIFT_BANKE("swift_banke"),
TEP_OPERACIJE_TEHNOLOSKOG_POSTUPKA("tep_operacije_tehnoloskog_postupka"),
TEP_TEHNOLOSKI_POSTUPAK("tep_tehnoloski_postupak"),
TERMINIRANJE_RADNIH_NALOGA("terminiranje_radnih_naloga"),
TIPOVI_KARAKTERISTIKA_ARTIKLA("tipovi_karakteristika_artikla"),
TIP_RESURSA("tip_resursa"),
TIP_ULAZNOG_RACUNA("tip_ulaznog_racuna"),
TMP_RACUNI_DOMACIH_KUPACA("tmp_racuni_domacih_kupaca"),
TMP_RACUNI_DOMACIH_KUPACA_STAVKA("tmp_racuni_domacih_kupaca_stavka"),
TRANSAKCIJE_KNJIZENJA("transakcije_knjizenja"),
TRANSAKCIJE_PORUKE("transakcije_poruke"),
TRGOVACKI_PUTNICI("trgovacki_putnici"),
TRM_TREBOVANJE_MATERIJALA("trm_trebovanje_materijala"),
TRM_TREBOVANJE_MATERIJALA_STAVKA("trm_trebovanje_materijala_stavka"),
TUDJE_USLUGE("tudje_usluge"),
UGOVOR_KUPAC("ugovor_kupac"),
/**
 * This constant ends in STAVKE, not STAVKA like the other line-item style constants. A search or
 * filter on the "_stavka" suffix of the strings would therefore pass over "ugovor_kupac_stavke".
 */
UGOVOR_KUPAC_STAVKE("ugovor_kupac_stavke"),
UKL_UNOS_KONTROLNI_LIST("ukl_unos_kontrolni_list"),
UKL_UNOS_KONTROLNI_LIST_STAVKA("ukl_unos_kontrolni_list_stavka"),
URK_PRODATA_GR("urk_prodata_gr"),
URK_PRODATA_GR_STAVKA("urk_prodata_gr_stavka"),
USLOVI_ZA_GODISNJI_ODMOR("uslovi_za_godisnji_odmor"),
USLOVI_ZA_OBRACUN("uslovi_za_obracun"),
USLUGE("usluge"),
USLUGE_CENE("usluge_cene"),
VALUTA("valuta"),
VER_VERZIJA_PROIZVODA("ver_verzija_proizvoda"),
VEZA_DAR_DIR("veza_dar_dir"),
VEZA_ULAZNI_IZLAZNI_RACUNI("veza_ulazni_izlazni_racuni"),
VIDEO("video"),
VRSTA_ARTIKLA("vrsta_artikla"),
VRSTE_PAKOVANJA("vrste_pakovanja"),
VRSTE_SERIJSKIH_BROJEVA("vrste_serijskih_brojeva"),
ZASTOJI("zastoji"),
Z_CIKLUS_POSETA("z_ciklus_poseta"),
ZEMLJA("zemlja"),
Z_KANAL_PRODAJE("z_kanal_prodaje"),
Z_LOGISTIKA("z_logistika"),
Z_MOBILE("z_mobile"),
Z_OBAVEZAN_ASORTIMAN("z_obavezan_asortiman"),
ZONE_PUTNIH_TROSKOVA("zone_putnih_troskova"),
Z_ORDER("z_order"),
Z_PLAN_POSETA("z_plan_poseta"),
Z_PODRUCJE("z_podrucje"),
Z_PODTIP_OBJEKTA("z_podtip_objekta"),
Z_PRODAVAC("z_prodavac"),
Z_PROD_RUTE("z_prod_rute"),
Z_REGION("z_region"),
Z_TIP_OBJEKTA("z_tip_objekta"),
Z_TRANS_RUTE("z_trans_rute"),
Z_VOLUMEN_KLASA_OBJEKAT("z_volumen_klasa_objekat"),
Z_VOLUMEN_KLASA_PARTNER("z_volumen_klasa_partner"),
Z_VOZACI("z_vozaci"),
Z_VOZILA("z_vozila"),
Z_VRSTA_OBJEKTA("z_vrsta_objekta"),
/**
 * A trailing comma before the semicolon is legal in a Java enum constant list. The semicolon
 * itself is required, because fields and methods follow. A constant added after ZVUK must go
 * before that semicolon, and it must also get its own getSchema call at the end of test to be
 * tried there.
 */
ZVUK("zvuk"),;


/* private ali ima VAL */

		private final String val;

		/**
		 * An enum constructor is implicitly private, so only the constant list above can create
		 * SCHEMA values. There is no check on the argument here, so a constant added with a null
		 * or empty string would be stored as given.
		 */
		SCHEMA(String val) {
			this.val = val; 
		}

		/**
		 * Because of the final modifier, a constant given its own class body could not override
		 * this method and return a different string. For any constant it returns the literal from
		 * its declaration, for example "k_merchandise" for K_MERCHANDISE. By contrast, name() and
		 * toString() return the upper-case constant name, so callers that need the table string
		 * must use this method.
		 */
		public final String getValue() {
			return val;
		}
	}

	/**
	 * Passes null for the connection, sub-firm name and group info alike, so this instance carries
	 * none of them into NorverioSemeTabela. Only code that works without those three values should be
	 * called on it.
	 */
	public NorverioTabele() throws Exception {
		// The constructor declares Exception, so any checked exception from the superclass
		// constructor passes through unwrapped, and callers of even this no-argument form must
		// catch or declare Exception.
		super(null, null, null);
	}

	/**
	 * Hands all three arguments to NorverioSemeTabela unchanged and keeps no copy of its own. Any
	 * lookup through getSchema therefore depends on whatever the superclass stored from them.
	 */
	public NorverioTabele(Connection conn, String podfirmaNaziv, NorverioGroupInfo gr) throws Exception {
		// The arguments are not checked here. A null passed for any of them reaches
		// NorverioSemeTabela exactly as it does from the no-argument constructor, and any failure
		// to accept it comes from the superclass, surfacing as the declared Exception.
		super(conn, podfirmaNaziv, gr);
	}

	/**
	 * Calls getSchema once for every SCHEMA constant, in declaration order, and throws away each
	 * result. The point of the method is the side effect: an NorverioException from any constant
	 * stops the run at that constant, and the constants after it are never tried. The constants
	 * are listed one by one, so a constant that is missing from this list is never exercised here.
	 */
	public void test() throws NorverioException {
		// This starts as the empty string, and every call below replaces it. After a run that
		// reaches the end without an exception, it holds the string returned for ZVUK. If a call
		// throws, the method exits and the variable goes with it.
		String testVar = "";
		// Every constant is named directly in this body, so removing or renaming an enum constant
		// stops this method from compiling until its call is changed. Adding a constant causes no
		// such error. The calls follow the enum's declaration order, so when one throws, each
		// constant declared before it has already been looked up once in this run.
		testVar = getSchema(SCHEMA.AMBALAZA);

		testVar = getSchema(SCHEMA.AMORTIZACIONE_GRUPE);

		testVar = getSchema(SCHEMA.ARTIKLI);

		testVar = getSchema(SCHEMA.ARTIKLI_CENE_FIRMA);

		testVar = getSchema(SCHEMA.ARTIKLI_CENE_KUPAC);

		testVar = getSchema(SCHEMA.ARTIKLI_CENE_KUPAC_DOMACI);

		testVar = getSchema(SCHEMA.ARTIKLI_MALOPRODAJA_AKCIJA);

		testVar = getSchema(SCHEMA.ARTIKLI_PAKOVANJA);

		testVar = getSchema(SCHEMA.ARTIKLI_PAKOVANJA_KUPCA);

		testVar = getSchema(SCHEMA.CARINSKA_TARIFA_AKCIZA);

		testVar = getSchema(SCHEMA.CARINSKA_TARIFA_ARTIKALA);

		testVar = getSchema(SCHEMA.CENOVNIK_INO_KUPCI);

		testVar = getSchema(SCHEMA.CLANOVI_PORODICE);

		// CONFIG is looked up like any other constant, and nothing in this method treats it, or
		// any other entry, differently from the rest.
		testVar = getSchema(SCHEMA.CONFIG);

		testVar = getSchema(SCHEMA.DELATNOST);

		testVar = getSchema(SCHEMA.DIR_RACUNI_DOMACIH_KUPACA);

		testVar = getSchema(SCHEMA.DIR_RACUNI_DOMACIH_KUPACA_STAVKA);

		testVar = getSchema(SCHEMA.DNI_DOMACI_NALOG_NABAVKA);

		testVar = getSchema(SCHEMA.DNI_DOMACI_NALOG_NABAVKA_STAVKA);

		testVar = getSchema(SCHEMA.DOKUMENTA_PROCESA_PROIZVODNJE);

		testVar = getSchema(SCHEMA.DOKUMENTA_PROIZVODNJE);

		testVar = getSchema(SCHEMA.DOKUMENTA_RADNIKA);

		testVar = getSchema(SCHEMA.DOPRINOSI_POSLODAVAC);

		testVar = getSchema(SCHEMA.DOPRINOSI_RADNIK);

		testVar = getSchema(SCHEMA.DOPRINOSI_SAMODOPRINOS);

		testVar = getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);

		testVar = getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA);

		testVar = getSchema(SCHEMA.DPA_PONUDA_ZA_AVANSNI_RACUN);

		testVar = getSchema(SCHEMA.DPA_PONUDA_ZA_AVANSNI_RACUN_STAVKA);

		testVar = getSchema(SCHEMA.DPO_PONUDA_DOMACIM_KUPCIMA);

		testVar = getSchema(SCHEMA.DPO_PONUDA_DOMACIM_KUPCIMA_STAVKA);

		testVar = getSchema(SCHEMA.DPR_DOMACI_PRIJEM);

		testVar = getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);

		testVar = getSchema(SCHEMA.DPR_KALKULACIJA_STAVKA);

		testVar = getSchema(SCHEMA.DUR_DOMACI_ULAZNI_RACUNI);

		testVar = getSchema(SCHEMA.DUR_DOMACI_ULAZNI_RACUNI_STAVKA);

		testVar = getSchema(SCHEMA.EKSTERNE_CENE);

		testVar = getSchema(SCHEMA.EVIDENCIJA_BONOVA_TO);

		testVar = getSchema(SCHEMA.EVIDENCIJA_RADA);

		testVar = getSchema(SCHEMA.EVIDENTICARI);

		testVar = getSchema(SCHEMA.FIRMA);

		testVar = getSchema(SCHEMA.FIRMA_INOSTRANSTVO);

		testVar = getSchema(SCHEMA.FIRMA_KONCESIONARI);

		testVar = getSchema(SCHEMA.FIRMA_NEDOVOLJNO_RAZVIJENO_PODRUCJE);

		testVar = getSchema(SCHEMA.FIRMA_RACUNI);

		testVar = getSchema(SCHEMA.FIRME_SEDISTA);

		testVar = getSchema(SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO);

		testVar = getSchema(SCHEMA.FKP_FINANSIJSKO_KNJIZNO_PISMO_STAVKA);

		testVar = getSchema(SCHEMA.GK_NALOG);

		testVar = getSchema(SCHEMA.GK_PROMENE);

		testVar = getSchema(SCHEMA.GK_VRSTA_NALOGA);

		testVar = getSchema(SCHEMA.GK_VRSTA_PROMENE);

		testVar = getSchema(SCHEMA.GODISNJI_ODMORI);

		testVar = getSchema(SCHEMA.GODISNJI_ODMORI_KORISCENJE);

		testVar = getSchema(SCHEMA.GODISNJI_ODMOR_STAZ);

		// GROUP_MESSAGES and MESSAGES further down have different strings, "group_messages" and
		// "messages", so they are two lookups, and one succeeding says nothing about the other.
		testVar = getSchema(SCHEMA.GROUP_MESSAGES);

		testVar = getSchema(SCHEMA.GRUPA);

		testVar = getSchema(SCHEMA.GRUPA_ENTITET);

		testVar = getSchema(SCHEMA.GRUPA_KORISNIKA);

		testVar = getSchema(SCHEMA.GRUPA_OSNOVNIH_SREDSTAVA);

		testVar = getSchema(SCHEMA.GRUPA_RADNIH_MESTA);

		testVar = getSchema(SCHEMA.GRUPA_RESURSA);

		testVar = getSchema(SCHEMA.GRUPA_SITNOG_INVENTARA);

		testVar = getSchema(SCHEMA.GRUPE_TEHNOLOSKIH_OPERACIJA);

		testVar = getSchema(SCHEMA.IIR_INOSTRANI_IZLAZNI_RACUN);

		testVar = getSchema(SCHEMA.IIR_INOSTRANI_IZLAZNI_RACUN_STAVKA);

		testVar = getSchema(SCHEMA.INI_INOSTRANI_NALOG_NABAVKA);

		testVar = getSchema(SCHEMA.INI_INOSTRANI_NALOG_NABAVKA_STAVKA);

		testVar = getSchema(SCHEMA.INN_INTERNI_NALOG_NABAVKA);

		testVar = getSchema(SCHEMA.INN_INTERNI_NALOG_NABAVKA_STAVKA);

		testVar = getSchema(SCHEMA.INVALIDNOST);

		testVar = getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU);

		testVar = getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA);

		testVar = getSchema(SCHEMA.JEDINICE_MERA);

		testVar = getSchema(SCHEMA.KALKULACIJA);

		testVar = getSchema(SCHEMA.KALKULATIVNE_CENE);

		testVar = getSchema(SCHEMA.KALKULATIVNE_CENE_STAVKA);

		testVar = getSchema(SCHEMA.KAMATNI_USLOVI);

		testVar = getSchema(SCHEMA.KARAKTERISTIKE_ARTIKLA);

		testVar = getSchema(SCHEMA.KATALOG_IZVOZNIH_DOKUMENATA);

		testVar = getSchema(SCHEMA.KATALOG_KNJIZENJA);

		testVar = getSchema(SCHEMA.KATEGORIJA_PARTNERA);

		testVar = getSchema(SCHEMA.KLASA_PARTNERA);

		// As in the enum, the constant ending in 10 is tried before the ones ending in 1 through
		// 9. A failure here leaves KLASIFIKACIJA1_PARTNERA through KLASIFIKACIJA9_PARTNERA untried
		// in this run.
		testVar = getSchema(SCHEMA.KLASIFIKACIJA10_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA1_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA2_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA3_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA4_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA5_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA6_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA7_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA8_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA9_PARTNERA);

		testVar = getSchema(SCHEMA.KLASIFIKACIJA_ARTIKALA);

		testVar = getSchema(SCHEMA.KLJUCEVI_ZA_POTPISIVANJE);

		// K_MERCHANDISE sits between KLJUCEVI_ZA_POTPISIVANJE and KNL_KONTROLNI_LIST here, exactly
		// where it is declared in the enum, so the two lists line up.
		testVar = getSchema(SCHEMA.K_MERCHANDISE);

		testVar = getSchema(SCHEMA.KNL_KONTROLNI_LIST);

		testVar = getSchema(SCHEMA.KNL_KONTROLNI_LIST_STAVKA);

		testVar = getSchema(SCHEMA.KOEFICIJENT_RADNI_SATI);

		testVar = getSchema(SCHEMA.KONFIGURACIJA_KNJIZENJA);

		testVar = getSchema(SCHEMA.KONTAKT_LICA_PARTNERA);

		testVar = getSchema(SCHEMA.KONTO);

		testVar = getSchema(SCHEMA.KONTROLA_UVOZIZVOZ);

		testVar = getSchema(SCHEMA.KONTROLNIK_PARTNER);

		testVar = getSchema(SCHEMA.KORISNIK);

		testVar = getSchema(SCHEMA.KORISNIK_PRAVA);

		testVar = getSchema(SCHEMA.KREDITI);

		testVar = getSchema(SCHEMA.KREDITI_PROMENE);

		testVar = getSchema(SCHEMA.KURSIRANJE);

		testVar = getSchema(SCHEMA.KURSNA_LISTA);

		testVar = getSchema(SCHEMA.LICNI_PODACI);

		testVar = getSchema(SCHEMA.MAGACIN);

		testVar = getSchema(SCHEMA.MAGACIN_POZICIJA);

		// MAGART1 and MAGART_PC are looked up one after the other, each with its own string, so a
		// failure on the first leaves the second untried in this run.
		testVar = getSchema(SCHEMA.MAGART1);

		testVar = getSchema(SCHEMA.MAGART_PC);

		testVar = getSchema(SCHEMA.MAGART_REZERVACIJE);

		testVar = getSchema(SCHEMA.MAGART_ULAZ_IZLAZ);

		testVar = getSchema(SCHEMA.MATERIJALNI_BILANS);

		testVar = getSchema(SCHEMA.MATERIJALNI_BILANS_STAVKA);

		testVar = getSchema(SCHEMA.MESNA_ZAJEDNICA);

		testVar = getSchema(SCHEMA.MESSAGES);

		testVar = getSchema(SCHEMA.MILSPED);

		testVar = getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ);

		testVar = getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA);

		testVar = getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);

		testVar = getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA);

		testVar = getSchema(SCHEMA.MPL_MEDJUODELJENSKA_PREDAJNA_LISTA);

		testVar = getSchema(SCHEMA.MPL_MEDJUODELJENSKA_PREDAJNA_LISTA_STAVKA);

		testVar = getSchema(SCHEMA.MPN_NIVELACIJA_CENA);

		testVar = getSchema(SCHEMA.MPN_NIVELACIJA_CENA_STAVKA);

		testVar = getSchema(SCHEMA.MPR_RAZDUZENJE);

		testVar = getSchema(SCHEMA.MPR_RAZDUZENJE_STAVKA);

		testVar = getSchema(SCHEMA.MTA_NALOG);

		testVar = getSchema(SCHEMA.MTA_NALOG_STAVKA);

		testVar = getSchema(SCHEMA.NACIN_DOSTAVE);

		testVar = getSchema(SCHEMA.NAGRADE_KAZNE);

		testVar = getSchema(SCHEMA.NAPLATE_PLACANJA_INOSTRANSTVO);

		testVar = getSchema(SCHEMA.NAPOMENA_NA_FAKTURI);

		testVar = getSchema(SCHEMA.NAPOMENA_NA_OTPREMNICI);

		// This call and the NI0 call for the export documents further down use different enum
		// constants with different strings, so one of them failing does not imply the other will
		// fail.
		testVar = getSchema(SCHEMA.NARUDZBENICA_IZVOZNA_DOKUMENTA);

		// The ND0 to ND4 constants and the NDZ constant are tried in the order they are declared,
		// and each is its own call. The first of them to throw stops the sweep before the rest of
		// the group is reached.
		testVar = getSchema(SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA);

		testVar = getSchema(SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR);

		testVar = getSchema(SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA);

		testVar = getSchema(SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP);

		testVar = getSchema(SCHEMA.ND4_NARUDZBENICE_DOMACIH_KUPACA_OTPREMNICA_NF);

		testVar = getSchema(SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA);

		testVar = getSchema(SCHEMA.NEREGISTROVANI_TEKUCI_RACUNI);

		// NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA and NI0_NARUDZBENICE_IZVOZNA_DOKUMENTA follow
		// as separate calls, in the same order as their declarations.
		testVar = getSchema(SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA);

		testVar = getSchema(SCHEMA.NI0_NARUDZBENICE_INOSTRANIH_KUPACA_STAVKA);

		testVar = getSchema(SCHEMA.NI0_NARUDZBENICE_IZVOZNA_DOKUMENTA);

		testVar = getSchema(SCHEMA.NOZ_NARUDZBENICE_ODOBRENJE_ZADUZENJE);

		testVar = getSchema(SCHEMA.OBJEKTI_KUPCA);

		testVar = getSchema(SCHEMA.OBRACUNI_AKONTACIJA);

		testVar = getSchema(SCHEMA.OBRACUNI_AKONTACIJA_DOPRINOSI_POSLODAVAC);

		testVar = getSchema(SCHEMA.OBRACUNI_AKONTACIJA_DOPRINOSI_RADNIK);

		testVar = getSchema(SCHEMA.OBRACUNI_AKONTACIJA_DOPRINOSI_SAMODOPRINOS);

		testVar = getSchema(SCHEMA.OBRACUNI_AKONTACIJA_SATI);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_DOPRINOSI_POSLODAVAC);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_DOPRINOSI_RADNIK);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_DOPRINOSI_SAMODOPRINOS);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_NAGRADE_KAZNE);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_OBUSTAVE_ALIMENTACIJA);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_OBUSTAVE_CLANARINA);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_OBUSTAVE_OSIGURANJE);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_OBUSTAVE_SUDSKA_ZABRANA);

		testVar = getSchema(SCHEMA.OBRACUNI_REDOVNA_PLATA_SATI);

		testVar = getSchema(SCHEMA.OBRACUNI_UGOVOR_O_DELU);

		testVar = getSchema(SCHEMA.OBRACUN_PROSECNE_CENE);

		testVar = getSchema(SCHEMA.OBRACUN_PROSECNE_CENE_ARTIKAL);

		testVar = getSchema(SCHEMA.OBUSTAVE_ALIMENTACIJA);

		testVar = getSchema(SCHEMA.OBUSTAVE_CLANARINA);

		testVar = getSchema(SCHEMA.OBUSTAVE_OSIGURANJE);

		testVar = getSchema(SCHEMA.OBUSTAVE_SUDSKA_ZABRANA);

		testVar = getSchema(SCHEMA.ODSUSTVO_RADNIKA);

		testVar = getSchema(SCHEMA.OKUPIRANI_RESURSI);

		testVar = getSchema(SCHEMA.OOTEMPLATES);

		testVar = getSchema(SCHEMA.OPERACIJA);

		testVar = getSchema(SCHEMA.OPSTINA);

		testVar = getSchema(SCHEMA.ORGANIZACIJA_FIRME);

		testVar = getSchema(SCHEMA.OSNOVNA_SREDSTVA);

		testVar = getSchema(SCHEMA.OSNOVNA_SREDSTVA_PROMENE);

		testVar = getSchema(SCHEMA.PARTNERI);

		testVar = getSchema(SCHEMA.PDV_POSTAVKE);

		testVar = getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE);

		testVar = getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA);

		testVar = getSchema(SCHEMA.PLACANJE_NAPLATA_KONTROLNIK);

		testVar = getSchema(SCHEMA.PLAN_PRODAJE);

		testVar = getSchema(SCHEMA.PLAN_PRODAJE_STAVKA);

		testVar = getSchema(SCHEMA.PLANSKE_NABAVNE_CENE);

		testVar = getSchema(SCHEMA.PLANSKE_NABAVNE_CENE_STAVKA);

		testVar = getSchema(SCHEMA.PODESAVANJA);

		testVar = getSchema(SCHEMA.PODESAVANJA_RESURSA);

		testVar = getSchema(SCHEMA.POPISNA_LISTA_MAGACINA);

		testVar = getSchema(SCHEMA.POP_POVRATNICA_IZ_PROIZVODNJE);

		testVar = getSchema(SCHEMA.POP_POVRATNICA_IZ_PROIZVODNJE_STAVKA);

		testVar = getSchema(SCHEMA.PORESKE_STOPE_ARTIKALA);

		testVar = getSchema(SCHEMA.POSLDOG_VRSTE_DOKUMENATA);

		testVar = getSchema(SCHEMA.POSTANSKI_BROJ);

		testVar = getSchema(SCHEMA.POTVRDA_PRIJEMA);

		testVar = getSchema(SCHEMA.POTVRDA_PRIJEMA_STAVKA);

		testVar = getSchema(SCHEMA.PPD_PROIZVODNJA_PREDAJNICA);

		testVar = getSchema(SCHEMA.PPD_PROIZVODNJA_PREDAJNICA_STAVKA);

		testVar = getSchema(SCHEMA.PPR_PROIZVODNJA_PRIJEMNICA);

		testVar = getSchema(SCHEMA.PPR_PROIZVODNJA_PRIJEMNICA_STAVKA);

		testVar = getSchema(SCHEMA.PPV_PROIZVODNJA_POVRATNICA);

		testVar = getSchema(SCHEMA.PPV_PROIZVODNJA_POVRATNICA_STAVKA);

		testVar = getSchema(SCHEMA.PRAVA_RADNIKA);

		testVar = getSchema(SCHEMA.PRAVILA_KNJIZENJA_ELEKTRONSKOG_PLATNOG_PROMETA);

		testVar = getSchema(SCHEMA.PRIZNATO_IZGUBLJENO_VREME);

		testVar = getSchema(SCHEMA.PRN_PRENOS);

		testVar = getSchema(SCHEMA.PRN_PRENOS_STAVKA);

		testVar = getSchema(SCHEMA.PRODAJA_OO_CENOVNICI);

		testVar = getSchema(SCHEMA.PRODAJA_OO_FILE_CENOVNICI);

		testVar = getSchema(SCHEMA.PRODAJA_OO_FILE_CENOVNICI_TEMPLATES);

		testVar = getSchema(SCHEMA.PROGRAMI);

		testVar = getSchema(SCHEMA.PROIZVODNE_LINIJE);

		testVar = getSchema(SCHEMA.PROPISI);

		testVar = getSchema(SCHEMA.PROSECAN_LD);

		testVar = getSchema(SCHEMA.PROSTORIJE);

		testVar = getSchema(SCHEMA.PRU_PREDRACUN_USLUGA);

		testVar = getSchema(SCHEMA.PRU_PREDRACUN_USLUGA_STAVKA);

		testVar = getSchema(SCHEMA.PUTNI_NALOZI);

		testVar = getSchema(SCHEMA.PUTNI_TROSAK);

		testVar = getSchema(SCHEMA.RACUNI_PARTNERA);

		testVar = getSchema(SCHEMA.RADNA_LISTA);

		testVar = getSchema(SCHEMA.RADNA_LISTA_RADNIK);

		testVar = getSchema(SCHEMA.RADNA_LISTA_STAVKA);

		testVar = getSchema(SCHEMA.RADNIDANI);

		testVar = getSchema(SCHEMA.RADNI_NALOG_SAS);

		testVar = getSchema(SCHEMA.RADNI_NALOG_TEH);

		testVar = getSchema(SCHEMA.RADNI_STAZ);

		testVar = getSchema(SCHEMA.RADNI_ZADACI);

		testVar = getSchema(SCHEMA.RADNI_ZADACI_ASORTIMAN);

		testVar = getSchema(SCHEMA.RADNI_ZADACI_RADNA_MESTA);

		testVar = getSchema(SCHEMA.RADNI_ZADACI_VREMENA);

		testVar = getSchema(SCHEMA.RADNO_MESTO);

		testVar = getSchema(SCHEMA.RADNO_MESTO_OJ);

		testVar = getSchema(SCHEMA.RAZLOZI_PREKIDA_RADNOG_ODNOSA);

		testVar = getSchema(SCHEMA.RAZNA_DOKUMENTA);

		testVar = getSchema(SCHEMA.RECEPTURA);

		testVar = getSchema(SCHEMA.RECEPTURA_STAVKA);

		testVar = getSchema(SCHEMA.REGION);

		testVar = getSchema(SCHEMA.RESURS);

		testVar = getSchema(SCHEMA.RESURS_RADNIK);

		testVar = getSchema(SCHEMA.REVALORIZACIJA_AMORTIZACIJE);

		testVar = getSchema(SCHEMA.REVALORIZACIONI_KOEFICIJENTI);

		testVar = getSchema(SCHEMA.REZIM_UVOZIZVOZ);

		testVar = getSchema(SCHEMA.RKD_ROBNO_KNJIZNO_PISMO_DOBAVLJACU);

		testVar = getSchema(SCHEMA.RKP_ROBNO_KNJIZNO_PISMO);

		testVar = getSchema(SCHEMA.RKP_ROBNO_KNJIZNO_PISMO_STAVKA);

		testVar = getSchema(SCHEMA.RNP_ABFALI);

		testVar = getSchema(SCHEMA.RNP_RADNI_NALOG);

		testVar = getSchema(SCHEMA.RNP_ZASTOJI);

		testVar = getSchema(SCHEMA.SAS_SASTAVNICA);

		testVar = getSchema(SCHEMA.SAS_SASTAVNICA_STAVKA);

		testVar = getSchema(SCHEMA.SASTAVNICA_ALATA);

		testVar = getSchema(SCHEMA.SASTAVNICA_PROGRAMA);

		// SERVER is checked the same way as the other entries. This method makes no special case
		// for any constant, whatever its name suggests.
		testVar = getSchema(SCHEMA.SERVER);

		testVar = getSchema(SCHEMA.SIFRE_BENEFICIRANI_STAZ);

		testVar = getSchema(SCHEMA.SIFRE_CLANARINA);

		testVar = getSchema(SCHEMA.SIFRE_DOKUMENTA_RADNIKA);

		testVar = getSchema(SCHEMA.SIFRE_DOPRINOSI_USLOVI);

		testVar = getSchema(SCHEMA.SIFRE_GRUPA_OLAKSICA);

		testVar = getSchema(SCHEMA.SIFRE_PIO);

		testVar = getSchema(SCHEMA.SIFRE_PLACANJA);

		testVar = getSchema(SCHEMA.SIFRE_PLACANJA_DINARSKE);

		testVar = getSchema(SCHEMA.SIFRE_RADNO_MESTO);

		testVar = getSchema(SCHEMA.SIFRE_RADNO_VREME);

		testVar = getSchema(SCHEMA.SIFRE_SINDIKAT);

		testVar = getSchema(SCHEMA.SIFRE_SRODSTVO);

		testVar = getSchema(SCHEMA.SIFRE_STAMBENI_STATUS);

		testVar = getSchema(SCHEMA.SIFRE_STATUS_RADA);

		testVar = getSchema(SCHEMA.SIFRE_STRUCNA_SPREMA);

		testVar = getSchema(SCHEMA.SIFRE_UGOVOR_O_DELU);

		testVar = getSchema(SCHEMA.SIFRE_VRSTA_ODSUSTVA);

		testVar = getSchema(SCHEMA.SITAN_INVENTAR);

		testVar = getSchema(SCHEMA.SITAN_INVENTAR_PROMENE);

		testVar = getSchema(SCHEMA.SLIKE);

		testVar = getSchema(SCHEMA.SLUZBE);

		testVar = getSchema(SCHEMA.SPECIFIKACIJA_KARAKTERISTIKA_ARTIKALA);

		testVar = getSchema(SCHEMA.STAMBENI_STATUS);

		testVar = getSchema(SCHEMA.STRANI_RADNIK);

		testVar = getSchema(SCHEMA.STRUCNA_SPREMA);

		testVar = getSchema(SCHEMA.SWIFT_BANKE);

		testVar = getSchema(SCHEMA.TEP_OPERACIJE_TEHNOLOSKOG_POSTUPKA);

		testVar = getSchema(SCHEMA.TEP_TEHNOLOSKI_POSTUPAK);

		testVar = getSchema(SCHEMA.TERMINIRANJE_RADNIH_NALOGA);

		testVar = getSchema(SCHEMA.TIPOVI_KARAKTERISTIKA_ARTIKLA);

		testVar = getSchema(SCHEMA.TIP_RESURSA);

		testVar = getSchema(SCHEMA.TIP_ULAZNOG_RACUNA);

		testVar = getSchema(SCHEMA.TMP_RACUNI_DOMACIH_KUPACA);

		testVar = getSchema(SCHEMA.TMP_RACUNI_DOMACIH_KUPACA_STAVKA);

		testVar = getSchema(SCHEMA.TRANSAKCIJE_KNJIZENJA);

		testVar = getSchema(SCHEMA.TRANSAKCIJE_PORUKE);

		testVar = getSchema(SCHEMA.TRGOVACKI_PUTNICI);

		testVar = getSchema(SCHEMA.TRM_TREBOVANJE_MATERIJALA);

		testVar = getSchema(SCHEMA.TRM_TREBOVANJE_MATERIJALA_STAVKA);

		testVar = getSchema(SCHEMA.TUDJE_USLUGE);

		testVar = getSchema(SCHEMA.UGOVOR_KUPAC);

		// This is the constant whose string ends in "_stavke" rather than "_stavka". It is still
		// reached by its name here, so any filtering on the suffix does not affect it.
		testVar = getSchema(SCHEMA.UGOVOR_KUPAC_STAVKE);

		testVar = getSchema(SCHEMA.UKL_UNOS_KONTROLNI_LIST);

		testVar = getSchema(SCHEMA.UKL_UNOS_KONTROLNI_LIST_STAVKA);

		testVar = getSchema(SCHEMA.URK_PRODATA_GR);

		testVar = getSchema(SCHEMA.URK_PRODATA_GR_STAVKA);

		testVar = getSchema(SCHEMA.USLOVI_ZA_GODISNJI_ODMOR);

		testVar = getSchema(SCHEMA.USLOVI_ZA_OBRACUN);

		testVar = getSchema(SCHEMA.USLUGE);

		testVar = getSchema(SCHEMA.USLUGE_CENE);

		testVar = getSchema(SCHEMA.VALUTA);

		testVar = getSchema(SCHEMA.VER_VERZIJA_PROIZVODA);

		testVar = getSchema(SCHEMA.VEZA_DAR_DIR);

		testVar = getSchema(SCHEMA.VEZA_ULAZNI_IZLAZNI_RACUNI);

		testVar = getSchema(SCHEMA.VIDEO);

		testVar = getSchema(SCHEMA.VRSTA_ARTIKLA);

		testVar = getSchema(SCHEMA.VRSTE_PAKOVANJA);

		testVar = getSchema(SCHEMA.VRSTE_SERIJSKIH_BROJEVA);

		// ZASTOJI here and RNP_ZASTOJI earlier are separate constants with separate strings,
		// "zastoji" and "rnp_zastoji", and each gets its own lookup.
		testVar = getSchema(SCHEMA.ZASTOJI);

		// Z_CIKLUS_POSETA comes before ZEMLJA, and ZONE_PUTNIH_TROSKOVA falls between
		// Z_OBAVEZAN_ASORTIMAN and Z_ORDER, exactly as in the enum. New Z entries should keep that
		// same order in both places.
		testVar = getSchema(SCHEMA.Z_CIKLUS_POSETA);

		testVar = getSchema(SCHEMA.ZEMLJA);

		testVar = getSchema(SCHEMA.Z_KANAL_PRODAJE);

		testVar = getSchema(SCHEMA.Z_LOGISTIKA);

		testVar = getSchema(SCHEMA.Z_MOBILE);

		testVar = getSchema(SCHEMA.Z_OBAVEZAN_ASORTIMAN);

		testVar = getSchema(SCHEMA.ZONE_PUTNIH_TROSKOVA);

		testVar = getSchema(SCHEMA.Z_ORDER);

		testVar = getSchema(SCHEMA.Z_PLAN_POSETA);

		testVar = getSchema(SCHEMA.Z_PODRUCJE);

		testVar = getSchema(SCHEMA.Z_PODTIP_OBJEKTA);

		testVar = getSchema(SCHEMA.Z_PRODAVAC);

		testVar = getSchema(SCHEMA.Z_PROD_RUTE);

		testVar = getSchema(SCHEMA.Z_REGION);

		testVar = getSchema(SCHEMA.Z_TIP_OBJEKTA);

		testVar = getSchema(SCHEMA.Z_TRANS_RUTE);

		testVar = getSchema(SCHEMA.Z_VOLUMEN_KLASA_OBJEKAT);

		testVar = getSchema(SCHEMA.Z_VOLUMEN_KLASA_PARTNER);

		testVar = getSchema(SCHEMA.Z_VOZACI);

		testVar = getSchema(SCHEMA.Z_VOZILA);

		testVar = getSchema(SCHEMA.Z_VRSTA_OBJEKTA);

		// ZVUK is the last constant of the enum. When this call returns normally, the method
		// returns normally too, having looked up each constant once. An exception here means every
		// other constant was already looked up without one.
		testVar = getSchema(SCHEMA.ZVUK);

	}

}
