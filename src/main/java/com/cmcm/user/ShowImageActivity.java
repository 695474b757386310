/*
 * Shows a list of image URLs, received through the intent, in a full-screen ViewPager with an "n /
 * total" counter and a spinner while an image loads. start() packs the URL list and the start
 * index into the intent, and onCreate reads them back before building the adapter, which needs the
 * list. Each page's image is loaded when that page is selected. The first page is loaded directly
 * in onCreate, because setCurrentItem(0) on a new pager does not report a page change.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cmcm.cmlive.activity.BaseActivity;
import com.cmcm.live.R;
import com.cmcm.live.utils.FailReason;
import com.cmcm.live.utils.ImageUtils;
import com.cmcm.user.adapter.ShowImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowImageActivity extends BaseActivity {
    TextView hintView = null;
    private ViewPager viewPager = null;
    ProgressBar loadingBar = null;
    ShowImageAdapter imageAdapter = null;
    List<String> imageUrls = null;
    /**
     * The index of the starting page, taken from the intent and defaulting to 0.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        // Must run before the adapter is created, since it fills imageUrls and position.
        readPageFromIntent();
        viewPager = (ViewPager) findViewById(R.id.viewpager_img_detail);
        loadingBar = (ProgressBar) findViewById(R.id.bar_load_image);
        hintView = (TextView) findViewById(R.id.tv_hint);

        // The adapter's imageViews are indexed by page position, and the loading code below
        // reaches each page's view through them.
        imageAdapter = new ShowImageAdapter(ShowImageActivity.this, imageUrls);
        viewPager.setAdapter(imageAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is 1-based: page index 2 of 5 shows "3 / 5".
                hintView.setText(position + 1 + " / " + imageUrls.size());
                // An empty URL shows the default icon with no load and no spinner.
                if (TextUtils.isEmpty(imageUrls.get(position))) {
                    imageAdapter.imageViews.get(position).setImageResource(R.drawable.default_icon);
                } else {
                    // The spinner is shown before the load and hidden by both the success and
                    // failure callbacks. A failure on a later page shows no toast.
                    loadingBar.setVisibility(View.VISIBLE);
                    imageAdapter.imageViews.get(position).displayImage(imageUrls.get(position), 0,
                            new ImageUtils.LoadImageCallback() {

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    loadingBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    loadingBar.setVisibility(View.GONE);
                                }
                            });
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // A non-zero position changes the page and fires onPageSelected, which loads it. Position
        // 0 does not, hence the direct load below.
        viewPager.setCurrentItem(position);
        if (position == 0 && !imageUrls.isEmpty()) {
            if (TextUtils.isEmpty(imageUrls.get(0))) {
                imageAdapter.imageViews.get(0).setImageResource(R.drawable.default_icon);
            } else {
                loadingBar.setVisibility(View.VISIBLE);
                imageAdapter.imageViews.get(0).displayImage(imageUrls.get(0), 0, new ImageUtils.LoadImageCallback() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadingBar.setVisibility(View.GONE);
                        // Only a failure on this first directly loaded page shows the
                        // connection-failure toast.
                        showToast(R.string.connect_failure);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadingBar.setVisibility(View.GONE);
                    }
                });
            }
        }
        // With exactly one image the counter is neither shown nor filled in by this code.
        if (imageUrls.size() != 1) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(position + 1 + " / " + imageUrls.size());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean readPageFromIntent() {
        Intent intent = getIntent();
        imageUrls = intent.getStringArrayListExtra("key_image_urls");
        position = intent.getIntExtra("key_position", 0);
        return super.readPageFromIntent();
    }

    /**
     * Does nothing when the activity or the list argument is null; the second argument carries the
     * URL list.
     */
    public static void start(Activity context, ArrayList<String> intent, int position) {
        if (context == null || intent == null) {
            return;
        }
        Intent i = new Intent(context, ShowImageActivity.class);
        i.putStringArrayListExtra("key_image_urls", intent);
        i.putExtra("key_position", position);
        context.startActivity(i);
    }
}
