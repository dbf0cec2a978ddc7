/*
 * A Swing panel for choosing a count of years, months and days from three combo boxes. Item i of
 * each combo is the string of i, so a selected index is also its numeric value. initPicker must
 * run first: it fills the combos, attaches the action handlers and, in the no-argument form, fills
 * the focus order. setGodinaMesecDan selects by index and clears the changed flag, while each
 * combo action event re-applies all three current values and then sets it. dataToString and
 * stringToData convert the selection to and from text such as "3god 2mes 10dan".
 */
package org.norverio.library.picker;

import javax.swing.JPanel;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;

public class NorverioGodinaMesecDanPicker extends JPanel implements NorverioFocusCycleRootContainer{

    /**
     * Set to true at the end of every combo action handler and cleared by setGodinaMesecDan, so it
     * reports whether a combo event happened since the last programmatic selection.
     */
    boolean changed=false;
    /**
     * Holds the three combos in year, month, day order, with year as the default component; it is
     * filled only by the no-argument initPicker and handed out by getNorverioFocusOrder.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();


    /** Creates new form NorverioGodinaMesecDanPicker */
    public NorverioGodinaMesecDanPicker() {
        
        // The combos are created empty here, so no value can be selected until an initPicker
        // variant fills them.
        initComponents();
        
        
    }
    
    /**
     * The combos are empty until initPicker runs, so nothing is selected here while they are
     * empty; call initPicker before relying on these values.
     */
    public NorverioGodinaMesecDanPicker(int godina, int mesec, int dan) {
        
        initComponents();
        if (godinaACB.getItemCount() > 0 && mesecACB.getItemCount() > 0 && danACB.getItemCount() > 0)
        setGodinaMesecDan(godina, mesec, dan);

    }


    
 /**
  * Fills years 0..50 (51 items), months 0..11 (12 items) and days 0..30 (31 items). It selects
  * 0,0,0 before the listeners are attached, so that selection does not run the handlers. Each call
  * adds a new set of listeners on top of any already present.
  */
 public void initPicker() {

     // Clearing first keeps a repeated call from appending a second copy of the numbers.
     godinaACB.removeAllItems();
     for (int i = 0; i <= 50; i++)
     godinaACB.addItem(Integer.toString(i));

     mesecACB.removeAllItems();
     for (int i = 0; i < 12; i++)
     mesecACB.addItem(Integer.toString(i));

     danACB.removeAllItems();
     for (int i = 0; i <= 30; i++)
     danACB.addItem(Integer.toString(i));
     
     norverioFocusOrder.set01(godinaACB);
     norverioFocusOrder.set02(mesecACB);
     norverioFocusOrder.set03(danACB);
     norverioFocusOrder.setDefaultComponent(godinaACB);
     
     setGodinaMesecDan(0,0,0);
     
     // Reads all three selected strings, parses them back to indexes and re-selects them through
     // setGodinaMesecDan, which clears changed; changed is set afterwards so it stays true.
     // Example: choosing "4" while month shows "2" and day "10" selects indexes 4, 2 and 10 and
     // leaves changed true.
     godinaACB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {

             String g = (String) godinaACB.getSelectedItem();
             String m = (String) mesecACB.getSelectedItem();
             String d = (String) danACB.getSelectedItem();

             // Integer.valueOf on an item string returns its own index, because item i was added
             // as the string of i.
             setGodinaMesecDan(Integer.valueOf(g),Integer.valueOf(m),Integer.valueOf(d));
             changed = true;

         }
     });

     // Same handling as the year combo, triggered by a month selection.
     mesecACB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {

             String g = (String) godinaACB.getSelectedItem();
             String m = (String) mesecACB.getSelectedItem();
             String d = (String) danACB.getSelectedItem();

             setGodinaMesecDan(Integer.valueOf(g),Integer.valueOf(m),Integer.valueOf(d));
             changed = true;

         }
     });

     // Same handling as the year combo, triggered by a day selection.
     danACB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {

             String g = (String) godinaACB.getSelectedItem();
             String m = (String) mesecACB.getSelectedItem();
             String d = (String) danACB.getSelectedItem();

             setGodinaMesecDan(Integer.valueOf(g),Integer.valueOf(m),Integer.valueOf(d));
             changed = true;

         }
     });



     }

 /**
  * Differs from the no-argument form: months run 0..12 (13 items), the given values are selected
  * instead of zeros, and the focus order is not filled.
  */
 public void initPicker(int godina, int mesec, int dan) {

     godinaACB.removeAllItems();
     for (int i = 0; i <= 50; i++)
     godinaACB.addItem(Integer.toString(i));

     mesecACB.removeAllItems();
     for (int i = 0; i <= 12; i++)
     mesecACB.addItem(Integer.toString(i));

     danACB.removeAllItems();
     for (int i = 0; i <= 30; i++)
     danACB.addItem(Integer.toString(i));

     // The values are used directly as indexes and must lie within 0..50, 0..12 and 0..30.
     // JComboBox.setSelectedIndex throws IllegalArgumentException for an index past the list.
     setGodinaMesecDan(godina, mesec, dan);

     // The same three handlers as in the no-argument initPicker.
     godinaACB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {

             String g = (String) godinaACB.getSelectedItem();
             String m = (String) mesecACB.getSelectedItem();
             String d = (String) danACB.getSelectedItem();

             setGodinaMesecDan(Integer.valueOf(g),Integer.valueOf(m),Integer.valueOf(d));
             changed = true;

         }
     });

     mesecACB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {

             String g = (String) godinaACB.getSelectedItem();
             String m = (String) mesecACB.getSelectedItem();
             String d = (String) danACB.getSelectedItem();

             setGodinaMesecDan(Integer.valueOf(g),Integer.valueOf(m),Integer.valueOf(d));
             changed = true;

         }
     });

     danACB.addActionListener(new java.awt.event.ActionListener() {
         public void actionPerformed(java.awt.event.ActionEvent evt) {

             String g = (String) godinaACB.getSelectedItem();
             String m = (String) mesecACB.getSelectedItem();
             String d = (String) danACB.getSelectedItem();

             setGodinaMesecDan(Integer.valueOf(g),Integer.valueOf(m),Integer.valueOf(d));
             changed = true;

         }
     });



     }

/**
 * changed is cleared last, after any handlers run by the selection events have set it, so a
 * programmatic selection always ends with changed false.
 */
public void setGodinaMesecDan(int godina, int mesec, int dan) {
                godinaACB.setSelectedIndex(godina);
                mesecACB.setSelectedIndex(mesec);
                danACB.setSelectedIndex(dan);
                changed = false;
              }

/**
 * Picks a label word for each count. Years from 10 to 20 use "godina"; otherwise a last digit of
 * 2..4 gives "godine" and anything else "godina". Example: 23 ends in 3, giving "godine", while 12
 * falls in the 10..20 range and keeps "godina". Months use only the whole value: 1, then 2..4,
 * then the rest. Days use "dan" only for 1 and 21.
 */
public void setLabel(int godina, int mesec, int dan) {


// The 10..20 range is tested first, so 12 to 14 never reach the last-digit rule that would give
// "godine".
if((godina >= 10) && (godina <= 20)){
    godinaL.setText("godina");
} else if(godina % 10 == 1){
    godinaL.setText("godina");
} else if((godina % 10 > 1) && (godina % 10 < 5)){
    godinaL.setText("godine");
} else{
    godinaL.setText("godina");
}


if(mesec == 1){
    mesecL.setText("mesec");
} else if(mesec > 1 && mesec < 5) {
    mesecL.setText("meseca");
} else{
    mesecL.setText("meseci");
}

if(dan == 1 || dan == 21){
    danL.setText("dan");
} else{
    danL.setText("dana");
}

}

/**
 * Joins the selected item strings with unit suffixes. Example: indexes 3, 2 and 10 give "3god 2mes
 * 10dan". A combo with no selection contributes "null".
 */
public String dataToString(){
    String retString = "";
        String g = (String) godinaACB.getSelectedItem();
        String m = (String) mesecACB.getSelectedItem();
        String d = (String) danACB.getSelectedItem();
       retString = g + "god" + " " + m + "mes" + " " + d + "dan";
    return retString;
}

/**
 * Parses the format written by dataToString. Example: "3god 2mes 10dan" becomes "3: 2: 10:", and
 * split drops the trailing empty part, giving "3", " 2", " 10", which are trimmed and selected as
 * 3, 2 and 10. Empty text or fewer than three parts selects 0,0,0. A null argument, non-numeric
 * text or an out-of-range index throws inside the try and is only logged.
 */
public void stringToData(String str){
    try {
         if(str.equals("")){
            setGodinaMesecDan(0, 0, 0);
        return;
        }
         String g= "";
         String m= "";
         String d= "";
         
          // Each unit suffix becomes a ":" separator, so the values must appear in year, month,
          // day order.
          str = str.replace("god", ":");
          str = str.replace("mes", ":");
          str = str.replace("dan", ":");

            String[] gmd = str.split(":");
            if(gmd.length<3){
                setGodinaMesecDan(0, 0, 0);
                return;
            }

            g = gmd[0];
            m = gmd[1];
            d = gmd[2];
            
            g = g.trim();
            m = m.trim();
            d = d.trim();
            
            System.out.println("g=" + g + "m=" + m + "d=" + d );

             setGodinaMesecDan(Integer.valueOf(g), Integer.valueOf(m), Integer.valueOf(d));

        } catch (Exception e) {
            AL.logException(e, false);
        }
}

public boolean isChanged() {
   return changed;
}
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {

        // Creates the combos and labels with the starting texts "God", "Mes" and "Dan".
        godinaACB = new org.norverio.library.NorverioComboBox();
        godinaL = new javax.swing.JLabel();
        mesecACB = new org.norverio.library.NorverioComboBox();
        mesecL = new javax.swing.JLabel();
        danACB = new org.norverio.library.NorverioComboBox();
        danL = new javax.swing.JLabel();

        godinaL.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        godinaL.setText("God");

        mesecL.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        mesecL.setText("Mes");

        danL.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        danL.setText("Dan");

        // Three columns, each a label above its combo, with a 45-pixel preferred combo width. The
        // combos share one baseline row under the label row.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(godinaL, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(godinaACB, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, 45, Short.MAX_VALUE))
                .addGap(0, 0, 0)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(mesecL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(mesecACB, javax.swing.GroupLayout.PREFERRED_SIZE, 45, Short.MAX_VALUE))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addComponent(danL, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(danACB, javax.swing.GroupLayout.PREFERRED_SIZE, 45, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(danL)
                    .addComponent(godinaL)
                    .addComponent(mesecL))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(godinaACB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(danACB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(mesecACB, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Only the three combos are toggled and super is not called, so the panel's own enabled state
     * does not change and the labels stay as they are.
     */
    @Override
    public void setEnabled(boolean enabled){
    godinaACB.setEnabled(enabled);
    mesecACB.setEnabled(enabled);
    danACB.setEnabled(enabled);

    }

    /**
     * Passes the flag to all three combos.
     */
    public void setEditable(boolean editable){
    godinaACB.setEditable(editable);
    mesecACB.setEditable(editable);
    danACB.setEditable(editable);

    }


    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioComboBox danACB;
    protected javax.swing.JLabel danL;
    protected org.norverio.library.NorverioComboBox godinaACB;
    protected javax.swing.JLabel godinaL;
    protected org.norverio.library.NorverioComboBox mesecACB;
    protected javax.swing.JLabel mesecL;
    // End of variables declaration//GEN-END:variables

    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    public boolean isFocusableContainer() {
        return false;
    }
}
