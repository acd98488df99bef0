/*
 * Keeps the application's layered settings: a table of typed setting definitions (indexes 0–78)
 * and per-type option definitions (indexes 0–61), with each Settings instance holding its own
 * values, a per-index inherit flag and the resolved current values. The static initializer builds
 * both tables, finds per-type name files in three directories and chains three instances:
 * defaults, user settings (parent: defaults) and system settings (parent: user settings), each
 * loaded from text. notifyObservers resolves current values from own values, the parent's resolved
 * values and definition defaults, then calls onOpen/onClose on registered listeners, including
 * child instances attached by setParent, so a change flows down the chain. serialize and parse
 * share one line format of kind, section, key and inherit-flag characters followed by the value,
 * and the dialogs are created lazily and refreshed through these same methods.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class Settings implements Lifecycle {
  /**
   * Read from TypeRegistry when the class loads; it sizes every per-type array, both the static
   * file tables and the instance option tables, so it must be set before any of them is allocated.
   */
  protected static int typeCount = TypeRegistry.typeCount();
  /**
   * Index of the current type section; getOptionString, getOptionBool and isModified read this
   * section, and parseSettings sets it from the one-character header line.
   */
  protected int selected;
  protected String title;
  /**
   * Resolved values fall back to this instance's current values; change it only through setParent
   * or detach so the listener registration on the parent stays matched.
   */
  protected Settings parent;
  protected OptionsDialog settingsDialog;
  protected CompactOptionsDialog optionsDialog;
  protected FileChooser mainWindow;
  protected static FileFilter fileFilter = new FileExtensionFilter(unscramble(""),
      unscramble(""));
  public static final int MODE_DEFAULTS = 0;
  public static final int MODE_USER = 1;
  public static final int MODE_SYSTEM = 2;
  public static final int MODE_CUSTOM = 3;
  public static final int MODE_OTHER = 4;
  protected static final int SETTINGS_START = 0;
  /**
   * Boolean settings occupy indexes 0–18; parseSettings scans exactly this range for lines of kind
   * 'b', and getBool casts the stored value to BoolValue.
   */
  public static final int BOOL_SETTINGS_START = 0;
  public static final int BOOL_SETTING_A = 0;
  public static final int BOOL_SETTING_B = 1;
  public static final int BOOL_SETTING_C = 2;
  public static final int BOOL_SETTING_D = 3;
  public static final int BOOL_SETTING_E = 4;
  public static final int BOOL_SETTING_F = 5;
  public static final int BOOL_SETTING_H = 6;
  public static final int BOOL_SETTING_CAP_E = 7;
  public static final int BOOL_SETTING_L = 8;
  protected static final int BOOL_GROUP_BOUNDARY = 8;
  public static final int BOOL_SECOND_GROUP_START = 8;
  public static final int BOOL_SETTING_K = 9;
  public static final int BOOL_SETTING_N = 10;
  public static final int BOOL_SETTING_CAP_F = 11;
  public static final int BOOL_SETTING_M = 12;
  public static final int BOOL_SETTING_O = 13;
  public static final int BOOL_SETTING_P = 14;
  public static final int BOOL_SETTING_Y = 15;
  public static final int BOOL_THIRD_GROUP_START = 15;
  public static final int BOOL_SETTING_CAP_C = 16;
  public static final int BOOL_SETTING_CAP_D = 17;
  public static final int BOOL_SETTING_CAP_G = 18;
  protected static final int BOOL_SETTINGS_END = 19;
  /**
   * Double settings occupy indexes 19–33 and are scanned for lines of kind 'd'.
   */
  protected static final int DOUBLE_SETTINGS_START = 19;
  protected static final int NUMBER_SETTINGS_START = 19;
  public static final int DOUBLE_SETTING_A = 19;
  public static final int DOUBLE_SETTING_B = 20;
  public static final int DOUBLE_SETTING_H = 21;
  public static final int DOUBLE_SETTING_L = 22;
  protected static final int DOUBLE_GROUP_BOUNDARY = 23;
  protected static final int DOUBLE_SECOND_GROUP_START = 23;
  public static final int DOUBLE_SETTING_C = 23;
  public static final int DOUBLE_SETTING_D = 24;
  public static final int DOUBLE_SETTING_E = 25;
  public static final int DOUBLE_SETTING_F = 26;
  public static final int DOUBLE_SETTING_G = 27;
  public static final int DOUBLE_SETTING_J = 28;
  public static final int DOUBLE_SETTING_I = 29;
  protected static final int DOUBLE_SECOND_GROUP_END = 30;
  public static final int DOUBLE_SETTING_M = 30;
  public static final int DOUBLE_SETTING_N = 31;
  public static final int DOUBLE_SETTING_O = 32;
  public static final int DOUBLE_SETTING_P = 33;
  protected static final int DOUBLE_SETTINGS_END = 34;
  /**
   * Int settings occupy indexes 34–70 and are scanned for lines of kind 'i'.
   */
  protected static final int INT_SETTINGS_START = 34;
  public static final int INT_SETTING_A = 34;
  public static final int INT_SETTING_Z = 35;
  public static final int INT_SETTING_L = 36;
  public static final int INT_SETTING_B = 37;
  public static final int INT_SETTING_C = 38;
  public static final int INT_SETTING_CAP_G = 39;
  public static final int INT_SETTING_CAP_I = 40;
  public static final int INT_SETTING_CAP_K = 41;
  public static final int INT_SETTING_D = 42;
  public static final int INT_SETTING_E = 43;
  public static final int INT_SETTING_F = 44;
  public static final int INT_SETTING_G = 45;
  public static final int INT_SETTING_H = 46;
  public static final int INT_SETTING_I = 47;
  public static final int INT_SETTING_X = 48;
  public static final int INT_SETTING_J = 49;
  public static final int INT_SETTING_K = 50;
  public static final int INT_SETTING_U = 51;
  public static final int INT_SETTING_V = 52;
  public static final int INT_SETTING_W = 53;
  public static final int INT_SETTING_M = 54;
  public static final int INT_SETTING_CAP_H = 55;
  public static final int INT_SETTING_CAP_J = 56;
  public static final int INT_SETTING_CAP_L = 57;
  public static final int INT_SETTING_N = 58;
  public static final int INT_SETTING_O = 59;
  public static final int INT_SETTING_P = 60;
  public static final int INT_SETTING_Q = 61;
  public static final int INT_SETTING_R = 62;
  public static final int INT_SETTING_S = 63;
  public static final int INT_SETTING_Y = 64;
  public static final int INT_SETTING_CAP_A = 65;
  public static final int INT_SETTING_CAP_B = 66;
  public static final int INT_SETTING_CAP_C = 67;
  public static final int INT_SETTING_CAP_D = 68;
  public static final int INT_SETTING_CAP_E = 69;
  public static final int INT_SETTING_CAP_F = 70;
  protected static final int INT_SETTINGS_END = 71;
  /**
   * String settings occupy indexes 71–78 and are scanned for lines of kind 's'.
   */
  protected static final int STRING_SETTINGS_START = 71;
  public static final int STRING_SETTING_A = 71;
  public static final int STRING_SETTING_B = 72;
  public static final int STRING_SETTING_C = 73;
  public static final int STRING_SECOND_GROUP_START = 73;
  public static final int STRING_SETTING_H = 74;
  public static final int STRING_SETTING_F = 75;
  public static final int STRING_SETTING_G = 76;
  public static final int STRING_SETTING_I = 77;
  public static final int STRING_SETTING_J = 78;
  /**
   * The literals 79, 19, 34 and 71 are written out in the loops and array sizes below, so adding a
   * setting means changing those literals along with these constants.
   */
  public static final int SETTING_COUNT = 79;
  protected static final int STRING_SETTINGS_END = 79;
  protected static final int INT_KIND_PLAIN = 0;
  protected static final int INT_KIND_BOUNDED = 1;
  protected static final int INT_KIND_COLOR = 2;
  protected static final int INT_KIND_CHOICE = 3;
  protected static final int INT_KIND_LIST = 4;
  protected static final int INT_KIND_FLAG = 5;
  protected static final int INT_KIND_MODE = 6;
  protected static final int STRING_KIND_NONE = 0;
  protected static final int STRING_KIND_TEXT = 1;
  protected static final int STRING_KIND_LINE = 1;
  protected static final int STRING_KIND_NAME = 1;
  protected static final int STRING_KIND_CHOICE = 2;
  protected static final int STRING_KIND_MENU = 3;
  protected static final int STRING_KIND_PATH = 4;
  protected static final int STRING_KIND_LIST = 5;
  protected static final int STRING_KIND_COMMAND = 7;
  protected static final int STRING_KIND_FILE = 8;
  /**
   * The code tests these bits as literals: on an option, bit 1 makes serialize skip it and makes
   * notifyObservers reset it to its definition default on every pass; on a setting or option, bit
   * 2 makes the resolved value the parent's text followed by this instance's own text.
   */
  protected static final int FLAG_NOT_SAVED = 1;
  protected static final int FLAG_APPEND_PARENT = 2;
  /**
   * Indexed by setting index; each definition supplies the default value, key character, line
   * prefix, type and flags that parse, serialize and notifyObservers read.
   */
  protected static SettingDef[] settingDefs;
  /**
   * This instance's own value for each setting, not the definition default; parse, setDefaultBool,
   * setDefaultInt and loadDefaults write it and serialize writes it out.
   */
  protected Object[] defaultValues = new Object[79];
  /**
   * True means the resolved value is taken from the parent, or from the definition default when
   * there is no parent; false means the own value in defaultValues is used. serialize writes it as
   * '1' or '0'.
   */
  protected boolean[] valueSet = new boolean[79];
  /**
   * Resolved values read by all getters; notifyObservers overwrites every slot, so direct writes
   * through the setters last only until the next recomputation.
   */
  protected Object[] currentValues = new Object[79];
  protected static final int OPTIONS_START = 0;
  /**
   * String options occupy indexes 0–55 and are scanned for lines of kind 'S'; most come in runs of
   * five whose first index is listed in rowFields.
   */
  protected static final int STRING_OPTIONS_START = 0;
  public static final int OPTION_E = 0;
  public static final int OPTION_I = 1;
  public static final int OPTION_Z = 2;
  public static final int OPTION_A = 3;
  public static final int OPTION_CAP_L = 4;
  protected static final int FIRST_GROUP_OPTIONS_END = 5;
  protected static final int SECOND_GROUP_OPTIONS_START = 5;
  public static final int OPTION_F = 5;
  public static final int OPTION_J = 6;
  public static final int OPTION_CAP_A = 7;
  public static final int OPTION_B = 8;
  public static final int OPTION_CAP_M = 9;
  protected static final int SECOND_GROUP_OPTIONS_END = 10;
  protected static final int THIRD_GROUP_OPTIONS_START = 10;
  public static final int OPTION_G = 10;
  public static final int OPTION_K = 11;
  public static final int OPTION_CAP_B = 12;
  public static final int OPTION_C = 13;
  public static final int OPTION_CAP_N = 14;
  protected static final int THIRD_GROUP_OPTIONS_END = 15;
  protected static final int FOURTH_GROUP_OPTIONS_START = 15;
  public static final int OPTION_H = 15;
  public static final int OPTION_L = 16;
  public static final int OPTION_CAP_C = 17;
  public static final int OPTION_D = 18;
  public static final int OPTION_CAP_O = 19;
  protected static final int FOURTH_GROUP_OPTIONS_END = 20;
  public static final int OPTION_M = 20;
  public static final int OPTION_N = 21;
  public static final int OPTION_O = 22;
  public static final int OPTION_P = 23;
  public static final int FIFTH_GROUP_OPTIONS_START = 23;
  public static final int OPTION_R = 24;
  public static final int OPTION_CAP_D = 25;
  public static final int OPTION_Q = 26;
  public static final int OPTION_CAP_P = 27;
  public static final int FIFTH_GROUP_OPTIONS_END = 28;
  public static final int SIXTH_GROUP_OPTIONS_START = 28;
  public static final int OPTION_S = 28;
  public static final int OPTION_U = 29;
  public static final int OPTION_CAP_E = 30;
  public static final int OPTION_T = 31;
  public static final int OPTION_CAP_Q = 32;
  public static final int SIXTH_GROUP_OPTIONS_END = 33;
  public static final int SEVENTH_GROUP_OPTIONS_START = 33;
  public static final int OPTION_W = 33;
  public static final int OPTION_Y = 34;
  public static final int OPTION_CAP_F = 35;
  public static final int OPTION_X = 36;
  public static final int OPTION_CAP_R = 37;
  public static final int SEVENTH_GROUP_OPTIONS_END = 38;
  public static final int EIGHTH_GROUP_OPTIONS_START = 38;
  public static final int OPTION_CAP_V = 38;
  public static final int OPTION_CAP_Y = 39;
  public static final int OPTION_CAP_Z = 40;
  public static final int OPTION_CAP_W = 41;
  public static final int OPTION_CAP_X = 42;
  public static final int EIGHTH_GROUP_OPTIONS_END = 43;
  public static final int NINTH_GROUP_OPTIONS_START = 43;
  public static final int OPTION_DIGIT_1 = 43;
  public static final int OPTION_DIGIT_4 = 44;
  public static final int OPTION_DIGIT_5 = 45;
  public static final int OPTION_DIGIT_2 = 46;
  public static final int OPTION_DIGIT_3 = 47;
  public static final int NINTH_GROUP_OPTIONS_END = 48;
  public static final int OPTION_V = 48;
  public static final int OPTION_CAP_H = 49;
  public static final int OPTION_CAP_I = 50;
  public static final int OPTION_CAP_J = 51;
  public static final int OPTION_CAP_K = 52;
  public static final int OPTION_CAP_S = 53;
  public static final int OPTION_CAP_U = 54;
  public static final int OPTION_CAP_T = 55;
  protected static final int STRING_OPTIONS_END = 56;
  // the first option of each group of five: three kept in presets, then two kept in the settings
  protected static final int[] rowFields = {OPTIONS_START, SECOND_GROUP_OPTIONS_START,
      THIRD_GROUP_OPTIONS_START, FOURTH_GROUP_OPTIONS_START, FIFTH_GROUP_OPTIONS_START,
      SIXTH_GROUP_OPTIONS_START, SEVENTH_GROUP_OPTIONS_START, EIGHTH_GROUP_OPTIONS_START,
      NINTH_GROUP_OPTIONS_START};
  /**
   * Paired by position: codeValues[i] is the keyword formatSetting uses for code codeKeys[i].
   */
  protected static int[] codeKeys;
  protected static String[] codeValues;
  protected static int[] sizeDefaults;
  /**
   * Boolean options occupy indexes 56–61 and are scanned for lines of kind 'B'.
   */
  protected static final int BOOL_OPTIONS_START = 56;
  public static final int BOOL_OPTION_A = 56;
  public static final int BOOL_OPTION_E = 57;
  public static final int BOOL_OPTION_B = 58;
  public static final int BOOL_OPTION_C = 59;
  public static final int BOOL_OPTION_D = 60;
  public static final int BOOL_OPTION_F = 61;
  /**
   * The literal 62 is used for option array sizes and loops, and 56 marks the string/boolean split
   * in the parsers; keep them in step with these constants.
   */
  public static final int OPTION_COUNT = 62;
  protected static final int BOOL_OPTIONS_END = 62;
  protected static OptionDef[] optionDefs;
  /**
   * Own option values, one row of 62 per type section; the constructor allocates each row before
   * loadDefaults fills it.
   */
  protected Object[][] optionValues = new Object[typeCount][];
  /**
   * Per-section inherit flags with the same meaning as valueSet: true takes the parent's resolved
   * option.
   */
  protected boolean[][] optionSet = new boolean[typeCount][];
  /**
   * Resolved option values per section, rebuilt by notifyObservers and refreshOptions.
   */
  protected Object[][] currentOptionValues = new Object[typeCount][];
  /**
   * Group start indexes that have key names; findTypeCode checks them in this order.
   */
  protected static int[] typeCodes;
  /**
   * Lifecycle listeners, created on first addListener and notified in insertion order.
   */
  protected ArrayList observers;
  /**
   * Per type, a backup file and a main file in three places: the home directory (local), the root
   * directory (cache) and the base directory (default). Cache and default entries are null when
   * RecentFiles reports no directory, and loadFilesFor and resolveFileValue check for that.
   */
  protected static File[] localBackups;
  protected static File[] localFiles;
  protected static File[] cacheBackups;
  protected static File[] cacheFiles;
  protected static File[] defaultBackups;
  protected static File[] defaultFiles;
  /**
   * Sorted entry names read from each main file, or null when the file is absent, unreadable or
   * its directory is missing.
   */
  protected static String[][] localNames;
  protected static String[][] defaultNames;
  protected static String[][] cacheNames;
  /**
   * Bit flags that choose which listener callbacks notifyObservers makes; they are assigned in the
   * static block before the first Settings is constructed.
   */
  protected static int NOTIFY_SETTINGS;
  protected static int NOTIFY_OPTIONS;
  public static final int DIALOG_PAGE_FIRST = 1;
  public static final int DIALOG_PAGE_SECOND = 2;
  public static final int DIALOG_PAGE_THIRD = 3;
  public static final int DIALOG_PAGE_FOURTH = 4;
  public static final int DIALOG_PAGE_FIFTH = 5;
  public static final int DIALOG_PAGE_SIXTH = 6;
  /**
   * Once setTitleOverride sets this, no method here clears it, and updateTitle prefers the
   * caller's title over the choice based on mode.
   */
  public boolean titleOverridden;
  protected static final String[] pairNames;
  protected static final String[] tripleNames;
  protected static String[] extraNames;
  /**
   * These match the kinds carried by FileEntry2 and passed to resolveFileValue: 0 local, 1 cache,
   * 2 default.
   */
  protected static final int SOURCE_LOCAL = 0;
  protected static final int SOURCE_CACHE = 1;
  protected static final int SOURCE_DEFAULT = 2;
  /**
   * Three unit entries with scale factors 1.0, 25.4 and 72.0.
   */
  protected static UnitSpec[] unitSpecs;
  protected static ArrayList globalListeners;
  /**
   * The three chained instances: system settings inherit from user settings, which inherit from
   * defaults.
   */
  protected static Settings defaults;
  protected static Settings userSettings;
  protected static Settings systemSettings;
  protected static Insets emptyInsets;
  protected static String[] localeStrings;
  protected boolean readOnly;

  // Builds the setting and option tables, locates the settings files and loads the defaults,
  // user and system settings.
  static {
    // Serves as the definition default for string settings 72 and 73; it is replaced when
    // MainFrame reports OS kind 1.
    String platformDefault = unscramble("");

    if (MainFrame.getOsKind() == 1) {
      platformDefault = unscramble("");
    }

    // Each slot is assigned by explicit index, so the out-of-order lines (9 before 8, 21 and 22
    // after 29) still fill every slot 0–78. Within each type range every key character appears
    // only once, which the key search in parseSettings depends on.
    settingDefs = new SettingDef[79];
    settingDefs[0] = new BoolSettingDef(unscramble(""), true, 'a', 0);
    settingDefs[1] = new BoolSettingDef(unscramble(""), true, 'b', 0);
    settingDefs[2] = new BoolSettingDef(unscramble(""), false, 'c', 0);
    settingDefs[3] = new BoolSettingDef(unscramble(""), false, 'd', 0);
    settingDefs[4] = new BoolSettingDef(unscramble(""), false, 'e', 0);
    settingDefs[5] = new BoolSettingDef(unscramble(""), false, 'f', 0);
    settingDefs[6] = new BoolSettingDef(unscramble(""), true, 'h', 0);
    settingDefs[7] = new BoolSettingDef(unscramble(""), false, 'E', 0);
    settingDefs[9] = new BoolSettingDef(unscramble(""), false, 'k', 0);
    settingDefs[8] = new BoolSettingDef(unscramble(""), false, 'l', 0);
    settingDefs[10] = new BoolSettingDef(unscramble(""), false, 'n', 0);
    settingDefs[11] = new BoolSettingDef(unscramble(""), true, 'F', 0);
    settingDefs[12] = new BoolSettingDef(unscramble(""), false, 'm', 0);
    settingDefs[13] = new BoolSettingDef(unscramble(""), false, 'o', 0);
    settingDefs[14] = new BoolSettingDef(unscramble(""), false, 'p', 0);
    settingDefs[15] = new BoolSettingDef(unscramble(""), false, 'y', 0);
    settingDefs[16] = new BoolSettingDef(unscramble(""), false, 'C', 0);
    settingDefs[17] = new BoolSettingDef(unscramble(""), false, 'D', 0);
    settingDefs[18] = new BoolSettingDef(unscramble(""), false, 'G', 0);
    // Double definitions; the numeric argument after the name is the definition default that
    // loadDefaults copies into defaultValues.
    settingDefs[19] = new DoubleSettingDef(unscramble(""), 8.5, 'a', 1, 0);
    settingDefs[20] = new DoubleSettingDef(unscramble(""), 11.0, 'b', 1, 0);
    settingDefs[23] = new DoubleSettingDef(unscramble(""), 0.5, 'c', 1, 0);
    settingDefs[24] = new DoubleSettingDef(unscramble(""), 0.5, 'd', 1, 0);
    settingDefs[25] = new DoubleSettingDef(unscramble(""), 1.0, 'e', 1, 0);
    settingDefs[26] = new DoubleSettingDef(unscramble(""), 0.5, 'f', 1, 0);
    settingDefs[27] = new DoubleSettingDef(unscramble(""), 0.5, 'g', 1, 0);
    settingDefs[28] = new DoubleSettingDef(unscramble(""), 1.0, 'j', 0, 0);
    settingDefs[29] = new DoubleSettingDef(unscramble(""), 10.0, 'i', 0, 0);
    settingDefs[21] = new DoubleSettingDef(unscramble(""), 300.0, 'h', 0, 0);
    settingDefs[22] = new DoubleSettingDef(unscramble(""), 300.0, 'l', 0, 0);
    settingDefs[30] = new DoubleSettingDef(unscramble(""), 0.5, 'm', 1, 0);
    settingDefs[31] = new DoubleSettingDef(unscramble(""), 0.25, 'n', 1, 0);
    settingDefs[32] = new DoubleSettingDef(unscramble(""), 1.0, 'o', 0, 0);
    settingDefs[33] = new DoubleSettingDef(unscramble(""), 1.0, 'p', 0, 0);
    // Int definitions; entries 38–53 all pass 2 after the key character, including every one whose
    // default is built with packRgb or Color.getRGB.
    settingDefs[34] = new ChoiceItemDef(unscramble(""), 12, 5, 100, 'a', 1, 0);
    settingDefs[35] = new ChoiceItemDef(unscramble(""), 12, 5, 100, 'z', 1, 0);
    settingDefs[36] = new ChoiceItemDef(unscramble(""), 3, 2, 20, 'l', 1, 0);
    settingDefs[37] = new ChoiceItemDef(unscramble(""), 1, 1, -1, 'b', 0, 0);
    settingDefs[38] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'c', 2, 0);
    settingDefs[39] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'G', 2, 0);
    settingDefs[40] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'I', 2, 0);
    settingDefs[41] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'K', 2, 0);
    settingDefs[42] = new ChoiceItemDef(unscramble(""), packRgb(0, 203, 0), 0, 0, 'd', 2, 0);
    settingDefs[43] = new ChoiceItemDef(unscramble(""), packRgb(148, 30, 223), 0, 0, 'e', 2, 0);
    settingDefs[44] = new ChoiceItemDef(unscramble(""), packRgb(250, 100, 0), 0, 0, 'f', 2, 0);
    settingDefs[45] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'g', 2, 0);
    settingDefs[46] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'h', 2, 0);
    settingDefs[47] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'i', 2, 0);
    settingDefs[48] = new ChoiceItemDef(unscramble(""), packRgb(150, 0, 0), 0, 0, 'x', 2, 0);
    settingDefs[49] = new ChoiceItemDef(unscramble(""), Color.white.getRGB(), 0, 0, 'j', 2, 0);
    settingDefs[50] = new ChoiceItemDef(unscramble(""), Color.blue.getRGB(), 0, 0, 'k', 2, 0);
    settingDefs[51] = new ChoiceItemDef(unscramble(""), 0, 0, 0, 'u', 2, 0);
    settingDefs[52] = new ChoiceItemDef(unscramble(""), packRgb(0, 203, 0), 0, 0, 'v', 2, 0);
    settingDefs[53] = new ChoiceItemDef(unscramble(""), packRgb(250, 100, 0), 0, 0, 'w', 2, 0);
    settingDefs[54] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'm', 3, 0);
    settingDefs[55] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'H', 3, 0);
    settingDefs[56] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'J', 3, 0);
    settingDefs[57] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'L', 3, 0);
    settingDefs[58] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'n', 3, 0);
    settingDefs[59] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'o', 3, 0);
    settingDefs[60] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'p', 3, 0);
    settingDefs[61] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'q', 3, 0);
    settingDefs[62] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'r', 3, 0);
    settingDefs[63] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 's', 3, 0);
    settingDefs[64] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'y', 3, 0);
    settingDefs[65] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'A', 3, 0);
    settingDefs[66] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'B', 3, 0);
    settingDefs[67] = new ChoiceItemDef(unscramble(""), 0, 0, 2, 'C', 3, 0);
    settingDefs[68] = new ChoiceItemDef(unscramble(""), 10, 2, 50, 'D', 1, 0);
    settingDefs[69] = new ChoiceItemDef(unscramble(""), 1, 0, 0, 'E', 5, 0);
    settingDefs[70] = new ChoiceItemDef(unscramble(""), 1, 0, 0, 'F', 6, 0);
    // String definitions; 77 and 78 are the only ones passing 2 as the final argument, the
    // FLAG_APPEND_PARENT value.
    settingDefs[71] = new StringSettingDef(unscramble(""), "", 'a', 1, 0);
    settingDefs[72] = new StringSettingDef(unscramble(""), platformDefault, 'b', 4, 0);
    settingDefs[73] = new StringSettingDef(unscramble(""), platformDefault, 'c', 4, 0);
    settingDefs[74] = new StringSettingDef(unscramble(""), unscramble(""), 'h', 8, 0);
    settingDefs[75] = new StringSettingDef(unscramble(""), unscramble(""), 'f', 1, 0);
    settingDefs[76] = new StringSettingDef(unscramble(""), "", 'g', 5, 0);
    settingDefs[77] = new StringSettingDef(unscramble(""), "", 'i', 5, 2);
    settingDefs[78] = new StringSettingDef(unscramble(""), "", 'j', 5, 2);
    codeKeys = new int[]{};
    codeValues = new String[]{unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("")};
    sizeDefaults = new int[]{20, 10, 15};
    // Slots 0–55 are read as strings by getOptionString and the 'S' parser, and slots 56–61 as
    // BoolValue by getOptionBool and the 'B' parser, whatever class built them.
    optionDefs = new OptionDef[62];
    optionDefs[3] = new BoolOptionDef(unscramble(""), "", 'a', 1, 0);
    optionDefs[8] = new BoolOptionDef(unscramble(""), "", 'b', 1, 0);
    optionDefs[13] = new BoolOptionDef(unscramble(""), "", 'c', 1, 0);
    optionDefs[18] = new BoolOptionDef(unscramble(""), "", 'd', 1, 0);
    optionDefs[4] = new BoolOptionDef(unscramble(""), "", 'L', 1, 0);
    optionDefs[9] = new BoolOptionDef(unscramble(""), "", 'M', 1, 0);
    optionDefs[14] = new BoolOptionDef(unscramble(""), "", 'N', 1, 0);
    optionDefs[19] = new BoolOptionDef(unscramble(""), "", 'O', 1, 0);
    optionDefs[0] = new BoolOptionDef(unscramble(""), "", 'e', 1, 1);
    optionDefs[5] = new BoolOptionDef(unscramble(""), "", 'f', 1, 1);
    optionDefs[10] = new BoolOptionDef(unscramble(""), "", 'g', 1, 1);
    optionDefs[15] = new BoolOptionDef(unscramble(""), "", 'h', 1, 1);
    optionDefs[1] = new BoolOptionDef(unscramble(""), "", 'i', 1, 1);
    optionDefs[6] = new BoolOptionDef(unscramble(""), "", 'j', 1, 1);
    optionDefs[11] = new BoolOptionDef(unscramble(""), "", 'k', 1, 1);
    optionDefs[16] = new BoolOptionDef(unscramble(""), "", 'l', 1, 1);
    optionDefs[20] = new BoolOptionDef(unscramble(""), "", 'm', 5, 1);
    optionDefs[2] = new BoolOptionDef(unscramble(""), "", 'z', 1, 1);
    optionDefs[7] = new BoolOptionDef(unscramble(""), "", 'A', 1, 1);
    optionDefs[12] = new BoolOptionDef(unscramble(""), "", 'B', 1, 1);
    optionDefs[17] = new BoolOptionDef(unscramble(""), "", 'C', 1, 1);
    optionDefs[21] = new BoolOptionDef(unscramble(""), "", 'n', 5, 1);
    optionDefs[22] = new BoolOptionDef(unscramble(""), unscramble(""), 'o', 2, 1);
    optionDefs[23] = new BoolOptionDef(unscramble(""), "", 'p', 1, 1);
    optionDefs[26] = new BoolOptionDef(unscramble(""), "", 'q', 1, 0);
    optionDefs[27] = new BoolOptionDef(unscramble(""), "", 'P', 1, 0);
    optionDefs[24] = new BoolOptionDef(unscramble(""), "", 'r', 1, 1);
    optionDefs[25] = new BoolOptionDef(unscramble(""), "", 'D', 1, 1);
    optionDefs[28] = new BoolOptionDef(unscramble(""), "", 's', 1, 1);
    optionDefs[31] = new BoolOptionDef(unscramble(""), "", 't', 1, 0);
    optionDefs[32] = new BoolOptionDef(unscramble(""), "", 'Q', 1, 0);
    optionDefs[29] = new BoolOptionDef(unscramble(""), "", 'u', 1, 1);
    optionDefs[30] = new BoolOptionDef(unscramble(""), "", 'E', 1, 1);
    optionDefs[33] = new BoolOptionDef(unscramble(""), "", 'w', 1, 1);
    optionDefs[36] = new BoolOptionDef(unscramble(""), "", 'x', 1, 0);
    optionDefs[37] = new BoolOptionDef(unscramble(""), "", 'R', 1, 0);
    optionDefs[34] = new BoolOptionDef(unscramble(""), "", 'y', 1, 1);
    optionDefs[35] = new BoolOptionDef(unscramble(""), "", 'F', 1, 1);
    optionDefs[38] = new BoolOptionDef(unscramble(""), "", 'V', 1, 1);
    optionDefs[41] = new BoolOptionDef(unscramble(""), "", 'W', 1, 0);
    optionDefs[42] = new BoolOptionDef(unscramble(""), "", 'X', 1, 0);
    optionDefs[39] = new BoolOptionDef(unscramble(""), "", 'Y', 1, 1);
    optionDefs[40] = new BoolOptionDef(unscramble(""), "", 'Z', 1, 1);
    optionDefs[43] = new BoolOptionDef(unscramble(""), "", '1', 1, 1);
    optionDefs[46] = new BoolOptionDef(unscramble(""), "", '2', 1, 0);
    optionDefs[47] = new BoolOptionDef(unscramble(""), "", '3', 1, 0);
    optionDefs[44] = new BoolOptionDef(unscramble(""), "", '4', 1, 1);
    optionDefs[45] = new BoolOptionDef(unscramble(""), "", '5', 1, 1);
    optionDefs[48] = new BoolOptionDef(unscramble(""), "", 'v', 5, 0);
    optionDefs[49] = new BoolOptionDef("", "", 'H', 1, 0);
    optionDefs[50] = new BoolOptionDef(unscramble(""), "", 'I', 1, 1);
    optionDefs[51] = new BoolOptionDef(unscramble(""), "", 'J', 1, 1);
    optionDefs[52] = new BoolOptionDef(unscramble(""), "", 'K', 3, 0);
    optionDefs[53] = new BoolOptionDef(unscramble(""), "", 'S', 5, 1);
    optionDefs[54] = new BoolOptionDef(unscramble(""), "", 'U', 5, 0);
    optionDefs[55] = new BoolOptionDef(unscramble(""), "", 'T', 7, 0);
    optionDefs[56] = new ChoiceOptionDef(unscramble(""), true, 'a', 1);
    optionDefs[57] = new ChoiceOptionDef(unscramble(""), false, 'e', 1);
    optionDefs[58] = new ChoiceOptionDef(unscramble(""), false, 'b', 1);
    optionDefs[59] = new ChoiceOptionDef(unscramble(""), true, 'c', 1);
    optionDefs[60] = new ChoiceOptionDef(unscramble(""), false, 'd', 1);
    optionDefs[61] = new ChoiceOptionDef(unscramble(""), false, 'f', 1);
    // The group starts 0, 5, 10 and 15 plus 43, the same indexes that keyName and altKeyName
    // recognise.
    typeCodes = new int[]{0, 5, 10, 15, 43};
    localBackups = new File[typeCount];
    localFiles = new File[typeCount];
    cacheBackups = new File[typeCount];
    cacheFiles = new File[typeCount];
    defaultBackups = new File[typeCount];
    defaultFiles = new File[typeCount];

    // Each file name is a fixed prefix plus the type name from TypeRegistry, so every type gets
    // its own backup/main pair in each directory.
    for (int i = 0; i < typeCount; i++) {
      String typeName = TypeRegistry.nameOf(i);
      File configDir = MainFrame.getHomeDir();
      localBackups[i] = new File(configDir, unscramble("") + typeName);
      localFiles[i] = new File(configDir, unscramble("") + typeName);
      // The root directory can be null; the cache pair for this type is then left null.
      File cacheDir = RecentFiles.getRootDir();

      if (cacheDir == null) {
        cacheFiles[i] = null;
        cacheBackups[i] = null;
      }
      else {
        cacheBackups[i] = new File(cacheDir, unscramble("") + typeName);
        cacheFiles[i] = new File(cacheDir, unscramble("") + typeName);
      }

      File defaultDir = RecentFiles.getBaseDir();

      if (defaultDir == null) {
        defaultFiles[i] = null;
        defaultBackups[i] = null;
      }
      else {
        defaultBackups[i] = new File(defaultDir, unscramble("") + typeName);
        defaultFiles[i] = new File(defaultDir, unscramble("") + typeName);
      }
    }

    localNames = new String[typeCount][];
    defaultNames = new String[typeCount][];
    cacheNames = new String[typeCount][];

    // Runs only after all six file arrays are filled, because loadFilesFor reads them.
    for (int i = 0; i < typeCount; i++) {
      loadFilesFor(i);
    }

    // Assigned before the first Settings constructor below, whose notifyObservers call passes
    // these bits.
    NOTIFY_SETTINGS = 1;
    NOTIFY_OPTIONS = 2;
    pairNames = new String[]{unscramble(""), unscramble("")};
    tripleNames = new String[]{unscramble(""), unscramble(""), unscramble("")};
    unitSpecs = new UnitSpec[]{new UnitSpec(unscramble(""), 1.0, 0.0),
        new UnitSpec(unscramble(""), 25.4, 0.0), new UnitSpec(unscramble(""), 72.0, 0.0)};
    // defaults has no parent, so any setting whose inherit flag is true resolves to its definition
    // default.
    defaults = new Settings(0);
    File defaultsFile = new File(MainFrame.getHomeDir(), unscramble(""));

    // Every line is re-terminated with '\n', so the last line also ends in a newline;
    // parseSettings only reads lines that end in '\n'.
    try {
      BufferedReader reader = new BufferedReader(new FileReader(defaultsFile));
      StringBuffer buffer = new StringBuffer();
      String line;

      while ((line = reader.readLine()) != null) {
        buffer.append(line);
        buffer.append('\n');
      }

      // parse returns false only for a malformed header line, after resetting to defaults; the
      // user then gets a warning naming the file.
      if (!defaults.parse(new String(buffer))) {
        DialogUtils.showWarningMessage(unscramble("") + defaultsFile.getAbsolutePath()
            + unscramble("") + unscramble(""));
      }
    } catch (IOException ex) {
      // An I/O failure, including FileNotFoundException for a missing file, is reported only in
      // verbose mode.
      if (DialogUtils.isVerbose()) {
        DialogUtils.showWarningMessage(unscramble("") + defaultsFile.getAbsolutePath()
            + unscramble("") + ex.getMessage() + unscramble(""));
      }
    }

    // The parent is attached before parsing, so the notification at the end of parse resolves
    // inherited values against defaults.
    userSettings = new Settings(1);
    userSettings.setParent(defaults);
    // A char[] result is file content; any other non-null result is cast to String and shown as an
    // error message; null is ignored.
    Object userData = RecentFiles.readCacheFile(unscramble(""));

    if (userData != null && userData instanceof char[]) {
      userSettings.parse(new String((char[]) userData));
    }
    else if (userData != null) {
      DialogUtils.showWarningMessage(unscramble("") + (String) userData);
    }

    // System settings sit on top of user settings and are loaded the same way from the side file.
    systemSettings = new Settings(2);
    systemSettings.setParent(userSettings);
    Object systemData = RecentFiles.readSideFile(unscramble(""));

    if (systemData != null && systemData instanceof char[]) {
      systemSettings.parse(new String((char[]) systemData));
    }
    else if (systemData != null) {
      DialogUtils.showWarningMessage(unscramble("") + (String) systemData);
    }

    emptyInsets = new Insets(0, 0, 0, 0);
    String[] fallbackStrings = {unscramble(""), unscramble(""), unscramble("")};
    String[] fullStrings = {unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble(""),
        unscramble(""), unscramble(""), unscramble("")};

    // If the named encoding is supported, the full string table is used; otherwise the three-entry
    // fallback.
    try {
      unscramble("").getBytes(unscramble(""));
      localeStrings = fullStrings;
    } catch (UnsupportedEncodingException ex) {
      localeStrings = fallbackStrings;
    }
  }

  /**
   * Rows are allocated before loadDefaults writes every cell; with no parent and no listeners yet,
   * the closing notifyObservers resolves everything from own values and definition defaults.
   */
  public Settings(int mode) {
    for (int i = 0; i < typeCount; i++) {
      optionValues[i] = new Object[62];
      optionSet[i] = new boolean[62];
      currentOptionValues[i] = new Object[62];
    }

    this.mode = mode;
    loadDefaults();
    notifyObservers(NOTIFY_SETTINGS | NOTIFY_OPTIONS);
  }

  /**
   * One of the MODE_ values passed to the constructor; the title checks below read it.
   */
  private int mode;

  public int getSelected() {
    return selected;
  }

  /**
   * The index must be a boolean setting (0–18); other indexes hold other value types and the cast
   * throws ClassCastException.
   */
  public boolean getBool(int index) {
    return ((BoolValue) currentValues[index]).getValue();
  }

  public double getDouble(int index) {
    return (Double) currentValues[index];
  }

  /**
   * An empty resolved string is replaced by the definition default, so this never returns an empty
   * value unless the definition default is empty.
   */
  public String getString(int index) {
    if (((String) currentValues[index]).length() == 0)
      return (String) settingDefs[index].defaultValue;
    else
      return (String) currentValues[index];
  }

  /**
   * Joins the non-blank lines of a setting with File.pathSeparator after skipping each line's
   * leading whitespace; for "a1\n  b2\n" it yields "a1:b2" where the separator is ':'. A line of a
   * single character is not appended.
   */
  public String getMultiLineString(int index) {
    String text;
    if (((String) currentValues[index]).length() == 0) {
      text = (String) settingDefs[index].defaultValue;
    }
    else {
      text = (String) currentValues[index];
    }

    StringBuffer buffer = new StringBuffer();
    // Nonzero until the first line is appended, so the separator only goes between entries.
    int first = 1;

    if (text != null && text.length() > 0) {
      int start = 0;
      int end = 1;
      int length = text.length();

      // The loop stops once a line's end reaches the last character, so a trailing newline does
      // not start another pass.
      while (end < length - 1) {
        while (start < length && text.charAt(start) <= ' ') {
          start++;
        }

        if ((end = text.indexOf('\n', start)) < 0) {
          end = length;
        }

        // Requires at least two characters between the trimmed start and the newline before the
        // line is taken.
        if (end > start + 1) {
          if (first == 0) {
            buffer.append(File.pathSeparator);
          }

          buffer.append(text.substring(start, end));
          first = 0;
        }

        start = end + 1;
      }
    }

    return buffer.toString();
  }

  /**
   * Only the group starts 0, 5, 10 and 15 give a menu item, each with its own second argument (15
   * passes null); every other index returns null.
   */
  public static ActionMenuItem menuItemFor(int index) {
    switch (index) {
      case 0 -> {
        return new ActionMenuItem(unscramble(""), 77);
      }
      case 5 -> {
        return new ActionMenuItem(unscramble(""), 78);
      }
      case 10 -> {
        return new ActionMenuItem(unscramble(""), 66);
      }
      case 15 -> {
        return new ActionMenuItem(unscramble(""), null);
      }
      default -> {
        return null;
      }
    }
  }

  /**
   * Each of the five typeCodes entries has a primary key name; any other index returns null, which
   * findTypeCode's equals test treats as no match.
   */
  public static String keyName(int index) {
    switch (index) {
      case 0 -> {
        return unscramble("");
      }
      case 5 -> {
        return unscramble("");
      }
      case 10 -> {
        return unscramble("");
      }
      case 15 -> {
        return unscramble("");
      }
      case 43 -> {
        return unscramble("");
      }
      default -> {
        return null;
      }
    }
  }

  /**
   * A second accepted name for the same five indexes, so findTypeCode matches either spelling.
   */
  public static String altKeyName(int index) {
    switch (index) {
      case 0 -> {
        return unscramble("");
      }
      case 5 -> {
        return unscramble("");
      }
      case 10 -> {
        return unscramble("");
      }
      case 15 -> {
        return unscramble("");
      }
      case 43 -> {
        return unscramble("");
      }
      default -> {
        return null;
      }
    }
  }

  /**
   * Group labels for 0, 5, 10 and 15 only; 43 has key names but no group label here.
   */
  public static String groupName(int index) {
    switch (index) {
      case 0 -> {
        return unscramble("");
      }
      case 5 -> {
        return unscramble("");
      }
      case 10 -> {
        return unscramble("");
      }
      case 15 -> {
        return unscramble("");
      }
      default -> {
        return null;
      }
    }
  }

  /**
   * Tries both names of each typeCodes entry in order and returns the first matching group start,
   * e.g. text equal to altKeyName(10) gives 10; no match gives -1. text must not be null.
   */
  public static int findTypeCode(String text) {
    for (int i = 0; i < typeCodes.length; i++) {
      if (text.equals(keyName(typeCodes[i])) || text.equals(altKeyName(typeCodes[i])))
        return typeCodes[i];
    }

    return -1;
  }

  public String getOptionString(int index) {
    return (String) currentOptionValues[selected][index];
  }

  /**
   * Looks up the keyword for code in codeKeys and returns null if there is none; otherwise it
   * rewrites text line by line, converting assignment lines and examining token lines, and ends
   * with a fixed trailer.
   */
  public static String formatSetting(String text, int code) {
    String keyword = null;

    for (int i = 0; i < codeKeys.length; i++) {
      if (codeKeys[i] == code) {
        keyword = codeValues[i];
        break;
      }
    }

    if (keyword == null)
      return null;

    // Capacity starts at twice the input length because character replacements can lengthen the
    // output.
    StringBuffer buffer = new StringBuffer(text.length() * 2);
    int pos = 0;
    int first = 1;
    int firstLine = 1;

    // Each pass consumes one line and moves pos past its newline; a final line without '\n' is
    // handled by treating the text end as the line end.
    while (pos < text.length()) {
      int lineEnd = text.indexOf('\n', pos);

      if (lineEnd == -1)
        lineEnd = text.length();

      String line = text.substring(pos, lineEnd);
      pos = lineEnd + 1;
      int length = line.length();

      // Empty lines produce no output.
      if (length == 0) {
      }
      else if (line.indexOf('=') > 0) {
        // Assignment lines are emitted only while first is nonzero; the token lines below are what
        // update it.
        if (first == 0)
          continue;

        // A fixed separator precedes every emitted assignment line except the first.
        if (firstLine == 0)
          buffer.append(unscramble(""));

        firstLine = 0;
        int inKey = 1;

        // Quote, apostrophe, backtick and backslash characters are each replaced by a fixed text
        // wherever they appear in the line.
        for (int k = 0; k < length; k++) {
          char ch = line.charAt(k);

          if (ch == '"') {
            buffer.append(unscramble(""));
          }
          else if (ch == '\'') {
            buffer.append(unscramble(""));
          }
          else if (ch == '`') {
            buffer.append(unscramble(""));
          }
          else if (ch == '\\') {
            buffer.append(unscramble(""));
          }
          else if (ch == '+' && inKey != 0 && k + 1 < length && line.charAt(k + 1) == '=') {
            buffer.append(unscramble(""));
            k++;
            inKey = 0;
          }
          else if (ch == '=' && inKey != 0) {
            // After the first '=', a following '+' or '=' is consumed as part of a two-character
            // operator; a bare '=' gets its own replacement.
            if (k + 1 < length && line.charAt(k + 1) == '+') {
              buffer.append(unscramble(""));
              k++;
            }
            else if (k + 1 < length && line.charAt(k + 1) == '=') {
              buffer.append(unscramble(""));
              k++;
            }
            else {
              buffer.append(unscramble(""));
            }

            inKey = 0;
          }
          else {
            buffer.append(ch);
          }
        }
      }
      else {
        // Any other line is split on whitespace, with underscores turned into spaces, and each
        // token is checked against the keyword and a second fixed word, setting first on a match.
        StringTokenizer tokenizer = new StringTokenizer(line);

        while (tokenizer.hasMoreTokens()) {
          String token = tokenizer.nextToken().replace('_', ' ');

          if (token.endsWith(keyword)) {
            if (token.length() == keyword.length()) {
              first = 1;
              continue;
            }

            if (token.length() == keyword.length() + 1) {
              if (token.startsWith("")) {
                first = 1;
                continue;
              }

              if (token.startsWith("")) {
                first = 1;
                continue;
              }
            }
          }

          if (token.endsWith(unscramble(""))) {
            if (token.length() == unscramble("").length()) {
              first = 1;
              continue;
            }

            if (token.length() == unscramble("").length() + 1) {
              if (token.startsWith("")) {
                first = 1;
                continue;
              }

              if (token.startsWith("")) {
                first = 1;
                continue;
              }
            }
          }

          if (!token.startsWith("") && !token.startsWith("")) {
            first = 0;
          }
        }
      }
    }

    // The trailer is appended after all lines, including when nothing else was written.
    buffer.append(unscramble(""));
    return new String(buffer);
  }

  /**
   * Same as getOptionString but for an explicit section rather than the selected one.
   */
  public String getSectionOptionString(int index, int section) {
    return (String) currentOptionValues[section][index];
  }

  /**
   * The index must be a boolean option (56–61), or the BoolValue cast fails.
   */
  public boolean getOptionBool(int index) {
    return ((BoolValue) currentOptionValues[selected][index]).getValue();
  }

  /**
   * Packs three 8-bit channels with no alpha: packRgb(250, 100, 0) = 250·65536 + 100·256 + 0 =
   * 16409600.
   */
  protected static int packRgb(int red, int green, int blue) {
    return (red << 16) + (green << 8) + blue;
  }

  /**
   * The index must be an int setting (34–70); any other stored type fails the Integer cast.
   */
  public int getInt(int index) {
    return (Integer) currentValues[index];
  }

  /**
   * Does nothing for the same parent; otherwise it moves the listener registration and runs onOpen
   * and onClose, each of which calls notifyObservers, so values are recomputed twice and both
   * kinds of listener callback are sent.
   */
  public void setParent(Settings parent) {
    if (parent == this.parent)
      return;

    if (this.parent != null)
      this.parent.removeListener(this);

    this.parent = parent;

    if (parent != null)
      this.parent.addListener(this);

    onOpen();
    onClose();
  }

  public Settings getParent() {
    return parent;
  }

  /**
   * Drops the registration without recomputing, so current values keep whatever the old parent
   * last supplied until the next notification.
   */
  public void detach() {
    if (parent != null)
      parent.removeListener(this);

    parent = null;
  }

  /**
   * Duplicates are allowed; a listener added twice is called twice on each notification.
   */
  public void addListener(Lifecycle listener) {
    if (observers == null)
      observers = new ArrayList<Lifecycle>();

    observers.add(listener);
  }

  /**
   * ArrayList.remove takes out only the first matching occurrence.
   */
  public void removeListener(Lifecycle listener) {
    if (observers == null)
      return;

    observers.remove(listener);
  }

  protected void notifyObservers(int flags) {
    // For each setting, an append-parent definition is built from the parent's text plus its own;
    // otherwise the own value is used when the inherit flag is false, then the parent's resolved
    // value, then the definition default.
    for (int index = 0; index < 79; index++) {
      // With parent text "x" and own text "y" the result is "x\ny"; a newline is added only if the
      // parent text does not already end with one.
      if ((settingDefs[index].flags & 2) != 0) {
        String text = "";

        if (parent != null) {
          text = text + (String) parent.currentValues[index];

          if (!text.endsWith("\n"))
            text = text + '\n';
        }

        String value = text + (String) defaultValues[index];
        currentValues[index] = value;
      }
      else if (!valueSet[index])
        currentValues[index] = defaultValues[index];
      else if (parent != null)
        currentValues[index] = parent.currentValues[index];
      else
        currentValues[index] = settingDefs[index].defaultValue;
    }

    // Option 52 is resolved first in every section because applyEditorValue below reads its
    // resolved value.
    for (int section = 0; section < typeCount; section++) {
      if (!optionSet[section][52])
        currentOptionValues[section][52] = optionValues[section][52];
      else if (parent != null)
        currentOptionValues[section][52] = parent.currentOptionValues[section][52];
      else
        currentOptionValues[section][52] = optionDefs[52].defaultValue;
    }

    // Options with definition flag bit 1 are reset to their definition default and marked
    // inheriting on every pass, so an own value for them does not carry over.
    for (int section = 0; section < typeCount; section++) {
      for (int index = 0; index < 62; index++) {
        if ((optionDefs[index].flags & 1) != 0) {
          optionValues[section][index] = optionDefs[index].defaultValue;
          optionSet[section][index] = true;
        }
      }
    }

    // Each section's option 52 names an entry; its text is parsed without a header into this
    // instance's own values and shown in the settings dialog if it exists.
    for (int section = 0; section < typeCount; section++) {
      applyEditorValue(section);
    }

    // Runs after applyEditorValue so option lines read from the named entries reach
    // currentOptionValues in this same pass.
    refreshOptions();

    // Listeners get onOpen for the settings bit and onClose for the options bit; child Settings
    // recompute themselves in those callbacks, so the change cascades down the chain.
    if (observers != null) {
      for (int i = 0; i < observers.size(); i++) {
        if ((flags & NOTIFY_SETTINGS) != 0) {
          ((Lifecycle) observers.get(i)).onOpen();
        }

        if ((flags & NOTIFY_OPTIONS) != 0) {
          ((Lifecycle) observers.get(i)).onClose();
        }
      }
    }
  }

  /**
   * Applies the same resolution rule as notifyObservers to every option except 52, which
   * notifyObservers has already resolved.
   */
  protected void refreshOptions() {
    for (int section = 0; section < typeCount; section++) {
      for (int index = 0; index < 62; index++) {
        if (index != 52) {
          if ((optionDefs[index].flags & 2) != 0) {
            String text = "";

            if (parent != null) {
              text = text + (String) parent.currentOptionValues[section][index];

              if (!text.endsWith("\n"))
                text = text + '\n';
            }

            String value = text + (String) optionValues[section][index];
            currentOptionValues[section][index] = value;
          }
          else if (!optionSet[section][index])
            currentOptionValues[section][index] = optionValues[section][index];
          else if (parent != null)
            currentOptionValues[section][index] = parent.currentOptionValues[section][index];
          else
            currentOptionValues[section][index] = optionDefs[index].defaultValue;
        }
      }
    }
  }

  /**
   * True when the selected section's option 52 names an entry that resolves to content.
   */
  public boolean isModified() {
    return hasOptionValue(selected);
  }

  /**
   * Resolves with create false, so a name that matches no listed entry gives null instead of
   * falling back to the first local entry; a matched entry is still read and a read error is
   * reported as resolveFileValue does.
   */
  public boolean hasOptionValue(int section) {
    return resolveFileName((String) currentOptionValues[section][52], section, null, false) != null;
  }

  /**
   * Uses create true, so an unmatched name falls back to the first local entry when one is listed.
   */
  protected void applyEditorValue(int section) {
    String value = resolveFileName((String) currentOptionValues[section][52], section, null, true);

    if (value != null) {
      parseSettings(value, true);

      if (settingsDialog != null) {
        settingsDialog.setTextAt(value, section);
      }
    }
  }

  /**
   * Reparses only when this section's option 52 currently names oldValue, then refreshes options;
   * the event is passed on to every listener either way.
   */
  @Override
  public void onResult(int section, String oldValue, String newValue) {
    if (((String) currentOptionValues[section][52]).equals(oldValue)) {
      parseSettings(newValue, true);
      refreshOptions();
    }

    if (observers != null) {
      for (int i = 0; i < observers.size(); i++) {
        ((Lifecycle) observers.get(i)).onResult(section, oldValue, newValue);
      }
    }
  }

  /**
   * Ignores null values; otherwise the change goes to userSettings, which passes it on to its
   * listeners.
   */
  protected static void setUserOption(int section, String key, String value) {
    if (value != null) {
      userSettings.onResult(section, key, value);
    }
  }

  /**
   * Recomputes all values and reloads the settings dialog's widgets from them.
   */
  @Override
  public void onOpen() {
    notifyObservers(NOTIFY_SETTINGS);

    if (settingsDialog != null) {
      settingsDialog.resetWidgets();
    }
  }

  /**
   * Recomputes all values with the options callback and reloads the compact options dialog's
   * widgets.
   */
  @Override
  public void onClose() {
    notifyObservers(NOTIFY_OPTIONS);

    if (optionsDialog != null) {
      optionsDialog.resetWidgets();
    }
  }

  /**
   * A negative index keeps the current selection.
   */
  public void showSettings(JFrame frame, int index, int tab) {
    if (index >= 0) {
      selectIndex(index);
    }

    showSettingsDialog(frame, tab);
  }

  /**
   * Creates the dialog on first use and keeps the wait cursor pushed only while it is being built.
   * Tab 2, 1, 4, 5 and 6 each select one page; any other value leaves the dialog's current page.
   */
  public void showSettingsDialog(JFrame frame, int tab) {
    boolean created = false;

    if (settingsDialog == null) {
      MainFrame.pushWaitCursor();
      created = true;
      settingsDialog = new OptionsDialog(this, frame);
    }

    updateTitle(title);
    settingsDialog.setVisible(true);

    if (tab == 2) {
      settingsDialog.selectFirstTab();
    }
    else if (tab == 1) {
      settingsDialog.selectSecondTab();
    }
    else if (tab == 4) {
      settingsDialog.selectThirdTab();
    }
    else if (tab == 5) {
      settingsDialog.selectFourthTab();
    }
    else if (tab == 6) {
      settingsDialog.selectFifthTab();
    }

    if (created) {
      MainFrame.popWaitCursor();
    }
  }

  /**
   * Created on first use; tab 3 and tab 1 pick a page and other values leave it as is.
   */
  public void showOptionsDialog(JFrame frame, int tab) {
    if (optionsDialog == null) {
      optionsDialog = new CompactOptionsDialog(this, frame);
    }

    updateTitle(title);
    optionsDialog.setVisible(true);

    if (tab == 3) {
      optionsDialog.selectSecondTab();
    }
    else if (tab == 1) {
      optionsDialog.selectFirstTab();
    }
  }

  /**
   * Sets the override flag before updating, so the title comes from the override branch from now
   * on.
   */
  public void setTitleOverride(String title) {
    titleOverridden = true;
    updateTitle(title);
  }

  /**
   * The override flag comes first; otherwise mode 1, 2 and 3 pick their own title forms, and any
   * other mode uses the final branch. Both dialogs get the same choice.
   */
  public void updateTitle(String title) {
    this.title = title;

    if (settingsDialog != null) {
      if (titleOverridden)
        settingsDialog.setTitle(unscramble("") + this.title);
      else if (isTitleDefault())
        settingsDialog.setTitle(unscramble(""));
      else if (isTitleFromApp())
        settingsDialog.setTitle(unscramble("") + MainFrame.getInstance().getTitle());
      else if (isTitleCustom())
        settingsDialog.setTitle(unscramble("") + this.title);
      else
        settingsDialog.setTitle(unscramble("") + this.title);
    }

    if (optionsDialog != null) {
      if (titleOverridden) {
        optionsDialog.setTitle(unscramble("") + this.title);
      }
      else if (isTitleDefault()) {
        optionsDialog.setTitle(unscramble(""));
      }
      else if (isTitleFromApp()) {
        optionsDialog.setTitle(unscramble("") + MainFrame.getInstance().getTitle());
      }
      else if (isTitleCustom()) {
        optionsDialog.setTitle(unscramble("") + this.title);
      }
      else {
        optionsDialog.setTitle(unscramble("") + this.title);
      }
    }
  }

  /**
   * The fields are not cleared, so later show calls reuse these dialog objects instead of building
   * new ones.
   */
  public void disposeWindows() {
    if (settingsDialog != null)
      settingsDialog.dispose();

    if (optionsDialog != null)
      optionsDialog.dispose();

    if (mainWindow != null)
      mainWindow.getDialog().dispose();
  }

  /**
   * Writes only the resolved value; the next notifyObservers pass replaces it from own values, the
   * parent or the definition default. setInt, setDouble, setString and setOptionText below behave
   * the same.
   */
  public void setBool(int index, boolean value) {
    currentValues[index] = new BoolValue(value);
  }

  public void setInt(int index, int value) {
    currentValues[index] = new Integer(value);
  }

  public void setDouble(int index, double value) {
    currentValues[index] = new Double(value);
  }

  public void setString(int index, String value) {
    currentValues[index] = value;
  }

  public void setOptionText(int section, int index, String value) {
    currentOptionValues[section][index] = value;
  }

  /**
   * Stores the value as this section's own option with the inherit flag cleared, recomputes, and
   * syncs the grid widget's checkbox and value.
   */
  public void setOptionAndDefault(int section, int index, String value) {
    currentOptionValues[section][index] = value;
    optionValues[section][index] = value;
    optionSet[section][index] = false;
    onOpen();

    if (settingsDialog != null) {
      settingsDialog.gridWidgets[section][index].setSelected(optionSet[section][index]);
      settingsDialog.gridWidgets[section][index].setValue(optionValues[section][index]);
    }
  }

  /**
   * Marks the option as inheriting again; the own value stays stored but is no longer used.
   */
  public void resetOption(int section, int index) {
    optionSet[section][index] = true;
    onOpen();

    if (settingsDialog != null) {
      settingsDialog.gridWidgets[section][index].setSelected(optionSet[section][index]);
    }
  }

  /**
   * Stores an own value with the inherit flag cleared, without recomputing; call a notification
   * afterwards for it to propagate. setDefaultInt does the same for ints.
   */
  public void setDefaultBool(int index, boolean value) {
    currentValues[index] = new BoolValue(value);
    defaultValues[index] = currentValues[index];
    valueSet[index] = false;
  }

  /**
   * If system settings hold their own value for this index, that value wins; otherwise this
   * instance's resolved value is returned. getSavedInt follows the same rule.
   */
  public boolean getSavedBool(int index) {
    if (!systemSettings.valueSet[index])
      return ((BoolValue) systemSettings.currentValues[index]).getValue();
    else
      return ((BoolValue) currentValues[index]).getValue();
  }

  public void setDefaultInt(int index, int value) {
    currentValues[index] = new Integer(value);
    defaultValues[index] = currentValues[index];
    valueSet[index] = false;
  }

  public int getSavedInt(int index) {
    if (!systemSettings.valueSet[index])
      return (Integer) systemSettings.currentValues[index];
    else
      return (Integer) currentValues[index];
  }

  /**
   * Keeps the field and the dialog's card selector in step when the dialog exists.
   */
  public void selectIndex(int selected) {
    this.selected = selected;

    if (settingsDialog != null)
      settingsDialog.cardSelector.setSelectedIndex(selected);
  }

  /**
   * Reloads every widget in whichever dialogs exist.
   */
  public void showWindows() {
    if (settingsDialog != null)
      settingsDialog.reloadAll(true);

    if (optionsDialog != null)
      optionsDialog.reloadAll(true);
  }

  /**
   * The first line is the selected type's shortcut character; every following line is a prefix, a
   * section character, a key, an inherit flag and a value. For example int setting 34 with own
   * value 12 and flag false is written as its prefix, '#', 'a', '0' and "12".
   */
  public StringBuffer serialize() {
    StringBuffer buffer = new StringBuffer();
    buffer.append(TypeRegistry.shortcutOf(selected));
    buffer.append('\n');
    // 35 is '#', written in the section position of setting lines; parseSettings ignores that
    // character for settings.
    int separator = 35;

    for (int section = 0; section < typeCount; section++) {
      char sectionCode = TypeRegistry.shortcutOf(section);

      for (int index = 0; index < 62; index++) {
        // An option is written when it is not a flag-1 option and either holds its own value or
        // differs from its definition default, so inheriting options at their default are left
        // out.
        if ((optionDefs[index].flags & 1) == 0
            && (!optionSet[section][index] || !optionValues[section][index]
                .equals(optionDefs[index].defaultValue))) {
          buffer.append(optionDefs[index].prefix);
          buffer.append(sectionCode);
          buffer.append(optionDefs[index].key);
          buffer.append(optionSet[section][index] ? '1' : '0');

          if (optionValues[section][index] instanceof String) {
            buffer.append(DialogUtils.escapeLiteral((String) optionValues[section][index]));
          }
          else {
            buffer.append(optionValues[section][index].toString());
          }

          buffer.append('\n');
        }
      }
    }

    for (int index = 0; index < 79; index++) {
      // Settings follow the same rule; defaultValues must be non-null here for the equals call.
      if (!valueSet[index] || !defaultValues[index].equals(settingDefs[index].defaultValue)) {
        buffer.append(settingDefs[index].prefix);
        buffer.append((char) separator);
        buffer.append(settingDefs[index].key);
        buffer.append(valueSet[index] ? '1' : '0');

        if (defaultValues[index] instanceof String) {
          buffer.append(DialogUtils.escapeLiteral(defaultValues[index].toString()));
        }
        else {
          buffer.append(defaultValues[index].toString());
        }

        buffer.append("\n");
      }
    }

    return buffer;
  }

  /**
   * Starts from definition defaults so keys missing from text keep them; on a bad header it
   * restores the selection and resets to defaults again, then refreshes windows and notifies in
   * both cases.
   */
  public boolean parse(String text) {
    boolean ok = true;
    loadDefaults();
    int savedSelected = selected;

    if (!parseSettings(text, false)) {
      selected = savedSelected;
      loadDefaults();
      ok = false;
    }

    showWindows();
    notifyObservers(NOTIFY_SETTINGS | NOTIFY_OPTIONS);
    return ok;
  }

  /**
   * Reads own values from the line format written by serialize; it returns false only for a bad
   * header, while unknown or malformed lines are skipped.
   */
  protected boolean parseSettings(String text, boolean skipHeader) {
    int pos = 0;
    int unusedCount = 0;

    if (!skipHeader) {
      // The header must be exactly one character followed by '\n', as in "c\n"; its character must
      // map to a type, and parsing continues at index 2.
      if (text.indexOf('\n') != 1)
        return false;

      int parsed = TypeRegistry.typeOfChar(text.charAt(0));

      if (parsed < 0)
        return false;

      selected = parsed;
      pos = 2;
    }

    // Header-only text succeeds with only the selection changed.
    if (pos == text.length())
      return true;

    int unusedLines = 0;
    int lineEnd;

    // Only lines ending in '\n' are read; a final line without one is ignored.
    while ((lineEnd = text.indexOf('\n', pos)) != -1) {
      // Lines shorter than four characters cannot hold kind, section, key and flag, so they are
      // skipped.
      if (lineEnd < pos + 4) {
        int lineSkipped = 1;
        pos = lineEnd + 1;

        if (pos < text.length()) {}
        else {
          break;
        }
      }
      else {
        char kind = text.charAt(pos);
        // A four-character line has an empty value, which is accepted only for string kinds.
        if (lineEnd == pos + 4 && kind != 's' && kind != 'S') {
          int lineSkipped = 1;
          pos = lineEnd + 1;

          if (pos < text.length()) {}
          else {
            break;
          }
        }
        else {
          char sectionChar = text.charAt(pos + 1);
          char keyChar = text.charAt(pos + 2);
          boolean flag = text.charAt(pos + 3) == '1';
          int failed = 0;

          // Kinds other than b, d, i, s, B and S fall through and the line is skipped.
          switch (kind) {
            case 'b':
              int settingIndex;

              // Linear search for the key within 0–18; an unknown key leaves the line without
              // effect.
              for (settingIndex = 0; settingIndex < 19 && keyChar != settingDefs[settingIndex].key; settingIndex++) {}

              if (settingIndex == 19) {
                failed = 1;
            }
            else {
                valueSet[settingIndex] = flag;
                // The BoolValue is built from the character right after the flag.
                defaultValues[settingIndex] = new BoolValue(text.charAt(pos + 4));
              }
              break;
            case 'd':
              settingIndex = 19;

              // For "d#a10.5" (kind d, key a, flag 1) the search stops at index 19, its own value
              // becomes 0.5 and its inherit flag true.
              for (; settingIndex < 34 && keyChar != settingDefs[settingIndex].key; settingIndex++) {}

              if (settingIndex == 34) {
                failed = 1;
            }
            else {
                String value = text.substring(pos + 4, lineEnd);

                try {
                  defaultValues[settingIndex] = new Double(value);
              } catch (NumberFormatException ex) {
                  failed = 1;
                  break;
                }

                valueSet[settingIndex] = flag;
              }
              break;
            case 'i':
              settingIndex = 34;

              for (; settingIndex < 71 && keyChar != settingDefs[settingIndex].key; settingIndex++) {}

              if (settingIndex == 71) {
                failed = 1;
            }
            else {
                String value = text.substring(pos + 4, lineEnd);

                try {
                  defaultValues[settingIndex] = new Integer(value);
              } catch (NumberFormatException ex) {
                  failed = 1;
                  break;
                }

                valueSet[settingIndex] = flag;
              }
              break;
            case 's':
              settingIndex = 71;

              for (; settingIndex < 79 && keyChar != settingDefs[settingIndex].key; settingIndex++) {}

              if (settingIndex == 79) {
                failed = 1;
            }
            else {
                // Escapes are undone between the flag and the newline; an empty value becomes the
                // definition default when type bit 1 is clear, and append-parent settings always
                // keep their own value.
                String value = DialogUtils.unescapeRange(text, pos + 4, lineEnd);

                if (value.length() == 0 && (settingDefs[settingIndex].type & 1) == 0) {
                  value = (String) settingDefs[settingIndex].defaultValue;
                }

                valueSet[settingIndex] = flag;

                if ((settingDefs[settingIndex].flags & 2) != 0)
                  valueSet[settingIndex] = false;

                defaultValues[settingIndex] = value;
              }
              break;
            case 'B':
              int optionIndex;

              for (optionIndex = 56; optionIndex < 62 && keyChar != optionDefs[optionIndex].key; optionIndex++) {}

              // A 'B' line needs both a known key and a section character that maps to a type.
              int section = TypeRegistry.typeOfChar(sectionChar);

              if (optionIndex != 62 && section >= 0) {
                optionSet[section][optionIndex] = flag;
                optionValues[section][optionIndex] = new BoolValue(text
                    .charAt(pos + 4) == '1');
            }
            else
                failed = 1;
              break;
            case 'S':
              // 'S' lines follow the same rule as string settings, but per section.
              for (optionIndex = 0; optionIndex < 56 && keyChar != optionDefs[optionIndex].key; optionIndex++) {}

              section = TypeRegistry.typeOfChar(sectionChar);

              if (optionIndex != 56 && section >= 0) {
                String value = DialogUtils.unescapeRange(text, pos + 4, lineEnd);

                if (value.length() == 0 && (optionDefs[optionIndex].type & 1) == 0) {
                  value = (String) optionDefs[optionIndex].defaultValue;
                }

                optionSet[section][optionIndex] = flag;

                if ((optionDefs[optionIndex].flags & 2) != 0) {
                  optionSet[section][optionIndex] = false;
                }

                optionValues[section][optionIndex] = value;
            }
            else
                failed = 1;
            break;
          }

          pos = lineEnd + 1;

          if (pos < text.length()) {}
          else {
          break;
          }
        }
      }
    }

    return true;
  }

  /**
   * Discards all own values, then refreshes windows and notifies listeners of both kinds.
   */
  public void resetToDefaults() {
    loadDefaults();
    showWindows();
    notifyObservers(NOTIFY_SETTINGS | NOTIFY_OPTIONS);
  }

  /**
   * Own values become definition defaults and every index is marked inheriting, except
   * append-parent entries, whose own text must stay in use.
   */
  protected void loadDefaults() {
    for (int index = 0; index < 79; index++) {
      defaultValues[index] = settingDefs[index].defaultValue;
      valueSet[index] = true;

      if ((settingDefs[index].flags & 2) != 0) {
        valueSet[index] = false;
      }
    }

    for (int section = 0; section < typeCount; section++) {
      for (int index = 0; index < 62; index++) {
        optionValues[section][index] = optionDefs[index].defaultValue;
        optionSet[section][index] = true;

        if ((optionDefs[index].flags & 2) != 0) {
          optionSet[section][index] = false;
        }
      }
    }
  }

  /**
   * Checks the constructor mode: 1 for user settings, 2 for system settings and 3 for custom;
   * defaults (0) and other modes reach updateTitle's last branch.
   */
  protected boolean isTitleDefault() {
    return mode == 1;
  }

  protected boolean isTitleFromApp() {
    return mode == 2;
  }

  protected boolean isTitleAnyCustom() {
    return mode == 1 || mode == 2;
  }

  protected boolean isTitleCustom() {
    return mode == 3;
  }

  /**
   * Reloads the three name lists for one type; a missing cache or default directory gives a null
   * list.
   */
  protected static void loadFilesFor(int index) {
    storeNames(RecentFiles.readLines(localFiles[index]), localNames, index);
    Object cacheData = null;

    if (cacheFiles[index] != null) {
      cacheData = RecentFiles.readLines(cacheFiles[index]);
    }

    storeNames(cacheData, cacheNames, index);
    Object defaultData = null;

    if (defaultFiles[index] != null) {
      defaultData = RecentFiles.readLines(defaultFiles[index]);
    }

    storeNames(defaultData, defaultNames, index);
  }

  /**
   * A String[] result is stored sorted, which decides the fill order and the first local entry
   * used as fallback; any other non-null result is shown as an error and the list is set to null.
   */
  protected static void storeNames(Object data, String[][] target, int index) {
    if (data instanceof String[]) {
      target[index] = (String[]) data;
    }
    else {
      target[index] = null;

      if (data != null) {
        DialogUtils.showErrorMessage(unscramble("") + (String) data);
      }
    }

    if (target[index] != null) {
      Arrays.sort(target[index]);
    }
  }

  /**
   * Reads only 'B' and 'S' lines into the given editor fields instead of this instance; there is
   * no header, the section character is ignored, and each value sets the field for that option
   * index and clears its selection. Fields that are null are skipped.
   */
  protected boolean parseOptions(String text, EditorField[] fields) {
    int pos = 0;
    int unusedCount = 0;

    if (pos == text.length()) {
      return true;
    }

    int unusedLines = 0;
    int lineEnd;

    while ((lineEnd = text.indexOf('\n', pos)) != -1) {
      if (lineEnd < pos + 4) {
        int lineSkipped = 1;
        pos = lineEnd + 1;

        if (pos < text.length()) {}
        else {
          break;
        }
      }
      else {
        char kind = text.charAt(pos);
        if (lineEnd == pos + 4 && kind != 's' && kind != 'S') {
          int lineSkipped = 1;
          pos = lineEnd + 1;

          if (pos < text.length()) {}
          else {
            break;
          }
        }
        else {
          text.charAt(pos + 1);
          char keyChar = text.charAt(pos + 2);
          int flag = text.charAt(pos + 3) == '1' ? 1 : 0;
          int failed = 0;

          switch (kind) {
            case 'B':
              int optionIndex;

              for (optionIndex = 56; optionIndex < 62 && keyChar != optionDefs[optionIndex].key; optionIndex++) {}

              if (optionIndex == 62) {
                failed = 1;
            }
            else {
                if (fields[optionIndex] != null) {
                  fields[optionIndex].setValue(new BoolValue(text
                      .charAt(pos + 4) == '1'));
                  fields[optionIndex].setSelected(false);
                }
              }
              break;
            case 'S':
              for (optionIndex = 0; optionIndex < 56 && keyChar != optionDefs[optionIndex].key; optionIndex++) {}

              if (optionIndex == 56) {
                failed = 1;
            }
            else {
                if (fields[optionIndex] != null) {
                  fields[optionIndex].setValue(DialogUtils.unescapeRange(text, pos + 4,
                      lineEnd));
                  fields[optionIndex].setSelected(false);
                }
              }
              break;
          }

          pos = lineEnd + 1;

          if (pos < text.length()) {}
          else {
          break;
          }
        }
      }
    }

    return true;
  }

  /**
   * The list is created on first add; duplicates are kept.
   */
  public static void addGlobalListener(SettingsListener listener) {
    if (globalListeners == null) {
      globalListeners = new ArrayList<SettingsListener>();
    }

    globalListeners.add(listener);
  }

  public static void removeGlobalListener(SettingsListener listener) {
    if (globalListeners == null) {
      return;
    }

    globalListeners.remove(listener);
  }

  /**
   * Rereads the name lists for the type before telling listeners, so they see the new names.
   */
  protected static void notifyGlobalChanged(int index) {
    loadFilesFor(index);

    if (globalListeners != null) {
      for (int i = 0; i < globalListeners.size(); i++) {
        ((SettingsListener) globalListeners.get(i)).onIndexChanged(index);
      }
    }
  }

  /**
   * Writes the user settings unless RecentFiles reports writing disabled; a non-null result is an
   * error message shown as a warning.
   */
  public static void saveUserFile() {
    if (!RecentFiles.isDisabled()) {
      String error = RecentFiles.writeCacheFile(unscramble(""),
          new String(userSettings.serialize()));

      if (error != null) {
        DialogUtils.showWarningMessage(unscramble("") + error);
      }
    }
  }

  /**
   * Uses the kind stored in the list entry instead of working it out from a name prefix.
   */
  protected static String resolveFileEntry(FileEntry2 entry, int index, Component component,
                                           boolean create) {
    return resolveFileValue(entry.getText(), index, entry.getKind(), component, create);
  }

  /**
   * A name with the first prefix that is longer than six characters loses six characters and is
   * looked up with kind 1; the second prefix with more than seven characters loses seven and gets
   * kind 2; any other name is a local lookup.
   */
  protected static String resolveFileName(String name, int index, Component component,
                                          boolean create) {
    int kind = 0;
    String path = name;

    if (name.startsWith(unscramble("")) && name.length() > 6) {
      path = name.substring(6);
      kind = 1;
    }
    else if (name.startsWith(unscramble("")) && name.length() > 7) {
      path = name.substring(7);
      kind = 2;
    }

    return resolveFileValue(path, index, kind, component, create);
  }

  /**
   * Looks the name up only in the list matching kind (0 local, 2 default, 1 cache). With no match
   * it returns null unless create is set, in which case it falls back to the first local entry. It
   * returns the entry's content, or null after reporting a read error.
   */
  protected static String resolveFileValue(String name, int index, int kind, Component component,
                                           boolean create) {
    File file = null;
    File backup = null;

    if (kind == 0 && localNames[index] != null) {
      for (int i = 0; i < localNames[index].length; i++) {
        if (localNames[index][i].equals(name)) {
          file = localFiles[index];
          backup = localBackups[index];
          break;
        }
      }
    }

    if (kind == 2 && file == null && defaultNames[index] != null) {
      for (int i = 0; i < defaultNames[index].length; i++) {
        if (defaultNames[index][i].equals(name)) {
          file = defaultFiles[index];
          backup = defaultBackups[index];
          break;
        }
      }
    }

    if (kind == 1 && file == null && cacheNames[index] != null) {
      for (int i = 0; i < cacheNames[index].length; i++) {
        if (cacheNames[index][i].equals(name)) {
          file = cacheFiles[index];
          backup = cacheBackups[index];
          break;
        }
      }
    }

    if (file == null && !create)
      return null;
    else {
      // Fallback entry: the first name in the sorted local list.
      if (file == null && localNames[index] != null) {
        file = localFiles[index];
        backup = localBackups[index];
        name = localNames[index][0];
      }

      Object data = null;

      if (file != null)
        data = RecentFiles.readEntryFile(file, backup, name);

      if (file == null && data == null) {
        return null;
      }

      // A String result is an error message, shown with wording that depends on the kind.
      if (data != null && data instanceof String) {
        if (kind == 0) {
          DialogUtils.showError(component,
              unscramble("") + name + unscramble("") + (String) data);
        }
        else if (kind == 2) {
          DialogUtils.showError(component,
              unscramble("") + name + unscramble("") + (String) data
                  + unscramble(""));
        }
        else if (kind == 1) {
          DialogUtils.showError(component,
              unscramble("") + name + unscramble("") + (String) data
                  + unscramble(""));
        }

        // For cache and default entries a read error deletes both the main and backup files; local
        // files are kept.
        if (kind != 0) {
          file.delete();
          backup.delete();
        }

        return null;
      }
      else if (data == null) {
        return null;
      }
      else
        return new String((char[]) data);
    }
  }

  /**
   * Clears the model and lists local, then default, then cache names, tagging each entry with its
   * kind for resolveFileEntry.
   */
  protected static void fillFileList(int index, DefaultListModel model) {
    model.clear();

    if (localNames[index] != null) {
      for (int i = 0; i < localNames[index].length; i++) {
        model.addElement(new FileEntry2(localNames[index][i], 0));
      }
    }

    if (defaultNames[index] != null) {
      for (int i = 0; i < defaultNames[index].length; i++) {
        model.addElement(new FileEntry2(defaultNames[index][i], 2));
      }
    }

    if (cacheNames[index] != null) {
      for (int i = 0; i < cacheNames[index].length; i++) {
        model.addElement(new FileEntry2(cacheNames[index][i], 1));
      }
    }
  }

  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  public static Settings getSystemSettings() {
    return systemSettings;
  }

  public static Settings getUserSettings() {
    return userSettings;
  }

  // Reverses the XOR scrambling applied to string literals, using a five-value repeating key.
  private static String unscramble(String text) {
    // XOR with the same key is its own inverse, so applying this twice returns the input, and the
    // length never changes.
    char[] chars = text.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int pos = i;
      char ch = chars[pos];
      int key;
      // The key depends only on position modulo five; for example index 7 uses the key for case 2.
      switch (i % 5) {
        case 0: key = 69; break;
        case 1: key = 57; break;
        case 2: key = 36; break;
        case 3: key = 51; break;
        default: key = 76; break;
      }
      chars[pos] = (char) (ch ^ key);
    }
    return new String(chars);
  }
}
