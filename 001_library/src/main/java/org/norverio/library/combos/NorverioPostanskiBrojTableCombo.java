/*
 * Fills a history combo box with "sifra ∙ naziv" strings for postal codes read on a SwingWorker
 * thread. Each init call stores the connection, query and options, then starts a new ModelWorker.
 * Its done step runs on the event thread and swaps in the loaded list as v. It then installs that
 * list in the model, sets infix auto-completion, applies the initial sifra and fires an
 * initFinished property change. The getters split the selected string back into sifra and naziv,
 * and the setters search v by sifra, so they only see rows after done has run.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ConcurrentModificationException;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Postanski_brojTable;

public class NorverioPostanskiBrojTableCombo extends NorverioHistoryComboBox {
	DefaultComboBoxModel modelTable;
	Postanski_brojTable postanskiBrojTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;
	boolean addBlanko = false;
	final Object obj = new Object();
	Vector<String> v = new Vector<String>();
	ModelWorker worker;

	public void init(Connection connection, String schemaName, String sqlText, String initialItem, boolean itemsOnly) {
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initialValue = initialItem;
		itemsOnlySelection = itemsOnly;
		addBlanko = false;
		postanskiBrojTable = new Postanski_brojTable(conn, schemaName);
		worker = new ModelWorker();
		worker.execute();
	}

	/**
	 * Same as the other init, but addBlank puts an empty entry first in the list.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initialItem, boolean itemsOnly,boolean addBlank) {
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initialValue = initialItem;
		itemsOnlySelection = itemsOnly;
		addBlanko = addBlank;
		postanskiBrojTable = new Postanski_brojTable(conn, schemaName);
		worker = new ModelWorker();
		worker.execute();
	}
	class ModelWorker extends SwingWorker<Vector<String>, Void> {
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Postanski_brojTable postanskiBrojTable = NorverioPostanskiBrojTableCombo.this.postanskiBrojTable;
		@Override
		protected Vector<String> doInBackground() {
			// The default query takes distinct sifra and naziv pairs of active, valid rows,
			// ordered by naziv.
			String sqlQuery = sql != null ? sql : String.format("select distinct sifra, naziv from %s.postanski_broj as pb where aktivan and vazeci order by naziv", schema);
			Statement stmt = null;
			ResultSet rset = null;
			// Each load fills its own list; v is replaced with it in done, on the event thread.
			Vector<String> v = new Vector<String>();
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				if (addBlanko)
					v.add("");
				while (rset.next()) {
					postanskiBrojTable.rsToData(rset);
					// Entries take the form "11000 ∙ Beograd"; the getters and setters split on
					// the same " ∙ " separator.
					v.add(postanskiBrojTable.data.sifra + " \u2219 " + postanskiBrojTable.data.naziv);
				}
			} catch (Throwable e) {
				AL.logException(e, false);
			} finally {
				if (rset != null) {
					try {
						rset.close();
						rset = null;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				if (stmt != null) {
					try {
						stmt.close();
						stmt = null;
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				// Returning from finally hands back whatever rows were read, so a failed query
				// still yields a list, possibly empty or holding only the blank entry.
				return v;
			}
		}

		@Override
		protected void done() {
			try {
				v = get();
				setVectorToModel(v, 30);
				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);
				// With no initial value the text and selection are cleared; otherwise the entry
				// whose sifra matches is selected, if there is one.
				if (initialValue == null) {
					setText("");
					setSelectedIndex(-1);
				} else
					setInitialItemSifra(initialValue);
				fireInitFinished();
			} catch (InterruptedException ignore) {
			} catch (ExecutionException e) {
				AL.logException(e, false);
			}
		}
	}

	private void fireInitFinished() {
		firePropertyChange("initFinished", false, true);
	}

	public String getSelectedItemSifra() {
		String selitem = (String) this.getSelectedItem();
		// For "11000 ∙ Beograd" this gives "11000"; an entry without the separator, such as the
		// blank one, comes back whole.
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	public String getSelectedItemNaziv() {
		String selitem = (String) this.getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		// The blank entry splits into a single part, so its naziv is "".
		if (ss.length > 1)
			return ss[1];
		return "";
	}

	public void setSelectedItemSifra(String sifra) {
		// A null or empty sifra clears both the text and the selection.
		if (sifra == null || sifra.equals("")) {
			setText("");
			setSelectedIndex(-1);
			return;
		}
		try {
			// v is replaced only in done, on the event thread, so it is not filled while this loops;
			// if iteration still fails, the raw sifra is set as the item instead.
			for (String s : v) {
				String[] ss = s.split(" \u2219 ");
				if (ss[0].equals(sifra)) {
					setSelectedItem(s);
					return;
				}
			}
		} catch (ConcurrentModificationException ex) {
			setSelectedItem(sifra);
		}
	}

	/**
	 * Unlike setSelectedItemSifra, this also stores the match as the base class's initial value;
	 * with no match the selection is left unchanged.
	 */
	public void setInitialItemSifra(String sifra) {
		for (String s : v) {
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra)) {
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
}
