/* Starts emoji font loading for a context. */
package emojiloader;

public final class EmojiInitializer {
    public final Object context;

    public EmojiInitializer(Object context) {
        this.context = context;
    }
}
