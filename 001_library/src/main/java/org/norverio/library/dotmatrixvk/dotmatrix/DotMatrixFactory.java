/*
 * Creates printer drivers by name from a fixed table of names and class names, loads them by
 * reflection, and lists the names it knows.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

import org.norverio.library.dotmatrixvk.dotmatrix.printers.PlainPrinter;

public class DotMatrixFactory {

    /**
     * Several names share one class, such as HP-PCL and HP-PCL5; each class needs a public
     * no-argument constructor for newInstance.
     */
    protected static String[][] printers = {
        {"EPSON-ESCP2", "org.norverio.library.dotmatrixvk.dotmatrix.printers.ESCP2Printer"},
        {"EPSON-ESCP", "org.norverio.library.dotmatrixvk.dotmatrix.printers.ESCPPrinter"},
        {"EPSON-9PIN-ESCP", "org.norverio.library.dotmatrixvk.dotmatrix.printers.ESCP9PinPrinter"},
        {"EPSON-FX850", "org.norverio.library.dotmatrixvk.dotmatrix.printers.EpsonFX850_1050Printer"},
        {"EPSON-FX1050", "org.norverio.library.dotmatrixvk.dotmatrix.printers.EpsonFX850_1050Printer"},
        {"EPSON-LX1050", "org.norverio.library.dotmatrixvk.dotmatrix.printers.EpsonLX850_1050Printer"},
        {"EPSON-LQ1070", "org.norverio.library.dotmatrixvk.dotmatrix.printers.EpsonLQ1070"},
        {"OKI-MICROLINE", "org.norverio.library.dotmatrixvk.dotmatrix.printers.OKIMicroline"},
        {"HP-PCL", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PCL5Printer"},
        {"HP-PCL3", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PCL3Printer"},
        {"HP-PCL5", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PCL5Printer"},
        {"IBM-PROPRINTER", "org.norverio.library.dotmatrixvk.dotmatrix.printers.ProPrinterXL"},
        {"IBM-PROPRINTER-III", "org.norverio.library.dotmatrixvk.dotmatrix.printers.ProPrinterIII"},
        {"IBM-PROPRINTER-XL", "org.norverio.library.dotmatrixvk.dotmatrix.printers.ProPrinterXL"},
        {"IBM-PROPRINTER-XL24", "org.norverio.library.dotmatrixvk.dotmatrix.printers.ProPrinterXL24"},
        {"IBM-PPDS", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PPDSPrinter"},
        {"DIABLO", "org.norverio.library.dotmatrixvk.dotmatrix.printers.DiabloPrinter"},
        {"P-SERIES", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PrintronixPSeries"},
        {"PanasonicKX_P3123", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PanasonicKX_P3123"},
        {"PanasonicKX_P1150", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PanasonicKX_P1150"},
        {"PLAIN", "org.norverio.library.dotmatrixvk.dotmatrix.printers.PlainPrinter"}
    };

    /**
     * Never returns null: an unknown or unloadable name yields PlainPrinter.
     */
    public static DotMatrix getPrinter(String name) {

        DotMatrix printer = null;

        for (int i = 0; i < printers.length; i++) {
            // Names match ignoring case, so "epson-escp" selects ESCPPrinter; a null name matches
            // no row.
            if (printers[i][0].equalsIgnoreCase(name)) {
                try {
                    Class printerClass = Class.forName(printers[i][1]);
                    printer = (DotMatrix) printerClass.newInstance();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (printer == null) {
            // return plain printer as default
            printer = new PlainPrinter();
        }

        // Every returned printer, the fallback included, has init called once before the caller
        // gets it.
        printer.init();

        return printer;

    }

    public static String[] getSupportedPrinters() {

        // Names come back in table order, including every alias row, and any of them can be passed
        // to getPrinter.
        String[] names = new String[printers.length];

        for (int i = 0; i < printers.length; i++) {
            names[i] = printers[i][0];
        }

        return names;

    }
}
