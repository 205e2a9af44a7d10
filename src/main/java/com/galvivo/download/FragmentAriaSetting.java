/*
 * Shows the Aria download settings page and seeds each setting widget with the current value from
 * the shared DownloadConfig. It also fills the IPagerFragment role by returning itself as the
 * fragment and keeping whatever PagerTag the pager assigns.
 */
package com.galvivo.download;

import androidx.fragment.app.Fragment;

import com.arialyy.aria.core.config.DownloadConfig;
import com.galvivo.base.BaseFragment;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.views.fragment.IPagerFragment;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.widgets.setting.SettingNumberView;
import com.galvivo.views.widgets.setting.SettingTextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FragmentAriaSetting extends BaseFragment implements IPagerFragment {

    /**
     * Null until setPagerTag is called, so getFragmentTag can return null.
     */
    @Nullable
    private PagerTag mPagerTag;

    @Override
    public Fragment getFragment() {
        return this.getThisFragment();
    }

    @Nullable
    @Override
    public PagerTag getFragmentTag() {
        return mPagerTag;
    }

    @Override
    public void setPagerTag(@Nullable PagerTag tag) {
        mPagerTag = tag;
    }

    @NotNull
    public FragmentAriaSetting getThisFragment() {
        return this;
    }

    @Override
    protected int getLayoutId() {
       return R.layout.fragment_aria_setting;
    }

    @Override
    protected void initView() {
        // Reads the same config object that AriaDownloadProvider fills from preferences, so once
        // its init has run, the widgets start from the stored values.
        DownloadConfig config = AriaDownloadHandler.getInstance().ariaConfig.getDownloadConfig();

        SettingNumberView setMaxTask = getView().findViewById(R.id.setting_max_task_num);
        // Each view is null-checked, so a layout missing one of these ids just skips that setting.
        if(setMaxTask != null){
            setMaxTask.setDefaultValue(config.getMaxTaskNum());
        }
        SettingNumberView setThread = getView().findViewById(R.id.setting_thread_num);
        if(setThread != null){
            setThread.setDefaultValue(config.getThreadNum());
        }
        SettingNumberView setReTryNum = getView().findViewById(R.id.setting_retry_num);
        if(setReTryNum != null){
            setReTryNum.setDefaultValue(config.getReTryNum());
        }
        // Timeout, retry interval and max speed use text widgets while the three counts use number
        // widgets; each one gets the int straight from the config.
        SettingTextView setConnectTimeOut = getView().findViewById(R.id.setting_connect_timeout);
        if(setConnectTimeOut != null){
            setConnectTimeOut.setDefaultValue(config.getConnectTimeOut());
        }
        SettingTextView setReTryInterval = getView().findViewById(R.id.setting_retry_interval);
        if(setReTryInterval != null){
            setReTryInterval.setDefaultValue(config.getReTryInterval());
        }
        SettingTextView setMaxSpeed = getView().findViewById(R.id.setting_max_speed);
        if(setMaxSpeed != null){
            setMaxSpeed.setDefaultValue(config.getMaxSpeed());
        }
    }
}
