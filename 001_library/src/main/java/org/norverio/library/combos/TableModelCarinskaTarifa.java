/*
 * Presents a tree of TreeNodeCarinskaTarifa nodes as a twelve-column tree table, with each column
 * reading or writing one public node field. Structural edits change the nodes first and then
 * report through the inherited nodesWereInserted and nodesWereRemoved. While the naziv filter is
 * non-empty, getChild, getChildCount, getIndexOfChild and isLeaf all count only children passing
 * simpleTestFilter, so they agree on filtered positions. setFilter makes listeners re-query the
 * whole tree from the root.
 */
package org.norverio.library.combos;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTreeNodeTreeTableModel;

public class TableModelCarinskaTarifa extends NorverioTreeNodeTreeTableModel {
    
    public TableModelCarinskaTarifa(TreeNodeCarinskaTarifa root) {
        super(root);
    }       
    
    @Override
    public int getColumnCount() {
        return 12;
    }
    
    @Override
    public String getColumnName(int column) {
        switch (column) {
            case 0:
                return "Carinska tarifa";
            case 1:
                return "Naziv";
            case 2:
                return "Uvozna stopa";
            case 3:
                return "Izvozna stopa";
            case 4:
                return "Rezim izvoza";
            case 5:
                return "Rezim uvoza";
            case 6:
                return "JM";
            case 7:
                return "Poreska stopa";
            case 8:
                return "Kontrola izvoza";
            case 9:
                return "Kontrola uvoza";
            case 10:
                return "Akcize";
            case 11:
                return "Karakteristika";
        }
        return "";
    }
    
    /**
     * The node must be a TreeNodeCarinskaTarifa or the cast throws ClassCastException; a column
     * outside 0 to 11 yields null.
     */
    @Override
    public Object getValueAt(Object aObject, int aColumn) {
        TreeNodeCarinskaTarifa vTreeNode = ((TreeNodeCarinskaTarifa) aObject);
        switch (aColumn) {
            case 0:
                return vTreeNode.sifra;
            case 1:
                return vTreeNode.naziv;
            case 2:
                return vTreeNode.stopauvoz;
            case 3:
                return vTreeNode.stopaizvoz;
            case 4:
                return vTreeNode.rezimizvoza;
            case 5:
                return vTreeNode.rezimuvoza;
            case 6:
                return vTreeNode.jm;
            case 7:
                return vTreeNode.porstopa;
            case 8:
                return vTreeNode.konizvoz;
            case 9:
                return vTreeNode.konuvoz;
            case 10:
                return vTreeNode.sifakciza;
            case 11:
                return vTreeNode.karakteristika;
        }
        return null;
    }
    
    /**
     * Fires no change event. Columns 2, 3 and 7 take a NorverioDFP and the rest a String; any
     * other type throws ClassCastException, and an unknown column is ignored.
     */
    @Override
    public void setValueAt(Object value, Object node, int column) {
        TreeNodeCarinskaTarifa ptn = (TreeNodeCarinskaTarifa) node;
        switch (column) {
            case 0:
                ptn.sifra = (String) value;
                break;
            case 1:
                ptn.naziv = (String) value;
                break;
            case 2:
                ptn.stopauvoz = (NorverioDFP) value;
                break;
            case 3:
                ptn.stopaizvoz = (NorverioDFP) value;
                break;
            case 4:
                ptn.rezimizvoza = (String) value;
                break;
            case 5:
                ptn.rezimuvoza = (String) value;
                break;
            case 6:
                ptn.jm = (String) value;
                break;
            case 7:
                ptn.porstopa = (NorverioDFP) value;
                break;
            case 8:
                ptn.konizvoz = (String) value;
                break;
            case 9:
                ptn.konuvoz = (String) value;
                break;
            case 10:
                ptn.sifakciza = (String) value;
                break;
            case 11:
                ptn.karakteristika = (String) value;
                break;
        }
    }
    
    /**
     * The child is inserted before the event so listeners already see it at index. insert detaches
     * newChild from a former parent, but its jParent stays the constructor argument, which remove
     * relies on.
     */
    public void insertNodeInto(TreeNodeCarinskaTarifa newChild, TreeNodeCarinskaTarifa parent, int index) {
        parent.insert(newChild, index);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        nodesWereInserted(parent, newIndexs);
    }
    
    /**
     * index must be the position node held before this call, since it is not looked up here. A
     * null jParent throws NullPointerException, and a jParent that is not the real parent makes
     * remove throw IllegalArgumentException.
     */
    public void remove(TreeNodeCarinskaTarifa node, int index) {
        TreeNodeCarinskaTarifa parent = node.getJParent();
        parent.remove(node);
        int[] newIndexs = new int[1];
        newIndexs[0] = index;
        Object[] obj = new Object[1];
        obj[0] = node;
        nodesWereRemoved(parent, newIndexs, obj);
    }

    
    /**
     * With an active filter, walks the real children in order and returns the one whose filtered
     * position equals index. Example: with filter "ab" and children A (naziv "xab"), B (naziv
     * "cd", with a child named "abc") and D (naziv "zz", no children), A and B pass, so index 1
     * returns B and index 2 returns null.
     */
    @Override
    public Object getChild(Object parent, int index){
        if("".equals(filter)) return super.getChild(parent, index);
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
    
    /**
     * In the example above this is 2; a parent that is not a DefaultMutableTreeNode has no
     * children while filtering.
     */
    @Override
    public int getChildCount(Object parent){
        if("".equals(filter)) return super.getChildCount(parent);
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
    
    /**
     * Counts matching siblings that come before child; for B above this gives 1, and a child not
     * under parent gives -1.
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        if("".equals(filter)) return super.getIndexOfChild(parent, child);
        int br = 0;
        if ((parent instanceof DefaultMutableTreeNode) && (child instanceof DefaultMutableTreeNode)) {
            DefaultMutableTreeNode nodeParent = (DefaultMutableTreeNode) parent;
            for (int i = 0; i < nodeParent.getChildCount(); i++) {
                DefaultMutableTreeNode ch = (DefaultMutableTreeNode) nodeParent.getChildAt(i);
                if (ch == child) {
                    return br;
                }
                if (simpleTestFilter(ch)) {
                    br++;
                }
            }
        }
        return -1;
    }
    
    /**
     * Under the filter, a node with children is still a leaf when none of them pass, like D above.
     */
    @Override
    public boolean isLeaf(Object node){
        if("".equals(filter)) return super.isLeaf(node);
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
     * Accepts a node when there is no filter, when its naziv contains the filter as a
     * case-sensitive substring, or when any descendant is accepted, which keeps the path to every
     * match visible. Every visited node must be a TreeNodeCarinskaTarifa, and the whole subtree of
     * a non-match is searched on each call.
     */
    public boolean simpleTestFilter(DefaultMutableTreeNode node){
        TreeNodeCarinskaTarifa t = (TreeNodeCarinskaTarifa) node;
        if("".equals(filter) || filter == null || t.naziv.contains(filter)){
            return true;
        } else {
            for(int i = 0; i < node.getChildCount(); i++){
                DefaultMutableTreeNode ch = (DefaultMutableTreeNode) node.getChildAt(i);
                if(simpleTestFilter(ch)) return true;
            }
            return false;
        }
    }
    
    /**
     * An empty string turns filtering off and makes the four methods above defer to the
     * superclass.
     */
    String filter = "";
    public void setFilter(String filter){
        this.filter = filter;
        
        // The filter is stored first so listeners re-query with it; one event rooted at the root
        // path is built, and only if a listener exists.
        TreeModelListener[] pairs = getTreeModelListeners();
            TreeModelEvent e = null;
            for (TreeModelListener treeModelListener : pairs) {
                if (e == null) {
                    e = new TreeModelEvent(this, new TreePath(root));
                }
                treeModelListener.treeStructureChanged(e);
            } //for
    }
}
