// Stand-in for the ijkplayer example widget's IMediaController interface (the media-controller
// contract of a video view). Only the members that the app implements (ChatFraSdk) are declared.
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void hide();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);
}
