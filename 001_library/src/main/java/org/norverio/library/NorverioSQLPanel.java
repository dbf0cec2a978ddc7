/*
 * A Swing panel for typing SQL against the Connection given to its constructor and showing the
 * outcome. F5 or the toolbar play button sends the whole editor text through
 * AL.executeQueryWithSavePoint and loads the rows into the table on tab 0, with column and row
 * counts shown as status labels. An SQLException instead goes to a message pane on tab 1. Two
 * toolbar buttons add or strip a leading "--" on the selected lines, and updateStyle then
 * recolours the markers. The constructor builds the generated widgets before init, because init
 * adds the message tab and buttons to them.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class NorverioSQLPanel extends javax.swing.JPanel 
{

    /**
     * Held for the panel's lifetime and reused by every F5 run; the panel never opens or closes
     * it.
     */
    Connection conn;

    /**
     * Stays null until init runs, which is why updateStyle checks it before styling.
     */
    StyledDocument styledDocument;
    /**
     * All four styles come from this one context. Their bold and colour attributes are set only in
     * init, so before that they carry no attributes.
     */
    StyleContext sc = new StyleContext();
    Style boldStyle = sc.addStyle("Bold", null);
    Style noBoldStyle = sc.addStyle("NoBold", null);
    Style greenStyle = sc.addStyle("Green", null);
    Style blackStyle = sc.addStyle("Black", null);

    NorverioHelperList helperList = null;

    /**
     * Order matters: initComponents creates textPane, tabbedPane and the toolbar, which init then
     * uses.
     */
    public NorverioSQLPanel(Connection conn)
    {
        this.conn = conn;
        initComponents();
        this.init();
    }

    public void insertText(String text)
    {
        try
        {
            // The text goes in at the caret with no attributes. It is not restyled until
            // updateStyle next runs.
            textPane.getDocument().insertString(textPane.getCaretPosition(), text, null);
        } catch (Exception ex)
        {
            // Failures are only logged, with false passed on; the caller sees no exception.
            AL.logException(ex, false);
        }
    }

    /**
     * Runs the full editor text, not the selection. It is shared by the play button and the F5 key
     * binding.
     */
    Action ACTION_F5 = new AbstractAction()
    {
        public void actionPerformed(ActionEvent e)
        {
            ResultSet rs = null;
            Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
            Vector<String> columnNames = new Vector<String>();
            ArrayList<String> statuses = new ArrayList<String>();
            try
            {
                // The column count is read again from the metadata in each loop, so the row
                // vectors always match the header width.
                rs = AL.executeQueryWithSavePoint(conn, textPane.getText());
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                    columnNames.add(rs.getMetaData().getColumnName(i));
                while (rs.next())
                {
                    Vector<Object> row = new Vector<Object>();
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                        row.add(rs.getObject(i));
                    rows.add(row);
                }
                // For a query giving 3 columns and 12 rows, the status bar shows "3 kol." and "12
                // red.".
                statuses.add(rs.getMetaData().getColumnCount() + " kol.");
                statuses.add(rows.size() + " red.");
                setStatus(statuses);
                // A new model replaces the old one on each run, so earlier results are discarded,
                // not appended.
                DefaultTableModel dtm = new DefaultTableModel(rows, columnNames);
                table.setModel(dtm);
                // Index 0 is the "Podaci" tab added in initComponents.
                tabbedPane.setSelectedIndex(0);
            } 
            catch (SQLException sex)
            {
                // Follows getCause to the deepest cause. When that differs from the SQLException,
                // both messages are shown, one per line.
                Throwable uzrok = sex;
                while (uzrok.getCause() != null)
                    uzrok = uzrok.getCause();
                errorTextPane.setText(uzrok == sex ? sex.getMessage() : sex.getMessage() + AL.NEWLINE + uzrok.getMessage());
                // Index 1 is the message tab, which exists only because init adds errorTextPane
                // after initComponents created "Podaci".
                tabbedPane.setSelectedIndex(1);
                statuses.add("GREŠKA");
                setStatus(statuses);
                AL.logException(sex, false);
                return;
            } 
            catch (Exception ex)
            {
                // Non-SQL failures leave the table, status bar and tab selection as they were.
                AL.logException(ex, false);
                return;
            } 
            finally
            {
                // Runs on every path, including when the query threw before rs was assigned and it
                // is still null.
                AL.closeResultSet(rs);
            }
        }
    };
            
    
    /**
     * Created as a field, so it already exists when init adds it as the second tab.
     */
    JTextPane errorTextPane = new JTextPane();

    private void init()
    {
        // The editor font is three points larger than the surrounding panel's font.
        textPane.setFont(new Font("Monospaced", Font.PLAIN, panelTextPane.getFont().getSize() + 3));
        styledDocument = textPane.getStyledDocument();
        textPane.addKeyListener(new KeyListener()
        {

            public void keyTyped(KeyEvent e)
            {
            }

            public void keyPressed(KeyEvent e)
            {
            }

            public void keyReleased(KeyEvent e)
            {
            }
        });
        styledDocument.addDocumentListener(new DocumentListener()
        {

            public void insertUpdate(DocumentEvent e)
            {
            }

            public void removeUpdate(DocumentEvent e)
            {
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        StyleConstants.setBold(boldStyle, true);
        StyleConstants.setBold(noBoldStyle, false);
        StyleConstants.setForeground(greenStyle, Color.green);
        StyleConstants.setForeground(blackStyle, Color.black);
        tabbedPane.add(errorTextPane, "Poruke");

        // Buttons land on panelToolBar in the order they are created here, because
        // getToolBarButton adds each one.
        JButton buttonPlay = getToolBarButton("Primeniti sql upit", "next.GIF");
        buttonPlay.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                ACTION_F5.actionPerformed(e);
            }
        });
        // WHEN_IN_FOCUSED_WINDOW lets F5 fire while focus is in the editor or anywhere else in the
        // window. The "ACTION_F5" key links this input map entry to the action map entry below.
        buttonPlay.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "ACTION_F5");
        buttonPlay.getActionMap().put("ACTION_F5", ACTION_F5);

        JButton buttonSQL_comment = getToolBarButton("Postavaljanje izabranih redova u komentar", "sql_comment.gif");
        buttonSQL_comment.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                int sstart = textPane.getSelectionStart();
                int send = textPane.getSelectionEnd();
                String text = textPane.getText();
                String pre = text.substring(0, sstart);
                String affected = text.substring(sstart, send);
                int pre_n = NorverioString.countSubstring(pre, AL.NEWLINE);
                int affected_n = NorverioString.countSubstring(affected, AL.NEWLINE);
                String stext[] = text.split(AL.NEWLINE);
                text = "";
                for (int i = 0; i < stext.length; i++)
                {
                    // A line already starting with "--" gets a second marker, so comments nest one
                    // level per click.
                    if ((i >= pre_n) && (i <= pre_n + affected_n))
                        text += "--";
                    text += stext[i];
                    if (i < stext.length - 1)
                        text += AL.NEWLINE;
                }
                // The whole text is replaced, so the caret and selection are not kept, and
                // existing styling is reapplied by updateStyle.
                textPane.setText(text);
                updateStyle(null);
            }
        });

        JButton buttonSQL_uncomment = getToolBarButton("Postavaljanje izabranih redova van komentara", "sql_uncomment.gif");
        buttonSQL_uncomment.addActionListener(new ActionListener()
        {

            public void actionPerformed(ActionEvent e)
            {
                int sstart = textPane.getSelectionStart();
                int send = textPane.getSelectionEnd();
                String text = textPane.getText();
                String pre = text.substring(0, sstart);
                String affected = text.substring(sstart, send);
                int pre_n = NorverioString.countSubstring(pre, AL.NEWLINE);
                int affected_n = NorverioString.countSubstring(affected, AL.NEWLINE);
                String stext[] = text.split(AL.NEWLINE);
                text = "";
                for (int i = 0; i < stext.length; i++)
                {
                    // Only a marker at the very start of a line is removed, and only one per
                    // click: "----x" becomes "--x". A line with leading spaces before "--" is left
                    // unchanged.
                    if ((i >= pre_n) && (i <= pre_n + affected_n) && stext[i].startsWith("--"))
                        stext[i] = stext[i].substring(2);
                    text += stext[i];
                    if (i < stext.length - 1)
                        text += AL.NEWLINE;
                }
                textPane.setText(text);
                updateStyle(null);
            }
        });

        // The helper list is tied to the editor pane and given a two-entry model.
        helperList = new NorverioHelperList(null, textPane);

        DefaultListModel listModel = new DefaultListModel<String>();
        listModel.addElement("proba");
        listModel.addElement("proba1");
        helperList.setModel(listModel);
    }

    /**
     * Replaces all status labels at once. revalidate is needed because components were added and
     * removed after layout.
     */
    public void setStatus(ArrayList<String> statuses)
    {
        panelStatus.removeAll();
        for (String status : statuses)
        {
            JLabel label = new JLabel(status);
            label.setBorder(new LineBorder(Color.lightGray, 1));
            panelStatus.add(label);
        }
        panelStatus.revalidate();
    }

    /**
     * Besides building the button, this adds it to panelToolBar, so callers only attach listeners.
     * The zero margin and 34 by 34 size fit the icon in the 40-pixel toolbar row.
     */
    private JButton getToolBarButton(String toolTipText, String imageName)
    {
        JButton tbButton = new JButton();
        tbButton.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar(imageName)));
        tbButton.setMargin(new Insets(0, 0, 0, 0));
        tbButton.setIconTextGap(0);
        tbButton.setToolTipText(toolTipText);
        tbButton.setPreferredSize(new Dimension(34, 34));
        tbButton.setHorizontalAlignment(SwingConstants.CENTER);
        panelToolBar.add(tbButton);
        return tbButton;
    }

    /**
     * SQL keywords in lower case. The TreeSet below holds them in natural order without
     * duplicates.
     */
    String keys[] = {"all", "and", "as", "by", "case", "distinct", "end", "from", "group", "in", "ilike", "join", "left", "not", "null", "or", "on",
        "order", "right", "select", "some", "then", "union", "where", "when"};
    TreeSet<String> keys_set = new TreeSet<String>(Arrays.asList(keys));

    /**
     * The markers that updateStyle searches for and colours.
     */
    String keys2[] = {"--"};
    TreeSet<String> keys2_set = new TreeSet<String>(Arrays.asList(keys2));

    // Resets the text to plain black and colours every "--" marker green.
    private void updateStyle(KeyEvent e)
    {
        // A null event, as passed by the comment buttons, always restyles. Navigation and function
        // keys skip it because they do not change the text.
        if ((e != null) && e.isActionKey())
            return;
        if (styledDocument != null)
        {
            // Matching runs on lower-cased text, so the offsets found are used as positions in the
            // styled document.
            String text = textPane.getText().toLowerCase();
            String words[] = text.split("\\s");
            // Both calls pass replace as true, clearing earlier colouring across the whole text
            // before the markers are coloured again.
            styledDocument.setCharacterAttributes(0, text.length(), noBoldStyle, true);
            styledDocument.setCharacterAttributes(0, text.length(), blackStyle, true);
            String pattern = "";
            int index = 0;
            for (String word : words)
            {
                for (String key : keys2)
                {
                    pattern = key;
                    // Each key is compiled as a regex. "--" has no special characters, so it
                    // matches literally.
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(text);
                    while (m.find())
                    {
                        // Only the two marker characters turn green; the rest of the commented
                        // line stays black. Passing false merges the colour instead of replacing.
                        styledDocument.setCharacterAttributes(m.start(), key.length(), greenStyle, false);
                    }
                }
            }
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        splitPane = new JSplitPane();
        panelTextPane = new JPanel();
        panelToolBar = new JPanel();
        jScrollPane1 = new JScrollPane();
        textPane = new JTextPane();
        tabbedPane = new JTabbedPane();
        panelTable = new JPanel();
        scrollPane = new JScrollPane();
        table = new JTable();
        panelStatus = new JPanel();

        // The SQL editor starts with 301 pixels of height above the results tabs.
        splitPane.setDividerLocation(301);
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);

        panelToolBar.setLayout(new FlowLayout(FlowLayout.LEADING, 2, 5));

        jScrollPane1.setViewportView(textPane);

        GroupLayout panelTextPaneLayout = new GroupLayout(panelTextPane);
        panelTextPane.setLayout(panelTextPaneLayout);
        panelTextPaneLayout.setHorizontalGroup(
            panelTextPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
            .addComponent(panelToolBar, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
        );
        panelTextPaneLayout.setVerticalGroup(
            panelTextPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(panelTextPaneLayout.createSequentialGroup()
                .addComponent(panelToolBar, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 255, Short.MAX_VALUE))
        );

        splitPane.setLeftComponent(panelTextPane);

        panelTable.setLayout(new BorderLayout());

        table.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        // Columns keep their own widths, so results wider than the view scroll sideways instead of
        // being squeezed.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane.setViewportView(table);

        panelTable.add(scrollPane, BorderLayout.CENTER);

        // Status labels from setStatus sit right-aligned below the table.
        panelStatus.setLayout(new FlowLayout(FlowLayout.RIGHT));
        panelTable.add(panelStatus, BorderLayout.SOUTH);

        // The first tab, so it has index 0, which a successful F5 run selects.
        tabbedPane.addTab("Podaci", panelTable);

        splitPane.setRightComponent(tabbedPane);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 583, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(splitPane, GroupLayout.DEFAULT_SIZE, 482, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents


    // Variables declaration//GEN-BEGIN:variables
    protected JScrollPane jScrollPane1;
    protected JPanel panelStatus;
    protected JPanel panelTable;
    protected JPanel panelTextPane;
    protected JPanel panelToolBar;
    protected JScrollPane scrollPane;
    protected JSplitPane splitPane;
    protected JTabbedPane tabbedPane;
    protected JTable table;
    protected JTextPane textPane;
    // End of variables declaration//GEN-END:variables

}
