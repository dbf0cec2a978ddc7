/*
 * A Swing picker panel for choosing one or more rows of the gk_vrsta_naloga table. It keeps the
 * chosen rows in a list model as "sifra ∙ naziv" strings. Rows are added in two ways: by typing or
 * picking a code in the history combo, which looks the row up by code, or through a browse table
 * whose listener loads the picked rows by id. After every change the combo history is saved to the
 * name store, and checkFormChanged reports the current codes to the enclosing NorverioPanel.
 * initPicker must run before anything else, because it creates the list model, the history store
 * and the table helper.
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
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioVrstaNalogaGKPickerIzvestaji extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Schema name put in front of every table name in the SQL built here.
     */
    String schema;
    /**
     * Connection used both by the browse table and by the id lookup in FindVN.
     */
    Connection conn;
    /**
     * Null until initPicker runs, so setInitialValue and the combo handler return early before
     * then; its data field holds the row loaded last.
     */
    Gk_vrsta_nalogaTable vnTable = null;
    /**
     * When true, each added row first clears the list, so at most one entry remains, and the
     * browse table allows only a single selection.
     */
    boolean singleSelection = true;
    Object obj = new Object();
    /**
     * History of entries, stored under nameStoreDefaultName and rewritten from the combo's history
     * list after each addition.
     */
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Chosen entries, each formatted "sifra ∙ naziv"; the getters return the part before the " ∙ "
     * separator.
     */
    private DefaultListModel listModel=null;
    /**
     * Static, so it is shared by every picker instance; it is set around updateLocationModel calls
     * so that vnACBItemStateChanged returns at once for any item events raised during that call.
     */
    static boolean updateLocation=false;
    /**
     * Desktop pane that the browse table frame is added to.
     */
    JDesktopPane browseParent=null;
    /**
     * Baseline codes, each followed by a space, in the same format checkFormChanged builds; it
     * starts empty, so an empty list counts as unchanged.
     */
    String initialValue="";
    private String nameStoreDefaultName = "NorverioVNPickerIzvestaji";
    private NorverioFocusOrder norverioFocusOrder=new NorverioFocusOrder();


    public NorverioVrstaNalogaGKPickerIzvestaji() {
        initComponents();
    }
    
    /**
     * Sets up the models, icons, table helper, history and keyboard handling. A non-null
     * pickername changes the history key, so pickers on different forms keep separate histories.
     */
    public void initPicker(Connection connection, String schemaName,JDesktopPane browseParentPane, boolean singleSel,String pickername) {
        // A non-empty picker name gives each picker its own history store, for example
        // "NorverioVNPickerIzvestaji-izvestaj1".
        if(pickername!=null && !pickername.equals(""))
            nameStoreDefaultName = nameStoreDefaultName+"-"+pickername;
        // Creates the history store under the final name, so the suffix must be applied before
        // this line.
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName,1);
        listModel = new DefaultListModel();
        spisakVnList.setModel(listModel);

        ImageIcon iconDel=new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty=new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        
        conn=connection;
        schema=schemaName;
        browseParent=browseParentPane;
        singleSelection=singleSel;
        vnTable=new Gk_vrsta_nalogaTable(conn, schema);

        // Fills the combo from the stored history, then clears its text and selection so the
        // picker starts with nothing typed.
        vnACB.setVectorToModel(nameStore.toVector(),50);
        vnACB.setCompletionMode("Automatic Dropdown Infix");
        vnACB.setText("");
        vnACB.setSelectedIndex(-1);

        // Focus goes from the combo to the browse button, and the combo gets focus first.
        norverioFocusOrder.set01(vnACB);
        norverioFocusOrder.set02(browseB);
        norverioFocusOrder.setDefaultComponent(vnACB);
        // Binds Enter on the focused browse button to a click, so keyboard users can open the
        // browse table.
        browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });



        // Enter in the combo opens the browse table through the same handler as the button.
        ActionListener li = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }
        };
        vnACB.setEnterListener(li);
       
    }

    public void setFocus() {
        vnACB.requestFocusInWindow();
    }

    /**
     * Replaces the list with the single row whose code is sifra and makes it the new baseline. For
     * example, sifra "A1" leaves one entry "A1 ∙ naziv" and sets initialValue to "A1 ". A null
     * code does nothing, and a failed lookup is logged and leaves the list unchanged.
     */
    public void setInitialValue(String sifra) {
        String item;
        if(vnTable==null) return;
        if(sifra!=null) {
            try {
                vnTable.getVrstaForSifra(sifra);
            } catch (Exception ex) {
             AL.logException(ex);
             return;
            }
            item = vnTable.data.sifra+" \u2219 "+vnTable.data.naziv;
            // The list is cleared only after the lookup succeeds, so a bad code keeps the earlier
            // selection.
            listModel.clear();
            listModel.addElement(item);
            updateLocation=true;
            vnACB.updateLocationModel(item);
            updateLocation=false;
            Object[] items = vnACB.gettemsFromHistoryList();
            nameStore.setNames((String[])(String[]) items);
            vnACB.setText("");
            vnACB.setSelectedIndex(-1);
            // The baseline is rebuilt from the list itself, so the checkFormChanged call below
            // sees no difference and removes this picker from the panel's changed values.
            initialValue="";
            Vector<String> vIzabrani = getIzabraneVN();
            for(String tmp:vIzabrani)
                initialValue+=tmp+" ";
            checkFormChanged();
            
        }
      
    }

    public void setSingleSelection(boolean single) {
        singleSelection=single;
    }

    public NorverioHistoryComboBox getCombo() {
        return vnACB;
    }

    /**
     * Returns the codes in list order by splitting each entry at the separator; an empty list
     * gives an empty vector.
     */
    public Vector<String> getIzabraneVN() {
        Vector<String> res = new Vector<String>();
        for(int i=0;i<=listModel.size()-1;i++) {
            String tmpOJ=((String)listModel.get(i)).split(" \u2219 ")[0];
            res.addElement(tmpOJ);
        }
        return res;
    }

    /**
     * First chosen code, or an empty string when nothing is chosen.
     */
    public String getOneVN() {
        String res="";
        Vector<String> vn = getIzabraneVN();
        if(vn.size()>0) res=vn.get(0);
        return res;
    }

     /**
      * Builds an SQL IN list of quoted codes, or returns null when nothing is chosen, so callers
      * can leave the filter out. For codes A1 and B2 the loop builds "('A1','B2'," and the
      * trailing comma is cut off, giving "('A1','B2')".
      */
     public String getSqlInString() {

        if(listModel.size()==0) return null;
        String res="(";
        for(int i=0;i<listModel.size();i++) {
            String s=((String)listModel.get(i)).split(" \u2219 ")[0];
            res+="'"+s+"',";

        }
    return res.substring(0, res.length()-1)+")";

    }

    /**
     * Walks up to the nearest enclosing NorverioPanel and reports this picker as changed, or as
     * unchanged when the codes equal the baseline, then asks that panel to fire its OK button.
     * Does nothing if there is no such ancestor.
     */
    public void checkFormChanged() {
        Container c=this.getParent();
        // Built the same way as initialValue, so a plain equals tells whether the selection
        // differs from the baseline; for example, entries A1 and B2 give "A1 B2 ".
        String izabrani="";
        Vector<String> vIzabrani = getIzabraneVN();
            for(String tmp:vIzabrani)
                izabrani+=tmp+" ";
        while(c!=null) {
            if(!(c instanceof NorverioPanel)) {
                c=c.getParent();
            } else {
                NorverioPanel p=(NorverioPanel) c;
                if(izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                }else {
                    p.valueChanged(this,izabrani);

                }
               
                p.fireOKButton();
                break;
            }
        }
    }
   

    /**
     * Creates the buttons, combo, list, tooltips and GroupLayout and wires each event to its
     * handler; initPicker later adds icons, models and data.
     */
    private void initComponents() {
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        kontoACBTT = new NorverioToolTip();
        listaKontaTT = new NorverioToolTip();
        kontoL = new javax.swing.JLabel();
        browseB = new javax.swing.JButton();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        vnACB = new NorverioHistoryComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        spisakVnList = new javax.swing.JList<>();

        delButtonTT.setTTText("Služi za brisanje izabrane VN iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih VN iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor vrste naloga");
        browseButtonTT.setObj(browseB);

        kontoACBTT.setTTText("Izbor VN koje su do sada najčešće korišćene. Ukoliko VN ne postoji u spisku,\nmožete ga ukucati i pritiskom na ENTER dodati ili ga izaberite iz spiska \n pritiskom na dugme desno."
            );
        kontoACBTT.setObj(vnACB);

        listaKontaTT.setTTText("Lista VN koje ste izabrali");

        setBackground(new java.awt.Color(204, 255, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor vrste naloga"));

        kontoL.setText("VN:");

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

        vnACB.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        vnACB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                vnACBItemStateChanged(evt);
            }
        });
        vnACB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                vnACBActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Single selection in the list means the delete button and the Delete key always remove
        // exactly one entry.
        spisakVnList.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        spisakVnList.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                spisakVnListKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(spisakVnList);

        // Label and combo sit over the list on the left, and browse, delete and empty are stacked
        // on the right; the list and combo stretch with the panel.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(kontoL)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(vnACB, GroupLayout.DEFAULT_SIZE, 220, Short.MAX_VALUE))
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(browseB)
                    .add(delB, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)
                    .add(emptyB, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(kontoL)
                    .add(vnACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE)))
        );
    }

    /**
     * The Delete key in the list acts like the delete button.
     */
    private void spisakVnListKeyPressed(KeyEvent evt) {

        int code=evt.getKeyCode();
        if(code==evt.VK_DELETE) delBActionPerformed(null);
    }

    
    /**
     * Opens a browse table over rows marked aktivan and vazeci, sorted by naziv. Its selection
     * mode follows singleSelection, and the chosen ids are delivered to a new FindVN listener. An
     * SQL error while building the table is only logged.
     */
    private void browseBActionPerformed(ActionEvent evt) {
        FindVN ms = new FindVN();
        String sqlcmd = String.format("select id,naziv,sifra from %s.gk_vrsta_naloga where aktivan and vazeci order by naziv", schema);
        try {
            int selectionModel = (singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String) null, (NorverioBrowseDBListener) ms,selectionModel, null, sqlcmd);
            mif.setOpaque(false);
            mif.setTitle("Izbor vrste naloga GK");
            browseParent.add(mif);
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }
    /**
     * Receives the ids picked in the browse table and turns them into list entries. The work is
     * posted with invokeLater, so the list, combo and history change on the Swing event thread.
     */
    private class FindVN implements NorverioBrowseDBListener {

        public void signalReceived(final NorverioBrowseDBSignalEvent evt) {
            Runnable updateGUI = new Runnable() {

                public void run() {
                    String sqlQuery;
                    Statement stmt=null;
                    ResultSet rset=null;
                    NorverioBrowseDBData dbData=evt.getData();
                    String item,selekcija="";
                    if(dbData==null) return;
                    Vector v = dbData.getVID();
                    if(v==null) return;
                    // Builds the id condition: one id such as 7 gives "=7", and ids 3, 5 and 9
                    // give "in (3,5,9)".
                    if(v.size()==1)
                        selekcija="="+v.get(0);
                    else {
                        for(int i=0;i<=v.size()-1;i++){
                            if(i==0)
                                selekcija="in ("+v.get(0);
                            else
                                selekcija+=","+v.get(i);

                        }
                        selekcija+=")";
                    }

                    sqlQuery = String.format("SELECT * FROM %s.gk_vrsta_naloga WHERE id %s", schema, selekcija);
                    try {                       
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);
                        while (rset.next()) {

                            vnTable.rsToData(rset);
                            item = vnTable.data.sifra+" \u2219 "+vnTable.data.naziv;
                            // In single selection mode each fetched row clears the list first.
                            // Otherwise duplicates are skipped, so picking a row already listed
                            // changes nothing.
                            if(singleSelection) listModel.clear();
                            if(!listModel.contains(item)) listModel.addElement(item);
                            updateLocation=true;
                            vnACB.updateLocationModel(item);
                            updateLocation=false;

                        }
                        // History is saved once, after all fetched rows have been added to the
                        // combo.
                        Object[] items = vnACB.gettemsFromHistoryList();
                        nameStore.setNames((String[])(String[]) items);

                    } catch (SQLException e) {

                        AL.logException(e);
                    } finally {
                        // Result set and statement are closed separately, so a failure closing one
                        // still lets the other close.
                        try { if (rset != null) rset.close(); } catch (SQLException e) { AL.logException(e); }
                        try { if (stmt != null) stmt.close(); } catch (SQLException e) { AL.logException(e); }
                    }
                    // Runs even after an SQL error, so the enclosing panel always gets the current
                    // state.
                    checkFormChanged();
                }
            };
            SwingUtilities.invokeLater(updateGUI);
        }
    }
    /**
     * Removes the selected entry and moves the selection so repeated deletes keep working.
     * Removing index 2 selects index 1, and removing index 0 selects the new first entry if any
     * remain. With nothing selected it does nothing.
     */
    private void delBActionPerformed(ActionEvent evt) {
        int selected=spisakVnList.getSelectedIndex();
        if(selected==-1) return;
        listModel.remove(selected);
        if(selected> 0) spisakVnList.setSelectedIndex(selected-1);
        else if(listModel.getSize() > 0) spisakVnList.setSelectedIndex(0);
        checkFormChanged();
    }

    /**
     * Clears every entry and reports the change, which counts as unchanged only when the baseline
     * is also empty.
     */
    private void emptyBActionPerformed(ActionEvent evt) {
        listModel.clear();
        checkFormChanged();
    }

    /**
     * Adds the row whose code is the part of the combo text before " ∙ ". This works both for a
     * typed code such as "a1" and for a history entry "A1 ∙ naziv". Only SELECTED events are
     * handled, and events raised while updateLocation is set are ignored.
     */
    private void vnACBItemStateChanged(ItemEvent evt) {
       if(updateLocation) return;
        String item = null;
       if(evt.getStateChange()==ItemEvent.SELECTED){
            String[] split = vnACB.getText().split(" \u2219 ");
            String sifra = split[0];
            if(vnTable==null) return;
            if(sifra == null) return;
            // A code already in the list stops here, so the same row is never added twice. The
            // comparison uses the text as typed, while the lookup below uses upper case.
            for(int i=0;i<=listModel.size()-1;i++) {
                String tmpKonto=((String)listModel.get(i)).split(" \u2219 ")[0];
                if(tmpKonto.equals(sifra)) return;
            }
            try {
                // Lookup by upper-cased code; on failure the error is logged and the list stays as
                // it was.
                vnTable.getVrstaForSifra(sifra.toUpperCase());              
            } catch (Exception ex) {
             AL.logException(ex);
             return;
            }
            item = vnTable.data.sifra+" \u2219 "+vnTable.data.naziv;
            // Single selection replaces the current entry instead of adding another.
            if(singleSelection) listModel.clear();
            listModel.addElement(item);
            updateLocation=true;
            vnACB.updateLocationModel(item);
            updateLocation=false;
            Object[] items = vnACB.gettemsFromHistoryList();
            nameStore.setNames((String[])(String[]) items);
            checkFormChanged();
        }
                   
    }

    private void vnACBActionPerformed(ActionEvent evt) {
    }

    @Override
    public void setEnabled(boolean enable) {
        browseB.setEnabled(enable);
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        vnACB.setEnabled(enable);
        spisakVnList.setEnabled(enable);
        super.setEnabled(enable);
    }


    
 public NorverioFocusOrder getNorverioFocusOrder() {

        return norverioFocusOrder;
    }
    public boolean isFocusableContainer() {
        return false;
    }

    // Variables declaration - do not modify                     
    protected javax.swing.JButton browseB;
    /**
     * Tooltip attached to the browse button.
     */
    protected NorverioToolTip browseButtonTT;
    protected javax.swing.JButton delB;
    protected NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected NorverioToolTip kontoACBTT;
    protected javax.swing.JLabel kontoL;
    protected NorverioToolTip listaKontaTT;
    /**
     * List view shown over listModel, which initPicker attaches.
     */
    protected javax.swing.JList<String> spisakVnList;
    /**
     * History combo where codes are typed or chosen; selecting a value adds that row through
     * vnACBItemStateChanged.
     */
    protected NorverioHistoryComboBox vnACB;
    // End of variables declaration                   
}
