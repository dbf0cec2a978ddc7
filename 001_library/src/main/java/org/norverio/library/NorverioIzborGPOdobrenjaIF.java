/*
 * Lets the user split a required quantity of one article across stock positions, grouped under the
 * receipts they arrived on, for one warehouse. A background worker loads the receipts for the
 * article and warehouse and fills each with its position nodes through ucitajPozicije, and done()
 * then installs that two-level tree in the upper tree table with saved column widths, renderers
 * and editors. An amount typed in the "Za izdavanje" column goes through EditorIzdato, which
 * limits it by stock and by the quantity still open and adds or updates a row in the lower table
 * bound to prijemnicaDataTable. izracunajUkupnuKolicinu recomputes the total chosen and the
 * remaining quantity after each change. On OK the lower table rows are copied into a fresh vector
 * and a property change tells the caller to read it through getVector.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Magart_ulaz_izlazTable;
import org.jdesktop.binding.BindingContext;
import org.jdesktop.dataset.DataRow;
import org.jdesktop.dataset.DataSet;
import org.jdesktop.dataset.DataTable;
import org.jdesktop.dataset.provider.sql.JDBCDataConnection;
import org.jdesktop.dataset.provider.sql.SQLCommand;
import org.jdesktop.dataset.provider.sql.SQLDataProvider;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.binding.BindingContextSupport;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * The constructor builds, adds and shows the frame. The caller learns the result from the
 * "NorverioIzborKontigentaIfOk" property change, or sees the frame hidden with no event when the
 * user cancels.
 */
public class NorverioIzborGPOdobrenjaIF extends JInternalFrame {

    private Connection conn = null;
    /**
     * On input it holds earlier choices, which ucitajPozicije matches against the loaded positions
     * to pre-fill them. kontigentBokMouseReleased replaces it with a new vector built from the
     * lower table.
     */
    private Vector<NorverioIzborKontigentaIFArtikal> v;//vektor odabranih stavki koji se vraca pozivaocu
    private String sqlQuery;
    private Statement stmt = null;
    private ResultSet rset = null;
    /**
     * Supplies the connection, schema names, group info for preferences, and the frame that hosts
     * the description popup.
     */
    private NorverioTaskData td = null;
    /**
     * Root of the position tree. Each PrijemnicaTreeThread constructor replaces it, and done()
     * wraps whatever it holds in a new model.
     */
    private NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode top;
    private NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeTableModel vModel;
    String artikal = null;
    String ean = null;
    NorverioDesktopPanel dtp;
    String jm;
    private NotEditing noEditor = new NotEditing();//editor za ponistavanje editovanja po celiji
    private EditorIzdato editorIzdato = new EditorIzdato();//editor za kolonu Izdato
    /**
     * Column model of the lower table. createColModelPrijemnica rebuilds it whenever the binding
     * is refreshed.
     */
    private TableColumnModelExt colModel;
    private SQLCommand                  cmd;
    private SQLDataProvider             prijemnicaProvider;
    private DataTable prijemnicaDataTable = null;
    /**
     * Backs the lower table of chosen amounts. unesiNovRed appends rows to prijemnicaDataTable,
     * and discardRow or clear remove them.
     */
    private DataSet dsPrijemnica = null;
    private BindingContext              ctxPrijemnica = null;
    /**
     * The total quantity the caller needs. The remaining quantity is this minus ukupnaKolicina.
     */
    NorverioDFP kolicina;
    NorverioDFP ukupnaKolicina = NorverioDFP.NULA;//ukupna kolicina koja se izdaje
    NorverioDFP ukupnoStanje = NorverioDFP.NULA;// ukupno stanje za sve pozicije jednog artikla
    /**
     * Kept current by izracunajUkupnuKolicinu. For example, kolicina 10 with rows of 3 and 2 gives
     * 5, and EditorIzdato uses it as the cap for new or increased amounts.
     */
    NorverioDFP preostalaKolicina;
    /**
     * New amount minus old amount for a row already in the lower table. For example, old 2 and new
     * 5 give 3.
     */
    NorverioDFP razlikaStareINoveKol;
    /**
     * Lower table row whose Opis the popup is editing, kept so that the popup's OK writes back to
     * the same row.
     */
    int selektovanRedZaOpis;
    NorverioDFP kolicinaPrePromene;
    /**
     * Counts the rows copied into v on OK.
     */
    private int brojKontigenata;
    PrijemnicaTreeThread prijemnicaTreeThread = null;
    
    String magacin = null;

    /**
     * The incoming kolicina must be a NorverioDFP, since it is cast without a check.
     */
    public NorverioIzborGPOdobrenjaIF(NorverioTaskData td,NorverioDesktopPanel dtp, String magacin, String artikal,String ean, Object kolicina,String jm, Vector<NorverioIzborKontigentaIFArtikal> v) throws Exception{
        this.td = td;
        this.magacin = magacin;
        this.artikal = artikal;
        this.dtp = dtp;
        this.kolicina = (NorverioDFP)kolicina;
        this.jm = jm;
        this.v = v;
        this.ean = ean;
        conn = td.getConn();
        
        // init must run before ucitajTree, because the worker's constructor calls
        // doBindingPrijemnica, which binds prijemnicaJXT, and initComponents creates that table.
        init();
        // A null sql selects the default receipt query. Loading runs in the background, so the
        // tree stays empty until the worker's done() installs the model.
        ucitajTree(null);
        
        setTitle("IZBOR KOLIČINA PO PRIJEMNICAMA ZA PROIZVOD " + artikal);
        if(v==null) {//nema prethodno odabranih stavki, preostala je cela kolicina
            // With no earlier choices, the remaining field starts at the full required quantity
            // and nothing is chosen yet.
            preostalaKolicinaFTF.setValue(kolicina);
            preostalaKolicina =  this.kolicina;
        } else {//prikazuju se prethodno odabrane stavke
             prijemnicaPozicijaJXTT.expandAll();
             // Recomputes the totals and preostalaKolicina from whatever rows the lower table
             // holds when this call runs.
             editorIzdato.izracunajUkupnuKolicinu();
        }


    }
    /**
     * Places the frame on the desktop panel, maximizes it and shows it. The description popup goes
     * into the frame returned by td.getNorverioIFrame() and stays hidden until a description cell
     * is clicked. setMaximum can refuse with PropertyVetoException, which is only logged.
     */
    public void init(){
        try {
            initComponents();
            dtp.add(this);
            setBounds(dtp.getBounds());
            setMaximum(true);
            setVisible(true);
            td.getNorverioIFrame().add(opisIF);
            opisIF.setVisible(false);
            opisIF.setBounds(10, 20, 300, 200);

            // Both display fields accept values from zero to 999999999999.999 and show three
            // decimals with grouping.
            ukupnaKolicinaFTF.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
            preostalaKolicinaFTF.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
            // Sets the position and size to the desktop panel's again after maximizing.
            setBounds(dtp.getX(), dtp.getY(), dtp.getWidth(), dtp.getHeight());

        } catch (PropertyVetoException ex) {
            AL.logException(ex);
        }
    }

    /**
     * Stores each upper column's current width under the key prefix plus the column index, the
     * keys done() reads back. A failure on one column is swallowed so that the others are still
     * saved.
     */
    private void savePrefs(){
        TableColumnModel cm = prijemnicaPozicijaJXTT.getColumnModel();
        for (int i=0; i<prijemnicaPozicijaJXTT.getColumnCount(); i++) {
            try {
                NorverioPersistentPreferences.setInt(td.getNorverioGroupInfo(), "NorverioIzborGotProizPoz"+i,
                        cm.getColumn(i).getWidth(), 4);
            } catch (Exception ex){}
        }
    }

    /**
     * Each call makes a fresh worker. Its constructor resets the tree root and rebuilds the lower
     * table's data set, so earlier choices shown in the lower table are dropped.
     */
    public void ucitajTree(String sql){
        prijemnicaTreeThread = new PrijemnicaTreeThread(td, sql,ean);
        prijemnicaTreeThread.execute();
    }
        /**
         * The constructor runs on the calling thread and prepares the empty root and the lower
         * table binding. doInBackground fills the root with receipt and position nodes, and done
         * turns the result into the tree table model and configures the columns.
         */
        class PrijemnicaTreeThread extends NorverioSwingWorker{

        String sql = null;
        String ean = null;
        PrijemnicaTreeThread(NorverioTaskData td, String sql, String ean) {
            super(td);
            this.sql = sql;
            top = new NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode(null);//pravi root drveta
            // The root and every position node keep an empty label. EditorIzdato depends on this,
            // treating a non-empty column 0 as a receipt row that cannot take an amount.
            top.setKontigent("");
            top.setEan("");

            doBindingPrijemnica();//pravi DataSet i Binding za tabelu prijemnica u kojoj se unosi izdata kolicina po prijemnici
        }
        
        @Override
        protected Object doInBackground() throws Exception {
            try{
                int i = 0;
            
                // Builds a quoted list of the sales warehouse codes. Two codes A and B give
                // ('A','B'), and an empty array leaves only the opening "('".
                String[] amagacini = td.getNorverioGroupInfo().getSifreProdajnihMagacina();
                String inSel = "('";
                int index = 0;
                for(String mag :amagacini) {
                    inSel+=mag;
                    if (index<amagacini.length-1){
                        inSel+="','";
                    } else {
                        inSel+="')";
                    }
                    index++;
                }

                stmt = conn.createStatement();
                stmt.setFetchSize(100);

                // The default query returns each distinct receipt with its timestamp for active,
                // valid stock rows of this article in this warehouse. A caller-supplied query gets
                // the same parameter array, so it must take artikal and then magacin, in that
                // order.
                sqlQuery = sql != null ? sql : String.format("SELECT distinct prijem, tsprijem FROM %s.magart_ulaz_izlaz " +
                    "WHERE artikal = ? AND aktivan AND vazeci AND magacin = ? ", td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
                rset =     AL.executePreparedQuery(conn, sqlQuery, new Object[]{artikal, magacin});
               //resultset za formiranje gornjeg nivoa stabla - prijemnice
               System.out.println(sqlQuery);

                // Each receipt row becomes a node labelled "P" plus a running number from 1 in
                // result order, a space, and the receipt. Cancelling the worker stops the loop
                // before the next receipt.
                while (rset.next() && !isCancelled()) {
                        IzborPrijemniceTreeNode node = new IzborPrijemniceTreeNode(top);
                        i++;
                        // Code further on splits this label on spaces. For example, "P3 R100"
                        // yields token 0 "P3", used in the summary label, and token 1 "R100", used
                        // as the receipt number.
                        node.setKontigent("P"+i+" "+rset.getString("prijem"));
                        // Positions must be loaded before the check below, because a receipt is
                        // added to the tree only when it got at least one position.
                        ucitajPozicije(node, this);//Pravi child cvorove za formirani parent(gornji)
                        if (node.getChildCount()>0){
                            top.add(node);
                        }
                }



            } catch (Exception e) {
                AL.logException(e, "NorverioIzborGPOdobrenjaIF PrijemnicaTreeThread run", 0);
                return null;
            } finally {
                // The receipt result set is closed on both the normal and the failing path.
                AL.closeResultSet(rset);
            }
            return null;

        }

        @Override
        protected void done() {
            // Runs after loading ends, whether loading finished, failed or was cancelled, and
            // installs a new model over the current root.
            vModel = new NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeTableModel(top);
            prijemnicaPozicijaJXTT.setTreeTableModel(vModel);
            String staRadim = "NorverioIzborGotProizPoz";
            TableColumnModel cm = prijemnicaPozicijaJXTT.getColumnModel();
            // Column widths come from saved preferences under "NorverioIzborGotProizPoz" plus the
            // column index, the same keys savePrefs writes; the last value is the default width.
            cm.getColumn(0).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim+"0", 255));
            cm.getColumn(1).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"1", 65));
            cm.getColumn(2).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"2", 85));
            cm.getColumn(3).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"3", 75));
            cm.getColumn(4).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"4", 75));
            cm.getColumn(5).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"5", 15));
            cm.getColumn(6).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"6", 45));
            cm.getColumn(7).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"7", 45));
            cm.getColumn(8).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"8", 70));
            cm.getColumn(9).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"9", 75));
            cm.getColumn(10).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"10", 75));
            cm.getColumn(11).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"11", 65));
            cm.getColumn(12).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"12", 60));
            cm.getColumn(13).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(),staRadim+"13", 85));
            // The tsp and Status columns shrink to zero width. Their values are still read through
            // the table, by the stock renderer for column 13 and by EditorIzdato for columns 12
            // and 13.
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(12).setMaxWidth(0);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(13).setMaxWidth(0);
            // The stock column is colored and given a tooltip according to the status in column
            // 13.
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(3).setCellRenderer(new NorverioStanjeRenderer("###,###,###,##0.000"));
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(11).setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.000"));
            // The amount column gets its own renderer and the only real editor. The other columns
            // from 1 to 11 get noEditor, and the model's isCellEditable keeps column 0 read-only.
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(4).setCellRenderer(new IzdatoRenderer());
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(1).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(2).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(3).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(4).setCellEditor(editorIzdato);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(5).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(6).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(7).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(8).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(9).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(10).setCellEditor(noEditor);
            prijemnicaPozicijaJXTT.getColumnModel().getColumn(11).setCellEditor(noEditor);
            // Uses the same selection color as the lower table, so both tables look alike.
            prijemnicaPozicijaJXTT.setSelectionBackground(new Color(184,207,229));
        }
    }
    /**pravi child cvorove za formirani parent(gornji)
     * 
     * @param parentNode
     */
    public void ucitajPozicije(IzborPrijemniceTreeNode parentNode, NorverioSwingWorker parent){
        // Position nodes for one receipt are built here, and the receipt node's stock becomes the
        // sum of its positions.
        IzborPrijemniceTreeNode proizvNode = parentNode;
        // Running sum of the position stocks for this receipt only, which starts at zero for each
        // call.
        NorverioDFP stanje = NorverioDFP.NULA;
        String[] prijemnicaRadniNalog = proizvNode.toString().split(" ");
        // A label token shorter than 24 characters makes substring throw before the try block
        // below. That exception reaches doInBackground's handler and ends the whole load.
        String prijemnica = prijemnicaRadniNalog[1].trim().substring(0,24);//broj prijemnice su prva 24 znaka
        // Two result sets are joined with UNION ALL. The first takes stock rows that match a
        // production receipt item on receipt, article, shift, production date and expiry date,
        // with the price from the item. The second takes stock rows with no such item, with zero
        // series, an empty time and the stock row's purchase price. Both keep only the "for use"
        // and "limited use" statuses, and the names of the first part's columns label the combined
        // rows.
        sqlQuery = String.format("SELECT DISTINCT stavka.smena as smena, stavka.serod as serod, stavka.serdo as serdo, stavka.datproiz as datproiz," +
                "stavka.datvazido as datvazido, mag.pozicija as pozicija, " +
                "stavka.vreme_zavrsetka as vreme_zavrsetka, stavka.kalkcena as kalkcena, " +
                "mag.ulkol - mag.izkol as stanje, mag.tsprijem as tsprijem, mag.zaupotrebu as zaupotrebu " +
                "FROM %s.magart_ulaz_izlaz as mag, %s.pip_prijemnica_iz_proizvodnje_stavka as stavka " +
                " WHERE stavka.aktivan AND stavka.vazeci AND stavka.brojdok = ?  AND mag.prijem = stavka.brojdok AND "
                + "stavka.artikal = mag.artikal AND mag.aktivan AND mag.vazeci AND mag.smena = stavka.smena " +
                "AND mag.datproiz = stavka.datproiz AND"
                + " mag.datvazido = stavka.datvazido" +
                " AND stavka.artikal = ? AND (mag.zaupotrebu=? OR mag.zaupotrebu=?) " +
                "UNION ALL " +
                "SELECT DISTINCT mag.smena as smena, 0 as serod, 0 as serdo, mag.datproiz as datproiz, mag.datvazido as datvazido, " +
                "mag.pozicija as pozicija, '' as vreme_zavrsetka, mag.nabcena as cena, mag.ulkol-mag.izkol as stanje, mag.tsprijem as tsprijem, " +
                "mag.zaupotrebu as zaupotrebu " +
                "FROM %s.magart_ulaz_izlaz as mag " +
                "WHERE mag.aktivan AND mag.vazeci AND mag.prijem = ?  AND mag.artikal = ? AND (mag.zaupotrebu=?"
                + " OR mag.zaupotrebu=?) AND NOT EXISTS (SELECT 1 FROM %2$s.pip_prijemnica_iz_proizvodnje_stavka as stavka"
                + " WHERE stavka.aktivan AND stavka.vazeci AND stavka.brojdok = mag.prijem AND stavka.artikal = mag.artikal"
                + " AND stavka.smena = mag.smena AND stavka.datproiz = mag.datproiz AND stavka.datvazido = mag.datvazido)",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ),
                td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA),
                td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ),
                td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        ResultSet rsetPozicije = null;
        try{
            // Eight parameters in query order: receipt, article and the two allowed statuses for
            // the first part, then the same four again for the second part.
            rsetPozicije = AL.executePreparedQuery(conn, sqlQuery, new Object[]{prijemnica, artikal,Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue(),
                Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue(),
            prijemnica, artikal,Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue(),
            Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue()});

            while(rsetPozicije.next() && !parent.isCancelled()){//resultset koji pravi child cvorove za stavke
                //dovlaci informacije o pozicijama u okviru odgovarajuce prijemnice
            IzborPrijemniceTreeNode nodePrij = new IzborPrijemniceTreeNode(parentNode);
            nodePrij.setPozicija(rsetPozicije.getString("pozicija"));
            // Stock is the input quantity minus the output quantity of the stock row. It is stored
            // on the node and added into the receipt's running sum.
            nodePrij.setStanje(new NorverioDFP(rsetPozicije.getBigDecimal("stanje")));
            stanje = stanje.add(new NorverioDFP(rsetPozicije.getBigDecimal("stanje")));//stanje roditelja je zbir stanja njegovih child cvorova
            // Every position starts with nothing chosen, unless it matches an earlier choice
            // below.
            nodePrij.setIzdato(NorverioDFP.NULA);
            nodePrij.setSmena(rsetPozicije.getString("smena"));
            nodePrij.setSerijaOd(rsetPozicije.getLong("serod"));
            nodePrij.setSerijaDo(rsetPozicije.getLong("serdo"));
            // The date setters store the dates as dd-MM-yyyy text, which the date columns show and
            // the ZaProveru getters turn back into dates.
            nodePrij.setDatumProizv(rsetPozicije.getDate("datproiz"));
            nodePrij.setDatumVaziDo(rsetPozicije.getDate("datvazido"));
            nodePrij.setVremeProizv(rsetPozicije.getString("vreme_zavrsetka"));
            nodePrij.setKalkCena(new NorverioDFP(rsetPozicije.getBigDecimal("kalkcena")));
            nodePrij.setTsPrijem(rsetPozicije.getTimestamp("tsprijem"));
            nodePrij.setZaUpotrebu(rsetPozicije.getString("zaupotrebu"));
            nodePrij.setEan(ean);
            if(v!=null){//ako stize vektor prethodno odabranih stavki, pronalaze se podudaranja i prikazuju se vec selektovani podaci
                int i=0; 
                Iterator it = v.iterator();
                while(it.hasNext()) {
                    NorverioIzborKontigentaIFArtikal stavka = (NorverioIzborKontigentaIFArtikal)it.next();
                    // The receipt is compared as token 1 of the parent label against the item's
                    // kontigent, and the dates are compared as Date values produced by the
                    // ZaProveru getters.
                    if (nodePrij.getPozicija().equals(stavka.getPozicija()) &&
                            proizvNode.toString().split(" ")[1].trim().equals(stavka.getKontigent()) &&
                            nodePrij.getZaUpotrebu().equals(stavka.getZaUpotrebu()) &&
                            nodePrij.getDatumProizvZaProveru().equals(stavka.getDatProiz()) &&
                            nodePrij.getDatumVaziDoZaProveru().equals(stavka.getDatVaziDo()) &&
                            nodePrij.getSmena().equals(stavka.getSmena())){//proveravaju se sva polja pozicije spram stavke iz vektora,
                                                                            //tek ako se sve poklapa upisuje se izdata kolicina u cvor
                                nodePrij.setIzdato(stavka.getKolicina());
                                // Matched items are also put back into the lower table so the
                                // chosen list is rebuilt when the frame reopens with earlier
                                // choices; on the event thread, which also works out the totals.
                                final int red = i;
                                SwingUtilities.invokeLater(() -> editorIzdato.unesiNovRed(stavka.getKolicina(),red, proizvNode.toString(),nodePrij.getPozicija(),nodePrij.getEan(),nodePrij.getKalkCena(),stavka.getOpis(),stavka.getTsPrijem(), stavka.getZaUpotrebu(), stavka.getDatProiz(), stavka.getDatVaziDo(), stavka.getSmena()));
                                i++;
                    }
                }
            }
            // Grand total of stock over all receipts loaded by this frame. It is only ever added
            // to here.
            ukupnoStanje = ukupnoStanje.add(new NorverioDFP(rsetPozicije.getBigDecimal("stanje")));

            // Set again after each child, so the receipt always shows the sum so far. For example,
            // children with 4 and 6 leave the receipt at 10.
            parentNode.setStanje(stanje);
            parentNode.add(nodePrij);
            
            }
        }
        catch(Exception e){
            // A failing query or read is logged, and the positions already attached to this
            // receipt remain.
            AL.logException(e, "NorverioIzborGPOdobrenjaIF ucitajPozicije", 0);
        }
        finally{
            AL.closeResultSet(rsetPozicije);
        }
    }

//definise propertije kolona za tabelu sa odabranim prijemnicama

    public TableColumnModelExt createColModelPrijemnica(){
        
        // Eleven columns whose model indices follow the order in which doBindingPrijemnica creates
        // the data columns. kontigentBokMouseReleased and izracunajUkupnuKolicinu read the rows by
        // these same indices, with 0 for the receipt label and 3 for the amount.
        TableColumnModelExt model = new DefaultTableColumnModelExt();
        TableColumnExt col;
        
        col = new TableColumnExt( 0 );
        col.setIdentifier("prijemnica");
        col.setTitle("Prijemnica");
        col.setPreferredWidth(200);
        model.addColumn(col);
        
        col = new TableColumnExt( 1 );
        col.setIdentifier("pozicija");
        col.setTitle("Pozicija");
        col.setCellRenderer(new NorverioCenterTableRenderer());
        col.setPreferredWidth(40);
        model.addColumn(col);

        col = new TableColumnExt( 2 );
        col.setIdentifier("ean");
        col.setTitle("Ean");
        col.setCellRenderer(new NorverioCenterTableRenderer());
        col.setPreferredWidth(100);
        model.addColumn(col);

        col = new TableColumnExt( 3 );
        col.setIdentifier("izdato");
        col.setTitle("Izdato");
        col.setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.000"));
        col.setVisible(true);
        model.addColumn(col);

        col = new TableColumnExt( 4 );
        col.setIdentifier("kalkcena");
        col.setTitle("Kalk cena");
        col.setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.00"));
        col.setPreferredWidth(100);
        model.addColumn(col);

        col = new TableColumnExt( 5 );
        col.setIdentifier("opis");
        col.setTitle("Opis");
        col.setVisible(true);
        model.addColumn(col);
        
        // The timestamp and status columns are hidden, but they stay in the model and are copied
        // into the result on OK.
        col = new TableColumnExt(6);
        col.setIdentifier("tsprijem");
        col.setTitle("tsp");
        col.setVisible(false);
        model.addColumn(col);

        col = new TableColumnExt(7);
        col.setIdentifier("za_upotrebu");
        col.setTitle("Za upotrebu");
        col.setVisible(false);
        model.addColumn(col);

        col = new TableColumnExt(8);
        col.setIdentifier("datproiz");
        col.setTitle("Datum proizvodnje");
        col.setVisible(true);
        model.addColumn(col);

        col = new TableColumnExt(9);
        col.setIdentifier("datvazido");
        col.setTitle("Vazi do");
        col.setVisible(true);
        model.addColumn(col);

        col = new TableColumnExt(10);
        col.setIdentifier("smena");
        col.setTitle("Smena");
        col.setVisible(true);
        model.addColumn(col);

        return model;
    }

    /**
     * Creates a new DataSet on every call, so any rows chosen before are gone afterwards.
     */
    public void doBindingPrijemnica(){

        //Kreira se dataset sa tabelom u kojoj se unosi izdata kolicina po prijemnici

        dsPrijemnica = new DataSet();
        prijemnicaDataTable = dsPrijemnica.createTable();
        // "prijem" is the name under which the table is registered in the binding context and then
        // bound to prijemnicaJXT.
        prijemnicaDataTable.setName("prijem");
        prijemnicaDataTable.createColumn("prijemnica").setType(String.class);
        prijemnicaDataTable.createColumn("pozicija").setType(String.class);
        prijemnicaDataTable.createColumn("ean").setType(String.class);
        prijemnicaDataTable.createColumn("izdato").setType(BigDecimal.class);
        prijemnicaDataTable.createColumn("kalkcena").setType(BigDecimal.class);
        prijemnicaDataTable.createColumn("opis").setType(String.class);
        prijemnicaDataTable.createColumn("tsp").setType(java.sql.Timestamp.class);
        prijemnicaDataTable.createColumn("za_upotrebu").setType(String.class);
        prijemnicaDataTable.createColumn("datproiz").setType(Date.class);
        prijemnicaDataTable.createColumn("datvazido").setType(Date.class);
        prijemnicaDataTable.createColumn("smena").setType(String.class);

        //definise provider
        
        prijemnicaProvider = new SQLDataProvider();
        JDBCDataConnection dc = new JDBCDataConnection(conn);
        prijemnicaProvider.setConnection(dc);
        cmd = new SQLCommand();
        prijemnicaProvider.setCommand(cmd);

        //povezuje tabelu sa providerom

        prijemnicaDataTable.setDataProvider(prijemnicaProvider);

        //Povezuje se Binding Context sa tabelom
        ctxPrijemnica = new BindingContextSupport(this);
        // The JXTable shows prijemnicaDataTable's rows through this binding. osveziTabelu repeats
        // the same three steps to show changes.
        ctxPrijemnica.addDomainData("prijem", prijemnicaDataTable);
        ctxPrijemnica.bind(prijemnicaJXT, "prijem");
        prijemnicaJXT.setSelectionBackground(new Color(184, 207, 229));
        prijemnicaJXT.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Sorting lets view rows differ from data rows, which is why deletion converts the
        // selected index to the model index first.
        prijemnicaJXT.setSortable(true);

        colModel = createColModelPrijemnica();
        // Replaces the column model produced by the binding with the fixed titles, renderers and
        // visibility set in createColModelPrijemnica.
        prijemnicaJXT.setColumnModel(colModel);
        prijemnicaJXT.setColumnControlVisible(true);
        
    }

    /**
     * Returns the vector built by the last OK, or the one the constructor received if OK was never
     * pressed.
     */
    public Vector getVector(){
        return v;
    }
    public void setVector(Vector<NorverioIzborKontigentaIFArtikal> v){
        this.v = v;
    }

    /**
     * Serves the root, the receipts and the positions alike. Receipt nodes set only kontigent and
     * stock, while positions fill the remaining fields. jParent is stored apart from the parent
     * that DefaultMutableTreeNode.add records, and remove() in the model relies on jParent.
     */
    public class IzborPrijemniceTreeNode extends DefaultMutableTreeNode{
        
        /**
         * Set once from the constructor argument, and independent of where the node is later
         * added.
         */
        private NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode jParent;
        private String kontigent = "";
        private String ean = "";
        private String pozicija = "";
        private String smena = "";
        private Long serijaOd;
        private Long serijaDo;
        private String datumProizv;
        private String datumVaziDo;
        private String vremeProizv;
        private NorverioDFP kalkCena;
        private NorverioDFP stanje;
        private NorverioDFP izdato;
        private java.sql.Timestamp tsprijem;
        private String zaUpotrebu = "";

        public IzborPrijemniceTreeNode(NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode jp){
            jParent = jp;

        }

        public NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode getJParent(){
            return jParent;
        }

        public void setKontigent(String kontigent){
            this.kontigent = kontigent;
        }

        /**
         * Column 0 shows this value. For a receipt it is the "P<n> <receipt>" label that the rest
         * of the class splits on spaces, and for positions it is empty.
         */
        public String toString(){
            return kontigent;
        }

        public void setEan(String ean){
            this.ean = ean;
        }
        public String getEan(){
            return ean;
        }
        public void setPozicija(String pozicija){
            this.pozicija = pozicija;
        }
        public String getPozicija(){
            return this.pozicija;
        }
        public void setSmena(String smena){
            this.smena = smena;
        }
        public String getSmena(){
            return this.smena;
        }
        public void setSerijaOd(Long serijaOd){
            this.serijaOd = serijaOd;
        }
        public Long getSerijaOd(){
            return this.serijaOd;
        }
        public void setSerijaDo(Long serijaDo){
            this.serijaDo = serijaDo;
        }
        public Long getSerijaDo(){
            return this.serijaDo;
        }
        public void setStanje(NorverioDFP stanje){
            this.stanje = stanje;
        }
        public NorverioDFP getStanje(){
            return this.stanje;
        }
        public void setIzdato(NorverioDFP izdato){
            this.izdato = izdato;
        }
          public NorverioDFP getIzdato(){
            return this.izdato;
        }

        /**
         * Takes characters 8 to 9 as the day, 5 to 6 as the month and 0 to 3 as the year of the
         * ansiDate text, and stores them as dd-MM-yyyy for display.
         */
        public void setDatumProizv(Date datumProizv){
            String dat = NorverioDate.ansiDate(datumProizv);
            this.datumProizv = dat.substring(8,10)+"-"+dat.substring(5,7)+"-"+dat.substring(0,4);
        }
        /**
         * Parses the stored dd-MM-yyyy text back into a Date by character position, so that it can
         * be compared with the dates of chosen items. Returns null when no date was set.
         */
        public Date getDatumProizvZaProveru(){
            if(datumProizv!=null){
                return NorverioDate.getDate(
                        Integer.valueOf(datumProizv.substring(0,2)),
                        Integer.valueOf(datumProizv.substring(3,5)),
                        Integer.valueOf(datumProizv.substring(6,10)));
            }
            return null;
        }
        public String getDatumProizv(){
            return datumProizv;
        }
        /**
         * Same conversion as the production date: the yyyy-MM-dd positions are reordered into
         * dd-MM-yyyy text.
         */
        public void setDatumVaziDo(Date datumVaziDo){
            String dat = NorverioDate.ansiDate(datumVaziDo);
            this.datumVaziDo = dat.substring(8,10)+"-"+dat.substring(5,7)+"-"+dat.substring(0,4);
        }
        /**
         * Parses the expiry date text back into a Date for comparisons, or returns null when it
         * was never set.
         */
        public Date getDatumVaziDoZaProveru(){
            if(datumVaziDo!=null){
                return NorverioDate.getDate(
                        Integer.valueOf(datumVaziDo.substring(0,2)),
                        Integer.valueOf(datumVaziDo.substring(3,5)),
                        Integer.valueOf(datumVaziDo.substring(6,10)));
            }
            return null;

        }
        public String getDatumVaziDo(){
            return datumVaziDo;
        }
        public void setVremeProizv(String vremeProizv){
            this.vremeProizv = vremeProizv;
        }
        public String getVremeProizv(){
            return this.vremeProizv;
        }
        public void setKalkCena(NorverioDFP kalkCena){
            this.kalkCena = kalkCena;
        }
        public NorverioDFP getKalkCena(){
            return this.kalkCena;
        }
        public void setTsPrijem(java.sql.Timestamp tsprijem){
            this.tsprijem = tsprijem;
        }
        public java.sql.Timestamp getTsPrijem(){
            return this.tsprijem;
        }
        public void setZaUpotrebu(String zaUpotrebu){
            this.zaUpotrebu = zaUpotrebu;
        }
        public String getZaUpotrebu(){
            return this.zaUpotrebu;
        }
    }

    /**
     * Exposes fourteen fixed columns of IzborPrijemniceTreeNode. Column 4 is the amount chosen for
     * issue, and columns 12 and 13 carry the receipt timestamp and the status.
     */
    public class IzborPrijemniceTreeTableModel extends NorverioTreeNodeTreeTableModel{
        public IzborPrijemniceTreeTableModel(NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode root) {
            super(root);
        }
        public int getColumnCount() {
            return 14;
        }
        public String getColumnName(int column) {
            switch (column) {
                case 0: return "Prijemnica";
                case 1: return "Ean";
                case 2: return "Pozicija";
                case 3: return "Stanje";
                case 4: return "Za izdavanje";
                case 5: return "Datum proizvodnje";
                case 6: return "Važi do";
                case 7: return "Smena";
                case 8: return "Serija od";
                case 9: return "Serija do";
                case 10: return "Vreme proizvodnje";
                case 11: return "Proizvodna cena";
                case 12: return "tsp";
                case 13: return "Status";
            }
            return "";
        }
        /**
         * Maps a column index to the node's getter, and returns null for an index outside 0 to 13.
         */
        public Object getValueAt(Object aObject, int aColumn) {
            NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode vTreeNode = (NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode)aObject;
            switch (aColumn) {
                case 0: return vTreeNode.toString();
                case 1: return vTreeNode.getEan();
                case 2: return vTreeNode.getPozicija();
                case 3: return vTreeNode.getStanje(); // NorverioDFP
                case 4: return vTreeNode.getIzdato(); 
                case 5: return vTreeNode.getDatumProizv();
                case 6: return vTreeNode.getDatumVaziDo();
                case 7: return vTreeNode.getSmena();
                case 8: return vTreeNode.getSerijaOd();
                case 9: return vTreeNode.getSerijaDo();
                case 10: return vTreeNode.getVremeProizv();
                case 11: return vTreeNode.getKalkCena();
                case 12: return vTreeNode.getTsPrijem();
                case 13: return vTreeNode.getZaUpotrebu();
            }
            return null;
        }
        /**
         * Casts the value to the type each setter expects, so a value of another type throws
         * ClassCastException. Columns 5 and 6 take a Date and store it as text.
         */
        public void setValueAt(Object value, Object node, int column) {
            NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode ptn = (NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode)node;
            switch (column) {
                case 0: ptn.setKontigent((String)value);
                break;
                case 1: ptn.setEan((String)value);
                break;
                case 2: ptn.setPozicija((String)value);
                break;
                case 3: ptn.setStanje((NorverioDFP)value);
                break;
                case 4: ptn.setIzdato((NorverioDFP)value);
                break;
                case 5: ptn.setDatumProizv((Date)value);
                break;
                case 6: ptn.setDatumVaziDo((Date)value);
                break;
                case 7: ptn.setSmena((String)value);
                break;
                case 8: ptn.setSerijaOd((Long)value);
                break;
                case 9: ptn.setSerijaDo((Long)value);
                break;
                case 10: ptn.setVremeProizv((String)value);
                break;
                case 11: ptn.setKalkCena((NorverioDFP)value);
                break;
                case 12: ptn.setTsPrijem((java.sql.Timestamp)value);
                break;
                case 13: ptn.setZaUpotrebu((String)value);
                break;
            }
        }
        /**
         * Every column except 0 reports editable. The per-column editors installed in done()
         * decide whether editing really happens.
         */
        public boolean isCellEditable(Object node, int column) {

            if(column==0) return false;
            else return true;
            
        }
        /**
         * Inserts into the node itself first, then notifies listeners about the single new index.
         */
        public void insertNodeInto(NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode newChild,
                NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode parent, int index) {
                parent.insert(newChild, index);
                int[] newIndexs = new int[1];
                newIndexs[0] = index;
                nodesWereInserted(parent, newIndexs);
        }
        /**
         * The caller must pass the index the node had under its parent, since it is reported to
         * listeners after the node is gone.
         */
        public void remove(NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode node, int index) {
            NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode parent = (NorverioIzborGPOdobrenjaIF.IzborPrijemniceTreeNode)node.getJParent();
            //Remove the structure
            parent.remove(node);
            

            //Notify listeners
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            Object[] removedNodes = new Object[1];
            removedNodes[0] = node;
            nodesWereRemoved(parent, newIndexs, removedNodes);

        }

    }

 //Generated Code
 private void initComponents() {
 
     jScrollPane1 = new JScrollPane();
     norverioJXTreeTableInPlaceEditing1 = new NorverioJXTreeTableInPlaceEditing();
     opisIF = new JInternalFrame();
     jScrollPane3 = new JScrollPane();
     opisIFTAopis = new NorverioJXTextArea();
     opisIFBok = new NorverioOKbutton();
     opisIFBprekid = new NorverioPrekidbutton();
     jScrollPane4 = new JScrollPane();
     norverioPanel1 = new JPanel();
     jPanel1 = new JPanel();
     jScrollPane2 = new JScrollPane();
     prijemnicaPozicijaJXTT = new NorverioJXTreeTableInPlaceEditing();
     kontigentBbrisanje = new NorverioBrisanjeStavkebutton();
     kontigentBok = new NorverioOKbutton();
     kontigentBprekid = new NorverioPrekidbutton();
     prijemnicaSP = new JScrollPane();
     prijemnicaJXT = new JXTable();
     textL = new JLabel();
     izdatoL = new JLabel();
     jLabel1 = new JLabel();
     jLabel2 = new JLabel();
     ukupnaKolicinaFTF = new NorverioFormattedTextField();
     preostalaKolicinaFTF = new NorverioFormattedTextField();
                 
     jScrollPane1.setViewportView(norverioJXTreeTableInPlaceEditing1);
     
     // Shown here, but init hides it again until a description cell is clicked.
     opisIF.setVisible(true);
     
     opisIFTAopis.setColumns(20);
     opisIFTAopis.setRows(5);
     jScrollPane3.setViewportView(opisIFTAopis);
     
     opisIFBok.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent evt) {
             opisIFBokMouseReleased(evt);
         }
     }
 );
 
     opisIFBprekid.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent evt) {
             opisIFBprekidMouseReleased(evt);
         }
     }
 );
 
     GroupLayout opisIFLayout = new GroupLayout(opisIF.getContentPane());
     opisIF.getContentPane().setLayout(opisIFLayout);
     opisIFLayout.setHorizontalGroup(opisIFLayout.createParallelGroup(GroupLayout.LEADING).add(opisIFLayout.createSequentialGroup().add(opisIFLayout.createParallelGroup(GroupLayout.LEADING).add(opisIFLayout.createSequentialGroup().addContainerGap().add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)).add(opisIFLayout.createSequentialGroup().add(38, 38, 38).add(opisIFBok, GroupLayout.PREFERRED_SIZE, 63, GroupLayout.PREFERRED_SIZE).add(26, 26, 26).add(opisIFBprekid, GroupLayout.PREFERRED_SIZE, 
                 GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
     opisIFLayout.setVerticalGroup(opisIFLayout.createParallelGroup(GroupLayout.LEADING).add(opisIFLayout.createSequentialGroup().addContainerGap().add(jScrollPane3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 8, Short.MAX_VALUE).add(opisIFLayout.createParallelGroup(GroupLayout.BASELINE).add(opisIFBok, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(opisIFBprekid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
     
     setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
     setMaximizable(true);
     setResizable(true);
     
     // Columns keep their own widths and scroll horizontally instead of being squeezed to fit.
     prijemnicaPozicijaJXTT.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
     prijemnicaPozicijaJXTT.setHorizontalScrollEnabled(true);
     // Any key press expands the path selected in the tree.
     prijemnicaPozicijaJXTT.addKeyListener(new KeyAdapter() {
         public void keyPressed(KeyEvent evt) {
             prijemnicaPozicijaJXTTKeyPressed(evt);
         }
     }
 );
 
     jScrollPane2.setViewportView(prijemnicaPozicijaJXTT);
     
     kontigentBbrisanje.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent evt) {
             kontigentBbrisanjeMouseReleased(evt);
         }
     }
 );
 
     kontigentBok.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent evt) {
             kontigentBokMouseReleased(evt);
         }
     }
 );
 
     kontigentBprekid.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent evt) {
             kontigentBprekidMouseReleased(evt);
         }
     }
 );
 
     // An empty placeholder model, replaced when doBindingPrijemnica binds the data table.
     prijemnicaJXT.setModel(new DefaultTableModel(new Object [][] {}, new String[] {
     
     }));
     
     prijemnicaJXT.setToolTipText("");
     prijemnicaJXT.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent evt) {
             prijemnicaJXTMouseReleased(evt);
         }
     }
 );
 
     prijemnicaSP.setViewportView(prijemnicaJXT);
     
     textL.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", Font.BOLD));
     textL.setText("Odabrane količine po prijemnicama:");
     
     jLabel1.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", Font.BOLD));
     jLabel1.setText("Ukupna odabrana količina:");
     
     jLabel2.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", Font.BOLD));
     jLabel2.setText("Ukupna preostala količina:");
     
     // Both total fields are read-only labels without a border. izracunajUkupnuKolicinu and
     // obrisiSveIzdateKolicine set their values.
     ukupnaKolicinaFTF.setBorder(null);
     ukupnaKolicinaFTF.setEditable(false);
     ukupnaKolicinaFTF.setHorizontalAlignment(JFormattedTextField.LEFT);
     ukupnaKolicinaFTF.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", Font.BOLD));
     ukupnaKolicinaFTF.setOpaque(false);
     
     preostalaKolicinaFTF.setBorder(null);
     
     preostalaKolicinaFTF.setEditable(false);
     preostalaKolicinaFTF.setHorizontalAlignment(JFormattedTextField.LEFT);
     preostalaKolicinaFTF.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", Font.BOLD));
     preostalaKolicinaFTF.setOpaque(false);
     
     GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
     jPanel1.setLayout(jPanel1Layout);
     jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
             .add(jPanel1Layout.createSequentialGroup().add(354, 354, 354).add(kontigentBbrisanje, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE).addContainerGap(396, Short.MAX_VALUE))
             .add(jPanel1Layout.createSequentialGroup()
                     .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                             .add(jPanel1Layout.createSequentialGroup().add(textL, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE).add(305, 305, 305).add(jLabel1).add(4, 4, 4).add(ukupnaKolicinaFTF, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
                             .add(jPanel1Layout.createSequentialGroup().add(5, 5, 5)
                                     .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                                             .add(jPanel1Layout.createSequentialGroup().add(kontigentBok, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE).add(28, 28, 28).add(kontigentBprekid, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                                             .add(izdatoL, GroupLayout.PREFERRED_SIZE, 520, GroupLayout.PREFERRED_SIZE))
                                     .add(20, 20, 20).add(jLabel2).add(4, 4, 4).add(preostalaKolicinaFTF, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)))
                     .addContainerGap())
             .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                     .add(jPanel1Layout.createParallelGroup(GroupLayout.TRAILING)
                             .add(GroupLayout.LEADING, jScrollPane2, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE)
                             .add(prijemnicaSP, GroupLayout.DEFAULT_SIZE, 900, Short.MAX_VALUE))
                     .add(0, 0, 0)));
     jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,jPanel1Layout.createSequentialGroup().add(1, 1, 1).add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 327, Short.MAX_VALUE).add(8, 8, 8).add(kontigentBbrisanje, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(prijemnicaSP, GroupLayout.PREFERRED_SIZE, 132, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(textL, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE).add(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).add(ukupnaKolicinaFTF, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(izdatoL, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE).add(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).add(preostalaKolicinaFTF, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(kontigentBprekid, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(kontigentBok, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap()));
     
     GroupLayout norverioPanel1Layout = new GroupLayout(norverioPanel1);
     norverioPanel1.setLayout(norverioPanel1Layout);
     norverioPanel1Layout.setHorizontalGroup(norverioPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
     norverioPanel1Layout.setVerticalGroup(norverioPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
     
     jScrollPane4.setViewportView(norverioPanel1);
     
     GroupLayout layout = new GroupLayout(getContentPane());
     getContentPane().setLayout(layout);
     layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,jScrollPane4, GroupLayout.DEFAULT_SIZE, 822, Short.MAX_VALUE));
     layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING,jScrollPane4, GroupLayout.DEFAULT_SIZE, 608, Short.MAX_VALUE));
     
     pack();
 }

    /**
     * Only a click in view column 5, Opis, opens the description popup. The main buttons are
     * disabled until one of the popup's buttons closes it.
     */
    private void prijemnicaJXTMouseReleased(MouseEvent evt) {
        int selektovanaKolona = prijemnicaJXT.getSelectedColumn();
        if (selektovanaKolona == 5){
            selektovanRedZaOpis = prijemnicaJXT.getSelectedRow();
            opisIF.setVisible(true);
            // The cell is cast to String, so a non-text value in this column would throw.
            opisIFTAopis.setText((String)prijemnicaJXT.getValueAt(selektovanRedZaOpis, selektovanaKolona));
            opisIFTAopis.requestFocus();
            opisIF.toFront();
            // The OK and cancel handlers check isEnabled, because a mouse listener still fires on
            // a disabled button.
            kontigentBok.setEnabled(false);
            kontigentBprekid.setEnabled(false);
            kontigentBbrisanje.setEnabled(false);
        }
    }

    private void opisIFBprekidMouseReleased(MouseEvent evt) {
        opisIF.setVisible(false);
        kontigentBok.setEnabled(true);
        kontigentBprekid.setEnabled(true);
        kontigentBbrisanje.setEnabled(true);
    }

    private void opisIFBokMouseReleased(MouseEvent evt) {
        // Writes the edited text back to the row remembered when the popup opened.
        prijemnicaJXT.setValueAt(opisIFTAopis.getText(), selektovanRedZaOpis, 5);
        opisIF.setVisible(false);
        kontigentBok.setEnabled(true);
        kontigentBprekid.setEnabled(true);
        kontigentBbrisanje.setEnabled(true);
    }



    /**
     * Walks every receipt and sets the chosen amount of its positions back to zero, but only where
     * an amount exists and the stock is not zero. It then empties the lower table and refreshes
     * its binding.
     */
    public void obrisiSveIzdateKolicine(){
        IzborPrijemniceTreeNode node = (IzborPrijemniceTreeNode)vModel.getRoot();
        for(int i=0; i<node.getChildCount(); i++) {//za svaku prijemnicu
            IzborPrijemniceTreeNode nodePrij = (IzborPrijemniceTreeNode)node.getChildAt(i);

            for(int j=0; j<nodePrij.getChildCount(); j++) {//za svaku od pozicija
                IzborPrijemniceTreeNode nodeChild = (IzborPrijemniceTreeNode)nodePrij.getChildAt(j);

                if(nodeChild.getIzdato()!=null &&
                        !nodeChild.getStanje().equalDFP(NorverioDFP.NULA)) {//ako je izdato postavljeno, a stanje nije NULA
                    nodeChild.setIzdato(NorverioDFP.NULA);//izdata kolicina na poziciji se vraca na nulu
                }
            }

        }
        // Clears the summary label and zeroes both total display fields.
        izdatoL.setText("");//brise se prikaz izdatih kolicina
        ukupnaKolicinaFTF.setValue(NorverioDFP.NULA);
        preostalaKolicinaFTF.setValue(NorverioDFP.NULA);
        prijemnicaDataTable.clear();
        osveziTabelu();
    }
    /**
     * Returns 0 for "Da", 1 for "Ne" and JOptionPane.CLOSED_OPTION (-1) when the dialog is closed.
     * "Ne" is preselected.
     */
    public int porukaDaNe(String text, NorverioIzborGPOdobrenjaIF tmpTab, String naslov){
        Object[] options = {"Da", "Ne"};
        int odgovor = JOptionPane.showOptionDialog(tmpTab, text, naslov,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null,
            options,
            options[1]);

        return odgovor;
    }

    /**
     * Column widths are saved even when the button is disabled. Only an enabled button builds the
     * result.
     */
    private void kontigentBokMouseReleased(MouseEvent evt) {
        savePrefs();
        if(kontigentBok.isEnabled()){
            v = new Vector<NorverioIzborKontigentaIFArtikal>();
            brojKontigenata = 0;
            for(int i=0; i<prijemnicaJXT.getRowCount(); i++){
                // Keeps only token 1 of the stored label. For example, "P2 R100" becomes "R100",
                // the form ucitajPozicije compares against when the frame reopens.
                String prijemnica = prijemnicaJXT.getModel().getValueAt(i, 0).toString().split(" ")[1].trim();
                NorverioIzborKontigentaIFArtikal artikl = new NorverioIzborKontigentaIFArtikal();
                artikl.setKontigent(prijemnica);
                artikl.setPozicija((String)prijemnicaJXT.getModel().getValueAt(i, 1));
                artikl.setEan((String)prijemnicaJXT.getModel().getValueAt(i, 2));
                artikl.setKolicina((NorverioDFP)prijemnicaJXT.getModel().getValueAt(i, 3));
                artikl.setNabavnaCena((NorverioDFP)prijemnicaJXT.getModel().getValueAt(i, 4));
                artikl.setOpis((String)prijemnicaJXT.getModel().getValueAt(i, 5));
                artikl.setTsPrijem((java.sql.Timestamp)prijemnicaJXT.getModel().getValueAt(i, 6));
                artikl.setZaUpotrebu((String)prijemnicaJXT.getModel().getValueAt(i, 7));
                // The date columns are read back as java.sql.Date, the type EditorIzdato puts in
                // through java.sql.Date.valueOf.
                artikl.setDatProiz((java.sql.Date)prijemnicaJXT.getModel().getValueAt(i, 8));
                artikl.setDatVaziDo((java.sql.Date)prijemnicaJXT.getModel().getValueAt(i, 9));
                artikl.setSmena((String)prijemnicaJXT.getModel().getValueAt(i, 10));

                v.add(artikl);
                brojKontigenata ++;
            }
            // The old and new values differ, so the property change is delivered to listeners.
            firePropertyChange("NorverioIzborKontigentaIfOk", "old", "new");//obavestava pozivaoca da je izbor potvrdjen
            // The frame is only hidden, not disposed, and v stays readable.
            setVisible(false);
        }

    }

    /**
     * Removes the selected lower row, recomputes the totals, then finds the matching position in
     * the tree and sets its amount back to zero.
     */
    private void kontigentBbrisanjeMouseReleased(MouseEvent evt) {
        int selektovan = prijemnicaJXT.getSelectedRow();
        if (selektovan<0) return;
            // The selected view row is turned into its data table row, so it points at the right
            // row also while the table is sorted.
            selektovan = prijemnicaJXT.convertRowIndexToModel(selektovan);
            DataRow tmpRow = prijemnicaDataTable.getRow(selektovan);//iz tabele prijemnica se uzima selektovani red

            // The stored receipt value is the full "P<n> <receipt>" label, which is why it can be
            // compared directly with the tree's receipt nodes below.
            String prijemnica = tmpRow.getValue("prijemnica").toString();
            String pozicija = (String)tmpRow.getValue("pozicija");
            String za_upotrebu = (String)tmpRow.getValue("za_upotrebu");
            Date datProizvodnje = (Date)tmpRow.getValue("datproiz");
            Date datVaziDo = (Date)tmpRow.getValue("datvazido");
            String smena = (String)tmpRow.getValue("smena");

            prijemnicaDataTable.discardRow(selektovan);//brise red iz tabele
            osveziTabelu();
            editorIzdato.izracunajUkupnuKolicinu();
            // Scans the visible rows. A receipt is matched through path component 1, and each
            // visible row under it scans its children again, which gives the same result.
            for(int i=0; i<prijemnicaPozicijaJXTT.getRowCount(); i++) {//trazi se u stablu pozicija obrisane stavke
                if(prijemnicaPozicijaJXTT.getPathForRow(i).getPathComponent(1).toString().equals(prijemnica)) {
                    IzborPrijemniceTreeNode node = (IzborPrijemniceTreeNode)prijemnicaPozicijaJXTT.getPathForRow(i).getPathComponent(1);
                    for(int j=0; j<node.getChildCount(); j++) {
                        IzborPrijemniceTreeNode nodeBrisanje = (IzborPrijemniceTreeNode)node.getChildAt(j);

                        // A position matches only when position, status, production date, expiry
                        // date and shift all equal the deleted row's values.
                        if(nodeBrisanje.getPozicija().equals(pozicija) &&
                            nodeBrisanje.getZaUpotrebu().equals(za_upotrebu) &&
                            nodeBrisanje.getDatumProizvZaProveru().equals(datProizvodnje) &&
                            nodeBrisanje.getDatumVaziDoZaProveru().equals(datVaziDo) &&
                            nodeBrisanje.getSmena().equals(smena)) {
                                nodeBrisanje.setIzdato(NorverioDFP.NULA);
                                prijemnicaPozicijaJXTT.repaint();
                        }
                    }
                }
            }
    }

    /**
     * Builds a new binding context and column model so that the JXTable shows the current rows.
     * Any column widths or visibility the user changed go back to the defaults from
     * createColModelPrijemnica.
     */
    public void osveziTabelu(){
        ctxPrijemnica = new BindingContextSupport(this);
        ctxPrijemnica.addDomainData("prijem", prijemnicaDataTable);
        ctxPrijemnica.bind(prijemnicaJXT, "prijem");
        prijemnicaJXT.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        colModel = createColModelPrijemnica();
        prijemnicaJXT.setColumnModel(colModel);

        
    }
    /**
     * Hides the frame without changing v and without firing the property change.
     */
    private void kontigentBprekidMouseReleased(MouseEvent evt) {
        savePrefs();
        if(kontigentBprekid.isEnabled()){
            setVisible(false);
        }
    }

    private void prijemnicaPozicijaJXTTKeyPressed(KeyEvent evt) {

        prijemnicaPozicijaJXTT.expandPath(prijemnicaPozicijaJXTT.getJXTree().getSelectionPath());

    }


    // Renderes a decimal number
    public class NorverioStanjeRenderer extends DefaultTableCellRenderer
    {
        // format to print with
        private final NumberFormat formatter;

        NorverioFormattedTextField field;

        // constructor for this object
        public NorverioStanjeRenderer(String format) {//renderer koji stanje boji i opisuje prema statusu upotrebe

            // set alignment
            setHorizontalAlignment(SwingConstants.TRAILING);
            // set formatter
            formatter = NumberFormat.getInstance();
            // The formatter serves only setValue. getTableCellRendererComponent returns a separate
            // field that formats its own value.
            if (format != null)  applyPattern(format);
        }

        // render for this component
        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            // A new field is made for every cell, so color and tooltip settings never carry over
            // between rows.
            field = new NorverioFormattedTextField();
            
            // The value is shown only when column 1 (Ean) is not null. Otherwise the field stays
            // empty and the status styling below does not apply.
            if (table.getValueAt(row, 1)!=null){
                field.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
                field.setValue(value);
            }
            
            if(field.getValue()!=null) {
                // The status comes from column 13, which done() shrinks to zero width but which
                // the model still supplies.
                Object za_upotrebu = table.getValueAt(row, 13);
                
                
                if (za_upotrebu==null){
                    za_upotrebu = "";
                } else {
                    za_upotrebu = za_upotrebu.toString();
                }
                // "Not for use" shows red with a warning, "limited use" shows orange, and "for
                // use" keeps the default color with an informative tooltip.
                if(za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.NIJE_ZA_UPOTREBU.getValue()))
                {
                    field.setForeground(Color.RED);
                    field.setToolTipText("<html>Artikal sa navedenom količinom nije raspoloživ!</html>");
                }
                else if(za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue()))
                {
                    field.setForeground(NorverioConstants.orangeNorverio);
                    field.setToolTipText("<html>Artikal sa navedenom količinom ima ograničenu upotrebu!</html>");
                }
                else if(za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue()))
                {
                    field.setToolTipText("<html>Artikal sa navedenom količinom je za izdavanje!</html>");
                }
            }
            // set Selection background
            if (isSelected) {
                
                field.setBackground(new Color(184, 207, 229));
                field.setOpaque(true);
                
            } else {
                field.setOpaque(false);
            }
            field.setBorder(BorderFactory.createEmptyBorder());//uklanja se border polja
            
            return field;
        }

        // apply format
        public void applyPattern(String format) {
            ((DecimalFormat)formatter).applyPattern(format);
        }
        // set value
        @Override
        public void setValue(Object value) {
            if(value instanceof NorverioDFP){
                setText((value == null) ? "" : formatter.format(((NorverioDFP)value).BigDecimalValue()));
            }else{
                setText((value == null) ? "" : formatter.format(value));
            }


        }
    }

    /**
     * getTableCellEditorComponent remembers the row and decides whether the row is a receipt or a
     * position. getCellEditorValue turns the typed number into the stored amount and keeps the
     * lower table and the totals in step.
     */
    class EditorIzdato extends AbstractCellEditor implements TableCellEditor {
        //Editor za kolonu Izdato

        NorverioNumericField field = new NorverioNumericField();
        JTable table;
        int row;
        int column;
        NorverioDFP izdato, stanje;
        /**
         * True while a receipt row is being edited. getCellEditorValue and unesiNovRed then do
         * nothing.
         */
        boolean kontigent = false;
        DataRow novaStavka = null;
        public EditorIzdato(){
            field.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                fieldKeyReleased(evt);
            }
        });
        }



        /**
         * Changes only the editor's working amount. The tree node gets it when getCellEditorValue
         * returns.
         */
        public void setIzdato(NorverioDFP izdato) {
            
            this.izdato = izdato;

        }

        /**
         * Stores new minus old in razlikaStareINoveKol. If the subtraction throws, it is logged
         * and the previous difference stays.
         */
        public void uporediStaruINovuKolicinu(NorverioDFP staraKol, NorverioDFP novaKol){
            try {
                razlikaStareINoveKol = novaKol.subtract(staraKol);
            } catch (Exception ex){
                AL.logException(ex, "NorverioIzborGPOdobrenjaIF EditorIzdato uporediStaruINovuKolicinu ", 0);
            }
        }

        public Object getCellEditorValue() {
            java.sql.Date datProizvodnje = null;
            java.sql.Date vaziDo = null;

            // Column 3 is the stock and the typed value is the amount to issue, at most the stock.
            stanje = (NorverioDFP) table.getValueAt(row, 3);
            izdato = field.getNumberInDisplay();
            boolean nijeUTabeli = true;

            // A receipt row yields null, so it never gets an amount.
            if(kontigent) {
                return null;
            }
            int i = 0;
            // Reorders the dd-MM-yyyy text of column 5 into yyyy-MM-dd, the form
            // java.sql.Date.valueOf accepts. Column 6 goes through the same steps below.
            if(prijemnicaPozicijaJXTT.getValueAt(row, 5)!=null){
                datProizvodnje = java.sql.Date.valueOf(((String)prijemnicaPozicijaJXTT.getValueAt(row, 5)).substring(6,10)+"-"+((String)prijemnicaPozicijaJXTT.getValueAt(row, 5)).substring(3,5)+"-"+((String)prijemnicaPozicijaJXTT.getValueAt(row, 5)).substring(0,2));
            } else {
                datProizvodnje = null;
            }
            if(prijemnicaPozicijaJXTT.getValueAt(row, 6)!=null){
                vaziDo = java.sql.Date.valueOf(((String)prijemnicaPozicijaJXTT.getValueAt(row, 6)).substring(6,10)+"-"+((String)prijemnicaPozicijaJXTT.getValueAt(row, 6)).substring(3,5)+"-"+((String)prijemnicaPozicijaJXTT.getValueAt(row, 6)).substring(0,2));
            } else {
                vaziDo = null;
            }

            try {
                // If the stock or the typed number is missing, no limit applies and the typed
                // value is returned as it is.
                if (stanje != null && izdato != null) {
                    // For example, stock 5 and a typed 8 become 5.
                    if (stanje.lessThan(izdato)) {
                        setIzdato(stanje);
                    }

                    if (izdato.equalDFP(NorverioDFP.NULA)) {
                        if (izdato.equalDFP(NorverioDFP.NULA)) {
                            for (i = 0; i < prijemnicaJXT.getRowCount(); i++) {
                                if (prijemnicaPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == prijemnicaJXT.getModel().getValueAt(i, 0) &&
                                        prijemnicaPozicijaJXTT.getValueAt(row, 2) == prijemnicaJXT.getModel().getValueAt(i, 1)) {
                                    prijemnicaDataTable.discardRow(i);
                                    osveziTabelu();
                                    izracunajUkupnuKolicinu();

                                }
                            }
                        }
                    } else {

                        if (prijemnicaJXT.getRowCount() != 0) {

                            for (i = 0; i < prijemnicaJXT.getRowCount(); i++) {
                                if (prijemnicaPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == prijemnicaJXT.getModel().getValueAt(i, 0) &&
                                        prijemnicaPozicijaJXTT.getValueAt(row, 2) == prijemnicaJXT.getModel().getValueAt(i, 1)) {

                                    if(prijemnicaJXT.getModel().getValueAt(i, 3)!=izdato){
                                        uporediStaruINovuKolicinu((NorverioDFP)prijemnicaJXT.getModel().getValueAt(i,3), izdato);
                                        // An increase larger than what remains is cut to the
                                        // remaining quantity plus the old amount. With 2
                                        // remaining, an old amount of 3 and a typed 7, the
                                        // difference 4 exceeds 2, so the amount becomes 5.
                                        if(preostalaKolicina.lessThan(razlikaStareINoveKol)){
                                            setIzdato(preostalaKolicina.add((NorverioDFP)prijemnicaJXT.getModel().getValueAt(i,3)));
                                        }
                                        nijeUTabeli = false;
                                        prijemnicaJXT.setValueAt(izdato,i,3);
                                        izracunajUkupnuKolicinu();
                                    }
                                    return izdato;
                                } else if (prijemnicaPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() != prijemnicaJXT.getModel().getValueAt(i, 0) &&
                                        prijemnicaPozicijaJXTT.getValueAt(row, 2) != prijemnicaJXT.getModel().getValueAt(i, 1)) {
                                    nijeUTabeli = true;
                                }

                            }
                        } else {
                            // First row in an empty lower table: the amount, already limited by
                            // stock, is also limited by the total required. For example, stock 20,
                            // required 10 and a typed 12 give 10.
                            nijeUTabeli = false;
                            if(kolicina.subtract(izdato).lessThan(NorverioDFP.NULA)) {
                                izdato = kolicina;
                            }

                            if(!izdato.equalDFP(NorverioDFP.NULA)) {


                                IzborPrijemniceTreeNode node = (IzborPrijemniceTreeNode)prijemnicaPozicijaJXTT.getJXTree().getPathForRow(row).getPathComponent(1);
                                unesiNovRed(izdato, row, node.toString(), (String)prijemnicaPozicijaJXTT.getValueAt(row, 2),
                                        (String)prijemnicaPozicijaJXTT.getValueAt(row, 1), (NorverioDFP)prijemnicaPozicijaJXTT.getValueAt(row, 11), "",
                                        (java.sql.Timestamp)prijemnicaPozicijaJXTT.getValueAt(row, 12), (String)prijemnicaPozicijaJXTT.getValueAt(row, 13),
                                        datProizvodnje, vaziDo, (String)prijemnicaPozicijaJXTT.getValueAt(row, 7));

                            }

                            izracunajUkupnuKolicinu();
                        }

                        // A new row is limited by the quantity still open. With 3 remaining and a
                        // typed 5 the row gets 3, and with nothing remaining the cell becomes 0
                        // and no row is added.
                        if (nijeUTabeli) {
                            if (preostalaKolicina.equalDFP(NorverioDFP.NULA)) {//nema preostale kolicine za izdavanje
                                setIzdato(NorverioDFP.NULA);
                                return izdato;
                            } else if (preostalaKolicina.lessThan(izdato)) {
                                setIzdato(preostalaKolicina);
                            }

                            IzborPrijemniceTreeNode node = (IzborPrijemniceTreeNode)prijemnicaPozicijaJXTT.getJXTree().getPathForRow(row).getPathComponent(1);
                            unesiNovRed(izdato, row, node.toString(), (String)prijemnicaPozicijaJXTT.getValueAt(row, 2),
                                    (String)prijemnicaPozicijaJXTT.getValueAt(row, 1), (NorverioDFP)prijemnicaPozicijaJXTT.getValueAt(row, 11), "",
                                    (java.sql.Timestamp)prijemnicaPozicijaJXTT.getValueAt(row, 12), (String)prijemnicaPozicijaJXTT.getValueAt(row, 13),
                                    datProizvodnje, vaziDo, (String)prijemnicaPozicijaJXTT.getValueAt(row, 7));
                        }
                    }
                }

            } catch (Exception ex) {
                AL.logException(ex, "NorverioIzborGPOdobrenjaIF EditorIzdato getCellEditorValue", 0);
            }

            // The tree table model stores the returned value in column 4 of the edited node.
            return izdato;
            
        }

        //racuna ukupnu izdatu kolicinu po svim odabranim prijemnicama
        public void izracunajUkupnuKolicinu(){
            // Starts from zero and adds each lower row, so the total always reflects the rows
            // present at this moment.
            ukupnaKolicina = NorverioDFP.NULA;
            NorverioDFP stavkaKol = null;

            String izdato1 = "";
            String plus = " + ";

            // Also builds the summary text from token 0 of each receipt label and its amount, in
            // the form "P1(a) + P2(b)". If adding a row fails, that is logged and the sum leaves
            // the row out.
            for (int i=0; i<prijemnicaJXT.getRowCount(); i++){
                try{
                    stavkaKol = (NorverioDFP)prijemnicaJXT.getModel().getValueAt(i, 3);
                    ukupnaKolicina = ukupnaKolicina.add(stavkaKol);
                } catch (Exception ex){
                    AL.logException(ex);
                }
                String[] kontigent = prijemnicaJXT.getModel().getValueAt(i, 0).toString().split(" ");
                if (i == prijemnicaJXT.getRowCount()-1) {
                        plus = "";
                    }
                izdato1 += kontigent[0] +"("+stavkaKol+")"+plus;//tekst za ispis u labeli
            }

            izdatoL.setText(izdato1);
            ukupnaKolicinaFTF.setValue(ukupnaKolicina);
        try{
            // For example, a required 10 with rows of 2 and 3 gives a total of 5 and leaves 5.
            preostalaKolicina = kolicina.subtract(ukupnaKolicina);

            } catch (Exception ex){
                AL.logException(ex, "NorverioIzborGPOdobrenjaIF EditorIzdato izracunajUkupnuKolicinu", 0);
            }

            preostalaKolicinaFTF.setValue(preostalaKolicina);
        }

        public void unesiNovRed(NorverioDFP izdato, int row, String prijemnica, String pozicija, String ean,
                NorverioDFP kalkcena, String opis, java.sql.Timestamp tsPrijem, String za_upotrebu, Date datProizvodnje, Date datVaziDo, String smena){

            // A zero amount or a receipt row adds nothing to the table.
            if(!izdato.equalDFP(NorverioDFP.NULA) && !kontigent){


                            novaStavka = prijemnicaDataTable.appendRow();
                            novaStavka.setValue("prijemnica", prijemnica);
                            novaStavka.setValue("pozicija", pozicija);
                            novaStavka.setValue("ean", ean);
                            novaStavka.setValue("izdato", izdato);
                            novaStavka.setValue("kalkcena", kalkcena);
                            novaStavka.setValue("opis", opis);
                            novaStavka.setValue("tsp", tsPrijem);
                            novaStavka.setValue("za_upotrebu", za_upotrebu);
                            novaStavka.setValue("datproiz", datProizvodnje);
                            novaStavka.setValue("datvazido", datVaziDo);
                            novaStavka.setValue("smena", smena);


                     colModel = createColModelPrijemnica();
                     prijemnicaJXT.repaint();
                     // Recomputes the totals so that the labels and preostalaKolicina include the
                     // new row before the next edit.
                     izracunajUkupnuKolicinu();


             }
        }


        // sets up the component that is being edited
        public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {
            // remembers values
            this.table = table;
            this.row = row;
            this.column = column;
        
            // The editing field allows three decimal places.
            field.setFraction(3);
            // Receipt rows have a non-empty label in column 0, so they get an inert empty label
            // and set the flag that makes getCellEditorValue return null.
            if(!prijemnicaPozicijaJXTT.getValueAt(row, 0).equals("")) {
                kontigent = true;
                return new JLabel("");
            } else {
                field.setValue(value);
                
                kontigent = false;
            return field;
            }
        }
                /**
                 * Counts characters after the decimal comma. "1,2345" leaves ",2345", five
                 * characters, over the limit of four, so the last digit is dropped with a beep and
                 * "1,234" remains. Text without a comma is left as it is.
                 */
                private void fieldKeyReleased(KeyEvent evt) {
                String txt = field.getText();
                int poz = txt.indexOf(",");
                if(poz==-1) return;
                else
                    if (txt.substring(poz).length()>4) {//dozvoljena su najvise tri decimale
                        field.setText(txt.substring(0, txt.length()-1));
                        Toolkit.getDefaultToolkit().beep();
                    }
        }
    }
    /**
     * Draws the amount column on a light yellow background that marks it as the column to fill in.
     * A present amount that is not equal to BigDecimal zero is drawn in green.
     */
    class IzdatoRenderer extends JLabel
        implements TableCellRenderer {

        public IzdatoRenderer() {

        }

        // render for this component
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            NorverioNumericField field = new NorverioNumericField();
            field.setFraction(3);
            // As in the stock renderer, the value is shown only when column 1 (Ean) is not null.
            if (table.getValueAt(row, 1)!=null){
                
                field.setValue(value);
            }
            // set Selection background
            if (isSelected) {
                field.setBackground(new Color(184,207,229));
            } else {
                field.setBackground(new Color(255, 255, 192));
            }
            field.setBorder(BorderFactory.createEmptyBorder());//uklanja se border polja
            if(field.getValue()!=null && !field.getValue().equals(new BigDecimal(0))) {
                field.setForeground(NorverioConstants.greenNorverio);
            }
            return field;
        }
    }


    

    /**
     * isCellEditable returns false, so editing never starts and the other two methods only satisfy
     * the interface.
     */
    class NotEditing extends AbstractCellEditor implements TableCellEditor{
        //Editor kojim se ponistava mogucnost editovanja celije u tabeli

        public boolean isCellEditable(EventObject anEvent) {

            return false;
        }

        @Override
        public Object getCellEditorValue() {
            return null;
        }

        public Component getTableCellEditorComponent(
                JTable table,
                Object value,
                boolean isSelected,
                int row,
                int column) {

                return null;
        }


    }



//End of generated code
    protected JScrollPane jScrollPane1;
    protected NorverioJXTreeTableInPlaceEditing norverioJXTreeTableInPlaceEditing1;
    protected NorverioPrekidbutton kontigentBprekid;
    protected NorverioOKbutton kontigentBok;
    protected NorverioBrisanjeStavkebutton kontigentBbrisanje;
    protected NorverioFormattedTextField ukupnaKolicinaFTF;
    protected NorverioFormattedTextField preostalaKolicinaFTF;
    /**
     * Upper tree table of receipts and their positions, where amounts are typed.
     */
    protected NorverioJXTreeTableInPlaceEditing prijemnicaPozicijaJXTT;
    protected JScrollPane jScrollPane2;
    /**
     * Description popup. Its OK writes the text into the Opis cell of the remembered lower row.
     */
    protected JInternalFrame opisIF;
    protected JScrollPane jScrollPane3;
    protected NorverioJXTextArea opisIFTAopis;
    protected NorverioOKbutton opisIFBok;
    protected NorverioPrekidbutton opisIFBprekid;
    protected JScrollPane jScrollPane4;
    protected JPanel norverioPanel1;
    protected JPanel jPanel1;
    /**
     * Summary label listing each chosen receipt with its amount, set by izracunajUkupnuKolicinu.
     */
    protected JLabel izdatoL;
    protected JLabel textL;
    /**
     * Lower table of chosen amounts, bound to prijemnicaDataTable. Its model rows become the
     * result on OK.
     */
    protected JXTable prijemnicaJXT;
    protected JScrollPane prijemnicaSP;
    protected JLabel jLabel1;
    protected JLabel jLabel2;
}
