/*
 * Bridges a CoreVideoPlayer with its on-screen controller, menu, danmu view and outside listeners.
 * The constructor registers the adapter for each player callback it implements and schedules
 * itself on a Timer that first fires after 100 ms and then every second. Both the timer and the
 * player callbacks only post messages to a WorkHandler, so controller updates happen in
 * dispatchMessage on the thread whose looper that handler uses. Message 1 is a progress tick, 2 a
 * player event and 3 an orientation refresh. Controller clicks go first to the optional
 * controllerListener, which can return true to block the default action. setController should come
 * before the methods that use controller without a null check.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.galvivo.player.float_video.IFloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.debug.DLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkTimedText;

/**
 * 视频播放器的适配器,回调播放器的事件,处理播放器核心和外部的关联
 * 适配器模式
 */
public class PlayerAdapter extends TimerTask implements OnControllerListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnSeekCompleteListener, OnMenuListener, IMediaPlayer.OnTimedTextListener {
    /**
     * When non-null, startCast sends this in place of castUrl or videoUrl.
     */
    public Uri uri;
    public String videoName;
    public String videoUrl;
    /**
     * Preference keys used by updatePlayTime: the mark key holds the millis of the last write and
     * the today key the seconds counted for that day.
     */
    public static String playTimeMarkKey = "sp_play_time_mark";
    public static String playTodayTimeKey = "sp_play_today_time";
    public IPlayerController controller;
    public CoreVideoPlayer player;
    private float progress = 0;
    private float bufferPercent = 0;
    /**
     * Player status seen at the end of the previous dispatch; a tick passes the status filter only
     * when the current status differs from it.
     */
    private int lastStatus = 0;
    private Timer timer;
    private WorkHandler handler;
    private HiveVideoPlayer videoView;
    private Context context;
    private OnPlayerStatusListener statusListener;
    private OnControllerListener controllerListener;
    private String castUrl = null;
    /**
     * Seconds, set by setFreeTime; the check in dispatchMessage runs only while this is above 0.
     */
    private long freeTime = -1;
    private IPlayerMenu menu;
    private IDanmuView danmuView;
    /**
     * Last value given to onMuteToggle, pushed to the controller on every message 3.
     */
    private boolean muted = false;
    private IFloatPlayerHandler floatHandler;
    /**
     * One per timer tick, so every fifth tick updatePlayTime adds 5 seconds.
     */
    private long playedTicks = 0; //播放的时间片数量 5s记录一次

    public PlayerAdapter(Context context, HiveVideoPlayer videoView, CoreVideoPlayer player) {
        this.timer = new Timer();
        // First run after 100 ms, then every 1000 ms; run only posts message 1.
        timer.schedule(this, 100, 1000);
        this.context = context;
        this.player = player;
        this.videoView = videoView;
        // A no-argument Handler binds to the looper of the constructing thread, so the adapter
        // must be built on a thread that has one.
        this.handler = new WorkHandler(this);
        // Each of these callbacks only posts to handler, keeping controller work on the handler
        // thread.
        this.player.getPlayer().setOnInfoListener(this);
        this.player.getPlayer().setOnErrorListener(this);
        this.player.getPlayer().setOnPreparedListener(this);
        this.player.getPlayer().setOnTimedTextListener(this);
        this.player.getPlayer().setOnCompletionListener(this);
        this.player.getPlayer().setOnSeekCompleteListener(this);
        this.player.getPlayer().setOnBufferingUpdateListener(this);
    }

    /**
     * Status UI is always refreshed for messages 2 and 3, but for ticks only when the status
     * changed since the last call, so a steady state does not redraw the controller every second.
     * lastStatus is written at the end so the next call compares against this one.
     */
    private void dispatchMessage(Message message) {
        //同步静音状态
        if (message.what == 3) {
            if (controller != null) {
                controller.setMuteEnable(muted);
            }
        }
        //过滤
        if (message.what == 3 ||
                message.what == 2 ||
                lastStatus != player.getCurrentStatus()) {
            //控制器
            if (controller != null) {
                // Reset before the switch; each listed case then sets its own mode, and any other
                // status keeps this reset.
                controller.setPlayMode(false, 0);
                DLog.d("MSG_STATUS_CHANGED status=" + player.getCurrentStatus());
                // Example: status 1 shows the loading indicator with play status false, while
                // status 4 sets play status true and forces the controller visible.
                switch (player.getCurrentStatus()) {
                    case -1:
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        controller.setPlayMode(true, -1);
                        break;
                    case 0:
                    case 5:
                        controller.setPlayStatus(true);
                        controller.setLoadingVisibility(false);
                        controller.setPlayMode(false, -1);
                        break;
                    case 1://显示加载
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(true);
                        controller.setPlayMode(false, -1);
                        break;
                    case 2:
                    case 3:
                        // Hides the mask that openVideo shows, once the status reaches 2 or 3.
                        videoView.getMaskView().setVisibility(View.GONE);
                        controller.setPlayStatus(false);
                        controller.setLoadingVisibility(false);
                        controller.setPlayMode(false, -1);

                        break;
                    case 4:
                        controller.setPlayStatus(true);
                        controller.setLoadingVisibility(false);
                        controller.setControllerVisibility(true);
                        controller.setPlayMode(false, -1);
                        break;
                }
            }
            //事件触发
            if (statusListener != null) {
                // obj is the error code for messages posted by onError and null for the other
                // messages.
                statusListener.onStatusChanged(player.getCurrentStatus(), message.obj);
            }
        }
        //播放进度数据
        if (message.what == 1) {
            // Example: position 30000 ms of a 120000 ms duration gives 0.25.
            progress = (float) player.getCurrentPosition() / player.getDuration();
            videoView.updateDlnaProgress(player.getCurrentPosition(), player.getDuration());
            bufferPercent = player.getBufferPercentage() / 100;
            if (controller != null) {
                controller.updateProgress(progress, bufferPercent, player.getDuration());
                controller.setNetSpeed(player.getTraffic());
                // Reaches controllerListener only while a controller is set, since it sits inside
                // this check.
                this.onProgressChange(progress);
            }
            if (danmuView != null) {
                //同步弹幕进度
                danmuView.updatePosition(player.getCurrentPosition());
            }
            //设置试看时间
            if (this.freeTime > 0 && player.getCurrentPosition() > this.freeTime * 1000) {
                onOrientationChange(player.getCurrentPosition());
            }
            //播放时间
            updatePlayTime();
        }
        // Recorded for all three message kinds, so an orientation refresh also updates the
        // comparison base.
        lastStatus = player.getCurrentStatus();
    }

    /**
     * 设置控制器事件
     */
    private void bindController(IPlayerController controller) {
        controller.setOnControllerEventListener(this);
    }

    /**
     * 设置菜单事件
     */
    private void bindMenu(IPlayerMenu menu) {
        menu.setMenuListener(this);
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Pauses core, controller and danmu together; onPlayClick and startCast reuse this.
        player.onPause();
        if (controller != null) {
            controller.onPause();
        }
        if (this.danmuView != null) {
            this.danmuView.pause();
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // resumeCore does the same but leaves the controller untouched.
        player.safeResume();
        if (controller != null) {
            controller.onResume();
        }
        if (this.danmuView != null) {
            this.danmuView.resume();
        }
    }

    /**
     * Open Video
     * @param videoPath 播放地址
     */
    public void openVideo(String videoPath) {
        // The mask stays up until dispatchMessage sees status 2 or 3. controller is used without a
        // null check, so setController must come first.
        this.videoUrl = videoPath;
        videoView.getMaskView().setVisibility(View.VISIBLE);
        player.safePlay(videoPath);
        controller.setPlayMode(false, 0);
        controller.setLoadingVisibility(true);
    }

    /**
     * Restart playback
     */
    public void resumeCore() {
        player.safeResume();
        if (this.danmuView != null) {
            this.danmuView.resume();
        }
    }

    /**
     * 设置是否支持投屏
     */
    public void setCastEnabled(boolean enabled) {
        controller.setCastEnable(enabled);
    }

    /**
     * 设置投屏按钮是否可见
     */
    public void setCastVisible(boolean visible) {
        controller.setCastVisibility(visible);
    }

    /**
     * 注入悬浮窗处理
     */
    public void setFloatPlayerHandler(IFloatPlayerHandler floatHandler) {
        this.floatHandler = floatHandler;
    }

    /**
     * 错误事件
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // With no controller nothing is posted; otherwise the error code travels as message.obj to
        // the status listener.
        if (controller == null) return false;
        DLog.d("onError what=" + what);
        Message message = new Message();
        message.what = 2;
        message.obj = what;
        handler.sendMessage(message);
        return false;
    }

    /**
     * When the information is changed,like Start loading,stop loading
     *
     * @param mp    {@link IMediaPlayer} instance
     * @param what  info status
     * @param extra extra value of the info
     * @return always false
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (controller == null) return false;
        DLog.d("onInf " + what);
        // Only buffering start, buffering end and bandwidth change the controller; the other cases
        // just log.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                DLog.d("MEDIA_INFO_UNSUPPORTED_SUBTITLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                DLog.d("MEDIA_INFO_SUBTITLE_TIMED_OUT:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
                DLog.d("MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
                DLog.d("MEDIA_INFO_AUDIO_RENDERING_START:");
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                controller.setLoadingVisibility(true);
                DLog.d("MEDIA_INFO_BUFFERING_START: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                controller.setLoadingVisibility(false);
                DLog.d("MEDIA_INFO_BUFFERING_END: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_NETWORK_BANDWIDTH:
                //更新下载速度
                DLog.d("MEDIA_INFO_NETWORK_BANDWIDTH: " + extra);
                // extra is handed to the controller unchanged as the speed value.
                controller.setNetSpeed(extra);
                break;
            case IMediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                DLog.d("MEDIA_INFO_BAD_INTERLEAVING:");
                break;
            case IMediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                DLog.d("MEDIA_INFO_NOT_SEEKABLE:");
                break;
            case IMediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                DLog.d("MEDIA_INFO_METADATA_UPDATE:");
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                DLog.d("MEDIA_INFO_VIDEO_TRACK_LAGGING: " + extra);
                break;
            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                DLog.d("MEDIA_INFO_VIDEO_RENDERING_START:");
                break;
        }
        return false;
    }

    /**
     * Video Complete,calls when video play complete
     *
     * @param mp IMediaPlayer
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (controller == null) return;
        DLog.d("onCompletion");
        // Message 2 always passes the status filter, so the completion state reaches the
        // controller at once.
        handler.sendEmptyMessage(2);
    }

    /**
     * When the video is loading the information or the buffering progress is changed.
     *
     * @param mp      {@link IMediaPlayer} instance
     * @param percent percentage value
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        DLog.d("onBufferingUpdate percent=" + percent);
        // No controller check here; dispatchMessage checks before touching the controller.
        handler.sendEmptyMessage(2);
    }

    /**
     * Preparing the Video is completely
     *
     * @param mp IMediaPlayer
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        DLog.d("onPrepared");
        // Danmu is moved to the player's current position after loading.
        handler.sendEmptyMessage(2);
        if (danmuView != null) {
            danmuView.seekTo(getCurrentPlayProgress());
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
        DLog.d("onSeekComplete");
        handler.sendEmptyMessage(2);
        if (danmuView != null) {
            danmuView.seekTo(getCurrentPlayProgress());
        }
    }

    /**
     * 投屏按钮事件
     * @param autoCastAction 为true时不经过外部监听直接投屏
     */
    public boolean startCast(Context context, View view, boolean autoCastAction) {
        // autoCastAction true skips the listener; when the listener returns true this returns
        // false and nothing is cast. With no cast provider it returns true without pausing.
        if (!autoCastAction) {
            if (controllerListener != null) {
                /**
                 * 如果外部拦截,则不应该执行后面的逻辑
                 */
                if (controllerListener.onCastClick(view)) {
                    return false;
                }
            }
        }
        ICastProvider castProvider = ComponentManager.getInstance().getProvider(ICastProvider.class);
        if (castProvider == null) return true;
        String url = "";
        // The uri goes first; else the cast address, or the played URL when none was set.
        if (uri != null) {
            url = uri.toString();
            castProvider.startActivity(context, url, videoName, player.getCurrentPosition());
        } else if (videoUrl != null) {
            url = castUrl != null ? castUrl : videoUrl;
            castProvider.startActivity(context, url, videoName, player.getCurrentPosition());
        }
        // The TV plays it now: the player shows its DLNA bar and pauses.
        videoView.setDlnaVisibility(true);
        pausePlayback();
        return true;
    }

    /**
     * 刷新播放器方向
     */
    public void refreshOrientation() {
        // Resetting lastStatus makes the next tick count as a status change unless the status is
        // 0, so the UI is redrawn once more.
        lastStatus = 0;
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessage(message);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Copied straight from the activity, while the posted message is handled later on the
            // handler thread.
            controller.setOrientation(activity.getRequestedOrientation());
        }
    }

    /**
     * 静音切换事件
     */
    @Override
    public boolean onMuteToggle(View view, boolean muted) {
        // Stored before the listener check, so the controller picks it up on the next message 3
        // even when the listener intercepts.
        this.muted = muted;
        if (controllerListener != null) {
            if (controllerListener.onMuteToggle(view, muted)) {
                return false;
            }
        }
        // Volume 0 or 1 on both channels; skipped while the core has no media player.
        if (player.getPlayer().getMediaPlayer() != null) {
            if (muted) {
                player.getPlayer().getMediaPlayer().setVolume(0, 0);
            } else {
                player.getPlayer().getMediaPlayer().setVolume(1, 1);
            }
        }
        return true;
    }

    /**
     * 暂停播放和弹幕
     */
    @Override
    public boolean onPauseClick(View v) {
        // A listener returning true blocks the default action and the method returns false; the
        // other click methods follow the same pattern.
        if (controllerListener != null) {
            if (controllerListener.onPauseClick(v)) {
                return false;
            }
        }
        player.safePause();
        if (this.danmuView != null)
            this.danmuView.pause();
        return true;
    }

    /**
     * 显示菜单
     */
    @Override
    public boolean onMenuClick(View view) {
        if (controllerListener != null) {
            if (controllerListener.onMenuClick(view)) {
                return false;
            }
        }
        if (menu != null) {
            menu.setMenuVisibility(true);
        }
        return true;
    }

    @Override
    public boolean onSeekTo(View v, int event, float progress) {
        if (controllerListener != null) {
            if (controllerListener.onSeekTo(v, event, progress)) {
                return false;
            }
        }
        // Example: a 120000 ms duration and progress 0.25 give 30000. Only event 1 seeks; other
        // events do nothing here.
        int position = (int) (player.getDuration() * progress);
        if (event == 1) {
            player.safeSeekTo(position);
            if (this.danmuView != null) {
                // Danmu is stopped here and repositioned by onSeekComplete once the seek ends.
                this.danmuView.stop();
            }
        }
        return true;
    }

    @Override
    public boolean onCastClick(View mCastButton) {
        // Goes through the listener, using the button's own context.
        return startCast(mCastButton.getContext(), mCastButton, false);
    }

    @Override
    public void onOrientationChange(int orientation) {
        if (controllerListener != null) {
            controllerListener.onOrientationChange(orientation);
        }
    }

    @Override
    public boolean onRetryClick(View v) {
        if (controllerListener != null) {
            if (controllerListener.onRetryClick(v)) {
                return false;
            }
        }
        player.safeStart();
        if (this.danmuView != null) {
            this.danmuView.resume();
        }
        return true;
    }

    @Override
    public int getCurrentPlayDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPlayProgress() {
        return player.getCurrentPosition();
    }

    @Override
    public boolean onSeekBarChange(View seekBar, boolean fromTouchUI) {
        if (this.controllerListener != null) {
            // Inverted: true from the listener means it handled the change, so the adapter reports
            // false.
            return !controllerListener.onSeekBarChange(seekBar, fromTouchUI);
        }
        return true;
    }

    @Override
    public boolean onBackClick(View v) {
        if (controllerListener != null) {
            if (controllerListener.onBackClick(v)) {
                return false;
            }
        }
        // Falls back to the activity the video view is attached to; with none, nothing happens and
        // false is returned.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = this.videoView.getAttachedActivity();
        }
        if (activity == null) return false;
        // From landscape, this requests portrait. From any other orientation, it goes back instead.
        if (controller.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            controller.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.setRequestedOrientation(controller.getOrientation());
        } else {
            activity.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onPlayClick(View v) {
        if (controllerListener != null) {
            if (controllerListener.onPlayClick(v)) {
                return false;
            }
        }
        // Status 4 resumes; any other status pauses.
        if (player.getCurrentStatus() == 4) {
            this.resumePlayback();
        } else {
            this.pausePlayback();
        }
        return true;
    }

    @Override
    public void onProgressChange(float progress) {
        if (controllerListener != null) {
            controllerListener.onProgressChange(progress);
        }
    }

    @Override
    public void onMenuItemClick(View v, int action, Object value) {
        // value must be a boxed Integer for actions 0 and 1 and a Float for action 3, or the cast
        // throws; other actions are ignored.
        if (action == 0) {
            int aspectValue = (int) value;
            player.toggleAspectRatio(aspectValue);
        }
        if (action == 1) {
            int playerValue = (int) value;
            player.togglePlayer(playerValue);
        }
        if (action == 3) {
            float speedValue = (float) value;
            player.setSpeed(speedValue);
        }
    }

    @Override
    public boolean onRotateClick(View v) {
        if (controllerListener != null) {
            if (controllerListener.onRotateClick(v)) {
                return false;
            }
        }
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = this.videoView.getAttachedActivity();
        }
        if (activity != null) {
            int orientation;
            // Flips the requested orientation between portrait and landscape, with any value other
            // than portrait giving portrait. The controller is updated before the activity.
            if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                DLog.d("横屏");
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            } else {
                DLog.d("竖屏");
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            controller.setOrientation(orientation);
            activity.setRequestedOrientation(orientation);
        }
        return true;
    }

    @Override
    public boolean onFloatClick(View v) {
        if (controllerListener != null) {
            if (controllerListener.onFloatClick(v)) {
                return false;
            }
        }
        // Reached only when the listener did not intercept and setFloatPlayerHandler was never
        // called.
        if (this.floatHandler == null) {
            throw new RuntimeException("Not found float player handler ,Please implements FloatPlayerHandler");
        }
        this.floatHandler.showFloat(videoView);
        return true;
    }

    /**
     * 设置播放器状态监听
     */
    public void setStatusListener(OnPlayerStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 投屏地址
     */
    public void setCastUrl(String url) {
        this.castUrl = url;
    }

    /**
     * 控制器事件监听
     */
    public void setControllerListener(OnControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * 修改播放器显示的视频名称
     */
    public void setVideoName(String videoName) {
        this.videoName = videoName;
        // Needs a controller, which is used without a null check.
        this.controller.setVideoName(videoName);
    }

    /**
     * 修改播放地址
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Called on every tick. On each fifth tick, while status is 3, it adds 5 seconds to the stored
     * daily total if the last mark is from today, or else resets the total to 0 without adding
     * this tick's seconds; either way the mark becomes now. Example: ticks 5 and 10 while playing
     * today add 10 seconds.
     */
    public void updatePlayTime() {
        this.playedTicks += 1;
        if (this.playedTicks % 5 == 0) {
            if (player.getCurrentStatus() == 3) {
                //跨天的逻辑
                boolean isToday = DateUtils.isToday(DefaultSPTools.getInstance().getLong(playTimeMarkKey, 0L));
                if (isToday) {
                    long playTime = DefaultSPTools.getInstance().getLong(playTodayTimeKey, 0L) + 5;
                    DefaultSPTools.getInstance().putLong(playTodayTimeKey, playTime);
                    DefaultSPTools.getInstance().putLong(playTimeMarkKey, System.currentTimeMillis());
                } else {
                    //重置播放时间
                    DefaultSPTools.getInstance().putLong(playTodayTimeKey, 0L);
                    DefaultSPTools.getInstance().putLong(playTimeMarkKey, System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onTimedText(IMediaPlayer iMediaPlayer, IjkTimedText ijkTimedText) {
        // Only logs the text; nothing is shown.
        if (ijkTimedText != null){
            DLog.d("onTimedText text="+ijkTimedText.getText());
        }
    }


    /**
     * Receives every status that dispatchMessage passes through its filter.
     */
    public interface OnPlayerStatusListener {
        void onStatusChanged(int status, Object obj);
    }


    /**
     * 设置控制器
     */
    public void setController(IPlayerController controller) {
        this.controller = controller;
        // Makes this adapter the controller's event listener, so controller clicks reach the
        // methods above.
        bindController(controller);
    }

    /**
     * 设置弹幕控件
     */
    public void setDanmuView(IDanmuView danmuView) {
        this.danmuView = danmuView;
    }

    @Override
    public void run() {
        // Runs on the Timer thread and only posts, so the work happens on the handler thread.
        handler.sendEmptyMessage(1);
    }

    /**
     * 设置菜单
     */
    public void setMenu(IPlayerMenu menu) {
        this.menu = menu;
        bindMenu(menu);
    }

    /**
     * 返回悬浮播放器管理器
     */
    public IFloatPlayerHandler getFloatPlayerHandler() {
        return this.floatHandler;
    }

    /**
     * 返回试看时间
     */
    public long getFreeTime() {
        return this.freeTime;
    }

    /**
     * 同步控制器的屏幕方向
     */
    public void syncOrientation(Configuration configuration) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Takes the activity's requested orientation; does nothing when context is not an
            // Activity.
            controller.setOrientation(activity.getRequestedOrientation());
        }
    }

    /**
     * 设置试看时间
     *
     * @param seconds 秒数
     */
    public void setFreeTime(long seconds) {
        this.freeTime = seconds;
        // Needs a controller, which receives the value in seconds.
        controller.setFreeTime(this.freeTime);
    }

    /**
     * Holds the adapter weakly so queued messages do not keep it alive; once it is collected,
     * messages are dropped.
     */
    public static class WorkHandler extends android.os.Handler {
        private WeakReference<PlayerAdapter> adapterRef = null;

        public WorkHandler(PlayerAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (adapterRef != null && adapterRef.get() != null) {
                adapterRef.get().dispatchMessage(message);
            }
        }

    }

    /**
     * 释放资源
     */
    public void release() {
        // Messages already queued on the handler may still be dispatched after this.
        this.player.onDestroy();
        if (controller != null) {
            controller.onDestroy();
        }
        if (danmuView != null) {
            danmuView.destroy();
        }
        // No further ticks are posted once the timer is cancelled.
        timer.cancel();
        timer = null;
    }


}
