/*
 * Combines a borderless, transparent text field and an 18 by 18 clear button in one white,
 * line-bordered panel, so the two look like a single input. Clicking the button empties the text
 * and returns focus to the field, and getText() reads the field's text.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NorverioForamttedTextFieldClearble extends JPanel {

    public NorverioForamttedTextFieldClearble() {
        initComponents();
        this.setBackground(Color.white);
        this.setOpaque(true);
        try {
            // The icon is set only if this class loads and the image can be read; any Throwable
            // from either step is swallowed, which leaves the button without an icon but keeps the
            // panel usable.
            Class.forName("org.norverio.library.AL$LIBCLibrary");
            buttonClear.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("clear_left.png")));
        } catch (Throwable e) {
        }
        buttonClear.setToolTipText("Brisanje sadržaja");
        buttonClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                textField.setText("");
                textField.requestFocusInWindow();
            }
        });
    }

    public String getText() {
        return textField.getText();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        buttonClear = new JButton();
        textField = new JTextField();

        setBorder(BorderFactory.createLineBorder(new Color(122, 138, 153)));

        // The field draws no border or background of its own, so the panel's border and white
        // background frame both components.
        textField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        textField.setOpaque(false);

        buttonClear.setBorderPainted(false);
        buttonClear.setContentAreaFilled(false);
        buttonClear.setPreferredSize(new Dimension(18, 18));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The text field takes all spare width (preferred 76, no upper limit), and the button
        // keeps its preferred size at the trailing edge with no gap between them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addComponent(textField, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE).addGap(0, 0, 0).addComponent(buttonClear, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(buttonClear, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));
    }                        // </editor-fold>
    /**
     * Protected, so subclasses can reach the button and the field directly.
     */
    protected JButton buttonClear;
    protected JTextField textField;
}
