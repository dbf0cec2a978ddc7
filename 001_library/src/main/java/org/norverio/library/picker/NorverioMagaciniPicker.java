/*
 * A Swing panel for choosing one or more warehouses ("magacin"). The user either types a code into
 * a history combo box or picks rows in a database browse window. Each choice is loaded through
 * MagacinTable and stored in the list as "sifra ∙ naziv". The combo's history is then updated and
 * saved through nameStore, and checkFormChanged tells the nearest NorverioPanel ancestor whether
 * the selection differs from the initial value. initPicker must run after construction, because
 * the list model, the table, the connection and the history store are all set there.
 */
package org.norverio.library.picker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseDBListener;
import org.norverio.library.NorverioBrowseDBSignalEvent;
import org.norverio.library.NorverioBrowseDBTable;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.entiteti.MagacinTable;

/**
 * Focus order is combo box first, then the browse button. isFocusableContainer reports false, and
 * getNorverioFocusOrder hands out the order built in initPicker.
 */
public class NorverioMagaciniPicker extends org.norverio.library.picker.NorverioPikerPanel implements NorverioFocusCycleRootContainer {

   String schema;
   Connection conn;
   MagacinTable magacinTable = null;
   /**
    * When true, every add clears the list first, and the browse window opens in single-row
    * selection mode. When false, entries accumulate and the browse window allows multiple
    * intervals.
    */
   boolean singleSelection = true; //Default je da bira samo singl izbor
   Object obj = new Object();
   private NorverioHistoryForComboBox nameStore = null;
   private DefaultListModel listModel = null;
   /**
    * Static, so it is shared by every picker instance. It is set to true only around
    * updateLocationModel calls, so that magacinACBItemStateChanged ignores the item events that
    * those programmatic model changes raise.
    */
   static boolean updateLocation = false;
   /**
    * Desktop pane that receives the browse window, which is sized from this pane's bounds.
    */
   javax.swing.JDesktopPane browseParent = null;
   /**
    * Space-joined codes captured by setInitialValue, in the same format checkFormChanged builds:
    * codes "01" and "05" give "01 05 ". It starts as "", so an empty list counts as unchanged
    * until an initial value is set.
    */
   String initialValue = "";
   /**
    * Key for the persisted history. initPicker appends "-" and the picker name to it.
    */
   private String nameStoreDefaultName = "NorverioMagaciniPicker";

   private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
   /** Creates new form NorverioMagaciniPicker */
   public NorverioMagaciniPicker() {
      initComponents();
   }

   /**
    * Wires the list model, button icons, history store, connection, schema and key bindings. Most
    * other methods depend on fields assigned here, so it must be called before they are used.
    */
   public void initPicker(java.sql.Connection connection, String schemaName, javax.swing.JDesktopPane browseParentPane, boolean singleSelect, String pickername) {
      //Model lookup liste
      listModel = new DefaultListModel();
      spisakMagacinaList.setModel(listModel);
          //
          javax.swing.ImageIcon iconDel =
                 new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
          javax.swing.ImageIcon iconEmpty =
                  new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
          delB.setIcon(iconDel);
          emptyB.setIcon(iconEmpty);

      //
      if (pickername != null && !pickername.equals("")) {
         // Each named picker keeps its own history, e.g. the name "ulaz" stores under
         // "NorverioMagaciniPicker-ulaz". Without a name, all pickers share the default key.
         nameStoreDefaultName = nameStoreDefaultName + "-" + pickername;
      }
      // Created before the combo is filled, because the combo's initial items come from this
      // store's saved names.
      nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 1);

      //
      conn = connection;
      schema = schemaName;
      browseParent = browseParentPane;
      singleSelection = singleSelect;
      // Until this line runs, magacinTable is null, and setInitialValue and the combo item handler
      // return early.
      magacinTable = new MagacinTable(conn, schema);

      magacinACB.setVectorToModel(nameStore.toVector(), 50);
      magacinACB.setCompletionMode("Automatic Dropdown Infix");
      // Text and selection are cleared so the picker starts with nothing chosen, even though the
      // combo now holds history entries.
      magacinACB.setText("");
      magacinACB.setSelectedIndex(-1);
      norverioFocusOrder.set01(magacinACB);
      norverioFocusOrder.set02(browseB);
      norverioFocusOrder.setDefaultComponent(magacinACB);

      //ENTER key action
      browseB.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "browseBClick");
      browseB.getActionMap().put("browseBClick", new javax.swing.AbstractAction() {
         public void actionPerformed(java.awt.event.ActionEvent e) {
            browseB.doClick();
         }
      });
      //Dodajem listener kad se pritisne ENTER nad kombo boksom
      ActionListener li = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            browseBActionPerformed(e);
         }
      };
      magacinACB.setEnterListener(li);
   }

   /**
    * Omogucava setfokus na odgovarajucu komponentu
    */
   public void setFocus() {
      magacinACB.requestFocusInWindow();
   }

   /**
    * Postavlja pocetnu vrednost na magacin sa datom sifrom.
    */
   public void setInitialValue(String sifra) {
      // Called before initPicker, this does nothing.
      if (magacinTable == null) {
         return;
      }

      // A null code leaves the list and initialValue as they were.
      if (sifra != null) {
         try {
            // Fills magacinTable.data with the matching row. On any exception the error is logged
            // and the list is left untouched.
            magacinTable.getMagacinForSifra(sifra);
         } catch (Exception ex) {
            AL.logException(ex);
            return;
         }
         // Display format shared by every entry. All getters recover the code by splitting on " ∙
         // " and taking the first part.
         String item = magacinTable.data.sifra + " ∙ " + magacinTable.data.naziv;
         //Posto po defaultu uzima singl selekciju brisem listu pre ucitavanja novog
         listModel.clear();
         listModel.addElement(item);
         //Azuriram model lookup komponente jer je moguce da sadrzi magacin koji
         //jos nije u njoj
         updateLocation = true; //Da ne bi slao event
         magacinACB.updateLocationModel(item);
         updateLocation = false; //Nastavi sa radom
         // The combo's history, now including this entry, is saved through nameStore so it is
         // offered again next time.
         Object[] items = magacinACB.gettemsFromHistoryList();
         nameStore.setNames((String[]) items);
         //Ocistim text iz combo
         magacinACB.setText("");
         magacinACB.setSelectedIndex(-1);
         // initialValue is rebuilt from the list after the add. The checkFormChanged call below
         // therefore finds the two equal and calls removeValueChanged, so setting an initial value
         // does not count as a user change.
         initialValue = "";
         Vector<String> vIzabrani = getIzabrane();
         for (String tmp : vIzabrani) {
            initialValue = initialValue + tmp + " ";
         }
         checkFormChanged();

      }
   }

   /**
    * Omogucuje izbor vise stavki
    */
   public void setSingleSelection(boolean single) {
      // Affects only later adds and the next browse window. Entries already in the list stay.
      singleSelection = single;
   }

   public NorverioHistoryComboBox getCombo() {
      return magacinACB;
   }

   /**
    * Vraca vector datih stavki iza izbor
    */
   public Vector<String> getIzabrane() {
      // Returns null rather than an empty vector when nothing is chosen, so callers must check for
      // null.
      if (listModel.size() == 0) {
         return null;
      }
      Vector<String> res = new Vector<String>();
      for (int i = 0; i < listModel.size(); i++) {
         // The code is the text before the first " ∙ ": "05 ∙ Centralni" gives "05".
         String tmpOJ = ((String) listModel.get(i)).split(" ∙ ")[0];
         res.addElement(tmpOJ);
      }
      return res;
   }

   /**
    * Vraca sql u vidu u n ('XX','YY')
    */
   public String getSqlInString() {
      // For codes 01 and 05 this builds "('01','05',", and the substring then drops the trailing
      // comma before ")" is added, giving "('01','05')". An empty list gives null.
      if (listModel.size() == 0) {
         return null;
      }
      String res = "(";
      for (int i = 0; i < listModel.size(); i++) {
         String s = ((String) listModel.get(i)).split(" ∙ ")[0];
         res += "'" + s + "',";
      }
      return res.substring(0, res.length() - 1) + ")";
   }

   /**
    * Vraca prvi magacin iz liste
    */
   public String getOneMagacin() {
      // Returns null when the list is empty, otherwise the code of the first entry.
      if (listModel.size() == 0) {
         return null;
      }
      String res = "";
      Vector<String> voj = getIzabrane();
      if (voj.size() > 0) {
         res = voj.get(0);
      }

      return res;
   }

   /**
    * Krece se prema roditelju dok ne dodje do okvira i GUI u
    * okviru okida dugmence OK
    */
   public void checkFormChanged() {
      // The code string is built in the same space-joined form as initialValue, so the two can be
      // compared directly. An empty list gives "".
      java.awt.Container c = getParent();
      String izabrani = "";
      Vector<String> vIzabrani = getIzabrane();
      if (vIzabrani != null) {
         for (String tmp : vIzabrani) {
            izabrani += tmp + " ";
         }
      }
      // Climbs the parent chain only to the first NorverioPanel ancestor, then stops. With no such
      // ancestor, nothing is notified.
      while (c != null) {
         if (!(c instanceof NorverioPanel)) {
            c = c.getParent();
            continue;
         }

         NorverioPanel p = (NorverioPanel) c;
         // An equal string withdraws this picker's pending change from the panel. Otherwise the
         // panel receives the new code string. fireOKButton runs in both cases.
         if (izabrani.equals(initialValue)) {
            p.removeValueChanged(this);
         } else {
            p.valueChanged(this, izabrani);
         }
         p.fireOKButton();

         break;
      }
   }

   /**
    * This method is called from within the constructor to
    * initialize the form.
    * WARNING: Do NOT modify this code. The content of this method is
    * always regenerated by the Form Editor.
    */
   // //GEN-BEGIN:initComponents
   private void initComponents() {

      // Each tooltip is bound to its component through setObj. The tooltip texts are in Serbian
      // and are shown as the user sees them.
      delButtonTT = new org.norverio.library.NorverioToolTip();
      emptyButtonTT = new org.norverio.library.NorverioToolTip();
      browseButtonTT = new org.norverio.library.NorverioToolTip();
      kontoACBTT = new org.norverio.library.NorverioToolTip();
      listaKontaTT = new org.norverio.library.NorverioToolTip();
      magacinL = new javax.swing.JLabel();
      browseB = new javax.swing.JButton();
      delB = new javax.swing.JButton();
      emptyB = new javax.swing.JButton();
      magacinACB = new org.norverio.library.NorverioHistoryComboBox();
      jScrollPane1 = new javax.swing.JScrollPane();
      spisakMagacinaList = new javax.swing.JList();

      delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
      delButtonTT.setObj(delB);

      emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
      emptyButtonTT.setObj(emptyB);

      browseButtonTT.setTTText("Služi za  izbor magacina");
      browseButtonTT.setObj(browseB);

      kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
      kontoACBTT.setObj(magacinACB);

      listaKontaTT.setTTText("Lista magacina koje ste izabrali");

      setBackground(new java.awt.Color(255, 191, 128));
      setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor magacina"));
      magacinL.setText("Magacin:");

      browseB.setText("...");
      browseB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
      browseB.setMargin(new java.awt.Insets(2, 4, 2, 4));
      browseB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            browseBActionPerformed(evt);
         }
      });

      delB.setMargin(new java.awt.Insets(2, 4, 2, 4));
      delB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            delBActionPerformed(evt);
         }
      });

      emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));
      emptyB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            emptyBActionPerformed(evt);
         }
      });

      magacinACB.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
      // Entries are added from this item listener. The action listener registered below has an
      // empty body.
      magacinACB.addItemListener(new java.awt.event.ItemListener() {
         public void itemStateChanged(java.awt.event.ItemEvent evt) {
            magacinACBItemStateChanged(evt);
         }
      });
      magacinACB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            magacinACBActionPerformed(evt);
         }
      });

      jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
      // Single selection lets delB and the Delete key remove exactly the one entry at
      // getSelectedIndex.
      spisakMagacinaList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      spisakMagacinaList.addKeyListener(new java.awt.event.KeyAdapter() {
         public void keyPressed(java.awt.event.KeyEvent evt) {
            spisakMagacinaListKeyPressed(evt);
         }
      });

      jScrollPane1.setViewportView(spisakMagacinaList);

      // Uses the swing-layout GroupLayout: the label, combo box and list sit on the left, and the
      // three buttons form a column on the right.
      org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
      this.setLayout(layout);
      layout.setHorizontalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .addContainerGap()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
               .add(layout.createSequentialGroup()
                  .add(magacinL)
                  .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                  .add(magacinACB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 198, Short.MAX_VALUE))
               .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 257, Short.MAX_VALUE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
               .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                  .add(browseB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                  .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
               .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
            .addContainerGap())
      );
      layout.setVerticalGroup(
         layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
         .add(layout.createSequentialGroup()
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
               .add(magacinL)
               .add(magacinACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
               .add(browseB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
               .add(layout.createSequentialGroup()
                  .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                  .add(21, 21, 21)
                  .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
               .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
            .addContainerGap(15, Short.MAX_VALUE))
      );
   }// </editor-fold>//GEN-END:initComponents

    private void spisakMagacinaListKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_spisakMagacinaListKeyPressed
       int code = evt.getKeyCode();
       // 127 is KeyEvent.VK_DELETE, so pressing Delete in the list removes the selected entry, as
       // delB does.
       if (code == 127) {
          delBActionPerformed(null);
       }
    }//GEN-LAST:event_spisakMagacinaListKeyPressed

    private void browseBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_browseBActionPerformed
       FindMagacin ms = new FindMagacin();
       // Lists only warehouses whose aktivan and vazeci columns are both true. The schema name is
       // inserted into the query text.
       String sqlcmd = String.format("select id,naziv,sifra from %s.magacin where aktivan and vazeci", schema);
       try {
          //Otvaram tabelu za pretragu tj browse Magacina.
          int selectionModel = singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
          // FindMagacin is registered as the listener, so the rows the user chooses come back
          // later through signalReceived, not through this method.
          NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String) null, ms, selectionModel, null, sqlcmd);

          mif.setOpaque(false);
          mif.setTitle("Izbor magacina");
          // The window is placed at (10,10) and is 30 pixels smaller in each dimension than the
          // desktop pane: an 800x600 pane gives a 770x570 window. The method returns as soon as
          // the window is added.
          java.awt.Rectangle parentRect = browseParent.getBounds();
          mif.setBounds(10, 10, parentRect.width - 30, parentRect.height - 30);
          browseParent.add(mif);
       } catch (SQLException ex) {
          AL.logException(ex);
          return;
       }

       }//GEN-LAST:event_browseBActionPerformed

    private void delBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_delBActionPerformed
       // -1 means nothing is selected, so nothing is removed and no change is reported.
       int selected = spisakMagacinaList.getSelectedIndex();
       if (selected == -1) {
          return;
       }
       listModel.remove(selected);
       // After a removal the previous entry is selected, or the new first entry if the first one
       // was removed. This lets repeated Delete presses keep working. Removing index 2 of 4
       // selects index 1; removing index 0 of 3 selects index 0.
       if (selected > 0) {
          spisakMagacinaList.setSelectedIndex(selected - 1);
       } else {
          if (listModel.getSize() > 0) {
             spisakMagacinaList.setSelectedIndex(0);
          }

       }
       checkFormChanged();
    }//GEN-LAST:event_delBActionPerformed

    private void emptyBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_emptyBActionPerformed
       // Clearing the list makes checkFormChanged compare "" with initialValue. That counts as
       // unchanged only if no initial value was set.
       listModel.clear();
       checkFormChanged();
    }//GEN-LAST:event_emptyBActionPerformed

    private void magacinACBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_magacinACBItemStateChanged
       // Skips the events raised while this class updates the combo model itself, so an entry is
       // not added twice or added recursively.
       if (updateLocation) {
          return;
       }
       // Item listeners also receive DESELECTED events. Only a selection triggers a lookup.
       if (evt.getStateChange() == ItemEvent.SELECTED) {
          // Taking the text before " ∙ " handles both a typed bare code and a chosen history entry
          // "sifra ∙ naziv".
          String[] split = magacinACB.getText().split(" ∙ ");
          String sifra = split[0];
          if (magacinTable == null) {
             return;
          }

          if (sifra != null) {

             //Proverim da li je ovaj magacin vec u spisku
             for (int i = 0; i <= listModel.size() - 1; i++) {
                String tmpKonto = ((String) listModel.get(i)).split(" ∙ ")[0];
                if (tmpKonto.equals(sifra)) {
                   return;
                }
             }

             try {
                //Ukoliko sifra nije odgovarajuce duzine, ne trazi se magacin
                if (magacinTable.getSifraLength() != sifra.length()) {
                   return;
                }
                magacinTable.getMagacinForSifra(sifra);
             } catch (Exception ex) {
                AL.logException(ex, false);
                return;
             }
             String item = magacinTable.data.sifra + " ∙ " + magacinTable.data.naziv;
             // In single mode the new entry replaces the old one. In multiple mode it is appended.
             if (singleSelection) {
                listModel.clear();
             }
             listModel.addElement(item);
             //Azuriram model lookup komponente jer je moguce da sadrzi magacin koji
             //jos nije u njoj
             updateLocation = true; //Da ne bi slao event
             magacinACB.updateLocationModel(item);
             updateLocation = false; //Nastavi sa radom
             Object[] items = magacinACB.gettemsFromHistoryList();
             nameStore.setNames((String[]) items);
             checkFormChanged();
          }

       }
    }//GEN-LAST:event_magacinACBItemStateChanged

    /**
     * Intentionally empty. Adding entries is handled by the item listener.
     */
    private void magacinACBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_magacinACBActionPerformed
    }//GEN-LAST:event_magacinACBActionPerformed

    @Override
   public void setEnabled(boolean enable) {
      browseB.setEnabled(enable);
      delB.setEnabled(enable);
      emptyB.setEnabled(enable);
      magacinACB.setEnabled(enable);
      spisakMagacinaList.setEnabled(enable);

      super.setEnabled(enable);

   }

   @Override
   public org.norverio.library.NorverioFocusOrder getNorverioFocusOrder() {
      return norverioFocusOrder;
   }

   @Override
   public boolean isFocusableContainer() {
      return false;
   }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.JButton browseB;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected org.norverio.library.NorverioToolTip kontoACBTT;
    protected org.norverio.library.NorverioToolTip listaKontaTT;
    protected org.norverio.library.NorverioHistoryComboBox magacinACB;
    protected javax.swing.JLabel magacinL;
    protected javax.swing.JList spisakMagacinaList;
    // End of variables declaration//GEN-END:variables
   //Ovaj listener vezuje se za button za Browse kad se zadaje za unos magacina
   private class FindMagacin implements NorverioBrowseDBListener {

      public void signalReceived(final NorverioBrowseDBSignalEvent evt) {
         // The update runs through SwingUtilities.invokeLater, so the list and combo are changed
         // on the event dispatch thread whatever thread delivers the signal.
         Runnable updateGUI = new Runnable() {

            public void run() {
               org.norverio.library.NorverioBrowseDBData dbData = evt.getData();
               String selekcija = "";
               if (dbData == null) {
                  return;
               }
               // vID holds the database ids of the chosen rows. A null value from the browse data
               // ends the handler without changes.
               java.util.Vector<Long> vID = dbData.getVID();
               if (vID == null) {
                  return;
               }
               // The id condition is built from vID: one id 42 gives "=42", and ids 3, 7 and 9
               // give "in (3,7,9)".
               if (vID.size() == 1) {
                  selekcija = "=" + vID.get(0);
               } else {
                  for (int i = 0; i <= vID.size() - 1; i++) {
                     if (i == 0) {
                        selekcija = "in (" + vID.get(0);
                     } else {
                        selekcija += "," + vID.get(i);
                     }
                  }
                  selekcija += ")";
               }
               // Loads the full rows for the chosen ids so that sifra and naziv can be read.
               String sqlQuery = String.format("SELECT * FROM %s.magacin WHERE id %s", schema, selekcija);
               java.sql.Statement stmt = null;
               java.sql.ResultSet rset = null;

               try {
                  stmt = conn.createStatement();
                  rset = stmt.executeQuery(sqlQuery);
                  while (rset.next()) {
                     // rsToData copies the current result row into magacinTable.data, which the
                     // next line formats.
                     magacinTable.rsToData(rset);
                     String item = magacinTable.data.sifra + " ∙ " + magacinTable.data.naziv;
                     // In single mode the list is cleared for each row, so only the last row
                     // returned stays.
                     if (singleSelection) {
                        listModel.clear();
                     }
                     // contains keeps a row that is already listed from being added a second time.
                     if (!listModel.contains(item)) {
                        listModel.addElement(item);
                     }
                     //Azuriram model lookup komponente jer je moguce da sadrzi magacin koji
                     //jos nije u njoj
                     updateLocation = true; //Da ne bi slao event
                     magacinACB.updateLocationModel(item);
                     updateLocation = false; //Nastavi sa radom
                  }
                  // The history is saved once, after all rows have been added to the combo model.
                  Object[] items = magacinACB.gettemsFromHistoryList();
                  nameStore.setNames((String[]) items);
               } catch (SQLException e) {
                  AL.logException(e);
               } finally {
                  // Each close has its own try block, so a failure closing the result set still
                  // lets the statement close.
                  try { if (rset != null) rset.close(); } catch (SQLException e) { AL.logException(e); }
                  try { if (stmt != null) stmt.close(); } catch (SQLException e) { AL.logException(e); }
               }
               // Runs even after an SQL error, so the panel is notified with whatever the list
               // holds at that point.
               checkFormChanged();
            }
         };
         SwingUtilities.invokeLater(updateGUI);
      }
   }
}
