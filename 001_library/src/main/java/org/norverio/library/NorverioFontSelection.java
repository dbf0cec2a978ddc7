/*
 * Shows a modal dialog in which each Swing look-and-feel font key can get a new family, size and
 * style, and writes those choices into UIManager. The constructor takes a map from key to font, or
 * reads every FontUIResource default when the map is null. It copies the entries into a table
 * model and opens the dialog, and because the dialog is modal the constructor returns only after
 * the dialog closes. Primeniti writes the rows into UIManager and redraws the parent frame. OK
 * passes the edited map to listeners as a property change, and Prekid, also triggered by closing
 * the window, writes the starting fonts back.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Klasa koja nudi mogucnost da se unutar prozora neke aplikacije menjaju fontovi
 * svakom grafičkom elementu aplikacije
 * Ovakva promena je trajna sve do momenta dok se ponovo ne uradi nova promena nekog od fontova
 * Ili dok se ne startuje ponovo aplikacija
 */
public class NorverioFontSelection extends JComponent {
    private JFrame frame;
    /**
     * Working map; bOKproc replaces it with a map rebuilt from the table rows, and getUiFonts
     * returns whichever map is current.
     */
    private Map<String,NorverioFontData> uiFonts;
    /**
     * Starting fonts: Prekid restores these into UIManager, and OK sends them as the old value of
     * its event; this field refers to the caller's map itself, or to the same map as uiFonts when
     * the caller passed null.
     */
    private Map<String,NorverioFontData> uiFontsOld;

    private NorverioFontSelectionForm form;
    private JTable table;
    private JButton bPrimeniti;
    private NorverioOKbutton bOK;
    private NorverioPrekidbutton bPrekid;
    private MyModel model;
    private JComboBox cbFontName;
    private JComboBox cbFontSize;
    private JComboBox cbFontStyle;
    private JDialog dialog;

    /**
     * Konstruktor
     * @param frame Parrent frame
     * @param listener Listener za promenu na ovoj komponenti
     * @param uiFonts Mapa sa elementima
     */
    public NorverioFontSelection(JFrame frame,PropertyChangeListener listener,Map<String,NorverioFontData> uiFonts) {
        this.frame = frame;
        uiFontsOld = uiFonts;
        // With no map given, the current look-and-feel fonts serve both as the starting rows and
        // as the state Prekid restores.
        if (uiFonts == null) {
            this.uiFonts = getAllUIFontResources();
            uiFontsOld = this.uiFonts;
        } else {
            // Copying into a TreeMap makes the table rows come out sorted by key.
            this.uiFonts = new TreeMap<String, NorverioFontData>();
            this.uiFonts.putAll(uiFonts);
        }
        // The listener must be registered before initGUI, because the modal dialog blocks inside
        // it and OK or Prekid events fire before the constructor returns.
        addPropertyChangeListener(listener);
        initGUI();
    }

    /**
     * Metoda koja vraca sve elemente od koje vas zavisi i koji se mogu promeniti za ovu komponentu
     * @return
     */
    public static Map<String,NorverioFontData> getAllUIFontResources(){
        // A TreeMap keeps the result ordered by key, which later sets the table's row order.
        Map<String,NorverioFontData> fonts = new TreeMap<String, NorverioFontData>();
        Enumeration keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            // Only font entries are collected, so colors, borders and other defaults are skipped;
            // each such key is cast to String.
            if (value instanceof FontUIResource) {
                FontUIResource f = (FontUIResource) UIManager.get(key);
                NorverioFontData fd = new NorverioFontData((String)key,f.getName(),f.getSize(),f.getStyle());
                fonts.put((String)key, fd);
            }
        }
        return fonts;
    }

    /**
     * Inicijalizacija same forme
     */
    private void initGUI() {
        // The dialog is modal and owned by frame, so setVisible at the end of this method blocks
        // the caller until a button disposes the dialog.
        dialog = new JDialog(frame,"Promena fontova Norverio komponenti",true);
        dialog.addWindowListener(new WindowAdapter() {
            // Closing the window acts like pressing Prekid, so the starting fonts are put back.
            public void windowClosing(WindowEvent we) {
                bPrekid.doClick();
            }
        });
        form = new NorverioFontSelectionForm();
        table = form.getJTable1();
        model = new MyModel(uiFonts);
        table.setModel(model);
        GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // The font name editor lists every family installed in the local graphics environment.
        String[] envfonts = gEnv.getAvailableFontFamilyNames();
        Vector<String> vector = new Vector<String>();
        for (int i = 0; i < envfonts.length; i++)
            vector.addElement(envfonts[i]);
        cbFontName = new JComboBox(vector);
        cbFontName.setMaximumRowCount(20);
        // Sizes are offered as Strings, and MyModel.setValueAt parses them back to int.
        cbFontSize = new JComboBox(
                new Object[] { "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" });
        cbFontSize.setMaximumRowCount(12);
        // The labels are listed in the order of the style codes 0 to 3 that setValueAt maps them
        // to.
        cbFontStyle = new JComboBox(new Object[] { "PLAIN", "BOLD", "ITALIC", "BOLD & ITALIC" });
        cbFontStyle.setMaximumRowCount(5);
        // One renderer instance serves all four columns and chooses alignment and tooltip by
        // column index.
        TableCellRenderer vCellRenderer = new TestRenderer();
        TableColumn col = table.getColumnModel().getColumn(0);
        col.setCellRenderer(vCellRenderer);
        col = table.getColumnModel().getColumn(1);
        col.setCellEditor(new DefaultCellEditor(cbFontName));
        col.setCellRenderer(vCellRenderer);
        col = table.getColumnModel().getColumn(2);
        col.setCellEditor(new DefaultCellEditor(cbFontSize));
        col.setCellRenderer(vCellRenderer);
        col = table.getColumnModel().getColumn(3);
        col.setCellEditor(new DefaultCellEditor(cbFontStyle));
        col.setCellRenderer(vCellRenderer);
        initColumnSizes(table);
        bPrimeniti = form.getJButton1();
        bPrimeniti.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bPrimenitiProc();
            }
        });
        bOK = form.getNorverioOKbutton1();
        bOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOKproc();
            }
        });
        bPrekid = form.getNorverioPrekidbutton1();
        bPrekid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bPrekidProc();
            }
        });
        Container contentPane = dialog.getContentPane();
        contentPane.add(form,BorderLayout.CENTER);
        dialog.pack();
        // setSize after pack replaces the packed size with a fixed 600 by 500.
        dialog.setSize(600, 500);
        dialog.setLocationRelativeTo(frame);
        // This call must stay last, because it blocks until the dialog is disposed, so all editors
        // and listeners have to be in place first.
        dialog.setVisible(true);
    }

    /**
     * Draws each cell with the default label look and attaches a help tooltip for its column; it
     * returns itself, so one label is reused for every cell painted.
     */
    class TestRenderer extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable vTable, Object vValue, boolean bIsSelected,
                boolean bHasFocus, int nRow, int nCol) {

            // Inherit superclass's default method to render the cell value
            super.getTableCellRendererComponent(vTable, vValue, bIsSelected, bHasFocus, nRow, nCol);

            // Vary text alignment per column
            switch (nCol) {
            // The key and font name columns are left aligned, and the size and style numbers are
            // centered.
            case 0:
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
            case 1:
                setHorizontalAlignment(SwingConstants.LEFT);
                break;
            default:
                setHorizontalAlignment(SwingConstants.CENTER);
                break;
            }
            String tooltip;
            switch (nCol) {
            case 0:
                tooltip = "<html>U ovoj koloni se nalazi spisak svih objekata<br>kod kojih je moguce promeniti font</html>";
                break;
            case 1:
                tooltip = "<html>U ovoj koloni se nalazi spisak svih postojecih fontova<br>Pritisnite levo dugme mousa za pojavu spiska</html>";
                break;
            case 2:
                tooltip = "<html>U ovoj koloni se nalazi spisak<br>svih mogucih velicina za jedan font<br>Pritisnite levo dugme mousa za pojavu spiska</html>";
                break;
            default:
                tooltip = "<html>U ovoj koloni se nalazi spisak<br>svih mogucih stilova za jedan font<br>Pritisnite levo dugme mousa za pojavu spiska</html>";
                break;
            }
            this.setToolTipText(tooltip);
            return this;
        }

    }

    /**
     * Pristup do promenjene mape za sve promenjene entry-je (promenjene uiFonts)
     * @return
     */
    public Map<String,NorverioFontData> getUiFonts(){
        // Before OK this is the constructor's map (a copy of the caller's map, or the defaults);
        // after OK it is the map rebuilt from the table rows.
        return uiFonts;
    }

    /**
     * Closes the dialog and reports the table rows to listeners as a new map under
     * NorverioFontSelectionOK, with the starting map as the old value; it does not write to
     * UIManager, so fonts change on screen only through Primeniti or a listener.
     */
    void bOKproc(){
        dialog.dispose();
        uiFonts = new TreeMap<String,NorverioFontData>();
        Vector<NorverioFontData> afd = model.getData();
        // Rows are keyed by their UI key, giving one map entry per row.
        for (NorverioFontData fd:afd)
            uiFonts.put(fd.getUiKey(), fd);
        firePropertyChange("NorverioFontSelectionOK",uiFontsOld,uiFonts);
    }

    /**
     * Closes the dialog and writes back into UIManager each starting font that differs from the
     * current entry in style, size or name.
     */
    void bPrekidProc(){
        dialog.dispose();
        boolean changed = false;
        for (String key:uiFontsOld.keySet()){
            NorverioFontData fd = uiFontsOld.get(key);
            FontUIResource uiFont = (FontUIResource)UIManager.get(key);
            if (fd.getFontStyle() != uiFont.getStyle() || fd.getFontSize() != uiFont.getSize()
                    || !fd.getFontName().equals(uiFont.getName())) {
                // Storing a FontUIResource gives components a UIResource font, which look-and-feel
                // delegates replace on the next updateComponentTreeUI.
                Font thisFont = new FontUIResource(fd.getFontName(),fd.getFontStyle(),fd.getFontSize());
                UIManager.put(key,thisFont);
                changed = true;
            }
        }
        // The frame is rebuilt only when at least one font was restored.
        if (changed){
            //Podesavanje frame-a
            Dimension d = frame.getSize();
            frame.setVisible(false);
            SwingUtilities.updateComponentTreeUI(frame);
            frame.pack();
            frame.setSize(d);
            frame.setVisible(true);
        }
        // The old and new values differ, so the event always reaches listeners.
        firePropertyChange("NorverioFontSelectionPrekid",false,true);
    }

    /**
     * Primenjuje promenjene fontove na Look & Feel
     */
    void bPrimenitiProc(){
        // Writes each row whose name, size or style differs from UIManager's current entry; the
        // dialog stays open, so Primeniti can be pressed again after more edits.
        Vector<NorverioFontData> afd = model.getData();
        for (NorverioFontData fd:afd){
            FontUIResource uiFont = (FontUIResource)UIManager.get(fd.getUiKey());
            if (fd.getFontStyle() != uiFont.getStyle() || fd.getFontSize() != uiFont.getSize()
                    || !fd.getFontName().equals(uiFont.getName())) {
                Font thisFont = new FontUIResource(fd.getFontName(),fd.getFontStyle(),fd.getFontSize());
                UIManager.put(fd.getUiKey(),thisFont);
            }
        }
        //Podesavanje frame-a
        Dimension d = frame.getSize();
        frame.setVisible(false);
        SwingUtilities.updateComponentTreeUI(frame);
        frame.pack();
        frame.setSize(d);
        frame.setVisible(true);
    }

    /**
     * Podesavanje velicina kolona
     * @param table
     */
    private void initColumnSizes(JTable table) {
        TableColumn column = null;
        Component comp = null;
        // The preferred widths are 150 for key, 100 for name, and 50 each for size and style; the
        // loop is fixed at four columns, matching MyModel.
        for (int i = 0; i < 4; i++) {
            column = table.getColumnModel().getColumn(i);
            int w = 0;
            switch (i) {
            case 0:
                w = 150;
                break;
            case 1:
                w = 100;
                break;
            default:
                w = 50;
                break;
            }
            column.setPreferredWidth(w);
        }
    }

    /**
     * Table model over a list of font entries, with one row per key in the map's iteration order.
     * Its columns are the key, font name, size and style code, and only the last three are
     * editable.
     */
    class MyModel extends AbstractTableModel {
        String[] columnNames = { "Objekat", "Ime fonta", "Velicina", "Stil" };

        Vector<NorverioFontData> data = new Vector<NorverioFontData>();

        /**
         * Konstruktor modela
         * @param data1 - spisak fontova koji ulaze u obradu
         */
        public MyModel(Map<String,NorverioFontData> data1) {
            // Each row is built through the NorverioFontData constructor that takes an existing
            // entry, and edits go to these row objects.
            for (String s:data1.keySet())
                this.data.add(new NorverioFontData(data1.get(s)));
        }

        /**
         * Vraca svoj ideljeni veoktor podataka prilikom izvrsavanja
         * @return
         */
        public Vector<NorverioFontData> getData(){
            // Returns the live row list, so bOKproc and bPrimenitiProc see every edit committed so
            // far.
            return data;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getRowCount() {
            return data.size();
        }

        public Object getValueAt(int row, int column) {
            switch (column) {
            case 0:
                return data.get(row).getUiKey();
            case 1:
                return data.get(row).getFontName();
            case 2:
                return data.get(row).getFontSize();
            case 3:
                return data.get(row).getFontStyle();
            default:
                return null;
            }
        }

        /**
         * Column 0 never reaches this method because isCellEditable refuses it; the combo editors
         * pass their selected String as aValue.
         */
        public void setValueAt(Object aValue, int row, int column) {
            NorverioFontData fd = data.get(row);
            switch (column) {
            case 1:
                fd.setFontName((String) aValue);
                data.set(row, fd);
                break;
            case 2:
                // Combo values "10" to "20" parse to int, so "14" gives size 14.
                fd.setFontSize(Integer.parseInt((String) aValue));
                data.set(row, fd);
                break;
            case 3:
                String s = (String) aValue;
                // Labels map to 0 for plain, 1 for bold, 2 for italic and 3 for bold and italic,
                // the same values as Font.PLAIN, Font.BOLD, Font.ITALIC and BOLD|ITALIC; any other
                // text leaves 0.
                Integer in = 0;
                if (s.equals("PLAIN"))
                    in = 0;
                else if (s.equals("BOLD"))
                    in = 1;
                else if (s.equals("ITALIC"))
                    in = 2;
                else if (s.equals("BOLD & ITALIC"))
                    in = 3;
                fd.setFontStyle(in);
                data.set(row, fd);
                break;
            }
        }

        public Class getColumnClass(int column) {
            switch (column) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return Integer.class;
            case 3:
                return Integer.class;
            default:
                return null;
            }
        }

        /**
         * Only the key column is read-only.
         */
        public boolean isCellEditable(int row, int col) {
            if (col > 0)
                return true;
            else
                return false;
        }
    }
}
