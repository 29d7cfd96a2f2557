/*
 * Contract for attaching listeners to a directory and removing one listener or all of them.
 */
package org.bravevel.bilbodai.common.io.file;

import java.nio.file.Path;

public interface FileWatcher {

    boolean watch(Path path, FileListener listener);

    boolean unwatch(Path path, FileListener listener);

    boolean unwatch(Path path);
}
