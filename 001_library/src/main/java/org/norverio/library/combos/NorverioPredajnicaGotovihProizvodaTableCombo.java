package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Ppd_proizvodnja_predajnicaTable;

public class NorverioPredajnicaGotovihProizvodaTableCombo extends NorverioHistoryComboBox {
	
	Ppd_proizvodnja_predajnicaTable predajnicaTable;
	
	Connection conn;
	String schema;
	String sql;
	boolean itemsOnlySelection;
	String initValue;
	Vector<String> v = new Vector<String>();

	public NorverioPredajnicaGotovihProizvodaTableCombo() {
		super();
	}
	public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlySelection) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initValue;
		this.itemsOnlySelection = itemsOnlySelection;
		this.predajnicaTable = new Ppd_proizvodnja_predajnicaTable(conn, schema);
		// Each call starts a new worker that replaces v and the model when it finishes.
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}
	/** 
	 * Thread koji popunjava listu predajnica gotovih proizvoda
	 * 
	 */
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Ppd_proizvodnja_predajnicaTable predajnicaTable = NorverioPredajnicaGotovihProizvodaTableCombo.this.predajnicaTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();
		
		/**
		 * Runs off the event thread; the model is built later in done().
		 */
		@Override
		public Object doInBackground() {

			// The default list is newest first by document number.
			String query = sql!=null ? sql : String.format("SELECT id, brojdok FROM %s.ppd_proizvodnja_predajnica WHERE aktivan and vazeci ORDER BY brojdok DESC ", schema);

			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(query);
				while(rset.next()) {
					// The Ppd_proizvodnja_predajnicaTable helper reads the current row into its
					// data field, so brojdok must be read straight after each call.
					predajnicaTable.rsToData(rset);
					String s = predajnicaTable.data.brojdok;
					rows.add(s);
				}
			} catch (Exception e) {
				// On error, rows keeps whatever rows were read before the failure.
				AL.logException(e, false);
			}
			finally {
				if(rset!=null){
					try {
						rset.close();
						rset = null;
					} catch (Exception ignore) {
						ignore.printStackTrace();
					}
				}
				if(stmt!=null){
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
			// Runs on the event thread, after rows is complete.
			v = rows;
			setVectorToModel(v,30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			if(initValue==null){
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemSifra(initValue);
			}
			// Fired after the initial selection, so listeners see the final state.
			fireInitFinished();
		}
	}
	/**
	 * Aktivira čitaca pri završetku inicijalizacije modela komponente
	 */
	private void fireInitFinished(){
		firePropertyChange("initFinished", false, true); // NOI18N
	}
	/**
	 * Vraća broj dokumenta selektovane predajnice
	 * 
	 * @return String
	 */
	public String getSelectedItemSifra(){
		// Needs a selected item, otherwise the split gets null.
		String selitem = (String)this.getSelectedItem();
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}
	/**
	 * Selektuje u modelu predajnicu zadatog broja dokumenta
	 * 
	 * @param sifra	String - brojdok
	 */
	public void setSelectedItemSifra(String sifra){
		// Null or empty clears the selection; an unknown number leaves it unchanged.
		if(sifra!=null && !sifra.equals("")) {
			for(String s : v) {
				String[] ss = s.split(" ∙ ");
				if(ss[0].equals(sifra)) {
					setSelectedItem(s);
					break;
				}
			}
		} else {
			setText("");
			setSelectedIndex(-1);
		}
	}
	/**
	 * Za predajnicu zadatog broja dokumenta postavlja inicijalnu vrednost
	 * 
	 * @param brojdok	String  brojdok
	 */
	public void setInitialItemSifra(String brojdok){
		// Unlike setSelectedItemSifra, a null or unmatched value changes nothing here.
		for(String s : v) {
			String[] ss = s.split(" ∙ ");
			if(ss[0].equals(brojdok)) {
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
	
}
