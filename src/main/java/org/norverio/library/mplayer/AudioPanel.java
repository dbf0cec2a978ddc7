/*
 * Lays out a black panel with a large light-blue symbol filling the centre and a grey caption
 * along the bottom edge.
 */
package org.norverio.library.mplayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/** What the player shows instead of a picture while an audio record plays. */
public class AudioPanel extends JPanel {

    public AudioPanel() {
        // BorderLayout gives the centre label all space the bottom caption leaves free.
        super(new BorderLayout());
        setBackground(Color.BLACK);
        JLabel note = new JLabel("\u266B", SwingConstants.CENTER);
        // The 120-point size makes the symbol dominate the panel.
        note.setFont(new Font(Font.SERIF, Font.PLAIN, 120));
        note.setForeground(new Color(120, 180, 230));
        JLabel text = new JLabel("Audio zapis", SwingConstants.CENTER);
        text.setForeground(Color.LIGHT_GRAY);
        add(note, BorderLayout.CENTER);
        add(text, BorderLayout.SOUTH);
    }
}
