/*
 * Presents a tree of TreeNodeKonto nodes as a three-column tree table of sifra, naziv and opis,
 * editing node fields directly. Insertions and removals are applied to the nodes before being
 * reported through the inherited nodesWereInserted and nodesWereRemoved.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioTreeNodeTreeTableModel;

public class TreeTableModelKonto extends NorverioTreeNodeTreeTableModel {
    
    public TreeTableModelKonto(TreeNodeKonto root) {
        super(root);
    }       
    
    public int getColumnCount() {
        return 3;
    }
    
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Sifra";
            case 1:
                return "Naziv";
            case 2:
                return "Opis";
        }
        return "";
    }
    
    public Object getValueAt(Object aObject, int aColumn) {
        TreeNodeKonto vTreeNode = ((TreeNodeKonto) aObject);
        switch (aColumn) {
            case 0:
                return vTreeNode.sifra;
            case 1:
                return vTreeNode.naziv;
            case 2:
                return vTreeNode.opis;
        }
        return null;
    }
    
    /**
     * All three columns take a String or null; another type throws ClassCastException, and no
     * event is fired.
     */
    public void setValueAt(Object value, Object node, int column) {
        TreeNodeKonto ptn = (TreeNodeKonto) node;
        switch (column) {
            case 0:
                ptn.sifra = (String) value;
                break;
            case 1:
                ptn.naziv = (String) value;
                break;
            case 2:
                ptn.opis = (String) value;
                break;
        }
    }
    
    /**
     * insert also detaches newChild from a former parent but leaves its jParent as constructed.
     */
    public void insertNodeInto(TreeNodeKonto newChild, TreeNodeKonto parent, int index) {
        parent.insert(newChild, index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);
    }
    
    /**
     * Relies on jParent being the real parent and index being the node's prior position; neither
     * is verified.
     */
    public void remove(TreeNodeKonto node, int index) {
        TreeNodeKonto parent = node.getJParent();
        parent.remove(node);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        Object[] obj = new Object[1];
        obj[0] = node;
        nodesWereRemoved(parent, newIndexs, obj);
    }
}
