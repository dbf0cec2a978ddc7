package org.norverio.library.jna.win32;

import com.sun.jna.IntegerType;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.ByReference;
import com.sun.jna.win32.StdCallLibrary;

/**
 * Basic Win32 types shared by the Kernel32 and Winspool mappings.
 */
public interface W32API extends StdCallLibrary {

    /** A Win32 HANDLE (HANDLE, HPRINTER, ...). */
    class HANDLE extends PointerType {
        public HANDLE() {
        }

        public HANDLE(Pointer p) {
            super(p);
        }
    }

    /** HANDLE* out parameter, e.g. the printer handle OpenPrinter returns. */
    class HANDLEByReference extends ByReference {
        public HANDLEByReference() {
            // Room for one native pointer, 4 bytes in a 32-bit process and 8 in a 64-bit one, so
            // the handle fits either way.
            super(Native.POINTER_SIZE);
        }

        public HANDLE getValue() {
            Pointer p = getPointer().getPointer(0);
            // A null native handle comes back as null, not as a HANDLE around a null pointer.
            return (p == null) ? null : new HANDLE(p);
        }
    }

    /** 32-bit unsigned DWORD. */
    class DWORD extends IntegerType {
        public DWORD() {
            this(0);
        }

        public DWORD(long value) {
            // Four bytes, unsigned: values from 2147483648 up to 4294967295 keep their value
            // instead of turning negative.
            super(4, value, true);
        }
    }
}
