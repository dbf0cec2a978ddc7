/*
 * Fills a NorverioComboBox with active, valid partner categories from the database, showing "sifra
 * ∙ opis" for each row and storing the row id as a string key. The constructor saves its
 * arguments, clears the combo box and starts a SwingWorker. The worker's doInBackground runs
 * either the supplied SQL or a default query sorted by opis. It loads each row into the shared
 * Kategorija_partneraTable, and insertRowCombo posts each new entry to the Swing event thread in
 * order.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.swingworker.SwingWorker;

//Kombo za kategorije partnera
public class KategorijaPartneraCombo 
{
    /**
     * The anonymous worker and the posted runnables read these fields, so they are assigned before
     * execute is called.
     */
    NorverioComboBox kategorijeComboBox;
    Kategorija_partneraTable kategorijaTable;
    Connection conn;
    String schema;
    String sql;

    //Konstruktor
    public KategorijaPartneraCombo(NorverioComboBox comboBox, Kategorija_partneraTable table, Connection conn, String schema, String sql)
    {
        //Parametri
        this.kategorijeComboBox = comboBox;
        this.kategorijaTable = table;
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

                // A non-null sql replaces the default entirely, including its ordering; otherwise
                // the schema is formatted into the table name.
                if(sql != null) _sql = sql;
                else _sql = String.format("SELECT * FROM %s.kategorija_partnera WHERE aktivan and vazeci order by opis", schema);

                try
                {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(_sql);

                    // The blank entry with id "0" comes before the categories, but only if the
                    // query itself succeeded.
                    insertRowCombo("", 0);

                    while(rset.next())
                    {
                        // The one data object is refilled for every row, so each row's sifra, opis
                        // and id are taken before the next row is read.
                        kategorijaTable.rsToData(rset);
                        // For example, sifra "K1" and opis "Kupci" give "K1 ∙ Kupci".
                        String opis = kategorijaTable.data.sifra + " ∙ " + kategorijaTable.data.opis;
                        insertRowCombo(opis, kategorijaTable.data.id);
                    }

                }
                catch(Exception ex)
                {
                    // A failure is logged and not rethrown; entries queued before it stay in the
                    // combo box.
                    AL.logException(ex,false);
                }
                finally
                {
                    // Each close is guarded separately, so a failure closing the result set still
                    // lets the statement close.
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
        kategorijeComboBox.removeAllItems();
        // The existing items are removed before the worker starts, so only the freshly loaded
        // entries remain.
        worker.execute();

    }//Konstruktor

    //Ubaci red u combo box
    private void insertRowCombo(String description, long itemId)
    {
        final String opis = description;
        // The numeric id becomes the item's string key, with 0 becoming "0".
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable()
        {
            @Override
            public void run()
            {
                //Dodaj stavku u kombo
                kategorijeComboBox.addItem(opis, id);
            }
        };
        // Posting through invokeLater changes the combo box on the event thread and keeps the
        // entries in result-set order.
        SwingUtilities.invokeLater(doInsert); //Puštam u SwingUtilities.invokeLater (EDT)
    }
}
