/*
 * Tree node carrying sifra, naziv and opis for TreeTableModelKonto, with a jParent fixed at
 * construction and sifra as its display text.
 */
package org.norverio.library.combos;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeKonto extends DefaultMutableTreeNode {
    private TreeNodeKonto jParent;
    public String sifra = "";
    public String naziv = "";
    public String opis = "";
    
    public TreeNodeKonto(TreeNodeKonto jp)
   { jParent = jp; }
   
   public TreeNodeKonto getJParent()
   { return jParent; }
   
   public String toString() { return sifra; }
   
}
