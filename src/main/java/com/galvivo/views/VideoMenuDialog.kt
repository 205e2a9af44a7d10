/*
 * Shows a full-screen dialog listing a drama's episodes, with range tabs across the top and a
 * three-column grid below. The drama's videoTree drives both: each tree key becomes one tab, and
 * the inner lists of the selected key become the grid items, one list of videos per cell. On
 * creation, the tab whose group holds the first of the current videos is selected and its grid is
 * loaded. Tapping another tab reselects it, restyles the tabs and resubmits the grid. Tapping a
 * cell hands the dialog and that cell's list to onClickCallback, while the close icon and the
 * background both dismiss.
 */
package com.galvivo.views

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.utils.CommonVipControl
import com.galvivo.utils.ImageLoaderUtils
import com.galvivo.utils.system.UIUtils
import com.galvivo.views.list_view.AbsListItemView
import com.galvivo.views.list_view.IListViewFactory
import com.galvivo.views.list_view.ListRecyclerView
import com.galvivo.video.R

/**
 * videoBeans must hold at least one entry, because findSelectedIndex and the now-playing label
 * both call first(), which throws NoSuchElementException on an empty list.
 */
class VideoMenuDialog(context: Context, val dramaBean: DramaBean, private var videoBeans : List<DramaVideosBean>, var onClickCallback : (Dialog, List<DramaVideosBean>) -> Unit) : Dialog(context, R.style.b), IListViewFactory {

    /**
     * Pixels per dp, used to scale the tab padding so the 24 dp gap keeps the same physical size
     * on any screen density.
     */
    private val density: Int = UIUtils.dip2px(context, 1)

    companion object {
        // show returns nothing, so callers reach the dialog only through the Dialog passed to
        // onClickCallback.
        fun show(activity: Activity, dramaBean: DramaBean, videoBeans:List<DramaVideosBean>, onClickCallback : (Dialog, List<DramaVideosBean>) -> Unit ) {
            var dialog = VideoMenuDialog(activity, dramaBean, videoBeans, onClickCallback)
            dialog.show()
        }
    }

    /**
     * Casts every child of the tab strip to TextView, which holds because buildEpisodeTabs adds
     * only views made by createEpisodeView.
     */
    private fun clearSelection() {
        for (i in 0 until findViewById<LinearLayout>(R.id.x)!!.childCount) {
            val child = findViewById<LinearLayout>(R.id.x)!!.getChildAt(i) as TextView
            child.isSelected = false
        }
    }

    // Index of the group that contains the first of the current videos, -1 if none does
    private fun findSelectedIndex() : Int {
        // Without a tree there are no tabs, so the 0 returned here makes getChildAt(0) in onCreate
        // yield null, and no tab is selected.
        val videoTree = dramaBean.videoTree ?: return 0
        for ((index, videoTreeEntry) in videoTree.values.withIndex()) {
            for (videoList in videoTreeEntry.values) {
                // contains uses equals, so the match depends on how DramaVideosBean defines
                // equality.
                if (videoList.contains(videoBeans.first())) {
                    return index
                }
            }
        }
        return -1
    }

    private fun createEpisodeView(key: String, text: String) : TextView {
        val textview = TextView(context)
        // The tag keeps the tree key so onCreate can look up the group of whichever child is
        // selected.
        textview.tag = key
        textview.textSize = 16f
        textview.setTextColor(Color.BLACK)
        textview.gravity = Gravity.CENTER
        textview.setPadding(0 * density, 0 * density, 24 * density, 0 * density)
        textview.text = text
        textview.setOnClickListener {
            onGroupClick(key, it)
        }
        return textview
    }

    /**
     * Clearing first keeps at most one tab selected, and the styles are then refreshed to match
     * the new selection.
     */
    private fun onGroupClick(key: String,  it: View) {
        clearSelection()
        it.isSelected = true
        refreshTabStyles()

        findViewById<ListRecyclerView>(R.id.R)?.let {
            // The !! holds because tabs are built only when videoTree is non-null.
            val list = dramaBean.videoTree!![key]
            it.submitDataSets(list?.values?.toList() ?: arrayListOf<List<DramaVideosBean>>())
        }

        findViewById<ListRecyclerView>(R.id.R)?.notifyDataSetChanged()
    }

    private fun buildEpisodeTabs() {
        findViewById<LinearLayout>(R.id.x)?.removeAllViews()
        var episodeCount = 0
        dramaBean.videoTree?.apply {
            val list = mutableListOf<List<DramaVideosBean>>()
            for (e in entries) {
                list.addAll(e.value.values)
            }
            // episodeCount counts episode lists across every group and caps the last label's upper bound.
            episodeCount = list.size
        }
        var pre = "1-"
        dramaBean.videoTree?.apply {
            for (entry in this) {
                // Each label ends one before its own key and starts at the previous key. With keys
                // "31", "61" and "91" and 75 episode lists in total, the labels are "1-30",
                // "31-60" and "61-75", the last bound being capped at episodeCount. Keys must
                // parse as integers, or toInt throws NumberFormatException.
                var total = entry.key.toInt() - 1
                if (total > episodeCount) {
                    total = episodeCount
                }
                findViewById<LinearLayout>(R.id.x)?.let {
                    val child = createEpisodeView(entry.key, "$pre$total")
                    it.addView(child, LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.FILL_PARENT
                    ).apply {
                        gravity = Gravity.CENTER_VERTICAL
                    })
                }
                // The next tab's range starts at this key.
                pre = "${entry.key.toInt()}-"
            }
        }
    }

    private fun onCloseClick(dialog: VideoMenuDialog, it: View) {
        dialog.dismiss()
    }

    private fun onBackClick(dialog: VideoMenuDialog, it: View) {
        dialog.dismiss()
    }

    /**
     * Selected tabs get bold text and color a; the others get normal text and color f.
     */
    private fun refreshTabStyles() {
        for (i in 0 until findViewById<LinearLayout>(R.id.x)!!.childCount) {
            val child = findViewById<LinearLayout>(R.id.x)!!.getChildAt(i) as TextView
            child.typeface = if (child.isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            child.setTextColor(
                this.context.resources.getColor(
                    if (child.isSelected) R.color.a else R.color.f
                )
            )
        }
    }

    /**
     * Every grid cell is built the same way, whatever the viewType.
     */
    override fun createItemView(viewType: Int): AbsListItemView {
        return object :AbsListItemView(context) {
            private val rootView = LayoutInflater.from(context).inflate(R.layout.O, this)

            private fun onItemClick(dialog: VideoMenuDialog, itemData:List<DramaVideosBean>, it: View) {
                onClickCallback(dialog, itemData)
            }

            override fun bindData(data: Any?) {
                // The cast relies on the data sets submitted by onCreate and onGroupClick, which
                // are lists of DramaVideosBean lists.
                val itemData = data as List<DramaVideosBean>
                val imageView = rootView.findViewById<com.galvivo.views.MovieImageView>(R.id.q)
                imageView?.setDramaBean(dramaBean)
                ImageLoaderUtils.loadImage(imageView!!, dramaBean.coverImage.thumbnailPath)
                val textName = rootView.findViewById<TextView>(R.id.c0)
                textName?.text = "第${itemData.first().title}集"
                this.rootView?.setOnClickListener {
                    onItemClick(this@VideoMenuDialog, itemData, it)
                }
                // The image is marked selected when canPlayVideo rejects the cell's first video,
                // so the layout can draw that cell differently.
                imageView.isSelected = CommonVipControl.canPlayVideo(dramaBean, itemData.first()).not()
            }

            fun getItemRootView(): View {
                return rootView
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestFeature must run before setContentView, since Android rejects window feature
        // requests once content has been added.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.N)
        // Stretches the window to fill the screen instead of keeping the dialog's default size.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<ImageView>(R.id.o)?.let {
            it.setOnClickListener {
                onCloseClick(this, it)
            }
        }
        findViewById<ConstraintLayout>(R.id.w)?.let {
            it.setOnClickListener {
                onBackClick(this, it)
            }
        }
        findViewById<ListRecyclerView>(R.id.R)?.let {
            it.setItemViewFactory(this)
        }
        findViewById<ListRecyclerView>(R.id.R)?.let {
            // Three episode cells per row.
            it.layoutManager = GridLayoutManager(context, 3)
        }
        findViewById<TextView>(R.id.f0)?.let {
            it.text = dramaBean.name
        }

        buildEpisodeTabs()
        clearSelection()
        val index = findSelectedIndex()
        // An index of -1 gives a null child here, so no tab is selected.
        findViewById<LinearLayout>(R.id.x)!!.getChildAt(index)?.isSelected = true

        refreshTabStyles()

        findViewById<ListRecyclerView>(R.id.R)?.let {
            // With no selected tab the tag lookup uses a null key, which falls back to an empty
            // list; so does a drama with no video tree.
            val list = dramaBean.videoTree?.get(findViewById<LinearLayout>(R.id.x)!!.getChildAt(index)?.tag as String?)
            it.submitDataSets(list?.values?.toList() ?: arrayListOf<List<DramaVideosBean>>())
        }

        findViewById<ListRecyclerView>(R.id.R)?.notifyDataSetChanged()

        findViewById<TextView>(R.id.e0)?.let {
            // The first current video's title is shown as the episode now playing.
            val title = videoBeans.first().title
            val text = String.format("正在播第%s集", title)
            it.text = text
        }
    }
}
