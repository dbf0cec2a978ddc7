/*
 * A panel with one hierarchical combo box for choosing an incoming-invoice type row
 * (tip_ulaznog_racuna) from a database schema. Each row shows its code, name, posting scheme, the
 * accounts linked to that scheme and three yes/no flags. init must run first: it stores the
 * connection and schema names, builds the combo with the inner SQL builder under a history key,
 * and may preselect a code. Typed text becomes an ILIKE search in TipUlaznogRacunaSQL, which
 * appends the current sqlFilter. Preselection by code or id goes through setItem and the
 * overridden setValues, and getSelectedItemID resolves the selected code to an id with a second
 * query.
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
import org.norverio.library.entiteti.Tip_ulaznog_racunaTable;

public class NorverioTipUlaznogRacuna extends NorverioComboBoxPanel{
  /**
   * Set by the first init call, so the schemas, connection and history key stay fixed after that.
   */
  boolean initUradjen = false;
  private String osnovnoImeZaHistory = "";
  /**
   * The same list goes to the combo box constructor and to setPopupSadrzaj, so the combo and the
   * panel popup share it.
   */
  ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
  NorverioTaskData td;
  Connection connUserDB;
  
  // popup info 
  
  public final static String[] ATRIBUTI_POPUPA = new String[] {"Šifra :","Naziv :","Šema knjizenja :",
                                                               "Konta :","Domaći :","Inostrani :","Roba :"};
 
  /**
   * Extra SQL appended verbatim after the search conditions in makeSQLCommand; empty adds nothing.
   * It is changed only through setSqlFilter.
   */
  private String sqlFilter = "";
  private String imeZaHistoru = "";
  
  NorverioHierarchyComboBox comboBoxTipUlaznogRacuna;  
  /**
   * Schema names substituted by String.format into every query, so init must set them before any
   * lookup or search runs.
   */
  String shemaTipUlaznogRacuna;
  String shemaKatalogKnjizenja;

 public final static String IME_HISTORY_ZA_COMBO_TIP_ULAZNOG_RACUNA = "TURac";  
 public final static int COMBO_TIP_ULAZNOG_RACUNA = 0;
 
 /**
  * Positions follow the column order of the SELECTs below and the ATRIBUTI_POPUPA labels: sifra 0,
  * naziv 1, sema_knjizenja 2, konta 3, then domaci, inostrani, roba.
  */
 public final static int COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_SIFRA = 0; 
 public final static int COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_NAZIV = 1; 
 public final static int COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_SEMA_KNJIZENJA = 2; 
 public final static int COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_KONTO = 3;
 public final static int COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_DOMACI = 4;
 public final static int COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_INOSTRANI = 5;
 public final static int COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_ROBA = 6;
 
 
 /**
  * A column list with no FROM clause whose subquery refers to alias tu, so any query using it must
  * alias tip_ulaznog_racuna as tu; both %s take the katalog_knjizenja schema.
  */
 public final static String ITEMS_FOR_SELECT  = " sifra,naziv,sema_knjizenja," 
                                	              + "	(select array_to_string(array(select konto "
                 							+ "                                 	from %s.katalog_knjizenja "
                 		                    + "                                   	       where aktivan and vazeci  "
                 		                    + "		                                	   and parent in "
                 		                    + "		                                	   (select id_tree "
                 		                    + "		                                	    from %s.katalog_knjizenja "
                 		                    + "                               				where aktivan and vazeci  "
                 		                    + "                               				and parent = 0 "
                 		                    + "                               				and naziv_knjizenja = tu.sema_knjizenja)), ', ')) as konta, "
                 		                    + "	CASE WHEN domaci THEN 'da' ELSE 'ne' END AS      \"domaci\"  , " 
                 					        + "	CASE WHEN inostrani THEN 'da' ELSE 'ne' END AS   \"inostrani\", "
                 					        + "	CASE WHEN roba THEN 'da' ELSE 'ne' END AS        \"roba\" " ;
  
 /**
  * konta joins with ", " the konto of active, valid katalog_knjizenja rows whose parent is a root
  * row (parent = 0) named after the type's sema_knjizenja; flags become 'da' or 'ne'. This lookup
  * is by id alone, with no aktivan or vazeci condition.
  */
 public final static String SELECT_ITEM_FOR_ID =" SELECT  sifra,naziv,sema_knjizenja," 
  	                                            + "	(select array_to_string(array(select konto "
  							+ "                                 	from %s.katalog_knjizenja "
  		                    + "                                   	       where aktivan and vazeci  "
  		                    + "		                                	   and parent in "
  		                    + "		                                	   (select id_tree "
  		                    + "		                                	    from %s.katalog_knjizenja "
  		                    + "                               				where aktivan and vazeci  "
  		                    + "                               				and parent = 0 "
  		                    + "                               				and naziv_knjizenja = tu.sema_knjizenja)), ', ')) as konta, "
  		                    + "	CASE WHEN domaci THEN 'da' ELSE 'ne' END AS      \"domaci\"  , " 
  					        + "	CASE WHEN inostrani THEN 'da' ELSE 'ne' END AS   \"inostrani\", "
  					        + "	CASE WHEN roba THEN 'da' ELSE 'ne' END AS        \"roba\"  "
                  + " FROM %s.tip_ulaznog_racuna as tu WHERE id =%s ";
  
 
 /**
  * Same columns, limited to active, valid rows with an exact sifra match; the caller must double
  * single quotes in the code.
  */
 public final static String SELECT_ITEM_FOR_SIFRA =" SELECT  sifra,naziv,sema_knjizenja," 
   	                                            + "	(select array_to_string(array(select konto "
   							+ "                                 	from %s.katalog_knjizenja "
   		                    + "                                   	       where aktivan and vazeci  "
   		                    + "		                                	   and parent in "
   		                    + "		                                	   (select id_tree "
   		                    + "		                                	    from %s.katalog_knjizenja "
   		                    + "                               				where aktivan and vazeci  "
   		                    + "                               				and parent = 0 "
   		                    + "                               				and naziv_knjizenja = tu.sema_knjizenja)), ', ')) as konta, "
   		                    + "	CASE WHEN domaci THEN 'da' ELSE 'ne' END AS      \"domaci\"  , " 
   					        + "	CASE WHEN inostrani THEN 'da' ELSE 'ne' END AS   \"inostrani\", "
   					        + "	CASE WHEN roba THEN 'da' ELSE 'ne' END AS        \"roba\"  "
                   + " FROM %s.tip_ulaznog_racuna as tu WHERE  aktivan AND vazeci "
                   + "AND sifra ='%s' ";
                                              
  /**
   * %%%s%% becomes '%text%', so typing "ab" matches any sifra or naziv containing "ab" in any
   * case; the last %s takes sqlFilter.
   */
  private String TIP_ULAZNOG_RACUNA_SQL=" SELECT  sifra,naziv,sema_knjizenja," 
                              + "	(select array_to_string(array(select konto "
              							+ "                                 	from %s.katalog_knjizenja "
              		                    + "                                   	       where aktivan and vazeci  "
              		                    + "		                                	   and parent in "
              		                    + "		                                	   (select id_tree "
              		                    + "		                                	    from %s.katalog_knjizenja "
              		                    + "                               				where aktivan and vazeci  "
              		                    + "                               				and parent = 0 "
              		                    + "                               				and naziv_knjizenja = tu.sema_knjizenja)), ', ')) as konta, "
              		                    + "	CASE WHEN domaci THEN 'da' ELSE 'ne' END AS      \"domaci\"  , " 
              					        + "	CASE WHEN inostrani THEN 'da' ELSE 'ne' END AS   \"inostrani\", "
              					        + "	CASE WHEN roba THEN 'da' ELSE 'ne' END AS        \"roba\"  "
                                        + " FROM %s.tip_ulaznog_racuna as tu WHERE  aktivan AND vazeci "
                                        +" AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') " 
                                        + " %s ";                                     
  
    
 class TipUlaznogRacunaSQL extends NorverioHierarchyComboBoxSelect {

    @Override
    public String makeSQLCommand(String selection) {
      // escape single quotes for the SQL literal
      String safeSelection = selection == null ? null : selection.replace("'", "''");
      // The argument order must follow the placeholders: katalog schema twice, type schema, search
      // text for sifra and for naziv, then the filter. For example, "O'Hara" becomes ILIKE
      // '%O''Hara%'.
      String sql=String.format(TIP_ULAZNOG_RACUNA_SQL,
          shemaKatalogKnjizenja,
          shemaKatalogKnjizenja,
          shemaTipUlaznogRacuna,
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
  * One instance per panel, handed to the combo in init. It reads the schema fields and sqlFilter
  * each time it builds a query, so a later setSqlFilter applies to the next search.
  */
 TipUlaznogRacunaSQL tipUlaznogRacunaSQL = new TipUlaznogRacunaSQL(); 

 
                                           
  public void init(NorverioTaskData tda,Connection conna,String shemaTipUlaznogRacuna,  
      String shemaKatalogKnjizenja,
      String initialValue,String imeZaHistoru) {

    // Repeat calls return without effect, even when they pass different schemas or connections.
    if (initUradjen) return;
    initUradjen = true;
    this.td=tda;
    this.connUserDB=conna;
    this.imeZaHistoru = imeZaHistoru;
    
    this.shemaTipUlaznogRacuna=shemaTipUlaznogRacuna;
    this.shemaKatalogKnjizenja=shemaKatalogKnjizenja;
    
    // Defaults the parameter so the trim below cannot fail on null.
    if (imeZaHistoru==null) imeZaHistoru="";

    String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
    // The base key is prefix + maticnibroj + trimmed suffix, e.g. "TURac" + "123" + "X" gives
    // "TURac123X"; setSqlFilter builds on this key.
    osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_TIP_ULAZNOG_RACUNA + mab + imeZaHistoru.trim();
    comboBoxTipUlaznogRacuna=new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Tip ulaznog računa",connUserDB,tipUlaznogRacunaSQL);
    setPopupSadrzaj(parents);
    // Only a non-blank value triggers preselection; otherwise the combo stays as built.
    if (initialValue!=null && !initialValue.trim().isEmpty())
       setInitialItemSifra(initialValue);
  }
  
  @Override
  public void setMultiSelection(boolean b) {
    comboBoxTipUlaznogRacuna.setMultiSelection(b);
  }

  @Override
  public boolean isMultiSelection(){
    return comboBoxTipUlaznogRacuna.isMultiSelection(); 
  }
  
  public void setFocus() {
    editPrikaz.requestFocusInWindow();
   }
  
  /**
   * A null or blank code clears the combo instead of querying.
   */
  public void setInitialItemSifra(String sifra) {
    if (sifra==null || sifra.trim().equals("")) {
      resetComboBox();
      return;
    }
    String sql=String.format(SELECT_ITEM_FOR_SIFRA,shemaKatalogKnjizenja,shemaKatalogKnjizenja,shemaTipUlaznogRacuna,sifra.replace("'", "''"));
    // The row text returned by the inherited setInitialValue is shown through setItem.
    String item=setInitialValue(connUserDB, sql);
    setItem(item);
  }

  public void setSelectedItemId(long id) {
    // Ids below 1, such as 0, clear the combo instead of querying.
    if (id<1) {
      resetComboBox();
      return;
    }
    String sql=String.format(SELECT_ITEM_FOR_ID,shemaKatalogKnjizenja,shemaKatalogKnjizenja,shemaTipUlaznogRacuna,id);
    String item=setInitialValue(connUserDB, sql);
    setItem(item);
  }

  /**
   * Selects the row in the combo, then stores it as a one-item model as both the initial and the
   * current value, so the panel value matches what the combo shows.
   */
  private void setItem(String item) {
    comboBoxTipUlaznogRacuna.select(item);
    Vector<String> v=new Vector <String>();
    v.add(item);
    ComboDataModel cv=new ComboDataModel(v);
    setInitialValCombos(cv);
    setValues(cv);
  }

  @Override
  public void setValues(ComboDataModel val) {
    // For a non-empty model, combo 0's value becomes both the shown text and the labelled tooltip;
    // super.setValues runs in every case.
    if (!val.isEmpty()) {
      String part=val.getValFromCombo(COMBO_TIP_ULAZNOG_RACUNA);
      val.setTextCombo(part);
      val.setToolTipText(ATRIBUTI_POPUPA, part); 
    }
    super.setValues(val);
   }

  
  public String getSelectedItemSifra() {
    return getValues().getItemFromCombo(COMBO_TIP_ULAZNOG_RACUNA, COMBO_TIP_ULAZNOG_RACUNA_POZICIJA_ATRIBUTA_SIFRA);
  }

  /**
   * Loads the row for the selected code through Tip_ulaznog_racunaTable in the type schema and
   * returns its data.id; lookup errors propagate.
   */
  public long getSelectedItemID() throws Exception {
    Tip_ulaznog_racunaTable table = new Tip_ulaznog_racunaTable(connUserDB,shemaTipUlaznogRacuna);
    table.getTipUlaznogRacunaForSifra(getSelectedItemSifra());
    return table.data.id;
  }
  
  public String getSqlFilter() {
      return sqlFilter;
    }

  public void setSqlFilter(String sqlFilter) {
    // A null or blank filter restores the base history key.
    if (sqlFilter==null || sqlFilter.trim().isEmpty()) {
        this.sqlFilter = "";
        comboBoxTipUlaznogRacuna.setHistory(osnovnoImeZaHistory);
        return;
      }
      this.sqlFilter = sqlFilter;
      // Hashes the filter after removing whitespace and lowercasing, so "AND roba" and "and  ROBA"
      // share one history while different filters keep separate ones.
      String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
      comboBoxTipUlaznogRacuna.setHistory(his);
    }
  
  
  public void setUseHistory(boolean b) {
    comboBoxTipUlaznogRacuna.setUseHistory(b);
  }
      
  public boolean isInit() {
    return initUradjen;
  }
  
  
}
