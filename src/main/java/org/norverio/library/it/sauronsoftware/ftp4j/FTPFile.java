package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * One entry of a directory listing, as produced by a {@link FTPListParser}.
 * </p>
 */
public class FTPFile {

    public static final int TYPE_FILE = 0;
    public static final int TYPE_DIRECTORY = 1;
    public static final int TYPE_LINK = 2;

    private String name;
    /**
     * A new entry is a file of unknown size until the parser sets otherwise.
     */
    private int type = TYPE_FILE;
    /**
     * -1 means unknown, so check for it before summing or formatting.
     */
    private long size = -1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** TYPE_FILE, TYPE_DIRECTORY or TYPE_LINK. */
    public int getType() {
        return type;
    }

    /**
     * Not checked against the TYPE_ constants.
     */
    public void setType(int type) {
        this.type = type;
    }

    /** Size in bytes; -1 when the listing did not give it. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

}
