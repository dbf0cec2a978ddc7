/*
 * A Swing panel for editing the general preferences: a repaint hint number, whether to use a
 * cache, the cache directory and whether to show the thought of the day. The constructor builds
 * the widgets and then installs the spinner's number model. loadPrefs copies values from the
 * GeneralPreferences singleton into the widgets, and savePrefs reads them back, clamps the number
 * to 0..100, writes them and saves. The Browse button puts a chosen directory into the read-only
 * text field. Clear cache deletes the .png files in whatever directory that field shows at the
 * moment, even if it has not been saved yet.
 */
package org.norverio.library.fm.prefs;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class GeneralPreferencesPane extends PreferencesPane {

    private JButton cacheDirectoryButton;
    private JTextField cacheDirectoryText;
    private JButton clearCacheButton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSpinner progressRepaintSpinner;
    private JCheckBox totdCheck;
    private JCheckBox useCacheCheck;

    /** Creates new form GeneralPreferencesPane */
    public GeneralPreferencesPane() {
    	super();
        initComponents();
        
        // Must come after initComponents, because it sets a model on the spinner created there;
        // calling it first would dereference a null field.
        initCustom();
    }

    private void initComponents() {
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        progressRepaintSpinner = new JSpinner();
        jPanel1 = new JPanel();
        cacheDirectoryText = new JTextField();
        useCacheCheck = new JCheckBox();
        jPanel3 = new JPanel();
        cacheDirectoryButton = new JButton();
        clearCacheButton = new JButton();
        totdCheck = new JCheckBox();
        jPanel2 = new JPanel();

        setLayout(new GridBagLayout());

        jPanel4.setLayout(new GridBagLayout());

        // Row one of the panel holds the label in column 0 and the spinner in column 1, 10 px to
        // its right.
        jLabel1.setText("Image Loading Progress Repaint (Only Hint)");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        jPanel4.add(jLabel1, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 30;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        jPanel4.add(progressRepaintSpinner, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(jPanel4, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        // Read-only, so the Browse dialog and loadPrefs are the only ways the path changes; the
        // placeholder text stays until loadPrefs replaces it.
        cacheDirectoryText.setEditable(false);
        cacheDirectoryText.setHorizontalAlignment(SwingConstants.LEFT);
        cacheDirectoryText.setText("cache directory");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        jPanel1.add(cacheDirectoryText, gridBagConstraints);

        useCacheCheck.setText("Use Cache");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        jPanel1.add(useCacheCheck, gridBagConstraints);

        jPanel3.setLayout(new GridLayout(1, 0, 5, 0));

        cacheDirectoryButton.setText("Browse");
        cacheDirectoryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cacheDirectoryButtonActionPerformed(evt);
            }
        });

        jPanel3.add(cacheDirectoryButton);

        clearCacheButton.setText("Clear cache");
        clearCacheButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearCacheButtonActionPerformed(evt);
            }
        });

        jPanel3.add(clearCacheButton);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        // The cache block puts the checkbox in row 0, the path field in row 1 and the two buttons
        // in row 2, with the last two indented 20 px under the checkbox.
        jPanel1.add(jPanel3, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(jPanel1, gridBagConstraints);

        totdCheck.setText("Show Thought of the day");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 117;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        add(totdCheck, gridBagConstraints);

        // The empty jPanel2 takes all spare width and height (weights 1.0), which pushes the rows
        // above it to the top-left corner.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel2, gridBagConstraints);
    }

    private void cacheDirectoryButtonActionPerformed(ActionEvent evt) {
        //Create a file chooser
        final JFileChooser fc = new JFileChooser();
        // Opens at the path currently shown in the field; JFileChooser falls back toward a parent
        // directory when that path is not a directory.
        fc.setCurrentDirectory(new File(cacheDirectoryText.getText()));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setFileHidingEnabled(false);
        fc.setMultiSelectionEnabled(false);
        int returnVal = fc.showOpenDialog(this);

        // On cancel or error the field is left as it was; the choice only reaches the preferences
        // when savePrefs runs.
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            cacheDirectoryText.setText(fc.getSelectedFile().toString());
        }
    }

    private void clearCacheButtonActionPerformed(ActionEvent evt) {
        Runnable doRun = new Runnable(){
            public void run(){
                clearCache();
            }
        };
        // Defers the deletion until the current button event has finished; invokeLater still runs
        // it on the event dispatch thread.
        EventQueue.invokeLater(doRun);
    }

    private void initCustom(){
        // the spinner
        SpinnerNumberModel model = new SpinnerNumberModel(10, 0, 100, 5);
        progressRepaintSpinner.setModel(model);
    }

    /**
     * Fills the widgets from GeneralPreferences; the spinner receives the stored value rounded to
     * an Integer, the type of its model's bounds.
     */
    public void loadPrefs() {
        GeneralPreferences prefs = GeneralPreferences.getInstance();

        // the spinner
        progressRepaintSpinner.getModel().setValue(Integer.valueOf((int) Math.round(prefs.getDouble("progress_repaint"))));

        // the cache
        useCacheCheck.setSelected(prefs.getBoolean("use_cache"));
        // Passing the text through File normalizes the path string, for example by dropping
        // redundant separators, before it is shown.
        File file = new File(prefs.getString("cache_directory"));
        cacheDirectoryText.setText(file.toString());

        // totd
        totdCheck.setSelected(prefs.getBoolean("totd"));
    }

    /**
     * get values from gui and set back to preferences
     */
    public void savePrefs() {
        GeneralPreferences prefs = GeneralPreferences.getInstance();
        // This default of 10 is stored when the spinner value is null or does not parse; the parse
        // exception is swallowed below.
        double doubleValue = 10;
        // spinner
        try{
            if(progressRepaintSpinner.getValue() != null){
                // The value comes from an Integer model, so 15 becomes "15" and then 15.0.
                doubleValue = Double.parseDouble(progressRepaintSpinner.getValue().toString());

                // Clamps to the spinner range, so 150 is stored as 100 and -5 as 0.
                if(doubleValue >100) doubleValue = 100;
                else if(doubleValue <0) doubleValue = 0;
            }
        }catch(Exception ex){}
        prefs.putDouble("progress_repaint",doubleValue);

        // cache
        prefs.putBoolean("use_cache", useCacheCheck.isSelected());
        // Stored exactly as shown, whether the user browsed to it or it is still the loaded value.
        prefs.putString("cache_directory", cacheDirectoryText.getText());

        // totd
        prefs.putBoolean("totd",totdCheck.isSelected());

        //save
        prefs.save();
    }

    /**
     * Runs on the event dispatch thread through clearCacheButtonActionPerformed.
     */
    private void clearCache(){
        FileFilter filter = new FileFilter(){
            public boolean accept(File file){
                boolean b = false;
                // Compares the whole path in lower case, so "a.PNG" matches, and so would a
                // directory whose name ends in .png.
                if(file.toString().toLowerCase().endsWith(".png"))
                    b = true;
                return b;

            }
        };

        File dir = new File(cacheDirectoryText.getText());
        // listFiles returns null when the path is missing, is not a directory, or cannot be read.
        File[] files = dir.listFiles(filter);
        // the directory does not exist or cannot be read
        if(files == null)
            return;

        // Progress runs from 0 to files.length, and the popup appears only if the work is expected
        // to take more than 2000 ms. With an empty directory the maximum is 0, the loop is skipped
        // and the monitor is simply closed.
        ProgressMonitor mon = new ProgressMonitor(this, "Deleting cache...","", 0, files.length);
        mon.setProgress(0);
        mon.setMillisToDecideToPopup(2000);

        for(int i=0; i<files.length; i++){
            try{
                // The boolean result of delete is ignored, so a file that cannot be deleted is
                // skipped without any report.
                files[i].delete();
                Thread.yield();
            }catch(Exception ex){}

            // Checked after each deletion, so cancelling stops the loop but leaves the files
            // already deleted gone.
            if(mon.isCanceled())
                break;

            // Reports the index just processed, so with 4 files the last value set is 3.
            mon.setProgress(i);
            mon.setNote("");
        }

        // Closes the popup in both cases, after a full pass and after a cancel.
        mon.close();
    }

}
