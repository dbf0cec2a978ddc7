/*
 * Fills office templates with report data and keeps each filled report as a numbered .odt file. A
 * template is read from a database table by its code, loaded hidden into an office document, and
 * reopened in a viewer bean when the report ends. getDokument picks the Writer or Calc subclass,
 * and the constructor can call start() at once. start() finds the template, falls back to
 * inserting it from a classpath resource, and wraps it in an OODocument that picks the next free
 * file name. print() turns an xml tag and a template string into cached tag and format objects,
 * then hands them with the values to the subclass hooks. end() saves, disposes the hidden document
 * and opens the saved file for viewing, while prekid() only disposes it.
 */
package org.norverio.library.openoffice;

import com.sun.star.comp.beans.NoConnectionException;
import com.sun.star.document.XEventBroadcaster;
import com.sun.star.document.XEventListener;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lib.uno.adapter.ByteArrayToXInputStreamAdapter;
import com.sun.star.lib.uno.adapter.OutputStreamToXOutputStreamAdapter;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.text.XTextDocument;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.norverio.library.AL;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioSignalListener;
import org.norverio.library.NorverioStatusBar;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.OotemplatesTable;
import org.norverio.library.openoffice.calc.NorverioOOCalc;
import org.norverio.library.openoffice.word.NorverioOOWriter;

/**
 * Subclasses supply pageBreak and the three fill hooks. Each instance holds at most one open
 * OODocument, from start() until end() or prekid().
 */
public abstract class NorverioOOPrintSupport implements NorverioSignalListener{
	/**
	 * Field kinds that doGetFormatiranja recognises in a template string. The trailing comments
	 * show the tag spelling for each kind.
	 */
	public enum FORMATS {
		STRING,				//~ ili SS
		INTEGER,			//I0,I00,I000, I#0,I#00
		UNSIGNED_INTEGER, //U0,U00,U000, U#0,U#00
		DECIMAL_NUMBER,	//N0,N0.00,N0.000,N#,##0.00
		DATE,					//D0.00.0000 PRIM:11.2.2013 ili 11.02.2013
		TIME					//T0:00:00
	}
	/**
	 * Chooses which concrete viewer doGetDokument builds.
	 */
	public enum TIP_DOKUMENTA {
		WORD,
		CALC
	}
	//STRING :{~} ili {SS}
	//INT *   :{I#0} ..{I###0}
	//INT + :{I0},   ..{I000}
	//UINT *   :{U#0} ..{U###0}
	//UINT + :{U0},   ..{U000}
	//Decimal: {N0} {N#0.000}
	//DATE :{D0.00.0000} ili {D0000000} ili {D00000}
	//TIME  :{T0:00:00}

	protected final static Pattern pInteger = Pattern.compile("^I((#*0+)|(#+)|(0+))");
	/**
	 * "U00" or "U#0" matches as a whole tag. A lone "U" does not match, and is then skipped as one
	 * literal character.
	 */
	protected final static Pattern pUInteger = Pattern.compile("^U((#*0+)|(#+)|(0+))");
	/**
	 * Needs an S followed by at least one more S, so "SS" is a field but a single "S" is literal
	 * text.
	 */
	protected final static Pattern pString = Pattern.compile("^S(S+)");
	/**
	 * Three date tag shapes, each anchored at the tag start. "D0.00.0000" is 10 characters,
	 * "D0000000" is 8 and "D00000" is 6.
	 */
	protected final static Pattern pDate = Pattern.compile("((^D0\\.00\\.0000)|(^D0000000)|(^D00000))");
	/**
	 * Only the exact text "T0:00:00" counts as a time tag.
	 */
	protected final static Pattern pTime = Pattern.compile("(^T0:00:00)");

	protected final static String DEFAULT_NUMBER_FORMAT = "#,##0.00";

	protected static final String TMP_ROOT_FOLDER = System.getProperty("java.io.tmpdir");

	protected static String FILE_PREFIKS;

	static{
		if (System.getProperty("os.name").toLowerCase().indexOf("windows")>=0) {
			FILE_PREFIKS = "file:///";
		}else{
			FILE_PREFIKS = "file://";
		}
	}
	public static final Locale SERBIAN_LOCALE = new Locale();
	static {
		SERBIAN_LOCALE.Country = "891";
		SERBIAN_LOCALE.Language = "sr";
	}
	public static final String MULTI_DOCS = "multi_dokuments";


	/**
	 * Keyed by the raw xml string, so each distinct tag string is parsed once per instance.
	 */
	protected HashMap<String, NorverioOOUtil.OONorverioTag> tagovi = new HashMap<String, NorverioOOUtil.OONorverioTag>();						//kes parsiranih tagova po xml-u
	/**
	 * Keyed by the template string alone. The argument checks inside doGetFormatiranja therefore
	 * run only on the first print() with a given template.
	 */
	protected HashMap<String, Formatiranje[]> formats = new HashMap<String, Formatiranje[]>();			//kes formatiranja po templejtu
	/**
	 * Passes a null resourcePackage, which turns off the classpath fallback in start().
	 */
	public static NorverioOOPrintSupport getDokument(TIP_DOKUMENTA tip, NorverioTaskData td, String moduleName, String reportName, String tempateName, String imePrvogDokumenta, String naslov, boolean start) throws Exception {
		return doGetDokument(tip, td,  moduleName,  reportName,  tempateName,  imePrvogDokumenta,  naslov, start, null);
	}
	public static NorverioOOPrintSupport getDokument(TIP_DOKUMENTA tip, NorverioTaskData td, String moduleName, String reportName, String tempateName, String imePrvogDokumenta, String naslov, boolean start, String resourcePackage) throws Exception {
		return doGetDokument(tip, td,  moduleName,  reportName,  tempateName,  imePrvogDokumenta,  naslov, start, resourcePackage);
	}

	/**
	 * Returns null when tip is null, because neither equals check can match it.
	 */
	private static NorverioOOPrintSupport doGetDokument(TIP_DOKUMENTA tip, NorverioTaskData td, String moduleName, String reportName, String tempateName, String imePrvogDokumenta, String naslov, boolean start, String resourcePackage) throws Exception {
			if (TIP_DOKUMENTA.WORD.equals(tip)) {
				return new NorverioOOPrintViewerWord(td,  moduleName,  reportName,  tempateName,  imePrvogDokumenta,  naslov,start, resourcePackage);
			}else if (TIP_DOKUMENTA.CALC.equals(tip)) {
				return new NorverioOOPrintViewerCalc(td,  moduleName,  reportName,  tempateName,  imePrvogDokumenta,  naslov,start, resourcePackage);
			}
			return null;
	}


	/**
	 * The constructor always overwrites this, so it may end up null.
	 */
	protected String resourcePackage = "";
	/**
	 * Held until end() attaches it to the viewer bean.
	 */
	private XEventListener officeListenerForPrintView = null;
	private NorverioOOBean aBeanForPrintView = null;
	protected String filePath = null;
	protected String reportName = null;
	protected NorverioTaskData td;
	protected NorverioStatusBar sb;
	protected String tempateName;
	protected String naslov;

	/**
	 * Output files go to ~/norverio/liste/<moduleName>. With start true the template is loaded and
	 * the first file is saved during construction.
	 */
	protected NorverioOOPrintSupport(NorverioTaskData td, String moduleName, String reportName, String tempateName, String naslov, boolean start, String resourcePackage) throws Exception {
		this.td = td;
		this.reportName = reportName;
		this.tempateName = tempateName;
		this.naslov = naslov;
		this.resourcePackage = resourcePackage;
		// Per-module output folder. For module "fin" with home /home/u on Unix this is
		// /home/u/norverio/liste/fin.
		filePath = System.getProperty("user.home")+File.separator+"norverio"+File.separator+"liste"+File.separator+moduleName;
		sb = (NorverioStatusBar)AL.getMainField("statusBar");
		// This runs inside the superclass constructor, before subclass field initializers. start()
		// must not rely on subclass state.
		if (start)
			start();
	}

	/**
	 * Null until start() runs and again after end() or prekid(). getWriter, getCalc, storeToStream
	 * and addEventListener all dereference it.
	 */
	protected OODocument oODocument = null;

	/**
	 * Each call builds a new writer wrapper over the same office document.
	 */
	protected NorverioOOWriter getWriter() throws Exception {
		return oODocument.getWriter();
	}
	protected NorverioOOCalc getCalc() throws Exception {
		return oODocument.getCalc();
	}

	/**
	 * Looks up the template by code. If it is absent and a resource package is set, it copies the
	 * resource into the table and looks it up again.
	 */
	public void start() throws Exception {
		OotemplatesTable oo = OotemplatesTable.findForSifra(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES), tempateName);
		if (oo == null){AL.logInfo("\nNIJE NADJEN U DATA BASE-u TEMPLATE:"+tempateName);}
		if (oo==null && resourcePackage!=null) {
			String path = resourcePackage+"/"+tempateName;
			AL.logInfo("\nU JAR-u SE TRAZI TEMPLATE:"+path);
			// The path is resourcePackage + "/" + template name, resolved through the system class
			// loader.
			InputStream resourceStream = ClassLoader.getSystemClassLoader().getResourceAsStream(path);
			Connection conn = null;
			try {
				// Uses a separate pooled connection with auto-commit off, so the insert is
				// committed on its own, apart from td's connection.
				conn = DriverManager.getConnection(td.getNorverioGroupInfo().getPoolName());
			    conn.setAutoCommit(false);
				OotemplatesTable tm = new OotemplatesTable(conn, td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES));
				tm.data.sifra = tempateName;
				tm.insertData(resourceStream);
				conn.commit();
				conn.close();
				conn = null;
			} catch (SQLException ex) {
				if (conn!=null) {
					NorverioDbUtility.closeConnection(conn);
				}
			}
		}
		// Reads the template back through td's connection after the insert attempt.
		if (oo == null) {
			oo = OotemplatesTable.findForSifra(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.OOTEMPLATES), tempateName);
		}
		// Saving straight after loading creates the numbered file on disk. The next OODocument's
		// directory scan then sees this number as taken.
		oODocument = new OODocument(oo, sb, td, reportName, filePath);
		oODocument.sacuvajOOdokument();
	}

	/**
	 * Order matters. The document is saved first so the file is complete. It is disposed before
	 * the same file is loaded into the viewer bean.
	 */
	public void end() throws Exception {
		oODocument.sacuvajOOdokument();
		// Kept before dispose() because oODocument is cleared next.
		String file = oODocument.file;
		oODocument.dispose();
		oODocument = null;
		try {
			aBeanForPrintView = NorverioOOBean.getNorverioOOBean(td, this, naslov);
			aBeanForPrintView.loadFromURL(FILE_PREFIKS+file, null);
			// Only a listener given through addEventListenerOnPrintView is attached here.
			if (officeListenerForPrintView!=null) {
				aBeanForPrintView.addEventListener(officeListenerForPrintView);	//officeListener ubacen bezposredno u prosledjeni dokument
			}
			aBeanForPrintView.aquireSystemWindow();
		} catch (Throwable e) {
			if (aBeanForPrintView!=null) {
				aBeanForPrintView.forceClose();
				sb.setLabelText(td, "Neuspesno otvaranje dokumenta!Probajte ponovo!", true, NorverioStatusBar.TIP_SB.SB_WARNING);
			}
			throw new Exception(e);
		}
		sb.setLabelText(td, "Dokument spreman za \u0161tampu!", true, NorverioStatusBar.TIP_SB.SB_WARNING);
	}

	/**
	 * Hook for subclasses that switch between templates. The base version does nothing.
	 */
	public void setTekuciTemplate(String imeTekucegTemplejta) throws Exception {
		//podrazumevano ne radi nista
	}

	public abstract void pageBreak(String pageName) throws Exception;


	//popunjava parametre ili tabelu dokumenta prema tagu iz xml-a
	public void print(String template, String xml, String formatiranaLinija, Object...args) throws Exception {
		// A null or blank xml means nothing to fill, so the call returns quietly.
		if (xml==null || xml.trim().isEmpty()) {
			return;
		}
		NorverioOOUtil.OONorverioTag tag = getOONorverioTag(xml);
		if (tag.ooPrintTagParam != null) {
			// The preformatted line goes into the first parameter name as is, and args are
			// ignored.
			if (tag.ooPrintTagParam.withoutParse==true) {
				setParamWithoutParse(tag.ooPrintTagParam.params[0], formatiranaLinija);
			}else{
				setParam(getFormatiranja(template,args), tag.ooPrintTagParam.params, args );
			}
		}
		if (tag.ooTableTag != null) {
			insertData(getFormatiranja(template, args), tag.ooTableTag, args);
		}
	}

	/**
	 * On the first call for a template, the format list comes from doGetFormatiranja and is cached
	 * for later calls.
	 */
	protected Formatiranje[] getFormatiranja(String template, Object[] args) throws Exception {
		Formatiranje[] fromatiranja = formats.get(template);
		if (fromatiranja==null) {
			fromatiranja = doGetFormatiranja(template,args);
			formats.put(template, fromatiranja);
		}
		return fromatiranja;
	}

	/**
	 * Parses with OONorverioTag.fromXML on a cache miss and stores the result.
	 */
	protected NorverioOOUtil.OONorverioTag getOONorverioTag(String xml) {
		NorverioOOUtil.OONorverioTag t = tagovi.get(xml);
		if (t==null) {
			t = NorverioOOUtil.OONorverioTag.fromXML(xml);
			tagovi.put(xml, t);
		}
		return t;
	}

	protected abstract void setParamWithoutParse(String paramName, String value) throws Exception;

	protected abstract void setParam(Formatiranje[] formats, String[] paramNames, Object...args) throws Exception;

	protected abstract void insertData(Formatiranje[] formats, NorverioOOUtil.OOTableTag tableTag, Object... o) throws Exception;

	/**
	 * Drops the hidden document without a final save. The file saved by start() stays on disk.
	 */
	public void prekid() {
		if (oODocument != null) {
			oODocument.dispose();
			oODocument = null;
			AL.logInfo("PREKID OO printa");
		}
	}

	/**
	 * One parsed field: the pattern text plus its kind. It converts to the pattern forms used by
	 * Java and by the office suite.
	 */
	protected class Formatiranje{
		/**
		 * In Java, "DD" is the day of the year and "YYYY" is the week year, hence the lowercase
		 * pattern here. The office suite uses uppercase.
		 */
		public static final String DATE_FORMAT_JAVA = "dd.MM.yyyy"; 		//kod java DD je dan u god.  a YYYY je gen broj
		public static final String DATE_FORMAT_OPENOFFICE = "DD.MM.YYYY";
		public String format = "";
		public FORMATS f;
		public Formatiranje(String format, FORMATS f) {
			this.format = format;
			this.f = f;
		}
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
		 * Dates always report the office pattern, whatever pattern text was stored.
		 */
		public String getStringFormat() {
			if (isDate()) {
				return DATE_FORMAT_OPENOFFICE;
			}
			return format;
		}
		/**
		 * Integer kinds parse whole numbers only. DATE and TIME both get the dd.MM.yyyy date
		 * pattern. STRING gets null.
		 */
		public Format getFormat() {
			switch (f) {
				case INTEGER:
				case UNSIGNED_INTEGER:
					DecimalFormat df = new DecimalFormat(getStringFormat());
					df.setParseIntegerOnly(true);
					return df;
				case DECIMAL_NUMBER:
					return new DecimalFormat(getStringFormat());
				case DATE :
				case TIME :
					return new SimpleDateFormat(DATE_FORMAT_JAVA);
				default:
					return null;
			}
		}
	}

	/**
	 * Scans the template one character at a time. A recognised tag adds one Formatiranje, advances
	 * past the whole tag and counts one field, and any other character is skipped. For "I00 N0.00"
	 * this yields INTEGER "#00" and DECIMAL_NUMBER "#0.00", using two fields.
	 */
	protected Formatiranje[] doGetFormatiranja(String template, Object... args) throws Exception{
		Vector<Formatiranje> fromatiranja = new Vector<Formatiranje>();
		int lent = template.length();
		for(int i = 0, fld = 0; i < lent;){
			char c = template.charAt(i);
			int lenm = 1;
			boolean nextField = false;
			String txt = null;
			switch (c) {
				case '~':
					// "~" marks a one-character field, and the argument at that field position
					// must be a Character.
					if (!(args[fld] instanceof Character)){
						throw new Exception("parseLine ~ error field");
					}
					nextField = true;
					fromatiranja.add(new Formatiranje("@", FORMATS.STRING));
					break;
				case 'S':
					Matcher m = pString.matcher(template.substring(i));
					if (m.find()){
						txt = m.group();
						lenm = txt.length();
						nextField = true;
						fromatiranja.add(new Formatiranje("@", FORMATS.STRING));
					}
					break;
				case 'I':
					m = pInteger.matcher(template.substring(i));
					if (m.find()){
						txt = m.group();
						// Turns the matched tag into a pattern of the same length by replacing the
						// leading letter with '#'. "I#00" becomes "##00", so lenm is 4 and the
						// whole tag is consumed.
						txt = "#" + txt.substring(1);
						lenm = txt.length();
						nextField = true;
						fromatiranja.add(new Formatiranje(txt, FORMATS.INTEGER));
					}
					break;
				case 'U':
					m = pUInteger.matcher(template.substring(i));
					if (m.find()){
						txt = m.group();
						txt = "#" + txt.substring(1);
						lenm = txt.length();
						nextField = true;
						fromatiranja.add(new Formatiranje(txt, FORMATS.UNSIGNED_INTEGER));
					}
					break;
				case 'N':
					txt = template.substring(i + 1);
					// After "N", only 0, #, comma or dot starts a number pattern. Otherwise only
					// the "N" is skipped and no field is added.
					switch (txt.charAt(0)){				//N se preskace, format pocinje od sledeceg znaka
						case '0':
						case '#':
						case ',':
						case '.':
							boolean err = false;
							int n0 = 0;
							int dp = 0;
							int group = 0;
							int n = 0;
							lenm = txt.length();
							for(int j = 0; j < lenm; j++){
								char c0 = txt.charAt(j);
								switch (c0) {
									case '0':
										n0++;
										break;
									case '#':
										// "#" is allowed only before any "0" and before the
										// decimal point.
										if (n0 != 0 || dp != 0){
											err = true;
											break;
										}
										break;
									case '.':
										if (dp != 0){
											err = true;
											break;
										}
										dp++;
										break;
									case ',':
										// Grouping commas are allowed only before the decimal
										// point.
										if (dp != 0){
											err = true;
											break;
										}
										group++;
										break;
									// The first character that is not part of a pattern ends the
									// scan. continue skips n++, so n counts only pattern
									// characters.
									default:
										j = lenm;
										continue;
								}
								if (err){
									break;
								}
								n++;
							}
							// A pattern character in the wrong place, such as "N0#", makes the
							// whole template invalid.
							if (err || n == 0){
								throw new Exception("parseLine N error field=");
							}
							// Keeps the first n pattern characters behind a '#' for the 'N'.
							// lenm = n + 1 also skips the 'N'. Example: "N#,##0.00 x" gives n = 8,
							// format "##,##0.00" and lenm 9.
							txt = "#" + txt.substring(0, n);
							lenm = n + 1;
							nextField = true;
							fromatiranja.add(new Formatiranje(txt, FORMATS.DECIMAL_NUMBER));
							break;
					}
					break;
				case 'D':
					m = pDate.matcher(template.substring(i));
					if (m.find()){
						txt = m.group();
						// Swaps the leading letter for the character after it, keeping the length.
						// "D00000" becomes "000000", so lenm still covers the whole tag.
						txt = txt.charAt(1) + txt.substring(1);
						lenm = txt.length();
						nextField = true;
						fromatiranja.add(new Formatiranje(txt, FORMATS.DATE));
					}
					break;
				case 'T':
					m = pTime.matcher(template.substring(i));
					if (m.find()){
						txt = m.group();
						txt = txt.charAt(1) + txt.substring(1);
						lenm = txt.length();
						nextField = true;
						fromatiranja.add(new Formatiranje(txt, FORMATS.TIME));
					}
					break;
			}
			// lenm is 1 for literal characters and for letters that did not match a tag.
			i += lenm;
			if (nextField){
				fld++;
				// Fields counted past args.length make the template invalid.
				if (fld > args.length){
					throw new Exception("Invalid args.length ");
				}
			}
		}
		Formatiranje[] result = new Formatiranje[fromatiranja.size()];
		fromatiranja.toArray(result);
		return result;
	}


	/**
	 * Needs an open document, which means start() must have run and end() or prekid() not yet.
	 */
	public OutputStream storeToStream(OutputStream aOutStream) throws Exception {
		return oODocument.storeToStream(aOutStream);
	}

	/**
	 * Wraps one hidden office document loaded from a template, together with the file name it is
	 * saved under.
	 */
	public static class OODocument {
		public XComponent officeDokument = null;
		public XComponentContext xRemoteContext = null;
		public XMultiComponentFactory xRemoteServiceManager = null;
		public String file = null;
		public NorverioStatusBar sb;
		public NorverioTaskData td;

		private OODocument(OotemplatesTable oo, NorverioStatusBar sb, NorverioTaskData td, String reportName, String filePath) throws Exception{
			this.sb = sb;
			this.td = td;
			final String reportNameDash = reportName+"-";

			// Only earlier outputs of the same report count, for example "r-000003.odt" when
			// reportName is "r".
			FilenameFilter filter = new FilenameFilter(){
	            public boolean accept(File dir, String name) {
	            	boolean b = false;
	            	if (name.startsWith(reportNameDash) && name.endsWith(".odt")) {
	            		b = true;
					}
	            	return b;
	            }
	        };

			File dir = new File(filePath);
			File[] files = dir.listFiles(filter);
			String sequence;
			// With no folder or no earlier files, numbering starts at 000000, so the first file is
			// "-000001.odt".
			if (files==null || files.length==0) {
				sequence = "000000";
			}else{
				// sort
                Vector<String> vf = new Vector<String>(files.length);
				for (File f : files) {
					vf.add(f.getName());
				}
				// The six-digit zero padding makes a text sort match numeric order. For
				// r-000002.odt and r-000010.odt, the last is r-000010, so seq becomes 11 and the
				// file is r-000011.odt.
				Collections.sort(vf);
				sequence = vf.get(files.length-1).substring(reportNameDash.length(), reportNameDash.length()+6);
			}
			int seq = Integer.valueOf(sequence);
			seq++;
			file = filePath + File.separator+ String.format( "%s-%06d.odt", reportName,  seq );
			// Backslashes become slashes so that FILE_PREFIKS plus file forms a valid file URL.
			if (System.getProperty("os.name").toLowerCase().indexOf("windows")>=0) {
				file = file.replace('\\', '/');
			}

			sb.setLabelText(td, "Ucitavanje openoffic-a!", true, NorverioStatusBar.TIP_SB.SB_WARNING);
			xRemoteContext = NorverioOOBean.getXRemoteContext();

			// The template bytes from the table are fed to the loader as a UNO input stream.
			ByteArrayToXInputStreamAdapter adapter = new ByteArrayToXInputStreamAdapter(oo.getSadrzajAsByteArray());
			XComponentLoader xComponentLoader;

			xRemoteContext = NorverioOOBean.getXRemoteContext();
			xRemoteServiceManager = xRemoteContext.getServiceManager();


			Object context = null;
			context = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);
			xComponentLoader = (XComponentLoader) UnoRuntime.queryInterface(XComponentLoader.class, context);
			// "Hidden" keeps the document out of view. "InputStream" with the "private:stream" URL
			// loads it from the byte adapter rather than from a file.
			com.sun.star.beans.PropertyValue[] loadProps = new com.sun.star.beans.PropertyValue[2];

			loadProps[0] = new com.sun.star.beans.PropertyValue();
			loadProps[0].Name = "Hidden";
			loadProps[0].Value = new Boolean(true);
			loadProps[1] = new com.sun.star.beans.PropertyValue();
			loadProps[1].Name = "InputStream";
			loadProps[1].Value = adapter;
			// "_blank" opens the template in a new frame. The search flags are 0.
			officeDokument = xComponentLoader.loadComponentFromURL("private:stream", "_blank", 0, loadProps);
			sb.setLabelText(td, "Priprema za \u0161tampu openoffice dokumenta!", true, NorverioStatusBar.TIP_SB.SB_WARNING);
		}

		private void dispose(){
			officeDokument.dispose();
			officeDokument = null;
			xRemoteContext = null;
			xRemoteServiceManager = null;
		}

		protected NorverioOOWriter getWriter() throws Exception {
			return new NorverioOOWriter(null, getTextDocument(), getMultiServiceFactory(), officeDokument);
		}
		protected NorverioOOCalc getCalc() throws Exception {
			return new NorverioOOCalc(null, getSpreadsheetDocument(), getMultiServiceFactory(), officeDokument);
		}

		public XMultiServiceFactory getMultiServiceFactory(){
			return QI.XMultiServiceFactory(xRemoteServiceManager);
		}
		public XSpreadsheetDocument getSpreadsheetDocument() throws Exception{
			return QI.XSpreadsheetDocument(QI.XModel(officeDokument));
		}
		public XTextDocument getTextDocument() throws Exception{
			return QI.XTextDocument(officeDokument);
		}

		/**
		 * storeAsURL also makes this file the document's location. Each later call overwrites the
		 * same numbered file.
		 */
		public void sacuvajOOdokument() throws com.sun.star.io.IOException{
			XStorable xStore = (XStorable)UnoRuntime.queryInterface(XStorable.class, officeDokument);
			xStore.storeAsURL(FILE_PREFIKS+file, null);
		}

		/**
		 * storeToURL writes a copy into the caller's stream without changing where the document is
		 * saved. The adapter's output is closed afterwards, and the original stream is returned.
		 */
		public OutputStream storeToStream(OutputStream aOutStream) throws Exception {
			OutputStreamToXOutputStreamAdapter aStream = new OutputStreamToXOutputStreamAdapter(aOutStream);
			com.sun.star.beans.PropertyValue[] loadProps = new com.sun.star.beans.PropertyValue[1];
			loadProps[0] = new com.sun.star.beans.PropertyValue();
			loadProps[0].Name = "OutputStream";
			loadProps[0].Value = aStream;
			XStorable xStore = (XStorable)UnoRuntime.queryInterface(XStorable.class, officeDokument);
			xStore.storeToURL("private:stream", loadProps);
			aStream.closeOutput();
			return aOutStream;
		}
	}

	/**
	 * The listener goes onto the hidden document being filled, so it needs start() to have run.
	 */
	public void addEventListener(XEventListener officeListener) throws NoConnectionException {
		XEventBroadcaster xXEventBroadcaster = (XEventBroadcaster)UnoRuntime.queryInterface(XEventBroadcaster.class,oODocument.officeDokument);
		xXEventBroadcaster.addEventListener(officeListener);
	}
	/**
	 * Only stored here. end() registers it on the viewer bean after the saved file is loaded.
	 */
	public void addEventListenerOnPrintView(XEventListener officeListenerForView) throws NoConnectionException {
		officeListenerForPrintView=officeListenerForView;
	}

	/**
	 * Null until end() has created the viewer bean.
	 */
	public NorverioOOBean getOOBeanForPrintView() {
		return aBeanForPrintView;
	}
}
