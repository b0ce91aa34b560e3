/*
 * Shows a drawable scaled to cover the view, anchored at the top-left, while the view's own frame
 * shrinks to a fraction of its laid-out height. Each onLayout saves the size and runs
 * updateImageMatrix, which sets the scale, resizes the frame and requests another layout.
 * setFilledPercent only stores the value and refreshes drawable state, so a new fraction shows at
 * the next layout pass.
 */
package com.valvoro.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.databinding.ViewStyleables
import com.ValvoRo.R

class BottomCenterImageView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet)
    : AppCompatImageView(context, attrs) {

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var filledPercent: Float = 0.toFloat()
    private val filledPercentAttrs = intArrayOf(R.attr.filledPercent)

    init {
        scaleType = ImageView.ScaleType.MATRIX
        setFilledPercent(readFilledPercent(context, attrs))
    }



    /**
     * Reads the first entry of the styleable array; a null set, a missing attribute or any read
     * exception leaves 0, which gives a zero-height frame.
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


        // Takes the larger of the two fit scales so the drawable covers the padded bounds: a
        // 100x50 drawable in 200x200 bounds gives 20000 > 10000, so the scale is 200/50 = 4 and
        // the image is 400x200.
        val scale = if (dwidth * boundsHeight > boundsWidth * dheight)
            boundsHeight.toFloat() / dheight.toFloat() else
            boundsWidth.toFloat() / dwidth.toFloat()

        m.setScale(scale, scale)
        imageMatrix = m

        // The frame height is filledPercent times the height saved in onLayout, read as a
        // fraction: 0.5 with height 400 gives 200.
        setFrame(left, top, left + viewWidth, top + (viewHeight * filledPercent).toInt())
        requestLayout()
    }

    fun setFilledPercent(filledPercent: Float) {
        this.filledPercent = filledPercent
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved and filledPercent is merged in whatever its value, so this
        // state is always present.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        ImageView.mergeDrawableStates(drawableState, filledPercentAttrs)
        return drawableState
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Width and height of the laid-out view.
        viewWidth = right - left
        viewHeight = bottom - top

        updateImageMatrix()
    }

}
