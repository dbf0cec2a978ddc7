/*
 * Configures DotMatrix for one printer family by filling the inherited tables inside its
 * constructor. These tables are the box-drawing characters used for lines, a Command for each
 * listed CMD_ constant, and the lists of pitches, spacings, character sets and fonts. All work
 * happens once, at construction, through the parent's setCommand, addPitch, addSpacing, addCharSet
 * and addFont methods. The class adds no methods of its own, so every later use of these tables
 * goes through DotMatrix.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;

/**
 * Proprinter printer Template.
 * <p>Extends DotMatrix with specifics to this printer or family of printers.</p>
 */

public class ProPrinter extends DotMatrix{

	/**
	 * The body runs after the implicit DotMatrix constructor, so each field assigned here replaces
	 * whatever value the parent left in it.
	 */
	public ProPrinter(){
		//characters for drawing lines (Unicode box drawing)
		hLineChar = '\u2500'; //"-"
		vLineChar = '\u2502'; //"|"
		// The corners are Unicode light box-drawing characters: U+250C is top-left, U+2510
		// top-right, U+2514 bottom-left and U+2518 bottom-right.
		tlCornerChar = '\u250c';
		trCornerChar = '\u2510';
		blCornerChar = '\u2514';
		brCornerChar = '\u2518';
		// The junctions are U+251C and U+2524, vertical lines branching right and left; U+2534 and
		// U+252C, horizontal lines branching up and down; and U+253C, the four-way cross.
		vrLineChar = '\u251c';
		vlLineChar = '\u2524';
		htLineChar = '\u2534';
		hbLineChar = '\u252c';
		crossLineChar = '\u253c';

		//char set to use when printing lines
		linesCharSet = "";

		//Commands
		super.setCommand(new Command( CMD_RESET, ""));
		// Each Command pairs a CMD_ constant inherited from DotMatrix with the string given as its
		// second argument, one call per constant.
		super.setCommand(new Command( CMD_BOLD_ON, ""));
		super.setCommand(new Command( CMD_BOLD_OFF, ""));
		super.setCommand(new Command( CMD_ITALIC_ON, ""));
		super.setCommand(new Command( CMD_ITALIC_OFF, ""));
		super.setCommand(new Command( CMD_DOUBLESTRIKE_ON, ""));
		super.setCommand(new Command( CMD_DOUBLESTRIKE_OFF, ""));
		super.setCommand(new Command( CMD_UNDERLINED_ON, ""));
		super.setCommand(new Command( CMD_UNDERLINED_OFF, ""));
		super.setCommand(new Command( CMD_DOUBLEWIDE_ON, ""));
		super.setCommand(new Command( CMD_DOUBLEWIDE_OFF, ""));
		super.setCommand(new Command( CMD_CONDENSED_ON, ""));
		super.setCommand(new Command( CMD_CONDENSED_OFF, ""));
		super.setCommand(new Command( CMD_SUBSCRIPT_ON, ""));
		super.setCommand(new Command( CMD_SUBSCRIPT_OFF, ""));
		super.setCommand(new Command( CMD_SUPERSCRIPT_ON, ""));
		super.setCommand(new Command( CMD_SUPERSCRIPT_OFF, ""));
		super.setCommand(new Command( CMD_PAGE_LENGTH_LINES, ""));
		super.setCommand(new Command( CMD_PAGE_LENGTH_INCHES, ""));
		super.setCommand(new Command( CMD_PAGE_WIDTH, ""));
		super.setCommand(new Command( CMD_TOP_MARGIN, ""));
		super.setCommand(new Command( CMD_BOTTOM_MARGIN, ""));
		super.setCommand(new Command( CMD_LEFT_MARGIN, ""));
		super.setCommand(new Command( CMD_RIGHT_MARGIN, ""));
		super.setCommand(new Command( CMD_SELECT_FONT, "")); //character or/and font selection
		super.setCommand(new Command( CMD_SELECT_CHAR_SET, ""));
		super.setCommand(new Command( CMD_PITCH, ""));
		super.setCommand(new Command( CMD_PROPORTIONAL_ON, "" ));
		super.setCommand(new Command( CMD_PROPORTIONAL_OFF, "" ));
		super.setCommand(new Command( CMD_PORTRAIT, ""));
		super.setCommand(new Command( CMD_LANDSCAPE, ""));
		super.setCommand(new Command( CMD_INTERSPACE, ""));
		super.setCommand(new Command( CMD_QUALITY, ""));
		super.setCommand(new Command( CMD_DRAFT , ""));
		super.setCommand(new Command( CMD_HORIZONTAL_POSITIONING , ""));



		//Printer characteristics and capabilities

		//Pitch list  in CPI (chars per inch)
		super.addPitch("",  "");//0
		// Entries are numbered in call order, as the trailing comments show, so moving a call
		// changes the number other code selects it by.
		super.addPitch("", ""); //1
		super.addPitch("",  "");//2

		//interspacing list
		super.addSpacing("", ""); //0
		// Six spacing entries follow, numbered 0 to 5 in the same call order.
		super.addSpacing("",  "");//1
		super.addSpacing("",  "");//2
		super.addSpacing("",  "");//3
		super.addSpacing("",  "");//4
		super.addSpacing("",  "");//5

		//CharSet list  set the list of the main sets to be choosen
		super.addCharSet("", "", "");
		// The third argument carries the display name shown for the set, such as Multilingual or
		// Portugal.
		super.addCharSet("", "", "Multilingual");
		super.addCharSet("", "", "Portugal");
		super.addCharSet("", "", "");
		super.addCharSet("", "", "Norway");
		super.addCharSet("", "", "");

		// This second group names sets by ISO-IR register number in the first argument, with a
		// language label as the third.
		super.addCharSet("ISO-IR-6", "", "ASCII");
		super.addCharSet("ISO-IR-69", "","French");
		super.addCharSet("ISO-IR-21", "","German");
		super.addCharSet("ISO-IR-4",   "","United Kingdom");
		super.addCharSet("ISO-IR-17", "", "Spanish 1");
		super.addCharSet("ISO-IR-15", "", "Italian");
		super.addCharSet("ISO-IR-17", "", "Spanish 1");
		super.addCharSet("ISO-IR-60", "", "Norwegian 1");
		super.addCharSet("ISO-IR-85", "", "Spanish 2");

		//Font list
		super.addFont("Data", "");//0
		// Twelve fonts are added, numbered 0 to 11 in call order; the positions stay fixed only
		// while no call is inserted or removed.
		super.addFont("Roman" , "");//1
		super.addFont("SansSerif" , "");//2
		super.addFont("Courier" , "");//3
		super.addFont("Prestige",  "");//4
		super.addFont("Script",  "");//5
		super.addFont("", "");//6
		super.addFont("", "");//7
		super.addFont("Orator-C", ""); //8
		super.addFont("Orator", ""); //9
		super.addFont("Data Block",  "");//10
		super.addFont("Data Large",  "");//11

		//Defaults
		defaultCharSet = "";

	}

}
