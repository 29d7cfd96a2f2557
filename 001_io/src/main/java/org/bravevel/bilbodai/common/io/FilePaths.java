/*
 * Static helpers that turn a system property, URI, File, classpath-relative name, plain string or
 * parent plus subpath into a Path. Every helper except the classpath one ends in Paths.get or
 * Path.resolve.
 */
package org.bravevel.bilbodai.common.io;

import java.io.File;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FilePaths {

    /**
     * The property's value is used as a path string, relative or absolute as it stands.
     */
    public static Path pathFromSysProp(String propName) {
        return pathFromAbs(System.getProperty(propName));
    }

    public static Path pathFromURI(URI uri) {
        return Paths.get(uri);
    }

    public static Path pathFromFile(File file) {
        return pathFromURI(file.toURI());
    }

    public static Path pathFromClasspath(String path) {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();

        // The empty resource name yields the class loader's root location, and the given path is
        // joined onto that URL's path string.
        return Paths.get(classLoader.getResource("").getPath(), path);
    }

    public static Path pathFromAbs(String path) {
        return Paths.get(path);
    }

    public static Path pathFromSub(Path parent, String subPath) {
        return parent.resolve(subPath);
    }

}
