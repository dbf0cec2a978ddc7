/*
 * Shows a given component inside an internal frame on a desktop pane when the link label is
 * activated, and hides it again through its buttons or its close control. The constructor
 * registers an action listener that builds the frame around the component on first activation. On
 * every activation the listener puts the frame on the desktop if needed, shows it, optionally
 * blocks the other desktop children and focuses the component. Hiding lifts the block and gives
 * focus back through sledeciFocus, while setToolTip keeps the label's tooltip in step with the
 * component's current selection.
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
     * Property name fired with old value false and new value true each time the frame is hidden
     * through one of its two buttons.
     */
    public static final String SELECTION_CHANGE = "NorverioHyperLinkLabelInternalFrameOK";
    public static final int KEY_EVENT = KeyEvent.VK_ESCAPE;

    private JDesktopPane parent;
    private JComponent component;
    /**
     * Frame shown on activation; null until the first activation builds it, and reset to null by
     * setComponent so it is rebuilt around the new component.
     */
    private JInternalFrame visitor;
    /**
     * When true, opening the frame restricts every other child of the desktop pane and hiding the
     * frame turns the restriction off again.
     */
    private boolean blockParent = true;
    private NorverioBlocker bloker = NorverioBlocker.Instance();
    /**
     * Created lazily by setToolTip for this label, and only when a non-null component is set.
     */
    protected NorverioToolTipManager tooltip = null;
    /**
     * Focus cycle root saved when the frame opens, so that sledeciFocus can return focus there; it
     * is cleared after use.
     */
    private Container stariFocusContainer = null;

    public NorverioHyperLinkLabelInternalFrame() {
        this(null, null);
    }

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
        // Passing null colours lets the superclass fall back to its own defaults; parent may still
        // be null here, but must be set before the first activation.
        super(label, URL, normalcolor, visitedcolor);
        this.parent = parent;
        this.component = component;
        // Attaches the tooltip listeners to the initial component; with a null component this does
        // nothing.
        setToolTip(component);
        addActionListener(listener);
    }
    private ActionListener listener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            stariFocusContainer = KeyboardFocusManager.getCurrentKeyboardFocusManager().
                    getCurrentFocusCycleRoot();
            // The frame is built on first use and reused until the component is replaced; parent
            // and component must be non-null by then, or this throws.
            if (visitor == null) {
                visitor = new JInternalFrame(getLabel(), true, true);
                visitor.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
                visitor.setBounds(10, 10, 800, 500);
                // The frame is added hidden and only shown below, after the content pane and
                // listeners are complete.
                parent.add(visitor);

                visitor.setVisible(false);
                visitor.addInternalFrameListener(new InternalFrameListener() {
                    @Override
                    public void internalFrameOpened(InternalFrameEvent evt) {
                    }

                    @Override
                    public void internalFrameClosing(InternalFrameEvent evt) {
                        // HIDE_ON_CLOSE keeps the frame for reuse, so this path mirrors the button
                        // action: hide, lift the block and restore focus, but without firing
                        // SELECTION_CHANGE.
                        visitor.setVisible(false);
                        if (blockParent) {
                            bloker.setBlockingEnabled(false);
                        }
                        sledeciFocus();
                    }

                    @Override
                    public void internalFrameClosed(InternalFrameEvent evt) {
                    }

                    @Override
                    public void internalFrameIconified(InternalFrameEvent evt) {
                    }

                    @Override
                    public void internalFrameDeiconified(InternalFrameEvent evt) {
                    }

                    @Override
                    public void internalFrameActivated(InternalFrameEvent evt) {
                    }

                    @Override
                    public void internalFrameDeactivated(InternalFrameEvent evt) {
                    }
                });

                JPanel pane = new JPanel();
                pane.setFocusable(true);
                pane.setLayout(new BorderLayout());
                pane.add(component, BorderLayout.CENTER);
                JPanel paneb = new JPanel();
                final NorverioOKbutton OKBif = new NorverioOKbutton();
                // OK and prekid share this one listener, so either button hides the frame, fires
                // SELECTION_CHANGE, lifts the block and restores focus.
                ActionListener action = new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        visitor.setVisible(false);
                        firePropertyChange(SELECTION_CHANGE, false, true);
                        if (blockParent) {
                            bloker.setBlockingEnabled(false);
                        }
                        sledeciFocus();
                    }
                };

                OKBif.addActionListener(action);
                NorverioPrekidbutton prekid = new NorverioPrekidbutton();

                prekid.addActionListener(action);
                paneb.add(OKBif);
                paneb.add(new JLabel("     "));
                paneb.add(prekid);
                pane.add(paneb, BorderLayout.SOUTH);
                visitor.setContentPane(pane);

                // A combo box that finishes its hierarchy selection clicks OK itself, so the frame
                // closes without the user pressing the button.
                if (component instanceof NorverioComboBoxPanel) {
                    NorverioComboBoxPanel comboBox = (NorverioComboBoxPanel) component;
                    comboBox.addPropertyChangeListener("NorverioHierarchyComboBoxFinished", new PropertyChangeListener() {
                        @Override
                        public void propertyChange(PropertyChangeEvent evt) {
                            OKBif.doClick();
                        }
                    });
                } else if (component instanceof NorverioListPikerPanel) {
                    NorverioListPikerPanel piker = (NorverioListPikerPanel) component;
                    piker.addPropertyChangeListener(piker.getNameSelectionChange(), new PropertyChangeListener() {
                        @Override
                        public void propertyChange(PropertyChangeEvent evt) {
                            // Only a picker event whose new value is "SET" closes the frame; other
                            // values of the same property are ignored.
                            if ("SET".equals(evt.getNewValue())) {
                                OKBif.doClick();
                            }
                        }
                    });

                }
            }
            // The frame must sit on the current desktop before moveToFront and the blocking step
            // below, which also covers a desktop replaced through setParentDesktop or a frame
            // passed in through setVisitor.
            if (visitor.getParent() != parent) {
                parent.add(visitor);
            }
            visitor.setVisible(true);
            parent.moveToFront(visitor);
            visitor.setFocusable(true);

            if (blockParent) {
                // The frame is now a child of parent, so exactly one slot is dropped; for example,
                // 4 desktop children give a restricted array of 3 that holds every child except
                // the frame.
                Component[] carr = parent.getComponents();
                Component[] carrnew = new Component[carr.length - 1];
                int i = 0;
                for (Component c : carr) {
                    if (!c.equals(visitor)) {
                        carrnew[i++] = c;
                    }
                }
                bloker.setRestrictedComponents(carrnew);
                bloker.setBlockingEnabled(true);
            }

            // Focus is requested on a later event-queue pass so that the frame has been shown
            // first; the popup runnable is queued after it and so runs after the focus request.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    component.requestFocusInWindow();
                }
            });

            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // A popup is opened only when nothing is chosen yet, so an empty combo box or
                    // picker invites a choice at once.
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
     * Queues a focus request on the container saved at opening and then moves focus on to its next
     * component; when nothing was saved, or it was already used, nothing happens.
     */
    private void sledeciFocus() {
        if (stariFocusContainer != null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    stariFocusContainer.requestFocusInWindow();
                    stariFocusContainer.transferFocus();
                    // Clearing the field makes a second hide, for example a button followed by the
                    // close control, a no-op here.
                    stariFocusContainer = null;
                }
            });
        }

    }

    public JDesktopPane getParentDesktop() {
        return parent;
    }

    public void setParentDesktop(JDesktopPane parent) {
        // Only the reference changes; the next activation re-adds the frame to this desktop at the
        // parent check.
        this.parent = parent;
    }

    public JComponent getComponent() {
        return component;
    }

    public void setComponent(JComponent component) {
        // A different component makes the built frame stale, so it is detached from its container
        // and dropped, and the next activation builds a new one; setting the same component keeps
        // the frame.
        if (visitor != null && this.component != component) {
            Container oldParent = visitor.getParent();
            if (oldParent != null) {
                oldParent.remove(visitor);
            }
            visitor = null;
        }
        this.component = component;
        // Each call adds a fresh set of listeners to the given component; listeners on a previous
        // component remain in place.
        setToolTip(component);

    }

    /**
     * A frame set here is used as is on activation; the building step and its buttons and
     * listeners are skipped.
     */
    public void setVisitor(JInternalFrame visitor) {
        this.visitor = visitor;
    }

    public boolean isBlockParent() {
        return blockParent;
    }

    public void setBlockParent(boolean blockParent) {
        this.blockParent = blockParent;
    }

    private void setToolTip(JComponent component) {

        if (component == null) {
            return;
        }
        if (tooltip == null) {
            tooltip = new NorverioToolTipManager(this);
        }

        if (component instanceof NorverioComboBoxPanel) {
            final NorverioComboBoxPanel comboBox = (NorverioComboBoxPanel) component;
            comboBox.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
                        // The event's new value is cast to ComboDataModel, and a blank text leaves
                        // the previous tooltip unchanged.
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
            // The listener is attached to the list's model at this moment, and any added, removed
            // or changed interval rebuilds the whole tooltip.
            list.getModel().addListDataListener(new ListDataListener() {
                @Override
                public void intervalAdded(ListDataEvent e) {
                    update();
                }

                @Override
                public void intervalRemoved(ListDataEvent e) {
                    update();
                }

                @Override
                public void contentsChanged(ListDataEvent e) {
                    update();
                }

                // Tooltip lists at most the first 10 entries
                private void update() {
                    String text = "<html> <table >";
                    // Caps the rows at 10; for 13 entries the loop writes rows 0 to 9 and the
                    // check below adds a single "..." row, while for 7 entries all 7 appear with
                    // no "..." row.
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
            });

        }

    }
}
