/*
 * Fills a NorverioComboBox with active, valid partner classes from the database, each shown as
 * "klasa ∙ opis" and keyed by its row id as a string. The constructor records its arguments,
 * clears the combo box and starts a SwingWorker. The worker's doInBackground runs either the given
 * SQL or a default query ordered by klasa. It reads each row through the shared
 * Klasa_partneraTable and hands it to insertRowKlasaKombo, which posts the addition to the Swing
 * event thread. Unlike the other loaders here, no blank entry is inserted.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Klasa_partneraTable;
import org.norverio.library.swingworker.SwingWorker;

public class KlasePartneraCombo 
{
    /**
     * The anonymous worker uses conn, schema and sql from these fields, and the posted runnables
     * use the combo box field.
     */
    NorverioComboBox klasaPartneraComboBox;
    Klasa_partneraTable klasaPartneraTable;
    Connection conn;
    String schema;
    String sql;
    
    //Konstruktor
    public KlasePartneraCombo(NorverioComboBox comboBox, Klasa_partneraTable table, Connection conn, String schema, String sql)
    {
        //Parametri
        this.klasaPartneraComboBox = comboBox;
        this.klasaPartneraTable = table;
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

                // A null sql falls back to the default query, with the schema formatted into the
                // table name.
                if(sql != null) _sql = sql;
                else _sql = String.format("SELECT * FROM %s.klasa_partnera WHERE aktivan and vazeci order by klasa", schema);

                try
                {
                    stmt = conn.createStatement();
                    stmt.setFetchSize(100);
                    rset = stmt.executeQuery(_sql);

                    // No empty first entry is queued, so after a successful load the first class
                    // is the top item, and an empty result leaves the box empty.
                    while(rset.next())
                    {
                        // rsToData overwrites the shared data object on each row, so klasa, opis
                        // and id are captured before the next row is read.
                        klasaPartneraTable.rsToData(rset);
                        // For example, klasa "A" and opis "Veliki kupci" give "A ∙ Veliki kupci".
                        String opis = klasaPartneraTable.data.klasa + " ∙ " + klasaPartneraTable.data.opis;
                        insertRowKlasaKombo(opis, klasaPartneraTable.data.id);
                    }

                }
                catch(Exception ex)
                {
                    // The error is only logged; any classes already queued remain in the combo
                    // box.
                    AL.logException(ex,false);
                }
                finally
                {
                    // The closes are in separate try blocks, so the statement is still closed if
                    // closing the result set fails.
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
        klasaPartneraComboBox.removeAllItems();
        // The box is emptied synchronously before the worker starts, so only the reloaded classes
        // are shown.
        worker.execute();

    }//Konstruktor

    //Ubaci red u combo box
    private void insertRowKlasaKombo(String description, long itemId)
    {
        final String opis = description;
        // The row id is kept as a string key for addItem.
        final String id = String.valueOf(itemId);
        Runnable doInsert = new Runnable()
        {
            @Override
            public void run()
            {
                //Dodaj stavku u kombo
                klasaPartneraComboBox.addItem(opis, id);
            }
        };
        // invokeLater applies the insertions on the event thread in the order they were queued.
        SwingUtilities.invokeLater(doInsert); //Puštam u SwingUtilities.invokeLater (EDT)
    }
}
