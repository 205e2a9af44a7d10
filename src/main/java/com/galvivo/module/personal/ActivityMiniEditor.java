/*
 * A screen for editing the user's nickname. start() launches it with a type extra, and doOnCreate
 * wires the buttons and sets the title and hint for the nickname type. The confirm button checks
 * the input and sends it through UserProvider.editUser. On success the screen closes, shows a
 * toast and posts UserEvent(4) on the default EventBus. On failure it toasts the exception's
 * message.
 */
package com.galvivo.module.personal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.user.net.UserModel;
import com.galvivo.video.R;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.CommonToast;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改昵称
 *
 */
public class ActivityMiniEditor extends BaseActivity implements View.OnClickListener {
    private ViewHolder mViewHolder;

    /**
     * Starts as the nickname type; doOnCreate replaces it with the intent's "type" extra.
     */
    private int mType = MODIFY_NICK_NAME_TYPE;
    public static final int MODIFY_NICK_NAME_TYPE = 0x1;


    /**
     * The type passed here is read back in doOnCreate; an intent without the extra falls back to
     * MODIFY_NICK_NAME_TYPE.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ActivityMiniEditor.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void doOnCreate() {
        mViewHolder = new ViewHolder(this);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.confirmButton.setOnClickListener(this);
        mViewHolder.inputView.requestFocus();

        // For any type other than MODIFY_NICK_NAME_TYPE, the title and hint stay as the layout
        // defines them.
        mType = getIntent().getIntExtra("type", MODIFY_NICK_NAME_TYPE);
        if (mType == MODIFY_NICK_NAME_TYPE) {
            mViewHolder.titleView.setText("修改昵称");
            mViewHolder.inputView.setHint("请输入昵称");
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.c;
    }


    @Override
    public void onClick(View v) {
        // The back button (r) and the confirm button (e) are the same ids the ViewHolder looks up.
        if (v.getId() == R.id.r) {
            finish();
        }
        if (v.getId() == R.id.e) {
            modifyServer();
        }
    }


    private void modifyServer() {
        String nickName = mViewHolder.inputView.getText().toString();
        // TextUtils.isEmpty only rejects null or zero length, so input made only of spaces passes
        // this check.
        if (TextUtils.isEmpty(nickName)) {
            CommonToast.showToast("请输入后再试");
            return;
        }

        // For a type other than the nickname type, the map stays empty and editUser is still
        // called with it.
        Map<String, String> map = new HashMap<>();
        if (mType == MODIFY_NICK_NAME_TYPE) {
            // length() counts UTF-16 units: ten Chinese characters pass, and eleven show the limit
            // toast without sending.
            if(nickName.length()<=10){
                map.put("nickname",nickName);
            }else {
                CommonToast.showToast("昵称不能超过10个字符!");
                return;
            }

        }


        UserProvider.getInstance().editUser(map, new OnHttpListener<BaseResult<UserModel>>() {

            @Override
            public boolean onFailure(Throwable e) {
                mViewHolder.statefulLayout.showContent();
                CommonToast.showToast(e.getMessage());
                return false;
            }

            @Override
            public void onSuccess(BaseResult<UserModel> response) throws Throwable {
                mViewHolder.statefulLayout.showContent();
                // finish() comes before the toast and the event post, so both happen while the
                // activity is already finishing.
                finish();
                CommonToast.showToast("修改成功！");

                EventBus.getDefault().post(new UserEvent(4));

            }
        });
    }


    /**
     * Finds each view once by id in the activity's content, so onClick and modifyServer work with
     * fields and make no lookups of their own.
     */
    static class ViewHolder {
        ImageView backButton;
        TextView titleView;
        EditText inputView;
        Button confirmButton;
        StatefulLayout statefulLayout;

        ViewHolder(BaseActivity activity) {
            backButton = activity.findViewById(R.id.r);
            titleView = activity.findViewById(R.id.J0);
            inputView = activity.findViewById(R.id.j);
            confirmButton = activity.findViewById(R.id.e);
            statefulLayout = activity.findViewById(R.id.L);
        }

    }


}
