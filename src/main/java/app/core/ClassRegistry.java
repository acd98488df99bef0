/*
 * Indexes compiled class files under two subdirectories of the export directory, grouping class
 * names by a package name recovered from each file name, and loads the classes of requested
 * packages through one URLClassLoader spanning both directories. The index and loader are built
 * lazily on the first loadClasses call and rebuilt after reset clears the index. A second,
 * independent map keeps ViewerProviders per tag, from which getProviders collects viewers. Both
 * lookups sort their results with SimpleNameComparator. All state is static and shared by every
 * caller.
 */
package app.core;

import app.ui.MainFrame;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class ClassRegistry {
    /**
     * Maps an unmangled package name to the list of class-name strings found for it; null means
     * the index must be rebuilt on the next loadClasses call.
     */
    private static HashMap classesByPackage;
    /**
     * Stays null if building the directory URLs fails, and loadClasses then returns an empty list.
     */
    private static URLClassLoader loader;
    private static Comparator nameComparator = new SimpleNameComparator();
    /**
     * Maps a tag to the list of ViewerProviders registered under it; created on the first register
     * call.
     */
    private static HashMap listeners;

    /**
     * Gathers the indexed names of every requested package, loads each through the shared loader
     * and returns the Class objects sorted. Unknown packages are skipped, and any class whose
     * loading throws anything is left out, so the result can be shorter than the index entry.
     */
    public static List loadClasses(List packages) {
        if (classesByPackage == null) {
            buildIndex();
        }
        ArrayList classes = new ArrayList();
        if (loader == null) return classes;
        {
            ArrayList allClasses = new ArrayList();
            for (int i = 0; i < packages.size(); i++) {
                List packageClasses =
                    (List) classesByPackage.get(packages.get(i));
                if (packageClasses != null) {
                    allClasses.addAll(packageClasses);
                }
            }
            if (allClasses.size() == 0) return classes;
            for (int i = 0; i < allClasses.size(); i++) {
                String className = (String) allClasses.get(i);
                try {
                    classes.add(loader.loadClass(className));
                } catch (Throwable t) { }
            }
        }
        // Sorting looks only at the text after the last underscore, so classes from different
        // packages end up interleaved by that short name.
        Collections.sort(classes, nameComparator);
        return classes;
    }
    
    private static void buildIndex() {
        classesByPackage = new HashMap();
        File exportDir = MainFrame.getExportDir();
        // Both subdirectories live under one base folder inside the export directory; a directory
        // that does not exist simply contributes nothing to the index.
        File baseDir = new File(exportDir, decode(""));
        File primaryDir = new File(baseDir, decode(""));
        indexDirectory(primaryDir);
        File secondaryDir =
            new File(baseDir, decode(""));
        indexDirectory(secondaryDir);
        try {
            // The primary directory is listed first, so a class present in both directories is
            // loaded from it.
            loader = new URLClassLoader(
                new URL[] {primaryDir.toURL(), secondaryDir.toURL()}
            );
        } catch (MalformedURLException e) {
        }
    }
    
    /**
     * Keeps only files with the decoded suffix and without '$', strips the suffix to get the class
     * name, treats everything before the last underscore as the mangled package, and files the
     * class under the unmangled package. Names that fail to unmangle are skipped.
     */
    private static void indexDirectory(File dir) {
        String[] files = dir.list();
        if (files == null) return;
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i];
            if (!fileName.endsWith(decode("")) ||
                fileName.indexOf('$') >= 0
            ) {
                continue;
            }
            String className = fileName.substring(0, fileName.length() - decode("").length());
            int lastSep = fileName.lastIndexOf('_');
            // No underscore, or one only at position 0, means there is no package part, so the
            // file is ignored.
            if (lastSep < 1) continue;
            String packageName =
                className.substring(0, lastSep);
            packageName = unmangleName(packageName);
            if (packageName == null) continue;
            List packageClasses =
                (List) classesByPackage.get(packageName);
            if (packageClasses == null) {
                packageClasses = new ArrayList();
                classesByPackage.put(packageName, packageClasses);
            }
            packageClasses.add(className);
        }
    }
    
    /**
     * Reverses the name mangling one escape at a time: "__" becomes '.', "_U" becomes '_', "_S"
     * becomes '$', "_A" becomes a decoded replacement, and a lone trailing '_' is kept. Any other
     * character after '_' makes the whole name invalid and null is returned. Example: "a__b_Uc"
     * gives "a", then '.', "b", '_', "c", that is "a.b_c".
     */
    private static String unmangleName(String s) {
        StringBuffer res = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '_') {
                res.append(c);
            } else {
                if (i+1 < s.length()) {
                    // The index is advanced here so the escape character is consumed and not
                    // copied again by the loop.
                    c = s.charAt(++i);
                    if (c == '_') {
                        res.append('.');
                    } else
                    if (c == 'U') {
                        res.append('_');
                    } else
                    if (c == 'S') {
                        res.append('$');
                    } else
                    if (c == 'A') {
                        res.append(decode(""));
                    } else {
                        return null;
                    }
                } else {
                    res.append('_');
                }
            }
        }
        return res.toString();
    }

    /**
     * Only the index is cleared; buildIndex creates a new loader on the next loadClasses call.
     */
    public static void reset() {
        classesByPackage = null;
    }

    /**
     * Appends the provider to the tag's list, creating the list on first use; registering the same
     * provider twice makes its viewer appear twice in getProviders.
     */
    public static void register(String tag, ViewerProvider l) {
        if (listeners == null) {
            listeners = new HashMap();
        }
        List ll = (List) listeners.get(tag);
        if (ll == null) {
            ll = new ArrayList();
        }
        ll.add(l);
        listeners.put(tag, ll);
    }

    /**
     * Collects providers for each requested tag in order, asks each for a viewer through
     * getViewer, and returns the viewers sorted by their runtime class names. A tag repeated in
     * the input yields its viewers twice; with no registrations at all an empty list is returned.
     */
    public static List getProviders(List types) {
        ArrayList viewers = new ArrayList();
        if (listeners == null) return viewers;
        {
            ArrayList tmpListeners = new ArrayList();
            for (int i = 0; i < types.size(); i++) {
                List ll = (List) listeners.get(types.get(i));
                if (ll != null) {
                    tmpListeners.addAll(ll);
                }
            }
            if (tmpListeners.size() == 0) return viewers;
            for (int i = 0; i < tmpListeners.size(); i++) {
                ViewerProvider l =
                    (ViewerProvider) tmpListeners.get(i);
                viewers.add(l.getViewer());
            }
        }
        // For non-Class objects the comparator uses each viewer's runtime class name after its
        // last underscore.
        Collections.sort(viewers, nameComparator);
        return viewers;
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decode(String s) {
        char[] d = s.toCharArray();
        int l = d.length;
        for (int i = 0; i < l; i++ ) {
            int j;
            switch (i%5) {
                case 0: j=106;break;
                case 1: j=110;break;
                case 2: j=108;break;
                case 3: j=30;break;
                default: j=58;break;
            }
            d[i]^=j;
        }
        return new String(d);
    }
}
