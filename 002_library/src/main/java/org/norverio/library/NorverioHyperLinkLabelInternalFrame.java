/*
 * Hyperlink label that, when activated, shows a given component in an internal frame on a
 * JDesktopPane, with a NorverioOKbutton and a NorverioPrekidbutton below it. The ActionListener
 * registered in the constructor builds the frame on first use, shows it, optionally passes the
 * other desktop components to NorverioBlocker, and puts focus into the component. The OK button
 * fires the SELECTION_CHANGE property change, the NorverioPrekidbutton fires SELECTION_SAME, and
 * closing the frame fires neither. All three paths hide the frame, lift the blocking and return
 * focus through sledeciFocus. A tooltip on the label follows the component's current selection.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.norverio.library.hpicker.NorverioListPikerPanel;

public class NorverioHyperLinkLabelInternalFrame extends NorverioHyperLinkLabel {

    /**
     * Both names are fired with old value false and new value true, so each press of the matching
     * button reaches the listeners registered for that name.
     */
    public static final String SELECTION_CHANGE = "NorverioHyperLinkLabelInternalFrameOK";
    public static final String SELECTION_SAME = "NorverioHyperLinkLabelInternalFramePREKID";
    public static final int KEY_EVENT = KeyEvent.VK_ESCAPE;
    private JDesktopPane parent;
    private JComponent component;
    private JInternalFrame visitor;
    /**
     * Read both on opening and on closing, so changing it while the frame is shown leaves blocking
     * on, or turns it off without it having been turned on here.
     */
    private boolean blockParent = true;
    private NorverioBlocker bloker = NorverioBlocker.Instance();
    protected NorverioToolTipManager tooltip = null;
    /**
     * Focus cycle root captured at each activation and used by sledeciFocus to move focus back
     * once the frame is hidden.
     */
    private Container stariFocusContainer = null;
    /**
     * When true, a NorverioListPikerPanel selection reported as "SET" no longer clicks OK
     * automatically; the flag is read when the event arrives, so it can change after the frame
     * exists.
     */
    private boolean saOK = false;

    public NorverioHyperLinkLabelInternalFrame() {
        this(null, null);
    }

    /**
     * Desktop and component may both be null here; setParentDesktop and setComponent can supply
     * them before the first activation.
     */
    public NorverioHyperLinkLabelInternalFrame(JDesktopPane parent, JComponent component) {
        this(parent, component, "");
    }

    public NorverioHyperLinkLabelInternalFrame(JDesktopPane parent, JComponent component, String label) {
        this(parent, component, label, null);
    }

    public NorverioHyperLinkLabelInternalFrame(JDesktopPane parent, JComponent component, String label, String URL) {
        this(parent, component, label, URL, null);
    }

    public NorverioHyperLinkLabelInternalFrame(JDesktopPane parent, JComponent component, String label, String URL, Color normalcolor) {
        this(parent, component, label, URL, normalcolor, null);
    }

    public NorverioHyperLinkLabelInternalFrame(JDesktopPane parent, JComponent component, String label, String URL, Color normalcolor, Color visitedcolor) {

        super(label, URL, normalcolor, visitedcolor);
        this.parent = parent;
        this.component = component;
        // setToolTip returns at once for a null component, so no tooltip manager exists until a
        // component is given.
        setToolTip(component);
        // The listener field is assigned by its initializer before this body runs, since instance
        // initializers run right after super(), so it is not null when registered.
        addActionListener(listener);
    }

    public JInternalFrame getInternalFrame() {
        return visitor;
    }
    /**
     * Runs on every activation, by click or Enter, after doAction has deferred it to the event
     * dispatch thread.
     */
    private final ActionListener listener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            // Taken before the frame gains focus, so it still refers to the cycle root the user
            // came from.
            stariFocusContainer = KeyboardFocusManager.getCurrentKeyboardFocusManager().getCurrentFocusCycleRoot();
            // The frame is built on first use and reused until setComponent replaces the
            // component. parent and component must be set before the first click.
            if (visitor == null) {
                visitor = new JInternalFrame(getLabel(), true, true);
                // The frame is resizable and closable; HIDE_ON_CLOSE keeps it and its content for
                // reuse on the next click.
                visitor.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
                // These bounds apply to every newly built frame.
                visitor.setBounds(10, 10, 800, 500);
                parent.add(visitor);
                // Stays hidden until the common show step below, which runs for new and reused
                // frames alike.
                visitor.setVisible(false);
                visitor.addInternalFrameListener(new InternalFrameListener() {

                    public void internalFrameActivated(InternalFrameEvent evt) {
                    }

                    public void internalFrameClosed(InternalFrameEvent evt) {
                    }

                    // The frame's own close control only hides, unblocks and restores focus; no
                    // property change is fired, so listeners see neither choice.
                    public void internalFrameClosing(InternalFrameEvent evt) {
                        visitor.setVisible(false);
                        if (blockParent) {
                            bloker.setBlockingEnabled(false);
                        }
                        sledeciFocus();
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
                // The component fills the centre and the two buttons sit in a row below it,
                // separated by a label of spaces.
                JPanel pane = new JPanel();
                pane.setFocusable(true);
                pane.setLayout(new BorderLayout());
                pane.add(component, BorderLayout.CENTER);
                JPanel paneb = new JPanel();
                final NorverioOKbutton OKBif = new NorverioOKbutton();
                ActionListener action = new ActionListener() {

                    // Order: hide first, then notify SELECTION_CHANGE listeners, then unblock,
                    // then schedule the focus return.
                    public void actionPerformed(ActionEvent evt) {
                        visitor.setVisible(false);
                        NorverioHyperLinkLabelInternalFrame.this.firePropertyChange(SELECTION_CHANGE, false, true);
                        if (blockParent) {
                            bloker.setBlockingEnabled(false);
                        }
                        sledeciFocus();
                    }
                };
                
                ActionListener actionp = new ActionListener() {
                    
                    // Same steps as the OK action, but fires SELECTION_SAME.
                    public void actionPerformed(ActionEvent evt) {
                        visitor.setVisible(false);
                        NorverioHyperLinkLabelInternalFrame.this.firePropertyChange(SELECTION_SAME, false, true);
                        if (blockParent) {
                            bloker.setBlockingEnabled(false);
                        }
                        sledeciFocus();
                    }
                };
                OKBif.addActionListener(action);
                NorverioPrekidbutton prekid = new NorverioPrekidbutton();
                prekid.addActionListener(actionp);
                paneb.add(OKBif);
                paneb.add(new JLabel("     "));
                paneb.add(prekid);
                pane.add(paneb, BorderLayout.SOUTH);
                visitor.setContentPane(pane);

                // Lets the component confirm itself: a finished combo selection, or a picker
                // selection change whose new value is "SET", clicks OK exactly as the user would.
                // These listeners are added once for each frame that is built.
                if (component instanceof NorverioComboBoxPanel) {
                    NorverioComboBoxPanel comboBox = (NorverioComboBoxPanel) component;
                    comboBox.addPropertyChangeListener("NorverioHierarchyComboBoxFinished", new PropertyChangeListener() {

                        public void propertyChange(PropertyChangeEvent evt) {
                            OKBif.doClick();
                        }
                    });
                } else if (component instanceof NorverioListPikerPanel) {
                    NorverioListPikerPanel piker = (NorverioListPikerPanel) component;
                    piker.addPropertyChangeListener(piker.getNameSelectionChange(), new PropertyChangeListener() {

                        public void propertyChange(PropertyChangeEvent evt) {
                            if (!saOK) {
                                if ("SET".equals(evt.getNewValue())) {
                                    OKBif.doClick();
                                }
                            }
                        }
                    });
                }
            }
            // Covers a frame removed from the desktop or a desktop replaced through
            // setParentDesktop; Container.add detaches the frame from any previous parent.
            if (visitor.getParent() != parent) {
                parent.add(visitor);
            }
            visitor.setVisible(true);
            // Brings the frame above the other internal frames before the rest of the desktop is
            // blocked.
            parent.moveToFront(visitor);
            visitor.setFocusable(true);
            if (blockParent) {
                // block every desktop component except the opened frame
                Component[] carr = parent.getComponents();
                // The frame may or may not be among the desktop's components. Example: 3
                // components including the frame give a 2-element array holding all but the frame.
                ArrayList<Component> ostali = new ArrayList<Component>();
                for (Component c : carr) {
                    if (!c.equals(visitor)) {
                        ostali.add(c);
                    }
                }
                Component[] carrnew = ostali.toArray(new Component[ostali.size()]);
                // The restricted list is set before blocking is switched on, and it never contains
                // the frame itself.
                bloker.setRestrictedComponents(carrnew);
                bloker.setBlockingEnabled(true);
            }
            // The two invokeLater tasks run in posting order: focus goes into the component first,
            // then any popup opens.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    component.requestFocusInWindow();
                }
            });
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // A popup opens only when nothing is chosen yet, e.g. an empty combo value
                    // list or an empty picker, so the user can pick at once; a component that
                    // already has a value only gets focus.
                    if (component instanceof NorverioComboBoxPanel) {
                        NorverioComboBoxPanel comboBox = (NorverioComboBoxPanel) component;
                        if (comboBox.getValues().isEmpty()) {
                            comboBox.showPopup();
                        }
                    } else if (component instanceof NorverioListPikerPanel) {
                        NorverioListPikerPanel piker = (NorverioListPikerPanel) component;
                        if (piker.isEmpty()) {
                            piker.getNorverioComboBoxPanel().showPopup();
                        }
                    }
                }
            });
        }
    };

    /**
     * Focus moves later on the event thread: the saved container takes focus, transferFocus passes
     * it to the next component in traversal order, and the field is cleared.
     */
    private void sledeciFocus() {
        if (stariFocusContainer != null) {
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    stariFocusContainer.requestFocusInWindow();
                    stariFocusContainer.transferFocus();

                    stariFocusContainer = null;
                }
            });
        }
    }

    public JDesktopPane getParentDesktop() {
        return parent;
    }

    /**
     * Takes effect on the next activation, when the show step adds an existing frame to the new
     * desktop.
     */
    public void setParentDesktop(JDesktopPane parent) {
        this.parent = parent;
    }

    public JComponent getComponent() {
        return component;
    }

    public void setComponent(JComponent component) {         // default top parametar za cb       
        setComponent(component, false);
    }

    public void setComponent(JComponent component, boolean topcb) {
        // Replacing the component discards the built frame, so the next activation builds one
        // holding the new component; setting the same component keeps the frame.
        if (visitor != null && this.component != component) {
            Container oldParent = visitor.getParent();
            if (oldParent != null) {
                oldParent.remove(visitor);
            }
            visitor = null;
        }
        this.component = component;
        // topcb matters only for a NorverioListPikerPanel: true shows the first combo box's
        // selection in the tooltip, false lists the picker's entries.
        setToolTip(component, topcb);
    }

    public void setVisitor(JInternalFrame visitor) {
        // A frame given here is shown as it is: the build step is skipped because visitor is not
        // null, so it gets no buttons, close handler or auto-confirm listeners from this class,
        // though blocking and focus handling still apply.
        this.visitor = visitor;
    }

    public boolean isBlockParent() {
        return blockParent;
    }

    public void setBlockParent(boolean blockParent) {
        this.blockParent = blockParent;
    }

    private void setToolTip(JComponent component) {
        setToolTip(component, false);
    }

    private void setToolTip(JComponent component, boolean topcb) {
        if (component == null) {
            return;
        }
        // One tooltip manager per label, created for the first non-null component and reused when
        // the component changes.
        if (tooltip == null) {
            tooltip = new NorverioToolTipManager(this);
        }
        if (component instanceof NorverioComboBoxPanel) {
            NorverioComboBoxPanel comboBox = (NorverioComboBoxPanel) component;
            comboBox.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    // Shows the finished selection's text in bold in a one-row HTML table; a blank
                    // text leaves the previous tooltip in place.
                    if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
                        ComboDataModel data = (ComboDataModel) evt.getNewValue();
                        String item = data.getTextCombo();                      
                        if (!item.trim().isEmpty()) {
                            String text = "<html> <table >";
                            text += "<tr> <td align=\"left\"><b>" + item + "</b></td> </tr>";
                            text += "</table></html>";
                            tooltip.setToolTipText(text);
                        }
                    }
                }
            });
        } else if (component instanceof NorverioListPikerPanel) {
            NorverioListPikerPanel piker = (NorverioListPikerPanel) component;
            final JList list = piker.getJList();
            if (list != null) {
                // Rebuilds the tooltip on every add, remove or change in the picker's list model;
                // topcb is captured from the enclosing call.
                class MyListDataListener implements ListDataListener {

                    NorverioListPikerPanel piker;
                    JList list;

                    MyListDataListener(NorverioListPikerPanel piker) {
                        this.piker = piker;
                        this.list = this.piker.getJList();
                    }

                    public void intervalAdded(ListDataEvent e) {
                        update();
                    }

                    public void intervalRemoved(ListDataEvent e) {
                        update();
                    }

                    public void contentsChanged(ListDataEvent e) {
                        update();
                    }

                    private void update() {
                        NorverioComboBoxPanel acbp = piker.getNorverioComboBoxPanel();
                        ArrayList<NorverioHierarchyComboBox> svicb = acbp.getSviComboBoxovi();
                        if (topcb) {
                            // Only the first of the picker's hierarchy combo boxes is read, and
                            // only a String selection updates the tooltip.
                            NorverioHierarchyComboBox cb = svicb.get(0);
                            Object o = cb.getSelectedItem();
                            if (o instanceof String) {
                                String ot = (String) o;
                                String text = "<html> <table >";
                                text += "<tr> <td align=\"left\"><b>" + ot + "</b></td> </tr>";
                                text += "</table></html>";
                                tooltip.setToolTipText(text);
                            }
                            int i = 0;
                        } else {
                            String text = "<html> <table >";
                            // Caps the rows at 10 and appends a "..." row when there are more: 14
                            // entries give rows for entries 0 to 9 plus "...", 3 entries give 3
                            // rows and no ellipsis, and an empty list gives an empty table.
                            int brojredova = list.getModel().getSize() > 10 ? 10 : list.getModel().getSize();
                            for (int i = 0; i < brojredova; i++) {
                                text += "<tr> <td align=\"left\"><b>" + list.getModel().getElementAt(i) + "</b></td> </tr>";
                            }
                            if (list.getModel().getSize() > 10) {
                                text += "<tr> <td align=\"left\"><b>...</b></td> </tr>";
                            }
                            text += "</table></html>";
                            tooltip.setToolTipText(text);
                        }

                    }
                }
                // The tooltip stays as it is until the model first reports a change.
                MyListDataListener myListenner = new MyListDataListener(piker);
                list.getModel().addListDataListener(myListenner);
            }
        }
    }

    /**
     * visitor is null until the first click or a call to setVisitor, and again after setComponent
     * with another component.
     */
    public void setIfBounds(int x, int y, int width, int heigh) {
        // Overrides the default bounds on the current frame only; a frame rebuilt after
        // setComponent starts at the defaults again.
        visitor.setBounds(x, y, width, heigh);
    }

    public boolean isSaOK() {
        return saOK;
    }

    public void setSaOK(boolean saOK) {
        this.saOK = saOK;
    }
}
