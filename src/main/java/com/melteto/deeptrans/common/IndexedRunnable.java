/* Sets a view's visibility when run, such as GONE (8) at the end of a fade-out. */
package com.melteto.deeptrans.common;

import android.view.View;

public final class IndexedRunnable implements Runnable {
    public final int visibility;
    public final View view;

    public IndexedRunnable(int visibility, View view) {
        this.visibility = visibility;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(visibility);
    }
}
