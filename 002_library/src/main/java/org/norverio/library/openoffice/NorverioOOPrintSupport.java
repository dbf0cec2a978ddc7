/*
 * Builds an office document from a stored template and hands it to a viewer or stream. The static
 * getDokument factories set two shared viewer flags and construct a Word or Calc subclass. start
 * finds the template by code in the database, loading it from a JAR resource into the database
 * when it is missing. It then opens it hidden through the UNO desktop as an OODocument and saves
 * it as the next numbered .odt file. Subclasses fill the document through print, which turns a tag
 * XML and a field template into cached Formatiranje arrays and passes them to the abstract
 * setters. end saves, closes the office component and shows the file as the flags decide; calls
 * must run start, then print, getWriter or getCalc, then end or prekid.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.PropertyValue;
import com.sun.star.comp.beans.NoConnectionException;
import com.sun.star.document.XEventBroadcaster;
import com.sun.star.document.XEventListener;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lib.uno.adapter.OutputStreamToXOutputStreamAdapter;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JInternalFrame;

import org.norverio.library.AL;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioOptionDialog;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioSignalListener;
import org.norverio.library.NorverioStatusBar;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioWatchThreadProgressBar;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.OotemplatesTable;
import org.norverio.library.openoffice.calc.NorverioOOCalc;
import org.norverio.library.openoffice.word.NorverioOOWriter;

/**
 * Base for template-driven office output; subclasses supply how parameters, raw values and table
 * rows reach a concrete Writer or Calc document through the three abstract setters and pageBreak.
 */
public abstract class NorverioOOPrintSupport implements NorverioSignalListener{

	public static enum FORMATS {STRING, INTEGER, UNSIGNED_INTEGER, DECIMAL_NUMBER, DATE, TIME};

    /**
     * Chooses in doGetDokument whether a NorverioOOPrintViewerWord or a NorverioOOPrintViewerCalc
     * is built.
     */
    public static enum TIP_DOKUMENTA{
        WORD,
        CALC
    }

    /**
     * Field masks anchored at the current template position: "I##0", "I###" and "I000" all match,
     * while for "I0#" only "I0" matches because hashes may not follow zeros.
     */
    protected static final Pattern pInteger = Pattern.compile("^I((#*0+)|(#+)|(0+))");
    protected static final Pattern pUInteger = Pattern.compile("^U((#*0+)|(#+)|(0+))");
    protected static final Pattern pString = Pattern.compile("^S(S+)");
    /**
     * A date field is accepted only in one of these three literal layouts; anything else after 'D'
     * leaves the letter as plain text.
     */
    protected static final Pattern pDate = Pattern.compile("((^D0\\.00\\.0000)|(^D0000000)|(^D00000))");
    protected static final Pattern pTime = Pattern.compile("(^T0:00:00)");

    protected static final String DEFAULT_NUMBER_FORMAT = "#,##0.00";
    
    protected static final String TMP_ROOT_FOLDER;
    static {
        TMP_ROOT_FOLDER = System.getProperty("java.io.tmpdir");
    }
    protected static String FILE_PREFIKS;

    static {
        if (System.getProperty("os.name").toLowerCase().contains("windows")) {
            FILE_PREFIKS = "file:///";
        } else {
            FILE_PREFIKS = "file://";
        }    
    }

    /**
     * Per-instance cache of parsed tag XML keyed by the exact XML text, filled by getOONorverioTag
     * and never cleared.
     */
    protected HashMap<String, NorverioOOUtil.OONorverioTag> tagovi = new HashMap<String, NorverioOOUtil.OONorverioTag>();
    /**
     * Per-instance cache of parsed field templates keyed by the template text, so args are checked
     * against a template only on its first use.
     */
    protected HashMap<String, NorverioOOPrintSupport.Formatiranje[]> formats = new HashMap<String, NorverioOOPrintSupport.Formatiranje[]>();
    /**
     * UNO locale struct whose public fields are filled in the static block below.
     */
    public static final Locale SERBIAN_LOCALE = new Locale();

    public static final String MULTI_DOCS = "multi_dokuments";

    static {
        SERBIAN_LOCALE.Country = "891";
        SERBIAN_LOCALE.Language = "sr";        
    }
    
    protected String resourcePackage = ""; //putanja u JAR-u iz koje se ucitava template ako ga nema u bazi

    /**
     * Reads the per-group preference for showing office documents outside the application and uses
     * it for both viewer flags; this path passes a null resourcePackage, so there is no JAR
     * fallback.
     */
    public static NorverioOOPrintSupport getDokument(
                    NorverioPrintSupport aps, 
                    TIP_DOKUMENTA tip, 
                    NorverioTaskData td, 
                    String moduleName, 
                    String reportName, 
                    String tempateName,
                    String imePrvogDokumenta,
                    String naslov,
                    boolean start
                    ) throws Exception{
        // Stays false when the preference is absent or cannot be read, so the embedded viewer is
        // used.
        Boolean extViewer = false;
        try{
            NorverioGroupInfo agi = td.getNorverioGroupInfo();
            extViewer = NorverioPersistentPreferences.getBoolean(agi, "Prikaz office dok. izvan Norverio-a");
            extViewer = extViewer == null ? false : extViewer;
        } catch(Exception ex){
            System.out.println("Prvi pristup\n");
        }
        // The flags are static, so they steer end() of whatever instance runs next, not only the
        // one returned here.
        withoutUI = extViewer;
        externalViewer = extViewer;
        return doGetDokument(aps, tip, td, moduleName, reportName, tempateName, imePrvogDokumenta, naslov, start, null);
    }

    /**
     * Sets the flags so that end() saves the file and opens no viewer at all; the ui argument does
     * not change that.
     */
    public static NorverioOOPrintSupport getDokument(
                    NorverioPrintSupport aps, 
                    TIP_DOKUMENTA tip, 
                    NorverioTaskData td, 
                    String moduleName, 
                    String reportName, 
                    String tempateName,
                    String imePrvogDokumenta,
                    String naslov,
                    boolean start,
                    boolean ui
                    ) throws Exception{
        withoutUI = true;
        externalViewer = false;
        return doGetDokument(aps, tip, td, moduleName, reportName, tempateName, imePrvogDokumenta, naslov, start, null);
    }
    
    /**
     * @param resourcePackage - putanja u JAR-u iz koje se ucitava template ako ga nema u bazi
     */
    public static NorverioOOPrintSupport getDokument(
                    NorverioPrintSupport aps, 
                    TIP_DOKUMENTA tip, 
                    NorverioTaskData td, 
                    String moduleName, 
                    String reportName, 
                    String tempateName,
                    String imePrvogDokumenta,
                    String naslov,
                    boolean start,
                    String resourcePackage
                    ) throws Exception{
        // Embedded viewer path; a non-null resourcePackage lets start load a missing template from
        // the JAR.
        withoutUI = false;
        externalViewer = false;
        return doGetDokument(aps, tip, td, moduleName, reportName, tempateName, imePrvogDokumenta, naslov, start, resourcePackage);
    }
    
    /**
     * Returns null for a null tip as well, since neither equals check matches.
     */
    private static NorverioOOPrintSupport doGetDokument(
                    NorverioPrintSupport aps, 
                    TIP_DOKUMENTA tip, 
                    NorverioTaskData td, 
                    String moduleName, 
                    String reportName, 
                    String tempateName,
                    String imePrvogDokumenta,
                    String naslov,
                    boolean start,
                    String resourcePackage
                    ) throws Exception{
        // The calling frame is hidden before the document is built; if construction fails a
        // warning is shown, the frame is shown again and null returned.
        if (TIP_DOKUMENTA.WORD.equals(tip)){
            // The calling frame is hidden before the document is built; if construction fails a
            // warning is shown, the frame is shown again and null returned.
            JInternalFrame jif = aps.getJIF();
            if(jif != null) jif.setVisible(false);
            try{
                return new NorverioOOPrintViewerWord(td, moduleName, reportName, tempateName, imePrvogDokumenta, naslov,start, resourcePackage);
            }catch(Exception ex){
                if(jif != null) jif.setVisible(true);
                NorverioOptionDialog.showMessageDialog(null, "<html>Ne postoji template<br>'" + tempateName + "'</html>", "Upozorenje");
                AL.logException(ex);
                return null;
            }
        }else
        if (TIP_DOKUMENTA.CALC.equals(tip)){
            JInternalFrame jif = aps.getJIF();
            if(jif != null) jif.setVisible(false);
            try{
                return new NorverioOOPrintViewerCalc(td, moduleName, reportName, tempateName, imePrvogDokumenta, naslov, start, resourcePackage);
            }catch(Exception ex){
                if(jif != null) jif.setVisible(true);
                NorverioOptionDialog.showMessageDialog(null, "<html>Ne postoji template<br>'" + tempateName + "'</html>", "Upozorenje");
                AL.logException(ex);
                AL.logInfo("\n DOGETDOKUMENT NE POSTOJI TEMPLATE " + tempateName + " EXCEPTION: " + ex); 
                return null;
            }
        }
        // Reached only when tip is neither WORD nor CALC.
        return null;
    }

    /**
     * Shared by every instance; written only by the getDokument overloads and read in end().
     */
    private static boolean withoutUI = false;
    private static boolean externalViewer = false;
    protected String filePath = null;
    protected String reportName = null;
    protected NorverioTaskData td;
    protected NorverioStatusBar sb;
    protected String tempateName;
    protected String naslov;
    protected NorverioPrintSupport aps;

    /**
     * Holds the live office document between start and end or prekid; getWriter, getCalc,
     * storeToStream and addEventListener dereference it, so they need start to have run first.
     */
    protected OODocument oODocument = null;
    
    /**
     * When start is true the template is loaded and saved during construction, so a missing
     * template makes the constructor throw and doGetDokument return null.
     */
    protected NorverioOOPrintSupport(
                    NorverioTaskData td,
                    String moduleName,
                    String reportName, 
                    String tempateName,                                        
                    String naslov,
                    boolean start,
                    String resourcePackage) throws Exception{
		this.td = td;
		this.reportName = reportName;
		this.tempateName = tempateName;
		this.naslov = naslov;
                this.resourcePackage = resourcePackage; 
        // Generated documents go to ~/norverio/liste/<moduleName>; numbering in OODocument depends on
        // this folder.
        filePath = System.getProperty("user.home") + File.separator + "norverio" + File.separator + "liste" + File.separator + moduleName;

        // The status bar is needed before start runs, because OODocument writes progress text to
        // it.
        sb = (NorverioStatusBar)AL.getMainField("statusBar");
        if (start)
            start();
	}

    /**
     * Shows a cancellable progress dialog while the office connection and template load are
     * running.
     */
    class WatchThreadProgressBar implements NorverioWatchThreadProgressBar.NorverioWatchThreadProgressBarListener {

        /**
         * Created together with each WatchThreadProgressBar, so every start call gets its own
         * watcher.
         */
        public final NorverioWatchThreadProgressBar watchThread =
                new NorverioWatchThreadProgressBar(
                "Povezivanje na office server u toku...",
                "Ucitavanje Office Dokumenta",
                this);

        public WatchThreadProgressBar() {
        }

        public void startWatchThreadProgressBar() {
            Runnable run = new Runnable() {

                public void run() {
                    // Thread.currentThread() here is the newly started thread, so taskPrekinut
                    // interrupts that thread and not the caller of start.
                    watchThread.startWatchThread(Thread.currentThread());
                    watchThread.setNaslov("Otvaranje Office Dokumenta.....");
                }
            };

            new Thread(run).start();
        }

        /**
         * Called when the user cancels; the interrupt is attempted and any exception is swallowed.
         */
        public void taskPrekinut(Thread task) {
            try {
                task.interrupt();
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }

        public void taskZavrsio() {
        }
    }

    /**
     * Each call builds a new NorverioOOWriter around the current document.
     */
    protected NorverioOOWriter getWriter() throws Exception{
        return oODocument.getWriter();
    }
    
    protected NorverioOOCalc getCalc() throws Exception{
        return oODocument.getCalc();
    }
    
    /**
     * Looks up the template, optionally seeds it from a JAR, loads and saves the document, and
     * throws when no template record was found.
     */
    public final void start() throws Exception{
        OotemplatesTable oo = null;
        
        try {
            AL.logInfo("\n TRAZI SE TEMPLATE: " + tempateName);   
            // A failed lookup only leaves oo null; the JAR fallback and a second lookup follow.
            oo = OotemplatesTable.findForSifra(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES), tempateName);
        } catch (Exception ex) {
            AL.logException(ex);
            AL.logInfo("\n NIJE PRONADJEN TEMPLATE: " + tempateName + " EXCEPTION: " + ex); 
        }  
        AL.logInfo("\n PRONADJEN TEMPLATE: " + tempateName);
        WatchThreadProgressBar wtpb = new WatchThreadProgressBar();
        try {
            wtpb.startWatchThreadProgressBar();

            if (oo == null){
                AL.logInfo("\nNIJE NADJEN U DATA BASE-u TEMPLATE:" + tempateName);
            }
            //u slucaju da nema nadjenog template-a, ucitaj ga iz JAR-ova po resourcePackage imenu
            if((oo == null) && (this.resourcePackage != null)){
                //ime resursa koji se trazi
                String path = resourcePackage + "/" + tempateName;
                AL.logInfo("\nU JAR-u SE TRAZI TEMPLATE:" + path);
                // Read through the system class loader; the resource path is resourcePackage plus
                // "/" plus the template code, e.g. "reports/racun.odt" for package "reports".
                InputStream resourceStream = ClassLoader.getSystemClassLoader().getResourceAsStream(path);
                Connection conn = null;
                try{
                    // A separate pooled connection with manual commit stores the template, so the
                    // commit makes it visible to the second lookup on td.getConn().
                    conn = NorverioDbUtility.openConnection(td.getNorverioGroupInfo().getPoolName(), "NorverioOOPrintSupport.start"); 
                    conn.setAutoCommit(false);
                    OotemplatesTable tm = new OotemplatesTable(conn, td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES));
                    tm.data.sifra = tempateName; //sifra - ime template-a

                    //ubaci nadjeni template u bazu
                    tm.insertData(resourceStream);
                    conn.commit();
                    conn.close();
                    conn = null;
                }catch(SQLException ex2){
                    // On an SQL failure the connection is closed and the code goes on to the
                    // second lookup, which then finds nothing.
                    if (conn != null) 
                        NorverioDbUtility.closeConnection(conn);
                }
            }
            //probaj da ga procitas ponovo
            if (oo == null){
                AL.logInfo("\n TRAZI SE TEMPLATE 2: " + tempateName);   
                // Second lookup, after a possible insert from the JAR.
                oo = OotemplatesTable.findForSifra(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES), tempateName);
                AL.logInfo("\nNIJE NADJEN U DATA BASE-u TEMPLATE 2:" + tempateName);
            }
            AL.logInfo("\n PRONADJEN TEMPLATE 2: " + tempateName);  
			// Loading and saving happen while the progress dialog runs; the finally block closes
			// it even when loading throws.
			oODocument = new OODocument(oo, sb, td, reportName, filePath);
			// Writes the numbered .odt at once, so the sequence file exists before any data is
			// printed.
			oODocument.sacuvajOOdokument();
        } finally {
            wtpb.watchThread.stopWatch();
        }
        // Checked after the watch is stopped, so the dialog is gone before the exception reaches
        // the caller.
        if (oo == null){
            AL.logInfo("\nNE POSTOJI TEMPLATE:" + tempateName);
            throw new Exception("Template:" + tempateName + " not found.");
        }
    }    

    /**
     * Saves the finished document, closes it, then shows it according to the static viewer flags;
     * after this the instance has no document.
     */
    public void end() throws Exception {
        // Saved again so that everything printed since start reaches the numbered file before the
        // component is closed.
        oODocument.sacuvajOOdokument();
        String file = oODocument.file;
        String fileName = file;
        
        String os = System.getProperty( "os.name" );
        // Backslashes are used only for the status text and external launch; the embedded viewer
        // still uses the forward-slash form in file.
        if (os.toLowerCase().contains("windows")){
            fileName = fileName.replace("/","\\");
        }
        sb.setLabelText(td, "Dokument: "+fileName, true, NorverioStatusBar.TIP_SB.SB_WARNING);
        // The office component is closed before any viewer opens the file.
        oODocument.dispose();
        oODocument = null;
        
        // Both flags true means an external program; withoutUI alone means the file is only saved.
        if(withoutUI){
            if (externalViewer){
                if ( os.toLowerCase().contains("linux")){

                    // On Linux the saved file is passed to soffice as a separate process.
                    ProcessBuilder pb = new ProcessBuilder("soffice", fileName);
                    pb.start();	
                }else if (os.toLowerCase().contains("windows")){
                    // On Windows the file is opened through the shell's association after a
                    // half-second pause.
                    Thread.sleep(500);
                    java.lang.Runtime.getRuntime().exec("rundll32 SHELL32.DLL,ShellExec_RunDLL " + fileName);       
                }
            }
        }
        else{
            try {
                // The embedded viewer reopens the saved file from disk, not the closed component.
                aBeanForPrintView = NorverioOOBean.getNorverioOOBean(td, this, naslov);
                aBeanForPrintView.loadFromURL(FILE_PREFIKS + file, null);
                // A listener must be set with addEventListenerOnPrintView before end() to be
                // attached here.
                if(officeListenerForPrintView != null)
                    aBeanForPrintView.addEventListener(officeListenerForPrintView);
               aBeanForPrintView.aquireSystemWindow();
            } catch (Throwable ex) {
                // A partly opened bean is force-closed and the failure is reported before being
                // rethrown as an Exception.
                if (aBeanForPrintView != null) {
                    aBeanForPrintView.forceClose();
                    sb.setLabelText(td, "Neuspesno otvaranje dokumenta " + fileName, true, NorverioStatusBar.TIP_SB.SB_WARNING);
                }
                throw new Exception(ex);
            }
        }
        sb.setLabelText(td, "Dokument " + fileName + " spreman za štampu!", true, NorverioStatusBar.TIP_SB.SB_WARNING);
    }

	/**
	 * Subclasses insert a page break described by the given URL.
	 */
	public abstract void pageBreak(String pageBreakUrl) throws Exception;

    /**
     * Does nothing here; subclasses may switch to another template.
     */
    public void setTekuciTemplate(String imeTekucegTemplejta) throws Exception{
    	
    }
    
    /**
     * Null or blank XML prints nothing; otherwise both a parameter tag and a table tag may be
     * handled for the same call, parameters first.
     */
    public void print(String template, String _xml , String formatiranaLinija, Object ...args) throws Exception{
        String xml = _xml;
        if (xml == null || xml.trim().isEmpty())
            return;
        NorverioOOUtil.OONorverioTag tag = getOONorverioTag(xml);

        if (tag.ooPrintTagParam != null) {
            // In the raw mode only the first parameter name is used, and it receives
            // formatiranaLinija unparsed.
            if (tag.ooPrintTagParam.withoutParse)
                setParamWithoutParse( tag.ooPrintTagParam.params[0] , formatiranaLinija);
            else
                setParam(getFormatiranja(template, args), tag.ooPrintTagParam.params, args);
        }
        // Table rows are formatted with the same cached template as the parameters.
        if (tag.ooTableTag != null) {
            insertData(getFormatiranja(template, args), tag.ooTableTag, args);
        }
    }

    // formatiranja se parsiraju jednom po template-u i cuvaju u kesu
    protected Formatiranje[] getFormatiranja(String template, Object[] args) throws Exception{
        // Args take part only in the first parse of a template; later calls reuse the cached array
        // whatever args they pass.
        Formatiranje[] fromatiranja = formats.get(template);
        if (fromatiranja == null) {
            fromatiranja = doGetFormatiranja(template, args);
            formats.put(template, fromatiranja);
        }
        return fromatiranja;
    }

    /**
     * Parses each distinct XML string once; the cached tag object is shared by later calls with
     * equal text.
     */
    protected NorverioOOUtil.OONorverioTag getOONorverioTag(String xml) {
        NorverioOOUtil.OONorverioTag t = tagovi.get(xml);
        if (t == null) {
            t = NorverioOOUtil.OONorverioTag.fromXML(xml);
            tagovi.put(xml, t);
        }
        return t;
    }

    /**
     * Sets one document parameter to an already formatted string.
     */
    protected abstract void setParamWithoutParse(String  param, String value) throws Exception;

    /**
     * Sets parameters from args, formatted by the Formatiranje at the same position.
     */
    protected abstract void setParam(Formatiranje[] formats, String[] params, Object... args) throws Exception;

    /**
     * Adds table data described by tableTag, using formats for each column.
     */
    protected abstract void insertData(Formatiranje[] formats, NorverioOOUtil.OOTableTag tableTag, Object... args) throws Exception;

    /**
     * Abandons printing without saving; a second call does nothing because the document reference
     * is already null.
     */
    public void prekid(){
        if (oODocument != null) {
            oODocument.dispose();
            oODocument = null;
            AL.logInfo("PREKID OO printa");
        }
    }

    /**
     * opisno formatiranje jednog polja za mapiranje u java objekte
     *
     * N#,##0.00         - decimal number
     * U####             - unsigned integer
     * I####             - signed integer
     * D0.00.0000        - date
     * T0:00:00          - time
     * SSSSSS            - string
     * ~                 - place holder
     */
    protected class Formatiranje
    {
        /**
         * Two notations for the same day.month.year layout: Java patterns for getFormat, office
         * patterns for getStringFormat.
         */
        public static final String DATE_FORMAT_JAVA = "dd.MM.yyyy";
        public static final String DATE_FORMAT_OPENOFFICE = "DD.MM.YYYY";

        /**
         * Mask text taken from the template; "@" for strings and placeholders.
         */
        public String format = "";
        public FORMATS f;

        public Formatiranje(String format, FORMATS f){
            this.format = format;       
            this.f = f;
        }
        
        /**
         * True for all three numeric kinds, unlike isCelobrojnaVrednost which leaves out
         * DECIMAL_NUMBER.
         */
        public boolean isNumber() {
			return f.equals(FORMATS.DECIMAL_NUMBER) || f.equals(FORMATS.UNSIGNED_INTEGER) || f.equals(FORMATS.INTEGER);
		}

		public boolean isDate() {
			return f.equals(FORMATS.DATE);
		}

		public boolean isTime() {
			return f.equals(FORMATS.TIME);
		}
		
		public boolean isCelobrojnaVrednost() {
			return f.equals(FORMATS.UNSIGNED_INTEGER) || f.equals(FORMATS.INTEGER);
		}

        /**
         * Dates always give the office pattern whatever mask was written; every other kind returns
         * the stored mask.
         */
        public String getStringFormat() {
            if (isDate())
                return DATE_FORMAT_OPENOFFICE;
            return format;
        }

        /**
         * Returns null for STRING; dates use the Java date pattern and times a Java time pattern.
         */
        public Format getFormat() {
            // Builds a new Format on each call.
            Format f0 = null;
        	switch(f) {
        		case INTEGER:
        		case UNSIGNED_INTEGER:  
                    DecimalFormat df = new DecimalFormat(getStringFormat());
                    // Integer kinds parse only the integer part, so "12.7" read with "###0" gives
                    // 12.
                    df.setParseIntegerOnly(true);
                    f0 = df;
                    break;
        		case DECIMAL_NUMBER:    
                    f0 = new DecimalFormat(getStringFormat());
                    break;
        		case DATE: 
        			f0 = new SimpleDateFormat(DATE_FORMAT_JAVA);
        			break;
        		case TIME: 
        			f0 = new SimpleDateFormat("HH:mm:ss");
        			break;
        		default: break;
        	}
        	return f0;
        }
    }

    /**
     * Walks the template once; each recognised field adds a Formatiranje in order and advances by
     * the length of its mask, while other characters count as literal text and advance by one. For
     * "Kom: I##0 S SSS" the result is INTEGER "###0" then STRING; the lone 'S' is literal because
     * a string field needs at least two letters.
     */
    protected Formatiranje[] doGetFormatiranja(String template, Object ...args ) throws Exception {
        Vector<Formatiranje> fromatiranja = new Vector<Formatiranje>();

        int lent = template.length();
        // lenm is reset to 1 per character and set to the field's full length when one is matched,
        // so i jumps past the whole field.
        for(int i=0, lenm, fld=0;i<lent;i+=lenm) {
            char c = template.charAt(i);
            lenm = 1;
            boolean nextField = false;
            switch (c){
                case 'S': {
                    Matcher m;
                    // "SSSS" yields one STRING field and lenm 4; the format is "@" whatever the
                    // length.
                    m = pString.matcher(template.substring(i));
                    if (m.find()) {
                        String txt = m.group();
                        lenm = txt.length();
                        nextField = true;
                        fromatiranja.add(new Formatiranje("@", FORMATS.STRING));
                    }
                }
                break;
                case 'I': {
                    Matcher m;
                    m = pInteger.matcher(template.substring(i));
                    if (m.find()) {
                        String txt = m.group();
                        // Puts '#' in place of the field letter, so the result keeps the mask's
                        // length without padding an extra digit; for "I##0" txt becomes "###0"
                        // and lenm becomes 4, which also covers the field letter when advancing.
                        txt = "#" + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                        fromatiranja.add(new Formatiranje(txt, FORMATS.INTEGER));
                    }
                }
                break;
                case 'U': {
                    Matcher m;
                    m = pUInteger.matcher(template.substring(i));
                    if (m.find()) {
                        String txt = m.group();
                        txt = "#" + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                        fromatiranja.add(new Formatiranje(txt, FORMATS.UNSIGNED_INTEGER));
                    }
                }
                break;
                case 'N': {
                    boolean err = false;
                    int n0 = 0;
                    int dp = 0;
                    int group = 0;
                    String txt = template.substring(i+1);
                    int n = 0;
                    // The character right after 'N' must start a mask; otherwise the 'N' is
                    // literal text.
                    char c0 = txt.charAt(0);
                    switch (c0) {
                        case '0':
                        case '#':
                        case ',':
                        case '.':
                            break;
                        default: err = true; break;
                    }
                    if (err) {
                        break;
                    }
                    lenm = txt.length();
                    // Scans until the first character the mask rules reject; '#' is allowed only
                    // before any '0' and before the point, ',' only before the point, '.' once.
                    for (int j = 0; j < lenm; j++) {
                        char cn = txt.charAt(j);
                        switch (cn) {
                            case '0': {n0++; n++; continue;}
                            // Reaching err breaks the switch and then the loop, e.g. "N0#" stops
                            // with err set and throws below.
                            case '#': if(n0==0 && dp==0) {n++; continue;} err=true; break;
                            case ',': if(dp==0) {group++; n++; continue;} err=true; break;
                            case '.': if(dp==0) {dp++; n++; continue;} err=true; break;
                            default:break;
                        }
                        break;
                    }

                    // Also throws when the scan accepted nothing, which cannot pass the
                    // first-character check but guards the length.
                    if (err || n==0) {
                        throw new Exception("parseLine N error field=");
                    }

                    // Keeps only the n accepted mask characters behind a '#' for the 'N', giving a
                    // string one longer than the mask; lenm = n+1 then skips the 'N' plus the
                    // mask. For "N#,##0.00" the mask is "#,##0.00" (n=8) and lenm is 9.
                    txt = "#" + txt.substring(0, n);
                    lenm = n+1;
                    nextField = true;
                    fromatiranja.add(new Formatiranje(txt, FORMATS.DECIMAL_NUMBER));
                }
                break;

                case 'D': {
                    Matcher m;
                    m = pDate.matcher(template.substring(i));
                    if (m.find()) {
                        String txt = m.group();
                        // Replaces the 'D' with the mask's first character to keep the length:
                        // "D0.00.0000" becomes "00.00.0000" and lenm 10.
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                        fromatiranja.add(new Formatiranje(txt, FORMATS.DATE));
                    }
                }
                break;

                case 'T': {
                    Matcher m;
                    m = pTime.matcher(template.substring(i));
                    if (m.find()) {
                        String txt = m.group();
                        // Same shift as dates: "T0:00:00" becomes "00:00:00" and lenm 8.
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                        fromatiranja.add(new Formatiranje(txt, FORMATS.TIME));
                    }
                }
                break;

                case '~': {
                    // A placeholder requires the argument at this field position to be a
                    // Character, checked only on the first parse of the template.
                    if (!(args[fld] instanceof Character)) {
                        throw new Exception("parseLine ~ error field");
                    }
                    lenm = 1;
                    nextField = true;
                    fromatiranja.add(new Formatiranje("@", FORMATS.STRING));
                }
                break;

                default:break;
            }
            // fld counts fields found so far; a template with more fields than args throws.
            if (nextField) {
                fld++;
                if (fld > args.length) {
                    throw new Exception("Invalid args.length ");
                }
            }
        }
        // The array order is the field order, which the abstract setters pair with args by index.
        Formatiranje[] result = new Formatiranje[fromatiranja.size()];
        fromatiranja.toArray(result);
        return result;
    }

    /**
     * Writes a copy of the current document to the given stream and returns that same stream.
     */
    public OutputStream storeToStream(OutputStream aOutStream) throws Exception {
        return oODocument.storeToStream(aOutStream);
    }

    /**
     * Wraps one office component loaded from a template copy together with the remote UNO context
     * and the numbered target file it is saved to.
     */
    public static final class OODocument {

        public com.sun.star.lang.XComponent officeDokument = null;
        public XComponentContext xRemoteContext = null;
        public XMultiComponentFactory xRemoteServiceManager = null;
        public String file = null;
        public NorverioStatusBar sb;
        public NorverioTaskData td;

        /**
         * Picks the next free sequence number in filePath, fixes the target file name and loads
         * the template hidden; no file is written until sacuvajOOdokument.
         */
        private OODocument(OotemplatesTable oo,NorverioStatusBar sb, NorverioTaskData td, String reportName, String filePath) throws Exception {
        	this.sb = sb;
        	this.td = td;
            
            // Calculate a unique sequence number
            final String reportNameDash = reportName + "-";
            FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					boolean b = false;

					// Only .odt files with the report prefix and a six-digit sequence count toward
					// the sequence, so documents saved under another extension or by other reports
					// do not advance it.
					if (name.startsWith(reportNameDash) && name.substring(reportNameDash.length()).matches("\\d{6}\\.odt"))
						b = true;
					return b;
				}
            };
            String sequence;
            File dir = new File(filePath);

            // listFiles returns null when the folder does not exist or cannot be read, which is
            // treated like an empty folder.
            File[] files = dir.listFiles(filter);
            if (files == null || files.length == 0)
            {
            	// With no earlier files the sequence starts from zero, so the first document is
            	// "<report>-000001.odt".
            	sequence = "000000";
            }
            else {
            	Vector<String> vf = new Vector<String>(files.length);
            	for (File f: files) vf.add(f.getName());
            	Collections.sort(vf);
            	// Files are sorted by name, so the last one carries the highest six-digit sequence
            	// after "reportName-"; the next file gets that number plus one, e.g.
            	// "rep-000041.odt" leads to "rep-000042.odt". The filter accepts only names with
            	// six digits there.
            	sequence = vf.get(files.length-1).substring(reportNameDash.length(), reportNameDash.length()+6);
            }

			// Leading zeros are dropped in parsing, so "000041" becomes 41.
			int seq = Integer.valueOf(sequence);

			seq++;
			// %06d pads the number back to six digits, keeping the names sortable by the string
			// sort above.
			file = filePath+File.separator+String.format("%s-%06d.odt", reportName, seq);

			// Forward slashes are needed because FILE_PREFIKS plus file must form a file URL.
			if (System.getProperty("os.name").toLowerCase().contains("windows"))
			{
				 file = file.replace('\\', '/');
			}

			sb.setLabelText(td, "Otvaranje dokumenta u toku...", true, NorverioStatusBar.TIP_SB.SB_WARNING);

			xRemoteContext = NorverioOOBean.getXRemoteContext();
			xRemoteServiceManager = xRemoteContext.getServiceManager();

			// The UNO desktop is created on the remote service manager and used only as a
			// component loader.
			Object context = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);
			XComponentLoader xComponentLoader = (XComponentLoader) UnoRuntime.queryInterface(XComponentLoader.class, context);
			// The returned component is the document that every later write, save and dispose acts
			// on.
			officeDokument = loadOOTemplateFromURL(oo, xComponentLoader);

			sb.setLabelText(td, "Priprema za štampu dokumenta !", true, NorverioStatusBar.TIP_SB.SB_WARNING);
		}

        public XComponent loadOOTemplateFromURL(OotemplatesTable oo, XComponentLoader xComponentLoader) throws Exception {
            // The template bytes go to a temporary file because the loader reads from a URL; it is
            // removed when the JVM exits.
            File f = File.createTempFile("NorverioOO-", ".tmp");			
            f.deleteOnExit();
            URI uri = f.toURI();
            URL url = uri.toURL();
            String fn = url.toString().replaceAll("file:/", "file:///");
            AL.byteArrayToFile(f.getAbsolutePath(), oo.getSadrzajAsByteArray());
            
            PropertyValue loadProps[] = new PropertyValue[1];                      
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "Hidden";
            loadProps[0].Value = Boolean.valueOf(true);//omoguci Hidden loading po defaultu

            // "_blank" opens the document in a new hidden frame rather than reusing an existing
            // one.
            XComponent doc = xComponentLoader.loadComponentFromURL(fn, "_blank", 0, loadProps);
            AL.logInfo("OO template loaded:" + fn);
            return doc;
        }

        /**
         * Exceptions from closing the office component are ignored so that the references below
         * are always cleared.
         */
        private void dispose(){
            try{
                officeDokument.dispose();
            }catch(Exception ex){

            }
            officeDokument = null;
            xRemoteContext = null;
            xRemoteServiceManager = null;
        }
        
        /**
         * The writer and calc wrappers share this component, so edits through either land in the
         * same document.
         */
        protected NorverioOOWriter getWriter() throws Exception{
        	return new NorverioOOWriter(null, getTextDocument(), getMultiServiceFactory(), officeDokument);
        }
        
        protected NorverioOOCalc getCalc() throws Exception{
        	return new NorverioOOCalc(null, getSpreadsheetDocument(), getMultiServiceFactory(), officeDokument);
        }
        
        public XMultiServiceFactory getMultiServiceFactory(){
            return QI.XMultiServiceFactory(xRemoteServiceManager);
        }

        /**
         * Goes through the document's model before asking for the spreadsheet interface.
         */
        public XSpreadsheetDocument getSpreadsheetDocument() throws Exception {
            return QI.XSpreadsheetDocument(QI.XModel(officeDokument));
        }
        
        public XTextDocument getTextDocument() throws Exception {
            return QI.XTextDocument(officeDokument);
        }

        /**
         * storeAsURL also moves the document's location to the numbered file, so later saves
         * overwrite that same file.
         */
        public void sacuvajOOdokument() throws IOException {
            XStorable xStore = (XStorable) UnoRuntime.queryInterface(XStorable.class, this.officeDokument);
            PropertyValue[] props = new PropertyValue[0];
            // No store properties are passed; the output file ends in .odt.
            xStore.storeAsURL(FILE_PREFIKS + file, props);
        }

        /**
         * Unlike sacuvajOOdokument, storeToURL writes a copy and leaves the document's saved
         * location unchanged.
         */
        public OutputStream storeToStream(OutputStream aOutStream) throws Exception {
        	OutputStreamToXOutputStreamAdapter aStream = new OutputStreamToXOutputStreamAdapter(aOutStream);
            PropertyValue loadProps[] = new PropertyValue[1];
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "OutputStream";
            loadProps[0].Value = aStream;
            XStorable xStore = (XStorable) UnoRuntime.queryInterface(XStorable.class, officeDokument);
            // "private:stream" tells the office API to write into the adapter given as the
            // OutputStream property.
            xStore.storeToURL("private:stream", loadProps);
            // The adapter is closed after the store so the whole document has been passed to
            // aOutStream.
            aStream.closeOutput();
            return aOutStream;
        }
    }

    /**
     * Registers a listener on the live document, so it must be called after start and before end
     * or prekid.
     */
    public void addEventListener(com.sun.star.document.XEventListener officeListener) throws NoConnectionException {
        XEventBroadcaster xXEventBroadcaster = (XEventBroadcaster) UnoRuntime.queryInterface(XEventBroadcaster.class, oODocument.officeDokument);
        xXEventBroadcaster.addEventListener(officeListener);
    }

    /**
     * Kept until end() opens the embedded viewer, where it is attached to the bean.
     */
    private XEventListener officeListenerForPrintView = null;
    /**
     * Set only by end() on the embedded viewer path; null otherwise.
     */
    private NorverioOOBean aBeanForPrintView = null;

    /**
     * Stores the listener only; nothing is registered until end() builds the viewer bean.
     */
    public void addEventListenerOnPrintView(com.sun.star.document.XEventListener officeListenerForView) throws NoConnectionException
    {
        officeListenerForPrintView = officeListenerForView;
    }
    
    /**
     * Gives access to the embedded viewer after end(), or null if none was opened.
     */
    public NorverioOOBean getOOBeanForPrintView(){
        return aBeanForPrintView;
    }
}
