/*
 * Builds a Swing panel where the user picks entries from a NorverioPlanoviProizvodnje combo and
 * sees them in a list next to two buttons for removing one or all of them. The constructor only
 * lays out the widgets. initPicker must run next: it connects the list's key presses, both buttons
 * and the combo's property changes to handlers inherited from NorverioListPikerPanel, and hands
 * the combo and list to that base class through hierComboBox and lista. After that, the inherited
 * getIzabrane supplies the chosen codes, and getPrviIzabraniDokument reads the first of them.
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
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioPlanoviProizvodnje;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioPlanoviProizvodnjePiker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Event name that initPicker writes into the inherited SELECTION_CHANGE field.
     */
    public static final String AG_SELECTION_CHANGE = "NorverioPlanoviProizvodnjeChanged";

    /**
     * Holds the singleSel argument of initPicker; setSingleSelection changes only the combo and
     * leaves this value as initPicker set it.
     */
    private boolean singleSel;

    public NorverioPlanoviProizvodnjePiker() {
        initComponents();
    }

    /**
     * Call this once, after construction and before use. Each call adds another key, action and
     * property listener, so a second call would make every event run its handler twice. The combo
     * receives tda, the connection and schemaName, with null for its last two arguments.
     */
    public void initPicker(NorverioTaskData tda, Connection connection, String schemaName, boolean singleSel,
            String pickername) throws Exception {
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
        // Every property change on the combo reaches comboBoxValueChange whatever its property
        // name; nothing is filtered here.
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
        // Registers the combo through set01 and as the default component of the focus order that
        // getNorverioFocusOrder returns.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        comboBox.init(tda, connection, schemaName, null, null);
        // Multi-selection is on exactly when singleSel is false.
        comboBox.setMultiSelection(!singleSel);
        // A null name becomes empty so the concatenation below does not insert the text "null".
        if (pickername == null) {
            pickername = "";
        }
        // The stored name is the company's maticnibroj, then the tag AAGP, then pickername. For
        // example, maticnibroj "100" and pickername "plan" give "100AAGPplan", and a null
        // pickername gives "100AAGP".
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername = mab + "AAGP" + pickername;

        SELECTION_CHANGE = AG_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        // Points the base-class fields hierComboBox and lista at this panel's own combo and list.
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // Turns off restoring the last selection, then hides the combo's own selected-item display
        // and its reset button.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);

    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * A null code is ignored. Any exception the combo throws while applying the code is logged and
     * not rethrown, so the caller sees no failure.
     */
    @Override
    public void setInitialValue(String sifra) {
        if (sifra !=null)
        try {
            
            comboBox.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Inverts its argument the same way initPicker does: true turns off the combo's
     * multi-selection.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the first entry of getIzabrane, or "" when that vector is empty; picks ["A","B"]
     * give "A".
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
     * Creates and places the widgets only; no data or listeners are attached here, which is why
     * initPicker must follow.
     */
    private void initComponents() {

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList<Object>();
        comboBox = new NorverioPlanoviProizvodnje();
        

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");

        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");

        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista amortizacionih grupa koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor planova prodaje"));
       

        
        delB.setMargin(new Insets(2, 4, 2, 4));
        

        emptyB.setMargin(new Insets(2, 4, 2, 4));
       

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo and the scroll pane share one stretchable left column, where the scroll pane
        // prefers 175 pixels. A 1-pixel gap separates that column from the button column, where
        // delB is fixed at 32 pixels wide.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(layout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, comboBox, 0, 0, Short.MAX_VALUE).add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 175,         Short.MAX_VALUE)).add(1, 1, 1).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(delB, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)))
        );
        // Vertically, the combo sits on top at its preferred height. Below it, the scroll pane
        // starts 2 pixels down with a fixed height of 77. delB starts 6 pixels down, and emptyB
        // follows 18 pixels after it; each button is 23 pixels tall.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(6, 6, 6).add(delB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().add(2, 2, 2).add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE))).addContainerGap())
        );
    }

    /**
     * Swing's Container.setEnabled does not cascade to child components, so each widget is
     * switched explicitly before the panel itself.
     */
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    /**
     * initPicker fills this focus order; until it runs, this class has registered nothing in it.
     */
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    public boolean isFocusableContainer() {
        return false;
    }
    protected NorverioToolTip delButtonTT;
    protected NorverioToolTip emptyButtonTT;
    protected NorverioToolTip listaTT;
    protected JButton delB;
    protected JButton emptyB;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioPlanoviProizvodnje comboBox;
}
