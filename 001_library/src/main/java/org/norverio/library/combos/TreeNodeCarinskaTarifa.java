/*
 * Holds the fields one TableModelCarinskaTarifa row shows, as public members of a Swing tree node.
 * It also keeps a jParent link fixed at construction, which DefaultMutableTreeNode's own insert
 * and remove never change.
 */
package org.norverio.library.combos;

import javax.swing.tree.DefaultMutableTreeNode;

import org.norverio.library.NorverioDFP;

public class TreeNodeCarinskaTarifa extends DefaultMutableTreeNode {
    private TreeNodeCarinskaTarifa jParent;
    public String sifra = "";
    public String naziv = "";
    /**
     * Unlike the String fields, the three NorverioDFP fields start as null.
     */
    public NorverioDFP stopauvoz;
    public NorverioDFP stopaizvoz;
    public String rezimizvoza ="";
    public String rezimuvoza = "";
    public String jm = "";
    public NorverioDFP porstopa;
    public String konizvoz = "";
    public String konuvoz = "";
    public String sifakciza = "";
    public String karakteristika = "";
    public int level = 0;   
    public long id_1 = -1;
    public long id_2 = -1;
    public long id_3 = -1;
    
    public TreeNodeCarinskaTarifa(TreeNodeCarinskaTarifa jp)
   { jParent = jp; }
   
   public TreeNodeCarinskaTarifa getJParent()
   { return jParent; }
   
   public String toString() { return sifra; }
   
}
