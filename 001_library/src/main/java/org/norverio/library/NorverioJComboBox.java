/*
 * Exposes the combo's selected item as a string through getName and setName, which override
 * Component's name accessors. The inner model keeps only the selection itself and delegates the
 * list of names to the store.
 */
package org.norverio.library;

import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.MutableComboBoxModel;

/**
 * Editable combo whose list is read live from the NorverioNameStore until setNames swaps in a fixed
 * model.
 */
public class NorverioJComboBox extends JComboBox {

  private NorverioNameStore nameStore;

  public NorverioJComboBox(NorverioNameStore nameStore) {
    this.nameStore = nameStore;
    setModel(new NameComboBoxModel());
    setEditable(true);
  }

  public String getName() {
    Object item = getModel().getSelectedItem();
    // Returns null when nothing is selected, otherwise the item's toString, which for typed text
    // is that text.
    return item == null ? null : item.toString();
  }

  public void setName(String name) {
    getModel().setSelectedItem(name);
  }

  public void setNames(String[] names) {
    setModel(new DefaultComboBoxModel(names));
  }

  public JComponent getComponent() {
    return this;
  }

  private final class NameComboBoxModel extends AbstractListModel implements
      MutableComboBoxModel {

    private Object selectedItem;

    public void setSelectedItem(Object anItem) {
      selectedItem = anItem;
      // The index pair -1,-1 tells listeners that only the selection changed.
      fireContentsChanged(this, -1, -1);
    }

    public Object getSelectedItem() {
      return selectedItem;
    }

    public Object getElementAt(int index) {
      // Each call fetches the array again, so the view follows the store, but the index must fit
      // its current length.
      return nameStore.getNames()[index];
    }

    /**
     * Index-based inserts and removes do nothing; only addElement and removeElement reach the
     * store.
     */
    public void insertElementAt(Object obj, int index) {
    }

    public void removeElementAt(int index) {
    }

    public int getSize() {
      return nameStore.getNames().length;
    }

    public void addElement(Object obj) {
      nameStore.addName((String) obj);
      // The range 0..getSize is taken after the change, so listeners refresh the whole list.
      fireContentsChanged(this, 0, getSize());
    }

    public void removeElement(Object obj) {
      nameStore.removeName((String) obj);
      fireContentsChanged(this, 0, getSize());
    }
  }
}
