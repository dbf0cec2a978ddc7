/*
 * Adjusts ESCP2Printer by applying resetCommand to portrait, proportional-off, margin and
 * page-length-lines commands, then calling clearSpacing.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

public class PanasonicKX_P1150 extends ESCP2Printer
{
	public PanasonicKX_P1150()
	{
		resetCommand(CMD_PORTRAIT);
		resetCommand(CMD_PROPORTIONAL_OFF);

		resetCommand(CMD_TOP_MARGIN);
		resetCommand(CMD_BOTTOM_MARGIN);
		resetCommand(CMD_PAGE_LENGTH_LINES);
		resetCommand(CMD_LEFT_MARGIN);
		resetCommand(CMD_RIGHT_MARGIN);

		super.clearSpacing();
	}
}
