/*
 * A dialog that asks for two permissions: usage access (upper text) and notification listener
 * access (lower text). Each tap opens the matching system settings screen, or shows a toast if
 * that permission is already granted. onResume runs again on returning from settings and rechecks
 * both permissions. Once both are granted it turns on the do-not-disturb preference and closes the
 * dialog itself; otherwise only the close icon closes it.
 */
package com.elvaren.gamehelper.widgets.dialog;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.elvaren.gamehelper.R;
import com.elvaren.gamehelper.base.BaseDialogFragment;
import com.elvaren.gamehelper.constants.GlobalConstants;
import com.elvaren.gamehelper.service.NotiService;
import com.elvaren.gamehelper.sp.SPManager;

public class DisturbPermissionDialog extends BaseDialogFragment {

    private static final String TAG = "DisturbPermissionDialog";
    private View mRoot;
    private TextView mTvUpper;
    private TextView mTvUnder;
    private ImageView mIvClose;

    public static DisturbPermissionDialog newInstance(){
        return new DisturbPermissionDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.dialog_permissions, container, false);
        initViews(mRoot);
        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back presses and outside taps do not close it, leaving the close icon or the automatic
        // dismissal.
        setCancelable(false);

        // Fixed 280 by 271 dp window with a transparent background, so only the layout's own
        // drawing shows.
        getDialog().getWindow().setLayout(SizeUtils.dp2px(280f), SizeUtils.dp2px(271f));
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Checked on every resume, so granting both permissions in settings and coming back closes
        // the dialog with no further tap. This class only ever sets the flag to true.
        if (NotiService.isNotificationListenerEnabled(Utils.getApp()) && isStatAccessPermissionSet(Utils.getApp())) {
            SPManager.INSTANCE.setDoNotDisturb(true);
            dismiss();
        }
    }

    private void initViews(View root){
        mTvUpper = root.findViewById(R.id.tv_dp_upper);
        mTvUnder = root.findViewById(R.id.tv_dp_under);
        mIvClose = root.findViewById(R.id.iv_dp_close);

        // Enlarges the close icon's touch area by 20 dp.
        ClickUtils.expandClickArea(mIvClose, SizeUtils.dp2px(20f));

        ClickUtils.applySingleDebouncing(mIvClose, GlobalConstants.DEBOUNCE, view -> {
            dismiss();
        });
        ClickUtils.applySingleDebouncing(mTvUpper, GlobalConstants.DEBOUNCE, view -> {
            requestUsagePermission();
        });
        ClickUtils.applySingleDebouncing(mTvUnder, GlobalConstants.DEBOUNCE, view -> {
            requestNotiPermission();
        });
    }

    private void requestNotiPermission() {
        // Settings open only while access is missing; a second tap after granting just shows the
        // toast.
        if (!NotiService.isNotificationListenerEnabled(Utils.getApp())) {
            NotiService.openNotificationListenSettings(getActivity());
        } else {
            ToastUtils.showShort("已取得通知管理权限!");
        }
    }

    private void requestUsagePermission() {
        // If not allow usage permission, navigate to settings
        if (!isStatAccessPermissionSet(Utils.getApp())) {
            try {
                // startActivity throws when no activity handles this action. The exception is
                // caught and printed, and the dialog stays open.
                this.startActivity(
                        new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShort("已取得应用管理权限!");
        }
    }

    /**
     * checkOpNoThrow returns the mode instead of throwing. Only MODE_ALLOWED counts as granted, so
     * MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all read as not granted.
     */
    private boolean isStatAccessPermissionSet(Context context) {
        AppOpsManager appOps = (AppOpsManager) context
                .getSystemService(Context.APP_OPS_SERVICE);

        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }
}
