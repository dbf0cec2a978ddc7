/*
 * Loads country rows into a combo box. The constructor clears the combo and starts a worker. Its
 * doInBackground runs the query, queues a blank item, and then, for each row, fills the shared
 * zemljaTable.data and queues one labelled item. insertRowCombo defers every add to the event
 * dispatch thread with SwingUtilities.invokeLater, so the combo keeps the order of the query.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.ZemljaTable;
import org.norverio.library.swingworker.SwingWorker;

public class ZemljaCombo {

	NorverioComboBox zemljeComboBox;
	ZemljaTable zemljaTable;
	Connection conn;
	String schema;
	String sql;

	public ZemljaCombo (NorverioComboBox zemljeComboBox, ZemljaTable zemljaTable, Connection conn, String schema, String sql) {

		this.zemljeComboBox = zemljeComboBox;
		this.zemljaTable = zemljaTable;
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;

		// Kreiranje Swing Workera u pozadini
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {

				// The default query sorts by naziv, so items follow name order; a caller's sql
				// keeps whatever order it sets.
				String sql = ZemljaCombo.this.sql != null ? ZemljaCombo.this.sql : (String.format(
						"SELECT * FROM %s.zemlja WHERE aktivan and vazeci order by naziv", ZemljaCombo.this.schema));
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = ZemljaCombo.this.conn.createStatement();
					stmt.setFetchSize(100);

					rset = stmt.executeQuery(sql);

					// Blank entry for combo
					insertRowCombo("", 0L);

					while (rset.next()) {

						zemljaTable.rsToData(rset);

						// The label puts isokod first, then sifra and naziv, joined by the bullet
						// operator; for example, "AA", "01" and "Name" give "AA ∙ 01 ∙ Name".
						String opis = zemljaTable.data.isokod + " \u2219 " + zemljaTable.data.sifra + " \u2219 "
								+ zemljaTable.data.naziv;
						insertRowCombo(opis, zemljaTable.data.id);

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

				// "OK" is returned even when the catch ran, so this value does not signal whether
				// loading succeeded.
				return "OK";
			}
		};

		zemljeComboBox.removeAllItems();

		// Startovanje Worker-a u pozadini
		worker.execute();

	}

	private void insertRowCombo(String opis, long id) {
		final String myOpis = opis;
		final String myId = String.valueOf(id);

		Runnable doInsert = new Runnable() {
			public void run() {
				zemljeComboBox.addItem(myOpis, myId);
			}

		};
		SwingUtilities.invokeLater(doInsert);
	}
}
