package org.norverio.library;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.crypto.SecretKey;

/**
 * Reader of the encrypted connection file. This build has no decoder for that file: both members
 * refuse, and the connection settings come from the norverio.jdbc setting instead.
 */
public final class NorverioEncriptDecript {

    /**
     * Both members always throw UnsupportedOperationException with this message. Their arguments
     * are never read.
     */
    private static final String NO_DECODER = "connection settings come from the norverio.jdbc setting";

    private NorverioEncriptDecript() {
    }

    public static SecretKey readKey(URL keyFile) {
        throw new UnsupportedOperationException(NO_DECODER);
    }

    public static void decrypt(SecretKey key, InputStream in, OutputStream out) {
        throw new UnsupportedOperationException(NO_DECODER);
    }
}
