package org.norverio.library.dotmatrixvk.dotmatrix;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the printer profiles. A profile fills, in its constructor, the command table
 * (setCommand) and the font, character set, pitch and line spacing tables; DotMatrix turns the
 * commands into bytes, collects them in an output buffer and hands the buffer to a DotMatrixPort.
 * <p>
 * Sequence notation used by the profiles:
 * <ul>
 * <li>"Esc" is ESC (0x1B); "Ctrl+X" is the control character of letter X (Ctrl+L = 0x0C).</li>
 * <li>"#" is the parameter. For CMD_SELECT_FONT, CMD_SELECT_CHAR_SET, CMD_PITCH and CMD_INTERSPACE
 * the parameter is a key of the matching table and "#" becomes that entry's sequence, so a bare "#"
 * sends the entry alone; for the other commands "#" is the parameter text itself.</li>
 * <li>"#CHAR#" is the numeric parameter sent as one byte (e.g. "EscC#CHAR#" with 66 gives 1B 43 42).</li>
 * <li>Any other character is sent as its low byte, so "\u0001" or "\u00b5" give 0x01 and 0xB5.</li>
 * </ul>
 * A line spacing entry whose sequence holds "#" is programmable: its key is the number of units per
 * inch and "#" is the unit count sent as one byte (ESC/P "EscA#" under key 60 is n/60 inch).
 * A command that is missing (resetCommand) or empty sends nothing.
 */
public abstract class DotMatrix {

    public static final String CMD_RESET = "RESET";
    public static final String CMD_BOLD_ON = "BOLD_ON";
    public static final String CMD_BOLD_OFF = "BOLD_OFF";
    public static final String CMD_ITALIC_ON = "ITALIC_ON";
    public static final String CMD_ITALIC_OFF = "ITALIC_OFF";
    public static final String CMD_DOUBLESTRIKE_ON = "DOUBLESTRIKE_ON";
    public static final String CMD_DOUBLESTRIKE_OFF = "DOUBLESTRIKE_OFF";
    public static final String CMD_UNDERLINED_ON = "UNDERLINED_ON";
    public static final String CMD_UNDERLINED_OFF = "UNDERLINED_OFF";
    public static final String CMD_DOUBLEWIDE_ON = "DOUBLEWIDE_ON";
    public static final String CMD_DOUBLEWIDE_OFF = "DOUBLEWIDE_OFF";
    public static final String CMD_CONDENSED_ON = "CONDENSED_ON";
    public static final String CMD_CONDENSED_OFF = "CONDENSED_OFF";
    public static final String CMD_SUBSCRIPT_ON = "SUBSCRIPT_ON";
    public static final String CMD_SUBSCRIPT_OFF = "SUBSCRIPT_OFF";
    public static final String CMD_SUPERSCRIPT_ON = "SUPERSCRIPT_ON";
    public static final String CMD_SUPERSCRIPT_OFF = "SUPERSCRIPT_OFF";
    /** Parameter: page length in lines. */
    public static final String CMD_PAGE_LENGTH_LINES = "PAGE_LENGTH_LINES";
    /** Parameter: page length in inches. */
    public static final String CMD_PAGE_LENGTH_INCHES = "PAGE_LENGTH_INCHES";
    public static final String CMD_PAGE_WIDTH = "PAGE_WIDTH";
    public static final String CMD_TOP_MARGIN = "TOP_MARGIN";
    public static final String CMD_BOTTOM_MARGIN = "BOTTOM_MARGIN";
    /** Parameter: margin in columns. */
    public static final String CMD_LEFT_MARGIN = "LEFT_MARGIN";
    public static final String CMD_RIGHT_MARGIN = "RIGHT_MARGIN";
    /** Parameter: font name, a key of the font table. */
    public static final String CMD_SELECT_FONT = "SELECT_FONT";
    /** Parameter: character set name, a key of the character set table. */
    public static final String CMD_SELECT_CHAR_SET = "SELECT_CHAR_SET";
    /** Parameter: characters per inch, a key of the pitch table. */
    public static final String CMD_PITCH = "PITCH";
    public static final String CMD_PROPORTIONAL_ON = "PROPORTIONAL_ON";
    public static final String CMD_PROPORTIONAL_OFF = "PROPORTIONAL_OFF";
    public static final String CMD_PORTRAIT = "PORTRAIT";
    public static final String CMD_LANDSCAPE = "LANDSCAPE";
    /** Parameter: lines per inch, resolved through the line spacing table. */
    public static final String CMD_INTERSPACE = "INTERSPACE";
    public static final String CMD_QUALITY = "QUALITY";
    public static final String CMD_DRAFT = "DRAFT";
    /** Horizontal motion index (character width); profiles append the value themselves. */
    public static final String CMD_HMI = "HMI";
    /** Absolute horizontal position; profiles append the position themselves. */
    public static final String CMD_HORIZONTAL_POSITIONING = "HORIZONTAL_POSITIONING";

    /** Characters for drawing frames, printed through linesCharSet. */
    protected char hLineChar = '-';
    protected char vLineChar = '|';
    protected char tlCornerChar = '+';
    protected char trCornerChar = '+';
    protected char blCornerChar = '+';
    protected char brCornerChar = '+';
    protected char vrLineChar = '+';
    protected char vlLineChar = '+';
    protected char htLineChar = '+';
    protected char hbLineChar = '+';
    protected char crossLineChar = '+';
    /** Character set the line characters are printed in. */
    protected String linesCharSet = "";
    /** Character set of the text, a key of the character set table. */
    public String defaultCharSet = "";

    protected JobProperties jobSetup = new JobProperties();

    private final Map<String, Command> commands = new HashMap<String, Command>();
    private final List<Entry> fonts = new ArrayList<Entry>();
    private final List<Entry> charSets = new ArrayList<Entry>();
    private final List<Entry> pitches = new ArrayList<Entry>();
    private final List<Entry> spacings = new ArrayList<Entry>();
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    /** One row of a font, character set, pitch or spacing table; rows keep their order. */
    private static final class Entry {
        final String key;
        final String sequence;

        Entry(String key, String sequence) {
            this.key = (key == null) ? "" : key;
            this.sequence = (sequence == null) ? "" : sequence;
        }
    }

    /**
     * Called by DotMatrixFactory once the profile is built: starts from an empty buffer and a fresh
     * job on A4 paper.
     */
    public void init() {
        buffer.reset();
        jobSetup = new JobProperties();
        jobSetup.paperSize = PaperSize.A4;
    }

    /** Adds the command, replacing one of the same name. */
    protected void setCommand(Command command) {
        commands.put(command.getName(), command);
    }

    /** Removes the command, so executing it sends nothing. */
    protected void resetCommand(String name) {
        commands.remove(name);
    }

    protected void addFont(String name, String sequence) {
        fonts.add(new Entry(name, sequence));
    }

    protected void clearFonts() {
        fonts.clear();
    }

    protected void addCharSet(String name, String sequence, String description) {
        charSets.add(new Entry(name, sequence));
    }

    protected void clearCharSet() {
        charSets.clear();
    }

    protected void addPitch(String cpi, String sequence) {
        pitches.add(new Entry(cpi, sequence));
    }

    protected void addSpacing(String lpi, String sequence) {
        spacings.add(new Entry(lpi, sequence));
    }

    protected void clearSpacing() {
        spacings.clear();
    }

    protected void executeCommand(String name) throws DotMatrixException {
        executeCommand(name, "");
    }

    /**
     * Profiles override this for commands that need more than the table sequence and pass the rest
     * on with super.executeCommand.
     */
    protected void executeCommand(String name, String param) throws DotMatrixException {
        executeCommandInternal(name, param);
    }

    protected void executeCommandInternal(String name) throws DotMatrixException {
        executeCommandInternal(name, "");
    }

    /**
     * Expands the named command with the parameter into the output buffer. A table command whose
     * parameter names no entry sends nothing, so the printer keeps its current setting.
     */
    protected void executeCommandInternal(String name, String param) throws DotMatrixException {
        Command command = commands.get(name);
        if (command == null || command.getSequence().length() == 0) {
            return;
        }
        String value = (param == null) ? "" : param;
        byte[] paramBytes;
        if (name.equals(CMD_SELECT_FONT)) {
            paramBytes = tableSequence(fonts, value);
        } else if (name.equals(CMD_SELECT_CHAR_SET)) {
            paramBytes = tableSequence(charSets, value);
        } else if (name.equals(CMD_PITCH)) {
            paramBytes = tableSequence(pitches, value);
        } else if (name.equals(CMD_INTERSPACE)) {
            paramBytes = spacingSequence(value);
        } else {
            paramBytes = latin1(value);
        }
        if (paramBytes == null) {
            return;
        }
        addToBuffer(expand(command.getSequence(), paramBytes, value));
    }

    /**
     * Moves the print head to column col (0 = left margin). The default returns the carriage and
     * spaces over; profiles with an absolute positioning command override it.
     */
    protected void moveToHPosition(int col) throws DotMatrixException {
        byte[] bytes = new byte[1 + Math.max(col, 0)];
        bytes[0] = '\r';
        for (int i = 1; i < bytes.length; i++) {
            bytes[i] = ' ';
        }
        addToBuffer(bytes);
    }

    protected void addToBuffer(byte[] bytes) {
        buffer.write(bytes, 0, bytes.length);
    }

    /**
     * Writes the buffered bytes to the port and empties the buffer; on a port error the bytes stay
     * buffered.
     */
    public void flush(DotMatrixPort port) throws DotMatrixException {
        byte[] data = buffer.toByteArray();
        if (data.length > 0) {
            port.write(data, data.length);
        }
        buffer.reset();
    }

    /**
     * The whole part of value as two bytes, low byte first (the nL nH of ESC/P), e.g. 300.7 gives
     * {0x2C, 0x01}. A tiny tolerance keeps 59.99999999 from a column computation at 60.
     */
    protected byte[] getLowHeightBytes(double value) {
        int v = (int) Math.floor(value + 1e-6);
        return new byte[] {(byte) (v & 0xFF), (byte) ((v >> 8) & 0xFF)};
    }

    /** Sequence of the first row whose key matches (numerically when both are numbers). */
    private byte[] tableSequence(List<Entry> table, String key) throws DotMatrixException {
        Entry entry = find(table, key);
        if (entry == null || entry.sequence.length() == 0) {
            return null;
        }
        return expand(entry.sequence, null, null);
    }

    private static Entry find(List<Entry> table, String key) {
        Double number = number(key);
        for (Entry entry : table) {
            if (entry.key.equals(key)) {
                return entry;
            }
            Double entryNumber = number(entry.key);
            if (number != null && entryNumber != null && number.doubleValue() == entryNumber.doubleValue()) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Fixed spacing rows (no "#") match on lines per inch; otherwise (or when that row is empty) the
     * programmable row with the finest unit whose unit count fits in a byte is used, e.g. 5 lpi with "EscA#" under 60 gives
     * ESC A 12.
     */
    private byte[] spacingSequence(String lpiText) throws DotMatrixException {
        Entry fixed = find(spacings, lpiText);
        if (fixed != null && fixed.sequence.length() > 0 && fixed.sequence.indexOf('#') < 0) {
            return expand(fixed.sequence, null, null);
        }
        Double lpi = number(lpiText);
        if (lpi == null || lpi.doubleValue() <= 0) {
            return null;
        }
        Entry best = null;
        double bestUnits = 0;
        int bestCount = 0;
        for (Entry entry : spacings) {
            Double units = number(entry.key);
            if (entry.sequence.indexOf('#') < 0 || units == null) {
                continue;
            }
            int count = (int) Math.round(units.doubleValue() / lpi.doubleValue());
            if (count >= 1 && count <= 255 && units.doubleValue() > bestUnits) {
                best = entry;
                bestUnits = units.doubleValue();
                bestCount = count;
            }
        }
        if (best == null) {
            return null;
        }
        return expand(best.sequence, new byte[] {(byte) bestCount}, String.valueOf(bestCount));
    }

    /**
     * Expands the notation of one sequence; "#" becomes paramBytes and "#CHAR#" the number in
     * paramText as one byte. Without paramBytes a "#" is sent as it stands.
     */
    private static byte[] expand(String sequence, byte[] paramBytes, String paramText) throws DotMatrixException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < sequence.length()) {
            if (paramBytes != null && sequence.startsWith("#CHAR#", i)) {
                try {
                    out.write(Integer.parseInt(paramText.trim()) & 0xFF);
                } catch (NumberFormatException ex) {
                    throw new DotMatrixException("Parameter is not a number: " + paramText);
                }
                i += 6;
            } else if (paramBytes != null && sequence.charAt(i) == '#') {
                out.write(paramBytes, 0, paramBytes.length);
                i++;
            } else if (sequence.startsWith("Esc", i)) {
                out.write(0x1B);
                i += 3;
            } else if (sequence.startsWith("Ctrl+", i) && i + 5 < sequence.length()) {
                out.write(Character.toUpperCase(sequence.charAt(i + 5)) & 0x1F);
                i += 6;
            } else {
                out.write(sequence.charAt(i) & 0xFF);
                i++;
            }
        }
        return out.toByteArray();
    }

    private static byte[] latin1(String text) {
        byte[] bytes = new byte[text.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (text.charAt(i) & 0xFF);
        }
        return bytes;
    }

    private static Double number(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            return Double.valueOf(text.trim());
        } catch (NumberFormatException ex) {
            return null;
        }
    }
}
