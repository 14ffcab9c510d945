package com.tapsdk.tapad.popup.core;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.popup.base.PopupPresenter;

/**
 * Puts up the ad popup for one ad.
 */
public class DefaultPopupPresenter extends PopupPresenter<DefaultPopupBuilder, Popup<DefaultPopupPresenter>> {
    private final AdInfo adInfo;
    private Popup<DefaultPopupPresenter> popup;

    public DefaultPopupPresenter(DefaultPopupBuilder config, AdInfo adInfo) {
        super(config);
        this.adInfo = adInfo;
    }

    /**
     * Builds the popup; without a delay it goes up at once, else the delayed show puts it up.
     */
    @Override
    protected void onPrepare() {
        popup = new Popup<>(getConfig().getContext(), this, adInfo);
        onPopupAttached(popup);
        if (getConfig().getDelayMillis() <= 0) {
            showWithDelay();
        }
    }

    @Override
    public boolean shouldShow() {
        return popup != null && !popup.isShowing();
    }

    @Override
    protected void onShow() {
        popup.show();
    }
}
