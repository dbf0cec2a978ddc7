/*
 * Gives typed access to the UNO interfaces of office objects. Each static method passes its
 * argument straight to UnoRuntime.queryInterface with one interface class, so a caller writes
 * QI.XModel(doc) instead of the generic call plus a class literal. The methods keep no state and
 * do not depend on each other. Java keeps method names and type names apart, so a method can share
 * its name with the type it returns.
 */
package org.norverio.library.openoffice;

import com.sun.star.container.XIndexAccess;
import com.sun.star.container.XNamed;
import com.sun.star.drawing.XDrawPageSupplier;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XModel;
import com.sun.star.lang.XMultiServiceFactory;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XTypeProvider;
import com.sun.star.sheet.XCellAddressable;
import com.sun.star.sheet.XCellRangeAddressable;
import com.sun.star.sheet.XNamedRange;
import com.sun.star.sheet.XPrintAreas;
import com.sun.star.sheet.XSheetCellRange;
import com.sun.star.sheet.XSpreadsheetDocument;
import com.sun.star.text.XText;
import com.sun.star.text.XTextDocument;
import com.sun.star.util.XModifyBroadcaster;
import com.sun.star.uno.UnoRuntime;

/**
 * Typed UnoRuntime.queryInterface: each method is named after the UNO interface it asks the object
 * for and returns null when the object does not support it (or is null).
 */
public final class QI {

    /**
     * Only static methods, so the constructor is private and nothing creates an instance.
     */
    private QI() {
    }

    /**
     * A sheet cell answers this with getCellAddress, which gives the sheet index, column and row.
     */
    public static XCellAddressable XCellAddressable(Object o) {
        return UnoRuntime.queryInterface(XCellAddressable.class, o);
    }

    /**
     * Cell ranges answer this with getRangeAddress, which gives the sheet and the start and end
     * cells.
     */
    public static XCellRangeAddressable XCellRangeAddressable(Object o) {
        return UnoRuntime.queryInterface(XCellRangeAddressable.class, o);
    }

    /**
     * Desktops and frames answer this with loadComponentFromURL, the call that opens or creates
     * documents.
     */
    public static XComponentLoader XComponentLoader(Object o) {
        return UnoRuntime.queryInterface(XComponentLoader.class, o);
    }

    public static XDispatchProvider XDispatchProvider(Object o) {
        return UnoRuntime.queryInterface(XDispatchProvider.class, o);
    }

    /**
     * Drawing documents answer this with getDrawPage.
     */
    public static XDrawPageSupplier XDrawPageSupplier(Object o) {
        return UnoRuntime.queryInterface(XDrawPageSupplier.class, o);
    }

    /**
     * Gives getCount and getByIndex, for example to walk the sheets of a spreadsheet by position.
     */
    public static XIndexAccess XIndexAccess(Object o) {
        return UnoRuntime.queryInterface(XIndexAccess.class, o);
    }

    /**
     * The document model answers this, giving its controller, URL and arguments.
     */
    public static XModel XModel(Object o) {
        return UnoRuntime.queryInterface(XModel.class, o);
    }

    /**
     * Lets a modify listener be registered, to hear when a document's content changes.
     */
    public static XModifyBroadcaster XModifyBroadcaster(Object o) {
        return UnoRuntime.queryInterface(XModifyBroadcaster.class, o);
    }

    /**
     * Documents and the service manager answer this with createInstance, which builds named
     * services.
     */
    public static XMultiServiceFactory XMultiServiceFactory(Object o) {
        return UnoRuntime.queryInterface(XMultiServiceFactory.class, o);
    }

    public static XNamed XNamed(Object o) {
        return UnoRuntime.queryInterface(XNamed.class, o);
    }

    public static XNamedRange XNamedRange(Object o) {
        return UnoRuntime.queryInterface(XNamedRange.class, o);
    }

    public static XPrintAreas XPrintAreas(Object o) {
        return UnoRuntime.queryInterface(XPrintAreas.class, o);
    }

    /**
     * Gives supportsService, the usual way to tell a text document from a spreadsheet.
     */
    public static XServiceInfo XServiceInfo(Object o) {
        return UnoRuntime.queryInterface(XServiceInfo.class, o);
    }

    public static XSheetCellRange XSheetCellRange(Object o) {
        return UnoRuntime.queryInterface(XSheetCellRange.class, o);
    }

    /**
     * Spreadsheet documents answer this with getSheets.
     */
    public static XSpreadsheetDocument XSpreadsheetDocument(Object o) {
        return UnoRuntime.queryInterface(XSpreadsheetDocument.class, o);
    }

    public static XText XText(Object o) {
        return UnoRuntime.queryInterface(XText.class, o);
    }

    public static XTextDocument XTextDocument(Object o) {
        return UnoRuntime.queryInterface(XTextDocument.class, o);
    }

    public static XTypeProvider XTypeProvider(Object o) {
        return UnoRuntime.queryInterface(XTypeProvider.class, o);
    }
}
