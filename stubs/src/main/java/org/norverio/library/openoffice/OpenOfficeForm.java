/*
 * Stand-in for the form panel DocumentView shows the office document view in, written from its
 * caller in this tree (DocumentView: content pane of the task's internal frame, the view canvas goes
 * into jScrollPane1's viewport); not the original form.
 */
package org.norverio.library.openoffice;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class OpenOfficeForm extends JPanel {

    private static final long serialVersionUID = 1L;

    public JScrollPane jScrollPane1;

    public OpenOfficeForm() {
        super(new BorderLayout());
        jScrollPane1 = new JScrollPane();
        add(jScrollPane1, BorderLayout.CENTER);
    }
}
