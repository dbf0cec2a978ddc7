/*
 * Loads an encrypted XML configuration bundled as a class-path resource and decrypts it with a key
 * read from a second resource. Its elements fill this object's fields and several static values in
 * NorverioConstants. makeConnection first tries the DEV resource pair through getUserConnString
 * and probes the resulting PostgreSQL connection string by opening and closing a connection. If
 * the DEV pair cannot be loaded, or its probe fails in test mode, the company and connection
 * fields are reset and the web pair is loaded instead. The getters only return parsed values after
 * makeConnection has run.
 */
package org.norverio.library;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.crypto.SecretKey;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.norverio.res.NorverioUserConnClassDev;
import org.norverio.res.NorverioUserConnClassWeb;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import rachel.ResMan;
import rachel.loader.ClassResourceLoader;
import rachel.util.FileUtils;

public class NorverioConnectionString {

    /**
     * These paths are resolved through the loader that getUserConnString sets, so they are
     * relative to the class passed there. Each XML resource is decrypted before parsing, and the
     * matching png resource supplies the key that NorverioEncriptDecript.readKey reads.
     */
    static final String CONN_PATH = "org/norverio/res/user-conn.xml";
    static final String SPECIAL_PATH = "org/norverio/res/norverio-special.png";
    static final String CONN_PATH_DEV = "org/norverio/res/user-conn-dev.xml";
    static final String SPECIAL_PATH_DEV = "org/norverio/res/norverio-special-dev.png";
    static final String USER_HOME = System.getProperty("user.home");
    /**
     * Set from the special resource each time getUserConnString reaches that step, and then used
     * through getKey to decrypt the connection resource.
     */
    private SecretKey key;
    private String firma;
    private String firmaid;
    private String firmajnlp;
    private String firmaKraciNaziv;
    /**
     * Derived rather than read: it is "Default - " followed by the firmakracinaziv text, so "ABC"
     * gives "Default - ABC".
     */
    private String defaultGrupa;
    /**
     * Becomes true only when the dozvoljenovisejezika text equals "da" ignoring case; any other
     * text leaves it unchanged.
     */
    private boolean dozvoljenoViseJezika;
    private String xmlLocale;
    private String dbConnStr;
    private String dbConnStrAdmin; // <connadmin>
   
    
    private String dbNorverioConn; // <asoftconn>
    
    /**
     * Set from norverio_test, where "true" in any case gives true. In makeConnection it decides
     * whether a failed DEV probe throws or falls back to the web pair.
     */
    private boolean testNorverio;
    private boolean testNorverio1 = false; // vrednost testNorverio iz DEV konfiguracije

    /**
     * Builds an instance without loading any configuration, so every getter returns null or false
     * until makeConnection is called.
     */
    public NorverioConnectionString(boolean pric){
        
    }  

    /**
     * Loads the configuration and probes the database during construction, so any failure of
     * makeConnection aborts creation.
     */
    public NorverioConnectionString() throws Exception {
        makeConnection();
	}
    
    /**
     * Example: if the DEV resources are absent, exists is false, testNorverio1 stays false, and
     * the web pair is loaded with no probe. If DEV loads with norverio_test true but the server is
     * unreachable, the failure is logged rather than thrown, and the web pair is then loaded and
     * probed, this time throwing on failure.
     */
    public void makeConnection() throws Exception{
        Connection conn = null;
        boolean exists = true;
        String msg;
        String logConn;
        
        try {
            // Any failure here, including a missing resource or a decryption or parse error, only
            // clears exists. testNorverio1 keeps the DEV flag because the reset below clears
            // testNorverio before the web pair is read.
            getUserConnString(NorverioUserConnClassDev.class);
            testNorverio1 = testNorverio;
        } catch (Exception ex) {
            exists = false;
        }

        if (exists) {
            exists = false;
            try {
                // A missing driver raises ClassNotFoundException, which the SQLException handler
                // does not catch, so it leaves makeConnection directly.
                Class.forName("org.postgresql.Driver");
                
                // The connection is opened only to prove the server is reachable and is closed at
                // once.
                conn = DriverManager.getConnection(dbConnStr);
                closeConnection(conn);
                exists = true;
            } catch (SQLException e) {
                logConn = "Connection string ";
                String tmp = "password=";
                int posConn = dbConnStr.indexOf(tmp);
                if (posConn != -1) {
                    // vracu samo raw conn string korisniku za podrsku
                    logConn = dbConnStr.substring(0, posConn + tmp.length());
                    logConn = logConn + "*";
                }
                msg = "DB connection error. Connection string='" + logConn + "'. "
                        + "Verovatno DB server nije dostupan bilo da ne radi ili ne postoji komunikacija sa njim !";
                
                AL.logException(e, msg, -1, false);
                // In test mode exists stays false, so control falls through to the web
                // configuration instead of throwing.
                if (!testNorverio)throw new Exception(msg, e);
            }
        }

        // Resets values the DEV parse may have set, so that elements missing from the web XML do
        // not keep DEV values for these fields.
        if (!exists) {
            dbConnStrAdmin = "";
            dbConnStr = ""; 
            xmlLocale = "";
            defaultGrupa = "";
            firmaKraciNaziv = "";
            firmajnlp = "";
            firmaid = "";
            firma = "";
            testNorverio = false;
            dozvoljenoViseJezika = false;
            
            // Unlike the DEV attempt, errors here reach the caller, so makeConnection fails when
            // neither resource pair is usable.
            getUserConnString(NorverioUserConnClassWeb.class);
            // The web string is probed only when the DEV configuration loaded with norverio_test
            // true; otherwise it is accepted untested.
            if (testNorverio1){
                try {
                    Class.forName("org.postgresql.Driver");
                    conn = DriverManager.getConnection(dbConnStr); 
                    closeConnection(conn);
                    exists = true;
                } catch (SQLException e) {
                    logConn = "Connection string ";
                    String tmp = "password=";
                    int posConn = dbConnStr.indexOf(tmp);
                    if (posConn != -1) {
                        // vracu samo raw conn string korisniku za podrsku
                        logConn = dbConnStr.substring(0, posConn + tmp.length());
                        logConn = logConn + "*";
                    }
                    msg = "DB connection error. Connection string='" + logConn + "'. "
                            + "Verovatno DB server nije dostupan bilo da ne radi ili ne postoji komunikacija sa njim !";

                    AL.logException(e, msg, -1);
                    throw new Exception(msg, e);
                }
            }
        }
	}
     
     /**
      * The class name selects the DEV or standard paths, and the class also becomes the base of
      * the ResMan loader. The encrypted XML and key resources are copied to temp files, the XML is
      * decrypted into memory and parsed, and each recognised element writes into this object or
      * NorverioConstants. Each failure goes to AL.logException and is rethrown as a plain
      * Exception naming the step.
      */
     void getUserConnString(Class cls) throws Exception {
        String conn_path = "";
        String special_path = "";

        // The match is by name, so any class other than NorverioUserConnClassDev selects the
        // standard pair.
        if (cls.getName().equals("org.norverio.res.NorverioUserConnClassDev")) {
            conn_path = CONN_PATH_DEV;
            special_path = SPECIAL_PATH_DEV;
            AL.logInfo("CONN_PATH_DEV try");
        } else {
            conn_path = CONN_PATH;
            special_path = SPECIAL_PATH;
            AL.logInfo("CONN_PATH try");
        }

        // Must be set before getInputStream, so that the paths below resolve against cls.
        ResMan.setResourceLoader(new ClassResourceLoader(cls));

        InputStream in = ResMan.getInputStream(conn_path);
        File inFile1 = null;
        File inFile2 = null;

        if (in != null) {
            // The temp copies let the key be read through a file URL and the encrypted data
            // through a FileInputStream.
            inFile1 = File.createTempFile("conn-", ".tmp");
            inFile1.deleteOnExit(); // file which is deleted on exit of application.
            try {
                FileUtils.saveStreamToFile(in, inFile1);
            } catch (IOException ex) {
                AL.logException(ex, "Neuspesno kopiranje 1 " + conn_path, -1);
                throw new Exception("Neuspesno kopiranje 1 " + conn_path);
            } finally {
                in.close();
            }

            in = ResMan.getInputStream(special_path);
            if (in != null) {
                inFile2 = File.createTempFile("spec-", ".tmp");
                inFile2.deleteOnExit();
                try {
                    FileUtils.saveStreamToFile(in, inFile2);
                } catch (IOException ex) {
                    AL.logException(ex, "Neuspesno kopiranje 2 " + special_path, -1);
                    throw new Exception("Neuspesno kopiranje 2 " + special_path);
                } finally {
                    in.close();
                }

                // inFile2 holds the key
                key = NorverioEncriptDecript.readKey(inFile2.toURI().toURL());

                InputStream isd = null;
                InputStream bis;
                // The decrypted XML stays in memory and is never written to a file; 8192 is only
                // the initial buffer size.
                ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
                try {
                    // decrypt file into out
                    isd = new FileInputStream(inFile1);
                    NorverioEncriptDecript.decrypt(getKey(), isd, out);
                    isd.close();

                    byte[] xmlBytes = out.toByteArray();

                    bis = new ByteArrayInputStream(xmlBytes);

                    // Turning off external general and parameter entities stops the parser from
                    // loading content referenced from outside the XML.
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    SAXParser saxParser = factory.newSAXParser();

                    // One flag per leaf element marks which value the shared buffer is collecting.
                    // startElement raises a flag and starts a new buffer, characters appends to
                    // it, and endElement stores the text of the first raised flag and lowers it.
                    DefaultHandler handler = new DefaultHandler() {

                        boolean firma = false;
                        boolean conn = false;
                        boolean connAdmin = false;
                        boolean module = false;
                        boolean firmaid = false;
                        boolean firmakracinaziv = false;
                        boolean dozvoljenovisejezika = false;
                        boolean xmllocale = false;
                        boolean smtp_host = false;
                        boolean smtp_port = false;
                        boolean smtp_sender = false;
                        boolean smtp_mail = false;
                        boolean firmajnlp = false;
                        // Shadows the outer testNorverio field, which is why the outer field is
                        // written through NorverioConnectionString.this.
                        boolean testNorverio = false;
                        boolean asoftconn = false;

                        StringBuffer sb;

                        @Override
                        public void startElement(String uri, String localName, String qName,
                                Attributes attributes) throws SAXException {

                            if (qName.equalsIgnoreCase("firma")) {
                                firma = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("firmaid")) {
                                firmaid = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("userjnlp")) {
                                firmajnlp = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("firmakracinaziv")) {
                                firmakracinaziv = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("dozvoljenovisejezika")) {
                                dozvoljenovisejezika = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("locale")) {
                                xmllocale = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("conn")) {
                                conn = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("connadmin")) {
                                connAdmin = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("module")) {
                                module = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("smtp_host")) {
                                smtp_host = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("smtp_port")) {
                                smtp_port = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("smtp_sender")) {
                                smtp_sender = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("smtp_mail")) {
                                smtp_mail = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("asoftconn")) {
                                asoftconn = true;
                                sb = new StringBuffer();
                            } else if (qName.equalsIgnoreCase("norverio")) {
                                // nista 
                            } else if (qName.equalsIgnoreCase("modules")) {
                                // nista 
                            } else if (qName.equalsIgnoreCase("norverio_test")) {
                                testNorverio = true;
                                sb = new StringBuffer();
                            } else {
                                // An unrecognised element aborts the whole parse. Fields set by
                                // earlier elements stay set, and the caller sees only the generic
                                // decrypt error.
                                throw new SAXException("XML file unknown element:" + qName);
                            }
                        }

                        @Override
                        public void characters(char ch[], int start, int length) throws SAXException {
                            // SAX may deliver one text node in several calls, so text is appended
                            // rather than assigned. Values are not trimmed, and whitespace outside
                            // leaf elements is dropped because no flag is raised then.
                            String s = new String(ch, start, length);
                            if (firma || conn || connAdmin || module || firmaid
                                    || firmakracinaziv || dozvoljenovisejezika ||
                                    xmllocale || smtp_host || smtp_port
                                    || smtp_sender || smtp_mail || firmajnlp || testNorverio
                                    || asoftconn) {
                                sb.append(s);
                            }
                        }

                        @Override
                        public void endElement(String uri, String localName,
                                String qName) throws SAXException {
                            // Only the first raised flag in this chain is handled. End tags of
                            // container elements find no flag raised and do nothing.
                            if (firma) {
                                NorverioConnectionString.this.firma = sb.toString();
                                firma = false;
                            } else if (firmaid) {
                                NorverioConnectionString.this.firmaid = sb.toString();
                                firmaid = false;
                            } else if (firmajnlp) {
                                NorverioConnectionString.this.firmajnlp = sb.toString();
                                firmajnlp = false;
                            } else if (firmakracinaziv) {
                                NorverioConnectionString.this.firmaKraciNaziv = sb.toString();
                                NorverioConnectionString.this.defaultGrupa = "Default - " + getFirmaKraciNaziv();
                                firmakracinaziv = false;
                            } else if (dozvoljenovisejezika) {
                                String s = sb.toString();
                                if (s.equalsIgnoreCase("da")) {
                                    NorverioConnectionString.this.dozvoljenoViseJezika = true;
                                }
                                dozvoljenovisejezika = false;
                            } else if (xmllocale) {
                                NorverioConnectionString.this.xmlLocale = sb.toString();
                                xmllocale = false;
                            } else if (conn) {
                                NorverioConnectionString.this.dbConnStr = sb.toString();
                                conn = false;
                            } else if (connAdmin) {
                                NorverioConnectionString.this.dbConnStrAdmin = sb.toString();
                                connAdmin = false;
                            } else if (asoftconn) {
                                NorverioConnectionString.this.dbNorverioConn = sb.toString();
                                asoftconn = false;
                            } else if (module) {
                                // prvi znak je oznaka izbora ("1" = izabran), ostatak je naziv modula
                                String s = sb.toString();
                                // Example: "1XYZ" gives sel "1" and the name "XYZ". Empty text
                                // makes substring throw, which aborts the parse like an unknown
                                // element.
                                String sel = s.substring(0, 1);
                                s = s.substring(1);
                                int i = 0;
                                // A linear search of the parallel arrays in NorverioConstants; the
                                // matching index also selects module_class and module_selected.
                                // Names with no match are ignored, and a flag other than "1"
                                // changes nothing.
                                while (i < NorverioConstants.modules.length) {
                                    if (s.equals(NorverioConstants.modules[i])) {
                                        if (sel.equals("1")) {
                                            // For a selected module a folder named after its
                                            // module class is created under the user's home
                                            // norverio/liste directory, and the module is marked
                                            // selected in the shared array.
                                            File f = new File(USER_HOME + File.separator + "norverio" + File.separator + "liste" + File.separator + NorverioConstants.module_class[i]);
                                            f.mkdirs();
                                            NorverioConstants.module_selected[i] = 1;
                                        }
                                        break;
                                    }
                                    i++;
                                }

                                module = false;
                            } else if (smtp_host) {
                                // SMTP settings go into static NorverioConstants fields rather
                                // than this instance, so a later load overwrites them.
                                NorverioConstants.NORVERIO_SMTP_HOST = sb.toString();
                                smtp_host = false;
                            } else if (smtp_port) {
                                NorverioConstants.NORVERIO_SMTP_PORT = sb.toString();
                                smtp_port = false;
                            } else if (smtp_sender) {
                                NorverioConstants.NORVERIO_SMTP_SENDER = sb.toString();
                                smtp_sender = false;
                            } else if (smtp_mail) {
                                NorverioConstants.NORVERIO_SMTP_RECEIVER = sb.toString();
                                smtp_mail = false;
                            } else if (testNorverio) {
                                NorverioConnectionString.this.testNorverio = sb.toString().equalsIgnoreCase("true");
                                testNorverio = false;
                            }
                        }
                    };

                    saxParser.parse(bis, handler);
                    saxParser = null;

                } catch (Exception ex) {
                    AL.logException(ex, "XML file decript error", -1);
                    // The new exception carries no cause; the original exception is only passed to
                    // AL.logException above.
                    throw new Exception("XML file decript error");
                }
                out = null;
            } else {
                AL.logException(null, "Neuspesno otvaranje resursa 2 " + special_path, -1);
                throw new Exception("Neuspesno otvaranje resursa 2 " + special_path);
            }
        } else {
            AL.logException(null, "Neuspesno otvaranje resursa 1 " + conn_path, -1);
            throw new Exception("Neuspesno otvaranje resursa 1 " + conn_path);
        }
    }

    public SecretKey getKey() {
        return key;
    }

    public String getFirmaKraciNaziv() {
        return firmaKraciNaziv;
    }

    public String getFirma() {
        return firma;
    }

    public String getFirmaid() {
        return firmaid;
    }

    public String getFirmajnlp() {
        return firmajnlp;
    }

    /**
     * Set together with firmaKraciNaziv. It is empty after a fallback whose XML lacks
     * firmakracinaziv, and null if no parse ever set it.
     */
    public String getDefaultGrupa() {
        return defaultGrupa;
    }

    public boolean isDozvoljenoViseJezika() {
        return dozvoljenoViseJezika;
    }

    public String getXmlLocale() {
        return xmlLocale;
    }

    public String getDbConnStr() {
        return dbConnStr;
    }
    
    public String getDbConnStrAdmin() {
        return dbConnStrAdmin;
    }
    
    public String getDbNorverioConn() {
        return dbNorverioConn;
    }
    
    public boolean isTestNorverio() {
        return testNorverio;
    }
    
    /**
     * When auto-commit is off, pending work is rolled back before closing. An SQLException from
     * any step goes to AL.logException and is not rethrown.
     */
    public static void closeConnection(Connection conn) {
		if (conn != null)
			try {
				if (!conn.getAutoCommit())
					conn.rollback();
				conn.close();
				conn = null;
			} catch (SQLException ex) {
				AL.logException(ex);
			}
	}

}
