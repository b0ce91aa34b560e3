/*
 * Shows a screen bound to a WelcomeStartPresenter and opens an app-store listing when the
 * presenter calls back through proceed. onCreate binds the layout, sets the presenter as its view
 * model and registers this activity as the presenter's delegate, so proceed can only be reached
 * after onCreate.
 */
package com.valvoro.ui.welcome

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.ValvoRo.R
import com.valvoro.ui.base.BaseActivity
import app.ui.binding.DifferentAppBinding

class DifferentAppActivity : BaseActivity(),
    WelcomeStartView {

    private lateinit var binding: DifferentAppBinding
    private val viewModel = WelcomeStartPresenter()

    // MARK: Control flow
    override fun proceed() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
        // Limiting the view intent to the store app's package opens it there without a chooser;
        // startActivity throws ActivityNotFoundException if that package cannot handle the intent.
        intent.setPackage("com.android.vending")
        startActivity(intent)
    }


    // MARK: Helpers
    fun getTitleText(): String? {
        return null
    }

    override fun getViewContext(): Context {
        return this
    }

    // MARK: Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_different_app)
        binding.setViewModel(viewModel)
        viewModel.setDelegate(this)

    }


}
