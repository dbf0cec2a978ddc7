/*
 * Builds a Swing panel for choosing one ledger document (nalog) by posted flag, document type and
 * number, and loads the chosen record into one shared Gk_nalogTable. The constructor only lays out
 * the widgets. initPicker must run next, with the panel already inside a JDesktopPane or followed
 * by setParentPane, to fill the combos, wire their listeners and create the table object. Changing
 * the posted flag or the type reloads the number list from a history store whose entries join
 * flag, type and number with a separator. Picking a number or a browse-dialog row records it and
 * fires the "izabranBrojNaloga" property change, and getNalog re-reads the current selection on
 * demand.
 */
package org.norverio.library.picker;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseDBData;
import org.norverio.library.NorverioBrowseDBListener;
import org.norverio.library.NorverioBrowseDBSignalEvent;
import org.norverio.library.NorverioBrowseDBTable;
import org.norverio.library.NorverioButton;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.combos.NorverioVrsteNalogaHistoryCB;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Gk_nalogTable;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioNalogPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {

    Gk_vrsta_nalogaTable vrsteNalogaT;
    /**
     * Single record holder that is filled in place by getNalog, the number listener and the browse
     * callback; getNalog returns this same instance, and it stays null until initPicker runs.
     */
    Gk_nalogTable nalogT;

    JDesktopPane parentPane = null;
    JTextField nalogTF = null;

    String sifraPartner = "";
    /**
     * Passed to the browse table, so the dialog lets only one row be chosen.
     */
    int listSelectionModel = ListSelectionModel.SINGLE_SELECTION;

    /**
     * Persists the order of the "Da"/"Ne" choices between sessions.
     */
    private NorverioHistoryForComboBox nameStoreProknjizen = new NorverioHistoryForComboBox("NorverioNalogPickerProknjizen");
    private NorverioHistoryForComboBox nameStoreBrojNaloga = new NorverioHistoryForComboBox("NorverioNalogPickerBrojNaloga");
    private Connection conn;
    /**
     * Set while this code itself moves an item inside the posted-flag combo, so the item listener
     * ignores the events raised during that move.
     */
    private boolean updateLocationProknjizen = false;
    private boolean updateLocationBrNaloga = false;
    NorverioTaskData td;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Ids of the rows returned by the last browse selection; null until a browse result arrives.
     */
    Vector<Long> vID;

    /** Creates new form NorverioNalogPicker */
    public NorverioNalogPicker() {
        initComponents();
        proknjizeniHCB.setEditable(false);
    }

    public void initPicker(NorverioTaskData td, Connection conna) {        
        this.conn = conna;
        this.td = td;

        // The number combo's editor field, which the browse callback writes into directly.
        nalogTF = (JTextField) brojNalogaHCB.getEditor().getEditorComponent();
        Vector<String> vProknjizeni = nameStoreProknjizen.toVector();
        // A saved list with exactly two entries is kept in its stored order; otherwise "Da" and
        // "Ne" are appended, so an empty store gives [Da, Ne].
        if (vProknjizeni.size() != 2) {
            vProknjizeni.add("Da");
            vProknjizeni.add("Ne");
        }
        proknjizeniHCB.setVectorToModel(vProknjizeni, 50);
        proknjizeniHCB.setCompletionMode("Automatic Dropdown Infix");
        proknjizeniHCB.setEditable(false);
	String prok = (String) proknjizeniHCB.getSelectedItem();
	// The number combo starts disabled when the restored first choice is "Ne".
	if("Ne".equals(prok)){
	    brojNalogaHCB.setEnabled(false);
	}
        proknjizeniHCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                if(updateLocationProknjizen)return;
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    String item = (String) evt.getItem();
                    // Only "Da" enables number entry; any other choice disables it.
                    if("Da".equals(item))
                        brojNalogaHCB.setEnabled(true);
                    else brojNalogaHCB.setEnabled(false);
                    
                    updateLocationProknjizen = true;
                    proknjizeniHCB.updateLocationModel(item);
                    updateLocationProknjizen = false;

                    // Saves the posted-flag list after the move, so the last choice comes first
                    // next time.
                    Object[] items = proknjizeniHCB.gettemsFromHistoryList();
                    nameStoreProknjizen.setNames((String[])items);
                    
                    // filtriranje brojeva naloga po zadnjoj odabranoj vrsti naloga
                    String[] vrstaNaloga = ((String) vrstaNalogaHCB.getSelectedItem()).split(" \u2219 " );
                    String prok = (String) proknjizeniHCB.getSelectedItem();
                    Vector<String> vektorBrojevaNaloga = getHistoryBN(prok,vrstaNaloga[0]);
                    brojNalogaHCB.setVectorToModel(vektorBrojevaNaloga, 50);
                    brojNalogaHCB.setCompletionMode("Automatic Dropdown Infix");
                    brojNalogaHCB.setText("");
                }
            }
        });

        // The type combo must be initialised before its selected item is split below; the number
        // list is then built with the flag read before the listener was added.
        vrstaNalogaHCB.initPicker(td, conna, td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA), null);
        nalogT = new Gk_nalogTable(conn, td.getSchema(NorverioTabele.SCHEMA.GK_NALOG));
        String[] vn = ((String) vrstaNalogaHCB.getSelectedItem()).split(" \u2219 " );
	Vector<String> vektorBrojevaNaloga = getHistoryBN(prok,vn[0]);
	brojNalogaHCB.setVectorToModel(vektorBrojevaNaloga, 50);
        brojNalogaHCB.setCompletionMode("Automatic Dropdown Infix");
	brojNalogaHCB.setText("");

        brojNalogaHCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                if(updateLocationBrNaloga)return;
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    String prok = (String) proknjizeniHCB.getSelectedItem();
                    String[] vrstaNaloga = ((String) vrstaNalogaHCB.getSelectedItem()).split(" \u2219 " );
                    String izabranBroj = (String) evt.getItem();
                    // A null item falls back to the combo's current selection and skips all
                    // checks.
                    if(izabranBroj!=null) {
                        if ("Da".equals(prok)) {
                            if(izabranBroj.equals("")){
                                return;
                            }
                            // For posted documents the number is zero-padded to five digits, so
                            // "42" becomes "00042"; longer input is ignored, and the text must
                            // parse as an integer.
                            if (izabranBroj.length() <= 5) {
                                izabranBroj = String.format("%05d", Integer.valueOf(izabranBroj));
                            } else if (izabranBroj.length() > 5) {
                                return;
                            }
                            try {
                                // Loads the posted record for that type and number; on failure the
                                // exception is logged and nothing is recorded or fired.
                                nalogT.getNalogForVrstaBrojProknjizeni(vrstaNaloga[0], izabranBroj);
                            } catch (Exception ex) {
                                AL.logException(ex,false);
                                return;
                            }
                        }
                    } else {
                        izabranBroj=(String)brojNalogaHCB.getSelectedItem();
                    }
                    updateLocationBrNaloga = true;
                    brojNalogaHCB.updateLocationModel(izabranBroj);
                    updateLocationBrNaloga = false;

                    // Only posted numbers are written to the persistent history.
                    if ("Da".equals(prok))
                        saveHistoryBrojNaloga(prok, vrstaNaloga[0]);

                    // The old and new values differ, so the property change is always delivered to
                    // listeners.
                    firePropertyChange("izabranBrojNaloga", 1, 0);
                }
            }
        });

        // sadrzaj liste naloga se mijenja u zavisnosti
        // od selektovane vrste naloga
        vrstaNalogaHCB.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                // The type combo's own updateLocation flag doubles as the guard here and is also
                // set while the number list is rebuilt below.
                if(vrstaNalogaHCB.updateLocation)return;
                if (evt.getStateChange() == ItemEvent.SELECTED) {
                    // za sigurnost ako se palickom ili mis-om promijeni izbor - opet isto
                    if (!vrstaNalogaHCB.isItemSelected()) {
                        return;
                    }

                    String[] vrstaNaloga = ((String) vrstaNalogaHCB.getSelectedItem()).split(" \u2219 " );
                    String prok = (String) proknjizeniHCB.getSelectedItem();
                    Vector<String> vektorBrojevaNaloga = getHistoryBN(prok,vrstaNaloga[0]);
                    vrstaNalogaHCB.updateLocation = true;
                    brojNalogaHCB.setVectorToModel(vektorBrojevaNaloga, 50);
                    brojNalogaHCB.setCompletionMode("Automatic Dropdown Infix");
                    brojNalogaHCB.setText("");
                    vrstaNalogaHCB.updateLocation = false;
                }
            }
        });

        // traži parent pane da bi otvarao NorverioBrowseDBTable commande
        for (Container c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof JDesktopPane) {
                parentPane = (JDesktopPane) c;
                break;
            }
        }
        
        // redosled cikliranja tastaturom
        norverioFocusOrder.set01(proknjizeniHCB);
        norverioFocusOrder.set02(vrstaNalogaHCB);
        norverioFocusOrder.set03(brojNalogaHCB);
        norverioFocusOrder.setDefaultComponent(proknjizeniHCB);



        // enter na dugme ...
        pretragaNalogaB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        // Makes Enter on the focused "..." button act like a mouse click.
        pretragaNalogaB.getActionMap().put("browseBClick", new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                pretragaNalogaB.doClick();
            }
        });

    }

    // getter za nalog
    public Gk_nalogTable getNalog() throws Exception {
        if (nalogT == null) {
            throw new Exception("NorverioNalogPicker - nije inicijalizovan");
        }
        
        String prok = (String) proknjizeniHCB.getSelectedItem();
        // Unlike the listeners, this reads the type combo's text rather than its selected item.
        String[] vrstaNaloga = vrstaNalogaHCB.getText().split(" \u2219 " );
        String broj = brojNalogaHCB.getText();
        if ("Da".equals(prok)) {
            broj = brojNalogaHCB.getText();
            // Posted numbers follow the same five-digit padding as the number listener, but
            // over-long input throws here instead of being ignored.
            if (broj.length() <= 5) {
                broj = String.format("%05d", Integer.valueOf(broj));
            } else if (broj.length() > 5) {
                throw new Exception("NorverioNalogPicker - predugacak broj za proknjizen nalog: " + broj);
            }
            nalogT.getNalogForVrstaBrojProknjizeni(vrstaNaloga[0], broj);
        } else {
            // Unposted documents are looked up by their full 25-character document number.
            if(broj.length() != 25) {
                throw new Exception("NorverioNalogPicker - pogresna duzina broja neproknjizenog naloga: " + broj);
            }
            nalogT.getNalogForBrojDok(broj, false);
        }

        // A number typed by hand rather than picked from the list is added to the history before
        // returning.
        if (!brojNalogaHCB.isItemSelected()) {
            updateLocationBrNaloga = true;
            brojNalogaHCB.updateLocationModel(broj);
            updateLocationBrNaloga = false;

            if ("Da".equals(prok))
                saveHistoryBrojNaloga(prok, vrstaNaloga[0]);
        }

        return nalogT;
    }

    //setter za PARENT PANE
    public void setParentPane(JDesktopPane pane) {
        parentPane = pane;
    }

    public boolean getProknjizen(){
	// Any choice other than "Ne" counts as posted.
	if(proknjizeniHCB.getSelectedItem().equals("Ne")){
	    return false;
	}else{
	    return true;
	}
    }
    public String getVrsta() throws Exception{
	String res = vrstaNalogaHCB.getVrsta();
	return res;
    }

    public void setBorderText(String text) {
        ((TitledBorder) this.getBorder()).setTitle(text);
    }

    public Vector<Long> getVID() {
        return vID;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        pretragaNalogaBTT = new org.norverio.library.NorverioToolTip();
        vrstaNalogaL = new javax.swing.JLabel();
        brojNalogaHCB = new org.norverio.library.NorverioHistoryComboBox();
        jLabel1 = new javax.swing.JLabel();
        pretragaNalogaB = new org.norverio.library.NorverioButton();
        proknjizeniHCB = new org.norverio.library.NorverioHistoryComboBox();
        jLabel2 = new javax.swing.JLabel();
        vrstaNalogaHCB = new org.norverio.library.combos.NorverioVrsteNalogaHistoryCB();

        // The tooltip is attached to the "..." browse button.
        pretragaNalogaBTT.setTTText("<html>Kada izaberete uslove za pretragu<br>pritisnite <b>Pretraga</b></html>");
        pretragaNalogaBTT.setObj(pretragaNalogaB);

        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor naloga"));

        vrstaNalogaL.setText("Vrsta naloga:");

        jLabel1.setText("Broj naloga:");

        pretragaNalogaB.setText("...");
        pretragaNalogaB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pretragaNalogaBActionPerformed(evt);
            }
        });

        // The posted-flag combo offers only its fixed choices and accepts no typed text.
        proknjizeniHCB.setEditable(false);

        jLabel2.setText("Proknji\u017eeni:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Labels sit in a right-aligned column beside a field column, and the number combo shares
        // its row with the browse button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel1)
                    .add(vrstaNalogaL)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(vrstaNalogaHCB, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                    .add(proknjizeniHCB, GroupLayout.PREFERRED_SIZE, 88, GroupLayout.PREFERRED_SIZE)
                    .add(layout.createSequentialGroup()
                        .add(brojNalogaHCB, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pretragaNalogaB, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)))
                .add(14, 14, 14))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(proknjizeniHCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .add(10, 10, 10)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(vrstaNalogaL)
                    .add(vrstaNalogaHCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel1)
                    .add(brojNalogaHCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(pretragaNalogaB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(34, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void pretragaNalogaBActionPerformed(ActionEvent evt) {//GEN-FIRST:event_pretragaNalogaBActionPerformed
        pretragaNaloga();
    }//GEN-LAST:event_pretragaNalogaBActionPerformed

    /**
     * Opens a browse table of active documents of the selected type, newest number first, inside
     * parentPane, which must be non-null by now.
     */
    private void pretragaNaloga() {
        FindNalog findNalog = new FindNalog();

        String selItem = (String) proknjizeniHCB.getSelectedItem();
        String[] vnItem = ((String) vrstaNalogaHCB.getSelectedItem()).split(" \u2219 " );

        // In SQL's 1-based positions, characters 14 to 20 of broj read 'Zapocet' only for unposted
        // documents; posted ones must also be valid (vazeci).
        String proknj = selItem.equals("Da")? "and substring(broj,14,7)!='Zapocet' and vazeci" :"and substring(broj,14,7)='Zapocet'";

        // The schema name is formatted into the text, while the type code is bound to the single
        // parameter.
        String sqlcmd=String.format("select * from %s.gk_nalog where aktivan %s and substring(broj,10,3)=? order by broj desc",
                td.getSchema(NorverioTabele.SCHEMA.GK_NALOG), proknj);
        try {
            NorverioBrowseDBTable browseTable = new NorverioBrowseDBTable(conn, (String)null, 
                    findNalog,
                    listSelectionModel,
                    null,
                    sqlcmd,
                    new Object[]{vnItem[0]});
            browseTable.setOpaque(false);
            parentPane.add(browseTable);
        } catch (SQLException ex) {
            AL.logException(ex);
        }


    }

    /**
     * Receives the browse selection and applies it to the picker's fields.
     */
    private class FindNalog implements NorverioBrowseDBListener {

        public void signalReceived(final NorverioBrowseDBSignalEvent evt) {
            // The update is queued with invokeLater so the widgets are changed only on the event
            // dispatch thread.
            Runnable updateGUI = new Runnable() {

                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    if (dbData == null) {
                        return;
                    }
                    vID = dbData.getVID();
                    if (vID == null) {
                        return;
                    }
                    // Only the first selected id is used, matching the single-selection mode.
                    long id = vID.get(0);
                    String sqlQuery = String.format("SELECT * FROM %s.gk_nalog WHERE id=%d",
                            td.getSchema(NorverioTabele.SCHEMA.GK_NALOG), id);
                    Statement stmt = null;
                    ResultSet rset = null;

                    try {
                        // execute query
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);

                        if (rset.next()) {
                            String newItem = "";
                            nalogT.rsToData(rset);
                            // Java substring(9,12) reads the same characters as SQL
                            // substring(broj,10,3), so the record's own type code is used for the
                            // history.
                            String vrsta = nalogT.data.broj.substring(9,12);
                            String prok=(String) proknjizeniHCB.getSelectedItem();
                            // Posted documents show only the tail of broj from the fourteenth
                            // character, and unposted ones show the full number.
                            if (prok.equals("Da")){
                                newItem = nalogT.data.broj.substring(13);
                            }else{
                                newItem = nalogT.data.broj;
                            }
                            nalogTF.setText(newItem);
                            // The guard stays set across the list update and the history save, so
                            // the number listener does not handle this selection a second time.
                            updateLocationBrNaloga = true;
                            brojNalogaHCB.addDistinctItemAtTop(newItem);
                            brojNalogaHCB.updateLocationModel(newItem);
                            if ("Da".equals(prok)) {
                                saveHistoryBrojNaloga(prok, vrsta);
                            }
                            updateLocationBrNaloga=false;
                            firePropertyChange("izabranBrojNaloga", 1, 0);
                        } else {
                            // With no matching row, the number field is cleared.
                            if (nalogTF != null) {
                                nalogTF.setText("");
                            }
                        }

                    } catch (SQLException e) {
                        AL.logException(e);
                        return;
                    } finally {
                        // The result set is closed before its statement, and close errors are
                        // swallowed so they cannot hide the query outcome.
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
    public void clearBrojNaloga() {
        brojNalogaHCB.clear();
    }

    public boolean isIzabranNalog() {
        // True for any non-blank text in the number field, whether or not it names an existing
        // document.
        String item = brojNalogaHCB.getText();
        return (item != null && !item.trim().isEmpty());
    }

    @Override
    public void setEnabled(boolean b) {
        // Only the browse button, the type combo and the panel itself are switched here; the flag
        // and number combos are left as they are.
        pretragaNalogaB.setEnabled(b);
        vrstaNalogaHCB.setEnabled(b);
        super.setEnabled(b);
    }

    private Vector<String> getHistoryBN(String proknjizen, String vrsta) {
        Vector<String> vBrojeva = nameStoreBrojNaloga.toVector();
        Vector<String> res = new Vector<>();
        for (String brNaloga : vBrojeva) {
            String[] brArr = brNaloga.split(" \u2219 ");
            if (brArr.length > 2 && proknjizen.equals(brArr[0]) && vrsta.equals(brArr[1])) {
                res.add(brArr[2]);
            }
        }
        return res;
    }

    private void saveHistoryBrojNaloga(String proknjizen, String vrsta) {
        // Reloads the store first so entries for other pairs are current before it is rewritten.
        nameStoreBrojNaloga.loadNames();
        Vector<String> vBrojeva = nameStoreBrojNaloga.toVector();
        Vector<String> res = new Vector<>();
        for (String brNaloga : vBrojeva) {
            String[] brArr = brNaloga.split(" \u2219 ");
            // Drops every stored entry for this pair, and every stored entry must contain at least
            // one separator because brArr[1] is read unchecked.
            if(proknjizen.equals(brArr[0]) && vrsta.equals(brArr[1]))
                continue;
            res.add(brNaloga);
        }

        Object[] vektorIzCB = brojNalogaHCB.gettemsFromHistoryList();
        Object[] vektorHistory = res.toArray();
        // The combo's current list for this pair goes first, prefixed with flag and type, followed
        // by the kept entries for all other pairs.
        String[] history = new String[vektorIzCB.length + vektorHistory.length];
        for (int i = 0; i < vektorIzCB.length; i++) {
            history[i] = proknjizen + " \u2219 " + vrsta + " \u2219 " + (String) vektorIzCB[i];
        }
        for (int i = 0; i < vektorHistory.length; i++) {
            int pos = i + vektorIzCB.length;
            history[pos] = (String) vektorHistory[i];
        }

        nameStoreBrojNaloga.setNames(history);
    }

    // redosled cikliranja tastaturom
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }
    // **** norverio focus glue; ne prihvata fokus
    public boolean isFocusableContainer() {
        // The panel itself never takes focus; focus goes only to the components in its focus
        // order.
        return false;
    }
    // **** norverio focus glue

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioHistoryComboBox brojNalogaHCB;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JLabel jLabel2;
    protected org.norverio.library.NorverioButton pretragaNalogaB;
    protected org.norverio.library.NorverioToolTip pretragaNalogaBTT;
    protected org.norverio.library.NorverioHistoryComboBox proknjizeniHCB;
    protected org.norverio.library.combos.NorverioVrsteNalogaHistoryCB vrstaNalogaHCB;
    protected javax.swing.JLabel vrstaNalogaL;
    // End of variables declaration//GEN-END:variables
}
