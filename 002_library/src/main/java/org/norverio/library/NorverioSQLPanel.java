/*
 * Provides an SQL console inside a desktop pane: an editor with a toolbar above, and below it a
 * result table, a messages tab and a status strip of labels. The run button or F5 passes the
 * editor text through a properties wrapper built over the shared names map, then a background
 * SwingWorker executes it on the task's connection under a savepoint, and afterwards fills a new
 * table model or shows the error or update count in the messages tab. The names map is read at
 * execution, edited in place by the variables popup, and replaced outright by the clipboard paste
 * and the XML loader. Document listeners restyle edited lines later on the event thread, and each
 * run adds to a history that the Previous and Next buttons walk. The constructor must build the
 * components before init wires listeners to them.
 */
package org.norverio.library;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.norverio.library.openoffice.NorverioOOUtil;
import org.jdom.input.SAXBuilder;

/**
 * Extends JDesktopPane so that the progress frame shown while a query runs can be added as an
 * internal frame on top of the panel.
 */
public class NorverioSQLPanel extends JDesktopPane {

    /**
     * Task context; the constructor reads the connection from it, and the properties wrappers
     * receive it through setTd.
     */
    NorverioTaskData td;
    /**
     * Read once in the constructor; every query and savepoint uses this instance, so a connection
     * later swapped inside td is not seen here.
     */
    Connection conn;
    StyledDocument styledDocument;
    /**
     * Single style context for the five styles below; they get their bold and colour attributes
     * only in init, so they carry none before it runs.
     */
    StyleContext sc = new StyleContext();
    Style boldStyle = sc.addStyle("Bold", null);
    Style noBoldStyle = sc.addStyle("NoBold", null);
    Style greenStyle = sc.addStyle("Green", null);
    Style blackStyle = sc.addStyle("Black", null);
    Style blueStyle = sc.addStyle("Blue", null);
    NorverioHelperList helperList = null;
    /**
     * Every executed editor text, oldest first; entries are never removed, so the list grows for
     * the panel's lifetime.
     */
    LinkedList<Object> queryHistory = new LinkedList<>();
    /**
     * Cursor for the Previous and Next buttons; it is replaced after each add because a LinkedList
     * iterator fails fast with ConcurrentModificationException once the list changes under it.
     */
    ListIterator<Object> queryHistoryIterator = queryHistory.listIterator();
    JButton buttonPrevious;
    JButton buttonNext;
    /**
     * Table context menu, built on the first right click and reused afterwards.
     */
    JPopupMenu popup = null;
    /**
     * Model of the last successful result; each run creates a new one, and the spreadsheet export
     * reads whichever is current.
     */
    DefaultTableModel dtm;
    /**
     * Text placed between cells by the delimiter copy; the Set copy delimiter item replaces it,
     * and a cancelled dialog keeps the old value.
     */
    String copyDelimiter = ",";
    /**
     * Preferences key for the last directory a file was opened from, shared by the plain-file and
     * XML open actions and by the save dialog's default.
     */
    public static final String PREF_OPEN_FILE_START_PATH = "pref_open_file_start_path";
    /**
     * Absolute path of the last file opened or saved; when set, it pre-fills the save dialog
     * instead of the stored directory.
     */
    String startFile = null;
    /**
     * Variable map shared across the panel: the wrapper reads it at execution, the variables popup
     * edits it in place, and the clipboard paste and XML loader replace the reference, so code
     * must not hold an old reference.
     */
    HashMap<Object, Object> names = new HashMap<>();
    /**
     * Key under which the editor text goes into the wrapper, and under which a pasted map may
     * carry a query for the editor.
     */
    final String TEMPLATE = "template";
    /**
     * Editor context menu, built on the first right click and reused.
     */
    JPopupMenu textPanePopup = null;

    /**
     * Order matters: initComponents creates textPane, the toolbar and the tables, and init
     * dereferences all of them, so swapping the two calls fails with a NullPointerException.
     */
    public NorverioSQLPanel(NorverioTaskData td) {
        this.td = td;
        conn = td.getConn();
        initComponents();
        init();
    }

    /**
     * Inserts at the current caret with no attributes; the document listener then restyles the
     * affected line, and a bad location is only logged.
     */
    public void insertText(String text) {
        try {
            textPane.getDocument().insertString(textPane.getCaretPosition(), text, null);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    /**
     * Runs the editor text; it is bound to the play button and to F5 anywhere in the window. The
     * red border marks a running query until done restores the normal black one.
     */
    Action ACTION_F5 = new AbstractAction() {

        @Override
        public void actionPerformed(ActionEvent e) {
            jScrollPane1.setBorder(new LineBorder(Color.red, 2));
            // doInBackground fills the fields below off the event thread, and done reads them only
            // after doInBackground has returned.
            SwingWorker sw = new SwingWorker() {

                Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
                Vector<String> columnNames = new Vector<String>();
                ArrayList<String> statuses = new ArrayList<String>();
                int columnCount = 0;
                // Non-null means done shows the messages tab instead of the table; it holds either
                // the SQL error text or the update count.
                String errorText = null;
                // Marker published first, so process shows the progress frame before the statement
                // starts.
                final String BLOCK = "BLOCK";
                NorverioInternalFrame.NorverioModalInternalFrame blockingIFrame;
                // Caret target parsed from the database error text; it stays -1 when no position
                // is reported, which done ignores.
                int pos = -1;

                @Override
                protected Object doInBackground() throws Exception {

                    // Publishing hands the marker to process on the event thread, where the frame
                    // can be built.
                    publish(BLOCK);
                    ResultSet rs = null;
                    Statement stmt = null;
                    Savepoint sp = null;
                    try {

                        // Savepoint taken before execution so that a failing statement is rolled
                        // back alone, keeping earlier uncommitted work of the same transaction.
                        sp = conn.setSavepoint("asoftsqlpanel");
                        stmt = conn.createStatement();
                        // History is recorded before execution, so failing queries are kept too.
                        // With history A, B and then C run, the list becomes A, B, C and the
                        // cursor sits at index 2, so Previous first shows B; with a single entry
                        // the cursor is at 0 and Previous stays disabled.
                        queryHistory.add(textPane.getText());
                        queryHistoryIterator = queryHistory.listIterator(queryHistory.size() - 1);
                        buttonPrevious.setEnabled(queryHistoryIterator.hasPrevious());
                        buttonNext.setEnabled(false);
                        // The statement sent is what the wrapper returns for TEMPLATE, not the raw
                        // editor text, so entries in names can change the executed SQL.
                        NorverioTableHelper.NorverioPropertiesWrapper propWrapper = new NorverioTableHelper.NorverioPropertiesWrapper(names);
                        propWrapper.setTd(td);
                        propWrapper.put(TEMPLATE, textPane.getText());
                        // execute returns true only when the first result is a result set;
                        // otherwise the update count is reported instead.
                        boolean withRS = stmt.execute(propWrapper.getProperty(TEMPLATE));

                        if (withRS) {
                            rs = stmt.getResultSet();
                            // Columns are read by 1-based JDBC index, and each row becomes a
                            // Vector in column order, the shape DefaultTableModel takes.
                            columnCount = rs.getMetaData().getColumnCount();
                            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                                columnNames.add(rs.getMetaData().getColumnName(i));
                            }

                            while (rs.next()) {
                                Vector rowVector = new Vector();
                                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                                    rowVector.add(rs.getObject(i));
                                }
                                rows.add(rowVector);
                            }
                        } else {
                            // Not an error, but stored in errorText so done shows it in the
                            // messages tab instead of the table.
                            errorText = "Update count: " + stmt.getUpdateCount();
                        }

                    } catch (SQLException sex) {
                        // Rolling back to the savepoint undoes only this statement's effects; a
                        // failure here is logged and the original error is still reported.
                        try {
                            conn.rollback(sp);
                        } catch (SQLException ex) {
                            AL.logException(ex, false);
                        }
                        errorText = sex.getMessage();

                        // error position reported by the database, used to move the caret
                        Pattern pattern = Pattern.compile("Pozicija:(.*)");
                        Matcher matcher = pattern.matcher(errorText);
                        // Only the first match counts, and a non-numeric value leaves pos at -1.
                        // For example a message ending in Pozicija: 15 gives pos 15, and done then
                        // puts the caret at offset 14.
                        if (matcher.find()) {
                            try {
                                pos = Integer.parseInt(matcher.group(1).trim());
                            } catch (Exception e) {

                            }
                        }

                        // The status strip then shows only this marker, since the column and row
                        // counts are added only on success.
                        statuses.add("GREŠKA");

                        NorverioSQLPanel.this.setStatus(statuses);
                        AL.logException(sex, false);

                    } catch (Exception ex) {
                        AL.logException(ex, false);

                    } finally {
                        // Runs on every path, so the result set and statement are released after
                        // errors as well.
                        AL.closeResultSet(rs);
                        if (stmt != null) {
                            try {
                                stmt.close();
                            } catch (SQLException ex) {
                                AL.logException(ex, false);
                            }
                        }
                    }

                    return null;
                }

                // Runs on the event thread; a modal internal frame with no title bar and an
                // indeterminate bar covers the panel until done hides it.
                protected void process(List chunks) {

                    if (chunks.contains(BLOCK)) {
                        Rectangle parentRect = NorverioSQLPanel.this.getBounds();
                        blockingIFrame = new NorverioInternalFrame.NorverioModalInternalFrame();
                        blockingIFrame.setTitleBarVisible(false);
                        JProgressBar pb = new JProgressBar();
                        pb.setBorderPainted(true);
                        pb.setIndeterminate(true);
                        pb.setString("Upit je u toku");
                        pb.setStringPainted(true);
                        // Centres a 400 by 40 frame on the panel: for a 1000 by 600 panel it lands
                        // at x 300, y 280.
                        blockingIFrame.setBounds(parentRect.width / 2 - 200, parentRect.height / 2 - 20, 400, 40);
                        blockingIFrame.setContentPane(pb);
                        add(blockingIFrame);
                        blockingIFrame.setVisible(true);
                    }
                }

                @Override
                protected void done() {

                    // Tab index 1 is the messages pane that init appends after the table tab from
                    // initComponents; changing either order changes which tab this selects.
                    if (errorText != null) {
                        errorTextPane.setText(errorText);
                        tabbedPane.setSelectedIndex(1);

                    } else {

                        // For 3 columns and 20 rows the strip shows 3 kol. and 20 red.
                        statuses.add(columnCount + " kol.");
                        statuses.add(rows.size() + " red.");

                        NorverioSQLPanel.this.setStatus(statuses);

                        // A fresh model replaces the previous result wholly and is what the
                        // spreadsheet export reads later.
                        dtm = new DefaultTableModel(rows, columnNames);
                        table.setModel(dtm);
                        tabbedPane.setSelectedIndex(0);
                    }

                    jScrollPane1.setBorder(new LineBorder(Color.black, 1));

                    // Null when process never ran, so the check keeps done from failing.
                    if (blockingIFrame != null) {
                        blockingIFrame.setVisible(false);
                    }

                    // The reported position counts from 1 while the caret counts from 0, hence the
                    // minus one; 0 or -1 means no position was reported.
                    if (pos > 0) {
                        textPane.setCaretPosition(pos - 1);
                        textPane.requestFocusInWindow();
                    }
                }
            };

            sw.execute();
        }
    };

    /**
     * Opens a popup at the mouse pointer holding an editable table over the live names map, so
     * edits there go straight into the map used at execution.
     */
    ActionListener actionNames = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

            JPopupMenu dialog = new JPopupMenu();
            JTable table = new JTable();

            Vector<Object> columnNames = new Vector<>();
            columnNames.add("Name");
            columnNames.add("Value");

            // MapTableModel inserts a row-number column at index 0, so the model has three columns
            // and index 2 below is the value column.
            table.setModel(new MapTableModel(names, columnNames));
            table.getColumnModel().getColumn(0).setPreferredWidth(80);
            table.getColumnModel().getColumn(1).setPreferredWidth(320);
            table.getColumnModel().getColumn(2).setPreferredWidth(600);

            JScrollPane scrollPane = new JScrollPane(table);
            scrollPane.setBorder(new LineBorder(Color.black, 1));
            scrollPane.setPreferredSize(new Dimension(250, 300));

            dialog.add(scrollPane);
            // Pointer screen coordinates minus the editor's screen origin give the popup position
            // relative to the editor.
            dialog.show(textPane, MouseInfo.getPointerInfo().getLocation().x - textPane.getLocationOnScreen().x, MouseInfo.getPointerInfo().getLocation().y - textPane.getLocationOnScreen().y);

        }
    };
    /**
     * Rewrites the editor text as a Java string concatenation assigned to a variable named sql.
     * Each line is quoted with a trailing space inside the quotes, so words stay apart after
     * joining, and ends with a plus sign; an empty literal and a semicolon close the expression.
     */
    ActionListener actionPripremaZaJavu = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

            String text = textPane.getText();
            StringBuilder sb = new StringBuilder();
            String[] ss = text.split(AL.NEWLINE);
            sb.append("String sql = ");

            for (String line : ss) {
                sb.append("\"").append(line).append(" \"").append(" +").append(AL.NEWLINE);
            }

            sb.append("\"\";");

            textPane.setText(sb.toString());
        }
    };
    /**
     * Stores the editor text under TEMPLATE in names, then replaces the editor text with the
     * wrapper's value for that key; unlike execution, the raw text stays in names afterwards.
     */
    ActionListener actionZamenaPromenljivih = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {

            names.put(TEMPLATE, textPane.getText());
            try {
                NorverioTableHelper.NorverioPropertiesWrapper apw = new NorverioTableHelper.NorverioPropertiesWrapper(names);
                apw.setTd(td);
                textPane.setText(apw.getProperty(TEMPLATE));
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }
    };
    /**
     * Reads an XStream-serialized map from the clipboard; when the result is a Map, a new HashMap
     * copy replaces names, and a TEMPLATE entry, if present, becomes the editor text. Non-text
     * clipboard contents or a non-Map result change nothing.
     */
    ActionListener actionPasteMap = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            Transferable clipboardContents = clipboard.getContents(null);
            if (clipboardContents != null) {
                if (clipboardContents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    try {
                        String mapAsXml = (String) clipboardContents.getTransferData(DataFlavor.stringFlavor).toString();
                        XStream xStream = new XStream(new DomDriver());
                        // Permissions start from none, then allow null, primitives, String, the
                        // two big-number classes and any java.util type; any other class named in
                        // the XML makes fromXML throw, which is logged.
                        xStream.addPermission(NoTypePermission.NONE);
                        xStream.addPermission(NullPermission.NULL);
                        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                        xStream.allowTypes(new Class[]{String.class, java.math.BigDecimal.class, java.math.BigInteger.class});
                        xStream.allowTypesByWildcard(new String[]{"java.util.*"});
                        Object map = xStream.fromXML(mapAsXml);
                        if (map instanceof Map) {
                            names = new HashMap((Map) map);
                            if (names.containsKey(TEMPLATE)) {
                                textPane.setText(names.get(TEMPLATE).toString());
                            }
                        }

                    } catch (Exception ex) {
                        AL.logException(ex, false);
                    }
                }
            }
        }
    };
    /**
     * Created by the field initializers, which run before the constructor body, so it exists when
     * init adds it as the messages tab.
     */
    JTextPane errorTextPane = new JTextPane();

    /**
     * Wires behaviour onto the components from initComponents; toolbar buttons appear in the order
     * getToolBarButton is called here.
     */
    private void init() {

        // Editor font is monospaced and three points larger than the panel's font.
        textPane.setFont(new Font("Monospaced", Font.PLAIN, panelTextPane.getFont().getSize() + 3));
        styledDocument = textPane.getStyledDocument();

        // Editor right-click menu, built once on first use and reused.
        textPane.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (textPanePopup == null) {
                        textPanePopup = new JPopupMenu();

                        JMenuItem menuItem = new JMenuItem("Promenljive");
                        menuItem.addActionListener(actionNames);
                        textPanePopup.add(menuItem);

                        menuItem = new JMenuItem("Zamena promenljivih");
                        menuItem.addActionListener(actionZamenaPromenljivih);
                        textPanePopup.add(menuItem);

                        menuItem = new JMenuItem("Priprema za Javu");
                        menuItem.addActionListener(actionPripremaZaJavu);
                        textPanePopup.add(menuItem);

                        menuItem = new JMenuItem("Paste mape sa clipborda");
                        menuItem.addActionListener(actionPasteMap);
                        textPanePopup.add(menuItem);
                    }
                    textPanePopup.show(textPane, e.getX(), e.getY());
                }

            }
        });

        // Restyling is deferred with invokeLater because a document cannot be mutated while it
        // notifies listeners; setting attributes here directly would throw IllegalStateException.
        styledDocument.addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                try {
                    Document document = e.getDocument();
                    Element rootElement = document.getDefaultRootElement();

                    // A non-null change means lines were split or joined; each added line is
                    // restyled besides the line at the edit offset.
                    DocumentEvent.ElementChange elementChange = e.getChange(rootElement);
                    if (elementChange != null) {
                        for (final Element ca : elementChange.getChildrenAdded()) {

                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        updateStyle(ca);
                                    } catch (Exception ex) {
                                        AL.logException(ex, false);
                                    }
                                }
                            });
                        }
                    }

                    // The line holding the edit offset is restyled in every case, covering edits
                    // that stay within one line.
                    final Element changedElement = rootElement.getElement(rootElement.getElementIndex(e.getOffset()));

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                updateStyle(changedElement);
                            } catch (Exception ex) {
                                AL.logException(ex, false);
                            }
                        }
                    });

                } catch (Exception ex) {
                    AL.logException(ex, false);
                }
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                try {
                    Document document = e.getDocument();
                    Element rootElement = document.getDefaultRootElement();

                    // On removal, the removed line elements are passed to updateStyle as well as
                    // the line now holding the removal offset.
                    DocumentEvent.ElementChange elementChange = e.getChange(rootElement);
                    if (elementChange != null) {
                        for (final Element ca : elementChange.getChildrenRemoved()) {
                            SwingUtilities.invokeLater(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        updateStyle(ca);
                                    } catch (Exception ex) {
                                        AL.logException(ex, false);
                                    }
                                }
                            });
                        }
                    }

                    final Element changedElement = rootElement.getElement(rootElement.getElementIndex(e.getOffset()));

                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                updateStyle(changedElement);
                            } catch (Exception ex) {
                                AL.logException(ex, false);
                            }
                        }
                    });

                } catch (Exception ex) {
                    AL.logException(ex, false);
                }
            }

            // Left empty: setting character attributes fires changedUpdate, so restyling from here
            // would trigger itself again.
            @Override
            public void changedUpdate(DocumentEvent e) {
            }
        });

        // Styles receive their attributes only here; the listeners' deferred restyles run after
        // init has finished.
        StyleConstants.setBold(boldStyle, true);
        StyleConstants.setBold(noBoldStyle, false);
        StyleConstants.setForeground(greenStyle, Color.green);
        StyleConstants.setForeground(blackStyle, Color.black);
        StyleConstants.setForeground(blueStyle, Color.blue);

        // Added after the table tab from initComponents, so it gets index 1, which the query
        // worker relies on.
        tabbedPane.add(errorTextPane, "Poruke");

        JButton buttonPlay = getToolBarButton("Primeniti sql upit", "next.GIF");

        buttonPlay.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                ACTION_F5.actionPerformed(e);
            }
        });

        // WHEN_IN_FOCUSED_WINDOW makes F5 run the query from any component in the window, not only
        // when the button has focus.
        buttonPlay.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "ACTION_F5");
        buttonPlay.getActionMap().put("ACTION_F5", ACTION_F5);

        JButton buttonSQL_comment = getToolBarButton("Postavaljanje izabranih redova u komentar", "sql_comment.gif");

        buttonSQL_comment.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int sstart = textPane.getSelectionStart();
                int send = textPane.getSelectionEnd();
                String text = textPane.getText();
                String pre = text.substring(0, sstart);
                String affected = text.substring(sstart, send);
                int pre_n = NorverioString.countSubstring(pre, AL.NEWLINE);
                int affected_n = NorverioString.countSubstring(affected, AL.NEWLINE);

                // String.split drops trailing empty strings, so empty lines at the very end of the
                // text are not kept in the rebuilt text.
                String[] stext = text.split(AL.NEWLINE);

                text = "";

                for (int i = 0; i < stext.length; i++) {
                    if (i >= pre_n && i <= (pre_n + affected_n)) {
                        text += "--";
                    }
                    text += stext[i];
                    if (i < stext.length - 1) {
                        text += AL.NEWLINE;
                    }
                }

                textPane.setText(text);
                // The cast picks the whole-text overload, which recolours every -- marker green
                // after setText.
                NorverioSQLPanel.this.updateStyle((KeyEvent) null);
            }
        });

        JButton buttonSQL_uncomment = getToolBarButton("Postavaljanje izabranih redova van komentara", "sql_uncomment.gif");

        buttonSQL_uncomment.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                int sstart = textPane.getSelectionStart();
                int send = textPane.getSelectionEnd();
                String text = textPane.getText();
                String pre = text.substring(0, sstart);
                String affected = text.substring(sstart, send);
                int pre_n = NorverioString.countSubstring(pre, AL.NEWLINE);
                int affected_n = NorverioString.countSubstring(affected, AL.NEWLINE);

                String[] stext = text.split(AL.NEWLINE);

                text = "";

                for (int i = 0; i < stext.length; i++) {
                    if (i >= pre_n && i <= (pre_n + affected_n)) {
                        // Only a marker exactly at the start of a line is removed, once per line;
                        // indented markers stay.
                        if (stext[i].startsWith("--")) {
                            stext[i] = stext[i].substring(2);
                        }
                    }
                    text += stext[i];
                    if (i < stext.length - 1) {
                        text += AL.NEWLINE;
                    }
                }

                textPane.setText(text);
                NorverioSQLPanel.this.updateStyle((KeyEvent) null);
            }
        });

        JButton buttonFormat = getToolBarButton("Formatiranje upita", "changeall.gif");

        buttonFormat.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Replaces the whole editor text with the formatter's output.
                textPane.setText(NorverioTableHelper.ATH.sqlBeautifier(textPane.getText()));
            }
        });

        // The XML button opens a small menu to open or save a query XML file instead of acting
        // directly.
        buttonXmlFile = getToolBarButton("Preuzimanje sadržaja iz asoftdbmanager XML datoteke", "xml.gif");

        buttonXmlFile.addActionListener(new ActionListenerXMLPopup());


        JButton buttonOpenFile = getToolBarButton("Preuzimanje sadržaja iz datoteke", "openfile.png");

        buttonOpenFile.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Any failure reading the preference, including a missing entry, falls back to the
                // user's home directory.
                String startPath = null;
                try {
                    startPath = NorverioPersistentPreferences.getCustomObject(null, PREF_OPEN_FILE_START_PATH).toString();
                } catch (Exception ex) {
                    startPath = AL.USER_HOME;
                }

                List<File> selectedFiles = AL.openFileDialog("Izbor datoteke", startPath, null);
                BufferedReader reader = null;
                if (selectedFiles != null && selectedFiles.size() > 0) {

                    try {
                        // Remembers the first selected file's directory for the next dialog; a
                        // failure here is logged and the file is still read.
                        NorverioPersistentPreferences.setCustomObject(null, PREF_OPEN_FILE_START_PATH, selectedFiles.get(0).getParent(), "", 4);
                    } catch (Exception ex) {
                        AL.logException(ex, false);
                    }

                    try {
                        // Only the first selected file is read, as UTF-8; each line gets
                        // AL.NEWLINE appended, so line endings are normalized and a non-empty
                        // file's text ends with one.
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(selectedFiles.get(0)), "UTF8"));
                        startFile = selectedFiles.get(0).getAbsolutePath();
                        String line;
                        StringBuilder sb = new StringBuilder();
                        while ((line = reader.readLine()) != null) {
                            sb.append(line).append(AL.NEWLINE);
                        }
                        textPane.setText(sb.toString());

                    } catch (Exception ex) {
                        AL.logException(ex, false);
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (Exception ex) {
                                AL.logException(ex, false);
                            }
                        }
                    }
                }
            }
        });

        JButton buttonSaveFile = getToolBarButton("Prebacivanje sadržaja u datoteku", "save.gif");

        buttonSaveFile.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                String startPath = null;
                try {
                    startPath = NorverioPersistentPreferences.getCustomObject(null, PREF_OPEN_FILE_START_PATH).toString();
                } catch (Exception ex) {
                    startPath = AL.USER_HOME;
                }

                // Pre-filled with the last opened or saved file when there is one, otherwise the
                // stored directory; cancelling returns null and nothing is written.
                String fileName = JOptionPane.showInputDialog(buttonSaveFile, "Naziv datoteke", startFile == null ? startPath : startFile);
                PrintWriter pw = null;
                try {
                    File file;
                    if (fileName != null && (file = new File(fileName)) != null) {
                        // Overwrites the named file with the editor text as UTF-8 and remembers
                        // the name for the next save.
                        pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
                        pw.print(textPane.getText());
                        startFile = fileName;
                    }

                } catch (Exception ex) {
                    AL.logException(ex, false);
                } finally {
                    if (pw != null) {
                        try {
                            pw.close();
                        } catch (Exception ex) {
                            AL.logException(ex, false);
                        }
                    }
                }
            }
        });

        // Empty panel used as a gap between the file buttons and the history buttons.
        JPanel separator = new JPanel();
        separator.setSize(20, 20);
        panelToolBar.add(separator);

        buttonPrevious = getToolBarButton("Prethodni upit", "go-previous.png");
        buttonNext = getToolBarButton("Sledeci upit", "go-next.png");

        // Both history buttons start disabled; the query worker enables Previous once an earlier
        // entry exists.
        buttonPrevious.setEnabled(false);
        buttonPrevious.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {

                // ListIterator returns the element just crossed, so alternating Previous and Next
                // shows the same entry twice before moving on.
                if (queryHistoryIterator.hasPrevious()) {
                    textPane.setText(queryHistoryIterator.previous().toString());
                    textPane.setCaretPosition(0);
                }

                // Button states follow the cursor after each move, so neither button can step past
                // the ends.
                buttonPrevious.setEnabled(queryHistoryIterator.hasPrevious());
                buttonNext.setEnabled(queryHistoryIterator.hasNext());
            }
        });

        buttonNext.setEnabled(false);
        buttonNext.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (queryHistoryIterator.hasNext()) {
                    textPane.setText(queryHistoryIterator.next().toString());
                    textPane.setCaretPosition(0);
                }

                buttonPrevious.setEnabled(queryHistoryIterator.hasPrevious());
                buttonNext.setEnabled(queryHistoryIterator.hasNext());
            }
        });

        // Helper list attached to the editor, given a fixed two-entry model.
        helperList = new NorverioHelperList(null, textPane);

        DefaultListModel listModel = new DefaultListModel();
        listModel.addElement("proba");
        listModel.addElement("proba1");

        helperList.setModel(listModel);

        // Replaces the table's default copy binding, so Ctrl-C uses the delimiter copy instead of
        // Swing's tab-separated copy.
        table.getActionMap().put("copy", new ActionCopyWithDelimiter());

        table.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    if (popup == null) {
                        JMenuItem mItem = null;
                        popup = new JPopupMenu();

                        mItem = new JMenuItem("Copy with delimiter(Ctrl-c)");
                        mItem.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {

                                // Reuses the action registered under copy, so the menu item and
                                // Ctrl-C behave the same.
                                table.getActionMap().get("copy").actionPerformed(null);
                            }
                        });

                        popup.add(mItem);

                        mItem = new JMenuItem("Copy with fixed width");
                        mItem.addActionListener(new ActionCopyFixedWidth());
                        popup.add(mItem);

                        mItem = new JMenuItem("Set copy delimiter");
                        mItem.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {

                                // Any string, including an empty one, becomes the delimiter.
                                String tmp = JOptionPane.showInputDialog(tabbedPane, "Delimiter?", copyDelimiter);
                                if (tmp != null) {
                                    copyDelimiter = tmp;
                                }

                            }
                        });

                        popup.add(mItem);
                        popup.add(new JSeparator());

                        mItem = new JMenuItem("Export u Open Office");
                        mItem.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                // Runs in a background worker so the spreadsheet call does not
                                // block the event thread; it exports the model of the last
                                // successful query.
                                SwingWorker sw = new SwingWorker() {

                                    protected void process(List chunks) {
                                    }

                                    @Override
                                    protected Object doInBackground() throws Exception {
                                        new NorverioOOUtil.OOCalcFromTableModel(td, dtm, 1, 1);
                                        return null;
                                    }
                                };

                                sw.execute();

                            }
                        });
                        popup.add(mItem);
                    }
                    popup.show(table, e.getX(), e.getY());
                }
            }
        });

    }

    /**
     * Rebuilds the status strip from scratch, one bordered label per entry in list order.
     */
    public void setStatus(ArrayList<String> statuses) {
        panelStatus.removeAll();
        for (String status : statuses) {
            JLabel label = new JLabel(status);
            label.setBorder(new LineBorder(Color.lightGray, 1));
            panelStatus.add(label);
        }
    }

    /**
     * Creates a 34 by 34 icon button and adds it to the toolbar at once, so call order decides
     * toolbar order.
     */
    private JButton getToolBarButton(String toolTipText, String imageName) {
        JButton tbButton = new JButton();
        tbButton.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar(imageName)));
        tbButton.setMargin(new Insets(0, 0, 0, 0));
        tbButton.setIconTextGap(0);
        tbButton.setToolTipText(toolTipText);
        tbButton.setPreferredSize(new Dimension(34, 34));
        tbButton.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        panelToolBar.add(tbButton);
        return tbButton;
    }
    /**
     * Words coloured blue by the line restyle; the set built from this array is what lookups use.
     */
    String[] keys = {"all", "and", "as", "by", "case", "distinct", "end", "else", "from", "group", "in", "ilike", "join", "left", "not", "null", "or", "on", "order", "right", "recursive", "select", "some", "set", "then", "union", "update", "where", "when", "with"};
    TreeSet<String> keys_set = new TreeSet<String>(Arrays.asList(keys));
    /**
     * Markers coloured green by the whole-text restyle.
     */
    String[] keys2 = {"--"};
    TreeSet<String> keys2_set = new TreeSet<String>(Arrays.asList(keys2));

    /**
     * Whole-text restyle: resets every character, then colours each occurrence of the markers in
     * keys2 green, only the marker and not the rest of the line. Action keys such as arrows and
     * function keys return early, and a null event always restyles. For select 1 -- x only offsets
     * 9 and 10 turn green.
     */
    private void updateStyle(KeyEvent e) {

        if (e != null) {
            if (e.isActionKey()) {
                return;
            }
        }

        if (styledDocument != null) {
            String text = textPane.getText().toLowerCase();
            String[] words = text.split("\\s");

            // With replace set to true, each call replaces all attributes in the range, which also
            // clears blue keyword colouring from the line restyle.
            styledDocument.setCharacterAttributes(0, text.length(), noBoldStyle, true);
            styledDocument.setCharacterAttributes(0, text.length(), blackStyle, true);

            String pattern = "";
            for (String word : words) {
                for (String key : keys2) {
                    pattern = "" + key;

                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(text);

                    while (m.find()) {
                        styledDocument.setCharacterAttributes(m.start(), key.length(), greenStyle, false);
                    }
                }
            }
        }
    }

    /**
     * Line restyle: clears the line's attributes, then colours words found in keys_set blue.
     * Matching ignores case, but the search uses the word as written. For the line SELECT a FROM
     * t, SELECT at offset 0 and FROM at offset 9 turn blue, with lengths 6 and 4.
     */
    private void updateStyle(Element element) throws Exception {
        if (element == null) {
            return;
        }
        if (styledDocument != null) {
            // The element text includes the line's trailing newline; splitting on single
            // whitespace yields empty words for runs of spaces, and these never match a keyword.
            String text = styledDocument.getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
            String words[] = text.split("\\s");

            int pos = 0;

            styledDocument.setCharacterAttributes(element.getStartOffset(), text.length(), noBoldStyle, true);
            for (String word : words) {

                String wordLowerCase = word.toLowerCase();

                if (keys_set.contains(wordLowerCase)) {
                    // Colours each occurrence of the word's exact spelling from pos onward,
                    // advancing past every match.
                    while ((pos = text.indexOf(word, pos)) > -1) {
                        styledDocument.setCharacterAttributes(element.getStartOffset() + pos, word.length(), blueStyle, true);
                        pos += word.length();
                    }
                }
            }
        }
    }

    /**
     * Builds the layout: a vertical split with the toolbar and editor above and a tabbed pane
     * below, whose first tab holds the result table with the status strip at its foot. The editor
     * shares a horizontal split with a two-column name and value table.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        splitPane = new JSplitPane();
        panelTextPane = new JPanel();
        panelToolBar = new JPanel();
        splitPane1 = new JSplitPane();
        jScrollPane1 = new JScrollPane();
        textPane = new JTextPane();
        jScrollPane2 = new JScrollPane();
        jTable1 = new JTable();
        tabbedPane = new JTabbedPane();
        panelTable = new JPanel();
        scrollPane = new JScrollPane();
        table = new JTable();
        panelStatus = new JPanel();

        splitPane.setDividerLocation(301);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        panelToolBar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 5));

        // A divider at 1024 pixels leaves most of the width to the editor; the one-touch arrows
        // can move it.
        splitPane1.setDividerLocation(1024);
        splitPane1.setContinuousLayout(true);
        splitPane1.setOneTouchExpandable(true);

        jScrollPane1.setViewportView(textPane);

        splitPane1.setLeftComponent(jScrollPane1);

        jTable1.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{
                    "Ime", "Vrednost"
                }
        ));
        jScrollPane2.setViewportView(jTable1);

        splitPane1.setRightComponent(jScrollPane2);

        GroupLayout panelTextPaneLayout = new GroupLayout(panelTextPane);
        panelTextPane.setLayout(panelTextPaneLayout);
        panelTextPaneLayout.setHorizontalGroup(
                panelTextPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(panelToolBar, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
                .addComponent(splitPane1, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
        );
        panelTextPaneLayout.setVerticalGroup(
                panelTextPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(panelTextPaneLayout.createSequentialGroup()
                        .addComponent(panelToolBar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(splitPane1, GroupLayout.DEFAULT_SIZE, 249, Short.MAX_VALUE))
        );

        splitPane.setLeftComponent(panelTextPane);

        panelTable.setLayout(new BorderLayout());

        table.setModel(new DefaultTableModel(
                new Object[][]{
                },
                new String[]{

                }
        ));
        // Auto-resize off keeps wide results scrollable, and cell selection lets the copy actions
        // work on per-cell selections checked with isCellSelected.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setCellSelectionEnabled(true);
        scrollPane.setViewportView(table);

        panelTable.add(scrollPane, BorderLayout.CENTER);

        panelStatus.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelTable.add(panelStatus, BorderLayout.SOUTH);

        // Added first, so this tab is index 0, which the query worker selects after a successful
        // run.
        tabbedPane.addTab("Podaci", panelTable);

        splitPane.setRightComponent(tabbedPane);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE)
        );
    }

    /**
     * These components are created in initComponents and are null until it runs.
     */
    protected JScrollPane jScrollPane1;
    protected JScrollPane jScrollPane2;
    protected JTable jTable1;
    protected JPanel panelStatus;
    protected JPanel panelTable;
    protected JPanel panelTextPane;
    protected JPanel panelToolBar;
    protected JScrollPane scrollPane;
    protected JSplitPane splitPane;
    protected JSplitPane splitPane1;
    protected JTabbedPane tabbedPane;
    protected JTable table;
    protected JTextPane textPane;

    /**
     * Element and attribute names of the query XML format; the XML loader requires the root to
     * carry exactly this name.
     */
    final String XML_NAME_ROOT = "asoftdbmanager";
    final String XML_ATTR_NAMESPACE = "namespace";
    final String XML_ATTR_NAME = "name";
    final String XML_ATTR_VALUE = "value";
    final String XML_NAME_QUERY = "query";
    final String XML_NAME_CONTEXT = "context";
    /**
     * Anchor for the XML menu, which opens just below it.
     */
    JButton buttonXmlFile;

    /**
     * Loads a query and its variable context from one or more XML files. For example, a root
     * holding a query element with namespace a, and a context element with namespace a and name
     * test whose child has name id and value 5, yields namespace a with that query and a context
     * test mapping id to 5.
     */
    private class ActionListenerXMLOpenFile implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            String startPath = null;
            try {
                startPath = NorverioPersistentPreferences.getCustomObject(null, PREF_OPEN_FILE_START_PATH).toString();
            } catch (Exception ex) {
                startPath = AL.USER_HOME;
            }

            List<File> selectedFiles = AL.openFileDialog("Izbor datoteke", startPath, null);

            // Created once, outside the file loop, so namespaces accumulate: each file after the
            // first is offered the namespaces of all files read so far.
            HashMap<String, NorverioDBMangerNS> nameSpaces = new HashMap();

            if (selectedFiles != null && selectedFiles.size() > 0) {

                try {
                    NorverioPersistentPreferences.setCustomObject(null, PREF_OPEN_FILE_START_PATH, selectedFiles.get(0).getParent(), "", 4);
                } catch (Exception ex) {
                    AL.logException(ex, false);
                }

                for (File xmlFile : selectedFiles) {
                    try {

                        SAXBuilder builder = new SAXBuilder();
                        // external entities are not resolved
                        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        org.jdom.Document document = builder.build(xmlFile);
                        org.jdom.Element root = document.getRootElement();

                        // A wrong root shows an error and moves on to the next file without
                        // touching the editor or names.
                        if (root == null || root.getName() == null || !root.getName().equals(XML_NAME_ROOT)) {
                            JOptionPane.showMessageDialog(panelTextPane, "Nije validan NorverioDBManager XML fajl", "Greška", JOptionPane.ERROR_MESSAGE);
                            continue;
                        }

                        for (Object c1 : root.getChildren()) {
                            if (c1 instanceof org.jdom.Element) {

                                org.jdom.Element childElement = (org.jdom.Element) c1;
                                String name = childElement.getName();
                                // Children without a namespace attribute are grouped under a null
                                // key, which HashMap allows.
                                String nameSpaceName = childElement.getAttributeValue(XML_ATTR_NAMESPACE);
                                NorverioDBMangerNS nameSpace;

                                if (nameSpaces.containsKey(nameSpaceName)) {
                                    nameSpace = nameSpaces.get(nameSpaceName);
                                } else {
                                    nameSpace = new NorverioDBMangerNS();
                                    nameSpace.name = nameSpaceName;
                                    nameSpaces.put(nameSpaceName, nameSpace);
                                }

                                // A later query element for the same namespace overwrites the
                                // earlier one; context entries merge into the context named by the
                                // context element's name attribute, and each entry element's own
                                // tag name is ignored.
                                if (name.equals(XML_NAME_QUERY)) {
                                    nameSpace.query = childElement.getText();
                                } else if (name.equals(XML_NAME_CONTEXT)) {
                                    for (Object c2 : childElement.getChildren()) {
                                        org.jdom.Element contextElement = (org.jdom.Element) c2;
                                        // Values are wrapped so they display through toString; a
                                        // missing value attribute makes that toString throw
                                        // NullPointerException later.
                                        nameSpace.getContext(childElement.getAttributeValue(XML_ATTR_NAME)).put(contextElement.getAttributeValue(XML_ATTR_NAME), new PermanentPropertyValue(contextElement.getAttributeValue(XML_ATTR_VALUE)));
                                    }
                                }
                            }
                        }

                        NorverioDBMangerNS nameSpace = null;
                        // One namespace is used without asking; with several, the dialog lists
                        // them by their names, and cancelling yields null so nothing changes.
                        if (nameSpaces.size() == 1) {
                            nameSpace = nameSpaces.values().iterator().next();
                        } else if (nameSpaces.size() > 1) {
                            nameSpace = (NorverioDBMangerNS) JOptionPane.showInputDialog(panelTextPane, "", "Izbor upita", JOptionPane.INFORMATION_MESSAGE, null, nameSpaces.values().toArray(new NorverioDBMangerNS[nameSpaces.values().size()]), "");
                        }
                        if (nameSpace != null) {
                            textPane.setText(nameSpace.query);
                            // The contexts of the chosen namespace are applied to names.
                            if (nameSpace.contexts.size() == 1) {
                                // names becomes the namespace's own context map, not a copy, so
                                // later edits in the variables popup also change that map.
                                names = nameSpace.contexts.values().iterator().next();
                            } else if (nameSpace.contexts.size() > 1) {
                                Object contextName = JOptionPane.showInputDialog(panelTextPane, "", "Izbor konteksta", JOptionPane.INFORMATION_MESSAGE, null, nameSpace.contexts.keySet().toArray(new String[nameSpace.contexts.keySet().size()]), "");
                                if (contextName != null) {
                                    names = nameSpace.contexts.get(contextName.toString());
                                }
                            }
                        }

                    } catch (Exception ex) {
                        AL.logException(ex, false);
                        JOptionPane.showMessageDialog(panelTextPane, "Greška prilikom učitavanja XML fajla", "Greška", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }

        }
    }

    /**
     * Holder for one namespace: its display name, its query text and its contexts by name.
     */
    public static class NorverioDBMangerNS {

        public String name = "";
        public String query = "";
        public HashMap<String, HashMap<Object, Object>> contexts = new HashMap();

        @Override
        public String toString() {
            return name;
        }

        /**
         * Returns the context of that name, creating and registering an empty one on first use, so
         * callers can put into the result directly.
         */
        public HashMap<Object, Object> getContext(String contextName) {
            if (contexts.containsKey(contextName)) {
                return contexts.get(contextName);
            } else {
                HashMap<Object, Object> context = new HashMap();
                contexts.put(contextName, context);
                return context;
            }
        }
    }

    /**
     * Wraps a context value read from XML; toString returns the wrapped value's text.
     */
    private class PermanentPropertyValue {

        Object permanentProperty;

        PermanentPropertyValue(Object property) {
            this.permanentProperty = property;
        }

        @Override
        public String toString() {
            return permanentProperty.toString();
        }
    }

    /**
     * Writes the editor text as a query element, inside CDATA, under the expected root, to a fixed
     * file path. The entered text decides whether saving goes ahead: null after cancel stops it.
     */
    private class ActionListenerXMLSaveFile implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            try {
                String nazivUpita = JOptionPane.showInputDialog(panelTextPane, "Naziv upita");
                if (nazivUpita == null) {
                    return;
                }

                org.jdom.Element root = new org.jdom.Element(XML_NAME_ROOT);
                org.jdom.Element childElement;
                childElement = new org.jdom.Element(XML_NAME_QUERY);
                childElement.addContent(new org.jdom.CDATA(textPane.getText()));
                root.addContent(childElement);
                org.jdom.Document doc = new org.jdom.Document(root);
                org.jdom.output.XMLOutputter serializer = new org.jdom.output.XMLOutputter();
                serializer.output(doc, new FileOutputStream("/tmp/proba.xml"));
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }
    }

    /**
     * Builds a fresh two-item menu on each click and shows it just below the XML button.
     */
    private class ActionListenerXMLPopup implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JPopupMenu popupMenu = new JPopupMenu();

            JMenuItem menuItem = new JMenuItem("Otvaranje XML fajla");
            menuItem.addActionListener(new ActionListenerXMLOpenFile());
            popupMenu.add(menuItem);

            menuItem = new JMenuItem("Čuvanje XML fajla");
            menuItem.addActionListener(new ActionListenerXMLSaveFile());
            popupMenu.add(menuItem);

            popupMenu.show(buttonXmlFile, 0, buttonXmlFile.getBounds().height);
        }
    }

    /**
     * Copies selected cells joined by copyDelimiter, rows separated by AL.NEWLINE. It walks the
     * box from the lead selected row and column to the largest selected indices and keeps only
     * cells isCellSelected reports. Two rows a, b and c, d with delimiter comma give a,b and then
     * c,d on the next line.
     */
    private class ActionCopyWithDelimiter extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            int rowIndexStart = table.getSelectedRow();
            int rowIndexEnd = table.getSelectionModel().getMaxSelectionIndex();
            int colIndexStart = table.getSelectedColumn();
            int colIndexEnd = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

            StringBuilder sb = new StringBuilder();
            // forDelimiter is false at the start of each new row, so a row's first cell gets no
            // delimiter though the buffer is non-empty; it turns true after that cell.
            boolean forDelimiter = true;
            boolean visitedLine = false;

            for (int r = rowIndexStart; r <= rowIndexEnd; r++) {
                // A line break goes in only between rows that added a cell, so unselected rows
                // inside the box leave no empty lines.
                if (visitedLine && sb.length() > 0) {
                    sb.append(AL.NEWLINE);
                    visitedLine = false;
                }

                for (int c = colIndexStart; c <= colIndexEnd; c++) {
                    if (table.isCellSelected(r, c)) {

                        if (sb.length() > 0) {
                            if (forDelimiter) {
                                sb.append(copyDelimiter);
                            }
                        }
                        forDelimiter = true;
                        // Null values appear as the text null.
                        sb.append(table.getValueAt(r, c));
                        visitedLine = true;
                    }
                }

                forDelimiter = false;
            }

            StringSelection ss = new StringSelection(sb.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
        }
    }

    /**
     * Copies selected cells as aligned text columns: each column is as wide as its longest
     * selected value plus two spaces. Lines are kept per row in a TreeMap, so output comes in row
     * order.
     */
    private class ActionCopyFixedWidth extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            int rowIndexStart = table.getSelectedRow();
            int rowIndexEnd = table.getSelectionModel().getMaxSelectionIndex();
            int colIndexStart = table.getSelectedColumn();
            int colIndexEnd = table.getColumnModel().getSelectionModel().getMaxSelectionIndex();

            StringBuilder line = new StringBuilder();
            TreeMap<Integer, StringBuilder> lines = new TreeMap();
            int cellWidth = 0;
            int tableWidth = 0;

            for (int c = colIndexStart; c <= colIndexEnd; c++) {
                for (int r = rowIndexStart; r <= rowIndexEnd; r++) {
                    if (table.isCellSelected(r, c)) {
                        line = lines.get(r);
                        if (line == null) {
                            lines.put(r, line = new StringBuilder());
                        }
                        String content = String.valueOf(table.getValueAt(r, c));
                        // String.valueOf makes a null count as four characters, matching the text
                        // null that append writes.
                        cellWidth = content.length() > cellWidth ? content.length() : cellWidth;
                        line.append(table.getValueAt(r, c));
                    }
                }

                // pad every line to the common column edge
                if (cellWidth > 0) {
                    tableWidth += cellWidth;

                    StringBuilder sb;
                    for (Integer i : lines.keySet()) {
                        sb = lines.get(i);
                        // Column values ab and x give cellWidth 2 and tableWidth 2; ab gets 2
                        // blanks and x gets 3, both reaching length 4. A next column with 1 and
                        // 234 raises tableWidth to 7, and both lines are padded to length 9.
                        sb.append(NorverioString.blanks(tableWidth - sb.length() + 2));
                        lines.put(i, sb);
                    }
                    tableWidth += 2;
                }
                // Reset so each column's width is measured on its own.
                cellWidth = 0;
            }

            line = new StringBuilder();

            for (StringBuilder sb : lines.values()) {
                line.append(sb).append(AL.NEWLINE);
            }

            StringSelection ss = new StringSelection(line.toString());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
        }
    }

    /**
     * Table model over a live map: column 0 numbers the rows, column 1 is the key and column 2 the
     * value, with a trailing row marked * for new entries.
     */
    private class MapTableModel extends DefaultTableModel {

        Map<Object, Object> map;
        /**
         * Next row number; it keeps counting as entry rows are filled.
         */
        int n = 1;

        public MapTableModel(Map<Object, Object> map, Vector<Object> columnNames) {

            super();

            this.map = map;

            Vector<Vector<Object>> rows = new Vector<>();
            for (Object key : map.keySet()) {
                Vector<Object> row = new Vector<>();
                row.add(n++);
                row.add(key);
                row.add(map.get(key));
                rows.add(row);
            }

            Vector<Object> row = new Vector<>();
            row.add("*");
            row.add("");
            row.add("");
            rows.add(row);

            // Changes the caller's vector by inserting the number column's empty header at index
            // 0.
            columnNames.insertElementAt("", 0);

            setDataVector(rows, columnNames);

        }

        @Override
        public void setValueAt(Object aValue, int row, int column) {
            // Reads back both key and value after the edit, so value and key edits both reach the
            // map; rows with an empty key are not stored.
            super.setValueAt(aValue, row, column);
            Object key = getValueAt(row, 1);
            Object value = getValueAt(row, 2);
            if (key != null && !key.toString().isEmpty()) {
                map.put(key, value);
                // the last row is the entry row; once filled, a new one is appended
                if (row == getDataVector().size() - 1) {

                    // Calls super directly, since going through this override would re-enter this
                    // logic. With two entries the rows are numbered 1 and 2 and n is 3; filling
                    // the key in row 2 numbers it 3 and appends a new * row at index 3.
                    super.setValueAt(n++, row, 0);

                    Vector<Object> r = new Vector<>();
                    r.add("*");
                    r.add("");
                    r.add("");
                    addRow(r);
                }
            }
        }
    }
}
