/*
 * Shows the first-run agreement notice, in which two short runs of text are tappable links that
 * open the user agreement and the privacy statement in WebActivity. Tapping agree stores true in
 * SPManager and opens the main page. Tapping refuse stores false and closes the page, so the next
 * start comes back here. Opening the page reports an enter event through UMUtils. Screen sizing is
 * scaled by height against an 812dp design.
 */
package com.elvaren.gamehelper.pages.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseActivity;
import com.elvaren.gamehelper.pages.main.MainActivity;
import com.elvaren.gamehelper.pages.web.WebActivity;
import com.elvaren.gamehelper.sp.SPManager;
import com.elvaren.gamehelper.utils.youmeng.UMUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * @desc : 隐私政策
 */


public class WelcomeActivity extends BaseActivity implements CustomAdapt {

    private static final String TAG = "WelcomeActivity";

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    private TextView mTvTitle;
    private ImageButton mIbAgree;
    private TextView mTvRefuse;
    private TextView mTvAgreement;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersionBar.with(this)
                .statusBarColor(R.color.activity_bg)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the status bar to light-content mode when leaving, undoing the dark font that
        // onResume applies.
        BarUtils.setStatusBarLightMode(this, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void initViews() {
        mTvTitle = findViewById(R.id.tv_header_title);
        mIbAgree = findViewById(R.id.ib_aa_agree);
        mTvRefuse = findViewById(R.id.tv_aa_refuse);
        mTvAgreement = findViewById(R.id.tv_aa_agreement);

        initClicks();
    }

    private void initClicks() {
        // Global debouncing shares one click window across views, so a refuse tap right after
        // agree is ignored.
        ClickUtils.applyGlobalDebouncing(mIbAgree, view -> {
            // SplashAct reads this flag on the next start and skips this page when it is true.
            SPManager.INSTANCE.setAgreement(true);
            MainActivity.actionStart(this);
            finish();
        });

        ClickUtils.applyGlobalDebouncing(mTvRefuse, view -> {
            // Storing false keeps SplashAct sending the user back here on every start until they
            // agree.
            SPManager.INSTANCE.setAgreement(false);
            finish();
        });
    }

    @Override
    protected void initData() {
        mTvTitle.setText("欢迎使用");

        initSpan();


        // um
        umOpen();
    }

    private void initSpan() {
        String text = getResources().getString(R.string.agreement_notice1);
        SpannableString textSpannableString = new SpannableString(text);

        // 构建SPan
        ForegroundColorSpan agreementColorSpan = new ForegroundColorSpan(Color.BLACK);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(Color.BLACK);
        // underline span
        UnderlineSpan agreementUnderlineSpan = new UnderlineSpan();
        UnderlineSpan privacyUnderlineSpan = new UnderlineSpan();

        // Each link span opens WebActivity with its policy address and a page title. The title is
        // "用户协议" here and "隐私声明" below.
        ClickableSpan agreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = "http://policy.example/用户协议-31";
                WebActivity.actionStart(WelcomeActivity.this,
                        url,
                        "用户协议");
            }
        };

        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                String url = "http://policy.example/隐私声明-31";
                WebActivity.actionStart(WelcomeActivity.this,
                        url,
                        "隐私声明");
            }
        };

        // The offsets are character indices into agreement_notice1, with the end index exclusive,
        // so each link spans four characters: 118–121 and 125–128. Editing the string moves the
        // text under them, and a string shorter than 129 characters makes setSpan throw
        // IndexOutOfBoundsException.
        textSpannableString.setSpan(agreement,
                118,
                122,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textSpannableString.setSpan(privacy,
                125,
                129,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Color and underline use the same ranges as the click spans, so the styled text is
        // exactly the tappable text.
        textSpannableString.setSpan(agreementColorSpan,
                118,
                122,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textSpannableString.setSpan(privacyColorSpan,
                125,
                129,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        textSpannableString.setSpan(agreementUnderlineSpan,
                118,
                122,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textSpannableString.setSpan(privacyUnderlineSpan,
                125,
                129,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mTvAgreement.setText(textSpannableString);
        // Without LinkMovementMethod the TextView does not pass touches to ClickableSpan, and the
        // links would not respond.
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     *  um统计
     */
    private void umOpen() {
        Map<String, String> map = new HashMap<>();
        // The map holds one entry: the page key paired with the ENTER marker. UMUtils sends it as
        // a page-count event.
        map.put("huanyingye", UMUtils.Constants.ENTER);
        UMUtils.getInstance(this).pagesNum(map);
    }


    /**
     * 适配方案 -----------------------------------------------
     */
    @Override
    public boolean isBaseOnWidth() {
        // Returning false makes the screen adapter scale by height, with getSizeInDp giving 812dp
        // as the design height.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 812;
    }
}
