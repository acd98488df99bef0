/*
 * Gives static access to FileSystemView queries. Five boolean checks and the display name are
 * called through reflection, and the other operations are called directly. The static initializer
 * looks up each reflected Method with a single File parameter, and sets available only after every
 * lookup succeeds. The reflected predicates throw Error if their Method is missing, so isAvailable
 * tells callers whether they can be used. getDisplayName, listFiles and getParentDirectory fall
 * back to plain java.io.File results when the view call fails.
 */
package app.ui;

import java.io.File;
import java.lang.reflect.Method;

import javax.swing.filechooser.FileSystemView;

public class FileSystemHelper {
    private static boolean available = false;

    /**
     * One view from FileSystemView.getFileSystemView is shared by every call and is the receiver
     * of each reflective invoke.
     */
    private static FileSystemView fileSystemView = FileSystemView.getFileSystemView ();
    private static Method traversableMethod;
    private static Method directoryMethod;
    private static Method fileMethod;
    private static Method hiddenMethod;
    private static Method rootMethod;
    private static Method displayNameMethod;

    /**
     * These fields are filled by the ternaries in the static block the first time they are needed.
     * Each Class is then loaded once and reused for the later lookups.
     */
    static Class fileClass;
    static Class fileSystemViewClass;

    static {
        // Any Throwable leaves available false, including NoClassDefFoundError from loadClass or
        // NoSuchMethodException from getMethod. Methods found before the failure keep their
        // values.
        try {
            Class paramTypes[] = new Class [] { fileClass == null ? (fileClass = loadClass ("")) : fileClass };
            traversableMethod = (fileSystemViewClass == null ? (fileSystemViewClass = loadClass ("")) : fileSystemViewClass).getMethod ("", paramTypes);
            directoryMethod = (fileSystemViewClass == null ? (fileSystemViewClass = loadClass ("")) : fileSystemViewClass).getMethod ("", paramTypes);
            fileMethod = (fileSystemViewClass == null ? (fileSystemViewClass = loadClass ("")) : fileSystemViewClass).getMethod ("", paramTypes);
            hiddenMethod = (fileSystemViewClass == null ? (fileSystemViewClass = loadClass ("")) : fileSystemViewClass).getMethod ("", paramTypes);
            rootMethod = (fileSystemViewClass == null ? (fileSystemViewClass = loadClass ("")) : fileSystemViewClass).getMethod ("", paramTypes);
            displayNameMethod = (fileSystemViewClass == null ? (fileSystemViewClass = loadClass ("")) : fileSystemViewClass).getMethod ("", paramTypes);
            available = true;
        }
        catch (Throwable e) {
            // do nothing
        }
    }

    public static boolean isAvailable () {
        return available;
    }

    public static boolean isTraversable (File f) {
        // invoke returns the boxed Boolean result. Any failure, including a null Method left by a
        // failed lookup or an exception inside the view, is rethrown as an Error, so the
        // predicates have no fallback.
        try {
            Object args[] = new Object[] { f };
            return ((Boolean) traversableMethod.invoke (fileSystemView, args)).booleanValue ();
        }
        catch (Exception e) {
            throw new Error ("");
        }
    }

    public static boolean isDirectory (File f) {
        try {
            Object args[] = new Object[] { f };
            return ((Boolean) directoryMethod.invoke (fileSystemView, args)).booleanValue ();
        }
        catch (Exception e) {
            throw new Error ("");
        }
    }

    public static boolean isFile (File f) {
        try {
            Object args[] = new Object[] { f };
            return ((Boolean) fileMethod.invoke (fileSystemView, args)).booleanValue ();
        }
        catch (Exception e) {
            throw new Error ("");
        }
    }

    public static boolean isHidden (File f) {
        try {
            Object args[] = new Object[] { f };
            return ((Boolean) hiddenMethod.invoke (fileSystemView, args)).booleanValue ();
        }
        catch (Exception e) {
            throw new Error ("");
        }
    }

    public static boolean isFileSystemRoot (File f) {
        try {
            Object args[] = new Object[] { f };
            return ((Boolean) rootMethod.invoke (fileSystemView, args)).booleanValue ();
        }
        catch (Exception e) {
            throw new Error ("");
        }
    }

    public static String getDisplayName (File f) {
        try {
            Object args[] = new Object[] { f };
            return (String) displayNameMethod.invoke (fileSystemView, args);
        }
        catch (Exception e) {}

        // Reached whenever the reflective call throws, so a failed lookup gives the plain file
        // name instead.
        return f.getName ();
    }


    public static boolean isRoot (File f) {
        return fileSystemView.isRoot (f);
    }

    public static File[] getRoots () {
        return fileSystemView.getRoots ();
    }

    public static File createFile (String path) {
        return fileSystemView.createFileObject (path);
    }

    public static File[] listFiles (File dir, boolean useFileHiding) {
        try {
            // If the view throws, File.listFiles is used instead. It ignores useFileHiding and can
            // return null for something that is not a readable directory.
            return fileSystemView.getFiles (dir, useFileHiding);
        }
        catch (Exception e) {}

        return dir.listFiles ();
    }

    public static File getParentDirectory (File dir) {
        try {
            return fileSystemView.getParentDirectory (dir);
        }
        catch (Exception e) {}

        // File.getParentFile returns null for a path with no parent, such as a root.
        return dir.getParentFile ();
    }

    
    /**
     * ClassNotFoundException becomes the unchecked NoClassDefFoundError, so this method can be
     * called inside the static block's field expressions. The block's catch of Throwable then
     * absorbs the error.
     */
    static Class loadClass (String className) {
        try {
            return Class.forName (className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError (e.getMessage ());
        }
    }
}
