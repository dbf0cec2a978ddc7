/*
 * Presents a tree of TreeNodeProizvodVerzija nodes as a single-column tree table showing each
 * node's proizvod text. Insertions and removals are applied to the nodes before being reported
 * through the inherited nodesWereInserted and nodesWereRemoved.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioTreeNodeTreeTableModel;

public class TableModelProizvodVerzija extends NorverioTreeNodeTreeTableModel {
    
    public TableModelProizvodVerzija(TreeNodeProizvodVerzija root) {
        super(root);
    }       
    
    public int getColumnCount() {
        return 1;
    }
    
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Proizvod-Verzija";
        }
        return "";
    }
    
    /**
     * Only column 0 returns a value and any other gives null; a node of another type throws
     * ClassCastException.
     */
    public Object getValueAt(Object aObject, int aColumn) {
        TreeNodeProizvodVerzija vTreeNode = ((TreeNodeProizvodVerzija) aObject);
        switch (aColumn) {
            case 0:
                return vTreeNode.proizvod;
        }
        return null;
    }
    
    public void setValueAt(Object value, Object node, int column) {
        TreeNodeProizvodVerzija ptn = (TreeNodeProizvodVerzija) node;
        switch (column) {
            case 0:
                ptn.proizvod = (String) value;
                break;
        }
    }
    
    /**
     * The child is placed before the event fires so listeners see it at index.
     */
    public void insertNodeInto(TreeNodeProizvodVerzija newChild, TreeNodeProizvodVerzija parent, int index) {
        parent.insert(newChild, index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);
    }
    
    /**
     * jParent must be the node's real parent and index its former position, since neither is
     * checked here.
     */
    public void remove(TreeNodeProizvodVerzija node, int index) {
        TreeNodeProizvodVerzija parent = node.getJParent();
        parent.remove(node);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        Object[] obj = new Object[1];
        obj[0] = node;
        nodesWereRemoved(parent, newIndexs, obj);
    }
}
