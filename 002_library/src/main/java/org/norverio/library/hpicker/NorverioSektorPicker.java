/*
 * Builds a Swing panel for choosing entries from a NorverioSifreSektorCombo labelled "Sektor:",
 * with the picked entries listed beside buttons for removing one or all. The constructor only lays
 * out the widgets. initPicker must run next to connect the list's keys, both buttons and the
 * combo's property changes to handlers inherited from NorverioListPikerPanel, and to hand the
 * combo and list to that base class. After that, the inherited getIzabrane supplies the picks,
 * getPrviIzabraniDokument returns the first of them, and the SQL filter methods pass straight
 * through to the combo.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioSifreSektorCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioSektorPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Event name that initPicker copies into the inherited SELECTION_CHANGE field.
     */
    public static final String SR_SELECTION_CHANGE = "RMSelectionChanged";
    public NorverioSektorPicker() {
        initComponents();
    }

    /**
     * Call this once after construction: each call adds another key, action and property listener,
     * so a repeat would run every handler twice per event. schemaName is kept in schema and passed
     * to the combo unchanged.
     */
    public void initPicker(NorverioTaskData tda, Connection connection, String schemaName, boolean singleSel,
            String pickername)

            throws Exception {
        // Key presses in the chosen list are passed unfiltered to the inherited keyDelete.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });
        delB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });
        emptyB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });
        // Every property change of the combo is forwarded to comboBoxValueChange, whatever the
        // property name.
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });


        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn = connection;
        schema = schemaName;
        // Registers the combo through set01 and as the default component of the focus order that
        // getNorverioFocusOrder returns.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // The combo gets the connection, schemaName, an empty string and the caller's raw
        // pickername. pickername may still be null here, because the null check comes after this
        // call.
        comboBox.init(tda, connection, schemaName, "", pickername);
        // Multi-selection is on exactly when singleSel is false.
        comboBox.setMultiSelection(!singleSel);
        
        // Null becomes "" so the concatenation below does not produce the text "null".
        if (pickername == null) {
            pickername = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Prefixes the company's maticnibroj and the tag ASEK. For example, maticnibroj "300" and
        // pickername "s1" give "300ASEKs1", and a null pickername gives "300ASEK".
        this.pickername = mab + "ASEK" + pickername;
        SELECTION_CHANGE = SR_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        // Points the base-class fields hierComboBox and lista at this panel's own combo and list.
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // Turns off restoring the previous selection, then hides the combo's selected-item display
        // and its reset button.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);

    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    @Override
    public void setInitialValue(String sifra) {
        // Null codes are ignored. An exception from the combo is logged and not rethrown, so the
        // caller is not told when a code could not be applied.
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    /**
     * Inverts the flag the same way initPicker does: true turns off the combo's multi-selection.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the first entry of getIzabrane, or "" when it is empty; picks ["S1","S2"] give "S1".
     */
    public String getPrviIzabraniDokument() {
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) {
            res = voj.get(0);
        }
        return res;
    }

    /**
     * Creates the widgets and layout only; data and listeners come from initPicker.
     */
    private void initComponents() {


        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<Object>();
        comboBox = new NorverioSifreSektorCombo();
       

        delButtonTT.setTTText("Slu\u017ei za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Slu\u017ei za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("  Izbor sektora  "));
        magacinL.setText("Sektor:");
      



        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, after a container gap, three rows share one column. The first is the label
        // with a stretchable trailing gap. The second is the scroll pane, then the button column
        // (delB prefers 29 pixels), then a fixed 12-pixel margin. The third is the combo,
        // stretched and followed by a fixed 49-pixel gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(jScrollPane1).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.TRAILING, false).add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(delB, GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE)).add(12, 12, 12)).add(layout.createSequentialGroup().add(comboBox, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(49, 49, 49))))
        );
        // Vertically: the label, 4 pixels, the combo at preferred height, then a related gap.
        // Below that, the scroll pane stretches to fill the rest. Beside it, delB (24 high) and
        // emptyB (23 high) are split by a stretchable gap that prefers 30 pixels.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).add(4, 4, 4).add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 30, Short.MAX_VALUE).add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addContainerGap())
        );
    }

    /**
     * Container.setEnabled does not reach child components, so each widget is switched before the
     * panel itself.
     */
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * Reads the filter held by the combo; the picker keeps no copy.
     */
    public String getSqlFilter(){
    	return comboBox.getSqlFilter();
    }

    /**
     * Passes the filter to the combo unchanged.
     */
    public void setSqlFilter(String sqlFilter)  {
    	 comboBox.setSqlFilter( sqlFilter );
    }
 
    protected NorverioToolTip delButtonTT;
    protected NorverioToolTip emptyButtonTT;
    protected NorverioToolTip listaTT;
    protected JButton delB;
    protected JButton emptyB;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;

    protected JLabel magacinL;
    protected NorverioSifreSektorCombo comboBox;
}
