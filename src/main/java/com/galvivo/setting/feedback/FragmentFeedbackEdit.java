/*
 * Feedback form page with single-choice category tags, a content field and an optional contact
 * field. Pressing submit runs checkInput, which trims and stores both inputs, and then
 * requestPost. requestPost enforces a local limit on posts, blocks duplicate submits while a
 * request is in flight, reports statistics and, only for logged-in users, posts the data. On a
 * code-200 reply it clears the fields and posts a FeedbackSuccessEvent that the hosting fragment
 * listens for.
 */
package com.galvivo.setting.feedback;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.StatisticsHelper;
import com.galvivo.video.R;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.fragment.PagerFragment;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.FlowLayout;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class FragmentFeedbackEdit extends PagerFragment implements View.OnClickListener {
    /**
     * mContact and mContent hold trimmed copies of the inputs. checkInput fills them and
     * requestPost reads them, so checkInput must run first.
     */
    private String mContact;
    private String mContent;
    private ViewHolder mViewHolder;

    /**
     * Content is required and must be 5 to 200 characters after trimming. For example, "hi" fails,
     * 200 characters pass and 201 fail. Each failure shows its own toast and stops at the first
     * broken rule.
     */
    private boolean checkInput() {
        mContent = mViewHolder.contentInput.getText().toString().trim();
        mContact = mViewHolder.contactInput.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            CommonToast.showToast(getStr(R.string.b));
            return false;
        }
        if (mContent.length() > 200 || mContent.length() < 5) {
            CommonToast.showToast(getStr(R.string.c));
            return false;
        }

        // Contact is optional. An empty value passes, but a non-empty one faces the same 5 to 200
        // limit.
        if (!TextUtils.isEmpty(mContact) && (mContact.length() > 200 || mContact.length() < 5)) {
            CommonToast.showToast(getStr(R.string.d));
            return false;
        }

        return true;
    }

    /**
     * Deselects every tag. It finds each tag's holder through the view tag set in the
     * ItemViewHolder constructor.
     */
    private void clearSelection() {
        for (int i = 0; i < mViewHolder.tagLayout.getChildCount(); i++) {
            View itemView = mViewHolder.tagLayout.getChildAt(i);
            // Children without a tag were not built by ItemViewHolder and are skipped.
            if (itemView.getTag() != null) {
                ItemViewHolder item = (ItemViewHolder) itemView.getTag();
                item.setSelected(false);
            }
        }
    }

    /**
     * Returns the text of the first selected tag, or null if none is selected. Because click
     * handling keeps a single selection and initView preselects the first tag, null is not
     * expected in normal use.
     */
    private String getSelectedTag() {
        for (int i = 0; i < mViewHolder.tagLayout.getChildCount(); i++) {
            View itemView = mViewHolder.tagLayout.getChildAt(i);
            if (itemView.getTag() != null) {
                ItemViewHolder item = (ItemViewHolder) itemView.getTag();
                if (item.isItemSelected()) {
                    return item.text;
                }
            }
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.x;
    }

    @Override
    public void initView() {
        mViewHolder = new ViewHolder(getCurrentView());
        mViewHolder.submitButton.setOnClickListener(this);
        // The tags appear in the order they are added. setText resets selection, so
        // setSelected(true) has to follow it, or the default tag would end up unselected.
        ItemViewHolder playbackTag = new ItemViewHolder();
        playbackTag.setText(getStr(R.string.f));
        playbackTag.setSelected(true);
        mViewHolder.tagLayout.addView(playbackTag.getItemView());

        ItemViewHolder suggestionTag = new ItemViewHolder();
        suggestionTag.setText(getStr(R.string.g));
        mViewHolder.tagLayout.addView(suggestionTag.getItemView());

        ItemViewHolder contentTag = new ItemViewHolder();
        contentTag.setText(getStr(R.string.h));
        mViewHolder.tagLayout.addView(contentTag.getItemView());

        ItemViewHolder otherTag = new ItemViewHolder();
        otherTag.setText(getStr(R.string.i));
        mViewHolder.tagLayout.addView(otherTag.getItemView());
    }

    @Override
    public void onClick(View view) {
        // Only the submit button triggers validation and posting; clicks on any other view are
        // ignored.
        if (view.getId() == R.id.e) {
            if (checkInput()) {
                requestPost();
            }
        }
    }

    private void requestPost() {
        // Successful posts are counted in shared preferences. Because the check is "> 20", counts
        // 0 through 20 still pass, so the block starts after the 21st counted post.
        int postCount = DefaultSPTools.getInstance().getInt("feedback_count", 0);
        if (postCount > 20) {
            CommonToast.getInstance().show(getStr(R.string.m));
            return;
        }
        // While a request is in flight the layout is in PROGRESS, so repeated taps do nothing
        // until a callback restores the content.
        if (mViewHolder.statefulLayout.getState() == AbsStatefulLayout.State.PROGRESS) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tag", getSelectedTag());
        params.put("content", mContent);
        params.put("contact", mContact);
        // Statistics are reported before the login check, so a logged-out user's attempt is still
        // reported even though nothing is sent.
        StatisticsHelper.INSTANCE.reportFeedback(params);
        if (!UserProvider.getInstance().isLogin()) {
            return;
        }
        // Both callbacks switch back to content, and that also re-enables submitting through the
        // PROGRESS check above.
        mViewHolder.statefulLayout.showProgress();
        CommApiService.getDataApi().postFeedback(NetHelper.toRequestBody(params))
                .compose(RxTransformer.ioToMainFlowable)
                .subscribe(new OnHttpListener<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        // The counter grows on every successful HTTP response, even when the
                        // server code is not 200. Failed requests leave it unchanged.
                        DefaultSPTools.getInstance().putInt("feedback_count", DefaultSPTools.getInstance().getInt("feedback_count", 0) + 1);
                        mViewHolder.statefulLayout.showContent();
                        // Only code 200 clears the inputs and broadcasts the success event. Any
                        // other code shows an error toast and keeps what the user typed.
                        if (result.getCode() == 200) {
                            CommonToast.showToast(getStr(R.string.j));
                            mViewHolder.contentInput.setText("");
                            mViewHolder.contactInput.setText("");
                            EventBus.getDefault().post(new FeedbackSuccessEvent());
                        } else {
                            CommonToast.showToast(getStr(R.string.e));
                        }
                    }

                    @Override
                    public boolean onFailure(Throwable t) {
                        mViewHolder.statefulLayout.showContent();
                        // The layout is restored first, and then handling and the return value are
                        // left to the base listener.
                        return super.onFailure(t);
                    }
                });
    }

    /**
     * Inner, not static, because it calls the fragment's getContext and clearSelection. Each
     * instance wraps one inflated tag view and tracks its own selected flag.
     */
    private class ItemViewHolder implements View.OnClickListener {
        private View itemView;
        private TextView label;
        private boolean selected = false;
        public String text;

        public ItemViewHolder() {
            // Inflated with no parent; initView attaches the view later through addView on the tag
            // layout.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.r, null);
            label = itemView.findViewById(R.id.y0);
            // Storing the holder as the view's tag lets clearSelection and getSelectedTag get back
            // from a child view to its state.
            itemView.setTag(this);
            itemView.setOnClickListener(this);
        }

        public void setText(String text) {
            this.text = text;
            label.setText(text);
            setSelected(false);
        }

        public void setSelected(boolean isSelect) {
            selected = isSelect;
            label.setSelected(isSelect);
            // Swaps between two fixed ARGB text colours and also sets the label's selected state.
            label.setTextColor(isSelect ? 0xffffffff : 0xff555555);
        }

        public View getItemView() {
            return itemView;
        }

        @Override
        public void onClick(View v) {
            // Clearing all tags and then selecting this one keeps exactly one tag selected.
            // Tapping the tag that is already selected leaves it selected.
            clearSelection();
            setSelected(true);
        }

        public boolean isItemSelected() {
            return selected;
        }
    }

    /**
     * Looks up the form's widgets once from the inflated page so the other methods can reuse them.
     */
    static class ViewHolder {
        EditText contentInput;
        EditText contactInput;
        Button submitButton;
        FlowLayout tagLayout;
        StatefulLayout statefulLayout;

        ViewHolder(View itemView) {
            tagLayout = itemView.findViewById(R.id.m);
            contentInput = itemView.findViewById(R.id.i);
            contactInput = itemView.findViewById(R.id.h);
            submitButton = itemView.findViewById(R.id.e);
            statefulLayout = itemView.findViewById(R.id.L);
        }
    }
}
