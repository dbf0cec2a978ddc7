/*
 * Builds the panel shown inside the font dialog: a help text area, a table for the font entries,
 * and OK, Primeniti and Prekid buttons laid out with GroupLayout. The getters expose the table and
 * buttons so NorverioFontSelection can install its model, editors and action listeners, and the
 * panel handles no events itself.
 */
package org.norverio.library;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioFontSelectionForm extends JPanel {

    /**
     * The constructor creates every component through initComponents, so the getters return
     * non-null components once the panel is constructed.
     */
    protected NorverioOKbutton norverioOKbutton1;
    protected NorverioPrekidbutton norverioPrekidbutton1;
    protected JButton jButton1;
    protected JScrollPane jScrollPane1;
    protected JScrollPane jScrollPane2;
    protected JTable jTable1;
    protected JTextArea jTextArea1;

    public NorverioFontSelectionForm() {
        super();
        initComponents();
    }
    
    public NorverioOKbutton getNorverioOKbutton1() {
        return norverioOKbutton1;
    }
    
    public NorverioPrekidbutton getNorverioPrekidbutton1() {
        return norverioPrekidbutton1;
    }
    
    public JTable getJTable1(){
        return jTable1;
    }
    
    public JButton getJButton1(){
        return jButton1;
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        norverioOKbutton1 = new NorverioOKbutton();
        norverioPrekidbutton1 = new NorverioPrekidbutton();
        jButton1 = new JButton();

        // The area is 20 columns by 5 rows and wraps at word boundaries, so the help sentence
        // reads as a paragraph.
        jTextArea1.setColumns(20);
        jTextArea1.setLineWrap(true);
        jTextArea1.setRows(5);
        jTextArea1
                .setText("Sa ovim dijalogom možete izvršiti promenu bilo tipa fonta, veli\u010dine ili stila, pojedina\u010dno za sve grafi\u010dke elemente koji postoje u Norverio aplikaciji. Promene je trajna sve do momenta dok ponoo ne uradite promenu nekog od fontova.");
        jTextArea1.setWrapStyleWord(true);
        // A thin black border sets the help text apart from the table below it.
        jTextArea1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        jScrollPane1.setViewportView(jTextArea1);

        // This placeholder model only gives the column count and headers at design time.
        // NorverioFontSelection replaces it with its own model before it sets column editors, and it
        // expects exactly four columns.
        jTable1.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "Objekat", "Ime fonta", "Velicina", "Stil" }) {
            // The column classes match MyModel.getColumnClass: String for key and name, Integer
            // for size and style.
            Class[] types = new Class[] { String.class, String.class, Integer.class, Integer.class };
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

        });
        jScrollPane2.setViewportView(jTable1);

        // This plain JButton, returned by getJButton1, is the one that applies fonts without
        // closing the dialog.
        jButton1.setText("Primeniti");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, both scroll panes span the full width, starting at 598 and stretching. The
        // button row puts OK at the left, then a fixed 182 gap, then Primeniti. After that comes a
        // gap of preferred 172 that takes up extra width, and Prekid sits at the right edge.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                GroupLayout.TRAILING,
                layout.createSequentialGroup().addContainerGap().add(
                        layout.createParallelGroup(GroupLayout.TRAILING).add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 598,
                                Short.MAX_VALUE).add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 598, Short.MAX_VALUE).add(
                                GroupLayout.LEADING,
                                layout.createSequentialGroup().add(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE).add(182, 182, 182).add(jButton1).addPreferredGap(LayoutStyle.RELATED, 172,
                                        Short.MAX_VALUE).add(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                        GroupLayout.PREFERRED_SIZE))).addContainerGap()));
        // Vertically, the help text stays 58 high and the table starts at 331 and takes any extra
        // height. A 20 pixel gap follows, then the three buttons aligned on their text baseline.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
                layout.createSequentialGroup().addContainerGap().add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).add(20, 20, 20).add(
                                layout.createParallelGroup(GroupLayout.BASELINE).add(jButton1).add(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(norverioOKbutton1, GroupLayout.PREFERRED_SIZE,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
    }

}
