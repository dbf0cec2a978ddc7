/*
 * A Swing panel that shows, for each image format, which ImageIO reader provider is preferred, and
 * lets the user pick another. Rows are built once, at construction, from the preferred-reader map
 * in IIOPreferences; loadPrefs does nothing. A provider is identified only by its "vendor version"
 * string: the cell editor lists the strings for the readers ImageIO finds for the row's format,
 * and savePrefs turns each row's string back into a reader with getImageReader and stores that
 * reader's provider in the same map before saving.
 */
package org.norverio.library.fm.prefs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;

public class IIOPreferencesPane extends PreferencesPane {

    private JScrollPane jScrollPane1;
    private JTable readerTable;

    /** Creates new form IIOPreferencesPane */
    public IIOPreferencesPane() {
    	super();
        initComponents();
        initCustomComponents();
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        readerTable = new JTable();

        setLayout(new GridBagLayout());

        // This placeholder model with four empty rows is replaced by IIOTableModel in
        // initCustomComponents.
        readerTable.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Format", "Provider"
            }
        ));
        jScrollPane1.setViewportView(readerTable);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);
    }

    private void initCustomComponents(){
        // the table
        IIOTableModel model = new IIOTableModel();
        readerTable.setModel(model);
        TableColumnModel columnModel = readerTable.getColumnModel();
        columnModel.getColumn(0).setPreferredWidth(50);

        JComboBox editorCombo = new JComboBox();
        editorCombo.setEditable(false);
        // A single combo is shared by every row; IIOTableCellEditor refills it each time editing
        // starts.
        columnModel.getColumn(1).setCellEditor(new IIOTableCellEditor(editorCombo));
    }

    public void loadPrefs() {
    }

    public void savePrefs() {
        IIOPreferences prefs = IIOPreferences.getInstance();
        // The returned map is changed in place, so the puts below are what save persists.
        Map<String,ImageReaderSpi> readerMap = prefs.getImageReaderWriterPreferences().getPreferredImageReaderSpi();

        for(int i=0; i<readerTable.getRowCount(); i++){
            String format   = (String)readerTable.getValueAt(i, 0);
            String provider = (String)readerTable.getValueAt(i, 1);

            ImageReader reader = getImageReader(format, provider);

            // Rows whose provider string no longer matches any installed reader leave their map
            // entry unchanged.
            if(reader != null)
                readerMap.put(format, reader.getOriginatingProvider());
        }

        prefs.save();
    }

    public static String getProviderName(ImageReaderWriterSpi spi){
        // Vendor "V" with version "1.0" gives "V 1.0"; two providers with the same vendor and
        // version produce the same string, so the first one found wins in getImageReader.
        return (spi.getVendorName() + " " + spi.getVersion());
    }

    public static ImageReader getImageReader(String format, String provider){
        ImageReader reader = null;

        Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(format);
        while (it.hasNext()) {
            ImageReader readerTemp = it.next();

            ImageReaderSpi spi = readerTemp.getOriginatingProvider();
            // Readers that report no provider cannot be named, so they are skipped.
            if (spi == null) continue;
            String str = getProviderName(spi);

            if(str.equals(provider)){
                reader = readerTemp;
                break;
            }
        }

        // Null when no reader for the format has a matching provider string.
        return reader;
    }

    private static class IIOTableModel extends DefaultTableModel{

        /** Creates a new instance of IIOTableModel */
        public IIOTableModel() {
            super();

            addColumn("Format");
            addColumn("Provider");

            IIOPreferences prefs = IIOPreferences.getInstance();
            // A raw map whose keys are cast to String and whose values are cast to ImageReaderSpi
            // below.
            Map readerMap = prefs.getImageReaderWriterPreferences().getPreferredImageReaderSpi();

            Iterator it = readerMap.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry entry = (Map.Entry)it.next();
                ImageReaderSpi spi = (ImageReaderSpi)entry.getValue();

                String[] dataRow = new String[2];
                dataRow[0] = (String)entry.getKey();
                dataRow[1] = getProviderName(spi);

                addRow(dataRow);
            }
        }

        /**
         * Only the provider column can be edited; the format column is the map key and stays
         * fixed.
         */
        public boolean isCellEditable(int row, int col){
            boolean b = false;

            if(col == 1)
                b = true;

            return b;
        }
    }

    private static class IIOTableCellEditor extends DefaultCellEditor{

        /** Creates a new instance of IIOTableCellEditor */
        public IIOTableCellEditor(JComboBox comboBox) {
            super(comboBox);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // Clears the items left from a previously edited row before listing the readers for
            // this row's format.
            JComboBox comboBox = (JComboBox)getComponent();

            // clear options
            comboBox.removeAllItems();

            // set options for current row
            Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName((String)table.getValueAt(row, 0));
            while (it.hasNext()) {
                ImageReader reader = it.next();

                ImageReaderSpi spi = reader.getOriginatingProvider();

                String str = getProviderName(spi);
                comboBox.addItem(str);
            }

            // call super method
            return super.getTableCellEditorComponent(table, value, isSelected, row, column);
        }
    }
}
