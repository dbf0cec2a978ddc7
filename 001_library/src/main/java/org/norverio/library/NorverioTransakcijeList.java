/*
 * JList filled at construction with every NorverioTransakcije constant; it returns the selected
 * constants and shows each one's description as the hover tooltip.
 */
package org.norverio.library;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class NorverioTransakcijeList extends javax.swing.JList{
    javax.swing.DefaultListModel model;
    
    public NorverioTransakcijeList(){
        super();
        model = new javax.swing.DefaultListModel();
        
        for(NorverioTransakcije e : NorverioTransakcije.values()){
            model.addElement(e);
        }
        
        setModel(model);
    }
    
    /**
     * Reads through the model field, not getModel(), so the two must stay the same object; no
     * selection gives an empty vector.
     */
    public Vector<NorverioTransakcije> getSelected(){
       int sel[] = getSelectedIndices();
       Vector<NorverioTransakcije> res = new Vector<>();
       if( sel.length == 0 ) return res;
       
       for( int i = 0; i < sel.length; i++)
           res.add((NorverioTransakcije)model.get(sel[i]));
       return res;
    }
    
    @Override
    public String getToolTipText(MouseEvent e) {
       int row = locationToIndex(e.getPoint()); 
       NorverioTransakcije trans = (NorverioTransakcije)getModel().getElementAt(row);
       return trans.getTooltip();
    }     
}
