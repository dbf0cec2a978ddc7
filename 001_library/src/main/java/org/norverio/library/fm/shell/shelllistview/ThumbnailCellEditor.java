package org.norverio.library.fm.shell.shelllistview;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractCellEditor;
import javax.swing.JComponent;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * A CellEditor which uses a text area to allow editing filenames.
 */
public class ThumbnailCellEditor extends AbstractCellEditor {

    /**
     * The text area editor used for editing file names.
     */
    protected JTextArea editor = new JTextArea();

    /**
     * Creates a new cell editor for file renaming. The editor component
     * is a text area with a text field border.
     */
    public ThumbnailCellEditor() {
        // A text field border makes the multi-line area look like an ordinary inline editor.
        editor.setBorder(UIManager.getBorder("TextField.border"));
        editor.addKeyListener(new KeyAdapter()  {
            public void keyPressed(KeyEvent e)  {
                onKeyPressed(e);
            }
        });
    }

    /**
     * Returns the editor component filled with the display name
     * of the file at the given index.
     */
    public JComponent getThumbnailCellEditorComponent(ThumbnailView view, Object value,
            boolean isSelected, int index) {
        
        // The same editor instance is returned for every cell, so its text is overwritten on each
        // call.
        ThumbnailView thumbnailView = view;

        ShellListViewModel dataModel = thumbnailView.getViewModel();
     
        // The file system view is need to identify the filename
        FileSystemView fsv = dataModel.getFileSystemView();

        // The file that is edited
        File file = dataModel.getFile(index);

        // Set the text of the editor
        editor.setText(fsv.getSystemDisplayName(file));


        // Select the whole text
        if(isSelected) {
            // Whole-text selection happens only for selected cells; otherwise the caret stays
            // where setText left it.
            editor.selectAll();
        }

        return editor;
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        // Returns the edited text, not a File; the caller does the renaming.
        return editor.getText();
    }

    /**
     * Fires the event that the editor is finished if
     * the enter key is pressed, or cancels the editing
     * if the escape key is pressed.
     * 
     * @param e  the key event.
     */
    private void onKeyPressed(KeyEvent e) {
        // Enter commits and Escape cancels; all other keys go to the text area.
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            fireEditingStopped();
        } else if(e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            fireEditingCanceled();
        }
    }
}
