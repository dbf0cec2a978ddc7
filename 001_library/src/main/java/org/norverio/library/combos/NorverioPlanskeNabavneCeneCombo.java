/*
 * Loads code-and-description strings from a query in a background worker and shows them in a
 * history combo box, where callers select items by the code part before a separator. init stores
 * the connection, task data, SQL, initial value and items-only flag, then starts a ModelWorker
 * without waiting for it. The worker's doInBackground builds its own list, and done, on the event
 * thread, swaps that list into v, installs the model, applies the initial selection and fires
 * "initFinished". setSelectedItemSifra and setInitialItemSifra search v, so they find entries only
 * after done has run.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;

@SuppressWarnings("serial")
public class NorverioPlanskeNabavneCeneCombo extends NorverioHistoryComboBox {

	DefaultComboBoxModel modelTable;
	Connection conn;
	String sql;
	NorverioTaskData td;
	boolean waitFor;
	String initValue;
	Vector<String> v = new Vector<String>();
	boolean itemsOnlySelection = true;
	ModelWorker worker = null;

	String tableName;
	String tableSchema;


	public NorverioPlanskeNabavneCeneCombo() {

	}

	public NorverioPlanskeNabavneCeneCombo(Connection conn, NorverioTaskData td, String sql, String initialValue)
	{
		init(conn, td, sql, initialValue,true);
	}


	/**
	 * Each call starts a new worker, and the model is replaced whenever that worker's done runs.
	 */
	public void init(Connection conn, NorverioTaskData td, String sql, String initialValue, boolean itemsOnly)
	{
		this.conn = conn;
		this.td = td;
		this.sql = sql;
		this.initValue = initialValue;
		this.itemsOnlySelection = itemsOnly;

		worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void>
	{
		// Each load fills its own list; v is replaced with it in done, on the event thread.
		private final Vector<String> rows = new Vector<String>();

		@Override
		public Object doInBackground() {

			ResultSet rset = null;

			try
			{
				rows.add("");

				// Any supplied sql also goes through String.format with the same two arguments, so
				// it may use %s for the separator and then the schema; the default query joins
				// sifra and opis with that separator.
				String sqlQuery = String.format(sql != null ? sql : "SELECT DISTINCT sifra ||'%s'|| opis as sifra FROM %s.planske_nabavne_cene as plan WHERE aktivan AND vazeci ORDER BY sifra DESC",
						" "+ Character.toString ((char) 8729) +" ",
						td.getSchema(NorverioTabele.SCHEMA.PLANSKE_NABAVNE_CENE));

				rset = AL.executePreparedQuery(conn, sqlQuery);
				while (rset.next())
				{
					// Skips repeated strings, keeping the first occurrence in query order.
					if (!rows.contains(rset.getString("sifra")))
						rows.add(rset.getString("sifra"));
				}

			}
			catch (Exception e)
			{
				AL.logException(e, false);
				// After a failure done still publishes whatever was collected, at least the
				// leading empty entry.
				return "OK";
			}
			finally
			{
				AL.closeResultSet(rset);
			}

			return "OK";
		}

		@Override
		protected void done() {
			v = rows;

			setVectorToModel(v,30);

			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			// A null initial value clears text and selection, while a value with no matching code
			// leaves the selection untouched.
			if (initValue == null)
			{
				setText("");
				setSelectedIndex(-1);
			}
			else
				setInitialItemSifra(initValue);

			fireInitFinished();
		}
	}

	private void fireInitFinished()
	{
		firePropertyChange("initFinished", false, true);
	}


	public long getSelectedItemID()
	{
		return 0;
	}

	/**
	 * Returns the text before the first separator, so "A12<sep>Steel" gives "A12", and an item
	 * without a separator is returned whole.
	 */
	public String getSelectedItemSifra()
	{
		String selitem = (String) this.getSelectedItem();
		String[] ss = selitem.split(" "+ Character.toString ((char) 8729) +" ");
		return ss[0];
	}

	public void setSelectedItemSifra(String sifra)
	{
		if (sifra == null || sifra.equals(""))
		{
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}

		// The first item whose code equals sifra is selected; with no match the current selection
		// stays.
		for (String s : v)
		{
			String[] ss = s.split(" "+ Character.toString ((char) 8729) +" ");
			if (ss[0].equals(sifra))
			{
				this.setSelectedItem(s);
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra)
	{
		for (String s : v)
		{
			String[] ss = s.split(" "+ Character.toString ((char) 8729) +" ");
			if (ss[0].equals(sifra))
			{
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
}
