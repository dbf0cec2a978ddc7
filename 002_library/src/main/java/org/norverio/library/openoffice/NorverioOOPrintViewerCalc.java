/*
 * Fills a Calc report from a template sheet. Sheet 0 is the template, and each named document gets
 * its own copy of it; the template's named ranges are re-created with a sheet-number suffix, and
 * its print areas and title rows are carried over. setTekuciTemplate selects or creates the copy
 * that later parameter, table and page-break calls write into. Each table is a CalcTable located
 * by its suffixed named range and kept in the sheet's CALC_TABLE_PROP map; insertData fills one
 * row per call into rows inserted below the range. end trims the unused rows, removes the template
 * and hands over to the superclass.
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

/**
* Sluzi za generisanje open office Calc izveštaja na osnovu template-a.
*/
public class NorverioOOPrintViewerCalc extends NorverioOOPrintSupport {

    /**
     * This is the sheet that parameter, table and page-break calls act on. It stays null until
     * setTekuciTemplate first runs.
     */
    private NorverioOOCalcSheet tekuciSheet;
    private final NorverioOOCalcSheet templateSheet;
    private String imeTekucegTemplejta = null;
    private String imePrvogDokumenta = null;
    private final NorverioOOCalc calc;
    /**
     * Copies are keyed by the name passed to setTekuciTemplate, so selecting a name again reuses
     * that sheet and its tables.
     */
    private final HashMap<String, NorverioOOCalcSheet> templejti = new HashMap<String, NorverioOOCalcSheet>();
    public static final String CALC_TABLE_PROP = "CalcTable";
    public static final String INDEX_OF_NAMED_RANGES = "index";
    /**
     * The template's named ranges and their addresses, read on the first copy and reused for every
     * later copy.
     */
    private final HashMap<String, CellRangeAddress> RANGE_NAMES = new HashMap<String, CellRangeAddress>();

    /**
     * If imePrvogDok is "multi_dokuments", no sheet is chosen here, and setTekuciTemplate has to
     * be called before any parameter or table call. A null name becomes "NORVERIO".
     */
    NorverioOOPrintViewerCalc(NorverioTaskData td, String moduleName, String reportName, String tempateName, String imePrvogDok, String naslov, boolean start, String resourcePackage) throws Exception {
        super(td, moduleName, reportName, tempateName, naslov, start, resourcePackage);
        calc = getCalc();
        templateSheet = calc.getSheet(0);
        if (!"multi_dokuments".equals(imePrvogDok)) {
            imePrvogDokumenta = imePrvogDok == null ? "NORVERIO" : imePrvogDok;
            setTekuciTemplate(imePrvogDokumenta);
        }
    }

    @Override
    public void end() throws Exception {
        // Only sheets made by copyTemplateSheet are trimmed, and each table deletes its free rows
        // starting at its current row. Example: after 3 rows in a 350-row block,
        // ukupanBrojRedovaTabele is 351, so 348 rows are removed.
        for (NorverioOOCalcSheet shet : templejti.values()) {
            HashMap<String, CalcTable> tabele = (HashMap<String, CalcTable>) shet.getMojProp(CALC_TABLE_PROP);
            if (tabele == null) {
                continue;
            }
            for (CalcTable tabela : tabele.values()) {
                tabela.shetTable.removeRows(tabela.getTekuciRed(), tabela.getBrojSlobodnihRedova());
            }
        }
        calc.removeSheet(templateSheet.getName());
        super.end();
    }

    @Override
    protected void setParamWithoutParse(String paramZaZamenu, String formatiranaLinija) throws Exception {
        tekuciSheet.replaceString(paramZaZamenu, formatiranaLinija);
    }

    /**
     * This method is final because the constructor calls it. A name seen before switches back to
     * its existing copy; a new name copies the template.
     */
    @Override
    public final void setTekuciTemplate(String imeTekTemp) throws Exception {
        tekuciSheet = templejti.get(imeTekTemp);
        if (tekuciSheet == null) {
            tekuciSheet = copyTemplateSheet(templateSheet, imeTekTemp);
        }
        imeTekucegTemplejta = imeTekTemp;
    }

    private NorverioOOCalcSheet copyTemplateSheet(NorverioOOCalcSheet shet, String imeNovogSheeta) throws Exception {
        // The copy is requested at position getNumSheets()+1, and that same number is used as the
        // suffix of the named ranges. Example: with 1 sheet, rb is 2, so range "stavke" becomes
        // "stavke2". The print ranges use the copy's real index, the last sheet.
        short rb = (short) (calc.getNumSheets() + 1);
        // This map is filled from the sheet passed in on the first call only. Later copies reuse
        // these addresses, which all come from the template.
        if (RANGE_NAMES.isEmpty()) {
            String[] rangenames = shet.getElementNames();
            for (String name : rangenames) {
                RANGE_NAMES.put(name, shet.getCellRangeAddress(name));
            }
        }
        calc.copyByName(shet.getName(), imeNovogSheeta, rb);
        // The copy lands at the end of the sheet list, so its index is the sheet count minus one.
        // The print ranges below are moved to this index.
        short indeksSheeta = (short) (calc.getNumSheets() - 1);
        NorverioOOCalcSheet shetNovi = calc.getSheet(imeNovogSheeta);
        templejti.put(imeNovogSheeta, shetNovi);
        // imenovani opsezi se dupliraju za novi sheet, sa rednim brojem sheeta na kraju imena
        for (String name : RANGE_NAMES.keySet()) {
            CellRangeAddress ad = RANGE_NAMES.get(name);  
            XNamedRange r = shet.getXNamedRangeByName(name);
            CellAddress aRefPos = new CellAddress();
            // The reference names the new sheet with the same absolute corner cells as the
            // template range, so each copy's range covers its own cells.
            String content = "$'" + imeNovogSheeta + "'.$" + NorverioOOUtil.getCellName(ad.StartColumn, ad.StartRow, "$") + ":$" + NorverioOOUtil.getCellName(ad.EndColumn, ad.EndRow, "$");
            shetNovi.addXNamedRanges(name + rb, content, aRefPos, r.getType());
            // The suffix is stored on the sheet so that CalcTable can append it to a table name.
            // It is written only when the template has at least one named range.
            shetNovi.putMojProp("index", String.valueOf(rb));
        }
        // prenose se oblasti za stampu i naslovi sa template-a na novi sheet
        XPrintAreas sourcePrintAreas = shet.getXPrintAreas();
        XPrintAreas desPrintAreas = shetNovi.getXPrintAreas();
        CellRangeAddress[] rangeAdresses = sourcePrintAreas.getPrintAreas();
        // The addresses read from the template still carry the template's sheet index, so their
        // Sheet field is rewritten before they are set on the copy.
        for (CellRangeAddress cAdr : rangeAdresses) {
            cAdr.Sheet = indeksSheeta;
        }
        desPrintAreas.setPrintAreas(rangeAdresses);
        CellRangeAddress rangeAdresse;
        rangeAdresse = sourcePrintAreas.getTitleColumns();
        rangeAdresse.Sheet = indeksSheeta;
        desPrintAreas.setTitleColumns(rangeAdresse);
        rangeAdresse = sourcePrintAreas.getTitleRows();
        rangeAdresse.Sheet = indeksSheeta;
        desPrintAreas.setTitleRows(rangeAdresse);
        desPrintAreas.setPrintTitleColumns(sourcePrintAreas.getPrintTitleColumns());
        desPrintAreas.setPrintTitleRows(sourcePrintAreas.getPrintTitleRows());
        imeTekucegTemplejta = imeNovogSheeta;
        return shetNovi;
    }

    @Override
    protected void setParam(Formatiranje[] formatiranja, String[] paramName, Object... args) throws Exception {
        Formatiranje f = null;
        // formatiranja and args are indexed in step with paramName, so both must be at least as
        // long. Number parameters are parsed with NorverioDFP and written through the parameter's
        // format; all others are written with toString.
        for (int i = 0; i < paramName.length; i++) {
            f = formatiranja[i];
            if (f.isNumber()) {
                tekuciSheet.replaceString(paramName[i], f.getFormat().format(new NorverioDFP(args[i].toString()).doubleValue()));
            } else {
                tekuciSheet.replaceString(paramName[i], args[i].toString());
            }
        }
    }

    @Override
    protected void insertData(Formatiranje[] formatiranja, NorverioOOUtil.OOTableTag tagTable, Object... args) throws Exception {
        // Each call writes one row. Rows are reserved first; red is then the first row below the
        // header plus the rows already filled.
        CalcTable tabela = getTable(tagTable.table);
        tabela.insertRows();
        int red = tabela.getTekuciRed();
        int pomerajTabele = tabela.startColumn;
        Vector<NorverioOOUtil.MergeArgument> argMerg = new Vector<NorverioOOUtil.MergeArgument>();
        NorverioOOUtil.SetDataInCellsArgument setDataInCells = null;
        // Each MergeArgument is merged on this row immediately and kept for naming the cells.
        // SplitArgument is ignored here.
        for (Object atr : tagTable.atributes) {
            if (atr instanceof NorverioOOUtil.MergeArgument) {
                NorverioOOUtil.MergeArgument mArt = (NorverioOOUtil.MergeArgument) atr;
                argMerg.add(mArt);
                tabela.shetTable.mergeCellRange(mArt.fromCell + pomerajTabele, red, mArt.toCell + pomerajTabele, red);
            } else if ((atr instanceof NorverioOOUtil.SetDataInCellsArgument)) {
                setDataInCells = (NorverioOOUtil.SetDataInCellsArgument) atr;
            } else if (atr instanceof NorverioOOUtil.SplitArgument) {
                continue;
            }
        }
        String[] cellsName = null;
        // With SetDataInCellsArgument, its column list is mapped through the merges. With no
        // merges, values go to consecutive columns from startColumn; for example, startColumn 2
        // and three args give columns 2, 3 and 4 of row red. With merges only, the indexes 0..n-1
        // are mapped through them.
        if (setDataInCells != null) {
            cellsName = NorverioOOUtil.getCelsForCalc(argMerg, pomerajTabele, setDataInCells.inCels, red);
        } else if (argMerg.isEmpty()) {
            cellsName = new String[args.length];
            for (int i = 0; i < cellsName.length; i++) {
                cellsName[i] = NorverioOOUtil.getCellName(pomerajTabele + i, red);
            }
        } else {
            int[] celsI = new int[args.length];
            for (int i = 0; i < celsI.length; i++) {
                celsI[i] = i;
            }
            cellsName = NorverioOOUtil.getCelsForCalc(argMerg, pomerajTabele, celsI, red);
        }
        for (int i = 0; i < args.length; i++) {
            Formatiranje f = formatiranja[i];
            // A date given as text first gets a cell number format and then falls through to the
            // number or text branch. A Date object is formatted to a string instead.
            if (f.isDate() && !(args[i] instanceof Date)) {
                setCellFormat(tabela, cellsName[i], f, args[i].toString(), tagTable.table);
            }
            if (f.isDate() && (args[i] instanceof Date)) {
                tabela.shetTable.setCellString(cellsName[i], f.getFormat().format((Date)args[i]));
            } else if (f.isNumber()) {
                tabela.shetTable.setCellValue(cellsName[i], args[i].toString());
            } else {
                String v = args[i].toString();
                // Text that begins with "=" is written with setCellValue, as numbers are, instead
                // of setCellString.
                if (v.startsWith("=")) {
                    tabela.shetTable.setCellValue(cellsName[i], v);
                } else {
                    tabela.shetTable.setCellString(cellsName[i], v);
                }

            }
        }
        if (tagTable.properties != null){
            NorverioOOUtil.Property[] properties =  tagTable.properties.properties;
            for (NorverioOOUtil.Property property : properties) {
                property.setPropertyOnObject(tabela.shetTable,TIP_DOKUMENTA.CALC,red,pomerajTabele,argMerg);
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
     * Tracks one table on one sheet. Its columns and header height come from its suffixed named
     * range. ukupanBrojRedovaTabele counts the data rows available below the range, and
     * brojPopunjenihRedova counts those already written.
     */
    public class CalcTable {

        public static final int OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE = 350;
        public boolean optimizuj = true;
        public NorverioOOCalcSheet shetTable;
        public int brojRedovaHeadera = 0;
        public int startColumn = 0;
        public int endColumn = 0;
        public int ukupanBrojRedovaTabele = 1;
        public int brojPopunjenihRedova = 0;
        public String tableRangeName = null;

        public CalcTable(NorverioOOCalcSheet tabela, String tableRangeName) {
            this.shetTable = tabela;
            // The suffix comes from the sheet's "index" property, so table "stavke" on a copy with
            // suffix 2 uses range "stavke2". The range is read from tekuciSheet, which is the
            // sheet getTable passes in.
            this.tableRangeName = tableRangeName + (String) tabela.getMojProp(NorverioOOPrintViewerCalc.INDEX_OF_NAMED_RANGES);
            CellRangeAddress range = tekuciSheet.getCellRangeAddress(this.tableRangeName);
            this.startColumn = range.StartColumn;
            this.endColumn = range.EndColumn;
            // The whole named range counts as header. For example, StartRow 4 and EndRow 5 give 2
            // header rows, so the first data row is 6.
            this.brojRedovaHeadera = (range.EndRow - range.StartRow) + 1;
        }

        private void insertRows() throws Exception {
            int poslednjiRed = getTekuciRed() + 1;
            shetTable.selectCellRange(startColumn, poslednjiRed, endColumn, poslednjiRed);
            if (optimizuj) {
                // Rows are inserted only when the next write would take the last available row.
                // Example: starting from 1, the first call inserts 350 rows, giving 351; the next
                // insert comes once 350 rows are filled.
                if (brojPopunjenihRedova + 1 >= ukupanBrojRedovaTabele) {
                    shetTable.insertRows(poslednjiRed, OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE);
                    ukupanBrojRedovaTabele += OPTIMIZOVAN_BROJ_REDOVA_KOJI_SE_DODAJE;
                }
            } else {
                shetTable.insertRows(poslednjiRed, 1);
                ukupanBrojRedovaTabele++;
            }
        }

        public int getBrojSlobodnihRedova() {
            return ukupanBrojRedovaTabele - brojPopunjenihRedova;
        }

        private int getTekuciRed() {
            // The range's start row is read from the sheet on every call rather than cached.
            return shetTable.getCellRangeAddress(this.tableRangeName).StartRow + brojRedovaHeadera + brojPopunjenihRedova;
        }

        private void preciNaSledeciRed() {
            brojPopunjenihRedova++;
        }
    }

    /**
     * Tries the requested format with SERBIAN_LOCALE. On any Throwable it logs the format and
     * value, then tries "#,##0.00"; if that also fails, it only logs. insertData continues in
     * every case.
     */
    private void setCellFormat(CalcTable tabela, String rangeName, NorverioOOPrintSupport.Formatiranje f, String val, String tableName) throws Exception{
        try {
            tabela.shetTable.setCellFormat(rangeName, f.getStringFormat(), SERBIAN_LOCALE);
        } catch (Throwable ex) {
            // format nije prihvacen, postavlja se podrazumevani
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
    public void pageBreak(String marker) throws Exception{
        // A marker that names a table already created on this sheet starts a new page at that
        // table's next row to fill. Any other marker is passed to the sheet's own pageBreak.
        HashMap<String, CalcTable> tabele = (HashMap<String, CalcTable>) tekuciSheet.getMojProp(CALC_TABLE_PROP);
        if (tabele == null || tabele.get(marker) == null) {
            tekuciSheet.pageBreak(marker);
            return;
        }
        CalcTable tabela = tabele.get(marker);
        tekuciSheet.setPropertyValue(tekuciSheet.getRow(tabela.getTekuciRed()), "IsStartOfNewPage", true);
    }
}
