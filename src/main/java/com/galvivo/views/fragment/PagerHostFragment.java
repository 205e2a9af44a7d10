/*
 * Keeps a set of pages in a ViewPager in step with a strip of title views. initView finds the
 * pager and the strip, hooks their scroll and selection events, then calls initFragment, where a
 * subclass builds its pages and passes them to notifyDataSetChanged. That method rebuilds one
 * title per page, installs a fresh adapter and selects the current page. Scrolling feeds the
 * strip, for the index, and the titles, for their progress. Selection tells the titles and the
 * added pages which one is current.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.BaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts pager pages under a strip of titles. The layout holds a ViewPager and a
 * PagerTitleScroller; each page gets one title view of type T (made through T's (Context)
 * constructor). Subclasses fill mTabFragments in initFragment and call notifyDataSetChanged.
 */
public abstract class PagerHostFragment<T extends PagerTitleView> extends BaseFragment
        implements PagerTitleScroller.OnIndexDrawListener {

    /**
     * One dp in pixels.
     */
    protected int DP = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    /**
     * notifyDataSetChanged replaces this list as a whole. The adapter reads it, so it must hold
     * the same pages in the same order as mTitleViews.
     */
    protected List<PagerFragment> mTabFragments = new ArrayList<>();

    /**
     * Holds one title per page, index for index with mTabFragments, and only notifyDataSetChanged
     * fills it.
     */
    private final List<T> mTitleViews = new ArrayList<>();
    private ViewPager mViewPager;
    private PagerTitleScroller mTitleScroller;

    @Override
    public abstract int getLayoutId();

    protected abstract void initFragment();

    @Override
    protected void initView() {
        // Both views are found breadth-first in the inflated layout. The layout must contain a
        // ViewPager and a PagerTitleScroller, or the calls below fail on null.
        mViewPager = findView(getView(), ViewPager.class);
        mTitleScroller = findView(getView(), PagerTitleScroller.class);
        mTitleScroller.setOnIndexDrawListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The two titles either side of the scroll get how much of their page is in view.
                // For example, offset 0.3 gives the current title 0.7 and the next one 0.3.
                mTitleScroller.onPageScrolled(position, positionOffset, positionOffsetPixels);
                mTitleViews.get(position).onScrolling(1f - positionOffset);
                // The last page has no next title to update.
                if (position + 1 < mTitleViews.size()) {
                    mTitleViews.get(position + 1).onScrolling(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs last, so a subclass that calls notifyDataSetChanged from here finds the pager and
        // strip already set.
        initFragment();
    }

    /**
     * Shows the given pages, one title per page, titled from each page's PagerTag.
     */
    public void notifyDataSetChanged(final List<PagerFragment> fragments) {
        mTabFragments = fragments;
        final LinearLayout container = mTitleScroller.getTitleContainer();
        // Old titles are dropped before new ones are added, so a second call with a new list
        // leaves no stale titles.
        container.removeAllViews();
        mTitleViews.clear();
        for (int i = 0; i < fragments.size(); i++) {
            T title = createTitleView();
            title.setPagerTag(fragments.get(i).getFragmentTag());
            // Copied into a final local so each click listener keeps its own page index.
            final int index = i;
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index, true);
                }
            });
            container.addView(title, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTitleViews.add(title);
        }
        // Widths given as a share of the strip need the strip's measured width.
        mTitleScroller.post(new Runnable() {
            @Override
            public void run() {
                // For example, a share of 0.25 on a 1080 px strip gives a 270 px title, while a
                // share of 0 or less keeps the wrap-content width.
                for (T title : mTitleViews) {
                    float percent = title.getMeasureWidthPercent();
                    if (percent > 0) {
                        title.getLayoutParams().width = (int) (mTitleScroller.getWidth() * percent);
                    }
                }
                // Writing a width into existing LayoutParams does not trigger layout by itself, so
                // the row is asked to measure again.
                container.requestLayout();
            }
        });
        // A new adapter on each call makes the pager read the new list. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page in view is resumed.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return mTabFragments.get(position);
            }

            @Override
            public int getCount() {
                return mTabFragments.size();
            }
        });
        // Marks the title and page for the item the pager shows now, so they are right before any
        // scroll or selection event arrives.
        selectPage(mViewPager.getCurrentItem());
    }

    /**
     * Tells every title whether it is current. Then it calls onShow on the current page and
     * onHidden on the others, skipping pages not yet added. Last, it redraws the strip so the
     * index follows.
     */
    private void selectPage(int position) {
        for (int i = 0; i < mTitleViews.size(); i++) {
            mTitleViews.get(i).onPageSelected(i == position, mTitleViews.get(i).getPagerTag());
        }
        for (int i = 0; i < mTabFragments.size(); i++) {
            if (!mTabFragments.get(i).isAdded()) {
                continue;
            }
            if (i == position) {
                mTabFragments.get(i).onShow();
            } else {
                mTabFragments.get(i).onHidden();
            }
        }
        mTitleScroller.invalidate();
    }

    /**
     * Paints the selection index under the titles; the default paints none.
     */
    @Override
    public void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset,
                            int positionOffsetPixels) {
    }

    public String getStr(int resId) {
        return getString(resId);
    }

    /**
     * Finds T by climbing the class chain to the PagerHostFragment<T> declaration. A direct
     * subclass yields it at once, and a subclass of that subclass first steps through its parent
     * class. T needs a public constructor taking only a Context, or an IllegalStateException is
     * thrown.
     */
    @SuppressWarnings("unchecked")
    private T createTitleView() {
        Type type = getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType)
                || ((ParameterizedType) type).getRawType() != PagerHostFragment.class) {
            type = ((Class<?>) (type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getRawType() : type)).getGenericSuperclass();
        }
        Class<T> titleClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return titleClass.getConstructor(Context.class).newInstance(getContext());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Title view " + titleClass + " needs a (Context) constructor", e);
        }
    }

    /**
     * Searches breadth-first from root, so the match nearest the root wins. Returns null when the
     * tree has no view of that type.
     */
    private static <V extends View> V findView(View root, Class<V> type) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }
}
