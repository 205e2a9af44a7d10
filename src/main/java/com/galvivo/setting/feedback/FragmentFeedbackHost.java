/*
 * Hosts the feedback pager, with the form at index 0 and the reply list at index 1. It subscribes
 * to EventBus while alive, so a successful post from the form switches to the reply tab and
 * reloads it. It also draws the tab indicator line through PagerIndexHelper, and stores the
 * logged-in user's message count in preferences.
 */
package com.galvivo.setting.feedback;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.galvivo.event.FeedbackSuccessEvent;
import com.galvivo.user.UserProvider;
import com.galvivo.user.net.UserModel;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.video.R;
import com.galvivo.views.fragment.PagerHostFragment;
import com.galvivo.views.fragment.PagerIndexHelper;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleScroller;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentFeedbackHost extends PagerHostFragment<FeedbackTitleView>
        implements View.OnClickListener, PagerIndexHelper.OnCovertCallback {
    private UserModel mUserModel;
    private Paint mIndexPaint;
    private ViewHolder mViewHolder;
    private PagerIndexHelper mIndexHelper;

    public FragmentFeedbackHost() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.y;
    }

    @Override
    protected void initFragment() {
        mViewHolder = new ViewHolder(getView());
        mIndexHelper = new PagerIndexHelper();

        // The list is rebuilt on each init so repeated calls do not add duplicate tabs.
        if (mTabFragments == null) {
            mTabFragments = new ArrayList<>();
        }
        mTabFragments.clear();
        mTabFragments.add(new FragmentFeedbackEdit());
        mTabFragments.add(new FragmentFeedbackReply());

        // The tab indices passed to PagerTag match the list positions. onFeedbackSuccessEvent
        // relies on the reply tab being at index 1.
        mTabFragments.get(0).setPagerTag(new PagerTag(getStr(R.string.k), 0));
        mTabFragments.get(1).setPagerTag(new PagerTag(getStr(R.string.l), 1));
        notifyDataSetChanged(mTabFragments);
        // Registered here and unregistered in onDestroy, so events are delivered only between
        // those two calls.
        EventBus.getDefault().register(this);
        // For a logged-in user with saved info, the user's message count is copied into
        // SPConst.localMessageCount; otherwise the stored value is left unchanged.
        if (UserProvider.getInstance().isLogin()) {
            mUserModel = UserProvider.getInstance().read();
            if (mUserModel != null && mUserModel.getUserInfo() != null) {
                DefaultSPTools.getInstance().putInt(SPConst.localMessageCount, mUserModel.getUserInfo().getMessageCount());
            }
        }
        mViewHolder.backButton.setOnClickListener(v -> {
            getActivity().finish();
        });
    }

    @Override
    public void onCovertFinished(Canvas canvas, int left, int top, int right, int bottom) {
        // The paint and DP are set up once, on the first draw, and reused after that. DP holds the
        // pixel size of 1dp.
        if (mIndexPaint == null) {
            DP = DensityUtil.dp2px(1.0f);
            mIndexPaint = new Paint();
            mIndexPaint.setColor(getResources().getColor(R.color.d));
            mIndexPaint.setStrokeWidth(1 * DP);
            mIndexPaint.setAntiAlias(true);
            mIndexPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        // The line is 20dp wide, centred on the tab, and raised by 1dp. For example, with left 100
        // and right 300, mid is 200 and the line spans 200 - 10*DP to 200 + 10*DP.
        int mid = left + (right - left) / 2;
        canvas.drawLine(mid - 10 * DP, top - 1 * DP, mid + 10 * DP, bottom - 1 * DP, mIndexPaint);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onFeedbackSuccessEvent(FeedbackSuccessEvent event) {
        // Scrolls to the reply tab with animation, then tells it to reload.
        mViewHolder.pager.setCurrentItem(1, true);
        // The type check guards the cast in case the tab at index 1 is ever something other than a
        // reply list.
        if (mTabFragments.get(1) instanceof FragmentFeedbackReply) {
            FragmentFeedbackReply item = (FragmentFeedbackReply) mTabFragments.get(1);
            item.onFeedbackSuccessEvent();
        }
    }

    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset, int positionOffsetPixels) {
        // Drawing is delegated to the helper, and this fragment registers itself as the helper's
        // callback on every draw.
        if (mIndexHelper != null) {
            mIndexHelper.drawIndex(scroller, canvas, position, positionOffset);
            mIndexHelper.setOnCovertCallback(this);
        }
    }

    static class ViewHolder {
        ViewPager pager;
        ImageView backButton;

        ViewHolder(View itemView) {
            pager = itemView.findViewById(R.id.N0);
            backButton = itemView.findViewById(R.id.n);
        }
    }
}
