/*
 * Builds a lazily loaded tree of account codes (konto) inside a combo box tree table. The
 * constructor reads the distinct lengths of active, valid codes. A SwingWorker then adds the
 * shortest-length codes under the given root, each with one empty child so it shows as expandable,
 * and installs the model on the combo. When the combo reports it is realized, cbRealized
 * configures the table and adds a will-expand listener; each expansion calls loadKonto to fetch
 * the codes of the next longer length that start with the expanded code. With sve false, only
 * codes that are a prefix of some code of the maximum length are shown.
 */
package org.norverio.library.combos;

import java.awt.Component;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.NorverioJXTreeTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.KontoTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTree;

public class NorverioKontoTreeCombo {
	/**
	 * Array indexes used by getSelectedItemNode: the selected node's grandparent, parent and the
	 * node itself.
	 */
	public static final int LEVEL_ZEMLJA = 0; 
	public static final int LEVEL_PARTNER = 1; 
	public static final int LEVEL_UGOVOR = 2; 

	NorverioComboBoxTreeTable kontoComboBox;
	TreeTableModelKonto modelTreeTable;
	Connection conn;
	String sql;
	/**
	 * When true, the constructor and loadKonto block the calling thread until their worker
	 * finishes; every public constructor passes true.
	 */
	boolean waitFor;
	/**
	 * Monitor paired with loaded; the flag lets the waiting thread detect a notify that came
	 * before it started waiting.
	 */
	final Object obj = new Object();
	boolean loaded = false;

	TreeNodeKonto top;
	TreeNodeKonto nodep;
	NorverioJXTreeTable vTreeTable;
	JXTree vTree;
	/**
	 * Set to zero by the loadKonto worker, then used after the wait as the insert position and to
	 * detect that no children were found.
	 */
	int ndx;
	/**
	 * Nodes built off the model by the loadKonto worker, inserted into the model only after the
	 * worker is done.
	 */
	Vector<TreeNodeKonto> v;
	
	/**
	 * Distinct code lengths in ascending order, because the query sorts by its only column;
	 * getNextKontoLength depends on that order.
	 */
	Vector<Integer> duzineKonta;
	KontoTable kontoTable;
	boolean sve;

	boolean setSelectedRequested = false;
	String selectSifraUgovora = null;

	/**
	 * Largest code length; stays 0 if the length query returns no rows.
	 */
	int maxKontoLen = 0;
	
	NorverioTaskData td;
	
	public NorverioKontoTreeCombo(NorverioTaskData td,NorverioComboBoxTreeTable kontoComboBox, Connection conn, 
			TreeNodeKonto top) {
		this(td,kontoComboBox,conn,null,true,top,true);
	}
	
	public NorverioKontoTreeCombo(NorverioTaskData td,NorverioComboBoxTreeTable kontoComboBox, Connection conn, 
			 String sql,TreeNodeKonto top) {		
		this(td,kontoComboBox,conn,sql,true,top,true);
	} 

	public NorverioKontoTreeCombo(NorverioTaskData td,NorverioComboBoxTreeTable kontoComboBox, Connection conn, 
			TreeNodeKonto top,boolean sve) {
		this(td,kontoComboBox,conn,null,true,top,sve);
	}
	
	public NorverioKontoTreeCombo(NorverioTaskData td,NorverioComboBoxTreeTable kontoComboBox, Connection conn, 
			 String sql,TreeNodeKonto top,boolean sve) {		
		this(td,kontoComboBox,conn,sql,true,top,sve);
	} 

	/**
	 * Only constructor that takes waitFor; the public ones delegate here.
	 */
	NorverioKontoTreeCombo(NorverioTaskData td,NorverioComboBoxTreeTable kontoComboBox, Connection conn, 
					  String sql, boolean waitFor,TreeNodeKonto top,boolean sve) {
		super();

		this.kontoComboBox = kontoComboBox;  
		this.conn = conn;
		this.sql = sql;
		this.waitFor = waitFor;
		this.top = top;
		this.sve = sve;
		this.td = td; 
		
		duzineKonta = new Vector<Integer>();
		
		SwingWorker worker = new SwingWorker() {
			public Object doInBackground() {
				Statement stmt = null;
				ResultSet rset = null;
				try {
										 
					stmt = conn.createStatement();
					
					// ft marks the first row, whose length is the smallest.
					boolean ft = true;
					int minBrojMesta = 0;
					
					String distinctQuery = String.format(
							"SELECT distinct length(sifra) FROM %s.konto WHERE aktivan and vazeci and length(sifra)>0 order by 1",td.getSchema(NorverioTabele.SCHEMA.KONTO));
					rset = stmt.executeQuery(distinctQuery);
					int brojMesta=0;
					while( rset.next() ) {
						brojMesta = rset.getInt(1);
						duzineKonta.add(brojMesta);
						if(ft) {
							ft=false;
							minBrojMesta = brojMesta;
						}
						
					}
					
					// After the loop brojMesta holds the last, largest length; for lengths 1,2,3,6
					// this gives min 1 and max 6.
					maxKontoLen = brojMesta;
					
					// A caller-supplied sql replaces both built-in queries; its first three
					// columns are read as sifra, naziv and opis.
					String sqlQuery = (sql!=null) ? sql :	
						sve ? String.format(
							"SELECT sifra,naziv,opis FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d ORDER by sifra",td.getSchema(NorverioTabele.SCHEMA.KONTO),minBrojMesta) :
						String.format(
								"SELECT sifra,naziv,opis FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d and sifra in (SELECT substring(sifra,1,%d) FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d) ORDER by sifra",td.getSchema(NorverioTabele.SCHEMA.KONTO),
								minBrojMesta,minBrojMesta,td.getSchema(NorverioTabele.SCHEMA.KONTO),maxKontoLen); 
										
					stmt = conn.createStatement();

					stmt.setFetchSize(100);

				
					rset = stmt.executeQuery(sqlQuery);
				
					while( rset.next() ) {
						String sifra = rset.getString(1);
						String naziv = rset.getString(2);
						String opis = rset.getString(3);
						// Each top-level code gets one child with no fields set, so the tree shows
						// an expand handle and treeWillExpand can load the real children later.
						TreeNodeKonto node = new TreeNodeKonto(top);
						node.sifra = sifra;
						node.naziv = naziv;
						node.opis = opis;
						top.add(node);						
						TreeNodeKonto node1 = new TreeNodeKonto(node);
						node.add(node1);
					}


 				}
				catch(Exception e) {
					// The failure is logged and not rethrown; the finally block still installs a
					// model with whatever nodes were already added.
					AL.logException(e, false);
				}
				finally {
					if(rset!=null) try { rset.close(); rset=null; } catch(Exception e) { e.printStackTrace();}
					if(stmt!=null) try { stmt.close(); stmt=null; } catch(Exception e) { e.printStackTrace();}

					// Built in finally so the combo gets a model even when a query fails.
					modelTreeTable = new TreeTableModelKonto(top);
					
					
					// When waiting, the model is set directly from the worker thread; otherwise
					// the setup is posted to the event thread.
					if( waitFor ) {
						kontoComboBox.setTreeTableModel(modelTreeTable);
						kontoComboBox.setTxtSize(10);
						vTreeTable = kontoComboBox.getTreeTable();
						
						// Setting the flag and notifying under the same monitor as the wait loop
						// means the constructor cannot miss the signal.
						synchronized(obj) {
							loaded = true;
							obj.notify();
						}
					}
					else {						
						Runnable doInsert = new Runnable() { 
							@Override
							public void run() {
								kontoComboBox.setTreeTableModel(modelTreeTable);
								kontoComboBox.setTxtSize(10);
								vTreeTable = kontoComboBox.getTreeTable();
							} 
						}; 
						SwingUtilities.invokeLater(doInsert);
					}
				}

				return "OK";
			}

		};

		worker.execute();		
		
		// Blocks until the worker sets loaded; an interrupt ends the wait silently.
		if( waitFor ) {
			try {
				// Wait for Done
				synchronized(obj) {
					while(!loaded) obj.wait();
				}
			}
			catch(InterruptedException e) {
			}
		}
		
		kontoComboBox.addPropertyChangeListener(
			new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent e) {

					String prop = e.getPropertyName();
					
					
					// Table setup needs the realized tree table, so it is deferred until the combo
					// fires this event.
					if ("NorverioComboBoxTreeTableRealized".equals(prop)) {
						
						cbRealized();
					}
					else if ("NorverioComboBoxTreeTableSelectedRow".equals(prop)) {
						String oldval = (String)e.getOldValue();
						String newval = (String)e.getNewValue();
						// Only a changed value updates the remembered code and the combo's text.
						if(oldval==null  || !newval.equals(oldval)) { 
							selectSifraUgovora = newval;  							
							kontoComboBox.setSelectedTxt(newval);
						}
					}

				}
			}
		);


	}

	
    /**
     * Collapses the tree so only the top level shows, then adds the listener that loads children
     * on demand.
     */
    void cbRealized() {
    	kontoComboBox.setTxtSize(100);
    	vTreeTable = kontoComboBox.getTreeTable();
    	vTreeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION); 
    	vTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
       	vTree = vTreeTable.getJXTree();
    	
    	vTree.collapseAll();
    	vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());
    	
    	TableCellRenderer vCellRenderer = new MytRenderer();

    	for (int i=0;i<vTreeTable.getColumnCount();i++) {
    		TableColumn vColumn = vTreeTable.getColumnModel().getColumn(i);
    		// Column 0 keeps the tree renderer; every other column gets the alignment renderer.
    		if (i>0) vColumn.setCellRenderer(vCellRenderer);
		    int w = 0;
		    
		    // Preferred widths are 200, 260 and 100 for the first three columns and 0 for any
		    // other.
		    switch(i) {
			    case 0: 
			    	w = 200; 
			    	break;
			    case 1: 
			    	w = 260; 
			    	break;
			    case 2: 
			    	w = 100; 
			    	break;
			    default:
		    }
		    vColumn.setPreferredWidth(w);
    	    
    	    	    	    	        	    
    	}   	
    	
    	vTreeTable.doLayout();

	    // Packing the window lets it adopt the new preferred column widths.
	    Window window = SwingUtilities.getWindowAncestor(vTreeTable);
	    window.pack();	    
	    vTreeTable.getJXTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	    
		if( setSelectedRequested ) {
			
		}
	
	}
    
    /**
     * One shared renderer instance whose alignment is reset on every call: left for columns 1 and
     * 7, right for all others.
     */
    class MytRenderer extends DefaultTableCellRenderer {
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, 
				int row, int column) {
			
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			
			if( column==1 || column==7) {
				this.setHorizontalAlignment(SwingConstants.LEFT);
			}
			else {
				this.setHorizontalAlignment(SwingConstants.RIGHT);
			}
				
			return this;
		}
    	
    }
    
    class MyTreeWillExpandListener implements TreeWillExpandListener {
		@Override
		public void treeWillExpand(TreeExpansionEvent event)
				throws ExpandVetoException {
			TreePath tp = event.getPath();
			// A path that is already expanded needs no loading.
			if(vTree.isExpanded(tp)) return;
			
			TreeNodeKonto node = (TreeNodeKonto)tp.getLastPathComponent();
			int nc = node.getChildCount();
			// More than one child means the node's children are already loaded.
			if(nc>1) return;

			TreeNodeKonto node1 = (TreeNodeKonto)node.getFirstChild();
			if(! node1.sifra.equals("")) {
				return;
			}
			// Removed through the model so the tree is notified before the real children are
			// inserted.
			modelTreeTable.remove(node1, 0);

			String konto = node.sifra;
			loadKonto(node,event,konto);

		}

		
		@Override
		public void treeWillCollapse(TreeExpansionEvent event)
				throws ExpandVetoException {
		}
    	
    }
    
    /**
     * Fetches the children of konto one length level down and inserts them into the model after
     * waiting for the worker. If none are found, it puts an empty child back and vetoes the
     * expansion, so the node stays collapsed and a later expand tries again.
     */
    void loadKonto(TreeNodeKonto node, TreeExpansionEvent event, String konto) throws ExpandVetoException {

		Object obj1 = new Object();
		final boolean[] done1 = {false};
			
		node.sifra.split(" ");

		v = new Vector<TreeNodeKonto>();	
		final String finKonto = konto;
		SwingWorker worker = new SwingWorker() {
			public Object doInBackground() {

				// First known length longer than the code itself; with lengths 1,2,3,6 and konto
				// "12" this is 3.
				int nextLen = getNextKontoLength(finKonto.length());
				
				String sqlQuery = sve ? String.format(
						"SELECT sifra,naziv,opis FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d and substring(sifra,1,%d)='%s' order by sifra",
						td.getSchema(NorverioTabele.SCHEMA.KONTO),nextLen,finKonto.length(),finKonto) :
						String.format(
						"SELECT sifra,naziv,opis FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d and substring(sifra,1,%d)='%s' and sifra in (SELECT substring(sifra,1,%d) FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d) ORDER by sifra",
						td.getSchema(NorverioTabele.SCHEMA.KONTO),nextLen,finKonto.length(),finKonto,nextLen,td.getSchema(NorverioTabele.SCHEMA.KONTO),maxKontoLen);
				 
			 
				Statement stmt = null;
				ResultSet rset = null;
				ndx = 0;
				try {					
					

					stmt = conn.createStatement();
					
					stmt.setFetchSize(100);
					
					rset = stmt.executeQuery(sqlQuery);

					// No rows at this length: try the next longer konto length
					while( !rset.isBeforeFirst() ) {
						// No rows at this length, so it tries longer codes: if nothing of length 3
						// starts with "12", it queries length 6; past the last length this returns
						// 0 and the worker ends with no nodes.
						nextLen = getNextKontoLength(nextLen);
						// Returning here still runs the finally block, so the waiting thread is
						// released.
						if(nextLen<=0) return "OK";
						sqlQuery = sve ? String.format(
							"SELECT sifra,naziv,opis FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d and substring(sifra,1,%d)='%s' order by sifra",
							td.getSchema(NorverioTabele.SCHEMA.KONTO),
							nextLen,finKonto.length(),finKonto) :	
							String.format(
								"SELECT sifra,naziv,opis FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d and substring(sifra,1,%d)='%s' and sifra in (SELECT substring(sifra,1,%d) FROM %s.konto WHERE aktivan and vazeci and length(sifra)=%d) ORDER by sifra",
								td.getSchema(NorverioTabele.SCHEMA.KONTO),nextLen,finKonto.length(),finKonto,nextLen,td.getSchema(NorverioTabele.SCHEMA.KONTO),maxKontoLen);						
						rset = stmt.executeQuery(sqlQuery);
					}
					
				
					while( rset.next() ) {
						String sifra = rset.getString(1);
						String naziv = rset.getString(2);
						String opis = rset.getString(3);
						nodep = new TreeNodeKonto(node);
						nodep.sifra = sifra;
						nodep.naziv = naziv;
						nodep.opis = opis;
						
						if(nextLen != maxKontoLen) {
							TreeNodeKonto node1 = new TreeNodeKonto(nodep);
							nodep.add(node1);
						}
						
						v.add(nodep);						
					}


 				}
				catch(Exception e) {
					AL.logException(e, false);
				}
				finally {
					if(rset!=null) try { rset.close(); rset=null; } catch(Exception e) { e.printStackTrace();}
					if(stmt!=null) try { stmt.close(); stmt=null; } catch(Exception e) { e.printStackTrace();}

					// Signals the wait loop in loadKonto through the local monitor and flag.
					if( waitFor ) {
							synchronized(obj1) {
								done1[0] = true;
								obj1.notify();
							}
					}					
					
				}

				return "OK";
			}

		};

		worker.execute();		
		
		
		if( waitFor ) {
			try {
				// Wait for Done
				synchronized(obj1) {
					while(!done1[0]) obj1.wait();
				}
			}
			catch(InterruptedException e) {
			}
		}
		

	
		// Runs on the calling thread after the wait; ndx ends as the number of children inserted.
		for(TreeNodeKonto x : v) {
			modelTreeTable.insertNodeInto(x, node, ndx++);
		}
		v = null;
		
		// placeholder
		if(ndx==0) {
			TreeNodeKonto node1 = new TreeNodeKonto(node);
			modelTreeTable.insertNodeInto(node1, node, 0);
			throw new ExpandVetoException(event);				
		}
		
		// The expansion is requested explicitly once the children are in the model.
		TreePath tp = new TreePath(node.getPath());
		vTree.expandPath(tp);
    }
    
	/**
	 * Returns the first length in the ascending list greater than len, or 0 if none; for lengths
	 * 1,2,3,6, len 3 gives 6 and len 6 gives 0.
	 */
	public int getNextKontoLength(int len) {
		int nextLen = 0;
		for(int brmesta : duzineKonta) {
			if(brmesta>len) {
				nextLen = brmesta;
				break;
			}
		}
		return nextLen;
	}
	
	public String getSelectedItem() {	
		return kontoComboBox.getSelectedTxt();
	}

	/**
	 * Returns the selected node's sifra, or an empty string when nothing is selected.
	 */
	public  String getSelectedItemSifra() {		
        TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        if(tp==null) return "";
        TreeNodeKonto tn = (TreeNodeKonto)tp.getLastPathComponent();
        
        return tn.sifra;
    }
	
	/**
	 * With no selection, returns three nulls; otherwise it fills the LEVEL slots with the selected
	 * node, its parent and its grandparent.
	 */
	public  TreeNodeZemljaPartnerUgovor[]  getSelectedItemNode() {
        TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
        TreePath tp = tsm.getSelectionPath();
        TreeNodeZemljaPartnerUgovor  arrNode[] = {null,null,null};
        if(tp==null) return arrNode;
        
        TreeNodeZemljaPartnerUgovor tn = (TreeNodeZemljaPartnerUgovor)tp.getLastPathComponent();
        

		arrNode[LEVEL_ZEMLJA] = tn.getJParent().getJParent();
		arrNode[LEVEL_PARTNER] = tn.getJParent();
		arrNode[LEVEL_UGOVOR] = tn;
	        
        return arrNode;
    }

}
