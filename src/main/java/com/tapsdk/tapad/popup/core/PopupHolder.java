package com.tapsdk.tapad.popup.core;

/**
 * Holds a popup that is up for the presenter that drives it; builders keep one per popup.
 */
public class PopupHolder<Delegate> {
}
