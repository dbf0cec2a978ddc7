/*
 * Shows a modal dialog at login in which the user picks a current-year and a previous-year group
 * from the list that IsppGroupRec returns from the "public" schema. The constructor loads the
 * groups once into a single MyListModel that both lists share, so equal indices in the two lists
 * mean the same group. OK hides the dialog only when both lists have a selection and the indices
 * differ. Cancel and closing the window hide it with loginOK false. The dialog is hidden rather
 * than disposed on OK or Cancel, so the caller can read getLoginOK, getTekucaGrupa and
 * getPrethodnaGrupa afterwards. If loading the groups fails, an error message is shown and the JVM
 * exits.
 */
package org.norverio.library.ispp;

import norverio.org.jdesktop.swingx.JXList;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataListener;
import javax.swing.table.DefaultTableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioOKbutton;
import org.norverio.library.NorverioPrekidbutton;
import org.norverio.library.entiteti.ispp.IsppGroupRec;

public class IzborGrupeLogin extends javax.swing.JDialog {

    /**
     * A single instance backs both lists, so row i is the same group in each.
     */
    private MyListModel model;
    private IsppGroupRec grec;
    /**
     * Filled by loadData from grec.getGrupe(); keys are group numbers and values are their names.
     */
    private Map<Integer,String> grupe;
    /**
     * Stays false unless OK passes its checks, so closing the dialog in any other way reads as a
     * failed login.
     */
    private boolean loginOK;
    private Connection conn;

    /** Creates new form IzborGrupeLogin */
    public IzborGrupeLogin(java.awt.Frame parent, boolean modal,Connection conn,String server) {
        super(parent, modal);
        this.conn=conn;
        initComponents();
        getContentPane().setBackground(new Color(240,224,255));
        jLabelServer.setText(jLabelServer.getText()+server);
        // Routes the close box through the cancel handler so loginOK is reset. The
        // DISPOSE_ON_CLOSE default then still disposes the window.
        addWindowListener(new WindowAdapter(){
            public void windowClosing(WindowEvent e){
                norverioPrekidbutton1ActionPerformed(null);
            }});
        grec=new IsppGroupRec(conn,"public");
        model=new MyListModel();
        // Loading happens before the models are assigned, so both lists see the full row set from
        // the start. That matters because the model fires no change events.
        model.loadData();
        jXListTek.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jXListTek.setVisibleRowCount(10);
        // Replaces the placeholder five-item models that initComponents installs.
        jXListTek.setModel(model);
        jXListPre.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jXListPre.setVisibleRowCount(10);
        jXListPre.setModel(model);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabelServer = new JLabel();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jXListTek = new JXList();
        jLabel4 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jXListPre = new JXList();
        norverioOKbutton1 = new NorverioOKbutton();
        norverioPrekidbutton1 = new NorverioPrekidbutton();

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Izbor ISPP grupe");

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));

        jLabel1.setText("Izaberite tekuću i prethodnu godinu za vaš daljni rad i pritisnite OK");

        jLabel2.setText("Napomena: tekuća godina i prethodna godina moraju biti različite grupe");

        jLabelServer.setText("Pionir DB server:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jLabel2)
                    .addComponent(jLabelServer))
                .addContainerGap(317, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addComponent(jLabelServer)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jLabel3.setText("Tekuća godina");

        // Placeholder content only; the constructor swaps in the shared group model right after
        // initComponents returns.
        jXListTek.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane1.setViewportView(jXListTek);

        jLabel4.setText("Prethodna godina");

        jXListPre.setModel(new AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(jXListPre);

        norverioOKbutton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                norverioOKbutton1ActionPerformed(evt);
            }
        });

        norverioPrekidbutton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                norverioPrekidbutton1ActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(jScrollPane2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 781, Short.MAX_VALUE)
                            .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 781, Short.MAX_VALUE)
                            .addComponent(jLabel3, GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4, GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(358, 358, 358)
                        .addComponent(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 309, Short.MAX_VALUE)
                        .addComponent(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 163, GroupLayout.PREFERRED_SIZE)
                .addGap(36, 36, 36)
                .addComponent(jLabel4)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 175, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 35, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(27, 27, 27))
        );

        pack();
    }

    /**
     * Returns without feedback when either list has no selection or both point at the same row.
     * For example, indices 2 and 2 keep the dialog open, while 2 and 0 set loginOK and hide it.
     */
    private void norverioOKbutton1ActionPerformed(ActionEvent evt){
        int indt = jXListTek.getSelectedIndex();
        int indp = jXListPre.getSelectedIndex();
        if (indt==-1||indp==-1||indt==indp){
           return;
        } else {
           loginOK=true;
           setVisible(false);
        }
    }

    /**
     * Also invoked with a null event from the window-closing listener.
     */
    private void norverioPrekidbutton1ActionPerformed(ActionEvent evt){
        loginOK=false;
        setVisible(false);
    }

    /**
     * Reuses DefaultTableModel for row storage and exposes it as a ListModel for JXList. Column 0
     * holds the group number as a String, and column 1 holds the name that the lists display.
     */
    class MyListModel extends DefaultTableModel implements ListModel{

        /**
         * Adds the two columns and then one row per map entry. Any exception, including a failing
         * database read, shows an error dialog and ends the process.
         */
        void loadData() {
          try {  
            addColumn("Grupa");
            addColumn("Naziv grupe");
            grupe=grec.getGrupe();
            Set keySet = grupe.keySet();
            Object[] tempArray = keySet.toArray();
            // A null array from toArray is treated as zero groups, leaving both lists empty.
            int length = tempArray == null ? 0 : tempArray.length;
            // Walks the key array from the end, so rows appear in the reverse of the key set's
            // iteration order. Keys iterated as 1, 2, 3 become rows 3, 2, 1.
            for (int i=length-1;i>=0;i--){
                Integer g=(Integer)tempArray[i];
                Object[] arr=new Object[2];
                // Stored as a String; getTekucaGrupa and getPrethodnaGrupa parse it back with
                // Integer.valueOf.
                arr[0]=g.toString();
                arr[1]= grupe.get(g);
                addRow(arr);
            }
          }catch(Exception e){
            JOptionPane.showMessageDialog(IzborGrupeLogin.this,
            "Prilikom izbora ISPP grupe došlo je do sledeće greške:\n\n"+formatException(e)
            +"\nObavestite administratora sistema i tražite objašnjenje i savet šta treba da uradite"+"\n",
            "Greška prilikom startovanja",JOptionPane.ERROR_MESSAGE);
            // Terminates the whole application, not just the dialog, with status 1.
            System.exit(1);
          }    
        }

        /**
         * Lists render the group name from column 1.
         */
        public Object getElementAt(int index) {
            return getValueAt(index, 1);
        }
        
        /**
         * Gives the group number text from column 0 for the row at the list index.
         */
        public Object getKeyAt(int index) {
            return getValueAt(index, 0);
        }        

        public int getSize() {
            return getRowCount();
        }

        /**
         * Listeners are never stored, so no list is told about later row changes. All rows are
         * added in the constructor before setModel, so the lists still show them.
         */
        public void addListDataListener(ListDataListener l) {
        }

        public void removeListDataListener(ListDataListener l) {
        }
    }


    /**
     * Joins the AL-formatted message with the full stack trace. A null throwable yields just a
     * newline.
     */
    String formatException(Throwable e) {
        String msg = e == null ? "" : AL.formatException(e, false);

        StringWriter sw = new StringWriter();
        PrintWriter  pw = new PrintWriter(sw);
        if (e != null) e.printStackTrace(pw);
        String details = sw.toString();

        return msg + "\n" + details;
    }
    
    public boolean getLoginOK(){
        return loginOK;
    }
    
    /**
     * Returns -1 when nothing is selected. Otherwise it returns the group number parsed from
     * column 0 of the selected row, so a selected row "5" gives 5.
     */
    public int getTekucaGrupa(){
      int ind = jXListTek.getSelectedIndex();
      if (ind==-1) return ind;
      String x=(String)model.getKeyAt(ind);
      return Integer.valueOf(x);
    }
    
    /**
     * Same lookup as getTekucaGrupa, applied to the previous-year list; -1 means no selection.
     */
    public int getPrethodnaGrupa(){
      int ind = jXListPre.getSelectedIndex();
      if (ind==-1) return ind;
      String x=(String)model.getKeyAt(ind);
      return Integer.valueOf(x);
    }

    protected NorverioOKbutton norverioOKbutton1;
    protected NorverioPrekidbutton norverioPrekidbutton1;
    protected JLabel jLabel1;
    protected JLabel jLabel2;
    protected JLabel jLabel3;
    protected JLabel jLabel4;
    protected JLabel jLabelServer;
    protected JPanel jPanel1;
    protected JScrollPane jScrollPane1;
    protected JScrollPane jScrollPane2;
    protected JXList jXListPre;
    protected JXList jXListTek;

}
