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

/**
 * A label acting as an HTML-Hyperlink. The look and feel will be similar to the
 * hyperlinks in the HTML browsers. Optionally one may specify a target URL to
 * be used by external HTML browsers or other utilities
 */
@SuppressWarnings("serial")
public class NorverioHyperLinkLabel extends JLabel implements MouseListener, KeyListener,
        FocusListener {

    final static boolean DEBUG = false;

    /**
     * To be used by external HTML browsers or other utilities
     */
    private String URL = null;

    /**
     * Color to display when normal (not active or visited)
     */
    private Color normalColor;

    /**
     * Color to display while the mouse is inside the label.
     */
    private Color activeColor;

    /**
     * Color to display once the link has been activated.
     */
    private Color visitedColor;

    /**
     * Default color to display when normal (not active or visited)
     */
    private static Color DEFAULTNORMAL = Color.blue;

    /**
     * Default color to display while the mouse is inside the label.
     */
    private static Color DEFAULTACTIVE = Color.blue;

    /**
     * Default color to display once the link has been activated.
     */
    private static Color DEFAULTVISITED = Color.decode("#840084");
    private static Color DISABLE_COLOR = Color.GRAY;
    boolean isClicked = false;

    /**
     * ActionListener for listening any action events
     */
    ActionListener actionListener = null;

    /**
     * MouseListener for listening any mouse events
     */
    MouseListener mouseListener = null;

    public NorverioHyperLinkLabel() {
        this("A HyperLink JavaBean");
    }

    public NorverioHyperLinkLabel(String label) {
        this(label, null);
    }

    public NorverioHyperLinkLabel(String label, String URL) {
        this(label, URL, DEFAULTNORMAL);
    }

    public NorverioHyperLinkLabel(String label, String URL, Color normalcolor) {
        this(label, URL, normalcolor, DEFAULTVISITED);
    }

    public NorverioHyperLinkLabel(String label, String URL, Color normalcolor, Color visitedcolor) {
        super(label);
        // A text that already contains "<html>" is re-wrapped here, while setLabel only wraps text
        // without it; the closing tag is written as "</<html>", the same way setLabel writes it.
        if (label.indexOf("<html>") != -1) {
            setText("<html><u>" + label + "</u></<html>");
        }
        setURL(URL);
        setNormalColor(normalcolor == null ? DEFAULTNORMAL : normalcolor);
        // The active color starts equal to the normal color, so hovering changes nothing until
        // setActiveColor is called.
        setActiveColor(normalColor);
        setVisitedColor(visitedcolor == null ? DEFAULTVISITED : visitedcolor);
        // These use super so the label registers itself with Swing directly; the overridden
        // addMouseListener only stores listeners for forwarding.
        super.addMouseListener(this);
        super.addKeyListener(this);
        // Labels are not focusable by default; focus is needed for keyPressed to see Enter and for
        // the focus color to show.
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
     * Set the String text as Label and not URL <P>
     * Removing any previous Label
     *
     * @param String new Label
     */
    public void setLabel(String label) {
        isClicked = false;
        // An empty label is left unwrapped, so no underline markup is produced for it; a non-empty
        // plain label becomes underlined HTML.
        if (!label.equals("") && label.indexOf("<html>") == -1) {
            label = "<html><u>" + label + "</u></<html>";
        }
        super.setText(label);
    }

    @Override
    public void setText(String label) {
        // Routing setText through setLabel makes every text change, including the one from the
        // JLabel constructor, reset the clicked state and apply the underline wrapping.
        setLabel(label);
    }

    /**
     * Retrieve the String Label
     *
     * @return String associated with Label
     */
    public String getLabel() {
        // Reading the label also clears the clicked state, so the next mouse exit restores the
        // normal color.
        isClicked = false;
        return super.getText();
    }

    /**
     * Specify the string shown as URL. This may be used by an external HTML
     * browser
     *
     * @param String URL specified for external use
     */
    public void setURL(String URL) {
        this.URL = URL;
        isClicked = false;
    }

    /**
     * Retrieve the String URL
     *
     * @return String associated with URL
     */
    public String getURL() {
        return URL;
    }

    /**
     * Set the color to display once the link has been activated. The source
     * component is repainted
     *
     * @param Color to display visited
     */
    public void setVisitedColor(Color newVisitedColor) {
        visitedColor = newVisitedColor;
        repaint();
    }

    /**
     * Retrieve the color to display while visited
     *
     * @return Color associated with visited
     */
    public Color getVisitedColor() {
        return visitedColor;
    }

    /**
     * Set the color to display in normal state and apply it. The source
     * component is repainted
     *
     * @param Color to display normally
     */
    public void setNormalColor(Color newNormalColor) {
        normalColor = newNormalColor;
        setForeground(normalColor);
        repaint();
    }

    /**
     * Retrieve the color to display while normal
     *
     * @return Color associated with normal
     */
    public Color getNormalColor() {
        return normalColor;
    }

    /**
     * Set the color to display while mouse inside the bean. The source
     * component is repainted
     *
     * @param Color to display while mouse inside
     */
    public void setActiveColor(Color newActiveColor) {
        activeColor = newActiveColor;
        repaint();
    }

    /**
     * Retrieve the color to display while mouse inside the bean
     *
     * @return Color to display while mouse inside
     */
    public Color getActiveColor() {
        return activeColor;
    }

    /**
     * Draw a line below the Visible Label when a URL is set
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The underline is drawn only when a URL is set; HTML-wrapped text already gets an
        // underline from its markup.
        if (URL == null) {
            return;
        }
        Dimension d = getSize();
        int width = d.width;
        int height = d.height;
        FontMetrics metrics = getFontMetrics(getFont());
        // The width is measured on the raw text, which may include HTML tags, so the line can be
        // longer than the visible text.
        int strWidth = metrics.stringWidth(getText());
        // Example: a height of 20 and a font height of 14 give a y offset of 10 + 7 = 17, just
        // below the text's vertical center.
        int yoffset = height / 2 + metrics.getHeight() / 2;
        int xoffset = width - strWidth;
        g.drawLine(0, yoffset, strWidth, yoffset);
    }

    /**
     * Adds the specified action listener to receive action events from this
     * label.
     *
     * @param l the ActionListener
     */
    public synchronized void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
    }

    /**
     * removes the specified action listener to cease receiving action events
     * from this label.
     *
     * @param l the ActionListener to be removed
     */
    public synchronized void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
    }

    /**
     * Adds the specified mouse listener to receive mouse events from this
     * label.
     *
     * @param l the MouseListener
     */
    @Override
    public synchronized void addMouseListener(MouseListener l) {
        // Mouse listeners added from outside are kept here and only receive the enter and exit
        // events that this class forwards; click, press and release events are not forwarded.
        mouseListener = AWTEventMulticaster.add(mouseListener, l);
    }

    /**
     * Removes the specified mouse listener to cease receiving mouse events from
     * this label.
     *
     * @param l the MouseListener
     */
    public synchronized void removeActionListener(MouseListener l) {
        mouseListener = AWTEventMulticaster.remove(mouseListener, l);
    }

    @Override
    public synchronized void removeMouseListener(MouseListener l) {
        mouseListener = AWTEventMulticaster.remove(mouseListener, l);
    }

    /**
     * Produce action event to all registered listener
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        // A disabled label ignores clicks, but the Enter key in keyPressed still triggers
        // doAction.
        if (!isEnabled()) {
            return;
        }
        doAction();
    }

    /**
     * Execute an Action Event
     */
    private void doAction() {
        // The flag is set right away so that a mouse exit before the queued runnable runs does not
        // reset the color.
        isClicked = true;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Inside the Runnable the label is referenced explicitly, so listeners receive
                // the label as the event source.
                setForeground(visitedColor);
                if (actionListener != null) {
                    ActionEvent aev = new ActionEvent(NorverioHyperLinkLabel.this, ActionEvent.ACTION_PERFORMED,
                            "LINK CLICKED");
                    actionListener.actionPerformed(aev);
                }
                repaint();
            }
        });
    }

    /**
     * Unless the link was clicked or has focus, change color of the label to
     * active and repaint the source Component
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        // A clicked or focused link keeps its current color; the hover color applies only in the
        // plain state.
        if (!isClicked && !isFocusOwner()) {
            setForeground(activeColor);
            repaint();
        }
        if (mouseListener != null) {
            mouseListener.mouseEntered(e);
        }
    }

    /**
     * On mouse exit, change the label color to normal unless visited.
     */
    @Override
    public void mouseExited(MouseEvent e) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        if (!isClicked && !isFocusOwner()) {
            setForeground(normalColor);
            repaint();
        }
        if (mouseListener != null) {
            mouseListener.mouseExited(e);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            doAction();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }
    private Color oldFocus = null;

    @Override
    public void focusGained(FocusEvent e) {
        // The current color is saved so focusLost can restore it, whether that is normal, active
        // or visited.
        oldFocus = getForeground();
        setForeground(NorverioConstants.NORVERIO_COLOR_FOCUS_GAINED);
    }

    @Override
    public void focusLost(FocusEvent e) {
        // A null check keeps a focus loss that has no matching gain from changing the color.
        if (oldFocus != null) {
            setForeground(oldFocus);
            oldFocus = null;
        }
    }
}
