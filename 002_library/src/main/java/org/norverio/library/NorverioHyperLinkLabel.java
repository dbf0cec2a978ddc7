/*
 * Shows label text as an underlined link that changes colour on hover and after activation, and
 * notifies registered ActionListeners. The component registers itself as its own mouse, key and
 * focus listener. A mouse click or the Enter key goes through doAction, which marks the link
 * visited and then, on the event dispatch thread, fires an ActionEvent. isClicked is the shared
 * state that stops hover from recolouring a visited link until setLabel, getLabel or setURL clears
 * it. Mouse listeners added from outside are kept in a separate multicaster and receive only
 * entered and exited events, forwarded from the handlers here.
 */
package org.norverio.library;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class NorverioHyperLinkLabel extends JLabel implements MouseListener, KeyListener, FocusListener {

    static final boolean DEBUG = false;
    private String URL = null;

    private Color normalColor;
    private Color activeColor;
    private Color visitedColor;
    private static Color DEFAULTNORMAL = Color.black;
    private static Color DEFAULTACTIVE = Color.blue;
    private static Color DEFAULTVISITED = Color.decode("#840084");
    private static Color DISABLE_COLOR = Color.GRAY;

    /**
     * Field initializers run after the JLabel constructor returns, so this assignment resets any
     * value set while super(label) called the overridden setText.
     */
    boolean isClicked = false;

    ActionListener actionListener = null;
    /**
     * Holds listeners added through the overridden addMouseListener; the constructor registers the
     * component itself through super.addMouseListener, so it is not stored here.
     */
    MouseListener mouseListener = null;

    /**
     * The default text has no URL, so paint draws no extra underline line.
     */
    public NorverioHyperLinkLabel() {         // Create label with a name.

        this("A HyperLink JavaBean");
    }

    public NorverioHyperLinkLabel(String label) {     // Create label without a link.
        this(label, null);
    }

    public NorverioHyperLinkLabel(String label, String URL) {   // Create label with all color defaults.

        this(label, URL, DEFAULTNORMAL);
    }

    public NorverioHyperLinkLabel(String label, String URL, Color normalcolor) {
        this(label, URL, normalcolor, DEFAULTVISITED);      // Create label.
    }

    public NorverioHyperLinkLabel(String label, String URL, Color normalcolor, Color visitedcolor) {

        // JLabel's constructor calls the overridden setText, so setLabel has already wrapped plain
        // text in underline markup by the time the check below runs; that branch applies only to
        // text already containing <html>, and setLabel passes such text through unchanged.
        super(label);
        if (label.indexOf("<html>") != -1) {
            setText("<html><u>" + label + "</u></<html>");
        }
        setURL(URL);
        // Each colour setter also sets the foreground, so the order matters: the normal colour is
        // set last and becomes the initial foreground. Null colours fall back to the class
        // defaults.
        setActiveColor(DEFAULTACTIVE);
        setVisitedColor((visitedcolor == null) ? DEFAULTVISITED : visitedcolor);
        setNormalColor((normalcolor == null) ? DEFAULTNORMAL : normalcolor);

        // Goes to the superclass list directly, because the overridden addMouseListener would only
        // store the listener for forwarding.
        super.addMouseListener(this);

        super.addKeyListener(this);
        setFocusable(true);
        super.addFocusListener(this);

    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            setForeground(normalColor);
        } else {
            setForeground(DISABLE_COLOR);
        }
    }

    /**
     * Wraps non-empty text that lacks <html> in underline markup, e.g. "Open" becomes
     * "<html><u>Open</u></html>"; empty text and text already containing <html> pass unchanged.
     * Setting text also clears the visited state.
     */
    public void setLabel(String label) {
        isClicked = false;
        if (!label.equals("") && label.indexOf("<html>") == -1) {
            label = "<html><u>" + label + "</u></html>";
        }
        super.setText(label);
    }

    @Override
    public final void setText(String label) {
        setLabel(label);
    }

    /**
     * Reading the label also clears the visited state, so hover colours apply again; the returned
     * text includes any markup added by setLabel.
     */
    public String getLabel() {
        isClicked = false;
        return super.getText();
    }

    public final void setURL(String URL) {
        this.URL = URL;
        isClicked = false;
    }

    public String getURL() {
        return URL;
    }

    public final void setVisitedColor(Color newVisitedColor) {

        visitedColor = newVisitedColor;
        setForeground(visitedColor);
        repaint();
    }


    public Color getVisitedColor() {

        return visitedColor;
    }

    public final void setNormalColor(Color newNormalColor) {

        normalColor = newNormalColor;
        setForeground(normalColor);
        repaint();
    }

    public Color getNormalColor() {

        return normalColor;
    }

    public final void setActiveColor(Color newActiveColor) {

        activeColor = newActiveColor;
        setForeground(activeColor);
        repaint();
    }

    public Color getActiveColor() {

        return activeColor;
    }

    public void paint(Graphics g) {
        super.paint(g);

        // An extra line is drawn only when a URL is set. Its y is half the height plus half the
        // font height, e.g. height 20 and font height 16 give y 18, and it runs from x 0 to the
        // pixel width of getText(), markup included.
        if (URL == null) {
            return;
        }


        Dimension d = getSize();

        int width = d.width;
        int height = d.height;

        FontMetrics metrics = getFontMetrics(getFont());

        int strWidth = metrics.stringWidth(getText());

        int yoffset = (height / 2) + metrics.getHeight() / 2;
        int xoffset = width - strWidth;

        g.drawLine(0, yoffset, strWidth, yoffset);
    }

//**********************************************
// Code for our hyperlink notification
//  service to other components.
//**********************************************
    public synchronized void addActionListener(ActionListener listener) {
        // AWTEventMulticaster chains listeners; adding to a null chain returns the listener
        // itself, so actionListener stays null until one is added.
        actionListener = AWTEventMulticaster.add(actionListener, listener);
    }

    public synchronized void removeActionListener(ActionListener listener) {
        actionListener = AWTEventMulticaster.remove(actionListener, listener);
    }

    @Override
    public synchronized void addMouseListener(MouseListener listener) {
        mouseListener = AWTEventMulticaster.add(mouseListener, listener);
    }

    /**
     * Removes a mouse listener from the forwarding chain, the same as removeMouseListener.
     */
    public synchronized void removeActionListener(MouseListener listener) {
        mouseListener = AWTEventMulticaster.remove(mouseListener, listener);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener listener) {
        mouseListener = AWTEventMulticaster.remove(mouseListener, listener);
    }
//**********************************************
// Mouse handling code.
//**********************************************

    public void mouseClicked(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        doAction();
    }

    /**
     * isClicked is set at once so the hover handlers stop recolouring; the visited colour, the
     * ActionEvent with command "LINK CLICKED" and the repaint follow later on the event dispatch
     * thread.
     */
    private void doAction() {
        isClicked = true;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                setForeground(visitedColor);
                if (actionListener != null) {
                    ActionEvent actionEvent =
                            new ActionEvent(NorverioHyperLinkLabel.this, ActionEvent.ACTION_PERFORMED,
                                    "LINK CLICKED");
                    actionListener.actionPerformed(actionEvent);
                }
                repaint();
            }
        });

    }

    public void mouseEntered(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        // The hand cursor is shown on every hover, but the active colour only while the link is
        // not visited; the event is then forwarded to external mouse listeners.
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        if (!isClicked) {
            setForeground(activeColor);
            repaint();
        }
        if (mouseListener != null) {
            mouseListener.mouseEntered(e);
        }
    }

    public void mouseExited(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        // Leaving restores the default cursor and, for an unvisited link, the normal colour.
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        if (!isClicked) {
            setForeground(normalColor);
            repaint();
        }

        if (mouseListener != null) {
            mouseListener.mouseExited(e);
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void keyTyped(java.awt.event.KeyEvent e) {
    }

    public void keyPressed(java.awt.event.KeyEvent e) {
        // Enter runs the same action as a mouse click.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            doAction();           
        }        

    }

    public void keyReleased(java.awt.event.KeyEvent e) {
    }
  //**************fokus****************************************************************
    private Color oldFocus = null;
    /**
     * Saves the foreground so focusLost can restore it; the saved value is cleared after use, so a
     * second focusLost without a focusGained changes nothing.
     */
    public void focusGained(java.awt.event.FocusEvent e) {
        oldFocus = getForeground();
        setForeground(NorverioConstants.NORVERIO_COLOR_FOCUS_GAINED);
    }

    public void focusLost(java.awt.event.FocusEvent e) {
        if(oldFocus != null) {
            setForeground(oldFocus);
            oldFocus = null;
        }
    }
   
} // END NorverioHyperLinkLabel
