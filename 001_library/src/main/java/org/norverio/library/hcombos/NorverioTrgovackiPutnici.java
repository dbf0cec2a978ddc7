/*
 * A panel with one hierarchical combo box for choosing a trgovacki_putnici row by code or name
 * from one schema, showing sifra and naziv. init must run first: it stores the connection and
 * schema, builds the combo with TrgovackiPutniciSQL under a history key, and may preselect a code.
 * The inner class turns typed text into an ILIKE search plus the current sqlFilter. Preselection
 * by code or id fills the combo through setItem and setValues, and getSelectedItemID resolves the
 * selected code to an id with a second query.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Trgovacki_putniciTable;

public class NorverioTrgovackiPutnici extends NorverioComboBoxPanel{
  /**
   * Set by the first init call; later calls are ignored.
   */
  boolean initUradjen = false;
  private String osnovnoImeZaHistory = "";
  ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
  NorverioTaskData td;
  Connection connUserDB;
  
  // popup info 
  
  public final static String[] ATRIBUTI_POPUPA = new String[] {"Šifra :","Naziv :"};
 
  private String sqlFilter = "";
  private String imeZaHistoru = "";
  
  NorverioHierarchyComboBox comboBoxTrgovackiPutnici;  
  String shemaTrgovackiPutnici;
 

 public final static String IME_HISTORY_ZA_COMBO_TRGOVACKI_PUTNICI = "TrgPut";  
 public final static int COMBO_TRGOVACKI_PUTNICI = 0;
 
 /**
  * These match the column order of the SELECTs and the ATRIBUTI_POPUPA labels: sifra 0, naziv 1.
  */
 public final static int COMBO_TRGOVACKI_PUTNICI_POZICIJA_ATRIBUTA_SIFRA = 0; 
 public final static int COMBO_TRGOVACKI_PUTNICI_POZICIJA_ATRIBUTA_NAZIV = 1; 
  
 
 public final static String ITEMS_FOR_SELECT  =	" sifra,naziv ";
  
 /**
  * This lookup is by id alone, with no aktivan or vazeci condition, unlike the sifra lookup below.
  */
 public final static String SELECT_ITEM_FOR_ID =" SELECT  sifra,naziv "
                  +" FROM %s.trgovacki_putnici WHERE id =%s ";
  
 
 public final static String SELECT_ITEM_FOR_SIFRA  =	" SELECT  sifra,naziv "
                   +" FROM %s.trgovacki_putnici WHERE  aktivan AND vazeci "
                   +"AND sifra ='%s' ";
                                              
  /**
   * '%%%s%%' becomes '%text%', a case-insensitive substring match on sifra or naziv; the last %s
   * takes sqlFilter verbatim.
   */
  private String TRGOVACKI_PUTNICI_SQL=" SELECT  sifra,naziv "
                                        +" FROM %s.trgovacki_putnici WHERE  aktivan AND vazeci "
                                        +" AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') " 
                                        + " %s ";                                     
  
    
 class TrgovackiPutniciSQL extends NorverioHierarchyComboBoxSelect {

    @Override
    public String makeSQLCommand(String selection) {
      // escape single quotes for the SQL literal
      String safeSelection = selection == null ? null : selection.replace("'", "''");
      // The placeholder order is schema, search text twice, then filter; for example, "O'R" is
      // sent as '%O''R%'.
      String sql=String.format(TRGOVACKI_PUTNICI_SQL,
          shemaTrgovackiPutnici,
          safeSelection,
          safeSelection,
          sqlFilter);
      sql = NorverioString.removeDuplicateWhitespace(sql);
      return sql;
    }

    @Override
    public boolean isOKSifra() {
      return true;
    }

    @Override
    public int setPosition(Vector<String> items) {
        return -1;      
    }
    
  }

 /**
  * It reads the schema and sqlFilter when each query is built, so later filter changes apply to
  * the next search.
  */
 TrgovackiPutniciSQL trgovackiPutniciSQL = new TrgovackiPutniciSQL(); 

 
                                           
  public void init(NorverioTaskData tda,Connection conna,String shemaTrgovackiPutnici,  
      
      String initialValue,String imeZaHistoru) {

    if (initUradjen) return;
    initUradjen = true;
    this.td=tda;
    this.connUserDB=conna;
    this.imeZaHistoru = imeZaHistoru;
    
    this.shemaTrgovackiPutnici=shemaTrgovackiPutnici;
    
    if (imeZaHistoru==null) imeZaHistoru="";

    String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
    // The history key is "TrgPut" + maticnibroj + trimmed suffix; setSqlFilter extends it.
    osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_TRGOVACKI_PUTNICI + mab + imeZaHistoru.trim();
    comboBoxTrgovackiPutnici=new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Trgovački putnici",connUserDB,trgovackiPutniciSQL);
    setPopupSadrzaj(parents);
    if (initialValue!=null && !initialValue.trim().isEmpty())
       setInitialItemSifra(initialValue);
  }
  
  @Override
  public void setMultiSelection(boolean b) {
    comboBoxTrgovackiPutnici.setMultiSelection(b);
  }

  @Override
  public boolean isMultiSelection(){
    return comboBoxTrgovackiPutnici.isMultiSelection(); 
  }
  
  public void setFocus() {
    comboBoxTrgovackiPutnici.requestFocusInWindow();
   }
  
  public void setInitialItemSifra(String sifra) {
    if (sifra==null || sifra.trim().equals("")) {
      resetComboBox();
      return;
    }
    // Quotes are doubled so that a code like "A'1" stays inside the exact-match literal.
    String sql=String.format(SELECT_ITEM_FOR_SIFRA,shemaTrgovackiPutnici,sifra.replace("'", "''"));
    String item=setInitialValue(connUserDB, sql);
    setItem(item);
  }

  public void setSelectedItemId(long id) {
    // Ids below 1 clear the combo instead of querying.
    if (id<1) {
      resetComboBox();
      return;
    }
    String sql=String.format(SELECT_ITEM_FOR_ID,shemaTrgovackiPutnici,id);
    String item=setInitialValue(connUserDB, sql);
    setItem(item);
  }

  /**
   * Stores the single row as both the initial and the current value, matching the combo selection.
   */
  private void setItem(String item) {
    comboBoxTrgovackiPutnici.select(item);
    Vector<String> v=new Vector <String>();
    v.add(item);
    ComboDataModel cv=new ComboDataModel(v);
    setInitialValCombos(cv);
    setValues(cv);
  }

  @Override
  public void setValues(ComboDataModel val) {
    if (!val.isEmpty()) {
      String part=val.getValFromCombo(COMBO_TRGOVACKI_PUTNICI);
      val.setTextCombo(part);
      val.setToolTipText(ATRIBUTI_POPUPA, part); 
    }
    super.setValues(val);
   }

  
  public String getSelectedItemSifra() {
    return getValues().getItemFromCombo(COMBO_TRGOVACKI_PUTNICI, COMBO_TRGOVACKI_PUTNICI_POZICIJA_ATRIBUTA_SIFRA);
  }

  /**
   * Runs a second lookup by the selected code and returns its data.id; errors propagate.
   */
  public long getSelectedItemID() throws Exception {
    Trgovacki_putniciTable table = new Trgovacki_putniciTable(connUserDB,shemaTrgovackiPutnici);
    table.getTrgovackuPutnikForSifra(getSelectedItemSifra());
    return table.data.id;
  }
  
  public String getSqlFilter() {
      return sqlFilter;
    }

  public void setSqlFilter(String sqlFilter) {
    if (sqlFilter==null || sqlFilter.trim().isEmpty()) {
        this.sqlFilter = "";
        comboBoxTrgovackiPutnici.setHistory(osnovnoImeZaHistory);
        return;
      }
      this.sqlFilter = sqlFilter;
      // Filters that differ only in whitespace or case hash alike and so share one history.
      String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
      comboBoxTrgovackiPutnici.setHistory(his);
    }
  
  
  public void setUseHistory(boolean b) {
    comboBoxTrgovackiPutnici.setUseHistory(b);
  }
      
  public boolean isInit() {
    return initUradjen;
  }
  
  
}
