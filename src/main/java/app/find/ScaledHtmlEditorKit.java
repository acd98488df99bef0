package app.find;

import java.lang.reflect.Method;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * HTML editor kit that creates documents whose fonts are scaled by
 * the font scale factor that the user has chosen.
 */
public class ScaledHtmlEditorKit extends HTMLEditorKit {

    JEditorPane pane;

    private static Method setStyleSheetMethod;
    private static Method setParserMethod;

    static Class styleSheetClass;
    static Class parserClass;
    static Class documentClass;

    static {
        try {
            Class k1 = styleSheetClass != null ? styleSheetClass :
                (styleSheetClass = loadClass(decode("")));
            setStyleSheetMethod = k1.getMethod(decode(""), new Class[] {
                styleSheetClass != null ? styleSheetClass : (styleSheetClass = loadClass(decode("")))
            });
            Class k2 = documentClass != null ? documentClass : (documentClass = loadClass(decode("")));
            setParserMethod = k2.getMethod(decode(""), new Class[] {
                parserClass != null ? parserClass : (parserClass = loadClass(decode("")))
            });
        } catch (Throwable e) {
            setParserMethod = null;
            setStyleSheetMethod = null;
        }
    }

    /**
     * Clones this editor kit instance
     * 
     * @return a new instance
     */
    public Object clone() {
        return new ScaledHtmlEditorKit();
    }
    
    /**
     * Installs the kit and saves a reference to the component it
     * has been installed into.
     * 
     * @param pane  the pane in which to install the kit
     */
    public void install(JEditorPane pane) {
        if (this.pane == pane) return;
        this.pane = pane;
        super.install(pane);
    }
    
    /**
     * Uninstalls the kit and wipes out the component.
     * 
     * @param pane  the pane to uninstall
     */
    public void deinstall(JEditorPane pane) {
        this.pane = null;
        super.deinstall(pane);
    }
    
    /**
     * Creates a document that corresponds to the kit, and ensures
     * that it is a <code>ScaledHtmlDocument</code>.
     * 
     * @return the document instance for the kit
     */
    public Document createDefaultDocument() {

        // If the reflected methods weren't found, fall back to a
        // regular default document.
        if (setStyleSheetMethod == null) {
            return super.createDefaultDocument();
        }

        StyleSheet styles = getStyleSheet();
        StyleSheet ss = new StyleSheet();

        ScaledHtmlDocument doc = null;

        try {
            setStyleSheetMethod.invoke(ss, new Object[] {styles});
            doc = new ScaledHtmlDocument(ss);
            setParserMethod.invoke(doc, new Object[] {getParser()});
        } catch (Throwable e) {
            // Return a default document if something goes wrong
            return super.createDefaultDocument();
        }
        doc.setAsynchronousLoadPriority(4);
        doc.setTokenThreshold(100);
        return doc;
    }

    /**
     * Attempts to load a class with the provided name
     * 
     * @param name  the fully-qualified name of the class
     * @return the corresponding class instance
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0, n = cs.length; i < n; i++) {
            cs[i] ^= (i % 5) == 0 ? (int)84 : (i % 5) == 1 ? (int)69 : (i % 5) == 2 ? (int)11 : (i % 5) == 3 ? (int)118 : (int)123;
        }
        return new String(cs);
    }
}
