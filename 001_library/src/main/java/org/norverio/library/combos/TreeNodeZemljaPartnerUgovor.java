/*
 * Tree node carrying the eight String values TableModelZemljaPartnerUgovor shows, all starting
 * empty, plus three ids starting at -1 and a jParent fixed at construction.
 */
package org.norverio.library.combos;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeZemljaPartnerUgovor extends DefaultMutableTreeNode {
    private TreeNodeZemljaPartnerUgovor jParent;
    public String zemlja = "";
    public String datumdo = "";
    public String vrednost = "";
    public String rabat = "";
    public String sifravalute = "";
    public String kasaskonto = "";
    public String rokplacanja = "";
    public String opis = "";
    public int level = 0;   
    public long idZemlja = -1;
    public long idPartner = -1;
    public long idUgovor = -1;
    
    public TreeNodeZemljaPartnerUgovor(TreeNodeZemljaPartnerUgovor jp)
   { jParent = jp; }
   
   public TreeNodeZemljaPartnerUgovor getJParent()
   { return jParent; }
   
   /**
    * Returns zemlja, so renderers that use toString show it for nodes at every depth.
    */
   public String toString() { return zemlja; }
   
}
