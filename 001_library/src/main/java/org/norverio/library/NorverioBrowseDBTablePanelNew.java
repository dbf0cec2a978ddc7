/*
 * Runs a SQL query on a background thread and shows its result in a JXTable without keeping every
 * row in memory. The loader thread writes each row as one comma-separated line into a temporary
 * file, in blocks of CHUNK_SIZE rows. For each block it records the file offset, first row and
 * byte size in three parallel vectors, and BrowseTableModel uses that index to read one block back
 * at a time and cut out the requested line and cell. Progress reaches the table through
 * mainSignal: MySignaler moves every signal onto the event thread, where the first installs the
 * model, the second sizes the columns and later ones announce inserted rows. connect_init creates
 * the file, signals and loader anew, and execute first calls dispose to stop the previous loader
 * and close its file.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXTable;
import norverio.org.jdesktop.swingx.decorator.ColorHighlighter;
import norverio.org.jdesktop.swingx.decorator.HighlightPredicate;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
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

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Klasa ima implementaciju VirtualModela koji opet citava blokove zapisa iz neke datoteke
 * koju drzi u RandomAccessFile.
 */
public class NorverioBrowseDBTablePanelNew extends JPanel {
    /**
     * Rows per block: the loader flushes its buffered lines to the file and adds an index entry
     * each time the row count reaches a multiple of this, so 250 rows give blocks starting at rows
     * 0, 100 and 200.
     */
    public static final int CHUNK_SIZE=100;
    /**
     * When no widths were passed in, only rows 0 to 49 can widen a column's character width.
     */
    public static final int NUM_ROWS_FOR_WIDTH_TEST=50;
    /**
     * Starting width in characters of each column without a given width, and the pad value for
     * columns past the end of a short widths array; width 5 starts its sample text as "WWWWW".
     */
    public static final int MIN_COLUMN_LEN=5;
    /**
     * Cap on the measured length of one value, so a 1000-character value counts as 300 characters
     * and its sample text is its first 300 characters.
     */
    public static final int MAX_COLUMN_LEN=300;
    
    // Zamenski stringovi za novi red i zarez u zapisima privremene datoteke
    public static final String SUBSTITUTE_STRING_NL=new String("\u1b00");
    /**
     * In text-type values each comma and newline is swapped for these characters before writing,
     * because commas separate cells and newlines separate rows in the file; getValueAt swaps them
     * back.
     */
    public static final String SUBSTITUTE_STRING_COMMA=new String("\u1b01");
    
    private String sqlcmd;
    private String starttext;
    private Connection conn;
    private String[] colName=null;
    private int[] colType=null;
    /**
     * Owns the temporary file; MySignaler compares the current value with the one it captured to
     * tell this load from an earlier one.
     */
    private BrowseRandomAccessFile braf;
    /**
     * Shared handle to the temporary file: the loader writes through it and the model reads
     * through it, each seek with its read or write held under lockRAF because they share one file
     * pointer. After dispose sets it to null, getValueAt returns empty cells.
     */
    private RandomAccessFile raf;
    /**
     * Set true in the loader's finally block, whether the query ended normally, failed or was
     * interrupted.
     */
    private boolean selectFinished=false;
    private int cols=0;
    private int rows=0;
    /**
     * Count of blocks written, raised once per flush.
     */
    private int blocks=0;
    /**
     * Rows already written and indexed; this is the model's row count, raised only after a block's
     * index entries are added, so the table never asks for a row whose block is not listed yet.
     */
    private volatile int indexedRows=0;
    /**
     * Guards the increment of rows.
     */
    private final Object lock=new Object();
    /**
     * Keeps each seek together with its read or write on raf.
     */
    private final Object lockRAF=new Object();
    /**
     * Guards vblocks, vrows, vsize and indexedRows together, so a reader sees the three vectors at
     * the same length.
     */
    private final Object lockVBLOCKS=new Object();
    /**
     * Per block, in parallel: byte offset in the file, index of its first row (vrows) and length
     * in bytes (vsize). For 250 rows of 40 bytes each: offsets 0, 4000, 8000; first rows 0, 100,
     * 200; sizes 4000, 4000, 2000.
     */
    private Vector<Long> vblocks;
    private Vector<Integer> vrows;
    private Vector<Integer> vsize;
    /**
     * Column width in characters. Widths passed in are never grown; otherwise they come from the
     * sampled rows. Width plus 3 per column drives the proportional column sizing.
     */
    private int[] maxWidths=null;
    /**
     * Per-column sample text whose pixel width sets the table width: "W" repeated to the column
     * width, or the longest sampled value cut to 300 characters.
     */
    private String[] maxWords=null;
    private NorverioEvent mainSignal;
    private NorverioEvent loadingFinishedSignal;
    private BrowseTableModel btm=null;
    private int selectionMode=ListSelectionModel.SINGLE_SELECTION;
    private JComponent textComp=null;
    
    /**
     * Daje "fieldName" iz texta za prebacivanjem
     */
    private String rsField=null;
    /**
     * Uvodni tekst iznad tabele
     */
    private String infoText;
    /**
     * Sum over columns of width plus 3 characters, added up on the second update; while it is 0,
     * changeColumnPrereferedSize does nothing.
     */
    private int ukupnaSirina=0;
    /**
     * Pixel width of all sample texts joined with three spaces each, measured with the table's
     * font; stays 0 when the table has no Graphics yet.
     */
    private int tableWidth=0;
    /**
     * Loader thread of the current query; dispose interrupts and joins it, then clears this.
     */
    private Thread msw=null;
    private NorverioFindDialogNew fif;
    
    /**
     * TableCellRenderer
     */
    private TableCellRenderer vCellRenderer=null;

    /**
     * Leaves the panel without components, file or loader; execute builds all of them and starts a
     * query.
     */
    public NorverioBrowseDBTablePanelNew(){
    }


    /**
     * Stores the settings and starts loading at once, so the table is still empty when the
     * constructor returns. Selection is fixed to single rows, args go to the prepared query, and a
     * null maxWidths lets the widths be measured from the data.
     */
    public NorverioBrowseDBTablePanelNew(Connection conn, String starttext, JComponent textComp, String rsField, String infoText, int[] maxWidths, String sqlcmd,Object...args) throws SQLException{
        super();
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

    public NorverioBrowseDBTablePanelNew(Connection conn, String starttext, JComponent textComp, String rsField, String infoText, String sqlcmd,Object...args) throws SQLException{
        this(conn,starttext, textComp, rsField, infoText, (int[])null,sqlcmd,args);
    }
    
    /**
     * Unlike the other constructors, this one takes the list selection mode from its caller and
     * sets neither a text component nor opacity.
     */
    public NorverioBrowseDBTablePanelNew(Connection conn, String starttext,int selectionMode,String infoText,int[] maxWidths, String sqlcmd,Object...args) throws SQLException{
        this.conn=conn;
        this.sqlcmd=sqlcmd;
        this.starttext=starttext;
        this.selectionMode=selectionMode;
        this.infoText=infoText;
        this.maxWidths=maxWidths;
        connect_init(args);
    }
    
    public void execute(Connection conn, String starttext, JComponent textComp, String rsField, String infoText, String sqlcmd,Object...args) throws SQLException{
        execute(conn, starttext, textComp, rsField, infoText, (int[])null,sqlcmd,args);
    }    

    /**
     * Reuses the panel for a new query: dispose stops the old loader and closes its file before
     * any field is overwritten. btm is cleared so the first signal of the new load installs a
     * fresh model, and the row counts restart at zero.
     */
    public void execute(Connection conn, String starttext, JComponent textComp, String rsField, String infoText, int[] maxWidths, String sqlcmd,Object...args) throws SQLException{
        dispose();
        btm=null;
        rows=0;
        indexedRows=0;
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

    public NorverioBrowseDBTablePanelNew(Connection conn, String starttext,int selectionMode,String infoText, String sqlcmd,Object...args) throws SQLException{
        this(conn,starttext,selectionMode,infoText,(int[])null,sqlcmd,args);
    }
    
    /**
     * Order matters: braf exists before MySignaler so the signaler captures this load's file, and
     * the components exist before the loader can reach the table or iconLabel. The listener is
     * registered before the thread starts, so the first signal is not lost.
     */
    private void connect_init(Object...args) throws SQLException {
        braf=new BrowseRandomAccessFile();
        raf=braf.getRAF();
        mainSignal=new NorverioEvent();
        loadingFinishedSignal=new NorverioEvent();
        MySignaler ms=new MySignaler();
        msw=new mySwingWorker(args);
        msw.setName("NorverioBrowseDBTableNewRSThread");
        initComponents();
        if (infoText!=null) {
            uvodniText.setText(infoText);
        } else {
            // Without an info text, the header panel, which also holds iconLabel, is removed from
            // the panel.
            remove(norverioDesktopPanel1);
        }
        init();
        addSignalListener(ms);
        msw.start();
    }
    
    private void init(){
        JXTable tabela0=jTable1;
        // Gives every even row a light red background and white text; ColorHighlighter takes the
        // background before the foreground.
        tabela0.addHighlighter(new ColorHighlighter(HighlightPredicate.EVEN, new Color(255, 226, 225), Color.WHITE));
        tabela0.setSelectionMode(selectionMode);
        // Shown until the loader's finally block clears the label's text and icon.
        iconLabel.setText("Rad u toku");
        setVisible(true);
    }
    
    public void addSignalListener(NorverioSignalListener asl){
        mainSignal.addSignalListener(asl);
    }
    
    public void addLoadingFinishedListener(NorverioSignalListener asl){
        loadingFinishedSignal.addSignalListener(asl);
    }
    
    public boolean isSelectFinished(){
        return selectFinished;
    }
    
    public JXTable getJXTable(){
        return jTable1;
    }
    
    /**
     * Renderer koji postavlja horizontalno poravnanje celije prema SQL tipu kolone
     */
    class TestRenderer extends DefaultTableCellRenderer {
        /**
         * Postavlja poravnanje prema SQL tipu kolone i vraca renderer.
         * @param table
         * @param value
         * @param isSelected
         * @param hasFocus
         * @param row
         * @param column
         * @return 
         */
        @SuppressWarnings("fallthrough")
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // colType is indexed by the column number the table passes in, and the loader fills it
            // before the first signal installs the model. Example: INTEGER or DECIMAL values align
            // right, VARCHAR left, and a DATE or CHAR column falls to the default and is centred.
            switch (colType[column]) {
                case Types.TINYINT:
                case Types.BIGINT:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.INTEGER:                            
                case Types.SMALLINT:                            
                case Types.FLOAT:                            
                case Types.REAL:                            
                case Types.DOUBLE:                            
                    setHorizontalAlignment (SwingConstants.RIGHT);
                    break;

                case Types.VARCHAR:
                case Types.OTHER:
                    setHorizontalAlignment (SwingConstants.LEFT);
                    break;
                default:
                    setHorizontalAlignment(SwingConstants.CENTER);
                    break;
            }
            return this;
        }
    }
    
/**
 * Loader thread: runs the query and writes rows to the temporary file block by block. It signals
 * mainSignal once before the first row, once after each full block and once at the end.
 */
class mySwingWorker extends Thread{
    Object[] args=null;
    mySwingWorker( Object...args){
        this.args=args;
    }
    
    public void run() {
        int colNo;
        ResultSet rs=null;

        int prevrow=0;
        long fp=0;
        boolean bZadatiColumnWidths=false;
        
        try{
            // An SQLException from the query or from reading rows ends in the generic catch below,
            // which logs it and shows a message dialog on the event thread.
            rs = AL.executePreparedQueryWithSavePoint(conn,sqlcmd,args);
            ResultSetMetaData rsmd = rs.getMetaData();
            cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];
            for (colNo=1;colNo<=cols;colNo++){
                colName[colNo-1]=rsmd.getColumnLabel(colNo);
                colType[colNo-1]=rsmd.getColumnType(colNo);
            }
            /**
             * Odrediti maksimalne sirine kolona
             */
            if (maxWidths==null){
                // No widths passed: every column starts at MIN_COLUMN_LEN and may grow while rows
                // are sampled.
                maxWidths=new int[cols];
                for (int colIdx=0;colIdx<cols;colIdx++){
                    maxWidths[colIdx]=MIN_COLUMN_LEN;
                }
            } else {
                // Given widths are never grown. A short array is copied into a new one padded with
                // MIN_COLUMN_LEN, so {10} for 3 columns becomes {10, 5, 5}; a long enough array is
                // used as is.
                bZadatiColumnWidths=true;
                int givensize=maxWidths.length;
                if (givensize<cols){
                    int[] tmp=new int[cols];
                    for (int colIdx=0;colIdx<cols;colIdx++){
                        if (colIdx<givensize){
                            tmp[colIdx]=maxWidths[colIdx];
                        } else {
                            tmp[colIdx]=MIN_COLUMN_LEN;
                        }
                    }
                    maxWidths=tmp;
                }
            }
            /**
             * Odrediti maksimalnu duzinu stringa koji ce uci u zaglavlje kolone
             */
            maxWords=new String[cols];
            for (int colIdx=0;colIdx<cols;colIdx++){
                maxWords[colIdx]="";
                // Each sample starts as "W" repeated to the column's width, so width 10 gives ten
                // W characters.
                for (int charIdx=0;charIdx<maxWidths[colIdx];charIdx++){
                    maxWords[colIdx]+="W";
                }
            }
            // Fresh block index for this load; the model returns empty cells while it has no
            // entries.
            vblocks= new Vector<Long>(0);
            vrows=new Vector<Integer>(0);
            vsize=new Vector<Integer>(0);
            int len=0;
            String sb=new String();
            // First signal: the metadata is known but no row is indexed, so the event thread
            // installs the model with cols columns and zero rows.
            mainSignal.signal(this);
            // The interrupt flag set by dispose ends the loop between rows.
            while (rs.next() && !isInterrupted()){
                for (colNo=1;colNo<=cols;colNo++){
                    String s=rs.getString(colNo);
                    if (s==null) s="";
                    len=s.length();

                    // sirina kolone nece biti veca od MAX_COLUMN_LEN karaktera
                    int lenTmp=len;
                    if (lenTmp>MAX_COLUMN_LEN) lenTmp=MAX_COLUMN_LEN;
                    
                    // rows still holds the count before this row, so rows 0 to 49 are sampled. A
                    // longer value replaces both width and sample text: a 12-character name over
                    // width 5 sets width 12 and makes the name the sample.
                    if (!bZadatiColumnWidths && (rows<NUM_ROWS_FOR_WIDTH_TEST) && (maxWidths[colNo-1]<lenTmp)){
                        maxWidths[colNo-1]=lenTmp;
                        maxWords[colNo-1]=s.substring(0, lenTmp);
                    }
                    switch (colType[colNo-1]){
                    /**
                     * zarez i novi red se menjaju zamenskim stringovima
                     */
                    case Types.BIT:
                    case Types.LONGVARBINARY:
                    case Types.VARBINARY:
                    case Types.BINARY:
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.NCHAR:
                    case Types.NVARCHAR:
                    case Types.LONGNVARCHAR:
                    case Types.NCLOB:
                    case Types.OTHER:
                    case Types.JAVA_OBJECT:
                    case Types.DISTINCT:
                    case Types.STRUCT:
                    case Types.ARRAY:
                    case Types.BLOB:
                    case Types.CLOB:
                    case Types.REF:
                        // Each row becomes one line of cells separated by commas. In these types
                        // the delimiters inside a value are swapped for the substitute characters
                        // so the line splits back correctly; values of other types are written
                        // unchanged.
                        if (s.indexOf(',')!=-1){
                            s=s.replaceAll(",",SUBSTITUTE_STRING_COMMA);
                        }
                        if (s.indexOf('\n')!=-1){
                            s=s.replaceAll("\n",SUBSTITUTE_STRING_NL);
                        }
                        sb+=s;
                        break;
                    default:
                        sb+=s;
                        break;
                    }
                    // No comma follows the last cell, so a row of cols cells has cols-1 commas.
                    if (colNo<cols) sb+=",";
                }
                sb+='\n';
                // rows is raised when a line is buffered, before its block is written; the
                // model reports only indexedRows, the rows already readable from the file.
                synchronized(lock){
                    rows++;
                }
                // A full block: rows is a multiple of CHUNK_SIZE, so the buffer holds exactly
                // CHUNK_SIZE lines.
                if (rows%CHUNK_SIZE==0){
                    blocks++;
                    try{
                        synchronized(lockRAF){
                            // Blocks are written back to back: fp is the end of the previous
                            // block, so the file holds the rows in order.
                            raf.seek(fp);
                            byte[] b=sb.getBytes("UTF8");
                            len=b.length;
                            raf.write(b);
                            b=null;
                        }
                    }catch(IOException ex){
                        AL.logException(ex,"NorverioBrowseDBTableNew write IOException",-1);
                        dispose();
                        return;
                    }
                    // len is the block's length in UTF-8 bytes, not characters, because the model
                    // reads blocks back by byte count.
                    synchronized(lockVBLOCKS){
                        vblocks.add(fp);
                        fp+=len;
                        vrows.add(prevrow);
                        vsize.add(len);
                        indexedRows=rows;
                    }
                    // The second signal overall arrives here after the first full block is
                    // written and indexed; MySignaler uses that second signal to size the columns
                    // from the widths gathered so far.
                    mainSignal.signal(this);
                    // The next block starts at the current row count, and the buffer is emptied
                    // before more rows are added.
                    prevrow=rows;
                    sb="";
                    System.gc();
                }
            }
            // An interrupt that ended the loop skips the last partial block and goes to the
            // InterruptedException catch.
            if (isInterrupted()){
                throw new InterruptedException();
            }
            // Rows left over, fewer than CHUNK_SIZE, form the last block; with 250 rows it holds
            // rows 200 to 249. fp is not advanced because nothing follows.
            if (sb.length()>0){
                blocks++;
                try{
                    synchronized(lockRAF){
                        raf.seek(fp);
                        byte[] b=sb.getBytes("UTF8");
                        len=b.length;
                        raf.write(b);
                        b=null;
                    }
                }catch(IOException ex){
                    AL.logException(ex,"NorverioBrowseDBTableNew write IOException",-1);
                    dispose();
                    return;
                }
                synchronized(lockVBLOCKS){
                    vblocks.add(fp);
                    vrows.add(prevrow);
                    vsize.add(len);
                    indexedRows=rows;
                }
            }
        } catch (InterruptedException ex){
            // Logged without the modal error dialog: dispose waits for this thread on the event
            // thread, so a dialog here would block both.
            AL.logException(ex, false);
        } catch (final Exception e){
            // Also without the modal dialog; the message is shown on the event thread below.
            AL.logException(e,"NorverioBrowseDBTableNew write IOException",-1,false);
            javax.swing.SwingUtilities.invokeLater(new Runnable(){
                public void run(){
                    JOptionPane.showMessageDialog(null, AL.formatException(e, false), "NorverioBrowseDBTableNew Exception", JOptionPane.ERROR_MESSAGE);
                }
            });
        } finally {
            // Runs on every exit path, including a write error that returned early; the result set
            // is closed here too.
            NorverioBrowseDBTablePanelNew.this.selectFinished=true;
            // Loading-finished listeners hear only from a load that was not interrupted; a failed
            // query still signals them.
            if (!isInterrupted()){
                loadingFinishedSignal.signal(this);
            }
            // Final signal: the event thread announces rows indexed since the last update, or
            // sizes the columns if this is only the second update, as with fewer than 100 rows.
            mainSignal.signal(this);
            if ((iconLabel!=null) && (iconLabel.isVisible())){
                iconLabel.setText("");
                iconLabel.setIcon(null);
            }
            AL.closeResultSet(rs);
        }

    }
}

    
    
    /**
     * Shared task for resize events, run later on the event thread.
     */
    private Runnable updateChangeColumnPrereferedSize=new Runnable(){
        public void run(){
            changeColumnPrereferedSize();
        }
    };
    /**
     * Inicijalizuje komponente forme.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // The table first gets a 4x4 placeholder model, which the first update replaces with
        // BrowseTableModel.
        jScrollPane1 = new JScrollPane();
        jTable1 = new JXTable();
        norverioDesktopPanel1 = new NorverioDesktopPanel();
        uvodniText = new JLabel();
        URL            url = null;
        try {
            // When the resource is missing, or the lookup throws NullPointerException, the label
            // gets no icon.
            url = AL.getLibraryResourceURL("1384.gif");
        } catch (NullPointerException ex) {
            url = null;
        }
        iconLabel = new JLabel();
        if (url!=null) iconLabel.setIcon(new ImageIcon(url));
        
        bFind = new JButton();
        
        setBackground(new Color(204, 204, 255));
        setBorder(BorderFactory.createTitledBorder(""));
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        }
        );
        
        jScrollPane1.setBackground(new Color(204, 204, 255));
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
        
        uvodniText.setFont(NorverioConstants.NorverioFontUI_Label("Verdana",Font.BOLD));
        uvodniText.setForeground(new Color(0, 0, 0));
        uvodniText.setAlignmentX(1.0F);
        uvodniText.setAlignmentY(1.0F);
        uvodniText.setBounds(85, 5, 665, 30);
        norverioDesktopPanel1.add(uvodniText, JLayeredPane.DEFAULT_LAYER);
        
        iconLabel.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        iconLabel.setText("Rad u toku");
        // iconLabel and uvodniText are placed with absolute bounds inside the header panel.
        iconLabel.setBounds(0, 0, -1, 41);
        norverioDesktopPanel1.add(iconLabel, JLayeredPane.DEFAULT_LAYER);
        
        bFind.setText("Find");
        bFind.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bFindActionPerformed(evt);
            }
        }
        );
        
        // The header panel sits on top at a fixed height of 34, the scroll pane takes the
        // remaining height and the Find button sits below; the panel and scroll pane fill the
        // width.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(norverioDesktopPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 563, Short.MAX_VALUE)
                .add(layout.createSequentialGroup()
                .add(bFind)
                .addContainerGap())
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                .add(norverioDesktopPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 121, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(bFind))
                );
    }//GEN-END:initComponents

    private void bFindActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bFindActionPerformed
        // The find dialog is built on the first click, with the table as its searchable object,
        // and reused afterwards.
        if (fif==null){
            fif=new NorverioFindDialogNew();
            fif.setSize(new Dimension(500, 167));
            fif.getNorverioFindPanel().addSearchableObject(jTable1, false);
        }
        fif.setVisible(true);
    }//GEN-LAST:event_bFindActionPerformed
    
    private void formComponentResized(ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        // Column sizing is put on the event queue instead of running inside the resize event.
        SwingUtilities.invokeLater(updateChangeColumnPrereferedSize);
    }//GEN-LAST:event_formComponentResized
    
    
    
    /**
     * Turns loader signals into table updates on the event thread. It counts the updates so the
     * second one sizes the columns, and prev remembers how many rows were already announced.
     */
    private class MySignaler implements NorverioSignalListener{

        int kojiPutSignal=0;
        int prev=0;
        /**
         * Captured at construction, which in connect_init comes after this load's braf is created.
         */
        final BrowseRandomAccessFile owner=braf;
        Runnable updateGUI=null;
        MySignaler(){
            updateGUI=new Runnable(){
                public void run(){
                    // Signals from the loader of an earlier query are ignored.
                    if (braf!=owner) return;
                    kojiPutSignal++;
                    int i;
                    
                    // First update: installs the model and puts the renderer on every column.
                    // Auto-resize is turned off so the preferred widths set later hold and the
                    // table scrolls sideways.
                    if (btm==null) {
                        btm=new BrowseTableModel();
                        jTable1.setModel(btm);
                        if (vCellRenderer==null){
                            vCellRenderer=new TestRenderer();
                        }

                        // A renderer passed to setVCellRenderer before this point is used instead
                        // of TestRenderer.
                        for (int ii=0;ii<jTable1.getColumnCount(); ii++){
                            TableColumn vColumn=jTable1.getColumnModel().getColumn(ii);
                            vColumn.setCellRenderer(vCellRenderer);
                        }
                        jTable1.setAutoResizeMode(JXTable.AUTO_RESIZE_OFF);
                        
                    } else if (kojiPutSignal!=2){
                        i=btm.getRowCount();
                        btm.fireTableRowsInserted(prev,i-1);
                        prev=i;
                    }
                    else {
                        String ukupanString="";
                        // Second update: sums width plus 3 per column, joins the samples with
                        // three spaces, measures that text in pixels, sizes the columns and
                        // announces the rows indexed so far. Widths 5 and 12 give ukupnaSirina
                        // 8+15=23.
                        for (int colIdx=0;colIdx<cols;colIdx++){
                            ukupnaSirina+=maxWidths[colIdx]+3;
                            ukupanString+=maxWords[colIdx]+"   ";
                        }
                        // getGraphics is null while the table is not displayable; tableWidth then
                        // stays 0 and only the viewport width is used.
                        Graphics g=jTable1.getGraphics();
                        if (g!=null){
                            FontMetrics metrics=g.getFontMetrics();
                            tableWidth=metrics.stringWidth(ukupanString);
                            g.dispose();
                        }
                        changeColumnPrereferedSize();
                        i=btm.getRowCount();
                        btm.fireTableRowsInserted(prev,i-1);
                        prev=i;
                    }
                }
            };
        }

        /**
         * Called from the loader thread; all the work is posted to the event thread.
         */
        public void signalReceived(NorverioSignalEvent evt) {
            SwingUtilities.invokeLater(updateGUI);
        }
    }

    /**
     * Reads rows lazily from the temporary file through the block index. The last block read stays
     * decoded in sb, so other rows of that block are cut from memory without another file read.
     */
    class BrowseTableModel extends AbstractTableModel {//Table Model sa malo trika unutra
        /**
         * Read buffer, reused and grown to the largest block read.
         */
        private byte[] b=new byte[0];
        /**
         * Index of the block cached in sb, -1 before the first read; prevr holds that block's
         * first row.
         */
        private int prevblk=-1;
        private int prevr;
        private String sb=null;

        
        public int getColumnCount() {
            return cols;
        }
        
        public int getRowCount() {
            // Counts only indexed rows, so rows buffered but not yet written are not shown.
            return indexedRows;
        }
        
        public String getColumnName(int col) {
            return colName[col];
        }
        
        public Object getValueAt(int row, int col) {
            String s=null;
            int j=0;
            synchronized(lockVBLOCKS){
                int i;

                // The block for row is the one before the first block whose first row is greater
                // than row. With first rows 0, 100, 200, row 150 gives block 1, and row 250 runs
                // past the end and gives block 2.
                int blockCount=vblocks.size();
                if (blockCount==0) return "";
                if (raf==null) return "";
                for (i=0;i<blockCount;i++){
                    j=vrows.elementAt(i);
                    if( row < j ){
                        i--;
                        break;
                    }
                }
                if (i==blockCount) i--;
                // The file is read only for a different block; the byte count comes from vsize
                // because b may be larger than the block.
                if (i!=prevblk){
                    long fp=vblocks.elementAt(i);
                    prevr=vrows.elementAt(i);
                    int size=vsize.elementAt(i);
                    if (size>b.length) b=new byte[size];
                    try{
                        synchronized(lockRAF){
                            raf.seek(fp);
                            raf.read(b, 0, size);
                            prevblk=i;
                        }
                    } catch (IOException ex){
                        AL.logException(ex,"NorverioBrowseDBTableNew BrowseTableModel IOException",-1);
                    }
                    try {
                        sb=new String(b, "UTF8");
                    } catch (UnsupportedEncodingException ex) {
                        AL.logException(ex,"NorverioBrowseDBTableNew BrowseTableModel UnsupportedEncodingException",-1);
                    }
                }
            }
                int len=sb.length();
                int ndx;
                int io=0;
                // Skips one newline for each row between the block's first row and row, so io ends
                // at the start of the wanted line; row 150 in the block from row 100 skips 50
                // lines.
                for (int rr=row;rr>prevr;rr--){
                    ndx=sb.indexOf('\n',io);
                    io=ndx+1;
                }
                ndx=sb.indexOf('\n',io);
                s=sb;
                // When no newline follows io, the whole decoded text is used and the positions are
                // printed.
                if ((io>=0) && (ndx>=0)){
                    s=sb.substring(io,ndx);
                } else {
                    if (len!=io) System.out.println("row="+row+" col="+col+" prevr="+prevr+" len="+len+" io="+io+" ndx="+ndx);
                }

                
                // split drops trailing empty strings, so a row whose last cells are empty yields
                // fewer values; those columns return "" here.
                String[] values = s.split(",");
                if (col>=values.length){
                    return "";
                }
                String cell = values[col];
                // Restores the commas and newlines that were swapped when the row was written.
                if (cell.indexOf(SUBSTITUTE_STRING_COMMA)!=-1){
                    cell=cell.replaceAll(SUBSTITUTE_STRING_COMMA, ",");
                }
                if (cell.indexOf(SUBSTITUTE_STRING_NL)!=-1){
                    cell=cell.replaceAll(SUBSTITUTE_STRING_NL, "\n");
                }

                return cell;
        } 
    }
    
    /**
     * Creates the temporary file in the default temp directory with a "norverio-" prefix, marks it
     * for deletion at JVM exit and opens it for reading and writing. If creating or opening fails,
     * the error is logged and getRAF returns null.
     */
    class BrowseRandomAccessFile{
        
        File fname=null;
        RandomAccessFile raf=null;
        
        public BrowseRandomAccessFile(){
            super();
            try{
                try{
                    fname=File.createTempFile("norverio-",null,null);
                    fname.deleteOnExit();
                } catch (IOException ex){
                    AL.logException(ex,"NorverioBrowseDBTableNew createTempFile IOException",-1);
                    return;
                }
                synchronized(lockRAF){
                    raf=new RandomAccessFile(fname,"rw");
                }
            } catch (FileNotFoundException ex){
                AL.logException(ex,"NorverioBrowseDBTableNew RandomAccessFile FileNotFoundException",-1);
                return;
            }
        }
        
        public File getFile(){
            return fname;
        }
        
        public RandomAccessFile getRAF(){
            return raf;
        }
        
        /**
         * Closes and deletes the file when the object is garbage-collected; dispose drops the
         * reference and asks for a collection.
         */
        protected void finalize() throws Throwable {

            if (raf!=null){
                raf.close();
                raf=null;
            }
            if (fname!=null){
                fname.delete();
                fname=null;
            }
            super.finalize();
        }
        
    }
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private NorverioDesktopPanel norverioDesktopPanel1;
    private JButton bFind;
    private JLabel iconLabel;
    private JScrollPane jScrollPane1;
    private JXTable jTable1;
    private JLabel uvodniText;
    // End of variables declaration//GEN-END:variables
    
    
    private boolean closeOnSelect=true;

    /**
     * Da li da se nakon jedne selektovane linije ode sa ovog panela
     * @return
     */
    public boolean isCloseOnSelect() {
        // Only stored and read in this class; defaults to true.
        return closeOnSelect;
    }

    /**
     * @param closeOnSelect
     */
    public void setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
    }

    /**
     * Prekida nit za ucitavanje i zatvara privremenu datoteku.
     */
    public void dispose(){
        if (msw!=null){
            msw.interrupt();
            // Waits for the loader to stop so it no longer uses the file or the fields.
            if (msw!=Thread.currentThread()){
                try {
                    msw.join();
                } catch (InterruptedException ex){
                    // Restores the interrupt flag if the wait was interrupted.
                    Thread.currentThread().interrupt();
                }
            }
            msw=null;
        }
        if (raf!=null){
            try {
                raf.close();
            } catch (IOException ex){
                AL.logException(ex,"NorverioBrowseDBTablePanelNew RandomAccessFile Close Exception",-1);
            }
            raf=null;
        }
        // Dropping braf makes pending updates of this load fail the owner check in MySignaler and
        // lets finalize delete the file.
        braf=null;
        System.gc();
    }

    private void changeColumnPrereferedSize(){
        // Runs only after the second update has set ukupnaSirina, and only while the table shows
        // this model.
        if(btm!=null && jTable1.getModel().equals(btm) && ukupnaSirina != 0){
            int scrollWidth=jScrollPane1.getViewport().getWidth();
            int maxwidth=Math.max(tableWidth, scrollWidth);
            // Scales characters to pixels: the wider of table and viewport is shared by
            // ukupnaSirina characters. Widths 5 and 12 give 23; with a 460 px viewport wider than
            // tableWidth, k is 20 and the columns get 160 and 300.
            float k=(float)maxwidth/ukupnaSirina;
            for (int ii=0;ii<jTable1.getColumnModel().getColumnCount(); ii++){
                TableColumn vColumn=jTable1.getColumnModel().getColumn(ii);
                float fw=(maxWidths[ii]+3)*k;
                vColumn.setPreferredWidth(Math.round(fw));
            }
        }
    }



    public Connection getConn() {
        return conn;
    }
    
    /**
     * Omogucice renderer za specificne potrebe
     * @param vCellRenderer
     */
    public void setVCellRenderer(TableCellRenderer vCellRenderer) {
        // Takes effect only if set before the first update, which is the only place renderers are
        // put on the columns.
        this.vCellRenderer = vCellRenderer;
    }


}
