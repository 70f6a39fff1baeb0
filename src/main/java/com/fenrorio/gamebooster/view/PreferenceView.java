package com.fenrorio.gamebooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;

/**
 * A settings row: its title (android:text) with an arrow at the end.
 */
public class PreferenceView extends TextView {
    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(getResources().getColor(R.color.common_black));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow_right, 0);
    }
}
