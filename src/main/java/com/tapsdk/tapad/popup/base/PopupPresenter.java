/*
 * Drives the show sequence for a popup configured by a PopupBuilder subclass. show returns early
 * when the context is not alive, otherwise posts onPrepare to the UI thread and, when the
 * builder's delay is positive, posts showWithDelay after that delay. showWithDelay then runs
 * showIfAllowed on the UI thread, which calls onShow only when the subclass's shouldShow returns
 * true.
 */
package com.tapsdk.tapad.popup.base;

import com.tapsdk.tapad.overlay.util.PopupUtils;

/**
 * 阶段类
 */
public abstract class PopupPresenter<Config extends PopupBuilder<Config, ?>, Popup> {
    private Config config;

    protected PopupPresenter(Config config) {
        this.config = config;
    }

    private void showIfAllowed() {
        if (!shouldShow()) {
            return;
        }
        onShow();
    }

    public void show() {
        if (!PopupUtils.isContextAlive(getConfig().getContext())) return;
        PopupUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onPrepare();
            }
        });
        // With a delay of zero or less, only onPrepare runs from show; onShow can then be reached
        // only through a direct call to the public showWithDelay.
        if (config.getDelayMillis() <= 0) {
            return;
        }
        PopupUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWithDelay();
            }
        }, config.getDelayMillis());
    }

    public void onPopupAttached(com.tapsdk.tapad.popup.core.Popup<?> popup) {
    }

    public void showWithDelay() {
        // Both branches post the same showIfAllowed; only the branch with no live popup rechecks
        // the context, and only the other branch catches exceptions from posting.
        if (!getConfig().isShowing() && getConfig().getPopup() == null) {
            if (!PopupUtils.isContextAlive(getConfig().getContext())) {
                return;
            }
            PopupUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showIfAllowed();
                }
            });
        } else {//popup live
            try {
                PopupUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showIfAllowed();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Config getConfig() {
        return config;
    }

    protected abstract void onShow();

    public abstract boolean shouldShow();

    protected abstract void onPrepare();
}
