/*
 * Lists download tasks in two groups, finished and unfinished, in a pinned-header expandable list.
 * onCreate builds the views and runs loadTask on a background executor. That task reads every
 * download, builds a DownloadTaskItem for each, registers the unfinished ones for download
 * callbacks, and posts progress and the sorted lists to the handler. Download callbacks and
 * package install or remove events are all turned into handler messages, so handleMessage is the
 * one place items and the adapter change. An observer on the adapter switches to the empty view
 * when the last task goes, and onDestroy removes the listeners.
 */
package com.fenrorio.gamebooster.module.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.download.core.DownloadInfo;
import com.download.core.DownloadManager;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.MessageHandler;
import com.fenrorio.gamebooster.base.apps.AppInfo;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.base.concurrent.TaskExecutor;
import com.fenrorio.gamebooster.base.stats.Analytics;
import com.fenrorio.gamebooster.util.AppUtils;
import com.fenrorio.gamebooster.util.InfoBarUtils;
import com.fenrorio.gamebooster.util.Logger;
import com.fenrorio.gamebooster.util.SizeUtils;
import com.fenrorio.gamebooster.view.EmptyView;
import com.fenrorio.gamebooster.view.LoadInsideView;
import com.fenrorio.gamebooster.view.PinnedHeaderExpandableListView;
import com.fenrorio.gamebooster.view.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadCenterActivity extends Activity implements View.OnClickListener,
        AppInfoManager.AppChangeListener, MessageHandler.MessageCallback, DownloadTaskItem.Listener,
        PinnedHeaderExpandableListView.OnHeaderUpdateListener {

    private static final String TAG = "DownloadMgrActivity";

    /**
     * Codes read by handleMessage. For state and progress messages, arg1 is the state, arg2 the
     * progress and obj the task item. For loading progress, arg1 is a percentage.
     */
    private static final int MSG_LOADING_PROGRESS = 1000;
    private static final int MSG_LOADED_COMPLETE  = 1001;
    private static final int MSG_STATE_UPDATE     = 1002;
    private static final int MSG_PROGRESS_UPDATE  = 1003;
    private static final int MSG_COMPLETED_UPDATE = 1004;
    private static final int MSG_DELETED_UPDATE   = 1005;
    private static final int MSG_APP_INSTALLED    = 1006;
    private static final int MSG_APP_REMOVED      = 1007;

    private TitleBar                      titleBar;
    private EmptyView                     emptyView;
    private LoadInsideView                loadingView;
    private FrameLayout                   listLayout;
    private PinnedHeaderExpandableListView listView;
    private DownloadListAdapter           adapter;

    private DownloadManager               downloadManager;

    private TextView                      infoBar;

    /**
     * True only after a non-empty load has registered emptyObserver, so onDestroy unregisters only
     * what was registered.
     */
    private boolean                       observerRegistered = false;
    private ImageView                     backButton;
    private Handler                       handler;
    private View                          contentView;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_center);

        DownloadHelper.init(this);
        Intent intent = getIntent();
        String from = intent.getStringExtra("from");
        // Only an intent whose "from" extra is exactly "from_statusbar" counts as a status-bar
        // click. A missing extra is simply skipped.
        if ("from_statusbar".equals(from)) {
            DownloadHelper.onStatusBarClick();
        }
        downloadManager = DownloadHelper.getDownloadManager(this);
        handler = new MessageHandler(this);

        // Views and the adapter are set up before the load starts, because the messages the load
        // posts update them.
        initViews();
        loadDownloads();

        // Added here and removed in onDestroy. Package events arriving before the load completes
        // still go through handleMessage.
        AppInfoManager.getInstance(this).addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
        Analytics.onPageStart(this, "DlCenterPg");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onPause(this);
        Analytics.onPageEnd(this, "DlCenterPg");
    }

    private void initViews() {
        loadingView = findViewById(R.id.loading_view);
        emptyView = findViewById(R.id.empty_view);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.download_center);
        backButton = titleBar.getIconView(0);
        backButton.setOnClickListener(this);

        contentView = findViewById(R.id.loaded_content_view);
        infoBar = findViewById(R.id.info_bar);
        infoBar.setText(InfoBarUtils.getText(this));

        listView = findViewById(R.id.list);
        listLayout = findViewById(R.id.list_layout);

        adapter = new DownloadListAdapter(this, downloadManager, listView);
        listView.setAdapter(adapter);

        // set header update listener
        listView.setOnHeaderUpdateListener(this);

        // handle group click event
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so tapping a header never collapses
                // or expands its group.
                return true;
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppInfoManager.getInstance(this).removeListener(this);
        if (observerRegistered) {
            adapter.unregisterDataSetObserver(emptyObserver);
        }
        // Unregisters every child item the adapter holds, including done items that loadTask never
        // registered.
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            for (int i = 0; i < adapter.getChildrenCount(group); i++) {
                DownloadTaskItem task = (DownloadTaskItem) adapter.getChild(group, i);
                downloadManager.unregisterListener(task.info, task);
            }
        }
    }

    private void loadDownloads() {
        TaskExecutor.getInstance().execute(loadTask);
    }

    private final Runnable loadTask = new Runnable() {

        @Override
        public void run() {
            Context context = getApplicationContext();
            List<DownloadInfo> tasks = downloadManager.getAllDownloads();
            List<DownloadTaskItem> doneTasks = new ArrayList<DownloadTaskItem>();
            List<DownloadTaskItem> pendingTasks = new ArrayList<DownloadTaskItem>();

            // Loading starts at 10 percent, and the remaining 90 is shared out across the tasks in
            // the loop below.
            handler.obtainMessage(MSG_LOADING_PROGRESS, 10, 0).sendToTarget();
            int size = tasks.size();
            int i = 0;

            for (DownloadInfo task : tasks) {
                // Entries with status -1 are only logged. They get no item, are not counted in i,
                // and join neither list.
                if (task.status == -1) {
                    // invalid download state
                    Logger.d(TAG, "invalid download state: " + task.packageName);
                    continue;
                }
                DownloadTaskItem dlTask = new DownloadTaskItem(context, task, DownloadCenterActivity.this);
                dlTask.sizeText = context.getString(R.string.common_info_apk_size, SizeUtils.formatSize(task.totalSize));
                dlTask.versionText = context.getString(R.string.common_info_apk_version, dlTask.info.versionName);

                AppInfo appInfo = AppInfoManager.getInstance(context).getAppInfo(dlTask.info.packageName);

                // Finished downloads go to group 2. Their status is 3 when control is 2, or when
                // the package is installed (the installed version is recorded then), and 1
                // otherwise.
                if (task.status == DownloadInfo.DONE) {
                    dlTask.group = 2;
                    if (task.control == 2) {
                        dlTask.status = 3;
                    } else {
                        if (appInfo != null) {
                            dlTask.status = 3;
                            dlTask.installedVersion = AppUtils.getInstalledVersion(context, task.packageName);
                        } else {
                            dlTask.status = 1;
                        }
                    }
                    dlTask.loadDisplayInfo(context);
                    doneTasks.add(dlTask);
                } else {
                    // Unfinished downloads go to group 1. Only these are registered with the
                    // download manager here.
                    dlTask.group = 1;

                    // A task without an icon URL whose package is installed shows the installed
                    // app's icon instead.
                    if (dlTask.info.iconUrl == null && appInfo != null) {
                        // load app icon from the installed app
                        dlTask.icon = appInfo.getIcon();
                    }

                    pendingTasks.add(dlTask);

                    downloadManager.registerListener(task, dlTask);
                }

                i++;
                // Multiplying before dividing keeps the integer result close. With 3 tasks the
                // steps are 40, 70 and 100; with 7 tasks the first step is 10 + 90 / 7 = 22. With
                // no tasks the loop never runs, so there is no division by zero.
                int progress = 10 + i * 90 / size;
                handler.obtainMessage(MSG_LOADING_PROGRESS, progress, 0).sendToTarget();
            }

            Collections.sort(pendingTasks, new DownloadTaskItem.PendingComparator());
            Collections.sort(doneTasks, new DownloadTaskItem.DoneComparator());

            // Done comes first and pending second. MSG_LOADED_COMPLETE unpacks the array by these
            // indexes.
            Object[] data = new Object[] { doneTasks, pendingTasks };
            handler.obtainMessage(MSG_LOADED_COMPLETE, data).sendToTarget();
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        // Messages handled once the activity is finishing are dropped, so late updates never touch
        // its views or adapter.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_STATE_UPDATE: {
                DownloadTaskItem task = (DownloadTaskItem) msg.obj;
                task.state = msg.arg1;
                adapter.notifyDataSetChanged();
                break;
            }
            case MSG_PROGRESS_UPDATE: {
                DownloadTaskItem taskProgress = (DownloadTaskItem) msg.obj;
                taskProgress.state = msg.arg1;
                taskProgress.progress = msg.arg2;
                adapter.notifyDataSetChanged();
                break;
            }
            case MSG_COMPLETED_UPDATE: {
                DownloadTaskItem task = (DownloadTaskItem) msg.obj;
                task.state = msg.arg1;
                // finishTime records when this message is handled.
                task.finishTime = System.currentTimeMillis();
                adapter.onTaskCompleted(task);
                break;
            }
            case MSG_DELETED_UPDATE: {
                DownloadTaskItem task = (DownloadTaskItem) msg.obj;
                adapter.removeTask(task);
                break;
            }
            // Both an added and a replaced package mark the matching tasks as installed.
            case MSG_APP_INSTALLED:
                String pkg = (String) msg.obj;
                adapter.updateInstallState(pkg, true);
                break;
            case MSG_APP_REMOVED:
                String removePkg = (String) msg.obj;
                adapter.updateInstallState(removePkg, false);
                break;
            case MSG_LOADED_COMPLETE: {
                Object[] data = (Object[]) msg.obj;
                List<DownloadTaskItem> done = (List<DownloadTaskItem>) data[0];
                List<DownloadTaskItem> pending = (List<DownloadTaskItem>) data[1];
                adapter.setData(done, pending);
                loadingView.setVisibility(View.GONE);

                // When both lists are empty only the empty view is shown, and emptyObserver is
                // never registered, so later adapter changes do not toggle views.
                if (done.size() == 0 && pending.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    contentView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);

                    adapter.registerDataSetObserver(emptyObserver);
                    observerRegistered = true;
                }
                break;
            }
            case MSG_LOADING_PROGRESS:
                // arg1 is the percentage computed in loadTask, from 10 up to at most 100.
                loadingView.setLoadingText(getString(R.string.loading_progress, msg.arg1));
                break;
        }
    }

    private DataSetObserver emptyObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // Runs after each adapter change once a non-empty load has finished. When the count
            // drops to zero, the list is swapped for the empty view.
            if (adapter.getTaskCount() == 0) {
                // all tasks deleted
                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        }

    };

    @Override
    public void onStateChanged(DownloadTaskItem task, int state) {
        // Download callbacks only post messages. The item's fields and the adapter change later,
        // in handleMessage.
        handler.obtainMessage(MSG_STATE_UPDATE, state, 0, task).sendToTarget();
    }

    @Override
    public void onProgressChanged(DownloadTaskItem task, int state, int progress) {
        handler.obtainMessage(MSG_PROGRESS_UPDATE, state, progress, task).sendToTarget();
    }

    @Override
    public void onStatusChanged(DownloadTaskItem task, boolean completed, int state, int errorCode) {
        // A completed status becomes a completion message, DELETED becomes a removal, and any
        // other state a plain state update. The errorCode is not forwarded in any case.
        if (completed) {
            handler.obtainMessage(MSG_COMPLETED_UPDATE, state, 0, task).sendToTarget();
        } else {
            if (state == DownloadInfo.DELETED) {
                handler.obtainMessage(MSG_DELETED_UPDATE, task).sendToTarget();
            } else {
                handler.obtainMessage(MSG_STATE_UPDATE, state, 0, task).sendToTarget();
            }
        }
    }

    @Override
    public void onTaskUpdated(AppInfoManager.AppEvent info) {
        // Only PackageEvent instances are handled, and only the added, replaced and removed states
        // post a message. Null and other events are ignored.
        if (info == null || !(info instanceof AppInfoManager.PackageEvent)) {
            return;
        }

        AppInfoManager.PackageEvent event = (AppInfoManager.PackageEvent) info;
        if (event.state == AppInfoManager.STATE_ADDED
                || event.state == AppInfoManager.STATE_REPLACED) {
            handler.obtainMessage(MSG_APP_INSTALLED, event.packageName).sendToTarget();
        } else if (event.state == AppInfoManager.STATE_REMOVED) {
            handler.obtainMessage(MSG_APP_REMOVED, event.packageName).sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            finish();
        }
    }

    @Override
    public View createHeaderView() {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, so list layout params are set by hand: full width, with its
        // height from common_group_height.
        View headerView = inflater.inflate(R.layout.list_header_item, null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.common_group_height));
        headerView.setLayoutParams(params);
        return headerView;
    }

    @Override
    public void updateHeaderView(View headerView, int groupPosition) {
        // Positions outside 0 to groupCount - 1 leave the header unchanged. This includes -1 and
        // any call made before the adapter exists.
        if (adapter == null || groupPosition == -1 || groupPosition < 0
                || groupPosition >= adapter.getGroupCount()) {
            return;
        }

        TextView groupText = headerView.findViewById(R.id.group_text);
        // The group object is an Integer used as a string resource id and formatted with that
        // group's child count; a group with 3 children formats the string with 3.
        groupText.setText(getString(((Integer) adapter.getGroup(groupPosition)).intValue(),
                adapter.getChildrenCount(groupPosition)));
    }
}
