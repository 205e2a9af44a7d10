/*
 * Floating-window controller built on the full controller, with its own layout. The close, restore
 * and resize views call the float handler taken from the bound player's adapter. Touches on the
 * controller itself go to the proxy listener and, when they end near where they began, toggle the
 * bars. bindPlayer must be called first: without a player every handler lookup gives null and the
 * action is dropped.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.R;
import com.galvivo.player.float_video.IFloatPlayerHandler;

/**
 * Controller shown while the player floats: close, restore, a resize corner, play/pause and the
 * progress line. Drags on its background go to the proxy touch listener, which moves the window.
 */
public class PlayerControllerFloatImpl extends PlayerControllerImpl {

    /**
     * Receives every touch on the controller background; its return value is ignored.
     */
    public interface OnProxyTouchListener {
        boolean onTouchEvent(MotionEvent event);
    }

    private HiveVideoPlayer player;
    private OnProxyTouchListener proxyTouchListener;
    /**
     * Screen position of the previous resize event, so each move reports only the change since the
     * last one.
     */
    private float lastResizeX;
    private float lastResizeY;
    /**
     * Where the current background touch began, used to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    public PlayerControllerFloatImpl(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_float;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        View close = findViewById(R.id.player_close);
        View restore = findViewById(R.id.player_restore);
        View resize = findViewById(R.id.player_resize);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFloatPlayerHandler handler = getFloatHandler();
                if (handler != null) {
                    handler.closeFloat();
                }
            }
        });
        restore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFloatPlayerHandler handler = getFloatHandler();
                // The activity is brought forward only when the handler reports that the restore
                // succeeded.
                if (handler != null && handler.restoreFromFloat()) {
                    handler.bringActivityToFront();
                }
            }
        });
        resize.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates stay valid while the view itself changes size or
                        // position during the drag.
                        lastResizeX = event.getRawX();
                        lastResizeY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        IFloatPlayerHandler handler = getFloatHandler();
                        if (handler != null) {
                            // Example: a move from 100,200 to 112,195 reports 12 and -5. The last
                            // position is updated even with no handler, so deltas never pile up.
                            handler.onDragResize(event.getRawX() - lastResizeX, event.getRawY() - lastResizeY);
                        }
                        lastResizeX = event.getRawX();
                        lastResizeY = event.getRawY();
                        break;
                }
                // Consuming the down event is what makes the following move events reach this
                // listener.
                return true;
            }
        });
    }

    private IFloatPlayerHandler getFloatHandler() {
        // Null when no player is bound or the player has no adapter; every caller checks for null.
        if (player == null || player.getPlayerAdapter() == null) {
            return null;
        }
        return player.getPlayerAdapter().getFloatPlayerHandler();
    }

    public void bindPlayer(HiveVideoPlayer player) {
        this.player = player;
    }

    public void setOnProxyTouchListener(OnProxyTouchListener listener) {
        this.proxyTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (proxyTouchListener != null) {
            // Forwarded first and unconditionally, so the window drag and the tap check below see
            // the same event.
            proxyTouchListener.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.abs(event.getRawX() - downX) < 10 * DP && Math.abs(event.getRawY() - downY) < 10 * DP) {
            // A lift closer than 10 times DP to the down point on both axes counts as a tap. The
            // bars are shown if the bottom bar is missing or not visible, and hidden otherwise.
            setControllerVisibility(bottomBar == null || bottomBar.getVisibility() != VISIBLE);
        }
        // Always consumed, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    public int getControllerType() {
        return PlayerType.FLOAT;
    }
}
