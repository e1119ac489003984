/* Told when a segment of GlassSegmentedControl is tapped. */
package com.melteto.deeptrans.ui.home.listeners;

public interface SegmentSelectedListener {
    void onSegmentSelected(int index);
}
