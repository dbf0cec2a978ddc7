/*
 * Shows an "Info" tab with host, database and module-version details as HTML. It also offers links
 * that show today's part of a log file and open three lookup forms (invoice, partner, JMBG).
 * execute registers a new task with the main application by reflection, installs the HTML pane,
 * and queues createReport on the Swing event thread. Clicks and form submissions go to the inner
 * listener. The listener swaps forms into a placeholder cell of the report, writes lookup results
 * to a separate non-modal dialog, or replaces the pane with log or test output. It relies on state
 * set earlier: document from the last setText, vp from the last link clicked, and jif and taw from
 * createJIF.
 */
package org.norverio.library.addons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLDecoder;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Random;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.FormSubmitEvent;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioServerGroupInfo;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioTextAreaWriter;
import org.norverio.library.DobavljacZaKontigent;
import org.norverio.library.entiteti.NorverioTabele;

/**
 * execute reassigns the pane, kit, document source and task fields on each call but leaves vp,
 * jif, textarea and taw as they were. The listener and the dialog are inner classes so they can
 * read and replace these fields directly.
 */
public class NorverioAddonInfo implements NorverioAddon {
    
    
    /**
     * Root container that becomes the task frame's content pane; it holds only the scrolled text
     * pane, placed in the center of a BorderLayout.
     */
    JDesktopPane mainPanel;
    /**
     * Task created in execute. Its connection serves every query made from this tab, and its
     * getSchema lookups supply the schema names formatted into each SQL string.
     */
    NorverioTaskData newtd;
    /**
     * Read-only HTML view. The report, the log excerpt and the test output each replace its whole
     * content through setText.
     */
    JTextPane textPane;
    /**
     * The HTML document currently shown. It is re-read after every setText so that removeForm and
     * insertForm work on the element tree now on screen.
     */
    HTMLDocument document;
    /**
     * Kit with automatic form submission turned off, so pressing a submit button raises a
     * FormSubmitEvent to the hyperlink listener instead of loading a page.
     */
    HTMLEditorKit kit;
    /**
     * Form the user opened last; the listener's switch uses it to decide how the submitted data
     * string is parsed. It stays null until the first link is activated.
     */
    VRSTA_POSLA vp;
    /**
     * Results dialog. createJIF creates it on the first submit or results-link click; after that
     * it is only shown or hidden.
     */
    MyDialog jif;
    /**
     * Text area inside the results dialog; taw writes into it.
     */
    JTextArea textarea;
    /**
     * Writer over textarea. It exists only after createJIF, so every submit path first makes sure
     * the dialog exists before writing.
     */
    NorverioTextAreaWriter taw;
    
    /**
     * Lookup mode chosen by the last link. Any link except the results toggle resets it to NONE
     * before the form links set their own mode.
     */
    public enum VRSTA_POSLA {NONE,UPIT_FAKTURA,UPIT_PARTNER,JMBG};
    /**
     * Each value is used twice: as the id attribute of the inserted form and as the query of the
     * link that opens it. The listener, insertForm and removeForm therefore all find a form by the
     * same string.
     */
    public enum VRSTA_POSLA_FORM_NAME {
        UPIT_FAKTURA("faktform"),
        UPIT_PARTNER("partform"),
        JMBG("jmbg");
        private final String val;
        VRSTA_POSLA_FORM_NAME(String value) {val=value;}
        String getValue() {return val;};
    };
    
    @Override
    public String getTitle() {
        return "Info";
    }

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(AL.getLibraryImageIconFromJar("info1.png"));
    }

    @Override
    public void execute(Object... parameters) {
        try {
            
            mainPanel = new JDesktopPane();
            mainPanel.setOpaque(true);
            textPane = new JTextPane();
            textPane.setEditable(false);
            textPane.setContentType("text/html");

            kit = new HTMLEditorKit();
            kit.setAutoFormSubmission(false);
            textPane.setEditorKit(kit);
            // One listener handles both link activation and form submission, because with auto
            // submission off the kit routes submits through this same callback.
            textPane.addHyperlinkListener(new NorverioHyperLinkListener());
            mainPanel.setLayout(new BorderLayout(10, 10));
            
            mainPanel.add(new JScrollPane(textPane), BorderLayout.CENTER);
            
            // The current group comes from the main application's field table; its pool name opens
            // the connection that the new task keeps for all later queries from this tab.
            NorverioGroupInfo currentgroup = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            Connection newconn = NorverioDbUtility.openConnection(currentgroup.getPoolName(), "NorverioAddonInfo.execute");
            // nextTask builds the task data around the connection and the group. Title and tooltip
            // stay blank until registration has finished.
            newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, newconn, currentgroup);
            newtd.setTooltip("");
            newtd.setTitle("");

            
            // Minimal application object that addTask requires: it returns itself when asked
            // whether the tab may close, and it ignores close indicators and signals.
            NorverioAppl aAppl = new NorverioAppl(newtd) {

                @Override
                public Object mozeLiZatvaranjeTaba() {return this;}
                @Override
                public void setCloseTabIndicator(Object x) { ;              }
                @Override
                public void signalReceived( NorverioSignalEvent asoftsignal) { ;        }
                
            };
            

            Object[] arguments = {newtd,aAppl};
            // The main class is reached by name, so this library needs no compile-time reference
            // to it. addTask is looked up with these exact parameter types and invoked with a null
            // receiver, which only works for a static method.
            Class mainClass = Class.forName("org.norverio.Main");
            Class[] parameterTypes = {NorverioTaskData.class,NorverioAppl.class};
            Method addTaskMethod = mainClass.getMethod("addTask", parameterTypes);

            addTaskMethod.invoke(null,arguments);

            // Once addTask has returned, the task owns a frame; titles are set and the frame's
            // content is replaced with mainPanel.
            newtd.setTitle("Info");
            newtd.setTooltip("Info");
            newtd.getNorverioIFrame().setTitle("Info");
            newtd.getNorverioIFrame().setContentPane(mainPanel);
            // Report building is queued on the event thread, so it runs after the frame setup
            // above and updates the text pane on the Swing thread.
            SwingUtilities.invokeLater(new Runnable() { 
                public void run() {
                    createReport();
                }
            });
            
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    private void createReport() {
        // Builds one HTML string in four sections. Each section that reads data has its own try,
        // so a failure there leaves that table empty while the rest of the page still renders.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("<body>");

        sb.append("<h3>Host</h3>");
        sb.append("<hr/>");
        sb.append("<table>");
            // StringBuilder.append(Object) writes a missing main field as the text null rather
            // than failing.
            sb.append("<tr><td>Username:<td>").append(AL.getMainField("USER_NAME"));
            sb.append("<tr><td>Userhost:<td>").append(AL.getMainField("USER_HOST"));
            sb.append("<tr><td>Operativni sistem:<td>").append(System.getProperty("os.name"));
            sb.append("<tr><td>IP adresa:<td>").append(AL.getMainField("USER_HOST_IP"));
            sb.append("<tr><td>Java verzija:<td>").append(AL.getMainField("JAVA_VERSION"));
        sb.append("</table>");

        sb.append("<h3>Database</h3>");
        sb.append("<hr/>");
        sb.append("<table>");
        try {
            // Nothing is written for this section when the group or its server info is null, so
            // the Database table stays empty.
            NorverioGroupInfo currentgroup = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            if (currentgroup != null) {
                NorverioServerGroupInfo sgi = currentgroup.getServerGroupInfo();
                if (sgi != null) {
                    sgi.getServerName();
                    String dbconnstr = sgi.getServerConnString();
                    String[] values = dbconnstr.split(":");
                    values[2].substring(2);
                    String[] connstr = dbconnstr.split("\\?");
                    sb.append("<tr><td>Konekcija:<td>").append(connstr[0]);
                    sb.append("<tr><td>JDBC verzija: <td>").append(AL.getMainField("JDBC_VERSION"));
                }
            }
        } catch(Throwable t) {
            AL.logException(t, false);
        }
        sb.append("</table>");
        
        sb.append("<h3>Asoft</h3>");
        sb.append("<hr/>");
        // Two-column layout: the left cell, 30% wide, holds the company and version table. The
        // right cell, with id formidtd, starts empty and is the slot where insertForm places the
        // chosen form.
        sb.append("<table style='width:100%'><tr style='vertical-align:top'><td style='width:30%; vertical-align:top'><table>");
        try {
            NorverioGroupInfo currentgroup = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            if (currentgroup != null) {
                String firmanaziv = currentgroup.getPodfirmaNaziv();
                NorverioServerGroupInfo sgi = currentgroup.getServerGroupInfo();
                sb.append("<tr><td>Firma:<td>").append(firmanaziv);
                if (sgi != null) {
                    String dbserver = sgi.getServerName();
                    sb.append("<tr><td>Server:<td>").append(dbserver);
                    sb.append("<tr><td>Korisnik:<td>").append(currentgroup.getImeKorisnika());

                    // Module versions are listed only when server info exists. A null group or
                    // null server info leaves only the rows written before that point.
                    sb.append("<tr><td>Verzije modula:");
                    sb.append("<tr><td align=\"right\"><i>Norverio</i><td>").append(AL.getNorverioModuleVersion("Norverio"));
                    sb.append("<tr><td align=\"right\"><i>NorverioLibrary</i><td>").append(AL.getNorverioModuleVersion("NorverioLibrary"));
                    sb.append("<tr><td align=\"right\"><i>NorverioFinansije</i><td>").append(AL.getNorverioModuleVersion("NorverioFinansije"));
                    sb.append("<tr><td align=\"right\"><i>NorverioNabavka</i><td>").append(AL.getNorverioModuleVersion("NorverioNabavka"));
                    sb.append("<tr><td align=\"right\"><i>NorverioProdaja</i><td>").append(AL.getNorverioModuleVersion("NorverioProdaja"));
                    sb.append("<tr><td align=\"right\"><i>NorverioProizvodnja</i><td>").append(AL.getNorverioModuleVersion("NorverioProizvodnja"));
                    sb.append("<tr><td align=\"right\"><i>NorverioRobnoMaterijalno</i><td>").append(AL.getNorverioModuleVersion("NorverioRobnoMaterijalno"));
                    sb.append("<tr><td align=\"right\"><i>NorverioKadrovi</i><td>").append(AL.getNorverioModuleVersion("NorverioKadrovi"));
                    sb.append("<tr><td align=\"right\"><i>NorverioPlate</i><td>").append(AL.getNorverioModuleVersion("NorverioPlate"));
                    sb.append("<tr><td align=\"right\"><i>NorverioSifarnici</i><td>").append(AL.getNorverioModuleVersion("NorverioSifarnici"));
                    sb.append("<tr><td align=\"right\"><i>NorverioPosloviAdministratora</i><td>").append(AL.getNorverioModuleVersion("NorverioPosloviAdministratora"));
                }
            }
        } catch(Exception ex) {
            AL.logException(ex, false);
        }
        // Closes the inner table and emits the formidtd cell; this id must match the one
        // insertForm looks up.
        sb.append("</table></td><td id='formidtd'></td></tr></table>");
        
        sb.append("<h3>Norverio log:</h3>");
        sb.append("<hr/>");
        sb.append("<table border=3>");
        try {
            String logFileName = AL.getMainField("NORVERIO_LOG").toString();
            String x = 
                    "<tr><td><a href='" + "file://" + logFileName + "?" +"danas'> Današnji </a></td>" +
                    "<td><a href='" +"file://"+ VRSTA_POSLA_FORM_NAME.UPIT_FAKTURA.getValue() + "?"+ VRSTA_POSLA_FORM_NAME.UPIT_FAKTURA.getValue()+ "'> Upit za fakturu </a></td>"+
                    "<td><a href='" +"file://"+ VRSTA_POSLA_FORM_NAME.UPIT_PARTNER.getValue() + "?"+ VRSTA_POSLA_FORM_NAME.UPIT_PARTNER.getValue()+ "'> Upit za partnera </a></td>"+
                    "<td><a href='" +"file://"+ VRSTA_POSLA_FORM_NAME.JMBG.getValue() + "?"+ VRSTA_POSLA_FORM_NAME.JMBG.getValue()+ "'> Upit za JMBG </a></td>"+
                    "<td><a href='" +"file://showreswin" + "?"+ "showreswin" + "'> Prikaz rezultata </a></td>"
                    ;
            sb.append(x);
        } catch(Exception ex) {
            AL.logException(ex, false);
        }
        sb.append("</table>");
        

        sb.append("</body>");
        sb.append("</html>");

        try {
            textPane.setText(sb.toString());
            document = (HTMLDocument) textPane.getStyledDocument();     // dokument mora biti html da bi mogao da se zamenjuje sadrzaj
            
        } catch(Exception ex) {
            AL.logException(ex, false);
        }
    }

    /**
     * Returns the highest id among rows marked aktivan and vazeci. An aggregate query without
     * grouping yields one row even for an empty table; max is then NULL and getLong returns 0,
     * which makes testClass skip every sample.
     */
    long testClassMaxID(Connection conn,String sema,String table) throws Exception {
        ResultSet rs=null;
        String sel = String.format("SELECT max(id) FROM  %s.%s WHERE aktivan and vazeci",sema,table);
        try {
            rs = AL.executeQuery(conn, sel);
            if (!rs.next()) throw new Exception ("NOTFOUND sema="+sema+" table="+table);
            return rs.getLong(1);
        } finally {
            AL.closeResultSet(rs);
        }
    }
    
    /**
     * Reads three columns of one row and joins them with a separator character for the caller to
     * split. DOT rows give proizvodnja, smena, artikal; MMI, MMP and PRN rows give kontigent,
     * smena, sifra, always in that slot order.
     */
    String testClassRowData(Connection conn,String sema,String table,String doc,long id) throws Exception {
        ResultSet rs=null;
        String x="";
        if (doc.equals("DOT")) x="proizvodnja,smena,artikal";
        else if (doc.equals("MMI")) x="kontigent,smena,sifra";
        else if (doc.equals("MMP")) x="kontigent,smena,sifra";
        else if (doc.equals("PRN")) x="kontigent,smena,sifra";
        String sel = String.format("SELECT %s FROM  %s.%s WHERE id=%d",x,sema,table,id);
        try {
            rs = AL.executeQuery(conn, sel);
            // A missing id throws; testClass and testClass1 treat that as a skipped sample.
            if (!rs.next()) throw new Exception ("NOTFOUND doc="+doc+" sema="+sema+" table="+table+" id="+id);
            String kontigent = rs.getString(1);
            String smena = rs.getString(2);
            String artikal = rs.getString(3);
            // The caller splits on this same separator and reads exactly three parts, so the value
            // must not occur inside the column data.
            x = kontigent + "\u1b00" + smena + "\u1b00" + artikal;
            return x;
        } finally {
            AL.closeResultSet(rs);
        }
    }
    
    /**
     * Sampling test of DobavljacZaKontigent that runs only for that exact class name. It builds
     * instances through the constructor that takes the task and three strings, found by
     * reflection, and writes one line per successful instance into the pane as preformatted HTML,
     * replacing the report.
     */
    void testClass(String clsname) {
        if (!clsname.equals("org.norverio.library.DobavljacZaKontigent")) return;
        
        String sb = "<html><body><pre>";
        try {
            Class newClass = Class.forName(clsname);     
            Class[] arguments = new Class[]{NorverioTaskData.class,String.class,String.class,String.class};
            // getConstructor needs a public constructor with exactly these parameter types.
            // Without one, the outer catch writes the exception and nothing is sampled.
            Constructor constructor = newClass.getConstructor(arguments);

            // A document code selects both the item table below and the column set in
            // testClassRowData, so the two lists must stay in step.
            String[] docs = {"DOT","MMI","MMP","PRN"};
            
            Connection conn = newtd.getConn();
            for (int j=0;j<docs.length;j++) {
                
                String doc = docs[j];

                String sema="";
                String table="";
                // Each code maps to the item table of its document type: the schema comes from the
                // task and the table name from the table enum.
                if (doc.equals("DOT")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA);
                    table = NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA.getValue();
                } else if (doc.equals("MMI")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA);
                    table = NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue();
                } else if (doc.equals("MMP")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA);
                    table = NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue();
                } else if (doc.equals("PRN")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA);
                    table = NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA.getValue();
                }

                // Upper bound for the random ids of this document type.
                long maxID = testClassMaxID(conn, sema, table);

                Random rnd = new Random();
                // Makes 100 random tries per document type, with nextid = (long)(maxID * r) for r
                // in [0,1), so ids fall in 0..maxID-1. With maxID 1000 and r 0.4567 the id is 456;
                // any r below 0.001 gives 0, which is skipped. The same id can be drawn and tested
                // more than once.
                for (int i=0;i<100;i++) {
                    double r = rnd.nextDouble();
                    long nextid = (long)(maxID*r);
                    if (nextid<=0) continue;
                    String[] xar;
                    try {
                        String x = testClassRowData (conn, sema, table, doc, nextid);
                        xar = x.split("\u1b00");
                        // Missing rows and rows whose first column lacks DPR are skipped without
                        // output, so a type can produce fewer than 100 lines.
                        if (!xar[0].contains("DPR"))  continue;  // kontigent je deo proizvodnje
                    } catch (Exception ex) { continue; }
                    
                    Object[] parameters = new Object[] {newtd,xar[0],xar[1],xar[2]};
                    DobavljacZaKontigent instance;
                    try {
                        // The constructor receives the task plus the three row values in column
                        // order. A failure is written into the output, and the loop moves on to
                        // the next try.
                        instance = (DobavljacZaKontigent)constructor.newInstance(parameters);
                    } catch (Exception ex) {
                        sb += AL.formatException(ex, false);
                        continue;
                    } 
                    
                    // Result slots are read by the ordinal of RESULT_INDEX, so the array layout
                    // must follow that enum's declaration order.
                    String[] result = instance.getResult();
                    sb += "doc="+doc+" id="+nextid+" godina="+result[DobavljacZaKontigent.RESULT_INDEX.GODINA.ordinal()]+
                            " brojdok="+result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()]+
                            " artikal="+result[DobavljacZaKontigent.RESULT_INDEX.ARTIKAL.ordinal()]+
                            " dobavljac="+result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()]+"\n";
                }
            }
        } catch (Exception ex) {
            sb += AL.formatException(ex, false);
        } finally {
            // The finally always closes the tags and replaces the pane, so partial output is shown
            // even after an error. document is re-read because the displayed content has changed.
            sb += "</pre></body></html>";
            textPane.setText(sb);
            document = (HTMLDocument) textPane.getStyledDocument();     // dokument mora biti html da bi mogao da se zamenjuje sadrzaj
        }
    }
    
    /**
     * Same procedure as testClass, limited to MMP item rows and three fixed ids instead of random
     * samples. Ids absent from the table, or rows without DPR, produce no line.
     */
    void testClass1(String clsname) {

        if (!clsname.equals("org.norverio.library.DobavljacZaKontigent")) return;
        
        String sb = "<html><body><pre>";
        try {
            Class newClass = Class.forName(clsname);     
            Class[] arguments = new Class[]{NorverioTaskData.class,String.class,String.class,String.class};
            Constructor constructor = newClass.getConstructor(arguments);

            String[] docs = {"MMP"};

            Connection conn = newtd.getConn();
            for (int j=0;j<docs.length;j++) {

                String doc = docs[j];

                String sema="";
                String table="";
                if (doc.equals("DOT")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA);
                    table = NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA.getValue();
                } else if (doc.equals("MMI")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA);
                    table = NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue();
                } else if (doc.equals("MMP")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA);
                    table = NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue();
                } else if (doc.equals("PRN")) {
                    sema = newtd.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA);
                    table = NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA.getValue();
                }
                long[] ids = {49818,39591,20910};
                for (long nextid : ids) {
                    String[] xar;
                    try {
                        String x = testClassRowData (conn, sema, table, doc, nextid);
                        xar = x.split("\u1b00");
                        if (!xar[0].contains("DPR"))  continue;  // kontigent je deo proizvodnje
                    } catch (Exception ex) { ;continue;}

                    Object[] parameters = new Object[] {newtd,xar[0],xar[1],xar[2]};
                    DobavljacZaKontigent instance;
                    try {
                        instance = (DobavljacZaKontigent)constructor.newInstance(parameters);
                    } catch (Exception ex) {
                        sb += AL.formatException(ex, false);
                        continue;
                    } 

                    String[] result = instance.getResult();
                    sb += "doc="+doc+" id="+nextid+" godina="+result[DobavljacZaKontigent.RESULT_INDEX.GODINA.ordinal()]+
                            " brojdok="+result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()]+
                            " artikal="+result[DobavljacZaKontigent.RESULT_INDEX.ARTIKAL.ordinal()]+
                            " dobavljac="+result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()]+"\n";
                }
            }
        } catch (Exception ex) {
            sb += AL.formatException(ex, false);
        } finally {
            sb += "</pre></body></html>";
            textPane.setText(sb);
            document = (HTMLDocument) textPane.getStyledDocument();     // dokument mora biti html da bi mogao da se zamenjuje sadrzaj
        }
    }
    
    /**
     * Single callback for form submits and link events. Submits are handled first and always
     * return. Link events are acted on only when activated and are dispatched on the URL query.
     */
    class NorverioHyperLinkListener implements HyperlinkListener {
        
        @Override
        public void hyperlinkUpdate(HyperlinkEvent e) {
            HyperlinkEvent.EventType et = e.getEventType();
            
            // For a form submit the URL is not used; for a link, the query part names the action.
            URL url = e.getURL();

            // Today's date as formatted by NorverioDate. It is the line prefix that starts the log
            // excerpt.
            String danas = NorverioDate.dateAnsiDanas();
            // Local flag, so each log view starts searching again from the beginning of the file.
            boolean start = false;

            
            if (e instanceof FormSubmitEvent) {
                // The results dialog is created, or made visible, before anything is written,
                // because taw exists only after createJIF.
                if (jif==null) {
                    createJIF();
                } else {
                    jif.setVisible(true);
                }

                
               
                // getData returns the form fields URL-encoded as name=value pairs joined by &, for
                // example faktura=123 or sifra=&mb=123&pib=&naziv=.
                String txt = ((FormSubmitEvent)e).getData();

                // vp was set when the form was opened, so it tells which field layout the data
                // string has.
                switch (vp) {
                    case UPIT_FAKTURA:
                        // Splits faktura=value on '='. An empty field yields a single part, so
                        // nothing is looked up; otherwise the value is URL-decoded and trimmed.
                        String[] arr = txt.split("=");
                        if (arr.length>1) {
                            String brojfakt=URLDecoder.decode(arr[1]).trim();
                            if (!brojfakt.isEmpty()) {
                                Connection conn = newtd.getConn();
                                // Selects the invoice header joined with its buyer and,
                                // optionally, the buyer's site. The left join keeps invoices
                                // without a site; their site columns come back null and are
                                // replaced by empty strings below.
                                String sql = String.format("select brojdok,datdok,oblast,brojnal,iznos,datvalute,dir.rabat,porez,id_kupac,id_objekat,tip_dokumenta,\n"
                                        + "p.partner,p.matbroj,p.pib,p.kracinaziv,p.posta,p.adresa,\n"
                                        + "obj.sifra as sifrao,obj.naziv as nazivo,obj.adresa as adresao,obj.posta as postao from %s.dir_racuni_domacih_kupaca dir\n"
                                        + "join %s.partneri p on p.id=id_kupac\n"
                                        + "left join %s.objekti_kupca obj on obj.id=id_objekat\n"
                                        + "where dir.aktivan and dir.vazeci and brojdok ilike ?"
                                        ,newtd.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA)
                                        ,newtd.getSchema(NorverioTabele.SCHEMA.PARTNERI)
                                        ,newtd.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));       
                                ResultSet rs = null;
                                try {
                                    // The leading % turns ilike into a case-insensitive ends-with
                                    // match, so entering 123 also finds F-00123 and 9123. Every
                                    // match is printed in turn.
                                    rs = runQuery(conn, sql, "%" + brojfakt); 
                                    while (rs.next()) {
                                        String brojdok = rs.getString("brojdok");
                                        Date datdok = rs.getDate("datdok");
                                        String oblast = rs.getString("oblast");
                                        String brojnal = rs.getString("brojnal");
                                        NorverioDFP iznos = new NorverioDFP(rs.getString("iznos"));
                                        Date datvalute = rs.getDate("datvalute");
                                        NorverioDFP rabat = new NorverioDFP(rs.getString("rabat"));
                                        NorverioDFP porez = new NorverioDFP(rs.getString("porez"));
                                        long id_kupac = rs.getLong("id_kupac");
                                        long id_objekat = rs.getLong("id_objekat");
                                        String tip_dokumenta = rs.getString("tip_dokumenta");
                                        String partner = rs.getString("partner");
                                        String matbroj = rs.getString("matbroj");
                                        String pib = rs.getString("pib");
                                        String kracinaziv = rs.getString("kracinaziv");
                                        String posta = rs.getString("posta");
                                        String adresa = rs.getString("adresa");
                                        String sifrao = rs.getString("sifrao");if (sifrao==null) sifrao="";
                                        String nazivo = rs.getString("nazivo");if (nazivo==null) nazivo="";
                                        String postao = rs.getString("postao");if (postao==null) postao="";
                                        String adresao = rs.getString("adresao");if (adresao==null) adresao="";
                                        
                                        // Each invoice is written to the results dialog as
                                        // tab-aligned text under a separator line.
                                        taw.write("\nPrikaz fakture\t\t"+brojdok+"\n");
                                        taw.write("--------------------------------------------------------------------------------------------------------------------------------------------\n");
                                        taw.write("Datum fakture\t\t"+NorverioDate.ansiDate(datdok)+"\n");
                                        taw.write("Datum valute\t\t"+NorverioDate.ansiDate(datvalute)+"\n");
                                        taw.write("Oblast\t\t"+oblast+"\n");
                                        taw.write("Nalog GK\t\t"+brojnal+"\n");
                                        taw.write("Kupac\t\t"+partner+" "+matbroj+" "+pib+" "+posta+"\n");
                                        taw.write("     \t\t"+kracinaziv+" "+adresa+"\n");
                                        // The site line is written only when a site code was
                                        // found.
                                        if (!sifrao.isEmpty()) taw.write("Objekat\t\t"+sifrao+" "+nazivo+" "+postao+" "+adresao+"\n");
                                        taw.write("Iznos\t\t"+iznos+"\n");
                                        taw.write("Rabat\t\t"+rabat+"\n");
                                        taw.write("Porez\t\t"+porez+"\n");
                                        
                                        // For each invoice, its dispatch notes are the rows whose
                                        // faktura column equals the invoice number exactly. sql is
                                        // rebuilt before every nested query, so reusing the
                                        // variable does not affect result sets that are already
                                        // open.
                                        sql = String.format("select brojdok,datdok\n"
                                                + "from %s.dot_otpremnice_domacih_kupaca\n"
                                                + "where aktivan and vazeci and faktura =?"
                                                ,newtd.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));       
                                        ResultSet rsot = null;
                                        String brojdokot = "";
                                        try {
                                            rsot = runQuery(conn, sql, brojdok); 
                                            while (rsot.next()) {
                                                brojdokot = rsot.getString("brojdok");
                                                Date datdokot = rsot.getDate("datdok");
                                                taw.write("Otpremnica\t\t"+brojdokot+"\n");
                                                taw.write("Datum otpreme\t\t"+NorverioDate.ansiDate(datdokot)+"\n");
                                                // Orders linked to the dispatch note come from three
                                                // order tables combined with UNION ALL. Columns a
                                                // table lacks are filled with empty strings so every
                                                // branch has the same four columns. The dispatch
                                                // number is bound once for each branch's
                                                // placeholder.
                                                sql = String.format("(SELECT brojdok, putnik, poreklo, ugovor\n"
                                                        + "  FROM %s.nd0_narudzbenice_domacih_kupaca\n"
                                                        + "  WHERE aktivan AND vazeci and otpremnica=?)\n"
                                                        + "  UNION ALL\n"
                                                        + "  (SELECT brojdok, putnik, poreklo, '' as ugovor\n"
                                                        + "  FROM %s.nd1_narudzbenice_domacih_kupaca_str\n"
                                                        + "  WHERE aktivan AND vazeci and otpremnica=?)\n"
                                                        + "  UNION ALL\n"
                                                        + "  (SELECT brojdok, '' as putnik, '' as poreklo, '' as ugovor\n"
                                                        + "  FROM %s.nd2_narudzbenice_domacih_kupaca_reprezentacija\n"
                                                        + "  WHERE aktivan AND vazeci and otpremnica=?)"
                                                        ,newtd.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA)
                                                        ,newtd.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR)
                                                        ,newtd.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));       
                                                ResultSet rsnd = null;
                                                try {
                                                    rsnd = runQuery(conn, sql, brojdokot, brojdokot, brojdokot); 
                                                    while (rsnd.next()) {
                                                        String brojdoknd = rsnd.getString("brojdok");
                                                        String putnik = rsnd.getString("putnik");
                                                        String poreklo = rsnd.getString("poreklo");
                                                        String ugovor = rsnd.getString("ugovor");
                                                        String nazivput="";
                                                        // The salesperson's name is looked up only for a
                                                        // non-empty code. A failed lookup is ignored and the
                                                        // name stays empty.
                                                        if (!putnik.isEmpty()) {
                                                            sql = String.format("SELECT naziv\n"
                                                                    + "  FROM %s.trgovacki_putnici\n"
                                                                    + "  WHERE aktivan AND vazeci and sifra=?"
                                                                    ,newtd.getSchema(NorverioTabele.SCHEMA.TRGOVACKI_PUTNICI));       
                                                            ResultSet rsp = null;
                                                            try {
                                                                rsp = runQuery(conn, sql, putnik); 
                                                                if (rsp.next()) {
                                                                    nazivput = rsp.getString("naziv");
                                                                }
                                                            } catch(Exception ex3) {
                                                            } finally {
                                                                AL.closeResultSet(rsp);
                                                            }
                                                        }
                                                        taw.write("Narudžbenica\t\t" + brojdoknd + "\n");
                                                        taw.write("Putnik\t\t" + putnik + " " + nazivput +"\n");
                                                        taw.write("Ugovor\t\t" + ugovor +"\n");
                                                        taw.write("Poreklo\t\t" + poreklo +"\n");
                                                    }

                                                } catch(Exception ex2) {
                                                    // Errors are written into the results with a prefix
                                                    // naming the level that failed, and the enclosing
                                                    // loop continues with the next dispatch note.
                                                    taw.write("NARUDŽBENICA "+AL.formatException(ex2, false)+"\n");
                                                }  finally {
                                                    AL.closeResultSet(rsnd);
                                                }
                                            }
                                        } catch(Exception ex1) {
                                            taw.write("OTPREMNICA "+AL.formatException(ex1, false)+"\n");
                                        }  finally {
                                            AL.closeResultSet(rsot);
                                        }
                                        
                                        }
                                    
                                    // Flushes the writer once every matching invoice has been
                                    // written; if the invoice query fails, the FAKTURA error line
                                    // is written instead.
                                    taw.flush();
                                } catch(Exception ex) {
                                    taw.write("FAKTURA " + AL.formatException(ex, false)+"\n");
                                }  finally {
                                    AL.closeResultSet(rs);
                                }
                            }
                        }
                        break;
                    case UPIT_PARTNER:
                        // Partner form data has exactly four pairs, in the field order sifra, mb,
                        // pib, naziv. The first non-empty field picks the search column and later
                        // fields are ignored; for example, sifra=&mb=123&pib=&naziv= searches
                        // matbroj = 123.
                        String[] arrf = txt.split("&");
                        if (arrf.length==4) {
                            String y = "";
                            String yval = "";
                            String x = arrf[0];
                            if (!x.equals("sifra=")) {
                                String[] seg = x.split("=");
                                // The sifra field is matched against the partner column.
                                y = "partner=?";
                                yval = URLDecoder.decode(seg[1]);
                            } else {
                                x = arrf[1];
                                if (!x.equals("mb=")) {
                                    String[] seg = x.split("=");
                                    y = "matbroj=?";
                                    yval = URLDecoder.decode(seg[1]);
                                } else {
                                    x = arrf[2];
                                    if (!x.equals("pib=")) {
                                        String[] seg = x.split("=");
                                        y = "pib=?";
                                        yval = URLDecoder.decode(seg[1]);
                                    } else {
                                        x = arrf[3];
                                        if (!x.equals("naziv=")) {
                                            String[] seg = x.split("=");
                                            y = "naziv ilike ?";
                                            // The name part is wrapped in % so that ilike matches
                                            // it anywhere in the name, ignoring case.
                                            yval = "%"+URLDecoder.decode(seg[1])+"%";
                                        }
                                    }
                                }
                            }
                            // If all four fields are empty, y stays empty and nothing is queried,
                            // though the dialog has already been shown.
                            if (!y.isEmpty()) {
                                Connection conn = newtd.getConn();
                                // Only the chosen condition is formatted into the SQL, and its
                                // single placeholder receives yval.
                                String sql = String.format("select * from %s.partneri where aktivan and vazeci and %s"
                                        ,newtd.getSchema(NorverioTabele.SCHEMA.PARTNERI)
                                        ,y);
                                ResultSet rs = null;
                                try {
                                    rs = runQuery(conn, sql, yval); 
                                    while (rs.next()) {
                                        String partner = rs.getString("partner");
                                        String matbroj = rs.getString("matbroj");
                                        String pib = rs.getString("pib");
                                        String jmbg = rs.getString("jmbg");
                                        String sifra1 = rs.getString("sifra1");
                                        String sifra2 = rs.getString("sifra2");
                                        String sifra3 = rs.getString("sifra3");
                                        String naziv = rs.getString("naziv");
                                        String kracinaziv = rs.getString("kracinaziv");
                                        String adresa = rs.getString("adresa");
                                        String zemlja = rs.getString("zemlja");
                                        String posta = rs.getString("posta");
                                        String telefon = rs.getString("telefon");
                                        String fax = rs.getString("fax");
                                        String email = rs.getString("email");
                                        String web = rs.getString("web");
                                        String kategorija = rs.getString("kategorija");
                                        String brojpdvpotvrde = rs.getString("brojpdvpotvrde");
                                        NorverioDFP kreditni_limit = new NorverioDFP(rs.getString("kreditni_limit"));
                                        NorverioDFP rabat = new NorverioDFP(rs.getString("rabat"));
                                        int rok_placanja = rs.getInt("rok_placanja");
                                        String z_kanal_prodaje = rs.getString("z_kanal_prodaje");
                                        String z_volumen_klasa_partner = rs.getString("z_volumen_klasa_partner");
                                        String z_prodavac = rs.getString("z_prodavac");
                                        boolean preduzetnik = rs.getBoolean("preduzetnik");
                                        String z_tip_otpremnice = rs.getString("z_tip_otpremnice");
                                        String info_dokumentacije = rs.getString("info_dokumentacije");
                                        
                                        taw.write("\nPrikaz partnera\n");
                                        taw.write("--------------------------------------------------------------------------------------------------------------------------------------------\n");
                                        taw.write("Partner\t\t"+partner+"\n");
                                        taw.write("Matični broj\t\t"+matbroj+"\n");
                                        taw.write("PIB\t\t"+pib+"\n");
                                        taw.write("JMBG\t\t"+jmbg+"\n");
                                        taw.write("Šifra1\t\t"+sifra1+"\n");
                                        taw.write("Šifra2\t\t"+sifra2+"\n");
                                        taw.write("Šifra3\t\t"+sifra3+"\n");
                                        taw.write("Naziv\t\t"+naziv+"\n");
                                        taw.write("Kraći naziv\t\t"+kracinaziv+"\n");
                                        taw.write("Adresa\t\t"+adresa+"\n");
                                        taw.write("Zemlja\t\t"+zemlja+"\n");
                                        taw.write("Pošta\t\t"+posta+"\n");
                                        taw.write("Telefon\t\t"+telefon+"\n");
                                        taw.write("Fax\t\t"+fax+"\n");
                                        taw.write("Email\t\t"+email+"\n");
                                        taw.write("Web\t\t"+web+"\n");
                                        taw.write("Kategorija\t\t"+kategorija+"\n");
                                        taw.write("Broj PDV potvrde\t"+brojpdvpotvrde+"\n");
                                        taw.write("TT kreditni limit\t"+kreditni_limit+"\n");
                                        taw.write("TT % rabata\t\t"+rabat+"\n");
                                        taw.write("TT rok plaćanja\t"+rok_placanja+"\n");
                                        taw.write("TT kanal prodaje\t"+z_kanal_prodaje+"\n");
                                        taw.write("TT volumen klasa partnera\t"+z_volumen_klasa_partner+"\n");
                                        taw.write("TT prodavac\t\t"+z_prodavac+"\n");
                                        taw.write("TT preduzetnik\t"+preduzetnik+"\n");
                                        taw.write("TT tip otpremnice\t"+z_tip_otpremnice+"\n");
                                        taw.write("TT dokumentacija\t"+info_dokumentacije+"\n\n");
                                        
                                        taw.write("\nObjekti kupca\n\n");
                                        
                                        // Sites are fetched for each partner found, matched on the
                                        // partner code.
                                        sql = String.format("select sifra,naziv,adresa,posta\n"
                                                + "from %s.objekti_kupca obj\n"
                                                + "where obj.aktivan and obj.vazeci and kupac=?"
                                                ,newtd.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));       
                                        ResultSet rsot = null;
                                        try {
                                            rsot = runQuery(conn, sql, partner); 
                                            while (rsot.next()) {
                                                String sifra = rsot.getString("sifra");
                                                String nazivo = rsot.getString("naziv");
                                                String adresao = rsot.getString("adresa");
                                                String postao = rsot.getString("posta");
                                                taw.write("  Šifra\t\t" + sifra + "\n");
                                                taw.write("  Naziv\t\t" + nazivo + "\n");
                                                taw.write("  Pošta\t\t" + postao + "\n");
                                                taw.write("  Adresa\t\t" + adresao + "\n\n");
                                            }

                                        } catch(Exception ex1) {
                                            // A failed site query is written with the OBJEKTI
                                            // prefix, and the loop continues with the next
                                            // partner.
                                            taw.write("OBJEKTI "+AL.formatException(ex1, false)+"\n");
                                        }  finally {
                                            AL.closeResultSet(rsot);
                                        }
                                    }
                                    taw.flush();
                                } catch(Exception ex) {
                                    taw.write("PARTNER " + AL.formatException(ex, false)+"\n");
                                }  finally {
                                    AL.closeResultSet(rs);
                                }
                            }
                        }
                        break;
                    case JMBG:
                        // Reuses arr from the invoice case. The JMBG is taken as submitted,
                        // without URL decoding, and must be exactly 13 characters; otherwise only
                        // the flush below runs.
                        arr = txt.split("=");
                        if (arr.length>1) {
                            String mb = arr[1];
                            if (mb.length()==13) {

                                // Splits DDMMGGGRRBBBK into day, month, the last three year
                                // digits, region, serial number and check digit.
                                String DD=mb.substring(0,2);
                                String MM=mb.substring(2,4);
                                String GGG=mb.substring(4,7);
                                String RR=mb.substring(7,9);
                                String BBB=mb.substring(9,12);
                                String K=mb.substring(12);
                                String ok="OK";
                                
                                taw.write("\nPrikaz JMBG "+mb+"\n");
                                taw.write("--------------------------------------------------------------------------------------------------------------------------------------------\n");
                                
                                try {
                                    
                                    // A check character that is not a digit throws here, and the
                                    // catch writes the invalid-JMBG line instead of the breakdown.
                                    int k = Integer.valueOf(K);

                                    // kontrolna cifra po modulu 11
                                    int kb = 11 - (
                                                7*(mb.charAt(0)-'0'+mb.charAt(6)-'0') + 
                                                6*(mb.charAt(1)-'0'+mb.charAt(7)-'0') +
                                                5*(mb.charAt(2)-'0'+mb.charAt(8)-'0') +
                                                4*(mb.charAt(3)-'0'+mb.charAt(9)-'0') +
                                                3*(mb.charAt(4)-'0'+mb.charAt(10)-'0') + 
                                                2*(mb.charAt(5)-'0'+mb.charAt(11)-'0')
                                            )%11;
                                    // The sum pairs digit i with digit i+6 for i from 0 to 5,
                                    // under weights 7 down to 2. If the sum is 145, then 145 % 11
                                    // = 2 and kb = 9. Remainders 0 and 1 give 11 and 10, which are
                                    // mapped to 0.
                                    if (kb>9) kb=0;
                                    // A mismatch only changes the status text; the breakdown is
                                    // still printed.
                                    if (k!=kb) ok = "GREŠKA";
                                    
                                    Connection conn = newtd.getConn();
                                    String naziv="";
                                    String opis="";
                                    String sql = String.format("select naziv,opis\n"
                                            + "from %s.region\n"
                                            + "where aktivan and vazeci and sifra=?"
                                            ,newtd.getSchema(NorverioTabele.SCHEMA.REGION));       
                                    ResultSet rs = null;
                                    try {
                                        // Region code RR is looked up in the region table. If
                                        // several rows match, the last one wins; any failure
                                        // leaves name and description empty.
                                        rs = runQuery(conn, sql, RR); 
                                        while (rs.next()) {
                                            naziv = rs.getString(1);
                                            opis = rs.getString(2);
                                        }
                                    } catch(Throwable t) {
                                    } finally {
                                        AL.closeResultSet(rs);
                                    }
                                    
                                    taw.write("DD  datum rodjenja \t"+DD+"\n");
                                    taw.write("MM  mesec rodjenja \t"+MM+"\n");
                                    taw.write("GGG godina rodjenja \t"+GGG+"\n");
                                    taw.write("RR  politička regija rođenja \t"+RR+" "+naziv+"("+opis+")\n");
                                    // Three-digit strings compare like numbers, so 000 to 499
                                    // print as male and 500 to 999 as female.
                                    String x = BBB.compareTo("500")<0?"muški":"ženski";
                                    taw.write("BBB jedinstveni broj \t"+BBB+"("+x+")\n");
                                    taw.write("K   kontrolna cifra \t"+K+"\n\n");
                                    taw.write("Izračunata kontrolna cifra \t"+kb+" "+ok+"\n\n");
                                    
                                    
                                } catch (Throwable t) {
                                    taw.write("Neispravan JMBG\n\n");
                                }
                            }
                        } 
                        taw.flush();
                        break;
                }
                
                
                
                // Submit handling ends here, so the link code below never sees a form event.
                return;
            }
            
            if (url!=null) {
                // Only activation is acted on; entered and exited events are ignored.
                if (et.equals(HyperlinkEvent.EventType.ACTIVATED) ) {
                    if (!"showreswin".equals(url.getQuery())) vp = VRSTA_POSLA.NONE;
                    String query = url.getQuery();
                    // The log link first checks the program arguments: the first argument of the
                    // form class=NAME runs testClass with NAME instead of showing the log. A
                    // failure while reading the arguments is ignored, and the log is shown.
                    if (query.equals("danas")) {
                        try {
                            String[] args = (String[])AL.getMainField("args");
                            if (args.length>0) {
                                for (String arg:args) {
                                    String clsname = arg;
                                    if (clsname.startsWith("class=")) {
                                        clsname = clsname.substring(6);
                                        testClass(clsname);
                                        return;
                                    }
                                }
                            }
                        } catch(Throwable t) {;}
                        
                        // getFile returns the path together with the query, so the part before '?'
                        // is the log path; /x/app.log?danas gives /x/app.log.
                        String fileName = url.getFile().substring(0,url.getFile().indexOf("?"));
                        BufferedReader br=null;
                        try {
                            br = new BufferedReader(new FileReader(fileName));
                            StringBuilder sb = new StringBuilder("<html><body><pre>");
                            String line;
                            // Skips lines until the first one that starts with today's date, then
                            // copies that line and every line after it, whatever their dates. If
                            // no line matches, the page shows an empty pre block.
                            while ((line = br.readLine()) != null) {
                                if (start) {
                                    sb.append(line).append(AL.NEWLINE);
                                } else {
                                    start = line.startsWith(danas);
                                    if (start) sb.append(line).append(AL.NEWLINE);
                                }
                            }
                            sb.append("</pre></body></html>");
                            textPane.setText(sb.toString());
                            document = (HTMLDocument) textPane.getStyledDocument();     // dokument mora biti html da bi mogao da se zamenjuje sadrzaj
                        } catch (Exception ex) {
                            AL.logException(ex, false);
                        } finally {
                            if (br!=null) {try {br.close();} catch(Exception ex) {}}
                        }
                    } else if (query.equals(VRSTA_POSLA_FORM_NAME.UPIT_FAKTURA.getValue())) {
                        // Removes any open form first so the placeholder cell holds one form at a
                        // time, then records the mode the submit handler will parse.
                        removeForm();
                        vp = VRSTA_POSLA.UPIT_FAKTURA;
                        // With auto submission off, action # loads nothing; the submit button only
                        // raises the FormSubmitEvent handled above.
                        String formname = "<form id='"+VRSTA_POSLA_FORM_NAME.UPIT_FAKTURA.getValue()+"' action='#'>"+
                                "<div style='border: solid 1px; padding-left: 10px; width:30%'>" +
                                "<br><p>Unesite broj fakture:</p>" +
                                "<input name='faktura' type='text'/><br>" +
                                "<input type='submit' value='Pronadji fakturu'/><br>"+
                                "<br></div>"+
                                "</form>";
                        insertForm(formname);
                    } else if (query.equals(VRSTA_POSLA_FORM_NAME.UPIT_PARTNER.getValue())) {
                        removeForm();
                        vp = VRSTA_POSLA.UPIT_PARTNER;
                        // The field names sifra, mb, pib and naziv set the four-pair order that
                        // the UPIT_PARTNER parser expects.
                        String formname = "<form id='"+VRSTA_POSLA_FORM_NAME.UPIT_PARTNER.getValue()+"' action='#'>"+
                                "<div style='border: solid 1px; padding-left: 10px; width:40%'>" +
                                "<br><p>Unesite jedan od osnova za pretraživanja:</p><br>" +
                                "<table>"+
                                "<tr><td>Šifra partnera</td><td><input name='sifra' type='text'/></td></tr><tr><td>Matični broj</td><td><input name='mb' type='text'/></td></tr><tr><td>PIB</td><td><input name='pib' type='text'/></td></tr><tr><td>Deo naziva</td><td><input name='naziv' type='text'/></td></tr>"+
                                "</table>"+
                                "<br><input type='submit' value='Pronadji partnera'/><br>"+
                                "<br></div>"+
                                "</form>";
                        insertForm(formname);
                    } else if (query.equals(VRSTA_POSLA_FORM_NAME.JMBG.getValue())) {
                        removeForm();
                        vp = VRSTA_POSLA.JMBG;
                        // maxlength 13 matches the length check in the JMBG handler, which takes
                        // the text after the first '='.
                        String formname = "<form id='"+VRSTA_POSLA_FORM_NAME.JMBG.getValue()+"' action='#'>"+
                                "<div style='border: solid 1px; padding-left: 10px; width:40%'>" +
                                "<br><p>Unesite JMBG u obliku DDMMGGGRRBBBK:</p><br>" +
                                "<table>"+
                                "<tr><td>JMBG jedinstveni matični broj građana</td><td><input name='mb' type='text' maxlength='13'/></td></tr>"+
                                "</table>"+
                                "<br><input type='submit' value='Prikaz JMBG'/><br>"+
                                "<br></div>"+
                                "</form>";
                        insertForm(formname);
                    } else if (query.equals("showreswin")) {
                        // The results link toggles the dialog and creates it on first use. It
                        // leaves vp unchanged, so an open form stays active.
                        if (jif==null) {
                            createJIF();
                        } else {
                            jif.setVisible(!jif.isVisible());
                        }
                    }
                    
                }
            } 

        }
        
        /**
         * Parameters are bound in order as strings to placeholders 1..n.
         */
        private ResultSet runQuery(Connection conn, String sql, String... params) throws SQLException {
            // The caller owns the returned ResultSet and closes it with AL.closeResultSet in its
            // own finally block.
            PreparedStatement ps = conn.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            // (not ps.closeOnCompletion(): the DBCP 1.4 pool's statements lack it; the pool closes them with the connection)
            return ps.executeQuery();
        }
        
        /**
         * Clears every known form, whichever one is present, by removing its children's text
         * ranges. Children are removed from last to first so that each removal leaves the offsets
         * of the remaining children unchanged.
         */
        void removeForm() {
            for (VRSTA_POSLA_FORM_NAME vpx : VRSTA_POSLA_FORM_NAME.values()) {
                String formname = vpx.getValue();
                // getElement searches by the HTML id attribute, which is the enum value written
                // into the form's id.
                Element el = document.getElement(formname);
                if (el!=null) {
                    int n = el.getElementCount();
                    for (int i = n - 1; i >= 0; i--) {
                        Element elx = el.getElement(i);
                        if (elx!=null) {
                            int startOffset = elx.getStartOffset();
                            int endOffset = elx.getEndOffset();
                            try {
                                document.remove(startOffset,endOffset-startOffset);
                            } catch (BadLocationException ex) {
                                // A bad offset is logged, and the remaining children are still
                                // removed.
                                AL.logInfo("NorverioAddonInfo elx="+elx.getName()+" document.remove BadLocationException "+ex.getMessage());
                            }
                        }
                    }
                }
            }
            
        }
        
        /**
         * Appends the form HTML as the last content of the formidtd cell. That cell exists only on
         * the report page built by createReport; once the pane shows the log or test output, the
         * insert fails and the error is logged.
         */
        void insertForm(String formname) {
            try {
                Element elem = document.getElement("formidtd");
                document.insertBeforeEnd(elem,formname);
            } catch (BadLocationException ex) {
                AL.logInfo("NorverioAddonInfo elem="+formname+" insertBeforeEnd BadLocationException "+ex.getMessage());
            } catch (IOException ex) {
                AL.logInfo("NorverioAddonInfo elem="+formname+" insertBeforeEnd IOException "+ex.getMessage());
            } catch (Throwable t) {
                AL.logInfo("NorverioAddonInfo elem="+formname+" insertBeforeEnd Throwable "+t.getMessage());
            }
        }
        
        /**
         * Builds the results area, its dialog and the writer, then writes a heading. MyDialog
         * shows itself in its constructor, so the dialog is visible as soon as this returns.
         */
        void createJIF() {
                    textarea = new JTextArea();
                    JScrollPane pane = new JScrollPane(textarea);
                    jif = new MyDialog(pane);
                    taw = new NorverioTextAreaWriter(textarea);
                    taw.write("Prikaz rezultata\n\n");
        }
    }
    
    /**
     * Non-modal dialog without an owner frame, so it does not block the tab and is not tied to the
     * main window.
     */
    class MyDialog extends JDialog {
        MyDialog(JComponent source) {
            super((Frame)null,false);
            setTitle("Dijalog rezultata");
            // Closing only hides the dialog, keeping jif and its text for the next toggle or
            // submit.
            setDefaultCloseOperation(HIDE_ON_CLOSE);
            setContentPane(source);
            // Placed at 40,40 with a fixed size of 800 by 600, then shown immediately.
            setBounds(40,40,800,600);
            setVisible(true);
        }
    }

}
