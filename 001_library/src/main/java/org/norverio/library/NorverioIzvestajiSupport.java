/*
 * Shows a modal dialog that lists saved report text files from the user's home folder under
 * norverio/liste, one tree branch per subdirectory, in a tree table with date, page size, printed
 * flag and page count columns. Directory branches are filled lazily by the expand listener through
 * loadFiles, which reads each report's companion .log file for those values; the refresh and
 * delete buttons rebuild branches through the same loader. The view button opens one report as a
 * new task through Main's addTask, and the print button sends the selected reports to a viewer as
 * one batch. Print signals arrive in signalReceived, which calls markFilePrinted to set the
 * printed flag on the matching loaded node.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

public class NorverioIzvestajiSupport extends JComponent implements NorverioSignalListener
{
  private JFrame frame;
  /**
   * Invisible root of the tree; the constructor gives it one child per subdirectory, and the
   * refresh action and markFilePrinted walk its children.
   */
  private MyTreeNode top;
  /**
   * Base folder of the report list; every report path is built as filePath, separator, directory
   * name, separator, file name.
   */
  private String filePath;
  private JDialog dialog;
  /**
   * Holds the same MyTreeTableModel that initGUI attaches to the table; markFilePrinted writes the
   * printed flag through it.
   */
  private NorverioTreeNodeTreeTableModel vModel;
  private NorverioJXTreeTable vTreeTable;
  private JXTree vTree;
  private MyTreeWillExpandListener treeWillExpandListener = new MyTreeWillExpandListener();

  public NorverioIzvestajiSupport(JFrame parentFrame)
  {
    frame = parentFrame;
    top = new MyTreeNode(null);
    filePath = System.getProperty("user.home") + File.separator + "norverio" + File.separator + "liste";
    File dir = new File(filePath);
    // listFiles returns null when the folder is missing or unreadable, which leaves the tree with
    // no directories instead of failing.
    File[] files = dir.listFiles();
    ArrayList<File> af = new ArrayList();
    if (files != null)
      for (File f: files)
        af.add(f);
    // Directories are added in ascending name order, e.g. "a", "b", "c"; the files inside them are
    // ordered later by DateComparator.
    Collections.sort(af,new FileComparator());
    for (File f: af)
    {
      // Only subdirectories become nodes; plain files lying directly in the base folder are not
      // listed.
      if (f.isDirectory())
      {
        MyTreeNode node = new MyTreeNode(top);
        node.dir = f.getName();
        top.add(node);
        // placeholder child so the directory can be expanded; files are loaded on expansion
        MyTreeNode node1 = new MyTreeNode(node);
        // The placeholder has a null filename, which is what treeWillExpand checks to tell it
        // apart from a loaded report.
        node1.dir = "";
        node.add(node1);
      }
    }
    initGUI();
  }

  private void initGUI()
  {
    // The dialog is modal, so showGUI blocks until it is hidden; the view and print actions hide
    // it before doing their work.
    dialog = new JDialog(frame,"Spisak postojećih izveštaja",true);
    dialog.addWindowListener(new WindowAdapter()
    {
      @Override public void windowClosing(WindowEvent we)
      {
        setVisible(false);
      }
    });
    JPanel vBackgroundPanel = new JPanel();
    vBackgroundPanel.setLayout(new BorderLayout());
    dialog.getContentPane().add(vBackgroundPanel,BorderLayout.CENTER);
    JPanel vPanel = new JPanel();
    vPanel.setBorder(new EmptyBorder(10,10,10,10));
    vPanel.setLayout(new BorderLayout());
    vBackgroundPanel.add(vPanel,BorderLayout.CENTER);

    vTreeTable = new NorverioJXTreeTable();
    vTree = vTreeTable.getJXTree();
    // On the first expansion of a directory, this listener replaces the placeholder with file
    // nodes.
    vTree.addTreeWillExpandListener(treeWillExpandListener);
    // Discontiguous selection lets the user pick several reports for the print and delete actions.
    vTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    vTree.setCellRenderer(new MyTreeRenderer());
    JScrollPane vScrollPane = new JScrollPane(vTreeTable,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
    vPanel.add(vScrollPane,BorderLayout.CENTER);

    vModel = new MyTreeTableModel(top);
    vModel.setRoot(top);
    vTreeTable.setTreeTableModel(vModel);

    TableCellRenderer vCellRenderer = new MyTableRenderer();
    vTreeTable.setShowHorizontalLines(true);
    vTreeTable.setShowVerticalLines(true);

    // Column 0 is the tree column and keeps its own renderer, while the other columns get the
    // centring renderer; widths are 200 for the name, 125 for the date and time, and 35 for each
    // of the last three columns.
    for (int i=0; i<vTreeTable.getColumnCount(); i++)
    {
      TableColumn vColumn = vTreeTable.getColumnModel().getColumn(i);
      if (i > 0)
        vColumn.setCellRenderer(vCellRenderer);
      int w = 0;
      switch (i)
      {
        case 0:
          w = 200;
          break;
        case 1:
          w = 125;
          break;
        default:
          w = 35;
          break;
      }
      vColumn.setPreferredWidth(w);
    }

    JPanel vPanelB = new JPanel();
    JButton pregledb = new JButton("Pregled jednog izveštaja");
    vPanelB.add(pregledb);
    pregledb.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Only the first selected path is checked; a directory, or a report whose page count is 0
        // or less, does nothing.
        TreePath[] paths = vTree.getSelectionPaths();
        if (paths == null) return;
        MyTreeNode node = (MyTreeNode)paths[0].getLastPathComponent();
        if (node.filename == null || node.pagenum <= 0) return;
        try
        {
          NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
          NorverioTaskData newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry,null,currentgroup);
          // The title and file name are taken from the table's selected row, not from paths[0].
          int selectedRow = vTreeTable.getSelectedRow();
          String report = (String)vTreeTable.getValueAt(selectedRow,0);
          TreePath treePath = vTreeTable.getJXTree().getPathForRow(selectedRow).getParentPath();
          // The report name loses its extension, so a row "r1.txt" under directory "d" gives
          // filePath/d/r1, which is the path handed to the viewer.
          String reportPath = filePath + File.separator
                              + treePath.getPathComponent(treePath.getPathCount()-1) + File.separator
                              + report.substring(0,report.lastIndexOf("."));
          newtd.setTitle(report);
          newtd.setTooltip("");
          dialog.setVisible(false);
          Object[] arguments = { newtd,new NorverioReportViewerAppl(newtd,reportPath) };
          // Main is resolved by name at run time, and its static addTask(NorverioTaskData, NorverioAppl)
          // is invoked with a null target.
          Class c = Class.forName("org.norverio.Main");
          Class[] p1 = {NorverioTaskData.class,NorverioAppl.class};
          Method m = c.getMethod("addTask",p1);
          NorverioReportViewerAppl newInstance = null;
          // addTask returns the created application object, which is cast back to the viewer type;
          // any failure in the lookup, the invocation or the viewer construction is logged.
          Object obj = m.invoke(null,arguments);
          newInstance = (NorverioReportViewerAppl) obj;
        }
        catch (Exception ex)
        {
          AL.logException(ex,"NorverioIzvestajiSupport pregled",0);
        }
      }
    });
    JButton printb = new JButton("Štampa jedan/više");
    vPanelB.add(printb);
    printb.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        TreePath[] paths = vTree.getSelectionPaths();
        if (paths == null) return;
        dialog.setVisible(false);
        // Each selected report with a positive page count contributes its path minus the last four
        // characters, so d/r1.txt becomes filePath/d/r1; directories and reports without a
        // readable count are skipped.
        ArrayList<String> afiles = new ArrayList();
        for (int i=0; i<paths.length; i++)
        {
          MyTreeNode node = (MyTreeNode)paths[i].getLastPathComponent();
          if (node.filename != null  && node.pagenum > 0)
            afiles.add(filePath + File.separator
                       + paths[i].getParentPath().getLastPathComponent() + File.separator
                       + node.filename.substring(0,node.filename.length()-4));
        }
        if (afiles.size() > 0)
        {
          String[] files = new String[afiles.size()];
          files = afiles.toArray(files);
          NorverioReportViewer viewer = new NorverioReportViewer();
          // Registering this component as the print-end listener routes the viewer's signals to
          // signalReceived, which marks finished files as printed.
          viewer.addPrintEndListener(NorverioIzvestajiSupport.this);
          viewer.printDocuments(files);
        }
      }
    });
    JButton refreshb = new JButton("Osvežavanje spiska");
    vPanelB.add(refreshb);
    refreshb.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Collects the paths that were expanded before the reload so they can be expanded again at
        // the end, keeping the same branches open for the user.
        Vector<TreePath> vtp = new Vector();
        TreePath[] paths = vTree.getSelectionPaths();
        boolean dirselected = false;
        if (paths != null)
        {
          for (int i=0; i<paths.length; i++)
          {
            MyTreeNode node = (MyTreeNode) paths[i].getLastPathComponent();
            if (node.dir != null)
            {
              dirselected = true;
              break;
            }
          }
        }
        // If any selected node is a directory, only the selected directories are reloaded;
        // otherwise every directory under the root is reloaded.
        if (dirselected && paths != null)
        {
          for (int i=0; i<paths.length; i++)
          {
            MyTreeNode node = (MyTreeNode) paths[i].getLastPathComponent();
            if (node.dir != null)
            {
              TreePath nodepath = paths[i];
              if (vTree.isExpanded(nodepath))
                vtp.add(nodepath);
              MyTreeTableModel treeModel = (MyTreeTableModel) vTree.getModel();
              // Children are first copied into a list, because removing them while enumerating
              // would disturb the enumeration.
              Enumeration en = node.children();
              Vector<MyTreeNode> vnr = new Vector();
              while (en.hasMoreElements())
              {
                MyTreeNode nodex = (MyTreeNode)en.nextElement();
                vnr.add(nodex);
              }
              for (MyTreeNode nodex: vnr)
              {
                  // The index is read just before each removal because remove needs the position
                  // the child held; since children go from the front, it is 0 each time.
                  int n = treeModel.getIndexOfChild(node,nodex);
                  treeModel.remove(nodex,n);
              }
              // After sorting the newest report comes first, and each node is inserted at the next
              // index so the node order and the model events match.
              Vector<MyTreeNode> vn = loadFiles(node);
              Collections.sort(vn,new DateComparator());
              int ndx = 0;
              for (MyTreeNode n: vn)
                {
                  node.add(n);
                  treeModel.insertNodeInto(n,node,ndx++);
                }
            }
          }
        }
        else
        {
          // The root path is the base for each directory's path, since no selection supplies one
          // in this branch.
          TreePath topnodepath = new TreePath(top);
          Enumeration topenum = top.children();
          while (topenum.hasMoreElements())
          {
            MyTreeNode node = (MyTreeNode) topenum.nextElement();
            if (node.dir != null)
            {
              TreePath nodepath = topnodepath.pathByAddingChild(node);
              if (vTree.isExpanded(nodepath))
                vtp.add(nodepath);
              MyTreeTableModel treeModel = (MyTreeTableModel) vTree.getModel();
              Enumeration en = node.children();
              Vector<MyTreeNode> vnr = new Vector();
              while (en.hasMoreElements())
              {
                MyTreeNode nodex = (MyTreeNode)en.nextElement();
                vnr.add(nodex);
              }
              for (MyTreeNode nodex: vnr)
              {
                  int n = treeModel.getIndexOfChild(node,nodex);
                  treeModel.remove(nodex,n);
              }
              Vector<MyTreeNode> vn = loadFiles(node);
              Collections.sort(vn,new DateComparator());
              int ndx = 0;
              for (MyTreeNode n: vn)
                {
                  node.add(n);
                  treeModel.insertNodeInto(n,node,ndx++);
                }
            }
          }
        }
        for (TreePath tp : vtp)
          vTree.expandPath(tp);
      }
    });
    JButton deleteb = new JButton("Brisanje jedan/više");
    vPanelB.add(deleteb);
    deleteb.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Each selected report loses its .txt file and the .log and .tag files with the same base
        // name, e.g. d/r1.txt, d/r1.log and d/r1.tag; selected directories are not deleted.
        TreePath[] paths = vTree.getSelectionPaths();
        if (paths == null) return;
        MyTreeTableModel treeModel = (MyTreeTableModel) vTree.getModel();
        for (int i=0; i<paths.length; i++)
        {
          MyTreeNode node = (MyTreeNode) paths[i].getLastPathComponent();
          if (node.filename != null)
          {
            // parent_node.dir names the folder, the same name loadFiles used when it created the
            // node.
            String absname = filePath + File.separator + node.parent_node.dir + File.separator + node.filename;
            File x = new File(absname);
            x.delete();
            // The replacement "\\.log" yields a literal ".log", because the backslash escapes the
            // dot in a replacement string.
            absname = absname.replaceFirst("\\.txt", "\\.log");
            x = new File(absname);
            x.delete();
            absname = absname.replaceFirst("\\.log", "\\.tag");
            x = new File(absname);
            x.delete();
          }
        }
        Vector<TreePath> vtp = new Vector();
        // Each affected directory is then emptied and reloaded from disk; when several selected
        // reports share a directory, it is reloaded once per report.
        for (int i=0; i<paths.length; i++)
        {
          if (((MyTreeNode) paths[i].getLastPathComponent()).filename == null)
            continue;
          TreePath tp = paths[i].getParentPath();
          if (vTree.isExpanded(tp))
            vtp.add(tp);
          MyTreeNode node = (MyTreeNode) tp.getLastPathComponent();
          Enumeration en = node.children();
          Vector<MyTreeNode> vnr = new Vector();
          while (en.hasMoreElements())
          {
            MyTreeNode nodex = (MyTreeNode)en.nextElement();
            vnr.add(nodex);
          }
          for (MyTreeNode nodex: vnr)
          {
              int n = treeModel.getIndexOfChild(node,nodex);
              treeModel.remove(nodex,n);
          }
          Vector<MyTreeNode> vn = loadFiles(node);
          Collections.sort(vn,new DateComparator());
          int ndx = 0;
          for (MyTreeNode n: vn)
            {
              node.add(n);
              treeModel.insertNodeInto(n,node,ndx++);
            }
        }
        for (TreePath tp : vtp)
          vTree.expandPath(tp);
      }
    });
    vBackgroundPanel.add(vPanelB,BorderLayout.SOUTH);
    // pack lays out the components before setSize fixes the dialog at 900 by 600 pixels, centred
    // on the parent frame.
    dialog.pack();
    dialog.setSize(900,600);
    dialog.setLocationRelativeTo(frame);
  }

  public void showGUI()
  {
    // Blocks on the modal dialog until it is closed or hidden by the view or print action.
    if (dialog != null)
      dialog.setVisible(true);
  }

  /**
   * Builds detached file nodes for the .txt files in the node's directory, filling page size,
   * printed flag and page count from the matching .log file; the caller sorts and inserts them.
   * Returns an empty vector when the folder cannot be listed.
   */
  private Vector<MyTreeNode> loadFiles(MyTreeNode node)
  {
    Vector<MyTreeNode> vn = new Vector();
    File dir = new File(filePath + File.separator + node.dir);
    File[] files = dir.listFiles();
    if (files == null)
      return vn;
    for (File f : files)
    {
      if (! f.isDirectory() && f.getName().endsWith(".txt"))
      {
        MyTreeNode node1 = new MyTreeNode(node);
        node1.filename = f.getName();
        node1.dat = f.lastModified();
        Date dat = new Date(node1.dat);
        NorverioDate ad = new NorverioDate(dat);
        node1.datum = ad.getDatumVK() + " " + ad.getVremeMEDIUM();
        // Defaults before the log is read are page size -1 and not printed; the page count keeps
        // its initial value 0, which the renderer shows in magenta.
        node1.pagesize = -1;
        node1.printed = false;
        String absname = filePath + File.separator + node.dir + File.separator + node1.filename;
        // Swaps ".txt" for ".log", so "r1.txt" gives "r1.log"; because of the filter above, the
        // first branch is the one taken.
        if (absname.endsWith(".txt"))
        {
          int len = absname.length();
          absname = absname.substring(0,len-4) + ".log";
        }
        else
          absname += ".log";
        File logfile = new File(absname);
        if (logfile.exists())
        {
          RandomAccessFile prn = null;
          try
          {
            // "rw" opens the log read-write, but this method only reads from it.
            prn = new RandomAccessFile(absname,"rw");
            // Any read or parse error stops reading but keeps whatever was already set, so a log
            // cut short after its first record leaves printed set and the page size at -1.
            try
            {
              // readUTF reads a two-byte length followed by that many bytes of modified UTF-8.
              String x = prn.readUTF();
              // The log holds fixed-layout records read in order: a UTF string, then one separator
              // byte each time. The first record starting with 'N' marks the report as printed.
              prn.readByte();
              if (x.charAt(0) == 'N')
                 node1.printed = true;
              x = prn.readUTF();
              prn.readByte();
              // Characters 9 to 11 of the second record are parsed as the page size; a record
              // shorter than 12 characters, or one with non-digits there, throws and is caught
              // below.
              String y = x.substring(9,12);
              node1.pagesize = Integer.valueOf(y);
              x = prn.readUTF();
              prn.readByte();
              x = prn.readUTF();
              // Characters 8 to 13 of the fourth record give the page count; no separator byte is
              // read after this record.
              y = x.substring(8,14);
              node1.pagenum = Integer.valueOf(y);
            }
            catch (IOException ex)
            {
            }
            catch (RuntimeException ex)
            {
            }
          }
          catch (FileNotFoundException ex)
          {
          }
          finally
          {
            if (prn != null)
              try {prn.close();} catch (IOException ex) {}
          }
        }
        vn.add(node1);
      }
    }
    return vn;
  }

  /**
   * Receives signals from the batch print viewer. Enum print states are logged by their text; any
   * other data is treated as a String, and when it contains "=" the text between the first and
   * second "=" is passed to markFilePrinted as a file path, e.g. "k=p/d/r1.txt" marks r1.txt.
   */
  public void signalReceived(NorverioSignalEvent evt)
  {
    String msg;
    if (evt.data instanceof NorverioReportViewer.MESSAGE_PRINT)
    {
      // All six listed values take the same branch; only an enum value outside them gets the fixed
      // unknown message.
      switch ((NorverioReportViewer.MESSAGE_PRINT) evt.data)
      {
          case END_PRINTING:
            case END_REPORT:
              case END_WITH_ERRORS:
                case END_NO_PAGES:
                  case PROGRESS_CUR_PAGE:
                    case PROGRESS_TOTAL_PAGES:
              msg = ((NorverioReportViewer.MESSAGE_PRINT) evt.data).getValue();
          break;
        default:msg = "Unknown NorverioReportViewer MESSAGE_PRINT type...";
      }
    }
    else
    {
      msg = (String)evt.data;
      String[] ss = msg.split("=");
      if (ss.length > 1)
      {
        markFilePrinted(ss[1]);
        msg += " printed...";
      }
    }
    AL.logInfo("NorverioIzvestajiSupport print signalReceived data=" + msg);
  }

  class MyTreeWillExpandListener implements TreeWillExpandListener
  {
    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
    {
      TreePath tp = event.getPath();
      // Loading happens only while the directory still holds nothing but the placeholder; a node
      // that is already expanded, has more than one child, or whose single child is a file is left
      // as it is.
      if (vTree.isExpanded(tp))
        return;
      MyTreeNode node = (MyTreeNode) tp.getLastPathComponent();
      int nc = node.getChildCount();
      if (nc > 1) return;
      MyTreeNode nodex = (MyTreeNode) node.getFirstChild();
      if (nodex.filename != null) return;
      Vector<MyTreeNode> vn = loadFiles(node);
      // The placeholder stays when the folder has no .txt files, so the directory remains
      // expandable and is checked again on the next expansion.
      if (vn.size() != 0)
      {
        MyTreeTableModel treeModel = (MyTreeTableModel) vTree.getModel();
        treeModel.remove(nodex,0);
      }
      Collections.sort(vn,new DateComparator());
      int i = 0;
      for (MyTreeNode n : vn)
      {
        // insert detaches the child from its current parent first, so add followed by
        // insertNodeInto leaves one child at index i and fires a model insertion event.
        node.add(n);
        MyTreeTableModel treeModel = (MyTreeTableModel) vTree.getModel();
        treeModel.insertNodeInto(n,node,i++);
      }
    }

    public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
    {
    }
  }

  /**
   * Orders newest first by last-modified time; equal times fall back to file name in reverse
   * order, e.g. "b.txt" before "a.txt".
   */
  class DateComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      long ms1 = ((MyTreeNode)o1).dat;
      long ms2 = ((MyTreeNode)o2).dat;
      if (ms1 < ms2) return 1;
      if (ms1 > ms2) return -1;
      return ((MyTreeNode)o2).filename.compareTo(((MyTreeNode)o1).filename);
    }
  }

  /**
   * Ascending by plain name; used for the directory list.
   */
  class FileComparator implements Comparator
  {
    public int compare(Object o1, Object o2)
    {
      String f1 = ((File)o1).getName();
      String f2 = ((File)o2).getName();
      return f1.compareTo(f2);
    }
  }

  class MyTableRenderer extends DefaultTableCellRenderer
  {
    public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
    {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      // Centres every cell it draws; it is applied to all columns except the tree column.
      setHorizontalAlignment(SwingUtilities.CENTER);
      return this;
    }
  }

  class MyTreeRenderer extends JLabel implements TreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree,Object value,boolean selected,boolean expanded,
      boolean leaf,int row,boolean hasFocus)
    {
      MyTreeNode ptn = (MyTreeNode)value;
      // Magenta marks a report with no readable page count and blue a printed one; everything else
      // is black, directories included, because their printed flag stays false.
      if (ptn.pagenum < 1 && ptn.filename != null)
        setForeground(Color.MAGENTA);
      else if (! ptn.printed)
        setForeground(Color.BLACK);
      else
        setForeground(Color.BLUE);
      setText(ptn.toString());
      return this;
    }
  }

  /**
   * Serves both as a directory node (dir set, filename null) and as a file node (filename set);
   * the placeholder has dir "" and no filename.
   */
  class MyTreeNode extends DefaultMutableTreeNode
  {
    /**
     * Set at construction; MyTreeTableModel.remove detaches the node through this field rather
     * than through getParent.
     */
    public MyTreeNode parent_node;
    public String dir;
    public String filename;
    public String datum;
    public int pagesize;
    public boolean printed;
    public int pagenum;
    /**
     * Last-modified time in milliseconds, used only for sorting; datum holds the formatted text
     * shown in the table.
     */
    public long dat;

    public MyTreeNode(MyTreeNode parentNode)
    {
      parent_node = parentNode;
      printed = false;
    }

    @Override
    public String toString()
    {
      // Directory name when set, otherwise the file name; the tree renderer and the path built in
      // the view action both use this text.
      return dir != null ? dir : filename;
    }
  }

  /**
   * Five columns; directory rows show their name and a blank cell in every other column.
   */
  class MyTreeTableModel extends NorverioTreeNodeTreeTableModel
  {
    public MyTreeTableModel(MyTreeNode root)
    {
      super(root);
    }
    public int getColumnCount()
    {
      return 5;
    }
    public String getColumnName(int column)
    {
      switch (column)
      {
        case 0:
          return "Ime";
        case 1:
          return "Datum i vreme";
        case 2:
          return "Veličina strane";
        case 3:
          return "Odštampan";
        case 4:
          return "Broj strana";
      }
      return "";
    }
    public Object getValueAt(Object aObject, int aColumn)
    {
      MyTreeNode vTreeNode = (MyTreeNode) aObject;
      switch (aColumn)
      {
        case 0:
          return vTreeNode.filename == null ? vTreeNode.dir : vTreeNode.filename;
        case 1:
          return vTreeNode.filename == null ? " " : vTreeNode.datum;
        case 2:
          return vTreeNode.filename == null ? " " : String.valueOf(vTreeNode.pagesize);
        case 3:
          // "DA" for a printed report, "NE" otherwise.
          return vTreeNode.filename == null ? " " : vTreeNode.printed ? "DA" : "NE";
        case 4:
          return vTreeNode.filename == null ? " " : String.valueOf(vTreeNode.pagenum);
      }
      return null;
    }
    @Override
    public void setValueAt(Object value, Object node, int column)
    {
      MyTreeNode ptn = (MyTreeNode)node;
      switch (column)
      {
        case 0:
          ptn.filename = (String)value;
          break;
        case 1:
          ptn.datum = (String)value;
          break;
        case 2:
          ptn.pagesize = (Integer)value;
          break;
        case 3:
          ptn.printed = (Boolean)value;
          break;
        case 4:
          ptn.pagenum = (Integer)value;
          break;
      }
    }
    /**
     * Inserts the child and fires an insertion event for that single index, so the view updates
     * without the whole model being reloaded.
     */
    public void insertNodeInto(MyTreeNode newChild,MyTreeNode parent,int index)
    {
      parent.insert(newChild,index);
      int[] newIndexs = new int[1];
      newIndexs[0] = index;
      nodesWereInserted(parent,newIndexs);
    }
    /**
     * The index must be the child's position before removal, because the event reports it after
     * the node is gone; callers take it from getIndexOfChild first.
     */
    public void remove(MyTreeNode node,int index)
    {
      MyTreeNode parent = node.parent_node;
      parent.remove(node);
      int[] newIndexs = new int[1];
      newIndexs[0] = index;
      Object[] obj = new Object[1];
      obj[0] = node;
      nodesWereRemoved(parent,newIndexs,obj);
    }
  }

  /**
   * Task application that shows one report in a viewer inside a maximized internal frame on the
   * task's panel and listens for that viewer's print signals.
   */
  public class NorverioReportViewerAppl extends NorverioAppl
  {
    private Object closeTabIndicator;
    NorverioTaskData td1;

    public NorverioReportViewerAppl(NorverioTaskData td,String fileName) throws FileNotFoundException
    {
      super(td);
      td1 = td;
      NorverioReportViewer viewer = new NorverioReportViewer(td);
      try
      {
        viewer.setFileName(fileName);
        viewer.addPrintEndListener(NorverioReportViewerAppl.this);
        // The frame is titled with the viewer's file name and is neither resizable nor closable.
        JInternalFrame jif = new JInternalFrame(viewer.indexer.fileName,false,false);
        try
        {
          // setMaximum can be vetoed; the exception is ignored, and the frame then keeps its
          // default size.
          jif.setMaximum(true);
        }
        catch (Exception ex) {};
        jif.setMaximizable(false);
        jif.setContentPane(viewer);
        jif.setVisible(true);
        td.getNorverioPanel().add(jif);
      }
      catch (FileNotFoundException fnfe)
      {
        // A missing report file is logged here, so the constructor returns without adding a frame.
        AL.logException(fnfe);
      }
    }

    /**
     * Returns this object, so the result is never null.
     */
    public Object mozeLiZatvaranjeTaba()
    {
      return this;
    }

    /**
     * Handles signals the same way as the outer signalReceived, with a different log prefix; file
     * paths go to the outer markFilePrinted, so the dialog's tree is updated too.
     */
    public void signalReceived(NorverioSignalEvent evt)
    {
      String msg;
      if (evt.data instanceof NorverioReportViewer.MESSAGE_PRINT)
      {
        switch ((NorverioReportViewer.MESSAGE_PRINT) evt.data)
        {
            case END_PRINTING:
              case END_REPORT:
                case END_WITH_ERRORS:
                  case END_NO_PAGES:
                    case PROGRESS_CUR_PAGE:
                      case PROGRESS_TOTAL_PAGES:
                msg = ((NorverioReportViewer.MESSAGE_PRINT) evt.data).getValue();
            break;
          default:msg = "Unknown NorverioReportViewer MESSAGE_PRINT type...";
        }
      }
      else
      {
        msg = (String)evt.data;
        String[] ss = msg.split("=");
        if (ss.length > 1)
        {
          markFilePrinted(ss[1]);
          msg += " printed...";
        }
      }
      AL.logInfo("NorverioIzvestajiSupport view signalReceived data=" + msg);
    }

    @Override
    public void setCloseTabIndicator(Object closeTabIndicator)
    {
      this.closeTabIndicator = closeTabIndicator;
    }
  }

  /**
   * Marks the first loaded report whose file name equals the last path element of filename,
   * searching the children of each directory node and any file node directly under the root. A
   * name with no separator is ignored, and reports in directories never expanded cannot match
   * because only their placeholder is loaded. For example, "p/d/r1.txt" looks for "r1.txt".
   */
  void markFilePrinted(String filename)
  {
    int pos = filename.lastIndexOf(File.separator);
    if (pos == -1) return;
    filename = filename.substring(pos+1);
    MyTreeNode nodex = null;
    Enumeration topenum = top.children();
    l1:while (topenum.hasMoreElements())
    {
      MyTreeNode node = (MyTreeNode) topenum.nextElement();
      if (node.dir != null)
      {
        Enumeration nodenum = node.children();
        while (nodenum.hasMoreElements())
        {
          MyTreeNode nodef = (MyTreeNode)nodenum.nextElement();
          if (nodef.filename != null && nodef.filename.equals(filename))
          {
            nodex = nodef;
            break l1;
          }
        }
      }
      else
      {
        if (node.filename != null && node.filename.equals(filename))
        {
          nodex = node;
          break l1;
        }
      }
    }
    if (nodex != null)
      vModel.setValueAt(true,nodex,3);
  }
}
