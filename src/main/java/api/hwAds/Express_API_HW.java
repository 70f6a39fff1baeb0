/*
 * Declares the feed ad contract. getInstance instantiates the class named by clazz through
 * reflection, returning a new object or null if the class is missing or cannot be instantiated.
 * Callers pass a container ViewGroup, a slot id and an HWExpressListener to LoadHWExpress, then
 * call destroy to release the view.
 */
package api.hwAds;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 华为-信息流广告API
 */
public abstract class Express_API_HW {

    public static String clazz = "com.ido.huaweilib.HW_Express";

    /**
     * 通过反射获取实例化对象，失败时返回null
     */
    public synchronized static Express_API_HW getInstance() {
        Object o = null;
        try {
            // A new instance is created on every call; nothing is cached, unlike the splash
            // getter.
            o = Class.forName(clazz).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (o != null) {
            return (Express_API_HW) o;
        }
        return null;
    }

    /**
     * 加载信息流广告
     *
     * @param activity
     * @param frameLayout
     * @param slotId      广告ID
     * @param listener    广告监听
     */
    public abstract void LoadHWExpress(Context activity, ViewGroup frameLayout,
                                       String slotId,
                                       HWExpressListener listener);

    /**
     * 销毁视图
     */
    public abstract void destroy();

    /**
     * 广告监听
     */
    public interface HWExpressListener {
        /**
         * 广告拉取成功
         */
        void onLoad();

        /**
         * 广告拉取失败
         */
        void onError(int num, String msg);

        /**
         * 广告展示
         */
        void onShow();

        /**
         * 广告点击事件
         */
        void onClicked();

        /**
         * 广告关闭
         */
        void onDislike();
    }

}
