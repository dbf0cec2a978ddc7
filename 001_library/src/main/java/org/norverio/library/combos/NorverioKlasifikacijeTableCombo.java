/*
 * Loads the active rows of one of ten partner classification tables into a history combo box as
 * "sifra ∙ opis" items, and maps between those items and their sifra keys. init stores the
 * connection, schema, optional SQL and the number 1 to 10, builds the matching table object and
 * starts a ModelWorker. The worker runs the query off the event thread, then in done swaps the
 * list into items, loads the model, applies the initial value and fires initFinished. The sifra
 * lookups search items, so they find nothing until that event.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Klasifikacija10_partneraTable;
import org.norverio.library.entiteti.Klasifikacija1_partneraTable;
import org.norverio.library.entiteti.Klasifikacija2_partneraTable;
import org.norverio.library.entiteti.Klasifikacija3_partneraTable;
import org.norverio.library.entiteti.Klasifikacija4_partneraTable;
import org.norverio.library.entiteti.Klasifikacija5_partneraTable;
import org.norverio.library.entiteti.Klasifikacija6_partneraTable;
import org.norverio.library.entiteti.Klasifikacija7_partneraTable;
import org.norverio.library.entiteti.Klasifikacija8_partneraTable;
import org.norverio.library.entiteti.Klasifikacija9_partneraTable;

public class NorverioKlasifikacijeTableCombo extends NorverioHistoryComboBox{
	/**
	 * init creates only the table numbered klasifikacija; the other nine keep what they held
	 * before, which is null on the first init.
	 */
	Klasifikacija1_partneraTable klasifikacija1Table;
	Klasifikacija2_partneraTable klasifikacija2Table;
	Klasifikacija3_partneraTable klasifikacija3Table;
	Klasifikacija4_partneraTable klasifikacija4Table;
	Klasifikacija5_partneraTable klasifikacija5Table;
	Klasifikacija6_partneraTable klasifikacija6Table;
	Klasifikacija7_partneraTable klasifikacija7Table;
	Klasifikacija8_partneraTable klasifikacija8Table;
	Klasifikacija9_partneraTable klasifikacija9Table;
	Klasifikacija10_partneraTable klasifikacija10Table;
	Connection conn;
	String schema;
	/**
	 * When null, the worker builds the default SELECT from schema and klasifikacija.
	 */
	String sql;
	boolean itemsOnlySelection;
	String initValue = null;
	Vector<String> items = new Vector<String>();
	/**
	 * Any value other than 1 to 10 creates no table, and the worker then adds no rows.
	 */
	int klasifikacija = 0;
    
    
	/**
	 * Returns at once; the load finishes later on the event thread. The worker reads the outer
	 * conn, schema, sql and klasifikacija fields when its query runs, not when init is called.
	 */
	public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnlySelection, int klasifikacija) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initValue = initValue;	
		this.itemsOnlySelection = itemsOnlySelection; 
		this.klasifikacija = klasifikacija; 
		if (klasifikacija == 1)
			klasifikacija1Table = new Klasifikacija1_partneraTable(conn,schema);
		else if (klasifikacija == 2)
			klasifikacija2Table = new Klasifikacija2_partneraTable(conn,schema);
		else if (klasifikacija == 3)
			klasifikacija3Table = new Klasifikacija3_partneraTable(conn,schema);
		else if (klasifikacija == 4)
			klasifikacija4Table = new Klasifikacija4_partneraTable(conn,schema);
		else if (klasifikacija == 5)
			klasifikacija5Table = new Klasifikacija5_partneraTable(conn,schema);
		else if (klasifikacija == 6)
			klasifikacija6Table = new Klasifikacija6_partneraTable(conn,schema);
		else if (klasifikacija == 7)
			klasifikacija7Table = new Klasifikacija7_partneraTable(conn,schema);
		else if (klasifikacija == 8)
			klasifikacija8Table = new Klasifikacija8_partneraTable(conn,schema);
		else if (klasifikacija == 9)
			klasifikacija9Table = new Klasifikacija9_partneraTable(conn,schema);
		else if (klasifikacija == 10)
			klasifikacija10Table = new Klasifikacija10_partneraTable(conn,schema);
		

		
		
		// The worker is constructed here, on the caller's thread, so its final fields copy the
		// table created just above.
		ModelWorker mw = new ModelWorker();
		mw.execute();
		  
	}
	
	class ModelWorker extends SwingWorker<Object, Void> {
		// Each worker keeps the tables of its own init, so a second init does not share them.
		private final Klasifikacija1_partneraTable klasifikacija1Table = NorverioKlasifikacijeTableCombo.this.klasifikacija1Table;
		private final Klasifikacija2_partneraTable klasifikacija2Table = NorverioKlasifikacijeTableCombo.this.klasifikacija2Table;
		private final Klasifikacija3_partneraTable klasifikacija3Table = NorverioKlasifikacijeTableCombo.this.klasifikacija3Table;
		private final Klasifikacija4_partneraTable klasifikacija4Table = NorverioKlasifikacijeTableCombo.this.klasifikacija4Table;
		private final Klasifikacija5_partneraTable klasifikacija5Table = NorverioKlasifikacijeTableCombo.this.klasifikacija5Table;
		private final Klasifikacija6_partneraTable klasifikacija6Table = NorverioKlasifikacijeTableCombo.this.klasifikacija6Table;
		private final Klasifikacija7_partneraTable klasifikacija7Table = NorverioKlasifikacijeTableCombo.this.klasifikacija7Table;
		private final Klasifikacija8_partneraTable klasifikacija8Table = NorverioKlasifikacijeTableCombo.this.klasifikacija8Table;
		private final Klasifikacija9_partneraTable klasifikacija9Table = NorverioKlasifikacijeTableCombo.this.klasifikacija9Table;
		private final Klasifikacija10_partneraTable klasifikacija10Table = NorverioKlasifikacijeTableCombo.this.klasifikacija10Table;
		// A fresh list per load; on a failed query it stays empty, so done() still fills the
		// model and fires initFinished. items is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {
			// Table name for the default query; for example klasifikacija 4 with schema "s" gives
			// FROM s.klasifikacija4_partnera.
			String tabela ="";
			if (klasifikacija==1)
				tabela = "klasifikacija1_partnera";
			else if (klasifikacija==2)
				tabela = "klasifikacija2_partnera";
			else if (klasifikacija==3)
				tabela = "klasifikacija3_partnera";
			else if (klasifikacija==4)
				tabela = "klasifikacija4_partnera";
			else if (klasifikacija==5)
				tabela = "klasifikacija5_partnera";
			else if (klasifikacija==6)
				tabela = "klasifikacija6_partnera";
			else if (klasifikacija==7)
				tabela = "klasifikacija7_partnera";
			else if (klasifikacija==8)
				tabela = "klasifikacija8_partnera";
			else if (klasifikacija==9)
				tabela = "klasifikacija9_partnera";
			else if (klasifikacija==10)
				tabela = "klasifikacija10_partnera";
			
			// A non-null sql replaces the whole default query, including the aktivan and vazeci
			// filter and the ordering by opis.
			String sqlQuery = (sql!=null)?sql:String.format("SELECT id,opis,sifra FROM %s.%s WHERE aktivan and vazeci order by opis",schema,tabela);
			
			
			Statement stmt = null;
			ResultSet rset = null;

			try {
				stmt = conn.createStatement();
				// Asks the driver for rows in batches of 100; only the statement and result set
				// are closed below, the connection stays open.
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				// each item is "sifra ∙ opis"; the part before the separator is the key
				while (rset.next()) {
					// Only the branch matching klasifikacija runs for a row; sifra and opis are
					// read from the table's data right after rsToData loads the current row.
					if (klasifikacija == 1){
						klasifikacija1Table.rsToData(rset);
						rows.add(klasifikacija1Table.data.sifra + " ∙ " + klasifikacija1Table.data.opis);
					}
					if (klasifikacija == 2){
						klasifikacija2Table.rsToData(rset);
						rows.add(klasifikacija2Table.data.sifra + " ∙ " + klasifikacija2Table.data.opis);
					}
					if (klasifikacija == 3){
						klasifikacija3Table.rsToData(rset);
						rows.add(klasifikacija3Table.data.sifra + " ∙ " + klasifikacija3Table.data.opis);
					}
					if (klasifikacija == 4){
						klasifikacija4Table.rsToData(rset);
						rows.add(klasifikacija4Table.data.sifra + " ∙ " + klasifikacija4Table.data.opis);
					}
					if (klasifikacija == 5){
						klasifikacija5Table.rsToData(rset);
						rows.add(klasifikacija5Table.data.sifra + " ∙ " + klasifikacija5Table.data.opis);
					}
					if (klasifikacija == 6){
						klasifikacija6Table.rsToData(rset);
						rows.add(klasifikacija6Table.data.sifra + " ∙ " + klasifikacija6Table.data.opis);
					}
					if (klasifikacija == 7){
						klasifikacija7Table.rsToData(rset);
						rows.add(klasifikacija7Table.data.sifra + " ∙ " + klasifikacija7Table.data.opis);
					}
					if (klasifikacija == 8){
						klasifikacija8Table.rsToData(rset);
						rows.add(klasifikacija8Table.data.sifra + " ∙ " + klasifikacija8Table.data.opis);
					}
					if (klasifikacija == 9){
						klasifikacija9Table.rsToData(rset);
						rows.add(klasifikacija9Table.data.sifra + " ∙ " + klasifikacija9Table.data.opis);
					}
					if (klasifikacija == 10){
						klasifikacija10Table.rsToData(rset);
						rows.add(klasifikacija10Table.data.sifra + " ∙ " + klasifikacija10Table.data.opis);
					}
				}
			} catch (Exception ex) {
				// Errors are logged, not thrown, so done still runs; rows added before the failure
				// are kept.
				AL.logException(ex, false);
			} finally {
				// The result set is closed before its statement, each in its own try so a failed
				// first close still lets the second run.
				if (rset != null) try {rset.close(); rset = null;} catch (Exception ex) {ex.printStackTrace();}
				if (stmt != null) try {stmt.close(); stmt = null;} catch (Exception ex) {ex.printStackTrace();}
			}
			return "OK";
		}

		@Override
		protected void done() {
			items = rows;
			setVectorToModel(items,30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			// Without initValue the text and selection are cleared; otherwise the first item whose
			// sifra equals initValue becomes both initial value and selection.
			if (initValue==null){
				setText("");
				setSelectedIndex(-1);
			}else{
				setInitialItemSifra(initValue);
			}
			// Listeners can wait for this event before reading or setting the selection, since
			// items is empty until the load finishes.
			fireInitFinished();
		}
	}
	
	private void fireInitFinished() {
		// Old value false and new value true always differ, so each call delivers the event to
		// listeners.
		firePropertyChange("initFinished", false, true);
	}	
	
	/**
	 * Returns the text before " ∙ ", e.g. "A12 ∙ Retail" gives "A12"; the separator has no regex
	 * metacharacters, so split matches it literally. Expects an item to be selected.
	 */
	public String getSelectedItemSifra(){
		String selitem = (String)this.getSelectedItem();
		String[] ss = selitem.split(" ∙ ");
		return ss[0];
	}
	/**
	 * A null or empty sifra clears text and selection; otherwise the first item with that key is
	 * selected, and no match leaves the selection unchanged.
	 */
	public void setSelectedItemSifra(String sifra){
		if (sifra==null || sifra.equals("")){
			setText("");
			setSelectedIndex(-1);
		}else{
			for (String s:items){
				String[] ss = s.split(" ∙ ");
				if (ss[0].equals(sifra)){
					setSelectedItem(s);
					break;
				}
			}	
		}		
	}
	
	/**
	 * Also records the match as the initial value; there is no clearing branch, so a null or
	 * unmatched sifra changes nothing.
	 */
	public void setInitialItemSifra(String sifra){
		for (String s:items){
			String[] ss = s.split(" ∙ ");
			if (ss[0].equals(sifra)){
				this.setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}	
	}
	
	
	
}
