/*
 * Configures the dot-matrix driver for OKI Microline printers. The constructor fills the inherited
 * command table with one sequence string per command name. It then registers character sets,
 * fonts, pitches and line spacings by key with their sequences, and picks ISO-IR-6 as the default
 * set. Printing itself runs in DotMatrix. The one behaviour changed here is page length in inches,
 * whose value bytes are derived from the job's paper height and written after the command.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixException;

public class OKIMicroline extends DotMatrix
{
	public OKIMicroline()
	{
		// Each command name listed here gets an entry, including those whose sequence is an empty
		// string.
		setCommand(new Command(CMD_RESET, "Esc\u0018"));
		setCommand(new Command(CMD_BOLD_ON, "EscT"));
		setCommand(new Command(CMD_BOLD_OFF, "EscI"));
		setCommand(new Command(CMD_ITALIC_ON, "Esc!/"));
		setCommand(new Command(CMD_ITALIC_OFF, "Esc!*"));
		setCommand(new Command(CMD_DOUBLESTRIKE_ON, ""));
		setCommand(new Command(CMD_DOUBLESTRIKE_OFF, ""));
		setCommand(new Command(CMD_UNDERLINED_ON, "EscC"));
		setCommand(new Command(CMD_UNDERLINED_OFF, "EscD"));
		setCommand(new Command(CMD_DOUBLEWIDE_ON, ""));
		setCommand(new Command(CMD_DOUBLEWIDE_OFF, ""));
		setCommand(new Command(CMD_CONDENSED_ON, ""));
		setCommand(new Command(CMD_CONDENSED_OFF, ""));
		setCommand(new Command(CMD_SUBSCRIPT_ON, "EscL"));
		setCommand(new Command(CMD_SUBSCRIPT_OFF, "EscM"));
		setCommand(new Command(CMD_SUPERSCRIPT_ON, "EscJ"));
		setCommand(new Command(CMD_SUPERSCRIPT_OFF, "EscK"));
		setCommand(new Command(CMD_PAGE_LENGTH_LINES, "EscF#"));
		setCommand(new Command(CMD_PAGE_LENGTH_INCHES, "EscG"));
		setCommand(new Command(CMD_PAGE_WIDTH, ""));
		setCommand(new Command(CMD_TOP_MARGIN, ""));
		setCommand(new Command(CMD_BOTTOM_MARGIN, ""));
		setCommand(new Command(CMD_LEFT_MARGIN, ""));
		setCommand(new Command(CMD_RIGHT_MARGIN, ""));
		setCommand(new Command(CMD_SELECT_FONT, "#"));
		setCommand(new Command(CMD_SELECT_CHAR_SET, "#"));
		setCommand(new Command(CMD_PITCH, "#"));
		setCommand(new Command(CMD_PROPORTIONAL_ON, "EscY"));
		setCommand(new Command(CMD_PROPORTIONAL_OFF, "EscZ"));
		setCommand(new Command(CMD_PORTRAIT, ""));
		setCommand(new Command(CMD_LANDSCAPE, ""));
		setCommand(new Command(CMD_INTERSPACE, ""));
		setCommand(new Command(CMD_QUALITY, ""));
		setCommand(new Command(CMD_DRAFT, ""));
		setCommand(new Command(CMD_HMI, ""));
		setCommand(new Command(CMD_HORIZONTAL_POSITIONING, ""));

		// The first argument is the key, the same kind of value assigned to defaultCharSet at the
		// end of the constructor.
		super.addCharSet("Standard", "Esc!0", "Standard");
		super.addCharSet("BlockGraphics", "Esc!1", "BlockGraphics");
		super.addCharSet("LineGraphics", "Esc!2", "LineGraphics");
		super.addCharSet("Publisher", "Esc!Z", "Publisher");

		super.addCharSet("ISO-IR-60", "Esc!G", "Norwegian 1");
		super.addCharSet("ISO-IR-4", "Esc!B", "United Kingdom");
		super.addCharSet("ISO-IR-69", "Esc!D", "French");
		super.addCharSet("ISO-IR-21", "Esc!C", "German");
		super.addCharSet("ISO-IR-15", "Esc!I", "Italian");
		super.addCharSet("ISO-8859-1", "Esc!L", "Latin 1");
		super.addCharSet("ISO-IR-11", "Esc!E", "Swedish");
		super.addCharSet("ISO-IR-17", "Esc!K", "Spanish 1");

		// ISO-IR-6 is the key later assigned to defaultCharSet, so renaming this entry means
		// changing that assignment too.
		super.addCharSet("ISO-IR-6", "Esc!@", "ASCII");
		// This entry shares its sequence with Publisher and carries an empty third argument.
		super.addCharSet("Microsoft Publishing", "Esc!Z", "");
		super.addCharSet("Denmark", "Esc!F", "Denmark");

		super.addFont("Courier", "Esc1");
		super.addFont("Gothic", "Esc3");

		// Pitch keys are stored as text, including the decimal 17.1, and the sequences mix single
		// control characters with Esc strings.
		super.addPitch("10", "\u001E");
		super.addPitch("12", "\u001C");
		super.addPitch("15", "Escg");
		super.addPitch("17.1", "\u001D");
		super.addPitch("20", "Esc#3");

		// Spacing keys here are 6, 8 and 144, each paired with its own sequence.
		super.addSpacing("6", "Esc6");
		super.addSpacing("8", "Esc8");
		super.addSpacing("144", "Esc%9#");

		defaultCharSet = "ISO-IR-6";
	}

	/*
	 * The page length in inches is taken from the job's paper height, not from param.
	 */
	@Override
	protected void executeCommand(String cmdName, String param) throws DotMatrixException
	{
		// Only page length in inches is intercepted; every other name goes to the base
		// implementation together with its param.
		if (cmdName.equals(CMD_PAGE_LENGTH_INCHES))
		{
			// The height bytes are computed before anything is emitted. The command sequence is
			// then written and the bytes appended, so the value follows the command in the buffer.
			byte[] bytes = getLowHeightBytes(jobSetup.paperSize.getHeight());
			executeCommandInternal(cmdName);
			addToBuffer(bytes);
		} else
			super.executeCommand(cmdName, param);
	}
}
