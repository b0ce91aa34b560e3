/*
 * Shows a drawable scaled to cover the view, anchored at the top-left, while the view's frame is
 * cut to a fraction of its laid-out width at full height. Each layout saves the size and runs
 * updateImageMatrix, which sets the scale, resizes the frame and asks for another layout.
 * setFilledPercent calls onLayout itself with the current edges, so a new fraction applies at
 * once.
 */
package com.valvoro.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.databinding.ViewStyleables
import com.ValvoRo.R

class LeftCenterImageView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet)
    : AppCompatImageView(context, attrs) {

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var filledPercent: Float = 0.toFloat()
    private val filledPercentAttrs = intArrayOf(R.attr.filledPercent)

    init {
        scaleType = ScaleType.MATRIX
        setFilledPercent(readFilledPercent(context, attrs))
    }



    /**
     * Returns 0 when the set is null, the attribute is absent or reading it throws; the typed
     * array is recycled in every case.
     */
    private fun readFilledPercent(context: Context, set: AttributeSet?): Float {
        var state = 0.0f

        if (set != null) {
            val attr = context.theme.obtainStyledAttributes(set, ViewStyleables.ImageViewFilledPercent, 0, 0)

            try {
                state = attr.getFloat(0, 0f)
            } catch (e: Exception) {
            } finally {
                attr?.recycle()
            }
        }

        return state
    }

    private fun updateImageMatrix() {
        val d = drawable ?: return

        val m = imageMatrix

        val boundsWidth = width - paddingLeft - paddingRight
        val boundsHeight = height - paddingTop - paddingBottom
        val dwidth = d.intrinsicWidth
        val dheight = d.intrinsicHeight


        // Picks the scale that covers the bounds: a 50x100 drawable in 200x200 bounds gives 10000,
        // not above 20000, so the scale is 200/50 = 4 and the image is 200x400, overflowing the
        // height.
        val scale = if (dwidth * boundsHeight > boundsWidth * dheight)
            boundsHeight.toFloat() / dheight.toFloat() else
            boundsWidth.toFloat() / dwidth.toFloat()

        m.setScale(scale, scale)
        imageMatrix = m

        // The frame width is filledPercent times the width saved in onLayout: 0.25 with width
        // 300 gives 75.
        setFrame(left, top, left + (viewWidth * filledPercent).toInt(), top + viewHeight)
        requestLayout()
    }

    fun setFilledPercent(filledPercent: Float) {
        this.filledPercent = filledPercent
        // When called from init, this runs before any layout while all four edges are 0, so the
        // saved size stays 0 until the first real layout.
        onLayout(false, left, top, right, bottom)
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The extra slot holds filledPercent, which is merged in regardless of its value.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        ImageView.mergeDrawableStates(drawableState, filledPercentAttrs)
        return drawableState
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Width and height derived from the edges in parent coordinates.
        viewWidth = right - left
        viewHeight = bottom - top

        updateImageMatrix()
    }

}
