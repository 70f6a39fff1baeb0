/*
 * Backs an expandable list whose group 0 shows pending tasks and group 1 finished ones, each task
 * a DownloadTaskItem. setData fills both lists, onTaskCompleted moves a finished task from pending
 * to the top of done, removeTask drops a task from either list, and updateInstallState relabels
 * done rows after an app is installed or removed; each of these triggers a redraw. Row buttons act
 * through the download manager when clicked, and each row is drawn from its task's own fields.
 */
package com.fenrorio.gamebooster.module.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.core.DownloadInfo;
import com.download.core.DownloadManager;
import com.fenrorio.gamebooster.R;
import com.fenrorio.gamebooster.base.apps.AppInfoManager;
import com.fenrorio.gamebooster.util.ApkInstaller;
import com.fenrorio.gamebooster.util.AppLauncher;
import com.fenrorio.gamebooster.view.PinnedHeaderExpandableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The download centre's two groups, pending and done. A pending row pauses or resumes its
 * download, a done row installs or opens the app; each row can be deleted.
 */
public class DownloadListAdapter extends BaseExpandableListAdapter {
    /**
     * Group positions index this array (0 pending, 1 done), matching tasks(); each entry is a
     * format string that takes the group's task count.
     */
    private static final int[] GROUPS = {R.string.download_group_pending, R.string.download_group_done};
    private final Context context;
    private final DownloadManager manager;
    private final PinnedHeaderExpandableListView listView;
    private final List<DownloadTaskItem> pending = new ArrayList<>();
    private final List<DownloadTaskItem> done = new ArrayList<>();

    public DownloadListAdapter(Context context, DownloadManager manager, PinnedHeaderExpandableListView listView) {
        this.context = context;
        this.manager = manager;
        this.listView = listView;
    }

    public void setData(List<DownloadTaskItem> doneTasks, List<DownloadTaskItem> pendingTasks) {
        done.clear();
        done.addAll(doneTasks);
        pending.clear();
        pending.addAll(pendingTasks);
        notifyDataSetChanged();
        for (int i = 0; i < GROUPS.length; i++) {
            // Expanding after the data change keeps both groups open, even an empty one, so rows
            // show without a tap.
            listView.expandGroup(i);
        }
    }

    public void onTaskCompleted(DownloadTaskItem task) {
        pending.remove(task);
        task.group = 2;
        // A completed task counts as installed (3) when an app with its package is already known,
        // otherwise as not installed (1); this choice decides Open versus Install.
        task.status = AppInfoManager.getInstance(context).getAppInfo(task.info.packageName) != null ? 3 : 1;
        // Loads the icon from the downloaded file; getChildView falls back to a default picture
        // while icon is null.
        task.loadDisplayInfo(context);
        // Index 0 puts the newest completion first, the same order DoneComparator gives by finish
        // time.
        done.add(0, task);
        notifyDataSetChanged();
    }

    public void removeTask(DownloadTaskItem task) {
        // The caller need not know the task's group; removing from the list that lacks the task
        // changes nothing.
        pending.remove(task);
        done.remove(task);
        notifyDataSetChanged();
    }

    public void updateInstallState(String packageName, boolean installed) {
        // Every done task with that package changes, so repeated downloads of one app all switch
        // between Open and Install.
        for (DownloadTaskItem task : done) {
            if (task.info.packageName.equals(packageName)) {
                task.status = installed ? 3 : 1;
            }
        }
        notifyDataSetChanged();
    }

    public int getTaskCount() {
        return pending.size() + done.size();
    }

    private List<DownloadTaskItem> tasks(int group) {
        return group == 0 ? pending : done;
    }

    @Override
    public int getGroupCount() {
        return GROUPS.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return tasks(groupPosition).size();
    }

    /** the group's title, a string resource with the count as its argument */
    @Override
    public Object getGroup(int groupPosition) {
        return GROUPS[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return tasks(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids come from the download library, but hasStableIds returns false, so the list view
        // does not rely on them across changes.
        return tasks(groupPosition).get(childPosition).info.id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_header_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_text)).setText(
                context.getString(GROUPS[groupPosition], getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.download_list_item, parent, false);
        }
        final DownloadTaskItem task = tasks(groupPosition).get(childPosition);
        ImageView icon = convertView.findViewById(R.id.download_icon);
        if (task.icon != null) {
            icon.setImageDrawable(task.icon);
        } else {
            icon.setImageResource(R.mipmap.tab_game);
        }
        ((TextView) convertView.findViewById(R.id.download_name)).setText(task.info.getName());
        TextView infoText = convertView.findViewById(R.id.download_info);
        ProgressBar progress = convertView.findViewById(R.id.download_progress);
        Button action = convertView.findViewById(R.id.download_action);
        // Group 2 marks a finished task; any other value is drawn as pending, with a progress bar.
        if (task.group == 2) {
            progress.setVisibility(View.GONE);
            infoText.setText(task.sizeText + "  " + task.versionText);
            // installed and active are captured when the row is drawn, so a click acts on the
            // state at the last redraw.
            final boolean installed = task.status == 3;
            action.setText(installed ? R.string.download_open : R.string.download_install);
            action.setOnClickListener(v -> {
                if (installed) {
                    AppLauncher.launchApp(context, task.info.packageName);
                } else {
                    ApkInstaller.install(context, new File(task.info.a()));
                }
            });
        } else {
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(task.progress);
            // Only waiting and running tasks count as active; every other state shows failed or
            // paused text and offers resume.
            final boolean active = task.state == DownloadInfo.WAITING || task.state == DownloadInfo.RUNNING;
            infoText.setText(active ? context.getString(R.string.download_progress, task.progress)
                    : context.getString(task.state == DownloadInfo.FAILED ? R.string.download_failed : R.string.download_paused));
            action.setText(active ? R.string.download_pause : R.string.download_resume);
            action.setOnClickListener(v -> {
                if (active) {
                    manager.b(task.info);
                } else {
                    // The row's task is passed as the listener, so library callbacks reach the
                    // screen through DownloadTaskItem's forwarding.
                    manager.enqueue(task.info, task);
                }
            });
        }
        convertView.findViewById(R.id.download_delete).setOnClickListener(v -> {
            // The manager deletes the download first; then the row leaves both lists and the view
            // is redrawn.
            manager.delete(task.info);
            removeTask(task);
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
