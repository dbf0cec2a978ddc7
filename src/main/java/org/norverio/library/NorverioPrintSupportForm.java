/*
 * Lays out the report dialog panel on a grid of rows: a lines-per-page field, the list path, a
 * status line spanning the width, a page label pair and a centred row with the OK and Prekid
 * buttons. The getters hand out the same component instances, so texts and listeners set through
 * them act on what is shown.
 */
package org.norverio.library;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Report dialog panel of NorverioPrintSupport: lines per page, the report file, progress
 * ("Strana broj:" and the current page) and the OK / Prekid buttons. NorverioPrintSupport fills
 * the texts and listens to the buttons.
 */
public class NorverioPrintSupportForm extends JPanel {

    private final NorverioFormattedTextField brojredovaFTF = new NorverioFormattedTextField();
    private final JLabel listaPathL = new JLabel();
    private final JLabel formiranjeIzvestajaL = new JLabel();
    private final JLabel stranaBrojL = new JLabel();
    private final JLabel brojStraneL = new JLabel();
    private final NorverioOKbutton okButton = new NorverioOKbutton();
    private final NorverioPrekidbutton prekidButton = new NorverioPrekidbutton();

    public NorverioPrintSupportForm() {
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        brojredovaFTF.setColumns(5);
        Font f = NorverioConstants.NorverioFontUI_Label("Verdana");
        JLabel brojRedovaL = new JLabel("Broj redova na strani:");
        JLabel listaL = new JLabel("Lista:");
        // Only the six labels get the label font; the field and the buttons keep their own.
        for (JLabel l : new JLabel[] { brojRedovaL, listaL, listaPathL, formiranjeIzvestajaL, stranaBrojL, brojStraneL }) {
            l.setFont(f);
        }

        // One constraints object is reused for every add, so each row must reset what an earlier
        // row changed, or the setting carries over.
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.anchor = GridBagConstraints.WEST;

        c.gridx = 0; c.gridy = 0;
        add(brojRedovaL, c);
        c.gridx = 1;
        add(brojredovaFTF, c);

        c.gridx = 0; c.gridy = 1;
        add(listaL, c);
        // The path spans columns 1 and 2 and takes all spare width.
        c.gridx = 1; c.gridwidth = 2; c.fill = GridBagConstraints.HORIZONTAL; c.weightx = 1;
        add(listaPathL, c);

        // Fill and weightx still carry over from the path row, so this status line stretches
        // across all three columns.
        c.gridx = 0; c.gridy = 2; c.gridwidth = 3;
        add(formiranjeIzvestajaL, c);

        // Back to single, non-stretching cells; gridx stays 0 from the row above.
        c.gridy = 3; c.gridwidth = 1; c.fill = GridBagConstraints.NONE; c.weightx = 0;
        add(stranaBrojL, c);
        c.gridx = 1;
        add(brojStraneL, c);

        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(prekidButton);
        c.gridx = 0; c.gridy = 4; c.gridwidth = 3; c.anchor = GridBagConstraints.CENTER;
        // The button row takes all spare height, so the rows above keep their preferred heights.
        c.weighty = 1;
        add(buttons, c);
    }

    public NorverioPrekidbutton getPrekidButton() {
        return prekidButton;
    }

    public NorverioFormattedTextField getBrojredovaFTF() {
        return brojredovaFTF;
    }

    public JLabel getFormiranjeIzvestajaL() {
        return formiranjeIzvestajaL;
    }

    public JLabel getStranaBrojL() {
        return stranaBrojL;
    }

    public JLabel getBrojStraneL() {
        return brojStraneL;
    }

    public JLabel getListaPathL() {
        return listaPathL;
    }

    public NorverioOKbutton getOKbutton() {
        return okButton;
    }
}
