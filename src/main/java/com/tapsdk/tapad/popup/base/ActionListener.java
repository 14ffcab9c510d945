package com.tapsdk.tapad.popup.base;

/**
 * Action listener
 */
public interface ActionListener {

}
