/*
 * Parses command-line options for a formatter-checking tool and runs two batch checks over files.
 * compareFiles reads each file, finds its single type through TypeRegistry, and parses it. It then
 * formats the file under all 16 combinations of four boolean settings. For each result it checks
 * that the output matches the input apart from whitespace, that characters stacked in adjacent
 * lines obey a pair table, and that a stripped-down copy parses and formats back to the same text.
 * compareDirectory instead tokenizes files and prints pairwise similarity scores based on shared
 * 8-token runs. Option values live in static fields, so runWithArgs must run before the getters
 * return anything but null.
 */
package app.check;

import app.ui.MainFrame;
import app.ui.DialogUtils;
import app.ui.MessageQueue;
import app.ui.ProcessLauncher;
import app.ui.RecentFiles;
import app.ui.Settings;
import app.ui.ShellOperation;
import app.ui.TypeRegistry;
import app.ui.UpdateChecker;

import classfile.FormatResult;
import classfile.TextFormatter;

import core.CharStream;

import lexer.Token;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

/**
 * All members are static, so the parsed option values are shared by every caller in the process.
 */
public class FileChecker
{
    /**
     * Bit values for the flags word returned by runWithArgs; the parser sets the second and third
     * bits, and 1 is the same value it returns when it has handled the arguments itself or
     * rejected them.
     */
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;
    public static final int FLAG_THIRD = 4;
    /**
     * Each of these four fields is set only when its option and a following value are present, and
     * otherwise stays null.
     */
    private static String primaryValue;
    private static String tertiaryValue;
    private static String quaternaryValue;
    private static String secondaryValue;
    private static final String EMPTY = "";
    /**
     * Placeholder value for the selected-files map, which is used as a set: only its keys matter,
     * and equal File paths collapse into one entry.
     */
    private static Object MARKER = new Object();

    /**
     * Returns 1 when the arguments were fully handled here (an info request, a mode run, or an
     * error message), and otherwise returns an OR of FLAG_SECOND and FLAG_THIRD for the caller to
     * act on; for example, passing both switch options gives 2 | 4 = 6.
     */
    public static int runWithArgs(final String[] args) {
        // The two informational requests are recognised only when they are the sole argument.
        if (args.length == 1) {
            if (args[0].equals(decodeString("")) || args[0].equals(decodeString(""))) {
                System.out.println(String.valueOf(String.valueOf(decodeString("")) + UpdateChecker.getCheckUrl()));
                return 1;
            }
            if (args[0].equals(decodeString("")) || args[0].equals(decodeString(""))) {
                System.out.println(decodeString(""));
                return 1;
            }
        }
        // A mode name is recognised only in the first position; the remaining arguments are passed
        // through as file paths.
        if (args.length > 0 && args[0].equals(decodeString(""))) {
            runPrimaryMode(args);
            return 1;
        }
        if (args.length > 0 && args[0].equals(decodeString(""))) {
            runSecondaryMode(args);
            return 1;
        }
        // Walks the arguments left to right; an option that takes a value consumes the next
        // argument by pre-incrementing i, so that value is never itself parsed as an option.
        int flags = 0;
        for (int i = 0; i < args.length; ++i) {
            // Either of the first two accepted spellings sets FLAG_SECOND; the else branch near
            // the end of this chain handles them.
            if (!args[i].equals(decodeString("")) && !args[i].equals(decodeString(""))) {
                // Either of the next two spellings takes a value into primaryValue, through the
                // else branch below.
                if (!args[i].equals(decodeString("")) && !args[i].equals(decodeString(""))) {
                    if (args[i].equals(decodeString(""))) {
                        // A value option in the last position has nothing to consume, so a message
                        // is printed and parsing stops with 1.
                        if (i >= args.length - 1) {
                            System.out.println(String.valueOf(String.valueOf(decodeString("")) + args[i] + decodeString("") + decodeString("") + decodeString("")));
                            return 1;
                        }
                        FileChecker.secondaryValue = args[++i];
                    }
                    else if (args[i].equals(decodeString(""))) {
                        if (i >= args.length - 1) {
                            System.out.println(String.valueOf(String.valueOf(decodeString("")) + args[i] + decodeString("") + decodeString("") + decodeString("")));
                            return 1;
                        }
                        FileChecker.tertiaryValue = args[++i];
                    }
                    else if (args[i].equals(decodeString(""))) {
                        if (i >= args.length - 1) {
                            System.out.println(String.valueOf(String.valueOf(decodeString("")) + args[i] + decodeString("") + decodeString("") + decodeString("")));
                            return 1;
                        }
                        FileChecker.quaternaryValue = args[++i];
                    }
                    else {
                        // Any argument that matches none of the names is rejected, and a second
                        // explanatory line is printed before returning 1.
                        if (!args[i].equals(decodeString(""))) {
                            System.out.println(String.valueOf(String.valueOf(decodeString("")) + args[i] + decodeString("")));
                            System.out.println(decodeString(""));
                            return 1;
                        }
                        flags |= 0x4;
                    }
                }
                else {
                    // The same end-of-array guard as the other value options, applied to the
                    // primaryValue option.
                    if (i >= args.length - 1) {
                        System.out.println(String.valueOf(String.valueOf(decodeString("")) + args[i] + decodeString("") + decodeString("") + decodeString("")));
                        return 1;
                    }
                    FileChecker.primaryValue = args[++i];
                }
            }
            else {
                flags |= 0x2;
            }
        }
        // Reaching here means no error occurred; 0 means plain defaults with no switch given.
        return flags;
    }

    public static String getPrimaryValue() {
        return FileChecker.primaryValue;
    }

    public static String getSecondaryValue() {
        return FileChecker.secondaryValue;
    }

    public static String getTertiaryValue() {
        return FileChecker.tertiaryValue;
    }

    public static String getQuaternaryValue() {
        return FileChecker.quaternaryValue;
    }

    /**
     * Needs at least one path after the mode argument; the count returned by compareRange is
     * discarded by runWithArgs, which returns 1 regardless.
     */
    private static int runPrimaryMode(final String[] args) {
        if (args.length < 2) {
            System.err.println(decodeString(""));
            return 1;
        }
        // Resolves the directory with a null argument before any files are opened.
        RecentFiles.resolveDirectory(null);
        return compareRange(args, 1, args.length);
    }

    /**
     * Starts the file check in the background: beginTask supplies the message queue that receives
     * output and is polled for cancellation.
     */
    public static void scanFilesAsync(final String[] args, final boolean recursive, final FileFilter fileFilter) {
        final MessageQueue queue = ProcessLauncher.beginTask(decodeString(""), decodeString(""));
        // A null queue means no task was started, so nothing runs.
        if (queue == null) {
            return;
        }
        // Uses a fresh settings object whose parent is the system settings, so values it does not
        // hold itself come from the system settings, and the per-variant changes made during the
        // check stay in this copy.
        final Settings options = new Settings(4);
        options.setParent(Settings.getSystemSettings());
        new ScanThread(args, 0, args.length, recursive, fileFilter, options, queue).start();
    }

    /**
     * Runs the check synchronously on args[start..end) with no recursion, no filter, the system
     * settings and no queue, so all output goes to stderr.
     */
    public static int compareRange(final String[] args, final int start, final int end) {
        return compareFiles(args, start, end, false, null, Settings.getSystemSettings(), false, null);
    }

    /**
     * Every message from the checks goes through here or reportAt: with no queue it is printed to
     * stderr, otherwise it is added to the queue.
     */
    private static void report(final MessageQueue queue, final String message) {
        if (queue == null) {
            System.err.print(message);
        }
        else {
            queue.add(message);
        }
    }

    /**
     * Like report, but passes a message kind and flag to the queue; the header uses kinds 0 and 1,
     * the summary uses 2.
     */
    private static void reportAt(final MessageQueue queue, final String message, final int kind, final boolean flag) {
        if (queue == null) {
            System.err.print(message);
        }
        else {
            queue.addMessage(message, kind, flag);
        }
    }

    /**
     * Checks each selected file in sorted path order and always returns 0, whether it completes or
     * is cancelled; problem counts appear only in the summary message. It puts options into
     * read-only mode, and switching the type and boolean settings per file and per variant still
     * happens through selectIndex and setBool.
     */
    public static int compareFiles(final String[] args, final int start, final int end, final boolean recursive, final FileFilter fileFilter, final Settings options, final boolean reserved, final MessageQueue queue) {
        options.setReadOnly(true);
        reportAt(queue, "", 0, true);
        reportAt(queue, decodeString(""), 1, true);
        // Paths become File objects in a list that grows while it is iterated, which is how
        // directories are expanded breadth-first when recursive is set.
        final ArrayList<File> files = new ArrayList<File>(args.length);
        final HashMap<File, Object> selected = new HashMap<File, Object>();
        // Only args[start..end) are used, although the list is sized for all of args.
        for (int i = start; i < end; ++i) {
            files.add(new File(args[i]));
        }
        int found = 0;
        // Uses an index loop rather than an iterator because directory children are appended
        // during the walk.
        for (int j = 0; j < files.size(); ++j) {
            final File file = files.get(j);
            if (file.isFile() && (fileFilter == null || fileFilter.accept(file))) {
                // The test runs before the increment, so the break happens on the 5002nd accepted
                // file: files 1 to 5001 are kept and the rest are dropped after two notices.
                if (found++ > 5000) {
                    report(queue, decodeString(""));
                    report(queue, decodeString(""));
                    break;
                }
                selected.put(file, FileChecker.MARKER);
            }
            else if (DialogUtils.isRealDirectory(file) && recursive) {
                final File[] children = file.listFiles();
                for (int k = 0; k < children.length; ++k) {
                    files.add(children[k]);
                }
            }
        }
        // Table of character pairs allowed next to each other, built from zero-terminated groups
        final boolean[][] pairAllowed = new boolean[256][256];
        // leftMarked flags characters that are restricted when they appear in the current line
        // (the row index of pairAllowed); rightMarked flags characters restricted when they appear
        // in the line above (the column index).
        final boolean[] leftMarked = new boolean[256];
        final boolean[] rightMarked = new boolean[256];
        int errorCount = 0;
        int mismatchCount = 0;
        int lineCount = 0;
        // Group lists are runs of character codes, each ended by 0, taken in pairs (restricted
        // group, then partner group), with a final 0 closing the list; both are empty here, so the
        // guard below skips the setup, every pair stays allowed and no character is marked.
        final int[] rightGroups = {};
        final int[] leftGroups = {};
        // Starting from all-true means any pair not touched by the group rules is allowed.
        for (int row = 0; row < 256; ++row) {
            for (int column = 0; column < 256; ++column) {
                pairAllowed[row][column] = true;
            }
            leftMarked[row] = false;
            rightMarked[row] = false;
        }
        // Without this guard, the first read of rightGroups[0] would throw on an empty array.
        if (rightGroups.length > 0 && leftGroups.length > 0) {
        // For each restricted right-side group, forbids that character below anything, then skips
        // over its partner group to reach the next pair.
        for (int pos = 0; rightGroups[pos] != 0; ++pos) {
            int groupEnd;
            for (groupEnd = pos; rightGroups[groupEnd] != 0; ++groupEnd) {
                for (int ch = 0; ch < 256; ++ch) {
                    pairAllowed[ch][rightGroups[groupEnd]] = false;
                }
                rightMarked[rightGroups[groupEnd]] = true;
            }
            // Moves pos to the partner group's terminating 0; the outer ++pos then lands on the
            // next restricted group.
            for (pos = groupEnd + 1; rightGroups[pos] != 0; ++pos) {}
        }
        for (int pos = 0; leftGroups[pos] != 0; ++pos) {
            int groupEnd;
            for (groupEnd = pos; leftGroups[groupEnd] != 0; ++groupEnd) {
                for (int ch = 0; ch < 256; ++ch) {
                    pairAllowed[leftGroups[groupEnd]][ch] = false;
                }
                leftMarked[leftGroups[groupEnd]] = true;
            }
            for (pos = groupEnd + 1; leftGroups[pos] != 0; ++pos) {}
        }
        // Re-allows only the listed partners: a partner character in the current line may sit over
        // a restricted character in the line above.
        for (int pos = 0; rightGroups[pos] != 0; ++pos) {
            int partner;
            for (partner = pos; rightGroups[partner] != 0; ++partner) {}
            ++partner;
            for (int member = pos; rightGroups[member] != 0; ++member) {
                for (int other = partner; rightGroups[other] != 0; ++other) {
                    pairAllowed[rightGroups[other]][rightGroups[member]] = true;
                }
            }
            for (pos = partner + 1; rightGroups[pos] != 0; ++pos) {}
        }
        for (int pos = 0; leftGroups[pos] != 0; ++pos) {
            int partner;
            for (partner = pos; leftGroups[partner] != 0; ++partner) {}
            ++partner;
            for (int member = pos; leftGroups[member] != 0; ++member) {
                for (int other = partner; leftGroups[other] != 0; ++other) {
                    pairAllowed[leftGroups[member]][leftGroups[other]] = true;
                }
            }
            for (pos = partner + 1; leftGroups[pos] != 0; ++pos) {}
        }
        }
        // Sorting the deduplicated set gives a stable, path-ordered processing sequence regardless
        // of argument order or directory listing order.
        int fileCount = 0;
        final AbstractList<File> sorted = new ArrayList<File>(selected.keySet());
        Collections.sort(sorted);
        final Iterator<File> iterator = sorted.iterator();
    nextFile:
        while (iterator.hasNext()) {
            // Cancellation is polled once per file and once per variant; returning here skips the
            // summary message.
            if (queue != null && queue.enabled) {
                return 0;
            }
            ++fileCount;
            final File file = iterator.next();
            final String path = file.getAbsolutePath();
            if (!file.exists()) {
                report(queue, String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
            }
            else {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                }
                catch (FileNotFoundException ex) {
                    report(queue, String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                    continue;
                }
                // Two bytes beyond the file length leave room for the 0 terminator written after
                // reading, which the text scans rely on.
                final byte[] source = new byte[(int)file.length() + 2];
                int remaining = (int)file.length();
                int total = 0;
                try {
                    int read;
                    while (remaining > 0 && (read = inputStream.read(source, total, remaining)) > 0) {
                        total += read;
                        remaining -= read;
                    }
                }
                catch (IOException ex) {
                    total = 0;
                }
                // A short read, or an IOException (which resets total to 0), makes the counts
                // differ, so the file is reported and skipped.
                if (total != (int)file.length()) {
                    report(queue, String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                }
                else {
                    try {
                        inputStream.close();
                    }
                    catch (IOException ex) {}
                    source[total] = 0;
                    final ArrayList<Integer> typesForName = TypeRegistry.typesForName(path);
                    // A path is checked only when exactly one type matches it; no match and
                    // several matches are each reported and skipped.
                    if (typesForName == null) {
                        report(queue, String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                    }
                    else if (typesForName.size() > 1) {
                        report(queue, String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                    }
                    else {
                        // Selects the detected type in the settings before parsing so that parsing
                        // and formatting use that type's rules.
                        options.selectIndex(typesForName.get(0));
                        // Keeps a separate copy of the bytes as read, which the
                        // whitespace-insensitive comparison below uses as its reference.
                        final byte[] original = new byte[source.length];
                        System.arraycopy(source, 0, original, 0, source.length);
                        // A String result is a parse error message and counts as an error;
                        // anything else is used as the int[] handed to the formatter.
                        final Object parsed = TypeRegistry.parseValue(options, source, source.length, path);
                        if (parsed instanceof String) {
                            report(queue, (String)parsed);
                            ++errorCount;
                        }
                        else {
                            // Each value of variant selects one combination of the four booleans,
                            // so all 16 are tried on the same source.
                            for (int variant = 0; variant < 16; ++variant) {
                                if (queue != null && queue.enabled) {
                                    return 0;
                                }
                                int lineNumber = 1;
                                final int bufferLength = source.length;
                                // Bits map 8 to setting 4, 4 to setting 3, 2 to setting 0 and 1 to
                                // setting 2; for example, variant 5 (binary 0101) turns on
                                // settings 3 and 2 and turns off settings 4 and 0.
                                options.setBool(4, (variant & 0x8) != 0x0);
                                options.setBool(3, (variant & 0x4) != 0x0);
                                options.setBool(0, (variant & 0x2) != 0x0);
                                options.setBool(2, (variant & 0x1) != 0x0);
                                final FormatResult format = TextFormatter.format(options, source, source.length, (int[])parsed);
                                final byte[] text = format.text;
                                final char[] attributes = format.attributes;
                                final int textLength = format.length;
                                // The formatted text must still equal the original once whitespace
                                // is ignored; a failure reports the active settings and skips the
                                // remaining variants of this file, but not the next file.
                                if (!ShellOperation.matchesIgnoringWhitespace(original, original.length, text, attributes, textLength, TypeRegistry.isCollection(options.getSelected()))) {
                                    report(queue, String.valueOf(String.valueOf(String.valueOf(String.valueOf(path))) + decodeString("") + describeOptions(options) + decodeString("")));
                                    ++mismatchCount;
                                    break;
                                }
                                // current scans the line being checked and previous the line above
                                // it; both start at 0, and current is first moved past the first
                                // line.
                                int current = 0;
                                int previous = 0;
                                // Ends as 2 only if every first-line character has attribute bit
                                // 0x80 and at least one has a bit of 0x300; any character without
                                // 0x80 drops it to 0 for good.
                                int firstLineState = 1;
                                for (; text[current] != 0 && text[current] != 10; ++current) {
                                    if ((attributes[current] & '\u0080') == 0x0) {
                                        firstLineState = 0;
                                    }
                                    else if (firstLineState == 1 && (attributes[current] & '\u0300') != 0x0) {
                                        firstLineState = 2;
                                    }
                                }
                                final int skipLineCount = (firstLineState == 2) ? 1 : 0;
                                // Steps over the first newline unless the text is a single line,
                                // in which case the line loop below does not run.
                                if (text[current] != 0) {
                                    ++current;
                                }
                                // Compare each line with the one before it, character by character
                                while (text[current] != 0) {
                                    // Lines are counted only on the first variant so the total
                                    // reflects the file once, not sixteen times; the first line is
                                    // not counted.
                                    if (variant == 0) {
                                        ++lineCount;
                                    }
                                    // Bit 1 marks that the current line has ended and bit 2 that
                                    // the line above has ended; the column walk stops when both
                                    // are set or the text ends.
                                    int done = 0;
                                    while (text[current] != 0 && done != 3) {
                                        int currentChar = text[current] & 0xFF;
                                        int previousChar = text[previous] & 0xFF;
                                        // A newline is turned into 0, so a column past the end of
                                        // the shorter line compares against character 0 rather
                                        // than the newline byte.
                                        if (currentChar == 10) {
                                            currentChar = 0;
                                        }
                                        if (previousChar == 10) {
                                            previousChar = 0;
                                        }
                                        // A restricted character in the current line fails if the
                                        // character above lacks bit 0x80 or the pair is not
                                        // allowed; the same test applies to a restricted character
                                        // in the line above against the one below it.
                                        if ((attributes[current] & '\u0080') != 0x0 && leftMarked[currentChar] && ((attributes[previous] & '\u0080') == 0x0 || !pairAllowed[currentChar][previousChar])
                                                || (attributes[previous] & '\u0080') != 0x0 && rightMarked[previousChar] && ((attributes[current] & '\u0080') == 0x0 || !pairAllowed[currentChar][previousChar])) {
                                            report(queue, String.valueOf(String.valueOf(path) + "" + lineNumber + decodeString("")));
                                            ++mismatchCount;
                                            // One failure reports a line, skips the remaining
                                            // variants and the reformat step, and moves on to the
                                            // next file.
                                            continue nextFile;
                                        }
                                        if (text[current] != 0 && text[current] != 10) {
                                            ++current;
                                        }
                                        else {
                                            done |= 0x1;
                                        }
                                        if (text[previous] != 10) {
                                            ++previous;
                                        }
                                        else {
                                            done |= 0x2;
                                        }
                                    }
                                    // Walks past a line end keep pointing at its newline, so on
                                    // exit current is at the newline or terminator of its line and
                                    // previous at the newline of the line above.
                                    if (skipLineCount == 0) {
                                        ++lineNumber;
                                    }
                                    // Stepping both past their newlines makes previous the start
                                    // of the line just checked and current the start of the next,
                                    // keeping them exactly one line apart.
                                    if (text[current] != 0) {
                                        ++current;
                                        ++previous;
                                    }
                                }
                                // Builds a reduced copy of the formatted text, then parses and
                                // formats it again; the reformatted result must equal the first
                                // formatting byte for byte.
                                final EncodedData prepared = prepareTokens(text, attributes, textLength, TypeRegistry.isCollection(options.getSelected()));
                                final byte[] preparedData = prepared.data;
                                final int preparedLength = prepared.length;
                                final Object reparsed = TypeRegistry.parseValue(options, preparedData, preparedLength, path);
                                if (reparsed instanceof String) {
                                    report(queue, String.valueOf(String.valueOf(reparsed)) + decodeString(""));
                                    ++errorCount;
                                }
                                else {
                                    final FormatResult reformat = TextFormatter.format(options, preparedData, preparedLength, (int[])reparsed);
                                    final byte[] retext = reformat.text;
                                    final int retextLength = reformat.length;
                                    // Same first-line test as above, repeated per line, so lines
                                    // classed as 2 do not advance the reported line number.
                                    int lineState = 1;
                                    int mismatchLine = 1;
                                    // Stops at the first differing byte; only that line is
                                    // reported, together with the settings in use.
                                    for (int pos = 0; pos < retextLength; ++pos) {
                                        if (text[pos] != 10) {
                                            if ((attributes[pos] & '\u0080') == 0x0) {
                                                lineState = 0;
                                            }
                                            else if (firstLineState == 1 && (attributes[pos] & '\u0300') != 0x0) {
                                                lineState = 2;
                                            }
                                        }
                                        else {
                                            if (lineState != 2) {
                                                ++mismatchLine;
                                            }
                                            lineState = 1;
                                        }
                                        if (text[pos] != retext[pos]) {
                                            report(queue, String.valueOf(String.valueOf(String.valueOf(String.valueOf(path)) + "" + mismatchLine) + decodeString("") + describeOptions(options) + decodeString("")));
                                            ++mismatchCount;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The summary's problem total adds parse errors to all three kinds of mismatch; the
        // mismatch count is also reported on its own.
        final int problemCount = errorCount + mismatchCount;
        reportAt(queue, String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(new StringBuffer(decodeString("")).append(fileCount).append((fileCount == 1) ? decodeString("") : decodeString("")).append(lineCount).append((lineCount == 1) ? decodeString("") : decodeString("")).append(decodeString("")).append(problemCount).append((problemCount == 1) ? decodeString("") : decodeString("")).append(decodeString("")).append(mismatchCount).append((mismatchCount == 1) ? decodeString("") : decodeString("")))))))), 2, false);
        return 0;
    }

    /**
     * Lists the four booleans in the order 4, 0, 2, 3, which differs from the bit order used to
     * set them.
     */
    private static String describeOptions(final Settings options) {
        return new StringBuffer(decodeString("")).append(options.getBool(4)).append(decodeString("")).append(options.getBool(0)).append(decodeString("")).append(options.getBool(2)).append(decodeString("")).append(options.getBool(3)).toString();
    }

    /**
     * Works on a copy, so text is left unchanged; the extra byte holds the 0 written by
     * normalizeTokens.
     */
    private static EncodedData prepareTokens(final byte[] text, final char[] attributes, final int length, final boolean joinContinuations) {
        final byte[] copy = new byte[length + 1];
        System.arraycopy(text, 0, copy, 0, length);
        final int normalizedLength = normalizeTokens(copy, attributes, length, joinContinuations);
        final EncodedData encodedData = new EncodedData();
        encodedData.data = copy;
        encodedData.length = normalizedLength;
        return encodedData;
    }

    /**
     * Compacts text in place: out never passes i, so each write lands on a byte that has already
     * been read. Characters without bit 0x80 and newlines are kept, characters with a bit of 0x300
     * erase their whole line, and the other 0x80 characters become single spaces.
     */
    private static int normalizeTokens(final byte[] text, final char[] attributes, final int length, final boolean joinContinuations) {
        int out = 0;
        for (int i = 0; i < length; ++i) {
            // Newlines are always copied, even when flagged, so the line structure survives apart
            // from erased lines.
            if ((attributes[i] & '\u0080') == 0x0 || text[i] == 10) {
                text[out++] = text[i];
                // After a newline that follows a backslash (92), the flagged characters at the
                // start of the next line are skipped when joinContinuations is set.
                if (joinContinuations && text[i] == 10 && i > 0 && text[i - 1] == 92) {
                    while (i + 1 < length && (attributes[i + 1] & '\u0080') != 0x0) {
                        ++i;
                    }
                }
            }
            else if ((attributes[i] & '\u0300') != 0x0) {
                // Backs out to just after the previous newline in the output; for example, with
                // output "x\nab" and out at 4, out ends at 2, dropping "ab".
                if (out > 0) {
                    --out;
                }
                while (out > 0 && text[out] != 10) {
                    --out;
                }
                if (text[out] == 10) {
                    ++out;
                }
                while (i < length && text[i] != 10) {
                    ++i;
                }
            }
            else {
                // Each remaining flagged character becomes one space, so the column positions on
                // its line are kept.
                text[out++] = 32;
            }
        }
        // The 0 after the last byte written terminates the reduced text.
        text[out] = 0;
        return out;
    }

    /**
     * Requires at least one path after the mode argument; compareDirectory prints through
     * MainFrame rather than through a queue.
     */
    private static void runSecondaryMode(final String[] args) {
        if (args.length < 2) {
            System.err.println(decodeString(""));
            return;
        }
        RecentFiles.resolveDirectory(null);
        compareDirectory(args, 1, args.length, null, false);
    }

    /**
     * Gathers files, turns each into a sequence of token types, then scores every pair of files
     * and prints the pairs in sorted order.
     */
    public static void compareDirectory(final String[] args, final int start, final int end, final FileFilter fileFilter, final boolean recursive) {
        // A file named directly is kept only if it passes the filter. Without recursive, a listed
        // directory contributes its direct child files that pass the filter, and its
        // subdirectories are ignored.
        final ArrayList<File> pending = new ArrayList<File>(end - start + 1);
        for (int i = start; i < end; ++i) {
            pending.add(new File(args[i]));
        }
        final ArrayList<File> files = new ArrayList<File>();
        for (int j = 0; j < pending.size(); ++j) {
            final File file = pending.get(j);
            if (file.isFile() && (fileFilter == null || fileFilter.accept(file))) {
                files.add(file);
            }
            else if (DialogUtils.isRealDirectory(file)) {
                final File[] children = file.listFiles();
                for (int k = 0; k < children.length; ++k) {
                    // With recursive, every child, files and subdirectories alike, goes back into
                    // pending so it gets the same tests.
                    if (recursive) {
                        pending.add(children[k]);
                    }
                    else if (children[k].isFile() && (fileFilter == null || fileFilter.accept(children[k]))) {
                        files.add(children[k]);
                    }
                }
            }
        }
        final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        final ArrayList<Similarity> similarities = new ArrayList<Similarity>();
        final Settings systemSettings = Settings.getSystemSettings();
        MainFrame.printTo("\n", 0, true);
        MainFrame.printTo(decodeString(""), 1, true);
        for (int l = 0; l < files.size(); ++l) {
            final File file = files.get(l);
            final String path = file.getAbsolutePath();
            if (file == null) {
                MainFrame.print(String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
            }
            else {
                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                }
                catch (FileNotFoundException ex) {
                    MainFrame.print(String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                    continue;
                }
                final byte[] buffer = new byte[(int)file.length() + 2];
                int remaining = (int)file.length();
                int total = 0;
                try {
                    int read;
                    while (remaining > 0 && (read = inputStream.read(buffer, total, remaining)) > 0) {
                        total += read;
                        remaining -= read;
                    }
                }
                catch (IOException ex) {
                    total = 0;
                }
                if (total != (int)file.length()) {
                    MainFrame.print(String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                }
                else {
                    try {
                        inputStream.close();
                    }
                    catch (IOException ex) {}
                    buffer[total] = 0;
                    final ArrayList<Integer> typesForName = TypeRegistry.typesForName(path);
                    if (typesForName == null) {
                        MainFrame.print(String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                    }
                    else if (typesForName.size() > 1) {
                        MainFrame.print(String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                    }
                    else {
                        final int fileType = typesForName.get(0);
                        final CharStream charStream = TypeRegistry.makeDescriptor(fileType);
                        if (fileType == -1 || charStream == null) {
                            MainFrame.print(String.valueOf(String.valueOf(decodeString("")) + path + decodeString("")));
                        }
                        else {
                            // Starts at about one token per 15 bytes, plus 10, and doubles when
                            // full; for example, a 300-byte file begins with room for 30 token
                            // types.
                            char[] tokens = new char[total / 15 + 10];
                            charStream.reset(systemSettings, buffer, total, path);
                            final Token token = new Token();
                            int count = 0;
                            int tokenType;
                            // nextToken returns 0 at the end of input, so 0 never appears as a
                            // stored token type.
                            while ((tokenType = charStream.nextToken(token)) != 0) {
                                if (count >= tokens.length) {
                                    final char[] grown = new char[tokens.length * 2];
                                    System.arraycopy(tokens, 0, grown, 0, tokens.length);
                                    tokens = grown;
                                }
                                tokens[count++] = (char)tokenType;
                            }
                            final Fragment fragment = new Fragment();
                            fragment.path = path;
                            // Keeps exactly count entries so the length of each sequence is its
                            // token count, which the scoring divides by.
                            fragment.tokens = new char[count];
                            System.arraycopy(tokens, 0, fragment.tokens, 0, count);
                            fragments.add(fragment);
                        }
                    }
                }
            }
        }
        // Share of 8-token runs of the shorter file that also occur in the longer one
        for (int first = 0; first < fragments.size(); ++first) {
            // Each unordered pair of files is compared once; n files give n(n-1)/2 results.
            for (int second = first + 1; second < fragments.size(); ++second) {
                int matches = 0;
                char[] shorter = fragments.get(first).tokens;
                char[] longer = fragments.get(second).tokens;
                final String firstPath = fragments.get(first).path;
                final String secondPath = fragments.get(second).path;
                // The shorter sequence supplies the runs and the divisor, so the score does not
                // depend on which path is listed first.
                if (shorter.length > longer.length) {
                    final char[] swap = shorter;
                    shorter = longer;
                    longer = swap;
                }
                final int runLength = 8;
                // Sequences shorter than 8 tokens yield no runs, so matches stays 0.
                for (int from = 0; from <= shorter.length - runLength; ++from) {
                    for (int to = 0; to <= longer.length - runLength; ++to) {
                        int matched;
                        for (matched = 0; matched < runLength && shorter[from + matched] == longer[to + matched]; ++matched) {}
                        if (matched == runLength) {
                            ++matches;
                            // A run counts once however often it occurs in the longer file.
                            break;
                        }
                    }
                }
                // For example, a 20-token file has 13 run starts; if 10 of them are found, the
                // score is 10 / 20 = 0.5. Because the divisor is the token count rather than the
                // run count, a score reaches at most (n - 7) / n. A file with no tokens gives 0.0
                // / 0, which is NaN.
                final double score = (double)matches / shorter.length;
                final Similarity similarity = new Similarity();
                similarity.firstPath = firstPath;
                similarity.secondPath = secondPath;
                similarity.score = score;
                similarities.add(similarity);
            }
        }
        // The printed order comes from Similarity's own ordering.
        Collections.sort(similarities);
        for (int index = 0; index < similarities.size(); ++index) {
            final Similarity similarity = similarities.get(index);
            MainFrame.print(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(String.valueOf(similarity.firstPath)) + " " + similarity.secondPath)) + " " + similarity.score)) + "\n"))));
        }
        MainFrame.printTo(decodeString(""), 2, false);
    }

    // XOR with a repeating five-character key
    private static String decodeString(final String s) {
        // Each character is combined with the key character for its position modulo 5; applying
        // the same operation twice returns the input, and an empty input yields an empty string.
        final char[] charArray = s.toCharArray();
        for (int length = charArray.length, i = 0; i < length; ++i) {
            final int index = i;
            final char ch = charArray[index];
            char key = '\0';
            switch (i % 5) {
                case 0: {
                    key = 'r';
                    break;
                }
                case 1: {
                    key = 'W';
                    break;
                }
                case 2: {
                    key = ':';
                    break;
                }
                case 3: {
                    key = 'Z';
                    break;
                }
                default: {
                    key = '!';
                    break;
                }
            }
            // Only the character bits are changed, so the output always has the same length as the
            // input.
            charArray[index] = (char)(ch ^ key);
        }
        return new String(charArray);
    }
}
