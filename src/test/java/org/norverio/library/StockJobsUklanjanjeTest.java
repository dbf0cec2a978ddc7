/*
 * Drives the removal job as a user would. It seeds a document kind, a started receipt header and
 * one receipt line in plain SQL, then opens the job through Main.JOBS. It waits for the form and
 * its tree nodes, ticks the receipt, answers the confirmation question, and finally checks with
 * fresh queries that neither the header nor its line is still active. Every Swing change runs on
 * the event thread. Each lookup polls through RunningMain.waitFor, because the form and its nodes
 * show up only some time after the job is opened.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.TestDb;

/**
 * The removal of started documents opened from the main window: a receipt left started by the
 * user is listed under its kind and, once ticked and confirmed, taken out with its lines. In this
 * package to reach the form's tree nodes.
 */
class StockJobsUklanjanjeTest {

    static final String ZAPOCET = "20240305-DPR-0048-Zapocet01";

    /**
     * Runs the query on its own connection and returns column 1 of the first row as text, so a
     * count(*) comes back as "0".
     */
    static String broj(String sql) throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * Depth-first search of the container tree, because the form can sit several levels below a
     * tab's component. It returns null when no form is found.
     */
    static NorverioUklanjanjeDokumenataZapocetForm forma(Container c) {
        if (c instanceof NorverioUklanjanjeDokumenataZapocetForm) {
            return (NorverioUklanjanjeDokumenataZapocetForm) c;
        }
        for (Component d : c.getComponents()) {
            if (d instanceof Container) {
                NorverioUklanjanjeDokumenataZapocetForm f = forma((Container) d);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    void zapocetaPrijemnicaSeUklanja() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            st.execute("insert into firma1.posldog_vrste_dokumenata (sifra, naziv, tabela, imamagacin, knjizise)"
                    + " values ('DPR', 'Domaći prijem', 'dpr_domaci_prijem', true, false)");
            st.execute("insert into firma1.dpr_domaci_prijem (brojdok, datdok, username) values ('" + ZAPOCET
                    + "', '2024-03-05', 'tester')");
            st.execute("insert into firma1.dpr_domaci_prijem_stavka (brojdok, rb, artikal, kolicina, username) values ('"
                    + ZAPOCET + "', 1, 'A9', 3, 'tester')");
        }
        Main.JOBS.get("Uklanjanje započetih dokumenata").open(g);
        NorverioUklanjanjeDokumenataZapocetForm f = RunningMain.waitFor(() -> {
            // Tabs are walked from the last one, so the most recently added tab is checked first.
            for (int i = g.rightTabbedPane.getTabCount() - 1; i >= 0; i--) {
                Component c = g.rightTabbedPane.getComponentAt(i);
                if (c instanceof Container) {
                    NorverioUklanjanjeDokumenataZapocetForm form = forma((Container) c);
                    if (form != null) {
                        return form;
                    }
                }
            }
            return null;
        });
        NorverioUklanjanjeDokumenataZapocetForm.MyTreeNode dpr = RunningMain.waitFor(() -> {
            // node02 stays null until the form has built it, so the poll keeps going. Among its
            // children, the one whose MyData has tipdok DPR is the receipt kind seeded above.
            if (f.node02 == null) {
                return null;
            }
            for (int i = 0; i < f.node02.getChildCount(); i++) {
                NorverioUklanjanjeDokumenataZapocetForm.MyTreeNode n = (NorverioUklanjanjeDokumenataZapocetForm.MyTreeNode) f.node02
                        .getChildAt(i);
                if ("DPR".equals(((MyData) n.getUserObject()).tipdok)) {
                    return n;
                }
            }
            return null;
        });
        // The kind node is expanded first, and only then are its children awaited. The next wait
        // accepts only a first child that is the seeded receipt.
        SwingUtilities.invokeAndWait(() -> f.vTree.expandPath(new TreePath(dpr.getPath())));
        MyData zapocet = RunningMain.waitFor(() -> {
            if (dpr.getChildCount() == 0) {
                return null;
            }
            MyData d = (MyData) ((NorverioUklanjanjeDokumenataZapocetForm.MyTreeNode) dpr.getFirstChild()).getUserObject();
            return ZAPOCET.equals(d.brojdok) ? d : null;
        });
        // Column 2 of the tree-table model holds the tick; setting it to TRUE on the first child
        // marks that document.
        SwingUtilities.invokeAndWait(() -> f.vModel.setValueAt(Boolean.TRUE, dpr.getFirstChild(), 2));
        // invokeLater rather than invokeAndWait: the click opens a modal question, and waiting for
        // it would block the test until the question closed, so it could never be answered.
        SwingUtilities.invokeLater(() -> f.norverioOKbutton1.doClick());
        JDialog pitanje = RunningMain.waitFor(RunningMain::optionPaneDialog);
        SwingUtilities.invokeAndWait(() -> {
            JOptionPane op = (JOptionPane) pitanje.getContentPane().getComponent(0);
            // Setting the pane's value to "Da" answers the question as pressing that button would,
            // which lets the dialog close.
            op.setValue("Da");
        });
        // The node's MyData is flagged obrisan once the removal has run. Only after that are the
        // counts below meaningful.
        RunningMain.waitFor(() -> zapocet.obrisan ? zapocet : null);
        // Only aktivan rows are counted, so removal may leave the rows in place as long as they
        // are no longer active.
        assertEquals("0", broj("select count(*) from firma1.dpr_domaci_prijem where aktivan and brojdok = '" + ZAPOCET + "'"));
        assertEquals("0", broj("select count(*) from firma1.dpr_domaci_prijem_stavka where aktivan and brojdok = '" + ZAPOCET
                + "'"));
    }
}
