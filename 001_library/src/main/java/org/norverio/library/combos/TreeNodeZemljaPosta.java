/*
 * Tree node carrying zemlja and naziv for TableModelZemljaPosta, with ids starting at -1 and a
 * jParent fixed at construction that Swing's insert and remove never change.
 */
package org.norverio.library.combos;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeZemljaPosta extends DefaultMutableTreeNode {
    private TreeNodeZemljaPosta jParent;
    public String zemlja = "";
    public String naziv = "";
    public int level = 0;   
    public long idZemlja = -1;
    public long idPosta = -1;
    
    public TreeNodeZemljaPosta(TreeNodeZemljaPosta jp)
   { jParent = jp; }
   
   public TreeNodeZemljaPosta getJParent()
   { return jParent; }
   
   public String toString() { return zemlja; }
   
}
