/*
 * Fills a searchable history combo box with sales rep entries read from the database, each shown
 * as "sifra ∙ naziv". An init call stores the connection, schema, optional query and initial code,
 * then starts a SwingWorker that reads the rows off the event thread. Its done step swaps the new
 * list into items, configures the box, applies the initial value and fires an "initFinished"
 * property change. The selection methods split each stored entry on " ∙ " and compare the part
 * before it with a code, so they can only find something after that event.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Trgovacki_putniciTable;

public class NorverioTrgovackiPutniciCombo extends NorverioHistoryComboBox 
{

    /**
     * Reused for every row: rsToData overwrites its data, so sifra and naziv are read right after
     * each call.
     */
    Trgovacki_putniciTable trgovackiPutniciTable;
    Connection conn;
    String schema;
    String sql;
    /**
     * Passed to setItemsOnly in done.
     */
    boolean itemsOnlySelection;
    /**
     * Code to preselect in done; null leaves the box empty with no selected index.
     */
    String initValue;
    /**
     * When true, the list starts with an empty entry ahead of the query rows.
     */
    boolean prviPrazan;
    Vector<String> items = new Vector<String>();

    /**
     * Starts loading and returns at once; items stay empty until the worker has run, so selection
     * calls made before "initFinished" fires find nothing.
     */
    public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnly) 
    {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initValue = initValue;
        this.itemsOnlySelection = itemsOnly;
        this.trgovackiPutniciTable = new Trgovacki_putniciTable(conn, schema);
        
        ModelWorker modelWorker = new ModelWorker();
        modelWorker.execute();
    }

    /**
     * Same as the other init but also sets prviPrazan; the five-argument form leaves prviPrazan as
     * it was, which is false on a new instance.
     */
    public void init(Connection conn, String schema, String sql, String initValue, boolean itemsOnly, boolean prviPrazan)
    {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initValue = initValue;
        this.itemsOnlySelection = itemsOnly;
        this.prviPrazan = prviPrazan;
        this.trgovackiPutniciTable = new Trgovacki_putniciTable(conn, schema);
        
        ModelWorker modelWorker = new ModelWorker();
        modelWorker.execute();

    }

    class ModelWorker extends SwingWorker<Object, Void>
    {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final Trgovacki_putniciTable trgovackiPutniciTable = NorverioTrgovackiPutniciCombo.this.trgovackiPutniciTable;
        // A new list is made for each run, so a second init does not add duplicates to the first
        // list; items is replaced with it in done, on the event thread.
        private final Vector<String> rows = new Vector<String>();

        @Override
        public Object doInBackground() 
        {
            // A null sql selects the schema's active, valid reps ordered by code.
            String sqlString = sql != null ? sql : String.format(
                    "SELECT id, sifra, naziv FROM %s.trgovacki_putnici WHERE aktivan and vazeci order by sifra", schema);
            Statement stmt = null;
            ResultSet rset = null;   


            try 
            {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);

                rset = stmt.executeQuery(sqlString);

                if (prviPrazan) rows.add("");
                while (rset.next()) 
                {
                    trgovackiPutniciTable.rsToData(rset);
                    rows.add(trgovackiPutniciTable.data.sifra + " ∙ " + trgovackiPutniciTable.data.naziv);
                }
            } catch (Exception ex) 
            {
                // A failed query is only logged; rows keeps what was read so far and done still
                // runs, so initFinished fires even on error.
                AL.logException(ex, false);
            } finally 
            {
                if (rset != null) {
                    try 
                    {
                        rset.close();
                        rset = null;
                    } catch (Exception ex13) 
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
                    } catch (Exception ex15) 
                    {
                        ex15.printStackTrace();
                    }
                }
            }        
            return "OK";
        }

        @Override
        protected void done() 
        {
            items = rows;
            setVectorToModel (items, 30);
            setCompletionMode ("Automatic Dropdown Infix");
            setItemsOnly (itemsOnlySelection);
            if (initValue == null)
            {
                setText("");
                setSelectedIndex (-1);
            }
            else
            {
                setInitialItemSifra(initValue);
            }
            fireInitFinished();   
        }
    }   // End of ModelWorker

    private void fireInitFinished()
    {
        this.firePropertyChange("initFinished", false, true);
    }

    /**
     * Returns the text before the first " ∙ ", e.g. "A12" for "A12 ∙ North"; for the empty first
     * entry that is "".
     */
    public String getSelectedItemSifra() 
    {
        String selitem = (String) this.getSelectedItem();
        String ss[] = selitem.split (" ∙ ");
        return ss[0];        
    }

    /**
     * Null or empty clears the box; otherwise the first entry whose code matches is selected, and
     * an unknown code leaves the selection as it was.
     */
    public void setSelectedItemSifra(String sifra) 
    {
        if (sifra == null || sifra.equals(""))
        {
            this.setText("");
            this.setSelectedIndex(-1);
        }
        else for (String s: this.items)
        {
            String ss[] = s.split (" ∙ ");
            if (ss[0].equals(sifra))
            {
                this.setSelectedItem(s);
                break;
            }
        }
    }

    /**
     * Unlike setSelectedItemSifra, this also records the entry as the initial value and has no
     * clearing case, so a null code matches nothing.
     */
    public void setInitialItemSifra(String sifra) 
    {
        for (String s: this.items)
        {
            String ss[] = s.split (" ∙ ");
            if (ss[0].equals(sifra))
            {
                this.setInitialValue(s);
                this.setSelectedItem(s);
                break;
            }
        }        
    }
}
