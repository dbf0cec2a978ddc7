package org.norverio.library;

/**
 * Classes that implement this interface receive commands
 * issued from a popup.
 */
public interface NorverioPopupCommandListener {
  /**
   * Handles a popup command for the given application.
   */
  public void popupCommand(String tab, NorverioAppl appl);
  /**
   * Handles a popup command with a selection state and a position.
   */
  public void popupCommand(String tab, boolean select, int pos);
}
