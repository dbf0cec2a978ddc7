-- Library part of the Norverio schema (loaded after norverio-schema.sql and the other parts): the tables the
-- library's public calls read and write for modules outside this tree - the entity classes ArtikliTable and
-- PartneriTable, the article pick-list (hcombos/NorverioArtikliHistoryCombo, with vrsta_artikla) and the
-- stock document lines NorverioTableHelper.getProsecnaCena reads that norverio-schema-stock.sql does not hold
-- (pop_povratnica_iz_proizvodnje_stavka; the other seven are there).
--   psql -d norverio -v ON_ERROR_STOP=1 -f norverio-schema-lib1.sql
-- Columns are those the entity classes read (rsToData) and write (norverio.<table>_insert, parameters in the
-- order of their prepareCall); the insert functions version rows as in the base file: the active row with the
-- same key gets aktivan=false. A row is "deleted" by writing a new version with vazeci=false.

-- ArtikliTable: articles by sifra (7 characters; the first is the article kind, vrsta_artikla.sifra).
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

CREATE OR REPLACE FUNCTION norverio.artikli_insert(p_sema text, p_sifra text, p_naziv text, p_skrnaziv text,
        p_klas text, p_jm text, p_tarifa text, p_vek smallint, p_garantrok smallint, p_serbroj text, p_kalo numeric,
        p_proizvodjac text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint,
        p_host text, p_aktivan boolean, p_sifra1 text, p_sifra2 text, p_sifra3 text, p_ctklas text,
        p_koristi_se boolean, p_sifra_radno_mesto text, p_brojdprps smallint, p_kontrola_poj boolean,
        p_sinhronizacija text, p_prn_veza_artikli text, p_artikal_je_sklop boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.artikli SET aktivan = false WHERE aktivan AND sifra = $1', p_sema)
        USING p_sifra;
    EXECUTE format('INSERT INTO %I.artikli (sifra, naziv, skrnaziv, klas, jm, tarifa, vek, garantrok, serbroj,'
            || ' kalo, proizvodjac, vazeci, slike, zvuk, video, username, ts, host, aktivan, sifra1, sifra2,'
            || ' sifra3, ctklas, koristi_se, sifra_radno_mesto, brojdprps, kontrola_poj, sinhronizacija,'
            || ' prn_veza_artikli, artikal_je_sklop)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, now(), $17, $18,'
            || ' $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29) RETURNING id', p_sema)
        INTO v_id
        USING p_sifra, p_naziv, p_skrnaziv, p_klas, p_jm, p_tarifa, p_vek, p_garantrok, p_serbroj, p_kalo,
            p_proizvodjac, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user),
            norverio.host_inet(p_host), p_aktivan, p_sifra1, p_sifra2, p_sifra3, p_ctklas, p_koristi_se,
            p_sifra_radno_mesto, p_brojdprps, p_kontrola_poj, p_sinhronizacija, p_prn_veza_artikli,
            p_artikal_je_sklop;
    RETURN v_id;
END
$$;

-- PartneriTable: business partners by partner (code).
CREATE TABLE IF NOT EXISTS firma1.partneri (
    id bigserial PRIMARY KEY,
    partner text NOT NULL DEFAULT '',
    matbroj text DEFAULT '',
    pib text DEFAULT '',
    jmbg text DEFAULT '',
    sifra1 text DEFAULT '',
    sifra2 text DEFAULT '',
    sifra3 text DEFAULT '',
    naziv text DEFAULT '',
    kracinaziv text DEFAULT '',
    adresa text DEFAULT '',
    zemlja text DEFAULT '',
    id_zemlja bigint DEFAULT 0,
    posta text DEFAULT '',
    id_posta bigint DEFAULT 0,
    telefon text DEFAULT '',
    fax text DEFAULT '',
    email text DEFAULT '',
    web text DEFAULT '',
    kupac boolean NOT NULL DEFAULT false,
    dobavljac boolean NOT NULL DEFAULT false,
    kategorija text DEFAULT '',
    id_kategorija bigint DEFAULT 0,
    k1 text DEFAULT '',
    k2 text DEFAULT '',
    k3 text DEFAULT '',
    k4 text DEFAULT '',
    k5 text DEFAULT '',
    k6 text DEFAULT '',
    k7 text DEFAULT '',
    k8 text DEFAULT '',
    k9 text DEFAULT '',
    k10 text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    brojpdvpotvrde text DEFAULT '',
    vat text DEFAULT '',
    sinhronizacija text DEFAULT '',
    kreditni_limit numeric DEFAULT 0,
    rabat numeric DEFAULT 0,
    rok_placanja integer DEFAULT 0,
    z_kanal_prodaje text DEFAULT '',
    z_volumen_klasa_partner text DEFAULT '',
    z_prodavac text DEFAULT '',
    preduzetnik boolean NOT NULL DEFAULT false,
    z_tip_otpremnice text DEFAULT '',
    info_dokumentacije text DEFAULT '',
    pionir_ino_distributer boolean NOT NULL DEFAULT false,
    ino_lokalni_distributeri text DEFAULT ''
);

CREATE OR REPLACE FUNCTION norverio.partneri_insert(p_sema text, p_partner text, p_matbroj text, p_pib text,
        p_jmbg text, p_sifra1 text, p_sifra2 text, p_sifra3 text, p_naziv text, p_kracinaziv text, p_adresa text,
        p_zemlja text, p_id_zemlja bigint, p_posta text, p_id_posta bigint, p_telefon text, p_fax text,
        p_email text, p_web text, p_kupac boolean, p_dobavljac boolean, p_kategorija text, p_id_kategorija bigint,
        p_k1 text, p_k2 text, p_k3 text, p_k4 text, p_k5 text, p_k6 text, p_k7 text, p_k8 text, p_k9 text,
        p_k10 text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint,
        p_host text, p_aktivan boolean, p_brojpdvpotvrde text, p_vat text, p_sinhronizacija text,
        p_kreditni_limit numeric, p_rabat numeric, p_rok_placanja integer, p_z_kanal_prodaje text,
        p_z_volumen_klasa_partner text, p_z_prodavac text, p_preduzetnik boolean, p_z_tip_otpremnice text,
        p_info_dokumentacije text, p_pionir_ino_distributer boolean, p_ino_lokalni_distributeri text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.partneri SET aktivan = false WHERE aktivan AND partner = $1', p_sema)
        USING p_partner;
    EXECUTE format('INSERT INTO %I.partneri (partner, matbroj, pib, jmbg, sifra1, sifra2, sifra3, naziv,'
            || ' kracinaziv, adresa, zemlja, id_zemlja, posta, id_posta, telefon, fax, email, web, kupac,'
            || ' dobavljac, kategorija, id_kategorija, k1, k2, k3, k4, k5, k6, k7, k8, k9, k10, vazeci, slike,'
            || ' zvuk, video, username, ts, host, aktivan, brojpdvpotvrde, vat, sinhronizacija, kreditni_limit,'
            || ' rabat, rok_placanja, z_kanal_prodaje, z_volumen_klasa_partner, z_prodavac, preduzetnik,'
            || ' z_tip_otpremnice, info_dokumentacije, pionir_ino_distributer, ino_lokalni_distributeri)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19,'
            || ' $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31, $32, $33, $34, $35, $36, $37,'
            || ' now(), $38, $39, $40, $41, $42, $43, $44, $45, $46, $47, $48, $49, $50, $51, $52, $53)'
            || ' RETURNING id', p_sema)
        INTO v_id
        USING p_partner, p_matbroj, p_pib, p_jmbg, p_sifra1, p_sifra2, p_sifra3, p_naziv, p_kracinaziv, p_adresa,
            p_zemlja, p_id_zemlja, p_posta, p_id_posta, p_telefon, p_fax, p_email, p_web, p_kupac, p_dobavljac,
            p_kategorija, p_id_kategorija, p_k1, p_k2, p_k3, p_k4, p_k5, p_k6, p_k7, p_k8, p_k9, p_k10, p_vazeci,
            p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host),
            p_aktivan, p_brojpdvpotvrde, p_vat, p_sinhronizacija, p_kreditni_limit, p_rabat, p_rok_placanja,
            p_z_kanal_prodaje, p_z_volumen_klasa_partner, p_z_prodavac, p_preduzetnik, p_z_tip_otpremnice,
            p_info_dokumentacije, p_pionir_ino_distributer, p_ino_lokalni_distributeri;
    RETURN v_id;
END
$$;

-- Vrsta_artiklaTable: article kinds, the first character of artikli.sifra (Vrsta_artiklaTable.VrsteArtikalaEnum).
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

CREATE OR REPLACE FUNCTION norverio.vrsta_artikla_insert(p_sema text, p_sifra text, p_naziv text, p_vazeci boolean,
        p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.vrsta_artikla SET aktivan = false WHERE aktivan AND sifra = $1', p_sema)
        USING p_sifra;
    EXECUTE format('INSERT INTO %I.vrsta_artikla (sifra, naziv, vazeci, slike, zvuk, video, username, ts, host,'
            || ' aktivan)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, now(), $8, $9) RETURNING id', p_sema)
        INTO v_id
        USING p_sifra, p_naziv, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user),
            norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

INSERT INTO firma1.vrsta_artikla (sifra, naziv) VALUES
('G', 'Gotov proizvod'),
('P', 'Poluproizvod'),
('M', 'Materijal'),
('R', 'Roba'),
('A', 'Ambalaža'),
('K', 'Komisiona roba'),
('C', 'Sastavljena roba'),
('E', 'Roba sa ambalažom'),
('L', 'Alat'),
('D', 'Konstrukcioni deo'),
('V', 'Rad'),
('S', 'Energija'),
('X', 'Osnovno sredstvo, inventar'),
('B', 'Abfal za upotrebu'),
('F', 'Abfal, škart');

-- Stock document lines read by NorverioTableHelper.getProsecnaCena/getUIDokumentiSQL (with the seven lines tables
-- of norverio-schema-stock.sql); key of a line: brojdok, rb, vazeci.
CREATE TABLE IF NOT EXISTS firma1.pop_povratnica_iz_proizvodnje_stavka (
    id bigserial PRIMARY KEY,
    brojdok text NOT NULL DEFAULT '',
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean NOT NULL DEFAULT false,
    rb integer NOT NULL DEFAULT 0,
    storno boolean NOT NULL DEFAULT false,
    rezervacijautoku boolean NOT NULL DEFAULT false,
    jm text DEFAULT '',
    artikal text DEFAULT '',
    resurs text DEFAULT '',
    nabcena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    mpcena numeric DEFAULT 0,
    proscena numeric DEFAULT 0,
    iznos numeric DEFAULT 0,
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
    opis text DEFAULT '',
    cena numeric DEFAULT 0
);

CREATE OR REPLACE FUNCTION norverio.pop_povratnica_iz_proizvodnje_stavka_insert(p_sema text, p_brojdok text,
        p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_rb integer,
        p_storno boolean, p_rezervacijautoku boolean, p_jm text, p_artikal text, p_kolicina numeric, p_resurs text,
        p_nabcena numeric, p_plancena numeric, p_prodcena numeric, p_mpcena numeric, p_proscena numeric,
        p_iznos numeric, p_tip_izbora_artikla text, p_izbornasifra text, p_pozicija text, p_vazeci boolean,
        p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean,
        p_kontigent text, p_opis text, p_cena numeric)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.pop_povratnica_iz_proizvodnje_stavka SET aktivan = false'
            || ' WHERE aktivan AND brojdok = $1 AND rb = $2 AND vazeci = $3', p_sema)
        USING p_brojdok, p_rb, p_vazeci;
    EXECUTE format('INSERT INTO %I.pop_povratnica_iz_proizvodnje_stavka (brojdok, datdok, oblast, kategorija,'
            || ' brojnal, duguje, rb, storno, rezervacijautoku, jm, artikal, kolicina, resurs, nabcena,'
            || ' plancena, prodcena, mpcena, proscena, iznos, tip_izbora_artikla, izbornasifra, pozicija,'
            || ' vazeci, slike, zvuk, video, username, ts, host, aktivan, kontigent, opis, cena)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19,'
            || ' $20, $21, $22, $23, $24, $25, $26, $27, now(), $28, $29, $30, $31, $32) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_rb, p_storno, p_rezervacijautoku,
            p_jm, p_artikal, p_kolicina, p_resurs, p_nabcena, p_plancena, p_prodcena, p_mpcena, p_proscena, p_iznos,
            p_tip_izbora_artikla, p_izbornasifra, p_pozicija, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_kontigent,
            p_opis, p_cena;
    RETURN v_id;
END
$$;
