/*
 * Carries a JDI method behind the viewer Method interface, handing it back unchanged and reporting
 * whether it is static.
 */
package app.core;

import external.viewer.Method;

class MethodWrapper implements Method {

    private com.sun.jdi.Method method;

    public MethodWrapper(com.sun.jdi.Method m) {
        method=m;
    }

    public Object getNativeMethod() { return method; }

    public boolean isStatic() {
        return method.isStatic();
    }
}
