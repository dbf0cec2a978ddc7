/*
 * Builds a panel for picking one or more entries from a NorverioOsnovnaSredstvaCombo into a list
 * of chosen items. The list is backed by the inherited listModel, and its delete button, clear
 * button and Delete key are routed to the base panel's handlers. Unlike the partner-object picker,
 * initPicker initialises the combo at once with no filter and leaves the panel enabled. Callers
 * can read or replace the combo's SQL filter afterwards. getPrviIzabraniDokument returns the first
 * chosen entry, or an empty string when none is chosen.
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
import javax.swing.ScrollPaneConstants;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioOsnovnaSredstvaCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioOsnovnaSredstvaPicker extends NorverioListPikerPanel
        implements NorverioFocusCycleRootContainer {
    String schema;
    Connection conn;

    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    public static final String OS_SELECTION_CHANGE = "OSSelectionChanged";

    private boolean singleSel;

    public NorverioOsnovnaSredstvaPicker() {
        initComponents();
    }

    /**
     * Each call registers another listener on each widget and re-initialises the combo with "" as
     * its initial code. The combo allows multiple selection exactly when singleSel is false.
     */
    public void initPicker(NorverioTaskData taskData, Connection connection, String schemaName,
            boolean singleSel, String pickername) throws Exception {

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

        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });


        this.singleSel = singleSel;
        listaOdabranihElemenata.setModel(listModel);



        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = connection;
        schema = schemaName;

        // focus i enter ciklus
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);

        // The combo receives pickername before the null check below, so it may get null, while
        // this.pickername always gets the prefixed form.
        comboBox.init(taskData, connection, schemaName, "", pickername);
        comboBox.setMultiSelection(!singleSel);
        if (pickername == null) {
            pickername = "";
        }

        String mab = taskData.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // For example, maticnibroj "123" and pickername "X" give "123AOSPX".
        this.pickername = mab + "AOSP" + pickername;

        // Hands the base panel its event name, code position 0, combo and list. Saved selections
        // are not restored.
        SELECTION_CHANGE = OS_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);

    }

    public void setFocus() {

        comboBox.requestFocusInWindow();
    }

    /**
     * A null code is ignored. Exceptions from the combo are logged and not rethrown.
     */
    @Override
    public void setInitialValue(String sifra) {
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the first element of getIzabrane, or "" rather than null when the list is empty.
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
     * Runs from the constructor, so the widgets exist before initPicker attaches listeners and
     * icons.
     */
    private void initComponents() {
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<String>();
        comboBox = new NorverioOsnovnaSredstvaCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor osnovnog sredstva"));

        magacinL.setText("Osnovna sredstva");

        delB.setToolTipText("Služi za brisanje izabranog osnovnog sredstva iz liste levo");
        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setToolTipText("Služi za brisanje svih osnovnih sredstava iz liste levo");
        emptyB.setMargin(new Insets(2, 4, 2, 4));

        // There is no horizontal scrolling, so entries wider than the list are cut off at its
        // right edge.
        jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Only one row of the chosen list can be selected at a time.
        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);

        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                addContainerGap().
                add(layout.createParallelGroup(GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                add(magacinL).
                addContainerGap()).
                add(GroupLayout.TRAILING, layout.createSequentialGroup().
                add(layout.createParallelGroup(GroupLayout.TRAILING).
                add(GroupLayout.LEADING, comboBox, GroupLayout.DEFAULT_SIZE, 661, Short.MAX_VALUE).
                add(jScrollPane1, 0, 0, Short.MAX_VALUE)).
                addPreferredGap(LayoutStyle.RELATED).
                add(layout.createParallelGroup(GroupLayout.LEADING, false).
                add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).
                add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE)).
                add(12, 12, 12)))));

        // The preferred gap of 328 between delB and emptyB places the clear button at the bottom,
        // level with the end of the list.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                add(magacinL).
                add(4, 4, 4).
                add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.RELATED).
                add(layout.createParallelGroup(GroupLayout.LEADING).
                add(layout.createSequentialGroup().
                add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).
                addPreferredGap(LayoutStyle.RELATED, 328, Short.MAX_VALUE).
                add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).
                add(jScrollPane1, 0, 0, Short.MAX_VALUE)).
                addContainerGap()));
    }

    /**
     * Cascades to the buttons, list and combo, then to the panel itself.
     */
    @Override
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }
    protected NorverioToolTip delButtonTT;
    protected NorverioToolTip emptyButtonTT;
    protected NorverioToolTip listaTT;
    protected JLabel magacinL;
    protected JButton delB;
    protected JButton emptyB;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioOsnovnaSredstvaCombo comboBox;

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * The filter is held by the combo. This panel only passes it through in both directions.
     */
    public String getSqlFilter() {
        return comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter) {
        comboBox.setSqlFilter(sqlFilter);
    }
}
