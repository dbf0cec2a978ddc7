/*
 * Configures a DotMatrix subclass for this printer by registering one command text for each
 * command constant during construction.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrix;

public class DiabloPrinter extends DotMatrix {
    /**
     * super runs first, so these registrations follow whatever the parent constructor sets up.
     */
    public DiabloPrinter() {
        super();
 
        // Every constant gets an entry; those without a sequence for this printer are given an
        // empty string.
        setCommand(new Command(DotMatrix.CMD_RESET, ""));
        // Bold, underline and proportional spacing are the only styles registered in on/off pairs
        // with text, so they are the only ones that can be both set and cleared.
        setCommand(new Command(DotMatrix.CMD_BOLD_ON, "EscO"));
        setCommand(new Command(DotMatrix.CMD_BOLD_OFF, "Esc&"));
        setCommand(new Command(DotMatrix.CMD_ITALIC_ON, ""));
        setCommand(new Command(DotMatrix.CMD_ITALIC_OFF, ""));
        setCommand(new Command(DotMatrix.CMD_DOUBLESTRIKE_ON, ""));
        setCommand(new Command(DotMatrix.CMD_DOUBLESTRIKE_OFF, ""));
        setCommand(new Command(DotMatrix.CMD_UNDERLINED_ON, "EscE"));
        setCommand(new Command(DotMatrix.CMD_UNDERLINED_OFF, "EscR"));
        setCommand(new Command(DotMatrix.CMD_DOUBLEWIDE_ON, ""));
        setCommand(new Command(DotMatrix.CMD_DOUBLEWIDE_OFF, ""));
        setCommand(new Command(DotMatrix.CMD_CONDENSED_ON, ""));
        setCommand(new Command(DotMatrix.CMD_CONDENSED_OFF, ""));
        setCommand(new Command(DotMatrix.CMD_SUBSCRIPT_ON, ""));
        setCommand(new Command(DotMatrix.CMD_SUBSCRIPT_OFF, ""));
        setCommand(new Command(DotMatrix.CMD_SUPERSCRIPT_ON, ""));
        setCommand(new Command(DotMatrix.CMD_SUPERSCRIPT_OFF, ""));
        // Page length in lines is the only layout command given text; width, margins, font,
        // character set and orientation all stay empty.
        setCommand(new Command(DotMatrix.CMD_PAGE_LENGTH_LINES, "EscCtrl+L#"));
        setCommand(new Command(DotMatrix.CMD_PAGE_WIDTH, ""));
        setCommand(new Command(DotMatrix.CMD_TOP_MARGIN, ""));
        setCommand(new Command(DotMatrix.CMD_BOTTOM_MARGIN, ""));
        setCommand(new Command(DotMatrix.CMD_LEFT_MARGIN, ""));
        setCommand(new Command(DotMatrix.CMD_RIGHT_MARGIN, ""));
        setCommand(new Command(DotMatrix.CMD_SELECT_FONT, ""));
        setCommand(new Command(DotMatrix.CMD_SELECT_CHAR_SET, ""));
        setCommand(new Command(DotMatrix.CMD_PITCH, ""));
        // These strings are stored exactly as written, and this class does not interpret them.
        setCommand(new Command(DotMatrix.CMD_PROPORTIONAL_ON, "EscP"));
        setCommand(new Command(DotMatrix.CMD_PROPORTIONAL_OFF, "EscQ"));
        setCommand(new Command(DotMatrix.CMD_PORTRAIT, ""));
        setCommand(new Command(DotMatrix.CMD_LANDSCAPE, ""));
        setCommand(new Command(DotMatrix.CMD_INTERSPACE, ""));
        setCommand(new Command(DotMatrix.CMD_QUALITY, ""));
        setCommand(new Command(DotMatrix.CMD_DRAFT, ""));
    }
}
