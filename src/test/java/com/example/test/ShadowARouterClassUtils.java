/*
 * A Robolectric shadow takes the place of getFileNameByPackageName in ARouter's ClassUtils. It
 * lists the fully qualified names of the classes that sit directly in one package, gathered from
 * every class-path root that holds that package. The context argument is not used.
 */
package com.example.test;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** ARouter finds its generated routes in the installed APK; under Robolectric they are listed from the class path. */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils")
public class ShadowARouterClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        // Each class-path root that contains the package folder gives one URL. Names from all
        // roots go into one set, so a class found in two roots is listed once.
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            // For a directory root, only files directly in the folder are read, with no descent
            // into subfolders. Each name ending in .class loses its 6-character suffix, so
            // Foo.class gives packageName.Foo.
            if ("file".equals(url.getProtocol())) {
                File[] files = new File(url.toURI()).listFiles();
                // listFiles gives null when the path can't be listed as a directory, and that root
                // is then skipped.
                if (files == null) continue;
                for (File f : files) {
                    if (f.getName().endsWith(".class")) {
                        names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                Enumeration<JarEntry> entries = jar.entries();
                while (entries.hasMoreElements()) {
                    String n = entries.nextElement().getName();
                    // Every entry of the jar is scanned. The indexOf test keeps only entries with
                    // no further slash after the package path: for path a/b, a/b/C.class passes
                    // but a/b/c/D.class does not.
                    if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                        names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return names;
    }
}
