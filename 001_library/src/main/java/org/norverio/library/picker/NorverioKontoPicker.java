/*
 * Lets the user choose an account (konto) by typing its code or name into a history combo box, or
 * by opening a database browse window with the "..." button, Enter or F5. Non-empty typed text is
 * accepted by an input verifier only when the part before " ∙ " has the plan's code length and is
 * found through KontoTable. The accepted code is kept in selectedKonto. The browse window's
 * listener later loads the picked row by id and updates the combo on the Swing event thread.
 * Changes update the history store, are reported to the nearest NorverioPanel ancestor and fire
 * property changes. initPicker must run after construction, because it sets the connection,
 * schema, editor and required code length.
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
import javax.swing.JButton;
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
import org.norverio.library.NorverioException;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.KontoTable;

/***
 *Komponenta Picker (Izbornik) sastoji se od nekoliko elemenata.
 *
 */
public class NorverioKontoPicker extends NorverioPikerPanel implements org.norverio.library.NorverioFocusCycleRootContainer{

        /**
         * Schema name placed in front of the konto table in every SQL string built here.
         */
        String schema;
	Connection conn;
	/**
	 * Stays null until initPicker gets past the preference read. Each getKontoForSifra or rsToData
	 * call refills its data field, which is then read for sifra and naziv.
	 */
	KontoTable kontoTable = null;
        Object obj = new Object();
	private NorverioHistoryForComboBox nameStore = null;
	/**
	 * Required length of an account code. If reading it fails, initPicker returns before
	 * kontoTable is created, so the kontoTable null checks turn all lookups off.
	 */
	int brojCifaraKontnogPlana = 0;
	/**
	 * Set to true around each updateLocationModel call so the item listener ignores the events
	 * that the model update itself raises.
	 */
	static boolean updateLocation = false;

        /**
         * Desktop pane that the browse window is added to.
         */
        JDesktopPane browseParent = null;
        /**
         * Code the form started with; checkFormChanged compares the current selection against it.
         */
        String initialValue = "";
	/**
	 * Extra SQL appended to the browse query's where clause; null means nothing is appended.
	 */
	String sql = null;
        /**
         * Last accepted account code, or "" when none is selected.
         */
        String selectedKonto = "";
        KontoCBEditor cbe = null;

        /**
         * Base name of the saved history list. For example, initPicker with pickername "dug" turns
         * it into "NorverioKontoPicker-dug", which keeps a separate history per picker name.
         */
        private String nameStoreDefaultName = "NorverioKontoPicker";

        private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Builds only the widgets; nothing is loaded or usable until initPicker is called.
     */
    public NorverioKontoPicker() {

        initComponents();

    }

     public void initPicker(NorverioTaskData taskData,Connection connection, String schemaName,JDesktopPane browseParentPane,String sqlAdd,String pickername){

         try{
		// Reads the code length from the group preferences under "broj_cifara_sifre_konta".
		brojCifaraKontnogPlana = NorverioPersistentPreferences.getInt(taskData.getNorverioGroupInfo(), "broj_cifara_sifre_konta");
	 } catch(NorverioException ex) {
		AL.logException(ex);
		return;
	 }

        /**
         *Ako je zadato ime pickera, dodaje se na ime spiska History
         */
        if ((pickername != null)&&(!pickername.equals("")))
            nameStoreDefaultName = nameStoreDefaultName + "-"+pickername;

        /**
         *ime spiska History combo-boxa pod kojim se stavke snimaju
         */
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);

        // Replaces the default combo editor so that typing goes through KontoComboTextField, with
        // its verifier, select-all on focus and F5 handling.
        cbe = new KontoCBEditor();
        kontoACB.setEditor(cbe);

        /**
         *fokus listener da istakne odmah kad dobije fokus
         */
        cbe.getEditorComponent().addFocusListener(new FocusListener(){
            public void focusGained(FocusEvent e) {
                ((KontoComboTextField)cbe.getEditorComponent()).selectAll();
            }
            public void focusLost(FocusEvent e) {
            }
        });

        conn = connection;
        schema = schemaName;
        browseParent = browseParentPane;

        sql = sqlAdd;

        // Created only after conn and schema are set, because it is built from both.
        kontoTable = new KontoTable(conn,schema);
        
        kontoACB.setWider(true);
        // Fills the combo from the saved history list, replacing the placeholder items set in
        // initComponents.
        kontoACB.setVectorToModel(nameStore.toVector(),50);
	kontoACB.setCompletionMode("Default");
        // Starts blank: empty text and no selected item.
        kontoACB.setText("");
        kontoACB.setSelectedIndex(-1);

        // The combo comes first in the focus order, the browse button second, and the combo is
        // where focus lands by default.
        norverioFocusOrder.set01(kontoACB);
        norverioFocusOrder.set02(browseB);
        
        norverioFocusOrder.setDefaultComponent(kontoACB);

        // Binds Enter, while the button has focus, to a programmatic click of the button.
        browseB.getInputMap(JButton.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });

        // Enter in the combo runs the same handler as the button, so empty text opens no browse
        // window.
        ActionListener enterListener = new ActionListener(){
             public void actionPerformed(ActionEvent e) {
                 browseBActionPerformed(e);
             }
        };
        kontoACB.setEnterListener(enterListener);
       
     }

     /**
      * Asks for focus in the window for the combo rather than forcing it.
      */
     public void setFocus(){

        kontoACB.requestFocusInWindow();

     }

     /**
      * Sets the form's starting account. It silently does nothing when the picker is not
      * initialised or the code has the wrong length; with a 5-digit plan, for example, "2020" is
      * ignored. Because it sets selectedKonto and initialValue to the same code, checkFormChanged
      * reports no change.
      */
     public void setInitialValue(String sifraKonta){

         if (kontoTable == null)
            return;
        if ((sifraKonta == null) || (sifraKonta.length() != brojCifaraKontnogPlana))
            return;
        try {
            // A failed lookup is logged and leaves the current text and selection untouched.
            kontoTable.getKontoForSifra(sifraKonta);
        }catch (Exception ex) {
            AL.logException(ex);
            return;
        }

        String item = kontoTable.data.sifra + " ∙ " + kontoTable.data.naziv;

        // updateLocation is static, so while it is true every NorverioKontoPicker ignores item
        // events, not just this one; it is reset right after the model update.
        updateLocation = true;
        kontoACB.updateLocationModel(item);
        updateLocation = false;

        // Writes the combo's current history items back into the store.
        Object[] items = kontoACB.gettemsFromHistoryList();
        nameStore.setNames((String[])items);
        kontoACB.setText(item);
	// Clears the selected index so that the text stays shown without any list item being selected.
	kontoACB.setSelectedIndex(-1);
        selectedKonto = sifraKonta;

        initialValue = sifraKonta;
	checkFormChanged();

        fireSelectionChanged();
        ((JFormattedTextField)cbe.getEditorComponent()).setCaretPosition(0);
       return;
     }
     
    public NorverioHistoryComboBox getCombo(){
	return kontoACB;
    }

    /**
     * Returns "" when nothing is chosen, after the text is cleared, or after the picker is
     * disabled.
     */
    public String getKonto(){
        return selectedKonto;
    }

   /**
    * Reports the current selection to the form panel that contains this picker.
    */
   public void checkFormChanged() {
		//kreci uz parent hijerarhiju dok ne nadjes NorverioPanel
		//i obavesti ga da se izmenila vrednost
		Container ancestor = getParent();
                String izabrani = selectedKonto;

		// Walks up the parents to the nearest NorverioPanel; if there is none, nothing is reported.
		while(ancestor != null) {
			if(!(ancestor instanceof NorverioPanel)) {
			ancestor = ancestor.getParent();
			} else {
			NorverioPanel panel = (NorverioPanel)ancestor;

                        // izabrani is the current selection, so the panel is told of a change exactly
                        // when it differs from initialValue, and told there is none when it matches.
                        if(izabrani.equals(initialValue)) {
                            panel.removeValueChanged(this);
                        } else {
                            panel.valueChanged(this, izabrani);
                        }
			// Called in both branches, so the panel can re-evaluate its OK button whether or not a
			// change remains.
			panel.fireOKButton();

			break;
			}
		 }
	}

    /**
     * Old and new values always differ (false, true), so firePropertyChange never suppresses the
     * event; listeners then read getKonto.
     */
    private void fireSelectionChanged() {

          firePropertyChange("kontoSelectionChanged", false, true);
	}

    /**
     * Fired when the editor text field loses focus.
     */
    private void fireFocusLost() {

          firePropertyChange("kontoFocusLost", false, true);
	}


    /**
     * Creates the tooltips, label, button and combo and lays them out. No data is loaded here.
     */
    private void initComponents() {

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        kontoACBTT = new NorverioToolTip();
        listaKontaTT = new NorverioToolTip();
        kontoL = new javax.swing.JLabel();
        browseB = new javax.swing.JButton();
        kontoACB = new org.norverio.library.NorverioHistoryComboBox();

        delButtonTT.setTTText("Služi za brisanje izabranog konta iz liste levo");

        emptyButtonTT.setTTText("Služi za brisanje svih konta iz liste levo");

        browseButtonTT.setTTText("Služi za  izbor konta prema izabranom grupnom kriterijumu");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText("<HTML>Izbor konta koja su do sada najčešće korišćena.<BR>\nUkoliko konto ne postoji u spisku, možete ga ukucati i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(kontoACB);

        listaKontaTT.setTTText("Lista konta koja ste izabrali");

        setBackground(new java.awt.Color(255, 255, 204));
            setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor konta"));
            kontoL.setText("Konto: ");

            browseB.setText("...");
            browseB.setFocusable(false);
            browseB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
            browseB.setMargin(new java.awt.Insets(2, 4, 2, 4));
            browseB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    browseBActionPerformed(evt);
                }
            });

            // Placeholder items, replaced by the history list when initPicker runs.
            kontoACB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
            kontoACB.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(java.awt.event.ItemEvent evt) {
                    kontoACBItemStateChanged(evt);
                }
            });
            kontoACB.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    kontoACBActionPerformed(evt);
                }
            });

            // The combo has a fixed width of 503 and the button 34; the gap between them absorbs
            // any extra width.
            org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
            this.setLayout(layout);
            layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(kontoL)
                    .add(2, 2, 2)
                    .add(kontoACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 503, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 22, Short.MAX_VALUE)
                    .add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
            );
            layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(kontoL)
                            .add(kontoACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap())
            );
        }

    /**
     * Uses the raw editor text as the search pattern, so either a code prefix or part of a name
     * works.
     */
    private void browseBActionPerformed(java.awt.event.ActionEvent evt) {

        String pattern = kontoACB.getText();
        if (!pattern.equals(""))
       	    browseKonta(pattern);

    }

    /**
     * Listener handed to the browse window; it receives the ids of the rows the user picked.
     */
    private  class FindKonto implements NorverioBrowseDBListener {


            public FindKonto() {

            }
            public void signalReceived(NorverioBrowseDBSignalEvent evt) {

              // The query and the GUI updates are posted with invokeLater so they run on the event
              // dispatch thread, whichever thread delivers the signal.
              Runnable updateGUI = new Runnable(){
                 public void run() {
                                    NorverioBrowseDBData dbData = evt.getData();
                                    String selekcijaKonta = "";
                                    if (dbData == null) return;
                                    Vector<Long> vID = dbData.getVID();
                                    if (vID == null) return;
                                    // Builds the id condition. One id, 17, gives "=17"; the ids 3,
                                    // 8 and 12 give "in (3,8,12)".
                                    if (vID.size() ==1)
                                        selekcijaKonta  = "=" + vID.get(0);
                                    else {

                                        for (int i=0;i<=vID.size()-1;i++)
                                            if (i==0)
                                                selekcijaKonta  = "in ("+vID.get(0);
                                            else
                                                selekcijaKonta = selekcijaKonta +","+vID.get(i);
                                        selekcijaKonta = selekcijaKonta  + ")";
                                    }
                                    String sqlQuery = String.format("SELECT * FROM %s.konto WHERE id %s", schema, selekcijaKonta);
                                    Statement stmt = null;
                                    ResultSet rset = null;
                                    try{
                                        stmt = conn.createStatement();
                                        rset = stmt.executeQuery(sqlQuery);

                                        // Only the first returned row is applied, even when
                                        // several ids were picked.
                                        if (rset.next()) {

                                            kontoTable.rsToData(rset);

                                            String item = kontoTable.data.sifra + " ∙ " + kontoTable.data.naziv;
                                            selectedKonto = kontoTable.data.sifra;
                                                            // Suppresses the item listener while the combo model
                                                            // takes the new item.
                                                            updateLocation = true;
                                                            kontoACB.updateLocationModel(item);
                                                            updateLocation = false;


                                            fireSelectionChanged();
                                        }
                                        // Focus goes into the editor and then moves on; leaving
                                        // the editor makes Swing consult its KontoFieldVerifier.
                                        cbe.getEditorComponent().requestFocusInWindow();
                                        cbe.getEditorComponent().transferFocus();
                                    }catch(SQLException e){
                                        AL.logException(e);
                                        try{
                                            conn.rollback();
                                        }catch(SQLException ex){
                                        }
                                    }finally{
                                        // Closes the result set before the statement, each in its
                                        // own try, so one failure does not skip the other.
                                        if(rset != null){
                                            try{rset.close(); rset = null;} catch(Exception e) {}
                                        }
                                        if(stmt != null){
                                            try{stmt.close(); stmt = null;} catch(Exception e) {}
                                        }
                                    }
                 }
              };
             SwingUtilities.invokeLater(updateGUI);
            }
    }

    /**
     * Opens a browse window listing active, valid accounts whose code has the full plan length. A
     * numeric pattern matches the code prefix: "20" adds substring(sifra,1,2)=? bound to "20". Any
     * other pattern matches the name case-insensitively: "kasa" is bound as "%kasa%". The
     * parameters follow the order of the placeholders, with the length before the pattern.
     */
    private void browseKonta(String patternKonta) {

        FindKonto findListener = new FindKonto();
       	NorverioBrowseDBTable browseTable = null;

        String paternSel = "";
	String dodatniSQLsel = (sql == null) ? "" : sql;

        Object addArg;

        if (AL.isNumeric(patternKonta))  {
		int len = patternKonta.length();
                paternSel = String.format(" and substring(sifra,1,%d)=?", len);
		addArg = patternKonta;
        } else
		{
		paternSel = " and naziv ilike ?";
		addArg = '%' + patternKonta + '%';
		}

        // One width for each of the nine selected columns, from id through zatvaranje.
        int[] widths  = {2,10,30,10,5,5,5,5,25};
        // The boolean flag columns are shown as 'da' or 'ne'; the caller's extra SQL comes after
        // the pattern filter and before the ordering.
        String sqlcmd = String.format("select id,sifra,naziv,nacknj," +
                                      "CASE WHEN partner THEN 'da' ELSE 'ne' END as partner"+
                                      ","+
                                      "CASE WHEN devkonto THEN 'da' ELSE 'ne' END as devkonto"+
                                      ", "+
                                      "CASE WHEN orgjed THEN 'da' ELSE 'ne' END as orgjed"+
                                      ","+
                                      "CASE WHEN opisob THEN 'da' ELSE 'ne' END as opisob"+
                                      ", "+
                                      "zatvaranje from %s.konto where aktivan and vazeci and length(sifra)=? "+
                                      " %s %s"+
                                      " order by sifra", schema,paternSel,dodatniSQLsel);

      	try {
           int selectionModel = 0;
	   browseTable = new NorverioBrowseDBTable(conn, null, findListener,
                                 selectionModel, null, widths,
				 sqlcmd, new Object[]{brojCifaraKontnogPlana,addArg});
	   browseTable.setOpaque(false);
           browseTable.setTitle("Izbor konta");
           // The window is only shown here; the user's choice comes back later through
           // findListener.
           browseParent.add(browseTable);
        } catch(SQLException e){
           AL.logException(e);
        }
    }

    /**
     * When a history item such as "20100 ∙ Kasa" is selected, the code "20100" is taken from
     * before the separator. Focus leaves the editor only if the code has full length and differs
     * from the current selection, and the verifier then applies it.
     */
    private void kontoACBItemStateChanged(ItemEvent evt) {

     if (updateLocation)
         return;
      if( evt.getStateChange() == ItemEvent.SELECTED) {

            String[] splitKonto = kontoACB.getText().split(" ∙ ");
            String sifraKonta = splitKonto[0];
            if (kontoTable == null)
                return;
            if ((sifraKonta == null) || (sifraKonta.length() != brojCifaraKontnogPlana))
                return;

            if  (!selectedKonto.equals(sifraKonta))
                cbe.getEditorComponent().transferFocus();

         }
    }

    private void kontoACBActionPerformed(java.awt.event.ActionEvent evt) {
    }


    /**
     * Disabling clears the selection and text and reports this to the panel and listeners;
     * enabling keeps the current value.
     */
    @Override
    public void setEnabled(boolean enable) {
		if (!enable) {
			selectedKonto = "";
                        kontoACB.setText("");
			checkFormChanged();
			fireSelectionChanged();
		}
		browseB.setEnabled(enable);
		kontoACB.setEnabled(enable);
		super.setEnabled(enable);
	}

        /**
         * Swaps the editor field that BasicComboBoxEditor creates for a KontoComboTextField.
         */
        class KontoCBEditor extends BasicComboBoxEditor {

                 public KontoCBEditor( ){

                     super();
                     editor = new KontoComboTextField();

                 }
            }

            /**
             * Editor field that selects all on focus, fires kontoFocusLost when focus leaves, and
             * opens the browse window on F5.
             */
            class KontoComboTextField extends JFormattedTextField implements FocusListener{

                 public KontoComboTextField(){
                     enableEvents(AWTEvent.KEY_EVENT_MASK);
                     setInputVerifier(new KontoFieldVerifier());
                     addFocusListener(this);
                }
                 @Override
                    public void setText(String text){
                       // isti tekst se ne postavlja ponovo
                       if(getText().equals(text))
                         return;

                       // Skipping identical text avoids the remove-and-insert document events that
                       // setText would otherwise fire.
                       super.setText(text);
                     }

                public void focusGained(FocusEvent e){
                    selectAll();
                }
                public void focusLost(FocusEvent e){
                    fireFocusLost();
                }

               /**
                * Pressed keys reach super first, so normal editing still happens before F5 is
                * checked; all other key events pass straight through.
                */
               @Override
                public void processKeyEvent(KeyEvent keyEvent) {
                    if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
                        super.processKeyEvent(keyEvent);
                        int keyCode = keyEvent.getKeyCode();
                        if (keyCode== KeyEvent.VK_F5) {
                            String pattern = kontoACB.getText();
                            if (!pattern.equals(""))
                                    browseKonta(pattern);
                        }
                    } else {
                            super.processKeyEvent(keyEvent);
                        }

    }

                 /**
                  * Runs when focus tries to leave the field; returning false keeps focus there
                  * with the text selected for retyping.
                  */
                 class KontoFieldVerifier extends InputVerifier{
                         @Override
                         public boolean verify(JComponent component) {

                             String input = getText();

                             // Empty text is accepted and clears the selection, so the user can
                             // leave the field blank.
                             if (input.equals("")) {
                                selectedKonto = "";
                                checkFormChanged();
                                fireSelectionChanged();
                                return true;
                             }
                            String[] splitKonto = input.split(" ∙ ");
                            String sifraKonta = splitKonto[0];
                            // With a 5-digit plan, for example, "201" is rejected here while
                            // "20100 ∙ Kasa" goes on to the lookup with "20100".
                            if ((kontoTable == null)||(sifraKonta == null) || (sifraKonta.length() != brojCifaraKontnogPlana)) {
                               selectAll();
                               return false;
                            }
                            try {
                                // A code that is not found, or any other lookup error, rejects the
                                // input.
                                kontoTable.getKontoForSifra(sifraKonta);
                            }catch (Exception ex) {
                                AL.logException(ex);
                                selectAll();
                                return false;
                            }

                            // The display item is rebuilt from the looked-up row, so a bare code
                            // typed by the user gets its name added.
                            String item = kontoTable.data.sifra + " ∙ " + kontoTable.data.naziv;

                            selectedKonto = sifraKonta;

                            updateLocation = true;
                            kontoACB.updateLocationModel(item);
                            updateLocation = false;

                            Object[] items = kontoACB.gettemsFromHistoryList();
                            nameStore.setNames((String[])items);

                            checkFormChanged();
                            // Clears the text selection left by focusGained before listeners are
                            // notified.
                            select(0,0);
                            fireSelectionChanged();
                            return true;
                         }

                 }
            }

    protected NorverioToolTip delButtonTT;
    protected NorverioToolTip emptyButtonTT;
    protected javax.swing.JButton browseB;
    protected NorverioToolTip browseButtonTT;
    protected org.norverio.library.NorverioHistoryComboBox kontoACB;
    protected NorverioToolTip kontoACBTT;
    protected javax.swing.JLabel kontoL;
    protected NorverioToolTip listaKontaTT;


            /**
             * Focus order used by the surrounding focus-cycle handling: combo first, then the
             * browse button.
             */
            public NorverioFocusOrder getNorverioFocusOrder(){
                return norverioFocusOrder;
            }

             public boolean isFocusableContainer(){
                 return false;
            }

}
