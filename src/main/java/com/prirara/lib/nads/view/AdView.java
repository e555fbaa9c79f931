/*
 * A RelativeLayout that shows the current banner ad view and refreshes it on a timer. Attaching or
 * becoming visible creates a Handler and starts checkBanner1; detaching or becoming invisible
 * cancels the check and drops the Handler. Each check asks AdCtrlManager for a ready banner
 * adapter. Without one, it clears the view, may start caching and retries after 5 s. With one, it
 * swaps in the adapter's view if that view differs, reports a show, caches the next banner and
 * checks again after refreshInterval.
 */
package com.prirara.lib.nads.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fineboost.core.plugin.BaseAgent;
import com.fineboost.utils.DLog;
import com.fineboost.utils.ViewUtils;
import com.prirara.lib.ads.common.AdSize;
import com.prirara.lib.ads.common.AdType;
import com.prirara.lib.ads.model.AdBase;
import com.prirara.lib.nads.AdManager;
import com.prirara.lib.nads.ad.BannerAdAdapter;
import com.prirara.lib.nads.model.AdsData;
import com.prirara.lib.nads.service.AdCacheManager;
import com.prirara.lib.nads.service.AdConfigService;
import com.prirara.lib.nads.service.AdCtrlManager;

import java.util.ArrayList;

public class AdView extends RelativeLayout {
	private BannerAdAdapter bannerAdapter;
	private int bannerHeight;
	private View bannerView;
	
	private int bannerGravity;
	
	/**
	 * Delay in ms between checks once a banner is ready; 5000 ms is used while none is.
	 */
	private int refreshInterval = 60000;
	private Handler handler;

	private Runnable checkBannerRunnable = new Runnable() {
		public void run() {
			checkBanner1();
		}
	};

	public AdView(Context context){
		this(context,null);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs,defStyleAttr);
		setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

		// When banner_style is non-zero, the natural height is measured with unspecified specs.
		// Otherwise, or when that measurement gives 0, 50 dp is used, for example 150 px at
		// density 3.
		if (AdConfigService.banner_style!=0) {
			int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			measure(widthSpec, widthSpec);
			bannerHeight = getMeasuredHeight();
		}
		
		if (bannerHeight<=0) bannerHeight = (int)(AdSize.density * 50);
	}
	
	public void setBannerGravity(int gravity){
		this.bannerGravity = gravity;
	}
	
	public int getBannerHeight(){
		return bannerHeight;
	}

	public void reSize(int pw, int ph) {
	    ViewGroup.LayoutParams fl = getLayoutParams();

	    // The layout params must hold positive pixel sizes; MATCH_PARENT or WRAP_CONTENT would
	    // feed negative values into the ratios.
	    float height = fl.height;
	    float width = fl.width;

	    float wRatio = width / height;
	    float pwRatio = pw * 1f / ph;
	    float trans_y;
	    float trans_x;
	    float scale_x;
	    float scale_y;

	    // Scales uniformly by the limiting side. Example: a 320x50 view (ratio 6.4) fitted into
	    // 640x200 (ratio 3.2) takes the else branch. The scale is 640/320 = 2, trans_x =
	    // (320-640)/2 = -160 and trans_y = (50-200)/2 = -75, applied negated as +160 and +75.
	    if (wRatio < pwRatio)   {
	        scale_x = scale_y = ph *1f / height;
	        trans_y = (height - ph) / 2.0f;
	        trans_x = (width - pw) / 2.0f;
	    }
	    else  {
	        scale_x = scale_y = pw *1f / width;
	        trans_y = (height - ph) / 2.0f;
	        trans_x = (width - pw) / 2.0f;
	    }

	    ViewUtils.setTranslationX(this, -trans_x);
	    ViewUtils.setTranslationY(this, -trans_y);
	    ViewUtils.setScaleX(this, scale_x);
	    ViewUtils.setScaleY(this, scale_y);
	    ViewUtils.setRotation(this, 0f);
	}

    public void checkBanner1(){
    	if( ! hasBanner1() ){
			removeAllViews();
    		loadBannerAds();
    		handler.postDelayed(checkBannerRunnable, 5000);
    		return;
		}
    	try{
    		bannerAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
    		
    		if( bannerAdapter!=null && bannerAdapter.isReady()){
    			final View adView = bannerAdapter.getBannerView();
    			if(adView==null){
    				if(DLog.isDebug()){
        				DLog.d("NGAds_banner view is null");
        			}
    				cacheNextBanner();
    				return;
    			}
    			
    			// The view is replaced only when the adapter hands over a different one, and the
    			// swap is posted to BaseAgent.HANDLER.
    			if(getChildCount()==0 || getChildAt(0)!=adView){
    				bannerView = adView;
    				BaseAgent.HANDLER.post(new Runnable() {
    					@Override
    					public void run() {
    						removeAllViews();
    						try {
    				    		addView(bannerView);
    						} catch (Exception e) {
    							DLog.e(e);
    						}
    					}
    				});
    			}
    			
    			// Reported on every check that finds a ready adapter, even when the same view
    			// stays in place.
    			bannerAdapter.adsListener.onAdShow(bannerAdapter.getAdData());
    		}	
    		
    		if(DLog.isDebug()){
				DLog.d("NGAds_checkBanner1_start cache ad");
			}
			cacheNextBanner();
    	}catch (Exception e) {
    		DLog.e("AdView loadNextAd e", e);
		}
    	
		// Rescheduled even after an exception in the block above.
		handler.postDelayed(checkBannerRunnable, refreshInterval);
    }

	private void loadBannerAds() {
		ArrayList<AdsData> items = AdConfigService.getInstance().allAdDatas.get(AdType.TYPE_BANNER_HASH);
		final ArrayList<AdBase> unLoadAds = new ArrayList<AdBase>(4);
		ArrayList<AdBase> isReadyAds = new ArrayList<AdBase>(4);
		ArrayList<AdBase> WaitAdapterAds = new ArrayList<AdBase>(4);
		AdCacheManager.getInstance().chooseAds("banner",  items, isReadyAds, unLoadAds, WaitAdapterAds);

		/**
		 * 
		 * 如果没有缓存成功的banner，需要立即去缓存banner
		 */
		if( items!=null && items.size()>0 ){
			// chooseAds has sorted the configured banners into ready, unloaded and waiting lists,
			// and only the ready list is read here.
			if( isReadyAds.isEmpty() ) {
				cacheNextBanner();
			}
		}
	}

	public void cacheNextBanner() {
		AdManager.getInstance().resetFail("banner");
		AdManager.getInstance().cache("banner","banner");
	}
	 
	public boolean hasBanner1() {
		bannerAdapter = (BannerAdAdapter) AdCtrlManager.getInstance().getAdAdapter("banner", "");
		return bannerAdapter!=null && bannerAdapter.isReady();
    }
    
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopBannerChecks();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startBannerChecks();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility==VISIBLE){
			startBannerChecks();
		} else if(visibility==INVISIBLE){
			stopBannerChecks();
		}
	}
	
	private void stopBannerChecks(){
		if(handler!=null){
			handler.removeCallbacks(checkBannerRunnable);
			handler = null;
		}
	}
	
	private void startBannerChecks() {
		// The null check keeps repeated attach and VISIBLE events from starting a second loop; the
		// new Handler binds to the calling thread's looper.
		if(handler==null){
			handler = new Handler();
			handler.post(checkBannerRunnable);
		}
	}
	
	public BannerAdAdapter getBanner() {
		return bannerAdapter;
	}

}
