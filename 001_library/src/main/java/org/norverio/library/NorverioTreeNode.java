/*
 * Swing tree node labelled by its name, carrying a numeric id, a numeric parent id and several
 * string attributes set through plain setters. The numeric parent id is only stored: setting it
 * does not attach the node under any parent in the tree.
 */
package org.norverio.library;

import javax.swing.tree.DefaultMutableTreeNode;

public class NorverioTreeNode extends DefaultMutableTreeNode
{
    private String name;
    private int treeidparent;
    private String className;
    private String tooltip;
    private String autorizacija;
    private String redosled;
    private String vazeci;
    private int    treeid;

    /**
     * Both ids start at -1, marking them as not yet assigned.
     */
    public NorverioTreeNode(){
        treeidparent = -1;
        treeid = -1;
    }
    
    public void setName(String name){
        this.name=name;
    }
    
    public String getName(){
        return name;
    }
    
    /**
     * Distinct from the inherited getParent(), which returns the node's actual tree parent.
     */
    public int getParentNorverio(){
        return treeidparent;
    }
    
    public void setParentNorverio(int parent){
        this.treeidparent = parent;
    }
    
    public String getClassName(){
        return className;
    }
    
    public void setClassName(String name){
        this.className = name;
    }
    
    public String getTooltip(){
        return tooltip;
    }
    
    public void setTooltip(String tip){
        this.tooltip = tip;
    }
    
    public String getAutorizacija(){
        return this.autorizacija;
    }
    
    public void setAutorizacija(String auth){
        this.autorizacija = auth;
    }
    
    public String getRedosled(){
        return this.redosled;
    }
    
    public void setRedosled(String red){
        this.redosled = red;
    }
    
    public String getVazeci(){
        return this.vazeci;
    }
    
    public void setVazeci(String vaz){
        this.vazeci = vaz;
    }
    
    public int getTreeidNorverio(){
        return this.treeid;
    }
    
    public void setTreeidNorverio(int id){
        this.treeid = id;
    }
    
    /**
     * Replaces the inherited label taken from the user object, so a JTree shows the name; it is
     * null until setName is called.
     */
    @Override
    public String toString(){
        return name;
    }
    

}
