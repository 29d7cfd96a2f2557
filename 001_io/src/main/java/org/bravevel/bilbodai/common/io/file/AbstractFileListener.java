/*
 * No-op versions of the three FileListener callbacks, so a subclass overrides only the events it
 * cares about.
 */
package org.bravevel.bilbodai.common.io.file;

import java.nio.file.Path;

public abstract class AbstractFileListener implements FileListener {

    @Override
    public void onCreate(Path path) {

    }

    @Override
    public void onModify(Path path) {

    }

    @Override
    public void onDelete(Path path) {

    }
}
