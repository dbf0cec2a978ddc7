package org.norverio.library;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Loads one sound in a background thread and puts it into its SoundList under the relative URL
 * it was asked for. The thread starts on construction.
 */
@SuppressWarnings({"deprecation", "removal"})
class SoundLoader extends Thread {

    private final SoundList soundList;
    private final URL baseURL;
    private final String relativeURL;

    public SoundLoader(SoundList soundList, URL baseURL, String relativeURL) {
        this.soundList = soundList;
        this.baseURL = baseURL;
        this.relativeURL = relativeURL;
        // A daemon, so a sound still loading does not keep the JVM from exiting. The lowest
        // priority lets loading yield to other threads.
        setDaemon(true);
        setPriority(MIN_PRIORITY);
        // Started last, once all fields are set, because run reads them.
        start();
    }

    @Override
    public void run() {
        URL url;
        try {
            url = new URL(baseURL, relativeURL);
        } catch (MalformedURLException e) {
            Logger.getLogger(SoundLoader.class).warn("Zvuk " + relativeURL + " nije ucitan", e);
            // On a malformed URL, nothing is put into the list for this name.
            return;
        }
        AudioClip clip = Applet.newAudioClip(url);
        soundList.putClip(clip, relativeURL);
    }
}
