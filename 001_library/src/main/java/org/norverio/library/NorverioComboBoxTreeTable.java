/*
 * A drop-down selector built from a read-only text field and an arrow button that open a popup
 * window. The popup holds either a flat JXTable or a tree table, a find bar, and OK and cancel
 * buttons. Choosing a row or leaf with OK, Enter or a mouse press records the choice (a model row
 * index or a node string), writes its text into the field and fires
 * "NorverioComboBoxTreeTableSelectedRow" property changes; a mouse press also tells the nearest
 * enclosing NorverioPanel whether the choice differs from the initial one. The treeModel flag,
 * switched by setTableModel and setTreeTableModel, picks which of the two tables every helper
 * works on. init(Connection, ...) fills the flat table from an SQL query on a SwingWorker and
 * installs the resulting SifarnikTableModel on the event thread.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.norverio.library.combos.SifarnikTableModel;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

public class NorverioComboBoxTreeTable extends JPanel
{

	/**
	 * Outer scroll pane around the popup's content pane; a new one is built each time the popup
	 * opens.
	 */
	JScrollPane mScrollPane;
	JScrollPane vScrollPane;
	/**
	 * Display field for the current choice, holding column 0 of the chosen row or the leaf's text;
	 * getSelectedTxt and getSelectedItem read it back.
	 */
	NorverioFormattedTextField txt; 
	BasicArrowButton dots; 
	/**
	 * Built by setTreeTableModel, while vTable is built by setTableModel; treeModel says which of
	 * the two is in use.
	 */
	NorverioJXTreeTable vTreeTable;
	JXTable vTable;
	NorverioTreeNodeTreeTableModel model;
	DefaultTableModel modelTable;
	/**
	 * Non-null only while the popup is open; the field's click handler and the arrow button test
	 * it to decide between closing and opening.
	 */
	NorverioPopupWithKeyboardFocus popupWindow;
	JPanel pane;
	NorverioFindPanel findBar;  
	JPanel paneOK;
	NorverioOKbutton ok;
	public NorverioPrekidbutton prekid;
	JComponent cbtt;
	/**
	 * Current leaf text in tree mode; null when nothing or a branch node was chosen.
	 */
	String selectedNodeValue; 
	String initialNodeValue;
	/**
	 * Last node text reported through the selected-row property change, shared by the OK handler
	 * and firePropertyChangeSelectedRow.
	 */
	String oldNodeValue;
	/**
	 * Model row index of the current choice (converted from the view index when the flat table is
	 * sortable), or -1 for none.
	 */
	private int selectedRow = -1;
	/**
	 * Last row reported through the selected-row property change; the OK handler fires only when
	 * selectedRow differs from it.
	 */
	private int oldSelectedRow = -1;
	/**
	 * When true, each mouse press in the table clears oldSelectedRow and oldNodeValue, so the next
	 * OK fires a property change even if the same row is picked again.
	 */
	private boolean autoResetSelectedRow = true;
	/**
	 * Baseline row that the OK handler and the mouse handler compare against; setTableModel sets
	 * it to 0, and setSelectedRow fills it only while it is still -1.
	 */
	int initialRow = -1;
	boolean treeModel;
	Box paneOKP;
	/**
	 * True once the find field has gained focus in the open popup; focusLostComboBoxTreeTable uses
	 * it to decide whether to close the popup through the cancel button.
	 */
	boolean findBarGained = false;
	/**
	 * Read when the field or arrow is clicked; when false the popup is not opened.
	 */
	boolean enable = true;
	/**
	 * Set by the OK handler: true when the confirmed row or node differs from the initial one.
	 */
	boolean procesiran = false;
	/**
	 * Passed to the find bar when the popup is built.
	 */
	boolean needExpandAll = true;
	
	protected Color normalBG; 
	protected Color errorBG = new Color(208, 176, 176);
	protected boolean sortable = true;
	protected javax.swing.border.Border defaultBorder;
	 
	
	public NorverioComboBoxTreeTable()
	{
		// Only stores an empty model; vTable stays null until setTableModel or init(Connection,
		// ...) installs a model.
		modelTable = new DefaultTableModel();
		treeModel = false; 
		init(10);
		normalBG = UIManager.getColor("text");
		// Kept so the anonymous listeners can hand this component to NorverioPanel.
		cbtt = this; 		   
	}

	/**
	 * Constructor.
	 *
	 * @param      model     an TableModel object.
	 */
	public NorverioComboBoxTreeTable(DefaultTableModel model, int txtSize){
		this(model, txtSize, true); 
	}
	
    /**
     * Constructor.
     *
     * @param      model     an TableModel object.
     */
	public NorverioComboBoxTreeTable(DefaultTableModel model, int txtSize, boolean sortable) {
		// sortable is assigned before init and setTableModel because setTableModel reads it when
		// building the table.
		modelTable = model; 
		this.sortable = sortable; 
		treeModel = false; 
		init(txtSize);
		setTableModel(model);
		normalBG = UIManager.getColor("text");
		cbtt = this;		 	
	}
	
	/*
	 * za tree
	 */
	public NorverioComboBoxTreeTable(NorverioTreeNodeTreeTableModel model, int txtSize) {
		this(model, txtSize, false); 
	}
	
	/*
	 * za tree
	 */
	public NorverioComboBoxTreeTable(NorverioTreeNodeTreeTableModel model, int txtSize, boolean sortable) {
		// Same order as the flat constructor: fields first, then init, then the tree table built
		// from the model.
		this.model = model; 
		this.sortable = sortable; 
		treeModel = true;
		init(txtSize);
		setTreeTableModel(model);
		normalBG = UIManager.getColor("text");
		cbtt = this; 
	}
 
	/**
	 * Runs sqlQuery in the background and installs a SifarnikTableModel from its rows. Every
	 * result column except the one labelled "id" becomes a visible column, and the ids are kept
	 * alongside in row order. After the model is installed, the row whose nameColumn cell equals
	 * selectItem is selected.
	 */
	public void init(Connection conn, final String selectItem, final String nameColumn, final String sqlQuery)
	{
        // Final so the worker can fill them. When the query returns rows, index 0 of both
        // sviRedovi and id is a placeholder (a blank row and id 0), which keeps them aligned: two
        // result rows give three table rows and ids [0, idA, idB].
        final Vector<Vector<String>> sviRedovi = new Vector<Vector<String>>(0);
        final Vector<Long> id = new Vector<Long>(0);		
        final Vector<String> imenaKolona = new Vector<String>(0);
        
        SwingWorker<SifarnikTableModel, Void> worker = new SwingWorker<SifarnikTableModel, Void>()
		{
			public SifarnikTableModel doInBackground() {
				 
	            ResultSet rset = null;	            
	            try {
	            	rset = AL.executeQuery(conn, sqlQuery);
	            	
	            	id.add(0L); // dummy - jer nemam ix 0 u vektoru
	                while (rset.next()) {
	                    
	                	// Column names and the blank first row are set up only on the first result
	                	// row, so an empty result leaves no columns, no rows and the single
	                	// placeholder id 0.
	                	if (imenaKolona.isEmpty())
	                	{
	                		ResultSetMetaData rsmd = rset.getMetaData();
		                	int cols = rsmd.getColumnCount();
		            	    for (int i = 1; i <= cols; i++)
		            	    {
		            	    	// The "id" column is left out of the visible columns and is read
		            	    	// on its own below.
		            	    	if( !rsmd.getColumnLabel(i).equals("id") )
		            	    		imenaKolona.add(rsmd.getColumnLabel(i));	
		            	    }	 
		            	    
		            	    int brojKolona = imenaKolona.size();
	                		Vector<String> prazanRed = new Vector<String> (brojKolona);
	                		for (int i = 0; i < brojKolona; i++)
	                			prazanRed.add("");
	                		
	                		sviRedovi.add(prazanRed);
	                	}
	                	 
	                	Vector<String> jedanRed = new Vector<String>(imenaKolona.size());
	                	for (String imeKolone : imenaKolona)
	                	{
	            	    	// Cells are read by column label in the same order as imenaKolona, so
	            	    	// every row lines up with the header.
	            	    	jedanRed.add(rset.getString(imeKolone));
	                	}	                	  
	                	
	                	sviRedovi.add(jedanRed);
	                	
	                	id.add(rset.getLong("id"));
	                } 
	                
	                AL.closeResultSet(rset); 
	            }
	            catch (Exception e) {
	                AL.logException(e);
	            } 
            	              	     
			    return new SifarnikTableModel(sviRedovi, imenaKolona, id);
			}
			 
			protected void done()
			{
			    try {				    	
					// get() hands over the background result; done() runs on the event thread, so
					// the table is rebuilt there.
					NorverioComboBoxTreeTable.this.setTableModel(get());
					NorverioComboBoxTreeTable.this.setTxtSize(10);
					// The selection is applied only after the new model is installed; the
					// two-argument setSelectedItem itself returns when either argument is null.
					if(selectItem != null || nameColumn != null) 
						NorverioComboBoxTreeTable.this.setSelectedItem(selectItem, nameColumn);
				}
				catch (Exception ex) {
					AL.logException(ex);
				}
			}
		};
		
		worker.execute(); 
		
	}	
	
	public String getSelectedItem(){
		return getSelectedTxt(); 
	}
	
	/*
	 * Metoda vraca id selektovanog reda
	 */
	public long getSelectedItemID(){ 
		// selectedRow is already a model index, so the model can be read with it directly; the
		// model is cast to SifarnikTableModel to get the id.
		JXTable table = getTable();
		int selrow = getSelectedRow(); 
		if (selrow == -1) return -1; 
		TableModel tm = table.getModel(); 
		long tmp = ((SifarnikTableModel)tm).getID(selrow); 
		return tmp;
	}
	
	/*
	 * @return boolean 
	 */
	public boolean isSelectedItem(){
		// Only ids above 0 count, so having no selection (-1) and the blank placeholder row (id 0)
		// both return false.
		long sel = getSelectedItemID(); 
		if (sel > 0) return true; 
		return false; 
	}
	
	/*
	 * Metoda vraca vrednost selektovane celije iz zadate kolone
	 */
	public String getSelectedItemFromColumn(String nameColumn){
		// Returns "" when nothing is selected or no column has that name; otherwise the first
		// column with that name is read at the model row.
		JXTable table = getTable();
		int selrow = getSelectedRow();
		if (selrow < 0) return ""; 
		TableModel tm = table.getModel(); 
	    int brojKolona = tm.getColumnCount();
	    int colona = 0;

	    for(; colona < brojKolona; colona++)
	    {
	    	String imeKolone = tm.getColumnName(colona);
	    	if( imeKolone != null && imeKolone.equals(nameColumn) )
	    	{
	    		return (String)tm.getValueAt(selrow, colona);
	    	}
	    }
	    return "";
	}

	public void setSelectedItem(String iselectItem){
		// Compares the value with every cell of each row; a match selects that row and shows its
		// column 0 text in the field.
		if( iselectItem == null )
			return;		
		
		JXTable table = getTable();
		TableModel tm = table.getModel(); 
	    int brojKolona = tm.getColumnCount();
	    	    
	    for(int red=0; red < tm.getRowCount(); red++)
	    {
		    for(int colona = 0; colona < brojKolona; colona++)
		    {
		    	if( iselectItem.equals(tm.getValueAt(red, colona)) )
		    	{
		    		table.setRowSelectionInterval(red,red);
		    		setSelectedRow(red);
		    		setSelectedTxt((String)tm.getValueAt(red, 0));
		    		break;
		    	}
		    }		    
	    }
	}
	
	/**
	 * Looks up the column by name, then selects the first model row whose cell in that column
	 * equals the value.
	 */
	public void setSelectedItem(String iselectItem, String nameColumn){
		if( iselectItem == null || nameColumn == null )
			return;		
		
		JXTable table = getTable();
		TableModel tm = table.getModel(); 
	    int brojKolona = tm.getColumnCount();
	    int colona = 0;
	    
	    for(; colona < brojKolona; colona++)
	    {
	    	String imeKolone = tm.getColumnName(colona);
	    	if( imeKolone != null && imeKolone.equals(nameColumn) )
	    	{
	    		break;
	    	}
	    }
	    	    
	    for(int red=0; red < tm.getRowCount(); red++)
	    {
	    	if( iselectItem.equals(tm.getValueAt(red, colona)) )
	    	{
	    		// setSelectedRow expects a view index and converts it back to a model index, so
	    		// the model row is converted to view first.
	    		int viewRow = table.convertRowIndexToView(red);
	    		table.setRowSelectionInterval(viewRow,viewRow);
	    		setSelectedRow(viewRow);
	    		setSelectedTxt((String)tm.getValueAt(red, 0));
	    		return;
	    	}
	    		    
	    }
	}
	
	public NorverioFormattedTextField getEditor(){
		return txt; 
	}
	
	public void setNeedExpandAll(boolean needExpandAll){
		this.needExpandAll = needExpandAll; 
	}
	
	public boolean getNeedExpandAll(){
		return needExpandAll; 
	}
	
	public void  setEnabled(boolean enable){
		this.enable = enable;		 
	}
	
	/**
	 * Vraca true ako se poslednji izbor preko OK dugmeta razlikuje od pocetne vrednosti.
	 */
	public boolean isProcessed(){
		return procesiran; 
	}
	
	public JXTable getTable(){
		return vTable; 
		
	}
	
	public String getSelectedTxt(){
		return txt.getText();
	}
	
	public void setSelectedTxt(String text){
		txt.setText(text); 
	}

	public void setInitialRow(int row){
		initialRow = row; 
	}
	
	public void setInitialNodeValue(String nodeValue){
		initialNodeValue = nodeValue;   
	}
	
	public String getInitialNodeValue(){
		return initialNodeValue;   	
	}
	
	public void setSelectedRow(int sel){
		// Takes a view index. For a sortable flat table it is converted to a model index: if view
		// row 2 shows model row 5 after a sort, selectedRow becomes 5. Negative values are stored
		// unchanged.
		int realRowIndex = sel;
		if (sortable && treeModel == false && sel >= 0) {
			realRowIndex = vTable.convertRowIndexToModel(sel);
		}
		if(initialRow == -1)
			initialRow = realRowIndex;
		selectedRow = realRowIndex;
	}
	
	public int getSelectedRow(){
		return selectedRow; 
	}
	
	public void setSelectedNodeValue(String sel){
		// The first value set becomes the baseline only while initialNodeValue is null;
		// setTreeTableModel sets it to "".
		if(initialNodeValue == null)
			initialNodeValue = sel; 
		selectedNodeValue = sel;
	}
	
	public String getSelectedNodeValue(){
		return selectedNodeValue;
	}

	public NorverioJXTreeTable getTreeTable(){
		return vTreeTable; 
	}
	
	/**
	 * Builds a new tree table for each model, attaches its focus and Enter handling, and clears
	 * the flat model reference.
	 */
	public void setTreeTableModel(NorverioTreeNodeTreeTableModel model){		 
		this.model = model;  
		treeModel = true; 
		modelTable = null; 
		
		vTreeTable = new NorverioJXTreeTable(model);
		
		vTreeTable.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				System.out.println("keyReleased" + e);
			}
		});
		
		// Leaving the tree table closes the popup unless focus went to the find field or no popup
		// is open.
		vTreeTable.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent focusEvent) {
				if(findBar == null)  return; 		
				if (focusEvent.getOppositeComponent() == findBar.getInputTextField()) return; 
				focusLostComboBoxTreeTable(); 
			}
		});		
	 
		// Enter confirms a leaf, or any node that is not a DefaultMutableTreeNode, through the OK
		// button. On a branch it toggles expansion and reselects the path so the selection stays
		// on that branch.
		vTreeTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "vTreeTableEnter");
		vTreeTable.getActionMap().put("vTreeTableEnter", new AbstractAction(){
			public void actionPerformed(ActionEvent e){
				TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
				TreePath tp = tsm.getSelectionPath();
				if (tp != null){					
					if (tp.getLastPathComponent()instanceof DefaultMutableTreeNode){
						DefaultMutableTreeNode t =  (DefaultMutableTreeNode)tp.getLastPathComponent();
						if (t.isLeaf()) ok.doClick(); 
						else {							
							if (vTreeTable.isExpanded(tp) == true)
								vTreeTable.collapsePath(tp);	
							else vTreeTable.expandPath(tp);
							vTreeTable.getJXTree().setSelectionPath(tp);
						}
						
					}else{
						ok.doClick();
					}					
				}
			}
		});		
		// Shared styling and the mouse listener are attached before the baseline node value is
		// reset to "".
		setModelCommon();
		setInitialNodeValue("");
	}  
	
	public void setTableModel(DefaultTableModel modelTable){
		
		this.modelTable = modelTable;  
		treeModel = false; 
		model = null; 
		
		vTable = new JXTable(modelTable);	
		// vTable must already exist here, because getPreferredTableHeaderSize measures the active
		// table's header.
		vTable.getTableHeader().setPreferredSize(getPreferredTableHeaderSize()); 
		vTable.setSortable(sortable);
		setModelCommon();
		// Row 0 is the baseline; in a model built by init(Connection, ...) that is the blank
		// placeholder row.
		setInitialRow(0);
 
		vTable.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "vTableEnter");
		// Enter in the flat table always confirms through the OK button.
		vTable.getActionMap().put("vTableEnter", new AbstractAction(){
			public void actionPerformed(ActionEvent e){ ok.doClick();  }
		});
	
	}

	/**
	 * Applies alternating row colours, grid lines and the selection mouse listener to whichever
	 * table is active.
	 */
	private void setModelCommon(){  
		((JXTable)(treeModel ? vTreeTable : vTable)).setHighlighters(new HighlighterPipeline(new Highlighter[] {
				new AlternateRowHighlighter(Color.white, new Color(240, 255, 240), null, true)
		})); 
		((JXTable)(treeModel ? vTreeTable : vTable)).setShowHorizontalLines(true);
		((JXTable)(treeModel ? vTreeTable : vTable)).setShowVerticalLines(true);
		((JXTable)(treeModel ? vTreeTable : vTable)).addMouseListener(new MouseListener()
		{
			@Override
			public void mouseClicked(MouseEvent e){				
			}

			@Override
			public void mouseEntered(MouseEvent e){				
			}

			@Override
			public void mouseExited(MouseEvent e){				
			}

			@Override
			public void mousePressed(MouseEvent e){
				// Clearing the last reported values lets the next OK fire a property change even
				// for an unchanged choice.
				if (isAutoResetSelectedRow()) {
					oldSelectedRow = -1;
					oldNodeValue = null;				
				}
				
				if(treeModel){
					TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();
					TreePath tp = tsm.getSelectionPath();					
					if (tp == null){
						setSelectedNodeValue(null);
						return; 
					} 
					DefaultMutableTreeNode node =  (DefaultMutableTreeNode)tp.getLastPathComponent(); 
					// A branch clears the chosen value and consumes the event; the method returns
					// without reporting to any parent panel.
					if (!node.isLeaf()){ 
						setSelectedNodeValue(null);
						e.consume();	// izgleda da pozivom consume() dogadjaj ne zavrsava na nivo kontejnera a u to i jeste efekat. 
						return; 
					} 
					setSelectedNodeValue(node.toString()); 					
				} 
				else { 
					// A view index; setSelectedRow converts it to a model index.
					int row = vTable.getSelectedRow();	
					if (row < 0){
						setSelectedRow(-1); 
						return;
					} 
					else setSelectedRow(row);						
				}
					 					
				// izvesti ovo u novu fju
				Container c = getParent(); 
				// Walks up the parents to the nearest NorverioPanel and reports whether the value now
				// differs from the baseline. It then stops at that first panel.
				while(c != null){ 
					if(c instanceof org.norverio.library.NorverioPanel){
						
						org.norverio.library.NorverioPanel p = (org.norverio.library.NorverioPanel)c; 
						if (treeModel) {
							// The value is non-null on this path because only a leaf gets this
							// far. An unchanged choice withdraws the change mark; otherwise the
							// text field's current text is reported.
							if (selectedNodeValue.equals(initialNodeValue)){ 
								p.removeValueChanged(cbtt); 
							}
							else p.valueChanged(cbtt, getSelectedTxt());
						} 
						else {
							if (selectedRow == initialRow){ 
								p.removeValueChanged(cbtt); 
							}
							else p.valueChanged(cbtt, getSelectedTxt());							
						}						
						// Called on the first NorverioPanel found, whether or not the value
						// changed.
						p.fireOKButton(); 
						break;
					}
					else c = c.getParent(); 
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{				
			}			
		});
	}
	
	public void setTxtSize(int txtSize)
	{		 
		txt.setColumns(txtSize);		
	}

	
	private void init(int txtSize){ 
		setLayout(new BorderLayout());
        // Construct the combobox text field
        txt = new NorverioFormattedTextField(""); 
        // Kept so setNormalBG can restore the field's original border.
        defaultBorder = txt.getBorder();
        txt.setPreferredSize(new Dimension(137, 22));   
        // The field is never typed into; its text changes only through the popup and the selection
        // setters.
        txt.setEditable(false);         
        txt.setBackground(UIManager.getColor("text"));
        txt.setForeground(UIManager.getColor("textText"));
        add("Center", txt);
        
        txt.addMouseListener( new MouseAdapter(){        	
        	// A click closes an open popup and returns focus to the field, or opens the popup when
        	// none is shown and the component is enabled.
        	public void mouseClicked(MouseEvent e){
            	if (popupWindow != null)
            	{
            		findBarGained = false;    
            		popupWindow.hide();
                    popupWindow = null; 
                    txt.setFocusable(true);
                    txt.requestFocus();
                    
            	} // da li je ovo isto sto i kada se otvori popup i stisne Cancle?
            	else if (enable) {
            		createTreeTablePopup();  
            	}
            }        	
        });

        // Construct the arrow button
        dots = new BasicArrowButton(BasicArrowButton.SOUTH);
        // Make the arrow button slightly smaller
        Dimension d = dots.getPreferredSize();
        // The arrow is one pixel narrower than the platform scroll bar width.
        d.width = UIManager.getInt("ScrollBar.width") -1; 
        dots.setPreferredSize(d); 
        // Set the arrow button to be not focusable
        dots.setFocusable(false);
        add("East", dots);
        // Pressing the button shows or hides the popup
        dots.addActionListener(new ActionListener(){
            
            public void actionPerformed(ActionEvent e) {    
            	if (popupWindow != null)
            	{
            		findBarGained = false;    
            		popupWindow.hide();
                    popupWindow = null; 
                    txt.setFocusable(true);
                    txt.requestFocus();
                    
            	}
            	else if (enable) {
            		createTreeTablePopup();  // smestiti kod da bude dostupan cim se nudi opcija disable      	
            	}
            }
        });
        
        // Focus on the panel shows the focus border unless the field already shows the error
        // border, which is kept.
        this.setFocusable(true);
        this.addFocusListener(new FocusAdapter(){
        	public void focusGained(FocusEvent e){      
				if(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER != txt.getBorder())
					txt.setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
				}
			public void focusLost(FocusEvent evt){
				focusUklonjen(evt);}
        });
       
        // Enter on the panel clicks the arrow, so it opens or closes the popup.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "NorverioComboBoxEnter");
        getActionMap().put("NorverioComboBoxEnter", new AbstractAction(){
            public void actionPerformed(ActionEvent e){ dots.doClick(); }
        }); 		 
	}	

    public void setNormalBG() {	    	
    	txt.setBorder(defaultBorder);	    	
    }
    
    public void setErrorBG() {	    	
    	txt.setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);	    	
    }

    
    private void focusUklonjen(FocusEvent evt){
    	setNormalBG(); 
    }
    
    Component findNextFocus(Component c){
    	// Asks the focus cycle root's traversal policy for the component after c, and falls back
    	// to the root's default component; returns null when c is null or has no cycle root.
    	Container root = c == null ? null : c.getFocusCycleRootAncestor();
    	if(root != null){
    		FocusTraversalPolicy policy = root.getFocusTraversalPolicy(); 
    		Component nextFocus = policy.getComponentAfter(root, c); 
    		if (nextFocus == null) nextFocus = policy.getDefaultComponent(root); 
    		return nextFocus; 
    	}
    	return null; 
    }
     
    Component findPrevFocus(Component c){
    	// Same lookup as findNextFocus, but for the component before c.
    	Container root = c == null ? null : c.getFocusCycleRootAncestor();
    	if(root != null){
    		FocusTraversalPolicy policy = root.getFocusTraversalPolicy(); 
    		Component prevFocus = policy.getComponentBefore(root, c); 
    		if (prevFocus == null) prevFocus = policy.getDefaultComponent(root); 
    		return prevFocus; 
    	}
    	return null; 
    }
  
    /**
     * <p>Display the popup</p>
     */
	public void createTreeTablePopup(){
		// Builds the popup content: table scroll pane, find bar, and OK and cancel buttons. It
		// sizes the table, shows the window just below the field, clamps it to the screen, and
		// wires the find field's focus and Enter handling.
		pane =  new JPanel(); 
		pane.setLayout(new javax.swing.BoxLayout(pane, javax.swing.BoxLayout.PAGE_AXIS));
		if (popupWindow == null){
			// Wraps whichever table is active; a new scroll pane is made each time the popup
			// opens.
			this.vScrollPane = new JScrollPane(treeModel ? vTreeTable : vTable);

            findBar = new NorverioFindPanel(); 
            findBar.addSearchableObject(treeModel ? vTreeTable : vTable, needExpandAll);
            // The find bar starts with the field's current text as its pattern.
            findBar.setPattern(txt.getText());
            paneOK =  new JPanel();
            paneOK.setBackground(new Color(204, 204, 255));
            paneOK.add(findBar);
            Box paneOKP1 = Box.createVerticalBox(); 
            ok = new NorverioOKbutton();
            // Not focusable, so clicking OK does not take focus away from the table or find field.
            ok.setFocusable(false);
        	ok.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent arg0){
					/*
					 * Dogadjaji nastali na ok dugmetu
					 */					 
					 if(treeModel){
						TreeSelectionModel tsm = vTreeTable.getTreeSelectionModel();                    
		                TreePath tp = tsm.getSelectionPath();
		                // With no selection or a branch selected, OK only clears the chosen value
		                // and leaves the popup open.
		                if (tp == null){
		                	setSelectedNodeValue(null);
		                	return; 
		                } 
		                DefaultMutableTreeNode node =  (DefaultMutableTreeNode)tp.getLastPathComponent(); 
						if (!node.isLeaf()){ 
		                	setSelectedNodeValue(null);
		                	return;  
		                } 
						
						setSelectedNodeValue(node.toString());  
						
						findBarGained = false;
		                String tmp = node.toString();  
		                txt.setText(tmp); 
			            popupWindow.hide();
			            popupWindow = null; 
			            findBar = null; 
			            // procesiran compares with initialNodeValue, which setTreeTableModel sets
			            // to "".
			            if (initialNodeValue.equals(getSelectedNodeValue()) == false) procesiran = true; 
			            else procesiran = false; 
			            // Fires only when the text differs from the last reported node value, then
			            // remembers it.
			            if (!tmp.equals(oldNodeValue)) {
			            	firePropertyChange("NorverioComboBoxTreeTableSelectedRow", oldNodeValue, tmp);
			            	oldNodeValue = tmp;
			            }
					}
					else {
						// A view index; after setSelectedRow, getSelectedRow returns the model
						// index, which is then used to read column 0 from the model.
						int row = (treeModel ? vTreeTable : vTable).getSelectedRow();
						findBarGained = false;						
						// With no row selected, OK closes the popup and clears the recorded row.
						if (row < 0){
							popupWindow.hide();
				            popupWindow = null; 
				            findBar = null;
				            System.gc();
				            setSelectedRow(-1);  
				            return;  
						}
		                setSelectedRow(row);  
		                TableModel tm = (treeModel ? vTreeTable : vTable).getModel(); 
		                String tmp = (String)tm.getValueAt(getSelectedRow(), 0);  
		                txt.setText(tmp); 
			            popupWindow.hide();
			            popupWindow = null; 
			            findBar = null; 
			            // procesiran compares with initialRow, the baseline set by setTableModel
			            // or the first setSelectedRow call.
			            if (initialRow != getSelectedRow()) procesiran = true; 
			            else procesiran = false; 
			            // da ne bi dva puta okidalo setSelectedTxt ukoliko su oba stala u combo i ako je selektovani red isti
			            if (oldSelectedRow != selectedRow) {  
			            	firePropertyChange("NorverioComboBoxTreeTableSelectedRow", oldSelectedRow, selectedRow);
			            	oldSelectedRow = selectedRow;
			            }

					}
		            // The field becomes focusable again and focus moves on to the next component
		            // after it, not back to the field.
		            txt.setFocusable(true); 
	                Component c = findNextFocus(txt);
				    if(c != null) c.requestFocus();
				    System.gc();
				}
			});

	        paneOKP1.add(ok);
        	JLabel lab = new JLabel(" ");
            lab.setBackground(new Color(204, 204, 255));
            paneOKP1.add(lab);
            prekid = new NorverioPrekidbutton();
            // Both buttons prefer 80x25 with an unbounded maximum, so the vertical Box can stretch
            // them.
            Dimension dim = new Dimension(80,25);
            ok.setMinimumSize(dim);
            ok.setPreferredSize(dim);
            ok.setMaximumSize(new Dimension(32767,32767));
            prekid.setMinimumSize(dim);
            prekid.setPreferredSize(dim);
            prekid.setMaximumSize(new Dimension(32767,32767));
            paneOKP1.add(prekid);

            prekid.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e){
				        if (popupWindow != null) popupWindow.hide();
				        findBarGained = false;
				        popupWindow = null; 
				        findBar = null;
                        txt.setFocusable(true); 
					    txt.requestFocus();

					    System.gc();
					}
			});
            paneOK.add(paneOKP1);

		}        			   			
		pane.add(vScrollPane);
		pane.add(paneOK); 
		// The viewport shows between 15 and 20 rows: 3 rows still give 15 rows of height and 50
		// rows give 20. Its width is this panel's preferred width at this point.
		fixTableHight(15, 20); 
		setPreferredSize(new Dimension(10, 22)); 
		mScrollPane = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED); 
		
		// The field's top-left corner is converted to screen coordinates and moved down by its
		// height plus the border's bottom inset, so the popup opens just under the field.
		Point location = txt.getLocation();
		SwingUtilities.convertPointToScreen(location, txt.getParent());
		location.translate(0, txt.getHeight() + (txt.getBorder() == null ? 0 : txt.getBorder().getBorderInsets(txt).bottom));
		// Unfocusable while the popup is open; every close path that reaches the end sets it
		// focusable again.
		txt.setFocusable(false); 		 
		popupWindow = new NorverioPopupWithKeyboardFocus(this, mScrollPane, location.x, location.y);		
		popupWindow.show();
		
		// this part of the code ensures that combo box's pop up is visible to user and fits on screen
		JWindow w = (JWindow) popupWindow.getComponent();
		int x = w.getX();
		int y = w.getY();		
		Point p = popupWindow.adjustPopupLocationToFitScreen(x, y);

		// The window is moved only when the fitted position differs.
		if ( p.x != x || p.y != y)
			w.setLocation(p);  				
		
		findBar.getInputTextField().grabFocus();
		findBar.getInputTextField().addFocusListener(new java.awt.event.FocusListener(){
		    // Gaining focus marks the find field as used and clears any error border.
		    public void focusGained(java.awt.event.FocusEvent focusEvent){
		    	findBarGained = true; 
		    	setNormalBG(); 		    		 
		    }
		    public void focusLost(java.awt.event.FocusEvent focusEvent){ 
		    	// Moving from the find field into the table keeps the popup open; any other target
		    	// closes it.
		    	if (focusEvent.getOppositeComponent() == vTreeTable || focusEvent.getOppositeComponent() == vTable) return; 
		    	else focusLostComboBoxTreeTable(); 
		    }
		});
		findBar.getInputTextField().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "TxtEnter");
		// Enter in the find field confirms through the OK button.
		findBar.getInputTextField().getActionMap().put("TxtEnter", new AbstractAction(){
			public void actionPerformed(ActionEvent e){ ok.doClick(); }
		});
		
		// Listeners get "NorverioComboBoxTreeTableRealized" once the popup is shown and wired.
		firePropertyChange("NorverioComboBoxTreeTableRealized", false, true);
		(vTreeTable != null ? vTreeTable : vTable).requestFocusInWindow(); 
	    	    
	}

	
	private void focusLostComboBoxTreeTable(){
		if (findBarGained){
			findBarGained = false;
			prekid.doClick(); 
		}
		setNormalBG();  
	} 	
	

    /**
     * Iterate the table header's default renderer over the columns,
     * get the preferred sizes and use the maximums.
     *
     * @return The table's preferred header size.
     */
    protected Dimension getPreferredTableHeaderSize() {
         
        // Adds up the header cells' preferred widths and takes the tallest height: headers of
        // 40x18, 60x20 and 50x18 give 150x20.
        final JTableHeader header = (treeModel ? vTreeTable : vTable).getTableHeader();

        final TableCellRenderer defaultHeaderRenderer = header.getDefaultRenderer();

        int maxHeaderHeight = 0;
        int totalHeaderWidth = 0;

        int columnCount = header.getColumnModel().getColumnCount();
        for (int columnIndex = 0; columnIndex < columnCount; columnIndex++) {
            TableColumn column = header.getColumnModel().getColumn(columnIndex);
            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            if (headerRenderer == null) {
                headerRenderer = defaultHeaderRenderer;
            }
            Dimension preferredHeaderSize = headerRenderer.getTableCellRendererComponent(
                    treeModel ? (JTable)vTreeTable : vTable, column.getHeaderValue(), false, false, 0, columnIndex)
                    .getPreferredSize();
            maxHeaderHeight = Math.max(maxHeaderHeight, preferredHeaderSize.height);
            totalHeaderWidth += preferredHeaderSize.width;
        }
        return new Dimension(totalHeaderWidth, maxHeaderHeight);

    }

    /**
     * Adjusts the height of the table's viewport to the number of rows,
     * limited by the given minimum and maximum row count.
     */
    protected void fixTableHight(int minRowCount, int maxRowCount) {
        // The width comes from this panel's preferred size. The row count is capped at the maximum
        // first and then raised to the minimum, so the minimum wins when it is larger.
        Dimension preferredSize = getPreferredSize();
        int displayedRowCount = Math.min(maxRowCount, (treeModel ? vTreeTable : vTable).getRowCount());
        displayedRowCount = Math.max(displayedRowCount, minRowCount);
        int rowHeight = (treeModel ? vTreeTable : vTable).getRowHeight();
        preferredSize.height = rowHeight * displayedRowCount;
        (treeModel ? vTreeTable : vTable).setPreferredScrollableViewportSize(preferredSize);
    }
 
    /**
     * Iterate cell renderers and set preferred widths.
     *
     * @param additionalColumnSpacing
     */
    protected void calcAndSetPreferredCellSizes(int additionalColumnSpacing) {

        // Each column width is the larger of its header width and its widest cell, plus the
        // spacing: a header of 50 with cells of 30 and 70 and a spacing of 6 gives 76. Model
        // column i is paired with column model column i.
        final TableModel tableModel = (treeModel ? vTreeTable : vTable).getModel();

        final TableCellRenderer defaultHeaderRenderer = (treeModel ? vTreeTable : vTable).getTableHeader()
                .getDefaultRenderer();

        int maxCellHeight = 0;
        for (int columnIndex = 0; columnIndex < tableModel.getColumnCount(); columnIndex++) {
            final TableColumn column = (treeModel ? vTreeTable : vTable).getColumnModel().getColumn(columnIndex);

            int headerWidth = 0;
            int maxCellWidth = 0;

            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            if (headerRenderer == null) {
                headerRenderer = defaultHeaderRenderer;
            }
            Component renderComponent = headerRenderer.getTableCellRendererComponent(
                    treeModel ? (JTable)vTreeTable : vTable, column.getHeaderValue(), false, false, 0, columnIndex);
            headerWidth = renderComponent.getPreferredSize().width;

            TableCellRenderer columnRenderer = column.getCellRenderer();
            if (columnRenderer == null) {
                columnRenderer = (treeModel ? vTreeTable : vTable).getDefaultRenderer(tableModel.getColumnClass(columnIndex));
            }
            for (int rowIndex = 0; rowIndex < tableModel.getRowCount(); rowIndex++) {
                renderComponent = columnRenderer.getTableCellRendererComponent(
                        treeModel ? (JTable)vTreeTable : vTable,tableModel.getValueAt(rowIndex, columnIndex), false, false, rowIndex, columnIndex);

                int cellWidth = renderComponent.getPreferredSize().width;
                int cellHeight = renderComponent.getPreferredSize().height;
                if (cellWidth > maxCellWidth) {
                    maxCellWidth = cellWidth;
                }
                if (cellHeight > maxCellHeight) {
                    maxCellHeight = cellHeight;
                }
            }
            int preferredWidth = Math.max(headerWidth, maxCellWidth);

            preferredWidth += additionalColumnSpacing;
            column.setPreferredWidth(preferredWidth);
        }

        (treeModel ? vTreeTable : vTable).setRowHeight(maxCellHeight + (treeModel ? vTreeTable : vTable).getRowMargin());
    }	
   
    public BasicArrowButton getDots() {
		return dots;
	}
    
    public boolean isAutoResetSelectedRow() {
		return autoResetSelectedRow;
	}

	public void setAutoResetSelectedRow(boolean autoResetSelectedRow) {
		this.autoResetSelectedRow = autoResetSelectedRow;
	}
    
	public void firePropertyChangeSelectedRow(String newValue) {
		// Shares oldNodeValue with the OK handler's tree path, so a value already reported by
		// either one does not fire again.
		if (!newValue.equals(oldNodeValue)) {
        	firePropertyChange("NorverioComboBoxTreeTableSelectedRow", oldNodeValue, newValue);
        	oldNodeValue = newValue;
        }
	}    
    	
}
