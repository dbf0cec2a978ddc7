/*
 * Builds a panel around one hierarchical combo for picking articles whose code starts with G or R,
 * either one by one or a whole klasifikacija group at once, plus four fixed asortiman rows. init
 * must be called first. It reads the connection and both schemas from the task data, stores which
 * code kind to return, builds the history key and creates the combo with the anonymous artikliSQL
 * builder, which fills ARTIKLI_SQL for each search text. setInitialItemSifra and setInitialValueID
 * load one article and show it as "sifra2 ∙ naziv ∙ sifra". getSelectedItemSifra and
 * getSelectedItemID read parts of that item back.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioKlasArtikiSif2NazSifCombo extends NorverioComboBoxPanel {

  boolean                           initUradjen    = false;
  ArrayList<NorverioHierarchyComboBox> parents        = new ArrayList<>();

  NorverioTaskData                     td;
  Connection                        connUserDB;

  /**
   * Raw SQL text placed after the search condition of the single-article branch only. It must be
   * empty or a fragment that starts with a connective such as AND.
   */
  private String                       sqlFilter = "";
  private String                       osnovnoImeZaHistory = "";
  String                                sartikli;
  String                                sklasifikacije;

  NorverioHierarchyComboBox comboBoxArtikli;
  
  public NorverioHierarchyComboBox getComboBox() {
    return comboBoxArtikli;
  }

  /**
   * Chooses both the lookup used by setInitialItemSifra and the part returned by
   * getSelectedItemSifra. It must not be null when those run.
   */
  private TIP_SIFRE tipSifreKojiTrebaVratiti;

  public static final String IME_HISTORY_ZA_COMBO_ARTIKAL = "AsoftSif2NazSifHB";
  public static final String[] ATRIBUTI_POPUPA = new String[]{
    "Šifra2 :",
    "Naziv :",
    "Šifra :"};
  public static final int COMBO_ARTIKAL = 0;
  
  /**
   * Reads td, the schemas and sqlFilter at query time, so it works only after init.
   */
  NorverioHierarchyComboBoxSelect artikliSQL = new NorverioHierarchyComboBoxSelect() {

    @Override
    public String makeSQLCommand(String selection) {
      NorverioConstants.ASORTIMAN a = NorverioConstants.ASORTIMAN.getInstance(td);

      // navodnici u tekstu pretrage se dupliraju da ne bi prekinuli SQL literal
      String sel = selection == null ? null : selection.replace("'", "''");

      String sql = ARTIKLI_SQL;

      // Passes twenty-three arguments, one per %s slot of ARTIKLI_SQL, in slot order. Too few
      // arguments make String.format throw, and a misplaced one shifts every later value.
      return String.format(sql, sartikli, sklasifikacije, NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA.getValue(),
              sel, sel, sel, sel, sel, sqlFilter, 
              sartikli, NorverioTabele.SCHEMA.ARTIKLI.getValue(), sklasifikacije, NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA.getValue(),
              sel, sel, "", a.getAsortiman("17450689"),  "", a.getAsortiman("07325916"),  "",  a.getAsortiman("17510142"),  "", a.getAsortiman("17243047"));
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

  /**
   * Positions of the parts in an item "sifra2 ∙ naziv ∙ sifra", matching the ATRIBUTI_POPUPA
   * labels.
   */
  public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 0;
  public static final int ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 1;
  public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 2;
  
  /**
   * Rang 2 rows are single articles that are active, vazeci and koristi_se, whose code starts with
   * G or R, matched on sifra, sifra2, naziv or the klasifikacija code or name. Rang 1 rows give
   * one 'SVI ARTIKLI' row per distinct klas, with the klas code in the sifra column. Rang 0 rows
   * are the four asortiman values with empty other columns. Sorting by rang lists those first,
   * then groups, then articles.
   */
  public static final String ARTIKLI_SQL =
          "SELECT * FROM (" +
                  "SELECT 2 as rang, klas.naziv as klas_naziv, art.sifra, art.sifra2, art.naziv FROM %s.artikli as art " +
                    "LEFT JOIN %s.%s as klas ON art.klas=klas.sifra AND klas.aktivan AND klas.vazeci " +
                          "WHERE art.aktivan AND substring(art.sifra, 1, 1) in ('G', 'R') " +
                          "AND art.vazeci AND art.koristi_se " +
                          "AND (art.sifra ILIKE '%%%s%%' OR art.sifra2 ILIKE '%%%s%%' OR art.naziv ILIKE '%%%s%%'" +
                          "OR klas.sifra ILIKE '%%%s%%'OR klas.naziv ILIKE '%%%s%%') %s " +
                  "UNION " +
                  "SELECT distinct 1 as rang, kla.naziv as klas_naziv, art.klas, '' as sifra2, 'SVI ARTIKLI' as naziv FROM %s.%s as art " +
                    "LEFT JOIN %s.%s AS kla ON kla.aktivan AND kla.vazeci and art.klas=kla.sifra " +
                            "WHERE art.aktivan AND art.vazeci AND art.koristi_se " +
                            "AND substring(art.sifra, 1, 1) in ('R', 'G') " +
                            "AND (kla.sifra ilike '%%%s%%' or kla.naziv ilike '%%%s%%') " +
          ") as subselect UNION " +
                            "SELECT 0 as rang, '%s', '%s' as sifra, '' as sifra2, '' as naziv " +
  "UNION " +
  "SELECT 0 as rang, '%s', '%s' as sifra, '' as sifra2, '' as naziv " +
  "UNION " +
  "SELECT 0 as rang, '%s', '%s' as sifra, '' as sifra2, '' as naziv " +
  "UNION " +
  "SELECT 0 as rang, '%s', '%s' as sifra, '' as sifra2, '' as naziv " +
  "ORDER BY rang, klas_naziv, sifra";
          
  /**
   * The first call does all setup. Later calls are ignored even when they pass other arguments.
   */
  public void init(NorverioTaskData tda, TIP_SIFRE tipSifre, String imeZaHistory) {
    if (initUradjen) {
      return;
    }
    initUradjen = true;

    td = tda;
    connUserDB = td.getConn();
    sartikli = td.getSchema(NorverioTabele.SCHEMA.ARTIKLI);
    sklasifikacije = td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA_ARTIKALA);
    
    tipSifreKojiTrebaVratiti = tipSifre;

    if (imeZaHistory == null) {
      imeZaHistory = "";
    }

    String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

    // Example: with a null imeZaHistory, the key is "AsoftSif2NazSifHB" followed by the
    // maticnibroj of the current podfirma.
    osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_ARTIKAL + mab + imeZaHistory.trim();

    comboBoxArtikli = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Artikal", connUserDB, artikliSQL);

    setSelectedItemVisible(false);
    setVisibleButtonResetCombo(false);
    
    setPopupSadrzaj(parents);
  }

  public void setFocus() {
    comboBoxArtikli.requestFocusInWindow();
  }

  /**
   * Null or blank clears the combo. Otherwise the code is looked up by the kind chosen in init.
   * For a kind outside the four listed, no lookup runs and setInitialValue receives the freshly
   * created table.
   */
  public void setInitialItemSifra(String sifra) throws Exception {
    if (sifra == null || sifra.trim().equals("")) {
      resetComboBox();
      return;
    }
    ArtikliTable artikliTable = new ArtikliTable(connUserDB, sartikli);
    if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA)) {
      artikliTable.getArtikalForSifra(sifra);
    }else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA1)) {
      artikliTable.getArtikalForSifra1(sifra);
    }else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA2)) {
      artikliTable.getArtikalForSifra2(sifra);
    }else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA3)) {
      artikliTable.getArtikalForSifra3(sifra);
    }
    setInitialValue(artikliTable);
  }

  /**
   * Loads the article by its id and shows it the same way as setInitialItemSifra.
   */
  public void setInitialValueID(Long id) throws Exception {
    ArtikliTable artikliTable = new ArtikliTable(connUserDB, sartikli);
    artikliTable.getArtikalForID(id);
    setInitialValue(artikliTable);
  }

  public String getSqlFilter() {
    return sqlFilter;
  }

  public void setSqlFilter(String sqlFilter) {
    // Null or whitespace-only input resets the filter to empty, so its slot in the query stays
    // blank.
    if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
      this.sqlFilter = "";
      return;
    }
    this.sqlFilter = sqlFilter;
  }

  private void setInitialValue(ArtikliTable artikliTable) {
    // Only naziv is trimmed. For example, sifra2 "X1", naziv "A " and sifra "G100" give "X1 ∙ A ∙
    // G100".
    String item = artikliTable.data.sifra2 + " ∙ " + artikliTable.data.naziv.trim() + " ∙ " + artikliTable.data.sifra;
    comboBoxArtikli.select(item);

    Vector<String> v = new Vector<String>();
    v.add(item);

    ComboDataModel cv = new ComboDataModel(v);

    setInitialValCombos(cv);
    setValues(cv);
  }

  @Override
  public void setValues(ComboDataModel val) {
    if(!val.isEmpty()){
      String part = val.getValFromCombo(0);
      val.setTextCombo(part);
      val.setToolTipText(ATRIBUTI_POPUPA, part);
    }
    
    super.setValues(val);
  }

  /**
   * Only SIFRA and SIFRA2 have a matching part in the item. Every other kind, such as SIFRA1 or
   * SIFRA3, returns "".
   */
  public String getSelectedItemSifra() {
    if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA)) {
      return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
    }else  if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA2)) {
      return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2);
    } 
    return "";
  }

  /**
   * Returns -1 when getSelectedItemSifra is empty, which includes every SIFRA1 and SIFRA3 case.
   * Otherwise it looks up by the sifra part whatever kind was chosen, fills the caller's
   * artikliTable and returns its id.
   */
  public long getSelectedItemID(ArtikliTable artikliTable) throws Exception {
    String selitem = getSelectedItemSifra();
    if (selitem.equals("")) {
      return -1;
    }

    artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
    return artikliTable.data.id;
  }
  
  /**
   * Enables multi-selection on the inner combo for any value of b.
   */
  @Override
  public void setMultiSelection(boolean b) {
    comboBoxArtikli.setMultiSelection(true);
  }

}
