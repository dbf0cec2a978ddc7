/*
 * Plays one audio or video item through an MPlayerHandler inside a Swing internal frame, with
 * pause, stop, mute, seek and volume controls. The database constructor checks its arguments and
 * starts MyThreadSQL, which copies the matching row's content into a temp file and signals through
 * a NorverioEvent. signalReceived then either reports the stored exception or builds the GUI. The
 * file-path constructor skips the database and builds the GUI at once. A static flag allows only
 * one running player: iniGui sets it once playback has started, and the stop button clears it.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.norverio.library.entiteti.VideoTable;
import org.norverio.library.entiteti.ZvukTable;
import org.norverio.library.mplayer.AudioPanel;
import org.norverio.library.mplayer.MPlayerHandler;
import org.norverio.library.openoffice.NativeView;

public class NorverioMPlayer implements NorverioSignalListener {

    /**
     * Picks the table MyThreadSQL reads (zvuk for AUDIO, video otherwise) and whether the viewport
     * shows the picture panel or an AudioPanel.
     */
    public enum player_type {
        AUDIO, VIDEO
    }
    private player_type pt;
    private NorverioMPlayerForm player;
    private javax.swing.JPanel mpPanel;
    private org.norverio.library.mplayer.MPlayerHandler mp;
    private java.sql.Connection conn;
    /**
     * Absolute path of the media being played, set either by the file-path constructor or by the
     * loader thread to the temp file it created.
     */
    private String tmpfile;
    private javax.swing.JSlider sProgress;
    private javax.swing.JSlider sVolume;
    private javax.swing.JLabel lInfo;
    private javax.swing.JScrollPane pv;
    private javax.swing.JButton bPlay;
    private javax.swing.JButton bPrekid;
    private javax.swing.JCheckBox cbMute;
    /**
     * Raw length and position as given through the setters; the slider maximum uses the raw
     * length, while the info label divides both by timeDivider.
     */
    private long mediaLength;
    private long mediaPos;
    private boolean playing = false;
    private javax.swing.JInternalFrame jif;
    /**
     * Static, so it is shared by all players; both constructors throw while it is true.
     */
    private static boolean singleInstance = false;
    private NorverioBlocker blocker;
    private NorverioTaskData td;
    /**
     * Written by the loader thread before it signals, and read by signalReceived to build the
     * error message.
     */
    private Exception exc = null;
    NorverioMultimedia mm;
    private NorverioEvent sqlSignal;
    private NorverioBusyIconTab bysyIconTab;
    /**
     * Stays zero until iniGui sets it to 100.
     */
    private long timeDivider;
    /**
     * Set by setMediaPos so that the next differing slider change is swallowed instead of being
     * sent back to the handler as a seek.
     */
    private boolean newTimeFromMP;

    public JPanel getMPPanel() {
        return mpPanel;
    }

    /**
     * Requires a non-null connection and a non-empty media key (matched against the sifra column),
     * and rejects a second player. It returns before loading finishes, and the GUI is built later
     * in signalReceived.
     */
    public NorverioMPlayer(NorverioMultimedia multimedia, NorverioTaskData taskData, JInternalFrame frame, String[] args, Connection connection, player_type type, String media) throws Exception {

        if (connection == null) {
            throw new Exception("NorverioMPLayer: SQL connection je null !");
        }

        if (media == null || media.equals("")) {
            throw new Exception("NorverioMPLayer: Objekat je null ili prazan !");
        }

        if (NorverioMPlayer.singleInstance) {
            throw new Exception("NorverioMPLayer: Player je vec jednom startovan !");
        }

        mm = multimedia;
        td = taskData;
        jif = frame;
        conn = connection;
        pt = type;
        if (td != null) {
            bysyIconTab = new NorverioBusyIconTab(td);
            // ukida indikator zatvaranja taba dok traje ucitavanje
            JPanel p = td.getPanel();
            // Finds the application whose panel belongs to this task in the current group; the
            // Prekid button restores its close indicator with a new Object.
            NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            NorverioAppl app = NorverioTaskData.getAppByPanel(currentgroup.getApps(), p);
            app.setCloseTabIndicator(null);
        }
        sqlSignal = new NorverioEvent();
        //differed execution
        sqlSignal.addSignalListener(this);
        // Loading and copying run off the calling thread, and the result comes back through
        // signalReceived.
        MyThreadSQL mt = new MyThreadSQL(media);
        mt.start();
    }

    /**
     * Ucitava i pokrece video ili audio iz datog fajla
     *
     * @param frame - okvir u kome se prikazuje player
     * @param type - view type
     * @param media - apsolutna putanja do fajla multimedijalnog sadrzaja
     */
    public NorverioMPlayer(JInternalFrame frame, player_type type, String media) throws Exception {

        if (media == null || media.equals("")) {
            throw new Exception("NorverioMPLayer: Objekat je null ili prazan !");
        }

        if (NorverioMPlayer.singleInstance) {
            throw new Exception("NorverioMPLayer: Player je vec jednom startovan !");
        }
        jif = frame;
        pt = type;
        tmpfile = media;
        iniGui();
    }

    /**
     * Obradjuje signal po zavrsetku kopiranja iz baze na disk:
     * bez podataka pokrece GUI, inace prikazuje gresku
     *
     * @param evt NorverioSignalEvent
     */
    public void signalReceived(NorverioSignalEvent evt) {
        // Non-null data means the loader failed. The text is read from exc, which holds the same
        // object because the thread assigns exc before it signals.
        Object data = evt.getData();
        if (data != null) {
            AL.logException(exc);
            if (td != null) {
                bysyIconTab.setBusy(false);
            }
            String infoMessage = "Greška prilokom učitavanja multimedijalnog kataloga:\n" + exc.getMessage();
            JFrame f = (JFrame) AL.getMainField("frame");
            JOptionPane.showMessageDialog(f, infoMessage, "Norverio MPlayer player", JOptionPane.INFORMATION_MESSAGE);
            // Fires the same stop property that the Prekid button fires, so the owner can tear the
            // player down.
            mm.firePropertyChange("NorverioMediaPrekid", false, true);
        } else {
            try {
                iniGui();
            } catch (Throwable ex) {
                if (td != null) {
                    bysyIconTab.setBusy(false);
                }
                AL.logException(ex);
                if (bPrekid != null) {
                    bPrekid.doClick();
                } else {
                    mm.firePropertyChange("NorverioMediaPrekid", false, true);
                }
            }
        }
    }

    /**
     * Init GUI
     */
    private void iniGui() throws Error, Exception {
        mpPanel = new JPanel();
        mpPanel.setLayout(new BorderLayout());
        player = new NorverioMPlayerForm();
        jif.setLayout(new BorderLayout());
        jif.add(getPlayer(), BorderLayout.CENTER);
        jif.setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        InternalFrameListener l = new InternalFrameListener() {
            public void internalFrameOpened(InternalFrameEvent e) {
            }

            // Closing the frame runs exactly the teardown of the Prekid button.
            public void internalFrameClosing(InternalFrameEvent e) {
                bPrekid.doClick();
            }

            public void internalFrameClosed(InternalFrameEvent e) {
                AL.logInfo("Prekid if close 1");
            }

            public void internalFrameIconified(InternalFrameEvent e) {
            }

            public void internalFrameDeiconified(InternalFrameEvent e) {
            }

            public void internalFrameActivated(InternalFrameEvent e) {
            }

            public void internalFrameDeactivated(InternalFrameEvent e) {
            }
        };
        jif.addInternalFrameListener(l);
        jif.setVisible(true);

        pv = getPlayer().getPVideo();
        //ako je video prikazi panel za sliku
        if (pt == player_type.VIDEO) {
            pv.setViewportView(mpPanel);
        } else {
            pv.setViewportView(new AudioPanel()); //vrati graficki info ukoliko je u pitanju muzika
        }

        lInfo = getPlayer().getLInfo();
        sProgress = getPlayer().getSProgress();
        // Updates the label on every change, but seeks only when the stored position and the new
        // value are both non-zero and differ. For example, with mediaPos 3000 a drag to 6000
        // stores 6000 and calls seek(6).
        sProgress.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                long value = sProgress.getValue();
                lInfo.setText("Pozicija " + String.valueOf(value / timeDivider) + "/" + String.valueOf(mediaLength / timeDivider));
                if (mediaPos != 0 && value != 0 && value != mediaPos) {
                    if (newTimeFromMP) {
                        newTimeFromMP = false;
                        return;
                    }
                    System.out.println("mediaPos=" + mediaPos + " value=" + value);
                    mediaPos = value;
                    mp.seek(value / 1000);
                }
            }
        });
        bPlay = getPlayer().getBPlay();
        // Every click flips the playing flag and makes the same play(true) call, so the flag does
        // not choose the action.
        bPlay.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                if (playing) {
                    playing = false;
                } else {
                    playing = true;
                }
                mp.play(true);
            }
        });

        bPrekid = getPlayer().getBPrekid();
        // Interrupts the handler's three threads before sending the stop command. destroy then
        // deletes the temp file and releases the blocker. When mm is null, as with the file-path
        // constructor, the stop property is fired on the frame instead.
        bPrekid.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                AL.logInfo("Prekid MPlayer-a=" + mp);
                if (mp != null) {
                    mp.positionThread.interrupt();
                    mp.mPlayerErrorReader.interrupt();
                    mp.mPlayerOutputReader.interrupt();
                    mp.commandWriter.sendStopCommand();
                    destroy();
                }
                if (mm != null) {
                    mm.firePropertyChange("NorverioMediaPrekid", false, true);
                } else {
                    jif.firePropertyChange("NorverioMediaPrekid", false, true);
                }

                if (td != null) {
                    JPanel p = td.getPanel();
                    NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
                    NorverioAppl app = NorverioTaskData.getAppByPanel(currentgroup.getApps(), p);
                    app.setCloseTabIndicator(new Object());
                }
                // Nulled only after destroy, because destroy deletes the temp file only while
                // mpPanel is still set.
                mpPanel = null;
                System.gc();
                NorverioMPlayer.singleInstance = false;
            }
        });

        cbMute = getPlayer().getCbMute();
        cbMute.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                boolean state = e.getStateChange() == ItemEvent.SELECTED;
                if (mp != null) {
                    mp.setMute(state);
                }
            }
        });
        jif.validate();

        //init plug in
        String fileurl = "file://" + tmpfile;
        AL.logInfo("MPlayer trying:" + fileurl);
        try {
            NativeView myView = new NativeView();
            myView.setSize(800, 600);
            mpPanel.add(myView, BorderLayout.CENTER);
            // The handler gets this player, the URL and the view's native window handle, so that
            // the video draws inside mpPanel.
            mp = new MPlayerHandler(this, fileurl, myView.getHWND());
        } catch (Throwable th) {
            String infoMessage = "<html>Vi nemate instaliran <b>MPlayer player</b><br>koji je neophodan da bi mogli da koristite multimedijalne sadržaje !<br><br>Obavestite administratora da vam instalira <b>MPlayer player</b></html>";
            JFrame f = (JFrame) AL.getMainField("frame");
            JOptionPane.showMessageDialog(f, infoMessage, "MPlayer player", JOptionPane.INFORMATION_MESSAGE);
            throw new Exception(th.toString(), th);
        }
        mp.play();
        boolean hasVideo = false;
        if (pt == player_type.VIDEO) {
            hasVideo = true;
        }

        timeDivider = 100;
        if (td != null) {
            bysyIconTab.setBusy(false);
        }

        mediaPos = mediaPos / timeDivider;
        System.out.println("timeDivider=" + timeDivider + " mediaLength=" + mediaLength + " mediaPos=" + mediaPos);
        System.out.flush();
        // Raw length becomes the slider range; for example, a mediaLength of 18000 gives maximum
        // 18000 and the label shows "/180".
        sProgress.setMaximum((int) mediaLength);
        lInfo.setText("Pozicija " + String.valueOf(mediaPos / timeDivider) + "/" + String.valueOf(mediaLength / timeDivider));
        AL.logInfo("MPlayer start:" + tmpfile);
        sVolume = getPlayer().getSVolume();
        getSVolume().setMinimum(0);
        getSVolume().setMaximum(100);
        // The value is set before the listener is added, so this initial 50 is not sent to the
        // handler.
        getSVolume().setValue(50);
        getSVolume().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int value = getSVolume().getValue();
                mp.setVolume(value);
            }
        });

        playing = true;
        singleInstance = true;
        if (td != null) {
            // Restricts the task's internal frame while media plays; destroy disables blocking
            // again.
            blocker = NorverioBlocker.Instance();
            blocker.setRestrictedComponents(new java.awt.Component[]{td.getNorverioIFrame()});
            blocker.setBlockingEnabled(true);
        }
    }

    /**
     * Ocitava multimedijalni sadrzaj iz baze u temp fajl
     */
    class MyThreadSQL extends Thread {

        String media;

        public MyThreadSQL(String media1) {
            media = media1;
        }

        public void run() {
            java.sql.PreparedStatement stmt = null;
            java.sql.ResultSet rs = null;
            try {
                VideoTable vt = new VideoTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                ZvukTable zt = new ZvukTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
                // Only the table name is formatted into the SQL; the key itself is bound as a
                // parameter.
                String table = pt == player_type.AUDIO ? "zvuk" : "video";
                String sql = String.format("select * from %s.%s where vazeci and aktivan and sifra=?", NorverioConstants.NORVERIO_ONLY_SCHEMA, table);
                stmt = conn.prepareStatement(sql);
                stmt.setString(1, media);
                stmt.execute();
                rs = stmt.executeQuery();
                // No matching row counts as a failure.
                if (!rs.next()) {
                    exc = new Exception("NorverioMPLayer: Result set je prazan za " + media + " !");
                    sqlSignal.signal(exc);
                    return;
                }
                File fname = null;
                try {
                    // The suffix is the text after the last dot of the key, so "song.mp3" gives
                    // ".mp3". A key without a dot uses the whole key as the suffix.
                    String[] sp = media.split("\\.");
                    // A null directory puts the file in the default temp directory. deleteOnExit
                    // also removes it when the JVM ends if destroy never ran.
                    fname = File.createTempFile("norverio-" + media + "-" + table, "." + sp[sp.length - 1], null);
                    fname.deleteOnExit();
                    tmpfile = fname.getAbsolutePath();
                } catch (IOException ex) {
                    exc = new Exception("NorverioMPLayer: Create temp file IOException " + ex.getMessage());
                    sqlSignal.signal(exc);
                    return;
                }
                // rsToData loads the current row into the table object, and getSadrzaj writes its
                // content to fname.
                try {
                    if (pt == player_type.AUDIO) {
                        zt.rsToData(rs);
                        zt.getSadrzaj(fname);
                    } else {
                        vt.rsToData(rs);
                        vt.getSadrzaj(fname);
                    }
                } catch (FileNotFoundException ex) {
                    exc = new Exception("NorverioMPLayer: FileNotFoundException exception " + ex.getMessage());
                    sqlSignal.signal(exc);
                    return;
                } catch (SQLException ex) {
                    exc = new Exception("NorverioMPLayer: SQLException exception " + ex.getMessage());
                    sqlSignal.signal(exc);
                    return;
                } catch (Exception ex) {
                    exc = new Exception("NorverioMPLayer: Exception exception " + ex.getMessage());
                    sqlSignal.signal(exc);
                    return;
                }
            } catch (SQLException ex) {
                exc = new Exception("NorverioMPLayer: SQL exception " + ex.getMessage());
                sqlSignal.signal(exc);
                return;
            } finally {
                if (rs != null) {
                    try {
                        rs.close();
                        rs = null;
                    } catch (Exception e) {
                    }
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                        stmt = null;
                    } catch (Exception e) {
                    }
                }
            }
            // Reached only when no branch returned, so null always means the temp file was
            // written.
            sqlSignal.signal(null);
        }
    }

    /**
     * Zaustavlja MPLayer
     */
    public void stop() {
        mp.stop();
        lInfo.setText("Pozicija " + String.valueOf(mediaPos / timeDivider) + "/" + String.valueOf(mediaLength / timeDivider));
        playing = false;
    }

    /**
     * Deletes the file only when td is set and the panel still exists, so a file passed to the
     * file-path constructor (td null) is kept.
     */
    public void destroy() {
        if (mpPanel != null && td != null && tmpfile != null) {
            File file = new File(tmpfile);
            file.delete();
        }

        if (blocker != null) {
            blocker.setBlockingEnabled(false);
        }
        System.gc();
    }

    public NorverioMPlayerForm getPlayer() {
        return player;
    }

    public void setMediaLength(long mediaLength) {
        this.mediaLength = mediaLength;
    }

    public JSlider getSVolume() {
        return sVolume;
    }

    /**
     * Flags the coming slider update as coming from the player so the slider listener will not
     * seek.
     */
    public void setMediaPos(long mediaPos) {
        newTimeFromMP = true;
        this.mediaPos = mediaPos;
    }
}
