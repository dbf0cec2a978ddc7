/*
 * A Swing panel for picking a currency: the user types a code into a history combo box, or opens a
 * database browse window, and the picked row's code becomes the panel's value. initPicker must run
 * first, because it creates the currency table, history store and editor that the other methods
 * use. Typed text is checked by the editor's input verifier, and browse picks arrive through
 * FindOJ on the event thread. Both paths load the row into valutaTable, add its "sifra ∙ oznaka ∙
 * naziv" label to the combo history, and set selectedItem. They then report to the enclosing
 * NorverioPanel through checkFormChanged and fire a "valutaSelectionChanged" property change.
 */
package org.norverio.library.picker;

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
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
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
import org.norverio.library.entiteti.ValutaTable;
import org.jdesktop.layout.GroupLayout;

public class NorverioValutaPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer{
  String schema;
  /**
   * Shared by the currency lookups and the browse query, and used for a rollback when the browse
   * query fails.
   */
  Connection conn;
  /**
   * Stays null until initPicker runs, and setInitialValue and the verifier do nothing useful
   * before then. Each lookup overwrites its data field, which the label-building code then reads.
   */
  ValutaTable valutaTable = null;
  Object obj = new Object();
  private NorverioHistoryForComboBox nameStore = null;
  /**
   * Set to true only around updateLocationModel calls, so that valutaACBItemStateChanged ignores
   * item events caused by the code itself. It is static, so one flag serves every instance.
   */
  static boolean updateLocation = false;
  JDesktopPane browseParent = null;
  /**
   * Baseline code that checkFormChanged compares against; it is set only by setInitialValue.
   */
  String initialValue = "";
  /**
   * Currency code currently chosen, returned by getValuta; an empty string means nothing is
   * chosen.
   */
  String selectedItem = "";
  ValutaCBEditor cbe = null;
  JComponent[] inputComponents = null;
  private String nameStoreDefaultName = "NorverioValutaPicker";
  private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder(); 
  
  /** Creates new form NorverioValutaPicker */
  public NorverioValutaPicker() {
    initComponents();
  }
  
  /**
   * Adds "-" plus pickername to the history store name when a pickername is given, so "x" gives
   * "NorverioValutaPicker-x", and separate pickers keep separate histories.
   */
  public void initPicker(Connection connection, String schemaName, JDesktopPane browseParentPane, JComponent[] enableDisableComponents, String pickername) {
    if (pickername!=null && !pickername.equals("")) nameStoreDefaultName += "-"+pickername;
    nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName,2);
    // The custom editor must be in place before the model is filled, since its text field holds
    // the verifier and the key handling.
    cbe =  new ValutaCBEditor();
    valutaACB.setEditor(cbe);
    
    conn = connection;
    schema = schemaName;
    browseParent = browseParentPane;
    inputComponents = enableDisableComponents;
    
    valutaTable = new ValutaTable(conn,schema);
    
    valutaACB.setVectorToModel(nameStore.toVector(),50);
    valutaACB.setCompletionMode("Automatic Dropdown Infix"); 
    // Runs after valutaTable exists; called any earlier, setInitialValue would return at once.
    setInitialValue("");
    valutaACB.setSelectedIndex(-1);
    
    norverioFocusOrder.set01(valutaACB);
    norverioFocusOrder.set02(browseB);
    norverioFocusOrder.setDefaultComponent(valutaACB);
    
                // Enter on the browse button clicks it, and Enter in the combo box, through the
                // listener set below, opens the same browse window.
                browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
                browseB.getActionMap().put("browseBClick", new AbstractAction() {
                        public void actionPerformed(ActionEvent e) {
                                browseB.doClick();
                        }
                });
                
                ActionListener li = new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            browseBActionPerformed(e);
                        }
                    };
                valutaACB.setEnterListener(li);
                
  }
  
  public void setFocus() {
    valutaACB.requestFocusInWindow();
  }
  
  /**
   * Sets the starting value and makes it the baseline. "941" is handled like an empty code: the
   * field is cleared. Any other code is looked up, shown as "sifra ∙ oznaka ∙ naziv" and saved to
   * the history. If the lookup throws, the method logs the error and returns before the baseline
   * changes.
   */
  public void setInitialValue(String sifra) {
    if(valutaTable == null || sifra==null) return;
    if(sifra.equals("941") || sifra.equals("")) {
      sifra="";
      valutaACB.setText("");
      setInputComponentsEnabled(false);
    }else{
      try{
        valutaTable.getValutaForSifra(sifra);
      }catch(Exception ex) {
        AL.logException(ex,false);
        return;
      }
      String item=valutaTable.data.sifra+" \u2219 "+valutaTable.data.oznaka+" \u2219 "+valutaTable.data.naziv;
      this.updateLocation = true;
      valutaACB.updateLocationModel(item);
      this.updateLocation = false;
      Object[] items = valutaACB.gettemsFromHistoryList();
      // Saves the combo's updated history list so it is kept under the store name.
      nameStore.setNames((String[]) (String[]) items);
      valutaACB.setText(item);
      setInputComponentsEnabled(true);
    }
    valutaACB.setSelectedIndex(-1);
    
    // selectedItem and initialValue are set equal before checkFormChanged, so the panel drops this
    // picker from its changed set instead of registering it.
    selectedItem = sifra;
    initialValue = sifra;
    checkFormChanged();
    fireSelectionChanged();
    
    ((JFormattedTextField) cbe.getEditorComponent()).setCaretPosition(0);
    return;
  }

  public NorverioHistoryComboBox getCombo() {
    return valutaACB;
  }
  /**
   * Sends focus listeners to the combo's text component instead of the panel, because focus sits
   * on that component while editing.
   */
  public void addFocusListener(FocusListener l) {
    ((NorverioHistoryComboBox) valutaACB).getTextComponent().addFocusListener(l);
  }
  
  public String getValuta() { return selectedItem; }
  
  /**
   * Reports to the nearest enclosing NorverioPanel only, then stops. If there is no such ancestor,
   * nothing happens. A value equal to the baseline is withdrawn from the panel's changed set; any
   * other value is registered. The OK button state is refreshed in both cases.
   */
  public void checkFormChanged() {
    Container c = this.getParent();
    String izabrani = this.getValuta();
    while(c!=null) {
      if(c instanceof NorverioPanel) {
        NorverioPanel p = (NorverioPanel) c;
        if(izabrani.equals(initialValue)) {
          p.removeValueChanged(this);
        }else{
          p.valueChanged(this,izabrani);
        }
       p.fireOKButton();
       break;
      }
      c = c.getParent();
    }
  }
  
  /**
   * Builds the label, the combo box and the "..." browse button in one horizontal row. The combo
   * box starts at a width of 187 and takes up any extra space, while the button has a fixed height
   * of 21.
   */
  private void initComponents()
  {
    browseButtonTT = new NorverioToolTip();
    kontoACBTT = new NorverioToolTip();
    kontoL = new JLabel();
    browseB = new JButton();
    valutaACB = new NorverioHistoryComboBox();

    browseButtonTT.setTTText(
      "Služi za  izbor valute");
    browseButtonTT.setObj(browseB);
    
    kontoACBTT.setTTText(
      "<HTML>Izbor valute koje su do sada najčešće korišćene.<BR>\n"+
      "Ukoliko valuta ne postoji u spisku, možete ukucati šifru<BR>\n"+
      "i pritiskom na ENTER dodati ili je izaberite iz spiska.\n"+
      "</HTML>");
    kontoACBTT.setObj(valutaACB);
    
    setBackground(new Color(198, 243, 255));
    setBorder(BorderFactory.createTitledBorder("Izbor valute"));
    kontoL.setText("Valuta:");

    browseB.setText("...");
    // The button cannot take focus, so keyboard users reach the browse window through Enter or F5
    // in the combo box.
    browseB.setFocusable(false);
    browseB.setHorizontalTextPosition(SwingConstants.CENTER);
    browseB.setMargin(new Insets(2, 4, 2, 4));
    browseB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        browseBActionPerformed(evt);
      }
    });

    valutaACB.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent evt)
      {
        valutaACBItemStateChanged(evt);
      }
    });
    valutaACB.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        valutaACBActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
        .addContainerGap()
        .add(kontoL)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(valutaACB, GroupLayout.DEFAULT_SIZE, 187, Short.MAX_VALUE)
        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
        .add(browseB)
        .addContainerGap())
      );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.LEADING)
      .add(layout.createParallelGroup(GroupLayout.BASELINE)
        .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        .add(valutaACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        .add(kontoL))
      );
  }

  private void browseBActionPerformed(ActionEvent evt)
  {
    browse(null);
  }

  /**
   * Opens a browse table of active, valid rows from the schema's valuta table, ordered by naziv
   * and then sifra, inside browseParent. The pick comes back later through FindOJ.signalReceived.
   * If the table cannot be created, the SQLException is only logged and no window appears.
   */
  private void browse(String pattern) {
    FindOJ ms = new FindOJ();
    String sqlcmd =
      String.format("select id,naziv,sifra from %s.valuta "+
                    "where aktivan and vazeci order by naziv,sifra",
                    schema);
    try{
                int selectionModel = 0;
                NorverioBrowseDBTable mif = new NorverioBrowseDBTable (conn,
                                                    (String) null,
                                                    (NorverioBrowseDBListener) ms,
                                                    selectionModel,
                                                    null,
                                                    sqlcmd);
                mif.setOpaque(false); // set transparent
                mif.setTitle("Izbor OJ");
                browseParent.add(mif);
      }
      catch (SQLException ex){
        AL.logException(ex);
      }
  }
  
  /**
   * Receives the ids picked in the browse window and loads the matching currency on the Swing
   * event thread.
   */
  private class FindOJ implements NorverioBrowseDBListener{
    public void signalReceived(final NorverioBrowseDBSignalEvent evt)
    {
      Runnable updateGUI = new Runnable() {
        public void run() {
          NorverioBrowseDBData dbData = evt.getData();
          String selekcija = "";
          if (dbData==null) return;
          Vector<Long> vID = dbData.getVID();
          if (vID==null) return;
          
          // Builds the id condition for the query: one id 5 gives "=5", and ids 3, 7, 9 give "in
          // (3,7,9)".
          if (vID.size()==1){
            selekcija = "="+vID.get(0);
          }
          else{
            for (int i=0;i<=(vID.size()-1);i++){
              if (i==0) selekcija="in ("+vID.get(0);
              else selekcija+=(","+vID.get(i));
            }
            selekcija+=")";
          }
          
          String sqlQuery = String.format("SELECT * FROM %s.valuta WHERE id %s",
                                          schema,
                                          selekcija);
          
          Statement stmt=null; ResultSet rset = null;
          try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first returned row is used, so if several ids were picked, one currency is
            // chosen.
            if (rset.next()){
              valutaTable.rsToData(rset);
              String item=valutaTable.data.sifra+" \u2219 "+valutaTable.data.oznaka+" \u2219 "+valutaTable.data.naziv;;
              updateLocation = true;
              valutaACB.updateLocationModel(item);
              updateLocation = false;
              // selectedItem changes here without checkFormChanged, so a browse pick fires a
              // selection change but does not update the panel's changed set itself.
              selectedItem = valutaTable.data.sifra;
              fireSelectionChanged();
            }
            // Focus moves on even when no row matched, which fires the editor's focusLost, and the
            // verifier runs on the text that is shown.
            cbe.getEditorComponent().transferFocus();
          } catch (SQLException e) {
            AL.logException(e);
            try{
              conn.rollback();
            }catch(SQLException ex) {}
          }finally{
            //zatvaramo resultset objekat
            if(rset!=null){
                              try{
                                      rset.close();
                                      rset = null;
                              }catch(Exception e){}
            }
            //zatvaramo statement objekat
            if(stmt!=null){
                              try{
                                      stmt.close();
                                      stmt = null;
                              }catch(Exception e){}
            }
          }
        }
      };
      SwingUtilities.invokeLater(updateGUI);
    }
  }
  
  /**
   * When an item is selected by the user, its label is split on " ∙ " ("A1 ∙ B ∙ C" gives "A1"),
   * and focus is moved away so the verifier handles the new text.
   */
  private void valutaACBItemStateChanged(ItemEvent evt)
  {
    // Skips events caused by updateLocationModel, so an update from code does not move focus.
    if (updateLocation) return;
    if (evt.getStateChange()==ItemEvent.SELECTED){
      String [] split = valutaACB.getText().split(" \u2219 ");
      String sifra = split[0];
      if (valutaTable==null) return;
      if (sifra!=null){
        cbe.getEditorComponent().transferFocus();
      }
    }
  }
  
  private void valutaACBActionPerformed(ActionEvent evt) {
    
  }
  
  /**
   * Disabling first clears the value and tells the panel and listeners, so a disabled picker never
   * reports a stale code. Enabling leaves the current value as it is.
   */
  public void setEnabled(boolean enable) {
    if(!enable) {
      selectedItem = "";
      valutaACB.setText("");
      checkFormChanged();
      fireSelectionChanged();
    }
    setInputComponentsEnabled(enable);
    browseB.setEnabled(enable);
    valutaACB.setEnabled(enable);
    super.setEnabled(enable);
  }
  
  private void fireSelectionChanged(){
    firePropertyChange("valutaSelectionChanged",false,true);
  }
  private void fireFocusLost(){
    firePropertyChange("valutaFocusLost",false,true);
  }
  
  private void setInputComponentsEnabled(boolean enable) {
  }
  
  /**
   * Swaps in ValutaComboTextField as the combo's editor component, so typing, F5 and verification
   * all happen in that one field.
   */
  class ValutaCBEditor extends BasicComboBoxEditor
  {
    public ValutaCBEditor() {
      editor = new ValutaComboTextField();
    }
  }
  
  class ValutaComboTextField extends JFormattedTextField implements FocusListener {
    
    public ValutaComboTextField() {
      enableEvents(KeyEvent.KEY_EVENT_MASK);
      this.setInputVerifier(new ValutaFieldVerifier());
      this.addFocusListener(this);
    }
    
    /**
     * Skips the replacement when the text is already equal, so no document change is made for an
     * unchanged value.
     */
    public void setText(String s) {
      if (getText().equals(s)) { return; }
      super.setText(s);
    }
    
    /**
     * KEY_PRESSED and KEY_RELEASED are handled by the default code first, and the picker's extra
     * handling follows. All other key events get only the default handling.
     */
    public void processKeyEvent(KeyEvent ev) {
      
      if(ev.getID() == KeyEvent.KEY_PRESSED) {
        super.processKeyEvent(ev);
        
        int ch = ev.getKeyCode();
        String pattern = valutaACB.getText();
        // F5 opens the browse window, but only when the field has text.
        if (ch == KeyEvent.VK_F5 && !pattern.equals(""))
          browse(pattern);
      }//if
      else if(ev.getID() == KeyEvent.KEY_RELEASED) {
        super.processKeyEvent(ev);
        String pattern = valutaACB.getText();
        
        if (pattern.equals("")){
          setInputComponentsEnabled(false);
        }
        else{
          setInputComponentsEnabled(true);
        }
        
      }else{
        super.processKeyEvent(ev);
      }
      
    }
    
    
    /**
     * Selecting all text on focus lets a new code replace the old one as soon as the user starts
     * typing.
     */
    public void focusGained(FocusEvent e) {
      this.selectAll();
    }
    public void focusLost(FocusEvent e) {
      fireFocusLost();
    }
    
    /**
     * Runs when focus tries to leave the field. Returning false keeps focus there with the text
     * selected, so the user can correct it. Empty text clears the selection and is accepted. Any
     * other text uses the part before the first " ∙ " as the code, so both a bare code and a full
     * label are accepted.
     */
    class ValutaFieldVerifier extends InputVerifier {
      public boolean verify(JComponent jComponent) {
        int caretPos;
        String input = getText();
        // caretPos is assigned here but never read later in the method.
        caretPos = input.length();
        
        if (input.equals("")){
          selectedItem = "";
          checkFormChanged();
          fireSelectionChanged();
          return true;
        }
        
        String [] split = input.split(" \u2219 ");
        String sifraOJ = split[0];
        
        if(valutaTable == null) {
          selectAll();
          return false;
        }
        
        try{
          // A code that fails to load makes the lookup throw, and the input is rejected. The
          // exception is logged without being shown to the user.
          valutaTable.getValutaForSifra(sifraOJ);
        }catch(Exception ex) {
          AL.logException(ex,false);
          selectAll();
          return false;
        }
        String item=valutaTable.data.sifra+" \u2219 "+valutaTable.data.oznaka+" \u2219 "+valutaTable.data.naziv;
        selectedItem = valutaTable.data.sifra;
        
        // Clears the selection so the accepted label is not left highlighted.
        select(0, 0);
        updateLocation = true;
        valutaACB.updateLocationModel(item);
        updateLocation = false;
        
        // store the updated history list
        Object[] items = valutaACB.gettemsFromHistoryList();
        nameStore.setNames((String[]) (String[]) items);
        
        // Reports to the panel only after selectedItem has been updated, so the check compares the
        // new code with the baseline.
        checkFormChanged();
        
        fireSelectionChanged();
        return true;
      }
    }
    
  }

  /**
   * Focus order set in initPicker: the combo box first, the browse button second, and the combo
   * box as the default.
   */
  public NorverioFocusOrder getNorverioFocusOrder() {
    return norverioFocusOrder;
  }


  public boolean isFocusableContainer() {
    return false;
  }

  // Variables declaration - do not modify

  protected javax.swing.JButton browseB;

  protected NorverioToolTip browseButtonTT;

  protected NorverioToolTip kontoACBTT;

  protected javax.swing.JLabel kontoL;

  protected NorverioHistoryComboBox valutaACB;

  // End of variables declaration
  
}
