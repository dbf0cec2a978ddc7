package org.norverio.library;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Automatic completion mode: after each typed or deleted character the text is completed from
 * the model. After typing, the unique completion of the text is inserted and selected, so the
 * next typed character replaces it; after deleting only the match list is renewed.
 */
abstract class AutomaticCompletionMode extends CompletionMode {

    private final DocumentHandler docListener = new DocumentHandler();
    private boolean lastEditInsert = false;

    public AutomaticCompletionMode(NorverioHistoryComboBox cb, CompletionModel model, boolean wholeText) {
        super(cb, model, wholeText);
    }

    public AutomaticCompletionMode(NorverioHistoryComboBox cb, boolean wholeText) {
        super(cb, wholeText);
    }

    public AutomaticCompletionMode(NorverioHistoryComboBox cb, CompletionModel model) {
        super(cb, model);
    }

    public AutomaticCompletionMode(NorverioHistoryComboBox cb) {
        super(cb);
    }

    public void complete(String prefix) {
        String comp = getModel().completeUniquePrefix(prefix);
        // After a delete lastEditInsert is false, so deleting never puts text back; a completion
        // no longer than the prefix adds nothing.
        if (!lastEditInsert || comp.length() <= prefix.length()) {
            return;
        }
        JTextComponent t = getTextComponent();
        int caret = t.getCaretPosition();
        // completes only while the caret stands at the end of the completed text
        if (isWholeTextCompletion()) {
            // The field must hold exactly the prefix with the caret at its end; any other text or
            // caret position leaves the field alone.
            if (!t.getText().equals(prefix) || caret != prefix.length()) {
                return;
            }
            setText(comp);
            // Caret at the end, then moved back to the prefix, selects the added part: prefix
            // "ab", completion "abcd" selects 2..4.
            t.setCaretPosition(comp.length());
            t.moveCaretPosition(prefix.length());
        } else {
            // The tail replaces any selection at the caret and is then selected, caret+tail back
            // to caret.
            String tail = comp.substring(prefix.length());
            t.replaceSelection(tail);
            t.setCaretPosition(caret + tail.length());
            t.moveCaretPosition(caret);
        }
    }

    protected void enable() {
        getTextComponent().getDocument().addDocumentListener(docListener);
    }

    protected void disable() {
        getTextComponent().getDocument().removeDocumentListener(docListener);
    }

    private class DocumentHandler implements DocumentListener {

        public void insertUpdate(DocumentEvent e) {
            update(e, true);
        }

        public void removeUpdate(DocumentEvent e) {
            update(e, false);
        }

        public void changedUpdate(DocumentEvent e) {
        }

        /**
         * Only single characters count (typing, backspace); whole texts put in by setText, also
         * by the completion itself, do not start a completion.
         */
        private void update(DocumentEvent e, final boolean insert) {
            // Programmatic changes to an unfocused field never start a completion.
            if (e.getLength() != 1 || !getTextComponent().isFocusOwner()) {
                return;
            }
            // Changing the document from inside its own listener throws IllegalStateException in
            // Swing, so the completion runs after the event.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The flag is true only for this one call, so a completion started any other
                    // way sees the last edit as a delete.
                    lastEditInsert = insert;
                    complete(getText());
                    lastEditInsert = false;
                }
            });
        }
    }
}
