/*
 * Fills a history combo box with active organization units read from the schema's
 * organizacija_firme table, each shown as "sifra ∙ naziv" after a leading blank entry. init stores
 * its arguments and starts a ModelWorker. The worker's doInBackground builds and runs the query,
 * collecting the display rows and a sifra-to-id map. Its done installs the list, applies the
 * initial value and fires "initFinished". With waitFor set, init blocks on obj until done notifies
 * it, and the selectors see entries only once done has installed v.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioApplFunctions;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Organizacija_firmeTable;

public class NorverioOrganizacijaFirmeCombo extends NorverioHistoryComboBox {

    DefaultComboBoxModel modelTable;
    Organizacija_firmeTable organizacijafirmeTable;
    
    Connection conn;
    String schema;
    String sqlfilter;
    NorverioGroupInfo agi;
    boolean waitFor;
    /**
     * Monitor that a waiting init waits on and that done notifies.
     */
    final Object obj = new Object();
    boolean vazeci;
    String initValue;
	String ukljucujeVazeci="";
    /**
     * List installed in the combo by done; the setters scan it, so before the first load it is
     * empty and they select nothing.
     */
    Vector<String> v = new Vector<String>();
    boolean itemsOnlySelection = true;
    /**
     * Lets only the first done of a load take effect; init clears it before each new load.
     */
    boolean donedone;
    /**
     * Maps each loaded sifra to its row id for getSelectedItemID; a repeated sifra keeps the id of
     * the last row read.
     */
    HashMap<String, Long> sifraIdMap = new HashMap<>(0);
    
    
    /**
     * Leaves everything unset; init must be called before the combo has any entries.
     */
    public NorverioOrganizacijaFirmeCombo() {
        
    }

    /**
     * Loads without blocking the caller, with the items-only option on.
     */
    public NorverioOrganizacijaFirmeCombo(Connection conn, String schema, String sqlfilter, String initValue, boolean vazeci) {
        init(conn, schema, sqlfilter, initValue, vazeci, true);
    }

    /**
     * inicijalna metoda
     * @param conn		konekcija
     * @param schema	sema
     * @param sqlfilter	uslov poziva
     * @param initValue pocetno popunjavanje
     * @param vazeci    oznaka vazecih
     * @param itemsOnlyBoolean     samo items
     */
    public void init(Connection conn, String schema, String sqlfilter, String initValue, boolean vazeci, boolean itemsOnlyBoolean) {
        // Delegates with waitFor false, so the load finishes asynchronously and callers that need
        // the entries should listen for "initFinished".
        this.init(conn, schema, sqlfilter, initValue, vazeci, itemsOnlyBoolean, false);
    }
        /**
     * inicijalna metoda
     * @param conn		konekcija
     * @param schema	sema
     * @param sqlfilter	uslov poziva
     * @param initValue pocetno popunjavanje
     * @param vazeci    oznaka vazecih
     * @param itemsOnlyBoolean     samo items
     * @param waitFor	cekanje 
     */
    public void init(Connection conn, String schema, String sqlfilter, String initValue, boolean vazeci, boolean itemsOnlyBoolean, boolean waitFor) {
          donedone = false;
          this.waitFor = waitFor;
          this.conn = conn;
          this.schema = schema;
          this.sqlfilter = sqlfilter;
          this.vazeci = vazeci;
          this.initValue = initValue;
          this.itemsOnlySelection = itemsOnlyBoolean;
          
          this.organizacijafirmeTable = new Organizacija_firmeTable(conn, schema);
   
          // The current group is read once per init; the worker takes the business year, firm
          // number, branch and the branch's org units from it.
          agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
          
          ModelWorker worker = new ModelWorker();
          // execute is called while holding obj, and wait releases it, so done cannot enter its
          // synchronized block to notify until the wait has begun and the notification is not
          // lost; an interrupt ends the wait silently.
          if (waitFor)
            try {
              synchronized (obj) {
                worker.execute();
                obj.wait();
                
              }
            }
            catch (InterruptedException e) {}
          else {
            worker.execute();
        }
    }




    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Organizacija_firmeTable organizacijafirmeTable = NorverioOrganizacijaFirmeCombo.this.organizacijafirmeTable;
        // Each load fills its own list; v is replaced with it in done, once it is complete.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() {
        	
        	String kriterijum_ogranak="";
        	short poslovna_godina= agi.getPoslovnaGodinaGrupe();
        	String mb_firma = agi.getGrupaTable().data.mb_firme;
        	String ogranak = agi.getPodfirmaTable().data.ogranak;
        	ArrayList<String> orgJedinice = agi.getOJsOgranka();
        	Boolean uslov_za_ogranak;

        	// The branch restriction applies only to one fixed firm number, to branches other than
        	// the Subotica one, and from business year 2018 on.
        	uslov_za_ogranak = mb_firma.equals("17450689") && !ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue()) && poslovna_godina >= 2018;
        	
           	String sqlInOJ = NorverioApplFunctions.getSqlInStringZaKlasifikacije(orgJedinice);
        	
            // sqlfilter is appended right after the other conditions, so it must start with its
            // own connective such as "and"; null means no extra filter.
            String filter = sqlfilter!=null? sqlfilter : "";
            // When the restriction applies and the branch has org units, the caller's filter is
            // dropped and only units whose sifra is in that list are loaded; with an empty list
            // the caller's filter stays.
            if (uslov_za_ogranak==true && !orgJedinice.isEmpty()) {
            	kriterijum_ogranak=" AND sifra in " +sqlInOJ+ " \n";
            	filter="";
            }
            // Example: vazeci true, no branch restriction and sqlfilter "and x" give roughly
            // "SELECT id,naziv,sifra FROM <schema>.organizacija_firme WHERE aktivan and vazeci and
            // x order by naziv".
            String sqlQuery = "SELECT id,naziv,sifra FROM " + schema + ".organizacija_firme WHERE aktivan " + (vazeci ? "and vazeci " : "") + kriterijum_ogranak+filter + " \n order by naziv";

          
           Statement stmt = null;
           ResultSet rset = null;


           try{

            stmt = conn.createStatement();
            stmt.setFetchSize(100);
            rset = stmt.executeQuery(sqlQuery);
            System.out.println(sqlQuery);
            // The blank first entry stands for no selection; its sifra part is "", which is not
            // put in sifraIdMap, so getSelectedItemID returns 0 for it.
            rows.add("");
            while (rset.next()) {
               
                // rsToData overwrites the table's single data object with the current row, so its
                // fields are copied out before the next row is read.
                organizacijafirmeTable.rsToData(rset);

                sifraIdMap.put(organizacijafirmeTable.data.sifra, organizacijafirmeTable.data.id);
			rows.add(organizacijafirmeTable.data.sifra + " \u2219 " + organizacijafirmeTable.data.naziv);
            }
            
           }
           catch (Exception ex){AL.logException(ex, false); }
           finally {
                    // The result set is closed before the statement, and a failure closing one is
                    // printed without stopping the other.
                    if (rset != null) {
                        try { rset.close(); rset = null; }
                        catch (Exception e) {e.printStackTrace();}
                     }
                    if (stmt != null) {
                        try { stmt.close(); stmt = null; }
                        catch (Exception e) {e.printStackTrace();}
                    }
             }
          // Called here, on the worker thread, only for a waiting init, so it is released. The
          // donedone guard turns the later call that SwingWorker makes on the Swing thread into a
          // no-op. Otherwise done() runs only on the Swing thread.
          if (waitFor) done();
          return "OK";

        }
          @Override
          protected void done() {
            if (donedone) return;
            donedone = true;
                
                // Replacing v in one step means the setters never scan a half-filled list.
                v = rows;
                setVectorToModel(v, 30);                
                setCompletionMode("Automatic Dropdown Infix");
                setItemsOnly(itemsOnlySelection);
          
                // Without an initial value the text and selection are cleared; otherwise the entry
                // with that sifra becomes the initial and selected item, and an unknown sifra
                // leaves the selection as it was.
                if (initValue == null) {
                  setText("");
                  setSelectedIndex(-1);
                }else {
                  setInitialItemSifra(initValue);
                }
                // Listeners on "initFinished" learn here that the entries and initial value are in
                // place.
                fireInitFinished();
          
       
              // Only a waiting init is blocked on obj, so only then is it notified.
              if (waitFor) {
                  synchronized (obj) {
                    obj.notify();
                  }
              }
            }
          
    }
         private void fireInitFinished(){
          firePropertyChange("initFinished", false, true);      
         }
        @Override
        public void setFocus(){    
            super.setFocus();
        }

        /**
         * Looks up the sifra part of the selected entry; an entry not in the map, such as the
         * blank one, yields 0.
         */
        public long getSelectedItemID() {
          Long id = sifraIdMap.get(getSelectedItemSifra());
          if (id==null) id=0L;
          return id;
        }
        
        /**
         * Splits the selected text on the " ∙ " separator and returns the part before it; for "A1
         * ∙ Prodaja" that is "A1", and for the blank entry "".
         */
        public String getSelectedItemSifra() {
          String selitem = (String)getSelectedItem();
          String[] ss = selitem.split(" \u2219 ");
          return ss[0];
        }

        /**
         * Null or empty clears the combo; otherwise the first entry of v whose sifra part equals
         * the argument is selected, and no match leaves the selection unchanged.
         */
        public void setSelectedItemSifra(String sifra) {
                
                if ((sifra == null) || (sifra.equals(""))){
                    setText(""); 
                    setSelectedIndex(-1);
                }
                else {
                    
                  for (String s : v) {
                        String[] ss = s.split(" \u2219 ");
                        if (ss[0].equals(sifra)) {
                          setSelectedItem(s);
                          break;
                        }
                    }
                }
        }
        
        /**
         * Same scan as setSelectedItemSifra, but matched on the naziv part.
         */
        public void setSelectedItemNaziv(String naziv) {
        	
        	if ((naziv == null) || (naziv.equals(""))){
                setText(""); 
                setSelectedIndex(-1);
            }
            else {
                
              for (String s : v) {
                    String[] ss = s.split(" \u2219 ");
                    // the leading empty entry has no naziv part
                    if (ss.length > 1 && ss[1].equals(naziv)) {
                      setSelectedItem(s);
                      break;
                    }
                }
            }
    }
        /**
         * Unlike setSelectedItemSifra it also records the entry as the history initial value and
         * does not clear on empty input; "" matches the blank entry, since splitting it gives a
         * single empty part.
         */
        public void setInitialItemSifra(String sifra) {
        		
          for (String s : v) {
                
                String[] ss = s.split(" \u2219 ");
                if (ss[0].equals(sifra)) {
                  setInitialValue(s);
                  setSelectedItem(s);
                  break;
                }
            }
      }

}
