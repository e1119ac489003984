/*
 * In place of the view-binding library's ViewBindings, which the build cannot fetch: finds a child
 * view by id under a root, null when absent.
 */
package app.databinding;

import android.view.View;

public final class ViewBindings {
    private ViewBindings() {
    }

    public static View findChildViewById(View root, int id) {
        return root == null ? null : root.findViewById(id);
    }
}
