package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a Kuaishou content page (see KsLoadManager): its fragment shows a plain placeholder
 * and reports the page's load start and finish as it is made; no video plays.
 */
public class KsContentPage {
    private final List<OnPageLoadListener> mLoadListeners = new ArrayList<>();

    public void addPageLoadListener(OnPageLoadListener listener) {
        mLoadListeners.add(listener);
    }

    /**
     * The listener is dropped, so no video event is ever reported, unlike the real SDK, which
     * passes play, pause, completion and error events to it.
     */
    public void setVideoListener(VideoListener listener) {
    }

    public Fragment getFragment() {
        PageFragment fragment = new PageFragment();
        fragment.mPage = this;
        return fragment;
    }

    public static class PageFragment extends Fragment {
        private KsContentPage mPage;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Start and finish are both reported from inside onCreateView with page index 1, and
            // onLoadError is never called.
            List<OnPageLoadListener> listeners = mPage == null ? new ArrayList<>() : mPage.mLoadListeners;
            for (OnPageLoadListener l : listeners) l.onLoadStart(mPage, 1);
            TextView view = new TextView(inflater.getContext());
            view.setText("内容页");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.rgb(0x45, 0x5A, 0x64));
            for (OnPageLoadListener l : listeners) l.onLoadFinish(mPage, 1);
            return view;
        }
    }

    public interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int pageIndex);

        void onLoadFinish(KsContentPage page, int pageIndex);

        void onLoadError(KsContentPage page);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);

        void onVideoPlayResume(ContentItem item);
    }

    public static class ContentItem {
    }
}
