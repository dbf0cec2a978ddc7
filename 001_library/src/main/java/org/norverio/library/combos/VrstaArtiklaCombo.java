/*
 * Loads article-type rows into a combo box. The constructor clears the combo and then starts a
 * worker. The worker's doInBackground runs the query, queues a blank item with id "0", and then,
 * for each row, fills the shared vrstaArtiklaTable.data and queues one item. Each insertRowCombo
 * call posts its add with SwingUtilities.invokeLater, so items appear on the event dispatch thread
 * in that order.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBox;
import org.norverio.library.entiteti.Vrsta_artiklaTable;
import org.norverio.library.swingworker.SwingWorker;

public class VrstaArtiklaCombo {

	NorverioComboBox vrstaArtiklaComboBox;
	Vrsta_artiklaTable vrstaArtiklaTable;
	Connection conn;
	String schema;
	String sql;

	public VrstaArtiklaCombo (NorverioComboBox vrstaArtiklaComboBox, Vrsta_artiklaTable vrstaArtiklaTable, Connection conn, String schema, String sql) {

		this.vrstaArtiklaComboBox = vrstaArtiklaComboBox;
		this.vrstaArtiklaTable = vrstaArtiklaTable;		
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;

		// Kreiranje  Swing Workera u pozadini
		SwingWorker worker = new SwingWorker() {

			@Override
			public Object doInBackground() {

				// A non-null sql field replaces the default, which reads schema.vrsta_artikla rows
				// where aktivan and vazeci hold, in no fixed order.
				String sql = VrstaArtiklaCombo.this.sql != null ? VrstaArtiklaCombo.this.sql : (String.format(
						"SELECT * FROM %s.vrsta_artikla WHERE aktivan and vazeci", VrstaArtiklaCombo.this.schema));
				Statement stmt = null;
				ResultSet rset = null;

				try {
					stmt = VrstaArtiklaCombo.this.conn.createStatement();
					stmt.setFetchSize(100);

					rset = stmt.executeQuery(sql);

					// Blank entry for combo
					insertRowCombo("", 0L);

					while (rset.next()) {

						vrstaArtiklaTable.rsToData(rset);

						// The label is sifra and naziv joined by the bullet operator; for example,
						// sifra "A1" and naziv "Box" give "A1 ∙ Box".
						String opis = vrstaArtiklaTable.data.sifra + " \u2219 " + vrstaArtiklaTable.data.naziv;
						insertRowCombo(opis, vrstaArtiklaTable.data.id);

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

		vrstaArtiklaComboBox.removeAllItems();

		// Startovanje Worker-a u pozadini
		worker.execute();

	}

	/**
	 * The id becomes its decimal string, so 42 becomes "42" and the blank entry gets "0". Both
	 * values are copied into finals that the Runnable captures for its later run.
	 */
	private void insertRowCombo(String opis, long id) {
		final String myOpis = opis;
		final String myId = String.valueOf(id);

		Runnable doInsert = new Runnable() {
			public void run() {
				vrstaArtiklaComboBox.addItem(myOpis, myId);
			}

		};
		SwingUtilities.invokeLater(doInsert);
	}
}
