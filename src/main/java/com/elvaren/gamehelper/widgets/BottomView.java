/*
 * A three-tab bottom bar inflated from view_bottom. Only one tab is selected at a time: it shows
 * its arc and big icon, while each other tab shows only a half-transparent small icon and label.
 * init finds every view, wires debounced clicks and then selects tab 0. Each tap first redraws the
 * selection with setSelect and then reports the index to the listener, if one is set. The
 * selection changes only through taps, because setSelect is private and the current index is not
 * stored.
 */
package com.elvaren.gamehelper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.constants.GlobalConstants;

public class BottomView extends RelativeLayout {

    private static final String TAG = "BottomView";
    /**
     * Alpha for the small icon and label of each unselected tab.
     */
    private static final float ALPHA_SHADE = 0.5f;
    /**
     * Hides the selected tab's small icon while its big icon is shown in its place.
     */
    private static final float ALPHA_HIDE = 0.0f;
    /**
     * Full opacity, for the selected tab's label.
     */
    private static final float ALPHA_SOLID = 1.0f;
    private LinearLayout mLlContainer;
    private ImageView mIvArc0;
    private ImageView mIvArc1;
    private ImageView mIvArc2;
    private RelativeLayout mRlItem0;
    private RelativeLayout mRlItem1;
    private RelativeLayout mRlItem2;
    private ImageView mIvIcon0;
    private ImageView mIvIcon1;
    private ImageView mIvIcon2;
    private TextView mTvItem0;
    private TextView mTvItem1;
    private TextView mTvItem2;
    private ImageView mIvIconBig0;
    private ImageView mIvIconBig1;
    private ImageView mIvIconBig2;
    /**
     * May stay null; taps still change the selection but report nothing.
     */
    private ItemClickListener mListener;

    /**
     * Every constructor runs init, so the bar is built the same way whether created from code or
     * from XML.
     */
    public BottomView(Context context) {
        super(context);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_bottom, this);

        // Containers
        mLlContainer = findViewById(R.id.ll_vb_container);

        // ArcImageViews
        mIvArc0 = findViewById(R.id.iv_vb_arc0);
        mIvArc1 = findViewById(R.id.iv_vb_arc1);
        mIvArc2 = findViewById(R.id.iv_vb_arc2);

        // Item layouts
        mRlItem0 = findViewById(R.id.rl_vb_item0);
        mRlItem1 = findViewById(R.id.rl_vb_item1);
        mRlItem2 = findViewById(R.id.rl_vb_item2);

        // Bigger icons
        mIvIconBig0 = findViewById(R.id.iv_vb_big0);
        mIvIconBig1 = findViewById(R.id.iv_vb_big1);
        mIvIconBig2 = findViewById(R.id.iv_vb_big2);

        // Smaller icons
        mIvIcon0 = findViewById(R.id.iv_vb_item0);
        mIvIcon1 = findViewById(R.id.iv_vb_item1);
        mIvIcon2 = findViewById(R.id.iv_vb_item2);

        // Smaller Text
        mTvItem0 = findViewById(R.id.tv_vb_item0);
        mTvItem1 = findViewById(R.id.tv_vb_item1);
        mTvItem2 = findViewById(R.id.tv_vb_item2);

        // These run only after every field is found, because setSelect dereferences all of the
        // views.
        initClicks();
        setSelect(0);
    }

    /**
     * Can be set at any time; taps before it is set only update the visuals.
     */
    public void setItemClickListener(ItemClickListener listener){
        mListener = listener;
    }

    /**
     *
     * @param position 0 按照布局，从左往右。
     */
    private void setSelect(int position){
        // Each case sets all twelve views, so nothing from the previous selection remains. For
        // example, position 1 makes arc1 and big1 visible and the other arcs and big icons
        // invisible; it gives icon1 alpha 0 and label1 alpha 1, and the other icons and labels
        // 0.5. Any position outside 0 to 2 falls to default and changes nothing.
        switch (position) {
            case 0:
                mIvArc0.setVisibility(VISIBLE);
                mIvArc1.setVisibility(INVISIBLE);
                mIvArc2.setVisibility(INVISIBLE);

                mIvIconBig0.setVisibility(VISIBLE);
                mIvIconBig1.setVisibility(INVISIBLE);
                mIvIconBig2.setVisibility(INVISIBLE);

                mIvIcon0.setAlpha(ALPHA_HIDE);
                mIvIcon1.setAlpha(ALPHA_SHADE);
                mIvIcon2.setAlpha(ALPHA_SHADE);

                mTvItem0.setAlpha(ALPHA_SOLID);
                mTvItem1.setAlpha(ALPHA_SHADE);
                mTvItem2.setAlpha(ALPHA_SHADE);
                break;

            case 1:
                mIvArc0.setVisibility(INVISIBLE);
                mIvArc1.setVisibility(VISIBLE);
                mIvArc2.setVisibility(INVISIBLE);

                mIvIconBig0.setVisibility(INVISIBLE);
                mIvIconBig1.setVisibility(VISIBLE);
                mIvIconBig2.setVisibility(INVISIBLE);

                mIvIcon0.setAlpha(ALPHA_SHADE);
                mIvIcon1.setAlpha(ALPHA_HIDE);
                mIvIcon2.setAlpha(ALPHA_SHADE);

                mTvItem0.setAlpha(ALPHA_SHADE);
                mTvItem1.setAlpha(ALPHA_SOLID);
                mTvItem2.setAlpha(ALPHA_SHADE);
                break;

            case 2:
                mIvArc0.setVisibility(INVISIBLE);
                mIvArc1.setVisibility(INVISIBLE);
                mIvArc2.setVisibility(VISIBLE);

                mIvIconBig0.setVisibility(INVISIBLE);
                mIvIconBig1.setVisibility(INVISIBLE);
                mIvIconBig2.setVisibility(VISIBLE);

                mIvIcon0.setAlpha(ALPHA_SHADE);
                mIvIcon1.setAlpha(ALPHA_SHADE);
                mIvIcon2.setAlpha(ALPHA_HIDE);

                mTvItem0.setAlpha(ALPHA_SHADE);
                mTvItem1.setAlpha(ALPHA_SHADE);
                mTvItem2.setAlpha(ALPHA_SOLID);
                break;

            default:
                break;
        }
    }

    private void initClicks(){
        // applySingleDebouncing ignores repeat taps on the same view within
        // GlobalConstants.DEBOUNCE, so a quick double tap reports the item once.
        ClickUtils.applySingleDebouncing(mRlItem0, GlobalConstants.DEBOUNCE, v -> {
            setSelect(0);
            if (mListener != null){
                mListener.onClickItem(0);
            }
        });
        ClickUtils.applySingleDebouncing(mRlItem1, GlobalConstants.DEBOUNCE, v -> {
            setSelect(1);
            if (mListener != null){
                mListener.onClickItem(1);
            }
        });
        ClickUtils.applySingleDebouncing(mRlItem2, GlobalConstants.DEBOUNCE, v -> {
            setSelect(2);
            if (mListener != null){
                mListener.onClickItem(2);
            }
        });
    }

    /**
     * Positions run 0 to 2, left to right as laid out.
     */
    public interface ItemClickListener{
        void onClickItem(int position);
    }

}
