/* Told when a mode is chosen by its selector id. */
package com.melteto.deeptrans.ui.home.listeners;

public interface DialectSelectionCallback {
    void selectDialect(int id);
}
