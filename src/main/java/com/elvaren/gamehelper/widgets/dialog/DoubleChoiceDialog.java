/*
 * A two-button confirmation dialog. Builder writes its title, message, button labels, bold flag
 * and listener straight into a new instance's fields. onCreateView finds the views and then copies
 * those fields into them. The left button reports the negative choice and the right button the
 * positive one, each passing the dialog itself. Clicks never close the dialog, and onResume makes
 * it non-cancelable, so the listener has to call dismiss.
 */
package com.elvaren.gamehelper.widgets.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseDialogFragment;

public class DoubleChoiceDialog extends BaseDialogFragment {

    private static final String TAG = "DoubleChoiceDialog";
    private String mTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;
    /**
     * When true, only the right (positive) button is made bold; when false it keeps the layout's
     * typeface.
     */
    private boolean mPositiveEm;
    /**
     * May be null; both buttons then do nothing when tapped.
     */
    private ButtonClickListener mListener;
    private View mRoot;
    private TextView mTvTitle;
    private TextView mTvContent;
    private Button mBtnLeft;
    private Button mBtnRight;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_double_choice, container, false);
        // initViews must run first, because initData dereferences every view field.
        initViews(mRoot);
        initData();
        // Rebuilt with its recreated screen, it has lost the Builder's texts and listener: it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside taps are ignored, so the dialog closes only through the
        // listener's choice.
        setCancelable(false);

        // Fixed 278 by 240 dp window with a transparent background so that the layout's own shape
        // shows.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278f), SizeUtils.dp2px(240f));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initData() {
        // Builder values left unset are null; TextView shows a null text as empty.
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
        mBtnLeft.setText(mNegativeText);
        mBtnRight.setText(mPositiveText);

        if(mPositiveEm){
            mBtnRight.setTypeface(Typeface.DEFAULT_BOLD);
        }

        mBtnLeft.setOnClickListener(v -> {
            // isNotEmpty on a plain object is a null check here.
            if (ObjectUtils.isNotEmpty(mListener)) {
                mListener.onClickNegative(this);
            }
        });
        // The positive choice is reported through the right button and the negative through the
        // left button.
        mBtnRight.setOnClickListener(v -> {
            if (ObjectUtils.isNotEmpty(mListener)) {
                mListener.onClickPositive(this);
            }
        });
    }

    private void initViews(View root) {
        mTvTitle = root.findViewById(R.id.tv_dcd_title);
        mTvContent = root.findViewById(R.id.tv_dcd_content);
        mBtnLeft = root.findViewById(R.id.btn_dcd_left);
        mBtnRight = root.findViewById(R.id.btn_dcd_right);
    }

    public interface ButtonClickListener {
        void onClickPositive(DoubleChoiceDialog dialog);

        void onClickNegative(DoubleChoiceDialog dialog);
    }

    /**
     * Setters can be called in any order and each returns the builder for chaining. Every field is
     * optional, since build checks nothing.
     */
    public static class Builder {
        private String title;
        private String content;
        private String positiveText;
        private String negativeText;
        private boolean positiveEm;
        private ButtonClickListener buttonClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setPositiveText(String text) {
            positiveText = text;
            return this;
        }

        public Builder setNegativeText(String text) {
            negativeText = text;
            return this;
        }

        public Builder setPositiveEm(boolean isPositiveEm) {
            positiveEm = isPositiveEm;
            return this;
        }

        public Builder setListener(ButtonClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        public DoubleChoiceDialog build() {
            // Each build makes a new dialog. Dialogs built from one Builder share the same
            // listener object.
            DoubleChoiceDialog dialog = new DoubleChoiceDialog();

            dialog.mTitle = this.title;
            dialog.mContent = this.content;
            dialog.mPositiveText = this.positiveText;
            dialog.mNegativeText = this.negativeText;
            dialog.mPositiveEm = this.positiveEm;
            dialog.mListener = this.buttonClickListener;

            return dialog;
        }
    }
}
