/*
 * Places an office-document bean in a new tab of the application's tabbed pane and closes the
 * document once the panel is detached. The constructor appends and selects the tab right away,
 * while addInNorverioGUI later puts the bean into the panel on the Swing event thread, at most
 * once. It also installs a hierarchy listener that forces the bean closed on the next parent
 * change. removeFromNorverioGUI triggers that change, and daLiPostojiAktivnaInstancaOO reports
 * whether the panel still sits under the main frame.
 */
package org.norverio.library.openoffice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioButtonTabComponent;
import org.norverio.library.NorverioTaskData;

public class NorverioOORootPanel extends JPanel
{
    private NorverioOOBean bean;
    private JTabbedPane tabbedPane;
    private boolean isShownInNorverio;
    private final Object lock = new Object();
    /**
     * Set to this panel only after the bean has been added, and reset to null by the hierarchy
     * listener, so null means no live document.
     */
    private NorverioOORootPanel instancaOO = null;

    public NorverioOORootPanel( NorverioOOBean bean, NorverioTaskData td, String title )
    {
        setLayout( new BorderLayout() );
        this.bean = bean;
        NorverioAppl app = (NorverioAppl) td.getInstance();        
        tabbedPane = app.getAppTabbedPane();
        tabbedPane.addTab( title, this );
        // The tab just added is the last one: with three tabs already present, the new tab gets
        // index 3.
        int selectedTab = tabbedPane.getTabCount() - 1;
        tabbedPane.setTabComponentAt( selectedTab, new NorverioButtonTabComponent( title, tabbedPane, false, true, null ) );
        tabbedPane.setSelectedIndex( tabbedPane.getTabCount() - 1 );
    }

    /** Adds the bean to the Norverio GUI.
     */
    public void addInNorverioGUI(final String title)
    {
        // Sprjecava da se npr. dva puta pozove addInNorverioGUI.
        synchronized (lock)
        {
            // The flag is set under the lock before any Swing work, so a second call returns at
            // once even while the first is still running or after it failed.
            if (isShownInNorverio)
                return;

            isShownInNorverio = true;
        }

        try
        {
            // Blocks until the bean is added and the listener installed; invokeAndWait throws if
            // called on the event thread itself, and the catch below only logs that.
            javax.swing.SwingUtilities.invokeAndWait( new Runnable()
            {
                @Override
                public void run()
                {
                    add( (Component) bean, BorderLayout.CENTER );

                    instancaOO = NorverioOORootPanel.this;

                    addHierarchyListener( new HierarchyListener()
                    {
                        @Override
                        public void hierarchyChanged( HierarchyEvent e )
                        {
                            // HIERARCHY_CHANGED=1400
                            if (e.HIERARCHY_CHANGED == e.getID() && e.PARENT_CHANGED == (e.getChangeFlags() & e.PARENT_CHANGED))
                            {
                                // Cleared first so daLiPostojiAktivnaInstancaOO already reports
                                // false while the bean is closing.
                                instancaOO = null;
                                
                                AL.logInfo("NorverioOORootPanel-zatvara se OpenOffice Dokument");

                                bean.forceClose();
                                
                                // One-shot: the listener removes itself so a later parent change,
                                // such as re-adding the panel, does not close the bean again.
                                removeHierarchyListener(this);
                            }
                        }
                    }
                    );

                }
            }
            );
        }
        catch (Throwable ex)
        {
            AL.logException(ex);
        }
    }

    public void removeFromNorverioGUI()
    {
        // Removing the tab changes this panel's parent, which fires the listener that closes the
        // bean.
        tabbedPane.remove( this );
    }
    
    /**
     * True only while the panel's parent chain still reaches the main frame; false before
     * addInNorverioGUI or after detachment.
     */
    public boolean daLiPostojiAktivnaInstancaOO()
    {
        if( instancaOO==null )
            return false;

        Container p = instancaOO.getParent();
        // The main frame is looked up by name on each call rather than cached.
        JFrame frame = (JFrame) AL.getMainField( "frame" );

        // Instanca je aktivna ako je jos uvijek smjestena unutar glavnog prozora
        while( p!=null )
        {
            if( p==frame )
                return true;

            p = p.getParent();
        }

        return false;
    }
}
