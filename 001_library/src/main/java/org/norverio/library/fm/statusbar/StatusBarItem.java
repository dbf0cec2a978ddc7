/*
 * A fixed-width, vertically centred label for one status bar cell, framed by a thin line inside a
 * 1-pixel margin, with 2 pixels of padding left and right.
 */
package org.norverio.library.fm.statusbar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class StatusBarItem extends JLabel {

    private Border border;

    public StatusBarItem() {
        // Defaults to empty text, 75 pixels wide and centred.
        this("", 75, SwingConstants.CENTER);
    }

    public StatusBarItem(String text, int width, int align) {
        // The line colour is the label background darkened three times.
        Color color = this.getBackground().darker().darker().darker();
        border = new CompoundBorder(new EmptyBorder(new Insets(1, 1, 1, 1)),
                new CompoundBorder(new LineBorder(color),
                        new EmptyBorder(new Insets(0, 2, 0, 2))));
        setBorder(border);
        setVerticalAlignment(SwingConstants.CENTER);
        setHorizontalAlignment(align);
        setText(text);

        // The height comes from the preferred size computed after the border and text are set, and
        // only the width is replaced. The same size is also set as the minimum.
        Dimension dim = getPreferredSize();
        dim.setSize(width, dim.getHeight());
        setPreferredSize(dim);
        setMinimumSize(dim);
    }
}
