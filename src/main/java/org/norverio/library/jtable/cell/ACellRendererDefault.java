package org.norverio.library.jtable.cell;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Base of the table cell renderers in this package: the plain label renderer of a JTable
 * cell, which the subclasses align, colour or replace.
 */
public class ACellRendererDefault extends DefaultTableCellRenderer {
}
