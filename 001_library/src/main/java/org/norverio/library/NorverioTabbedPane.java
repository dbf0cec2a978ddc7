/*
 * Tabbed pane with scrolling tabs that always paints through NorverioTabbedUI. After a component
 * is added as a tab, it moves keyboard focus to that component's default focus target. Once any
 * mouse listener is added, it also switches tabs when the mouse hovers over them, unless the
 * shared selectTabOnClick flag is set.
 */
package org.norverio.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.TabbedPaneUI;

public class NorverioTabbedPane extends JTabbedPane {

    /**
     * Bottom edge of the first tab, worked out on the first mouse move and then kept; -1 means it
     * has not been worked out yet. Example: tab 0 at y=2 with height 24 gives 26, so only moves
     * above y=26 can switch tabs.
     */
    int yt = -1;
    /**
     * Static, so setting it turns hover switching off in every pane at once.
     */
    public static boolean selectTabOnClick = false;
    private MouseMoveListener listener = null;

    public NorverioTabbedPane() {
	super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	setUI(new NorverioTabbedUI());

	addContainerListener(new ContainerAdapter() {
	    @Override
	    public void componentAdded(ContainerEvent e) {
		final Container con;

		if (e.getChild() instanceof Container) {
		    con = (Container) e.getChild();
		    // Runs later on the event thread, after the add has finished. If there is no traversal
		    // policy or no default component, focus is left where it is.
		    SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
			    FocusTraversalPolicy f = con.getFocusTraversalPolicy();
			    if (f != null) {
				Component comp = f.getDefaultComponent(con);
				if (comp != null)
				    comp.requestFocusInWindow();
			    }
			}
		    });
		}

	    }
	});
    }
    
	@Override
	public void setUI(TabbedPaneUI ui) {
		// Any UI passed in, including one from a look-and-feel change, is replaced by a new
		// NorverioTabbedUI.
		super.setUI(new NorverioTabbedUI());
	}

    @Override
    public void addMouseListener(MouseListener clickListner) {
	// The hover listener is created once, and each call registers it as a motion listener next to
	// the given click listener.
	if (listener == null)
	    listener = new MouseMoveListener();
	this.addMouseMotionListener(listener);
	super.addMouseListener(clickListner);
    }

    @Override
    public void setIconAt(int index, Icon icon) {
	super.setIconAt(index, icon);
	Component comp = getTabComponentAt(index);
	if (comp instanceof NorverioButtonTabComponent) {
	    ((NorverioButtonTabComponent) comp).setIcon(icon);
	}
    }

    class MouseMoveListener extends MouseMotionAdapter {
	// Selects the tab on mouse over
	@Override
	public void mouseMoved(MouseEvent e) {
	    if (selectTabOnClick)
		return;
	    int x = e.getX();
	    int y = e.getY();
	    int sel, ndx;

	    if ((yt == -1) && (getTabCount() >= 1)) {
                    Rectangle r = getBoundsAt(0);
                    yt = r.y + r.height;
	    }

	    if (y < yt) {
                    sel = getSelectedIndex();
                    ndx = indexAtLocation(x, y);
                    if ((ndx != -1) && (ndx != sel)) {
                        // A synthetic press at the pointer position is handled by the tab UI like
                        // a real click, so the hovered tab gets selected.
                        MouseEvent me = new MouseEvent(getComponentAt(ndx), MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
                        dispatchEvent(me);
                    }
	    }
	}
    }
}
