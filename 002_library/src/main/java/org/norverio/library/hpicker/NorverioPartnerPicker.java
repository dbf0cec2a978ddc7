/*
 * A Swing panel that lets the user pick one business partner through an embedded
 * NorverioPartneriCombo, which does the searching and shows the results. One of the init variants
 * must run first: it fixes the partner class and category, stores the connection and schemas, and
 * configures the combo. When the combo fires its "NorverioHierarchyComboBoxFinished" event, the
 * partner code is parsed into selectedItem. The panel then fires PROPERTY_PARTNER_SEL_CHANGED and
 * tells the nearest enclosing NorverioPanel whether the code differs from initialValue. The
 * getters for id, kracinaziv and matbroj look the stored code up again in a fresh PartneriTable on
 * every call.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable.KlasaPartneraEnum;
import org.norverio.library.entiteti.Kategorija_partneraTable.KategorijaPartneraEnum;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.entiteti.Postanski_brojTable;
import org.norverio.library.hcombos.NorverioPartneriCombo;
import org.norverio.library.hcombos.NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum;
import org.norverio.library.picker.NorverioPikerPanel;
import org.jdesktop.layout.GroupLayout;

/**
 * Picker partnera koji u sebi sadrzi NorverioPartneriCombo (partnerHCB).
 * Glavna komponenta je partnerHCB koja uglavnom zavrsava ceo posao;
 * pretraga partnera pocinje tek posle unosa najmanje 3 znaka.
 */


public class NorverioPartnerPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer{
    /**
     * Schema names stored by init; schemaPartner is reused by the getters whenever they build a
     * fresh PartneriTable.
     */
    String schemaPartner;
    String schemaPosta;
    String schemaZemlja;
    /**
     * Connection kept from init and reused by getPartnerId, getPartnerNaziv and getPartnerMatBr.
     */
    Connection conn;
    /**
     * Stays null until an init variant runs, and the setInitialValue methods return early while it
     * is null.
     */
    PartneriTable partneriTable=null;
    Postanski_brojTable postaTable=null;
    Object obj=new Object();
    static boolean updateLocation=false;
    JDesktopPane browseParent=null;
    /**
     * Code last given to setInitialValue; checkFormChanged compares the current selection with it,
     * and resetPicker clears it.
     */
    String initialValue="";
    /**
     * Partner code parsed from the combo's finish event, or "" when nothing is selected;
     * getPartner returns it as is.
     */
    String selectedItem = "";


    /**
     * Fired with old value false and new value true, so the two values always differ and every
     * selection change reaches listeners, even when the code is unchanged.
     */
    public static final String PROPERTY_PARTNER_SEL_CHANGED = "partnerSelectionChanged";

    /**
     * Builds the components only; until an init variant runs, lookups and initial values do
     * nothing.
     */
    public NorverioPartnerPicker() {
        initComponents();
    }

    /**
     * Unlike the other variants, it takes the postal and country schemas from the task data
     * instead of from arguments or null.
     */
    public void initSviPartneriPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String imeZaHistory){
        init( conna,td, schemaPartnera, td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ), td.getSchema(NorverioTabele.SCHEMA.ZEMLJA), PartnerPikerKlasaPartneraEnum.SVI, KategorijaPartneraEnum.SVI,imeZaHistory);
    }

    /**
     * Passes null for both the postal and the country schema, so postaTable is built with a null
     * schema.
     */
    public void initDomacePravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String imeZaHistory){
        init( conna,td, schemaPartnera, null, null, PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, KategorijaPartneraEnum.FIRMA,imeZaHistory);
    }

    public void initDomacePravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String imeZaHistory){
        init( conna,td, schemaPartnera, schemaPTT, null, PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, KategorijaPartneraEnum.FIRMA,imeZaHistory);
    }

    public void initDomacePravnoIfizickoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String imeZaHistory){
        init( conna,td, schemaPartnera, schemaPTT, null, PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE_I_FIZICKO, KategorijaPartneraEnum.SVI,imeZaHistory);
    }

    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String imeZaHistory){
        init( conna,td, schemaPartnera, null, null, PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, KategorijaPartneraEnum.BANKA,imeZaHistory);
    }

    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String imeZaHistory){
        init( conna,td, schemaPartnera, schemaPTT, null, PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, KategorijaPartneraEnum.BANKA,imeZaHistory);
    }
    

    public void initSveBankePicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String imeZaHistory){
        init( conna,td, schemaPartnera, schemaPTT, null, PartnerPikerKlasaPartneraEnum.SVI, KategorijaPartneraEnum.BANKA,imeZaHistory);
    }

    public void initDomaceFizickoLicePicker(Connection conna, NorverioTaskData td, String schemaPartnera, String imeZaHistory){
        init( conna,td, schemaPartnera, null, null, PartnerPikerKlasaPartneraEnum.DOMACE_FIZICKO_LICE, KategorijaPartneraEnum.SVI,imeZaHistory);
    }

    public void initStranoPravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String schemaZemlja, String imeZaHistory){
        init( conna,td, schemaPartnera, schemaPTT, schemaZemlja, PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE, KategorijaPartneraEnum.FIRMA,imeZaHistory);
    }

    public void initStranoFizickoLicePicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String schemaZemlja){

    }

    /**
     * Converts the KlasaPartneraEnum into the picker's own class enum through getEnumZaVrstuNaloga
     * before delegating.
     */
    public void initPicker(Connection conna, NorverioTaskData td, KlasaPartneraEnum klasa, KategorijaPartneraEnum kategorija, String schemaPartnera, String schemaPTT, String schemaZemlja, String imeZaHistory ){
        init( conna,td, schemaPartnera, schemaPTT, schemaZemlja, PartnerPikerKlasaPartneraEnum.getEnumZaVrstuNaloga(klasa), kategorija,imeZaHistory);    
    }

    public void initPicker(Connection conna, NorverioTaskData td, PartnerPikerKlasaPartneraEnum klasa, KategorijaPartneraEnum kategorija, String schemaPartnera, String schemaPTT, String schemaZemlja, String imeZaHistory ){
        init( conna,td, schemaPartnera, schemaPTT, schemaZemlja, klasa, kategorija,imeZaHistory);    
    }

    public void initStranoPravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String schemaZemlja, String imeZaHistory){
        init( conna,td, schemaPartnera, schemaPTT, schemaZemlja, PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE, KategorijaPartneraEnum.BANKA,imeZaHistory);
    }

    /**
     * Stores the connection and schemas and builds the tables first, then makes partnerHCB the
     * default focus component and configures the combo. If partnerHCB.init throws, the error is
     * only logged, so the tooltip and the three-character minimum may never be set.
     */
    private void init(Connection conna, NorverioTaskData td, String sparta, String sptta, String szema, PartnerPikerKlasaPartneraEnum klparta, KategorijaPartneraEnum kaparta, String imeZaHistory, boolean useHistory) {
        conn=conna;
        schemaPartner=sparta;
        schemaPosta=sptta;
        schemaZemlja=szema;
        partneriTable = new PartneriTable(conn,schemaPartner);
        postaTable=new Postanski_brojTable(conn,schemaPosta);

        // With partnerHCB as the default component, focus that reaches this panel lands on the
        // combo.
        norverioFocusOrder1.setDefaultComponent(partnerHCB);

        try{
            partnerHCB.init(td,conna,sparta,sptta,szema,klparta,kaparta,imeZaHistory,useHistory);
            partnerHCB.setToolTipText("Neophodno je uneti bar 3 znaka radi pretrage partnera.");
            NorverioHierarchyComboBox acb = partnerHCB.getComboBoxPartner();
            // Searching starts only once at least three characters are typed; shorter input does
            // not trigger a lookup.
            acb.set_trazi_min_length(3);
        }
        catch(Exception ex){
            AL.logException(ex);
        }
        // Outside the try block, so the fill button is disabled even when the combo's init failed.
        partnerHCB.buttonNapuniComboDisable();
    }

    /**
     * Convenience overload that always passes useHistory as false.
     */
    private void init(Connection conna, NorverioTaskData td, String sparta, String sptta, String szema, PartnerPikerKlasaPartneraEnum klparta, KategorijaPartneraEnum kaparta, String imeZaHistory) {
       init( conna,td, sparta,  sptta,  szema,  klparta, kaparta, imeZaHistory, false);
    }

    /**
     * Forwards the class and category it is given unchanged, with useHistory false.
     */
    public void initSvaPravnaLica(Connection conn, NorverioTaskData td, String schemaPartner, String schemaPTT, String schemaZemlja, PartnerPikerKlasaPartneraEnum partnerPikerKlasaPartneraEnum, KategorijaPartneraEnum kategorijaPartneraEnum, String imeZaHistory) {
        init( conn,td, schemaPartner,  schemaPTT,  schemaZemlja,  partnerPikerKlasaPartneraEnum, kategorijaPartneraEnum, imeZaHistory, false);
    }

    /**
     * The klasa_partnera argument is never read; the class is always
     * PartnerPikerKlasaPartneraEnum.SVI, and the category is whatever the parameter named SVI
     * holds.
     */
    public void initPicker(Connection conn, NorverioTaskData td, KlasaPartneraEnum klasa_partnera, KategorijaPartneraEnum SVI, String schemaPartner, String schemaPTT, String schemaZemlja, String imeZaHistory, boolean useHistory) {
        init( conn,td, schemaPartner,  schemaPTT,  schemaZemlja,  PartnerPikerKlasaPartneraEnum.SVI, SVI, imeZaHistory, useHistory);
    }


    /**
     * Delegates to the combo, and any exception goes to the caller.
     */
    public void setLRUAsInitialValue() throws Exception {
        partnerHCB.setLRUAsInitialValue();
    }



    public void setFocus(){
        partnerHCB.requestFocusInWindow();
    }

    /**
     * Clears the combo and both stored strings; no selection-change property is fired from this
     * method itself.
     */
    public void resetPicker(){
        partnerHCB.resetComboBox();
        selectedItem = "";
        initialValue = "";
    }


    /**
     * Casts the border to TitledBorder, which holds as long as the border installed in
     * initComponents has not been replaced.
     */
    public void setBorderText(String text){
        ((TitledBorder)getBorder()).setTitle(text);
    }

    public void setTitleColor( Color color){
        ((TitledBorder)getBorder()).setTitleColor( color );
        repaint();
    }

    public void setInnerText(String text){
        partnerL.setText(text);
    }

    /**
     * Uses the plain style and passes 0 as the last argument.
     */
    public void setFont(String fn){
        partnerHCB.setFont(fn,Font.PLAIN,0);

    }

    public void setFont(String fl,int style){
        partnerHCB.setFont(fl,style,0);

    }

    /**
     * Ignores null input and calls made before init. initialValue is stored before the lookup, so
     * it keeps the new code even if the lookup throws; such exceptions are logged with the false
     * flag.
     */
    public void setInitialValue(String pom){
        if(pom==null || partneriTable==null)return;
        initialValue = pom;
        try{
            partnerHCB.setInitialItemSifra(partneriTable,pom);

        }catch(Exception ex){
            AL.logException(ex,false);
        }
    }
    
    /**
     * Unlike setInitialValue, it leaves initialValue unchanged, so checkFormChanged still compares
     * against the earlier value.
     */
    public void setInitialValueForMaticniBroj(String pom){
        if(pom==null || partneriTable==null)return;
        try{
            partnerHCB.setInitialItemSifraForMaticniBroj(partneriTable,pom);

        }catch(Exception ex){
            AL.logException(ex,false);
        }        
    }


     /**
     * Postavlja pocetnu vrednost prema ID partnera.
     */
    public void setInitialValueID(Long id){
        // Ignores null, zero or a missing table. The id lookup fills partneriTable.data, and its
        // partner field is then passed to setInitialValue as the code. Exceptions here are
        // swallowed without logging.
        if(id==null ||id==0 ||partneriTable==null)return;
        try{
            partneriTable.getPartnerForID(id);
            setInitialValue(partneriTable.data.partner);
        }catch(Exception e){}
    }

    /**
     * Returns the stored code without a database lookup; it is "" until a finish event arrives or
     * after resetPicker.
     */
    public String getPartner(){
        return selectedItem;

    }

    /**
     * A new PartneriTable is built for each call, so the shared partneriTable and its data are
     * left alone; any exception from the lookup gives -1.
     */
    public long getPartnerId(){
        try{
            String partner=getPartner();
            PartneriTable pt=new PartneriTable(conn,schemaPartner);
            pt.getPartnerForSifra(partner);
            return pt.data.id;
        }catch(Exception ex){
            AL.logInfo("NorverioPartnerPicker.getPartnerId()");
            return -1;
        }
    }
    
    /**
     * Same lookup as getPartnerId, but returns the kracinaziv field, or "" when the lookup throws.
     */
    public String getPartnerNaziv(){
        try{
            String partner=getPartner();
            PartneriTable pt=new PartneriTable(conn,schemaPartner);
            pt.getPartnerForSifra(partner);
            return pt.data.kracinaziv;
        }catch(Exception ex){
            AL.logInfo("NorverioPartnerPicker.getPartnerNaziv()");
            return "";
        }
    }
    
    /**
     * Same lookup again, returning matbroj, or "" on failure.
     */
    public String getPartnerMatBr(){
        try{
            String partner=getPartner();
            PartneriTable pt=new PartneriTable(conn,schemaPartner);
            pt.getPartnerForSifra(partner);
            return pt.data.matbroj;
        }catch(Exception ex){
            AL.logInfo("NorverioPartnerPicker.getPartnerMatBr()");
            return "";
        }
    }
    
    /**
     * Walks up the parent chain to the nearest NorverioPanel and reports only to that one. If the
     * current code equals initialValue the change is withdrawn, otherwise it is registered; the OK
     * button is refreshed in both cases.
     */
    public void checkFormChanged(){
        // Example: if initialValue is "123" and the user picks "123" again, the change is removed;
        // if the user picks "456", valueChanged(this, "456") is registered. If no NorverioPanel is
        // found up to the top, nothing is reported.
        Container c = getParent();
        String izabrani = getPartner();
        while (c!=null){
            if (!(c instanceof NorverioPanel)){
                c = c.getParent();
                continue;
            }
            NorverioPanel p = (NorverioPanel)c;
            if (izabrani.equals(initialValue)) {
                p.removeValueChanged(this);
            }
            else {
                p.valueChanged(this, izabrani);
            }
            p.fireOKButton();
            break;
        }
    }
    
    /**
     * Listeners are notified before the enclosing panel's change tracking and OK button are
     * updated.
     */
    private void fireSelectionChanged() {
        firePropertyChange(PROPERTY_PARTNER_SEL_CHANGED, false, true);
        checkFormChanged();
    }

    public NorverioHierarchyComboBox getComboBoxPartner(){
        return partnerHCB.getComboBoxPartner();
    }

    /**
     * Creates the tooltips, the label and the combo, puts the combo first in the focus order, sets
     * the titled border and wires the combo's property changes to partnerHCBPropertyChange.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        partnerACBTT = new NorverioToolTip();
        listaPartneraTT = new NorverioToolTip();
        norverioFocusOrder1 = new NorverioFocusOrder();
        partnerL = new JLabel();
        partnerHCB = new NorverioPartneriCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog partnera iz liste levo");

        emptyButtonTT.setTTText("Služi za brisanje svih partnera iz liste levo");

        browseButtonTT.setTTText("<HTML>\nSlu\u017ei za  izbor partnera prema  delu naziva (najmanje 3 znaka)<BR>\niz polja za izbor partnera.\n</HTML>");

        partnerACBTT.setTTText("<HTML>Izbor partnera koja su do sada najčešće korišćeni.<BR>\nUkoliko partner ne postoji u spisku,<BR>\nmožete ukucati njegov maticni broj i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska .\n</HTML>");

        listaPartneraTT.setTTText("Lista partnera koja ste izabrali");

        // partnerHCB is the only component placed in the focus order.
        norverioFocusOrder1.set01(partnerHCB);

        setBorder(BorderFactory.createTitledBorder("Izbor partnera"));
        setToolTipText("<html>Neophodno je uneti bar 3 znaka radi pretrage partnera.</html>");
        partnerL.setText("Partner: ");

        partnerHCB.setToolTipText("<html>Neophodno je uneti bar 3 znaka radi pretrage partnera.</html>");
        // Every property change from the combo is routed here; filtering by property name happens
        // in the handler.
        partnerHCB.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                partnerHCBPropertyChange(evt);
            }
        });

        // The label and the combo share one parallel group. The combo is offset 60 pixels to the
        // right of the label's start and 1 pixel down, with a preferred width of 582 that can
        // stretch.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(partnerL)
                .addContainerGap(579, Short.MAX_VALUE))
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(60, 60, 60)
                    .add(partnerHCB, GroupLayout.DEFAULT_SIZE, 582, Short.MAX_VALUE)))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(partnerL)
                .addContainerGap(17, Short.MAX_VALUE))
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(1, 1, 1)
                    .add(partnerHCB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addContainerGap())
            )
        );
    }//GEN-END:initComponents

        /**
         * Only the "NorverioHierarchyComboBoxFinished" event updates the selection; every other
         * property change from the combo is ignored. An empty model clears the selection, and both
         * cases notify listeners.
         */
        private void partnerHCBPropertyChange(PropertyChangeEvent evt) {
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            // The cast assumes the finish event always carries a ComboDataModel; any other value
            // would throw ClassCastException.
            ComboDataModel val = (ComboDataModel) evt.getNewValue();
            if (!val.isEmpty()) {
                // sifra partnera je deo pre separatora
                selectedItem = val.getValFromCombo(0).split(" \u2219 ")[0];
            } else {
                selectedItem = "";
            }
            // Runs for both a selection and an empty model, so clearing the combo also notifies
            // listeners and the form.
            fireSelectionChanged();
        }
    }

    /**
     * Only the combo is enabled or disabled; super.setEnabled is not called, so the panel's own
     * enabled flag stays as it was.
     */
    public void setEnabled(boolean enable) {
        partnerHCB.setEnabled(enable);
    }

    /**
     * Returns the raw first combo value, separator and text included, unlike getPartner, which
     * keeps only the code; returns "" when the vector is null or empty.
     */
    public String getSelectedItemFromCombo(){
        Vector <String > val =partnerHCB.getValues().getValCombos();
        if (val==null ||val.isEmpty()) return "";
        return val.get(0);
    }

    public NorverioPartneriCombo getNorverioPartneriCombo(){
        return partnerHCB;
    }

    //  variables declaration - do not modify
    protected org.norverio.library.NorverioFocusOrder norverioFocusOrder1;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected org.norverio.library.NorverioToolTip listaPartneraTT;
    /**
     * Main component, which does the search, history and display; most public methods delegate to
     * it.
     */
    protected org.norverio.library.hcombos.NorverioPartneriCombo partnerHCB;
    /**
     * Public, so callers can change the label text directly as well as through setInnerText.
     */
    public javax.swing.JLabel partnerL;
    protected org.norverio.library.NorverioToolTip partnerACBTT;

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        // Returns the focus order that init and initComponents fill with partnerHCB.
        return norverioFocusOrder1;
    }

    /**
     * Returning false means this panel is not itself a focus target; focus goes to partnerHCB, the
     * default component in norverioFocusOrder1.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }
}
