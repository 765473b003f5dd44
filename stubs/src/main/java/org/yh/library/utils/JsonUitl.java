// Stands in for the JSON helper of the YH helper library (org.yh.library), over gson.
package org.yh.library.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class JsonUitl {

    private JsonUitl() {
    }

    /** The object the JSON text describes; null when the text is not JSON of that shape. */
    public static <T> T stringToTObject(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
