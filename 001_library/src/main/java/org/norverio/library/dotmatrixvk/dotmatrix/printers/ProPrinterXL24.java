/*
 * Specializes ProPrinterXL for the XL24 model. The parent constructor runs first, and then this
 * one registers the font-selection and horizontal-positioning commands again and replaces both the
 * font and character-set lists. Pitches, spacings, the other commands and the line characters come
 * unchanged from ProPrinterXL.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;

/**
 * Proprinter XL24 printer Template.
 * <p>Extends DotMatrix with specifics to this printer or family of printers.</p>
 */

public class ProPrinterXL24 extends ProPrinterXL{

	/**
	 * These two setCommand calls repeat ids the parent already registered, so the effect depends
	 * on how setCommand treats an existing id.
	 */
	public ProPrinterXL24(){
		//Commands
		super.setCommand(new Command( CMD_SELECT_FONT, ""));
		super.setCommand(new Command( CMD_HORIZONTAL_POSITIONING , ""));


		//Font list
		super.clearFonts();
		// clearFonts runs first so the list holds only these twelve fonts. Each second argument
		// counts 1 to 12, one more than the index in the trailing comment, so Data at index 0
		// carries "1".
		super.addFont("Data", "1");//0
		super.addFont("Roman" , "2");//1
		super.addFont("SansSerif" , "3");//2
		super.addFont("Courier" , "4");//3
		super.addFont("Prestige",  "5");//4
		super.addFont("Script",  "6");//5
		super.addFont("", "7");//6
		super.addFont("", "8");//7
		super.addFont("Orator-C", "9"); //8
		super.addFont("Orator", "10"); //9
		super.addFont("Data Block",  "11");//10
		super.addFont("Data Large",  "12");//11

		//CharSet list replaces the one set by ProPrinterXL
		super.clearCharSet();

		// Code-page numbers 437, 850, 860, 863, 865 and 858 fill the first argument here, ahead of
		// the ISO-IR group repeated from ProPrinter.
		super.addCharSet("437", "", "");
		super.addCharSet("850", "", "Multilingual");
		super.addCharSet("860", "", "Portugal");
		super.addCharSet("863", "", "863");
		super.addCharSet("865", "", "Norway");
		super.addCharSet("858", "", "858");

		super.addCharSet("ISO-IR-6", "", "ASCII");
		super.addCharSet("ISO-IR-69", "","French");
		super.addCharSet("ISO-IR-21", "","German");
		super.addCharSet("ISO-IR-4",   "","United Kingdom");
		super.addCharSet("ISO-IR-17", "", "Spanish 1");
		super.addCharSet("ISO-IR-15", "", "Italian");
		super.addCharSet("ISO-IR-17", "", "Spanish 1");
		super.addCharSet("ISO-IR-60", "", "Norwegian 1");
		super.addCharSet("ISO-IR-85", "", "Spanish 2");

	}

}
