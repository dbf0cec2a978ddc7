/*
 * Loads packaging-type rows into a combo box. The constructor clears the combo and starts a
 * worker. Its doInBackground queries the rows, queues a blank item, and then turns each row, read
 * into the shared vrstePakovanjaTable.data, into one item. Every add goes through
 * insertRowKlasaKombo, which defers it to the event dispatch thread with
 * SwingUtilities.invokeLater, so items keep the order in which they were queued.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Vrste_pakovanjaTable;
import org.norverio.library.swingworker.SwingWorker;

public class VrstePakovanjaCombo {

	NorverioComboBox vrstePakovanjaComboBox;
	Vrste_pakovanjaTable vrstePakovanjaTable;
	Connection conn;
	String schema;
	String sql;

	public VrstePakovanjaCombo (NorverioComboBox vrstePakovanjaComboBox, Vrste_pakovanjaTable vrstePakovanjaTable, Connection conn, String schema, String sql) {

		this.vrstePakovanjaComboBox = vrstePakovanjaComboBox;
		this.vrstePakovanjaTable = vrstePakovanjaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;

		// Kreiranje  Swing Workera u pozadini
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {

				String sql = VrstePakovanjaCombo.this.sql != null ? VrstePakovanjaCombo.this.sql : (String.format(
						"SELECT * FROM %s.vrste_pakovanja WHERE aktivan and vazeci", VrstePakovanjaCombo.this.schema));
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = VrstePakovanjaCombo.this.conn.createStatement();
					// The fetch size is only a hint to the driver to pull rows in batches of 100;
					// it does not limit how many rows are read.
					stmt.setFetchSize(100);

					rset = stmt.executeQuery(sql);

					// The blank item is queued first, after the query has succeeded, so a failed
					// query leaves the combo empty rather than holding only the blank entry.
					insertRowKlasaKombo("", 0L);

					while (rset.next()) {

						vrstePakovanjaTable.rsToData(rset);

						String opis = vrstePakovanjaTable.data.sifra + " \u2219 " + vrstePakovanjaTable.data.naziv;
						insertRowKlasaKombo(opis, vrstePakovanjaTable.data.id);

					}

				} catch (Exception e) {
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

		// The clear runs on the calling thread before the worker starts. If that thread is the
		// event dispatch thread, every queued add runs after the clear, so old items are not mixed
		// with new ones.
		vrstePakovanjaComboBox.removeAllItems();

		// Startovanje Worker-a u pozadini
		worker.execute();

	}

	private void insertRowKlasaKombo(String opis, long id) {
		final String myOpis = opis;
		final String myId = String.valueOf(id);

		Runnable doInsert = new Runnable() {
			public void run() {
				vrstePakovanjaComboBox.addItem(myOpis, myId);
			}

		};
		SwingUtilities.invokeLater(doInsert);
	}
}
