package org.norverio.library;

import java.util.ArrayList;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import norverio.org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Tree table model over a tree of javax.swing.tree.TreeNode (DefaultMutableTreeNode) nodes.
 * Subclasses give the columns (getColumnCount, getValueAt, ...); after changing the nodes
 * themselves they report it with nodesWereInserted / nodesWereRemoved, as with DefaultTreeModel.
 */
public abstract class NorverioDefaultTreeTableModel extends AbstractTreeTableModel {

    public NorverioDefaultTreeTableModel(TreeNode root) {
        super(root);
    }

    public Object getChild(Object parent, int index) {
        // Every node must be a TreeNode; any other object throws ClassCastException.
        return ((TreeNode) parent).getChildAt(index);
    }

    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    public int getIndexOfChild(Object parent, Object child) {
        // A null on either side gives -1, the same value TreeNode.getIndex gives for a node that
        // is not a child.
        if (parent == null || child == null) {
            return -1;
        }
        return ((TreeNode) parent).getIndex((TreeNode) child);
    }

    /** Tells the listeners that node got children at childIndices (already inserted). */
    public void nodesWereInserted(TreeNode node, int[] childIndices) {
        // Nothing is fired for a null node or when there are no indices.
        if (node == null || childIndices == null || childIndices.length == 0) {
            return;
        }
        Object[] children = new Object[childIndices.length];
        for (int i = 0; i < childIndices.length; i++) {
            // Children are looked up after insertion, so the indices must be their current
            // positions.
            children[i] = node.getChildAt(childIndices[i]);
        }
        modelSupport.fireChildrenAdded(pathTo(node), childIndices, children);
    }

    /**
     * Tells the listeners that removedChildren, which stood at childIndices, were taken out of
     * node (already removed).
     */
    public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
        // Removed children can no longer be looked up, so the caller passes them. Unlike
        // insertion, an empty index array still fires.
        if (node == null || childIndices == null) {
            return;
        }
        modelSupport.fireChildrenRemoved(pathTo(node), childIndices, removedChildren);
    }

    private static TreePath pathTo(TreeNode node) {
        ArrayList<TreeNode> path = new ArrayList<TreeNode>();
        // Built root first by prepending each parent. The root alone gives a one-element path.
        for (TreeNode n = node; n != null; n = n.getParent()) {
            path.add(0, n);
        }
        return new TreePath(path.toArray());
    }
}
