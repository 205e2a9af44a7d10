/*
 * Shows the locally stored watch history as a three-column grid and lets the user play from it or
 * delete entries. Records come from VideoRecordService on every resume, are cached in mRecords and
 * passed as JSON to the list helper, which turns them into cards through parseData. An EditEvent
 * toggles edit mode: each card gets its selected flag, the bottom drawer opens or closes, and the
 * drawer listener resizes the list. In edit mode the select-all button sets each card's expanded
 * flag, and deleteRecords removes the records of the expanded cards, then reloads.
 */
package com.galvivo.module.personal

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListFragment
import com.galvivo.base.BaseListHelper
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.card.RecordVideoCardImpl
import com.galvivo.db.VideoRecord
import com.galvivo.db.service.VideoRecordService
import com.galvivo.event.EditEvent
import com.galvivo.module.FragmentPlayer
import com.galvivo.net.data.DramaBean
import com.galvivo.utils.utils.GsonHelper
import com.galvivo.video.R
import com.galvivo.views.widgets.drawer.DrawerListener
import com.galvivo.views.widgets.drawer.DrawerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 历史记录
 */
class FragmentRecord : BaseListFragment(), View.OnClickListener {

    /**
     * Hosts this fragment in CommonFragmentActivity, so callers need no activity of their own.
     */
    companion object {
        fun start(context: Context?) {
            CommonFragmentActivity.start(context, FragmentRecord::class.java)
        }
    }

    /**
     * True while the history is in edit mode; only onEditEvent flips it, and parseData, the drawer
     * listener and adjustBottom read it.
     */
    private var mEditModel = false
    /**
     * Last list delivered by loadData; onCardEvent builds the player's playlist from it, and it
     * stays null until the first load calls back.
     */
    private var mRecords: List<VideoRecord>? = null

    /**
     * Registers with EventBus so the EditEvent posted by the iv_right click reaches onEditEvent;
     * onDestroy undoes the registration.
     */
    override fun doInitialize() {
        EventBus.getDefault().register(this)
        view!!.findViewById<DrawerView>(R.id.drv_content).setOnClickListener(this)
        view!!.findViewById<LinearLayout>(R.id.ll_manage).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_select).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }

    /**
     * With no URL and REQUEST_LOCAL, the list is filled only by loadData, and refresh and
     * load-more are turned off.
     */
    override fun getRequestUrl(): String? {
        return null
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    override fun isRefreshEnable(): Boolean {
        return false
    }

    override fun getRequestType(): BaseListHelper.RequestType {
        return BaseListHelper.RequestType.REQUEST_LOCAL
    }

    override fun getPageParamsNames(): Array<String> {
        return arrayOf("start", "size")
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(context, 3)
    }

    override fun getCardFactory(): ICardItemFactory<*, *> {
        return object : ICardItemFactory<CardItemData, ICardItemView<*>> {
            override fun createCardItemView(context: Context, viewType: Int): ICardItemView<*> {
                return RecordVideoCardImpl(context)
            }
        }
    }

    /**
     * Rebuilds the cards from the JSON made in loadData; every card gets view type 0, and the
     * factory above ignores the type anyway.
     */
    override fun parseData(data: String): MutableList<CardItemData> {
        val cardItems = ArrayList<CardItemData>()
        val videoRecords =
            GsonHelper.getInstance().parseList(data, VideoRecord::class.java)

        for (i in videoRecords.indices) {
            val cardItemData = CardItemData()
            cardItemData.setData(videoRecords[i])
            cardItemData.setViewType(0)
            cardItems.add(cardItemData)
        }

        // Cards are new objects, so a reload keeps edit mode through the selected flag but does
        // not carry over earlier deletion picks held in the expanded flag.
        for (i in cardItems.indices) {
            cardItems[i].setSelected(mEditModel)
        }
        return cardItems
    }

    override fun onCardEvent(eventType: Int, item: Any?, itemView: AbsCardItemView) {
        when (eventType) {
            // Only event type 1 is handled; any other type does nothing.
            1 -> {
                val record = item as VideoRecord
                // Passes the player the whole history, not just the tapped record. A record whose
                // dramaJson parses to null is left out, so the start index counts the kept ones.
                var itemPosition = 0
                val dramaBeans =
                    arrayListOf<DramaBean>()
                mRecords?.let {
                    for (i in it.indices) {
                        val entry = it[i]
                        val episodeBean = GsonHelper.getInstance()
                            .fromJson(entry.dramaJson, DramaBean::class.java)
                        if (episodeBean != null) {
                            if (record.id == entry.id) {
                                itemPosition = dramaBeans.size
                            }
                            dramaBeans.add(episodeBean)
                        }
                    }
                }
                // Nothing parsed, or mRecords still null, means no playable entry, so the player
                // is not opened with an empty list.
                if (dramaBeans.isEmpty()) {
                    return
                }

                FragmentPlayer.start(
                    requireContext(),
                    "历史记录",
                    dramaBeans,
                    itemPosition
                )
            }
            else -> {}
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ll_manage) {
            activity!!.finish()
        }
        // The edit toggle goes through EventBus rather than calling onEditEvent directly, so any
        // other registered subscriber sees it too.
        if (v.id == R.id.iv_right) {
            EventBus.getDefault().post(EditEvent(0))
        }
        // Select-all flips the button's own selected state and copies it to every card's expanded
        // flag, which deleteRecords reads as the set to delete; the label swaps between the
        // select-all and deselect-all text.
        if (v.id == R.id.tv_select) {
            view!!.findViewById<TextView>(R.id.tv_select).isSelected =
                !view!!.findViewById<TextView>(R.id.tv_select).isSelected
            for (i in 0 until data.size) {
                data[i].setExpanded(view!!.findViewById<TextView>(R.id.tv_select).isSelected)
            }
            view!!.findViewById<TextView>(R.id.tv_select).text =
                if (view!!.findViewById<TextView>(R.id.tv_select).isSelected) "全不选" else "全选"
            notifyDataSetChanged()
        }
        if (v.id == R.id.tv_delete) {
            deleteRecords()
        }
    }

    /**
     * Reloads each time the screen comes back, so the grid reflects records changed while it was
     * hidden.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditEvent(editEvent: EditEvent) {
        // Type 0 toggles edit mode and other types are ignored; selected flags are set before the
        // drawer moves, so the cards redraw in the new mode at once.
        if (editEvent.editType == 0) {
            mEditModel = !mEditModel
            for (i in 0 until data.size) {
                data[i].setSelected(mEditModel)
            }
            notifyDataSetChanged()
            if (mEditModel) {
                // The same listener object is passed in both directions, and it checks mEditModel
                // so only the callback that matches the current mode changes the layout.
                view!!.findViewById<DrawerView>(R.id.drv_content).open(mDrawerListener)
            } else {
                view!!.findViewById<DrawerView>(R.id.drv_content).close(mDrawerListener)
            }
        }
    }

    /**
     * 加载数据
     */
    private fun loadData() {
        // Records are cached before being serialised, because the helper takes a JSON string and
        // parseData reads it back.
        VideoRecordService.loadRecords(0, 100) { records ->
            mRecords = records
            mListHelper.onRequestSuccess(
                GsonHelper.getInstance().toJson(records),
                true
            )
        }
    }

    /**
     * 删除历史记录
     */
    private fun deleteRecords() {
        // Loading stays visible until removeByIds calls back; an empty id list is still sent.
        mViewHolder.statefulLayout.showLoading()
        val ids = arrayListOf<Int?>()
        for (i in 0 until data.size) {
            if (data.get(i).isExpanded()) {
                val record = data.get(i).getData() as VideoRecord
                ids.add(record.id)
            }
        }

        // Reloading afterwards rebuilds the cards while edit mode stays on.
        VideoRecordService.removeByIds(ids) {
            mViewHolder.statefulLayout.showContent()
            loadData()
        }
    }

    /**
     * Each callback acts only when mEditModel agrees with it, so the bottom margin and the
     * iv_right selected state follow the mode that is current when the callback arrives.
     */
    var mDrawerListener: DrawerListener = object : DrawerListener {
        override fun onClosed(v: View) {
            if (!mEditModel) {
                adjustBottom()
                view!!.findViewById<ImageView>(R.id.iv_right).setSelected(false)
            }
        }

        override fun onOpened(v: View) {
            if (mEditModel) {
                adjustBottom()
                view!!.findViewById<ImageView>(R.id.iv_right).setSelected(true)
            }
        }
    }

    /**
     * Makes room under the list for the edit bar in edit mode: the margin is the bottom_bar_height
     * dimension less DP * 10, and 0 outside edit mode.
     */
    fun adjustBottom() {
        val params: RelativeLayout.LayoutParams =
            mViewHolder.statefulLayout.getLayoutParams() as RelativeLayout.LayoutParams
        params.bottomMargin =
            if (mEditModel) resources.getDimension(R.dimen.bottom_bar_height).toInt() - DP * 10 else 0
        mViewHolder.statefulLayout.setLayoutParams(params)
    }
}
