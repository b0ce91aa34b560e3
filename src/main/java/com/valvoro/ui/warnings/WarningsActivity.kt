/*
 * Shows a warnings screen that listens for bike-board read packets only while it is in the
 * foreground. onResume subscribes this activity to ZeroDataHolder for BIKE_BOARD_READ and onPause
 * unsubscribes it, so the subscription lasts only between those two callbacks. In onStart, the
 * toolbar is set up from a view found through a small id-to-view cache that is created lazily.
 */
package com.valvoro.ui.warnings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseMessageListenerActivity
import app.ui.binding.WarningsBinding

class WarningsActivity : BaseMessageListenerActivity() {

    /**
     * Stays null until the first call to findViewCached, then maps each view id looked up to the
     * view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    // MARK: <!--------------- App Lifecycle ---------------->
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: WarningsBinding = DataBindingUtil.setContentView(this, R.layout.activity_warnings)
    }

    override fun onResume() {
        super.onResume()
        ZeroDataHolder.getInstance()
            .subscribe(PacketBodyType.BIKE_BOARD_READ, this)
    }

    override fun onPause() {
        super.onPause()
        ZeroDataHolder.getInstance()
            .unsubscribe(PacketBodyType.BIKE_BOARD_READ, this)
    }

    override fun onStart() {
        super.onStart()
        setUpToolbar()
    }


    // MARK: <!--------------- Toolbar ---------------->
    private fun setUpToolbar() {
        setSupportActionBar(findViewCached(app.databinding.ViewIds.tb_warnings) as Toolbar?)
        // Turns on the up arrow and hides the action bar title.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A child activity that returns result code 9005 also closes this screen.
        if (resultCode == 9005) {
            finish()
        }
    }

    fun findViewCached(id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var v = viewCache!![id]
        // A null entry, whether missing or cached as null, triggers a new findViewById, so an id
        // not yet in the view tree is looked up again on later calls.
        if (v == null) {
            v = findViewById(id)
            viewCache!![id] = v
        }
        return v
    }

    fun getTitleText(): String? {
        return null
    }
}
