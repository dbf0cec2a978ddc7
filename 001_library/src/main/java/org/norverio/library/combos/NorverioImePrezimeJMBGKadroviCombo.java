/*
 * Loads people from licni_podaci into an autocompleting history combo box and maps between a shown
 * entry and its jmbg. Either init overload stores its settings and starts a ModelWorker. The
 * worker runs the query in doInBackground; done, on the event thread, installs the list, sets the
 * completion mode and the initial value, and fires initFinished. Entries have the form jmbg ∙ ime
 * prezime, and the sifra methods split on that separator and compare the first part.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.KorisnikTable;
import org.norverio.library.entiteti.Licni_podaciTable;

public class NorverioImePrezimeJMBGKadroviCombo extends NorverioHistoryComboBox {
	Licni_podaciTable licniPodaciTable;
	Connection conn;
	String schema;
	String sql;
	boolean itemsOnlySelection;
	String initValue;
	boolean prviPrazan;
	/**
	 * Entries currently in the model; the sifra lookups search this list.
	 */
	Vector<String> v = new Vector<String>();
	/**
	 * This overload does not touch prviPrazan, so it stays false unless an earlier six-argument
	 * call set it.
	 */
	public void init(Connection conn, String schema, String sql, 
			String initValue, boolean itemsOnlySelection){
		this.conn=conn;
		this.schema=schema;
		this.sql=sql;
		this.initValue=initValue;
		this.itemsOnlySelection=itemsOnlySelection;
		licniPodaciTable=new Licni_podaciTable(conn, schema);
		ModelWorker worker=new ModelWorker();
		worker.execute();
	}
	public void init(Connection conn, String schema, String sql, 
			String initValue, boolean itemsOnlySelection, boolean prviPrazan){
		this.conn=conn;
		this.schema=schema;
		this.sql=sql;
		this.initValue=initValue;
		this.itemsOnlySelection=itemsOnlySelection;
		this.prviPrazan=prviPrazan;
		licniPodaciTable=new Licni_podaciTable(conn, schema);
		ModelWorker worker=new ModelWorker();
		worker.execute();
	}
	class ModelWorker extends SwingWorker<Object, Void>{
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Licni_podaciTable licniPodaciTable = NorverioImePrezimeJMBGKadroviCombo.this.licniPodaciTable;
		// Each load fills its own list; v is replaced with it in done, on the event thread, so
		// before then the sifra setters search the previous list, empty before the first load.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground(){
			
			 String sqlQuery=sql!=null ? sql : 
				 String.format( 
						 "SELECT id, jmbg, ime, prezime " +
						 "FROM %s.licni_podaci " +
						 "WHERE aktivan and vazeci " +
						 "ORDER BY prezime", schema );
			Statement stmt=null;
			ResultSet rset=null;      		
			
			try{
				stmt=conn.createStatement();
				stmt.setFetchSize(100);
				rset=stmt.executeQuery(sqlQuery);
				// The optional blank entry is added before any row, so it heads the list.
				if(prviPrazan)
					rows.add("");
				while (rset.next()){
					licniPodaciTable.rsToData( rset);
					if(licniPodaciTable.data.ime.equals(""))
						rows.add(licniPodaciTable.data.ime);
					// For jmbg 123 and Ana Ban this gives "123 ∙ Ana Ban"; the sifra methods split
					// on that separator.
					rows.add(licniPodaciTable.data.jmbg+" \u2219 "+licniPodaciTable.data.ime+" "+licniPodaciTable.data.prezime);
				}
			}catch(Exception e){
				AL.logException(e, false);
			}
			finally{
				if(rset != null)
					try{
						rset.close();
						rset = null;
					}catch(Exception e){
						e.printStackTrace();
					}
				if(stmt != null)
					try{
						stmt.close();
						stmt = null;
					}catch(Exception e){
						e.printStackTrace();
					}
			}
			 return "OK";
		 }
		@Override
		protected void done(){
			v=rows;
			setVectorToModel(v,30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection); // only item values selection
			// A null initValue clears the text and selection; any other value is matched as a
			// jmbg.
			if(initValue==null){
				setText("");
				setSelectedIndex(-1);
			}
			else
				setInitialItemSifra(initValue);
			// Listeners can wait for this property change before calling the sifra methods.
			fireInitFinished();
		 }
	}
	private void fireInitFinished(){
		firePropertyChange("initFinished", false, true);
	}
	/**
	 * "123 ∙ Ana Ban" gives "123"; a blank entry gives "", because split returns the whole string
	 * when the separator is absent.
	 */
	public String getSelectedItemSifra(){
		String selitem=(String)getSelectedItem();
		String ss[]=selitem.split(" \u2219 ");
		return ss[0];
	}
	public void setSelectedItemSifra(String sifra){
		if(sifra==null || sifra.equals("")){
			setText("");
			setSelectedIndex(-1);
		}
		else
		for(String s:v){
			String ss[]=s.split(" \u2219 ");
			if(ss[0].equals(sifra)){
				setSelectedItem(s);
				break;
			}
		}
	}
	/**
	 * Looks the user up in semaKorisnik and returns its jmbg; if the lookup throws, the exception
	 * is logged and whatever data.jmbg holds is still returned.
	 */
	public String getSifraForUsername(String username, String semaKorisnik){
		KorisnikTable korisnik=new KorisnikTable(conn, semaKorisnik);
		try {
			korisnik.getKorisnikForSifra(username);
		} catch (Exception e) {
			AL.logException(e, false);
		}
		return korisnik.data.jmbg;
	}
	
	/**
	 * Like setSelectedItemSifra, but it also records the matched entry as the initial value; an
	 * unknown jmbg leaves the selection unchanged.
	 */
	public void setInitialItemSifra(String sifra){
		if(sifra==null || sifra.equals("")){
			setText("");
			setSelectedIndex(-1);
		}
		else
		for(String s:v){
			String ss[]=s.split(" \u2219 ");
			if(ss[0].equals(sifra)){
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
}
