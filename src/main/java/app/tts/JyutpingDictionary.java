/*
 * Either loads a table from single characters to Jyutping strings out of an asset file, or wraps a
 * given DirectionAlgorithm or BottomSheetBehavior, keeping that object in one untyped field next
 * to a boolean. isRtl reads the field as a DirectionAlgorithm, scans for the first strong
 * directional character and falls back to the boolean.
 */
package app.tts;

import android.content.Context;
import android.util.Log;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import text.DirectionAlgorithm;

/**
 * 粵拼字表工具。
 * 設計動機：由 assets 讀入單字到粵拼的對照。
 * 設計考量：同一類別亦承載文字方向判斷（持有方向演算法）及 BottomSheetBehavior 的持有；
 * dictionary 依建構方式存放不同物件，flag 則為載入成功標記或方向判斷的預設結果。
 */
public final class JyutpingDictionary {

    public static volatile JyutpingDictionary instance;
    public final Object dictionary;
    public final boolean flag;

    /**
     * 載入粵拼字表。
     * 設計考量：每行格式為「字<Tab>粵拼」，空行與 # 開頭的註解行略過；讀取失敗只記錄警告。
     *
     * @param context 用於開啟 assets 的 Context。
     */
    public JyutpingDictionary(Context context) {
        // Sized ahead for a large table so loading avoids repeated rehashing.
        HashMap<Character, String> map = new HashMap<>(24000);
        this.dictionary = map;
        boolean loadedOk = false;
        try (InputStream stream = context.getAssets().open("jyutping_chars.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty() && line.charAt(0) != '#') {
                    int tabIndex = line.indexOf('\t');
                    // A line with no tab, or with the tab at index 0, is skipped. Only the line's
                    // first character becomes the key, so "ab\tx" maps 'a' to "x", and a later
                    // line for the same character replaces the earlier value.
                    if (tabIndex > 0) {
                        int start = tabIndex + 1;
                        // Skips lines that end at the tab; a value made only of spaces is still
                        // stored, trimmed to an empty string.
                        if (start < line.length()) {
                            map.put(line.charAt(0), line.substring(start).trim());
                        }
                    }
                }
            }
            // Reached only when the whole file has been read; an IOException leaves flag false but
            // keeps the entries read before it.
            loadedOk = true;
            map.size();
        } catch (IOException e) {
            Log.w("JyutpingDict", "\u7ca4\u62fc\u5b57\u8868\u52a0\u8f7d\u5931\u8d25", e);
        }
        this.flag = loadedOk;
    }

    public boolean getFlag() {
        return flag;
    }

    /**
     * 依前 start 個字元中第一個強方向字元判斷是否為右至左。
     * 設計考量：未持有方向演算法或找不到強方向字元時回傳 flag 作為預設值。
     *
     * @param str   要判斷的文字。
     * @param start 檢查的字元數。
     * @return 是否為右至左文字。
     */
    public boolean isRtl(CharSequence str, int start) {
        // Requires 0 <= start <= str.length().
        if (str == null || start < 0 || (str.length() - start) < 0) {
            throw new IllegalArgumentException();
        }
        DirectionAlgorithm algorithm = (DirectionAlgorithm) this.dictionary;
        if (algorithm == null) {
            return getFlag();
        }
        // 0 = 右至左，1 = 左至右，2 = 尚未找到強方向字元
        int directionality = 2;
        // Stops at the first strong character. Codes 0, 14 and 15 are Character's left-to-right,
        // LRE and LRO; codes 1, 2, 16 and 17 are right-to-left, Arabic, RLE and RLO. For "ab" with
        // start 2, 'a' gives code 0, so the result is false.
        for (int i = 0; i < start && directionality == 2; i++) {
            switch (Character.getDirectionality(str.charAt(i))) {
                case 0:
                case 14:
                case 15:
                    directionality = 1;
                    break;
                case 1:
                case 2:
                case 16:
                case 17:
                    directionality = 0;
                    break;
                default:
                    directionality = 2;
                    break;
            }
        }
        switch (directionality) {
            case 0:
                return true;
            case 1:
                return false;
        }
        // Reached when start is 0 or when no strong character is found, as with text made only of
        // digits.
        return getFlag();
    }

    public JyutpingDictionary(DirectionAlgorithm dictionary, boolean flag) {
        this.dictionary = dictionary;
        this.flag = flag;
    }

    public JyutpingDictionary(BottomSheetBehavior dictionary, boolean flag) {
        this.dictionary = dictionary;
        this.flag = flag;
    }

}
