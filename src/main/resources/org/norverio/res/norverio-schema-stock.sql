-- Stock part of the Norverio schema (loaded after norverio-schema.sql): the tables and insert functions
-- of the stock jobs: the average price calculation (ObracunProsecnihCenaStart/ObracunProsecnihCena and the
-- stavka classes' obracunXXX methods), quota and approval choice (NorverioIzborKontigentaIF,
-- NorverioIzborGPOdobrenjaIF, DobavljacZaKontigent) and the removal of started documents
-- (NorverioUklanjanjeDokumenataZapocetForm). The locks live in okupirani_resursi of the base file.
--   psql -d norverio -v ON_ERROR_STOP=1 -f norverio-schema-stock.sql
-- Columns are those the entity classes read (rsToData) and write (norverio.<table>_insert, parameters in the
-- order of their prepareCall); the insert functions version rows as in the base file.

-- MagacinTable: warehouses; tipzal PROSECNA_CENA marks the warehouses whose stock is kept at moving average prices.
CREATE TABLE IF NOT EXISTS firma1.magacin (
    id bigserial PRIMARY KEY,
    sifra text DEFAULT '',
    naziv text DEFAULT '',
    adresa text DEFAULT '',
    mesto text DEFAULT '',
    oj text DEFAULT '',
    tipmag text DEFAULT 'GOTOVI_PROIZVODI',
    tipzal text DEFAULT 'PROSECNA_CENA',
    tippc text DEFAULT 'PO_PROSECNOJ_METODI',
    lager boolean DEFAULT false,
    konto text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    tip_cene_za_ulaz text DEFAULT '',
    sifra_za_fakturu text DEFAULT '',
    izvoz boolean DEFAULT false,
    investicioni_materijal_roba boolean DEFAULT false,
    kontrola_datuma boolean DEFAULT false,
    sifra_partnera text DEFAULT '',
    obrada_popisa_u_toku boolean DEFAULT false,
    datum_popisa date DEFAULT '1900-01-01',
    telefon text DEFAULT '',
    email text DEFAULT '',
    sinhronizacija text DEFAULT '',
    proizvodi_za_sklopove boolean DEFAULT false
);

CREATE OR REPLACE FUNCTION norverio.magacin_insert(p_sema text, p_sifra text, p_naziv text, p_adresa text, p_mesto text, p_oj text, p_tipmag text, p_tipzal text, p_tippc text, p_lager boolean, p_konto text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_tip_cene_za_ulaz text, p_sifra_za_fakturu text, p_izvoz boolean, p_investicioni_materijal_roba boolean, p_kontrola_datuma boolean, p_sifra_partnera text, p_obrada_popisa_u_toku boolean, p_datum_popisa date, p_telefon text, p_email text, p_sinhronizacija text, p_proizvodi_za_sklopove boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.magacin SET aktivan = false WHERE aktivan AND sifra = $1', p_sema)
        USING p_sifra;
    EXECUTE format('INSERT INTO %I.magacin (sifra, naziv, adresa, mesto, oj, tipmag, tipzal, tippc, lager, konto, vazeci, slike, zvuk, video, username, ts, host, aktivan, tip_cene_za_ulaz, sifra_za_fakturu, izvoz, investicioni_materijal_roba, kontrola_datuma, sifra_partnera, obrada_popisa_u_toku, datum_popisa, telefon, email, sinhronizacija, proizvodi_za_sklopove)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, now(), $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29) RETURNING id', p_sema)
        INTO v_id
        USING p_sifra, p_naziv, p_adresa, p_mesto, p_oj, p_tipmag, p_tipzal, p_tippc, p_lager, p_konto, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_tip_cene_za_ulaz, p_sifra_za_fakturu, p_izvoz, p_investicioni_materijal_roba, p_kontrola_datuma, p_sifra_partnera, p_obrada_popisa_u_toku, p_datum_popisa, p_telefon, p_email, p_sinhronizacija, p_proizvodi_za_sklopove;
    RETURN v_id;
END
$$;

-- Magart_pcTable: stock per warehouse and article; prosecna_cena/kolicina_iz_obracuna hold the state of the average
-- price calculation, valid while info_pc (time;document;user;host of the last calculated document) is not empty.
-- The calculation only updates the row, so it must exist.
CREATE TABLE IF NOT EXISTS firma1.magart_pc (
    id bigserial PRIMARY KEY,
    magacin text DEFAULT '',
    artikal text DEFAULT '',
    dokzu text DEFAULT '',
    dokzi text DEFAULT '',
    ulkol numeric DEFAULT 0,
    izkol numeric DEFAULT 0,
    ulvred numeric DEFAULT 0,
    izvred numeric DEFAULT 0,
    prosnabcena numeric DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    prosecna_cena numeric DEFAULT 0,
    imajos boolean DEFAULT false,
    izvredpc numeric DEFAULT 0,
    info_pc text NOT NULL DEFAULT '',
    kolicina_iz_obracuna numeric DEFAULT 0,
    datum_godisnje_cene date DEFAULT '1900-01-01',
    godisnja_prosecna_cena numeric DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.magart_pc_insert(p_sema text, p_magacin text, p_artikal text, p_dokzu text, p_dokzi text, p_ulkol numeric, p_izkol numeric, p_ulvred numeric, p_izvred numeric, p_prosnabcena numeric, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_prosecna_cena numeric, p_imajos boolean, p_izvredpc numeric, p_info_pc text, p_kolicina_iz_obracuna numeric, p_datum_godisnje_cene date, p_godisnja_prosecna_cena numeric)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.magart_pc SET aktivan = false WHERE aktivan AND magacin = $1 AND artikal = $2', p_sema)
        USING p_magacin, p_artikal;
    EXECUTE format('INSERT INTO %I.magart_pc (magacin, artikal, dokzu, dokzi, ulkol, izkol, ulvred, izvred, prosnabcena, vazeci, slike, zvuk, video, username, ts, host, aktivan, prosecna_cena, imajos, izvredpc, info_pc, kolicina_iz_obracuna, datum_godisnje_cene, godisnja_prosecna_cena)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, now(), $15, $16, $17, $18, $19, $20, $21, $22, $23) RETURNING id', p_sema)
        INTO v_id
        USING p_magacin, p_artikal, p_dokzu, p_dokzi, p_ulkol, p_izkol, p_ulvred, p_izvred, p_prosnabcena, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_prosecna_cena, p_imajos, p_izvredpc, p_info_pc, p_kolicina_iz_obracuna, p_datum_godisnje_cene, p_godisnja_prosecna_cena;
    RETURN v_id;
END
$$;

-- Stock documents: header (datdok, commit_number order the calculation) and lines (info_pc set once a line is
-- calculated, proscena the average price it got). Key of a header: brojdok; of a line: brojdok, rb, vazeci.
-- Document numbers read yyyymmdd-VVV-MMMM-nnnnnn (VVV the kind, MMMM the warehouse).
CREATE TABLE IF NOT EXISTS firma1.dpr_domaci_prijem (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    opis text DEFAULT '',
    oj text DEFAULT '',
    id_oj bigint DEFAULT 0,
    ojtros text DEFAULT '',
    id_ojtros bigint DEFAULT 0,
    dostavnica text DEFAULT '',
    dobavljac text DEFAULT '',
    id_dobavljac bigint DEFAULT 0,
    datdost date DEFAULT '1900-01-01',
    datdok date DEFAULT '1900-01-01',
    vremeprij time DEFAULT '00:00',
    spediter text DEFAULT '',
    id_spediter bigint DEFAULT 0,
    nacindost text DEFAULT '',
    id_nacindost bigint DEFAULT 0,
    racundob text DEFAULT '',
    id_racundob bigint DEFAULT 0,
    brojpordob text DEFAULT '',
    id_brojpordob bigint DEFAULT 0,
    iznos numeric DEFAULT 0,
    porez1 numeric DEFAULT 0,
    porez2 numeric DEFAULT 0,
    porez3 numeric DEFAULT 0,
    iznosbp numeric DEFAULT 0,
    iznosbp1 numeric DEFAULT 0,
    iznosbp2 numeric DEFAULT 0,
    iznosbp3 numeric DEFAULT 0,
    msggrupa text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    veza text DEFAULT '',
    vezazapocet text DEFAULT '',
    kalk boolean DEFAULT false,
    datum_osoba_kalk text DEFAULT '',
    intdok text DEFAULT '',
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea DEFAULT '',
    sema_knjizenja text DEFAULT '',
    tip_troska text DEFAULT '',
    iznosbp0 numeric DEFAULT 0,
    rabat0 numeric DEFAULT 0,
    rabat1 numeric DEFAULT 0,
    rabat2 numeric DEFAULT 0,
    rabat3 numeric DEFAULT 0,
    zavrsen_racun boolean DEFAULT false,
    za_osnovna_sredstva boolean DEFAULT false,
    za_sitan_inventar boolean DEFAULT false,
    uvoz boolean DEFAULT false,
    pocetno_stanje boolean DEFAULT false,
    vrsi_se_kontrola boolean DEFAULT false,
    izvrsena_neka_kontrola boolean DEFAULT false,
    zagotoveproizvode boolean DEFAULT false,
    procenat_za_prodcena numeric DEFAULT 0,
    commit_number bigint DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.dpr_domaci_prijem_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_opis text, p_oj text, p_id_oj bigint, p_ojtros text, p_id_ojtros bigint, p_dostavnica text, p_dobavljac text, p_id_dobavljac bigint, p_datdost date, p_datdok date, p_vremeprij time, p_spediter text, p_id_spediter bigint, p_nacindost text, p_id_nacindost bigint, p_racundob text, p_id_racundob bigint, p_brojpordob text, p_id_brojpordob bigint, p_iznos numeric, p_porez1 numeric, p_porez2 numeric, p_porez3 numeric, p_iznosbp numeric, p_iznosbp1 numeric, p_iznosbp2 numeric, p_iznosbp3 numeric, p_msggrupa text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_veza text, p_vezazapocet text, p_kalk boolean, p_datum_osoba_kalk text, p_intdok text, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_sema_knjizenja text, p_tip_troska text, p_iznosbp0 numeric, p_rabat0 numeric, p_rabat1 numeric, p_rabat2 numeric, p_rabat3 numeric, p_zavrsen_racun boolean, p_za_osnovna_sredstva boolean, p_za_sitan_inventar boolean, p_uvoz boolean, p_pocetno_stanje boolean, p_vrsi_se_kontrola boolean, p_izvrsena_neka_kontrola boolean, p_zagotoveproizvode boolean, p_procenat_za_prodcena numeric, p_commit_number bigint)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.dpr_domaci_prijem SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.dpr_domaci_prijem (brojdok, oblast, kategorija, brojnal, duguje, opis, oj, id_oj, ojtros, id_ojtros, dostavnica, dobavljac, id_dobavljac, datdost, datdok, vremeprij, spediter, id_spediter, nacindost, id_nacindost, racundob, id_racundob, brojpordob, id_brojpordob, iznos, porez1, porez2, porez3, iznosbp, iznosbp1, iznosbp2, iznosbp3, msggrupa, vazeci, slike, zvuk, video, username, ts, host, aktivan, veza, vezazapocet, kalk, datum_osoba_kalk, intdok, potpisnik, publickey, datalen, signature, sema_knjizenja, tip_troska, iznosbp0, rabat0, rabat1, rabat2, rabat3, zavrsen_racun, za_osnovna_sredstva, za_sitan_inventar, uvoz, pocetno_stanje, vrsi_se_kontrola, izvrsena_neka_kontrola, zagotoveproizvode, procenat_za_prodcena, commit_number)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, now(), $39, $40, $41, $42, $43, $44, $45, $46, $47, $48, $49, $50, $51, $52, $53, $54, $55, $56, $57, $58, $59, $60, $61, $62, $63, $64, $65, $66) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_opis, p_oj, p_id_oj, p_ojtros, p_id_ojtros, p_dostavnica, p_dobavljac, p_id_dobavljac, p_datdost, p_datdok, p_vremeprij, p_spediter, p_id_spediter, p_nacindost, p_id_nacindost, p_racundob, p_id_racundob, p_brojpordob, p_id_brojpordob, p_iznos, p_porez1, p_porez2, p_porez3, p_iznosbp, p_iznosbp1, p_iznosbp2, p_iznosbp3, p_msggrupa, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_veza, p_vezazapocet, p_kalk, p_datum_osoba_kalk, p_intdok, p_potpisnik, p_publickey, p_datalen, p_signature, p_sema_knjizenja, p_tip_troska, p_iznosbp0, p_rabat0, p_rabat1, p_rabat2, p_rabat3, p_zavrsen_racun, p_za_osnovna_sredstva, p_za_sitan_inventar, p_uvoz, p_pocetno_stanje, p_vrsi_se_kontrola, p_izvrsena_neka_kontrola, p_zagotoveproizvode, p_procenat_za_prodcena, p_commit_number;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.dpr_domaci_prijem_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    veza text DEFAULT '',
    id_domaci_prijem bigint DEFAULT 0,
    partner text DEFAULT '',
    id_partner bigint DEFAULT 0,
    artikal text DEFAULT '',
    id_artikal bigint DEFAULT 0,
    jm text DEFAULT '',
    id_jm bigint DEFAULT 0,
    klas text DEFAULT '',
    id_klas bigint DEFAULT 0,
    pozicija text DEFAULT '',
    id_pozicija bigint DEFAULT 0,
    oj text DEFAULT '',
    id_oj bigint DEFAULT 0,
    ojtros text DEFAULT '',
    id_ojtros bigint DEFAULT 0,
    kolicina numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    iznosrabat numeric DEFAULT 0,
    rabproc numeric DEFAULT 0,
    iznoszavisnitroskovi numeric DEFAULT 0,
    cena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    prodcena1 numeric DEFAULT 0,
    prodcena2 numeric DEFAULT 0,
    prodcena3 numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    kalkcena numeric DEFAULT 0,
    porstopa text DEFAULT '',
    id_porstopa bigint DEFAULT 0,
    iznospdv numeric DEFAULT 0,
    kolicinadostavnice numeric DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    storno boolean DEFAULT false,
    tip_izbora_artikla text DEFAULT 'šifra',
    izbornasifra text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    kalk boolean DEFAULT false,
    datum_osoba_kalk text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    opis text DEFAULT '',
    pdv_kategorija text DEFAULT '',
    ispostava text DEFAULT '',
    ocarinjena_kolicina numeric DEFAULT 0,
    ocarinjena_vrednost numeric DEFAULT 0,
    broj_naloga_nabavke text DEFAULT '',
    datum_kontrole date DEFAULT '1900-01-01',
    za_upotrebu text DEFAULT '',
    opis_kontrole text DEFAULT '',
    kontrolisese boolean DEFAULT false,
    broj_naloga_za_analizu text DEFAULT '',
    broj_odobrenja_laba text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    mpcena numeric DEFAULT 0,
    info_pc text NOT NULL DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.dpr_domaci_prijem_stavka_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_veza text, p_id_domaci_prijem bigint, p_partner text, p_id_partner bigint, p_artikal text, p_id_artikal bigint, p_jm text, p_id_jm bigint, p_klas text, p_id_klas bigint, p_pozicija text, p_id_pozicija bigint, p_oj text, p_id_oj bigint, p_ojtros text, p_id_ojtros bigint, p_kolicina numeric, p_iznos numeric, p_iznosrabat numeric, p_rabproc numeric, p_iznoszavisnitroskovi numeric, p_cena numeric, p_plancena numeric, p_prodcena numeric, p_prodcena1 numeric, p_prodcena2 numeric, p_prodcena3 numeric, p_proscena numeric, p_kalkcena numeric, p_porstopa text, p_id_porstopa bigint, p_iznospdv numeric, p_kolicinadostavnice numeric, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_storno boolean, p_tip_izbora_artikla text, p_izbornasifra text, p_datdok date, p_kalk boolean, p_datum_osoba_kalk text, p_sema_knjizenja text, p_opis text, p_pdv_kategorija text, p_ispostava text, p_ocarinjena_kolicina numeric, p_ocarinjena_vrednost numeric, p_broj_naloga_nabavke text, p_datum_kontrole date, p_za_upotrebu text, p_opis_kontrole text, p_kontrolisese boolean, p_broj_naloga_za_analizu text, p_broj_odobrenja_laba text, p_datproiz date, p_datvazido date, p_smena text, p_mpcena numeric, p_info_pc text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.dpr_domaci_prijem_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.dpr_domaci_prijem_stavka (brojdok, oblast, kategorija, brojnal, duguje, rb, veza, id_domaci_prijem, partner, id_partner, artikal, id_artikal, jm, id_jm, klas, id_klas, pozicija, id_pozicija, oj, id_oj, ojtros, id_ojtros, kolicina, iznos, iznosrabat, rabproc, iznoszavisnitroskovi, cena, plancena, prodcena, prodcena1, prodcena2, prodcena3, proscena, kalkcena, porstopa, id_porstopa, iznospdv, kolicinadostavnice, vazeci, slike, zvuk, video, username, ts, host, aktivan, storno, tip_izbora_artikla, izbornasifra, datdok, kalk, datum_osoba_kalk, sema_knjizenja, opis, pdv_kategorija, ispostava, ocarinjena_kolicina, ocarinjena_vrednost, broj_naloga_nabavke, datum_kontrole, za_upotrebu, opis_kontrole, kontrolisese, broj_naloga_za_analizu, broj_odobrenja_laba, datproiz, datvazido, smena, mpcena, info_pc)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, now(), $45, $46, $47, $48, $49, $50, $51, $52, $53, $54, $55, $56, $57, $58, $59, $60, $61, $62, $63, $64, $65, $66, $67, $68, $69, $70) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_veza, p_id_domaci_prijem, p_partner, p_id_partner, p_artikal, p_id_artikal, p_jm, p_id_jm, p_klas, p_id_klas, p_pozicija, p_id_pozicija, p_oj, p_id_oj, p_ojtros, p_id_ojtros, p_kolicina, p_iznos, p_iznosrabat, p_rabproc, p_iznoszavisnitroskovi, p_cena, p_plancena, p_prodcena, p_prodcena1, p_prodcena2, p_prodcena3, p_proscena, p_kalkcena, p_porstopa, p_id_porstopa, p_iznospdv, p_kolicinadostavnice, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_storno, p_tip_izbora_artikla, p_izbornasifra, p_datdok, p_kalk, p_datum_osoba_kalk, p_sema_knjizenja, p_opis, p_pdv_kategorija, p_ispostava, p_ocarinjena_kolicina, p_ocarinjena_vrednost, p_broj_naloga_nabavke, p_datum_kontrole, p_za_upotrebu, p_opis_kontrole, p_kontrolisese, p_broj_naloga_za_analizu, p_broj_odobrenja_laba, p_datproiz, p_datvazido, p_smena, p_mpcena, p_info_pc;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.dot_otpremnice_domacih_kupaca (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    grupamsg text DEFAULT '',
    veza text DEFAULT '',
    intdok text DEFAULT '',
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea DEFAULT '',
    narudzbenica text DEFAULT '',
    id_narudzbenica bigint DEFAULT 0,
    kupac text DEFAULT '',
    id_kupac bigint DEFAULT 0,
    faktura text DEFAULT '',
    id_faktura bigint DEFAULT 0,
    iznos numeric DEFAULT 0,
    iznosrabat numeric DEFAULT 0,
    porez1 numeric DEFAULT 0,
    porez2 numeric DEFAULT 0,
    porez3 numeric DEFAULT 0,
    iznosbp numeric DEFAULT 0,
    iznosbp1 numeric DEFAULT 0,
    iznosbp2 numeric DEFAULT 0,
    iznosbp3 numeric DEFAULT 0,
    sema_knjizenja text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    opis text DEFAULT '',
    zapoceto_user text DEFAULT '',
    zapoceto_tcpip text DEFAULT '',
    zapoceto_ts timestamp DEFAULT 'epoch',
    izdao text DEFAULT '',
    racun_otpremnica boolean DEFAULT false,
    oj text DEFAULT '',
    id_oj bigint DEFAULT 0,
    izvoz boolean DEFAULT false,
    ne_fakturise_se boolean DEFAULT false,
    redosled_utovara text DEFAULT '',
    nacin_otpreme text DEFAULT '',
    robu_izdao text DEFAULT '',
    commit_number bigint DEFAULT 0,
    broj_paleta integer DEFAULT 0,
    prevoznik text DEFAULT '',
    id_prevoznik bigint DEFAULT 0,
    virt_brojdok text DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.dot_otpremnice_domacih_kupaca_insert(p_sema text, p_brojdok text, p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_grupamsg text, p_veza text, p_intdok text, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_narudzbenica text, p_id_narudzbenica bigint, p_kupac text, p_id_kupac bigint, p_faktura text, p_id_faktura bigint, p_iznos numeric, p_iznosrabat numeric, p_porez1 numeric, p_porez2 numeric, p_porez3 numeric, p_iznosbp numeric, p_iznosbp1 numeric, p_iznosbp2 numeric, p_iznosbp3 numeric, p_sema_knjizenja text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_opis text, p_zapoceto_user text, p_zapoceto_tcpip text, p_zapoceto_ts timestamp, p_izdao text, p_racun_otpremnica boolean, p_oj text, p_id_oj bigint, p_izvoz boolean, p_ne_fakturise_se boolean, p_redosled_utovara text, p_nacin_otpreme text, p_robu_izdao text, p_commit_number bigint, p_broj_paleta integer, p_prevoznik text, p_id_prevoznik bigint, p_virt_brojdok text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.dot_otpremnice_domacih_kupaca SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.dot_otpremnice_domacih_kupaca (brojdok, datdok, oblast, kategorija, brojnal, duguje, grupamsg, veza, intdok, potpisnik, publickey, datalen, signature, narudzbenica, id_narudzbenica, kupac, id_kupac, faktura, id_faktura, iznos, iznosrabat, porez1, porez2, porez3, iznosbp, iznosbp1, iznosbp2, iznosbp3, sema_knjizenja, vazeci, slike, zvuk, video, username, ts, host, aktivan, opis, zapoceto_user, zapoceto_tcpip, zapoceto_ts, izdao, racun_otpremnica, oj, id_oj, izvoz, ne_fakturise_se, redosled_utovara, nacin_otpreme, robu_izdao, commit_number, broj_paleta, prevoznik, id_prevoznik, virt_brojdok)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, now(), $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, $45, $46, $47, $48, $49, $50, $51, $52, $53, $54) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_grupamsg, p_veza, p_intdok, p_potpisnik, p_publickey, p_datalen, p_signature, p_narudzbenica, p_id_narudzbenica, p_kupac, p_id_kupac, p_faktura, p_id_faktura, p_iznos, p_iznosrabat, p_porez1, p_porez2, p_porez3, p_iznosbp, p_iznosbp1, p_iznosbp2, p_iznosbp3, p_sema_knjizenja, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_opis, p_zapoceto_user, p_zapoceto_tcpip, p_zapoceto_ts, p_izdao, p_racun_otpremnica, p_oj, p_id_oj, p_izvoz, p_ne_fakturise_se, p_redosled_utovara, p_nacin_otpreme, p_robu_izdao, p_commit_number, p_broj_paleta, p_prevoznik, p_id_prevoznik, p_virt_brojdok;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.dot_otpremnice_domacih_kupaca_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    storno boolean DEFAULT false,
    rezervacijautoku boolean DEFAULT false,
    artikal text DEFAULT '',
    tip_izbora_artikla text DEFAULT '',
    izbornasifra text DEFAULT '',
    pozicija text DEFAULT '',
    narudzbenica text DEFAULT '',
    kupac text DEFAULT '',
    faktura text DEFAULT '',
    jm text DEFAULT '',
    id_artikal bigint DEFAULT 0,
    cena numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    rabat numeric DEFAULT 0,
    rabproc numeric DEFAULT 0,
    porstopa text DEFAULT '',
    iznospdv numeric DEFAULT 0,
    kolicina numeric DEFAULT 0,
    kalkcena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    mpcena numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    proizvodnja text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    serod bigint DEFAULT 0,
    serdo bigint DEFAULT 0,
    sema_knjizenja text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    opis text DEFAULT '',
    osnovica numeric DEFAULT 0,
    ts_proizvodnja timestamp DEFAULT 'epoch',
    id_porstopa bigint DEFAULT 0,
    za_upotrebu text DEFAULT '',
    rb_naru integer DEFAULT 0,
    info_pc text NOT NULL DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.dot_otpremnice_domacih_kupaca_stavka_insert(p_sema text, p_brojdok text, p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_storno boolean, p_rezervacijautoku boolean, p_artikal text, p_tip_izbora_artikla text, p_izbornasifra text, p_pozicija text, p_narudzbenica text, p_kupac text, p_faktura text, p_jm text, p_id_artikal bigint, p_cena numeric, p_iznos numeric, p_rabat numeric, p_rabproc numeric, p_porstopa text, p_iznospdv numeric, p_kolicina numeric, p_kalkcena numeric, p_plancena numeric, p_prodcena numeric, p_mpcena numeric, p_proscena numeric, p_proizvodnja text, p_datproiz date, p_datvazido date, p_smena text, p_serod bigint, p_serdo bigint, p_sema_knjizenja text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_opis text, p_osnovica numeric, p_ts_proizvodnja timestamp, p_id_porstopa bigint, p_za_upotrebu text, p_rb_naru integer, p_info_pc text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.dot_otpremnice_domacih_kupaca_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.dot_otpremnice_domacih_kupaca_stavka (brojdok, datdok, oblast, kategorija, brojnal, duguje, rb, storno, rezervacijautoku, artikal, tip_izbora_artikla, izbornasifra, pozicija, narudzbenica, kupac, faktura, jm, id_artikal, cena, iznos, rabat, rabproc, porstopa, iznospdv, kolicina, kalkcena, plancena, prodcena, mpcena, proscena, proizvodnja, datproiz, datvazido, smena, serod, serdo, sema_knjizenja, vazeci, slike, zvuk, video, username, ts, host, aktivan, opis, osnovica, ts_proizvodnja, id_porstopa, za_upotrebu, rb_naru, info_pc)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, now(), $43, $44, $45, $46, $47, $48, $49, $50, $51) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_rezervacijautoku, p_artikal, p_tip_izbora_artikla, p_izbornasifra, p_pozicija, p_narudzbenica, p_kupac, p_faktura, p_jm, p_id_artikal, p_cena, p_iznos, p_rabat, p_rabproc, p_porstopa, p_iznospdv, p_kolicina, p_kalkcena, p_plancena, p_prodcena, p_mpcena, p_proscena, p_proizvodnja, p_datproiz, p_datvazido, p_smena, p_serod, p_serdo, p_sema_knjizenja, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_opis, p_osnovica, p_ts_proizvodnja, p_id_porstopa, p_za_upotrebu, p_rb_naru, p_info_pc;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.prn_prenos (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    grupamsg text DEFAULT '',
    veza text DEFAULT '',
    intdok text DEFAULT '',
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea DEFAULT '',
    opis text DEFAULT '',
    mag_prijema text DEFAULT '',
    vremeizlaza time DEFAULT '00:00',
    iznos numeric DEFAULT 0,
    veza_ulaz text DEFAULT '',
    vezazapocet text DEFAULT '',
    tip_prenosa text DEFAULT '',
    magacioner text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    commit_number bigint DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.prn_prenos_insert(p_sema text, p_brojdok text, p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_grupamsg text, p_veza text, p_intdok text, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_opis text, p_mag_prijema text, p_vremeizlaza time, p_iznos numeric, p_veza_ulaz text, p_vezazapocet text, p_tip_prenosa text, p_magacioner text, p_sema_knjizenja text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_commit_number bigint)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.prn_prenos SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.prn_prenos (brojdok, datdok, oblast, kategorija, brojnal, duguje, grupamsg, veza, intdok, potpisnik, publickey, datalen, signature, opis, mag_prijema, vremeizlaza, iznos, veza_ulaz, vezazapocet, tip_prenosa, magacioner, sema_knjizenja, vazeci, slike, zvuk, video, username, ts, host, aktivan, commit_number)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, now(), $28, $29, $30) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_grupamsg, p_veza, p_intdok, p_potpisnik, p_publickey, p_datalen, p_signature, p_opis, p_mag_prijema, p_vremeizlaza, p_iznos, p_veza_ulaz, p_vezazapocet, p_tip_prenosa, p_magacioner, p_sema_knjizenja, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_commit_number;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.prn_prenos_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    storno boolean DEFAULT false,
    sifra text DEFAULT '',
    jm text DEFAULT '',
    klas text DEFAULT '',
    mag_prijema text DEFAULT '',
    pozicija text DEFAULT '',
    kolicina numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    cena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    prodcena1 numeric DEFAULT 0,
    prodcena2 numeric DEFAULT 0,
    prodcena3 numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    kalkcena numeric DEFAULT 0,
    veza_prijem text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    tip_prenosa text DEFAULT '',
    kontigent text DEFAULT '',
    mpcena numeric DEFAULT 0,
    nabcena numeric DEFAULT 0,
    realna_nabavna_vrednost boolean DEFAULT false,
    opis text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    serod bigint DEFAULT 0,
    serdo bigint DEFAULT 0,
    tip_izbora_artikla text DEFAULT '',
    izbornasifra text DEFAULT '',
    pakkol integer DEFAULT 0,
    sema_knjizenja text DEFAULT '',
    ts_proizvodnja timestamp DEFAULT 'epoch',
    za_upotrebu text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    info_pc text NOT NULL DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.prn_prenos_stavka_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_storno boolean, p_sifra text, p_jm text, p_klas text, p_mag_prijema text, p_pozicija text, p_kolicina numeric, p_iznos numeric, p_cena numeric, p_plancena numeric, p_prodcena numeric, p_prodcena1 numeric, p_prodcena2 numeric, p_prodcena3 numeric, p_proscena numeric, p_kalkcena numeric, p_veza_prijem text, p_datdok date, p_tip_prenosa text, p_kontigent text, p_mpcena numeric, p_nabcena numeric, p_realna_nabavna_vrednost boolean, p_opis text, p_datproiz date, p_datvazido date, p_smena text, p_serod bigint, p_serdo bigint, p_tip_izbora_artikla text, p_izbornasifra text, p_pakkol integer, p_sema_knjizenja text, p_ts_proizvodnja timestamp, p_za_upotrebu text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_info_pc text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.prn_prenos_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.prn_prenos_stavka (brojdok, oblast, kategorija, brojnal, duguje, rb, storno, sifra, jm, klas, mag_prijema, pozicija, kolicina, iznos, cena, plancena, prodcena, prodcena1, prodcena2, prodcena3, proscena, kalkcena, veza_prijem, datdok, tip_prenosa, kontigent, mpcena, nabcena, realna_nabavna_vrednost, opis, datproiz, datvazido, smena, serod, serdo, tip_izbora_artikla, izbornasifra, pakkol, sema_knjizenja, ts_proizvodnja, za_upotrebu, vazeci, slike, zvuk, video, username, ts, host, aktivan, info_pc)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, $45, $46, now(), $47, $48, $49) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_sifra, p_jm, p_klas, p_mag_prijema, p_pozicija, p_kolicina, p_iznos, p_cena, p_plancena, p_prodcena, p_prodcena1, p_prodcena2, p_prodcena3, p_proscena, p_kalkcena, p_veza_prijem, p_datdok, p_tip_prenosa, p_kontigent, p_mpcena, p_nabcena, p_realna_nabavna_vrednost, p_opis, p_datproiz, p_datvazido, p_smena, p_serod, p_serdo, p_tip_izbora_artikla, p_izbornasifra, p_pakkol, p_sema_knjizenja, p_ts_proizvodnja, p_za_upotrebu, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_info_pc;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.mmi_medjumagacinski_izlaz (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    grupamsg text DEFAULT '',
    opis text DEFAULT '',
    mag_prijema text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    vremeizlaza time DEFAULT '00:00',
    iznos numeric DEFAULT 0,
    veza_ulaz text DEFAULT '',
    vezazapocet text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    intdok text DEFAULT '',
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea DEFAULT '',
    tip_prenosa text DEFAULT 'MR_MR',
    veza text DEFAULT '',
    magacioner text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    commit_number bigint DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.mmi_medjumagacinski_izlaz_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_grupamsg text, p_opis text, p_mag_prijema text, p_datdok date, p_vremeizlaza time, p_iznos numeric, p_veza_ulaz text, p_vezazapocet text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_intdok text, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_tip_prenosa text, p_veza text, p_magacioner text, p_sema_knjizenja text, p_commit_number bigint)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.mmi_medjumagacinski_izlaz SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.mmi_medjumagacinski_izlaz (brojdok, oblast, kategorija, brojnal, duguje, grupamsg, opis, mag_prijema, datdok, vremeizlaza, iznos, veza_ulaz, vezazapocet, vazeci, slike, zvuk, video, username, ts, host, aktivan, intdok, potpisnik, publickey, datalen, signature, tip_prenosa, veza, magacioner, sema_knjizenja, commit_number)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, now(), $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_grupamsg, p_opis, p_mag_prijema, p_datdok, p_vremeizlaza, p_iznos, p_veza_ulaz, p_vezazapocet, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_intdok, p_potpisnik, p_publickey, p_datalen, p_signature, p_tip_prenosa, p_veza, p_magacioner, p_sema_knjizenja, p_commit_number;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.mmi_medjumagacinski_izlaz_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    storno boolean DEFAULT false,
    sifra text DEFAULT '',
    jm text DEFAULT '',
    klas text DEFAULT '',
    mag_prijema text DEFAULT '',
    pozicija text DEFAULT '',
    kolicina numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    cena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    prodcena1 numeric DEFAULT 0,
    prodcena2 numeric DEFAULT 0,
    prodcena3 numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    kalkcena numeric DEFAULT 0,
    veza_prijem text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    datdok date DEFAULT '1900-01-01',
    tip_prenosa text DEFAULT '',
    kontigent text DEFAULT '',
    mpcena numeric DEFAULT 0,
    nabcena numeric DEFAULT 0,
    realna_nabavna_vrednost boolean DEFAULT false,
    opis text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    serod bigint DEFAULT 0,
    serdo bigint DEFAULT 0,
    tip_izbora_artikla text DEFAULT '',
    izbornasifra text DEFAULT '',
    pakkol integer DEFAULT 0,
    sema_knjizenja text DEFAULT '',
    ts_proizvodnja timestamp DEFAULT 'epoch',
    za_upotrebu text DEFAULT '',
    koeficijent_prerade numeric DEFAULT 0,
    porstopa text DEFAULT '',
    id_porstopa bigint DEFAULT 0,
    iznospdv numeric DEFAULT 0,
    info_pc text NOT NULL DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.mmi_medjumagacinski_izlaz_stavka_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_storno boolean, p_sifra text, p_jm text, p_klas text, p_mag_prijema text, p_pozicija text, p_kolicina numeric, p_iznos numeric, p_cena numeric, p_plancena numeric, p_prodcena numeric, p_prodcena1 numeric, p_prodcena2 numeric, p_prodcena3 numeric, p_proscena numeric, p_kalkcena numeric, p_veza_prijem text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_datdok date, p_tip_prenosa text, p_kontigent text, p_mpcena numeric, p_nabcena numeric, p_realna_nabavna_vrednost boolean, p_opis text, p_datproiz date, p_datvazido date, p_smena text, p_serod bigint, p_serdo bigint, p_tip_izbora_artikla text, p_izbornasifra text, p_pakkol integer, p_sema_knjizenja text, p_ts_proizvodnja timestamp, p_za_upotrebu text, p_koeficijent_prerade numeric, p_porstopa text, p_id_porstopa bigint, p_iznospdv numeric, p_info_pc text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.mmi_medjumagacinski_izlaz_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.mmi_medjumagacinski_izlaz_stavka (brojdok, oblast, kategorija, brojnal, duguje, rb, storno, sifra, jm, klas, mag_prijema, pozicija, kolicina, iznos, cena, plancena, prodcena, prodcena1, prodcena2, prodcena3, proscena, kalkcena, veza_prijem, vazeci, slike, zvuk, video, username, ts, host, aktivan, datdok, tip_prenosa, kontigent, mpcena, nabcena, realna_nabavna_vrednost, opis, datproiz, datvazido, smena, serod, serdo, tip_izbora_artikla, izbornasifra, pakkol, sema_knjizenja, ts_proizvodnja, za_upotrebu, koeficijent_prerade, porstopa, id_porstopa, iznospdv, info_pc)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, now(), $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, $45, $46, $47, $48, $49, $50, $51, $52, $53) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_sifra, p_jm, p_klas, p_mag_prijema, p_pozicija, p_kolicina, p_iznos, p_cena, p_plancena, p_prodcena, p_prodcena1, p_prodcena2, p_prodcena3, p_proscena, p_kalkcena, p_veza_prijem, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_datdok, p_tip_prenosa, p_kontigent, p_mpcena, p_nabcena, p_realna_nabavna_vrednost, p_opis, p_datproiz, p_datvazido, p_smena, p_serod, p_serdo, p_tip_izbora_artikla, p_izbornasifra, p_pakkol, p_sema_knjizenja, p_ts_proizvodnja, p_za_upotrebu, p_koeficijent_prerade, p_porstopa, p_id_porstopa, p_iznospdv, p_info_pc;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.mmp_medjumagacinski_prijem (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    grupamsg text DEFAULT '',
    opis text DEFAULT '',
    mag_izdatnice text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    vremeprij time DEFAULT '00:00',
    iznos numeric DEFAULT 0,
    veza_izlaz text DEFAULT '',
    vezazapocet text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    intdok text DEFAULT '',
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea DEFAULT '',
    tip_prenosa text DEFAULT 'MR_MR',
    veza text DEFAULT '',
    magacioner text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    commit_number bigint DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.mmp_medjumagacinski_prijem_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_grupamsg text, p_opis text, p_mag_izdatnice text, p_datdok date, p_vremeprij time, p_iznos numeric, p_veza_izlaz text, p_vezazapocet text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_intdok text, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_tip_prenosa text, p_veza text, p_magacioner text, p_sema_knjizenja text, p_commit_number bigint)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.mmp_medjumagacinski_prijem SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.mmp_medjumagacinski_prijem (brojdok, oblast, kategorija, brojnal, duguje, grupamsg, opis, mag_izdatnice, datdok, vremeprij, iznos, veza_izlaz, vezazapocet, vazeci, slike, zvuk, video, username, ts, host, aktivan, intdok, potpisnik, publickey, datalen, signature, tip_prenosa, veza, magacioner, sema_knjizenja, commit_number)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, now(), $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_grupamsg, p_opis, p_mag_izdatnice, p_datdok, p_vremeprij, p_iznos, p_veza_izlaz, p_vezazapocet, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_intdok, p_potpisnik, p_publickey, p_datalen, p_signature, p_tip_prenosa, p_veza, p_magacioner, p_sema_knjizenja, p_commit_number;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.mmp_medjumagacinski_prijem_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    storno boolean DEFAULT false,
    sifra text DEFAULT '',
    jm text DEFAULT '',
    klas text DEFAULT '',
    mag_izdatnice text DEFAULT '',
    pozicija text DEFAULT '',
    kolicina numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    cena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    prodcena1 numeric DEFAULT 0,
    prodcena2 numeric DEFAULT 0,
    prodcena3 numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    kalkcena numeric DEFAULT 0,
    veza_izdatnica text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    datdok date DEFAULT '1900-01-01',
    tip_prenosa text DEFAULT '',
    kontigent text DEFAULT '',
    mpcena numeric DEFAULT 0,
    nabcena numeric DEFAULT 0,
    realna_nabavna_vrednost boolean DEFAULT false,
    opis text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    serod bigint DEFAULT 0,
    serdo bigint DEFAULT 0,
    tip_izbora_artikla text DEFAULT '',
    izbornasifra text DEFAULT '',
    pakkol integer DEFAULT 0,
    sema_knjizenja text DEFAULT '',
    ts_proizvodnja timestamp DEFAULT 'epoch',
    za_upotrebu text DEFAULT '',
    koeficijent_prerade numeric DEFAULT 0,
    porstopa text DEFAULT '',
    id_porstopa bigint DEFAULT 0,
    iznospdv numeric DEFAULT 0,
    info_pc text NOT NULL DEFAULT '',
    broj_naloga_za_analizu text DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.mmp_medjumagacinski_prijem_stavka_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_storno boolean, p_sifra text, p_jm text, p_klas text, p_mag_izdatnice text, p_pozicija text, p_kolicina numeric, p_iznos numeric, p_cena numeric, p_plancena numeric, p_prodcena numeric, p_prodcena1 numeric, p_prodcena2 numeric, p_prodcena3 numeric, p_proscena numeric, p_kalkcena numeric, p_veza_izdatnica text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_datdok date, p_tip_prenosa text, p_kontigent text, p_mpcena numeric, p_nabcena numeric, p_realna_nabavna_vrednost boolean, p_opis text, p_datproiz date, p_datvazido date, p_smena text, p_serod bigint, p_serdo bigint, p_tip_izbora_artikla text, p_izbornasifra text, p_pakkol integer, p_sema_knjizenja text, p_ts_proizvodnja timestamp, p_za_upotrebu text, p_koeficijent_prerade numeric, p_porstopa text, p_id_porstopa bigint, p_iznospdv numeric, p_info_pc text, p_broj_naloga_za_analizu text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.mmp_medjumagacinski_prijem_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.mmp_medjumagacinski_prijem_stavka (brojdok, oblast, kategorija, brojnal, duguje, rb, storno, sifra, jm, klas, mag_izdatnice, pozicija, kolicina, iznos, cena, plancena, prodcena, prodcena1, prodcena2, prodcena3, proscena, kalkcena, veza_izdatnica, vazeci, slike, zvuk, video, username, ts, host, aktivan, datdok, tip_prenosa, kontigent, mpcena, nabcena, realna_nabavna_vrednost, opis, datproiz, datvazido, smena, serod, serdo, tip_izbora_artikla, izbornasifra, pakkol, sema_knjizenja, ts_proizvodnja, za_upotrebu, koeficijent_prerade, porstopa, id_porstopa, iznospdv, info_pc, broj_naloga_za_analizu)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, now(), $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, $45, $46, $47, $48, $49, $50, $51, $52, $53, $54) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_sifra, p_jm, p_klas, p_mag_izdatnice, p_pozicija, p_kolicina, p_iznos, p_cena, p_plancena, p_prodcena, p_prodcena1, p_prodcena2, p_prodcena3, p_proscena, p_kalkcena, p_veza_izdatnica, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_datdok, p_tip_prenosa, p_kontigent, p_mpcena, p_nabcena, p_realna_nabavna_vrednost, p_opis, p_datproiz, p_datvazido, p_smena, p_serod, p_serdo, p_tip_izbora_artikla, p_izbornasifra, p_pakkol, p_sema_knjizenja, p_ts_proizvodnja, p_za_upotrebu, p_koeficijent_prerade, p_porstopa, p_id_porstopa, p_iznospdv, p_info_pc, p_broj_naloga_za_analizu;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.izd_izdatnica_za_proizvodnju (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    grupamsg text DEFAULT '',
    veza text DEFAULT '',
    intdok text DEFAULT '',
    brojrn text DEFAULT '',
    oj text DEFAULT '',
    iznos numeric DEFAULT 0,
    trebovanje text DEFAULT '',
    prijemnicap text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    datdok date DEFAULT '1900-01-01',
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea DEFAULT '',
    sema_knjizenja text DEFAULT '',
    izdao text DEFAULT '',
    odobrio text DEFAULT '',
    opis text DEFAULT '',
    primio text DEFAULT '',
    povratnica text DEFAULT '',
    commit_number bigint DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.izd_izdatnica_za_proizvodnju_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_grupamsg text, p_veza text, p_intdok text, p_brojrn text, p_oj text, p_iznos numeric, p_trebovanje text, p_prijemnicap text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_datdok date, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_sema_knjizenja text, p_izdao text, p_odobrio text, p_opis text, p_primio text, p_povratnica text, p_commit_number bigint)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.izd_izdatnica_za_proizvodnju SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.izd_izdatnica_za_proizvodnju (brojdok, oblast, kategorija, brojnal, duguje, grupamsg, veza, intdok, brojrn, oj, iznos, trebovanje, prijemnicap, vazeci, slike, zvuk, video, username, ts, host, aktivan, datdok, potpisnik, publickey, datalen, signature, sema_knjizenja, izdao, odobrio, opis, primio, povratnica, commit_number)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, now(), $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_grupamsg, p_veza, p_intdok, p_brojrn, p_oj, p_iznos, p_trebovanje, p_prijemnicap, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_datdok, p_potpisnik, p_publickey, p_datalen, p_signature, p_sema_knjizenja, p_izdao, p_odobrio, p_opis, p_primio, p_povratnica, p_commit_number;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.izd_izdatnica_za_proizvodnju_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    storno boolean DEFAULT false,
    rezervacijautoku boolean DEFAULT false,
    artikal text DEFAULT '',
    kontigent text DEFAULT '',
    jm text DEFAULT '',
    kolicina numeric DEFAULT 0,
    nabcena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    mpcena numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    pozicija text DEFAULT '',
    resurs text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    tip_izbora_artikla text DEFAULT '',
    izbornasifra text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    realna_nabavna_vrednost boolean DEFAULT false,
    cena numeric DEFAULT 0,
    brojrn text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    opis text DEFAULT '',
    za_upotrebu text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    info_pc text NOT NULL DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.izd_izdatnica_za_proizvodnju_stavka_insert(p_sema text, p_brojdok text, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_storno boolean, p_rezervacijautoku boolean, p_artikal text, p_kontigent text, p_jm text, p_kolicina numeric, p_nabcena numeric, p_plancena numeric, p_prodcena numeric, p_mpcena numeric, p_proscena numeric, p_iznos numeric, p_pozicija text, p_resurs text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_tip_izbora_artikla text, p_izbornasifra text, p_datdok date, p_realna_nabavna_vrednost boolean, p_cena numeric, p_brojrn text, p_sema_knjizenja text, p_opis text, p_za_upotrebu text, p_datproiz date, p_datvazido date, p_smena text, p_info_pc text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.izd_izdatnica_za_proizvodnju_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.izd_izdatnica_za_proizvodnju_stavka (brojdok, oblast, kategorija, brojnal, duguje, rb, storno, rezervacijautoku, artikal, kontigent, jm, kolicina, nabcena, plancena, prodcena, mpcena, proscena, iznos, pozicija, resurs, vazeci, slike, zvuk, video, username, ts, host, aktivan, tip_izbora_artikla, izbornasifra, datdok, realna_nabavna_vrednost, cena, brojrn, sema_knjizenja, opis, za_upotrebu, datproiz, datvazido, smena, info_pc)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, now(), $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_rezervacijautoku, p_artikal, p_kontigent, p_jm, p_kolicina, p_nabcena, p_plancena, p_prodcena, p_mpcena, p_proscena, p_iznos, p_pozicija, p_resurs, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_tip_izbora_artikla, p_izbornasifra, p_datdok, p_realna_nabavna_vrednost, p_cena, p_brojrn, p_sema_knjizenja, p_opis, p_za_upotrebu, p_datproiz, p_datvazido, p_smena, p_info_pc;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.mpr_razduzenje (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    grupamsg text DEFAULT '',
    veza text DEFAULT '',
    intdok text DEFAULT '',
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea DEFAULT '',
    opis text DEFAULT '',
    mag_izdatnice text DEFAULT '',
    vremeizlaza time DEFAULT '00:00',
    iznos numeric DEFAULT 0,
    veza_ulaz text DEFAULT '',
    vezazapocet text DEFAULT '',
    magacioner text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    commit_number bigint DEFAULT 0,
    kupac text DEFAULT '',
    id_kupac bigint DEFAULT 0,
    broj_fiskalnog_isecka text DEFAULT '',
    broj_fakture_mp text DEFAULT '',
    redni_broj_racuna text DEFAULT '',
    oj text DEFAULT '',
    id_oj bigint DEFAULT 0,
    id_transakcija bigint DEFAULT 0,
    id_kasa bigint DEFAULT 0,
    kasa text DEFAULT '',
    id_sredstvo_placanja bigint DEFAULT 0,
    sredstvo_placanja text DEFAULT '',
    id_banka bigint DEFAULT 0,
    banka text DEFAULT '',
    broj_ceka_kartice1 text DEFAULT '',
    broj_ceka_kartice2 text DEFAULT '',
    broj_ceka_kartice3 text DEFAULT '',
    tip_popusta text DEFAULT '',
    iznos_popusta numeric DEFAULT 0,
    id_ciklus bigint DEFAULT 0,
    stampac_ibfm text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

CREATE OR REPLACE FUNCTION norverio.mpr_razduzenje_insert(p_sema text, p_brojdok text, p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_grupamsg text, p_veza text, p_intdok text, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_opis text, p_mag_izdatnice text, p_vremeizlaza time, p_iznos numeric, p_veza_ulaz text, p_vezazapocet text, p_magacioner text, p_sema_knjizenja text, p_commit_number bigint, p_kupac text, p_id_kupac bigint, p_broj_fiskalnog_isecka text, p_broj_fakture_mp text, p_redni_broj_racuna text, p_oj text, p_id_oj bigint, p_id_transakcija bigint, p_id_kasa bigint, p_kasa text, p_id_sredstvo_placanja bigint, p_sredstvo_placanja text, p_id_banka bigint, p_banka text, p_broj_ceka_kartice1 text, p_broj_ceka_kartice2 text, p_broj_ceka_kartice3 text, p_tip_popusta text, p_iznos_popusta numeric, p_id_ciklus bigint, p_stampac_ibfm text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.mpr_razduzenje SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.mpr_razduzenje (brojdok, datdok, oblast, kategorija, brojnal, duguje, grupamsg, veza, intdok, potpisnik, publickey, datalen, signature, opis, mag_izdatnice, vremeizlaza, iznos, veza_ulaz, vezazapocet, magacioner, sema_knjizenja, commit_number, kupac, id_kupac, broj_fiskalnog_isecka, broj_fakture_mp, redni_broj_racuna, oj, id_oj, id_transakcija, id_kasa, kasa, id_sredstvo_placanja, sredstvo_placanja, id_banka, banka, broj_ceka_kartice1, broj_ceka_kartice2, broj_ceka_kartice3, tip_popusta, iznos_popusta, id_ciklus, stampac_ibfm, vazeci, slike, zvuk, video, username, ts, host, aktivan)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, $45, $46, $47, $48, now(), $49, $50) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_grupamsg, p_veza, p_intdok, p_potpisnik, p_publickey, p_datalen, p_signature, p_opis, p_mag_izdatnice, p_vremeizlaza, p_iznos, p_veza_ulaz, p_vezazapocet, p_magacioner, p_sema_knjizenja, p_commit_number, p_kupac, p_id_kupac, p_broj_fiskalnog_isecka, p_broj_fakture_mp, p_redni_broj_racuna, p_oj, p_id_oj, p_id_transakcija, p_id_kasa, p_kasa, p_id_sredstvo_placanja, p_sredstvo_placanja, p_id_banka, p_banka, p_broj_ceka_kartice1, p_broj_ceka_kartice2, p_broj_ceka_kartice3, p_tip_popusta, p_iznos_popusta, p_id_ciklus, p_stampac_ibfm, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.mpr_razduzenje_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    storno boolean DEFAULT false,
    rezervacijautoku boolean DEFAULT false,
    artikal text DEFAULT '',
    tip_izbora_artikla text DEFAULT '',
    izbornasifra text DEFAULT '',
    pozicija text DEFAULT '',
    opis text DEFAULT '',
    jm text DEFAULT '',
    klas text DEFAULT '',
    mag_izdatnice text DEFAULT '',
    kolicina numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    cena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    prodcena1 numeric DEFAULT 0,
    prodcena2 numeric DEFAULT 0,
    prodcena3 numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    kalkcena numeric DEFAULT 0,
    kontigent text DEFAULT '',
    mpcena numeric DEFAULT 0,
    nabcena numeric DEFAULT 0,
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    serod bigint DEFAULT 0,
    serdo bigint DEFAULT 0,
    sema_knjizenja text DEFAULT '',
    ts_proizvodnja timestamp DEFAULT 'epoch',
    za_upotrebu text DEFAULT '',
    porstopa text DEFAULT '',
    id_porstopa bigint DEFAULT 0,
    iznospdv numeric DEFAULT 0,
    info_pc text NOT NULL DEFAULT '',
    id_transakcija bigint DEFAULT 0,
    id_trans_stavka bigint DEFAULT 0,
    mpcena_po_cenovniku numeric DEFAULT 0,
    iznos_popusta numeric DEFAULT 0,
    kolicina_pp numeric DEFAULT 0,
    mpcena_za_pp numeric DEFAULT 0,
    plancena_za_pp numeric DEFAULT 0,
    nabcena_za_pp numeric DEFAULT 0,
    porez_pp numeric DEFAULT 0,
    popust_pp numeric DEFAULT 0,
    mpcena_za_pp_po_cen numeric DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

CREATE OR REPLACE FUNCTION norverio.mpr_razduzenje_stavka_insert(p_sema text, p_brojdok text, p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_storno boolean, p_rezervacijautoku boolean, p_artikal text, p_tip_izbora_artikla text, p_izbornasifra text, p_pozicija text, p_opis text, p_jm text, p_klas text, p_mag_izdatnice text, p_kolicina numeric, p_iznos numeric, p_cena numeric, p_plancena numeric, p_prodcena numeric, p_prodcena1 numeric, p_prodcena2 numeric, p_prodcena3 numeric, p_proscena numeric, p_kalkcena numeric, p_kontigent text, p_mpcena numeric, p_nabcena numeric, p_datproiz date, p_datvazido date, p_smena text, p_serod bigint, p_serdo bigint, p_sema_knjizenja text, p_ts_proizvodnja timestamp, p_za_upotrebu text, p_porstopa text, p_id_porstopa bigint, p_iznospdv numeric, p_info_pc text, p_id_transakcija bigint, p_id_trans_stavka bigint, p_mpcena_po_cenovniku numeric, p_iznos_popusta numeric, p_kolicina_pp numeric, p_mpcena_za_pp numeric, p_plancena_za_pp numeric, p_nabcena_za_pp numeric, p_porez_pp numeric, p_popust_pp numeric, p_mpcena_za_pp_po_cen numeric, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.mpr_razduzenje_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.mpr_razduzenje_stavka (brojdok, datdok, oblast, kategorija, brojnal, duguje, rb, storno, rezervacijautoku, artikal, tip_izbora_artikla, izbornasifra, pozicija, opis, jm, klas, mag_izdatnice, kolicina, iznos, cena, plancena, prodcena, prodcena1, prodcena2, prodcena3, proscena, kalkcena, kontigent, mpcena, nabcena, datproiz, datvazido, smena, serod, serdo, sema_knjizenja, ts_proizvodnja, za_upotrebu, porstopa, id_porstopa, iznospdv, info_pc, id_transakcija, id_trans_stavka, mpcena_po_cenovniku, iznos_popusta, kolicina_pp, mpcena_za_pp, plancena_za_pp, nabcena_za_pp, porez_pp, popust_pp, mpcena_za_pp_po_cen, vazeci, slike, zvuk, video, username, ts, host, aktivan)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, $45, $46, $47, $48, $49, $50, $51, $52, $53, $54, $55, $56, $57, $58, now(), $59, $60) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_rezervacijautoku, p_artikal, p_tip_izbora_artikla, p_izbornasifra, p_pozicija, p_opis, p_jm, p_klas, p_mag_izdatnice, p_kolicina, p_iznos, p_cena, p_plancena, p_prodcena, p_prodcena1, p_prodcena2, p_prodcena3, p_proscena, p_kalkcena, p_kontigent, p_mpcena, p_nabcena, p_datproiz, p_datvazido, p_smena, p_serod, p_serdo, p_sema_knjizenja, p_ts_proizvodnja, p_za_upotrebu, p_porstopa, p_id_porstopa, p_iznospdv, p_info_pc, p_id_transakcija, p_id_trans_stavka, p_mpcena_po_cenovniku, p_iznos_popusta, p_kolicina_pp, p_mpcena_za_pp, p_plancena_za_pp, p_nabcena_za_pp, p_porez_pp, p_popust_pp, p_mpcena_za_pp_po_cen, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

-- Magart_ulaz_izlazTable: stock per warehouse, article and receipt (kontigent = prijem) and position.
CREATE TABLE IF NOT EXISTS firma1.magart_ulaz_izlaz (
    id bigserial PRIMARY KEY,
    magacin text DEFAULT '',
    artikal text DEFAULT '',
    prijem text DEFAULT '',
    otprem text DEFAULT '',
    tsprijem timestamp DEFAULT 'epoch',
    ulkol numeric DEFAULT 0,
    izkol numeric DEFAULT 0,
    serod bigint DEFAULT 0,
    serdo bigint DEFAULT 0,
    zavrsen boolean DEFAULT false,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    pozicija text DEFAULT '',
    nabcena numeric DEFAULT 0,
    zaupotrebu text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    nije_za_izdavanje numeric DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.magart_ulaz_izlaz_insert(p_sema text, p_magacin text, p_artikal text, p_prijem text, p_otprem text, p_tsprijem timestamp, p_ulkol numeric, p_izkol numeric, p_serod bigint, p_serdo bigint, p_zavrsen boolean, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_pozicija text, p_nabcena numeric, p_zaupotrebu text, p_datproiz date, p_datvazido date, p_smena text, p_nije_za_izdavanje numeric)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.magart_ulaz_izlaz SET aktivan = false WHERE aktivan AND magacin = $1 AND artikal = $2 AND prijem = $3 AND pozicija = $4', p_sema)
        USING p_magacin, p_artikal, p_prijem, p_pozicija;
    EXECUTE format('INSERT INTO %I.magart_ulaz_izlaz (magacin, artikal, prijem, otprem, tsprijem, ulkol, izkol, serod, serdo, zavrsen, vazeci, slike, zvuk, video, username, ts, host, aktivan, pozicija, nabcena, zaupotrebu, datproiz, datvazido, smena, nije_za_izdavanje)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, now(), $16, $17, $18, $19, $20, $21, $22, $23, $24) RETURNING id', p_sema)
        INTO v_id
        USING p_magacin, p_artikal, p_prijem, p_otprem, p_tsprijem, p_ulkol, p_izkol, p_serod, p_serdo, p_zavrsen, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_pozicija, p_nabcena, p_zaupotrebu, p_datproiz, p_datvazido, p_smena, p_nije_za_izdavanje;
    RETURN v_id;
END
$$;
-- Pip_prijemnica_iz_proizvodnje_stavkaTable: lines of receipts from production (finished goods approvals).
CREATE TABLE IF NOT EXISTS firma1.pip_prijemnica_iz_proizvodnje_stavka (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean DEFAULT false,
    rb integer DEFAULT 0,
    storno boolean DEFAULT false,
    rezervacijautoku boolean DEFAULT false,
    artikal text DEFAULT '',
    kolicina numeric DEFAULT 0,
    nabcena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    mpcena numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
    pakovanje text DEFAULT '',
    pakkol integer DEFAULT 0,
    tip_izbora_artikla text DEFAULT '',
    izbornasifra text DEFAULT '',
    pozicija text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    kontigent text DEFAULT '',
    brojrn text DEFAULT '',
    oj text DEFAULT '',
    cena numeric DEFAULT 0,
    kalkcena numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    jm text DEFAULT '',
    datproiz date DEFAULT '1900-01-01',
    datvazido date DEFAULT '1900-01-01',
    smena text DEFAULT '',
    serod bigint DEFAULT 0,
    serdo bigint DEFAULT 0,
    vremeulaza time DEFAULT '00:00',
    sema_knjizenja text DEFAULT '',
    opis text DEFAULT '',
    vreme_zavrsetka text DEFAULT '',
    datum_kontrole date DEFAULT '1900-01-01',
    za_upotrebu text DEFAULT '',
    opis_kontrole text DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.pip_prijemnica_iz_proizvodnje_stavka_insert(p_sema text, p_brojdok text, p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer, p_storno boolean, p_rezervacijautoku boolean, p_artikal text, p_kolicina numeric, p_nabcena numeric, p_plancena numeric, p_prodcena numeric, p_mpcena numeric, p_iznos numeric, p_pakovanje text, p_pakkol integer, p_tip_izbora_artikla text, p_izbornasifra text, p_pozicija text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_kontigent text, p_brojrn text, p_oj text, p_cena numeric, p_kalkcena numeric, p_proscena numeric, p_jm text, p_datproiz date, p_datvazido date, p_smena text, p_serod bigint, p_serdo bigint, p_vremeulaza time, p_sema_knjizenja text, p_opis text, p_vreme_zavrsetka text, p_datum_kontrole date, p_za_upotrebu text, p_opis_kontrole text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.pip_prijemnica_iz_proizvodnje_stavka SET aktivan = false WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.pip_prijemnica_iz_proizvodnje_stavka (brojdok, datdok, oblast, kategorija, brojnal, duguje, rb, storno, rezervacijautoku, artikal, kolicina, nabcena, plancena, prodcena, mpcena, iznos, pakovanje, pakkol, tip_izbora_artikla, izbornasifra, pozicija, vazeci, slike, zvuk, video, username, ts, host, aktivan, kontigent, brojrn, oj, cena, kalkcena, proscena, jm, datproiz, datvazido, smena, serod, serdo, vremeulaza, sema_knjizenja, opis, vreme_zavrsetka, datum_kontrole, za_upotrebu, opis_kontrole)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20, $21, $22, $23, $24, $25, $26, now(), $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37, $38, $39, $40, $41, $42, $43, $44, $45, $46, $47) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_rezervacijautoku, p_artikal, p_kolicina, p_nabcena, p_plancena, p_prodcena, p_mpcena, p_iznos, p_pakovanje, p_pakkol, p_tip_izbora_artikla, p_izbornasifra, p_pozicija, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_kontigent, p_brojrn, p_oj, p_cena, p_kalkcena, p_proscena, p_jm, p_datproiz, p_datvazido, p_smena, p_serod, p_serdo, p_vremeulaza, p_sema_knjizenja, p_opis, p_vreme_zavrsetka, p_datum_kontrole, p_za_upotrebu, p_opis_kontrole;
    RETURN v_id;
END
$$;

-- Posldog_vrste_dokumenataTable / Dokumenta_procesa_proizvodnjeTable: document kinds and their tables, listed by the
-- removal of started documents (numbers containing "zapocet").
CREATE TABLE IF NOT EXISTS firma1.posldog_vrste_dokumenata (
    id bigserial PRIMARY KEY,
    sifra text DEFAULT '',
    naziv text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    tabela text DEFAULT '',
    imamagacin boolean DEFAULT false,
    knjizise boolean DEFAULT false
);

CREATE OR REPLACE FUNCTION norverio.posldog_vrste_dokumenata_insert(p_sema text, p_sifra text, p_naziv text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_tabela text, p_imamagacin boolean, p_knjizise boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.posldog_vrste_dokumenata SET aktivan = false WHERE aktivan AND sifra = $1', p_sema)
        USING p_sifra;
    EXECUTE format('INSERT INTO %I.posldog_vrste_dokumenata (sifra, naziv, vazeci, slike, zvuk, video, username, ts, host, aktivan, tabela, imamagacin, knjizise)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, now(), $8, $9, $10, $11, $12) RETURNING id', p_sema)
        INTO v_id
        USING p_sifra, p_naziv, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_tabela, p_imamagacin, p_knjizise;
    RETURN v_id;
END
$$;

CREATE TABLE IF NOT EXISTS firma1.dokumenta_procesa_proizvodnje (
    id bigserial PRIMARY KEY,
    sifra text DEFAULT '',
    naziv text DEFAULT '',
    tabela text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

CREATE OR REPLACE FUNCTION norverio.dokumenta_procesa_proizvodnje_insert(p_sema text, p_sifra text, p_naziv text, p_tabela text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.dokumenta_procesa_proizvodnje SET aktivan = false WHERE aktivan AND sifra = $1', p_sema)
        USING p_sifra;
    EXECUTE format('INSERT INTO %I.dokumenta_procesa_proizvodnje (sifra, naziv, tabela, vazeci, slike, zvuk, video, username, ts, host, aktivan)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, now(), $9, $10) RETURNING id', p_sema)
        INTO v_id
        USING p_sifra, p_naziv, p_tabela, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

-- The general ledger orders the removal of started documents lists under 'NALOG' (number in broj).
CREATE TABLE IF NOT EXISTS firma1.gk_nalog (
    id bigserial PRIMARY KEY,
    broj text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- Articles and their kinds as in norverio-schema-lib1.sql (the article picker of the quota choice reads them).
CREATE TABLE IF NOT EXISTS firma1.artikli (
    id bigserial PRIMARY KEY,
    sifra text NOT NULL DEFAULT '',
    naziv text DEFAULT '',
    skrnaziv text DEFAULT '',
    klas text DEFAULT '',
    ctklas text DEFAULT '',
    jm text DEFAULT '',
    tarifa text DEFAULT '',
    vek smallint DEFAULT 0,
    garantrok smallint DEFAULT 0,
    serbroj text DEFAULT '',
    kalo numeric DEFAULT 0,
    proizvodjac text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    sifra1 text DEFAULT '',
    sifra2 text DEFAULT '',
    sifra3 text DEFAULT '',
    koristi_se boolean NOT NULL DEFAULT true,
    sifra_radno_mesto text DEFAULT '',
    brojdprps smallint DEFAULT 0,
    kontrola_poj boolean NOT NULL DEFAULT true,
    sinhronizacija text DEFAULT '',
    prn_veza_artikli text DEFAULT '',
    artikal_je_sklop boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS firma1.vrsta_artikla (
    id bigserial PRIMARY KEY,
    sifra text NOT NULL DEFAULT '',
    naziv text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- PDA configuration (AL.getPDATabelaStavki...): per firm (and warehouse) the tables of the handheld terminals'
-- orders and lines. No row means no terminals: quota stock is then not reduced by what they issued.
CREATE TABLE IF NOT EXISTS public.mc_config (
    id bigserial PRIMARY KEY,
    norverio_podfirma text NOT NULL DEFAULT '',
    magacin text NOT NULL DEFAULT '',
    nalog_table_ime text,
    stavke_table_ime text
);
