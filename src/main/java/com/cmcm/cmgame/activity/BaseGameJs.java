/*
 * Exposes device data, user identity, the game list and app flags to a web page's JavaScript
 * through @JavascriptInterface methods. Composite values are returned as JSON strings built by
 * JsonHelper, and simple ones are returned as plain strings or booleans. The class holds no state,
 * and each call reads GameEnv, AccountManager or GameManager afresh.
 */
package com.cmcm.cmgame.activity;

import android.webkit.JavascriptInterface;

import com.cmcm.cmgame.DataMap;
import com.cmcm.cmgame.GameManager;
import com.cmcm.cmgame.bean.UserInfoBean;
import com.cmcm.cmgame.gamedata.bean.GameInfo;
import com.cmcm.cmgame.utils.GameEnv;
import com.cmcm.cmgame.utils.JsonHelper;
import com.cmcm.cmgame.account.AccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseGameJs {
    @JavascriptInterface
    public String getDeviceInfo() {
        // Each entry of the wrapped device data is copied into a plain HashMap, which is then
        // serialized as a single JSON object.
        Set<Map.Entry<String, Object>> data = DataMap.wrap(GameEnv.getDeviceData()).valueSet();
        Map<String, Object> jsonMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : data) {
            jsonMap.put(entry.getKey(), entry.getValue());
        }
        return JsonHelper.toJson(jsonMap);
    }

    @JavascriptInterface
    public String getUserInfo() {
        // Combines the uid from GameEnv with the token from AccountManager into one bean,
        // serialized as JSON.
        UserInfoBean bean = new UserInfoBean();
        bean.setUid(GameEnv.getUid());
        bean.setToken(AccountManager.getInstance().getToken());
        return JsonHelper.toJson(bean);
    }

    @JavascriptInterface
    public String getGameList() {
        List<String> res = new ArrayList<>();
        List<GameInfo> games = GameManager.getGameList();
        // When GameManager has no list, an empty list is serialized, so JavaScript always gets a
        // JSON array of game ids.
        if (games != null) {
            for(GameInfo info : games) {
                res.add(info.getGameId());
            }
        }
        return JsonHelper.toJson(res);
    }

    @JavascriptInterface
    public void openGameById(String gameId) {
        GameManager.openGame(gameId);
    }

    @JavascriptInterface
    public String getGameNameByID(String id){
        GameInfo info = GameManager.getGameById(id);
        if (info != null) {
            return info.getName();
        }
        // An unknown id gives an empty string instead of null.
        return "";
    }

    @JavascriptInterface
    public String getAppId() {
        return GameEnv.getAppId();
    }

    @JavascriptInterface
    public String getVersionCode() {
        // Fixed value, not read from the package.
        return "3.0";
    }

    @JavascriptInterface
    public boolean isShowVip(){
        return GameEnv.isShowVip();
    }

    @JavascriptInterface
    public boolean isShowReward(){
        return GameEnv.isShowReward();
    }
}
