package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Proizvodne_linijeTable;

/**
 * Komponenta izbora Proizvodne linije <br/>
 */
public class NorverioProizvodnaLinijaCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable = null;
	Proizvodne_linijeTable proizvodnaLinijaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean vazeci;
	String initValue;
	/**
	 * Filter on vazeci added to the default query.
	 */
	String ukljucujeVazeci = "";
	Vector<String> v = new Vector<String>();
	boolean itemsOnlySelection = true;
	
	public NorverioProizvodnaLinijaCombo() {
		super();
	}

	/**
	 * Konstruktor
	 * 
	 * @param conn	Connection
	 * @param schema	String ime šeme koja se dodaje objektima u upitima.
	 * @param sql	String	SQL upit čiji rezultati popunjavaju model komponente. Može biti null u kom slučaju se koristi podrazumevani
	 * @param initValue	String	inicijalna vrednost prikazana u komponenti
	 * @param vazeci	boolean oznaka važećih proizvodnih linija
	 */
	public NorverioProizvodnaLinijaCombo(Connection conn, String schema, String sql, String initValue, boolean vazeci) {
		super();
		// This constructor always sets itemsOnlySelection to true.
		init(conn,schema, sql, initValue, vazeci,true);
	}

	/**
	 * Inicijalizuje model komponente iz zadatog sql upita
	 * 
	 * @param conn	java.sql.Connection konekcija ka bazi
	 * @param schema	String	ime šeme čiji se objekti pregledaju
	 * @param sql	String	 SQL upit koji će biti iskorišćen za popunjavanje modela komponente. Ukoliko je upit `null` koristi se podrazumevani 
	 * @param initValue	String	inicijalna vrednost komponente
	 * @param vazeci	boolean	oznaka važećih proizvodnih linija
	 * @param itemsOnlySelection	boolean - komponenta prihvata samo vrednosti iz modela
	 */
	public void init(Connection conn, String schema, String sql, String initValue, boolean vazeci, boolean itemsOnlySelection) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.vazeci = vazeci;
		this.initValue = initValue;
		this.itemsOnlySelection = itemsOnlySelection;
		proizvodnaLinijaTable = new Proizvodne_linijeTable(conn, schema);
		// Loading is asynchronous; callers must wait for the initFinished event before reading or
		// selecting items.
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	/**
	 * Thread koji popunjava listu
	 * 
	 */
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Proizvodne_linijeTable proizvodnaLinijaTable = NorverioProizvodnaLinijaCombo.this.proizvodnaLinijaTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			
			// The field is recomputed from the flag on every run.
			if(vazeci) {
				ukljucujeVazeci = "and vazeci ";
			} else {
				ukljucujeVazeci = "";
			}

			// A custom sql must return the columns that Proizvodne_linijeTable.rsToData reads.
			String query = sql != null ? sql : "SELECT id,naziv,sifra FROM " + schema + ".proizvodne_linije WHERE aktivan " + ukljucujeVazeci + "order by naziv";

			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				System.out.println(query);
				rset = stmt.executeQuery(query);
				// The empty first entry allows no selection and sits at index 0, so model indices
				// match positions in v.
				rows.add("");
				while (rset.next()) {
					proizvodnaLinijaTable.rsToData(rset);
					// Items have the form "code ∙ name", for example "L1 ∙ Packing"; the setters
					// below split on this separator.
					String s = proizvodnaLinijaTable.data.sifra+" ∙ "+proizvodnaLinijaTable.data.naziv;
					rows.add(s);
				}
			} catch (Exception e) {
				// If the query fails, rows may hold only the empty first entry.
				AL.logException(e, false);
			} finally {
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
			}
			return "OK";
		}

		@Override
		protected void done() {
			// Runs on the event thread once rows is complete.
			v = rows;
			setVectorToModel(v,30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			if (initValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemSifra(initValue);
			}
			// Fired after the initial selection is set.
			fireInitFinished();
		}
	}

	/**
	 * Aktivira čitača pri završetku inicijalizacije modela komponente
	 */
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true); // NOI18N
	}
	
	public long getSelectedItemID(){
		return 0;
	}
	
	/**
	 * Vraća šifru selektovane proizvodne linije
	 * 
	 * @return String
	 */
	public String getSelectedItemSifra() {
		// Requires a selected item; the empty first entry yields an empty code.
		String selitem = (String)this.getSelectedItem();
    	String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}

	/**
	 * Selektuje u modelu proizvodnu liniju od zadate šifre
	 * 
	 * @param sifra String - šifra proizvodne linije prema formatu: šifra ∙ naziv
	 */
	public void setSelectedItemSifra(String sifra) {
		// An unknown code leaves the current selection unchanged.
		if (sifra != null && !sifra.equals("")) {
			for (String s : v) {
				String[] ss = s.split(" ∙ ");
				if (ss[0].equals(sifra)) {
					setSelectedItem(s);
					break;
				}
			}
		} else {
			this.setText("");
			this.setSelectedIndex(-1);
		}
	}
	/**
	 * Selektuje u modelu proizvodnu liniju od zadatog naziva
	 * 
	 * @param naziv String - naziv proizvodne linije prema formatu: šifra ∙ naziv
	 */
	public void setSelectedItemNaziv(String naziv) {
		if (naziv != null && !naziv.equals("")) {
			int i = 0;
			// i counts positions in v, which match the model indices because v is loaded into the
			// model in the same order.
			for (String s : v) {
				String[] ss = s.split(" ∙ ");
				// prazna stavka nema naziv
				if (ss.length > 1 && ss[1].equals(naziv)) {
					// Selecting by index works even when several lines share a name; the first one
					// found wins.
					this.setSelectedIndex(i);
					break;
				}
				i++;
			}
		} else {
			this.setText("");
			this.setSelectedIndex(-1);
		}
	}

	/**
	 * Postavlja inicijalnu vrednost za proizvodnu liniju zadate šifre
	 * 
	 * @param sifra	String	šifra proizvodne linije
	 */
	public void setInitialItemSifra(String sifra) {
		// An empty sifra matches the empty first entry; an unknown sifra changes nothing.
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)) {
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
}
