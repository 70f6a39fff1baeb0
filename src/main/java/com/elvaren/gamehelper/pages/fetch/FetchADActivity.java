/*
 * Shows a full-screen native ad and closes itself when the ad is closed or fails to load.
 * actionStart raises ADConstants.sIsHotFullScreening before launching and onDestroy lowers it, so
 * the flag spans the activity's life. onCreate loads the ad into the container, and the loaded
 * view replaces whatever the container held.
 */
package com.elvaren.gamehelper.pages.fetch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import api.txNativeMould.NativeMouldAPI_TX;
import api.txNativeMould.TX_NativeMould;

import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.constants.ADConstants;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * CancelAdapt is the AndroidAutoSize marker that turns off its screen-size adaptation for this
 * activity.
 */
public class FetchADActivity extends AppCompatActivity implements CancelAdapt {
    private static final String TAG = "FetchADActivity";
    private TX_NativeMould txNativeMould;
    private RelativeLayout mRlContainer;

    public static void actionStart(Context context) {
        Intent starter = new Intent(context, FetchADActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ADConstants.sIsHotFullScreening = true;
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fetch_ad);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // txNativeMould is assigned in onCreate through loadAD, so it exists by the time onDestroy
        // runs.
        txNativeMould.nativeMouldViewDestroy();
        ADConstants.sIsHotFullScreening = false;
    }

    /**
     * Back presses are swallowed, so the screen leaves only through the onClosed or onNo callbacks
     * calling finish.
     */
    @Override
    public void onBackPressed() {
    }

    private void initViews() {
        mRlContainer = findViewById(R.id.rl_afa_container);
    }

    private void initData() {
        loadAD();
    }

    private void loadAD() {
        txNativeMould = new TX_NativeMould();
        txNativeMould.loadNativeMould(this, 1, "YOUR_TX_NATIVE_SLOT_ID", new NativeMouldAPI_TX.LoadNativeMouldCallBack() {
            @Override
            public void onLoaded(View view) {
                // Clearing first keeps a single ad view in the container if onLoaded fires again.
                mRlContainer.removeAllViews();
                mRlContainer.addView(view);
                Log.d(TAG, "onLoaded: ");
            }

            @Override
            public void onRenderFail() {
                Log.d(TAG, "onRenderFail: ");
            }

            @Override
            public void onExposure() {
                Log.d(TAG, "onExposure: ");
            }

            @Override
            public void onClosed() {
                Log.d(TAG, "onClosed: ");
                finish();
            }

            @Override
            public void onLeftApplication() {
                Log.d(TAG, "onLeftApplication: ");
            }

            // A load failure closes the screen at once, which also clears the flag in onDestroy.
            @Override
            public void onNo(int code, String msg) {
                Log.d(TAG, "onNo: ");
                finish();
            }

            @Override
            public void onClicked() {
                Log.d(TAG, "onClicked: ");
            }

            @Override
            public void onRenderSuccess() {
                Log.d(TAG, "onRenderSuccess: ");
            }
        });
    }
}
