/* The shared empty result. */
package collections;

import java.util.Collections;
import java.util.Map;

public final class EmptyList {
    public static final Map INSTANCE = Collections.emptyMap();

    private EmptyList() {
    }
}
