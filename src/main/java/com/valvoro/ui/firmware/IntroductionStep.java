/*
 * Runs the first step of the firmware update wizard. When the step becomes visible, it builds a
 * FirmwareChecker using the phasing held by the stepper and starts a login request, passing an
 * email taken from step 0's data if there is one. The checker answers through the listener field.
 * Its callbacks store the downloaded BOM, version and update records on the FirmwareStepper,
 * rewrite the status text and ECU list, and set mHaveNewFirmware. That flag drives showNext.
 * onNext finishes the activity when no update was found, and both onNext and onDestroy stop the
 * ECU packet the checker sends.
 */
package com.ValvoRo.UI.firmware;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.common.FirmwareChecker;
import com.ValvoRo.common.ZeroApplication;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeInfo;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.EcuDescription;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.Ecus;
import com.ValvoRo.dataAccess.json.FirmwareUpdateInfo;
import com.ValvoRo.dataAccess.json.Fup;
import com.github.fcannizzaro.materialstepper.AbstractStep;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class IntroductionStep extends AbstractStep implements StepNextPrevious {
    public static final String TAG = "IntroductionStep";
    /**
     * Starts false and is reset in onCreateView. Only the ECU result callback sets it true, and
     * both error callbacks clear it, so Next appears only after a check finds an update that can
     * be done outside a dealership.
     */
    private boolean mHaveNewFirmware = false;

    /**
     * Created anew on each onStepVisible, so it stays null until the step is first shown. The null
     * checks in onNext and onDestroy depend on that.
     */
    private FirmwareChecker mFirmwareChecker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.firmware_update_intro, container, false);
        mHaveNewFirmware = false;

        return v;
    }

    @Override
    public String name() {
        return TAG;
    }

    @Override
    public void onStepVisible() {
        String emailAddress = null;

        // Step 0's data is read as a Bundle that may hold a developer email. If there is no
        // bundle, the email stays null for the login request.
        Bundle stepBundle = (Bundle) getStepDataFor(0);

        if (stepBundle != null) {
            emailAddress = stepBundle.getString("data_dev_email");
        }

        // The stepper stores the phasing as an ordinal, so it must be a valid index into
        // FirmwarePhasing.values() or this line throws.
        FirmwareChecker.FirmwarePhasing phasing = FirmwareChecker.FirmwarePhasing.values()[((FirmwareStepper)mStepper).getFirmwarePhasing()];
        mFirmwareChecker = new FirmwareChecker(ZeroApplication.getAppContext(), phasing, mFirmwareCheckerListener);

        // Starts the asynchronous check. All results arrive later through
        // mFirmwareCheckerListener, not as a return value.
        mFirmwareChecker.makeAuthLoginRequest(emailAddress);
    }

    @Override
    public boolean showNext() {
        return mHaveNewFirmware;
    }

    @Override
    public void onNext() {
        if (!mHaveNewFirmware) {
            // No update available: close the activity
            getActivity().finish();
        }

        // Runs whether or not the activity was just finished, so the ECU packet stops whenever the
        // user leaves this step forward.
        if (mFirmwareChecker != null) {
            mFirmwareChecker.stopSendingEcuPacket();
        }
    }

    @Override
    public boolean showPrevious() {
        // The first step never offers Back.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop the ECU packet when the step goes away. The checker is null if onStepVisible never
        // ran.
        if (mFirmwareChecker != null) {
            mFirmwareChecker.stopSendingEcuPacket();
        }
    }

    /**
     * Every UI-touching callback first checks that the fragment is attached and still has a view,
     * because results can arrive after the step is gone. An early return simply drops that result.
     */
    private FirmwareChecker.FirmwareCheckerListener mFirmwareCheckerListener = new FirmwareChecker.FirmwareCheckerListener() {
        @Override
        public void onFirebaseBOMDownload(Fup bom) {
            View v = getView();
            if (v == null || !isAdded()) {
                return;
            }

            // Shows the BOM package id as a notice. On this path the stored version is the package
            // id itself, while the FUP server path below passes a separate version string.
            Snackbar.make(v, String.format("Firebase: Using BOM version %s", bom.mPackageId), Snackbar.LENGTH_LONG).show();

            ((FirmwareStepper) mStepper).setFup(bom);
            ((FirmwareStepper) mStepper).setFupVersion(bom.mPackageId);
        }

        @Override
        public void onFirebaseBOMDownloadError(String details) {
            View v = getView();
            if (v == null || !isAdded()) {
                return;
            }

            // Clearing the flag hides Next. Unlike the FUP server error, this path leaves the
            // spinner and status text unchanged.
            mHaveNewFirmware = false;
            Snackbar.make(getView(), details, Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onFupServerBOMDownload(String version, Fup bom) {
            View v = getView();
            if (v == null || !isAdded()) {
                return;
            }

            ((FirmwareStepper) mStepper).setFup(bom);
            ((FirmwareStepper) mStepper).setFupVersion(version);
        }

        @Override
        public void onFupServerBOMDownloadError(int errorStringId) {
            View v = getView();
            if (v == null || !isAdded()) {
                return;
            }

            // Hides the spinner and shows the error string. onUpdate then makes the stepper
            // re-read showNext, which now returns false.
            mHaveNewFirmware = false;

            final View spinner = v.findViewById(R.id.step_checking_progress);
            spinner.setVisibility(View.GONE);

            TextView status = (TextView) v.findViewById(R.id.step_header_description);
            status.setText(getString(errorStringId));
            mStepper.onUpdate();
        }

        @Override
        public boolean listenerContextStillExists() {
            // Lets the checker skip work once the activity or the view no longer exists.
            return (getActivity() != null && getView() != null);
        }

        @Override
        public void onFirmwareCheckResultEcus(final Fup fup,
                                              final Ecus ecus,
                                              final ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords,
                                              final ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allUpdateRecords,
                                              final boolean hasDealershipUpdate,
                                              final boolean hasNonDealershipUpdate) {
            // The update info and stepper records are written before the activity check, so they
            // are kept even when the UI can no longer be updated.
            updateFirmwareUpdateInfo(fup, ecus, updateRecords);

            ((FirmwareStepper) mStepper).setUpdateRecords(updateRecords);
            ((FirmwareStepper) mStepper).setNeedsDealershipUpdate(hasDealershipUpdate);
            ((FirmwareStepper) mStepper).setNeedsNonDealershipUpdate(hasNonDealershipUpdate);

            Activity activity = getActivity();
            if (activity == null) {
                Timber.d("Stopping after checking ecus packet because activity is gone");
                return;
            }

            // Stop spinning
            final View spinner = getView().findViewById(R.id.step_checking_progress);
            spinner.setVisibility(View.GONE);

            TextView status = (TextView) getView().findViewById(R.id.step_header_description);

            // An update is offered only when records exist and at least one update can be done
            // outside a dealership. For example, records that are all dealership-only go to the
            // else branch and show the dealership message.
            if (!updateRecords.isEmpty() && hasNonDealershipUpdate) {
                final String foundFirmwareString = getString(R.string.firmware_intro_found);
                status.setText(Html.fromHtml(foundFirmwareString));
                getView().findViewById(R.id.list_divider).setVisibility(View.VISIBLE);

                // Adds the remaining update steps only once. With three or more steps already
                // present, an earlier check has added them.
                if (mStepper.steps() < 3) {
                    ((FirmwareUpdateActivity) activity).addUpdateSteps();
                }

                mHaveNewFirmware = true;
                mStepper.onUpdate();
            } else {
                if (hasDealershipUpdate) {
                    status.setText(getString(R.string.firmware_update_mbb_needs_dealership_update));
                } else {
                    status.setText(getString(R.string.firmware_intro_not_found));
                }

                getView().findViewById(R.id.list_divider).setVisibility(View.VISIBLE);
                ((FirmwareStepper)mStepper).showEndLink();
            }

            UpdateEcuListAdapter adapter;
            // With a dealership update, the list shows all records so those entries are visible
            // too. Otherwise it shows only the applicable updateRecords.
            if (hasDealershipUpdate) {
                adapter = new UpdateEcuListAdapter(getActivity(), 0, allUpdateRecords);
            } else {
                adapter = new UpdateEcuListAdapter(getActivity(), 0, updateRecords);
            }
            ListView listView = (ListView) getView().findViewById(R.id.firmware_update_ecu_list);
            listView.setAdapter(adapter);
        }

        @Override
        public void onFirmwareCheckResultBikeInfo(boolean success, boolean needUpdate) {
            // Not used in this case
        }
    };

    /**
     * Fills the stepper's FirmwareUpdateInfo in place and does nothing if the stepper has none.
     * Phone, app and ECU fields are set only when there are update records, but the VIN is set in
     * either case unless the context check returns early.
     */
    private void updateFirmwareUpdateInfo(Fup fup, Ecus ecus, List<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords) {
        FirmwareUpdateInfo updateInfo = ((FirmwareStepper) mStepper).mUpdateInfo;
        if (updateInfo == null) {
            return;
        }
        if (!updateRecords.isEmpty()) {
            // Package id from the fup
            try {
                // A package id that is not a plain integer falls back to Integer.MAX_VALUE. For
                // example, "12a" throws NumberFormatException and MAX_VALUE is stored.
                updateInfo.mPackageId = Integer.valueOf(fup.mPackageId);
            } catch (Exception ex) {
                updateInfo.mPackageId = Integer.MAX_VALUE;
            }

            updateInfo.mPhoneOs = "android";
            updateInfo.mPhoneOsVersion = Integer.toString(Build.VERSION.SDK_INT);
            updateInfo.mPhoneType = Build.DISPLAY + ":" + Build.MODEL;
            
            // A detached fragment returns early, which also skips the app version, ECU and VIN
            // fields below.
            Context context = getContext();
            if (context == null) {
                // Fragment is detached
                return;
            }
            // Stays "NA" if the package manager cannot find this app's own package.
            String appVersion = "NA";
            try {
                PackageInfo pInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
                appVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // Don't need to do anything else
            }
            updateInfo.mAppVersion = appVersion;

            for (int i = 0; i < ecus.getNumberOfEcus(); ++i) {
                EcuDescription ecuFirmware = ecus.getEcuDescription(i);
                // Each ECU fills at most one group, tested in the order MBB, BMS0, BMS1. If
                // several ECUs match the same group, the last one in the loop wins.
                if (ecuFirmware.hasMbbIndex()) {
                    updateInfo.mMbbPartNumber = ecuFirmware.hw_part_number;
                    updateInfo.mMbbFirmwareVersion = ecuFirmware.fw_part_rev;
                    updateInfo.mMbbModelYear = ecuFirmware.model_year_x_10;
                } else if (ecuFirmware.hasBms0Index()) {
                    updateInfo.mBms0PartNumber = ecuFirmware.hw_part_number;
                    updateInfo.mBms0FirmwareVersion = ecuFirmware.fw_part_rev;
                    updateInfo.mBms0ModelYear = ecuFirmware.model_year_x_10;
                } else if (ecuFirmware.hasBms1Index()) {
                    updateInfo.mBms1PartNumber = ecuFirmware.hw_part_number;
                    updateInfo.mBms1FirmwareVersion = ecuFirmware.fw_part_rev;
                    updateInfo.mBms1ModelYear = ecuFirmware.model_year_x_10;
                }
            }
        }

        // The VIN comes from the last BikeInfo packet held by ZeroDataHolder. If none has arrived,
        // the VIN field keeps its previous value.
        BikeInfo info = ZeroDataHolder.getInstance().getBikeInfoPacket();
        if (info != null) {
            updateInfo.mVin = info.vin;
        }
    }
}
