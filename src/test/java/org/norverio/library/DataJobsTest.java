/*
 * Drives the running application's data jobs end to end. Each test writes rows or preferences
 * straight to the database through TestDb, opens a job as the main window would, then works the
 * Swing components and checks both the screen and the database. The shared field g holds the group
 * info from RunningMain.start. open, find and edt are the path most tests take: open returns the
 * new tab's content, find walks it for a component, and edt runs each read or click on the event
 * dispatch thread and hands back its result or exception. Steps that bring up an option pane are
 * clicked with invokeLater and the pane is then awaited with RunningMain.waitFor.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.TestDb;
import org.norverio.jobs.DataJobs;
import org.norverio.library.prefs.PrefsModel;
import org.norverio.library.prefs.Red;
import org.norverio.library.prefs.XMLLocalPreferences;

/** The data jobs opened from the main window's list, on rows the tests write. */
class DataJobsTest {

    /**
     * Group info of the running application, set once by start and passed to every job, preference
     * call and frame lookup.
     */
    static NorverioGroupInfo g;

    @BeforeAll
    static void start() throws Exception {
        // Runs once before any test, so all tests share the same main window and the tabs earlier
        // tests leave open.
        g = RunningMain.start();
    }

    @Test
    void sqlConsoleShowsRowsTheTestInserted() throws Exception {
        // Written through a separate TestDb connection, not through the console that then reads
        // it.
        sql("insert into firma1.valuta (sifra, oznaka, naziv) values ('997', 'XTS', 'Test valuta')");
        NorverioSQLPanel panel = (NorverioSQLPanel) open(DataJobs.SQL_UPIT);

        // run returns the model right after the click and it is read at once, so the result must
        // already be in it when doClick returns.
        TableModel result = run(panel, "select oznaka, naziv from firma1.valuta where sifra = '997'");

        assertEquals(1, result.getRowCount());
        assertEquals("XTS", result.getValueAt(0, 0));
        // Tab 0 shows the result; the error test expects tab 1 after a failing statement.
        assertEquals(0, edt(() -> panel.tabbedPane.getSelectedIndex()));
        // "2 kol." and "1 red." are laid out
        assertTrue(edt(() -> panel.panelStatus.getComponent(1).getWidth()) > 0);
    }

    /** A failing statement rolls back only to its savepoint: the message shows, the next query runs. */
    @Test
    void sqlConsoleErrorLeavesTheConnectionUsable() throws Exception {
        NorverioSQLPanel panel = (NorverioSQLPanel) open(DataJobs.SQL_UPIT);

        // The table does not exist, so the statement fails and the panel switches to its error
        // tab.
        run(panel, "select * from firma1.nema_tabele");
        assertEquals(1, edt(() -> panel.tabbedPane.getSelectedIndex()));
        // PostgreSQL's reason under the library's message
        assertTrue(edt(() -> panel.errorTextPane.getText()).contains("\"firma1.nema_tabele\""));

        // Runs in the same panel right after the failure; getting a result back shows the console
        // still queries.
        TableModel result = run(panel, "select count(*) from firma1.valuta where sifra = '941'");
        assertEquals(0, edt(() -> panel.tabbedPane.getSelectedIndex()));
        // count(*) comes back as a Long, so 1L is compared; an int 1 would box to Integer and
        // never equal it.
        assertEquals(1L, result.getValueAt(0, 0));
    }

    /**
     * The viewer lists the chosen table's active rows: a row replaced through valuta_insert shows once, new. A value
     * the column's type refuses is reported and nothing is written.
     */
    @Test
    void tableViewerListsActiveRowsOfTheChosenTable() throws Exception {
        // The name is the only bound parameter; calling the function twice for code 756 with two
        // names makes the second call replace the first.
        String ins = "select norverio.valuta_insert('firma1', '756', 'CHF', ?, 1::smallint, true, '', '', '',"
                + " 'tester', 0, '', true)";
        // Both calls share one prepared statement and connection; only the bound name changes
        // between them.
        try (Connection c = TestDb.connect(); java.sql.PreparedStatement ps = c.prepareStatement(ins)) {
            ps.setString(1, "Svajcarski frank");
            ps.execute();
            ps.setString(1, "Franak");
            ps.execute();
        }
        NorverioTableViewer viewer = openValutaViewer();
        // The expected count is read from the database, not fixed, because other tests in the run
        // add rows to firma1.valuta.
        long active = count("select count(*) from firma1.valuta where aktivan and vazeci");
        // The lambda returns null while the viewer's row count differs and TRUE once it matches,
        // so waitFor keeps polling until the load is done.
        RunningMain.waitFor(() -> edt(() -> viewer.jTable.getRowCount() == active ? Boolean.TRUE : null));

        // Collects every naziv shown for code 756 by model index, so view sorting does not matter;
        // exactly one "Franak" means the replaced row is not listed.
        List<String> franks = edt(() -> {
            List<String> names = new ArrayList<>();
            TableModel m = viewer.jTable.getModel();
            // column matches header names ignoring case and fails the test if a name is absent.
            int sifra = column(m, "sifra"), naziv = column(m, "naziv");
            for (int i = 0; i < m.getRowCount(); i++) {
                if ("756".equals(m.getValueAt(i, sifra))) {
                    names.add((String) m.getValueAt(i, naziv));
                }
            }
            return names;
        });
        assertEquals(List.of("Franak"), franks);
        // The row-count label is HTML, with the count followed by the closing font tag, e.g. 12
        // active rows gives "12</font> red.".
        assertTrue(edt(() -> viewer.labelRowNumber.getText()).contains(active + "</font> red."));

        // letters in the number column vaziza: the value is reported and Insert does not run
        long all = count("select count(*) from firma1.valuta where sifra = '756'");
        // invokeLater keeps the test thread free: the edit leads to a JOptionPane confirmation,
        // which is modal and would hold an invokeAndWait until closed.
        SwingUtilities.invokeLater(() -> {
            TableModel m = viewer.jTable.getModel();
            for (int i = 0; i < m.getRowCount(); i++) {
                if ("756".equals(m.getValueAt(i, column(m, "sifra")))) {
                    // Edits only the first 756 row found; break stops after that one edit.
                    m.setValueAt("abc", i, column(m, "vaziza"));
                    break;
                }
            }
        });
        // The first option pane is the confirmation asking to insert the edited row.
        JDialog potvrda = RunningMain.waitFor(RunningMain::optionPaneDialog);
        SwingUtilities.invokeLater(() -> find(potvrda, JButton.class, b -> "Insert".equals(b.getText())).doClick());
        // A second option pane, told apart from the confirmation by identity, carries the message
        // about the refused value.
        JDialog greska = RunningMain.waitFor(() -> edt(() -> {
            JDialog d = RunningMain.optionPaneDialog();
            return d != potvrda ? d : null;
        }));
        // The JOptionPane is the first component of the dialog's content pane.
        assertTrue(edt(() -> ((JOptionPane) greska.getContentPane().getComponent(0)).getMessage().toString()).contains("vrednosti polja"));
        SwingUtilities.invokeAndWait(() -> greska.setVisible(false));
        // an Insert that runs shows its own message (here copying the new row back fails and is rolled back)
        String druga = edt(() -> {
            JDialog d = RunningMain.optionPaneDialog();
            if (d == null) {
                return null;
            }
            d.setVisible(false);
            return ((JOptionPane) d.getContentPane().getComponent(0)).getMessage().toString();
        });
        assertNull(druga);
        // The same count as before the edit: no row for code 756 was added.
        assertEquals(all, count("select count(*) from firma1.valuta where sifra = '756'"));
    }

    /** Opens "Pregled tabele" as a user does, chooses valuta, and returns the viewer. */
    private NorverioTableViewer openValutaViewer() throws Exception {
        // Main.openJob runs on its own thread because it shows the table chooser and waits for an
        // answer, which the test thread gives below.
        Thread t = new Thread(() -> Main.openJob(DataJobs.PREGLED_TABELE));
        t.start();
        JDialog chooser = RunningMain.waitFor(RunningMain::optionPaneDialog);
        // Sets the input and then OK on the chooser's JOptionPane, as a user typing valuta and
        // pressing OK; setting the value closes the dialog.
        SwingUtilities.invokeAndWait(() -> {
            JOptionPane pane = (JOptionPane) chooser.getContentPane().getComponent(0);
            pane.setInputValue("valuta");
            pane.setValue(JOptionPane.OK_OPTION);
        });
        // Waits up to 30 seconds for openJob to return; join does not fail on timeout, so the next
        // wait still guards the result.
        t.join(30000);
        // The viewer is the content of the frame in the selected right-hand tab; null keeps
        // polling while another frame is selected or the content is not yet a viewer.
        NorverioTableViewer viewer = RunningMain.waitFor(() -> {
            NorverioInternalFrame f = (NorverioInternalFrame) RunningMain.frameAt(g, g.rightTabbedPane.getSelectedIndex());
            return f != null && f.getContentPane() instanceof NorverioTableViewer ? (NorverioTableViewer) f.getContentPane() : null;
        });
        return viewer;
    }

    /** The viewer queries on a worker thread; the time, row count and a refused condition's message are shown on the event thread. */
    @Test
    void tableViewerShowsItsQueryOnTheEventThread() throws Exception {
        // the Java console's text area, if a test opened it, takes any thread's output, so only the viewer's own count
        java.util.Set<JComponent> offEdt = java.util.concurrent.ConcurrentHashMap.newKeySet();
        // Kept so the finally block can restore it for the tests that follow.
        RepaintManager previous = edt(() -> RepaintManager.currentManager((Component) null));
        // The installed manager records each component marked dirty off the event thread from a
        // call stack that passes through NorverioTableViewer, then lets the repaint go on as
        // usual.
        SwingUtilities.invokeAndWait(() -> RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (!SwingUtilities.isEventDispatchThread()
                        && java.util.Arrays.toString(Thread.currentThread().getStackTrace()).contains("NorverioTableViewer")) {
                    offEdt.add(c);
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        }));
        try {
            NorverioTableViewer viewer = openValutaViewer();
            // The enabled reload button serves as the sign that the viewer's query has finished.
            RunningMain.waitFor(() -> edt(() -> viewer.buttonReload.isEnabled() ? Boolean.TRUE : null));
            assertTrue(edt(() -> viewer.labelRowNumber.getText()).contains(" red."));

            SwingUtilities.invokeAndWait(() -> {
                // A condition on a missing column, so the database refuses the query and the
                // viewer shows a message.
                viewer.historyComboBoxSQLuslov.setSelectedItem("nema_kolone = 1");
                viewer.redoSql();
            });
            JDialog message = RunningMain.waitFor(RunningMain::optionPaneDialog);
            SwingUtilities.invokeAndWait(() -> message.setVisible(false));
            RunningMain.waitFor(() -> edt(() -> viewer.buttonReload.isEnabled() ? Boolean.TRUE : null));
            // Drops components outside this viewer, so only its own off-thread updates fail the
            // test.
            offEdt.removeIf(c -> !SwingUtilities.isDescendingFrom(c, viewer));
        } finally {
            // Runs even when a step fails, so later tests repaint through the previous manager.
            SwingUtilities.invokeAndWait(() -> RepaintManager.setCurrentManager(previous));
        }
        // The set's contents become the failure message, naming the components updated off the
        // event thread.
        assertTrue(offEdt.isEmpty(), offEdt.toString());
    }

    @Test
    void pickWindowPutsTheChosenCodeIntoTheField() throws Exception {
        // The job's content holds a code field named sifra and a "..." button that opens the pick
        // window.
        Container desktop = open(DataJobs.IZBOR_IZ_TABELE);
        JTextField field = find(desktop, JTextField.class, c -> "sifra".equals(c.getName()));
        JButton browse = find(desktop, JButton.class, b -> "...".equals(b.getText()));
        // The browser it opens is found inside the same content by its type.
        SwingUtilities.invokeAndWait(browse::doClick);
        NorverioBrowseDBTableNew mif = RunningMain.waitFor(() -> edt(() -> {
            NorverioBrowseDBTableNew b = find(desktop, NorverioBrowseDBTableNew.class, x -> true);
            // Waits until the browser's select has finished and at least two rows are listed, so
            // the 978 row can be picked.
            return b != null && b.isSelectFinished() && b.getJXTable().getRowCount() >= 2 ? b : null;
        }));

        SwingUtilities.invokeAndWait(() -> {
            JTable table = mif.getJXTable();
            TableModel m = table.getModel();
            int sifra = column(m, "sifra");
            for (int i = 0; i < m.getRowCount(); i++) {
                if ("978".equals(m.getValueAt(i, sifra))) {
                    // The match is a model index; selection works in view rows, and the table may
                    // be sorted.
                    int view = table.convertRowIndexToView(i);
                    table.setRowSelectionInterval(view, view);
                }
            }
            // OK should copy the selected row's code into the field and hide the browser, which
            // the two assertions check.
            mif.getOKButton().doClick();
        });

        assertEquals("978", edt(field::getText));
        assertFalse(edt(mif::isVisible));
    }

    @Test
    void findLocatesADocumentInTheResultTable() throws Exception {
        // Both numbers contain 7700, so the hint matches exactly these two rows.
        sql("insert into firma1.dpr_domaci_prijem (brojdok, veza) values ('DPR-77001', 'N-1'), ('DPR-77002', 'N-2')");
        Container panel = open(DataJobs.PRETRAGA_DOKUMENATA);
        // The first text field and first JXTable found depth-first serve as the hint field and the
        // result table.
        JTextField hint = find(panel, JTextField.class, x -> true);
        JButton trazi = find(panel, JButton.class, b -> "Traži".equals(b.getText()));
        JButton uTabeli = find(panel, JButton.class, b -> "Pretraga u tabeli".equals(b.getText()));
        JXTable table = find(panel, JXTable.class, x -> true);
        SwingUtilities.invokeAndWait(() -> {
            // A lower-case hint against upper-case numbers, and the test expects both rows, so the
            // search ignores case.
            hint.setText("dpr-7700");
            trazi.doClick();
        });
        // Both conditions must hold: two rows listed and Traži enabled again after the search.
        RunningMain.waitFor(() -> edt(() -> table.getRowCount() == 2 && trazi.isEnabled() ? Boolean.TRUE : null));

        // Clicked with invokeLater; the dialog is then found among all showing windows.
        SwingUtilities.invokeLater(uTabeli::doClick);
        NorverioFindDialog dialog = RunningMain.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof NorverioFindDialog && w.isShowing()) {
                    return (NorverioFindDialog) w;
                }
            }
            return null;
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                // findNext searches the result table for the text and selects the matching row.
                dialog.getNorverioFindPanel().getInputTextField().setText("77002");
                dialog.getNorverioFindPanel().findNext();
            });
            // Column 0 of the selected view row holds the document number.
            assertEquals("DPR-77002", edt(() -> table.getValueAt(table.getSelectedRow(), 0)));
            // The search text is also kept in the local preferences under findPanel_searchText.
            XMLLocalPreferences prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
            assertEquals("77002", prefs.get("findPanel_searchText", ""));
        } finally {
            // Hides the dialog even when an assertion fails, so it does not stay open for later
            // tests.
            SwingUtilities.invokeAndWait(() -> dialog.setVisible(false));
        }
    }

    /** A firm preference written through the API shows in the editor; an edit saved there reads back. */
    @Test
    void preferenceEditedInTheEditorIsReadBack() throws Exception {
        // PREF_GROUP writes the value at firm level.
        NorverioPersistentPreferences.setString(g, "magacin_karantina", "M01", NorverioPersistentPreferences.PREF_GROUP);
        Container panel = open(DataJobs.PODESAVANJA);
        JTable table = find(panel, JTable.class, x -> x.getModel() instanceof PrefsModel);
        PrefsModel model = (PrefsModel) table.getModel();
        // The probe Red carries only the key, so this lookup relies on Red's equality comparing
        // keys.
        int row = edt(() -> model.redovi.indexOf(new Red(null, "magacin_karantina", null, null)));
        assertEquals("M01", edt(() -> model.redovi.get(row).val));

        JButton snimi = find(panel, JButton.class, b -> "Snimi".equals(b.getText()));
        // Row of a numeric preference that gets an invalid edit below.
        int broj = edt(() -> model.redovi.indexOf(new Red(null, "min_broj_dana_go", null, null)));
        SwingUtilities.invokeAndWait(() -> {
            // Changes the value through the model directly, with no cell editor.
            model.setValueAt("M02", row, PrefsModel.COLONA_VREDNOST);
            // a number the editor's format refuses: Snimi names its row and saves the other
            table.editCellAt(broj, PrefsModel.COLONA_VREDNOST);
            ((JTextField) table.getEditorComponent()).setText("abc");
        });
        // Snimi shows an option pane naming the refused row; invokeLater leaves the test free to
        // find and close it.
        SwingUtilities.invokeLater(snimi::doClick);
        JDialog greska = RunningMain.waitFor(RunningMain::optionPaneDialog);
        assertTrue(edt(() -> ((JOptionPane) greska.getContentPane().getComponent(0)).getMessage().toString()).contains("min_broj_dana_go"));
        SwingUtilities.invokeAndWait(() -> greska.setVisible(false));

        // The valid edit was saved even though another row was refused.
        assertEquals("M02", NorverioPersistentPreferences.getString(g, "magacin_karantina", NorverioPersistentPreferences.PREF_GROUP));
        // The firm's config row keeps preferences as XML; the LIKE pattern checks the key and then
        // the new value, in that order.
        assertEquals(1, count("select count(*) from adefault_posloviadministratora.config where aktivan and vazeci"
                + " and xml_properties like '%<string>magacin_karantina</string>%<value class=\"string\">M02</value>%'"));
    }

    /** User level first, the firm's value when the user has none; local settings go to the prefs file. */
    @Test
    void preferenceLevels() throws Exception {
        // Only a firm-level value exists, so reading at user level falls back to it.
        NorverioPersistentPreferences.setString(g, "data_test_nivo", "firma", NorverioPersistentPreferences.PREF_GROUP);
        assertEquals("firma", NorverioPersistentPreferences.getString(g, "data_test_nivo", NorverioPersistentPreferences.PREF_KORISNIK));

        NorverioPersistentPreferences.setString(g, "data_test_nivo", "korisnik", NorverioPersistentPreferences.PREF_KORISNIK);
        // Read without a level, the user's value wins once one exists.
        assertEquals("korisnik", NorverioPersistentPreferences.getString(g, "data_test_nivo"));
        // The firm value stays unchanged under the user's.
        assertEquals("firma", NorverioPersistentPreferences.getString(g, "data_test_nivo", NorverioPersistentPreferences.PREF_GROUP));
        // User-level values are stored in the user's own row of korisnik, here the user tester.
        assertEquals(1, count("select count(*) from adefault_posloviadministratora.korisnik where aktivan and vazeci"
                + " and ime = 'tester' and xml_properties like '%data_test_nivo%korisnik%'"));

        NorverioPersistentPreferences.setString(g, "data_test_lokalno", "disk", NorverioPersistentPreferences.PREF_LOCALDISK);
        // Read back with null group info, as local settings need none.
        assertEquals("disk", NorverioPersistentPreferences.getString(null, "data_test_lokalno", ""));
        // FILE is the local prefs file; its text must contain the key.
        String file = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(NorverioPersistentPreferences.FILE)), "UTF-8");
        assertTrue(file.contains("data_test_lokalno"));
    }

    /** A window's bounds kept as a firm preference are written to the firm's config and read back. */
    @Test
    void rectanglePreferenceIsReadBack() throws Exception {
        // Rectangle equality compares x, y, width and height, so all four must survive the round
        // trip.
        java.awt.Rectangle r = new java.awt.Rectangle(10, 20, 300, 200);
        NorverioPersistentPreferences.setRect(g, "data_test_prozor", r, NorverioPersistentPreferences.PREF_GROUP);
        // null is the default returned when nothing is stored.
        assertEquals(r, NorverioPersistentPreferences.getRect(g, "data_test_prozor", null));
        assertEquals(1, count("select count(*) from adefault_posloviadministratora.config where aktivan and vazeci"
                + " and xml_properties like '%<string>data_test_prozor</string>%'"));
    }

    // --------------------------------------------------------------------------------- helpers

    /** Opens the job for the firm as the main window does; the content of the task's new tab. */
    static Container open(String title) throws Exception {
        // Main.JOBS maps a job title to the job that opens it for the group; the new tab is
        // selected, so its frame's content is returned.
        Main.JOBS.get(title).open(g);
        return edt(() -> RunningMain.frameAt(g, g.rightTabbedPane.getSelectedIndex()).getContentPane());
    }

    /**
     * Sets the statement and clicks the toolbar's first button in one event-thread call, then
     * returns the table model as it is after the click.
     */
    static TableModel run(NorverioSQLPanel panel, String sql) throws Exception {
        return edt(() -> {
            panel.textPane.setText(sql);
            ((JButton) panel.panelToolBar.getComponent(0)).doClick();
            return panel.table.getModel();
        });
    }

    /**
     * Model column of the named header, ignoring case; the AssertionError fails the test with the
     * missing name.
     */
    static int column(TableModel m, String name) {
        for (int i = 0; i < m.getColumnCount(); i++) {
            if (name.equalsIgnoreCase(m.getColumnName(i))) {
                return i;
            }
        }
        throw new AssertionError("no column " + name);
    }

    /**
     * Executes one statement on a new connection, closed afterwards.
     */
    static void sql(String sql) throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            st.execute(sql);
        }
    }

    /**
     * Returns the first column of the first row; the query must return a row, as a count query
     * does.
     */
    static long count(String sql) throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    /**
     * Depth-first in component order: a child is tested before its own children, which are
     * searched before the next sibling; the first match wins, null if none.
     */
    static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, test);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * Runs the callable on the event dispatch thread and waits; the arrays carry the result and
     * any exception out of the Runnable, and the exception is rethrown here so the test fails with
     * it. Must not be called on the event thread, where invokeAndWait throws.
     */
    static <T> T edt(Callable<T> c) throws Exception {
        Object[] r = new Object[1];
        Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                r[0] = c.call();
            } catch (Exception ex) {
                e[0] = ex;
            }
        });
        if (e[0] != null) {
            throw e[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) r[0];
        return t;
    }

    /** The edit dialog of a row whose naziv is null edits that field in a text field. */
    @Test
    void tableViewerEditsANullFieldOfARow() throws Exception {
        // A row whose naziv is null, the case the edit dialog must handle.
        sql("insert into firma1.valuta (sifra, oznaka, naziv) values ('993', 'XNN', null)");
        NorverioTableViewer viewer = openValutaViewer();
        // Selects the 993 row once the viewer lists it; returning TRUE only after selecting ends
        // the polling.
        RunningMain.waitFor(() -> edt(() -> {
            TableModel m = viewer.jTable.getModel();
            for (int i = 0; i < m.getRowCount(); i++) {
                if ("993".equals(m.getValueAt(i, column(m, "sifra")))) {
                    int view = viewer.jTable.convertRowIndexToView(i);
                    viewer.jTable.setRowSelectionInterval(view, view);
                    return Boolean.TRUE;
                }
            }
            return null;
        }));
        Component editor = edt(() -> {
            // The loop expects editRow to fill tableEntitet with one row per field, name in column
            // 0 and value in column 1.
            viewer.editRow();
            JTable t = viewer.tableEntitet;
            try {
                for (int r = 0; r < t.getRowCount(); r++) {
                    if ("naziv".equals(t.getValueAt(r, 0))) {
                        t.editCellAt(r, 1);
                        return t.getEditorComponent();
                    }
                }
                return null;
            } finally {
                if (t.isEditing()) {
                    t.getCellEditor().cancelCellEditing();
                }
                viewer.dialogEditRow.setVisible(false);
            }
        });
        // The editor component is printed in the message when the check fails.
        assertTrue(editor instanceof JTextField, String.valueOf(editor));
    }
}
