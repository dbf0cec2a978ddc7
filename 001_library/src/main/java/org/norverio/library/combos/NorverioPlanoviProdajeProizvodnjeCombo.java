/*
 * Combo box of sales plans in status Plan_prodajeTable.STATUS.ZAVRSEN, shown as "brojdok ∙
 * verzija" and loaded by a SwingWorker that init starts. The worker fills v off the event thread.
 * done then installs v as the model, applies the items-only setting and the initial value, and
 * fires an initFinished property change so listeners know the list is ready. The selection methods
 * search v by the part before the separator.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.SwingWorker;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Plan_prodajeTable;

public class NorverioPlanoviProdajeProizvodnjeCombo extends NorverioHistoryComboBox
{
  Connection            conn;
  String                sql;
  NorverioTaskData         td;
  boolean               waitFor;
  String                initValue;
  Vector<String>        v;
  boolean               itemsOnlySelection = true;
  
  ModelWorker worker=null;
  
    
  /**
   * Leaves the combo empty; init must be called to load it.
   */
  public NorverioPlanoviProdajeProizvodnjeCombo()
  {
    super();
  }
  
  public NorverioPlanoviProdajeProizvodnjeCombo(Connection conn, NorverioTaskData td,String sql, String initialValue)
  {
    super();
    init(conn,td,sql,initialValue,true);
  }

  public void init(Connection conn, NorverioTaskData td, String sql, String initialValue,boolean itemsOnly)
  {
    this.conn=conn;
    this.td=td;
    this.sql=sql;
    this.initValue=initialValue;
    this.itemsOnlySelection=itemsOnly;
    worker = new ModelWorker();
    worker.execute();
  }

  class ModelWorker extends SwingWorker<Object, Void> 
  {
    public Object doInBackground() 
    {
      ResultSet rset = null;
      // v starts with an empty entry, so the list offers a blank choice ahead of the plans.
      v = new Vector<String>();
      v.add("");
      // String.format is also applied to a caller-supplied sql, so that sql receives the same two
      // arguments: the plan schema and the status value.
      String sqlQuery = String.format(sql!=null?sql:"SELECT id, brojdok, verzija  FROM %s.plan_prodaje  WHERE aktivan AND vazeci AND status = '%s' ORDER BY brojdok desc",
                                         td.getSchema(NorverioTabele.SCHEMA.PLAN_PRODAJE),Plan_prodajeTable.STATUS.ZAVRSEN);
      try 
      {
        rset = AL.executePreparedQuery(conn,sqlQuery);
        while (rset.next())
        {
          v.add(rset.getString("brojdok") +" \u2219 "+rset.getString("verzija"));
        }
      } 
      catch (Exception e) 
      {
        // The failure is only logged; done still runs and installs the entries read so far.
        AL.logException(e,false);
        return "OK";
      } 
      finally 
      {
        AL.closeResultSet(rset);
      }
      return "OK";
    }
  
    protected void done() 
    {
      setVectorToModel(v,30);
      setCompletionMode("Automatic Dropdown Infix");
      setItemsOnly(itemsOnlySelection);
      // Without an initial value the text is cleared and no index is selected. Otherwise
      // setInitialItemSifra picks the first entry whose brojdok matches.
      if (initValue==null)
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

  @Override
  public void setFocus() 
  {
  	super.setFocus();
  }
  
  public String getSelectedItemSifra()
  {
    // Returns the brojdok part of the selected entry; for example, "P-7 ∙ 2" gives "P-7", and the
    // blank entry gives "".
    String selitem = (String)getSelectedItem();
    String[] ss=selitem.split(" \u2219 ");
    return ss[0];
  }
	
	public void setSelectedItemSifra(String sifra)
	{
    // A null or empty sifra clears the selection. Otherwise the first entry in v whose brojdok
    // equals sifra is selected, so when one brojdok has several versions the one listed first
    // wins. No match leaves the selection unchanged.
    if (sifra==null || sifra.equals(""))
    {
      setText("");
      setSelectedIndex(-1);
      return;
    }
      
    for(String s : v)
    {
      String[] ss=s.split(" \u2219 ");
      if (ss[0].equals(sifra))
      {
        setSelectedItem(s);
        break;
      }
    }
  }

	public void setInitialItemSifra(String sifra)
	{
    // Like setSelectedItemSifra, but the match is also set as the initial value. An empty sifra
    // selects the blank first entry and a null one matches nothing.
    for(String s : v)
    {
      String[] ss=s.split(" \u2219 ");
      if (ss[0].equals(sifra))
      {
        setInitialValue(s);
        setSelectedItem(s);
        break;
      }
    }
	}

}
