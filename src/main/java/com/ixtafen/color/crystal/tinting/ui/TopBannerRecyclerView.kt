/*
 * A horizontal carousel that turns each fling into a stop at an item's start. At construction it
 * swaps the fling scroller hidden inside RecyclerView for one that eases out and picks its end
 * point from positionToOffset. It also installs a horizontal LinearLayoutManager, an edge-spacing
 * decoration and a snap listener. The listener keeps scrollOffset, a running sum of horizontal
 * scroll, which both the fling and the idle snap compare with item offsets. setBaseInfo has to run
 * first so that _itemWidth, and with it every offset past the first, is set.
 */
package com.ixtafen.color.crystal.tinting.ui

import android.content.Context
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.OverScroller
import com.tjbaobao.framework.utils.Tools
import kotlin.math.absoluteValue
import kotlin.math.pow

class TopBannerRecyclerView@kotlin.jvm.JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0)
    : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Width each item is taken to have. It stays 0 until setBaseInfo computes it, and
     * positionToOffset uses it for every offset after position 0.
     */
    private var _itemWidth = 0
    private var _startEndItemDecoration = Tools.dpToPx(8)
    private var _centerItemDecoration = Tools.dpToPx(8)
    /**
     * Setting this only stores the value. It does not recompute _itemWidth.
     */
    var startEndItemDecoration
        get() = _startEndItemDecoration
        set(value) {
            _startEndItemDecoration = value
        }
    /**
     * Stored as given, while setBaseInfo stores half of its argument. _itemWidth is not recomputed
     * here.
     */
    var centerItemDecoration
        get() = _centerItemDecoration
        set(value) {
            _centerItemDecoration = value
        }


    init {
        // 通过反射替换内部的OverScroller，使fling停在item的边界上
        try {
            // Walks RecyclerView's private fling runner down to the OverScroller it wraps, so the
            // replacement below receives every fling. If any lookup throws, the catch runs and the
            // stock scroller stays in place.
            val mViewFlingerField=RecyclerView::class.java.getDeclaredField("mViewFlinger")
            mViewFlingerField.isAccessible=true
            val mViewFlinger=mViewFlingerField.get(this)
            val mScrollerField= mViewFlinger.javaClass.getDeclaredField("mScroller")
            mScrollerField.isAccessible=true
            val mScroller=mScrollerField.get(mViewFlinger)
            val mScroller2Field=mScroller.javaClass.getDeclaredField("mScroller")
            mScroller2Field.isAccessible=true
            val overScroller=object : OverScroller(context, EaseOutQuintInterpolator) {
                override fun fling(startX: Int, startY: Int, velocityX: Int, velocityY: Int, minX: Int, maxX: Int, minY: Int, maxY: Int) {
                    val isPositive=velocityX>0
                    // Damps the speed to |v|^0.9 and keeps its sign. For example, 10000 px/s
                    // becomes about 3981.
                    val newVelocityX=(if(isPositive) 1 else -1) * velocityX.absoluteValue.toDouble().pow(0.9).toInt()
                    val ret=splineFlingDistance(this, newVelocityX)
                    var finalPosition:Int?=null
                    if(!isPositive){
                        // Leftward fling: going from the last visible item back to 0, the first
                        // item whose offset is at or before the predicted offset becomes the
                        // target. The target is expressed relative to the current scrollOffset.
                        val predictOffset=scrollOffset - ret
                        val layoutManager=layoutManager as LinearLayoutManager
                        for(i in layoutManager.findLastVisibleItemPosition() downTo 0){
                            val currentItemOffset= positionToOffset(i)
                            if(predictOffset>=currentItemOffset){
                                finalPosition=currentItemOffset-scrollOffset
                                break
                            }
                        }
                    }else{
                        // Rightward fling: the target is the first item, counting from the first
                        // visible one, whose offset is at or past the prediction.
                        val predictOffset=scrollOffset + ret
                        val layoutManager=layoutManager as LinearLayoutManager
                        for(i in layoutManager.findFirstVisibleItemPosition()..adapter!!.itemCount-1){
                            val currentItemOffset= positionToOffset(i)
                            if(predictOffset<=currentItemOffset){
                                finalPosition=currentItemOffset-scrollOffset
                                break
                            }
                        }
                    }

                    // The target is passed as both the min and max bound, so the fling is held to
                    // that item's start. With no target, the original bounds are kept.
                    super.fling(startX, startY, newVelocityX, velocityY, finalPosition ?: minX, finalPosition
                            ?: maxX, minY, maxY)
                }

            }
            mScroller2Field.set(mScroller,overScroller)
        }catch (e:Exception){
            e.printStackTrace()
        }

        // layoutManager的参数顺序：上下文，方向：横向，是否翻转：false
        layoutManager = LinearLayoutManager(context,HORIZONTAL,false)
        // 设置item左右两侧的间距
        addItemDecoration(EdgeItemDecoration())
        addOnScrollListener(CenterSnapScrollListener())
    }

    /**
     * Edge spacing is stored as given, and the center gap is halved because each neighbour adds it
     * on its own side. For example, a 1080 px screen with 24 and 16 stores 24 and 8, giving an
     * item width of 1080 - (24 + 8) * 2 = 1016.
     */
    fun setBaseInfo(startEndItemDecoration: Int, centerItemDecoration: Int) {
        this._startEndItemDecoration =startEndItemDecoration
        this._centerItemDecoration =centerItemDecoration / 2
        this._itemWidth = resources.displayMetrics.widthPixels - (_startEndItemDecoration+ _centerItemDecoration) * 2
        LayoutParams(_itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    private object EaseOutQuintInterpolator : android.view.animation.Interpolator {
        override fun getInterpolation(input: Float): Float {
            // Computes (t-1)^5+1, which is 0 at t=0, 1 at t=1 and 0.96875 at t=0.5, so most of the
            // movement happens early.
            return (input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f) + 1.0f
        }

    }

    /**
     * Sum of every horizontal dx reported to onScrolled. The listener is its only writer.
     */
    private var scrollOffset = 0

    // 计算滚动到指定item时对应的滚动偏移量
    private fun positionToOffset(position:Int)=if(position==0)
        0
    else if(position<adapter!!.itemCount-1)
        /**
         * With _itemWidth 900 and _centerItemDecoration 10, position 1 gives 900 and position 2
         * gives 900 + 920 = 1820. A last position of 4 gives 4 * 920 = 3680.
         */
        _itemWidth+(position-1)*(_itemWidth+_centerItemDecoration*2)
    else if(position==adapter!!.itemCount-1)
        position*(_itemWidth+_centerItemDecoration*2)
    else
        1

    private inner class CenterSnapScrollListener : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Once scrolling stops, this checks whether scrollOffset already sits on the start of
            // the first visible item or one of the next two. If it does, nothing moves.
            if (newState == SCROLL_STATE_IDLE) {
                val layoutManager=layoutManager as LinearLayoutManager
                val firstVisiblePosition=layoutManager.findFirstVisibleItemPosition()
                var isItemStartEdge=false
                var i=firstVisiblePosition
                while (i<=Math.min(firstVisiblePosition+2,adapter!!.itemCount-1)){
                    if(scrollOffset==positionToOffset(i)){
                        isItemStartEdge=true
                        break
                    }
                    i++
                }
                if(!isItemStartEdge){
                    // Otherwise the list scrolls to the nearer of the first visible item's start
                    // and the next item's start. At scrollOffset 1000 with starts 900 and 1820,
                    // offset1 is -100 and offset2 is 820, so it scrolls back 100. That scroll goes
                    // idle again and then matches.
                    val offset1=positionToOffset(firstVisiblePosition)-scrollOffset
                    val offset2=positionToOffset(firstVisiblePosition+1)-scrollOffset
                    val offset=if(offset1.absoluteValue<offset2.absoluteValue) offset1 else offset2
                    if(offset!=0){
                        smoothScrollBy(offset, 0)
                    }
                }
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Keeps scrollOffset in step with the real scroll, so fling targets and snap checks
            // measure from the same origin.
            scrollOffset+=dx
        }

    }

    private inner class EdgeItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The first item gets edge spacing on its left and the last on its right. Every other
            // side gets center spacing, so neighbours sit two center gaps apart.
            val position = parent.getChildAdapterPosition(view)
            outRect.left = if (position == 0) {
                startEndItemDecoration
            } else {
                centerItemDecoration
            }
            outRect.right = if (position == parent.adapter!!.itemCount - 1) {
                startEndItemDecoration
            } else {
                centerItemDecoration
            }
        }
    }

    private fun splineFlingDistance(scroller: OverScroller, velocity:Int):Int {
        // Reads OverScroller's private horizontal scroller and calls its getSplineFlingDistance.
        // The result is the distance a fling at this velocity would cover under the scroller's own
        // deceleration, truncated to Int.
        val mScrollerXField= OverScroller::class.java.getDeclaredField("mScrollerX")
        mScrollerXField.isAccessible=true
        val mScrollerX= mScrollerXField.get(scroller)
        val getSplineFlingDistanceMethod= mScrollerX.javaClass.getDeclaredMethod("getSplineFlingDistance", velocity.javaClass)
        getSplineFlingDistanceMethod.isAccessible=true
        return (getSplineFlingDistanceMethod.invoke(mScrollerX, velocity) as Double).toInt()
    }

}
