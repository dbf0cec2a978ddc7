/*
 * Internal frame that focuses a default component each time it is shown and that accepts only pure
 * resizes. The constructor stores the given split pane and adds a listener that, after each show,
 * searches the content pane for a NorverioFocusTraversalPolicy and focuses the policy's default
 * component. The reshape override applies a new size only when the position stays the same, so
 * moves are not applied.
 */
package org.norverio.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class NorverioInternalFrame extends JInternalFrame {

    JSplitPane splitPane;

    public NorverioInternalFrame() {
        this(null, "", false, false, false, false);
    }

    public NorverioInternalFrame(String title) {
        this(null, title, false, false, false, false);
    }

    public NorverioInternalFrame(JSplitPane sp, String title, boolean resizable) {
        this(sp, title, resizable, false, false, false);
    }

    public NorverioInternalFrame(JSplitPane sp, String title, boolean resizable,
            boolean closable) {
        this(sp, title, resizable, closable, false, false);
    }

    public NorverioInternalFrame(JSplitPane sp, String title, boolean resizable,
            boolean closable, boolean maximizable) {
        this(sp, title, resizable, closable, maximizable, false);
    }

    public NorverioInternalFrame(JSplitPane sp, String title, boolean resizable,
            boolean closable, boolean maximizable, boolean iconifiable) {
        super(title, resizable, closable, maximizable, iconifiable);
        splitPane = sp;
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                // Deferred to a later event-queue pass so that the search and focus request run
                // after the show has completed.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        NorverioFocusTraversalPolicy pol = getActivnaTrazenaKomponenta(NorverioInternalFrame.this.getContentPane());
                        if (pol != null) {
                            // When no policy is found, or the policy has no default component,
                            // focus is left where it is.
                            Component com = pol.getDefaultComponent(NorverioInternalFrame.this);
                            if (com != null) {
                                com.requestFocusInWindow();
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * This does a depth-first search starting from the given container, returning the first
     * NorverioFocusTraversalPolicy it finds, or null.
     */
    private NorverioFocusTraversalPolicy getActivnaTrazenaKomponenta(Container con) {
        // The container's own policy is checked before its children, so the outermost matching
        // policy wins.
        if (con.getFocusTraversalPolicy() instanceof NorverioFocusTraversalPolicy) {
            return (NorverioFocusTraversalPolicy) con.getFocusTraversalPolicy();
        }
        Component[] componente = con.getComponents();
        for (int i = 0; i < componente.length; i++) {
            Component com = componente[i];
            // Only Container children can carry a policy or children of their own, and the first
            // match found stops the search of the remaining siblings.
            if (com instanceof Container) {
                NorverioFocusTraversalPolicy found = getActivnaTrazenaKomponenta((Container) com);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    @Deprecated
    public void reshape(int x, int y, int width, int height) {
        // The current bounds are read before any change, so they can be compared with the
        // requested bounds.
        int oldWidth = getWidth();
        int oldHeight = getHeight();
        int oldX = getX();
        int oldY = getY();

        // A new size is applied only when the position is unchanged. For a frame at (10,10) sized
        // 300x200, reshape(10,10,400,200) is applied, while reshape(20,10,300,200) and
        // reshape(20,10,400,200) are not, and in every case the frame is repainted.
        if ((oldWidth != width || oldHeight != height) && x == oldX && y == oldY) {
            super.reshape(x, y, width, height);
            validate();
        }

        repaint();
    }
}
