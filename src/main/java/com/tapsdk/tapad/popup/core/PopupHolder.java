package com.tapsdk.tapad.popup.core;

/**
 * Holds a popup that is up, with the presenter that drives it.
 */
public class PopupHolder<Delegate> {
    public final Popup<?> popup;
    public final Delegate delegate;

    public PopupHolder(Popup<?> popup, Delegate delegate) {
        this.popup = popup;
        this.delegate = delegate;
    }
}
