/*
 * Internal frame, 480×180 at (10,10) and titled with the media key, closable but not resizable or
 * maximizable, that creates and exposes a NorverioMPlayer.
 */
package org.norverio.library;

/**
 * Mplayer pusta audio
 *
 */
public class NorverioMPlayerAudio extends javax.swing.JInternalFrame {

    private NorverioMPlayer player;

    public NorverioMPlayerAudio(NorverioMultimedia mm, NorverioTaskData td, String[] args, java.sql.Connection connection, org.norverio.library.NorverioMPlayer.player_type type, String media) throws Exception {
        super(media, false, true, false);
        setBounds(10, 10, 480, 180);
        player = new NorverioMPlayer(mm, td, this, args, connection, type, media);
    }

    public NorverioMPlayer getPlayer() {
        return player;
    }
}
