package org.norverio.library.dotmatrixvk.dotmatrix;

/**
 * One named printer control sequence of a printer profile, written in the notation DotMatrix
 * expands: "Esc" for ESC (0x1B), "Ctrl+X" for the control character of letter X, "#" for the
 * parameter as given and "#CHAR#" for the numeric parameter sent as one byte. An empty sequence
 * means the printer has no code for this command.
 */
public class Command {

    private final String name;
    private final String sequence;

    public Command(String name, String sequence) {
        this.name = name;
        // A null sequence is stored as empty, which executeCommandInternal treats like a missing
        // command: nothing is sent.
        this.sequence = (sequence == null) ? "" : sequence;
    }

    public String getName() {
        return name;
    }

    public String getSequence() {
        return sequence;
    }
}
