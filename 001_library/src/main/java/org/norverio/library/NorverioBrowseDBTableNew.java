/*
 * Runs a SQL query on a background thread and spools each result row as one comma-separated UTF-8
 * text line into a temporary random-access file, in blocks of CHUNK_SIZE rows, while a JXTable
 * shows the rows by reading those blocks back on demand. The worker signals mainSignal at the
 * first row, after every full block and at the end; MySignaler moves each signal onto the event
 * thread, where the first run installs the model, the second sizes the columns and later runs
 * announce new rows. The worker and the model share rows, raf and the parallel vectors vblocks,
 * vrows and vsize, guarded by lock, lockRAF and lockVBLOCKS. OK either hands the selected rows' ID
 * values to a listener through dbData and closeSignal, or copies one field into a text component.
 * Escape, Prekid and closing the frame interrupt the worker, notify the listener and dispose,
 * which closes the file.
 */
package org.norverio.library;

import norverio.org.jdesktop.swingx.JXTable;
import norverio.org.jdesktop.swingx.decorator.ColorHighlighter;
import norverio.org.jdesktop.swingx.decorator.HighlightPredicate;
import norverio.org.jdesktop.swingx.table.TableColumnExt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 *
 * @see org.norverio.library.NorverioBrowseDBDataNew
 */
public class NorverioBrowseDBTableNew extends JInternalFrame
{

  /**
   * Broj redova koji se zajedno upisuju kao jedan blok u privremeni
   * RandomAccessFile raf.
   */
  public static final int CHUNK_SIZE = 100;
  /**
   * Broj redova koji se analizira za odredjivanje najsireg reda.
   */
  public static final int NUM_ROWS_FOR_WIDTH_TEST = 50;
  /**
   * Minimalna sirina kolone u karakterima.
   */
  public static final int MIN_COLUMN_LEN = 5;
  /**
   * Maksimalna sirina kolone u karakterima.
   */
  public static final int MAX_COLUMN_LEN = 300;
  /**
   * Zamena za '\n' u vrednosti kolone pri upisu reda u RandomAccessFile.
   */
  public static final String SUBSTITUTE_STRING_NL = new String("\u1b00");
  /**
   * Zamena za ',' u vrednosti kolone pri upisu reda u RandomAccessFile.
   */
  public static final String SUBSTITUTE_STRING_COMMA = new String("\u1b01");
  /**
   * SQL upit koji izvrsava mySwingWorker.
   */
  private String sqlcmd;
  /**
   * Pocetni tekst pretrage.
   */
  private String starttext;
  /**
   * Konekcija na bazu.
   */
  private Connection conn;
  /**
   * Naziv (aliasi) kolona, {@code rsmd.getColumnLabel(int column)}.
   */
  private String colName[] = null;
  /**
   * Tip kolona, {@code ResultSetMetaData.getColumnType()}.
   */
  private int colType[] = null;
  /**
   * Objekat koji predstavlja RandomAccessFile kreiran preko class-e
   * BrowseRandomAccessFile.
   */
  private BrowseRandomAccessFile braf;
  /**
   * Referenca do RandomAccessFile za {@code braf.getRAF()}.
   */
  private java.io.RandomAccessFile raf;
  /**
   * Kada je selektovanje zavrseno finished = true.
   */
  private boolean selectFinished = false;
  /**
   * Number of result columns, set by the worker from the metadata; the model reports it as its
   * column count, so it counts the ID column even when that column is hidden.
   */
  private int cols = 0;
  /**
   * Broj ucitanih redova.
   */
  private int rows = 0;
  /**
   * Broj blokova upisanih u raf.
   */
  private int blocks = 0;
  /**
   * Synhronizator promenljivoj rows i blocks.
   */
  private final Object lock = new Object();
  /**
   * Synhronizator promenljivoj raf.
   */
  private final Object lockRAF = new Object();
  /**
   * Synhronizator promenljivama {@code vblocks, vrows, vsize}.
   */
  private final Object lockVBLOCKS = new Object();
  /**
   * Za svaki blok: pocetna pozicija u raf, redni broj prvog reda i velicina u bajtovima.
   */
  private Vector<Long> vblocks;
  /**
   * Kept parallel to vblocks and vsize, so entry i of all three describes block i; vrows holds
   * each block's first row index and must ascend (0, 100, 200, ...) for the search in getValueAt.
   */
  private Vector<Integer> vrows;
  private Vector<Integer> vsize;
  /**
   * Column widths in characters, indexed by result column including ID: either the caller's array,
   * padded to cols, or measured from the first NUM_ROWS_FOR_WIDTH_TEST rows and kept between
   * MIN_COLUMN_LEN and MAX_COLUMN_LEN.
   */
  private int maxWidths[] = null;
  /**
   * One sample string per column; their pixel width, summed in MySignaler, becomes tableWidth.
   */
  private String maxWords[] = null;
  /**
   * mainSignal is fired by the worker at the first row, after each full block and in its finally
   * block; loadingFinishedSignal fires once, at the end, only if the worker was not interrupted.
   */
  private NorverioEvent mainSignal, loadingFinishedSignal;
  private NorverioEventBrowseDB closeSignal;
  /**
   * Set only by the listener constructors; when present, ok() reports the selection through
   * closeSignal instead of writing to textComp.
   */
  private NorverioBrowseDBListener parentListner = null;
  private BrowseTableModel btm = null;
  /**
   * Result index of the column whose label matches "ID" ignoring case; if several match, the last
   * one wins, and -1 means none.
   */
  private int indexID = -1;
  private int selectionMode = javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
  private JComponent textComp = null;
  /**
   * Result index of the column whose label matches rsField ignoring case, read by ok() in
   * text-component mode; stays -1 when rsField is null or matches nothing.
   */
  private int irsField = -1;
  private String rsField = null;
  private String infoText;
  private NorverioBrowseDBDataNew dbData;
  /**
   * ukupnaSirina is the summed character width (maxWidths + 3) of the visible columns, tableWidth
   * the pixel width of the matching sample string; both stay 0 until the second GUI update.
   */
  private int ukupnaSirina = 0, tableWidth = 0;
  /**
   * Worker thread; prekid(), ok() and dispose() each interrupt it and set it to null, so it is
   * interrupted at most once among them.
   */
  private Thread msw = null;
  /**
   * ok() appends the parsed ID value of each selected row here before handing the vector to
   * dbData.
   */
  Vector<Long> vID = new Vector<Long>(0);
  /**
   * A renderer set through setVCellRenderer before the first GUI update is used in place of
   * TestRenderer.
   */
  private TableCellRenderer vCellRenderer = null;
  private boolean showIdColumn = false;

  /**
   * Obezbedjuje pristup OK dugmetu.
   * @return
   */
  public JButton getOKButton()
  {
    return this.ok;
  }

  /**
   * Creates no components, worker or temporary file, so the getters return null on an instance
   * built this way.
   */
  public NorverioBrowseDBTableNew() throws java.sql.SQLException
  {
  }

  /**
   * @param conn
   * @param starttext
   * @param textComp
   * @param rsField
   * @param infoText
   * @param sqlcmd
   * @param maxWidths - prosledjivanjem maxWidths array-a izbegnuto je analiziranje
   * {@value NorverioBrowseDBTableNew#NUM_ROWS_FOR_WIDTH_TEST} redova.
   * @param args
   * @throws SQLException
   */
  public NorverioBrowseDBTableNew(Connection conn, String starttext, JComponent textComp,
          String rsField, String infoText, int[] maxWidths, String sqlcmd, Object... args) throws SQLException
  {
    // Text-component mode: ok() copies the rsField column of the chosen row into textComp.
    setOpaque(false);
    this.conn = conn;
    this.sqlcmd = sqlcmd;
    this.starttext = starttext;
    this.textComp = textComp;
    this.rsField = rsField;
    // Forced to single selection because in this mode ok() reads only the one selected row.
    this.selectionMode = javax.swing.ListSelectionModel.SINGLE_SELECTION;
    this.infoText = infoText;
    // May be shorter than the column count; the worker pads it with MIN_COLUMN_LEN.
    this.maxWidths = maxWidths;
    // Must come last, since it starts the worker, which reads sqlcmd, maxWidths and rsField.
    connect_init(args);
  }

  public NorverioBrowseDBTableNew(Connection conn, String starttext, JComponent textComp,
          String rsField, String infoText, String sqlcmd, Object... args) throws SQLException
  {
    // A null widths array makes the worker measure widths from the data.
    this(conn, starttext, textComp, rsField, infoText, (int[]) null, sqlcmd, args);
  }

  /**
   * @param conn
   * @param starttext
   * @param parentListner
   * @param selectionMode     ListSelectionModel.SINGLE_SELECTION
   *                          ListSelectionModel.SINGLE_INTERVAL_SELECTION
   *                          ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
   * @param infoText
   * @param maxWidths - prosledjivanjem maxWidths array-a izbegnuto je analiziranje
   * {@value NorverioBrowseDBTableNew#NUM_ROWS_FOR_WIDTH_TEST} redova.
   * @param args
   * @throws SQLException
   */
  public NorverioBrowseDBTableNew(Connection conn, String starttext, NorverioBrowseDBListener parentListner,
          int selectionMode, String infoText, int[] maxWidths, String sqlcmd, Object... args) throws SQLException
  {
    // Listener mode: textComp stays null here, which ok() relies on to choose the listener path.
    this.conn = conn;
    this.sqlcmd = sqlcmd;
    this.starttext = starttext;
    this.parentListner = parentListner;
    this.selectionMode = selectionMode;
    this.infoText = infoText;
    this.maxWidths = maxWidths;
    connect_init(args);
  }

  public NorverioBrowseDBTableNew(Connection conn, String starttext, NorverioBrowseDBListener parentListner,
          int selectionMode, String infoText, String sqlcmd, Object... args) throws SQLException
  {
    this(conn, starttext, parentListner, selectionMode, infoText, (int[]) null, sqlcmd, args);
  }

  /**
   * Da li se prikazuje ID kolona.
   * @param showIdColumn
   */
  public void setShowIdColumn(boolean showIdColumn)
  {
    this.showIdColumn = showIdColumn;
  }

  /**
   * Opens the temporary file, creates the signals and dbData, builds the form and only then starts
   * the worker, so no signal can arrive before its listener is attached.
   */
  private void connect_init(Object... args) throws SQLException
  {
    // If the temporary file cannot be created or opened, raf is null and the worker returns at its
    // first block write.
    braf = new BrowseRandomAccessFile();
    raf = braf.getRAF();

    mainSignal = new NorverioEvent();
    loadingFinishedSignal = new NorverioEvent();
    closeSignal = new NorverioEventBrowseDB();
    if (parentListner != null)
      closeSignal.addSignalListener(parentListner);

    dbData = new NorverioBrowseDBDataNew();
    dbData.setNorverioBrowseDbTableNew(this);

    // Attached to mainSignal only after initComponents, because its updates use jTable1 and
    // selectedRow.
    MySignaler ms = new MySignaler();

    msw = new mySwingWorker(args);
    msw.setName("NorverioBrowseDbTableRSThread");

    // The frame stays hidden until the worker has found a first row.
    setVisible(false);
    initComponents();
    if (infoText != null)
    {
      uvodniText.setText(infoText);
    }
    else
      remove(norverioDesktopPanel1);

    init();

    
    addSignalListener(ms);

    msw.start();
  }

  /**
   * Adds row highlighting, frame decorations, the selection counter, the search panel and the
   * Escape and Enter keys.
   */
  private void init()
  {
    // Set alternate row highlighter
    jTable1.addHighlighter(new ColorHighlighter(HighlightPredicate.EVEN,
            new Color(255, 226, 225), Color.white));

    this.setClosable(true);
    this.setMaximizable(true);
    this.setResizable(true);
    jTable1.addMouseListener(new java.awt.event.MouseAdapter()
      {

        public void mousePressed(java.awt.event.MouseEvent evt)
        {
          // Shows the 1-based selected row over the total; with nothing selected getSelectedRow is
          // -1, so the text reads "0/N".
          selectedRow.setText(Integer.toString(jTable1.getSelectedRow() + 1)
                  + "/" + Integer.toString(jTable1.getRowCount()));
        }
      });

    norverioFindPanel1.addSearchableObject(this);
    norverioFindPanel1.setPattern(starttext);
    if (selectionMode == javax.swing.ListSelectionModel.SINGLE_SELECTION)
    {
      // Select-all makes no sense with a single selection, so the button is turned off.
      izborSvih.setEnabled(false);
      selMode.setText("Izbor jednog");
    }
    else
    {
      selMode.setText("Izbor više njih");
    }
    jTable1.setSelectionMode(selectionMode);
    iconLabel.setText("Rad u toku");
    // Bound in the table's focused input map, so Escape and Enter act only while the table has
    // focus.
    jTable1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "NorverioEscapePrekidClick");
    jTable1.getActionMap().put("NorverioEscapePrekidClick", new AbstractAction()
      {

        public void actionPerformed(ActionEvent e)
        {
          prekid();
        }
      });
    jTable1.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "NorverioOkPrekidClick");
    jTable1.getActionMap().put("NorverioOkPrekidClick", new AbstractAction()
      {

        public void actionPerformed(ActionEvent e)
        {
          ok();
        }
      });


  }

  private java.awt.Container resizeParent = null;
  private ComponentAdapter parentResizeListener = null;

  /**
   * Fits the frame to its parent with a 20-pixel margin on each side, e.g. a 1000x700 parent gives
   * bounds (20, 20, 960, 660), and re-applies this whenever the parent is resized.
   */
  public void addNotify()
  {
    super.addNotify();
    if (this.getParent() != null)
    {
      Dimension d = this.getParent().getSize();

      setBounds(20, 20, d.width - 40, d.height - 40);
      resizeParent = getParent();
      parentResizeListener = new ComponentAdapter()
        {

          public void componentResized(ComponentEvent e)
          {
            // The listener can still fire after the frame has been removed from its parent.
            if (NorverioBrowseDBTableNew.this.getParent() == null)
              return;

            Dimension d = NorverioBrowseDBTableNew.this.getParent().getSize();

            setBounds(20, 20, d.width - 40, d.height - 40);
          }
        };
      resizeParent.addComponentListener(parentResizeListener);
    }
  }

  /**
   * Detaches the resize listener so the former parent no longer holds a reference to this frame.
   */
  public void removeNotify()
  {
    if (resizeParent != null)
    {
      resizeParent.removeComponentListener(parentResizeListener);
      resizeParent = null;
      parentResizeListener = null;
    }
    super.removeNotify();
  }

  public void addSignalListener(NorverioSignalListener asl)
  {
    mainSignal.addSignalListener(asl);
  }

  /**
   * Signal koji se poziva jednom, kada se završi sa učitavanjem podataka u tabelu.
   * @param asl
   */
  public void addLoadingFinishedListener(NorverioSignalListener asl)
  {
    loadingFinishedSignal.addSignalListener(asl);
  }

  /**
   * Set in the worker's finally block, so it becomes true on every outcome: success, no data,
   * error or interruption.
   */
  public boolean isSelectFinished()
  {
    return selectFinished;
  }

  public JXTable getJXTable()
  {
    return jTable1;
  }

  public JScrollPane getJScrollPane1()
  {
    return jScrollPane1;
  }

  /**
   * Aligns numbers right, VARCHAR left and other types center; the view column is shifted past a
   * hidden ID column to find its SQL type, e.g. with ID at index 0 hidden, view column 0 uses
   * colType[1].
   */
  class TestRenderer extends DefaultTableCellRenderer
  {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row,
            int column)
    {
      super.getTableCellRendererComponent(table, value, isSelected,
              hasFocus, row, column);

      if (!showIdColumn && indexID != -1 && column >= indexID)
        column++;

      switch (colType[column])
      {
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
          setHorizontalAlignment(JLabel.RIGHT);
          break;
        case Types.VARCHAR:
          setHorizontalAlignment(JLabel.LEFT);
          break;
        default:
          setHorizontalAlignment(JLabel.CENTER);
          break;
      } // switch
      return this;
    }
  }

  /**
   * A plain Thread that reads the metadata, fixes column widths, then writes rows to raf block by
   * block and records each block in the vectors.
   */
  class mySwingWorker extends Thread
  {

    Object[] args = null;

    mySwingWorker(Object... args)
    {
      this.args = args;
    }

    public void run()
    {
      ResultSet rs = null;
      // prevrow is the index of the first row in the block being built; fp is the file offset
      // where that block will be written.
      int prevrow = 0;
      long fp = 0;
      boolean bZadatiColumnWidths = false;

      try
      {
        rs = AL.executePreparedQuery(conn, sqlcmd, args);
        System.out.println(sqlcmd);

        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];

        int i1;
        // JDBC columns are 1-based while the arrays are 0-based, hence i1 - 1 throughout.
        for (i1 = 1; i1 <= cols; i1++)
        {
          colName[i1 - 1] = rsmd.getColumnLabel(i1);
          if (colName[i1 - 1].equalsIgnoreCase("ID"))
          {
            indexID = i1 - 1;
            colName[i1 - 1] = new String("ID");
          }

          // equalsIgnoreCase(null) is false, so a null rsField leaves irsField at -1.
          if (colName[i1 - 1].equalsIgnoreCase(rsField))
          {
            irsField = i1 - 1;
          }

          colType[i1 - 1] = rsmd.getColumnType(i1);
        }


        if (maxWidths == null)
        {
          maxWidths = new int[cols];

          for (int imaxWidths = 0; imaxWidths < cols; imaxWidths++)
          {
            maxWidths[imaxWidths] = NorverioBrowseDBTableNew.MIN_COLUMN_LEN;
          }//for imaxWidths

        }
        else
        {
          bZadatiColumnWidths = true;

          // zadate sirine dopunjavaju se minimalnom sirinom za preostale kolone
          int givensize = maxWidths.length;
          // Pads a short caller array, e.g. {10, 20} for 4 columns becomes {10, 20, 5, 5}; an
          // array longer than cols is kept unchanged.
          if (givensize < cols)
          {
            int tmp[] = new int[cols];
            for (int imaxWidths = 0; imaxWidths < cols; imaxWidths++)
            {
              if (imaxWidths < givensize)
              {
                tmp[imaxWidths] = maxWidths[imaxWidths];
              }
              else
              {
                tmp[imaxWidths] = NorverioBrowseDBTableNew.MIN_COLUMN_LEN;
              }
            }//for imaxWidths
            maxWidths = tmp;

          }//if


        }

        // Each sample starts as "W" repeated to the column width, e.g. width 5 gives "WWWWW", and
        // is replaced by real text when measuring finds a longer value.
        maxWords = new String[cols];

        for (int imaxWidths = 0; imaxWidths < cols; imaxWidths++)
        {
          maxWords[imaxWidths] = "";
          for (int iChar = 0; iChar < maxWidths[imaxWidths]; iChar++)
          {
            maxWords[imaxWidths] += "W";
          }//for iChar
        }//for imaxWidths

        vblocks = new Vector<Long>(0);
        vrows = new Vector<Integer>(0);
        vsize = new Vector<Integer>(0);

        int len, lenTmp;
        StringBuilder sb = new StringBuilder();
        String s;
        boolean imaJos = rs.next();
        // No rows: tell the user, notify the listener with an unchanged dbData and dispose; the
        // return still runs the finally block.
        if (!imaJos)
        {
          JFrame frame = (JFrame) AL.getMainField("frame");
          JOptionPane.showMessageDialog(frame,
                  "Za zadati kriterijum ne postoje podaci!", "Norverio upit",
                  JOptionPane.INFORMATION_MESSAGE);

          if (parentListner != null)
          {
            closeSignal.signal(dbData);
          }
          dispose();
          return;
        }//if !imaJos

        // This first signal comes before any block is written, so the model is installed while
        // getValueAt still returns "" for every cell.
        mainSignal.signal(this);
        setVisible(true);
        // Reads until the result set is exhausted or the thread is interrupted by prekid(), ok()
        // or dispose().
        while (imaJos && !isInterrupted())
        {
          for (i1 = 1; i1 <= cols; i1++)
          {
            s = rs.getString(i1);
            if (null == s)
              s = "";

            len = s.length();
            lenTmp = len;
            // Caps the measured length at MAX_COLUMN_LEN (300); the stored value itself is not
            // shortened.
            if (lenTmp > MAX_COLUMN_LEN)
              lenTmp = MAX_COLUMN_LEN;

            // Measures only the first NUM_ROWS_FOR_WIDTH_TEST rows and only when no widths were
            // given, e.g. "Beograd" (7) in a width-5 column sets width 7 and sample "Beograd".
            if (!bZadatiColumnWidths && (rows < NUM_ROWS_FOR_WIDTH_TEST) && (maxWidths[i1 - 1] < lenTmp))
            {
              maxWidths[i1 - 1] = lenTmp;
              maxWords[i1 - 1] = s.substring(0, lenTmp);
            }

            // For these types commas and newlines are swapped for the substitute strings so that
            // one row stays one line and the model can split on ','; other types are appended
            // unchanged.
            switch (colType[i1 - 1])
            {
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
                if (s.indexOf(',') != -1)
                {
                  s = s.replaceAll(",", SUBSTITUTE_STRING_COMMA);
                }
                if (s.indexOf('\n') != -1)
                {
                  s = s.replaceAll("\n", SUBSTITUTE_STRING_NL);
                }

                sb.append(s);
                break;

              default:
                sb.append(s);

            }

            // Separator between fields, none after the last, so a row of n columns has n - 1
            // commas.
            if (i1 < cols)
              sb.append(',');

          }
          sb.append('\n');
          synchronized (lock)
          {
            rows++;
          }
          // Flushes every CHUNK_SIZE rows, e.g. after row 100 the block holding rows 0-99 is
          // written at fp with first row 0, and prevrow becomes 100.
          if (rows % CHUNK_SIZE == 0)
          {
            // Sent before the block is written, so the event thread can see rows counted whose
            // block is not yet in vblocks; getValueAt returns "" for those.
            mainSignal.signal(this);

            blocks++;

            byte b[];
            try
            {
              synchronized (lockRAF)
              {
                // raf is null once dispose() has closed it, which ends the worker.
                if (raf == null)
                {
                  return;
                }
                raf.seek(fp);
                // len is the byte length of the UTF-8 encoding, not the character count, because
                // the model reads the block back by bytes.
                b = sb.toString().getBytes("UTF8");
                len = b.length;
                raf.write(b);
                b = null;
              }
            }
            catch (IOException ex)
            {
              AL.logException(ex, "NorverioBrowseDBTableNew write IOException", -1);
              dispose();
              return;
            }

            // All three vectors change together under lockVBLOCKS, so getValueAt never sees a
            // partly recorded block.
            synchronized (lockVBLOCKS)
            {
              vblocks.add(fp);
              fp += len;
              vrows.add(prevrow);
              vsize.add(len);
            } //  synchronized (lockVBLOCKS)

            prevrow = rows;
            sb = new StringBuilder();
            System.gc();

          }//if (rows%CHUNK_SIZE == 0)
          imaJos = rs.next();
        }//while
        // Thrown by hand so the partial last block is skipped and the catch below handles it.
        if (isInterrupted())
          throw new InterruptedException();
        // Writes the remaining rows as a shorter last block, e.g. 250 rows give blocks starting at
        // rows 0, 100 and 200, the last holding 50; fp is not advanced since nothing follows.
        if (sb.toString().length() > 0)
        {
          blocks++;

          byte b[];
          try
          {
            synchronized (lockRAF)
            {
              if (raf == null)
              {
                return;
              }
              raf.seek(fp);
              b = sb.toString().getBytes("UTF8");
              len = b.length;
              raf.write(b);
              b = null;
            }
          }
          catch (IOException ex)
          {
            AL.logException(ex, "NorverioBrowseDBTableNew write IOException", -1);
            dispose();
            return;
          }

          synchronized (lockVBLOCKS)
          {
            vblocks.add(fp);
            vrows.add(prevrow);
            vsize.add(len);
          }
        }//if

      } // try
      catch (InterruptedException ex)
      {
        // The interrupt flag is still set here, so the finally block skips loadingFinishedSignal.
        AL.logException(ex, false);
      }
      catch (Exception e)
      {
        // Any other failure: roll back if the connection is open, log, show the error on the event
        // thread, notify the listener and dispose.
        boolean connIsClosed = false;
        try
        {
          connIsClosed = conn.isClosed();
          if (!connIsClosed)
            conn.rollback();
        }
        catch (SQLException ex)
        {
          AL.logException(ex, !connIsClosed);
        }

        AL.logException(e, "NorverioBrowseDBTableNew write IOException", -1, !connIsClosed);

        EventQueue.invokeLater(new Runnable()
          {

            public void run()
            {
              javax.swing.JOptionPane.showMessageDialog(null, AL.formatException(e, false),
                      "NorverioBrowseDBTableNew Exception", javax.swing.JOptionPane.ERROR_MESSAGE);
            }
          });

        if (parentListner != null)
        {
          closeSignal.signal(dbData);
        }

        dispose();
        return;
      }
      finally
      {
        // Runs for every exit path; the last mainSignal lets MySignaler announce the rows added
        // since the last full block.
        selectFinished = true;
        if (!isInterrupted())
          loadingFinishedSignal.signal(this);
        mainSignal.signal(this);
        // iconLabel is not visible once its panel has been removed for a null infoText.
        if (iconLabel != null && iconLabel.isVisible())
        {
          iconLabel.setText("");
          iconLabel.setIcon(null);
        }
        AL.closeResultSet(rs);
      }
    }//run
  }//class MySwingWorker

  /**
   * Wraps the width recalculation so resize events can queue it on the event thread.
   */
  private Runnable updateChangeColumnPrereferedSize = new Runnable()
    {

      public void run()
      {
        changeColumnPrereferedSize();
      }
    };

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">
  private void initComponents()
  {
    jPanel1 = new javax.swing.JPanel();
    selMode = new javax.swing.JLabel();
    // Reset to "0/0" just below and updated by MySignaler and the mouse listener.
    selectedRow = new javax.swing.JLabel("0/0");
    izborSvih = new javax.swing.JButton();
    ponIzbor = new javax.swing.JButton();
    norverioFindPanel1 = new NorverioFindPanelNew();
    jPanel2 = new javax.swing.JPanel();
    ok = new NorverioOKbutton();
    prekid = new NorverioPrekidbutton();
    jScrollPane1 = new javax.swing.JScrollPane();
    jTable1 = new JXTable();
    norverioDesktopPanel1 = new NorverioDesktopPanel();
    uvodniText = new javax.swing.JLabel();
    java.net.URL url = null;
    try
    {
      // A missing resource surfaces here as a NullPointerException and leaves the label without an
      // icon.
      url = AL.getLibraryResourceURL("1384.gif");
    }
    catch (NullPointerException ex)
    {
      url = null;
    }
    iconLabel = new javax.swing.JLabel();

    // <editor-fold defaultstate="collapsed" desc="Project icon">
    if (url != null)
      iconLabel.setIcon(new ImageIcon(url));
    // </editor-fold>

    setBackground(new java.awt.Color(204, 204, 255));
    setBorder(javax.swing.BorderFactory.createTitledBorder(""));
    // Closing also goes through formInternalFrameClosing, which notifies the listener before
    // disposing.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    addInternalFrameListener(new javax.swing.event.InternalFrameListener()
    {
      public void internalFrameActivated(javax.swing.event.InternalFrameEvent evt)
      {
      }
      public void internalFrameClosed(javax.swing.event.InternalFrameEvent evt)
      {
      }
      public void internalFrameClosing(javax.swing.event.InternalFrameEvent evt)
      {
        formInternalFrameClosing(evt);
      }
      public void internalFrameDeactivated(javax.swing.event.InternalFrameEvent evt)
      {
      }
      public void internalFrameDeiconified(javax.swing.event.InternalFrameEvent evt)
      {
      }
      public void internalFrameIconified(javax.swing.event.InternalFrameEvent evt)
      {
      }
      public void internalFrameOpened(javax.swing.event.InternalFrameEvent evt)
      {
      }
    });
    // Every resize re-scales column widths to the new viewport width.
    addComponentListener(new java.awt.event.ComponentAdapter()
    {
      public void componentResized(java.awt.event.ComponentEvent evt)
      {
        formComponentResized(evt);
      }
    });

    jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Selekcija"));

    selMode.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
    selMode.setText("izbor");

    selectedRow.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
    selectedRow.setText("0/0");

    izborSvih.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
    izborSvih.setText("Izbor svih");
    izborSvih.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        izborSvihActionPerformed(evt);
      }
    });

    ponIzbor.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));
    ponIzbor.setText("Poništavanje");
    ponIzbor.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        ponIzborActionPerformed(evt);
      }
    });

    org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(izborSvih)
      .add(ponIzbor)))
      .add(selectedRow)
      .add(selMode))
      .addContainerGap(8, Short.MAX_VALUE))
    );

    jPanel1Layout.linkSize(new java.awt.Component[]
      {
        izborSvih, ponIzbor
      }, org.jdesktop.layout.GroupLayout.HORIZONTAL);

    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(jPanel1Layout.createSequentialGroup()
      .add(selMode)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(izborSvih)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(ponIzbor)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 9, Short.MAX_VALUE)
      .add(selectedRow))
    );

    norverioFindPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Pretraživanje", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));
    norverioFindPanel1.setFont(NorverioConstants.NorverioFontUI_Panel("Verdana"));
    norverioFindPanel1.setMinimumSize(new java.awt.Dimension(492, 126));

    jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("Akcija"));

    ok.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", 1));
    ok.setText("OK");
    ok.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        okActionPerformed(evt);
      }
    });

    prekid.setFont(NorverioConstants.NorverioFontUI_Button("Verdana", 1));
    prekid.setText("Prekid");
    prekid.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        prekidActionPerformed(evt);
      }
    });

    org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(jPanel2Layout.createSequentialGroup()
      .addContainerGap()
      .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(ok)
      .add(prekid))
      .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );

    jPanel2Layout.linkSize(new java.awt.Component[]
      {
        ok, prekid
      }, org.jdesktop.layout.GroupLayout.HORIZONTAL);

    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(jPanel2Layout.createSequentialGroup()
      .add(ok)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 25, Short.MAX_VALUE)
      .add(prekid)
      .addContainerGap())
    );

    jScrollPane1.setFont(NorverioConstants.NorverioFontUI_Panel("Verdana"));

    // Placeholder model, replaced by BrowseTableModel on the first GUI update.
    jTable1.setModel(new javax.swing.table.DefaultTableModel(
      new Object[][]
    {
      {
        null, null, null, null
      },
      {
        null, null, null, null
      },
      {
        null, null, null, null
      },
      {
        null, null, null, null
      }
    },
      new String[]
    {
      "Title 1", "Title 2", "Title 3", "Title 4"
    }));
    jScrollPane1.setViewportView(jTable1);

    uvodniText.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", 1));
    uvodniText.setAlignmentX(1.0F);
    uvodniText.setAlignmentY(1.0F);
    // Absolute bounds, because the label sits in a layered panel rather than a layout.
    uvodniText.setBounds(85, 5, 665, 30);
    norverioDesktopPanel1.add(uvodniText, javax.swing.JLayeredPane.DEFAULT_LAYER);

    iconLabel.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
    iconLabel.setText("Rad u toku");
    iconLabel.setBounds(0, 0, -1, 41);

    norverioDesktopPanel1.add(iconLabel, javax.swing.JLayeredPane.DEFAULT_LAYER);

    org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(norverioDesktopPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 887, Short.MAX_VALUE)
      .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
      .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
      .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 885, Short.MAX_VALUE)
      .add(layout.createSequentialGroup()
      .add(jPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 143, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(norverioFindPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
      .add(2, 2, 2))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
      .add(norverioDesktopPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 34, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .add(2, 2, 2)
      .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
      .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
      .add(layout.createSequentialGroup()
      .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
      .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
      .add(norverioFindPanel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 119, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
      .add(jPanel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
      .add(jPanel1, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
    );

    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * Deferred so the viewport has its new width when widths are recomputed.
   */
  private void formComponentResized(java.awt.event.ComponentEvent evt)//GEN-FIRST:event_formComponentResized
  {//GEN-HEADEREND:event_formComponentResized
    SwingUtilities.invokeLater(updateChangeColumnPrereferedSize);
  }//GEN-LAST:event_formComponentResized

  private void ponIzborActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_ponIzborActionPerformed
  {//GEN-HEADEREND:event_ponIzborActionPerformed
    jTable1.clearSelection();
  }//GEN-LAST:event_ponIzborActionPerformed

  private void izborSvihActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_izborSvihActionPerformed
  {//GEN-HEADEREND:event_izborSvihActionPerformed
    jTable1.selectAll();
  }//GEN-LAST:event_izborSvihActionPerformed

  /**
   * Reports dbData without new IDs to the listener, then disposes.
   */
  private void formInternalFrameClosing(javax.swing.event.InternalFrameEvent evt)//GEN-FIRST:event_formInternalFrameClosing
  {//GEN-HEADEREND:event_formInternalFrameClosing

    if (parentListner != null)
    {
      closeSignal.signal(dbData);
    }
    dispose();
  }//GEN-LAST:event_formInternalFrameClosing

  private void prekidActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_prekidActionPerformed
  {//GEN-HEADEREND:event_prekidActionPerformed
    prekid();
  }//GEN-LAST:event_prekidActionPerformed

  /**
   * Stops loading, reports dbData without new IDs to the listener and disposes; dispose() then
   * finds msw already null.
   */
  private void prekid()
  {
    if (msw != null)
    {
      msw.interrupt();
      msw = null;
    }

    if (parentListner != null)
    {
      closeSignal.signal(dbData);
    }
    dispose();
  }

  private void okActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_okActionPerformed
  {//GEN-HEADEREND:event_okActionPerformed
    // ok() may dispose the frame before saveNameStore runs.
    ok();
    norverioFindPanel1.saveNameStore();
  }//GEN-LAST:event_okActionPerformed

  /**
   * Interrupts the worker first, so only rows already loaded can be chosen.
   */
  private void ok()
  {
    if (msw != null)
    {
      msw.interrupt();
      msw = null;
    }

    int selRow = jTable1.getSelectedRow();

    // Needs a selected row plus either an ID column or a target component; a listener instance
    // never has textComp, so it gets this far only with an ID column.
    if ((indexID != -1 || textComp != null) && selRow != -1)
    {
      // View indices are converted to model indices so sorting or filtering in the JXTable does
      // not pick the wrong rows.
      if (parentListner != null)
      {
        // Convert row index.
        int[] selRows = jTable1.getSelectedRows();
        String tmp;
        TableModel tm = jTable1.getModel();
        for (int i = 0; i < selRows.length; i++)
        {
          tmp = (String) tm.getValueAt(
                  jTable1.convertRowIndexToModel(selRows[i]),
                  indexID);

          // Cells come back from the file as strings, e.g. "42" becomes 42L; a non-numeric ID
          // throws NumberFormatException.
          vID.add(Long.parseLong(tmp));
        }
        dbData.setVID(vID);
        closeSignal.signal(dbData);
      }
      else if (textComp != null && rsField != null)
      {
        String tmp;
        TableModel tm = jTable1.getModel();
        tmp = (String) tm.getValueAt(jTable1.convertRowIndexToModel(selRow),
                irsField);

        if (textComp instanceof JLabel)
        {
          ((JLabel) textComp).setText(tmp);
        }
        else if (textComp instanceof JTextComponent)
        {
          ((JTextComponent) textComp).setText(tmp);
        }
        else if (textComp instanceof JFormattedTextField)
        {
          ((JFormattedTextField) textComp).setText(tmp);
        }
      }

      if (isCloseOnSelect())
        dispose();

      // Text mode returns focus to the component that received the value.
      if (parentListner == null)
        textComp.grabFocus();
    }
    else
    {
      if (parentListner != null)
      {
        closeSignal.signal(dbData);
      }

      if (this.isCloseOnSelect())
        dispose();
    }
  }

  /**
   * Counts its runs on the event thread: the first installs the model and renderers, the second
   * computes widths and announces rows, every later one announces only the rows added since the
   * previous run.
   */
  private class MySignaler implements NorverioSignalListener
  {

    int prev = 0;
    Runnable updateGUI = null;
    /**
     * Counted inside run, so it counts executed updates, not received signals.
     */
    private int kojiPutSignal = 0;

    MySignaler()
    {
      updateGUI = new Runnable()
        {

          public void run()
          {
            kojiPutSignal++;
            if (btm == null)
            {
              /**
               *  ******** PRVI SIGNAL ************
               */
              btm = new BrowseTableModel();

              jTable1.setModel(btm);
              // TableColumnExt.setVisible(false) removes ID from the view only; view indices past
              // it shift by one, hence the adjustments in TestRenderer and
              // changeColumnPrereferedSize.
              if (!showIdColumn && indexID != -1)
              {
                TableColumnExt columnExt = jTable1.getColumnExt(indexID);
                columnExt.setVisible(false);
              }

              if (vCellRenderer == null)
                vCellRenderer = new TestRenderer();

              for (int ii = 0; ii < jTable1.getColumnCount(); ii++)
              {
                TableColumn vColumn = jTable1.getColumnModel().getColumn(ii);
                vColumn.setCellRenderer(vCellRenderer);
              }

              // Turned off so the preferred widths from changeColumnPrereferedSize are kept and a
              // horizontal scrollbar appears when they exceed the viewport.
              jTable1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            }
            else
            {
              if (kojiPutSignal != 2)
              {
                // Announces only new rows, e.g. prev 100 and 200 rows fire inserts for rows
                // 100-199.
                int end = btm.getRowCount();
                btm.fireTableRowsInserted(prev, end - 1);
                prev = end;
              }
              else
              {
                // drugi signal: racunanje sirine kolona
                int imaxWidths;

                // Adds 3 characters per visible column, e.g. widths 5 and 7 give ukupnaSirina 18
                // and the string "WWWWW   Beograd   ".
                String ukupanString = "";
                for (imaxWidths = 0; imaxWidths < cols; imaxWidths++)
                {
                  if (showIdColumn || (imaxWidths != indexID))
                  {
                    ukupnaSirina += (maxWidths[imaxWidths] + 3);
                    ukupanString += maxWords[imaxWidths] + "   ";
                  }
                }

                // Uses the table's font metrics to turn the sample string into pixels.
                Graphics g = jTable1.getGraphics();
                FontMetrics metrics = g.getFontMetrics();
                tableWidth = metrics.stringWidth(ukupanString);
                g.dispose();
                changeColumnPrereferedSize();

                int end = btm.getRowCount();
                btm.fireTableRowsInserted(prev, end - 1);
                prev = end;
              }
            }

            selectedRow.setText(Integer.toString(jTable1.getSelectedRow() + 1)
                    + "/" + Integer.toString(jTable1.getRowCount()));
          } // run
        }; // updateGUI
    }

    /**
     * Called on the worker thread; invokeLater moves all Swing work onto the event thread.
     */
    public void signalReceived(NorverioSignalEvent evt)
    {
      SwingUtilities.invokeLater(updateGUI);
    }
  } // class MySignaler

  /**
   * Serves cells by finding the block holding the row, reading and decoding it from raf, then
   * cutting out the row's line and the column's field; the last decoded block is cached.
   */
  class BrowseTableModel extends javax.swing.table.AbstractTableModel
  {

    private byte b[] = new byte[0];
    /**
     * prevblk is the cached block index (-1 for none), prevr that block's first row; b is a read
     * buffer that only grows.
     */
    private int prevblk = -1, prevr;
    private String sb = null;

    public int getColumnCount()
    {
      return cols;
    }

    public int getRowCount()
    {
      return rows;
    }

    @Override
    public String getColumnName(int col)
    {
      return colName[col];
    }

    @Override
    public Object getValueAt(int row, int col)
    {
      int j = 0;

      synchronized (lockVBLOCKS)
      {
        int ib = vblocks.size();
        if (ib == 0 || raf == null)
        {
          return "";
        }

        int i;
        // Finds the last block whose first row is not above row, e.g. vrows {0, 100, 200}: row 150
        // stops at i = 2 and steps back to 1; row 250 ends the loop at i = 3 and falls back to 2.
        for (i = 0; i < ib; i++)
        {
          j = vrows.elementAt(i);
          if (row < j)
          {
            i--;
            break;
          }
        }
        if (i == ib)
        {
          i--;
        }
        // Rows past a full last block are counted but not yet written, so they read as "".
        if (row - vrows.elementAt(i) >= CHUNK_SIZE)
        {
          return "";
        }

        // Reads the file only when the block changes, so cells in the same block reuse sb.
        if (i != prevblk)
        {
          long fp = vblocks.elementAt(i);
          prevr = vrows.elementAt(i);
          int size = vsize.elementAt(i);
          if (size > b.length)
          {
            b = new byte[size];
          }

          try
          {
            synchronized (lockRAF)
            {
              // Under lockRAF so this seek and read cannot interleave with the worker's seek and
              // write.
              raf.seek(fp);
              raf.read(b, 0, size);
              prevblk = i;
            }
          }
          catch (IOException ex)
          {
            AL.logException(ex, "NorverioBrowseDBTableNew BrowseTableModel IOException", -1);
          }

          try
          {
            sb = new String(b, "UTF8");
          }
          catch (UnsupportedEncodingException ex)
          {
            AL.logException(ex, "NorverioBrowseDBTableNew BrowseTableModel UnsupportedEncodingException", -1);
          }
        } // if (i != prevblk)
      } // synchronized (lockVBLOCKS)

      int len = sb.length(), ndx, io = 0, rr;
      // Skips one line per row between the block's first row and the target, e.g. row 103 in the
      // block starting at 100 skips 3 lines.
      for (rr = row; rr > prevr; rr--)
      {
        io = sb.indexOf('\n', io) + 1;
      }
      ndx = sb.indexOf('\n', io);

      String s = sb;

      if (io >= 0 && ndx >= 0)
      {
        s = sb.substring(io, ndx);
      }
      else
      {
        if (len != io)
          System.out.println("row="+row+" col="+col+" prevr="+prevr+" len="+len+" io="+io+" ndx="+ndx);
      }

      // String.split drops trailing empty fields, e.g. "a,b,," gives ["a", "b"], so columns 2 and
      // 3 come back as "" through the next check.
      String values[] = s.split(",");
      if (col >= values.length)
        return "";
      String sr = values[col];
      // Restores commas and newlines that the worker replaced before writing.
      if (sr.indexOf(SUBSTITUTE_STRING_COMMA) != -1)
      {
        sr = sr.replaceAll(SUBSTITUTE_STRING_COMMA, ",");
      }
      if (sr.indexOf(SUBSTITUTE_STRING_NL) != -1)
      {
        sr = sr.replaceAll(SUBSTITUTE_STRING_NL, "\n");
      }

      return sr;
    }
  }

  /**
   * Creates a "norverio-" temporary file marked for deletion on exit and opens it read-write; if
   * either step fails, raf stays null.
   */
  class BrowseRandomAccessFile
  {

    File fname = null;
    RandomAccessFile raf = null;

    public BrowseRandomAccessFile()
    {
      try
      {
        try
        {
          fname = File.createTempFile("norverio-", null, null);
          fname.deleteOnExit();
        }
        catch (IOException ex)
        {
          AL.logException(ex, "NorverioBrowseDBTableNew createTempFile IOException", -1);
          return;
        }
        synchronized (lockRAF)
        {
          raf = new RandomAccessFile(fname, "rw");
        }
      }
      catch (FileNotFoundException ex)
      {
        AL.logException(ex, "NorverioBrowseDBTableNew RandomAccessFile FileNotFoundException", -1);
      }
    }

    public File getFile()
    {
      return fname;
    }

    public RandomAccessFile getRAF()
    {
      return raf;
    }

    /**
     * Closes and deletes the file when the object is collected, which dispose() allows by dropping
     * braf.
     */
    @Override
    protected void finalize() throws Throwable
    {
      if (raf != null)
      {
        raf.close();
        raf = null;
      }

      if (fname != null)
      {
        fname.delete();
        fname = null;
      }

      super.finalize();
    }
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private org.norverio.library.NorverioDesktopPanel norverioDesktopPanel1;
  private org.norverio.library.NorverioFindPanelNew norverioFindPanel1;
  private javax.swing.JLabel iconLabel;
  private javax.swing.JButton izborSvih;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JScrollPane jScrollPane1;
  private JXTable jTable1;
  private javax.swing.JButton ok;
  private javax.swing.JButton ponIzbor;
  private javax.swing.JButton prekid;
  private javax.swing.JLabel selMode;
  private javax.swing.JLabel selectedRow;
  private javax.swing.JLabel uvodniText;
  // End of variables declaration//GEN-END:variables

  /**
   * Da li se prozor zatvara posle izbora.
   */
  private boolean closeOnSelect = true;

  /**
   * When true (the default), ok() disposes the frame after handling the selection.
   */
  public boolean isCloseOnSelect()
  {
    return closeOnSelect;
  }

  public void setCloseOnSelect(boolean closeOnSelect)
  {
    this.closeOnSelect = closeOnSelect;
  }

  public void setOkEnabled(boolean enabled)
  {
    ok.setEnabled(enabled);
  }

  /**
   * Stops the worker, then closes raf under lockRAF and sets it to null; from then on the worker's
   * writes return and getValueAt returns "".
   */
  public void dispose()
  {
    if (msw != null)
    {
      msw.interrupt();
      msw = null;
    }

    synchronized (lockRAF)
    {
      if (raf != null)
      {
        try
        {
          raf.close();
        }
        catch (java.io.IOException ex)
        {
          AL.logException(ex, "NorverioBrowseDBTableNew RandomAccessFile Close Exception", -1);
        }
        raf = null;
      }
    }
    braf = null;
    System.gc();
    super.dispose();
  }

  /**
   * Scales character widths to pixels so the columns fill the larger of tableWidth and the
   * viewport width, e.g. ukupnaSirina 18 and 900 px give k = 50, so widths 5 and 7 become 400 and
   * 500 px.
   */
  private void changeColumnPrereferedSize()
  {

    // Skipped until the model is installed and the second GUI update has set ukupnaSirina.
    if (btm == null || !jTable1.getModel().equals(btm) || ukupnaSirina == 0)
      return;

    int col;
    int scrollWidth = getJScrollPane1().getViewport().getWidth();

    int maxwidth = Math.max(tableWidth, scrollWidth);

    float k = (float) maxwidth / ukupnaSirina;

    for (int ii = 0; ii < jTable1.getColumnModel().getColumnCount(); ii++)
    {

      // Maps view columns past a hidden ID column back to result indices for maxWidths.
      if (!showIdColumn && indexID != -1 && ii >= indexID)
        col = ii + 1;
      else
        col = ii;

      TableColumn vColumn = jTable1.getColumnModel().getColumn(ii);
      float fw = (maxWidths[col] + 3) * k;

      vColumn.setPreferredWidth(Math.round(fw));
    }
  }

  public Connection getConn()
  {
    return conn;
  }

  /**
   * Takes effect only if called before the first GUI update assigns renderers to the columns.
   */
  public void setVCellRenderer(TableCellRenderer vCellRenderer)
  {
    this.vCellRenderer = vCellRenderer;
  }
}
