/*
 * Dropdown completion that skips the superclass completion step. The typed text goes straight to
 * the model's traverseAll, and the popup opens when the model then holds any entries.
 */
package org.norverio.library;

/**
 * Its name matches the string NorverioWebBrowser passes to setCompletionMode.
 */
class AutomaticDropDownCompletionModeInfix extends AutomaticDropDownCompletionMode {

    public AutomaticDropDownCompletionModeInfix(NorverioHistoryComboBox cb, CompletionModel model, boolean wholeText) {
        super(cb, model, wholeText);
    }

    public AutomaticDropDownCompletionModeInfix(NorverioHistoryComboBox cb, boolean wholeText) {
        super(cb, wholeText);
    }

    public AutomaticDropDownCompletionModeInfix(NorverioHistoryComboBox cb, CompletionModel model) {
        super(cb, model);
    }

    public AutomaticDropDownCompletionModeInfix(NorverioHistoryComboBox cb) {
        super(cb);
    }

    public String getName() {
        return "Automatic Dropdown Infix";
    }

    public void complete(String infix) {

        
        // The cast throws ClassCastException unless this mode's model is a DefaultCompletionModel.
        DefaultCompletionModel m = (DefaultCompletionModel) getModel();

        m.traverseAll(infix);
        if (getModel().getSize() > 0) {
            showPopup();
        }
    }
}
