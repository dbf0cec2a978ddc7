package org.norverio.library;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Short automatic completion mode.  After a single character is
 * inserted or removed, the text of the combobox is completed with
 * the unique prefix offered by the backing CompletionModel, if that
 * prefix is longer than the current text.
 */
class ShortAutomaticCompletionMode extends CompletionMode {

	private DocumentHandler docListener = new DocumentHandler();

	private static final boolean DEBUG = false;

	public ShortAutomaticCompletionMode(NorverioHistoryComboBox cb,
			boolean wholeText) {
		super(cb, wholeText);
	}

	public ShortAutomaticCompletionMode(NorverioHistoryComboBox cb) {
		super(cb);
	}

	public ShortAutomaticCompletionMode(NorverioHistoryComboBox cb,
			CompletionModel model) {
		super(cb, model);
	}

	public ShortAutomaticCompletionMode(NorverioHistoryComboBox cb,
			CompletionModel model, boolean wholeText) {
		super(cb, model, wholeText);
	}

	public String getName() {
		return "Short Automatic";
	}

	/**
	 * The text is replaced only when the unique completion is longer than the prefix, so a shorter
	 * or identical result never overwrites what was typed.
	 */
	public void complete(String prefix) {
		String comp = getModel().completeUniquePrefix(prefix);
		if (comp.length() > prefix.length())
			setText(comp);
	}

	/**
	 * Disables automatic completion by removing the document listener
	 * from the text component.
	 */
	protected void disable() {
		getTextComponent().getDocument().removeDocumentListener(docListener);
	}

	/**
	 * Enables automatic completion by adding the document listener
	 * to the text component.
	 */
	protected void enable() {
		getTextComponent().getDocument().addDocumentListener(docListener);
	}

	private class DocumentHandler implements DocumentListener, FocusListener {

		private Color bg = null;
		private Color fg = null;

		public void insertUpdate(DocumentEvent e) {
			update(e);
		}

		public void removeUpdate(DocumentEvent e) {
			update(e);
		}

		public void changedUpdate(DocumentEvent e) {
			// no action: attribute changes do not affect completion
		}

		private void update(DocumentEvent e) {
			// Only single-character edits (typing or deleting one character) trigger completion.
			// Pasted or other multi-character changes are ignored.
			if (e.getLength() == 1) {
				final String text = getText();
				// Completion is deferred with invokeLater because a Swing document must not be
				// mutated from inside its own listener. The text is captured now, at the time of
				// the edit.
				Runnable r = new Runnable() {
					public void run() {
						complete(text);
					}
				};
				SwingUtilities.invokeLater(r);
			}
		}

		/**
		 * Sets the colors of the text component according to the number of
		 * rows in the model and the length of the entered text.
		 */
		private void colorHandler() {

			if (!(getModel() instanceof DefaultCompletionModel))
				return;

			DefaultCompletionModel dc = (DefaultCompletionModel) getModel();
			int brojNacenihRedovaUListi = dc.getSize();

			JTextComponent comp = getTextComponent();

			if (brojNacenihRedovaUListi != 0) {
				// restore the original colors if they were swapped
				if (fg == null || bg == null || fg.equals(comp.getForeground()))
					return;
				comp.setBackground(bg);
				comp.setForeground(fg);
				return;
			}

			String x = comp.getText().trim();

			// The original colors are captured once, before the first swap, so they can be
			// restored later.
			if (bg == null || fg == null) {
				bg = comp.getBackground();
				fg = comp.getForeground();
			}

			// With no matching rows and 1 or 2 non-blank characters, foreground and background are
			// swapped as a marker. "ab" is marked; "abc" or blank text is not.
			if ((x.length() > 0) && (x.length() < 3)) {
				comp.setBackground(fg);
				comp.setForeground(bg);
			}
			else {
				if (fg.equals(comp.getForeground()))
					return;
				comp.setBackground(bg);
				comp.setForeground(fg);
			}

		}

		public void focusGained(FocusEvent e) {
			colorHandler();
		}

		/**
		 * Losing focus restores the original colors whenever they are currently swapped.
		 */
		public void focusLost(FocusEvent e) {
			JTextComponent comp = getTextComponent();
			if (fg == null || bg == null || fg.equals(comp.getForeground()))
				return;
			comp.setBackground(bg);
			comp.setForeground(fg);
		}

	}

	public void showPopup() {
	}

}
