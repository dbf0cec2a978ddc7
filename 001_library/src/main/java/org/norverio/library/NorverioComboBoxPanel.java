/*
 * Shows a hierarchical selection as read-only text in a field and lets the user change it in a
 * popup JWindow that opens just below the field. The popup holds a vertical stack of
 * NorverioHierarchyComboBox panes supplied by setPopupSadrzaj, and trazi returns early until that
 * content exists. Clicks, typed letters and digits, Down, Space, Enter and the "..." button all
 * route through trazi, which builds the window and queues the focus and text setup on the event
 * thread. While the popup is open, an application-wide AWTEventListener hides it on an outside
 * click, on deactivation of another window, or on Tab or Escape; hiding then restores focus to the
 * field. setValues stores the chosen ComboDataModel, reports it to the nearest NorverioPanel
 * ancestor and fires PROPERTY_COMBOBOX_FINISHED; getItemValue builds bullet-separated display text
 * that setToolTipText splits back into a table.
 */
package org.norverio.library;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.JTextComponent;

/**
 * The panel is its own ActionListener, so Escape bindings on the field and the arrow button reach
 * actionPerformed with COMMAND_IZAC.
 */
public class NorverioComboBoxPanel extends javax.swing.JPanel implements ActionListener, NorverioFocusCycleRootContainer, NorverioComboBoxPanelInterface {

    /**
     * The popup that is open now, or null; trazi checks isVisible to decide between reusing it and
     * building a new one, and componentHidden sets it back to null.
     */
    private PopupWindow popupWindow = null;
    /**
     * Focus cycle root captured after the popup is shown; when it is non-null, componentHidden
     * takes it as the signal to give focus back to the field.
     */
    private Container stariFocusContainer = null;
    /**
     * Action command bound to Escape on the field and on the arrow button; actionPerformed closes
     * the popup only when the command matches.
     */
    private static final String COMMAND_IZAC = "Izaci";
    /**
     * Field border as the look and feel set it, captured after initComponents; focus loss and
     * setNormalBG restore it.
     */
    private Border defaultEditorBorder = null;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Grid of combo panes built by setPopupSadrzaj; while it is null, trazi opens nothing.
     */
    private JComponent popupSadrzaj = null;
    /**
     * When false, trazi and the reset button ignore user input, although the field can still take
     * focus.
     */
    private boolean showPopup = true;
    /**
     * Property fired by setValues once a new value is stored, carrying the old and the new model.
     */
    public static final String PROPERTY_COMBOBOX_FINISHED = "NorverioHierarchyComboBoxFinished";

    /**
     * The stored number is how many combo levels are kept: trazi shows the combos whose index is
     * below it and focuses the combo at index number minus one, so SAVE_NIVO_1_2 (2) shows combos
     * 0 and 1 and focuses combo 1.
     */
    public static enum SAVE_NIVO {

        SAVE_NIVO_1(1), SAVE_NIVO_1_2(2);
        private final int val;

        private SAVE_NIVO(int val) {
            this.val = val;
        }

        public int getVal() {
            return val;
        }
    }
    /**
     * Index 0 is the first level; getFocusComponent picks the first entry for an empty value and
     * the last entry otherwise.
     */
    private ArrayList<NorverioHierarchyComboBox> sviComboBoxovi = null;
    protected NorverioToolTipManager tooltip = null;
    /**
     * Read by getItemValue: when true, each column string is trimmed before it is joined.
     */
    private boolean trim = true;

    /**
     * Wires the field's focus borders, key bindings and the focus order; the popup content is
     * attached later through setPopupSadrzaj.
     */
    public NorverioComboBoxPanel() {

        initComponents();

        NorverioToolTipManager tooltipSvi = new NorverioToolTipManager(buttonNapuniCombo);
        tooltipSvi.setToolTipText("Kompletan spisak");

        try {
            // Icons that fail to load are ignored, and the buttons stay without them.
            buttonShowPopup.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("downarrow.gif")));
            buttonResetCombo.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("clear_left.png")));
        } catch (Throwable ex) {
        }

        editPrikaz.setBackground(Color.white);
        // Taken after initComponents so it is the field's own border, before any focus or error
        // border replaces it.
        defaultEditorBorder = editPrikaz.getBorder();
        editPrikaz.setFocusable(true);
        editPrikaz.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (NorverioComboBoxPanel.this.isEnabled()) {

                    // An error border set by setErrorBG stays in place when the field gains focus
                    // instead of being replaced by the focus border.
                    if (!editPrikaz.getBorder().equals(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER)) {
                        editPrikaz.setBorder(NorverioConstants.NORVERIO_COMPONENT_FOCUS_GAINED);
                    }
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Focus loss restores the default border whatever was there, including an error
                // border.
                editPrikaz.setBorder(defaultEditorBorder);
            }
        });
        
        editPrikaz.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // A letter or digit opens the popup with that character as the first combo's
                // starting text; Down opens it with no text, and Space opens it and loads the full
                // list (load = true).
                char karakter = e.getKeyChar();
                if (Character.isDigit(karakter) || Character.isLetter(karakter)) {
                    trazi(String.valueOf(karakter));
                }  else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                    trazi("");
                }  else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    trazi("", true);
                }
            }
        });

        // Registers field, arrow and reset button in that order for the surrounding focus
        // handling.
        norverioFocusOrder.set01(editPrikaz);
        norverioFocusOrder.set02(buttonShowPopup);
        norverioFocusOrder.set03(buttonResetCombo);
        
        // The arrow and reset buttons stay out of focus traversal; keyboard work goes through the
        // field, and norverioFocusOrder lists all three for the container.
        buttonShowPopup.setFocusable(false);
        buttonResetCombo.setFocusable(false);
        
        // Escape while the field has focus closes the popup through actionPerformed.
        editPrikaz.registerKeyboardAction(this, COMMAND_IZAC,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                WHEN_FOCUSED);

        // Enter opens the popup with null text, which makes it write the already saved levels back
        // into the combos rather than a typed start.
        editPrikaz.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "NorverioIzmenaStavkeClick");
        
        editPrikaz.getActionMap().put("NorverioIzmenaStavkeClick", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                trazi(null);
            }
        });
     
        buttonShowPopup.registerKeyboardAction(this, COMMAND_IZAC,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false),
                WHEN_FOCUSED);

        // The arrow button gets the same Escape and Enter bindings as the field.
        buttonShowPopup.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "NorverioIzmenaStavkeClickButton");
        buttonShowPopup.getActionMap().put("NorverioIzmenaStavkeClickButton", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                trazi(null);
            }
        });

        buttonShowPopup.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent e) {
                // Focus that arrives on the arrow button from the field is passed straight on, so
                // the button is never a stop after the field.
                if (e.getOppositeComponent() == editPrikaz) {
                    buttonShowPopup.transferFocus();
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
            }
        });

        // Enter on the reset button clicks it, which runs buttonResetComboActionPerformed with its
        // enabled and showPopup checks.
        buttonResetCombo.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ENTER"), "NorverioResetClickButton");
        buttonResetCombo.getActionMap().put("NorverioResetClickButton", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                buttonResetCombo.doClick();
            }
        });

        // Tooltip shown on the field; setToolTipText refreshes it whenever setValues writes
        // visible text.
        tooltip = new NorverioToolTipManager(editPrikaz);
    }

    /**
     * Prikazuje popup
     **/
    public void showPopup() {
        // Same as a click or Enter: opens the popup with null text and no full load.
        trazi(null);
    }

    @Override
    public void setToolTipText(String[] atributiPopupa, String toolTipText) {

        if (toolTipText == null || toolTipText.trim().isEmpty()) {
            tooltip.setToolTipText("");
        }

        String[] items = null;
        if (toolTipText != null) {
            items = toolTipText.split(" \u2219 ");
        }

        if (items != null && items.length == atributiPopupa.length) {
            String text = "<html> <table >";
            for (int i = 0; i < items.length; i++) {
                text += "<tr> <td align=\"right\"><b>" + atributiPopupa[i] + "</b></td> <td>" + items[i] + "</td> </tr>";
            }
            text += "</table></html>";
            tooltip.setToolTipText(text);
        } else {
            tooltip.setToolTipText(toolTipText == null ? "" : toolTipText);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Besides the buttons, focusability of the field follows the enabled state, so a disabled
        // panel is skipped during traversal; trazi also checks isEnabled.
        super.setEnabled(enabled);
        buttonResetCombo.setEnabled(enabled);
        buttonShowPopup.setEnabled(enabled);
        buttonNapuniCombo.setEnabled(enabled);
        editPrikaz.setFocusable(enabled);
    }

    public void buttonNapuniComboDisable() {
        // Disables only the "..." button; a later setEnabled(true) turns it back on.
        buttonNapuniCombo.setEnabled(false);
    }

    @Override
    public boolean requestFocusInWindow() {
        // Focus requests on the panel go to the field, which is where the key bindings live.
        return editPrikaz.requestFocusInWindow();
    }

    /**
     * Postavlja vidljivost dugmeta za brisanje combo boxa
     *
     * @param visble
     */
    public void setVisibleButtonResetCombo(boolean visble) {
        buttonResetCombo.setVisible(visble);
    }

    /**
     * Baseline value: returning to it withdraws the change from the parent panel; the first value
     * that passes through setValues becomes the baseline when none was set.
     */
    private ComboDataModel initialValCombos = null;
    /**
     * Current value, starting as an empty model, so isEmpty is true until setValues stores
     * something.
     */
    private ComboDataModel val = new ComboDataModel();

    @Override
    public void setValues(ComboDataModel novaVrednost) {

        ComboDataModel staraVrednost = val;
        if (!novaVrednost.equals(staraVrednost)) {//ako se jos nije uradilo
            Container c = getParent();
            // Walks up to the nearest NorverioPanel only. Returning to the initial value withdraws
            // the change from that panel instead of reporting a new one, and the OK button is
            // refreshed either way.
            while (c != null) {
                if (c instanceof NorverioPanel) {
                    NorverioPanel p = (NorverioPanel) c;
                    if (initialValCombos != null && initialValCombos.equals(novaVrednost)) {
                        p.removeValueChanged(this);
                    } else {
                        p.valueChanged(this, novaVrednost);
                    }
                     p.fireOKButton();
                    break;
                } else {
                    c = c.getParent();
                }
            }

            // selectedItem always tracks the new text; the field and tooltip change only while
            // selectedItemVisible is true.
            val = novaVrednost;
            selectedItem = novaVrednost.getTextCombo();
            if (selectedItemVisible) {
                editPrikaz.setText(selectedItem);
                // Caret at 0 keeps the start of a long text in view.
                editPrikaz.setCaretPosition(0);
                setToolTipText(novaVrednost.getAtributiPopupa(), novaVrednost.getToolTipText());
            }
            if (initialValCombos == null) {
                initialValCombos = val;
            }
            // Old and new differ by equals at this point, so listeners receive the event.
            firePropertyChange(PROPERTY_COMBOBOX_FINISHED, staraVrednost, novaVrednost);
        }
    }

    @Override
    public void setInitialValCombos(ComboDataModel initialValCombos) {
        // Replaces the baseline used by setValues to decide between valueChanged and
        // removeValueChanged.
        this.initialValCombos = initialValCombos;
    }

    @Override
    public ComboDataModel getValues() {
        return val;
    }

    /**
     * Sluzi da se dobije niz svih comboova
     *
     * @return
     */
    public ArrayList<NorverioHierarchyComboBox> getSviComboBoxovi() {
        // Returns the same list object that setPopupSadrzaj stored, or null before it was called.
        return sviComboBoxovi;
    }

    /**
     * Vraca spoljni editor za prikaz
     *
     * @return
     */
    public JTextField getEditPrikaz() {
        return editPrikaz;
    }

    /**
     * Postavlja nakon greske da je bordura crvena
     */
    public void setErrorBG() {
        // The focus listener keeps this border while the field is focused; setNormalBG or a focus
        // loss removes it.
        editPrikaz.setBorder(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER);
    }

    /**
     * Ako je popravljena greska vraca prethodno stanje pozadine
     */
    public void setNormalBG() {
        editPrikaz.setBorder(defaultEditorBorder);
    }

    private boolean isFocusComponentSet() {
        return (getFocusComponent() != null);
    }

    /**
     * Null before setPopupSadrzaj. With three combos, an empty value gives combo 0's editor and a
     * filled value gives combo 2's editor.
     */
    private JComponent getFocusComponent() {

        if (sviComboBoxovi == null)
            return null;

        if (val.isEmpty())
            return (JComponent) sviComboBoxovi.get(0).getEditor().getEditorComponent(); //ako je prazno prvi combo
        else
            return (JComponent) sviComboBoxovi.get(sviComboBoxovi.size() - 1).getEditor().getEditorComponent(); //ako nije prazno poslednji combo
    }

    public void setPopupSadrzaj(ArrayList<NorverioHierarchyComboBox> sviComboBoxovi) {

        // One column with one row per combo, so each pane gets equal height; calling again builds
        // a new panel for the next popup.
        popupSadrzaj = new JPanel(new GridLayout(sviComboBoxovi.size(), 1));
        for (NorverioHierarchyComboBox norverioHierarchyComboBox : sviComboBoxovi) {
            popupSadrzaj.add(norverioHierarchyComboBox.getPane());
        }
        this.sviComboBoxovi = sviComboBoxovi;
    }

    /**
     * Brise kompletan sadrzaj
     *
     */
    @Override
    public void resetComboBox() {
        // Going through setValues with an empty model makes the parent report and the property
        // event happen as for any other change; each combo is then cleared.
        setValues(new ComboDataModel());//PUSTA LISTA
        //SVIM COMBOVIMA RESETUJEM VRIJEDNOST
        for (NorverioHierarchyComboBox norverioHierarchyComboBox : sviComboBoxovi) {
            norverioHierarchyComboBox.clear();
        }
    }

    /**
     * Cisti vidljiv sadrzaj i postavlja nivo do kog se cuva vrijednost.
     *
     * @param save nivo do kog se cuva vrijednost
     */
    @Override
    public void clearCombo(SAVE_NIVO save) {
        // Only the visible text is cleared; val keeps its levels, so getValues and isEmpty still
        // report the old value, and the next popup shows levels up to the stored save level.
        getValues().saveNivo = save;
        editPrikaz.setText("");
    }

    /**
     * prikazuje popup sa pocetnim unosom
     *
     * @param text tekst pocetnog imena
     */
    public void trazi(final String text) {
        // Opens without loading the full list.
        trazi(text, false);
    }

    /**
     * prikazuje popup sa pocetnim unosom
     *
     * @param text tekst pocetnog imena
     * @param load da li se odmah puni kompletan spisak
     */
    public void trazi(final String text, boolean load) {
        // Returns while disabled, while popups are off, or before setPopupSadrzaj. When a popup is
        // already visible only load is acted on: the first combo selects "" and then its text
        // component fires "NorverioHistoryComboBoxSetTextEnter", each step as a separate queued
        // event that runs in order.
        if (!isEnabled() || !showPopup || popupSadrzaj == null) {
            return;
        }

        if (popupWindow != null && popupWindow.isVisible()) {
            if (load) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        sviComboBoxovi.get(0).select("");
                    }
                });
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        sviComboBoxovi.get(0).getTextComponent().firePropertyChange("NorverioHistoryComboBoxSetTextEnter", false, true);
                    }
                });
            }
            return;
        }

        // A new window is built for each opening, owned by the window that holds this panel.
        popupWindow = new PopupWindow(SwingUtilities.getWindowAncestor(this));

        popupWindow.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(final ComponentEvent e) {
                // Setup runs only once the window is really shown, and only when a combo exists to
                // take focus.
                if (isFocusComponentSet()) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Queued so the root is read after showing but before the popup takes
                            // focus; componentHidden later returns focus to it.
                            stariFocusContainer = KeyboardFocusManager.getCurrentKeyboardFocusManager().
                                    getCurrentFocusCycleRoot();
                            e.getComponent().requestFocus();
                        }
                    });

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            // A typed start is written into the first combo when that combo gains
                            // focus, and the listener removes itself so this happens once per
                            // opening.
                            if (text != null && !text.trim().isEmpty()) {
                                JTextComponent textComp = sviComboBoxovi.get(0).getTextComponent();
                                FocusAdapter f = new FocusAdapter() {

                                    @Override
                                    public void focusGained(FocusEvent e) {

                                        textComp.setText(text);
                                        textComp.removeFocusListener(this);
                                    }
                                };
                                textComp.addFocusListener(f);
                                textComp.requestFocusInWindow();
                            } else {
                                //sada treba podustaviti vec selektovane vrijednosti
                                if (!val.isEmpty()) {
                                    // Each saved level is written into the combo of the same
                                    // index. A level is made visible only when saveNivo is unset
                                    // or the index is below its value; levels past the save level
                                    // stay hidden.
                                    for (int i = 0; i < val.getValCombos().size(); i++) {
                                        String item = val.getValCombos().get(i);
                                        sviComboBoxovi.get(i).getTextComponent().setText(item);

                                        if (getValues().saveNivo != null) {
                                            if (i < getValues().saveNivo.getVal()) {
                                                sviComboBoxovi.get(i).getPane().setVisible(true);
                                            }
                                        } else {
                                            sviComboBoxovi.get(i).getPane().setVisible(true);
                                        }
                                    }
                                }

                                // Queued behind the text writes. With a save level the combo at
                                // level minus one gets focus, so SAVE_NIVO_1 focuses combo 0;
                                // otherwise getFocusComponent chooses.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (getValues().saveNivo != null) {
                                            sviComboBoxovi.get(getValues().saveNivo.getVal() - 1).getEditor().getEditorComponent().requestFocusInWindow();
                                        } else {
                                            getFocusComponent().requestFocusInWindow();
                                        }
                                    }
                                });
                            }
                        }
                    });

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // Registered after the focus requests are queued; the masks are
                            // separate bits, so adding them equals OR-ing them.
                            Toolkit.getDefaultToolkit().addAWTEventListener(
                                    new EventListener((PopupWindow) e.getSource()), AWTEvent.KEY_EVENT_MASK + AWTEvent.MOUSE_EVENT_MASK + AWTEvent.WINDOW_EVENT_MASK);
                        }
                    });

                    // Full load follows the same two queued steps as the already-visible case.
                    if (load) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                sviComboBoxovi.get(0).select("");
                            }
                        });
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                sviComboBoxovi.get(0).getTextComponent().firePropertyChange("NorverioHistoryComboBoxSetTextEnter", false, true);
                            }
                        });
                    }
                }
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                if (stariFocusContainer != null) {
                    PopupWindow window = (PopupWindow) e.getSource();

                    stariFocusContainer.requestFocus();
                    editPrikaz.requestFocusInWindow();
                    if (window.prebaciFocusDalje) {
                        editPrikaz.transferFocus();
                    }
                    stariFocusContainer = null;
                    popupWindow = null;
                }
                ((PopupWindow) e.getSource()).dispose();
            }
        });

        // Field's top-left in screen coordinates moved down by its height plus its border's bottom
        // inset: a field at (100, 200), 19 high with inset 2, puts the popup at (100, 221).
        Point location = new Point(0, 0);
        SwingUtilities.convertPointToScreen(location,
                editPrikaz);
        location.translate(0, editPrikaz.getHeight() + (editPrikaz.getBorder() == null ? 0 : editPrikaz.getBorder().getBorderInsets(editPrikaz).bottom));
        popupWindow.setLocation(location);

        popupWindow.setLayout(new BorderLayout());
        // Every combo except the first starts hidden; componentShown shows the saved levels again.
        for (int i = 1; i < sviComboBoxovi.size(); i++) {
            sviComboBoxovi.get(i).getPane().setVisible(false);
        }

        popupWindow.getContentPane().add(popupSadrzaj, BorderLayout.CENTER);

        (
                (JComponent) popupWindow.getContentPane())
                .setBorder(
                        new CompoundBorder(
                                BorderFactory.createLineBorder(Color.RED, 3),
                                BorderFactory.createTitledBorder("")));
        // Widens the popup to the panel: content 180 wide in a 300 wide panel gives a 300 wide
        // popup with the content's height, while wider content keeps its own width.
        Dimension d = popupSadrzaj.getPreferredSize();
        Dimension d2 = this.getSize();
        if (d2.width > d.width) {//ako je panel siri od sadrzaja, popup se prosiruje na sirinu panela
            d.width = d2.width;
            popupWindow.setPreferredSize(d);
            popupWindow.setMaximumSize(d);
            popupWindow.setMinimumSize(d);
        }
        popupWindow
        .setName(
                "NorverioComboBoxPanel WINDOW");
        // Pack sizes the window before it is shown; showing it fires componentShown above.
        popupWindow .pack();

        popupWindow.setVisible(
                true);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonShowPopup = new javax.swing.JButton();
        buttonNapuniCombo = new javax.swing.JButton();
        editPrikaz = new javax.swing.JTextField();
        buttonResetCombo = new javax.swing.JButton();

        // Pressing the arrow button uses the same handler as pressing the field.
        buttonShowPopup.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                editPrikazMousePressed(evt);
            }
        });

        buttonNapuniCombo.setText("...");
        buttonNapuniCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonNapuniComboActionPerformed(evt);
            }
        });

        // The field is not editable: its text comes only from setValues and clearCombo, and typed
        // keys open the popup instead.
        editPrikaz.setEditable(false);
        editPrikaz.setName("spolnjiEditor"); // NOI18N
        editPrikaz.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                editPrikazMousePressed(evt);
            }
        });

        buttonResetCombo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonResetComboActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // The field stretches, and the arrow, reset and "..." buttons keep fixed widths of 16, 16
        // and 25 with no gaps.
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(editPrikaz, javax.swing.GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(buttonShowPopup, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(buttonResetCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 16, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(buttonNapuniCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)));

        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[]{buttonResetCombo, buttonShowPopup});

        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(editPrikaz, javax.swing.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(buttonNapuniCombo, javax.swing.GroupLayout.PREFERRED_SIZE, 19, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
                .addGroup(layout.createSequentialGroup()
                .addComponent(buttonResetCombo, javax.swing.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE)
                .addGap(0, 0, 0))
                .addGroup(layout.createSequentialGroup()
                .addComponent(buttonShowPopup, javax.swing.GroupLayout.DEFAULT_SIZE, 19, Short.MAX_VALUE)
                .addGap(0, 0, 0)));

        // All four share one height, so the buttons line up with the field.
        layout.linkSize(javax.swing.SwingConstants.VERTICAL, new java.awt.Component[]{buttonNapuniCombo, buttonResetCombo, buttonShowPopup, editPrikaz});

    }// </editor-fold>//GEN-END:initComponents

    private void editPrikazMousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_editPrikazMousePressed
        // A mouse press opens the popup with null text.
        trazi(null);
}//GEN-LAST:event_editPrikazMousePressed

    private void buttonResetComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonResetComboActionPerformed
        // Same guard as trazi; the popup is closed before the value and combos are reset.
        if (!isEnabled() || !showPopup) {
            return;
        }

        closePopup();
        resetComboBox();
}//GEN-LAST:event_buttonResetComboActionPerformed

    private void buttonNapuniComboActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonNapuniComboActionPerformed
        // Opens the popup and loads the full list at once.
        trazi("", true);
}//GEN-LAST:event_buttonNapuniComboActionPerformed

    public void setLRUAsInitialValue() throws Exception {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only COMMAND_IZAC is handled.
        if (COMMAND_IZAC.equals(e.getActionCommand())) {
            closePopup();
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
    protected javax.swing.JButton buttonResetCombo;
    protected javax.swing.JButton buttonNapuniCombo;
    protected javax.swing.JButton buttonShowPopup;
    protected javax.swing.JTextField editPrikaz;
    // End of variables declaration//GEN-END:variables

    public JWindow getPopupWindow() {
        // Null when no popup was opened or after a hide that restored focus.
        return popupWindow;
    }

    /**
     * @return the showPopup
     */
    public boolean isShowPopup() {
        return showPopup;
    }

    /**
     * @param showPopup the showPopup to set
     */
    public void setShowPopup(boolean showPopup) {
        this.showPopup = showPopup;
    }

    /**
     * @param fn font name
     */
    public void setFont(String fn) {
        // Style 0 and size change 0 are passed on.
        setFont(fn, 0, 0);
    }

    /**
     * @param fn font name @param style stil iz Font
     */
    public void setFont(String fn, int style) {
        setFont(fn, style, 0);
    }

    /**
     * @param fn font name @param style stil iz Font @param incdec za koliko
     * flektuj
     */
    public void setFont(String fn, int style, int incdec) {
        // Font comes from NorverioConstants and is set on the field and on each combo's text
        // component, which requires setPopupSadrzaj to have run.
        FontUIResource f = NorverioConstants.NorverioFontUI_ComboBox(fn, style, incdec);
        editPrikaz.setFont(f);
        for (NorverioHierarchyComboBox cb : sviComboBoxovi) {
            cb.getTextComponent().setFont(f);
        }
    }

    /**
     * Display text of the current value, kept current even while it is not shown in the field.
     */
    private String selectedItem = "";

    @Override
    public String getSelectedItem() {
        return selectedItem;
    }
    /**
     * When false, setValues leaves the field text and tooltip as they are.
     */
    private boolean selectedItemVisible = true;

    @Override
    public void setSelectedItemVisible(boolean selectedItemVisible) {
        this.selectedItemVisible = selectedItemVisible;
    }

    @Override
    public boolean isEmpty() {
        return val.isEmpty();
    }

    @Override
    public void setMultiSelection(boolean b) {
        // Multi-selection is not available: this method and isMultiSelection both throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("Metod setMultiSelection(boolean b) not supported yet.");
    }

    @Override
    public boolean isMultiSelection() {
        throw new UnsupportedOperationException("Metod isMultiSelection() not supported yet.");
    }

    /**
     * @return the trim
     */
    public boolean isTrim() {
        return trim;
    }

    /**
     * @param trim the trim to set
     */
    public void setTrim(boolean trim) {
        this.trim = trim;
    }

    /**
     * Receives key, mouse and window events from the whole application while a popup is open, and
     * unregisters itself and hides that popup once a closing condition is met.
     */
    public class EventListener implements AWTEventListener {

        private PopupWindow popupMenuRef;

        EventListener(PopupWindow pop) {
            popupMenuRef = pop;
        }

        @Override
        public void eventDispatched(AWTEvent event) {
            // The popup was hidden another way, so the listener only unregisters.
            if (popupMenuRef != null && !popupMenuRef.isShowing()) {
                remove();
            } else if (event.getID() == WindowEvent.WINDOW_DEACTIVATED && (event.getSource() != popupMenuRef && !isMyChild((Component) event.getSource()))) {
                popupMenuRef.prebaciFocusDalje = false; //ovo je bitno kad ima traziMeni onda nikako ne smije da ji prebaci 
                remove();
            } else if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                // A press inside the popup's screen rectangle, or on a component inside the popup
                // or this panel, keeps it open; any other press closes it.
                if (event instanceof MouseEvent) {
                    MouseEvent e = (MouseEvent) event;
                    if (popupMenuRef.isShowing()) {
                        try {
                            Point pozicijaKomponenteKojaJeDobilaFocus = e.getPoint();
                            Point pozicijaPopupMenija = new Point();
                            SwingUtilities.convertPointToScreen(pozicijaKomponenteKojaJeDobilaFocus, e.getComponent());
                            SwingUtilities.convertPointToScreen(pozicijaPopupMenija, popupMenuRef);
                            Rectangle r = popupMenuRef.getBounds();
                            // Bounds are moved to the popup's screen origin so both points are
                            // compared in screen coordinates: a popup at (100, 221) sized 300 by
                            // 80 keeps a press at (150, 250) and closes on (50, 250).
                            r.x = pozicijaPopupMenija.x;
                            r.y = pozicijaPopupMenija.y;
                            if (r.contains(pozicijaKomponenteKojaJeDobilaFocus)) {
                                return;
                            } else if (isMyChild((Component) e.getSource())) {
                                return;
                            }
                        } catch (Throwable ex) {
                            AL.logException(ex);
                            remove();
                        }
                        remove();
                    } else {
                        remove();
                    }
                }
            } else if (event.getID() == KeyEvent.KEY_PRESSED) {
                KeyEvent e = ((KeyEvent) event);
                // Plain Tab and Escape close the popup only when there is a single combo; with
                // more levels those keys are left to the combos. Tab leaves prebaciFocusDalje
                // true, so focus then moves past the field.
                if (e.getKeyCode() == KeyEvent.VK_TAB && !e.isControlDown() && !e.isShiftDown() && sviComboBoxovi.size() == 1) {
                    remove();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE && sviComboBoxovi.size() == 1) {
                    remove();
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            // Queued so the field takes focus after the hide has restored focus.
                            editPrikaz.requestFocusInWindow();
                        }
                    });
                } 
            }
        }

        /**
         * Checks only ancestors, not the component itself; a null component counts as outside.
         */
        boolean isMyChild(Component con) {
              if (con == null) {
                return false;
            }
            for (Container par = con.getParent(); par != null; par = par.getParent())
            {
                if (par == popupMenuRef) {
                    return true;
                } else if (par == NorverioComboBoxPanel.this) {
                    return true;
                }
            }

            return false;
        }

        private void remove() {
            Toolkit.getDefaultToolkit().removeAWTEventListener(this);
            // Hiding fires componentHidden, which restores focus and disposes the window.
            popupMenuRef.setVisible(false);
        }
    }

    @Override
    public void closePopup() {
        // Only hides; the componentHidden listener does the focus restore and disposal.
        if (popupWindow != null) {
            popupWindow.setVisible(false);
        }
    }

    /**
     * Izvrsava SQL upit i vraca vrijednosti prvog reda spojene u tekst za prikaz.
     *
     * @param conn konekcija
     * @param sql upit
     * @return tekst za prikaz ili null
     */
    public String setInitialValue(Connection conn, String sql) {
        // Logs the query and returns getItemValue's text without storing it through setValues.
        AL.logInfo("NorverioComboBoxPanel-setInitialValue \nSQL= " + sql);
        String value = getItemValue(conn, sql);
        return value;
    }

    /**
     * Reads the first row only: a null or blank column becomes one space, others are trimmed when
     * isTrim is set, and columns are joined with the bullet separator but none after the last.
     * With trim, " A ", null, "B" gives "A", space, "B" joined by separators. Returns null for no
     * rows or a logged SQLException.
     */
    public String getItemValue(Connection conn, String sql) {
        String value = null;
        ResultSet rs = null;
        ResultSetMetaData md = null;
        int cc = 0;
        try {
            rs = AL.executeQueryWithSavePoint(conn, sql);
            md = rs.getMetaData();
            cc = md.getColumnCount();

            if (rs.next()) {
                String item = "";
                String tmp = "";
                for (int i = 0; i < cc; i++) {
                    tmp = rs.getString(i + 1);
                    if (tmp == null || tmp.trim().isEmpty()) {
                        item += " ";
                    } else {
                        if (isTrim()) {
                            item += tmp.trim();
                        } else {
                            item += tmp;
                        }

                    }
                    if (i < cc - 1) {
                        item += " \u2219 ";
                    }

                }
                value = item;
            }
        } catch (SQLException ex) {
            AL.logException(ex);
            return value;
        } finally {
            // The result set is handed to AL.closeResultSet on every path, including after an
            // exception.
            AL.closeResultSet(rs);
        }
        return value;
    }

    /**
     * Owned JWindow with one flag: true by default, set false by EventListener when another window
     * deactivates, and read by componentHidden to decide whether focus moves past the field.
     */
    class PopupWindow extends JWindow {

        public boolean prebaciFocusDalje = true;

        public PopupWindow(Frame owner) {
            super(owner);
        }

        public PopupWindow(Window owner) {
            super(owner);
        }
    }
}
