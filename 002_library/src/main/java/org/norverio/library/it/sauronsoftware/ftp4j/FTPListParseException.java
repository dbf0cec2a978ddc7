package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * An exception raised by a {@link FTPListParser} object, to signalize that the parsing of a directory listing has failed, for some reason.
 * </p>
 * 
 * @see FTPListParser#parse(String[])
 * @see FTPClient#list()
 * 
 */
public class FTPListParseException extends Exception {

    /**
     * This class implements the {@link Serializable} interface.
     */
    private static final long serialVersionUID = 1L;

}
