/*
 * Fills an autocomplete history combo with material-requisition document numbers loaded from the
 * database. init stores its arguments and starts a ModelWorker, whose doInBackground queries and
 * collects the brojdok values. Its done, on the event thread, installs them, applies the initial
 * value and fires an initFinished property change. Selection by code compares the text before the
 * " ∙ " separator.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Trm_trebovanje_materijalaTable;

public class NorverioTrebovanjeCombo extends NorverioHistoryComboBox
{
	Trm_trebovanje_materijalaTable trebovanjeTable;
	Connection conn;
	String schema;
	String sql;
	String initValue;
        boolean itemsOnlySelection;
	Vector<String> v;

	public void init(Connection conn, String schema, String sql,String initialValue,boolean itemsOnly)
	{
		this.conn = conn;
		this.schema = schema;
		this.sql = sql;
                this.initValue = initialValue;
                this.itemsOnlySelection=itemsOnly;
		trebovanjeTable = new Trm_trebovanje_materijalaTable(conn, schema); 
                ModelWorker worker = new ModelWorker();
                worker.execute();
	}

        class ModelWorker extends SwingWorker<Object, Void> {

            private Vector<String> items;

            @Override
            public Object doInBackground() {

                
		// The default query keeps active rows that are valid or whose brojdok contains Zapocet,
		// matched case-insensitively by ilike. The '%s' slot is filled with the whole %Zapocet%
		// pattern.
		String sqlQuery = sql != null ? sql : String
						.format(
								"SELECT id, brojdok FROM %s.trm_trebovanje_materijala WHERE aktivan AND (vazeci OR brojdok ilike '%s') ",schema,"%Zapocet%");
				Statement stmt = null;
				ResultSet rset = null;
                                // Created before the try, so done always gets a list, even an
                                // empty or partial one after a logged failure.
                                items = new Vector<String>();
				try
				{
					stmt = conn.createStatement();
					stmt.setFetchSize(100);
					rset = stmt.executeQuery(sqlQuery);

					while (rset.next())
					{
						trebovanjeTable.rsToData(rset);
						items.add(trebovanjeTable.data.brojdok);
					}
				}
				catch (Exception e)
				{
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

            @Override
            protected void done() {
                    v = items;
                    setVectorToModel(v, 30);
                    setCompletionMode("Automatic Dropdown Infix");
                    setItemsOnly(itemsOnlySelection);
                    if(initValue==null){
						setText("");
                                                setSelectedIndex(-1);
                    }
                    else{
                            setInitialItemSifra(initValue);
                    }
                    // Listeners for initFinished learn here that the items and the initial value
                    // are in place.
                    fireInitFinished();
            }
            
        }

        private void fireInitFinished(){
            firePropertyChange("initFinished", false, true);
            
        }

	public String getSelectedItemSifra()
	{
            
		String selitem = (String)this.getSelectedItem();
		// Returns the part before the first " ∙ " separator, e.g. "T-7 ∙ x" gives "T-7"; text
		// without the separator comes back whole.
		String[] ss = selitem.split(" \u2219 ");
		return ss[0];
	}

	public void setSelectedItemSifra(String sifra)
	{
		if(sifra == null || sifra.equals("")){
			this.setText("");
			this.setSelectedIndex(-1);
			return;
		}
		// v is set when loading is done, so matching finds nothing until then. The first
		// match wins.
		if(v == null){
			return;
		}
		for(String s:v){
			String[] ss = s.split(" \u2219 ");
			if(ss[0].equals(sifra)){
				this.setSelectedItem(s);
				break;
			}
		}
	}

	public void setInitialItemSifra(String sifra)
	{
		if(sifra == null || sifra.equals("")){
                    this.setText("");
                    this.setSelectedIndex(-1);
                    return;
		}
		// Relies on v, which done assigns before calling this; a match sets both the initial value
		// and the selection.
		for(String s:v){
			String[] ss = s.split(" \u2219 ");
			if(ss[0].equals(sifra)){
				this.setInitialValue(s);
				this.setSelectedItem(s);
				break;
			}
		}
	}


}
