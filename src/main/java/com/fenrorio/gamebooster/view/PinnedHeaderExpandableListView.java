/*
 * Keeps one header view from the OnHeaderUpdateListener, measures it and places it at the
 * top-left. After each layout and each scroll event, it works out which group owns the first
 * visible row (headerGroup) and how far the next group's row pushes the header up (headerOffset).
 * dispatchDraw paints the header over the rows at that offset, and dispatchTouchEvent intercepts
 * touches over it. Until setOnHeaderUpdateListener is called, header stays null and the list
 * behaves as a plain ExpandableListView. The constructor makes the list its own scroll listener,
 * so another setOnScrollListener call would replace it and stop the header updates.
 */
package com.fenrorio.gamebooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * Expandable list whose top group's header stays pinned above the rows while they scroll; the
 * next header pushes it up. With headerClickable, a tap on the pinned header is a group click.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {
    private OnHeaderUpdateListener headerListener;
    private OnGroupClickListener groupClickListener;
    private boolean headerClickable;
    private View header;
    /**
     * -1 means no header is drawn or touchable: there is no adapter, there are no rows, or the
     * first row is not in a group.
     */
    private int headerGroup = -1;
    /**
     * Zero or negative: the number of pixels the header is shifted up while the next group's row
     * reaches it.
     */
    private int headerOffset;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public interface OnHeaderUpdateListener {
        View createHeaderView();

        void updateHeaderView(View headerView, int groupPosition);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerListener = listener;
        // The header is created once for each listener; requestLayout makes onMeasure and onLayout
        // size and place it.
        header = listener.createHeaderView();
        requestLayout();
    }

    public void setOnGroupClickListener(OnGroupClickListener listener, boolean headerClickable) {
        // The super call keeps taps on ordinary group rows going to the listener; headerClickable
        // governs only taps on the pinned header.
        super.setOnGroupClickListener(listener);
        groupClickListener = listener;
        this.headerClickable = headerClickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            // The header is laid out at the top only; the vertical shift is applied when drawing,
            // through headerOffset.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            updateHeader();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the rows so that it covers them.
        super.dispatchDraw(canvas);
        if (header != null && headerGroup >= 0) {
            canvas.save();
            canvas.translate(0, headerOffset);
            drawChild(canvas, header, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The touch area follows the shifted header: a 48 px header pushed up by 20 px takes
        // touches with y < 28.
        if (headerClickable && header != null && headerGroup >= 0 && ev.getY() < header.getHeight() + headerOffset) {
            if (ev.getAction() == MotionEvent.ACTION_UP && groupClickListener != null) {
                groupClickListener.onGroupClick(this, header, headerGroup, getExpandableListAdapter().getGroupId(headerGroup));
            }
            // Every event of the gesture inside the area is consumed, so the row beneath never
            // sees it; only ACTION_UP fires the click.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateHeader() {
        int first = getFirstVisiblePosition();
        if (getExpandableListAdapter() == null || getChildCount() == 0) {
            headerGroup = -1;
            return;
        }
        // A child row on top maps to its own group, so the header names the group that the first
        // row belongs to.
        headerGroup = getPackedPositionGroup(getExpandableListPosition(first));
        headerListener.updateHeaderView(header, headerGroup);
        headerOffset = 0;
        // A negative group or the last group has no following header to push against, so the
        // offset stays 0.
        if (headerGroup < 0 || headerGroup + 1 >= getExpandableListAdapter().getGroupCount()) {
            invalidate();
            return;
        }
        // The next group's flat position minus the first visible one gives its index among the
        // visible children.
        int nextGroupPos = getFlatListPosition(getPackedPositionForGroup(headerGroup + 1));
        View next = getChildAt(nextGroupPos - first);
        // The header is pushed only while the next group's row is on screen below the top and
        // overlaps the header; e.g. a 48 px header with the next row's top at 30 gives an offset
        // of -18.
        if (nextGroupPos - first > 0 && next != null && next.getTop() < header.getHeight()) {
            headerOffset = next.getTop() - header.getHeight();
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events can arrive before any header listener is set.
        if (header != null) {
            updateHeader();
        }
    }
}
