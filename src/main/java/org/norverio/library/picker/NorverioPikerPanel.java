package org.norverio.library.picker;

import javax.swing.JPanel;

/**
 * Common base of the picker panels (picker and hpicker packages): a panel that lays out its
 * own fields and reports the picked value to its listeners through property changes.
 */
public abstract class NorverioPikerPanel extends JPanel {
}
