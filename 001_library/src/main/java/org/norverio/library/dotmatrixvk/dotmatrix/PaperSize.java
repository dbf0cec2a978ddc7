/*
 * Describes six predefined paper sizes, storing each one's dimensions in millimetres or inches as
 * flagged and converting to inches on read. Static lookups map a name to one of the shared
 * instances or list the supported names.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

public class PaperSize {

	/**
	 * These are public non-final statics, so reassigning one changes what getPaperSize returns.
	 */
	public static PaperSize A4 = new PaperSize("A4",210.0,297.0, false);
	public static PaperSize LETTER = new PaperSize("LETTER",8.5,11,true);
	public static PaperSize EXECUTIVE = new PaperSize("EXECUTIVE",7.25,10.5,true);
	public static PaperSize LEGAL = new PaperSize("LEGAL",8.5,15,true);
	public static PaperSize A3 = new PaperSize("A3",297.0,420.0, false);
	public static PaperSize LEDGER = new PaperSize("LEDGER",11,17,true);

	private double width = 0.0;
	private double height = 0.0;
	private String name = "";
	/**
	 * True when width and height are already inches; false means they are millimetres.
	 */
	private boolean inch = false;

	public PaperSize(String name, double widthMM, double heightMM, boolean inch) {
		this.inch = inch;
		this.width = widthMM;
		this.height = heightMM;
		this.name = name;
	}

	/**
	 * Result is in inches: A4's 210 mm becomes 210 / 25.4, about 8.27, while LETTER's 8.5 comes
	 * back unchanged.
	 */
	public double getWidth() {
		if(inch == true) {
			return width;
		} else	return width / 25.4;
	}

	public double getHeight() {
		if(inch == true) {
			return height;
		} else return height / 25.4;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * The array order (A4, A3, LETTER, EXECUTIVE, LEGAL, LEDGER) differs from the order of the
	 * fields.
	 */
	public static String[] getSupportedPaperSizes() {
		String s[] = new String[6];
		s[0] = PaperSize.A4.getName();
		s[1] = PaperSize.A3.getName();
		s[2] = PaperSize.LETTER.getName();
		s[3] = PaperSize.EXECUTIVE.getName();
		s[4] = PaperSize.LEGAL.getName();
		s[5] = PaperSize.LEDGER.getName();
		return s;
	}

	/**
	 * Names must match exactly, including case; an unknown name returns null and a null id throws
	 * NullPointerException.
	 */
	public static PaperSize getPaperSize(String id) {
		if(id.equals("A4")) {
			return PaperSize.A4;
		} else if(id.equals("LETTER")) {
			return PaperSize.LETTER;
		} else if(id.equals("EXECUTIVE")) {
			return PaperSize.EXECUTIVE;
		} else if(id.equals("LEGAL")) {
			return PaperSize.LEGAL;
		} else if(id.equals("A3")) {
			return PaperSize.A3;
		} else if(id.equals("LEDGER")) {
			return PaperSize.LEDGER;
		} else return null;
	}

}
