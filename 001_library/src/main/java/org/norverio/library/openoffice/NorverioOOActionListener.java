package org.norverio.library.openoffice;

/**
 * Callback run when an NorverioOOPopupItem is chosen from the office popup menu.
 */
public interface NorverioOOActionListener {
    public void actionPerformed(NorverioOOActionEvent event);
    
}
