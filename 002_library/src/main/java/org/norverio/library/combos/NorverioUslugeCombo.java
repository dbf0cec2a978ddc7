/*
 * Fills a history combo box with services, or with the services of the tudje_usluge table when
 * that flag is set before init, each shown as code and short name. init stores the connection,
 * schemas, query and initial value, then starts a ModelWorker that runs the query off the event
 * thread. The worker builds the display strings plus a flat list holding six values per row (id,
 * name, warranty term, tax rate, tax code and tax-rate id). Its done step swaps these lists into
 * the combo on the event thread, applies the initial value and fires an initFinished property
 * change. The getters read the flat list at six times the selected index plus an offset, so they
 * depend on done having run.
 */
package org.norverio.library.combos;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;
import org.norverio.library.entiteti.UslugeTable;
import org.jdesktop.swingx.util.SwingWorker;

public class NorverioUslugeCombo extends NorverioHistoryComboBox {

    /**
     * Artikli na ovom kombou su ili usluge ili tudje usluge, u zavisnosti od definisanja pre incijalizacije
     */

    UslugeTable uslugeTable;

    /**
     * Connection
     */
    Connection conn;

    /**
     * Schema of the service table and schema of the tax-rate table; they may differ, so both are
     * put into the join query.
     */
    String schemau, schemaps;
    
    /**
     * SQL upit
     */
    String sql;

    /**
     * Inicijalna vrednost
     */
    String initValue;

    /**
     * Da li se dozvoljavaju samo vrednosti iz liste
     */
    boolean itemsOnlySelection;

    /**
     * Display strings in "code ∙ short name" form, indexed like the combo items.
     */
    Vector<String> v = new Vector<String>();

    /**
     * Flat list holding numObjects values per item, so item i's values start at position 6 * i.
     */
    Vector<Object> vRest;
    /**
     * Stride of vRest; offsets 0 to 5 hold id, name, warranty term, rate, tax code and tax-rate
     * id, so for index 2 the name is at 13.
     */
    int numObjects = 6;
    
    boolean tudjeUsluge = false;

    /**
     * Sets the table choice first because the worker reads tudjeUsluge when it builds its query.
     */
    public void init(Connection conna, String schemau, String schemaps, String sqla, String initialValuea, boolean itemsOnlya, boolean tudjeUsluge) {
        this.tudjeUsluge = tudjeUsluge;
        init(conna, schemau, schemaps, sqla, initialValuea, itemsOnlya);
    }
    /**
     * Inicijalizacija
     * @param conna
     * @param schemau
     * @param schemaps
     * @param sqla
     * @param initialValuea
     * @param itemsOnlya
     */
    public void init(Connection conna, String schemau, String schemaps, String sqla, String initialValuea, boolean itemsOnlya) {
        
        conn = conna;
        this.schemau = schemau;
        this.schemaps = schemaps;
        sql = sqla;
        initValue = initialValuea;
        itemsOnlySelection = itemsOnlya;

        // A new UslugeTable on each init; each call also starts its own worker.
        uslugeTable = new UslugeTable(conn, schemau);
        
        ModelWorker worker = new ModelWorker();
        worker.execute();
    }


    /**
     * Sluzi za rad u pozadini.
     */
    class ModelWorker extends SwingWorker<Object, Void> {
        // Each worker keeps the table of its own init, so a second init does not share it.
        private final UslugeTable uslugeTable = NorverioUslugeCombo.this.uslugeTable;
        // Both lists are new on every run and replace the combo's v and vRest together in done,
        // on the event thread, so v and vRest stay aligned by index with the items given to the
        // model.
        private final Vector<String> v = new Vector<String>();
        private final Vector<Object> vRest = new Vector<Object>();

        public Object doInBackground() {
            String sqlQuery;
            // A supplied query wins; otherwise the services are joined to active, valid tax rates
            // through tarifa, and the tudje_usluge variant returns a constant 0 as garantrok.
            if (sql != null)
                sqlQuery = sql;
            else
                if (tudjeUsluge)
                    sqlQuery = String.format("SELECT usl.id,        usl.sifra,        skrnaziv,        usl.naziv,        0 as garantrok,        por.sifra as porsifra,       por.id as porid,       por.stopa FROM %s.tudje_usluge as usl,     %s.poreske_stope_artikala as por WHERE usl.aktivan AND usl.vazeci   AND por.aktivan AND por.vazeci   and usl.tarifa = por.sifra",schemau,schemaps);
                else
                    sqlQuery = String.format("SELECT usl.id,        usl.sifra,        skrnaziv,        usl.naziv,        usl.garantrok,        por.sifra as porsifra,       por.id as porid,       por.stopa FROM %s.usluge as usl,     %s.poreske_stope_artikala as por WHERE usl.aktivan AND usl.vazeci   AND por.aktivan AND por.vazeci   and usl.tarifa = por.sifra",schemau,schemaps);

            Statement stmt = null;
            ResultSet rset = null;
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                rset = stmt.executeQuery(sqlQuery);
                while(rset.next() ) {
                    uslugeTable.rsToData(rset);
                    v.add(uslugeTable.data.sifra + " \u2219 " + uslugeTable.data.skrnaziv);
                    // Exactly six values per row, in the order the getters' offsets expect;
                    // garantrok is stored as a Short, and porid is read as a string and parsed
                    // into a Long.
                    vRest.add(new Long(uslugeTable.data.id));
                    vRest.add((String)uslugeTable.data.naziv);
                    vRest.add((short)uslugeTable.data.garantrok);
                    vRest.add(new NorverioDFP(rset.getBigDecimal("stopa")));
                    vRest.add((String)rset.getString("porsifra"));
                    vRest.add(new Long(rset.getString("porid")));
                }
            }
            catch (Exception e) {
                // Errors are logged only; rows already read stay in v and vRest, and done still
                // installs them.
                AL.logException(e, false);
            }

            finally {
                if (rset != null) {
                    try {
                        rset.close();
                        rset = null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (stmt != null) {
                    try {
                        stmt.close();
                        stmt = null;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return "OK";
        }

        // Nakon sto je gornji metod zavrsio, startuje ovaj (done) u Event Dispatch Thread
        protected void done() {
            NorverioUslugeCombo.this.v = v;
            NorverioUslugeCombo.this.vRest = vRest;
            setVectorToModel(v, 30);
            setCompletionMode("Automatic Dropdown Infix");
            setItemsOnly(itemsOnlySelection);
            // With no initial value the text is cleared and nothing is selected; otherwise the
            // item with that code is selected and recorded as the initial value.
            if (initValue == null) {
                setText("");
                setSelectedIndex(-1);
            }
            else {
                setInitialItemSifra(initValue);
            }

            // Fired last, so listeners see the filled model and the initial selection.
            fireInitFinished();
        }
    };



    private void fireInitFinished() {
        // The old and new values differ, so every call notifies the listeners.
        firePropertyChange("initFinished", false, true);
    }

    public String getSelectedItemSifra() {
        String selitem = (String)getSelectedItem();
        // The code is the part before the separator; typed text without a separator comes back
        // whole.
        String[] ss = selitem.split(" \u2219 ");
        return ss[0];
    }

    public String getSelectedItemSkraceniNaziv() {
        String selitem = (String)getSelectedItem();
        String[] ss = selitem.split(" \u2219 ");
        // Returns null when the text has no separator, as with a typed value, or the short name
        // is empty and split drops the trailing part.
        if (ss.length < 2)
            return null;
        return ss[1];
    }







    /**
     * For index 3 the id is at 6 * 3 = 18; an index of -1 means nothing from the list is selected
     * and raises an exception.
     */
    public Long getSelectedId() throws Exception {
        int index = getSelectedIndex();
        if (index < 0)
            throw new Exception("Nije izabrana nijedna usluga - ID !");
        return (Long)vRest.get(numObjects * index);
    }
    public String getSelectedItemNaziv() throws Exception {
        int index = getSelectedIndex();
        if (index < 0)
            throw new Exception("Nije izabrana nijedna usluga - Naziv !");
        return (String)vRest.get(numObjects * index + 1);
    }
    public String getSelectedItemGarantnirok() throws Exception {
        int index = getSelectedIndex();
        if (index < 0)
            throw new Exception("Nije izabrana nijedna usluga - Garantnirok !");
        // garantni rok je sacuvan kao Short
        return String.valueOf(vRest.get(numObjects * index + 2));
    }
    public NorverioDFP getSelectedItemPoreskaStopaVrednost() throws Exception {
        int index = getSelectedIndex();
        if (index < 0)
            throw new Exception("Nije izabrana nijedna usluga - PoreskaStopaVrednost !");
        return (NorverioDFP)vRest.get(numObjects * index + 3);
    }
    public NorverioDFP getSelectedItemPoreskaStopaVrednost(boolean staro) throws Exception {
        int index = getSelectedIndex();
        if (index < 0)
            throw new Exception("Nije izabrana nijedna usluga - PoreskaStopaVrednost !");
        if (staro){ // za staru stopu vrednost se pravi iz sifre poreske stope
            return new NorverioDFP(getSelectedItemPoreskaStopaSifra());
        }// ako ne, metod je isti kao getSelectedItemPoreskaStopaVrednost()
        return (NorverioDFP)vRest.get(numObjects * index + 3);
    }
    public String getSelectedItemPoreskaStopaSifra() throws Exception {
        int index = getSelectedIndex();
        if (index < 0)
            throw new Exception("Nije izabrana nijedna usluga - PoreskaStopaSifra !");
        return (String)vRest.get(numObjects * index + 4);
    }

    public Long getSelectedItemPoreskaStopaId() throws Exception {
        int index = getSelectedIndex();
        if (index < 0)
            throw new Exception("Nije izabrana nijedna usluga - PoreskaStopaId !");
        return (Long)vRest.get(numObjects * index + 5);
    }







    /**
     * Null or empty clears the field; otherwise the first entry whose code part equals sifra is
     * selected, and with no match the selection is unchanged.
     */
    public void setSelectedItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
        }
        else {
            for (String s:v) {
                String[] ss = s.split(" \u2219 ");
                if (ss[0].equals(sifra)) {
                    setSelectedItem(s);
                    break;
                }
            }
        }
    }

    /**
     * Differs from setSelectedItemSifra only in passing the matched entry to setInitialValue
     * before selecting it.
     */
    public void setInitialItemSifra(String sifra) {
        if (sifra == null || sifra.equals("")) {
            setText("");
            setSelectedIndex(-1);
        }
        else {
            for (String s:v) {
                String[] ss = s.split(" \u2219 ");
                if (ss[0].equals(sifra)) {
                    setInitialValue(s);
                    setSelectedItem(s);
                    break;
                }
            }
        }
    }


    /* Metoda vraca ID stope sa datom sifrom <sifraStope> koja je vazila
     * dan pre 2012-10-01.
     */
    public Long getSelectedItemStaraStopaID(String sifraStope, NorverioTaskData td) throws Exception {
        // Reads through the connection and tax-rate schema from td, not the combo's own
        // connection.
        Poreske_stope_artikalaTable stope  = new Poreske_stope_artikalaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        // Subtracts one day, 1000 * 60 * 60 * 24 = 86,400,000 ms, which still fits in an int, from
        // the fixed date to get the lookup date.
        Date datumdok = new Date(NorverioDate.dateFromString("2012-10-01", true).getTime() - (1000 * 60 * 60 * 24));
        // The lookup fills stope.data, whose id is returned.
        stope.getStopaForSifra(sifraStope, datumdok);
        return stope.data.id;
    }
    
}
