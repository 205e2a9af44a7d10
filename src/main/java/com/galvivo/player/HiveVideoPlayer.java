/*
 * Combines a CoreVideoPlayer with a swappable controller view, danmu overlay, menu, optional DLNA
 * cast panel and mask layers, and routes most player state through a PlayerAdapter. initView
 * builds the view holder and adapter, then wires the menu, danmu, DLNA panel and cache provider.
 * setupController must follow it to choose and attach a controller. setVideoPath passes the URL
 * through the cache provider's proxy when one is registered, keeping the plain URL for casting.
 * resume, pause and destroy go through the adapter, while stop, start and seek call the core
 * player directly.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.galvivo.base.BaseLayout;
import com.galvivo.player.esplayer.IFloatPlayerInterface;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.player.float_video.IFloatPlayerHandler;
import com.galvivo.player.views.DLNAControllerView;
import com.galvivo.player.views.PlayerControllerFloatImpl;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.player.views.PlayerControllerLiveImpl;
import com.galvivo.player.views.PlayerControllerSampleImpl;
import com.galvivo.player.views.PlayerMenuImpl;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.utils.debug.DLog;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HiveVideoPlayer extends BaseLayout implements IHiveVideoPlayer,
        IFloatPlayerInterface {
    /**
     * The controller currently attached; null until setupController runs.
     */
    public IPlayerController controller;
    public ViewHolder viewHolder;
    public IDanmuView danmuView;
    public DLNAControllerView dlnaView;
    /**
     * Each controller type is created on first use and reused by later setupController calls.
     */
    public PlayerControllerSampleImpl sampleController;
    public PlayerControllerImpl normalController;
    public PlayerControllerLiveImpl liveController;
    public PlayerControllerFloatImpl floatController;
    /**
     * Used only for PlayerType.CUSTOM, set through setCustomController.
     */
    public IPlayerController customController;

    protected String currentPlayUrl;
    protected PlayerAdapter adapter;

    /**
     * Written by setDlnaVisibility and read by the hosting activity to decide whether lifecycle
     * calls reach the player.
     */
    public boolean dlnaVisible = false;
    /**
     * True when initDlna found a cast provider; pushed to each controller in setupController.
     */
    private boolean castEnabled;
    private IFloatPlayerHandler floatHandler;
    private IVideoCacheProvider cacheProvider;
    /**
     * Held weakly so the player does not keep the activity from being collected; destroy drops it.
     */
    private WeakReference<Activity> attachedActivityRef;

    public boolean isDlnaVisible(){
        return dlnaVisible;
    }

    public boolean isFloatMode(){
        // False before any controller is set up.
        if(getController() == null){
            return false;
        }
        return getController().getControllerType() == IPlayerController.PlayerType.FLOAT;
    }

    public void playWhenReady(String url){
        // Posting runs loading and start on a later pass of the UI thread's queue instead of
        // inline.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                setVideoPath(url);
                startPlayback();
            }
        };
        post(task);
    }

    public void seekTo(int position){
        viewHolder.player.safeSeekTo(position);
    }

    @Nullable
    public View getContentView() {
        return this;
    }

    @NotNull
    public HiveVideoPlayer getHivePlayer() {
        return this;
    }

    private void initCacheProvider(){
        cacheProvider = ComponentManager.getInstance().getProvider(IVideoCacheProvider.class);
    }

    public void initDlna() {
        // The DLNA stub is inflated only when a cast provider is registered; a found panel gets
        // this player bound, and the panel starts hidden. Exceptions are only printed.
        try {
            ICastProvider castProvider = ComponentManager.getInstance().getProvider(ICastProvider.class);
            castEnabled = castProvider != null;
            if(castProvider != null){
                viewHolder.dlnaStub.inflate();
            }
            dlnaView = findViewById(R.id.a);
            if (dlnaView != null) {
                dlnaView.bindPlayer(this);
            }
            setDlnaVisibility(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initDanmu(){
        // Sets the provider's config text color to white before creating the view; with no
        // provider or no view, it returns early and danmuView stays null.
        IDanmuManagerProvider providerApi = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if(providerApi == null){
            return;
        }
        providerApi.getConfig().textColor = Color.WHITE;

        danmuView = providerApi.createDanmuView(getContext());
        if(danmuView == null){
            return;
        }

        // The danmu view is added to the container and handed to the adapter; the cast means it
        // must be a View.
        viewHolder.danmuContainer.addView((View)danmuView);
        adapter.setDanmuView(danmuView);
    }

    private void initMenu() {
        adapter.setMenu(viewHolder.menuView);
    }

    public HiveVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiveVideoPlayer(Context context) {
        super(context);
    }

    public HiveVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IPlayerController getController() {
        return controller;
    }

    public void setCustomController(PlayerControllerImpl customController) {
        this.customController = customController;
    }

    public void setVideoPath(String url) {
        DLog.d("播放链接:" + url);
        currentPlayUrl = url;
        adapter.setCastUrl(url);
        // The plain URL goes to casting, while the adapter's video URL and the core player get the
        // proxy: e.g. url stays the cast URL and getProxyUrl(url) is what plays.
        String playUrl = url;
        if(cacheProvider != null){
            playUrl = cacheProvider.getProxyUrl(url);
        }
        adapter.setVideoUrl(playUrl);
        viewHolder.player.setVideoPath(playUrl);
        if (dlnaView != null) {
            dlnaView.onVideoChanged();
        }
    }

    @Override
    public void setDlnaVisibility(boolean isVisible) {
        // Without a DLNA view the flag is left unchanged.
        if (dlnaView == null) {
            return;
        }
        this.dlnaVisible = isVisible;
        // Once the stub is inflated, ViewStub.setVisibility is applied to the inflated panel.
        viewHolder.dlnaStub.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        dlnaView.setDlnaVisible(isVisible);
    }

    public void setVideoName(String name) {
        // Empty or null names are ignored, keeping the previous name.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (viewHolder == null) {
            return;
        }
        adapter.setVideoName(name);
    }

    public void setFreeTime(long seconds) {
        adapter.setFreeTime(seconds);
    }

    public long getFreeTime(){
        return adapter.getFreeTime();
    }

    public void setupController(int playerType) {
        // The old controller view is removed first, so only one is attached. controller starts as
        // sampleController and each matching branch overwrites it, so an unlisted type keeps that
        // fallback as it stands.
        viewHolder.controllerContainer.removeAllViews();
        controller = sampleController;
        if (playerType == IPlayerController.PlayerType.NORMAL) {
            if(normalController == null){
                normalController = new PlayerControllerImpl(getContext());
            }
            controller = normalController;
        }
        if (playerType == IPlayerController.PlayerType.SAMPLE) {
            if(sampleController == null){
                sampleController = new PlayerControllerSampleImpl(getContext());
            }
            controller = sampleController;
        }
        if (playerType == IPlayerController.PlayerType.FLOAT) {
            if(floatController == null){
                floatController = new PlayerControllerFloatImpl(getContext());
            }
            // Only the float controller is bound to this player, and this happens on every setup.
            floatController.bindPlayer(this);
            controller = floatController;
        }
        if(playerType == IPlayerController.PlayerType.LIVE){
            if(liveController == null){
                liveController = new PlayerControllerLiveImpl(getContext());
            }
            controller = liveController;
        }
        if(playerType == IPlayerController.PlayerType.CUSTOM){
            controller = customController;
        }
        // After attaching, the adapter gets the controller and cast flags and refreshes
        // orientation. Re-applying the stored handler then enables the float button on the new
        // controller.
        viewHolder.controllerContainer.addView((View) controller);
        adapter.setController(controller);
        adapter.setCastVisible(castEnabled);
        adapter.setCastEnabled(castEnabled);
        adapter.refreshOrientation();
        setFloatPlayerHandler(floatHandler);
    }

    public void setOnControllerListener(OnControllerListener listener) {
        adapter.setControllerListener(listener);
    }

    public void setOnPlayerStatusListener(PlayerAdapter.OnPlayerStatusListener listener) {
        adapter.setStatusListener(listener);
    }

    public void updateDlnaProgress(int position, int duration) {
        // Without a DLNA view the update is dropped.
        if (dlnaView != null) {
            // While casting, the bar follows the device's position.
            ICastProvider castProvider = ComponentManager.getInstance().getProvider(ICastProvider.class);
            dlnaView.setDlnaProgress(dlnaVisible && castProvider != null ? (int) castProvider.getPosition() : position);
        }
    }

    public void startPlayback(){
        viewHolder.player.safeStart();
    }


    public void stop(){
        // Clearing resume first means the core player's next onResume only re-arms instead of
        // restarting playback.
        viewHolder.player.setResumePlay(false);
        viewHolder.player.safeStop();
        if(danmuView != null){
            danmuView.stop();
        }
    }

    @Override
    public void resume() {
        adapter.resumeCore();
    }

    public void pause() {
        adapter.pausePlayback();
    }

    public void destroy() {
        // Releases the adapter, drops the activity reference and controller listener, then clears
        // the danmu provider when one is registered.
        adapter.release();
        attachedActivityRef = null;
        setOnControllerListener(null);
        IDanmuManagerProvider providerApi = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        if(providerApi != null){
            providerApi.clear();
        }
        DLog.d("-----------player has been destroyed---------");
    }

    public void detachAdapter(){
        // Forgets both URLs without stopping playback; the adapter's videoUrl field is written
        // directly.
        if(adapter != null){
            adapter.videoUrl = null;
        }
        currentPlayUrl = null;
    }

    /**
     * Subclasses can override this; initView stores the result and each setupController applies
     * it.
     */
    protected IFloatPlayerHandler getDefaultFloatHandler(){
        return FloatPlayerHandler.getInstance();
    }

    @Override
    protected void initView(View rootView) {
        // The adapter needs the holder's core player, and initMenu and initDanmu need the adapter,
        // so it is created right after the holder.
        viewHolder = new ViewHolder(rootView);
        viewHolder.player.setKeepScreenOn(true);
        adapter = new PlayerAdapter(getContext(), this, viewHolder.player);
        floatHandler = getDefaultFloatHandler();
        initMenu();
        if(shouldInitDanmu()){
            initDanmu();
        }
        initDlna();
        initCacheProvider();
    }

    /**
     * Subclasses can return false to skip danmu setup; danmuView then stays null, which stop
     * checks for.
     */
    public boolean shouldInitDanmu(){
        return true;
    }

    public CoreVideoPlayer getPlayer() {
        return viewHolder.player;
    }

    @Override
    public PlayerAdapter getPlayerAdapter() {
        return adapter;
    }

    public CoreVideoPlayer getCorePlayer(){
        return viewHolder.player;
    }

    public ViewGroup getFrontMaskView(){
        return viewHolder.frontMaskContainer;
    }

    public ViewGroup getMaskViewGroup(){
        return viewHolder.maskView;
    }

    public View getMaskView(){
        return getMaskViewGroup();
    }

    public void setAttachedActivity(Activity activity) {
        attachedActivityRef = new WeakReference<>(activity);
    }

    public Activity getAttachedActivity() {
        return attachedActivityRef.get();
    }

    @Override
    public int getLayoutId() {
        return R.layout.k;
    }

    public void setFloatPlayerHandler(IFloatPlayerHandler handler) {
        // A handler passed before the first setupController is dropped, not stored; the one from
        // initView is applied once a controller exists.
        if (handler == null) {
            return;
        }
        if (controller == null) {
            return;
        }
        floatHandler = handler;
        adapter.setFloatPlayerHandler(handler);
        controller.setFloatEnable(true);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter receives the new configuration to bring its orientation state in line.
        adapter.syncOrientation(newConfig);
    }

    @Nullable
    public Activity getTopActivity(){
        // Prefers the view's own context when it is an activity; otherwise asks
        // PlayerContextProvider, which may return null.
        if(getContext() instanceof Activity){
            return (Activity) getContext();
        }
        return PlayerContextProvider.INSTANCE.getTopActivity();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its player.
     */
    public class ViewHolder {
        public CoreVideoPlayer player;
        public FrameLayout controllerContainer;
        public PlayerMenuImpl menuView;
        public ViewStub dlnaStub;
        public FrameLayout danmuContainer;
        public FrameLayout maskView;
        public FrameLayout frontMaskContainer;

        ViewHolder(View rootView) {
            player = rootView.findViewById(R.id.E);
            controllerContainer = rootView.findViewById(R.id.s);
            menuView = rootView.findViewById(R.id.y);
            dlnaStub = rootView.findViewById(R.id.k0);
            danmuContainer = rootView.findViewById(R.id.v);
            maskView = rootView.findViewById(R.id.x);
            frontMaskContainer = rootView.findViewById(R.id.u);
        }
    }
}
