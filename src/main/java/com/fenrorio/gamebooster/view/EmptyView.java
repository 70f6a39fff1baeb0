/*
 * A centered gray TextView that shows the default empty-list text unless the layout gave it a
 * text.
 */
package com.fenrorio.gamebooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;

/**
 * The "nothing here" text of an empty list.
 */
public class EmptyView extends TextView {
    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(getResources().getColor(R.color.common_gray));
        // The superclass constructor has already applied the XML attributes, so an android:text
        // set in the layout is kept.
        if (getText().length() == 0) {
            setText(R.string.empty_list);
        }
    }
}
