/*
 * Hosts an office bean in the application's tabbed pane. The constructor adds the panel as a new,
 * selected tab with a NorverioButtonTabComponent. addInNorverioGUI places the bean in the centre
 * only once and then records the panel in instancaOO. daLiPostojiAktivnaInstancaOO checks that
 * record by walking up the parent chain, and removeFromNorverioGUIvk clears it and force-closes
 * the bean.
 */
package org.norverio.library.openoffice;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioButtonTabComponent;
import javax.swing.JTabbedPane;
import org.norverio.library.NorverioTaskData;

/**
* Sluzi kao kontejner open office komponente. Ugraduje open office u
* aplikaciju.
*
*/
public class NorverioOORootPanel extends JPanel {

    private final NorverioOOBean bean;
    private final JTabbedPane tabbedPane;
    private boolean isShownInNorverio;
    private final Object lock = new Object();
    private NorverioOORootPanel instancaOO = null;

    /**
     * Creates a new instance of NorverioOORootPanel
     */
    public NorverioOORootPanel(NorverioOOBean bean, NorverioTaskData td, String title) {

        super();
        setLayout(new BorderLayout());
        this.bean = bean;
        NorverioAppl app = (NorverioAppl) td.getInstance();
        tabbedPane = app.getAppTabbedPane();
        tabbedPane.addTab(title, NorverioOORootPanel.this);
        //Dodat X tab component
        int selectedTab = tabbedPane.getTabCount() - 1;
        NorverioButtonTabComponent c = new NorverioButtonTabComponent(title, tabbedPane, false, true, null);
        tabbedPane.setTabComponentAt(selectedTab, c);
        tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
    }

    public void addInNorverioGUI(final String title) {
        // The flag is checked and set under lock, so only the first caller adds the bean. A
        // Throwable from the add is caught and passed to AL.logException.
        synchronized (lock) {
            if (isShownInNorverio) {
                return;
            }
            isShownInNorverio = true;
        }
        try {
            AL.invokeAndWait(new Runnable() {

                @Override
                public void run() {
                    add(NorverioOORootPanel.this.bean, BorderLayout.CENTER);
                    instancaOO = NorverioOORootPanel.this;
                }
            });
        } catch (Throwable ex) {
            AL.logException(ex);
        }
    }

    public void removeFromNorverioGUI() {
        tabbedPane.remove(this);
    }

    public void removeFromNorverioGUIvk() {
        instancaOO = null;
        AL.logInfo("NorverioOORootPanel-zatvara se OpenOffice Dokument");
        bean.forceClose();
    }

    public boolean daLiPostojiAktivnaInstancaOO() {
        if (instancaOO == null) {
            return false;
        }
        Container p = instancaOO.getParent();
        JFrame frame  = (JFrame)AL.getMainField("frame");
        // Returns true only while the panel is still nested under the JFrame returned for "frame",
        // compared by identity. A panel removed from its container has a null parent and gives
        // false.
        while (p != null) {
            if (p == frame) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }
}
