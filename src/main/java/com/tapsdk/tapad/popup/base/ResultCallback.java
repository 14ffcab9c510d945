/*
 * Single-method callback stored by PopupBuilder.setCallback and read back through getCallback.
 */
package com.tapsdk.tapad.popup.base;

/**
 * Result Callback
 */
public interface ResultCallback {
    void onResult(String ext);
}
