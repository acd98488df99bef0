/*
 * Serves as a map key made of a class name, a method name, a signature and integer flags; two keys
 * are equal only when all four match.
 */
package app.core;

class CacheKey
{

    private String className;
    private String methodName;
    private String signature;
    private int flags;

    public CacheKey(String className, String methodName, String signature, int flags)
    {
        this.className = className;
        this.methodName = methodName;
        this.signature = signature;
        this.flags = flags;
    }

    /**
     * Sums the three string hashes and flags times 723, letting int overflow wrap; all three
     * strings must be non-null, both here and in equals.
     */
    public int hashCode()
    {
        return className.hashCode() + methodName.hashCode() + signature.hashCode() + flags * 723;
    }

    public boolean equals(Object object)
    {
        if(!(object instanceof CacheKey))
        {
            return false;
        } else
        {
            CacheKey key = (CacheKey)object;
            // The flags are compared first, so keys with different flags skip the string
            // comparisons.
            return flags == key.flags && methodName.equals(key.methodName) && signature.equals(key.signature) && className.equals(key.className);
        }
    }
}
