/*
 * Describes one entry of a file-filter choice: its display text, a boolean flag, whether it is
 * usable, the extensions it matches and which of three kinds of entry it applies to. A static list
 * holds four preset entries, built when the class is first initialized.
 */
package org.norverio.library.fm.fm;

import java.util.ArrayList;
import java.util.List;

public class FMFilterDataItem {

    public final static int FILES_AND_DIRECTORIES = 0x01;
    public final static int FILES_ONLY = 0x02;
    /**
     * The three values are plain codes, and 0x03 equals the other two ORed together, so compare
     * options with == rather than with bit tests.
     */
    public final static int DIRECTORIES_ONLY = 0x03;

    String comboText = ""; // display text
    boolean sve = false; // if all files
    boolean enabled = true; // if this item is usable
    String extensions[] = null;
    int options = 0; // how to use files and directories

    public FMFilterDataItem() {
    }

    public FMFilterDataItem(String c, boolean s, boolean e, String[] ext, int opts) {
        this.comboText = c;
        sve = s;
        enabled = e;
        extensions = ext;
        options = opts;
    }

    public String getComboText() {
        return comboText;
    }

    public void setComboText(String s) {
        comboText = s;
    }

    public boolean getSve() {
        return sve;
    }

    public void setSve(String s) {
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "yes", "1" or
        // null all set the flag to false.
        sve = Boolean.parseBoolean(s);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean e) {
        enabled = e;
    }

    public String[] getExtensions() {
        return extensions;
    }

    public void setExtensions(String s[]) {
        extensions = s;
    }

    public int getOptions() {
        return options;
    }

    public void setoptions(int o) {
        options = o;
    }

    static List<FMFilterDataItem> defaultFDI = new ArrayList<FMFilterDataItem>(0);

    static {
        // The first preset stores the pattern "*.*", while the others store bare extensions
        // without a dot. Insertion order puts this entry at index 0.
        defaultFDI.add(new FMFilterDataItem("Sve - *.*", true, true, new String[]{"*.*"}, FILES_AND_DIRECTORIES));
        defaultFDI.add(new FMFilterDataItem("Slike - *.png, *.gif, *.jpg, *.jpeg", false, true, new String[]{"png", "gif", "jpg", "jpeg"}, FILES_ONLY));
        defaultFDI.add(new FMFilterDataItem("Zvuk - *.aiff, *.au, *.wav, *.mid, *.midi, *.rmf, *.mp3", false, true, new String[]{"aiff", "au", "wav", "mid", "midi", "rmf", "mp3"}, FILES_ONLY));
        defaultFDI.add(new FMFilterDataItem("Video - *.avi, *.mpg, *.mp2, *.mov", false, true, new String[]{"avi", "mpg", "mp2", "mov"}, FILES_ONLY));
    }
}
