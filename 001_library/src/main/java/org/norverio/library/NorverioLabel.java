package org.norverio.library;

import javax.swing.JLabel;

/**
* Labela izvedena iz JLabel.
*/
public class NorverioLabel extends JLabel { 

    public NorverioLabel() {
        
        initComponents();
        
    }
    
    /**
    * Inicijalizacija GUI komponenti (trenutno nema dodatnih komponenti).
    */
    private void initComponents(){ 
        
    }
    

    
    /**
     * Keeps the JLabel look-and-feel refresh so that theme changes still reach this label.
     */
    @Override
    public void updateUI() {
        super.updateUI();
      
    }
    
}
