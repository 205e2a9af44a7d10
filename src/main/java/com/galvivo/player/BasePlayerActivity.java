/*
 * Provides an abstract activity that hosts a HiveVideoPlayer above a content area, both sized from
 * the subclass's player height. doOnCreate builds the view holder, sizes the containers, creates
 * the player with the subclass's controller type and looks up the danmu provider. Only then does
 * it add the subclass's content view and call onCreateView. The resume, stop and destroy callbacks
 * are passed on to the player unless it is in float mode or its DLNA panel is shown. Orientation
 * changes switch between immersive and normal system bars and resize the player container.
 */
package com.galvivo.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.galvivo.base.BaseActivity;
import com.galvivo.player.float_video.FloatPlayerHandler;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.utils.utils.ViewUtils;

public abstract class BasePlayerActivity extends BaseActivity {
    /**
     * Set in initDanmu from ComponentManager; HiveVideoPlayer null-checks the same lookup, so
     * check this before use.
     */
    protected IDanmuManagerProvider mDanmuProvider;
    protected HiveVideoPlayer mVideoPlayer;
    protected BaseViewHolder mBaseViewHolder;

    protected abstract View getLayoutView();
    /**
     * One of the IPlayerController.PlayerType values, handed to setupController when the player is
     * built.
     */
    protected abstract int getPlayerType();
    protected abstract void onCreateView();
    /**
     * Used as the portrait player height and as the content container's top margin, so content
     * starts right below the player; it is read again on every orientation change.
     */
    protected abstract int getPlayerHeight();

    @Override
    protected void doOnCreate() {
        // Order matters: initLayout and initPlayer read the holder's containers, and the subclass
        // view and onCreateView come last so they see a ready mVideoPlayer.
        mBaseViewHolder = new BaseViewHolder(this);
        initLayout();
        initPlayer();//初始化播放器
        initDanmu();//初始化弹幕

        replaceHolderView(getLayoutView());
        onCreateView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a;
    }

    protected void initLayout(){
        // For example, a player height of 600 makes the player container 600 tall and pushes the
        // content down by 600.
        ViewUtils.setViewHeight(mBaseViewHolder.playerContainer, getPlayerHeight());
        ViewUtils.setMargins(mBaseViewHolder.contentContainer,0,getPlayerHeight(),0,0);
    }

    protected void replaceHolderView(View view) {
        // Adds without removing earlier children, so a second call stacks another view on top.
        mBaseViewHolder.contentContainer.requestLayout();
        mBaseViewHolder.contentContainer.addView(view,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void initPlayer(){
        mVideoPlayer = new HiveVideoPlayer(this);
        mBaseViewHolder.playerContainer.addView(mVideoPlayer);
        mVideoPlayer.setupController(getPlayerType());
    }

    private void initDanmu(){
        mDanmuProvider = ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
    }

    @Override
    public void initSystemBar(Context context) {
        // LAYOUT_STABLE with the two LAYOUT flags lets content draw under the transparent status
        // and navigation bars without the layout shifting when they show or hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            //这层decorView其实就是花布
            View decorView = window.getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat only; Lollipop and later keep the transparent bars set above. The context
            // must be an Activity, or the cast throws.
            Activity activity = (Activity) context;
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only an inline player; a floating window or a shown DLNA panel keeps its own
        // playback state.
        if(!(mVideoPlayer.isFloatMode() || mVideoPlayer.isDlnaVisible())){
            mVideoPlayer.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same check as onResume, so a floating player keeps playing after the activity stops.
        if(!(mVideoPlayer.isFloatMode() || mVideoPlayer.isDlnaVisible())){
            mVideoPlayer.pause();
        }
    }

    private void hideSystemUI(){
        // 隐藏状态栏
        View decorView = getWindow().getDecorView();
        // Adds the hide flags on top of the layout flags used in initSystemBar, so the layout does
        // not jump when the bars disappear.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void showSystemUI(){
        // 显示状态栏
        View decorView = getWindow().getDecorView();
        // Drops the hide flags but keeps the layout flags, bringing both bars back over unchanged
        // content.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            hideSystemUI();
            // In landscape the player fills the screen, while the content margin stays at the
            // portrait player height.
            ViewUtils.setViewHeight(mBaseViewHolder.playerContainer,ViewGroup.LayoutParams.MATCH_PARENT);
            ViewUtils.setMargins(mBaseViewHolder.contentContainer,0,getPlayerHeight(),0,0);
        }else if (this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
            showSystemUI();
            ViewUtils.setViewHeight(mBaseViewHolder.playerContainer,getPlayerHeight());
            ViewUtils.setMargins(mBaseViewHolder.contentContainer,0,getPlayerHeight(),0,0);
        }
    }

    @Override
    protected void onDestroy() {
        // closeFloat runs in every case, after the optional destroy and before super.onDestroy.
        if (!(mVideoPlayer.isFloatMode() || mVideoPlayer.isDlnaVisible())) {
            mVideoPlayer.destroy();
        }
        FloatPlayerHandler.getInstance().closeFloat();
        super.onDestroy();
    }

    public static class BaseViewHolder {
        public FrameLayout contentContainer;
        public FrameLayout playerContainer;
        public FrameLayout bottomContainer;

        /**
         * Looks the three containers up from the activity; findViewById leaves a field null if its
         * id is not in the layout.
         */
        BaseViewHolder(Activity rootView) {
            contentContainer = rootView.findViewById(R.id.v);
            playerContainer = rootView.findViewById(R.id.F);
            bottomContainer = rootView.findViewById(R.id.H);
        }
    }
}
