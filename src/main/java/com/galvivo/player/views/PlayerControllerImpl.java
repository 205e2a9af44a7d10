/*
 * Player controller UI: it looks up its views and forwards clicks, seek-bar drags and touch
 * gestures to the OnControllerListener. The player pushes state back through the IPlayerController
 * setters and updateProgress. One main-thread Handler carries both the delayed auto-hide and the
 * gesture messages, so all of it runs on the UI thread. Handled clicks, finished drags, resume and
 * visibility changes restart the five-second hide timer. The handler exists only once initView has
 * run.
 */
package com.galvivo.player.views;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.IPlayerController;
import com.galvivo.player.OnControllerListener;
import com.galvivo.player.R;
import com.galvivo.player.views.tips.PlayerPopupWindowBrightness;
import com.galvivo.player.views.tips.PlayerPopupWindowSeek;
import com.galvivo.player.views.tips.PlayerPopupWindowVolume;
import com.galvivo.player.views.tips.ScreenGestureDetectorListener;

import org.jetbrains.annotations.Nullable;

/**
 * Full player controller: top bar (back, title, cast, float, menu), centre (play, loading, error,
 * net speed) and bottom bar (play, times, seek bar, mute, rotate). Subclasses may give their own
 * layout holding only some of these views, so every view is looked up and used null-checked.
 */
public class PlayerControllerImpl extends BaseLayout implements IPlayerController,
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The what value of the auto-hide message; gesture messages on the same handler use the codes
     * from ScreenGestureDetectorListener.
     */
    private static final int MSG_HIDE_CONTROLLER = 1;
    private static final long HIDE_DELAY = 5000;

    protected OnControllerListener listener;
    protected View topBar;
    protected View bottomBar;
    protected ImageView backButton;
    protected TextView titleText;
    protected ImageView castButton;
    protected ImageView floatButton;
    protected ImageView menuButton;
    protected ImageView playButton;
    protected ImageView centerPlayButton;
    protected View loadingView;
    protected View errorView;
    protected TextView speedText;
    protected TextView freeTimeText;
    protected TextView currentTimeText;
    protected TextView durationText;
    protected SeekBar seekBar;
    protected LayoutProgress layoutProgress;
    protected ImageView muteButton;
    protected ImageView rotateButton;

    private Handler handler;
    private GestureDetector gestureDetector;
    private ScreenGestureDetectorListener gestureListener;
    private PlayerPopupWindowBrightness brightnessPopup;
    private PlayerPopupWindowVolume volumePopup;
    private PlayerPopupWindowSeek seekPopup;
    /**
     * Target position in ms previewed by the current seek gesture, or -1 when no gesture seek is
     * pending.
     */
    private int seekTarget = -1;

    /**
     * Starts true because the bars start shown; tap toggles and scheduleHide read it.
     */
    private boolean controllerVisible = true;
    private boolean muted;
    private boolean tracking;
    private boolean castEnabled;
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * Last duration in ms from updateProgress, used to label the time while the seek bar is
     * dragged.
     */
    private long duration;

    public PlayerControllerImpl(@Nullable Context context) {
        super(context);
    }

    public PlayerControllerImpl(@Nullable Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller;
    }

    @Override
    protected void initView(View rootView) {
        // Bound to the main looper so the delayed hide and the messages posted by the gesture
        // listener are handled on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHandleMessage(msg);
            }
        };
        topBar = findViewById(R.id.player_top_bar);
        bottomBar = findViewById(R.id.player_bottom_bar);
        backButton = findViewById(R.id.player_back);
        titleText = findViewById(R.id.player_title);
        castButton = findViewById(R.id.player_cast);
        floatButton = findViewById(R.id.player_float);
        menuButton = findViewById(R.id.player_menu);
        playButton = findViewById(R.id.player_play);
        centerPlayButton = findViewById(R.id.player_center_play);
        loadingView = findViewById(R.id.player_loading);
        errorView = findViewById(R.id.player_error);
        speedText = findViewById(R.id.player_speed);
        freeTimeText = findViewById(R.id.player_free_time);
        currentTimeText = findViewById(R.id.player_current_time);
        durationText = findViewById(R.id.player_duration);
        seekBar = findViewById(R.id.player_seek_bar);
        layoutProgress = findViewById(R.id.player_progress);
        muteButton = findViewById(R.id.player_mute);
        rotateButton = findViewById(R.id.player_rotate);

        // Views missing from a subclass layout are null and skipped.
        View[] clickable = {backButton, castButton, floatButton, menuButton, playButton,
                centerPlayButton, errorView, muteButton, rotateButton};
        for (View view : clickable) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        if (seekBar != null) {
            // A range of 1000 gives per-mille steps: the fraction 0.375 is position 375.
            seekBar.setMax(1000);
            seekBar.setOnSeekBarChangeListener(this);
        }
        // Hidden until setFloatEnable or setCastVisibility shows them.
        if (floatButton != null) {
            floatButton.setVisibility(GONE);
        }
        if (castButton != null) {
            castButton.setVisibility(GONE);
        }
        if (getContext() instanceof Activity && topBar != null) {
            // Gestures (brightness, volume, seek) only for the full controller.
            gestureListener = new ScreenGestureDetectorListener(handler);
            gestureDetector = new GestureDetector(getContext(), gestureListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without gestures, every finger lift toggles the bars.
        if (gestureDetector == null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setControllerVisibility(!controllerVisible);
            }
            return true;
        }
        gestureDetector.onTouchEvent(event);
        // Both lift and cancel end the gesture, so an interrupted drag is closed like a normal
        // one.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            gestureListener.onGestureEnd();
        }
        return true;
    }

    private void onHandleMessage(Message msg) {
        int what = msg.what;
        if (what == MSG_HIDE_CONTROLLER) {
            setControllerVisibility(false);
        } else if (what == ScreenGestureDetectorListener.MSG_SINGLE_TAP) {
            setControllerVisibility(!controllerVisible);
        } else if (what == ScreenGestureDetectorListener.MSG_DOUBLE_TAP) {
            if (listener != null) {
                // A double tap acts like the play button, passing this view when the layout has no
                // play button.
                listener.onPlayClick(playButton != null ? playButton : this);
            }
        } else if (what == ScreenGestureDetectorListener.MSG_BRIGHTNESS_UP
                || what == ScreenGestureDetectorListener.MSG_BRIGHTNESS_DOWN) {
            if (brightnessPopup == null) {
                // Popups are created on first use; arg1 carries the amount passed to the adjust
                // call.
                brightnessPopup = new PlayerPopupWindowBrightness((Activity) getContext(), this);
            }
            brightnessPopup.showPopup();
            brightnessPopup.adjustBrightness(msg.arg1);
        } else if (what == ScreenGestureDetectorListener.MSG_VOLUME_UP
                || what == ScreenGestureDetectorListener.MSG_VOLUME_DOWN) {
            if (volumePopup == null) {
                volumePopup = new PlayerPopupWindowVolume((Activity) getContext(), this);
            }
            volumePopup.showPopup();
            volumePopup.adjustVolume(msg.arg1);
        } else if (what == ScreenGestureDetectorListener.MSG_SEEK_FORWARD
                || what == ScreenGestureDetectorListener.MSG_SEEK_BACKWARD) {
            onSeekGesture(msg);
        } else if (what == ScreenGestureDetectorListener.MSG_HIDE_BRIGHTNESS) {
            // Dismissed only if the popup was ever created.
            if (brightnessPopup != null) brightnessPopup.dismiss();
        } else if (what == ScreenGestureDetectorListener.MSG_HIDE_VOLUME) {
            if (volumePopup != null) volumePopup.dismiss();
        } else if (what == ScreenGestureDetectorListener.MSG_HIDE_SEEK) {
            if (seekPopup != null) seekPopup.dismiss();
        }
    }

    /**
     * arg1 is the step in seconds from the touch start; arg2 == 1 marks the finger lift, which
     * commits the seek.
     */
    private void onSeekGesture(Message msg) {
        // Ignored when there is no listener or no positive duration.
        if (listener == null || listener.getCurrentPlayDuration() <= 0) {
            return;
        }
        int total = listener.getCurrentPlayDuration();
        boolean forward = msg.what == ScreenGestureDetectorListener.MSG_SEEK_FORWARD;
        // Example: at 30 000 ms, a forward step of 15 gives 45 000. From there, backward by 40
        // gives -10 000, which is clamped to 0, and a target past the duration is clamped to it.
        int target = listener.getCurrentPlayProgress() + (forward ? 1 : -1) * msg.arg1 * 1000;
        target = Math.max(0, Math.min(total, target));
        if (msg.arg2 == 1) {
            // The lift commits the last previewed target, not one computed from the lift event, as
            // a fraction of the total: 45 000 of 120 000 seeks to 0.375.
            if (seekTarget >= 0) {
                listener.onSeekTo(this, 1, (float) seekTarget / total);
            }
            // Reset so that a lift with no preceding move seeks nothing.
            seekTarget = -1;
            return;
        }
        seekTarget = target;
        if (seekPopup == null) {
            seekPopup = new PlayerPopupWindowSeek((Activity) getContext(), this);
        }
        // The popup gets the total only when it first appears; every move then updates its target
        // and direction.
        if (!seekPopup.isShowing()) {
            seekPopup.showSeek(total);
        }
        seekPopup.updateSeek(target, forward);
    }

    @Override
    public void onClick(View v) {
        // Without a listener, clicks do nothing and do not restart the hide timer.
        if (listener == null) {
            return;
        }
        if (v == backButton) {
            listener.onBackClick(v);
        } else if (v == playButton || v == centerPlayButton) {
            listener.onPlayClick(v);
        } else if (v == rotateButton) {
            listener.onRotateClick(v);
        } else if (v == muteButton) {
            // The listener gets the new state first, then the button is updated to it.
            listener.onMuteToggle(v, !muted);
            setMuteEnable(!muted);
        } else if (v == menuButton) {
            listener.onMenuClick(v);
            setControllerVisibility(false);
        } else if (v == floatButton) {
            listener.onFloatClick(v);
        } else if (v == castButton) {
            listener.onCastClick(v);
        } else if (v == errorView) {
            // The error view hides itself before the retry is requested.
            errorView.setVisibility(GONE);
            listener.onRetryClick(v);
        }
        scheduleHide();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only user drags the listener accepts update the time label, e.g. duration 120 000 ms at
        // position 250 shows 00:30. Playback does not move until the drag ends.
        if (fromUser && listener != null && listener.onSeekBarChange(bar, true)) {
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((long) (duration * (progress / 1000f))));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        // While tracking, updateProgress leaves the seek bar and time label alone so the drag is
        // not overwritten; auto-hide is cancelled for the drag.
        tracking = true;
        handler.removeMessages(MSG_HIDE_CONTROLLER);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        if (listener != null) {
            // Commits the drag as a fraction, e.g. position 250 becomes 0.25.
            listener.onSeekTo(bar, 1, bar.getProgress() / 1000f);
        }
        scheduleHide();
    }

    private void scheduleHide() {
        // Cancelling first makes repeated calls restart the countdown rather than stack; nothing
        // is queued while the bars are hidden.
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        if (controllerVisible) {
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, HIDE_DELAY);
        }
    }

    private static String formatTime(long ms) {
        // Partial seconds are dropped. Example: 3 725 000 ms gives 1:02:05 and 65 000 ms gives
        // 01:05; the hours field appears only from one hour up.
        long seconds = ms / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public int getControllerType() {
        return PlayerType.NORMAL;
    }

    @Override
    public int getOrientation() {
        return orientation;
    }

    @Override
    public void setNetSpeed(long bytesPerSecond) {
        if (speedText != null) {
            // From 1 MiB/s up, the value is shown in MB/s with one decimal, e.g. 1 572 864 gives
            // 1.5MB/s. Below that it is whole KB/s by integer division, e.g. 512 000 gives
            // 500KB/s.
            speedText.setText(bytesPerSecond >= 1024 * 1024
                    ? String.format("%.1fMB/s", bytesPerSecond / 1024f / 1024f)
                    : String.format("%dKB/s", bytesPerSecond / 1024));
        }
    }

    @Override
    public void setControllerVisibility(boolean visible) {
        // The flag changes at once while the bars animate; scheduleHide then starts a countdown
        // only when showing.
        controllerVisible = visible;
        if (topBar != null) {
            com.galvivo.player.PlayerAnimHelper.animateVisibility(topBar, visible);
        }
        if (bottomBar != null) {
            com.galvivo.player.PlayerAnimHelper.animateVisibility(bottomBar, visible);
        }
        scheduleHide();
    }

    @Override
    public void setLoadingVisibility(boolean visible) {
        setVisible(loadingView, visible);
        // The speed label is shown and hidden together with the loading indicator.
        setVisible(speedText, visible);
    }

    @Override
    public void setOnControllerEventListener(OnControllerListener listener) {
        this.listener = listener;
    }

    /**
     * While paused or stopped the play icon is shown.
     */
    @Override
    public void setPlayStatus(boolean isPaused) {
        if (playButton != null) {
            // Selected means playing.
            playButton.setSelected(!isPaused);
        }
        setVisible(centerPlayButton, isPaused);
    }

    @Override
    public void setVideoName(String name) {
        if (titleText != null) {
            titleText.setText(name);
        }
    }

    /**
     * Shows the error view when isFullScreen is true (the adapter's error state).
     */
    @Override
    public void setPlayMode(boolean isFullScreen, int orientation) {
        setVisible(errorView, isFullScreen);
    }

    @Override
    public void setFreeTime(long seconds) {
        if (freeTimeText != null) {
            freeTimeText.setVisibility(seconds > 0 ? VISIBLE : GONE);
            // The text is set even when hidden; 125 seconds passes 2 and 5 as the minutes and
            // seconds arguments.
            freeTimeText.setText(getContext().getString(R.string.player_free_time, seconds / 60, seconds % 60));
        }
    }

    @Override
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (rotateButton != null) {
            // Only the exact landscape constant counts; any other value is treated as not
            // landscape.
            rotateButton.setSelected(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (gestureListener != null) {
            gestureListener.setLandscapeMode(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void setFloatEnable(boolean enabled) {
        setVisible(floatButton, enabled);
    }

    @Override
    public void setCastVisibility(boolean visible) {
        setVisible(castButton, visible);
    }

    @Override
    public void setCastEnable(boolean enabled) {
        castEnabled = enabled;
        if (castButton != null) {
            castButton.setEnabled(enabled);
        }
    }

    @Override
    public void setMuteEnable(boolean enabled) {
        // Here enabled means muted; the field and the button's selected state both record it.
        muted = enabled;
        if (muteButton != null) {
            muteButton.setSelected(enabled);
        }
    }

    @Override
    public void onResume() {
        // Resuming restarts the countdown; pausing cancels it so nothing hides while paused.
        scheduleHide();
    }

    @Override
    public void onPause() {
        handler.removeMessages(MSG_HIDE_CONTROLLER);
    }

    @Override
    public void onDestroy() {
        // Clears every pending message, gesture messages included.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Progress tick from the adapter: played fraction, buffered fraction and the duration in ms.
     */
    @Override
    public void updateProgress(float progress, float buffer, long duration) {
        this.duration = duration;
        // A non-finite played fraction is drawn as 0; the buffered fraction is passed on
        // unchanged.
        if (Float.isNaN(progress) || Float.isInfinite(progress)) {
            progress = 0;
        }
        // The thin line is updated even during a drag.
        if (layoutProgress != null) {
            layoutProgress.setProgress(progress, buffer);
        }
        if (!tracking) {
            if (seekBar != null) {
                // Fractions scale to the 0..1000 range: 0.5 played and 0.75 buffered give 500 and
                // 750.
                seekBar.setProgress((int) (progress * 1000));
                seekBar.setSecondaryProgress((int) (buffer * 1000));
            }
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((long) (duration * progress)));
            }
        }
        // The duration label updates even while dragging.
        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }
    }
}
