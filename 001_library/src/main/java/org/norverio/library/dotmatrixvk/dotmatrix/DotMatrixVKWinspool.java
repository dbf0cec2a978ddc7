/*
 * Sends a file's bytes unchanged to a Windows printer through the spooler via JNA. It opens the
 * printer, starts a RAW document, copies the file in 4096-byte chunks with ReadFile and
 * WritePrinter, then ends the document and closes the printer. Each Win32 failure becomes a
 * message from printError, which joins the failing call, printer and file names with the system
 * text for GetLastError. That message is returned rather than thrown, and null means every step
 * succeeded.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

import com.sun.jna.WString;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.nio.ByteBuffer;

import org.norverio.library.jna.win32.Kernel32;
import org.norverio.library.jna.win32.W32API;
import org.norverio.library.jna.win32.Winspool;

public class DotMatrixVKWinspool {
		
	/**
	 * Print file to a printer using winspool 
	 * 
	 * @param printerName name of the target printer
	 * @param fileName file whose raw content is sent to the printer
	 * @return String errorMessageIfAny
	 */
	public String print(String printerName, String fileName)  {
		String errorMessage = null;

		Winspool lib = Winspool.INSTANCE;
		
		W32API.HANDLEByReference phPrinter = new W32API.HANDLEByReference();
		
		W32API.DWORD level = new W32API.DWORD();
		// OpenPrinterW never receives this value; it is reset to 1 before StartDocPrinter, because
		// DOC_INFO_1 is a level 1 structure.
		level.setValue(2L);
						
		Winspool.PRINTER_DEFAULTS pd = new Winspool.PRINTER_DEFAULTS();
		// RAW makes the spooler pass the bytes to the device without rendering, so printer control
		// sequences in the file arrive as written.
		pd.pDatatype = new WString("RAW");
		// PRINTER_ALL_ACCESS
		pd.DesiredAccess = 983052;
		
		WString szPrinterName = new WString(printerName);
		// No handle is open if this fails, so the method returns without any cleanup.
		if (!lib.OpenPrinterW(szPrinterName, phPrinter, pd)) {
			String strError = String.format("OpenPrinterW(%s) %s\n", printerName, fileName);
			// GetLastError is read straight after the failing call, before another Win32 call can
			// overwrite it.
			int lastError = Kernel32.INSTANCE.GetLastError();
			return printError(strError, lastError);
		}

		Winspool.DOC_INFO_1 docinfo = new Winspool.DOC_INFO_1();
		docinfo.pDocName = new WString(fileName);
		// A null output file sends the job to the printer rather than to a file.
		docinfo.pOutputFile = null;
		docinfo.pDatatype = new WString("RAW");

		level.setValue(1L);
		// StartDocPrinter returns a job id, and 0 signals failure, unlike the boolean calls around
		// it.
		if (lib.StartDocPrinter(phPrinter.getValue(), level, docinfo) == 0) {
			String strError = String.format("StartDocPrinter(%s) %s\n", printerName, fileName);
			int lastError = Kernel32.INSTANCE.GetLastError();
	
			errorMessage = printError(strError, lastError);
			lib.ClosePrinter(phPrinter.getValue());
			return errorMessage;
		}
		final int BUFF_SIZE = 4096;
		ByteBuffer lpData = ByteBuffer.allocate(BUFF_SIZE);
		
		// GENERIC_READ, no sharing, OPEN_EXISTING, FILE_ATTRIBUTE_NORMAL
		W32API.HANDLE hFile = Kernel32.INSTANCE.CreateFile(fileName,
				Integer.MIN_VALUE, 0, null,
				3, 128, null);
		// CreateFile reports failure with INVALID_HANDLE_VALUE, not null.
		if (hFile.equals(Kernel32.INVALID_HANDLE_VALUE)) {
			String strError = String.format("CreateFile(%s) %s\n", printerName, fileName);
			int lastError = Kernel32.INSTANCE.GetLastError();
			errorMessage = printError(strError, lastError);
			// The document has already been started, so it is ended before the printer handle is
			// closed.
			lib.EndDocPrinter(phPrinter.getValue());
			lib.ClosePrinter(phPrinter.getValue());
			return errorMessage;
		}
		
		IntByReference lpNumberOfBytesRead = new IntByReference(0);
		IntByReference lpNumberOfBytesWritten = new IntByReference(0);
		
		while (true) {
			// Each read refills lpData from its start. Only the returned count is written, so a
			// final 100-byte chunk sends exactly 100 bytes.
			if (!Kernel32.INSTANCE.ReadFile(hFile, lpData, BUFF_SIZE, lpNumberOfBytesRead, null)) {
				String strError = String.format("ReadFile(%s) %s\n", printerName, fileName);
				int lastError = Kernel32.INSTANCE.GetLastError();
				errorMessage = printError(strError, lastError);
				lib.EndDocPrinter(phPrinter.getValue());
				lib.ClosePrinter(phPrinter.getValue());
				return errorMessage;
			}
			
			// A successful zero-byte read means end of file and is the loop's only normal exit, so
			// an empty file yields a job with no data.
			if (lpNumberOfBytesRead.getValue() == 0) {
				break; 
			}
			
			if (!lib.WritePrinter(phPrinter.getValue(), lpData, lpNumberOfBytesRead.getValue(), lpNumberOfBytesWritten)) {
				String strError = String.format("WritePrinter(%s) %s\n", printerName, fileName);
				int lastError = Kernel32.INSTANCE.GetLastError();
				
				errorMessage = printError(strError, lastError);
				lib.EndDocPrinter(phPrinter.getValue());
				lib.ClosePrinter(phPrinter.getValue());
				Kernel32.INSTANCE.CloseHandle(hFile);
				return errorMessage;
			}
		}
		
		// Only reached after a clean read loop; the ReadFile failure return above leaves the file
		// handle open.
		Kernel32.INSTANCE.CloseHandle(hFile);
		
		// A failure here is returned as the error message.
		if (!lib.EndDocPrinter(phPrinter.getValue())) {
			String strError = String.format("EndDocPrinter(%s) %s\n", printerName, fileName);
			int lastError = Kernel32.INSTANCE.GetLastError();
			errorMessage = printError(strError, lastError);
		}

		// The printer is closed whether or not EndDocPrinter succeeded.
		lib.ClosePrinter(phPrinter.getValue());
		return errorMessage;
	}
	
	private static String printError(String strError, int lastError) {
		Kernel32 lib = Kernel32.INSTANCE;
		PointerByReference pWrapper = new PointerByReference();
		// FORMAT_MESSAGE_FROM_SYSTEM | FORMAT_MESSAGE_IGNORE_INSERTS | FORMAT_MESSAGE_ALLOCATE_BUFFER
		lib.FormatMessage(4864,
				null, lastError, 0, pWrapper, 0, null);
		
		// Boolean.getBoolean is true only when the w32.ascii system property equals "true",
		// ignoring case; the allocated text is then read as single-byte rather than wide.
		String error = Boolean.getBoolean("w32.ascii") ? pWrapper.getValue().getString(0L) : pWrapper.getValue().getWideString(0L);
		// A line break right after a period is removed. For example, "Access is denied.\r\n"
		// becomes "Access is denied.\n" here and "Access is denied." on the next line.
		error = error.replace(".\r", ".");
		error = error.replace(".\n", ".");
		
		// FormatMessage allocated this buffer, so it is freed only after its text has been copied
		// into a Java string.
		lib.LocalFree(pWrapper.getValue());
		// strError ends in a newline, so the system text starts on its own line.
		error = "Winspool error " + strError + error;

		return(error);
	}

}
