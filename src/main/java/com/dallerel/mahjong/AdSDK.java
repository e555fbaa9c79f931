/*
 * Drives the game's ads through SDKAgent: interstitials, a banner, a larger native ad and rewarded
 * video. The banner and native ads sit in PopupWindows that are built once on the UI thread and
 * afterwards moved into or out of view with update() instead of being recreated. The m_*AdsInited
 * flags choose between the first build and reuse. Showing the native ad hides a shown banner when
 * a native ad is available, and it blocks showBanner until hideNativeAd, which restores any banner
 * it hid. Both show paths ignore calls that arrive within one second of the last accepted call,
 * and video rewards reach the caller through the constructor's Handler.Callback.
 */
package com.dallerel.mahjong;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.prirara.lib.AdListener;
import com.prirara.lib.SDKAgent;
import com.prirara.lib.ads.model.AdBase;
import com.dallerel.xqgelib.XQGENativeActivity;

public class AdSDK {
    private  final  String	        TAG    = "AdSDK";
    private  final  boolean         DEBUG  = false;
    public          XQGENativeActivity mActivity = null;
    private         Handler.Callback mPlayVideoCall = null;
    /**
     * Built on the first accepted showBanner and kept afterwards; hideBannerView and
     * showBannerView only move it.
     */
    private         PopupWindow     m_bannerPopUp       = null;
    private         boolean         m_bannerAdsInited   = false;
    private         LinearLayout    m_bannerLayout;
    private         LinearLayout    m_bannerMainLayout;
    /**
     * Time in ms of the last showBanner call that passed the one-second throttle; the starting
     * value of 0 lets the first call through.
     */
    private         long            m_bannerShowTime    = 0;
    
    private         PopupWindow     m_nativePopUp       = null;
    private         LinearLayout    m_nativeLayout;
    private         LinearLayout    m_nativeMainLayout;
    private         LinearLayout.LayoutParams m_nativeParams = null;
    private         boolean         m_nativeAdsInited   = false;
    /**
     * True from a showBanner call that passes its checks until the next hideBanner; showNativeAd
     * reads it to decide whether there is a banner to hide.
     */
    private         boolean         m_bHasShowBanner    = false;
    /**
     * Set when showNativeAd hid the banner, so hideNativeAd restores only a banner that it took
     * down itself.
     */
    private         boolean         m_bNativeHideBanner = false;
    /**
     * While true, showBanner returns early, so the banner cannot come back over the native ad.
     */
    private         boolean         m_bHasShowNative    = false;
    private         int             m_nWindowWidth      = 0;
    private         int             m_nBannerShowWidth  = 0;
    private         int             m_nBannerShowHeight = 0;
    private         int             m_nBannerShowY      = 0;
    /**
     * Vertical position in game space; it is converted with mActivity.getScreenByGameY before each
     * use.
     */
    private         int             m_nativeShowY       = 480;
    private         int             m_nativeShowHeight  = 0;
    /**
     * Holds the same one-second throttle as m_bannerShowTime, but for showNativeAd.
     */
    private         long            m_nativeShowTime    = 0;
    
    public AdSDK(XQGENativeActivity activity, Handler.Callback poVideoCall)
    {
        mActivity = activity;
        mPlayVideoCall = poVideoCall;
        m_nWindowWidth = mActivity.getScreenWidth();
        // Sizes are given in dp and converted with DPI / 160. At 320 DPI the factor is 2, so the
        // banner is the screen width plus 12 px wide and 120 px high, and the native area is 640
        // px high.
        m_nBannerShowWidth = m_nWindowWidth + (int)((mActivity.getDPI() / 160.0f) * 6);
        m_nBannerShowHeight = (int)((mActivity.getDPI() / 160.0f) * 60);
        m_nBannerShowY = 0;
        m_nativeShowHeight = (int)((mActivity.getDPI() / 160.0f) * 320);
    }
    
    public boolean showPageAD()
    {
        return showSDKAd();
    }
    
    public void showBanner()
    {
    	Log.i(TAG, "showBanner");
        // SDKAgent's own bottom banner is requested on every call, before the throttle and native
        // checks below, so those checks don't limit it.
        SDKAgent.showBanner(mActivity, Gravity.BOTTOM);
        Log.i(TAG, "showBanner");
        long t = System.currentTimeMillis();
        Log.i(TAG, "currentTimeMillis t:" + t + ",m_bannerShowTime:" + m_bannerShowTime+ "," + (t-m_bannerShowTime));
        // Example: after an accepted call at t = 5000, a call at 5600 returns here (600 < 1000)
        // and one at 6200 passes. Any call made while the native ad is shown also returns here,
        // and m_bannerShowTime is left unchanged.
        if( t - m_bannerShowTime < 1000 || m_bHasShowNative )
        {
            return;
        }
        m_bannerShowTime = t;
        Log.d(TAG, "showBanner: m_bannerAdsInited1"+m_bannerAdsInited);
        // The popup is built only once and later calls just move it back into view.
        // m_bannerAdsInited is set inside the queued UI-thread task, so it can still read false
        // for a short time after the first call.
        if( m_bannerAdsInited ) {
            Log.d(TAG, "showBanner: m_bannerAdsInited2"+m_bannerAdsInited);
            showBannerView();
        } else {
            showBannerAdPopup();
        }
        m_bHasShowBanner = true;
    }
    
    public void hideBanner()
    {
    	Log.i(TAG, "hideBanner:" + m_bannerAdsInited);
        // The popup is moved away only if it has been built; SDKAgent's banner is hidden in every
        // case.
        if(m_bannerAdsInited)
        {
             hideBannerView();
        }
        SDKAgent.hideBanner(mActivity);
        m_bHasShowBanner = false;
    }
    
    public boolean isShowBannerAd()
    {
        // Reports whether the banner popup has been built, not whether it is on screen, since
        // hideBanner leaves this flag set.
        return m_bannerAdsInited;
    }
    
    public boolean showSDKAd(){
    	try {
			Log.i(TAG, "showAD: showSDKAd ");
			// The returned value is this availability check. showInterstitial below is called
			// whatever the check returned, and an exception from either call gives false.
			boolean bRet = SDKAgent.hasInterstitial("main");
			Log.i(TAG, "showAD: showSDKAd  bRet = " + bRet);
			Log.i(TAG, "showAD: showSDKAd can showad");
			SDKAgent.showInterstitial("main");
			return bRet;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return false;
    }
    
    public void showNativeAd(){
      	// 广告请求时间间隔为1s
        long t = System.currentTimeMillis();
        Log.i(TAG, "currentTimeMillis t:" + t + ",m_nativeShowTime:" + m_nativeShowTime + "," + (t - m_nativeShowTime));
        if( t - m_nativeShowTime < 1 * 1000 )
        {
            return;
        }
        m_nativeShowTime = t;
        
        // The banner is hidden only when a native ad is available and a banner is up; the flag
        // records that this call is the one that took it down.
        if(canShowNativeAd() && m_bHasShowBanner )
        {
             hideBanner();
             m_bNativeHideBanner = true;
        }
        
        // The first call builds the popup on the UI thread; later calls reposition the existing
        // one.
        if(!m_nativeAdsInited )
        {
            showNativeAdPopup();
        }
        else {
            showNativeView();
        }
        
        // Set even when no native ad was available, which keeps showBanner blocked until
        // hideNativeAd is called.
        m_bHasShowNative = true;
    }
    
    public void hideNativeAd(){
        if( m_nativeAdsInited )
        {
            hideNativeView();
        }
        SDKAgent.hideNative(mActivity);
        // Cleared before the banner is restored, or showBanner would return at its native check
        // and leave the popup where it is.
        m_bHasShowNative = false;
        if( m_bNativeHideBanner )
        {
             showBanner();
             m_bNativeHideBanner = false;
        }
    }
    
    public boolean canShowNativeAd(){
    	boolean bRet = SDKAgent.hasNative("main");
    	Log.d(TAG,"canShowNativeAd: "+bRet);
    	return bRet;
    }
    
    public boolean isShowNativeAd(){
    	// Like isShowBannerAd, this stays true once the native popup exists, even while the popup
    	// is hidden.
    	return m_nativeAdsInited;
    }
    
    public boolean playVideo(){
    	// The call only starts the video and its outcome arrives later through the listener in
    	// sdkPlayVideo, so false is returned in every case.
    	sdkPlayVideo();
        return false;
    }
    
    public boolean isVideoReady(){
        return sdkCanPlayVideo();
    }
    
    private boolean showBannerAdPopup()
    {
        // PopupWindow and view work must run on the UI thread, so the setup is queued there and
        // the method returns before it runs; its false result carries no information.
        mActivity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 try{
                	 	Log.i(TAG, "showBannerAdPopup:" + SDKAgent.hasBanner("home"));
                        m_bannerPopUp = new PopupWindow(mActivity);
                        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
                        m_bannerPopUp.setBackgroundDrawable(cd);
                        Log.i(TAG, "PopupWindow:");
                        m_bannerPopUp.setWindowLayoutMode(m_nBannerShowWidth, m_nBannerShowHeight);
                        m_bannerPopUp.setClippingEnabled(false);
                        Log.i(TAG, "setClippingEnabled:");
                        m_bannerLayout = new LinearLayout(mActivity);
                        m_bannerMainLayout = new LinearLayout(mActivity);
                        Log.i(TAG, "LinearLayout:");
                        m_bannerLayout.setPadding(0, 0, 0, 0);
                        ViewGroup.MarginLayoutParams pel = new ViewGroup.MarginLayoutParams(m_nBannerShowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        ViewGroup.MarginLayoutParams ll = new ViewGroup.MarginLayoutParams(m_nBannerShowWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        Log.i(TAG, "MarginLayoutParams:");
                        pel.setMargins(0, 0, 0, 0);
                        Log.i(TAG, "setMargins:");
                        ll.width = m_nBannerShowWidth;
                        ll.height = m_nBannerShowHeight;
                        m_bannerLayout.setLayoutParams(ll);
                        m_bannerLayout.setOrientation(LinearLayout.VERTICAL);
                        Log.i(TAG, "setOrientation:");
                        m_bannerPopUp.setContentView(m_bannerLayout);
                        Log.i(TAG, "setContentView:Pop");
                        // m_bannerMainLayout replaces the activity's content view and serves as
                        // the anchor for showAtLocation, so it has to be installed before the
                        // popup is shown.
                        mActivity.setContentView(m_bannerMainLayout, pel);
                        Log.i(TAG, "setContentView:Activity");
                        m_bannerPopUp.showAtLocation(m_bannerMainLayout, Gravity.BOTTOM, 0, 0);
                        // Applies the exact banner size at offset 0 against the bottom gravity
                        // passed to showAtLocation.
                        m_bannerPopUp.update(0, m_nBannerShowY, m_nBannerShowWidth, m_nBannerShowHeight);
                        Log.d(TAG, "m_bannerPopUp width = " + m_bannerPopUp.getWidth() + "m_bannerPopUp height = " + m_bannerPopUp.getHeight());
                        // These posted tasks run after the current UI-thread work, when the
                        // layouts may already be measured, so they only log sizes.
                        m_bannerLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, "m_bannerLayout : width is " + m_bannerLayout.getMeasuredWidth() + " Height is " + m_bannerLayout.getMeasuredHeight());
                            }
                        });
                        m_bannerMainLayout.post(new Runnable() {
                             @Override
                             public void run() {
                                  Log.d(TAG, "m_bannerMainLayout : width is " + m_bannerMainLayout.getMeasuredWidth() + " Height is " + m_bannerMainLayout.getMeasuredHeight());
                             }
                        });
                        
                        Log.d(TAG, "showBannerAdPopup: SDKAgent.showNative");
                        // Fills m_bannerLayout with a native ad for the "home" placement. The flag
                        // after this call is reached only if every step above succeeded; otherwise
                        // the next accepted showBanner tries the build again.
                        SDKAgent.showNative(m_bannerLayout, 2,"home");
                        m_bannerAdsInited = true;
                 }
				catch( Exception e )
				{
					e.printStackTrace();
				}
             }
        });
     
        return false;
    }
    
    private boolean showNativeAdPopup()
    {
        mActivity.runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 try{
                		Log.i(TAG, "showNativeAdPopup:" + SDKAgent.hasNative("main"));
						m_nativePopUp = new PopupWindow(mActivity);
				        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
				        m_nativePopUp.setBackgroundDrawable(cd);
				        Log.i(TAG, "showNativeAdPopup PopupWindow:");
				        // Sizes the popup at full width and m_nativeShowHeight high, the same
				        // height later passed to update and to SDKAgent.
				        m_nativePopUp.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, m_nativeShowHeight);
				        m_nativePopUp.setClippingEnabled(false);
				        Log.i(TAG, "showNativeAdPopup setClippingEnabled:");
				        m_nativeLayout = new LinearLayout(mActivity);
				        m_nativeMainLayout = new LinearLayout(mActivity);
				        Log.i(TAG, "showNativeAdPopup LinearLayout:");
				        
				        m_nativeLayout.setPadding(0, 0, 0, 0);
				        
                        Log.d(TAG, "showNativeAdPopup m_layout width = " + m_nativeLayout.getWidth() + "m_layout height = " + m_nativeLayout.getHeight());
				        ViewGroup.MarginLayoutParams pel = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        Log.i(TAG, "showNativeAdPopup MarginLayoutParams:");
				        pel.setMargins(0, 0, 0, 0);
                        Log.i(TAG, "showNativeAdPopup setMargins:");
				        m_nativeLayout.setOrientation(LinearLayout.VERTICAL);
                        Log.i(TAG, "showNativeAdPopup setOrientation:");
				        // Game y 480 is converted to screen pixels by the activity, and the same
				        // conversion is repeated for showAtLocation and update below.
				        int y = mActivity.getScreenByGameY(m_nativeShowY);
                        Log.d(TAG, "showNativeAdPopup: SDKAgent.showNative");
				        // Two showNative calls: the first gives SDKAgent a screen rectangle
				        // (window width, native height, x 0, the converted y), the second fills
				        // m_nativeLayout with argument 1 for the "main" placement.
				        SDKAgent.showNative(mActivity, m_nWindowWidth, m_nativeShowHeight, 0, y,"main");
				        SDKAgent.showNative(m_nativeLayout, 1,"main");

                        Log.i(TAG, "showNativeAdPopup SDKAgent.showNative:");
                        
                        m_nativePopUp.setContentView(m_nativeLayout);
                        Log.i(TAG, "setContentView:pop");
                        mActivity.setContentView(m_nativeMainLayout, pel);
                        Log.i(TAG, "setContentView:Activity");
				        m_nativePopUp.showAtLocation(m_nativeMainLayout, Gravity.BOTTOM, 0, mActivity.getScreenByGameY(m_nativeShowY));
				        m_nativePopUp.update(0, mActivity.getScreenByGameY(m_nativeShowY), m_nWindowWidth, m_nativeShowHeight);
                        // Reached only when every step succeeded; otherwise the next accepted
                        // showNativeAd tries the build again.
                        m_nativeAdsInited = true;
				}
				catch( Exception e )
				{
					e.printStackTrace();
				}
             }
        });
     
        return false;
    }
    
    private boolean showBannerView()
    {
        Log.i(TAG, "showBannerView:");
        mActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                    try{
							Log.d(TAG, "showBannerView:  m_bannerPopUp == " + m_bannerPopUp);
                         // Does nothing until showBannerAdPopup has created the popup.
                         if( m_bannerPopUp!=null )
                         {
                             // Uses offset -10 against the bottom gravity, not the 0 used when the
                             // popup was first shown. The refill below uses the "main" placement,
                             // not "home".
                             m_bannerPopUp.update(0, -10, m_nBannerShowWidth, m_nBannerShowHeight);
                             Log.d(TAG, "showBannerView: SDKAgent.showNative");
                             SDKAgent.showNative(m_bannerLayout, 2,"main");
                         }
			        }
					catch( Exception e )
					{
						e.printStackTrace();
					}
               }
           });
        return true;
    }
    
    private boolean hideBannerView() 
    {
          Log.i(TAG, "hideBannerView:");
          mActivity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                 try{
                        if( m_bannerPopUp != null ){
                        	Log.i(TAG, "hideBannerView mvoe to down" );
                            // The popup is shifted to offset -400 with clipping off instead of
                            // being dismissed, so showBannerView can bring back the same window
                            // with a single update.
                            m_bannerPopUp.update(0, -400, m_nBannerShowWidth, m_nBannerShowHeight);
                            SDKAgent.hideNative(mActivity);
                        }
			     }catch( Exception e ){
			            e.printStackTrace();
			     }
             }
          });
          
          return true;
    }
    
    private boolean showNativeView() 
    {
        Log.i(TAG, "showNativeView:");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if( m_nativePopUp != null)
                	{
                        // Restores the position and size from showNativeAdPopup and repeats both
                        // showNative calls, so SDKAgent places and fills the ad again.
                        m_nativePopUp.update(0, mActivity.getScreenByGameY(m_nativeShowY), m_nWindowWidth, m_nativeShowHeight);
                        
                        int y = mActivity.getScreenByGameY(m_nativeShowY);
                        SDKAgent.showNative(mActivity, m_nWindowWidth, m_nativeShowHeight, 0, y,"main");
                        SDKAgent.showNative(m_nativeLayout, 1,"main");
                	}
			     }
			     catch( Exception e )
			     {
			         e.printStackTrace();
			     }
                }
            });
            
            return true;
   }
    
    private boolean hideNativeView() 
    {
          Log.i(TAG, "hideNativeView:");
	      mActivity.runOnUiThread(new Runnable() {
	             @Override
		         public void run() {
                     try{
			             if(m_nativePopUp != null){
			            	 	Log.i(TAG, "hideNativeView mvoe to down" );
                                // Moved to offset 10000 with height 128 instead of being
                                // dismissed, which keeps the window for showNativeView to restore.
                                m_nativePopUp.update(0, 10000, m_nWindowWidth, 128);
                                SDKAgent.hideNative(mActivity);
			             }
                            }catch( Exception e ){
	                             e.printStackTrace();
	                        }
                		}
	            });
          
                return true;
     }

    private boolean sdkCanPlayVideo() {
		try {
			// An exception from the SDK is logged and reported as no video.
			boolean can = SDKAgent.hasVideo("main");
			Log.i(TAG, "sdkCanPlayVideo  = " + can);
			return can;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
    
    private void sdkPlayVideo() {
    	Log.i(TAG, "sdkPlayVideo");
    	try {
			Log.i(TAG, "run: platy video");
			// Without a ready video nothing is shown and no listener callback follows, so the game
			// gets no reply to this request.
			if (SDKAgent.hasVideo("main")) {
				
				// The listener is registered before showVideo so that the callbacks of this
				// showing reach it.
				SDKAgent.setAdListener(new AdListener() {

					@Override
					public void onAdLoadSucceeded(AdBase ad) {
						Log.d(TAG, "sdkPlayVideo onAdLoadSucceeded: ");
					}

					@Override
					public void onAdNoFound(AdBase ad) {
						Log.d(TAG, "sdkPlayVideo onAdNoFound: ");						
					}

					@Override
					public void onAdError(AdBase ad, String error, Exception e) {
						Log.d(TAG, "sdkPlayVideo onAdError: ");
					}

					@Override
					public void onAdClicked(AdBase ad) {
						Log.d(TAG, "sdkPlayVideo onAdClicked: ");
					}

					@Override
					public void onAdClosed(AdBase ad) {
						Log.d(TAG, "sdkPlayVideo onAdClosed: ");
					}

					@Override
					public void onAdShow(AdBase ad) {
						Log.i(TAG, "sdkPlayVideo platy video adShown");
						
						// Tells the game the video is on screen as soon as it appears, separately
						// from the reward reported below.
						GameActivity.APIPlayVideoOkJNI();
					}

					@Override
					public void onRewarded(AdBase ad) {
						Log.i(TAG, "sdkPlayVideo platy video rewarded");
						// arg1 = 1 is sent only from onRewarded. handleMessage is called directly
						// rather than through a Handler, so it runs synchronously on whichever
						// thread delivers onRewarded.
						Message msg = new Message();
						msg.arg1 = 1;
						mPlayVideoCall.handleMessage(msg);
					}
				});
				SDKAgent.showVideo("main");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
