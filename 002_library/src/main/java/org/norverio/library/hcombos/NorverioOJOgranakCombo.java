/*
 * Builds a two-level picker in which the user first chooses an ogranak and then one or more OJ
 * rows from organizacija_firme. Each level is filled by SQL that an inner select class builds.
 * init must run first: it loads ogranak, firma and poslovna_godina through initOgranak, creates
 * both NorverioHierarchyComboBox levels on the shared parents list, and ties the OJ level to the
 * ogranak selection so the OJ query is rebuilt from it. poslovna_godina decides the query shape:
 * from 2018 the ogranak items come from the PionirOgranciKlasifikacija enum and OJs are narrowed
 * through classification lookups, while earlier years match the ogranak column with ILIKE.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioApplFunctions;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;

public class NorverioOJOgranakCombo extends NorverioComboBoxPanel {

    /**
     * setSqlFilter stores "" for null or blank input, so this value is never null.
     */
    private String sqlFilter = "";
    /**
     * While true, the ogranak list gets an extra "no restriction" row ahead of the real ogranak
     * rows; it starts true.
     */
    boolean ukljucitiBezPodele = true;
    /**
     * Makes init a one-time step, because later calls return at once; isInit reports this flag.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistoryOgranak = "";
    private String osnovnoImeZaHistoryOJ = "";
    /**
     * The same list is passed to both combo constructors and to setPopupSadrzaj, which links the
     * two levels into one hierarchy.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;

    /**
     * Labels handed to setToolTipText in setValues for the hover text.
     */
    public static final String[] ATRIBUTI_POPUPA = {"Ogranak", "OJ", "Naziv OJ:"};

    private String imeZaHistoru = "";

    /////////////////////// *** Ogranak Combo *** ////////////////////////

    String ogranak;
    /**
     * firma and poslovna_godina are filled by initOgranak, so both select classes see null and 0
     * until init has run.
     */
    String firma;
    short poslovna_godina;
    NorverioHierarchyComboBox comboBoxOgranak;

    String shemaOgranak;

    public static final String IME_HISTORY_ZA_COMBO_OGRANAK = "ogranak";
    /**
     * The leading spaces are part of these values, because OJSQL compares the selected ogranak
     * item against these exact strings to choose its branch.
     */
    public static final String BEZ_OBZIRA_NA_OGRANAK_2018 = " BEZ OBZIRA NA OGRANAK";
    public static final String NISU_HOTELI_OGRANCI_2018 = " NISU HOTELI";
    public static final String HOTELI_OGRANCI_2018 = " HOTELI";

    public static final int COMBO_OGRANAK = 0;
    public static final int COMBO_OGRANAK_POZICIJA_ATRIBUTA_SIFRA = 0;
    /**
     * Maps an empty ogranak to 'pionir' and lowercases the rest; OJSQL later treats the 'pionir'
     * item as the rows whose ogranak is empty.
     */
    public static final String COMBO_OGRANAK_ITEMS_FOR_SELECT = " DISTINCT CASE WHEN ogranak='' THEN 'pionir' ELSE lower(ogranak) END AS ogranak ";


    /**
     * The first %s is the schema and the second is the ogranak code, compared whole and without
     * regard to case.
     */
    private final String OGRANAK_SQL = " SELECT  DISTINCT CASE WHEN ogranak='' THEN 'pionir' ELSE lower(ogranak) END AS ogranak " +
            " FROM %s.organizacija_firme " +
            "WHERE  aktivan AND vazeci  AND lower(ogranak) = lower('%s') ";

    /**
     * Supplies the first-level query, which returns a single ogranak column.
     */
    class OgranakSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            String sql = "";
            String sql_ogranak = "";
            String ogranak_naziv = "";

            String x;
            // From 2018 on, the list usually holds only the user's own ogranak, shown as
            // "value-name", or the no-restriction item when the user has none, and only while
            // ukljucitiBezPodele is true. For the one firma code shown combined with the Subotica
            // ogranak, it instead lists every ogranak.
            if (poslovna_godina >= 2018) {
                if (!(firma.equals("17450689") && ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue()))) {
                    ogranak_naziv = !ogranak.equals("")
                            ? NorverioConstants.PionirOgranciKlasifikacija.getEnum(ogranak).getValue() + "-"
                              + NorverioConstants.PionirOgranciKlasifikacija.getEnum(ogranak).name()
                            : BEZ_OBZIRA_NA_OGRANAK_2018;
                    x = ukljucitiBezPodele ? "SELECT '" + ogranak_naziv + "' AS ogranak " : "";
                } else {
                    // The full list of ogranak rows comes from getSqlSviOgranci2018, and it may be
                    // preceded by the no-restriction row.
                    sql_ogranak = getSqlSviOgranci2018();
                    x = (ukljucitiBezPodele ? "SELECT '" + BEZ_OBZIRA_NA_OGRANAK_2018 + "' AS ogranak UNION ALL " : "") + sql_ogranak;
                }
                sql = String.format(x);
            } else {
                // Before 2018 the typed text is matched anywhere in ogranak: %% becomes a literal
                // %, so typing nov yields ogranak ILIKE '%nov%'.
                x = (ukljucitiBezPodele ? "SELECT 'BEZ OBZIRA NA OGRANAK' AS ogranak UNION ALL" : "") + " SELECT " + COMBO_OGRANAK_ITEMS_FOR_SELECT
                        + " FROM %s.organizacija_firme " +
                        "WHERE  aktivan AND vazeci  AND ogranak ILIKE '%%%s%%' ";

                // navodnici u unetom tekstu se dupliraju da ne bi prekinuli SQL literal
                String safeSelection = selection == null ? null : selection.replace("'", "''");
                sql = String.format(x , shemaOgranak, safeSelection);

            }


            // Collapses the runs of spaces left by joining the fragments.
            return NorverioString.removeDuplicateWhitespace(sql);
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
     * OJSQL reads the current ogranak selection from this instance, and init registers it as the
     * parent whose changes the OJ combo listens to.
     */
    OgranakSQL ogranakSQL = new OgranakSQL();


    //////////////////////* OJ COMBO *////// ///////////////
    NorverioHierarchyComboBox comboBoxOJ;
    public static final String IME_HISTORY_ZA_COMBO_OJ = "ogranak_oj" ;
    public static final int COMBO_OJ = 1;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV = 1;
    public static final String COMBO_OJ_ITEMS_FOR_SELECT   = " sifra, naziv ";
    public static final String COMBO_OJ_SELECT_ITEM_FOR_ID = " SELECT  sifra, naziv " +
                                                       " FROM %s.organizacija_firme " +
                                                       "WHERE id =%s ";
    public static final String COMBO_OJ_SELECT_ID_FOR_SIFRA = "" +
                                                              " SELECT id FROM %s.organizacija_firme " +
                                                              "WHERE " +
                                                              " aktivan AND vazeci " +
                                                              "AND sifra ='%s' ";

    public static final String COMBO_OJ_SELECT_ITEM_FOR_SIFRA =    " SELECT  sifra, naziv " +
                                                                   " FROM %s.organizacija_firme " +
                                                                   "WHERE  " +
                                                                   "aktivan AND vazeci " +
                                                                   "AND sifra ='%s' ";


    /**
     * Builds the OJ query from the ogranak that is currently selected; every branch returns sifra
     * and naziv.
     */
    class OJSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            String sql = "";
            String sqlInOJ = "";
            String ogranak_sifra = "";
            String kriterijum_oj = "";
            ArrayList<String> OJsOgranka = null;

            // Sifra ogranka
            String sifraOgranak = ogranakSQL.getValueFromSelection(NorverioOJOgranakCombo.COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA);
            if (poslovna_godina >= 2018) {
                // The no-restriction item lists every active, valid OJ without further filtering.
                if(sifraOgranak.equals(BEZ_OBZIRA_NA_OGRANAK_2018)  ) {
                    sql = String.format(OJ_SQL_BEZ, shemaOgranak);
                }
                else
                if(!sifraOgranak.equals(NISU_HOTELI_OGRANCI_2018) && !sifraOgranak.equals(HOTELI_OGRANCI_2018) ) {
                    try{
                        ogranak_sifra = getOgranakForNaziv(sifraOgranak.substring(2));
                        ArrayList<String> KlasifikacijeOgranka = NorverioApplFunctions.getKlasifikacijeZaOgranak(td.getConn(), shemaOgranak, ogranak_sifra );
                        OJsOgranka = NorverioApplFunctions.getOJsZaKlasifikacije(td.getConn(), shemaOgranak, KlasifikacijeOgranka, "" );
                    }
                    catch (Exception e){
                        // greska se ignorise, OJ se tada ne filtriraju
                    }
                    // If a lookup threw an exception or found nothing, kriterijum_oj stays empty,
                    // so OJ_SQL_ZA_OGRANAK returns all active, valid OJs.
                    if(!(OJsOgranka == null || OJsOgranka.isEmpty())){
                        sqlInOJ = NorverioApplFunctions.getSqlInStringZaKlasifikacije(OJsOgranka);
                        kriterijum_oj = " AND sifra in " + sqlInOJ + " ";
                    }
                    sql = String.format(OJ_SQL_ZA_OGRANAK, shemaOgranak, kriterijum_oj );
                }
                else {

                    ArrayList<String> ogranci;
                    // The literal here equals NISU_HOTELI_OGRANCI_2018, so that item selects the
                    // non-hotel group and HOTELI selects the hotel group.
                    ogranci  = sifraOgranak.equals(" NISU HOTELI") ?  NorverioConstants.getNisuHoteliOgranci() : NorverioConstants.getOgranciZaHotele();

                    try{
                        ArrayList<String> KlasifikacijeOgranka = NorverioApplFunctions.getKlasifikacijeZaViseOgranaka(td.getConn(), shemaOgranak, ogranci );
                        OJsOgranka = NorverioApplFunctions.getOJsZaKlasifikacije(td.getConn(), shemaOgranak, KlasifikacijeOgranka, "" );
                    }
                    catch (Exception e){
                        // greska se ignorise, OJ se tada ne filtriraju
                    }

                    if(!(OJsOgranka == null || OJsOgranka.isEmpty())){
                        sqlInOJ = NorverioApplFunctions.getSqlInStringZaKlasifikacije(OJsOgranka);
                        kriterijum_oj = " AND sifra in " + sqlInOJ + " ";
                    }

                    sql = String.format(OJ_SQL_ZA_OGRANAK, shemaOgranak, kriterijum_oj );

                }
            }
            else{

                // Before 2018 there are three cases: no restriction, 'pionir' meaning an empty
                // ogranak column, or an ILIKE match on the selected text.
                if (sifraOgranak.equals("BEZ OBZIRA NA OGRANAK")) {
                    sql = String.format(OJ_SQL_BEZ, shemaOgranak);
                } else if (sifraOgranak.equals("pionir")) {
                    sql = String.format(OJ_SQL_PIONIR, shemaOgranak);
                } else {
                    sql = String.format(OJ_SQL, shemaOgranak, quoteLiteral(sifraOgranak));
                }

            }

            return NorverioString.removeDuplicateWhitespace(sql);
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

    OJSQL ojSQL = new OJSQL();
    ////////////////////* OJ COMBO */////////////////////////////

    public String getSqlSviOgranci2018(){
        String ogranak_sifra = "";
        String ogranak_naziv = "";
        String sql_ogranak = "SELECT * FROM " +
                " (VALUES ";

        for (NorverioConstants.PionirOgranciKlasifikacija og : NorverioConstants.PionirOgranciKlasifikacija.values()) {
            ogranak_sifra = og.getValue();
            ogranak_naziv = og.name();
            sql_ogranak +=  "(" + "'" + ogranak_sifra + "-" + ogranak_naziv + "'" + "),";
        }

        sql_ogranak += "(" + "'" + NISU_HOTELI_OGRANCI_2018 + "'" + "),";
        sql_ogranak += "(" + "'" + HOTELI_OGRANCI_2018 + "'"      + ")";
        sql_ogranak += " ) as ogranak ";
        return sql_ogranak;
    }

    /**
     * Copies the user's ogranak, firm code and business year from the group info; init calls this
     * before either combo is built.
     */
    public void initOgranak(){
        ogranak = td.getNorverioGroupInfo().getPodfirmaTable().data.ogranak;
        firma = td.getNorverioGroupInfo().getGrupaTable().data.mb_firme;
        poslovna_godina = td.getNorverioGroupInfo().getGrupaTable().data.poslovna_godina;
    }


    /**
     * Compares against enum names exactly and with case; it returns "" when no name matches.
     */
    public String getOgranakForNaziv(String ogranak_naziv){
        for (NorverioConstants.PionirOgranciKlasifikacija og : NorverioConstants.PionirOgranciKlasifikacija.values()) {
            if(ogranak_naziv.equals(og.name()))
                return og.getValue();
        }
        return "";
    }

    // navodnici u vrednosti se dupliraju da ne bi prekinuli SQL literal
    private static String quoteLiteral(String value) {
        // A null value passes through, and String.format then writes it as the text null.
        return value == null ? null : value.replace("'", "''");
    }


    /////////////////////// *** OJ Combo *** ////////////////////////
    private final String OJ_SQL = " SELECT  sifra, naziv " +
            " FROM %s.organizacija_firme " +
            "WHERE  aktivan AND vazeci AND ogranak ILIKE '%%%s%%'";

    private final String OJ_SQL_BEZ = " SELECT  sifra, naziv " +
            " FROM %s.organizacija_firme " +
            "WHERE  aktivan AND vazeci";

    private final String OJ_SQL_PIONIR = " SELECT  sifra, naziv " +
            " FROM %s.organizacija_firme " +
            "WHERE  aktivan AND vazeci AND ogranak=''";

    /**
     * The second %s is either empty or " AND sifra in (...)" built by OJSQL.
     */
    private final String OJ_SQL_ZA_OGRANAK = " SELECT  sifra, naziv " +
            " FROM %s.organizacija_firme " +
            "WHERE  aktivan AND vazeci %s ";




    //组合框初始化
    public void init(NorverioTaskData taskData, Connection connUserDB, String shemaOgranak,
                     String initialValueSifraOgranka, String initialValueSifraOJ,
                     String imeZaHistoru)  {
        // The flag is set before any work, so a second call returns even if the first one failed
        // partway.
        if (initUradjen)
            return;

        initUradjen = true;
        td = taskData;
        this.connUserDB = connUserDB;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaOgranak = shemaOgranak;

        // Only the local parameter is replaced here; the field keeps the value as passed.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        //初始化组织信息（网点）
        initOgranak();


        //初始化组合框组件
        String maticniBroj = taskData.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // History keys are scoped per firm and caller, so "ogranak" + maticniBroj 123 + suffix X
        // gives ogranak123X.
        osnovnoImeZaHistoryOgranak = IME_HISTORY_ZA_COMBO_OGRANAK + maticniBroj + imeZaHistoru.trim();
        comboBoxOgranak = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryOgranak, "Ogranak", this.connUserDB, ogranakSQL);

        osnovnoImeZaHistoryOJ = IME_HISTORY_ZA_COMBO_OJ + maticniBroj + imeZaHistoru.trim();
        comboBoxOJ = new NorverioHierarchyComboBox(parents, this,  osnovnoImeZaHistoryOJ, "OJ", this.connUserDB, ojSQL);
        // Registers the OJ level to rebuild its list when the ogranak selection at index 0
        // changes.
        comboBoxOJ.addListenerSelectionChangeInParent(ogranakSQL, 0 );
        comboBoxOJ.setMultiSelection(true);

        setTrim(false);
        comboBoxOgranak.setTrim(false);
        comboBoxOJ.setTrim(false);

        //设置弹框属性面板
        setPopupSadrzaj(parents);


        // Initial values are applied only when both codes are non-blank; otherwise the combos keep
        // their empty start.
        if (        ( initialValueSifraOgranka!= null && !initialValueSifraOgranka.trim().isEmpty()  )
                &&  ( initialValueSifraOJ != null && !initialValueSifraOJ.trim().isEmpty() ) ) {
            setInitialItemSifra(initialValueSifraOgranka, initialValueSifraOJ);
        }

    }

    //初始组件值设置
    public void setInitialItemSifra(String sifraOgranak, String sifraOj) {

        if ( (sifraOgranak != null && !sifraOgranak.trim().equals(""))  &&
             (sifraOj != null && !sifraOj.trim().equals(""))   ) {

            // The ogranak code must match a whole ogranak. From 2018 on, the item is built the
            // same way as in the ogranak list.
            String sql = String.format(OGRANAK_SQL, shemaOgranak, quoteLiteral(sifraOgranak));
            // From 2018 the ogranak item is built from the enum without a query; earlier years
            // fetch it through OGRANAK_SQL, matching the whole code regardless of case.
            String itemOgranak = poslovna_godina >= 2018
                    ? NorverioConstants.PionirOgranciKlasifikacija.getEnum(sifraOgranak).getValue() + "-"
                      + NorverioConstants.PionirOgranciKlasifikacija.getEnum(sifraOgranak).name()
                    : getItemValue(connUserDB, sql);

            // The OJ item is looked up by exact sifra among active, valid rows.
            sql = String.format(COMBO_OJ_SELECT_ITEM_FOR_SIFRA, shemaOgranak, quoteLiteral(sifraOj));
            String itemOj = getItemValue(connUserDB, sql);

            setItem(itemOgranak, itemOj);
        } else {
            resetComboBox();
        }
    }

    //设置组件值
    //参数：网点、营运单位
    private void setItem(String itemOgranak, String itemOj) {
        // Selects both levels, then stores a model holding ogranak at index 0 and OJ at index 1,
        // matching COMBO_OGRANAK and COMBO_OJ, as both the initial and the current value.
        comboBoxOgranak.select(itemOgranak);
        comboBoxOJ.select(itemOj);

        Vector<String> items = new Vector<String>();
        items.add(itemOgranak);
        items.add(itemOj);

        ComboDataModel comboData = new ComboDataModel(items);
        setInitialValCombos(comboData);
        setValues(comboData);
    }





    //组合框值设置
    @Override
    public void setValues(ComboDataModel val) {   //参数：Model映射对象集合val

        // The panel text and tooltip come only from the OJ entry; super.setValues stores the model
        // in every case, including when it is empty.
        if (!val.isEmpty()) {   //集合不为空

            String part =  val.getValFromCombo(NorverioOJOgranakCombo.COMBO_OJ);  //获取第二个组合框的 值,选择的OJ文本
            val.setTextCombo(part);         //设置显示文本，参数是OJ文本
            val.setToolTipText(ATRIBUTI_POPUPA, part);  //鼠标悬停提示设置

        }

        super.setValues(val);
    }


    //获得组织单元编码
    public String getSifraOj(){    //获取第二个下拉列表值，即OJ
        // Attribute 0 of the OJ entry, which is sifra in every OJ query.
        return getValues().getItemFromCombo(NorverioOJOgranakCombo.COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA);
    }


    //获得组织单元名称
    public String getNazivOj(){
        return getValues().getItemFromCombo(NorverioOJOgranakCombo.COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV);
    }

    //获得组织单元ID
    public long getIDOj() throws SQLException {

        // The id is looked up by OJ sifra alone; the ogranak code appears only in the error
        // message.
        String sifraOgranak = getSifraOgranak();
        String sifraOj = getSifraOj();
        String sql =
            String.format(COMBO_OJ_SELECT_ID_FOR_SIFRA, shemaOgranak, quoteLiteral(sifraOj) );

        ResultSet rs = AL.executeQuery(connUserDB, sql);

        // Only the first matching row is read; when no row exists, an SQLException is thrown
        // instead of returning a value.
        if (rs.next()) {
            return rs.getLong("id");
        }
        else {
            throw  new SQLException(String.format("Za OGRANAK(%s) i sifru OJ(%s) ne postoji OJ!",
                                                sifraOgranak, sifraOj));
        }

    }

    public String getSifraOgranak(){
        return getValues().getItemFromCombo(NorverioOJOgranakCombo.COMBO_OGRANAK, COMBO_OGRANAK_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSelectedItemOgranak() {
        return getValues().getValFromCombo(NorverioOJOgranakCombo.COMBO_OGRANAK);
    }

    public String getSelectedItemOj() {

        return getValues().getValFromCombo(NorverioOJOgranakCombo.COMBO_OJ);

    }


    public void setUseHistory(boolean useHistory) {
        comboBoxOgranak.setUseHistory(useHistory);
        comboBoxOJ.setUseHistory(useHistory);
    }

    @Override
    public void setMultiSelection(boolean multiSelection) {

        // Only the OJ level takes multi-selection; the ogranak level is left as built.
        comboBoxOJ.setMultiSelection(multiSelection);

    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxOJ.isMultiSelection();
    }


    //判断组件是否初始化
    public boolean isInit() {
        return initUradjen;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    //设置SQL过滤条件
    public void setSqlFilter(String sqlFilter) {
        // Blank or null input resets the filter to "".
        if (sqlFilter != null && !sqlFilter.trim().isEmpty())
            this.sqlFilter = sqlFilter;
        else
            this.sqlFilter = "";
    }

}
