/*
 * Tests the type registry's static look-ups: the type count, the mnemonic and colour of a type,
 * file-name extension matching, and character decoding and value parsing for each type. It also
 * tests the tokenizer and package finder for type 3. The extension test changes the shared system
 * settings and restores them in a finally block, so later tests see the default again.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import classfile.PackageNames;
import core.CharStream;
import lexer.Token;

class TypeRegistryTest {

  @Test
  void typesAreFoundByMnemonicAndExtension() {
    // Type 3 is the type whose mnemonic is 'J', and the mapping runs both ways. A character with
    // no type gives -1, and a name without an extension gives null rather than an empty list.
    assertEquals(7, TypeRegistry.typeCount());
    assertEquals(3, TypeRegistry.typeOfChar('J'));
    assertEquals('J', TypeRegistry.shortcutOf(3));
    assertEquals(-1, TypeRegistry.typeOfChar(' '));
    assertEquals(Color.green, TypeRegistry.colorOf(3));
    assertTrue(TypeRegistry.isIndexed(3));
    assertTrue(TypeRegistry.isComposite(5));
    assertNull(TypeRegistry.typesForName("noextension"));

    // Sets OPTION_CAP_H of type 3 to "java jav" in the shared system settings. The assertions
    // below show it acts as a space-separated extension list: "src/A.jav" matches through its
    // second entry, and the folder part does not get in the way.
    Settings.getSystemSettings().setOptionAndDefault(3, Settings.OPTION_CAP_H, "java jav");
    try {
      ArrayList types = TypeRegistry.typesForName("src/A.jav");
      assertEquals(1, types.size());
      assertEquals(3, types.get(0));
      assertNull(TypeRegistry.typesForName("A.txt"));
      assertTrue(TypeFilter.forType(3).accept(new File("A.jav")));
      assertFalse(TypeFilter.forType(3).accept(new File("A.txt")));
    } finally {
      // Runs even when an assertion fails, so the changed extension list cannot leak into other
      // tests.
      Settings.getSystemSettings().resetOption(3, Settings.OPTION_CAP_H);
    }
  }

  @Test
  void eachHandlerDecodesAndParses() {
    // The text is plain ASCII, so each type's decoder is expected to give exactly one char per
    // byte and return that count.
    byte[] text = "f(a[1]) { }".getBytes();
    Settings options = new Settings(1);
    for (int type = 0; type < TypeRegistry.typeCount(); type++) {
      options.selectIndex(type);
      char[] out = new char[text.length];
      assertEquals(text.length, TypeRegistry.decodeChars(options, text, out, 0, text.length));
      assertEquals("f(a[1]) { }", new String(out));
    }
    options.selectIndex(3);
    // For type 3 the parse gives the offset of each bracket in order: in "f(a[1]) { }" these are (
    // at 1, [ at 3, ] at 5, ) at 6, { at 8 and } at 10.
    assertArrayEquals(new int[] {1, 3, 5, 6, 8, 10}, (int[]) TypeRegistry.parseValue(options, text, text.length, "A"));
    // An unbalanced bracket gives a String instead of an int[].
    assertTrue(TypeRegistry.parseValue(options, "f(]".getBytes(), 3, "A") instanceof String);
    assertArrayEquals(new int[] {0, 1}, (int[]) TypeRegistry.readValue(options, "()".getBytes(), 2, "A"));
  }

  @Test
  void tokenizerSkipsCommentsAndFindsThePackage() {
    // Holds a block comment, a line comment and a '}' inside a string literal, so the count below
    // shows that comments are skipped and the literal is one token.
    byte[] text = "/* c */ package a.b; // x\nclass C { String s = \"}\"; }".getBytes();
    CharStream tokens = TypeRegistry.makeDescriptor(3);
    tokens.reset(null, text, text.length, "C");
    Token token = new Token();
    int count = 0;
    while (tokens.nextToken(token) != 0)
      count++;
    // The 14 tokens are: package a . b ; class C { String s = "}" ; }.
    assertEquals(14, count);
    // The leading block comment does not count as the first token, so the name after package is
    // still found.
    assertEquals("a.b", PackageNames.find(text, text.length, null));
    assertEquals("C", ((classfile.ImportItem) app.lang.BinaryTypeCodec.createResult(null, text, text.length, "C").names.get(0)).name);
  }
}
