/*
 * Orders JDI Location objects by ascending source line number, returning 0 for equal lines; both
 * arguments must be Locations or the casts throw ClassCastException.
 */
package app.core;

import com.sun.jdi.Location;

import java.util.Comparator;

class VmContext implements Comparator {

    public int compare(Object o1, Object o2) {
        int line1 = ((Location)o1).lineNumber();
        int line2 = ((Location)o2).lineNumber();
        if(line1 < line2)
            return -1;
        return line1 <= line2 ? 0 : 1;
    }
}
