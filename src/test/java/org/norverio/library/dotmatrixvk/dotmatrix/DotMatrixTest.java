/*
 * Checks that ESC/P commands queued on a printer object come out of flush as exact bytes through a
 * file port. It also checks that ExecHelper returns a shell command's exit status together with
 * its standard output and standard error.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.DisabledOnOs;
import org.junit.jupiter.api.condition.OS;
import org.junit.jupiter.api.io.TempDir;
import org.norverio.library.dotmatrixvk.dotmatrix.printers.ESCPPrinter;

class DotMatrixTest {

    @Test
    void escpSequencesReachTheFilePortAsBytes(@TempDir Path dir) throws Exception {
        DotMatrix printer = new ESCPPrinter();
        printer.init();
        printer.executeCommand(DotMatrix.CMD_BOLD_ON);                 // "EscE"
        printer.executeCommand(DotMatrix.CMD_PITCH, "12");             // "#" -> pitch table "EscM"
        // The #CHAR# slot takes the number as a single raw byte, which is why the last expected
        // byte is 66 and not the digits '6' '6'.
        printer.executeCommand(DotMatrix.CMD_PAGE_LENGTH_LINES, "66"); // "EscC#CHAR#"

        File out = dir.resolve("escp.prn").toFile();
        FilePortDotMatrix port = new FilePortDotMatrix(out.getPath());
        // The port is opened before flush and closed after it, so every byte is in the file before
        // it is read back.
        port.open();
        printer.flush(port);
        port.close();

        assertArrayEquals(new byte[] {0x1B, 'E', 0x1B, 'M', 0x1B, 'C', 66}, Files.readAllBytes(out.toPath()));
    }

    @Test
    void programmableSpacingSendsTheUnitCountOfTheFinestUnit(@TempDir Path dir) throws Exception {
        DotMatrix printer = new ESCPPrinter();
        printer.init();
        // no fixed 5 lpi row: 216/5 = 43.2 -> ESC 3 43 (n/216 inch) beats ESC A 14 (n/72 inch)
        printer.executeCommand(DotMatrix.CMD_INTERSPACE, "5");

        File out = dir.resolve("spacing.prn").toFile();
        FilePortDotMatrix port = new FilePortDotMatrix(out.getPath());
        port.open();
        printer.flush(port);
        port.close();

        assertArrayEquals(new byte[] {0x1B, '3', 43}, Files.readAllBytes(out.toPath()));
    }

    /**
     * Needs a POSIX shell for echo, the 1>&2 redirection and exit 3, so the test does not run on
     * Windows.
     */
    @Test
    @DisabledOnOs(OS.WINDOWS)
    void execUsingShellKeepsStatusStdoutAndStderr() throws Exception {
        ExecHelper eh = ExecHelper.execUsingShell("echo izlaz; echo greska 1>&2; exit 3");
        assertEquals(3, eh.getStatus());
        assertEquals("izlaz\n", eh.getOutput());
        assertEquals("greska\n", eh.getError());
    }
}
