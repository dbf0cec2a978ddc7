/*
 * Loads currency rows into a combo box. The constructor clears it and starts a worker whose
 * doInBackground queries the rows, reads each one into the shared valutaTable.data and queues one
 * labelled item per row through insertRowCombo, which posts the add to the event dispatch thread.
 * No blank item is queued, so the combo holds only rows from the query.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.ValutaTable;
import org.norverio.library.swingworker.SwingWorker;

public class ValutaCombo {

	NorverioComboBox valutaCombo;
	ValutaTable valutaTable;
	Connection conn;
	String schema;
	String sql;

	public ValutaCombo (NorverioComboBox valutaCombo, ValutaTable valutaTable, Connection conn, String schema, String sql) {

		this.valutaCombo = valutaCombo;
		this.valutaTable = valutaTable;		
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;

		// Kreiranje  Swing Workera u pozadini
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {

				// Without a caller query, the default selects rows of schema.valuta where aktivan
				// and vazeci hold, with no ORDER BY, so the item order is whatever the database
				// returns.
				String sql = ValutaCombo.this.sql != null ? ValutaCombo.this.sql : (String.format(
						"SELECT * FROM %s.valuta WHERE aktivan and vazeci", ValutaCombo.this.schema));
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = ValutaCombo.this.conn.createStatement();
					stmt.setFetchSize(100);

					rset = stmt.executeQuery(sql);

					while (rset.next()) {

						valutaTable.rsToData(rset);

						// The label joins three fields with the bullet operator; for example,
						// sifra "A", oznaka "B" and naziv "C" give "A ∙ B ∙ C".
						String opis = valutaTable.data.sifra + " \u2219 " + valutaTable.data.oznaka + " \u2219 "
								+ valutaTable.data.naziv;
						insertRowCombo(opis, valutaTable.data.id);

					}

				} catch (Exception e) {
					AL.logException(e, false);
				} finally {
					// The result set is closed before its statement, each in its own try, so a
					// failing close is printed and does not skip the other; the connection is left
					// open.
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

		valutaCombo.removeAllItems();

		// Startovanje Worker-a u pozadini
		worker.execute();

	}

	private void insertRowCombo(String opis, long id) {
		final String myOpis = opis;
		final String myId = String.valueOf(id);

		Runnable doInsert = new Runnable() {
			public void run() {
				valutaCombo.addItem(myOpis, myId);
			}

		};
		SwingUtilities.invokeLater(doInsert);
	}
}
