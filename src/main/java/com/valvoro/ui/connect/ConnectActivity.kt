/*
 * Leads the user through location permission and location settings, then has the view model scan
 * for a motorcycle and opens the main screen once connected. onCreate builds the view model on the
 * default shared preferences, binds it and sets itself as delegate. It then loads paired devices
 * and either checks location settings or asks for permissions. A satisfied settings check, a
 * settings dialog that returns OK, or a granted permission that passes the check leads to
 * startScanning. A denied permission opens a dialog that sends the user to app settings or closes
 * the screen. Resume, pause and destroy are forwarded to the view model.
 */
package com.valvoro.ui.connect

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import app.ui.binding.ActivityConnectBinding
import com.ValvoRo.R
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.valvoro.ui.base.BaseActivity

class ConnectActivity : BaseActivity(), ConnectDelegate {

    private lateinit var binding: ActivityConnectBinding
    private lateinit var viewModel: MotorcycleConnectViewModel

    private var permissionRequestCode = 1
    private var resolutionRequestCode = 2
    /**
     * On Android 10 and later, background location joins the request, and hasPermissions then
     * needs all three granted before it skips asking.
     */
    private val locationPermissions =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            arrayOf(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        else
            arrayOf(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
            )

    protected lateinit var mPrefs: SharedPreferences

    val subtitle: String?
        get() = null

    override fun getViewContext(): Context {
        return this
    }

    /**
     * The 10 s interval, 5 s fastest interval and high accuracy only describe the needs sent to
     * the settings check; no location updates are requested here. A failure that no dialog can
     * resolve leaves the screen without scanning.
     */
    private fun checkLocationSettings2() {
        val locationRequest = LocationRequest.create().apply {
            interval = 10000
            fastestInterval = 5000
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task: Task<LocationSettingsResponse> =
            client.checkLocationSettings(builder.build())

        // The response itself is unused; success alone starts scanning.
        task.addOnSuccessListener(this) { locationSettingsResponse ->
            startConnection()
        }

        // Only a resolvable failure shows the system dialog. Its result comes back under
        // resolutionRequestCode (2), and onActivityResult starts scanning only when that result is
        // RESULT_OK.
        task.addOnFailureListener(this) { e ->
            if (e is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    e.startResolutionForResult(
                        this@ConnectActivity,
                        resolutionRequestCode
                    )
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    private fun initToolbar() {

        setSupportActionBar(binding.toolbar)

        supportActionBar?.run {

            title = ""

            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun startConnection() {
        viewModel.startScanning()
    }

    private fun requestLocationPermissions() {

        // Paired devices are loaded before the permission check, so they load on every path,
        // whether permission is granted or not.
        viewModel.loadPairedDevices()
        if (hasPermissions(this, locationPermissions)) {
            checkLocationSettings2()
        } else {
            ActivityCompat.requestPermissions(this, locationPermissions, permissionRequestCode)
        }
    }

    override fun showConnectionFailed() {

        Snackbar.make(binding.root,
            R.string.connection_failed,
            Snackbar.LENGTH_LONG).show()
    }

    override fun onConnectionComplete() {

        routerService.openMain(this)

        finish()
    }

    fun showPermissionDeniedDialog() {

        val builder = AlertDialog.Builder(ContextThemeWrapper(this, R.style.AppTheme))

        builder.setMessage(getString(R.string.permission_request_description))
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.global_ok)) { dialog, _ ->
            dialog.dismiss()
            // Opens this app's details page in system settings. It reuses resolutionRequestCode,
            // so a RESULT_OK return from that page is handled like a resolved settings dialog and
            // starts scanning.
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", this.packageName, null)
            intent.data = uri
            startActivityForResult(intent, resolutionRequestCode)
        }
        builder.setNegativeButton(getString(R.string.global_cancel)) { dialog, _ ->
            dialog.dismiss()
            // Cancelling closes the screen without scanning.
            finish()
        }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Each vararg item is a whole group of permissions, and every permission in every group must
     * be granted; a call with no groups returns true. For example, hasPermissions(this,
     * locationPermissions) passes one group of two or three names.
     */
    fun hasPermissions(context: Context, vararg permissions: Array<String>): Boolean = permissions.all { group ->
        group.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored. Request 9000 only reloads paired devices, 9001
        // reloads them and starts scanning, and the resolution code starts scanning through
        // startConnection.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9000) {
                viewModel.loadPairedDevices()
            } else if (requestCode == 9001) {
                viewModel.loadPairedDevices()
                viewModel.startScanning()
            } else if (requestCode == resolutionRequestCode) {
                startConnection()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this)

        // The preferences must be read first, because the view model takes them in its
        // constructor.
        viewModel = MotorcycleConnectViewModel(mPrefs)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_connect)

        binding.viewModel = viewModel

        // The delegate is set before requestLocationPermissions, so it is in place before any scan
        // can start and report back.
        viewModel.delegate = this

        initToolbar()

        // Starts the permission and settings chain once, on creation, not on each resume.
        requestLocationPermissions()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onActivityStopped()
    }

    override fun onBackPressed() {

        // Back always opens the main screen and finishes this one rather than returning to the
        // previous screen, the same as onConnectionComplete.
        routerService.openMain(this)

        finish()
    }

    override fun onPause() {

        super.onPause()

        viewModel.onViewPaused()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode) {
            // Only the ACCESS_COARSE_LOCATION result decides. A missing result counts as denied.
            val coarseIndex = permissions.indexOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            // On Android 10 and later, a coarse grant here can still leave background location
            // denied, and hasPermissions will then ask again on the next onCreate.
            if (coarseIndex >= 0 && grantResults.getOrNull(coarseIndex) == PackageManager.PERMISSION_GRANTED) {
                checkLocationSettings2()
            } else {
                showPermissionDeniedDialog()
            }
        }
    }

    override fun onResume() {

        super.onResume()

        // Called on every resume, including the first one right after onCreate.
        viewModel.onViewCreated()
    }
}
