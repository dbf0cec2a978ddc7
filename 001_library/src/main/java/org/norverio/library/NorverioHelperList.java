/*
 * Shows a pop-up pick list of reflected fields next to the caret of a text component and types the
 * chosen field's name into that component's document. Ctrl+Space in the text component builds the
 * dialog on first use and then calls setVisible(true), which places it at the caret. Enter in the
 * list hides the dialog and inserts the selected name; Escape only hides it. The list's contents
 * and look come from setModel and the cell renderer, and the built-in renderer expects Field
 * values.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.DefaultRowSorter;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class NorverioHelperList {

    /**
     * Shared by the popup, both key handlers and the renderer; its model must hold Field objects
     * for the Enter handler's cast to work.
     */
    JList helperList = new JList();
    JTextComponent textComponent;
    /**
     * Stays null until the first Ctrl+Space, so setVisible needs that key press to have happened
     * before it is called.
     */
    JDialog helperPopup = null;
    final Window parent;

    DefaultRowSorter<ListModel, String> listSorter;

    public NorverioHelperList(Window parent, final JTextComponent textComponent) {
        this.textComponent = textComponent;
        this.parent = parent;
        helperList.setVisibleRowCount(12);

        helperList.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Enter arrives in keyTyped as the newline character, not as VK_ENTER.
                if(e.getKeyChar() == 0x0A) // ENTER
                {
                    // The popup is hidden before inserting, so the caret position read next is the
                    // text component's, not one changed by the dialog.
                    helperPopup.setVisible(false);
                    try {
                        // Inserts at the caret without replacing any selection. With no row
                        // selected, the cast and getName fail and nothing is inserted.
                        textComponent.getDocument().insertString(textComponent.getCaretPosition(), ((Field) helperList.getSelectedValue()).getName(), null);
                    } catch (Exception e1) {

                    }
                } 
                else if (e.getKeyChar() == 0x1B) // ESCAPE
                {
                    helperPopup.setVisible(false);
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }
        });

        textComponent.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(KeyEvent e) {
                // Ctrl+Space is the only key combination that opens the list.
                if(e.getKeyChar() == 0x20 && e.isControlDown()) {
                    try {
                        if(helperPopup == null) {
                            // Application-modal, so showing it blocks input to the other windows
                            // until Enter or Escape hides it.
                            helperPopup = new JDialog(NorverioHelperList.this.parent, Dialog.ModalityType.APPLICATION_MODAL);
                            helperPopup.setContentPane(new JScrollPane(helperList));
                            helperPopup.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
                            helperPopup.setUndecorated(true);
                            helperPopup.setTitle(null);
                            // Width follows the text component as it was on the first open; the
                            // height is fixed at 215 pixels for the 12 visible rows.
                            helperPopup.setSize(textComponent.getBounds().width, 215);
                        }
                    } catch(Exception e2) {
                        AL.logException(e2, false);
                    }
                    setVisible(true);
                }
            }

            @Override public void keyPressed(KeyEvent e) {}
            @Override public void keyReleased(KeyEvent e) {}
        });
    }

    public boolean isVisible() {
        return helperPopup == null ? false : helperPopup.isVisible();
    }

    public void setVisible(boolean isVisible) {
        if (isVisible) {
            // Starts from the text component's top-left corner in screen coordinates, then adds
            // the caret's offset within the component, so the popup's corner lands on the caret.
            Point location = new Point(0,0);
            Point caretLocation = new Point(0,0);
            SwingUtilities.convertPointToScreen(location, textComponent);
            try {
                // If the caret can't be mapped, the offset stays (0,0) and the popup opens at the
                // component's corner.
                caretLocation = textComponent.modelToView(textComponent.getCaretPosition()).getLocation();
            } catch(Exception e) {
                AL.logException(e, false);
            }
            location.translate(caretLocation.x, caretLocation.y);
            // Each opening resets to the first row and scrolls to the top, whatever was chosen
            // last time.
            helperList.setSelectedIndex(0);
            helperList.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
            helperPopup.setLocation(location);
        }
        helperPopup.setVisible(isVisible);
    }

    public void setModel(ListModel listModel) {
        helperList.setModel(listModel);
    }

    public void setListCellRenderer(ListCellRenderer listCellRenderer) {
        helperList.setCellRenderer(listCellRenderer);
    }

    public ListCellRenderer getNorverioEntitetListRenderer() {
        return new CustomListCellRenderer();
    }

    public void setNorverioEntietetDefaultListRenderer() {
        setListCellRenderer(getNorverioEntitetListRenderer());
    }

    class CustomListCellRenderer implements ListCellRenderer {

        JPanel base = new JPanel();
        JLabel left = new JLabel();
        JLabel right = new JLabel();

        /**
         * Unselected rows alternate by index: row 0 takes 225 gray, row 3 takes 235 gray.
         */
        Color evenRowColor = new Color(225, 225, 225);
        Color oddRowColor = new Color(235, 235, 235);
        Color selectionColor = new Color(255, 198, 125);

        CustomListCellRenderer() {
            left.setHorizontalAlignment(SwingConstants.LEFT);
            // Monospaced, three points larger than the label's default size, so names and types
            // line up in columns.
            left.setFont(new Font("Monospaced", Font.PLAIN, left.getFont().getSize()+3) );
            left.setForeground(NorverioConstants.greenNorverio);
            right.setHorizontalAlignment(SwingConstants.RIGHT);
            right.setFont(new Font("Monospaced", Font.PLAIN, right.getFont().getSize()+3));
            right.setForeground(NorverioConstants.greenNorverio);
        }

        public Component getListCellRendererComponent(
         JList list,
         Object value,
         int index,
         boolean isSelected,
         boolean cellHasFocus)
        {

            if(value instanceof Field) {
                Field f = (Field) value;
                left.setText(f.getName());
                right.setText(f.getType().getSimpleName());
                // The single panel is reused for every row, so only its text and background change
                // per call.
                base.setLayout(new BorderLayout());
                base.add(left, BorderLayout.WEST);
                base.add(right, BorderLayout.EAST);
                if(!isSelected) {
                    if(index % 2 == 0) {
                        base.setBackground(evenRowColor);
                    }
                    else {
                        base.setBackground(oddRowColor);
                    }
                } else {
                    base.setBackground(selectionColor);
                }

                return base;
            }

            // A value that isn't a Field gets the left label with whatever text it held from the
            // last Field drawn.
            return left;
        }
    }
}
