/*
 * Same margin setup and renderer lookup as NorverioJXTreeTable, but against the
 * norverio.org.jdesktop.swingx classes, with a guard for tables lacking a hierarchical column.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXTree;
import norverio.org.jdesktop.swingx.JXTreeTable;
import norverio.org.jdesktop.swingx.treetable.TreeTableModel;

public class NorverioJXTreeTableNew extends JXTreeTable {
	 
	private JXTree renderer;
	public NorverioJXTreeTableNew()
	{
		super();
		asooftSpecific();
	}
	
	public NorverioJXTreeTableNew(TreeTableModel treeModel)
	{
		super(treeModel);
		asooftSpecific();
		 
	}
	
	public JXTree getJXTree ()
	{
		return renderer;
	}
	private void asooftSpecific()
	{
		setColumnMargin(2);
		setRowMargin(2);
		
		int col = getHierarchicalColumn();
		// Without a hierarchical column the lookup is skipped, so getJXTree returns null.
		if (col != -1) 
		{
			renderer = (JXTree) getCellRenderer(0, col);
		}
	}
}
