/*
 * Pages through a profile's poster items in a ViewPager. Each page shows the big poster image and,
 * for items with a video, an overlaid VideoView that starts when the image is tapped. Tapping an
 * image-only poster opens ShowImageActivity over the list of image-only poster URLs. Shared fields
 * track one current video page, and resetVideo and the 500 ms progressRunnable act on that page;
 * progressRunnable swaps the progress view for the video once playback has advanced. The last
 * prepared MediaPlayer is kept so that destroying page 0 can release it.
 */
package com.cmcm.user;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.viewpager.widget.PagerAdapter;

import com.cm.common.util.NetworkUtil;
import com.cm.common.util.ToastUtils;
import com.cmcm.BloodEyeApplication;
import com.cmcm.live.R;
import com.cmcm.user.account.AccountInfo;
import com.cmcm.view.LowMemImageView;

import java.util.ArrayList;

/**
 * 主播Banner
 */
public class AnchorBannerAdapter extends PagerAdapter {

    private Context context;

    /**
     * Shown in the image view until the poster loads.
     */
    private int placeholderResId = R.drawable.transparent_drawable;

    /**
     * Copy of the list given to setPosters, indexed by page position; getCount and instantiateItem
     * read it.
     */
    public ArrayList<AccountInfo.PosterItem> posters = new ArrayList<>();
    /**
     * Big poster URLs of image-only items in poster order; once video items are mixed in, these
     * positions differ from page positions.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * These fields point at the most recently instantiated or tapped video page; a tapped page
     * replaces them, a new page only while no video of theirs is playing.
     */
    public VideoView videoView;
    /**
     * Reassigned for every video page instantiated, so it holds the last such page's controller;
     * each controller is hidden.
     */
    private MediaController mediaController = null;
    /**
     * Set by the prepared callback of whichever video prepared last; released only in destroyItem.
     */
    MediaPlayer mediaPlayer = null;
    /**
     * Bound to the looper of the thread that builds the adapter; it runs progressRunnable.
     */
    public Handler handler = new Handler();
    public View videoBackLayout;
    public View playButton;
    public View progressView;


    public AnchorBannerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the items instead of keeping the caller's list. With items [image A, video B, image
     * C], posters gets all three and imageUrls gets A's and C's bigPoster, so page 2 maps to
     * gallery index 1.
     */
    public final void setPosters(ArrayList<AccountInfo.PosterItem> posters) {
        this.posters.clear();
        imageUrls.clear();
        for (int i=0;i<posters.size();++i) {
            if (posters.get(i).isEmptyVideo){
                imageUrls.add(posters.get(i).bigPoster);
            }
            this.posters.add(posters.get(i));
        }
        // Makes the pager re-read getCount and rebuild its pages for the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posters.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The shared player is released only when page 0 is destroyed and the player is page 0's
        // own. mediaPlayer belongs to whichever video last finished preparing.
        if (position == 0 ){
            if (mediaPlayer!=null && ((View) object).findViewById(R.id.video_player_back).getTag(R.id.video_player_back) == mediaPlayer) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AccountInfo.PosterItem posterItem = posters.get(position);

        // Inflated without a parent and added to the container at the end, which instantiateItem
        // must do itself.
        View convertView = LayoutInflater.from(context).inflate(R.layout.anchor_header_image_item, null);
        LowMemImageView imageView = (LowMemImageView) convertView.findViewById(R.id.iv_image_item);
        imageView.displayImage(posterItem.bigPoster, placeholderResId);

        // Every page gets a fresh VideoView that fills the video_player_back frame; image-only
        // pages never get a video path.
        final VideoView videoView = new VideoView(BloodEyeApplication.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        videoView.setLayoutParams(layoutParams);
        final FrameLayout videoBack = (FrameLayout) convertView.findViewById(R.id.video_player_back);
        videoBack.addView(videoView);
        final View playButton = convertView.findViewById(R.id.img_video_play);
        final View progressView = convertView.findViewById(R.id.img_video_progress);
        if (!posterItem.isEmptyVideo) {
            playButton.setVisibility(View.VISIBLE);
            mediaController = new MediaController(context);
            mediaController.setMediaPlayer(videoView);
            mediaController.setVisibility(View.GONE);
            videoView.setMediaController(mediaController);
            videoView.setVideoPath(posterItem.videoUrl);
            // When playback finishes, the video frame is hidden, the play button comes back and
            // polling stops.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoBack.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(progressRunnable);
                }
            });
            // Returning true marks the error as handled, so the completion callback is not also
            // called.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    videoView.stopPlayback();
                    videoBack.setVisibility(View.GONE);
                    playButton.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);
                    handler.removeCallbacks(progressRunnable);
                    ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.net_err, Toast.LENGTH_SHORT);
                    return true;
                }
            });
            // The tag records which player belongs to this page, so destroyItem can tell whether
            // the shared mediaPlayer is page 0's.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer = mp;
                    videoBack.setTag(R.id.video_player_back, mp);
                }
            });
            if (this.videoView == null || !this.videoView.isPlaying()) {
                this.videoView = videoView;
                this.videoBackLayout = videoBack;
                this.playButton = playButton;
                this.progressView = progressView;
            }
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (posterItem.isEmptyVideo){
                    // indexOf returns the first matching URL, so two image posters with the same
                    // URL both open at the earlier index.
                    ShowImageActivity.start((Activity)context, imageUrls, imageUrls.indexOf(posterItem.bigPoster));
                } else {
                    BloodEyeApplication.getContext();
                    boolean connectedInfo = NetworkUtil.isConnected();
                    if (!connectedInfo) {
                        ToastUtils.showResource(BloodEyeApplication.getContext(), R.string.net_err, Toast.LENGTH_SHORT);
                    } else {
                        // A tap while this page's video plays does nothing; otherwise this page
                        // becomes the current one, polling starts, and the progress view shows
                        // until progressRunnable sees playback advance.
                        if (!videoView.isPlaying()) {
                            AnchorBannerAdapter.this.videoView = videoView;
                            videoBackLayout = videoBack;
                            AnchorBannerAdapter.this.playButton = playButton;
                            AnchorBannerAdapter.this.progressView = progressView;
                            AnchorBannerAdapter.this.handler.post(progressRunnable);
                            videoView.requestFocus();
                            videoView.start();
                            playButton.setVisibility(View.GONE);
                            progressView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
        container.addView(convertView);
        return convertView;
    }

    /**
     * Pauses and rewinds the current video and returns its page to the poster with the play
     * button. The view fields are always assigned together with videoView, so they are set
     * whenever it is.
     */
    public final void resetVideo() {
        if (videoView != null) {
            videoView.pause();
            videoView.seekTo(0);
            videoBackLayout.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Reschedules itself first, every 500 ms, so polling continues even if the check throws; it
     * stops only through removeCallbacks in the completion, error or reset paths.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(progressRunnable, 500);
            try {
                if(videoView!=null)
                if (videoView.isPlaying()) {
                    // A position above 0 means playback has advanced, so the progress view is
                    // hidden and the video frame is shown over the poster.
                    if(videoView.getCurrentPosition()>0){
                        progressView.setVisibility(View.GONE);
                        videoBackLayout.setVisibility(View.VISIBLE);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
