/*
 * Fills a combo of organisational units from the database on a background SwingWorker, showing
 * each row as "code ∙ name" and keeping a code-to-id map. init stores the connection and query
 * settings and starts the worker. done() then loads the list on the Swing thread, applies the
 * initial selection and fires "initFinished". The selection helpers all read the list v built by
 * the worker, so they need to run after that event.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Organizacija_firmeTable;

public class NorverioOrganizacijaFirmeCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Organizacija_firmeTable organizacijafirmeTable;
	Connection conn;
	String schema,sql;
	boolean	waitFor,vazeci;
	String initValue;
	String ukljucujeVazeci="";
	Vector<String> v;
	boolean itemsOnlySelection=true;
	/**
	 * Filled as rows are read; a repeated code keeps the id of the last row.
	 */
	HashMap<String, Long> sifraIdMap=new HashMap<String, Long>(0);

	/**
	 * Loads nothing; init must be called before any items appear.
	 */
	public NorverioOrganizacijaFirmeCombo() {
		super();
	}

	public NorverioOrganizacijaFirmeCombo(Connection connection,
									   String schemaName,
									   String sqlText,String initValue,boolean vazeci) {
		super();
		init(connection, schemaName, sqlText, initValue,vazeci,true);
	}

	public void init(Connection connection, String schemaName,
					 String sqlText,String initValue,boolean vazeci,boolean itemsOnly) {
		this.conn = connection;
		this.schema = schemaName;
		this.sql = sqlText;
		this.vazeci=vazeci;
		this.initValue=initValue;
		this.itemsOnlySelection=itemsOnly;
		this.organizacijafirmeTable = new Organizacija_firmeTable(connection,
				schemaName);

		// The query runs off the Swing thread; the list and selection are applied later in done().
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	// Loads the organizational units in the background and fills the combo model when done.
	class ModelWorker extends SwingWorker<Object, Void> {

		@Override
		public Object doInBackground() {
			if(NorverioOrganizacijaFirmeCombo.this.vazeci){
				ukljucujeVazeci="and vazeci ";
			}
			// A supplied sqlText is used as is and must return the columns rsToData reads.
			// Otherwise only active rows are fetched, by name, and vazeci adds the "and vazeci"
			// filter.
			String sqlQuery = (sql != null ? sql
					: "SELECT id,naziv,sifra FROM " + schema + ".organizacija_firme WHERE aktivan "+
						ukljucujeVazeci+" order by naziv");

			Statement stmt = null;
			ResultSet rset = null;
			v = new Vector<String>();
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				System.out.println(sqlQuery);
				v.add("");
				while (rset.next()) {
					organizacijafirmeTable.rsToData(rset);
					sifraIdMap.put(organizacijafirmeTable.data.sifra, organizacijafirmeTable.data.id);
					v.add(organizacijafirmeTable.data.sifra + " ∙ "
							+ organizacijafirmeTable.data.naziv);
				}
			} catch (Exception e) {
				// On failure the rows read so far stay in the list and done() still runs.
				AL.logException(e, false);
			} finally {
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return "OK";
		}

		@Override
		protected void done() {
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			if (initValue==null){
				setText("");
				setSelectedIndex(-1);
			}
			else {
				
				setInitialItemSifra(initValue);
			}
			// Listeners on "initFinished" learn the list is loaded and the initial value applied.
			fireInitFinished();
		}
	}
	
	private void fireInitFinished() {
		this.firePropertyChange("initFinished", false, true);
	}

	@Override
	public void setFocus() {
		super.setFocus();
	}
	public long getSelectedItemID() {
		// A selection with no mapped code, such as the blank first entry, yields 0.
		Long org=sifraIdMap.get(getSelectedItemSifra());
		if(org==null){
			org=0L;
		}
		return org;
	}
	public String getSelectedItemSifra(){
		String selitem=(String)getSelectedItem();
		// The code is the text before the first " ∙ ", so "12 ∙ Sales" gives "12".
		String[] ss=selitem.split(" ∙ ");
		return ss[0];
	}
	
	public void setSelectedItemSifra(String sifra){
		String[] ss;
		if (sifra==null||sifra.equals("")){
			setText("");
			setSelectedIndex(-1);
		
		}else{
			// The first entry with a matching code wins; with no match the current selection
			// stays.
			for (String s:v) {
				ss=s.split(" ∙ ");
				if(ss[0].equals(sifra)){
					setSelectedItem(s);
					break;
				}
			}
		}
	}
	
	public void setSelectedItemNaziv(String naziv){
		String[] ss;
		if (naziv==null||naziv.equals("")){
			setText("");
			setSelectedIndex(-1);
		
		}else{
			for (String s:v) {
				ss=s.split(" ∙ ");
				// The length check skips the blank entry, which has no name part.
				if(ss.length>1&&ss[1].equals(naziv)){
					setSelectedItem(s);
					break;
				}
			}
		}
	}
	
	public void setInitialItemSifra(String sifra) {
		String[] ss;
			for (String s:v) {
				ss = s.split(" ∙ ");
				if(ss[0].equals(sifra)){
					// Also recorded as the initial value, unlike setSelectedItemSifra.
					setInitialValue(s);
					setSelectedItem(s);
					break;
				}
			} 
	}
}
