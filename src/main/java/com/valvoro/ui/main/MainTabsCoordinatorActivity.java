/*
 * Hosts the five-tab main screen and coordinates bike-driven behaviour around it. onCreate builds
 * a ViewPager of home, battery, performance, settings and support fragments with icon-only tabs,
 * and opens the support or settings tab when the launching intent asks for it. While resumed, the
 * activity listens for board-read packets and opens the riding screen once the bike is armed. On
 * each resume and each new connection it runs a firmware check: it requests a bike-info packet,
 * limits server lookups per VIN through a JSON map kept in shared preferences, and reports any
 * update found through a banner and a system notification. Connection changes are also passed to
 * the visible home or settings fragment.
 */
package com.ValvoRo.UI.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseMessageListenerActivity;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.UI.firmware.FirmwareUpdateActivity;
import com.ValvoRo.UI.main.battery.BatteryTabFragment;
import com.ValvoRo.UI.main.home.HomeTabFragment;
import com.ValvoRo.UI.main.performance.PerformanceTabFragment;
import com.ValvoRo.UI.main.settings.SettingsTabFragment;
import com.ValvoRo.UI.main.support.SupportTabFragment;
import com.ValvoRo.UI.riding.RidingModeFragmentActivity;
import com.ValvoRo.common.FirmwareChecker;
import com.ValvoRo.common.Localization;
import com.ValvoRo.common.ZeroApplication;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.StatisticsManager;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTApiWrapper;
import com.ValvoRo.dataAccess.bluetooth.BTSession;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeInfo;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.EcuDescription;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.Ecus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.json.Fup;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class MainTabsCoordinatorActivity extends BaseMessageListenerActivity implements ControllerInterface.MessageListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * True from onResume until the riding screen is launched. It gates OnMessageRead, so one
     * resume opens at most one riding screen. onPause does not clear it, but the board-read
     * subscription ends there.
     */
    boolean isFocused = false;
    /**
     * Enables the diagnostic toasts and log lines in the firmware check; it stays false unless
     * onCreate sets it.
     */
    boolean showDebugToasts = false;

    /**
     * Banner shown while the stored flag says the connected VIN runs old firmware. Its tag holds
     * that VIN so the close button can clear the flag for the right bike.
     */
    private ViewGroup mFirmwareUpdateNeededBar;
    /**
     * Static, so every instance in the process shares it. It is set when a bike-info request is
     * sent and cleared only when the reply arrives, so repeated resumes or connections while a
     * request is pending do not send another one.
     */
    private static boolean checkingFirmwareNotifications = false;

    /**
     * Serves as the request code for the riding screen and also as the result code that makes
     * onActivityResult finish this activity.
     */
    public static final int CLOSE_APP = 999;

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * A fragment's position in this list is its tab index: 0 home, 1 battery, 2 performance, 3
         * settings, 4 support, in the order onCreate adds them. getItem returns these same
         * instances.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No text title is given, so the tabs show only the custom icon views set in onCreate.
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tabs_coordinator_layout);

        //below is getting a singleton of instance. ap context
        StatisticsManager.getInstance(this);

        initInfo();

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Add Fragments to adapter one by one
        adapter.addFragment(new HomeTabFragment(), getString(R.string.home_tag));
        adapter.addFragment(new BatteryTabFragment(), getString(R.string.battery_tag));
        adapter.addFragment(new PerformanceTabFragment(), getString(R.string.performance_tag));
        adapter.addFragment(new SettingsTabFragment(), getString(R.string.settings_tag));
        adapter.addFragment(new SupportTabFragment(), getString(R.string.support_tag));
        // The adapter must be filled before setupWithViewPager, which creates one tab per page.
        // The getTabAt(0) to getTabAt(4) calls below rely on those five tabs already existing.
        mViewPager.setAdapter(adapter);

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(mViewPager);

        View tab1_top = LayoutInflater.from(this).inflate(R.layout.main_tabs_tab_layout, null);
        tab1_top.setBackgroundResource(R.drawable.icon_home_tab);
        // Only the home icon starts selected, matching the pager's initial page 0.
        tab1_top.setSelected(true);
        mTabLayout.getTabAt(0).setCustomView(tab1_top);

        View tab2_top = LayoutInflater.from(this).inflate(R.layout.main_tabs_tab_layout, null);
        tab2_top.setBackgroundResource(R.drawable.icon_battery_tab);
        mTabLayout.getTabAt(1).setCustomView(tab2_top);

        View tab3_top = LayoutInflater.from(this).inflate(R.layout.main_tabs_tab_layout, null);
        tab3_top.setBackgroundResource(R.drawable.icon_performance_tab);
        mTabLayout.getTabAt(2).setCustomView(tab3_top);

        View tab4_top = LayoutInflater.from(this).inflate(R.layout.main_tabs_tab_layout, null);
        tab4_top.setBackgroundResource(R.drawable.icon_settings_tab);
        mTabLayout.getTabAt(3).setCustomView(tab4_top);

        View tab5_top = LayoutInflater.from(this).inflate(R.layout.main_tabs_tab_layout, null);
        tab5_top.setBackgroundResource(R.drawable.icon_support_tab);
        mTabLayout.getTabAt(4).setCustomView(tab5_top);

        // Extras on the launching intent choose the first page shown, and support wins if both
        // flags are set. This is the path taken when the firmware notification creates the
        // activity afresh.
        if (getIntent().getExtras() != null) {
            final Bundle bundle = getIntent().getExtras();
            if (bundle.getBoolean("TesterActivity.FLAG_GO_TO_SUPPORT", false)) {
                mViewPager.setCurrentItem(4);
            } else if (bundle.getBoolean("TesterActivity.FLAG_GO_TO_SETTINGS", false)) {
                mViewPager.setCurrentItem(3);
            }
        }

        mFirmwareUpdateNeededBar = (ViewGroup) findViewById(R.id.firmware_update_new_firmware_available);
        mFirmwareUpdateNeededBar.setOnClickListener(firmwareUpdateNeededBarClickListener);
        findViewById(R.id.close_firmware_update_needed).setOnClickListener(firmwareUpdateNeededCloseClickListener);

        if (!"release".equals("release")) {
            showDebugToasts = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        // Handles the support flag when an existing instance receives the notification intent
        // instead of being recreated. Unlike onCreate, this path ignores the settings flag, and
        // mViewPager is null-checked because only onCreate assigns it.
        final Bundle bundle = intent.getExtras();
        if (bundle != null) {
            final boolean goToSupport = bundle.getBoolean("TesterActivity.FLAG_GO_TO_SUPPORT", false);
            if (goToSupport && mViewPager != null) {
                mViewPager.setCurrentItem(4);
            }
        }
    }

    private void initInfo() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        //sets unit info
        Localization.currUnit = Localization.Units.values()[Integer.valueOf(sharedPref.getString(getString(R.string.units), "0"))];
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry
        FlurryAgent.setVersionName("1.6.50");
        // Each onStart opens an analytics session that onStop closes, so sessions follow the
        // activity's visible lifetime.
        FlurryAgent.onStartSession(this, getString(R.string.flurryKey));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isFocused = true;
        // Subscribing here and unsubscribing in onPause means armed-bike detection runs only while
        // this screen is in front.
        ZeroDataHolder.getInstance().subscribe(PacketBodyType.BIKE_BOARD_READ, this);
        // Runs on every resume. The static flag and the per-VIN time window keep this from
        // reaching the server each time.
        checkFirmwareNotification();
    }

    private View.OnClickListener firmwareUpdateNeededBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps do nothing until a bike-info packet has been received. After that, bikes that
            // support in-app firmware go to the update screen and other bikes get a dealership
            // message.
            BikeInfo bi = ZeroDataHolder.getInstance().getBikeInfoPacket();

            if (bi != null) {
                if (ZeroDataHolder.supportsInAppFirmware()) {
                    final Intent firmwareUpdateIntent = new Intent(MainTabsCoordinatorActivity.this, FirmwareUpdateActivity.class);
                    startActivity(firmwareUpdateIntent);
                } else {
                    Toast.makeText(MainTabsCoordinatorActivity.this, R.string.firmware_update_mbb_needs_dealership_update, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private View.OnClickListener firmwareUpdateNeededCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MainTabsCoordinatorActivity.this.hideFirmwareNotificationNeededBar();
        }
    };

    private void updateFirmwareUpdateNeededBar() {
        BikeInfo bi = ZeroDataHolder.getInstance().getBikeInfoPacket();
        if (bi != null) {
            // The tag is refreshed with the current VIN even when the bar ends up hidden, so
            // closing the bar clears the flag for the right bike. Without bike info the bar keeps
            // its previous visibility and tag.
            mFirmwareUpdateNeededBar.setTag(bi.vin);
            if (FirmwareChecker.isRunningOldFirmware(this, bi.vin)) {
                mFirmwareUpdateNeededBar.setVisibility(View.VISIBLE);
            } else {
                mFirmwareUpdateNeededBar.setVisibility(View.GONE);
            }
        }
    }

    private void checkFirmwareNotification() {
        // The banner reflects the stored flag at once, before any new check finishes.
        updateFirmwareUpdateNeededBar();

        // No check runs in demo mode, and none runs while an earlier bike-info request is still
        // waiting for its reply.
        if (!checkingFirmwareNotifications && !ZeroDataHolder.getInstance().isDemoMode) {
            checkingFirmwareNotifications = true;

            if (showDebugToasts) {
                Toast.makeText(ZeroApplication.getAppContext(), "Checking for new firmware update", Toast.LENGTH_LONG).show();
                Timber.d("CHECKING FIRMWARE NOTIFICATIONS");
            }

            // The one-time listener is registered before the request packet is sent at the end of
            // this method, so the bike's reply is handled here exactly once.
            ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.BIKE_INFO, new ControllerInterface.MessageListener() {
                @Override
                public void OnMessageRead(BaseBody messageBaseBody) {
                    // Cleared first so that every exit below, including the early returns, lets
                    // the next check run.
                    checkingFirmwareNotifications = false;
                    final BikeInfo bikeInfo = (BikeInfo) messageBaseBody;
                    final ZeroDataHolder.ModelYear modelYear = ZeroDataHolder.getInstance().getBikeModelYear();

                    // Model year 2013 bikes return here before any preference is read or written,
                    // so they never get a timestamp.
                    if (ZeroDataHolder.ModelYear.Y2013.equals(modelYear)) {
                        //MY13 does not support firmware checking
                        if (showDebugToasts) {
                            Toast.makeText(ZeroApplication.getAppContext(), "MY13 does not support any type of firmware checking", Toast.LENGTH_LONG).show();
                            Timber.d("MY13 does not support any type of firmware checking");
                        }
                        return;
                    }

                    final String vin = bikeInfo.vin;

                    if (showDebugToasts) {
                        Toast.makeText(ZeroApplication.getAppContext(), "Checking against bike info", Toast.LENGTH_LONG).show();
                        Timber.d("ON MESSAGE READ");
                    }

                    // When have we last checked this vin.
                    final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MainTabsCoordinatorActivity.this);
                    final String lastFirmwareCheckStr = sharedPref.getString("PREF_FIRMWARE_UPDATE_LAST_CHECK", "");
                    final Gson gson = new Gson();

                    Type typeOfHashMap = new TypeToken<HashMap<String, Long>>() {
                    }.getType();

                    // Maps each VIN to the time of its last check in epoch seconds, stored as
                    // JSON. When the preference is missing, its string is empty, parsing gives
                    // null, and an empty map is used instead.
                    HashMap<String, Long> storedCheckByVin = gson.fromJson(lastFirmwareCheckStr, typeOfHashMap);
                    if (storedCheckByVin == null) {
                        storedCheckByVin = new HashMap<>();
                    }
                    // Copied into a final local because the anonymous listener below captures it,
                    // and Java only allows capturing locals that are never reassigned;
                    // storedCheckByVin is reassigned above.
                    final HashMap<String, Long> lastCheckByVin = storedCheckByVin;

                    Timber.d(lastCheckByVin.toString());

                    final boolean DEVELOPMENT_MODE = sharedPref.getBoolean(getString(R.string.preference_dev_mode), false);

                    final int SECONDS_PER_DAY = 24 * 60 * 60;
                    final int SECONDS_PER_WEEK = 7 * SECONDS_PER_DAY;

                    // 1 week, or 10 minutes in dev mode
                    final long MAX_ELAPSED_TIME_BETWEEN_SERVER_CHECK_SECONDS = DEVELOPMENT_MODE ? 10 * 60 : SECONDS_PER_WEEK;
                    final long nowSeconds = System.currentTimeMillis() / 1000;

                    // When did we last check this vin?
                    long lastFirmwareCheck = 0;
                    if (lastCheckByVin.containsKey(vin)) {
                        lastFirmwareCheck = lastCheckByVin.get(vin);
                    }

                    final SharedPreferences.Editor editor = sharedPref.edit();

                    // When an update is already known, no server call is made. The timestamp moves
                    // to now, so the window restarts from the last time the old firmware was seen.
                    if (FirmwareChecker.isRunningOldFirmware(MainTabsCoordinatorActivity.this, vin)) {
                        if (showDebugToasts) {
                            Toast.makeText(ZeroApplication.getAppContext(), "Known old firmware running. Resetting highwater mark to now.", Toast.LENGTH_LONG).show();
                        }

                        // We know we're running old firmware; reset the last check time to now.
                        lastCheckByVin.put(vin, nowSeconds);
                        editor.putString("PREF_FIRMWARE_UPDATE_LAST_CHECK", gson.toJson(lastCheckByVin));
                        editor.commit();
                    } else {
                        // Example with the weekly window: last check at 1000 and now at 605800
                        // gives a gap of 604800, still within the window, so nothing happens. One
                        // second later the server is queried.
                        if (lastFirmwareCheck != 0 && (nowSeconds - lastFirmwareCheck) <= MAX_ELAPSED_TIME_BETWEEN_SERVER_CHECK_SECONDS) {
                            if (showDebugToasts) {
                                Toast.makeText(ZeroApplication.getAppContext(), "Not checking server. Not within window", Toast.LENGTH_LONG).show();
                            }

                            return;
                        }

                        if (!haveNetworkConnection()) {
                            if (showDebugToasts) {
                                Toast.makeText(ZeroApplication.getAppContext(), "No networking connection found. Will retry in thirty minutes.", Toast.LENGTH_LONG).show();
                            }

                            // Try again in a little bit, we lost our networking connection.
                            lastCheckByVin.put(vin, nowSeconds - MAX_ELAPSED_TIME_BETWEEN_SERVER_CHECK_SECONDS + (SECONDS_PER_DAY / 48));
                            editor.putString("PREF_FIRMWARE_UPDATE_LAST_CHECK", gson.toJson(lastCheckByVin));
                            editor.commit();

                            return;
                        }

                        final FirmwareChecker firmwareChecker = new FirmwareChecker(MainTabsCoordinatorActivity.this, FirmwareChecker.FirmwarePhasing.BOTH_MBB_BMS, new FirmwareChecker.FirmwareCheckerListener() {
                            @Override
                            public boolean listenerContextStillExists() {
                                return true;
                            }

                            @Override
                            public void onFupServerBOMDownload(String responseString, Fup fup) {
                            }

                            @Override
                            public void onFirmwareCheckResultBikeInfo(boolean hasDealershipUpdate, boolean hasNonDealershipUpdate) {
                                // Both result callbacks, for bike info and for ECUs, pass their
                                // dealership and consumer flags to the shared handler below.
                                onFirmwareCheckResult(hasDealershipUpdate, hasNonDealershipUpdate);
                            }

                            @Override
                            public void onFirmwareCheckResultEcus(Fup currentFup, Ecus ecus, ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> pendingAvailableECUFirmware, ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allEcuFirmware, boolean flaggedForDealershipUpdate, boolean flaggedForConsumerUpdate) {
                                onFirmwareCheckResult(flaggedForDealershipUpdate, flaggedForConsumerUpdate);
                            }

                            @Override
                            public void onFirebaseBOMDownload(Fup fup) {
                            }

                            @Override
                            public void onFirebaseBOMDownloadError(String errorMessage) {
                            }

                            @Override
                            public void onFupServerBOMDownloadError(int errorCode) {
                                if (showDebugToasts) {
                                    Timber.d("BOM Download Error. Postponing the next check thirty minutes");
                                    Toast.makeText(ZeroApplication.getAppContext(), "BOM download error. Postponing the next check to thirty minutes.", Toast.LENGTH_LONG).show();
                                }

                                // Uses the same 1800-second back-off as the no-network case, so a
                                // failed download is retried half an hour later rather than a week
                                // later.
                                lastCheckByVin.put(vin, nowSeconds - MAX_ELAPSED_TIME_BETWEEN_SERVER_CHECK_SECONDS + (SECONDS_PER_DAY / 48));
                                editor.putString("PREF_FIRMWARE_UPDATE_LAST_CHECK", gson.toJson(lastCheckByVin));
                                editor.commit();
                            }

                            // Perform the result handling common to both the BMS and MBB searches.
                            private void onFirmwareCheckResult(boolean flaggedForDealershipUpdate, boolean flaggedForConsumerUpdate) {
                                // OK we downloaded and parsed the FUP for this vin. If it's still valid, we're not going to need to check
                                // on this vin again until the check window has passed.
                                lastCheckByVin.put(vin, nowSeconds);
                                editor.putString("PREF_FIRMWARE_UPDATE_LAST_CHECK", gson.toJson(lastCheckByVin));
                                editor.commit();

                                // Do we find any new firmware.
                                if (flaggedForDealershipUpdate || flaggedForConsumerUpdate) {
                                    if (showDebugToasts) {
                                        Toast.makeText(ZeroApplication.getAppContext(), "New firmware found!", Toast.LENGTH_LONG).show();
                                    }

                                    // Mark that we have a firmware update.
                                    FirmwareChecker.setIsRunningOldFirmware(MainTabsCoordinatorActivity.this, vin, true);

                                    // The banner refresh must follow setIsRunningOldFirmware,
                                    // since updateFirmwareUpdateNeededBar reads that stored flag
                                    // to decide whether to show the bar.
                                    showFirmwareUpdateNotification(flaggedForConsumerUpdate /* inapp */);
                                    updateFirmwareUpdateNeededBar();
                                } else {
                                    if (showDebugToasts) {
                                        Toast.makeText(ZeroApplication.getAppContext(), "No new firwmare found.", Toast.LENGTH_LONG).show();
                                    }

                                    Timber.d("No new firmware found");
                                }
                            }
                        });

                        // Results are delivered to the listener registered above.
                        firmwareChecker.makeCurrentBuildRequest();
                    }
                }
            });

            // fire off a request to request the bike info packet if we can.
            final BTApiWrapper.ZeroBtPacketBytes bikeInfoPacket = BikeInfo.createBikeInfoPacket();
            // Sends the request whose BIKE_INFO reply the one-time listener above is waiting for.
            ControllerHolder.getInstance().getController().sendMessage(bikeInfoPacket);
        }
    }

    private boolean haveNetworkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only Wi-Fi and mobile networks count, and any one of them that is connected or
        // connecting is enough to return true.
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (("WIFI".equalsIgnoreCase(ni.getTypeName()) || "MOBILE".equalsIgnoreCase(ni.getTypeName()))) {
                if (ni.isConnectedOrConnecting()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void showFirmwareUpdateNotification(boolean isInAppOkay) {
        // The default is the dealership text with no tap action. Bikes that support in-app
        // firmware get the new-firmware text instead, plus a tap that reopens this activity on the
        // support tab.
        String notificationText = getString(R.string.firmware_update_mbb_needs_dealership_update);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this).setColor(ResourcesCompat.getColor(this.getResources(), R.color.gray_color, null))
                        .setSmallIcon(R.drawable.icon_home_down_2).setAutoCancel(true);

        if (ZeroDataHolder.supportsInAppFirmware()) {
            //go to activity
            final Intent intent = new Intent(this, MainTabsCoordinatorActivity.class);

            // Clears anything above this activity so a notification can go straight back to the app
            // from the phone's notification drawer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TesterActivity.FLAG_GO_TO_SUPPORT", true);

            // FLAG_UPDATE_CURRENT keeps an existing matching pending intent but replaces its
            // extras with these.
            final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);

            notificationText = getString(R.string.firmware_update_new_firmware_available);
        }

        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(notificationText));
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        // The notification is posted below with the fixed id 0, so a later update notice replaces
        // an earlier one instead of stacking.
        notificationBuilder.setContentText(notificationText);

        // Build the notification
        Notification notification = notificationBuilder.build();

        // Get the notification manager
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Issue the notification
        notificationManager.notify(0, notification);
    }

    private void hideFirmwareNotificationNeededBar() {
        // The VIN comes from the tag set in updateFirmwareUpdateNeededBar. Once the flag is
        // cleared, later checks find no known update, and the timestamp set while the flag was on
        // keeps the server from being asked again until the window passes.
        String vin = (String) mFirmwareUpdateNeededBar.getTag();
        if (vin != null) {
            FirmwareChecker.setIsRunningOldFirmware(this, vin, false);
        }

        mFirmwareUpdateNeededBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Matches the subscription made in onResume.
        ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_BOARD_READ, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the shared controller, data holder and Bluetooth session whenever this
        // activity is destroyed, then saves statistics. Any throwable is caught and printed, so a
        // failing step skips the steps after it, yet onDestroy still returns.
        try {
            Log.e(TAG, "Inside onDestroy");
            ControllerHolder.getInstance().finalize();
            ZeroDataHolder.getInstance().finalize();
            BTSession.getInstance().stop();
            StatisticsManager.getInstance(this).saveToSharedPreferences(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnMessageRead(BaseBody messageBaseBody) {
        if (messageBaseBody instanceof BikeBoardRead) {
            BikeBoardRead bikeBoardRead = (BikeBoardRead) messageBaseBody;
            // isFocused is cleared before the launch so that further armed packets during the same
            // resume do not start a second riding screen.
            if (bikeBoardRead.bike_armed && isFocused) {
                //when bike is armed, opens the riding screen
                isFocused = false;
                final Intent ridingScreenIntent = new Intent(this, RidingModeFragmentActivity.class);
                ridingScreenIntent.putExtra("isDemoMode", false);
                FlurryAgent.logEvent(getString(R.string.useOfRidingScreen));
                // Started for a result so the riding screen can close this activity as well by
                // returning CLOSE_APP.
                startActivityForResult(ridingScreenIntent, CLOSE_APP);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; any request code returning CLOSE_APP finishes this
        // activity.
        if (resultCode == CLOSE_APP) {
            finish();
        }
    }

    @Override
    public boolean equals(Object aThat) {
        if (aThat == null)
            return false;
        // compares by class name
        return (this.getClass().getName() == aThat.getClass().getName());
    }

    @Override
    public int hashCode() {
        // Depends only on the class, so every instance hashes alike, consistent with equals, which
        // compares class names.
        int result = 17;
        result = 31 * result + this.getClass().hashCode();
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onConnectionChanged(BaseSearchDeviceActivity.ConnectionStatusEnum status) {
        super.onConnectionChanged(status);
        Log.d("BIKE CONNECT", "onConnectedChanged");
        // Each new connection reruns the firmware check, which then asks the newly connected bike
        // for its info.
        if (status == BaseSearchDeviceActivity.ConnectionStatusEnum.CONNECTED) {
            checkFirmwareNotification();
        }

        final ViewPagerAdapter viewPagerAdapter = (ViewPagerAdapter) mViewPager.getAdapter();
        // Only the fragment on the current page hears about the change, and only if it is the home
        // or settings tab; the other tabs get nothing here.
        final Fragment fragment = viewPagerAdapter.getItem(mViewPager.getCurrentItem());

        if (fragment != null) {
            if (fragment instanceof HomeTabFragment) {
                ((HomeTabFragment) fragment).onBikeConnectionChange(status);
            } else if (fragment instanceof SettingsTabFragment) {
                ((SettingsTabFragment) fragment).onBikeConnectionChange(status);
            }
        }
    }
}
