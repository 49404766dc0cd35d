/*
 * A horizontal list that pages one item per gesture through PagerSnapHelper, with edge spacing on
 * the outer items and narrower gaps between them. itemWidth exposes the width that fills the
 * screen minus those gaps, fixed at construction from the screen width. Both constructors end in
 * the same setup of layout manager, snap helper and decoration.
 */
package com.ixtafen.color.crystal.tinting.ui

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.PagerSnapHelper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import com.tjbaobao.framework.base.BaseApplication
import com.tjbaobao.framework.base.BaseLinearLayoutManager
import com.tjbaobao.framework.utils.DeviceUtil
import com.tjbaobao.framework.utils.Tools

class ViewPagerRecyclerView : RecyclerView {

    companion object

    private val edgeSpacing = Tools.dpToPx(8)
    private val centerSpacing = Tools.dpToPx(3)
    /**
     * For example, edgeSpacing 24 and centerSpacing 9 px on a 1080 px screen give 1080 - (24 + 9)
     * * 2 = 1014.
     */
    val itemWidth = DeviceUtil.getScreenWidth() - (edgeSpacing + centerSpacing) * 2
    private val smoothScroller: RecyclerView.SmoothScroller

    /**
     * Delegates with no attributes, so both construction paths run the same setup.
     */
    constructor(context: Context) : this(context, null) {}

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(context, attrs, defStyle) {
        this.layoutManager = BaseLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
        addItemDecoration(EdgeItemDecoration())
        // Scroller set to 0.1 ms per pixel. The value -1 matches
        // LinearSmoothScroller.SNAP_TO_START, which aligns the target's left edge with the list's.
        smoothScroller = object : LinearSmoothScroller(BaseApplication.getContext()) {
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return 0.1f
            }

            override fun getHorizontalSnapPreference(): Int {
                return -1
            }
        }
    }

    private inner class EdgeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The outer edges of the first and last items get edgeSpacing, and every other side
            // gets centerSpacing, so adjacent items sit 2 * centerSpacing apart.
            val position = parent.getChildAdapterPosition(view)
            outRect.left = if (position == 0) {
                edgeSpacing
            } else {
                centerSpacing
            }
            outRect.right = if (position == parent.adapter!!.itemCount - 1) {
                edgeSpacing
            } else {
                centerSpacing
            }
        }
    }


}
