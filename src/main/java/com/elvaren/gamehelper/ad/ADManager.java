/*
 * Keeps one process-wide helper that loads ads from two SDKs and puts them on screen. loadBanner
 * swaps the banner held in mBanner for a fresh one, sized to the screen width, and starts its
 * load. For native express ads, showTxNativeAD starts a load whose results reach the caller's
 * listener; the caller then passes that list to renderTxNativeAD, which replaces the view shown
 * before, and destroyTxNativeAD releases it. loadNativeExpressAD2 builds a loader and requests one
 * 16:9 ad, and requestKSFeedAd asks the KsAdSDK load manager for a feed ad.
 */
package com.elvaren.gamehelper.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

import java.util.List;

public class ADManager {
    private static final String TAG = "ADManager";
    private UnifiedBannerView mBanner;
    /**
     * volatile makes sure another thread that sees a non-null INSTANCE also sees a fully built
     * object, which the unlocked first check in getInstance relies on.
     */
    private static volatile ADManager INSTANCE;
    private NativeExpressAD mNativeExpressAD;
    private NativeExpressADData2 mNativeExpressAdData2;
    private NativeExpressAD2 mNativeExpressAD2;
    private NativeExpressADView nativeExpressADView;

    public static ADManager getInstance() {
        // Double-checked locking: the first check skips the lock once the instance exists, and the
        // second check inside the lock stops two threads that both saw null from each creating
        // one.
        if (INSTANCE == null) {
            synchronized (ADManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ADManager();
                }
            }
        }
        return INSTANCE;
    }

    private ADManager() {
    }

    public UnifiedBannerView loadBanner(Activity activity, ViewGroup bannerContainer, String placementId, UnifiedBannerADListener adListener) {
        Log.d(TAG, "loadBanner: ");
        // The container is emptied and the earlier banner destroyed first, so only one banner
        // stays live and mBanner always refers to the one on screen.
        bannerContainer.removeAllViews();
        if (mBanner != null) {
            mBanner.destroy();
        }
        mBanner = new UnifiedBannerView(activity, placementId, adListener);
        mBanner.setRefresh(0);
        bannerContainer.addView(mBanner, getUnifiedBannerLayoutParams(activity));
        mBanner.loadAD();
        return mBanner;
    }

    /**
     * The width is the full screen width and the height is width / 6.4, rounded; for a 1080 px
     * screen that gives 168.75, rounded to 169. The Context is cast to Activity, so passing any
     * other Context throws ClassCastException.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(Context activity) {
        Point screenSize = new Point();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }

    /**
     * 2.0版广告
     */
    public void loadNativeExpressAD2(Activity activity, NativeExpressAD2.AdLoadListener adLoadListener) {
        // The loader is built on each call, so the results go to this caller's listener.
        mNativeExpressAD2 = new NativeExpressAD2(activity, "YOUR_NATIVE_POS_ID", adLoadListener);
        loadAD();
    }

    private void loadAD() {
        // The height is 9/16 of the screen width; 1080 px gives 607.5, rounded to 608. Both sides
        // are converted from px to dp before they go to setAdSize.
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = Math.round(screenWidth * 9f / 16);
        mNativeExpressAD2.setAdSize(SizeUtils.px2dp(screenWidth), SizeUtils.px2dp(screenHeight));
        mNativeExpressAD2.loadAd(1);
        // Runs after the new request has been issued and releases the ad data held from before, if
        // there is any.
        destroyAD();
    }

    /**
     * 销毁上一个广告数据
     */
    private void destroyAD() {
        if (mNativeExpressAdData2 != null) {
            Log.d(TAG, "destroyAD");
            mNativeExpressAdData2.destroy();
        }
    }

    /*
     * 以下是腾讯原生广告
     */
    public void showTxNativeAD(Activity activity, NativeExpressAD.NativeExpressADListener listener) {

        mNativeExpressAD = new NativeExpressAD(Utils.getApp(), new ADSize(-1, -2), "YOUR_NATIVE_POS_ID", listener);
        // Requests one ad; the loaded views arrive at the listener, which is expected to hand them
        // to renderTxNativeAD.
        mNativeExpressAD.loadAD(1);
    }

    /**
     * Only the first ad is used, and an empty list makes ads.get(0) throw. The view from the
     * previous call is destroyed before it is replaced.
     */
    public void renderTxNativeAD(List<NativeExpressADView> ads, ViewGroup container) {
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        nativeExpressADView = ads.get(0);
        nativeExpressADView.render();
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        container.addView(nativeExpressADView);
    }

    public void destroyTxNativeAD(){
        if (nativeExpressADView != null){
            nativeExpressADView.destroy();
        }
    }

    public void requestKSFeedAd(long posId, int adNum, KsLoadManager.FeedAdListener listener) {
        // The scene is built with an ad count of 1, and the result or error reaches the listener.
        KsScene scene = new KsScene.Builder(posId).adNum(1).build();
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, listener);
    }
}
