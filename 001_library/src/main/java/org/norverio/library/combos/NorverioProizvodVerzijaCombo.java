/*
 * Builds a two-level product-and-version tree for a combo box backed by a tree table. Products
 * come from a background SwingWorker started in the constructor, and each product's versions are
 * loaded only when its node is first expanded. Each product node gets one empty placeholder child;
 * the will-expand listener finds that placeholder, removes it and calls loadVerzija, which queries
 * the versions and inserts them through the model. The combo's "realized" event runs cbRealized,
 * which configures the popup table and then applies any selection requested earlier through
 * setSelectedItemSifra or setInitialItemSifra.
 */
package org.norverio.library.combos;

import java.awt.Component;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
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
import org.norverio.library.entiteti.Ver_verzija_proizvodaTable;
import org.jdesktop.swingx.JXTree;

public class NorverioProizvodVerzijaCombo {
	// Nivoi
	public static final int LEVEL_PROIZVOD = 0;
	/**
	 * getSelectedItemSifra tests a node's level against the literal 1, which is this value.
	 */
	public static final int LEVEL_VERZIJA = LEVEL_PROIZVOD + 1;
	
	// Globalne promenljive
	NorverioComboBoxTreeTable proizvodVerzijaComboBox;
	TableModelProizvodVerzija modelTreeTable;
	Connection conn;
	String sql;
	/**
	 * When true, the constructor and loadVerzija block the calling thread until their background
	 * query has finished.
	 */
	boolean waitFor;
	/**
	 * Lock and flag for the constructor's handshake with the product-loading worker.
	 */
	final Object obj = new Object();
	private boolean modelReady = false;
	TreeNodeProizvodVerzija top;
	TreeNodeProizvodVerzija nodep;
	NorverioJXTreeTable vTreeTable;
	JXTree vTree;
	/**
	 * Written by the version worker and then advanced by the insertion loop in loadVerzija; after
	 * that loop it holds the number of versions inserted.
	 */
	int ndx;
	Vector<TreeNodeProizvodVerzija> v;
	boolean sve;
	Ver_verzija_proizvodaTable verzijaTable;
	/**
	 * Pending selection: set before the popup exists and applied in cbRealized, since the tree
	 * table is only configured at that point.
	 */
	boolean setSelectedRequested = false;
	String selectSifraVerzija = null;
	NorverioTaskData td;
	
	
	/**
	 * Each public constructor passes waitFor as true, so construction returns only after the
	 * product model has been installed.
	 */
	public NorverioProizvodVerzijaCombo(NorverioTaskData td, NorverioComboBoxTreeTable norverioRCFirmaRelacijaComboBox, Connection conn, TreeNodeProizvodVerzija top) {
		this(td, norverioRCFirmaRelacijaComboBox, conn, null, true, top, true);
	}
	
	public NorverioProizvodVerzijaCombo(NorverioTaskData td, NorverioComboBoxTreeTable norverioRCFirmaRelacijaComboBox, Connection conn, String sql, TreeNodeProizvodVerzija top) {
		this(td, norverioRCFirmaRelacijaComboBox, conn, sql, true, top, true);
	}
	public NorverioProizvodVerzijaCombo(NorverioTaskData td, NorverioComboBoxTreeTable norverioRCFirmaRelacijaComboBox, Connection conn, TreeNodeProizvodVerzija top, boolean sve) {
		this(td, norverioRCFirmaRelacijaComboBox, conn, null, true, top, sve);
	}
	
	public NorverioProizvodVerzijaCombo(NorverioTaskData td, NorverioComboBoxTreeTable norverioRCFirmaRelacijaComboBox, Connection conn, String sql, TreeNodeProizvodVerzija top, boolean sve) {
		this(td, norverioRCFirmaRelacijaComboBox, conn, sql, true, top, sve);
	}

	
	/**
	 * Starts the product query on a worker and waits for the model when waitFor is set. Only then
	 * does it register the property listener that drives realization and selection text.
	 */
	@SuppressWarnings("unchecked")
	NorverioProizvodVerzijaCombo(NorverioTaskData td, NorverioComboBoxTreeTable norverioRCFirmaRelacijaComboBox, Connection conn, String sql, boolean waitFor, TreeNodeProizvodVerzija top, boolean sve) {
		this.proizvodVerzijaComboBox = norverioRCFirmaRelacijaComboBox;
		this.conn = conn;
		this.sql = sql;
		this.waitFor = waitFor;
		this.top = top;
		this.sve = sve;
		this.td = td;
		SwingWorker worker = new  SwingWorker(){
			public Object doInBackground() {
				TreeNodeProizvodVerzija node;
				
				String naziv, sifra;
				// Lists only products that have an active, valid version referenced by an active,
				// valid work order; DISTINCT collapses the duplicates that this join produces.
				String sqlQuery = String.format("SELECT distinct art.naziv,art.sifra,art.id FROM %s.artikli as art, %s.ver_verzija_proizvoda as ver, %s.rnp_radni_nalog as rn  WHERE art.sifra = ver.proizvod AND art.aktivan AND art.vazeci AND ver.aktivan AND ver.vazeci AND rn.aktivan AND rn.vazeci AND rn.verzija = ver.brojdok "
						, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI)
						, td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA)
						, td.getSchema(NorverioTabele.SCHEMA.RNP_RADNI_NALOG));
				Statement stmt = null;
				ResultSet rset = null;
				int i = 0;
				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
						
					while(rset.next()) {
						// The blank "no product" entry (id 0) is added once, just before the first
						// real row, so an empty result leaves the tree with no entries at all.
						if (i == 0) {
							// Unesi prazan artikal
							node = new TreeNodeProizvodVerzija(top);
							node.proizvod = "";
							node.idProizvod = 0;
							top.add(node);
							
							i++;
						}
						
						naziv = rset.getString(1);
						sifra = rset.getString(2);
						
						node = new TreeNodeProizvodVerzija(top);
						// Label is "sifra ∙  naziv " with two spaces and a trailing space. For
						// example, A100 and Stolica give "A100 ∙  Stolica ". Splitting on " ∙ "
						// yields "A100" first, which loadVerzija uses as the product code.
						// setSelectedItemSifraLocal rebuilds this exact string to find the node.
						node.proizvod = String.format("%s ∙  %s ", sifra, naziv);
						node.idProizvod = rset.getLong(3);
						top.add(node);
						// Prazan cvor oznacava da verzije jos nisu ucitane
						TreeNodeProizvodVerzija node1 = new TreeNodeProizvodVerzija(node);
						node.add(node1);
					}
				} catch (Exception e) {
					// A failure is only logged; the finally block still builds the model from
					// whatever nodes were added, so the combo gets a partial or empty tree.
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
					modelTreeTable = new TableModelProizvodVerzija(top);
					// With waitFor the model is installed from the worker thread and the blocked
					// constructor is woken; otherwise installation is posted to the event thread.
					if (waitFor) {
						proizvodVerzijaComboBox.setTreeTableModel(modelTreeTable);
						proizvodVerzijaComboBox.setTxtSize(10);
						vTreeTable = (NorverioJXTreeTable)proizvodVerzijaComboBox.getTreeTable();
						synchronized (obj) {
							// Setting the flag under the lock means the constructor cannot miss
							// the signal, even if the worker finishes before the constructor
							// reaches wait.
							modelReady = true;
							obj.notify();
						}
					} else {
						Runnable doInsert = new Runnable() {
			            	public void run() {
	                			proizvodVerzijaComboBox.setTreeTableModel(modelTreeTable);
	                			proizvodVerzijaComboBox.setTxtSize(10);
	                			vTreeTable = (NorverioJXTreeTable)proizvodVerzijaComboBox.getTreeTable();
			                }
			            };
						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		
		worker.execute();
				
		if (waitFor) {
			try {
			    synchronized (obj) {
			    	// The loop guards against spurious wakeups; on interruption the constructor
			    	// stops waiting and continues.
			    	while (!modelReady) {
			    		obj.wait();
			    	}
			    }
			} catch(InterruptedException ex) {
			}
		}
		
		proizvodVerzijaComboBox.addPropertyChangeListener(
			new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent e) {
					String prop = e.getPropertyName();
		
					if ("NorverioComboBoxTreeTableRealized".equals(prop)) {
						cbRealized();
					} else  if ("NorverioComboBoxTreeTableSelectedRow".equals(prop)) {
						String oldval = (String)e.getOldValue();
						String newval = (String)e.getNewValue();
						// A changed selected-row value becomes the pending code and the combo's
						// text.
						if ((oldval == null) || !newval.equals(oldval)) {
							selectSifraVerzija = newval;						
							proizvodVerzijaComboBox.setSelectedTxt(newval);
						}
					}
				}
		    }
		);
		
	}


	/**
	 * Runs when the combo reports its popup table realized: it sets sizes, selection modes, the
	 * lazy-expansion listener and column layout, packs the window and applies a pending selection.
	 */
	void cbRealized(){
		proizvodVerzijaComboBox.setTxtSize(100);
		vTreeTable = (NorverioJXTreeTable)proizvodVerzijaComboBox.getTreeTable();
		
		vTreeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		vTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		vTree = vTreeTable.getJXTree();
		
		vTreeTable.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
			}
		});
		
		vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());
		TableCellRenderer vCellRenderer = new MytRenderer();
		
		int w;
		// The tree column is given a preferred width of 600. Every other column gets width 0 with
		// auto-resize off, so effectively only the tree column shows. Those other columns also get
		// MytRenderer.
		for (int i = 0; i < vTreeTable.getColumnCount(); i++) {
			TableColumn vColumn = vTreeTable.getColumnModel().getColumn(i);
			if (i > 0) {
				vColumn.setCellRenderer(vCellRenderer);
			}
			w = 0;
			switch (i) {
			case 0:
				w = 600;
				break;
			}
			vColumn.setPreferredWidth(w);
		}
		vTreeTable.doLayout();
		
		Window window = SwingUtilities.getWindowAncestor(vTreeTable);
		window.pack();

		vTreeTable.getJXTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		// Handles a selection requested before realization, when no configured table existed to
		// select in.
		if (setSelectedRequested) {
			setSelectedItemSifraLocal(selectSifraVerzija); 
		}
	}
	
	
	/**
	 * Left-aligns column 1 and leaves the default alignment for the others; it is installed only
	 * on columns after the first.
	 */
	class MytRenderer extends DefaultTableCellRenderer {
		public  MytRenderer() {

		}

		public Component getTableCellRendererComponent(
		    JTable table,
		    Object value,
		    boolean isSelected,
		    boolean hasFocus,
		    int row,
		    int column) {
			
			super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
			if (column == 1) {
				setHorizontalAlignment(SwingConstants.LEFT);
			}
			
			return this;
		}
		
	};
	
	/**
	 * Loads a product's versions lazily. It skips nodes that are already expanded, that have more
	 * than one child, or whose single child is a real version (non-empty label). This leaves only
	 * nodes that still hold the placeholder.
	 */
	class MyTreeWillExpandListener implements TreeWillExpandListener {
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
			TreePath tp = event.getPath();
			if (vTree.isExpanded(tp)) {
				return;
			}
			
			TreeNodeProizvodVerzija node = (TreeNodeProizvodVerzija)tp.getLastPathComponent();
			int nc = node.getChildCount();
			if (nc > 1) {
				return;
			}
	        TreeNodeProizvodVerzija node1 = (TreeNodeProizvodVerzija) node.getFirstChild();
	        if (!node1.proizvod.equals("")) {
	        	return;
	        }
			
			// Removal goes through the model so the table is notified. If no versions are found,
			// loadVerzija puts a placeholder back, so a later expand retries.
			modelTreeTable.remove(node1, 0);
			
			switch (node.level) {
			case LEVEL_PROIZVOD:
				loadVerzija(node, event);
				break;
			}
		}
		
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
		}
		
	}
	
	/**
	 * Takes the product code from the label before " ∙ ", and the worker collects version nodes
	 * into v. The caller then inserts them through the model at positions 0, 1, 2 and so on; three
	 * versions leave ndx at 3. With none found it restores a placeholder and vetoes the expansion;
	 * callers passing a null event still receive the veto.
	 */
	void loadVerzija(final TreeNodeProizvodVerzija node, final TreeExpansionEvent event) throws ExpandVetoException {
		final Object lock = new Object();
		// One-element array so the anonymous worker can set the flag that the caller waits on.
		final boolean[] verzijeUcitane = { false };
		
		String[] proizvod = node.proizvod.split(" ∙ ");
		verzijaTable = new Ver_verzija_proizvodaTable(conn, td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA));

		v = new Vector<TreeNodeProizvodVerzija>();
		
		SwingWorker worker = new  SwingWorker(){
			public Object doInBackground() {
				// Versions of one product that are referenced by an active, valid work order,
				// ordered by version name.
				String sqlQuery = String.format("SELECT distinct ver.brojdok, ver.naziv, ver.id FROM %s.ver_verzija_proizvoda as ver, %s.rnp_radni_nalog as rn WHERE ver.aktivan AND ver.vazeci AND ver.proizvod = ? AND rn.verzija = ver.brojdok AND rn.aktivan AND rn.vazeci ORDER BY ver.naziv",
						td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA)
						, td.getSchema(NorverioTabele.SCHEMA.RNP_RADNI_NALOG));

				PreparedStatement stmt = null;
				ResultSet rset = null;
				
				ndx = 0;
					
				try {
					stmt = conn.prepareStatement(sqlQuery);
					stmt.setFetchSize(100);
					stmt.setString(1, proizvod[0]);
					rset = stmt.executeQuery();
						
					while(rset.next()) {
						verzijaTable.rsToData(rset);
						nodep = new TreeNodeProizvodVerzija(node);
						// Version label is "brojdok ∙ naziv" with single spaces.
						// setSelectedItemSifraLocal compares the part before " ∙ " with the
						// requested code, and getSelectedItemSifra returns the whole label.
						nodep.proizvod = verzijaTable.data.brojdok + " ∙ " + verzijaTable.data.naziv;
						nodep.idVerzija = verzijaTable.data.id;
						nodep.level = LEVEL_VERZIJA;
						v.add(nodep);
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
					// The notify is only needed when the caller is waiting on the lock.
					if (waitFor) {
                		synchronized (lock) {
                			verzijeUcitane[0] = true;
                			lock.notify();
                		}
                	}
				}
				return "OK";
			}
		};
		
		worker.execute();
				
		if (waitFor) {
			try {
			    synchronized (lock) {
			    	while (!verzijeUcitane[0]) {
			    		lock.wait();
			    	}
			    }
			} catch(InterruptedException ex) {
			}
		}
		
		// Insertion happens on the calling thread through insertNodeInto so the tree table
		// receives insert events.
		for (TreeNodeProizvodVerzija x : v) {
			modelTreeTable.insertNodeInto(x, node, ndx++);
		}
		v = null;
		if (ndx == 0) {
			TreeNodeProizvodVerzija node1 = new TreeNodeProizvodVerzija(node);
			modelTreeTable.insertNodeInto(node1, node, 0);
			throw new ExpandVetoException(event);
		}
		
		TreePath tp = new TreePath(node.getPath());
		vTree.expandPath(tp);
	}
	
	public String getSelectedItem() {
		return proizvodVerzijaComboBox.getSelectedTxt();
	}
	
	/**
	 * Returns the full version label only when a version (level 1) is selected. With nothing
	 * selected, or with a product or the blank entry selected, it returns an empty string.
	 */
	public String getSelectedItemSifra() {
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
		TreePath tp = tsm.getSelectionPath();

		if (tp == null) {
			return "";
		}
		TreeNodeProizvodVerzija tn = (TreeNodeProizvodVerzija)tp.getLastPathComponent();
		
		return tn.level == 1 ? tn.proizvod : "";
	}
	
	/**
	 * Slot 0 holds the selected node's parent as given by getJParent, slot 1 holds the node
	 * itself, and slot 2 is never filled here. All three stay null when nothing is selected.
	 */
	public TreeNodeProizvodVerzija[] getSelectedItemNode() {
		vTreeTable = (NorverioJXTreeTable)proizvodVerzijaComboBox.getTreeTable();
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
		TreePath tp = tsm.getSelectionPath();
		TreeNodeProizvodVerzija[] arrNode = { null, null, null };
		
		if (tp == null) {
			return arrNode;
		}
		TreeNodeProizvodVerzija tn = (TreeNodeProizvodVerzija)tp.getLastPathComponent();
		arrNode[0] = tn.getJParent();
		arrNode[1] = tn;
		return arrNode;
	}
	
	/**
	 * Looks up the version by its number to get its product, rebuilds the product label and finds
	 * that product under the root. It loads versions if only the placeholder is present, expands
	 * the product, then selects the first version whose code matches. If the lookup returns no row
	 * the label becomes "null ∙  null ", which matches no node, so nothing is selected.
	 */
	@SuppressWarnings("unchecked")
	void setSelectedItemSifraLocal(String sifraVer) {
		String sifraVerzija = null;
		String nazivVerzija = null;
		String sifraAtrikal = null;
		String nazivArtikal = null;
		
		String sqlQuery = String.format("SELECT ver.brojdok, ver.naziv, art.sifra, art.naziv FROM %s.artikli as art, %s.ver_verzija_proizvoda as ver WHERE art.aktivan and art.vazeci and ver.aktivan and ver.vazeci and ver.brojdok=? and ver.proizvod = art.sifra"
				, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI)
				, td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA));
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setString(1, sifraVer);
			rset = stmt.executeQuery();
			if (rset.next()) {
				sifraVerzija = rset.getString(1);
				nazivVerzija = rset.getString(2);
				sifraAtrikal = rset.getString(3);
				nazivArtikal = rset.getString(4);
			}
		} catch (SQLException e) {
			AL.logException(e, false);
		} finally {
			if (rset != null) {
				try {
					rset.close();
					rset = null; 
				} catch (Exception e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (Exception e) {
				}
			}
		}
		
		Enumeration ep = top.children();
		String proizvod = String.format("%s ∙  %s ",sifraAtrikal, nazivArtikal); 
		while (ep.hasMoreElements()) {
			TreeNodeProizvodVerzija ptn = (TreeNodeProizvodVerzija)ep.nextElement();
			if (ptn.proizvod.equals(proizvod)) {
				try {
					int nc = ptn.getChildCount();
					// Loads only when the node still holds just the placeholder; a product whose
					// versions are already loaded is only expanded.
					if (nc <= 1) {
						TreeNodeProizvodVerzija node1 = (TreeNodeProizvodVerzija) ptn.getFirstChild();
			        	if (node1.proizvod.equals("")) {
			        		modelTreeTable.remove(node1, 0);
			    			loadVerzija(ptn, null);
			        	}
					}
					TreePath tp = new TreePath(ptn.getPath());
					vTreeTable.expandPath(tp);
				} catch (ExpandVetoException ex) {
					AL.logException(ex);
				}
				Enumeration e = ptn.children();
				while (e.hasMoreElements()) {
					TreeNodeProizvodVerzija utu = (TreeNodeProizvodVerzija)e.nextElement();
					if (utu.proizvod.split(" ∙ ")[0].equals(sifraVer)) {
						final TreePath tp = new TreePath(utu.getPath());

						// Selection is deferred to the event thread so it runs after the inserts
						// and expansion have been processed. It sets both the tree path and the
						// table row, then scrolls them into view.
						Runnable doSelect = new Runnable() {
			            	public void run() {
			            		vTree.setSelectionPath(tp);
			            		int row = vTreeTable.getRowForPath(tp);
			            		vTreeTable.setRowSelectionInterval(row, row);
			            		vTreeTable.scrollRectToVisible(vTree.getPathBounds(tp));
			                }
			            };
						SwingUtilities.invokeLater(doSelect);
						return;
					}
				}
			}
		}
	}

	/**
	 * Only records the request and shows the code as text; the tree selection is made in
	 * cbRealized. The flag is never cleared here, so each later realization reapplies the latest
	 * code.
	 */
	public void setSelectedItemSifra(String sifraVer) {
		setSelectedRequested = true;
		selectSifraVerzija = sifraVer;
		proizvodVerzijaComboBox.setSelectedTxt(sifraVer);
	}
	
	/**
	 * Same as setSelectedItemSifra, but it also hands the code to the combo as its initial node
	 * value.
	 */
	public void setInitialItemSifra(String sifra) {
		setSelectedRequested = true;
		selectSifraVerzija = sifra;
		proizvodVerzijaComboBox.setInitialNodeValue(sifra);
		proizvodVerzijaComboBox.setSelectedTxt(sifra);
	}
		
	/**
	 * Returns the parent's product id and the selected node's version id. For example, version 42
	 * under product 7 gives {7, 42}, and {-1, -1} comes back when nothing is selected.
	 */
	public long[] getSelectedItemIDAll() {
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
		TreePath tp = tsm.getSelectionPath();
		long[] arrID = {-1, -1 };

		if (tp == null) {
			return arrID;
		}
		TreeNodeProizvodVerzija tn = (TreeNodeProizvodVerzija)tp.getLastPathComponent();
		
		arrID[0] = tn.getJParent().idProizvod;
		arrID[1] = tn.idVerzija;
		return arrID;
	}
	
	/**
	 * Returns -1 when nothing is selected, otherwise the selected node's version id.
	 */
	public long getSelectedItemID() {
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
		TreePath tp = tsm.getSelectionPath();

		if (tp == null) {
			return -1;
		}
		TreeNodeProizvodVerzija tn = (TreeNodeProizvodVerzija)tp.getLastPathComponent();
		
		return tn.idVerzija;
	}

}
