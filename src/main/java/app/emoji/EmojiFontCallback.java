/* Finds a child view by id under a root, as hand-written view bindings do; null when absent. */
package app.emoji;

import android.view.View;

public final class EmojiFontCallback {
    private EmojiFontCallback() {
    }

    public static View findChildViewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
