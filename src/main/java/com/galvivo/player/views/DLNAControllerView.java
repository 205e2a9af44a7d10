/*
 * Inflated from a layout, it finds its children in onFinishInflate and listens to them itself.
 * setDlnaVisible and setDlnaProgress update the display from outside. Clicks and seek releases go
 * to the ICastProvider, which is looked up anew on each use, so a provider registered late is
 * still found and a missing one turns those actions into no-ops.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.R;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.ICastCallback;
import com.galvivo.plugin.provider.ICastProvider;

/**
 * Covers the player while it casts: shows the device, play/pause, a seek bar and an exit button,
 * and sends them to the registered ICastProvider. It is the root of the player's DLNA ViewStub.
 */
public class DLNAControllerView extends FrameLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Null until bindPlayer is called; progress updates and the exit button's resume skip it while
     * it is null.
     */
    private HiveVideoPlayer player;
    private TextView deviceText;
    private TextView timeText;
    private ImageView playButton;
    private View exitButton;
    private SeekBar seekBar;
    /**
     * True while the user drags the seek bar, so progress pushes do not move the thumb under the
     * finger.
     */
    private boolean tracking;

    public DLNAControllerView(Context context) {
        super(context);
    }

    public DLNAControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        deviceText = findViewById(R.id.player_dlna_device);
        timeText = findViewById(R.id.player_dlna_time);
        playButton = findViewById(R.id.player_dlna_play);
        exitButton = findViewById(R.id.player_dlna_exit);
        seekBar = findViewById(R.id.player_dlna_seek_bar);
        playButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // Being clickable, it takes touches that would otherwise reach the player below.
        setClickable(true);
    }

    private ICastProvider getCastProvider() {
        return ComponentManager.getInstance().getProvider(ICastProvider.class);
    }

    public void bindPlayer(HiveVideoPlayer player) {
        this.player = player;
    }

    /**
     * A new video starts from the beginning.
     */
    public void onVideoChanged() {
        seekBar.setProgress(0);
        timeText.setText("");
    }

    public void setDlnaVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            ICastProvider provider = getCastProvider();
            deviceText.setText(provider == null ? "" : provider.getDeviceInfo());
            // Each showing starts the button as not paused.
            playButton.setSelected(false);
        }
    }

    /**
     * @param position the played position in ms; the bar's maximum is the video's duration.
     */
    public void setDlnaProgress(int position) {
        if (tracking || player == null) {
            return;
        }
        // Progress is drawn against the local player's duration; 0 or less means unknown, and the
        // update is skipped.
        int duration = player.getPlayerAdapter().getCurrentPlayDuration();
        if (duration <= 0) {
            return;
        }
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        timeText.setText(formatTime(position) + "/" + formatTime(duration));
    }

    private static String formatTime(int ms) {
        // Minutes are not wrapped into hours, so 3725000 ms gives 3725 s and "62:05".
        int seconds = ms / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onClick(View v) {
        ICastProvider provider = getCastProvider();
        if (v == exitButton) {
            if (provider != null) {
                // ICastCallback is used as a lambda, so onSuccess is its only abstract method.
                // Here it does nothing, and the local player resumes without waiting for the stop.
                provider.stop(() -> { });
            }
            if (player != null) {
                player.setDlnaVisibility(false);
                player.resume();
            }
        } else if (v == playButton && provider != null) {
            // Selected means the cast is paused.
            final boolean paused = playButton.isSelected();
            ICastCallback callback = new ICastCallback() {
                @Override
                public void onSuccess() {
                    // post puts the change on the view's UI thread, whichever thread the provider
                    // calls back on.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The icon flips only on success, so a command that never succeeds
                            // leaves it showing the old state.
                            playButton.setSelected(!paused);
                        }
                    });
                }
            };
            if (paused) {
                provider.play(callback);
            } else {
                provider.pause(callback);
            }
        }
    }

    /**
     * Dragging changes nothing until the finger lifts; only onStopTrackingTouch sends a seek.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        tracking = false;
        ICastProvider provider = getCastProvider();
        if (provider != null) {
            // The progress is in ms, because setDlnaProgress set the bar's maximum to the duration
            // in ms.
            provider.seek(bar.getProgress(), () -> { });
        }
    }
}
