/*
 * Provides a Swing panel for choosing an article from the artikli table: an editable history combo
 * box of recently used entries and a "..." button that opens a searchable browse table. Entries
 * are shown as "sifra2 ∙ naziv ∙ sifra", while selectedItem keeps only the sifra, and itemsmap
 * maps shown text back to it so itemsToHistory can save it. initPicker sets the connection,
 * schemas, editor and saved history, and has to run before values can be set or resolved. A value
 * arrives through the editor's input verifier, through FindArtikal after a browse-table choice, or
 * through setInitialValue or setInitialValueID; when an article is resolved, these paths update
 * the combo model and history and fire "artikalSelectionChanged". checkFormChanged compares the
 * choice with initialValue and reports it to the enclosing NorverioPanel.
 */
package org.norverio.library.picker;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseDBData;
import org.norverio.library.NorverioBrowseDBListener;
import org.norverio.library.NorverioBrowseDBSignalEvent;
import org.norverio.library.NorverioBrowseDBTable;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Jedinice_meraTable;
import org.jdesktop.layout.GroupLayout;

/**
 * Acts as a focus cycle root container whose order is the combo first and the browse button
 * second.
 */
public class NorverioArtikalNazivSifraPicker extends NorverioPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Schema names are formatted into SQL text as the prefix of the artikli table, and are passed
     * to ArtikliTable and Jedinice_meraTable.
     */
    String schemaArtikal, schemaJM;
    Connection conn;
    /**
     * Shared lookup object: each getArtikalFor... call or rsToData fills its data, and the caller
     * reads that data straight after, so it reflects only the most recent lookup. It stays null
     * until initPicker, and several methods return early on null.
     */
    ArtikliTable artikliTable = null;
    Object obj = new Object();
    private NorverioHistoryForComboBox nameStore = null;
    /**
     * Static, so it is shared by every picker instance; it is true only while updateLocationModel
     * runs, which makes artikalACBActionPerformed ignore the action events that the model update
     * fires.
     */
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;
    /**
     * Both hold an article sifra, not display text; checkFormChanged compares them to decide
     * whether the form counts as changed.
     */
    String initialValue = "", selectedItem = "";
    /**
     * Maps a display string such as "A1 ∙ Bolt ∙ 100" to its sifra "100"; itemsToHistory uses it
     * to append the sifra before saving.
     */
    HashMap<String, String> itemsmap = new HashMap<String, String>();
    ArtikalCBEditor cbe = null;
    /**
     * Base key of the history store; initPicker may add a suffix before the store is created.
     */
    private String nameStoreDefaultName = "NorverioArtikalNazivSifraPicker";
    
    /**
     * Filled in initPicker with the combo first and the browse button second; handed out by
     * getNorverioFocusOrder.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
            
    /**
     * Builds only the widgets; the connection, schemas, editor and history come from initPicker.
     */
    public NorverioArtikalNazivSifraPicker() {
        initComponents();
    }

    // Metoda koju treba zvati na dijalogu
    public void initPicker(Connection _conn, String _schemaArtikal, String _schemaJM, JDesktopPane _browseParent, String pickername) {
        // Each named picker gets its own history store, e.g. pickername "ulaz" gives
        // "NorverioArtikalNazivSifraPicker-ulaz". A null or empty name shares the default store.
        // Calling this twice on one instance appends the suffix again.
        if (pickername != null && !pickername.equals("")) nameStoreDefaultName += "-"+pickername;
        // Created here rather than at construction, so the store key carries any suffix added
        // above.
        nameStore = new NorverioHistoryForComboBox(nameStoreDefaultName, 2);
        // Installs the custom editor, whose text field carries the F5 search and the input
        // verifier that resolves typed text to an article.
        cbe = new ArtikalCBEditor();
        artikalACB.setEditor(cbe);
        conn = _conn;
        schemaArtikal = _schemaArtikal;
        schemaJM = _schemaJM;
        browseParent = _browseParent;
        artikliTable = new ArtikliTable(conn, schemaArtikal);
        // Loads the saved history and rebuilds three-part display strings, filling itemsmap as it
        // goes.
        Vector<String> items = historyToItems(nameStore.toVector());
        artikalACB.setVectorToModel(items, 50);

        artikalACB.setCompletionMode("Automatic Dropdown Infix");
        artikalACB.setText("");
        // Clears the editor text and selection so the picker starts empty even though the model
        // holds history entries.
        artikalACB.setSelectedIndex(-1);

        // browseB ce na enter simulirati klik
        norverioFocusOrder.set01(artikalACB);
        norverioFocusOrder.set02(browseB); 
        
        // Binds Enter on the focused button to doClick, so Enter behaves like a mouse click and
        // starts the search.
        browseB.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "browseBClick");
        browseB.getActionMap().put("browseBClick", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseB.doClick();
            }
        });
        
        // Enter in the combo starts a search with the typed text, subject to the three-character
        // minimum in browseBActionPerformed.
        ActionListener li = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseBActionPerformed(e);
            }
        };
        artikalACB.setEnterListener(li);
    }
    
    public void setFocus(){
        artikalACB.setFocus();
    }

    /**
     * Clears text, selection and initial value together, so a later checkFormChanged sees "" equal
     * to "" and reports no change.
     */
    public void resetPicker() {
        artikalACB.setText("");
        artikalACB.setSelectedIndex(-1);
        selectedItem = "";
        initialValue = "";
    }

    public void setBorderText(String text) {
        ((TitledBorder) this.getBorder()).setTitle(text);
    }

    /**
     * Each stored entry must hold at least three parts joined by " ∙ "; as saved by itemsToHistory
     * it has four, e.g. "A1 ∙ Bolt ∙ 100 ∙ 100" becomes the item "A1 ∙ Bolt ∙ 100" mapped to
     * "100". An entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    private Vector<String> historyToItems(Vector<String> history) {
        Vector<String> res = new Vector<String>();
        for (String red : history) {
            String[] tmp = red.split(" ∙ ");
            String sifra2 = tmp[0];
            String naziv = tmp[1];
            String sifra = tmp[2];
            String tmpItem = sifra2 + " ∙ " + naziv + " ∙ " + sifra;
            res.add(tmpItem);
            itemsmap.put(tmpItem, sifra);
        }
        return res;
    }

    /**
     * Writes the combo's history list to the store, appending " ∙ sifra" to each item found in
     * itemsmap; items without a mapping are saved unchanged. The array is changed in place before
     * setNames.
     */
    public void itemsToHistory() {
        Object[] items = artikalACB.gettemsFromHistoryList();
        for (int i = 0; i < items.length; i++) {
            Object item = items[i];
            String sifra = itemsmap.get(item.toString());
            if (sifra != null) {
                items[i] = item + " ∙ " + sifra;
            }
        }
        nameStore.setNames((String[]) ((String[]) items));
    }

    /**
     * Selects an article by sifra as the form's starting value. A null sifra, a picker without
     * initPicker or a failed lookup returns silently and leaves the current state.
     */
    public void setInitialValue(String sifra) {
        if (sifra == null) {
            return;
        }
        if (artikliTable == null) {
            return;
        }
        try {
            artikliTable.getArtikalForSifra(sifra);
        } catch (Exception ex) {
            return;
        }
        // Display text trims sifra2 and naziv, e.g. sifra2 "A1  ", naziv "Bolt " and sifra "100"
        // give "A1 ∙ Bolt ∙ 100".
        String item = artikliTable.data.sifra2.trim() + " ∙ " + artikliTable.data.naziv.trim() + " ∙ " + artikliTable.data.sifra;
        // The model update is wrapped in the flag so its action events neither move focus nor fire
        // a selection.
        updateLocation = true;
        artikalACB.updateLocationModel(item);
        updateLocation = false;
        // The item is mapped before itemsToHistory so the saved entry gets its sifra suffix.
        itemsmap.put(item, sifra);
        itemsToHistory();
        artikalACB.setText(item);
        // Keeps the text but clears the selected index.
        artikalACB.setSelectedIndex(-1);
        selectedItem = sifra;
        // Making initialValue equal to selectedItem lets the following checkFormChanged clear the
        // change mark.
        initialValue = sifra;
        checkFormChanged();
        fireSelectionChanged();
        ((JFormattedTextField) cbe.getEditorComponent()).setCaretPosition(0);
    }

    /**
     * Works like setInitialValue but looks the article up by database id; null and 0 count as no
     * value. Unlike setInitialValue, sifra2 and naziv go into the display text untrimmed.
     */
    public void setInitialValueID(Long id) {
        if (id == null) {
            return;
        }
        if (id == 0) {
            return;
        }
        if (artikliTable == null) {
            return;
        }
        try {
            artikliTable.getArtikalForID(id);
        } catch (Exception ex) {
            return;
        }
        String item = artikliTable.data.sifra2 + " ∙ " + artikliTable.data.naziv + " ∙ " + artikliTable.data.sifra;
        updateLocation = true;
        artikalACB.updateLocationModel(item);
        updateLocation = false;
        String sifra = artikliTable.data.sifra;
        itemsmap.put(item, sifra);
        itemsToHistory();
        artikalACB.setText(item);
        artikalACB.setSelectedIndex(-1);
        selectedItem = sifra;
        initialValue = sifra;
        checkFormChanged();
        fireSelectionChanged();
        ((JFormattedTextField) cbe.getEditorComponent()).setCaretPosition(0);
    }

    public NorverioHistoryComboBox getCombo() {
        return artikalACB;
    }

    public String getArtikal() {
        return selectedItem;
    }
    
    
    /**
     * Takes the second part of the selected item, e.g. "A1 ∙ Bolt ∙ 100" gives "Bolt"; the item
     * needs at least two parts.
     */
    public String getArtikalNaziv() {
        String[] naziv = getCombo().getSelectedItem().toString().split(" ∙ ");
        return naziv[1];
    }
    
    /**
     * Returns the first two parts rejoined, e.g. "A1 ∙ Bolt ∙ 100" gives "A1 ∙ Bolt".
     */
    public String getArtikalNazivISifra2() {
        String[] naziv = getCombo().getSelectedItem().toString().split(" ∙ ");
        return naziv[0]+ " ∙ " + naziv[1];
    }
    

    /**
     * Looks up the current article by sifra, then its unit of measure by the article's jm code,
     * and returns the unit's "naziv ∙ sifra". Fresh table objects leave the shared artikliTable
     * data untouched. Any failure is logged and yields null.
     */
    public String getJMArtikla() {
        String jm = null;

        String artikal = getArtikal();
        try {
            ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
            at.getArtikalForSifra(artikal);
            Jedinice_meraTable jmTable = new Jedinice_meraTable(conn, schemaJM);
            jmTable.getJMForSifra(at.data.jm);
            jm = jmTable.data.naziv + " ∙ " + jmTable.data.sifra;
        } catch (Exception ex) {
            AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");
        }
        return jm;
    }
    
    /**
     * Returns the database id of the current sifra through a fresh ArtikliTable, or -1 when the
     * lookup throws.
     */
    public long getArtikalId() {
        long id = -1;

        String artikal = getArtikal();
        try {
            ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
            at.getArtikalForSifra(artikal);
            id = at.data.id;
        } catch (Exception ex) {
            AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");
        }
        return id;
    }


    /**
     * Reports the state to the nearest enclosing NorverioPanel only. Matching initialValue clears the
     * change mark, and any other value records it. The OK button state is refreshed either way.
     */
    public void checkFormChanged() {
        // Walks up the parent chain; with no NorverioPanel ancestor nothing is reported.
        Container c = getParent();
        String izabrani = getArtikal();
        while (c != null) {
            if (c instanceof NorverioPanel) {
                NorverioPanel p = (NorverioPanel) c;
                if (izabrani.equals(initialValue)) {
                    p.removeValueChanged(this);
                } else {
                    p.valueChanged(this, izabrani);
                }
                p.fireOKButton();
                break;
            } else {
                c = c.getParent();
            }
        }
    }

    /**
     * Old and new values differ, so PropertyChangeSupport delivers every call instead of dropping
     * it as unchanged.
     */
    private void fireSelectionChanged() {
        firePropertyChange("artikalSelectionChanged", false, true);
    }

    /**
     * A separate event for the editor text field losing focus, fired by ArtikalComboTextField.
     */
    private void fireFocusLost() {
        firePropertyChange("artikalFireFocusLost", false, true);
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        browseButtonTT = new NorverioToolTip();
        artikalACBTT = new NorverioToolTip();
        partnerL = new JLabel();
        browseB = new JButton();
        artikalACB = new NorverioHistoryComboBox();

        browseButtonTT.setTTText("<HTML>\nSlu\u017ei za  izbor artikla prema  delu naziva ili \u0161ifre (najmanje 3 znaka)<BR>\niz polja za izbor artikala.\n</HTML>");
        browseButtonTT.setObj(browseB);

        artikalACBTT.setTTText("<HTML>Izbor artikala koja su do sada najčešće korišćeni.<BR>\nUkoliko artikal ne postoji u spisku,<BR>\nmožete ukucati njegovu šifru ili naziv i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska .\n</HTML>");
        artikalACBTT.setObj(artikalACB);

        setBorder(BorderFactory.createTitledBorder("Izbor artikla"));
        setOpaque(false);

        partnerL.setText("Artikal: ");

        browseB.setText("...");
        // The button never takes focus itself; Enter in the combo reaches the search through the
        // enter listener set in initPicker.
        browseB.setFocusable(false);
        browseB.setHorizontalTextPosition(SwingConstants.CENTER);
        browseB.setMargin(new Insets(2, 4, 2, 4));
        browseB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                browseBActionPerformed(evt);
            }
        });

        artikalACB.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                artikalACBActionPerformed(evt);
            }
        });
        // Losing focus on the combo fires artikalACBFocusLost.
        artikalACB.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                artikalACBFocusLost(evt);
            }
        });
        artikalACB.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                artikalACBKeyReleased(evt);
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                artikalACBKeyTyped(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The combo gets a fixed width of 450 between the label and the button.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(partnerL)
                .add(2, 2, 2)
                .add(artikalACB, GroupLayout.PREFERRED_SIZE, 450, GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(browseB))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(partnerL)
                .add(artikalACB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .add(browseB, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
        );

        // Linking vertical size gives the combo and the 21-pixel button the same height.
        layout.linkSize(new Component[] {artikalACB, browseB}, GroupLayout.VERTICAL);

    }

    /**
     * Fewer than three typed characters do nothing, e.g. "ab" is ignored and "abc" opens the
     * search.
     */
    private void browseBActionPerformed(ActionEvent evt) {
        String searchText = artikalACB.getText();
        if (searchText.length()<3) return;
        browseArtikal(searchText);
    }

    /**
     * Opens a browse table of active, valid articles whose sifra, naziv or sifra2 contain the
     * pattern, matched case-insensitively with ilike; e.g. "vij" is bound as "%vij%" to all three
     * placeholders. The pattern goes in as a bound parameter, and only the schema is formatted
     * into the text. The table is added to browseParent and reports the user's choice to a new
     * FindArtikal.
     */
    private void browseArtikal(String pattern) {
        FindArtikal ms = new FindArtikal();
        if (pattern.length() < 3) {
            return;
        }
        String artArg = "%" + pattern + "%";
        String sqlcmd = String.format("select id,sifra,naziv, sifra2 from %s.artikli where aktivan and vazeci and (sifra ilike ? or naziv ilike ? or sifra2 ilike ?) order by naziv", schemaArtikal);
        try {
            int selectionModel = ListSelectionModel.SINGLE_SELECTION;
            NorverioBrowseDBTable mif = new NorverioBrowseDBTable(conn, null, ms, selectionModel, null, sqlcmd, new Object[]{artArg, artArg, artArg});
            mif.setOpaque(false);
            mif.setTitle("Izbor artikla");
            // A SQLException while building the table is logged, and no table is shown.
            browseParent.add(mif);
        } catch (SQLException ex) {
            AL.logException(ex);
        }
    }

    /**
     * Receives the chosen ids from the browse table and applies the first matching article to the
     * picker.
     */
    private class FindArtikal implements NorverioBrowseDBListener {

        @Override
        public void signalReceived(NorverioBrowseDBSignalEvent evt) {
            // The work runs later on the event dispatch thread, since it touches Swing components.
            Runnable updateGUI = new Runnable() {
                @Override
                public void run() {
                    NorverioBrowseDBData dbData = evt.getData();
                    String selekcija = "";

                    if (dbData == null) {
                        return;
                    }
                    Vector<Long> vID = dbData.getVID();
                    if (vID == null) {
                        return;
                    }
                    // Builds the id condition: the single id 5 gives "=5", and ids 5, 7 and 9 give
                    // "in (5,7,9)".
                    if (vID.size() == 1) {
                        selekcija = "=" + vID.get(0);
                    } else {
                        for (int i = 0; i <= vID.size() - 1; i++) {
                            if (i == 0) {
                                selekcija = "in (" + vID.get(0);
                            } else {
                                selekcija = selekcija + "," + vID.get(i);
                            }
                        }
                        selekcija = selekcija + ")";
                    }
                    String sqlQuery = String.format("SELECT sifra2, sifra, naziv FROM %s.artikli WHERE id %s", schemaArtikal, selekcija);
                    Statement stmt = null;
                    ResultSet rset = null;
                    try {
                        stmt = conn.createStatement();
                        rset = stmt.executeQuery(sqlQuery);
                        // Only the first returned row is applied, even when several ids were
                        // chosen.
                        if (rset.next()) {
                            artikliTable.rsToData(rset);
                            String item = artikliTable.data.sifra2.trim() + " ∙ " + artikliTable.data.naziv.trim() + " ∙ " + artikliTable.data.sifra;
                            updateLocation = true;
                            artikalACB.updateLocationModel(item);
                            updateLocation = false;
                            itemsmap.put(item, artikliTable.data.sifra);
                            itemsToHistory();
                            // Sets selectedItem directly; the shown text changes only through
                            // updateLocationModel.
                            selectedItem = artikliTable.data.sifra;
                            fireSelectionChanged();
                        }
                    } catch (Exception ex) {
                        AL.logException(ex);
                        // Rolls back the connection after a failed query; a failing rollback is
                        // ignored.
                        try {
                            conn.rollback();
                        } catch (SQLException ex2) {
                        }
                    } finally {
                        // Closes the result set before the statement, each in its own try, so one
                        // failure does not skip the other.
                        if (rset != null) {
                            try {
                                rset.close();
                                rset = null;
                            } catch (Exception ex) {
                            }
                        }
                        if (stmt != null) {
                            try {
                                stmt.close();
                                stmt = null;
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
            };
            // AWT izvršavati unutar necesovog AWT thread-a
            SwingUtilities.invokeLater(updateGUI);
        }

    }

    /**
     * Ignored during programmatic model updates and before initPicker.
     */
    private void artikalACBActionPerformed(ActionEvent evt) {
        if (updateLocation) {
            return;
        }
        if (artikliTable == null) {
            return;
        }

        // Moving focus out of the editor makes Swing consult its VPFieldVerifier, which resolves
        // the text to an article; the event then fires only when the combo shows non-blank text.
        cbe.getEditorComponent().transferFocus();
        if (!artikalACB.getSelectedItem().toString().trim().isEmpty()) {
            firePropertyChange("artikalSelectionChanged", false, true);
        }
    }

    private void artikalACBKeyTyped(KeyEvent evt) {
        if (artikalACB.getSelectedItem().toString().trim().isEmpty()) {
        }
    }

    private void artikalACBKeyReleased(KeyEvent evt) {
        if (artikalACB.getSelectedItem().toString().trim().isEmpty()) {
        }
    }

    /**
     * Every focus loss of the combo fires a selection change, whether or not the value changed.
     */
    private void artikalACBFocusLost(FocusEvent evt) {
        firePropertyChange("artikalSelectionChanged", false, true);
    }

    /**
     * Disabling a container does not disable its children in Swing, so the button and the combo
     * are switched explicitly.
     */
    @Override
    public void setEnabled(boolean enable) {
        browseB.setEnabled(enable);
        artikalACB.setEnabled(enable);
        super.setEnabled(enable);
    }

    // <editor-fold defaultstate="collapsed" desc="Pripadajuće klase">
    class ArtikalListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            // Requires a String value with at least three " ∙ " parts and shows only the first
            // three, so a saved four-part entry "A1 ∙ Bolt ∙ 100 ∙ 100" appears as "A1 ∙ Bolt ∙
            // 100".
            JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
            String[] tmp = ((String) value).split(" ∙ ");
            String sifra2 = tmp[0];
            String naziv = tmp[1];
            String sifra = tmp[2];
            label.setText(sifra2 + " ∙ " + naziv + " ∙ " + sifra);
            return label;
        }
    }

    class ArtikalCBEditor extends BasicComboBoxEditor {

        public ArtikalCBEditor() {
            // Replaces the default editor field with the custom text field.
            editor = new ArtikalComboTextField();
        }
    }

    class ArtikalComboTextField extends JFormattedTextField implements FocusListener {

        public ArtikalComboTextField() {
            // Key events are enabled so processKeyEvent receives them even without a registered
            // key listener.
            this.enableEvents(AWTEvent.KEY_EVENT_MASK);
            setInputVerifier(new VPFieldVerifier());
            this.addFocusListener(this);
        }

        @Override
        public void setText(String s) {
            // Skips identical text, so repeated setText with the same value leaves document, caret
            // and selection as they are.
            if (getText().equals(s)) {
                return;
            }
            super.setText(s);
        }

        @Override
        public void processKeyEvent(KeyEvent ev) {
            // Every key goes through normal handling first, and F5 then searches with the current
            // combo text. This check lets two characters through, but browseArtikal returns below
            // three, so "ab" with F5 does nothing.
            if (ev.getID() == KeyEvent.KEY_PRESSED) {
                super.processKeyEvent(ev);
                int ch = ev.getKeyCode();
                if (ch == KeyEvent.VK_F5) {
                    String pattern = artikalACB.getText();
                    if (pattern.length() > 1) {
                        browseArtikal(pattern);
                    }
                }
            } else {
                super.processKeyEvent(ev);
            }
        }

        @Override
        public void focusGained(FocusEvent e) {
            // Selecting all on focus lets newly typed text replace the old value.
            selectAll();
        }

        @Override
        public void focusLost(FocusEvent e) {
            fireFocusLost();
        }

        class VPFieldVerifier extends InputVerifier {

            /**
             * Decides whether focus may leave the editor: true lets it go, false keeps it. Empty
             * text clears the selection and accepts. A three-part display string is resolved
             * through its third part, the sifra. A single part, such as a typed code or name
             * fragment, opens the browse table and accepts without selecting anything. Two parts,
             * or four or more, are rejected.
             */
            @Override
            public boolean verify(JComponent jComponent) {
                String input = getText();
                int len = input.length();
                if (input.equals("")) {
                    selectedItem = "";
                    checkFormChanged();
                    fireSelectionChanged();
                    return true;
                } else {
                    String sifraart = null;
                    String[] split = input.split(" ∙ ");
                    // U slučaju selektovanog string-a sa šiframa	
                    if (split.length == 3) {
                        sifraart = split[2];
                    } else {
                        // Ukoliko je uneto nešto što nije jednako nijednoj šifri ili nazivu
                        if (split.length == 1) {
                            browseArtikal(input);
                        } else {
                            return false;
                        }
                    }
                    // Before initPicker nothing can be looked up, so the text is selected for
                    // retyping and focus is held.
                    if (artikliTable == null) {
                        selectAll();
                        return false;
                    }

                    if (sifraart != null) {
                        try {
                            artikliTable.getArtikalForSifra(sifraart);
                        } catch (Exception ex) {
                            AL.logException(ex);
                            selectAll();
                            return false;
                        }
                        String item = artikliTable.data.sifra2 + " ∙ " + artikliTable.data.naziv.trim() + " ∙ " + artikliTable.data.sifra;
                        selectedItem = artikliTable.data.sifra;
                        // Clears the selection made on focus gain so the resolved text is not
                        // highlighted.
                        select(0, 0);
                        updateLocation = true;
                        artikalACB.updateLocationModel(item);
                        updateLocation = false;
                        itemsToHistory();
                        itemsmap.put(item, selectedItem);
                        checkFormChanged();
                        setCaretPosition(0);
                    }
                    // Fires for every accepted non-empty value, including the single-part case
                    // that only opened a search.
                    fireSelectionChanged();
                    return true;
                }
            }
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Deklaracija promenljivih">
    protected NorverioHistoryComboBox artikalACB;
    protected NorverioToolTip artikalACBTT;
    protected JButton browseB;
    protected NorverioToolTip browseButtonTT;
    protected JLabel partnerL;
    // </editor-fold>


    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        // Returns the order set in initPicker: the combo, then the browse button.
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // The picker does not take part in focus cycling as a container; focus order comes from
        // norverioFocusOrder.
        return false;
    }
}
