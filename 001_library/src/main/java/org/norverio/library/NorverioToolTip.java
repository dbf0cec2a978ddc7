package org.norverio.library;

/**
 * Klasa koja predstavlja Tool tip menadzer
 */
public class NorverioToolTip{
    private javax.swing.JComponent obj;
    private String ttText;
    private NorverioToolTipManager	ttm;
    private int initialDelay = 500;
    private int dismissDelay = 10000;
    
    /**
     * Default konstruktor
     */
    public NorverioToolTip() {
       
    }
    
    /**
     * getter object
     * 
     * @return obj Component 
     */
    public javax.swing.JComponent getObj() {
        return obj;
    }

    /**
     * setter tooltip
     * 
     * @param obj Component 
     */
    public void setObj(javax.swing.JComponent obj) {
        this.obj = obj;
        // The manager is created only once both the component and the text are present, whichever
        // setter arrives second.
        if(getTtm() == null && obj!=null && ttText !=null){
            ttm = new NorverioToolTipManager(obj, initialDelay, dismissDelay);
            ttm.setToolTipText(ttText);
            
        }
    }

    /**
     * getter tooltip text
     * 
     * @return ttText String 
     */
    public String getTTText() {
        return ttText;
    }

    /**
     * setter tooltip
     * 
     * @param ttText String 
     */
    public void setTTText(String ttText) {
        this.ttText = ttText;
        // After the manager exists, text changes are passed to it directly. A null text clears it
        // there too.
        if(getTtm() == null && obj!=null && ttText!=null){
            ttm = new NorverioToolTipManager(obj, initialDelay, dismissDelay);
            ttm.setToolTipText(ttText);
        }else if(ttm!=null){
            ttm.setToolTipText(this.ttText);
        }
    }   
    
    /**
     * getter tooltipmanager
     * 
     * @return ttm NorverioToolTipManager 
     */
    public NorverioToolTipManager getTtm() {
        return ttm;
    }
    
    /**
     * setter initial Delay
     * 
     * @param milliseconds int 
     */
    public void setInitialDelay(int milliseconds) {
        this.initialDelay = milliseconds;
        if (this.ttm != null) {
            this.ttm.setInitialDelay(milliseconds);
        }
    }

    /**
     * getter initial delay
     * 
     * @return initialDelay int 
     */
    public int getInitialDelay() {
        // Once a manager exists, its delays are the ones in effect, and the stored fields only
        // feed the manager when it is created.
        if(ttm!= null){
            return ttm.getInitialDelay();
        }
        return initialDelay;
    }

    /**
     * setter dismiss delay
     * 
     * @param milliseconds int 
     */
    public void setDismissDelay(int milliseconds) {
        this.dismissDelay = milliseconds;
        if (ttm != null) {
            ttm.setDismissDelay(milliseconds);
        }
    }

    /**
     * getter dismiss delay
     * 
     * @return dismissDelay int 
     */
    public int getDismissDelay() {
        if(ttm!=null){
            return ttm.getDismissDelay();
        }
        return dismissDelay;
    }
}
