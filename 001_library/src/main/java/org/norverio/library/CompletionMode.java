package org.norverio.library;

import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

/**
 * The mode used for text field completions.
 */
abstract class CompletionMode {

    /**
     * Model and text component can be swapped at runtime. The setters wrap the swap in disable and
     * enable.
     */
    private CompletionModel model;
    protected NorverioHistoryComboBox cb;
    private JTextComponent jtc;
    private boolean wholeText;
    private boolean enabled = false;
    private CompletionPopup completionPopup = null;

    /**
     * Creates a new completion mode.
     * 
     * @param cb the combo box whose text component is completed
     * @param model the completion model
     * @param wholeText <code>true</code> if the whole text in the text field
     * is completed at once, <code>false</code> if only the word under the
     * text caret is completed
     */
    public CompletionMode(NorverioHistoryComboBox cb, CompletionModel model,
            boolean wholeText) {
        this.model = model;
        this.cb = cb;
        // Taken once from the combo. Later changes need setTextComponent.
        jtc = cb.getTextComponent();
        this.wholeText = wholeText;
        
    }

    /**
     * Creates a new completion mode using the default completion model.
     * 
     * @param cb the combo box whose text component is completed
     * @param wholeText <code>true</code> if the whole text in the text field
     * is completed at once, <code>false</code> if only the word under the
     * text caret is completed
     */
    public CompletionMode(NorverioHistoryComboBox cb, boolean wholeText) {
        this(cb, new DefaultCompletionModel(), wholeText);
    }

    /**
     * Creates a new completion mode that completes the whole text.
     * 
     * @param cb the combo box whose text component is completed
     * @param model the completion model
     */
    public CompletionMode(NorverioHistoryComboBox cb, CompletionModel model) {
        this(cb, model, true);
    }

    /**
     * Creates a new completion mode using the default completion model. The
     * whole text is completed.
     * 
     * @param cb the combo box whose text component is completed
     */
    public CompletionMode(NorverioHistoryComboBox cb) {
        this(cb, true);
    }
   
    
    /**
     * Displays the completion popup if the current completion model is not
     * empty.
     */
    public abstract void showPopup();

    /**
     * Insert the prefix of the completion string.
     * 
     * @param prefix the text which should be completed
     */
    public abstract void complete(String prefix);

    /**
     * Returns the name of the completion mode.
     * 
     * @return the name of the completion mode
     */
    public abstract String getName();

    /**
     * Called when the completion mode is enabled.
     */
    protected abstract void enable();
    
    /**
     * Called when the completion mode is disabled.
     */
    protected abstract void disable();

    /**
     * Turns the completion mode on or off.
     * @param enabled 
     */
   
    public final void setEnabled(boolean enabled) {
        // The flag is set before the hook runs, so enable and disable already see the new value.
        // Repeating the same value runs the hook again.
        this.enabled = enabled;
        if (enabled) {
            enable();
        } else {
            disable();
        }
    }
    
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Updates completion model.
     */
    public void setModel(CompletionModel model) {
        // The hooks run against the old model on disable and the new one on enable.
        if (isEnabled()) {
            disable();
            this.model = model;
            enable();
        } else {
            this.model = model;
        }
    }

    /**
     * Returns used completion model.
     */
    public CompletionModel getModel() {
        return model;
    }

    /**
     * Updates the text component.
     */
    public void setTextComponent(JTextComponent jtc) {
        if (isEnabled()) {
            disable();
            this.jtc = jtc;
            enable();
        } else {
            this.jtc = jtc;
        }
    }

    /**
     * Returns the text component.
     */
    public JTextComponent getTextComponent() {
        return jtc;
    }

    /**
     * Returns <code>true</code> if the whole text is completed.
     */
    public final boolean isWholeTextCompletion() {
        return wholeText;
    }

    /**
     * Sets the text of the text field.
     */
    protected void setText(String text) {
        jtc.setText(text);
    }

    /**
     * Returns the word before the caret.
     */
    private String getPreviousWord() {
        // Reads from the found word start up to the caret, for a length of
        // caret - start. For example, start 4 and caret 5 read 1 character.
        // BadLocationException yields "".
        int start = jtc.getCaretPosition();
        try {
            start = Utilities.getPreviousWord(jtc, start);
            String ret = jtc.getText(start, jtc.getCaretPosition() - start);
            return ret;
        } catch (BadLocationException ble) {
            return "";
        }
    }

    /**
     * Returns the text for completion. This depends on the
     * whole-text-completion flag.
     */
    protected String getText() {
        if (wholeText) {
            return jtc.getText();
        } else {
            return getPreviousWord();
        }
    }

    /**
     * Does nothing when no popup has been set or it is already showing. It clears the field, then
     * completes the empty string.
     */
    public void prikaziPopup() {
        if (completionPopup != null && !completionPopup.isVisible()) {
            JTextField tx = cb.getTextField();
            tx.setText("");
            complete("");// u pocetku nek popup prikaze svih n prvih iz historyja
        }
    }

    public CompletionPopup getCompletionPopup() {
        return completionPopup;
    }

    /**
     * This field is separate from AutomaticDropDownCompletionMode.popup. prikaziPopup works only
     * after this one is set.
     */
    public void setCompletionPopup(CompletionPopup completionPopup) {
        this.completionPopup = completionPopup;
    }

   
}
