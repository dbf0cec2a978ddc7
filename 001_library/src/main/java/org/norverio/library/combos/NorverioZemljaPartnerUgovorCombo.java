/*
 * Fills a combo box's tree table with a three-level tree of countries, partners and customer
 * contracts read over a JDBC connection, and lets callers read or set the selected contract. The
 * constructor loads only the countries on a SwingWorker and gives each an empty placeholder child
 * so it shows as expandable. The tree-will-expand listener later swaps that placeholder for
 * partners or contracts loaded by loadPartner and loadUgovor, which share the fields v, ndx and
 * nodep with their worker and, when waitFor is set, block on a monitor until it finishes.
 * cbRealized configures the table once the combo reports it is realized and replays a selection
 * queued by setSelectedItemSifra; setSelectedItemSifraLocal performs that selection by loading the
 * path down to the contract. The sve flag chooses between all active, valid rows and only those
 * tied to an active, valid contract.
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
import javax.swing.SwingUtilities;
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
import org.norverio.library.entiteti.Ugovor_kupacTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTree;

public class NorverioZemljaPartnerUgovorCombo {
	/**
	 * Values of a node's level field; the expand listener and the getters use them to tell a
	 * country (0), partner (1) or contract (2) node apart.
	 */
	public static final int LEVEL_ZEMLJA  =0;
	public static final int LEVEL_PARTNER =1;
	public static final int LEVEL_UGOVOR  =2;
	
	NorverioComboBoxTreeTable zemljaPartnerUgovorComboBox;
	TableModelZemljaPartnerUgovor modelTreeTable;
	Connection conn;
	String sql;
	/**
	 * True for every public constructor; when set, the constructor and both loaders block the
	 * calling thread until their worker has finished.
	 */
	boolean waitFor;
	
	/**
	 * Monitor the constructor waits on for the country worker; loadPartner and loadUgovor use
	 * their own local monitor of the same name.
	 */
	final Object obj = new Object();
	
	TreeNodeZemljaPartnerUgovor top;
	/**
	 * Scratch reference to the partner or contract node being built inside a loader's worker.
	 */
	TreeNodeZemljaPartnerUgovor nodep;
	NorverioJXTreeTable vTreeTable;
	JXTree vTree;
	/**
	 * Count of nodes inserted by the last loadPartner or loadUgovor; the worker resets it to 0 and
	 * the inserting loop advances it, so 0 afterwards means the query returned no rows.
	 */
	int ndx;
	/**
	 * Nodes collected by a loader's worker, inserted into the model after the wait and then set to
	 * null.
	 */
	Vector<TreeNodeZemljaPartnerUgovor> v;
	Ugovor_kupacTable ugovorTable;
	
	boolean sve;
	/**
	 * Set by setSelectedItemSifra so cbRealized can select the requested contract once the tree
	 * table exists; selectSifraUgovora also follows the combo's selected-row property.
	 */
	boolean setSelectedRequested=false;
	String selectSifraUgovora=null;
	
	NorverioTaskData td;
		
	public NorverioZemljaPartnerUgovorCombo(NorverioTaskData td,NorverioComboBoxTreeTable cb, Connection conn, TreeNodeZemljaPartnerUgovor top){
		this(td,cb, conn, null, true, top, true);
	}
	
	public NorverioZemljaPartnerUgovorCombo(NorverioTaskData td,NorverioComboBoxTreeTable cb, Connection conn, String sql, TreeNodeZemljaPartnerUgovor top){
		this(td,cb, conn, sql, true, top, true);
	}
	
	public NorverioZemljaPartnerUgovorCombo(NorverioTaskData td,NorverioComboBoxTreeTable cb, Connection conn, TreeNodeZemljaPartnerUgovor top,boolean sve){
		this(td,cb, conn, null, true, top, sve);
	}
	
	public NorverioZemljaPartnerUgovorCombo(NorverioTaskData td,NorverioComboBoxTreeTable cb, Connection conn, String sql, TreeNodeZemljaPartnerUgovor top,boolean sve){
		this(td,cb, conn, sql, true, top, sve);
	}

	/**
	 * Full constructor; the public ones all pass waitFor true, and a null sql where none is given.
	 * A caller-supplied sql replaces both country queries and must return naziv, sifra, isokod and
	 * id in that column order, since rows are read by position.
	 */
	NorverioZemljaPartnerUgovorCombo(NorverioTaskData td,final NorverioComboBoxTreeTable cb, final Connection conn, final String sql, boolean waitFor,TreeNodeZemljaPartnerUgovor top,boolean sve){
		this.zemljaPartnerUgovorComboBox=cb;
		this.conn=conn;
		this.sql=sql;
		this.waitFor=waitFor;
		this.top=top;
		this.sve=sve;
		this.td=td;
		final boolean[] done = {false};
				
		SwingWorker worker = new SwingWorker() {
			@Override
			public Object doInBackground(){

				// A supplied sql wins; otherwise sve picks all active, valid countries, or only
				// those with an active, valid partner holding an active, valid contract, with
				// distinct dropping the duplicates the join produces.
				String sqlQuery = sql !=null ? sql :
					sve?
					String.format("SELECT naziv,sifra,isokod,id FROM %s.zemlja WHERE aktivan and vazeci order by naziv", td.getSchema(NorverioTabele.SCHEMA.ZEMLJA))
					: String.format("SELECT distinct z.naziv,z.sifra,z.isokod,z.id from %s.zemlja as z,%s.partneri as p,%s.ugovor_kupac as u WHERE z.aktivan and z.vazeci and p.aktivan and p.vazeci and u.aktivan and u.vazeci and p.zemlja=z.sifra and u.kupac=p.partner order by z.naziv",
							td.getSchema(NorverioTabele.SCHEMA.ZEMLJA),
							td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
							td.getSchema(NorverioTabele.SCHEMA.UGOVOR_KUPAC)
							);

				Statement stmt = null;
				ResultSet rset = null;
				
				try {
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					TreeNodeZemljaPartnerUgovor node, node1;
					String naziv, sifra, isokod;
					while(rset.next()){
						naziv = rset.getString(1);
						sifra = rset.getString(2);
						isokod = rset.getString(3);
						node=new TreeNodeZemljaPartnerUgovor(NorverioZemljaPartnerUgovorCombo.this.top);
						// Node text is sifra, ISO code and name joined by single spaces, e.g.
						// sifra 10, isokod AB, naziv Alpha gives "10 AB Alpha"; loadPartner takes
						// the first token (10) back as the country code, and
						// setSelectedItemSifraLocal rebuilds the same string to find the node.
						node.zemlja=String.format("%s %s %s",sifra, isokod, naziv);
						node.idZemlja=rset.getLong(4);
						NorverioZemljaPartnerUgovorCombo.this.top.add(node);
						
						// empty placeholder child, replaced by real data on first expand
						node1=new TreeNodeZemljaPartnerUgovor(node);
						node.add(node1);
					}
				}catch(Exception e){
					AL.logException(e, false);
				}finally{
					if(rset != null){
						try {
							rset.close();
							rset=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(stmt != null){
						try {
							stmt.close();
							stmt=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Runs in finally, so a model is built and installed even if the query failed,
					// leaving a tree with only the root, and the waiting constructor is released
					// in every case.
					modelTreeTable=new TableModelZemljaPartnerUgovor(NorverioZemljaPartnerUgovorCombo.this.top);
					// With waitFor the model is set from the worker thread while the constructor
					// is blocked; otherwise it is handed to the event thread.
					if(waitFor){
						cb.setTreeTableModel(modelTreeTable);
						cb.setTxtSize(10);
						vTreeTable=cb.getTreeTable();
						synchronized(obj){
							done[0]=true;
							obj.notify();
						}
					}else{
						Runnable doInsert = new Runnable() {
							@Override
							public void run() {
								cb.setTreeTableModel(modelTreeTable);
								cb.setTxtSize(10);
								vTreeTable=cb.getTreeTable();
							}
						};
						SwingUtilities.invokeLater(doInsert);
					}
				}
				return "OK";
			}
		};
		worker.execute();
		if(waitFor){
			try {
				synchronized(obj){
					// The loop re-checks done under the same lock, so a notify that arrives before
					// wait, or a spurious wakeup, does not leave the constructor stuck or released
					// early.
					while(!done[0]){
						obj.wait();
					}
				}
			}catch(InterruptedException ex){}
		}

		// Realized triggers the table setup; a changed selected-row value is stored as the
		// contract code to select and copied into the combo's text. Both values are cast to
		// String, so the property must carry strings.
		cb.addPropertyChangeListener(new PropertyChangeListener(){
			public void propertyChange(PropertyChangeEvent e) {
				String prop = e.getPropertyName();
				if("NorverioComboBoxTreeTableRealized".equals(prop)){
					cbRealized();
				}else if("NorverioComboBoxTreeTableSelectedRow".equals(prop)){
					String oldval = (String)e.getOldValue();
					String newval = (String)e.getNewValue();
					if((oldval==null)||(!newval.equals(oldval))){
						selectSifraUgovora=newval;
						zemljaPartnerUgovorComboBox.setSelectedTxt(newval);
					}
				}
				
			}
		});
	}
	
	/**
	 * Runs when the combo reports its tree table is realized; it needs the table to have a window
	 * ancestor to pack, and it assigns the vTree and listeners that the expand path and the
	 * selection code rely on.
	 */
	void cbRealized(){
		zemljaPartnerUgovorComboBox.setTxtSize(100);
		vTreeTable=zemljaPartnerUgovorComboBox.getTreeTable();
		vTreeTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		vTreeTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		vTree=vTreeTable.getJXTree();
		vTreeTable.addTreeSelectionListener(new TreeSelectionListener(){
			public void valueChanged(TreeSelectionEvent e){
				System.out.println("*********");
				System.out.println("new sel:"+e.getNewLeadSelectionPath());
				System.out.println("old sel:"+e.getOldLeadSelectionPath());
			}
		});
		// Drives lazy loading: expanding a country or partner replaces its placeholder with rows
		// from the database.
		vTree.addTreeWillExpandListener(new MyTreeWillExpandListener());

		TableCellRenderer vCellRenderer = new MytRenderer();
		// Column 0 keeps the tree renderer and the others get MytRenderer; widths are fixed per
		// index, e.g. 300 for the tree column and 500 for column 7, and any column past 7 gets
		// width 0.
		for(int i = 0; i < vTreeTable.getColumnCount(); i++){
			TableColumn vColumn = vTreeTable.getColumnModel().getColumn(i);
			if(i > 0){
				vColumn.setCellRenderer(vCellRenderer);
			}
			int w=0;
			switch(i){
			case 0:
				w=300;break;
			case 1:
				w=110;break;
			case 2:
				w=75;break;
			case 3:
				w=75;break;
			case 4:
				w=75;break;
			case 5:
				w=75;break;
			case 6:
				w=75;break;
			case 7:
				w=500;break;
			}
			vColumn.setPreferredWidth(w);
		}
		vTreeTable.doLayout();
		Window window = SwingUtilities.getWindowAncestor(vTreeTable);
		window.pack();
		// Tree selection is single-path, so getSelectionPath in the getters returns the one
		// selected node.
		vTreeTable.getJXTree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Replays a selection that was asked for before the table existed.
		if(setSelectedRequested){
			setSelectedItemSifraLocal(selectSifraUgovora);
		}
	}
	
	class MytRenderer extends DefaultTableCellRenderer{
		public MytRenderer(){
			super();
		}
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Columns 1 and 7 are left-aligned and the other rendered columns right-aligned;
			// alignment is set on every call because the one renderer component is reused for each
			// cell.
			if(column != 1 && column != 7){
				this.setHorizontalAlignment(RIGHT);
			}else{
				this.setHorizontalAlignment(LEFT);
			}
			return this;
		}
	}
	
	class  MyTreeWillExpandListener implements TreeWillExpandListener{
		/**
		 * Loads children only the first time: it returns for an already expanded path, for a node
		 * with more than one child, or when the single first child has a non-empty zemlja, which
		 * marks real data rather than the placeholder.
		 */
		public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException{
			TreePath tp=event.getPath();
			if(vTree.isExpanded(tp)){
				return;
			}
			TreeNodeZemljaPartnerUgovor node = (TreeNodeZemljaPartnerUgovor)tp.getLastPathComponent();
			int nc=node.getChildCount();
			if(nc > 1){
				return;
			}
			
			TreeNodeZemljaPartnerUgovor node1 = (TreeNodeZemljaPartnerUgovor)node.getFirstChild();
			if(!node1.zemlja.equals("")){
				return;
			}
			// The placeholder is removed before loading; the loaders put one back and veto if the
			// query returns nothing, so the node stays expandable.
			modelTreeTable.remove(node1, 0);
			
			// Contract nodes match neither case and load nothing.
			switch(node.level){
			case LEVEL_ZEMLJA:
				loadPartner(node,event);break;
			case LEVEL_PARTNER:
				loadUgovor(node,event);break;
			}
		}
		public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException{}
	}
	
	/**
	 * Loads the partners of a country node, binding the first space-separated token of node.zemlja
	 * as the country code, e.g. "10 AB Alpha" queries z.sifra=10. With sve false only partners
	 * with an active, valid contract are listed. event is null when called from
	 * setSelectedItemSifraLocal, and then the veto exception carries a null event.
	 */
	void loadPartner(TreeNodeZemljaPartnerUgovor node,TreeExpansionEvent event) throws ExpandVetoException{
		final Object obj = new Object();
		final boolean[] done = {false};

		String [] zemlja =node.zemlja.split(" ");
		v=new Vector<TreeNodeZemljaPartnerUgovor>();
		SwingWorker worker = new SwingWorker() {
			@Override
			public Object doInBackground(){
				String sqlQuery = sve?
					String.format("SELECT p.naziv,p.partner,p.id from %s.partneri as p JOIN %s.zemlja z ON z.sifra=p.zemlja WHERE p.aktivan and p.vazeci and z.aktivan and z.vazeci and z.sifra=? order by p.naziv",
							td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
							td.getSchema(NorverioTabele.SCHEMA.ZEMLJA))
					:String.format("SELECT distinct p.naziv,p.partner,p.id from %s.partneri as p JOIN %s.zemlja z ON z.sifra=p.zemlja JOIN %s.ugovor_kupac u ON u.kupac=p.partner WHERE p.aktivan and p.vazeci and z.aktivan and z.vazeci and u.aktivan and u.vazeci and z.sifra=? order by p.naziv",
							td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
							td.getSchema(NorverioTabele.SCHEMA.ZEMLJA),
							td.getSchema(NorverioTabele.SCHEMA.UGOVOR_KUPAC));

				PreparedStatement stmt = null;
				ResultSet rset = null;
				
				ndx=0;
				try {
					stmt = conn.prepareStatement(sqlQuery);
					stmt.setFetchSize(100);
					stmt.setString(1, zemlja[0]);
					rset = stmt.executeQuery();
					TreeNodeZemljaPartnerUgovor node1;
					String naziv, sifra;
					while(rset.next()){
						naziv = rset.getString(1);
						sifra = rset.getString(2);
						nodep=new TreeNodeZemljaPartnerUgovor(node);
						// Partner text is code and name, e.g. "P7 Beta"; loadUgovor splits the
						// code off again and setSelectedItemSifraLocal matches the whole string.
						nodep.zemlja=String.format("%s %s",sifra, naziv);
						nodep.level=1;
						nodep.idPartner=rset.getLong(3);
						// Each partner gets its own placeholder so it can later be expanded to its
						// contracts.
						node1=new TreeNodeZemljaPartnerUgovor(nodep);
						nodep.add(node1);
						v.add(nodep);
					}
				}catch(Exception e){
					AL.logException(e, false);
				}finally{
					if(rset != null){
						try {
							rset.close();
							rset=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(stmt != null){
						try {
							stmt.close();
							stmt=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The notify sits in finally so the waiting caller wakes even after an SQL
					// error.
					if(waitFor){
						synchronized(obj){
							done[0]=true;
							obj.notify();
						}
					}
				}
				return "OK";
			}
		};
		worker.execute();
		if(waitFor){
			try {
				synchronized(obj){
					while(!done[0]){
						obj.wait();
					}
				}
			}catch(InterruptedException ex){}
		}
		// Inserts on the calling thread after the wait, at indices 0, 1, 2 and so on, so ndx ends
		// equal to the number of rows.
		for(TreeNodeZemljaPartnerUgovor x: v){
			modelTreeTable.insertNodeInto(x, node, ndx++);
		}
		v=null;
		// No partners: the placeholder is restored and the expansion vetoed, so the node still
		// shows as expandable and a later expand queries again.
		if(ndx==0){
			TreeNodeZemljaPartnerUgovor node1 = new TreeNodeZemljaPartnerUgovor(node);
			modelTreeTable.insertNodeInto(node1, node, 0);
			throw new ExpandVetoException(event);
		}
		// Expands the country through vTree, which also covers the call from
		// setSelectedItemSifraLocal, where no expansion event is in progress.
		TreePath tp=new TreePath(node.getPath());
		vTree.expandPath(tp);
	}
	
	/**
	 * Loads the contracts of a partner node, keyed by the first token of its text (the partner
	 * code), with the highest sifra first since rows are ordered by sifra descending. Contract
	 * nodes get no placeholder, so they are leaves.
	 */
	void loadUgovor(TreeNodeZemljaPartnerUgovor node,TreeExpansionEvent event) throws ExpandVetoException{
		final Object obj = new Object();
		final boolean[] done = {false};

		String [] kupac =node.zemlja.split(" ");
		
		ugovorTable=new Ugovor_kupacTable(conn,td.getSchema(NorverioTabele.SCHEMA.UGOVOR_KUPAC));
		v=new Vector<TreeNodeZemljaPartnerUgovor>();
		SwingWorker worker = new SwingWorker() {
			@Override
			public Object doInBackground(){
				String sqlQuery = String.format("SELECT id,sifra,datumdo,vrednost,rabat,kasaskonto,rokplacanja,opis,sifravalute from %s.ugovor_kupac WHERE aktivan and vazeci and kupac=? order by sifra desc",
						td.getSchema(NorverioTabele.SCHEMA.UGOVOR_KUPAC));

				PreparedStatement stmt = null;
				ResultSet rset = null;
				
				ndx=0;
				try {
					stmt = conn.prepareStatement(sqlQuery);
					stmt.setFetchSize(100);
					stmt.setString(1, kupac[0]);
					rset = stmt.executeQuery();
					while(rset.next()){
						// rsToData copies the current row into ugovorTable.data, which is read
						// back field by field; zemlja holds the contract sifra, which
						// getSelectedItemSifra returns and setSelectedItemSifraLocal matches.
						ugovorTable.rsToData(rset);
						nodep=new TreeNodeZemljaPartnerUgovor(node);
						nodep.zemlja=ugovorTable.data.sifra;

						nodep.datumdo=ugovorTable.data.datumdo.toString();
						nodep.vrednost=ugovorTable.data.vrednost.toString();
						nodep.rabat=ugovorTable.data.rabat.toString();
						nodep.kasaskonto=ugovorTable.data.kasaskonto.toString();
						nodep.rokplacanja=String.valueOf(ugovorTable.data.rokplacanja);
						nodep.sifravalute=ugovorTable.data.sifravalute.toString();
						nodep.opis=ugovorTable.data.opis;

						nodep.idUgovor=ugovorTable.data.id;
						nodep.level=2;
						v.add(nodep);
					}
				}catch(Exception e){
					AL.logException(e, false);
				}finally{
					if(rset != null){
						try {
							rset.close();
							rset=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(stmt != null){
						try {
							stmt.close();
							stmt=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// ugovorTable is created per call in loadUgovor and dropped here once the rows
					// are read.
					ugovorTable=null;
					if(waitFor){
						synchronized(obj){
							done[0]=true;
							obj.notify();
						}
					}
				}
				return "OK";
			}
		};
		worker.execute();
		if(waitFor){
			try {
				synchronized(obj){
					while(!done[0]){
						obj.wait();
					}
				}
			}catch(InterruptedException ex){}
		}
		for(TreeNodeZemljaPartnerUgovor x: v){
			modelTreeTable.insertNodeInto(x, node, ndx++);
		}
		v=null;
		// No contracts: a placeholder with level 1 is put back and the expansion vetoed, so the
		// partner can be expanded and queried again; unlike loadPartner, no path is expanded on
		// success.
		if(ndx==0){
			TreeNodeZemljaPartnerUgovor node1 = new TreeNodeZemljaPartnerUgovor(node);
			node1.level=1;
			modelTreeTable.insertNodeInto(node1, node, 0);
			throw new ExpandVetoException(event);
		}
	}

	/**
	 * Returns the combo's displayed text, not a value read from the tree selection.
	 */
	public String getSelectedItem(){
		return zemljaPartnerUgovorComboBox.getSelectedTxt();
	}
	
	/**
	 * getSelectedItemSifra
	 *
	 * @return String sifra of the selected ugovor, "" if no ugovor is selected
	 */
	public String getSelectedItemSifra(){
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
	    TreePath tp = tsm.getSelectionPath();
	    if(tp == null){
	    	return "";
	    }
	    TreeNodeZemljaPartnerUgovor tn = (TreeNodeZemljaPartnerUgovor)tp.getLastPathComponent();
	    return tn.level==LEVEL_UGOVOR?tn.zemlja:"";
	}
	
	/**
	 * getSelectedItemNode
	 *
	 * @return TreeNodeZemljaPartnerUgovor[] of length 3:
	 * grandparent, parent and the selected node; all null if nothing is selected
	 */
	public TreeNodeZemljaPartnerUgovor[] getSelectedItemNode(){
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
	    TreePath tp = tsm.getSelectionPath();
	    TreeNodeZemljaPartnerUgovor arrNode[]={null,null,null};
	    if(tp == null){
	    	return arrNode;
	    }
	    TreeNodeZemljaPartnerUgovor tn = (TreeNodeZemljaPartnerUgovor)tp.getLastPathComponent();
	    // Takes parent and grandparent of any selected node without checking its level, so the
	    // country, partner and contract chain only comes out when a contract is selected.
	    arrNode[0]=tn.getJParent().getJParent();
	    arrNode[1]=tn.getJParent();
	    arrNode[2]=tn;
	    return arrNode;
	}
	
	/**
	 * Selects a contract by its sifra: one query on the calling thread finds its partner and
	 * country, the tree is then walked and loaded level by level, and the final selection is
	 * posted to the event thread. If the query finds no row, the rebuilt strings contain null, no
	 * node matches and nothing is selected.
	 */
	void setSelectedItemSifraLocal(final String sifraUgovora){
		String sifraZemlje=null;
		String sifraPartner=null;
		String nazivPartnera=null;
		String nazivZemlje=null;
		String isoZemlja=null;
		String sqlQuery = String.format("SELECT p.partner,p.naziv,z.sifra,z.isokod,z.naziv FROM %s.ugovor_kupac as u, %s.partneri as p, %s.zemlja as z WHERE u.aktivan and u.vazeci and p.aktivan and p.vazeci and z.aktivan and z.vazeci and u.sifra=? and u.kupac=p.partner and p.zemlja=z.sifra",
				td.getSchema(NorverioTabele.SCHEMA.UGOVOR_KUPAC),
				td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
				td.getSchema(NorverioTabele.SCHEMA.ZEMLJA));

		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setString(1, sifraUgovora);
			rset = stmt.executeQuery();
			if(rset.next()){
				sifraPartner = rset.getString(1);
				nazivPartnera = rset.getString(2);
				
				sifraZemlje = rset.getString(3);
				isoZemlja = rset.getString(4);
				nazivZemlje = rset.getString(5);
			}
		}catch(SQLException e){
			AL.logException(e,false);
		}finally{
			if(rset != null){
				try {
					rset.close();
					rset=null;
				} catch (Exception e) {
				}
			}
			if(stmt != null){
				try {
					stmt.close();
					stmt=null;
				} catch (Exception e) {
				}
			}
		}
		Enumeration e=top.children();
		TreeNodeZemljaPartnerUgovor ptn;
		// Must equal the text set on country nodes in the constructor, "sifra isokod naziv".
		String zemljaZPU = String.format("%s %s %s",sifraZemlje, isoZemlja, nazivZemlje);
		while(e.hasMoreElements()){
			ptn=(TreeNodeZemljaPartnerUgovor)e.nextElement();
			
			if(ptn.zemlja.equals(zemljaZPU)){
				try {
					int nc=ptn.getChildCount();
					// A country still holding only its placeholder is loaded directly through
					// loadPartner instead of an expand event, while an already loaded one is
					// expanded; a veto from an empty result is caught and logged, leaving only the
					// placeholder for the walk below.
					if(nc <= 1){
						TreeNodeZemljaPartnerUgovor node1 = (TreeNodeZemljaPartnerUgovor)ptn.getFirstChild();
						if(node1.zemlja.equals("")){
							modelTreeTable.remove(node1, 0);
							loadPartner(ptn, null);
						}
					}else{
						TreePath tp=new TreePath(ptn.getPath());
						vTreeTable.expandPath(tp);
					}
				} catch (ExpandVetoException ex) {
					AL.logException(ex);
				}
				
				Enumeration ep=ptn.children();
				TreeNodeZemljaPartnerUgovor utn,utu;
				String partnerU = String.format("%s %s",sifraPartner, nazivPartnera);
				while(ep.hasMoreElements()){
					utn=(TreeNodeZemljaPartnerUgovor)ep.nextElement();
					if(utn.zemlja.equals(partnerU)){
						try {
							int nc=utn.getChildCount();
							// Same load-or-expand step for the partner, through loadUgovor.
							if(nc <= 1){
								TreeNodeZemljaPartnerUgovor node1 = (TreeNodeZemljaPartnerUgovor)utn.getFirstChild();
								if(node1.zemlja.equals("")){
									modelTreeTable.remove(node1, 0);
									loadUgovor(utn, null);
								}
							}else{
								TreePath tp1=new TreePath(utn.getPath());
								vTreeTable.expandPath(tp1);
							}
						} catch (ExpandVetoException ex) {
							AL.logException(ex);
						}
						
						Enumeration up=utn.children();
						while(up.hasMoreElements()){
							utu=(TreeNodeZemljaPartnerUgovor)up.nextElement();
							if(utu.zemlja.equals(sifraUgovora)){
								final TreePath tp=new TreePath(utu.getPath());
								
								// Selection is set on both the tree and the table row and then
								// scrolled into view, posted to the event thread after the nodes
								// were inserted.
								Runnable doSelect = new Runnable() {
									@Override
									public void run() {
										vTree.setSelectionPath(tp);
										int row=vTreeTable.getRowForPath(tp);
										vTreeTable.setRowSelectionInterval(row, row);
										vTreeTable.scrollRectToVisible(vTree.getPathBounds(tp));
									}
								};
								SwingUtilities.invokeLater(doSelect);
								// Stops at the first matching contract.
								return;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Only records the request and sets the combo text; the tree selection itself happens in
	 * cbRealized when the combo reports its table is realized.
	 */
	public void setSelectedItemSifra(final String sifraUgovora){
		setSelectedRequested=true;
		selectSifraUgovora=sifraUgovora;
		zemljaPartnerUgovorComboBox.setSelectedTxt(sifraUgovora);
	}
	
	/**
	 * Delegates to the combo; the fields cbRealized reads are left untouched.
	 */
	public void setInitialItemSifra(final String sifraUgovora){
		zemljaPartnerUgovorComboBox.setInitialNodeValue(sifraUgovora);
	}
	
	/**
	 * getSelectedItemIDAll
	 *
	 *  @return long[] with elements ID`s of zemlja, partner, ugovor
	 *  -1 at index means undefined
	 */
	public long[] getSelectedItemIDAll(){
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
	    TreePath tp = tsm.getSelectionPath();
	    long[] arrID={-1,-1,-1};
	    if(tp == null){
	    	return arrID;
	    }
	    // Only a contract node has ids here; a country or partner node gives -1 values. Idzemlja
	    // and idPartner are read from the grandparent and the parent.
	    TreeNodeZemljaPartnerUgovor tn = (TreeNodeZemljaPartnerUgovor)tp.getLastPathComponent();
	    if(tn.level!=LEVEL_UGOVOR){
	    	return arrID;
	    }
	    arrID[0]=tn.getJParent().getJParent().idZemlja;
	    arrID[1]=tn.getJParent().idPartner;
	    arrID[2]=tn.idUgovor;
	    return arrID;
	}
	
	/**
	 * getSelectedItemID
	 *
	 *  @return long ID`s of selected ugovor
	 *  -1 means undefined
	 */
	public long getSelectedItemID(){
		TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
	    TreePath tp = tsm.getSelectionPath();
	    if(tp == null){
	    	return -1;
	    }
	    // Reads idUgovor from whatever node is selected without checking its level, unlike
	    // getSelectedItemIDAll; -1 comes back only when nothing is selected.
	    TreeNodeZemljaPartnerUgovor tn = (TreeNodeZemljaPartnerUgovor)tp.getLastPathComponent();
	    return tn.idUgovor;
	}

}
