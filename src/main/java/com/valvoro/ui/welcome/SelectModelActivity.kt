/*
 * Asks the user for agreement before using the app, through a WelcomeModelPresenter bound as the
 * layout's view model. onCreate sets up the binding, registers this activity as the delegate and
 * then calls loadModels. The presenter reports the answer through submitAgreement, which can store
 * the same flag that SetupActivity reads at launch.
 */
package com.valvoro.ui.welcome

import android.content.Context
import android.os.Bundle
import android.preference.PreferenceManager
import androidx.databinding.DataBindingUtil
import com.ValvoRo.R
import com.valvoro.ui.base.BaseActivity
import app.shell.AppPreferences
import app.ui.binding.AbstractWelcomeBinding

class SelectModelActivity : BaseActivity(),
    WelcomeAgreementView {
    private lateinit var binding: AbstractWelcomeBinding
    private var presenter = WelcomeModelPresenter()

    // MARK: Control flow
    override fun submitAgreement(agreed: Boolean) {
        // Agreement stores the flag, so later launches go straight to the welcome screen; refusal
        // stores nothing and opens the different-app screen.
        if (agreed == true) {
            AppPreferences.INSTANCE.setCanUseThisApp(true)
            routerService.openWelcome(this)
        } else {
            routerService.openDifferentApp(this)
        }
    }

    override fun getViewContext(): Context {
        return this
    }

    fun getTitleText(): String? {
        return null
    }

    // MARK: Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_select_model)
        binding.setViewModel(presenter)
        val prefs = PreferenceManager.getDefaultSharedPreferences(viewContext)
        presenter.setDelegate(this)
        presenter.loadModels()
    }
}
