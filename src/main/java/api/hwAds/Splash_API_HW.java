/*
 * Declares the splash ad contract and caches its implementation. getInstance creates the class
 * named by clazz through reflection only when no instance is held, and keeps it behind a
 * SoftReference so the garbage collector may reclaim it under memory pressure. Callers then pass a
 * container, a fetch delay and an HWSplashListener to LoadSplash.
 */
package api.hwAds;

import android.content.Context;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;

/**
 * 华为-开屏广告
 */
public abstract class Splash_API_HW {
    public static String clazz = "com.ido.huaweilib.HW_Splash";
    /**
     * Null until the first successful creation; its referent may be cleared at any time, so it is
     * checked on each call.
     */
    private static SoftReference<Splash_API_HW> sf;

    /**
     * 获取实例化对象；实例以软引用缓存，被回收后重新通过反射创建
     */
    public synchronized static Splash_API_HW getInstance() {
        Object o = null;
        if (sf == null || sf.get() == null) {
            try {
                o = Class.forName(clazz).newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (o != null) {
                sf = new SoftReference<>((Splash_API_HW) o);
                return (Splash_API_HW) o;
            }
        }
        // Reached when a cached instance is still alive, or when creation failed; in the latter
        // case sf is null or cleared, so null is returned.
        return sf != null ? sf.get() : null;
    }

    /**
     * 加载广告
     *
     * @param activity
     * @param codeId
     * @param adContainer
     * @param fetchDelay  启动时间
     * @param listener
     */
    public abstract void LoadSplash(Context activity, String codeId,
                                    ViewGroup adContainer, int fetchDelay,
                                    HWSplashListener listener);


    /**
     * 广告监听
     */
    public interface HWSplashListener {
        /**
         * 拉取成功
         */
        void onLoaded();

        /**
         * 广告展示
         */
        void onShow();

        /**
         * 广告展示失败
         */
        void onError(int code, String msg);

        /**
         * 广告点击
         */
        void onClicked();

        /**
         * 广告获取时间结束 -- 此时广告可能未展示
         */
        void onTimeOver();
    }

}
