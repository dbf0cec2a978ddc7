/*
 * Helpers for driving an OpenOffice instance over UNO: spreadsheet cell naming, temp-file URIs,
 * form-button listeners, colour packing, and opening Calc or Writer documents hidden from a URL or
 * from bytes. A second group builds XML tags from the nested tag classes through one shared
 * XStream instance, which the static block configures. Those tags carry table names, parameters
 * and Property objects that later apply cell settings to a Writer table or Calc sheet. The static
 * block must run before the URI helpers, because it sets the file prefix and temp folder they
 * read; the JVM guarantees this on first use of the class.
 */
package org.norverio.library.openoffice;

import com.sun.star.awt.XActionListener;
import com.sun.star.awt.XButton;
import com.sun.star.awt.XControl;
import com.sun.star.awt.XControlModel;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XNameAccess;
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
import com.sun.star.lib.uno.adapter.ByteArrayToXInputStreamAdapter;
import com.sun.star.style.ParagraphAdjust;
import com.sun.star.table.CellHoriJustify;
import com.sun.star.uno.XComponentContext;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.ArrayTypePermission;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.Color;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.openoffice.calc.NorverioOOCalc;
import org.norverio.library.openoffice.calc.NorverioOOCalcSheet;
import org.norverio.library.openoffice.word.NorverioOOWriter;
import org.norverio.library.openoffice.word.NorverioOOWriterTable;

public class NorverioOOUtil {
    
    /**
     * putanja do tmp foldera
     */
    public static final String TMP_ROOT_FOLDER = System.getProperty("java.io.tmpdir");
    /**
     * uri put okruzenje
     */
    public static String FILE_PREFIKS;
    /**
     * tmp folder sa zavrsnim separatorom gde je potrebno
     */
    public static String TMP_FOLDER;
    /**
     * Shared serializer for every tag conversion in this class. Its settings are applied once in
     * the static block, so toXML and fromXML anywhere see the same type rules and root alias.
     */
    public static XStream X_STREAM_OO_NORVERIO_TAG;
    
    /**
     * vraca naziv kolone (A, B, ..., Z, AA, ...) za zadati indeks kolone
     * 
     * @param columnNum
     * @return
     */
    public static String getColumnName(int columnNum) {
        // Builds the zero-based column index into spreadsheet letters, prepending one letter per
        // pass. Trace for 27: 27 % 26 = 1 gives 'B', colNum becomes 1, the pre-decrement leaves 0,
        // then 0 % 26 gives 'A', and the next decrement reaches -1, so the result is "AB". Index 0
        // gives "A", 25 gives "Z" and 26 gives "AA". The decrement makes the letters bijective
        // base 26, with no zero digit.
        StringBuilder symbol = new StringBuilder();
        int colNum = columnNum;

        do {
            symbol.insert(0, (char) (65 + colNum % 26));
            colNum /= 26;
        } while (--colNum >= 0);

        return symbol.toString();
    }
    
    /**
     * Both corners are zero-based, so (0, 0, 2, 4) gives "A1:C5".
     */
    public static String getRangeName(int columnNum, int rowNum, int columnNum2, int rowNum2) {
        return getCellName(columnNum, rowNum) + ":" + getCellName(columnNum2, rowNum2);
    }
    
    /**
     * vraca naziv celije; oba parametra je moguce posmatrati kao koordinate
     *
     * @param columnNum
     * @param rowNum
     * @return
     */
    public static String getCellName(int columnNum, int rowNum) {
        // The row is zero-based and shifted to the one-based spreadsheet row, so (2, 0) gives
        // "C1".
        return getColumnName(columnNum) + (rowNum + 1);
    }
    
    /**
     * prp is placed between the column letters and the row number, so (2, 0, "$") gives "C$1".
     */
    public static String getCellName(int columnNum, int rowNum, String prp) {
        return getColumnName(columnNum) + prp + (rowNum + 1);
    }
    
    public static String getTmpUri(String fileName) {
        // On Windows TMP_FOLDER has no separator appended by the static block, so the
        // java.io.tmpdir value is joined to fileName as it stands.
        String office_document_filename = NorverioOOUtil.TMP_FOLDER + fileName;
        // Backslashes become forward slashes on Windows, because the result is used as a file URI.
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
            office_document_filename = office_document_filename.replace('\\', '/');
        }
        AL.logInfo("(3)NorverioOOUtil.getTmpUri=\n" + FILE_PREFIKS + office_document_filename);
        return NorverioOOUtil.FILE_PREFIKS + office_document_filename;
    }
    
    public static String pathToUri(String path) {
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
            path = path.replace('\\', '/');
        }
        return NorverioOOUtil.FILE_PREFIKS + path;
    }
    
    static {
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
            FILE_PREFIKS = "file:///";
            TMP_FOLDER = TMP_ROOT_FOLDER;
        } else {
            FILE_PREFIKS = "file://";
            TMP_FOLDER = TMP_ROOT_FOLDER + System.getProperty("file.separator");
        }
        X_STREAM_OO_NORVERIO_TAG = new XStream(new DomDriver());
        // NO_REFERENCES writes repeated objects in full instead of as XPath references.
        X_STREAM_OO_NORVERIO_TAG.setMode(XStream.NO_REFERENCES);
        // Deserialization starts by denying every type. Only the types allowed in the following
        // lines can be read back by fromXML: null, primitives, arrays, String, any Collection
        // subtype, and classes under this package and its subpackages ("**").
        X_STREAM_OO_NORVERIO_TAG.addPermission(NoTypePermission.NONE);
        X_STREAM_OO_NORVERIO_TAG.addPermission(NullPermission.NULL);
        X_STREAM_OO_NORVERIO_TAG.addPermission(PrimitiveTypePermission.PRIMITIVES);
        X_STREAM_OO_NORVERIO_TAG.addPermission(ArrayTypePermission.ARRAYS);
        X_STREAM_OO_NORVERIO_TAG.allowTypes(new Class[]{String.class});
        X_STREAM_OO_NORVERIO_TAG.allowTypeHierarchy(java.util.Collection.class);
        X_STREAM_OO_NORVERIO_TAG.allowTypesByWildcard(new String[]{"org.norverio.library.openoffice.**"});
        // The root element of an OONorverioTag is written under this alias instead of the class
        // name, and fromXML needs the same alias to read it back.
        X_STREAM_OO_NORVERIO_TAG.alias("oooasoft", OONorverioTag.class);
    }
    
    private NorverioOOUtil() {
    }
    
    /**
     * postavlja listener nad formom odredjenom sa imeForme koji hvata
     * action event nastao na kontroli sa imeKontrole
     */
    public static void addListener(XComponent xComponent, XActionListener listener, String imeForme, String imeKontrole) throws Exception {
        // Walks from the document down to one button: model, the first draw page only, the form
        // named imeForme, the control model named imeKontrole, the view control for that model
        // from the current controller, and finally XButton. The document must have a current
        // controller, and the control must be a button. If any queryInterface step does not match,
        // it yields null and a later call fails with NullPointerException.
        XModel xDocModel = (XModel) com.sun.star.uno.UnoRuntime.queryInterface(
                com.sun.star.frame.XModel.class, xComponent);

        XDrawPagesSupplier xsupplier = (XDrawPagesSupplier) com.sun.star.uno.UnoRuntime.queryInterface(
                XDrawPagesSupplier.class, xDocModel);
        XDrawPages xcontainer = xsupplier.getDrawPages();
        XDrawPage xdrawpage = (XDrawPage) com.sun.star.uno.UnoRuntime.queryInterface(
                XDrawPage.class, xcontainer.getByIndex(0));

        XFormsSupplier name = (XFormsSupplier) com.sun.star.uno.UnoRuntime.queryInterface(
                XFormsSupplier.class, xdrawpage);
        XForm form = (XForm) com.sun.star.uno.UnoRuntime.queryInterface(
                XForm.class, name.getForms().getByName(imeForme));
        XNameAccess imeAces = (XNameAccess) com.sun.star.uno.UnoRuntime.queryInterface(
                XNameAccess.class, form);
        XPropertySet xPropSet = (XPropertySet) com.sun.star.uno.UnoRuntime.queryInterface(
                XPropertySet.class, imeAces.getByName(imeKontrole));
        XControlModel xControlModel = (XControlModel) com.sun.star.uno.UnoRuntime.queryInterface(
                XControlModel.class, xPropSet);
        XController xController = xDocModel.getCurrentController();
        com.sun.star.view.XControlAccess xCtrlAcc = (com.sun.star.view.XControlAccess) com.sun.star.uno.UnoRuntime.queryInterface(
                com.sun.star.view.XControlAccess.class, xController);
        XControl xControl = xCtrlAcc.getControl(xControlModel);
        XButton xButtonControl = (XButton) com.sun.star.uno.UnoRuntime.queryInterface(
                XButton.class, xControl);
        xButtonControl.addActionListener(listener);
    }
    
    /**
     * funkcija koja omogucava enkodovanje boje iz javine reprezentativne reprezentacije u
     * oov int
     *
     * @param c
     * @return ool int
     */
    public static int getOfficeColor(Color c) {
        // Packs the colour as 0xRRGGBB and drops the alpha channel. Color(255, 128, 0) gives
        // 16711680 + 32768 + 0 = 16744448 (0xFF8000).
        int ret = 0;
        ret |= (c.getRed() & 0xFF) << 16;
        ret |= (c.getGreen() & 0xFF) << 8;
        ret |= (c.getBlue() & 0xFF) << 0;
        return ret;
    }

    /**
     * vraca nazive konkretnih celija za spredsheet tabele uzimajuci u obzir
     * velicinu vec mergovanih celija
     *
     * @param mergovaneCel
     * @param inCels - celije koje zelimo da dobijemo u spradsheet rezultatu
     * @return nazivi inCels celija u spredsheet rezultatu
     */
    public static String[] getCelsForCalc(Vector<MergeArgument> mergovaneCel,
            int pomerajKolone, int[] inCels, int red) {
        // Maps logical cell indexes to real column names in row red. Each merge passed over adds
        // toCell - fromCell hidden columns to a running shift. The shift only grows, and a merge
        // counts once before it is removed, so inCels are handled as if ascending. Trace with
        // merges [(1,3)], pomerajKolone 0, inCels {0,2} and red 0. Cell 0 has cellIndex 0 and no
        // merge applies, giving "A1". Cell 2 has cellIndex 2 and 1+1 <= 2 holds, so the shift
        // becomes 2 and the column is 2+2+0 = 4, giving "E1".
        String[] cels = new String[inCels.length];
        // Works on a copy, so removing applied merges leaves the caller's vector untouched.
        Vector<MergeArgument> mergovaneCelije = new Vector(mergovaneCel);
        Vector<MergeArgument> ukloni = new Vector();
        int sumaPomerajaMergCeli = 0;
        for (int i = 0; i < inCels.length; i++) {
            // cellIndex uses the shift gathered from earlier cells and is not recomputed while the
            // inner loop adds more shift for this cell.
            int cellIndex = inCels[i] + sumaPomerajaMergCeli;
            int cell = inCels[i];
            for (int j = 0; j < mergovaneCelije.size(); j++) {
                MergeArgument merg = mergovaneCelije.get(j);
                if (merg.fromCell + 1 <= cellIndex) {
                    sumaPomerajaMergCeli += merg.toCell - merg.fromCell;
                    ukloni.add(merg);
                }
            }
            mergovaneCelije.removeAll(ukloni);
            ukloni.clear();
            cels[i] = getCellName(sumaPomerajaMergCeli + cell + pomerajKolone, red);
        }
        return cels;
    }

    /**
     * klasa koja se kaci na OONorverio tag
     * 
     */
    public static class Properties {

        /**
         * Property list carried inside an OOTableTag. It is serialized with the tag, which is why
         * every concrete Property must live under this package to pass the XStream type rules.
         */
        public Property[] properties = new Property[0];

        public Properties(Property... properties) {
            this.properties = properties;
        }
    }

    /**
     * takodje se koristi na OONorverio tag
     */
    public static abstract class Property {

        /**
         * Logical property name, such as ALIGMENT_PROP_HOR, which getPropName and getPropVal
         * translate to a UNO name and value per document type.
         */
        public String name;
        public Object val;

        public Property(String name, Object val) {
            this.name = name;
            this.val = val;
        }

        public abstract void setPropertyOnObject(Object objekatNaKomeSePostavljaProp, NorverioOOPrintSupport.TIP_DOKUMENTA tip, Object... dodatniArg) throws Exception;
    }

    /**
     * Applies one property to a set of logical column indexes in a single row, either of a Writer
     * table or of a Calc sheet.
     */
    public static class CellRangeProperty extends Property {

        /**
         * Logical column indexes. For Calc these are shifted past merged cells by getCelsForCalc
         * before they are named.
         */
        public int[] cell = new int[0];

        public CellRangeProperty(String name, Object val, int... cell) {
            super(name, val);
            this.cell = cell;
        }

        /**
         * set cell property
         *
         * @param objekatNaKomeSePostavljaProp - tabela (word) ili sheet (calc)
         * @param dodatniArg - red; za calc jos pomerajKolone i mergovane celije
         */
        public void setPropertyOnObject(Object objekatNaKomeSePostavljaProp, NorverioOOPrintSupport.TIP_DOKUMENTA tip, Object... dodatniArg) throws Exception {
            // For WORD, dodatniArg[0] must be the Integer row, and each column becomes its own
            // one-cell range. For CALC, the arguments must be row, column offset and a Vector of
            // MergeArgument, in that order, or the casts fail. For any other type nothing is set.
            if (NorverioOOPrintSupport.TIP_DOKUMENTA.WORD.equals(tip)) {
                NorverioOOWriterTable table = (NorverioOOWriterTable) objekatNaKomeSePostavljaProp;
                Integer red = (Integer) dodatniArg[0];
                for (int i = 0; i < cell.length; i++) {
                    table.setCellRangeProperty(cell[i], red, cell[i], red, getPropName(tip, name), getPropVal(tip, name, val));
                }
            } else if (NorverioOOPrintSupport.TIP_DOKUMENTA.CALC.equals(tip)) {
                NorverioOOCalcSheet table = (NorverioOOCalcSheet) objekatNaKomeSePostavljaProp;
                Integer red = (Integer) dodatniArg[0];
                Integer pomerajKolone = (Integer) dodatniArg[1];
                // The merge vector is copied before use, so the caller's vector stays unchanged.
                Vector<MergeArgument> mergovaneCelije = new Vector((Vector<MergeArgument>) dodatniArg[2]);
                String[] cels = getCelsForCalc(mergovaneCelije, pomerajKolone, cell, red);
                for (int i = 0; i < cell.length; i++) {
                    table.setCellRangeProperty(cels[i], getPropName(tip, name), getPropVal(tip, name, val));
                }
            }
        }
    }

    /**
     * Document-neutral horizontal alignment. getPropVal converts it to the Calc or Writer UNO
     * enum.
     */
    public static enum ALIGMENT_VALUE_HOR {

        LEFT, RIGHT, CENTER;

        private ALIGMENT_VALUE_HOR() {
        }
    }
    /**
     * Logical property name that getPropName rewrites to HoriJustify for Calc and ParaAdjust for
     * Writer.
     */
    public static final String ALIGMENT_PROP_HOR = "ALIGMENT";

    /**
     * Any other name, or ALIGMENT with a document type other than CALC or WORD, is returned
     * unchanged and so is used directly as a UNO property name.
     */
    private static String getPropName(NorverioOOPrintSupport.TIP_DOKUMENTA tip, String propName) {
        if (ALIGMENT_PROP_HOR.equals(propName)) {
            if (NorverioOOPrintSupport.TIP_DOKUMENTA.CALC.equals(tip)) {
                return "HoriJustify";
            } else if (NorverioOOPrintSupport.TIP_DOKUMENTA.WORD.equals(tip)) {
                return "ParaAdjust";
            }
        }
        return propName;
    }

    private static Object getPropVal(NorverioOOPrintSupport.TIP_DOKUMENTA tip, String propName, Object val) {
        if (ALIGMENT_PROP_HOR.equals(propName)) {
            // When the name is ALIGMENT, val must be an ALIGMENT_VALUE_HOR: any other type raises
            // ClassCastException, and null fails in the switch.
            ALIGMENT_VALUE_HOR al = (ALIGMENT_VALUE_HOR) val;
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
        // Values of every other property pass through as given.
        return val;
    }

    /**
     * getting od OOTag information by taking ootag
     */
    public static String getPrintTagDetail(boolean optimizuj, String imeTabele) {
        // Builds a tag holding only the table part, with no properties. Calling the varargs
        // constructor with no extra arguments leaves atributes as an empty array.
        return OONorverioTag.toXML(new OONorverioTag(new OOTableTag(imeTabele, optimizuj, null), null));
    }

    /**
     * getting od OOTag information by taking ootag
     */
    public static String getPrintTagDetail(boolean optimizuj, String imeTabele, Object... atributes) {
        // Same as the two-argument form, but the table part also carries the given attributes.
        return OONorverioTag.toXML(new OONorverioTag(new OOTableTag(imeTabele, optimizuj, null, atributes), null));
    }

    /**
     * getting od OOTag information by taking ootag
     */
    public static String getPrintTagDetail(boolean optimizuj, String imeTabele, Properties properties, Object... atributes) {
        // Full table-tag form, with a property list whose Property objects are serialized together
        // with the tag.
        return OONorverioTag.toXML(new OONorverioTag(new OOTableTag(imeTabele, optimizuj, properties, atributes), null));
    }

    /**
     * gettnignOOTag od contight of param od string-s
     */
    public static String getPrintTagParam(String... paramerti) {
        // Builds a tag holding only the parameter part, with parsing enabled, so any number of
        // strings is accepted.
        return OONorverioTag.toXML(new OONorverioTag(null, new OOPrintTagParam(paramerti, false)));
    }

    public static String getPrintTagParamWithoutParse(String stringReplace) {
        // Wraps one string in without-parse mode. The OOPrintTagParam check lets a single element
        // through.
        return OONorverioTag.toXML(new OONorverioTag(null, new OOPrintTagParam(new String[]{stringReplace}, true)));
    }

    public static class OONorverioTag {

        /**
         * Each helper above sets exactly one of these two parts and leaves the other null.
         */
        public OOTableTag ooTableTag = null;
        public OOPrintTagParam ooPrintTagParam = null;

        public OONorverioTag(OOTableTag ooTableTag, OOPrintTagParam ooPrintTagParam) {
            this.ooTableTag = ooTableTag;
            this.ooPrintTagParam = ooPrintTagParam;
        }

        public static String toXML(OONorverioTag tag) {
            return X_STREAM_OO_NORVERIO_TAG.toXML(tag);
        }

        public static OONorverioTag fromXML(String xmlTag) {
            // Only types allowed by the static configuration can be read back, and the root
            // element must carry the alias set there, otherwise XStream throws.
            return (OONorverioTag) X_STREAM_OO_NORVERIO_TAG.fromXML(xmlTag);
        }
    }

    public static class OOTableTag {

        /**
         * Flag carried with the table name. This class only stores and serializes it.
         */
        public boolean optimizuj = false;
        public String table;
        public Object[] atributes = new Object[0];
        public Properties properties = null;

        public OOTableTag(String table, boolean optimizuj, Properties properties, Object... atributes) {
            this.table = table;
            this.optimizuj = optimizuj;
            this.properties = properties;
            this.atributes = atributes;
        }
    }

    public static class OOPrintTagParam {

        public boolean withoutParse = false;
        public String[] params;

        public OOPrintTagParam(String[] params, boolean withoutParse) {
            // In without-parse mode more than one parameter is rejected at construction. A null
            // array in that mode fails on params.length, while in normal mode it is stored as is.
            if (withoutParse && params.length > 1) {
                throw new RuntimeException("U modu \"print without parse\" mozete proslediti samo jedan argument!");
            }
            this.params = params;
            this.withoutParse = withoutParse;
        }
    }

    public static class MergeArgument {

        /**
         * A merged horizontal span from fromCell to toCell. Its width minus one, toCell -
         * fromCell, is the number of columns getCelsForCalc skips.
         */
        public int toCell;
        public int fromCell;

        /**
         * The parameter order is (from, to), the reverse of the field order above.
         */
        public MergeArgument(int fromCell, int toCell) {
            this.toCell = toCell;
            this.fromCell = fromCell;
        }
    }

    public static class SplitArgument {

        /**
         * Plain holder of split settings: start cell, cell count and direction. Nothing in this
         * class reads it.
         */
        public short numberCells;
        public boolean bHorizontal;
        public int fromCell;

        public SplitArgument(int fromCell, short numberCells, boolean bHorizontal) {
            this.numberCells = numberCells;
            this.bHorizontal = bHorizontal;
            this.fromCell = fromCell;
        }
    }

    public static class SetDataInCellsArgument {

        /**
         * Logical column indexes that receive data. They are plain ints with no shifting applied
         * here.
         */
        public int[] inCels = new int[0];

        public SetDataInCellsArgument(int... inCels) {
            this.inCels = inCels;
        }
    }

    public static NorverioOOCalc openCalcInvisible(byte[] sadrzaj, NorverioOOPaswordMenager passwMenager) throws Exception {
        try {
            // inicijalizacija remotecontext
            XComponentContext xRemoteContext = NorverioOOBean.getXRemoteContext();
            // Exposes the bytes to UNO as an input stream. With the "private:stream" URL below,
            // the office reads the document from this stream instead of from a file.
            ByteArrayToXInputStreamAdapter adapter = new ByteArrayToXInputStreamAdapter(sadrzaj);
            xRemoteContext = NorverioOOBean.getXRemoteContext();

            // Get the service manager from the office
            XMultiComponentFactory xRemoteServiceManager = xRemoteContext.getServiceManager();

            // Get the root frame (i.e. the desktop) to load the document in
            // and then get the component loader interface
            java.lang.Object context = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);
            // hvatanje XCompnentLoader interfejsa nad desktop servisom
            XComponentLoader xComponentLoader = QI.XComponentLoader(context);
            XComponent officeDokument;
            PropertyValue loadProps[] = new PropertyValue[2];

            // hidden
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "Hidden";
            // Hidden loads the document without showing a window.
            loadProps[0].Value = new Boolean(true);

            // InputStream
            loadProps[1] = new PropertyValue();
            loadProps[1].Name = "InputStream";
            loadProps[1].Value = adapter;
            // loadComponentFromURL of the XComponentLoader interface
            // and store the resulting component into the xComponent
            // variable
            officeDokument = xComponentLoader.loadComponentFromURL("private:stream", "_blank", 0, loadProps);

            return new NorverioOOCalc(passwMenager, QI.XSpreadsheetDocument(QI.XModel(officeDokument)), QI.XMultiServiceFactory(xRemoteServiceManager), officeDokument);

        } catch (Throwable t) {
            errorMesage(t);
            return null;
        }
    }

    /**
     * invisible open
     */
    public static NorverioOOCalc openCalcInvisible(String url, NorverioOOPaswordMenager passwMenager) {
        // Loads from a URL through openOpenofficeDocInvisible. On any failure, including a null
        // wrapper from that call, this returns null after errorMesage.
        try {
            OpenofficeWraper doc = openOpenofficeDocInvisible(url);
            return new NorverioOOCalc(passwMenager, QI.XSpreadsheetDocument(QI.XModel(doc.xComponent)), QI.XMultiServiceFactory(doc.xRemoteServiceManager), doc.xComponent);
        } catch (Throwable t) {
            errorMesage(t);
            return null;
        }
    }

    public static OpenofficeWraper openOpenofficeDocInvisible(String url) {
        try {
            // Only the Hidden entry is filled in. The second slot is left null.
            PropertyValue loadProps[] = new PropertyValue[2];

            // hidden
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "Hidden";
            loadProps[0].Value = new Boolean(true);

            OpenofficeWraper doc = OpenofficeWraper.getOpenofficeWraper(url, loadProps);
            return doc;
        } catch (Throwable t) {
            errorMesage(t);
            return null;
        }
    }

    /**
     * Wraps a document already loaded by OpenofficeWraper into a Calc object with no password
     * manager. Null is returned on failure.
     */
    public static NorverioOOCalc openCalcDocument(OpenofficeWraper doc) {
        try {
            return new NorverioOOCalc(null, QI.XSpreadsheetDocument(QI.XModel(doc.xComponent)), QI.XMultiServiceFactory(doc.xRemoteServiceManager), doc.xComponent);
        } catch (Throwable t) {
            errorMesage(t);
            return null;
        }
    }

    /**
     * Holds every intermediate UNO object from one load: context, service manager, desktop,
     * loader, document and URL. Callers such as openCalcDocument reuse the service manager and
     * component without repeating the lookup.
     */
    public static class OpenofficeWraper {

        public com.sun.star.uno.XComponentContext xRemoteContext;
        public com.sun.star.lang.XMultiComponentFactory xRemoteServiceManager;
        public Object context;
        public com.sun.star.frame.XComponentLoader xComponentLoader;
        public com.sun.star.lang.XComponent xComponent;
        public String url;

        /**
         * Unlike the open helpers, this lets exceptions propagate to the caller. Each call creates
         * a new Desktop instance from the current remote context and loads url into a new frame.
         */
        public static OpenofficeWraper getOpenofficeWraper(String url, PropertyValue loadProps[]) throws Exception {
            OpenofficeWraper doc = new OpenofficeWraper();
            doc.xRemoteContext = NorverioOOBean.getXRemoteContext();
            doc.xRemoteServiceManager = doc.xRemoteContext.getServiceManager();
            doc.context = doc.xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", doc.xRemoteContext);
            doc.xComponentLoader = QI.XComponentLoader(doc.context);
            doc.xComponent = doc.xComponentLoader.loadComponentFromURL(url, "_blank", 0, loadProps);
            doc.url = url;
            return doc;
        }
    }

    /**
     * Same stream-based hidden load as the byte-array openCalcInvisible, but the component is
     * wrapped as a text document. Null is returned after errorMesage on any failure.
     */
    public static NorverioOOWriter openWordInvisible(byte[] sadrzaj, NorverioOOPaswordMenager passwMenager) {
        try {
            // inicijalizacija remotecontext
            XComponentContext xRemoteContext = NorverioOOBean.getXRemoteContext();
            ByteArrayToXInputStreamAdapter adapter = new ByteArrayToXInputStreamAdapter(sadrzaj);
            xRemoteContext = NorverioOOBean.getXRemoteContext();

            // Get the service manager from the office
            XMultiComponentFactory xRemoteServiceManager = xRemoteContext.getServiceManager();

            // Get the root frame (i.e. the desktop) to load the document in
            // and then get the component loader interface
            java.lang.Object context = xRemoteServiceManager.createInstanceWithContext("com.sun.star.frame.Desktop", xRemoteContext);
            // hvatanje XCompnentLoader interfejsa nad desktop servisom
            XComponentLoader xComponentLoader = QI.XComponentLoader(context);
            XComponent officeDokument;
            PropertyValue loadProps[] = new PropertyValue[2];

            // hidden
            loadProps[0] = new PropertyValue();
            loadProps[0].Name = "Hidden";
            loadProps[0].Value = new Boolean(true);

            // InputStream
            loadProps[1] = new PropertyValue();
            loadProps[1].Name = "InputStream";
            loadProps[1].Value = adapter;
            // loadComponentFromURL of the XComponentLoader interface
            // and store the resulting component into the xComponent
            // variable
            officeDokument = xComponentLoader.loadComponentFromURL("private:stream", "_blank", 0, loadProps);

            return new NorverioOOWriter(passwMenager, QI.XTextDocument(officeDokument), QI.XMultiServiceFactory(xRemoteServiceManager), officeDokument);

        } catch (Throwable t) {
            errorMesage(t);
            return null;
        }
    }

    /**
     * The same fixed message about a missing OpenOffice setup is shown whatever the throwable was.
     * invokeLater moves the modal dialog onto the Swing event thread, so this can be called from
     * any thread without blocking the caller.
     */
    public static void errorMesage(Throwable us) {
        AL.logException(us, false);
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                JOptionPane.showMessageDialog((Frame) AL.getMainField("frame"),
                        "Nismo u mogu\u0107nosti da obezbedimo office dokument !\n"
                        + "Vi nemate instaliran razvojni deo OpenOffice software.\n\n"
                        + "Obavestite administratora sistema da Vam podesi OpenOffice.",
                        "Gre\u0161ka", JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * If the component does not support XPropertySet, queryInterface yields null and the next call
     * throws NullPointerException. An unknown key fails inside the UNO call.
     */
    public static Object getPropertyValue(Object component, String key) throws Exception {
        XPropertySet xPropSet = (XPropertySet) com.sun.star.uno.UnoRuntime.queryInterface(
                com.sun.star.beans.XPropertySet.class, component);
        return xPropSet.getPropertyValue(key);
    }

    public static void setPropertyValue(Object component, String key, Object val) throws Exception {
        XPropertySet xPropSet = (XPropertySet) com.sun.star.uno.UnoRuntime.queryInterface(
                com.sun.star.beans.XPropertySet.class, component);
        xPropSet.setPropertyValue(key, val);
    }

    /**
     * A null property value fails here on toString. Every typed getter below parses this string.
     */
    public static String getPropertyValueString(Object component, String key) throws Exception {
        return getPropertyValue(component, key).toString();
    }

    public static Integer getPropertyValueInteger(Object component, String key) throws Exception {
        // A value 5 becomes "5" and then 5. A non-numeric string throws NumberFormatException, and
        // so do the Short, Long and Float variants below.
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

    public static Boolean getPropertyValueBoolean(Object component, String key) throws Exception {
        // The string constructor gives true only for "true" in any letter case. Any other text
        // gives false instead of throwing.
        return new Boolean(getPropertyValueString(component, key));
    }

    /**
     * utility method that prints out the interfaces of the object handed over
     * @param object interface from whose object the interfaces shall be printed ...
     */
    public static void gebugPrintInterfaces(Object object) {
        // Prints each UNO type name the object reports to standard output. When the type-provider
        // lookup yields null, nothing is printed.
        com.sun.star.lang.XTypeProvider in = QI.XTypeProvider(object);
        if (in != null) {
            com.sun.star.uno.Type[] nems = in.getTypes();
            for (com.sun.star.uno.Type name : nems) {
                System.out.println(name.getTypeName());
            }
        }
    }

    public static void gebugPrintServices(Object object) {
        // Prints each supported service name to standard output. When the service-info lookup
        // yields null, nothing is printed.
        com.sun.star.lang.XServiceInfo in = QI.XServiceInfo(object);
        if (in != null) {
            String[] nems = in.getSupportedServiceNames();
            for (String name : nems) {
                System.out.println(name);
            }
        }
    }
}
