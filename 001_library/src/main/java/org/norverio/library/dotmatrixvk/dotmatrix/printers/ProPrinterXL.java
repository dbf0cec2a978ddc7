/*
 * Configures the XL variant of the same family with the same box-drawing characters and command
 * list as ProPrinter, five pitches, six spacings and a character-set list rebuilt from scratch. It
 * adds no fonts of its own. ProPrinterXL24 extends this class, so everything set here is the
 * starting state for that model.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;

/**
 * Proprinter XL printer Template.
 * <p>Extends DotMatrix with specifics to this printer or family of printers.</p>
 */

public class ProPrinterXL extends DotMatrix{

	/**
	 * Subclasses run this body first through their implicit super() call and then adjust what it
	 * set.
	 */
	public ProPrinterXL(){
		//characters for drawing lines (Unicode box drawing)
		hLineChar = '\u2500'; //"-"
		vLineChar = '\u2502'; //"|"
		tlCornerChar = '\u250c';
		trCornerChar = '\u2510';
		blCornerChar = '\u2514';
		brCornerChar = '\u2518';
		vrLineChar = '\u251c';
		vlLineChar = '\u2524';
		htLineChar = '\u2534';
		hbLineChar = '\u252c';
		crossLineChar = '\u253c';

		//char set to use when printing lines
		linesCharSet = "";

		//Commands
		super.setCommand(new Command( CMD_RESET, ""));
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
		// Five pitch entries are listed here, numbered 0 to 4 in call order, two more than the
		// base ProPrinter template.
		super.addPitch("", ""); //1
		super.addPitch("", "");//2
		super.addPitch("", "");//3
		super.addPitch("",  "");//4

		//interspacing list
		super.addSpacing("", ""); //0
		// Six spacing entries, numbered 0 to 5 in call order.
		super.addSpacing("",  "");//1
		super.addSpacing("",  "");//2
		super.addSpacing("",  "");//3
		super.addSpacing("",  "");//4
		super.addSpacing("",  "");//5

		//CharSet list  set the list of the main sets to be choosen
		super.clearCharSet();
		// The preceding clearCharSet call empties the list, so these six entries replace any sets
		// already present. Each second argument is a two-character string: Math.floor returns a
		// double, and the cast turns 1 or 3 into the char with that code. Concatenation with the
		// literal char and the surrounding strings then gives, for example, char 3 followed by
		// 'R'. String.valueOf only returns that string.
		super.addCharSet("", String.valueOf(""+(char) Math.floor(1)+'\u00b5' +""), "");
		super.addCharSet("", String.valueOf(""+(char) Math.floor(3)+'R' +""), "");
		// The backslash is escaped, so the second character of this entry is a single backslash.
		super.addCharSet("", String.valueOf(""+(char) Math.floor(3)+'\\' +""), "");
		super.addCharSet("", String.valueOf(""+(char) Math.floor(3)+'_' +""), "");
		super.addCharSet("", String.valueOf(""+(char) Math.floor(3)+'a' +""), "");
		super.addCharSet("", String.valueOf(""+(char) Math.floor(3)+'Z' +""), "");

		//Defaults
		defaultCharSet = "";

	}

}
