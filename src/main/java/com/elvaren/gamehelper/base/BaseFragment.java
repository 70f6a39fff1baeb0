/*
 * Abstract fragment base that holds the root view and an argument key; subclasses supply view
 * setup and data loading.
 */
package com.elvaren.gamehelper.base;

import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    protected static final String KEY_FRAGMENT_ARGUMENT = "key_fragment_argument";

    protected View mRoot;

    public abstract void initViews(View root);

    protected abstract void initData();

}
