/*
 * Small colour picker panel made of a swatch label, an "[r,g,b]" text and a "..." button. Pressing
 * the button places an internal frame on the desktop pane given by setPanel; the frame holds a
 * JColorChooser with OK and cancel buttons. OK copies the chosen colour into the color field, the
 * text and the swatch, while cancel only hides the frame. setPanel must be called before the "..."
 * button is used, because its handler adds the frame to that pane directly.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * NorverioColorChooser
 * Swingx komponenta za odabir boje
 */
public class NorverioColorChooser extends javax.swing.JPanel
{
    /** COLOR CHOOSER
     * Swingx komponenta za odabir boje
     * 1) postaviti na panel
     * 2) setPanel(this panel)
     */
    protected NorverioButton bojaAB;
    /**
     * Built once in the constructor and reused; each click of the "..." button re-adds this same
     * frame rather than creating a new one.
     */
    protected JInternalFrame colorIF;
    protected JColorChooser jColorChooser1;
    protected JLabel bojaColorL;
    protected JLabel bojaVred;
    protected JPanel jPanel1;
    protected NorverioOKbutton norverioOKbutton1;
    protected NorverioPrekidbutton norverioPrekidbutton1;
    /**
     * Last colour accepted with OK; it starts as white to match the swatch and text set in
     * initComponents.
     */
    private Color color;
    private JDesktopPane panel;

    public NorverioColorChooser() {
        super();
        // Runs before the frame is built, so the swatch, text and "..." button already exist when
        // the OK handler later writes to them.
        initComponents();
        
        color = Color.WHITE;

        colorIF = new JInternalFrame();
        jColorChooser1 = new JColorChooser();
        norverioOKbutton1 = new NorverioOKbutton();
        norverioPrekidbutton1 = new NorverioPrekidbutton();

        colorIF.setClosable(true);

        GroupLayout colorIFLayout = new GroupLayout(colorIF.getContentPane());
        colorIF.getContentPane().setLayout(colorIFLayout);
        // The chooser sits in the top row; the buttons sit in a second row, indented 127 pixels
        // with 17 pixels between them.
        colorIFLayout.setHorizontalGroup(
            colorIFLayout.createParallelGroup(GroupLayout.LEADING)
            .add(colorIFLayout.createSequentialGroup()
                .add(colorIFLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(colorIFLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jColorChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(colorIFLayout.createSequentialGroup()
                        .add(127, 127, 127)
                        .add(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(17, 17, 17)
                        .add(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        // Gives OK and cancel the same width.
        colorIFLayout.linkSize(new Component[] {norverioOKbutton1, norverioPrekidbutton1}, GroupLayout.HORIZONTAL);

        colorIFLayout.setVerticalGroup(
            colorIFLayout.createParallelGroup(GroupLayout.LEADING)
            .add(colorIFLayout.createSequentialGroup()
                .addContainerGap()
                .add(jColorChooser1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21)
                .add(colorIFLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(norverioOKbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(norverioPrekidbutton1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(24, Short.MAX_VALUE))
        );

        // These handlers react to mouse release, so keyboard activation of the buttons, which
        // fires action events rather than mouse events, does not run them.
        norverioOKbutton1.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent evt) {
                norverioOKbutton1MouseReleased(evt);
            }
        });
        norverioPrekidbutton1.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent evt) {
                norverioPrekidbutton1MouseReleased(evt);
            }
        });
    }

    private void norverioOKbutton1MouseReleased(MouseEvent evt) {
        color = jColorChooser1.getColor();
        // Shows the three components in brackets; for example, Color(255,200,0) becomes
        // "[255,200,0]".
        bojaVred.setText("["+color.getRed()+","+color.getGreen()+","+color.getBlue()+"]");
        // The swatch paints this background because initComponents makes it opaque.
        bojaColorL.setBackground(color);
        colorIF.setVisible(false);
    }

    private void norverioPrekidbutton1MouseReleased(MouseEvent evt) {
        colorIF.setVisible(false);
    }

    public void setPanel(JDesktopPane panel) {
        this.panel = panel;
    }

    private void initComponents()
    {
        jPanel1 = new JPanel();
        bojaColorL = new JLabel();
        bojaVred = new JLabel();
        bojaAB = new NorverioButton();

        // The white swatch and the "[255,255,255]" text match the initial white value of color.
        bojaColorL.setBackground(new java.awt.Color(255, 255, 255));
        bojaColorL.setBorder(BorderFactory.createLineBorder(new java.awt.Color(153, 153, 153)));
        bojaColorL.setOpaque(true);

        bojaVred.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        bojaVred.setText("[255,255,255]");

        bojaAB.setText("...");
        bojaAB.setFont(NorverioConstants.NorverioFontUI_Button("Verdana"));

        bojaAB.addMouseListener(new MouseAdapter() {

            public void mouseReleased(MouseEvent e) {
                bojaABMouseReleased(e);
            }
        });
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The swatch is fixed at 12 pixels wide and the "..." button at 24; the gap before the
        // button starts at 26 and grows, which keeps the button at the right edge.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(bojaColorL, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(bojaVred)
                .addPreferredGap(LayoutStyle.RELATED, 26, Short.MAX_VALUE)
                .add(bojaAB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
        );

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                .add(bojaColorL, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                .add(bojaVred)
                .add(bojaAB, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );

    }
    
    private void bojaABMouseReleased(MouseEvent e)
    {
        // Removing first keeps repeated clicks from adding the frame twice; removing a component
        // that is not a child does nothing.
        panel.remove(colorIF);
        // Each opening resets the frame to the pane's top-left corner at 440 by 430 pixels.
        colorIF.setBounds(0,0, 440, 430);
        colorIF.setOpaque(true);
        panel.add(colorIF);
        colorIF.setVisible(true);
    }
    
    /**
     * Pravi komponentu i cini je vidljivom.
     */
    public static void main(String[] args) {
        // Creates the panel on the event dispatch thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                new NorverioColorChooser().setVisible(true);
            }
        });
    }

}
