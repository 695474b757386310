/*
 * Backs a ListView of blocked users, each row showing avatar, name and a secondary text, plus a
 * button whose label depends on type. A row click opens the user's page through AnchorAct, while
 * the button opens a ConfirmDialog. On confirm, the button's ClickItem, holding the position and
 * user, goes to changeListener, and removeUser drops a row by position. A deleting flag keeps a
 * single dialog open at a time, and dialogListener hears when that dialog shows and when it is
 * dismissed.
 */
package com.cmcm.letter.view.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.BloodEyeApplication;
import com.cmcm.letter.view.BO.BlackUserInfo;
import com.cmcm.letter.view.dialog.ConfirmDialog;
import com.cmcm.live.R;
import com.cmcm.user.AnchorAct;
import com.cmcm.user.view.RoundImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter implements View.OnClickListener {
    private List<BlackUserInfo> users;
    /**
     * 1 and 3 pick the button and dialog texts; any other value leaves both unchanged.
     */
    public int type;
    /**
     * A weak reference whose get() can return null, so every use goes through isActivityAlive
     * first.
     */
    private WeakReference<Activity> activityRef;

    /*-
     *********************************  Dialog Listener ******************************************
     */
    public interface OnDialogChangeListener {
        /**
         * dialog show
         */
        void onDialogShown();
        void onDialogDismissed();
    }

    public OnDialogChangeListener dialogListener;

    /*-
     *********************************  Blacklist Action Listener ********************************
     */
    public interface OnBlacklistChangeListener {
        void onUnblockClick(ClickItem ban);
    }

    public OnBlacklistChangeListener changeListener;

    /*-
     *********************************  Constructor ********************************
     */
    public BlacklistAdapter(Activity activity) {
        super();
        activityRef = new WeakReference<Activity>(activity);
        users = new ArrayList<BlackUserInfo>();
    }

    /*-
     *********************************  Data Source ********************************
     */
    public final void addUsers(List<BlackUserInfo> arrays) {
        // Appends without removing duplicates, and arrays must be non-null for addAll.
        if (users != null) {
            users.addAll(arrays);
            notifyDataSetChanged();
        }
    }

    public final void removeUser(int position) {
        // Out-of-range positions are ignored; for example, position 3 on a three-user list does
        // nothing.
        if (users != null && position >= 0 && position <= users.size() - 1) {
            users.remove(position);
            notifyDataSetChanged();
        }
    }

    public final void clearUsers() {
        if (users != null) {
            // No notifyDataSetChanged here, so the list shows the old rows until the next refresh.
            users.clear();
        }
    }

    @Override
    public int getCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift after a removal.
        return position;
    }

    private BlackUserInfo getUser(int position) {
        return users.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlackUserInfo user = getUser(position);
        // A null entry in users yields a null row view.
        if (user == null) {
            return null;
        }
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflates with the application context and no parent. The holder is built only for
            // new views and read back from the tag on reuse.
            convertView = View.inflate(BloodEyeApplication.getContext().getApplicationContext(), R.layout.item_blacklist, null);
            holder.avatar = (RoundImageView) convertView.findViewById(R.id.avatarImg);
            holder.nameText = (TextView) convertView.findViewById(R.id.nameTv);
            holder.signatureText = (TextView) convertView.findViewById(R.id.signatureTv);
            holder.deleteBtn = (TextView) convertView.findViewById(R.id.deleteBtn);
            holder.divider = convertView.findViewById(R.id.divideView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.avatar.displayImage(user.face, R.drawable.default_icon);
            holder.nameText.setText(user.nickname);
            holder.signatureText.setText(user.reserved);
            // The button's tag carries the position and user for onConfirm. The position is the
            // one at bind time.
            holder.deleteBtn.setTag(new ClickItem(position, user));
            holder.deleteBtn.setOnClickListener(this);
            if (type == 1) {
                holder.deleteBtn.setText(R.string.blacklist_unblock);
            } else if (type == 3) {
                holder.deleteBtn.setText(R.string.banner_btn);
            }
            holder.user = user;
            // Hides the divider under the last row only.
            if (position == users.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            // Gives press feedback by swapping the background colour. Returning false lets the
            // click listener still receive the event.
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent ev) {
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFF2F2F2")));
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            v.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFFFF")));
                        default:
                            break;
                    }
                    return false;
                }
            });
            // The row also routes to onClick, where the clicked view's id decides which branch
            // runs.
            convertView.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * Set while a confirm dialog is open, and reset on cancel and on dismiss.
     */
    boolean deleting = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For a row click, the tag is the ViewHolder set in getView, and its user's uid opens that
        // user's page with video.
        if (id == R.id.blacklistContainer) {
            if (v != null && isActivityAlive()) {
                ViewHolder holder = (ViewHolder) v.getTag();
                if (holder != null) {
                    BlackUserInfo user = holder.user;
                    if (user != null && !TextUtils.isEmpty(user.uid)) {
                        String uid = user.uid;
                        AnchorAct.startWithVideo(activityRef.get(), uid, null, 0, true);
                    }
                }
            }
        } else if (id == R.id.deleteBtn) {
            // Blocks a second dialog while one is open, and does nothing once the activity is
            // gone.
            if (deleting || !isActivityAlive()) {
                return;
            }
            deleting = true;
            Activity activity = activityRef.get();
            ConfirmDialog dialog = new ConfirmDialog(activity) {
                @Override
                public final void setupContent(TextView cancelBtn, TextView confirmBtn, TextView titleTv) {
                    if (type == 1) {
                        titleTv.setText(R.string.blacklist_dialog_title);
                        cancelBtn.setText(R.string.blacklist_cancel);
                        confirmBtn.setText(R.string.blacklist_unblock);
                    } else if (type == 3) {
                        titleTv.setText(R.string.banner_confirm);
                        cancelBtn.setText(R.string.blacklist_cancel);
                        confirmBtn.setText(R.string.ok);
                    }
                }
            };
            dialog.listener = new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onCancel() {
                    deleting = false;
                }

                @Override
                public void onConfirm() {
                    // Reads the button's ClickItem tag; its position is the one from the button's
                    // last bind.
                    if (v != null && isActivityAlive()) {
                        Object tag = v.getTag();
                        if (tag instanceof ClickItem) {
                            ClickItem banUser = (ClickItem) tag;
                            if (changeListener != null) {
                                changeListener.onUnblockClick(banUser);
                            }
                        }
                    }
                }
            };
            // The dismiss listener is attached after show, and it both clears deleting and
            // notifies dialogListener.
            dialog.show();
            if (dialogListener != null) {
                dialogListener.onDialogShown();
            }

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface d) {
                    deleting = false;
                    if (dialogListener != null) {
                        dialogListener.onDialogDismissed();
                    }
                }
            });
        }
    }

    private boolean isActivityAlive() {
        // True only when the weak reference still holds an activity that is not finishing.
        return activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing();
    }

    public static class ClickItem {
        public int position;
        public BlackUserInfo user;

        public ClickItem(int position, BlackUserInfo user) {
            this.position = position;
            this.user = user;
        }
    }

    public static class ViewHolder {
        public RoundImageView avatar;
        public TextView nameText;
        public TextView signatureText;
        public TextView deleteBtn;
        public View divider;
        public BlackUserInfo user;
    }
}
