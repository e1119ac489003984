/* Joins key parts into one preference key. */
package paths;

public final class PathUtil {
    private PathUtil() {
    }

    public static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part == null ? "" : part);
        }
        return sb.toString();
    }
}
