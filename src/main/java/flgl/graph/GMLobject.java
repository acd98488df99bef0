package flgl.graph;

import java.io.IOException;
import java.util.Vector;

/**
 * a GML value under a key: type 0 integer, 1 real, 2 string, 3 list of
 * GMLobjects, 6 long integer.
 */
public class GMLobject {
  private String key;
  private int type;
  private Object value;

  /** key of the sub-objects that getNextGMLSubObject walks, and the place reached */
  private String walkKey;
  private int walkIndex;

  /** make an empty object; of type 3 it holds a list */
  public GMLobject(String key, int type) {
    this.key = key;
    this.type = type;
    if (type == 3) {
      value = new Vector();
    }
  }

  /** read a list from the lexer up to the end of its input */
  public GMLobject(GMLlexer lexer, String key) throws IOException, ParseError {
    this(key, 3);
    if (parse(lexer) != GMLlexer.EOF) {
      throw lexer.error("unexpected ]");
    }
  }

  private int parse(GMLlexer lexer) throws IOException, ParseError {
    for (;;) {
      int token = lexer.nextToken();
      if (token == GMLlexer.EOF || token == GMLlexer.CLOSE) {
        return token;
      }
      if (token != GMLlexer.KEY) {
        throw lexer.error("key expected");
      }
      GMLobject item = new GMLobject(lexer.text, 3);
      token = lexer.nextToken();
      if (token == GMLlexer.OPEN) {
        if (item.parse(lexer) != GMLlexer.CLOSE) {
          throw lexer.error("] expected");
        }
      }
      else if (token == GMLlexer.INTEGER) {
        long number;
        try {
          number = Long.parseLong(lexer.text);
        }
        catch (NumberFormatException e) {
          throw lexer.error("bad number " + lexer.text);
        }
        item.type = number == (int) number ? 0 : 6;
        item.value = item.type == 0 ? (Object) Integer.valueOf((int) number) : (Object) Long.valueOf(number);
      }
      else if (token == GMLlexer.REAL) {
        item.type = 1;
        try {
          item.value = Double.valueOf(lexer.text);
        }
        catch (NumberFormatException e) {
          throw lexer.error("bad number " + lexer.text);
        }
      }
      else if (token == GMLlexer.STRING) {
        item.type = 2;
        item.value = lexer.text;
      }
      else {
        throw lexer.error("value expected");
      }
      addObjectToEnd(item);
    }
  }

  private Vector list() {
    return (Vector) value;
  }

  private GMLobject find(String key, int type, int from) {
    for (int i = from; i < list().size(); i++) {
      GMLobject item = (GMLobject) list().elementAt(i);
      if (item.key.equals(key) && item.type == type) {
        walkIndex = i;
        return item;
      }
    }
    return null;
  }

  /** the first value under key of the given type, a GMLobject for type 3 */
  public Object getValue(String key, int type) {
    GMLobject item = find(key, type, 0);
    return item == null ? null : type == 3 ? item : item.value;
  }

  /** replace the first value under key of the type, or put a new one first; null removes it */
  public void setValue(String key, int type, Object value) {
    GMLobject item = find(key, type, 0);
    if (value == null) {
      list().removeElement(item);
      return;
    }
    if (item == null) {
      item = new GMLobject(key, type);
      list().insertElementAt(item, 0);
    }
    item.value = value;
  }

  public void addObjectToEnd(GMLobject object) {
    list().addElement(object);
  }

  /** the first sub-object under key, made at the end if asked and missing */
  public GMLobject getGMLSubObject(String key, int type, boolean create) {
    walkKey = key;
    GMLobject item = find(key, type, 0);
    if (item == null && create) {
      item = new GMLobject(key, type);
      addObjectToEnd(item);
      walkIndex = list().size() - 1;
    }
    return item;
  }

  /** the next sub-object under the key of the last getGMLSubObject */
  public GMLobject getNextGMLSubObject() {
    return walkKey == null ? null : find(walkKey, 3, walkIndex + 1);
  }

  /** the GML text of the values of this list, indented by the given depth */
  public String valueString(int indent) {
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < list().size(); i++) {
      GMLobject item = (GMLobject) list().elementAt(i);
      for (int j = 0; j < indent; j++) {
        buf.append("  ");
      }
      buf.append(item.key).append(' ');
      if (item.type == 3) {
        buf.append("[\n").append(item.valueString(indent + 1));
        for (int j = 0; j < indent; j++) {
          buf.append("  ");
        }
        buf.append(']');
      }
      else if (item.type == 2) {
        buf.append('"').append(((String) item.value).replace("&", "&amp;").replace("\"", "&quot;")).append('"');
      }
      else {
        buf.append(item.value);
      }
      buf.append('\n');
    }
    return buf.toString();
  }
}
