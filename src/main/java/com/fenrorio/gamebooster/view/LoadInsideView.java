package com.fenrorio.gamebooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;

/**
 * Loading state of a page: a spinner with a text, or the error text that retries on a tap. The
 * retry goes to the listener; without one set, to the screen holding the view when it is a
 * LoadListener.
 */
public class LoadInsideView extends LinearLayout {
    private final ProgressBar progress;
    private final TextView text;
    private LoadListener listener;
    private boolean error;

    public LoadInsideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress);
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.common_gray));
        text.setText(R.string.loading);
        addView(text);
        if (context instanceof LoadListener) {
            listener = (LoadListener) context;
        }
        setOnClickListener(v -> {
            if (error && listener != null) {
                showLoading();
                listener.onRetry();
            }
        });
    }

    public void setRefreshListener(LoadListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        error = false;
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        text.setText(R.string.loading);
    }

    public void showError() {
        error = true;
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        text.setText(R.string.load_failed_retry);
    }

    public void setLoadingText(String loadingText) {
        text.setText(loadingText);
    }

    public void setLoadingText(int resId) {
        text.setText(resId);
    }

    /** The retry after an error: screens take it as onRetry or as reloadPage. */
    public interface LoadListener {
        default void onRetry() {
            reloadPage();
        }

        default void reloadPage() {
        }
    }
}
