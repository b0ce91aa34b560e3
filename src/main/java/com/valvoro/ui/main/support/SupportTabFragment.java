/*
 * Builds the support tab, with buttons to email bike logs, view warnings, open the online support
 * page, open the about screen and check firmware update support. Bike messages reach
 * OnMessageRead: board reads change how the warnings button looks, and packet-version replies
 * decide whether the firmware update screen opens. A firmware check subscribes to packet-version
 * messages and arms a timed fallback on a Handler. A reply cancels that fallback, and so does
 * onPause. The inner EmailLogListener runs a choice dialog, a progress dialog and the data
 * holder's EEPROM log download, then writes each log to a .bin file and hands the files to an
 * email chooser.
 */
package com.ValvoRo.UI.main.support;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ValvoRo.R;
import com.ValvoRo.UI.firmware.FirmwareUpdateActivity;
import com.ValvoRo.UI.main.MainTabsCoordinatorActivity;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.dataAccess.MailAttachment;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTSession;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketVersion;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SupportTabFragment extends RefreshingFragment {
    private final String LOG_TAG = this.getClass().getSimpleName();

    LinearLayout layout;
    Button btnEmailBikeLogs;
    Button btnWarnings;
    Button btnOnlineSupport;
    Button btnAboutThisApp;
    Button btnFirmwareUpdate;

    /**
     * Read from resources in onCreateView, so it is null until the view is first created; the
     * online support button opens this string as a URL.
     */
    private String ONLINE_SUPPORT;

    /**
     * Indices into the array returned by getCompoundDrawables, which is ordered left, top, right,
     * bottom, so 0 and 2 are the left and right images; the layout must set both, since setAlpha
     * is called on them with no null check.
     */
    private final int WARNING_BUTTON_IMAGE_1_LOCATION = 0;
    private final int WARNING_BUTTON_IMAGE_2_LOCATION = 2;
    /**
     * Drawable alpha runs from 0 to 255: 127 draws the warnings button at about half opacity so it
     * looks inactive, and 255 draws it fully opaque.
     */
    private final int TRANSPERANCY_HALF_ALPHA = 127;
    private final int TRANSPERANCY_OPAQUE_ALPHA = 255;

    // True while waiting for the bike's packet version after a firmware update request.
    boolean mCheckingFirmwareSupport = false;
    /**
     * Kept as fields so that onPause, or an arriving packet version, can remove the pending
     * timeout callback posted by the firmware button.
     */
    Handler mCheckFirmwareHandler = null;
    Runnable mCheckFirmwareRunnable = null;

    // Iff true, then mPacketVersion is valid.
    private boolean mReceivedPacketVersion = false;
    /**
     * Holds the last packet version received; the firmware check reads it only after a reply has
     * set it, so this starting value decides nothing while mReceivedPacketVersion is false.
     */
    private int mPacketVersion = 1080;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        ONLINE_SUPPORT = getString(R.string.onlineSupportUrl);

        // Inflated without attaching to container, because the fragment framework adds the
        // returned view itself.
        layout = (LinearLayout) inflater.inflate(R.layout.tab_support, container, false);

        btnEmailBikeLogs = (Button)layout.findViewById(R.id.btnEmailBikeLogs);
        btnEmailBikeLogs.setOnClickListener(new EmailLogListener());

        btnWarnings = (Button) layout.findViewById(R.id.btnViewWarnings);
        // The warnings button starts half transparent, the same look updateScreen gives when there
        // is no temperature warning, but it stays enabled until the first board read arrives.
        btnWarnings.getCompoundDrawables()[WARNING_BUTTON_IMAGE_1_LOCATION].setAlpha(TRANSPERANCY_HALF_ALPHA);
        btnWarnings.getCompoundDrawables()[WARNING_BUTTON_IMAGE_2_LOCATION].setAlpha(TRANSPERANCY_HALF_ALPHA);
        btnWarnings.getBackground().setAlpha(TRANSPERANCY_HALF_ALPHA);
        btnWarnings.setEnabled(true);
        btnWarnings.setOnClickListener(new WarningsScreenButtonListener());

        btnOnlineSupport = (Button) layout.findViewById(R.id.btnOnlineSupport);
        btnOnlineSupport.setOnClickListener(new OnlineSupportScreenButtonListener());

        btnAboutThisApp = (Button) layout.findViewById(R.id.btnAboutThisApp);
        btnAboutThisApp.setOnClickListener(new AboutThisAppButtonListener());

        btnFirmwareUpdate = (Button) layout.findViewById(R.id.btnFirmwareUpdate);
        btnFirmwareUpdate.setOnClickListener(new FirmwareUpdateButtonListener());

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag on every resume makes the next firmware button press ask the bike
        // again instead of relying on a version received before the pause.
        mReceivedPacketVersion = false;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Drops the packet-version subscription and cancels any pending timeout, so neither a
        // reply nor the failure toast arrives while the fragment is paused.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);
        if ((mCheckFirmwareHandler != null) && (mCheckFirmwareRunnable != null)) {
            mCheckFirmwareHandler.removeCallbacks(mCheckFirmwareRunnable);
            mCheckFirmwareHandler = null;
            mCheckFirmwareRunnable = null;
        }
    }

    //Message was received, process it according to it's type.
    @Override
    public void OnMessageRead(BaseBody messageBaseBody) {
        // Board reads only refresh the warnings button; packet versions feed the firmware check.
        if (messageBaseBody instanceof BikeBoardRead) {
            updateScreen((BikeBoardRead) messageBaseBody);
        }
        else if (messageBaseBody instanceof PacketVersion) {
            PacketVersion packetVersion = (PacketVersion) messageBaseBody;
            // Only the first reply after a request is recorded. It ends the subscription and
            // clears mCheckingFirmwareSupport, so an already queued timeout stays silent, and then
            // it cancels the timeout.
            if (!mReceivedPacketVersion) {
                ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);
                mCheckingFirmwareSupport = false;
                if ((mCheckFirmwareHandler != null) && (mCheckFirmwareRunnable != null)) {
                    mCheckFirmwareHandler.removeCallbacks(mCheckFirmwareRunnable);
                }
                mReceivedPacketVersion = true;
                mPacketVersion = packetVersion.version;
            }
            // Runs for every packet-version message, so the update screen or the error snackbar
            // follows straight from the bike's reply.
            checkPacketVersionForFirmware();
        }
    }

    private void checkPacketVersionForFirmware() {
        // Only the exact value 0x1700 opens FirmwareUpdateActivity; any other stored value, such
        // as the starting 1080, shows the "not supported" snackbar.
        if (mPacketVersion == 0x1700) {
            Intent firmwareUpdateIntent = new Intent(getActivity(), FirmwareUpdateActivity.class);
            startActivity(firmwareUpdateIntent);
        } else {
            // Show error to user
            View v = getView();
            // getView returns null once the fragment's view is gone, and then no message is shown.
            if (v != null) {

                Snackbar snackbar = Snackbar.make(v, getString(R.string.firmware_update_not_supported), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                if (snackbarView != null) {
                    // Finds the snackbar's own text view so the long message can wrap onto up to
                    // three lines; if the view is not found, the snackbar is still shown with its
                    // default layout.
                    TextView text =(TextView) snackbarView.findViewById(R.id.snackbar_text);
                    if (text != null) {
                        text.setMaxLines(3);
                    }
                }
                snackbar.show();
            }
        }
    }

    @Override
    protected void fillFieldsFromDataHolder() {
        BikeBoardRead bikeBoardRead = ZeroDataHolder.getInstance().getBikeBoardPacket();
        ArrayList<BaseBody> arrPackets = new ArrayList<BaseBody>();
        arrPackets.add(bikeBoardRead);
    }

    @Override
    protected void setNeededBodyTypes() {
        // Adds BIKE_BOARD_READ to the base class's list of body types this tab needs.
        this.arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
    }

    /**
     * Sets the warnings button from the temp_warning flag. When the flag is set, the button is
     * opaque, label-colored and clickable; when it is clear, the button is half transparent,
     * unpressed-colored and disabled. After the first board read, the warnings screen can be
     * opened only while a temperature warning is active.
     */
    private void updateScreen(BikeBoardRead bikeBoardRead){
        if(bikeBoardRead.temp_warning){
            btnWarnings.getCompoundDrawables()[WARNING_BUTTON_IMAGE_1_LOCATION].setAlpha(TRANSPERANCY_OPAQUE_ALPHA);
            btnWarnings.getCompoundDrawables()[WARNING_BUTTON_IMAGE_2_LOCATION].setAlpha(TRANSPERANCY_OPAQUE_ALPHA);
            btnWarnings.getBackground().setAlpha(TRANSPERANCY_OPAQUE_ALPHA);
            btnWarnings.setTextColor(ResourcesCompat.getColor(getResources(), R.color.clrLabel, null));
            btnWarnings.setEnabled(true);
        }
        else{
            btnWarnings.getCompoundDrawables()[WARNING_BUTTON_IMAGE_1_LOCATION].setAlpha(TRANSPERANCY_HALF_ALPHA);
            btnWarnings.getCompoundDrawables()[WARNING_BUTTON_IMAGE_2_LOCATION].setAlpha(TRANSPERANCY_HALF_ALPHA);
            btnWarnings.getBackground().setAlpha(TRANSPERANCY_HALF_ALPHA);
            btnWarnings.setTextColor(ResourcesCompat.getColor(getResources(), R.color.clrUnPressedButton, null));
            btnWarnings.setEnabled(false);
        }
    }

    private class OnlineSupportScreenButtonListener implements View.OnClickListener{
        // =============================================================================================
        // | Method Name: onClick                                                                      |
        // =============================================================================================
        // |Description: opens a webpage for online support                                            |
        // |      Input: View currentView - current view                                               |
        // |     Output: None                                                                          |
        // =============================================================================================
        @Override
        public void onClick(View v) {
            // ACTION_VIEW with an http URL lets the system choose a browser to show the support
            // page.
            Intent onlineSupportIntent = new Intent(Intent.ACTION_VIEW);
            onlineSupportIntent.setData(Uri.parse(ONLINE_SUPPORT));
            startActivity(onlineSupportIntent);
        }
    }

    private class FirmwareUpdateButtonListener implements  View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A rooted device only gets a warning toast; the flow then goes on to the connection
            // check.
            if (CommonUtils.isRooted(getActivity())) {
                Toast.makeText(SupportTabFragment.this.getActivity(), getString(R.string.firmware_rooted), Toast.LENGTH_LONG).show();
            }
            BTSession btSession = BTSession.getInstance();
            // With no session, or a session that is not connected, no version can be asked for, so
            // the press ends here with a toast.
            if ((btSession == null) || (!btSession.isConnected())) {
                Toast.makeText(SupportTabFragment.this.getActivity(), getString(R.string.firmware_check_support_not_connected), Toast.LENGTH_LONG).show();
                return;
            }
            // A version already received since the last resume is reused directly, without a new
            // request or timeout.
            if (mReceivedPacketVersion) {
                checkPacketVersionForFirmware();
            } else {
                // Ask the bike for its packet version.
                Toast.makeText(SupportTabFragment.this.getActivity(), getString(R.string.firmware_check_support), Toast.LENGTH_LONG).show();
                Log.d(LOG_TAG, "ADDING PACKET LISTENER FOR PACKET VERSION");
                // Replies of type PACKET_VERSION are then delivered to OnMessageRead, which clears
                // mCheckingFirmwareSupport and removes the timeout posted below.
                ZeroDataHolder.getInstance().subscribe(PacketBodyType.PACKET_VERSION, SupportTabFragment.this);

                mCheckingFirmwareSupport = true;
                // A Handler created with no arguments uses the current thread's looper, which for
                // a click is the UI thread, so the runnable can show a Toast.
                mCheckFirmwareHandler = new Handler();
                mCheckFirmwareRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Reports a failure only if no reply came first; OnMessageRead sets the
                        // flag to false when a version arrives.
                        if (mCheckingFirmwareSupport) {
                            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, SupportTabFragment.this);
                            Toast.makeText(SupportTabFragment.this.getActivity(), getString(R.string.firmware_check_support_failed), Toast.LENGTH_LONG).show();
                        }
                        mCheckingFirmwareSupport = false;
                    }
                };
                // 10000 ms: if no packet version arrives within ten seconds, the subscription is
                // dropped and a failure toast is shown. Pressing again before then replaces both
                // fields with a new handler and runnable.
                mCheckFirmwareHandler.postDelayed(mCheckFirmwareRunnable, 10000);
            }
        }
    }

    private class AboutThisAppButtonListener implements View.OnClickListener{
        // =============================================================================================
        // | Method Name: onClick                                                                      |
        // =============================================================================================
        // |Description: navigates to about this app screen.                                           |
        // |      Input: View currentView - current view                                               |
        // |     Output: None                                                                          |
        // =============================================================================================
        @Override
        public void onClick(View v) {
            // Opens the about screen as a separate activity started from this tab's host activity.
            Intent aboutThisAppActivity = new Intent(SupportTabFragment.this.getActivity(), AboutThisAppActivity.class);
            startActivity(aboutThisAppActivity);
        }
    }

    private class WarningsScreenButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reachable only while the button is enabled, which after a board read means a
            // temperature warning is set.
            Intent warningsActivity = new Intent(getActivity(), WarningsActivity.class);
            startActivity(warningsActivity);
        }
    }

    /**
     * Acts both as the email button's click handler and as the data holder's log callback.
     * isLoading blocks a second download while one is running. mRequestedLog tells the data holder
     * which log to fetch. progressDialog is shared between the code that starts the download and
     * the callbacks that advance or close it.
     */
    private class EmailLogListener implements View.OnClickListener, ZeroDataHolder.OnGotEEPROMLogListener {
        private boolean isLoading = false;
        private ZeroDataHolder.EEPROMTypes mRequestedLog;

        private ProgressDialog progressDialog;

        @Override
        public void onStep() {
            // Each step of the download moves the bar forward by one. When progress reaches
            // readTimes + 1, the bike part is done and the message switches to battery logs. For
            // example, with readTimes 10 the bike-and-battery bar has max 30 and the message
            // changes at step 11. A bike-only bar stops at 10, so the message never changes.
            if (isLoading) {
                progressDialog.incrementProgressBy(1);
                if (progressDialog.getProgress() == ZeroDataHolder.getInstance().getLogDiagnosticsReadTimes()+1) {
                    progressDialog.setMessage(getActivity().getString(R.string.NowDownloadingBatteryLogsMessage));
                }
            }
        }

        @Override
        public void onClick(View v) {
            // In demo mode, or with no Bluetooth link, a short centered toast replaces the dialog
            // and nothing is downloaded.
            boolean disableEmailLogs = ZeroDataHolder.getInstance().isDemoMode;
            if (disableEmailLogs) {
                Toast msg = Toast.makeText(getActivity(), getActivity().getString(R.string.FetchLogsOnDemoModeErrorMessage), Toast.LENGTH_SHORT);
                msg.setGravity(Gravity.CENTER, 0, 0);
                msg.show();
                return;
            }
            else if (!((MainTabsCoordinatorActivity) getActivity()).isBluetoothConnectionConnected()){
                Toast msg = Toast.makeText(getActivity(), getActivity().getString(R.string.FetchLogsOnWithoutBluetoothConnectionErrorMessage), Toast.LENGTH_SHORT);
                msg.setGravity(Gravity.CENTER, 0, 0);
                msg.show();
                return;
            }
            DownloadLogsDialog newDialog = new DownloadLogsDialog(getActivity());
            // Item 0 is always the bike-only log. Item 1, bike and battery, is added only for
            // model years 2014 through 2018, so other years see a single choice.
            newDialog.addItem(getActivity().getString(R.string.FetchLogsBikeOnlyTitle), getActivity().getString(R.string.FetchLogsBikeOnlyTime));
            if ((ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2014)
                || (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2015)
                || (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2016)
                || (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2017)
                || (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2018)) {
                newDialog.addItem(getActivity().getString(R.string.FetchLogsBikeAndBatteryTitle), getActivity().getString(R.string.FetchLogsBikeAndBatteryTime));
            }
            newDialog.setTitle(getString(R.string.log_alert_title));
            newDialog.setCancelCaption(getActivity().getString(R.string.log_cancel_button));
            newDialog.setDialogListener( new DialogInterface.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(DialogInterface dialog, int which) {
                    // which indicates which of the dialog buttons was clicked,
                    // or, if the dialog item was clicked, which was clicked
                    // -1 indicates cancel
                    if (which == -1) {
                        // The cancel button closes the chooser without starting a download.
                        dialog.cancel();
                        return;
                    }

                    // Stops a repeated tap from starting a second, overlapping download.
                    if (isLoading) {
                        return;
                    }
                    isLoading = true;

                    progressDialog = new ProgressDialog(getActivity());
                    if (which == 0) {
                        // The bar's max is readTimes for a bike-only download and three times that
                        // for bike plus battery; for example, readTimes 10 gives 10 or 30 steps.
                        progressDialog.setMax(ZeroDataHolder.getInstance().getLogDiagnosticsReadTimes());
                        mRequestedLog = ZeroDataHolder.EEPROMTypes.EEPROMTypeMbbD;
                    }
                    else if (which == 1) {
                        progressDialog.setMax(3 * ZeroDataHolder.getInstance().getLogDiagnosticsReadTimes());
                        mRequestedLog = ZeroDataHolder.EEPROMTypes.EEPROMTypeBmsD;
                    }
                    // Keeps the screen on so the device does not sleep during the transfer. The
                    // cancel button, gotEEPROMLog, allLogsFailed and gotEEPROMLogs (when a
                    // progress dialog exists) clear it again.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    progressDialog.setTitle(getString(R.string.log_working));
                    progressDialog.setMessage(getActivity().getString(R.string.NowDownloadingBikeLogsMessage));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // setProgressNumberFormat is available from API 11; passing null hides the
                    // "n/max" text under the bar.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        progressDialog.setProgressNumberFormat(null);
                    }
                    // Back and outside touches do nothing, so the Cancel button is the only way
                    // out, and it tells the data holder to stop the download.
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity().getString(R.string.log_cancel_button), new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ZeroDataHolder.getInstance().userRequestCancelLog();
                            isLoading = false;
                            // Stop keeping the screen on.
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        }

                    });
                    // The choice dialog closes before the progress dialog appears. The download
                    // then starts, with this listener receiving step, result and failure
                    // callbacks.
                    dialog.cancel();
                    progressDialog.show();

                    ZeroDataHolder.getInstance().getBikeEEPROMLog(EmailLogListener.this);
                }
            });
            newDialog.show();
        }

        @Override
        public void gotEEPROMLogs(List<MailAttachment> log, List<ZeroDataHolder.EEPROMTypes> log_types) {
            Calendar rightNow = Calendar.getInstance();
            // The yyyy-MM-dd date goes into both the email subject and the file names, so a second
            // download on the same day overwrites the earlier files.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String date_str = formatter.format(rightNow.getTime());
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL      , new String[]{getString(R.string.log_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT    , getString(R.string.log_email_title) + " " + ZeroDataHolder.getInstance().getBikeInfoPacket().vin +" "+ date_str);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            int min_i = Math.min(log.size(), log_types.size());
            for (int i = 0; i < min_i; i++) {
                try {
                    File path = new File(getActivity().getExternalFilesDir(null),
                            String.format("%s_%s_%s.bin", ZeroDataHolder.getInstance().getBikeInfoPacket().vin, log_types.get(i).getLabel(), date_str));
                    Log.d(LOG_TAG, "Log path: " + path.getPath());
                    BufferedOutputStream osw = new BufferedOutputStream(new FileOutputStream(path));
                    try {
                        osw.write(log.get(i).data);
                        osw.flush();
                    } finally {
                        osw.close();
                    }
                    uris.add(Uri.parse("file://" + path.getPath()));

                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            // The progress dialog is closed and loading reset only if a dialog was created, that
            // is, only if the download was started from the choice dialog.
            if (progressDialog != null) {
                isLoading = false;
                progressDialog.dismiss();
                // Stop keeping the screen on.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            // The chooser lets the user pick a mail app, with the recipient and subject already
            // filled in.
            startActivity(Intent.createChooser(intent, getString(R.string.log_send_using)));
        }

        @Override
        public void gotEEPROMLog(List<MailAttachment> log, ZeroDataHolder.EEPROMTypes logType) {
            // The single-type result closes the progress dialog and releases the screen-on flag
            // before writing any files.
            progressDialog.dismiss();
            isLoading = false;
            Calendar rightNow = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            String formatted_date = formatter.format(rightNow.getTime());
            // Stop keeping the screen on.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL      , new String[]{getString(R.string.log_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT    , getString(R.string.log_email_title) + " " + ZeroDataHolder.getInstance().getBikeInfoPacket().vin +" "+ formatted_date);
            ArrayList<Uri> uris = new ArrayList<Uri>();
            int attachmentIndex = 0;
            for (MailAttachment mailAttachment : log) {
                try {
                    // All attachments share one type label, so an index suffix keeps the names
                    // apart: the first has none, and later ones get _1, _2. Three attachments give
                    // base, base_1 and base_2.
                    String suffix = (attachmentIndex == 0) ? "" : "_" + attachmentIndex;
                    attachmentIndex++;
                    File path = new File(getActivity().getExternalFilesDir(null), String.format("%s_%s_%s%s.bin", ZeroDataHolder.getInstance().getBikeInfoPacket().vin, logType.getLabel(), formatted_date, suffix));
                    Log.d(LOG_TAG, "Log path: " + path.getPath());
                    BufferedOutputStream osw = new BufferedOutputStream(new FileOutputStream(path));
                    try {
                        osw.write(mailAttachment.data);
                        osw.flush();
                    } finally {
                        osw.close();
                    }
                    uris.add(Uri.parse("file://" + path.getPath()));

                } catch(IOException e) {
                    e.printStackTrace();
                }
            }
            intent.putExtra(Intent.EXTRA_STREAM, uris);
            startActivity(Intent.createChooser(intent, getString(R.string.log_send_using)));
        }

        @Override
        public ZeroDataHolder.EEPROMTypes getRequestedLog() {
            // The log type picked in the dialog: EEPROMTypeMbbD for bike only and EEPROMTypeBmsD
            // for bike and battery; it is null before the first choice.
            return mRequestedLog;
        }

        @Override
        public void failedFetchingEEPROMLog(ZeroDataHolder.GetLogState logRequestState) {
            // Called when one part of the download fails: a toast names the failure state and the
            // bar jumps by a third of its max.
            Log.d(LOG_TAG, "failedFetchingEEPROMLog(): ");


            if (getActivity() != null) {
                // The toast is skipped if the fragment is no longer attached to an activity, since
                // getResources would need one.
                String errorMsg = getResources().getString(R.string.log_fetch_failed, logRequestState.name());
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            if (progressDialog != null) {
                // Advancing by max/3 moves past the failed part's share of a three-part run; for
                // example, a bar with max 30 jumps by 10.
                progressDialog.incrementProgressBy(progressDialog.getMax()/3);
            }
        }

        @Override
        public void allLogsFailed() {
            // Every part failed: close the progress dialog, allow a new download, and release the
            // screen-on flag if the fragment is still attached.
            Log.d(LOG_TAG, "allLogsFailed(): ");
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            isLoading = false;
            if (getActivity() != null) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
