/*
 * Plugin entry point that owns at most one DanmuLayout and a lazily created DanmuConfig.
 * createDanmuView destroys any previous layout before returning a new one, and clear destroys the
 * layout and forgets it. send, sendInstant and setSwitch do nothing while no layout exists. A
 * DanmuPresenter keeps the DanmuConfig reference it got when it was constructed, so setConfig only
 * reaches presenters built afterwards.
 */
package com.galvivo.danmu;

import android.content.Context;

import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.danmu.DanmuConfig;
import com.galvivo.plugin.danmu.IDanmuView;
import com.galvivo.plugin.provider.IDanmuManagerProvider;

@NotProguard
public class DanmuManagerProvider implements IDanmuManagerProvider {
    private DanmuLayout mDanmuView;
    private DanmuConfig mDanmuConfig;

    @Override
    public void init(Context context) { }

    @Override
    public void clear() {
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.destroy();
        mDanmuView = null;
    }

    @Override
    public IDanmuView createDanmuView(Context context) {
        if (mDanmuView != null) {
            // Destroying the old layout clears its danmu and cache before it is replaced.
            mDanmuView.destroy();
        }
        mDanmuView = new DanmuLayout(context);
        return mDanmuView;
    }

    @Override
    public DanmuConfig getConfig() {
        if (mDanmuConfig == null) {
            mDanmuConfig = new DanmuConfig();
        }
        return mDanmuConfig;
    }

    public IDanmuView getDanmuView() {
        return mDanmuView;
    }

    public boolean getSwitch() {
        if (mDanmuView != null) {
            return mDanmuView.getSwitch();
        }
        // With no layout the switch reads as on, matching DanmuPresenter's initial state.
        return true;
    }

    public void send(String content, int time) {
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.send(content, time);
    }

    public void sendInstant(String content, int color) {
        if (mDanmuView == null) {
            return;
        }
        mDanmuView.sendInstant(content, color);
    }

    public void setConfig(DanmuConfig config) {
        mDanmuConfig = config;

    }

    public void setSwitch(boolean isSwitchOn) {
        if (mDanmuView != null) {
            mDanmuView.setSwitch(isSwitchOn);
        }
    }
}
