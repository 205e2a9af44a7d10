/*
 * Implements the plugin's IDanmuView as an inflated layout that forwards each playback, sending
 * and switch call to the IDanmuPresenter taken from its inner DanmuView. initView must run before
 * any forwarding method, because presenter stays null until then.
 */
package com.galvivo.danmu;

import android.content.Context;
import android.view.View;

import com.galvivo.base.BaseLayout;
import com.galvivo.danmu.contract.IDanmuPresenter;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;

public class DanmuLayout extends BaseLayout implements IDanmuView {
    private DanmuView danmuView;
    private IDanmuPresenter presenter;

    public DanmuLayout(Context context) {
        super(context);
    }

    public void sendInstant(String content, int color) {
        presenter.sendInstant(content, color);
    }

    @Override
    public void updatePosition(int position) {
        // The playback position in milliseconds selects the current second's danmu and triggers
        // fetches.
        presenter.updatePosition(position);
    }

    @Override
    public void seekTo(long position) {
        // Seeking calls request, which drops cached danmu and fetches from the new position.
        presenter.request(position);
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }

    @Override
    public int getLayoutId() {
        // The layout must contain a DanmuView with id danmuViewId for initView to find.
        return R.layout.danmuLayoutId;
    }

    public boolean getSwitch() {
        return presenter.getSwitch();
    }

    @Override
    protected void initView(View v) {
        danmuView = findViewById(R.id.danmuViewId);
        presenter = danmuView.getPresenter();
    }

    @Override
    public void pause() {
        presenter.pause();
    }

    @Override
    public void resume() {
        presenter.resume();
    }

    /**
     * Does nothing; the presenter reads its DanmuConfig from the registered provider when it is
     * constructed.
     */
    public void setConfig(DanmuConfig config) {

    }

    public void setSwitch(boolean isChecked) {
        presenter.setSwitch(isChecked);
    }

    @Override
    public void stop() {
        presenter.stop();
    }

    public void send(String content, int time) {
        presenter.sendDanmu(content, time);
    }
}
