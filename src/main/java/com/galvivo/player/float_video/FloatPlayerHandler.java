/*
 * Moves a video player view out of its activity layout into a system overlay window, so it keeps
 * playing while floating, and puts it back later. showFloat must run first. It stores weak
 * references to the player and its activity, gets the WindowManager, moves the player into an
 * inflated float layout, switches it to the float controller and then attaches the overlay. Drags
 * from the float controller arrive in onTouchEvent and move the window. onDragResize scales the
 * window and player together at a fixed aspect ratio, and a layout listener keeps the player
 * height matched to the video. restoreFromFloat undoes the move, and closeFloat also finishes the
 * activity and drops the shared instance.
 */
package com.galvivo.player.float_video;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galvivo.permissions.FloatPermissionAdapter;
import com.galvivo.permissions.PermissionsChecker;
import com.galvivo.player.ActivityEmpty;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.IPlayerController;
import com.galvivo.player.R;
import com.galvivo.player.esplayer.IFloatPlayerInterface;
import com.galvivo.player.views.PlayerControllerFloatImpl;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.utils.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Description : 处理浮窗, 这里实现了IFloatPlayerHandler接口模块
 */
public class FloatPlayerHandler implements
        PlayerControllerFloatImpl.OnProxyTouchListener, View.OnLayoutChangeListener,
        IFloatPlayerHandler {

    /**
     * scale holds the pixel count of one dp, so a size written as N * scale below is N dp in
     * pixels.
     */
    private FloatPlayerHandler() {
        scale = CommonUtils.dip2px(1);
        windowParams = new WindowManager.LayoutParams();
    }

    private static FloatPlayerHandler instance;

    /**
     * Weak references, so this long-lived singleton does not itself keep the player or activity
     * from being collected.
     */
    private WeakReference<HiveVideoPlayer> playerRef;
    private View floatView;
    private ViewGroup floatRoot;
    private ViewGroup floatContainer;
    /**
     * Where the player sat before floating; restoreFromFloat adds it back here with
     * originalLayoutParams.
     */
    private ViewGroup parentContainer;

    private WindowManager windowManager;
    /**
     * One LayoutParams object is reused for the overlay's whole life: drag moves change x and y,
     * resizes change width and height, and each change is followed by updateViewLayout.
     */
    private WindowManager.LayoutParams windowParams;
    private ViewGroup.LayoutParams originalLayoutParams;
    /**
     * Controller type in use before the switch to the float controller; restoreFromFloat applies
     * it again.
     */
    private int savedControllerType;
    private WeakReference<Activity> activityRef;
    private int scale = 1;

    /**
     * 附着于窗体上。
     */
    private void attachFloatView(View view) {
        // Needs both references alive and windowManager already set by showFloat; otherwise the
        // overlay is silently not added.
        if (playerRef == null || playerRef.get() == null) {
            return;
        }
        if(activityRef == null || activityRef.get() == null) {
            return;
        }

        // Overlay window type by API level: TYPE_APPLICATION_OVERLAY from O, TYPE_PHONE on N_MR1,
        // TYPE_TOAST from KITKAT through N, and TYPE_PHONE below KITKAT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                    windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }

        windowParams.flags =
                // 该Window不聚焦，故事件将由同一进程的下面的窗体获取，但是最上角的touch事件由于发生在本窗口，
                // 所以仍然可以由本窗口处理
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        // 窗口布局在整个屏幕范围内
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowParams.format = PixelFormat.RGB_888;
        // WRAP_CONTENT sizes the window to the float layout, which holds the player at 300x200 dp
        // until onDragResize sets explicit pixel sizes.
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatView = view;
        
        // The listener added next makes each layout change of the core player call
        // syncHeightWithVideo; restoreFromFloat removes it again.
        windowManager.addView(floatView, windowParams);
        playerRef.get().getCorePlayer().getPlayer().
                addOnLayoutChangeListener(this);
        playerRef.get().resume();
    }

    /**
     * Raw screen coordinates of the previous touch, so each move applies only the distance
     * travelled since the last event.
     */
    private int lastTouchX;
    private int lastTouchY;

    /**
     * 同步高度到视频真实宽高比
     */
    private void syncHeightWithVideo() {
        if (playerRef == null || playerRef.get() == null) {
            return;
        }

        if(playerRef == null
                || playerRef.get().getCorePlayer() == null || playerRef.get().getCorePlayer().getPlayer() == null
                || playerRef.get().getCorePlayer().getPlayer().getMediaPlayer() == null) {
            return;
        }

        // Height becomes width times the video's height/width ratio; e.g. width 600 with a
        // 1920x1080 video gives 600 * 0.5625 = 337. A zero dimension means the video size is not
        // known yet, so the layout is left alone.
        int height = this.playerRef.get().getCorePlayer().getPlayer().getMediaPlayer().getVideoHeight();
        int width = this.playerRef.get().getCorePlayer().getPlayer().getMediaPlayer().getVideoWidth();
        if (height != 0 && width != 0) {
            ViewGroup.LayoutParams videoLayoutParams = this.playerRef.get().getLayoutParams();
            videoLayoutParams.height = (int) (videoLayoutParams.width * ((float) height / width));
            this.playerRef.get().setLayoutParams(videoLayoutParams);
        }
    }


    /**
     * Created lazily; the method is synchronized and also double-checks inside. closeFloat sets
     * the instance back to null, so the next call builds a fresh handler.
     */
    public static synchronized FloatPlayerHandler getInstance() {
        if(instance == null) {
            synchronized (FloatPlayerHandler.class) {
                if(instance == null) {
                    instance = new FloatPlayerHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void bringActivityToFront() {
        if(activityRef == null || activityRef.get() == null) {
            return;
        }
        // Without REORDER_TASKS, the app is brought forward by starting ActivityEmpty as a new
        // task. With it, each running task whose base activity name contains this package is moved
        // to the front.
        PermissionsChecker checker = new PermissionsChecker(activityRef.get());
        if(checker.isPermissionDenied(Manifest.permission.REORDER_TASKS)) {
            Intent intent = new Intent(GlobalApp.appContext, ActivityEmpty.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentUtils.toActivity(GlobalApp.appContext, intent);
        }else {
            ActivityManager activityManager = (ActivityManager) GlobalApp.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(Integer.MAX_VALUE);
            for (int i=0; i<appTask.size(); i++) {
                if (appTask.get(i).baseActivity.toShortString().contains(GlobalApp.getApplication().getPackageName())) {
                    activityManager.moveTaskToFront(appTask.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }

    @Override
    public void showFloat(IFloatPlayerInterface playerView) {
        // The argument must be a HiveVideoPlayer whose context is an Activity, or these casts
        // throw.
        HiveVideoPlayer player = (HiveVideoPlayer) playerView;
        playerRef = new WeakReference<>(player);
        activityRef = new WeakReference<>((Activity) player.getContext());
        windowManager = (WindowManager) activityRef.get().getSystemService(Context.WINDOW_SERVICE);

        if (playerRef == null) {
            return;
        }
        // 如果没有悬浮权限，不显示
        if (!FloatPermissionAdapter.checkOverlayPermission((Activity) playerRef.get().getContext())) {
            return;
        }

        // 横屏时切回竖屏，不显示悬浮框
        if (activityRef.get().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            activityRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        floatRoot = (ViewGroup) LayoutInflater.from(activityRef.get())
                .inflate(R.layout.layout_float_player, null);
        floatContainer = floatRoot.findViewById(R.id.float_container);

        // Remember where and how the player was laid out before detaching it, because
        // restoreFromFloat needs both to put it back.
        parentContainer = (ViewGroup) playerRef.get().getParent();
        originalLayoutParams = playerRef.get().getLayoutParams();
        parentContainer.removeView(playerRef.get());
        // Initial floating size of 300x200 dp.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(300 * scale, 200 * scale);
        floatContainer.addView(playerRef.get(), params);
        // Save the current controller type before replacing it with the float controller.
        savedControllerType = playerRef.get().getController().getControllerType();
        playerRef.get().setupController(IPlayerController.PlayerType.FLOAT);

        // Registering here routes the float controller's touches to onTouchEvent, which drags the
        // window.
        if(playerRef.get().getController() instanceof PlayerControllerFloatImpl) {
            ((PlayerControllerFloatImpl) playerRef.get().getController()).setOnProxyTouchListener(this);
        }

        attachFloatView(floatRoot);
    }

    @Override
    public synchronized boolean restoreFromFloat() {
        // With no player there is nothing to restore, so it reports true. It returns false when
        // the float is not active (no overlay, or the controller is not FLOAT) or when a step
        // throws.
        if (playerRef == null || playerRef.get() == null){
            return true;
        }
        try {
            playerRef.get().getCorePlayer().getPlayer().
                    removeOnLayoutChangeListener(this);
            if(windowManager == null || floatRoot == null) {
                return false;
            }
            if(playerRef == null) {
                return false;
            }
            if (playerRef.get().getController().getControllerType() != IPlayerController.PlayerType.FLOAT) {
                return false;
            }
            if (playerRef.get().getParent() != null) {
                ((ViewGroup) playerRef.get().getParent()).removeView(playerRef.get());  // 在关掉它前，先从它的宿主中移除
            }
            windowManager.removeView(floatRoot);
            // Clearing floatRoot makes a second call return false instead of removing the window
            // twice.
            floatRoot = null;

            playerRef.get().setupController(savedControllerType);
            // Reattach in the original container with the original layout params, then resume
            // playback.
            parentContainer.addView(playerRef.get(), originalLayoutParams);
            playerRef.get().resume();
        }catch (Throwable e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onDragResize(float dx, float dy) {
        if(activityRef.get() == null) {
            return;
        }
        int height = 0, width = 0;
        // Keeps the current height/width ratio, and the larger of dx and dy drives the change.
        // E.g. 300x200 with dx 30 and dy 10 gives width 330 and height 330 * 0.667 = 220.
        // Otherwise height grows by dy and width = height / ratio.
        float ratio = (float) playerRef.get().getHeight() / (float) playerRef.get().getWidth();
        // A zero height gives ratio 0, and height / ratio below would then be unusable.
        if(ratio == 0) {
            return;
        }
        // 修正缩放
        if(dx > dy) {
            width = (int) (playerRef.get().getWidth() + dx);
            height = (int) (width * ratio);
            // A width under 100 dp or wider than the screen is ignored, and the window keeps its
            // size.
            if(width < this.scale * 100 || width > ScreenUtils.getScreenWidth()) {
                return;
            }
        }else {
            height = (int) (playerRef.get().getHeight() + dy);
            width = (int) (height / ratio);
            if(width < this.scale * 100 || width > ScreenUtils.getScreenWidth()) {
                return;
            }
        }
        // Window and player get the same size, so the overlay stays fitted around the video.
        windowParams.width = width;
        windowParams.height = height;
        windowManager.updateViewLayout(floatRoot, windowParams);
        ViewGroup.LayoutParams videoLayoutParams = playerRef.get().getLayoutParams();
        videoLayoutParams.width = width;
        videoLayoutParams.height = height;
        playerRef.get().setLayoutParams(videoLayoutParams);
    }

    @Override
    public void closeFloat() {
        if(activityRef == null || activityRef.get() == null) {
            return;
        }
        // Restore first so the player is back in its activity layout before the activity finishes;
        // clearing the instance makes getInstance create a new handler.
        restoreFromFloat();
        activityRef.get().finish();
        FloatPlayerHandler.instance = null;
    }

    @Nullable
    @Override
    public View getContentView() {
        if(playerRef == null || playerRef.get() == null) {
            return null;
        }
        // Delegates to the player; returns null when no player is held.
        return playerRef.get().getContentView();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        syncHeightWithVideo();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only acts while the overlay exists.
        if (floatRoot == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                int deltaX = rawX - lastTouchX;
                int deltaY = rawY - lastTouchY;
                lastTouchX = rawX;
                lastTouchY = rawY;
                // Move the window by the finger's travel since the last event; e.g. going from
                // (100,500) to (112,490) adds 12 to x and -10 to y.
                windowParams.x += deltaX;
                windowParams.y += deltaY;
                windowManager.updateViewLayout(floatRoot, windowParams);
                break;
        }
        // Returning false reports the event as not consumed by this listener.
        return false;
    }
}
