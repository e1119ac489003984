/*
 * Maps a TranslationResult id to its state: 0 empty (id 1 and unknown ids), 1 loading (id 2),
 * 2 result (id 3), 3 error (id 4).
 */
package com.melteto.deeptrans.state;

public final class StateMapper {
    private StateMapper() {
    }

    public static int ordinal(int id) {
        return id >= 1 && id <= 4 ? id - 1 : 0;
    }
}
