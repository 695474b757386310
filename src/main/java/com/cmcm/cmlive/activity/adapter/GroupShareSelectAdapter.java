/*
 * Lists groups to pick for sharing. Each row shows the group's name and a round avatar, and a tap
 * passes that row's GroupDetailBo to the click listener. getView reuses or inflates a row with a
 * GroupHolder in its tag, then loads the avatar asynchronously. The load callbacks post to a UI
 * handler made in the constructor. A tag holding the row's position stops a late image from
 * appearing on a row that has since been reused for another position.
 */
package com.cmcm.cmlive.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.letter.data.UserInfo;
import com.cmcm.letter.view.BO.GroupDetailBo;
import com.cmcm.live.R;
import com.cmcm.live.utils.Commons;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupShareSelectAdapter extends BaseAdapter{
    private Context context;
    itemClickListener clickListener;
    public List<GroupDetailBo> groups = new ArrayList<>();
    private Handler handler;


    public GroupShareSelectAdapter(Context context,  itemClickListener listener) {
        this.context = context;
        this.clickListener = listener;
        // Image-load results are posted through this handler before they touch any views.
        handler = Commons.getUiHandler(context);
    }

    public interface itemClickListener{
        void onItemClick(GroupDetailBo item);
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;
        // A recycled view whose tag is not a GroupHolder is treated like a missing view and
        // replaced by a fresh one.
        if (convertView == null || !(convertView.getTag() instanceof GroupHolder)){
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_share_select,null);
            groupHolder.name = (TextView)convertView.findViewById(R.id.layout_share_group_name);
            groupHolder.avatar = (RoundImageView)convertView.findViewById(R.id.layout_share_group_avater);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder)convertView.getTag();
        }
        final GroupHolder finalHolder = groupHolder;
        UserInfo userInfo = groups.get(position).getUserInfo();
        // Records which position this row now shows. The value is checked when an image arrives.
        groupHolder.avatar.setTag(Integer.valueOf(position));
        // An empty or null avatar URL shows the default image and starts no load.
        if (TextUtils.isEmpty(userInfo.avatar)){
            groupHolder.avatar.setImageResource(R.drawable.default_group_avatar);
        } else {
            Commons.loadImage(userInfo.avatar, new ImageUtils.LoadImageCallback() {
                @Override
                public void onLoadingFailed(final String imageUrl, View view, FailReason failType) {
                    // A failed load sets the default image without checking whether the row still
                    // shows this position.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finalHolder.avatar.setImageResource(R.drawable.default_group_avatar);
                        }
                    });
                }

                @Override
                public void onLoadingComplete(final String imageUrl, View view, final Bitmap bmp) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The bitmap is applied only when it is for this group's URL and the
                            // row still shows the same position. For example, if a row bound at
                            // position 3 is rebound to position 10 before its image returns, the
                            // tag reads 10, and the position-3 bitmap is dropped.
                            if (TextUtils.equals(userInfo.avatar,imageUrl)) {
                                if (position == ((Integer)finalHolder.avatar.getTag()).intValue())
                                    finalHolder.avatar.setImageBitmap(bmp);
                            }
                        }
                    });
                }
            });
        }
        finalHolder.name.setText(userInfo.name);
        (convertView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    // The group is looked up at click time, using the position captured in this
                    // bind.
                    clickListener.onItemClick(groups.get(position));
                }
            }
        });
        return convertView;
    }

    static final class GroupHolder {
        RoundImageView avatar;
        TextView name;
    }
}
