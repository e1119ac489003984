/* Told when ClassicalDirectionView's swap flips the direction. */
package com.melteto.deeptrans.ui.home.listeners;

import app.translate.TranslationDirection;

public interface DirectionChangeListener {
    void onDirectionChanged(TranslationDirection direction);
}
