/*
 * Keeps the activity given to onCreate in a static field, and builds every placeholder and
 * full-screen dialog on it, so onCreate has to run before any ad is shown. The has methods only
 * look at AdManager's store, while showInterstitial and showVideo take the ad out of it, which
 * asks AdManager for the next one. onLoadAds asks for one ad of every kind in AdManager.TYPES. A
 * video calls onAdShow once its dialog is up, then onRewarded and onAdClosed when the dialog is
 * dismissed. The banner and the native views are kept in static fields, so that hideBanner and
 * hideNative can later take them off their parents.
 */
package com.prirara.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fineboost.utils.DLog;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.view.AdView;

import java.util.ArrayList;

/**
 * Stand-in for the ad SDK's entry point. Ads come from AdManager's in-memory store and show as
 * plain placeholders: a full-screen dialog for an interstitial or a video, a coloured view with
 * the word "Ad" for a banner or a native ad. Nothing goes over a network. Its log tag is
 * "SDKAgent".
 */
public class SDKAgent {
    private static final String TAG = "SDKAgent";

    private static Activity activity;
    private static GDPRListener gdprListener;
    private static AdListener videoListener;
    private static AdView banner;
    private static final ArrayList<View> natives = new ArrayList<View>();

    public static void setGDPRListener(GDPRListener listener) {
        gdprListener = listener;
    }

    public static void setDebug(boolean debug) {
        DLog.setDebug(debug);
    }

    /** Sets the SDK up for the activity and asks the player for GDPR consent. */
    public static void onCreate(Activity a) {
        Log.i(TAG, "onCreate");
        activity = a;
        banner = null;
        natives.clear();
        ask(a, "May we use your data to personalise the ads you see?", "Agree", "Disagree", new Runnable() {
            @Override
            public void run() {
                if (gdprListener != null) {
                    gdprListener.agree();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (gdprListener != null) {
                    gdprListener.disagree();
                }
            }
        });
    }

    public static void setHomeShowInterstitial(boolean show) {
        Log.i(TAG, "setHomeShowInterstitial " + show);
    }

    public static void setGameAnalytics(boolean on) {
        Log.i(TAG, "setGameAnalytics " + on);
    }

    /** Asks for one ad of each kind. */
    public static void onLoadAds(Activity a) {
        Log.i(TAG, "onLoadAds");
        for (String type : AdManager.TYPES) {
            AdManager.getInstance().cache(type, type);
        }
    }

    public static void onResume(Activity a) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity a) {
        Log.i(TAG, "onPause");
    }

    public static void onDestroy(Activity a) {
        Log.i(TAG, "onDestroy");
    }

    /** The online parameter that this run was given as the system property online.KEY, or null. */
    public static String getOnlineParam(String key) {
        return System.getProperty("online." + key);
    }

    public static void showExit(Activity a, final ExitListener listener) {
        ask(a, "Quit the game?", "Yes", "No", new Runnable() {
            @Override
            public void run() {
                listener.onExit();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onNo();
            }
        });
    }

    public static void exit(Activity a) {
        Log.i(TAG, "exit");
        a.finish();
    }

    public static boolean hasInterstitial(String page) {
        return AdManager.getInstance().get("interstitial") != null;
    }

    public static void showInterstitial(String page) {
        if (AdManager.getInstance().take("interstitial") != null) {
            showFullScreen("Ad", 0xFF37474F, null);
        }
    }

    public static boolean hasBanner(String page) {
        return AdManager.getInstance().get("banner") != null;
    }

    /** Puts one AdView on the activity's decor view, so that it stays when the content is replaced. */
    public static void showBanner(Activity a, int gravity) {
        if (banner != null) {
            return;
        }
        banner = new AdView(a);
        banner.setBannerGravity(gravity);
        decor(a).addView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                banner.getBannerHeight(), gravity));
    }

    public static void hideBanner(Activity a) {
        if (banner != null) {
            remove(banner);
            banner = null;
        }
    }

    public static boolean hasNative(String page) {
        return AdManager.getInstance().get("native") != null;
    }

    public static void showNative(ViewGroup layout, int style, String page) {
        if (hasNative(page)) {
            layout.addView(nativeView());
        }
    }

    public static void showNative(Activity a, int w, int h, int x, int y, String page) {
        if (hasNative(page)) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
            params.leftMargin = x;
            params.topMargin = y;
            decor(a).addView(nativeView(), params);
        }
    }

    /** Removes every native ad that showNative put up. */
    public static void hideNative(Activity a) {
        for (View view : natives) {
            remove(view);
        }
        natives.clear();
    }

    public static boolean hasVideo(String page) {
        return AdManager.getInstance().get("video") != null;
    }

    /** Only the video's events reach this listener. */
    public static void setAdListener(AdListener listener) {
        videoListener = listener;
    }

    /** Plays a placeholder video: shown now, rewarded and closed when the player closes it. */
    public static void showVideo(String page) {
        final AdBase ad = AdManager.getInstance().take("video");
        if (ad == null) {
            return;
        }
        final AdListener listener = videoListener;
        showFullScreen("Video Ad", 0xFF6A1B9A, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onRewarded(ad);
                    listener.onAdClosed(ad);
                }
            }
        });
        if (listener != null) {
            listener.onAdShow(ad);
        }
    }

    /** A plain placeholder ad: the word in white on a solid colour. */
    public static TextView placeholder(String word, int color) {
        TextView view = new TextView(activity);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private static View nativeView() {
        View view = placeholder("Ad", 0xFF2E7D32);
        natives.add(view);
        return view;
    }

    private static ViewGroup decor(Activity a) {
        return (ViewGroup) a.getWindow().getDecorView();
    }

    private static void remove(View view) {
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static void showFullScreen(String word, int color, DialogInterface.OnDismissListener onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = placeholder(word, color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(onClose);
        dialog.show();
    }

    private static void ask(Activity a, String question, String yes, String no, final Runnable onYes, final Runnable onNo) {
        new AlertDialog.Builder(a)
                .setMessage(question)
                .setCancelable(false)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onYes.run();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNo.run();
                    }
                })
                .show();
    }
}
