/*
 * Opens a KsAdSDK content page in response to a push and reports its progress as analytics events.
 * onCreate reads the position id and push string from the intent and builds a scene. When the SDK
 * returns no load manager, it logs an error event and finishes. Otherwise it reports the show
 * event, loads the page for the push, and attaches listeners that turn load and video callbacks
 * into UMPostUtils events. Last, it puts the page's fragment into R.id.container.
 */
package com.zenvivel.kslibrary;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenvivel.umlibrary.UMPostUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.HashMap;

public class KSHotPushActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emptycontainer);
        UMPostUtils inst = UMPostUtils.INSTANCE;
        Intent intent = getIntent();
        // The id is 0 when the extra is missing, and pushStr is null when its extra is absent.
        long posId = intent.getLongExtra("posId", 0);
        String pushStr = intent.getStringExtra("pushStr");

        final KsScene scene = new KsScene.Builder(posId).build();
        KsLoadManager loadManager = KsAdSDK.getLoadManager();

        // finish() does not end onCreate, so the return is what stops the code below from using a
        // null manager.
        if (null == loadManager) {
            HashMap<String, String> map = new HashMap<>();
            map.put("error", "manager is null");
            inst.onEventMap(getApplicationContext(), "ks_hotpush_error", map);
            finish();
            return;
        }

        // The show event is sent only after the manager check has passed, so a failed start
        // records only the error event.
        inst.onEvent(getApplicationContext(), "ks_hotpush_activity_show");

        KsContentPage page = loadManager.loadContentPageByPush(scene, pushStr);
        page.addPageLoadListener(new KsContentPage.OnPageLoadListener() {
            @Override
            public void onLoadStart(KsContentPage ksContentPage, int i) {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "ks_hotpush_load_start");
            }

            @Override
            public void onLoadFinish(KsContentPage ksContentPage, int i) {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "ks_hotpush_load_finish");
            }

            @Override
            public void onLoadError(KsContentPage ksContentPage) {
                // Every error uses the event ks_hotpush_error, and the value under the "error" key
                // tells the causes apart.
                HashMap<String, String> map = new HashMap<>();
                map.put("error", "onLoadError");
                UMPostUtils.INSTANCE.onEventMap(getApplicationContext(), "ks_hotpush_error", map);
            }
        });


        page.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem itemData) {
                UMPostUtils.INSTANCE.onEvent(getApplicationContext(), "ks_hotpush_video_start");
            }

            // Pause, completion and resume send no event; only start and error are reported.
            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem itemData) {

            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem itemData, int code, int extraCode) {
                HashMap<String, String> map = new HashMap<>();
                // The two codes are joined into one value; code 3 with extra code 7 gives
                // "code:3-code1:7".
                map.put("error", "code:" + code + "-code1:" + extraCode);
                UMPostUtils.INSTANCE.onEventMap(getApplicationContext(), "ks_hotpush_error", map);
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {

            }
        });
        Fragment contentPage = page.getFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // commitAllowingStateLoss does not throw if the activity's state is already saved, but
        // then this transaction is not restored with it.
        fragmentManager.beginTransaction().replace(R.id.container, contentPage).commitAllowingStateLoss();
    }
}
