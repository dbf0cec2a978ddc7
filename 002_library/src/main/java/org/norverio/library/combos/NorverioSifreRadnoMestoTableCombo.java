/*
 * Loads the active, valid work-position codes for one organizational unit in a background worker
 * and shows each one as a "code ∙ name" entry with a leading blank entry. init stores the task
 * data, connection, schema, unit id, optional query, initial code and items-only flag, then starts
 * ModelWorker. doInBackground builds the list and also records each code's row id in sifraIdMap;
 * done swaps the list into items, fills the model, applies the initial selection and fires
 * "initFinished". getSelectedItemId maps the selected code back to its id through that map.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;
import java.util.concurrent.ExecutionException;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Sifre_radno_mestoTable;
import org.norverio.library.swingworker.SwingWorker;

public class NorverioSifreRadnoMestoTableCombo extends NorverioHistoryComboBox
{

	DefaultComboBoxModel modelTable;

	Sifre_radno_mestoTable sifreRadnoMestoTable;
	Connection conn;
	private NorverioTaskData td;
	String schema;
	String sql;
	String idOJ;
	boolean waitFor;
	boolean itemsOnlySelection;
	final Object obj = new Object();
	Vector<String> items = new Vector<String>();
	/**
	 * The map is filled from the worker's thread and is only added to. A later load overwrites ids
	 * for codes it returns again, and codes from earlier loads remain.
	 */
	HashMap<String, Long> sifraIdMap = new HashMap<String, Long>(0);

	public NorverioSifreRadnoMestoTableCombo()
	{
		super();
	}

	/**
	 * td must be non-null, because the default query asks it for the schema of the
	 * position-to-unit link table.
	 */
	public void init(NorverioTaskData td, Connection connection, String schemaName, String sqlText, String initialVal, boolean itemsOnly, String idOJ)
	{
		this.td = td;
		conn = connection;
		schema = schemaName;
		// A null or empty unit id becomes "0", so the default query always gets a value for id_oj.
		if (idOJ == null || idOJ.isEmpty())
		{
			this.idOJ = "0";
		}
		else
		{
			this.idOJ = idOJ;
		}
		sql = sqlText;
		initialValue = initialVal;
		itemsOnlySelection = itemsOnly;
		sifreRadnoMestoTable = new Sifre_radno_mestoTable(conn, schemaName);
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Vector<String>, Void>
	{
		// Each worker keeps the table of its own init, so a second init does not share it.
		private final Sifre_radno_mestoTable sifreRadnoMestoTable = NorverioSifreRadnoMestoTableCombo.this.sifreRadnoMestoTable;

		@Override
		protected Vector<String> doInBackground()
		{
			// The default query keeps positions that the unit id links through radno_mesto_oj,
			// orders them by name, and inserts idOJ and both schema names as plain text.
			String sqlQuery = sql != null ? sql : String.format(
					"select * from %s.sifre_radno_mesto where aktivan and vazeci "
							+ "  and id in (select id_sifra_radnog_mesta from %s.radno_mesto_oj where id_oj = %s "
							+ "  and aktivan and vazeci) order by naziv ",
					schema, td.getSchema(NorverioTabele.SCHEMA.RADNO_MESTO_OJ), idOJ);
			Statement stmt = null;
			ResultSet rset = null;
			// Each load fills its own list; items is replaced with it in done, on the event thread.
			Vector<String> items = new Vector<String>();

			try
			{
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				// The blank entry is added only after a successful query, so a failed query leaves
				// the list empty.
				items.add("");
				while (rset.next())
				{
					sifreRadnoMestoTable.rsToData(rset);
					items.add(sifreRadnoMestoTable.data.sifra + " \u2219 " + sifreRadnoMestoTable.data.naziv);
					// If two rows share a code, the id of the later row wins.
					sifraIdMap.put(sifreRadnoMestoTable.data.sifra, sifreRadnoMestoTable.data.id);

				}
			} catch (Exception e)
			{
				// The error is logged, and any rows read before it are still returned.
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
				// doInBackground's catch.
				items = get();
				setVectorToModel(items, 30);
				setCompletionMode("Automatic Dropdown Infix");
				setItemsOnly(itemsOnlySelection);
				// A null initial value leaves nothing selected; an unmatched code changes nothing.
				if (initialValue == null)
				{
					setText("");
					setSelectedIndex(-1);
				}
				else
				{
					setInitialItemSifra(initialValue);
				}
				// This is not fired if the wait is interrupted or the load throws.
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
	 * Expects a selected item; the blank entry gives "".
	 */
	public String getSelectedItemSifra()
	{
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	/**
	 * A code missing from the map, such as "" for the blank entry or typed text, gives 0 instead
	 * of null.
	 */
	public Long getSelectedItemId()
	{
		Long id = sifraIdMap.get(getSelectedItemSifra());
		if (id == null)
		{
			id = new Long(0);
		}
		return id;
	}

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
	 * If no entry matches, the selection is unchanged.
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
	 * This also records the matching entry as the initial value.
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
