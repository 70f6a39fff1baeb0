package api.txNativeMould;

import android.app.Activity;
import android.view.View;

/**
 * 腾讯-原生模板广告API
 */
public abstract class NativeMouldAPI_TX {

    /**
     * 加载原生模板广告
     *
     * @param activity
     * @param count    广告条数
     * @param slotId   广告ID
     * @param callBack 广告监听
     */
    public abstract void loadNativeMould(Activity activity, int count, String slotId,
                                         LoadNativeMouldCallBack callBack);

    /**
     * 销毁视图
     */
    public abstract void nativeMouldViewDestroy();

    /**
     * 广告监听
     */
    public interface LoadNativeMouldCallBack {
        /**
         * 广告拉取成功, view 待加入容器
         */
        void onLoaded(View view);

        void onRenderFail();

        void onExposure();

        void onClosed();

        void onLeftApplication();

        /**
         * 没有广告
         */
        void onNo(int code, String msg);

        void onClicked();

        void onRenderSuccess();
    }
}
