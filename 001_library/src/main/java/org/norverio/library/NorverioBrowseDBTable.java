/*
 * Shows the rows of an SQL query in a searchable internal frame while a background thread is still
 * reading them, and hands the chosen rows back either as ID values to a listener or as text to a
 * component. The worker thread turns each row into one comma-separated, newline-terminated line
 * and buffers 100 such lines. It then appends that chunk to a temporary random-access file and
 * records the chunk's file offset, first row number and byte length in three parallel vectors. The
 * table model reads a row back by locating its chunk, decoding that chunk once and splitting the
 * wanted line. Progress travels through mainSignal, whose listener updates the Swing model on the
 * event thread. dispose closes the file under the same lock the writer checks, so a write that
 * comes after it returns instead of using the file.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.AlternateRowHighlighter;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterPipeline;
import org.jdesktop.swingx.table.TableColumnExt;

public class NorverioBrowseDBTable extends javax.swing.JInternalFrame {
    /**
     * Number of rows buffered in memory before they are written as one block; the model also
     * treats it as the most rows a block can hold when mapping a row number to a block.
     */
    public static final int CHUNK_SIZE = 100;
    /**
     * Only this many leading rows are measured when widths come from the data; later rows, however
     * long, no longer widen a column.
     */
    public static final int NUM_ROWS_FOR_WIDTH_TEST = 50; // sluzi samo za odredjivanje sirine koje kolone
    /**
     * Starting width, in characters, of every column without a given width, and the padding for
     * columns beyond a short given width array.
     */
    public static final int MIN_COLUMN_LEN = 5; //min duzina koje kolone
    /**
     * Cap on a single value's length when it is measured for column width, so one long text cannot
     * push its column past this many characters.
     */
    public static final int MAX_COLUMN_LEN = 300; //max duzina koje kolone
    /**
     * Placeholder written in place of each newline inside a text value, because a newline ends a
     * row in the stored blocks; getValueAt turns it back into a newline.
     */
    public static final String SUBSTITUTE_STRING_NL=new String("\u1b00");    //novi red
    /**
     * Placeholder for commas inside text values, since the comma separates columns in a stored
     * row; it is restored to a comma when a cell is read.
     */
    public static final String SUBSTITUTE_STRING_COMMA=new String("\u1b01"); //zarez
    //---------------------------------
    private String sqlcmd;          //sql komanda
    private String starttext;       //pocetni text pretrage
    private Connection conn;        //konekcija sa bazom
    /**
     * Column labels from the result metadata, indexed by model column; a label matching ID in any
     * letter case is rewritten to exactly ID.
     */
    private String[] colName=null; //nazivi kolona u bazi
    /**
     * java.sql.Types code per model column, used by the worker to choose which values get
     * placeholders and by TestRenderer for alignment.
     */
    private int[ ] colType=null;    //tipovi podataka u bazi
    //---------------------------------
    private BrowseRandomAccessFile braf; //RandomAccessFile za prihvat podataka
    /**
     * Shared by the writer thread and the table model; seeks, reads, writes and the close in
     * dispose all happen under lockRAF, and null means the frame was disposed.
     */
    private RandomAccessFile raf;
    /**
     * Set in the worker's finally block, so it becomes true after success, an empty result, an
     * error or an interruption alike.
     */
    private boolean selectFinished=false;//ukazuje da je selekcija zavrsena
    private int cols=0;             //broj kolona
    /**
     * Rows read so far, incremented by the worker under lock and returned directly as the model's
     * row count, so it can run ahead of the rows already written to the file.
     */
    private int rows=0;             //broj redova
    /**
     * Blocks written; each block has one entry at the same index in vblocks, vrows and vsize.
     */
    private int blocks=0;                 //broj blokova: za svaki blok je potrebno pamtiti (simultano 3 vektora):
    /**
     * Guards the increment of rows.
     */
    private final Object lock = new Object();
    /**
     * Guards every use of raf, including the null check that tells the worker dispose has already
     * run.
     */
    private final Object lockRAF = new Object();
    /**
     * Guards the three block vectors together, so the model never sees an offset without its first
     * row and size.
     */
    private final Object lockVBLOCKS = new Object();
    /**
     * Byte offset of each block in the file; blocks are appended end to end, so offsets grow.
     */
    private Vector<Long> vblocks; //1.pozicija bloka u raf: long
    /**
     * Row number of the first row in each block, e.g. 0, 100, 200 with CHUNK_SIZE 100; the model
     * scans this to find which block holds a row.
     */
    private Vector<Integer> vrows;  //2.broj prvog reda u bloku: int
    /**
     * Length in bytes of each block's UTF-8 encoding, which is how many bytes the model reads
     * back.
     */
    private Vector<Integer> vsize;  //3.duzina bloka u "raf": int
    /**
     * Width of each model column in characters: given by a constructor, or MIN_COLUMN_LEN raised
     * to the longest value seen in the first NUM_ROWS_FOR_WIDTH_TEST rows.
     */
    private int[] maxWidths=null;           //sirine kolona u bazi
    /**
     * Sample text per column whose pixel width stands for the column: a run of W letters as long
     * as the starting width, replaced by the longest measured value.
     */
    private String[] maxWords=null;         //maksimalne reci za odredjivanje sirine kolona
    /**
     * Fired by the worker before the first row, after each full block and at the end; MySignaler
     * turns each firing into a model update on the event thread.
     */
    private NorverioEvent mainSignal;          //signal komponentima koje prikazuju rezultate pretrage
    /**
     * Fired from the worker's finally block unless the worker thread was interrupted.
     */
    private NorverioEvent loadingFinishedSignal;//signal za kraj ucitavanja podataka
    /**
     * Carries dbData to parentListner on cancel, OK, window close, an empty result or an
     * unexpected error.
     */
    private NorverioEventBrowseDB closeSignal;        //kad se sistem ugasi omogucava parenu da garantovano uradi neke stvari na sebi
    private NorverioBrowseDBListener parentListner=null;      // ima parent trebaju se generisati listeneri
    private BrowseTableModel btm=null;
    /**
     * Model column index of the column labelled ID; its values are parsed as longs on OK, and it
     * is hidden from the view unless showIdColumn is set.
     */
    private int indexID=-1;                 //indeks kolone sa ID vrednostima, -1 ako je nema
    private int selectionMode=ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    private JComponent textComp=null;        //komponenta gde ce se smestiti vrednost izabrana a vracena NorverioBrowseTable-om
    /**
     * Model column index whose value is copied into textComp on OK, found by matching rsField
     * against the column labels.
     */
    private int irsField=-1;                 //ResultSet index komponente gde ce se smestiti vrednost izabrana a vracena NorverioBrowseTable-om
    private String rsField=null;             //ResultSet AS komponente gde ce se smestiti vrednost izabrana a vracena NorverioBrowseTable-om
    private String infoText;
    private NorverioBrowseDBData dbData;
    //
    private int ukupnaSirina=0;
    private int tableWidth=0;
    private Thread msw=null; //nit u kojoj se vrsi punjenje RandomAccessFile iz baze
    /**
     * Collects the IDs of the selected rows on OK; it is handed to dbData before the parent
     * listener is signalled.
     */
    Vector<Long> vID = new Vector<Long>(0);
 /**
  * Renderer put on every column when the model is first installed; a TestRenderer is created only
  * if none was set through setVCellRenderer.
  */
 private TableCellRenderer vCellRenderer=null;
    private boolean showIdColumn=false;
    /**
     * When false, an empty result closes the frame without the information dialog.
     */
    private boolean showMessageDialogNePostojePodaci=true;
    /**
     * Cleared when a one-row result is accepted at once, which stops later column resizing.
     */
    boolean prikaziTabelu=true;
    /**
     * If true, a result with exactly one row is still shown instead of being selected and accepted
     * at once.
     */
    boolean prikazAkoJeJedan=false;
    
    public JButton getOKButton(){ return ok;}
    
    public NorverioBrowseDBTable() throws SQLException {
    } 
    
           /**
            * Variant for filling a text component: selection is forced to a single row, and the
            * chosen row's rsField column is written into textComp on OK. A non-null maxWidths
            * fixes the column widths instead of measuring data. Loading starts before the
            * constructor returns.
            */
           public NorverioBrowseDBTable(Connection conn,String starttext, JComponent textComp,String rsField, String infoText, int[] maxWidths , String sqlcmd, Object... args) throws SQLException{
                setOpaque(false);
                this.conn=conn;
                this.sqlcmd=sqlcmd;
                this.starttext=starttext;
                this.textComp=textComp;
                this.rsField=rsField;
                this.selectionMode=ListSelectionModel.SINGLE_SELECTION;
                this.infoText=infoText;
                this.maxWidths=maxWidths;
                connect_init(args);
            }
            
            public NorverioBrowseDBTable(Connection conn,String starttext, JComponent textComp,String rsField, String infoText, String sqlcmd, Object... args) throws SQLException{
                this(conn,starttext, textComp,rsField, infoText, (int[])null, sqlcmd, args);   
            }
   
           /**
            * Variant that reports selected IDs to parentListner, which connect_init also registers
            * on the close signal; selectionMode is used as given.
            */
           public NorverioBrowseDBTable(Connection conn,String starttext, NorverioBrowseDBListener parentListner,int selectionMode,String infoText, int[] maxWidths ,String sqlcmd, Object... args) throws SQLException{
                this.conn=conn;
                this.sqlcmd=sqlcmd;
                this.starttext=starttext;
                this.parentListner=parentListner;
                this.selectionMode=selectionMode;
                this.infoText=infoText;
                this.maxWidths=maxWidths;
                connect_init(args);
            }
           
            public NorverioBrowseDBTable(Connection conn,String starttext, NorverioBrowseDBListener parentListner,int selectionMode,String infoText,String sqlcmd, Object... args) throws SQLException{
                this(conn,starttext,  parentListner,selectionMode,infoText,(int[]) null,sqlcmd,  args);   
            }
            /** Creates new form NorverioBrowseDB
             @param conn  konekcija sa bazom
             @param starttext pocetni string pretrage
             @param parentListner ako postoji komponenta klase NorverioBrowseDBListener pribavljaju se rezultati sa uneseno ID koda
             @param selectionMode moguce vrednosti: ListSelectionModel.SINGLE_SELECTION ili ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
             @param infoText tekst koji opisuje NorverioBrowesTable
             @param prikazAkoJeJedan ako je true tabela se prikazuje i kad postoji samo jedan red
             @param sqlcmd  sql komanda
             @param args varijable koje se dodeljuju ?
             @throws SQLException
             */
           
            public NorverioBrowseDBTable(Connection conn,String starttext, NorverioBrowseDBListener parentListner,int selectionMode,String infoText, boolean prikazAkoJeJedan, String sqlcmd, Object... args) throws SQLException{
                // prikazAkoJeJedan is assigned after the delegated constructor has already built
                // the UI and started the loading thread.
                this(conn, starttext,  parentListner, selectionMode, infoText,  (int[])null,sqlcmd, args);
                this.prikazAkoJeJedan=prikazAkoJeJedan;
            }
             
            public NorverioBrowseDBTable(Connection conn,String starttext, NorverioBrowseDBListener parentListner,int selectionMode,String infoText,String sqlcmd, boolean showMessageDialog, Object... args) throws SQLException{
                // showMessageDialogNePostojePodaci is likewise assigned after loading has already
                // started.
                this(conn, starttext,  parentListner, selectionMode, infoText,  (int[])null,sqlcmd, args);
                this.showMessageDialogNePostojePodaci=showMessageDialog;
            }
            
           public void setShowIdColumn(boolean showIdColumn){ this.showIdColumn=showIdColumn; }
           public void setShowMessageDialogNePostojePodaci(boolean show){ showMessageDialogNePostojePodaci=show; }
          
           /**
            * Order matters here: the temporary file and the signals must exist before the worker
            * starts, and the components must be built before init wires them. MySignaler is
            * registered on mainSignal just before start, so the worker's first signal reaches it.
            * When infoText is null the header panel with the text and progress icon is removed.
            * The frame stays hidden until the worker finds a first row.
            */
           private void connect_init(Object... args) throws SQLException{
            braf = new BrowseRandomAccessFile();
            raf=braf.getRAF();
            mainSignal=new NorverioEvent();
            loadingFinishedSignal=new NorverioEvent();
            closeSignal=new NorverioEventBrowseDB();
  	    if(parentListner!=null){closeSignal.addSignalListener(parentListner);}
            dbData=new NorverioBrowseDBData();
            dbData.setNorverioBrowseDbTable(this);
            MySignaler ms=new MySignaler();
            msw=new mySwingWorker(args);
            msw.setName("NorverioBrowseDbTableRSThread");
            setVisible(false);
            initComponents();
            if(infoText!=null){ uvodniText.setText(infoText);} else {remove(norverioDesktopPanel1);}
            init();
            addSignalListener(ms);
	    msw.start();
       }

    /**
     * Wires behaviour onto the built components: alternating row colours, a position label
     * refreshed on each mouse press, and the find panel seeded with starttext. Select-all is
     * disabled for single selection, and Escape and Enter on the table are bound to cancel and OK.
     */
    private void init(){
        jTable1.setHighlighters(new HighlighterPipeline( 
                new Highlighter[] { new AlternateRowHighlighter( 
                        Color.white, new Color(240, 255, 240), null, true) } ) );
        setClosable(true);
        setMaximizable(true);
        setResizable(true);
        jTable1.addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent evt){
                // Shows the 1-based selected row over the total, e.g. 5/250; with no selection
                // getSelectedRow is -1, giving 0/250.
                selectedRow.setText(Integer.toString(jTable1.getSelectedRow()+1)+"/"+Integer.toString(jTable1.getRowCount()));
            }
        });
        norverioFindPanel1.addSearchableObject(this);
        norverioFindPanel1.setPattern(starttext);
        if(selectionMode==ListSelectionModel.SINGLE_SELECTION){
            izborSvih.setEnabled(false);
            selMode.setText("Izbor jednog");
        } else {
            selMode.setText("Izbor više njih");
        }
        jTable1.setSelectionMode(selectionMode);
        iconLabel.setText("Rad u toku");
        //Escape klikne prekid       
        jTable1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "NorverioEscapePrekidClick");
        jTable1.getActionMap().put("NorverioEscapePrekidClick", new AbstractAction() {
            public void actionPerformed(ActionEvent e){ 
                prekid();
            }
        });
        // Enter klik ok
        jTable1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "NorverioOkPrekidClick");
        jTable1.getActionMap().put("NorverioOkPrekidClick", new AbstractAction() {
            public void actionPerformed(ActionEvent e){ 
                ok();
            }
        });

    }
    
    /**
     * Container whose size this frame follows while attached; kept so removeNotify detaches the
     * listener from the same parent it was added to.
     */
    private java.awt.Container resizeParent = null;
    private ComponentAdapter parentResizeListener = null;

    /**
     * When added to a parent, the frame fills it with a 20-pixel margin on every side and repeats
     * that on each parent resize; e.g. a 1000x700 parent gives bounds 20,20,960,660.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        // Inicijalizacija sirine i visine na parent data data
        if(getParent()!=null){
           Dimension d = getParent().getSize();
           setBounds(20, 20, d.width-40, d.height-40);    
           // pozivanje pri svakoj promeni dimenzija
           resizeParent = getParent();
           parentResizeListener = new ComponentAdapter(){
            public void componentResized(ComponentEvent e) {
                // The listener can still fire after the frame has left its parent, so a missing
                // parent is ignored.
                if(getParent() == null)return;
                Dimension d = getParent().getSize();
                setBounds(20, 20, d.width-40, d.height-40);
            }
           };
           resizeParent.addComponentListener(parentResizeListener);
        }
    }

    /**
     * Detaches the resize listener before the frame leaves its parent, so the old parent no longer
     * holds this frame through it.
     */
    @Override
    public void removeNotify() {
        if(resizeParent!=null){
            resizeParent.removeComponentListener(parentResizeListener);
            resizeParent=null;
            parentResizeListener=null;
        }
        super.removeNotify();
    }
   
    public void addSignalListener(NorverioSignalListener asl){mainSignal.addSignalListener(asl); }
    public void addLoadingFinishedListener(NorverioSignalListener asl){loadingFinishedSignal.addSignalListener(asl);}
    public boolean isSelectFinished(){return selectFinished;}
    public JXTable getJXTable(){ return jTable1;}
    public JScrollPane getJScrollPane1(){ return jScrollPane1;} 
//renderer koji poravnava sadrzaj prema tipu kolone
    class TestRenderer extends DefaultTableCellRenderer {
        /**
         * Aligns a cell by the SQL type of its column: numeric types to the right, VARCHAR to the
         * left, everything else centred. The column argument is a view index, so when the ID
         * column is hidden every view column at or past its position is shifted by one to reach
         * the matching colType entry; e.g. with ID at model index 0 hidden, view column 0 reads
         * colType[1].
         */
        public Component getTableCellRendererComponent(JTable table, Object value, 
                boolean isSelected, boolean hasFocus, int row, int column) 
        {
            super.getTableCellRendererComponent
                (table, value, isSelected, hasFocus, row, column);
            if(showIdColumn!=true && indexID!=-1 && column>=indexID) {
              column++; //preskace se skrivena ID kolona
            }
            switch(colType[column]){
                case Types.NUMERIC: case Types.DECIMAL:
                case Types.INTEGER: case Types.BIGINT:
                case Types.SMALLINT: case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE: case Types.TINYINT:
                    setHorizontalAlignment(JLabel.RIGHT);
                    break;
                case Types.VARCHAR:
                    setHorizontalAlignment(JLabel.LEFT);
                    break;
                default:
                    setHorizontalAlignment(JLabel.CENTER);
            }
            // The renderer itself is returned, since DefaultTableCellRenderer is a JLabel
            // configured for each cell.
            return this;
        }
    }

    /**
     * Background thread that runs the query and streams its rows into the temporary file; args are
     * passed along with sqlcmd when the ResultSet is obtained.
     */
    class mySwingWorker extends Thread{
        Object[] args=null;
        mySwingWorker(Object... args){
            this.args=args;
        }
       /**
        * Metadata is read first, so colName, colType, indexID, irsField and maxWidths are set
        * before the first signal lets the GUI build the model. Rows are then serialized into sb
        * and flushed every CHUNK_SIZE rows until the result ends or the thread is interrupted. An
        * empty result or an unexpected exception signals the parent and disposes the frame, a
        * failed block write is logged and disposes it, and the finally block runs on every path.
        */
       @Override
       public void run(){
            ResultSet rs=null;
            // First row number of the block being built; it becomes rows after each flush.
            int prevrow=0;
            // File offset where the next block goes, advanced by each block's byte length.
            long fp=0L;
            // True when the caller supplied column widths, which turns off measuring values.
            boolean bZadatiColumnWidths=false;
            try{
                //
                rs=AL.executePreparedQueryWithSavePoint(conn, sqlcmd, args);
                System.out.println(sqlcmd);
                //
                ResultSetMetaData rsmd = rs.getMetaData();
                //
                cols = rsmd.getColumnCount(); //Koliko ima kolona
                colName=new String[cols];
                colType=new int[cols];
                int i1;
                for(i1=1;i1<=cols;i1++){//za sve kolone
                    colName[i1-1]=rsmd.getColumnLabel(i1);
                    // The ID column is recognised by its label alone, in any letter case; if
                    // several labels match, the last one wins, and the same holds for rsField.
                    if(colName[i1-1].equalsIgnoreCase("ID")){
                        indexID=i1-1;
                        colName[i1-1]=new String("ID");
                    }
                    if(colName[i1-1].equalsIgnoreCase(rsField)){
                        irsField=i1-1;
                    }
                    colType[i1-1]=rsmd.getColumnType(i1);
                }
                // Without given widths every column starts at MIN_COLUMN_LEN and grows with the
                // data. Given widths are kept; a shorter array is padded with MIN_COLUMN_LEN, e.g.
                // {10,20} for four columns becomes {10,20,5,5}, and a longer one keeps its extra
                // entries unused.
                if(maxWidths==null){
                    maxWidths=new int[cols];
                    //za sve kolone
                    for(int imaxWidths=0;imaxWidths<cols;imaxWidths++){
                        maxWidths[imaxWidths]=MIN_COLUMN_LEN;
                    }
                } else {
                        bZadatiColumnWidths=true;

                        // moze biti zadato manje ili vise kolona
                    int givensize=maxWidths.length;
                    if(givensize<cols){
                        int[] tmp=new int[cols];
                        //za sve kolone
                        for(int imaxWidths=0;imaxWidths<cols;imaxWidths++){
                            
                            if(imaxWidths<givensize){
                                tmp[imaxWidths]=maxWidths[imaxWidths];
                            } else {
                                tmp[imaxWidths]=MIN_COLUMN_LEN;
                            }
                        }
                        maxWidths=tmp;
                    }
                }
                // za sirine kolona
                maxWords=new String[cols];
//za sve kolone
                for(int imaxWidths=0;imaxWidths<cols;imaxWidths++){
                    maxWords[imaxWidths]="";
                    // Each sample word is as many W letters as the column's starting width, e.g.
                    // width 5 gives WWWWW; W is a wide letter, so the measured text errs on the
                    // wide side.
                    for(int iChar=0;iChar<maxWidths[imaxWidths];iChar++){
                        maxWords[imaxWidths]=maxWords[imaxWidths]+"W";
                    }
                }
                vblocks=new Vector<Long>(0);
                vrows=new Vector<Integer>(0);
                vsize=new Vector<Integer>(0);
                String sb = new String();
                boolean imaJos;
                // The first next() decides between the empty-result path and showing the frame;
                // the row it positions on is the first one the loop processes.
                imaJos = rs.next();
                // With no rows the frame is never made visible: the optional message is shown, the
                // parent is signalled and the frame is disposed, and the finally block still runs
                // after the return.
                if(imaJos==false){
                    JFrame frame=(JFrame) AL.getMainField("frame");
                    if(showMessageDialogNePostojePodaci==true){ JOptionPane.showMessageDialog(frame, "Za zadati kriterijum ne postoje podaci!", "Norverio upit", JOptionPane.INFORMATION_MESSAGE);}
                    if(parentListner!=null){closeSignal.signal(dbData);}
                    dispose();
                    
                    return;
                    
                } else {
                    //pokazati inace vreme unciatavanja moze biti predugacko
                    mainSignal.signal(this);
                    // invokeAndWait holds the worker until the frame has been made visible on the
                    // event thread, and only then starts reading rows.
                    SwingUtilities.invokeAndWait(new Runnable(){
                        public void run(){
                            //invocation code in Swing thread
                             setVisible(true);
                        }
                    });
                    //
                    while(imaJos==true && isInterrupted()==false)  {
                        //za sve kolone
                        for(i1=1;i1<=cols;i1++){
                            // Every value is taken as text, and SQL NULL is stored as an empty
                            // string, so NULL and empty text read back the same.
                            String s=rs.getString(i1);
                            if(s==null){s="";}
                            //Obrada sirine kolona
                            
                            int len=s.length();
                            int lenTmp=len;
                            // Example: a 420-character value counts as 300 for width, and its
                            // first 300 characters become the column's sample word.
                            if(lenTmp>MAX_COLUMN_LEN){lenTmp=MAX_COLUMN_LEN;}
                            //ako nije zadato sirina kolona i broj redova manji od NUM_ROWS_FOR_WIDTH_TEST
                            if(bZadatiColumnWidths==false && rows<NUM_ROWS_FOR_WIDTH_TEST){
                                if(maxWidths[i1-1]<lenTmp) {
                                    maxWidths[i1-1]=lenTmp;
                                    maxWords[i1-1]=s.substring(0,lenTmp);
                                }
                            }
                            // Values of the listed types get commas and newlines swapped for the
                            // placeholders so the row keeps one field per column; values of other
                            // types are appended unchanged.
                            switch(colType[i1-1]) {
                                case Types.BIT: case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
                                case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.NCLOB:
                                case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                                case Types.OTHER: case Types.JAVA_OBJECT: case Types.DISTINCT:
                                case Types.STRUCT: case Types.ARRAY: case Types.BLOB:
                                case Types.CLOB: case Types.REF:
                                    if(s.indexOf(',')!=-1){s=s.replaceAll(",",SUBSTITUTE_STRING_COMMA);}
                                    if(s.indexOf('\n')!=-1){s=s.replaceAll("\n",SUBSTITUTE_STRING_NL);}
                                    sb=sb+s;
                                    break;
                                default:
                                    sb=sb+s;
                            }
                            // Commas go between fields only, so a row of values a, b and c is
                            // stored as a,b,c followed by a newline.
                            if(i1<cols){
                                sb=sb+',';
                            }
                        }
                        sb=sb+'\n';
                        synchronized(lock){
                            rows++;
                        }
                        // Every CHUNK_SIZE rows the buffered text is written as one block. The GUI
                        // is signalled before the write, so for a moment the new rows are counted
                        // while their block is not yet recorded.
                        if(rows%CHUNK_SIZE==0){
                            //update main gui
                            mainSignal.signal(this);
                            // kraj update gui
                            blocks++; //redni broj bloka
                            int len;
                            try{
                                synchronized(lockRAF) {
                                    if(raf==null) {//da li je poziv dispose() iz eventa bio u medjuvremenu
                                        return;
                                    }
                                    raf.seek(fp);

                                    // The recorded length is the UTF-8 byte count, not the
                                    // character count, because the model reads back bytes; a
                                    // letter taking two bytes adds two to it.
                                    byte b[]=sb.getBytes("UTF8");
                                    len=b.length;
                                    raf.write(b);
                                    b=null;
                                }
                            } catch(IOException ex){
                                AL.logException(ex, "NorverioBrowseDBTable write IOException",-1);
                                dispose();
                                return;
                            }
                            // Offset, first row and size are added together under one lock; e.g.
                            // after 200 rows vblocks holds 0 and the first block's length, and
                            // vrows holds 0 and 100.
                            synchronized(lockVBLOCKS){
                                vblocks.add(fp);
                                fp+=len;
                                vrows.add(prevrow);
                                vsize.add(len);
                            }

                            // prevrow now equals the next block's first row, and sb is emptied so
                            // that block starts fresh.
                            prevrow=rows; //postavisto za sledeci breakpoint njegov prev
                            sb="";

                            System.gc();
                        }
                        imaJos = rs.next();
                    }//od while
                }
                // An interrupt skips the final flush: the partial block is dropped and the catch
                // below only logs.
                if(isInterrupted()){
                    throw new InterruptedException(); //sendig InterruptedException is interrupted from main thread
                }
                //
                if(sb.length()>0){
                    blocks++; //redni broj bloka
                    int len;
                    try{
                        synchronized(lockRAF) {
                            if(raf==null) {
                                return;
                            }
                            raf.seek(fp);
                            byte b[]=sb.getBytes("UTF8");
                            len=b.length;
                            raf.write(b);
                            b=null;
                        }
                    } catch(IOException ex){
                        AL.logException(ex, "NorverioBrowseDBTable write IOException",-1);
                        // The error dialog is posted to the event thread before the frame is
                        // disposed.
                        EventQueue.invokeLater(new Runnable(){
                            public void run(){
                                JOptionPane.showMessageDialog(null,AL.formatException(ex, false), "NorverioBrowseDBTable Exception",  JOptionPane.ERROR_MESSAGE);
                            }
                        });
                        dispose();
                        return;
                    }
                    synchronized(lockVBLOCKS){
                        vblocks.add(fp);
                        vrows.add(prevrow);
                        vsize.add(len);
                    }
                }
                
            } catch (InterruptedException ex) {
               // Interruption is requested by prekid, ok or dispose, so here it is only logged.
               AL.logException(ex,false);
            } catch(Exception e){
                // Any other exception, a query error included, rolls back the connection while it
                // is still open, logs the error, tells the user, signals the parent and disposes
                // the frame.
                boolean connIsClosed=false;
                try {
                    connIsClosed=conn.isClosed();
                    if(!connIsClosed)conn.rollback();
                } catch (SQLException ex) {
                     AL.logException(ex, !connIsClosed);
                            }
                AL.logException(e,"NorverioBrowseDBTable write IOException",-1,!connIsClosed);
                JFrame frame=(JFrame) AL.getMainField("frame");
                JOptionPane.showMessageDialog(frame, "Pri proveri zadatog kriterijuma došlo je do neočekivane greške.", "Norverio greška", JOptionPane.ERROR_MESSAGE);
                if(parentListner!=null){closeSignal.signal(dbData);}
                dispose();
                return;
            } finally{
                // Runs on every exit path, the early returns included; selectFinished and this
                // last mainSignal firing let the GUI apply the final row count.
                selectFinished=true;
                mainSignal.signal(this);
                if(isInterrupted()==false){
                    loadingFinishedSignal.signal(this);
                }
                // The progress text and icon are cleared once loading stops.
                if (iconLabel!=null && iconLabel.isVisible()) {
                    iconLabel.setText("");
                    iconLabel.setIcon(null);
                }
                AL.closeResultSet(rs);
            }
        }
    }

    /**
     * Shared runnable, so each resize can defer changeColumnPrereferedSize to a later turn of the
     * event thread.
     */
    private Runnable updateChangeColumnPrereferedSize = new Runnable() {
        public void run() {
            changeColumnPrereferedSize();
        }
    };
    
     /**
      * Builds and lays out the components: a header with the info text and progress icon on top,
      * the table below it, and the selection, find and action panels side by side at the bottom,
      * all three made equally tall. The four-column placeholder model is replaced when MySignaler
      * installs BrowseTableModel.
      */
     private void initComponents() {

        jPanel1 = new JPanel();
        selMode = new JLabel();
        selectedRow = new JLabel("0/0");
        izborSvih = new JButton();
        ponIzbor = new JButton();
        norverioFindPanel1 = new NorverioFindPanel();
        jPanel2 = new JPanel();
        ok = new NorverioOKbutton();
        prekid = new NorverioPrekidbutton();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JXTable();
        norverioDesktopPanel1 = new NorverioDesktopPanel();
        uvodniText = new JLabel();
        URL url=null;
        // If the icon lookup throws NullPointerException, the label is left without an icon.
        try{
            url=AL.getLibraryResourceURL("1384.gif");
        }catch(NullPointerException ex){ url=null;}
        iconLabel = new JLabel();
        if(url!=null){iconLabel.setIcon(new ImageIcon(url));}

        setBackground(new Color(204, 204, 255));
        setBorder(BorderFactory.createTitledBorder(""));
        // Besides DISPOSE_ON_CLOSE, the closing listener signals the parent and calls dispose, so
        // closing the window also interrupts the worker and closes the file.
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        addInternalFrameListener(new InternalFrameListener() {
            public void internalFrameActivated(InternalFrameEvent evt) {
            }
            public void internalFrameClosed(InternalFrameEvent evt) {
            }
            public void internalFrameClosing(InternalFrameEvent evt) {
                formInternalFrameClosing(evt);
            }
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jPanel1.setBorder(BorderFactory.createTitledBorder("Selekcija"));

        selMode.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        selMode.setText("izbor");

        selectedRow.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        selectedRow.setText("0/0");

        izborSvih.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        izborSvih.setText("Izbor svih");
        izborSvih.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                izborSvihActionPerformed(evt);
            }
        });

        ponIzbor.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
        ponIzbor.setText("Poništavanje");
        ponIzbor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ponIzborActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                            .add(izborSvih)
                            .add(ponIzbor)))
                    .add(selectedRow)
                    .add(selMode))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1Layout.linkSize(new Component[] {izborSvih, ponIzbor}, GroupLayout.HORIZONTAL);

        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(selMode)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(izborSvih)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(ponIzbor)
                .addPreferredGap(LayoutStyle.RELATED, 15, Short.MAX_VALUE)
                .add(selectedRow))
        );

        norverioFindPanel1.setBorder(BorderFactory.createTitledBorder(null, "Pretraživanje", TitledBorder.LEADING, TitledBorder.TOP));
        norverioFindPanel1.setFont(NorverioConstants.NorverioFontUI_Panel("Verdana"));
        norverioFindPanel1.setMinimumSize(new Dimension(492, 126));

        jPanel2.setBorder(BorderFactory.createTitledBorder("Akcija"));

        ok.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", 1));
        ok.setText("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okActionPerformed(evt);
            }
        });

        prekid.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", 1));
        prekid.setText("Prekid");
        prekid.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                prekidActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(ok)
                    .add(prekid))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel2Layout.linkSize(new Component[] {ok, prekid}, GroupLayout.HORIZONTAL);

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(ok)
                .addPreferredGap(LayoutStyle.RELATED, 45, Short.MAX_VALUE)
                .add(prekid)
                .addContainerGap())
        );

        jScrollPane1.setFont(NorverioConstants.NorverioFontUI_Panel("Verdana"));

        jTable1.setModel(new DefaultTableModel(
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
        jScrollPane1.setViewportView(jTable1);

        uvodniText.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", Font.BOLD));
        uvodniText.setForeground(new Color(0, 0, 0));
        uvodniText.setAlignmentX(1.0F);
        uvodniText.setAlignmentY(1.0F);
        uvodniText.setBounds(85, 5, 665, 30);
        norverioDesktopPanel1.add(uvodniText, JLayeredPane.DEFAULT_LAYER);

        iconLabel.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        iconLabel.setText("Rad u toku");
        iconLabel.setBounds(0, 0, -1, 41);
        norverioDesktopPanel1.add(iconLabel, JLayeredPane.DEFAULT_LAYER);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(norverioDesktopPanel1, GroupLayout.DEFAULT_SIZE, 878, Short.MAX_VALUE)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, jScrollPane1, GroupLayout.DEFAULT_SIZE, 876, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, layout.createSequentialGroup()
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2)
                        .add(norverioFindPanel1, GroupLayout.DEFAULT_SIZE, 618, Short.MAX_VALUE)
                        .add(2, 2, 2)
                        .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .add(2, 2, 2))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(norverioDesktopPanel1, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE)
                .add(2, 2, 2)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(2, 2, 2))
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(norverioFindPanel1, 0, 0, Short.MAX_VALUE)
                            .add(2, 2, 2))
                        .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        layout.linkSize(new Component[] {norverioFindPanel1, jPanel1, jPanel2}, GroupLayout.VERTICAL);

        pack();
    }

    /**
     * Column widths depend on the viewport width, so the recalculation is posted to run after the
     * pending layout.
     */
    private void formComponentResized(ComponentEvent evt) {
        SwingUtilities.invokeLater(updateChangeColumnPrereferedSize);
    }

    private void ponIzborActionPerformed(ActionEvent evt) {
        jTable1.clearSelection();
    }

    private void izborSvihActionPerformed(ActionEvent evt) {
        jTable1.selectAll();
    }

    /**
     * Closing the window counts as a cancel: the parent is signalled without new IDs being
     * collected.
     */
    private void formInternalFrameClosing(InternalFrameEvent evt) {
        if(parentListner!=null){ closeSignal.signal(dbData); }
        dispose();
    }

    private void prekidActionPerformed(ActionEvent evt) {
        prekid();
        
    }

    /**
     * Cancel: stops loading, signals the parent through closeSignal without collecting IDs, and
     * disposes the frame. Escape and the Prekid button both end here.
     */
    private void prekid(){
        if(msw!=null){msw.interrupt();msw=null;}
        if(parentListner!=null){ closeSignal.signal(dbData); }
        dispose();
    }

    /**
     * After accepting, the find panel is asked to save its name store; the Enter key calls ok
     * directly and skips this.
     */
    private void okActionPerformed(ActionEvent evt) {
      ok();
      norverioFindPanel1.saveNameStore();
    }

    /**
     * Accept: loading stops first, so the table keeps only the rows read so far. With a row
     * selected and either an ID column or a text component, the IDs of all selected rows go to the
     * parent listener, or else the rsField value of the first selected row goes into textComp.
     * Without a selection the parent is still signalled, with no new IDs. The frame is disposed
     * only when closeOnSelect is set.
     */
    private void ok() {
        if(msw!=null){msw.interrupt();msw=null;}
        int selRow = jTable1.getSelectedRow();
        if((indexID!=-1 || textComp!=null) && selRow!=-1){ //ako je ID kolona ili tekst komponenta i korisnik je nesto izabrao
            if(parentListner!=null){
                int[] selRows = jTable1.getSelectedRows();
                TableModel tm = jTable1.getModel();
                for(int i=0;i<selRows.length;i++){
                    // Selected view rows are mapped to model rows, since sorting or filtering can
                    // reorder the view; the ID cell holds stored text, so e.g. "42" becomes 42L.
                    String tmp=(String) tm.getValueAt(jTable1.convertRowIndexToModel(selRows[i]), indexID);
                    vID.add(Long.parseLong(tmp));
                }
                dbData.setVID(vID);
                closeSignal.signal(dbData);
            } else if(textComp!=null && rsField!=null) {
                TableModel tm = jTable1.getModel();
                String tmp=(String) tm.getValueAt(jTable1.convertRowIndexToModel(selRow), irsField);
                if(textComp instanceof JLabel){
                    ((JLabel)textComp).setText(tmp);
                }  else if(textComp instanceof JTextComponent){
                    ((JTextComponent)textComp).setText(tmp);
                } else if(textComp instanceof JFormattedTextField){
                    ((JFormattedTextField)textComp).setText(tmp);
                }
            }
            if(isCloseOnSelect()){
                dispose();
            }
            // Without a parent listener, focus returns to the component that received the value.
            if(parentListner==null){textComp.grabFocus();}
        } else {
            if(parentListner!=null){ closeSignal.signal(dbData); }
            if(isCloseOnSelect()){
                dispose();
            }
        }
 
    }
    /**
     * Listener on mainSignal that applies loading progress to the table on the event thread. A
     * counter of runs picks the work: the first run installs BrowseTableModel, the second sizes
     * the columns from the sample words, and every later run announces the rows added since the
     * one before.
     */
    private class MySignaler implements NorverioSignalListener{
        /**
         * Row count already announced to the table; each update fires an insert from here up to
         * the current count.
         */
        int prev=0;
        Runnable updateGUI=null;
         private int kojiPutSignal=0;
        MySignaler(){
            updateGUI=new Runnable(){ 
                public void run(){
                    kojiPutSignal++;
                    if(btm==null){
                        btm=new BrowseTableModel();
                        jTable1.setModel(btm);
                        // If the table has exactly one row at this point and prikazAkoJeJedan is
                        // false, that row is accepted at once through ok and later column sizing
                        // is switched off.
                        if(jTable1.getRowCount()==1 && prikazAkoJeJedan==false){
                            jTable1.setRowSelectionInterval(0,0);
                            ok();
                             prikaziTabelu=false;
                            return;
                        }else{
                        // sakrivanje ID kolone
                        if(showIdColumn!=true && indexID!=-1){
                            TableColumnExt columnExt=jTable1.getColumnExt(indexID);
                            columnExt.setVisible(false); 
                        }
                        if(vCellRenderer==null){ vCellRenderer=new TestRenderer(); }
                        for(int ii=0;ii<jTable1.getColumnCount();ii++){
                            TableColumn vColumn=jTable1.getColumnModel().getColumn(ii);
                            vColumn.setCellRenderer(vCellRenderer);
                       }
                        // With auto-resize off, the preferred widths set by
                        // changeColumnPrereferedSize are kept, and a table wider than the viewport
                        // scrolls horizontally.
                        jTable1.setAutoResizeMode(jTable1.AUTO_RESIZE_OFF);

                        }
                        } else if(kojiPutSignal!=2){
                        // Example: with prev at 100 and 300 rows counted, an insert of rows 100 to
                        // 299 is fired and prev becomes 300.
                        int end = btm.getRowCount();  

                            btm.fireTableRowsInserted(prev, end - 1);  
                            prev = end; 
                    } else {
                        //
                        String ukupanString="";
                        //za sve kolone
                        for(int imaxWidths=0;imaxWidths<cols;imaxWidths++){
                          // The hidden ID column is left out of both the character total and the
                          // sample text. Each column adds 3, matching the three spaces after each
                          // sample word; e.g. widths 5 and 20 give ukupnaSirina 31.
                          if(showIdColumn==true || imaxWidths!=indexID){
                           ukupnaSirina+=maxWidths[imaxWidths]+3;
                           ukupanString+=maxWords[imaxWidths]+"   ";
                        }
                      }
                    if(jTable1.isVisible()==false){jTable1.setVisible(true);}
                   /*
                    * change column's prefered sizes
                    * in proportion to its width and scroll pane's width
                    */
                    Font font=jTable1.getFont(); if(font==null){
                        font=NorverioConstants.NorverioFontUI_Table("Verdana");
                    }
                    FontMetrics metrics =jTable1.getFontMetrics(font);  
  
                    // tableWidth is the pixel width of the joined sample words in the table's
                    // font, or in the library's table font when the table has none.
                    tableWidth = metrics.stringWidth(ukupanString);  
                    changeColumnPrereferedSize();
                    int end = btm.getRowCount();
                    btm.fireTableRowsInserted(prev, end - 1);
                    prev = end;
                    //
                    }
                    selectedRow.setText(Integer.toString(jTable1.getSelectedRow()+1)+"/"+Integer.toString(jTable1.getRowCount()));
                }
            };
        }
        /**
         * Signals can arrive from the worker thread, so every update is posted to the event
         * thread.
         */
        public void signalReceived(NorverioSignalEvent evt){             SwingUtilities.invokeLater(updateGUI);
        }
    }
    
    /**
     * Table model over the temporary file: its row count is the live rows counter, so the table
     * grows while loading, and each cell is read from the block holding its row. The last block
     * read stays decoded in sb, so reading cells within one block hits the file once.
     */
    class BrowseTableModel extends AbstractTableModel {
        /**
         * Read buffer, grown to the largest block seen and reused.
         */
        private byte[] b=new byte[0];    
        /**
         * Index of the block currently decoded in sb; -1 before any read.
         */
        private int prevblk=-1;
        /**
         * First row number of the decoded block.
         */
        private int prevr;
        private String sb=null;
        @Override
        public int getColumnCount() { 
            return cols; 
        }
        @Override
        public int getRowCount() { 
            return rows; 
        }
        @Override
        public String getColumnName(int col) { 
            return colName[col]; 
        }
        /**
         * Finds the block by scanning vrows for the first start greater than row and stepping back
         * one; if none is greater, the row lies in the last block. Example with starts 0, 100 and
         * 200: row 150 stops at 200 and uses block 1, while row 230 runs off the end and uses
         * block 2. Rows read before any block exists, or after dispose, come back as an empty
         * string.
         */
        public Object getValueAt(int row, int col) {
            int j=0;
            synchronized(lockVBLOCKS){
                int ib=vblocks.size();
                if(ib==0){ return "";}
                if(raf==null){return "";} //raf je vec zatvoren u dispose()
                int i;
                for(i=0;i<ib;i++){
                   j=vrows.elementAt(i);
                   if(row<j){
                       i--;
                       break;
                   }
                }
                if(i==ib){i--;}
                // Rows past a full last block are counted but not yet written, so they read as "".
                if(row-vrows.elementAt(i)>=CHUNK_SIZE){ return "";}
                if(i!=prevblk) {
                    //uzimam blok iz dato fp
                    Long lfp=vblocks.elementAt(i);
                    long fp=lfp;
                    prevr=vrows.elementAt(i);
                    int size=vsize.elementAt(i);
                    // The buffer only grows, so it can be longer than the block being read.
                    if(size>b.length){
                        b=new byte[size];
                    }
                    try{
                        synchronized(lockRAF){
                            raf.seek(fp);
                            // prevblk is set only after a read without an IOException, so a failed
                            // read is tried again on the next call.
                            raf.read(b,0,size);
                            prevblk=i;
                        }
                    } catch(IOException ex){
                        AL.logException(ex, "NorverioBrowseDBTable BrowseTableModel IOException",-1);
                    }
                    try {
                        sb=new String(b,"UTF8");
                    } catch (UnsupportedEncodingException ex) {
                        AL.logException(ex, "NorverioBrowseDBTable BrowseTableModel UnsupportedEncodingException",-1);
                    }
                }
            }
                int len=sb.length();
                int io=0;
                // Skips one newline for each row between the block's first row and the wanted row;
                // e.g. row 102 in a block starting at 100 skips two lines, leaving io at the start
                // of the third.
                for(int rr=row;rr>prevr;rr--){
                    io=sb.indexOf('\n',io)+1;
                }
                int ndx=sb.indexOf('\n',io);
                String s=sb;
                // ndx is the newline that ends the wanted line, so the text from io up to ndx is
                // the stored row.
                if(io>=0 && ndx>=0){
                    s=sb.substring(io, ndx);    
                } else if(len!=io){
                    System.out.println("row="+row+" col="+col+" prevr="+prevr+" len="+len+" io="+io+" ndx="+ndx);
                }
                // split drops trailing empty strings, so empty values at the end of a row give a
                // shorter array, and the bounds check answers those columns with an empty string.
                String[] values= s.split(",");
                if(col>=values.length){
                    return "";    
                }
                String sr=values[col];
                
                // Placeholders are turned back into the comma and newline they replaced when the
                // row was stored.
                if(sr.indexOf(SUBSTITUTE_STRING_COMMA)!=-1){
                    sr=sr.replaceAll(SUBSTITUTE_STRING_COMMA,",");
                }
                if(sr.indexOf(SUBSTITUTE_STRING_NL)!=-1){
                    sr=sr.replaceAll(SUBSTITUTE_STRING_NL,"\n");
                }
                return sr; 
            }
    }
    
    /**
     * Creates the temporary backing file, marks it for deletion when the JVM exits, and opens it
     * for reading and writing; if either step fails the error is logged and getRAF returns null.
     */
    class BrowseRandomAccessFile {
        File fname=null;
        RandomAccessFile raf=null;
        public BrowseRandomAccessFile(){
           try{
                try {
                    fname = File.createTempFile("norverio-", null, null);
                    fname.deleteOnExit();
                } catch(IOException ex){
                   AL.logException(ex, "NorverioBrowseDBTable createTempFile IOException",-1);
                   return;
                }
                raf=new RandomAccessFile(fname, "rw");
            }  catch(FileNotFoundException ex){
                AL.logException(ex, "NorverioBrowseDBTable RandomAccessFile FileNotFoundException",-1);
                return;
            }
        }
         public File getFile(){ return fname;}
         public RandomAccessFile getRAF(){ return raf; }
         /**
          * When this holder is garbage collected, closes the handle if set and deletes the file
          * then, rather than waiting for JVM exit.
          */
         @Override
         protected void finalize() throws Throwable {
             if(raf!=null){
                 raf.close();
                 raf=null;
             }
             if(fname!=null){
                 fname.delete();
                 fname=null;
             }
            super.finalize();
         }
    }
    
    
    // Variables declaration - do not modify
    private boolean closeOnSelect=true;
    private NorverioDesktopPanel norverioDesktopPanel1;
    private NorverioFindPanel norverioFindPanel1;
    private JLabel iconLabel;
    private JButton izborSvih;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JXTable jTable1;
    private JButton ok;
    private JButton ponIzbor;
    private JButton prekid;
    private JLabel selMode;
    private JLabel selectedRow;
    private JLabel uvodniText;
    // End of variables declaration

     public boolean isCloseOnSelect() {
        return closeOnSelect;
    }

    public void setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
    }
    
    public void setOkEnabled(boolean enabled) {
        ok.setEnabled(enabled);
    }
    
    /**
     * Stops the worker, then closes the file under lockRAF and sets raf to null. The worker checks
     * raf for null under the same lock before writing, so a write after this returns instead of
     * using the closed file. Repeated calls find msw and raf already null and skip those steps.
     */
    @Override
    public void dispose() {
        if(msw!=null){msw.interrupt();msw=null;}
        synchronized(lockRAF) {
            if (raf!=null){
                try {
                    raf.close();
                } catch (IOException ex) {
                    AL.logException(ex, "NorverioBrowseDBTable RandomAccessFile Close Exception",-1);
                }
                raf=null;
            }
        }
        braf=null;
        System.gc();
        super.dispose();
    }

    /**
     * Scales every visible column's preferred width in proportion to its character width. The
     * target total is the larger of the sample text's pixel width and the viewport width, divided
     * by ukupnaSirina; e.g. widths 5 and 20 (total 31) with a 620-pixel viewport and a narrower
     * sample give k = 20 and widths 160 and 460. Does nothing until the model is installed, the
     * totals are computed and the table is being shown.
     */
    private void changeColumnPrereferedSize(){
               /*
                * change column's prefered sizes
                * in proportion to its width and scroll pane's width
                */
                  
                if (!(btm==null)
                        && jTable1.getModel().equals(btm)
                        && !(ukupnaSirina==0)
                        && !(prikaziTabelu==false)){
                    int scrollWidth= getJScrollPane1().getViewport().getWidth();
                    int maxwidth = Math.max(tableWidth, scrollWidth);
                    float k = (float)maxwidth/ukupnaSirina;
                    int col;
                    for(int ii=0;ii<jTable1.getColumnModel().getColumnCount();ii++){ 
			// View index to model index: past the hidden ID column each index shifts by one.
			if(showIdColumn!= true && indexID!=-1 && ii>=indexID) {
			  col=ii+1; //korekcija column index
			} else {
			  col=ii;  
			}
                        TableColumn vColumn=jTable1.getColumnModel().getColumn(ii);
                        float fw=(maxWidths[col]+3)*k;
                        vColumn.setPreferredWidth(Math.round(fw));
                    }
                }
    }
    
    public Connection getConn() {
        return conn;
    }

    /**
     * Takes effect only if called before the first GUI update installs the model, since that is
     * when renderers are assigned.
     */
    public void setVCellRenderer(TableCellRenderer vCellRenderer) {
        this.vCellRenderer = vCellRenderer;
    }
}
