package api.txSplash;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

/**
 * 快手-开屏广告API
 */
public abstract class Splash_API_KS {

    /**
     * 加载开屏广告, 广告页面替换容器的内容
     *
     * @param activity
     * @param view     广告容器, 需要有id
     * @param posId    广告ID
     * @param listener 广告监听
     */
    public abstract void loadSplashKS(FragmentActivity activity, ViewGroup view, long posId,
                                      SplashListener listener);

    /**
     * 广告监听
     */
    public interface SplashListener {
        void onLoaded();

        void onFailed(int code, String msg);

        void onClick();

        void onDismissed();

        void onPresent();

        void onSkipped();
    }
}
