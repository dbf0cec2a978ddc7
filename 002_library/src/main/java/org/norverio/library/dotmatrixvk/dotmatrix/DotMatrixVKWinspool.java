/*
 * Sends a file's bytes unchanged to a Windows printer through the spooler. It opens the printer,
 * starts a RAW document, then reads the file in 4096-byte chunks and hands each chunk to
 * WritePrinter until a read returns zero bytes. The calls run in the order OpenPrinterW,
 * StartDocPrinter, CreateFile, ReadFile/WritePrinter, EndDocPrinter, ClosePrinter. Every failure
 * after the printer opens still calls ClosePrinter and returns the text built by printError.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;

import org.norverio.library.AL;
import org.norverio.library.jna.win32.Kernel32;
import org.norverio.library.jna.win32.W32API;
import org.norverio.library.jna.win32.Winspool;

public class DotMatrixVKWinspool {

	/**
	 * Returns null only when the file was fully read and EndDocPrinter succeeded. Otherwise it
	 * returns a "Winspool error" string naming the failing call, the printer and the file,
	 * followed by the system message.
	 */
	public String print(String printername, String filename) throws Throwable {
		String errMsg = null;
		Winspool lib = Winspool.INSTANCE;

		W32API.HANDLEByReference phPrinter = new W32API.HANDLEByReference();
		// dwLevel is reused: it is 2 here and set to 1 before StartDocPrinter, where level 1
		// matches the DOC_INFO_1 structure passed with it.
		W32API.DWORD dwLevel = new W32API.DWORD();
		dwLevel.setValue(2);
		Winspool.PRINTER_DEFAULTS pd = new Winspool.PRINTER_DEFAULTS();
		// The RAW datatype has the spooler pass the bytes to the printer without driver rendering.
		pd.pDatatype = new WString("RAW");
		// PRINTER_ALL_ACCESS
		pd.DesiredAccess = 983052;

		WString printer = new WString(printername);
		AL.logInfo("DotMatrixVKWinspool - about OpenPrinterW za printer=" + printer + " i filename=" + filename);
		// If this fails, no printer handle exists yet, so nothing is closed before returning.
		if (!lib.OpenPrinterW(printer, phPrinter, pd)) {
			errMsg = String.format("OpenPrinterW(%s) %s\n", printername, filename);
			int err = Kernel32.INSTANCE.GetLastError();
			return printError(errMsg, err);
		}
		Winspool.DOC_INFO_1 di = new Winspool.DOC_INFO_1();
		di.pDocName = new WString(filename);
		// A null output file sends the job to the printer rather than to a file.
		di.pOutputFile = null;
		di.pDatatype = new WString("RAW");
		dwLevel.setValue(1);
		AL.logInfo("DotMatrixVKWinspool - about StartDocPrinter za printer=" + printer + " i filename=" + filename);
		if (lib.StartDocPrinter(phPrinter.getValue(), dwLevel, di) == 0) {
			errMsg = String.format("StartDocPrinter(%s) %s\n", printername, filename);
			int err = Kernel32.INSTANCE.GetLastError();
			errMsg = printError(errMsg, err);
			lib.ClosePrinter(phPrinter.getValue());
			return errMsg;
		}

		// This buffer is reused for every chunk, and its capacity equals the 4096-byte count given
		// to ReadFile.
		ByteBuffer buffer = ByteBuffer.allocate(4096);

		AL.logInfo("DotMatrixVKWinspool - about CreateFile za printer=" + printer + " i filename=" + filename);
		// GENERIC_READ, OPEN_EXISTING, FILE_ATTRIBUTE_NORMAL
		W32API.HANDLE h = Kernel32.INSTANCE.CreateFile(filename, Integer.MIN_VALUE, 0, null, 3,
				128, null);
		if (h.equals(Kernel32.INVALID_HANDLE_VALUE)) {
			errMsg = String.format("CreateFile(%s) %s\n", printername, filename);
			int err = Kernel32.INSTANCE.GetLastError();
			errMsg = printError(errMsg, err);
			// The document has already been started, so it is ended before the printer handle is
			// closed.
			lib.EndDocPrinter(phPrinter.getValue());
			lib.ClosePrinter(phPrinter.getValue());
			return errMsg;
		}

		IntByReference pReadValue = new IntByReference(0);
		IntByReference pWriteValue = new IntByReference(0);
		AL.logInfo("DotMatrixVKWinspool - about ReadFile,WritePrinter za printer=" + printer + " i filename="
				+ filename);
		do {
			if (!Kernel32.INSTANCE.ReadFile(h, buffer, 4096, pReadValue, null)) {
				errMsg = String.format("ReadFile(%s) %s\n", printername, filename);
				int err = Kernel32.INSTANCE.GetLastError();
				errMsg = printError(errMsg, err);
				lib.EndDocPrinter(phPrinter.getValue());
				lib.ClosePrinter(phPrinter.getValue());
				return errMsg;
			}

			// A successful ReadFile that returns zero bytes marks end of file, and this branch is
			// the only path that can return null.
			if (pReadValue.getValue() == 0) {
				AL.logInfo("DotMatrixVKWinspool - about EndDocPrinter za printer=" + printer + " i filename="
						+ filename);
				Kernel32.INSTANCE.CloseHandle(h);
				if (!lib.EndDocPrinter(phPrinter.getValue())) {
					errMsg = String.format("EndDocPrinter(%s) %s\n", printername, filename);
					int err = Kernel32.INSTANCE.GetLastError();
					errMsg = printError(errMsg, err);
				}
				lib.ClosePrinter(phPrinter.getValue());
				return errMsg;
			}
		} while (lib.WritePrinter(phPrinter.getValue(), buffer, pReadValue.getValue(), pWriteValue));

		errMsg = String.format("WritePrinter(%s) %s\n", printername, filename);
		int err = Kernel32.INSTANCE.GetLastError();
		errMsg = printError(errMsg, err);
		lib.EndDocPrinter(phPrinter.getValue());
		lib.ClosePrinter(phPrinter.getValue());
		Kernel32.INSTANCE.CloseHandle(h);
		return errMsg;

	}

	/**
	 * Asks FormatMessage to allocate the system text for error code err into pRef, copies it into
	 * a Java string, then frees it with LocalFree.
	 */
	private static String printError(String errMsg, int err) {
		Kernel32 lib = Kernel32.INSTANCE;
		PointerByReference pRef = new PointerByReference();
		// FORMAT_MESSAGE_ALLOCATE_BUFFER | FORMAT_MESSAGE_IGNORE_INSERTS | FORMAT_MESSAGE_FROM_SYSTEM
		lib.FormatMessage(4864,
				null, err, 0, pRef, 0, null);
		// The text is decoded as wide characters unless the w32.ascii system property is "true".
		String msg = pRef.getValue().getString(0, !Boolean.getBoolean("w32.ascii"));
		// Trace: "Access is denied.\r\n" becomes "Access is denied.\n" after the first replace and
		// "Access is denied." after the second.
		msg = msg.replace(".\r", ".").replace(".\n", ".");
		lib.LocalFree(pRef.getValue());
		msg = "Winspool error " + errMsg + msg;
		return msg;
	}
}
