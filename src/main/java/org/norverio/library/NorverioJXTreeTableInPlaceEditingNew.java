package org.norverio.library;

import javax.swing.event.ChangeEvent;

import norverio.org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * NorverioJXTreeTableNew whose cells are edited in place: a typed key goes straight into the
 * cell editor, an edit is committed when the table loses focus, and after each edit the whole
 * table is repainted, because the model may change other rows too (e.g. single selection
 * clearing the other ticks).
 */
public class NorverioJXTreeTableInPlaceEditingNew extends NorverioJXTreeTableNew {

	public NorverioJXTreeTableInPlaceEditingNew(TreeTableModel treeModel) {
		super(treeModel);
		// Moves focus into the editor component when a typed key starts the edit, so the caret is
		// in the field.
		setSurrendersFocusOnKeystroke(true);
		// JTable property: on focus loss the edit is stopped and the value stored, not left open.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		// Runs after super has stored the value, so rows changed by the model show it.
		repaint();
	}
}
