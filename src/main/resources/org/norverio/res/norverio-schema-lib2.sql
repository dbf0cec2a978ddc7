-- Norverio database schema, part "lib2": the tables of firm firma1 that the library's calls for
-- ERP modules read and write: payroll rules (PlateCommonDefinitions.NorverioStazObracun reads
-- radni_staz and prosecan_ld), working days (RadniDani / RadnidaniTable: radnidani) and the
-- logistics partner's XML messages (MilspedTable: milsped). Runs after norverio-schema.sql, whose
-- grupa_entitet already maps these entities to firma1 and whose helpers it uses.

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

