/*
 * Fluent configuration base for popup builders, where T is the concrete builder type that each
 * setter returns so calls can chain. It holds the context, the target, anchor and attach views,
 * and a ResultCallback. PopupPresenter reads the context, delay, showing flag and popup back
 * through the getters. Several setters take a value and only return the builder, while the status
 * bar and navigation bar color setters act at once on the stored context through PopupUtils.
 */
package com.tapsdk.tapad.popup.base;

import android.content.Context;
import android.view.View;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.overlay.util.PopupUtils;
import com.tapsdk.tapad.popup.core.PopupHolder;

/**
 * Popup Builder
 */
public abstract class PopupBuilder<T, Delegate extends PopupPresenter<?, ?>> {
    /**
     * Read by PopupPresenter.show, where only a positive value schedules showWithDelay.
     */
    private long delayMillis;
    private android.arch.lifecycle.c_2 lifecycleOwner;
    /**
     * PopupPresenter.showWithDelay checks this together with showing to choose its branch.
     */
    private PopupHolder<Delegate> popup;
    private boolean showing;
    private View anchorView, targetView;
    private ResultCallback callback;
    private Context context;
    private View attachView;

    protected PopupBuilder() {
    }

    /**
     * The context must come through this constructor, because setStatusBarColor,
     * setNavigationBarColor and PopupPresenter.show all read it; the no-arg constructor leaves it
     * null.
     */
    protected PopupBuilder(Context context) {
        this.context = context;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public PopupHolder<Delegate> getPopup() {
        return popup;
    }

    public boolean isShowing() {
        return showing;
    }

    public T setDimAmount(float dimAmount) {
        // The unchecked cast holds only when the subclass names itself as T, e.g. class X extends
        // PopupBuilder<X, P>, so that chained calls return X.
        return (T) this;
    }

    public T setAnimStyle(int animStyleId) {
        return (T) this;
    }

    public T setTargetView(View targetView) {
        this.targetView = targetView;
        return (T) this;
    }

    public T setTargetViewWithOffset(View targetView, int marginLeft, int marginTop,
                                     int marginRight, int marginBottom) {
        this.targetView = targetView;
        return (T) this;
    }

    public T setDismissListener(DismissListener onDismissListener) {
        return (T) this;
    }

    public T setCallback(ResultCallback callback) {
        this.callback = callback;
        return (T) this;
    }

    public T setActionListener(ActionListener actionListener) {
        return (T) this;
    }

    public T setAdInfo(AdInfo adInfo) {
        return (T) this;
    }

    public T setCancelable(boolean cancelable) {
        return (T) this;
    }

    public T setWidthRatio(float ratio) {
        return (T) this;
    }

    public T setPadding(int padding) {
        return (T) this;
    }

    public T setAttachView(View attachView) {
        this.attachView = attachView;
        return (T) this;
    }

    public T setOutsideTouchable(boolean touchable) {
        return (T) this;
    }

    public T setScale(float scale) {
        return (T) this;
    }

    public T setGravity(int gravity) {
        return (T) this;
    }

    public long getDelayMillis() {
        return delayMillis;
    }

    /**
     * Applies the color immediately through PopupUtils with the stored context instead of saving
     * it for later.
     */
    public T setStatusBarColor(int color) {
        PopupUtils.applyColor(context, color);
        return (T) this;
    }

    public T setAnchorView(View anchorView) {
        this.anchorView = anchorView;
        return (T) this;
    }

    public T setWindowAnimation(int animStyleId) {
        return (T) this;
    }

    public Context getContext() {
        return context;
    }

    public T setOffsetX(int offsetX) {
        return (T) this;
    }

    public T setNavigationBarColor(int color) {
        PopupUtils.applyColor(context, color);
        return (T) this;
    }

    public android.arch.lifecycle.c_2 getLifecycleOwner() {
        return lifecycleOwner;
    }
}
