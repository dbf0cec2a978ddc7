/*
 * Tabbed pane with scrolling tabs that always uses NorverioTabbedUI and moves focus to a newly
 * added tab's default component. While selectTabOnClick is false, it selects a tab as the mouse
 * moves over its header. When AL.getMainField("splitPanel") yields a split pane, the pane also
 * resizes itself to the width right of the divider whenever it moves inside a split pane. Removing
 * a tab that holds a NorverioOORootPanel first calls that panel's removeFromNorverioGUIvk.
 */
package org.norverio.library;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Rectangle;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Icon;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.plaf.TabbedPaneUI;

import org.norverio.library.openoffice.NorverioOORootPanel;

/**
 * Klasa koja omogucava prikazivanje vise panela na istom mestu gde se nalazi i glavni panel.    
 */

public class NorverioTabbedPane  extends JTabbedPane
{
    /**
     * Bottom edge of the tab header row, with -1 meaning not yet known. It is computed from tab 0
     * on the first mouse move while a tab exists and is not recomputed afterwards.
     */
    int yt = -1;
    /**
     * Static, so it switches hover selection for every instance at once.
     */
    static public boolean selectTabOnClick = false;
    private MouseMoveListener listener = null;
    JSplitPane sp;


    public NorverioTabbedPane()
    {
        super(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
        setUI( new NorverioTabbedUI() );
        addContainerListener(new ContainerAdapter()
        {
            @Override
            public void componentAdded(final ContainerEvent e) {
                if (e.getChild() instanceof Container) {
                    final Container con = (Container) e.getChild();
                    // Deferred so the focus request runs after the current add has finished.
                    // Nothing is focused when the container has no policy or the policy has no
                    // default component.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            FocusTraversalPolicy f = con.getFocusTraversalPolicy();
                            if (f != null) {
                                Component comp = f.getDefaultComponent(con);

                                if(comp != null){
                                    comp.requestFocusInWindow();
                                }
                            }
                        }
                    });
                }
            }
        });
        try
        {
            sp = (JSplitPane)AL.getMainField("splitPanel");
        } catch(Exception e)
        {
            sp = null;
        }

        // If the lookup threw or returned null, the ancestor listener is never installed and the
        // size sync below does not apply.
        if (sp == null)
            return;
        addAncestorListener( new AncestorListener()
        {
            public void ancestorAdded(AncestorEvent event) {}
            public void ancestorRemoved(AncestorEvent event) {}
            public void ancestorMoved(AncestorEvent event)
            {
                Object cont = event.getAncestorParent();
                if (cont instanceof JSplitPane)
                {
                    int divider = sp.getDividerLocation();
                    Dimension dsp = sp.getSize();
                    // The pane's width becomes the split pane width minus the divider location,
                    // while the height is kept. For example, 1200 wide with the divider at 300
                    // gives 900.
                    dsp.width -= divider;
                    setSize(dsp);
                    sp.validate();
                    sp.repaint();
                }
            }
        });
    }

    /**
     * Any UI passed in is ignored, so look-and-feel changes that call setUI still end up with the
     * custom UI.
     */
    @Override
    public void setUI( TabbedPaneUI ui ) {
        // let's make sure everyone is using our UI
        super.setUI( new NorverioTabbedUI() );
    }

    /**
     * The motion listener that drives hover selection is created on first use and added again on
     * every call, alongside the click listener.
     */
    public void addMouseListener( MouseListener clickListener )
    {
        if (listener==null)
            listener = new MouseMoveListener();
        addMouseMotionListener(listener);
        super.addMouseListener( clickListener );
    }

    @Override
    public void setIconAt(int index, Icon icon)
    {
        // A NorverioButtonTabComponent on that tab is given the same icon as the tab itself.
        super.setIconAt(index, icon);
        Component c = getTabComponentAt(index);
        if (c instanceof NorverioButtonTabComponent)
            ((NorverioButtonTabComponent)c).setIcon(icon);
    }

    class MouseMoveListener extends MouseMotionAdapter
    {

        public void mouseMoved(MouseEvent e) {
            if (selectTabOnClick)
                return;
            int x = e.getX();
            int y = e.getY();
            if (yt==-1 && getTabCount() >= 1)
            {
                Rectangle r = getBoundsAt(0);
                yt = r.y+r.height;
            }
            // Movement below the header row is ignored, so moving over tab content never changes
            // the selection.
            if (y>=yt)
                return;
            int sel = getSelectedIndex();
            int ndx = indexAtLocation(x, y);
            if (ndx==-1 || ndx==sel)
                return;
            // Selection happens by dispatching a synthetic MOUSE_PRESSED back to this pane, with
            // the original time, modifiers and coordinates, so the UI's own press handling picks
            // the tab under the pointer.
            MouseEvent eSel = new MouseEvent(getComponentAt(ndx), MouseEvent.MOUSE_PRESSED, e.getWhen(), e.getModifiers(),
                        e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
            dispatchEvent(eSel);

        }
    }

    @Override
    public void removeTabAt(int index) {
        Object comp = getComponentAt(index);
        // Done before super so the panel is still the tab's component when it is notified.
        if (comp instanceof NorverioOORootPanel)
        {
            NorverioOORootPanel c = (NorverioOORootPanel) comp;
            c.removeFromNorverioGUIvk();
        }
        super.removeTabAt(index);
    }
}
