/*
 * Shows a paged grid of drama cards under a header whose topics layout loads its own data, and
 * fills the fragment's area between the status bar and the tab bar. getHeaderView inflates and
 * caches the header. initFragment then wires the topics layout, and it dereferences mHeadView with
 * !!, so the header must already exist. Each list response is parsed into cards of one type. A
 * failed first load, or a failed refresh, falls back to the header: if the topics layout is
 * playing a card, the content stays visible. Pull-to-refresh is off, but onRefresh still forwards
 * to the header's refreshable children and reloads the topics.
 */
package com.galvivo.module.index

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.IRefreshInterface
import com.galvivo.TabHelper
import com.galvivo.adapter.core.CardItemData
import com.galvivo.card.CardFactoryImpl
import com.galvivo.card.FeedIndexDynamicCardWrapImpl
import com.galvivo.card.FeedIndexDynamicCardImpl
import com.galvivo.net.data.RespDrama
import com.galvivo.utils.DeviceCompatHelper
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.RecyclerViewSpacesItemDecoration
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.video.R
import com.galvivo.views.fragment.PagerListFragment
import com.galvivo.views.widgets.AbsStatefulLayout
import java.util.ArrayList
import java.util.HashMap

/**
 * 首页Fragment
 */
class FragmentIndex : PagerListFragment() {
    var mHeadView: ViewGroup? = null
    var mTopicsLayout: FeedIndexDynamicCardWrapImpl? =
        null               //专题合集view
    /**
     * Guards initFragment so the listener and the first refreshChildren run only once per fragment
     * instance. Later calls return at once.
     */
    var mHasLoaded = false
    var mLayoutManager: GridLayoutManager? = null

    override fun initFragment() {
        if (mHasLoaded) {
            return
        } else {
            mTopicsLayout = mHeadView!!.findViewById(R.id.layout_topics)
            mTopicsLayout?.refreshChildren()
            mTopicsLayout?.setOnDynamicDataLoadListener(object :
                FeedIndexDynamicCardImpl.OnDynamicDataLoadListener {
                override fun onDynamicDataLoaded(data: RespDrama?) {
                    if (mViewHolder == null) {
                        return
                    }
                    // Header data alone is enough to leave the loading or error state, even if the
                    // list request has not yet succeeded.
                    if (mViewHolder!!.statefulLayout.state !== AbsStatefulLayout.State.CONTENT) {
                        mViewHolder!!.statefulLayout.showContent()
                    }
                }
            })
            mHasLoaded = true
        }
    }


    override fun getCardFactory(): CardFactoryImpl {
        return CardFactoryImpl()
    }

    override fun getRequestUrl(): String? {
        return "api/v3/drama/list"
    }

    override fun getRequestParams(): Map<String, String>? {
        val map: MutableMap<String, String> =
            HashMap()
        map["typeId1"] = "42"
        return map
    }

    override fun parseData(data: String?): List<CardItemData>? {
        val dataList: MutableList<CardItemData> =
            ArrayList()
        val recommendResponseEntity: RespDrama? =
            GsonHelper.getInstance().fromJson(
                data,
                RespDrama::class.java
            )
        // A null or malformed response gives an empty list rather than null, so the caller always
        // receives a list.
        if (recommendResponseEntity == null ||
            recommendResponseEntity.data == null ||
            recommendResponseEntity.data.list == null
        ) {
            return dataList
        }
        val size: Int = recommendResponseEntity.data.list
            .size
        // Items keep their response order and each becomes one D_GARDEN_ITEM card, so a list of 3
        // entries yields 3 cards.
        for (i in 0 until size) {
            dataList.add(
                CardItemData(
                    CardFactoryImpl.CardItemType.D_GARDEN_ITEM,
                    recommendResponseEntity.data.list[i]
                )
            )
        }
        return dataList
    }

    override fun getHeaderView(): View? {
        // The header is inflated with no parent and cached, so every later call returns the same
        // view, and initFragment finds it already built.
        if (mHeadView == null) {
            mHeadView =
                LayoutInflater.from(context).inflate(
                    R.layout.header_index,
                    null
                ) as ViewGroup?
            mTopicsLayout = mHeadView!!.findViewById(R.id.layout_topics)
        }
        return mHeadView
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        //处理沉浸效果
        view.setPadding(
            0,
            SystemProperty.getStatusBarHeight(
                GlobalApp.getContext()
            ),
            0,
            TabHelper.getTabHeight()
        )
        // Adds horizontal spacing only: top and bottom are zero, and left and right are each DP *
        // 4.
        val recyclerView: RecyclerView = mViewHolder.recyclerView
        val map: MutableMap<String, Int > = HashMap()
        map["top_decoration"] = DP * 0
        map["left_decoration"] = DP * 4
        map["right_decoration"] = DP * 4
        map["bottom_decoration"] = DP * 0
        recyclerView.addItemDecoration(RecyclerViewSpacesItemDecoration(map))
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // Created lazily once, so the span count is read from DeviceCompatHelper only on the first
        // call.
        if (mLayoutManager == null)
            mLayoutManager =
                GridLayoutManager(context, DeviceCompatHelper.getInstance().getSpanCount())
        return mLayoutManager
    }

    override fun onRequestFailed(type: Int, e: Throwable?) {
        // Only failures of type 0 or 1 change the page; any other type leaves the current state as
        // it is.
        if (type == 0 || type == 1) {
            if (mTopicsLayout != null && mTopicsLayout!!.hasPlayingCard()) {
                mViewHolder.statefulLayout.showContent()
            } else {
                mViewHolder.statefulLayout
                    .showError {
                        // Retry switches back to loading and calls requestData(1, true) on the
                        // list helper.
                        mViewHolder.statefulLayout.showLoading()
                        mListHelper.requestData(1, true)
                    }
            }
        }
    }

    override fun isRefreshEnable(): Boolean {
        return false
    }

    override fun onRefresh() {
        super.onRefresh()
        if (mHeadView != null) {
            // The child count is read once before the loop. Children that do not implement
            // IRefreshInterface are skipped.
            val count: Int = mHeadView!!.childCount
            var i = 0
            while (i < count) {
                if (mHeadView!!.getChildAt(i) !is IRefreshInterface) {
                    i++
                    continue
                }
                (mHeadView!!.getChildAt(i) as IRefreshInterface).onRefresh()
                i++
            }
        }
        mTopicsLayout?.refreshChildren()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the fragment's retained root view from whatever parent it still has when the
        // view is destroyed.
        if (mView != null) {
            val parent: ViewGroup? = mView!!.parent as ViewGroup?
            parent?.removeView(mView)
        }
    }

}
