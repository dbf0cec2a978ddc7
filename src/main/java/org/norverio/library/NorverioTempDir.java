package org.norverio.library;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** File helpers for building the distribution folder. */
public final class NorverioTempDir {

    private NorverioTempDir() {
    }

    /** Copies the file, replacing the target if it exists; the target's folder must exist. */
    public static void copyFile(File from, File to) throws IOException {
        // Files.copy does not create a missing target folder; it throws an IOException. File
        // attributes are not copied.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
