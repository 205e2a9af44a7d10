/*
 * Plays one video in its own activity. start puts the URL in the "playUrl" extra, and doOnCreate
 * reads it back, installs the normal controller and queues playback through playWhenReady. The
 * player is destroyed after super.onDestroy returns.
 */
package com.galvivo.player;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.galvivo.base.BaseActivity;

public class HivePlayerActivity extends BaseActivity {
    private String mVideoUri;
    private ViewHolder mViewHolder;

    public static void start(Context context, String url){
        Intent intent = new Intent(context,HivePlayerActivity.class);
        // The key must match the one read in doOnCreate.
        intent.putExtra("playUrl",url);
        context.startActivity(intent);
    }

    @Override
    protected void doOnCreate() {
        mViewHolder = new ViewHolder(this);
        mViewHolder.player.setupController(IPlayerController.PlayerType.NORMAL);
        mVideoUri = getIntent().getStringExtra("playUrl");
        mViewHolder.player.playWhenReady(mVideoUri);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.e;
    }

    static class ViewHolder{
        HiveVideoPlayer player;

        ViewHolder(AppCompatActivity rootView){
            player = rootView.findViewById(R.id.i0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewHolder.player.destroy();
    }
}
