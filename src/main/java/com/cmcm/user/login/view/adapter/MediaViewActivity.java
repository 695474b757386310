/*
 * The launcher copies the list and the start position into the intent, and onCreate turns local
 * paths into file uris. A ViewPager adapter makes one PhotoView per page, loads its picture
 * through ImageUtils when the page is built, and removes the view when the pager drops the page.
 */
package com.cmcm.user.login.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one a page, from the given one on; a picture zooms with a pinch and
 * a tap closes the viewer. The viewer offers neither saving nor deleting, so showSave and
 * showDelete change nothing; a picture that is not from the net is a local file.
 */
public class MediaViewActivity extends BaseActivity {

    /**
     * The uris the pages show, filled once in onCreate; the adapter takes its count and each
     * page's uri from here.
     */
    private final ArrayList<String> urls = new ArrayList<>();

    public static void openImageViewWithUrls(Context context, boolean showSave, boolean fromNet, boolean showDelete,
                                             int position, List<String> urls) {
        // A null or empty list opens nothing.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, MediaViewActivity.class);
        intent.putStringArrayListExtra("urls", new ArrayList<>(urls));
        intent.putExtra("position", position);
        intent.putExtra("from_net", fromNet);
        // Starting an activity from a non-activity context needs a new task, so the flag is added
        // only in that case.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_view);
        Intent intent = getIntent();
        ArrayList<String> given = intent.getStringArrayListExtra("urls");
        // Without the extra, pictures count as from the net and are used as given.
        boolean fromNet = intent.getBooleanExtra("from_net", true);
        if (given != null) {
            for (String url : given) {
                urls.add(fromNet || url.startsWith("file://") ? url : "file://" + url);
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.media_view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its PhotoView, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final PhotoView photo = new PhotoView(MediaViewActivity.this);
                photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                ImageUtils.loadImage(urls.get(position), new ImageUtils.LoadImageCallback() {
                    @Override
                    public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                        // The page stays blank until the load finishes, and a failed load leaves
                        // it blank.
                        photo.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onLoadingFailed(String uri, View view, FailReason failReason) {
                    }
                });
                return photo;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removing the view frees a page the pager dropped; instantiateItem builds and
                // loads it again when the user swipes back.
                container.removeView((View) object);
            }
        });
        // The start page is clamped into the list: position 5 of 3 urls opens the last page, and
        // an empty list gives max(0, -1) = 0.
        pager.setCurrentItem(Math.max(0, Math.min(intent.getIntExtra("position", 0), urls.size() - 1)));
    }
}
