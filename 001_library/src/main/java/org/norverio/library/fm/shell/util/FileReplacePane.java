/*
 * Builds a confirmation panel that asks whether an existing file or folder should be replaced by
 * another, and shows each one's icon, size and last-modified time. The constructor lays out
 * placeholder labels first and fills them through setInfo only when all three arguments are
 * non-null. setInfo can also be called later to refill the same labels. showDialog wraps the panel
 * in a Yes/No/Cancel dialog and returns the user's choice. file1 is shown as the existing item and
 * file2 as the one replacing it, in that order from top to bottom.
 */
package org.norverio.library.fm.shell.util;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileSystemView;

public class FileReplacePane extends JPanel{
     
    /** Creates new form FileReplacePane */
    public FileReplacePane() {
        // With no file information, the labels keep their placeholder texts until setInfo is
        // called.
        this(null, null, null);
        
    }
    /** Creates new form FileReplacePane */
    public FileReplacePane(FileSystemView fsv, File file1, File file2) {
        initComponents();
        // If any argument is null, nothing is filled in, because setInfo uses all three.
        if(fsv!=null && file1!=null && file2!=null){
            setInfo(fsv, file1, file2);
        }
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jPanel1 = new JPanel();
        icon1Label = new JLabel();
        size1Label = new JLabel();
        modified1Label = new JLabel();
        jPanel2 = new JPanel();
        icon2Label = new JLabel();
        size2Label = new JLabel();
        modified2Label = new JLabel();
        jPanel3 = new JPanel();
        jLabel1 = new JLabel();
        nameLabel = new JLabel();

        // The outer grid is one column of five rows: the "already contains" line, the question,
        // the first file's details, "with this one?", and the second file's details.
        setLayout(new GridBagLayout());

        jLabel2.setText("Would you like to replace the existing file");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(15, 0, 0, 0);
        add(jLabel2, gridBagConstraints);

        jLabel3.setText("with this one?");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jLabel3, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // The icon spans both text rows so it sits beside the size and date lines; NORTH keeps it
        // level with their top, and the 10-pixel right inset separates it from the text.
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        jPanel1.add(icon1Label, gridBagConstraints);

        size1Label.setText("0 KB");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(size1Label, gridBagConstraints);

        // This is placeholder text; setInfo replaces it with a date in the default locale's
        // format.
        modified1Label.setText("modified on YYYY-MMM-DD, HH:MM:SS AM");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel1.add(modified1Label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The 15-pixel insets indent the details block and set it apart from the question lines
        // above and below.
        gridBagConstraints.insets = new Insets(15, 15, 15, 0);
        add(jPanel1, gridBagConstraints);

        // Same layout as jPanel1, for the second file.
        jPanel2.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 10);
        jPanel2.add(icon2Label, gridBagConstraints);

        size2Label.setText("0 KB");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(size2Label, gridBagConstraints);

        modified2Label.setText("modified on YYYY-MMM-DD, HH:MM:SS AM");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel2.add(modified2Label, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(15, 15, 15, 0);
        add(jPanel2, gridBagConstraints);

        jPanel3.setLayout(new GridBagLayout());

        jLabel1.setText("This folder already contains\n ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel3.add(jLabel1, gridBagConstraints);

        nameLabel.setText("a file named 'something.ext'.");
        // Default constraints place the name in the next cell to the right of jLabel1, so the two
        // read as one sentence.
        jPanel3.add(nameLabel, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jPanel3, gridBagConstraints);

    }
    
    public void setInfo(FileSystemView fsv, File file1, File file2){
        // Only file1 decides the wording; a directory called Docs gives "a folder named 'Docs'.".
        String type = file1.isDirectory() ? "a folder named ":"a file named ";
        nameLabel.setText(type + "'" + fsv.getSystemDisplayName(file1) + "'.");
        // Sizes are the File.length values, turned into text by ShellUtilities.sizeToString.
        size1Label.setText(ShellUtilities.sizeToString(file1.length()));
        size2Label.setText(ShellUtilities.sizeToString(file2.length()));
      
        icon1Label.setIcon(fsv.getSystemIcon(file1));
        icon2Label.setIcon(fsv.getSystemIcon(file2));
         
        // One LONG date and LONG time format renders both timestamps, so the two lines can be
        // compared directly; File.lastModified returns 0 for a missing file, which formats as the
        // epoch.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
        modified1Label.setText(dateFormat.format(new Date((file1.lastModified()))));
        modified2Label.setText(dateFormat.format(new Date((file2.lastModified()))));
         
         
    }
    
    
    /**
     * The dialog is modal, so this blocks until the user answers. It returns
     * JOptionPane.YES_OPTION, NO_OPTION or CANCEL_OPTION, or CLOSED_OPTION when the window is
     * closed. Any null argument leaves the placeholders showing.
     */
    public static int showDialog(Component parentComponent, FileSystemView fsv, File file1, File file2){
        FileReplacePane optionPane = new FileReplacePane(fsv, file1, file2) ;
        int choice = JOptionPane.showConfirmDialog(parentComponent, optionPane, "File Replace", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        return choice;
    }
    
    // Variables declaration
    private javax.swing.JLabel icon1Label;
    private javax.swing.JLabel icon2Label;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    /**
     * The icon, size, date and name labels are fields because setInfo rewrites them after layout;
     * the jLabel and jPanel fields are used only in initComponents.
     */
    private javax.swing.JLabel modified1Label;
    private javax.swing.JLabel modified2Label;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel size1Label;
    private javax.swing.JLabel size2Label;
    // End of variables declaration
}
