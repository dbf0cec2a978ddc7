package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.ValutaTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * Varijanta klase <code>NorverioValutaCombo</code> bez tabele: zadrzava se samo combo
 * i lista stringova oblika SIFRA ∙ NAZIV.
 *
 */
public class NorverioValutaTableCombo extends NorverioHistoryComboBox {
    DefaultComboBoxModel modelTable;
    ValutaTable valutaTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    final Object obj = new Object();
    Vector<String> v = new Vector<String>();


	/**
	 * Inicijalizacija objekta tabele i pokretanje ucitavanja podataka.
	 * Ako je <code>sql</code> null, koristi se podrazumijevani upit.
	 * 
	 * @param conn konekcija sa bazom
	 * @param schema naziv šeme
	 * @param sql upit za učitavanje podataka
	 * @param initialValue početna vrijednost
     * @param itemsOnly - da li samo postojece, da li i direktan kuc
	 */
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnly) {
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnly;

		// A new ValutaTable per init call; the worker reuses its data object for each row.
		valutaTable = new ValutaTable(this.conn, schema);
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}//init

    class ModelWorker extends SwingWorker<Vector<String>, Void> {
        private final ValutaTable table = valutaTable;

        @Override
        protected Vector<String> doInBackground() {
            String sqlQuery = sql != null ? sql :
                    String.format("SELECT id,naziv,oznaka,sifra,vaziza FROM %s.valuta WHERE aktivan and vazeci order by naziv",
                    schema);
            Statement stmt = null;
            ResultSet rset = null;
            // Each load fills its own list; v is replaced with it in done, on the event thread.
            Vector<String> v = new Vector<String>();
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                while (rset.next()) {
                    table.rsToData(rset);
                    // Items are "SIFRA ∙ NAZIV"; the lookup methods split on the same " ∙ "
                    // separator, so both must change together.
                    v.add(table.data.sifra + " \u2219 " +
                            table.data.naziv);
                }
            } catch (Exception e) {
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
            }//finally
            return v;
        }//doInBackground

        /**
         * done runs on the event thread, so the model and the selection are changed there.
         */
        @Override
        protected void done() {
            try {
                v = get();
                setVectorToModel(v, 30);
                setCompletionMode("Automatic Dropdown Infix");
                setItemsOnly(itemsOnlySelection);
                // A null initial value leaves the combo empty with no selection instead of
                // choosing the first item.
                if (initialValue == null) {
                    setText("");
                    setSelectedIndex(-1);
                } else {
                    setInitialItemSifra(initialValue);
                }

                // Listeners get "initFinished" only on success; on an ExecutionException the model
                // is not set.
                fireInitFinished();
            } catch (InterruptedException ignore) {
            } catch (ExecutionException e) {
                AL.logException(e, false);
            }
        }//done
    }//ModelWorker

	/**
	 * Puca event da je inicijalizacija komponente zavrsena
	 */
	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	/**
	 * Vraca sifru selektovane valute
	 * 
	 * @return sifra itema
	 */
	public String getSelectedItemSifra() {
	   String selitem = (String)getSelectedItem();
       // A typed text without the separator gives the whole text back as the sifra.
       String [] ss = selitem.split(" \u2219 ");
       return ss[0];
	}//getSelectedItemSifra

    public String getSelectedItemNaziv() {
	   String selitem = (String)getSelectedItem();
       String [] ss = selitem.split(" \u2219 ");
       // The naziv is "" when the item has no " ∙ " part.
       if( ss.length > 1)
        return ss[1];
       return "";
	}//getSelectedItemNaziv

	/**
	 * Item ove komponente u combobox je oblika: SIFRA ∙ NAZIV
	 * @param sifra
	 */
	public void setSelectedItemSifra(String sifra) {
        if( sifra == null || sifra.equals("") ){
            this.setText("");
            this.setSelectedIndex(-1);
            return;
        }
		String s;
		String ss[];
		// Searches v, which stays empty until the first load has finished.
		for( Object o : v ){
			s = (String) o;
			ss = s.split(" \u2219 ");
			if( ss[0].equals(sifra) ){
                setSelectedItem(s);
                break;
            }
		}//for
	}//setSelectedItemSifra
	
	/**
	 * Item ove komponente u combobox je oblika: SIFRA ∙ NAZIV
	 * @param sifra
	 */
	public void setInitialItemSifra(String sifra) {
		String s;
		String ss[];
		for( Object o : v ){
			s = (String) o;
			ss = s.split(" \u2219 ");
			if( ss[0].equals(sifra) ){
                setInitialValue(s);
                setSelectedItem(s);
                break;
            }
		}//for
	}//setInitialItemSifra



}//class NorverioValutaTableCombo
