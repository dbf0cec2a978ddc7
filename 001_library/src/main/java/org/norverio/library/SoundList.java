/*
 * Keeps a table of audio clips keyed by their path relative to a base URL. startLoading creates a
 * SoundLoader from this list, the base URL and the path; getClip returns null for any path not yet
 * stored.
 */
package org.norverio.library;

import java.applet.AudioClip;
import java.net.URL;
import java.util.Hashtable;

class SoundList {

	Hashtable values = new Hashtable();

	URL baseURL;

	/** Creates a new instance of SoundList */
	public SoundList(URL baseURL) {
		this.baseURL = baseURL;
	}

	public void startLoading(String relativeURL) {
		new SoundLoader(this, baseURL, relativeURL);
	}

	public AudioClip getClip(String relativeURL) {
		return (AudioClip) values.get(relativeURL);
	}

	/**
	 * Hashtable rejects null, so a null clip or path throws NullPointerException.
	 */
	public void putClip(AudioClip clip, String relativeURL) {
		values.put(relativeURL, clip);
	}

	public URL getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(URL val) {
		baseURL = val;
	}

	}
