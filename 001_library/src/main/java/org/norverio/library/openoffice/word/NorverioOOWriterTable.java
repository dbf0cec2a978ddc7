package org.norverio.library.openoffice.word;

import com.sun.star.beans.Property;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.beans.XPropertySetInfo;
import com.sun.star.container.XNamed;
import com.sun.star.frame.XController;
import com.sun.star.lang.Locale;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.table.TableBorder;
import com.sun.star.table.XCell;
import com.sun.star.table.XCellRange;
import com.sun.star.text.XText;
import com.sun.star.text.XTextContent;
import com.sun.star.text.XTextTable;
import com.sun.star.text.XTextTableCursor;
import com.sun.star.text.XTextViewCursor;
import com.sun.star.text.XTextViewCursorSupplier;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.MalformedNumberFormatException;
import com.sun.star.util.XNumberFormats;
import com.sun.star.util.XNumberFormatsSupplier;
import com.sun.star.view.XSelectionSupplier;

import org.norverio.library.openoffice.NorverioOOProperty;
import org.norverio.library.openoffice.NorverioOOTableBorder;
import org.norverio.library.openoffice.NorverioOOUtil;
import org.norverio.library.openoffice.form.NorverioOOControl;

public class NorverioOOWriterTable {

  private NorverioOOWriter doc;

  private XController controller;

  private XTextTable textTable;

  private XPropertySet propSet;

  private XPropertySetInfo propSetInfo;

  private XNamed named;

  public static final String TABLE_BORDER = "TableBorder";

  /**
   * Constructor.
   * 
   * @param oTable textTable to wrap.
   */
  public NorverioOOWriterTable(Object oTable, NorverioOOWriter doc, XController controller) {
    this.doc = doc;
    this.controller = controller;
    // Every interface used later is queried once here from the same table object. propSetInfo is
    // read here, so getProperties lists the properties reported at construction time.
    textTable = (XTextTable) UnoRuntime.queryInterface(XTextTable.class, oTable);
    named = (XNamed) UnoRuntime.queryInterface(XNamed.class, textTable);
    propSet = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, textTable);
    propSetInfo = propSet.getPropertySetInfo();
  }

  /**
   * Get the number of rows in this table.
   * 
   * @return the number of rows.
   */
  public int getNumRows() {
    return textTable.getRows().getCount();
  }

  // Row count minus the value of the "HeaderRowCount" property.
  public int getNumRowsWithoutHeader() throws UnknownPropertyException, WrappedTargetException {
    return textTable.getRows().getCount()
        - (Integer.valueOf(propSet.getPropertyValue("HeaderRowCount").toString())).intValue();
  }

  // Number of header rows.
  public int getNumRowsHeader() throws UnknownPropertyException, WrappedTargetException {
    // The property value is turned into a String and parsed, so any value whose toString is an
    // integer is accepted.
    return (Integer.valueOf(propSet.getPropertyValue("HeaderRowCount").toString())).intValue();
  }

  /**
   * Get the number of columns in this table.
   * 
   * @return the number of columns.
   */
  public int getNumCols() {
    return textTable.getColumns().getCount();
  }

  /**
   * Find the name of the first cell whose text equals the given text, ignoring case.
   * 
   * @param text the value of the cell you are looking for.
   * @return String name of cell, or null if no cell matches.
   */
  public String findCellNameByContents(String text) {
    String[] names = textTable.getCellNames();
    XCell cell = null;
    XText cellText = null;
    for (int i = 0; i < names.length; i++) {
      cell = textTable.getCellByName(names[i]);
      cellText = (XText) UnoRuntime.queryInterface(XText.class, cell);

      // equalsIgnoreCase returns false for a null argument, so a null text matches no cell and the
      // method returns null. Cells are checked in the order getCellNames gives them, and the first
      // match wins.
      if (cellText.getString().equalsIgnoreCase(text)) {
        return names[i];
      }
    }
    return null;
  }

  /**
   * Insert N rows before row number index into the table.
   * 
   * @param before index of row where N rows will be inserted.
   * @param count number of rows inserted.
   */
  public void insertRows(int before, int count) {
    // New rows are inserted before the row at index before. count gives the number of rows to
    // insert.
    textTable.getRows().insertByIndex(before, count);
  }

  public void removeRows(int startIdx, int count) {
    // count rows are removed, starting at startIdx.
    textTable.getRows().removeByIndex(startIdx, count);
  }

  /**
   * This will will merge several cells into a single cell, using the given coordinates to choose
   * them.
   * 
   * @param columnNumStart the first column's number.
   * @param rowNumStart the first row's number.
   * @param columnNumEnd the last colulmn's number.
   * @param rowNumEnd the last row's number.
   */
  public void mergeCellRange(int columnNumStart, int rowNumStart, int columnNumEnd, int rowNumEnd) {
    mergeCellRange(
        NorverioOOUtil.getCellName(columnNumStart, rowNumStart),
        NorverioOOUtil.getCellName(columnNumEnd, rowNumEnd)
    );
  }

  /**
   * This will will merge several cells into a single cell, using the cell names to choose them.
   * 
   * @param startCellName the name of the first cell.
   * @param endCellName the name of the last cell.
   */
  public void mergeCellRange(String startCellName, String endCellName) {
    // The cursor starts on startCellName and extends to endCellName with the anchor kept, so
    // mergeRange acts on the whole rectangle between the two cells.
    XTextTableCursor cursor = textTable.createCursorByCellName(startCellName);
    cursor.gotoCellByName(endCellName, true);
    cursor.mergeRange();
  }

  /**
   * Both cell names come from splitArgument.fromCell and rowNumStart, so the range is always one
   * cell. Only that cell is split, into numberCells parts along the direction given by
   * bHorizontal.
   */
  public void spltCellRange(NorverioOOUtil.SplitArgument splitArgument, int rowNumStart) {
    spltCellRange(NorverioOOUtil.getCellName(splitArgument.fromCell, rowNumStart), NorverioOOUtil.getCellName(splitArgument.fromCell,
        rowNumStart), splitArgument.numberCells, splitArgument.bHorizontal);
  }

  /**
   * This will will split a cell into several cells.
   */
  public void spltCellRange(int columnNumStart, int rowNumStart, short nCount, boolean bHorizontal) {
    // The start and end names are the same, so the cursor range is always one cell.
    spltCellRange(
        NorverioOOUtil.getCellName(columnNumStart, rowNumStart),
        NorverioOOUtil.getCellName(columnNumStart, rowNumStart),
        nCount,
        bHorizontal
    );
  }

  /**
   * This will will split a cell into several cells.
   */
  public void spltCellRange(String startCellName, String endCellName, short nCount, boolean bHorizontal) {
    // The cursor starts on startCellName and extends to endCellName. Passing true to
    // gotoCellByName keeps the start as an anchor, which makes the range a rectangle and not a
    // move.
    XTextTableCursor cursor = textTable.createCursorByCellName(startCellName);
    cursor.gotoCellByName(endCellName, true);
    cursor.splitRange(nCount, bHorizontal);
  }

  /**
   * Add a component to a cell.
   * 
   * @param x the column of cell to insert control into.
   * @param y the row of cell to insert control into.
   * @param control the control to insert.
   */
  public void addToCell(int x, int y, NorverioOOControl control) throws com.sun.star.lang.IllegalArgumentException,
      UnknownPropertyException, WrappedTargetException, com.sun.star.lang.IndexOutOfBoundsException {
    // The control's shape is inserted at a new cursor placed at the start of the cell text.
    // Passing false means no existing text is replaced.
    getCell(x, y).getText().insertTextContent(getCell(x, y).getText().createTextCursor(),
        (XTextContent) UnoRuntime.queryInterface(XTextContent.class, control.getShape()), false);
  }

  /**
   * Set the text of a cell at location x,y.
   * 
   * @param int x the x coordinate of the cell
   * @param int y the y coordinate of the cell
   * @param String text the text to set the cell to
   * @throws <code>IndexOutOfBoundsException</code> if x,y are not valid cell coordinates.
   */
  public void setCellText(int x, int y, String text) throws com.sun.star.lang.IndexOutOfBoundsException {
    // A null text is written as an empty string, so the cell is cleared.
    getCell(x, y).setString(text == null ? "" : text);
  }
  
  /**
   * x is the column and y is the row, the same order as getCellByPosition.
   */
  public void setCellValue(int x, int y, String text) throws com.sun.star.lang.IndexOutOfBoundsException {
    XCellRange tableCellRange = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, textTable);
    XCell xCell = tableCellRange.getCellByPosition(x, y);
    // setFormula takes the text as a formula, not as a plain string. setCellText, by contrast,
    // stores the text as it is.
    xCell.setFormula(text);
  }

  /**
   * Set the text of the cell with specified name.
   * 
   * @param String celName the name of the cell to set.
   * @param String text the text to set the specified cell to.
   */
  public void setCellText(String cellName, String text) {
    // A null text is written as an empty string, as in the coordinate overload.
    getCell(cellName).setString(text == null ? "" : text);
  }

  /**
   * Get the text of a cell at location x,y
   * 
   * @param int x the x coordinate of the cell
   * @param int y the y coordinate of the cell
   * @throws <code>IndexOutOfBoundsException</code> if x,y are not valid cell coordinates.
   */
  public String getCellText(int x, int y) throws com.sun.star.lang.IndexOutOfBoundsException {
    return getCell(x, y).getString();
  }

  /**
   * Get the text of a cell with the given name.
   * 
   * @param String cellName the name of the cell to return
   */
  public String getCellText(String cellName) {
    return getCell(cellName).getString();
  }

  public void setBackgroundColor(int rgb) throws UnknownPropertyException, PropertyVetoException,
      com.sun.star.lang.IllegalArgumentException, WrappedTargetException {
    propSet.setPropertyValue("BackColor", new Integer(rgb));
  }

  public void setTableBorder(TableBorder border) throws UnknownPropertyException,
      PropertyVetoException, com.sun.star.lang.IllegalArgumentException, WrappedTargetException {
    propSet.setPropertyValue(TABLE_BORDER, border);
  }

  public void hideTableBorder() throws UnknownPropertyException, PropertyVetoException,
      com.sun.star.lang.IllegalArgumentException, WrappedTargetException {
    // The table border is replaced with the value from NorverioOOTableBorder.getEmptyBorder.
    propSet.setPropertyValue(TABLE_BORDER, NorverioOOTableBorder.getEmptyBorder());
  }

  public NorverioOOProperty[] getProperties() {
    // A new wrapper is built on each call, one per property the table's property-set info reports.
    // Every wrapper shares this table's property set.
    Property[] props = this.propSetInfo.getProperties();
    NorverioOOProperty[] ooProps = new NorverioOOProperty[props.length];
    for (int i = 0; i < props.length; i++) {
      ooProps[i] = new NorverioOOProperty(propSet, props[i]);
    }
    return ooProps;
  }

  /**
   * Package-private, so other classes in this package can use the table as text content.
   */
  XTextContent getTextContent() {
    return (XTextContent) UnoRuntime.queryInterface(XTextContent.class, textTable);
  }

  /**
   * Select the entire table
   */
  public void selectAll() throws com.sun.star.lang.IllegalArgumentException,
      com.sun.star.lang.IndexOutOfBoundsException {
    // The bounds are inclusive, so the last index is the count minus one. For example, a table
    // with 3 columns and 4 rows selects 0,0 to 2,3.
    selectCellRange(
        0, 0, // leftX, topY.
        textTable.getColumns().getCount() - 1,
        textTable.getRows().getCount() - 1);
  }

  /**
   * Select all the cells within the specified range.
   * 
   * @param int x0
   * @param int y0
   * @param int x1
   * @param int y1
   * @throws <code>IndexOutOfBoundsException</code> if any of x0,y0 x1,y1 are out of bounds.
   * @throws <code>IllegalArgumentException</code>
   */
  public void selectCellRange(int x0, int y0, int x1, int y1) throws com.sun.star.lang.IllegalArgumentException,
      com.sun.star.lang.IndexOutOfBoundsException {
    selectCellRange(buildCellRange(x0, y0, x1, y1));
  }

  /**
   * Select all the cells within the specified rectangle using their (Excel-like) names.
   * 
   * @param String startCellName e.g. "A1"
   * @param String endCellName e.g. "B2"
   * @throws <code>IllegalArgumentException</code>
   */
  public void selectCellRange(String startCellName, String endCellName)
      throws com.sun.star.lang.IllegalArgumentException {
    // The two names are joined into a range name such as "A1:B2", which is the form
    // getCellRangeByName accepts.
    selectCellRange(startCellName + ":" + endCellName);
  }

  /**
   * Select all the cells within the specified rectangle using their range name (e.g. "A1:B2")
   * 
   * @param String rangeName
   * @throws <code>IllegalArgumentException</code>
   */
  public void selectCellRange(String rangeName) throws com.sun.star.lang.IllegalArgumentException {
    selectCellRange(buildCellRange(rangeName));
  }

  /**
   * Return the Excel cell name of the current cell e.g. "A1" Uses
   * XPropertySet/XTextViewCursorSupplier/XTextViewCursor
   */

  public String getCurrentCellName() {
    // The view cursor belongs to the controller, not to this table, so the name returned is that
    // of the cell where the cursor is in the document view.
    XTextViewCursorSupplier viewCursorSupplier = (XTextViewCursorSupplier) UnoRuntime.queryInterface(
        XTextViewCursorSupplier.class, controller);
    XTextViewCursor viewCursor = viewCursorSupplier.getViewCursor();
    XPropertySet cursorProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, viewCursor);
    Object cellName = null;
    try {
      Object cell = null;
      // The view cursor's "Cell" property gives the table cell the cursor is in, and that cell's
      // "CellName" gives its name.
      cell = cursorProp.getPropertyValue("Cell");
      XPropertySet cellProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, cell);
      cellName = cellProp.getPropertyValue("CellName");
    } catch (UnknownPropertyException e) {
      e.printStackTrace();
    } catch (WrappedTargetException e) {
      e.printStackTrace();
    }

    // The value read from "CellName" is cast to String, the type this method returns.
    return (String) cellName;
  }

  /**
   * This methods help in getting a table cell, knowing its coordinates. Used in
   * <code>setCellText(x, y, String)</code>, <code>getCellText(x, y)</code> and
   * <code>addToCell(x, y, NorverioOOControl)</code>
   */
  private XText getCell(int x, int y) throws com.sun.star.lang.IndexOutOfBoundsException {
    // The position is column x and row y, both starting from 0.
    XCellRange tableCellRange = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, textTable);
    XCell xCell = tableCellRange.getCellByPosition(x, y);
    return (XText) UnoRuntime.queryInterface(XText.class, xCell);
  }

  /**
   * This methods help in getting a table cell, knowing its name, for example "BX42". Uses
   * <code>com.sun.star.XTextTable.getCellByName()</code>; returns null if no such cell exists.
   */
  private XText getCell(String cellName) {
    XCell cell = textTable.getCellByName(cellName);
    // A null from getCellByName is passed on as null, so callers must handle a missing name
    // themselves.
    return (cell == null) ? null : (XText) UnoRuntime.queryInterface(XText.class, cell);
  }

  /**
   * Set the number format of a cell at location x,y, adding the format to the document if needed.
   * 
   * @param int x the x coordinate of the cell
   * @param int y the y coordinate of the cell
   * @param String format the number format code
   * @param Locale locale the desired locale
   * @throws <code>WrappedTargetException</code>
   * @throws <code>IllegalArgumentException</code>
   * @throws <code>PropertyVetoException</code>
   * @throws <code>UnknownPropertyException</code>
   * @throws <code>MalformedNumberFormatException</code>
   * @throws <code>IndexOutOfBoundsException</code> if x,y are not valid cell coordinates.
   */
  public void setCellFormat(int x, int y, String format, Locale locale)
      throws com.sun.star.lang.IndexOutOfBoundsException, MalformedNumberFormatException,
      UnknownPropertyException, PropertyVetoException, com.sun.star.lang.IllegalArgumentException,
      WrappedTargetException {
    XNumberFormatsSupplier xNumberFormatsSupplier = (XNumberFormatsSupplier) UnoRuntime.queryInterface(
        XNumberFormatsSupplier.class, doc.getXTextDocument());
    XNumberFormats f = xNumberFormatsSupplier.getNumberFormats();

    int formatID = 0;
    // queryKey returns -1 when the document has no format with this code and locale, and only then
    // is the format added. Reusing an existing key stops repeated calls from adding duplicate
    // entries to the document's format list.
    if ((formatID = f.queryKey(format, locale, true)) == -1) {
      formatID = f.addNew(format, locale);
    }
    // The property stores the integer key of the format, not its code string, so the key found or
    // created above is what gets written.
    setCellProperty(x, y, "NumberFormat", new Integer(formatID));
  }

  public void setCellProperty(int x, int y, String propName, Object propVal)
      throws com.sun.star.lang.IndexOutOfBoundsException, MalformedNumberFormatException,
      UnknownPropertyException, PropertyVetoException, com.sun.star.lang.IllegalArgumentException,
      WrappedTargetException {

    XCellRange tableCellRange = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, textTable);
    // Only the single cell at column x, row y is changed.
    XCell xCell = tableCellRange.getCellByPosition(x, y);
    XPropertySet xCellProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class, xCell);
    xCellProp.setPropertyValue(propName, propVal);
  }

  public void setCellRangeProperty(int nLeft, int nTop, int nRight, int nBottom, String propName, Object propVal)
      throws com.sun.star.lang.IndexOutOfBoundsException, MalformedNumberFormatException,
      UnknownPropertyException, PropertyVetoException, com.sun.star.lang.IllegalArgumentException,
      WrappedTargetException {
    XCellRange tableCellRange = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, textTable);
    // The property is set once on the whole range, so every cell from nLeft,nTop to nRight,nBottom
    // (inclusive) gets the same value.
    XPropertySet xCellProp = (XPropertySet) UnoRuntime.queryInterface(XPropertySet.class,
        tableCellRange.getCellRangeByPosition(nLeft, nTop, nRight, nBottom));
    xCellProp.setPropertyValue(propName, propVal);
  }

  /**
   * This should be able to internally create the <code>XCellRange</code> of a rectangle. Used in
   * selection of cells.
   */
  private XCellRange buildCellRange(int x0, int y0, int x1, int y1)
      throws com.sun.star.lang.IndexOutOfBoundsException {
    XCellRange tableCells = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, textTable);
    // The bounds are inclusive column and row indexes from 0, in the order left, top, right,
    // bottom.
    return tableCells.getCellRangeByPosition(x0, y0, x1, y1);
  }

  /**
   * This should be able to internally create the <code>XCellRange</code> of a named range. Used in
   * selection of cells.
   */
  private XCellRange buildCellRange(String rangeName) {
    XCellRange tableCells = (XCellRange) UnoRuntime.queryInterface(XCellRange.class, textTable);
    return tableCells.getCellRangeByName(rangeName);
  }

  /**
   * Selects the given cell range through the controller's selection supplier.
   */
  private void selectCellRange(XCellRange range) throws com.sun.star.lang.IllegalArgumentException {
    XSelectionSupplier selectionSupplier = (XSelectionSupplier) UnoRuntime.queryInterface(
        XSelectionSupplier.class, controller);
    // The selection goes through the controller, so it changes what is selected in the document
    // view.
    selectionSupplier.select(range);
  }

  public String getName() {
    return named.getName();
  }

  public void setName(String name) {
    named.setName(name);
  }
}
