package org.norverio.jobs;

import java.io.File;
import java.io.InputStream;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.norverio.Main;
import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioIzvestajiSupport;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioReport;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioThread;
import org.norverio.library.NorverioXlsxPrintTemplate;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.OotemplatesTable;
import org.norverio.library.openoffice.NorverioOOPrintSupport;
import org.norverio.library.openoffice.NorverioOOPrintSupport.TIP_DOKUMENTA;
import org.norverio.library.openoffice.NorverioOOUtil;

/** Jobs of the main window: print to LibreOffice, reports, XLSX to PDF. */
public final class OfficeJobs {

    static final String CALC = "Lista valuta u LibreOffice Calc";
    static final String WRITER = "Lista valuta u LibreOffice Writer";
    static final String IZVESTAJI = "Spisak izveštaja";
    static final String JASPER = "Lista valuta (JasperReports)";
    static final String XLSX_PDF = "Lista valuta u PDF (XLSX)";

    /** Folder of the reports under ~/norverio/liste. */
    static final String MODUL = "office";
    /** Templates shipped with the program, put into ootemplates the first time a job needs them. */
    static final String SABLON_CALC = "NorverioListaValuta.ods";
    static final String SABLON_WRITER = "NorverioListaValuta.odt";
    static final String SABLON_XLSX = "NorverioListaValuta.xlsx";
    static final String JASPER_SABLON = "org/norverio/res/office/NorverioListaValuta.jasper";
    static final String NASLOV = "Lista valuta";

    private OfficeJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
        jobs.put(CALC, grp -> stampaUOffice(CALC, TIP_DOKUMENTA.CALC, SABLON_CALC, "valute_calc"));
        jobs.put(WRITER, grp -> stampaUOffice(WRITER, TIP_DOKUMENTA.WORD, SABLON_WRITER, "valute_writer"));
        jobs.put(IZVESTAJI, grp -> {
            // Only the rights check: the list is a dialog, and its previews open their own tasks.
            Main.newTask(NorverioAutorizacija.Usluzni_programi, IZVESTAJI).dismissTaskData();
            Runnable prikaz = () -> new NorverioIzvestajiSupport(Main.ac.frame).showGUI();
            if (SwingUtilities.isEventDispatchThread()) {
                prikaz.run();
            } else {
                SwingUtilities.invokeLater(prikaz);
            }
        });
        jobs.put(JASPER, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Usluzni_programi, JASPER).td;
            NorverioReport izvestaj = new NorverioReport();
            izvestaj.setReportTemplateClasspath(JASPER_SABLON);
            HashMap<String, Object> parametri = new HashMap<>();
            parametri.put("NASLOV", NASLOV);
            ResultSet rs = valute(td);
            JComponent pregled;
            try {
                izvestaj.setReportArguments(parametri, rs);
                izvestaj.prepeareReport();
                pregled = izvestaj.getReportPanel();
            } finally {
                AL.closeResultSet(rs);
            }
            if (pregled == null) {
                throw new Exception("Izveštaj '" + JASPER + "' nije napravljen.");
            }
            Main.setContent(td, pregled);
        });
        jobs.put(XLSX_PDF, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Poslovi_administratora_Katalog_OpenOffice_template_a, XLSX_PDF).td;
            JLabel status = new JLabel("Izrada PDF-a u toku...", SwingConstants.CENTER);
            Main.setContent(td, status);
            sablon(td, SABLON_XLSX);
            new ListaValutaXlsx(td, status);
        });
    }

    /**
     * The currency list as a text report (shown in the report viewer when done) and, in parallel,
     * filled into the office template through LibreOffice and saved under ~/norverio/liste/office.
     */
    private static void stampaUOffice(String naslov, TIP_DOKUMENTA tip, String sablon, String izvestaj) throws Exception {
        NorverioAppl ap = otvori(NorverioAutorizacija.Poslovi_administratora_Katalog_OpenOffice_template_a, naslov);
        sablon(ap.td, sablon);
        Exception[] greska = new Exception[1];
        // Built on the event thread, so the report starts (OK clicked later on that thread) only
        // once the fields of the subclass are set.
        Main.onEdt(() -> {
            try {
                new ListaValutaOffice(ap, tip, sablon, izvestaj);
            } catch (Exception ex) {
                greska[0] = ex;
            }
        });
        if (greska[0] != null) {
            throw greska[0];
        }
    }

    /** A task of the current firm with its application registered in the main window. */
    private static NorverioAppl otvori(NorverioAutorizacija auth, String naslov) throws Exception {
        return Main.showTask(Main.newTask(auth, naslov), null);
    }

    /** Puts the shipped template into the firm's ootemplates unless a template of that name is there. */
    static void sablon(NorverioTaskData td, String ime) throws Exception {
        String sema = td.getSchema(SCHEMA.OOTEMPLATES);
        try {
            OotemplatesTable.findForSifra(td.getConn(), sema, ime);
            return;
        } catch (Exception nema) {
            // not there yet
        }
        OotemplatesTable t = new OotemplatesTable(td.getConn(), sema);
        t.data.sifra = ime;
        t.data.opis = NASLOV;
        try (InputStream in = OfficeJobs.class.getResourceAsStream("/org/norverio/res/office/" + ime)) {
            t.insertData(in);
        }
        td.getConn().commit();
    }

    /** The active currencies of the firm, in code order. */
    private static ResultSet valute(NorverioTaskData td) throws Exception {
        return AL.executePreparedQuery(td.getConn(), "select sifra, oznaka, naziv, vaziza from " + td.getSchema(SCHEMA.VALUTA)
                + ".valuta where aktivan and vazeci order by sifra", new Object[0]);
    }

    /**
     * The currency list: a text report page by page and the same rows in the office document's
     * table "stavke", with the title and date put in place of #naslov# and #datum#.
     */
    static final class ListaValutaOffice extends NorverioPrintSupport {

        static final String ZAGLAVLJE = "SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS  strana I###";
        /** The office part of a line (its &lt;oooasoft&gt; tag) comes first, the text template after it. */
        static final String PARAMETRI = "%sSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS  SSSSSSSSSS";
        static final String STAVKA = "%sSSSSS  SSSSS  SSSSSSSSSSSSSSSSSSSSSSSSSSSSSS  I###";

        private final TIP_DOKUMENTA tip;
        private final String sablon;
        private volatile boolean prekinut;

        ListaValutaOffice(NorverioAppl ap, TIP_DOKUMENTA tip, String sablon, String izvestaj) throws Exception {
            super(ap, MODUL, izvestaj, true);
            this.tip = tip;
            this.sablon = sablon;
        }

        @Override
        public void start() throws Exception {
            start(null);
        }

        @Override
        public void start(NorverioThread at) throws Exception {
            NorverioTaskData td = ap.td;
            NorverioOOPrintSupport oo = NorverioOOPrintSupport.getDokument(this, tip, td, MODUL, reportName, sablon, null,
                    NASLOV, true, false);
            if (oo == null) {
                throw new Exception("Template " + sablon + " nije otvoren.");
            }
            setOoInstance(oo);
            print(String.format(PARAMETRI, NorverioOOUtil.getPrintTagParam("#naslov#", "#datum#")), NASLOV,
                    new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
            String stavka = String.format(STAVKA, NorverioOOUtil.getPrintTagDetail(true, "stavke"));
            ResultSet rs = valute(td);
            try {
                while (!prekinut && rs.next()) {
                    print(stavka, rs.getString("sifra"), rs.getString("oznaka"), rs.getString("naziv"), rs.getInt("vaziza"));
                }
            } finally {
                AL.closeResultSet(rs);
            }
            if (!prekinut) {
                end();
            }
        }

        @Override
        public void prekid() {
            prekinut = true;
        }

        @Override
        public void printHeader() throws Exception {
            print(ZAGLAVLJE, NASLOV, curpage);
        }
    }

    /**
     * The currency list written into the xlsx template (title, date, then one row per currency under
     * the header) and converted to PDF through LibreOffice; the label tells where the PDF is. The
     * title comes as the first argument: the work runs on the template's own thread, started before
     * the fields of this class are set.
     */
    static final class ListaValutaXlsx extends NorverioXlsxPrintTemplate {

        ListaValutaXlsx(NorverioTaskData td, JLabel status) throws Exception {
            super(td, SABLON_XLSX, true, true, NASLOV, status);
        }

        @Override
        protected void kreirajSadrzajFajla() throws Exception {
            XSSFSheet list = workbook.getSheetAt(0);
            list.getRow(0).getCell(0).setCellValue((String) args[0]);
            list.getRow(1).createCell(0).setCellValue("Datum: " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()));
            int red = 3;
            ResultSet rs = valute(td);
            try {
                while (rs.next()) {
                    XSSFRow r = list.createRow(red++);
                    r.createCell(0).setCellValue(rs.getString("sifra"));
                    r.createCell(1).setCellValue(rs.getString("oznaka"));
                    r.createCell(2).setCellValue(rs.getString("naziv"));
                    r.createCell(3).setCellValue(rs.getInt("vaziza"));
                }
            } finally {
                AL.closeResultSet(rs);
            }
        }

        @Override
        protected void prikaziFajl() throws Exception {
            JLabel l = (JLabel) args[1];
            String pdf = fullFileName.replaceFirst(".xlsx", ".pdf");
            try {
                super.prikaziFajl();
            } finally {
                boolean ima = new File(pdf).isFile();
                SwingUtilities.invokeLater(() -> l.setText(ima ? "PDF: " + pdf : "PDF nije napravljen: " + pdf));
            }
        }
    }
}
