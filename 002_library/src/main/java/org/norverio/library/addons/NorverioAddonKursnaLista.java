/*
 * Shows an exchange-rate list as a tab inside the main application and converts amounts between
 * currencies using those rates. execute opens a task with its connection, registers it with the
 * main class by reflection, and then builds two tabs: the rate table for one date (init) and a
 * conversion panel (init1, queued on the event thread). The rate table reads the shared vectors
 * data and dataBezValute, which prikazZaDatum refills for each chosen date; the table model and
 * the renderer both index into data by row. Conversion pivots on the dinar: a foreign rate is a
 * dinar amount per vaziza units, so a cross conversion goes to dinars and back out. execute must
 * run before any other step, since every query relies on the task data and connection it sets.
 */
package org.norverio.library.addons;

import norverio.org.jdesktop.swingx.renderer.DefaultTableRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioTableHelper;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Kursna_listaTable;
import org.norverio.library.entiteti.ValutaTable;

/**
 * This panel is itself the content of the first tab, the rate table; panelKonverzija is a separate
 * panel placed in the second tab.
 */
public class NorverioAddonKursnaLista extends javax.swing.JPanel implements NorverioAddon {


    /**
     * Date whose rates the table shows. It starts at construction time, is replaced by the picker
     * listener after the weekend shift, and is printed in the table header.
     */
    Date izabraniDatum=new Date();

    /**
     * Set by execute. Every query and schema lookup goes through it, so no other method here may
     * run before execute.
     */
    NorverioTaskData newtd=null;
    /**
     * Taken from the task data after the task is created, not from the connection opened directly;
     * all queries in this class use this field.
     */
    Connection conn=null;

    /**
     * Content pane of the task frame. init adds the rate tab to it, and init1 adds the conversion
     * tab later.
     */
    JTabbedPane tabbedPane = new JTabbedPane();    
    
    /**
     * Chooses which of the three stored rates convert reads; the default branch there covers
     * srednji.
     */
    public enum TIP_KURSA {kupovni,srednji,prodajni}
    
    
    @Override
    public String getTitle() {
        return "Kursna lista" ;
    }

    @Override
    public ImageIcon getIcon() {
        return new ImageIcon(AL.getLibraryImageIconFromJar("chart.png"));
    }
     
    /**
     * Code of the dinar, the base currency. convert never looks up a rate for it, and init1 adds
     * it to the currency lists through a separate union branch, so it appears even without rows in
     * the rate table.
     */
    public static final String SRPSKI_DINAR = "941";
    /**
     * Preselected as the source currency in init1 when it is in the list.
     */
    public static final String EVRO = "978";
    /**
     * Label substituted in SQL when a rate row has no matching active currency. The renderer and
     * the warning collection both detect it with contains.
     */
    public static final String OZNAKA_BEZ_VALUTE = "-";

    
    public NorverioAddonKursnaLista() {
        initComponents();
        // initComponents fills the combo box with placeholder strings, so its model is replaced
        // here with the enum values, and the middle rate is selected by default.
        comboBoxTipKursa.setModel(new DefaultComboBoxModel<TIP_KURSA>(TIP_KURSA.values()));
        comboBoxTipKursa.setSelectedItem(TIP_KURSA.srednji);
    }
    /**
     * Opens a new task on the current group's pool and registers it with the main application. The
     * tab content is then built: init() runs here, and init1() is queued on the event thread. Any
     * failure is logged, and the add-on is not shown.
     */
    @Override
    public void execute(Object ...parameters)  {
        try {
            NorverioGroupInfo currentgroup=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            Connection newconn=NorverioDbUtility.openConnection(currentgroup.getPoolName(), "NorverioAddonKursnaLista.execute");
            newtd=NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, newconn,currentgroup);
            newtd.setTooltip("");
            newtd.setTitle("");
            conn=newtd.getConn();

            // The task's application object ignores close-indicator and signal callbacks, and
            // mozeLiZatvaranjeTaba returns the object itself.
            NorverioAppl aAppl=new NorverioAppl(newtd) {
                @Override
                public void setCloseTabIndicator(Object closeTabIndicator) {
                }
                @Override
                public Object mozeLiZatvaranjeTaba() {
                    return this;
                }
                @Override
                public void signalReceived(NorverioSignalEvent evt) {
                }
            };

            // Registers the task with the main application via reflection
            Object []arguments={newtd,aAppl};
            // The main class is looked up by name and addTask is called as a static method with
            // (NorverioTaskData, NorverioAppl). Renaming either side breaks this at run time, not at
            // compile time.
            Class c=Class.forName("org.norverio.Main");
            Class []parameterTypes={NorverioTaskData.class,NorverioAppl.class};
            Method m=c.getMethod("addTask", parameterTypes);
            m.invoke(null, arguments);

            newtd.setTitle("Kursna lista");
            newtd.setTooltip("Kursna lista");
            newtd.getNorverioIFrame().setTitle("Kursna lista");
            // The tabbed pane becomes the frame's content, so the tabs added later in init and
            // init1 appear inside it.
            newtd.getNorverioIFrame().setContentPane(tabbedPane);
            
            // init must run first. It installs the table model that prikazZaDatum fires events on,
            // and it adds the rate tab, so that tab stays first.
            init();
            
            Runnable runnable=new Runnable(){
                public void run() {
                    init1();
                }
            };
            // init1 is put on the event queue, so the currency lists load and the Konverzija tab
            // is added later on the event thread, after the rate tab.
            SwingUtilities.invokeLater(runnable);
            
        }
        catch (Exception ex) {
            // A failure before addTask leaves nothing registered. A failure after it leaves the
            // task registered with whatever tabs were built by then.
            AL.logException(ex, false);
        }
    }
    
    
    /**
     * Wires the date picker, installs the custom table model and renderers, loads the rates for
     * izabraniDatum and adds this panel as the first tab, then warns about unknown currency codes.
     */
    private void init() {
        datePicker.setDate(izabraniDatum);
        datePicker.getJXDatePicker().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Date pickerDate=datePicker.getDate();
                GregorianCalendar gc=new GregorianCalendar();
                gc.setTime(pickerDate);
                
                // Weekend dates are shifted back
                if (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SUNDAY)  {
                    gc.add(GregorianCalendar.DAY_OF_MONTH, -1);
                    pickerDate=gc.getTime();
                    datePicker.setDate(pickerDate);
                }
                // This check runs after the Sunday one on the same calendar, so a Sunday moves
                // back twice, first to Saturday and then to Friday. A Saturday moves once, to
                // Friday.
                if (gc.get(GregorianCalendar.DAY_OF_WEEK)==GregorianCalendar.SATURDAY)  {
                    gc.add(GregorianCalendar.DAY_OF_MONTH, -1);
                    pickerDate=gc.getTime();
                    datePicker.setDate(pickerDate);
                }               
                // The stored date and the reload both use the shifted date, so a weekend date
                // picked here is never queried.
                izabraniDatum=pickerDate;
                prikazZaDatum(izabraniDatum);
                
                // The warning comes after the reload because prikazZaDatum rebuilds dataBezValute
                // for the new date.
                if(!dataBezValute.isEmpty()) {
                    showOptionPaneBezValute(dataBezValute);
                }
            }
        });

        buttonPrint.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("print.GIF")));
        // Replaces the placeholder model from initComponents. Its getColumnClass sends column 0 to
        // the String renderer and the rate columns to the Number renderer registered below.
        table.setModel(new TableModelKursnaLista());
        table.setDefaultRenderer(String.class,new TableRendererKursnaLista(table.getDefaultRenderer(String.class)));
        table.setDefaultRenderer(Number.class,new TableRendererKursnaLista(table.getDefaultRenderer(Number.class)));

        // With auto-resize off in initComponents these widths hold: 200 pixels for the label
        // column and 160 for each of the three rate columns, 680 in all.
        for (int i=0; i<table.getColumnCount(); i++) {
            if(i==0)
                table.getColumnModel().getColumn(i).setPreferredWidth(200);
            else
                table.getColumnModel().getColumn(i).setPreferredWidth(160);
        }

        // Loads the first date before the tab is added. The check below then warns about any code
        // missing from the currency register.
        prikazZaDatum(izabraniDatum);
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        tabbedPane.add("Kursna lista", this);
        
        if(!dataBezValute.isEmpty()) {
            showOptionPaneBezValute(dataBezValute);
        }
    }
    
    
    /**
     * Builds the conversion tab: loads the currencies into both lists, preselects euro to dinar,
     * clears the amount field and adds the tab. A failed query is logged and the tab is still
     * added, with whatever the lists hold at that point.
     */
    private void init1() {
        String sql="";
        ResultSet rs1=null;
        ValutaTable vtSelectedFrom=null;
        ValutaTable vtSelectedTo=null;
        DefaultListModel listModelTo=new DefaultListModel();
        try {
            // Selects active, valid currencies that appear in the rate table on any date, plus the
            // dinar by its code. The union drops duplicate rows, and the result is sorted by name.
            sql=String.format("select * from %s where aktivan and vazeci and sifra in (select distinct sifravalute from %s) union select * from %s where aktivan and vazeci and sifra='%s' order by naziv",
                                NorverioTableHelper.schemaTable(newtd,NorverioTabele.SCHEMA.VALUTA),
                                NorverioTableHelper.schemaTable(newtd,NorverioTabele.SCHEMA.KURSNA_LISTA),
                                NorverioTableHelper.schemaTable(newtd,NorverioTabele.SCHEMA.VALUTA),
                                SRPSKI_DINAR);
            rs1=AL.executeQueryWithSavePoint(conn, sql); 
            while(rs1.next()) {

                // The anonymous subclass only changes the list text to the name followed by the
                // designation in parentheses.
                ValutaTable vt= new ValutaTable(null,null) {
                        @Override
                        public String toString() {
                            return data.naziv+" ("+data.oznaka+")";
                        }
                };
                vt.rsToData(rs1);
                // Both lists get this same model instance below, so they show the same entries in
                // the same order, while each list keeps its own selection.
                listModelTo.addElement(vt);

                // If euro or dinar is missing from the result, that list is left without a
                // preselection.
                if (vt.data.sifra.equals(EVRO)) vtSelectedFrom=vt;
                if (vt.data.sifra.equals(SRPSKI_DINAR)) vtSelectedTo=vt;

            }
            listFrom.setModel(listModelTo);
            if(vtSelectedFrom!=null) 
                listFrom.setSelectedValue(vtSelectedFrom,true);

            listTo.setModel(listModelTo);
            if(vtSelectedTo!=null)
                listTo.setSelectedValue(vtSelectedTo,true);

        }
        catch (Exception ex) {
            AL.logException(ex, false);
            
        }
        finally {
            // The result set is closed in every outcome, including a failure part way through the
            // loop.
            AL.closeResultSet(rs1);
        }           
        
        textFieldIznos.setText("");
        buttonConvert.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("refresh.gif")));
        tabbedPane.add("Konverzija", panelKonverzija);
    }
    
    /**
     * Rows for the date shown, read by row index in the table model and the renderer.
     * prikazZaDatum clears and refills it.
     */
    Vector <Kursna_listaTable> data = new Vector<Kursna_listaTable>();  
    /**
     * Codes from the current date's rows that have no active currency, each kept as " (code)".
     * When it is empty, no warning is shown.
     */
    Vector <String> dataBezValute = new Vector<String>();  

    /**
     * Replaces the rows for one date and tells the table to redraw. A null date returns before
     * anything is cleared, so the previous rows stay. On a query error the vectors may be left
     * empty or partly filled, the error is logged and no change event is fired.
     */
    private void prikazZaDatum(Date datum) {
        if(datum==null) return;
        
        String sql="";
        ResultSet rs1=null;
        data.clear();
        dataBezValute.clear();
        
        try {
            // Each label is the designation plus the code, e.g. designation ABC with code NNN
            // gives "ABC (NNN)". With no matching active currency the designation becomes the
            // marker, which gives "- (NNN)".
            sql=String.format("select case when vl.oznaka is null then '%s' else vl.oznaka end  || ' (' || kl.sifravalute || ')'  as sifravalute, \n"+
                          "       kl.prodajni, kl.kupovni, kl.srednji \n"+
                          "from %s as kl \n"+
                          "     left join %s as vl \n"+
                          "          on vl.sifra=kl.sifravalute \n"+
                          "             and vl.aktivan and vl.vazeci \n"+
                          "where kl.aktivan and kl.vazeci \n"+
                          "      and datum_kursne_liste='%s' \n"+
                          "order by sifravalute\n", 
                            OZNAKA_BEZ_VALUTE,
                            NorverioTableHelper.schemaTable(newtd,NorverioTabele.SCHEMA.KURSNA_LISTA),
                            NorverioTableHelper.schemaTable(newtd,NorverioTabele.SCHEMA.VALUTA),
                            NorverioDate.ansiDate(datum));
            
            
            rs1=AL.executeQueryWithSavePoint(conn, sql);
            
            while (rs1.next()) {
               Kursna_listaTable kLista=new Kursna_listaTable(null, null);
               kLista.rsToData(rs1);
               
               data.add(kLista);
               // A marked label such as "- (NNN)" loses its first character, so " (NNN)" is what
               // the warning lists.
               if(rs1.getString("sifravalute").contains(OZNAKA_BEZ_VALUTE))
                   dataBezValute.add(rs1.getString("sifravalute").substring(1));
            }
         ((AbstractTableModel)table.getModel()).fireTableDataChanged();
        }
        
        catch (Exception ex) {
            AL.logException(ex, false);
            
        }
        finally {
            AL.closeResultSet(rs1);
        }    
    }

    /**
     * Joins the codes with commas and drops the final comma, e.g. " (A)" and " (B)" become " (A),
     * (B)". The vector must not be empty, because the substring end would then be -1; both callers
     * check this first.
     */
    private void showOptionPaneBezValute(Vector <String> dBezValute) {
        String spisakBezValute="";
        
        for (String valuta: dBezValute) spisakBezValute+=valuta+",";
        spisakBezValute=spisakBezValute.substring(0, spisakBezValute.length()-1);
        
        javax.swing.JOptionPane.showMessageDialog(this, 
                "U šifarniku valuta ne postoje valute sa šiframa: "+spisakBezValute+".\n", 
                "Informacija", JOptionPane.INFORMATION_MESSAGE);
    }    
    
    /**
     * Read-only model over data. Cells are not editable because isCellEditable is inherited from
     * AbstractTableModel.
     */
    private class TableModelKursnaLista extends AbstractTableModel {
        String []columnNames={"Oznaka (šifra) valute", "Kupovni", "Srednji", "Prodajni"};

        public int getRowCount() {
            return data.size();
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Column order is label, buying, middle, selling. Any other index yields an empty string.
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
               
                case 0: 
                    return data.get(rowIndex).data.sifravalute;
                case 1: 
                    return data.get(rowIndex).data.kupovni;
                case 2: 
                    return data.get(rowIndex).data.srednji;
                case 3: 
                    return data.get(rowIndex).data.prodajni;
                default : return "";
            }
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Column 0 is String and the others are Number, which selects one of the two renderers
            // installed in init.
            return columnIndex<1? String.class : Number.class;
        }

        @Override
        public String getColumnName(int column) {
            return columnNames[column];
        }
    }

    /**
     * Draws every cell with one shared label, so each call sets the text, font, alignment and
     * background again.
     */
    private class TableRendererKursnaLista extends DefaultTableRenderer {
        Color oddColor  = new Color(235, 235, 235);
        Color evenColor = Color.white;
        Color nemaValuteColor = Color.red;
        JLabel renderer = new JLabel();
        Font fontPlain=new Font("Monospaced", Font.PLAIN, 14);
        Font fontBold=new Font("Monospaced",Font.BOLD,14);
        
        TableRendererKursnaLista(TableCellRenderer renderer) {
              this.renderer.setOpaque(true);
        }

        public Component getTableCellRendererComponent(JTable table,
                                        Object value, boolean isSelected, boolean hasFocus, int row,
                                        int column) {

            Kursna_listaTable kl=null;
            renderer.setText(value.toString()+" ");
            // The bounds check covers a row index beyond the current rows.
            if (row<data.size()) kl=data.get(row);
            // Rows whose label contains EUR or CHF are drawn bold in every column.
            if(kl!=null && (kl.data.sifravalute.contains("EUR")||kl.data.sifravalute.contains("CHF"))) 
                renderer.setFont(fontBold);
            else
                renderer.setFont(fontPlain);
            
            if(column<1)
                renderer.setHorizontalAlignment(JLabel.CENTER);
            else
                renderer.setHorizontalAlignment(JLabel.RIGHT);
            
            // Unselected cells are white, and selected cells take the table's selection color.
            if (!isSelected) {
                renderer.setBackground(evenColor);
            }
            else {
                renderer.setBackground(table.getSelectionBackground());
            }
            // Currencies missing from the currency register are highlighted
            if(kl.data.sifravalute.contains(OZNAKA_BEZ_VALUTE))
                renderer.setBackground(nemaValuteColor);
            // The marker check comes after the selection branch, so rows of unknown currencies
            // stay red even when selected.
            return renderer;
        }


    }
    
    /**
     * Prints the rate table scaled to page width, with a header giving izabraniDatum as
     * day.month.year. and an empty footer. Printing errors are logged and not shown to the user.
     */
    private void printTable() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy.");
            table.print(JTable.PrintMode.FIT_WIDTH, new MessageFormat("Kursna lista formirana na dan "+sdf.format(izabraniDatum)), new MessageFormat(""));
        } 
        catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    /**
     * Converts the typed amount between the two selected currencies at the chosen date and rate
     * type, and appends one result line. Nothing happens if either list has no selection. Errors
     * inside the try are logged and no line is added.
     */
    private void convert() {
        Date datumKL=datePickerKonverzija.getDate();
        ValutaTable vtFrom=(ValutaTable)listFrom.getSelectedValue();
        ValutaTable vtTo=(ValutaTable)listTo.getSelectedValue();
        NorverioDFP iznos=new NorverioDFP(textFieldIznos.getText());
        
        Kursna_listaTable kl_from=null;
        Kursna_listaTable kl_to=null;
        StringBuilder line=new StringBuilder("");
        
        String converted="";
        // Rates start at zero, so a side without a rate row keeps zero, and only a branch that
        // ignores that side is taken.
        NorverioDFP kurs_to=NorverioDFP.NULA;
        NorverioDFP kurs_from=NorverioDFP.NULA;
        TIP_KURSA tip_kursa=(TIP_KURSA)comboBoxTipKursa.getSelectedItem();
        
        try {
            if(vtFrom!=null && vtTo!=null) {
                
                // The dinar side gets no rate lookup and stays null. The branches below are chosen
                // by which sides are null.
                if(!vtFrom.data.sifra.equals(SRPSKI_DINAR)) {
                    kl_from=new Kursna_listaTable(conn, newtd.getSchema(NorverioTabele.SCHEMA.KURSNA_LISTA));
                    kl_from.getKursForDatumSifra(datumKL, vtFrom.data.sifra);
                }                
                
                if(!vtTo.data.sifra.equals(SRPSKI_DINAR)) {
                    kl_to=new Kursna_listaTable(conn, newtd.getSchema(NorverioTabele.SCHEMA.KURSNA_LISTA));
                    kl_to.getKursForDatumSifra(datumKL, vtTo.data.sifra);
                }                

                if(kl_from!=null) {
                    switch(tip_kursa) {
                        case prodajni: kurs_from=kl_from.data.prodajni;break;
                        case kupovni: kurs_from=kl_from.data.kupovni;break;
                        default: kurs_from=kl_from.data.srednji;break;
                    }
                }

                if(kl_to!=null) {
                    switch(tip_kursa) {
                        case prodajni: kurs_to=kl_to.data.prodajni;break;
                        case kupovni: kurs_to=kl_to.data.kupovni;break;
                        default: kurs_to=kl_to.data.srednji;break;
                    }
                }
                
                
                // Both sides are dinar, so the amount is echoed unchanged.
                if(kl_from==null && kl_to==null) {
                    line.append(iznos).append(" DIN = ").append(iznos).append(" DIN");
                }    
                else if(kl_from==null && kl_to!=null) {
                    // Dinar to foreign: the amount is divided by the rate and multiplied by
                    // vaziza. E.g. 234.4 DIN at a rate of 117.2 per 100 units gives 234.4 / 117.2
                    // * 100 = 200. A zero rate yields zero instead of dividing. The pattern keeps
                    // four decimals, and trim removes surrounding spaces.
                    converted=NorverioPrintSupport.picture(kurs_to.equalDFP(NorverioDFP.NULA)?NorverioDFP.NULA:iznos.divide(kurs_to).multiply(kl_to.data.vaziza), NorverioPrintSupport.FORMATS.DECIMAL_NUMBER,"############0.0000");
                    line.append(iznos).append(" DIN = ").append(converted.trim()).append(" ").append(vtTo.data.oznaka);
                }                                        
                else if(kl_from!=null && kl_to==null) {
                    // Foreign to dinar: the amount is divided by vaziza and multiplied by the
                    // rate. E.g. 200 units with vaziza 100 at a rate of 117.2 give 200 / 100 *
                    // 117.2 = 234.4 DIN. A zero vaziza yields zero.
                    NorverioDFP c=kl_from.data.vaziza==0?NorverioDFP.NULA:iznos.divide(kl_from.data.vaziza).multiply(kurs_from);
                    converted=NorverioPrintSupport.picture(c, NorverioPrintSupport.FORMATS.DECIMAL_NUMBER,"############0.0000");
                    line.append(iznos).append(vtFrom.data.oznaka).append(" = ").append(converted.trim()).append(" DIN");
                }                                    
                else if(kl_from!=null && kl_to!=null) {
                    // Foreign to foreign goes through dinars. E.g. 200 units at 117.2 per 100 give
                    // 234.4 DIN, and at a target rate of 1.172 per 1 unit that becomes 234.4 /
                    // 1.172 * 1 = 200.
                    NorverioDFP c=kl_from.data.vaziza==0?NorverioDFP.NULA:iznos.divide(kl_from.data.vaziza).multiply(kurs_from);
                    c=kurs_to.equalDFP(NorverioDFP.NULA)?NorverioDFP.NULA:c.divide(kurs_to).multiply(kl_to.data.vaziza);
                    converted=NorverioPrintSupport.picture(c, NorverioPrintSupport.FORMATS.DECIMAL_NUMBER,"############0.0000");
                    line.append(iznos).append(vtFrom.data.oznaka).append(" = ").append(converted.trim()).append(" ").append(vtTo.data.oznaka);
                }
                
                // Results accumulate, because the text area is only ever appended to here.
                textArea.append(line.toString()+AL.NEWLINE);
            }
       
        }
        catch (Exception ex) {
            AL.logException(ex, false);
        }
    }
    /** Called from within the constructor to initialize the form. */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        panelKonverzija = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        datePickerKonverzija = new org.norverio.library.NorverioJXDatePicker();
        jScrollPane2 = new javax.swing.JScrollPane();
        listFrom = new javax.swing.JList();
        jScrollPane3 = new javax.swing.JScrollPane();
        listTo = new javax.swing.JList();
        jScrollPane4 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        textFieldIznos = new javax.swing.JFormattedTextField();
        buttonConvert = new org.norverio.library.NorverioButton();
        jLabel4 = new javax.swing.JLabel();
        comboBoxTipKursa = new javax.swing.JComboBox();
        datePicker = new org.norverio.library.NorverioJXDatePicker();
        jScrollPane1 = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();
        jLabel1 = new javax.swing.JLabel();
        buttonPrint = new org.norverio.library.NorverioButton();

        jLabel2.setText("Datum kursne liste:");

        // Placeholder items. init1 replaces the model of both lists.
        listFrom.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane2.setViewportView(listFrom);

        listTo.setModel(new javax.swing.AbstractListModel() {
            String[] strings = { "Item 1", "Item 2", "Item 3", "Item 4", "Item 5" };
            public int getSize() { return strings.length; }
            public Object getElementAt(int i) { return strings[i]; }
        });
        jScrollPane3.setViewportView(listTo);

        textArea.setColumns(15);
        textArea.setEditable(false);
        textArea.setRows(5);
        jScrollPane4.setViewportView(textArea);

        jLabel3.setText("Iznos:");

        // Placeholder text, cleared in init1.
        textFieldIznos.setText("jFormattedTextField1");

        buttonConvert.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonConvertActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(textFieldIznos, GroupLayout.PREFERRED_SIZE, 124, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(buttonConvert, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(buttonConvert, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 28, Short.MAX_VALUE)
            .addComponent(textFieldIznos, GroupLayout.Alignment.TRAILING)
            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))
        );

        jLabel4.setText("Tip kursa:");

        // Placeholder items. The constructor installs the enum model right after this method
        // returns.
        comboBoxTipKursa.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));

        GroupLayout panelKonverzijaLayout = new GroupLayout(panelKonverzija);
        panelKonverzija.setLayout(panelKonverzijaLayout);
        panelKonverzijaLayout.setHorizontalGroup(
            panelKonverzijaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelKonverzijaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelKonverzijaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(panelKonverzijaLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(datePickerKonverzija, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel4)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(comboBoxTipKursa, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE))
                    .addGroup(panelKonverzijaLayout.createSequentialGroup()
                        .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 229, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(panelKonverzijaLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                            .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 152, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(52, Short.MAX_VALUE))
        );

        // The three scroll panes are forced to the same width.
        panelKonverzijaLayout.linkSize(SwingConstants.HORIZONTAL, new java.awt.Component[] {jScrollPane2, jScrollPane3, jScrollPane4});

        panelKonverzijaLayout.setVerticalGroup(
            panelKonverzijaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelKonverzijaLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(panelKonverzijaLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel2)
                    .addComponent(datePickerKonverzija, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4)
                    .addComponent(comboBoxTipKursa, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(panelKonverzijaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 266, GroupLayout.PREFERRED_SIZE)
                    .addGroup(panelKonverzijaLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                        .addComponent(jScrollPane4, GroupLayout.Alignment.LEADING)
                        .addComponent(jScrollPane3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 266, Short.MAX_VALUE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(42, 42, 42))
        );

        // Placeholder model. init installs the real model and renderers.
        table.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        // With auto-resize off, the widths set in init stay as given, and the table scrolls
        // horizontally when it is wider than its view.
        table.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_OFF);
        jScrollPane1.setViewportView(table);

        jLabel1.setText("Datum kursne liste:");

        buttonPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonPrintActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 588, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(datePicker, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(buttonPrint, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(buttonPrint, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                    .addComponent(datePicker, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 318, Short.MAX_VALUE)
                .addContainerGap())
        );
    }

    private void buttonPrintActionPerformed(java.awt.event.ActionEvent evt) {
        printTable();
    }

    /**
     * Each click appends a new result line through convert.
     */
    private void buttonConvertActionPerformed(java.awt.event.ActionEvent evt) {
        convert();
    }


    /**
     * Components built in initComponents. They are protected, so subclasses and classes in the
     * same package can reach them.
     */
    protected org.norverio.library.NorverioButton buttonConvert;
    protected org.norverio.library.NorverioButton buttonPrint;
    protected javax.swing.JComboBox comboBoxTipKursa;
    protected org.norverio.library.NorverioJXDatePicker datePicker;
    protected org.norverio.library.NorverioJXDatePicker datePickerKonverzija;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JLabel jLabel2;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JLabel jLabel4;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JScrollPane jScrollPane2;
    protected javax.swing.JScrollPane jScrollPane3;
    protected javax.swing.JScrollPane jScrollPane4;
    protected javax.swing.JList listFrom;
    protected javax.swing.JList listTo;
    protected javax.swing.JPanel panelKonverzija;
    protected javax.swing.JTable table;
    protected javax.swing.JTextArea textArea;
    protected javax.swing.JFormattedTextField textFieldIznos;

}
