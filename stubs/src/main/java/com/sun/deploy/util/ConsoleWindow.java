/*
 * Stand-in for com.sun.deploy.util.ConsoleWindow of the Java Web Start / Java Plug-in runtime
 * (deploy.jar, removed from Java 11 on), written from its callers in this tree; not the original
 * library. A plain console frame: a scrolled text area and a button panel (Clear, Copy, Close),
 * which is the layout NorverioJavaConsole looks for in the content pane.
 */
package com.sun.deploy.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class ConsoleWindow extends JFrame {

    private final JTextArea textArea = new JTextArea();

    /** The controller is accepted as in the original signature; this stand-in calls nothing on it. */
    public static ConsoleWindow create(Object controller) {
        return new ConsoleWindow();
    }

    protected ConsoleWindow() {
        super("Java Console");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        textArea.setEditable(false);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton clear = new JButton("Clear");
        clear.addActionListener(e -> textArea.setText(""));
        JButton copy = new JButton("Copy");
        copy.addActionListener(e -> {
            textArea.selectAll();
            textArea.copy();
        });
        JButton close = new JButton("Close");
        close.addActionListener(e -> showConsole(false));
        buttons.add(clear);
        buttons.add(copy);
        buttons.add(close);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(800, 600);
    }

    public void showConsole(boolean visible) {
        setVisible(visible);
    }

    public JTextArea getTextArea() {
        return textArea;
    }
}
