/*
 * Editable partner combo box with infix auto-completion whose entries read "matbroj ∙ naziv".
 * initCombo must run first: it stores the connection, schema, sql and task data, loads the saved
 * history into the model and installs the listeners. execSQl, which needs those values, appends
 * database partners after the history entries. Each selection is written back to a history store
 * kept under a fixed name.
 */
package org.norverio.library.combos;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JTextField;

import org.norverio.library.AL;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.PartneriTable;

public class NorverioPartneriHistoryCB extends NorverioHistoryComboBox
{
  static final String nameStoreDefaultName = "NorverioPartneriHCB";
  NorverioHistoryForComboBox nameStorePartneri = new NorverioHistoryForComboBox(nameStoreDefaultName,1);
  Connection       conn;
  String           schema;
  String           sql;
  PartneriTable    partneriTable;
  
  Vector<String> vectorPartneri = new Vector<String>();
  final Object obj = new Object();
  public boolean updateLocation=false;
  NorverioTaskData td;
  
  public String getPartner() throws Exception 
  {
    // Returns the text before the first " ∙ " separator, which for entries built by execSQl is the
    // matbroj. For example, "12345 ∙ Acme" gives "12345", and text without a separator is returned
    // whole.
    String[] partneri = getText().split(" \u2219 ");
    PartneriTable pt = new PartneriTable(conn,td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
    pt.getPartnerForSifra(partneri[0]);
    return partneri[0];
  }

  public void initCombo(NorverioTaskData td, Connection conna,String schemaa,String sqla)
  { 
    conn = conna;
    schema = schemaa;
    sql = sqla;
    this.td = td;
    
    // Selecting all the text on focus lets typing replace the current entry instead of adding to
    // it.
    getEditor().getEditorComponent().addFocusListener(new FocusListener() 
      { 
            public void focusGained(FocusEvent e) 
            { 
                ((JTextField)getEditor().getEditorComponent()).selectAll(); 
            } 
            public void focusLost(FocusEvent e) 
            {} 
      }); 
  
    // The stored history becomes the initial list, and its first entry is preselected when there
    // is one.
    vectorPartneri = nameStorePartneri.toVector();
	  setVectorToModel(vectorPartneri,40);
    setCompletionMode("Automatic Dropdown Infix");
    if (vectorPartneri.size()!=0)
      setSelectedItem(vectorPartneri.get(0));
  
    addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent evt)
        {
          // updateLocation blocks re-entry while updateLocationModel runs, in case that call fires
          // further item events.
          if (updateLocation)
            return;
          if (evt.getStateChange() == ItemEvent.SELECTED)
          {
            if (!isItemSelected())
              return;
            String item=(String)getSelectedItem();
            updateLocation=true;
            updateLocationModel(item);
            updateLocation=false;
            // After the model update, the current history items are saved back to the store.
            Object[] items = gettemsFromHistoryList();
          
            nameStorePartneri.setNames((String[])items);
          }
        }
      });
    
  }
  
  public void execSQl(String sql)
  {
    // The default query returns id, naziv and matbroj of active, valid partners ordered by name.
    // rsToData copies each row into partneriTable.data, from which the entry is formed.
    String sqlQuery = (sql!=null?sql:
      String.format("SELECT id,naziv,matbroj FROM %s.partneri WHERE aktivan and vazeci order by naziv",schema));
    Statement stmt = null;
    ResultSet rset = null;
    try 
    {
    	stmt = conn.createStatement();
    	stmt.setFetchSize(100);
    	rset = stmt.executeQuery(sqlQuery);
    	Vector<String> vp = new Vector<String>();
    	partneriTable = new PartneriTable(conn,td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
      
      while (rset.next())
      {
        partneriTable.rsToData(rset);
        String item = partneriTable.data.matbroj+" \u2219 "+partneriTable.data.naziv;
        // Entries are appended to vectorPartneri, which already holds the history loaded in
        // initCombo. A partner can therefore appear twice, and repeated calls keep adding.
        vectorPartneri.add(item);
      }
    } 
    catch (Exception e) 
    {
    	// The model is left as it was, because the method returns before setVectorToModel.
    	AL.logException(e,false);
    	return;
    } 
    finally 
    {
      if (rset!=null)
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
      if (stmt!=null)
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
    setVectorToModel(vectorPartneri,40);
    setCompletionMode("Automatic Dropdown Infix");
  }
}
