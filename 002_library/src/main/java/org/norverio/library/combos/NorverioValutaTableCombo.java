/*
 * Fills an editable history combo with "sifra ∙ naziv" strings for active, valid currencies, first
 * limited to the preset codes in pocetneVrednosti, and offers the full list in a right-click popup
 * table. init stores the connection settings, attaches the mouse listener and starts a
 * ModelWorker. The worker's doInBackground builds the list, and its done installs it, applies the
 * initial value and fires the initFinished property change. Selecting by code and the sifra and
 * naziv getters all split the display strings on " ∙ ", so that separator ties the loader, the
 * popup and the accessors together.
 */
package org.norverio.library.combos;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioToolTipManager;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.ValutaTable;
import org.norverio.library.swingworker.SwingWorker;

/**
 * init must run before use, because it sets the connection, schema and valutaTable that the worker
 * and the popup read.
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
	Vector<String> items = new Vector<String>();
	Vector<String> pocetneVrednosti = new Vector<String>();
	/**
	 * The second %s takes the code filter, or "" to list every active, valid currency.
	 */
	String sql_template = "SELECT id,naziv,oznaka,sifra,vaziza FROM %s.valuta " +
			  "WHERE aktivan AND vazeci %sORDER BY naziv";

	public NorverioValutaTableCombo() {
		
		pocetneVrednosti.add("941"); // SERBIA DINAR
		pocetneVrednosti.add("978"); // EUR
		pocetneVrednosti.add("840"); // USD
		pocetneVrednosti.add("756"); // CH Franc
		pocetneVrednosti.add("826"); // Funta
	}
	
	public void init(Connection conn, String schema, String sql, String initialValue, boolean itemsOnlySelection) {
		
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initialValue;
		this.itemsOnlySelection = itemsOnlySelection;
		this.valutaTable = new ValutaTable(this.conn, this.schema);
		// Right clicks are caught on the text component, where the popup opens.
		super.getTextComponent().addMouseListener(new ValutaMouseAdapter());

		new NorverioToolTipManager(super.getTextComponent()).setToolTipText("Na desni taster se dobija kompletna lista valuta");
		
		ModelWorker worker = new ModelWorker();
		worker.execute();

	}

	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		 String uslov_pocetne_valute = "";
		 // Each worker keeps the table of its own init, so a second init does not share it.
		 private final ValutaTable valutaTable = NorverioValutaTableCombo.this.valutaTable;

		@Override
        	protected Vector<String> doInBackground() {
	        	                    
	      		     
			// The filter is added only when preset codes exist, so the first load shows just the
			// five codes the constructor adds.
			if (pocetneVrednosti.size()>0)
			 uslov_pocetne_valute = "AND sifra in " + CommonDocs.prepareVectorForSQL(pocetneVrednosti);
			 
        	 // A caller-supplied sql bypasses both schema and the code filter.
        	 String sqlQuery = sql!=null? sql : String.format(sql_template, schema,uslov_pocetne_valute);
	   		     Statement stmt = null;
	    		 ResultSet rset = null;
	   		       	  		    		
	    		 // Each load fills its own list; items is replaced with it in done, on the event
	    		 // thread, so setSelectedItemSifra finds nothing before the first load ends.
	    		 Vector<String> items = new Vector<String>();
	    		 try {
	    			 stmt = conn.createStatement();
	    			 stmt.setFetchSize(100);
	    			 rset = stmt.executeQuery(sqlQuery);
			            
	    			 // Prepare the list of rows
	    			 while (rset.next()) {
					
	    				 valutaTable.rsToData(rset);
	    				 // A row with sifra 978 becomes "978 ∙ " followed by its naziv; every
	    				 // accessor relies on this exact separator.
	    				 items.add(valutaTable.data.sifra + " \u2219 " + valutaTable.data.naziv);
	    				 
						
	    			 }// of while
			
	  			
	    		 } catch (Exception e) {
					
	    			 // Errors are logged, and the rows read so far are still returned.
	    			 AL.logException(e,false);
					
	    		 } finally {
					
	    			// Finished with query
	    			//---------------------
	    			if (rset!=null) {
	    				try {
	    					rset.close();
	    					rset = null;
	    				 }catch (Exception e) {
	    					e.printStackTrace();
	    				 }
	    			}
		  		     		      
	    			if (stmt!=null) {
	    				try {
	    					stmt.close();
	    					stmt = null;
	    				 }catch (Exception e) {
	    					e.printStackTrace();
	    				 }
	    			}
	    		 }
	        	 
	        	 return items; 
	        }

	  @Override
	  protected void done() 
	  {
		    try {
		        // get() returns the list from doInBackground; replacing the field here keeps items
		        // in step with the combo's model.
		        items = (Vector<String>) get(); 
		    	
		    	setVectorToModel(items , 30);
		    	setCompletionMode("Automatic Dropdown Infix");
		    	setItemsOnly(itemsOnlySelection);
		    	
		    	// A null initial value clears both text and selection; otherwise the item with
		    	// that code is selected and stored as the initial value.
		    	if (initialValue==null) {
		    		NorverioValutaTableCombo.this.setText("");
		    		NorverioValutaTableCombo.this.setSelectedIndex(-1);
		    	} else {
					setInitialItemSifra(initialValue);
		    	}
		 		
		 		// Listeners learn of completion only after the model and the initial selection are
		 		// in place.
		 		fireInitFinished();
		    	
		    } catch (InterruptedException ignore) {}
		    catch (ExecutionException e) {
		        AL.logException(e,false);
		    }
		  }
		}

	private void fireInitFinished() {
		
	    // The old value false and new value true differ, so the change is not dropped as a no-op.
	    firePropertyChange("initFinished", false, true);
		
	}

	/**
	 * For "978 ∙ N" the split gives ["978", "N"] and 978 is returned; a string without the
	 * separator comes back whole.
	 */
	public String getSelectedItemSifra() {
		
		String selitem = (String)this.getSelectedItem();
		String [] parts = selitem.split(" \u2219 ");
		return parts[0];
	}

	/**
	 * A selected string without the separator yields "".
	 */
	public String getSelectedItemNaziv() {
		
		String selitem = (String)this.getSelectedItem();
		String [] parts = selitem.split(" \u2219 ");
		if (parts.length>1)
			return parts[1];
		else
			return "";
	}

	/**
	 * Null or empty clears the combo; an unknown code leaves the current selection as it was.
	 */
	public void setSelectedItemSifra(String sifra) {
		
		if (sifra==null || sifra.equals("")) {
	    		NorverioValutaTableCombo.this.setText("");
	    		NorverioValutaTableCombo.this.setSelectedIndex(-1);
		} else {
			for (String item : items) {
				String [] parts = item.split(" \u2219 ");
				if (parts[0].equals(sifra)){
					this.setSelectedItem(item);
					break;
				}
			}
		}
	}
	
/**
 * Unlike setSelectedItemSifra, the matched item also becomes the initial value; null or "" matches
 * no item, so nothing changes.
 */
public void setInitialItemSifra(String sifra) {
		
		for (String item : items) {
			String [] parts = item.split(" \u2219 ");
			if (parts[0].equals(sifra)){
				this.setInitialValue(item);
				this.setSelectedItem(item);
				break;
			}
		}
}

/**
 * The popup and its table are built on the first right click and reused afterwards, so the full
 * list is queried once.
 */
JPopupMenu popup = null;
JTable table = null;


private class ValutaMouseAdapter extends MouseAdapter {
	
	public void mouseClicked(MouseEvent e) {
	
		if ( SwingUtilities.isRightMouseButton( e ) ) {
			
			if (popup==null) {
				ResultSet rs = null;
				Vector<Vector<String>> rows = new Vector<Vector<String>>();
				Vector<String> row = new Vector<String>();
				Vector<String> columnNames = new Vector<String>();
				columnNames.add("\u0160ifra");columnNames.add("Naziv");
			    popup = new JPopupMenu();
				
				try {

					// Unlike the worker's query there is no code filter, and rows are ordered by
					// sifra, so the popup lists every active, valid currency.
					String sqlQuery = sql!=null? sql : String.format("SELECT id,naziv,oznaka,sifra,vaziza FROM %s.valuta " +
								  "WHERE aktivan AND vazeci %sORDER BY sifra", schema,"");
					
					rs = AL.executeQueryWithSavePoint(conn, sqlQuery);
					while (rs.next()) {
						row = new Vector<String>();
						row.add(rs.getString("sifra"));
						row.add(rs.getString("naziv"));
						rows.add(row);
					}
					
					table = new JTable();
					table.setShowVerticalLines(false);
					
					table.setModel(new DefaultTableModel(rows, columnNames));
					table.addMouseListener(new MouseAdapter() {
						
						public void mouseClicked(MouseEvent e) {
							int row_selected = table.getSelectedRow();
							if (row_selected<0) return;
							// The auto-created row sorter lets the user reorder rows, so the view
							// index is mapped back to the model before cells are read.
							row_selected = table.getRowSorter().convertRowIndexToModel(row_selected);
							String sifra = table.getModel().getValueAt(row_selected, 0).toString();
							String naziv = table.getModel().getValueAt(row_selected, 1).toString();
							popup.setVisible(false);
							// Adding the item before selecting it lets currencies outside the
							// preset list be chosen.
							addItem(sifra + " \u2219 " + naziv);
							setSelectedItem(sifra + " \u2219 " + naziv);
						}
					});
					
					 table.getColumnModel().getColumn(0).setPreferredWidth(50);
					 table.getColumnModel().getColumn(1).setPreferredWidth(150);
					
					table.setAutoCreateRowSorter(true);
					JScrollPane sp = new JScrollPane(table);
					sp.setBorder( new LineBorder(Color.black, 1));
					sp.setPreferredSize(new Dimension(200,300));
					popup.add(sp);
				} catch (Exception ex) {
				    	AL.logException(ex,false);
				} finally {
					AL.closeResultSet(rs);
				}

			}			
			Rectangle parentRect = getBounds() ;
			popup.setSize(200,300 );
			popup.setVisible(true);
			// Shown to the right of the combo, aligned with its top edge.
			popup.show(NorverioValutaTableCombo.this,parentRect.width,0);
		
		}
	}
	
}


}
