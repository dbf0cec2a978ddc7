/*
 * Writes labels, numbers, formulas, dates and PNG pictures into one Apache POI sheet, in either
 * the .xlsx (XSSF) or the .xls (HSSF) format, using a fixed set of prebuilt cell styles. A
 * constructor stores the workbook and sheet, builds a regular and a bold font, and then
 * initFormats creates all the styles at once. Each cell-writing method fetches or creates the row
 * and cell at a zero-based column and row, sets the value, and attaches one of the shared styles.
 * The xlsx flag chooses which workbook and sheet pair is used. Overloads that take a decimals
 * argument first rewrite the data format of their style through returnNumberFormat, then delegate
 * to the plain overload.
 */
package org.norverio.library;

import java.sql.Date;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class PrintXlsCell {
	/**
	 * Shared styles that initFormats creates once and that the add methods attach to cells. A POI
	 * cell refers to a style object and does not own a copy. Changing one of these later, as the
	 * decimals overloads do, therefore changes every cell that already uses it. The names hint at
	 * kind, alignment, bold, fill and border, but the settings in initFormats are what decide the
	 * look. dateBgColorFormat and dateBoldBgColorFormat are never assigned by this class.
	 */
	private CellStyle labelFormat, labelFormatWithBorder,
			labelFormatWithBorderBold, labelFormatWithBorderBoldColor,
			labelBoldFormat, labelBgColorFormat, labelBoldBgColorFormat,
			labelCenterFormat, labelBoldCenterFormat,
			labelCenterBgColorFormat, labelBoldCenterBgColorFormat,
			labelCenterBgColorFormatWithBorder, labelCenterFormatWithBorder,
			labelRightFormat, labelRightFormatWithBorder,
			labelRightFormatWithBorderBold, labelBoldRightFormat,
			labelRightBgColorFormat, labelBoldRightFormatBgColor,
			labelRightFormatWithBorderBoldColor, numericFormat,
			numericBoldFormat, numericBgColorFormat,
			numericBoldBgColorFormat, numericRightFormatWithBorder,
			numericRightFormatWithBorderBold,
			numericRightFormatWithColorBorder,
			numericRightFormatWithColorBold,
			numericRightFormatWithColor,
			numericRightFormatWithColorBorderBold,
	numericCenterFormatWithColorBorder,
	numericCenterFormatWithBorder,
	numericCenterFormatWithColorBold,
	dateFormat, dateBoldFormat, dateBgColorFormat, dateBoldBgColorFormat,
	formula, formulaLeft, formulaCenter;
/**
 * Only one workbook/sheet pair is filled in, by whichever constructor ran; the other pair stays
 * null, and xlsx tells the methods which pair to use.
 */
private XSSFWorkbook xlsxWorkbook;
private XSSFSheet xlsxSheet;
private HSSFWorkbook xlsWorkbook;
private HSSFSheet xlsSheet;
/**
 * Font size and name, fill colour and wrap flag are kept so that copy() can build an equivalent
 * instance on the same workbook.
 */
private int fontSize;
private String fontName;
private IndexedColors bgColor;
/**
 * Both fonts are created in the constructor before initFormats, because nearly every style refers
 * to one of them; they share name and size, and only fontBold is bold.
 */
private Font fontBold, font;
private boolean wrap;
/**
 * Scratch row and cell, overwritten by every cell-writing method; they hold only the last position
 * written, so calls on one instance must not run from two threads at once.
 */
private Row r;
private Cell c;
	/**
	 * Default display pattern with thousands grouping and two decimals, so 1234567.891 shows as
	 * 1,234,567.89; the constructors replace it with their number_format argument before
	 * initFormats reads it.
	 */
	private String numberFormat ="###,###,##0.00";
/**
 * Stem that returnNumberFormat extends with zeros; it ends at the decimal point, so it is always
 * completed before use, for example "###,###,##0." plus "000".
 */
private String generalNumberFormat ="###,###,##0.";
	/**
	 * Default date display code, replaced by the constructor's date_format argument and applied to
	 * dateFormat and dateBoldFormat.
	 */
	private  String datumFormat ="yyyy-mm-dd";
	/**
	 * Data-format table of the active workbook; getFormat returns the index for a pattern string,
	 * registering the string if the workbook lacks it, and setDataFormat stores that index in a
	 * style.
	 */
	private DataFormat format;
	/**
	 * True when an XSSF constructor ran, false for HSSF; the constructors, initFormats and every
	 * cell-writing method branch on it.
	 */
	private boolean xlsx;
	/**
	 * Shortcut for .xlsx with the default number and date patterns; copy() also builds through
	 * this form.
	 */
	public PrintXlsCell(XSSFWorkbook workbook , XSSFSheet sheet, String fontName, int fontSize,
			IndexedColors bgColor, boolean wrap){
		this(workbook,sheet,fontName,fontSize,bgColor,wrap,"###,###,##0.00","yyyy-mm-dd");
	}
	/**
	 * The order here is required. xlsx, the workbook, the patterns, format and both fonts must be
	 * set before initFormats runs, because it branches on xlsx, creates styles on xlsxWorkbook and
	 * reads font, fontBold, format, numberFormat and datumFormat. fontSize is cast to short for
	 * the point height, so it must fit in a short.
	 */
	public PrintXlsCell(XSSFWorkbook workbook , XSSFSheet sheet, String fontName, int fontSize,
			IndexedColors bgColor, boolean wrap, String number_format, String date_format) {
		xlsx=true;
		this.xlsxWorkbook = workbook;
		this.xlsxSheet = sheet;
		this.fontSize = fontSize;
		this.fontName = fontName;
		this.bgColor = bgColor;
		this.wrap = wrap;
		this.numberFormat = number_format;
		this.datumFormat = date_format;
		this.format = xlsxWorkbook.createDataFormat();
		font = workbook.createFont();
		font.setFontHeightInPoints((short)fontSize);
		font.setFontName(fontName);
		// A separate font object is needed for bold; setting bold on font itself would turn every
		// regular style bold, since styles refer to the font and do not copy it.
		fontBold = workbook.createFont();
		fontBold.setFontHeightInPoints((short)fontSize);
		fontBold.setFontName(fontName);
		fontBold.setBold(true);
		try {
			initFormats();
		} catch (Exception e) {
			e.addSuppressed(e);;
		}

	}
	
	/**
	 * Shortcut for .xls with the default number and date patterns; copy() also builds through this
	 * form.
	 */
	public PrintXlsCell(HSSFWorkbook workbook , HSSFSheet sheet, String fontName, int fontSize,
			IndexedColors bgColor, boolean wrap){
		this(workbook,sheet,fontName,fontSize,bgColor,wrap,"###,###,##0.00","yyyy-mm-dd");
	}
	/**
	 * HSSF twin of the XSSF constructor: same fields, same font setup and the same rule that
	 * everything initFormats reads must be set before it is called.
	 */
	public PrintXlsCell(HSSFWorkbook workbook , HSSFSheet sheet, String fontName, int fontSize,
			IndexedColors bgColor, boolean wrap, String number_format, String date_format) {
		xlsx=false;
		this.xlsWorkbook = workbook;
		this.xlsSheet = sheet;
		this.fontSize = fontSize;
		this.fontName = fontName;
		this.bgColor = bgColor;
		this.wrap = wrap;
		this.numberFormat = number_format;
		this.datumFormat = date_format;
		this.format = xlsWorkbook.createDataFormat();
		font = workbook.createFont();
		font.setFontHeightInPoints((short)fontSize);
		font.setFontName(fontName);
		fontBold = workbook.createFont();
		fontBold.setFontHeightInPoints((short)fontSize);
		fontBold.setFontName(fontName);
		fontBold.setBold(true);
		try {
			initFormats();
		} catch (Exception e) {
			e.addSuppressed(e);;
		}

	}
	/**
	 * Creates 37 cell styles on whichever workbook xlsx selects. All of them centre vertically;
	 * most also take the wrap flag. Styles built with borders get THIN on all four sides. Coloured
	 * styles take bgColor as the fill background with the LEAST_DOTS pattern. Numeric and formula
	 * styles take numberFormat; date styles take datumFormat. Calling it again would add another
	 * full set to the workbook instead of reusing these.
	 */
	private void initFormats() throws Exception{
		if (xlsx){
			labelFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelFormat = xlsWorkbook.createCellStyle();
		}
		// labelFormat keeps the default horizontal alignment and is the style addLabel attaches.
		labelFormat.setFont(font);
		labelFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelFormat.setWrapText(wrap);
		
		if (xlsx){
			labelFormatWithBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			labelFormatWithBorder = xlsWorkbook.createCellStyle();
		}
		labelFormatWithBorder.setFont(font);
		labelFormatWithBorder.setVerticalAlignment(VerticalAlignment.CENTER);
		labelFormatWithBorder.setWrapText(wrap);
		// Borders are set side by side; leaving one out would draw a cell open on that side.
		labelFormatWithBorder.setBorderTop(BorderStyle.THIN);
		labelFormatWithBorder.setBorderLeft(BorderStyle.THIN);
		labelFormatWithBorder.setBorderRight(BorderStyle.THIN);
		labelFormatWithBorder.setBorderBottom(BorderStyle.THIN);
		
		if (xlsx){
			labelFormatWithBorderBold = xlsxWorkbook.createCellStyle();
		}
		else{
			labelFormatWithBorderBold = xlsWorkbook.createCellStyle();
		}
		labelFormatWithBorderBold.setFont(fontBold);
		labelFormatWithBorderBold.setVerticalAlignment(VerticalAlignment.CENTER);
		labelFormatWithBorderBold.setWrapText(wrap);
		labelFormatWithBorderBold.setBorderTop(BorderStyle.THIN);
		labelFormatWithBorderBold.setBorderLeft(BorderStyle.THIN);
		labelFormatWithBorderBold.setBorderRight(BorderStyle.THIN);
		labelFormatWithBorderBold.setBorderBottom(BorderStyle.THIN);
		
		if (xlsx){
			labelFormatWithBorderBoldColor = xlsxWorkbook.createCellStyle();
		}
		else{
			labelFormatWithBorderBoldColor = xlsWorkbook.createCellStyle();
		}
		labelFormatWithBorderBoldColor.setFont(fontBold);
		labelFormatWithBorderBoldColor.setVerticalAlignment(VerticalAlignment.CENTER);
		// Colour goes in as the fill background under a LEAST_DOTS pattern; every coloured style
		// below repeats this pairing.
		labelFormatWithBorderBoldColor.setFillBackgroundColor(bgColor.getIndex());
		labelFormatWithBorderBoldColor.setFillPattern(FillPatternType.LEAST_DOTS);
		labelFormatWithBorderBoldColor.setWrapText(wrap);
		labelFormatWithBorderBoldColor.setBorderTop(BorderStyle.THIN);
		labelFormatWithBorderBoldColor.setBorderLeft(BorderStyle.THIN);
		labelFormatWithBorderBoldColor.setBorderRight(BorderStyle.THIN);
		labelFormatWithBorderBoldColor.setBorderBottom(BorderStyle.THIN);
		
		if (xlsx){
			labelRightFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelRightFormat = xlsWorkbook.createCellStyle();
		}
		labelRightFormat.setFont(font);
		labelRightFormat.setAlignment(HorizontalAlignment.RIGHT);
		labelRightFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelRightFormat.setWrapText(wrap);
		
		if (xlsx){
			labelRightFormatWithBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			labelRightFormatWithBorder = xlsWorkbook.createCellStyle();
		}
		labelRightFormatWithBorder.setFont(font);
		labelRightFormatWithBorder.setAlignment(HorizontalAlignment.RIGHT);
		labelRightFormatWithBorder.setVerticalAlignment(VerticalAlignment.CENTER);
		labelRightFormatWithBorder.setWrapText(wrap);
		labelRightFormatWithBorder.setBorderTop(BorderStyle.THIN);
		labelRightFormatWithBorder.setBorderLeft(BorderStyle.THIN);
		labelRightFormatWithBorder.setBorderRight(BorderStyle.THIN);
		labelRightFormatWithBorder.setBorderBottom(BorderStyle.THIN);
		
		// The three formula styles are bordered and carry the number pattern, so numeric results
		// look like addNumber values; they differ only in horizontal alignment: right, left and
		// centre.
		if (xlsx){
			formula = xlsxWorkbook.createCellStyle();
		}
		else{
			formula = xlsWorkbook.createCellStyle();
		}
		formula.setFont(font);
		formula.setAlignment(HorizontalAlignment.RIGHT);
		formula.setVerticalAlignment(VerticalAlignment.CENTER);
		formula.setWrapText(wrap);
		formula.setBorderTop(BorderStyle.THIN);
		formula.setBorderLeft(BorderStyle.THIN);
		formula.setBorderRight(BorderStyle.THIN);
		formula.setBorderBottom(BorderStyle.THIN);
		// Built from numberFormat as set by the constructor, so a custom number_format also
		// changes formula display until a decimals overload replaces it.
		formula.setDataFormat(format.getFormat(numberFormat));
		
		
		if (xlsx){
			formulaLeft = xlsxWorkbook.createCellStyle();
		}
		else{
			formulaLeft = xlsWorkbook.createCellStyle();
		}
		formulaLeft.setFont(font);
		formulaLeft.setAlignment(HorizontalAlignment.LEFT);
		formulaLeft.setVerticalAlignment(VerticalAlignment.CENTER);
		formulaLeft.setWrapText(wrap);
		formulaLeft.setBorderTop(BorderStyle.THIN);
		formulaLeft.setBorderLeft(BorderStyle.THIN);
		formulaLeft.setBorderRight(BorderStyle.THIN);
		formulaLeft.setBorderBottom(BorderStyle.THIN);
		formulaLeft.setDataFormat(format.getFormat(numberFormat));
		
		if (xlsx){
			formulaCenter = xlsxWorkbook.createCellStyle();
		}
		else{
			formulaCenter = xlsWorkbook.createCellStyle();
		}
		formulaCenter.setFont(font);
		formulaCenter.setAlignment(HorizontalAlignment.CENTER);
		formulaCenter.setVerticalAlignment(VerticalAlignment.CENTER);
		formulaCenter.setWrapText(wrap);
		formulaCenter.setBorderTop(BorderStyle.THIN);
		formulaCenter.setBorderLeft(BorderStyle.THIN);
		formulaCenter.setBorderRight(BorderStyle.THIN);
		formulaCenter.setBorderBottom(BorderStyle.THIN);
		formulaCenter.setDataFormat(format.getFormat(numberFormat));
		
		// Bold, right-aligned, bordered label style without fill, used by
		// addLabelRightFormatWithBorderBold.
		if (xlsx){
			labelRightFormatWithBorderBold = xlsxWorkbook.createCellStyle();
		}
		else{
			labelRightFormatWithBorderBold = xlsWorkbook.createCellStyle();
		}
		labelRightFormatWithBorderBold.setFont(fontBold);
		labelRightFormatWithBorderBold.setAlignment(HorizontalAlignment.RIGHT);
		labelRightFormatWithBorderBold.setVerticalAlignment(VerticalAlignment.CENTER);
		labelRightFormatWithBorderBold.setWrapText(wrap);
		labelRightFormatWithBorderBold.setBorderTop(BorderStyle.THIN);
		labelRightFormatWithBorderBold.setBorderLeft(BorderStyle.THIN);
		labelRightFormatWithBorderBold.setBorderRight(BorderStyle.THIN);
		labelRightFormatWithBorderBold.setBorderBottom(BorderStyle.THIN);		
		
		if (xlsx){
			labelRightBgColorFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelRightBgColorFormat = xlsWorkbook.createCellStyle();
		}
		labelRightBgColorFormat.setFont(font);
		labelRightBgColorFormat.setAlignment(HorizontalAlignment.RIGHT);
		labelRightBgColorFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelRightBgColorFormat
				.setFillBackgroundColor(bgColor.getIndex());
		labelRightBgColorFormat
				.setFillPattern(FillPatternType.LEAST_DOTS);
		labelRightBgColorFormat.setWrapText(wrap);
		
		// Bold, right-aligned, coloured and bordered label style; the only label style that
		// combines all four traits.
		if (xlsx){
			labelRightFormatWithBorderBoldColor = xlsxWorkbook.createCellStyle();
		}
		else{
			labelRightFormatWithBorderBoldColor = xlsWorkbook.createCellStyle();
		}
		labelRightFormatWithBorderBoldColor.setFont(fontBold);
		labelRightFormatWithBorderBoldColor.setAlignment(HorizontalAlignment.RIGHT);
		labelRightFormatWithBorderBoldColor.setVerticalAlignment(VerticalAlignment.CENTER);
		labelRightFormatWithBorderBoldColor
				.setFillBackgroundColor(bgColor.getIndex());
		labelRightFormatWithBorderBoldColor
				.setFillPattern(FillPatternType.LEAST_DOTS);
		labelRightFormatWithBorderBoldColor.setWrapText(wrap);
		labelRightFormatWithBorderBoldColor.setBorderTop(BorderStyle.THIN);
		labelRightFormatWithBorderBoldColor.setBorderLeft(BorderStyle.THIN);
		labelRightFormatWithBorderBoldColor.setBorderRight(BorderStyle.THIN);
		labelRightFormatWithBorderBoldColor.setBorderBottom(BorderStyle.THIN);		
		
		// Fill without bold or border, used by addLabelBgColor.
		if (xlsx){
			labelBgColorFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelBgColorFormat = xlsWorkbook.createCellStyle();
		}
		labelBgColorFormat.setFont(font);
		labelBgColorFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelBgColorFormat
				.setFillBackgroundColor(bgColor.getIndex());
		labelBgColorFormat
				.setFillPattern(FillPatternType.LEAST_DOTS);
		labelBgColorFormat.setWrapText(wrap);
		
		if (xlsx){
			labelBoldFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelBoldFormat = xlsWorkbook.createCellStyle();
		}
		labelBoldFormat.setFont(fontBold);
		labelBoldFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelBoldFormat.setWrapText(wrap);
		
		if (xlsx){
			labelBoldBgColorFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelBoldBgColorFormat = xlsWorkbook.createCellStyle();
		}
		labelBoldBgColorFormat.setFont(fontBold);
		labelBoldBgColorFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelBoldBgColorFormat
				.setFillBackgroundColor(bgColor.getIndex());
		labelBoldBgColorFormat
				.setFillPattern(FillPatternType.LEAST_DOTS);
		labelBoldBgColorFormat.setWrapText(wrap);
		
		if (xlsx){
			labelBoldRightFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelBoldRightFormat = xlsWorkbook.createCellStyle();
		}
		labelBoldRightFormat.setFont(fontBold);
		labelBoldRightFormat.setAlignment(HorizontalAlignment.RIGHT);
		labelBoldRightFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelBoldRightFormat.setWrapText(wrap);
		
		if (xlsx){
			labelBoldRightFormatBgColor = xlsxWorkbook.createCellStyle();
		}
		else{
			labelBoldRightFormatBgColor = xlsWorkbook.createCellStyle();
		}
		labelBoldRightFormatBgColor.setFont(fontBold);
		labelBoldRightFormatBgColor.setAlignment(HorizontalAlignment.RIGHT);
		labelBoldRightFormatBgColor.setVerticalAlignment(VerticalAlignment.CENTER);
		labelBoldRightFormatBgColor.setFillBackgroundColor(bgColor
						.getIndex());
		labelBoldRightFormatBgColor
				.setFillPattern(FillPatternType.LEAST_DOTS);
		labelBoldRightFormatBgColor.setWrapText(wrap);
		
		// The centred label styles come next; they differ from one another in font, fill and
		// border.
		if (xlsx){
			labelCenterFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelCenterFormat = xlsWorkbook.createCellStyle();
		}
		labelCenterFormat.setFont(font);
		labelCenterFormat.setAlignment(HorizontalAlignment.CENTER);
		labelCenterFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelCenterFormat.setWrapText(wrap);
		
		if (xlsx){
			labelCenterBgColorFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelCenterBgColorFormat = xlsWorkbook.createCellStyle();
		}
		labelCenterBgColorFormat.setFont(font);
		labelCenterBgColorFormat.setAlignment(HorizontalAlignment.CENTER);
		labelCenterBgColorFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		labelCenterBgColorFormat.setFillBackgroundColor(bgColor.getIndex());
		labelCenterBgColorFormat.setFillPattern(FillPatternType.LEAST_DOTS);
		labelCenterBgColorFormat.setWrapText(wrap);
		
		if (xlsx){
			labelCenterFormatWithBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			labelCenterFormatWithBorder = xlsWorkbook.createCellStyle();
		}
		labelCenterFormatWithBorder.setFont(font);
		labelCenterFormatWithBorder.setAlignment(HorizontalAlignment.CENTER);
		labelCenterFormatWithBorder
				.setVerticalAlignment(VerticalAlignment.CENTER);
		labelCenterFormatWithBorder.setWrapText(wrap);
		labelCenterFormatWithBorder.setBorderTop(BorderStyle.THIN);
		labelCenterFormatWithBorder.setBorderLeft(BorderStyle.THIN);
		labelCenterFormatWithBorder.setBorderRight(BorderStyle.THIN);
		labelCenterFormatWithBorder.setBorderBottom(BorderStyle.THIN);

		if (xlsx){
			labelBoldCenterFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelBoldCenterFormat = xlsWorkbook.createCellStyle();
		}
		labelBoldCenterFormat.setFont(fontBold);
		labelBoldCenterFormat.setAlignment(HorizontalAlignment.CENTER);
		labelBoldCenterFormat
				.setVerticalAlignment(VerticalAlignment.CENTER);
		labelBoldCenterFormat.setWrapText(wrap);		
		
		if (xlsx){
			labelBoldCenterBgColorFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			labelBoldCenterBgColorFormat = xlsWorkbook.createCellStyle();
		}
		labelBoldCenterBgColorFormat.setFont(fontBold);
		labelBoldCenterBgColorFormat.setAlignment(HorizontalAlignment.CENTER);
		labelBoldCenterBgColorFormat
				.setVerticalAlignment(VerticalAlignment.CENTER);
		labelBoldCenterBgColorFormat.setFillBackgroundColor(bgColor
						.getIndex());
		labelBoldCenterBgColorFormat
				.setFillPattern(FillPatternType.LEAST_DOTS);
		labelBoldCenterBgColorFormat.setWrapText(wrap);		
		
		if (xlsx){
			labelCenterBgColorFormatWithBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			labelCenterBgColorFormatWithBorder = xlsWorkbook.createCellStyle();
		}
		// This centred, coloured, bordered style takes fontBold, unlike labelCenterBgColorFormat
		// above, so addLabelCenterFormatBgColorWithBorder writes bold text.
		labelCenterBgColorFormatWithBorder.setFont(fontBold);
		labelCenterBgColorFormatWithBorder.setAlignment(HorizontalAlignment.CENTER);
		labelCenterBgColorFormatWithBorder
				.setVerticalAlignment(VerticalAlignment.CENTER);
		labelCenterBgColorFormatWithBorder.setFillBackgroundColor(bgColor
						.getIndex());
		labelCenterBgColorFormatWithBorder
				.setFillPattern(FillPatternType.LEAST_DOTS);
		labelCenterBgColorFormatWithBorder.setWrapText(wrap);	
		labelCenterBgColorFormatWithBorder.setBorderTop(BorderStyle.THIN);
		labelCenterBgColorFormatWithBorder.setBorderLeft(BorderStyle.THIN);
		labelCenterBgColorFormatWithBorder.setBorderRight(BorderStyle.THIN);
		labelCenterBgColorFormatWithBorder.setBorderBottom(BorderStyle.THIN);

		// numericFormat sets no horizontal alignment or wrap, so numbers keep the spreadsheet's
		// default alignment; addNumber and its decimals overloads share it.
		if (xlsx){
			numericFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			numericFormat = xlsWorkbook.createCellStyle();
		}
		numericFormat.setFont(font);
		numericFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		
		numericFormat.setDataFormat(format.getFormat(numberFormat));
		
		if (xlsx){
			numericBgColorFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			numericBgColorFormat = xlsWorkbook.createCellStyle();
		}
		numericBgColorFormat.setFont(font);
		numericBgColorFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		numericBgColorFormat.setDataFormat(format.getFormat(numberFormat));
		
		// Bold number style shared by every addNumberBold overload, for int and Double alike.
		if (xlsx){
			numericBoldFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			numericBoldFormat = xlsWorkbook.createCellStyle();
		}
		numericBoldFormat.setFont(fontBold);
		numericBoldFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		numericBoldFormat.setDataFormat(format.getFormat(numberFormat));
		
		// Bold number style with fill, shared by every addNumberBoldBgColor overload.
		if (xlsx){
			numericBoldBgColorFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			numericBoldBgColorFormat = xlsWorkbook.createCellStyle();
		}
		numericBoldBgColorFormat.setFont(fontBold);
		numericBoldBgColorFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		numericBoldBgColorFormat.setFillBackgroundColor(bgColor
						.getIndex());
		numericBoldBgColorFormat
				.setFillPattern(FillPatternType.LEAST_DOTS);
		numericBoldBgColorFormat
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericBoldBgColorFormat.setDataFormat(format.getFormat(numberFormat));
		
		// Right-aligned, bordered number style; its pattern can be replaced through
		// addNumberRightFormatWithBorder with decimals.
		if (xlsx){
			numericRightFormatWithBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			numericRightFormatWithBorder = xlsWorkbook.createCellStyle();
		}
		numericRightFormatWithBorder.setFont(font);
		numericRightFormatWithBorder
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericRightFormatWithBorder
				.setAlignment(HorizontalAlignment.RIGHT);
		numericRightFormatWithBorder.setWrapText(wrap);
		numericRightFormatWithBorder.setBorderTop(BorderStyle.THIN);
		numericRightFormatWithBorder.setBorderLeft(BorderStyle.THIN);
		numericRightFormatWithBorder.setBorderRight(BorderStyle.THIN);
		numericRightFormatWithBorder.setBorderBottom(BorderStyle.THIN);
		numericRightFormatWithBorder.setDataFormat(format.getFormat(numberFormat));

		if (xlsx){
			numericRightFormatWithBorderBold = xlsxWorkbook.createCellStyle();
		}
		else{
			numericRightFormatWithBorderBold = xlsWorkbook.createCellStyle();
		}
		numericRightFormatWithBorderBold.setFont(fontBold);
		numericRightFormatWithBorderBold
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericRightFormatWithBorderBold
				.setAlignment(HorizontalAlignment.RIGHT);
		numericRightFormatWithBorderBold.setWrapText(wrap);
		numericRightFormatWithBorderBold.setBorderTop(BorderStyle.THIN);
		numericRightFormatWithBorderBold.setBorderLeft(BorderStyle.THIN);
		numericRightFormatWithBorderBold.setBorderRight(BorderStyle.THIN);
		numericRightFormatWithBorderBold.setBorderBottom(BorderStyle.THIN);
		numericRightFormatWithBorderBold.setDataFormat(format.getFormat(numberFormat));

		if (xlsx){
			numericRightFormatWithColorBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			numericRightFormatWithColorBorder = xlsWorkbook.createCellStyle();
		}
		numericRightFormatWithColorBorder.setFont(font);
		numericRightFormatWithColorBorder
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericRightFormatWithColorBorder
				.setAlignment(HorizontalAlignment.RIGHT);
		numericRightFormatWithColorBorder.setFillBackgroundColor(bgColor
				.getIndex());
		numericRightFormatWithColorBorder.setFillPattern(FillPatternType.LEAST_DOTS);
		numericRightFormatWithColorBorder.setWrapText(wrap);
		numericRightFormatWithColorBorder.setBorderTop(BorderStyle.THIN);
		numericRightFormatWithColorBorder.setBorderLeft(BorderStyle.THIN);
		numericRightFormatWithColorBorder.setBorderRight(BorderStyle.THIN);
		numericRightFormatWithColorBorder.setBorderBottom(BorderStyle.THIN);
		numericRightFormatWithColorBorder.setDataFormat(format.getFormat(numberFormat));
		
				
		// Bold with fill but no borders, unlike the ColorBorderBold style after it.
		if (xlsx){
			numericRightFormatWithColorBold = xlsxWorkbook.createCellStyle();
		}
		else{
			numericRightFormatWithColorBold = xlsWorkbook.createCellStyle();
		}
		numericRightFormatWithColorBold.setFont(fontBold);
		numericRightFormatWithColorBold
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericRightFormatWithColorBold
				.setAlignment(HorizontalAlignment.RIGHT);
		numericRightFormatWithColorBold.setFillBackgroundColor(bgColor
				.getIndex());
		numericRightFormatWithColorBold.setFillPattern(FillPatternType.LEAST_DOTS);
		numericRightFormatWithColorBold.setWrapText(wrap);
		
		numericRightFormatWithColorBold.setDataFormat(format.getFormat(numberFormat));

		if (xlsx){
			numericRightFormatWithColorBorderBold = xlsxWorkbook.createCellStyle();
		}
		else{
			numericRightFormatWithColorBorderBold = xlsWorkbook.createCellStyle();
		}
		numericRightFormatWithColorBorderBold.setFont(fontBold);
		numericRightFormatWithColorBorderBold
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericRightFormatWithColorBorderBold
				.setAlignment(HorizontalAlignment.RIGHT);
		numericRightFormatWithColorBorderBold.setFillBackgroundColor(bgColor
				.getIndex());
		numericRightFormatWithColorBorderBold.setFillPattern(FillPatternType.LEAST_DOTS);
		numericRightFormatWithColorBorderBold.setWrapText(wrap);
		numericRightFormatWithColorBorderBold.setBorderTop(BorderStyle.THIN);
		numericRightFormatWithColorBorderBold.setBorderLeft(BorderStyle.THIN);
		numericRightFormatWithColorBorderBold.setBorderRight(BorderStyle.THIN);
		numericRightFormatWithColorBorderBold.setBorderBottom(BorderStyle.THIN);
		numericRightFormatWithColorBorderBold.setDataFormat(format.getFormat(numberFormat));
		
		// The two centred, bordered int styles that follow get no data format, so values written
		// by addNumericCenterFormatWithBorder and addNumericCenterFormatWithColorBorder show in
		// General format, for example 1500 rather than 1,500.00.
		if (xlsx){
			numericCenterFormatWithBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			numericCenterFormatWithBorder = xlsWorkbook.createCellStyle();
		}
		numericCenterFormatWithBorder.setFont(font);
		numericCenterFormatWithBorder
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericCenterFormatWithBorder
				.setAlignment(HorizontalAlignment.CENTER);
		numericCenterFormatWithBorder.setWrapText(wrap);
		numericCenterFormatWithBorder.setBorderTop(BorderStyle.THIN);
		numericCenterFormatWithBorder.setBorderLeft(BorderStyle.THIN);
		numericCenterFormatWithBorder.setBorderRight(BorderStyle.THIN);
		numericCenterFormatWithBorder.setBorderBottom(BorderStyle.THIN);

		if (xlsx){
			numericCenterFormatWithColorBorder = xlsxWorkbook.createCellStyle();
		}
		else{
			numericCenterFormatWithColorBorder = xlsWorkbook.createCellStyle();
		}
		numericCenterFormatWithColorBorder.setFont(font);
		numericCenterFormatWithColorBorder
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericCenterFormatWithColorBorder
				.setAlignment(HorizontalAlignment.CENTER);
		numericCenterFormatWithColorBorder.setFillBackgroundColor(bgColor
				.getIndex());
		numericCenterFormatWithColorBorder.setFillPattern(FillPatternType.LEAST_DOTS);
		numericCenterFormatWithColorBorder.setWrapText(wrap);
		numericCenterFormatWithColorBorder.setBorderTop(BorderStyle.THIN);
		numericCenterFormatWithColorBorder.setBorderLeft(BorderStyle.THIN);
		numericCenterFormatWithColorBorder.setBorderRight(BorderStyle.THIN);
		numericCenterFormatWithColorBorder.setBorderBottom(BorderStyle.THIN);

		// Centred, bold, coloured, bordered number style with the number pattern, used by
		// addNumberCenterFormatWithColorBold.
		if (xlsx){
			numericCenterFormatWithColorBold = xlsxWorkbook.createCellStyle();
		}
		else{
			numericCenterFormatWithColorBold = xlsWorkbook.createCellStyle();
		}
		numericCenterFormatWithColorBold.setFont(fontBold);
		numericCenterFormatWithColorBold
				.setVerticalAlignment(VerticalAlignment.CENTER);
		numericCenterFormatWithColorBold
				.setAlignment(HorizontalAlignment.CENTER);
		numericCenterFormatWithColorBold.setFillBackgroundColor(bgColor
				.getIndex());
		numericCenterFormatWithColorBold.setFillPattern(FillPatternType.LEAST_DOTS);
		numericCenterFormatWithColorBold.setWrapText(wrap);
		numericCenterFormatWithColorBold.setBorderTop(BorderStyle.THIN);
		numericCenterFormatWithColorBold.setBorderLeft(BorderStyle.THIN);
		numericCenterFormatWithColorBold.setBorderRight(BorderStyle.THIN);
		numericCenterFormatWithColorBold.setBorderBottom(BorderStyle.THIN);
		numericCenterFormatWithColorBold.setDataFormat(format.getFormat(numberFormat));
		
		
		// Date styles store the pattern only; the cell holds a date serial number that the pattern
		// turns into text. addDate uses dateFormat.
		if (xlsx){
			dateFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			dateFormat = xlsWorkbook.createCellStyle();
		}
		dateFormat.setFont(font);
		dateFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		dateFormat.setDataFormat(format.getFormat(datumFormat));
		
		if (xlsx){
			dateBoldFormat = xlsxWorkbook.createCellStyle();
		}
		else{
			dateBoldFormat = xlsWorkbook.createCellStyle();
		}
		dateBoldFormat.setFont(fontBold);
		dateBoldFormat.setVerticalAlignment(VerticalAlignment.CENTER);
		dateBoldFormat.setDataFormat(format.getFormat(datumFormat));
	}
	/**
	 * Writes an Integer with numericFormat. The row is fetched and created only when getRow
	 * returns null, and the cell likewise, so an existing cell is reused and its value and style
	 * are replaced. The Integer is unboxed and widened to double, so a null value throws
	 * NullPointerException. Indexes are zero-based: column 0, row 0 is A1.
	 */
	public void addNumber(int column, int row, Integer value) throws Exception {
		if (xlsx){

			// Looking the row up first matters: createRow on an index that already has a row would
			// replace it and drop the cells written there earlier.
			r = xlsxSheet.getRow(row);
			if (r == null){
				r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericFormat);
	}
	/**
	 * Sets numericFormat to the pattern for decimals and then writes. With decimals 3 the pattern
	 * is "###,###,##0.000". Because the style is shared, every cell this instance already wrote
	 * through addNumber also switches to three places, and later plain addNumber calls keep it
	 * until another decimals call.
	 */
	public void addNumber(int column, int row, Integer value, int decimals) throws Exception {
		String numFormat = this.returnNumberFormat(decimals);
		numericFormat.setDataFormat(format.getFormat(numFormat));
		this.addNumber(column, row, value);

	}
	/**
	 * Double twin of the Integer addNumber: same row and cell lookup and same shared
	 * numericFormat; a null Double throws on unboxing.
	 */
	public void addNumber(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
				r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}	
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericFormat);
	}
	/**
	 * Same rewrite of the shared numericFormat as the Integer form; decimals 0 or below gives two
	 * places, for example "###,###,##0.00".
	 */
	public void addNumber(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericFormat.setDataFormat(format.getFormat(numFormat));
		this.addNumber(column, row, value);

	}
	/**
	 * Writes a Double with numericRightFormatWithBorder: right-aligned, thin borders, wrap flag
	 * and the current number pattern.
	 */
	public void addNumberRightFormatWithBorder(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericRightFormatWithBorder);
	}
	/**
	 * Changes the pattern of numericRightFormatWithBorder, and with it every cell already using
	 * that style, then writes through the three-argument form.
	 */
	public void addNumberRightFormatWithBorder(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericRightFormatWithBorder.setDataFormat(format.getFormat(numFormat));
		this.addNumberRightFormatWithBorder(column, row, value);

	}
	/**
	 * Same as addNumberRightFormatWithBorder but with the bold font.
	 */
	public void addNumberRightFormatWithBorderBold(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericRightFormatWithBorderBold);
	}
	/**
	 * Pattern change applies to all cells carrying numericRightFormatWithBorderBold, not only this
	 * one.
	 */
	public void addNumberRightFormatWithBorderBold(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		
		numericRightFormatWithBorderBold.setDataFormat(format.getFormat(numFormat));
		this.addNumberRightFormatWithBorderBold(column, row, value);

	}
	/**
	 * Writes a right-aligned bold Double on the fill colour, without borders.
	 */
	public void addNumberRightFormatWithColorBold(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericRightFormatWithColorBold);
	}
	/**
	 * Decimals rewrite for numericRightFormatWithColorBold; cells written before this call change
	 * too.
	 */
	public void addNumberRightFormatWithColorBold(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericRightFormatWithColorBold.setDataFormat(format.getFormat(numFormat));
		this.addNumberRightFormatWithColorBold(column, row, value);

	}
	/**
	 * Writes a right-aligned Double with fill and borders in the regular font.
	 */
	public void addNumberRightFormatWithColorBorder(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericRightFormatWithColorBorder);
	}
	/**
	 * Replaces the pattern of numericRightFormatWithColorBorder, for example decimals 4 gives
	 * "###,###,##0.0000", then writes.
	 */
	public void addNumberRightFormatWithColorBorder(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericRightFormatWithColorBorder.setDataFormat(format.getFormat(numFormat));
		this.addNumberRightFormatWithColorBorder(column, row, value);

	}
	/**
	 * Writes a right-aligned Double that is bold, filled and bordered.
	 */
	public void addNumberRightFormatWithColorBorderBold(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericRightFormatWithColorBorderBold);
	}
	/**
	 * Decimals rewrite for numericRightFormatWithColorBorderBold, then delegation to the plain
	 * form.
	 */
	public void addNumberRightFormatWithColorBorderBold(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericRightFormatWithColorBorderBold.setDataFormat(format.getFormat(numFormat));
		this.addNumberRightFormatWithColorBorderBold(column, row, value);

	}
	/**
	 * Writes a primitive int, so there is no null case, centred and bordered; since the style has
	 * no data format the number shows unformatted.
	 */
	public void addNumericCenterFormatWithBorder(int column, int row, int value) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
				r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericCenterFormatWithBorder);
	}
	/**
	 * Same as addNumericCenterFormatWithBorder with the fill colour added; no decimals overload
	 * exists for these two.
	 */
	public void addNumericCenterFormatWithColorBorder(int column, int row, int value) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
				r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericCenterFormatWithColorBorder);
	}
	/**
	 * Writes a Double centred, bold, filled and bordered, displayed with the current number
	 * pattern of numericCenterFormatWithColorBold.
	 */
	public void addNumberCenterFormatWithColorBold(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericCenterFormatWithColorBold);
	}
	/**
	 * Replaces the shared pattern of numericCenterFormatWithColorBold before writing; earlier
	 * cells with that style follow the change.
	 */
	public void addNumberCenterFormatWithColorBold(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericCenterFormatWithColorBold.setDataFormat(format.getFormat(numFormat));
		this.addNumberCenterFormatWithColorBold(column, row, value);

	}
	/**
	 * Writes an int with numericBoldFormat; the int widens to double for the cell value.
	 */
	public void addNumberBold(int column, int row, int value) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
				r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericBoldFormat);
	}
	/**
	 * Rewrites numericBoldFormat, which the Double addNumberBold overloads also use, so their
	 * cells change display as well.
	 */
	public void addNumberBold(int column, int row, int value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericBoldFormat.setDataFormat(format.getFormat(numFormat));
		this.addNumberBold(column, row, value);

	}
	/**
	 * Double form of addNumberBold; a null value throws on unboxing.
	 */
	public void addNumberBold(int column, int row, Double value) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
				r = xlsxSheet.createRow(row);
			}
			
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericBoldFormat);
	}
	/**
	 * Decimals rewrite of the shared bold number style, then write.
	 */
	public void addNumberBold(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericBoldFormat.setDataFormat(format.getFormat(numFormat));
		this.addNumberBold(column, row, value);

	}
	/**
	 * Writes an int with the bold, filled number style.
	 */
	public void addNumberBoldBgColor(int column, int row, int value) throws Exception {
		if (xlsx){
			
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericBoldBgColorFormat);
	}
	/**
	 * Decimals rewrite of numericBoldBgColorFormat, shared with the Double overloads.
	 */
	public void addNumberBoldBgColor(int column, int row, int value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericBoldBgColorFormat.setDataFormat(format.getFormat(numFormat));
		this.addNumberBoldBgColor(column, row, value);

	}
	/**
	 * Double form of addNumberBoldBgColor; same row and cell lookup and style.
	 */
	public void addNumberBoldBgColor(int column, int row, Double value) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(value);
		c.setCellStyle(numericBoldBgColorFormat);
	}
	/**
	 * Decimals rewrite of numericBoldBgColorFormat followed by the Double write.
	 */
	public void addNumberBoldBgColor(int column, int row, Double value, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		numericBoldBgColorFormat.setDataFormat(format.getFormat(numFormat));
		this.addNumberBoldBgColor(column, row, value);

	}
	/**
	 * Writes text with labelFormat; any earlier value and style in that cell are replaced.
	 */
	public void addLabel(int column, int row, String s) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}	
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelFormat);
	}
	/**
	 * Adds s to the given workbook as a PNG picture and anchors it on the given sheet, not on this
	 * instance's fields, so only XSSF types are accepted. The anchor's top-left is at column and
	 * row, and all four offsets are dijagonala*9525, so dijagonala 2 gives 19050 each. resize then
	 * scales the picture by vrednostResize1 and vrednostResize2. Any exception is printed to
	 * standard error and not rethrown, so callers see no failure.
	 */
	public void addLabelImage(int column, int row, byte[] s, XSSFSheet s_sheet, XSSFWorkbook workbook, int dijagonala, double vrednostResize1, double vrednostResize2) throws Exception {
		try {
			Workbook wb = workbook;
			  Sheet sheet = s_sheet;
			  byte[] bytes = s;
			  // addPicture returns the picture's index in the workbook, which createPicture uses
			  // to link the anchor to the image bytes.
			  int pictureIdx = wb.addPicture(bytes, Workbook.PICTURE_TYPE_PNG);
			  CreationHelper helper = wb.getCreationHelper();
			  Drawing drawing = sheet.createDrawingPatriarch();
			  ClientAnchor anchor = helper.createClientAnchor();
			  anchor.setCol1(column);
			  anchor.setRow1(row);	
			  anchor.setDx1(dijagonala*9525);
			  anchor.setDy1(dijagonala*9525);
			  anchor.setDx2(dijagonala*9525);
			  anchor.setDy2(dijagonala*9525);
			  Picture pict = drawing.createPicture(anchor, pictureIdx);
			  // resize recomputes the anchor's bottom-right corner from the image size and the two
			  // factors, so the offsets set above matter mainly for the top-left corner.
			  pict.resize(vrednostResize1,vrednostResize2);
			} catch (Exception e) {
			  System.err.println(e);
			}

	}
	

	/**
	 * Writes text with thin borders on all sides.
	 */
	public void addLabelWithBorder(int column, int row, String s) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelFormatWithBorder);
	}
	/**
	 * Bordered bold text without fill.
	 */
	public void addLabelWithBorderBold(int column, int row, String s) throws Exception {
		if (xlsx)
		{
			
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelFormatWithBorderBold);
	}
	/**
	 * Bordered bold text on the fill colour.
	 */
	public void addLabelFormatWithBorderBoldColor(int column, int row, String s) throws Exception {
		if (xlsx)
		{
			
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelFormatWithBorderBoldColor);
	}
	/**
	 * Text on the fill colour, regular font, no border.
	 */
	public void addLabelBgColor(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelBgColorFormat);
	}
	/**
	 * Right-aligned text without border, which is handy for labels that must line up with numbers.
	 */
	public void addLabelRightFormat(int column, int row, String s) throws Exception {
		if (xlsx){

			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelRightFormat);
	}
	/**
	 * Right-aligned bordered text in the regular font.
	 */
	public void addLabelRightFormatWithBorder(int column, int row, String s) throws Exception {
		if (xlsx){

			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{			
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelRightFormatWithBorder);
	}
	/**
	 * Stores s as a formula, which POI parses, so text it cannot parse makes this call throw. The
	 * cell gets the right-aligned, bordered formula style with the current number pattern.
	 */
	public void addFormula(int column, int row, String s) throws Exception {
		if (xlsx)
		{
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellFormula(s);
		c.setCellStyle(formula);
	}
	/**
	 * Rewrites the pattern of the shared formula style, which changes earlier addFormula cells
	 * too, then writes the formula.
	 */
	public void addFormula(int column, int row, String s, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		formula.setDataFormat(format.getFormat(numFormat));
		this.addFormula(column, row, s);

	}
	/**
	 * Like addFormula but left-aligned through formulaLeft.
	 */
	public void addFormulaLeft(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellFormula(s);
		c.setCellStyle(formulaLeft);
	}
	/**
	 * Decimals rewrite for formulaLeft, then delegation.
	 */
	public void addFormulaLeft(int column, int row, String s, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		formulaLeft.setDataFormat(format.getFormat(numFormat));
		this.addFormulaLeft(column, row, s);

	}
	/**
	 * Like addFormula but centred through formulaCenter.
	 */
	public void addFormulaCenter(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellFormula(s);
		c.setCellStyle(formulaCenter);
	}
	/**
	 * Decimals rewrite for formulaCenter, then delegation.
	 */
	public void addFormulaCenter(int column, int row, String s, int decimals) throws Exception {
		String numFormat = returnNumberFormat(decimals);
		formulaCenter.setDataFormat(format.getFormat(numFormat));
		this.addFormulaCenter(column, row, s);

	}
	/**
	 * Right-aligned, bordered, bold text.
	 */
	public void addLabelRightFormatWithBorderBold(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelRightFormatWithBorderBold);
	}
	/**
	 * Right-aligned text that is bold, filled and bordered.
	 */
	public void addLabelRightFormatWithBorderBoldColor(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelRightFormatWithBorderBoldColor);
	}
	/**
	 * Right-aligned text on the fill colour, regular font, no border.
	 */
	public void addLabelRightBgColorFormat(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelRightBgColorFormat);
	}
	/**
	 * Centred text, regular font, no fill or border.
	 */
	public void addLabelCenterFormat(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelCenterFormat);
	}
	/**
	 * Centred bordered text in the regular font.
	 */
	public void addLabelCenterFormatWithBorder(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelCenterFormatWithBorder);
	}
	/**
	 * Centred text on the fill colour without border.
	 */
	public void addLabelCenterFormatBgColor(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelCenterBgColorFormat);
	}
	/**
	 * Centred, filled, bordered text; its style uses the bold font.
	 */
	public void addLabelCenterFormatBgColorWithBorder(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelCenterBgColorFormatWithBorder);
	}
	/**
	 * Bold text with default alignment.
	 */
	public void addLabelBold(int column, int row, String s) throws Exception {
		if (xlsx){
			
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelBoldFormat);
	}
	/**
	 * Bold text on the fill colour.
	 */
	public void addLabelBoldBgColor(int column, int row, String s) throws Exception {
		if (xlsx){
			
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelBoldBgColorFormat);
	}
	/**
	 * Centred bold text.
	 */
	public void addLabelBoldCenterFormat(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelBoldCenterFormat);
	}
	/**
	 * Centred bold text on the fill colour.
	 */
	public void addLabelBoldCenterBgColorFormat(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelBoldCenterBgColorFormat);
	}
	/**
	 * Right-aligned bold text.
	 */
	public void addLabelBoldRightFormat(int column, int row, String s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelBoldRightFormat);
	}
	/**
	 * Right-aligned bold text on the fill colour.
	 */
	public void addLabelBoldRightBgColorFormat(int column, int row, String s)
			throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(labelBoldRightFormatBgColor);
	}
	/**
	 * java.sql.Date extends java.util.Date, so the cell stores it as a date serial number, and
	 * dateFormat displays it with the date pattern given to the constructor.
	 */
	public void addDate(int column, int row, Date s) throws Exception {
		if (xlsx){
			r = xlsxSheet.getRow(row);
			if (r == null){
			r = xlsxSheet.createRow(row);
			}
		}
		else{
			r = xlsSheet.getRow(row);
			if (r == null){
				r = xlsSheet.createRow(row);
			}
		}
		c = r.getCell(column);
		if (c == null){
			c = r.createCell(column);
		}
		c.setCellValue(s);
		c.setCellStyle(dateFormat);
	}
	/**
	 * Builds a new instance on the same workbook and sheet with the same font, colour and wrap
	 * through the six-argument constructors. The copy therefore gets the default number and date
	 * patterns, not custom ones passed before, and carries over no decimals changes. It creates
	 * its own 37 styles, so its decimals overloads leave the original's cells untouched.
	 */
	public PrintXlsCell copy(){
		
		PrintXlsCell pxc = null;
		if (xlsx){
			pxc = new PrintXlsCell(this.xlsxWorkbook,this.xlsxSheet,this.fontName,this.fontSize,this.bgColor,this.wrap);
		}
		else{
			pxc = new PrintXlsCell(this.xlsWorkbook,this.xlsSheet,this.fontName,this.fontSize,this.bgColor,this.wrap);
		}
		
		return pxc;
	}
	/**
	 * Builds a display pattern by appending one zero per decimal to generalNumberFormat. For
	 * example, decimals 3 gives "###,###,##0.000", and 1234.5 then shows as 1,234.500.
	 */
	public String returnNumberFormat(int decimals){
		String zeros ="";
		String numFormat = generalNumberFormat;
		
		// Any value below 1, including 0 and negatives, becomes 2, so this method never yields a
		// pattern without decimals; decimals 0 gives "###,###,##0.00".
		if (decimals < 1)
		{
			decimals =2;
		}
		
		// The loop runs decimals times starting at 1, so exactly that many zeros follow the
		// decimal point.
		for (int i= 1;  i <= decimals ; i++)
		{
			zeros = zeros + "0";
		}
		numFormat = numFormat + zeros;
		
		
		return numFormat;
	}
}
