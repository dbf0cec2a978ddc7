/*
 * Stand-in for rachel.util.FileUtils of the Rachel resource loading toolkit, written from its
 * callers in this tree; not the original library.
 */
package rachel.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {

    private FileUtils() {
    }

    /** Copies the rest of the stream into the file, replacing its content; the stream stays open. */
    public static void saveStreamToFile(InputStream in, File file) throws IOException {
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
