/*
 * Hosts a feed page from KsAdSDK inside a container below a header title. initData runs from
 * onResume rather than from onCreateView. So on each resume it builds a new KsScene from
 * FEED_POS_ID, gets a fresh KsFeedPage from the SDK load manager, and puts that page's fragment
 * into fl_fmf_container in place of the previous one.
 */
package com.elvaren.gamehelper.pages.main_discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseFragment;
import com.elvaren.gamehelper.constants.KuaiShouConstants;
import com.gyf.immersionbar.ImmersionBar;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedPage;
import com.kwad.sdk.api.KsScene;

public class MainFeedFragment extends BaseFragment {
    private static final String TAG = "MainFeedFragment";
    /**
     * The position id is copied from the constants class and is the only parameter given to the
     * scene builder.
     */
    private static final long FEED_POS_ID = KuaiShouConstants.FEED_POS_ID;
    private View mRoot;
    private TextView mTvTitle;
    private FrameLayout mFlContainer;
    private KsFeedPage mKsFeedPage;

    public static MainFeedFragment newInstance() {
        return new MainFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_feed, container, false);
        initViews(mRoot);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        ImmersionBar.with(this).statusBarColor(R.color.activity_bg).statusBarDarkFont(true).init();
        // Because this runs on every resume, returning to the tab always shows a newly loaded feed
        // page rather than the previous one.
        initData();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void initViews(View root) {
        mFlContainer = root.findViewById(R.id.fl_fmf_container);
        mTvTitle = root.findViewById(R.id.tv_header_title);
    }

    @Override
    protected void initData() {
        String feedTitle = getResources().getString(R.string.main_bottom_1);
        mTvTitle.setText(feedTitle);
        initContentPage();
        showContentPage();
    }

    private void initContentPage() {
        KsScene scene = new KsScene.Builder(FEED_POS_ID).build();
        mKsFeedPage = KsAdSDK.getLoadManager().loadFeedPage(scene);
    }

    private void showContentPage() {
        // commitAllowingStateLoss lets the replacement go through even when state has already been
        // saved, where a plain commit would throw. The cost is that the transaction is not part of
        // the saved state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fl_fmf_container, mKsFeedPage.getFragment()).commitAllowingStateLoss();
    }

}
