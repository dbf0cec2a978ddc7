/*
 * Loads active contracts on a SwingWorker thread into row vectors plus a parallel vector of ids,
 * wraps them in a SifarnikTableModel and installs that model in the wrapped combo. With waitFor
 * the constructor blocks until the worker has installed the model; otherwise installation is
 * queued on the event thread and the constructor returns at once. The selection methods find rows
 * by matching the first column (sifra), and propertyChange passes the combo's row changes on to
 * this object's listeners. Row 0 is a blank placeholder with id 0, so index i in vv and vid
 * describes the same contract.
 */
package org.norverio.library.combos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Ugovor_kupacTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Wraps an NorverioComboBoxTreeTable filled with contracts and re-fires its row selection to its own
 * listeners as PROPERTY_CHANGE_NEW_VALUE.
 */
public class NorverioUgovorCombo extends PropertyChangeSupport implements PropertyChangeListener{
	/**
	 * Property name that this object's listeners receive when the combo moves to a different row.
	 */
	public static String PROPERTY_CHANGE_NEW_VALUE="property_change_new_value";
	NorverioComboBoxTreeTable ugovorComboBox;
	SifarnikTableModel modelTable;
	Ugovor_kupacTable ugovorTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	/**
	 * Monitor for the waitFor handshake; the worker sets loaded under it and the constructor waits
	 * on it.
	 */
	final Object obj=new Object();
	boolean loaded=false;
	NorverioTaskData td;
	boolean ft=true;
	/**
	 * Fixed headers; the loop that copies them skips any "id" entry, so here all four are used.
	 */
	String[] columnNames={"sifra","datumdo","rokplacanja","rok_isporuke"};
	/**
	 * Header list passed to the model.
	 */
	Vector<String> vc=new Vector<String>(0);
	/**
	 * Row data; each inner vector holds sifra, datumdo, rokplacanja and rok_isporuke as strings.
	 */
	Vector<Vector<String>> vv=new Vector<Vector<String>>(0);
	/**
	 * Contract ids, where index i belongs to row i of vv.
	 */
	Vector<Long> vid=new Vector<Long>(0);
	 
 
	public NorverioUgovorCombo(NorverioTaskData td,NorverioComboBoxTreeTable ugovorComboBox,Ugovor_kupacTable ugovorTable,Connection conn,String schema,String sql,boolean waitFor){
		super("NorverioUgovorCombo");
		this.ugovorComboBox=ugovorComboBox;
		this.ugovorTable=ugovorTable;
		this.conn=conn;
		this.schema=schema;
		this.sql=sql;
		this.waitFor=waitFor;
		this.td=td;
		SwingWorker worker = new SwingWorker() {
			public Object doInBackground(){
	  			// The default query reads five columns, but only the first four become visible
	  			// columns; id goes only into vid.
	  			String sqlQuery=sql!=null? sql:String.format(
	  					"SELECT u.sifra,u.datumdo,u.rokplacanja,u.rok_isporuke,u.id FROM %s.ugovor_kupac AS u WHERE u.aktivan and u.vazeci order by u.sifra",
	  					schema,
	  					td.getSchema(NorverioTabele.SCHEMA.PARTNERI)
	  					);
	  			 
	  			Statement stmt = null;
				ResultSet rset=null;
				// Any failure is logged and the loop stops, but the finally block still builds and
				// installs a model from the rows read so far.
				try{
	  			stmt = conn.createStatement();
	  			stmt.setFetchSize(100);
	  			rset = stmt.executeQuery(sqlQuery);
	  			Vector<String> v=new Vector<String>(7);
				// Placeholder row of four empty strings with id 0, standing for "no contract
				// selected".
				v.add("");v.add("");v.add("");v.add("");
				vid.add((long)0);
				vv.add(v);
				while (rset.next()==true){
					// rsToData fills ugovorTable.data from the current row, whose fields are then
					// copied out one by one.
					ugovorTable.rsToData(rset);
					Vector<String> v1=new Vector<String>(7);
					v1.add(ugovorTable.data.sifra);
					v1.add(ugovorTable.data.datumdo+"");
					v1.add(ugovorTable.data.rokplacanja+"");
					v1.add(ugovorTable.data.rok_isporuke+"");
					vv.add(v1);
					vid.add(ugovorTable.data.id);
				}} catch (Exception e){AL.logException(e, false);} 
				finally{
					if (columnNames==null){
						if (rset==null)
							vc.add("?");
						else{
							try {
								ResultSetMetaData rsmd=rset.getMetaData();
								int cols=rsmd.getColumnCount();
								for (int i=0;i<=cols;i++){
									if (rsmd.getColumnLabel(i).equals("id")==false)
										vc.add(rsmd.getColumnLabel(i));
								}
							}catch (SQLException e2) {vc.add("?");}
						}
					} else{
						for (int i=0;i<columnNames.length;i++){
							if (columnNames[i].equals("id")==false)
								vc.add(columnNames[i]);
						}
					}
					
					if (rset!=null)
						try {rset.close();rset=null;} catch (Exception e) {e.printStackTrace();}
					if (stmt!=null)
						try {stmt.close();stmt=null;} catch (Exception e) {e.printStackTrace();	}
					// Built inside finally, so the combo gets a model even when the query failed;
					// in that case it holds only the placeholder row.
					modelTable=new SifarnikTableModel(vv,vc,vid);
					// In this branch the model is set from the worker thread, because the
					// constructor thread is blocked waiting on obj.
					if (waitFor){
						ugovorComboBox.setTableModel(modelTable);
						ugovorComboBox.setTxtSize(10);
						// notify is issued from the worker thread while the constructor waits on
						// obj; the loaded flag records completion so the constructor does not wait
						// if the worker reaches this first.
						synchronized (obj) {
							loaded=true;
							obj.notify();
						}
					}
					else{
						// Without waitFor the model is applied later on the event dispatch thread.
						Runnable doInsert = new Runnable() {
							public void run() {
								ugovorComboBox.setTableModel(modelTable);		
								ugovorComboBox.setTxtSize(10);
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}}	  			
	  			
	  			return "OK";
			}
			};

			worker.execute();
			if (waitFor){
				try {
					synchronized (obj) {
						// The loop re-checks loaded, which covers spurious wakeups. An interrupt
						// ends the wait silently, possibly before loading has finished.
						while (!loaded)
							obj.wait();
					}
				} catch (InterruptedException e) {}
			}
		
		// Registered last, so with waitFor the listener is attached after the model is already
		// installed.
		ugovorComboBox.addPropertyChangeListener(this);
	}
	
	public String getSelectedItem(){
		return ugovorComboBox.getSelectedTxt();
	}
	/**
	 * Metoda dohvata ID selektiranog ugovora.<br>
	 * Pri tome je nužna sinkronizacija modela tablice.
	 * @return 0L ako nije selektiran ugovor
	 */
	public long getSelectedItemID(){
		JXTable table=ugovorComboBox.getTable();
		int selrow=ugovorComboBox.getSelectedRow();
		// Row 0 is the placeholder, so it also returns 0L; for example, selected row 3 returns the
		// model's id for row 3.
		if (selrow>0){
			TableModel tm=(TableModel)table.getModel();
			long tmp= ((SifarnikTableModel) tm).getID(selrow);
			return tmp;
		}
		else return 0L;
	}
	
	public String getSelectedItemSifra(){
		JXTable table=ugovorComboBox.getTable();
		int selrow=ugovorComboBox.getSelectedRow();
		// A negative row means nothing is selected; row 0 yields the placeholder's empty sifra.
		if (selrow<0) return "";
		TableModel tm=(TableModel)table.getModel();
		return((String)tm.getValueAt(selrow, 0));
		 
	}
	
	/**
	 * Metoda obavlja selekciju indexa po danoj šifri<br>
	 * Pri tome je nužna sinkronizacija modela tablice.
	 * @param sifra - [String]<br>
	 *   
	 */
	public void setSelectedItemSifra(String sifra){
		JXTable table=ugovorComboBox.getTable();
		TableModel tm=(TableModel)table.getModel();
		 
		// Linear scan in which the first matching row wins; an unknown sifra leaves the current
		// selection unchanged.
		for (int i=0;i<tm.getRowCount();i++){
			if (((String)tm.getValueAt(i, 0)).equals(sifra)){
				table.setRowSelectionInterval(i, i);
				ugovorComboBox.setSelectedRow(i);
				ugovorComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				break;
			}
		}
	}
	
	/**
	 * Metoda postavlja početnu šifru koja se treba selektirati.
	 * @param id - id ugovora<br>   
	 */
	public void setSelectedItemId(Long id){
		// indexOf compares with Long.equals; id 0 matches the placeholder, and its sifra (the
		// empty string) is then searched for in the table.
		int index=vid.indexOf(id);
		if (index!=-1) setInitialItemSifra(vv.get(index).get(0));
	}

	
	/**
	 * Metoda postavlja početnu šifru koja se treba selektirati.<br>
	 * Pri tome je nužna sinkronizacija modela
	 * @param sifra - [String]<br>
	 */
	public void setInitialItemSifra(String sifra){
		JXTable table=ugovorComboBox.getTable();
		TableModel tm=(TableModel)table.getModel();
		 
		for (int i=0;i<tm.getRowCount();i++){
			if (((String)tm.getValueAt(i, 0)).equals(sifra)){
				table.setRowSelectionInterval(i, i);
				ugovorComboBox.setSelectedRow(i);
				ugovorComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
				// Unlike setSelectedItemSifra, this also records the row as the combo's initial
				// row.
				ugovorComboBox.setInitialRow(i);
				break;
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Re-fires only when the row actually changed, after first syncing the table's selection
		// with the combo's text.
		if (evt.getPropertyName().equals("NorverioComboBoxTreeTableSelectedRow") && evt.getOldValue().equals(evt.getNewValue())==false){
			setSelectedItemSifra(getSelectedItem());
			firePropertyChange(PROPERTY_CHANGE_NEW_VALUE , evt.getOldValue(),evt.getNewValue());
			
		}
		
	}
		 
 
}
