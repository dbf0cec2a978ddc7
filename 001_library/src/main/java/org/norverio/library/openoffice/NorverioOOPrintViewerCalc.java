/*
 * Fills a spreadsheet report from a template sheet. Sheet 0 is the template, and each document
 * name gets its own copy of it, made on first use by setTekuciTemplate and kept in templejti.
 * Parameters are replaced by string substitution on the current copy. Table rows are written
 * through CalcTable objects, stored per sheet under CALC_TABLE_PROP, which track header height,
 * filled rows and rows already inserted. end() trims the unused inserted rows of every table,
 * drops the template sheet and then hands over to the base class. setParam, insertData, getTable
 * and pageBreak all act on tekuciSheet, so a current template must be set before they run; for
 * "multi_dokuments" the constructor leaves it unset.
 */
package org.norverio.library.openoffice;

import com.sun.star.sheet.XNamedRange;
import com.sun.star.sheet.XPrintAreas;
import com.sun.star.table.CellAddress;
import com.sun.star.table.CellRangeAddress;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.openoffice.calc.NorverioOOCalc;
import org.norverio.library.openoffice.calc.NorverioOOCalcSheet;

public class NorverioOOPrintViewerCalc extends NorverioOOPrintSupport {

    /**
     * The sheet copy that all replacements and table writes go to; it stays null until
     * setTekuciTemplate runs.
     */
    private NorverioOOCalcSheet tekuciSheet;
    /**
     * Taken as sheet 0 at construction and used as the source of every copy; end() deletes it from
     * the document.
     */
    private final NorverioOOCalcSheet templateSheet;
    private String imeTekucegTemplejta = null;
    private String imePrvogDokumenta = null;
    private NorverioOOCalc calc;
    /**
     * Maps each document name to its copied sheet; end() walks these sheets to trim their tables.
     */
    private HashMap<String, NorverioOOCalcSheet> templejti = new HashMap<String, NorverioOOCalcSheet>();

    NorverioOOPrintViewerCalc(NorverioTaskData td, String moduleName, String reportName, String tempateName,
            String imePrvogDok, String naslov, boolean start, String resourcePackage) throws Exception {
        super(td, moduleName, reportName, tempateName, naslov, start, resourcePackage);
        calc = getCalc();
        templateSheet = calc.getSheet(0);
        if (!"multi_dokuments".equals(imePrvogDok)) {
            // A null first-document name falls back to "NORVERIO", so a single-document report always
            // gets one copied sheet.
            this.imePrvogDokumenta = (imePrvogDok == null) ? "NORVERIO" : imePrvogDok;
            this.setTekuciTemplate(this.imePrvogDokumenta);
        }
    }

    @Override
    public void end() throws Exception {
        for (NorverioOOCalcSheet shet : templejti.values()) {
            HashMap<String, CalcTable> tabele = (HashMap<String, CalcTable>) shet.getMojProp(CALC_TABLE_PROP);
            if (tabele != null) {
                for (CalcTable tabela : tabele.values()) {
                    // Deletes the spare rows that were inserted but never filled, starting at the
                    // first unwritten row. For example, after one block of 350 rows and 3 filled
                    // rows, ukupanBrojRedovaTabele is 351, so 348 rows are removed.
                    tabela.shetTable.removeRows(tabela.getTekuciRed(), tabela.getBrojSlobodnihRedova());
                }
            }
        }
         // Runs after the copies are trimmed, so the template sheet itself does not stay in the
         // output.
         calc.removeSheet(templateSheet.getName());
        super.end();
    }

    @Override
    protected void setParamWithoutParse(String paramZaZamenu, String formatiranaLinija) throws Exception {
        // Acts only on the current copy, so other document sheets keep their placeholders.
        tekuciSheet.replaceString(paramZaZamenu, formatiranaLinija);
    }

    @Override
    public void setTekuciTemplate(String imeTekTemp) throws Exception {
        // Switching back to a name used earlier returns its existing sheet, and its CalcTable
        // state lives on that sheet, so writing continues where it stopped.
        tekuciSheet = templejti.get(imeTekTemp);
        if (tekuciSheet == null) {
            tekuciSheet = copyTemplateSheet(templateSheet, imeTekTemp);
        }
        imeTekucegTemplejta = imeTekTemp;
    }
    /**
     * Filled once from the template's named ranges on the first copy and reused for every later
     * copy, so each copy gets ranges at the same cell positions on its own sheet.
     */
    private final HashMap<String, CellRangeAddress> RANGE_NAMES = new HashMap<String, CellRangeAddress>();
    /**
     * Sheet property key under which each copy keeps its map of table name to CalcTable.
     */
    public static final String CALC_TABLE_PROP = "CalcTable";
    /**
     * Sheet property key holding the suffix added to that copy's named-range names; CalcTable
     * appends it to find its range.
     */
    public static final String INDEX_OF_NAMED_RANGES = "index";

    private NorverioOOCalcSheet copyTemplateSheet(NorverioOOCalcSheet shet, String imeNovogSheeta) throws Exception {
        // The new sheet is requested at position getNumSheets() + 1, and this same number is used
        // as the suffix of the named ranges. For example, with 1 sheet open range "Tab" becomes
        // "Tab2". The print areas use the copy's real index, the last sheet.
        short rb = (short) (calc.getNumSheets() + 1);

        if (RANGE_NAMES.isEmpty()) {
            // Read from the template sheet, together with each name's address, before any copy
            // exists.
            String[] rangenames = shet.getElementNames();
            for (String name : rangenames) {
                RANGE_NAMES.put(name, shet.getCellRangeAddress(name));
            }
        }

        calc.copyByName(shet.getName(), imeNovogSheeta, rb);
        short indeksSheeta = (short) (calc.getNumSheets() - 1);
        // Looked up by name rather than by index, so it does not depend on where the copy was
        // placed.
        NorverioOOCalcSheet shetNovi = calc.getSheet(imeNovogSheeta);

        templejti.put(imeNovogSheeta, shetNovi);

        // named ranges of the template are recreated on the copy, suffixed with the sheet index
        for (String name : RANGE_NAMES.keySet()) {
            CellRangeAddress ad = RANGE_NAMES.get(name);
            XNamedRange r = shet.getXNamedRangeByName(name);
            // The reference is fully absolute, so this default reference position does not change
            // which cells it points to.
            CellAddress aRefPos = new CellAddress();
            // Points at the same cells as the template range but on the new sheet; the sheet name
            // is quoted so names with spaces still form a valid reference.
            String content = "$'" + imeNovogSheeta + "'.$" + NorverioOOUtil.getCellName(ad.StartColumn, ad.StartRow, "$") + ":$" + NorverioOOUtil.getCellName(ad.EndColumn, ad.EndRow, "$");

            // Keeps the template range's type flags.
            shetNovi.addXNamedRanges(name + rb, content, aRefPos, r.getType());
            shetNovi.putMojProp(INDEX_OF_NAMED_RANGES, String.valueOf(rb));
        }
        XPrintAreas sourcePrintAreas = shet.getXPrintAreas();
        XPrintAreas desPrintAreas = shetNovi.getXPrintAreas();
        // Print ranges carry their own sheet number, so the template's areas are retargeted to the
        // copy before being set.
        CellRangeAddress rangeAdresse[] = sourcePrintAreas.getPrintAreas();
        for (CellRangeAddress cAdr : rangeAdresse) {
            cAdr.Sheet = indeksSheeta;
        }
        desPrintAreas.setPrintAreas(rangeAdresse);
        // Repeated title columns and rows are retargeted the same way; the two flags below copy
        // whether they are printed.
        CellRangeAddress rangeAdresse_ = sourcePrintAreas.getTitleColumns();
        rangeAdresse_.Sheet = indeksSheeta;
        desPrintAreas.setTitleColumns(rangeAdresse_);
        rangeAdresse_ = sourcePrintAreas.getTitleRows();
        rangeAdresse_.Sheet = indeksSheeta;
        desPrintAreas.setTitleRows(rangeAdresse_);
        desPrintAreas.setPrintTitleColumns(sourcePrintAreas.getPrintTitleColumns());
        desPrintAreas.setPrintTitleRows(sourcePrintAreas.getPrintTitleRows());

        // The copy becomes the current template name right away.
        imeTekucegTemplejta = imeNovogSheeta;
        return shetNovi;
    }

    @Override
    protected void setParam(NorverioOOPrintSupport.Formatiranje[] formatiranja, String[] paramName, Object... args) throws Exception {
        // The three arrays are parallel: formatiranja[i] and args[i] belong to paramName[i], so
        // both must have at least paramName.length entries.
        Formatiranje f = null;
        for (int i = 0; i < paramName.length; i++) {
            f = formatiranja[i];
            if (f.isNumber()) {
                // Numeric parameters go through NorverioDFP and the field's format, so args[i] must
                // parse as a number; a null arg fails on toString.
                tekuciSheet.replaceString(paramName[i], f.getFormat().format(new NorverioDFP(args[i].toString()).doubleValue()));
            } else {
                // Non-numeric values, dates included, are inserted as their toString text.
                tekuciSheet.replaceString(paramName[i], args[i].toString());
            }
        }
    }

    @Override
    protected void insertData(NorverioOOPrintSupport.Formatiranje[] formatiranja, NorverioOOUtil.OOTableTag tagTable, Object... args) throws Exception {
        CalcTable tabela = getTable(tagTable.table);
        // Makes sure a spare row exists below the row about to be written.
        tabela.insertRows();
        int red = tabela.getTekuciRed();
        // The column indexes in the tag's merge and cell arguments are relative to the table, so
        // the table's start column is added to them.
        int pomerajTabele = tabela.startColumn;
        Vector<NorverioOOUtil.MergeArgument> argMerg = new Vector<NorverioOOUtil.MergeArgument>();
        NorverioOOUtil.SetDataInCellsArgument setDataInCells = null;

        for (Object atr : tagTable.atributes) {
            if (atr instanceof NorverioOOUtil.MergeArgument) {
                NorverioOOUtil.MergeArgument mArt = (NorverioOOUtil.MergeArgument) atr;
                argMerg.add(mArt);
                // Merges are applied at once on the current row, and they are also collected
                // because cell naming has to skip the merged spans.
                tabela.shetTable.mergeCellRange(mArt.fromCell + pomerajTabele, red, mArt.toCell + pomerajTabele, red);
            } else if (atr instanceof NorverioOOUtil.SetDataInCellsArgument) {
                setDataInCells = (NorverioOOUtil.SetDataInCellsArgument) atr;
            } else if (atr instanceof NorverioOOUtil.SplitArgument) {
            }
        }
        String[] cellsName = null;
        if (setDataInCells != null) {
            cellsName = NorverioOOUtil.getCelsForCalc(argMerg, pomerajTabele, setDataInCells.inCels, red);
        } else {
            // Without merges or explicit cells, arg i goes to column startColumn + i of the
            // current row; with startColumn 2 and three args that is columns 2, 3 and 4.
            if (argMerg.isEmpty()) {
                cellsName = new String[args.length];
                for (int i = 0; i < cellsName.length; i++) {
                    cellsName[i] = NorverioOOUtil.getCellName(pomerajTabele + i, red);
                }
            } else {
                int[] celsI = new int[args.length];
                for (int i = 0; i < celsI.length; i++) {
                    celsI[i] = i;
                }
                // With merges, indexes 0..n-1 are mapped past the merged spans by getCelsForCalc.
                cellsName = NorverioOOUtil.getCelsForCalc(argMerg, pomerajTabele, celsI, red);
            }
        }
        for (int i = 0; i < args.length; i++) {
            Formatiranje f = formatiranja[i];
            if (f.isDate() && !(args[i] instanceof Date)) {
                // A date field whose value is not a Date gets the field's number format set on the
                // cell and then falls through to be written as a string.
                setCellFormat(tabela, cellsName[i], f, args[i].toString(), tagTable.table);
            }
            if (f.isDate() && (args[i] instanceof Date)) {
                // Date values are formatted in Java and written as text.
                tabela.shetTable.setCellString(cellsName[i], f.getFormat().format((java.util.Date) args[i]));
            } else if (f.isNumber()) {
                // Numbers are written through setCellValue, not as text.
                tabela.shetTable.setCellValue(cellsName[i], args[i].toString());
            } else {
                tabela.shetTable.setCellString(cellsName[i], args[i].toString());
            }
        }
        if (tagTable.properties != null) {
            NorverioOOUtil.Property[] properties = tagTable.properties.properties;
            for (NorverioOOUtil.Property property : properties) {
                // Row properties get the row, the column offset and the merges, so they can
                // address the same cells the data went to.
                property.setPropertyOnObject(tabela.shetTable, TIP_DOKUMENTA.CALC, red, pomerajTabele, argMerg);
            }
        }
        // Advances only after writing, so the next call and pageBreak see the next free row.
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
     * Creates the sheet's table map and the named table lazily, so the same table name on two
     * document copies is tracked separately.
     */
    public CalcTable getTable(String tableName) throws Exception {
        HashMap<String, CalcTable> tabele = (HashMap<String, CalcTable>) tekuciSheet.getMojProp(CALC_TABLE_PROP);
        if (tabele == null) {
            tabele = new HashMap<String, CalcTable>();
            tekuciSheet.putMojProp(CALC_TABLE_PROP, tabele);
        }
        CalcTable t = tabele.get(tableName);
        if (t == null) {
            t = new CalcTable(tekuciSheet, tableName);
            tabele.put(tableName, t);
        }
        return t;
    }

    /**
     * Tracks one named table on one sheet: its header comes from the named range, rows are written
     * below it, and spare rows are inserted in advance in blocks.
     */
    public class CalcTable {

        public static final int OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE = 350;
        public boolean optimizuj = true;
        public NorverioOOCalcSheet shetTable;
        public int brojRedovaHeadera = 0;
        public int startColumn = 0;
        public int endColumn = 0;
        /**
         * Starts at 1, so the very first insertRows call already inserts a block.
         */
        public int ukupanBrojRedovaTabele = 1;
        public int brojPopunjenihRedova = 0;
        public String tableRangeName = null;

        public CalcTable(NorverioOOCalcSheet tabela, String tableRangeName) {
            shetTable = tabela;
            // The table name is suffixed with the copy's index, so "Stavke" on the copy with index
            // 2 becomes "Stavke2".
            this.tableRangeName = tableRangeName + tabela.getMojProp(INDEX_OF_NAMED_RANGES);
            // Reads the range from tekuciSheet, which getTable passes in as tabela, so both refer
            // to the same sheet.
            CellRangeAddress range = tekuciSheet.getCellRangeAddress(this.tableRangeName);
            startColumn = range.StartColumn;
            endColumn = range.EndColumn;
            // The whole named range counts as header; a range over rows 4 to 6 gives 3.
            brojRedovaHeadera = (range.EndRow - range.StartRow) + 1;
        }

        private void insertRows() throws Exception {
            int poslednjiRed = (getTekuciRed()) + 1;
            shetTable.selectCellRange(startColumn, poslednjiRed, endColumn, poslednjiRed);
            if (optimizuj) {
                // Example: with 0 filled rows, 0 + 1 >= 1 inserts 350 rows and the total becomes
                // 351; the next block is inserted once 350 rows are filled.
                if (brojPopunjenihRedova + 1 >= ukupanBrojRedovaTabele) {
                    shetTable.insertRows(poslednjiRed, OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE);
                    ukupanBrojRedovaTabele += OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE;
                }
            } else {
                // When optimizuj is turned off, one row is inserted on every call.
                shetTable.insertRows(poslednjiRed, 1);
                ukupanBrojRedovaTabele++;
            }
        }

        public int getBrojSlobodnihRedova() {
            return ukupanBrojRedovaTabele - brojPopunjenihRedova;
        }

        private int getTekuciRed() {
            // The range start is read again on each call, so rows inserted above the range move
            // the result. For example, StartRow 4, a 3-row header and 2 filled rows give row 9.
            return shetTable.getCellRangeAddress(tableRangeName).StartRow + brojRedovaHeadera + brojPopunjenihRedova;
        }

        private void preciNaSledeciRed() {
            brojPopunjenihRedova++;
        }
    }

    /**
     * Applies the field's format with the Serbian locale. On any failure it logs the problem and
     * retries with "#,##0.00"; if that fails too it only logs, so formatting errors never reach
     * the caller.
     */
    private void setCellFormat(CalcTable tabela, String rangeName, Formatiranje f, String val, String tableName) throws Exception {
        try {
            tabela.shetTable.setCellFormat(rangeName, f.getStringFormat(), SERBIAN_LOCALE);
        } catch (Throwable ex) {
            AL.logInfo("\nNEVALJA FORMATIRANJE:" + f.getStringFormat() + "   " + f.format);
            AL.logInfo(String.format("ZA VREDNOST %s ZA TABELU %s ", val, rangeName));
            AL.logInfo("VEROVATNO NIJE DOBRO GRUPISAN SEPARATOR HILJADA!");
            AL.logInfo("POSTAVLJENO JE DEFAULT FORMATIRANJE:#,##0.00");
            ex.printStackTrace();
            try {
                tabela.shetTable.setCellFormat(rangeName, "#,##0.00", SERBIAN_LOCALE);
            } catch (Throwable exe) {
                AL.logInfo("Mora se postaviti da SEPARATOR HILJADA bude \",\" a DECIMALNA TACKA bude \".\" !!!");
            }
        }
    }

    @Override
    public void pageBreak(String marker) throws Exception {
        HashMap<String, CalcTable> tabele = (HashMap<String, CalcTable>) tekuciSheet.getMojProp(CALC_TABLE_PROP);
        if (tabele != null && tabele.get(marker) != null) {
            CalcTable tabela = tabele.get(marker);
            // When the marker names a table on the current sheet, the break is put before that
            // table's next unwritten row; otherwise the sheet places a break by the marker.
            tekuciSheet.setPropertyValue(tekuciSheet.getRow(tabela.getTekuciRed()), "IsStartOfNewPage", Boolean.TRUE);
        } else {
            tekuciSheet.pageBreak(marker);
        }
    }
}
