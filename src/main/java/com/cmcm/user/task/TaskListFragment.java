/*
 * Lists the user's tasks with a star count and a check-in button, and keeps an optional red dot in
 * step. newInstance stores uid, from and checkinFrom as arguments, which onCreate reads back.
 * onCreateView builds the views, sets the button from the check-in state and starts refresh. Every
 * server reply is posted to the main looper before it touches the views or the shared tasks list,
 * which showTasks replaces and the adapter reads. Checking in and lighting a star both end by
 * updating what they change: the button and red dot, or a fresh task load.
 */
package com.cmcm.user.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cm.common.common.AsyncActionCallback;
import com.cm.common.http.HttpManager;
import com.cmcm.live.R;
import com.cmcm.market.fragment.ActivityFragmentBase;
import com.cmcm.user.checkin.CheckInReport;
import com.cmcm.user.checkin.presenter.CheckInPresenter;
import com.cmcm.user.fra.BaseFra;
import com.cmcm.user.task.message.TaskDoneMessage;
import com.cmcm.user.task.message.TaskListMessage;

import java.util.ArrayList;

/**
 * The user's daily tasks and check-in, in the room (from 2) or on the activity page (from 3):
 * the stars lit today, the check-in button, and each task with its progress; a task done to its
 * count lights its star when tapped. The page's red dot shows while a star is waiting to be lit.
 */
public class TaskListFragment extends BaseFra {
    private static final String ARG_UID = "uid";
    private static final String ARG_FROM = "from";
    private static final String ARG_CHECKIN_FROM = "checkin_from";

    private String uid;
    private int from;
    private int checkinFrom;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * showTasks replaces its contents, and TaskAdapter and updateReddot read it; all of them run
     * on the main thread.
     */
    private final ArrayList<TaskInfoNew> tasks = new ArrayList<>();
    private TaskAdapter adapter;
    private TextView starText;
    private TextView checkInButton;
    private ActivityFragmentBase.OnSetReddotVisibilityListener reddotListener;
    private int reddotIndex;

    public static TaskListFragment newInstance(String uid, int from, int checkinFrom) {
        TaskListFragment fragment = new TaskListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        args.putInt(ARG_FROM, from);
        args.putInt(ARG_CHECKIN_FROM, checkinFrom);
        fragment.setArguments(args);
        return fragment;
    }

    /** The activity page's tab index whose red dot this list drives. */
    public void bindReddotListener(ActivityFragmentBase.OnSetReddotVisibilityListener listener, int index) {
        // Until this is called, updateReddot does nothing.
        reddotListener = listener;
        reddotIndex = index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, uid stays null and both from values stay 0.
        Bundle args = getArguments();
        if (args != null) {
            uid = args.getString(ARG_UID);
            from = args.getInt(ARG_FROM);
            checkinFrom = args.getInt(ARG_CHECKIN_FROM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list, container, false);
        starText = view.findViewById(R.id.task_star_count);
        checkInButton = view.findViewById(R.id.task_check_in_btn);
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkIn();
            }
        });
        RecyclerView list = view.findViewById(R.id.task_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        adapter = new TaskAdapter();
        list.setAdapter(adapter);
        // The button is set from the stored check-in state before any task is loaded.
        showCheckInState();
        refresh();
        return view;
    }

    /** Loads the tasks again. */
    public void refresh() {
        HttpManager.getInstance().send(new TaskListMessage(uid, new AsyncActionCallback() {
            @Override
            public void onResult(final int result, final Object obj) {
                // The callback's thread is not relied on: the result is handled on the main
                // looper. A failed load leaves the shown tasks as they were.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 1 && obj instanceof TaskListMessage.Result) {
                            showTasks((TaskListMessage.Result) obj);
                        }
                    }
                });
            }
        }));
    }

    final void showTasks(TaskListMessage.Result result) {
        // The whole list is replaced, never merged, so a task missing from the reply disappears.
        tasks.clear();
        if (result.taskList != null) {
            tasks.addAll(result.taskList);
        }
        // In the room the watching tasks are listed too.
        if (from == 2 && result.watchLiveList != null) {
            tasks.addAll(result.watchLiveList);
        }
        if (starText != null) {
            starText.setText(String.valueOf(result.taskLightNumber));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateReddot();
    }

    final void updateReddot() {
        if (reddotListener == null) {
            return;
        }
        // Visible if today's check-in is still open or any task is ready; with no tasks, only the
        // check-in counts.
        boolean waiting = !CheckInPresenter.isCheckedInToday();
        for (TaskInfoNew task : tasks) {
            waiting |= isReady(task);
        }
        reddotListener.setRedDotVisibility(waiting, reddotIndex);
    }

    /** Done to its count, with its star not lit yet. */
    static boolean isReady(TaskInfoNew task) {
        // Done 3 of 3 with lightNumber 1 is ready; 2 of 3, or 3 of 3 with lightNumber 0, is not.
        // Done 0 of 0 also passes when lightNumber is above 0.
        return task.doneNumber >= task.totalNumber && task.lightNumber > 0;
    }

    final void showCheckInState() {
        if (checkInButton != null) {
            checkInButton.setEnabled(!CheckInPresenter.isCheckedInToday());
        }
    }

    final void checkIn() {
        // Disabled before the request so further taps send nothing. showCheckInState sets it again
        // from the stored state when the reply comes.
        checkInButton.setEnabled(false);
        CheckInPresenter.getInstance().checkInDaily(new AsyncActionCallback() {
            @Override
            public void onResult(final int result, Object obj) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 1) {
                            // Set before showCheckInState and updateReddot, which both read
                            // isCheckedInToday.
                            CheckInPresenter.setCheckedIn(true);
                        }
                        // The last argument is 1 on success and 0 otherwise.
                        CheckInReport.report(0, checkinFrom, 2, result == 1 ? 1 : 0);
                        showCheckInState();
                        updateReddot();
                    }
                });
            }
        });
    }

    final void lightStar(final TaskInfoNew task) {
        HttpManager.getInstance().send(new TaskDoneMessage(task.taskId, task.lightId, new AsyncActionCallback() {
            @Override
            public void onResult(int result, Object obj) {
                // Only a success reloads the list. After a failure, the tapped button stays
                // disabled until the row is bound again.
                if (result == 1) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refresh();
                        }
                    });
                }
            }
        }));
    }

    final class TaskAdapter extends RecyclerView.Adapter<TaskHolder> {
        @Override
        public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false));
        }

        @Override
        public void onBindViewHolder(TaskHolder holder, int position) {
            final TaskInfoNew task = tasks.get(position);
            // The row shows the task id after "#", its progress as done/total, and the stars it
            // gives.
            holder.name.setText("#" + task.taskId);
            holder.progress.setText(task.doneNumber + "/" + task.totalNumber);
            holder.action.setText(String.valueOf(task.starNumber));
            // Enabled only while isReady holds, the same test the red dot uses.
            holder.action.setEnabled(isReady(task));
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled at once so a second tap cannot send another TaskDoneMessage before
                    // the reload.
                    v.setEnabled(false);
                    lightStar(task);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }

    static final class TaskHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView progress;
        final TextView action;

        TaskHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.task_name);
            progress = itemView.findViewById(R.id.task_progress);
            action = itemView.findViewById(R.id.task_action);
        }
    }
}
