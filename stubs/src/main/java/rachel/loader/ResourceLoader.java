/*
 * Stand-in for the resource-loader interface of the Rachel resource loading toolkit, written from
 * its callers in this tree; not the original library. ResMan asks the current loader for streams.
 */
package rachel.loader;

import java.io.InputStream;

public interface ResourceLoader {

    /** The resource's stream, or null when the loader has no such resource. */
    InputStream getResourceAsStream(String name);
}
