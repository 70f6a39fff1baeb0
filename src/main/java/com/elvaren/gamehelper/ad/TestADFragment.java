/*
 * Shows a single banner ad inside this fragment's layout. onCreateView inflates the layout and
 * empties its FrameLayout. It destroys any banner left from an earlier view, then creates a new
 * UnifiedBannerView whose listener only logs, sizes it to the screen width and starts its load.
 * onDestroy releases whichever banner is current.
 */
package com.elvaren.gamehelper.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elvaren.gamehelper.R;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class TestADFragment extends Fragment {
    private static final String TAG = "MainFragment";
    /**
     * Container for the banner, looked up again each time onCreateView runs.
     */
    FrameLayout fl;
    private UnifiedBannerView mBanner;

    public TestADFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_testad, container, false);
        fl = inflate.findViewById(R.id.fl);
        fl.removeAllViews();
        // onCreateView can run more than once for the same fragment instance, for example when its
        // view is rebuilt from the back stack, so the banner from the last view is destroyed
        // before a new one is made.
        if (mBanner != null) {
            mBanner.destroy();
        }
        // Every callback only writes to the log under TAG; no view changes when an ad fails, loads
        // or is closed.
        mBanner = new UnifiedBannerView(requireActivity(), "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                Log.d(TAG, "onNoAD: errCode: " + error.getErrorCode() + " errMsg: " + error.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                Log.d(TAG, "onADReceive: ");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "onADExposure: ");

            }

            @Override
            public void onADClosed() {
                Log.d(TAG, "onADClosed: ");

            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "onADClicked: ");

            }

            @Override
            public void onADLeftApplication() {
                Log.d(TAG, "onADLeftApplication: ");

            }

            @Override
            public void onADOpenOverlay() {
                Log.d(TAG, "onADOpenOverlay: ");

            }

            @Override
            public void onADCloseOverlay() {
                Log.d(TAG, "onADCloseOverlay: ");

            }
        });
        mBanner.setRefresh(0);
        fl.addView(mBanner, getUnifiedBannerLayoutParams(requireActivity()));
        // The load starts only after the banner is attached with its size.
        mBanner.loadAD();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner when the fragment itself is destroyed, not just its view.
        if (mBanner != null) {
            mBanner.destroy();
        }
    }

    /**
     * The same width / 6.4 sizing as ADManager uses: a 720 px wide screen gives 112.5, rounded to
     * 113.
     */
    private RelativeLayout.LayoutParams getUnifiedBannerLayoutParams(Context activity) {
        Point screenSize = new Point();
        ((Activity) activity).getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new RelativeLayout.LayoutParams(screenSize.x,
                Math.round(screenSize.x / 6.4f));
    }
}
