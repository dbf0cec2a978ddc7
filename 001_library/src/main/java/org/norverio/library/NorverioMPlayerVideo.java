/*
 * Resizable, closable and maximizable internal frame, 640×480 at (10,10) and titled with the media
 * key, that creates and exposes a NorverioMPlayer.
 */
package org.norverio.library;

/**
 * Mplayer pusta video
 *
 */
public class NorverioMPlayerVideo extends javax.swing.JInternalFrame {

    NorverioMPlayer player;

    public NorverioMPlayerVideo(NorverioMultimedia mm, NorverioTaskData td, String[] args, java.sql.Connection connection, org.norverio.library.NorverioMPlayer.player_type type, String media) throws Exception {
        super(media, true, true, true);
        setBounds(10, 10, 640, 480);
        player = new NorverioMPlayer(mm, td, this, args, connection, type, media);
    }

    public NorverioMPlayer getPlayer() {
        return player;
    }
}
