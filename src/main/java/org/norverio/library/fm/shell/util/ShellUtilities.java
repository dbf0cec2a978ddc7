package org.norverio.library.fm.shell.util;

/**
 * Small helpers of the file manager shell.
 */
public class ShellUtilities {

    private ShellUtilities() {
    }

    /**
     * File size as shown to the user: under 1 KB in bytes, under 1 MB in whole KB (rounded up, so a
     * 1-byte-over file never shows as 0 KB), above that in MB or GB with one decimal.
     */
    public static String sizeToString(long size) {
        // Negative sizes, such as an unknown -1, land here too.
        if (size < 1024) {
            return size + " bytes";
        }
        if (size < 1024L * 1024) {
            // Example: 1025 bytes gives (1025 + 1023) / 1024 = 2 KB. 1048575 bytes gives 1024 KB.
            return ((size + 1023) / 1024) + " KB";
        }
        if (size < 1024L * 1024 * 1024) {
            // Uses the default locale, so the decimal separator can be a comma. Example: 1572864
            // bytes gives 1.5 MB.
            return String.format("%.1f MB", size / (1024.0 * 1024));
        }
        return String.format("%.1f GB", size / (1024.0 * 1024 * 1024));
    }
}
