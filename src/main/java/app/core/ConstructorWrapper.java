/*
 * Carries a JDI constructor method behind the viewer Constructor interface and hands it back
 * unchanged on request.
 */
package app.core;

import external.viewer.Constructor;

class ConstructorWrapper implements Constructor {

    private com.sun.jdi.Method method;

    public ConstructorWrapper(com.sun.jdi.Method m) {
        method=m;
    }

    public Object getNativeConstructor() { return method; }

}
