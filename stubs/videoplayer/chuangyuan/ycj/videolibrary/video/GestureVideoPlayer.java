// Stand-in for the ycj video player library: plays a Uri in the VideoPlayerView's VideoView, with a
// MediaController for play/pause/seek. Gestures: a horizontal fling seeks 10 s (when the touch
// switch is on), a long press calls the long-click listener.
package chuangyuan.ycj.videolibrary.video;

import android.app.Activity;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView;

/**
 * Plays a Uri in the view's VideoView with a MediaController, and when the video is next prepared,
 * seeks to the position saved by onPause before starting. A horizontal fling seeks 10 s forward or
 * back, clamped to 0 and to the duration when that is known, and only while the touch switch is
 * on. A long press calls the listener if one is set.
 */
public class GestureVideoPlayer {
    public interface GestureVideoLongClickListener {
        void gestureVideoLongClickListener();
    }

    private static final int SEEK_STEP_MS = 10_000;

    private final VideoPlayerView playerView;
    private final VideoView videoView;
    private boolean touchSwitch = true;
    private GestureVideoLongClickListener longClickListener;
    private int pausedAt = -1;

    public GestureVideoPlayer(Activity activity, VideoPlayerView playerView) {
        this.playerView = playerView;
        this.videoView = playerView.getVideoView();
        MediaController controller = new MediaController(activity);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(mp -> {
            if (pausedAt >= 0) {
                videoView.seekTo(pausedAt);
                pausedAt = -1;
            }
            videoView.start();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(activity, "Cannot play this video", Toast.LENGTH_SHORT).show();
            return true;
        });
        playerView.setGestureDetector(new GestureDetector(activity,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        if (!touchSwitch || e1 == null || Math.abs(vx) <= Math.abs(vy)) {
                            return false;
                        }
                        int duration = videoView.getDuration();
                        int target = videoView.getCurrentPosition() + (vx > 0 ? SEEK_STEP_MS : -SEEK_STEP_MS);
                        if (duration > 0) {
                            target = Math.min(target, duration);
                        }
                        videoView.seekTo(Math.max(0, target));
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (longClickListener != null) {
                            longClickListener.gestureVideoLongClickListener();
                        }
                    }
                }));
    }

    /** Turns the swipe (seek) gesture on or off. */
    public void setTouchSwitch(boolean on) {
        this.touchSwitch = on;
    }

    public void setTitle(String title) {
        playerView.setTitleText(title);
    }

    /** Starts playing the given Uri (it starts once prepared). */
    public void setUriPlayUri(Uri uri) {
        pausedAt = -1;
        videoView.setVideoURI(uri);
    }

    public void setLongClickLister(GestureVideoLongClickListener listener) {
        this.longClickListener = listener;
    }

    /** Pauses and remembers the position. */
    public void onPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        pausedAt = videoView.getCurrentPosition();
    }

    /** Stops playback and lets go of the media player. */
    public void onDestroy() {
        videoView.stopPlayback();
        playerView.setGestureDetector(null);
    }
}
