package org.norverio.library;

import javax.swing.GroupLayout;
import javax.swing.JDialog;

/**
 * Same dialog as NorverioFindDialog, but around an NorverioFindPanelNew.
 */
public class NorverioFindDialogNew extends JDialog {

    public NorverioFindDialogNew() {
        initComponents();
    }

    /**
     * @return the norverioFindPanel
     */
    public NorverioFindPanelNew getNorverioFindPanel() {
        return norverioFindPanelNew1;
    }

    /** Focuses the input field and resets the filter once the dialog becomes displayable. */
    @Override
    public void addNotify() {
        // super.addNotify must run first; requestFocusInWindow needs a displayable dialog.
        super.addNotify();
        norverioFindPanelNew1.getInputTextField().requestFocusInWindow();
        // The reset repeats whenever the dialog becomes displayable again after dispose.
        norverioFindPanelNew1.setFilterToInitialState();
    }
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        norverioFindPanelNew1 = new NorverioFindPanelNew();

        setTitle("Pojam za pretraživanje");
        setModal(true);
        setResizable(false);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel's preferred size here is 637 by 127.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(norverioFindPanelNew1, GroupLayout.DEFAULT_SIZE, 637, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(norverioFindPanelNew1, GroupLayout.DEFAULT_SIZE, 127, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected NorverioFindPanelNew norverioFindPanelNew1;
    // End of variables declaration//GEN-END:variables
}
