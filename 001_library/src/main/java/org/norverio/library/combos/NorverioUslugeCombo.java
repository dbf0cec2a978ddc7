/*
 * Fills a history combo box with services and their tax rates, loaded on a background worker.
 * `init` stores the connection and options and starts `ModelWorker`. The worker reads each row
 * into the display list `v` as "code ∙ short name" and appends six matching values to `vRest`.
 * `done` then fills the combo from `v`, applies the initial selection and fires "initFinished".
 * The getters map the selected index to its six-value block in `vRest`, and the setters find
 * entries by splitting the display text at the same separator.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.UslugeTable;
import org.jdesktop.swingx.util.SwingWorker;

public class NorverioUslugeCombo extends NorverioHistoryComboBox
{
	UslugeTable     uslugeTable;

	Connection      conn;
	String          schemau;
	String          schemaps;
	String          sql;
	String          initValue;
	boolean         itemsOnlySelection;

	Vector<String> v;
	Vector<Object> vRest;

	/**
	 * Values stored per row in `vRest`; it must equal the number of `vRest.add` calls in the loop,
	 * because every getter multiplies the index by it.
	 */
	int numObjects = 6;

	/**
	 * When true and no custom query is given, services are read from tudje_usluge, with garantrok
	 * fixed at 0.
	 */
	boolean tudjeUsluge = false;

    public void init(Connection imaconn,
	                 String imaschemau,
	                 String imaschemaps,
	                 String isql,
	                 String uzm,
	                 boolean iitemsonlyselection,
                      boolean isTudje)
	{
        // Set before delegating because the worker started by the other `init` reads it.
        tudjeUsluge = isTudje;
		init(imaconn, imaschemau,imaschemaps,isql,uzm,iitemsonlyselection);
	}

    public void init(Connection imaconn,
	                 String imaschemau,
	                 String imaschemaps,
	                 String isql,
	                 String uzm,
	                 boolean iitemsonlyselection)
	{
		conn = imaconn;
		schemau = imaschemau;
		schemaps = imaschemaps;
		sql = isql;
		initValue = uzm;
		itemsOnlySelection = iitemsonlyselection;

		// Each call starts a new worker, and that run replaces `v` and `vRest`.
		uslugeTable = new UslugeTable(imaconn, imaschemau);
		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	class ModelWorker extends SwingWorker<Object, Void>
	{
		public Object doInBackground()
		{
			// Both built-in queries join services from `schemau` with active, valid tax rates from
			// `schemaps`, matching the service's tarifa to the rate's sifra.
			String sqlQuery = sql != null ? sql :
                    NorverioUslugeCombo.this.tudjeUsluge ? String.format("SELECT usl.id, " +
					"       usl.sifra, " +
					"       skrnaziv, " +
					"       usl.naziv, " +
					"       0 as garantrok, " +
					"       por.sifra as porsifra," +
					"       por.id as porid," +
					"       por.stopa FROM %s.tudje_usluge as usl, " +
					"    %s.poreske_stope_artikala as por WHERE usl.aktivan AND usl.vazeci   AND por.aktivan AND por.vazeci   and usl.tarifa = por.sifra",
					schemau,schemaps) : String.format("SELECT usl.id, " +
					"       usl.sifra, " +
					"       skrnaziv, " +
					"       usl.naziv, " +
					"       usl.garantrok, " +
					"       por.sifra as porsifra," +
					"       por.id as porid," +
					"       por.stopa FROM %s.usluge as usl, " +
					"    %s.poreske_stope_artikala as por WHERE usl.aktivan AND usl.vazeci   AND por.aktivan AND por.vazeci   and usl.tarifa = por.sifra",
					schemau,schemaps);

			Statement stmt = null;
			ResultSet rset = null;

			v = new Vector<String>();
			vRest = new Vector<Object>();
			try
			{
				stmt = conn.createStatement();
				stmt.setFetchSize(100);
				rset = stmt.executeQuery(sqlQuery);
				while (rset.next())
				{
					uslugeTable.rsToData(rset);
					// For sifra "A1" and skrnaziv "Servis" the text is "A1 ∙ Servis"; the getters
					// and setters split on this same " ∙ " separator.
					v.add(uslugeTable.data.sifra + " \u2219 " + uslugeTable.data.skrnaziv);
					// Block order, offsets 0 to 5: id, naziv, garantrok, tax rate value, tax code,
					// tax id. With `numObjects` 6, row 1 occupies positions 6 to 11.
					vRest.add(new Long(uslugeTable.data.id));
					vRest.add(uslugeTable.data.naziv);
					vRest.add(new Short(uslugeTable.data.garantrok));
					vRest.add(new NorverioDFP(rset.getBigDecimal("stopa")));
					vRest.add(new String(rset.getString("porsifra")));
					vRest.add(new Long(rset.getString("porid")));
				}
			}
			catch (Exception e)
			{
				// A failure is logged and the rows already read are kept; `done` still runs with
				// them.
				AL.logException(e,false);
			}
			finally
			{
				if (rset != null)
				{
					try
					{
						rset.close();
						rset = null;
					}
					catch (Exception e)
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
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			return "OK";
		}

		protected void done()
		{
			// Runs after the background query has finished, so `v` and `vRest` are complete here.
			setVectorToModel(v, 30);
			setCompletionMode("Automatic Dropdown Infix");
			setItemsOnly(itemsOnlySelection);

			// Without an initial value the combo is cleared; otherwise the entry whose code
			// matches is selected and recorded as initial.
			if (initValue == null)
			{
				setText("");
				setSelectedIndex(-1);
			}
			else
				setInitialItemSifra(initValue);

			// Listeners can wait for this "initFinished" change before reading the selection.
			fireInitFinished();
		}
	}

    private void fireInitFinished() {
        firePropertyChange("initFinished", false, true);
    }

	public String getSelectedItemSifra()
	{
		String selitem = (String) getSelectedItem();
		// Text without the separator, as when typed, comes back whole as the code.
		String s[] = selitem.split(" \u2219 ");

		return s[0];
	}

	public String getSelectedItemSkraceniNaziv()
	{
		String selitem = (String) getSelectedItem();
		String s[] = selitem.split(" \u2219 ");

		// Returns null when the text has no separator, as with a typed value.
		if (s.length < 2)
			return null;
		return s[1];
	}

	public Long getSelectedId()
	{
		int index = this.getSelectedIndex();
		// Index -1 (nothing selected) yields null; with index 2 the id is at position 12.
		if (index < 0)
			return null;
		return (Long) vRest.get(numObjects*index);
	}

	public String getSelectedItemNaziv()
	{
		int index = this.getSelectedIndex();

		// Offset 1 of the row's block: for index 2, position 13.
		return (String) vRest.get(numObjects*index + 1);
	}

	public String getSelectedItemGarantnirok()
	{
		int index = this.getSelectedIndex();

		// stored as Short, converted to text
		return String.valueOf(vRest.get(numObjects*index + 2));
	}

	public NorverioDFP getSelectedItemPoreskaStopaVrednost()
	{
		int index = this.getSelectedIndex();

		// Holds the stopa column wrapped in a `NorverioDFP` when the row was read.
		return (NorverioDFP) vRest.get(numObjects*index + 3);
	}

	public String getSelectedItemPoreskaStopaSifra()
	{
		int index = this.getSelectedIndex();

		return (String) vRest.get(numObjects*index + 4);
	}

	public Long getSelectedItemPoreskaStopaId()
	{
		int index = this.getSelectedIndex();

		return (Long) vRest.get(numObjects*index + 5);
	}

	public void setSelectedItemSifra(String sifra)
	{
		// A null or empty code clears both the text and the selection.
		if (sifra == null || sifra.equals(""))
		{
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}

		// Linear scan comparing only the code part; the first match is selected, and with no match
		// the current selection is left unchanged.
		for (String s : v)
		{
			String s1[] = s.split(" \u2219 ");
			if (s1[0].equals(sifra))
			{
				this.setSelectedItem(s);
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra)
	{
		if (sifra == null || sifra.equals(""))
		{
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}

		for (String s : v)
		{
			String s1[] = s.split(" \u2219 ");
			if (s1[0].equals(sifra))
			{
				// Records the entry as the initial value before selecting it.
				this.setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}
}
