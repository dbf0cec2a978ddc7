/*
 * Loads active, valid document codes in a background worker and shows each one as a "code ∙ name"
 * entry with a leading blank entry. init stores the connection, schema, optional query, initial
 * code and items-only flag, then starts ModelWorker. doInBackground builds a new list from the
 * query, and done swaps it into items, fills the model, applies the initial selection and fires
 * "initFinished". The remaining methods split entries on " ∙ " to map between codes and the
 * displayed entries.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Sifre_dokumenta_radnikaTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreDokumentaRadnikaTableCombo extends NorverioHistoryComboBox
{

	DefaultComboBoxModel modelTable;

	Sifre_dokumenta_radnikaTable sifreDokumentaRadnikaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;
	final Object obj = new Object();
	Vector<String> items = new Vector<String>();

	public NorverioSifreDokumentaRadnikaTableCombo()
	{
		super();
	}

	/**
	 * The load is asynchronous, so until done runs, items still holds the previous list, which is
	 * empty at first; callers should wait for "initFinished" before selecting by code.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initialVal, boolean itemsOnly)
	{
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initialValue = initialVal;
		itemsOnlySelection = itemsOnly;
		sifreDokumentaRadnikaTable = new Sifre_dokumenta_radnikaTable(conn, schemaName);
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Vector<String>, Void>
	{
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Sifre_dokumenta_radnikaTable sifreDokumentaRadnikaTable = NorverioSifreDokumentaRadnikaTableCombo.this.sifreDokumentaRadnikaTable;

		@Override
		protected Vector<String> doInBackground()
		{
			// A non-null sqlText replaces the default query completely; the schema name is
			// inserted into the default query as plain text.
			String sqlQuery = sql != null ? sql
					: String.format("select distinct sdr.sifra, sdr.naziv from %s.sifre_dokumenta_radnika as sdr where sdr.aktivan and sdr.vazeci order by sifra", schema);
			Statement stmt = null;
			ResultSet rset = null;
			// Each load fills its own list; items is replaced with it in done, on the event thread.
			Vector<String> items = new Vector<String>();

			try
			{
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				// The blank entry is added only after the query succeeds, so a failed executeQuery
				// yields an empty list with no blank entry.
				items.add("");
				while (rset.next())
				{
					// rsToData overwrites the helper's single data object on each row, so its
					// fields are read right away.
					sifreDokumentaRadnikaTable.rsToData(rset);
					// For example, code "01" and name "Ugovor" give "01 ∙ Ugovor"; the split calls
					// below depend on exactly this separator.
					items.add(sifreDokumentaRadnikaTable.data.sifra + " \u2219 " + sifreDokumentaRadnikaTable.data.naziv);

				}
			} catch (Exception e)
			{
				// The error is only logged, and whatever rows were read are still returned, so
				// done still runs and the combo is set up with a partial or empty list.
				AL.logException(e, false);
			} finally
			{
				if (rset != null)
				{
					try
					{
						rset.close();
						rset = null;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				if (stmt != null)
				{
					try
					{
						stmt.close();
						stmt = null;
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			return items;
		}

		@Override
		protected void done()
		{
			try
			{
				// get throws ExecutionException only for an exception that escaped
				// doInBackground's own catch.
				items = get();
				setVectorToModel(items, 30);
				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);
				// A null initial value leaves nothing selected; otherwise a code that matches no
				// entry changes nothing.
				if (initialValue == null)
				{
					setText("");
					setSelectedIndex(-1);
				}
				else
				{
					setInitialItemSifra(initialValue);
				}
				// Reached only when setup completes; on an interrupted wait or an
				// ExecutionException no event is fired.
				fireInitFinished();
			} catch (InterruptedException e)
			{
			} catch (ExecutionException e)
			{
				AL.logException(e, false);
			}
		}

	}

	private void fireInitFinished()
	{
		firePropertyChange("initFinished", false, true);
	}

	/**
	 * Expects a selected item. The blank entry splits to [""] and so returns "", while typed text
	 * with no separator is returned whole.
	 */
	public String getSelectedItemSifra()
	{
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	/**
	 * Returns "" for entries without a separator, such as the blank entry.
	 */
	public String getSelectedItemNaziv()
	{
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		if (ss.length > 1)
			return ss[1];
		else
			return "";
	}

	/**
	 * Returns at the first entry whose code matches; if none matches, the current selection stays
	 * as it is.
	 */
	public void setSelectedItemSifra(String sifra)
	{
		if (sifra == null || sifra.equals(""))
		{
			setText("");
			setSelectedIndex(-1);
			return;
		}

		for (String s : items)
		{
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra))
			{
				setSelectedItem(s);
				break;
			}
		}
	}

	/**
	 * Unlike setSelectedItemSifra, this also records the full entry as the initial value; an empty
	 * code matches the blank entry.
	 */
	public void setInitialItemSifra(String sifra)
	{
		for (String s : items)
		{
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra))
			{
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}

}
