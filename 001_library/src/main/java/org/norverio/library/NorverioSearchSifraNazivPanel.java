/*
 * Shows a selected database record in a read-only field and lets the user search a table for a
 * record by code, by name, or by either. init builds SQL templates from the settings it is given
 * (table and column names or a custom base query) and stores the connection, desktop pane and
 * display options. A click or Enter on the field opens a popup search box, or goes straight to
 * browsing when selectAll is set. Enter in the box with at least three characters fills a template
 * and opens a NorverioBrowseDBTable, whose FindValue listener loads the first chosen id through
 * setValueForId. The selection is kept in sifra, and editPrikaz shows its name or code.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * 
 * Komponenta za pretragu vrednosti.
 * 
 * 
 */

public class NorverioSearchSifraNazivPanel extends javax.swing.JPanel implements ActionListener, NorverioFocusCycleRootContainer {
    // promenljive
    // -------------------------------
    private JPopupMenu popupWindow = new JPopupMenu();
    /**
     * After init this holds two placeholders, for the search pattern and then the filter, which
     * browse fills with String.format.
     */
    private String sqlSifraLike = "";
    private String sqlNazivLike = "";
    private String sqlExactlyForSifra = ""; // upit za tacno zadatu sifru
    /**
     * Holds one placeholder for the id, or the custom id query exactly as passed in.
     */
    private String sqlExactlyForId = "";

    /**
     * Column aliases from the query, used to read the name and code by label from each result row.
     */
    private String imeKoloneNazivUSQLUpitu = "";
    private String imeKoloneSifraUSQLUpitu = "";

    /**
     * A null value means nothing is selected; isSelectedItem also treats an empty string as no
     * selection.
     */
    private String sifra = null;
    /**
     * With selectAll this has no placeholders and browse appends sqlFilter to it; otherwise it
     * holds three placeholders: code pattern, name pattern and filter.
     */
    private String sqlSifraNazivLike;
    private String sqlFilter = "";

    /**
     * Set only by init; browse adds the result window to it.
     */
    private JDesktopPane desktopPanel = null;
    private Connection conn = null;
    private NorverioAppl parentAppl = null;
    private String naslovBrowseTabele = "";

    // komanda za zatvaranje popup-a na ESC
    private static final String COMMAND_IZAC = "Izaci";

    /**
     * Saved in the constructor so that focus loss can restore it after setErrorBG has replaced it.
     */
    private Border defaultBorder = null;

    private Border defaultEditorBorder = null;

    /**
     * When true, one pattern is matched against both code and name; when false, the radio buttons
     * pick one column.
     */
    private boolean zajednoSifraIIme = true;

    /**
     * Chooses whether editPrikaz shows the name column or the code column of the selected row.
     */
    private boolean prikaziNaziv = true;

    /**
     * When true, trazi skips the popup and browse lists every row with no pattern.
     */
    private boolean selectAll = false;

    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * initComponents must run first, because every widget field used below is created there.
     */
    public NorverioSearchSifraNazivPanel() {
        initComponents();

        popupWindow.setBorder(null);
        editPrikaz.setBackground(Color.white);

        // Hidden until init learns whether code and name are searched separately.
        jPanelRadioButon.setVisible(false);
        defaultEditorBorder = editPrikaz.getBorder();

        // Captured before any call to setErrorBG can change the border.
        defaultBorder = this.getBorder();
        NorverioToolTipManager tt = new NorverioToolTipManager(jButtonPonisti);
        tt.setToolTipText("Poništi unos.");
        jButtonPonisti.setVisible(false);

        editPrikaz.setFocusable(true);
        // Swaps the field border to the focus border and back, so the focused field stands out.
        editPrikaz.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent e) {
                editPrikaz.setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
            }

            public void focusLost(java.awt.event.FocusEvent e) {
                editPrikaz.setBorder(defaultEditorBorder);
            }
        });

        norverioFocusOrder.set01(editPrikaz);

        // Losing focus clears any error border that setErrorBG set.
        this.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent e) {
                setBorder(defaultBorder);
            }
        });

        // Routes ESC to actionPerformed both from anywhere inside the popup content and from
        // editPrikaz itself.
        popupSadrzaj.registerKeyboardAction(this, COMMAND_IZAC, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        editPrikaz.registerKeyboardAction(this, COMMAND_IZAC, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                JComponent.WHEN_FOCUSED);

        // ***********************************************************
        FocusAdapter adap = new java.awt.event.FocusAdapter() {
            // Hides the popup when the popup's screen origin lies inside a rectangle of the
            // popup's size placed at the origin of the component that got focus. Example: popup
            // 200x80 with its origin at (100,300), focus going to a component at (50,260): the
            // rectangle spans x 50..250 and y 260..340 and contains (100,300), so the popup
            // closes; focus going to a component at (400,300) leaves it open.
            public void focusLost(FocusEvent e) {
                // With no component receiving focus, the popup is left as it is.
                if (e.getOppositeComponent() == null)
                    return;

                Point pozicijaKomponenteKojaJeDobilaFocus = new Point();
                Point pozicijaPopupMenija = new Point();
                SwingUtilities.convertPointToScreen(pozicijaKomponenteKojaJeDobilaFocus, e.getOppositeComponent());
                SwingUtilities.convertPointToScreen(pozicijaPopupMenija, popupWindow);

                Rectangle r = popupWindow.getBounds();
                r.x = pozicijaKomponenteKojaJeDobilaFocus.x;
                r.y = pozicijaKomponenteKojaJeDobilaFocus.y;

                // popup se zatvara samo ako se pozicija popup-menia nalazi
                // unutar pravougaonika na poziciji komponente koja je dobila fokus
                if (!r.contains(pozicijaPopupMenija))
                    return;

                if (popupWindow.isVisible())
                    popupWindow.setVisible(false);
            }
        };
        // The same listener watches both the display field and the search field.
        editPrikaz.addFocusListener(adap);
        editUnos.addFocusListener(adap);

        // The content panel is added once here and shown each time by trazi.
        popupWindow.add(popupSadrzaj);

        // ***************************************************************

        editPrikaz.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "NorverioIzmenaStavkeClick");

        // Enter on the display field does the same as a mouse click: it opens the search.
        editPrikaz.getActionMap().put("NorverioIzmenaStavkeClick", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                trazi();
            }
        });

    }

    /**
     * Returns the displayed text, which is the code rather than the name when prikaziNaziv is
     * false.
     */
    public String getSelectedNaziv() {
        return editPrikaz.getText();
    }

    public boolean isSelectedItem() {
        return sifra != null && !sifra.isEmpty();
    }

    public String getSelectedSifra() {
        return sifra;
    }

    /**
     * The error border stays until the panel loses focus, when the focus listener puts back
     * defaultBorder.
     */
    public void setErrorBG() {
        this.setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
    }

    /**
     * Plain settings holder passed to init; every field is public and starts with a usable default
     * except schema, tabela, conn and desktopPanel.
     */
    public static class InitPretraga {
        public boolean selectAll = false;

        public boolean prikaziNaziv = true;

        public boolean zajednoSifraIIme = true;

        /**
         * When true, customSQL must already contain a where clause, because init appends
         * conditions beginning with and.
         */
        public boolean koristiCustomSQL = false;

        public String customSQL = null;

        /**
         * Used unchanged as the id lookup, so it needs exactly one placeholder for the id.
         */
        public String customSQLSelectForId = null;

        /**
         * Joined with tabela as schema.tabela in the generated queries.
         */
        public String schema = null;

        public String tabela = null;

        public String imeKoloneSifraUTabeli = "sifra";

        /**
         * Written in double quotes as column aliases, so the exact spelling and case are what the
         * lookups read back.
         */
        public String imeKoloneSifraUSQLUpitu = "Šifra";

        public String imeKoloneNazivUTabeli = "naziv";

        public String imeKoloneNazivUSQLUpitu = "Naziv";

        /**
         * Initial selection that init loads as its last step; null clears the field.
         */
        public String sifraForSelect = null;

        public JDesktopPane desktopPanel = null;

        public Connection conn = null;

        public NorverioAppl parentAppl = null;

        public String naslovBrowseTabele = null;

        public String naslovRadioButtonaSifra = "Po šifri";

        public String naslovRadioButtonaNaziv = "Po nazivu";

        /**
         * Inserted right after the where conditions, so its text has to continue the where clause.
         */
        public String sqlFilter = "";

    }

    /**
     * A null or empty code clears the display and the selection first; the lookup below still runs
     * and leaves them cleared when no row matches.
     */
    public void setValueForSifra(String sifra) {
        if (sifra == null || sifra.isEmpty()) {
            editPrikaz.setText("");
            this.sifra = null;
        }

        try {
            // apostrofi iz sifre se dupliraju da ostanu deo SQL literala
            String sql = String.format(sqlExactlyForSifra, sifra == null ? null : sifra.replace("'", "''"));

            ResultSet rs = AL.executeQuery(conn, sql);
            // Only the first row is used; on a match sifra keeps the value passed in rather than
            // the one read from the row.
            if (rs.next()) {
                if (prikaziNaziv)
                    editPrikaz.setText(rs.getString(this.imeKoloneNazivUSQLUpitu));
                else
                    editPrikaz.setText(rs.getString(this.imeKoloneSifraUSQLUpitu));

                this.sifra = sifra;
            } else {
                editPrikaz.setText("");
                this.sifra = null;
            }
        } catch (SQLException ex) {
            // On an SQL error the display and the selection keep their previous values, apart from
            // any clearing done above.
            AL.logException(ex);
        }
    }

    /**
     * Unlike setValueForSifra, the code stored in sifra is read from the matching row.
     */
    public void setValueForId(Long id) {
        try {
            // The id is formatted with %s, so a null id becomes the text null in the query.
            String sql = String.format(sqlExactlyForId, id);

            ResultSet rs = AL.executeQuery(conn, sql);
            if (rs.next()) {
                if (prikaziNaziv)
                    editPrikaz.setText(rs.getString(this.imeKoloneNazivUSQLUpitu));
                else
                    editPrikaz.setText(rs.getString(this.imeKoloneSifraUSQLUpitu));

                sifra = rs.getString(this.imeKoloneSifraUSQLUpitu);
            } else {
                editPrikaz.setText("");
                sifra = null;
            }
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }

    public void init(InitPretraga init) {

        // The generated queries select id plus the aliased code and name columns, and keep only
        // rows where aktivan and vazeci are true.
        if (!init.koristiCustomSQL) {
            // The select-all query has no pattern and no order by; browse appends sqlFilter to the
            // end.
            if (init.selectAll) {
                sqlSifraNazivLike = String.format(
                        "select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci ", init.imeKoloneSifraUTabeli,
                        init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu, init.schema,
                        init.tabela);
            } else {
                // Passing "%s" as an argument writes a literal %s back into the result, leaving
                // placeholders for browse. Example with schema s, table t and default columns: ...
                // from s.t where aktivan and vazeci and ((lower(sifra) like '%s') OR (lower(naziv)
                // like '%s')) %s order by naziv.
                sqlSifraNazivLike = String
                        .format(
                                "select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and ((lower(%s) like '%s') OR (lower(%s) like '%s')) %s order by %s ",
                                init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli,
                                init.imeKoloneNazivUSQLUpitu, init.schema, init.tabela, init.imeKoloneSifraUTabeli, "%s",
                                init.imeKoloneNazivUTabeli, "%s", "%s", init.imeKoloneNazivUTabeli);

            }

            sqlSifraLike = String.format(
                    "select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and lower(%s) like '%s'   %s  order by %s ",
                    init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu,
                    init.schema, init.tabela, init.imeKoloneSifraUTabeli, "%s", "%s", init.imeKoloneSifraUTabeli);

            sqlNazivLike = String.format(
                    "select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and lower(%s) like '%s'  %s order by %s ",
                    init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu,
                    init.schema, init.tabela, init.imeKoloneNazivUTabeli, "%s", "%s", init.imeKoloneNazivUTabeli);

            // The exact lookups select no id column and are used by setValueForSifra and
            // setValueForId.
            sqlExactlyForSifra = String.format(
                    "select %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and %s = '%s' ",
                    init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu,
                    init.schema, init.tabela, init.imeKoloneSifraUTabeli, "%s");
            sqlExactlyForId = String
                    .format(
                            "select  %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and id = %s ",
                            init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli,
                            init.imeKoloneNazivUSQLUpitu, init.schema, init.tabela, "%s");

        } else {

            // Each custom query is built by appending an and-condition and an order by to
            // customSQL.
            sqlSifraNazivLike = init.customSQL
                    + String.format(" and ((lower(%s) like '%s') OR (lower(%s) like '%s')) %s order by %s ",
                            init.imeKoloneSifraUTabeli, "%s", init.imeKoloneNazivUTabeli, "%s", "%s", init.imeKoloneNazivUTabeli);

            sqlSifraLike = init.customSQL
                    + String.format(" and lower(%s) like '%s' %s order by %s ", init.imeKoloneSifraUTabeli, "%s", "%s",
                            init.imeKoloneSifraUTabeli);
            sqlNazivLike = init.customSQL + String.format(" and lower(%s) like '%s' %s order by %s ", init.imeKoloneNazivUTabeli,
                    "%s", "%s", init.imeKoloneNazivUTabeli);

            sqlExactlyForSifra = init.customSQL + String.format(" and %s = '%s' ", init.imeKoloneSifraUTabeli, "%s");
            sqlExactlyForId = init.customSQLSelectForId;
        }

        // The remaining settings are copied before setValueForSifra runs, because that lookup
        // needs conn, the aliases and prikaziNaziv.
        sqlFilter = init.sqlFilter;
        // The radio panel is shown only when code and name are searched separately.
        jPanelRadioButon.setVisible(!init.zajednoSifraIIme);
        zajednoSifraIIme = init.zajednoSifraIIme;
        imeKoloneNazivUSQLUpitu = init.imeKoloneNazivUSQLUpitu;
        imeKoloneSifraUSQLUpitu = init.imeKoloneSifraUSQLUpitu;
        prikaziNaziv = init.prikaziNaziv;
        desktopPanel = init.desktopPanel;
        conn = init.conn;
        parentAppl = init.parentAppl;
        naslovBrowseTabele = init.naslovBrowseTabele;
        this.selectAll = init.selectAll;
        jRadioNaziv.setText(init.naslovRadioButtonaNaziv);
        jRadioSifra.setText(init.naslovRadioButtonaSifra);

        setValueForSifra(init.sifraForSelect);
    }

    /**
     * Builds the final query from the typed text and the current search mode, then opens a browse
     * window on the desktop pane.
     */
    private void browse() {
        String sqlcmd = null;
        FindValue ms = new FindValue();
        if (selectAll) {
            sqlcmd = sqlSifraNazivLike + sqlFilter;
        } else {
            // apostrofi iz unosa se dupliraju da ostanu deo SQL literala
            String zamena = "%'||lower('" + editUnos.getText().replace("'", "''") + "')||'%";
            // The combined template takes the same pattern twice, for code and for name, then the
            // filter.
            if (zajednoSifraIIme)
                sqlcmd = String.format(sqlSifraNazivLike, zamena, zamena, sqlFilter);
            else {
                if (jRadioNaziv.isSelected())
                    sqlcmd = String.format(sqlNazivLike, zamena, sqlFilter);
                else
                    sqlcmd = String.format(sqlSifraLike, zamena, sqlFilter);
            }
        }
        try {
            // Rows the user picks in this window are reported to the FindValue instance ms.
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String) null, ms, 0, null,
                    sqlcmd);
            mif.setOpaque(false);
            mif.setTitle(naslovBrowseTabele);
            // Added to the modal layer, so the window sits above the normal layers of the desktop
            // pane.
            desktopPanel.add(mif, JLayeredPane.MODAL_LAYER);
        } catch (SQLException ex) {
            AL.logException(ex);

        }
    }

    /**
     * Opens the search: with selectAll it browses at once; otherwise it shows the popup just below
     * the display field.
     */
    private void trazi() {
        if (selectAll) {
            browse();
        } else {
            // A popup that is already open is not shown a second time.
            if (popupWindow.isVisible())
                return;

            // The offset is the field height plus its bottom border inset; for a height of 20 and
            // an inset of 1 the popup appears 21 pixels below the field's top.
            Point location = new Point(0, 0);
            location.translate(0, editPrikaz.getHeight()
                    + (editPrikaz.getBorder() == null ? 0 : editPrikaz.getBorder().getBorderInsets(editPrikaz).bottom));

            // Focus goes to the display field before the popup is shown, then moves into the
            // search field so that typing lands there.
            editPrikaz.setFocusable(true);
            editPrikaz.requestFocusInWindow();

            popupWindow.show(editPrikaz, location.x, location.y);
            editUnos.requestFocusInWindow();
        }
    }

    /**
     * Receives the browse result and applies it on the Swing event thread through invokeLater.
     */
    private class FindValue implements NorverioBrowseDBListener {
        public void signalReceived(final NorverioBrowseDBSignalEvent evt) {
            Runnable updateGUI = new Runnable() {
                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    // skup izabranih id-eva
                    if (dbData != null) {
                        // A null id list means nothing was chosen; an empty list keeps the current
                        // selection; otherwise only the first id is used.
                        Vector<Long> vID = dbData.getVID();
                        if (vID == null) {
                            editPrikaz.requestFocusInWindow();
                            return;
                        }

                        if ((vID != null) && (!vID.isEmpty()))
                            setValueForId(vID.get(0));

                    }
                    // Focus always returns to the display field after a selection.
                    editPrikaz.requestFocusInWindow();
                }
            };

            SwingUtilities.invokeLater(updateGUI);
        }
    }

    /**
     * Walks the child tree of c recursively and returns true as soon as a child is fGained or is
     * the popup; c itself is not compared. Every child is cast to JComponent, so the tree must
     * hold only Swing components.
     */
    private boolean focusDobijen(JComponent c, Component fGained) {
        int b = c.getComponentCount();
        for (int i = 0; i < b; i++) {
            JComponent com = (JComponent) c.getComponent(i);

            if (com == fGained || com == popupWindow)
                return true;

            if (focusDobijen(com, fGained))
                return true;

        }

        return false;
    }

    /**
     * Creates the widgets and lays out both the popup content and the panel with GroupLayout.
     */
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        popupSadrzaj = new JPanel();
        jButtonPonisti = new JButton();
        editUnos = new JTextField();
        jPanelRadioButon = new JPanel();
        jRadioSifra = new JRadioButton();
        jRadioNaziv = new JRadioButton();
        editPrikaz = new JTextField();
        jButton1 = new JButton();

        jButtonPonisti.setIcon(new ImageIcon(getClass().getResource("/org/norverio/library/res/buton.png"))); // NOI18N
        jButtonPonisti.setBorder(null);
        jButtonPonisti.setOpaque(false);
        jButtonPonisti.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonPonistiActionPerformed(evt);
            }
        });

        popupSadrzaj.setBorder(BorderFactory.createTitledBorder("Pretraga"));

        // Key typing in the search field drives the search; see editUnosKeyTyped.
        editUnos.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                editUnosKeyTyped(evt);
            }
        });

        jPanelRadioButon.setBorder(BorderFactory.createTitledBorder("Pretraga"));

        buttonGroup1.add(jRadioSifra);
        // Searching by code is the default choice when the radio buttons are shown.
        jRadioSifra.setSelected(true);
        jRadioSifra.setText("Po šifri");

        buttonGroup1.add(jRadioNaziv);
        jRadioNaziv.setText("Po nazivu");

        GroupLayout jPanelRadioButonLayout = new GroupLayout(jPanelRadioButon);
        jPanelRadioButon.setLayout(jPanelRadioButonLayout);
        jPanelRadioButonLayout.setHorizontalGroup(jPanelRadioButonLayout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanelRadioButonLayout.createSequentialGroup().addContainerGap()
                        .addComponent(jRadioSifra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(4, 4, 4).addComponent(jRadioNaziv, GroupLayout.PREFERRED_SIZE, 80, Short.MAX_VALUE)
                        .addContainerGap()));
        jPanelRadioButonLayout.setVerticalGroup(jPanelRadioButonLayout.createParallelGroup(Alignment.LEADING).addGroup(
                jPanelRadioButonLayout.createParallelGroup(Alignment.BASELINE).addComponent(jRadioNaziv).addComponent(jRadioSifra)));

        GroupLayout popupSadrzajLayout = new GroupLayout(popupSadrzaj);
        popupSadrzaj.setLayout(popupSadrzajLayout);
        popupSadrzajLayout.setHorizontalGroup(popupSadrzajLayout.createParallelGroup(Alignment.LEADING).addGroup(
                popupSadrzajLayout.createSequentialGroup().addContainerGap().addGroup(
                        popupSadrzajLayout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jPanelRadioButon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addComponent(
                                        editUnos, GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE)).addContainerGap()));
        popupSadrzajLayout.setVerticalGroup(popupSadrzajLayout.createParallelGroup(Alignment.LEADING).addGroup(
                popupSadrzajLayout.createSequentialGroup().addComponent(jPanelRadioButon, GroupLayout.PREFERRED_SIZE,
                        GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(ComponentPlacement.RELATED).addComponent(editUnos,
                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

        jButton1.setIcon(new ImageIcon(getClass().getResource("/org/norverio/library/res/downarrow.gif")));
        jButton1.setEnabled(false);
        jButton1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                editPrikazMouseClicked(evt);
            }
        });

        // The display field is read-only, so its text changes only through selection code.
        editPrikaz.setEditable(false);
        editPrikaz.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                editPrikazMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Places the display field, which stretches, next to a fixed 29-pixel arrow button.
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                Alignment.TRAILING,
                layout.createSequentialGroup().addGap(0, 0, 0).addComponent(editPrikaz, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE).addGap(0, 0,
                        0).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)));
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING).addGroup(
                layout.createSequentialGroup().addGroup(
                        layout.createParallelGroup(Alignment.LEADING).addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 19,
                                GroupLayout.PREFERRED_SIZE).addComponent(editPrikaz, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
                                GroupLayout.PREFERRED_SIZE)).addGap(0, 0, 0)));
    }

    private void editPrikazMouseClicked(MouseEvent evt) {
        trazi();
    }

    /**
     * Enter with fewer than three characters only shows a status message and keeps the popup open;
     * with three or more it closes the popup and browses.
     */
    private void editUnosKeyTyped(java.awt.event.KeyEvent evt) {
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            if (editUnos.getText().length() < 3) {
                parentAppl.setSBTextForTab(null, "Neophodno je uneti najmanje tri karaktera");
                return;
            }
            // Browsing runs only while the popup is showing.
            if (popupWindow.isVisible()) {
                popupWindow.setVisible(false);
                browse();
            }
        }
    }

    /**
     * Clears the selection and the display text, but only while the popup is showing.
     */
    private void jButtonPonistiActionPerformed(ActionEvent evt) {
        // ponistavanje selektovanog elementa
        if (popupWindow.isVisible()) {
            popupWindow.setVisible(false);
            sifra = null;
            editPrikaz.setText("");
        }
    }

    /**
     * Only the ESC command is handled: it hides the popup; any other command is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (COMMAND_IZAC.equals(e.getActionCommand())) {

            if (popupWindow != null) {
                popupWindow.setVisible(false);
            }
        }

    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * Widgets created in initComponents; protected, so subclasses can reach them.
     */
    protected javax.swing.ButtonGroup buttonGroup1;
    protected javax.swing.JPanel popupSadrzaj;
    protected javax.swing.JButton jButtonPonisti;
    protected javax.swing.JTextField editUnos;
    protected javax.swing.JPanel jPanelRadioButon;
    protected javax.swing.JRadioButton jRadioSifra;
    protected javax.swing.JRadioButton jRadioNaziv;
    protected javax.swing.JTextField editPrikaz;
    protected javax.swing.JButton jButton1;

}
