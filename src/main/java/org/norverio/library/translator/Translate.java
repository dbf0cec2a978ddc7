package org.norverio.library.translator;

import java.io.IOException;
import java.net.Proxy;
import java.util.List;

/**
 * Translation through Google's AJAX Language API, used by NorverioTranslatorPanel. That service
 * was shut down and there is no other translation service to hand the text to, so every call
 * reports that no translation service is reachable; the panel shows that to the user.
 */
public class Translate {

    /**
     * Public so callers can show this exact message.
     */
    public static final String NEMA_SERVISA =
            "Servis za prevođenje (Google AJAX Language API) je ugašen; nijedan servis za prevođenje nije dostupan.";

    private Translate() {
    }

    /**
     * Would return the translated text line by line. The last argument comes from the panel as
     * false; its meaning is not recoverable from the caller.
     *
     * @throws IOException always: no translation service is reachable
     */
    public static List<String> translate(String text, String from, String to, Proxy proxy, boolean opcija)
            throws IOException {
        // Thrown before any argument is looked at, so null text, languages or proxy make no
        // difference. Every call gets the same message.
        throw new IOException(NEMA_SERVISA);
    }
}
