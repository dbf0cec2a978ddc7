/*
 * Swing preferences page for four general settings: an image-loading progress repaint value, a
 * use-cache flag, a cache directory path and a thought-of-the-day flag. The constructor builds the
 * layout and then installs the spinner model. loadPrefs copies values from the GeneralPreferences
 * singleton into the widgets, and savePrefs writes them back and calls save, so between the two
 * calls the widgets hold all pending state. The Browse button only changes the displayed path,
 * which is stored on the next savePrefs. Clear cache deletes .png files from whatever path is
 * currently shown, whether or not it has been saved.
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

public class GeneralPreferencesPane extends PreferencesPane
{
    private JButton cacheDirectoryButton;
    /**
     * Read-only field holding the cache directory path; it supplies the chooser's start folder,
     * the value savePrefs stores and the folder clearCache empties.
     */
    private JTextField cacheDirectoryText;
    private JButton clearCacheButton;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    /**
     * Holds an Integer from the model installed in initCustom; savePrefs parses it back into a
     * double.
     */
    private JSpinner progressRepaintSpinner;
    private JCheckBox totdCheck;
    private JCheckBox useCacheCheck;
    
    public GeneralPreferencesPane()
    {
        // initComponents must run first, because initCustom replaces the model of the spinner it
        // creates.
        this.initComponents();
        this.initCustom();
    }
    
    /**
     * Stacks the spinner row, the cache panel and the thought-of-the-day box in one column, then
     * adds an empty panel with weight 1.0 in both directions that takes all spare space, so the
     * real rows stay packed at the top-left.
     */
    private void initComponents() {
        this.jPanel4 = new JPanel();
        this.jLabel1 = new JLabel();
        this.progressRepaintSpinner = new JSpinner();
        this.jPanel1 = new JPanel();
        this.cacheDirectoryText = new JTextField();
        this.useCacheCheck = new JCheckBox();
        this.jPanel3 = new JPanel();
        this.cacheDirectoryButton = new JButton();
        this.clearCacheButton = new JButton();
        this.totdCheck = new JCheckBox();
        this.jPanel2 = new JPanel();
        this.setLayout(new GridBagLayout());
        this.jPanel4.setLayout(new GridBagLayout());
        this.jLabel1.setText("Image Loading Progress Repaint (Only Hint)");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Anchor 17 is GridBagConstraints.WEST and is used throughout to left-align cells; 18,
        // used below, is NORTHWEST.
        gridBagConstraints.anchor = 17;
        this.jPanel4.add(this.jLabel1, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.ipadx = 30;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(0, 10, 0, 0);
        this.jPanel4.add(this.progressRepaintSpinner, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = 17;
        this.add(this.jPanel4, gridBagConstraints);
        this.jPanel1.setLayout(new GridBagLayout());
        // The path changes only through the Browse dialog or loadPrefs; alignment 2 is
        // SwingConstants.LEFT.
        this.cacheDirectoryText.setEditable(false);
        this.cacheDirectoryText.setHorizontalAlignment(2);
        this.cacheDirectoryText.setText("cache directory");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        // Fill 2 is HORIZONTAL, so with weightx 1.0 the path field stretches across the panel
        // width.
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 20, 0, 0);
        this.jPanel1.add(this.cacheDirectoryText, gridBagConstraints);
        this.useCacheCheck.setText("Use Cache");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = 18;
        this.jPanel1.add(this.useCacheCheck, gridBagConstraints);
        // One row with as many columns as needed and a 5 px gap, so the two buttons get equal
        // widths.
        this.jPanel3.setLayout(new GridLayout(1, 0, 5, 0));
        this.cacheDirectoryButton.setText("Browse");
        this.cacheDirectoryButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                GeneralPreferencesPane.this.cacheDirectoryButtonActionPerformed(evt);
            }
        });
        this.jPanel3.add(this.cacheDirectoryButton);
        this.clearCacheButton.setText("Clear cache");
        this.clearCacheButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent evt) {
                GeneralPreferencesPane.this.clearCacheButtonActionPerformed(evt);
            }
        });
        this.jPanel3.add(this.clearCacheButton);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(5, 20, 0, 0);
        this.jPanel1.add(this.jPanel3, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = 2;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        this.add(this.jPanel1, gridBagConstraints);
        this.totdCheck.setText("Show Thought of the day");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.ipadx = 117;
        gridBagConstraints.anchor = 17;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        this.add(this.totdCheck, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // Fill 1 is BOTH, so the spacer panel grows in width and height.
        gridBagConstraints.fill = 1;
        gridBagConstraints.anchor = 18;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        this.add(this.jPanel2, gridBagConstraints);
    }
    
    /**
     * Opens a chooser at the shown path; the text is replaced only on approval, so cancelling
     * keeps the old path, and nothing is persisted here.
     */
    private void cacheDirectoryButtonActionPerformed(final ActionEvent evt) {
        final JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File(this.cacheDirectoryText.getText()));
        // Mode 1 is JFileChooser.DIRECTORIES_ONLY; hidden entries stay listed and only one folder
        // can be picked.
        fc.setFileSelectionMode(1);
        fc.setFileHidingEnabled(false);
        fc.setMultiSelectionEnabled(false);
        final int returnVal = fc.showOpenDialog(this);
        // 0 is JFileChooser.APPROVE_OPTION.
        if (returnVal == 0) {
            this.cacheDirectoryText.setText(fc.getSelectedFile().toString());
        }
    }
    
    private void clearCacheButtonActionPerformed(final ActionEvent evt) {
        // clearCache is not run inside the click handler but posted to run on a later turn of the
        // event queue.
        final Runnable doRun = new Runnable() {
            public void run() {
                GeneralPreferencesPane.this.clearCache();
            }
        };
        EventQueue.invokeLater(doRun);
    }
    
    private void initCustom() {
        // Initial 10, range 0 to 100, step 5; savePrefs clamps to the same range and falls back to
        // the same 10.
        final SpinnerNumberModel model = new SpinnerNumberModel(10, 0, 100, 5);
        this.progressRepaintSpinner.setModel(model);
    }
    
    @Override
    public void loadPrefs() {
        final GeneralPreferences prefs = GeneralPreferences.getInstance();
        // The stored double is rounded to an Integer for the spinner, e.g. 12.6 becomes 13.
        this.progressRepaintSpinner.getModel().setValue(Integer.valueOf((int) Math.round(prefs.getDouble("progress_repaint"))));
        this.useCacheCheck.setSelected(prefs.getBoolean("use_cache"));
        // Going through File means the field shows File's normalized form of the stored string.
        final File file = new File(prefs.getString("cache_directory"));
        this.cacheDirectoryText.setText(file.toString());
        this.totdCheck.setSelected(prefs.getBoolean("totd"));
    }
    
    @Override
    public void savePrefs() {
        final GeneralPreferences prefs = GeneralPreferences.getInstance();
        // Default kept when the spinner value is null or cannot be parsed, since any exception in
        // the block is swallowed.
        double doubleValue = 10.0;
        try {
            if (this.progressRepaintSpinner.getValue() != null) {
                // Parses the value's string form, e.g. Integer 35 gives "35" and then 35.0; the
                // clamp below turns 150 into 100.0 and -5 into 0.0.
                doubleValue = Double.parseDouble(this.progressRepaintSpinner.getValue().toString());
                if (doubleValue > 100.0) {
                    doubleValue = 100.0;
                }
                else if (doubleValue < 0.0) {
                    doubleValue = 0.0;
                }
            }
        }
        catch (Exception exception) {}
        prefs.putDouble("progress_repaint", doubleValue);
        prefs.putBoolean("use_cache", this.useCacheCheck.isSelected());
        // The displayed path is stored as text, whether or not the directory exists.
        prefs.putString("cache_directory", this.cacheDirectoryText.getText());
        prefs.putBoolean("totd", this.totdCheck.isSelected());
        // All four puts are written out by this single save call.
        prefs.save();
    }
    
    /**
     * Deletes files directly in the cache directory whose path ends in .png in any case, e.g.
     * A.PNG; other files and subfolders are left alone.
     */
    private void clearCache() {
        final FileFilter filter = new FileFilter() {
            @Override
            public boolean accept(final File file) {
                boolean b = false;
                if (file.toString().toLowerCase().endsWith(".png")) {
                    b = true;
                }
                return b;
            }
        };
        final File dir = new File(this.cacheDirectoryText.getText());
        final File[] files = dir.listFiles(filter);
        // missing or unreadable directory: nothing to delete
        if (files == null) {
            return;
        }
        // The progress range is 0 to the number of matching files; once 2000 ms have passed, the
        // monitor decides whether to show its dialog.
        final ProgressMonitor mon = new ProgressMonitor(this, "Deleting cache...", "", 0, files.length);
        mon.setProgress(0);
        mon.setMillisToDecideToPopup(2000);
        for (int i = 0; i < files.length; ++i) {
            try {
                // File.delete reports failure by returning false, so a file that cannot be removed
                // simply remains and the loop continues.
                files[i].delete();
                Thread.yield();
            }
            catch (Exception ex) {}
            // Cancel is checked after each delete, so at most one more file is removed after the
            // user cancels.
            if (mon.isCanceled()) {
                break;
            }
            mon.setProgress(i);
            mon.setNote("");
        }
        // Runs after both a normal finish and a cancel, closing the dialog either way.
        mon.close();
    }
}
