/* Decides the text direction of a run of characters, as JyutpingDictionary.isRtl does. */
package text;

public interface DirectionAlgorithm {
    boolean isRtl(CharSequence text, int start);
}
