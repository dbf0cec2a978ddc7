package org.norverio.library.openoffice.calc;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.beans.XPropertySet;
import com.sun.star.container.NoSuchElementException;
import com.sun.star.container.XIndexAccess;
import com.sun.star.frame.XDispatchHelper;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XStorable;
import com.sun.star.io.IOException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lib.uno.adapter.OutputStreamToXOutputStreamAdapter;
import com.sun.star.sheet.XAreaLinks;
import com.sun.star.sheet.XDatabaseRange;
import com.sun.star.sheet.XDatabaseRanges;
import com.sun.star.sheet.XSpreadsheet;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.sheet.XSpreadsheets;
import com.sun.star.table.CellAddress;
import com.sun.star.table.CellRangeAddress;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.XModifiable;
import com.sun.star.util.XNumberFormatTypes;
import com.sun.star.util.XNumberFormats;
import com.sun.star.util.XNumberFormatsSupplier;

import java.io.OutputStream;

import org.norverio.library.openoffice.NorverioOOPaswordMenager;
import org.norverio.library.openoffice.QI;

/**
 * OpenOffice Calc utility class
 * 
 */
public class NorverioOOCalc {

	/**
	 * Bean dokument
	 */
	private final XSpreadsheetDocument doc;
	/**
	 * Bean usluga
	 */
	private XMultiServiceFactory servFactory;
	/**
	 * Bean pomocna usluga
	 */
	private XDispatchHelper dispatchHelper;
	/**
	 * Bean broj formati
	 */
	private XNumberFormatTypes xNumFormTypes;
	/**
	 * Bean interval podatci
	 */
	private XDatabaseRanges dataRanges;

	private NorverioOOPaswordMenager norverioOOBean;

	private XComponent officeDokument;

	/**
	 * Konstruktor
	 * 
	 * @param doc
	 *            dokument
	 * @param servFactory
	 *            usluga
	 * @param officeDokument
	 * @throws com.sun.star.uno.Exception
	 */
	public NorverioOOCalc(NorverioOOPaswordMenager norverioOOBean, XSpreadsheetDocument doc,
			XMultiServiceFactory servFactory, XComponent officeDokument) throws com.sun.star.uno.Exception {

		this.doc = doc;
		this.servFactory = servFactory;
		this.norverioOOBean = norverioOOBean;

		XNumberFormatsSupplier xNumberFormatsSupplier = (XNumberFormatsSupplier) UnoRuntime
				.queryInterface(XNumberFormatsSupplier.class, doc);

		XNumberFormats xNumberFormats = xNumberFormatsSupplier
				.getNumberFormats();

		xNumFormTypes = (XNumberFormatTypes) UnoRuntime.queryInterface(
				XNumberFormatTypes.class, xNumberFormats);

		XPropertySet xDocProp = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, doc);

		// Database ranges are fetched once here and cached, so getRangesNames and hasCellRange see
		// the same container object for the life of this wrapper.
		Object aRangesObj = xDocProp.getPropertyValue("DatabaseRanges");

		dataRanges = (XDatabaseRanges) UnoRuntime.queryInterface(
				XDatabaseRanges.class, aRangesObj);

		// The dispatch helper is shared with every sheet wrapper created by this class.
		Object oDispatch = this.servFactory
				.createInstance("com.sun.star.frame.DispatchHelper");

		dispatchHelper = (XDispatchHelper) UnoRuntime.queryInterface(
				XDispatchHelper.class, oDispatch);

		this.officeDokument = officeDokument;
	}

	/**
	 * Dobi broj tabela v dokumentu
	 * 
	 * @return broj tabela
	 */
	public int getNumSheets() {
		XIndexAccess i = (XIndexAccess) UnoRuntime.queryInterface(
				XIndexAccess.class, doc.getSheets());

		return i.getCount();
	}

	/**
	 * Dobi imena tabela v dokumentu
	 * 
	 * @return tabela imena
	 */
	public String[] getSheetNames() {
		return doc.getSheets().getElementNames();
	}

	/**
	 * Dobi imena cell intervala
	 * 
	 * @return tabela imena
	 */
	public String[] getRangesNames() {
		return getRanges().getElementNames();
	}

	/**
	 * Dali postoji tabela?
	 * 
	 * @param sheetName
	 *            ime tabele
	 * @return true ako postoji
	 */
	public boolean hasSheet(String sheetName) {
		return doc.getSheets().hasByName(sheetName);
	}

	/**
	 * Dali postoji tabela iterval ime
	 * 
	 * @param rangeName
	 *            datab ime
	 * @return true ako postoji
	 */
	public boolean hasCellRange(String rangeName) {
		return getRanges().hasByName(rangeName);
	}

	/**
	 * Sbrisi sve tabele
	 * 
	 * @param firstSheet
	 *            inicijalna tabela
	 * @throws Exception
	 */
	public void resetSheets(String firstSheet) throws Exception {
		XSpreadsheets sheets = doc.getSheets();
		String sheetNames[] = sheets.getElementNames();
		// The name list is captured before the insert, so a newly created first sheet is never in
		// the removal loop; Calc refuses to remove the last remaining sheet, which is why the
		// first sheet must exist before the others go.
		if (!doc.getSheets().hasByName(firstSheet)) {
			sheets.insertNewByName(firstSheet, (short) 0);
		}
		// delete the others
		for (int i = 0; i < sheetNames.length; i++) {
			try {
				if (!firstSheet.equals(sheetNames[i])) {
					sheets.removeByName(sheetNames[i]);
				}

			} catch (NoSuchElementException e) {
				e.printStackTrace();
			} catch (WrappedTargetException e) {
				throw new Exception(e);
			}
		}

	}

	/**
	 * Kopiraj imena tabela
	 * 
	 * @param aName
	 *            ime od
	 * @param aCopy
	 *            novo ime
	 * @param nDestination
	 *            dokument mest
	 * @throws Exception
	 */
	public void copyByName(String aName, String aCopy, short nDestination)
			throws Exception {

		XSpreadsheets sheets = doc.getSheets();
		sheets.copyByName(aName, aCopy, nDestination);
	}

	/**
	 * Marks document as modified. This can be done to enable saving of document
	 * without modifying it.
	 * 
	 * @param modifiedMarker
	 * @throws Exception
	 */
	public void setModifiedMarker(boolean modifiedMarker) throws Exception {
		XModifiable xModifiable = (XModifiable) UnoRuntime.queryInterface(
				XModifiable.class, doc);

		try {
			// Setting true forces a save to write even when nothing changed; false clears the flag
			// so closing does not report unsaved changes.
			xModifiable.setModified(modifiedMarker);
		} catch (PropertyVetoException e) {
			throw new Exception(e);
		}
	}

	/**
	 * Insert Sheet
	 * 
	 * @param name
	 *            ime tabela
	 * @param index
	 *            indeks tabela
	 * @return tabela
	 * @throws Exception
	 */
	public NorverioOOCalcSheet insertSheet(String name, int index) throws Exception {
		if (!doc.getSheets().hasByName(name)) {
			// The int index is narrowed to short, so values outside the short range wrap before
			// Calc sees them.
			doc.getSheets().insertNewByName(name, (short) index);

		}
		// An existing sheet with this name is reused as is; the index is then ignored and the
		// sheet is not moved.
		return new NorverioOOCalcSheet(norverioOOBean, getSheetByName(name), doc, dispatchHelper,
				xNumFormTypes, servFactory, this);
	}

	/**
	 * Sbrisi tabela
	 * 
	 * @param name
	 *            ime tabela
	 * @throws Exception
	 */
	public void removeSheet(String name) throws Exception {
		try {
			doc.getSheets().removeByName(name);
		} catch (com.sun.star.uno.Exception e) {

			throw new Exception(e);
		}
	}

	/**
	 * Kopiraj tabela
	 * 
	 * @param srcName
	 *            od tabela
	 * @param copyName
	 *            novo ime
	 * @param index
	 *            indeks tabela
	 * @return nova tabela
	 * @throws Exception
	 */
	public NorverioOOCalcSheet copySheet(String srcName, String copyName, int index)
			throws Exception {
		// No check for an existing copy name is made here, unlike insertSheet; the copy is looked
		// up by name afterwards, so the returned wrapper is whatever sheet bears copyName.
		doc.getSheets().copyByName(srcName, copyName, (short) index);
		XSpreadsheet sheet = getSheetByName(copyName);

		return new NorverioOOCalcSheet(norverioOOBean, sheet, doc, dispatchHelper,
				xNumFormTypes, servFactory, this);
	}

	/**
	 * Vrati tabela
	 * 
	 * @param name
	 *            ime tabela
	 * @return tabela
	 * @throws Exception
	 */
	public NorverioOOCalcSheet getSheet(String name) throws Exception {
		if (name == null)
			throw new IllegalArgumentException("name parameter may not be null");

		// Both checks throw IllegalArgumentException before any UNO lookup, so a missing name
		// never reaches getSheetByName.
		if (hasSheet(name) == false)
			throw new IllegalArgumentException("Sheet not found: " + name);

		return new NorverioOOCalcSheet(norverioOOBean, getSheetByName(name), doc, dispatchHelper,
				xNumFormTypes, servFactory, this);

	}

	/**
	 * Vrati tabela
	 * 
	 * @param name
	 *            ime tabela
	 * @return tabela
	 * @throws Exception
	 */
	public NorverioOOCalcSheet selectSheet(String name) throws Exception {
		NorverioOOCalcSheet sheet = null;
		int numerOfSheets = QI.XIndexAccess(doc.getSheets()).getCount();
		// The dispatch parameter Nr is one-based, so index i maps to i + 1; a name that no sheet
		// bears is rejected before the search.
		if (hasSheet(name) == false)
			throw new IllegalArgumentException("Sheet not found: " + name);
		int br = 1;

		// find position
		for (int i = 0; i < numerOfSheets; i++) {

			sheet = getSheet(i);

			if (name.equals(sheet.getName())) {
				br = i + 1;
				break;
			}
		}

		// A document with no sheets holds no name, so it is rejected by the check above before
		// sheet is used here.
		XDispatchProvider xProv = QI.XDispatchProvider(sheet.getXmodel()
				.getCurrentController().getFrame());

		PropertyValue props[] = new PropertyValue[1];

		props[0] = new PropertyValue();
		props[0].Name = "Nr";
		props[0].Value = br;

		// Selecting goes through the frame's dispatch rather than the model, so it needs a
		// controller and frame, which a document loaded without a visible view may not have.
		dispatchHelper.executeDispatch(xProv, ".uno:JumpToTable", "", 0, props);

		return sheet;
	}

	/**
	 * Vrati tabela
	 * 
	 * @param index
	 *            indeks tabela
	 * @return tabela
	 * @throws UnknownPropertyException
	 * @throws IndexOutOfBoundsException
	 * @throws WrappedTargetException
	 */
	public NorverioOOCalcSheet getSheet(int index)
			throws UnknownPropertyException,
			com.sun.star.lang.IndexOutOfBoundsException,
			WrappedTargetException {

		return new NorverioOOCalcSheet(norverioOOBean, getSheetByIndex(index), doc, dispatchHelper,
				xNumFormTypes, servFactory, this);
	}

	/**
	 * Insert linkirana cell intervalite v sadasni document
	 * 
	 * @param linkDocURL
	 *            url ka dokument
	 * @param srcRangeName
	 *            source interval ime
	 * @param destRangeName
	 *            interval destinacija
	 * @throws Exception
	 */
	public void insertLinkedCellRange(String linkDocURL, String srcRangeName,
			String destRangeName) throws Exception {

		XPropertySet xDocProp = (XPropertySet) UnoRuntime.queryInterface(
				XPropertySet.class, doc);

		XAreaLinks xAreaLinks = null;
		CellRangeAddress rangeAddr = null;

		try {
			Object oLinks = xDocProp.getPropertyValue("AreaLinks");
			xAreaLinks = (XAreaLinks) UnoRuntime.queryInterface(
					XAreaLinks.class, oLinks);

			XDatabaseRange xRange = (XDatabaseRange) UnoRuntime
					.queryInterface(XDatabaseRange.class, getRanges()
							.getByName(destRangeName));

			// Only the start cell of the named database range is used below; the link is inserted
			// at that top-left cell and the rest of the range's size plays no part.
			rangeAddr = xRange.getDataArea();
		} catch (com.sun.star.uno.Exception e) {

			throw new Exception(e);
		}

		// cell adresa
		CellAddress cellAddr = new CellAddress();
		cellAddr.Column = rangeAddr.StartColumn;
		cellAddr.Row = rangeAddr.StartRow;
		cellAddr.Sheet = rangeAddr.Sheet;

		// The source document is read with the Calc XML filter and no filter options; a missing
		// range name fails earlier as a wrapped exception.
		xAreaLinks.insertAtPosition(cellAddr, linkDocURL, srcRangeName,
				"StarOffice XML (Calc)", "");
	}

	/**
	 * Zatvori
	 */
	public void close() {
		// close disposes the document given as doc, while dispose below disposes officeDokument;
		// they may be different objects, and each wrapper stays unusable after its target is gone.
		XComponent xComp = (XComponent) UnoRuntime.queryInterface(
				XComponent.class, doc);

		xComp.dispose();

	}

	/**
	 * Save dokument
	 * 
	 * @param uri
	 *            ka ime dokument
	 * @throws java.lang.Exception
	 */
	public void saveDocument(String uri)
			throws Exception {
		exportDocument(uri, new PropertyValue[0]);
	}

	/**
	 * Storing with the HTML filter also rebinds the document to the HTML location, since this goes
	 * through storeAsURL.
	 */
	public void exportDocumentHTML(String uri)
			throws Exception {
		PropertyValue props[] = new PropertyValue[1];

		props[0] = new PropertyValue();
		props[0].Name = "FilterName";
		props[0].Value = "HTML (StarCalc)";

		exportDocument(uri, props);
	}

	private void exportDocument(String uri, PropertyValue[] properties) throws Exception {
		XStorable xStorable = (XStorable) UnoRuntime.queryInterface(
				XStorable.class, doc);

		try {
			// storeAsURL rebinds the document to the new location, unlike storeToURL used for
			// streams; an empty property array means the document's own format is kept.
			xStorable.storeAsURL(uri, properties);
		} catch (IOException e) {
			throw new Exception(e);
		}

	}

	/**
	 * Dobi tabela ime pristap
	 * 
	 * @return tabela
	 * @throws Exception
	 */
	private XSpreadsheet getSheetByName(String name)
			throws Exception {
		Object sheet = null;

		try {
			sheet = doc.getSheets().getByName(name);
		} catch (com.sun.star.uno.Exception e) {

			throw new Exception(e);
		}

		return (XSpreadsheet) UnoRuntime.queryInterface(XSpreadsheet.class,
				sheet);
	}

	/**
	 * Dobi tabela indeks pristap
	 * 
	 * @return tabela
	 * @throws IndexOutOfBoundsException
	 * @throws WrappedTargetException
	 */
	private XSpreadsheet getSheetByIndex(int index)
			throws com.sun.star.lang.IndexOutOfBoundsException,
			WrappedTargetException {

		XIndexAccess indexAccess = (XIndexAccess) UnoRuntime.queryInterface(
				XIndexAccess.class, doc.getSheets());

		// Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
		Object oSheet = indexAccess.getByIndex(index);

		return (XSpreadsheet) UnoRuntime.queryInterface(XSpreadsheet.class,
				oSheet);
	}

	/**
	 * Dobi interval intervali
	 * 
	 * @return interval
	 */
	private XDatabaseRanges getRanges() {
		return dataRanges;
	}

	public void dispose() {
		officeDokument.dispose();

	}

	/**
	 * Writes a copy of officeDokument to the caller's stream without changing the document's
	 * location; the adapter's output is closed afterwards, and the same stream is returned to the
	 * caller.
	 */
	public OutputStream storeToStream(OutputStream aOutStream) throws Exception {

		OutputStreamToXOutputStreamAdapter aStream = new OutputStreamToXOutputStreamAdapter(
				aOutStream);

		PropertyValue[] loadProps = new PropertyValue[1];
		loadProps[0] = new PropertyValue();
		loadProps[0].Name = "OutputStream";
		loadProps[0].Value = aStream;

		XStorable xStore = (XStorable) UnoRuntime.queryInterface(XStorable.class, officeDokument);
		// The special URL private:stream makes the store write to the OutputStream property
		// instead of a file, and no filter is given, so the document's own format is used.
		xStore.storeToURL("private:stream", loadProps);
		aStream.closeOutput();
		return aOutStream;
	}

	public XComponent getOfficeDokument() {
		return officeDokument;
	}
}
