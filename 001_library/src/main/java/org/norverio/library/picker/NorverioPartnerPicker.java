/*
 * Provides a Swing panel for choosing one partner row by its code, either from a history combo box
 * with infix completion or from a database browse window opened inside a desktop pane. initPicker
 * must run before the picker is used: it binds the connection and schemas, loads the saved history
 * into the combo and wires the Enter keys. A choice made in the editor field, through
 * setInitialValue/setInitialValueID or through the browse window is looked up in the partner and
 * postal tables. It is then turned into a five-part " ∙ " display string, pushed into the combo
 * model and history, and mapped back to its partner code in itemsmap. Changes are reported to the
 * nearest enclosing NorverioPanel and as property change events.
 */
package org.norverio.library.picker;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Rectangle;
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
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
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
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.entiteti.Postanski_brojTable;
import org.jdesktop.layout.GroupLayout;

public class NorverioPartnerPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer{
    /**
     * Both schema names are passed to the table helpers, and schemaPartner is also formatted
     * directly into the SQL text built by browsePartner and FindPartner.
     */
    String schemaPartner;
    String schemaPosta;
    Connection conn;
    /**
     * Stays null until initPicker runs; setInitialValue, setInitialValueID,
     * partnerACBActionPerformed and the field verifier test it to detect an uninitialised picker.
     */
    PartneriTable partneriTable=null;
    Postanski_brojTable postaTable=null;
    Object obj=new Object();
    private NorverioHistoryForComboBox nameStore=null;
    /**
     * Static, so the flag is shared by every picker instance; it is raised around each
     * updateLocationModel call so that partnerACBActionPerformed returns early while the combo
     * model is being changed from code.
     */
    static boolean updateLocation=false;
    JDesktopPane browseParent=null;
    /**
     * initialValue is the partner code the form started with and selectedItem the code currently
     * chosen; checkFormChanged compares the two, and "" means nothing chosen.
     */
    String initialValue="";
    String selectedItem="";
    /**
     * Maps a five-part display string to its partner code; itemsToHistory uses it to prefix
     * history entries, and the verifier uses it to resolve a full display string typed or picked
     * in the editor.
     */
    HashMap<String,String> itemsmap=new HashMap<>();
    /**
     * Created by the field initialiser, before the constructor runs, so initComponents can already
     * register its editor component in the focus order, while initPicker installs it as the
     * combo's editor.
     */
    PartnerCBEditor cbe=new PartnerCBEditor();
    private String nameStoreDefaultName="NorverioPartnerPicker";
    
    // <editor-fold defaultstate="collapsed" desc="From Library">
    public NorverioPartnerPicker() {
        // Builds the child components only; the picker has no data until initPicker is called.
        initComponents();
    }
    
    public void initPicker(Connection conna,String schemaPartnera,String schemaPostaa,JDesktopPane browseParenta, String pickername){
        // A non-empty pickername gives this picker its own history store, for example
        // "NorverioPartnerPicker-kupac". Pickers without a name share the default store.
        if (pickername!=null && !pickername.equals("")){
            nameStoreDefaultName=nameStoreDefaultName+"-"+pickername;
        }
        // The store name decides which saved history is loaded here and overwritten later by
        // itemsToHistory.
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName,5);
        partnerACB.setEditor(cbe);
        partnerACB.initialize(10);
        conn=conna;
        schemaPartner=schemaPartnera;
        schemaPosta=schemaPostaa;
        browseParent=browseParenta;
        partneriTable=new PartneriTable(conn,schemaPartner);
        postaTable=new Postanski_brojTable(conn,schemaPosta);
        // Saved history lines carry an extra code prefix, so they are converted to display strings
        // before being loaded into the model.
        Vector<String> items = historyToItems(nameStore.toVector());            
        partnerACB.setVectorToModel(items,50);
        partnerACB.setCompletionMode("Automatic Dropdown Infix");
        partnerACB.setText("");
        partnerACB.setSelectedIndex(-1);
        // Lets Enter pressed on the focused "..." button act like a click, which opens the browse
        // window through browseBActionPerformed.
        browseB.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });

        // postavi ENTER nad combobox-om
        ActionListener li = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }
        };
        // Enter in the combo goes straight to browseBActionPerformed, so it searches the database
        // with the typed text (two characters or more) rather than just accepting the text.
        partnerACB.setEnterListener(li);
        // The combo becomes the component that gets focus first when the panel's focus cycle is
        // entered.
        norverioFocusOrder1.setDefaultComponent(partnerACB);
    }
    
    /**
     * postavljanje fokusa
     */
    public void setFocus(){
        partnerACB.requestFocusInWindow();
    }
    
    /**
     * Both codes are cleared together, so a later checkFormChanged sees no change; no panel or
     * property listener is notified here.
     */
    public void resetPicker(){
        partnerACB.setText("");
        partnerACB.setSelectedIndex(-1);
        selectedItem = "";
        initialValue="";
    }
    
    public void setBorderText(String text){
        // The cast relies on the titled border set in initComponents; a caller that replaces the
        // border with another type makes this throw ClassCastException.
        TitledBorder tb=(TitledBorder)this.getBorder();
        tb.setTitle(text);
    }
    
    /**
     * Each history entry is the code followed by the item's five fields, as itemsToHistory stores
     * it, and must split into at least six " ∙ " parts; fewer parts throws
     * ArrayIndexOutOfBoundsException. The item is rebuilt from the five parts after the code and
     * registered in itemsmap with the code.
     */
    private Vector<String> historyToItems(Vector<String> history){
        Vector<String> res = new Vector<>(); // vraca uredjeni string za pravljenje combox modela
        for (String red:history){
            String[] tmp=red.split(" ∙ ");
            // tmp[1] is never read: itemsToHistory puts the code in front of an item that already
            // starts with it, so "P1 ∙ P1 ∙ 123 ∙ Name ∙ Street ∙ Town" is turned back into "P1 ∙
            // 123 ∙ Name ∙ Street ∙ Town".
            String sifra = tmp[0];
            String mb = tmp[2];
            String naziv = tmp[3];
            String adresa = tmp[4];
            String grad = tmp[5];
            String tmpItem = sifra+" ∙ "+mb+" ∙ "+naziv+" ∙ "+adresa+" ∙ "+grad;
            res.add(tmpItem);
            itemsmap.put(tmpItem,sifra);
        }
        return res; 
    }
    
    /**
     * Saves the combo's current history list to nameStore, adding the code prefix that
     * historyToItems expects on reading.
     */
    public void itemsToHistory(){
        Object[] items=partnerACB.gettemsFromHistoryList();
        for (int i=0;i<items.length;i++){
            Object item = items[i];
            String sifra = itemsmap.get(item.toString());
            // Entries missing from itemsmap are written back unchanged, without a code prefix.
            if (sifra!=null){
                items[i]=sifra+" ∙ "+item;
            }
        }
        // The cast requires the combo to return an actual String array; the array is changed in
        // place before it is stored.
        nameStore.setNames((String[]) items);
    }
    
    /**
     * Postavlja jedan String vrednost kao počenu vrednost
     * @param sifra 
     */
    public void setInitialValue(String sifra){
        // A null code, or a call before initPicker, leaves the picker untouched.
        if (sifra!=null && partneriTable!=null){
            try{
                partneriTable.getPartnerForSifra(sifra);
                postaTable.getPTTForSifra(partneriTable.data.posta);
            }catch (Exception ex){
                return;
            }
            String item=partneriTable.data.partner+" ∙ "+partneriTable.data.matbroj+" ∙ "+partneriTable.data.naziv+" ∙ "+partneriTable.data.adresa+" ∙ "+postaTable.data.naziv;
            
            // Guarded so that events raised while adding the item to the model don't move focus
            // via partnerACBActionPerformed.
            NorverioPartnerPicker.updateLocation=true;
                partnerACB.updateLocationModel(item);
            NorverioPartnerPicker.updateLocation=false;
            
            itemsmap.put(item, sifra);
            // The history is saved only after the item is mapped, so the new entry gets its code
            // prefix.
            itemsToHistory();
            partnerACB.setText(item);
            partnerACB.setSelectedIndex(-1);
            selectedItem=sifra;
            // selectedItem and initialValue are made equal before checkFormChanged, so loading an
            // initial value removes this picker from the panel's changed values instead of marking
            // the form dirty.
            initialValue=sifra;
            checkFormChanged();
            fireSelectionChanged();
            ((JFormattedTextField)cbe.getEditorComponent()).setCaretPosition(0);
        }
    }
    
    /**
     * Postavlja jedan Long vrednost kao počenu vrednost
     * @param id 
     */
    public void setInitialValueID(Long id){
        // Null and 0 are both treated as "no partner" and ignored.
        if (id!=null && id!=0 && partneriTable!=null){
            try{
                partneriTable.getPartnerForID(id);
                postaTable.getPTTForID(partneriTable.data.id_posta);
            }catch (Exception ex){
                return;
            }
            String item=partneriTable.data.partner+" ∙ "+partneriTable.data.matbroj+" ∙ "+partneriTable.data.naziv+" ∙ "+partneriTable.data.adresa+" ∙ "+postaTable.data.naziv;
            
            NorverioPartnerPicker.updateLocation=true;
                partnerACB.updateLocationModel(item);
            NorverioPartnerPicker.updateLocation=false;
            
            // Unlike setInitialValue, the code comes from the loaded row, because only the id was
            // supplied.
            String sifra = partneriTable.data.partner;
            itemsmap.put(item, sifra);
            itemsToHistory();
            partnerACB.setText(item);
            partnerACB.setSelectedIndex(-1);
            selectedItem=sifra;
            initialValue=sifra;
            checkFormChanged();
            fireSelectionChanged();
            ((JFormattedTextField)cbe.getEditorComponent()).setCaretPosition(0);
        }
    }
    
    public NorverioHistoryComboBox getCombo(){
        return partnerACB;
    }

    public String getPartner(){
        return selectedItem;
    }
    
    /**
     * Resolves the current code to its row id with a fresh table helper on each call; any
     * exception, for example when no row matches the code, is logged and gives -1.
     */
    public long getPartnerId(){
        long res=-1;
        try{
            String partner = getPartner();
            PartneriTable pt=new PartneriTable(conn, schemaPartner);
                pt.getPartnerForSifra(partner);
            return pt.data.id;
        }catch (Exception ex){
            AL.logInfo("NorverioPartnerPicker.getPartnerId()");
        }
        return res;
    }
    
    /**
     * Kada se desi promena u vrednosti partnera treba pozvati metod za aktiviranje 
     * dugmeta sacuvaj na panelu
     */
    public void checkFormChanged(){
        // Walks up the parent chain to the first NorverioPanel; if there is none, for example
        // before the picker is added to a panel, nothing is reported.
        Container c=this.getParent();
        String izabrani=this.getPartner();
        loop:
        while (c!=null){
            if (c instanceof NorverioPanel){
                NorverioPanel p=(NorverioPanel)c;
                // Returning to the initial code withdraws the earlier change, so choosing P2 and
                // then P1 again on a form loaded with P1 leaves the form unchanged.
                if (izabrani.equals(initialValue)) p.removeValueChanged(this);
                else p.valueChanged(this, izabrani);
                // Asked after every check so the panel can re-evaluate its OK/save button.
                p.fireOKButton();
                break loop;
            }
            else
                c=c.getParent();
        }
    }
    
    // <editor-fold defaultstate="collapsed" desc="FIRE">
    private void fireSelectionChanged(){
        // Old and new values always differ, so the event is delivered each time; listeners
        // subscribe by the property name.
        firePropertyChange("partnerSelectionChanged", false, true);
    }
    
     private void fireFocusLost(){
        firePropertyChange("partnerFireFocusLost", false, true);
    }
    // </editor-fold>
    // </editor-fold>
    
    public NorverioHistoryComboBox getComboBoxPartner() {
		return partnerACB;
	}
    
    
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    protected NorverioToolTip delButtonTT;
    protected NorverioToolTip emptyButtonTT;
    protected NorverioToolTip browseButtonTT;
    protected NorverioToolTip partnerACBTT;
    protected NorverioToolTip listaPartneraTT;
    protected NorverioFocusOrder norverioFocusOrder1;
    protected JButton browseB;
    protected NorverioHistoryComboBox partnerACB;
    protected JLabel partnerL;
    // End of variables declaration

    private void initComponents() {
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        partnerACBTT = new NorverioToolTip();
        listaPartneraTT = new NorverioToolTip();
        norverioFocusOrder1 = new NorverioFocusOrder();
        partnerL = new JLabel();
        browseB = new JButton();
        partnerACB = new NorverioHistoryComboBox();

        delButtonTT.setTTText("Služi za brisanje izabranog partnera iz liste levo");

        emptyButtonTT.setTTText("Služi za brisanje svih partnera iz liste levo");

        browseButtonTT.setTTText("<HTML>\nSluži za  izbor partnera prema  delu naziva (najmanje 3 znaka)<BR>\niz polja za izbor partnera.\n</HTML>");
        browseButtonTT.setObj(browseB);

        partnerACBTT.setTTText("<HTML>Izbor partnera koja su do sada najčešće korišćeni.<BR>\nUkoliko partner ne postoji u spisku,<BR>\nmožete ukucati njegov maticni broj i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska .\n</HTML>");
        partnerACBTT.setObj(partnerACB);

        listaPartneraTT.setTTText("Lista partnera koja ste izabrali");

        // Tabbing goes from the editor field to the browse button.
        norverioFocusOrder1.set01(cbe.getEditorComponent());
        norverioFocusOrder1.set02(browseB);

        setBorder(BorderFactory.createTitledBorder("Izbor partnera"));
        setOpaque(false);
        partnerL.setText("Partner: ");

        browseB.setText("...");
        browseB.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        browseB.setMargin(new Insets(2, 4, 2, 4));
        browseB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        partnerACB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                partnerACBItemStateChanged(evt);
            }
        });
        partnerACB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                partnerACBActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(partnerL)
                .add(2, 2, 2)
                .add(partnerACB, GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
                .add(2, 2, 2)
                .add(browseB))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(partnerL)
                .add(partnerACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        );

        // The button and the combo are kept at the same height.
        layout.linkSize(new Component[] {browseB, partnerACB}, GroupLayout.VERTICAL);
    }

    // <editor-fold defaultstate="collapsed" desc="EVENT HANDLING">
    private void browseBActionPerformed(ActionEvent evt) {
        String searchText=partnerACB.getText();
        // Texts shorter than two characters, including empty text, open no browse window.
        if (searchText.length()<2) return;
        browsePartner(searchText);
    }
    
    private void browsePartner(String pattern){
        FindPartner ms=new FindPartner();
        if (pattern.length()<2) return;
        // The % wrappers give an infix match, so "abc" matches a code or name containing "abc"
        // anywhere; ilike makes the match case-insensitive.
        String partArg="%"+pattern+"%";
        // Only rows that are both aktivan and vazeci are listed, ordered by naziv; the pattern is
        // bound as a parameter, only the schema name is formatted in.
        String sqlcmd=String.format("select id,partner,matbroj,naziv from %s.partneri where aktivan and vazeci and (partner ilike ? or naziv ilike ?) order by naziv", schemaPartner);
        try {
        int selectionModel=ListSelectionModel.SINGLE_SELECTION;
        NorverioBrowseDBTable mif=new NorverioBrowseDBTable(conn, (String) null, ms, selectionModel, null, sqlcmd, new Object[]{partArg,partArg});
        Rectangle parentRect=browseParent.getBounds();
        // The window fills the desktop pane with a 10-pixel offset and a 30-pixel margin, for
        // example 770×570 inside an 800×600 pane.
        mif.setBounds(10,10,parentRect.width-30,parentRect.height-30);
        mif.setOpaque(false);
        mif.setTitle("Izbor partnera");
        browseParent.add(mif);
        }catch (SQLException ex){
            AL.logException(ex);
        }
    }
    
    /**
     * Receives the rows chosen in the browse window and applies the first one as the picker's
     * selection.
     */
    private class FindPartner implements NorverioBrowseDBListener{
        @Override
        public void signalReceived(NorverioBrowseDBSignalEvent evt) {
            // The work is posted with invokeLater, so the Swing components are updated on the
            // event dispatch thread.
            Runnable updateGUI = new Runnable() {
                @Override
                public void run() {
                    NorverioBrowseDBData dbData=evt.getData();
                    String selekcija="";
                    if (dbData==null) return;
                    Vector<Long> vID=dbData.getVID();
                    if (vID==null) return;
                    
                    // One id gives "=5"; several give "in (5,7,9)", so the query is "SELECT * FROM
                    // schema.partneri WHERE id in (5,7,9)".
                    if (vID.size()==1) selekcija="="+vID.get(0);
                    else{
                        for (int i=0;i<=vID.size()-1;i++){
                            if (i==0) selekcija="in ("+vID.get(0); 
                            else    selekcija=selekcija+","+vID.get(i);
                        }
                        selekcija=selekcija+")";
                    }
                    
                    String sqlQuery=String.format("SELECT * FROM %s.partneri WHERE id %s", schemaPartner,selekcija);
                    Statement stmt=null;
                    ResultSet rset=null;
                    try{
                        stmt=conn.createStatement();
                        rset=stmt.executeQuery(sqlQuery);
                        while (rset.next()){
                            // The row is copied into the shared partneriTable.data, which the item
                            // string and the code below read.
                            partneriTable.rsToData(rset);
                            postaTable.getPTTForSifra(partneriTable.data.posta);
                            String item=partneriTable.data.partner+" ∙ "+partneriTable.data.matbroj+" ∙ "+partneriTable.data.naziv+" ∙ "+partneriTable.data.adresa+" ∙ "+postaTable.data.naziv;
                            NorverioPartnerPicker.updateLocation=true;
                                partnerACB.updateLocationModel(item);
                            NorverioPartnerPicker.updateLocation=false;
                            itemsmap.put(item, partneriTable.data.partner);
                            itemsToHistory();
                            selectedItem = partneriTable.data.partner;
                            // Moving focus off the editor makes Swing consult the field's
                            // VPFieldVerifier, where the change notifications are raised;
                            // selectedItem is set here without them.
                            cbe.getEditorComponent().transferFocus();
                            // Only the first returned row is applied even when several ids were
                            // chosen; the query has no ORDER BY, so which row that is depends on
                            // the database.
                            break;
                        }
                    }catch (Exception e){
                        // Any failure is logged and the connection is rolled back, leaving
                        // selectedItem as it was if the failure came before its assignment.
                        AL.logException(e);
                        try{conn.rollback();}catch (SQLException ex){}
                    }finally{
                        if (rset != null) {
                            try {rset.close();rset = null;} catch (Exception e) {}
                        }
                        if (stmt != null) {
                            try {stmt.close();stmt = null;} catch (Exception e) {}
                        }
                    }
            
                }
            };
            SwingUtilities.invokeLater(updateGUI);
            
        }
        
    }

    private void partnerACBItemStateChanged(ItemEvent evt) {
    }

    /**
     * Action events from the combo move focus onward, which triggers the verifier, except while
     * the model is updated from code or before initPicker.
     */
    private void partnerACBActionPerformed(ActionEvent evt) {
        if (updateLocation)return;
        if (partneriTable==null)return;
        cbe.getEditorComponent().transferFocus();
    }
    
    @Override
    public void setEnabled(boolean enable){
        browseB.setEnabled(enable);
        partnerACB.setEnabled(enable);
        super.setEnabled(enable);
    }
    // </editor-fold>


    class PartnerListRenderer extends DefaultListCellRenderer {

        /**
         * Needs a String value with at least five " ∙ " parts and shows exactly the first five;
         * other values throw ClassCastException or ArrayIndexOutOfBoundsException.
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
            String[] tmp=((String)value).split(" ∙ ");
            String sifra = tmp[0];
            String mb = tmp[1];
            String naziv = tmp[2];
            String adresa = tmp[3];
            String grad = tmp[4];
            label.setText(sifra+" ∙ "+mb+" ∙ "+naziv+" ∙ "+adresa+" ∙ "+grad);
            return label;
        }
    }

    class PartnerCBEditor extends BasicComboBoxEditor {
        /**
         * Replaces the editor field of BasicComboBoxEditor, so the combo edits through
         * PartnerComboTextField with its verifier and focus listener.
         */
        public PartnerCBEditor(){
            editor = new PartnerComboTextField();
        }
    }

    class PartnerComboTextField extends JFormattedTextField implements FocusListener {
        public PartnerComboTextField() {
            super();
            this.enableEvents(AWTEvent.KEY_EVENT_MASK);
            this.setInputVerifier(new VPFieldVerifier());
            this.addFocusListener(this);
        }

        /**
         * An identical text is not set again, so the document contents, caret and selection are
         * kept when the combo pushes back the same value.
         */
        @Override
        public void setText(String s) {
            if (getText().equals(s)) {
                return;
            }
            super.setText(s);
        }

        @Override
        public void processKeyEvent(KeyEvent ev) {
            super.processKeyEvent(ev);
        }

        /**
         * @param e FocusEvent
         */
        @Override
        public void focusGained(FocusEvent e) {
            // Selecting all on focus lets typing replace the whole current entry.
            selectAll();
        }

        /**
         * @param e FocusEvent
         */
        @Override
        public void focusLost(FocusEvent e) {
            // Every focus loss is reported as partnerFireFocusLost, whether or not the value
            // changed.
            fireFocusLost();
        }

        class VPFieldVerifier extends InputVerifier {
            /**
             * Called by Swing when focus is about to leave the field; returning false keeps focus
             * here, so an unresolved code cannot be tabbed past.
             */
            @Override
            public boolean verify(JComponent jComponent) {
                String input = getText();
                
                int inputLength= input.length();
                // Clearing the text clears the selection and is always accepted.
                if (input.equals("")){
                    selectedItem="";
                    checkFormChanged();
                    fireSelectionChanged();
                    return true;
                }
                
                String[] split=input.split(" ∙ ");
                String sifrapart;
                // A five-part text is a full display string and is resolved through itemsmap; any
                // other text is read as a code up to the first separator, so "P1" or "P1 ∙ x" both
                // look up P1.
                if (split.length==5){
                    sifrapart=itemsmap.get(input);
                }else sifrapart=split[0];
                // Before initPicker every non-empty input is rejected and selected for retyping.
                if (partneriTable==null){selectAll();return false;}
                try{
                    partneriTable.getPartnerForSifra(sifrapart);
                    postaTable.getPTTForSifra(partneriTable.data.posta);
                }catch (Exception ex){
                    // An unknown code selects the text and refuses the focus change.
                    selectAll();
                    return false;
                }
                String item=partneriTable.data.partner+" ∙ "+partneriTable.data.matbroj+" ∙ "+partneriTable.data.naziv+" ∙ "+partneriTable.data.adresa+" ∙ "+postaTable.data.naziv;
                selectedItem=partneriTable.data.partner;
                // Clears the selection that focusGained made, so the resolved text isn't
                // highlighted.
                PartnerComboTextField.this.select(0, 0);
                // Raised so the model update cannot re-enter partnerACBActionPerformed and move
                // focus again while verification is running.
                NorverioPartnerPicker.updateLocation=true;
                    partnerACB.updateLocationModel(item);
                NorverioPartnerPicker.updateLocation=false;
                itemsToHistory();
                // The mapping is added after the history was saved, so a partner new to itemsmap
                // is stored in history without its code prefix until the next save.
                itemsmap.put(item,selectedItem);
                checkFormChanged();
                fireSelectionChanged();
                setCaretPosition(0);
                return true;
            }
        }
    }

    // TABBING *******************************************************************
    
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        // Exposes the editor-then-button order set in initComponents to the surrounding focus
        // handling.
        return this.norverioFocusOrder1;
    }

    @Override
    public boolean isFocusableContainer() {
        // The picker reports itself as not a focusable container.
        return false;
    }
    //</editor-fold>
}
