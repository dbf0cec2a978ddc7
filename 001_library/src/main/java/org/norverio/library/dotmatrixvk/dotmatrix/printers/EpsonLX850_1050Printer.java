package org.norverio.library.dotmatrixvk.dotmatrix.printers;

import org.norverio.library.dotmatrixvk.dotmatrix.Command;

public class EpsonLX850_1050Printer extends ESCPPrinter {
    public EpsonLX850_1050Printer() {
        super();
        // Replace the Condensed Mode command with an empty one
        super.resetCommand(CMD_CONDENSED_ON);
        super.setCommand(new Command(CMD_CONDENSED_ON, ""));
    }
}
