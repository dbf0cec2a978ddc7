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

-- norverio_db_version must equal NorverioConstants.NORVERIO_DB_VERSION; the firm preferences a job reads
-- without a default are defined here too (NorverioPrintSupport_OK).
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
    <entry>
      <string>NorverioPrintSupport_OK</string>
      <org.norverio.library.prefs.ValueWrapper>
        <opis></opis>
        <value class="string">true</value>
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

-- ==== jobs and library calls: stock ====
-- Stock part of the Norverio schema: the tables and insert functions
-- of the stock jobs: the average price calculation (ObracunProsecnihCenaStart/ObracunProsecnihCena and the
-- stavka classes' obracunXXX methods), quota and approval choice (NorverioIzborKontigentaIF,
-- NorverioIzborGPOdobrenjaIF, DobavljacZaKontigent) and the removal of started documents
-- (NorverioUklanjanjeDokumenataZapocetForm). The locks live in okupirani_resursi (above).
-- Columns are those the entity classes read (rsToData) and write (norverio.<table>_insert, parameters in the
-- order of their prepareCall); the insert functions version rows as above.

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

-- Articles and their kinds as in the lib1 part below (the article picker of the quota choice reads them).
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

-- ==== jobs and library calls: lib1 ====
-- Library part of the Norverio schema: the tables the
-- library's public calls read and write for modules outside this tree - the entity classes ArtikliTable and
-- PartneriTable, the article pick-list (hcombos/NorverioArtikliHistoryCombo, with vrsta_artikla) and the
-- stock document lines NorverioTableHelper.getProsecnaCena reads that the stock part does not hold
-- (pop_povratnica_iz_proizvodnje_stavka; the other seven are there).
-- Columns are those the entity classes read (rsToData) and write (norverio.<table>_insert, parameters in the
-- order of their prepareCall); the insert functions version rows as above: the active row with the
-- same key gets aktivan=false. A row is "deleted" by writing a new version with vazeci=false.

-- ArtikliTable: articles by sifra (7 characters; the first is the article kind, vrsta_artikla.sifra).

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
-- of the stock part); key of a line: brojdok, rb, vazeci.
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

-- ==== jobs and library calls: data ====
-- Norverio database schema, part "data": the tables the jobs of org.norverio.jobs.DataJobs read that the
-- parts above lack.
--   Podesavanja (prefs.data.NorverioPrefsModelFactory): zemlja (SifraZemlje), katalog_knjizenja (Knjizenje),
--     tip_ulaznog_racuna (ValidatorTipaUlaznogRacuna).
--   Pretraga dokumenata (NorverioFindDocument): the document tables it joins by brojdok/veza/faktura/
--     otpremnica/narudzbenica/veza_izlaz/veza_ulaz.
-- Columns are those the built entity classes write through norverio.<table>_insert (same generator as the
-- stock part, so a table both parts create is the same); IF NOT EXISTS so either part may come first.
-- The jobs only read these tables, so no insert functions here.

-- Nd0_narudzbenice_domacih_kupacaTable
CREATE TABLE IF NOT EXISTS firma1.nd0_narudzbenice_domacih_kupaca (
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
    kupac text DEFAULT '',
    id_kupca bigint DEFAULT 0,
    formirao_referent text DEFAULT '',
    ts_formiranja timestamp DEFAULT 'epoch',
    realizovao_referent text DEFAULT '',
    ts_realizovanja timestamp DEFAULT 'epoch',
    ugovor text DEFAULT '',
    id_ugovor bigint DEFAULT 0,
    datotpreme date DEFAULT '1900-01-01',
    objekat text DEFAULT '',
    id_objekat bigint DEFAULT 0,
    tip_rabata text DEFAULT '',
    putnik text DEFAULT '',
    id_putnik bigint DEFAULT 0,
    region text DEFAULT '',
    rokplacanja integer DEFAULT 0,
    status_narudzbenice text DEFAULT '',
    knjiznopismo boolean DEFAULT false,
    tip_otpremnice text DEFAULT '',
    tip_fakture text DEFAULT '',
    artikli_kupca boolean DEFAULT false,
    faktura text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    broj_narudzbenice_kupca text DEFAULT '',
    datum_narudzbenice_kupca date DEFAULT '1900-01-01',
    broj_nzo text DEFAULT '',
    broj_ponude text DEFAULT '',
    napomena text DEFAULT '',
    id_napomena bigint DEFAULT 0,
    redosled_stavki text DEFAULT '',
    grupa text DEFAULT '',
    otpremnica text DEFAULT '',
    napomena_na_otpremnici text DEFAULT '',
    id_napomene_na_otpremnici bigint DEFAULT 0,
    dpo integer DEFAULT 0,
    stavka_sa_cenom boolean DEFAULT false,
    u_isti_racun boolean DEFAULT false,
    edi_godina text DEFAULT '',
    edi_razmena_id text DEFAULT '',
    edi_kupac text DEFAULT '',
    edi_broj_naru_kupac text DEFAULT '',
    edi_status smallint DEFAULT 0,
    redni_broj_razmene smallint DEFAULT 0,
    knjizno_pismo_uz_fakturu boolean DEFAULT false,
    poreklo text DEFAULT '',
    poziv_na_broj_za_avans text DEFAULT '',
    isporucena_trans_ruta text DEFAULT ''
);

-- Nd1_narudzbenice_domacih_kupaca_strTable
CREATE TABLE IF NOT EXISTS firma1.nd1_narudzbenice_domacih_kupaca_str (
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
    kupac text DEFAULT '',
    id_kupca bigint DEFAULT 0,
    formirao_referent text DEFAULT '',
    ts_formiranja timestamp DEFAULT 'epoch',
    realizovao_referent text DEFAULT '',
    ts_realizovanja timestamp DEFAULT 'epoch',
    ugovor text DEFAULT '',
    id_ugovor bigint DEFAULT 0,
    datotpreme date DEFAULT '1900-01-01',
    objekat text DEFAULT '',
    id_objekat bigint DEFAULT 0,
    tip_rabata text DEFAULT '',
    putnik text DEFAULT '',
    id_putnik bigint DEFAULT 0,
    region text DEFAULT '',
    rokplacanja integer DEFAULT 0,
    status_narudzbenice text DEFAULT '',
    knjiznopismo boolean DEFAULT false,
    tip_otpremnice text DEFAULT '',
    tip_fakture text DEFAULT '',
    faktura text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    broj_narudzbenice_kupca text DEFAULT '',
    datum_narudzbenice_kupca date DEFAULT '1900-01-01',
    broj_nzo text DEFAULT '',
    broj_ponude text DEFAULT '',
    napomena text DEFAULT '',
    id_napomena bigint DEFAULT 0,
    redosled_stavki text DEFAULT '',
    grupa text DEFAULT '',
    otpremnica text DEFAULT '',
    napomena_na_otpremnici text DEFAULT '',
    id_napomene_na_otpremnici bigint DEFAULT 0,
    dpo integer DEFAULT 0,
    stavka_sa_cenom boolean DEFAULT false,
    u_isti_racun boolean DEFAULT false,
    isporucena_trans_ruta text DEFAULT '',
    poreklo text DEFAULT '',
    poziv_na_broj_za_avans text DEFAULT ''
);

-- Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable
CREATE TABLE IF NOT EXISTS firma1.nd2_narudzbenice_domacih_kupaca_reprezentacija (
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
    magacin text DEFAULT '',
    formirao_referent text DEFAULT '',
    ts_formiranja timestamp DEFAULT 'epoch',
    realizovao_referent text DEFAULT '',
    ts_realizovanja timestamp DEFAULT 'epoch',
    datotpreme date DEFAULT '1900-01-01',
    tip_rabata text DEFAULT '',
    status_narudzbenice text DEFAULT '',
    tip_otpremnice text DEFAULT '',
    tip_fakture text DEFAULT '',
    faktura text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    napomena text DEFAULT '',
    id_napomena bigint DEFAULT 0,
    otpremnica text DEFAULT '',
    stavka_sa_cenom boolean DEFAULT false,
    kupac text DEFAULT '',
    id_kupca bigint DEFAULT 0,
    objekat text DEFAULT '',
    id_objekat bigint DEFAULT 0
);

-- Nd3_narudzbenice_domacih_kupaca_mmpTable
CREATE TABLE IF NOT EXISTS firma1.nd3_narudzbenice_domacih_kupaca_mmp (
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
    magacin_izlaza text DEFAULT '',
    magacin_ulaza text DEFAULT '',
    formirao_referent text DEFAULT '',
    ts_formiranja timestamp DEFAULT 'epoch',
    realizovao_referent text DEFAULT '',
    ts_realizovanja timestamp DEFAULT 'epoch',
    datotpreme date DEFAULT '1900-01-01',
    status_narudzbenice text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    mmi_izlazni_dokument text DEFAULT '',
    stavka_sa_cenom boolean DEFAULT false
);

-- Nd4_narudzbenice_domacih_kupaca_otpremnica_nfTable
CREATE TABLE IF NOT EXISTS firma1.nd4_narudzbenice_domacih_kupaca_otpremnica_nf (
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
    kupac text DEFAULT '',
    id_kupca bigint DEFAULT 0,
    formirao_referent text DEFAULT '',
    ts_formiranja timestamp DEFAULT 'epoch',
    realizovao_referent text DEFAULT '',
    ts_realizovanja timestamp DEFAULT 'epoch',
    ugovor text DEFAULT '',
    id_ugovor bigint DEFAULT 0,
    datotpreme date DEFAULT '1900-01-01',
    objekat text DEFAULT '',
    id_objekat bigint DEFAULT 0,
    putnik text DEFAULT '',
    id_putnik bigint DEFAULT 0,
    region text DEFAULT '',
    status_narudzbenice text DEFAULT '',
    tip_otpremnice text DEFAULT '',
    artikli_kupca boolean DEFAULT false,
    broj_narudzbenice_kupca text DEFAULT '',
    datum_narudzbenice_kupca date DEFAULT '1900-01-01',
    napomena text DEFAULT '',
    id_napomena bigint DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    redosled_stavki text DEFAULT '',
    otpremnica text DEFAULT '',
    dpo integer DEFAULT 0,
    stavka_sa_cenom boolean DEFAULT false
);

-- Dot_otpremnice_domacih_kupacaTable

-- Dir_racuni_domacih_kupacaTable
CREATE TABLE IF NOT EXISTS firma1.dir_racuni_domacih_kupaca (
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
    iznos numeric DEFAULT 0,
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
    datvalute date DEFAULT '1900-01-01',
    rokplacanja integer DEFAULT 0,
    dodatakvalute integer DEFAULT 0,
    napomena text DEFAULT '',
    id_napomena bigint DEFAULT 0,
    ugovor text DEFAULT '',
    id_ugovor bigint DEFAULT 0,
    iznosbp0 numeric DEFAULT 0,
    rabat0 numeric DEFAULT 0,
    rabat1 numeric DEFAULT 0,
    rabat2 numeric DEFAULT 0,
    rabat3 numeric DEFAULT 0,
    rabat numeric DEFAULT 0,
    porez numeric DEFAULT 0,
    vrednost numeric DEFAULT 0,
    vrednost0 numeric DEFAULT 0,
    vrednost1 numeric DEFAULT 0,
    vrednost2 numeric DEFAULT 0,
    vrednost3 numeric DEFAULT 0,
    iznos0 numeric DEFAULT 0,
    iznos1 numeric DEFAULT 0,
    iznos2 numeric DEFAULT 0,
    iznos3 numeric DEFAULT 0,
    objekat text DEFAULT '',
    id_objekat bigint DEFAULT 0,
    potpisnik_fakture text DEFAULT '',
    tip_dokumenta text DEFAULT '',
    vezujuci_dokument text DEFAULT '',
    datOtpreme date DEFAULT '1900-01-01',
    oj text DEFAULT '',
    id_oj bigint DEFAULT 0,
    dat_primljenog_avansa date DEFAULT '1900-01-01',
    status_poreza integer DEFAULT 0,
    izvoz boolean DEFAULT false,
    valuta text DEFAULT '',
    kurs numeric DEFAULT 0,
    tip_kursa text DEFAULT '',
    datum_kursa date DEFAULT '1900-01-01',
    opis text DEFAULT '',
    poziv_na_broj_za_avans text DEFAULT '',
    zavrsen boolean DEFAULT false
);

-- Dpr_domaci_prijemTable

-- Mmp_medjumagacinski_prijemTable

-- Mmi_medjumagacinski_izlazTable

-- Prn_prenosTable

-- ZemljaTable
CREATE TABLE IF NOT EXISTS firma1.zemlja (
    id bigserial PRIMARY KEY,
    isokod text DEFAULT '',
    sifra text DEFAULT '',
    naziv text DEFAULT '',
    jezik text DEFAULT '',
    pozivnibroj text DEFAULT '',
    carina text DEFAULT '',
    carinskagrupa text DEFAULT '',
    drzavljanstvo text DEFAULT '',
    valuta text DEFAULT '',
    id_valuta bigint DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    sinhronizacija text DEFAULT ''
);

-- Katalog_knjizenjaTable
CREATE TABLE IF NOT EXISTS firma1.katalog_knjizenja (
    id bigserial PRIMARY KEY,
    naziv_knjizenja text DEFAULT '',
    stav_broj text DEFAULT '',
    konto text DEFAULT '',
    vrsta_promene text DEFAULT '',
    od_kada_vazi date DEFAULT '1900-01-01',
    do_kada_vazi date DEFAULT '1900-01-01',
    id_tree integer DEFAULT 0,
    parent integer DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    tip_knjizenja text DEFAULT '',
    norverio_stav text DEFAULT ''
);

-- Tip_ulaznog_racunaTable
CREATE TABLE IF NOT EXISTS firma1.tip_ulaznog_racuna (
    id bigserial PRIMARY KEY,
    sifra text DEFAULT '',
    naziv text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    domaci boolean DEFAULT false,
    inostrani boolean DEFAULT false,
    roba boolean DEFAULT false,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- ==== jobs and library calls: desktop ====
-- Desktop jobs (multimedia): the sound and video catalogues whose contents NorverioMPlayer plays and
-- the mime types NorverioMultimedia shows icons and extensions for.

-- ZvukTable / VideoTable insert positionally: (id, sifra, opis, sadrzaj, sifra_mime, vazeci, slike,
-- zvuk, video, username, ts, host, aktivan) with id from the sequence id_zvuk / id_video, after
-- setting aktivan=false on the active rows with the same sifra; sadrzaj is the OID of the large
-- object holding the sound or video.
CREATE SEQUENCE adefault_posloviadministratora.id_zvuk;
CREATE TABLE adefault_posloviadministratora.zvuk (
    id bigint PRIMARY KEY DEFAULT nextval('adefault_posloviadministratora.id_zvuk'),
    sifra text NOT NULL,
    opis text DEFAULT '',
    sadrzaj oid,
    sifra_mime text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

CREATE SEQUENCE adefault_posloviadministratora.id_video;
CREATE TABLE adefault_posloviadministratora.video (
    id bigint PRIMARY KEY DEFAULT nextval('adefault_posloviadministratora.id_video'),
    sifra text NOT NULL,
    opis text DEFAULT '',
    sadrzaj oid,
    sifra_mime text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- NorverioMultimedia.initHash: patterns are the extensions (";"-separated); a mimetype audio/...
-- makes them sound extensions, any other video ones. icon is a file under res/mime.
CREATE TABLE norverio.mime_types (
    id bigserial PRIMARY KEY,
    sifra text NOT NULL,
    mimetype text NOT NULL,
    patterns text NOT NULL DEFAULT '',
    icon text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

INSERT INTO norverio.mime_types (sifra, mimetype, patterns, icon) VALUES
    ('wav', 'audio/x-wav', 'wav', 'gnome-mime-audio.png'),
    ('mp3', 'audio/mpeg', 'mp3', 'gnome-mime-audio.png'),
    ('ogg', 'audio/ogg', 'ogg;oga', 'gnome-mime-audio.png'),
    ('avi', 'video/x-msvideo', 'avi', 'gnome-mime-video.png'),
    ('mpg', 'video/mpeg', 'mpg;mpeg', 'gnome-mime-video.png');

-- ==== jobs and library calls: office ====
-- Office part of the Norverio schema: the document templates the
-- office jobs fill (print to LibreOffice Calc/Writer, XLSX to PDF).

-- OotemplatesTable: office templates by name (sifra); the file itself is a PostgreSQL large object
-- whose OID is sadrzaj. grupa_entitet maps ootemplates to this schema. The class inserts
-- positionally: (id, sifra, opis, sadrzaj, sifra_mime, vazeci, slike, zvuk, video, username, ts,
-- host, aktivan) with id from the sequence id_ootemplates, after setting aktivan=false on the
-- active row of the same sifra, so the column order is fixed.
CREATE SEQUENCE IF NOT EXISTS adefault_posloviadministratora.id_ootemplates;
CREATE TABLE IF NOT EXISTS adefault_posloviadministratora.ootemplates (
    id bigint PRIMARY KEY DEFAULT nextval('adefault_posloviadministratora.id_ootemplates'),
    sifra text NOT NULL,
    opis text DEFAULT '',
    sadrzaj oid,
    sifra_mime text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- ==== jobs and library calls: device ====
-- Device jobs (PDA commands): what ExecuteExternalCommand's "SifraPrijemnice" command reads and locks
-- through CommonDocs.makeTempDocNumber. grupa_entitet above already maps
-- these tables to firma1.

-- Posldog_vrste_dokumenataTable: document type (sifra) -> its table (tabela).

INSERT INTO firma1.posldog_vrste_dokumenata (sifra, naziv, tabela, imamagacin, knjizise)
SELECT 'PIP', 'Prijemnica iz proizvodnje', 'pip_prijemnica_iz_proizvodnje', true, true
WHERE NOT EXISTS (SELECT 1 FROM firma1.posldog_vrste_dokumenata WHERE sifra = 'PIP' AND aktivan AND vazeci);

-- Pip_prijemnica_iz_proizvodnjeTable (Row): production receipts; a started one has brojdok
-- yyyyMMdd-PIP-<magacin, 4 digits>-Zapocet-<nnnn>.
CREATE TABLE IF NOT EXISTS firma1.pip_prijemnica_iz_proizvodnje (
    id bigserial PRIMARY KEY,
    brojdok text NOT NULL,
    datdok date DEFAULT '1900-01-01',
    oblast text DEFAULT '',
    kategorija text DEFAULT '',
    brojnal text DEFAULT '',
    duguje boolean NOT NULL DEFAULT true,
    grupamsg text DEFAULT '',
    veza text DEFAULT '',
    intdok text DEFAULT '',
    oj text DEFAULT '',
    brojrn text DEFAULT '',
    iznos numeric DEFAULT 0,
    predajnica text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    potpisnik text DEFAULT '',
    publickey text DEFAULT '',
    datalen integer DEFAULT 0,
    signature bytea,
    vremeulaza text DEFAULT '',
    sema_knjizenja text DEFAULT '',
    opis text DEFAULT '',
    primio text DEFAULT '',
    vrsi_se_kontrola boolean NOT NULL DEFAULT false,
    izvrsena_neka_kontrola boolean NOT NULL DEFAULT false,
    ciljni_magacin text DEFAULT ''
);

-- CommonDocs.lockDocTableForNumbering: <tipdok>_lock holds exactly one row broj=0, locked FOR UPDATE
-- while a new document number is taken.
CREATE TABLE IF NOT EXISTS firma1.pip_lock (
    broj integer NOT NULL
);

INSERT INTO firma1.pip_lock (broj) SELECT 0 WHERE NOT EXISTS (SELECT 1 FROM firma1.pip_lock);

-- ==== jobs and library calls: lib2 ====
-- Norverio database schema, part "lib2": the tables of firm firma1 that the library's calls for
-- ERP modules read and write: payroll rules (PlateCommonDefinitions.NorverioStazObracun reads
-- radni_staz and prosecan_ld), working days (RadniDani / RadnidaniTable: radnidani) and the
-- logistics partner's XML messages (MilspedTable: milsped). grupa_entitet above
-- already maps these entities to firma1; its helpers are used here.

-- Radni_stazTable, as PlateCommonDefinitions.NorverioStazObracun reads it (obracunStaza, minuliRad,
-- obracunStazaUGrupi). sifra is the employee's JMBG. Prior service is text "G god M mes D dan".
-- A date 1900-01-01 (NorverioDate's empty date) means "not set": an open employment ends, and an
-- unset leave starts and ends, on the date the calculation is made for. sav_staz_za_minrad: the
-- prior service before the group counts towards seniority pay too.
CREATE TABLE firma1.radni_staz (
    id bigserial PRIMARY KEY,
    sifra text NOT NULL,
    datum_zasnovan_rad date NOT NULL,
    datum_prekid_rad date NOT NULL DEFAULT '1900-01-01',
    ukupan_prethodni_staz text NOT NULL DEFAULT '',
    datum_pocetak_mirovanja date NOT NULL DEFAULT '1900-01-01',
    dat_prestanak_mirovanja date NOT NULL DEFAULT '1900-01-01',
    pasivan_staz text NOT NULL DEFAULT '',
    ukupan_prethodni_staz_u_grupi text NOT NULL DEFAULT '',
    sav_staz_za_minrad boolean NOT NULL DEFAULT false,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- Prosecan_ldTable, as NorverioStazObracun.setProcMinuliRad reads it: the seniority pay percent per
-- year of service in force from datum_mesec on.
CREATE TABLE firma1.prosecan_ld (
    id bigserial PRIMARY KEY,
    datum_mesec date NOT NULL,
    procenat_minuli_rad numeric NOT NULL DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- The SQL array text RadnidaniTable.setDaniInsert builds (ARRAY[B'1',B'0',...], or '{}') as bit(1)[].
CREATE FUNCTION norverio.bit1_array(p_expr text) RETURNS bit(1)[] LANGUAGE plpgsql AS $$
DECLARE
    v bit(1)[];
BEGIN
    EXECUTE 'SELECT (' || coalesce(nullif(btrim(p_expr), ''), '''{}''') || ')::bit(1)[]' INTO v;
    RETURN coalesce(v, '{}');
END
$$;

-- RadnidaniTable: one row per calendar year and version, godina = 'YYYY-' or 'YYYY-version';
-- dan[N] is day-of-year N, 1 = working day.
CREATE TABLE firma1.radnidani (
    id bigserial PRIMARY KEY,
    godina text NOT NULL,
    dan bit(1)[] NOT NULL DEFAULT '{}',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    broj_smena integer DEFAULT 0,
    trajanje_smene integer DEFAULT 0,
    pocetak_smene text DEFAULT ''
);

-- RadnidaniTable.insertData; key godina.
CREATE FUNCTION norverio.radnidani_insert(p_sema text, p_godina text, p_dan text, p_vazeci boolean, p_slike text,
        p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean,
        p_broj_smena integer, p_trajanje_smene integer, p_pocetak_smene text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.radnidani SET aktivan = false WHERE aktivan AND godina = $1', p_sema)
        USING p_godina;
    EXECUTE format('INSERT INTO %I.radnidani (godina, dan, vazeci, slike, zvuk, video, username, ts, host, aktivan,'
            || ' broj_smena, trajanje_smene, pocetak_smene)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, now(), $8, $9, $10, $11, $12) RETURNING id', p_sema)
        INTO v_id
        USING p_godina, norverio.bit1_array(p_dan), p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_broj_smena,
            p_trajanje_smene, p_pocetak_smene;
    RETURN v_id;
END
$$;

-- MilspedTable: the XML messages exchanged with the logistics partner, one row per file
-- (sftpname, e.g. N100.xml) and kind (transakcija: StockImport, ASNExport, ASNImport, SOExport,
-- SOImport, HoldExport, asortiman, Invoice); xml is the file's text.
CREATE TABLE firma1.milsped (
    id bigserial PRIMARY KEY,
    datum date NOT NULL DEFAULT current_date,
    transakcija text NOT NULL,
    sftpname text NOT NULL DEFAULT '',
    xml text NOT NULL DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- MilspedTable.insertData (also obrisatiMilspedTransakciju: the same file again with vazeci=false);
-- key transakcija + sftpname.
CREATE FUNCTION norverio.milsped_insert(p_sema text, p_datum date, p_transakcija text, p_sftpname text, p_xml text,
        p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text,
        p_aktivan boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.milsped SET aktivan = false WHERE aktivan AND transakcija = $1 AND sftpname = $2',
            p_sema)
        USING p_transakcija, p_sftpname;
    EXECUTE format('INSERT INTO %I.milsped (datum, transakcija, sftpname, xml, vazeci, slike, zvuk, video, username,'
            || ' ts, host, aktivan) VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, now(), $10, $11) RETURNING id', p_sema)
        INTO v_id
        USING p_datum, p_transakcija, p_sftpname, p_xml, p_vazeci, p_slike, p_zvuk, p_video,
            coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan;
    RETURN v_id;
END
$$;

-- ==== PDA: confirming a started production receipt (command_ozvanici_prijemnicu) ====
-- What Magart_pcTable.ozvanicenjeDokumenta needs for a PIP beyond the tables above: the header's
-- versioning insert (Pip_prijemnica_iz_proizvodnjeTable.insertData, key brojdok + vazeci, so the
-- started row and its official copy live side by side until the rename), the production delivery
-- note (predajnica) the receipt is linked to, and the one-row lock of the stock rows.
CREATE OR REPLACE FUNCTION norverio.pip_prijemnica_iz_proizvodnje_insert(p_sema text, p_brojdok text, p_datdok date, p_oblast text, p_kategorija text, p_brojnal text, p_duguje boolean, p_grupamsg text, p_veza text, p_intdok text, p_oj text, p_brojrn text, p_iznos numeric, p_predajnica text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_potpisnik text, p_publickey text, p_datalen integer, p_signature bytea, p_vremeulaza text, p_sema_knjizenja text, p_opis text, p_primio text, p_vrsi_se_kontrola boolean, p_izvrsena_neka_kontrola boolean, p_ciljni_magacin text)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.pip_prijemnica_iz_proizvodnje SET aktivan = false WHERE aktivan AND brojdok = $1 AND vazeci = $2', p_sema)
        USING p_brojdok, p_vazeci;
    EXECUTE format('INSERT INTO %I.pip_prijemnica_iz_proizvodnje (brojdok, datdok, oblast, kategorija, brojnal, duguje, grupamsg, veza, intdok, oj, brojrn, iznos, predajnica, vazeci, slike, zvuk, video, username, ts, host, aktivan, potpisnik, publickey, datalen, signature, vremeulaza, sema_knjizenja, opis, primio, vrsi_se_kontrola, izvrsena_neka_kontrola, ciljni_magacin)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, $15, $16, $17, $18, now(), $19, $20, $21, $22, $23, $24, $25, $26, $27, $28, $29, $30, $31) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_datdok, p_oblast, p_kategorija, p_brojnal, p_duguje, p_grupamsg, p_veza, p_intdok, p_oj, p_brojrn, p_iznos, p_predajnica, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_potpisnik, p_publickey, p_datalen, p_signature, p_vremeulaza, p_sema_knjizenja, p_opis, p_primio, p_vrsi_se_kontrola, p_izvrsena_neka_kontrola, p_ciljni_magacin;
    RETURN v_id;
END
$$;

-- Ppd_proizvodnja_predajnicaTable: delivery notes of production; prijemnica = the official PIP made for it.
CREATE TABLE IF NOT EXISTS firma1.ppd_proizvodnja_predajnica (
    id bigserial PRIMARY KEY,
    brojdok text DEFAULT '',
    grupamsg text DEFAULT '',
    veza text DEFAULT '',
    intdok text DEFAULT '',
    oj text DEFAULT '',
    magacin text DEFAULT '',
    brojrn text DEFAULT '',
    iznos numeric DEFAULT 0,
    prijemnica text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    predao text DEFAULT '',
    kontrolna_kolicina numeric DEFAULT 0,
    datum_predaje date DEFAULT '1900-01-01',
    vreme_predaje text DEFAULT '',
    opis text DEFAULT '',
    vrsi_se_kontrola boolean NOT NULL DEFAULT false,
    izvrsena_neka_kontrola boolean NOT NULL DEFAULT false
);

CREATE OR REPLACE FUNCTION norverio.ppd_proizvodnja_predajnica_insert(p_sema text, p_brojdok text, p_grupamsg text, p_veza text, p_intdok text, p_oj text, p_magacin text, p_brojrn text, p_iznos numeric, p_prijemnica text, p_vazeci boolean, p_slike text, p_zvuk text, p_video text, p_username text, p_ts bigint, p_host text, p_aktivan boolean, p_predao text, p_kontrolna_kolicina numeric, p_datum_predaje date, p_vreme_predaje text, p_opis text, p_vrsi_se_kontrola boolean, p_izvrsena_neka_kontrola boolean)
        RETURNS bigint LANGUAGE plpgsql AS $$
DECLARE
    v_id bigint;
BEGIN
    EXECUTE format('UPDATE %I.ppd_proizvodnja_predajnica SET aktivan = false WHERE aktivan AND brojdok = $1', p_sema)
        USING p_brojdok;
    EXECUTE format('INSERT INTO %I.ppd_proizvodnja_predajnica (brojdok, grupamsg, veza, intdok, oj, magacin, brojrn, iznos, prijemnica, vazeci, slike, zvuk, video, username, ts, host, aktivan, predao, kontrolna_kolicina, datum_predaje, vreme_predaje, opis, vrsi_se_kontrola, izvrsena_neka_kontrola)'
            || ' VALUES ($1, $2, $3, $4, $5, $6, $7, $8, $9, $10, $11, $12, $13, $14, now(), $15, $16, $17, $18, $19, $20, $21, $22, $23) RETURNING id', p_sema)
        INTO v_id
        USING p_brojdok, p_grupamsg, p_veza, p_intdok, p_oj, p_magacin, p_brojrn, p_iznos, p_prijemnica, p_vazeci, p_slike, p_zvuk, p_video, coalesce(nullif(p_username, ''), session_user), norverio.host_inet(p_host), p_aktivan, p_predao, p_kontrolna_kolicina, p_datum_predaje, p_vreme_predaje, p_opis, p_vrsi_se_kontrola, p_izvrsena_neka_kontrola;
    RETURN v_id;
END
$$;

-- Magart_pcTable.lockMagArtPC: one row broj=0, locked FOR UPDATE while a document is posted to stock.
CREATE TABLE IF NOT EXISTS firma1.magart_pc_lock (
    broj integer NOT NULL
);

INSERT INTO firma1.magart_pc_lock (broj) SELECT 0 WHERE NOT EXISTS (SELECT 1 FROM firma1.magart_pc_lock);

-- Artikli_cene_firmaTable: the article's prices from tscene on (Pip_prijemnica_iz_proizvodnje_stavkaTable
-- .getDataForMagArt reads the price valid on the receipt's date).
CREATE TABLE IF NOT EXISTS firma1.artikli_cene_firma (
    id bigserial PRIMARY KEY,
    sifra text DEFAULT '',
    tscene timestamp DEFAULT now(),
    nabcena numeric DEFAULT 0,
    plancena numeric DEFAULT 0,
    prodcena numeric DEFAULT 0,
    prodcena1 numeric DEFAULT 0,
    prodcena2 numeric DEFAULT 0,
    prodcena3 numeric DEFAULT 0,
    prodcenap numeric DEFAULT 0,
    prodcena1p numeric DEFAULT 0,
    prodcena2p numeric DEFAULT 0,
    prodcena3p numeric DEFAULT 0,
    mpcenabezpor numeric DEFAULT 0,
    mpcena numeric DEFAULT 0,
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true,
    nova_planska_cena numeric DEFAULT 0,
    godina_planske_cene text DEFAULT '',
    datum_cene_kostanja date DEFAULT '1900-01-01',
    cena_kostanja numeric DEFAULT 0
);

-- Transakcije_porukeTable: which user groups (id_tree_grupe) get a message for a transaction (sifra) of a
-- document kind (vrstadok); NorverioTaskData.sendMessage reads it after the receipt is confirmed.
CREATE TABLE IF NOT EXISTS firma1.transakcije_poruke (
    id bigserial PRIMARY KEY,
    sifra text DEFAULT '',
    vrstadok text DEFAULT '',
    id_tree_grupe text DEFAULT '',
    opis text DEFAULT '',
    vazeci boolean NOT NULL DEFAULT true,
    slike text DEFAULT '',
    zvuk text DEFAULT '',
    video text DEFAULT '',
    username text DEFAULT session_user,
    ts timestamp DEFAULT now(),
    host inet DEFAULT inet_client_addr(),
    aktivan boolean NOT NULL DEFAULT true
);

-- CommonDocs.setCommitNumber: every confirmed document takes its place in one commit order from the sequence
-- commit_number of the DPR schema, written into the header's commit_number.
CREATE SEQUENCE IF NOT EXISTS firma1.commit_number;
ALTER TABLE firma1.pip_prijemnica_iz_proizvodnje ADD COLUMN IF NOT EXISTS commit_number bigint DEFAULT 0;
