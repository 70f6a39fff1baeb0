/*
 * Declares the banner ad contract. getInstance loads the class named by clazz through reflection
 * and returns a new instance on each call, or null when that class cannot be found or
 * instantiated. Callers pass a container, code id, rotation seconds and an HWBannerListener to
 * loadHWBanner, then call expressDestroy to release the ad.
 */
package api.hwAds;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 华为-广告条广告API
 */
public abstract class Banner_API_HW {

    /**
     * Read on every getInstance call and not final, so reassigning it changes which class later
     * calls instantiate.
     */
    public static String clazz = "com.ido.huaweilib.HW_Banner";

    /**
     * 通过反射创建实例，失败时返回null
     */
    public synchronized static Banner_API_HW getInstance() {
        Object o = null;
        try {
            o = Class.forName(clazz).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (o != null) {
            return (Banner_API_HW) o;
        }
        return null;
    }

    /**
     * 加载广告
     *
     * @param activity
     * @param viewGroup
     * @param codeId
     * @param second     轮播时间 单位：s
     * @param listener
     */
    public abstract void loadHWBanner(Context activity, ViewGroup viewGroup,
                                      String codeId, int second,
                                      HWBannerListener listener);

    /**
     * 销毁
     */
    public abstract void expressDestroy();

    /**
     * 广告监听
     */
    public interface HWBannerListener {
        /**
         * 拉取成功
         */
        void onLoad();

        /**
         * 加载失败
         */
        void onError(int code, String msg);

        /**
         * 广告展示
         */
        void onShow();

        /**
         * 广告点击
         */
        void onClicked();

        /**
         * 广告关闭
         */
        void onDislike();
    }

}
