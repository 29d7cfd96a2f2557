/*
 * Callbacks for entries created, modified or deleted in a watched directory.
 */
package org.bravevel.bilbodai.common.io.file;

import java.nio.file.Path;

public interface FileListener {

    void onCreate(Path path);

    void onModify(Path path);

    void onDelete(Path path);

}
