/*
 * Loads a binary search index through a BinaryReader and answers prefix queries against it. The
 * header holds file names, title and anchor pairs, and a sorted table mapping two-character keys
 * to data offsets; the record stream follows it. lookup splits a query into tokens. Every token
 * except the last is resolved to one exact SearchEntry, kept in cachedEntries, and the last token
 * is matched as a prefix against entries, which scan fills and findFirstIndex narrows. combine
 * intersects the sorted mark lists of those entries, and getEntry turns a packed mark value into a
 * Topic. A failure while opening or loading is kept in error and returned on its own by every
 * lookup.
 */
package app.find;

import java.io.DataInput;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class ArchiveOwner
{
    /**
     * Indexed by the bits above the low byte of a packed value (v >> 8) in getEntry.
     */
    private String[] fileNames;
    /**
     * titles and anchors are parallel arrays, both indexed by the low eight bits of a packed
     * value.
     */
    private String[] titles;
    private String[] anchors;
    /**
     * Searched with Arrays.binarySearch in computeBucket, so the index must store it in ascending
     * order; values holds the matching offsets, relative to dataOffset.
     */
    private int[] keys;
    private int[] values;
    /**
     * Entries of the current prefix region in index order, filled by scan when cacheData is true;
     * null until the first such scan.
     */
    private Vector entries;
    private BinaryReader reader;
    /**
     * Base position returned by compact; a bucket offset is added to it before each seek.
     */
    private int dataOffset;
    /**
     * Non-null after a failed open or load; lookup then returns it as the only match.
     */
    private SearchEntry error;
    /**
     * Compares toString values, so a binary search can mix SearchEntry elements (whose toString is
     * their text) with a plain String key.
     */
    private static Comparator comparator = new ToStringComparator();
    /**
     * Slot i holds the exact entry for token i of the last multi-token query, and is reused when
     * the same token comes back in that position.
     */
    private ArrayList cachedEntries = new ArrayList();
    /**
     * Once entries grows past this size, findFirstIndex cuts it down to the run that matches the
     * prefix.
     */
    private static final int MAX_ENTRIES = 200;
    /**
     * The prefix that a trimmed entries list covers; while a new term starts with it, locate and
     * findEntry search memory instead of rereading the file.
     */
    private String lastPrefix;

    /**
     * charCode returns at most 41, so first*42+second gives a distinct key for each pair of known
     * characters, e.g. "ab" gives 16*42+17 = 689.
     */
    private static final int KEY_MULTIPLIER = 42;

    

    /**
     * Does nothing unless load succeeded; an IOException from close is swallowed.
     */
    public void close()
    {
        if (reader != null)
        {
            try {reader.close();} catch (IOException ioe) {}
        }
    }

    /**
     * The reader gets the inverse of expectCompressed. If opening fails, error is set and load is
     * skipped, which leaves reader null.
     */
    public ArchiveOwner(String filename, boolean expectCompressed)
    {
        BinaryReader in = null;

        try
        {
            in = new BinaryReader(this, filename, !expectCompressed);
        }
        catch (IOException ioe)
        {
            error = new SearchEntry(decode("")+
                                    ioe, new char[0]);
            return;
        }
        load(in);
    }

    

    /**
     * Same as the file constructor, but opens the index from a URL.
     */
    public ArchiveOwner(URL url)
    {
        BinaryReader in = null;

        try
        {
            in = new BinaryReader(this, url);
        }
        catch (IOException ioe)
        {
            error = new SearchEntry(decode("")+ioe,
                                    new char[0]);
            return;
        }
        load(in);
    }

    

    /**
     * Reads the header in a fixed order: file names, then title and anchor pairs, then key and
     * value ints. compact runs only after the whole header has been read, and its result becomes
     * the base for every seek. Any IOException sets error and returns early with reader still
     * null.
     */
    private void load(BinaryReader input)
    {
        DataInput in = input.getInput();

        try
        {
            // Masking makes the count unsigned, so a byte of 0xFF counts as 255, not -1; at most
            // 255 files and 255 titles fit.
            int fileCount = in.readByte() & 255;

            fileNames = new String[fileCount];
            for (int i = 0; i < fileCount; i++)
            {
                fileNames[i] = in.readUTF();
            }

            int titleCount = in.readByte() & 255;

            titles = new String[titleCount];
            anchors = new String[titleCount];
            for (int i = 0; i < titleCount; i++)
            {
                titles[i] = in.readUTF();
                anchors[i] = in.readUTF();
            }

            // Unlike the two counts above, the dictionary size is a full int.
            int dictCount = in.readInt();

            keys = new int[dictCount];
            values = new int[dictCount];

            for (int i = 0; i < dictCount; i++)
            {
                keys[i] = in.readInt();
                values[i] = in.readInt();
            }
        }
        catch (IOException ioe)
        {
            error = new SearchEntry(decode("")+
                                    ioe, new char[0]);
            return;
        }

        try
        {
            dataOffset = input.compact();
        }
        catch (IOException ioe)
        {
            error = new SearchEntry(decode("")+ioe, new char[0]);
            return;
        }
        // Assigned only on full success; scan returns null while it is null.
        reader = input;
    }

    

    /**
     * For the query "foo ba", "foo" is resolved to its exact entry and cached, every entry
     * starting with "ba" is read, and each one is intersected with the "foo" entry by combine. An
     * empty or all-whitespace query gives an empty list.
     */
    public List lookup(String term)
    {
        ArrayList matches = new ArrayList();

        if (error != null)
        {
            matches.add(error);
            return matches;
        }

        // Split the term into whitespace-separated tokens.
        List list = tokenize(term);

        if (list.size() == 0)
        {
            return matches;
        }

        String[] tokens = new String[list.size()];
        String hint = null;
        int divPoint = 0;

        try
        {
            if (list.size() > 1)
            {
                StringBuffer buf = new StringBuffer();

                // First we make sure the entries for all but the last
                // token are cached, and if they aren't, we collect them.
                for (int i = 0; i < list.size()-1; i++)
                {
                    SearchEntry nextCache = null;

                    // The cache may be shorter than the token list, in which case there is no slot
                    // to reuse.
                    if (i < cachedEntries.size())
                    {
                        nextCache = (SearchEntry)cachedEntries.get(i);
                    }

                    // If we've already got the search entry we need, we
                    // don't need to do anything.
                    boolean isCached = false;

                    if (nextCache != null)
                    {
                        String text = nextCache.text;

                        // A cached text may end in a decoded marker suffix; it is stripped before
                        // comparing with the token, which has no suffix.
                        if (text.endsWith(decode("")))
                        {
                            text = text.substring(0, text.length()-decode("").length());
                        }
                        isCached = text.equals(list.get(i));
                    }
                    if (!isCached)
                    {
                        // Fetch the entry; if there is none, nothing matches.
                        if ((nextCache =
                            findEntry((String)list.get(i))) == null)
                        {
                            // If an earlier token has no exact entry, the whole query has no
                            // match.
                            return matches;
                        }
                        else if (i == cachedEntries.size())
                        {
                            cachedEntries.add(nextCache);
                        }
                        else
                        {
                            cachedEntries.set(i, nextCache);
                        }
                    }

                    buf.append(nextCache.text);
                    // keywords[0] is the hint form of the text set by scan.
                    tokens[i] = nextCache.keywords[0];
                    // Separators go between the cached texts only, not after the last one.
                    if (i < list.size()-2)
                    {
                        buf.append(decode(""));
                    }
                }
                hint = new String(buf);
            }

            // We now grab the section of the search index for the last
            // search term.
            String term2 = (String)list.get(list.size()-1);

            // findFirstIndex may reread the file and replace entries, so entries.size() is read
            // only afterwards.
            divPoint = findFirstIndex(term2);
            if (divPoint < 0)
            {
                return matches;
            }

            int max = entries.size();

            // entries is in index order, so all prefix matches form one run from divPoint; the
            // loop stops at the first entry outside it.
            for (int i = divPoint; i < max; i++)
            {
                SearchEntry entry = (SearchEntry)entries.get(i);

                if (!entry.text.startsWith(term2))
                {
                    break;
                }
                if (list.size() <= 1)
                {
                    matches.add(entries.get(i));
                }
                else
                {
                    entry = combine((SearchEntry)entries.get(i), tokens,
                                    list.size()-1, hint);
                    if (entry != null)
                    {
                        matches.add(entry);
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            // An IO failure drops any partial results and returns one entry holding the error
            // text.
            matches.clear();
            matches.add(new SearchEntry(decode("")+ioe,
                                        new char[0]));
        }
        return matches;
    }

    

    /**
     * Merge-style intersection: markPointer walks last.data and others[i] walks cached entry i,
     * keeping a mark only when every cached entry has it. Each data array must be sorted
     * ascending. Example: last {3,5,9}, one cached {5,9,12}. At 3 the cached list shows 5, so next
     * jumps to 5. 5 and 9 match, and the result is {5,9}. Returns null when the intersection is
     * empty.
     */
    private SearchEntry combine(SearchEntry last, String[] tokens,
                                int tokenCount, String hint)
    {
        int[] others = new int[tokenCount];
        int markPointer = 0;
        char[] entry = last.data;

        if (entry.length == 0)
        {
            return null;
        }
        char[] markBuf = new char[entry.length];
        int markPointer2 = 0;
        // next is the smallest mark value still worth examining in last.data.
        int next = entry[0];

        // Keep only the marks of this entry that every cached token's
        // entry also contains.
        outer: while (true)
        {
            while (markPointer < entry.length &&
                   entry[markPointer] < next)
            {
                markPointer++;
            }
            if (markPointer == entry.length)
            {
                break;
            }
            char curr = entry[markPointer];

            // 65535, the largest char value, is the target after the last mark, so the next pass
            // runs off the end.
            next = (markPointer+1) < entry.length ? entry[markPointer+1] :
                                                    65535;

            for (int i = 0; i < tokenCount; i++)
            {
                SearchEntry prev = (SearchEntry)cachedEntries.get(i);
                char[] prevEntry = prev.data;

                while (others[i] < prevEntry.length &&
                       prevEntry[others[i]] < curr)
                {
                    others[i]++;
                }

                // We're at the end of that term's marks, so no further
                // mark can match on all terms.
                if (others[i] == prevEntry.length)
                {
                    // Once any list is used up, no later mark can be in all of them.
                    break outer;
                }
                // That term has no such mark; skip ahead past it.
                if (prevEntry[others[i]] > curr)
                {
                    // max keeps next from moving backwards; jumping to the other list's mark skips
                    // values that list lacks.
                    next = Math.max(next, prevEntry[others[i]]);
                    continue outer;
                }
            }

            // If we get here, then all terms contain a mark here,
            // so we've obtained a match on all.
            markBuf[markPointer2++] = curr;
        }

        if (markPointer2 == 0)
        {
            return null;
        }
        // Keywords are the cached tokens followed by this entry's own text.
        String[] newTokens = new String[tokenCount+1];

        System.arraycopy(tokens, 0, newTokens, 0, tokenCount);

        String text = last.text;

        // A trailing marker suffix is replaced by "<", the same hint form that scan builds.
        if (text.endsWith(decode("")))
        {
            text = text.substring(0, text.length()-decode("").length())+"<";
        }
        newTokens[tokenCount] = text;

        // The text joins the hint, a decoded separator and the last entry's raw text.
        SearchEntry retval =
            new SearchEntry(hint+decode("")+last.text, newTokens,
                            new char[markPointer2]);

        System.arraycopy(markBuf, 0, retval.data, 0, markPointer2);
        return retval;
    }

    

    /**
     * Returns an index into entries, or -1. When entries holds more than MAX_ENTRIES, it is
     * replaced by just the run starting with prefix (so the index becomes 0) and lastPrefix is
     * set, letting longer prefixes typed later reuse it in memory.
     */
    private int findFirstIndex(String prefix) throws IOException
    {
        int v = locate(prefix);

        if (entries != null && entries.size() > MAX_ENTRIES)
        {
            if (v == -1)
            {
                // Nothing matches; drop the cached entries.
                entries.clear();
                lastPrefix = null;
            }
            else
            {
                int endPoint = v;
                int max = entries.size();

                while (endPoint < max &&
                       ((SearchEntry)entries.get(endPoint)).text.
                            startsWith(prefix))
                {
                    endPoint++;
                }
                entries = new Vector(entries.subList(v, endPoint));
                v = 0;
                lastPrefix = prefix;
            }
            entries.trimToSize();
        }

        return v;
    }

    

    /**
     * Rereads the bucket unless prefix extends lastPrefix. Example: with entries ["abc","abd","b"]
     * and prefix "ab", the search misses with insertion point 0, and "abc" starts with "ab", so it
     * returns 0.
     */
    private int locate(String prefix) throws IOException
    {
        if (lastPrefix == null || !prefix.startsWith(lastPrefix))
        {
            scan(computeBucket(prefix), prefix, true);
        }

        int v = Collections.binarySearch(entries, prefix, comparator);

        if (v >= 0)
        {
            return v;
        }
        // Recovers the insertion point from binarySearch's negative result.
        v = -v-1;
        if (v >= entries.size())
        {
            return -1;
        }

        // The entry at the insertion point must start with the prefix.
        if (((SearchEntry)entries.get(v)).text.startsWith(prefix))
        {
            return v;
        }
        else
        {
            return -1;
        }
    }

    

    /**
     * Finds an exact match only. The in-memory path applies when the trimmed list covers the term;
     * otherwise scan runs with cacheData false, which leaves entries untouched.
     */
    private SearchEntry findEntry(String term) throws IOException
    {
        // If the cached entries cover this term, search them in memory.
        if (lastPrefix != null && term.startsWith(lastPrefix))
        {
            int v = Collections.binarySearch(entries, term, comparator);

            if (v >= 0)
            {
                return (SearchEntry)entries.get(v);
            }
            else
            {
                return null;
            }
        }
        return scan(computeBucket(term), term, false);
    }

    

    /**
     * Builds the key from up to two characters; an empty term gives key 0. A missing key falls to
     * the next larger one, e.g. key 689 with keys {600,700} gives insertion point 1 and values[1].
     * It returns -1 past the last key.
     */
    public int computeBucket(String term)
    {
        int seek = 0;

        if (term.length() > 0)
        {
            seek = charCode(term.charAt(0))*KEY_MULTIPLIER;
        }
        if (term.length() > 1)
        {
            seek += charCode(term.charAt(1));
        }

        int v = Arrays.binarySearch(keys, seek);

        if (v < 0)
        {
            v = -v-1;
            if (v >= values.length)
            {
                return -1;
            }
        }
        return values[v];
    }

    

    /**
     * The low byte selects the title and anchor, and the remaining bits select the file: v =
     * 0x0203 gives fileNames[2] and titles[3].
     */
    public Topic getEntry(int v)
    {
        return new Topic(anchors[v & 255], fileNames[v >> 8],
                         titles[v & 255]);
    }

    

    /**
     * Each record is UTF text, an int count, then that many chars. Records below prefix are
     * skipped. With cacheData, every following record whose text starts with prefix is added to
     * entries and null is returned. Without it, the first record whose lookup text equals prefix
     * is returned, or null once a larger one appears.
     */
    private SearchEntry scan(int bucket, String prefix, boolean cacheData)
        throws IOException
    {
        if (reader == null)
        {
            return null;
        }
        if (cacheData)
        {
            // entries is cleared even when bucket is -1, so results from the previous prefix do
            // not survive.
            if (entries == null)
            {
                entries = new Vector();
            }
            else
            {
                entries.clear();
            }
        }
        if (bucket == -1)
        {
            return null;
        }
        reader.seek(dataOffset+bucket);

        DataInput in = reader.getInput();

        while (!reader.atEnd())
        {
            String text = in.readUTF();
            int len = in.readInt();
            String hint = text;
            String lookupText = text;

            // For a text ending in the marker suffix, hint replaces the suffix with '<' and
            // lookupText drops it, so comparisons use the bare word.
            if (hint.endsWith(decode("")))
            {
                hint = text.substring(0, text.length()-decode("").length())+'<';
                lookupText = hint.substring(0, text.length()-decode("").length());
            }

            int cmp = lookupText.compareTo(prefix);

            if (cmp < 0)
            {
                // A skipped record's chars are still read, which keeps the stream positioned at
                // the start of the next record.
                for (int i = 0; i < len; i++)
                {
                    in.readChar();
                }
                continue;
            }
            if ((cacheData && !text.startsWith(prefix)) ||
                (!cacheData && cmp > 0))
            {
                break;
            }

            SearchEntry entry = new SearchEntry(text, new String[] {hint},
                                                new char[len]);

            if (cacheData)
            {
                entries.add(entry);
            }
            for (int i = 0; i < len; i++)
            {
                entry.data[i] = in.readChar();
            }
            if (!cacheData)
            {
                return entry;
            }
        }
        return null;
    }

    

    /**
     * Dense codes: '%' 0, '+' 1, '-' 2, '.' 3, '/' 4, digits 5 to 14, '_' 15, lowercase letters 16
     * to 41; any other character, uppercase included, gives -1.
     */
    private static int charCode(char c)
    {
        if (c == '%')
        {
            return 0;
        }
        else if (c == '+')
        {
            return 1;
        }
        else if (c == '-')
        {
            return 2;
        }
        else if (c == '.')
        {
            return 3;
        }
        else if (c == '/')
        {
            return 4;
        }
        else if (c >= '0' && c <= '9')
        {
            return 5+(c-'0');
        }
        else if (c == '_')
        {
            return 15;
        }
        else if (c >= 'a' && c <= 'z')
        {
            return 16+(c-'a');
        }
        return -1;
    }

    

    /**
     * Splits on StringTokenizer's default whitespace. When a token and the one before it both
     * equal one decoded constant, the pair is stored as a single slot holding another decoded
     * constant.
     */
    private static List tokenize(String term)
    {
        StringTokenizer tok = new StringTokenizer(term);
        int count = tok.countTokens();
        ArrayList tokens = new ArrayList(count);

        String lastToken = null;

        for (int i = 0; i < count; i++)
        {
            String currToken = tok.nextToken();

            if (currToken.equals(decode("")) && lastToken != null &&
                lastToken.equals(decode("")))
            {
                tokens.set(tokens.size()-1, decode(""));
            }
            else
            {
                tokens.add(currToken);
            }

            lastToken = currToken;
        }
        return tokens;
    }
    /**
     * XORs each character with a key that cycles every five positions; since XOR is its own
     * inverse, encoding uses the same routine.
     */
    private static String decode(String o) {
        char[] chars = o.toCharArray();
        int length = chars.length;
        for (int i=0;i<length;i++) {
            chars[i] ^= (
                (i % 5) == 0 ?
                    0x33 :
                    (i % 5) == 1 ?
                        0x1f :
                        (i % 5) == 2 ?
                            0x4b :
                            (i % 5) == 3 ?
                                0x58 :
                                0x68
            );
        }
        return new String(chars);
    }
}
