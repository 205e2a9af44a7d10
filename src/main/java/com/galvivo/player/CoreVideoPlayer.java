/*
 * Wraps an IjkVideoView with guarded play, pause, seek and release calls and logs each one.
 * safePlayAt and setVideoPath skip a URL equal to currentUrl, so the same link is not restarted.
 * safeStop and safeRelease set currentUrl to null, so that link can load again. The onPause and
 * onResume hooks use the shouldResume flag: the first onResume after initView or
 * setResumePlay(false) only arms it, and later ones resume the player. Every method goes through
 * viewHolder, so initView must run before any of them.
 */
package com.galvivo.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.utils.debug.DLog;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.views.IjkSettings;
import tv.danmaku.ijk.views.IjkVideoView;

public class CoreVideoPlayer extends BaseLayout {
    /**
     * False means the next onResume only sets it to true; true means onResume calls the player's
     * resume.
     */
    private boolean shouldResume = false;
    /**
     * Last URL handed to the player; null after safeStop or safeRelease, which lets any URL pass
     * the duplicate check again.
     */
    private String currentUrl = "";
    private ViewHolder viewHolder;
    private String tag = "CoreVideoPlayer";

    public CoreVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 安全播放
     */
    public void safePlay(String url) {
        DLog.e(tag,"safePlay");
        safePlayAt(url,-1);
    }

    /**
     * Records the seekTo of the last safePlayAt that got past the duplicate check, including the
     * -1 that safePlay passes.
     */
    private int seekPosition = 0;

    /**
     * 安全播放
     */
    public void safePlayAt(String url,int seekTo) {
        DLog.e(tag,"safePlay:"+url+" seekTo="+seekTo);
        // A repeat with the same URL is ignored even when seekTo differs, e.g. safePlayAt(u, 5000)
        // right after safePlay(u) does not seek.
        if (currentUrl != null && currentUrl.equals(url)) {
            DLog.e(tag,"safePlay:"+url+" 该链接正在播放中");
            return;
        }
        currentUrl = url;
        // An existing media player is paused and reset so the new path starts clean; when
        // getMediaPlayer is null this is skipped.
        if(viewHolder.player.getMediaPlayer() != null){
            viewHolder.player.getMediaPlayer().pause();
            viewHolder.player.getMediaPlayer().reset();
        }
        viewHolder.player.setVideoPath(url);
        viewHolder.player.start();
        // A positive seekTo starts this video there; -1 plays it from the start.
        if(seekTo>0){
            viewHolder.player.seekTo(seekTo);
        }
        seekPosition = seekTo;
    }

    /**
     * 切换播放链接
     */
    public void setVideoPath(String url) {
        // Unlike safePlayAt, this neither resets the media player nor starts playback; the caller
        // starts it, as HiveVideoPlayer.playWhenReady does with safeStart.
        if (currentUrl != null && currentUrl.equals(url)) {
            DLog.e(tag,"safePlay:"+url+" 该链接正在播放中");
            return;
        }
        DLog.e(tag,"setVideoPath:"+url);
        currentUrl = url;
        if(viewHolder.player.getMediaPlayer() != null){
            viewHolder.player.getMediaPlayer().pause();
        }
        viewHolder.player.setVideoPath(url);
    }

    /**
     * 安全释放
     */
    public void safeRelease() {
        // Stops background play and playback, then clears currentUrl so a later safePlay of the
        // same link is not skipped as a duplicate.
        DLog.e(tag,"safeRelease");
        viewHolder.player.stopBackgroundPlay();
        viewHolder.player.stopPlayback();
        currentUrl = null;
    }

    /**
     * 安全继续
     */
    public void safeResume() {
        DLog.e(tag,"safeResume");
        viewHolder.player.resume();
    }

    /**
     * 暂停
     */
    public void safePause() {
        DLog.e(tag,"safePause");
        viewHolder.player.pause();
    }

    /**
     * 定位到秒
     */
    public void safeSeekTo(int position) {
        DLog.e(tag,"safeSeekTo position="+position);
        viewHolder.player.seekTo(position);
    }

    /**
     * 继续
     */
    public void safeStart() {
        DLog.e(tag,"safeStart");
        viewHolder.player.start();
    }

    /**
     * 安全停止
     */
    public void safeStop() {
        // Same steps as safeRelease in the other order; HiveVideoPlayer.stop calls
        // setResumePlay(false) before this.
        DLog.e(tag,"safeStop");
        viewHolder.player.stopPlayback();
        viewHolder.player.stopBackgroundPlay();
        currentUrl = null;
    }

    /**
     * 切换画面比例
     */
    public void toggleAspectRatio(int res) {
        DLog.e(tag,"toggleAspectRatio aspect="+res);
        viewHolder.player.toggleAspectRatio(res);
    }

    /**
     * 切换解码器
     */
    public void togglePlayer(int player) {
        DLog.e(tag,"togglePlayer");
        // The decoder choice is written to the IjkSettings singleton before switching, so it
        // outlasts this view; an exception while switching is only printed.
        IjkSettings.getInstance().mPlayer = player;
        try {
            viewHolder.player.togglePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getAudioStreamIndex(){
        try {
            // The index of the first audio track, or -1 when there is none or reading track info
            // throws.
            for (int i = 0; i < getPlayer().getTrackInfo().length; i++) {
                // For example, tracks [video, audio, audio] give 1; the track info is fetched
                // again on each pass.
                if(getPlayer().getTrackInfo()[i].getTrackType()==ITrackInfo.MEDIA_TRACK_TYPE_AUDIO){
                    return i;
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public void setSpeed(float speed){
        viewHolder.player.setSpeed(speed);
    }

    public float getBufferPercentage(){
        return viewHolder.player.getBufferPercentage();
    }

    public int getCurrentPosition(){
        return viewHolder.player.getCurrentPosition();
    }

    public int getCurrentStatus(){
        return viewHolder.player.getCurrentState();
    }

    public int getDuration(){
        return viewHolder.player.getDuration();
    }

    public long getTraffic(){
        // Returns 0 when there is no ijk player, otherwise its reported TCP speed.
        if(viewHolder.player.getIjkMediaPlayer() == null){
            return 0;
        }
        return viewHolder.player.getIjkMediaPlayer().getTcpSpeed();
    }

    @Override
    public int getLayoutId() {
        return R.layout.f;
    }

    @Override
    protected void initView(View rootView) {
        viewHolder = new ViewHolder(this);
        // Disables background play in the IjkSettings singleton, which every reader of those
        // settings sees.
        IjkSettings.getInstance().setEnableBackgroundPlay(false);
        viewHolder.player.initVideoView(getContext());
        viewHolder.player.setHudView(viewHolder.hudView);
        viewHolder.hudView.setVisibility(IjkSettings.getInstance().isEnableHubView() ? View.VISIBLE : View.GONE);
        // So the first onResume after inflation only arms resuming instead of calling resume.
        shouldResume = false;
        DLog.e(tag,"initView");
        setSpeed(1f);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void onDestroy() {
        DLog.e(tag,"onDestroy");
        safeRelease();
    }

    public void onPause() {
        DLog.e(tag,"onPause");
        // With background play enabled the player enters the background instead of pausing.
        if(viewHolder.player.isBackgroundPlayEnabled()){
            viewHolder.player.enterBackground();
        }else{
            viewHolder.player.pause();
        }
    }

    public void onResume() {
        DLog.e(tag,"onResume mShouldResume="+shouldResume);
        // For example: initView, then onResume (arms), onPause, onResume (resumes).
        if(shouldResume){
            viewHolder.player.resume();
        }else{
            shouldResume = true;
        }
    }

    public void setResumePlay(boolean resume){
        shouldResume = resume;
    }

    public IjkVideoView getPlayer(){
        return viewHolder.player;
    }

    public IjkSettings getSetting(){
        return IjkSettings.getInstance();
    }

    public void setVideoRotation(int degree){
        viewHolder.player.getRenderView().setVideoRotation(degree);
    }

    /**
     * Holds the ijk view and its HUD table, looked up from this layout.
     */
    static class ViewHolder{
        TableLayout hudView;
        IjkVideoView player;

        ViewHolder(View rootView){
            player = rootView.findViewById(R.id.j0);
            hudView = rootView.findViewById(R.id.Y);
        }
    }
}
