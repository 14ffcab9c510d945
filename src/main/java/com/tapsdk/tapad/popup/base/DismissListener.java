/*
 * Marker type with no methods, accepted by PopupBuilder.setDismissListener.
 */
package com.tapsdk.tapad.popup.base;

public interface DismissListener {
}
