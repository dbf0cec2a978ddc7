/*
 * Fills a history combo box with brojdok values from the rnp_radni_nalog table, read on a
 * SwingWorker, and selects entries by exact text. Each init stores its parameters, creates a new
 * Rnp_radni_nalogTable and starts a new ModelWorker. The worker builds its list off the event
 * thread, and done() swaps that list into v, loads the model, applies the initial value and fires
 * initFinished. The selection methods search v, so until done() runs they see the previous list.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Rnp_radni_nalogTable;

public class NorverioRadniNalog1Combo extends NorverioHistoryComboBox  {
	Rnp_radni_nalogTable rnTable;
	Connection conn;
	String schema;
	String sql;
	boolean itemsOnlySelection;
	String initValue;
	/**
	 * When true, a blank "" entry leads the list.
	 */
	boolean prviPrazan;
	/**
	 * Appended verbatim after the WHERE conditions of the default query, so it must start with its
	 * own connective such as AND. It is ignored when sql is given.
	 */
	String uslov;
	
	Vector<String> v = new Vector<String>();
	
	/**
	 * This overload does not set prviPrazan, so it keeps the value from an earlier init, or false
	 * on a new object.
	 */
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly, String uslov){

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		
		this.initValue = initialValue;
		this.itemsOnlySelection = itemsOnly;
		this.uslov = uslov;
	
		rnTable = new Rnp_radni_nalogTable(conn,schema);
		
		ModelWorker worker = new ModelWorker();
		worker.execute();
		
	}
	
public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly, String uslov, boolean prviPrazan){
		
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		
		this.initValue = initialValue;
		this.prviPrazan = prviPrazan;
		this.itemsOnlySelection = itemsOnly;
		this.uslov = uslov;
	
		rnTable = new Rnp_radni_nalogTable(conn,schema);
		
		ModelWorker worker = new ModelWorker();
		worker.execute();
	
		
	}
	
/**
 * This overload does not set uslov, so an earlier value is kept and still appended to the default
 * query.
 */
public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly, boolean prviPrazan){
	
	this.conn = conn;
	this.schema = schema;
	this.sql = sql;
	
	this.initValue = initialValue;
	this.itemsOnlySelection = itemsOnly;
	this.prviPrazan = prviPrazan;
	
	rnTable = new Rnp_radni_nalogTable(conn,schema);
	
	ModelWorker worker = new ModelWorker();
	worker.execute();
	
}

	class ModelWorker extends SwingWorker<Object, Void>{
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Rnp_radni_nalogTable rnTable = NorverioRadniNalog1Combo.this.rnTable;
		// Each load fills its own list on the worker thread; v is replaced with it in done(), on
		// the event thread. A query error leaves it empty, or holding only the blank entry.
		private final Vector<String> rows = new Vector<String>();

		/**
		 * sql, schema, uslov, conn and prviPrazan are read from the outer fields when the task
		 * runs, not when the worker is created.
		 */
		public Object doInBackground(){
			// With schema "s" and a null uslov, this yields "SELECT rn.brojdok FROM
			// s.rnp_radni_nalog as rn WHERE rn.aktivan AND rn.vazeci  ORDER BY rn.brojdok DESC ".
			String sqlQuery = (sql != null) ? sql : String.format("SELECT rn.brojdok FROM %s.rnp_radni_nalog as rn "
				+"WHERE rn.aktivan AND rn.vazeci %s ORDER BY rn.brojdok DESC ",
				schema,(uslov != null) ? uslov : "");
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);		
				System.out.println(sqlQuery);
				if (prviPrazan)
					rows.add("");
				while (rset.next()) {
					rnTable.rsToData(rset);
						
					rows.add(rnTable.data.brojdok);
					
				}
			
			} catch (Exception e) {
				AL.logException(e, false);
			}finally{
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Exception e){
						e.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Exception e){
						e.printStackTrace();
					}
				}

				
				}		
			return "OK";
		}
			
				@Override
				protected void done() {
					// done() runs on the event thread, so v and the model change only there.
					v = rows;
					setVectorToModel(v, 30);

					setCompletionMode("Automatic Dropdown Infix");
					setItemsOnly(itemsOnlySelection);
					// A null initValue clears the text and selection. Otherwise the value is
					// applied through setInitialItemSifra, which needs v to be set first.
					if (initValue == null) {

						setText("");
						setSelectedIndex(-1);
					} else {
						setInitialItemSifra(initValue);
					}
					fireInitFinished();
				}
			
		
	}
	
	public void setFocus() {
		super.setFocus();

	}	

	private void fireInitFinished() {
		// The old and new values differ, so every call notifies the listeners.
		firePropertyChange("initFinished", false, true);
	}
	
	public String getSelectedItemSifra() {

		// Needs a selected item; leading and trailing whitespace is removed.
		String selitem = this.getSelectedItem().toString().trim();
		
		return selitem;
	}

	public void setSelectedItemSifra(String sifra) {
		// Null or empty clears the combo. Otherwise the first equal entry of v is selected, and
		// with no match the selection is unchanged.
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
		} else {
			for(String s : v)
				if(s.equals(sifra)){
					setSelectedItem(s);
					break;
				}
		}
		
	}
	
	public void setInitialItemSifra(String sifra) {
		
		for(String s : v)
			if(s.equals(sifra)){	
				setInitialValue(s);
				// If the value is already selected, only the editor text is rewritten instead of
				// selecting it again.
				if (!s.equals(this.getSelectedItem())){
					setSelectedItem(s);
				}else{
					getTextComponent().setText(s);
				}
				break;
			}
	}
	
}
