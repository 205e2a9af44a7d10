/*
 * Shows the logged-in user's favorite dramas in a three-column grid, opens a tapped one in the
 * player, and offers an edit mode for deleting many at once. Tapping the view with id s posts
 * EditEvent(0) through EventBus. onEditEvent then flips mEditModel, copies it into every item's
 * isSelected, and opens or closes the drawer, whose listener adjusts the list's bottom margin.
 * Items marked for deletion carry isExpanded, which h0 sets on all items and deleteFavorites
 * reads. EventBus registration starts in doInitialize and ends in onDestroy.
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

import com.google.gson.Gson
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.base.BaseListFragment
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.card.FavoriteVideoCardImpl
import com.galvivo.event.EditEvent
import com.galvivo.module.FragmentPlayer
import com.galvivo.net.BaseResult
import com.galvivo.net.api.CommApiService
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaCoverImageBean
import com.galvivo.net.data.RespFavorites
import com.galvivo.user.UserProvider
import com.galvivo.utils.CommonFormatUtils
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.utils.GsonWrapper
import com.galvivo.video.R
import com.galvivo.views.StatefulLayout
import com.galvivo.views.widgets.drawer.DrawerListener
import com.galvivo.views.widgets.drawer.DrawerView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *收藏页面
 */
class FragmentFavorite : BaseListFragment(), View.OnClickListener {

    /**
     * Edit-mode flag. onEditEvent toggles it, and parseData copies it into new items so that a
     * reload during editing keeps the edit state.
     */
    private var mEditModel: Boolean = false
    private var mGson: Gson? = null

    /**
     * Each callback acts only when the drawer's final state matches mEditModel. A close while in
     * edit mode, or an open while out of it, leaves the margin and the selected state of s
     * untouched.
     */
    private val mDrawerListener = object : DrawerListener {
        override fun onClosed(drawerView: View) {
            if (!mEditModel) {
                adjustBottom()
                requireView().findViewById<ImageView>(R.id.s).isSelected = false
            }
        }

        override fun onOpened(drawerView: View) {
            if (mEditModel) {
                adjustBottom()
                requireView().findViewById<ImageView>(R.id.s).isSelected = true
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.b

    override fun isRefreshEnable(): Boolean = false

    /**
     * Three equal columns per row.
     */
    override fun getLayoutManager(): RecyclerView.LayoutManager? = GridLayoutManager(context, 3)


    /**
     * 初始化删除操作及全选和全不选的交互
     */
    override fun doInitialize() {
        mGson = GsonWrapper.getGson()
        // Must run before any EditEvent is posted, or onEditEvent never sees the toggle from s.
        EventBus.getDefault().register(this)
        requireView().findViewById<DrawerView>(R.id.g).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.z).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.s).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.h0).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.i0).setOnClickListener(this)
    }

    /**
     * In edit mode, the bottom margin is dimension a minus DP * 10. For example, a 60px dimension
     * with DP * 10 equal to 30 gives 30. Outside edit mode the margin is 0.
     */
    fun adjustBottom() {
        val layoutParams =
            requireView().findViewById<StatefulLayout>(R.id.L).layoutParams as RelativeLayout.LayoutParams
        if (mEditModel) {
            layoutParams.bottomMargin = resources.getDimension(R.dimen.a).toInt() - DP * 10
        } else {
            layoutParams.bottomMargin = 0
        }
        // Reassigning layoutParams is what makes the view lay itself out again with the new
        // margin; only mutating the object does not.
        requireView().findViewById<StatefulLayout>(R.id.L).layoutParams = layoutParams
    }

    /**
     * 获取Card工厂实例
     */
    override fun getCardFactory(): ICardItemFactory<*, *> {

        // Every viewType gets the same FavoriteVideoCardImpl, because parseData only creates cards
        // of type 0.
        return object : ICardItemFactory<CardItemData, ICardItemView<*>> {
            override fun createCardItemView(context: Context, viewType: Int): ICardItemView<*> {
                return FavoriteVideoCardImpl(context)
            }
        }
    }


    override fun getRequestUrl(): String {
        return "api/v3/favorites/getFavorites"
    }

    /**
     * Any response whose code is not 200, or that has no data list, yields an empty list rather
     * than null.
     */
    override fun parseData(json: String?): List<CardItemData>? {
        val data = ArrayList<CardItemData>()
        val respFavorites = mGson?.fromJson(json, RespFavorites::class.java)
        if (respFavorites != null && respFavorites.code == 200) {
            val rawList = respFavorites.data
            if (rawList != null && respFavorites.data != null) {


                for (i in rawList.indices) {
                    val raw = rawList[i]
                    val favorite = covertFavoriteToDramaData(raw)
                    // Each entry becomes a card of viewType 0 holding the converted DramaBean.
                    val cardItemData = CardItemData(0, favorite)
                    data.add(cardItemData)
                }

                for (k in data.indices) {
                    data[k].isSelected = mEditModel
                }
            }
        }
        return data
    }

    override fun onCardEvent(
        eventCode: Int,
        data: Any?,
        itemView: AbsCardItemView?
    ) {
        super.onCardEvent(eventCode, data, itemView)

        // The clicked item's id is matched against the whole list to find its position. If no id
        // matches, indexOfFirst returns -1, getOrNull(-1) yields null and nothing is opened.
        val favorite = data as DramaBean

        val cardItemDatas = mListHelper.getData()
        //将列表数据转为DramaBean
        val videoList: ArrayList<DramaBean>? = cardItemDatas?.map {
            (it.data) as DramaBean
        }?.let {
            ArrayList(
                it
            )
        }

        var realPlayPos = 0
        if (videoList != null) {
            //找到点击的Video
            realPlayPos = videoList.indexOfFirst { it.getId() == favorite.getId() }
        }

        videoList?.let { list ->
            //获取视频详情后进入播放页面
            list.getOrNull(realPlayPos)?.let { video ->
                CommApiService.getDataApi().getDramaDetail(video.id.toString(), CommonFormatUtils.getRequestParam())
                    .subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribe(object : OnHttpStateListener<BaseResult<DramaBean?>?>() {
                        // The player gets a one-element list holding only the fetched detail, so
                        // its start index is always 0.
                        override fun onSuccess(dataBaseResult: BaseResult<DramaBean?>?) {
                            dataBaseResult?.data?.let { drama ->
                                val data = ArrayList<DramaBean>()
                                data.add(drama)
                                FragmentPlayer.start(requireContext(), "我的收藏", data, 0)
                            }
                        }
                    })
            }
        }

    }

    /**
     * 视频实体转换
     */
    private fun covertFavoriteToDramaData(data: RespFavorites.DataBean?): DramaBean? {
        if (data == null) {
            return null
        }
        val dramaData = DramaBean()
        dramaData.actor = data.actor
        dramaData.area = data.area
        val coverImage = DramaCoverImageBean()
        coverImage.thumbnailPath = data.thumbnailPath
        dramaData.coverImage = coverImage
        dramaData.stars = data.stars
        dramaData.starsCount = data.starsCount
        dramaData.year = data.year
        dramaData.id = data.id
        // Type 2 is stored as 1 and every other type is kept. For example, 2 becomes 1 and 3 stays
        // 3.
        dramaData.setType(if (data.type == 2) 1 else data.type)
        dramaData.name = data.name
        dramaData.favoriteId = data.favoriteId
        dramaData.favoriteAddTime = data.favoriteAddTime
        return dramaData
    }

    override fun onClick(v: View) {
        if (v.id == R.id.z) {
            // Closes the whole hosting activity, not just this fragment.
            activity!!.finish()
        }
        // Edit mode is not toggled here directly. It goes through EventBus so that onEditEvent, on
        // the main thread, does the toggle.
        if (v.id == R.id.s) {
            //编辑模式
            EventBus.getDefault().post(EditEvent(0))

        }
        // Toggles the "select all" state. Every item's isExpanded is set to the new value, and the
        // label switches between "全不选" (select none) when selected and "全选" (select all)
        // otherwise.
        if (v.id == R.id.h0) {
            requireView().findViewById<TextView>(R.id.h0).isSelected = !requireView().findViewById<TextView>(R.id.h0).isSelected
            for (i in 0 until getData().size) {
                getData()[i].isExpanded = requireView().findViewById<TextView>(R.id.h0).isSelected
            }
            requireView().findViewById<TextView>(R.id.h0).text =
                if (requireView().findViewById<TextView>(R.id.h0).isSelected) "全不选" else "全选"
            notifyDataSetChanged()
        }
        if (v.id == R.id.i0) {
            deleteFavorites()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditEvent(event: EditEvent) {
        // Only editType 0 toggles edit mode; other types are ignored here.
        if (event.editType == 0) {
            mEditModel = !mEditModel
            for (i in 0 until getData().size) {
                getData()[i].isSelected = mEditModel
            }
            notifyDataSetChanged()
            if (mEditModel) {
                // The drawer listener finishes the change by adjusting the bottom margin and the
                // selected state of s once the drawer settles.
                requireView().findViewById<DrawerView>(R.id.g).open(mDrawerListener)
            } else {
                requireView().findViewById<DrawerView>(R.id.g).close(mDrawerListener)
            }
        }
    }

    /**
     * 删除收藏
     */
    private fun deleteFavorites() {
        // The loading state shows until one of the callbacks below replaces it.
        requireView().findViewById<StatefulLayout>(R.id.L).showLoading()
        val ids = ArrayList<String>()
        for (i in 0 until getData().size) {
            if (getData()[i].isExpanded) {
                //取出要删除的收藏ID
                ids.add("" + (getData()[i].data as DramaBean).favoriteId)
            }
        }
        // favoriteIds 12 and 45 become "12,45".
        val arr = ids.joinToString(",")
        CommApiService.getDataApi().deleteFavorite(arr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : OnHttpStateListener<BaseResult<String?>?>() {
                override fun onFailure(e: Throwable): Boolean {
                    requireView().findViewById<StatefulLayout>(R.id.L).showError()
                    return super.onFailure(e)
                }

                override fun onSuccess(dataBaseResult: BaseResult<String?>?) {
                    requireView().findViewById<StatefulLayout>(R.id.L).showLoading()
                    // Reloads from page 1 so that deleted favorites disappear from the list.
                    mListHelper.requestData(1, true)
                }
            })
    }

    companion object {

        @JvmStatic
        fun start(context: Context?) {
            // If no user is logged in, the call returns without opening anything.
            if (!UserProvider.getInstance().isLogin()) {
                return
            }
            CommonFragmentActivity.start(
                context,
                FragmentFavorite::class.java
            )
        }
    }
}
