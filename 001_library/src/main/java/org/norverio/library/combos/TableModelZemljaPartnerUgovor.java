/*
 * Presents a tree of TreeNodeZemljaPartnerUgovor nodes as an eight-column tree table, with every
 * column holding one String field of the node. Column 0 shows zemlja for every node, whatever its
 * depth. Insertions and removals change the nodes first and are then reported through the
 * inherited nodesWereInserted and nodesWereRemoved.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioTreeNodeTreeTableModel;

public class TableModelZemljaPartnerUgovor extends NorverioTreeNodeTreeTableModel {
    
    public TableModelZemljaPartnerUgovor(TreeNodeZemljaPartnerUgovor root) {
        super(root);
    }       
    
    public int getColumnCount() {
        return 8;
    }
    
    /**
     * Headers differ from the node's field declaration order: Kasas, then Rok, then Valuta.
     * getValueAt and setValueAt follow this header order, and indexes outside 0 to 7 get an empty
     * string.
     */
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Zemlja-Kupac-Ugovor";
            case 1:
                return "Vazi do";
            case 2:
                return "Vrednost";
            case 3:
                return "Rabat";
            case 4:
                return "Kasas";
            case 5:
                return "Rok";
            case 6:
                return "Valuta";
            case 7:
                return "Opis";
        }
        return "";
    }
    
    /**
     * A node of another type throws ClassCastException; unknown columns yield null.
     */
    public Object getValueAt(Object aObject, int aColumn) {
        TreeNodeZemljaPartnerUgovor vTreeNode = ((TreeNodeZemljaPartnerUgovor) aObject);
        switch (aColumn) {
            case 0:
                return vTreeNode.zemlja;
            case 1:
                return vTreeNode.datumdo;
            case 2:
                return vTreeNode.vrednost;
            case 3:
                return vTreeNode.rabat;
            case 4:
                return vTreeNode.kasaskonto;
            case 5:
                return vTreeNode.rokplacanja;
            case 6:
                return vTreeNode.sifravalute;
            case 7:
                return vTreeNode.opis;
        }
        return null;
    }
    
    /**
     * Each column takes a String or null, and other types throw ClassCastException; no change
     * event is fired here.
     */
    public void setValueAt(Object value, Object node, int column) {
        TreeNodeZemljaPartnerUgovor ptn = (TreeNodeZemljaPartnerUgovor) node;
        switch (column) {
            case 0:
                ptn.zemlja = (String) value;
                break;
            case 1:
                ptn.datumdo = (String) value;
                break;
            case 2:
                ptn.vrednost = (String) value;
                break;
            case 3:
                ptn.rabat = (String) value;
                break;
            case 4:
                ptn.kasaskonto = (String) value;
                break;
            case 5:
                ptn.rokplacanja = (String) value;
                break;
            case 6:
                ptn.sifravalute = (String) value;
                break;
            case 7:
                ptn.opis = (String) value;
                break;
        }
    }
    
    /**
     * The insert precedes the event so listeners see the child at index; jParent is not updated by
     * insert.
     */
    public void insertNodeInto(TreeNodeZemljaPartnerUgovor newChild, TreeNodeZemljaPartnerUgovor parent, int index) {
        parent.insert(newChild, index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);
    }
    
    /**
     * index must be the node's position before removal, and jParent must be its actual parent, or
     * remove throws IllegalArgumentException.
     */
    public void remove(TreeNodeZemljaPartnerUgovor node, int index) {
        TreeNodeZemljaPartnerUgovor parent = node.getJParent();
        parent.remove(node);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        Object[] obj = new Object[1];
        obj[0] = node;
        nodesWereRemoved(parent, newIndexs, obj);
    }
}
