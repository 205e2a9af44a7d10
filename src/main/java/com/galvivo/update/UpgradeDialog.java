/*
 * Activity shown as a dialog that lets the user act on an update. In prompt mode it offers a
 * download and then follows progress from UpgradeEvent posts; in install mode it installs the APK
 * at LocalVersionInfo's path. The mode and VersionInfoResp come in the intent and are read in
 * onCreateBefore, so the theme can be chosen before layout. doOnCreate registers with EventBus and
 * onDestroy unregisters. A data type of 0 means a forced update, which hides cancel and ignores
 * back.
 */
package com.galvivo.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.anim.AnimUtils;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.R;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.InstallHelper;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.ProgressView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeDialog extends BaseActivity implements View.OnClickListener {
    static class ViewHolder {
        TextView title;
        ProgressView progressBar;
        RelativeLayout downloadLayout;
        TextView detailText;
        RelativeLayout buttonLayout;
        Button cancelButton;
        Button confirmButton;
        TextView progressText;

        ViewHolder(Activity activity) {
            title = activity.findViewById(R.id.tv_upgrade_title);
            progressBar = activity.findViewById(R.id.progress_view);
            downloadLayout = activity.findViewById(R.id.layout_content);
            detailText = activity.findViewById(R.id.tv_detail);
            buttonLayout = activity.findViewById(R.id.layout_buttons);
            cancelButton = activity.findViewById(R.id.btn_cancel);
            confirmButton = activity.findViewById(R.id.btn_confirm);
            progressText = activity.findViewById(R.id.tv_progress);
        }
    }

    private VersionInfoResp mData;
    private int mType = -1;
    private ViewHolder mViewHolder;
    /**
     * Last created dialog; start finishes it so that a new request replaces it.
     */
    protected static UpgradeDialog sInstance = null;

    /**
     * Resets the dialog to the button view, with cancel hidden for forced updates; mData must
     * already be set.
     */
    private void bindView() {
        mViewHolder.cancelButton.setVisibility(!isForceUpdate() ? View.VISIBLE : View.GONE);
        mViewHolder.detailText.setText(mData.getDetail());
        mViewHolder.downloadLayout.setVisibility(View.GONE);
        mViewHolder.buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Type 0 in the server data marks a forced update; this is separate from mType, which picks
     * the dialog mode.
     */
    private boolean isForceUpdate() {
        return mData.getType() == 0;
    }

    /**
     * bindView already shows the buttons, and these repeats keep that state explicit before the
     * install texts are applied.
     */
    private void showInstallLayout() {
        bindView();
        mViewHolder.downloadLayout.setVisibility(View.GONE);
        mViewHolder.buttonLayout.setVisibility(View.VISIBLE);
        mViewHolder.title.setText(getString(R.string.upgrade_install_title));
        mViewHolder.cancelButton.setText(getString(R.string.upgrade_install_cancel));
        mViewHolder.confirmButton.setText(getString(R.string.upgrade_install_confirm));
    }

    private void showPromptLayout() {
        bindView();
        mViewHolder.downloadLayout.setVisibility(View.GONE);
        mViewHolder.buttonLayout.setVisibility(View.VISIBLE);
        mViewHolder.title.setText(getString(R.string.upgrade_prompt_title));
        mViewHolder.cancelButton.setText(getString(R.string.upgrade_prompt_cancel));
        mViewHolder.confirmButton.setText(getString(R.string.upgrade_prompt_confirm));
    }

    public static void start(Context context, int type, VersionInfoResp resp) {
        if (sInstance != null) {
            // finish is asynchronous, so the old dialog may still be visible briefly while the new
            // one starts.
            sInstance.finish();
        }
        sInstance = null;
        Intent intent = new Intent(context, UpgradeDialog.class);
        intent.putExtra("type", type);
        intent.putExtra("data", resp);
        IntentUtils.startActivity(context, intent);
    }

    private void updateDownloadInfo(float percent) {
        mViewHolder.downloadLayout.setVisibility(View.VISIBLE);
        mViewHolder.buttonLayout.setVisibility(View.GONE);
        mViewHolder.progressBar.setPercent(percent);
        mViewHolder.title.setText(getString(R.string.upgrade_downloading_title));
        // The 0..1 fraction becomes a whole-number string, e.g. 0.375 shows as "37".
        mViewHolder.progressText.setText(getString(R.string.upgrade_download_progress, String.valueOf((int) (percent * 100))));

        // Confirm is hidden in both cases while downloading; a non-forced download keeps cancel
        // visible so the user can still close the dialog.
        if (isForceUpdate()) {
            mViewHolder.cancelButton.setVisibility(View.GONE);
            mViewHolder.confirmButton.setVisibility(View.GONE);
        } else {
            mViewHolder.cancelButton.setVisibility(View.VISIBLE);
            mViewHolder.confirmButton.setVisibility(View.GONE);
        }
    }

    /**
     * 在onBackPressed方法中进行拦截，当是强制更新时，不允许返回
     **/
    @Override
    public void onBackPressed() {
        // The empty branch swallows back presses for forced updates, so the dialog cannot be
        // dismissed that way.
        if (mData != null && mData.getType() == 0) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void doOnCreate() {
        // Set first, so a later start call can finish this instance.
        sInstance = this;
        mViewHolder = new ViewHolder(this);
        EventBus.getDefault().register(this);
        bindView();
        // Any other mode keeps the plain bindView layout with the layout's default button texts.
        if (mType == UpgradeEvent.Type.Prompt_Download) {
            showPromptLayout();
        } else if (mType == UpgradeEvent.Type.Install) {
            showInstallLayout();
        }

        mViewHolder.cancelButton.setOnClickListener(this);
        mViewHolder.confirmButton.setOnClickListener(this);
        // Posted so that focus is requested after the view is laid out, letting key navigation
        // start on confirm.
        mViewHolder.confirmButton.post(new Runnable() {
            @Override
            public void run() {
                mViewHolder.confirmButton.requestFocus();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    @Override
    public void onClick(View v) {
        // The button actions run only after the click animation ends.
        AnimUtils.playClickAnim(v, new AnimUtils.AnimListener() {
            @Override
            public void onAnimEnd(View view) {
                if (v.getId() == R.id.btn_cancel) {
                    if (mType == UpgradeEvent.Type.Prompt_Download) {
                        CommonToast.show(getString(R.string.upgrade_download_background));
                        // Cancel in prompt mode still starts a manual check, so the download goes
                        // on in the background after the dialog closes.
                        UpgradeHelper.getInstance().checkUpdate(true);
                        finish();
                    } else if (mType == UpgradeEvent.Type.Install) {
                        finish();
                    }
                }

                if (v.getId() == R.id.btn_confirm) {
                    if (mType == UpgradeEvent.Type.Prompt_Download) {
                        CommonToast.show(getString(R.string.upgrade_download_start));
                        UpgradeHelper.getInstance().checkUpdate(true);
                        // The dialog stays open at 0% and then follows Download_Progress events.
                        updateDownloadInfo(0);
                    } else if (mType == UpgradeEvent.Type.Install) {
                        InstallHelper.install(UpgradeDialog.this, LocalVersionInfo.getApkPath());
                    }
                }
            }
        });
    }

    @Override
    protected void onCreateBefore() {
        super.onCreateBefore();
        // Read here, before doOnCreate, because the theme depends on the data; the "data" extra is
        // required, since isForceUpdate reads it next.
        mData = (VersionInfoResp) getIntent().getSerializableExtra("data");
        mType = getIntent().getIntExtra("type", -1);
        // setTheme must run before the content view is set for the theme to take effect.
        int themeId = isForceUpdate() ? R.style.UpgradeDialogForceStyle : R.style.UpgradeDialogStyle;
        setTheme(themeId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateEvent(UpgradeEvent event) {
        DLog.print(event);
        // Install-mode dialogs ignore every event.
        if (mType != UpgradeEvent.Type.Prompt_Download)
            return;

        if (event.type == UpgradeEvent.Type.Download_Progress) {
            // Progress data is the Float fraction posted by UpgradeHelper.onProgress.
            float percent = (Float) event.data;
            updateDownloadInfo(percent);
        }

        if (event.type == UpgradeEvent.Type.Error) {
            Throwable error = (Throwable) event.data;
            // An error replaces the title with the message but leaves the layout and buttons as
            // they are.
            mViewHolder.title.setText(error.getMessage());
        }
    }
}
