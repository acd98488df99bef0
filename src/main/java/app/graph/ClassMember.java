package app.graph;

import app.ui.DialogUtils;

class ClassMember implements Comparable {
    private String text;
    private String rawValue;
    private boolean method;
    private boolean constructor;
    private int numericValue;
    // When set, ordering and attribute flags are taken from this member
    private ClassMember next;
    private boolean fixed;
    private static ClassMember DEFAULT_ATTRIBUTE = new ClassMember(decode(""), false, false, true);
    private static ClassMember HIDDEN_ATTRIBUTE = new ClassMember(decode(""), true, true, true);
    private static ClassMember BOLD_ATTRIBUTE = new ClassMember(decode(""), true, false, true);
    private static ClassMember SPACE_ATTRIBUTE = new ClassMember(" ", true, false, true);
    private static ClassMember EMPTY_ATTRIBUTE = new ClassMember(decode(""), false, false, true);

    public boolean isMethod() {
        if (next != null) return next.method;
        return method;
    }

    public boolean isConstructor() {
        if (next != null) return next.constructor;
        return constructor;
    }

    private ClassMember(String string, boolean method, boolean constructor) {
        this(string, method, constructor, false);
    }

    private ClassMember(String string, boolean method, boolean constructor, boolean fixed) {
        this.text = string;
        this.method = method;
        this.constructor = constructor;
        this.fixed = fixed;
    }

    public ClassMember(String string, String data, String local) {
        this(string, data, local, -1);
    }

    public ClassMember(String name, String data, String type, int attributes) {
        constructor = name.startsWith(decode(""));
        if (constructor) {
            text = type;
        } else {
            text = name;
        }
        numericValue = attributes;
        rawValue = data;
        method = (data.length() > 0 && data.charAt(0) == '(');
    }

    public ClassMember(String value) {
        String[] strings = DialogUtils.splitTabsUnescaped(value, 0, value.length());
        if (strings.length < 4) {
            text = decode("");
            rawValue = decode("");
            return;
        }
        text = strings[0];
        rawValue = strings[1];
        method = (rawValue.length() > 0 && rawValue.charAt(0) == '(');
        constructor = (strings[2].length() > 0 && strings[2].charAt(0) == 'c');
        numericValue = -1;
        if (strings[3].length() > 0) {
            try {
                numericValue = Integer.parseInt(strings[3]);
            } catch (NumberFormatException e) {
            }
        }
        if (strings.length > 4 && strings[4].length() > 0)
            next = new ClassMember(strings[4]);
    }

    public String toValueString() {
        String[] elements = new String[5];
        elements[0] = text;
        elements[1] = rawValue;
        elements[2] = constructor ? "" : "";
        elements[3] = (numericValue != -1) ? Integer.toString(numericValue) : "";
        elements[4] = "";
        if (next != null) {
            if (next.next == null) {
                elements[4] = next.toValueString();
            }
        }
        return DialogUtils.joinEscapedTabs(elements);
    }

    public String toString() {
        if (rawValue == null) return text;
        StringBuffer stringBuffer = new StringBuffer();
        if (next != null) {
            stringBuffer.append(next.toString());
            stringBuffer.append(new StringBuffer().append(decode("")).append(text).append("").toString());
            return stringBuffer.toString();
        }
        if (numericValue != -1) {
            int currentIndex = 0;
            int position = 1;
            while (position <= numericValue && currentIndex < GraphEditor.getStringTable().length) {
                if ((numericValue & position) != 0 && GraphEditor.getStringTable()[currentIndex] != null) {
                    stringBuffer.append(GraphEditor.getStringTable()[currentIndex]);
                    stringBuffer.append(" ");
                }
                position <<= 1;
                ++currentIndex;
            }
        }
        GraphEditor.formatRecord(rawValue, 0, rawValue.length(), text, stringBuffer, constructor);
        boolean privateFlag = numericValue != -1 && (numericValue & 0x2000) != 0;
        return new StringBuffer().append(privateFlag ? "" : "")
                .append(text)
                .append(method ? decode("") : decode(""))
                .append(stringBuffer.toString())
                .toString();
    }

    public int compareTo(Object x) {
        ClassMember ref = (ClassMember) x;
        int result = compareAttributes(ref);
        if (result != 0) return result;
        result = text.compareTo(ref.text);
        if (result != 0) return result;
        result = rawValue.compareTo(ref.rawValue);
        return result;
    }

    public int compareAttributes(ClassMember ref) {
        if (next != null) return next.compareAttributes(ref);
        if (ref.next != null) return compareAttributes(ref.next);
        if (method != ref.method) return method ? 1 : -1;
        if (constructor != ref.constructor) return constructor ? -1 : 1;
        return 0;
    }

    public boolean equals(Object x) {
        if (!(x instanceof ClassMember)) return false;
        return compareTo((ClassMember) x) == 0;
    }

    public int hashCode() {
        return 16 * text.hashCode() + 8 * rawValue.hashCode();
    }

    static boolean isFixed(ClassMember member) {
        return member.fixed;
    }

    static String getText(ClassMember member) {
        return member.text;
    }

    static String getRawValue(ClassMember member) {
        return member.rawValue;
    }

    static ClassMember setNext(ClassMember member, ClassMember next) {
        member.next = next;
        return next;
    }

    static boolean isFlagCOf(ClassMember member) {
        return member.constructor;
    }

    static boolean isMethodOf(ClassMember member) {
        return member.method;
    }

    static int getNumericValue(ClassMember member) {
        return member.numericValue;
    }

    static ClassMember emptyAttribute() {
        return EMPTY_ATTRIBUTE;
    }

    static ClassMember defaultAttribute() {
        return DEFAULT_ATTRIBUTE;
    }

    static ClassMember spaceAttribute() {
        return SPACE_ATTRIBUTE;
    }

    static ClassMember hiddenAttribute() {
        return HIDDEN_ATTRIBUTE;
    }

    static ClassMember boldAttribute() {
        return BOLD_ATTRIBUTE;
    }

    // XORs each character with a repeating five-value key
    private static String decode(String string) {
        char[] arr = string.toCharArray();
        int len = arr.length;
        int bit = 0;
        while (bit < len) {
            arr[bit] = (char) (arr[bit] ^ ((bit % 5) == 0 ? 'u' : (bit % 5) == 1 ? '\u001d' : (bit % 5) == 2 ? '.' : (bit % 5) == 3 ? '\u0002' : '\r'));
            bit++;
        }
        return new String(arr);
    }
}
