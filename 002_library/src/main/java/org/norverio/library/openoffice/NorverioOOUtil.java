/*
 * Static helpers for driving an office suite over UNO. They turn zero-based column and row indexes
 * into A1-style cell names, build file URLs under the temp folder, read and write UNO properties,
 * and load documents hidden from byte arrays or URLs. Print tags are built from the nested tag
 * classes and turned into XML by one shared XStream instance, which the static block configures
 * before any use. OOfficeDocument loads a template on a background thread and writes the document
 * back to its source row after each save. OOCalcFromTableModel copies a Swing TableModel into a
 * new spreadsheet. The open methods log and show failures through errorMesage and return null.
 */
package org.norverio.library.openoffice;

import com.sun.star.awt.XActionListener;
import com.sun.star.awt.XButton;
import com.sun.star.awt.XControl;
import com.sun.star.awt.XControlModel;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameAccess;
import com.sun.star.document.EventObject;
import com.sun.star.document.XEventListener;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.form.XForm;
import com.sun.star.form.XFormsSupplier;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XController;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XTypeProvider;
import com.sun.star.lib.uno.adapter.ByteArrayToXInputStreamAdapter;
import com.sun.star.style.ParagraphAdjust;
import com.sun.star.table.CellHoriJustify;
import com.sun.star.uno.Type;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.uno.XInterface;
import com.sun.star.view.XControlAccess;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.awt.Color;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioOptionDialog;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioSignalListener;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioWatchThreadProgressBar;
import org.norverio.library.entiteti.Katalog_izvoznih_dokumenataTable;
import org.norverio.library.entiteti.OotemplatesTable;
import org.norverio.library.openoffice.calc.NorverioOOCalc;
import org.norverio.library.openoffice.calc.NorverioOOCalcSheet;
import org.norverio.library.openoffice.word.NorverioOOWriter;
import org.norverio.library.openoffice.word.NorverioOOWriterTable;

/**
 * Holds only static members and nested types, and the private constructor blocks instances.
 */
public class NorverioOOUtil {


    /**
     * Comes straight from java.io.tmpdir; the static block appends file.separator to it only on
     * systems whose os.name does not contain "windows".
     */
    public static final String TMP_ROOT_FOLDER = System.getProperty("java.io.tmpdir");
    public static String FILE_PREFIKS;
    public static String TMP_FOLDER;
    /**
     * Shared by OONorverioTag.toXML and fromXML, so every tag is written and read with the same
     * aliases and type permissions.
     */
    public static XStream X_STREAM_OO_NORVERIO_TAG; //todo: nadji opciju samo DomDriver sa konstruktorom DomDriver(Document)

    static {
        // Lower-cases os.name and looks for "windows". getTmpUri, pathToUri and loadOffice repeat
        // the same test when they turn backslashes into slashes.
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
            FILE_PREFIKS = "file://" + "/";
            TMP_FOLDER = TMP_ROOT_FOLDER;
        } else {
            FILE_PREFIKS = "file://";
            TMP_FOLDER = TMP_ROOT_FOLDER + System.getProperty("file.separator");
        }

        X_STREAM_OO_NORVERIO_TAG = new XStream(new DomDriver());
        // Security is set up before any type is allowed, so fromXML accepts only the default safe
        // types plus classes under org.norverio.library.
        XStream.setupDefaultSecurity(X_STREAM_OO_NORVERIO_TAG);
        X_STREAM_OO_NORVERIO_TAG.allowTypesByWildcard(new String[]{"org.norverio.library.**"});
        // With NO_REFERENCES the XML carries no reference attributes, and an object reached twice
        // is written out twice in full.
        X_STREAM_OO_NORVERIO_TAG.setMode(XStream.NO_REFERENCES);
        // The root element is written as <oooasoft> instead of the full nested class name, and
        // fromXML maps that element back to OONorverioTag.
        X_STREAM_OO_NORVERIO_TAG.alias("oooasoft", NorverioOOUtil.OONorverioTag.class);
    }

    /**
     * Starts empty and is filled once by setOpenOfficeVersion; after it holds non-blank text,
     * later calls never query the office again.
     */
    private static String officeVersion = "";
    /**
     * A neutral property name that getPropName and getPropVal translate into the Calc or Writer
     * property for the target document type.
     */
    public static final String ALIGMENT_PROP_HOR = "ALIGMENT";

    /**
     * Configuration node paths passed to getOpenOfficeProperty, which adds the leading "/" they
     * lack.
     */
    public static final String NODE_L10N = "org.openoffice.Setup/L10N";
    public static final String NODE_PRODUCT = "org.openoffice.Setup/Product";

    private NorverioOOUtil() {
    }

    /**
     * Converts a zero-based index into bijective base-26 letters and expects columnNum >= 0.
     * Trace: 0 gives A, 25 gives Z, 26 gives AA, 27 gives AB, 701 gives ZZ, and 702 gives AAA.
     */
    public static String getColumnName(int columnNum) {
        int i = columnNum;

        StringBuilder symbol = new StringBuilder();

        // Each pass prepends the letter for i % 26, then moves to i / 26 - 1. The -1 is why 26
        // becomes AA and not BA, and the do-while still yields "A" for 0.
        do {
            symbol.insert(0, (char) (65 + i % 26));
        } while ((i = i / 26 - 1) >= 0);
        return symbol.toString();
    }

    /**
     * Joins two cell names with a colon. For example (0, 0, 2, 4) gives "A1:C5".
     */
    public static String getRangeName(int columnNum1, int rowNum1, int columnNum2, int rowNum2) {
        return getCellName(columnNum1, rowNum1) + ":" + getCellName(columnNum2, rowNum2);
    }

    /**
     * Rows are zero-based here and one-based in the name, so (1, 0) gives "B1".
     */
    public static String getCellName(int columnNum, int rowNum) {
        return getColumnName(columnNum) + (rowNum + 1);
    }

    /**
     * Places prp between the letters and the row number. For example (1, 0, "$") gives "B$1", the
     * spreadsheet syntax for a fixed row.
     */
    public static String getCellName(int columnNum, int rowNum, String prp) {
        return getColumnName(columnNum) + prp + (rowNum + 1);
    }

    public static String getTmpUri(String fileName) {
        String office_document_filename = TMP_FOLDER + fileName;

        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
            office_document_filename = office_document_filename.replace('\\', '/');
        }

        AL.logInfo("(3)NorverioOOUtil.getTmpUri=\n" + FILE_PREFIKS + office_document_filename);
        return FILE_PREFIKS + office_document_filename;
    }

    /**
     * Applies the same conversion as getTmpUri to a path the caller supplies. Only an absolute
     * path gives a usable file URL.
     */
    public static String pathToUri(String path) {

        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
            path = path.replace('\\', '/');
        }

        return FILE_PREFIKS + path;
    }

    /**
     * Attaches a listener to a button in the document. The path runs from the model to draw page
     * 0, to the form named imeForme, to the control model named imeKontrole. The current
     * controller then supplies the view control for that model, and the listener goes on its
     * XButton interface. The document must have a controller and view. A missing name surfaces as
     * the exception thrown by getByName.
     */
    public static void addListener(XComponent xComponent, XActionListener listener, String imeForme, String imeKontrole) throws Exception {

        XModel xDocModel = (XModel) UnoRuntime.queryInterface(XModel.class, xComponent);

        XDrawPagesSupplier xsupplier = (XDrawPagesSupplier) UnoRuntime.queryInterface(
                XDrawPagesSupplier.class, xDocModel);

        XDrawPages xcontainer = xsupplier.getDrawPages();
        XDrawPage xdrawpage;
        // Only the forms on the first draw page are searched.
        xdrawpage = (XDrawPage) UnoRuntime.queryInterface(XDrawPage.class, xcontainer.getByIndex(0));

        XFormsSupplier xFormsSupplier = (XFormsSupplier) UnoRuntime.queryInterface(XFormsSupplier.class, xdrawpage);

        XForm form;
        form = (XForm) UnoRuntime.queryInterface(XForm.class, xFormsSupplier.getForms().getByName(imeForme));
        XNameAccess imeAces = (XNameAccess) UnoRuntime.queryInterface(XNameAccess.class, form);
        XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, imeAces.getByName(imeKontrole));
        XControlModel xControlModel = (XControlModel) UnoRuntime.queryInterface(XControlModel.class, xPropSet);
        //get XButton currentController
        XController xController = xDocModel.getCurrentController();
        XControlAccess xCtrlAcc = (XControlAccess) UnoRuntime.queryInterface(XControlAccess.class, xController);
        // The form holds only control models; the view-side control that getControl returns is the
        // object that carries XButton and fires action events.
        XControl xControl = xCtrlAcc.getControl(xControlModel);
        XButton xButtonControl = (XButton) UnoRuntime.queryInterface(XButton.class, xControl);
        xButtonControl.addActionListener((XActionListener) listener);

    }

    /**
     * Packs the colour as 0xAARRGGBB with the top byte always 0xFF. For example Color(255, 128, 0)
     * becomes 0xFFFF8000, which is a negative int.
     */
    public static int getOfficeColor(Color c) {
        //alfa je da nije transparentan (potpuni intezitet)
        return 0xff000000 | ((c.getRed() & 0xff) << 16) | ((c.getGreen() & 0xff) << 8) | (c.getBlue() & 0xff);
    }

    /**
     * Pomeraj kolone je razlika broja kolona u ruu u odnosu na broj inCels
     */
    public static String[] getCelsForCalc(Vector<NorverioOOUtil.MergeArgument> mergovaneCel, int pomerajKolone, int[] inCels, int red) {
        // Maps each logical column in inCels to a Calc cell name in row red. Each column is
        // shifted by pomerajKolone and by the extra width of every merge that starts before it.
        // Trace with merge (1,3), shift 0 and inCels {0,1,2}: 0 gives A1, 1 gives B1, and 2 finds
        // the merge (1 < 2), adds 3-1=2 and gives E1, because B..D count as one cell.
        String[] cels = new String[inCels.length];

        // Works on a copy, so the removals below leave the caller's vector unchanged.
        Vector<NorverioOOUtil.MergeArgument> mergovaneCelije = new Vector(mergovaneCel);
        Vector<NorverioOOUtil.MergeArgument> ukloni = new Vector();
        int sumaPomerajaMergCeli = 0;
        for (int i = 0; i < inCels.length; i++) {
            // Adds the shift gathered so far, so a merge further right is caught once earlier
            // merges have pushed this column past it.
            int cellIndex = inCels[i] + sumaPomerajaMergCeli;
            int c = inCels[i];

            for (int j = 0; j < mergovaneCelije.size(); j++) {
                NorverioOOUtil.MergeArgument merg = mergovaneCelije.get(j);
                // merg cella se racuna kao jedna
                if (merg.fromCell + 1 <= cellIndex) {
                    sumaPomerajaMergCeli += (merg.toCell - merg.fromCell);
                    ukloni.add(merg);
                }
            }
            // Used merges are removed after the inner loop, not inside it, so the index j never
            // skips an element. Each merge is counted only once.
            mergovaneCelije.removeAll(ukloni);
            ukloni.clear();
            //todo: O(n^2) ima nacina da se uradi za linearno vreme

            cels[i] = NorverioOOUtil.getCellName(sumaPomerajaMergCeli + c + pomerajKolone, red);
        }
        return cels;
    }

    /**
     * Lists column indexes. The varargs constructor keeps the caller's array as given, and the
     * no-argument constructor gives an empty array rather than null.
     */
    public static class SetDataInCellsArgument {

        public int[] inCels;

        public SetDataInCellsArgument() {
            this.inCels = new int[]{};
        }

        public SetDataInCellsArgument(int... inCels) {
            this.inCels = inCels;
        }
    }

    /**
     * Data holder with a start cell, a cell count and a direction flag; it has no logic of its
     * own.
     */
    public static class SplitArgument {

        public short numberCells;
        public boolean bHorizontal;
        public int fromCell;

        public SplitArgument() {
        }

        public SplitArgument(int fromCell, short numberCells, boolean bHorizontal) {
            this.numberCells = numberCells;
            this.bHorizontal = bHorizontal;
            this.fromCell = fromCell;
        }
    }

    /**
     * getCelsForCalc treats fromCell..toCell as one cell and shifts later columns by toCell -
     * fromCell. For example (1,3) takes away two columns.
     */
    public static class MergeArgument {

        public int toCell;
        public int fromCell;

        public MergeArgument() {
        }

        public MergeArgument(int fromCell, int toCell) {
            this.toCell = toCell;
            this.fromCell = fromCell;
        }
    }

    /**
     * A name and value pair that subclasses apply to a target object. tip decides how the target
     * and dodatniArg are read.
     */
    public static abstract class Property {

        public String name;
        public Object val;

        public Property() {
        }

        public Property(String name, Object val) {
            this.name = name;
            this.val = val;
        }

        public abstract void setPropertyOnObject(Object objekatNaKomeSePostavljaProp, NorverioOOPrintSupport.TIP_DOKUMENTA tip, Object... dodatniArg) throws Exception;
    }

    /**
     * Neutral horizontal alignment, which getPropVal maps to CellHoriJustify for Calc or
     * ParagraphAdjust for Writer.
     */
    public static enum ALIGMENT_VALUE_HOR {

        LEFT, RIGHT, CENTER
    }

    /**
     * Applies one property to every column listed in cell, all within a single row.
     */
    public static class CellRangeProperty extends Property {

        public int[] cell;

        public CellRangeProperty() {
            this.cell = new int[]{};
        }

        public CellRangeProperty(String name, Object val, int... cell) {
            super(name, val);
            this.cell = cell;
        }

        @Override
        public void setPropertyOnObject(Object objekatNaKomeSePostavljaProp, NorverioOOPrintSupport.TIP_DOKUMENTA tip, Object... dodatniArg) throws Exception {

            // For WORD the target must be a NorverioOOWriterTable, and dodatniArg[0] must be the
            // Integer row. Each column is set as a one-cell range (col, row, col, row). A tip
            // other than WORD or CALC leaves the target untouched.
            if (NorverioOOPrintSupport.TIP_DOKUMENTA.WORD.equals(tip)) {
                NorverioOOWriterTable table = (NorverioOOWriterTable) objekatNaKomeSePostavljaProp;
                Integer red = (Integer) dodatniArg[0];

                for (int i = 0; i < cell.length; i++) {
                    table.setCellRangeProperty(cell[i], red.intValue(), cell[i], red.intValue(), NorverioOOUtil.getPropName(tip, name), NorverioOOUtil.getPropVal(tip, name, val)); // u word tabeli u svakom redu sam ukljucio obavezno odbroj tabele u osi y
                }

            } else if (NorverioOOPrintSupport.TIP_DOKUMENTA.CALC.equals(tip)) {
                // For CALC, dodatniArg must hold the Integer row, the Integer column shift and a
                // Vector of MergeArgument, in that order. Columns then go through getCelsForCalc,
                // so merged spans in the row are skipped.
                NorverioOOCalcSheet table = (NorverioOOCalcSheet) objekatNaKomeSePostavljaProp;
                Integer red = (Integer) dodatniArg[0];
                Integer pomerajKolone = (Integer) dodatniArg[1];
                Vector<NorverioOOUtil.MergeArgument> mergovaneCelije = new Vector((Vector<NorverioOOUtil.MergeArgument>) dodatniArg[2]);

                String[] cels = NorverioOOUtil.getCelsForCalc(mergovaneCelije, pomerajKolone, cell, red);
                for (int i = 0; i < cell.length; i++) {
                    table.setCellRangeProperty(cels[i], NorverioOOUtil.getPropName(tip, name), NorverioOOUtil.getPropVal(tip, name, val));
                }
            }
        }
    }

//TODO: Nacin na koji je obradjeno propertyName je lose
    /**
     * prop ime word -> calc
     */
    private static String getPropName(NorverioOOPrintSupport.TIP_DOKUMENTA tip, String propName) {
        // Only ALIGMENT is translated: to HoriJustify for CALC and ParaAdjust for WORD. Every
        // other name is returned unchanged, and so is ALIGMENT for any other tip.
        if (NorverioOOUtil.ALIGMENT_PROP_HOR.equals(propName)) {

            if (NorverioOOPrintSupport.TIP_DOKUMENTA.CALC.equals(tip)) {
                return "HoriJustify";
            } else if (NorverioOOPrintSupport.TIP_DOKUMENTA.WORD.equals(tip)) {
                return "ParaAdjust";
            }
        }
        return propName;
    }

    /**
     * vrednost ime word -> calc
     */
    private static Object getPropVal(NorverioOOPrintSupport.TIP_DOKUMENTA tip, String propName, Object val) {
        // When propName is ALIGMENT, val must be an ALIGMENT_VALUE_HOR, or the cast throws. For
        // example (CALC, ALIGMENT, CENTER) gives CellHoriJustify.CENTER. Other names, and other
        // tips, pass val through unchanged.
        if (NorverioOOUtil.ALIGMENT_PROP_HOR.equals(propName)) {

            NorverioOOUtil.ALIGMENT_VALUE_HOR al = (NorverioOOUtil.ALIGMENT_VALUE_HOR) val;

            if (NorverioOOPrintSupport.TIP_DOKUMENTA.CALC.equals(tip)) {

                switch (al) {
                    case LEFT:
                        return CellHoriJustify.LEFT;
                    case CENTER:
                        return CellHoriJustify.CENTER;
                    case RIGHT:
                        return CellHoriJustify.RIGHT;
                }

            } else if (NorverioOOPrintSupport.TIP_DOKUMENTA.WORD.equals(tip)) {

                switch (al) {
                    case LEFT:
                        return ParagraphAdjust.LEFT;
                    case CENTER:
                        return ParagraphAdjust.CENTER;
                    case RIGHT:
                        return ParagraphAdjust.RIGHT;
                }

            }
        }
        return val;
    }

    /**
     * Delegates with no attributes, and through that overload with no properties.
     */
    public static String getPrintTagDetail(boolean optimizuj, String imeTabele) {
        return getPrintTagDetail(optimizuj, imeTabele, new Object[]{});
    }

    /**
     *
     * @param imeTabele sadrzi ime splita i ime mergea.
     */
    public static String getPrintTagDetail(boolean optimizuj, String imeTabele, Object... atributes) {
        // Builds a tag with only the table part. XStream leaves null fields out, so the XML holds
        // an <oooasoft> root with just the table element.
        return OONorverioTag.toXML(new OONorverioTag(new OOTableTag(imeTabele, optimizuj, null, atributes), null));
    }

    /**
     *
     * @param imeTabele sadrzi ime splita i ime mergea.
     */
    public static String getPrintTagDetail(boolean optimizuj, String imeTabele, Properties properties, Object... atributes) {
        // Same as the overload above, but it also carries the given Properties; these may be null.
        return OONorverioTag.toXML(new OONorverioTag(new OOTableTag(imeTabele, optimizuj, properties, atributes), null));
    }

    /**
     * param print tag
     *
     * @param paramerti iz tabele [table.value] se citaju vrednsti.
     */
    public static String getPrintTagParam(String... paramerti) {
        // Builds a tag with only the parameter part; several names may be passed, and withoutParse
        // stays false.
        return OONorverioTag.toXML(new OONorverioTag(null, new OOPrintTagParam(paramerti, false)));
    }

    public static String getPrintTagParamWithoutParse(String stringReplace) {
        // Wraps the single string with withoutParse true, which always passes the one-argument
        // check in the constructor.
        return OONorverioTag.toXML(new OONorverioTag(null, new OOPrintTagParam(new String[]{stringReplace}, true)));
    }

    public static class OOPrintTagParam {

        public boolean withoutParse = false;
        public String[] params;

        public OOPrintTagParam() {
        }

        public OOPrintTagParam(String[] params, boolean withoutParse) {
            // The check rejects only more than one parameter while withoutParse is true. An empty
            // array passes, and a null array with withoutParse true throws a NullPointerException
            // here.
            if (withoutParse && params.length > 1) {
                throw new RuntimeException("U modu \"print without parse\" mozete proslediti samo jedan argument!");
            }

            this.params = params;
            this.withoutParse = withoutParse;
        }
    }

    /**
     * Table payload of a print tag. properties is optional and stays null when not given, and the
     * varargs constructor keeps the caller's attribute array.
     */
    public static class OOTableTag {

        public boolean optimizuj = false; //optimizuj za ele bez sadrzaja
        public String table;
        public Object[] atributes;
        public Properties properties = null; //properties nisu obavezni

        public OOTableTag() {
            this.atributes = new Object[]{};
        }

        public OOTableTag(String table, boolean optimizuj, Properties properties, Object... atributes) {
            this.table = table;
            this.optimizuj = optimizuj;
            this.properties = properties;
            this.atributes = atributes;
        }
    }

    /**
     * Holds the Property array for a table tag; the no-argument constructor gives an empty array
     * rather than null.
     */
    public static class Properties {

        public Property[] properties;

        public Properties() {
            this.properties = new Property[]{};
        }

        public Properties(Property... properties) {
            this.properties = properties;
        }
    }

    /**
     * Root of every serialized tag. The factory methods above fill exactly one of the two parts,
     * but direct construction may set both or neither.
     */
    public static class OONorverioTag {

        public OOTableTag ooTableTag = null;
        public OOPrintTagParam ooPrintTagParam = null;

        public OONorverioTag() {
        }

        public OONorverioTag(OOTableTag ooTableTag, OOPrintTagParam ooPrintTagParam) {
            this.ooTableTag = ooTableTag;
            this.ooPrintTagParam = ooPrintTagParam;
        }

        public static String toXML(NorverioOOUtil.OONorverioTag tag) {
            return X_STREAM_OO_NORVERIO_TAG.toXML(tag);
        }

        /**
         * The root element must be oooasoft. XStream rejects any class outside its default
         * permissions and org.norverio.library, and an allowed type other than OONorverioTag fails
         * the cast.
         */
        public static NorverioOOUtil.OONorverioTag fromXML(String xmlTag) {
            return (NorverioOOUtil.OONorverioTag) X_STREAM_OO_NORVERIO_TAG.fromXML(xmlTag);
        }
    }

    /**
     * Otvara office dokument iz sadrzaja bez prikaza. Potrebno je proveriti da li
     * je instaliran razvojni deo komponenti office paketa
     */
    public static NorverioOOCalc openCalcInvisible(byte[] sadrzaj, NorverioOOPaswordMenager passwMenager) throws Exception {

        // Feeds the bytes through an XInputStream adapter with the URL "private:stream", so the
        // office reads the document from memory without a file. Hidden keeps its window invisible,
        // and "_blank" opens a new frame. Any Throwable goes to errorMesage and the method returns
        // null.
        try {
            XComponentContext xRemoteContext = NorverioOOBean.getXRemoteContext();
            ByteArrayToXInputStreamAdapter adapter = new ByteArrayToXInputStreamAdapter(sadrzaj);

            xRemoteContext = NorverioOOBean.getXRemoteContext();
            XMultiComponentFactory xRemoteServiceManager = xRemoteContext.getServiceManager();
            // The Desktop service supplies the XComponentLoader used to load the document.
            Object desktop = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);

            XComponentLoader xComponentLoader = (XComponentLoader) QI.XComponentLoader(desktop);
            PropertyValue loadProps[] = new PropertyValue[2];
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "Hidden";
            loadProps[0].Value = Boolean.TRUE;

            loadProps[1] = new PropertyValue();
            loadProps[1].Name = "InputStream";
            loadProps[1].Value = adapter;

            XComponent officeDokument = xComponentLoader.loadComponentFromURL("private:stream", "_blank", 0, loadProps);

            // The new NorverioOOCalc gets the password manager, the spreadsheet view of the model,
            // the service factory and the raw component, which stays available for closing.
            return new NorverioOOCalc(passwMenager, QI.XSpreadsheetDocument(QI.XModel(officeDokument)),
                    QI.XMultiServiceFactory(xRemoteServiceManager), officeDokument);

        } catch (Throwable ex) {
            errorMesage(ex);
        }
        return null;
    }

    public static NorverioOOCalc openCalcInvisible(String url, NorverioOOPaswordMenager passwMenager) {
        // Loads the URL hidden through openOpenofficeDocInvisible and wraps the result for Calc.
        // The URL must be in URL form, such as one from getTmpUri or pathToUri.
        try {
            OpenofficeWraper doc = openOpenofficeDocInvisible(url);
            return new NorverioOOCalc(passwMenager, QI.XSpreadsheetDocument(QI.XModel(doc.xComponent)),
                    QI.XMultiServiceFactory(doc.xRemoteServiceManager), doc.xComponent);
        } catch (Throwable ex) {
            errorMesage(ex);
        }
        return null;
    }

    public static OpenofficeWraper openOpenofficeDocInvisible(String url) {
        try {
            // Only the first load argument, Hidden, is filled in.
            PropertyValue loadProps[] = new PropertyValue[2];
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "Hidden";
            loadProps[0].Value = Boolean.TRUE;
            OpenofficeWraper doc = OpenofficeWraper.getOpenofficeWraper(url, loadProps);
            return doc;
        } catch (Throwable ex) {
            errorMesage(ex);
        }
        return null;
    }

    public static NorverioOOCalc openCalcDocument(OpenofficeWraper doc) {
        try {
            // Wraps a document that is already loaded, with no password manager.
            return new NorverioOOCalc(null, QI.XSpreadsheetDocument(QI.XModel(doc.xComponent)),
                    QI.XMultiServiceFactory(doc.xRemoteServiceManager), doc.xComponent);
        } catch (Throwable ex) {
            errorMesage(ex);
        }
        return null;
    }

    public static NorverioOOWriter openWordInvisible(byte[] sadrzaj, NorverioOOPaswordMenager passwMenager) {
        // Same steps as the byte-array Calc loader, but the component is wrapped as a text
        // document for NorverioOOWriter.
        try {
            XComponentContext xRemoteContext = NorverioOOBean.getXRemoteContext();
            ByteArrayToXInputStreamAdapter adapter = new ByteArrayToXInputStreamAdapter(sadrzaj);

            xRemoteContext = NorverioOOBean.getXRemoteContext();
            XMultiComponentFactory xRemoteServiceManager = xRemoteContext.getServiceManager();
            Object desktop = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);

            XComponentLoader xComponentLoader = (XComponentLoader) QI.XComponentLoader(desktop);
            PropertyValue loadProps[] = new PropertyValue[2];
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "Hidden";
            loadProps[0].Value = Boolean.TRUE;

            loadProps[1] = new PropertyValue();
            loadProps[1].Name = "InputStream";
            loadProps[1].Value = adapter;

            XComponent officeDokument = xComponentLoader.loadComponentFromURL("private:stream", "_blank", 0, loadProps);

            return new NorverioOOWriter(passwMenager, QI.XTextDocument(officeDokument), QI.XMultiServiceFactory(xRemoteServiceManager), officeDokument);

        } catch (Throwable ex) {
            errorMesage(ex);
        }
        return null;
    }

    /**
     * Logs the error first, then queues the dialog with invokeLater, so it may be called from any
     * thread. The dialog text is fixed and does not depend on the error.
     */
    public static void errorMesage(Throwable us) {
        AL.logException(us, false);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                //TODO: ovaj mesaz ne treba imati hardkodovan, vec ga ucitaj ili ubaci direktno na formu
                JOptionPane.showMessageDialog((Frame) AL.getMainField("frame"),
                        "Nismo u mogu\u0107nosti da obezbedimo office dokument !\nVi nemate instaliran razvojni deo Office software.\n\nObavestite administratora sistema da Vam podesi Office.",
                        "Gre\u0161ka",
                        JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Goes through XPropertySet. If the component lacks that interface, queryInterface returns
     * null and the call throws a NullPointerException.
     */
    public static Object getPropertyValue(Object component, String key) throws Exception {
        XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, component);

        return xPropSet.getPropertyValue(key);
    }

    public static void setPropertyValue(Object component, String key, Object val) throws Exception {
        XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, component);

        xPropSet.setPropertyValue(key, val);
    }

    /**
     * The typed getters below all parse this string, so a null property value fails here.
     */
    public static String getPropertyValueString(Object component, String key) throws Exception {
        return getPropertyValue(component, key).toString();
    }

    /**
     * Parses the string form. "12" gives 12, while "12.5" throws a NumberFormatException, and the
     * same holds for Short and Long.
     */
    public static Integer getPropertyValueInteger(Object component, String key) throws Exception {
        return new Integer(getPropertyValueString(component, key));
    }

    public static Short getPropertyValueShort(Object component, String key) throws Exception {
        return new Short(getPropertyValueString(component, key));
    }

    public static Long getPropertyValueLong(Object component, String key) throws Exception {
        return new Long(getPropertyValueString(component, key));
    }

    public static Float getPropertyValueFloat(Object component, String key) throws Exception {
        return new Float(getPropertyValueString(component, key));
    }

    /**
     * Boolean.valueOf gives true only for "true" in any case; every other string gives false.
     */
    public static Boolean getPropertyValueBoolean(Object component, String key) throws Exception {
        return Boolean.valueOf(getPropertyValueString(component, key));
    }

    /**
     * Debug aid that prints each UNO type name to standard output. It prints nothing if the object
     * has no XTypeProvider.
     */
    public static void gebugPrintInterfaces(Object object) {
        XTypeProvider in = (XTypeProvider) QI.XTypeProvider(object);
        if (in != null) {
            Type[] nems = in.getTypes();
            for (Type name : nems) {
                System.out.println(name.getTypeName());
            }
        }
    }

    /**
     * Debug aid that prints each supported service name. It prints nothing if the object has no
     * XServiceInfo.
     */
    public static void gebugPrintServices(Object object) {
        XServiceInfo in = (XServiceInfo) QI.XServiceInfo(object);
        if (in != null) {
            String[] nems = in.getSupportedServiceNames();
            for (String name : nems) {
                System.out.println(name);
            }
        }
    }

    /**
     * Creates a ConfigurationProvider, opens a read-only ConfigurationAccess at nodePath and reads
     * the child named node. A value that is not a String throws a ClassCastException. For example
     * NODE_PRODUCT becomes "/org.openoffice.Setup/Product" before use.
     */
    public static String getOpenOfficeProperty(String nodePath, String node, XComponentContext componentContext,
            XMultiComponentFactory remoteServiceManager) throws Exception {
        if (!nodePath.startsWith("/")) {
            nodePath = "/" + nodePath;
        }

        String property = "";
        // create provider
        String sProviderService = "com.sun.star.configuration.ConfigurationProvider";
        Object configProvider = remoteServiceManager.createInstanceWithContext(sProviderService, componentContext);

        // access the provider
        XMultiServiceFactory xConfigProvider = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class,
                configProvider);
        String sReadOnlyView = "com.sun.star.configuration.ConfigurationAccess";

        PropertyValue aPathArgument = new PropertyValue();
        aPathArgument.Name = "nodepath";
        aPathArgument.Value = nodePath;

        Object[] aArguments = new Object[1];
        aArguments[0] = aPathArgument;


        XInterface xElement = (XInterface) xConfigProvider.createInstanceWithArguments(sReadOnlyView, aArguments);
        XNameAccess xChildAccess = (XNameAccess) UnoRuntime.queryInterface(XNameAccess.class, xElement);

        property = (String) xChildAccess.getByName(node);

        return property;
    }

    /**
     * Joins ooName and ooSetupVersionAboutBox from the Product node with one space. The early
     * return makes every call after the first successful one do nothing.
     */
    public static void setOpenOfficeVersion(XComponentContext componentContext) throws Exception {
        if (officeVersion != null && !officeVersion.trim().isEmpty()) {
            return;
        }

        XMultiComponentFactory remoteServiceManager = componentContext.getServiceManager();

        officeVersion = NorverioOOUtil.getOpenOfficeProperty(NorverioOOUtil.NODE_PRODUCT, "ooName", componentContext, remoteServiceManager)
                + " " + NorverioOOUtil.getOpenOfficeProperty(NorverioOOUtil.NODE_PRODUCT, "ooSetupVersionAboutBox", componentContext, remoteServiceManager);
    }

    /**
     * Returns an empty string until setOpenOfficeVersion has run successfully.
     */
    public static String getOfficeVersion() {
        return officeVersion;
    }

    /**
     * Edits a template stored in a table row or a file inside an embedded office bean. It listens
     * for save events and writes the saved bytes back to the same source row, and a cancel from
     * the progress bar closes the bean.
     */
    public static class OOfficeDocument implements NorverioWatchThreadProgressBar.NorverioWatchThreadProgressBarListener, NorverioSignalListener, XEventListener {

        NorverioAppl norverioAppl;
        NorverioTaskData td;
        NorverioOOBean ooBean;
        Object aTable;

        /**
         * norverioAppl is required. The source type decides where the bytes come from, and an
         * unsupported type throws before anything is loaded. The constructor returns while loading
         * still runs on its own thread.
         */
        public OOfficeDocument(NorverioAppl norverioAppl, Object source) throws Exception {
            super();

            if (norverioAppl == null) {
                throw new NullPointerException();
            }

            this.norverioAppl = norverioAppl;
            this.td = norverioAppl.td;
            this.aTable = source;

            if (source instanceof OotemplatesTable) {
                loadOffice(((OotemplatesTable) source).getSadrzajAsByteArray());
            } else if (source instanceof Katalog_izvoznih_dokumenataTable) {
                loadOffice(((Katalog_izvoznih_dokumenataTable) source).data.template);
            } else if (source instanceof File) {
                // The buffer is sized from File.length() cast to int and filled by a single read
                // call.
                byte[] content = new byte[(int) ((File) source).length()];
                FileInputStream inputStream = new FileInputStream((File) source);
                inputStream.read(content);
                inputStream.close();
                loadOffice(content);
            } else {
                throw new Exception("Not supported object");
            }
        }

        /**
         * Runs the load on a new thread under a progress bar. The steps go in order: get the bean,
         * load the bytes, store a copy as a temp .ott URL, take the system window, and register
         * this object for document events last.
         */
        public final void loadOffice(final byte[] temp) {
            final NorverioWatchThreadProgressBar watchThread = new NorverioWatchThreadProgressBar("Povezivanje na office server u toku...", "U\u010ditavanje Office Dokumenta", OOfficeDocument.this);
            Runnable run = new Runnable() {
                NorverioOOBean aBean;

                public void run() {
                    try {
                        watchThread.startWatchThread(Thread.currentThread());
                        ooBean = NorverioOOBean.getNorverioOOBean(td, OOfficeDocument.this, "OOffice");
                        watchThread.setNaslov("Otvaranje Office Dokumenta.....");
                        ooBean.loadFromByteArray(temp, null);
                        String office_document_filename = NorverioOOUtil.TMP_FOLDER + getNameFile();
                        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
                            office_document_filename = office_document_filename.replace('\\', '/');
                        }
                        ooBean.storeAsURL(NorverioOOUtil.FILE_PREFIKS + office_document_filename, null);

                        ooBean.aquireSystemWindow();
                        ooBean.addEventListener(OOfficeDocument.this);

                    } catch (Throwable ex) {
                        // On failure the progress bar is cancelled and a bean that already exists
                        // is force-closed. The tab status text is set only in that case, and the
                        // error is logged. The finally block stops the progress bar on both paths.
                        watchThread.prekid();
                        if (ooBean != null) {
                            ooBean.forceClose();
                            norverioAppl.setSBTextForTab(norverioAppl.getAppTabbedPane().getSelectedComponent(), "Neuspešno otvaranje dokumenta! Probajte ponovo!");
                        }
                        AL.logException(ex, false);
                    } finally {
                        watchThread.stopWatch();
                    }
                }
            };

            new Thread(run).start();
        }

        /**
         * Interrupts the given thread, then force-closes the bean if one was created.
         */
        public void taskPrekinut(Thread task) {
            try {
                task.interrupt();
            } catch (Exception ex) {
                AL.logException(ex);
            }
            if (ooBean != null) {
                ooBean.forceClose();
            }
        }

        public void taskZavrsio() {
        }

        public void signalReceived(NorverioSignalEvent evt) {
        }

        /**
         * Reacts only to OnSaveDone and OnSaveAsDone. On a new thread it streams the document into
         * memory, writes the bytes to the source row and commits the task connection. A File
         * source reaches "Not supported object", which is only logged, so nothing is written back
         * for it.
         */
        public void notifyEvent(EventObject eo) {
            if ("OnSaveDone".equals(eo.EventName) || "OnSaveAsDone".equals(eo.EventName)) {
                final NorverioWatchThreadProgressBar watchThread = new NorverioWatchThreadProgressBar("Dokument je sa\u010duvan", "\u010cuvanje dokumenta", OOfficeDocument.this);
                Runnable run = new Runnable() {
                    public void run() {
                        try {
                            watchThread.startWatchThread(Thread.currentThread());
                            ByteArrayOutputStream os = new ByteArrayOutputStream();
                            ooBean.storeToStream(os, null);

                            if (aTable instanceof OotemplatesTable) {
                                ((OotemplatesTable) aTable).insertData(new ByteArrayInputStream(os.toByteArray()));
                            } else if (aTable instanceof Katalog_izvoznih_dokumenataTable) {
                                ((Katalog_izvoznih_dokumenataTable) aTable).data.template = os.toByteArray();
                                ((NorverioTable) aTable).insertData();
                            } else {
                                throw new Exception("Not supported object");
                            }
                            td.getConn().commit();
                        } catch (Throwable ex) {
                            AL.logException(ex);
                        } finally {
                            watchThread.stopWatch();
                        }
                    }
                };
                new Thread(run).start();

            }
        }

        public void disposing(com.sun.star.lang.EventObject eo) {
        }

        /**
         * Names the file from the current millisecond, for example "[12345].ott". Two documents
         * opened in the same millisecond get the same name.
         */
        private String getNameFile() {
            return "[" + new Date().getTime() + "].ott";
        }
    }

    /**
     * Construction does all the work on the calling thread: it creates a new spreadsheet, writes
     * the column names as a header row and then writes every cell of the model below it.
     */
    public static class OOCalcFromTableModel implements NorverioSignalListener {

        private NorverioOOBean aBean;
        private NorverioOOCalc aCalc;
        TableModel tableModel;
        NorverioTaskData td;
        NorverioOOCalcSheet currentSheet;
        NorverioWatchThreadProgressBar watchThread;
        int cellOriginX = 0;
        int cellOriginY = 0;

        public OOCalcFromTableModel() {
        }

        /**
         * Negative origins are clamped to 0. The progress listener does nothing, so cancelling
         * does not stop the export.
         */
        public OOCalcFromTableModel(NorverioTaskData td, TableModel tableModel, int x, int y) {
            this.tableModel = tableModel;
            this.td = td;
            this.cellOriginX = (x < 0) ? 0 : x;
            this.cellOriginY = (y < 0) ? 0 : y;
            try {
                watchThread = new NorverioWatchThreadProgressBar("Formiranje izvestaja ...", "Open Office Dokument", new NorverioWatchThreadProgressBar.NorverioWatchThreadProgressBarListener() {
                    @Override
                    public void taskPrekinut(Thread task) {
                    }

                    @Override
                    public void taskZavrsio() {
                    }
                });

                // The progress bar watches the constructing thread itself.
                watchThread.startWatchThread(Thread.currentThread());
                watchThread.setNaslov("Inicijalizacija");
                initOO();
                watchThread.setNaslov("Učitavanje podataka");
                loadDocument();
            } catch (Exception ex) {
                AL.logException(ex, false);
                return;
            } finally {
                if (watchThread != null) {
                    watchThread.stopWatch();
                }
            }
        }

        public OOCalcFromTableModel(NorverioTaskData td, TableModel tableModel) {
            this(td, tableModel, 0, 0);
        }

        /**
         * Replaces the default sheets with one sheet called "Norverio" at index 0. It is inserted
         * first, so the document never has zero sheets while the defaults are removed. A failure
         * here is logged only, and currentSheet then stays null.
         */
        protected final void initOO() throws Exception {
            try {
                ((NorverioAppl) td.getInstance()).setAppTabbedPane(td.getNorverioGroupInfo().rightTabbedPane);
                this.aBean = NorverioOOBean.getNorverioOOBean(td, OOCalcFromTableModel.this, "Export");
                if (aBean != null) {

                    PropertyValue[] props = new PropertyValue[0];
                    // "private:factory/scalc" creates a new empty spreadsheet, not a file on disk.
                    aBean.loadFromURL("private:factory/scalc", props);

                    aCalc = aBean.getCalc();
                    currentSheet = ((NorverioOOCalc) aCalc).insertSheet("Norverio", 0);
                    ((NorverioOOCalc) aCalc).removeSheet("Sheet1");
                    ((NorverioOOCalc) aCalc).removeSheet("Sheet2");
                    ((NorverioOOCalc) aCalc).removeSheet("Sheet3");
                } else {
                    // Without a bean, the user sees an error dialog and currentSheet stays null.
                    NorverioOptionDialog.showErrorDialog(null, "Greška prilikom formiranja office dokumenta", "Greška");
                }
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }

        protected final void loadDocument() throws Exception {
            // Headers go in row cellOriginY, and the data starts one row lower. With origin (2,3)
            // and two columns, the headers land in C4 and D4, and model row 0 lands in C5 and D5.
            // A null cell value throws at toString.
            for (int cN = 0; cN < tableModel.getColumnCount(); cN++) {
                setCell(cellOriginX + cN, cellOriginY, tableModel.getColumnName(cN));
            }
            // Moves the origin itself, so any later call to loadDocument writes one row further
            // down.
            cellOriginY += 1;
            for (int rN = 0; rN < tableModel.getRowCount(); rN++) {
                for (int cN = 0; cN < tableModel.getColumnCount(); cN++) {
                    setCell(cellOriginX + cN, cellOriginY + rN, tableModel.getValueAt(rN, cN).toString());
                }
            }
        }

        void setCell(int col, int row, String value) throws Exception {
            // Every value is passed as a string, including numbers from the model.
            currentSheet.setCellString(col, row, value);
        }

        public void signalReceived(NorverioSignalEvent evt) {
        }
    }

    /**
     * Bundles the UNO objects from one load so callers can reach the component and service manager
     * together. The field named context holds the Desktop instance.
     */
    public static class OpenofficeWraper {

        public XComponentContext xRemoteContext;
        public XMultiComponentFactory xRemoteServiceManager;
        public Object context;
        public XComponentLoader xComponentLoader;
        public XComponent xComponent;
        public String url;

        /**
         * Goes from the remote context to the service manager, then to the Desktop and its loader,
         * and loads url into a new "_blank" frame with the given arguments. Errors propagate to
         * the caller.
         */
        public static OpenofficeWraper getOpenofficeWraper(String url, PropertyValue loadProps[]) throws Exception {
            OpenofficeWraper doc = new OpenofficeWraper();
            doc.xRemoteContext = NorverioOOBean.getXRemoteContext();
            doc.xRemoteServiceManager = doc.xRemoteContext.getServiceManager();
            doc.context = doc.xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", doc.xRemoteContext);
            doc.xComponentLoader = (XComponentLoader) QI.XComponentLoader(doc.context);
            doc.xComponent = doc.xComponentLoader.loadComponentFromURL(url, "_blank", 0, loadProps);
            doc.url = url;
            return doc;
        }
    }
}
