/*
 * Shows one combo for choosing an article and keeps the code of the last finished choice, which is
 * the third part of the combo item text. initPicker must run first: it stores the connection and
 * schema names, creates the article table and initialises the combo. When the combo reports a
 * finished selection, the handler updates selectedItem and fires PROPERTY_ART_SEL_CHANGED. It then
 * reports the change to the nearest NorverioPanel ancestor, comparing against initialValue. The
 * other getters either split the combo's current text or query the article and unit tables by the
 * stored code.
 */
package org.norverio.library.hpicker;

import java.awt.Container;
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
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.ComboDataModel;
import org.norverio.library.combos.NorverioArtikliHistoryCombo;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Jedinice_meraTable;
import org.norverio.library.hcombos.NorverioArtikiSif2NazSifCombo;
import org.norverio.library.picker.NorverioPikerPanel;
import org.jdesktop.layout.GroupLayout;

/**
 * 
 * Norverio-Util picker za izbor artikla (sifra2, naziv, sifra)
 **/

public class NorverioArtikalSif2NazSifPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Schema names for ArtikliTable and Jedinice_meraTable; both stay null until initPicker runs.
     */
    String schemaArtikal;

    String schemaJM;
    Connection conn;
    /**
     * Stays null until initPicker, so setInitialValueID uses it to detect a picker that has not
     * been initialised.
     */
    ArtikliTable artikliTable = null;
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;
    /**
     * Baseline code that checkFormChanged compares the current choice against; setInitialValue
     * sets it and resetPicker clears it.
     */
    String initialValue = "";
    /**
     * Code of the last finished combo selection, or empty when the combo reported no value.
     */
    String selectedItem = "";
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    public static final String PROPERTY_ART_SEL_CHANGED = "artikalSelectionChanged";

    

    /** Creates new form NorverioArtikalSif2NazSifPicker */
    public NorverioArtikalSif2NazSifPicker() {
        initComponents();

    }

    public void initPicker(Connection conna, NorverioTaskData td, String schemaArtikala, String schemaJMa, String imeZaHistory) {
        // Defaults the code type to SIFRA.
        initPicker(conna, td, schemaArtikala, schemaJMa, NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, imeZaHistory);
    }

    public void initPicker(Connection conna, NorverioTaskData td, String schemaArtikala, String schemaJMa, NorverioArtikliHistoryCombo.TIP_SIFRE tipSifre, String imeZaHistory) {
        conn = conna;
        this.schemaArtikal = schemaArtikala;
        this.schemaJM = schemaJMa;
        artikliTable = new ArtikliTable(conn, schemaArtikal);

        // Registers the combo as the first component in this container's focus cycle.
        norverioFocusOrder.set01(artikalACB);
        artikalACB.init(td, conna, schemaArtikal, tipSifre, imeZaHistory);

    }

    public void setFocus() {
        artikalACB.requestFocusInWindow();
    }

    public void resetPicker() {
        // Clearing both selectedItem and initialValue makes an empty choice match the baseline, so
        // checkFormChanged will report it as unchanged.
        artikalACB.resetComboBox();
        selectedItem = "";
        initialValue = "";
    }

    public void setBorderText(String text) {
        // The cast holds only while the border is still the TitledBorder set in initComponents.
        TitledBorder b = (TitledBorder) getBorder();
        b.setTitle(text);

    }

    public void setInitialValue(String sifra) {
        initialValue = sifra;
        try {
            artikalACB.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    public void setInitialValueID(Long id) {
        // Id 0 is treated like null, and nothing is done before initPicker has created
        // artikliTable.
        if (id == null || id == 0 || artikliTable == null) {
            return;
        } else {
            try {

                artikalACB.setInitialValueID(id);
                
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Vraca sifru "Artikla" (ne sifru2) izabranog u PICKER-u
     */
    public String getArtikal() {
        return selectedItem;
    }

    /**
     * Vraca naziv izabranog artikla u PICKER-u
     */
    public String getArtikalNaziv() {

        // Item text is "sifra2 ∙ naziv ∙ sifra": for "A12 ∙ Vijak ∙ 1001" this returns "Vijak". An
        // item without a separator makes index 1 throw.
        Vector<String> v = artikalACB.getValues().getValCombos();

        if (v != null && !v.isEmpty()) {

            return v.get(0).split(" \u2219 ")[1];
        }
        return "";
    }

    /**
     * Vraca prvi deo sadrzaja izabrane stavke (sifru2), bez naziva
     */
    public String getArtikalNazivISifra2() {

        Vector<String> v = artikalACB.getValues().getValCombos();

        if (v != null && !v.isEmpty()) {

            // For "A12 ∙ Vijak ∙ 1001" this returns "A12", the whole text if there is no
            // separator.
            return v.get(0).split(" \u2219 ")[0];
        }
        return "";
    }

    /**
     * Get the value of selectedItem of ASCOMBOBOX
     *
     * @return the value of selectedItem
     */
    public String getSelectedItem() {
        // Returns the combo's raw selected item, unlike getArtikal, which returns only the parsed
        // code.
        return (String) artikalACB.getSelectedItem();
    }

    /**
     * Vraca JMeru u kojoj je definisan artikal
     */
    public String getJMArtikla() {
        try {
            String artikal = getArtikal();
            // Loads the article by the stored code, then loads its unit by the article's jm field;
            // any failure returns null.
            ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
            at.getArtikalForSifra(artikal);
            Jedinice_meraTable jmTable = new Jedinice_meraTable(conn, schemaJM);
            jmTable.getJMForSifra(at.data.jm);
            return jmTable.data.naziv + " \u2219 " + jmTable.data.sifra;


        } catch (Exception ex) {
            AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");

        }
        return null;
    }

    /**
     * Vraca id artikla iz tabele "Artikli" u odnosu na prosledjeni odabir u picker-u
     */
    public long getArtikalId() {
        try {
            String artikal = getArtikal();
            ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
            at.getArtikalForSifra(artikal);
            // Returns -1 instead when the lookup throws.
            return at.data.id;


        } catch (Exception ex) {
            AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");

        }
        return -1;
    }

    public void checkFormChanged() {
        Container c = getParent();
        String izabrani = getArtikal();

        // trazi najblizi NorverioPanel medju roditeljima i javlja mu promenu
        while (c != null) {

            // Walks up the parents and stops at the first NorverioPanel.
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;

                // If the choice matches the baseline, the panel forgets this picker's change;
                // otherwise it records the new code.
                if (izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }

                // Called in both branches, so the panel can update its OK button after the change
                // is either added or removed.
                p.fireOKButton();

                // Only the nearest NorverioPanel ancestor is told; outer panels are never reached.
                break;

            } else {

                c = c.getParent();

            }
        }
    }

    private void fireSelectionChanged() {
        // Old and new values differ, so listeners are notified on every finished selection, even
        // when the same article is chosen again.
        firePropertyChange(PROPERTY_ART_SEL_CHANGED, false, true);
        checkFormChanged();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        browseButtonTT = new NorverioToolTip();
        artikalACBTT     = new NorverioToolTip();
        artikalL        = new JLabel();
        artikalACB       = new NorverioArtikiSif2NazSifCombo();

        //
        // TTs & BTs
        //
        browseButtonTT.setTTText("<HTML>\nSlu\u017Ei za  izbor artikla prema "+
                      " delu naziva ili \u0161ifre (najmanje 3 znaka)<BR>\n"+
                      "iz polja za izbor artikala.\n</HTML>");

        artikalACBTT.setTTText("<HTML>Izbor artikala koja su do sada naj\u010De\u0161\u0107e kori\u0161\u0107eni.<BR>\n"+
                      "Ukoliko artikal ne postoji u spisku,<BR>\n"+
                      "mo\u017Eete ukucati njegovu \u0161ifru ili naziv i pritiskom na ENTER dodati<BR>\n"+
                      "ili ga izaberite iz spiska .\n</HTML>");

        // Attaches only the combo tooltip to a component.
        artikalACBTT.setObj(artikalACB);
        setBorder(BorderFactory.createTitledBorder("Izbor artikla"));

        artikalL.setText("Artikal: ");

        // Forwards every combo property change; the handler reacts only to the finished-selection
        // event.
        artikalACB.addPropertyChangeListener(new PropertyChangeListener() {
          public void propertyChange(PropertyChangeEvent evt) {
            artikalACBPropertyChange(evt);
          }
        });

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The label keeps its natural width with a 1-pixel gap; the combo starts at 452 pixels and
        // absorbs extra width.
        layout.setHorizontalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup().addContainerGap()
          .add(artikalL
          )
          .add(1, 1, 1)
          .add(artikalACB, GroupLayout.DEFAULT_SIZE, 452, Short.MAX_VALUE)
          .addContainerGap())
        );
        layout.setVerticalGroup(
          layout.createParallelGroup(GroupLayout.LEADING)
          .add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.LEADING)
          .add(artikalL)
          .add(artikalACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
          .addContainerGap(15, Short.MAX_VALUE))
        );
    }


  private void artikalACBPropertyChange(PropertyChangeEvent evt) {
      if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {

          // For "A12 ∙ Vijak ∙ 1001" selectedItem becomes "1001". The item must have at least
          // three parts, or indexing throws.
          ComboDataModel val = (ComboDataModel) (evt.getNewValue());

          if (val != null && !val.isEmpty()) {
              String sadrzajComba = val.getValFromCombo(0);
              selectedItem = sadrzajComba.split(" \u2219 ")[2];
          } else {
              // A null or empty model clears the choice, which checkFormChanged then compares with
              // the baseline like any other code.
              selectedItem = "";

          }

          fireSelectionChanged();
      }
}
    public void setSqlFilter(String sqlFilter) {
        artikalACB.setSqlFilter(sqlFilter);
    }



    protected org.norverio.library.hcombos.NorverioArtikiSif2NazSifCombo artikalACB;
    protected NorverioToolTip artikalACBTT;
    public JLabel artikalL;
    protected NorverioToolTip browseButtonTT;

    @Override
    public void setEnabled(boolean enable) {
        // Disables the combo explicitly, because disabling the panel alone does not disable its
        // children.
        artikalACB.setEnabled(enable);
        super.setEnabled(enable);
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        return false;
    }
}
