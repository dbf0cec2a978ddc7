/*
 * Base class that holds an optional background image and one sound clip for its subclasses. The
 * image can come from a URL, raw bytes or an ImageIcon. The sound URL is split into a root base
 * URL and a file path, loading starts through SoundList, and playSound later asks SoundList for
 * the clip under that same path.
 */
package org.norverio.library;

import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 *
 * NorverioComponent
 * Daje pristup zvuku i slici pozadine
 *
 */
public abstract class NorverioComponent {
    private URL backgroundImageURL = null;
    private ImageIcon backgroundImage = null;
    private URL soundURL = null;
    private AudioClip onceClip = null;
    private String soundFilename = null;
    private SoundList sl = null;

    /**
     *
     * @param backgroundImageURL
     * @param soundURL
     */
    public NorverioComponent(URL backgroundImageURL, URL soundURL) {
        initNorverioComponent(backgroundImageURL, soundURL);
    }

    /** initNorverioComponent(...)
     *
     * @param backgroundImageURL
     * @param soundURL
     */
    public void initNorverioComponent(URL backgroundImageURL, URL soundURL) {
        setBackgroundImage(backgroundImageURL);
        setSound(soundURL);
    }

    /** setBackgroundImage(...)
     *
     * @param backgroundImageURL
     */
    public void setBackgroundImage(URL backgroundImageURL) {
        this.backgroundImageURL = backgroundImageURL;
        // A null URL clears the stored URL but keeps any earlier image.
        if (backgroundImageURL != null) {
            this.backgroundImage = new ImageIcon(backgroundImageURL);
        }
    }

    /** setBackgroundImage(...)
     *
     * @param bytes
     */
    public void setBackgroundImage(byte[] bytes) {
        if (bytes == null) {
            // A null array becomes an empty one, so ImageIcon is never given null.
            bytes = new byte[0];
        }
        this.backgroundImage = new ImageIcon(bytes);
    }

    /** setBackgroundImage(...)
     *
     * @param icon
     */
    public void setBackgroundImage(ImageIcon icon) {
        backgroundImage = icon;
    }

    /** setSound(...)
     *
     * @param soundURL
     */
    public void setSound(URL soundURL) {
        this.soundURL = soundURL;
        if (soundURL != null) {
            String protocol = soundURL.getProtocol();
            String host = soundURL.getHost();
            soundFilename = soundURL.getFile();
            int port = soundURL.getPort();
            URL baseURL;

            try {
                baseURL = new URL(protocol, host, port, "/");//NOI18N
            }
            catch (MalformedURLException e) {
                // With no usable base there is no sound list, so playSound does nothing.
                sl = null;
                return;
            }

            sl = new SoundList(baseURL);
            sl.startLoading(soundFilename);
        }
    }

    public void playSound() {
        if (sl == null) {
            return;
        }
        // Looked up on each call; when SoundList returns no clip, nothing plays.
        onceClip = sl.getClip(soundFilename);
        if (onceClip != null) {
            onceClip.play();
        }
    }

    /** getImageIcon()
     *
     * @return backgroundImage
     */
    public ImageIcon getImageIcon() {
        return this.backgroundImage;
    }

    /** getBackgroundImageURL()
     *
     * @return backgroundImageURL
     */
    public URL getBackgroundImageURL() {
        return this.backgroundImageURL;
    }

    /** getSoundURL()
     *
     * @return soundURL
     */
    public URL getSoundURL() {
        return this.soundURL;
    }
}
