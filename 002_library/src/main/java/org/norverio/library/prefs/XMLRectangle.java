package org.norverio.library.prefs;

/**
 * Mutable box whose int fields Util fills from separate preference entries.
 */
public class XMLRectangle {

    public int x,y,height,width;

}
