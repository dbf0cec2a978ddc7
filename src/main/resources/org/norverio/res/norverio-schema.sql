-- Norverio database schema: what the program's start (login, server, firm/group, rights,
-- preferences) and the addons Info, KursnaLista and NorverioTableManager read and write.
-- Runs as one script on an empty PostgreSQL 15 database:
--   psql -d norverio -v ON_ERROR_STOP=1 -f norverio-schema.sql
--   psql -d norverio -c "select adefault_posloviadministratora.norverio_create_user('name','password')"
-- JDBC URL: jdbc:postgresql://localhost:5432/norverio?user=postgres
--
-- Schemas: adefault_posloviadministratora (users, servers, config, groups and their entity->schema
-- map), norverio (the <table>_insert functions and sql_objects) and firma1 (the tables of the one
-- firm, group 'Firma 1').
-- Every row carries vazeci/slike/zvuk/video/username/ts/host/aktivan. norverio.<table>_insert(sema, ...)
-- versions a row: the active row with the same key gets aktivan=false and the new row is inserted;
-- it returns the new id. The ts argument is ignored (the row gets now()); an empty host argument
-- gives the client's address. Array arguments arrive as SQL array text built by the entity classes
-- (e.g. ARRAY[$$a$$], ARRAY[0], ARRAY[B'11',...] or '{}'), which is why they are evaluated here.

CREATE SCHEMA adefault_posloviadministratora;
CREATE SCHEMA norverio;
CREATE SCHEMA firma1;

-- Helpers for the insert functions -----------------------------------------------------------

CREATE FUNCTION norverio.host_inet(p_host text) RETURNS inet LANGUAGE plpgsql AS $$
BEGIN
    RETURN coalesce(nullif(btrim(p_host), '')::inet, inet_client_addr());
EXCEPTION WHEN invalid_text_representation THEN
    RETURN inet_client_addr();
END
$$;

CREATE FUNCTION norverio.text_array(p_expr text) RETURNS text[] LANGUAGE plpgsql AS $$
DECLARE
    v text[];
BEGIN
    EXECUTE 'SELECT (' || coalesce(nullif(btrim(p_expr), ''), '''{}''') || ')::text[]' INTO v;
    RETURN coalesce(v, '{}');
END
$$;

CREATE FUNCTION norverio.bigint_array(p_expr text) RETURNS bigint[] LANGUAGE plpgsql AS $$
DECLARE
    v bigint[];
BEGIN
    EXECUTE 'SELECT (' || coalesce(nullif(btrim(p_expr), ''), '''{}''') || ')::bigint[]' INTO v;
    RETURN coalesce(v, '{}');
END
$$;

CREATE FUNCTION norverio.bit2_array(p_expr text) RETURNS bit(2)[] LANGUAGE plpgsql AS $$
DECLARE
    v bit(2)[];
BEGIN
    EXECUTE 'SELECT (' || coalesce(nullif(btrim(p_expr), ''), '''{}''') || ')::bit(2)[]' INTO v;
    RETURN coalesce(v, '{}');
END
$$;

-- adefault_posloviadministratora -------------------------------------------------------------

-- KorisnikTable; "password" is the MD5 hex of the password bytes (AL.convertToMD5).
CREATE TABLE adefault_posloviadministratora.korisnik (
    id bigserial PRIMARY KEY,
    ime text NOT NULL,
    "password" text NOT NULL DEFAULT '',
    startnagrupa text DEFAULT '',
    id_startnagrupa bigint DEFAULT 0,
    punoime text DEFAULT '',
    opis text DEFAULT '',
    jmbg text DEFAULT '',
    options text[] NOT NULL DEFAULT '{}',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    firme bigint[] NOT NULL DEFAULT '{}',
    xml_properties text DEFAULT ''
);

-- ServerTable; the row ime='default' is the server this database is.
CREATE TABLE adefault_posloviadministratora.server (
    id bigserial PRIMARY KEY,
    ime text NOT NULL,
    opis text DEFAULT '',
    connstr text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    godina integer DEFAULT 0,
    arhiva boolean NOT NULL DEFAULT false,
    moze_demouser boolean NOT NULL DEFAULT false,
    mesto text DEFAULT ''
);

-- ConfigTable; xml_properties is the XStream XML of prefs.XMLPreferencesData, options the older
-- "key=value" form read only when xml_properties is blank (prefs.Util.getServerPrefs).
CREATE TABLE adefault_posloviadministratora.config (
    id bigserial PRIMARY KEY,
    godina integer DEFAULT 0,
    firma text DEFAULT '',
    naziv text DEFAULT '',
    arhiva boolean NOT NULL DEFAULT false,
    arhivax text[] NOT NULL DEFAULT '{}',
    jnlpx text[] NOT NULL DEFAULT '{}',
    options text[] NOT NULL DEFAULT '{}',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    xml_properties text DEFAULT ''
);

-- GrupaTable; one row per firm (podfirma), opis is the firm's name and the key of grupa_entitet.
CREATE TABLE adefault_posloviadministratora.grupa (
    id bigserial PRIMARY KEY,
    podfirma integer NOT NULL,
    opis text NOT NULL,
    prioritet integer DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    poslovna_godina smallint DEFAULT 0,
    mb_firme text DEFAULT '',
    id_firma_prethodna_godina text DEFAULT '',
    osnovna_grupa_mb boolean NOT NULL DEFAULT false
);

-- Grupa_entitetTable / NorverioSemeTabela: entity (table) name -> schema, per group (grupa = grupa.opis).
CREATE TABLE adefault_posloviadministratora.grupa_entitet (
    id bigserial PRIMARY KEY,
    grupa text NOT NULL,
    "schema" text NOT NULL,
    entitet text NOT NULL,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- SlikeTable inserts positionally: (id, sifra, opis, sadrzaj, vazeci, slike, zvuk, video, username,
-- ts, host, aktivan) with id from the sequence id_slike, so the column order is fixed.
CREATE SEQUENCE adefault_posloviadministratora.id_slike;
CREATE TABLE adefault_posloviadministratora.slike (
    id bigint PRIMARY KEY DEFAULT nextval('adefault_posloviadministratora.id_slike'),
    sifra text NOT NULL,
    opis text DEFAULT '',
    sadrzaj bytea,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- Okupirani_resursiTable / AL resource locks: a resource is taken while start_ts > end_ts;
-- host is compared as inet (host=?::inet).
CREATE TABLE adefault_posloviadministratora.okupirani_resursi (
    id bigserial PRIMARY KEY,
    sifra_resursa text NOT NULL,
    start_ts timestamp NOT NULL DEFAULT 'epoch',
    end_ts timestamp NOT NULL DEFAULT 'epoch',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    multy_doc boolean NOT NULL DEFAULT false,
    dokumenta text NOT NULL DEFAULT ''
);

-- Korisnik_pravaTable: autorizacija[NorverioAutorizacija.getValue()] is 00 none, 01 read, 10 read/write,
-- 11 read/write/storno. NorverioGroupInfo.getSchema("korisnik_prava") gives this schema for the user
-- named administrator, the firm's schema for everyone else.
CREATE TABLE adefault_posloviadministratora.korisnik_prava (
    id bigserial PRIMARY KEY,
    ime text NOT NULL,
    id_ime bigint DEFAULT 0,
    autorizacija bit(2)[] NOT NULL DEFAULT '{}',
    pravopotpisa boolean NOT NULL DEFAULT true,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- norverio -----------------------------------------------------------------------------------

-- The tables NorverioTableManager lists (tip='table'); entitet names the entity class <Entitet>Table.
CREATE TABLE norverio.sql_objects (
    id bigserial PRIMARY KEY,
    pripadnost text NOT NULL,
    entitet text NOT NULL,
    tip text NOT NULL DEFAULT 'table',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- firma1 (the tables of group 'Firma 1') -----------------------------------------------------

-- Korisnik_pravaTable: the rights of every user but administrator (see above).
CREATE TABLE firma1.korisnik_prava (
    id bigserial PRIMARY KEY,
    ime text NOT NULL,
    id_ime bigint DEFAULT 0,
    autorizacija bit(2)[] NOT NULL DEFAULT '{}',
    pravopotpisa boolean NOT NULL DEFAULT true,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- Grupa_korisnikaTable: user -> user group (imegrupe), tree of groups by id_tree/parent.
CREATE TABLE firma1.grupa_korisnika (
    id bigserial PRIMARY KEY,
    id_tree integer DEFAULT 0,
    parent integer DEFAULT 0,
    imegrupe text NOT NULL DEFAULT '',
    redosled smallint DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    imekorisnika text NOT NULL DEFAULT ''
);

-- FirmaTable: the firm's own data, one active row.
CREATE TABLE firma1.firma (
    id bigserial PRIMARY KEY,
    poreskibroj text DEFAULT '',
    maticnibroj text NOT NULL DEFAULT '',
    punnaziv text DEFAULT '',
    skraceninaziv text DEFAULT '',
    opstinasifra text DEFAULT '',
    opstinanaziv text DEFAULT '',
    mesto text DEFAULT '',
    ulicanaziv text DEFAULT '',
    ulicabroj text DEFAULT '',
    ulicabrojslovo text DEFAULT '',
    ulicasprat text DEFAULT '',
    ulicabrojstana text DEFAULT '',
    ulicabrojstanaslovo text DEFAULT '',
    telefonpozivnibroj text DEFAULT '',
    telefonbroj text DEFAULT '',
    faxpozivnibroj text DEFAULT '',
    faxbroj text DEFAULT '',
    email text DEFAULT '',
    delatnostsifra text DEFAULT '',
    delatnostnaziv text DEFAULT '',
    datumupisaregistar date DEFAULT '1900-01-01',
    brojpdvpotvrde text DEFAULT '',
    posta text DEFAULT '',
    id_posta bigint DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    veliki_poreski_obveznik boolean NOT NULL DEFAULT false,
    ogranak text NOT NULL DEFAULT ''
);

-- Poreske_stope_artikalaTable: VAT rates by code; its constructor reads codes 18 (general), 8 (special)
-- and 5 (PDV nadoknada), getStopaForSifra also 0. stopa is a percentage.
CREATE TABLE firma1.poreske_stope_artikala (
    id bigserial PRIMARY KEY,
    sifra text NOT NULL,
    stopa numeric NOT NULL DEFAULT 0,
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

-- ValutaTable: currencies by numeric ISO code (sifra) and letter code (oznaka).
CREATE TABLE firma1.valuta (
    id bigserial PRIMARY KEY,
    sifra text NOT NULL,
    oznaka text DEFAULT '',
    naziv text DEFAULT '',
    vaziza smallint DEFAULT 1,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- Kursna_listaTable: exchange rates per list date and currency (sifravalute = valuta.sifra).
CREATE TABLE firma1.kursna_lista (
    id bigserial PRIMARY KEY,
    datum_kursne_liste date NOT NULL,
    broj_kursne_liste smallint DEFAULT 0,
    sifravalute text NOT NULL,
    id_sifravalute bigint DEFAULT 0,
    vaziza smallint DEFAULT 1,
    kupovni numeric DEFAULT 0,
    srednji numeric DEFAULT 0,
    prodajni numeric DEFAULT 0,
    kupovni_efektiva numeric DEFAULT 0,
    prodajni_efektiva numeric DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- Insert functions (parameters in the order of the entity classes' prepareCall) --------------

-- KorisnikTable.insertData; key ime.
CREATE FUNCTION norverio.korisnik_insert(p_sema text, p_ime text, p_password text, p_startnagrupa text,
        p_id_startnagrupa bigint, p_punoime text, p_opis text, p_jmbg text, p_options text, p_vazeci boolean,
        p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean,
        p_firme text, p_xml_properties text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.korisnik SET aktivan = false WHERE aktivan AND ime = $1', p_sema) USING p_ime;
    EXECUTE format('INSERT INTO %I.korisnik (ime, "password", startnagrupa, id_startnagrupa, punoime, opis, jmbg,'
            || ' options, vazeci, slike, zvuk, video, username, ts, host, aktivan, firme, xml_properties)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, now(), $14, $15, $16, $17)'
            || ' RETURNING id', p_sema)
        INTO v_id
        USING p_ime, p_password, p_startnagrupa, p_id_startnagrupa, p_punoime, p_opis, p_jmbg,
            norverio.text_array(p_options), p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan,
            norverio.bigint_array(p_firme), p_xml_properties;
    RETURN v_id;
END
$$;

-- ServerTable.insertData; key ime.
CREATE FUNCTION norverio.server_insert(p_sema text, p_ime text, p_opis text, p_connstr text, p_vazeci boolean,
        p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean,
        p_godina integer, p_arhiva boolean, p_moze_demouser boolean, p_mesto text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.server SET aktivan = false WHERE aktivan AND ime = $1', p_sema) USING p_ime;
    EXECUTE format('INSERT INTO %I.server (ime, opis, connstr, vazeci, slike, zvuk, video, username, ts, host,'
            || ' aktivan, godina, arhiva, moze_demouser, mesto)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, now(), $9, $10, $11, $12, $13, $14) RETURNING id', p_sema)
        INTO v_id
        USING p_ime, p_opis, p_connstr, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan,
            p_godina, p_arhiva, p_moze_demouser, p_mesto;
    RETURN v_id;
END
$$;

-- ConfigTable.insertData; one config per schema, so every active row is replaced.
CREATE FUNCTION norverio.config_insert(p_sema text, p_godina integer, p_firma text, p_naziv text, p_arhiva boolean,
        p_arhivax text, p_jnlpx text, p_options text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text,
        p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_xml_properties text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.config SET aktivan = false WHERE aktivan', p_sema);
    EXECUTE format('INSERT INTO %I.config (godina, firma, naziv, arhiva, arhivax, jnlpx, options, vazeci, slike,'
            || ' zvuk, video, username, ts, host, aktivan, xml_properties)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, now(), $13, $14, $15) RETURNING id', p_sema)
        INTO v_id
        USING p_godina, p_firma, p_naziv, p_arhiva, norverio.text_array(p_arhivax), norverio.text_array(p_jnlpx),
            norverio.text_array(p_options), p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_xml_properties;
    RETURN v_id;
END
$$;

-- GrupaTable.insertData; key podfirma.
CREATE FUNCTION norverio.grupa_insert(p_sema text, p_podfirma integer, p_opis text, p_prioritet integer,
        p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text,
        p_aktivan boolean, p_poslovna_godina smallint, p_mb_firme text, p_id_firma_prethodna_godina text,
        p_osnovna_grupa_mb boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.grupa SET aktivan = false WHERE aktivan AND podfirma = $1', p_sema) USING p_podfirma;
    EXECUTE format('INSERT INTO %I.grupa (podfirma, opis, prioritet, vazeci, slike, zvuk, video, username, ts, host,'
            || ' aktivan, poslovna_godina, mb_firme, id_firma_prethodna_godina, osnovna_grupa_mb)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, now(), $9, $10, $11, $12, $13, $14) RETURNING id', p_sema)
        INTO v_id
        USING p_podfirma, p_opis, p_prioritet, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan,
            p_poslovna_godina, p_mb_firme, p_id_firma_prethodna_godina, p_osnovna_grupa_mb;
    RETURN v_id;
END
$$;

-- Grupa_entitetTable.insertData; key grupa + entitet.
CREATE FUNCTION norverio.grupa_entitet_insert(p_sema text, p_grupa text, p_schema text, p_entitet text,
        p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text,
        p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.grupa_entitet SET aktivan = false WHERE aktivan AND grupa = $1 AND entitet = $2', p_sema)
        USING p_grupa, p_entitet;
    EXECUTE format('INSERT INTO %I.grupa_entitet (grupa, "schema", entitet, vazeci, slike, zvuk, video, username, ts,'
            || ' host, aktivan) VALUES ($1, $2, $3, $4, $5, $6, $7, $8, now(), $9, $10) RETURNING id', p_sema)
        INTO v_id
        USING p_grupa, p_schema, p_entitet, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

-- Korisnik_pravaTable.insertData; key ime. autorizacija arrives as ARRAY[B'11',...] or '{}'.
CREATE FUNCTION norverio.korisnik_prava_insert(p_sema text, p_ime text, p_id_ime bigint, p_autorizacija text,
        p_pravopotpisa boolean, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text,
        p_ts bigint, p_host text, p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.korisnik_prava SET aktivan = false WHERE aktivan AND ime = $1', p_sema) USING p_ime;
    EXECUTE format('INSERT INTO %I.korisnik_prava (ime, id_ime, autorizacija, pravopotpisa, vazeci, slike, zvuk,'
            || ' video, username, ts, host, aktivan)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, now(), $10, $11) RETURNING id', p_sema)
        INTO v_id
        USING p_ime, p_id_ime, norverio.bit2_array(p_autorizacija), p_pravopotpisa, p_vazeci, p_slike, p_zvuk,
            p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

-- FirmaTable.insertData; one firm per schema, so every active row is replaced.
CREATE FUNCTION norverio.firma_insert(p_sema text, p_poreskibroj text, p_maticnibroj text, p_punnaziv text,
        p_skraceninaziv text, p_opstinasifra text, p_opstinanaziv text, p_mesto text, p_ulicanaziv text,
        p_ulicabroj text, p_ulicabrojslovo text, p_ulicasprat text, p_ulicabrojstana text,
        p_ulicabrojstanaslovo text, p_telefonpozivnibroj text, p_telefonbroj text, p_faxpozivnibroj text,
        p_faxbroj text, p_email text, p_delatnostsifra text, p_delatnostnaziv text, p_datumupisaregistar date,
        p_brojpdvpotvrde text, p_posta text, p_id_posta bigint, p_vazeci boolean, p_slike text, p_zvuk text,
        p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean,
        p_veliki_poreski_obveznik boolean, p_ogranak text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.firma SET aktivan = false WHERE aktivan', p_sema);
    EXECUTE format('INSERT INTO %I.firma (poreskibroj, maticnibroj, punnaziv, skraceninaziv, opstinasifra,'
            || ' opstinanaziv, mesto, ulicanaziv, ulicabroj, ulicabrojslovo, ulicasprat, ulicabrojstana,'
            || ' ulicabrojstanaslovo, telefonpozivnibroj, telefonbroj, faxpozivnibroj, faxbroj, email,'
            || ' delatnostsifra, delatnostnaziv, datumupisaregistar, brojpdvpotvrde, posta, id_posta, vazeci, slike,'
            || ' zvuk, video, username, ts, host, aktivan, veliki_poreski_obveznik, ogranak)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, $19, $20,'
            || ' $21, $22, $23, $24, $25, $26, $27, $28, $29, now(), $30, $31, $32, $33) RETURNING id', p_sema)
        INTO v_id
        USING p_poreskibroj, p_maticnibroj, p_punnaziv, p_skraceninaziv, p_opstinasifra, p_opstinanaziv, p_mesto,
            p_ulicanaziv, p_ulicabroj, p_ulicabrojslovo, p_ulicasprat, p_ulicabrojstana, p_ulicabrojstanaslovo,
            p_telefonpozivnibroj, p_telefonbroj, p_faxpozivnibroj, p_faxbroj, p_email, p_delatnostsifra,
            p_delatnostnaziv, p_datumupisaregistar, p_brojpdvpotvrde, p_posta, p_id_posta, p_vazeci, p_slike,
            p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan,
            p_veliki_poreski_obveznik, p_ogranak;
    RETURN v_id;
END
$$;

-- ValutaTable.insertData; key sifra.
CREATE FUNCTION norverio.valuta_insert(p_sema text, p_sifra text, p_oznaka text, p_naziv text, p_vaziza smallint,
        p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text,
        p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.valuta SET aktivan = false WHERE aktivan AND sifra = $1', p_sema) USING p_sifra;
    EXECUTE format('INSERT INTO %I.valuta (sifra, oznaka, naziv, vaziza, vazeci, slike, zvuk, video, username, ts,'
            || ' host, aktivan) VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, now(), $10, $11) RETURNING id', p_sema)
        INTO v_id
        USING p_sifra, p_oznaka, p_naziv, p_vaziza, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

-- Kursna_listaTable.insertData; key datum_kursne_liste + sifravalute.
CREATE FUNCTION norverio.kursna_lista_insert(p_sema text, p_datum_kursne_liste date, p_broj_kursne_liste smallint,
        p_sifravalute text, p_id_sifravalute bigint, p_vaziza smallint, p_kupovni numeric, p_srednji numeric,
        p_prodajni numeric, p_kupovni_efektiva numeric, p_prodajni_efektiva numeric, p_vazeci boolean,
        p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.kursna_lista SET aktivan = false'
            || ' WHERE aktivan AND datum_kursne_liste = $1 AND sifravalute = $2', p_sema)
        USING p_datum_kursne_liste, p_sifravalute;
    EXECUTE format('INSERT INTO %I.kursna_lista (datum_kursne_liste, broj_kursne_liste, sifravalute, id_sifravalute,'
            || ' vaziza, kupovni, srednji, prodajni, kupovni_efektiva, prodajni_efektiva, vazeci, slike, zvuk, video,'
            || ' username, ts, host, aktivan) VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14,'
            || ' $15, now(), $16, $17) RETURNING id', p_sema)
        INTO v_id
        USING p_datum_kursne_liste, p_broj_kursne_liste, p_sifravalute, p_id_sifravalute, p_vaziza, p_kupovni,
            p_srednji, p_prodajni, p_kupovni_efektiva, p_prodajni_efektiva, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

-- Okupirani_resursiTable.insertData (AL.zauzmiResurs, oslobodiResurs, ...MultiResurs); key sifra_resursa.
-- host is the locking client's address as the program gives it.
CREATE FUNCTION norverio.okupirani_resursi_insert(p_sema text, p_sifra_resursa text, p_start_ts timestamp,
        p_end_ts timestamp, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text,
        p_ts bigint, p_host text, p_aktivan boolean, p_multy_doc boolean, p_dokumenta text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.okupirani_resursi SET aktivan = false WHERE aktivan AND sifra_resursa = $1', p_sema)
        USING p_sifra_resursa;
    EXECUTE format('INSERT INTO %I.okupirani_resursi (sifra_resursa, start_ts, end_ts, vazeci, slike, zvuk, video,'
            || ' username, ts, host, aktivan, multy_doc, dokumenta)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, now(), $9, $10, $11, $12) RETURNING id', p_sema)
        INTO v_id
        USING p_sifra_resursa, p_start_ts, p_end_ts, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_multy_doc,
            coalesce(p_dokumenta, '');
    RETURN v_id;
END
$$;

-- Data the start needs ------------------------------------------------------------------------

INSERT INTO adefault_posloviadministratora.server (ime, opis, connstr, godina, arhiva, moze_demouser, mesto)
VALUES ('default', 'default', 'jdbc:postgresql://localhost:5432/norverio?user=postgres',
        extract(year FROM current_date)::integer, false, false, '');

-- norverio_db_version must equal NorverioConstants.NORVERIO_DB_VERSION.
INSERT INTO adefault_posloviadministratora.config (godina, firma, naziv, arhiva, options, xml_properties)
VALUES (extract(year FROM current_date)::integer, 'Firma 1', 'Norverio', false,
        ARRAY['String.norverio_db_version=1.0.0'],
'<xmlpreferencesdata>
  <data>
    <entry>
      <string>norverio_db_version</string>
      <org.norverio.library.prefs.ValueWrapper>
        <opis></opis>
        <value class="string">1.0.0</value>
      </org.norverio.library.prefs.ValueWrapper>
    </entry>
  </data>
</xmlpreferencesdata>');

INSERT INTO adefault_posloviadministratora.grupa (podfirma, opis, prioritet, slike, poslovna_godina, mb_firme,
        id_firma_prethodna_godina, osnovna_grupa_mb)
VALUES (1, 'Firma 1', 1, 'firma1', extract(year FROM current_date)::smallint, '10000001', '', true);

-- The firm's icon (a blank placeholder image), by grupa.slike.
INSERT INTO adefault_posloviadministratora.slike (sifra, opis, sadrzaj)
VALUES ('firma1', 'Firma 1', decode('iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAYAAAAf8/9hAAAAEklEQVR4XmNgGAWjYBSMAggAAAQQAAFmwWQLAAAAAElFTkSuQmCC', 'base64'));

INSERT INTO firma1.firma (poreskibroj, maticnibroj, punnaziv, skraceninaziv, mesto, ogranak)
VALUES ('100000001', '10000001', 'Firma 1', 'Firma 1', '', '');

INSERT INTO firma1.poreske_stope_artikala (sifra, stopa, naziv) VALUES
('0', 0, 'Bez PDV-a'),
('5', 8, 'PDV nadoknada'),
('8', 10, 'Posebna stopa PDV-a'),
('18', 20, 'Opsta stopa PDV-a');

INSERT INTO firma1.valuta (sifra, oznaka, naziv, vaziza) VALUES
('941', 'RSD', 'Srpski dinar', 1),
('978', 'EUR', 'Evro', 1);

INSERT INTO norverio.sql_objects (pripadnost, entitet) VALUES
('adefault_posloviadministratora', 'config'),
('adefault_posloviadministratora', 'grupa'),
('adefault_posloviadministratora', 'grupa_entitet'),
('adefault_posloviadministratora', 'korisnik'),
('adefault_posloviadministratora', 'korisnik_prava'),
('adefault_posloviadministratora', 'okupirani_resursi'),
('adefault_posloviadministratora', 'server'),
('adefault_posloviadministratora', 'slike'),
('firma1', 'firma'),
('firma1', 'grupa_korisnika'),
('firma1', 'korisnik_prava'),
('firma1', 'kursna_lista'),
('firma1', 'poreske_stope_artikala'),
('firma1', 'valuta');

-- Entity -> schema of group 'Firma 1': every NorverioTabele.SCHEMA value (NorverioTabele.test());
-- the tables the program reads from adefault_posloviadministratora map there.
INSERT INTO adefault_posloviadministratora.grupa_entitet (grupa, "schema", entitet) VALUES
('Firma 1', 'firma1', 'ambalaza'),
('Firma 1', 'firma1', 'amortizacione_grupe'),
('Firma 1', 'firma1', 'artikli'),
('Firma 1', 'firma1', 'artikli_cene_firma'),
('Firma 1', 'firma1', 'artikli_cene_kupac'),
('Firma 1', 'firma1', 'artikli_cene_kupac_domaci'),
('Firma 1', 'firma1', 'artikli_maloprodaja_akcija'),
('Firma 1', 'firma1', 'artikli_pakovanja'),
('Firma 1', 'firma1', 'artikli_pakovanja_kupca'),
('Firma 1', 'firma1', 'carinska_tarifa_akciza'),
('Firma 1', 'firma1', 'carinska_tarifa_artikala'),
('Firma 1', 'firma1', 'cenovnik_ino_kupci'),
('Firma 1', 'firma1', 'clanovi_porodice'),
('Firma 1', 'adefault_posloviadministratora', 'config'),
('Firma 1', 'firma1', 'delatnost'),
('Firma 1', 'firma1', 'dir_racuni_domacih_kupaca'),
('Firma 1', 'firma1', 'dir_racuni_domacih_kupaca_stavka'),
('Firma 1', 'firma1', 'dni_domaci_nalog_nabavka'),
('Firma 1', 'firma1', 'dni_domaci_nalog_nabavka_stavka'),
('Firma 1', 'firma1', 'dokumenta_procesa_proizvodnje'),
('Firma 1', 'firma1', 'dokumenta_proizvodnje'),
('Firma 1', 'firma1', 'dokumenta_radnika'),
('Firma 1', 'firma1', 'doprinosi_poslodavac'),
('Firma 1', 'firma1', 'doprinosi_radnik'),
('Firma 1', 'firma1', 'doprinosi_samodoprinos'),
('Firma 1', 'firma1', 'dot_otpremnice_domacih_kupaca'),
('Firma 1', 'firma1', 'dot_otpremnice_domacih_kupaca_stavka'),
('Firma 1', 'firma1', 'dpa_ponuda_za_avansni_racun'),
('Firma 1', 'firma1', 'dpa_ponuda_za_avansni_racun_stavka'),
('Firma 1', 'firma1', 'dpo_ponuda_domacim_kupcima'),
('Firma 1', 'firma1', 'dpo_ponuda_domacim_kupcima_stavka'),
('Firma 1', 'firma1', 'dpr_domaci_prijem'),
('Firma 1', 'firma1', 'dpr_domaci_prijem_stavka'),
('Firma 1', 'firma1', 'dpr_kalkulacija_stavka'),
('Firma 1', 'firma1', 'dur_domaci_ulazni_racuni'),
('Firma 1', 'firma1', 'dur_domaci_ulazni_racuni_stavka'),
('Firma 1', 'firma1', 'eksterne_cene'),
('Firma 1', 'firma1', 'evidencija_bonova_to'),
('Firma 1', 'firma1', 'evidencija_rada'),
('Firma 1', 'firma1', 'evidenticari'),
('Firma 1', 'firma1', 'firma'),
('Firma 1', 'firma1', 'firma_inostranstvo'),
('Firma 1', 'firma1', 'firma_koncesionari'),
('Firma 1', 'firma1', 'firma_nedovoljno_razvijeno_podrucje'),
('Firma 1', 'firma1', 'firma_racuni'),
('Firma 1', 'firma1', 'firme_sedista'),
('Firma 1', 'firma1', 'fkp_finansijsko_knjizno_pismo'),
('Firma 1', 'firma1', 'fkp_finansijsko_knjizno_pismo_stavka'),
('Firma 1', 'firma1', 'gk_nalog'),
('Firma 1', 'firma1', 'gk_promene'),
('Firma 1', 'firma1', 'gk_vrsta_naloga'),
('Firma 1', 'firma1', 'gk_vrsta_promene'),
('Firma 1', 'firma1', 'godisnji_odmori'),
('Firma 1', 'firma1', 'godisnji_odmori_koriscenje'),
('Firma 1', 'firma1', 'godisnji_odmor_staz'),
('Firma 1', 'adefault_posloviadministratora', 'group_messages'),
('Firma 1', 'adefault_posloviadministratora', 'grupa'),
('Firma 1', 'adefault_posloviadministratora', 'grupa_entitet'),
('Firma 1', 'firma1', 'grupa_korisnika'),
('Firma 1', 'firma1', 'grupa_osnovnih_sredstava'),
('Firma 1', 'firma1', 'grupa_radnih_mesta'),
('Firma 1', 'firma1', 'grupa_resursa'),
('Firma 1', 'firma1', 'grupa_sitnog_inventara'),
('Firma 1', 'firma1', 'grupe_tehnoloskih_operacija'),
('Firma 1', 'firma1', 'iir_inostrani_izlazni_racun'),
('Firma 1', 'firma1', 'iir_inostrani_izlazni_racun_stavka'),
('Firma 1', 'firma1', 'ini_inostrani_nalog_nabavka'),
('Firma 1', 'firma1', 'ini_inostrani_nalog_nabavka_stavka'),
('Firma 1', 'firma1', 'inn_interni_nalog_nabavka'),
('Firma 1', 'firma1', 'inn_interni_nalog_nabavka_stavka'),
('Firma 1', 'firma1', 'invalidnost'),
('Firma 1', 'firma1', 'izd_izdatnica_za_proizvodnju'),
('Firma 1', 'firma1', 'izd_izdatnica_za_proizvodnju_stavka'),
('Firma 1', 'firma1', 'jedinice_mera'),
('Firma 1', 'firma1', 'kalkulacija'),
('Firma 1', 'firma1', 'kalkulativne_cene'),
('Firma 1', 'firma1', 'kalkulativne_cene_stavka'),
('Firma 1', 'firma1', 'kamatni_uslovi'),
('Firma 1', 'firma1', 'karakteristike_artikla'),
('Firma 1', 'firma1', 'katalog_izvoznih_dokumenata'),
('Firma 1', 'firma1', 'katalog_knjizenja'),
('Firma 1', 'firma1', 'kategorija_partnera'),
('Firma 1', 'firma1', 'klasa_partnera'),
('Firma 1', 'firma1', 'klasifikacija10_partnera'),
('Firma 1', 'firma1', 'klasifikacija1_partnera'),
('Firma 1', 'firma1', 'klasifikacija2_partnera'),
('Firma 1', 'firma1', 'klasifikacija3_partnera'),
('Firma 1', 'firma1', 'klasifikacija4_partnera'),
('Firma 1', 'firma1', 'klasifikacija5_partnera'),
('Firma 1', 'firma1', 'klasifikacija6_partnera'),
('Firma 1', 'firma1', 'klasifikacija7_partnera'),
('Firma 1', 'firma1', 'klasifikacija8_partnera'),
('Firma 1', 'firma1', 'klasifikacija9_partnera'),
('Firma 1', 'firma1', 'klasifikacija_artikala'),
('Firma 1', 'firma1', 'kljucevi_za_potpisivanje'),
('Firma 1', 'firma1', 'k_merchandise'),
('Firma 1', 'firma1', 'knl_kontrolni_list'),
('Firma 1', 'firma1', 'knl_kontrolni_list_stavka'),
('Firma 1', 'firma1', 'koeficijent_radni_sati'),
('Firma 1', 'firma1', 'konfiguracija_knjizenja'),
('Firma 1', 'firma1', 'kontakt_lica_partnera'),
('Firma 1', 'firma1', 'konto'),
('Firma 1', 'firma1', 'kontrola_uvozizvoz'),
('Firma 1', 'firma1', 'kontrolnik_partner'),
('Firma 1', 'adefault_posloviadministratora', 'korisnik'),
('Firma 1', 'firma1', 'korisnik_prava'),
('Firma 1', 'firma1', 'krediti'),
('Firma 1', 'firma1', 'krediti_promene'),
('Firma 1', 'firma1', 'kursiranje'),
('Firma 1', 'firma1', 'kursna_lista'),
('Firma 1', 'firma1', 'licni_podaci'),
('Firma 1', 'firma1', 'magacin'),
('Firma 1', 'firma1', 'magacin_pozicija'),
('Firma 1', 'firma1', 'magart1'),
('Firma 1', 'firma1', 'magart_pc'),
('Firma 1', 'firma1', 'magart_rezervacije'),
('Firma 1', 'firma1', 'magart_ulaz_izlaz'),
('Firma 1', 'firma1', 'materijalni_bilans'),
('Firma 1', 'firma1', 'materijalni_bilans_stavka'),
('Firma 1', 'firma1', 'mesna_zajednica'),
('Firma 1', 'adefault_posloviadministratora', 'messages'),
('Firma 1', 'firma1', 'milsped'),
('Firma 1', 'firma1', 'mmi_medjumagacinski_izlaz'),
('Firma 1', 'firma1', 'mmi_medjumagacinski_izlaz_stavka'),
('Firma 1', 'firma1', 'mmp_medjumagacinski_prijem'),
('Firma 1', 'firma1', 'mmp_medjumagacinski_prijem_stavka'),
('Firma 1', 'firma1', 'mpl_medjuodeljenska_predajna_lista'),
('Firma 1', 'firma1', 'mpl_medjuodeljenska_predajna_lista_stavka'),
('Firma 1', 'firma1', 'mpn_nivelacija_cena'),
('Firma 1', 'firma1', 'mpn_nivelacija_cena_stavka'),
('Firma 1', 'firma1', 'mpr_razduzenje'),
('Firma 1', 'firma1', 'mpr_razduzenje_stavka'),
('Firma 1', 'firma1', 'mta_nalog'),
('Firma 1', 'firma1', 'mta_nalog_stavka'),
('Firma 1', 'firma1', 'nacin_dostave'),
('Firma 1', 'firma1', 'nagrade_kazne'),
('Firma 1', 'firma1', 'naplate_placanja_inostranstvo'),
('Firma 1', 'firma1', 'napomena_na_fakturi'),
('Firma 1', 'firma1', 'napomena_na_otpremnici'),
('Firma 1', 'firma1', 'narudzbenica_izvozna_dokumenta'),
('Firma 1', 'firma1', 'nd0_narudzbenice_domacih_kupaca'),
('Firma 1', 'firma1', 'nd1_narudzbenice_domacih_kupaca_str'),
('Firma 1', 'firma1', 'nd2_narudzbenice_domacih_kupaca_reprezentacija'),
('Firma 1', 'firma1', 'nd3_narudzbenice_domacih_kupaca_mmp'),
('Firma 1', 'firma1', 'nd4_narudzbenice_domacih_kupaca_otpremnica_nf'),
('Firma 1', 'firma1', 'ndz_narudzbenice_domacih_kupaca_stavka'),
('Firma 1', 'firma1', 'neregistrovani_tekuci_racuni'),
('Firma 1', 'firma1', 'ni0_narudzbenice_inostranih_kupaca'),
('Firma 1', 'firma1', 'ni0_narudzbenice_inostranih_kupaca_stavka'),
('Firma 1', 'firma1', 'ni0_narudzbenice_izvozna_dokumenta'),
('Firma 1', 'firma1', 'noz_narudzbenice_odobrenje_zaduzenje'),
('Firma 1', 'firma1', 'objekti_kupca'),
('Firma 1', 'firma1', 'obracuni_akontacija'),
('Firma 1', 'firma1', 'obracuni_akontacija_doprinosi_poslodavac'),
('Firma 1', 'firma1', 'obracuni_akontacija_doprinosi_radnik'),
('Firma 1', 'firma1', 'obracuni_akontacija_doprinosi_samodoprinos'),
('Firma 1', 'firma1', 'obracuni_akontacija_sati'),
('Firma 1', 'firma1', 'obracuni_redovna_plata'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_doprinosi_poslodavac'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_doprinosi_radnik'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_doprinosi_samodoprinos'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_nagrade_kazne'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_obustave_alimentacija'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_obustave_clanarina'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_obustave_osiguranje'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_obustave_sudska_zabrana'),
('Firma 1', 'firma1', 'obracuni_redovna_plata_sati'),
('Firma 1', 'firma1', 'obracuni_ugovor_o_delu'),
('Firma 1', 'firma1', 'obracun_prosecne_cene'),
('Firma 1', 'firma1', 'obracun_prosecne_cene_artikal'),
('Firma 1', 'firma1', 'obustave_alimentacija'),
('Firma 1', 'firma1', 'obustave_clanarina'),
('Firma 1', 'firma1', 'obustave_osiguranje'),
('Firma 1', 'firma1', 'obustave_sudska_zabrana'),
('Firma 1', 'firma1', 'odsustvo_radnika'),
('Firma 1', 'adefault_posloviadministratora', 'okupirani_resursi'),
('Firma 1', 'adefault_posloviadministratora', 'ootemplates'),
('Firma 1', 'firma1', 'operacija'),
('Firma 1', 'firma1', 'opstina'),
('Firma 1', 'firma1', 'organizacija_firme'),
('Firma 1', 'firma1', 'osnovna_sredstva'),
('Firma 1', 'firma1', 'osnovna_sredstva_promene'),
('Firma 1', 'firma1', 'partneri'),
('Firma 1', 'firma1', 'pdv_postavke'),
('Firma 1', 'firma1', 'pip_prijemnica_iz_proizvodnje'),
('Firma 1', 'firma1', 'pip_prijemnica_iz_proizvodnje_stavka'),
('Firma 1', 'firma1', 'placanje_naplata_kontrolnik'),
('Firma 1', 'firma1', 'plan_prodaje'),
('Firma 1', 'firma1', 'plan_prodaje_stavka'),
('Firma 1', 'firma1', 'planske_nabavne_cene'),
('Firma 1', 'firma1', 'planske_nabavne_cene_stavka'),
('Firma 1', 'firma1', 'podesavanja'),
('Firma 1', 'firma1', 'podesavanja_resursa'),
('Firma 1', 'firma1', 'popisna_lista_magacina'),
('Firma 1', 'firma1', 'pop_povratnica_iz_proizvodnje'),
('Firma 1', 'firma1', 'pop_povratnica_iz_proizvodnje_stavka'),
('Firma 1', 'firma1', 'poreske_stope_artikala'),
('Firma 1', 'firma1', 'posldog_vrste_dokumenata'),
('Firma 1', 'firma1', 'postanski_broj'),
('Firma 1', 'firma1', 'potvrda_prijema'),
('Firma 1', 'firma1', 'potvrda_prijema_stavka'),
('Firma 1', 'firma1', 'ppd_proizvodnja_predajnica'),
('Firma 1', 'firma1', 'ppd_proizvodnja_predajnica_stavka'),
('Firma 1', 'firma1', 'ppr_proizvodnja_prijemnica'),
('Firma 1', 'firma1', 'ppr_proizvodnja_prijemnica_stavka'),
('Firma 1', 'firma1', 'ppv_proizvodnja_povratnica'),
('Firma 1', 'firma1', 'ppv_proizvodnja_povratnica_stavka'),
('Firma 1', 'firma1', 'prava_radnika'),
('Firma 1', 'firma1', 'pravila_knjizenja_elektronskog_platnog_prometa'),
('Firma 1', 'firma1', 'priznato_izgubljeno_vreme'),
('Firma 1', 'firma1', 'prn_prenos'),
('Firma 1', 'firma1', 'prn_prenos_stavka'),
('Firma 1', 'firma1', 'prodaja_oo_cenovnici'),
('Firma 1', 'firma1', 'prodaja_oo_file_cenovnici'),
('Firma 1', 'firma1', 'prodaja_oo_file_cenovnici_templates'),
('Firma 1', 'firma1', 'programi'),
('Firma 1', 'firma1', 'proizvodne_linije'),
('Firma 1', 'firma1', 'propisi'),
('Firma 1', 'firma1', 'prosecan_ld'),
('Firma 1', 'firma1', 'prostorije'),
('Firma 1', 'firma1', 'pru_predracun_usluga'),
('Firma 1', 'firma1', 'pru_predracun_usluga_stavka'),
('Firma 1', 'firma1', 'putni_nalozi'),
('Firma 1', 'firma1', 'putni_trosak'),
('Firma 1', 'firma1', 'racuni_partnera'),
('Firma 1', 'firma1', 'radna_lista'),
('Firma 1', 'firma1', 'radna_lista_radnik'),
('Firma 1', 'firma1', 'radna_lista_stavka'),
('Firma 1', 'firma1', 'radnidani'),
('Firma 1', 'firma1', 'radni_nalog_sas'),
('Firma 1', 'firma1', 'radni_nalog_teh'),
('Firma 1', 'firma1', 'radni_staz'),
('Firma 1', 'firma1', 'radni_zadaci'),
('Firma 1', 'firma1', 'radni_zadaci_asortiman'),
('Firma 1', 'firma1', 'radni_zadaci_radna_mesta'),
('Firma 1', 'firma1', 'radni_zadaci_vremena'),
('Firma 1', 'firma1', 'radno_mesto'),
('Firma 1', 'firma1', 'radno_mesto_oj'),
('Firma 1', 'firma1', 'razlozi_prekida_radnog_odnosa'),
('Firma 1', 'firma1', 'razna_dokumenta'),
('Firma 1', 'firma1', 'receptura'),
('Firma 1', 'firma1', 'receptura_stavka'),
('Firma 1', 'firma1', 'region'),
('Firma 1', 'firma1', 'resurs'),
('Firma 1', 'firma1', 'resurs_radnik'),
('Firma 1', 'firma1', 'revalorizacija_amortizacije'),
('Firma 1', 'firma1', 'revalorizacioni_koeficijenti'),
('Firma 1', 'firma1', 'rezim_uvozizvoz'),
('Firma 1', 'firma1', 'rkd_robno_knjizno_pismo_dobavljacu'),
('Firma 1', 'firma1', 'rkp_robno_knjizno_pismo'),
('Firma 1', 'firma1', 'rkp_robno_knjizno_pismo_stavka'),
('Firma 1', 'firma1', 'rnp_abfali'),
('Firma 1', 'firma1', 'rnp_radni_nalog'),
('Firma 1', 'firma1', 'rnp_zastoji'),
('Firma 1', 'firma1', 'sas_sastavnica'),
('Firma 1', 'firma1', 'sas_sastavnica_stavka'),
('Firma 1', 'firma1', 'sastavnica_alata'),
('Firma 1', 'firma1', 'sastavnica_programa'),
('Firma 1', 'adefault_posloviadministratora', 'server'),
('Firma 1', 'firma1', 'sifre_beneficirani_staz'),
('Firma 1', 'firma1', 'sifre_clanarina'),
('Firma 1', 'firma1', 'sifre_dokumenta_radnika'),
('Firma 1', 'firma1', 'sifre_doprinosi_uslovi'),
('Firma 1', 'firma1', 'sifre_grupa_olaksica'),
('Firma 1', 'firma1', 'sifre_pio'),
('Firma 1', 'firma1', 'sifre_placanja'),
('Firma 1', 'firma1', 'sifre_placanja_dinarske'),
('Firma 1', 'firma1', 'sifre_radno_mesto'),
('Firma 1', 'firma1', 'sifre_radno_vreme'),
('Firma 1', 'firma1', 'sifre_sindikat'),
('Firma 1', 'firma1', 'sifre_srodstvo'),
('Firma 1', 'firma1', 'sifre_stambeni_status'),
('Firma 1', 'firma1', 'sifre_status_rada'),
('Firma 1', 'firma1', 'sifre_strucna_sprema'),
('Firma 1', 'firma1', 'sifre_ugovor_o_delu'),
('Firma 1', 'firma1', 'sifre_vrsta_odsustva'),
('Firma 1', 'firma1', 'sitan_inventar'),
('Firma 1', 'firma1', 'sitan_inventar_promene'),
('Firma 1', 'adefault_posloviadministratora', 'slike'),
('Firma 1', 'firma1', 'sluzbe'),
('Firma 1', 'firma1', 'specifikacija_karakteristika_artikala'),
('Firma 1', 'firma1', 'stambeni_status'),
('Firma 1', 'firma1', 'strani_radnik'),
('Firma 1', 'firma1', 'strucna_sprema'),
('Firma 1', 'firma1', 'swift_banke'),
('Firma 1', 'firma1', 'tep_operacije_tehnoloskog_postupka'),
('Firma 1', 'firma1', 'tep_tehnoloski_postupak'),
('Firma 1', 'firma1', 'terminiranje_radnih_naloga'),
('Firma 1', 'firma1', 'tipovi_karakteristika_artikla'),
('Firma 1', 'firma1', 'tip_resursa'),
('Firma 1', 'firma1', 'tip_ulaznog_racuna'),
('Firma 1', 'firma1', 'tmp_racuni_domacih_kupaca'),
('Firma 1', 'firma1', 'tmp_racuni_domacih_kupaca_stavka'),
('Firma 1', 'firma1', 'transakcije_knjizenja'),
('Firma 1', 'firma1', 'transakcije_poruke'),
('Firma 1', 'firma1', 'trgovacki_putnici'),
('Firma 1', 'firma1', 'trm_trebovanje_materijala'),
('Firma 1', 'firma1', 'trm_trebovanje_materijala_stavka'),
('Firma 1', 'firma1', 'tudje_usluge'),
('Firma 1', 'firma1', 'ugovor_kupac'),
('Firma 1', 'firma1', 'ugovor_kupac_stavke'),
('Firma 1', 'firma1', 'ukl_unos_kontrolni_list'),
('Firma 1', 'firma1', 'ukl_unos_kontrolni_list_stavka'),
('Firma 1', 'firma1', 'urk_prodata_gr'),
('Firma 1', 'firma1', 'urk_prodata_gr_stavka'),
('Firma 1', 'firma1', 'uslovi_za_godisnji_odmor'),
('Firma 1', 'firma1', 'uslovi_za_obracun'),
('Firma 1', 'firma1', 'usluge'),
('Firma 1', 'firma1', 'usluge_cene'),
('Firma 1', 'firma1', 'valuta'),
('Firma 1', 'firma1', 'ver_verzija_proizvoda'),
('Firma 1', 'firma1', 'veza_dar_dir'),
('Firma 1', 'firma1', 'veza_ulazni_izlazni_racuni'),
('Firma 1', 'adefault_posloviadministratora', 'video'),
('Firma 1', 'firma1', 'vrsta_artikla'),
('Firma 1', 'firma1', 'vrste_pakovanja'),
('Firma 1', 'firma1', 'vrste_serijskih_brojeva'),
('Firma 1', 'firma1', 'zastoji'),
('Firma 1', 'firma1', 'z_ciklus_poseta'),
('Firma 1', 'firma1', 'zemlja'),
('Firma 1', 'firma1', 'z_kanal_prodaje'),
('Firma 1', 'firma1', 'z_logistika'),
('Firma 1', 'firma1', 'z_mobile'),
('Firma 1', 'firma1', 'z_obavezan_asortiman'),
('Firma 1', 'firma1', 'zone_putnih_troskova'),
('Firma 1', 'firma1', 'z_order'),
('Firma 1', 'firma1', 'z_plan_poseta'),
('Firma 1', 'firma1', 'z_podrucje'),
('Firma 1', 'firma1', 'z_podtip_objekta'),
('Firma 1', 'firma1', 'z_prodavac'),
('Firma 1', 'firma1', 'z_prod_rute'),
('Firma 1', 'firma1', 'z_region'),
('Firma 1', 'firma1', 'z_tip_objekta'),
('Firma 1', 'firma1', 'z_trans_rute'),
('Firma 1', 'firma1', 'z_volumen_klasa_objekat'),
('Firma 1', 'firma1', 'z_volumen_klasa_partner'),
('Firma 1', 'firma1', 'z_vozaci'),
('Firma 1', 'firma1', 'z_vozila'),
('Firma 1', 'firma1', 'z_vrsta_objekta'),
('Firma 1', 'adefault_posloviadministratora', 'zvuk');

-- Users ----------------------------------------------------------------------------------------

-- Adds (or replaces) a user: the korisnik row with the MD5 of the password, start group and all
-- groups in firme, and full rights (all 4096 slots 11) in every schema korisnik_prava maps to plus
-- adefault_posloviadministratora (read for the user named administrator). Returns the korisnik id.
CREATE FUNCTION adefault_posloviadministratora.norverio_create_user(p_ime text, p_lozinka text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
    v_start_id bigint;
    v_start text;
    v_firme text;
    v_sema text;
BEGIN
    SELECT id, opis INTO v_start_id, v_start
      FROM adefault_posloviadministratora.grupa WHERE aktivan AND vazeci ORDER BY prioritet, podfirma LIMIT 1;
    SELECT 'ARRAY[' || coalesce(string_agg(id::text, ',' ORDER BY podfirma), '0') || ']' INTO v_firme
      FROM adefault_posloviadministratora.grupa WHERE aktivan AND vazeci;
    v_id := norverio.korisnik_insert('adefault_posloviadministratora', p_ime, md5(p_lozinka), coalesce(v_start, ''),
            coalesce(v_start_id, 0), p_ime, '', '', 'ARRAY['''']', true, '', '', '', session_user, 0, '', true,
            v_firme, '');
    FOR v_sema IN
        SELECT "schema" FROM adefault_posloviadministratora.grupa_entitet
         WHERE aktivan AND vazeci AND entitet = 'korisnik_prava'
        UNION
        SELECT 'adefault_posloviadministratora'
    LOOP
        PERFORM norverio.korisnik_prava_insert(v_sema, p_ime, v_id,
                quote_literal(array_fill(B'11'::bit(2), ARRAY[4096])::text), true, true, '', '', '', session_user,
                0, '', true);
    END LOOP;
    RETURN v_id;
END
$$;

-- MessagesTable: internal messages to a user (touser) or to a group (porukazagrupu, togroup); the status
-- bar's message button opens them (Main.showMessageAppl).
CREATE TABLE adefault_posloviadministratora.messages (
    id bigserial PRIMARY KEY,
    touser text DEFAULT '',
    tip text DEFAULT '',
    title text DEFAULT '',
    poruka text DEFAULT '',
    read boolean NOT NULL DEFAULT false,
    fromuser text DEFAULT '',
    idfrom bigint DEFAULT 0,
    obrisana boolean NOT NULL DEFAULT false,
    porukazagrupu boolean NOT NULL DEFAULT false,
    idpodfirma bigint DEFAULT 0,
    togroup text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- MessagesTable.insertData: every message is a new row.
CREATE FUNCTION norverio.messages_insert(p_sema text, p_touser text, p_tip text, p_title text, p_poruka text,
        p_read boolean, p_fromuser text, p_idfrom bigint, p_obrisana boolean, p_porukazagrupu boolean,
        p_idpodfirma bigint, p_togroup text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text,
        p_username text, p_ts bigint, p_host text, p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('INSERT INTO %I.messages (touser, tip, title, poruka, read, fromuser, idfrom, obrisana,'
            || ' porukazagrupu, idpodfirma, togroup, vazeci, slike, zvuk, video, username, ts, host, aktivan)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, now(), $17, $18)'
            || ' RETURNING id', p_sema)
        INTO v_id
        USING p_touser, p_tip, p_title, p_poruka, p_read, p_fromuser, p_idfrom, p_obrisana, p_porukazagrupu,
            p_idpodfirma, p_togroup, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;
