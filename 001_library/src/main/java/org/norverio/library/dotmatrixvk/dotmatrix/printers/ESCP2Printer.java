/*
 * Configures a DotMatrix printer for ESC/P 2 output. The constructor fills the base class tables
 * with line-drawing characters, command templates, fonts, character sets, pitches and line
 * spacings, and then sets the default character set. At run time, moveToHPosition turns a column
 * number into a two-byte position that is sent straight after the horizontal positioning command.
 * executeCommand builds the HMI bytes from the job's column width, raises a zero left margin to 1,
 * and passes every other command to the base class. Both overrides read jobSetup.columnWidth, so a
 * job setup must be in place before either runs.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixException;

public class ESCP2Printer extends DotMatrix {
	// Extend the base Dot Matrix implementation and overrides all the basic esc/p Commands

	public ESCP2Printer() {
		super();

        // Unicode box-drawing characters for horizontal and vertical lines, the four corners, the
        // tees and the crossing.
        hLineChar = '\u2500';
        vLineChar = '\u2502';
        tlCornerChar = '\u250C';
        trCornerChar = '\u2510';
        blCornerChar = '\u2514';
        brCornerChar = '\u2518';
        vrLineChar = '\u251C';
        vlLineChar = '\u2524';
        htLineChar = '\u2534';
        hbLineChar = '\u252C';
        crossLineChar = '\u253C';

        // Character set named for the line characters; it matches the default set assigned at the
        // end of the constructor.
        linesCharSet = "437";


		// Commands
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
		setCommand(new Command(CMD_PAGE_LENGTH_INCHES, ""));
		setCommand(new Command(CMD_PAGE_WIDTH, ""));
		setCommand(new Command(CMD_TOP_MARGIN, ""));
		setCommand(new Command(CMD_BOTTOM_MARGIN, "\u001BN" + "#CHAR#"));
		setCommand(new Command(CMD_SELECT_FONT, ""));
		setCommand(new Command(CMD_SELECT_CHAR_SET, "#"));
		setCommand(new Command(CMD_PITCH, "#"));
		setCommand(new Command(CMD_PROPORTIONAL_ON, ""));
		setCommand(new Command(CMD_PROPORTIONAL_OFF, ""));
		setCommand(new Command(CMD_PORTRAIT, ""));
		setCommand(new Command(CMD_LANDSCAPE, ""));
		setCommand(new Command(CMD_INTERSPACE, "#"));
		setCommand(new Command(CMD_QUALITY, ""));
		setCommand(new Command(CMD_DRAFT, ""));
		setCommand(new Command(CMD_HMI, "Escc"));
		setCommand(new Command(CMD_HORIZONTAL_POSITIONING, ""));

		// Font Types
		super.addFont("Roman","");
		super.addFont("SansSerif","");
		super.addFont("Courier","");
		super.addFont("Prestige","");
		super.addFont("Script","");
		super.addFont("","");
		super.addFont("","");
		super.addFont("Orator","");
		super.addFont("Orator-S","");
		super.addFont("Script-C", "\t");

		// Character Sets
		super.addCharSet("437","", "");
		super.addCharSet("ISO-IR-69","", "France");
		super.addCharSet("ISO-IR-21","", "Germany");
		super.addCharSet("ISO-IR-4","", "England");
		super.addCharSet("Denmark","", "Denmark");
		super.addCharSet("Sweden","", "Sweden");
		super.addCharSet("ISO-IR-15","", "Italy");
		super.addCharSet("ISO-IR-17","", "Spain");
		super.addCharSet("Japan","", "Japan");
		super.addCharSet("ISO-IR-60","", "Norway");
		super.addCharSet("Denmark II","", "Denmark II");
		super.addCharSet("ISO-IR-85","", "Spain II");
		super.addCharSet("Latin America","", "Latin America");
		super.addCharSet("Korea","", "Korea");
		super.addCharSet("932","", "Japanese");
		super.addCharSet("850","", "Multilingual");
		super.addCharSet("851","", "Greek");
		super.addCharSet("853","", "Turkish");
		super.addCharSet("855","", "Cyrillic");
		super.addCharSet("860","", "Portugal");
		super.addCharSet("863","", "Canada-French");
		super.addCharSet("865","", "Norway");
		super.addCharSet("852","", "East Europe");
		super.addCharSet("857","", "Turkish II");
		super.addCharSet("862","", "Hebrew");
		super.addCharSet("864","", "Arabic");
		super.addCharSet("866","", "Russian");
		super.addCharSet("ISO8859-7","", "Latin/Greek");
		super.addCharSet("ISO8859-1","", "Latin 1");
		super.addCharSet("ISO8859-2","", "Latin 2");
		super.addCharSet("861","", "Iceland");
		super.addCharSet("","", "K.U. Thai");
		super.addCharSet("","", "TS 988 Thai");
		super.addCharSet("","", "GENERAL Thai");
		super.addCharSet("","", "");
		super.addCharSet("","", "");
		super.addCharSet("","", "SIC OLD Thai");

		// Pitches
		super.addPitch("10","");
		super.addPitch("12","");
		super.addPitch("15","Escg");

		// Line Spacings
		super.addSpacing("6","");
		super.addSpacing("8","");
		super.addSpacing("60","");
		super.addSpacing("180","");
		super.addSpacing("360","");

		// Refers to the "437" entry registered first in the character set list above, the same set
		// named for the line characters.
		defaultCharSet = "437";
	}

	@Override
	protected void moveToHPosition(int col) throws DotMatrixException {
		double colInches;
		byte[] bytesPosition;

		// Scales the column index by the column width and 60/256. For example, a column width of
		// 256 and col 10 give 256 * 10 * 60 / 256 = 600.0, which is then split into two bytes.
		colInches = jobSetup.columnWidth * col * 60.0 / 256.0;

		// Convert the position to 2 bytes in the format nL nH
		bytesPosition = getLowHeightBytes(colInches);

		// Send the Horizontal Move command
		executeCommand(CMD_HORIZONTAL_POSITIONING);
		// The position bytes must follow the command in the buffer, so these two calls have to
		// stay in this order.
		addToBuffer(bytesPosition);

	}


	@Override
	protected void executeCommand(String name, String param)
			throws DotMatrixException {

		byte[] bytesHMI;
		int m;

		// HMI is computed here because its value depends on the current job's column width, and
		// any param passed in is ignored. For example, a column width of 256 gives 256 * 360 / 256
		// = 360.0.
		if (name.equals(CMD_HMI)) {
			// Define the horizontal motion index from the column width, in 1/360 inch units,
			// sent as the 2 bytes nL nH
			bytesHMI = getLowHeightBytes(jobSetup.columnWidth * 360.0 / 256.0);

			// Sends the HMI command itself, then appends the computed nL nH bytes directly after
			// it.
			executeCommandInternal(CMD_HMI);
			addToBuffer(bytesHMI);

		} else if (name.equals(CMD_LEFT_MARGIN)) {
			// A left margin of 0 is sent as left position 1
			m = Integer.parseInt(param);
			// Values other than 0, including negatives, are passed on unchanged. A non-numeric
			// param makes Integer.parseInt throw NumberFormatException before anything is sent.
			if (m == 0) m = 1;
			executeCommandInternal(CMD_LEFT_MARGIN, "".concat(String.valueOf(m)));

		} else {
			// Every other command name goes to the base class handling together with its param.
			super.executeCommand(name, param);
        }

	}

}
