/*
 * A Swing panel for choosing one or more organizational units, either by typing or picking a code
 * in a history combo box or by opening a browse-table window with the "..." button. Chosen units
 * appear in the list as "sifra ∙ naziv" strings. The constructor only builds widgets, so
 * initPicker must run before use, because it creates the list model, history store, table helper
 * and connection. Browse results come back through FindOJ and are loaded by id on the Swing event
 * thread. After each change to the list, checkFormChanged compares the space-joined codes with
 * initialValue and reports the result to the nearest NorverioPanel ancestor.
 */
package org.norverio.library.picker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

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
import org.norverio.library.entiteti.Organizacija_firmeTable;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/*
 * Picker za biranje organizacione jedinice.
 * 
 * Sastoji se od liste koja sadrzi izabrane OJ i kombo boxa u koji se unosi
 * sifra OJ. Pre upotrebe treba pozvati initPicker.
 */
public class NorverioOJPickerIzvestaji extends NorverioPikerPanel implements NorverioFocusCycleRootContainer
	{
		/**
		 * Schema name that String.format places before the table name in every SQL query here.
		 */
		String schema; 
		Connection conn;
		Organizacija_firmeTable ojTable=null;
		/**
		 * When true, each new pick clears the list first and the browse table allows only one row;
		 * when false, picks accumulate.
		 */
		boolean singleSelection = true;
		Object obj = new Object();
		/**
		 * History of combo entries, keyed by nameStoreDefaultName; it stays null until initPicker
		 * runs.
		 */
		private NorverioHistoryForComboBox nameStore=null;
		/**
		 * Backs spisakOjList and is created in initPicker, so getIzabraneOJ and the handlers throw
		 * NullPointerException if used before that.
		 */
		private DefaultListModel listModel=null;
		/**
		 * Static, so every picker instance shares it; it is true only while updateLocationModel
		 * runs, so ojACBItemStateChanged ignores the item events that update fires.
		 */
		static boolean updateLocation = false;
		/**
		 * Desktop pane that receives each browse window opened by browseBActionPerformed.
		 */
		JDesktopPane browseParent = null;
		/**
		 * Codes of the starting selection, each followed by a space; checkFormChanged compares
		 * against it, and the default "" matches an empty list.
		 */
		String initialValue ="";
		
		//po defaultu ce se koristiti istorija ove komponente; ako je picker
		// inicijalizovan sa nekim imenom, istorija ce biti po imenu
		// ove komponente prosirenom tim imenom
		private String nameStoreDefaultName = "NorverioOJPickerIzvestaji";
		
		// Promenljiva cija je svrha usmerenje tokova fokusa
		private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

		
		//konstruktor
		public NorverioOJPickerIzvestaji() {
			// Builds the widgets only; no connection, model or history exists until initPicker.
			initComponents();
		}
		
		/**
		 * Inicijalizuje picker: model liste, istoriju izbora, konekciju i redosled fokusa.
		 */
		public void initPicker(Connection connection, String schemaName, JDesktopPane parentPane, boolean singleSelect, String pickername) {
			// A fresh model on each call, so calling initPicker again discards any entries already
			// listed.
			listModel = new DefaultListModel();
			spisakOjList.setModel(listModel);
			
			ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
			ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

			this.delB.setIcon(iconDel);
			this.emptyB.setIcon(iconEmpty);

			// A null or empty pickername keeps the default history key; "Fakture", for example,
			// gives "NorverioOJPickerIzvestaji-Fakture", so pickers with different names keep
			// separate histories.
			if (pickername == null || pickername.equals("")) {

			} else {
				nameStoreDefaultName = nameStoreDefaultName + "-" + pickername;
			}
			nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);
			
			conn = connection;
			schema= schemaName;
			browseParent = parentPane;
			singleSelection = singleSelect;
			// Helper used both for lookup by code and for mapping browse result rows into its data
			// field.
			ojTable = new Organizacija_firmeTable( conn,  schema );
			
			this.ojACB.setVectorToModel(nameStore.toVector(), 50);			

			// nastavi da inicijalizujes combo
			this.ojACB.setCompletionMode("Automatic Dropdown Infix");
			// Clearing the text and the index makes the combo start empty instead of showing a
			// history entry.
			this.ojACB.setText("");
			this.ojACB.setSelectedIndex(-1);

			//putevi fokusa
			norverioFocusOrder.set01(this.ojACB);
			norverioFocusOrder.set02(this.browseB);
			norverioFocusOrder.setDefaultComponent(this.ojACB);
			
	        // ENTER na dugmetu otvara izbor
            this.browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "browseBClick");
        	this.browseB.getActionMap().put("browseBClick", new AbstractAction() {
        		@Override
        		public void actionPerformed(ActionEvent e) {
        			NorverioOJPickerIzvestaji.this.browseB.doClick();
        		}
        	});

    		//ENTER u combo-u takodje otvara izbor
        	ActionListener li = new ActionListener() {
    			@Override
    			public void actionPerformed(ActionEvent e) {
    				NorverioOJPickerIzvestaji.this.browseBActionPerformed(e);
    			}
    		};
    		
    		// Enter in the combo opens the browse window directly, through the same handler the
    		// button uses.
    		this.ojACB.setEnterListener(li);

		}
	
		
	  
		public void setFocus() {
			this.ojACB.requestFocusInWindow();
		}
		
		
		//setuje se inicijalna vrednost sifre OJ sa kojom se porede izabrane, treba kad se koristi
		//u editu ili nekoj slicnoj situaciji
		public void setInitialValue(String sifra){
			// Before initPicker ojTable is null and the call does nothing; a null sifra is also
			// ignored.
			if (ojTable == null)
				return;
			if (sifra != null) {
				try {
					// A failed lookup is logged and the list and initialValue stay as they were.
					ojTable.getOrgForSifra(sifra);
				} catch (Exception ex) {
					AL.logException(ex);
					return;
				}
				// Builds the shared "code ∙ name" format, e.g. code 101 named Prodaja gives "101 ∙
				// Prodaja"; getIzabraneOJ splits on the same separator.
				String item = ojTable.data.sifra +" \u2219 "+ ojTable.data.naziv;
				// Replaces the whole list whatever singleSelection is.
				listModel.clear();
				listModel.addElement( item );
				
				/*Ovaj update sam morao uraditi, jer posto ja u box-u ne dirnem nego samo ga setujem
				 setSelectedItem(td), kada setujem -1 setSelectedItem(null) vraca mi poslednji 
				 item iz liste. Zato moram prethodi 
				 taj item da ubacim da ne bih dobio 2 puta isti item*/
				updateLocation = true;
				this.ojACB.updateLocationModel(item);
				updateLocation = false;
				// cuvam istoriju combo-a
				Object[] items = this.ojACB.gettemsFromHistoryList();
				// The cast only works if the history call returns an actual String[] at runtime;
				// otherwise it throws ClassCastException.
				nameStore.setNames( (String[]) items);
				
				//ispraznim panel
				this.ojACB.setText("");
				//sredim indeks, da ne bih opet dobio poslednji item iz boxa, kada bih upisao nesto sto ne postoji u njegovoj listi istorije
				this.ojACB.setSelectedIndex(-1);

				//setuje se za poredjenje inicijalna vrednost, ako ima vise OJ to se svi unose u string
				this.initialValue="";
				// Built the same way as in checkFormChanged so the two strings can match, e.g. a
				// list holding "101 ∙ Prodaja" gives "101 ".
				Vector<String> vIzabrani = getIzabraneOJ();
				for(String tmp : vIzabrani){
					this.initialValue =  this.initialValue + tmp + " "; 
				}
				// The strings are equal at this point, so this removes any change mark the parent
				// panel held for this picker.
				checkFormChanged();
			}
		}
				
		//setuje se da li je selekcija ove komponente pojedinacna ili multiple
		public void setSingleSelection(boolean single) {
			// Affects only later picks; entries already in the list stay.
			this.singleSelection = single;
		}
		

		public NorverioHistoryComboBox getCombo() {
			return this.ojACB;
		}
		
		/**
		 * Returns only the code part of each entry, in list order; "101 ∙ Prodaja" and "205 ∙
		 * Nabavka" give [101, 205], an empty list gives an empty vector, and an entry with no
		 * separator is returned whole.
		 */
		public Vector<String> getIzabraneOJ(){
			Vector<String> res = new Vector<String>(); 
			int i = 0;
			while (i <= this.listModel.size() - 1 ) {
				String tmpOJ = ((String)this.listModel.get(i)).split(" \u2219 ")[0];
				res.addElement(tmpOJ);
				i++;
			}
			return res;
		}
		
		/**
		 * First listed code, or "" when the list is empty.
		 */
		public String getOneOJ() {
			String res="";
			Vector<String> voj = getIzabraneOJ();
			if (voj.size()>0)
				res = voj.get(0);
			return res;
		}
		
		//Koristi se kad se update-uje bilo koja od OJ
		public void checkFormChanged() {
				// Walks up the parents to the first NorverioPanel; if there is none, nothing is
				// reported.
				Container c = this.getParent();
				String izabrani = "";
				Vector<String> vIzabrani = getIzabraneOJ();
				for(String tmp : vIzabrani){
					izabrani = izabrani + tmp + " "; 
				}
		        while(c != null) 
		        {
		            if (c instanceof NorverioPanel) 
		            {
		                NorverioPanel p = (NorverioPanel)c;
		                // Order counts: "205 101 " does not equal "101 205 ", so the same codes in
		                // a different order count as a change.
		                if (izabrani.equals( this.initialValue))
		                    p.removeValueChanged(this);
		                else
		                    p.valueChanged(this, izabrani);
		                // Runs in both branches, then the loop stops at the first panel found.
		                p.fireOKButton();
		                break;
		            }
		            else
		                c = c.getParent();
		        }
		}
		
    /** This method is called from within the constructor to
     * initialize the form.
     */
	private void initComponents() {
        // Creates the controls, tooltips, button handlers and layout; each tooltip is tied to its
        // control through setObj.
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        kontoACBTT = new NorverioToolTip();
        listaKontaTT = new NorverioToolTip();
        kontoL = new JLabel();
        browseB = new JButton();
        delB = new JButton();
        emptyB = new JButton();
        ojACB = new NorverioHistoryComboBox();
        jScrollPane1 = new JScrollPane();
        spisakOjList = new JList<String>();

        delButtonTT.setTTText("Služi za brisanje izabrane OJ iz liste levo");
        delButtonTT.setObj(delB);
        emptyButtonTT.setTTText("Služi za brisanje svih OJ iz liste levo");
        emptyButtonTT.setObj(emptyB);
        browseButtonTT.setTTText("Služi za  izbor OJ");
        browseButtonTT.setObj(browseB);
        kontoACBTT.setTTText("<HTML>Izbor OJ koje su do sada najčešće korišćene.<BR>\nUkoliko OJ ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(ojACB);
        listaKontaTT.setTTText("Lista OJ koje ste izabrali");
        
        //svetlo plava
        setBackground(new java.awt.Color(198, 243, 255));
        
        setBorder(BorderFactory.createTitledBorder("Izbor organizacione jedinice"));
        kontoL.setText("OJ:");

        browseB.setText("...");
        browseB.setHorizontalTextPosition(SwingConstants.CENTER);
        browseB.setMargin(new Insets(2, 4, 2, 4));
        browseB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        delB.setMargin(new Insets(2, 4, 2, 4));
        delB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delBActionPerformed(evt);
            }
        });

        emptyB.setMargin(new Insets(2, 4, 2, 4));
        emptyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                emptyBActionPerformed(evt);
            }
        });

        ojACB.setModel(new DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        // The item listener is how a code typed or picked in the combo gets into the list; the
        // action listener's handler is empty.
        ojACB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                ojACBItemStateChanged(evt);
            }
        });
        ojACB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ojACBActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // One selected row at a time, so delete removes exactly one entry.
        spisakOjList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        spisakOjList.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                spisakOjListKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(spisakOjList);

        // GroupLayout from the swing-layout library: the combo and the list stretch horizontally,
        // and the three buttons sit in a column on the right.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(kontoL)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(ojACB, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 245, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(browseB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(delB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(emptyB, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The combo and the browse button share a baseline row, and the delete buttons sit beside
        // the list below it.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(kontoL)
                    .add(ojACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)))
        );
    }// </editor-fold>//GEN-END:initComponents
 
    private void spisakOjListKeyPressed(KeyEvent evt) {//GEN-FIRST:event_spisakOjListKeyPressed
        int code = evt.getKeyCode();
        // 127 is the value of KeyEvent.VK_DELETE, so Delete in the list removes the selected
        // entry; the null event is never read by delBActionPerformed.
        if (code == 127)
            delBActionPerformed(null);
    }//GEN-LAST:event_spisakOjListKeyPressed

    private void browseBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed
    	
    		// A new listener for each browse window sends that window's selection back to this
    		// picker.
    		FindOJ ms = new FindOJ();

            // Offers only rows where both aktivan and vazeci hold, ordered by name and then code.
            String sqlcmd = String.format("select id,naziv,sifra from %s.organizacija_firme where aktivan and vazeci order by naziv,sifra", this.schema);
            try {
            	
    			// Allows one row or several ranges of rows, following singleSelection.
    			int selectionModel = singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    			// A SQLException while building the table is logged and no window opens; on
    			// success the window is added to browseParent.
    			NorverioBrowseDBTable mif = new NorverioBrowseDBTable(this.conn, (String)null, ms, selectionModel, null, sqlcmd);
				mif.setOpaque(false);
				mif.setTitle("Izbor OJ");
				browseParent.add(mif);
				
			} catch (SQLException ex) {
				AL.logException(ex);
			}

    }//GEN-LAST:event_browseBActionPerformed
    
	//Nasa implementacija NorverioBrowseDBListener-a
		private class FindOJ implements NorverioBrowseDBListener {

			@Override
			public void signalReceived(final  NorverioBrowseDBSignalEvent evt) {
		        // The work is queued with invokeLater so the list, combo and history change on the
		        // Swing event thread.
		        Runnable updateGUI = new Runnable() {
		            public void run() {
		        	NorverioBrowseDBData dbData = evt.getData();
		    
		        	String selekcija = "";
		        	// With no data or no ids the list stays as it was and checkFormChanged is not
		        	// called.
		        	if ( dbData == null )
		        		return;
		        	
		        	Vector<Long> vID = dbData.getVID();
		        	if ( vID == null )
		        		return;
		        	// Builds the id condition, e.g. one id 7 gives "=7" and ids 7, 9, 12 give "in
		        	// (7,9,12)".
		        	if ( vID.size() == 1 )
		        		selekcija = "=" + vID.get(0);
		        	else {
		            	for(int i = 0; i<=vID.size()-1;i++){
		            		if (i==0)
		            			selekcija= "in (" + vID.get(0);
		            		else
		            			selekcija = selekcija +"," + vID.get(i);
		            	}
		            	selekcija = selekcija +")";
		        	}
		            // ucitavaju se izabrane OJ po id
		        	String sqlQuery=String.format("SELECT * FROM %s.organizacija_firme WHERE id %s", schema, selekcija); 

				    Statement stmt=null;
					ResultSet rset=null;
					try {
						stmt = conn.createStatement();
						rset = stmt.executeQuery(sqlQuery);
						while(rset.next()) {
							ojTable.rsToData(rset);
							String item = ojTable.data.sifra + " \u2219 " + ojTable.data.naziv;
							// In single mode the list is cleared for each row, so only the last
							// row returned stays.
							if (singleSelection)
								listModel.clear();
							// Duplicates are skipped by comparing the whole "code ∙ name" string.
							if ( !listModel.contains(item) )
								listModel.addElement(item);
							
			            	updateLocation=true;
							ojACB.updateLocationModel(item);
			            	updateLocation=false;
						}
				    	
				    	// The history is saved once, after every row has been added to the combo.
				    	Object[] items = ojACB.gettemsFromHistoryList();
						nameStore.setNames( (String[]) items);
					} 
					catch (SQLException e) 
					{
						AL.logException(e);
					}
					finally
					{
						// Each close has its own try, so a failure closing the result set still
						// lets the statement close.
						try { if (rset != null) rset.close(); } catch (SQLException e) { AL.logException(e); }
						try { if (stmt != null) stmt.close(); } catch (SQLException e) { AL.logException(e); }
					}

					// Runs after the finally block even when the query failed, so the parent panel
					// always sees the current list.
					checkFormChanged();
		          }
		        };  
		        SwingUtilities.invokeLater(updateGUI);
				
		    }
		    
			}

	/**
	 * Brise izabranu OJ iz liste.
	 * @param evt
	 */
    private void delBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_delBActionPerformed
        // -1 means no row is selected, and nothing changes.
        int selected = spisakOjList.getSelectedIndex();
        if (selected == -1)
            return;
        listModel.remove(selected);
        // Selection moves to the previous row, or to the new first row when row 0 was removed, so
        // repeated deletes keep working; removing index 2 of 4 selects index 1.
        if (selected > 0)
            spisakOjList.setSelectedIndex(selected - 1);
        else if (listModel.getSize() > 0)
            spisakOjList.setSelectedIndex(0);
        checkFormChanged();
    }//GEN-LAST:event_delBActionPerformed

    private void emptyBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_emptyBActionPerformed
        // Afterwards checkFormChanged reports a change unless initialValue is "".
        listModel.clear();
        checkFormChanged();
    }//GEN-LAST:event_emptyBActionPerformed
    
	//Dodaje u listu OJ izabranu u combo-u
	private void ojACBItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_ojACBItemStateChanged
		// Skips events fired while the combo history is updated, so an entry is not added twice.
		if (updateLocation)
			return;

		// Only SELECTED events count, so the DESELECTED event for the previous item is ignored.
		if (evt.getStateChange() == ItemEvent.SELECTED ) { 
	    		// A typed "101" and a history entry "101 ∙ Prodaja" both give code 101.
	    		String[] split = ojACB.getText().split(" \u2219 ");
	            String sifra = split[0];
	            
	        	if (ojTable == null)
					return;
	            if (sifra == null)
	            	return;
	            //provera za istu sifru da ne bih imao OJ u listi sa istom sifrom
	            for (int i=0; i<=listModel.size()-1; i++){
	            	// A code already listed returns at once, before any database lookup, so no
	            	// code appears twice.
	            	String tmpKonto = ((String)this.listModel.get(i)).split(" \u2219 ")[0];
	            	if (tmpKonto.equals(sifra))
	            		return;
	            }
	            
		    		//ucitavam OJ da bih imao u listi naziv i sifru
					try {
						// An unknown code or a database error is logged and nothing is added.
						ojTable.getOrgForSifra(sifra);
					} 
		            catch (Exception ex) {
		            	AL.logException(ex);
			            return;
		            }

					String item = ojTable.data.sifra +" \u2219 "+ ojTable.data.naziv;
					
					// Single mode replaces the current entry; otherwise the new one is added after
					// the others.
					if (singleSelection)
						listModel.clear();
					
					listModel.addElement( item );

					/*Ovaj update sam morao uraditi, jer posto ja u box-u ne dirnem nego samo ga setujem
					 setSelectedItem(td), kada setujem -1 setSelectedItem(null) vraca mi poslednji 
					 item iz liste. Zato moram prethodi 
					 taj item da ubacim da ne bih dobio 2 puta isti item*/
	            	updateLocation=true;
	            	ojACB.updateLocationModel(item);
	            	updateLocation=false;
					// cuvam istoriju combo-a
				    Object[] items = ojACB.gettemsFromHistoryList();
					nameStore.setNames( (String[]) items);
					
					// Reports the new selection to the parent panel after the history is saved.
					checkFormChanged();
	    	}
	    }

    /**
     * Empty: adding to the list happens only through the item listener.
     */
    private void ojACBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_ojACBActionPerformed
    }//GEN-LAST:event_ojACBActionPerformed
    
    /**
     * Disables or enables the current control
     */
    @Override
    public void setEnabled(boolean enable) {
        // JComponent.setEnabled does not reach child components, so each control is switched
        // separately.
        browseB.setEnabled(enable);
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        ojACB.setEnabled(enable);
        spisakOjList.setEnabled(enable);
        super.setEnabled(enable);
    }

	@Override
	public NorverioFocusOrder getNorverioFocusOrder() {
		// The order is filled in initPicker: combo first, then browse button.
		return this.norverioFocusOrder;
	}


	@Override
	public boolean isFocusableContainer() {
		return false;
	}


	// Variables declaration - do not modify//GEN-BEGIN:variables
	protected JButton browseB;
	protected NorverioToolTip browseButtonTT;
	protected JButton delB;
	protected NorverioToolTip delButtonTT;
	protected JButton emptyB;
	protected NorverioToolTip emptyButtonTT;
	protected JScrollPane jScrollPane1;
	protected NorverioToolTip kontoACBTT;
	protected JLabel kontoL;
	protected NorverioToolTip listaKontaTT;
	/**
	 * Combo with history whose chosen item is copied into the list by ojACBItemStateChanged.
	 */
	protected NorverioHistoryComboBox ojACB;
	/**
	 * Shows the "code ∙ name" strings held in listModel.
	 */
	protected JList<String> spisakOjList;
	// End of variables declaration//GEN-END:variables
	
}
