/*
 * Fills a history combo box with municipality entries read by a JDBC query, each shown as code and
 * name joined by " ∙ ", and keeps a map from code to id. init runs the query and then configures
 * the combo in the same call, because ModelWorker.execute calls doInBackground and done directly
 * on the caller's thread, and it ends by firing an initFinished property change. The getters split
 * the selected text back into code and name, and the setters search the loaded list v, so they
 * need init to have run first.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.OpstinaTable;

public class NorverioOpstinaTableCombo
extends NorverioHistoryComboBox
{
	DefaultComboBoxModel modelTable;
	OpstinaTable opstinaTable;
	Connection conn;
	String schema;
	String sql;
	boolean waitFor;
	boolean itemsOnlySelection;

	final Object obj = new Object();

	Vector<String> v;
	TreeMap<String, Long> sifraIdMap;
	
	public NorverioOpstinaTableCombo()
	{
		super();
	}

	public void init(Connection conn, String schema, String sql, String initial, boolean itemsOnly)
	{
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
		this.initialValue = initial;
		this.itemsOnlySelection = itemsOnly;

		opstinaTable = new OpstinaTable(this.conn, this.schema);

		class ModelWorker
		{
			public void execute()
			{
				doInBackground();
				done();
			}

			protected Vector<String> doInBackground()
			{
				String sqlQuery = (NorverioOpstinaTableCombo.this.sql != null ?
						NorverioOpstinaTableCombo.this.sql :
							String.format("select distinct id, sifra, naziv from %s.opstina where aktivan and vazeci order by naziv", NorverioOpstinaTableCombo.this.schema));
				Statement stmt = null;
				ResultSet rset = null;

				// Both collections are replaced on each init, and index 0 of v is an empty entry
				// that lets the combo show no choice.
				v = new Vector<String>();
				sifraIdMap = new TreeMap<String, Long>();
				
				try
				{
					stmt = NorverioOpstinaTableCombo.this.conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);
					
					v.add("");
					while(rset.next() )
					{
						NorverioOpstinaTableCombo.this.opstinaTable.rsToData(rset);
						v.add(NorverioOpstinaTableCombo.this.opstinaTable.data.sifra + " \u2219 " + NorverioOpstinaTableCombo.this.opstinaTable.data.naziv);
						// A repeated code overwrites the earlier id in the map, so the last row
						// read wins.
						sifraIdMap.put(NorverioOpstinaTableCombo.this.opstinaTable.data.sifra, NorverioOpstinaTableCombo.this.opstinaTable.data.id);
					}
				}
				catch (Exception ex)
				{
					AL.logException(ex, false);
				}
				finally
				{
					if(rset != null)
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

					if(stmt != null)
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
				return v;
			}

			protected void done()
			{
				NorverioOpstinaTableCombo.this.setVectorToModel(v, 30);
				NorverioOpstinaTableCombo.this.setCompletionMode("Automatic Dropdown Infix");
				NorverioOpstinaTableCombo.this.setItemsOnly(NorverioOpstinaTableCombo.this.itemsOnlySelection);

				// With no initial value the text is cleared and nothing is selected; otherwise the
				// entry with the matching code is stored as the initial value and selected.
				if(NorverioOpstinaTableCombo.this.initialValue == null)
				{
					NorverioOpstinaTableCombo.this.setText("");
					NorverioOpstinaTableCombo.this.setSelectedIndex(-1);
				}
				else
				{
					NorverioOpstinaTableCombo.this.setInitialItemSifra(NorverioOpstinaTableCombo.this.initialValue);
				}

				// Listeners can watch the initFinished property to learn that the list and the
				// selection are ready.
				fireInitFinished();
			}
		}

		ModelWorker worker = new ModelWorker();
		worker.execute();
	}

	
	private void fireInitFinished()
	{
		firePropertyChange("initFinished", false, true);
	}
	
	public String getSelectedItemSifra()
	{
		String selitem = (String) getSelectedItem();
		
		// Splitting "01 ∙ Name" gives "01"; the empty entry splits to a single empty string, which
		// is returned as the code.
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	public Long getSelectedItemId()
	{
		String selitem = (String) getSelectedItem();
		
		String[] ss = selitem.split(" \u2219 ");
		String sifra = ss[0];

		sifra = (sifra != null ? sifra : "");
		Long id = sifraIdMap.get(sifra);
		// An unknown code, including the one from the empty entry, yields id 0 instead of null.
		id = id != null ? id : 0;
		
		return id;
	}

	public String getSelectedItemNaziv()
	{
		String selitem = (String) getSelectedItem();
		
		String[] ss = selitem.split(" \u2219 ");

		// Only the part after the first separator is returned, so a name that itself contains " ∙
		// " is cut there.
		if(ss.length > 1)
		{
			return ss[1];
		}

		return "";
	}
	
	public void setSelectedItemSifra(String sifra)
	{
		if(sifra == null || sifra.equals("") )
		{
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		
		// The first entry whose code part equals sifra is selected; no match leaves the selection
		// as it was.
		for(String s: v)
		{
			String[] ss = s.split(" \u2219 ");
			
			if(ss[0].equals(sifra) )
			{
				setSelectedItem(s);
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra)
	{
		for(String s: v)
		{
			String[] ss = s.split(" \u2219 ");

			if(ss[0].equals(sifra) )
			{
				setInitialValue(s);
				setSelectedItem(s);
				break;
			}
		}
	}
}
