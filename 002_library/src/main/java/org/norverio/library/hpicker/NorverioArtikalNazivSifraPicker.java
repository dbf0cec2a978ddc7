/*
 * Swing panel that wraps an article history combo and tracks the chosen article's code. The
 * constructor builds the combo, tooltips and layout and listens for the combo's finished event.
 * The short initPicker overloads fill in defaults and end in the full one, which must run before
 * the combo is used. When a selection finishes, the code is cut from the combo text into
 * selectedItem, a property change is fired, and the nearest NorverioPanel ancestor learns whether
 * the code differs from initialValue. The name, code and unit getters either parse the combo text
 * or query the article tables with the stored connection and schemas.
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
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Jedinice_meraTable;
import org.norverio.library.entiteti.Vrsta_artiklaTable;
import org.norverio.library.hcombos.NorverioArtikliHistoryCombo;
import org.norverio.library.picker.NorverioPikerPanel;
import org.jdesktop.layout.GroupLayout;

/**
* Picker za artikal, daje naziv, sifru i jedinicu mere izabranog artikla
 * 
 */
public class NorverioArtikalNazivSifraPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {
	
	
		
	String schemaArtikal;
	String schemaJM;
	Connection conn;
	ArtikliTable artikliTable = null;
	static boolean updateLocation = false; 
	JDesktopPane browseParent = null;
	/**
	 * Baseline for checkFormChanged; setInitialValue sets it and resetPicker clears it.
	 */
	String initialValue = ""; 
	/**
	 * Code from the last finished selection, or empty if none; returned by getArtikal.
	 */
	String selectedItem = "";	

	private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
	public static final String PROPERTY_ART_SEL_CHANGED = "artikalSelectionChanged";
		
	public NorverioArtikalNazivSifraPicker() {
		initComponents();
	
	}

	/**
	 * Inicijalizacija sa tipom sifre SIFRA i bez ogranicenja vrste artikla.
	 * 
	 * @param td
	 * @param conn
	 * @param schemaArtikala
	 * @param schemaVrstaArtika
	 */
	public void initPicker(NorverioTaskData td,Connection conn, String schemaArtikala,String schemaVrstaArtika, String schemaJM , String imeZaHistory) {
		// Defaults to code type SIFRA and passes null for the article kinds.
		initPicker(td,conn, schemaArtikala,schemaVrstaArtika,schemaJM, org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA,null,imeZaHistory);
	}	
	
	/**
	 * Inicijalizacija sa konekcijom i shemama iz task data.
	 * 
	 * @param td
	 * @param imeZaHistory
	 */
	public void initPicker(NorverioTaskData td,String imeZaHistory) {
		// Takes the connection and the article, article-kind and unit schemas from td, then
		// continues through the overload above.
		initPicker(td,td.getConn(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),td.getSchema(NorverioTabele.SCHEMA.JEDINICE_MERA),imeZaHistory);
	}	
	
	/**
	 * Inicijalizacija sa tipom sifre SIFRA i zadatim vrstama artikala.
	 * 
	 * @param conn
	 * @param schemaArtikala
	 * @param VrsteArtikala  -> vrste artikala koje se prosledjuju combu, moze biti null
	 */
	public void initPicker(NorverioTaskData td,Connection conn, String schemaArtikala,String schemaVrstaArtika, String schemaJM,Vrsta_artiklaTable.VrsteArtikalaEnum[] VrsteArtikala,String imeZaHistory) {
		initPicker(td,conn, schemaArtikala,schemaVrstaArtika,schemaJM, org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA,VrsteArtikala,imeZaHistory);
	}	
	

	
	//----------------main ----------------------------------------------
	public void initPicker(NorverioTaskData td,Connection conn, String schemaArtikala,
										String shemaVrstaArtikla,String schemaJM,
										org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifre,Vrsta_artiklaTable.VrsteArtikalaEnum[] VrsteArtikala,String imeZaHistory) {
		
		this.conn = conn;
		this.schemaArtikal = schemaArtikala;
		this.schemaJM = schemaJM;
	
		// In the shown code this table only marks the picker as initialized for the check in
		// setInitialValueID.
		artikliTable  = new ArtikliTable(this.conn, schemaArtikal);
						
		// The combo becomes the first entry of the focus order returned by getNorverioFocusOrder.
		norverioFocusOrder.set01(artikalACB);
		
		
					// The schemas, code type, article kinds and history name go to the combo,
					// which does the searching.
					artikalACB.init(td,conn,schemaArtikal,shemaVrstaArtikla, tipSifre,VrsteArtikala,imeZaHistory);
			
			
	}
		
	public void setFocus() {
			artikalACB.requestFocusInWindow();
	}
			
	public void resetPicker() {
		artikalACB.resetComboBox();
		selectedItem = "";
		// The baseline is cleared too, so the next checkFormChanged compares against an empty
		// code; the reset itself fires no selection event.
		this.initialValue = "";

	}
	
	/**
	 * The cast relies on the titled border created in initComponents.
	 */
	public void setBorderText(String text) {
		((TitledBorder) this.getBorder()).setTitle(text);
	}
	
	public void setInitialValue(String sifra) {
		// The baseline is stored before the lookup, so it stays set even if the lookup fails and
		// is only logged.
		initialValue = sifra;
		try {
			artikalACB.setInitialItemSifra(sifra);
		} catch (Exception ex) {
			AL.logException(ex);
		}
	}
	

	
	
	public void setInitialValueID(Long id) {
		
		// A null or zero id, or a call before initPicker while artikliTable is still null, is
		// ignored.
		if( id != null && id != 0 && artikliTable != null) {
			try {
				artikalACB.setInitialValueID(id);
			} catch (Exception ex) {
				AL.logException(ex);
			}
		}
	}
	/**
	 * 
	 * @return		sifra izabranog artikla
	 */
	public String getArtikal() {
		return selectedItem;
	}
	
	
	
	/**
	 * 
	 * @return		naziv artikla
	 */
	public String getArtikalNaziv() {
		Vector<String>		v	= artikalACB.getValues().getValCombos();
		if ( v != null && !v.isEmpty() ) {
			// Takes the second combo value, splits it on " ∙ " and returns the trimmed sixth part.
			// The value needs at least six parts, or an ArrayIndexOutOfBoundsException is thrown.
			return v.get(1).split(" ∙ ")[5].trim();
		} else {
			return "";
		}
	}
	
	/**
	 * @return		sifru artikla 
	 */
	public String getArtikaSifra2() {
		Vector<String>		v	= artikalACB.getValues().getValCombos();
		if ( v != null && !v.isEmpty() ) {
			// Same split as getArtikalNaziv, but returns the fourth part untrimmed.
			return v.get(1).split(" ∙ ")[3];
		} else {
			return "";
		}
	}
	

	/**
	 * Vraca naziv i sifru artikla 
	 */
	public String getArtikalNazivISifra3() {
		Vector<String>		v	= artikalACB.getValues().getValCombos();
		if ( v != null && !v.isEmpty() ) {
			// Same split, but returns the fifth part untrimmed.
			return v.get(1).split(" ∙ ")[4];
		} else {
			return "";
		}
	}

	
	/**
	 * 
	 * @return		items of lookup combo  
	 */
	public String getSelectedItem() {
		return artikalACB.getSelectedItem();
	}

	/**
	 * 
	 * 
	 * @return u formatu sifra ∙ naziv jedinice mere
	 */
	public String getJMArtikla() {

		String artikal;
			try {
				artikal = this.getArtikal();
				ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
				// Makes two lookups: first the article by its selected code, then its unit by the
				// article's jm column. These use schemaArtikal and schemaJM from initPicker.
				at.getArtikalForSifra(artikal);
				Jedinice_meraTable jmTable = new Jedinice_meraTable(conn, schemaJM);
				jmTable.getJMForSifra(at.data.jm);
				return jmTable.data.sifra + " ∙ " + jmTable.data.naziv;

			} catch (Exception ex) {

				// A failure in either lookup is logged and the method returns null.
				AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");
				return null;
			}
	}

	/**
	 * 
	 * @return 		Id artikla, -1 ako nije pronadjen
	 */
	public long getArtikalId() {

		String artikal;
			try {
				artikal = this.getArtikal();
				ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
				// A failed lookup is logged and the method returns -1.
				at.getArtikalForSifra(artikal);
				return at.data.id;

			} catch (Exception ex) {

				AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");
				return -1;
			}
	}
	
	
	/**
	 * 
	 * Javlja prvom roditeljskom NorverioPanel-u da li se izbor promenio u odnosu na pocetnu vrednost.
	 * 
	 */
	public void checkFormChanged() {
 		Container c = this.getParent();
 		// Never null, because selectedItem starts empty and is only ever set to empty or to a
 		// split part, so the equals below cannot throw.
 		String izabrani = this.getArtikal();
 		 
		// Walks up the Swing parents and stops at the first NorverioPanel; if there is no such
		// ancestor, nothing is notified.
		while(c != null) {
			if (c instanceof NorverioPanel) {
				NorverioPanel p = (NorverioPanel) c;
				// A code equal to initialValue calls removeValueChanged, and any other code calls
				// valueChanged with that code. For example, a baseline of A100 and a selection of
				// A100 remove the entry; either way fireOKButton follows.
				if(izabrani.equals(initialValue)) {
			   	 	p.removeValueChanged(this);
			    } else {
					p.valueChanged(this, izabrani);
			    }
				
				 p.fireOKButton();
				
				break;
			
			}
			c = c.getParent();
		}
	}
	
	/**
	 * Intended to perform actions when a selection changes.
	 * 
	 * Notifies listeners and the parent NorverioPanel that a selection has changed. 
	 * 
	 */
	private void fireSelectionChanged() {
	    //old,new (object)
	    firePropertyChange(PROPERTY_ART_SEL_CHANGED, false, true);
	    // The property event is fired before the parent panel is updated.
	    checkFormChanged();
	}
	

	
	/** This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
        browseButtonTT = new NorverioToolTip();
		artikalACBTT = new NorverioToolTip();
		artikalL = new JLabel();
		artikalACB = new NorverioArtikliHistoryCombo();

		browseButtonTT
						.setTTText("<HTML>\nSlu\u017ei za  izbor artikla prema  delu naziva ili \u0161ifre (najmanje 3 znaka)<BR>\niz polja za izbor artikala.\n</HTML>");

		artikalACBTT
						.setTTText("<HTML>Izbor artikala koja su do sada naj\u010de\u0161\u0107e kori\u0161\u0107eni.<BR>\nUkoliko artikal ne postoji u spisku,<BR>\nmo\u017eete ukucati njegovu \u0161ifru ili naziv i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska .\n</HTML>");
		// Attaches the combo tooltip to the combo component.
		artikalACBTT.setObj(artikalACB);

		setBorder(BorderFactory.createTitledBorder("Izbor artikla"));
		artikalL.setText("  Artikal: ");
		// Every property change of the combo goes to artikalACBPropertyChange, which reacts only
		// to the finished event.
		artikalACB
						.addPropertyChangeListener(new PropertyChangeListener() {
							@Override
							public void propertyChange(PropertyChangeEvent evt) {
								artikalACBPropertyChange(evt);
							}
						});

		GroupLayout layout = new GroupLayout(this);
		this.setLayout(layout);
		// Horizontally there is the label, a fixed 10-pixel gap, then the combo, which grows from
		// a preferred width of 441, followed by a trailing container gap.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup().add(artikalL)
										.add(10, 10, 10).add(artikalACB, GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
										.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup()
										.add(layout.createParallelGroup(GroupLayout.LEADING)
														.add(artikalACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
														.add(artikalL)).addContainerGap(18, Short.MAX_VALUE)));
    }

    private void artikalACBPropertyChange(PropertyChangeEvent evt) {
	if ("NorverioHierarchyComboBoxFinished"
			.equals(evt.getPropertyName())) {
		/*A selection is made*/
		ComboDataModel val = (ComboDataModel) evt.getNewValue();
		// An empty model clears the code, but listeners and the parent panel are still notified.
		if (!val.isEmpty()) {
			String sadrzajComba = val.getValFromCombo(1);
			// The second value is split on " ∙ " and part 1 is kept, so "H ∙ A100 ∙ Mleko" gives
			// A100.
			selectedItem = sadrzajComba.split(" ∙ ")[1];
		} else {
			selectedItem = "";
		}
		
		//parent
		fireSelectionChanged();
	}
   }

	
	@Override
	public void setEnabled(boolean enable) {
		// The combo is disabled directly, because disabling a Swing panel does not disable its
		// child components.
		artikalACB.setEnabled(enable);
		super.setEnabled(enable);
	}
	
	
	protected NorverioArtikliHistoryCombo artikalACB;
	protected NorverioToolTip artikalACBTT;
	public JLabel artikalL;
	protected NorverioToolTip browseButtonTT;
	
	
	
	@Override
	public NorverioFocusOrder getNorverioFocusOrder() {
		return norverioFocusOrder;
	}
	@Override
	public boolean isFocusableContainer() {
		return false;
	}

}
