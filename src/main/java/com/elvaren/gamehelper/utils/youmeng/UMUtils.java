/*
 * Sends two Umeng analytics events, function_num and pages_num, each with a caller-supplied
 * attribute map, through MobclickAgent. getInstance must be called before either method, because
 * it stores the Context the events are sent with. Each call overwrites that Context and clears the
 * static map; the event methods never read that map, because their parameter shadows it.
 */
package com.elvaren.gamehelper.utils.youmeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMUtils {
    private static UMUtils um;
    private static Context context;
    private static HashMap<String, String> map = new HashMap<String, String>();

    public static class Constants {
        public static final String FUNCTION_NUM = "function_num";
        public static final String PAGES_NUM = "pages_num";
        public static final String OPEN = "开启";
        public static final String CLOSE = "关闭";
        public static final String CLICK = "点击";
        public static final String ENTER = "进入";
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The Context is still
     * replaced on every call, so events go out with the most recent caller's Context.
     */
    public static synchronized UMUtils getInstance(Context ctx) {
        map.clear();
        context = ctx;
        if (um == null) {
            um = new UMUtils();
        }
        return um;
    }

    public void funcNum(Map<String, String> map) {
        MobclickAgent.onEvent(context, Constants.FUNCTION_NUM, map);
    }

    public void pagesNum(Map<String, String> map) {
        MobclickAgent.onEvent(context, Constants.PAGES_NUM, map);
    }

}
