/*
 * Lazily created singleton that makes DefaultPopupBuilder instances for an Activity. The holder
 * class delays construction until getInstance first runs, and JVM class initialization ensures
 * that exactly one instance is created even across threads.
 */
package com.tapsdk.tapad.popup.factory;

import android.app.Activity;

import com.tapsdk.tapad.popup.core.DefaultPopupBuilder;

public class PopupFactory {

    private PopupFactory() {
    }

    public static PopupFactory getInstance() {
        return Holder.INSTANCE;
    }

    public DefaultPopupBuilder create(Activity activity, int orientation) {
        DefaultPopupBuilder builder = DefaultPopupBuilder.create(activity);
        // The orientation argument is passed to setPadding unchanged.
        builder.setPadding(orientation);
        return builder;
    }

    private static class Holder {
        private static final PopupFactory INSTANCE = new PopupFactory();
    }

}
