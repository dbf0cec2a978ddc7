/*
 * Fills a NorverioComboBox with active, valid article characteristics from the database, showing
 * "sifra ∙ naziv ∙ jm" for each row and keying it by the row id as a string. The constructor keeps
 * its arguments in fields, empties the combo box and starts a SwingWorker. The worker's
 * doInBackground runs either the SQL it was given or a default query against the schema. It walks
 * the rows through the shared Karakteristike_artiklaTable, and insertRowCombo posts each addition
 * to the Swing event thread, so the entries appear in row order.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Karakteristike_artiklaTable;
import org.norverio.library.swingworker.SwingWorker;

//Kombo za karakteristike artikala
public class KarakteristikeArtikalaCombo {
    /**
     * The anonymous worker reads conn, schema and sql from these fields, and the inserting
     * runnables use the combo box field.
     */
    NorverioComboBox karakteristikeComboBox;
    Karakteristike_artiklaTable karakteristikeartiklaTable;
    Connection conn;
    String schema;
    String sql;

    //Konstruktor
    public KarakteristikeArtikalaCombo(NorverioComboBox comboBox, Karakteristike_artiklaTable table, Connection conn, String schema, String sql)
    {
        //Parametri
        this.karakteristikeComboBox = comboBox;
        this.karakteristikeartiklaTable = table;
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

                // Only a null sql falls back to the default; the schema is placed directly into
                // the table name.
                if(sql != null) _sql = sql;
                else _sql = String.format("SELECT * FROM %s.karakteristike_artikla WHERE aktivan and vazeci", schema);

                try
                {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(_sql);

                    // The empty entry with id "0" is queued only after executeQuery succeeds, so a
                    // failing query leaves the box completely empty.
                    insertRowCombo("", 0);

                    while(rset.next())
                    {
                        // rsToData reloads the same data object on every row, so its values are
                        // copied into the display string and id before the loop moves on.
                        karakteristikeartiklaTable.rsToData(rset);
                        // For example, sifra "B1", naziv "Boja" and jm "kom" give "B1 ∙ Boja ∙
                        // kom".
                        String opis = karakteristikeartiklaTable.data.sifra + " ∙ " + karakteristikeartiklaTable.data.naziv + " ∙ " + karakteristikeartiklaTable.data.jm;
                        insertRowCombo(opis, karakteristikeartiklaTable.data.id);
                    }

                }
                catch(Exception ex)
                {
                    // An exception is only logged; rows processed before it remain queued in the
                    // combo box.
                    AL.logException(ex,false);
                }
                finally
                {
                    // The two closes are wrapped separately, so a failure closing the result set
                    // does not stop the statement from being closed.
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
        karakteristikeComboBox.removeAllItems();
        // Clearing happens synchronously before the worker runs, so no new entry is removed by it.
        worker.execute();

    }//Konstruktor

    //Ubaci red u combo box
    private void insertRowCombo(String description, long itemId)
    {
        final String opis = description;
        // The id is kept as text, so the blank row's 0 is stored as "0".
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable()
        {
            @Override
            public void run()
            {
                //Dodaj stavku u kombo
                karakteristikeComboBox.addItem(opis, id);
            }
        };
        // invokeLater queues each insertion on the event thread in posting order, which preserves
        // the query's ordering.
        SwingUtilities.invokeLater(doInsert); //Puštam u SwingUtilities.invokeLater (EDT)
    }
}
