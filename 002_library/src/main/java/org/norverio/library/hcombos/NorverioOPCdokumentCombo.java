/*
 * Offers a single-level picker for a document number (brojdok) drawn from seven document tables,
 * each living in its own schema. init resolves the seven schemas from the task data and builds the
 * one NorverioHierarchyComboBox with MagacinSQL as its query builder. It then prepares the popup.
 * MagacinSQL joins the tables with UNION ALL and filters each by the typed text, and the chosen
 * value is read back from the stored ComboDataModel at combo index 0.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.NorverioTabele;

/**
 * Panel za dohvatanje broja dokumenta iz DPR-a, DOT-a, PRN-a, MMI-a, MMP-a, IZD-a ili MPR-a.
 */
public class NorverioOPCdokumentCombo extends NorverioComboBoxPanel {

    /**
     * Makes init a one-time step; it is set before the schemas are read.
     */
    boolean initUradjen = false;
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;

    /**
     * Tooltip labels for the two columns the query returns, brojdok and datdok.
     */
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};

    private String osnovnoImeZaHistory = "";

    /////////////////////// *** Combo MAGACIN *** ////////////////////////
    NorverioHierarchyComboBox comboBoxMagacin;

    /**
     * Filled in init from the task data and null until then; each one prefixes one table in
     * MAGACIN_SQL.
     */
    String shemaDPR, shemaDOT, shemaPRN, shemaMMI, shemaMMP, shemaIZD, shemaMPR;

    public static final String IME_HISTORY_ZA_COMBO_MAGACIN = "MagacinCB";
    public static final int COMBO_MAGACIN = 0;
    public static final int COMBO_MAGACIN_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_MAGACIN_POZICIJA_ATRIBUTA_NAZIV = 1;
    //组合框内容SQL
    private String MAGACIN_SQL = "select brojdok, datdok from %s.dpr_domaci_prijem where aktivan and vazeci and (brojdok ilike '%%%s%%') " +
            "union all select brojdok, datdok from %s.dot_otpremnice_domacih_kupaca where aktivan and vazeci and (brojdok ilike '%%%s%%') " +
            "union all select brojdok, datdok from %s.prn_prenos where aktivan and vazeci and (brojdok ilike '%%%s%%') " +
            "union all select brojdok, datdok from %s.mmi_medjumagacinski_izlaz where aktivan and vazeci and (brojdok ilike '%%%s%%') " +
            "union all select brojdok, datdok from %s.mmp_medjumagacinski_prijem where aktivan and vazeci and (brojdok ilike '%%%s%%') " +
            "union all select brojdok, datdok from %s.izd_izdatnica_za_proizvodnju where aktivan and vazeci and (brojdok ilike '%%%s%%') " +
            "union all select brojdok, datdok from %s.mpr_razduzenje where aktivan and vazeci and (brojdok ilike '%%%s%%') ";

    class MagacinSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            // navodnici u unetom tekstu se dupliraju da ne bi prekinuli SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // The argument order must follow the table order of MAGACIN_SQL, pairing each schema
            // with the escaped text.
            String sql = String.format(MAGACIN_SQL, shemaDPR, safeSelection, shemaDOT, safeSelection, shemaPRN, safeSelection, shemaMMI, safeSelection, shemaMMP, safeSelection, shemaIZD, safeSelection, shemaMPR, safeSelection);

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

    MagacinSQL magacinSQL = new MagacinSQL();

    public void init(NorverioTaskData taskData, Connection connUserDB, String imeZaHistory) {

        try {
            // Any exception during setup is logged through AL.logException rather than thrown, and
            // the flag is already true by then.
            if (initUradjen)
                return;

            initUradjen = true;
            td = taskData;
            this.connUserDB = connUserDB;
            //获得所有组件的Schema
            shemaDPR = taskData.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM);
            shemaDOT = taskData.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);
            shemaPRN = taskData.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS);
            shemaMMI = taskData.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ);
            shemaMMP = taskData.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
            shemaIZD = taskData.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU);
            shemaMPR = taskData.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE);



            if (imeZaHistory == null) {
                imeZaHistory = "";
            }

            String maticniBroj = taskData.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
            // The history key combines the constant, the firm's maticniBroj and the trimmed caller
            // suffix, so each firm keeps its own history.
            osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_MAGACIN + maticniBroj + imeZaHistory.trim();    //history
            comboBoxMagacin = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Magacin", this.connUserDB, magacinSQL);


            //设置弹框属性面板
            setPopupSadrzaj(parents);

        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    @Override
    public void setMultiSelection(boolean multiSelection) {

        comboBoxMagacin.setMultiSelection(multiSelection);

    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxMagacin.isMultiSelection();
    }

	/**初始焦点设置
	 */
	public void setFocus() {
        comboBoxMagacin.requestFocusInWindow();
	}

    public void setInitialItemSifra(String sifra)
    {
        // The argument is not used; this always clears the combo.
        resetComboBox();
    }
    
    //设置组合框内容，Model对象集合
    @Override
    public void setValues(ComboDataModel val) {

        // The panel text and tooltip come from the single combo entry, and super.setValues stores
        // the model even when it is empty.
        if (!val.isEmpty()) {
            String part =  val.getValFromCombo(NorverioOPCdokumentCombo.COMBO_MAGACIN);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }

        super.setValues(val);
    }

    //从下拉列表中获取所选信息：编码
    public String getSelectedItemSifra() {
        // Reads attribute 0 of the entry, which is brojdok in the query's column order.
        return getValues().getItemFromCombo(NorverioOPCdokumentCombo.COMBO_MAGACIN, NorverioOPCdokumentCombo.COMBO_MAGACIN_POZICIJA_ATRIBUTA_SIFRA);
    }

}
