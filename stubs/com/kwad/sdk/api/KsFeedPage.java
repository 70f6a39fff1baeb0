package com.kwad.sdk.api;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Kuaishou content feed page: its fragment shows a plain placeholder.
 */
public class KsFeedPage {

    /**
     * This fragment shows only placeholder text, whereas the real SDK's feed page loads and plays
     * content.
     */
    public Fragment getFragment() {
        return new PageFragment();
    }

    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText("内容页");
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.rgb(0x45, 0x5A, 0x64));
            return view;
        }
    }
}
