/*
 * Downloads logs from the connected bike and offers them to the user through a share chooser.
 * onCreate records whether battery (BMS) logs are wanted; onStart then picks the EEPROM log types,
 * either a fixed list for certain model years or one built from an ECUS reply, and starts the
 * download through the view model. The view model calls sendLogs with the data, which writes each
 * log to the external cache and shares the files through FileProvider URIs. Leaving the chooser or
 * pressing back cancels the request, returns RESULT_OK and finishes.
 */
package com.valvoro.ui.logs

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import com.ValvoRo.R
import com.valvoro.data.bluetooth.ControllerHolder
import com.valvoro.data.bluetooth.ControllerInterface
import com.valvoro.data.bluetooth.MailAttachment
import com.valvoro.data.bluetooth.ZeroDataHolder
import com.valvoro.data.bluetooth.bodytypes.BaseBody
import com.valvoro.data.bluetooth.bodytypes.Ecus
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType
import com.valvoro.ui.base.BaseActivity
import app.databinding.ViewIds
import app.ui.binding.LogDownloadBinding
import app.logging.AppLog
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.min

class LogDownloadActivity : BaseActivity(), LogDownloadDelegate, ControllerInterface.MessageListener {

    private lateinit var binding: LogDownloadBinding
    lateinit var viewModel: LogDownloadViewModel

    /**
     * Caches findViewById results by view id.
     */
    private val viewCache = HashMap<Int, View?>()

    /**
     * Set just before each startLogDownload call so a later onStart does not request the logs
     * again.
     */
    private var downloadStarted = false

    val ctx: Context
        get() = this

    val screenTitle: String?
        get() = null

    override fun getViewContext(): Context = ctx

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_log_download)
        binding.setViewModel(viewModel)
        viewModel.setDelegate(this)

        // Get passed variable
        val bundle = intent.extras
        // Both the extras and the includeBattery string are required, because the !! operators
        // throw when either is missing; parseBoolean yields true only for "true" in any case, so
        // any other text means no BMS log.
        val includeBms = bundle!!.getString("includeBattery")
        viewModel.setBmsLog(java.lang.Boolean.parseBoolean(includeBms!!))
    }

    override fun onStart() {
        super.onStart()
        // The logs are requested again on start only until a download has begun.
        if (!downloadStarted) loadLogTypes()
    }

    override fun onPause() {
        super.onPause()
        // Drops the one-time ECUS subscription if the activity pauses before the reply arrives.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.ECUS, this)
    }

    /**
     * The back button should cancel log download
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.cancelLogRequest()
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onMessageRead(messageBaseBody: BaseBody) {
        // Bodies other than Ecus are ignored.
        val ecus = (messageBaseBody as? Ecus) ?: return
        val ecuCount = ecus.numberOfEcus
        // The MBB log is always included
        val logTypes = arrayListOf<ZeroDataHolder.EEPROMTypes>(ZeroDataHolder.EEPROMTypes.EEPROMTypeMbbD)

        var bmsReadCount = 0
        // Add the found BMS modules
        (0 until ecuCount).forEach { i ->
            val ecu = ecus.getEcuDescription(i)
            // Each ECU adds at most one BMS type, with index 0 checked first; for example three
            // ECUs, two with a BMS0 index and one with neither, give MBB, BMS0, BMS0 and a count
            // of 2.
            if (ecu.hasBms0Index()) {
                logTypes.add(ZeroDataHolder.EEPROMTypes.EEPROMTypeBms0D)
                bmsReadCount++
            } else if (ecu.hasBms1Index()) {
                logTypes.add(ZeroDataHolder.EEPROMTypes.EEPROMTypeBms1D)
                bmsReadCount++
            }
        }
        AppLog.log("TOTAL BMS MODULES FOUND: ${bmsReadCount}")
        // Update the number of read attempts with the number of BMS modules found
        viewModel.setReadAttempt(bmsReadCount)
        viewModel.setLogTypes(logTypes)
        // The flag is set before the download starts, so a restart during the download does not
        // request the logs again.
        downloadStarted = true
        viewModel.startLogDownload()
    }

    /**
     * Loads which logs are supported by the connected bike
     */
    private fun loadLogTypes() {
        if (viewModel.isBmsLog()) {
            // Send the log request with passed types (determine multiple or single by year)
            val byYears = arrayOf(ZeroDataHolder.ModelYear.Y2013, ZeroDataHolder.ModelYear.Y2014, ZeroDataHolder.ModelYear.Y2015, ZeroDataHolder.ModelYear.Y2016)
            // Model years 2013 to 2016 skip the ECUS query and use a fixed list of three types
            // with two read attempts.
            if (byYears.contains(ZeroDataHolder.getInstance().bikeModelYear)) {
                viewModel.setReadAttempt(2)
                viewModel.setLogTypes(arrayListOf(ZeroDataHolder.EEPROMTypes.EEPROMTypeMbbD, ZeroDataHolder.EEPROMTypes.EEPROMTypeBms0D, ZeroDataHolder.EEPROMTypes.EEPROMTypeBms1D))
                downloadStarted = true
                viewModel.startLogDownload()
            } else {
                // Dynamic send:
                // Send the ECUS request packet to determine the number of ECUS attached
                ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.ECUS, this)
                ControllerHolder.getInstance().getController().SendEcusPacket()
            }
        } else {
            // Send the default log request
            viewModel.setReadAttempt(0)
            viewModel.setLogTypes(arrayListOf(ZeroDataHolder.EEPROMTypes.EEPROMTypeMbbD))
            downloadStarted = true
            viewModel.startLogDownload()
        }

        // The toolbar is set up in every branch, including while the ECUS reply is still pending.
        val toolbar = findCachedViewById(ViewIds.tb_motorcycle_logs_download) as Toolbar?
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun sendLogs(logs: List<MailAttachment>, logTypes: List<ZeroDataHolder.EEPROMTypes>) {
        val rightNow = Calendar.getInstance()
        // The same yyyy-MM-dd date goes into the mail subject and into every file name.
        val df = SimpleDateFormat("yyyy-MM-dd")
        val formattedDate = df.format(rightNow.time)

        val i = Intent(Intent.ACTION_SEND_MULTIPLE)
        i.type = "application/octet-stream"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(ctx.getString(R.string.log_email)))
        i.putExtra(Intent.EXTRA_SUBJECT, "${ctx.getString(R.string.log_email_title)} ${ZeroDataHolder.getInstance().bikeInfoPacket.vin} $formattedDate")

        val uris = ArrayList<Uri>()
        (0 until min(logs.size, logTypes.size)).forEach { i ->
            try {
                // Names take the form vin_label_date.bin inside the external cache directory.
                var filename = String.format("%s_%s_%s.bin", ZeroDataHolder.getInstance().bikeInfoPacket.vin,
                        logTypes[i].label, formattedDate)
                val file = File(ctx.getExternalCacheDir(), filename)
                AppLog.log("Log path: " + file.getPath())
                BufferedOutputStream(FileOutputStream(file.path)).use { outputStream ->
                    outputStream.write(logs[i].data)
                    outputStream.flush()
                }
                uris.add(FileProvider.getUriForFile(ctx, "com.ValvoRo.provider", file))
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        i.putExtra(Intent.EXTRA_STREAM, uris)
        (ctx as Activity).window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        startActivityForResult(Intent.createChooser(i, ctx.getString(R.string.log_send_using)), 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from the chooser, whatever its code, cancels the request, reports RESULT_OK
        // and closes the activity.
        viewModel.cancelLogRequest()
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    fun findCachedViewById(viewId: Int): View? {
        // getOrPut treats a stored null as absent, so a view that is not found is looked up again
        // on the next call.
        return viewCache.getOrPut(viewId, { findViewById<View>(viewId) })
    }
}
