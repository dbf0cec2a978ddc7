/*
 * Builds a Swing panel for choosing entries from a NorverioRKPComboIzvestaji combo labelled
 * "Faktura:", with the picked entries listed next to buttons for removing one or all. Construction
 * only lays out the widgets. initPicker then connects the list's keys, both buttons and the
 * combo's property changes to handlers inherited from NorverioListPikerPanel, and hands the combo
 * and list to that base class. No schema is kept: the combo is initialised with an empty schema
 * string. getSqlFilter and setSqlFilter pass straight through to the combo, and
 * getPrviIzabraniDokument reads the first of the inherited getIzabrane results.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import org.norverio.library.hcombos.NorverioRKPComboIzvestaji;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioRKPPickerIzvestaji extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Event name that initPicker copies into the inherited SELECTION_CHANGE field.
     */
    public static final String FAKTURA_SELECTION_CHANGE = "FakturaSelectionChanged";
    public NorverioRKPPickerIzvestaji() {
        initComponents();
    }

	/**
	 * Call this once after construction: every call registers another set of listeners, so
	 * repeated calls would run each handler more than once per event. There is no schema
	 * parameter; the combo gets "" in its place.
	 */
	public void initPicker(NorverioTaskData tda, Connection connection, boolean singleSel,
    		String pickername) throws Exception {
    	// Key presses in the chosen list are passed unfiltered to the inherited keyDelete.
    	listaOdabranihElemenata.addKeyListener(
                new KeyAdapter() {
                    public void keyPressed(KeyEvent evt) {
                        keyDelete(evt);
                    }
                });
        delB.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        delBAction(evt);
                    }
                });
        emptyB.addActionListener(
                new java.awt.event.ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        emptyBAction(evt);
                    }
                });
        // Every property change of the combo, not only value changes, is forwarded to
        // comboBoxValueChange.
        norverioFaktureComboIzvestaji1.addPropertyChangeListener(
					new java.beans.PropertyChangeListener() {
						public void propertyChange(java.beans.PropertyChangeEvent evt) {
							comboBoxValueChange(evt);
					}
				});
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        
        conn = connection;
        
        // Registers the combo through set01 and as the default component of the focus order that
        // getNorverioFocusOrder returns.
        norverioFocusOrder.set01(norverioFaktureComboIzvestaji1);
        norverioFocusOrder.setDefaultComponent(norverioFaktureComboIzvestaji1);
        // The combo receives pickername before the null check below, so it sees the caller's raw
        // value, null included, while this.pickername gets the prefixed form.
        norverioFaktureComboIzvestaji1.init(tda, connection, "", pickername);
        // Multi-selection is on exactly when singleSel is false.
        norverioFaktureComboIzvestaji1.setMultiSelection(!singleSel);
        
        
    	// Null becomes "" so the prefix concatenation below yields no "null" text.
    	if ( pickername == null ){
			pickername = "";
    	}
    	// Prefixes the name with the company's maticnibroj and the tag faktureP. For example,
    	// maticnibroj "200" and pickername "rk" give "200fakturePrk", and a null pickername gives
    	// "200faktureP".
    	String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
    	this.pickername =  mab + "faktureP" + pickername;
        
    	SELECTION_CHANGE = FAKTURA_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        // Points the base-class fields hierComboBox and lista at this panel's own combo and list.
        hierComboBox = norverioFaktureComboIzvestaji1;
        lista = listaOdabranihElemenata;
        // Turns off restoring the last selection, then hides the combo's own selected-item display
        // and its reset button.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        norverioFaktureComboIzvestaji1.setSelectedItemVisible(false);
        norverioFaktureComboIzvestaji1.setVisibleButtonResetCombo(false);
        
    }
 
	public void setFocus() {
		norverioFaktureComboIzvestaji1.requestFocusInWindow();
	}

	@Override
	public void setInitialValue(String sifra) {
       // A null code is ignored. An exception from the combo is logged through AL.logException and
       // swallowed, so the caller is not told the code could not be set.
       if (sifra != null) {
            try {
                 norverioFaktureComboIzvestaji1.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

   
    /**
     * True disables the combo's multi-selection; the argument is inverted the same way as
     * singleSel in initPicker.
     */
    public void setSingleSelection(boolean singleSelection) {
        norverioFaktureComboIzvestaji1.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the first code from getIzabrane, or "" if it is empty; with picks ["F1","F2"] the
     * result is "F1".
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
     * Creates the widgets and layout only; nothing is loaded or listened to until initPicker runs.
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
        norverioFaktureComboIzvestaji1 = new NorverioRKPComboIzvestaji();

        delButtonTT.setTTText("Slu\u017ei za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Slu\u017ei za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor fakture"));
        magacinL.setText("Faktura:");
        
        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setMargin(new Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, container gaps frame one column holding three rows. The first row is the
        // scroll pane, preferring 267 pixels, with the buttons to its right. The second is the
        // label followed by filler that prefers 245 pixels. The third is the combo, stretched to
        // full width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(layout.createParallelGroup(GroupLayout.LEADING, false).add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))).add(layout.createSequentialGroup().add(magacinL).add(0, 245, Short.MAX_VALUE)).add(norverioFaktureComboIzvestaji1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap())
        );
        // Vertically: the label, 6 pixels, the combo at preferred height, then a wider unrelated
        // gap. Below that, the scroll pane has minimum and preferred height 0 and stretches to
        // fill the rest. Beside it, delB (24 high) and emptyB (23 high) are split by a stretchable
        // gap that prefers 16 pixels.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, layout.createSequentialGroup().add(magacinL).add(6, 6, 6).add(norverioFaktureComboIzvestaji1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(layout.createParallelGroup(GroupLayout.TRAILING).add(layout.createSequentialGroup().add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 16, Short.MAX_VALUE).add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).add(jScrollPane1, 0, 0, Short.MAX_VALUE)).addContainerGap())
        );
    }

    /**
     * Container.setEnabled does not cascade to children, so each widget is switched before the
     * panel itself.
     */
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        norverioFaktureComboIzvestaji1.setEnabled(enable);
        super.setEnabled(enable);
    }

    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * Delegates to the combo; the picker keeps no filter of its own.
     */
    public String getSqlFilter(){
    	return norverioFaktureComboIzvestaji1.getSqlFilter();
    }

    /**
     * Passes the filter to the combo unchanged; no copy is kept here.
     */
    public void setSqlFilter(String sqlFilter)  {
    	 norverioFaktureComboIzvestaji1.setSqlFilter( sqlFilter );
    }
    protected NorverioToolTip delButtonTT;
    protected NorverioToolTip emptyButtonTT;
    protected NorverioToolTip listaTT;
    protected JButton delB;
    protected JButton emptyB;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected JLabel magacinL;
    protected NorverioRKPComboIzvestaji norverioFaktureComboIzvestaji1;

}
