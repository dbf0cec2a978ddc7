package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * This interface is implemented for the listing parsers. A listing parser turns a directory listing into an array of {@link FTPFile} objects, one for each entry in the
 * directory. A {@link FTPListParser} object can be passed to the {@link FTPClient#setListParser(FTPListParser)} method.
 * </p>
 * 
 * 
 */
public interface FTPListParser {

    /**
     * <p>
     * The <code>list</code> is an array of listing lines, as received from the FTP server.
     * </p>
     * 
     * @param list
     *            A bunch of text lines composing the directory listing, just as received from the server.
     * @return An array of {@link FTPFile} objects, one for each entry in the directory.
     * @throws FTPListParseException
     *             If the parsing fails.
     */
    FTPFile[] parse(String[] list) throws FTPListParseException;

}
