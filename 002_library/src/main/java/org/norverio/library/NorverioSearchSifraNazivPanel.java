/*
 * Implements a form control for picking one database record by its sifra or naziv. editPrikaz is a
 * read-only field that shows the current choice. A click or Enter on it opens a popup with the
 * search field editUnos. Enter there, once three characters are typed, hides the popup and calls
 * browse, which fills a SQL template with the typed text and opens a NorverioBrowseDBTable. The
 * row the user picks comes back through FindValue to setValueForId, which reloads the row, updates
 * sifra and id, and fires PROPERTY_COMBOBOX_FINISHED. init must run before any search or setValue
 * call, because it builds the SQL templates and stores the connection and desktop pane they use.
 */
package org.norverio.library;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

/**
 * Klasa NorverioSearchSifraNazivPanel
 *<br>Klasa služi kao kontrola za unos šifra (ili iz naziva) u formi.
 */
public class NorverioSearchSifraNazivPanel extends javax.swing.JPanel implements ActionListener, NorverioFocusCycleRootContainer {   

    /**
     * Holds popupSadrzaj (added in the constructor). trazi shows it just below editPrikaz. It is
     * hidden by Escape, by Enter in editUnos, by the cancel button, or by the shared focus
     * listener.
     */
    private JPopupMenu popupWindow = new JPopupMenu();
    /**
     * Built by init. In table mode it has two placeholders, the like pattern and then sqlFilter,
     * and it is ordered by the sifra column.
     */
    private String sqlSifraLike = "";
    /**
     * Same layout as sqlSifraLike, but it matches and orders by the naziv column.
     */
    private String sqlNazivLike = "";
    /**
     * Has one placeholder, the sifra value, placed inside single quotes. setValueForSifra doubles
     * any quotes in the value before it formats the template.
     */
    private String sqlExactlyForSifra = "";
    /**
     * Has one placeholder for the id. In table mode it selects only the two aliased columns, so
     * callers already know the id.
     */
    private String sqlExactlyForId = "";
    /**
     * These aliases are the column labels read from every result set, so they must match the As
     * names in the templates or in a custom SQL.
     */
    private String imeKoloneNazivUSQLUpitu = "";
    private String imeKoloneSifraUSQLUpitu = "";
    /**
     * Together with id this is the current selection: null sifra and id 0 mean nothing is chosen.
     * isSelectedItem looks only at sifra.
     */
    private String sifra = null;
    private long id = 0;
    /**
     * In selectAll mode it has one placeholder for sqlFilter. Otherwise, in table mode, it has
     * three: the sifra pattern, the naziv pattern, and sqlFilter.
     */
    private String sqlSifraNazivLike;
    /**
     * Pasted verbatim after "where aktivan and vazeci" or after the like condition. So when it is
     * not empty it must begin with a connective such as "and".
     */
    private String sqlFilter = "";
    /**
     * browse adds the browse table to this pane. It stays null until init sets it.
     */
    private javax.swing.JDesktopPane desktopPanel = null;
    private java.sql.Connection conn = null;
    private NorverioAppl parentAppl = null;
    private String naslovBrowseTabele = "";
    /**
     * Action command bound to Escape on both popupSadrzaj and editPrikaz; actionPerformed handles
     * it.
     */
    private static final String COMMAND_IZAC = "Izaci";
    /**
     * Saved right after initComponents, so the focus listeners can restore the look-and-feel
     * border after a focus border or an error border.
     */
    private Border defaultBorder = null;
    private Border defaultEditorBorder = null;    
    /**
     * When true, a single search matches both columns through sqlSifraNazivLike and the radio
     * panel stays hidden. When false, the radio buttons choose between sqlNazivLike and
     * sqlSifraLike.
     */
    private boolean zajednoSifraIIme = true;
    /**
     * Chooses which aliased column setValueForSifra and setValueForId write into editPrikaz.
     */
    private boolean prikaziNaziv = true;
    /**
     * When true, trazi skips the popup and browse lists every row, filtered only by sqlFilter. The
     * typed text is ignored.
     */
    private boolean selectAll = false;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Fired by setValueForId with old value true and new value false. The two values always
     * differ, so listeners always get the event.
     */
    public static final String PROPERTY_COMBOBOX_FINISHED = "NorverioSearchSifraNazivPanelFinished";
    private boolean obojenaPretraga = false;
    
    /** Creates new form NorverioSearchSifraNazivPanel */
    public NorverioSearchSifraNazivPanel() {
        // Must run first: it creates every widget field that the rest of the constructor uses.
        initComponents();
        popupWindow.setBorder(null);
        editPrikaz.setBackground(java.awt.Color.white);
        // Kept hidden until init decides, from zajednoSifraIIme, whether the radio buttons are
        // needed.
        jPanelRadioButon.setVisible(false);
        defaultEditorBorder = editPrikaz.getBorder();
        defaultBorder = getBorder();
        new NorverioToolTipManager(jButtonPonisti).setToolTipText("Poništi unos.");
        // Hidden. Even if shown, its handler acts only while the popup is visible.
        jButtonPonisti.setVisible(false);

        // editPrikaz is not editable, but it must stay focusable to get the focus border and the
        // Enter binding set up below.
        editPrikaz.setFocusable(true);
        editPrikaz.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent e) {
                editPrikaz.setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                editPrikaz.setBorder(defaultEditorBorder);
            }
        });
        // Puts editPrikaz first in the focus order that getNorverioFocusOrder hands to callers.
        norverioFocusOrder.set01(editPrikaz);


        // Losing panel focus puts back the default border, which also clears a border set by
        // setErrorBG.
        addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                setBorder(defaultBorder);
            }
        });
        
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape work while editUnos, inside popupSadrzaj,
        // has focus. editPrikaz gets the same binding for when it is focused itself.
        popupSadrzaj.registerKeyboardAction(this, COMMAND_IZAC, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false), javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        editPrikaz.registerKeyboardAction(this, COMMAND_IZAC, javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ESCAPE, 0, false), javax.swing.JComponent.WHEN_FOCUSED);

        // One listener, shared by editPrikaz and editUnos, decides whether the popup should close
        // when focus leaves either field.
        java.awt.event.FocusAdapter adap = new java.awt.event.FocusAdapter() {

            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                // When focus goes to no known component, for example another window, the popup is
                // left as it is.
                if(null == e.getOppositeComponent())
                    return;
                java.awt.Point pozicijaKomponenteKojaJeDobilaFocus = new java.awt.Point();
                java.awt.Point pozicijaPopupMenija = new java.awt.Point();
                javax.swing.SwingUtilities.convertPointToScreen(pozicijaKomponenteKojaJeDobilaFocus, e.getOppositeComponent());
                javax.swing.SwingUtilities.convertPointToScreen(pozicijaPopupMenija, NorverioSearchSifraNazivPanel.this.popupWindow);

                // Takes the popup's size but moves the rectangle to the screen origin of the
                // component gaining focus. Example: focus goes to a component at (100,200), the
                // popup is 200x80 and sits at (150,230). The rectangle spans x 100 to 299 and y
                // 200 to 279, so it contains (150,230).
                java.awt.Rectangle r = NorverioSearchSifraNazivPanel.this.popupWindow.getBounds();
                r.x = pozicijaKomponenteKojaJeDobilaFocus.x;
                r.y = pozicijaKomponenteKojaJeDobilaFocus.y;

                // When the popup's origin lies outside that rectangle, the popup stays open. It is
                // closed only when the origin falls inside.
                if (!r.contains(pozicijaPopupMenija)) // Ako klik nije bio na popup
                {
                    return;
                }

                if (NorverioSearchSifraNazivPanel.this.popupWindow.isVisible()) {
                    NorverioSearchSifraNazivPanel.this.popupWindow.setVisible(false);
                }
            }
        };
        // Both fields need the listener because trazi moves focus from editPrikaz to editUnos
        // while it opens the popup.
        editPrikaz.addFocusListener(adap);
        editUnos.addFocusListener(adap);
        popupWindow.add(popupSadrzaj);

        // Enter on the read-only field starts a search through trazi, the same as a mouse click.
        editPrikaz.getInputMap(javax.swing.JComponent.WHEN_FOCUSED).put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ENTER, 0), "NorverioIzmenaStavkeClick");
        editPrikaz.getActionMap().put("NorverioIzmenaStavkeClick", new AbstractAction() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                trazi();
            }

        });
    }

    public String getSelectedNaziv() {
        // Returns whatever editPrikaz shows: the naziv or the sifra (per prikaziNaziv), or an
        // empty string when nothing is chosen.
        return editPrikaz.getText();
    }

    public boolean isSelectedItem() {
        // Tests sifra only. After setValueForId finds no row, this is false, yet getSelectedId
        // still returns the requested id.
        return (sifra != null && !sifra.isEmpty());
    }

    public String getSelectedSifra() {
        return sifra;
    }

    public Long getSelectedId() {
        // The long field is autoboxed. It is 0 after setValueForSifra clears the selection.
        return id;
    }

    public void setErrorBG() {
        // The error border lasts until the panel loses focus, when the listener set in the
        // constructor restores defaultBorder.
        setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
    }

    public void setObojenaPretraga(boolean obojeno) {
        // Only browse tables created by later browse calls get this setting.
        obojenaPretraga = obojeno;
    }

    /**
     * Klasa namenjena za inicijalizovanje panela za pretragu
     */
    public static class InitPretraga {

        /**
         * With useEnum, init makes sure the temp table exists by running tempTableSql, and it
         * forces koristiCustomSQL, so customSQL must be supplied too.
         */
        public boolean useEnum = false;
        public String tempTableSql = "";
        public boolean selectAll = false;
        public boolean prikaziNaziv = true;
        public boolean zajednoSifraIIme = true;
        /**
         * customSQL must end inside a WHERE clause, because init appends " and ..." conditions and
         * ordering to it. customSQLSelectForId must hold one %s for the id.
         */
        public boolean koristiCustomSQL = false;
        public String customSQL = null;
        public String customSQLSelectForId = null;
        public String schema = null;
        public String tabela = null;
        /**
         * The UTabeli names are the real columns used in WHERE and ORDER BY. The USQLUpitu names
         * are the aliases read back from result sets.
         */
        public String imeKoloneSifraUTabeli = "sifra";
        public String imeKoloneSifraUSQLUpitu = "Šifra";
        public String imeKoloneNazivUTabeli = "naziv";
        public String imeKoloneNazivUSQLUpitu = "Naziv";
        /**
         * init selects this sifra through setValueForSifra as its last step. Null leaves the
         * control empty.
         */
        public String sifraForSelect = null;
        public javax.swing.JDesktopPane desktopPanel = null;
        public java.sql.Connection conn = null;
        public NorverioAppl parentAppl = null;
        public String naslovBrowseTabele = null;
        public String naslovRadioButtonaSifra = "Po šifri";
        public String naslovRadioButtonaNaziv = "Po nazivu";
        /**
         * Pasted without change into the templates. See the rule on the sqlFilter field of the
         * panel.
         */
        public String sqlFilter = "";
        /**
         * Appended only to sqlSifraNazivLike, in selectAll mode and in custom mode. The other
         * templates carry their own order by.
         */
        public String sqlOrder = "";
    }

    public void init(InitPretraga init) {

        if (init.useEnum) {
            // Returns before any field is set, so the panel keeps its empty templates and a null
            // connection.
            if (init.tempTableSql.isEmpty()) {
                init.parentAppl.setSBTextForTab(null, "Problem sa SQL-om za TEMP tabelu!", true, NorverioStatusBar.TIP_SB.SB_INFO);
                return;
            }

            init.koristiCustomSQL = true;
            // An SQLException from AL.tempTableExists is the only path that leads to running
            // tempTableSql.
            try {
                AL.tempTableExists(init.conn, init.tabela);
            } catch (java.sql.SQLException e) {
                try {
                    // The rollback ends the current transaction before the create statement runs.
                    init.conn.rollback();
                    // A read-only connection is made writable just long enough to run and commit
                    // tempTableSql, then set back. A writable connection runs the statement
                    // without a commit here.
                    if (init.conn.isReadOnly()) {
                        init.conn.setReadOnly(false);
                        AL.executeUpdate(init.conn, init.tempTableSql);
                        init.conn.commit();
                        init.conn.setReadOnly(true);
                    } else {
                        AL.executeUpdate(init.conn, init.tempTableSql);
                    }
                } catch (java.sql.SQLException ex) {
                    AL.logException(ex);
                    javax.swing.JOptionPane.showMessageDialog(null, "<html>Prilikom rada sa bazom je došlo do greške<br>"
                            + "prilikom kreiranja TEMP tabele<br>"
                            + "Zatvorite osnovni TAB i kontaktirajte Veltrix tim</html>", "SQL Greška", javax.swing.JOptionPane.ERROR_MESSAGE);
                    // Returns after logging and a dialog, leaving the panel uninitialized, the
                    // same as the empty tempTableSql case.
                    return;
                }
            }
        }
        // Each "%s" passed as an argument below stays in the result as a placeholder, to be filled
        // later by String.format in browse or setValueFor methods.
        if (!init.koristiCustomSQL) {
            if (init.selectAll) {
                // Example with schema s, table t and default columns: "select id , sifra As
                // "Šifra" ,naziv As "Naziv"  from s.t where aktivan and vazeci %s ", followed by
                // sqlOrder.
                sqlSifraNazivLike = String.format("select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci %s ",
                        init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu,init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu, init.schema, init.tabela, "%s");
                sqlSifraNazivLike += init.sqlOrder;
            } else {
                // Both like patterns sit inside single quotes. browse supplies a value that closes
                // and reopens those quotes around a lower() call.
                sqlSifraNazivLike = String.format("select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and ((lower(%s) like '%s') OR (lower(%s) like '%s')) %s order by %s ",
                        init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu,init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu, init.schema, init.tabela, init.imeKoloneSifraUTabeli, "%s", init.imeKoloneNazivUTabeli, "%s", "%s", init.imeKoloneNazivUTabeli);
            }

            sqlSifraLike = String.format("select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and lower(%s) like '%s' "
                    +"  %s  order by %s ",
                    init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu, init.schema, init.tabela, init.imeKoloneSifraUTabeli, "%s", "%s", init.imeKoloneSifraUTabeli);

            sqlNazivLike = String.format("select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and lower(%s) like '%s' "
                    + " %s order by %s ",
                         init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu, init.schema,init.tabela, init.imeKoloneNazivUTabeli, "%s", "%s", init.imeKoloneNazivUTabeli);

            sqlExactlyForSifra = String.format("select id , %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and %s = '%s' ",
                    init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu, init.schema,init.tabela, init.imeKoloneSifraUTabeli, "%s");

            // In table mode, setValueForId formats this template with a Long, so the id is
            // inserted as plain digits.
            sqlExactlyForId = String.format("select  %s As \"%s\" ,%s As \"%s\"  from %s.%s where aktivan and vazeci and id = %s ",init.imeKoloneSifraUTabeli, init.imeKoloneSifraUSQLUpitu, init.imeKoloneNazivUTabeli, init.imeKoloneNazivUSQLUpitu, init.schema,init.tabela, "%s");
        } else {
            // This custom template has a single placeholder, which receives the first argument
            // browse passes to String.format.
            sqlSifraNazivLike = init.customSQL + " %s " + init.sqlOrder;
            sqlSifraLike = init.customSQL + String.format(" and lower(%s) like '%s' %s order by %s ", init.imeKoloneSifraUTabeli, "%s", "%s", init.imeKoloneSifraUTabeli);
            sqlNazivLike = init.customSQL + String.format(" and lower(%s) like '%s' %s order by %s ", init.imeKoloneNazivUTabeli, "%s", "%s", init.imeKoloneNazivUTabeli);
            sqlExactlyForSifra = init.customSQL + String.format(" and %s = '%s' ", init.imeKoloneSifraUTabeli, "%s");
            // Used unchanged. It must return columns named by the two USQLUpitu aliases.
            sqlExactlyForId = init.customSQLSelectForId;
        }
        // Settings copied here are read later by browse, trazi and the setValue methods, not
        // during init itself.
        sqlFilter = init.sqlFilter;
        zajednoSifraIIme = init.zajednoSifraIIme;
        // The radio panel is visible only when sifra and naziv are searched separately.
        jPanelRadioButon.setVisible(!init.zajednoSifraIIme);
        imeKoloneNazivUSQLUpitu = init.imeKoloneNazivUSQLUpitu;
        imeKoloneSifraUSQLUpitu = init.imeKoloneSifraUSQLUpitu;
        prikaziNaziv = init.prikaziNaziv;
        desktopPanel = init.desktopPanel;
        conn = init.conn;
        parentAppl = init.parentAppl;
        naslovBrowseTabele = init.naslovBrowseTabele;
        selectAll = init.selectAll;

        jRadioNaziv.setText(init.naslovRadioButtonaNaziv);
        jRadioSifra.setText(init.naslovRadioButtonaSifra);
        // Runs last because it needs sqlExactlyForSifra, conn and prikaziNaziv, all set above.
        setValueForSifra(init.sifraForSelect);
    }

    public void setValueForSifra(String sifra) {
        // Null or empty clears the display and the selection without querying.
        if (sifra == null || sifra.isEmpty()) {
            editPrikaz.setText("");
            this.sifra = null;
            this.id = 0;
            return;
        }

        try {
            // navodnici iz šifre se dupliraju da ne bi prekinuli SQL literal
            String sql = String.format(sqlExactlyForSifra, sifra.replace("'", "''"));
            java.sql.ResultSet rs = org.norverio.library.AL.executeQuery(conn, sql);
            // Only the first row is used. When no row matches, the display, sifra and id keep
            // their previous values.
            if (rs.next()) {
                if (prikaziNaziv) {
                    editPrikaz.setText(rs.getString(imeKoloneNazivUSQLUpitu));
                } else {
                    editPrikaz.setText(rs.getString(imeKoloneSifraUSQLUpitu));
                }
                this.sifra = sifra;
                // Read from the id column, which the table-mode exact template selects.
                this.id = rs.getLong("id");
            }
        } catch (java.sql.SQLException ex) {
            // A failed query is only logged. The previous selection stays.
            AL.logException(ex);
        
        } 
    }

    public void setValueForId(java.lang.Long id) {
        try {
            // %s turns the Long into its digits. A null id becomes the text "null".
            String sql = String.format(sqlExactlyForId, id);
            java.sql.ResultSet rs = org.norverio.library.AL.executeQuery(conn, sql);
            if (rs.next()) {
                if (prikaziNaziv) {
                    editPrikaz.setText(rs.getString(imeKoloneNazivUSQLUpitu));
                } else {
                    editPrikaz.setText(rs.getString(imeKoloneSifraUSQLUpitu));
                }
                // sifra is read from the row, because this query is driven by id alone.
                this.sifra = rs.getString(imeKoloneSifraUSQLUpitu);                
                // Fired only when a row is found. A miss clears the display but fires nothing.
                firePropertyChange(NorverioSearchSifraNazivPanel.PROPERTY_COMBOBOX_FINISHED, true, false);
            } else {
                // On a miss, sifra is cleared but id is still set below to the requested value.
                editPrikaz.setText("");
                sifra = null;
            }
            // Set in both branches, but not when the query throws.
            this.id = id;
        } catch (java.sql.SQLException ex) {
            AL.logException(ex);
        }

    }

    private void browse() {
        // A new listener per browse. It receives the rows the user picks in the browse table built
        // below.
        FindValue ms = new FindValue();
        String sqlcmd = null;
        if (selectAll) {
            sqlcmd = String.format(sqlSifraNazivLike, sqlFilter);
        } else {
            // navodnici iz unosa se dupliraju da ne bi prekinuli SQL literal
            String zamena = "%'||lower('" + editUnos.getText().replace("'", "''") + "')||'%";
            // Chooses the template: combined search, naziv only or sifra only. Each takes the
            // pattern once per searched column, followed by sqlFilter.
            if (zajednoSifraIIme) {
                sqlcmd = String.format(sqlSifraNazivLike, zamena, zamena, sqlFilter);
            } else if (jRadioNaziv.isSelected()) {
                sqlcmd = String.format(sqlNazivLike, zamena, sqlFilter);
            } else {
                sqlcmd = String.format(sqlSifraLike, zamena, sqlFilter);
            }
        }
        try{
            // ms goes to the browse table, so its signalReceived can write the chosen row back
            // into this panel.
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, (String) null, ms, 0, null, sqlcmd);
            mif.setOpaque(false);
            mif.setTitle(naslovBrowseTabele);
            mif.setObojenaPreraga(obojenaPretraga);
            // MODAL_LAYER places the browse table above frames on the desktop pane's default
            // layer.
            desktopPanel.add(mif, javax.swing.JLayeredPane.MODAL_LAYER);
        }catch(SQLException ex){
            // A failure to build the browse table is only logged. The user sees nothing open.
            AL.logException(ex);
        }
    }

    private void trazi() {
        if (selectAll) {
            browse();
        } else {
            
            // If the popup is already open, repeated clicks or Enter presses do nothing.
            if (popupWindow.isVisible()) {
                return;
            }

            java.awt.Point location = new java.awt.Point(0, 0);
            // Example: editPrikaz is 20 high with a bottom border inset of 2, so the popup opens
            // at (0,22), just under the field.
            location.translate(0, editPrikaz.getHeight() + (editPrikaz.getBorder() == null ? 0 : editPrikaz.getBorder().getBorderInsets(editPrikaz).bottom));
            editPrikaz.setFocusable(true);
            // editPrikaz gets focus before the popup is shown, then editUnos gets it, so typed
            // keys land in the search field.
            editPrikaz.requestFocusInWindow();
            popupWindow.show(editPrikaz, location.x, location.y);
            editUnos.requestFocusInWindow();
        }
    }

    private class FindValue implements NorverioBrowseDBListener {
        // Poziva se kada browse tabela vrati izabrane vrednosti

        @Override
        public void signalReceived(NorverioBrowseDBSignalEvent evt) {
            // All UI changes are wrapped in this Runnable and passed to AL.invokeAndWait. Any
            // exception from that call is logged.
            Runnable updateGUI = new Runnable() {

                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    if (dbData != null) {
                        java.util.Vector<Long> vID = dbData.getVID();
                        // With a null id vector, only focus goes back to editPrikaz. An empty
                        // vector changes nothing. Otherwise only the first id is applied and any
                        // other ids are ignored.
                        if (vID == null) {
                            editPrikaz.requestFocusInWindow();
                            return;
                        }
                        if (!vID.isEmpty()) {
                            setValueForId(vID.get(0));
                        }
                    }
                    editPrikaz.requestFocusInWindow();
                }
            };
            try {
                AL.invokeAndWait(updateGUI);
            } catch (Exception ex) {
                AL.logException(ex);
            }   
        }
    }

    /**
     * Depth-first search of c's children. It returns true when fGained, or the popup itself, is
     * found at any depth. Every child is cast to JComponent.
     */
    private boolean focusDobijen(javax.swing.JComponent c, java.awt.Component fGained) {
        int b = c.getComponentCount();

        for (int i = 0; i < b; i++) {
            javax.swing.JComponent com = (javax.swing.JComponent) c.getComponent(i);
            if (com == fGained || com == popupWindow) {
                return true;
            }
            if (focusDobijen(com, fGained)) {
                return true;
            }
        }
        return false;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents

        jButtonPonisti = new javax.swing.JButton();
        popupSadrzaj = new javax.swing.JPanel();
        editUnos = new javax.swing.JTextField();
        jPanelRadioButon = new javax.swing.JPanel();
        jRadioSifra = new javax.swing.JRadioButton();
        jRadioNaziv = new javax.swing.JRadioButton();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jButton1 = new javax.swing.JButton();
        editPrikaz = new javax.swing.JTextField();

        jButtonPonisti.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/norverio/library/res/buton.png"))); // NOI18N
        jButtonPonisti.setBorder(null);
        jButtonPonisti.setOpaque(false);
        jButtonPonisti.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPonistiActionPerformed(evt);
            }
        });

        popupSadrzaj.setBorder(javax.swing.BorderFactory.createTitledBorder("Pretraga"));

        // Enter in the search field is handled in keyTyped by editUnosKeyTyped.
        editUnos.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                editUnosKeyTyped(evt);
            }
        });

        jPanelRadioButon.setBorder(javax.swing.BorderFactory.createTitledBorder("Pretraga"));

        buttonGroup1.add(jRadioSifra);
        // Sifra search is the default when the radio panel is shown.
        jRadioSifra.setSelected(true);
        jRadioSifra.setText("Po šifri");

        buttonGroup1.add(jRadioNaziv);
        jRadioNaziv.setText("Po nazivu");

        javax.swing.GroupLayout jPanelRadioButonLayout = new javax.swing.GroupLayout(jPanelRadioButon);
        jPanelRadioButon.setLayout(jPanelRadioButonLayout);
        jPanelRadioButonLayout.setHorizontalGroup(
            jPanelRadioButonLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRadioButonLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jRadioSifra, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(4, 4, 4)
                .addComponent(jRadioNaziv, javax.swing.GroupLayout.PREFERRED_SIZE, 80, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelRadioButonLayout.setVerticalGroup(
            jPanelRadioButonLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanelRadioButonLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                .addComponent(jRadioNaziv)
                .addComponent(jRadioSifra))
        );

        javax.swing.GroupLayout popupSadrzajLayout = new javax.swing.GroupLayout(popupSadrzaj);
        popupSadrzaj.setLayout(popupSadrzajLayout);
        popupSadrzajLayout.setHorizontalGroup(
            popupSadrzajLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(popupSadrzajLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(popupSadrzajLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelRadioButon, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(editUnos, javax.swing.GroupLayout.DEFAULT_SIZE, 174, Short.MAX_VALUE))
                .addContainerGap())
        );
        popupSadrzajLayout.setVerticalGroup(
            popupSadrzajLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(popupSadrzajLayout.createSequentialGroup()
                .addComponent(jPanelRadioButon, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(editUnos, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jButton1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/org/norverio/library/res/downarrow.gif"))); // NOI18N
        jButton1.setEnabled(false);
        jButton1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                editPrikazMouseClicked(evt);
            }
        });

        // Not editable: search text is typed into editUnos inside the popup, and editPrikaz only
        // shows the result.
        editPrikaz.setEditable(false);
        editPrikaz.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                editPrikazMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(editPrikaz, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 29, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(editPrikaz, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );
    }//GEN-END:initComponents

    private void editPrikazMouseClicked(MouseEvent evt) {//GEN-FIRST:event_editPrikazMouseClicked
        trazi();
    }//GEN-LAST:event_editPrikazMouseClicked

    private void editUnosKeyTyped(KeyEvent evt) {//GEN-FIRST:event_editUnosKeyTyped
        // Fewer than three characters only posts a status bar message, and the popup stays open.
        // For example, "ab" is refused and "abc" is accepted.
        if (evt.getKeyChar() == KeyEvent.VK_ENTER) {
            if (editUnos.getText().length() < 3) {
                parentAppl.setSBTextForTab(null, "Neophodno je uneti najmanje tri karaktera");
                return;
            }
            // The popup is hidden before browse, so the browse table is not covered by it. browse
            // still reads the text left in editUnos.
            if (popupWindow.isVisible()) {
                popupWindow.setVisible(false);
                browse();
            }

        }
    }//GEN-LAST:event_editUnosKeyTyped

    private void jButtonPonistiActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonPonistiActionPerformed
        // Clears only sifra and the displayed text, not id, and only while the popup is visible.
        if (popupWindow.isVisible()) {
            popupWindow.setVisible(false);
            sifra = null;
            editPrikaz.setText("");
        }
    }//GEN-LAST:event_jButtonPonistiActionPerformed

    public void actionPerformed(ActionEvent e) { // Obuhvata samo ESC
        // Escape closes the popup without changing the selection.
        if (COMMAND_IZAC.equals(e.getActionCommand())) {
            if (popupWindow == null) {
                return;
            }
            popupWindow.setVisible(false);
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


    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected javax.swing.ButtonGroup buttonGroup1;
    /**
     * Read-only field showing the chosen naziv or sifra. Clicking it or pressing Enter on it opens
     * the search.
     */
    protected javax.swing.JTextField editPrikaz;
    /**
     * Search text field inside the popup. Its text feeds the like patterns built in browse.
     */
    protected javax.swing.JTextField editUnos;
    protected javax.swing.JButton jButton1;
    protected javax.swing.JButton jButtonPonisti;
    protected javax.swing.JPanel jPanelRadioButon;
    protected javax.swing.JRadioButton jRadioNaziv;
    protected javax.swing.JRadioButton jRadioSifra;
    protected javax.swing.JPanel popupSadrzaj;
    // End of variables declaration//GEN-END:variables
}
