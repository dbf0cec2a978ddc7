/*
 * Loads contract-customer rows into a combo box. The constructor clears the combo and starts a
 * worker whose doInBackground runs the query, reads each row into the shared ugovorkupacTable.data
 * and queues one item per row through insertRowCombo. Items are posted with
 * SwingUtilities.invokeLater, so they are added on the event dispatch thread in row order.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Ugovor_kupacTable;
import org.norverio.library.swingworker.SwingWorker;

public class UgovorCombo {

	NorverioComboBox ugovorComboBox;
	Ugovor_kupacTable ugovorkupacTable;
	Connection conn;
	String schema;
	String sql;

	public UgovorCombo (NorverioComboBox ugovorComboBox, Ugovor_kupacTable ugovorkupacTable, Connection conn, String schema, String sql) {

		this.ugovorComboBox = ugovorComboBox;
		this.ugovorkupacTable = ugovorkupacTable;		
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;

		// Kreiranje  Swing Workera u pozadini
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {

				// A non-null sql field is used as it is; otherwise the schema is formatted in, so
				// schema "s1", for example, gives SELECT * FROM s1.ugovor_kupac WHERE aktivan and
				// vazeci.
				String sql = UgovorCombo.this.sql != null ? UgovorCombo.this.sql : (String.format(
						"SELECT * FROM %s.ugovor_kupac WHERE aktivan and vazeci", UgovorCombo.this.schema));
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = UgovorCombo.this.conn.createStatement();
					stmt.setFetchSize(100);

					rset = stmt.executeQuery(sql);

					// Blank entry for combo
					insertRowCombo("", 0L);

					// The blank entry with id "0", queued just before this loop, stays first; each
					// row then overwrites the table's data, and its item shows only the row's
					// sifra.
					while (rset.next()) {

						ugovorkupacTable.rsToData(rset);

						String opis = ugovorkupacTable.data.sifra;
						insertRowCombo(opis, ugovorkupacTable.data.id);

					}

				} catch (Exception e) {
					// A failure in the query or the reading stops the loop, but items already
					// queued stay in the combo and the method still returns "OK".
					AL.logException(e, false);
				} finally {
					if (rset != null) {
						try {
							rset.close();
							rset = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

				return "OK";
			}
		};

		ugovorComboBox.removeAllItems();

		// Startovanje Worker-a u pozadini
		worker.execute();

	}

	private void insertRowCombo(String opis, long id) {
		final String myOpis = opis;
		final String myId = String.valueOf(id);

		Runnable doInsert = new Runnable() {
			public void run() {
				ugovorComboBox.addItem(myOpis, myId);
			}

		};
		SwingUtilities.invokeLater(doInsert);
	}
}
