/*
 * Holds one character set as parallel arrays of printer codes and Unicode values filled by
 * addChar, and translates single characters between the two by linear search, packing values as
 * one or two little-endian bytes.
 */
package org.norverio.library.dotmatrixvk.charsets;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Vector;

public class Charset {

    public String name = "";
    public Vector aliases = new Vector();
    public int charCount = 0;
    /**
     * Entries 0 to charCount-1 of both arrays form pairs; at most 512 pairs fit, and a further
     * addChar throws ArrayIndexOutOfBoundsException.
     */
    public int[] charactersUnicode = new int[512];
    public int[] charactersCodes = new int[512];

    public int getCharCount() {
        return this.charCount;
    }

    public int getCharAt(int index) {
        return charactersCodes[index];
    }

    protected void addChar(int code, int unicode) {
        charactersCodes[charCount] = code;
        charactersUnicode[charCount] = unicode;
        charCount++;
    }

    public String getName() {
        return this.name;
    }

    protected void setName(final String s) {
        this.name = s;
    }

    public Vector getAlises() {
        return this.aliases;
    }

    protected void addAlias(final String alias) {
        this.aliases.addElement(alias);
    }

    /**
     * Values below 256 give one byte; 8364 (0x20AC) gives {0xAC, 0x20}, low byte first.
     */
    protected byte[] toByteArray(final int value) {
        if (value < 256) {
            byte[] result = new byte[1];
            result[0] = (byte) value;
            return result;
        }
        byte[] result = new byte[2];
        result[0] = (byte) (value % 256);
        result[1] = (byte) Math.floor(value / 256);
        return result;
    }

    protected int fromByteArray(byte[] bytes) {
        // A single byte is read signed, so 0xC7 gives -57 and the callers add 256 to get 199.
        int val = (int) bytes[0];
        if (bytes.length == 2) {
            val = (bytes[0] & 0xFF) + (int) bytes[1] * 256;
        }
        return val;
    }

    public byte[] toUnicode(byte[] input) {
        int val = fromByteArray(input);
        if (val < 0) {
            val = 256 + val;
        }
        // The first pair whose code matches wins; null means the code is not in the set.
        for (int i = 0; i < charCount; i++) {
            if (charactersCodes[i] == val) {
                return toByteArray(charactersUnicode[i]);
            }
        }
        return null;
    }

    public byte[] fromUnicode(byte[] input) {
        int val = fromByteArray(input);
        if (val < 0) {
            val = 256 + val;
        }
        for (int i = 0; i < charCount; i++) {
            if (charactersUnicode[i] == val) {
                return toByteArray(charactersCodes[i]);
            }
        }
        return null;
    }

    public void printCharSet(PrintStream out) throws Exception {
        out.println("Name: " + name);

        for (int i = 0; i < aliases.size(); i++) {

            out.println("Alias: " + (String) aliases.elementAt(i));
        }

        // The middle column decodes the packed Unicode bytes with the platform default charset.
        for (int i = 0; i < charCount; i++) {
            out.println(Integer.toHexString(this.charactersCodes[i]) + "  " + new String(toByteArray(this.charactersUnicode[i])) + " " + Integer.toHexString(this.charactersUnicode[i])
            );
        }

    }

    /**
     * Writes the format that CharSetManager parses; the dashed line matches no keyword and lies
     * outside a table, so it is ignored on reload.
     */
    protected void exportCharSet(PrintWriter out) throws Exception {
        out.println("name: " + name);

        for (int i = 0; i < aliases.size(); i++) {

            out.println("pseudo: " + (String) aliases.elementAt(i));
        }

        out.println("table");
        for (int i = 0; i < charCount; i++) {
            out.println(Integer.toHexString(this.charactersCodes[i]) + " " + Integer.toHexString(this.charactersUnicode[i]));
        }
        out.println("etable");
        out.println("----------------------------------------");
    }
}
