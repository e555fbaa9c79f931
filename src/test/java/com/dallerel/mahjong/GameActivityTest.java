/*
 * Runs GameActivity under Robolectric and checks each job it does for the engine and the player:
 * the ad SDK's setup and lifecycle calls, the consent and quit dialogs, the online counts,
 * interstitial, banner, native and video ads, analytics, the store and mail intents, the reminder
 * service, the edit text and the device id. Each test starts with a fresh, fully set-up activity
 * from launch, and some tests call launch again to get a second one. Ad loads finish one second
 * after they are asked for, on the main looper, so tests move that looper's clock with run before
 * ads exist. Results are read back from Robolectric's log, dialog, popup, intent and notification
 * shadows.
 */
package com.dallerel.mahjong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallerel.xqgelib.XQGEEditText;
import com.prirara.lib.nads.view.AdView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** The jobs of shared/JOBS.md, each run as the engine and the player meet them. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Kept so a test can drive the rest of the lifecycle (pause, stop, destroy) on the activity
     * that launch built.
     */
    private ActivityController<GameActivity> controller;
    private GameActivity game;
    /**
     * SDKAgent adds banners and native ads straight onto this top view, so shown() looks here
     * rather than in the content view.
     */
    private ViewGroup decor;

    @Before
    public void launch() {
        // setup() runs create, start, resume and makes the activity visible, so the consent dialog
        // and onLoadAds have already run when a test body begins; calling launch again replaces
        // all three fields.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        decor = (ViewGroup) game.getWindow().getDecorView();
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due: run(1000) lets AdManager's
     * one-second load land, and run(0) only runs work already due.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Just the message text of each Log call under tag, in call order.
     */
    private static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The newest dialog must be an AlertDialog; run(0) lets work posted by the click finish before
     * the test checks it.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        run(0);
    }

    private <T extends View> List<T> shown(Class<T> type) {
        List<T> views = new ArrayList<>();
        // Only direct children of the decor view are checked.
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                views.add(type.cast(decor.getChildAt(i)));
            }
        }
        return views;
    }

    private static PopupWindow latestPopup() {
        // The most recent PopupWindow the app showed, or null if there was none.
        return shadowOf(app()).getLatestPopupWindow();
    }

    private static int popupY(PopupWindow popup) {
        // The y the popup's window was placed at; the banner tests read 0 when first shown, -400
        // when hidden and -10 when moved back.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).y;
    }

    @Test
    public void launchSetsUpTheSdkAndTheLifecycleReachesIt() {
        assertTrue(logs("MultiDex").contains("Installing application"));
        assertNotNull(game.mAdSDK);
        // With no online parameter these are the default counts: 6, 3 and 0.
        assertEquals(6, game.showBannerCount());
        assertEquals(3, game.showADCount());
        assertEquals(0, game.showRate());
        controller.pause().stop().destroy();
        // Call order into SDKAgent: three setup calls at creation, then onLoadAds, then one call
        // per lifecycle step; stop adds none.
        assertEquals(List.of("onCreate", "setHomeShowInterstitial false", "setGameAnalytics false", "onLoadAds",
                "onResume", "onPause", "onDestroy"), logs("SDKAgent"));
    }

    @Test
    public void gdprAnswerReachesTheListener() {
        // The first launch's consent dialog is answered Agree, then a second launch asks again and
        // is answered Disagree, so both answers land in one log.
        answer(AlertDialog.BUTTON_POSITIVE);
        launch();
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(List.of("agree: this player is click agree", "disagree: this player is click disagerss"),
                logs("Mahjong"));
    }

    @Test
    public void onlineConfigSetsTheCountsAndAShortValueKeepsTheDefaults() {
        try {
            // getOnlineParam reads the system property online.KEY, so this must be set before
            // launch; each {name=value} group sets one count.
            System.setProperty("online.in_app_ctrl", "{banner_type=4}{pop_type=2}{rate_pop=1}");
            launch();
            assertEquals(4, game.showBannerCount());
            assertEquals(2, game.showADCount());
            assertEquals(1, game.showRate());
            // An empty pair of braces leaves all three counts at their defaults.
            System.setProperty("online.in_app_ctrl", "{}");
            launch();
            assertEquals(6, game.showBannerCount());
            assertEquals(3, game.showADCount());
            assertEquals(0, game.showRate());
        } finally {
            // System properties outlive the test, so this is cleared even when an assertion fails.
            System.clearProperty("online.in_app_ctrl");
        }
    }

    @Test
    public void showADShowsAnInterstitialOnlyWhenOneIsLoaded() {
        Dialog gdpr = ShadowDialog.getLatestDialog();
        // onLoadAds asked for an interstitial, but its one-second load has not run, so nothing
        // replaces the consent dialog.
        assertFalse(game.showAD());
        assertSame(gdpr, ShadowDialog.getLatestDialog());
        run(1000);
        // Once loaded, showAD shows a full-screen dialog; taking the ad starts the next load, so a
        // second call straight after finds none.
        assertTrue(game.showAD());
        assertNotSame(gdpr, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(game.showAD());
    }

    @Test
    public void bannerPopupIsBuiltOnceAndMovedBackAtMostOnceASecond() throws Exception {
        // showBanner returns true even with no banner yet, but puts no view or popup on screen.
        assertTrue(game.showBanner());
        assertTrue(shown(AdView.class).isEmpty());
        assertNull(latestPopup());

        game.mAdSDK.showBanner();
        assertEquals(1, shown(AdView.class).size());
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        assertEquals(0, popupY(popup));

        // Hiding removes the AdView and moves the popup to -400 rather than closing it.
        game.hideBanner();
        assertTrue(shown(AdView.class).isEmpty());
        assertEquals(-400, popupY(popup));

        game.mAdSDK.showBanner();
        assertEquals(1, shown(AdView.class).size());
        // Within a second of the last move the popup is not moved again, though the AdView is
        // added.
        assertEquals(-400, popupY(popup));
        // The limit is checked against real time, so the test sleeps rather than advancing the
        // looper; the next show reuses the same popup.
        Thread.sleep(1100);
        game.mAdSDK.showBanner();
        assertSame(popup, latestPopup());
        assertEquals(-10, popupY(popup));
        run(5100);
        // About five seconds on, the AdView has put up its one ad view.
        assertEquals(1, shown(AdView.class).get(0).getChildCount());
    }

    @Test
    public void adViewPollsUntilDetachedOrInvisible() {
        // An AdView added on its own, so its timer is tested apart from the game.
        AdView view = new AdView(game);
        decor.addView(view);
        run(1000);
        // The ad view only appears between one and five seconds after attach, and showing it logs
        // banner shown.
        assertEquals(0, view.getChildCount());
        run(4100);
        View first = view.getChildAt(0);
        assertNotNull(first);
        assertTrue(logs("SDKAgent").contains("banner shown"));
        run(59000);
        // Replaced only once 60 seconds have passed: unchanged after 59 s, new after one more.
        assertSame(first, view.getChildAt(0));
        run(1000);
        View second = view.getChildAt(0);
        assertNotSame(first, second);

        view.setVisibility(View.INVISIBLE);
        // While invisible the ad view stays however long the clock runs; becoming visible swaps it
        // at once.
        run(61000);
        assertSame(second, view.getChildAt(0));
        view.setVisibility(View.VISIBLE);
        run(0);
        View third = view.getChildAt(0);
        assertNotSame(second, third);
        decor.removeView(view);
        // Once detached the view stops replacing its ad view.
        run(61000);
        assertSame(third, view.getChildAt(0));
    }

    @Test
    public void adViewResizeScalesToFitAndCentres() {
        AdView view = new AdView(game);
        view.setLayoutParams(new ViewGroup.LayoutParams(320, 50));
        // 640/320 = 2 and 200/50 = 4, so the smaller ratio 2 is the scale; centring gives x
        // (640-320)/2 = 160 and y (200-50)/2 = 75.
        view.reSize(640, 200);
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(2f, view.getScaleY(), 0f);
        assertEquals(160f, view.getTranslationX(), 0f);
        assertEquals(75f, view.getTranslationY(), 0f);
        // 960/320 = 3 and 100/50 = 2, so the height now caps the scale at 2 and x becomes
        // (960-320)/2 = 320.
        view.reSize(960, 100);
        assertEquals(2f, view.getScaleX(), 0f);
        assertEquals(320f, view.getTranslationX(), 0f);
    }

    @Test
    public void nativeAdHidesTheBannerAndHidingItShowsTheBannerAgain() throws Exception {
        assertFalse(game.showNativeAD());
        run(1000);
        assertTrue(game.showNativeAD());
        game.mAdSDK.showBanner();
        PopupWindow bannerPopup = latestPopup();

        // The native ad gets its own popup with one child, takes the banner AdView off the decor
        // and adds one TextView there.
        game.mAdSDK.showNativeAd();
        PopupWindow nativePopup = latestPopup();
        assertNotSame(bannerPopup, nativePopup);
        assertTrue(shown(AdView.class).isEmpty());
        assertEquals(1, shown(TextView.class).size());
        assertEquals(1, ((ViewGroup) nativePopup.getContentView()).getChildCount());

        Thread.sleep(1100);
        // After a real second, hiding the native ad empties both its views, puts the banner back
        // and moves its popup to -10.
        game.hiedNativeAD();
        assertTrue(shown(TextView.class).isEmpty());
        assertEquals(0, ((ViewGroup) nativePopup.getContentView()).getChildCount());
        assertEquals(1, shown(AdView.class).size());
        assertEquals(-10, popupY(bannerPopup));
    }

    @Test
    public void rewardedVideoTellsTheEngineWhenShownAndWhenRewarded() {
        assertFalse(game.canPlayVideo());
        // With no video loaded playVideo does nothing, and the engine is not told.
        game.playVideo();
        run(1000);
        assertTrue(logs("XQGE").isEmpty());
        assertTrue(game.canPlayVideo());
        game.playVideo();
        // The engine is told once when the video shows.
        assertEquals(List.of("APIPlayVideoOkJNI()"), logs("XQGE"));
        // Closing the video rewards and closes it, which tells the engine again; the taken video
        // is gone until the next load.
        ShadowDialog.getLatestDialog().dismiss();
        run(0);
        assertEquals(List.of("APIPlayVideoOkJNI()", "APIPlayVideoOkJNI()"), logs("XQGE"));
        assertFalse(game.canPlayVideo());
    }

    @Test
    public void analyticsRecordsEventsAndLevelsByLevelAlone() {
        game.setGameLogEvent("hint", "3");
        // The level calls go by the second argument alone: level 12 is logged, 5 is not.
        assertEquals(1, game.setGameLevelBegin(5, 12));
        game.setGameLevelFail();
        game.setGameLevelSuccess();
        assertEquals(List.of("onEvent hint = 3"), logs("MobclickAgent"));
        assertEquals(List.of("startLevel level_12", "failLevel level_12", "finishLevel level_12"), logs("UMGameAgent"));
    }

    @Test
    public void rateOpensTheStorePage() {
        // Opens the game's store page with ACTION_VIEW.
        game.goStoreComment();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mahjong.games.mahjong.solitaire.free",
                intent.getDataString());
    }

    @Test
    public void contactUsMailsTheFeedbackAddressWithTheDevice() {
        // The subject carries the app version, then Build's model, OS release and device.
        game.contactus();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:feedback@studio.example", intent.getDataString());
        assertEquals("Mahjong feedback(1.18.5016," + android.os.Build.MODEL + ",Android OS "
                + android.os.Build.VERSION.RELEASE + "," + android.os.Build.DEVICE + ")",
                intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void quitAnsweredNoStaysAndYesSchedulesTheReminderAndExits() {
        // The reminder's text and delay in milliseconds are kept until the player confirms
        // quitting.
        game.AddPushMessage("Your tiles miss you", 3600000);
        game.quitGame();
        // No keeps both the activity and the process alive.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        game.quitGame();
        // Yes starts PushService with the kept text and delay, finishes the activity and kills the
        // process.
        answer(AlertDialog.BUTTON_POSITIVE);
        Intent push = shadowOf(app()).getNextStartedService();
        assertEquals("Your tiles miss you", push.getStringExtra("contentText"));
        assertEquals(3600000, push.getIntExtra("delayTime", 0));
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        launch();
        // With a zero delay Yes still quits, but no service is started.
        game.AddPushMessage("Your tiles miss you", 0);
        game.quitGame();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(game.isFinishing());
    }

    @Test
    public void pushServiceNotifiesAfterTheDelayAndCleanAllDropsEverything() throws Exception {
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // A 300 ms delay, well inside the one-second sleep below.
        Intent intent = new Intent(app(), PushService.class).putExtra("delayTime", 300)
                .putExtra("contentText", "Come back").putExtra("contentTitle", "Mahjong");
        PushService service = Robolectric.buildService(PushService.class, intent).create().get();
        // A null intent returns 0 and posts nothing.
        assertEquals(0, service.onStartCommand(null, 0, 1));
        service.onStartCommand(intent, 0, 2);
        assertEquals(0, shadowOf(manager).size());
        // The notification appears without the looper being run, so the delay is timed apart from
        // the main looper and the test sleeps.
        Thread.sleep(1000);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Come back", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        service.onStartCommand(intent, 0, 3);
        // Removes the posted notification and drops the one still waiting, so nothing appears
        // after its delay.
        PushService.cleanAllNotification();
        assertEquals(0, shadowOf(manager).size());
        Thread.sleep(1000);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void editTextForwardsTextUnder500CharactersBackAndEnter() {
        XQGEEditText edit = XQGEEditText.getInstance(game);
        // Attached to the decor so the soft keyboard can show for it.
        decor.addView(edit);
        edit.openIMEKeyboard();
        InputMethodManager ime = game.getSystemService(InputMethodManager.class);
        assertTrue(shadowOf(ime).isSoftInputVisible());
        String text = "a".repeat(499);
        edit.bindListener();
        edit.setText(text);
        // Only text set while the listener is bound is forwarded, and only under 500 characters:
        // 499 passes, 500 does not, and x after removeListener is dropped.
        edit.setText(text + "a");
        edit.removeListener();
        edit.setText("x");
        // Back and Enter still reach the engine, as \n\r and \n\n, after the listener is removed.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        edit.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.closeIMEKeyboard();
        assertFalse(shadowOf(ime).isSoftInputVisible());
        assertEquals(List.of("androidInputKeyEvent(" + text + ")", "androidInputKeyEvent(\n\r)",
                "androidInputKeyEvent(\n\n)"), logs("XQGE"));
    }

    @Test
    public void deviceIdIsTheTelephonyIdWhenPermittedElseTheMac() throws Exception {
        Path file = Paths.get("/sys/class/net/wlan0/address");
        // The host's MAC, from wlan0 if present else eth0.
        String mac = Files.readAllLines(Files.exists(file) ? file : Paths.get("/sys/class/net/eth0/address")).get(0);
        JSONObject info = new JSONObject(com.dallerel.mahjong.Test.getDeviceInfo(game));
        assertEquals(mac, info.getString("mac"));
        // Without READ_PHONE_STATE the device id falls back to the MAC.
        assertEquals(mac, info.getString("device_id"));

        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(com.dallerel.mahjong.Test.checkPermission(game, Manifest.permission.READ_PHONE_STATE));
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("358240051111110");
        info = new JSONObject(com.dallerel.mahjong.Test.getDeviceInfo(game));
        // With the permission granted, the telephony id becomes the device id.
        assertEquals("358240051111110", info.getString("device_id"));

        // Makes reading the telephony id fail although the permission check passes; the device id
        // falls back to the MAC again.
        shadowOf(app().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        info = new JSONObject(com.dallerel.mahjong.Test.getDeviceInfo(game));
        assertEquals(mac, info.getString("device_id"));
    }
}
