package com.dallerel.xqgelib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

/**
 * Java side of the XQGE engine: loads the engine's library, hands edit text to the running
 * activity and offers the screen, URL, mail and device calls that the game uses.
 */
public abstract class XQGENativeActivity extends Activity {

	/** Height of the engine's design screen; game y coordinates run from 0 to this. */
	public static final int GAME_HEIGHT = 960;

	private static XQGENativeActivity instance;

	static {
		System.loadLibrary("xqge");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/** Text, Back ("\n\r") and Enter ("\n\n") from XQGEEditText, for the engine. */
	public abstract void xqgeEditInputEvents(String text);

	public static void editInputEvent(String text) {
		if (instance != null) {
			instance.xqgeEditInputEvents(text);
		}
	}

	public void SetHideOSBar() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	public static void LOGI(String msg) {
		Log.i(XQGEEditText.ENGINE_TAG, msg);
	}

	public static void LOGW(String msg) {
		Log.w(XQGEEditText.ENGINE_TAG, msg);
	}

	public static void LOGE(String msg) {
		Log.e(XQGEEditText.ENGINE_TAG, msg);
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getDPI() {
		return getResources().getDisplayMetrics().densityDpi;
	}

	public int getScreenByGameY(int y) {
		return y * getResources().getDisplayMetrics().heightPixels / GAME_HEIGHT;
	}

	public void openUrl(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void sendEmail(String to, String subject, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(intent);
	}

	public String getAppVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getDeviceName() {
		return Build.DEVICE;
	}
}
