/* Array helpers for PermissionResultContract. */
package collections;

import java.util.ArrayList;
import java.util.Arrays;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    public static ArrayList toList(Object[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
