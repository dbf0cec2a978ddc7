package org.norverio.library;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Tab header with the title, the tab icon and a small "x" button that closes the tab.
 * Set on a tab with JTabbedPane.setTabComponentAt.
 */
public class NorverioButtonTabComponent extends JPanel {

	private final JTabbedPane pane;
	private final JLabel label;
	private final boolean potvrdaZatvaranja;

	/**
	 * @param title text of the tab
	 * @param pane the tabbed pane holding the tab
	 * @param potvrdaZatvaranja the user confirms closing the tab first
	 * @param closable the header has a close button
	 * @param icon icon of the tab, may be null
	 */
	public NorverioButtonTabComponent(String title, JTabbedPane pane, boolean potvrdaZatvaranja, boolean closable, Icon icon) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		if (pane == null) {
			// Fails at once, since closing works through the pane.
			throw new NullPointerException("TabbedPane is null");
		}
		this.pane = pane;
		this.potvrdaZatvaranja = potvrdaZatvaranja;
		setOpaque(false);
		label = new JLabel(title, icon, JLabel.LEFT);
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);
		if (closable) {
			add(new CloseButton());
		}
		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
	}

	/** Icon shown before the title (NorverioTabbedPane.setIconAt passes the tab icon here). */
	public void setIcon(Icon icon) {
		label.setIcon(icon);
	}

	private void zatvori() {
		// The index is looked up at click time, as tabs may have moved; -1 means the tab is no
		// longer in the pane.
		int i = pane.indexOfTabComponent(this);
		if (i == -1) {
			return;
		}
		if (potvrdaZatvaranja && NorverioOptionDialog.showConfirmDialog(pane,
				"Zatvoriti " + pane.getTitleAt(i) + "?", "Zatvaranje") != NorverioOptionDialog.OK_OPTION) {
			return;
		}
		pane.remove(i);
	}

	private class CloseButton extends JButton implements ActionListener {
		CloseButton() {
			int size = 17;
			setPreferredSize(new Dimension(size, size));
			setToolTipText("Zatvori");
			// BasicButtonUI with an empty updateUI keeps the button's plain look even after a
			// look-and-feel change.
			setUI(new BasicButtonUI());
			setContentAreaFilled(false);
			// Not focusable, so a click does not take focus from the tab's content.
			setFocusable(false);
			setBorder(BorderFactory.createEtchedBorder());
			// The border stays unpainted; rollover only turns the cross red.
			setBorderPainted(false);
			setRolloverEnabled(true);
			addActionListener(this);
		}

		public void actionPerformed(ActionEvent e) {
			zatvori();
		}

		@Override
		public void updateUI() {
			// the look and feel does not decorate this button
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// A copy of the graphics, so the shift and stroke do not reach g; it is disposed
			// afterwards.
			Graphics2D g2 = (Graphics2D) g.create();
			if (getModel().isPressed()) {
				g2.translate(1, 1);
			}
			g2.setStroke(new BasicStroke(2));
			g2.setColor(getModel().isRollover() ? Color.RED : Color.BLACK);
			// On the 17-pixel button the cross runs from 6 to 10 on each axis (17 - 6 - 1).
			int delta = 6;
			g2.drawLine(delta, delta, getWidth() - delta - 1, getHeight() - delta - 1);
			g2.drawLine(getWidth() - delta - 1, delta, delta, getHeight() - delta - 1);
			g2.dispose();
		}
	}
}
