/*
 * Loads document types from the database on a background worker and installs them as a table model
 * in a tree-table combo box, then lets callers read or set the selection by sifra, naziv or
 * tabela. The constructor starts the worker, which fills the shared vectors vv, vid and vc and
 * builds a SifarnikTableModel. It hands the model to the combo either directly, while the
 * constructor waits on obj, or later on the Swing event thread. The accessors then read whatever
 * model the combo's table holds, using column 0 for naziv, 1 for sifra and 2 for tabela.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxTreeTable;
import org.norverio.library.entiteti.Posldog_vrste_dokumenataTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Wraps a combo passed in by the caller rather than creating one, and fills it once, from the
 * worker started in the constructor.
 */
public class NorverioPosldogVrsteDokumenataCombo
{
    NorverioComboBoxTreeTable postanskiBrojComboBox;
    /**
     * Built in the worker's finally block, so it exists even when the query fails; it stays null
     * until then.
     */
    SifarnikTableModel modelTable;
    
    /**
     * Reused for every row: after each rsToData call the loop copies naziv, sifra, tabela and id
     * out of its data field.
     */
    Posldog_vrste_dokumenataTable vrsteDokTable;
    
    Connection conn;
    String schema;
    /**
     * When non-null it replaces the default query, and the metadata fallback then takes its column
     * labels as headers.
     */
    String sql;
    /**
     * True makes the constructor block until the model is installed; false lets it return at once,
     * and the model is installed later on the event thread.
     */
    boolean waitFor;
    final Object obj = new Object();
    boolean loaded = false;
    
    public NorverioPosldogVrsteDokumenataCombo(final NorverioComboBoxTreeTable vrsteDokComboBox, 
            final Posldog_vrste_dokumenataTable table, final Connection connection, 
            final String schemaName, final String query, final boolean waitForResult)
    {
        postanskiBrojComboBox = vrsteDokComboBox;
        vrsteDokTable = table;
        conn = connection;
        schema = schemaName;
        sql = query;
        waitFor = waitForResult;
        
        SwingWorker worker = new SwingWorker()
        {
            @Override
            public Object doInBackground()
            {
                String sqlQuery;
                if(sql!=null)
                    sqlQuery = sql;
                else
                    sqlQuery = String.format("SELECT id,naziv,sifra,tabela FROM %s.posldog_vrste_dokumenata WHERE aktivan and vazeci order by naziv", schema);
                Statement stmt = null;
                ResultSet rset = null;
                try
                {
                    stmt = conn.createStatement();
                    // Hint to the driver to fetch rows in batches of 100 rather than all at once.
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlQuery);
                    
                            // empty first row
                            Vector<String> v = new Vector<String>(2);
                            v.add("");
                            v.add("");
                            v.add("");
                            
                            // Id 0 pairs with the blank row so vv and vid keep the same indexes;
                            // each loop pass then adds one entry to both.
                            vid.add(0l);
                            
                            vv.add(v);

                            while(rset.next())
                            {
                                vrsteDokTable.rsToData(rset);
                                // Column names are taken once, from the first row read; if no row
                                // comes back, columnNames stays null and the finally block falls
                                // back to result-set metadata.
                                if (ft)
                                {
                                    ft = false;
                                    columnNames = vrsteDokTable.colName;
                                }

                                Vector<String> vr = new Vector<String>(2);
                                vr.add(vrsteDokTable.data.naziv);
                                vr.add(vrsteDokTable.data.sifra);
                                vr.add(vrsteDokTable.data.tabela);
                                vv.add(vr);

                                vid.add(vrsteDokTable.data.id);
                            }


                }
                catch(Exception e)
                {
                    // The error is logged and not rethrown, so the finally block still builds a
                    // model from whatever rows were read, possibly only the blank one.
                    AL.logException(e, false);  
                }
                finally
                {
                    if(columnNames == null)
                    {
                        // With no result set at all, a single "?" header is used; otherwise the
                        // headers are the metadata labels minus any labelled id. For the default
                        // query that gives naziv, sifra, tabela.
                        if(rset == null)
                            vc.add("?");
                        else
                            try
                            {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();
                                for (int i = 1; i<=cols; i++)
                                {
                                    if(!rsmd.getColumnLabel(i).equals("id"))
                                        vc.add(rsmd.getColumnLabel(i));
                                }
                            } catch (SQLException ex)
                            {
                                vc.add("?");
                            }
                    }
                    else
                    {
                        // Starts at index 1, so the first name is skipped as well as any equal to
                        // id.
                        for (int i = 1; i<columnNames.length; i++)
                        {
                            if(!columnNames[i].equals("id"))
                                vc.add(columnNames[i]);
                        }
                    }
                    if(rset != null)
                    {
                        try {rset.close(); rset = null;} catch (Exception e){e.printStackTrace();}
                    }
                    if(stmt != null)
                    {
                        try {stmt.close(); stmt = null;} catch (Exception e){e.printStackTrace();}                            
                    }
                
                    // A failed query still yields a model holding the blank row and whatever rows
                    // were read.
                    modelTable = new SifarnikTableModel(vv, vc, vid);
                    if(waitFor)
                    {
                        postanskiBrojComboBox.setTableModel(modelTable);
                        postanskiBrojComboBox.setTxtSize(10);
                        // Only reached when waitFor is true, so the constructor thread is in (or
                        // about to enter) obj.wait and the combo is touched off the event thread
                        // while it waits.
                        synchronized(obj)
                        {
                            loaded = true;
                            obj.notify();
                        }
                    }
                    else
                    {
                        // Without waitFor nothing waits for the worker, so the combo is changed on
                        // the event thread instead of from this worker.
                        Runnable doInsert = new Runnable()
                        {
                            public void run()
                            {
                                postanskiBrojComboBox.setTableModel(modelTable);
                                postanskiBrojComboBox.setTxtSize(10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);
                    }
                }
                return "OK";
            }
        };
        worker.execute();        
        // With waitFor set, the constructor blocks until the worker's finally block has installed
        // the model and called notify. The loaded flag records that notify was sent, so the wait is
        // skipped when the worker finished before this thread got here.
        if(waitFor)
        {
            try
            {
                synchronized(obj)
                {
                    while(!loaded)
                        obj.wait();
                }
            } catch (InterruptedException ex)
            {
            }
        }
        
    }
    
    public String getSelectedItem()
    {
        // Returns the combo's text rather than a model lookup, so it reflects whatever
        // setSelectedTxt last set.
        return postanskiBrojComboBox.getSelectedTxt();
    }
    
    public long getSelectedItemID()
    {
        // The cast below assumes the table's model is still the SifarnikTableModel installed by
        // the worker. Row 0 gives the placeholder id 0.
        JXTable table = postanskiBrojComboBox.getTable();
        int selrow = postanskiBrojComboBox.getSelectedRow();
        TableModel tm = table.getModel();
        long tmp = ((SifarnikTableModel)tm).getID(selrow);
        return tmp;
    }
    
    /**
     * Scans rows in order and selects the first whose sifra in column 1 equals the argument, also
     * recording it as the initial row. With no match, or a null argument, the selection stays as
     * it was, and passing "" picks the blank row 0.
     */
    public void setInitialItemSifra(String sifra)
    {
        JXTable table = postanskiBrojComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i<tm.getRowCount(); i++)
        {
            if(!((String)tm.getValueAt(i, 1)).equals(sifra))
                continue;
            table.setRowSelectionInterval(i, i);
            postanskiBrojComboBox.setSelectedRow(i);
            postanskiBrojComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
            postanskiBrojComboBox.setInitialRow(i);
            break;
        }
    }
    
    /**
     * Selects as above, then enables the combo only when onlyTipDoc is true, so false leaves the
     * chosen type fixed.
     */
    public void setInitialItemSifra(String sifra, boolean onlyTipDoc)
    {
        setInitialItemSifra(sifra);
        postanskiBrojComboBox.setEnabled(onlyTipDoc);
    }
    
    /**
     * Returns "" when no row is selected; otherwise the sifra of the selected row, which is also
     * "" for the blank row.
     */
    public String getSelectedItemSifra()
    {
        JXTable table = postanskiBrojComboBox.getTable();
        int selrow = postanskiBrojComboBox.getSelectedRow();
        if(selrow < 0)
            return "";
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 1);
    }

    /**
     * Same first-match search as setInitialItemSifra, but it leaves the combo's initial row
     * unchanged.
     */
    public void setSelectedItemSifra(String sifra)
    {
        JXTable table = postanskiBrojComboBox.getTable();
        TableModel tm = table.getModel();
        for (int i = 0; i<tm.getRowCount(); i++)
        {
            if(!((String)tm.getValueAt(i, 1)).equals(sifra))
                continue;
            table.setRowSelectionInterval(i, i);
            postanskiBrojComboBox.setSelectedRow(i);
            postanskiBrojComboBox.setSelectedTxt((String)tm.getValueAt(i, 0));
            break;
        }
    }
    
    /**
     * Reads column 0, where the worker stored naziv; "" when nothing is selected.
     */
    public String getSelectedItemNaziv()
    {
        JXTable table = postanskiBrojComboBox.getTable();
        int selrow = postanskiBrojComboBox.getSelectedRow();
        if(selrow < 0)
            return "";
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 0);
    }
    

    /**
     * Reads column 2, where the worker stored tabela; "" when nothing is selected.
     */
    public String getSelectedItemTabela()
    {
        JXTable table = postanskiBrojComboBox.getTable();
        int selrow = postanskiBrojComboBox.getSelectedRow();
        if(selrow < 0)
            return "";
        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 2);
    }
    
    /**
     * Declared last, but Java runs field initializers before the constructor body, so these exist
     * before the worker starts. ft stays true until the first row supplies the column names.
     */
    boolean ft = true;
    String[] columnNames = null;
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    Vector<Long> vid = new Vector<Long>(0);
}
