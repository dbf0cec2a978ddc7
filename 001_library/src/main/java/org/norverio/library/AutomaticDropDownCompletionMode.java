/*
 * Adds a dropdown popup to automatic completion. Enabling or disabling the mode also switches the
 * popup on or off. Each completion that leaves the model non-empty opens the popup under the text
 * component.
 */
package org.norverio.library;

import java.util.Vector;

class AutomaticDropDownCompletionMode extends AutomaticCompletionMode {

    public  CompletionPopup popup = new CompletionPopup(this);

    public AutomaticDropDownCompletionMode(NorverioHistoryComboBox cb, CompletionModel model, boolean wholeText) {
        super(cb, model, wholeText);
    }

    public AutomaticDropDownCompletionMode(NorverioHistoryComboBox cb, boolean wholeText) {
        super(cb, wholeText);
    }

    public AutomaticDropDownCompletionMode(NorverioHistoryComboBox cb, CompletionModel model) {
        super(cb, model);
    }

    public AutomaticDropDownCompletionMode(NorverioHistoryComboBox cb) {
        super(cb);
    }


    public String getName() {
        return "Automatic Dropdown";
    }


    @Override
    protected void enable() {
        super.enable();
        popup.enablePopup();
    }

    @Override
    protected void disable() {
        // The popup is turned off before the superclass is disabled, the reverse of the order in
        // enable.
        popup.disablePopup();
        super.disable();
    }


    public void complete(String prefix) {
        super.complete(prefix);
        if (getModel().getSize() > 0) {
            showPopup();
        }
    }

    public void showPopup() {

        DefaultCompletionModel m = popup.getModel();
        // Marks are cleared in both the popup's model and the combo box before each showing, so
        // none carry over from the last one.
        m.unMarkAllItem();
        cb.setMarkedItems(new Vector<String>());

        // The y offset is the text component's height, which places the popup just below it. Focus
        // then returns to the text so typing continues.
        GUIHelper.showPopupMenu(popup, getTextComponent(), 0, getTextComponent().getHeight() , cb);
        getTextComponent().requestFocus();

    }
}
