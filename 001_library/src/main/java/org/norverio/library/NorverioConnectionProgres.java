/*
 * Fixed 24 by 24 pixel label that shows the indicator.gif image inside a red rounded border. Its
 * tooltips go through NorverioToolTipManager instead of the label's own tooltip.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * NorverioConnectionProgres
 *
 * indicator
 */
public class NorverioConnectionProgres extends JLabel {

    NorverioToolTipManager ttm = null;

    public NorverioConnectionProgres() {
        initComponents();
        // Created after initComponents; it must exist before any call to setToolTipText, which
        // uses it directly.
        ttm = new NorverioToolTipManager(this);
    }

    /** setToolTipText(String)
     * Override JLabel setToolTipText
     * oznacicemo setToolTipText(String) tako
     * da koristi moj ToolTipManager
     * @param text
     */
    @Override
    public void setToolTipText(String text) {
        ttm.setToolTipText(text);
    }

    private void initComponents() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setIcon(new ImageIcon(getClass().getResource("/org/norverio/library/res/indicator.gif")));
        setBorder(new LineBorder(Color.red, 2, true));
        // Equal minimum, preferred and maximum sizes keep layouts from stretching or shrinking the
        // label.
        setMaximumSize(new Dimension(24, 24));
        setMinimumSize(new Dimension(24, 24));
        setPreferredSize(new Dimension(24, 24));
    }
}
