/*
 * Loads active, valid units of measure from the database into a NorverioComboBox as "sifra ∙
 * naziv" entries, each keyed by its row id. The constructor stores its arguments, clears the combo
 * box and starts a SwingWorker. The worker's doInBackground runs either the caller's SQL or a
 * default query for the given schema. It reads each row through the shared Jedinice_meraTable and
 * passes the display text and id to insertRowCombo, which queues each addition on the Swing event
 * thread in order.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Jedinice_meraTable;
import org.norverio.library.swingworker.SwingWorker;

//Kombo za jedinice mere
public class JediniceMeraCombo 
{
    /**
     * These fields are read by the anonymous worker below, so they must be set before
     * worker.execute() is called.
     */
    NorverioComboBox jedinicaMereComboBox;
    Jedinice_meraTable jedinicemeraTable;
    Connection conn;
    String schema;
    String sql;

    //Konstruktor
    public JediniceMeraCombo(NorverioComboBox comboBox, Jedinice_meraTable table, Connection conn, String schema, String sql)
    {
        //Parametri
        this.jedinicaMereComboBox = comboBox;
        this.jedinicemeraTable = table;
        this.conn = conn;
        this.schema = schema;
        this.sql = sql;

        //Pokreni swingWorker
        SwingWorker worker = new SwingWorker()
        {
            @Override
            public Object doInBackground()
            {
                //Napraviti SQL, ako nije prosledjen
                String _sql;

                Statement stmt = null;
                ResultSet rset = null;

                // A null sql selects the default query; the schema name is formatted straight into
                // that query's table name.
                if(sql != null) _sql = sql;
                else _sql = String.format("SELECT * FROM %s.jedinice_mera WHERE aktivan and vazeci", schema);

                try
                {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(_sql);

                    // A blank entry with id "0" goes first, but only once the query has run; if
                    // createStatement or executeQuery throws, the combo box gets no entries at
                    // all.
                    insertRowCombo("", 0);

                    while(rset.next())
                    {
                        // rsToData overwrites the single data holder for every row, so sifra,
                        // naziv and id must be read before the next call to rset.next().
                        jedinicemeraTable.rsToData(rset);
                        // For example, sifra "kg" and naziv "kilogram" give "kg ∙ kilogram".
                        String opis = jedinicemeraTable.data.sifra + " ∙ " + jedinicemeraTable.data.naziv;
                        insertRowCombo(opis, jedinicemeraTable.data.id);
                    }

                }
                catch(Exception ex)
                {
                    // An error part way through the rows is logged, and the entries already queued
                    // stay in the combo box.
                    AL.logException(ex,false);
                }
                finally
                {
                    // Each close has its own try, so a failure closing the result set still lets
                    // the statement be closed.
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

                return "OK";
            }

        };

        //Poziv i puštanje swingWorkera
        jedinicaMereComboBox.removeAllItems();
        // removeAllItems runs on the calling thread before the worker starts, so the old items are
        // gone before any new insertion is queued.
        worker.execute();

    }//Konstruktor

    //Ubaci red u combo box
    private void insertRowCombo(String description, long itemId)
    {
        final String opis = description;
        // The long id is stored as a string; the blank entry's 0 becomes "0".
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable()
        {
            @Override
            public void run()
            {
                //Dodaj stavku u kombo
                jedinicaMereComboBox.addItem(opis, id);
            }
        };
        // invokeLater runs the runnables in the order they were posted, so the combo box keeps the
        // result-set order.
        SwingUtilities.invokeLater(doInsert); //Puštam u SwingUtilities.invokeLater (EDT)
    }
}
