package org.norverio.library;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

/**
 *
 * Ova klasa se od standardnog JButton-a razlikuje po sledecem:<br>
 * a) Moze da ima background sliku,<br>
 * b) Moze da pusti zvuk,<br>
 * c) Moze da izgleda kao html link (setHtmlLink(true)),<br>
 * d) Moze da se automatski klikne posle zadatog odbrojavanja (setCountdown).
 */

public class NorverioButton extends JButton {

    private InnerNorverioComponent iac;

    /**
     * Inner listeners use this field to name the button, since inside them "this" is the listener
     * itself.
     */
    private NorverioButton thisButton = this;//potreban kod tastature, pogledaj dole
    
    /**
     * Pokazuje da li je ovaj NorverioButton htmlov link. Izgled je da mu je tekst obojen
     * i podvucen kao takav, drukcije izgled.
     */
    private boolean htmlLink = false;
    
    /**
     * Ako je NorverioButton htmlLink, onda ovo je njegova boja.
     */
    private Color htmlLinkColor = Color.BLUE;
    
    /**
     * Tekst dugmeta.
     */
    String label = "";
    /**
     * Slika kursora koji se prikazuje kad je mis iznad dugmeta koje je html link.
     */
    public static String MOUSE_OVER_IMAGE = "/org/norverio/library/res/mouse_hand.gif";
    /**
     * Tooltip za dugme.
     */
    private NorverioToolTipManager tooltip = null;
    
    /**
     * Vreme za koliko se dugme klikne automatski.
     */
    int countdown = 0;
    
    CustomComponentListener ccListener = null;

    /**
     * Pravi NorverioButton koji nema tekst i ikonu.
     */
    public NorverioButton() {
        super();
        initNorverioButton(null, null);
    }


    public NorverioButton(URL backgroundImageURL, URL soundURL) {
        super();
        initNorverioButton(backgroundImageURL, soundURL);
    }

    /**
     * Pravi NorverioButton sa akcijom, backgroundImageURL i soundURL-om.
     *
     * @param a
     * @param backgroundImageURL
     * @param soundURL
     */
    public NorverioButton(Action a, URL backgroundImageURL, URL soundURL) {
        super(a);
        initNorverioButton(backgroundImageURL, soundURL);
    }

    public NorverioButton(Icon icon, URL backgroundImageURL, URL soundURL) {
        super(icon);
        initNorverioButton(backgroundImageURL, soundURL);
    }

    public NorverioButton(String text, URL backgroundImageURL, URL soundURL) {
        super(text);
        initNorverioButton(backgroundImageURL, soundURL);
    }

    public NorverioButton(String text, Icon icon, URL backgroundImageURL, URL soundURL) {
        super(text, icon);
        initNorverioButton(backgroundImageURL, soundURL);
    }

    public URL getBackgroundImageURL() {
        return iac.getBackgroundImageURL();
    }

    public void setBackgroundImageURL(URL backgroundImageURL) {
        iac.setBackgroundImage(backgroundImageURL);
        repaint();
    }

    public URL getSoundURL() {
        return iac.getSoundURL();
    }

    public void setSoundURL(URL soundURL) {
        iac.setSound(soundURL);
    }

    private void initNorverioButton(URL backgroundImageURL, URL soundURL) {

        tooltip = new NorverioToolTipManager(this);
        // Text and tooltip may already have been set by the super constructor.
        if (getText() != null) {
            label = getText();
        }
        String initialToolTip = getToolTipText();
        if (initialToolTip != null) {
            super.setToolTipText(null);
            tooltip.setToolTipText(initialToolTip);
        }
        // Content area fill is off so paint() can show the background image behind the button.
        setContentAreaFilled(false);//setuje da ne bude pozadina plava dugmeta

        iac = new InnerNorverioComponent(backgroundImageURL, soundURL);

        addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {

                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter is turned into a synthetic mouse release at the button's own location,
                    // so key and mouse go through the same release handling.
                    MouseEvent me = new MouseEvent(thisButton, MouseEvent.MOUSE_RELEASED, evt.getWhen(), evt.getModifiers(),
                            (int) getLocation().getX(), (int) getLocation().getY(), 1, false);
                    thisButton.dispatchEvent(me);
                }
            }
        });
        
        ccListener = new CustomComponentListener();
        addComponentListener(ccListener);
        addActionListener(ccListener);
    }

    /**
     * Setuje tooltip za dugme.
     */
    @Override
    public void setToolTipText(String text) {
        if (tooltip == null) {
            super.setToolTipText(text);
            return;
        }
        tooltip.setToolTipText(text);
    }

/**
 * Pusta sound koji je setovan za ovaj button.
 */
    public void playSound() {
        iac.playSound();
    }

    /**
     * Crta background sliku preko cele povrsine dugmeta, pa zatim samo dugme.
     */
    @Override
    public void paint(Graphics g) {

        ImageIcon ic = iac.getImageIcon();
        if (ic != null) {
            Dimension d = getSize();
            // The background is stretched to the full current size before super.paint draws text
            // and icon over it.
            g.drawImage(ic.getImage(), 0, 0,
                    d.width, d.height,
                    this);
        }
        super.paint(g);
    }

    public class InnerNorverioComponent extends NorverioComponent {

        public InnerNorverioComponent(URL backgroundImage, URL soundURL) {
            super(backgroundImage, soundURL);
        }
    }

    /**
     * Setuje da dugme izgleda kao html link: tekst u boji linka, bez ivice, a kad je mis
     * iznad dugmeta tekst je podvucen i kursor je ruka.
     * 
     * @param set
     */
    public void setHtmlLink(boolean set) {
        
        htmlLink = set;
        if (htmlLink) {
            setForeground(htmlLinkColor);
            setBorder(null);
            setBorderPainted(false);

            // Every call with true adds a new mouse listener, and none is ever removed; setting
            // false only resets the color.
            addMouseListener(new MouseListener() {

                public void mouseClicked(MouseEvent e) {
                }

                public void mousePressed(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }

                public void mouseEntered(MouseEvent e) {
                    if (isEnabled()) {
                        // The underline hover wraps the stored label, not the current text, so it
                        // never nests HTML tags.
                        setSuperText("<html><u>" + label + "</u></html>");
                        setLineCursor(LineCursor.HAND_CURSOR);
                    }
                }

                public void mouseExited(MouseEvent e) {
                    if (isEnabled()) {
                        setSuperText(label);
                        setLineCursor(LineCursor.DEFAULT_CURSOR);
                        validate();
                    }
                }
            });
        } else {
            setForeground(Color.BLACK);
        }
    }

    public boolean getHtmlLink() {
        return htmlLink;
    }
    
    public void setHtmlLinkColor(Color color) {
        htmlLinkColor = color;
        if (htmlLink) {
            setForeground(htmlLinkColor);
        }
    }

    public Color getHtmlLinkColor() {
        return htmlLinkColor;
    }

    @Override
    public void setText(String text) {
        
        // The plain label is kept apart from the shown text, which may carry underline tags or a
        // countdown suffix.
        label = text;
        setSuperText(label);
        // ccListener is still null during construction, when super constructors may already call
        // setText.
        if(ccListener!=null)
        ccListener.initialText = text;
    }
    
    protected void setSuperText(String text) {
        super.setText(text);
    }

    static enum LineCursor {

        DEFAULT_CURSOR, HAND_CURSOR
    };
    static Cursor handCursor = null;
    static Cursor defaultCursor = null;

    private void setLineCursor(LineCursor cursorType) {
        Cursor cursor = null;

        if (cursorType.equals(LineCursor.HAND_CURSOR)) {

            // Both cursors are static and built on first hover, then shared by every button;
            // defaultCursor stays null until a hand cursor has been requested once.
            if (defaultCursor == null) {
                defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
            }
            if (handCursor == null) {
                Image image = Toolkit.getDefaultToolkit().getImage(getClass().getResource(MOUSE_OVER_IMAGE));
                handCursor = Toolkit.getDefaultToolkit().createCustomCursor(
                        image, new Point(5, 0), "Change Cursor");
            }
            cursor = handCursor;
        } else {
            cursor = defaultCursor;
        }
        if (cursor != null) {
            setCursor(cursor);
        }
    }
    
    /**
     * Vreme za koliko se klikne button.
     * After this time button is clicked.
     * 
     * @return Time in seconds.
     */
    public int getCountdown() {
        return countdown;
    }

    /**
     * Setuje se vreme posle koliko da se klikne ovaj button; preostalo vreme se prikazuje
     * uz tekst dugmeta.
     * 
     * @param countdown Time in seconds.
     */
    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    class CustomComponentListener implements ComponentListener, ActionListener {

        Timer timer = null;
        int now = 0;
        String initialText = "";

        public void componentResized(ComponentEvent e) {
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
            
            // The timer starts when the button is shown; the first call saves the text and shows
            // the full count. Example: countdown 5 shows "OK (5)", then each second 4, 3, 2, 1,
            // and the button is clicked when it reaches 0.
            if (countdown > 0) {
                if (timer == null) {
                    now = countdown;
                    timer = new Timer(1000, this);
                    initialText = getText();
                    setSuperText(initialText + " (" + now + ")");
                }
                timer.start();
            }
        }

        public void componentHidden(ComponentEvent e) {
            
            if (timer != null) {
                timer.stop();
                // Hiding stops the timer, but the timer stays non-null, so showing again restarts
                // it without resetting now or the text.
                now = 0;
            }
        }

        public void actionPerformed(ActionEvent e) {
            
            // now goes down on every event, from the timer or from a click.
            now--;
            if (e.getSource().equals(timer)) {
                if(now == 0) {
                    doClick();
                } else if (now > 0) {
                    setSuperText(initialText + " (" + now + ")");
                }
            } else if (e.getSource().equals(thisButton)) {
                if (timer != null) {
                    timer.stop();
                    now = 0;
                }
            }
        }        
    }
}
