package org.norverio.library.jna.win32;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

import java.nio.ByteBuffer;

/**
 * The kernel32.dll calls DotMatrixVKWinspool uses to read the print file and report errors.
 * Windows only: INSTANCE loads the DLL when the interface is first used. Strings follow the
 * w32.ascii property (wide calls unless it is true), like the error text DotMatrixVKWinspool reads.
 */
public interface Kernel32 extends W32API {

    /**
     * DEFAULT_OPTIONS maps each call to its W or A function according to w32.ascii. Loading off
     * Windows throws UnsatisfiedLinkError.
     */
    Kernel32 INSTANCE = Native.load("kernel32", Kernel32.class, W32APIOptions.DEFAULT_OPTIONS);

    /**
     * The value with all bits set at pointer width, which CreateFile returns on failure instead of
     * null.
     */
    W32API.HANDLE INVALID_HANDLE_VALUE = new W32API.HANDLE(Pointer.createConstant(Native.POINTER_SIZE == 8 ? -1L : 0xFFFFFFFFL));

    W32API.HANDLE CreateFile(String lpFileName, int dwDesiredAccess, int dwShareMode, Pointer lpSecurityAttributes,
            int dwCreationDisposition, int dwFlagsAndAttributes, W32API.HANDLE hTemplateFile);

    /**
     * false means failure. true with 0 bytes read means end of file for a synchronous read.
     */
    boolean ReadFile(W32API.HANDLE hFile, ByteBuffer lpBuffer, int nNumberOfBytesToRead,
            IntByReference lpNumberOfBytesRead, Pointer lpOverlapped);

    boolean CloseHandle(W32API.HANDLE hObject);

    /**
     * The error of the last failed call on this thread, as JNA saved it right after the call (a
     * direct GetLastError could see a code JNA's own work left behind).
     */
    default int GetLastError() {
        // Call on the same thread right after the failing call, before any other native call.
        return Native.getLastError();
    }

    /**
     * With FORMAT_MESSAGE_ALLOCATE_BUFFER the system allocates the text into lpBuffer, which must
     * be released with LocalFree.
     */
    int FormatMessage(int dwFlags, Pointer lpSource, int dwMessageId, int dwLanguageId, PointerByReference lpBuffer,
            int nSize, Pointer va_list);

    Pointer LocalFree(Pointer hMem);
}
