/*
 * Tree-table model that hides nodes not matching a text filter. A node is shown when the filter is
 * empty, when its toString contains the filter, or when any descendant matches. The four
 * navigation overrides count only shown children, so indexes are positions among visible siblings.
 * setFilter changes the filter and tells listeners the whole structure changed.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.treetable.DefaultTreeTableModel;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FilterTreeTableModel extends DefaultTreeTableModel {
    @Override
    public Object getChild(Object parent, int index) {
        // Example: with children A (hidden), B and C (shown), index 0 returns B and index 1
        // returns C. An index past the shown children returns null.
        if (parent instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent;
            int indexChild = 0;
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode ch = (DefaultMutableTreeNode) node.getChildAt(i);
                if (simpleTestFilter(ch)) {
                    if (indexChild == index) {
                        return node.getChildAt(i);
                    }
                    indexChild++;
                }
            }
        }
        return null;
    }

    @Override
    public int getChildCount(Object parent) {
        int br = 0;
        if (parent instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent;
            for (int i = 0; i < node.getChildCount(); i++) {
                DefaultMutableTreeNode ch = (DefaultMutableTreeNode) node.getChildAt(i);
                if (simpleTestFilter(ch)) {
                    br++;
                }
            }
        }
        return br;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int br = 0;
        if (parent instanceof DefaultMutableTreeNode && child instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) parent;
            for (int i = 0; i < nodeParent.getChildCount(); i++) {
                DefaultMutableTreeNode ch = (DefaultMutableTreeNode) nodeParent.getChildAt(i);
                // The child's position is the number of shown siblings before it. A hidden child
                // still gets that count rather than -1.
                if (ch == child) {
                    return br;
                } else {
                    if (simpleTestFilter(ch)) {
                        br++;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public boolean isLeaf(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode nod = (DefaultMutableTreeNode) node;
            for (int i = 0; i < nod.getChildCount(); i++) {
                DefaultMutableTreeNode ch = (DefaultMutableTreeNode) nod.getChildAt(i);
                if (simpleTestFilter(ch)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Recursive and uncached, so each navigation call can walk whole subtrees. Matching is
     * case-sensitive, and a null filter reaches contains and throws NullPointerException.
     */
    public boolean simpleTestFilter(DefaultMutableTreeNode node) {
        if ("".equals(filter)) {
            return true;
        }
        if (node.toString().contains(filter)) {
            return true;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode ch = (DefaultMutableTreeNode) node.getChildAt(i);
            if (simpleTestFilter(ch)) {
                return true;
            }
        }
        return false;
    }
    String filter = "";
    public void setFilter(String filter){
        this.filter=filter;
        // Firing from root makes views drop their cached rows and ask for children again under the
        // new filter.
        modelSupport.fireTreeStructureChanged(new TreePath(root));
    }
}
