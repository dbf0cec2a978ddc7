package org.norverio.library.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.W32APIOptions;

import java.nio.ByteBuffer;

/**
 * The winspool.drv calls that send a raw print job: OpenPrinter, StartDocPrinter, WritePrinter,
 * EndDocPrinter, ClosePrinter (wide versions, the structures hold WStrings). Windows only.
 */
public interface Winspool extends W32API {

    /**
     * UNICODE_OPTIONS maps the unsuffixed names, such as StartDocPrinter and WritePrinter, to the
     * wide entry points, which matches the WString fields of the structures.
     */
    Winspool INSTANCE = Native.load("winspool.drv", Winspool.class, W32APIOptions.UNICODE_OPTIONS);

    /** PRINTER_DEFAULTSW */
    @Structure.FieldOrder({"pDatatype", "pDevMode", "DesiredAccess"})
    class PRINTER_DEFAULTS extends Structure {
        // The field order follows the native structure; reordering the fields breaks the layout
        // the spooler reads.
        public WString pDatatype;
        public Pointer pDevMode;
        public int DesiredAccess;
    }

    /** DOC_INFO_1W */
    @Structure.FieldOrder({"pDocName", "pOutputFile", "pDatatype"})
    class DOC_INFO_1 extends Structure {
        // Same layout rule as PRINTER_DEFAULTS: the field order must match the native DOC_INFO_1W.
        public WString pDocName;
        public WString pOutputFile;
        public WString pDatatype;
    }

    boolean OpenPrinterW(WString pPrinterName, W32API.HANDLEByReference phPrinter, PRINTER_DEFAULTS pDefault);

    /** Returns the job id, 0 on failure. */
    int StartDocPrinter(W32API.HANDLE hPrinter, W32API.DWORD level, DOC_INFO_1 pDocInfo);

    /**
     * cbBuf is the number of bytes to send from pBuf; pcWritten receives how many were actually
     * written, which may be fewer.
     */
    boolean WritePrinter(W32API.HANDLE hPrinter, ByteBuffer pBuf, int cbBuf, IntByReference pcWritten);

    boolean EndDocPrinter(W32API.HANDLE hPrinter);

    boolean ClosePrinter(W32API.HANDLE hPrinter);
}
