/*
 * Concrete builder that ties the generic PopupBuilder to the default presenter.
 */
package com.tapsdk.tapad.popup.core;

import android.app.Activity;

import com.tapsdk.tapad.popup.base.PopupBuilder;

public class DefaultPopupBuilder extends PopupBuilder<DefaultPopupBuilder, DefaultPopupPresenter> {
    /**
     * Private, so instances come only from create.
     */
    private DefaultPopupBuilder(Activity activity) {
        super(activity);
    }

    public static DefaultPopupBuilder create(Activity activity) {
        return new DefaultPopupBuilder(activity);
    }
}
