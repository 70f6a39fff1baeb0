/*
 * Shows a consent dialog whose text carries tappable agreement and privacy links, and reports the
 * user's choice to a listener given to newInstance. onCreateView inflates the layout, wires the
 * two debounced buttons in initViews, then builds the linked text in initData. The agree button
 * calls back only once the checkbox is ticked; otherwise it shows a toast and nothing else
 * happens. onResume makes the dialog non-cancelable, fixes the window size and clears its
 * background each time it resumes. The dialog never dismisses itself, so closing it is left to the
 * listener.
 */
package com.elvaren.gamehelper.widgets.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseDialogFragment;
import com.elvaren.gamehelper.utils.StringUtil;

public class WelcomeDialog extends BaseDialogFragment {

    private static final String TAG = "WelcomeDialog";

    private TextView mTvContent, mTvNotice;
    private RelativeLayout mRlContainer;
    private CheckBox mCheckBox;
    private Button mBtnRefuse, mBtnAgree;
    /**
     * Set only through newInstance, so a dialog recreated by the framework through the no-arg
     * constructor has a null listener, and then both buttons do nothing.
     */
    private ButtonClickListener mBtnListener;
    private View mRoot;

    public static WelcomeDialog newInstance(ButtonClickListener listener) {
        WelcomeDialog dialog = new WelcomeDialog();
        dialog.setButtonClickListener(listener);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_welcome, container, false);
        initViews(mRoot);
        initData();
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With cancelable off, back presses and outside taps cannot close the dialog, so it can
        // only go away through the listener's handling.
        setCancelable(false);
        // 278 by 440 dp converted to pixels for the screen density; for example, 278 dp becomes
        // 834 px at density 3.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(278), SizeUtils.dp2px(440));
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 初始化控件
     */
    private void initViews(View root) {
        mRlContainer = root.findViewById(R.id.rl_rv_container);
        mTvContent = root.findViewById(R.id.tv_dw_content);
        mTvNotice = root.findViewById(R.id.tv_dw_notice);
        mCheckBox = root.findViewById(R.id.cb_dw);

        mBtnRefuse = root.findViewById(R.id.btn_dw_refuse);
        mBtnAgree = root.findViewById(R.id.btn_dw_agree);

        //暂不同意
        ClickUtils.applySingleDebouncing(mBtnRefuse, v -> {
            if (mBtnListener != null) {
                mBtnListener.onClickNegative(WelcomeDialog.this);
            }
        });

        //同意
        ClickUtils.applySingleDebouncing(mBtnAgree, view -> {
            // Agreeing requires the checkbox; without it a short toast asks the user to tick it
            // and the positive callback is not called.
            if (!mCheckBox.isChecked()) {
                ToastUtils.showShort("请勾选已经阅读相关协议");
                return;
            }
            if (mBtnListener != null) {
                mBtnListener.onClickPositive(WelcomeDialog.this);
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //设置内容的方法
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        SpannableString intro = new SpannableString("欢迎使用本产品，本产品非常重视您的隐私和个人信息。在您使用本产品前，请认真阅读");
        contentBuilder = new SpannableStringBuilder(intro);
        SpannableStringBuilder agreementLink = new SpannableStringBuilder("《用户协议》");
        // The span covers indices 0 to 6, which is all six characters of the bracketed title, so
        // the whole title including its brackets is clickable.
        agreementLink.setSpan(new StringUtil.NoUnderLineSpan(requireContext(), "http://agreements.example/用户协议-31", "《用户协议》"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.append(agreementLink);
        contentBuilder.append("和");
        SpannableStringBuilder privacyLink = new SpannableStringBuilder("《隐私声明》");
        privacyLink.setSpan(new StringUtil.NoUnderLineSpan(requireContext(), "http://agreements.example/yinsi-jsq", "《隐私声明》"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.append(privacyLink);
        contentBuilder.append(getResources().getString(R.string.welcome_dialog_notice));

        mTvContent.setText(contentBuilder);
        // LinkMovementMethod lets the clickable spans receive taps; without it the links would
        // render but not respond.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());

        //设置提示文字的方法
        SpannableStringBuilder noticeBuilder = new SpannableStringBuilder();
        // The notice text starts from a string resource and then gets its own copies of the same
        // two links, joined by a different conjunction.
        noticeBuilder.append(getResources().getString(R.string.welcome_dialog_notice1));

        SpannableStringBuilder noticeAgreementLink = new SpannableStringBuilder("《用户协议》");
        noticeAgreementLink.setSpan(new StringUtil.NoUnderLineSpan(getActivity(), "http://agreements.example/用户协议-31", "《用户协议》"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeBuilder.append(noticeAgreementLink);
        noticeBuilder.append("及");
        SpannableStringBuilder noticePrivacyLink = new SpannableStringBuilder("《隐私声明》");
        noticePrivacyLink.setSpan(new StringUtil.NoUnderLineSpan(getActivity(), "http://agreements.example/yinsi-jsq", "《隐私声明》"), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeBuilder.append(noticePrivacyLink);
        mTvNotice.setText(noticeBuilder);
        // The same movement method is needed here so that the notice links respond to taps as
        // well.
        mTvNotice.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置按钮点击事件
     */
    private void setButtonClickListener(ButtonClickListener listener) {
        mBtnListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 点击回调
     */
    public interface ButtonClickListener {

        /**
         * 拒绝按钮
         */
        public void onClickNegative(WelcomeDialog dlg);

        /**
         * 同意按钮
         */
        public void onClickPositive(WelcomeDialog dlg);
    }
}
