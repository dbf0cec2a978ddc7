/*
 * Builds the player's control panel: pause/resume and stop buttons, a mute checkbox, progress and
 * volume sliders with fixed 0 and 100 captions, a scroll pane for the picture and an info label.
 * The constructor lays everything out and makes the panel visible. The getters hand the live
 * components to the player, which attaches every listener, so the form itself has no behaviour.
 */
package org.norverio.library;

public class NorverioMPlayerForm extends javax.swing.JPanel {

    /**
     * Creates new form NorverioMPlayerForm
     */
    public NorverioMPlayerForm() {
        initComponents();
        setVisible(true);
    }

    /**
     * Each getter returns the same instance created in initComponents, so listeners added through
     * it stay on the component that is displayed.
     */
    public javax.swing.JButton getBPlay() {
        return bPlay;
    }

    public javax.swing.JButton getBPrekid() {
        return bPrekid;
    }

    public javax.swing.JCheckBox getCbMute() {
        return cbMute;
    }

    public javax.swing.JLabel getLInfo() {
        return lInfo;
    }

    public javax.swing.JScrollPane getPVideo() {
        return pVideo;
    }

    public javax.swing.JSlider getSProgress() {
        return sProgress;
    }

    public javax.swing.JSlider getSVolume() {
        return sVolume;
    }
    // Variables declaration - do not modify
    protected javax.swing.JButton bPlay;
    protected javax.swing.JButton bPrekid;
    protected javax.swing.JCheckBox cbMute;
    /**
     * jLabel1 to jLabel6 are static captions: two row names and the texts 0 and 100 beside each
     * slider. They are not tied to the slider ranges, so the progress captions read 0 and 100 even
     * when the player sets the maximum to the media length.
     */
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JLabel jLabel2;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JLabel jLabel4;
    protected javax.swing.JLabel jLabel5;
    protected javax.swing.JLabel jLabel6;
    protected javax.swing.JLabel lInfo;
    protected javax.swing.JScrollPane pVideo;
    protected javax.swing.JSlider sProgress;
    protected javax.swing.JSlider sVolume;
    // End of variables declaration

    private void initComponents() {
        bPlay = new javax.swing.JButton();
        cbMute = new javax.swing.JCheckBox();
        bPrekid = new javax.swing.JButton();
        jLabel5 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        sProgress = new javax.swing.JSlider();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        sVolume = new javax.swing.JSlider();
        jLabel4 = new javax.swing.JLabel();
        pVideo = new javax.swing.JScrollPane();
        lInfo = new javax.swing.JLabel();

        setBackground(new java.awt.Color(210, 210, 255));
        setMinimumSize(new java.awt.Dimension(20, 20));
        bPlay.setText("Pauza/Nastavak");

        cbMute.setText("Bez zvuka");
        // The empty border and zero margin let the mute checkbox line up on the same baseline as
        // the two buttons.
        cbMute.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        cbMute.setMargin(new java.awt.Insets(0, 0, 0, 0));

        bPrekid.setText("Prekid");

        jLabel5.setText("Progres:");

        jLabel1.setText("0");

        jLabel2.setText("100");

        jLabel6.setText("Jačina zvuka:");

        jLabel3.setText("0");

        jLabel4.setText("100");

        lInfo.setBackground(new java.awt.Color(255, 255, 204));
        // The font comes from the shared NorverioConstants helper, with Verdana as the requested
        // family.
        lInfo.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        lInfo.setText("Info");
        lInfo.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, pVideo and lInfo span the full width (520 by default, growing without
        // limit). Below the buttons, the rows hold captions, the 0 labels, the sliders (366 by
        // default, growable) and the 100 labels. In the button row, Play is followed by a 60-pixel
        // gap, then Mute, then a stretchable gap of at least 173 that pushes Prekid to the right
        // edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pVideo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel6).add(jLabel5)).add(17, 17, 17).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(jLabel3).add(jLabel1)).add(12, 12, 12).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(sVolume, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE).add(12, 12, 12)).add(layout.createSequentialGroup().add(sProgress, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 366, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jLabel4).add(jLabel2))).add(layout.createSequentialGroup().add(bPlay).add(60, 60, 60).add(cbMute).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 173, Short.MAX_VALUE).add(bPrekid)).add(org.jdesktop.layout.GroupLayout.TRAILING, lInfo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)).addContainerGap()));
        // Vertically: the button row is aligned on its baseline, then a 17-pixel gap, the progress
        // row, 16 pixels, the volume row and 7 pixels. Next comes pVideo, 54 by default and the
        // only part that grows, so extra frame height goes to the picture, followed by lInfo.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(bPlay).add(cbMute).add(bPrekid)).add(17, 17, 17).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel5).add(jLabel1)).add(sProgress, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(16, 16, 16).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE).add(jLabel6).add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(sVolume, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(jLabel4)).add(7, 7, 7).add(pVideo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 54, Short.MAX_VALUE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(lInfo).addContainerGap()));
    }
}
