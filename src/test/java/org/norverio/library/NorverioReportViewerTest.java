/*
 * Writes a small two-page report, with or without its binary .log index, into a temp folder and
 * reads it back through NorverioReportViewer.Indexer. writeReport returns the base path without
 * extension, and the Indexer finds the .txt and .log beside it. The tests cover pages taken from
 * the index, pages found by scanning form feeds when no index exists, and markPrinted rewriting
 * the index's first record.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NorverioReportViewerTest {

    @TempDir
    Path dir;

    /** Writes a two-page report as NorverioPrintSupport lays it out: BOM, form feed per page, id-prefixed lines, and its index. */
    private String writeReport(boolean withIndex) throws Exception {
        // The base name has no extension and is shared by the .txt and the .log.
        String base = dir.resolve("lager-000001").toString();
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        // UTF-8 byte order mark, then a form feed and newline opening page 1.
        txt.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 12, '\n'});
        // p1 and p2 are the byte offsets where each page's text starts, just after its form feed
        // line. p1 is 5: three mark bytes, the form feed and the newline.
        long p1 = txt.size();
        txt.write(" Lager lista  strana 1\n Šifra  Naziv\n".getBytes(StandardCharsets.UTF_8));
        txt.write(new byte[] {12, '\n'});
        long p2 = txt.size();
        // Each line opens with one marker column, a space or !, which readPage drops, so this line
        // reads R001   Vijak.
        txt.write(" Lager lista  strana 2\n\n!R001   Vijak\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(base + ".txt").toPath(), txt.toByteArray());
        if (withIndex) {
            try (RandomAccessFile ndx = new RandomAccessFile(base + ".log", "rw")) {
                // In order, the records are a header, page size 64, line size 22, page count 2,
                // one offset and byte length per page, and a closing header. Each is written with
                // writeUTF and followed by a newline byte.
                for (String r : new String[] {"norverio xxxxxxxxxxxxxxxxxxxxxx", "pagesize=064 ******************",
                        "linesize=022 ******************", "pagenum=000002 xxxxxxxxxxxxxxxx",
                        String.format("p%06d=%012d len=%06d", 1, p1, p2 - p1),
                        String.format("p%06d=%012d len=%06d", 2, p2, txt.size() - p2),
                        "norverio xxxxxxxxxxxxxxxxxxxxxx"}) {
                    ndx.writeUTF(r);
                    ndx.writeByte('\n');
                }
            }
        }
        return base;
    }

    @Test
    void pagesComeFromTheIndexWithoutTemplateIdsAndFormFeeds() throws Exception {
        NorverioReportViewer.Indexer ix = new NorverioReportViewer.Indexer(writeReport(true));
        // fileName is the .txt's bare name, without the folder.
        assertEquals("lager-000001.txt", ix.fileName);
        assertEquals(2, ix.getPageCount());
        // pageSize is read from the pagesize=064 record.
        assertEquals(64, ix.pageSize);
        assertEquals(Arrays.asList("Lager lista  strana 1", "Šifra  Naziv"), ix.readPage(0));
        assertEquals(Arrays.asList("Lager lista  strana 2", "", "R001   Vijak"), ix.readPage(1));
    }

    @Test
    void withoutIndexThePagesAreFoundFromTheFormFeeds() throws Exception {
        // With no .log the pages come from the form feeds, and the page text is the same as with
        // the index.
        NorverioReportViewer.Indexer ix = new NorverioReportViewer.Indexer(writeReport(false));
        assertEquals(2, ix.getPageCount());
        assertEquals(Arrays.asList("Lager lista  strana 2", "", "R001   Vijak"), ix.readPage(1));
    }

    @Test
    void printingMarksTheIndexPrintedByAnUpperCaseFirstLetter() throws Exception {
        String base = writeReport(true);
        NorverioReportViewer.Indexer ix = new NorverioReportViewer.Indexer(base);
        assertFalse(ix.printed);
        // markPrinted capitalises the first record's first letter, n to N, so the record keeps its
        // length.
        ix.markPrinted();
        try (RandomAccessFile ndx = new RandomAccessFile(base + ".log", "r")) {
            assertEquals("Norverio xxxxxxxxxxxxxxxxxxxxxx", ndx.readUTF());
        }
        // A new Indexer reads the capital N back as printed and still finds both pages.
        NorverioReportViewer.Indexer again = new NorverioReportViewer.Indexer(base);
        assertTrue(again.printed);
        assertEquals(2, again.getPageCount());
    }
}
