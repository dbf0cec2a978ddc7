package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;

/**
 * Printer profile for Printronix P-Series, whose command sequences all start with SFCC.
 */
public class PrintronixPSeries extends DotMatrix
{
	/**
	 * Public and non-final, so changing it after classes load does not change the sequences
	 * already built in the constructor.
	 */
	public static String SFCC = ((char) 0x01) + ""; // Prefix of the command sequences below

	public PrintronixPSeries()
	{
		// The box-drawing characters are given as Unicode and printed through the character set
		// named in linesCharSet.
		hLineChar = '\u2500'; // BOX DRAWINGS LIGHT HORIZONTAL
		vLineChar = '\u2502'; // BOX DRAWINGS LIGHT VERTICAL
		tlCornerChar = '\u250C'; // BOX DRAWINGS LIGHT DOWN AND RIGHT
		trCornerChar = '\u2510'; // BOX DRAWINGS LIGHT DOWN AND LEFT
		blCornerChar = '\u2514'; // BOX DRAWINGS LIGHT UP AND RIGHT
		brCornerChar = '\u2518'; // BOX DRAWINGS LIGHT UP AND LEFT
		vrLineChar = '\u251C'; // BOX DRAWINGS LIGHT VERTICAL AND RIGHT
		vlLineChar = '\u2524'; // BOX DRAWINGS LIGHT VERTICAL AND LEFT
		htLineChar = '\u2534'; // BOX DRAWINGS LIGHT UP AND HORIZONTAL
		hbLineChar = '\u252C'; // BOX DRAWINGS LIGHT DOWN AND HORIZONTAL
		crossLineChar = '\u253C'; // BOX DRAWINGS LIGHT VERTICAL AND HORIZONTAL
		// Must match a key added with addCharSet below.
		linesCharSet = "437";

		setCommand(new Command(CMD_RESET, ""));
		setCommand(new Command(CMD_BOLD_ON, SFCC + "G"));
		setCommand(new Command(CMD_BOLD_OFF, SFCC + "H"));
		setCommand(new Command(CMD_ITALIC_ON, ""));
		setCommand(new Command(CMD_ITALIC_OFF, ""));
		setCommand(new Command(CMD_DOUBLESTRIKE_ON, ""));
		setCommand(new Command(CMD_DOUBLESTRIKE_OFF, ""));
		setCommand(new Command(CMD_UNDERLINED_ON, SFCC + "-1"));
		setCommand(new Command(CMD_UNDERLINED_OFF, SFCC + "-0"));
		setCommand(new Command(CMD_DOUBLEWIDE_ON, ""));
		setCommand(new Command(CMD_DOUBLEWIDE_OFF, ""));
		setCommand(new Command(CMD_CONDENSED_ON, ""));
		setCommand(new Command(CMD_CONDENSED_OFF, ""));
		// Subscript and superscript share one command and differ only in the trailing byte, 1 for
		// subscript and 0 for superscript; both are turned off with the same sequence.
		setCommand(new Command(CMD_SUBSCRIPT_ON, SFCC + "S" + ((char) 1)));
		setCommand(new Command(CMD_SUBSCRIPT_OFF, SFCC + "T"));
		setCommand(new Command(CMD_SUPERSCRIPT_ON, SFCC + "S" + ((char) 0)));
		setCommand(new Command(CMD_SUPERSCRIPT_OFF, SFCC + "T"));
		setCommand(new Command(CMD_PAGE_LENGTH_LINES, ""));
		setCommand(new Command(CMD_PAGE_LENGTH_INCHES, ""));
		setCommand(new Command(CMD_PAGE_WIDTH, ""));
		setCommand(new Command(CMD_TOP_MARGIN, ""));
		setCommand(new Command(CMD_BOTTOM_MARGIN, ""));
		setCommand(new Command(CMD_LEFT_MARGIN, ""));
		setCommand(new Command(CMD_RIGHT_MARGIN, ""));
		setCommand(new Command(CMD_SELECT_FONT, ""));
		setCommand(new Command(CMD_SELECT_CHAR_SET, "#"));
		setCommand(new Command(CMD_PITCH, "#"));
		setCommand(new Command(CMD_PROPORTIONAL_ON, ""));
		setCommand(new Command(CMD_PROPORTIONAL_OFF, ""));
		setCommand(new Command(CMD_PORTRAIT, ""));
		setCommand(new Command(CMD_LANDSCAPE, ""));
		// The "#" marks where the command's parameter goes, as in the spacing sequences below.
		setCommand(new Command(CMD_INTERSPACE, "#"));
		setCommand(new Command(CMD_QUALITY, ""));
		setCommand(new Command(CMD_DRAFT, ""));
		setCommand(new Command(CMD_HMI, ""));
		setCommand(new Command(CMD_HORIZONTAL_POSITIONING, ""));

		// CMD_SELECT_CHAR_SET
		super.addCharSet("437", SFCC + "" + ((char) 108) + "000", "USA");
		// Built as SFCC, the char 108, then three digits, e.g. "437" gives digits "000" and "850"
		// gives "001".
		super.addCharSet("850", SFCC + "" + ((char) 108) + "001", "Multilingual");

		// CMD_PITCH
		super.addPitch("10", SFCC + "X*0");
		super.addPitch("12", SFCC + "X*1");
		super.addPitch("13", SFCC + "X*2");
		super.addPitch("15", SFCC + "X*3");
		super.addPitch("17", SFCC + "X*4");
		super.addPitch("20", SFCC + "X*5");

		super.addSpacing("6", SFCC + "2");
		super.addSpacing("8", SFCC + "0");

		// The "#" stands for a value that is filled in at print time.
		super.addSpacing("72", SFCC + "A#");
		super.addSpacing("216", SFCC + "3#");

		defaultCharSet = "437";
	}
}
