/*
 * Tree-menu node for a Swing tree that carries a display name, its own and its parent's numeric
 * tree id, and string attributes for class name, tooltip, authorization, order and validity.
 * NorverioTreeNodeInfo is a plain field-for-field copy of those attributes: its constructor reads
 * them from a node and fillTreeNode writes them back, so the data can be carried or compared apart
 * from the Swing node.
 */
package org.norverio.library;

import java.util.Objects;
import javax.swing.tree.DefaultMutableTreeNode;

public class NorverioTreeNode extends DefaultMutableTreeNode {

  private String name;
  /**
   * Both ids start at -1 until set; treeidparent is only a stored number and is not tied to the
   * parent link that DefaultMutableTreeNode keeps.
   */
  private int treeidparent = -1;
  private String className;
  private String tooltip;
  private String autorizacija;
  private String redosled;
  private String vazeci;
  private int treeid = -1;

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public int getParentNorverio() {
    return treeidparent;
  }

  public void setParentNorverio(int parent) {
    this.treeidparent = parent;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String name) {
    this.className = name;
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String tip) {
    this.tooltip = tip;
  }

  public String getAutorizacija() {
    return autorizacija;
  }

  public void setAutorizacija(String auth) {
    this.autorizacija = auth;
  }

  public String getRedosled() {
    return redosled;
  }

  public void setRedosled(String red) {
    this.redosled = red;
  }

  public String getVazeci() {
    return vazeci;
  }

  public void setVazeci(String vaz) {
    this.vazeci = vaz;
  }

  public int getTreeidNorverio() {
    return treeid;
  }

  public void setTreeidNorverio(int id) {
    treeid = id;
  }

  /**
   * JTree shows a node through toString, so the label a tree displays for this node is name.
   */
  @Override
  public String toString() {
    return this.name;
  }

  public static class NorverioTreeNodeInfo {

    public String name;
    public int treeidparent = -1;
    public String className;
    public String tooltip;
    public String autorizacija;
    public String redosled;
    public String vazeci;
    public int treeid = -1;

    public NorverioTreeNodeInfo() {
    }

    /**
     * Copies all eight attributes of the node; nothing from its Swing parent or children is taken.
     */
    public NorverioTreeNodeInfo(NorverioTreeNode treeNode) {
      this.name = treeNode.getName();
      this.treeidparent = treeNode.getParentNorverio();
      this.className = treeNode.getClassName();
      this.tooltip = treeNode.getTooltip();
      this.autorizacija = treeNode.getAutorizacija();
      this.redosled = treeNode.getRedosled();
      this.vazeci = treeNode.getVazeci();
      this.treeid = treeNode.getTreeidNorverio();
    }

    /**
     * Overwrites all eight attributes of treeNode with this object's values, nulls included, so a
     * round trip through the copying constructor and fillTreeNode restores a node's attributes.
     */
    public void fillTreeNode(NorverioTreeNode treeNode) {
      treeNode.setName(this.name);
      treeNode.setParentNorverio(this.treeidparent);
      treeNode.setClassName(this.className);
      treeNode.setTooltip(this.tooltip);
      treeNode.setAutorizacija(this.autorizacija);
      treeNode.setRedosled(this.redosled);
      treeNode.setVazeci(this.vazeci);
      treeNode.setTreeidNorverio(this.treeid);
    }

    @Override
    public boolean equals(Object obj) {
      // This compares className, autorizacija and name null-safely, so a null on either side
      // does not throw. tooltip, redosled and vazeci do not take part in
      // equality.
      if (obj instanceof NorverioTreeNodeInfo) {
        return Objects.equals(((NorverioTreeNodeInfo) obj).className, this.className)
                && Objects.equals(((NorverioTreeNodeInfo) obj).autorizacija, this.autorizacija)
                && Objects.equals(((NorverioTreeNodeInfo) obj).name, this.name)
                && ((NorverioTreeNodeInfo) obj).treeid == this.treeid
                && ((NorverioTreeNodeInfo) obj).treeidparent == this.treeidparent;
      } else {
        return false;
      }
    }

    /**
     * Uses the same five fields as equals, so equal objects get equal hashes. Example with every
     * string null and both ids at -1: the steps give 7, 287, 11766, 482406, 19778646, then
     * 810924485.
     */
    @Override
    public int hashCode() {
      int hash = 7;
      hash = 41 * hash + (this.name != null ? this.name.hashCode() : 0);
      hash = 41 * hash + this.treeidparent;
      hash = 41 * hash + (this.className != null ? this.className.hashCode() : 0);
      hash = 41 * hash + (this.autorizacija != null ? this.autorizacija.hashCode() : 0);
      hash = 41 * hash + this.treeid;
      return hash;
    }

    @Override
    public String toString() {
      // A null name or tooltip prints as the word null, so a node with no tooltip shows its name
      // followed by (null).
      return this.name + " (" + this.tooltip + ")";
    }
  }
}
