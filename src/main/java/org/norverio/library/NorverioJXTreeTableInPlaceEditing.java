package org.norverio.library;

import javax.swing.event.ChangeEvent;

/**
 * NorverioJXTreeTable whose cells are edited in place: a typed key goes straight into the cell
 * editor, an edit is committed when the table loses focus, and after each edit the whole table
 * is repainted, because the model may change other rows too.
 */
public class NorverioJXTreeTableInPlaceEditing extends NorverioJXTreeTable {

	public NorverioJXTreeTableInPlaceEditing() {
		super();
		// Moves focus into the editor when a key starts an edit, so typing lands in the field.
		setSurrendersFocusOnKeystroke(true);
		// JTable reads this property: losing focus stops the edit and keeps the value.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		super.editingStopped(e);
		// Repaint comes after super, once the model holds the new value.
		repaint();
	}
}
