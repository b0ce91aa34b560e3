/*
 * Adds a custom error drawable state to an EditText, so state-aware backgrounds can change their
 * look while setErrorState(true) is in effect. The starting value comes from a styleable
 * attribute.
 */
package com.valvoro.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import app.databinding.ViewStyleables
import com.ValvoRo.R

@SuppressLint("AppCompatCustomView")
open class ZeroEditText @JvmOverloads constructor(context: Context?, attrs: AttributeSet?)
    : EditText(context, attrs) {


    private var errorState: Boolean = false
    private val errorStateAttrs = intArrayOf(R.attr.stateError)

    init {
        // The !! throws NullPointerException when a null context is passed.
        setErrorState(readErrorState(context!!, attrs))
    }

    private fun readErrorState(context: Context, set: AttributeSet?): Boolean {
        var state = false
        if (set != null) {
            val attr = context.theme.obtainStyledAttributes(set, ViewStyleables.EditTextErrorState, 0, 0)

            try {
                state = attr.getBoolean(0, false)
            } catch (e: Exception) {
            } finally {
                attr?.recycle()
            }
        }

        return state
    }

    fun setErrorState(isErrorState: Boolean) {
        errorState = isErrorState
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // One slot is always reserved, but stateError is merged only while errorState is true; the
        // refreshDrawableState call in setErrorState makes the platform call this method again.
        if (errorState) {
            EditText.mergeDrawableStates(drawableState, errorStateAttrs)
        }
        return drawableState
    }
}
