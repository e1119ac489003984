/* Loads emoji metadata and reports to the callback. */
package emojiloader;

public interface EmojiLoader {
    void load(EmojiLoaderCallback callback);
}
