/*
 * Receives the generator's covers and turns them into the preview. If the first bitmap is usable,
 * it reshapes the cover box and its border to the bitmap's orientation, builds a looping frame
 * animation from cover paths, stores those paths in the owner's generate task and shows the edit
 * view. Otherwise it decodes covers from the given files and animates them only if any bitmap is
 * available.
 */
package com.cmcm.cmlive.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.shortvideo.ShortVideoGenerateManager;

import java.util.ArrayList;
import java.util.List;

final class PublishShortVideoFragmentCoverCallback implements ShortVideoGenerateManager.CoverCallback {
    final PublishShortVideoFragment owner;

    PublishShortVideoFragmentCoverCallback(final PublishShortVideoFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onCoversReady(List<String> coverspath, List<Bitmap> covers) {
        String.format("onCallback: ");
        new StringBuilder("onCallback ").append(coverspath);
        // Only the first bitmap is checked for null or recycling.
        if (covers != null && !covers.get(0).isRecycled()) {
            String.format("onCallback: != null");
            this.owner.hideLoading();
            // The params object is changed in place and applied at the end, so the cover view lays
            // out again.
            ViewGroup.LayoutParams layoutParams = this.owner.coverView.getLayoutParams();
            Bitmap bmp = covers.get(0);
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            // Landscape covers make the box wider and shorter by 4/3. For example, 300x400 becomes
            // 400x300, and the border view gets the same change.
            if (w > h) {
                // Compound assignment on an int with a float multiplies in float and truncates the
                // result back to int.
                layoutParams.width *= 1.33333334f;
                layoutParams.height /= 1.33333334f;
                // The border's params are altered in place on the object that getLayoutParams
                // returns each time.
                ViewGroup.LayoutParams params = this.owner.roundBorderView.getLayoutParams();
                params.width *= 1.33333334f;
                params = this.owner.roundBorderView.getLayoutParams();
                params.height /= 1.33333334f;
            } else if (w == h) {
                // Square covers turn both boxes into a square of the current width, so a 300x400
                // box becomes 300x300. Portrait covers keep the box as laid out.
                int scale = layoutParams.width;
                layoutParams.height = layoutParams.width;
                this.owner.roundBorderView.getLayoutParams().height = scale;
                this.owner.roundBorderView.getLayoutParams().width = scale;
            }
            this.owner.coverView.setLayoutParams(layoutParams);
            // Local edits use only the edited cover paths, with no fallback, even when that list
            // is empty.
            if (this.owner.fromLocal) {
                List<String> paths = this.owner.getEditInfo().getCoverAnimationPaths();
                String.format("setAndAdapterView: path =%d", paths.size());
                int i = 0;
                while (i < paths.size()) {
                    String pict = paths.get(i);
                    Bitmap bmplocal = BitmapFactory.decodeFile(pict);
                    Drawable frame = new BitmapDrawable(bmplocal);
                    // Every cover path becomes a 120 ms frame in a looping animation.
                    this.owner.coverAnimation.addFrame(frame, 120);
                    ++i;
                }
                // Frames are appended to the owner's single animation, so each callback adds its
                // frames after any already there.
                this.owner.coverAnimation.setOneShot(false);
                this.owner.coverView.setImageDrawable(this.owner.coverAnimation);
                this.owner.coverAnimation.start();
                // Stores the displayed frame paths in the task, so the published cover matches the
                // preview.
                this.owner.generateTask.coverInfo.paths = this.owner.getEditInfo().getCoverAnimationPaths();
            } else {
                List<String> paths = this.owner.getEditInfo().getCoverAnimationPaths();
                // With no edited cover paths, the generated cover paths are used instead.
                if (paths.size() == 0) {
                    paths = coverspath;
                }
                String.format("setAndAdapterView: path =%d", paths.size());
                int i = 0;
                while (i < paths.size()) {
                    String pict = paths.get(i);
                    Bitmap bmplocal = BitmapFactory.decodeFile(pict);
                    Drawable frame = new BitmapDrawable(bmplocal);
                    this.owner.coverAnimation.addFrame(frame, 120);
                    ++i;
                }
                this.owner.coverAnimation.setOneShot(false);
                this.owner.coverView.setImageDrawable(this.owner.coverAnimation);
                this.owner.coverAnimation.start();
                // On this branch the stored paths may be the generated list from the callback.
                this.owner.generateTask.coverInfo.paths = paths;
            }
            // The edit view is shown only on this branch.
            this.owner.editView.setVisibility(View.VISIBLE);
        } else {
            // Fallback path when no usable bitmap arrived: covers are decoded from the files
            // instead.
            if (covers == null) {
                // A null list is replaced so the decoded bitmaps have somewhere to go.
                covers = new ArrayList<Bitmap>();
            }
            if (coverspath != null && !coverspath.isEmpty()) {
                int i = 0;
                while (i <= coverspath.size()) {
                    String pict = coverspath.get(0);
                    Bitmap bmplocal = BitmapFactory.decodeFile(pict);
                    if (bmplocal != null) {
                        covers.add(bmplocal);
                    }
                    ++i;
                }
            }
            // This branch animates only when some bitmap exists and takes its frames from
            // coverspath. It does not hide loading, store paths in the task or show the edit view.
            if (covers.size() > 0) {
                String.format("setAndAdapterView: path =%d", coverspath.size());
                int i = 0;
                while (i < coverspath.size()) {
                    String pict = coverspath.get(i);
                    Bitmap bmplocal = BitmapFactory.decodeFile(pict);
                    Drawable frame = new BitmapDrawable(bmplocal);
                    this.owner.coverAnimation.addFrame(frame, 120);
                    ++i;
                }
                this.owner.coverAnimation.setOneShot(false);
                this.owner.coverView.setImageDrawable(this.owner.coverAnimation);
                this.owner.coverAnimation.start();
            }
        }
    }
}
