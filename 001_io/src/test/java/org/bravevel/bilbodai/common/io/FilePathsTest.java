/*
 * Checks that every FilePaths factory turns its kind of source into the same Path. The sources are
 * a system property, a URI, a File, an absolute string, a base joined with a sub path, and a
 * classpath resource. An unset system property is expected to end in a NullPointerException.
 */
package org.bravevel.bilbodai.common.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class FilePathsTest {

    @Test
    void givesPathFromEachSource(@TempDir Path dir) {
        // The property has to be set before the lookup, because pathFromSysProp is given only its
        // name.
        System.setProperty("filePathsTest.dir", dir.toString());
        assertEquals(dir, FilePaths.pathFromSysProp("filePathsTest.dir"));
        assertEquals(dir, FilePaths.pathFromURI(dir.toUri()));
        assertEquals(dir, FilePaths.pathFromFile(dir.toFile()));
        assertEquals(dir, FilePaths.pathFromAbs(dir.toString()));
        assertEquals(dir.resolve("a").resolve("b"), FilePaths.pathFromSub(dir, "a/b"));
        // The test's own compiled class is a resource sure to be on the classpath, and it must
        // resolve to a regular file rather than a directory.
        assertTrue(Files.isRegularFile(FilePaths.pathFromClasspath("org/bravevel/bilbodai/common/io/FilePathsTest.class")));

        assertThrows(NullPointerException.class, new Executable() {
            @Override
            public void execute() {
                // Nothing here sets this name, so the lookup finds no value.
                FilePaths.pathFromSysProp("filePathsTest.unset");
            }
        });
    }
}
