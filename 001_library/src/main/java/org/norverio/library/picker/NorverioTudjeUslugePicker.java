/*
 * A Swing panel for choosing one service code from the tudje_usluge table of a database schema,
 * with a history combo box and a browse button. initPicker must run before the setters, since
 * setInitialValue and setInitialValueID do nothing while uslugeTable is null. A code can arrive by
 * a setter, by typing into the editor (which its input verifier looks up when focus leaves), or
 * from a browse window opened by the button, Enter or F5 (whose listener loads the chosen row). On
 * success each path stores the code and tarifa, shows "code ∙ name" in the combo and fires
 * uslugaSelectionChanged. The static updateLocation flag mutes item-state handling while the combo
 * model is rewritten.
 */
package org.norverio.library.picker;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseDBData;
import org.norverio.library.NorverioBrowseDBListener;
import org.norverio.library.NorverioBrowseDBSignalEvent;
import org.norverio.library.NorverioBrowseDBTable;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.Tudje_uslugeTable;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioTudjeUslugePicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer
{
    String schema;
    Connection conn;
    Tudje_uslugeTable uslugeTable = null;
    Object obj = new Object();
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Static, so one flag is shared by every picker instance; it is set true only around
     * updateLocationModel calls so uslugeACBItemStateChanged ignores the item events those calls
     * raise.
     */
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;

    /**
     * The code the form started with; checkFormChanged compares the current code against it.
     */
    String initialValue = "";
    /**
     * Holds the chosen code (sifra), not the text shown in the combo; "" means nothing is chosen.
     */
    String selectedItem = "";
    String tarifa = "";
    UslugeCBEditor cbe = null;

    /**
     * Key under which the combo history is stored; initPicker may extend it with a suffix.
     */
    private String nameStoreDefaultName = "NorverioTudjeUslugePicker";

    public NorverioTudjeUslugePicker()
    {
        initComponents();
    }

    /**
     * Must be called once before the picker is used: it builds the history store, installs the
     * custom editor, the table helper and the focus order, and keeps the connection, schema and
     * desktop pane used by browse windows.
     */
    public void initPicker(Connection connection, String schemaName, JDesktopPane browseParentPane, String pickername)
    {
        // A non-empty pickername gives each picker instance its own history key, for example
        // "NorverioTudjeUslugePicker-ulaz".
        if (pickername != null && !pickername.equals("")) {
            nameStoreDefaultName = nameStoreDefaultName + "-" + pickername;
        }
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
        // The custom editor is what brings the input verifier, F5 handling and select-on-focus to
        // the combo.
        cbe = new UslugeCBEditor();
        uslugeACB.setEditor(cbe);
        conn = connection;
        schema = schemaName;
        browseParent = browseParentPane;

        uslugeTable = new Tudje_uslugeTable(conn, schema);

        // Replaces the placeholder items set in initComponents with the stored history.
        uslugeACB.setVectorToModel(nameStore.toVector(), 50);
        uslugeACB.setCompletionMode("Automatic Dropdown Infix");
        // Starts empty with no list selection, so getUsluga stays "" until a code is chosen.
        uslugeACB.setText("");
        uslugeACB.setSelectedIndex(-1);

        norverioFocusOrder.set01(uslugeACB);
        norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(uslugeACB);

        // Enter on the focused button clicks it, which runs the same browse action as a mouse
        // click.
        browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });

        // ENTER u combo-u otvara pregled usluga
        ActionListener enterListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                browseBActionPerformed(e);
            }
        };
        // Enter typed in the combo goes straight to the browse action, so the three-character
        // minimum there applies to it too.
        uslugeACB.setEnterListener(enterListener);


    }

    public void setFocus()
    {
        uslugeACB.requestFocusInWindow();
    }

    /**
     * A null code does nothing; a failed lookup is logged and leaves all state unchanged. For code
     * "101" named "Prevoz" the combo shows "101 ∙ Prevoz" and getUsluga returns "101".
     */
    public void setInitialValue(String sifra)
    {
        if (uslugeTable == null) {
            return;
        }
        if (sifra != null) {
            try {
                uslugeTable.getUslugaForSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }
            String item = uslugeTable.data.sifra + " \u2219 " + uslugeTable.data.naziv;
            updateLocation = true;
            // Adds the item to the combo history while the flag keeps the item listener from
            // moving focus.
            uslugeACB.updateLocationModel(item);
            updateLocation = false;

            // Persists the updated history list under the picker's key.
            Object items[] = uslugeACB.gettemsFromHistoryList();
            nameStore.setNames((String[])(String[]) items);

            uslugeACB.setText(item);
            uslugeACB.setSelectedIndex(-1);
            selectedItem =  sifra;

            // Making the initial value equal to the selection means the checkFormChanged call
            // below withdraws any pending change instead of registering one.
            initialValue = sifra;
            tarifa = uslugeTable.data.tarifa;

            checkFormChanged();
            fireSelectionChanged();

            ((JFormattedTextField)cbe.getEditorComponent()).setCaretPosition(0);
        }
    }

    /**
     * Same as setInitialValue but looks the row up by id; null or 0 is ignored, and unlike
     * setInitialValue a failed lookup returns without logging.
     */
    public void setInitialValueID(Long id)
    {
        if (id == null || id == 0 || uslugeTable == null) {
            return;
        }
        try {
            uslugeTable.getUslugaForId(id);
        } catch (Exception ex) {
            return;
        }
        String item = uslugeTable.data.sifra + " \u2219 " + uslugeTable.data.naziv;
        updateLocation = true;
            uslugeACB.updateLocationModel(item);
        updateLocation = false;

            Object items[] = uslugeACB.gettemsFromHistoryList();
            nameStore.setNames((String[])(String[]) items);

            uslugeACB.setText(item);
            uslugeACB.setSelectedIndex(-1);
            selectedItem = uslugeTable.data.sifra;

            // The initial value is the looked-up code, since the caller only supplied an id.
            initialValue = selectedItem;
            tarifa = uslugeTable.data.tarifa;

            checkFormChanged();
            fireSelectionChanged();
            ((JFormattedTextField)cbe.getEditorComponent()).setCaretPosition(0);
    }


    public NorverioHistoryComboBox getCombo()
    {
        return uslugeACB;
    }

    /**
     * Returns the chosen code, "" when none, never the displayed "code ∙ name" text.
     */
    public String getUsluga()
    {
        return selectedItem;
    }

    public String getTarifa()
    {
        return tarifa;
    }


    /**
     * Only the nearest NorverioPanel ancestor is notified. When the current code equals initialValue,
     * the pending change is withdrawn; otherwise it is registered. The OK button state is
     * refreshed either way.
     */
    public void checkFormChanged()
    {
        Container ancestor = getParent();
        String izabrani = getUsluga();

        // Climbs the container chain until the first NorverioPanel; if none is found nothing is
        // reported.
        while (ancestor != null) {
            if (!(ancestor instanceof NorverioPanel)) {
                ancestor = ancestor.getParent();
                continue;
            }
            NorverioPanel panel = (NorverioPanel) ancestor;
            if (izabrani.equals(initialValue)) {
                panel.removeValueChanged(this);
            } else {
                panel.valueChanged(this, izabrani);
            }
            panel.fireOKButton();
            break;
        }
    }



    /**
     * Old and new values always differ (false vs true), so every call reaches the listeners even
     * when the code is unchanged.
     */
    private void fireSelectionChanged()
    {
        firePropertyChange("uslugaSelectionChanged", false, true);
    }

    /**
     * Called from the editor's focusLost so outside listeners learn that the field lost focus.
     */
    private void fireFocusLost()
    {

        firePropertyChange("uslugaFireFocusLost", false, true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        browseButtonTT = new NorverioToolTip();
        kontoL = new JLabel();
        browseB = new JButton();
        uslugeACB = new NorverioHistoryComboBox();

        browseButtonTT.setTTText("Služi za  izbor usluge");
        browseButtonTT.setObj(browseB);

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor usluge"));

        kontoL.setText("Usluga:");

        browseB.setText("...");
        // Not focusable, so clicking it does not pull focus away from the combo's text field.
        browseB.setFocusable(false);
        browseB.setHorizontalTextPosition(SwingConstants.CENTER);
        browseB.setMargin(new Insets(2, 4, 2, 4));
        browseB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        // Placeholder items only; initPicker replaces the model contents with the stored history.
        uslugeACB.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        uslugeACB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                uslugeACBItemStateChanged(evt);
            }
        });
        uslugeACB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                uslugeACBActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(kontoL)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(uslugeACB, GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(browseB)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .add(kontoL)
                .add(uslugeACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * The button is disabled to block a second browse window and is re-enabled in FindUsluge. Text
     * of one or two characters is rejected: "ab" re-enables the button and returns, "" lists all
     * services, and "prev" filters by name.
     */
    private void browseBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed
        browseB.setEnabled(false);
        String searchText = uslugeACB.getText();
        if (searchText.length() > 0 && searchText.length() < 3) {
            browseB.setEnabled(true);
            return;
        }
        browseUsluge(searchText);
    }//GEN-LAST:event_browseBActionPerformed

    /**
     * Builds the browse query and opens a single-selection browse window on browseParent; a
     * SQLException from creating it is only logged.
     */
    private void browseUsluge(String pattern)
    {
        NorverioBrowseDBListener findUsluge = new FindUsluge();
        // Single quotes are doubled before the text goes into the filter: "o'r" becomes "and naziv
        // ilike '%o''r%'"; null gives no filter, while "" gives "ilike '%%'", which matches any
        // non-null name.
        pattern = ((pattern == null) ? "" : String.format("and naziv ilike '%%%s%%'", pattern.replace("'", "''")));
        // Only rows with both aktivan and vazeci true are offered, ordered by name and then code.
        String sqlcmd = String.format("select id,naziv,sifra from %s.tudje_usluge where aktivan and vazeci %s order by naziv,sifra", schema, pattern);
        try {
            int selectionModel = ListSelectionModel.SINGLE_SELECTION;
            NorverioBrowseDBTable browseTable = new NorverioBrowseDBTable(conn, null, findUsluge, selectionModel, null, sqlcmd);
            browseTable.setOpaque(false);
            browseTable.setTitle("Izbor usluge");
            browseParent.add(browseTable);
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }

    /**
     * Receives the rows picked in the browse window and loads the first one into the picker on the
     * event dispatch thread.
     */
    private class FindUsluge implements NorverioBrowseDBListener
    {
    @Override
        public void signalReceived(final NorverioBrowseDBSignalEvent evt)
        {
            // The lookup and combo updates run later on the Swing event thread, because Swing
            // components must be changed there.
            Runnable updateGUI = new Runnable()
            {
    @Override
                public void run()
                {
                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";
                    if (dbData == null) {
                        return;
                    }
                    Vector<Long> vID = dbData.getVID();
                    if (vID == null) {
                        return;
                    }
                    // Builds the id condition: ids [7] give "=7", ids [3,5,9] give "in (3,5,9)".
                    if (vID.size() == 1) {
                        selekcija = "=" + vID.get(0);
                    }
                    else {
                        for (int i = 0; i <= (vID.size() - 1); i++) {
                            if (i == 0) {
                                selekcija = "in (" + vID.get(0);
                            } else {
                                selekcija += "," + vID.get(i);
                            }
                        }
                        selekcija += ")";
                    }

                    // All columns are fetched because rsToData fills the whole data record,
                    // including tarifa.
                    String sqlQuery = String.format("SELECT * FROM %s.tudje_usluge WHERE id %s", schema, selekcija);

                    Statement stmt = null;
                    ResultSet resultSet = null;
                    try {
                        stmt = conn.createStatement();
                        resultSet = stmt.executeQuery(sqlQuery);
                        // Only the first returned row is used even when several ids were selected;
                        // if none is returned, the selection stays as it was.
                        if (resultSet.next()) {
                            uslugeTable.rsToData(resultSet);
                            String item = uslugeTable.data.sifra + " \u2219 " + uslugeTable.data.naziv;
                            updateLocation = true;
                            uslugeACB.updateLocationModel(item);
                            updateLocation = false;

                            selectedItem = uslugeTable.data.sifra;
                            tarifa = uslugeTable.data.tarifa;
                            fireSelectionChanged();
                        }
                        // Focus moves on whether or not a row was found.
                        cbe.getEditorComponent().transferFocus();
                }
                    catch (SQLException e) {
                        AL.logException(e);
                        try {
                            // Rolls back the connection's current transaction after a failed
                            // query; an error from the rollback itself is ignored.
                            conn.rollback();
                    }
                    catch (SQLException sqle) {
                    }
                } finally {
                        // You are supposed to call ResultSet#close() to get the used threads and resources decently released ASAP.
                        if (resultSet != null) {
                            try { resultSet.close(); resultSet = null; } catch (Exception e) {}
                        }
                        if (stmt != null) {
                            try { stmt.close(); stmt = null; } catch (Exception e) {}
                        }
                    }
                }
            };
            SwingUtilities.invokeLater(updateGUI);
            // Runs on the calling thread right away, before the queued lookup above has run.
            browseB.setEnabled(true);
        }
    }

    /**
     * While updateLocation is set nothing happens. On SELECTED, focus is moved out of the editor;
     * looking up the code is left to VPFieldVerifier when focus leaves the text field.
     */
    private void uslugeACBItemStateChanged(ItemEvent evt)//GEN-FIRST:event_uslugeACBItemStateChanged
    {//GEN-HEADEREND:event_uslugeACBItemStateChanged
        if (updateLocation) {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            String[] split = ((String) uslugeACB.getText()).split(" \u2219 "); // unicode 2219
            String sifra = split[0];
            if (uslugeTable == null) {
                return;
            }
            if (sifra != null) {
                cbe.getEditorComponent().transferFocus();
            }
        }
    }//GEN-LAST:event_uslugeACBItemStateChanged

    private void uslugeACBActionPerformed(ActionEvent evt)//GEN-FIRST:event_uslugeACBActionPerformed
    {//GEN-HEADEREND:event_uslugeACBActionPerformed
    }//GEN-LAST:event_uslugeACBActionPerformed

    /**
     * Disabling clears the code, tarifa and text, then reports the change and fires
     * uslugaSelectionChanged; with initialValue "101" the empty code differs, so a change is
     * registered. Enabling keeps the current values.
     */
    @Override
    public void setEnabled(boolean enable)
    {
        if (enable == false) {
            selectedItem = "";
            tarifa = "";
            uslugeACB.setText("");
            checkFormChanged();
            fireSelectionChanged();
        }
        browseB.setEnabled(enable);
        uslugeACB.setEnabled(enable);
        super.setEnabled(enable);
    }

    public NorverioHistoryComboBox getUslugeCB()
    {
        return uslugeACB;
    }

    /**
     * Swaps the default text field of BasicComboBoxEditor for UslugeComboTextField by assigning
     * its protected editor field.
     */
    class UslugeCBEditor extends BasicComboBoxEditor
    {
        public UslugeCBEditor()
        {
            editor = new UslugeComboTextField();
        }
    }

    class UslugeComboTextField extends JFormattedTextField implements FocusListener
    {
        public UslugeComboTextField()
        {
            super();
            // Enables key events so processKeyEvent sees them even when no key listener is
            // registered.
            this.enableEvents(AWTEvent.KEY_EVENT_MASK);
            this.setInputVerifier(new VPFieldVerifier());
            addFocusListener(this);
        }

    @Override
        public void setText(String text)
        {
            // Skips the update when the text is unchanged, so the document and its selection are
            // not replaced when the combo sets the same text again.
            if (getText().equals(text)) {
                return;
            }
            super.setText(text);
        }

        // F5 otvara pregled usluga za uneti tekst
    @Override
        public void processKeyEvent(KeyEvent ev)
        {
            if (ev.getID() == KeyEvent.KEY_PRESSED) {
                // Normal key handling runs first, so F5 sees the text as it is after the
                // keystroke.
                super.processKeyEvent(ev);

                int keyCode = ev.getKeyCode();
                switch (keyCode) {
                    case KeyEvent.VK_F5: {
                        String pattern = uslugeACB.getText();
                        // F5 browses only with non-empty text, with no three-character minimum and
                        // without disabling the browse button.
                        if (!pattern.equals("")) {
                            browseUsluge(pattern);
                        }
                        break;
                    }
                }
            } else {
                super.processKeyEvent(ev);
            }
        }

        //   implement FocusListener
    @Override
        public void focusGained(FocusEvent e)
        {
            // Selecting everything on focus lets new typing replace the whole previous entry.
            selectAll();
        }

    @Override
        public void focusLost(FocusEvent e)
        {
            fireFocusLost();
        }

        /**
         * Returning false keeps focus in the field. Empty input clears the code and is accepted;
         * otherwise the text before the first " ∙ " is taken as the code, so "101 ∙ Prevoz" and a
         * typed "101" both look up "101".
         */
        class VPFieldVerifier extends InputVerifier
        {
    @Override
            public boolean verify(JComponent jComponent)
            {
                String input = UslugeComboTextField.this.getText();
                int inputLength = input.length();
                if (input.equals("")) {
                    selectedItem = "";
                    tarifa = "";
                    checkFormChanged();
                    fireSelectionChanged();
                    return true;
                }
                String[] split = ((String) input).split(" \u2219 "); // unicode 2219
                String sifraOJ = split[0];
                if (uslugeTable == null) {
                    selectAll();
                    return false; // false: fokus ostaje u polju dok se ne unese validna sifra usluge
                }
                try {
                    uslugeTable.getUslugaForSifra(sifraOJ);
                } catch (Exception ex) {
                        AL.logException(ex);
                        selectAll();
                        return false; // false: fokus ostaje u polju dok se ne unese validna sifra usluge
                }

                String item = uslugeTable.data.sifra + " \u2219 " + uslugeTable.data.naziv;
                selectedItem = uslugeTable.data.sifra;
                tarifa = uslugeTable.data.tarifa;
                // Clears the text selection left by earlier selectAll calls once the code is
                // accepted.
                UslugeComboTextField.this.select(0, 0);
                updateLocation = true;
                uslugeACB.updateLocationModel(item);
                updateLocation = false;

                // Stores the history with the newly confirmed item added.
                Object items[] = uslugeACB.gettemsFromHistoryList();
                nameStore.setNames((String[]) (String[]) items);

                checkFormChanged();
                fireSelectionChanged();

                return true;
            }
        }
    }



    protected JButton browseB;
    protected NorverioToolTip browseButtonTT;
    protected JLabel kontoL;
    protected NorverioHistoryComboBox uslugeACB;
    // End of variables declaration//GEN-END:variables
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    @Override
    public NorverioFocusOrder getNorverioFocusOrder()
    {
        return norverioFocusOrder;
    }

    /**
     * The picker is not a focusable container on its own; focus moves through norverioFocusOrder,
     * from the combo to the button.
     */
    @Override
    public boolean isFocusableContainer()
    {
        return false;
    }
}
