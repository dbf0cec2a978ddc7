package org.norverio.library.jna;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.Timer;
import javax.swing.border.AbstractBorder;

/**
 * Balloon tips: a message in a rounded, bordered balloon under a component, which closes by
 * itself after a delay.
 */
public class BalloonTipManager {

	public static final Color DEFAULT_BORDER_COLOR = new Color(128, 128, 128);
	public static final Color DEFAULT_BACKGROUND_COLOR = new Color(255, 255, 225);
	public static final Color DEFAULT_TEXT_COLOR = Color.BLACK;

	private BalloonTipManager() {
	}

	/**
	 * A balloon with the text, placed x, y from the lower left corner of the owner (which must
	 * be showing). It appears on show() and closes dismissDelay ms later, or on hide().
	 */
	public static Popup getBalloonTip(JComponent owner, String text, int x, int y, int dismissDelay,
			Color borderColor, Color backgroundColor, Color textColor) {
		JLabel label = new JLabel(text) {
			@Override
			protected void paintComponent(Graphics g) {
				// the balloon border is painted first so that the text stays on top of its fill
				super.paintBorder(g);
				super.paintComponent(g);
			}

			// Left empty so Swing's own border pass does not paint the balloon again over the
			// text.
			@Override
			protected void paintBorder(Graphics g) {
			}
		};
		// Not opaque, so the label leaves its corners unfilled and the rounded fill comes only
		// from BalloonBorder.
		label.setOpaque(false);
		label.setForeground(textColor);
		// The balloon takes 2 px on each side and the empty border adds 4/8 more: text sits 6 px
		// from top and bottom and 10 px from the sides.
		label.setBorder(BorderFactory.createCompoundBorder(new BalloonBorder(borderColor, backgroundColor),
				BorderFactory.createEmptyBorder(4, 8, 4, 8)));
		// Throws IllegalComponentStateException when the owner is not showing.
		Point p = owner.getLocationOnScreen();
		Popup inner = PopupFactory.getSharedInstance().getPopup(owner, label, p.x + x, p.y + owner.getHeight() + y);
		return new BalloonPopup(inner, dismissDelay);
	}

	private static class BalloonPopup extends Popup {
		private final Popup inner;
		private final Timer timer;

		BalloonPopup(Popup inner, int dismissDelay) {
			this.inner = inner;
			timer = new Timer(dismissDelay, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					hide();
				}
			});
			// Fires once; the balloon is not reopened.
			timer.setRepeats(false);
		}

		@Override
		public void show() {
			inner.show();
			// restart makes a repeated show() count the full dismissDelay again.
			timer.restart();
		}

		@Override
		public void hide() {
			// Stopped first so a manual hide leaves no pending timer to close the popup later.
			timer.stop();
			inner.hide();
		}
	}

	/** Rounded outline filled with the background colour. */
	private static class BalloonBorder extends AbstractBorder {
		private final Color line;
		private final Color fill;

		BalloonBorder(Color line, Color fill) {
			this.line = line;
			this.fill = fill;
		}

		@Override
		public void paintBorder(java.awt.Component c, Graphics g, int x, int y, int w, int h) {
			// A copy, so antialiasing and stroke do not carry over into the label's text painting;
			// disposed at the end.
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(fill);
			// w - 1 and h - 1 keep the 1 px outline inside the component; the corner arcs are 10
			// px.
			g2.fillRoundRect(x, y, w - 1, h - 1, 10, 10);
			g2.setColor(line);
			g2.setStroke(new BasicStroke(1));
			g2.drawRoundRect(x, y, w - 1, h - 1, 10, 10);
			g2.dispose();
		}

		@Override
		public Insets getBorderInsets(java.awt.Component c) {
			return new Insets(2, 2, 2, 2);
		}
	}
}
