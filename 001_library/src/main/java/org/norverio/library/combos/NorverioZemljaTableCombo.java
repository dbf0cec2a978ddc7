/*
 * Turns a NorverioHistoryComboBox into a country picker whose entries are "sifra ∙ naziv" strings
 * loaded from the database. Each init call saves the connection, schema, SQL, initial value and
 * flags, creates a ZemljaTable and starts a new ModelWorker. The worker's doInBackground builds
 * the vector v, which may start with a blank entry. Its done method loads v into the model, sets
 * infix autocompletion and the items-only mode, and selects the initial country by code. It then
 * fires an "initFinished" property change. The code lookups split entries on " ∙ " and scan v,
 * which is first assigned in doInBackground, so callers can wait for initFinished before using
 * them.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.ZemljaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioZemljaTableCombo extends NorverioHistoryComboBox
{
    DefaultComboBoxModel modelTable;
    ZemljaTable zemljaTable;
    Connection conn;
    String schema;
    String sql;
    boolean waitFor;
    boolean itemsOnlySelection;
    boolean addBlanko = false;

    final Object obj = new Object();
    /**
     * v holds the display strings in model order. doInBackground sets it, done() sets it again
     * from get(), and both code lookups scan it.
     */
    Vector<String> v;

    /**
     * Inicijalizacija
     * @param conn
     * @param schema
     * @param sql
     */
    public void init(Connection conn, String schema, String sql, String initialValue, final boolean itemsOnlySelection)
    {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnlySelection;
        // The five-argument init resets addBlanko to false, so a blank entry from an earlier
        // six-argument call does not carry over.
        addBlanko = false;
        
        //Create entitete
        zemljaTable = new ZemljaTable(conn, schema);

        //Pokreni nit
        ModelWorker worker = new ModelWorker();
        // Each init starts its own worker, so calling init again reloads the list from scratch.
        worker.execute();
    }

    /**
     * Inicijalizacija
     * @param conn
     * @param schema
     * @param sql
     * @param initialValue
     * @param itemsOnlySelection
     * @param addBlanko
     */
    public void init(Connection conn, String schema, String sql, String initialValue, final boolean itemsOnlySelection, boolean addBlanko)
    {
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;
        this.initialValue = initialValue;
        this.itemsOnlySelection = itemsOnlySelection;
        // Only this overload can set addBlanko, which puts an empty string at the top of the list.
        this.addBlanko = addBlanko;

        //Create entitete
        zemljaTable = new ZemljaTable(conn, schema);

        //Pokreni nit
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }

    //Poseban posao
    class ModelWorker extends SwingWorker<Vector<String>, Void>
    {
        @Override
        protected Vector<String> doInBackground()
        {
            String _sql;
            Statement stmt = null;
            ResultSet rset = null;

            // The default query leaves out rows with id 0 or below and sorts by naziv; a caller's
            // SQL replaces the query completely.
            if(sql != null) _sql = sql;
            else _sql = String.format("SELECT id,naziv,sifra,isokod FROM %s.zemlja WHERE aktivan and vazeci and id > 0 order by naziv", schema);

            String imeValute = "";
            // A new vector is built for every load, so entries from an earlier load are dropped.
            v = new Vector<String>();
            try
            {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(_sql);
                // The blank entry is added only after executeQuery succeeds, so a failed query
                // yields an empty vector even when addBlanko is true.
                if(addBlanko) v.add("");
                while(rset.next())
                {
                    zemljaTable.rsToData(rset);
                    // For example, sifra "DE" and naziv "Nemačka" give "DE ∙ Nemačka", which
                    // getSelectedItemSifra later splits back into "DE".
                    imeValute = zemljaTable.data.sifra + " ∙ " + zemljaTable.data.naziv;
                    v.add(imeValute);
                }
            }
            catch(Exception ex)
            {
                // The exception is logged, and whatever was collected is still returned, so done()
                // loads a partial or empty list.
                AL.logException(ex,false);
            }
            finally
            {
                if (rset != null)
                {
                    try
                    {
                        rset.close();
                        rset = null;
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                        stmt = null;
                    }
                    catch(Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            }

            return v;
        }

        @Override
        protected void done()
        {
            try
            {
                // get() returns the vector that doInBackground produced.
                v = get();
                setVectorToModel(v, 30);
                setCompletionMode("Automatic Dropdown Infix");
                setItemsOnly(itemsOnlySelection);
                
                // With no initial value, the text is cleared and the index is set to -1, so
                // nothing starts selected.
                if(initialValue == null)
                {
                    setText("");
                    setSelectedIndex(-1);
                }
                else
                {
                    setInitialItemSifra(initialValue);
                }

                //Objavi da je inicijalizacija zavrjena
                fireInitFinished();

            }
            catch (InterruptedException ex)
            {
                //Nothing
            }
            catch (ExecutionException ex)
            {
                AL.logException(ex, false);
            }
        }

    }

    //Dogadjaj inicijalizacije modela
    private void fireInitFinished()
    {
        // The old value false and new value true differ, so the change event reaches listeners
        // registered for "initFinished".
        firePropertyChange("initFinished", false, true);
    }


    public String getSelectedItemSifra()
    {
        String zemlja = (String)getSelectedItem();
        // For "DE ∙ Nemačka" this returns "DE". For the blank entry "", split gives [""], so it
        // returns "".
        String[] ss = zemlja.split(" ∙ ");
        return ss[0];
    }

    public String getSelectedItemNaziv()
    {
        String zemlja = (String)getSelectedItem();
        String[] ss = zemlja.split(" ∙ ");
        // The blank entry splits into one element, so the name is "" instead of an index error.
        if(ss.length > 1) return ss[1];
        else return "";
    }

    public void setSelectedItemSifra(String sifra)
    {
        // A null or empty code clears the text and selection instead of searching.
        if(sifra == null || sifra.equals(""))
        {
            setText("");
            setSelectedIndex(-1);
            return;
        }

        // This is a linear scan where the first entry with a matching code wins. If no entry
        // matches, the current selection is left unchanged.
        for(String s : v)
        {
            String[] ss = s.split(" ∙ ");
            if(ss[0].equals(sifra))
            {
                this.setSelectedItem(s);
                break;
            }
        }
        
    }

    public void setInitialItemSifra(String sifra)
    {
        // The country is marked as the initial value and then selected. If no entry matches,
        // nothing changes, which includes a null code because equals(null) is false.
        for(String s : v)
        {
            String[] ss = s.split(" ∙ ");
            if(ss[0].equals(sifra))
            {
                this.setInitialValue(s);
                this.setSelectedItem(s);
                break;
            }
        }
    }

    

}
