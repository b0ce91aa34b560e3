/*
 * Drives the dashboard header. It reads the bike packets cached in the ZeroDataHolder singleton
 * and turns them into data-binding observables for the bike image, model name, charge state,
 * range, energy figures and a firmware-update banner. initialize must run after setDelegate and
 * fills the placeholders. Each incoming packet reaches onMessageRead, which recomputes the
 * observables through updateDashboardState. A firmware check starts on connect or in onExit: it
 * requests a BIKE_INFO packet and, when the VIN's time window allows, asks FirmwareUpdateManager
 * and records the outcome in a VIN-to-timestamp JSON map in AppPreferences. The banner follows a
 * persisted per-VIN flag kept through FirmwareUpdateManager, and the shared suppressFirmwareBanner
 * flag can hide it.
 */
package ui.dashboard.header;

import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.ValvoRo.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.Gson;
import com.valvoro.data.bluetooth.BTApiWrapper;
import com.valvoro.data.bluetooth.BTController;
import com.valvoro.data.bluetooth.BikeModel;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.ControllerInterface;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BatteryStatus;
import com.valvoro.data.bluetooth.bodytypes.BikeBoardRead;
import com.valvoro.data.bluetooth.bodytypes.BikeInfo;
import com.valvoro.data.bluetooth.bodytypes.DashStatus3;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.bluetooth.bodytypes.Ecus;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.bluetooth.bodytypes.PowerPack;
import com.valvoro.data.firmware.FirmwareUpdateManager;
import com.valvoro.data.firmware.Fup;
import com.valvoro.ui.base.BaseApplication;
import com.valvoro.ui.base.BaseViewModel;
import com.valvoro.utility.CommonUtils;
import com.valvoro.utility.DurationFormatter;
import com.valvoro.utility.EnergyTracker;
import com.valvoro.utility.NumberFormats;
import com.valvoro.utility.TripMeter;
import com.valvoro.utility.TripTracker;
import com.valvoro.utility.UnitSettings;
import com.valvoro.utility.ZeroApplication;

import app.shell.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * As a BTController.ConnectionListener it starts a firmware check on each connect, and it is
 * passed as the message listener for every ZeroDataHolder subscription made in this class.
 */
public final class DashboardHeaderViewModel extends BaseViewModel implements BTController.ConnectionListener {
    /**
     * Set just before the BIKE_INFO request goes out and cleared only when that reply arrives, so
     * while it is true later calls only refresh the banner.
     */
    private boolean firmwareCheckInProgress; // firmware check in progress
    private boolean debugMessagesEnabled = false; // shows diagnostic toasts during firmware checks
    /**
     * Set once updateFirmwareBanner finds cached bike info; after that, onMessageRead stops
     * refreshing the banner on further BikeInfo packets.
     */
    private boolean bikeInfoReceived; // firmware banner has been updated from bike info
    /**
     * Watt-hours per distance shown as efficiency; written both by the MY13/MY14 battery branch
     * and by the DashStatus3 block in updateDashboardState.
     */
    private double averageWattHours;
    private int totalPowerUsedKw;
    /**
     * Localized placeholder loaded in initialize and null until then, so the time-to-charge
     * fallback relies on initialize having run.
     */
    private String notAvailableText;
    /**
     * EnergyTracker in demo mode and TripTracker otherwise, chosen in initialize.
     */
    private TripMeter statisticsManager;
    private final ObservableField<String> timeToCharge = new ObservableField<>("");
    private final ObservableField<String> stateOfCharge = new ObservableField<>("");
    private final ObservableField<String> efficiency = new ObservableField<>("");
    private final ObservableField<String> totalPowerUsed = new ObservableField<>("");
    private final ObservableField<String> rangeMiles = new ObservableField<>("");
    private final ObservableField<String> modelName = new ObservableField<>("");
    private final ObservableField<String> averageWattLabel = new ObservableField<>("");
    private final ObservableBoolean connected = new ObservableBoolean(false);
    private final ObservableBoolean charging = new ObservableBoolean(false);
    private final ObservableBoolean demoMode = new ObservableBoolean(false);
    /**
     * Default image, replaced by initialize or by the first refresh.
     */
    private final ObservableInt bikeImageResId = new ObservableInt(R.drawable.image_home_zero_dsr_19);
    private final ObservableInt chargingIconVisibility = new ObservableInt(View.INVISIBLE);
    private final ObservableInt connectedVisibility = new ObservableInt(View.GONE);
    /**
     * Last VIN seen by updateFirmwareBanner; it stays empty until cached bike info exists, and
     * clearFirmwareBanner checks that before touching the persisted flag.
     */
    private final ObservableField<String> vin = new ObservableField<>("");
    /**
     * Always changed together with firmwareAvailable.
     */
    private final ObservableInt firmwareBannerVisibility = new ObservableInt(View.GONE);
    private final ObservableBoolean firmwareAvailable = new ObservableBoolean(false);
    /**
     * Must be set, directly or through setDelegate, before initialize, because the context lookups
     * and the setActive call dereference it.
     */
    public DashboardHeaderView delegate;

    /**
     * Refreshes the banner from cached data first. Unless a check is already pending or demo mode
     * is on, it then subscribes once to BIKE_INFO and sends a request for it, and the reply drives
     * the time-gated server check.
     */
    private void checkFirmwareUpdates() {
        updateFirmwareBanner();
        if (firmwareCheckInProgress) {
            return;
        }


        if (ZeroDataHolder.getInstance().isDemoMode) {
            return;
        }

        firmwareCheckInProgress = true;
        if (debugMessagesEnabled) {
            Toast.makeText(delegate.getViewContext(), "Checking for new firmware update", Toast.LENGTH_LONG).show();
            timber.log.Timber.d("CHECKING FIRMWARE NOTIFICATIONS");
        }

        // The listener is registered before the request at the end of this method is sent, so it
        // receives the reply to that request.
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.BIKE_INFO, new ControllerInterface.MessageListener()  {
            @Override
            public void onMessageRead(BaseBody messageBaseBody) {
                // Cleared first, so any early return below still allows a new check on the next
                // trigger.
                firmwareCheckInProgress = false;
                BikeInfo bi = (BikeInfo)messageBaseBody;
                //now check for firmware update
                if (ZeroDataHolder.ModelYear.Y2013.equals(ZeroDataHolder.getInstance().getBikeModelYear())) {
                    if (debugMessagesEnabled) {
                        Toast.makeText(ZeroApplication.getAppContext(), "MY13 does not support any type of firmware checking", Toast.LENGTH_LONG).show();
                        timber.log.Timber.d("MY13 does not support any type of firmware checking");
                    }
                    return;
                }

                // This local string shadows the observable vin field, so every vin inside the
                // callbacks below means the VIN from this reply.
                String vin =bi.vin;

                if (debugMessagesEnabled) {

                    Toast.makeText(ZeroApplication.getAppContext(), "Checking against bike info", Toast.LENGTH_LONG).show();
                    timber.log.Timber.d("ON MESSAGE READ");
                }
                //check for Map<VIN, timestamp>
               // Checks for k-v pair; if none, 0
                String lastCheck = AppPreferences.INSTANCE.getFirmwareUpdateLastCheck();
                // The preference holds JSON mapping each VIN to the epoch seconds of its last
                // check; when that parses to null, an empty map is used.
                Gson gson = new Gson();
                HashMap<String, Long> parsed = gson.fromJson(lastCheck, new VinTimestampMapType().getType() );
                HashMap<String, Long> map = parsed == null ? new HashMap<>() : parsed;

                timber.log.Timber.d(map.toString());

                // All times here are seconds. checkInterval is 600 in dev mode and 604800 (seven
                // days) otherwise, and thirtyMins is 1800.
                long now = System.currentTimeMillis()/1000;
                // The products are int arithmetic; 604,800,000 stays below the int limit before
                // the division by 1000.
                long checkInterval = AppPreferences.INSTANCE.isDevMode() ? (1000*60*10)/1000 : (1000*60*60*24*7)/1000;
                long thirtyMins = (1000*60*30)/1000;
                // A VIN never checked reads as 0, which forces a check.
                long lastCheckedTimestamp = map.containsKey(vin) ? map.get(vin) : 0;

                // Example: a last check at 1,000,000 and now at 1,604,801 gives 604,801 > 604,800,
                // so outside dev mode the server is asked.
                if (lastCheckedTimestamp == 0 || now-lastCheckedTimestamp > checkInterval) {
                    if (!CommonUtils.isNetworkAvailable(BaseApplication.Companion.getInstance().getApplicationContext())) {
                        if (debugMessagesEnabled) {
                            Toast.makeText(ZeroApplication.getAppContext(), "No networking connection found. Will retry in thirty minutes.", Toast.LENGTH_LONG).show();
                        }
                        // Storing now - checkInterval + thirtyMins makes the next check due 1800
                        // seconds later. With now at 2,000,000 outside dev mode the stored value
                        // is 1,397,000, and the test above passes once now exceeds 2,001,800.
                        map.put(vin, now-checkInterval+thirtyMins);

                       AppPreferences.INSTANCE.setFirmwareUpdateLastCheck(gson.toJson(map));
                        return;
                    }

                    // Results come back through this callback, which records the outcome for the
                    // VIN and updates the banner.
                    FirmwareUpdateManager firmwareUpdateManager = new FirmwareUpdateManager(ZeroApplication.getAppContext(), FirmwareUpdateManager.UpdateScope.BOTH_MBB_BMS, new FirmwareUpdateManager.UpdateCallback() {
                        @Override
                        public void onStateChanged(boolean updatesFound, boolean areVersionsDifferent) {
                            notifyResult(updatesFound, areVersionsDifferent);
                        }
                        @Override
                        public void onUpdatesChecked(Fup fup, Ecus ecus, ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords, ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allRecords, boolean updatesFound, boolean areVersionsDifferent) {
                            notifyResult(updatesFound, areVersionsDifferent);
                        }
                        @Override
                        public void onError(int errorType) {
                            if (debugMessagesEnabled) {
                                timber.log.Timber.d("BOM Download Error. Postponing the next check thirty minutes");
                                Toast.makeText(ZeroApplication.getAppContext(), "BOM download error. Postponing the next check to thirty minutes.", Toast.LENGTH_LONG).show();
                            }


                            // A failed download postpones the retry by thirty minutes, like a
                            // missing network, and leaves the banner unchanged.
                            map.put(vin, now-checkInterval+thirtyMins);

                            AppPreferences.INSTANCE.setFirmwareUpdateLastCheck(gson.toJson(map));

                        }
                        // Shared by both result callbacks. It records now as the VIN's last check,
                        // so the next check waits the full interval.
                        private void notifyResult(boolean updatesFound, boolean areVersionsDifferent) {


                            map.put(vin, now);

                            AppPreferences.INSTANCE.setFirmwareUpdateLastCheck(gson.toJson(map));

                            // Either flag counts as an update: the persisted per-VIN flag is set,
                            // and updateFirmwareBanner then reads it back to show the banner.
                            if (updatesFound || areVersionsDifferent) {
                                if (debugMessagesEnabled) {
                                    Toast.makeText(ZeroApplication.getAppContext(), "New firmware found!", Toast.LENGTH_LONG).show();
                                }
                                FirmwareUpdateManager.setOldRootRunning(ZeroApplication.getAppContext(), vin, true);
                                onFirmwareAvailabilityChanged(areVersionsDifferent);
                                updateFirmwareBanner();
                            } else {
                                if (debugMessagesEnabled) {
                                    Toast.makeText(ZeroApplication.getAppContext(), "No new firwmare found.", Toast.LENGTH_LONG).show();
                                }
                                // clearFirmwareBanner uses the observable VIN, filled by
                                // updateFirmwareBanner at the start of checkFirmwareUpdates, not
                                // the local one.
                                clearFirmwareBanner();
                                timber.log.Timber.d("No new firmware found");
                            }
                        }

                        @Override
                        public void onFupLoaded(String version, Fup fup) {

                        }
                        @Override
                        public boolean isContextAvailable() {

                            return true;
                        }
                    });
                    // With no signed-in Google account or no email, the manager is started through
                    // continueAfterLogin; otherwise login is called with that email.
                    GoogleSignInAccount googleSignInAccount = GoogleSignIn.getLastSignedInAccount(ZeroApplication.getAppContext());
                    if (googleSignInAccount == null || googleSignInAccount.getEmail() == null || googleSignInAccount.getEmail().isEmpty()) {
                        firmwareUpdateManager.continueAfterLogin();
                    } else {
                        firmwareUpdateManager.login(googleSignInAccount.getEmail());
                    }

                } else {
                    if (debugMessagesEnabled) {
                        Toast.makeText(ZeroApplication.getAppContext(), "Not checking server. Not within window", Toast.LENGTH_LONG).show();
                    }
                }
            }


        });

        // Sends the request whose BIKE_INFO reply the one-time listener above handles.
        BTApiWrapper.ZeroBtPacketBytes zeroBtPacketBytesPacket =
            BikeInfo.createBikeInfoPacket();
        ControllerHolder.getInstance().getController().sendMessage(zeroBtPacketBytesPacket);
    }

    /**
     * Clears the persisted per-VIN flag only when a VIN is known, then hides the banner.
     */
    private void clearFirmwareBanner() {
        if (!vin.get().equals("")) {
            FirmwareUpdateManager.setOldRootRunning(ZeroApplication.getAppContext(), vin.get(), false);
        }

        this.firmwareBannerVisibility.set(View.GONE);


        this.firmwareAvailable.set(false);
    }

    private void onFirmwareAvailabilityChanged(boolean b) {


    }

    /**
     * Picks the bike image for the current model year, with separate connected and disconnected
     * drawables for each year from Y2022 down to Y2013. Demo mode uses a fixed image and returns
     * false. Any other year shows the unknown image and returns true. For a matched year the
     * passed modelUnknown comes back unchanged.
     */
    private boolean setBikeImageForYear(boolean modelUnknown, boolean isConnected, BikeModel bikeModel) {
        if (ZeroDataHolder.getInstance().isDemoMode) {
            this.bikeImageResId.set(R.drawable.image_home_zero_fx_19);
            return false;
        }
        if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2022)) {
            if (!isConnected) {
                this.bikeImageResId.set(bikeModel.imageDisconnected2022Id);
            } else {
                this.bikeImageResId.set(bikeModel.imageResId2022);
            }
        } else {
            if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2021)) {
                if (!isConnected) {
                    this.bikeImageResId.set(bikeModel.imageDisconnected2021Id);
                } else {
                    this.bikeImageResId.set(bikeModel.imageResId2021);
                }
            } else {
                if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2020)) {
                    if (!isConnected) {
                        this.bikeImageResId.set(bikeModel.imageDisconnected2020Id);
                    } else {
                        this.bikeImageResId.set(bikeModel.imageResId2020);
                    }
                } else {
                    if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2019)) {
                        if (!isConnected) {
                            this.bikeImageResId.set(bikeModel.imageDisconnected2019Id);
                        } else {
                            this.bikeImageResId.set(bikeModel.imageResId2019);
                        }
                    } else {
                        if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2018)) {
                            if (!isConnected) {
                                this.bikeImageResId.set(bikeModel.imageDisconnected2018Id);
                            } else {
                                this.bikeImageResId.set(bikeModel.imageResId2018);
                            }
                        } else {
                            if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2017)) {
                                if (!isConnected) {
                                    this.bikeImageResId.set(bikeModel.imageDisconnected2017Id);
                                } else {
                                    this.bikeImageResId.set(bikeModel.imageResId2017);
                                }
                            } else {
                                if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2016)) {
                                    if (!isConnected) {
                                        this.bikeImageResId.set(bikeModel.imageDisconnected2016Id);
                                    } else {
                                        this.bikeImageResId.set(bikeModel.imageResId2016);
                                    }
                                } else {
                                    if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2015)) {
                                        if (!isConnected) {
                                            this.bikeImageResId.set(bikeModel.imageDisconnected2015Id);
                                        } else {
                                            this.bikeImageResId.set(bikeModel.imageResId2015);
                                        }
                                    } else {
                                        if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2014)) {
                                            if (!isConnected) {
                                                this.bikeImageResId.set(bikeModel.imageDisconnected2014Id);
                                            } else {
                                                this.bikeImageResId.set(bikeModel.imageResId2014);
                                            }
                                        } else {
                                            if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2013)) {
                                                if (!isConnected) {
                                                    this.bikeImageResId.set(bikeModel.imageDisconnectedId);
                                                } else {
                                                    this.bikeImageResId.set(bikeModel.imageResId);
                                                }
                                            } else {
                                                // Reached for any year not matched above.
                                                this.bikeImageResId.set(R.drawable.home_zero_unknown);
                                                modelUnknown = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return modelUnknown;
    }

    /**
     * Without cached bike info nothing changes and bikeInfoReceived stays false, so onMessageRead
     * tries again on the next BikeInfo.
     */
    private void updateFirmwareBanner()
    {
        BikeInfo bi = ZeroDataHolder.getInstance().getBikeInfoPacket();
        if (bi != null) {
            this.vin.set(bi.vin);

            // The banner follows the persisted per-VIN flag, not the result of any check now
            // running.
            if (FirmwareUpdateManager.isOldRootRunning(ZeroApplication.getAppContext(), bi.vin)) {
                this.firmwareBannerVisibility.set(View.VISIBLE);
                this.firmwareAvailable.set(true);
            } else {
                this.firmwareBannerVisibility.set(View.GONE);
                this.firmwareAvailable.set(false);
            }
            bikeInfoReceived = true;
        }


    }

    /**
     * Recomputes the observables from the packets cached in ZeroDataHolder. Each section runs only
     * when its packet is non-null, so a missing packet leaves the earlier text in place.
     */
    private void updateDashboardState() {

        boolean isConnected = ZeroDataHolder.getInstance().isConnected();
        BikeModel bikeModel = ZeroDataHolder.getInstance().getBikeModel();
        PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
        BatteryStatus batteryStatus = ZeroDataHolder.getInstance().getBatteryPacket();
        BikeBoardRead bikeBoardRead = ZeroDataHolder.getInstance().getBikeBoardPacket();
        DashStatus3 dashStatus3 =  ZeroDataHolder.getInstance().getDashStatus3Packet();
        this.connected.set(isConnected);
        // connectedVisibility is only ever raised to VISIBLE in this class and never set back to
        // GONE.
        if(ZeroDataHolder.getInstance().isDemoMode) {
            this.connectedVisibility.set(View.VISIBLE);
        } else if(ZeroDataHolder.getInstance().isConnected()){
            this.connectedVisibility.set(View.VISIBLE);
        }
        // Passed as false, so the unknown title below appears only when setBikeImageForYear finds
        // an unmatched year.
        boolean modelUnknown = false;

        if(setBikeImageForYear(modelUnknown, isConnected, bikeModel)) {
            this.modelName.set(BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.model_unknown_title));
        } else if (ZeroDataHolder.getInstance().isDemoMode) {
            this.modelName.set(BaseApplication.Companion.getInstance().getApplicationContext().getString(R.string.demoMode));
        } else {
            this.modelName.set(ZeroDataHolder.getInstance().getBikeModelYear().getLabel() + " " + BaseApplication.Companion.getInstance().getApplicationContext().getString(bikeModel.stringResId));
        }

        if (batteryStatus != null) {
            if (!ZeroDataHolder.getInstance().isDemoMode) {
                // The instanceof test yields null when statisticsManager is not a TripTracker,
                // which skips the update.
                TripTracker tripTracker = (TripTracker) (statisticsManager instanceof TripTracker ? statisticsManager : null);
                if (tripTracker != null) {
                    tripTracker.updateBatteryStatus(batteryStatus);
                }
            }
            totalPowerUsedKw = batteryStatus.total_power_used_kw;
            // Only MY13 and MY14 derive the efficiency from the battery totals
            if (ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2013 || ZeroDataHolder.getInstance().getBikeModelYear() == ZeroDataHolder.ModelYear.Y2014) {
                // Example: 5 kW over a rounded 123 km gives 5000 / 123, integer-divided to 40
                // before it is stored as a double. A zero distance keeps the previous value.
                long roundedDistance = Math.round(UnitSettings.converter.milesToKilometers(batteryStatus.distance_traveled_miles));
                if (roundedDistance != 0) {
                    averageWattHours = totalPowerUsedKw * 1000 / roundedDistance;
                }
            }
            double mpg = AppPreferences.INSTANCE.getMpgVehicle();
            // Range before conversion is the distance times 19.4 divided by the stored mpg, minus
            // 0.524 per kW used. Example: 100 miles with mpg 38.8 gives 50, and 10 kW subtracts
            // 5.24, leaving 44.76 before milesToKilometers and rounding.
            long longMiles = Math.round(UnitSettings.converter.milesToKilometers((batteryStatus.distance_traveled_miles * (19.4 / mpg)) - (batteryStatus.total_power_used_kw * 0.524)));
            // Capped at 99999, so positive values show at most five digits.
            long rangeMiles = longMiles > 99999 ? 99999 : longMiles;
            // Uses averageWattHours as it stood before the DashStatus3 block at the end of this
            // method, so a value computed there appears on the next call.
            this.efficiency.set(String.format("%1$s ", NumberFormats.INSTANCE.getTwoDecimalFormat().format(averageWattHours)));
            this.totalPowerUsed.set(String.valueOf(totalPowerUsedKw));
            this.rangeMiles.set(String.valueOf(rangeMiles));
        }

        if (bikeBoardRead != null) {
            // The charging state also goes to the delegate. The icon uses INVISIBLE rather than
            // GONE, so it keeps its layout space.
            this.charging.set(bikeBoardRead.charging);
            this.delegate.setActive(bikeBoardRead.charging);
            if (bikeBoardRead.charging) {
                this.chargingIconVisibility.set(View.VISIBLE);
            } else {
                this.chargingIconVisibility.set(View.INVISIBLE);
            }
        }
        if (powerPack != null) {
            this.stateOfCharge.set(String.valueOf(powerPack.state_of_charge_pct));
            // The first element of the time-to-charge pair is read through Number, so any boxed
            // numeric type works.
            long ttc = ((Number) ZeroDataHolder.getInstance().getTimeToCharge().first).longValue();
            // Zero current or a non-positive estimate shows the placeholder instead of a duration.
            if (powerPack.battery_current_a == 0 || ttc <= 0) {
                this.timeToCharge.set(notAvailableText);
            } else {
                this.timeToCharge.set(DurationFormatter.formatDuration(ttc));
            }
        }

        // When both packets exist this overwrites averageWattHours, including the MY13/MY14 value
        // above.
        if(batteryStatus != null && dashStatus3 != null)
        {
            double kw = batteryStatus.total_power_used_kw;
            // The packet stores watt-hours per km times 100; for example, 8550 becomes 85.5.
            double whpkm = ((double)dashStatus3.watthours_per_km_lifetime_x100 / 100 );
            // The rounded result is whpkm times kw divided by kilometersToMiles(kw), so kw affects
            // it only through the converter's ratio.
            averageWattHours = Math.round((whpkm * kw) / UnitSettings.converter.kilometersToMiles(kw));
        }

    }


    @Override
    public void onConnectionStateChange(boolean isConnected) {
        if (isConnected) {
            checkFirmwareUpdates();
        }
    }

    @Override
    public void onMessageRead(BaseBody messageBaseBody) {
        // Every message, whatever its type, ends in a full dashboard refresh after the optional
        // one-shot banner update.
        super.onMessageRead(messageBaseBody);
        if(messageBaseBody instanceof BikeInfo) {
            if (!ZeroDataHolder.getInstance().suppressFirmwareBanner && !bikeInfoReceived) {
                    updateFirmwareBanner();
                    }
        }

        updateDashboardState();
    }

    /**
     * Needs the delegate first for its context. It chooses the statistics tracker, subscribes once
     * to BIKE_INFO and PACKET_VERSION and fills the text observables with the placeholder. In demo
     * mode or when connected it then refreshes from cached data; otherwise it shows the unknown
     * model and image.
     */
    public final void initialize() {
        if (ZeroDataHolder.getInstance().isDemoMode) {
            statisticsManager = EnergyTracker.getInstance(this.delegate.getViewContext());
        } else {
            statisticsManager = TripTracker.getInstance(this.delegate.getViewContext());
        }
        timber.log.Timber.d("SUBSCRIBING VIA DASHBOARD HEADER INIT");
        // One-time subscriptions. BIKE_INFO is also removed in onEnter in case it never fired.
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.BIKE_INFO, this);
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.PACKET_VERSION, this);
        this.notAvailableText = this.delegate.getViewContext().getString(R.string.notAvailable);
        // Only set here, so the distance unit in the label is the one in effect when initialize
        // runs.
        this.averageWattLabel.set(this.delegate.getViewContext().getString(R.string.avgWattLabel, UnitSettings.converter.getDistanceUnitLabel()));
        this.timeToCharge.set(this.notAvailableText);
        this.stateOfCharge.set(this.notAvailableText);
        this.efficiency.set(this.notAvailableText);
        this.totalPowerUsed.set(this.notAvailableText);
        this.rangeMiles.set(this.notAvailableText);
        this.modelName.set("");
        timber.log.Timber.d(String.valueOf(ZeroDataHolder.getInstance().isDemoMode));
        if(ZeroDataHolder.getInstance().isDemoMode) {
            this.demoMode.set(true);
            this.connectedVisibility.set(View.VISIBLE);
            updateDashboardState();
        }
        else if(ZeroDataHolder.getInstance().isConnected()){
            this.connectedVisibility.set(View.VISIBLE);
            updateDashboardState();
        } else {
            this.modelName.set(this.delegate.getViewContext().getString(R.string.model_unknown_title));
            this.bikeImageResId.set(R.drawable.home_zero_unknown);
        }
    }

    public final ObservableBoolean getDemoMode() {
        return demoMode;
    }

    /**
     * Starts a firmware check unless it is suppressed, then subscribes to the live packet streams
     * that onEnter removes.
     */
    @Override
    public void onExit() {
        super.onExit();
        if (!ZeroDataHolder.getInstance().suppressFirmwareBanner) {


            // Returns early while a check is pending or in demo mode, after refreshing the banner
            // either way.
            checkFirmwareUpdates();

        }
        timber.log.Timber.d("SUBSCRIBING VIA DASHBOARD HEADER");
        // These four subscriptions are the ones onEnter removes.
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.POWER_PACK, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.DASH_STATUS_3, this);

    }

    @Override
    public void onEnter() {
        super.onEnter();

        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.POWER_PACK, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BATTERY_STATUS, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.DASH_STATUS_3, this);
        // Also drops the one-time BIKE_INFO and PACKET_VERSION subscriptions from initialize if
        // they are still pending.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_INFO, this);
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.PACKET_VERSION, this);

    }

    public final ObservableField<String> getEfficiency() {
        return this.efficiency;
    }

    public final ObservableField<String> getAverageWattLabel() {
        return this.averageWattLabel;
    }

    public final ObservableInt getChargingIconVisibility() {
        return this.chargingIconVisibility;
    }

    public final ObservableField<String> getModelName() {
        return this.modelName;
    }

    public final ObservableField<String> getRangeMiles() {
        return this.rangeMiles;
    }

    public final ObservableInt getFirmwareBannerVisibility() {
        return this.firmwareBannerVisibility;
    }

    public final ObservableBoolean getConnected() {
        return this.connected;
    }

    public final ObservableInt getBikeImageResId() {
        return this.bikeImageResId;
    }

    public final ObservableField<String> getStateOfCharge() {
        return this.stateOfCharge;
    }

    public final ObservableField<String> getTimeToCharge() {
        return this.timeToCharge;
    }

    public final ObservableField<String> getTotalPowerUsed() {
        return this.totalPowerUsed;
    }

    public final ObservableInt getConnectedVisibility() {
        return this.connectedVisibility;
    }

    /**
     * The flag lives on the shared ZeroDataHolder, so it affects every later onExit and
     * onMessageRead in the process, not only this instance. The persisted per-VIN flag is left as
     * is; this only hides the banner.
     */
    public final void suppressFirmwareBanner() {

        ZeroDataHolder.getInstance().suppressFirmwareBanner = true;

        this.firmwareBannerVisibility.set(View.GONE);


        this.firmwareAvailable.set(false);
    }

    public final void notifyDelegate() {
        delegate.showNews();
    }

    /**
     * Call before initialize, since most methods here use the delegate.
     */
    public final void setDelegate(DashboardHeaderView dashboardHeaderView) {
        this.delegate = dashboardHeaderView;
    }
}
