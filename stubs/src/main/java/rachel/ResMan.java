/*
 * Stand-in for rachel.ResMan of the Rachel resource loading toolkit, written from its callers in
 * this tree; not the original library. Holds the current ResourceLoader and hands resource
 * streams out through it.
 */
package rachel;

import java.io.InputStream;

import rachel.loader.ResourceLoader;

public final class ResMan {

    private static volatile ResourceLoader loader;

    private ResMan() {
    }

    public static void setResourceLoader(ResourceLoader resourceLoader) {
        loader = resourceLoader;
    }

    /** The named resource's stream from the current loader; null when there is no loader or resource. */
    public static InputStream getInputStream(String name) {
        ResourceLoader l = loader;
        return l == null ? null : l.getResourceAsStream(name);
    }
}
