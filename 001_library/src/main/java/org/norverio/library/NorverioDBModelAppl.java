/*
 * Runs the DB model internal frame as a NorverioAppl task, opening it on a given desktop with the
 * task's connection.
 */
package org.norverio.library;

import javax.swing.JDesktopPane;

public class NorverioDBModelAppl extends NorverioAppl {
    private Object closeTabIndicator;

    public NorverioDBModelAppl(NorverioTaskData td) {
        super(td); 
    }
    
    /**
     * An ordinary method despite its constructor-like name; any exception goes to AL.logException.
     */
    public void NorverioDBModelApplWithDesktop(NorverioTaskData td ,JDesktopPane desktopane,String[] args){
        try{
            NorverioDBModelIntFrame.main(desktopane, td.getConn(), args);
        } catch(Exception ex){ AL.logException(ex); }
    }
    
    @Override
    public void signalReceived(NorverioSignalEvent evt) {
    }
    @Override
    public Object mozeLiZatvaranjeTaba() {
        // Clears the frame's static instance flag before returning this object.
        NorverioDBModelIntFrame.hasInstance = false;
        
        return this;
    }

     @Override
    public void setCloseTabIndicator(Object closeTabIndicator) {
        this.closeTabIndicator = closeTabIndicator;
    }
}
