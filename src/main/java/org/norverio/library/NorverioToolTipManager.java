package org.norverio.library;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Tooltip of one component, kept apart from the component's own tool tip text (components that
 * use it forward their setToolTipText here). The tip opens initialDelay ms after the mouse enters
 * the component, or at once through showTipWindow(), and closes after dismissDelay ms, on mouse
 * exit or press, or through hideTipWindow().
 */
public class NorverioToolTipManager extends MouseAdapter {

    private JComponent component;
    private String text;
    private Popup popup;
    /**
     * Both timers are one-shot, so each fires once after its initial delay.
     */
    private final Timer enterTimer;
    private final Timer dismissTimer;
    private Point mouse;

    /** True while the tip window is open. */
    public boolean bAlreadyVisible = false;

    public NorverioToolTipManager(JComponent component) {
        // The tip opens after half a second and closes after ten seconds.
        this(component, 500, 10000);
    }

    public NorverioToolTipManager(JComponent component, int initialDelay, int dismissDelay) {
        this.component = component;
        enterTimer = new Timer(initialDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showTipWindow();
            }
        });
        enterTimer.setRepeats(false);
        dismissTimer = new Timer(dismissDelay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hideTipWindow();
            }
        });
        dismissTimer.setRepeats(false);
        component.addMouseListener(this);
        component.addMouseMotionListener(this);
    }

    /**
     * Sets the tip text; null or empty means no tip. An open tip shows the new text, or closes
     * when there is none.
     */
    public void setToolTipText(String text) {
        this.text = text;
        // The tip is reopened rather than updated in place. With null or empty text, showTipWindow
        // returns early, so the tip stays closed.
        if (bAlreadyVisible) {
            hideTipWindow();
            showTipWindow();
        }
    }

    /** Opens the tip window under the mouse, or below the component when the mouse is not over it. */
    public void showTipWindow() {
        // Stopped first so that a pending enter timer cannot open the tip a second time.
        enterTimer.stop();
        if (text == null || text.length() == 0 || !component.isShowing()) {
            return;
        }
        // Only one popup is open at a time: the old one is hidden before the reference is
        // replaced.
        if (popup != null) {
            popup.hide();
        }
        JToolTip tip = component.createToolTip();
        tip.setTipText(text);
        Dimension size = tip.getPreferredSize();
        // The default spot is the component's bottom-left corner; when the mouse position is
        // known, 20 px below the pointer.
        Point p = new Point(0, component.getHeight());
        if (mouse != null) {
            p = new Point(mouse.x, mouse.y + 20);
        }
        SwingUtilities.convertPointToScreen(p, component);
        // The tip is kept on the component's screen. It is pushed left when its right edge
        // overflows and moved above the component when its bottom does. It is then held inside the
        // top-left corner, so a tip larger than the screen starts at that edge.
        GraphicsConfiguration gc = component.getGraphicsConfiguration();
        if (gc != null) {
            Rectangle screen = gc.getBounds();
            if (p.x + size.width > screen.x + screen.width) {
                p.x = screen.x + screen.width - size.width;
            }
            if (p.y + size.height > screen.y + screen.height) {
                // no room below: above the component
                Point top = new Point(0, 0);
                SwingUtilities.convertPointToScreen(top, component);
                p.y = top.y - size.height;
            }
            p.x = Math.max(p.x, screen.x);
            p.y = Math.max(p.y, screen.y);
        }
        popup = PopupFactory.getSharedInstance().getPopup(component, tip, p.x, p.y);
        popup.show();
        bAlreadyVisible = true;
        // Each show starts the dismiss delay anew.
        dismissTimer.restart();
    }

    public void hideTipWindow() {
        enterTimer.stop();
        dismissTimer.stop();
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        bAlreadyVisible = false;
    }

    public boolean isAlredyVisible() {
        return bAlreadyVisible;
    }

    /** Stops watching the component's mouse events. */
    public void unregisterComponent(JComponent c) {
        c.removeMouseListener(this);
        c.removeMouseMotionListener(this);
        enterTimer.stop();
    }

    public int getInitialDelay() {
        // A one-shot timer waits only its initial delay, so that is the delay read and set here
        // and below.
        return enterTimer.getInitialDelay();
    }

    public void setInitialDelay(int milliseconds) {
        enterTimer.setInitialDelay(milliseconds);
    }

    public int getDismissDelay() {
        return dismissTimer.getInitialDelay();
    }

    public void setDismissDelay(int milliseconds) {
        dismissTimer.setInitialDelay(milliseconds);
    }

    public void mouseEntered(MouseEvent e) {
        mouse = e.getPoint();
        // An open tip is not restarted when the mouse enters again.
        if (!bAlreadyVisible) {
            enterTimer.restart();
        }
    }

    public void mouseMoved(MouseEvent e) {
        mouse = e.getPoint();
    }

    public void mouseExited(MouseEvent e) {
        // Cleared so that a tip opened later through showTipWindow goes below the component, not
        // at an old pointer position.
        mouse = null;
        hideTipWindow();
    }

    public void mousePressed(MouseEvent e) {
        hideTipWindow();
    }
}
