/*
 * Inflates the online game tab's layout and hands the hosting activity to the GameView found in
 * it, then returns the view.
 */
package com.fenrorio.gamebooster.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.cmgame.GameView;
import com.fenrorio.gamebooster.R;

/**
 * The "play online" tab: the mini-game centre's game view.
 */
public class FindFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Attach is false because the fragment manager adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_find_game, container, false);
        ((GameView) view.findViewById(R.id.gameView)).a(getActivity());
        return view;
    }
}
