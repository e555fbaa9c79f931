/*
 * Android activity that hosts the native mahjong engine and connects it to the ad, analytics and
 * notification services. onCreate stores the activity in a static context and starts the ad SDK.
 * It then reads the online control parameter into the ad counters and builds the AdSDK wrapper,
 * whose callback reports finished rewarded videos back to native code. The public methods are
 * entry points for the engine and forward to AdSDK, SDKAgent or the analytics agents. A push
 * message stored by AddPushMessage is scheduled only when the player confirms exit in quitGame.
 */
package com.dallerel.mahjong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.prirara.lib.ExitListener;
import com.prirara.lib.GDPRListener;
import com.prirara.lib.SDKAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.dallerel.xqgelib.XQGENativeActivity;

public class GameActivity extends XQGENativeActivity
{
    /**
     * Static so PushService can reach a Context; it is set in onCreate and is null until then.
     */
    private static Context context;
	private final String TAG = "Mahjong";
	private GameActivity m_myGameActivity = null;
    private int 	m_nChapterId = 0;
	private String	m_strChapterLevel = "";
	AdSDK mAdSDK;

	/**
	 * These defaults hold unless updateOnlineConfig finds banner_type, pop_type or rate_pop in the
	 * online parameter; showBannerCount, showADCount and showRate read them back.
	 */
	int m_showADCount = 3;
	int m_showBannerCount = 6;
	int m_showRate = 0;
	/**
	 * Message and delay stored by AddPushMessage; with a delay of zero or less, quitGame schedules
	 * nothing.
	 */
	private String	m_pushmsg = "";
	private int		m_pushtime = 0;

    public static Context getContext() {
        return context;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		m_myGameActivity = this;
        // This must be set before any PushService call, because that class reads this value when
        // it is first loaded.
        context = this;

		SetHideOSBar();

		try{
			SDKAgent.setGDPRListener(new GDPRListener() {

				@Override
				public void disagree() {
					Log.e(TAG, "disagree: this player is click disagerss");
				}

				@Override
				public void agree() {
					Log.e(TAG, "agree: this player is click agree");
				}
			});
			// initQXSdk catches its own errors, so a failure there does not stop the ad loading
			// and online config steps below.
			initQXSdk();
			m_myGameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SDKAgent.onLoadAds(m_myGameActivity);
				}
			});
			// Runs after initQXSdk, so SDKAgent.onCreate has already been called when
			// getOnlineParam is queried.
			updateOnlineConfig();

			// Every ad method below calls through mAdSDK, so they all depend on this line being
			// reached; an exception earlier in this try block leaves it null.
			mAdSDK = new AdSDK(m_myGameActivity, new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					Log.e(TAG, "handleMessage: "+msg.arg1 );
					// An arg1 of 1 is treated as a completed rewarded video and reported to native
					// code; returning false means this callback does not claim the message.
					if(msg.arg1 == 1) {
						APIPlayVideoOkJNI();
					}
					return false;
				}
			});
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onResume() {
		LOGI("GameActivity onResume");
		super.onResume();
		SDKAgent.onResume(this);
	}

	@Override
	public void onPause() {
		Log.i(TAG, "GameActivity onPause");
		super.onPause();
		SDKAgent.onPause(this);
	}

	@Override
	public void onDestroy(){
		Log.i(TAG, "GameActivity onDestroy");
		// The SDK is torn down before the base onDestroy runs, the reverse of the order used in
		// onCreate.
		SDKAgent.onDestroy(this);
		super.onDestroy();
	}

	
	public void quitGame() {
		// Shows the SDK exit prompt; only onExit acts, and onNo leaves the game running.
		SDKAgent.showExit(m_myGameActivity, new ExitListener() {
			@Override
			public void onExit()
			{
				// The delay reaches Timer.schedule in PushService as milliseconds, which must not
				// be negative, so this guard also keeps a zero or negative value away from it.
				if(m_pushtime>0)
				{
					pushMessage();
				}
				SDKAgent.exit(m_myGameActivity);
				// Ends the process right after the SDK exit instead of finishing the activity.
				android.os.Process.killProcess(android.os.Process.myPid());	//退出程序
			}
			@Override
			public void onNo()
			{}
		});

	}
	private void initQXSdk() {
		LOGI("GameActivity initQXSdk");
		try {
			SDKAgent.setDebug(false);
			SDKAgent.onCreate(this);
			SDKAgent.setHomeShowInterstitial(false);

			//用友盟统计游戏或自己的统计游戏的开关
			SDKAgent.setGameAnalytics(false);
		} catch (Exception e) {
			LOGI("GameActivity initQXSdk ERROR");
			e.printStackTrace();
		}
	}

	public boolean showAD() {
		LOGW("showAD");

		return mAdSDK.showPageAD();
	}
	public boolean isShowAD() {
		LOGW("isShowAD");

		return true;
	}

	public int showADCount() {
		return m_showADCount;
	}
	public int showRate() {
		return m_showRate;
	}

	public boolean showBanner()
	{
		LOGW("showBanner"+mAdSDK);
		return true;
	}
	public void hideBanner() {
		LOGW("hideBanner");
		mAdSDK.hideBanner();
	}
	public int showBannerCount() {
		return m_showBannerCount;
	}
	//----------------------------------------------------------------------------------------------------------
	//  激励视频
	public boolean canPlayVideo()
	{
		return mAdSDK.isVideoReady();
	}
	public void playVideo()
	{
		mAdSDK.playVideo();
	}
	//----------------------------------------------------------------------------------------------------------
	//  原生广告
	public boolean canShowNativeAd()
	{
		return mAdSDK.canShowNativeAd();
	}
	/**
	 * Returns only the result of the readiness check from canShowNativeAd; an exception from that
	 * check yields false.
	 */
	public boolean showNativeAD() {
		Log.i(TAG,"showNativeAD:");
		try{
			boolean isShowNative = canShowNativeAd();
			Log.i(TAG,"isShowNative:"+isShowNative);
			if(isShowNative) {
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}
	public void hiedNativeAD() {
		try{
			Log.i(TAG,"hiedNativeAD:");
			mAdSDK.hideNativeAd();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	//----------------------------------------------------------------------------------------------------------
	//  云控功能
	public void updateOnlineConfig() {
		// Parses in_app_ctrl by plain string search: for each key, the value runs from the first
		// '=' after the key to the next '}'. For example, '{banner_type=4}{pop_type=2}' sets
		// m_showBannerCount to 4 and m_showADCount to 2, and leaves m_showRate at 0.
		LOGI("updateOnlineConfig");
		try
		{
			String ctrl = SDKAgent.getOnlineParam("in_app_ctrl");

			LOGI("ctrl :"+ctrl);
			// A value of two characters or fewer is ignored, so all three defaults stay.
			if(ctrl!=null&&ctrl.length()>2)
			{
				{
					int m = ctrl.indexOf("banner_type");
					// The test is m>0, so a key found at index 0 is treated as absent.
					if(m>0)
					{
						int s = ctrl.indexOf("=",m);
						// If no '}' follows, e is -1 and substring throws; the single catch below
						// then skips any keys not yet parsed, while values already set are kept.
						int e = ctrl.indexOf("}",s+1);
						String sc = ctrl.substring(s+1,e);


						LOGI("banner_type :"+sc);
						if(sc!=null&&sc.length()>0)
							m_showBannerCount = Integer.parseInt(sc);
						LOGI("m_showBannerCount :"+m_showBannerCount);
					}
				}
				{
					int m = ctrl.indexOf("pop_type");
					if(m>0)
					{
						int s = ctrl.indexOf("=",m);
						int e = ctrl.indexOf("}",s+1);
						String sc = ctrl.substring(s+1,e);
						LOGI("pop_type :"+sc);

						if(sc!=null&&sc.length()>0)
							m_showADCount = Integer.parseInt(sc);
						LOGI("m_showADCount :"+m_showADCount);
					}
				}
				{
					int m = ctrl.indexOf("rate_pop");
					if(m>0)
					{
						int s = ctrl.indexOf("=",m);
						int e = ctrl.indexOf("}",s+1);
						String sc = ctrl.substring(s+1,e);
						LOGI("rate_pop :"+sc);

						if(sc!=null&&sc.length()>0)
							m_showRate = Integer.parseInt(sc);
						LOGI("m_showRate :"+m_showRate);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//----------------------------------------------------------------------------------------------------------
	//  统计功能
	public void setGameLogLevel(int level) {

	}
	public void setGameLogBuy(String buyinfo) {

	}
	public boolean sendBuyIap(String buyId){
		return true;
	}
	public void setGameLogEvent(String eventid, String eventInfo)
	{
		MobclickAgent.onEvent(m_myGameActivity,eventid,eventInfo);
	}

	public int setGameLevelBegin(int nChapterId,int nLevelId) {
		LOGE("setGameLevelBegin" + " nChapterId:" +nChapterId+",nLevelId:"+nLevelId);
		m_nChapterId =1 ;
		// The level name is built from nLevelId alone, so level 12 gives 'level_12'; it is kept
		// for the fail and success reports.
		m_strChapterLevel="level_"+nLevelId;
		UMGameAgent.startLevel(m_strChapterLevel);
		LOGE("setGameLevelBegin" + " " + m_strChapterLevel);
		return 1;
	}
	// 关卡结束，并且输了
	void setGameLevelFail()
	{
		if(m_nChapterId >= 0) {
			// Reports under the name stored by the most recent setGameLevelBegin.
			UMGameAgent.failLevel(m_strChapterLevel);
			LOGE("setGameLevelFail" + " " + m_strChapterLevel);
		}
	}
	void setGameLevelSuccess()
	{
		if(m_nChapterId >= 0) {
			UMGameAgent.finishLevel(m_strChapterLevel);
			LOGE("setGameLevelSuccess" + " " + m_strChapterLevel);
		}
	}

	//----------------------------------------------------------------------------------------------------------
	// 其他功能函数
	public void goStoreComment()
	{
		Log.i(TAG,"goStoreComment: ");
		String url="https://play.google.com/store/apps/details?id=mahjong.games.mahjong.solitaire.free";	//商店评价地址安卓
		openUrl(url);
		Log.i(TAG,"goStoreComment: ");
	}
	public void contactus()
	{
		String app,devi,os,name;

		app = getAppVersion();
		devi = getDeviceModel();
		os = getOSVersion();
		name = getDeviceName();
		sendEmail("feedback@studio.example", "Mahjong feedback("+app+","+devi+",Android OS "+os+","+name+")","Mahjong\n\n"); // 反馈地址
	}
	public boolean getNativeWithNgs()
	{
		return false;
	}

	public void AddPushMessage( String msgContent,int time)
	{
		m_pushmsg = msgContent;
		// Only stored here; quitGame schedules it on exit, and a later call replaces the earlier
		// message and delay.
		m_pushtime = time;
		System.out.println("推送消息，推送时间："+ time + "消息内容："+msgContent);
	}
	private void pushMessage()
	{
		// The service start is posted to the UI thread, and any failure there is printed rather
		// than thrown.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					PushService.addNotification(m_pushtime,m_pushmsg, "Mahjong", m_pushmsg);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	//----------------------------------------------------------------------------------------------------------
	// Native Interfaces 需要从java和jni调用的库接口
	public native static void androidInputKeyEvent(String key);
    /**
     * These are implemented in the native engine library; of them, this class itself calls only
     * APIPlayVideoOkJNI and androidInputKeyEvent.
     */
    public native static void APIBuyJNI(String iapname, String errinfo);
	public static native void APIFacebookUserIdJNI(String id);
	public static native void APIFacebookUserNameJNI(String name);
	public static native void APIFacebookUserHeadUrlJNI(String url);
    public static native void APIBuyFailJNI();
    public native static void APIFacebookLogoutJNI();
    public native static void APIPlayVideoOkJNI();

	//----------------------------------------------------------------------------------------------------------
	// java native Interfaces接口的实现
	@Override
	public void xqgeEditInputEvents(String text)
	{
		try {
			// Passes the text delivered by the base activity on to native code; exceptions are
			// printed and dropped.
			androidInputKeyEvent(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//----------------------------------------------------------------------------------------------------------

}
