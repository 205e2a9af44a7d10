/*
 * Runs a daily check-in dialog. showIfNeeded opens it only when today's check-in has not been done
 * yet. The constructor fills the image, title and button from a stored ConfigSignModel and falls
 * back to defaults when fields are empty. Tapping the image opens a configured URL. Tapping the
 * button either records a guest check-in locally or calls the check-in API for a logged-in user. A
 * successful API result updates CommonVipControl, shows a toast and posts a SignEvent on the
 * EventBus.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.event.SignEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.net.data.ConfigSignModel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommonVipControl;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.video.R;
import com.galvivo.views.widgets.CommonToast;

import org.greenrobot.eventbus.EventBus;

public class DialogDailySign extends Dialog implements View.OnClickListener {
    /**
     * Loaded once in initViews and may be null. Every read below checks for null first.
     */
    private ConfigSignModel signModel;

    public DialogDailySign(@NonNull Context context) {
        this(context, R.style.a);
    }

    /**
     * 弹出签到框，返回是否已弹出
     */
    public static boolean showIfNeeded(Context context) {
        if (CommonVipControl.INSTANCE.isCheckedToday()) {
            return false;
        }
        new DialogDailySign(context).show();
        return true;
    }

    public DialogDailySign(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    /**
     * Runs from the constructor. setContentView must come before the ViewHolder is built, because
     * the holder looks its views up from the dialog's content.
     */
    protected void initViews() {
        setContentView(R.layout.I);
        mViewHolder = new ViewHolder(this);
        mViewHolder.avatarView.setOnClickListener(this);
        mViewHolder.signButton.setOnClickListener(this);
        signModel = ConfigSignModel.load();
        if (signModel != null && !TextUtils.isEmpty(signModel.getImg())) {
            ImageLoader.getInstance().displayImage(getContext(), mViewHolder.avatarView, signModel.getImg());
        }
        if (signModel != null && !TextUtils.isEmpty(signModel.getMsg())) {
            mViewHolder.titleText.setText(signModel.getMsg());
        }
        // Sets the default label first, so the label stays in place when the stored model is
        // missing or has no button text.
        mViewHolder.signButton.setText("签到领金币");
        if (signModel != null && !TextUtils.isEmpty(signModel.getBtnTxt())) {
            mViewHolder.signButton.setText(signModel.getBtnTxt());
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar id: tapping it opens imgUrl. This is a different field from img, which
        // supplies the picture.
        if (v.getId() == R.id.v) {
            if (signModel != null && !TextUtils.isEmpty(signModel.getImgUrl())) {
                CommonUtils.openUrl(getContext(), signModel.getImgUrl());
            }
        }
        if (v.getId() == R.id.k0) {
            // A guest check-in is recorded only locally. It returns before the network call, so
            // guests never reach the API.
            if (!UserProvider.getInstance().isLogin()) {//游客状态下点击签到
                CommonVipControl.guestSign();
                CommonToast.show("签到成功！");
                dismiss();
                return;
            }
            mViewHolder.stateLayout.showLoading();
            // The dialog is dismissed right after the loading state is shown. The API result is
            // reported only through the toast and the SignEvent.
            dismiss();
            //调用签到接口
            CommApiService.getDataApi().dailySign().compose(RxTransformer.ioToMainFlowable).subscribe(new OnHttpStateListener<BaseResult<String>>() {
                @Override
                public boolean onFailure(Throwable t) {
                    return false;
                }

                @Override
                public void onSuccess(BaseResult<String> baseResult) throws Throwable {
                    // Any code other than 200 throws here, which skips the success bookkeeping,
                    // the toast and the event.
                    if (baseResult.getCode() != 200) {
                        throw new Exception("签到失败！");
                    }
                    CommonVipControl.onSignSuccess();
                    CommonToast.show("签到成功！");
                    EventBus.getDefault().post(new SignEvent());
                }
            });
        }

    }

    /**
     * Public field, set in initViews.
     */
    public ViewHolder mViewHolder;

    /**
     * Holds the dialog's views, found by id from the dialog's content view.
     */
    public static class ViewHolder {
        StatefulLayout stateLayout;
        ImageView avatarView;
        TextView titleText, signButton;

        ViewHolder(Dialog window) {
            avatarView = window.findViewById(R.id.v);
            titleText = window.findViewById(R.id.m0);
            signButton = window.findViewById(R.id.k0);
            stateLayout = window.findViewById(R.id.L);
        }
    }
}
