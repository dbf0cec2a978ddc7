/*
 * Builds a panel around one hierarchical combo that searches top-level rows of a katalog_knjizenja
 * table by name, by type or by the konto values of their child rows. init, called by the
 * five-argument constructor or directly, stores the connection, schema and optional type. It then
 * creates the combo with the inner ArtikliSQL as its query builder, which formats KNJIZENJE_SQL
 * for each search text. setInitialItemSifra preselects an entry by name, setValues fills the shown
 * text and tooltip, and the getters read the name back by position. init must run before any other
 * method, because the combo field stays null until then.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Katalog_knjizenjaTable;

public class NorverioKatalogKnjizenjaCombo extends NorverioComboBoxPanel {

  /**
   * Set by the first init call. Later calls return at once, so the schema, type and combo cannot
   * be replaced after setup.
   */
  boolean                           initUradjen    = false;
  private  String                   osnovnoImeZaHistory = "";
  /**
   * The same list is handed to the combo constructor and to setPopupSadrzaj, so both work on one
   * shared list.
   */
  ArrayList<NorverioHierarchyComboBox> parents        = new ArrayList<>();

  NorverioTaskData                     td;
  Connection                        connUserDB;

  public static final String[] ATRIBUTI_POPUPA = new String[]{
    "Naziv knjiženja :",
    "Tip knjiženja :",
    "Konta :"};

  String                            sknjizenje;

  NorverioHierarchyComboBox comboBoxKnjizenje;
  
  public NorverioHierarchyComboBox getComboBoxKnjizenje() {
    return comboBoxKnjizenje;
  }

  public static final String IME_HISTORY_ZA_COMBO_KNJIZENJE = "AkCBHI3";
  public static final int COMBO_KNJIZENJE = 0;

  /**
   * Positions of the parts inside a selected item, in the same order as the ATRIBUTI_POPUPA labels
   * used for the tooltip.
   */
  public static final int KNJIZENJE_POZICIJA_ATRIBUTA_NAZIV_KNJIZENJA = 0;
  public static final int KNJIZENJE_POZICIJA_ATRIBUTA_TIP_KNJIZENJA = 1;
  public static final int KNJIZENJE_POZICIJA_ATRIBUTA_KONTA = 2;
  
  /**
   * Has seven %s slots, filled in makeSQLCommand in this order: schema, schema, search text,
   * search text, schema, search text, extra type condition. Each %%%s%% becomes a %text% ILIKE
   * pattern, so "abc" matches any name, type or konto list containing abc, ignoring case. Only
   * rows with parent = 0 are listed. Their konta column joins the sorted konto values of their
   * active, vazeci children with ", ".
   */
  public static final String KNJIZENJE_SQL = 
          "SELECT knj.naziv_knjizenja, \n" +
          "       knj.tip_knjizenja, \n" +
          "       (SELECT array_to_string (array (SELECT konto \n" +
          "                                         FROM (SELECT konto \n" +
          "                                               FROM %s.katalog_knjizenja  \n" +
          "                                               WHERE aktivan and vazeci \n" +
          "                                                 and parent = knj.id_tree \n" +
          "                                               ORDER BY konto\n" +
          "       ) as konta), ', ')) as konta \n" +
          "FROM %s.katalog_knjizenja as knj \n" +
          "WHERE knj.aktivan and knj.vazeci  \n" +
          "      AND (knj.naziv_knjizenja ILIKE '%%%s%%' OR knj.tip_knjizenja ILIKE '%%%s%%' OR  \n" +
          "            (SELECT array_to_string (array (SELECT konto \n" +
          "                                        FROM (SELECT konto \n" +
          "                                               FROM %s.katalog_knjizenja \n" +
          "                                               WHERE aktivan and vazeci \n" +
          "                                                 and parent = knj.id_tree \n" +
          "                                               ORDER BY konto\n" +
          "             ) as konta), ', ')) ILIKE '%%%s%%' ) \n" +
          "  AND knj.parent = 0 \n" +
          "%s \n" +          
          "ORDER BY knj.naziv_knjizenja\n";

  /**
   * Query builder handed to the combo. It reads sknjizenje and tipKnjizenja when a query is made,
   * not when this object is created, so init must have set them first.
   */
  class ArtikliSQL extends  NorverioHierarchyComboBoxSelect {
    
    @Override
    public String makeSQLCommand(String selection) {
      // navodnici u tekstu pretrage se dupliraju da ne bi prekinuli SQL literal
      String sel = selection == null ? null : selection.replace("'", "''");
      // With a type, the last slot gets " and tip_knjizenja='<value>'" after the parent = 0
      // condition. Without one, the slot is empty and every type is listed.
      String tipSel = tipKnjizenja == null ? "" : String.format(" and tip_knjizenja='%s'", tipKnjizenja.getValue());
      // A null selection is written into the query as the text null by String.format.
      String sql = String.format(KNJIZENJE_SQL, sknjizenje, sknjizenje, sel, sel, sknjizenje, sel, tipSel);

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
  };
  
  ArtikliSQL artikliSQL = new ArtikliSQL();
  
  
  public NorverioKatalogKnjizenjaCombo() {
  }
  
  /**
   * Null means no type filter in the query and no type suffix in the history key.
   */
  private NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tipKnjizenja = null;
  
  public NorverioKatalogKnjizenjaCombo(NorverioTaskData tda, Connection conn, String schemaProizvodi, NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tip, String imeZaHistory) {
    init(tda, conn, schemaProizvodi, tip, imeZaHistory);
  }
  
  /**
   * Declared final, so the constructor's call cannot reach a subclass override.
   */
  public final void init(NorverioTaskData tda, Connection conn, String schemaKnjizenje, NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tip, String imeZaHistory) {
    if (initUradjen) {
      return;
    }
    tipKnjizenja = tip;
    initUradjen = true;
    td = tda;
    connUserDB = conn;
    sknjizenje = schemaKnjizenje;

    // A null name is treated as empty so the history key below can still be built.
    if (imeZaHistory == null) {
      imeZaHistory = "";
    }
    if(tipKnjizenja != null) {
      imeZaHistory += imeZaHistory + tipKnjizenja.getValue().hashCode();
    }

    String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

    // Example: with imeZaHistory "  x " and no type, the key is "AkCBHI3", then the maticnibroj of
    // the current podfirma, then "x".
    osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_KNJIZENJE + mab + imeZaHistory.trim();

    comboBoxKnjizenje = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Knjiženje", connUserDB, artikliSQL);
     
    setPopupSadrzaj(parents);
  }

  public void setFocus() {
    comboBoxKnjizenje.requestFocusInWindow();
  }

  /**
   * Takes a naziv_knjizenja. Null or blank clears the combo. A value equal to the current
   * selection reselects that item without a query. Anything else is loaded through
   * Katalog_knjizenjaTable.setKnjizenje.
   */
  public void setInitialItemSifra(String nazivKnjizenja) throws Exception {
    if (nazivKnjizenja == null || nazivKnjizenja.trim().equals("")) {
      resetComboBox();
      return;
    }
    
    // da li je naziv identičan trenutno selektovanom elementu
    if(nazivKnjizenja.equals(getSelectedItemNazivKnjizenja())){
      comboBoxKnjizenje.select(getSelectedItem());
      return;
    }
    
    Katalog_knjizenjaTable katalog = new Katalog_knjizenjaTable(connUserDB, sknjizenje);
    katalog.setKnjizenje(nazivKnjizenja);
    setInitialValue(katalog);
  }

  private void setInitialValue(Katalog_knjizenjaTable artikliTable) {
    // The third part, where konta would stand, is left empty. For naziv "A" and tip "B" the item
    // is "A ∙ B ∙ ".
    String item = artikliTable.data.naziv_knjizenja + " ∙ " + artikliTable.data.tip_knjizenja + " ∙ " + "";
    comboBoxKnjizenje.select(item);

    Vector<String> v = new Vector<String>();
    v.add(item);

    // A single-element model, passed both as the initial value and as the current value.
    ComboDataModel cv = new ComboDataModel(v);

    setInitialValCombos(cv);
    setValues(cv);
  }

  @Override
  public void setValues(ComboDataModel val) {
    // An empty model skips the text and tooltip step but is still passed to the superclass.
    if(!val.isEmpty()){
      String part = val.getValFromCombo(0);
      val.setTextCombo(part);
      val.setToolTipText(ATRIBUTI_POPUPA, part);
    }
    
    super.setValues(val);
  }

  /**
   * Reads part 0, the naziv, of combo 0 of the current values.
   */
  public String getSelectedItemNazivKnjizenja() {
    return getValues().getItemFromCombo(COMBO_KNJIZENJE, KNJIZENJE_POZICIJA_ATRIBUTA_NAZIV_KNJIZENJA);
  }

  public String getSelectedKatalog() {
    return getSelectedItemNazivKnjizenja();
  }

}
