/*
 * Pairs a name with an optional type label and a JDI Type. Both string forms print the name, a
 * space and the label, or the name alone when the label is null.
 */
package app.core;

import com.sun.jdi.Type;

class TypedName
{

    private String name;
    private String typeLabel;
    private Type type;

    public TypedName(String name, String typeLabel, Type type)
    {
        this.name = name;
        this.typeLabel = typeLabel;
        this.type = type;
    }

    public String toString()
    {
        if(typeLabel != null)
            return (new StringBuffer()).append(name).append(" ").append(typeLabel).toString();
        else
            return name;
    }

    /**
     * Matches toString except that the name is first passed through Types.decodeLabel.
     */
    public String getDisplayName()
    {
        if(typeLabel != null)
            return (new StringBuffer()).append(Types.decodeLabel(name)).append(" ").append(typeLabel).toString();
        else
            return Types.decodeLabel(name);
    }

    static String getName(TypedName obj)
    {
        return obj.name;
    }
}
