package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JWindow;
import javax.swing.SwingUtilities;

/**
 * Popup window like NorverioPopup, but one that can take the keyboard focus, so that the
 * contents (a month view, a tree table with a search field) can be worked with the keyboard.
 * Owners watch their own focus: focus moving into this window counts as their focus loss.
 */
public class NorverioPopupWithKeyboardFocus {

	private JWindow window;

	/**
	 * Creates the popup window for the contents at screen position x, y.
	 *
	 * @param owner component whose window owns the popup
	 * @param contents the component shown in the popup
	 */
	public NorverioPopupWithKeyboardFocus(Component owner, Component contents, int x, int y) {
		if (contents == null) {
			throw new IllegalArgumentException("Contents must be non-null");
		}
		// no popup window in headless mode
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		// The popup is owned by the owner's window. In headless mode window stays null, and every
		// method below checks for that first.
		window = new JWindow(getParentWindow(owner));
		// Without this the window could not take the keyboard focus its contents are worked with.
		window.setFocusableWindowState(true);
		window.setLocation(x, y);
		window.getContentPane().add(contents, BorderLayout.CENTER);
	}

	private Window getParentWindow(Component owner) {
		Window w = null;
		if (owner instanceof Window) {
			w = (Window) owner;
		} else if (owner != null) {
			w = SwingUtilities.getWindowAncestor(owner);
		}
		// without an owner window an invisible frame becomes the parent
		if (w == null) {
			// This frame is never shown; it only gives the JWindow an owner.
			w = new Frame();
		}
		return w;
	}

	/** Packs the window to the size of its contents and shows it. */
	public void show() {
		if (window != null) {
			window.pack();
			window.setVisible(true);
		}
	}

	/** Hides and disposes the window. */
	public void hide() {
		if (window != null) {
			window.setVisible(false);
			// The contents are removed before dispose so that they can be added to another
			// container afterwards.
			window.getContentPane().removeAll();
			window.dispose();
		}
	}

	/** The window that shows the contents (a JWindow), null in headless mode. */
	public Component getComponent() {
		return window;
	}

	/** The given screen position moved so that the whole popup lies on the screen. */
	public Point adjustPopupLocationToFitScreen(int xposition, int yposition) {
		if (window == null) {
			return new Point(xposition, yposition);
		}
		Point p = new Point(xposition, yposition);
		GraphicsConfiguration gc = null;
		// The screen is the one whose bounds contain the requested point. When none does, the
		// default screen size with no insets is used.
		for (GraphicsDevice gd : GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()) {
			if (gd.getType() == GraphicsDevice.TYPE_RASTER_SCREEN
					&& gd.getDefaultConfiguration().getBounds().contains(p)) {
				gc = gd.getDefaultConfiguration();
				break;
			}
		}
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Rectangle screen;
		Insets insets;
		if (gc != null) {
			screen = gc.getBounds();
			insets = toolkit.getScreenInsets(gc);
		} else {
			screen = new Rectangle(toolkit.getScreenSize());
			insets = new Insets(0, 0, 0, 0);
		}
		// usable area: the screen less the task bars
		int left = screen.x + insets.left;
		int top = screen.y + insets.top;
		int right = screen.x + screen.width - insets.right;
		int bottom = screen.y + screen.height - insets.bottom;
		Dimension size = window.getSize();
		// Right and bottom are fitted before left and top, so a popup larger than the usable area
		// keeps its top left corner visible. Example: right 1920, width 300, x 1800 gives x 1620.
		if (p.x + size.width > right) {
			p.x = right - size.width;
		}
		if (p.y + size.height > bottom) {
			p.y = bottom - size.height;
		}
		if (p.x < left) {
			p.x = left;
		}
		if (p.y < top) {
			p.y = top;
		}
		return p;
	}
}
