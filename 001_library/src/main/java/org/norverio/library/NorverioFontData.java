/*
 * Holds one font setting: a key plus a name, size and style, with size and style forced into
 * allowed ranges when an object is built.
 */
package org.norverio.library;

import java.awt.Font;
import javax.swing.table.DefaultTableModel;

public class NorverioFontData extends DefaultTableModel {

    // Identifikator fonta
    private String uiKey;
    // Parametri fonta
    private String fontName;
    private int fontSize;
    private int fontStyle;

    /**
     * Copies through the main constructor, so the copy is clamped the same way.
     */
    public NorverioFontData(NorverioFontData fd) {
        this(fd.uiKey, fd.fontName, fd.fontSize, fd.fontStyle);
    }

    public NorverioFontData(String uiKey1, String fontName1, int fontSize1, int fontStyle1) {
        uiKey = uiKey1;
        this.setFontName(fontName1);
        this.setFontSize(fontSize1);
        // Size is clamped to the range 10 through 20, so 8 becomes 10 and 24 becomes 20.
        if (this.getFontSize() < 10) {
            this.setFontSize(10);
        } else if (this.getFontSize() > 20) {
            this.setFontSize(20);
        }
        this.setFontStyle(fontStyle1);
        // Style is limited to 0 through 3, the values that Font.PLAIN, BOLD, ITALIC and BOLD |
        // ITALIC can form. Negative values become PLAIN and larger ones become BOLD | ITALIC.
        if (this.getFontStyle() < 0) {
            this.setFontStyle(Font.PLAIN);
        } else if (this.getFontStyle() > 3) {
            this.setFontStyle(Font.BOLD | Font.ITALIC);
        }
    }

    public String getUiKey() {
        return uiKey;
    }

    /**
     * @return the fontName
     */
    public String getFontName() {
        return fontName;
    }

    /**
     * @param fontName the fontName to set
     */
    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * @return the fontSize
     */
    public int getFontSize() {
        return fontSize;
    }

    /**
     * @param fontSize the fontSize to set
     */
    public void setFontSize(int fontSize) {
        // The setters store values unchecked, so the limits hold only for values set by the
        // constructors.
        this.fontSize = fontSize;
    }

    /**
     * @return the fontStyle
     */
    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * @param fontStyle the fontStyle to set
     */
    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }
}
