package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixException;

/**
 * Epson ESC/P printer profile (factory name "EPSON-ESCP"; base of ESCP9PinPrinter and
 * EpsonLX850_1050Printer). Sequences follow the published ESC/P command reference. Line spacing
 * units are the 9-pin ones (ESC A n/72 inch, ESC 3 n/216 inch), as both subclasses are 9-pin
 * printers.
 */
public class ESCPPrinter extends DotMatrix {

	public ESCPPrinter() {
		super();

		// PC437 box drawing characters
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
		linesCharSet = "437";

		// Commands
		setCommand(new Command(CMD_RESET, "Esc@"));
		setCommand(new Command(CMD_BOLD_ON, "EscE"));
		setCommand(new Command(CMD_BOLD_OFF, "EscF"));
		setCommand(new Command(CMD_ITALIC_ON, "Esc4"));
		setCommand(new Command(CMD_ITALIC_OFF, "Esc5"));
		setCommand(new Command(CMD_DOUBLESTRIKE_ON, "EscG"));
		setCommand(new Command(CMD_DOUBLESTRIKE_OFF, "EscH"));
		setCommand(new Command(CMD_UNDERLINED_ON, "Esc-1"));
		setCommand(new Command(CMD_UNDERLINED_OFF, "Esc-0"));
		setCommand(new Command(CMD_DOUBLEWIDE_ON, "EscW1"));
		setCommand(new Command(CMD_DOUBLEWIDE_OFF, "EscW0"));
		setCommand(new Command(CMD_CONDENSED_ON, "Ctrl+O"));  // SI
		setCommand(new Command(CMD_CONDENSED_OFF, "Ctrl+R")); // DC2
		setCommand(new Command(CMD_SUBSCRIPT_ON, "EscS1"));
		setCommand(new Command(CMD_SUBSCRIPT_OFF, "EscT"));
		setCommand(new Command(CMD_SUPERSCRIPT_ON, "EscS0"));
		setCommand(new Command(CMD_SUPERSCRIPT_OFF, "EscT"));
		setCommand(new Command(CMD_PAGE_LENGTH_LINES, "EscC#CHAR#"));
		setCommand(new Command(CMD_PAGE_LENGTH_INCHES, "EscC\u0000#CHAR#"));
		setCommand(new Command(CMD_PAGE_WIDTH, ""));
		setCommand(new Command(CMD_TOP_MARGIN, ""));
		setCommand(new Command(CMD_BOTTOM_MARGIN, "EscN#CHAR#"));
		setCommand(new Command(CMD_LEFT_MARGIN, "Escl#CHAR#"));
		setCommand(new Command(CMD_RIGHT_MARGIN, "EscQ#CHAR#"));
		setCommand(new Command(CMD_SELECT_FONT, "Esck#"));
		setCommand(new Command(CMD_SELECT_CHAR_SET, "#"));
		setCommand(new Command(CMD_PITCH, "#"));
		setCommand(new Command(CMD_PROPORTIONAL_ON, "Escp1"));
		setCommand(new Command(CMD_PROPORTIONAL_OFF, "Escp0"));
		setCommand(new Command(CMD_PORTRAIT, ""));
		setCommand(new Command(CMD_LANDSCAPE, ""));
		setCommand(new Command(CMD_INTERSPACE, "#"));
		setCommand(new Command(CMD_QUALITY, "Escx1"));
		setCommand(new Command(CMD_DRAFT, "Escx0"));
		setCommand(new Command(CMD_HMI, ""));
		setCommand(new Command(CMD_HORIZONTAL_POSITIONING, "Esc$"));

		// Typefaces: the entry is the n of ESC k n
		super.addFont("Roman", "\u0000");
		super.addFont("SansSerif", "\u0001");
		super.addFont("Courier", "\u0002");
		super.addFont("Prestige", "\u0003");
		super.addFont("Script", "\u0004");
		super.addFont("OCR-B", "\u0005");
		super.addFont("OCR-A", "\u0006");
		super.addFont("Orator", "\u0007");
		super.addFont("Orator-S", "\u0008");
		super.addFont("Script-C", "\t");

		// International character sets (ESC R n)
		super.addCharSet("ISO-IR-6", "EscR\u0000", "USA");
		super.addCharSet("ISO-IR-69", "EscR\u0001", "France");
		super.addCharSet("ISO-IR-21", "EscR\u0002", "Germany");
		super.addCharSet("ISO-IR-4", "EscR\u0003", "England");
		super.addCharSet("Denmark", "EscR\u0004", "Denmark");
		super.addCharSet("Sweden", "EscR\u0005", "Sweden");
		super.addCharSet("ISO-IR-15", "EscR\u0006", "Italy");
		super.addCharSet("ISO-IR-17", "EscR\u0007", "Spain");
		super.addCharSet("Japan", "EscR\u0008", "Japan");
		super.addCharSet("ISO-IR-60", "EscR\t", "Norway");
		super.addCharSet("Denmark II", "EscR\n", "Denmark II");
		super.addCharSet("ISO-IR-85", "EscR\013", "Spain II");
		super.addCharSet("Latin America", "EscR\f", "Latin America");
		super.addCharSet("Korea", "EscR\r", "Korea");

		// Code pages: ESC t 1 selects the graphics table, which is PC437 unless ESC ( t assigned
		// another table to it
		super.addCharSet("437", "Esct\u0001", "USA");
		super.addCharSet("850", codePage(3), "Multilingual");
		super.addCharSet("852", codePage(10), "East Europe");
		super.addCharSet("857", codePage(11), "Turkish");
		super.addCharSet("860", codePage(7), "Portugal");
		super.addCharSet("861", codePage(24), "Iceland");
		super.addCharSet("863", codePage(8), "Canada-French");
		super.addCharSet("865", codePage(9), "Norway");
		super.addCharSet("866", codePage(14), "Russian");

		// Pitches
		super.addPitch("10", "EscP");
		super.addPitch("12", "EscM");
		super.addPitch("15", "Escg");

		// Line spacings: 6 and 8 lpi fixed, others n/72 or n/216 inch
		super.addSpacing("6", "Esc2");
		super.addSpacing("8", "Esc0");
		super.addSpacing("72", "EscA#");
		super.addSpacing("216", "Esc3#");

		defaultCharSet = "437";
	}

	/**
	 * ESC ( t 3 0 1 d2 0 assigns code page d2 to table 1, ESC t 1 selects it.
	 */
	private static String codePage(int d2) {
		return "Esc(t\u0003\u0000\u0001" + (char) d2 + "\u0000" + "Esct\u0001";
	}

	/**
	 * ESC $ nL nH: absolute position in 1/60 inch from the left margin; jobSetup.columnWidth is the
	 * width of one column in 1/256 inch. Without a column width the base class spaces over.
	 */
	@Override
	protected void moveToHPosition(int col) throws DotMatrixException {
		if (jobSetup.columnWidth <= 0) {
			super.moveToHPosition(col);
			return;
		}
		byte[] bytesPosition = getLowHeightBytes(jobSetup.columnWidth * col * 60.0 / 256.0);
		executeCommand(CMD_HORIZONTAL_POSITIONING);
		addToBuffer(bytesPosition);
	}
}
