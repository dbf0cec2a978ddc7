/*
 * Stand-in for rachel.loader.ClassResourceLoader of the Rachel resource loading toolkit, written
 * from its callers in this tree; not the original library. Loads resources through the class
 * loader of an anchor class, so resources packed beside the anchor (e.g. in a per-site jar) are
 * found.
 */
package rachel.loader;

import java.io.InputStream;

public class ClassResourceLoader implements ResourceLoader {

    private final Class<?> anchor;

    public ClassResourceLoader(Class<?> anchor) {
        this.anchor = anchor;
    }

    /**
     * name is a class-path path such as "org/norverio/res/x.xml" (a leading "/" is allowed),
     * looked up through the anchor class's class loader.
     */
    public InputStream getResourceAsStream(String name) {
        if (name == null) {
            return null;
        }
        return anchor.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
    }
}
