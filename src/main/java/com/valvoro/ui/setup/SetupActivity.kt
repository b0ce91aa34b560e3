/*
 * Skips straight past this screen at launch: after inflating its layout, it checks a stored
 * preference flag and opens either the welcome screen or the model-selection screen, then closes
 * itself.
 */
package com.valvoro.ui.setup

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.ValvoRo.R
import com.valvoro.ui.base.BaseActivity
import app.shell.AppPreferences
import app.ui.binding.SetupBinding

class SetupActivity : BaseActivity() {


    // MARK: Helpers
    private fun launchNextScreen() {
        if (AppPreferences.INSTANCE.isCanUseThisApp()) {
            routerService.openWelcome(this)
        } else {
            routerService.openSelectModel(this)
        }
        // Finishing removes this activity from the back stack, so pressing back on the next screen
        // does not return here.
        finish()
    }

    // MARK: <!--------------- App Lifecycle ---------------->
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: SetupBinding = DataBindingUtil.setContentView(this, R.layout.activity_setup)
        launchNextScreen()
    }

    fun getTitleText(): String? {
        return null
    }
}
