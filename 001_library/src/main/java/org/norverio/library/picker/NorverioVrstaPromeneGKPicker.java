/*
 * Lets the user pick one record from the schema's gk_vrsta_promene table, either by typing its
 * code into a history combo box or by choosing it in a browse table opened on the desktop pane.
 * Combo items have the form "sifra ∙ naziv", and the history is persisted through
 * NorverioHistoryForComboBox. A typed entry is checked by the editor's input verifier, and a
 * browsed one is loaded by id in FindVP. The chosen code is kept in selectedItem, reported to the
 * nearest NorverioPanel and announced through property-change events. initPicker must run before
 * the other methods, since it creates vpTable, nameStore and the editor they use.
 */
package org.norverio.library.picker;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.KeyStroke;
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
import org.norverio.library.entiteti.Gk_vrsta_promeneTable;

/**
 * Acts as a focus-cycle root whose internal order is held in norverioFocusOrder.
 */
public class NorverioVrstaPromeneGKPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    Connection conn;
    Gk_vrsta_promeneTable vpTable = null;
    Object obj = new Object();
    
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Being static, this flag is shared by every picker instance. It is raised around
     * updateLocationModel calls so that vpACBItemStateChanged ignores the item events those calls
     * cause.
     */
    static boolean updateLocation = false;

    JDesktopPane browseParent = null;

    /**
     * The code that checkFormChanged compares against, so a change is reported only when the
     * current code differs from it; only setInitialValue sets it.
     */
    String initialValue = "";
    /**
     * Code (sifra) of the current choice, or "" when nothing is chosen; getVP returns it.
     */
    String selectedItem = "";

    VPCBEditor cbe = null;
    
    private String nameStoreDefaultName = "NorverioVPPicker";
    /**
     * "dug" limits choices to rows with dug true and "pot" to rows with dug false; any other
     * value, such as the default, applies no filter in browseVP or in the verifier.
     */
    String tipPickera = "dugpot";

    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    
    /** Creates new form NorverioVrstaPromeneGKPicker */
    public NorverioVrstaPromeneGKPicker() {
        initComponents();
    }

    public void initPicker(Connection conn, String schema, JDesktopPane parent, String name) {
        String nameStoreName;
        // postavi NorverioHistoryForComboBox
        nameStoreName = nameStoreDefaultName;
        // A null or empty name leaves the default store name unchanged.
        if ((name != null) && (!name.equals(""))) {
            nameStoreDefaultName += "-" + name;
        }
        nameStoreName = nameStoreDefaultName + "-dugpot";
        nameStore = new NorverioHistoryForComboBox(nameStoreName, 1);
        cbe = new VPCBEditor();
        // Replacing the editor makes the combo's editor component a VPComboTextField, which the
        // verifier, F5 handling and casts below rely on.
        vpACB.setEditor(cbe);
        cbe.getEditorComponent().addFocusListener(new FocusListener() {

            @Override
            public void focusGained(FocusEvent e) {
                ((VPComboTextField)cbe.getEditorComponent()).selectAll();
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });
        this.conn = conn;
        this.schema = schema;
        browseParent = parent;
        vpTable = new Gk_vrsta_promeneTable(conn, schema);
        // Loads the stored history into the combo model, replacing the placeholder items set in
        // initComponents.
        vpACB.setVectorToModel(nameStore.toVector(), 50);
        vpACB.setCompletionMode("Automatic Dropdown Infix");
        vpACB.setText("");
        // Clears both the text and the list selection so the picker starts with no choice.
        vpACB.setSelectedIndex(-1);
        // The combo comes first in the focus order and is the default component; the browse button
        // comes second.
        norverioFocusOrder.set01(vpACB);
        norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(vpACB);
        
        // Enter on the focused browse button performs a click, which opens the browse table.
        browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction(){

            @Override
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });
        java.awt.event.ActionListener li = new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        };
        // Enter in the combo also opens the browse table, the same as clicking the button.
        vpACB.setEnterListener(li);
    }
    
    public void setFocus() {
        vpACB.requestFocusInWindow();
    }    
    
    /**
     * Switches to a history store named after the picker type, clears the choice and reports it.
     * For example, after initPicker with no name, setTipPickera("dug") uses the store
     * "NorverioVPPicker-dug".
     */
    public void setTipPickera(String tipPickera) {
        this.tipPickera = tipPickera;
        String nameStoreName = nameStoreDefaultName + "-" + tipPickera;
        nameStore = new NorverioHistoryForComboBox(nameStoreName, 1);
        vpACB.setVectorToModel(nameStore.toVector(), 50);
        vpACB.setCompletionMode("Automatic Dropdown Infix");
        vpACB.setText("");
        vpACB.setSelectedIndex(-1);
        // With the code now "", checkFormChanged marks the panel changed whenever initialValue is
        // non-empty.
        selectedItem = "";
        checkFormChanged();
        fireSelectionChanged();
    }
    
    /**
     * A null code, or a call made before initPicker, does nothing. A failed lookup is logged and
     * leaves the picker unchanged.
     */
    public void setInitialValue(String sifra) {
        if (vpTable == null) {
            return;
        }
        if (sifra != null) {
            try {
                vpTable.getVPForSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }
            String item = vpTable.data.sifra + " \u2219 " + vpTable.data.naziv;
            updateLocation = true;
            vpACB.updateLocationModel(item);
            updateLocation = false;
            // Copies the combo's history back into nameStore so the new item is persisted; the
            // cast requires the returned array to be a String[] at runtime.
            Object[] items = vpACB.gettemsFromHistoryList();
            nameStore.setNames((String[]) items);
            vpACB.setText(item);
            vpACB.setSelectedIndex(-1);
            this.selectedItem = sifra;
            // Because initialValue now equals selectedItem, the checkFormChanged call below
            // removes any earlier change mark.
            this.initialValue = sifra;
            checkFormChanged();
            fireSelectionChanged();
            ((JFormattedTextField)cbe.getEditorComponent()).setCaretPosition(0);
        }
    }

    public NorverioHistoryComboBox getCombo() {
        return vpACB;
    }
    
    public String getVP() {
        return selectedItem;
    }

    /**
     * Reports to the nearest enclosing NorverioPanel only: a change when the current code differs
     * from the initial one, otherwise removal of the earlier change mark, and in both cases lets
     * the panel update its OK button.
     */
    public void checkFormChanged() {
        Container c = getParent();
        String izabrani = getVP();
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                // For example, with initial "10": a current code of "10" removes the mark, while a
                // current code of "" calls valueChanged(this, "").
                if (izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }
                p.fireOKButton();
                break;
            } else {
                c = c.getParent();
            }
        }
    }

    private void fireSelectionChanged() {
        // Old and new values always differ, so each call notifies the listeners registered for
        // this property name.
        firePropertyChange("vpSelectionChanged", false, true); 
    }

    private void fireFocusLost() {
        firePropertyChange("vpFireFocusLost", false, true); 
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        browseButtonTT = new org.norverio.library.NorverioToolTip();
        kontoACBTT = new org.norverio.library.NorverioToolTip();
        listaKontaTT = new org.norverio.library.NorverioToolTip();
        kontoL = new javax.swing.JLabel();
        browseB = new javax.swing.JButton();
        vpACB = new org.norverio.library.NorverioHistoryComboBox();

        // Of the five tooltips, only browseButtonTT and kontoACBTT are attached to a component
        // through setObj.
        delButtonTT.setTTText("Služi za brisanje izabrane VP iz liste levo");

        emptyButtonTT.setTTText("Služi za brisanje svih VP iz liste levo");

        browseButtonTT.setTTText("Služi za  izbor vrste promene");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText("Izbor VP koje su do sada najčešće korišćene. Ukoliko VP ne postoji u spisku,\nmožete ga ukucati i pritiskom na ENTER dodati ili ga izaberite iz spiska \n pritiskom na dugme desno.");
        kontoACBTT.setObj(vpACB);

        listaKontaTT.setTTText("Lista VP koje ste izabrali");

        setBackground(new java.awt.Color(204, 204, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor vrste promene"));

        kontoL.setText("VP:");

        browseB.setText("...");
        browseB.setFocusable(false);
        browseB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        browseB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        browseB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        // These placeholder items are replaced by the history in initPicker.
        vpACB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{"Item 1", "Item 2", "Item 3", "Item 4"}));
        vpACB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                vpACBItemStateChanged(evt);
            }
        });
        vpACB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vpACBActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(kontoL)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(vpACB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(browseB)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                .add(kontoL)
                .add(vpACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>                        

    /**
     * Opens the browse table over all rows allowed by tipPickera, without any text filter.
     */
    private void browseBActionPerformed(java.awt.event.ActionEvent evt) {
        browseVP(null);
    }

    private void browseVP(String pattern) {
        FindVP findVP = new FindVP();
        String tipVP = "";
        // For example, with tipPickera "pot" the query ends in "where aktivan and vazeci and not
        // dug order by naziv".
        if (tipPickera.equals("dug")) {
            tipVP = "and dug";
        } else if (tipPickera.equals("pot")) {
            tipVP = "and not dug";
        }
        // Lists only rows that are both aktivan and vazeci, ordered by naziv, with the schema name
        // inserted by String.format.
        String sqlcmd = String.format("select id,naziv,sifra,CASE WHEN dug THEN 'dug' ELSE 'pot' END as dugpot from %s.gk_vrsta_promene where aktivan and vazeci %s order by naziv", schema, tipVP);
        try {
            int selectionModel = javax.swing.ListSelectionModel.SINGLE_SELECTION;
            // The table allows a single selection and is shown on the desktop pane. The user's
            // choice comes back asynchronously through FindVP, not as a return value.
            NorverioBrowseDBTable browseTable = new NorverioBrowseDBTable(conn, (String) null, findVP, selectionModel, null, sqlcmd);
            browseTable.setOpaque(false);
            browseTable.setTitle("Izbor VP");
            browseParent.add(browseTable);
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }

    /**
     * Receives the browse table's selection and loads the chosen row into the picker.
     */
    private class FindVP implements NorverioBrowseDBListener {

        @Override
        public void signalReceived(final NorverioBrowseDBSignalEvent evt) {
            // The work is queued with invokeLater so that combo and focus changes happen on the
            // Swing event thread.
            Runnable updateGUI = new Runnable() {

                @Override
                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";
                    if (dbData == null) {
                        return;
                    }
                    Vector<Long> vID = dbData.getVID();
                    if (vID == null) {
                        return;
                    }
                    // Only the first selected id is used, giving a condition such as "=42".
                    selekcija = "=" + vID.get(0);

                    String sqlQuery = String.format("SELECT * FROM %s.gk_vrsta_promene WHERE id %s", schema, selekcija);
                    Statement stmt = null;
                    ResultSet rset = null;
                    try {
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);
                        // If no row matches, the choice is left unchanged, but focus is still
                        // moved away below.
                        if (rset.next()) {
                            vpTable.rsToData(rset);
                            String item = vpTable.data.sifra + " \u2219 " + vpTable.data.naziv;
                            updateLocation = true;
                            vpACB.updateLocationModel(item);
                            updateLocation = false;
                            // This path sets selectedItem directly. Moving focus off the editor on
                            // the next line gives Swing the chance to consult VPFieldVerifier,
                            // which reports and persists a choice.
                            selectedItem = vpTable.data.sifra;
                        }
                        cbe.getEditorComponent().transferFocus();
                    } catch (SQLException e) {
                        AL.logException(e);
                        try {
                            // After a failed query the connection is rolled back; errors from the
                            // rollback itself are ignored.
                            conn.rollback();
                        } catch (SQLException ex) {
                        }
                        return;
                    } finally {
                        // The result set and statement are closed in finally whether or not the
                        // query succeeded.
                        if (rset != null) {
                            try {
                                rset.close();
                                rset = null;
                            } catch (Exception e) {
                            }
                        }
                        if (stmt != null) {
                            try {
                                stmt.close();
                                stmt = null;
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            };
            SwingUtilities.invokeLater(updateGUI);
        }
    }
    
    private void vpACBActionPerformed(java.awt.event.ActionEvent evt) {                                      

    }                                     

    /**
     * Ignores events caused by updateLocationModel. On a real selection it moves focus off the
     * editor, so the choice is validated by VPFieldVerifier rather than here.
     */
    private void vpACBItemStateChanged(java.awt.event.ItemEvent evt) {                                       
        if (updateLocation) {
            return;
        }
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            String[] split = vpACB.getText().split(" \u2219 ");
            String sifra = split[0];
            if (vpTable == null) {
                return;
            }
            cbe.getEditorComponent().transferFocus();
        }
    } 
    
    // Variables declaration - do not modify                     
    protected javax.swing.JButton browseB;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected org.norverio.library.NorverioToolTip kontoACBTT;
    protected javax.swing.JLabel kontoL;
    protected org.norverio.library.NorverioToolTip listaKontaTT;
    protected org.norverio.library.NorverioHistoryComboBox vpACB;
    // End of variables declaration                   

    @Override
    public void setEnabled(boolean enable) {
        // Enables or disables the button and the combo together with the panel.
        browseB.setEnabled(enable);
        vpACB.setEnabled(enable);
        super.setEnabled(enable);
    }

    /**
     * Sets BasicComboBoxEditor's protected editor field to a VPComboTextField, so the combo edits
     * through that field.
     */
    class VPCBEditor extends BasicComboBoxEditor 
    {
        public VPCBEditor()
        {
          editor = new VPComboTextField();
        }
    }

    class VPComboTextField extends JFormattedTextField implements FocusListener {

        public VPComboTextField() 
        {
            // Enabling key events makes sure processKeyEvent below receives them.
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            setInputVerifier(new VPFieldVerifier());            
            addFocusListener(this);
        }

        @Override
        public void setText(String s) 
        {
            // Skips identical text so the document is not cleared and refilled, and listeners see
            // no remove or insert events.
            if (getText().equals(s)) {
                return;
            }
            super.setText(s);
        }
    
        @Override
        public void processKeyEvent(KeyEvent ev) {
      
        // The key is passed to the default handling first. Then F5 with non-empty text opens the
        // browse table, and other keys get no extra handling.
        if (ev.getID() == KeyEvent.KEY_PRESSED) {
            super.processKeyEvent(ev);
            int ch = ev.getKeyCode();
            if (ch == KeyEvent.VK_F5) {
                String pattern = vpACB.getText();
                if (!pattern.equals("")) {
                    browseVP(pattern);
                }
            } 
        } else {
            super.processKeyEvent(ev);
        }
    }

        @Override
        public void focusGained(FocusEvent e) {
            selectAll();
        }

        @Override
        public void focusLost(FocusEvent e) {
            // Lets listeners of "vpFireFocusLost" react whenever the editor loses focus.
            fireFocusLost();
        }
        
        /**
         * Validates the text before focus may leave the field. Returning false keeps focus in the
         * field with all its text selected.
         */
        class VPFieldVerifier extends InputVerifier {

          public boolean verify(JComponent comp) {
              String input = getText();
              int len = input.length();
              // Empty text is a valid "no choice": the code is cleared and the change is reported.
              if (input.equals("")) {
                  selectedItem = "";
                  checkFormChanged();
                  fireSelectionChanged();
                  return true;
              }
              // Only the part before " ∙ " is treated as the code: "10 ∙ Name" gives "10", while a
              // bare "10" is used whole.
              String[] split = input.split(" \u2219 ");
              String sifraVP = split[0];
              if (vpTable == null) {
                    selectAll();
                    return false;
                }
              try {
                    vpTable.getVPForSifra(sifraVP);
                } catch (Exception ex) {
                    AL.logException(ex);
                    selectAll();
                    return false;
                }
              // Because && binds tighter than ||, a row is rejected if it is not dug in a "dug"
              // picker or is dug in a "pot" picker; for example, tipPickera "dug" with data.dug
              // false fails.
              if (tipPickera.equals("dug") && !vpTable.data.dug || tipPickera.equals("pot") && vpTable.data.dug) {
                  selectAll();
                  return false;
              }
              String item = vpTable.data.sifra + " \u2219 " + vpTable.data.naziv;
              selectedItem = vpTable.data.sifra;
              // Removes the selection highlight left by earlier selectAll calls.
              select(0, 0);
              updateLocation = true;
              vpACB.updateLocationModel(item);
              updateLocation = false;
              // Persists the updated history before the change is reported.
              Object[] items = vpACB.gettemsFromHistoryList();
              nameStore.setNames((String[]) items);
              checkFormChanged();
              fireSelectionChanged();
              return true;
              }
          }
        
    }

    
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        // Returns the order set up in initPicker: the combo first, then the browse button.
        return norverioFocusOrder;
    }  
    
    @Override
    public boolean isFocusableContainer() {
        // The panel is not itself a focus stop; the order in norverioFocusOrder puts focus on the
        // combo first and then the button.
        return false;
    }

}
