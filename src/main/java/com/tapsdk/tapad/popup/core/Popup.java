/*
 * Dialog that shows one ad's locally cached video and starts playing it once the dialog is up.
 */
package com.tapsdk.tapad.popup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.VideoView;

import com.tapsdk.tapad.internal.utils.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.popup.base.PopupPresenter;

/**
 * The ad dialog: plays the ad's cached video once it is up.
 */
public class Popup<P extends PopupPresenter<?, ?>> extends Dialog {
    public final P presenter;

    public Popup(Context context, P presenter, final AdInfo adInfo) {
        super(context);
        this.presenter = presenter;
        final VideoView videoView = new VideoView(context);
        // The path is read once here, so the video must be cached before the popup is built; later
        // changes to cachedVideoUri do not reach the view.
        videoView.setVideoPath(adInfo.cachedVideoUri);
        setContentView(videoView);
        // Playback waits for the show callback, so the video never starts while the dialog is
        // hidden or if it is never shown.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TapADLogger.d("Play cached video " + adInfo.cachedVideoUri);
                videoView.start();
            }
        });
    }
}
