package com.fenrorio.gamebooster.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The smaller boost ring inside a page (the Find page's); the same ring as OuterBoosterView.
 */
public class InnerBoosterView extends OuterBoosterView {
    public InnerBoosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
