/*
 * Hosts a CarouseViewPager whose adapter builds pages from a private copy of the data list through
 * an InfiniteCarouseAdapter. In infinite mode the adapter reports many repeated copies, maps
 * positions back with a modulo and starts in the middle. A page transformer shrinks off-centre
 * pages, and a self-reposting Runnable advances the pager. The Runnable pauses while the user
 * drags and stops while the view is detached. Set the adapter and modes before setDataSets, which
 * rebuilds the pages and restarts auto scrolling.
 */
package com.galvivo.views.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager carousel of cards. Infinite mode repeats the data sets in both directions; a positive
 * auto interval moves to the next page on its own; scale mode shrinks the pages beside the
 * current one to the page scale.
 */
public class InfiniteCarouseView extends FrameLayout {

    /**
     * Copies of the data sets laid end to end in infinite mode; the pager starts in the middle.
     */
    private static final int INFINITE_COPIES = 1000;

    private final CarouseViewPager mViewPager;
    private InfiniteCarouseAdapter mCarouseAdapter;
    private final List<Object> mDataSets = new ArrayList<>();
    private boolean mInfinite = false;
    private boolean mScale = false;
    private float mPageScale = 0.85f;
    /**
     * Auto scroll interval in ms; any value not above 0 turns auto scroll off.
     */
    private int mAutoMs = -1;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            nextView(true);
            // Reposts itself after each move, so every start path removes any queued copy first to
            // keep a single chain.
            postDelayed(this, mAutoMs);
        }
    };

    public InfiniteCarouseView(Context context) {
        this(context, null);
    }

    public InfiniteCarouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new CarouseViewPager(context);
        // Padding and children are not clipped, so the neighbouring pages show inside the padding
        // from setPagePadding.
        mViewPager.setClipToPadding(false);
        setClipChildren(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new CarousePagerAdapter());
        mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                float scale = 1f;
                if (mScale) {
                    // Scale runs from 1 at the centre down to mPageScale at one page away or more:
                    // with 0.85, position 0.5 gives 0.925. With scaling off, 1 is still written,
                    // so no page stays shrunk.
                    scale = mPageScale + (1f - mPageScale) * (1f - Math.min(1f, Math.abs(position)));
                }
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // A finger on the pager pauses the automatic scrolling until it lets go.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    removeCallbacks(mAutoScroll);
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Idle also follows each automatic move, so the interval counts from when a
                    // page settles.
                    startAutoScroll();
                }
            }
        });
    }

    public void enableScale(boolean enable) {
        mScale = enable;
    }

    public void enableInfinite(boolean enable) {
        // isLooping reads this when counting pages, so it takes effect at the next setDataSets.
        mInfinite = enable;
    }

    public CarouseViewPager getViewPager() {
        return mViewPager;
    }

    public void setCarouseAdapter(InfiniteCarouseAdapter adapter) {
        mCarouseAdapter = adapter;
    }

    public void setPageMargin(int margin) {
        mViewPager.setPageMargin(margin);
    }

    /**
     * Padding on both sides of the current page, where the neighbouring pages show.
     */
    public void setPagePadding(int padding) {
        mViewPager.setPadding(padding, 0, padding, 0);
    }

    public void setPageScale(float scale) {
        mPageScale = scale;
    }

    /**
     * Shows the items, each bound as a CardItemData; autoMs > 0 moves on every autoMs ms, -1 never.
     */
    public void setDataSets(List<Object> dataSets, int autoMs) {
        mDataSets.clear();
        // Copied, so later changes to the caller's list do not reach the pager.
        mDataSets.addAll(dataSets);
        mAutoMs = autoMs;
        // Must come before setCurrentItem so the pager knows the new count; because
        // getItemPosition returns POSITION_NONE, every existing page is rebuilt.
        mViewPager.getAdapter().notifyDataSetChanged();
        // With 3 items the looping count is 3000 and the start is 1500, which maps to item 0 and
        // leaves 1500 pages in each direction.
        mViewPager.setCurrentItem(isLooping() ? mDataSets.size() * (INFINITE_COPIES / 2) : 0, false);
        // startAutoScroll posts only with a positive interval and at least two items, so this
        // removal is what stops an old chain when new data turns auto scroll off.
        removeCallbacks(mAutoScroll);
        startAutoScroll();
    }

    /**
     * Moves to the next page; without infinite mode the last page wraps to the first.
     */
    public void nextView(boolean smooth) {
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // In infinite mode the last copy, count − 1, also wraps to 0.
        mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, smooth);
    }

    private boolean isLooping() {
        return mInfinite && mDataSets.size() > 1;
    }

    private void startAutoScroll() {
        if (mAutoMs > 0 && mDataSets.size() > 1) {
            removeCallbacks(mAutoScroll);
            postDelayed(mAutoScroll, mAutoMs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }

    private class CarousePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return isLooping() ? mDataSets.size() * INFINITE_COPIES : mDataSets.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Any copy maps back to its item, so page 1502 with 3 items shows item 2.
            // setCarouseAdapter must be called before setDataSets, because mCarouseAdapter is used
            // here unchecked.
            CardItemData data = new CardItemData(mDataSets.get(position % mDataSets.size()));
            ICardItemView itemView = mCarouseAdapter.createItemView(data);
            itemView.bindData(data);
            container.addView(itemView.getView());
            // The page view itself is the key: isViewFromObject compares it by identity and
            // destroyItem removes it.
            return itemView.getView();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // New data sets rebuild every page.
            return POSITION_NONE;
        }
    }

    /**
     * The carousel's ViewPager, whose page change duration can be fixed.
     */
    public static class CarouseViewPager extends ViewPager {

        public CarouseViewPager(Context context) {
            super(context);
        }

        /**
         * Every page change, swipe settle or setCurrentItem, then takes duration ms.
         */
        public void fixScrollerSpeed(final int duration) {
            try {
                // Swaps ViewPager's private mScroller, by reflection, for a Scroller sharing the
                // private sInterpolator, so the easing stays the same and only the duration
                // changes. Fields that cannot be found end in IllegalStateException.
                Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
                interpolatorField.setAccessible(true);
                scrollerField.set(this, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                    @Override
                    public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                        // The duration that ViewPager computed is dropped in favour of the fixed
                        // one.
                        super.startScroll(startX, startY, dx, dy, duration);
                    }
                });
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("ViewPager scroller not found", e);
            }
        }
    }
}
