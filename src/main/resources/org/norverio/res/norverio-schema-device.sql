-- Device jobs (PDA commands): what ExecuteExternalCommand's "SifraPrijemnice" command reads and locks
-- through CommonDocs.makeTempDocNumber. Loaded after norverio-schema.sql (grupa_entitet already maps
-- these tables to firma1).

-- Posldog_vrste_dokumenataTable: document type (sifra) -> its table (tabela).
CREATE TABLE IF NOT EXISTS firma1.posldog_vrste_dokumenata (
    id bigserial PRIMARY KEY,
    sifra text NOT NULL,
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
    imamagacin boolean NOT NULL DEFAULT true,
    knjizise boolean NOT NULL DEFAULT true
);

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
