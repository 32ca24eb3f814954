/*
 * A stand-in for the device's dex reading, for tests and the example app on this machine: NOT the
 * real dalvik.system.DexFile. Under Robolectric DexFile has no native side, so this Robolectric
 * shadow ignores the file it is opened on and lists, as entries(), the class names found on the
 * JVM class path (directories and jars), so code that scans the app's dex for classes runs as is.
 */
package standin;

import dalvik.system.DexFile;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {}

    @Implementation
    protected void __constructor__(File file) {}

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        for (String part : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(part);
            try {
                if (f.isDirectory()) {
                    Path root = f.toPath();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(p -> root.relativize(p).toString()).forEach(n -> add(names, n.replace(File.separatorChar, '/')));
                    }
                } else if (f.isFile()) {
                    try (JarFile jar = new JarFile(f)) {
                        jar.stream().forEach(e -> add(names, e.getName()));
                    }
                }
            } catch (IOException ignored) {
                // an unreadable class path entry holds no classes to list
            }
        }
        return Collections.enumeration(names);
    }

    private static void add(List<String> names, String path) {
        if (path.endsWith(".class")) names.add(path.substring(0, path.length() - 6).replace('/', '.'));
    }
}
