/*
 * A JXTreeTable with fixed 2-pixel column and row margins that keeps its tree renderer for callers
 * through getJXTree.
 */
package org.norverio.library;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class NorverioJXTreeTable extends JXTreeTable {
	
	private JXTree renderer;
	public NorverioJXTreeTable()
	{
		// Default model with a null root and one column whose header is the empty string.
		super(new DefaultTreeTableModel(null, java.util.Arrays.asList("")));
		asooftSpecific();
	}
	
	public NorverioJXTreeTable(TreeTableModel treeModel)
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

		
		// The renderer of the hierarchical column must be a JXTree, otherwise the cast throws
		// ClassCastException during construction.
		renderer = (JXTree) getCellRenderer(0, getHierarchicalColumn());	
	}
}
