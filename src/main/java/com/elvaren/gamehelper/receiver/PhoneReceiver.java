/*
 * Listens for phone-state and incoming-SMS broadcasts and routes each one by its action. A ringing
 * call only has its incoming number logged. An incoming SMS is aborted when the do-not-disturb
 * setting is on and the package of the app view model's current game is in the foreground. The
 * telephony service handle is the only state kept, and it is fetched again on every receive.
 */
package com.elvaren.gamehelper.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.elvaren.gamehelper.base.BaseApp;
import com.elvaren.gamehelper.orm.entity.GameEntity;
import com.elvaren.gamehelper.sp.SPManager;

public class PhoneReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneReceiver";
    private TelephonyManager telephonyManager;
    private final String PHONE_RECEIVER_ACTION = TelephonyManager.ACTION_PHONE_STATE_CHANGED;
    private final String SMS_RECEIVER_ACTION = Telephony.Sms.Intents.SMS_RECEIVED_ACTION;

    @Override
    public void onReceive(Context context, Intent intent) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String action = intent.getAction();
        Log.d(TAG, "获取action：" + action);
        //电话状态变化
        if (PHONE_RECEIVER_ACTION.equals(action)) {
            onReceivePhoneCall(context, intent);
        } else if (SMS_RECEIVER_ACTION.equals(action)) { //短信（接收）
            onReceiveSMS(context, intent);
        }
    }

    private void onReceivePhoneCall(Context context, Intent intent) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The state is read from the service, not from the intent; any state other than ringing
        // falls through and nothing happens.
        int callState = telephonyManager.getCallState();
        switch (callState) {
            case TelephonyManager.CALL_STATE_RINGING: {
                //获取来电号码
                String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // The extra may be absent, and then null is logged.
                Log.i(TAG, "当前电话号码：" + incomingNumber);
                break;
            }
        }
    }

    private void onReceiveSMS(Context context, Intent intent) {
        Log.d(TAG, "onReceiveSMS: ");
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            boolean dontDisturb = SPManager.INSTANCE.getDoNotDisturb();
            // The setting defaults to off, so SMS pass through until the user turns it on.
            if (!dontDisturb) return;
            GameEntity game = BaseApp.getAppViewModel().getCurrentGame();
            // With no current game or no package, there is nothing to check, so the SMS is let
            // through.
            if (game == null || game.pkg == null) return;
            boolean appForeground = AppUtils.isAppForeground(game.pkg);
            if (appForeground) {
                // This only has an effect on an ordered broadcast, where it keeps lower-priority
                // receivers from getting the SMS.
                abortBroadcast();
            }
        }

    }
}
