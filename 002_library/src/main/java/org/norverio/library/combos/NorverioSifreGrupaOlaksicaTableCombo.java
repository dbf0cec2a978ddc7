/*
 * Loads tax-relief group codes synchronously on the calling thread and shows them as "code ∙ name"
 * entries with a leading blank entry. ModelWorker only mimics a worker: its execute calls
 * doInBackground and then done in that order. Before querying, a temporary enum table is prepared
 * through CreateTempTables, and the default query reads that unqualified table. The lookup methods
 * split entries on " ∙ " to map codes to entries.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.CreateTempTables;
import org.norverio.library.entiteti.Sifre_grupa_olaksicaTable;

public class NorverioSifreGrupaOlaksicaTableCombo extends NorverioHistoryComboBox
{

	DefaultComboBoxModel modelTable;	

	Sifre_grupa_olaksicaTable sifreGrupaOlaksicaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;
	final Object obj = new Object();
	/**
	 * This is null until init runs, so the lookup methods need init to have been called first.
	 */
	Vector<String> items;

	public NorverioSifreGrupaOlaksicaTableCombo()
	{
		super();
	}

	/**
	 * When init returns, the model and selection are already set and "initFinished" has already
	 * fired, so listeners must be registered before this call.
	 */
	public void init(Connection connection, String schemaName, String sqlText, String initialVal, boolean itemsOnly)
	{
		conn = connection;
		schema = schemaName;
		sql = sqlText;
		initialValue = initialVal;
		itemsOnlySelection = itemsOnly;

		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	// Loads the items synchronously on the calling thread.
	class ModelWorker
	{
		public void execute()
		{
			this.doInBackground();
			this.done();
		}
		protected Vector<String> doInBackground()
		{
			// A new list is made on every load, so a failure leaves an empty list rather than the
			// previous one.
			items = new Vector<String>(0);
			
			try
			{
				// If preparing the temporary table fails, the method returns the empty list;
				// execute still calls done, which sets up an empty model.
				CreateTempTables.sifreGrupaOlaksicaEnum(conn);
			} catch (Exception e)
			{
				AL.logException(e);
				return items;
			}
			String table = "sifre_grupa_olaksica_enum";  
			String sqlQuery = sql != null ? sql
					: String.format("SELECT sifra, naziv FROM %s WHERE aktivan AND vazeci ORDER BY sifra", table);
			Statement stmt = null;
			ResultSet rset = null;

			try
			{
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				items.add("");
				while (rset.next())
				{
					// Columns are read by name, so a custom sqlText must return columns named
					// sifra and naziv.
					items.add(rset.getString("sifra") + " \u2219 " + rset.getString("naziv"));
				}
			} catch (Exception e)
			{
				// The error is logged, and any rows read before the failure are kept.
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

		protected void done()
		{
			// This reads the items field, not the return value of doInBackground.
			setVectorToModel(items, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);
			if (initialValue == null)
			{
				setText("");
				setSelectedIndex(-1);
			}
			else
			{
				setInitialItemSifra(initialValue);
			}
			// This fires on every path, including an empty load.
			fireInitFinished();
		}

	}

	
	private void fireInitFinished()
	{
		firePropertyChange("initFinished", false, true);
	}

	/**
	 * Expects a selected item; the blank entry returns "".
	 */
	public String getSelectedItemSifra()
	{
		String selitem = (String) getSelectedItem();
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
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
	 * If no entry matches, the selection is left unchanged.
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
	 * An empty code matches the blank entry.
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

	/**
	 * For example, with an entry "A ∙ Osnovna", the code "A" returns that whole entry; an unknown
	 * code returns "".
	 */
	public String getFullNameFromSifra(String sifra)
	{
		for (String s : items)
		{
			String[] ss = s.split(" \u2219 ");
			if (ss[0].equals(sifra))
			{
				return s;
			}
		}
		return "";
	}

}
