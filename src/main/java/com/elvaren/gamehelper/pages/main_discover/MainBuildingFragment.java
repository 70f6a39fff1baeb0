/*
 * Inflates fragment_main_building and sets its header title. While resumed it makes the status bar
 * transparent with light mode on, and it turns light mode off again on pause. View setup runs once
 * per onCreateView, first initViews and then initData, which is empty here.
 */
package com.elvaren.gamehelper.pages.main_discover;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseFragment;

public class MainBuildingFragment extends BaseFragment {
    private static final String TAG = "MainBuildingFragment";
    private TextView mTvTitle;

    public static MainBuildingFragment newInstance() {
        return new MainBuildingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_main_building, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resume/pause pair limits the light status bar to the time this fragment is in the
        // foreground, so the next screen does not inherit it.
        BarUtils.setStatusBarColor(getActivity(), ColorUtils.getColor(R.color.transparent));
        BarUtils.setStatusBarLightMode(getActivity(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        BarUtils.setStatusBarLightMode(getActivity(), false);
    }

    @Override
    public void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_header_title);
        mTvTitle.setText("发现");
    }

    @Override
    protected void initData() {

    }
}
