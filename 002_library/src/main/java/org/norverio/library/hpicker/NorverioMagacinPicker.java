/*
 * Builds a Swing panel, registered as a focus cycle root container, for picking entries through a
 * NorverioMagacin combo box and collecting the picks in a single-selection list, with buttons that
 * remove one entry or all of them. The no-argument constructor only creates and lays out the
 * components. One of the init methods must run before use, because it wires the key, button and
 * combo listeners to inherited handlers, attaches listModel to the list and hands the combo, the
 * list and the selection property name to NorverioListPikerPanel. Preselected codes can then be
 * added through setIzabrane or setInitialValue.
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
import org.norverio.library.NorverioTableHelper;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.FirmaTable;
import org.norverio.library.hcombos.NorverioMagacin;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioMagacinPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

	/**
	 * Set from the initPicker arguments and passed on to the combo's init call; it stays null
	 * until an init method runs.
	 */
	String schema;
	Connection conn;

	static boolean updateLocation = false;
	/**
	 * Created with the panel. initPicker makes comboBox both its first and its default component,
	 * and getNorverioFocusOrder returns this same instance.
	 */
	private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

	/**
	 * Property name that initPicker stores in the inherited SELECTION_CHANGE field.
	 */
	public static final String MAGACIN_SELECTION_CHANGE = "MagacinSelectionChanged";

	/** Creates new form NorverioMagacinPicker */
	public NorverioMagacinPicker() {
		// Only builds the components; listeners, icons, the list model and the combo configuration
		// come from initPicker.
		initComponents();

	}

	/**
	 * Same as the six-argument form with ignoremesto set to false.
	 */
	public void initPicker(Connection connection, NorverioTaskData td, String schemaName, boolean singleSel, String pickername) {
		initPicker(connection, td, schemaName, singleSel, pickername, false);
	}

	/**
	 * Each call adds another set of listeners, so a second call makes every key press, button
	 * click and combo property change run its handler twice. td must be non-null with group info
	 * loaded, since it supplies both the combo configuration and maticnibroj for the picker name.
	 */
	public void initPicker(Connection connection, NorverioTaskData td, String schemaName, boolean singleSel, String pickername, boolean ignoremesto) {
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

		listaOdabranihElemenata.setModel(listModel);

		ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
		ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
		delB.setIcon(iconDel);
		emptyB.setIcon(iconEmpty);

		conn = connection;
		schema = schemaName;

		norverioFocusOrder.set01(comboBox);
		norverioFocusOrder.setDefaultComponent(comboBox);

		// config values
		comboBox.init(td, conn, schema, null, pickername, ignoremesto);

		comboBox.setMultiSelection(!singleSel);

		// Without this check a null name would be concatenated as the text null.
		if (pickername == null)
			pickername = "";
		String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		// The stored name joins maticnibroj, the literal AMP and the given name; for example,
		// maticnibroj 123 with a null pickername gives 123AMP.
		this.pickername = mab + "AMP" + pickername;

		// These assignments hand the combo and the list to NorverioListPikerPanel; SELECTION_CHANGE
		// is the name of the property that carries selection changes, and POZICIJA_ATRIBUTA_SIFRA
		// 0 marks the first attribute as the code.
		SELECTION_CHANGE = NorverioMagacinPicker.MAGACIN_SELECTION_CHANGE;
		POZICIJA_ATRIBUTA_SIFRA = 0;
		hierComboBox = comboBox;
		lista = listaOdabranihElemenata;
		setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);

		comboBox.setSelectedItemVisible(false);
		comboBox.setVisibleButtonResetCombo(false);
	}

	/**
	 * Runs the full initPicker first, then passes semaoj, ft and poslovnaGodinaGrupe to the
	 * already initialised combo.
	 */
	public void initZaPocetakGodineForm(Connection connection, NorverioTaskData td, String schemaName, boolean singleSel, String pickername, boolean ignoremesto, String semaoj, FirmaTable ft, short poslovnaGodinaGrupe) {
		initPicker(connection, td, schemaName, singleSel, pickername, ignoremesto);
		comboBox.setFieldsZaPocetakGodineForm(semaoj, ft, poslovnaGodinaGrupe);
	}

	public void initSingleSelPicker(NorverioTaskData td, String pickername) {
		// The connection and the MAGACIN schema both come from td, and ignoremesto stays false.
		initPicker(td.getConn(), td, td.getSchema(NorverioTabele.SCHEMA.MAGACIN), true, pickername);
	}

	public void initMultipleSelPicker(NorverioTaskData td, String pickername) {
		// Same as initSingleSelPicker but lets the combo select several entries.
		initPicker(td.getConn(), td, td.getSchema(NorverioTabele.SCHEMA.MAGACIN), false, pickername);
	}

	/**
	 * @param izabrani
	 *        ( magsifra ) formatirani
	 */
	public void setIzabrane(String[] izabrani) {
		// A null array adds nothing and leaves the list untouched.
		if (izabrani == null)
			return;
		// Codes are appended to whatever the list already holds; nothing is cleared. Any
		// Throwable, such as one from the name lookup, is logged through AL and ends the loop, so
		// entries added before the failing code stay in the list.
		try {

			for (int i = 0; i < izabrani.length; i++) {
				String sifra = izabrani[i];
				// Each entry is displayed as the code, a bullet separator and the name that
				// NorverioTableHelper returns for that code.
				listModel.addElement(sifra + " \u2219 " + NorverioTableHelper.getNazivMagacina(sifra));
			}

		} catch (Throwable thr) {
			AL.logException(thr, false);
		}
	}

	public void setFocus() {
		comboBox.requestFocusInWindow();
	}

	@Override
	public void setInitialValue(String sifra) {
		// A null code is ignored and keeps any earlier initialValue.
		if (sifra == null)
			return;
		initialValue = sifra;
		comboBox.setInitialItemSifra(sifra);
	}

	public void setSingleSelection(boolean singleSelection) {
		// The combo takes the inverse flag, so passing true here turns its multi selection off.
		comboBox.setMultiSelection(!singleSelection);
	}

	private void initComponents() {// GEN-BEGIN:initComponents
		delButtonTT = new NorverioToolTip();
		emptyButtonTT = new NorverioToolTip();
		browseButtonTT = new NorverioToolTip();
		kontoACBTT = new NorverioToolTip();
		listaKontaTT = new NorverioToolTip();
		magacinL = new JLabel();
		delB = new JButton();
		emptyB = new JButton();
		jScrollPane1 = new JScrollPane();
		listaOdabranihElemenata = new JList<>();
		comboBox = new NorverioMagacin();

		delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
		delButtonTT.setObj(delB);

		emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
		emptyButtonTT.setObj(emptyB);

		browseButtonTT.setTTText("Služi za  izbor magacina");

		kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\n" + 
				"Ukoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\n" + 
				"i pritiskom na ENTER dodati ili ga izaberite iz spiska.\n" + 
				"</HTML>");
		kontoACBTT.setObj(comboBox);

		listaKontaTT.setTTText("Lista magacina koje ste izabrali");

		setBackground(new Color(198, 243, 255));
		setBorder(BorderFactory.createTitledBorder("Izbor magacina"));
		magacinL.setText("Magacin:");

		delB.setMargin(new Insets(2, 4, 2, 4));
		emptyB.setMargin(new Insets(2, 4, 2, 4));
		jScrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jScrollPane1.setViewportView(listaOdabranihElemenata);

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// The combo and the list share one stretchable column, with the two buttons in a narrow
		// column to their right, followed by a fixed 12-pixel gap.
		layout.setHorizontalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.addContainerGap()
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.add(magacinL)
										.addContainerGap())
										.add(GroupLayout.TRAILING, layout.createSequentialGroup()
												.add(layout.createParallelGroup(GroupLayout.TRAILING)
														.add(GroupLayout.LEADING, comboBox, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
														.add(jScrollPane1, 0, 0, Short.MAX_VALUE))
														.addPreferredGap(LayoutStyle.RELATED)
														.add(layout.createParallelGroup(GroupLayout.LEADING, false)
																.add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
																.add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
																.add(12, 12, 12))))
				);
		// Vertically, the buttons sit beside the list, delB 24 and emptyB 23 pixels high,
		// separated by a gap that prefers 21 pixels and may grow.
		layout.setVerticalGroup(
				layout.createParallelGroup(GroupLayout.LEADING)
				.add(layout.createSequentialGroup()
						.add(magacinL)
						.add(4, 4, 4)
						.add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.UNRELATED)
						.add(layout.createParallelGroup(GroupLayout.LEADING)
								.add(layout.createSequentialGroup()
										.add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.RELATED, 21, Short.MAX_VALUE)
										.add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
										.add(jScrollPane1, 0, 0, Short.MAX_VALUE))
										.addContainerGap())
				);
	}// GEN-END:initComponents

	@Override
	public void setEnabled(boolean enable) {
		delB.setEnabled(enable);
		emptyB.setEnabled(enable);
		listaOdabranihElemenata.setEnabled(enable);
		comboBox.setEnabled(enable);
		super.setEnabled(enable);
	}

	// Variables declaration - do not modify//GEN-BEGIN:variables
	protected NorverioToolTip browseButtonTT;
	protected NorverioMagacin comboBox;
	protected JButton delB;
	protected NorverioToolTip delButtonTT;
	protected JButton emptyB;
	protected NorverioToolTip emptyButtonTT;
	protected JScrollPane jScrollPane1;
	protected NorverioToolTip kontoACBTT;
	protected NorverioToolTip listaKontaTT;
	protected JList listaOdabranihElemenata;
	protected JLabel magacinL;

	// End of variables declaration//GEN-END:variables

	@Override
	public NorverioFocusOrder getNorverioFocusOrder() {
		return norverioFocusOrder;
	}

	@Override
	public boolean isFocusableContainer() {
		return false;
	}

	public String getSqlFilter() {
		// Delegates to the combo, which holds the filter.
		return comboBox.getSqlFilter();
	}

	/**
	 *  Postavlja SQL filter padajuce liste magacina.
	 * @param sqlFilter
	 */
	public void setSqlFilter(String sqlFilter) {
		this.comboBox.setSqlFilter(sqlFilter);
	}

}
