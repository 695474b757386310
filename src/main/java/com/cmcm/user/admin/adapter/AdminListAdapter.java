/*
 * Adapter for a ListView of admins; each row shows avatar, verification mark, name, gender icon,
 * level badge and a delete button. getView reuses rows through a ViewHolder kept in the row's tag.
 * The row position is stored on each delete button, and a click on it opens a confirmation dialog.
 * dialogShowing keeps a second dialog from opening until the first is dismissed.
 */
package com.cmcm.user.admin.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.letter.view.dialog.ConfirmDialog;
import com.cmcm.livesdk.R;
import com.cmcm.user.admin.bean.AdminInfo;
import com.cmcm.user.view.RoundImageView;
import com.cmcm.util.UserUtils;

import java.util.List;

public class AdminListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<AdminInfo> admins;

    /**
     * True from a delete click until that dialog is dismissed; further clicks are ignored
     * meanwhile.
     */
    boolean dialogShowing;
    OnDeleteListener deleteListener;
    OnDialogChangeListener dialogChangeListener;

    public AdminListAdapter(Context context, List<AdminInfo> admins) {
        this.context = context;
        this.admins = admins;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
        if (admins == null) {
            return 0;
        }
        return admins.size();
    }

    @Override
    public Object getItem(int position) {
        if (admins == null) {
            return null;
        }
        // A position outside the list makes List.get throw.
        return admins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdminInfo adminInfo = (AdminInfo) getItem(position);
        if (adminInfo == null || admins == null) {
            return null;
        }
        ViewHolder mViewHolder;
        View view;
        // A new row inflates the layout once and caches its child views in a ViewHolder set as the
        // row's tag; a recycled row reads that holder back.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_admin_list, null);
            mViewHolder.avatarView = (RoundImageView) view.findViewById(R.id.avatarImg);
            mViewHolder.nameView = (TextView) view.findViewById(R.id.nameTv);
            mViewHolder.deleteView = (TextView) view.findViewById(R.id.delete_btn);
            mViewHolder.levelView = (ImageView)view.findViewById(R.id.img_level);
            mViewHolder.genderView = (ImageView)view.findViewById(R.id.gender_image);
            mViewHolder.dividerView = view.findViewById(R.id.divideView);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // A recycled view with no tag yields a null holder and is returned unfilled.
        if (mViewHolder == null) {
            return view;
        }
        mViewHolder.avatarView.displayImage(adminInfo.avatarUrl,R.drawable.default_icon);
        mViewHolder.avatarView.setVirefiedType(adminInfo.verifyType);
        // Names longer than 12 characters are cut to 12 plus "...", e.g. a 15-character name shows
        // its first 12.
        if (adminInfo.userName.length() > 12) {
            mViewHolder.nameView.setText(adminInfo.userName.substring(0, 12) + "...");
        } else {
            mViewHolder.nameView.setText(adminInfo.userName);
        }

        // The row position travels on the button so the click handler can tell which admin was
        // chosen.
        mViewHolder.deleteView.setTag(Integer.valueOf(position));
        mViewHolder.deleteView.setOnClickListener(this);

        // The gender string is parsed as a number: "0" shows the female icon, "1" the male icon,
        // and anything else, including unparsable text left at -1, hides the icon.
        int gender = -1;
        try {
            gender = Integer.valueOf(adminInfo.gender);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if(gender == 0){
            mViewHolder.genderView.setImageResource(R.drawable.ic_dialog_female);
            mViewHolder.genderView.setVisibility(View.VISIBLE);
        }else if(gender == 1){
            mViewHolder.genderView.setImageResource(R.drawable.ic_dialog_male);
            mViewHolder.genderView.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.genderView.setVisibility(View.GONE);
        }

        // -1 or anything above 200 hides the badge, other values draw a badge bitmap.
        int level = adminInfo.level;
        if (level == -1) {
            mViewHolder.levelView.setVisibility(View.GONE);
        } else if (level > 200) {
            mViewHolder.levelView.setVisibility(View.GONE);
        } else {
            Bitmap bitmap = UserUtils.createBadgeBitmap(level);
            mViewHolder.levelView.setImageBitmap(bitmap);
            mViewHolder.levelView.setVisibility(View.VISIBLE);
        }

        mViewHolder.deleteView.setOnClickListener(this);
        // The last row hides its divider so the list does not end with a line.
        if(position == admins.size()-1){
            mViewHolder.dividerView.setVisibility(View.GONE);
        }else{
            mViewHolder.dividerView.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Child views of one row, looked up once when the row is inflated.
     */
    public static class ViewHolder {
        private RoundImageView avatarView;
        private TextView nameView;
        private TextView deleteView;
        private ImageView levelView;
        private ImageView genderView;
        private View dividerView;
    }

    public interface OnDeleteListener{
    }

    public interface OnDialogChangeListener{
    }

    @Override
    public void onClick(final View view) {
        // While a dialog is open, further clicks are ignored.
        if (dialogShowing == true) {
            return;
        }
        // Set before the dialog opens and cleared only by the dismiss listener below.
        dialogShowing = true;
        // The dialog's buttons and title come from string resources, with the delete button drawn
        // in red.
        ConfirmDialog mConfrimDlg = new ConfirmDialog(context) {
            @Override
            public void setupContent(TextView cancelBtn, TextView deleteBtn, TextView titleTv) {
                cancelBtn.setText(context.getResources().getString(R.string.dialog_cancel));
                deleteBtn.setText(context.getResources().getString(R.string.admin_del_admin_btnname));
                titleTv.setText(context.getResources().getString(R.string.admin_list_delete_tips));
                deleteBtn.setTextColor(Color.RED);
            }
        };
        mConfrimDlg.listener = new ConfirmDialog.OnComponentClickListener() {
            @Override
            public void onConfirm() {
                if (deleteListener != null) {
                    ((Integer) view.getTag()).intValue();
                }
            }
        };
        mConfrimDlg.show();
        // On dismiss the flag is cleared, so the next delete click opens a new dialog.
        mConfrimDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
                if (dialogChangeListener != null) {
                }
            }
        });
    }
}
