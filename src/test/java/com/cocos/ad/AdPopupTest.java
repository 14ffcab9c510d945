/*
 * Drives the ad popup from the script side and checks the popup classes directly. Each test starts
 * a local AdServer and points the tapad.host property at it. It launches the game and runs
 * InitSDK, so that showAD can bid, cache a video and show a Popup dialog. The last two tests skip
 * the bridge. They build a DefaultPopupBuilder on the activity and check two things: a finishing
 * activity shows nothing, and showWithDelay respects shouldShow.
 */
package com.cocos.ad;

import static android.os.Looper.getMainLooper;
import static com.cocos.game.TestGame.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cocos.game.AppActivity;
import com.cocos.game.TestGame;
import com.cocos.lib.JsbBridge;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.BidAd;
import com.tapsdk.tapad.popup.base.PopupPresenter;
import com.tapsdk.tapad.popup.core.DefaultPopupBuilder;
import com.tapsdk.tapad.popup.core.DefaultPopupPresenter;
import com.tapsdk.tapad.popup.core.Popup;
import com.tapsdk.tapad.popup.factory.PopupFactory;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;

/** The script's showAD and the popups it puts up. */
@RunWith(RobolectricTestRunner.class)
public class AdPopupTest {
    private AdServer server;
    private AppActivity app;

    @Before
    public void start() throws Exception {
        server = AdServer.start();
        // Set before the game is launched, so that the app started next sees the local server's
        // address.
        System.setProperty("tapad.host", server.url());
        app = TestGame.launch();
        // The InitSDK payload is the time of the last permission check. Passing the current time
        // keeps it within the 48 hours that AppTest shows skip the permission alert, so the SDK
        // starts without a dialog in the way.
        JsbBridge.callByScript("InitSDK", String.valueOf(System.currentTimeMillis()));
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void showAdPutsUpThePopupWithTheCachedVideo() throws Exception {
        JsbBridge.callByScript("showAD", "");
        // The bid and the video download answer off the main thread, so the test polls with await
        // instead of idling the looper once.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof Popup));
        Popup<?> popup = (Popup<?>) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The test expects the VideoView to be the first child of the popup's content frame.
        VideoView video = (VideoView) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        String path = shadowOf(video).getVideoPath();
        // The server names each ad's track id requestId + "-" + index and serves its video at that
        // name plus ".mp4". For request id "abc", the first ad's cached file must end in
        // "/abc-0.mp4".
        assertTrue(path.endsWith("/" + server.lastBidRequest.getRequestId() + "-0.mp4"));
        assertTrue(new File(path).isFile());
    }

    @Test
    public void noAdMeansNoPopupAndALog() throws Exception {
        // The next bid answer carries no ads.
        server.adCount = 0;
        JsbBridge.callByScript("showAD", "");
        assertTrue(await(() -> !ShadowLog.getLogsForTag("ADSdkHelper").isEmpty()));
        // get(0) means "no ad" must be the first message logged under that tag since this test
        // began.
        assertEquals("no ad", ShadowLog.getLogsForTag("ADSdkHelper").get(0).msg);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void factoryBuildsOnTheActivityAndAFinishingOneShowsNothing() {
        DefaultPopupBuilder builder = PopupFactory.getInstance().create(app, Configuration.ORIENTATION_PORTRAIT);
        assertSame(app, builder.getContext());
        // Finishing before show() is the case under test: the presenter must not put a dialog on
        // an activity that is going away.
        app.finish();
        // An AdInfo around an empty default BidAd is enough here, since no view is expected to be
        // built from it.
        new DefaultPopupPresenter(builder, new AdInfo(BidAd.getDefaultInstance())).show();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showWithDelayShowsOnlyWhenAllowed() {
        final int[] shows = new int[1];
        final boolean[] allow = new boolean[1];
        PopupPresenter<DefaultPopupBuilder, Object> presenter = new PopupPresenter<DefaultPopupBuilder, Object>(
                PopupFactory.getInstance().create(app, Configuration.ORIENTATION_PORTRAIT)) {
            protected void onShow() {
                shows[0]++;
            }

            public boolean shouldShow() {
                return allow[0];
            }

            protected void onPrepare() {
            }
        };
        // shouldShow is false at this first call.
        presenter.showWithDelay();
        allow[0] = true;
        presenter.showWithDelay();
        shadowOf(getMainLooper()).idle();
        // The count is 1, not 2. The first call was dropped at call time, even though allow was
        // already true when the looper ran the delayed work.
        assertEquals(1, shows[0]);
    }
}
