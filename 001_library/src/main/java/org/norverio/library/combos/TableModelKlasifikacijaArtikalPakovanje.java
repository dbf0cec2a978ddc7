/*
 * Presents a tree of TreeNodeKlasifikacijaArtikalPakovanje nodes as a ten-column tree table in
 * which every column maps to one String field of a node. Reads and writes go straight to the node
 * fields. insertNodeInto and remove edit the node tree first and then report the single changed
 * position through the inherited nodesWereInserted and nodesWereRemoved. The node's ean and naziv
 * fields have no column here.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioTreeNodeTreeTableModel;

public class TableModelKlasifikacijaArtikalPakovanje extends NorverioTreeNodeTreeTableModel {
    
    public TableModelKlasifikacijaArtikalPakovanje(TreeNodeKlasifikacijaArtikalPakovanje root) {
        super(root);
    }       
    
    @Override
    public int getColumnCount() {
        return 10;
    }
    
    /**
     * Indexes outside 0 to 9 get an empty header.
     */
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Klasifikacija-artikal-pakovanje";
            case 1:
                return "Tip pakovanja";
            case 2:
                return "Jed. mere";
            case 3:
                return "Neto za jm";
            case 4:
                return "Bruto za jm";
            case 5:
                return "Širina";
            case 6:
                return "Visina";
            case 7:
                return "Dužina";
            case 8:
                return "Broj komada";
            case 9:
                return "Šifra ambalaže";
        }
        return "";
    }
    
    /**
     * The object must be a TreeNodeKlasifikacijaArtikalPakovanje, else ClassCastException; unknown
     * columns yield null.
     */
    @Override
    public Object getValueAt(Object aObject, int aColumn) {
        TreeNodeKlasifikacijaArtikalPakovanje vTreeNode = ((TreeNodeKlasifikacijaArtikalPakovanje) aObject);
        switch (aColumn) {
            case 0:
                return vTreeNode.klasifikacija_artikal_pakovanje;
            case 1:
                return vTreeNode.tippak;
            case 2:
                return vTreeNode.jm;
            case 3:
                return vTreeNode.netojm;
            case 4:
                return vTreeNode.brutojm;
            case 5:
                return vTreeNode.sirina;
            case 6:
                return vTreeNode.visina;
            case 7:
                return vTreeNode.duzina;
            case 8:
                return vTreeNode.komada;
            case 9:
                return vTreeNode.sifra_ambalaze;
        }
        return null;
    }
    
    /**
     * Every column takes a String or null, otherwise the cast throws ClassCastException; no change
     * event is fired and unknown columns are ignored.
     */
    @Override
    public void setValueAt(Object value, Object node, int column) {
        TreeNodeKlasifikacijaArtikalPakovanje ptn = (TreeNodeKlasifikacijaArtikalPakovanje) node;
        switch (column) {
            case 0:
                ptn.klasifikacija_artikal_pakovanje = (String) value;
                break;
            case 1:
                ptn.tippak = (String) value;
                break;
            case 2:
                ptn.jm = (String) value;
                break;
            case 3:
                ptn.netojm = (String) value;
                break;
            case 4:
                ptn.brutojm = (String) value;
                break;
            case 5:
                ptn.sirina = (String) value;
                break;
            case 6:
                ptn.visina = (String) value;
                break;
            case 7:
                ptn.duzina = (String) value;
                break;
            case 8:
                ptn.komada = (String) value;
                break;
            case 9:
                ptn.sifra_ambalaze = (String) value;
                break;
        }
    }
    
    /**
     * Inserting before notifying lets listeners find the child at index; insert detaches newChild
     * from any former parent but leaves jParent unchanged.
     */
    public void insertNodeInto(TreeNodeKlasifikacijaArtikalPakovanje newChild, TreeNodeKlasifikacijaArtikalPakovanje parent, int index) {
        parent.insert(newChild, index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);
    }
    
    /**
     * The parent is taken from jParent, so that must be the node's real parent or remove throws
     * IllegalArgumentException; index must be the position the node held, since it is not
     * recomputed.
     */
    public void remove(TreeNodeKlasifikacijaArtikalPakovanje node, int index) {
        TreeNodeKlasifikacijaArtikalPakovanje parent = node.getJParent();
        parent.remove(node);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        Object[] obj = new Object[1];
        obj[0] = node;
        nodesWereRemoved(parent, newIndexs, obj);
    }
}
