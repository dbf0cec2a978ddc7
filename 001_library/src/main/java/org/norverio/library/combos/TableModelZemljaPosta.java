/*
 * Presents a tree of TreeNodeZemljaPosta nodes as a two-column tree table of zemlja and naziv.
 * Insertions and removals are applied to the nodes before being reported through the inherited
 * nodesWereInserted and nodesWereRemoved.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioTreeNodeTreeTableModel;

public class TableModelZemljaPosta extends NorverioTreeNodeTreeTableModel {
    
    public TableModelZemljaPosta(TreeNodeZemljaPosta root) {
        super(root);
    }       
    
    public int getColumnCount() {
        return 2;
    }
    
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Zemlja-Posta";
            case 1:
                return "Naziv";
        }
        return "";
    }
    
    /**
     * A node of another type throws ClassCastException; columns other than 0 and 1 yield null.
     */
    public Object getValueAt(Object aObject, int aColumn) {
        TreeNodeZemljaPosta vTreeNode = ((TreeNodeZemljaPosta) aObject);
        switch (aColumn) {
            case 0:
                return vTreeNode.zemlja;
            case 1:
                return vTreeNode.naziv;
        }
        return null;
    }
    
    /**
     * Both columns take a String or null; no change event is fired, and other columns are ignored.
     */
    public void setValueAt(Object value, Object node, int column) {
        TreeNodeZemljaPosta ptn = (TreeNodeZemljaPosta) node;
        switch (column) {
            case 0:
                ptn.zemlja = (String) value;
                break;
            case 1:
                ptn.naziv = (String) value;
                break;
        }
    }
    
    /**
     * Insert first, then notify, so listeners see the child at index.
     */
    public void insertNodeInto(TreeNodeZemljaPosta newChild, TreeNodeZemljaPosta parent, int index) {
        parent.insert(newChild, index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);
    }
    
    /**
     * index must be the node's former position and jParent its real parent; neither is checked.
     */
    public void remove(TreeNodeZemljaPosta node, int index) {
        TreeNodeZemljaPosta parent = node.getJParent();
        parent.remove(node);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        Object[] obj = new Object[1];
        obj[0] = node;
        nodesWereRemoved(parent, newIndexs, obj);
    }
}
