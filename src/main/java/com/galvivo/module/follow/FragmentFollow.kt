/*
 * Shows a grid of drama cards requested from api/v3/drama/list, with a header holding a
 * FollowDramaLayout above the grid. The parent list fragment gets its layout, grid manager, card
 * factory, request and parser through these overrides. Pull-to-refresh and load-more are turned
 * off. The header is inflated once in getHeaderView. initFragment, onResume, onHiddenChanged and
 * onRefresh each ask the follow layout found in it to update.
 */
package com.galvivo.module.follow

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
import com.galvivo.net.data.RespDrama
import com.galvivo.utils.DeviceCompatHelper
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.RecyclerViewSpacesItemDecoration
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.video.R
import com.galvivo.views.FollowDramaLayout
import com.galvivo.views.fragment.PagerListFragment

// 我的追剧列表
class FragmentFollow : PagerListFragment() {

    /**
     * Looked up inside the header view, so it stays null until getHeaderView has run.
     */
    var followLayout : FollowDramaLayout?= null
    var mHeadView : ViewGroup? = null

    var mHasLoaded = false
    var mLayoutManager: GridLayoutManager? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_follow
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager? {
        // Created on the first call and reused after that. The column count is read from
        // DeviceCompatHelper only at that first call.
        if(mLayoutManager == null) {
            mLayoutManager = GridLayoutManager(context,DeviceCompatHelper.getInstance().getNumColumn())
        }
        return mLayoutManager
    }
    override fun getCardFactory()= CardFactoryImpl()

    override fun getPageSize()= 6
    override fun getRequestUrl(): String? = "api/v3/drama/list"


    override fun isRefreshEnable()= false
    override fun isLoadMoreEnable()= false

    /**
     * A new map is built on each call, carrying only the typeId1 filter.
     */
    override fun getRequestParams(): MutableMap<String, String>? {
        val params = HashMap<String,String>()
        params["typeId1"] = "42"
        return params
    }

    override fun getHeaderView(): View? {
        if (mHeadView == null) {
            // Inflated without a parent, so the caller decides where the header is attached.
            mHeadView = LayoutInflater.from(context).inflate(R.layout.follow_header, null) as ViewGroup?
            followLayout = mHeadView!!.findViewById(R.id.follow_drama_layout)
        }

        return mHeadView

    }

    override fun initFragment() {
        // Dereferences mHeadView with !!, so getHeaderView must already have run before this is
        // called.
        followLayout = mHeadView!!.findViewById(R.id.follow_drama_layout)
        if(followLayout != null){
            followLayout!!.update()
        }
        mHasLoaded = true
    }

    override fun parseData(json: String?): List<CardItemData>? {
        // Never returns null. A missing response, data or list gives an empty list. Otherwise each
        // element becomes one D_GARDEN_ITEM card, in response order.
        val list: MutableList<CardItemData> = ArrayList()
        val resp = GsonHelper.getInstance().fromJson(json, RespDrama::class.java)
        if (resp != null && resp.data != null && resp.data.list != null) {
            for (i in 0 until resp.data.list.size) {
                list.add(CardItemData(CardFactoryImpl.CardItemType.D_GARDEN_ITEM, resp.data.list[i]))
            }
        }

        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equals the status bar height and bottom padding equals the tab height, which
        // keeps the grid between the two bars.
        view.setPadding(0,SystemProperty.getStatusBarHeight(GlobalApp.getContext()),0, TabHelper.getTabHeight())
        val decorationParams = HashMap<String,Int>()
        // Only left and right get spacing, 6 * DP each. Top and bottom stay at zero.
        decorationParams["top_decoration"] = 0 * DP
        decorationParams["left_decoration"] = 6 * DP
        decorationParams["right_decoration"] = 6* DP
        decorationParams["bottom_decoration"] = 0 * DP
        mViewHolder.recyclerView.addItemDecoration(
            RecyclerViewSpacesItemDecoration(
                decorationParams
                )
        )
    }

    override fun onResume() {
        super.onResume()
        followLayout?.update()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        followLayout?.update()
    }

    /**
     * 关注内容刷新
     */
    override fun onRefresh() {
        super.onRefresh()
        // Each direct child of the header that implements IRefreshInterface is refreshed first.
        // The follow layout is then updated.
        if (mHeadView != null) {
            val count = mHeadView!!.childCount
            for (index in 0 until count) {
                if (mHeadView!!.getChildAt(index) is IRefreshInterface) {
                    val view = mHeadView!!.getChildAt(index) as IRefreshInterface
                    view.onRefresh()
                }
            }
        }
        if(followLayout != null){
            followLayout!!.update()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After the parent's teardown, the root view is removed from whatever parent still holds
        // it. A null parent is skipped.
        if (mView != null) {
            val parent: ViewGroup? = mView!!.parent as ViewGroup?
            parent?.removeView(mView)
        }
    }

    override fun onRequestFailed(requestType: Int, throwable: Throwable?) {
        /**
         * 如果初次请求失败或者刷新失败
         */
        if (requestType == 0 || requestType == 1) {
            // Any other request type leaves the layout's state unchanged.
            mViewHolder.statefulLayout.showError()
        }
    }
}
