/*
 * Background service that watches the foreground app on its own HandlerThread. A self-rescheduling
 * message checks the top package every 2000 ms, tracks whether the home screen is up with the
 * screen unlocked and no call active, and reports each package switch. When auto boost is on and a
 * game comes to the front, it opens a play session, runs AccelerateManager on a worker thread and
 * shows progress and the memory result in a float window via the main looper. Leaving the game or
 * turning the screen off saves the session time in GameTimeStats. Screen broadcasts and start/stop
 * intents turn monitoring on and off.
 */
package com.fenrorio.gamebooster.service;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.AppConstants;
import com.fenrorio.gamebooster.base.AppHelper;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.module.acc.engine.AccelerateManager;
import com.fenrorio.gamebooster.module.game.GameManager;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.util.ForegroundAppUtil;
import com.fenrorio.gamebooster.util.GameTimeStats;
import com.fenrorio.gamebooster.util.Logger;
import com.fenrorio.gamebooster.util.MemoryUtil;
import com.fenrorio.gamebooster.view.FloatWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台服务，监控当前所打开程序，当前手机状态等等
 * 比如，是否有游戏被打开了
 */
public class MonitorService extends Service {
	/**
	 * Set on the monitor thread in startBooster and cleared on the worker thread, so it is
	 * volatile; while it is true, a second game switch does not start another boost.
	 */
	private volatile boolean isBoosting;
	FloatWindow floatWindow;
	TextView floatText;
	LinearLayout floatLayout;
	/**
	 * memoryBefore is written on the monitor thread, memoryAfter and memoryGain on the worker
	 * thread, and memoryGain is read in the main-thread runnable.
	 */
	private int memoryBefore;
	private int memoryAfter;
	private int memoryGain;
    private MonitorHandler handler;
    private HandlerThread monitorThread;
    private TelephonyManager telephonyManager;
    private ActivityManager activityManager;
    private PowerManager powerManager;
    private KeyguardManager keyguardManager;
    private AppInfoManager appInfoManager;
    private GameManager gameManager;
    /** 当前前台程序包名 */
    private String foregroundPackage;
    /** 上一个前台程序包名 */
    private String lastForegroundPackage;
    private int sessionCount;
    /**
     * Runs on the main thread. Screen off stops the tick loop and closes any open session; screen
     * on restarts monitoring. ACTION_USER_PRESENT is registered but deliberately falls through
     * with no action.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!Intent.ACTION_USER_PRESENT.equals(action)) {
                if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    stopMonitoring();
                    onScreenOff();
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    startMonitoring();
                    GameManager.getInstance(getApplicationContext()).onScreenOn();
                }
            }
        }
    };

    /**
     * Holds bare package names on Lollipop and later, and "package/activity" pairs below that;
     * checkForegroundApp must build its lookup key in the same format.
     */
    private ArrayList<String> homePackages = new ArrayList<String>();
    /**
     * Written from the main thread (receiver, onStartCommand) and read on the monitor thread,
     * hence volatile.
     */
    private volatile boolean monitoring = false;
    /** true 表示当前处于桌面、屏幕已解锁且未通话 */
    private boolean boostActive = false;
	// 游戏会话开始的时间
	private long sessionStartTime = 0;

    /**
     * 服务是否已启动
     */
    private volatile boolean isStarted = false;


    /**
     * Package and activity of the open play session; a null package or a zero start time means no
     * session, and recordSessionEnd returns early in that case.
     */
    private String sessionPackage = null;
    private String sessionActivity = null;
    @Override
    public void onCreate() {
        super.onCreate();
        // All handler messages, and so all handleMonitorMessage work, run on this thread's looper,
        // not on the main thread.
        monitorThread = new HandlerThread("MonitorThread");
        monitorThread.start();
        handler = new MonitorHandler(monitorThread.getLooper());
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        appInfoManager = AppInfoManager.getInstance(this);
        gameManager= GameManager.getInstance(this);
        registerScreenReceiver();
        // monitoring is still false here, so this call returns without filling the list; it gets
        // filled by the refresh message that startMonitoring posts.
        refreshHomePackages();
        initFloatWindow();
    }
    private void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, filter);
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	String action;
    	// Any intent other than ACTION_STOP_MONITOR, including a null one, ends in
    	// startMonitoring. START_NOT_STICKY means the system does not recreate the service on its
    	// own after killing it.
    	if (null != intent) {
            action = intent.getAction();
            if (AppConstants.ACTION_START_MONITOR.equals(action)) {
	            this.startMonitoring();
	        }
	        else if(AppConstants.ACTION_STOP_MONITOR.equals(action)){
	            this.stopMonitoring();
	            return START_NOT_STICKY;
	        }
        }
    	
        this.startMonitoring();

        return START_NOT_STICKY;
    }
    
    /**
     * 不监听当前前台程序信息
     * */
    private void stopMonitoring(){
        // Drops queued refresh and tick messages. With monitoring false, both monitorTick and
        // refreshHomePackages return without doing any work.
        handler.removeMessages(MonitorHandler.MSG_REFRESH_HOME_PACKAGE);
        handler.removeMessages(MonitorHandler.MSG_MONITOR);
        monitoring = false;
    }
    /**
     * 监听当前前台程序信息
     * */
    private void startMonitoring(){
        monitoring = true;
        // Both messages go to the same looper and run in FIFO order, so the home list is refilled
        // before the first tick reads it.
        handler.sendEmptyMessage(MonitorHandler.MSG_REFRESH_HOME_PACKAGE);
        handler.sendEmptyMessage(MonitorHandler.MSG_MONITOR);
    }
    
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        // Quitting the looper discards any pending tick or refresh messages.
        monitorThread.quit();
    }
   

    public void handleMonitorMessage(Message msg) {
        switch (msg.what) {
            case MonitorHandler.MSG_REFRESH_HOME_PACKAGE:
                refreshHomePackages();
                break;
            case MonitorHandler.MSG_MONITOR:
                monitorTick();
                break;
        }

    }
    
    
    private class MonitorHandler extends Handler {
        /**
         * These codes only need to differ from each other within this handler.
         */
        static final int MSG_MONITOR = 6;
        static final int MSG_REFRESH_HOME_PACKAGE = 5;

        public MonitorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService.this.handleMonitorMessage(msg);
        }
    }
    /**
     * 判断当前前台界面是否是桌面，并更新当前前台程序信息
     * @return 如果是桌面则返回0，否则返回1
     */
    private int checkForegroundApp() {  	
    		// A null package name counts as "not home" (result 1) and skips updateForeground, so
    		// no app switch is reported for that tick.
    		Pair<String, String> pair=ForegroundAppUtil.getForegroundApp(this, activityManager);
            String packageName=pair.first;
            String activityName=pair.second;
    	    int res;
    	    if(null==packageName){
    	        res = 1;
    	    }
    	    else{
    	        updateForeground(packageName);
    	    	String pn;
    	    	//5.0以后没有后面的部分
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    pn = packageName;
    	    	}
    	    	else{
    	    	   pn = packageName + "/" + activityName;
    	    	}
    	    	if (this.homePackages.contains(pn)){
                    res = 0;
    	    	}
    	    	else {            	                	
                	res = 1;
    	    	}
    	    }
    	    return res; 

    }
    private void updateForeground(String foreground) {
        // The first call copies the current package into lastForegroundPackage, so no switch is
        // reported. Later, if the last package was "A" and the current one is "B",
        // handleAppSwitch("A", "B") runs and last becomes "B".
        this.foregroundPackage = foreground;
        if (null == this.lastForegroundPackage){
            this.lastForegroundPackage = this.foregroundPackage;
        }
        if (!this.foregroundPackage.equals(this.lastForegroundPackage)) {
            handleAppSwitch(this.lastForegroundPackage, this.foregroundPackage);
            this.lastForegroundPackage = this.foregroundPackage;
        }
    }
    
    private void monitorTick() {
    	boolean state = false;
        if (this.monitoring) {
            // Removing any queued tick before reposting keeps a single tick chain, even when
            // startMonitoring has posted an extra MSG_MONITOR.
            handler.removeMessages(MonitorHandler.MSG_MONITOR);
            // state turns true only on a transition. For example, home, unlocked and idle while
            // boostActive is false sets it to true and reports once; later ticks in the same
            // condition report nothing.
            if (checkForegroundApp() == 0 && isScreenUnlocked() && isCallIdle()) {
                if (!this.boostActive) {
                    this.boostActive = true;
                    state = true;
                }
            }
            else {
                if (this.boostActive) {
                    this.boostActive = false;
                    state = true;
                }
            }
            if (state){
                onBoostStateChanged(this.boostActive);
            }
            handler.sendEmptyMessageDelayed(MonitorHandler.MSG_MONITOR, 2000L);
        }
    }

    private void refreshHomePackages() {
        if (this.monitoring) {
            // Both the refresh and the lookup in checkForegroundApp run on the monitor thread. A
            // MAIN/HOME query returns every installed launcher activity.
            synchronized (this.homePackages) {
                this.homePackages.clear();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                List<ResolveInfo> lst = getPackageManager().queryIntentActivities(intent, 0);
                if (lst != null) {
                    for (ResolveInfo info : lst) {           
                    	//5.0以后等于就足够了
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        	    			this.homePackages.add(info.activityInfo.packageName);
        	    		}
        	    		else{  	         			
           					this.homePackages.add(info.activityInfo.packageName + "/" + info.activityInfo.name);
        	    		}
                    }
                }
            }
        }
    }
    
    private boolean isCallIdle() {
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
    
    private boolean isScreenUnlocked() {
        // The screen counts as unlocked only when it is on and the keyguard is not in restricted
        // input mode.
        return this.powerManager.isScreenOn()
                && !this.keyguardManager.inKeyguardRestrictedInputMode();
    }
    
    private void onBoostStateChanged(boolean active) {
    }
    
    private void handleAppSwitch(String fromPackage, String toPackage) {
        // With auto boost off, no session is opened or closed and no boost runs.
        if (AppSettings.isAutoBoostEnabled(this)){
            // A switch from this app itself into a game opens no session. A game-to-game switch
            // takes this branch, closing the old session before opening the new one.
            if (this.gameManager.isGame(toPackage) && !getPackageName().equals(fromPackage)) {//打开游戏
                recordSessionEnd();
                this.sessionPackage = toPackage;
                this.sessionStartTime = System.currentTimeMillis();
                startBooster(toPackage);
            }
            else if (this.gameManager.isGame(fromPackage)) {
                recordSessionEnd();
            }
        }
    }

    
    private void recordSessionEnd() {
        if ((null == this.sessionPackage) || (0L == this.sessionStartTime)){
            return;
        }
        // The (int) cast applies to the millisecond difference before the division by 1000, so
        // whole seconds are kept; 7500 ms becomes 7.
        int duration = (int)(System.currentTimeMillis() - this.sessionStartTime) / 1000;
        if ((duration > 10) || (duration < 0)) {
            duration = 10;
        }
        GameTimeStats.getInstance(this).addPlayTime(this.sessionPackage, duration);

        // Clearing the session means a later call, for example on screen off after leaving the
        // game, returns early instead of counting the time twice.
        this.sessionStartTime = 0L;
        this.sessionCount = 0;
        this.sessionPackage = null;
        this.sessionActivity = null;
    }
    /**
     * 屏幕关闭时执行
     * */
    private void onScreenOff() {
        recordSessionEnd();
    }


    
    private void initFloatWindow() {
    	 // The view is inflated once from the application context and reused by every boost
    	 // through the same FloatWindow.
    	 floatLayout = (LinearLayout)LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
    	 floatText = floatLayout.findViewById(R.id.float_text);
    	 floatWindow = new FloatWindow(getApplication(), floatLayout);
    }
    private void startBooster(final String packageName){
    	 Logger.d("MonitorService", "startBooster");
         if (!(isBoosting)) {
             isBoosting = true;

         	// onBoostStart runs before the baseline memory reading is taken.
         	AppHelper.onBoostStart(MonitorService.this, packageName, false);
             memoryBefore = MemoryUtil.getMemoryInfo()[0];
             Handler handler = new Handler(Looper.getMainLooper());
        	 // Views are touched only through a main-looper Handler; the booster text is shown
        	 // with show(3500) while acceleration runs.
        	 handler.post(new Runnable() { // 更新UI需用到Handler post
        	 @Override
        	  public void run() {
        		 floatText.setText(R.string.booster_view_tv_string);
        		 floatWindow.show(3500);
        	 }
        	 });
             // accelerate(false) runs on a separate thread, so neither the main thread nor the
             // monitor loop waits for it.
             new Thread(new Runnable() {
               public void run() {
                 AccelerateManager.getInstance(MonitorService.this).accelerate(false);
                 memoryAfter = MemoryUtil.getMemoryInfo()[0];
                 memoryGain = 0;
                 if (memoryAfter > memoryBefore){
                	  // Gain is the relative rise in percent: before 1000 and after 1050 gives 50
                	  // / 1000 × 100 = 5. If the reading does not rise, the gain stays 0.
                	  memoryGain = (int)((memoryAfter - memoryBefore) / (memoryBefore * 1.0F) * 100.0F);
                 }
                 Handler handler = new Handler(Looper.getMainLooper());
            	 handler.post(new Runnable() { // 更新UI需用到Handler post
            	 @Override
            	  public void run() {
            		 // A gain below 3, 0 included, shows the fast message; otherwise the formatted
            		 // result with the percentage is shown.
            		 if(memoryGain < 3){
                           floatText.setText(R.string.main_activity_meminfo_fast);
                           floatWindow.show(2000);
                     }else{
                          floatText.setText(getString(R.string.booster_view_tv_acc_result, memoryGain));
                          floatWindow.show(2000);
                     }
            	 }
            	 });
                 // Cleared after the result is posted, so the next game switch can boost again.
                 isBoosting = false;
               }
             }).start();
         }

    }
}
