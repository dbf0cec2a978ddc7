/*
 * Wraps one ItemId for a receipt line.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class ItemIds {

  private ItemId ItemId;

  public ItemIds() {
  }

  public ItemIds(ItemId ItemId) {
    this.ItemId = ItemId;
  }

  public ItemId getItemId() {
    return ItemId;
  }

  public void setItemId(ItemId ItemId) {
    this.ItemId = ItemId;
  }

  @Override
  public String toString() {
    // Nests ItemId's own text, for example ItemIds{ItemId=ItemId{Id=A1, EANUCC13=null}}.
    return "ItemIds{" + "ItemId=" + ItemId + '}';
  }

}
