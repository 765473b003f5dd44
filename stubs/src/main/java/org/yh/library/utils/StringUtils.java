// Stands in for the string helper of the YH helper library (org.yh.library).
package org.yh.library.utils;

import java.util.Collection;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, empty text and an empty collection. */
    public static boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof CharSequence) {
            return ((CharSequence) o).length() == 0;
        }
        return o instanceof Collection && ((Collection<?>) o).isEmpty();
    }
}
