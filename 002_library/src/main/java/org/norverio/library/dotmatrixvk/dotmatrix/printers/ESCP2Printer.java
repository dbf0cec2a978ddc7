/*
 * Configures the shared DotMatrix engine for ESC/P 2 printers. The constructor fills the base
 * tables of command templates, fonts, character sets, pitches and line spacings, and it chooses
 * box-drawing characters with set "437" for line output. Two overrides change output for this
 * printer type: horizontal moves and the HMI command emit a command followed by bytes computed
 * from jobSetup.columnWidth, and a left margin of zero is raised to one. Every other command is
 * handled by the DotMatrix base class.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixException;

/**
 * Represents an ESC/P 2 (Epson Standard Code for Printers) dot matrix printer.
 */
public class ESCP2Printer extends DotMatrix {

	/**
	 * Entries are registered through the base class exactly as written, including the many empty
	 * templates, names and codes.
	 */
	public ESCP2Printer() {
		super();

		// Setup default settings

		// Set line drawing characters

		hLineChar = '\u2500';
		vLineChar = '\u2502';
		tlCornerChar = '\u250c';
		trCornerChar = '\u2510';
		blCornerChar = '\u2514';
		brCornerChar = '\u2518';
		vrLineChar = '\u251c';
		vlLineChar = '\u2524';
		htLineChar = '\u2534';
		hbLineChar = '\u252c';
		crossLineChar = '\u253c';
		// The eleven characters above are Unicode box-drawing characters, and linesCharSet names
		// the set used when they are printed.
		linesCharSet = "437";

		// add commands to the DotMatrix data

		setCommand(new Command(DotMatrix.CMD_RESET, ""));
		setCommand(new Command(DotMatrix.CMD_BOLD_ON, ""));
		setCommand(new Command(DotMatrix.CMD_BOLD_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_ITALIC_ON, ""));
		setCommand(new Command(DotMatrix.CMD_ITALIC_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_DOUBLESTRIKE_ON, ""));
		setCommand(new Command(DotMatrix.CMD_DOUBLESTRIKE_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_UNDERLINED_ON, ""));
		setCommand(new Command(DotMatrix.CMD_UNDERLINED_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_DOUBLEWIDE_ON, ""));
		setCommand(new Command(DotMatrix.CMD_DOUBLEWIDE_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_CONDENSED_ON, ""));
		setCommand(new Command(DotMatrix.CMD_CONDENSED_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_SUBSCRIPT_ON, ""));
		setCommand(new Command(DotMatrix.CMD_SUBSCRIPT_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_SUPERSCRIPT_ON, ""));
		setCommand(new Command(DotMatrix.CMD_SUPERSCRIPT_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_PAGE_LENGTH_LINES, ""));
		setCommand(new Command(DotMatrix.CMD_PAGE_LENGTH_INCHES, ""));
		setCommand(new Command(DotMatrix.CMD_PAGE_WIDTH, ""));
		setCommand(new Command(DotMatrix.CMD_TOP_MARGIN, ""));
		setCommand(new Command(DotMatrix.CMD_BOTTOM_MARGIN, "\u001bN#CHAR#")); // ESC N
		setCommand(new Command(DotMatrix.CMD_SELECT_FONT, ""));
		setCommand(new Command(DotMatrix.CMD_SELECT_CHAR_SET, "#"));
		setCommand(new Command(DotMatrix.CMD_PITCH, "#"));
		setCommand(new Command(DotMatrix.CMD_PROPORTIONAL_ON, ""));
		setCommand(new Command(DotMatrix.CMD_PROPORTIONAL_OFF, ""));
		setCommand(new Command(DotMatrix.CMD_PORTRAIT, ""));
		setCommand(new Command(DotMatrix.CMD_LANDSCAPE, ""));
		setCommand(new Command(DotMatrix.CMD_INTERSPACE, "#"));
		setCommand(new Command(DotMatrix.CMD_QUALITY, ""));
		setCommand(new Command(DotMatrix.CMD_DRAFT, ""));
		setCommand(new Command(DotMatrix.CMD_HMI, "Escc"));
		setCommand(new Command(DotMatrix.CMD_HORIZONTAL_POSITIONING, ""));

		// add fonts to the DotMatrix data

		super.addFont("Roman", "");
		super.addFont("SansSerif", "");
		super.addFont("Courier", "");
		super.addFont("Prestige", "");
		super.addFont("Script", "");
		// Two fonts are registered here with empty name and empty code, between Script and Orator.
		super.addFont("", "");
		super.addFont("", "");
		super.addFont("Orator", "");
		super.addFont("Orator-S", "");
		super.addFont("Script-C", "\t");

		// add international char set to the DotMatrix data
		super.addCharSet("437", "", "");
		super.addCharSet("ISO-IR-69", "", "France");
		super.addCharSet("ISO-IR-21", "", "Germany");
		super.addCharSet("ISO-IR-4", "", "England");
		super.addCharSet("Denmark", "", "Denmark");
		super.addCharSet("Sweden", "", "Sweden");
		super.addCharSet("ISO-IR-15", "", "Italy");
		super.addCharSet("ISO-IR-17", "", "Spain");
		super.addCharSet("Japan", "", "Japan");
		super.addCharSet("ISO-IR-60", "", "Norway");
		super.addCharSet("Denmark II", "", "Denmark II");
		super.addCharSet("ISO-IR-85", "", "Spain II");
		super.addCharSet("Latin America", "", "Latin America");
		super.addCharSet("Korea", "", "Korea");

		// add code pages:
		super.addCharSet("932", "", "Japanese");
		super.addCharSet("850", "", "Multilingual");
		super.addCharSet("851", "", "Greek");
		super.addCharSet("853", "", "Turkish");
		super.addCharSet("855", "", "Cyrillic");
		super.addCharSet("860", "", "Portugal");
		super.addCharSet("863", "", "Canada-French");
		super.addCharSet("865", "", "Norway");
		super.addCharSet("852", "", "East Europe");
		super.addCharSet("857", "", "Turkish II");
		super.addCharSet("862", "", "Hebrew");
		super.addCharSet("864", "", "Arabic");
		super.addCharSet("866", "", "Russian");
		super.addCharSet("ISO8859-7", "", "Latin/Greek");
		super.addCharSet("ISO8859-1", "", "Latin 1");
		super.addCharSet("ISO8859-2", "", "Latin 2");
		super.addCharSet("861", "", "Iceland");

		// add thai char code pages:
		super.addCharSet("", "", "K.U. Thai");
		super.addCharSet("", "", "TS 988 Thai");
		super.addCharSet("", "", "GENERAL Thai");
		super.addCharSet("", "", "");
		super.addCharSet("", "", "");
		super.addCharSet("", "", "SIC OLD Thai");

		// add pitches to the DotMatrix data
		super.addPitch("10", "");
		super.addPitch("12", "");
		super.addPitch("15", "Escg");

		// add spacings to the DotMatrix data
		super.addSpacing("6", "");
		super.addSpacing("8", "");
		super.addSpacing("60", "");
		super.addSpacing("180", "");
		super.addSpacing("360", "");

		// create default char set
		defaultCharSet = "437";
	}

	@Override
	protected void moveToHPosition(int col) throws DotMatrixException {
		// Worked example: col 10 with columnWidth 256 gives 10 * 256 * 60 / 256 = 600.0. The
		// double is passed to getLowHeightBytes without rounding.
		double colInches = col * jobSetup.columnWidth * 60.0 / 256.0;

		byte[] bytesPosition = getLowHeightBytes(colInches);
		// The positioning command is queued first, so the computed bytes land right after it in
		// the buffer.
		executeCommand(DotMatrix.CMD_HORIZONTAL_POSITIONING);
		addToBuffer(bytesPosition);
	}

	@Override
	protected void executeCommand(String name, String param) throws DotMatrixException {

		// For HMI the param is ignored and the value comes only from columnWidth. For example,
		// columnWidth 128 gives 360 * 128 / 256 = 180.0.
		if (name.equals(CMD_HMI)) {
			// calculate length of "gap"

			double gap = 360.0 * jobSetup.columnWidth / 256.0;

			byte[] bytesHMI = getLowHeightBytes(gap);
			// The HMI template is written through executeCommandInternal, and the computed bytes
			// are appended after it.
			executeCommandInternal(CMD_HMI);
			addToBuffer(bytesHMI);

		} else if (name.equals(CMD_LEFT_MARGIN)) {

			// a left margin of 0 is sent as 1

			int margin = Integer.parseInt(param);

			// Example: param "0" is sent as "1", while "5" is sent as "5".
			if (margin == 0)
				margin = 1;

			executeCommandInternal(CMD_LEFT_MARGIN, "".concat(String.valueOf(margin)));

		} else {
			// other commands
			super.executeCommand(name, param);
		}
	}

}
