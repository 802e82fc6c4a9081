/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer) video.base.GSYVideoPlayer. Playback is a device, so nothing is
   decoded: startPlayLogic() starts a clock (SystemClock.uptimeMillis) and reports onPrepared; every video is
   nominalDuration ms long; when the clock reaches it, onAutoCompletion() fires onAutoComplete. The start button
   pauses (onClickStop) and resumes; a tap on the player shows it (the controls). Fullscreen is only a flag: the player stays where it is. Own child views:
   thumb (from the builder), start button, title, back and fullscreen buttons over the layout of getLayoutId(). */
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

public class GSYVideoPlayer extends FrameLayout {
    /** Length of every video, in ms. */
    public static int nominalDuration = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::onAutoCompletion;
    private ImageView mStartButton, mBackButton, mFullscreenButton;
    private TextView mTitleTextView;
    private String mUrl, mTitle;
    private VideoAllCallBack mVideoAllCallBack;
    private View thumb;
    private boolean prepared, playing, completed, fullscreen;
    private long startedAt, played;

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) View.inflate(context, getLayoutId(), this);
        mStartButton = add(new ImageView(context), Gravity.CENTER);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setOnClickListener(v -> clickStart());
        mBackButton = add(new ImageView(context), Gravity.TOP | Gravity.START);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mTitleTextView = add(new TextView(context), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mFullscreenButton = add(new ImageView(context), Gravity.BOTTOM | Gravity.END);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        setOnClickListener(v -> mStartButton.setVisibility(VISIBLE));
    }

    private <V extends View> V add(V view, int gravity) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public int getLayoutId() { return 0; }

    protected void setViewShowState(View view, int visibility) {
        if (view != null) view.setVisibility(visibility);
    }

    public View getStartButton() { return mStartButton; }

    public ImageView getBackButton() { return mBackButton; }

    public ImageView getFullscreenButton() { return mFullscreenButton; }

    public TextView getTitleTextView() { return mTitleTextView; }

    public void setVideoAllCallBack(VideoAllCallBack callBack) { mVideoAllCallBack = callBack; }

    /**
     * cacheWithPlay is ignored here; in the library it caches the stream to disk while playing.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        mUrl = url;
        mTitle = title;
        mTitleTextView.setText(title);
        if (thumb != null) thumb.setVisibility(VISIBLE);
        return true;
    }

    public void startPlayLogic() {
        if (mUrl == null) return;
        release();
        prepared = true;
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.player != null && manager.player != this) manager.player.release();
        manager.player = this;
        resume();
        if (thumb != null) thumb.setVisibility(GONE);
        handler.post(() -> { if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this); });
    }

    /** Ends the video: the clock reached the duration. */
    public void onAutoCompletion() {
        if (!prepared || completed) return;
        onVideoPause();
        played = getDuration();
        completed = true;
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
    }

    public int getDuration() { return mUrl == null ? 0 : nominalDuration; }

    public int getCurrentPositionWhenPlaying() {
        long at = played + (playing ? SystemClock.uptimeMillis() - startedAt : 0);
        return (int) Math.min(at, getDuration());
    }

    public void onVideoPause() {
        if (!playing) return;
        played = getCurrentPositionWhenPlaying();
        playing = false;
        handler.removeCallbacks(completion);
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * The seek flag is ignored: the clock always continues from where it paused, whereas in the
     * library true seeks back to the saved position.
     */
    public void onVideoResume(boolean seek) {
        if (prepared && !completed) resume();
    }

    private void resume() {
        if (playing) return;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(completion, getDuration() - played);
        mStartButton.setImageResource(android.R.drawable.ic_media_pause);
    }

    private void clickStart() {
        if (playing) {
            onVideoPause();
            if (mVideoAllCallBack == null) return;
            if (fullscreen) mVideoAllCallBack.onClickStopFullscreen(mUrl, mTitle, this);
            else mVideoAllCallBack.onClickStop(mUrl, mTitle, this);
        } else if (prepared && !completed) {
            resume();
        } else {
            startPlayLogic();
        }
    }

    /** Stops the clock and forgets the video's progress. */
    public void release() {
        onVideoPause();
        prepared = completed = false;
        played = 0;
    }

    /**
     * The context and bar flags are ignored; the library builds a second player in a fullscreen
     * window and returns that one.
     */
    public GSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
        GSYVideoManager.instance().fullscreenPlayer = this;
        return this;
    }

    /** Leaves fullscreen; true if it was in fullscreen. */
    public boolean quitFullscreen() {
        if (!fullscreen) return false;
        fullscreen = false;
        GSYVideoManager.instance().fullscreenPlayer = null;
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle, this);
        return true;
    }

    /** The player shown in fullscreen, if a separate one: never, here. */
    public GSYVideoPlayer getFullWindowPlayer() { return null; }

    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!fullscreen) startWindowFullscreen(activity, true, true);
        } else {
            quitFullscreen();
        }
    }

    /** The cover shown until playback starts. */
    public void setThumbImageView(View view) {
        if (thumb != null) removeView(thumb);
        thumb = view;
        addView(view, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
