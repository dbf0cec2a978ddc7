/*
 * Wraps one sheet of a UNO spreadsheet document and offers helpers for reading and writing cells,
 * ranges, row and column layout, formatting, protection, named ranges, validation, sorting, notes
 * and forms. The constructor queries the needed UNO interfaces once from the sheet, its document
 * and the current controller, and caches them in fields that the later methods share. Cells and
 * ranges are reached either by zero-based column and row indices through getCellRange and getCell,
 * or by a range name through getCellRangeByName. The name-based single-cell helpers act on the
 * top-left cell of the named range. Row height, go-to-cell and number-format dispatch methods
 * first select a range or name a target, then send a dispatch command to the frame of the model's
 * current controller, so they depend on a live view. Many methods rethrow UNO exceptions wrapped
 * in java.lang.Exception.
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
import com.sun.star.lang.IllegalArgumentException;
import com.sun.star.lang.IndexOutOfBoundsException;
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
import com.sun.star.uno.Any;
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
 * Every cell access resolves against the one sheet given to the constructor, while named ranges,
 * number formats, document protection and draw pages come from that sheet's document.
 */
public class NorverioOOCalcSheet {

	/**
	 * Sheet used for every position- and name-based cell or range lookup; set once in the
	 * constructor and returned by getXSpreadsheet.
	 */
	private XSpreadsheet           xSpreadsheet;
	/**
	 * Owning document; the source of the NamedRanges property, the number formats used by
	 * setCellFormat, the draw pages fallback and the model.
	 */
	private XSpreadsheetDocument   xSpreadsheetDocument;
	/**
	 * Sends the dispatch commands used by setRowHeight for a row span, goToCell and
	 * setCellRangeNumberFormat, always to the frame of the model's current controller.
	 */
	private XDispatchHelper        dispatchHelper;
	/**
	 * Resolves standard number format keys; only setCellRangeNumFormatCurrency reads it.
	 */
	private XNumberFormatTypes     xNumFormTypes;
	/**
	 * Row collection of the sheet, indexed from zero; used for counting, inserting, removing,
	 * hiding, height and page breaks.
	 */
	private XTableRows             xRows;
    /**
     * Column collection of the sheet, indexed from zero; used by getNumColumns and
     * setColumnVisible.
     */
    private XTableColumns          xColumns;
    /**
     * Range movement interface of the sheet, used by copyCellRange to copy a block to another
     * address.
     */
    private XCellRangeMovement     xCellRangeMove;
    private XProtectable           xProtectableDoc;
    private XProtectable           xProtectableShet;
    /**
     * Named ranges taken from the document's NamedRanges property, so names added through this
     * wrapper are held on the document rather than on this sheet.
     */
    private XNamedRanges           xNamedRanges = null;
    /**
     * Supplies the password for the protectSheet and unprotectSheet overloads that take no
     * argument.
     */
    private NorverioOOPaswordMenager  norverioOOBean = null;
    /**
     * Replaceable view of the whole sheet; replaceString runs replaceAll on it.
     */
    private XReplaceable           xReplaceable = null;
    /**
     * Created once in the constructor and reused by every replaceString call, so any setting made
     * on it stays in force for the next call.
     */
    private XReplaceDescriptor     xRepDesc = null;
    private XPropertyReplace       xPropRepl = null;
    /**
     * Draw page cached by getDrawPage; null until the first call, which the constructor makes.
     */
    private XDrawPage              drawPage=null;	
	/**
	 * Forms supplier of the sheet's draw page, fixed at construction and read by getForm.
	 */
	private final XFormsSupplier   formsSupplier; 
	/**
	 * Selection supplier of the controller captured at construction; selection change listeners
	 * are added to and removed from it.
	 */
	private XSelectionSupplier     xSelectionSupplier;
	/**
	 * Free key/value store for callers; this class only puts, gets and clears entries and never
	 * reads a key itself.
	 */
	private HashMap <Object , Object> mojiProps = new HashMap <Object, Object>();
	/**
	 * Owning calc object, stored only to be handed back by getCalc.
	 */
	private NorverioOOCalc            calc;
	
	public static final int DECIMAL_NUMBER_TWO_DECIMAL_PLACES=2;
	
	/**
	 * Property names used with setCellRangeProperty and friends; setCellRangeBgColor writes
	 * CellBackColor.
	 */
	public static final String CellBackColor = "CellBackColor";
	public static final String CharColor = "CharColor";
	public static final String TableBorder = "TableBorder";
	public static final String TEXT_ALIGMENT_VERTIKAL = "VertJustify";
	
	/**
	 * Global service factory, passed on to each NorverioOOForm built by getForm.
	 */
	private XMultiServiceFactory servFactory;
	/**
	 * Service factory of the document itself, also passed to NorverioOOForm.
	 */
	private XMultiServiceFactory docFactory;
	/**
	 * Model of the document; getXmodel returns it and several methods ask it for the current
	 * controller at call time instead of using the stored controller.
	 */
	private XModel xModel;
	/**
	 * Controller current at construction time, returned by getXController.
	 */
	private XController xController;
	
	/**
	 * Created on the first getProgressBar call and reused afterwards.
	 */
	private NorverioOOProgressBar progressBar;
	
	/**
	 * Naming interface of the sheet, used to read and rename it.
	 */
	private XNamed xNamed =null;
	
	/**
	 * Codes accepted by setCellRangeFontWeight; they are not the weights written, which that
	 * method maps to 100 and 150.
	 */
	public static final int FONT_WEIGHT_NORMAL = 5;
	public static final int FONT_WEIGHT_BOLD = 7;
	 
	/**
	 * Codes accepted by setCellRangeNumFormatCurrency to choose between the text and currency
	 * standard formats.
	 */
	public static final int FORMAT_TEXT = 0;
	public static final int FORMAT_CURRENCY = 1;
	
	/**
	 * Every later method relies on the fields set here; the sheet and document must be assigned
	 * before getDrawPage(0) runs at the end, since it reads both.
	 */
	public NorverioOOCalcSheet(NorverioOOPaswordMenager norverioOOBean, XSpreadsheet xSheet, XSpreadsheetDocument doc, 
            XDispatchHelper dispatchHelper, XNumberFormatTypes xNumFormTypes, XMultiServiceFactory servFactory, NorverioOOCalc calc) throws UnknownPropertyException,
            WrappedTargetException, IndexOutOfBoundsException 
   {
        this.xSpreadsheetDocument = doc;
        this.xSpreadsheet = xSheet;
        this.dispatchHelper = dispatchHelper;
        this.xNumFormTypes = xNumFormTypes;
        this.norverioOOBean = norverioOOBean;
        this.servFactory = servFactory;
        this.calc = calc;
        // The model is needed first because both the controller and the selection supplier are
        // derived from it.
        xModel = (XModel) UnoRuntime.queryInterface(XModel.class, xSpreadsheetDocument);
        xController = xModel.getCurrentController();
        xSelectionSupplier = (XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, xController);
        
        this.docFactory = (XMultiServiceFactory) UnoRuntime.queryInterface(XMultiServiceFactory.class, xSpreadsheetDocument);
        
        // Rows and columns are taken once from the sheet's column/row view and kept for the
        // object's lifetime.
        XColumnRowRange xColRowRange = (XColumnRowRange) UnoRuntime.queryInterface(XColumnRowRange.class, xSheet);
        xRows = xColRowRange.getRows();
        xColumns = xColRowRange.getColumns();
        
        xCellRangeMove = (XCellRangeMovement) UnoRuntime.queryInterface(XCellRangeMovement.class, xSheet );
        
        // The protection interface is queried on the document and again on the sheet; the sheet
        // methods act on the sheet and the doc methods on the document.
        xProtectableDoc = (XProtectable) UnoRuntime.queryInterface(XProtectable.class, doc );
        xProtectableShet = (XProtectable) UnoRuntime.queryInterface(XProtectable.class, xSheet );
        
        XPropertySet xDocProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, doc );
        // NamedRanges is read as a document property, so the constructor throws
        // UnknownPropertyException if the document lacks it.
        Object aRangesObj = xDocProp.getPropertyValue( "NamedRanges" );
        xNamedRanges = (XNamedRanges) UnoRuntime.queryInterface(XNamedRanges.class, aRangesObj );
        
        xReplaceable = (XReplaceable) UnoRuntime.queryInterface(XReplaceable.class, xSheet );
        // The descriptor starts with default search settings; replaceString overwrites the strings
        // and SearchWords on each call.
        xRepDesc = xReplaceable.createReplaceDescriptor();
        xPropRepl = (XPropertyReplace) UnoRuntime.queryInterface(XPropertyReplace.class, xRepDesc );
        
        // Forms are taken from the draw page of the sheet this wrapper represents.
        formsSupplier = (XFormsSupplier) UnoRuntime.queryInterface(XFormsSupplier.class, getDrawPage(0));
        // The naming interface is kept for getName and setName.
        xNamed = QI.XNamed( xSheet );
    }
	/**
	 * Returns the names of the document's named ranges, not the sheet names.
	 */
	public String[] getElementNames() throws Exception{
		return xNamedRanges.getElementNames();
	}
	
	/**
	 * Looks the name up in the document's named ranges; an unknown name makes getByName throw.
	 */
	public XNamedRange getXNamedRangeByName(String name) throws Exception{
		return QI.XNamedRange(xNamedRanges.getByName(name));
	}
	
	/**
	 * Print areas of this sheet, for callers that set or read what is printed.
	 */
	public XPrintAreas getXPrintAreas(){
		return QI.XPrintAreas(xSpreadsheet);
	}
	
	
	/**
	 * returns name of sheet
	 */
	public String getName(){
		// Current name of the sheet as shown on its tab.
		return xNamed.getName();
	}
	
	/**
	 * set name of docSheet
	 */
	public void setName(String name){
		// Renames the sheet through its naming interface.
		xNamed.setName( name );
	}
	
	/**
	 * set external sheet link
	 */
	public void linkSheet( String linkDocURL, String sheetName )
	{
		// Links this sheet to sheetName in the document at linkDocURL, using the Calc XML filter
		// with empty filter options; SheetLinkMode.VALUE brings over values rather than formulas.
		XSheetLinkable xSheetLink = (XSheetLinkable) UnoRuntime.queryInterface(XSheetLinkable.class, xSpreadsheet);
		xSheetLink.link( 
			linkDocURL,
			sheetName,
			"StarOffice XML (Calc)",
			"",
			SheetLinkMode.VALUE );
	}
	
	/**
	 * Sorts the whole sheet on a single column, for example sort(2, true) orders rows by the third
	 * column ascending.
	 */
	public void sort( int columnIdx, boolean ascending )
	{
		SortField[] aSortFields = new SortField[ 1 ];
		aSortFields[0] = new SortField();
		aSortFields[0].Field = columnIdx;
		aSortFields[0].SortAscending = ascending;

		PropertyValue[] aSortDesc = new PropertyValue[ 2 ];
		aSortDesc[0] = new PropertyValue();
		aSortDesc[0].Name =
			"SortFields";
		aSortDesc[0].Value =
			aSortFields;
		aSortDesc[1] = new PropertyValue();
		aSortDesc[1].Name =
			"ContainsHeader";
		// ContainsHeader is true, so the first row is treated as a header and stays in place while
		// the rows below it are reordered.
		aSortDesc[1].Value =
			new Boolean( true );

		XSortable xSort = (XSortable) UnoRuntime.queryInterface(XSortable.class, xSpreadsheet );
		xSort.sort(aSortDesc);
	}
	/**
	 * It is needed to mark in wich columns to sort cell range
	 * @param rangeLeft - start left column 
	 * @param rangeTop - start top row
	 * @param rangeRight - end right column
	 * @param rangeBottom - end bottom row
	 * @param columns - integer array of column indexes
	 * @param ascending - true or false
	 */
	public void sortRange(int rangeLeft,int rangeTop,int rangeRight,int rangeBottom,
			int[] columns, boolean ascending) throws Exception
	{
		// One sort field is built per entry of columns, in array order, and all share the same
		// direction; the earlier entries take priority as sort keys.
		SortField[] aSortFields = new SortField[ columns.length ];
		
		for (int i = 0; i < columns.length; i++){
			aSortFields[i] = new SortField();
			aSortFields[i].Field = columns[i];
			aSortFields[i].SortAscending = ascending;
		}

		PropertyValue[] aSortDesc2 = new PropertyValue[ 2 ];
		aSortDesc2[0] = new PropertyValue();
		aSortDesc2[0].Name =
			"SortFields";
		aSortDesc2[0].Value =
			aSortFields;
		aSortDesc2[1] = new PropertyValue();
		aSortDesc2[1].Name =
			"ContainsHeader";
		// Unlike sort, no header row is assumed, so the first row of the range is sorted with the
		// rest.
		aSortDesc2[1].Value =
			new Boolean( false );

		// The sort runs only on the given block, so cells outside it keep their places.
		XSortable xSort = (XSortable) UnoRuntime.queryInterface(XSortable.class, getCellRange(rangeLeft,rangeTop,rangeRight,rangeBottom) );
		xSort.sort(aSortDesc2);
	}
	
	/** dobijanje broja redova
	 */
	public int getNumRows()
	{	
		// Counts the sheet's full row collection, which spans the whole sheet rather than only the
		// rows holding data.
		return xRows.getCount();
	}
	/* 
	 * dobijanje broja kolona
	 */
	public int getNumColumns()
	{
		return xColumns.getCount();
	}
	
	/**
	 * Returns the row object, whose properties pageBreak(int) sets.
	 */
	public Object getRow(int i) throws IndexOutOfBoundsException, WrappedTargetException
	{
		return xRows.getByIndex(i);
	}
	
	/**
	 * vraca Height
	 */
	public int getRowHeight( int rowNum ) throws Exception
	{
		// The UNO lookup exception is wrapped in java.lang.Exception so callers handle one
		// exception type.
		Object rowObj = null;
		try {
			rowObj = xRows.getByIndex( rowNum );
		} catch (com.sun.star.uno.Exception e) {
			throw new Exception(e);
		}
		
		// Height is read from the row's properties and cast to Integer.
		return ((Integer) getPropertyValue(rowObj, "Height")).intValue();
	}
	
    public void setRowHeight( int rowNum, int height) throws Exception
    {
		Object rowObj = null;
		try {
			rowObj = xRows.getByIndex( rowNum );
		} catch (com.sun.star.uno.Exception e) {
			throw new Exception(e);
		}
		
		// Writes the Height property of one row directly, with no selection or dispatch.
		setPropertyValue(rowObj, "Height", new Integer(height));
	}
    
    /**
     * Sets a span of rows through the UI dispatcher rather than the row properties, so the span is
     * selected first and the command acts on that selection.
     */
    public void setRowHeight(int firstRowIdx, int lastRowIdx, int height) throws Exception{
    	//Formatiranje radnog lista
    	XDispatchProvider xProv = QI.XDispatchProvider(getXmodel().getCurrentController().getFrame());
    	// Only column 0 is selected, which is enough to mark the rows; setRowHeight(3, 5, h)
    	// selects rows with indices 3 to 5. The selection stays changed afterwards.
    	selectCellRange(0, firstRowIdx, 0, lastRowIdx);
    	PropertyValue[] props = new PropertyValue[1];
    	props[0] = new PropertyValue();
    	props[0].Name = "RowHeight";
    	props[0].Value = height;    	
    	dispatchHelper.executeDispatch( xProv, ".uno:RowHeight", "", 0, props);
    }
    
    public NorverioOOProgressBar getProgressBar(){
    	if(progressBar == null){    		
    		// The bar is bound to the frame current at the first call; later calls return the same
    		// bar.
    		progressBar = new  NorverioOOProgressBar(getXmodel().getCurrentController().getFrame());
    	}    	
    	return progressBar;
    }
    
    public void removeRow(int rowIdx) {
    	// Removes one row; the rows below move up by one.
    	xRows.removeByIndex(rowIdx, 1);
    }
    public void insertRow(int rowIdx){
    	// Inserts one empty row at rowIdx; the existing row there and those below move down.
    	xRows.insertByIndex(rowIdx, 1);
    }
    
    public void insertRows(int rowIdx,int count){
    	// Inserts count empty rows starting at rowIdx, so insertRows(4, 2) fills indices 4 and 5
    	// with new rows.
    	xRows.insertByIndex(rowIdx, count);
    }
    
    /**
     * @param rowIdx
     * @param show
     * @throws IndexOutOfBoundsException
     * @throws WrappedTargetException
     * @throws UnknownPropertyException
     * @throws PropertyVetoException
     * @throws IllegalArgumentException
     */
    public void showRow(int rowIdx,Boolean show) throws IndexOutOfBoundsException, WrappedTargetException, UnknownPropertyException, PropertyVetoException, IllegalArgumentException {
	  	// The row's IsVisible property takes the given Boolean, hiding the row when it is false.
	  	Object aRowObj = xRows.getByIndex( rowIdx );
	  	XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, aRowObj );
	  	xPropSet.setPropertyValue( "IsVisible", show );
    }
    
    public void removeRows(int rowIdx,int count){
    	// Removes count rows starting at rowIdx; the rows below move up by count.
    	xRows.removeByIndex(rowIdx, count);
    }
    
    /**
     * <p>
	 * set the visibility for the column
	 * </p>
	 * @param columnNum the column index to set visibility.
     * @throws Exception 
	 */
	
    public void setColumnVisible(int columnNum, boolean isVisible) throws Exception
    {
		Object colObj = null;
		try {
			colObj = xColumns.getByIndex( columnNum );
		} catch (com.sun.star.uno.Exception e) {
			throw new Exception(e);
		}
		
		// Passes the matching Boolean constant for the IsVisible property of the column.
		setPropertyValue(colObj, "IsVisible", isVisible?Boolean.TRUE:Boolean.FALSE);
	}
    
    /** selektuje odredjene kolone/redove
     * @param rangeLeft
     * @param rangeTop
     * @param rangeRight
     * @param rangeBottom
     */
    public void selectCellRange(int rangeLeft,int rangeTop,int rangeRight,int rangeBottom) throws Exception
    {
    	// The controller is fetched from the model at call time, so the selection goes to
    	// whichever view is current then.
    	XSelectionSupplier xSel = (XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, getXmodel().getCurrentController() );
    	try {
			// The range lookup wraps out-of-range indices in an Exception before select is
			// reached.
			xSel.select( getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom)  );
		} catch (com.sun.star.lang.IllegalArgumentException e) {
			throw new Exception(e);		
		}
    }
    
    /**
     * 
     * @param nameSelection
     * @throws Exception
     */
    public void select(String nameSelection) throws Exception{
    	// Selects the range with the given name, such as a cell name or a named range, in the
    	// current controller.
    	XCellRange xRange = xSpreadsheet.getCellRangeByName(nameSelection);
    	XSelectionSupplier xSel = (XSelectionSupplier) UnoRuntime.queryInterface(XSelectionSupplier.class, getXmodel().getCurrentController() );
    	xSel.select( xRange);    	
    }
    
    /**
     * Copies a block so that its top-left cell lands on (dstCol, dstRow); copying (0,0)-(1,1) to
     * (3,0) fills the 2x2 block at columns 3-4, rows 0-1, and the source stays.
     */
    public void copyCellRange(int rangeLeft,int rangeTop,int rangeRight,int rangeBottom,int dstCol, int dstRow) throws Exception{
    	
    	XCellRange xCellRange = getCellRange(rangeLeft,rangeTop,rangeRight,rangeBottom);
    	// The destination cell is looked up through the range overload of getCell, with the sheet
    	// as the range, so coordinates are absolute.
    	XCell xCell = getCell(xSpreadsheet, dstCol, dstRow); 
    	
    	XCellRangeAddressable xRangeAddr = (XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, xCellRange );
    	XCellAddressable xCellAddr = QI.XCellAddressable( xCell );
    	// copyRange takes the destination address first and the source range address second.
    	xCellRangeMove.copyRange( xCellAddr.getCellAddress(),xRangeAddr.getRangeAddress() );
    }
    
    public XCellAddressable getXCellAddressable(Object obj){
    	return QI.XCellAddressable(obj);
    }
    public CellAddress getXCellAddressale(Object obj){
    	// Returns the address (sheet, column, row) of any object that supports cell addressing.
    	return QI.XCellAddressable(obj).getCellAddress();
    }
    /**
     * 
     * @param rangeLeft - start left column 
	 * @param rangeTop - start top row
	 * @param rangeRight - end right column
	 * @param rangeBottom - end bottom row
     * @param data - objects bidimensional array
     */
    public void setCellRangeData(int rangeLeft,int rangeTop,int rangeRight,int rangeBottom,Object[][] data) throws Exception{
    	// The data array must have one inner array per row and one entry per column of the range;
    	// for (0,0,2,1) that is 2 rows of 3 values.
    	XCellRangeData xCellRData = (XCellRangeData) UnoRuntime.queryInterface(XCellRangeData.class, getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
    	xCellRData.setDataArray(data);    	
    }
    
    public Object[][] getCellRangeData(int rangeLeft,int rangeTop,int rangeRight,int rangeBottom) throws Exception{
    	XCellRangeData xCellRData = (XCellRangeData) UnoRuntime.queryInterface(XCellRangeData.class, getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
    	// Returns the range as rows of column values, with numbers as Double and text as String.
    	return xCellRData.getDataArray();
    }
    
	/** selektuje red/celiju
     * @param colIdx
     * @param rowIdx
     */
    public void goToCell(int colIdx, int rowIdx)
    {
    	// Moves the cell cursor of the current view by sending GoToCell with the target cell name
    	// as ToPoint.
    	XDispatchProvider xProv = QI.XDispatchProvider( getXmodel().getCurrentController().getFrame() );
		PropertyValue[] props = new PropertyValue[1];
		props[0] = new PropertyValue();
		props[0].Name = "ToPoint";
		props[0].Value = NorverioOOUtil.getCellName(colIdx, rowIdx);
		// The dispatch goes to the frame of the current controller, so a document with no view has
		// no frame to receive it.
		dispatchHelper.executeDispatch( xProv, ".uno:GoToCell", "", 0, props);
    }
    
    public void goToCell(String name)
    {
    	XDispatchProvider xProv = QI.XDispatchProvider( getXmodel().getCurrentController().getFrame() );
		PropertyValue[] props = new PropertyValue[1];
		props[0] = new PropertyValue();
		props[0].Name = "ToPoint";
		props[0].Value = name;
		// Same dispatch, with the caller's name used as the target as given.
		dispatchHelper.executeDispatch( xProv, ".uno:GoToCell", "", 0, props);
    }
    
    public void setCellValue(int columnNum, int rowNum, String value) throws Exception
    {
    	// setFormula parses the input the way typed input is parsed, so "=A1+1" becomes a formula
    	// and "12" a number, unlike setCellString which stores literal text.
    	getCell(xSpreadsheet, columnNum, rowNum).setFormula(value);
    }
    
	public void protectSheet() throws IllegalArgumentException{
		// Protects the sheet, using the password held by the password manager.
		xProtectableShet.protect(norverioOOBean.getPassword());
	}
	public void unprotectSheet()throws IllegalArgumentException
	{
		// Removes sheet protection using the password held by the password manager.
		xProtectableShet.unprotect(norverioOOBean.getPassword());
	}
	
	/*
	 * protectSheet
	 * sa zadatom lozinkom;
	 */
	/**
	 * @throws IllegalArgumentException
	 */
	public void protectSheet(String password) throws IllegalArgumentException{
		// Protects the sheet with an explicit password instead of the manager's password.
		xProtectableShet.protect(password);
	}
	/**
	 * @param password
	 * @throws IllegalArgumentException
	 */
	public void unprotectSheet(String password)throws IllegalArgumentException
	{
		// Removes sheet protection with an explicit password; a wrong password makes unprotect
		// throw.
		xProtectableShet.unprotect(password);
	}
	
	public void protectDoc(String password ) throws IllegalArgumentException
	{
		// Protects the document as a whole, which is separate from the per-sheet protection above.
		xProtectableDoc.protect( password );
	}
	public void unprotectDoc(String password ) throws IllegalArgumentException
	{
		// Removes document protection set with protectDoc.
		xProtectableDoc.unprotect( password );
	}
	
	
    /**
     * upisuje value u celiju i zakljucava je
     * @throws IllegalArgumentException
     * @throws WrappedTargetException
     * @throws PropertyVetoException
     * @throws UnknownPropertyException
     * @throws com.sun.star.uno.Exception 
     */
    public void setCellValueAndProtect(int columnNum, int rowNum, String value) throws Exception
    {

    	// Writes the value first, then locks the cell; the lock only takes effect while the sheet
    	// itself is protected.
    	XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
    	cell.setFormula(value);
    	XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);//setuj property na cell
		// CellProtection arrives as a struct copy, so changing IsLocked does nothing until the
		// struct is written back below.
		CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
		prt.IsLocked = true;
		p.setPropertyValue("CellProtection", prt);
    }
    /**
     * setuje protection na zadati range
     * @throws IllegalArgumentException
     * @throws WrappedTargetException
     * @throws PropertyVetoException
     * @throws UnknownPropertyException
     * 
     */
    public void setCellProtection(String rangeName, boolean b) throws UnknownPropertyException, PropertyVetoException, WrappedTargetException, IllegalArgumentException
    {
    	// Applies the lock flag to every cell of the named range by writing one CellProtection
    	// struct to the range.
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xRange);//setuj property na range
		CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
		prt.IsLocked = b;
		p.setPropertyValue("CellProtection", prt);
    }
    
    /**
     * otkljucava celiju, upisuje string i ponovo je zakljucava
     * @throws IllegalArgumentException
     * @throws WrappedTargetException
     * @throws PropertyVetoException
     * @throws UnknownPropertyException
     * @throws com.sun.star.uno.Exception 
     */
    public void setCellStringAndProtect(int columnNum, int rowNum, String value) throws Exception
    {
    	// The cell is unlocked before the write and locked again after it, reusing the same struct
    	// so its other fields are written back unchanged.
    	XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
    	XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);//setuj property na cell
		CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
		prt.IsLocked = false;
		p.setPropertyValue("CellProtection", prt);
    	
    	XText text = QI.XText(cell);
    	// The text is written through XText, so it is stored as literal text and not parsed as a
    	// formula.
    	text.setString(value);
    	prt.IsLocked = true;
		p.setPropertyValue("CellProtection", prt);
    }
    
    /**
	 * @param rangeName - range name
	 * 
	 * @throws IndexOutOfBoundsException
	 * @throws PropertyVetoException
	 * @throws WrappedTargetException
	 * @throws IllegalArgumentException
	 * @throws UnknownPropertyException
	 */
    public void setCellStringAndProtect(String rangeName, String value) throws Exception
    {
    	
     	// Only the top-left cell of the named range is written and locked, even when the name
     	// covers more cells.
     	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	XCell cell = getCell(xRange, 0, 0);
    	XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);//setuj property na cell
		CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
		prt.IsLocked = false;
		p.setPropertyValue("CellProtection", prt);
    	
    	XText text = QI.XText(cell);
    	text.setString(value);
    	prt.IsLocked = true;
		p.setPropertyValue("CellProtection", prt);
    }
    
    
    
    /**
     * setuje zadati cellName,zadati value i zadatoj celiji da je
     * protected.
     */
    public void setCellStringCellNameAndProtect(int columnNum, int rowNum, String value,String imeCelije) throws Exception
    {
    	// Default reference position for the new name; all of its fields are zero.
    	CellAddress aRefPos = new CellAddress();

    	XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
    	
    	XText text = QI.XText(cell);
    	// The text is stored before the name is added, so if adding the name fails the text is
    	// already in the cell and the cell stays unlocked.
    	text.setString(value);
    	
    	// Adds a document-level name whose content is the cell name built for (columnNum, rowNum),
    	// with type flags 0.
    	xNamedRanges.addNewByName( imeCelije,
				NorverioOOUtil.getCellName(columnNum, rowNum),
				aRefPos,
				0);
    	
    	// The lock is set last, after both the text and the name are in place.
    	XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);//setuj property na cell
		CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
		prt.IsLocked = true;
		p.setPropertyValue("CellProtection", prt);
    }
    
    public void setCellStringAndCellName(int columnNum, int rowNum, String value,String imeCelije) throws Exception
    {
    	// Same as setCellStringCellNameAndProtect but without touching the cell's protection.
    	CellAddress aRefPos = new CellAddress();

    	XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
    	
    	XText text = QI.XText(cell);
    	text.setString(value);
    	
    	xNamedRanges.addNewByName( imeCelije,
				NorverioOOUtil.getCellName(columnNum, rowNum),
				aRefPos,
				0);
    }
    
    /**
     * Like setCellStringCellNameAndProtect, but the value goes through setFormula, so formulas and
     * numbers are parsed rather than kept as text.
     */
    public void setCellValueCellNameAndProtect(int columnNum, int rowNum, String value,String imeCelije) throws Exception{
    	
    	XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
    	cell.setFormula(value);
    	
    	CellAddress aRefPos = new CellAddress();
    	
    	xNamedRanges.addNewByName( imeCelije,
				NorverioOOUtil.getCellName(columnNum, rowNum),
				aRefPos,
				0);
    	
    	XPropertySet p = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);//setuj property na cell
		CellProtection prt = (CellProtection) p.getPropertyValue("CellProtection");
		prt.IsLocked = true;
		p.setPropertyValue("CellProtection", prt);
    }
    
    /**
     * Writes a parsed value and names the cell, leaving its protection as it was.
     */
    public void setCellValueAndCellName(int columnNum, int rowNum, String value,String imeCelije) throws Exception{
    	XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
    	cell.setFormula(value);
    	
    	CellAddress aRefPos = new CellAddress();
    	
    	xNamedRanges.addNewByName( imeCelije,
				NorverioOOUtil.getCellName(columnNum, rowNum),
				aRefPos,
				0);
    	
    }
    
    /**
     * 
     * @param aName
     * @param aContent
     * @param aPosition
     * @param nType
     */
    public void addXNamedRanges(String aName,
			String aContent,
			CellAddress aPosition,
			int nType) throws Exception {
    	// Passes the arguments straight to the document's named ranges; aContent is the referenced
    	// range text and aPosition the base for relative references.
    	xNamedRanges.addNewByName( aName,aContent,aPosition,nType);
    }
    
    /**
     * @param columnNum
     * @param rowNum
     * @param value
     * @throws Exception
     */
    public void setCellString(int columnNum, int rowNum, String value) throws Exception{
    	// Stores value as literal text, so "=1+1" shows as that text instead of 2.
    	XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
    	XText text = QI.XText(cell);
    	text.setString(value);
    }

    public void setCellString(String rangeName, String value) throws Exception
    {
    	// Writes the text into the top-left cell of the named range.
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	XText text = QI.XText( getCell(xRange, 0, 0) );
    	text.setString( value );
    }
    
    /**
     * vraca XText od zadate celije
     */
    public XText getCellXText(String rangeName) throws Exception
    {
    	// Returns the text interface of the top-left cell of the named range, for callers that
    	// edit rich text.
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	return QI.XText(getCell(xRange, 0, 0));
    }
    
    public XCell getCell(String rangeName) throws Exception
    {
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	// Position (0,0) inside the range is its top-left cell.
    	return getCell(xRange, 0, 0);
    }
    
    
    /**
     * vraca TextCursor od zadate celije
     */
    public XTextCursor getCellXTextCursor(String rangeName) throws Exception
    {
    	// A text cursor over the top-left cell's text, created from getCellXText.
    	return getCellXText(rangeName).createTextCursor();
    }
	
    
    // Inace dole je smesano getCellValue i  getCellString
    public void setCellValue(String rangeName, String value) throws Exception
    {
    	// Parses value into the top-left cell of the named range, as setCellValue with indices
    	// does.
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	getCell(xRange, 0, 0).setFormula(value);

    }
    
    public String getCellValue(int columnNum, int rowNum) throws Exception
    {
    	// Returns the cell's formula string: "=..." for a formula cell, the number as text for a
    	// number, the text itself for a text cell.
    	return getCell(xSpreadsheet, columnNum, rowNum).getFormula();
    }
    
    /**pretvara string u integer ako moze*/
    public Integer getCellIntValue(int columnNum, int rowNum) throws Exception{
    	// Parses the formula string as an int: "12" gives 12, while "12.5", "=A1" or an empty cell
    	// throw NumberFormatException.
    	return Integer.valueOf(getCell(xSpreadsheet, columnNum, rowNum).getFormula());
    }
    
    
    public Double getCellDoubleValue(int columnNum, int rowNum) throws Exception{
        // getValue returns the computed number, so a formula cell gives its result and a text cell
        // gives 0; the result is boxed into a Double.
        return getCell(xSpreadsheet, columnNum, rowNum).getValue();
    }
    public NorverioDFP getCellNorverioDFPValue(int columnNum, int rowNum) throws Exception{
        // Builds a NorverioDFP from the same double that getCellDoubleValue returns.
        return new NorverioDFP(getCell(xSpreadsheet, columnNum, rowNum).getValue());
    }
    
	/**
	 * 
	 * @param rangeName
	 * @return
	 */
	public String getCellValue(String rangeName) throws Exception{
		XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
		// Formula string of the top-left cell of the named range.
		return getCell(xRange, 0, 0).getFormula();
	}
	
	/**
	 * @param columnNum
	 * @param rowNum
	 * @return
	 */
	public XSheetCellCursor getXSheetCellCursor(int columnNum, int rowNum) throws Exception{
		XCell cell = getCell(xSpreadsheet, columnNum, rowNum);
		// The cursor starts as the single given cell and can then be expanded or moved by the
		// caller.
		return xSpreadsheet.createCursorByRange(QI.XSheetCellRange(cell));
	}
    
    public String getCellString(String rangeName) throws Exception
    {
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	XText text = QI.XText( getCell(xRange, 0, 0) );
    	// Returns the cell's text content, not its formula string as getCellValue does.
    	return text.getString();
    }
    
    /**
     * 
     * @param rangeName
     * @return
     */
    public XCellRange getXCellRange(String rangeName){
    	// Returns the named range of this sheet.
    	return xSpreadsheet.getCellRangeByName( rangeName );
    }
        
    public String getCellString(CellRangeAddress oMA) throws Exception{
    	// Only the range's corners build the name, and only its top-left cell is read; the Sheet
    	// field of the address is not used.
    	return getCellString(NorverioOOUtil.getRangeName(oMA.StartColumn, oMA.StartRow,oMA.EndColumn, oMA.EndRow) );    	
    }
    
	/**
	 *@ iscitati tekst iz range-a (bice jedna celija)
	 */
    public String getCellString(int columnNum, int rowNum) throws Exception
    {
    	// The cell name built from the indices is looked up as a range, and its single cell is
    	// read.
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( NorverioOOUtil.getCellName(columnNum,rowNum) );
    	XText text = QI.XText( getCell(xRange, 0, 0) );
    	return text.getString();
    }
    /**
     * 
     * @param rangeName
     * @return
     */
    public Rectangle getRangePosition( String rangeName ){
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );    	
		CellRangeAddress rangeAddr = ((XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, xRange )).getRangeAddress();		
		// Returns the range in cell units: x and y are the start column and row, width and height
		// the column and row counts, so B2:D5 gives (1, 1, 3, 4).
		return new Rectangle( rangeAddr.StartColumn, rangeAddr.StartRow,  rangeAddr.EndColumn-rangeAddr.StartColumn+1, rangeAddr.EndRow-rangeAddr.StartRow+1 );
    }
    
    public CellRangeAddress getCellRangeAddress(String rangeName){
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );    	
		// Returns the zero-based sheet, column and row bounds of the named range.
		return ((XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, xRange )).getRangeAddress();
    }
    
	/**
	 *@ setovati FontWeight na zadati range
	 */
    public void setCellRangeFontWeight(int rangeLeft, int rangeTop, int rangeRight, int rangeBottom, int weight) throws Exception
    {
    	// Maps the code to a CharWeight: FONT_WEIGHT_NORMAL (5) gives 100, FONT_WEIGHT_BOLD (7)
    	// gives 150, and any other code gives 0.
    	setPropertyValue( getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom), 
    			"CharWeight", 
    			new Float( weight == NorverioOOCalcSheet.FONT_WEIGHT_NORMAL ? 100f : weight == NorverioOOCalcSheet.FONT_WEIGHT_BOLD ? 150f : 0f ) );
    }
	/**
	 *@ setovati NumberFormatCurrency na zadati range
	 */
    public void setCellRangeNumFormatCurrency(int rangeLeft, int rangeTop, int rangeRight, int rangeBottom, int format) throws Exception
    {
		// 256 = NumberFormat.TEXT, 8 = NumberFormat.CURRENCY
		Integer curr = new Integer( xNumFormTypes.getStandardFormat(
				format == NorverioOOCalcSheet.FORMAT_TEXT ? (short) 256 : format == NorverioOOCalcSheet.FORMAT_CURRENCY ? (short) 8 : (short) 2048, new Locale()) );
		// The standard key for the chosen type and the default Locale is written as NumberFormat
		// on the range; codes other than FORMAT_TEXT and FORMAT_CURRENCY use the third type
		// constant.
		setPropertyValue( getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom), "NumberFormat", curr );
    }
    
    /**
     * Sets a number format key through the dispatcher, so the range is selected first and the
     * command acts on that selection; the selection stays changed.
     */
    public void setCellRangeNumberFormat(int rangeLeft, int rangeTop, int rangeRight, int rangeBottom, int format) throws Exception {
    	XDispatchProvider xProv = QI.XDispatchProvider( getXmodel().getCurrentController().getFrame() );
    	selectCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom);
		PropertyValue[] props = new PropertyValue[1];
		props[0] = new PropertyValue();
		props[0].Name = "NumberFormatValue";
		props[0].Value = new Integer(format);
		dispatchHelper.executeDispatch( xProv, ".uno:NumberFormatValue", "", 0, props);
    }
    
	/**
	 *@ setovati BgColor na zadati range
	 */
    public void setCellRangeBgColor(int rangeLeft, int rangeTop, int rangeRight, int rangeBottom, int color) throws Exception
    {
    	// color is a packed RGB int such as one from getOfficeColor, written as the CellBackColor
    	// property of the range.
    	setPropertyValue( getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom), 
    			CellBackColor, 
    			new Integer( color ) );
    }
    
	/**
	 * @throws Exception 
	 * 
	 */
    public XCell getCell(XCellRange xRange, int columnNum, int rowNum) throws Exception
    {
		try {
			return xRange.getCellByPosition( columnNum, rowNum );
		}catch(IndexOutOfBoundsException e) {
			throw new Exception( "KOLONA ="+columnNum+" RED ="+rowNum + "\n",e);
		} 
    }

    /**
     * Absolute position on the sheet; out-of-range indices are wrapped in an Exception.
     */
    public XCell getCell(int columnNum, int rowNum) throws Exception{
		try {
			return xSpreadsheet.getCellByPosition( columnNum, rowNum );
		}catch(IndexOutOfBoundsException e) {
			throw new Exception(e);			
		} 
    }
    
    /**
     * set properties to cell at specified column and row .<p>
     * @param columNum column to set property
     * @param rowNum row to set property
     * @param property name of property
     * @param value value of property
     * @throws Exception if property don't exist.
     */
    public void setCellProperty(int columNum,int rowNum,String property,Object value) throws Exception{
    	// Sets any cell property by name; an unknown name or a wrong value type throws from
    	// setPropertyValue.
    	XPropertySet prop = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, getCell(columNum, rowNum));
    	prop.setPropertyValue(property, value);    	
    }
    
    /**
     * set properties to cell at specified range.<p>
     * @param rangeLeft 
     * @param rangeTop
     * @param rangeRight
     * @param rangeBottom
     * @param property The property to set the value.
     * @param value The value of the property.
     * @throws Exception if the property doesn't exist.
     */
    public void setCellRangeProperty(int rangeLeft, int rangeTop, int rangeRight, int rangeBottom, String property, Object value) throws Exception{
    	// Sets one property on every cell of the block at once.
    	XPropertySet prop = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, getCellRange(rangeLeft, rangeTop, rangeRight, rangeBottom));
    	prop.setPropertyValue(property, value);
    }
    
    /**
     * replace searchString.
     * @param searchString..
     * @param replaceString..
     * @return the number of successful replacements.
     */
    public int replaceString(String searchString,String replaceString) throws UnknownPropertyException, IllegalArgumentException, PropertyVetoException, WrappedTargetException{
    	// The shared descriptor gets the new strings on each call, so a previous call's strings
    	// never leak into this one.
    	xRepDesc.setSearchString(searchString);
    	xRepDesc.setReplaceString(replaceString);
    	// With SearchWords false, matches are found inside words too, so replacing "ab" with "x"
    	// turns "cabin" into "cxin".
    	xRepDesc.setPropertyValue("SearchWords",Boolean.valueOf(false));
    	// Replaces across the whole sheet and returns how many replacements were made.
    	return xReplaceable.replaceAll(xRepDesc);
    }
    
    /**
     * set properties to cell at specified range.<p>
     * @param rangeName range to set property
     * @param property name of property
     * @param value value of property
     * @throws Exception if property don't exist.
     */
    public void setCellRangeProperty(String rangeName,String property,Object value) throws Exception{
    	// Name-based form of setCellRangeProperty, setting the property on every cell of the named
    	// range.
    	XPropertySet prop = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, getCellRange( rangeName));
    	prop.setPropertyValue(property, value);
    }
    
    /**
     * 
     * @param rangeLeft
     * @param rangeTop
     * @param rangeRight
     * @param rangeBottom
     * @return
     */
    public XCellRange getCellRange(int rangeLeft, int rangeTop, int rangeRight, int rangeBottom) throws Exception
    {
    	try {
			// All four indices are zero-based and inclusive, so (0,0,1,1) covers a 2x2 block;
			// bounds the sheet rejects are wrapped in an Exception.
			return xSpreadsheet.getCellRangeByPosition( rangeLeft, rangeTop, rangeRight, rangeBottom );
		} catch(IndexOutOfBoundsException e) {
			throw new Exception(e);
		} 
    }
    
	/**
	 * @ returns the cell range with name
	 * @param rangeName range to select
	 */
	public XCellRange getCellRange( String rangeName )
	{
		// Name-based lookup on this sheet; no wrapping happens here.
		return xSpreadsheet.getCellRangeByName(rangeName);
	}
	
    public Object getPropertyValue(Object component, String key) throws Exception{
    	XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, component);
    	try {
			// Reads a property of any UNO component; lookup failures are wrapped in
			// java.lang.Exception.
			return  xPropSet.getPropertyValue  (key);
		} catch (com.sun.star.uno.Exception e) {
			throw new Exception(e);
		}
    }
    
	/**
	 * @ Merge cell range leftColumn, topRow to rightColumn, bottomRow parameter. 
	 * @param rangeLeft
	 * @param rangeTop
	 * @param rangeRight
	 * @param rangeBottom
	 */
	public void mergeCellRange(int rangeLeft, int rangeTop, int rangeRight, int rangeBottom)throws Exception {
		XMergeable xMerge = (XMergeable) UnoRuntime.queryInterface(XMergeable.class, xSpreadsheet.getCellRangeByPosition(rangeLeft, rangeTop, rangeRight, rangeBottom));
		// Merges the block into one cell spanning all of its columns and rows.
		xMerge.merge(true);
	}
	
	
	/**
	 * <p>Merge cell range leftColumn, topRow to rightColumn, bottomRow parameter. </P>
	 * 
	 * @param rangeName range to merge
	 */
	public void mergeCellRange(String rangeName)throws Exception{
		XMergeable xMerge = (XMergeable) UnoRuntime.queryInterface(XMergeable.class, xSpreadsheet.getCellRangeByName(rangeName));
		// Merges the named range into one cell.
		xMerge.merge(true);	
	}
	
	/**
	 * <p>Unmerges cell range leftColumn, topRow to rightColumn, bottomRow parameter. </P>
	 * 
	 * @param rangeName range to unmerge
	 */
	public void unmergesCellRange(String rangeName)throws Exception{
		XMergeable xMerge = (XMergeable) UnoRuntime.queryInterface(XMergeable.class, xSpreadsheet.getCellRangeByName(rangeName));
		// merge(false) splits a merged range back into separate cells.
		xMerge.merge(false);	
	}
	
	
    public void setCellFormat(String rangeName,String format,Locale locale) throws Exception{
    	// Number formats belong to the document, so a code added here can be used by every sheet.
    	XNumberFormatsSupplier xNumberFormatsSupplier = (XNumberFormatsSupplier) UnoRuntime.queryInterface(XNumberFormatsSupplier.class, xSpreadsheetDocument );
    	XNumberFormats  f = xNumberFormatsSupplier.getNumberFormats();
    	
    	//TODO: Dal ovdje uhvatiti Exception ili proslediti?
    	int formatID=0;
    	// ako format ne postoji, dodaje se novi
    	if ((formatID=f.queryKey(format,locale,true))== -1){
    		// queryKey returns -1 when the code is not yet defined for that locale, and only then
    		// is it added; an invalid code makes addNew throw.
    		formatID = f.addNew(format, locale);    		
    	}
    	
    	XCellRange xRange = xSpreadsheet.getCellRangeByName( rangeName );
    	// The found or new key is written as the NumberFormat property of the named range.
    	setPropertyValue(xRange, "NumberFormat", Integer.valueOf(formatID));    	    
    }
    
    
    public void setPropertyValue(Object component, String key,Object value) throws Exception
    {
    	// Writes a property on any UNO component, wrapping UNO failures in java.lang.Exception.
    	XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, component);

    	try {
			xPropSet.setPropertyValue(key, value);
		} catch (com.sun.star.uno.Exception e) {
			throw new Exception(e);
		}
    }
    
    /**
     * @return xSpreadsheetDocument
     */
    public XSpreadsheetDocument getXSpreadsheetDocument() {
    	return this.xSpreadsheetDocument;
    }

    /**
     * @return xSpreadsheet
     */
    public XSpreadsheet getXSpreadsheet() {
    	return this.xSpreadsheet;
    }
    
	/* set annotation (koments) on the specified cell */
    public void setAnnotation(boolean visible,int nColumn,int nRow,String annotation) throws RuntimeException,Exception{
    	// Uses getCellByPosition directly, so a bad position throws IndexOutOfBoundsException
    	// itself rather than the wrapped form getCell uses.
    	XCell xCell = this.xSpreadsheet.getCellByPosition( nColumn, nRow);
    	setAnnotation(xCell, visible, annotation);    	
    }
    
	/* set annotation (koments) on the specified cell -parameters range*/
    public void setAnnotation(boolean visible,String rangeName,String annotation) throws RuntimeException,Exception{
    	XCellRange xRange = this.xSpreadsheet.getCellRangeByName(rangeName);    	
    	// The note is attached to the top-left cell of the named range.
    	XCell xCell = getCell(xRange, 0, 0);
    	setAnnotation(xCell, visible, annotation);
    }
    
    //Private pomocna metoda
	/* set annotation (koments) on the specified cell */
    private void setAnnotation(XCell xCell,boolean visible,String annotation) throws RuntimeException,Exception{
	     	// Notes are inserted by cell address through the sheet's annotations collection, so
	     	// the address is read first.
	     	XCellAddressable xCellAddr = QI.XCellAddressable( xCell );
	    	CellAddress aAddress = xCellAddr.getCellAddress();    	
	    	XSheetAnnotationsSupplier xAnnotationsSupp = (XSheetAnnotationsSupplier) UnoRuntime.queryInterface(XSheetAnnotationsSupplier.class, this.xSpreadsheet );
	    	XSheetAnnotations xAnnotations = xAnnotationsSupp.getAnnotations();
	    	// The note is stored exactly as given.
	    	xAnnotations.insertNew( aAddress, annotation );	
			// The note is read back through the cell's anchor after insertion, which is what
			// allows its visibility and shape to be set.
			XSheetAnnotationAnchor xAnnotAnchor = (XSheetAnnotationAnchor) UnoRuntime.queryInterface(XSheetAnnotationAnchor.class, xCell );
			XSheetAnnotation xAnnotation = xAnnotAnchor.getAnnotation();			
			XSheetAnnotationShapeSupplier su = (XSheetAnnotationShapeSupplier) UnoRuntime.queryInterface(XSheetAnnotationShapeSupplier.class, xAnnotation );
			xAnnotation.setIsVisible( visible );
			XPropertySet xPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, su.getAnnotationShape());
			// Color.YELLOW packs to 0xFFFF00 through getOfficeColor.
			xPropSet.setPropertyValue("FillColor", getOfficeColor(Color.YELLOW));

			xPropSet.setPropertyValue("FillBackground", true);
			xPropSet.setPropertyValue("FillStyle", 1);
			
			// The size passed to the constructor is replaced at once, giving a shape 4000 wide and
			// 1000 high.
			Size s = new Size(300, 300);
			s.Height = 1000;
			s.Width = 4000;
			

			su.getAnnotationShape().setSize(s);
			// Every note made here gets the same fixed size and position.
			su.getAnnotationShape().setPosition(new Point(20000, 10000));

    }
    
    //pomocna metoda (konvertuj boju u openoffice color)
    public static int getOfficeColor (Color c )
    {
        // Packs red, green and blue into 0xRRGGBB and drops alpha; Color(255, 128, 0) gives
        // 0xFF8000.
        return (0 |            ((c.getRed()   & 0xFF) << 16) |            ((c.getGreen() & 0xFF) <<  8) |            ((c.getBlue()  & 0xFF) <<  0)        );
    }

    /**
     * 
     * @param columnNum
     * @param rowNum
     * @param min
     * @param max
     * @param errorMessage
     * @throws Exception
     */
    public void setDataValidationDecimal(int columnNum, int rowNum,Double min,Double max,String errorMessage) throws Exception{
    	// Applies the decimal validation to a one-cell range at the given position.
    	setDataValidationDecimal(this.getCellRange(columnNum,rowNum,columnNum, rowNum), min, max, errorMessage);
    }
    /**
     * 
     * @param rangeName
     * @param min
     * @param max
     * @param errorMessage
     * @throws Exception
     */
    public void setDataValidationDecimal(String rangeName,Double min,Double max,String errorMessage) throws Exception{
    	// Applies the decimal validation to every cell of the named range.
    	setDataValidationDecimal( getCellRange( rangeName ), min, max, errorMessage );
    }
    
    public void setDataValidationDate(String rangeName,Long min,Long max,String errorMessage) throws Exception{
    	// Applies the date validation to every cell of the named range.
    	setDataValidationDate( getCellRange( rangeName ), min, max, errorMessage );
    }
    
    /**
     * 
     * @param xCellRange
     * @param min
     * @param max
     * @param errorMessage
     * @throws Exception
     */
    public void setDataValidationDate(XCellRange xCellRange,Long min,Long max,String errorMessage) throws Exception{  	
    	XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xCellRange );
    	
    	// The Validation property is unwrapped from an Any here; changes to it take effect only
    	// once it is written back at the end.
    	Any enu=(Any) xCellPropSet.getPropertyValue( "Validation" );
    	XPropertySet xValidPropSet = (XPropertySet) enu.getObject();    	
    	
    	xValidPropSet.setPropertyValue("Type", ValidationType.DATE);
    	xValidPropSet.setPropertyValue("ShowErrorMessage",true);
    	xValidPropSet.setPropertyValue("ErrorMessage",errorMessage);
    	xValidPropSet.setPropertyValue("ErrorAlertStyle", ValidationAlertStyle.STOP);
    	XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(XSheetCondition.class, xValidPropSet);
    	xCondition.setOperator(ConditionOperator.BETWEEN);
    	// min and max become the two BETWEEN bounds through Long.toString, so 10 becomes "10".
    	xCondition.setFormula1(min.toString());
    	xCondition.setFormula2(max.toString());
    	
    	// Writing the changed validation object back is what applies it to the range.
    	xCellPropSet.setPropertyValue( "Validation",xValidPropSet );
    }
    
    /**
     * 
     * @param xEventListener
     * @param rangeName
     */
    public void addXModifyListener(XModifyListener xEventListener,String rangeName){
    	// The listener is told of changes to cells in the named range.
    	XModifyBroadcaster l = QI.XModifyBroadcaster( getCellRange(rangeName) );
    	l.addModifyListener(xEventListener);
    }
    /**
     * 
     * @param xEventListener
     * @param rangeName
     */
    public void removeXModifyListener(XModifyListener xEventListener,String rangeName){
    	XModifyBroadcaster l = QI.XModifyBroadcaster( getCellRange(rangeName) );
    	// Removes a listener added for the same range name.
    	l.removeModifyListener(xEventListener);
    }
    
    /**
     * @throws Exception 
     * 
     */
    public void setDataValidationListWithoutErrorMessage(String rangeName,String vals, String inputMessage,String inputTitle) throws Exception {
    	 // No error message or title is given, error display is turned off and the input message
    	 // is shown.
    	 setDataValidationList( getCellRange( rangeName ), vals, null , null, inputMessage, inputTitle,false,true);
    }
    /**
     * @throws Exception 
     * 
     */
    public void setDataValidationList(String rangeName,String vals,String errorMessage,String errorTitle,String inputMessage, String inputTitle) throws Exception {
    	//u trecem argumentu mozes staviti sve vrijednosti?
    	 setDataValidationList( getCellRange( rangeName ), vals, errorMessage, errorTitle, inputMessage, inputTitle,true,true);
    }
    /**
     * @throws Exception 
     * 
     */
    private void setDataValidationList(XCellRange xCellRange,String vals,String errorMessage,String errorTitle,String inputMessage, String inputTitle,Boolean ShowErrorMessage,Boolean ShowInputMessage) throws Exception {
    	XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xCellRange );
    	
    	// Here the Validation value is reached through queryInterface rather than by unwrapping an
    	// Any as the date and decimal methods do.
    	Object validationService = UnoRuntime.queryInterface(XPropertySet.class, xCellPropSet.getPropertyValue("Validation"));
    	XPropertySet xValidPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, validationService);
    	
    	xValidPropSet.setPropertyValue("Type", ValidationType.LIST);
    	    	
    	xValidPropSet.setPropertyValue("ShowErrorMessage",ShowErrorMessage);
    	// Error and input texts are written even when their show flags are false, so null values
    	// pass through as given.
    	xValidPropSet.setPropertyValue("ErrorMessage",errorMessage);
    	xValidPropSet.setPropertyValue("ErrorTitle", errorTitle);
    	xValidPropSet.setPropertyValue("ShowInputMessage",ShowInputMessage);    	
    	xValidPropSet.setPropertyValue("InputMessage",inputMessage);
    	xValidPropSet.setPropertyValue("InputTitle", inputTitle);
    	
    	xValidPropSet.setPropertyValue("ErrorAlertStyle", ValidationAlertStyle.STOP);    	
    	xValidPropSet.setPropertyValue("ShowList", (short) 2);
    	
    	XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(XSheetCondition.class, validationService);
    	
       	xCondition.setOperator(ConditionOperator.EQUAL);
    	// vals is written unchanged as the condition's first formula, which for a LIST validation
    	// holds the list source.
    	xCondition.setFormula1(vals);    	

    	// Writing the validation back applies the list to every cell in the range.
    	xCellPropSet.setPropertyValue( "Validation",xValidPropSet );    	    	
    }
    
    public void removeDataValidationList(String rangeName) throws Exception {
    	// Resets the list validation of the named range.
    	removeDataValidationList( getCellRange( rangeName ) );
    }
    
    
    
    private void removeDataValidationList(XCellRange xCellRange) throws Exception {
    	XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xCellRange);
    	
    	Object validationService = UnoRuntime.queryInterface(XPropertySet.class, xCellPropSet.getPropertyValue("Validation"));
        XPropertySet xValidPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, validationService);
        
        // The type stays LIST, while messages, the dropdown and the condition are switched off.
        xValidPropSet.setPropertyValue("Type", ValidationType.LIST);
        xValidPropSet.setPropertyValue("ErrorAlertStyle", 0);
        xValidPropSet.setPropertyValue("ShowErrorMessage",false);
        xValidPropSet.setPropertyValue("ShowInputMessage",false);
        xValidPropSet.setPropertyValue("ShowList", (short) 0);
        
        XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(XSheetCondition.class, validationService);
        
        xCondition.setOperator(ConditionOperator.NONE);
        // Operator NONE with an empty formula leaves no condition to check.
        xCondition.setFormula1("");      
       
    	// Writing back applies the cleared settings to the range.
    	xCellPropSet.setPropertyValue( "Validation",xValidPropSet );
    }
    
    /**
     * 
     * @param xCellRange
     * @param min
     * @param max
     * @param errorMessage
     * @throws Exception
     */
    public void setDataValidationDecimal(XCellRange xCellRange, Double min,Double max,String errorMessage) throws Exception{
    	XPropertySet xCellPropSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xCellRange );
    	
    	Any enu=(Any) xCellPropSet.getPropertyValue( "Validation" );
    	XPropertySet xValidPropSet = (XPropertySet) enu.getObject();    	
    	
    	// The validation accepts decimal numbers that meet the condition set below.
    	xValidPropSet.setPropertyValue("Type", ValidationType.DECIMAL);
    	xValidPropSet.setPropertyValue("ShowErrorMessage",true);
    	xValidPropSet.setPropertyValue("ErrorMessage",errorMessage);
    	xValidPropSet.setPropertyValue("ErrorAlertStyle", ValidationAlertStyle.STOP);
    	XSheetCondition xCondition = (XSheetCondition) UnoRuntime.queryInterface(XSheetCondition.class, xValidPropSet);
    	xCondition.setOperator(ConditionOperator.BETWEEN);
    	// Double.toString makes the bounds, so min 1.5 and max 10.0 become "1.5" and "10.0".
    	xCondition.setFormula1(min.toString());
    	xCondition.setFormula2(max.toString());
    	
    	// Written back to apply the decimal rule to the whole range.
    	xCellPropSet.setPropertyValue( "Validation",xValidPropSet );
    }
    
    public void pageBreak(String marker) throws Exception{
    	// Only the first row of the named range is used; pageBreak("A10") starts a new page at row
    	// index 9.
    	XColumnRowRange xColRowRange = (XColumnRowRange) UnoRuntime.queryInterface(XColumnRowRange.class, xSpreadsheet.getCellRangeByName(marker));
    	XPropertySet xPropSet =	(XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xColRowRange.getRows().getByIndex(0));
    	// IsStartOfNewPage places a manual page break above that row.
    	xPropSet.setPropertyValue("IsStartOfNewPage",true);
    }
    
    /**
     * set pagebreak for the specified row index..
     * @param row set pagebreak
     */
    public void pageBreak(int row) throws Exception {
        // Row-index form: the break goes above the given zero-based row.
        setPropertyValue(getRow(row), "IsStartOfNewPage", Boolean.TRUE);
    }
    
	public NorverioOOForm getForm(int index) throws IndexOutOfBoundsException, WrappedTargetException{
	//	 We need to get the Forms from the DrawPage
		  XNameContainer formNames = formsSupplier.getForms();
		    
		 //  Get the 1st Form
		  XIndexContainer formList= (XIndexContainer) UnoRuntime.queryInterface(XIndexContainer.class, formNames);
		  // The form at index is used; an index with no form on the draw page throws
		  // IndexOutOfBoundsException.
		  XIndexContainer form= (XIndexContainer) UnoRuntime.queryInterface(XIndexContainer.class, formList.getByIndex(index));
		  // The wrapper gets the cached draw page and the controller that the model reports at
		  // call time.
		  return new NorverioOOForm(servFactory, docFactory, getDrawPage(0), getXmodel().getCurrentController(),form,getXmodel());
	}
	
	/**
	 * index is used only on the fallback path and only on the first call; later calls return the
	 * cached page whatever index is passed.
	 */
	private XDrawPage getDrawPage(int index) throws IndexOutOfBoundsException, WrappedTargetException{
		if (drawPage == null){
			XDrawPageSupplier pageSupplier = QI.XDrawPageSupplier(xSpreadsheet);
			// Falls back to the pages supplier when the sheet has no single draw page; with no
			// pages drawPage stays null.
			if (pageSupplier != null) {
			  drawPage = pageSupplier.getDrawPage();
			} else {
			  XDrawPagesSupplier pagesSupplier = (XDrawPagesSupplier) UnoRuntime.queryInterface(XDrawPagesSupplier.class, xSpreadsheetDocument );
			  XDrawPages pages = pagesSupplier.getDrawPages();
			  // An empty pages collection leaves drawPage null, and the method returns null.
			  if (pages.getCount() > 0) {
			    drawPage = (XDrawPage) UnoRuntime.queryInterface(XDrawPage.class, pages.getByIndex(index) );
			  }
			}
		
		}
		return drawPage;
	}

	public XModel getXmodel() {
		// Model captured at construction.
		return xModel;
	}
	public XController getXController()
	{
		// Returns the controller captured at construction, which may differ from the model's
		// current controller if the view changed since.
		return xController;
	
	}	
	public Object getCurrentSelection()
	{
		// May be a cell, a range or another kind of object, depending on what is selected.
		return xModel.getCurrentSelection();
	}

	public XCellRangeAddressable getCurrentXCellRangeAddressable(){
		
		// Returns null when the current selection does not support range addressing.
		return (XCellRangeAddressable) UnoRuntime.queryInterface(XCellRangeAddressable.class, this.getCurrentSelection());
	}	

	public void addXSelectionChangeListener(XSelectionChangeListener  listener)
	{
		// The listener is added to the controller captured at construction, not to whatever
		// controller is current later.
		xSelectionSupplier.addSelectionChangeListener(listener);
	}
	public void removeSelectionChangeListener(XSelectionChangeListener  listener)
	{
		// Must be called with the same listener object that was added.
		xSelectionSupplier.removeSelectionChangeListener(listener);
	}
	
	public void clearMojiProps()
	{
		// Removes every entry stored with putMojProp.
		mojiProps.clear();
	}
	public void putMojProp(Object key, Object val)
	{
		// Stores a value under a key; an existing key is overwritten.
		mojiProps.put(key, val);
	}
	public Object getMojProp(Object key)
	{
		// Returns null for a key that was never stored or has been cleared.
		return mojiProps.get(key);
	}
	public NorverioOOCalc getCalc() {
		// Returns the calc object this sheet was built with.
		return calc;
	}		
}
