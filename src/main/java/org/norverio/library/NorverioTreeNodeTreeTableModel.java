package org.norverio.library;

import java.util.ArrayList;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Tree table model (org.jdesktop.swingx, for NorverioJXTreeTable) over a tree of
 * javax.swing.tree.TreeNode (DefaultMutableTreeNode) nodes, the form the older tree-table models of
 * the library were written against; NorverioDefaultTreeTableModel is the same for the
 * norverio.org.jdesktop.swingx tree tables. Subclasses give the columns (getColumnCount,
 * getValueAt, ...); after changing the nodes themselves they report it with nodesWereInserted /
 * nodesWereRemoved, as with DefaultTreeModel.
 */
public abstract class NorverioTreeNodeTreeTableModel extends AbstractTreeTableModel {

    public NorverioTreeNodeTreeTableModel(TreeNode root) {
        super(root);
    }

    /** Puts a new root in and tells the listeners the whole tree changed. */
    public void setRoot(TreeNode root) {
        // root and modelSupport are protected fields of AbstractTreeTableModel. fireNewRoot makes
        // listeners drop all they knew of the old tree.
        this.root = root;
        modelSupport.fireNewRoot();
    }

    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child) {
        // Null on either side gives -1, the value TreeModel uses for an unknown child.
        if (parent == null || child == null) {
            return -1;
        }
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    /** Tells the listeners that node got children at childIndices (already inserted). */
    public void nodesWereInserted(TreeNode node, int[] childIndices) {
        if (node == null || childIndices == null || childIndices.length == 0) {
            return;
        }
        // The children are read back from node, so this must run after they were inserted. Null or
        // no indices fires nothing.
        Object[] children = new Object[childIndices.length];
        for (int i = 0; i < childIndices.length; i++) {
            children[i] = node.getChildAt(childIndices[i]);
        }
        modelSupport.fireChildrenAdded(pathTo(node), childIndices, children);
    }

    /**
     * Tells the listeners that removedChildren, which stood at childIndices, were taken out of
     * node (already removed).
     */
    public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
        if (node == null || childIndices == null) {
            return;
        }
        // The removed nodes are passed in because node no longer holds them.
        modelSupport.fireChildrenRemoved(pathTo(node), childIndices, removedChildren);
    }

    /**
     * Builds the path root-first, from the topmost ancestor down to node.
     */
    private static TreePath pathTo(TreeNode node) {
        ArrayList<TreeNode> path = new ArrayList<TreeNode>();
        for (TreeNode n = node; n != null; n = n.getParent()) {
            path.add(0, n);
        }
        return new TreePath(path.toArray());
    }
}
