package org.norverio.library;

import javax.swing.text.JTextComponent;

/**
 * Implemented by components that offer text completion. The mode is chosen by its name string.
 */
interface Completable {

    /**
     * Sets the completion mode.
     *
     * @param completionMode the completion mode
     *
     */
    void setCompletionMode(String completionMode);

    /**
     * Returns the text component used for completion.
     * 
     * @return the text component used for completion
     */
    JTextComponent getTextComponent();

}
