/*
 * Carries text styling flags along with font name, pitch and character set as public fields, and
 * can make an independent copy for changing one style without touching another.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

public class TextProperties {
  	public boolean italic = false;
	public boolean bold = false;
	public boolean underlined = false;
	public boolean subscript = false;
	public boolean superscript = false;
	public boolean doubleStrike = false;
	public boolean doubleWide = false;
	public String fontName = "";
	public double pitch = -1;
    public boolean proportional = false;
	public boolean condensed = false;
    public String characterSet = "";

    public TextProperties() {
    }

    /**
     * Copies each of the twelve fields one by one; the strings are shared, being immutable. A
     * field added to the class must also be copied here, or clones keep its default.
     */
    public TextProperties  getClone() {
        TextProperties tp = new TextProperties();
        
        tp.bold = this.bold;
        tp.characterSet = this.characterSet;
        tp.doubleStrike = this.doubleStrike;
        tp.doubleWide = this.doubleWide;
        tp.fontName = this.fontName;
        tp.italic = this.italic;
        tp.subscript = this.subscript;
        tp.superscript = this.superscript;
        tp.underlined = this.underlined;
        tp.pitch = this.pitch;
        tp.proportional = this.proportional;
        tp.condensed = this.condensed;
        
        return tp;
               
    }
}
