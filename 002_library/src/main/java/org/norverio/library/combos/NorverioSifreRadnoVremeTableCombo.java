/*
 * Loads active, valid working-time codes in a background worker and shows each one as a "code ∙
 * name" entry, ordered by name, with a leading blank entry. init stores the connection, schema,
 * optional query, initial code and items-only flag, creates the table helper, and starts
 * ModelWorker. doInBackground builds a new list from the query, and done swaps it into items,
 * fills the model, applies the initial selection and fires "initFinished". The remaining methods
 * split entries on " ∙ " to map between codes and entries.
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
import org.norverio.library.entiteti.Sifre_radno_vremeTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreRadnoVremeTableCombo extends NorverioHistoryComboBox
{

	DefaultComboBoxModel modelTable;

	Sifre_radno_vremeTable sifreRadnoVremeTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;
	final Object obj = new Object();
	Vector<String> items = new Vector<String>();

	public NorverioSifreRadnoVremeTableCombo()
	{
		super();
		
	}

	/**
	 * The load is asynchronous, so items keeps its previous contents, empty at first, until done
	 * runs; wait for "initFinished" before selecting by code.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initialVal, boolean itemsOnly)
	{
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initialValue = initialVal;
		itemsOnlySelection = itemsOnly;
		sifreRadnoVremeTable = new Sifre_radno_vremeTable(conn, schemaName);
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Vector<String>, Void>
	{
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Sifre_radno_vremeTable sifreRadnoVremeTable = NorverioSifreRadnoVremeTableCombo.this.sifreRadnoVremeTable;

		@Override
		protected Vector<String> doInBackground()
		{
			// A non-null sqlText replaces the default query completely; the schema name is
			// inserted into the default query as plain text.
			String sqlQuery = sql != null ? sql : String
					.format("select distinct srv.sifra, srv.naziv from %s.sifre_radno_vreme as srv where srv.aktivan and srv.vazeci order by naziv", schema);
			Statement stmt = null;
			ResultSet rset = null;
			// Each load fills its own list; items is replaced with it in done, on the event thread.
			Vector<String> items = new Vector<String>();

			try
			{
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				// The blank entry is added only after the query succeeds, so a failed query yields
				// an empty list.
				items.add("");
				while (rset.next())
				{
					// rsToData refills the helper's single data object on each row, so its fields
					// are read immediately.
					sifreRadnoVremeTable.rsToData(rset);
					// For example, code "R8" and name "Puno" give "R8 ∙ Puno"; the split calls
					// below rely on this separator.
					items.add(sifreRadnoVremeTable.data.sifra + " \u2219 " + sifreRadnoVremeTable.data.naziv);

				}
			} catch (Exception e)
			{
				// The error is logged, and any rows read so far are still returned, so the combo
				// is still set up.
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
				// get throws ExecutionException only when an exception escaped doInBackground's
				// own catch.
				items = get();
				setVectorToModel(items, 30);
				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);
				// A null initial value clears the selection; a code with no matching entry changes
				// nothing.
				if (initialValue == null)
				{
					setText("");
					setSelectedIndex(-1);
				}
				else
				{
					setInitialItemSifra(initialValue);
				}
				// This is not reached on an interrupted wait or an ExecutionException, so
				// listeners get no event in those cases.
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
	 * Expects a selected item; the blank entry returns "", and typed text without a separator is
	 * returned whole.
	 */
	public String getSelectedItemSifra()
	{
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	/**
	 * Returns "" when there is no separator, as for the blank entry.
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
	 * Stops at the first matching code; with no match, the selection stays as it is.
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
	 * This also records the full entry as the initial value; an empty code matches the blank
	 * entry.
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
