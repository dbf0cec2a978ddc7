-- Desktop jobs (multimedia): the sound and video catalogues whose contents NorverioMPlayer plays and
-- the mime types NorverioMultimedia shows icons and extensions for. Runs after norverio-schema.sql.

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
