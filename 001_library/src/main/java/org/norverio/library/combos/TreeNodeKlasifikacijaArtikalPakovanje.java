/*
 * Holds the values one TableModelKlasifikacijaArtikalPakovanje row shows, as public fields of a
 * Swing tree node with empty-string defaults, plus a jParent link fixed at construction.
 */
package org.norverio.library.combos;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeNodeKlasifikacijaArtikalPakovanje extends DefaultMutableTreeNode {
    /**
     * Separate from DefaultMutableTreeNode's parent and never changed by insert or remove; the
     * model's remove takes the parent from here.
     */
    private TreeNodeKlasifikacijaArtikalPakovanje jParent;
    public String klasifikacija_artikal_pakovanje = "";
    public String tippak = "";
    public String ean = "";
    public String naziv = "";
    public String jm = "";
    public String netojm = "";
    public String brutojm = "";
    public String sirina = "";
    public String visina = "";
    public String duzina = "";
    public String komada = "";
    public String sifra_ambalaze = "";
    public int level = 0;   
    public long idKlasifikacija = -1;
    public long idArtikal = -1;
    public long idPakovanje = -1;
    
    public TreeNodeKlasifikacijaArtikalPakovanje(TreeNodeKlasifikacijaArtikalPakovanje jp)
   { jParent = jp; }
   
   public TreeNodeKlasifikacijaArtikalPakovanje getJParent()
   { return jParent; }
   
   public String toString() { return klasifikacija_artikal_pakovanje; }
   
}
