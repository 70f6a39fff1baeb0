/*
 * Loads Tencent native express ads through NativeExpressAD and forwards each SDK event to the
 * caller's LoadNativeMouldCallBack. Only one ad view is held at a time. Each load result destroys
 * the previous view before taking the first view of the new list, and nativeMouldViewDestroy
 * releases it. The caller gets the view in onLoaded before render is called, and the render
 * outcome is reported through onRenderSuccess or onRenderFail.
 */
package api.txNativeMould;

import android.app.Activity;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 腾讯-原生模板广告: full width, height as the ad needs; the first loaded ad is handed on and
 * rendered.
 */
public class TX_NativeMould extends NativeMouldAPI_TX {
    /**
     * The ad view currently handed out; null before any load and after a destroy.
     */
    private NativeExpressADView mAdView;

    @Override
    public void loadNativeMould(Activity activity, int count, String slotId, LoadNativeMouldCallBack callBack) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(-1, -2), slotId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError error) {
                callBack.onNo(error.getErrorCode(), error.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> ads) {
                // Releases the view of an earlier load before replacing it, so only the latest ad
                // is kept.
                nativeMouldViewDestroy();
                // Only the first ad is used, even when count asked for more.
                mAdView = ads.get(0);
                callBack.onLoaded(mAdView);
                mAdView.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                callBack.onRenderFail();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                callBack.onRenderSuccess();
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                callBack.onExposure();
            }

            @Override
            public void onADClicked(NativeExpressADView view) {
                callBack.onClicked();
            }

            @Override
            public void onADClosed(NativeExpressADView view) {
                callBack.onClosed();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView view) {
                callBack.onLeftApplication();
            }
        });
        // count is the number of ads requested; of those returned, only the first is shown.
        nativeExpressAD.loadAD(count);
    }

    @Override
    public void nativeMouldViewDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }
}
