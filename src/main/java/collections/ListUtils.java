/* Turns a list of pairs into a map, keeping insertion order; a later pair replaces an earlier key. */
package collections;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tuple.PermissionPair;

public final class ListUtils {
    private ListUtils() {
    }

    public static Map toMap(List<PermissionPair> pairs) {
        Map map = new LinkedHashMap();
        for (PermissionPair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
