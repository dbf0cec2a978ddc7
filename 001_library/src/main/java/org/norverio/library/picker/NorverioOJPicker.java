/*
 * A Swing panel for choosing one organizational unit, a row of the organizacija_firme table in a
 * given schema. A unit can be chosen by typing into a history combo, from a database browse window
 * opened by the "..." button, Enter or F5, or in code by code or id. The combo shows "sifra ∙
 * naziv", while selectedItem keeps only the code and initialValue keeps the baseline code;
 * checkFormChanged compares the two and reports the result to the nearest enclosing NorverioPanel.
 * initPicker must run before the lookup methods do anything, because it creates ojTable, nameStore
 * and the custom editor. Listeners learn of changes through the "ojSelectionChanged" and
 * "ojFireFocusLost" property changes.
 */
package org.norverio.library.picker;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import org.norverio.library.entiteti.Organizacija_firmeTable;

/**
 * Focus order is exposed through norverioFocusOrder rather than by making the panel a focus cycle
 * root.
 */
public class NorverioOJPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer{

    /**
     * Schema name is pasted into SQL text with String.format to qualify the organizacija_firme
     * table.
     */
    String schema;
    Connection conn;
    /**
     * Shared single-row lookup object: each getOrgForSifra, getOrgForID or rsToData call
     * overwrites ojTable.data, which the caller then reads straight away.
     */
    Organizacija_firmeTable ojTable=null;
    Object obj=new Object();

    //za combo
    private NorverioHistoryForComboBox nameStore=null;
    //za combo

    static boolean updateLocation=false;
    /**
     * Desktop pane that receives the browse window; it must be non-null by the time browseOJ runs.
     */
    JDesktopPane browseParent=null;
    /**
     * Baseline code: when selectedItem equals it, the enclosing panel treats the picker as
     * unchanged.
     */
    String initialValue="";
    String selectedItem="";
    OJCBEditor cbe=null;

    /**
     * Key of the persisted selection history; initPicker appends "-" and the picker name to it.
     */
    private String nameStoreDefaultName=  "NorverioOJPicker";

    /**
     * Zastareo konstruktor, koristiti org.norverio.library.hcombos.NorverioOJCombo.
     */
    @Deprecated
    public NorverioOJPicker() {
        // Builds the widgets, then logs a RuntimeException as a warning that points to
        // NorverioOJCombo.
        initComponents();
        AL.logException(new RuntimeException("Ovo je upzorenje programeru,ovaj piker vise nije u upotrebi  KORISTITE org.norverio.library.hcombos.NorverioOJCombo!!!"), false);
    }

    
    /**
     * Wires the picker to a connection, schema and desktop pane, loads the saved history into the
     * combo and sets the key bindings; the lookup methods return early until this has run.
     */
    public void initPicker(Connection connection, String schemaName, JDesktopPane parentPane, String pickername) {
        if (pickername != null && !pickername.equals("")) {
            // The picker name is appended so pickers on different forms keep separate histories,
            // e.g. "NorverioOJPicker-nalog".
            nameStoreDefaultName = nameStoreDefaultName + "-" + pickername;
        }
        //inicijalizuj namestore
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
        //inicijalizuj combo editor
        cbe = new OJCBEditor();
        // The editor is installed before the model is filled, so typed text goes through
        // OJComboTextField and its verifier.
        this.ojACB.setEditor(cbe);

        conn = connection;
        schema = schemaName;
        browseParent = parentPane;

        ojTable = new Organizacija_firmeTable(conn, schema);

        // Replaces the "Item 1".."Item 4" placeholder model from initComponents with the saved
        // history.
        ojACB.setVectorToModel(nameStore.toVector(), 50);
        ojACB.setCompletionMode("Automatic Dropdown Infix");
        ojACB.setText("");
        ojACB.setSelectedIndex(-1);

        // Combo first, browse button second; the combo also receives default focus.
        norverioFocusOrder.set01(ojACB);
        norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(ojACB);

        // Binds Enter on a focused browse button to a programmatic click.
        browseB.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
		browseB.getActionMap().put("browseBClick", new AbstractAction() {
                        @Override
			public void actionPerformed(ActionEvent e) {
				browseB.doClick();
			}
		}
                );

        // Enter in the combo opens the browse window through the same handler as the button.
        ActionListener li = new ActionListener(){

            @Override
            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }
        };
        ojACB.setEnterListener(li);
    }


   
    /*
     * Postavlja formu tako da prva aktivna kontrola bude ACB 
     */
    public void setFocus(){
        ojACB.requestFocusInWindow();
    }

     /*
     * Brise izbor i vraca picker u pocetno stanje
     */
    public void resetPicker(){
        // Clears the baseline as well, so an empty picker afterwards counts as unchanged; no event
        // is fired and the panel is not notified.
        this.ojACB.setText("");
        ojACB.setSelectedIndex(-1);
        selectedItem="";
        initialValue="";
    }

 /**
   * Setter za inicijalnu vrednost OJ po sifri.
   * @param sifra String
   */
  public void setInitialValue(String sifra) {
      // Calls made before initPicker are ignored.
      if (ojTable == null) {
          return;
      }

      // A null code leaves the current selection untouched.
      if (sifra != null) {
          try {
              // Fills ojTable.data for the code; if the lookup throws, it is logged and the picker
              // stays as it was.
              ojTable.getOrgForSifra(sifra);
          } catch (Exception ex) {
              AL.logException(ex);
              return;
          }
          // For example, code 101 named Prodaja becomes "101 ∙ Prodaja".
          String item = ojTable.data.sifra+" \u2219 "+ojTable.data.naziv;

          // Raising the flag around the model update keeps the item events it fires from being
          // handled as a user choice.
          updateLocation = true;
          ojACB.updateLocationModel(item);
          updateLocation = false;
          // Copies the combo's history into nameStore so the new entry is persisted; the cast
          // needs the returned array to be a String[] at runtime.
          Object[] items = ojACB.gettemsFromHistoryList();
          nameStore.setNames((String[]) items);
          ojACB.setText(item);
          ojACB.setSelectedItem(item);

          // Setting both selectedItem and initialValue to the same sifra makes checkFormChanged
          // treat this as unchanged and remove the pending change from the enclosing NorverioPanel.
          selectedItem = sifra;
          initialValue = sifra;
          selectedOJNaziv = ojTable.data.naziv;

          checkFormChanged();
          fireSelectionChanged();

          ((JFormattedTextField) cbe.getEditorComponent()).setCaretPosition(0);
          return;
      }

  }

  /**
   * Same as setInitialValue but looks the unit up by primary key; null or 0 leaves the picker
   * unchanged.
   */
  public void setInitialValueID(Long id){
        if (ojTable == null) {
            return;
        }
        if (id != null && id != 0) {
            try {
                ojTable.getOrgForID(id);
            } catch (Exception ex) {
                AL.logException(ex);
                return;
            }
            String item = ojTable.data.sifra + " \u2219 " + ojTable.data.naziv;
            updateLocation = true;
            ojACB.updateLocationModel(item);
            updateLocation = false;
            Object[] items = ojACB.gettemsFromHistoryList();
            nameStore.setNames((String[]) items);
            ojACB.setText(item);
            ojACB.setSelectedItem(item);
            // Baseline and current value both take the code read from the database, not the id.
            initialValue = selectedItem = ojTable.data.sifra;
            selectedOJNaziv = ojTable.data.naziv;
            checkFormChanged();
            fireSelectionChanged();
            ((JFormattedTextField) cbe.getEditorComponent()).setCaretPosition(0);
        }
    }

  /**
   * Vraća interni combo koji se koristi u picker-u
   * @return NorverioHistoryComboBox
   */
  public NorverioHistoryComboBox getCombo(){
      return ojACB;
  }

  public String getOJ() {
      return this.selectedItem;
  }

  /**
   * Uses a fresh table object so the shared ojTable.data is not overwritten; returns -1 when the
   * lookup throws.
   */
  public long getOJId(){
      long index=-1;
      try {
        String oj=this.getOJ();
        Organizacija_firmeTable  ojt= new Organizacija_firmeTable(conn,schema);
         ojt.getOrgForSifra(oj);
         index=ojt.data.id;
      } catch (Exception ex) {
          AL.logInfo("NorverioPartnerPicker.getPartnerId()");
      }
      return index;
  }

  /**
   * Walks up the parent chain and reports only to the nearest NorverioPanel; if there is none,
   * nothing is reported.
   */
  public void  checkFormChanged(){
        // Reports the current code against the baseline to the nearest NorverioPanel ancestor;
        // without one nothing happens.
        Container c = this.getParent();
        String izabrani = this.getOJ();
        //prolazimo kroz porodicu dok ne naidjemo na porodicu tipa NorverioPanel
        //jer mi onda podatke moramo da izvstimo tom
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;

                // An equal value withdraws this picker from the panel's changed set, and any other
                // value records it; fireOKButton runs in both cases.
                if (izabrani.equals(this.initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }
                p.fireOKButton();
                break;
            }
            c = c.getParent();
        }


    }

  private void fireSelectionChanged() {
        // The old and new values always differ, so every call delivers the event.
        firePropertyChange("ojSelectionChanged", false, true);
    }

    /**
     * Fired from the editor's focusLost, so listeners hear about every focus loss, whether or not
     * the value changed.
     */
    private void fireFocusLost(){
        firePropertyChange("ojFireFocusLost", false, true);
    }

    
    protected javax.swing.JButton browseB;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected org.norverio.library.NorverioToolTip kontoACBTT;
    protected javax.swing.JLabel kontoL;
    protected org.norverio.library.NorverioToolTip listaKontaTT;
    protected org.norverio.library.NorverioHistoryComboBox ojACB;


        /**
         * Creates the label, combo, browse button and tooltips and lays them out; it runs from the
         * constructor, before initPicker.
         */
        private void initComponents() {

                delButtonTT = new org.norverio.library.NorverioToolTip();
                emptyButtonTT = new org.norverio.library.NorverioToolTip();
                browseButtonTT = new org.norverio.library.NorverioToolTip();
                kontoACBTT = new org.norverio.library.NorverioToolTip();
                listaKontaTT = new org.norverio.library.NorverioToolTip();
                kontoL = new javax.swing.JLabel();
                browseB = new javax.swing.JButton();
                ojACB = new org.norverio.library.NorverioHistoryComboBox();
                delButtonTT.setTTText("Služi za brisanje izabrane OJ iz liste levo");
                emptyButtonTT.setTTText("Služi za brisanje svih OJ iz liste levo");
                browseButtonTT.setTTText("Služi za  izbor OJ");
                browseButtonTT.setObj(browseB);
                kontoACBTT.setTTText("<HTML>Izbor OJ koje su do sada najčešće korišćene.<BR>\nUkoliko OJ ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");
                kontoACBTT.setObj(ojACB);
                listaKontaTT.setTTText("Lista OJ koje ste izabrali");

                setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor organizacione jedinice"));
                kontoL.setText("OJ:");

                browseB.setText("...");
                // Not focusable, so Tab moves from the combo past the button.
                browseB.setFocusable(false);
                browseB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
                browseB.setMargin(new java.awt.Insets(2, 4, 2, 4));
                browseB.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                browseBActionPerformed(evt);
                        }
                });

                // Placeholder items that initPicker replaces with the history.
                ojACB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
                ojACB.addItemListener(new java.awt.event.ItemListener() {
                        public void itemStateChanged(java.awt.event.ItemEvent evt) {
                                ojACBItemStateChanged(evt);
                        }
                });
                ojACB.addActionListener(new java.awt.event.ActionListener() {
                        public void actionPerformed(java.awt.event.ActionEvent evt) {
                                ojACBActionPerformed(evt);
                        }
                });

                // The combo grows horizontally from a preferred width of 214 without limit, while
                // the label and button keep their preferred widths.
                org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
                this.setLayout(layout);
                layout.setHorizontalGroup(
                        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                                .addContainerGap()
                                .add(kontoL)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(ojACB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 214, Short.MAX_VALUE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(browseB)
                                .addContainerGap())
                );
                layout.setVerticalGroup(
                        layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                                .add(kontoL)
                                .add(ojACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                );

        }
                                      

        /**
         * Shared target of the button click and of Enter in the combo.
         */
        private void browseBActionPerformed(java.awt.event.ActionEvent evt) {                                                
            browseOJ(null);
        }                                               

      /**
       * Opens a single-selection browse window over active, valid units sorted by name and code;
       * the choice arrives later in MojFindPartner.signalReceived. If the window cannot be
       * created, the SQLException is logged and no window opens.
       */
      private void browseOJ(String pattern){

            MojFindPartner ms = new MojFindPartner(); 
            String sqlcmd = String.format("select id,naziv,sifra from %s.organizacija_firme where aktivan and vazeci order by naziv,sifra",schema);
            try {
                NorverioBrowseDBTable mif=new NorverioBrowseDBTable(conn, (String)null,ms, javax.swing.ListSelectionModel.SINGLE_SELECTION, null, sqlcmd);
                mif.setOpaque(false);
                mif.setTitle("Izbor OJ");
                browseParent.add(mif);
            } catch (SQLException ex) {
                AL.logException(ex);
            }

        }


      /**
       * Name of the selected unit, updated together with selectedItem on each selection path.
       */
      private String selectedOJNaziv="";
      public String getOJNaziv(){
          return selectedOJNaziv;
      }

    /**
     * Receives the rows chosen in the browse window and loads the first matching unit into the
     * picker.
     */
    private class MojFindPartner implements NorverioBrowseDBListener {

        public MojFindPartner() {
        }

        public void signalReceived(NorverioBrowseDBSignalEvent evt) {

            // The update is posted with invokeLater so the query and the combo changes run on the
            // event dispatch thread.
            Runnable updateGUI = new Runnable() {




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

                    // Builds the WHERE suffix: a single id 42 gives "=42", and ids 3, 7, 9 give
                    // "in (3,7,9)".
                    if (vID.size() == 1) {
                        selekcija = "=" + vID.get(0);
                    } else {
                        for (int i = 0; i <= vID.size() - 1; i++) {
                            if (i == 0) {
                                selekcija = "in (" + vID.get(0);
                            } else {
                                selekcija = selekcija + "," + vID.get(i);
                            }
                        }
                        selekcija = selekcija + ")";
                    }

                    String sqlQuery = String.format("SELECT * FROM %s.organizacija_firme WHERE id %s",schema, selekcija);
                    
                    Statement stmt = null;
                    ResultSet rset = null;
                    try {
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);
                        // Only the first returned row is loaded into ojTable.data.
                        if (rset.next()) {

                            ojTable.rsToData(rset);
                            

                            String item = ojTable.data.sifra + " \u2219 " + ojTable.data.naziv;

                            updateLocation = true;
                            ojACB.updateLocationModel(item);
                            updateLocation = false;

                            // Only the current code and name change here; initialValue, nameStore
                            // and checkFormChanged are not touched on this path.
                            selectedItem = ojTable.data.sifra;
                            selectedOJNaziv= ojTable.data.naziv;
                            fireSelectionChanged();
                        }
                        // Moving focus off the editor makes Swing consult its InputVerifier, which
                        // reads the editor text; this happens even when no row was found.
                        cbe.getEditorComponent().transferFocus();
                    } catch (SQLException e) {
                        AL.logException(e);
                        try {
                            // The rollback is attempted after a failed query, and its own failure
                            // is ignored.
                            conn.rollback();
                        } catch (SQLException ex) {
                        }
                    } finally {
                        // Result set and statement are closed in finally, each in its own try, so
                        // one failing close does not skip the other.
                        if (rset != null) {
                            try {
                                rset.close();
                                rset = null;
                            } catch (Exception ignore) {
                            }
                        }
                        if (stmt != null) {
                            try {
                                stmt.close();
                                stmt = null;
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }
            };

            SwingUtilities.invokeLater(updateGUI);
        }
    }// end class

    
        private void ojACBItemStateChanged(java.awt.event.ItemEvent evt) {                                       
            // Skips the events caused by updateLocationModel.
            if (updateLocation) {
                return;
            }
            if (evt.getStateChange() == ItemEvent.SELECTED) {

                // "101 ∙ Prodaja" splits into "101"; a bare code such as "101" stays whole.
                String[] split = this.ojACB.getText().split(" \u2219 ");
                String sifra = split[0];
                if (ojTable == null) {
                    return;
                }
                if (sifra != null) {
                    // Choosing an item moves focus onward, which runs VPFieldVerifier on the
                    // editor text.
                    cbe.getEditorComponent().transferFocus();
                }
            }

        }                                      

        private void ojACBActionPerformed(java.awt.event.ActionEvent evt) {                                      
        }                                     

        @Override
        public void setEnabled(boolean enable) {
            // reset combo
            if (!enable) {
                selectedItem="";
                this.ojACB.setText("");
                checkFormChanged();
                fireSelectionChanged();
            }
            // Enabling only re-enables the controls and leaves their content as it was.
            browseB.setEnabled(enable);
            ojACB.setEnabled(enable);

            super.setEnabled(enable);


        }

         //editor  za combo,asyst
    class OJCBEditor extends BasicComboBoxEditor {
        
        public OJCBEditor() {
            editor = new OJComboTextField();
        }
    }

    /**
     * Editor field that selects all on focus, opens the browse window on F5 and checks typed codes
     * when focus leaves.
     */
    class OJComboTextField extends JFormattedTextField implements FocusListener  {

        public OJComboTextField() {

            // Enables key events so processKeyEvent receives them even without key listeners.
            enableEvents(AWTEvent.KEY_EVENT_MASK);
            this.setInputVerifier(new VPFieldVerifier());
            this.addFocusListener(this);
        }

        @Override
        public void setText(String s) {
            // Leaves the document alone when the same text is set again, so no document events
            // fire and the caret does not move.
            if (getText().equals(s)) {
                return;
            }
            super.setText(s);
        }

        @Override
        public void processKeyEvent(KeyEvent ev) {
           
        if (ev.getID() == KeyEvent.KEY_PRESSED) {
            
            // The key is processed normally first; F5 handling is added on top.
            super.processKeyEvent(ev);
            int ch = ev.getKeyCode();

            if (ch == KeyEvent.VK_F5){
                String pattern = ojACB.getText();
                // F5 on an empty field does nothing.
                if (!pattern.equals("")) {
                    browseOJ(pattern);
                } 
            }
        } else {
            super.processKeyEvent(ev);
        }
    }

    public void focusGained(FocusEvent e) {
        selectAll();
    }

    public void focusLost(FocusEvent e) {
        fireFocusLost();
    }
 
    /**
     * Runs when focus tries to leave the editor; returning false keeps focus in the field with the
     * text selected.
     */
    class VPFieldVerifier extends InputVerifier {

        public VPFieldVerifier() {
        }

        @Override
        public boolean verify(JComponent jComponent) {
            // getText() is the enclosing text field's text, not the verified component's.
            String input = getText();
            int len = input.length();

            // An empty field is accepted and clears the current code, which the panel is then told
            // about.
            if (input.equals("")) {
                selectedItem="";
                checkFormChanged();
                fireSelectionChanged();
                return true;
            }


            String[] split = input.split(" \u2219 ");
            // The first part of the text is the code, so a typed "101" and a chosen "101 ∙
            // Prodaja" look up the same row.
            String sifraOJ = split[0];

            if (ojTable == null) {
                selectAll();
                return false;
            }

            try {
                // If the lookup throws, the input is rejected and the field text is selected for
                // correction.
                ojTable.getOrgForSifra(sifraOJ);
            } catch (Exception ex) {
                AL.logException(ex);
                selectAll();
                return false;
            }


            String item = ojTable.data.sifra+" \u2219 "+ojTable.data.naziv;
            // A successful lookup replaces the typed text's code and name with the values stored
            // in the database.
            selectedItem=ojTable.data.sifra;
            selectedOJNaziv=ojTable.data.naziv;
            // Clears any text selection in the field.
            select(0, 0);

            updateLocation = true;
            ojACB.updateLocationModel(item);
            updateLocation = false;

            // Saves the updated history after each accepted entry.
            Object[] items = ojACB.gettemsFromHistoryList();
            nameStore.setNames((String[])items);

            checkFormChanged();
            fireSelectionChanged();
            return true;
        }

    }
    }

    /**
     * Field initializers run before the constructor body, so this exists before initPicker fills
     * in the order.
     */
    private NorverioFocusOrder norverioFocusOrder= new NorverioFocusOrder();

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    /**
     * Returns false, so the panel is not a focus cycle root of its own.
     */
    @Override
    public boolean isFocusableContainer() {
        // The picker itself is not a focus cycle root; focus order is supplied through
        // norverioFocusOrder.
        return false;
    }

    
}
