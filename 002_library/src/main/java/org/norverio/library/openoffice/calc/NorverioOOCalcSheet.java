/*
 * Wraps one sheet of an open UNO spreadsheet document and offers cell reading and writing,
 * formatting, protection, validation, named ranges, notes, sorting, selection and form access on
 * it. The constructor queries the needed interfaces once from the sheet, the document and the
 * document's current controller, and keeps them in fields that later calls reuse. Most operations
 * act directly on cell and range objects. A few, such as multi-row height, number-format value and
 * go-to-cell, send dispatch commands to the view's frame instead; these act on the current
 * selection or cursor, so they first select a range or pass a target cell. Cells are addressed
 * either by zero-based column and row or by a range name. Name-based single-cell methods resolve
 * the name to a range and use its top-left cell.
 */
package org.norverio.library.openoffice.calc;

import com.sun.star.awt.Point;
import com.sun.star.awt.Size;
import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.XIndexContainer;
import com.sun.star.container.XNameContainer;
import com.sun.star.container.XNamed;
import com.sun.star.drawing.XDrawPage;
import com.sun.star.drawing.XDrawPageSupplier;
import com.sun.star.drawing.XDrawPages;
import com.sun.star.drawing.XDrawPagesSupplier;
import com.sun.star.form.XFormsSupplier;
import com.sun.star.frame.XController;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XModel;
import com.sun.star.lang.Locale;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.sheet.ConditionOperator;
import com.sun.star.sheet.SheetLinkMode;
import com.sun.star.sheet.ValidationAlertStyle;
import com.sun.star.sheet.ValidationType;
import com.sun.star.sheet.XCellAddressable;
import com.sun.star.sheet.XCellRangeAddressable;
import com.sun.star.sheet.XCellRangeData;
import com.sun.star.sheet.XCellRangeMovement;
import com.sun.star.sheet.XNamedRange;
import com.sun.star.sheet.XNamedRanges;
import com.sun.star.sheet.XPrintAreas;
import com.sun.star.sheet.XSheetAnnotation;
import com.sun.star.sheet.XSheetAnnotationAnchor;
import com.sun.star.sheet.XSheetAnnotationShapeSupplier;
import com.sun.star.sheet.XSheetAnnotations;
import com.sun.star.sheet.XSheetAnnotationsSupplier;
import com.sun.star.sheet.XSheetCellCursor;
import com.sun.star.sheet.XSheetCondition;
import com.sun.star.sheet.XSheetLinkable;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.table.CellAddress;
import com.sun.star.table.CellRangeAddress;
import com.sun.star.table.XCell;
import com.sun.star.table.XCellRange;
import com.sun.star.table.XColumnRowRange;
import com.sun.star.table.XTableColumns;
import com.sun.star.table.XTableRows;
import com.sun.star.text.XText;
import com.sun.star.text.XTextCursor;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.CellProtection;
import com.sun.star.util.SortField;
import com.sun.star.util.XMergeable;
import com.sun.star.util.XModifyBroadcaster;
import com.sun.star.util.XModifyListener;
import com.sun.star.util.XNumberFormatTypes;
import com.sun.star.util.XNumberFormats;
import com.sun.star.util.XNumberFormatsSupplier;
import com.sun.star.util.XPropertyReplace;
import com.sun.star.util.XProtectable;
import com.sun.star.util.XReplaceDescriptor;
import com.sun.star.util.XReplaceable;
import com.sun.star.util.XSortable;
import com.sun.star.view.XSelectionChangeListener;
import com.sun.star.view.XSelectionSupplier;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.HashMap;

import org.norverio.library.NorverioDFP;
import org.norverio.library.openoffice.NorverioOOPaswordMenager;
import org.norverio.library.openoffice.NorverioOOProgressBar;
import org.norverio.library.openoffice.NorverioOOUtil;
import org.norverio.library.openoffice.QI;
import org.norverio.library.openoffice.form.NorverioOOForm;

/**
 * One instance wraps one sheet. Named ranges and document protection belong to the whole document,
 * so changes made through them here are seen by every sheet of that document.
 */
public class NorverioOOCalcSheet {
    private final XSpreadsheet xSpreadsheet;
    private final XSpreadsheetDocument xSpreadsheetDocument;
    private final XDispatchHelper dispatchHelper;
    private final XNumberFormatTypes xNumFormTypes;
    private final XTableRows xRows;
    private final XTableColumns xColumns;
    private final XCellRangeMovement xCellRangeMove;
    /**
     * Two protection handles: this one is queried from the document and the next one from the
     * sheet. The protect and unprotect methods choose between them by name.
     */
    private final XProtectable xProtectableDoc;
    private final XProtectable xProtectableShet;
    /**
     * Read from the document's NamedRanges property in the constructor. It is therefore global to
     * the document and not limited to this sheet, so names added through this class share one
     * namespace across all sheets.
     */
    private XNamedRanges xNamedRanges = null;
    /**
     * Supplies the password for the no-argument protectSheet and unprotectSheet. It is read at
     * each call, so a later password change in the manager takes effect.
     */
    private NorverioOOPaswordMenager norverioOOBean = null;
    private XReplaceable xReplaceable = null;
    /**
     * A single descriptor is created in the constructor and reused by replaceString. Settings
     * written into it stay in place between calls.
     */
    private XReplaceDescriptor xRepDesc = null;
    private XPropertyReplace xPropRepl = null;
    /**
     * Cache filled by the first getDrawPage call, which the constructor already makes. It can stay
     * null only if neither the sheet nor the document's page collection supplies a page.
     */
    private XDrawPage drawPage = null;
    private final XFormsSupplier formsSupplier;
    /**
     * Bound to the controller that was current at construction. The listener methods use it, while
     * selectCellRange and select query the model's current controller again on each call.
     */
    private final XSelectionSupplier xSelectionSupplier;
    /**
     * Free key/value store kept per instance. None of the sheet operations read it; callers put,
     * get and clear entries through the three accessor methods at the end.
     */
    private final HashMap<Object, Object> mojiProps = new HashMap<Object, Object>();
    private final NorverioOOCalc calc;
    public static final int DECIMAL_NUMBER_TWO_DECIMAL_PLACES = 2;
    /**
     * Property names passed to setPropertyValue. The colour values they take are packed RGB ints,
     * as produced by getOfficeColor.
     */
    public static final String CellBackColor = "CellBackColor";
    public static final String CharColor = "CharColor";
    public static final String TableBorder = "TableBorder";
    public static final String TEXT_ALIGMENT_VERTIKAL = "VertJustify";
    private final XMultiServiceFactory servFactory;
    private final XMultiServiceFactory docFactory;
    private final XModel xModel;
    private final XController xController;
    /**
     * Created on first demand by getProgressBar and then reused.
     */
    private NorverioOOProgressBar progressBar;
    private XNamed xNamed = null;
    /**
     * Selector codes for setCellRangeFontWeight, not font weights themselves. That method maps 5
     * to NORMAL and 7 to BOLD, and maps any other int to DONTKNOW.
     */
    public static final int FONT_WEIGHT_NORMAL=5;
    public static final int FONT_WEIGHT_BOLD=7;
    /**
     * Selector codes for setCellRangeNumFormatCurrency. 0 picks the standard text format, 1 the
     * standard currency format, and anything else the fallback type written in that method.
     */
    public static final int FORMAT_TEXT=0;
    public static final int FORMAT_CURRENCY=1;
    
    /**
     * The order of the assignments matters: the model must exist before its controller is read,
     * the controller before the selection supplier, and the replace descriptor before its
     * property-replace view. The draw page lookup at the end needs xSpreadsheet and
     * xSpreadsheetDocument already set. If the document has no NamedRanges property, the UNO
     * exceptions in the throws clause leave the object unbuilt.
     */
    public NorverioOOCalcSheet(NorverioOOPaswordMenager norverioOOBean, XSpreadsheet xSheet, XSpreadsheetDocument doc, XDispatchHelper dispatchHelper, XNumberFormatTypes xNumFormTypes, XMultiServiceFactory servFactory, NorverioOOCalc calc) throws UnknownPropertyException, WrappedTargetException,  com.sun.star.lang.IndexOutOfBoundsException {
        this.xSpreadsheetDocument = doc;
        this.xSpreadsheet = xSheet;
        this.dispatchHelper = dispatchHelper;
        this.xNumFormTypes = xNumFormTypes;
        this.norverioOOBean = norverioOOBean;
        this.servFactory = servFactory;
        this.calc = calc;
        this.xModel = (XModel) UnoRuntime.queryInterface(XModel.class, xSpreadsheetDocument);
        // The controller is captured only once. If the document's view changes later, this field
        // and xSelectionSupplier keep the old one.
        this.xController = xModel.getCurrentController();
        xSelectionSupplier = (XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, this.xController);
        this.docFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, xSpreadsheetDocument);
        final XColumnRowRange xColRowRange = (XColumnRowRange) UnoRuntime.queryInterface(XColumnRowRange.class, xSheet);
        this.xRows = xColRowRange.getRows();
        this.xColumns = xColRowRange.getColumns();

        this.xCellRangeMove = (XCellRangeMovement) UnoRuntime.queryInterface(XCellRangeMovement.class, xSheet);
        this.xProtectableDoc = (XProtectable) UnoRuntime.queryInterface(XProtectable.class, doc);
        this.xProtectableShet = (XProtectable) UnoRuntime.queryInterface(XProtectable.class, xSpreadsheet);
        XPropertySet xDocProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, doc);
        // The named-range container comes from the document's properties and not from the sheet,
        // which makes every name document-wide.
        Object aRangesObj = xDocProp.getPropertyValue("NamedRanges");
        this.xNamedRanges = (XNamedRanges) UnoRuntime.queryInterface(XNamedRanges.class, aRangesObj);
        xReplaceable = (com.sun.star.util.XReplaceable) UnoRuntime.queryInterface(
                com.sun.star.util.XReplaceable.class, xSpreadsheet);
        // The descriptor is created from this sheet's XReplaceable, so replaceString searches only
        // this sheet.
        xRepDesc = xReplaceable.createReplaceDescriptor();
        xPropRepl = (XPropertyReplace) UnoRuntime.queryInterface(XPropertyReplace.class, xRepDesc);
        // The form supplier is taken from the draw page of the sheet this object wraps.
        formsSupplier = (XFormsSupplier) UnoRuntime.queryInterface(XFormsSupplier.class, this.getDrawPage(0));
        this.xNamed=QI.XNamed(xSpreadsheet);
    }

    /**
     * Returns the names of every named range in the document, including ranges that point into
     * other sheets.
     */
    public String[] getElementNames() throws Exception {
        return this.xNamedRanges.getElementNames();
    }

    /**
     * Uses the document-wide container. An unknown name makes getByName throw
     * NoSuchElementException, which reaches the caller.
     */
    public XNamedRange getXNamedRangeByName(final String name) throws Exception {
        return QI.XNamedRange(this.xNamedRanges.getByName(name));
    }

    public XPrintAreas getXPrintAreas() {
        return QI.XPrintAreas(xSpreadsheet);
    }

    public String getName(){
        return this.xNamed.getName();
    }
    public void setName(final String name){
        this.xNamed.setName(name);
    }
    /**
     * Links this sheet to a sheet of another document, reading it with the Calc XML filter and
     * empty filter options. VALUE mode brings over cell values and not formulas.
     */
    public void linkSheet(final String linkDocURL, final String sheetName) {
        XSheetLinkable xSheetLink = (XSheetLinkable) UnoRuntime.queryInterface(
                XSheetLinkable.class, xSpreadsheet);
        xSheetLink.link(linkDocURL, sheetName, "StarOffice XML (Calc)", "",
                SheetLinkMode.VALUE);
    }

    /**
     * Sorts through the sheet's own XSortable with a single key column. ContainsHeader is true, so
     * the first row is treated as a header and not moved.
     */
    public void sort(final int columnIdx, final boolean ascending) {
        // Create array of properties
        SortField[] aSortFields = new SortField[1];
        aSortFields[0] = new SortField();
        aSortFields[0].Field = columnIdx;
        aSortFields[0].SortAscending = ascending;

        PropertyValue[] aSortDesc = new PropertyValue[2];
        aSortDesc[0] = new PropertyValue();
        aSortDesc[0].Name = "SortFields";
        aSortDesc[0].Value = aSortFields;
        aSortDesc[1] = new PropertyValue();
        aSortDesc[1].Name = "ContainsHeader";
        aSortDesc[1].Value = true;

        XSortable xSort = (XSortable) UnoRuntime.queryInterface(XSortable.class,
                this.xSpreadsheet);
        xSort.sort(aSortDesc);
    }

    /**
     * Builds one sort key per entry of columns, in the given order, so the first entry is the
     * primary key. All keys share one direction. ContainsHeader is false, so every row of the
     * range, including the top one, takes part. For example, columns {2, 0} sorts by the third
     * column and breaks ties by the first. An empty array gives a descriptor with no keys.
     */
    public void sortRange(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final int[] columns, final boolean ascending) throws Exception {
        // Create array of properties
        SortField[] aSortFields = new SortField[columns.length];
        for (int i = 0; i < columns.length; i++) {
            aSortFields[i] = new SortField();
            aSortFields[i].Field = columns[i];
            aSortFields[i].SortAscending = ascending;
        }

        PropertyValue[] aSortDesc = new PropertyValue[2];
        aSortDesc[0] = new PropertyValue();
        aSortDesc[0].Name = "SortFields";
        aSortDesc[0].Value = aSortFields;
        aSortDesc[1] = new PropertyValue();
        aSortDesc[1].Name = "ContainsHeader";
        aSortDesc[1].Value = false;
        XSortable xSort = (XSortable) UnoRuntime.queryInterface(XSortable.class,
                getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
        xSort.sort(aSortDesc);
    }

    /**
     * Counts the sheet's whole rows collection, which covers the sheet's full grid and not only
     * the filled area. getNumColumns works the same way.
     */
    public int getNumRows() {
        return xRows.getCount();
    }

    public int getNumColumns() {
        return xColumns.getCount();
    }

    /**
     * Returns the raw row object, whose properties (Height, IsVisible, IsStartOfNewPage) other
     * methods set through setPropertyValue.
     */
    public Object getRow(final int index) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException {
        return xRows.getByIndex(index);
    }

    /**
     * Row Height is in 1/100 mm. An out-of-range index or a missing property is rethrown as a
     * plain Exception wrapping the UNO one.
     */
    public int getRowHeight(final int rowNum) throws Exception {
        Object rowObj = null;
        try {
            rowObj = this.xRows.getByIndex(rowNum);
        } catch (com.sun.star.uno.Exception e) {
            throw new Exception(e);
        }
        return (Integer) getPropertyValue(rowObj, "Height");
    }

    /**
     * Sets one row's Height, in 1/100 mm, directly on the row object with no selection or
     * dispatch.
     */
    public void setRowHeight(final int rowNum, final int height) throws Exception {
        Object rowObj = null;

        try {
            rowObj = this.xRows.getByIndex(rowNum);
        } catch (com.sun.star.uno.Exception e) {
            throw new Exception(e);
        }
        setPropertyValue(rowObj, "Height", height);
    }

    /**
     * Unlike the single-row overload, this one works through the UI. It selects column 0 over the
     * row span and sends .uno:RowHeight, which applies to the rows of the current selection. The
     * user's selection is left on that span afterwards.
     */
    public void setRowHeight(final  int firstRowIdx, final int lastRowIdx, final int height) throws Exception {
        final XDispatchProvider xProv = (XDispatchProvider) QI.XDispatchProvider(getXmodel().getCurrentController().getFrame());
        selectCellRange(0, firstRowIdx, 0, lastRowIdx);

        final PropertyValue[] props = new PropertyValue[1];
        props[0] = new PropertyValue();
        props[0].Name = "RowHeight";
        props[0].Value = height;
        dispatchHelper.executeDispatch(xProv, ".uno:RowHeight", "", 0, props);
    }
    /**
     * Created only once, from the frame of the controller that is current at the first call. Later
     * calls return the same bar even if the frame changes.
     */
    public NorverioOOProgressBar getProgressBar(){
        if(this.progressBar==null){
            this.progressBar= new NorverioOOProgressBar(this.getXmodel().getCurrentController().getFrame());
        }
        return progressBar;
    }

    /**
     * Zero-based index. The rows below shift up by one. removeRows does the same for count rows
     * starting at rowIdx.
     */
    public void removeRow(final int rowIdx) {
        this.xRows.removeByIndex(rowIdx, 1);
    }

    /**
     * Inserts blank rows before rowIdx, so the existing row at that index and the ones below move
     * down by the count.
     */
    public void insertRow(final int rowIdx) {
        this.xRows.insertByIndex(rowIdx, 1);
    }

    public void insertRows(final int rowIdx,final int count) {
        this.xRows.insertByIndex(rowIdx, count);
    }

    /**
     * The Boolean is passed to IsVisible as given: TRUE shows the row and FALSE hides it.
     */
    public void showRow(final int rowIdx, final Boolean show)
            throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException,
            UnknownPropertyException, PropertyVetoException,
            com.sun.star.lang.IllegalArgumentException {
        Object aRowObj = this.xRows.getByIndex(rowIdx);
        XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, aRowObj);
        xPropSet.setPropertyValue("IsVisible", show);
    }


    public void removeRows(final int rowIdx, final int count) {
        this.xRows.removeByIndex(rowIdx, count);
    }

    /**
     * Converts the primitive to a Boolean object for the property call. A bad index is wrapped
     * into a plain Exception.
     */
    public void setColumnVisible(final int columnNum, final boolean isVisible) throws Exception {
        Object colObj = null;
        try {
            colObj = this.xColumns.getByIndex(columnNum);
        } catch (com.sun.star.uno.Exception e) {
            throw new Exception(e);
        }
        setPropertyValue(colObj, "IsVisible", isVisible ? Boolean.TRUE
                : Boolean.FALSE);
    }

    /**
     * Selects the range in whatever view is current at call time. The range comes from this sheet,
     * and IllegalArgumentException from select is wrapped.
     */
    public void selectCellRange(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom) throws Exception {
        final XSelectionSupplier xSel = (XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, getXmodel().getCurrentController());
        try {
            xSel.select(getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
        } catch (com.sun.star.lang.IllegalArgumentException e) {
            throw new Exception(e);
        }
    }

    /**
     * Same as selectCellRange but addressed by a range name or address string.
     */
    public void select(final String nameSelection) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(nameSelection);
        final XSelectionSupplier xSel = (XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, getXmodel().getCurrentController());
        xSel.select(xRange);

    }

    /**
     * The width comes first and the column index second, the reverse of the order used elsewhere.
     * Width is in 1/100 mm.
     */
    public void setColumnWidth(final int width, final int columnRb) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException, UnknownPropertyException, PropertyVetoException, com.sun.star.lang.IllegalArgumentException {
        final XColumnRowRange columns = (XColumnRowRange) UnoRuntime.queryInterface(XColumnRowRange.class, this.xSpreadsheet);
        final Object column = columns.getColumns().getByIndex(columnRb);
        final XPropertySet columnProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, column);
        columnProp.setPropertyValue("Width", width);
    }

    /**
     * copyRange places the source range so that its top-left cell lands on (dstCol, dstRow) of
     * this sheet and overwrites what is there. For example, source (0,0)-(1,1) with destination
     * (5,3) fills columns 5–6, rows 3–4. The source stays unchanged.
     */
    public void copyCellRange(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final int dstCol, final int dstRow) throws Exception {
        final XCellRange xCellRange = getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom);
        final XCell xCell = getCell(this.xSpreadsheet, dstCol, dstRow);
        final XCellRangeAddressable xRangeAddr = (XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, xCellRange);
        final XCellAddressable xCellAddr = (XCellAddressable) UnoRuntime.queryInterface(XCellAddressable.class, xCell);
        xCellRangeMove.copyRange(xCellAddr.getCellAddress(), xRangeAddr.getRangeAddress());
    }

    public XCellAddressable getXCellAddressable(final Object obj) {
        return QI.XCellAddressable(obj);
    }

    /**
     * Returns the cell address of any object that supports XCellAddressable.
     */
    public CellAddress getXCellAddressale(final Object obj) {
        return QI.XCellAddressable(obj).getCellAddress();
    }

    /**
     * The array must match the range size: outer length = rangeBottom-rangeTop+1 rows, inner
     * length = rangeRight-rangeLeft+1 columns. For example, (0,0,2,1) needs two rows of three
     * values each.
     */
    public void setCellRangeData(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final Object[][] data) throws Exception {
        final XCellRangeData xCellRData = (XCellRangeData) UnoRuntime.queryInterface(XCellRangeData.class, getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
        xCellRData.setDataArray(data);
    }

    /**
     * The returned array is row-major, with one inner array per row. Numeric cells come back as
     * Double and text as String.
     */
    public Object[][] getCellRangeData(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom) throws Exception {
        final XCellRangeData xCellRData = (XCellRangeData) UnoRuntime.queryInterface(XCellRangeData.class, getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
        return xCellRData.getDataArray();
    }

    /**
     * Moves the view's cell cursor through a dispatch. The target name is built from the indices
     * by the utility, and the String overload passes a name straight through.
     */
    public void goToCell(final int colIdx, final int rowIdx) {
        final XDispatchProvider xProv = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class,
                getXmodel().getCurrentController().getFrame());

        final PropertyValue[] props = new PropertyValue[1];
        props[0] = new PropertyValue();
        props[0].Name = "ToPoint";
        props[0].Value = NorverioOOUtil.getCellName(colIdx, rowIdx);
        dispatchHelper.executeDispatch(xProv, ".uno:GoToCell", "", 0, props);
    }

    public void goToCell(final String name) {
        final XDispatchProvider xProv = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, getXmodel().getCurrentController().getFrame());

        final PropertyValue[] props = new PropertyValue[1];
        props[0] = new PropertyValue();
        props[0].Name = "ToPoint";
        props[0].Value = name;
        dispatchHelper.executeDispatch(xProv, ".uno:GoToCell", "", 0, props);
    }

    /**
     * setFormula interprets the text: "=A1*2" becomes a formula, "12" a number, and other text
     * stays text. Use setCellString to store text literally.
     */
    public void setCellValue(final int columnNum, final int rowNum, final String value) throws Exception {
        getCell(this.xSpreadsheet, columnNum, rowNum).setFormula(value);
    }

    /**
     * This overload protects this sheet with the stored password.
     */
    public void protectSheet() throws com.sun.star.lang.IllegalArgumentException {
        // Uses the sheet handle with the password stored in the manager.
        xProtectableShet.protect(this.norverioOOBean.getPassword());
    }

    public void unprotectSheet() throws com.sun.star.lang.IllegalArgumentException {
        xProtectableShet.unprotect(this.norverioOOBean.getPassword());
    }

    /**
     * The String overloads protect only this sheet with the given password.
     */
    public void protectSheet(String password) throws com.sun.star.lang.IllegalArgumentException {
        xProtectableShet.protect(password);
    }

    public void unprotectSheet(String password) throws com.sun.star.lang.IllegalArgumentException {
        xProtectableShet.unprotect(password);
    }

    /**
     * Document-level protection, separate from the sheet protection above. The password must match
     * the one used to protect.
     */
    public void protectDoc(String password) throws com.sun.star.lang.IllegalArgumentException {
        xProtectableDoc.protect(password);
    }

    public void unprotectDoc(String password) throws com.sun.star.lang.IllegalArgumentException {
        xProtectableDoc.unprotect(password);
    }


    /**
     * Writes first and locks afterwards. CellProtection is a UNO struct returned by value, so the
     * changed flag has an effect only once it is written back. A lock restricts edits only while
     * the sheet is protected.
     */
    public void setCellValueAndProtect(final int columnNum, final int rowNum, final String value) throws Exception {
        final XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        cell.setFormula(value);
        XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);
        CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
        prt.IsLocked = true;
        p.setPropertyValue("CellProtection", prt);
    }

    /**
     * Sets the same IsLocked flag on every cell of the named range. true locks and false unlocks.
     */
    public void setCellProtection(final String rangeName, final boolean b) throws UnknownPropertyException, PropertyVetoException, WrappedTargetException, com.sun.star.lang.IllegalArgumentException {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xRange);
        CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
        prt.IsLocked = b;
        p.setPropertyValue("CellProtection", prt);
    }

    /**
     * Clears the lock, writes the value as literal text through XText, then locks again. The cell
     * therefore ends locked whatever its previous state, and the same struct copy is reused for
     * both writes.
     */
    public void setCellStringAndProtect(final int columnNum, final int rowNum, final String value) throws Exception {
        final XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);
        CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
        prt.IsLocked = false;
        p.setPropertyValue("CellProtection", prt);
        XText text = (XText) UnoRuntime.queryInterface(XText.class, cell);
        text.setString(value);
        prt.IsLocked = true;
        p.setPropertyValue("CellProtection", prt);
    }

    /**
     * Same sequence as the index overload, applied to the top-left cell of the named range.
     */
    public void setCellStringAndProtect(final String rangeName, final String value) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        final XCell cell = getCell(xRange, 0, 0);
        XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);
        CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
        prt.IsLocked = false;
        p.setPropertyValue("CellProtection", prt);
        XText text = (XText) UnoRuntime.queryInterface(XText.class, cell);
        text.setString(value);
        prt.IsLocked = true;
        p.setPropertyValue("CellProtection", prt);

    }

    /**
     * Order: the literal text is written first, then a document-wide name pointing at the cell is
     * added, then the cell is locked. If adding the name fails, the text is already written but
     * the cell is not locked.
     */
    public void setCellStringCellNameAndProtect(final int columnNum, final int rowNum, final String value, final String imeCelije) throws Exception {
        // The reference position is column 0, row 0 of this sheet. Because the content is a cell
        // name without a sheet prefix, the name resolves relative to the sheet at that position.
        final CellAddress aRefPos = getRefPos();

        final XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        XText text = (XText) UnoRuntime.queryInterface(XText.class, cell);
        text.setString(value);


        this.xNamedRanges.addNewByName(imeCelije, NorverioOOUtil.getCellName(columnNum, rowNum), aRefPos, 0);


        XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);
        CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
        prt.IsLocked = true;
        p.setPropertyValue("CellProtection", prt);
    }

    /**
     * Same as the method above, without locking the cell.
     */
    public void setCellStringAndCellName(final int columnNum, final int rowNum, final String value, final String imeCelije) throws Exception {
        final CellAddress aRefPos = getRefPos();


        final XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        XText text = (XText) UnoRuntime.queryInterface(XText.class, cell);
        text.setString(value);


        this.xNamedRanges.addNewByName(imeCelije, NorverioOOUtil.getCellName(columnNum, rowNum), aRefPos, 0);

    }

    /**
     * Like setCellStringCellNameAndProtect, but the value goes through setFormula, so formulas and
     * numbers are interpreted.
     */
    public void setCellValueCellNameAndProtect(final int columnNum, final int rowNum, final String value, final String imeCelije) throws Exception {
        final XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        cell.setFormula(value);
        final CellAddress aRefPos = getRefPos();

        this.xNamedRanges.addNewByName(imeCelije, NorverioOOUtil.getCellName(columnNum, rowNum), aRefPos, 0);


        XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);
        CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
        prt.IsLocked = true;
        p.setPropertyValue("CellProtection", prt);
    }

    /**
     * Interpreted value plus a document-wide name, with no change to protection.
     */
    public void setCellValueAndCellName(final int columnNum, final int rowNum, final String value, final String imeCelije) throws Exception {
        final XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        cell.setFormula(value);
        final CellAddress aRefPos = getRefPos();
        this.xNamedRanges.addNewByName(imeCelije, NorverioOOUtil.getCellName(columnNum, rowNum), aRefPos, 0);
    }

    /**
     * Builds the reference position used when adding names: column 0, row 0 on this sheet's index,
     * taken from the sheet's own range address. For the third sheet this gives (2, 0, 0).
     */
    private CellAddress getRefPos() {
        final CellRangeAddress addr = ((XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, this.xSpreadsheet)).getRangeAddress();
        return new CellAddress(addr.Sheet, 0, 0);
    }

    /**
     * Passes all four arguments to the document-wide container unchanged.
     */
    public void addXNamedRanges(final String aName, final String aContent, final CellAddress aPosition, final int nType) throws Exception {

        this.xNamedRanges.addNewByName(aName, aContent, aPosition, nType);
    }

    /**
     * XText.setString stores the value as plain text, so "=1+1" stays those characters and is not
     * computed.
     */
    public void setCellString(final int columnNum, final int rowNum, final String value) throws Exception {
        XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        XText text = (XText) UnoRuntime.queryInterface(XText.class, cell);
        text.setString(value);
    }

    public void setCellString(final String rangeName, final String value) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        final XCell cell = getCell(xRange, 0, 0);
        XText text = (XText) UnoRuntime.queryInterface(XText.class, cell);
        text.setString(value);
    }

    /**
     * Returns the top-left cell's text object, for editing its content through text cursors as
     * getCellXTextCursor does.
     */
    public XText getCellXText(final String rangeName) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        return QI.XText(getCell(xRange, 0, 0));
    }

    public XCell getCell(final String rangeName) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        return getCell(xRange, 0, 0);
    }

    public XTextCursor getCellXTextCursor(final String rangeName) throws Exception {
        return getCellXText(rangeName).createTextCursor();
    }

    /**
     * poziva setFormula
     *
     * @param rangeName
     * @param value
     * @throws Exception
     */
    public void setCellValue(final String rangeName, final String value) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        getCell(xRange, 0, 0).setFormula(value);
    }

    /**
     * getFormula returns the formula text for formula cells, for example "=A1+1", and not its
     * result. Use getCellDoubleValue for the computed number.
     */
    public String getCellValue(final int columnNum, final int rowNum) throws Exception {
        return getCell(this.xSpreadsheet, columnNum, rowNum).getFormula();
    }

    /**
     * Parses the formula text: a cell holding 42 gives 42. Text such as "1.5" or a formula such as
     * "=A1" makes Integer.valueOf throw NumberFormatException.
     */
    public Integer getCellIntValue(final int columnNum, final int rowNum) throws Exception {
        return Integer.valueOf(getCell(this.xSpreadsheet, columnNum, rowNum).getFormula());
    }

    /**
     * Returns the cell's numeric content or formula result as a double, boxed to Double.
     */
    public Double getCellDoubleValue(final int columnNum, final int rowNum) throws Exception {
        return getCell(this.xSpreadsheet, columnNum, rowNum).getValue();
    }

    /**
     * Passes the cell's double value to the constructor of the returned decimal type.
     */
    public NorverioDFP getCellNorverioDFPValue(final int columnNum, final int rowNum) throws Exception {
        return new NorverioDFP(getCell(this.xSpreadsheet, columnNum, rowNum).getValue());
    }

    public String getCellValue(final String rangeName) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        return getCell(xRange, 0, 0).getFormula();
    }

    /**
     * The cursor starts on the single given cell and can then be moved or expanded across the
     * sheet.
     */
    public XSheetCellCursor getXSheetCellCursor(final int columnNum, final int rowNum) throws Exception {
        XCell cell = getCell(this.xSpreadsheet, columnNum, rowNum);
        return this.xSpreadsheet.createCursorByRange(QI.XSheetCellRange(cell));
    }

    public String getCellString(final String rangeName) throws Exception {
        XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        XText text = (XText) UnoRuntime.queryInterface(XText.class, getCell(xRange, 0, 0));
        return text.getString();
    }

    public XCellRange getXCellRange(final String rangeName) {
        return this.xSpreadsheet.getCellRangeByName(rangeName);
    }

    /**
     * Turns the address into a range name and reads the top-left cell of it. An address covering
     * B2:D4 therefore returns B2's text.
     */
    public String getCellString(final CellRangeAddress oMA) throws Exception {
        return getCellString(NorverioOOUtil.getRangeName(oMA.StartColumn, oMA.StartRow, oMA.EndColumn, oMA.EndRow));
    }

    /**
     * Resolves the cell through its generated name instead of by position, then reads it as text.
     */
    public String getCellString(final int columnNum, final int rowNum) throws Exception {
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(NorverioOOUtil.getCellName(columnNum, rowNum));
        final XText text = (XText) UnoRuntime.queryInterface(XText.class, getCell(xRange, 0, 0));
        return text.getString();
    }

    /**
     * The rectangle holds cell indices and not drawing coordinates. For example, "B3:D7" gives
     * x=1, y=2, width=3, height=5, where width and height are end minus start plus one.
     */
    public Rectangle getRangePosition(final String rangeName) {
        XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        CellRangeAddress rangeAddr = ((XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, xRange)).getRangeAddress();
        return new Rectangle(rangeAddr.StartColumn, rangeAddr.StartRow, rangeAddr.EndColumn - rangeAddr.StartColumn + 1, rangeAddr.EndRow - rangeAddr.StartRow + 1);
    }

    public CellRangeAddress getCellRangeAddress(final String rangeName) {
        XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        return ((XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, xRange)).getRangeAddress();
    }


    /**
     * Maps the class's selector codes to UNO font weights. Any other value gives DONTKNOW, which
     * is still written to CharWeight.
     */
    public void setCellRangeFontWeight(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final int weight) throws Exception {
        setPropertyValue(getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom), "CharWeight", weight == FONT_WEIGHT_NORMAL?com.sun.star.awt.FontWeight.NORMAL:weight==FONT_WEIGHT_BOLD?com.sun.star.awt.FontWeight.BOLD:com.sun.star.awt.FontWeight.DONTKNOW);
    }
    /**
     * Looks up the standard format key for the chosen type with an empty Locale, then writes that
     * key to the range's NumberFormat.
     */
    public void setCellRangeNumFormatCurrency(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final int format) throws Exception {
        final int curr=this.xNumFormTypes.getStandardFormat(format==FORMAT_TEXT?com.sun.star.util.NumberFormat.TEXT:format==FORMAT_CURRENCY?com.sun.star.util.NumberFormat.CURRENCY:(short) 2048 , new Locale());
        setPropertyValue(getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom), "NumberFormat", curr);
    }
    /**
     * Selects the range and dispatches .uno:NumberFormatValue, so format must be a number-format
     * key that the view's document accepts. The selection changes as a side effect.
     */
    public void setCellRangeNumberFormat(final  int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final int format) throws Exception {
        final XDispatchProvider xProv = (XDispatchProvider) UnoRuntime.queryInterface(XDispatchProvider.class, getXmodel().getCurrentController().getFrame());
        selectCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom);
        final PropertyValue[] props = new PropertyValue[1];
        props[0] = new PropertyValue();
        props[0].Name = "NumberFormatValue";
        props[0].Value = format;
        dispatchHelper.executeDispatch(xProv, ".uno:NumberFormatValue", "", 0, props);
    }
    /**
     * color is a packed RGB int. For example, getOfficeColor(Color.YELLOW) gives 0xFFFF00.
     */
    public void setCellRangeBgColor(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final int color) throws Exception {
        setPropertyValue(getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom), CellBackColor, color);
    }

    public void setCellRangeCharColor(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final int color) throws Exception {
        setPropertyValue(getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom), CharColor, color);
    }

    /**
     * Column and row are relative to the given range, not to the sheet. (0,0) is the range's
     * top-left cell. On failure the message names the column and row asked for.
     */
    public XCell getCell(final XCellRange xRange, final int columnNum, final int rowNum) throws Exception {
        try {
            return xRange.getCellByPosition(columnNum, rowNum);
        } catch (com.sun.star.lang.IndexOutOfBoundsException e) {
            throw new Exception("KOLONA =" + columnNum + " RED =" + rowNum + "\n", e);
        }
    }

    /**
     * Absolute position on this sheet. An index outside the sheet is wrapped into a plain
     * Exception.
     */
    public XCell getCell(final int columnNum, final int rowNum) throws Exception {
        try {
            return this.xSpreadsheet.getCellByPosition(columnNum, rowNum);
        } catch (com.sun.star.lang.IndexOutOfBoundsException e) {
            throw new Exception(e);
        }
    }

    /**
     * The property name and value are passed as given. An unknown name or wrong value type throws
     * from setPropertyValue.
     */
    public void setCellProperty(final int columnNum, final int rowNum, final String property, final Object value) throws Exception {
        XPropertySet prop = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, getCell(columnNum, rowNum));
        prop.setPropertyValue(property, value);
    }

    public void setCellRangeProperty(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom, final String property, final Object value) throws Exception {
        XPropertySet prop = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
        prop.setPropertyValue(property, value);
    }

    /**
     * Reuses the shared descriptor, so the search and replace strings stay set until the next
     * call. SearchWords false lets matches occur inside longer words. The return value is the
     * number of replacements made on this sheet.
     */
    public int replaceString(final String searchString, final String replaceString) throws UnknownPropertyException, com.sun.star.lang.IllegalArgumentException, PropertyVetoException, WrappedTargetException {
        xRepDesc.setSearchString(searchString);
        xRepDesc.setReplaceString(replaceString);
        xRepDesc.setPropertyValue("SearchWords", false);
        return xReplaceable.replaceAll(xRepDesc);
    }

    public void setCellRangeProperty(final String rangeName, final String property, final Object value) throws Exception {
        XPropertySet prop = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, getCellRange(rangeName));
        prop.setPropertyValue(property, value);
    }

    /**
     * Bounds are inclusive and zero-based: (0,0,2,1) covers A1:C2, three columns by two rows. An
     * out-of-range index is wrapped into a plain Exception.
     */
    public XCellRange getCellRange(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom) throws Exception {
        try {
            return this.xSpreadsheet.getCellRangeByPosition(rangeLeft, rangeTop, rangeRight, rangeBottom);
        } catch (com.sun.star.lang.IndexOutOfBoundsException e) {
            throw new Exception(e);
        }
    }

    public XCellRange getCellRange(final String rangeName) {
        return this.xSpreadsheet.getCellRangeByName(rangeName);
    }


    /**
     * Wraps UNO exceptions such as an unknown property into a plain Exception. Callers cast the
     * returned Object themselves, as getRowHeight does to Integer.
     */
    public Object getPropertyValue(final Object component,
                                   final String key) throws Exception {
        XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, component);
        try {
            return xPropSet.getPropertyValue(key);
        } catch (com.sun.star.uno.Exception e) {
            throw new Exception(e);
        }
    }

    /**
     * merge(true) joins the range into one merged cell. unmergesCellRange passes false to split it
     * again.
     */
    public void mergeCellRange(final int rangeLeft, final int rangeTop, final int rangeRight, final int rangeBottom) throws Exception {
        XMergeable xMerge = (XMergeable) UnoRuntime.queryInterface(XMergeable.class, this.xSpreadsheet.getCellRangeByPosition(rangeLeft, rangeTop, rangeRight, rangeBottom));
        xMerge.merge(true);
    }

    public void mergeCellRange(final String rangeName) throws Exception {
        XMergeable xMerge = (XMergeable) UnoRuntime.queryInterface(XMergeable.class, this.xSpreadsheet.getCellRangeByName(rangeName));
        xMerge.merge(true);
    }

    public void unmergesCellRange(final String rangeName) throws Exception {
        XMergeable xMerge = (XMergeable) UnoRuntime.queryInterface(XMergeable.class, this.xSpreadsheet.getCellRangeByName(rangeName));
        xMerge.merge(false);
    }

    /**
     * queryKey returns -1 when the format code is not yet known for that locale, and only then is
     * the code registered with addNew. A second call with the same code and locale reuses the key
     * found the first time.
     */
    public void setCellFormat(final String rangeName, final String format, final Locale locale) throws Exception {
        XNumberFormatsSupplier xNumberFormatsSupplier = (XNumberFormatsSupplier) UnoRuntime.queryInterface(XNumberFormatsSupplier.class, this.xSpreadsheetDocument);
        XNumberFormats f = xNumberFormatsSupplier.getNumberFormats();
        int formatID = 0;
        // reuse an existing format key, otherwise register the format
        if ((formatID = f.queryKey(format, locale, true)) == -1)
            formatID = f.addNew(format, locale);
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        setPropertyValue(xRange, "NumberFormat", formatID);
    }

    /**
     * Shared setter for most methods here. It wraps any UNO exception, such as an unknown property
     * or vetoed value, into a plain Exception.
     */
    public void setPropertyValue(final Object component, final String key, final Object value) throws Exception {
        XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, component);
        try {
            xPropSet.setPropertyValue(key, value);
        } catch (com.sun.star.uno.Exception e) {
            throw new Exception(e);
        }
    }


    /**
     * @return the xSpreadsheetDocument
     */
    public XSpreadsheetDocument getXSpreadsheetDocument() {
        return xSpreadsheetDocument;
    }

    /**
     * @return the xSpreadsheet
     */
    public XSpreadsheet getXSpreadsheet() {
        return xSpreadsheet;
    }


    /**
     * Reads the cell directly with getCellByPosition, so an out-of-range index propagates as the
     * UNO IndexOutOfBoundsException without the extra message getCell adds.
     */
    public void setAnnotation(final boolean visible, final int nColumn, final int nRow, final String string)
            throws RuntimeException, Exception {

        // Get Cell
        final XCell xCell = xSpreadsheet.getCellByPosition(nColumn, nRow);
        setAnnotation(xCell, visible, string);
    }

    public void setAnnotation(final boolean visible, final String rangeName, final String string)
            throws RuntimeException, Exception {
        // Get Cell
        final XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);
        final XCell xCell = getCell(xRange, 0, 0);
        setAnnotation(xCell, visible, string);
    }

    /**
     * Inserts the note at the cell's address, then reaches the same note through the cell's
     * annotation anchor to get its shape. Visibility is set on the note, while colour, size and
     * position are set on the shape.
     */
    private void setAnnotation(final XCell xCell, final boolean visible, String string)
            throws RuntimeException, Exception {

        // Get CellAddress
        XCellAddressable xCellAddr = (XCellAddressable) UnoRuntime.queryInterface(
                XCellAddressable.class, xCell);
        CellAddress aAddress = xCellAddr.getCellAddress();

        // Get Annotations
        XSheetAnnotationsSupplier xAnnotationsSupp = (XSheetAnnotationsSupplier) UnoRuntime.queryInterface(
                XSheetAnnotationsSupplier.class, this.xSpreadsheet);
        XSheetAnnotations xAnnotations = xAnnotationsSupp.getAnnotations();

        // Add annotation
        xAnnotations.insertNew(aAddress, string);

        // Get annotation
        XSheetAnnotationAnchor xAnnotAnchor = (XSheetAnnotationAnchor) UnoRuntime.queryInterface(XSheetAnnotationAnchor.class, xCell);
        XSheetAnnotation xAnnotation = xAnnotAnchor.getAnnotation();

        // Get annotationShape
        XSheetAnnotationShapeSupplier su = (XSheetAnnotationShapeSupplier) UnoRuntime.queryInterface(XSheetAnnotationShapeSupplier.class, xAnnotation);

        // Modify tip
        xAnnotation.setIsVisible(visible);
        final XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, su.getAnnotationShape());

        // change background to yellowish
        xPropSet.setPropertyValue("FillColor", getOfficeColor(Color.YELLOW));
        xPropSet.setPropertyValue("FillBackground", true);
        xPropSet.setPropertyValue("FillStyle", 1);

        // The Size constructor values are overwritten at once. The final box is 4000 wide by 1000
        // high, in 1/100 mm.
        Size s = new Size(300, 300);
        s.Height = 1000;
        s.Width = 4000;
        su.getAnnotationShape().setSize(s);

        // The position is a fixed draw-page point in 1/100 mm and does not depend on the cell's
        // location.
        su.getAnnotationShape().setPosition(new Point(20000, 10000));
    }

    /**
     * Packs 8-bit red, green and blue into one int as 0xRRGGBB. Color.YELLOW (255,255,0) gives
     * 0xFFFF00 = 16776960.
     */
    public static int getOfficeColor(Color c) {
        return ((c.getRed() & 0xFF) << 16) | ((c.getGreen() & 0xFF) << 8) | (c.getBlue() & 0xFF);
    }

    /**
     * Wraps the single cell as a one-cell range and applies the decimal rule to it.
     */
    public void setDataValidationDecimal(final int columnNum, final int rowNum, final Double min,
                                         final Double max, final String errorMessage) throws Exception {
        final XCellRange range = getCellRange(columnNum, rowNum, columnNum, rowNum);
        setDataValidationDecimal(range, min, max, errorMessage);
    }

    public void setDataValidationDecimal(final String rangeName, final Double min,
                                         final Double max, final String errorMessage) throws Exception {
        final XCellRange range = getCellRange(rangeName);

        setDataValidationDecimal(range, min, max, errorMessage);
    }
    public void setDataValidationDate(final String rangeName, final Long min,
                                         final Long max, final String errorMessage) throws Exception {
        final XCellRange range = getCellRange(rangeName);

        setDataValidationDate(range, min, max, errorMessage);
    }
    /**
     * Reads the range's Validation object, turns it into a DATE rule between min and max with a
     * STOP error, and writes it back. Writing it back is what makes the change take effect. The
     * bounds become their decimal text, for example 45000 becomes "45000".
     */
    public void setDataValidationDate(final XCellRange xCellRange, final Long min,
                                      final Long max, final String errorMessage) throws Exception {
        XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, xCellRange);

        // Get Data Settings Interface
        com.sun.star.uno.Any enu = (com.sun.star.uno.Any) xCellPropSet.getPropertyValue("Validation");
        XPropertySet xValidPropSet = (XPropertySet) enu.getObject();

        xValidPropSet.setPropertyValue("Type", ValidationType.DATE);

        xValidPropSet.setPropertyValue("ShowErrorMessage", true);
        xValidPropSet.setPropertyValue("ErrorMessage", errorMessage);
        xValidPropSet.setPropertyValue("ErrorAlertStyle", ValidationAlertStyle.STOP);

        XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(
                XSheetCondition.class, xValidPropSet);
        xCondition.setOperator(ConditionOperator.BETWEEN);
        xCondition.setFormula1(min.toString());
        xCondition.setFormula2(max.toString());

        xCellPropSet.setPropertyValue("Validation", xValidPropSet);
    }
    /**
     * The range object is looked up fresh from the name. Removing the listener later needs the
     * same listener instance and the same range name.
     */
    public void addXModifyListener(final XModifyListener xEventListener,String rangeName){
        final XModifyBroadcaster l=QI.XModifyBroadcaster(getCellRange(rangeName));
        l.addModifyListener(xEventListener);
    }
    public void removeXModifyListener(final XModifyListener xEventListener,String rangeName){
        final XModifyBroadcaster l=QI.XModifyBroadcaster(getCellRange(rangeName));
        l.removeModifyListener(xEventListener);
    }
    /**
     * Error fields are null and ShowErrorMessage is false, so only the input help is shown.
     */
    public void setDataValidationListWithoutErrorMessage(final String rangeName, final String vals, final String inputMessage, final String inputTitle) throws Exception {
        final XCellRange range = getCellRange(rangeName);
        setDataValidationList(range, vals, null, null, inputMessage,inputTitle,false,true);

    }

    public void setDataValidationList(final String rangeName, final String vals, final String errorMessage, final String errorTitle, final String inputMessage, final String inputTitle) throws Exception {
        final XCellRange range = getCellRange(rangeName);

        setDataValidationList(range, vals, errorMessage,errorTitle, inputMessage, inputTitle,true,true);
    }
    /**
     * vals becomes the condition's first formula unchanged, so it must already be in the form list
     * validation reads, such as a range reference. Like the other validation methods, it edits the
     * Validation object and then writes it back.
     */
    private void setDataValidationList(final XCellRange xCellRange,final String vals, final String errorMessage, final String errorTitle, final String inputMessage, final String inputTitle, final Boolean ShowErrorMessage,final Boolean ShowInputMessage) throws Exception {
        XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, xCellRange);

        // Get Data Settings Interface
        Object validationService = UnoRuntime.queryInterface(XPropertySet.class,
                xCellPropSet.getPropertyValue("Validation"));
        XPropertySet xValidPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, validationService);
        xValidPropSet.setPropertyValue("Type", ValidationType.LIST);

        xValidPropSet.setPropertyValue("ShowErrorMessage", ShowErrorMessage);
        xValidPropSet.setPropertyValue("ErrorMessage", errorMessage);
        xValidPropSet.setPropertyValue("ErrorTitle", errorTitle);

        xValidPropSet.setPropertyValue("ShowInputMessage", ShowInputMessage);
        xValidPropSet.setPropertyValue("InputMessage", inputMessage);
        xValidPropSet.setPropertyValue("InputTitle", inputTitle);

        xValidPropSet.setPropertyValue(
				"ErrorAlertStyle", ValidationAlertStyle.STOP);

        xValidPropSet.setPropertyValue(
				"ShowList", (short) 2);


        // Create a condition for the list values.
        XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(
                XSheetCondition.class, validationService);
        xCondition.setOperator(ConditionOperator.EQUAL);

        xCondition.setFormula1(vals);
        // Apply the validation settings.
        xCellPropSet.setPropertyValue("Validation", xValidPropSet);

    }
    public void removeDataValidationList(String rangeName) throws Exception {

        XCellRange xRange = getCellRange(rangeName);

        removeDataValidationList(xRange);
    }
    /**
     * Leaves Type as LIST but switches off the messages and the dropdown, sets the operator to
     * NONE and clears the formula, then writes the object back.
     */
    private void removeDataValidationList(XCellRange xCellRange)
            throws Exception {
        // Obtain the property set of the range.
        XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, xCellRange);

        // Get Data Settings Interface
        Object validationService = UnoRuntime.queryInterface(XPropertySet.class,
                xCellPropSet.getPropertyValue("Validation"));
        XPropertySet xValidPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, validationService);

        xValidPropSet.setPropertyValue("Type", ValidationType.LIST);
        xValidPropSet.setPropertyValue("ErrorAlertStyle", 0);
        xValidPropSet.setPropertyValue("ShowErrorMessage", false);
        xValidPropSet.setPropertyValue("ShowInputMessage", false);
        xValidPropSet.setPropertyValue("ShowList", (short) 0);
        // Clear the condition.
        XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(XSheetCondition.class, validationService);
        xCondition.setOperator(ConditionOperator.NONE);
        xCondition.setFormula1("");

        // Apply the validation settings.
        xCellPropSet.setPropertyValue("Validation", xValidPropSet);

    }

    /**
     * Builds a DECIMAL rule between min and max. Double.toString gives "0.5" for 0.5 but "1.0E7"
     * for 10000000.0, so large bounds reach the condition in exponent form. A null bound throws
     * NullPointerException before anything is written back.
     */
    public void setDataValidationDecimal(final XCellRange xCellRange,final Double min,
                                         final Double max, final String errorMessage) throws Exception {
        // Get Cell Property Set
        XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(
                XPropertySet.class, xCellRange);

        // Get Data Settings Interface
        com.sun.star.uno.Any enu = (com.sun.star.uno.Any) xCellPropSet.getPropertyValue("Validation");

        XPropertySet xValidPropSet = (XPropertySet) enu.getObject();

        xValidPropSet.setPropertyValue("Type", ValidationType.DECIMAL);

        xValidPropSet.setPropertyValue("ShowErrorMessage", true);
        xValidPropSet.setPropertyValue("ErrorMessage", errorMessage);
        xValidPropSet.setPropertyValue(
				"ErrorAlertStyle", ValidationAlertStyle.STOP);


        // Create a condition for the decimal values.
        XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(
                XSheetCondition.class, xValidPropSet);
        xCondition.setOperator(ConditionOperator.BETWEEN);
        xCondition.setFormula1(min.toString());
        xCondition.setFormula2(max.toString());

        // Apply the validation settings.
        xCellPropSet.setPropertyValue("Validation", xValidPropSet);

    }

    /**
     * Sets a manual page break before the first row of the named range. Only that row is changed,
     * even if the range spans several rows.
     */
    public void pageBreak(final String marker) throws Exception {
        final XColumnRowRange xColRowRange = (XColumnRowRange) UnoRuntime.queryInterface(XColumnRowRange.class, this.xSpreadsheet.getCellRangeByName(marker));
        final XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xColRowRange.getRows().getByIndex(0));
        xPropSet.setPropertyValue("IsStartOfNewPage", true);
    }

    /**
     * Puts a manual page break before the given zero-based row of this sheet.
     */
    public void pageBreak(final int row) throws Exception {
        setPropertyValue(getRow(row), "IsStartOfNewPage", Boolean.TRUE);
    }

    /**
     * Returns the form at index on this sheet's draw page and throws if there is none.
     */
    public NorverioOOForm getForm(int index) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException {

        // The forms container is a name container but is used by position here. An index outside
        // the container throws IndexOutOfBoundsException.
        XNameContainer formNames = this.formsSupplier.getForms();
        XIndexContainer formList = (XIndexContainer) UnoRuntime.queryInterface(XIndexContainer.class, formNames);
        final XIndexContainer form = (XIndexContainer) UnoRuntime.queryInterface(XIndexContainer.class, formList.getByIndex(index));

        // A new form wrapper is built on each call, using the cached draw page and the controller
        // that is current now.
        return new NorverioOOForm(this.servFactory, this.docFactory, this.getDrawPage(0), this.getXmodel().getCurrentController(), form, this.getXmodel());
    }

    /**
     * Fills the cache only once. The sheet's own draw page is preferred. Only if the sheet offers
     * none is the document's page collection used, and then index picks the page. Later calls
     * ignore index and return the cached page.
     */
    private XDrawPage getDrawPage(int index) throws com.sun.star.lang.IndexOutOfBoundsException, WrappedTargetException {
        if (this.drawPage == null) {
            XDrawPageSupplier pageSupplier = (XDrawPageSupplier) QI.XDrawPageSupplier(this.xSpreadsheet);
            if (pageSupplier != null) {
                this.drawPage = pageSupplier.getDrawPage();
            } else {
                XDrawPagesSupplier pagesSupplier = (XDrawPagesSupplier) UnoRuntime.queryInterface(XDrawPagesSupplier.class, this.xSpreadsheetDocument);
                XDrawPages pages = pagesSupplier.getDrawPages();
                if (pages.getCount() > 0) {
                    this.drawPage = (XDrawPage) UnoRuntime.queryInterface(XDrawPage.class, pages.getByIndex(index));
                }
            }
        }
        return this.drawPage;
    }

    /**
     * @return the xModel
     */
    public XModel getXmodel() {
        return xModel;
    }

    /**
     * @return the xController
     */
    public XController getXController() {
        return xController;
    }

    /**
     * Returns the model's whole current selection. It can be a cell, a range or some other object,
     * and it can be on another sheet.
     */
    public Object getCurrentSelection() {
        return xModel.getCurrentSelection();
    }

    /**
     * The result is null when the current selection does not support XCellRangeAddressable, for
     * example when a shape is selected.
     */
    public XCellRangeAddressable getCurrentXCellRangeAddressable() {
        return (XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, getCurrentSelection());

    }

    /**
     * Attaches to the selection supplier captured at construction, so only selection changes in
     * that controller are reported.
     */
    public void addXSelectionChangeListener(XSelectionChangeListener arg0) {
        this.xSelectionSupplier.addSelectionChangeListener(arg0);
    }

    public void removeSelectionChangeListener(XSelectionChangeListener arg0) {
        this.xSelectionSupplier.removeSelectionChangeListener(arg0);
    }

    public void clearMojiProps() {
        this.mojiProps.clear();
    }

    /**
     * Keys follow HashMap rules: an equal key replaces the old value, and null keys and values are
     * allowed.
     */
    public void putMojProp(final Object key, final Object val) {
        this.mojiProps.put(key, val);
    }


    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public Object getMojProp(Object key) {
        return this.mojiProps.get(key);
    }

    /**
     * @return the calc
     */
    public NorverioOOCalc getCalc() {
        return calc;
    }
}
