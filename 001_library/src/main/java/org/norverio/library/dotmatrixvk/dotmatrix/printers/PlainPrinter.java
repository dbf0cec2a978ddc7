/*
 * Configures a DotMatrix driver in which every command name listed in the constructor is
 * registered with an empty sequence. No character sets, fonts, pitches or spacings are added, and
 * no default character set is assigned.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;

public class PlainPrinter extends DotMatrix
{
	/**
	 * Like PPDSPrinter and unlike OKIMicroline, this class registers no entry for page length in
	 * inches, HMI or horizontal positioning, so those names are left entirely to DotMatrix.
	 */
	public PlainPrinter()
	{
		// Even reset is registered with an empty sequence, so every listed name is present in the
		// table without any sequence text from this class.
		setCommand(new Command(CMD_RESET, ""));
		setCommand(new Command(CMD_BOLD_ON, ""));
		setCommand(new Command(CMD_BOLD_OFF, ""));
		setCommand(new Command(CMD_ITALIC_ON, ""));
		setCommand(new Command(CMD_ITALIC_OFF, ""));
		setCommand(new Command(CMD_DOUBLESTRIKE_ON, ""));
		setCommand(new Command(CMD_DOUBLESTRIKE_OFF, ""));
		setCommand(new Command(CMD_UNDERLINED_ON, ""));
		setCommand(new Command(CMD_UNDERLINED_OFF, ""));
		setCommand(new Command(CMD_DOUBLEWIDE_ON, ""));
		setCommand(new Command(CMD_DOUBLEWIDE_OFF, ""));
		setCommand(new Command(CMD_CONDENSED_ON, ""));
		setCommand(new Command(CMD_CONDENSED_OFF, ""));
		setCommand(new Command(CMD_SUBSCRIPT_ON, ""));
		setCommand(new Command(CMD_SUBSCRIPT_OFF, ""));
		setCommand(new Command(CMD_SUPERSCRIPT_ON, ""));
		setCommand(new Command(CMD_SUPERSCRIPT_OFF, ""));
		setCommand(new Command(CMD_PAGE_LENGTH_LINES, ""));
		setCommand(new Command(CMD_PAGE_WIDTH, ""));
		setCommand(new Command(CMD_TOP_MARGIN, ""));
		setCommand(new Command(CMD_BOTTOM_MARGIN, ""));
		setCommand(new Command(CMD_LEFT_MARGIN, ""));
		setCommand(new Command(CMD_RIGHT_MARGIN, ""));
		setCommand(new Command(CMD_SELECT_FONT, ""));
		setCommand(new Command(CMD_SELECT_CHAR_SET, ""));
		setCommand(new Command(CMD_PITCH, ""));
		setCommand(new Command(CMD_PROPORTIONAL_ON, ""));
		setCommand(new Command(CMD_PROPORTIONAL_OFF, ""));
		setCommand(new Command(CMD_PORTRAIT, ""));
		setCommand(new Command(CMD_LANDSCAPE, ""));
		setCommand(new Command(CMD_INTERSPACE, ""));
		setCommand(new Command(CMD_QUALITY, ""));
		setCommand(new Command(CMD_DRAFT, ""));
	}
}
