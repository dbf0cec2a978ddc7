package org.norverio.library;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Ova klasa postavlja busy ikonu na tab. Ukoliko se na konstruktoru setuje TaskData (objekat koji
 * drzi panel za koji tab omogucava uslugu), onda klasa sama nalazi kom tabu pripada. U suprotnom
 * se koriste zadati tabbed pane i pozicija taba. Dok je busy true, na tabu stoji busy ikona, a
 * skida se tek na setBusy(false).
 */
public class NorverioBusyIconTab implements Runnable{
 
    private NorverioTabbedPane rp ;// desni tabbed pane
    /**
     * countBusy goes up on every busy run and down on every idle run, so it counts outstanding
     * busy calls without deciding when the icon comes off.
     */
    public int countBusy = 0; // broj zauzimanja taba
    private Component tabComp;// komponenta taba na koji je postavljena ikona
    private int tabPosition = -1;//-1 znaci da tab jos nije nadjen
    private boolean busy = false;
    NorverioTaskData td = null;// iz nje se uzimaju panel i NorverioGroupInfo
    

    public NorverioBusyIconTab(NorverioTaskData td){
        this(td,true);
    }
    
    
    public NorverioBusyIconTab(NorverioTaskData td, boolean busy){
       
        // When created busy, the icon is set later on the event dispatch thread through run().
        this.busy = busy;
        this.td = td;
        if(busy)
            SwingUtilities.invokeLater(this);
    }
    /**
     * Konstruktor koji prihvata tab position i NorverioGroupInfo objekat iz koga se uzima desni
     * tabbed pane.
     */
    public NorverioBusyIconTab(NorverioGroupInfo gr, int tabPosition){

        this(gr, true, tabPosition);
    }

    /**
     * Konstruktor koji prihvata tab position i NorverioGroupInfo objekat iz koga se uzima desni
     * tabbed pane.
     */
    public NorverioBusyIconTab(NorverioGroupInfo gr, boolean busy, int tabPosition){
        this(busy, tabPosition, (NorverioTabbedPane)gr.getRightTabbedPane());
    }

    public NorverioBusyIconTab(boolean busy, int tabPosition, NorverioTabbedPane rp){
        this.busy = busy;
        this.tabPosition = tabPosition;
        this.rp = rp;
        if (busy)
            SwingUtilities.invokeLater(this);
    }

    public boolean isBusy(){
        return busy;
    }

    /**
     * Setovanje da li je busy; izvrsava se na event dispatching thread-u.
     */
    public void setBusy(boolean busy){
        this.busy = busy;
        if (SwingUtilities.isEventDispatchThread())
            run();
        else SwingUtilities.invokeLater(this);
    }

    public void run(){
        if (busy) {
            countBusy++;
            // With task data, the tab is found again on every busy run by its panel, so a tab that
            // moved still gets the icon.
            if (td != null) {
                JPanel p = td
                        .getPanel();
                NorverioGroupInfo gr = td.getNorverioGroupInfo();
                tabPosition = gr.rightTabbedPane.indexOfComponent(p);
                rp = gr.rightTabbedPane;
            }
            // When no tab is known, the selected tab is used instead.
            if (tabPosition == -1) {
                tabPosition = rp.getSelectedIndex();
            }
            try {
                if (tabPosition!=-1) {
                    // The component is remembered so the icon is only cleared while that same
                    // component is still in the pane.
                    tabComp = rp.getComponentAt(tabPosition);
                    rp.setIconAt(tabPosition, NorverioConstants.NORVERIO_BUSY_ICON);
                    busy = true;
                }
            }catch(NullPointerException ex){}
        }
        else {
            countBusy--;
            if (tabPosition != -1) {
                int brTabova = rp.getTabCount();
                // ikona se skida samo ako je komponenta taba jos uvek u tabbed pane-u
                for (int i = brTabova - 1; i >= 0; i--) {
                    Component c = rp.getComponentAt(i);
                    if (c.equals(tabComp)) {
                        // The icon is cleared at i, where the matching component was found.
                        rp.setIconAt(i, null);
                        busy = false;
                        return;
                    }
                }
            }
            }
        }
}
