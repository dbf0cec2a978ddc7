package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * A custom textual extension recognizer becomes useful if you cannot (or do not want to) set custom textual extensions on the main {@link FTPCodes} class, i.e. it is used
 * by a third party library or framework.
 * </p>
 * 
 */
public interface FTPTextualExtensionRecognizer {

    /**
     * <p>
     * Checks whether the given file extension must be considered related to a textual content or not.
     * </p>
     * 
     * @param ext
     *            The file extension, including the starting dot.
     * @return true if and only if the file extension must be considered related to a textual content.
     */
    boolean isTextualExt(String ext);

}
