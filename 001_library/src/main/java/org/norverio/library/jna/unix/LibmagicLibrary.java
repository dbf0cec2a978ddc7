/*
 * Maps the native libmagic C library through JNA so Java code can identify file contents. Callers
 * open a cookie with magic_open using OR-ed MAGIC_ flags, load a database with magic_load, query
 * by file name, descriptor or memory buffer, and release the cookie with magic_close. Queries
 * return a description string, or null on failure, with details from magic_error and magic_errno.
 */
package org.norverio.library.jna.unix;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Pointer;
import com.sun.jna.PointerType;
import com.sun.jna.ptr.ByteByReference;

public interface LibmagicLibrary extends Library {
    
    /**
     * Loaded during interface initialization, so a missing native library makes that
     * initialization fail.
     */
    LibmagicLibrary INSTANCE = Native.loadLibrary("magic", LibmagicLibrary.class);

	int MAGIC_SUCCESS = 0;
	int MAGIC_NO_CHECK_APPTYPE = 0x8000;
	int MAGIC_PRESERVE_ATIME = 0x0080;
	int MAGIC_MIME_ENCODING = 0x0400;
	int MAGIC_MIME_TYPE = 0x0010;
	/**
	 * Equals MAGIC_MIME_TYPE | MAGIC_MIME_ENCODING: 0x0010 | 0x0400 = 0x0410.
	 */
	int MAGIC_MIME = 0x0410;
	int MAGIC_DEVICES = 0x0008;
	/**
	 * Zero, so OR-ing it into flags changes nothing.
	 */
	int MAGIC_NO_CHECK_TROFF = 0;
	int MAGIC_RAW = 0x0100;
	int MAGIC_NONE = 0x0000;
	int MAGIC_NO_CHECK_ASCII = 0x020000;
	int MAGIC_DEBUG = 0x0001;
	int MAGIC_NO_CHECK_FORTRAN = 0;
	int MAGIC_ERROR = 0x0200;
	int MAGIC_NO_CHECK_TAR = 0x2000;
	int MAGIC_NO_CHECK_SOFT = 0x4000;
	int MAGIC_SYMLINK = 0x0002;
	int MAGIC_NO_CHECK_COMPRESS = 0x1000;
	int MAGIC_COMPRESS = 0x0004;
	int MAGIC_CONTINUE = 0x0020;
	int MAGIC_CHECK = 0x0040;
	int MAGIC_NO_CHECK_TOKENS = 0x100000;
	int MAGIC_NO_CHECK_ELF = 0x10000;

	/**
	 * Opaque handle to libmagic's native state, passed to C as a raw pointer.
	 */
	class magic_set extends PointerType {
		public magic_set(Pointer address) {
			super(address);
		}

		public magic_set() {
			super();
		}

	}

	magic_set magic_open(int flags);

	void magic_close(magic_set magic_cookie);

	@Deprecated
	String magic_file(magic_set magic_cookie, ByteByReference filename);

	String magic_file(magic_set magic_cookie, String filename);

    String magic_descriptor(magic_set magic_cookie, int fd);

    /**
     * length is the buffer's byte count, passed as a C long through NativeLong.
     */
    String magic_buffer(magic_set magic_cookie, Pointer buffer, NativeLong length);

	String magic_error(magic_set magic_cookie);

	int magic_setflags(magic_set magic_cookie, int flags);

	@Deprecated
	int magic_load(magic_set magic_cookie, ByteByReference filename);

	int magic_load(magic_set magic_cookie, String filename);

	@Deprecated
	int magic_compile(magic_set magic_cookie, ByteByReference filename);

	int magic_compile(magic_set magic_cookie, String filename);

	@Deprecated
	int magic_check(magic_set magic_cookie, ByteByReference filename);

	int magic_check(magic_set magic_cookie, String filename);

	int magic_errno(magic_set magic_cookie);
}
