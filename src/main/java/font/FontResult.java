/* The loader found for a font. */
package font;

public final class FontResult {
    public final Object loader;

    public FontResult(Object loader) {
        this.loader = loader;
    }
}
