/*
 * Configures the dot-matrix driver for PPDS printers by filling the inherited command table with
 * sequence strings and registering three pitches; all other behaviour comes unchanged from
 * DotMatrix. Several on/off pairs, such as underline, double-wide and proportional, use the same
 * sequence for both states. No character sets, fonts or spacings are added.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;

public class PPDSPrinter extends DotMatrix
{
	public PPDSPrinter()
	{
		setCommand(new Command(CMD_RESET, ""));
		setCommand(new Command(CMD_BOLD_ON, "EscE"));
		setCommand(new Command(CMD_BOLD_OFF, "EscF"));
		setCommand(new Command(CMD_ITALIC_ON, ""));
		setCommand(new Command(CMD_ITALIC_OFF, ""));
		setCommand(new Command(CMD_DOUBLESTRIKE_ON, "EscG"));
		setCommand(new Command(CMD_DOUBLESTRIKE_OFF, "EscH"));
		setCommand(new Command(CMD_UNDERLINED_ON, "Esc-"));
		setCommand(new Command(CMD_UNDERLINED_OFF, "Esc-"));
		setCommand(new Command(CMD_DOUBLEWIDE_ON, "EscW"));
		setCommand(new Command(CMD_DOUBLEWIDE_OFF, "EscW"));
		setCommand(new Command(CMD_CONDENSED_ON, ""));
		setCommand(new Command(CMD_CONDENSED_OFF, ""));
		setCommand(new Command(CMD_SUBSCRIPT_ON, "EscS"));
		setCommand(new Command(CMD_SUBSCRIPT_OFF, "EscT"));
		// Superscript is registered with the same EscS and EscT strings as subscript, so the two
		// differ here only by command name.
		setCommand(new Command(CMD_SUPERSCRIPT_ON, "EscS"));
		setCommand(new Command(CMD_SUPERSCRIPT_OFF, "EscT"));
		setCommand(new Command(CMD_PAGE_LENGTH_LINES, ""));
		setCommand(new Command(CMD_PAGE_WIDTH, ""));
		setCommand(new Command(CMD_TOP_MARGIN, ""));
		setCommand(new Command(CMD_BOTTOM_MARGIN, ""));
		setCommand(new Command(CMD_LEFT_MARGIN, ""));
		setCommand(new Command(CMD_RIGHT_MARGIN, ""));
		setCommand(new Command(CMD_SELECT_FONT, ""));
		setCommand(new Command(CMD_SELECT_CHAR_SET, ""));
		setCommand(new Command(CMD_PITCH, "#"));
		setCommand(new Command(CMD_PROPORTIONAL_ON, "EscP"));
		setCommand(new Command(CMD_PROPORTIONAL_OFF, "EscP"));
		setCommand(new Command(CMD_PORTRAIT, "Esck"));
		setCommand(new Command(CMD_LANDSCAPE, "Escl"));
		setCommand(new Command(CMD_INTERSPACE, ""));
		setCommand(new Command(CMD_QUALITY, ""));
		setCommand(new Command(CMD_DRAFT, ""));

		// Pitches 10 and 17.1 are given as Ctrl+ strings while 12 uses an Esc string.
		super.addPitch("10", "Ctrl+R");
		super.addPitch("12", "Esc:");
		super.addPitch("17.1", "Ctrl+O");
	}
}
