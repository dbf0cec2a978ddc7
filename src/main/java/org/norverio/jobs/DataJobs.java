/*
 * Registers five jobs in the main window's job map under their titles. Each job first gets a task
 * through Main.newTask, which checks the given right and opens the task's own pooled connection.
 * It then builds its Swing panel on the event thread through Main.edt and shows it as a tab with
 * Main.showTask. Any exception, from a refused right or from failed panel code, goes back to
 * Main.openJob, which logs it and shows its message. The table viewer first lets the user pick a
 * table from norverio.sql_objects. The preferences job reads its model before the panel is built
 * and writes back only the rows the user changed.
 */
package org.norverio.jobs;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTable;
import org.norverio.Main;
import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioBrowseDBTableNew;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioDesktopPanel;
import org.norverio.library.NorverioFindDialog;
import org.norverio.library.NorverioFindDocument;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioSQLPanel;
import org.norverio.library.NorverioTableViewer;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.prefs.PrefsEditor;
import org.norverio.library.prefs.PrefsModel;
import org.norverio.library.prefs.PrefsRenderer;
import org.norverio.library.prefs.Red;
import org.norverio.library.prefs.SingleArrayData;
import org.norverio.library.prefs.data.PrefsModelFactory;

/** Jobs of the main window: SQL console, table viewer, pick window, find and replace, preferences. */
public final class DataJobs {

    /**
     * These titles are the job list's labels, the keys in Main.JOBS and the task titles. The list
     * shows them in the order register puts them, because JOBS is a LinkedHashMap.
     */
    public static final String SQL_UPIT = "SQL upit";
    public static final String PREGLED_TABELE = "Pregled tabele";
    public static final String IZBOR_IZ_TABELE = "Izbor iz tabele";
    public static final String PRETRAGA_DOKUMENATA = "Pretraga dokumenata";
    public static final String PODESAVANJA = "Podešavanja";

    private DataJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
        // NorverioTableManager's "Postavljanje upita": the SQL panel on the task's own connection.
        jobs.put(SQL_UPIT, grp -> {
            // If newTask's rights check fails, newTask closes the connection it opened and throws,
            // so no tab appears.
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.Poslovi_administratora, SQL_UPIT);
            // Main.edt builds the panel on the event thread and rethrows a failure from the
            // constructor here, so Main.openJob reports it.
            Main.showTask(td, Main.edt(() -> new NorverioSQLPanel(td.getConn())));
        });

        // NorverioTableManager.showTable: the user picks one of the tables norverio.sql_objects lists,
        // the viewer shows its active rows ("aktivan and vazeci" as the first where-condition).
        jobs.put(PREGLED_TABELE, grp -> {
            // The table is chosen before newTask, so a cancelled choice returns null and opens no
            // task connection.
            Class<?> cls = chooseTable(grp);
            if (cls == null) {
                return;
            }
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.Poslovi_administratora, PREGLED_TABELE);
            NorverioTableViewer viewer = Main.edt(() -> {
                NorverioTableViewer tv = new NorverioTableViewer();
                tv.init(td, cls, "aktivan and vazeci ");
                return tv;
            });
            // The task's internal frame exists only after showTask (Main.addTask creates it), so
            // the title must be set afterwards. The title change fires the frame's "title"
            // listener, which renames the tab.
            Main.showTask(td, viewer);
            Main.edt(() -> {
                td.getNorverioIFrame().setTitle(PREGLED_TABELE + " - " + cls.getSimpleName());
                viewer.redoSql();
                return null;
            });
        });

        // The pickers' way: a browse window over a query, in the task's desktop pane, that puts the
        // chosen row's code into the field.
        jobs.put(IZBOR_IZ_TABELE, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.Sifarnici_Opsti_sifarnici, IZBOR_IZ_TABELE);
            Main.showTask(td, Main.edt(() -> pickPanel(td)));
        });

        // NorverioFindDocument over the firm's documents; NorverioFindDialog searches the result table.
        jobs.put(PRETRAGA_DOKUMENATA, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.Sifarnici_Opsti_sifarnici, PRETRAGA_DOKUMENATA);
            Main.showTask(td, Main.edt(() -> findPanel(td)));
        });

        // The firm's preferences as prefs.data.NorverioPrefsModelFactory declares them, edited in a
        // table with the prefs renderer and editors and written back as group preferences.
        jobs.put(PODESAVANJA, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.Poslovi_administratora_Izmena_grupe_podataka, PODESAVANJA);
            // The factory is read on the task's connection, off the event thread. Only the
            // finished model is handed to the Swing code.
            PrefsModelFactory factory = PrefsModelFactory.getPrefsModel(td.getConn(), grp);
            try {
                factory.create();
            } finally {
                // The rollback runs in finally, so it happens whether create succeeds or throws.
                // Nothing create did on td's connection is left uncommitted when the panel opens.
                td.getConn().rollback();
            }
            Main.showTask(td, Main.edt(() -> prefsPanel(grp, factory)));
        });
    }

    // ------------------------------------------------------------------------------------ tasks

    // ------------------------------------------------------------------------------ table viewer

    /**
     * Asks which table to show: the tables of norverio.sql_objects whose entity class exists
     * (entitet "kursna_lista" is entiteti.Kursna_listaTable). Null when the user cancels.
     */
    private static Class<?> chooseTable(NorverioGroupInfo grp) throws Exception {
        // A LinkedHashMap keeps the query's "order by entitet", so the dialog lists the tables
        // alphabetically.
        Map<String, Class<?>> tables = new java.util.LinkedHashMap<>();
        // A separate pooled connection, named after the job, is used only for this lookup.
        // Try-with-resources closes the result set and then the connection.
        try (Connection conn = NorverioDbUtility.openConnection(grp.getPoolName(), PREGLED_TABELE);
             ResultSet rs = AL.executePreparedQuery(conn, "select distinct entitet from norverio.sql_objects"
                     + " where aktivan and vazeci and tip=? order by entitet", new Object[] {"table"})) {
            while (rs.next()) {
                String entitet = rs.getString(1);
                try {
                    // valueOf throws IllegalArgumentException for a name with no SCHEMA constant,
                    // which skips that entity. For example, "valuta" must match VALUTA and maps to
                    // the class entiteti.ValutaTable. Only the first letter is upper-cased.
                    NorverioTabele.SCHEMA.valueOf(entitet.toUpperCase());
                    tables.put(entitet, Class.forName("org.norverio.library.entiteti."
                            + entitet.substring(0, 1).toUpperCase() + entitet.substring(1) + "Table"));
                } catch (ClassNotFoundException | IllegalArgumentException ex) {
                    // no entity class (or schema entry) for it: the viewer cannot show it
                }
            }
            // The rollback ends the read transaction, so the connection closes with nothing
            // pending.
            conn.rollback();
        }
        if (tables.isEmpty()) {
            // Main.openJob shows this message to the user, so an empty list opens no dialog.
            throw new Exception("Nema tabela za pregled");
        }
        String[] names = tables.keySet().toArray(new String[0]);
        // names[0] is the preselected choice; this cannot fail because the map was checked for
        // being empty. showInputDialog returns null on cancel.
        Object chosen = Main.edt(() -> JOptionPane.showInputDialog(Main.ac.frame, "Tabela:", PREGLED_TABELE,
                JOptionPane.QUESTION_MESSAGE, null, names, names[0]));
        return chosen == null ? null : tables.get(chosen);
    }

    // ------------------------------------------------------------------------------- pick window

    /** A currency field with a button that opens the browse window over the firm's currencies. */
    private static Container pickPanel(NorverioTaskData td) {
        // The form and the browse window share a layered desktop, so the browse window can sit in
        // MODAL_LAYER above the form in DEFAULT_LAYER.
        NorverioDesktopPanel desktop = new NorverioDesktopPanel();
        JPanel form = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JTextField field = new JTextField(8);
        // The field's name matches the "sifra" column handed to the browse window.
        field.setName("sifra");
        JButton browse = new JButton("...");
        browse.setToolTipText("Izbor valute");
        form.add(new JLabel("Valuta:"));
        form.add(field);
        form.add(browse);
        form.setBounds(10, 10, 400, 40);
        form.setOpaque(false);
        desktop.add(form, JLayeredPane.DEFAULT_LAYER);
        browse.addActionListener(e -> {
            // The SQL is built at each click, with the valuta schema that td reports for the
            // task's firm.
            String sql = String.format("select id, sifra, oznaka, naziv from %s.valuta where aktivan and vazeci order by sifra",
                    td.getSchema(NorverioTabele.SCHEMA.VALUTA));
            try {
                // The browse window starts from the field's current text and gets the field to
                // fill.
                NorverioBrowseDBTableNew mif = new NorverioBrowseDBTableNew(td.getConn(), field.getText(), field, "sifra",
                        null, sql);
                mif.setTitle("Izbor valute");
                desktop.add(mif, JLayeredPane.MODAL_LAYER);
            } catch (Exception ex) {
                // A failure to open the browse window is only logged; the user sees nothing.
                AL.logException(ex, false);
            }
        });
        return desktop;
    }

    // ---------------------------------------------------------------------------- find documents

    /**
     * A document-number field: "Traži" runs NorverioFindDocument and lists the matches, "Pretraga u
     * tabeli" opens NorverioFindDialog over that list.
     */
    private static Container findPanel(NorverioTaskData td) {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel north = new JPanel(new FlowLayout(FlowLayout.LEADING));
        JTextField hint = new JTextField(20);
        JButton trazi = new JButton("Traži");
        JButton uTabeli = new JButton("Pretraga u tabeli");
        north.add(new JLabel("Broj dokumenta:"));
        north.add(hint);
        north.add(trazi);
        north.add(uTabeli);
        Vector<String> columns = new Vector<>(List.of("Dokument", "Veza", "Veza 2"));
        // No cell can be edited, so the result rows stay read-only when double-clicked.
        DefaultTableModel model = new DefaultTableModel(new Vector<Vector<Object>>(), columns) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        JXTable table = new JXTable(model);
        panel.add(north, BorderLayout.NORTH);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        NorverioFindDocument finder = new NorverioFindDocument(td);
        // The observer receives the matches as a vector of row vectors. invokeLater runs the model
        // changes on the event thread.
        finder.addObserver((o, arg) -> {
            @SuppressWarnings("unchecked")
            Vector<Vector<Object>> rows = (Vector<Vector<Object>>) arg;
            // delivered from the finder's worker (done() on the EDT)
            SwingUtilities.invokeLater(() -> {
                for (Vector<Object> row : rows) {
                    model.addRow(row);
                }
                // "Traži" is re-enabled only when results are delivered, so this panel runs at
                // most one search at a time.
                trazi.setEnabled(true);
            });
        });
        trazi.addActionListener(e -> {
            // Old results are cleared and the button is disabled before the search starts.
            model.setRowCount(0);
            trazi.setEnabled(false);
            finder.find(hint.getText());
        });
        // Pressing Enter in the field takes the same path as clicking the button.
        hint.addActionListener(e -> trazi.doClick());
        uTabeli.addActionListener(e -> {
            // A new dialog is made on each click and searches the table's current rows.
            NorverioFindDialog dialog = new NorverioFindDialog();
            dialog.getNorverioFindPanel().addSearchableObject(table);
            dialog.pack();
            dialog.setLocationRelativeTo(panel);
            dialog.setVisible(true);
        });
        return panel;
    }

    // ------------------------------------------------------------------------------- preferences

    /**
     * The factory's rows in a table; "Snimi" writes every row whose value was changed as a group
     * preference (the level the factory reads), the missing ones are listed above the table.
     */
    private static Container prefsPanel(NorverioGroupInfo grp, PrefsModelFactory factory) {
        PrefsModel model = factory.modelPrefs;
        // This is a snapshot of each row's loaded value. Snimi compares rows to it by reference,
        // so a value the editor replaces with a new object counts as changed, even if it is equal.
        Map<String, Object> loaded = new HashMap<>();
        for (Red r : model.redovi) {
            loaded.put(r.naziv, r.val);
        }
        JTable table = new JTable(model) {
            @Override
            public TableCellEditor getCellEditor(int row, int column) {
                // Columns are mapped to model indices, so the value column gets the editor for its
                // own row's type even when the view is reordered. All other columns keep their
                // default editors.
                if (convertColumnIndexToModel(column) == PrefsModel.COLONA_VREDNOST) {
                    return PrefsEditor.getCellEditor(model.redovi.get(convertRowIndexToModel(row)).editor);
                }
                return super.getCellEditor(row, column);
            }
        };
        table.setRowHeight(22);
        table.getColumnModel().getColumn(PrefsModel.COLONA_VREDNOST).setCellRenderer(new PrefsRenderer());
        table.getColumnModel().getColumn(PrefsModel.COLONA_NAZIV).setPreferredWidth(250);
        table.getColumnModel().getColumn(PrefsModel.COLONA_OPIS).setPreferredWidth(400);

        // The factory's and the model's messages are shown above the table, but only when the
        // trimmed text is not empty.
        JTextArea poruke = new JTextArea((factory.errmsg + model.errmsg).trim());
        poruke.setEditable(false);
        // The text area is between one and six rows high. For example, ten message lines give 6
        // rows, and an empty text (line count 1) gives 1 row.
        poruke.setRows(Math.min(6, Math.max(1, poruke.getLineCount())));
        JButton snimi = new JButton("Snimi");
        snimi.addActionListener(e -> {
            List<String> greske = new ArrayList<>();
            // An open edit is committed first, so its value is in the model before the loop. If
            // the editor refuses the value, that row is reported and the other rows are still
            // saved.
            if (table.isEditing() && !table.getCellEditor().stopCellEditing()) {
                greske.add(model.redovi.get(table.convertRowIndexToModel(table.getEditingRow())).naziv + ": Nedozvoljena vrednost");
            }
            for (Red r : model.redovi) {
                // Rows with a null value are skipped, as are rows still holding the same object
                // that was loaded.
                if (r.val == null || r.val == loaded.get(r.naziv)) {
                    continue;
                }
                try {
                    savePreference(grp, r);
                    // The snapshot is updated only after a successful write, so a failed row is
                    // tried again on the next Snimi.
                    loaded.put(r.naziv, r.val);
                } catch (Exception ex) {
                    AL.logException(ex, false);
                    greske.add(r.naziv + ": " + ex.getMessage());
                }
            }
            // All errors are shown together in one dialog. A fully successful save shows nothing.
            if (!greske.isEmpty()) {
                JOptionPane.showMessageDialog(table, String.join("\n", greske), PODESAVANJA, JOptionPane.ERROR_MESSAGE);
            }
        });
        JPanel south = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        south.add(snimi);

        JPanel panel = new JPanel(new BorderLayout());
        if (!poruke.getText().isEmpty()) {
            panel.add(new JScrollPane(poruke), BorderLayout.NORTH);
        }
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(south, BorderLayout.SOUTH);
        return panel;
    }

    /** Writes one row in the form the factory reads it back: text, boolean, number text or the code. */
    private static void savePreference(NorverioGroupInfo grp, Red r) throws Exception {
        // Every row is written at group level, the level the factory reads.
        int type = NorverioPersistentPreferences.PREF_GROUP;
        switch (r.editor) {
            case BOOLEAN:
                // A value that is not a Boolean throws ClassCastException. The Snimi loop catches
                // it and lists it under the row's name.
                NorverioPersistentPreferences.setBoolean(grp, r.naziv, (Boolean) r.val, type);
                break;
            case NUMERIC:
            case INT:
                // A NorverioDFP is written in plain BigDecimal notation with no exponent; for
                // example, 1E+3 is written as "1000".
                String number = r.val instanceof NorverioDFP ? ((NorverioDFP) r.val).BigDecimalValue().toPlainString()
                        : r.val.toString();
                NorverioPersistentPreferences.setString(grp, r.naziv, number, type);
                break;
            case ARREY:
                // Array rows store the chosen entry's id. Any other value is written as it is.
                Object id = r.val instanceof SingleArrayData ? ((SingleArrayData) r.val).getID() : r.val;
                NorverioPersistentPreferences.setString(grp, r.naziv, String.valueOf(id), type);
                break;
            default:
                NorverioPersistentPreferences.setString(grp, r.naziv, r.val.toString(), type);
        }
    }
}
