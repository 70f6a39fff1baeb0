/*
 * Gates app start-up with two parallel paths. onCreate starts a 500 ms readiness poll through
 * MessageHandler and shows the consent dialog unless consent was already saved. Each path sets one
 * flag, agreed or splashFinished, and both call goToNextScreen, which proceeds only when both
 * flags are true, so whichever path finishes last opens the next screen. The application's
 * getKpEnabled flag chooses between the two possible next screens. Back and home key presses are
 * swallowed while this screen is showing.
 */
package com.fenrorio.gamebooster;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fenrorio.gamebooster.base.IWanApplication;
import com.fenrorio.gamebooster.base.ui.ConfirmDialog;
import com.fenrorio.gamebooster.base.MessageHandler;
import com.fenrorio.gamebooster.util.AppSettings;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.util.Logger;
import com.ralvotix.activity.ToutiaoSplashActivity;

/**
 * Splash gate. It leaves only when the privacy terms are agreed and the switch state is ready, or
 * the readiness poll has given up.
 */
public class RSplashActivityCheck extends Activity implements
		MessageHandler.MessageCallback {

	private Context context;
	private MessageHandler handler;
	private ConfirmDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;

		// MessageHandler passes each message back to handleMessage. Message 1000 is the readiness
		// check, first run after 500 ms.
		handler = new MessageHandler(this);
		handler.sendEmptyMessageDelayed(1000, 500);
		// The dialog is shown while the poll is already running, so the user reads the terms while
		// readiness is checked.
		showPrivacyDialog();
	}

    String logTag = "RSplashActivityCheck";


    private void showPrivacyDialog(){
        // When consent is already saved, only the flag is set. goToNextScreen is left to the poll,
        // which sets the other flag.
        if(AppSettings.isPrivacyAgreed(context)) {
            agreed = true;
        }else {
            if (dialog == null) {
                dialog = new ConfirmDialog(this);
            }
            dialog.setTitle(R.string.dialog_tips);
            dialog.setTitle("服务协议和隐私郑策");

            final String content = "    请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，包括但不限于：为了更好的为你提供服务，我们需要收集你的设备信息、操作日志等个人信息。你也可以在\"设置\"中查看\"服务协议\"和\"隐私政策\"各条款。你可阅读"+
                    "《服务协议》"+"和"+"《隐私权限》"+
                    "了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。";

            // Both bracketed titles must appear in content exactly as written in the setSpan
            // calls. Otherwise indexOf returns -1 and setSpan throws for a negative start.
            final int index1 = content.indexOf("《服务协议》");
            final int index2 = content.indexOf("《隐私权限》");

            Logger.d(logTag,"index1:"+index1);
            Logger.d(logTag,"index1:"+index2);

            Logger.d(logTag,"content length:"+content.length());
            Logger.d(logTag,"index1 length:"+"《服务协议》".length());
            Logger.d(logTag,"index2 length:"+"《隐私权限》".length());

            //显示提示框
            TextView textView = new TextView(context);
            textView.setTextColor(context.getResources().getColor(R.color.common_black));

            SpannableStringBuilder style = new SpannableStringBuilder(content);
            // The first link opens ServicesProtocolsActivity and is drawn blue and underlined.
            ClickableSpan clickSpan = new ClickableSpan(){
                @Override
                public void onClick(View view){
                    context.startActivity(new Intent(context,ServicesProtocolsActivity.class));
                }
                @Override
                public void updateDrawState(TextPaint ds){
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.common_blue_light));
                    ds.setUnderlineText(true);
                }
            };

            // 设置文本的可点击区域
            style.setSpan(clickSpan, index1, index1 + "《服务协议》".length(),
                    // TextView或EditeView必须调用 setMovementMethod 方法
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Reassigning the variable is fine because the first span is already attached to the
            // text.
            clickSpan = new ClickableSpan(){
                @Override
                public void onClick(View view){
                    Logger.d(logTag,"click 2:");
                    context.startActivity(new Intent(context,PrivacyPolicyActivity.class));
                }
                @Override
                public void updateDrawState(TextPaint ds){
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.common_blue_light));
                    ds.setUnderlineText(true);
                }
            };

            // 设置文本的可点击区域
            style.setSpan(clickSpan, index2, index2 + "《隐私权限》".length(),
                    // TextView或EditeView必须调用 setMovementMethod 方法
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setTextSize(16);
            textView.setPadding(30,20,20,20);
            textView.setText(style);

// 这句话必须调用，否则点击事件无效
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            dialog.setContentView(textView);
            // Declining finishes this screen and asks AppUtils to kill a named process. No consent
            // is saved, so the dialog appears again on the next launch.
            dialog.setNegativeButton(R.string.button_not_use_now, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    AppUtils.killProcess(context,"com.elvaren.gamehelper:webpage");
                }
            });
            // Consent is saved before moving on. goToNextScreen still waits until the poll has set
            // splashFinished.
            dialog.setPositiveButton(R.string.button_agree, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreed = true;
                    AppSettings.setPrivacyAgreed(context,true);
                    goToNextScreen();
                }
            });
            dialog.show();
        }
    }

    /**
     * agreed comes from saved or given consent, splashFinished from the poll. retryCount counts
     * the polls that found the switch state not ready.
     */
    private boolean agreed;
    private boolean splashFinished;
    private int retryCount = 0;

    /**
     * Does nothing until both flags are true. finish follows startActivity so the splash screen is
     * not left in the back stack.
     */
    private void goToNextScreen(){
        if(agreed && splashFinished){
            IWanApplication app = IWanApplication.getInstance();
            if(app.getKpEnabled()) {
                startActivity(new Intent(this, ToutiaoSplashActivity.class));
                finish();
            }else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }
    }

	@Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Returning true consumes back and home key presses, so those keys do not close the gate.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK ||keyCode == KeyEvent.KEYCODE_HOME)
    	{
    		return true;
    	}
       
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void handleMessage(Message msg) {
		// Drops a pending poll once the activity is finishing, for example after the user declines
		// the terms.
		if (isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 1000:

			if (IWanApplication.getInstance().getSwitchStateReady()) {
                splashFinished = true;
                goToNextScreen();
            }else{
                retryCount++;
                // After 10 unready polls, about 5 s, the poll gives up: the next screen opens once
                // the terms are agreed.
                if(retryCount >= 10){
                    splashFinished = true;
                    goToNextScreen();
                }else {
                    // Only one poll message is pending at any time; each unready check schedules
                    // the next one 500 ms later.
                    handler.sendEmptyMessageDelayed(1000, 500);
                }
            }

			break;
		default:
			break;
		}
	}
}
