package org.norverio.library;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Text area for messages written from any thread (e.g. through NorverioTextAreaWriter): the
 * text is appended on the event thread and the view follows the end of the text.
 */
public class NorverioMessageArea extends JTextArea {

    public void write(final String text) {
        // Swing text is changed only on the event thread.
        if (SwingUtilities.isEventDispatchThread()) {
            append(text);
            // Caret at the end makes an enclosing scroll pane follow the new text.
            setCaretPosition(getDocument().getLength());
        } else {
            // Calls from other threads are queued in order, so text written by one thread keeps
            // its order.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    write(text);
                }
            });
        }
    }
}
