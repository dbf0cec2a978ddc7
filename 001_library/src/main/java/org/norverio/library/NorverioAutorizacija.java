/*
 * Maps a fixed catalogue of named entries to int codes and back. Each constant keeps the code
 * written in its declaration, getValue returns it, and the static getEnum turns a code into its
 * constant through a switch. The two directions are kept in two hand-written listings, the
 * constant declarations and the case labels, so an entry can be found by code only when both list
 * it, and any code without a case yields null. Declaration order drives ordinal(), values() and
 * EnumSet order, and it is not code order. Grouping shows only as shared underscore-joined name
 * prefixes; nothing in the code links an entry to a parent.
 */
package org.norverio.library;

/**
 * Each constant is one shared instance, so callers can compare entries with == and use them as
 * EnumMap or EnumSet keys. Those collections order by ordinal, that is by position in the list
 * below, not by the int code. A value stored through getValue keeps meaning the same entry when
 * constants are reordered. A value stored through ordinal() does not, because inserting one line
 * here renumbers every ordinal after it while the codes in parentheses stay put.
 */
public enum NorverioAutorizacija {
	/**
	 * Ordinal 0 carries code 1, and the next constant, ordinal 1, carries 404. Ordinal and code
	 * therefore agree here only by chance and cannot stand in for one another. The entries from
	 * here down to Marketing share the Finansije_i_knjigovodstvo prefix, and the codes of those
	 * below the root run from 4 to 643 in no sorted order.
	 */
	Finansije_i_knjigovodstvo(1),
	/**
	 * Codes inside a group are not sorted: this entry holds 404, then come 571, 569, 431, 463, 417
	 * and 391. A lookup that assumed ascending codes in declaration order, such as a binary search
	 * over values(), would miss entries. getEnum avoids this by switching on the code itself.
	 */
	Finansije_i_knjigovodstvo_Zakljucni_list(404),
	Finansije_i_knjigovodstvo_Dnevnik_knjizenja(571),
	Finansije_i_knjigovodstvo_Devizne_kartice_glavne_knjige(569),
	Finansije_i_knjigovodstvo_Ulazni_racuni(431),
	/**
	 * A string prefix test on name() cannot separate this entry from the
	 * Finansije_i_knjigovodstvo_PDV_nije_vazeci entries declared further down. Those have their
	 * own root at 88, with children at 144 to 158 and 386 to 388. Adding an underscore or
	 * splitting on underscores does not help either, because multi-word segments are joined with
	 * the same character as levels. Only the code tells 463 apart from that subtree.
	 */
	Finansije_i_knjigovodstvo_PDV(463),
	Finansije_i_knjigovodstvo_Kartica_glavne_knjige(417),
	Finansije_i_knjigovodstvo_Listanje_naloga(391),
	Finansije_i_knjigovodstvo_Analiticka_kartica_1(539),
	Finansije_i_knjigovodstvo_Unos_naloga(336),
	/**
	 * The name nests this entry under Unos_naloga (336), yet its code is 639. A child's code is
	 * chosen on its own, so no arithmetic on a parent's code finds its children. getEnum(336) and
	 * getEnum(639) each reach their own case.
	 */
	Finansije_i_knjigovodstvo_Unos_naloga_Posebna_autorizacija_za_izmenu_analitike_na_proknjizenim_nalozima(639),
	Finansije_i_knjigovodstvo_Knjizenje(30),
	/**
	 * This name begins with Finansije_i_knjigovodstvo_Obracuni_, so a prefix test for the Obracuni
	 * entry (code 46, children 63 to 68) would also catch 606, 607 and 543. Inside this subgroup
	 * the child Obracun_kamate carries 543, which is lower than its parent's 606. A rule that
	 * children have higher codes than their parent therefore fails here.
	 */
	Finansije_i_knjigovodstvo_Obracuni_kamata(606),
	Finansije_i_knjigovodstvo_Obracuni_kamata_Obracun_kamate_za_iznos(607),
	Finansije_i_knjigovodstvo_Obracuni_kamata_Obracun_kamate(543),
	/**
	 * The entries named under this one mix two code ranges, 32 to 40 and a scattered later set
	 * (437 to 468, 577, 602, 643). Their declarations interleave, for example 439, 440, 602, then
	 * 38. Code 31 follows Knjizenje at 30, but the two names share no prefix, so codes that sit
	 * next to each other say nothing about how entries relate.
	 */
	Finansije_i_knjigovodstvo_Automatsko_knjizenje(31),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Knjizenje_avansnih_racuna_kupaca(439),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Knjizenje_medjumagacinskih_dokumenta(440),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Platni_promet(602),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Blagajne(38),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Knjizenje_otpremnica(453),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Putni_nalozi(39),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Maloprodajni_racuni(33),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_robe_i_materijala(34),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_robe_i_materijala_iz_uvoza(577),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Carinski_postupci(37),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Kursne_razlike(36),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Rasknjizavanje_robe(35),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Plate_i_honorari(40),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_osnovnih_sredstava(438),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_sitnog_inventara(459),
	/**
	 * Runs of underscores, including the trailing run here, are part of the identifier. valueOf
	 * and any stored name() must reproduce them exactly. A lookup by code, getEnum(437), does not
	 * depend on the spelling.
	 */
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Ostali_troskovi__struja__voda______(437),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Izlazni_racuni(32),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Robno_odobrenje_zaduzenje(468),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Finansijsko_knjizno_pismo(466),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Interna_magacinska_dokumenta_i_otpremnica(449),
	Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka___prerada(643),
	Finansije_i_knjigovodstvo_Knjizenje_po_predlozima(41),
	Finansije_i_knjigovodstvo_Knjizenje_po_predlozima_Revalorizacija(42),
	Finansije_i_knjigovodstvo_Pregled_knjizenja(43),
	Finansije_i_knjigovodstvo_Zatvaranje_stavki_GK(385),
	/**
	 * This entry's name-nested children carry 57, 58, 59, 60 and also 4 (Avansi), so a child's
	 * code can be far below its parent's: 4 against 44. The triple underscore is part of the name
	 * and of the prefix its children share.
	 */
	Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno(44),
	Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Sa_preknjizavanjem(57),
	Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Rucno(58),
	Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Kompenzacije(59),
	Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Avansi(4),
	Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Paritentne_razlike_kassasconto(60),
	/**
	 * Children here are declared as 625, 61, 62, then 595 to 597. The 625 entry's name ends in a
	 * run of digits and an underscore. Both are plain identifier characters that a name-based
	 * lookup must copy exactly.
	 */
	Finansije_i_knjigovodstvo_Finansijski_izvestaji(45),
	Finansije_i_knjigovodstvo_Finansijski_izvestaji_Pregled_Obaveza_Ili_Potrazivanja_0102_(625),
	Finansije_i_knjigovodstvo_Finansijski_izvestaji_Ocekivani_odliv_po_rocnosti(61),
	Finansije_i_knjigovodstvo_Finansijski_izvestaji_Ocekivani_priliv_po_rocnosti(62),
	Finansije_i_knjigovodstvo_Finansijski_izvestaji_Dospele_obaveze(595),
	Finansije_i_knjigovodstvo_Finansijski_izvestaji_Dugovanja_kupaca_po_rocnosti(596),
	Finansije_i_knjigovodstvo_Finansijski_izvestaji_Ocekivano_finansijsko_stanje_po_rocnosti(597),
	/**
	 * This is one of the few runs where children are declared in code order, 63 to 68 in sequence,
	 * and cases 63 to 68 return them in the same order. The 606 subgroup declared above also
	 * starts with this entry's name, so code, not name prefix, identifies membership here.
	 */
	Finansije_i_knjigovodstvo_Obracuni(46),
	Finansije_i_knjigovodstvo_Obracuni_Konto_kartica(63),
	Finansije_i_knjigovodstvo_Obracuni_Dnevnik_knjizenja(64),
	Finansije_i_knjigovodstvo_Obracuni_Otvorene_stavke(65),
	Finansije_i_knjigovodstvo_Obracuni_Struktura_otvorenih_stavki(66),
	Finansije_i_knjigovodstvo_Obracuni_Saldo(67),
	Finansije_i_knjigovodstvo_Obracuni_Pregled_placanja_racuna(68),
	Finansije_i_knjigovodstvo_Bilansi_po_formulama(48),
	Finansije_i_knjigovodstvo_Bilansi_po_formulama_Bilans_uspeha(49),
	Finansije_i_knjigovodstvo_Bilansi_po_formulama_Bilans_stanja(69),
	Finansije_i_knjigovodstvo_Likvidatura(50),
	Finansije_i_knjigovodstvo_Likvidatura_Nalog_domaci_partner(70),
	Finansije_i_knjigovodstvo_Likvidatura_Nalog_ino_partner(71),
	Finansije_i_knjigovodstvo_Naplata(51),
	Finansije_i_knjigovodstvo_Blagajna(52),
	Finansije_i_knjigovodstvo_Blagajna_Blagajnicki_prijem(72),
	Finansije_i_knjigovodstvo_Blagajna_Blagajnicki_izdatak(73),
	Finansije_i_knjigovodstvo_Blagajna_Obracun(74),
	Finansije_i_knjigovodstvo_Blagajna_Otvorene_stavke_(75),
	Finansije_i_knjigovodstvo_Kamate(53),
	Finansije_i_knjigovodstvo_Kamate_Po_zelji(76),
	Finansije_i_knjigovodstvo_Kamate_Po_dokumentu(77),
	Finansije_i_knjigovodstvo_Kamate_Po_nacinu_placanja(78),
	Finansije_i_knjigovodstvo_Planiranje(54),
	/**
	 * Nesting here reaches three levels: this entry, Po_predlogu (80) below it, then 81 and 82
	 * below that. The entry at 79 repeats its parent's last segment as
	 * Zakljucak_godine_Zakljucak_godine, so splitting names into segments cannot tell the two
	 * levels apart. Only the codes 55 and 79 distinguish them.
	 */
	Finansije_i_knjigovodstvo_Zakljucak_godine(55),
	Finansije_i_knjigovodstvo_Zakljucak_godine_Zakljucak_godine(79),
	Finansije_i_knjigovodstvo_Zakljucak_godine_Po_predlogu(80),
	Finansije_i_knjigovodstvo_Zakljucak_godine_Po_predlogu_Zatvaranje_razreda_5_i_6(81),
	Finansije_i_knjigovodstvo_Zakljucak_godine_Po_predlogu_Revalorizacija_kapitala(82),
	Finansije_i_knjigovodstvo_Arhiva(56),
	Finansije_i_knjigovodstvo_Arhiva_Arhiviranje(83),
	Finansije_i_knjigovodstvo_Arhiva_Konto_kartice(84),
	Finansije_i_knjigovodstvo_Arhiva_Dnevnik_knjizenja(85),
	/**
	 * Code 47 is declared after the Arhiva entries (56, 83 to 85), so it sits at a later ordinal
	 * than 56. Sorting values() by ordinal and by getValue() gives different sequences.
	 */
	Finansije_i_knjigovodstvo_Dodatni_meni(47),
	/**
	 * This subtree goes four name levels deep. For example, the entry with code 386 sits under
	 * 149, which sits under 144, which sits under 88. Its codes form two separate ranges, 144 to
	 * 158 and 386 to 388, and getEnum reaches each through its own case.
	 */
	Finansije_i_knjigovodstvo_PDV_nije_vazeci(88),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna(144),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_izdatih_racuna(147),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_izdatih_racuna___vlastita_potrosnja(148),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_izdatih_racuna_IZVOZ(387),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_primljenih_avansa(149),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_primljenih_avansa_Knjiga_primljenih_avansa_DOMACI_PARTNERI(388),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_primljenih_avansa_Knjiga_primljenih_avansa_IZVOZ(386),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna(145),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_primljenih_racuna(150),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_datih_avansa(151),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_primljenih_racuna___uvoz(152),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_datih_avansa___Uvoz(153),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a(146),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Obracun(154),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Stampanje(155),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Knjizenje(156),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Pregled_gresaka_pri_obracunu_PDV(157),
	Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Zakljucak(158),
	/**
	 * This group's codes, 10 and 21 to 29 except 25, interleave with another group. Code 25
	 * belongs to Proizvodnja_Plan_proizodnje, declared in the Proizvodnja block. So a range of
	 * codes does not identify a group: getEnum(25) returns the Proizvodnja entry, while
	 * getEnum(24) and getEnum(26) return Marketing entries.
	 */
	Marketing(10),
	Marketing_Planiranje(21),
	Marketing_Planiranje_Plan_prodaje(24),
	Marketing_Planiranje_Plan_nabavke(26),
	Marketing_Izvestaji(22),
	Marketing_Izvestaji_Realizacija_plana_prodaje(27),
	Marketing_Izvestaji_Realizacija_plana_proizvodnje(28),
	Marketing_Izvestaji_Realizacija_plana_nabavke(29),
	Marketing_Web_priprema(23),
	/**
	 * This root has code 87, while Prodaja, declared later, has 86, so code order and declaration
	 * order disagree even between roots. Code 107, which falls inside this group's 100 to 109
	 * span, belongs to Robno_materijalno, not here.
	 */
	Nabavka(87),
	Nabavka_Kontrolnik_uvoza(464),
	Nabavka_Inostrani_zahtev_nalog(429),
	Nabavka_Rekapitulacija_uvoza(465),
	/**
	 * Komercijalni_podaci under this entry carries 216, one above the
	 * Prodaja_Kupci_Komercijalni_podaci entry at 215. These are two entries from different groups
	 * with the same trailing segment. The full name or the code tells them apart; the last segment
	 * alone does not.
	 */
	Nabavka_Isporucioci(100),
	Nabavka_Isporucioci_Komercijalni_podaci(216),
	Nabavka_Isporucioci_Komercijalni_podaci_Tip_isporucioca(230),
	Nabavka_Isporucioci_Komercijalni_podaci_Nacin_dostave(333),
	Nabavka_Isporucioci_Kalkulacije(228),
	Nabavka_Isporucioci_Ugovoreni_cenovnik(229),
	Nabavka_Plan(101),
	Nabavka_Domaci_zahtev_nalog(102),
	Nabavka_Ponude(103),
	Nabavka_Ulazni_racuni(104),
	Nabavka_Avansne_ulazne_fakture(105),
	Nabavka_Robna_zaduzenja_i_odobrenja(106),
	Nabavka_Finansijska_knjizna_pisma_za_dobavljace(615),
	/**
	 * Children include Analiticka_kartica_1 at 540 and Analiticka_kartica_2 at 537, so the
	 * trailing digit is part of the name, not an order. Codes 537 to 540 are spread across three
	 * groups: 537 and 540 are here, 538 is under Prodaja and 539 under Finansije_i_knjigovodstvo.
	 * getEnum therefore returns entries of different groups for consecutive inputs.
	 */
	Nabavka_Izvestaji(109),
	Nabavka_Izvestaji_Analiticka_kartica_dobavljaca(526),
	Nabavka_Izvestaji_Materijalna_analitika(531),
	Nabavka_Izvestaji_Materijalna_analitika_Kartica_materijalne_analitike_artikala(532),
	Nabavka_Izvestaji_Materijalna_analitika_KEPU(533),
	Nabavka_Izvestaji_Materijalna_analitika_Pregled_prijema_i_medjumagacinskih_prenosa(534),
	Nabavka_Izvestaji_Obracun_primljenih_ponuda(175),
	Nabavka_Izvestaji_Obracun_primljenih_racuna(176),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Dobavljaci___dospece(179),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Dobavljaci___u_opste(177),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Dobavljaci___kartice(178),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Zahtev___nalozi(180),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Knjizene_prijemnice(181),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Knjizene_ulazne_fakture(182),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Knjizna_odobrenja(183),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Pregled_stavki_isporucioca(184),
	Nabavka_Izvestaji_Obracun_primljenih_racuna_Dnevnici(185),
	Nabavka_Izvestaji_Analiticka_kartica_1(540),
	Nabavka_Izvestaji_Analiticka_kartica_2(537),
	/**
	 * Three entries end in Interni_tok_artikla__sledljivost_: 579 here, 580 under
	 * Prodaja_Izvestaji and 581 under Proizvodnja_Izvestaji. Anything keyed by the last segment
	 * would merge them, while getEnum keeps them apart by code.
	 */
	Nabavka_Izvestaji_Interni_tok_artikla__sledljivost_(579),
	Nabavka_Izvestaji_Pregled_prijema_u_magacin(633),
	Nabavka_Izvestaji_Pregled_prijema_u_magacin_Pregled_prijema_u_magacin_po_grupi_proizvoda(634),
	Nabavka_Izvestaji_Pregled_prijema_u_magacin_Pregled_prijema_u_magacin_po_cenama(635),
	Nabavka_Izvestaji_Pregled_prijema_u_magacin_Nabavne_cene_za_period(636),
	Nabavka_Izvestaji_Pregled_prijema_u_magacin_Rekapitulacija_dobavljaca_po_artiklima(637),
	Nabavka_Izvestaji_Pregled_prijema_u_magacin_Rekapitulacija_artikala_po_dobavljacima(638),
	/**
	 * Codes 138 to 143 follow this parent in declaration order. Troskovi_artikla appears here at
	 * 140 and again under Prodaja_Podesavanje at 121. These are distinct constants that must not
	 * be matched by trailing name.
	 */
	Nabavka_Podesavanje(108),
	Nabavka_Podesavanje_Podesavanje_nabavke_i_dugovanja(138),
	Nabavka_Podesavanje_Knjizne_grupe_dobavljaca(139),
	Nabavka_Podesavanje_Troskovi_artikla(140),
	Nabavka_Podesavanje_Referenti_nabavke(141),
	Nabavka_Podesavanje_Nacin_prijema(142),
	Nabavka_Podesavanje_Uzroci_povrata_robe(143),
	/**
	 * This root's entries span codes from 90 up to 641. They include Avansni_racuni (450) next to
	 * Avansne_fakture (95), two names that differ only in spelling. Only the exact name or the
	 * code separates them.
	 */
	Prodaja(86),
	Prodaja_Zahtev_nalog(92),
	Prodaja_Ponude(93),
	Prodaja_Izlazni_racuni(94),
	Prodaja_Avansni_racuni(450),
	Prodaja_Avansne_fakture(95),
	/**
	 * The segment here is Periodicne_aktivnost, while the Robno_materijalno entry at 107 uses
	 * Periodicne_aktivnosti. Likewise Storniranje_ here (136) ends in an underscore and its
	 * counterpart there (162) does not. valueOf needs the exact form, and getEnum(136) and
	 * getEnum(162) return two distinct constants.
	 */
	Prodaja_Periodicne_aktivnost(97),
	Prodaja_Periodicne_aktivnost_Ponovi_otpremnice(133),
	Prodaja_Periodicne_aktivnost_Spoji_otpremnice(134),
	Prodaja_Periodicne_aktivnost_Spoji_prijemnice___povracaj_robe(135),
	Prodaja_Periodicne_aktivnost_Storniranje_(136),
	Prodaja_Periodicne_aktivnost_Opomene(137),
	Prodaja_Nalog_za_proizvodnju_ili_uslugu(110),
	Prodaja_Izvoz(444),
	Prodaja_Izvoz_Narudzbenice(445),
	Prodaja_Izvoz_Inostrani_izlazni_racun(541),
	Prodaja_Izvoz_Katalog_izvoznih_dokumenata(446),
	Prodaja_Izvoz_Kontrolnik_izvoza(467),
	Prodaja_Izvoz_Kontrolna_tabela_za_poreklo_robe(588),
	Prodaja_Podesavanje(98),
	Prodaja_Podesavanje_Podesavanje_prodaje_i_potrazivanje(119),
	Prodaja_Podesavanje_Knjizne_grupe_kupaca(120),
	Prodaja_Podesavanje_Troskovi_artikla(121),
	Prodaja_Podesavanje_Uslovi_opomene(122),
	Prodaja_Podesavanje_Opterecenja(123),
	Prodaja_Podesavanje_Grupe_cena_za_kupca(125),
	Prodaja_Podesavanje_Obavestenja(124),
	Prodaja_Podesavanje_Obavestenja_Sifre_obavestavanja(131),
	Prodaja_Podesavanje_Obavestenja_Postupak_obavestavanja_kupca(132),
	Prodaja_Podesavanje_Grupe_popusta_za_kupca(126),
	Prodaja_Podesavanje_Prodavci(127),
	Prodaja_Podesavanje_Nacin_otpreme(128),
	Prodaja_Podesavanje_Spediteri(129),
	Prodaja_Podesavanje_Uzroci_povrata(130),
	Prodaja_Domaca_prodaja(434),
	Prodaja_Domaca_prodaja_Ponuda(448),
	Prodaja_Domaca_prodaja_Stampa_medjumagacinskih_dokumenata(443),
	Prodaja_Domaca_prodaja_Narudzbenice(432),
	/**
	 * Despite the suffix in its name, this constant is an ordinary entry. Case 435 maps to it,
	 * getValue returns 435, and nothing in this enum treats it differently from its siblings 448,
	 * 443, 432 and 436.
	 */
	Prodaja_Domaca_prodaja_Otprema___NE_KORISTI_SE(435),
	Prodaja_Domaca_prodaja_Izlazni_racun(436),
	Prodaja_Storniranje_jedne_prodaje__racun_otpremnica_(630),
	Prodaja_Trenutno_stanje(495),
	Prodaja_Sifarnik_usluga(547),
	Prodaja_Sifarnik_usluga___cene(570),
	/**
	 * Children are declared as 215, 523, 227, 225, 226, 522. Ugovori (227) sits one level deeper,
	 * under Komercijalni_podaci (215), while Kalkulacije (225) sits directly under Kupci. Depth is
	 * read only from the name, never from the code.
	 */
	Prodaja_Kupci(90),
	Prodaja_Kupci_Komercijalni_podaci(215),
	Prodaja_Kupci_Komercijalni_podaci_Cenovnik_za_kupca(523),
	Prodaja_Kupci_Komercijalni_podaci_Ugovori(227),
	Prodaja_Kupci_Kalkulacije(225),
	Prodaja_Kupci_Ugovoreni_cenovnik(226),
	Prodaja_Kupci_Objekti_kupca(522),
	Prodaja_Finansijska_knjizna_pisma_za_kupce(458),
	/**
	 * Codes 559 and 560 follow this parent directly, but later members took 613, 641, 616, 617,
	 * 618 and 640, declared in that order. A new constant cannot reuse a code already listed: Java
	 * rejects duplicate case labels, so getEnum could return only one of the two constants sharing
	 * it.
	 */
	Prodaja_Cenovnici(558),
	Prodaja_Cenovnici_Novi_cenovnik(559),
	Prodaja_Cenovnici_Obrada_zapocetog_cenovnika(560),
	Prodaja_Cenovnici_Stampanje_cenovnika(613),
	Prodaja_Cenovnici_Stampanje_akcijskog_cenovnika(641),
	Prodaja_Cenovnici_Pregled_stampanih_cenovnika(616),
	Prodaja_Cenovnici_Azuriranje_cena_u_Asoftu(617),
	Prodaja_Cenovnici_Azuriranje_forme_cenovnika(618),
	Prodaja_Cenovnici_Pregled_cena_za_period(640),
	Prodaja_Plan_i_analiza(91),
	Prodaja_Plan_i_analiza_Plan(549),
	Prodaja_Plan_i_analiza_Prodajne_cene(629),
	Prodaja_Plan_i_analiza_Planske_nabavne_cene(550),
	Prodaja_Plan_i_analiza_Materijalni_bilans(551),
	Prodaja_Robna_zaduzenja_i_odobrenja(96),
	/**
	 * The entries named under this one include subgroups at 527, 163, 164, 502, 503 and 515, plus
	 * entries with no name-nested children at 578, 580 and 587. Obracun_izdatih_ponuda (163)
	 * stands alone despite sharing its second-level position with subgroups that have children.
	 */
	Prodaja_Izvestaji(99),
	Prodaja_Izvestaji_Analitika_kupaca(527),
	Prodaja_Izvestaji_Analitika_kupaca_Analiticka_kartica_kupaca(528),
	Prodaja_Izvestaji_Analitika_kupaca_Izvod_otvorenih_stavki_kupaca(529),
	Prodaja_Izvestaji_Analitika_kupaca_Potvrda_o_saglasnosti_salda(530),
	Prodaja_Izvestaji_Analitika_kupaca_Analiticka_kartica_2(538),
	Prodaja_Izvestaji_Analitika_kupaca_Pregled_racuna_za_kasaskonto(542),
	Prodaja_Izvestaji_Analitika_kupaca_Ocekivani_priliv_po_rocnosti(566),
	Prodaja_Izvestaji_Analitika_kupaca_Ocekivani_priliv_po_kanalima_prodaje(572),
	Prodaja_Izvestaji_Analitika_kupaca_Rekapitulacija_ocekivanog_priliva(567),
	Prodaja_Izvestaji_Analitika_kupaca_Rekapitulacija_ocekivanog_priliva_po_kanalima_prodaje(568),
	Prodaja_Izvestaji_Obracun_izdatih_ponuda(163),
	/**
	 * Children 165 to 174 are declared in code order, starting with Kupci___uopste. The matching
	 * Nabavka subgroup declares dospece (179) first and spells u_opste with an extra underscore.
	 * The parallel names are not interchangeable.
	 */
	Prodaja_Izvestaji_Obracun_izdatih_racuna(164),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Kupci___uopste(165),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Kupci___kartice(166),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Kupci___dospece(167),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Prodaja___Nalozi(168),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Prodaja_brojcanih_serija(169),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Knjizene_otpremnice(170),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Knjizene_fakture(171),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Knjizna_odobrenja(172),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Pregled_stavki_kupca(173),
	Prodaja_Izvestaji_Obracun_izdatih_racuna_Dnevnici(174),
	Prodaja_Izvestaji_Komercijalni_izvestaji(502),
	Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_odredjenom_kupcu(504),
	Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_proizvoda_po_kupcima(505),
	Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_po_trgovackim_putnicima(506),
	Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_trgovackih_putnika_po_kupcima(507),
	Prodaja_Izvestaji_Komercijalni_izvestaji_Realizacija_kupaca_po_objektima(627),
	Prodaja_Izvestaji_Zbirni_izvestaji(503),
	Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_po_grupi_proizvoda(508),
	Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_trgovackih_putnika_po_grupi_proizvoda(509),
	Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_trgovackih_putnika_po_kupcima__proizvodima(510),
	Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_trgovackih_putnika_po_proizvodima__kupcima(511),
	Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_odredjenom_kupcu(512),
	Prodaja_Izvestaji_Zbirni_izvestaji_Rangiranje_prodaje_po_kupcima(513),
	Prodaja_Izvestaji_Zbirni_izvestaji_Rangiranje_prodaje_trgovackih_putnika_po_kupcima(514),
	/**
	 * Children are declared 524, 516, 517, 519, 518, 582, with 519 ahead of 518. Iterating
	 * values() within this subgroup does not visit codes in ascending order.
	 */
	Prodaja_Izvestaji_Robni_izvestaji(515),
	Prodaja_Izvestaji_Robni_izvestaji_Pregled_prodaje_po_grupi_proizvoda(524),
	Prodaja_Izvestaji_Robni_izvestaji_Promet_magacina(516),
	Prodaja_Izvestaji_Robni_izvestaji_Kartica_artikla_za_magacin(517),
	Prodaja_Izvestaji_Robni_izvestaji_Pregled_stanja_artikla_u_magacinu_na_dan(519),
	Prodaja_Izvestaji_Robni_izvestaji_Pregled_prijema_iz_proizvodnje_po_grupi_proizvoda(518),
	Prodaja_Izvestaji_Robni_izvestaji_Pregled_utroska_proizvodnje(582),
	Prodaja_Izvestaji_Realizacija_proizvoda(578),
	Prodaja_Izvestaji_Interni_tok_artikla__sledljivost_(580),
	Prodaja_Izvestaji_Opomena_kupcu(587),
	/**
	 * The root carries code 9, while its name-nested children sit at 544 to 546. The root is
	 * reached through a case near the top of the switch and its children through cases near the
	 * bottom, so reading the switch gives no view of a group.
	 */
	Maloprodaja(9),
	Maloprodaja_Nivelacija(544),
	Maloprodaja_Nivelacija_Nivelacija_cena(545),
	Maloprodaja_Nivelacija_Nivelacija_lstanje(546),
	/**
	 * The subgroups are declared as 305, 306, 307, then Plan_proizodnje at 25, then 308, 310, 356,
	 * 309 and 311. Radni_zadatak (601) hangs directly under the root and is declared before all of
	 * them. A code's position within this block cannot be predicted from its value.
	 */
	Proizvodnja(14),
	Proizvodnja_Radni_zadatak(601),
	Proizvodnja_Resursi(305),
	Proizvodnja_Resursi_Propisi(330),
	Proizvodnja_Resursi_Tip_resursa(315),
	Proizvodnja_Resursi_Grupe_resursa(312),
	Proizvodnja_Resursi_GRM_grupe_radnih_mesta(337),
	Proizvodnja_Resursi_Resurs(313),
	Proizvodnja_Resursi_Izvestaji(327),
	Proizvodnja_Resursi_Kalendar(326),
	/**
	 * Version and list entries (328, 642, 318, 319) come before Izvestaji (320), whose children
	 * are declared 407, 405, then 396 to 401. Code 642, an automatic-change entry by name, was
	 * placed second in the declarations but takes one of the highest codes.
	 */
	Proizvodnja_Sastavnica(306),
	Proizvodnja_Sastavnica_Verzije_sastavnice(328),
	Proizvodnja_Sastavnica_Automatska_izmena_sastavnica(642),
	Proizvodnja_Sastavnica_Prikaz_sastavnica(318),
	Proizvodnja_Sastavnica_Lista_sastavnice(319),
	Proizvodnja_Sastavnica_Izvestaji(320),
	Proizvodnja_Sastavnica_Izvestaji_Pregled_recepture(407),
	Proizvodnja_Sastavnica_Izvestaji_Ukupne_potrebe_materijala(405),
	Proizvodnja_Sastavnica_Izvestaji_Po_proizvodu(396),
	Proizvodnja_Sastavnica_Izvestaji_Po_verziji(397),
	Proizvodnja_Sastavnica_Izvestaji_Po_tehnoloskom_postupku(398),
	Proizvodnja_Sastavnica_Izvestaji_Po_operaciji_teh_postupka(399),
	Proizvodnja_Sastavnica_Izvestaji_Po_sastavnici(400),
	Proizvodnja_Sastavnica_Izvestaji_Po_stavkama_sastavnice(401),
	/**
	 * Pregled_kontrolnih_listova here is 414, and an entry with the same trailing name under
	 * Proizvodnja_Prijemna_kontrola is 413. The codes sit next to each other, but the parents
	 * differ, and only the full name or the code tells them apart.
	 */
	Proizvodnja_Tehnologija(307),
	Proizvodnja_Tehnologija_Grupe_operacija(390),
	Proizvodnja_Tehnologija_Tehnoloske_operacije(316),
	Proizvodnja_Tehnologija_Tehnoloski_postupci(321),
	Proizvodnja_Tehnologija_Kontrolni_list(322),
	Proizvodnja_Tehnologija_Pregled_kontrolnih_listova(414),
	Proizvodnja_Tehnologija_NC_programi(329),
	Proizvodnja_Tehnologija_Podesavanje_resursa(332),
	Proizvodnja_Tehnologija_Radni_list(323),
	Proizvodnja_Tehnologija_Izvestaji(324),
	Proizvodnja_Plan_proizodnje(25),
	/**
	 * Izdatnica_Prijemnica_za_proizvodnju_po_RN under this entry is 433. The
	 * Robno_materijalno_Izdavanje_robe entry with the same trailing name is 525. The six children
	 * here are declared 433, 632, 357, 389, 338, 355, not in code order.
	 */
	Proizvodnja_Radni_nalozi(308),
	Proizvodnja_Radni_nalozi_Izdatnica_Prijemnica_za_proizvodnju_po_RN(433),
	Proizvodnja_Radni_nalozi_Formiranje_radnih_naloga(632),
	Proizvodnja_Radni_nalozi_Popunjavanje_radnih_naloga(357),
	Proizvodnja_Radni_nalozi_Pregled_radnih_naloga(389),
	Proizvodnja_Radni_nalozi_Prenos_narudzbine_u_RN(338),
	Proizvodnja_Radni_nalozi_Predkalkulacija(355),
	Proizvodnja_Trebovanje_materijala(310),
	Proizvodnja_Trebovanje_materijala_Lansiranje_RN(341),
	Proizvodnja_Trebovanje_materijala_Pregled_zauzetosti_kapaciteta(419),
	Proizvodnja_Trebovanje_materijala_Trebovanje_materijala(339),
	Proizvodnja_Trebovanje_materijala_Trebovanje_materijala_po_PJ(340),
	Proizvodnja_Trebovanje_materijala_Pregled_trebovanja_materijala(416),
	Proizvodnja_Trebovanje_materijala_Obracun_materijalnih_potreba(353),
	Proizvodnja_Trebovanje_materijala_Tip_proizvodnje(395),
	Proizvodnja_Prijemna_kontrola(356),
	Proizvodnja_Prijemna_kontrola_Unos_kontrolnog_lista(412),
	Proizvodnja_Prijemna_kontrola_Pregled_kontrolnih_listova(413),
	Proizvodnja_Prijava_gotovosti(309),
	Proizvodnja_Prijava_gotovosti_Predajnica_gotovih_proizvoda(342),
	Proizvodnja_Prijava_gotovosti_Povratnica_materijala(343),
	Proizvodnja_Prijava_gotovosti_Unos_radnih_lista(350),
	Proizvodnja_Prijava_gotovosti_Pregled_unetih_radnih_listova(406),
	Proizvodnja_Izvestaji(311),
	Proizvodnja_Izvestaji_Pregled_predajnih_listi(628),
	Proizvodnja_Izvestaji_Mogucnosti_proizvodnje_proizvoda(586),
	Proizvodnja_Izvestaji_Popisne_liste(583),
	Proizvodnja_Izvestaji_Dnevni_inventar(351),
	Proizvodnja_Izvestaji_Dnevni_izvestaj_zastoja(352),
	Proizvodnja_Izvestaji_Mesecna_analiza_utrosaka(576),
	Proizvodnja_Izvestaji_Pregled_planirane_i_ostvarene_proizvodnje(589),
	Proizvodnja_Izvestaji_Pregled_planirane_i_ostvarene_proizvodnje_FRN(591),
	Proizvodnja_Izvestaji_Razlika_izradjenih_i_predatih_kolicina(594),
	Proizvodnja_Izvestaji_Postkalkulacija(354),
	Proizvodnja_Izvestaji_Interni_tok_artikla__sledljivost_(581),
	/**
	 * This group's codes run from 107 up to 648, the highest code any case maps. 107 sits inside
	 * the Nabavka range 100 to 109. Its Visak_Manjak_Skart_Otpis entries, 644 to 648, are the last
	 * cases the switch checks before falling through to null.
	 */
	Robno_materijalno(13),
	Robno_materijalno_Rasporedjivanje_po_pozicijama(447),
	Robno_materijalno_Prijem_Robe(235),
	Robno_materijalno_Prijem_Robe_Karton_identifikacije___6210101i(565),
	Robno_materijalno_Prijem_Robe_Prijem_robe_i_materijala(239),
	Robno_materijalno_Prijem_Robe_Interni_prijem(240),
	Robno_materijalno_Prijem_Robe_Interni_prijem_Prijemnica_gotovih_proizvoda(344),
	Robno_materijalno_Prijem_Robe_Interni_prijem_Prijemnica_materijala_iz_proizvodnje(345),
	Robno_materijalno_Prijem_Robe_Interni_prijem_Prijemnica___prenos_robe_(346),
	/**
	 * Children are 159 to 162. Spoji_otpremnice___povracaj_robe here (161) mirrors
	 * Spoji_prijemnice___povracaj_robe under Prodaja_Periodicne_aktivnost (135), with the two
	 * document kinds swapped in the name. The two constants are unrelated apart from the shape of
	 * their names.
	 */
	Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti(107),
	Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Ponovi_prijemnice(159),
	Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Spoji_prijemnice(160),
	Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Spoji_otpremnice___povracaj_robe(161),
	Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Storniranje(162),
	Robno_materijalno_Prijem_Robe_Kontrola_kvaliteta(631),
	Robno_materijalno_Izdavanje_robe(236),
	Robno_materijalno_Izdavanje_robe_Izdatnica_Prijemnica_za_proizvodnju_po_RN(525),
	Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica_(241),
	Robno_materijalno_Izdavanje_robe_Interno_izdavanje(242),
	Robno_materijalno_Izdavanje_robe_Interno_izdavanje_Izdatnica_za_proizvodnju_po_RN(347),
	Robno_materijalno_Izdavanje_robe_Interno_izdavanje_Izdatnica_za_proizvodnju_bez_RN(348),
	Robno_materijalno_Izdavanje_robe_Interno_izdavanje_Izdatnica___prenos_robe(349),
	Robno_materijalno_Izdavanje_robe_Narudzbenice(552),
	Robno_materijalno_Medjumagacinski_prenos(430),
	Robno_materijalno_Proizvodnja(441),
	Robno_materijalno_Proizvodnja_Prijemnica_gotovih_proizvoda(442),
	Robno_materijalno_Proizvodnja_Povratnica_gotovih_proizvoda(574),
	Robno_materijalno_Proizvodnja_Povratnica_u_magacin_odlezavanja_robe(590),
	Robno_materijalno_Carinski_magacin(250),
	Robno_materijalno_Carinski_magacin_Prijem_robe(251),
	Robno_materijalno_Carinski_magacin_Izdavanje_robe(252),
	Robno_materijalno_Carinski_magacin_Carinska_prijava(253),
	Robno_materijalno_Visak_Manjak_Skart_Otpis(644),
	Robno_materijalno_Visak_Manjak_Skart_Otpis_Visak_u_magacinu(645),
	Robno_materijalno_Visak_Manjak_Skart_Otpis_Manjak_u_magacinu(646),
	Robno_materijalno_Visak_Manjak_Skart_Otpis_Otpis(647),
	Robno_materijalno_Visak_Manjak_Skart_Otpis_Skart(648),
	Robno_materijalno_Inventar(237),
	Robno_materijalno_Zalihe(244),
	Robno_materijalno_Zalihe_Magacinska_kartica(245),
	Robno_materijalno_Dorada(619),
	Robno_materijalno_Dorada_Slanje_na_doradu(620),
	Robno_materijalno_Dorada_Dorada_sirovina(621),
	Robno_materijalno_Dorada_Prijem_iz_dorade(622),
	/**
	 * The parent's name ends in an underscore, so its child at 454 reads
	 * Obracuni__Obracun_prosecne_cene with a double underscore. The child name is the parent name,
	 * one joining underscore, then the child's own segment. Any code that builds or checks such
	 * names by joining strings must keep both underscores.
	 */
	Robno_materijalno_Obracuni_(243),
	Robno_materijalno_Obracuni__Obracun_prosecne_cene(454),
	Robno_materijalno_Kartice(427),
	Robno_materijalno_Pregled(246),
	Robno_materijalno_Pregled_Pregled_minimalnih_zaliha(247),
	Robno_materijalno_Pregled_Pregled_slobodnih_zaliha(248),
	Robno_materijalno_Pregled_Pregled_negativnih_zaliha(249),
	/**
	 * Artikli (213) has children unos 214, izmena 300 and pregled 301. The same unos, izmena,
	 * pregled triple appears under Sifarnici_Partneri as 233, 296, 234 and under
	 * Kadrovi_Podaci_o_radniku as 483, 484, 485. The gaps between the three differ in each group,
	 * so no entry's code can be computed from its sibling's.
	 */
	Robno_materijalno_Sifarnici(299),
	Robno_materijalno_Sifarnici_Artikli(213),
	Robno_materijalno_Sifarnici_Artikli_Artikli_unos(214),
	Robno_materijalno_Sifarnici_Artikli_Artikli_izmena(300),
	Robno_materijalno_Sifarnici_Artikli_Artikli_pregled(301),
	Robno_materijalno_Sifarnici_Artikli_Skraceni_registar_gotovih_proizvoda(562),
	Robno_materijalno_Sifarnici_Artikli_Opis_(217),
	Robno_materijalno_Sifarnici_Artikli_Podaci_za_proizvodnju(218),
	Robno_materijalno_Sifarnici_Artikli_Podaci_za_UVOZ___IZVOZ(219),
	Robno_materijalno_Sifarnici_Artikli_Pracenje_artikala_i_usluga(220),
	Robno_materijalno_Sifarnici_Artikli_Skladistenje(221),
	Robno_materijalno_Sifarnici_Artikli_Skraceni_registar_robe(563),
	Robno_materijalno_Sifarnici_Artikli_Kontrola_kvaliteta(222),
	Robno_materijalno_Sifarnici_Artikli_Serijski_brojevi(223),
	Robno_materijalno_Sifarnici_Artikli_Slika(224),
	Robno_materijalno_Sifarnici_Artikli_Vezni_dokumenti(231),
	Robno_materijalno_Sifarnici_Artikli_Skraceni_registar_materijala(564),
	/**
	 * This subgroup is declared in code order, 420 to 426. Alternativna_klasifikacija (424) is
	 * itself a parent of 425 and 426, so consecutive codes here still span two name levels.
	 */
	Robno_materijalno_Sifarnici_Klasifikacija_artikala(420),
	Robno_materijalno_Sifarnici_Klasifikacija_artikala_Odrzavanje(421),
	Robno_materijalno_Sifarnici_Klasifikacija_artikala_Izmena(422),
	Robno_materijalno_Sifarnici_Klasifikacija_artikala_Pregled(423),
	Robno_materijalno_Sifarnici_Klasifikacija_artikala_Alternativna_klasifikacija(424),
	Robno_materijalno_Sifarnici_Klasifikacija_artikala_Alternativna_klasifikacija_Unos_podataka(425),
	Robno_materijalno_Sifarnici_Klasifikacija_artikala_Alternativna_klasifikacija_Izmena_podataka(426),
	/**
	 * Several names here repeat ones under Prodaja_Izvestaji_Robni_izvestaji.
	 * Pregled_stanja_artikla_u_magacinu_na_dan is 553 here and 519 there, Promet_magacina is 554
	 * and 516, and Kartica_artikla_za_magacin is 555 and 517. KEPU is 557 here and 533 under
	 * Nabavka.
	 */
	Robno_materijalno_Izvestaji(535),
	Robno_materijalno_Izvestaji_Pregled_stanja_artikla_u_magacinu_na_dan(553),
	Robno_materijalno_Izvestaji_Trenutni_pogled_na_stanje_u_magacinu(548),
	Robno_materijalno_Izvestaji_Promet_magacina(554),
	Robno_materijalno_Izvestaji_Pregled_prijema_i_medjumagacinskih_prenosa(536),
	Robno_materijalno_Izvestaji_Kartica_artikla_za_magacin(555),
	Robno_materijalno_Izvestaji_Kartice(556),
	Robno_materijalno_Izvestaji_KEPU(557),
	Robno_materijalno_Izvestaji_Popisna_lista_magacina(626),
	Robno_materijalno_Kontrola_prijemnica_otpremnica(561),
	/**
	 * The root code 238 sits between Robno_materijalno codes 237 and 239. The Sifarnici subgroup
	 * here (394) has its only child at 393, one below its own code.
	 */
	Uvoz_i_izvoz(238),
	/**
	 * Like every other constant, these two have their own cases, 584 and 585, and round-trip
	 * through getValue and getEnum.
	 */
	Uvoz_i_izvoz_vvvvvv(584),
	Uvoz_i_izvoz_bdbdbdbdb(585),
	Uvoz_i_izvoz_Uvoz_robe(254),
	Uvoz_i_izvoz_Uvoz_robe_Uvoz_za_sebe(469),
	Uvoz_i_izvoz_Uvoz_robe_Uvoz_za_drugog(470),
	Uvoz_i_izvoz_Uvoz_robe_Pracenje_uvoza_naloga_za_nabavku(471),
	Uvoz_i_izvoz_Izvoz_robe(255),
	Uvoz_i_izvoz_Izvoz_robe_Izvoz_za_sebe(472),
	Uvoz_i_izvoz_Izvoz_robe_Izvoz_za_drugog(473),
	Uvoz_i_izvoz_Izvoz_robe_Pracenje_izvoza_naloga_za_prodaju(474),
	Uvoz_i_izvoz_Sifarnici(394),
	Uvoz_i_izvoz_Sifarnici_Sifarnik_carinskih_postupaka(393),
	/**
	 * Putni_nalozi (207) is this root's only name-nested entry. Another constant ending in
	 * Putni_nalozi exists under Finansije_i_knjigovodstvo_Automatsko_knjizenje with code 39, so
	 * the trailing name alone does not identify this entry.
	 */
	Transport(18),
	Transport_Putni_nalozi(207),
	/**
	 * The string Kadrovi_ also begins every name in the Kadrovi___NE_KORISTI_SE group declared
	 * near the end (codes 15, 189 to 204 and 358 to 384). A prefix match on Kadrovi_ would merge
	 * both groups. This group's codes, 476 to 485, 608 to 610 and 612, do not overlap that group.
	 */
	Kadrovi(476),
	Kadrovi_Podaci_o_radniku(477),
	Kadrovi_Podaci_o_radniku_Radnici_unos(483),
	Kadrovi_Podaci_o_radniku_Radnici_izmena(484),
	Kadrovi_Podaci_o_radniku_Radnici_pregled(485),
	Kadrovi_Evidencija_godisnjih_odmora_i_odsustva(478),
	Kadrovi_Evidencija_godisnjih_odmora_i_odsustva_Unos_Izmena(480),
	/**
	 * The lowercase suffix in this name is still only part of the identifier. Case 481 maps to
	 * this constant exactly as 480 and 482 map to its siblings.
	 */
	Kadrovi_Evidencija_godisnjih_odmora_i_odsustva_Izmena___ne_koristi_se(481),
	Kadrovi_Evidencija_godisnjih_odmora_i_odsustva_Pregled(482),
	Kadrovi_Sifarnici(479),
	/**
	 * Pregled_zaposlenih (610) is declared before Staz_na_dan (609). Code 611, which falls between
	 * them and 612, belongs to Osnovna_sredstva.
	 */
	Kadrovi_Izvestaji(608),
	Kadrovi_Izvestaji_Pregled_zaposlenih(610),
	Kadrovi_Izvestaji_Staz_na_dan(609),
	Kadrovi_Raspored_radnih_mesta_u_OJ(612),
	/**
	 * Under Evidencija_rada (205), the middle entries 486, 487 and 488 each have two leaves. The
	 * first leaf is 489 + 2 × (middle − 486) and the second is one more, so 487 gives 491 and 492.
	 * This pattern holds only for the values declared here. getEnum does not use it, and new
	 * leaves are not bound by it.
	 */
	Plate(16),
	Plate_Izvestaji(206),
	Plate_Evidencija_rada(205),
	Plate_Evidencija_rada_Redovni_radni_odnos(486),
	Plate_Evidencija_rada_Redovni_radni_odnos_Proizvodnja(489),
	Plate_Evidencija_rada_Redovni_radni_odnos_Rezijski_rad(490),
	Plate_Evidencija_rada_Privremeno_zaposleni___po_ugovoru(487),
	Plate_Evidencija_rada_Privremeno_zaposleni___po_ugovoru_Proizvodnja(491),
	Plate_Evidencija_rada_Privremeno_zaposleni___po_ugovoru_Rezijski_rad(492),
	Plate_Evidencija_rada_Ucenici_na_praksi(488),
	Plate_Evidencija_rada_Ucenici_na_praksi_Proizvodnja(493),
	Plate_Evidencija_rada_Ucenici_na_praksi_Rezijski_rad(494),
	Plate_Obustave(573),
	Plate_Obracun_plate(521),
	Plate_Ostala_primanja(623),
	/**
	 * The two register subgroups use the same two view names with swapped codes. Under
	 * Evidencija_osnovnih_sredstava, Konto_OJ_pogled is 456 and OJ_Konto_pogled 457. Under
	 * Evidencija_sitnog_inventara, Konto_OJ_pogled is 462 and OJ_Konto_pogled 461. Adding a fixed
	 * offset to move between the subgroups would land on the wrong view.
	 */
	Osnovna_sredstva(17),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava(455),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_Konto_OJ_pogled(456),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_OJ_Konto_pogled(457),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_Obracun_amortizacije(496),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_Obracun_revalorizacije(497),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_Doknjizavanje(498),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_Isknjizavanje(499),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_Isknjizena_sredstva(611),
	Osnovna_sredstva_Evidencija_osnovnih_sredstava_Kartica_sredstva(500),
	Osnovna_sredstva_Evidencija_sitnog_inventara(460),
	Osnovna_sredstva_Evidencija_sitnog_inventara_Konto_OJ_pogled(462),
	Osnovna_sredstva_Evidencija_sitnog_inventara_OJ_Konto_pogled(461),
	Osnovna_sredstva_Evidencija_sitnog_inventara_Isknjizavanje(501),
	Osnovna_sredstva_Evidencija_sitnog_inventara_Kartica_inventara(520),
	/**
	 * The children 603, 604 and 605 follow in code order. Codes 601 (Proizvodnja_Radni_zadatak)
	 * and 602 (a Finansije_i_knjigovodstvo entry) lie between parent and children, so a range from
	 * a parent's code does not collect only its own group.
	 */
	Osnovna_sredstva_Prenosi(600),
	Osnovna_sredstva_Prenosi_Prenos_materijala_u_sitan_inventar(603),
	Osnovna_sredstva_Prenosi_Prenos_osnovnih_sredstava_u_robu(604),
	Osnovna_sredstva_Prenosi_Penos_sitnog_inventara_u_robu(605),
	Osnovna_sredstva_Izvestaji(592),
	Osnovna_sredstva_Izvestaji_Lista_sitnog_inventara(599),
	Osnovna_sredstva_Izvestaji_Lista_osnovnih_sredstava___ISPP0116(593),
	Osnovna_sredstva_Izvestaji_Popisne_liste(614),
	/**
	 * The root-level Sifarnici is unrelated to the Sifarnici subgroups under Robno_materijalno,
	 * Kadrovi, Uvoz_i_izvoz, Restoran and Recepcija; only this one carries 19. Its Partneri
	 * subgroup (232) nests Izvestaji_po_partnerima at 89, so that entry's code is far below its
	 * parent's, while its own children are 186 to 188.
	 */
	Sifarnici(19),
	Sifarnici_Odrzavanje_opstih_sifarnika(304),
	Sifarnici_Partneri(232),
	Sifarnici_Partneri_Partneri_unos(233),
	Sifarnici_Partneri_Partneri_izmena(296),
	Sifarnici_Partneri_Partneri_pregled(234),
	Sifarnici_Partneri_Izvestaji_po_partnerima(89),
	Sifarnici_Partneri_Izvestaji_po_partnerima_Partner___primljeni___izdata_ponuda(186),
	Sifarnici_Partneri_Izvestaji_po_partnerima_Partner___primljen___izdat_racun(187),
	Sifarnici_Partneri_Izvestaji_po_partnerima_Partner___kartica(188),
	/**
	 * Administracija_korisnika (452) holds 428, 475, 331 and 113. Code 113 is the lowest code in
	 * this group, far below the root's 295. In the switch, the case for 113 comes right after 110
	 * and right before 119.
	 */
	Poslovi_administratora(295),
	Poslovi_administratora_Kontrola_rada_korisnika(402),
	Poslovi_administratora_Administracija_korisnika(452),
	Poslovi_administratora_Administracija_korisnika_Administracija_korisnika_firme(428),
	Poslovi_administratora_Administracija_korisnika_Unos_novog_korisnika(475),
	Poslovi_administratora_Administracija_korisnika_Definisanje_prava_grupa_korisnika_firme(331),
	Poslovi_administratora_Administracija_korisnika_Uredjivanje_hijerarhije_korisnika_firme(113),
	Poslovi_administratora_Unos_izmena_firme(418),
	Poslovi_administratora_Dodavanje_grupe_podataka(302),
	Poslovi_administratora_Izmena_grupe_podataka(303),
	Poslovi_administratora_Multimedija(334),
	Poslovi_administratora_Katalog_knjizenja(415),
	Poslovi_administratora_Katalog_OpenOffice_template_a(575),
	/**
	 * The root 208 and its children 256 to 259 are declared in code order. Within this short run,
	 * ordinal order and code order happen to agree.
	 */
	Servis(208),
	Servis_Servisni_nalog(256),
	Servis_Prijem(257),
	Servis_Izdavanje(258),
	Servis_Obracun(259),
	/**
	 * Sifarnici (260, children 261 to 265) is declared last but holds the lowest codes in this
	 * group. The Administracija subtree uses 268 and 277 to 287, and Recepcija codes 269 to 276
	 * fall between those.
	 */
	Restoran(209),
	Restoran_Kasa(266),
	Restoran_Anketa(267),
	Restoran_Administracija(268),
	Restoran_Administracija_Brzi_tasteri(277),
	Restoran_Administracija_Promet_UGP(278),
	Restoran_Administracija_Razduzenje_konobara(279),
	Restoran_Administracija_Promet_konobara(280),
	Restoran_Administracija_Negativni_prometi(281),
	Restoran_Administracija_Fiskalni_stampac(282),
	Restoran_Administracija_Fiskalni_stampac_Promet_artikala(283),
	Restoran_Administracija_Fiskalni_stampac_Ukupan_promet(284),
	Restoran_Administracija_Fiskalni_stampac_Presek_dana(285),
	Restoran_Administracija_Fiskalni_stampac_Zatvaranje_dana(286),
	Restoran_Administracija_Fiskalni_stampac_Zatvaranje_pansiona(287),
	Restoran_Sifarnici(260),
	Restoran_Sifarnici_Unos_restoranski_sto(261),
	Restoran_Sifarnici_Tip_stola(262),
	Restoran_Sifarnici_Reon(263),
	Restoran_Sifarnici_Reon_sto(264),
	/**
	 * Compare Recepcija_Sifarnici_Reon_Korisnik (298): this name uses a triple underscore and a
	 * lowercase k. valueOf is case-sensitive and counts underscores, so the two spellings cannot
	 * be swapped.
	 */
	Restoran_Sifarnici_Reon___korisnik(265),
	/**
	 * Gost (294) is declared first but coded after Sifarnici (289) and its children 290 to 293.
	 * Reon (297) and Reon_Korisnik (298) resume after 295 and 296, which belong to
	 * Poslovi_administratora and Sifarnici_Partneri.
	 */
	Recepcija(210),
	Recepcija_Gost(294),
	Recepcija_Rezervacija(269),
	Recepcija_Prijava_gosta(270),
	Recepcija_Promena_kapaciteta(271),
	Recepcija_Izdavanje_racuna(272),
	Recepcija_Odjava_gosta(273),
	Recepcija_Storniranje_(274),
	Recepcija_Alati_recepcionara(275),
	Recepcija_Izvestaji(276),
	Recepcija_Administracija(288),
	Recepcija_Sifarnici(289),
	Recepcija_Sifarnici_Rezervacije(290),
	Recepcija_Sifarnici_Gosti(291),
	Recepcija_Sifarnici_Kapacitet(292),
	Recepcija_Sifarnici_Kartice(293),
	Recepcija_Sifarnici_Reon(297),
	Recepcija_Sifarnici_Reon_Korisnik(298),
	/**
	 * These two roots have no name-nested entries. Their codes 211 and 212 continue the run of
	 * roots 208 to 210 but are looked up independently through their own cases.
	 */
	Hotelsko_poslovanje(211),
	Tehnicki_nadzor(212),
	/**
	 * This group is reachable like any other: cases 15, 189 to 204 and 358 to 384 return its
	 * entries. The deepest names sit four levels below the root, for example 361 under 191, under
	 * 189, under 15.
	 */
	Kadrovi___NE_KORISTI_SE(15),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno(189),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci(191),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Licni_podaci_opsti(361),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Radna_knjizica(362),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Clanovi_porodice(363),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Ostale_legitimacije(364),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Stranci(365),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto(192),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Parametri_za_obracun_plata(366),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Licna_ocena(367),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Racuni(368),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Sindikat(369),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Vrsta_obracuna(370),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Krediti(371),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Strucna_sprema_i_obrazovanje(193),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zdrastveni_karton(194),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zdrastveni_karton_Zdrastveni_pregledi(372),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Dokumenti(195),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Disciplinske_mere___nagrade(196),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zaduzenja(197),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zastitna_sredstva(198),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zastitna_sredstva_Zastitna_sredstva(373),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zastitna_sredstva_Osposobljenost_za_zastitna_sredstva(374),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme(199),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme_Planirano(375),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme_Evidencija(376),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme_Ostvareno(377),
	/**
	 * This subgroup (360) is nested under Kadrovi_osnovno (189), yet its code directly follows 358
	 * and 359, which hang directly off the root. Its children are 378 and 379.
	 */
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Odsutnost_sa_RM(360),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Odsutnost_sa_RM_Podaci_o_realizovanim_godisnjim_odmorima(378),
	Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Odsutnost_sa_RM_Izlasci_sa_radnog_mesta(379),
	Kadrovi___NE_KORISTI_SE_Zastita_na_radu(190),
	Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Inspekcijski_pregledi_zaposlenih(201),
	Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Preventivni_zdrastveni_pregledi(202),
	Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Povrede_na_radu(203),
	Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Izvestaji(204),
	Kadrovi___NE_KORISTI_SE_Kalendari(200),
	Kadrovi___NE_KORISTI_SE_Kalendari_Godisnji_odmori(380),
	Kadrovi___NE_KORISTI_SE_Kalendari_Radni_kalendar_zaposlenih(381),
	Kadrovi___NE_KORISTI_SE_Automatska_evidencija_prisutnosti_zaposlenih(358),
	Kadrovi___NE_KORISTI_SE_Zaposlenje(359),
	Kadrovi___NE_KORISTI_SE_Zaposlenje_Formiranje_slobodnih_radnih_mesta(382),
	Kadrovi___NE_KORISTI_SE_Zaposlenje_Kandidati(383),
	Kadrovi___NE_KORISTI_SE_Zaposlenje_Izvestaji(384),
	/**
	 * The last constant has no case in getEnum, so getEnum(99999) returns null and
	 * getEnum(dummy_entry.getValue()) does not return dummy_entry. It still appears in values()
	 * and holds the last ordinal. The semicolon after it is required because the enum body goes on
	 * to declare a field and methods.
	 */
	dummy_entry(99999);

/**
 * Set once by the constructor and never reassigned. Each constant is built exactly once during
 * class initialisation, so getValue always yields the number written beside that constant's name.
 */
private final int id;

/**
 * Enum constructors are implicitly private, so only the constant declarations above supply codes.
 * No code outside the enum can create an instance carrying another id.
 */
private NorverioAutorizacija(int id) {
	this.id = id;
}
/**
 * For a constant that has a case, getEnum(x.getValue()) == x. For example,
 * Finansije_i_knjigovodstvo_Unos_naloga gives 336, and case 336 returns it. This number, unlike
 * ordinal(), keeps its meaning if the declarations are reordered.
 */
public int getValue() { return id; }
/**
 * No loop and no table: the switch compares id against literal labels, and each case returns at
 * once, so no break is needed. An id with no label falls out of the switch to return null. Callers
 * must check for null, because getEnum(2).getValue() throws NullPointerException when code 2 has
 * no case. Zero, negative values and 99999 also yield null.
 */
public static NorverioAutorizacija getEnum(int id)
		{
		// Cases are listed in ascending code order, unlike the constants, so checking whether a
		// code is mapped means scanning this list. Java rejects duplicate case labels at compile
		// time, so each code here returns exactly one constant.
		switch(id) {
	case 1: return Finansije_i_knjigovodstvo;
	// Codes 2 and 3 have no case and return null, although they lie between 1 and 4. Other
	// unmapped codes include 5 to 8, 11, 12 and 20. A new constant that takes one of these codes
	// also needs a case here, or getEnum keeps returning null for it.
	case 4: return Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Avansi;
	case 9: return Maloprodaja;
	case 10: return Marketing;
	case 13: return Robno_materijalno;
	case 14: return Proizvodnja;
	case 15: return Kadrovi___NE_KORISTI_SE;
	case 16: return Plate;
	case 17: return Osnovna_sredstva;
	case 18: return Transport;
	case 19: return Sifarnici;
	case 21: return Marketing_Planiranje;
	case 22: return Marketing_Izvestaji;
	case 23: return Marketing_Web_priprema;
	case 24: return Marketing_Planiranje_Plan_prodaje;
	case 25: return Proizvodnja_Plan_proizodnje;
	case 26: return Marketing_Planiranje_Plan_nabavke;
	case 27: return Marketing_Izvestaji_Realizacija_plana_prodaje;
	case 28: return Marketing_Izvestaji_Realizacija_plana_proizvodnje;
	case 29: return Marketing_Izvestaji_Realizacija_plana_nabavke;
	case 30: return Finansije_i_knjigovodstvo_Knjizenje;
	case 31: return Finansije_i_knjigovodstvo_Automatsko_knjizenje;
	case 32: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Izlazni_racuni;
	case 33: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Maloprodajni_racuni;
	case 34: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_robe_i_materijala;
	case 35: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Rasknjizavanje_robe;
	case 36: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Kursne_razlike;
	case 37: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Carinski_postupci;
	case 38: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Blagajne;
	case 39: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Putni_nalozi;
	case 40: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Plate_i_honorari;
	case 41: return Finansije_i_knjigovodstvo_Knjizenje_po_predlozima;
	case 42: return Finansije_i_knjigovodstvo_Knjizenje_po_predlozima_Revalorizacija;
	case 43: return Finansije_i_knjigovodstvo_Pregled_knjizenja;
	case 44: return Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno;
	case 45: return Finansije_i_knjigovodstvo_Finansijski_izvestaji;
	case 46: return Finansije_i_knjigovodstvo_Obracuni;
	case 47: return Finansije_i_knjigovodstvo_Dodatni_meni;
	case 48: return Finansije_i_knjigovodstvo_Bilansi_po_formulama;
	case 49: return Finansije_i_knjigovodstvo_Bilansi_po_formulama_Bilans_uspeha;
	case 50: return Finansije_i_knjigovodstvo_Likvidatura;
	case 51: return Finansije_i_knjigovodstvo_Naplata;
	case 52: return Finansije_i_knjigovodstvo_Blagajna;
	case 53: return Finansije_i_knjigovodstvo_Kamate;
	case 54: return Finansije_i_knjigovodstvo_Planiranje;
	case 55: return Finansije_i_knjigovodstvo_Zakljucak_godine;
	case 56: return Finansije_i_knjigovodstvo_Arhiva;
	case 57: return Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Sa_preknjizavanjem;
	case 58: return Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Rucno;
	case 59: return Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Kompenzacije;
	case 60: return Finansije_i_knjigovodstvo_Zatvaranje___kako_je_inicijalno_uradjeno_Paritentne_razlike_kassasconto;
	case 61: return Finansije_i_knjigovodstvo_Finansijski_izvestaji_Ocekivani_odliv_po_rocnosti;
	case 62: return Finansije_i_knjigovodstvo_Finansijski_izvestaji_Ocekivani_priliv_po_rocnosti;
	case 63: return Finansije_i_knjigovodstvo_Obracuni_Konto_kartica;
	case 64: return Finansije_i_knjigovodstvo_Obracuni_Dnevnik_knjizenja;
	case 65: return Finansije_i_knjigovodstvo_Obracuni_Otvorene_stavke;
	case 66: return Finansije_i_knjigovodstvo_Obracuni_Struktura_otvorenih_stavki;
	case 67: return Finansije_i_knjigovodstvo_Obracuni_Saldo;
	case 68: return Finansije_i_knjigovodstvo_Obracuni_Pregled_placanja_racuna;
	case 69: return Finansije_i_knjigovodstvo_Bilansi_po_formulama_Bilans_stanja;
	case 70: return Finansije_i_knjigovodstvo_Likvidatura_Nalog_domaci_partner;
	case 71: return Finansije_i_knjigovodstvo_Likvidatura_Nalog_ino_partner;
	case 72: return Finansije_i_knjigovodstvo_Blagajna_Blagajnicki_prijem;
	case 73: return Finansije_i_knjigovodstvo_Blagajna_Blagajnicki_izdatak;
	case 74: return Finansije_i_knjigovodstvo_Blagajna_Obracun;
	case 75: return Finansije_i_knjigovodstvo_Blagajna_Otvorene_stavke_;
	case 76: return Finansije_i_knjigovodstvo_Kamate_Po_zelji;
	case 77: return Finansije_i_knjigovodstvo_Kamate_Po_dokumentu;
	case 78: return Finansije_i_knjigovodstvo_Kamate_Po_nacinu_placanja;
	case 79: return Finansije_i_knjigovodstvo_Zakljucak_godine_Zakljucak_godine;
	case 80: return Finansije_i_knjigovodstvo_Zakljucak_godine_Po_predlogu;
	case 81: return Finansije_i_knjigovodstvo_Zakljucak_godine_Po_predlogu_Zatvaranje_razreda_5_i_6;
	case 82: return Finansije_i_knjigovodstvo_Zakljucak_godine_Po_predlogu_Revalorizacija_kapitala;
	case 83: return Finansije_i_knjigovodstvo_Arhiva_Arhiviranje;
	case 84: return Finansije_i_knjigovodstvo_Arhiva_Konto_kartice;
	case 85: return Finansije_i_knjigovodstvo_Arhiva_Dnevnik_knjizenja;
	// The Prodaja and Nabavka roots are adjacent here as 86 and 87, although Nabavka is declared
	// first and far from Prodaja. The very next case, 88, returns a Finansije_i_knjigovodstvo
	// entry.
	case 86: return Prodaja;
	case 87: return Nabavka;
	case 88: return Finansije_i_knjigovodstvo_PDV_nije_vazeci;
	case 89: return Sifarnici_Partneri_Izvestaji_po_partnerima;
	case 90: return Prodaja_Kupci;
	case 91: return Prodaja_Plan_i_analiza;
	case 92: return Prodaja_Zahtev_nalog;
	case 93: return Prodaja_Ponude;
	case 94: return Prodaja_Izlazni_racuni;
	case 95: return Prodaja_Avansne_fakture;
	case 96: return Prodaja_Robna_zaduzenja_i_odobrenja;
	case 97: return Prodaja_Periodicne_aktivnost;
	case 98: return Prodaja_Podesavanje;
	case 99: return Prodaja_Izvestaji;
	case 100: return Nabavka_Isporucioci;
	case 101: return Nabavka_Plan;
	case 102: return Nabavka_Domaci_zahtev_nalog;
	case 103: return Nabavka_Ponude;
	case 104: return Nabavka_Ulazni_racuni;
	case 105: return Nabavka_Avansne_ulazne_fakture;
	case 106: return Nabavka_Robna_zaduzenja_i_odobrenja;
	// Case 107 returns a Robno_materijalno entry, while 100 to 106 and 108 to 109 return Nabavka
	// entries. A code's group can be read only from the name of the constant returned.
	case 107: return Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti;
	case 108: return Nabavka_Podesavanje;
	case 109: return Nabavka_Izvestaji;
	case 110: return Prodaja_Nalog_za_proizvodnju_ili_uslugu;
	// The next cases after 110 are 113 and then 119, so 111, 112 and 114 to 118 return null. The
	// 113 entry belongs to Poslovi_administratora, whose root is 295.
	case 113: return Poslovi_administratora_Administracija_korisnika_Uredjivanje_hijerarhije_korisnika_firme;
	case 119: return Prodaja_Podesavanje_Podesavanje_prodaje_i_potrazivanje;
	case 120: return Prodaja_Podesavanje_Knjizne_grupe_kupaca;
	case 121: return Prodaja_Podesavanje_Troskovi_artikla;
	case 122: return Prodaja_Podesavanje_Uslovi_opomene;
	case 123: return Prodaja_Podesavanje_Opterecenja;
	case 124: return Prodaja_Podesavanje_Obavestenja;
	case 125: return Prodaja_Podesavanje_Grupe_cena_za_kupca;
	case 126: return Prodaja_Podesavanje_Grupe_popusta_za_kupca;
	case 127: return Prodaja_Podesavanje_Prodavci;
	case 128: return Prodaja_Podesavanje_Nacin_otpreme;
	case 129: return Prodaja_Podesavanje_Spediteri;
	case 130: return Prodaja_Podesavanje_Uzroci_povrata;
	case 131: return Prodaja_Podesavanje_Obavestenja_Sifre_obavestavanja;
	case 132: return Prodaja_Podesavanje_Obavestenja_Postupak_obavestavanja_kupca;
	case 133: return Prodaja_Periodicne_aktivnost_Ponovi_otpremnice;
	case 134: return Prodaja_Periodicne_aktivnost_Spoji_otpremnice;
	case 135: return Prodaja_Periodicne_aktivnost_Spoji_prijemnice___povracaj_robe;
	case 136: return Prodaja_Periodicne_aktivnost_Storniranje_;
	case 137: return Prodaja_Periodicne_aktivnost_Opomene;
	case 138: return Nabavka_Podesavanje_Podesavanje_nabavke_i_dugovanja;
	case 139: return Nabavka_Podesavanje_Knjizne_grupe_dobavljaca;
	case 140: return Nabavka_Podesavanje_Troskovi_artikla;
	case 141: return Nabavka_Podesavanje_Referenti_nabavke;
	case 142: return Nabavka_Podesavanje_Nacin_prijema;
	case 143: return Nabavka_Podesavanje_Uzroci_povrata_robe;
	case 144: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna;
	case 145: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna;
	case 146: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a;
	case 147: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_izdatih_racuna;
	case 148: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_izdatih_racuna___vlastita_potrosnja;
	case 149: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_primljenih_avansa;
	case 150: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_primljenih_racuna;
	case 151: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_datih_avansa;
	case 152: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_primljenih_racuna___uvoz;
	case 153: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_primljenih_racuna_Knjiga_datih_avansa___Uvoz;
	case 154: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Obracun;
	case 155: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Stampanje;
	case 156: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Knjizenje;
	case 157: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Pregled_gresaka_pri_obracunu_PDV;
	case 158: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Obracuni_PDV_a_Zakljucak;
	case 159: return Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Ponovi_prijemnice;
	case 160: return Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Spoji_prijemnice;
	case 161: return Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Spoji_otpremnice___povracaj_robe;
	case 162: return Robno_materijalno_Prijem_Robe_Periodicne_aktivnosti_Storniranje;
	case 163: return Prodaja_Izvestaji_Obracun_izdatih_ponuda;
	case 164: return Prodaja_Izvestaji_Obracun_izdatih_racuna;
	case 165: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Kupci___uopste;
	case 166: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Kupci___kartice;
	case 167: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Kupci___dospece;
	case 168: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Prodaja___Nalozi;
	case 169: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Prodaja_brojcanih_serija;
	case 170: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Knjizene_otpremnice;
	case 171: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Knjizene_fakture;
	case 172: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Knjizna_odobrenja;
	case 173: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Pregled_stavki_kupca;
	case 174: return Prodaja_Izvestaji_Obracun_izdatih_racuna_Dnevnici;
	case 175: return Nabavka_Izvestaji_Obracun_primljenih_ponuda;
	case 176: return Nabavka_Izvestaji_Obracun_primljenih_racuna;
	case 177: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Dobavljaci___u_opste;
	case 178: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Dobavljaci___kartice;
	case 179: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Dobavljaci___dospece;
	case 180: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Zahtev___nalozi;
	case 181: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Knjizene_prijemnice;
	case 182: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Knjizene_ulazne_fakture;
	case 183: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Knjizna_odobrenja;
	case 184: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Pregled_stavki_isporucioca;
	case 185: return Nabavka_Izvestaji_Obracun_primljenih_racuna_Dnevnici;
	case 186: return Sifarnici_Partneri_Izvestaji_po_partnerima_Partner___primljeni___izdata_ponuda;
	case 187: return Sifarnici_Partneri_Izvestaji_po_partnerima_Partner___primljen___izdat_racun;
	case 188: return Sifarnici_Partneri_Izvestaji_po_partnerima_Partner___kartica;
	case 189: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno;
	case 190: return Kadrovi___NE_KORISTI_SE_Zastita_na_radu;
	case 191: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci;
	case 192: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto;
	case 193: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Strucna_sprema_i_obrazovanje;
	case 194: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zdrastveni_karton;
	case 195: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Dokumenti;
	case 196: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Disciplinske_mere___nagrade;
	case 197: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zaduzenja;
	case 198: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zastitna_sredstva;
	case 199: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme;
	case 200: return Kadrovi___NE_KORISTI_SE_Kalendari;
	case 201: return Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Inspekcijski_pregledi_zaposlenih;
	case 202: return Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Preventivni_zdrastveni_pregledi;
	case 203: return Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Povrede_na_radu;
	case 204: return Kadrovi___NE_KORISTI_SE_Zastita_na_radu_Izvestaji;
	case 205: return Plate_Evidencija_rada;
	case 206: return Plate_Izvestaji;
	case 207: return Transport_Putni_nalozi;
	case 208: return Servis;
	case 209: return Restoran;
	case 210: return Recepcija;
	case 211: return Hotelsko_poslovanje;
	case 212: return Tehnicki_nadzor;
	case 213: return Robno_materijalno_Sifarnici_Artikli;
	case 214: return Robno_materijalno_Sifarnici_Artikli_Artikli_unos;
	case 215: return Prodaja_Kupci_Komercijalni_podaci;
	case 216: return Nabavka_Isporucioci_Komercijalni_podaci;
	case 217: return Robno_materijalno_Sifarnici_Artikli_Opis_;
	case 218: return Robno_materijalno_Sifarnici_Artikli_Podaci_za_proizvodnju;
	case 219: return Robno_materijalno_Sifarnici_Artikli_Podaci_za_UVOZ___IZVOZ;
	case 220: return Robno_materijalno_Sifarnici_Artikli_Pracenje_artikala_i_usluga;
	case 221: return Robno_materijalno_Sifarnici_Artikli_Skladistenje;
	case 222: return Robno_materijalno_Sifarnici_Artikli_Kontrola_kvaliteta;
	case 223: return Robno_materijalno_Sifarnici_Artikli_Serijski_brojevi;
	case 224: return Robno_materijalno_Sifarnici_Artikli_Slika;
	case 225: return Prodaja_Kupci_Kalkulacije;
	case 226: return Prodaja_Kupci_Ugovoreni_cenovnik;
	case 227: return Prodaja_Kupci_Komercijalni_podaci_Ugovori;
	case 228: return Nabavka_Isporucioci_Kalkulacije;
	case 229: return Nabavka_Isporucioci_Ugovoreni_cenovnik;
	case 230: return Nabavka_Isporucioci_Komercijalni_podaci_Tip_isporucioca;
	case 231: return Robno_materijalno_Sifarnici_Artikli_Vezni_dokumenti;
	case 232: return Sifarnici_Partneri;
	case 233: return Sifarnici_Partneri_Partneri_unos;
	case 234: return Sifarnici_Partneri_Partneri_pregled;
	case 235: return Robno_materijalno_Prijem_Robe;
	case 236: return Robno_materijalno_Izdavanje_robe;
	case 237: return Robno_materijalno_Inventar;
	case 238: return Uvoz_i_izvoz;
	case 239: return Robno_materijalno_Prijem_Robe_Prijem_robe_i_materijala;
	case 240: return Robno_materijalno_Prijem_Robe_Interni_prijem;
	case 241: return Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica_;
	case 242: return Robno_materijalno_Izdavanje_robe_Interno_izdavanje;
	case 243: return Robno_materijalno_Obracuni_;
	case 244: return Robno_materijalno_Zalihe;
	case 245: return Robno_materijalno_Zalihe_Magacinska_kartica;
	case 246: return Robno_materijalno_Pregled;
	case 247: return Robno_materijalno_Pregled_Pregled_minimalnih_zaliha;
	case 248: return Robno_materijalno_Pregled_Pregled_slobodnih_zaliha;
	case 249: return Robno_materijalno_Pregled_Pregled_negativnih_zaliha;
	case 250: return Robno_materijalno_Carinski_magacin;
	case 251: return Robno_materijalno_Carinski_magacin_Prijem_robe;
	case 252: return Robno_materijalno_Carinski_magacin_Izdavanje_robe;
	case 253: return Robno_materijalno_Carinski_magacin_Carinska_prijava;
	case 254: return Uvoz_i_izvoz_Uvoz_robe;
	case 255: return Uvoz_i_izvoz_Izvoz_robe;
	case 256: return Servis_Servisni_nalog;
	case 257: return Servis_Prijem;
	case 258: return Servis_Izdavanje;
	case 259: return Servis_Obracun;
	case 260: return Restoran_Sifarnici;
	case 261: return Restoran_Sifarnici_Unos_restoranski_sto;
	case 262: return Restoran_Sifarnici_Tip_stola;
	case 263: return Restoran_Sifarnici_Reon;
	case 264: return Restoran_Sifarnici_Reon_sto;
	case 265: return Restoran_Sifarnici_Reon___korisnik;
	case 266: return Restoran_Kasa;
	case 267: return Restoran_Anketa;
	case 268: return Restoran_Administracija;
	case 269: return Recepcija_Rezervacija;
	case 270: return Recepcija_Prijava_gosta;
	case 271: return Recepcija_Promena_kapaciteta;
	case 272: return Recepcija_Izdavanje_racuna;
	case 273: return Recepcija_Odjava_gosta;
	case 274: return Recepcija_Storniranje_;
	case 275: return Recepcija_Alati_recepcionara;
	case 276: return Recepcija_Izvestaji;
	case 277: return Restoran_Administracija_Brzi_tasteri;
	case 278: return Restoran_Administracija_Promet_UGP;
	case 279: return Restoran_Administracija_Razduzenje_konobara;
	case 280: return Restoran_Administracija_Promet_konobara;
	case 281: return Restoran_Administracija_Negativni_prometi;
	case 282: return Restoran_Administracija_Fiskalni_stampac;
	case 283: return Restoran_Administracija_Fiskalni_stampac_Promet_artikala;
	case 284: return Restoran_Administracija_Fiskalni_stampac_Ukupan_promet;
	case 285: return Restoran_Administracija_Fiskalni_stampac_Presek_dana;
	case 286: return Restoran_Administracija_Fiskalni_stampac_Zatvaranje_dana;
	case 287: return Restoran_Administracija_Fiskalni_stampac_Zatvaranje_pansiona;
	case 288: return Recepcija_Administracija;
	case 289: return Recepcija_Sifarnici;
	case 290: return Recepcija_Sifarnici_Rezervacije;
	case 291: return Recepcija_Sifarnici_Gosti;
	case 292: return Recepcija_Sifarnici_Kapacitet;
	case 293: return Recepcija_Sifarnici_Kartice;
	case 294: return Recepcija_Gost;
	case 295: return Poslovi_administratora;
	case 296: return Sifarnici_Partneri_Partneri_izmena;
	case 297: return Recepcija_Sifarnici_Reon;
	case 298: return Recepcija_Sifarnici_Reon_Korisnik;
	case 299: return Robno_materijalno_Sifarnici;
	case 300: return Robno_materijalno_Sifarnici_Artikli_Artikli_izmena;
	case 301: return Robno_materijalno_Sifarnici_Artikli_Artikli_pregled;
	case 302: return Poslovi_administratora_Dodavanje_grupe_podataka;
	case 303: return Poslovi_administratora_Izmena_grupe_podataka;
	case 304: return Sifarnici_Odrzavanje_opstih_sifarnika;
	case 305: return Proizvodnja_Resursi;
	case 306: return Proizvodnja_Sastavnica;
	case 307: return Proizvodnja_Tehnologija;
	case 308: return Proizvodnja_Radni_nalozi;
	case 309: return Proizvodnja_Prijava_gotovosti;
	case 310: return Proizvodnja_Trebovanje_materijala;
	case 311: return Proizvodnja_Izvestaji;
	case 312: return Proizvodnja_Resursi_Grupe_resursa;
	case 313: return Proizvodnja_Resursi_Resurs;
	// Between 305 and 334 the only codes without a case are 314, 317 and 325. Each of them, like
	// 335 below, returns null.
	case 315: return Proizvodnja_Resursi_Tip_resursa;
	case 316: return Proizvodnja_Tehnologija_Tehnoloske_operacije;
	case 318: return Proizvodnja_Sastavnica_Prikaz_sastavnica;
	case 319: return Proizvodnja_Sastavnica_Lista_sastavnice;
	case 320: return Proizvodnja_Sastavnica_Izvestaji;
	case 321: return Proizvodnja_Tehnologija_Tehnoloski_postupci;
	case 322: return Proizvodnja_Tehnologija_Kontrolni_list;
	case 323: return Proizvodnja_Tehnologija_Radni_list;
	case 324: return Proizvodnja_Tehnologija_Izvestaji;
	case 326: return Proizvodnja_Resursi_Kalendar;
	case 327: return Proizvodnja_Resursi_Izvestaji;
	case 328: return Proizvodnja_Sastavnica_Verzije_sastavnice;
	case 329: return Proizvodnja_Tehnologija_NC_programi;
	case 330: return Proizvodnja_Resursi_Propisi;
	case 331: return Poslovi_administratora_Administracija_korisnika_Definisanje_prava_grupa_korisnika_firme;
	case 332: return Proizvodnja_Tehnologija_Podesavanje_resursa;
	case 333: return Nabavka_Isporucioci_Komercijalni_podaci_Nacin_dostave;
	case 334: return Poslovi_administratora_Multimedija;
	case 336: return Finansije_i_knjigovodstvo_Unos_naloga;
	case 337: return Proizvodnja_Resursi_GRM_grupe_radnih_mesta;
	case 338: return Proizvodnja_Radni_nalozi_Prenos_narudzbine_u_RN;
	case 339: return Proizvodnja_Trebovanje_materijala_Trebovanje_materijala;
	case 340: return Proizvodnja_Trebovanje_materijala_Trebovanje_materijala_po_PJ;
	case 341: return Proizvodnja_Trebovanje_materijala_Lansiranje_RN;
	case 342: return Proizvodnja_Prijava_gotovosti_Predajnica_gotovih_proizvoda;
	case 343: return Proizvodnja_Prijava_gotovosti_Povratnica_materijala;
	case 344: return Robno_materijalno_Prijem_Robe_Interni_prijem_Prijemnica_gotovih_proizvoda;
	case 345: return Robno_materijalno_Prijem_Robe_Interni_prijem_Prijemnica_materijala_iz_proizvodnje;
	case 346: return Robno_materijalno_Prijem_Robe_Interni_prijem_Prijemnica___prenos_robe_;
	case 347: return Robno_materijalno_Izdavanje_robe_Interno_izdavanje_Izdatnica_za_proizvodnju_po_RN;
	case 348: return Robno_materijalno_Izdavanje_robe_Interno_izdavanje_Izdatnica_za_proizvodnju_bez_RN;
	case 349: return Robno_materijalno_Izdavanje_robe_Interno_izdavanje_Izdatnica___prenos_robe;
	case 350: return Proizvodnja_Prijava_gotovosti_Unos_radnih_lista;
	case 351: return Proizvodnja_Izvestaji_Dnevni_inventar;
	case 352: return Proizvodnja_Izvestaji_Dnevni_izvestaj_zastoja;
	case 353: return Proizvodnja_Trebovanje_materijala_Obracun_materijalnih_potreba;
	case 354: return Proizvodnja_Izvestaji_Postkalkulacija;
	case 355: return Proizvodnja_Radni_nalozi_Predkalkulacija;
	case 356: return Proizvodnja_Prijemna_kontrola;
	case 357: return Proizvodnja_Radni_nalozi_Popunjavanje_radnih_naloga;
	case 358: return Kadrovi___NE_KORISTI_SE_Automatska_evidencija_prisutnosti_zaposlenih;
	case 359: return Kadrovi___NE_KORISTI_SE_Zaposlenje;
	case 360: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Odsutnost_sa_RM;
	case 361: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Licni_podaci_opsti;
	case 362: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Radna_knjizica;
	case 363: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Clanovi_porodice;
	case 364: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Ostale_legitimacije;
	case 365: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Licni_podaci_Stranci;
	case 366: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Parametri_za_obracun_plata;
	case 367: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Licna_ocena;
	case 368: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Racuni;
	case 369: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Sindikat;
	case 370: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Vrsta_obracuna;
	case 371: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_mesto_Krediti;
	case 372: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zdrastveni_karton_Zdrastveni_pregledi;
	case 373: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zastitna_sredstva_Zastitna_sredstva;
	case 374: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Zastitna_sredstva_Osposobljenost_za_zastitna_sredstva;
	case 375: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme_Planirano;
	case 376: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme_Evidencija;
	case 377: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Radno_vreme_Ostvareno;
	case 378: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Odsutnost_sa_RM_Podaci_o_realizovanim_godisnjim_odmorima;
	case 379: return Kadrovi___NE_KORISTI_SE_Kadrovi_osnovno_Odsutnost_sa_RM_Izlasci_sa_radnog_mesta;
	case 380: return Kadrovi___NE_KORISTI_SE_Kalendari_Godisnji_odmori;
	case 381: return Kadrovi___NE_KORISTI_SE_Kalendari_Radni_kalendar_zaposlenih;
	case 382: return Kadrovi___NE_KORISTI_SE_Zaposlenje_Formiranje_slobodnih_radnih_mesta;
	case 383: return Kadrovi___NE_KORISTI_SE_Zaposlenje_Kandidati;
	case 384: return Kadrovi___NE_KORISTI_SE_Zaposlenje_Izvestaji;
	case 385: return Finansije_i_knjigovodstvo_Zatvaranje_stavki_GK;
	case 386: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_primljenih_avansa_Knjiga_primljenih_avansa_IZVOZ;
	case 387: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_izdatih_racuna_IZVOZ;
	case 388: return Finansije_i_knjigovodstvo_PDV_nije_vazeci_Knjiga_izdatih_racuna_Knjiga_primljenih_avansa_Knjiga_primljenih_avansa_DOMACI_PARTNERI;
	case 389: return Proizvodnja_Radni_nalozi_Pregled_radnih_naloga;
	case 390: return Proizvodnja_Tehnologija_Grupe_operacija;
	// No case covers 392. Case 393 returns the only child of the entry returned by case 394, so a
	// parent can carry a higher code than its child.
	case 391: return Finansije_i_knjigovodstvo_Listanje_naloga;
	case 393: return Uvoz_i_izvoz_Sifarnici_Sifarnik_carinskih_postupaka;
	case 394: return Uvoz_i_izvoz_Sifarnici;
	case 395: return Proizvodnja_Trebovanje_materijala_Tip_proizvodnje;
	case 396: return Proizvodnja_Sastavnica_Izvestaji_Po_proizvodu;
	case 397: return Proizvodnja_Sastavnica_Izvestaji_Po_verziji;
	case 398: return Proizvodnja_Sastavnica_Izvestaji_Po_tehnoloskom_postupku;
	case 399: return Proizvodnja_Sastavnica_Izvestaji_Po_operaciji_teh_postupka;
	case 400: return Proizvodnja_Sastavnica_Izvestaji_Po_sastavnici;
	case 401: return Proizvodnja_Sastavnica_Izvestaji_Po_stavkama_sastavnice;
	case 402: return Poslovi_administratora_Kontrola_rada_korisnika;
	case 404: return Finansije_i_knjigovodstvo_Zakljucni_list;
	case 405: return Proizvodnja_Sastavnica_Izvestaji_Ukupne_potrebe_materijala;
	case 406: return Proizvodnja_Prijava_gotovosti_Pregled_unetih_radnih_listova;
	case 407: return Proizvodnja_Sastavnica_Izvestaji_Pregled_recepture;

	// Codes 408 to 411 have no case and return null. Cases 412 and 413 both return children of
	// Proizvodnja_Prijemna_kontrola, whose own code, 356, is far lower.
	case 412: return Proizvodnja_Prijemna_kontrola_Unos_kontrolnog_lista;

	case 413: return Proizvodnja_Prijemna_kontrola_Pregled_kontrolnih_listova;
	case 414: return Proizvodnja_Tehnologija_Pregled_kontrolnih_listova;
	case 415: return Poslovi_administratora_Katalog_knjizenja;
	case 416: return Proizvodnja_Trebovanje_materijala_Pregled_trebovanja_materijala;
	case 417: return Finansije_i_knjigovodstvo_Kartica_glavne_knjige;
	case 418: return Poslovi_administratora_Unos_izmena_firme;
	case 419: return Proizvodnja_Trebovanje_materijala_Pregled_zauzetosti_kapaciteta;
	case 420: return Robno_materijalno_Sifarnici_Klasifikacija_artikala;
	case 421: return Robno_materijalno_Sifarnici_Klasifikacija_artikala_Odrzavanje;
	case 422: return Robno_materijalno_Sifarnici_Klasifikacija_artikala_Izmena;
	case 423: return Robno_materijalno_Sifarnici_Klasifikacija_artikala_Pregled;
	case 424: return Robno_materijalno_Sifarnici_Klasifikacija_artikala_Alternativna_klasifikacija;
	case 425: return Robno_materijalno_Sifarnici_Klasifikacija_artikala_Alternativna_klasifikacija_Unos_podataka;
	case 426: return Robno_materijalno_Sifarnici_Klasifikacija_artikala_Alternativna_klasifikacija_Izmena_podataka;
	case 427: return Robno_materijalno_Kartice;
	case 428: return Poslovi_administratora_Administracija_korisnika_Administracija_korisnika_firme;
	case 429: return Nabavka_Inostrani_zahtev_nalog;
	case 430: return Robno_materijalno_Medjumagacinski_prenos;
	case 431: return Finansije_i_knjigovodstvo_Ulazni_racuni;
	case 432: return Prodaja_Domaca_prodaja_Narudzbenice;
	case 433: return Proizvodnja_Radni_nalozi_Izdatnica_Prijemnica_za_proizvodnju_po_RN;
	case 434: return Prodaja_Domaca_prodaja;
	case 435: return Prodaja_Domaca_prodaja_Otprema___NE_KORISTI_SE;
	case 436: return Prodaja_Domaca_prodaja_Izlazni_racun;
	case 437: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Ostali_troskovi__struja__voda______;
	case 438: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_osnovnih_sredstava;
	case 439: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Knjizenje_avansnih_racuna_kupaca;
	case 440: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Knjizenje_medjumagacinskih_dokumenta;
	case 441: return Robno_materijalno_Proizvodnja;
	case 442: return Robno_materijalno_Proizvodnja_Prijemnica_gotovih_proizvoda;
	case 443: return Prodaja_Domaca_prodaja_Stampa_medjumagacinskih_dokumenata;
	case 444: return Prodaja_Izvoz;
	case 445: return Prodaja_Izvoz_Narudzbenice;
	case 446: return Prodaja_Izvoz_Katalog_izvoznih_dokumenata;
	case 447: return Robno_materijalno_Rasporedjivanje_po_pozicijama;
	case 448: return Prodaja_Domaca_prodaja_Ponuda;
	case 449: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Interna_magacinska_dokumenta_i_otpremnica;
	case 450: return Prodaja_Avansni_racuni;
	// No case covers 451, so getEnum(451) returns null even though 450 and 452 are both mapped.
	case 452: return Poslovi_administratora_Administracija_korisnika;
	case 453: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Knjizenje_otpremnica;
	case 454: return Robno_materijalno_Obracuni__Obracun_prosecne_cene;
	case 455: return Osnovna_sredstva_Evidencija_osnovnih_sredstava;
	case 456: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_Konto_OJ_pogled;
	case 457: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_OJ_Konto_pogled;
	case 458: return Prodaja_Finansijska_knjizna_pisma_za_kupce;
	case 459: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_sitnog_inventara;
	case 460: return Osnovna_sredstva_Evidencija_sitnog_inventara;
	// Cases 461 and 462 return the views in the opposite order from 456 and 457. 461 is
	// OJ_Konto_pogled and 462 Konto_OJ_pogled, whereas 456 is Konto_OJ_pogled and 457
	// OJ_Konto_pogled.
	case 461: return Osnovna_sredstva_Evidencija_sitnog_inventara_OJ_Konto_pogled;
	case 462: return Osnovna_sredstva_Evidencija_sitnog_inventara_Konto_OJ_pogled;
	case 463: return Finansije_i_knjigovodstvo_PDV;
	case 464: return Nabavka_Kontrolnik_uvoza;
	case 465: return Nabavka_Rekapitulacija_uvoza;
	case 466: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Finansijsko_knjizno_pismo;
	case 467: return Prodaja_Izvoz_Kontrolnik_izvoza;
	case 468: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Robno_odobrenje_zaduzenje;
	case 469: return Uvoz_i_izvoz_Uvoz_robe_Uvoz_za_sebe;
	case 470: return Uvoz_i_izvoz_Uvoz_robe_Uvoz_za_drugog;
	case 471: return Uvoz_i_izvoz_Uvoz_robe_Pracenje_uvoza_naloga_za_nabavku;
	case 472: return Uvoz_i_izvoz_Izvoz_robe_Izvoz_za_sebe;
	case 473: return Uvoz_i_izvoz_Izvoz_robe_Izvoz_za_drugog;
	case 474: return Uvoz_i_izvoz_Izvoz_robe_Pracenje_izvoza_naloga_za_prodaju;
	case 475: return Poslovi_administratora_Administracija_korisnika_Unos_novog_korisnika;
	case 476: return Kadrovi;
	case 477: return Kadrovi_Podaci_o_radniku;
	case 478: return Kadrovi_Evidencija_godisnjih_odmora_i_odsustva;
	case 479: return Kadrovi_Sifarnici;
	case 480: return Kadrovi_Evidencija_godisnjih_odmora_i_odsustva_Unos_Izmena;
	case 481: return Kadrovi_Evidencija_godisnjih_odmora_i_odsustva_Izmena___ne_koristi_se;
	case 482: return Kadrovi_Evidencija_godisnjih_odmora_i_odsustva_Pregled;
	case 483: return Kadrovi_Podaci_o_radniku_Radnici_unos;
	case 484: return Kadrovi_Podaci_o_radniku_Radnici_izmena;
	case 485: return Kadrovi_Podaci_o_radniku_Radnici_pregled;
	case 486: return Plate_Evidencija_rada_Redovni_radni_odnos;
	case 487: return Plate_Evidencija_rada_Privremeno_zaposleni___po_ugovoru;
	case 488: return Plate_Evidencija_rada_Ucenici_na_praksi;
	case 489: return Plate_Evidencija_rada_Redovni_radni_odnos_Proizvodnja;
	case 490: return Plate_Evidencija_rada_Redovni_radni_odnos_Rezijski_rad;
	case 491: return Plate_Evidencija_rada_Privremeno_zaposleni___po_ugovoru_Proizvodnja;
	case 492: return Plate_Evidencija_rada_Privremeno_zaposleni___po_ugovoru_Rezijski_rad;
	case 493: return Plate_Evidencija_rada_Ucenici_na_praksi_Proizvodnja;
	case 494: return Plate_Evidencija_rada_Ucenici_na_praksi_Rezijski_rad;
	case 495: return Prodaja_Trenutno_stanje;
	case 496: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_Obracun_amortizacije;
	case 497: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_Obracun_revalorizacije;
	case 498: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_Doknjizavanje;
	case 499: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_Isknjizavanje;
	case 500: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_Kartica_sredstva;
	case 501: return Osnovna_sredstva_Evidencija_sitnog_inventara_Isknjizavanje;
	case 502: return Prodaja_Izvestaji_Komercijalni_izvestaji;
	case 503: return Prodaja_Izvestaji_Zbirni_izvestaji;
	case 504: return Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_odredjenom_kupcu;
	case 505: return Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_proizvoda_po_kupcima;
	case 506: return Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_po_trgovackim_putnicima;
	case 507: return Prodaja_Izvestaji_Komercijalni_izvestaji_Asortiman_prodaje_trgovackih_putnika_po_kupcima;
	case 508: return Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_po_grupi_proizvoda;
	case 509: return Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_trgovackih_putnika_po_grupi_proizvoda;
	case 510: return Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_trgovackih_putnika_po_kupcima__proizvodima;
	case 511: return Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_trgovackih_putnika_po_proizvodima__kupcima;
	case 512: return Prodaja_Izvestaji_Zbirni_izvestaji_Prodaja_odredjenom_kupcu;
	case 513: return Prodaja_Izvestaji_Zbirni_izvestaji_Rangiranje_prodaje_po_kupcima;
	case 514: return Prodaja_Izvestaji_Zbirni_izvestaji_Rangiranje_prodaje_trgovackih_putnika_po_kupcima;
	case 515: return Prodaja_Izvestaji_Robni_izvestaji;
	case 516: return Prodaja_Izvestaji_Robni_izvestaji_Promet_magacina;
	case 517: return Prodaja_Izvestaji_Robni_izvestaji_Kartica_artikla_za_magacin;
	case 518: return Prodaja_Izvestaji_Robni_izvestaji_Pregled_prijema_iz_proizvodnje_po_grupi_proizvoda;
	case 519: return Prodaja_Izvestaji_Robni_izvestaji_Pregled_stanja_artikla_u_magacinu_na_dan;
	case 520: return Osnovna_sredstva_Evidencija_sitnog_inventara_Kartica_inventara;
	case 521: return Plate_Obracun_plate;
	case 522: return Prodaja_Kupci_Objekti_kupca;
	case 523: return Prodaja_Kupci_Komercijalni_podaci_Cenovnik_za_kupca;
	case 524: return Prodaja_Izvestaji_Robni_izvestaji_Pregled_prodaje_po_grupi_proizvoda;
	case 525: return Robno_materijalno_Izdavanje_robe_Izdatnica_Prijemnica_za_proizvodnju_po_RN;
	case 526: return Nabavka_Izvestaji_Analiticka_kartica_dobavljaca;
	case 527: return Prodaja_Izvestaji_Analitika_kupaca;
	case 528: return Prodaja_Izvestaji_Analitika_kupaca_Analiticka_kartica_kupaca;
	case 529: return Prodaja_Izvestaji_Analitika_kupaca_Izvod_otvorenih_stavki_kupaca;
	case 530: return Prodaja_Izvestaji_Analitika_kupaca_Potvrda_o_saglasnosti_salda;
	case 531: return Nabavka_Izvestaji_Materijalna_analitika;
	case 532: return Nabavka_Izvestaji_Materijalna_analitika_Kartica_materijalne_analitike_artikala;
	case 533: return Nabavka_Izvestaji_Materijalna_analitika_KEPU;
	case 534: return Nabavka_Izvestaji_Materijalna_analitika_Pregled_prijema_i_medjumagacinskih_prenosa;
	case 535: return Robno_materijalno_Izvestaji;
	case 536: return Robno_materijalno_Izvestaji_Pregled_prijema_i_medjumagacinskih_prenosa;
	case 537: return Nabavka_Izvestaji_Analiticka_kartica_2;
	case 538: return Prodaja_Izvestaji_Analitika_kupaca_Analiticka_kartica_2;
	case 539: return Finansije_i_knjigovodstvo_Analiticka_kartica_1;
	case 540: return Nabavka_Izvestaji_Analiticka_kartica_1;
	case 541: return Prodaja_Izvoz_Inostrani_izlazni_racun;
	case 542: return Prodaja_Izvestaji_Analitika_kupaca_Pregled_racuna_za_kasaskonto;
	case 543: return Finansije_i_knjigovodstvo_Obracuni_kamata_Obracun_kamate;
	case 544: return Maloprodaja_Nivelacija;
	case 545: return Maloprodaja_Nivelacija_Nivelacija_cena;
	case 546: return Maloprodaja_Nivelacija_Nivelacija_lstanje;
	case 547: return Prodaja_Sifarnik_usluga;
	case 548: return Robno_materijalno_Izvestaji_Trenutni_pogled_na_stanje_u_magacinu;
	case 549: return Prodaja_Plan_i_analiza_Plan;
	case 550: return Prodaja_Plan_i_analiza_Planske_nabavne_cene;
	case 551: return Prodaja_Plan_i_analiza_Materijalni_bilans;
	case 552: return Robno_materijalno_Izdavanje_robe_Narudzbenice;
	case 553: return Robno_materijalno_Izvestaji_Pregled_stanja_artikla_u_magacinu_na_dan;
	case 554: return Robno_materijalno_Izvestaji_Promet_magacina;
	case 555: return Robno_materijalno_Izvestaji_Kartica_artikla_za_magacin;
	case 556: return Robno_materijalno_Izvestaji_Kartice;
	case 557: return Robno_materijalno_Izvestaji_KEPU;
	case 558: return Prodaja_Cenovnici;
	case 559: return Prodaja_Cenovnici_Novi_cenovnik;
	case 560: return Prodaja_Cenovnici_Obrada_zapocetog_cenovnika;
	case 561: return Robno_materijalno_Kontrola_prijemnica_otpremnica;
	case 562: return Robno_materijalno_Sifarnici_Artikli_Skraceni_registar_gotovih_proizvoda;
	case 563: return Robno_materijalno_Sifarnici_Artikli_Skraceni_registar_robe;
	case 564: return Robno_materijalno_Sifarnici_Artikli_Skraceni_registar_materijala;
	case 565: return Robno_materijalno_Prijem_Robe_Karton_identifikacije___6210101i;
	case 566: return Prodaja_Izvestaji_Analitika_kupaca_Ocekivani_priliv_po_rocnosti;
	case 567: return Prodaja_Izvestaji_Analitika_kupaca_Rekapitulacija_ocekivanog_priliva;
	case 568: return Prodaja_Izvestaji_Analitika_kupaca_Rekapitulacija_ocekivanog_priliva_po_kanalima_prodaje;
	case 569: return Finansije_i_knjigovodstvo_Devizne_kartice_glavne_knjige;
	case 570: return Prodaja_Sifarnik_usluga___cene;
	case 571: return Finansije_i_knjigovodstvo_Dnevnik_knjizenja;
	case 572: return Prodaja_Izvestaji_Analitika_kupaca_Ocekivani_priliv_po_kanalima_prodaje;
	case 573: return Plate_Obustave;
	case 574: return Robno_materijalno_Proizvodnja_Povratnica_gotovih_proizvoda;
	case 575: return Poslovi_administratora_Katalog_OpenOffice_template_a;
	case 576: return Proizvodnja_Izvestaji_Mesecna_analiza_utrosaka;
	case 577: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka_robe_i_materijala_iz_uvoza;
	case 578: return Prodaja_Izvestaji_Realizacija_proizvoda;
	// These three consecutive codes return entries with the same trailing name under three
	// different roots, Nabavka, Prodaja and Proizvodnja.
	case 579: return Nabavka_Izvestaji_Interni_tok_artikla__sledljivost_;
	case 580: return Prodaja_Izvestaji_Interni_tok_artikla__sledljivost_;
	case 581: return Proizvodnja_Izvestaji_Interni_tok_artikla__sledljivost_;
	case 582: return Prodaja_Izvestaji_Robni_izvestaji_Pregled_utroska_proizvodnje;
	case 583: return Proizvodnja_Izvestaji_Popisne_liste;
	case 584: return Uvoz_i_izvoz_vvvvvv;
	case 585: return Uvoz_i_izvoz_bdbdbdbdb;
	case 586: return Proizvodnja_Izvestaji_Mogucnosti_proizvodnje_proizvoda;
	case 587: return Prodaja_Izvestaji_Opomena_kupcu;
	case 588: return Prodaja_Izvoz_Kontrolna_tabela_za_poreklo_robe;
	case 589: return Proizvodnja_Izvestaji_Pregled_planirane_i_ostvarene_proizvodnje;
	case 590: return Robno_materijalno_Proizvodnja_Povratnica_u_magacin_odlezavanja_robe;
	case 591: return Proizvodnja_Izvestaji_Pregled_planirane_i_ostvarene_proizvodnje_FRN;
	case 592: return Osnovna_sredstva_Izvestaji;
	case 593: return Osnovna_sredstva_Izvestaji_Lista_osnovnih_sredstava___ISPP0116;
	case 594: return Proizvodnja_Izvestaji_Razlika_izradjenih_i_predatih_kolicina;
	case 595: return Finansije_i_knjigovodstvo_Finansijski_izvestaji_Dospele_obaveze;
	case 596: return Finansije_i_knjigovodstvo_Finansijski_izvestaji_Dugovanja_kupaca_po_rocnosti;
	case 597: return Finansije_i_knjigovodstvo_Finansijski_izvestaji_Ocekivano_finansijsko_stanje_po_rocnosti;
	// No case covers 598, so it returns null. A caller that treats null as not found handles 598
	// exactly as it handles 99999 or -1.
	case 599: return Osnovna_sredstva_Izvestaji_Lista_sitnog_inventara;
	case 600: return Osnovna_sredstva_Prenosi;
	case 601: return Proizvodnja_Radni_zadatak;
	case 602: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Platni_promet;
	case 603: return Osnovna_sredstva_Prenosi_Prenos_materijala_u_sitan_inventar;
	case 604: return Osnovna_sredstva_Prenosi_Prenos_osnovnih_sredstava_u_robu;
	case 605: return Osnovna_sredstva_Prenosi_Penos_sitnog_inventara_u_robu;
	case 606: return Finansije_i_knjigovodstvo_Obracuni_kamata;
	case 607: return Finansije_i_knjigovodstvo_Obracuni_kamata_Obracun_kamate_za_iznos;
	case 608: return Kadrovi_Izvestaji;
	case 609: return Kadrovi_Izvestaji_Staz_na_dan;
	case 610: return Kadrovi_Izvestaji_Pregled_zaposlenih;
	case 611: return Osnovna_sredstva_Evidencija_osnovnih_sredstava_Isknjizena_sredstva;
	case 612: return Kadrovi_Raspored_radnih_mesta_u_OJ;
	case 613: return Prodaja_Cenovnici_Stampanje_cenovnika;
	case 614: return Osnovna_sredstva_Izvestaji_Popisne_liste;
	case 615: return Nabavka_Finansijska_knjizna_pisma_za_dobavljace;
	case 616: return Prodaja_Cenovnici_Pregled_stampanih_cenovnika;
	case 617: return Prodaja_Cenovnici_Azuriranje_cena_u_Asoftu;
	case 618: return Prodaja_Cenovnici_Azuriranje_forme_cenovnika;
	case 619: return Robno_materijalno_Dorada;
	case 620: return Robno_materijalno_Dorada_Slanje_na_doradu;
	case 621: return Robno_materijalno_Dorada_Dorada_sirovina;
	case 622: return Robno_materijalno_Dorada_Prijem_iz_dorade;
	case 623: return Plate_Ostala_primanja;
	// No case covers 624. Case 625 returns the Finansijski_izvestaji child whose name ends in
	// digits and an underscore.
	case 625: return Finansije_i_knjigovodstvo_Finansijski_izvestaji_Pregled_Obaveza_Ili_Potrazivanja_0102_;
	case 626: return Robno_materijalno_Izvestaji_Popisna_lista_magacina;
	case 627: return Prodaja_Izvestaji_Komercijalni_izvestaji_Realizacija_kupaca_po_objektima;
	case 628: return Proizvodnja_Izvestaji_Pregled_predajnih_listi;
	case 629: return Prodaja_Plan_i_analiza_Prodajne_cene;
	case 630: return Prodaja_Storniranje_jedne_prodaje__racun_otpremnica_;
	case 631: return Robno_materijalno_Prijem_Robe_Kontrola_kvaliteta;
	case 632: return Proizvodnja_Radni_nalozi_Formiranje_radnih_naloga;
	case 633: return Nabavka_Izvestaji_Pregled_prijema_u_magacin;
	case 634: return Nabavka_Izvestaji_Pregled_prijema_u_magacin_Pregled_prijema_u_magacin_po_grupi_proizvoda;
	case 635: return Nabavka_Izvestaji_Pregled_prijema_u_magacin_Pregled_prijema_u_magacin_po_cenama;
	case 636: return Nabavka_Izvestaji_Pregled_prijema_u_magacin_Nabavne_cene_za_period;
	case 637: return Nabavka_Izvestaji_Pregled_prijema_u_magacin_Rekapitulacija_dobavljaca_po_artiklima;
	case 638: return Nabavka_Izvestaji_Pregled_prijema_u_magacin_Rekapitulacija_artikala_po_dobavljacima;
	case 639: return Finansije_i_knjigovodstvo_Unos_naloga_Posebna_autorizacija_za_izmenu_analitike_na_proknjizenim_nalozima;
	case 640: return Prodaja_Cenovnici_Pregled_cena_za_period;
	case 641: return Prodaja_Cenovnici_Stampanje_akcijskog_cenovnika;
	case 642: return Proizvodnja_Sastavnica_Automatska_izmena_sastavnica;
	case 643: return Finansije_i_knjigovodstvo_Automatsko_knjizenje_Nabavka___prerada;
	// Cases 644 to 648 are the highest mapped codes. Any id above 648, including dummy_entry's
	// 99999, and any id below 1 reaches the return null below.
	case 644: return Robno_materijalno_Visak_Manjak_Skart_Otpis;
	case 645: return Robno_materijalno_Visak_Manjak_Skart_Otpis_Visak_u_magacinu;
	case 646: return Robno_materijalno_Visak_Manjak_Skart_Otpis_Manjak_u_magacinu;
	case 647: return Robno_materijalno_Visak_Manjak_Skart_Otpis_Otpis;
	case 648: return Robno_materijalno_Visak_Manjak_Skart_Otpis_Skart;
	}
			// Reached for every id without a case, including 99999, the one declared code with no
			// case. Returning null rather than throwing means a caller that skips the check fails
			// later, at the first use of the result, instead of inside this method.
			return null;
		}
};
