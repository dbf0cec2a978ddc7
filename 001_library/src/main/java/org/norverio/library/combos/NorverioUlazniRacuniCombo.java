/*
 * Fills a history combo box with incoming invoices, each shown as its number and supplier joined
 * by " ∙ ", and lets callers select entries by either part. init stores the settings and starts
 * ModelWorker, which reads rows off the event thread into v, starting with an empty entry. done()
 * then loads v into the model, applies the completion settings, selects initValue or clears the
 * box, and fires initFinished. The selection methods read v, so they depend on that load having
 * finished. addItem appends to the same list and reloads the model.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Dur_domaci_ulazni_racuniTable;

public class NorverioUlazniRacuniCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;
	Dur_domaci_ulazni_racuniTable domaciUlazniRacuniTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean vazeci;
	String initValue;
	String ukljucujeVazeci = "";
	Vector<String> v;
	boolean itemsOnlySelection = true;

	/**
	 * Leaves v unset; init must run before any method that reads v.
	 */
	public NorverioUlazniRacuniCombo() {
		super();
	}

	public NorverioUlazniRacuniCombo(Connection conn, String schema, String sql,
			String initValue, boolean vazeci) {

		init(conn, schema, sql, initValue, vazeci, true);
	}

	public void init(Connection conn, String schema, String sql,
			String initValue, boolean vazeci, boolean itemsOnly) {

		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.vazeci = vazeci;
		this.initValue = initValue;
		this.itemsOnlySelection = itemsOnly;

		domaciUlazniRacuniTable = new Dur_domaci_ulazni_racuniTable(conn,
				schema);
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void> {
		@Override
		public Object doInBackground() {

			String sqllocal;
			if (vazeci) {
				ukljucujeVazeci = "and vazeci ";
			} else {
				ukljucujeVazeci = "";
			}
			// A non-null sql replaces the default query entirely, so vazeci has no effect then;
			// with vazeci the default becomes "... WHERE aktivan and vazeci order by broj".
			sqllocal = (sql != null ? sql
					: "SELECT id,broj,dobavljac FROM "
							+ schema
							+ ".dur_domaci_ulazni_racuni WHERE aktivan " + ukljucujeVazeci + "order by broj");
			Statement stmt = null;
			ResultSet rset = null;
			v = new Vector<String>();
			try {
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqllocal);
				System.out.println(sqllocal);
				// The leading empty string gives the list a blank choice at index 0.
				v.add("");
				while (rset.next()) {
					domaciUlazniRacuniTable.rsToData(rset);
					v.add(domaciUlazniRacuniTable.data.broj + " ∙ "
							+ domaciUlazniRacuniTable.data.dobavljac);
				}
			} catch (Exception e) {
				// On failure the entries read so far are kept, and done() still loads them.
				AL.logException(e, false);
			} finally {

				// Free the resources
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

		@Override
		protected void done() {

			// done() runs on the event thread after doInBackground returns, so v is complete here.
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			if (initValue == null) {
				setText("");
				setSelectedIndex(-1);
			} else {
				setInitialItemBroj(initValue);
			}

			fireInitFinished();

		}
	}

	private void fireInitFinished() {

		firePropertyChange("initFinished", false, true);
	}

	/**
	 * No ids are stored for the entries, so this returns 0 for every selection.
	 */
	public long getSelectedItemID() {
		return 0;
	}

	public String getSelectedItemBroj() {
		String selitem = (String) this.getSelectedItem();
		// For "15 ∙ Alfa" this yields "15"; the blank entry yields an empty string.
		String[] ss = selitem.split(" ∙ ");

		return ss[0];
	}

	public void setSelectedItemBroj(String selitem) {

		if (selitem != null && !selitem.equals("")) {
			for (String s : v) {
				String[] ss = s.split(" ∙ ");
				if (ss[0].equals(selitem)) {
					this.setSelectedItem(s);
					break;
				}
			}
		} else {
			this.setText("");
			this.setSelectedIndex(-1);
		}
	}

	public void setSelectedItemNaziv(String selitem) {

		if (selitem != null && !selitem.equals("")) {
			int i = 0;
			for (String s : v) {
				String[] ss = s.split(" ∙ ");
				// ss.length > 1 skips the blank entry and any item without the separator; i counts
				// positions in v and is used as the model index.
				if (ss.length > 1 && ss[1].equals(selitem)) {
					this.setSelectedIndex(i);
					break;
				}
				i++;
			}
		} else {
			this.setText("");
			this.setSelectedIndex(-1);
		}
	}

	/**
	 * Sets both the history's initial value and the selection to the first entry whose number
	 * matches; with no match nothing changes.
	 */
	public void setInitialItemBroj(String selitem) {
		for (String s : v) {
			String[] ss = s.split(" ∙ ");
			if (ss.length > 0 && ss[0].equals(selitem)) {
				this.setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}

	public void addItem(String item)
	{
		v.add(item);
		// The whole list is reloaded into the model with the same limit of 30 used in done().
		setVectorToModel(v, 30);
	}
}
