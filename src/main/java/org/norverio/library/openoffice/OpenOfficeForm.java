package org.norverio.library.openoffice;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The form panel DocumentView shows the office document view in: the content pane of the task's
 * internal frame; the view canvas goes into jScrollPane1's viewport.
 */
public class OpenOfficeForm extends JPanel {

    private static final long serialVersionUID = 1L;

    public JScrollPane jScrollPane1;

    public OpenOfficeForm() {
        super(new BorderLayout());
        jScrollPane1 = new JScrollPane();
        // The scroll pane sits in the centre, so the view canvas in its viewport gets all the room
        // the frame gives the panel.
        add(jScrollPane1, BorderLayout.CENTER);
    }
}
