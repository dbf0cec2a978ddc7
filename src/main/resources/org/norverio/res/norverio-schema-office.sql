-- Office part of the Norverio schema (loaded after norverio-schema.sql): the document templates the
-- office jobs fill (print to LibreOffice Calc/Writer, XLSX to PDF).
--   psql -d norverio -v ON_ERROR_STOP=1 -f norverio-schema-office.sql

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
