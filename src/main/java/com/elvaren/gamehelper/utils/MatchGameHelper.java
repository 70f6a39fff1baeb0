/*
 * Runs one match on a background thread and reports to the listener through a main-looper Handler.
 * matchGame calls onStart and collects the installed apps that are neither system apps nor this
 * app. It passes that list to onLocalLoaded, then posts it and saves each returned game through
 * the JSON process before onResult. The instance is a process-wide singleton that keeps the
 * application context and the first process it is given.
 */
package com.elvaren.gamehelper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jaldara.jsonserialize.JsonSerializeProcess;
import com.jaldara.lib.datainterface.domain.GameItem;
import com.jaldara.lib.http.HttpFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches the installed user apps against the match service: posts them ("match" = JSON
 * {total, rows: [{packagename, title, version, versioncode, signature}]}) and takes back the
 * games ({rows: [game items]}), each saved in the JSON cache. Result codes: 1 games found,
 * 2 none, 3 the request failed. The listener is called on the main thread.
 */
public class MatchGameHelper {

	public interface MatchingListener {
		void onStart();

		void onResult(int resultCode, List<GameItem> results);

		void onLocalLoaded(List<PackageInfo> list);
	}

	private static final String MATCH_URL = "http://api0.example/mzwhelper/mzw_crack_match.php";
	/**
	 * Created by the first getInstance call; later calls ignore their arguments.
	 */
	private static MatchGameHelper instance;

	private final Context context;
	private final JsonSerializeProcess process;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MatchGameHelper(Context context, JsonSerializeProcess process) {
		// Keeps the application context, so the singleton holds no reference to an Activity.
		this.context = context.getApplicationContext();
		this.process = process;
	}

	/**
	 * synchronized, so two threads calling it at once still create only one instance.
	 */
	public static synchronized MatchGameHelper getInstance(Context context, JsonSerializeProcess process) {
		if (instance == null) {
			instance = new MatchGameHelper(context, process);
		}
		return instance;
	}

	public void matchGame(Activity activity, final MatchingListener listener) {
		// Runs on the caller's thread, before the work thread starts.
		listener.onStart();
		new Thread() {
			@Override
			public void run() {
				final List<PackageInfo> apps = loadUserApps();
				// Posted before the network request on the same Handler, so onLocalLoaded always
				// arrives before onResult.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLocalLoaded(apps);
					}
				});
				final ArrayList<GameItem> games = new ArrayList<GameItem>();
				int code;
				try {
					// With no user apps no request is sent, and the result code becomes 2.
					if (!apps.isEmpty()) {
						games.addAll(request(apps));
					}
					// Saving happens on this thread. If a save throws, the code becomes 3 even
					// though games were found, and the list passed on still holds them.
					for (GameItem game : games) {
						process.saveProcess(game);
					}
					// For example, two games returned give 1, and an empty or missing rows array
					// gives 2.
					code = games.isEmpty() ? 2 : 1;
				} catch (Throwable e) {
					e.printStackTrace();
					code = 3;
				}
				// Copied to a final local so the posted Runnable can read it.
				final int resultCode = code;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResult(resultCode, games);
					}
				});
			}
		}.start();
	}

	@SuppressWarnings("deprecation")
	private List<PackageInfo> loadUserApps() {
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		for (PackageInfo p : context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES)) {
			// An updated system app keeps FLAG_SYSTEM, so it is skipped as well.
			if (p.applicationInfo == null || (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| p.packageName.equals(context.getPackageName())) {
				continue;
			}
			apps.add(p);
		}
		return apps;
	}

	private List<GameItem> request(List<PackageInfo> apps) throws Exception {
		PackageManager pm = context.getPackageManager();
		// One row per app; for example, three apps give total 3 and three rows.
		JSONArray rows = new JSONArray();
		for (PackageInfo p : apps) {
			JSONObject row = new JSONObject();
			row.put("packagename", p.packageName);
			row.put("title", p.applicationInfo.loadLabel(pm).toString());
			row.put("version", p.versionName);
			row.put("versioncode", p.versionCode);
			row.put("signature", LocalAppHelper.getSignatureMD5(context, p.packageName));
			rows.add(row);
		}
		JSONObject body = new JSONObject();
		body.put("total", rows.size());
		body.put("rows", rows);
		Map<String, String> params = new HashMap<String, String>();
		// The whole body is sent as one form field, "match", holding the JSON text.
		params.put("match", body.toJSONString());
		// A failed post, or an answer that does not parse to an object, throws here, and matchGame
		// turns that into code 3.
		JSONArray games = JSON.parseObject(HttpFactory.post(MATCH_URL, params)).getJSONArray("rows");
		// A missing rows array gives an empty list, which leads to code 2.
		return games == null ? new ArrayList<GameItem>() : games.toJavaList(GameItem.class);
	}
}
