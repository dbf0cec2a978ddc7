/*
 * A Swing panel that lets the user choose one business partner through a partner hierarchy combo
 * with a label, inside a titled border. Every public init variant fixes a partner class and
 * category and passes them to one private init. That init stores the connection and schemas,
 * builds the partner and postal-code tables and initializes the combo. Call the constructor, then
 * an init method, then setInitialValue, because setInitialValue does nothing while partneriTable
 * is still null. When the combo reports that it has finished, the handler stores the chosen
 * partner code in selectedItem, fires PROPERTY_PARTNER_SEL_CHANGED, and tells the nearest
 * enclosing NorverioPanel whether that code differs from initialValue.
 */
package org.norverio.library.hpicker;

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
import org.norverio.library.picker.NorverioPikerPanel;
import org.jdesktop.layout.GroupLayout;

/**
 * Piker za izbor partnera.
 * <br>
 * Obavezno je da se pozove
 *
 * <br> 1. constructor
 * <br> 2. neka od init metoda
 * <br> 3. setInitialValue sa sifrom partnera koju treba prikazati na pikeru.
 * */
public class NorverioPartnerPicker extends NorverioPikerPanel 
        implements NorverioFocusCycleRootContainer {

    String schemaPartner;
    String schemaPosta;
    String schemaZemlja;
    Connection conn;
    /**
     * Stays null until an init method runs, so setInitialValue and setInitialValueID use it to
     * tell whether the picker has been initialized.
     */
    PartneriTable partneriTable = null;
    Postanski_brojTable postaTable = null;
    Object obj = new Object();
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;
    String initialValue = "";  // inicijalna vrednos piker-a
    String selectedItem = "";  //trenutna vrednos piker-a

    /**
     * Name of the property event sent to this panel's listeners each time the combo finishes a
     * selection; because the old value is false and the new value is true, every such event
     * reaches listeners.
     */
    public static final String PROPERTY_PARTNER_SEL_CHANGED = "partnerSelectionChanged";
           
   
    /** Creates new form NorverioPartnerPicker */
    public NorverioPartnerPicker() {
        // Builds the combo, label, tooltips and layout only; the combo has no data until one of
        // the init methods is called.
        initComponents();
    }

    /** Pik svih partnera i svih kategorija, sa semama poste i zemlje iz task podataka.
     */
    public void initSviPartneriPicker(Connection conna, NorverioTaskData td,
            String schemaPartnera, String imeZaHistory) {
        // Unlike the other variants, the postal-code and country schemas are read from the task
        // data here rather than passed in by the caller.
        init(conna, td, schemaPartnera, td.getSchema(
                NorverioTabele.SCHEMA.POSTANSKI_BROJ), td.getSchema(
                NorverioTabele.SCHEMA.ZEMLJA),
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SVI,
                KategorijaPartneraEnum.SVI,               
                imeZaHistory);
    }

    /** Pik partnera za domace pravno lice i firmu */
    public void initDomacePravnoLiceFirmaPicker(Connection conna,
            NorverioTaskData td,
            String schemaPartnera, String imeZaHistory) {
        // The postal-code and country schemas are passed as null, so the postal-code table and the
        // combo are built without them.
        init(conna, td, schemaPartnera,
                null,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                KategorijaPartneraEnum.FIRMA,
                imeZaHistory);
    }

    /** Pik partnera za domace pravno lice i firmu */
    public void initDomacePravnoLiceFirmaPicker(Connection conna,
            NorverioTaskData td,
            String schemaPartnera, String schemaPTT,
            String imeZaHistory) {
        // Same class and category as the four-argument variant, but the postal-code schema is
        // given by the caller; the country schema stays null.
        init(conna, td, schemaPartnera, schemaPTT, null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                KategorijaPartneraEnum.FIRMA,
                imeZaHistory);
    }

    /** Pik partnera za domace pravno lice i banku */
    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td,
            String schemaPartnera,
            String imeZaHistory) {
        // Class is fixed to domestic legal entity and category to bank; the postal-code and
        // country schemas are null.
        init(conna, td, schemaPartnera,
                null, null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                KategorijaPartneraEnum.BANKA,
                imeZaHistory);
    }

    /** Pik partnera za domace pravno lice i banku */
    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td,
            String schemaPartnera, String schemaPTT,
            String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                KategorijaPartneraEnum.BANKA,
                imeZaHistory);
    }

    /** Pik svih banaka, domacih i stranih */
    public void initSveBankePicker(Connection conna, NorverioTaskData td,
            String schemaPartnera, String schemaPTT,
            String imeZaHistory) {
        // Uses class SVI so both domestic and foreign partners qualify, with the category limited
        // to BANKA.
        init(conna, td, schemaPartnera, schemaPTT, null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SVI,
                KategorijaPartneraEnum.BANKA,
                imeZaHistory);
    }

    /**
     * Domace fizicko lice.
     */
    public void initDomaceFizickoLicePicker(Connection conna,
            NorverioTaskData td, String schemaPartnera,
            String imeZaHistory) {
        // Domestic natural persons are searched under category OSTALO, not FIRMA or BANKA.
        init(conna, td, schemaPartnera,
                null,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_FIZICKO_LICE,
                KategorijaPartneraEnum.OSTALO,
                imeZaHistory);
    }

    /**
     * Strano fizicko lice. Trenutno ne radi nista.
     */
    public void initStranoFizickoLicePicker(Connection conna, NorverioTaskData td,
            String schemaPartnera, String schemaPTT,
            String schemaZemlja) {
    }

    /**
     * Strano pravno lice i firma.
     */
    public void initStranoPravnoLiceFirmaPicker(Connection conna, NorverioTaskData td,
            String schemaPartnera, String schemaPTT, String schemaZemlja,
            String imeZaHistory) {
        // The only fixed-class variant besides the foreign bank one that passes a country schema
        // on to the combo.
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE,
                KategorijaPartneraEnum.FIRMA,
                imeZaHistory);
    }

    /**
     * Direktna opcija za pik partnera za odabranu klasu partnera i kategoriju
     * partnera.
     * */
    public void initPicker(Connection conna, NorverioTaskData td,
            KlasaPartneraEnum klasa,
            KategorijaPartneraEnum kategorija,
            String schemaPartnera, String schemaPTT,
            String schemaZemlja,
            String imeZaHistory) {
        // The order-type class enum is converted to the combo's own class enum before delegating.
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.getEnumZaVrstuNaloga(klasa),
                kategorija,
                imeZaHistory);
    }

    /**
     * Direktna opcija za pik partnera za odabranu klasu partnera i kategoriju
     * partnera.
     * */
    public void initPicker(Connection conna, NorverioTaskData td,
            NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klasa,
            KategorijaPartneraEnum kategorija,
            String schemaPartnera, String schemaPTT,
            String schemaZemlja,
            String imeZaHistory) {
        // Takes the combo's class enum directly, so no conversion is needed.
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja, klasa,
                kategorija,imeZaHistory);
    }

    /**
     * Strano pravno lice i banka.
     */
    public void initStranoPravnoLiceBankaPicker(Connection conna, NorverioTaskData td,
            String schemaPartnera, String schemaPTT,
            String schemaZemlja,
            String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE,
                KategorijaPartneraEnum.BANKA,
                imeZaHistory);
    }

    /**
     * Pik partnera za datu kategoriju; klasa partnera se ne koristi, uvek se
     * uzimaju svi partneri.
     */
    public void initPicker(Connection conn,
            NorverioTaskData td,
            KlasaPartneraEnum klasa_partnera,
            KategorijaPartneraEnum kategorija,
            String schemaPartner, String schemaPTT,
            String schemaZemlja,                
            String imeZaHistory,
            boolean useHistory) {
        // Unlike the other variants, this one forwards the caller's useHistory flag.
        init(conn, td, schemaPartner, schemaPTT, schemaZemlja,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SVI,
                kategorija,
                imeZaHistory, useHistory);
    }

    /**
     * Pik partnera za zadatu klasu i kategoriju partnera, bez istorije.
     */
    public void initSvaPravnaLica(Connection conn,
            NorverioTaskData td,
            String schemaPartner, String schemaPTT,
            String schemaZemlja,
            NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum partnerPikerKlasaPartneraEnum,
            KategorijaPartneraEnum kategorijaPartneraEnum,
            String imeZaHistory) {
        // Passes the caller's class and category unchanged and forces useHistory to false.
        init(conn, td, schemaPartner, schemaPTT, schemaZemlja,
                partnerPikerKlasaPartneraEnum, kategorijaPartneraEnum,
                imeZaHistory, false);
    }

    /**
     * Shared by every init variant. Assignment order matters: conn and schemaPartner must be set
     * before the tables are built, and getPartnerId later reuses both fields.
     */
    private void init(Connection conna, NorverioTaskData td,
            String sparta, String sptta,
            String szema,
            NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klparta,                
            KategorijaPartneraEnum kaparta,
            String imeZaHistory,
            boolean useHistory) {
        conn = conna;
        schemaPartner = sparta;
        schemaPosta = sptta;
        schemaZemlja = szema;
        partneriTable = new PartneriTable(conn, schemaPartner);
        postaTable = new Postanski_brojTable(conn, schemaPosta);
        // Set before the combo is initialized, so focus still goes to the combo even if its
        // initialization throws.
        norverioFocusOrder1.setDefaultComponent(partnerHCB);
        try {
            // inicijalizacija komba partnera
            partnerHCB.init(td, conna, sparta, sptta, szema, klparta, kaparta,
                    imeZaHistory, useHistory);
        } catch (Exception ex) {
            // A failed combo init is only logged, not rethrown, so the picker keeps its tables but
            // the combo may hold no data.
            AL.logException(ex);
        }
    }

    private void init(Connection conna, NorverioTaskData td,
            String sparta, String sptta,
            String szema,
            NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klparta,
            KategorijaPartneraEnum kaparta,
            String imeZaHistory) {
        // Overload for callers without a history flag; history is turned off.
        init(conna, td, sparta, sptta, szema, klparta, kaparta,imeZaHistory, false);
    }

    /**
     * Postavi prvi element liste kao inicijalnu vrednost picker-a
     * */
    public void setLRUAsInitialValue() throws Exception {
        // Only the combo is updated; the initialValue field is not changed, so checkFormChanged
        // still compares against the earlier initial code.
        partnerHCB.setLRUAsInitialValue();
    }

    /**
     * Prebacuje fokus na kombo partnera.
     * */
    public void setFocus() {
        partnerHCB.requestFocusInWindow();
    }

    /**
     * Prazni kombo i brise izabranu i inicijalnu vrednost.
     * */
    public void resetPicker() {              
       // Clearing both fields leaves them equal, so a later checkFormChanged reports no change for
       // this picker.
       partnerHCB.resetComboBox();
       selectedItem = "";
       initialValue = "";
    }

    /**
     * The cast relies on the titled border created in initComponents; if the border is replaced
     * with another kind, this throws ClassCastException.
     */
    public void setBorderText(String text) {
        ((TitledBorder) this.getBorder()).setTitle(text);
    }

    public void setFont(String fn) {
        // Sets a plain style on the combo; the label keeps its own font.
        partnerHCB.setFont(fn, Font.PLAIN, 0);
    }

    public void setFont(String fn, int style) {
        partnerHCB.setFont(fn, style, 0);
    }

    /**
     * Postavlja pocetnu vrednost pikera na partnera sa datom sifrom.
     * */
    public void setInitialValue(String sifra) {
        // A null code, or a call made before any init method, is ignored and leaves initialValue
        // unchanged.
        if (sifra == null || partneriTable == null) {
            return;
        }
        // Stored before the combo is updated, so initialValue stays set even if the combo rejects
        // the code and the exception is logged.
        initialValue = sifra;
        try {
            partnerHCB.setInitialItemSifra(partneriTable, sifra);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    public void setInitialValueID(Long id) {
        // Both null and 0 are treated as "no partner" and ignored.
        if (id == null || id == 0 || partneriTable == null) {
            return;
        }
        try {
            // Loads the partner record by id into partneriTable.data and then shows its code. If
            // the lookup throws, nothing is set and nothing is logged.
            partneriTable.getPartnerForID(id);
            setInitialValue(partneriTable.data.partner);
        } catch (Exception ex) {
        }
    }

    /** Vraca sifru izabranog partnera ili prazan string. */
    public String getPartner() {
        // Filled only by partnerHCBPropertyChange, so it holds the code part of the combo entry,
        // not the full display text.
        return selectedItem;
    }

    /**
     * Vraca id izabranog partnera ili -1 ako ga nije moguce naci.
     * */
    public long getPartnerId() {
        try {
            // Every call builds a new PartneriTable and runs a database lookup by code, so
            // repeated calls cost a query each.
            String partner = getPartner();            
            PartneriTable pt = new PartneriTable(conn, schemaPartner);
            pt.getPartnerForSifra(partner);
            return pt.data.id;
        } catch (Exception ex) {
            // Any lookup failure, such as no row for the code, ends in the -1 result below.
            AL.logInfo("NorverioPartnerPicker.getPartnerId()");
        }
        return -1;
    }

    /** Javlja prvom roditeljskom NorverioPanel-u da li se izabrana vrednost
     * razlikuje od inicijalne.
     */
    public void checkFormChanged() {
        Container c = this.getParent();
        String izabrani = getPartner();
        // Walks up the parent chain; if no NorverioPanel encloses the picker, nothing is reported.
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                // For example, if initialValue is "A" and the user picks "B", the panel receives
                // valueChanged with "B". If the user then picks "A" again, removeValueChanged
                // withdraws this picker's entry.
                if(izabrani.equals(initialValue))
                    p.removeValueChanged(this);
                else
                    p.valueChanged(this, izabrani);                
                // The OK button state is refreshed in both cases, and only the nearest enclosing
                // NorverioPanel is informed because of the break.
                p.fireOKButton();
                break;
            }
            c = c.getParent();
        }
    }

    private void fireSelectionChanged() {
        // Listeners are notified first, so they can read getPartner before the enclosing form
        // updates its changed state.
        firePropertyChange(PROPERTY_PARTNER_SEL_CHANGED, false, true);
        checkFormChanged();
    }

    public NorverioHierarchyComboBox getComboBoxPartner() {
        // Exposes the inner hierarchy combo itself, so callers can work with it directly instead
        // of through this picker.
        return partnerHCB.getComboBoxPartner();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        partnerACBTT = new NorverioToolTip();
        listaPartneraTT = new NorverioToolTip();
        // The focus order lists only the combo, matching isFocusableContainer, which keeps the
        // panel itself out of the focus cycle.
        norverioFocusOrder1 = new NorverioFocusOrder();
        partnerL = new JLabel();
        partnerHCB = new org.norverio.library.hcombos.NorverioPartneriCombo();

        // The tooltip texts are set here; nothing shown in this class attaches them to a
        // component.
        delButtonTT.setTTText("Služi za brisanje izabranog partnera iz liste levo");

        emptyButtonTT.setTTText("Služi za brisanje svih partnera iz liste levo");

        browseButtonTT.setTTText("<HTML>\n" +
"Služi za  izbor partnera prema  delu naziva (najmanje 3 znaka)<BR>\n" +
"iz polja za izbor partnera.\n" +
"</HTML>");
        partnerACBTT.setTTText("<HTML>Izbor partnera koja su do sada najčešće korišćeni.<BR>\n" +
"Ukoliko partner ne postoji u spisku,<BR>\n" +
"možete ukucati njegov maticni broj i pritiskom na ENTER dodati<BR>\n" +
"ili ga izaberite iz spiska .\n" +
"</HTML>");
        listaPartneraTT.setTTText("Lista partnera koja ste izabrali");

        norverioFocusOrder1.set01(partnerHCB);

        setBorder(BorderFactory.createTitledBorder("Izbor partnera"));
        partnerL.setText("Partner: ");

        // This listener is the only path by which selectedItem changes after construction.
        partnerHCB.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                partnerHCBPropertyChange(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The label sits at the left edge, and the combo starts 54 pixels in on the same row and
        // stretches to fill the remaining width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(partnerL)
                .addContainerGap(577, Short.MAX_VALUE))
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(54, 54, 54)
                    .add(partnerHCB, GroupLayout.DEFAULT_SIZE, 574, Short.MAX_VALUE)))
        );
        // The combo sits 1 pixel below the top and may grow in height beyond its preferred 20
        // pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(partnerL)
                .addContainerGap(18, Short.MAX_VALUE))
            .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(1, 1, 1)
                    .add(partnerHCB, GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
                    .addContainerGap())));
    }// </editor-fold>

private void partnerHCBPropertyChange(PropertyChangeEvent evt) {//GEN-FIRST:event_partnerHCBPropertyChange
     // Other property events from the combo are ignored; only the finished event updates the
     // selection.
     if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
        ComboDataModel val = (ComboDataModel) evt.getNewValue();
        if (!val.isEmpty()) {
            // Keeps only the text before the first separator in the first combo value. For an
            // entry made of a code, the separator and a name, selectedItem becomes just the code;
            // an entry with no separator is kept whole.
            selectedItem = val.getValFromCombo(0).split(" \u2219 ")[0];
        } else {
            // An empty model clears the selection, and listeners are still notified below.
            selectedItem = "";
        }
        // Runs on both branches, so clearing the combo also counts as a selection change.
        fireSelectionChanged();
    }
}//GEN-LAST:event_partnerHCBPropertyChange

    @Override
    public void setEnabled(boolean enabled) {
        // Only the combo is enabled or disabled; super.setEnabled is not called, so the panel's
        // own enabled flag stays as it was.
        partnerHCB.setEnabled(enabled);        
    }

    public String getSelectedItemFromCombo() {
        // Unlike getPartner, this returns the raw first combo entry, separator and name included.
        Vector<String> val = partnerHCB.getValues().getValCombos();
        if (val != null && !val.isEmpty()) {
            return val.get(0);
        } else {
            // Both a null list and an empty list give an empty string.
            return "";
        }        
    }

    public NorverioFocusOrder getNorverioFocusOrder() {
        // The returned order has the combo as both its first and its default component.
        return norverioFocusOrder1;
    }

    public boolean isFocusableContainer() {
        // The picker is not a focus stop itself; focus goes to the combo set in norverioFocusOrder1.
        return false;
    }
           
    // <editor-fold defaultstate="collapsed" desc=" Definicije promenljivih "  >                   
    protected NorverioFocusOrder norverioFocusOrder1;
    protected NorverioToolTip browseButtonTT;
    protected NorverioToolTip delButtonTT;
    protected NorverioToolTip emptyButtonTT;
    protected NorverioToolTip listaPartneraTT;
    protected NorverioToolTip partnerACBTT;
    protected NorverioPartneriCombo partnerHCB;
    public JLabel partnerL;
    // </editor-fold>         
}
