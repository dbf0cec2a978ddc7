/*
 * Builds a Swing panel laid out as a file-browser window. A fixed-height toolbar strip sits on
 * top, and below it a horizontal split pane holds a folders area over a preview area on the left
 * and a files area on the right. Each area pairs a title label with a bevelled container beneath
 * it, and GroupLayout gives the containers all space the labels leave. The constructor runs
 * initComponents once, which creates every component and then wires the nested layouts from the
 * innermost panels outward. The scroll panes, preview panel, split pane and toolbar are public
 * fields, so code outside the class can place content in them.
 */
package org.norverio.library.fm.fm;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;

import org.norverio.library.NorverioConstants;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class BrowserWindowForm extends JPanel {

    /** Creates new form BrowserWindowForm */
    public BrowserWindowForm() {
        // Every field stays null until this call returns, so the constructor must run it before
        // any field is read.
        initComponents();
    }

    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        // All components are created before any layout is built, because each GroupLayout below
        // refers to them through these fields.
        toolbar = new JPanel();
        splitpane = new JSplitPane();
        desniPane = new JPanel();
        files = new JLabel();
        desniSP = new JScrollPane();
        leviPane = new JSplitPane();
        gornjiPane = new JPanel();
        folders = new JLabel();
        gornjiSP = new JScrollPane();
        donjiPane = new JPanel();
        preview = new JLabel();
        donjiPane1 = new JPanel();

        toolbar.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));

        // The outer split starts with its divider 300 pixels from the left, which gives the
        // folders and preview column that width.
        splitpane.setDividerLocation(300);
        files.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        files.setText("Files");

        desniSP.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        GroupLayout desniPaneLayout = new GroupLayout(desniPane);
        desniPane.setLayout(desniPaneLayout);
        desniPaneLayout.setHorizontalGroup(
            desniPaneLayout.createParallelGroup(GroupLayout.LEADING).add(files, GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE).add(desniPaneLayout.createSequentialGroup().addContainerGap().add(desniSP, GroupLayout.DEFAULT_SIZE, 517, Short.MAX_VALUE).addContainerGap())
        );
        // The files label stays 23 pixels tall because its minimum and maximum are both its
        // preferred size. The scroll pane starts at 565 and absorbs all extra height.
        desniPaneLayout.setVerticalGroup(
            desniPaneLayout.createParallelGroup(GroupLayout.LEADING).add(desniPaneLayout.createSequentialGroup().add(files, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(desniSP, GroupLayout.DEFAULT_SIZE, 565, Short.MAX_VALUE))
        );
        splitpane.setRightComponent(desniPane);

        leviPane.setDividerLocation(300);
        // With vertical orientation, the top component sits above the one later passed to
        // setRightComponent, so the preview panel ends up at the bottom.
        leviPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // The 100 by 100 minimum stops the outer divider from squeezing the left column below that
        // size.
        leviPane.setMinimumSize(new Dimension(100, 100));
        folders.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        folders.setText("Folders");

        GroupLayout gornjiPaneLayout = new GroupLayout(gornjiPane);
        gornjiPane.setLayout(gornjiPaneLayout);
        gornjiPaneLayout.setHorizontalGroup(
            gornjiPaneLayout.createParallelGroup(GroupLayout.LEADING).add(gornjiPaneLayout.createSequentialGroup().add(folders, GroupLayout.DEFAULT_SIZE, 285, Short.MAX_VALUE).addContainerGap()).add(gornjiSP, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
        );
        gornjiPaneLayout.setVerticalGroup(
            gornjiPaneLayout.createParallelGroup(GroupLayout.LEADING).add(gornjiPaneLayout.createSequentialGroup().add(folders, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(gornjiSP, GroupLayout.DEFAULT_SIZE, 269, Short.MAX_VALUE))
        );
        leviPane.setTopComponent(gornjiPane);

        preview.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        preview.setText("Preview");
        donjiPane1.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        GroupLayout donjiPane1Layout = new GroupLayout(donjiPane1);
        donjiPane1.setLayout(donjiPane1Layout);
        donjiPane1Layout.setHorizontalGroup(
            donjiPane1Layout.createParallelGroup(GroupLayout.LEADING).add(0, 293, Short.MAX_VALUE)
        );
        donjiPane1Layout.setVerticalGroup(
            donjiPane1Layout.createParallelGroup(GroupLayout.LEADING).add(0, 252, Short.MAX_VALUE)
        );

        GroupLayout donjiPaneLayout = new GroupLayout(donjiPane);
        donjiPane.setLayout(donjiPaneLayout);
        donjiPaneLayout.setHorizontalGroup(
            donjiPaneLayout.createParallelGroup(GroupLayout.LEADING).add(preview, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE).add(donjiPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        donjiPaneLayout.setVerticalGroup(
            donjiPaneLayout.createParallelGroup(GroupLayout.LEADING).add(donjiPaneLayout.createSequentialGroup().add(preview).addPreferredGap(LayoutStyle.RELATED).add(donjiPane1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        leviPane.setRightComponent(donjiPane);

        splitpane.setLeftComponent(leviPane);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(toolbar, GroupLayout.DEFAULT_SIZE, 852, Short.MAX_VALUE).add(splitpane, GroupLayout.DEFAULT_SIZE, 852, Short.MAX_VALUE)
        );
        // The toolbar keeps a fixed 72-pixel height, and the split pane takes all remaining
        // vertical space.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING).add(layout.createSequentialGroup().add(toolbar, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(splitpane, GroupLayout.DEFAULT_SIZE, 596, Short.MAX_VALUE))
        );
    }
    // </editor-fold>
// Variables declaration - do not modify
    protected javax.swing.JPanel desniPane;
    public javax.swing.JScrollPane desniSP;
    protected javax.swing.JPanel donjiPane;
    public javax.swing.JPanel donjiPane1;
    protected javax.swing.JLabel files;
    protected javax.swing.JLabel folders;
    protected javax.swing.JPanel gornjiPane;
    public javax.swing.JScrollPane gornjiSP;
    protected javax.swing.JSplitPane leviPane;
    protected javax.swing.JLabel preview;
    public javax.swing.JSplitPane splitpane;
    public javax.swing.JPanel toolbar;
// End of variables declaration
}
