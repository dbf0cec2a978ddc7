/*
 * Tree node carrying proizvod text and two ids for TableModelProizvodVerzija; jParent is fixed at
 * construction and toString returns proizvod for display.
 */
package org.norverio.library.combos;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeProizvodVerzija extends DefaultMutableTreeNode {
    private TreeNodeProizvodVerzija jParent;
    public String proizvod = "";
    public int level = 0;   
    public long idProizvod = -1;
    public long idVerzija = -1;
    
    public TreeNodeProizvodVerzija(TreeNodeProizvodVerzija jp)
   { jParent = jp; }
   
   public TreeNodeProizvodVerzija getJParent()
   { return jParent; }
   
   public String toString() { return proizvod; }
   
}
