/*
 * Runs a firmware update check and exposes its progress and results as observable data-binding
 * fields. startCheck shows progress, builds a FirmwareUpdateManager with the shared callback and
 * calls login; the manager's results then come back through that callback. The callback writes the
 * package, update list and flags into the FirmwareUpdateSession shared with later steps, fills the
 * session's version log, and sets status text, visibility and the MBB/BMS version fields. A
 * delegate must be set through setDelegate before startCheck or any callback runs, because every
 * string lookup goes through the delegate's context.
 */
package com.valvoro.ui.firmware;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BikeInfo;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.bluetooth.bodytypes.Ecus;
import com.valvoro.data.firmware.Fup;
import com.valvoro.data.firmware.FirmwareUpdateManager;
import com.valvoro.data.firmware.FirmwareUpdateSession;
import com.valvoro.data.firmware.FirmwareVersionInfo;
import com.valvoro.ui.base.BaseViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FirmwareCheckViewModel extends BaseViewModel {
    /**
     * Session shared with the rest of the update flow; the callback writes check results into it
     * and logFirmwareCheck fills its version log.
     */
    private final FirmwareUpdateSession firmwareStepper;
    private FirmwareUpdateManager firmwareChecker;
    private final ObservableInt progressVisibility;
    private final ObservableInt updateListVisibility;
    private final ObservableField<String> statusText;
    private final ObservableField<String> mbbCurrentVersion;
    private final ObservableField<String> bmsCurrentVersion;
    private final ObservableField<String> mbbUpdateVersion;
    private final ObservableField<String> bmsUpdateVersion;
    private final ObservableBoolean updatesFound;
    private final ObservableField<String> errorMessage;
    /**
     * Left unset by the constructor; getDelegate throws if it is read before setDelegate.
     */
    public FirmwareCheckView delegate;
    private final FirmwareUpdateManager.UpdateCallback firmwareCheckListener;

    public FirmwareCheckViewModel(SharedPreferences mPrefs, FirmwareUpdateSession firmwareStepper) {
        Intrinsics.checkParameterIsNotNull(mPrefs, "mPrefs");
        Intrinsics.checkParameterIsNotNull(firmwareStepper, "firmwareStepper");

        this.firmwareStepper = firmwareStepper;

        // Progress stays invisible until startCheck; the update list is GONE, so it takes no
        // layout space until updates are found.
        progressVisibility = new ObservableInt(View.INVISIBLE);
        updateListVisibility = new ObservableInt(View.GONE);
        statusText = new ObservableField<>("");
        // "N/A" stays in a version field unless populateVersions receives a record for that ECU.
        mbbCurrentVersion = new ObservableField<>("N/A");
        bmsCurrentVersion = new ObservableField<>("N/A");
        mbbUpdateVersion = new ObservableField<>("N/A");
        bmsUpdateVersion = new ObservableField<>("N/A");
        updatesFound = new ObservableBoolean(false);
        errorMessage = new ObservableField<>("");

        // One callback instance is reused by every FirmwareUpdateManager that startCheck creates.
        firmwareCheckListener = new FirmwareUpdateManager.UpdateCallback() {
            @Override
            public void onFupLoaded(String version, Fup fup) {
                Intrinsics.checkParameterIsNotNull(version, "version");
                Intrinsics.checkParameterIsNotNull(fup, "fup");
                firmwareStepper.setFup(fup);
                firmwareStepper.setBom(version);
            }

            @Override
            public void onError(int messageId) {
                progressVisibility.set(View.INVISIBLE);
                updatesFound.set(false);
                errorMessage.set(getDelegate().getViewContext().getString(messageId));
                statusText.set(getDelegate().getViewContext().getString(messageId));
            }

            @Override
            public boolean isContextAvailable() {
                return getDelegate().getViewContext() != null;
            }

            @Override
            public void onStateChanged(boolean first, boolean second) {
            }

            @Override
            public void onUpdatesChecked(final Fup fup, final Ecus ecus, final ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords, final ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allRecords, final boolean verified, final boolean downloading) {
                Intrinsics.checkParameterIsNotNull(ecus, "ecus");
                Intrinsics.checkParameterIsNotNull(updateRecords, "updateRecords");
                Intrinsics.checkParameterIsNotNull(allRecords, "allRecords");
                if (fup == null) {
                    Intrinsics.throwNpe();
                }
                // Logging runs before populateVersions below, so versions set here can be
                // overwritten when populateVersions runs.
                FirmwareCheckViewModel.this.logFirmwareCheck(fup, ecus, updateRecords);
                firmwareStepper.setUpdates(updateRecords);
                firmwareStepper.setVerified(verified);
                firmwareStepper.setDownloading(downloading);
                progressVisibility.set(View.INVISIBLE);
                // The update list appears only when there are records and downloading is true;
                // records with downloading false take the else branch. The stored per-VIN flag is
                // true in this branch and when verified, and false only when nothing was found and
                // the check was not verified.
                if (!updateRecords.isEmpty() && downloading) {
                    FirmwareUpdateManager.setOldRootRunning(getDelegate().getViewContext(), ZeroDataHolder.getInstance().getBikeInfoPacket().vin, true);
                    statusText.set(getDelegate().getViewContext().getString(R.string.firmware_updates_found));
                    updatesFound.set(true);
                    updateListVisibility.set(View.VISIBLE);
                } else {
                    if (verified) {
                        statusText.set(getDelegate().getViewContext().getString(R.string.firmware_update_mbb_needs_dealership_update));
                        FirmwareUpdateManager.setOldRootRunning(getDelegate().getViewContext(), ZeroDataHolder.getInstance().getBikeInfoPacket().vin, true);
                    } else {
                        statusText.set(getDelegate().getViewContext().getString(R.string.firmware_intro_not_found));
                        FirmwareUpdateManager.setOldRootRunning(getDelegate().getViewContext(), ZeroDataHolder.getInstance().getBikeInfoPacket().vin, false);
                    }
                    updatesFound.set(false);
                    updateListVisibility.set(View.GONE);
                }
                // Versions come from allRecords rather than updateRecords, so current versions can
                // appear even when nothing will be installed.
                if (verified) {
                    populateVersions(allRecords);
                } else {
                    populateVersions(allRecords);
                }
            }
        };
    }


    /**
     * Fills the session's FirmwareVersionInfo log. Package, device, app and per-ECU details are
     * written only when there are update records. The VIN is written whenever bike info is
     * present.
     */
    private final void logFirmwareCheck(Fup fup, Ecus ecus, List<? extends Pair<Fup.FupFirmwareUpdate, EcuDescription>> fupUpdateRecords) {
        FirmwareVersionInfo versionInfo = firmwareStepper.getLog();
        if (!fupUpdateRecords.isEmpty()) {
            try {
                // If converting mPackageId throws, Integer.MAX_VALUE is stored as the build number
                // instead.
                versionInfo.setBuildNumber(Integer.valueOf(fup.mPackageId));
            } catch (Exception e) {
                versionInfo.setBuildNumber(Integer.MAX_VALUE);
            }

            versionInfo.setReleaseChannel("android");
            // Stores the device SDK level as a decimal string, for example API 30 becomes "30".
            // The next line joins the build display id and model with a colon.
            versionInfo.setUpdateUrl(Integer.toString(Build.VERSION.SDK_INT));
            versionInfo.setChecksum(Build.DISPLAY + ":" + Build.MODEL);

            // Reads the log's pre-install MBB value before the loop below writes a new one, so
            // this shows what the log held before this call.
            mbbUpdateVersion.set(String.valueOf(versionInfo.getPreInstallMbbFirmwareVersion()));

            // If the package lookup fails, the app version name falls back to "NA".
            String version = "NA";
            try {
                PackageInfo pInfo = getDelegate().getViewContext().getPackageManager().getPackageInfo(getDelegate().getViewContext().getPackageName(), 0);
                version = pInfo.versionName;
                Intrinsics.checkExpressionValueIsNotNull(version, "pInfo.versionName");
            } catch (PackageManager.NameNotFoundException e) {
                version = "NA";
            }
            versionInfo.setBootloaderVersion(version);

            int numberOfEcus = ecus.getNumberOfEcus();

            // Each MBB, BMS0 or BMS1 ECU maps its hardware part number, firmware revision and
            // model-year value into three log fields. ECUs without any of these indexes are
            // skipped. When two ECUs match the same branch, the later one wins.
            for(int ecuIndex = 0; ecuIndex < numberOfEcus; ++ecuIndex) {
                EcuDescription ecuDescription = ecus.getEcuDescription(ecuIndex);
                if (ecuDescription.hasMbbIndex()) {
                    versionInfo.setModelName(ecuDescription.hw_part_number);
                    versionInfo.setPreInstallMbbFirmwareVersion(ecuDescription.fw_part_rev);
                    versionInfo.setBmsFirmwareVersion(ecuDescription.model_year_x_10);
                } else if (ecuDescription.hasBms0Index()) {
                    versionInfo.setControllerSerial(ecuDescription.hw_part_number);
                    versionInfo.setMainFirmwareVersion(ecuDescription.fw_part_rev);
                    versionInfo.setBatteryFirmwareVersion(ecuDescription.model_year_x_10);
                } else if (ecuDescription.hasBms1Index()) {
                    versionInfo.setBluetoothFirmwareVersion(ecuDescription.hw_part_number);
                    versionInfo.setDisplayFirmwareVersion(ecuDescription.fw_part_rev);
                    versionInfo.setChargerFirmwareVersion(ecuDescription.model_year_x_10);
                }
            }
        }

        // Runs even when there are no update records, so the VIN is logged whenever bike info is
        // present.
        BikeInfo bikeInfo = ZeroDataHolder.getInstance().getBikeInfoPacket();
        if (bikeInfo != null) {
            versionInfo.setInstallPath(bikeInfo.vin);
        }
    }

    /**
     * Formats each record's current revision (ecu.fw_part_rev) and target revision
     * (update.getFirmwareRevision()) with R.string.firmware_version. BMS0 and BMS1 both write the
     * BMS fields, so the later record overwrites the earlier one: with BMS0 at 3 and BMS1 at 5 in
     * that order, the current BMS field shows 5.
     */
    public final void populateVersions(ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> records) {
        Intrinsics.checkParameterIsNotNull(records, "records");
        for (Pair<Fup.FupFirmwareUpdate, EcuDescription> recordPair : records) {
            Fup.FupFirmwareUpdate update = (Fup.FupFirmwareUpdate) recordPair.first;
            EcuDescription ecu = (EcuDescription) recordPair.second;
            int currentRev = ecu.fw_part_rev;
            Intrinsics.checkExpressionValueIsNotNull(update, "update");
            int updateRev = update.getFirmwareRevision();

            if (ecu.hasMbbIndex()) {
                mbbCurrentVersion.set(getDelegate().getViewContext().getString(R.string.firmware_version, currentRev));
                mbbUpdateVersion.set(getDelegate().getViewContext().getString(R.string.firmware_version, updateRev));
            } else if (ecu.hasBms0Index() || ecu.hasBms1Index()) {
                bmsCurrentVersion.set(getDelegate().getViewContext().getString(R.string.firmware_version, currentRev));
                bmsUpdateVersion.set(getDelegate().getViewContext().getString(R.string.firmware_version, updateRev));
            }
        }
    }

    public final ObservableField<String> getBmsCurrentVersion() {
        return this.bmsCurrentVersion;
    }

    public final ObservableField<String> getMbbCurrentVersion() {
        return this.mbbCurrentVersion;
    }

    /**
     * Throws UninitializedPropertyAccessException if setDelegate has not been called.
     */
    public final FirmwareCheckView getDelegate() {
        FirmwareCheckView delegate = this.delegate;
        if (this.delegate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("delegate");
        }

        return delegate;
    }

    public final ObservableBoolean getUpdatesFound() {
        return this.updatesFound;
    }

    public final ObservableInt getProgressVisibility() {
        return this.progressVisibility;
    }

    public final ObservableField<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final ObservableField<String> getBmsUpdateVersion() {
        return this.bmsUpdateVersion;
    }

    public final ObservableField<String> getStatusText() {
        return this.statusText;
    }

    public final ObservableField<String> getMbbUpdateVersion() {
        return this.mbbUpdateVersion;
    }

    public final ObservableInt getUpdateListVisibility() {
        return this.updateListVisibility;
    }

    /**
     * Each call replaces firmwareChecker with a new manager. Results arrive asynchronously through
     * firmwareCheckListener.
     */
    public final void startCheck() {
        statusText.set(getDelegate().getViewContext().getString(R.string.firmware_looking_for_updates));
        progressVisibility.set(View.VISIBLE);
        String buildVersion = firmwareStepper.getBuildVersion();
        // The session's getMaxAttempts value is used as an ordinal into UpdateScope.values(). A
        // value outside 0 to length-1 throws ArrayIndexOutOfBoundsException before any manager is
        // created.
        FirmwareUpdateManager.UpdateScope scope = FirmwareUpdateManager.UpdateScope.values()[firmwareStepper.getMaxAttempts()];
        firmwareChecker = new FirmwareUpdateManager(getDelegate().getViewContext(), scope, firmwareCheckListener);
        firmwareChecker.login(buildVersion);
    }

    /**
     * Forwards to the delegate, which decides how to move to the prerequisites step.
     */
    public final void goToPrerequisites() {
        getDelegate().onPrerequisitesRequested();
    }

    public final void setDelegate(FirmwareCheckView delegate) {
        Intrinsics.checkParameterIsNotNull(delegate, "<set-?>");
        this.delegate = delegate;
    }
}
