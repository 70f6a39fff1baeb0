/*
 * A splash screen view that shows the app's icon and name and hosts a third-party splash ad in
 * splash_container. init inflates the layout, fills in the app name from resources and loads the
 * icon with Glide. setBottomLayout fits the bottom area to the space left under the splash image,
 * and showSplash builds and shows the ad with the caller's callback.
 */
package com.elvaren.gamehelper.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.elvaren.gamehelper.R;
import com.ido.news.splashlibrary.callback.SplashCallBack;
import com.ido.news.splashlibrary.view.SplashView;
import com.ido.news.splashlibrary.view.SplashViewBuilder;

public class ViewSplash extends FrameLayout {

    private static final String APP_ID = "YOUR_TT_APP_ID";
    /**
     * Kept because showSplash casts it to FragmentActivity.
     */
    private Context context;
    private SplashView idoSplash;
    private ImageView ivIcon;
    private TextView tvAppName;
    private LinearLayout bottomLayout;
    private FrameLayout splashContainer;

    public ViewSplash(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ViewSplash(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        View view = LayoutInflater.from(context)
                .inflate(R.layout.view_splash, this,true);
        ivIcon = view.findViewById(R.id.ivIcon);
        tvAppName = view.findViewById(R.id.ivAppName);
        bottomLayout = view.findViewById(R.id.bottomLayout);
        splashContainer = view.findViewById(R.id.splash_container);
        tvAppName.setText(context.getResources().getString(R.string.app_name));
        // Glide bound to the application context, so the load is not tied to an activity's
        // lifecycle.
        Glide.with(Utils.getApp()).load(R.mipmap.ic_app_icon).into(ivIcon);
    }

    /**
     * Treats the image as filling the screen width at 1.78 times that width in height. For
     * example, on a 1080 by 2340 screen the image is 1922 px high, leaving a 418 px gap. A
     * measured bottom height of 300 makes the area visible at 418 px, while a height of 500 hides
     * it. Call this after bottomLayout has been measured; before that its measured height is 0,
     * and the area is hidden only when the image overflows the screen.
     */
    public void setBottomLayout(){
        //获取屏幕高度
        int screenHeight = ScreenUtils.getScreenHeight();
        //根据源中图片宽高比，获取图片高度
        int imageViewHeight = (int) (ScreenUtils.getScreenWidth() * 1.78);
        //获取底部图片高度
        int bottomImage = bottomLayout.getMeasuredHeight();
        //图片与底部之间距离
        int interval = screenHeight - imageViewHeight;
        //当距离小于底部图片高度时，隐藏底部图片
        if (interval < bottomImage){
            bottomLayout.setVisibility(View.GONE);
        }else {//当距离大于底部图片高度时，设置底部图片高度
            bottomLayout.setVisibility(View.VISIBLE);
            // This cast requires bottomLayout's parent to be a LinearLayout; any other parent
            // makes it throw ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.height =  screenHeight - imageViewHeight;
            bottomLayout.setLayoutParams(layoutParams);
        }
    }

    public void showSplash(SplashCallBack callBack){
        // The view must have been created with a FragmentActivity context. Each call builds a new
        // SplashView and replaces the field.
        idoSplash = new SplashViewBuilder((FragmentActivity) context)
                .setViewGroup(splashContainer)
                .setTtAppId(APP_ID)
                .setTtNativePosID("YOUR_TT_NATIVE_POS_ID")
                .setIsFullShow(true)
                .setCallBack(callBack)
                .creat();
        idoSplash.show();
    }
}
