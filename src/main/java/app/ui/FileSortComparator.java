/*
 * Orders FileEntry4 items for the file list by the mode set through setSortMode. Mode 0 compares
 * paths, mode 3 compares modification times, and mode 1 compares the RecentFiles entries stored
 * for each file. Every other mode, and any tie in mode 1, falls through to ordering by label
 * extension, with the path as the final tie-break.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

public class FileSortComparator implements Comparator {
    /**
     * Holds the view combo's selected index, which ViewIndexItemListener passes in unchanged.
     */
    private int sortMode = 0; // by file

    public void setSortMode (int mode) {
        sortMode = mode;
    }

    public int compare (Object o1, Object o2) {
        File a = ((FileEntry4) o1).file;
        File b = ((FileEntry4) o2).file;

        if (sortMode == 0) {
            return a.compareTo (b);
        }
        else if (sortMode == 3) {
            // Sort by modified date
            long la = a.lastModified ();
            long lb = b.lastModified ();
            // Older files come first. Equal timestamps fall back to path order, so the result
            // stays deterministic.
            if (la < lb) {
                return -1;
            }
            if (la > lb) {
                return 1;
            }
            return a.compareTo (b);
        }
        else if (sortMode == 1) {
            // Sort by the entries stored for each file
            ArrayList ea = RecentFiles.lookupList (DialogUtils.parentPath (a), FileBrowserPanel.getFileLabel (a));
            ArrayList eb = RecentFiles.lookupList (DialogUtils.parentPath (b), FileBrowserPanel.getFileLabel (b));

            // A file with stored entries sorts before a file without any. If both lists are null,
            // the code falls through to the type ordering.
            if (ea == null && eb != null) {
                return 1;
            }
            else if (eb == null && ea != null) {
                return -1;
            }
            else if (ea != null && eb != null) {
                // The shorter list sorts first: 1 entry against 3 gives -1.
                int sa = ea.size ();
                int sb = eb.size ();
                if (sa < sb) {
                    return -1;
                }
                if (sa > sb) {
                    return 1;
                }

                // Values are compared only when both lists hold exactly one entry, and that entry
                // must be an Integer. Lists of equal length above one fall through to the type
                // ordering.
                if (sa == 1 && sb == 1) {
                    // Same number of entries, compare the single stored values
                    int ta = ((Integer) ea.get (0)).intValue ();
                    int tb = ((Integer) eb.get (0)).intValue ();
                    if (ta < tb) {
                        return -1;
                    }
                    if (ta > tb) {
                        return 1;
                    }
                }
            }

            // No difference found, fall back to sort by type
        }


        // Sort by type
        String aLabel = FileBrowserPanel.getFileLabel (a);
        String bLabel = FileBrowserPanel.getFileLabel (b);

        // The extension starts at the last dot of the label, so "a.tar.gz" gives ".gz". Labels
        // without a dot sort before labels with one.
        int ia = aLabel.lastIndexOf ('.');
        int ib = bLabel.lastIndexOf ('.');
        if (ia == -1) {
            if (ib == -1) {
                return a.compareTo (b);
            }
            return -1;
        }
        if (ib == -1) {
            return 1;
        }
        String typea = aLabel.substring (ia);
        String typeb = bLabel.substring (ib);

        // String.compareTo is case-sensitive, so ".TXT" sorts before ".txt".
        int cmp = typea.compareTo (typeb);

        if (cmp != 0) {
            return cmp;
        }

        // Finally, if type matches, sort by name
        return a.compareTo (b);
    }
}
