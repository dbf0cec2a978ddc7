/*
 * Binds a tree-table combo box to a two-column table of active sales reps (code and name) loaded
 * from the database. The constructor runs a background query that fills vv with row values and vid
 * with the matching ids, both starting with a blank row whose id is 0, then builds a
 * SifarnikTableModel and hands it to the combo. With waitFor true the constructor blocks until the
 * worker has installed the model; otherwise the model is installed later on the event thread, and
 * lookups before that see whatever model the combo had. The class also listens to the combo and
 * can fire a "value" property change from its own support.
 */
package org.norverio.library.combos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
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
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.Ugovor_kupacTable;
import org.norverio.library.swingworker.SwingWorker;
import org.jdesktop.swingx.JXTable;

/**
 * Wraps an NorverioComboBoxTreeTable with a two-column table of sales reps, keeping ids in vid
 * aligned by row with vv.
 */
public class NorverioTrgovackiPutnikCombo extends PropertyChangeSupport implements PropertyChangeListener
{

    NorverioComboBoxTreeTable trgovackiPutnikComboBox;
    SifarnikTableModel modelTable;
    Ugovor_kupacTable ugovorTable;

    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    /**
     * Lock shared by worker and constructor; loaded is only set while holding it, so the wait loop
     * cannot miss the notify.
     */
    final Object obj = new Object();
    boolean loaded = false;

    NorverioTaskData td;
    boolean ft = true;
    /**
     * Column headers for the model; because this array is set, vc is filled from it, leaving out
     * any "id" entry.
     */
    String columnNames [] = {"sifra", "naziv"};
    Vector<String> vc = new Vector<String>(0);
    Vector<Vector<String>> vv = new Vector<Vector<String>>(0);
    /**
     * Row-aligned with vv: vid.get(i) is the id of row vv.get(i), with index 0 being the blank
     * row.
     */
    Vector<Long> vid = new Vector<Long>(0);
     
    public NorverioTrgovackiPutnikCombo(NorverioTaskData td, NorverioComboBoxTreeTable trgovackiPutnikComboBox, 
            Connection conn, String schema, String sql, boolean waitFor) 
    {
        super ("NorverioTrgovackiPutnikCombo");
        this.trgovackiPutnikComboBox = trgovackiPutnikComboBox;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.waitFor = waitFor;
        this.td = td;

        SwingWorker doUcitajSifarnik = new SwingWorker() 
        {
            @Override
            public Object doInBackground() 
            {
                // A null sql selects the schema's active, valid reps ordered by name.
                String sqlString = sql != null ? sql :  String.format
                    ("SELECT id,sifra,naziv from %s.trgovacki_putnici WHERE aktivan and vazeci order by naziv", schema);
                Statement stmt = null;
                ResultSet rset = null;

                try 
                {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(sqlString);

                    // The blank row is added before reading, so it exists even if the query fails,
                    // and real reps start at index 1.
                    Vector<String> v = new Vector<String>(3);   
                    v.add("");              // 0/0
                    v.add("");              // 0/1
                    vid.add(0L);
                    vv.add(v);
                           
                    while (rset.next()) 
                    {
                        Vector<String> vr = new Vector<String>(3);
                        vr.add(rset.getString("sifra"));
                        vr.add(rset.getString("naziv"));
                        vv.add(vr);
                        vid.add(rset.getLong("id"));
                    }
                } 
                catch (Exception ex14) 
                {
                    // Errors are only logged; the model is still built from whatever rows were
                    // read.
                    AL.logException(ex14,false);
                } 
                finally 
                {
                    if (columnNames == null)
                    {   
                        if (rset == null)
                        { 
                            vc.add("?");
                        }
                        else 
                        {
                            try
                            {
                                ResultSetMetaData rsmd = rset.getMetaData();
                                int cols = rsmd.getColumnCount();

                                for (int i = 0; i <= cols; i++)
                                    if (!rsmd.getColumnLabel(i).equals("id")) vc.add(rsmd.getColumnLabel(i));
                            } 
                            catch (SQLException ex) 
                            {
                                vc.add("?");
                            }
                        }
                    }
                    else
                    {
                        for (int i = 0; i < columnNames.length; i++)
                            if (!columnNames[i].equals("id")) vc.add(columnNames[i]);
                    }

                    if (rset != null) 
                    {
                        try 
                        {
                            rset.close();
                            rset = null;
                        } 
                        catch (Exception ex13) 
                        {
                            ex13.printStackTrace();
                        }
                    }

                    if (stmt != null) 
                    {
                        try 
                        {
                            stmt.close();
                            stmt = null;
                        } 
                        catch (Exception ex15) 
                        {
                            ex15.printStackTrace();
                        }
                    }

                    // Built in finally, so a model is made and, with waitFor, loaded is set and
                    // the constructor released even when the query throws.
                    modelTable = new SifarnikTableModel(vv, vc, vid);

                    // With waitFor the model is installed here and the waiting constructor is
                    // woken; otherwise installation is passed to the event thread with
                    // invokeLater.
                    if (waitFor)
                    {
                        setComboModelAndTextSize(modelTable, 10);
                        synchronized (obj) 
                        {
                            loaded = true;
                            obj.notify();
                        }
                    }
                    else
                    {
                        Runnable doInsert = new Runnable() 
                        {
                            @Override
                            public void run() 
                            {
                                setComboModelAndTextSize(modelTable, 10);
                            }
                        };
                        SwingUtilities.invokeLater(doInsert);

                    }
                }
                    return "OK";
            }
        };

        doUcitajSifarnik.execute();
        // The wait ends once the worker has marked loading as done; an interrupt just ends the
        // wait.
        if (waitFor)
        try 
        {
            synchronized (obj) 
            {
                while (!loaded)
                    obj.wait();
            }
        } catch (InterruptedException ex) {}
        // Registered only after the worker was started (and, with waitFor, after loading), so
        // selection events reach propertyChange from then on.
        this.trgovackiPutnikComboBox.addPropertyChangeListener(this);

    }

    public String getSelectedItem() 
    {
       return this.trgovackiPutnikComboBox.getSelectedTxt();
    }

    /**
     * Rows above 0 are looked up with the model's getID; row 0, the blank entry, and no selection
     * (-1) both return 0 directly.
     */
    public long getSelectedItemID() 
    {
        JXTable table = this.trgovackiPutnikComboBox.getTable();
        int selrow = this.trgovackiPutnikComboBox.getSelectedRow();
        if (selrow > 0)
        {
            TableModel tm = table.getModel();
            long tmp = ((SifarnikTableModel) tm).getID(selrow); 
            return tmp;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Returns column 0 of the selected row, or "" when nothing is selected; row 0 gives the blank
     * first row's value.
     */
    public String getSelectedItemSifra() 
    {
        JXTable table = this.trgovackiPutnikComboBox.getTable();
        int selrow = this.trgovackiPutnikComboBox.getSelectedRow();
        if (selrow < 0)
        {
            return "";
        }

        TableModel tm = table.getModel();
        return (String)tm.getValueAt(selrow, 0);
    }

    /**
     * Scans column 0 for the first row equal to sifra, selects it in both table and combo, sets
     * the text to "code ∙ name", and fires "value" from this object only if that text differs from
     * the previous one. An unmatched code changes nothing.
     */
    public void setSelectedItemSifra(String sifra) 
    {
        String selVal = "";

        String currVal = this.trgovackiPutnikComboBox.getSelectedTxt();
        JXTable table = this.trgovackiPutnikComboBox.getTable();
        TableModel tm = table.getModel();
        for(int i = 0; i < tm.getRowCount(); ++i)
        {
            if(((String)tm.getValueAt(i, 0)).equals(sifra))
            {
                table.setRowSelectionInterval(i, i);
                selVal = (String)tm.getValueAt(i, 0) + " ∙ " + (String)tm.getValueAt(i, 1);

                this.trgovackiPutnikComboBox.setSelectedRow(i);
                this.trgovackiPutnikComboBox.setSelectedTxt(selVal);

                if (!currVal.equals(selVal))
                    firePropertyChange("value", currVal, selVal);

                break;
            }
        }
   }

    /**
     * Finds the row index through vid and selects by that row's code; e.g. with vid [0, 17, 42],
     * id 42 gives index 2 and the code of vv row 2. With repeated codes the first table row with
     * that code wins, and an id not in vid is ignored.
     */
    public void setSelectedItemId(Long id)
    {
        int index = vid.indexOf(id);
        if (index != -1)
            setInitialItemSifra((String)vv.get(index).get(0));
    }

    /**
     * Like setSelectedItemSifra, but also marks the row as the combo's initial row and fires no
     * "value" change.
     */
    public void setInitialItemSifra(String sifra) 
    {
        JXTable table = this.trgovackiPutnikComboBox.getTable();
        TableModel tm = table.getModel();
        for(int i = 0; i < tm.getRowCount(); ++i)
        {
            if(((String)tm.getValueAt(i, 0)).equals(sifra))
            {
                table.setRowSelectionInterval(i, i);
                this.trgovackiPutnikComboBox.setSelectedRow(i);
                this.trgovackiPutnikComboBox.setSelectedTxt((String)tm.getValueAt(i, 0) + " ∙ " + (String)tm.getValueAt(i, 1));

                this.trgovackiPutnikComboBox.setInitialRow(i);
                break;
            }
        }
    }

     /**
      * Both callers pass a text size of 10.
      */
     private void setComboModelAndTextSize(SifarnikTableModel modelTable, int size)
    {
        this.trgovackiPutnikComboBox.setTableModel(modelTable);
        this.trgovackiPutnikComboBox.setTxtSize(size);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) 
    {
        // Reacts only when the combo's selected row actually changes; it passes the combo's
        // current text to setSelectedItemSifra, which acts only if that text equals a code in
        // column 0.
        if (evt.getPropertyName().equals("NorverioComboBoxTreeTableSelectedRow") &&
                !evt.getOldValue().equals(evt.getNewValue())) 
        {
            setSelectedItemSifra(getSelectedItem());
        }
    }

}
