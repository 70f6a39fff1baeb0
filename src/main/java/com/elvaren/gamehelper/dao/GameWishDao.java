/*
 * Sends one wish request and passes the parsed answer to a SimpleHttpListener. The setters must be
 * called before first, because run reads item, context and listener directly. first builds the
 * form and posts it through HttpFactory. It reports onPrepare, then onCompleting and onComplete
 * with the same total and list, or onError with code -1 when any step throws.
 */
package com.elvaren.gamehelper.dao;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvaren.gamehelper.domain.GameWish;
import com.elvaren.gamehelper.utils.LocalAppHelper;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.http.HttpFactory;
import com.jaldara.lib.network.SimpleHttpListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Posts a wish for a game's cracked version (packagename, title, the installed version) and
 * reads the answer {total, rows: [{packagename, wishstate, wishcount}]}. The attach object is
 * handed back with an error.
 */
public class GameWishDao {

	private final Object attach;
	private final String url;
	private GameItem item;
	private Context context;
	private SimpleHttpListener<GameWish> listener;

	public GameWishDao(Object attach, String url) {
		this.attach = attach;
		this.url = url;
	}

	public void setGameItem(GameItem item) {
		this.item = item;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setListener(SimpleHttpListener<GameWish> listener) {
		this.listener = listener;
	}

	/** Sends the wish, on a new thread when async. */
	public void first(boolean async) {
		Runnable request = new Runnable() {
			@Override
			public void run() {
				listener.onPrepare();
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("packagename", item.getPackagename());
					// String.valueOf turns a null title into the text "null" rather than failing.
					params.put("title", String.valueOf(item.getTitle()));
					// The version is "" when the game is not installed, as LocalAppHelper returns.
					params.put("version", LocalAppHelper.getLocalAppVersion(context, item.getPackagename()));
					JSONObject answer = JSON.parseObject(HttpFactory.post(url, params));
					JSONArray rows = answer.getJSONArray("rows");
					// A missing rows array gives an empty list, so the listener never receives
					// null.
					List<GameWish> wishes = rows == null ? new ArrayList<GameWish>() : rows.toJavaList(GameWish.class);
					// getIntValue gives 0 when total is absent.
					int total = answer.getIntValue("total");
					listener.onCompleting(total, wishes);
					listener.onComplete(total, wishes);
				} catch (Throwable e) {
					e.printStackTrace();
					// Every failure ends here with code -1, whether it is network or parsing. An
					// exception thrown by onCompleting or onComplete also lands here, so onError
					// can follow them.
					listener.onError(-1, e, attach);
				}
			}
		};
		// When async is false the callbacks run on the caller's thread; when true they run on the
		// new thread, not the main one.
		if (async) {
			new Thread(request).start();
		} else {
			request.run();
		}
	}
}
