/*
 * Declares the interstitial ad contract. getInstance builds a new instance of the class named by
 * clazz through reflection, or returns null when that fails. LoadHWInteraction takes an Activity
 * rather than a plain Context, and results arrive through HWInteractionListener, ending in
 * onClosed; no destroy method is declared here.
 */
package api.hwAds;

import android.app.Activity;

/**
 * 华为-插屏代码位
 */
public abstract class Interaction_API_HW {

    public static String clazz = "com.ido.huaweilib.HW_Interstitial";

    /**
     * 通过反射获取实例化对象，失败时返回null
     */
    public synchronized static Interaction_API_HW getInstance() {
        Object o = null;
        try {
            // Any exception from lookup or construction is printed and swallowed, leaving o null.
            o = Class.forName(clazz).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (o != null) {
            return (Interaction_API_HW) o;
        }
        return null;
    }

    /**
     * 加载广告
     *
     * @param activity
     * @param codeId
     * @param listener
     */
    public abstract void LoadHWInteraction(Activity activity, String codeId,
                                           HWInteractionListener listener);


    /**
     * 广告监听
     */
    public interface HWInteractionListener {

        /**
         * 加载成功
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
        void onClosed();

    }

}
