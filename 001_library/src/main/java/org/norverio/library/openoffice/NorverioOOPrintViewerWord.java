/*
 * Fills a text-document report. Parameters are replaced across the whole document by string
 * substitution, and rows are written into named text tables. Each table is tracked by a
 * WriterTable that is created on first use and cached by name. insertData grows the table, merges
 * or splits cells on the current row, formats and writes each argument, then moves to the next
 * row. end() removes the rows that were inserted but never filled and then hands over to the base
 * class.
 */
package org.norverio.library.openoffice;

import com.sun.star.beans.PropertyVetoException;
import com.sun.star.beans.UnknownPropertyException;
import com.sun.star.lang.WrappedTargetException;
import com.sun.star.style.ParagraphAdjust;
import com.sun.star.util.MalformedNumberFormatException;

import java.util.Date;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.openoffice.word.NorverioOOWriter;
import org.norverio.library.openoffice.word.NorverioOOWriterTable;

public class NorverioOOPrintViewerWord extends NorverioOOPrintSupport {

    private NorverioOOWriter writer;
    /**
     * Table state keyed by table name, shared by all insertData calls on this document.
     */
    private HashMap<String, WriterTable> tabele = new HashMap<String, WriterTable>();

    NorverioOOPrintViewerWord(NorverioTaskData td, String moduleName, String reportName, String tempateName,
            String imePrvogDokumenta, String naslov, boolean start, String resourcePackage) throws Exception {
        super(td, moduleName, reportName, tempateName, naslov, start, resourcePackage);
        writer = getWriter();
    }

    @Override
    public void end() throws Exception {
        for (WriterTable tabela : tabele.values()) {
            // Removes everything from the first unwritten row to the end. For a 2-row table filled
            // with 2 rows without optimizuj, tekuciRed ends at 3 and ukupnoRedova at 4, so one
            // spare row is removed.
            tabela.tabela.removeRows(tabela.tekuciRed, tabela.ukupnoRedova - tabela.tekuciRed);
        }
        super.end();
    }

    @Override
    protected void setParamWithoutParse(String paramZaZamenu, String formatiranaLinija) throws Exception {
        writer.replaceString(paramZaZamenu, formatiranaLinija);
    }

    @Override
    protected void setParam(NorverioOOPrintSupport.Formatiranje[] formatiranja, String[] paramName, Object... args) throws Exception {
        Formatiranje f = null;
        for (int i = 0; i < paramName.length; i++) {
            f = formatiranja[i];
            if (f.isNumber()) {
                writer.replaceString(paramName[i], f.getFormat().format(new NorverioDFP(args[i].toString()).doubleValue()));
            } else {
                writer.replaceString(paramName[i], args[i].toString());
            }
        }
    }

    @Override
    protected void insertData(NorverioOOPrintSupport.Formatiranje[] formatiranja, NorverioOOUtil.OOTableTag tagTable, Object... args) throws Exception {
        WriterTable tabela = getTable(tagTable);
        tabela.insertRows();
        int tekuciRed = tabela.getTekuciRed();
        int cells[] = null;
        for (Object atr : tagTable.atributes) {
            if (atr instanceof NorverioOOUtil.MergeArgument) {
                NorverioOOUtil.MergeArgument mArt = (NorverioOOUtil.MergeArgument) atr;
                // Column indexes from the tag are used as given, and merges and splits are applied
                // to the current row before any value is written.
                tabela.tabela.mergeCellRange(mArt.fromCell, tekuciRed, mArt.toCell, tekuciRed);
            } else if (atr instanceof NorverioOOUtil.SetDataInCellsArgument) {
                NorverioOOUtil.SetDataInCellsArgument setDataInCells = (NorverioOOUtil.SetDataInCellsArgument) atr;
                cells = setDataInCells.inCels;
            } else if (atr instanceof NorverioOOUtil.SplitArgument) {
                NorverioOOUtil.SplitArgument splt = (NorverioOOUtil.SplitArgument) atr;
                tabela.tabela.spltCellRange(splt, tekuciRed);
            }
        }
        int kolona = 0;
        int red = tekuciRed;
        for (int i = 0; i < args.length; i++) {
            // Without a cell list, arg i goes to column i; otherwise cells[i] gives its column.
            if (cells == null) {
                kolona = i;
            } else {
                kolona = cells[i];
            }
            Formatiranje f = formatiranja[i];
            // Every cell gets a format and an alignment before its value is written.
            setCellFormat(tabela.tabela, kolona, red, f, args[i].toString(), tagTable.table);
            // The number check comes first, so a field that is a number is always written through
            // setCellValue.
            if (f.isNumber()) {
                tabela.tabela.setCellValue(kolona, red, args[i].toString());
            } else if (f.isDate() && (args[i] instanceof Date)) {
                tabela.tabela.setCellText(kolona, red, f.getFormat().format((java.util.Date) args[i]));
            } else {
                tabela.tabela.setCellText(kolona, red, args[i].toString());
            }
        }
        if (tagTable.properties != null) {
            NorverioOOUtil.Property[] properties = tagTable.properties.properties;
            for (NorverioOOUtil.Property property : properties) {
                // Row properties are applied after the data, to the same row.
                property.setPropertyOnObject(tabela.tabela, TIP_DOKUMENTA.WORD, red);
            }
        }
        tabela.preciNaSledeciRed();
    }

    @Override
    public void prekid() {
        super.prekid();
    }

    @Override
    public void signalReceived(NorverioSignalEvent evt) {
    }

    /**
     * Tries the field's format with the Serbian locale. Any failure is logged and "#,##0.00" is
     * tried, and a second failure is only logged. Afterwards, number fields are aligned right and
     * all others left, whether or not a format was applied.
     */
    private void setCellFormat(NorverioOOWriterTable tabela, int kolona, int red, Formatiranje f, String val, String tableName) throws com.sun.star.lang.IndexOutOfBoundsException, MalformedNumberFormatException, UnknownPropertyException, PropertyVetoException, com.sun.star.lang.IllegalArgumentException, WrappedTargetException {
        try {
            tabela.setCellFormat(kolona, red, f.getStringFormat(), SERBIAN_LOCALE);
        } catch (Throwable ex) {
            AL.logInfo("\nNEVALJA FORMATIRANJE:" + f.getStringFormat() + "   " + f.format);
            AL.logInfo(String.format("ZA VREDNOST %s ZA TABELU %s kolona = %s red =%s ", val, tableName, kolona, red));
            AL.logInfo("VEROVATNO NIJE DOBRO GRUPISAN SEPARATOR HILJADA!");
            AL.logInfo("POSTAVLJENO JE DEFAULT FORMATIRANJE:#,##0.00");
            ex.printStackTrace();
            try {
                tabela.setCellFormat(kolona, red, "#,##0.00", SERBIAN_LOCALE);
            } catch (Throwable exe) {
                AL.logInfo("Mora se postaviti da SEPARATOR HILJADA bude \",\" a DECIMALNA TACKA bude \".\" !!!");
            }

        }
        if (!f.isNumber()) {
            tabela.setCellRangeProperty(kolona, red, kolona, red, "ParaAdjust", ParagraphAdjust.LEFT);
        } else {
            tabela.setCellRangeProperty(kolona, red, kolona, red, "ParaAdjust", ParagraphAdjust.RIGHT);
        }
    }

    public WriterTable getTable(NorverioOOUtil.OOTableTag tagTable) throws Exception {
        WriterTable tabela = tabele.get(tagTable.table);
        if (tabela == null) {
            // The optimizuj flag is taken from the tag of the first call for each table name;
            // later tags with the same name reuse the cached table.
            tabela = new WriterTable(writer.getTable(tagTable.table), tagTable.optimizuj, oODocument);
            tabele.put(tagTable.table, tabela);
        }
        return tabela;
    }

    /**
     * Tracks the next row to write and the row count known so far for one text table.
     */
    public static class WriterTable {

        public static final int OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE = 350;
        public boolean optimizuj = false;
        public NorverioOOWriterTable tabela = null;
        public int tekuciRed = 0;
        public int ukupnoRedova = 0;
        public OODocument oODocument = null;

        public WriterTable(NorverioOOWriterTable tabela, boolean optimizuj, OODocument oODocument) {
            this.tabela = tabela;
            // Both counters start at the index of the table's last existing row, so the first
            // value written goes into that row.
            ukupnoRedova = tekuciRed = tabela.getNumRows() - 1;
            this.optimizuj = optimizuj;
            this.oODocument = oODocument;
        }

        public void insertRows() throws Exception {
            // Keeps a spare row below the current one. For example, in a 2-row table with
            // tekuciRed and ukupnoRedova at 1, the check 2 >= 1 inserts rows at index 1.
            if (tekuciRed + 1 >= ukupnoRedova) {
                if (optimizuj) {
                    tabela.insertRows(ukupnoRedova, OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE);
                } else {
                    tabela.insertRows(ukupnoRedova, 1);
                }
                // The count is read back from the table rather than added up, so it matches the
                // table's actual size.
                ukupnoRedova = tabela.getNumRows();
            }
        }

        private int getTekuciRed() {
            return tekuciRed;
        }

        private void preciNaSledeciRed() {
            tekuciRed++;
        }
    }

    @Override
    public void pageBreak(String marker) throws Exception {
        // Page breaks are placed by marker in the document text, not by table row.
        writer.pageBreak(marker);
    }
}
