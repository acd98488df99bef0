/*
 * Static registry of the value types, indexed by position in a fixed table. The static block
 * builds the table and a key-to-index map, and the public methods answer per-index questions by
 * reading a handler's fields or calling its methods. Parsing and reading pick the handler from the
 * settings' selected index and substitute a state fallback for null results. A lazily built map
 * from names to lists of type indices is filled from section 49 of the system settings and rebuilt
 * whenever the registered NoOpListener sees an open event.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import app.lang.CharDecoder;
import app.lang.DecodeContext;
import app.lang.ParseState;
import app.lang.ReadState;
import core.CharStream;

public class TypeRegistry {
    private static final int KIND_OBJECT = 0;
    private static final int KIND_BOOLEAN = 1;
    private static final int KIND_ARRAY = 2;
    public static final int KIND_CHAR = 3;
    private static final int KIND_SHORT = 4;
    private static final int KIND_LONG = 5;
    public static final int KIND_STRING = 6;
    private static final int KIND_DEFAULT = 7;
    /**
     * Only the first seven slots are counted, so slot 7 is never visited by the loops over types
     * and has no entry in indexByName.
     */
    public static final int KIND_COUNT = 7;

    /**
     * Eight slots; per-index accessors throw ArrayIndexOutOfBoundsException for an index outside 0
     * to 7.
     */
    private static BaseType[] handlers = new BaseType[8];
    private static HashMap indexByName;
    private static Lifecycle listener;
    private static HashMap extensionMap;
    private static Object mapLock;
    private static CharDecoder sink;
    private static Object bytesLock;

    // handlers by type index; the key of each of the first seven maps back to its index
    static {
        handlers[0] = new CharType();
        handlers[1] = new StringType();
        handlers[2] = new ArrayType();
        handlers[3] = new BinaryType();
        handlers[4] = new GrayTheme();
        handlers[5] = new BlueTheme();
        handlers[6] = new DefaultPaletteTheme();
        handlers[7] = new DefaultPinkTheme();
        indexByName = new HashMap();
        // If two keys are equal, the later index overwrites the earlier one in the map.
        for (int i = 0; i < KIND_COUNT; i++) {
            indexByName.put(handlers[i].key, new Integer(i));
        }
        // This listener is registered with the system settings the first time the extension map is
        // needed, not here.
        listener = new NoOpListener();
        mapLock = new Object();
        bytesLock = new Object();
    }

    public static int typeCount() {
        return KIND_COUNT;
    }

    private static void rebuildExtensionMap() {
        synchronized (mapLock) {
            // The map is cleared and refilled in place under mapLock, so lookups never see a
            // half-built replacement object.
            if (extensionMap == null) {
                extensionMap = new HashMap();
            } else {
                extensionMap.clear();
            }
            for (int i = 0; i < KIND_COUNT; i++) {
                // Names come from the whitespace-split option string for this type index. Example:
                // if types 0 and 2 both list x, the entry for x becomes [0, 2] in type order.
                String[] names = typeNames(i);
                for (int j = 0; j < names.length; j++) {
                    ArrayList entry = (ArrayList) extensionMap.get(names[j]);
                    if (entry == null) {
                        entry = new ArrayList();
                        extensionMap.put(names[j], entry);
                    }
                    entry.add(new Integer(i));
                }
            }
        }
    }

    /**
     * Called with mapLock already held by typesForName; rebuildExtensionMap re-enters the same
     * monitor, which Java allows.
     */
    private static void initExtensions() {
        rebuildExtensionMap();
        Settings.getSystemSettings().addListener(listener);
    }

    public static ArrayList typesForName(String name) {
        int pos = name.lastIndexOf('.');
        synchronized (mapLock) {
            // Initialization happens before the dot check, so even a name without a dot triggers
            // the first build.
            if (extensionMap == null) {
                initExtensions();
            }
            if (pos < 0) {
                return null;
            }
            // Example: a.b.txt gives the key txt. The list returned is the map's own object,
            // shared with later lookups.
            String key = name.substring(pos + 1);
            ArrayList entry = (ArrayList) extensionMap.get(key);
            if (entry == null) {
                return null;
            }
            return entry;
        }
    }

    public static int typeOfName(String name) {
        int pos = name.lastIndexOf('.');
        if (pos < 0) {
            // With no dot, the result falls back to index 6, KIND_STRING, as it also does for an
            // unknown key.
            return KIND_STRING;
        }
        String key = name.substring(pos + 1);
        Integer entry = (Integer) indexByName.get(key);
        if (entry == null) {
            return KIND_STRING;
        }
        return entry;
    }

    public static int typeOfChar(char c) {
        // Space is rejected up front. Otherwise the first handler whose mnemonic equals c wins;
        // for example 'J' returns 3, since slots 0 to 2 hold 'A', 'C' and '+'.
        if (c == ' ') {
            return -1;
        }
        for (int i = 0; i < KIND_COUNT; i++) {
            if (handlers[i].mnemonic == c) {
                return i;
            }
        }
        return -1;
    }

    public static int typeOfLabel(String label) {
        // The first equal label wins; a label matched by none gives -1.
        for (int i = 0; i < KIND_COUNT; i++) {
            if (handlers[i].label.equals(label)) {
                return i;
            }
        }
        return -1;
    }

    public static String[] typeNames(int index) {
        return DialogUtils.splitWhitespace(
                Settings.getSystemSettings().getSectionOptionString(49, index));
    }

    public static String typeHint(int index) {
        return handlers[index].hint;
    }

    public static Object parseValue(Settings options, byte[] data, int offset, String label) {
        // Holding bytesLock keeps a second thread from running between ParseState.begin and end at
        // the same time.
        synchronized (bytesLock) {
            ParseState.begin(offset);
            // options.getSelected() picks the handler slot and must lie within the table.
            Object value = handlers[options.getSelected()].parseValue(options, data, offset, label);
            if (value == null) {
                // A null parse result is replaced by the value ParseState supplies.
                value = ParseState.fallback();
            }
            ParseState.end();
            return value;
        }
    }

    public static Object readValue(Settings options, byte[] data, int offset, String label) {
        // Unlike parseValue, this runs without a lock. A null result falls back to ReadState with
        // the handler's reader, which is null for types keeping the BaseType default.
        ReadState.begin(offset);
        Object value = handlers[options.getSelected()].readValue(options, data, offset, label);
        if (value == null) {
            value = ReadState.fallback(handlers[options.getSelected()].getReader());
        }
        ReadState.end();
        return value;
    }

    public static boolean supportsMode(int index) {
        return handlers[index].supportsBinary();
    }

    public static String nameOf(int index) {
        return handlers[index].label;
    }

    public static CharStream makeDescriptor(int index) {
        return handlers[index].getDescriptor();
    }

    public static boolean isCollection(int index) {
        return handlers[index].binary;
    }

    public static boolean isNullable(int index) {
        return handlers[index].primitive;
    }

    public static String describeValue(int index, Settings options) {
        return handlers[index].describe(options);
    }

    public static char shortcutOf(int index) {
        return handlers[index].mnemonic;
    }

    public static char altKeyOf(int index) {
        return handlers[index].defaultChar;
    }

    public static Color colorOf(int index) {
        return handlers[index].color;
    }

    public static String displayNameOf(int index) {
        return handlers[index].key;
    }

    public static int decodeChars(Settings options, byte[] data, char[] out, int offset, int length) {
        // Null options fall back to slot 6.
        int type = KIND_STRING;
        if (options != null) {
            type = options.getSelected();
        }
        // Decoding goes through the handler's getOps, which for types without an override is the
        // shared sink created in BaseType.
        return handlers[type].getOps().decode(options, data, out, offset, length, null);
    }

    public static int decodeCharsWith(Settings options, byte[] data, char[] out, int offset, int length, DecodeContext extra) {
        int type = KIND_STRING;
        if (options != null) {
            type = options.getSelected();
        }
        return handlers[type].getOps().decode(options, data, out, offset, length, extra);
    }

    public static boolean isComposite(int index) {
        // With the table built above, slots 1 and 2 satisfy the first two tests.
        return (handlers[index] instanceof StringType)
                || (handlers[index] instanceof ArrayType)
                || (handlers[index] instanceof BlueTheme);
    }

    public static boolean isSpecial(int index) {
        return handlers[index] instanceof ArrayType;
    }

    public static boolean isScalar(int index) {
        return handlers[index] instanceof StringType;
    }

    public static boolean isIndexed(int index) {
        return handlers[index] instanceof BinaryType;
    }

    static void refresh() {
        // Called from NoOpListener.onOpen, so the name lists follow the current settings.
        rebuildExtensionMap();
    }

    static CharDecoder getSink() {
        return sink;
    }

    /**
     * Returns the decoder just stored so BaseType.getOps can rely on a single shared instance.
     */
    static CharDecoder setSink(CharDecoder sink) {
        TypeRegistry.sink = sink;
        return sink;
    }
}
