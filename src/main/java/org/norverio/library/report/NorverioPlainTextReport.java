package org.norverio.library.report;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.swing.JTabbedPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioThread;

/**
 * Turns a saved plain text file into a paged report of the module (under ~/norverio/liste/&lt;module&gt;)
 * and shows it in the report viewer as a tab of the given tabbed pane. The report is built on a task
 * thread once the print dialog's OK is pressed, with the number of lines per page chosen there; a
 * form feed in the text starts a new page, every page starts with the file name and page number.
 * <p>
 * The caller turns the "report without OK" preference off so the page size can be chosen, and passes
 * the user's own setting, which is put back when the report starts or is aborted.
 */
public class NorverioPlainTextReport extends NorverioPrintSupport {

    private static final String PREF_OK = "NorverioPrintSupport_OK";

    private final String textFilePath;
    private final String title;
    private final boolean okSetting;
    /**
     * Set once, so the user's setting is written back only once, whether start or prekid runs
     * first.
     */
    private boolean okRestored = false;
    /**
     * prekid is called from another thread while start reads on the task thread. volatile makes
     * the loop see the flag.
     */
    private volatile boolean prekinut = false;

    /**
     * @param ap application of the task the report belongs to
     * @param moduleName module folder the report is saved under
     * @param reportName name of the report files
     * @param textFilePath the plain text file shown
     * @param okSetting the user's "report without OK" setting to put back
     * @param pane tabbed pane the viewer is added to
     */
    public NorverioPlainTextReport(NorverioAppl ap, String moduleName, String reportName, String textFilePath,
                                   boolean okSetting, JTabbedPane pane) throws Exception {
        super(ap, moduleName, reportName, true, pane);
        this.textFilePath = textFilePath;
        this.title = new File(textFilePath).getName();
        this.okSetting = okSetting;
    }

    @Override
    public void start() throws Exception {
        // Without a task thread the report is built on the calling thread.
        start(null);
    }

    @Override
    public void start(NorverioThread at) throws Exception {
        // Put back before any reading. A file that fails to open still leaves the user's setting
        // restored.
        restoreOkSetting();
        // Every line carries the blank template id, as untemplated report lines do.
        currentID = " ";
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath), StandardCharsets.UTF_8));
        try {
            String line;
            boolean first = true;
            while (!prekinut && (line = in.readLine()) != null) {
                if (first) {
                    first = false;
                    // A UTF-8 byte order mark survives decoding as U+FEFF. Without this, the first
                    // printed line would start with an invisible character.
                    if (line.startsWith("\uFEFF")) line = line.substring(1);
                }
                if (line.startsWith("\f")) {
                    setPageBreak();
                    line = line.substring(1);
                    // A line holding only a form feed makes just the page break, not an extra
                    // blank line.
                    if (line.isEmpty()) continue;
                }
                // Only a leading form feed breaks the page. Form feeds inside a line are dropped.
                printWithoutParseNoBlank(line.replace("\f", ""));
            }
        } finally {
            in.close();
        }
        // An aborted run never calls end().
        if (!prekinut) end();
    }

    @Override
    public void prekid() {
        prekinut = true;
        restoreOkSetting();
    }

    @Override
    public void printHeader() throws Exception {
        // For file ispis.txt on page 3 this prints "ispis.txt   Strana: 3", then one blank line.
        printWithoutParseNoBlank(title + "   Strana: " + curpage);
        printWithoutParseNoBlank("");
    }

    private synchronized void restoreOkSetting() {
        if (okRestored) return;
        okRestored = true;
        try {
            NorverioPersistentPreferences.setBoolean(ap.td.getNorverioGroupInfo(), PREF_OK, okSetting, NorverioPersistentPreferences.PREF_GROUP);
        } catch (Exception ex) {
            // A failed write is only logged, so the report still starts or aborts.
            AL.logException(ex, "NorverioPlainTextReport " + PREF_OK, AL.LOG_INFO);
        }
    }
}
