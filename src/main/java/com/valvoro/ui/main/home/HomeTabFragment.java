/*
 * Drives the home tab. It inflates the layout and shows the bike's image and title. It fills the
 * charge, energy and CO2 cells from packets cached in the ZeroDataHolder singleton, and runs a
 * sliding billboard of news links fetched over the network. On each onResume the tab subscribes
 * one-time to BIKE_INFO, redraws the bike area and fills the cells from cached packets. It then
 * either requests news or, when offline, registers a connectivity receiver that requests news once
 * a mobile or Wi-Fi link is up. onPause stops the billboard and unregisters that receiver. New
 * packets arrive through OnMessageRead, which pairs each with the cached others and hands the set
 * to fillFields.
 */
package com.ValvoRo.UI.main.home;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.util.Pair;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ValvoRo.R;
import com.ValvoRo.UI.BaseSearchDeviceActivity;
import com.ValvoRo.UI.main.RefreshingFragment;
import com.ValvoRo.common.Globals;
import com.ValvoRo.common.JacksonRequest;
import com.ValvoRo.common.Localization;
import com.ValvoRo.common.Tools;
import com.ValvoRo.common.ZeroApplication;
import com.ValvoRo.dataAccess.BikeModel;
import com.ValvoRo.dataAccess.RideDataRecorder;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.ZeroMessageItem;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BatteryStatus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeBoardRead;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeInfo;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.DashStatus3;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PowerPack;
import com.ValvoRo.dataAccess.json.Links;
import com.ValvoRo.dataAccess.json.News;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dordatec.slidingbillboardlib.Message;
import com.dordatec.slidingbillboardlib.OnTextItemClickListener;
import com.dordatec.slidingbillboardlib.SlidingBillboard;

import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class HomeTabFragment extends RefreshingFragment {
    private static final String LOG_TAG = HomeTabFragment.class.getSimpleName();
    /**
     * Drawable shown by setBikeImage when the model year matches none of the handled years.
     */
    private static final int UNKOWN_MOTORBIKE_IMAGE_ID = R.drawable.home_zero_unknown;
    private View mBluetoothHelp;
    private TextView mLocationString;
    private LinearLayout mLayout;

    private final String EMPTY_STRING = "";
    private final int STRING_PADDING_NUM = 107;
    private final int STRING_PADDING_SIZE = 430;

    private final int TRANSPERANCY_HALF_ALPHA = 127;
    private final int TRANSPERANCY_OPAQUE_ALPHA = 255;

    private TextView mTxtStateOfCharge;
    private TextView mTxtTimeToCharge;
    private TextView mTxtCO2vsGas;
    private TextView mTxtWatt;
    private TextView mTxtAvgWatt;
    private TextView mTxtAvgWattTitle;
    private TextView mTxtCO2vsGasTitle;
    private TextView mTxtStreaming;

    private SlidingBillboard mSlidingBillboard;

    /**
     * Design height in dp of the top logo; onGlobalLayout divides the measured logo height by the
     * same value, written there as a literal.
     */
    private final float IMAGE_HEIGHT = 46;

    /**
     * Links from the last successful news response; replaced on every response, even one whose
     * list is null or empty.
     */
    private List<Links> links;
    private String url = "http://www.bikemaker.example/app/featured.php";
    /**
     * Non-null only while registered: onResume creates and registers it when offline, and onPause
     * unregisters it and clears it so the next offline onResume can register a fresh one.
     */
    private ConnectionChangeReceiver mConnectionChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false, so the returned LinearLayout is handed back from this method and
        // the fragment machinery attaches it.
        this.mLayout = (LinearLayout) inflater.inflate(R.layout.tab_home, container, false);
        this.mTxtStateOfCharge = (TextView) this.mLayout.findViewById(R.id.txtStateOfCharge);
        this.mTxtTimeToCharge = (TextView) this.mLayout.findViewById(R.id.txtTimeToCharge);
        this.mTxtCO2vsGas = (TextView) this.mLayout.findViewById(R.id.txtCO2vsGas);
        this.mTxtCO2vsGasTitle = (TextView) this.mLayout.findViewById(R.id.txtCO2vsGasTitle);
        this.mTxtWatt = (TextView) this.mLayout.findViewById(R.id.txtTotalWatt);
        this.mTxtAvgWatt = (TextView) this.mLayout.findViewById(R.id.txtAvgWatt);
        this.mTxtAvgWattTitle = (TextView) this.mLayout.findViewById(R.id.txtAvgWattTitle);
        this.mTxtStreaming = (TextView) this.mLayout.findViewById(R.id.textStreaming);
        this.mLocationString = (TextView) this.mLayout.findViewById(R.id.locationString);
        // Tapping the location text only lists the recorded ride data files and logs how many
        // there are; it changes nothing on screen.
        this.mLocationString.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZeroApplication.getRideDataRecorder();
                List<File> mRideDataFiles = RideDataRecorder.getRideDataFiles(HomeTabFragment.this.getActivity());
                Log.d("HomeTabFragment", "Num files: " + mRideDataFiles.size());
            }
        });
        this.mSlidingBillboard = (SlidingBillboard) this.mLayout.findViewById(R.id.sliding_billboard);
        // Each billboard item opens its URL with an ACTION_VIEW intent; the cast to
        // ZeroMessageItem holds because makeNewsRequest fills the billboard only with
        // ZeroMessageItem objects.
        this.mSlidingBillboard.setOnTextClickListener(new OnTextItemClickListener() {
            private final String LINK_INVALID = "link invalid";

            @Override
            public void onItemClicked(Object item) {
                ZeroMessageItem message = (ZeroMessageItem) item;
                String url2 = message.getUrl();
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(url2));
                // When no installed app can handle the URI, startActivity throws
                // ActivityNotFoundException; catching it keeps the tap from crashing the fragment,
                // and only a log line results.
                try {
                    HomeTabFragment.this.startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    Log.e(HomeTabFragment.LOG_TAG, this.LINK_INVALID);
                }
            }
        });
        this.mSlidingBillboard.setTextColor(getResources().getColorStateList(R.color.text_selector));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the billboard text is 13 sp and scales with the
        // user's font setting.
        this.mSlidingBillboard.setTextSize(2, 13.0f);
        this.mSlidingBillboard.setAnimationSpeed(SlidingBillboard.AnimationSpeed.x2);
        this.mBluetoothHelp = this.mLayout.findViewById(R.id.bluetooth_help);
        this.mBluetoothHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bluetoothHelpIntent = new Intent(HomeTabFragment.this.getActivity(), BluetoothHelpActivity.class);
                HomeTabFragment.this.startActivity(bluetoothHelpIntent);
            }
        });
        // The listener stays registered and fires on every layout pass, but the zero check makes
        // the ratio computed once per process into a shared global. If the logo still measures 0
        // px, the ratio stays 0 and the next pass tries again. Example: a logo laid out at 138 px
        // gives 138 / 46 = 3.0 pixels per dp.
        this.mLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Globals.gDpToPixelRatio == 0.0f) {
                    ImageView imgTopLogo = (ImageView) HomeTabFragment.this.mLayout.findViewById(R.id.imgTopLogo);
                    float currTopLogoHeight = imgTopLogo.getHeight();
                    Globals.gDpToPixelRatio = currTopLogoHeight / 46.0f;
                }
            }
        });
        return this.mLayout;
    }

    public void onBikeConnectionChange(BaseSearchDeviceActivity.ConnectionStatusEnum newStatus) {
        Log.d("BIKE CONNECT", "onBikeConnectionChange");
        // On connect the bike UI is not redrawn here; it waits for the one-time BIKE_INFO packet,
        // and OnMessageRead redraws it once model data has arrived. Any other status redraws at
        // once with whatever the holder reports.
        if (newStatus.equals(BaseSearchDeviceActivity.ConnectionStatusEnum.CONNECTED)) {
            ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.BIKE_INFO, this);
        } else {
            updateBikeUi();
        }
    }

    private void updateBikeUi() {
        // Connection events can arrive before onCreateView or after the view is destroyed; without
        // a view there is nothing to update.
        if (getView() != null) {
            boolean isUnknownYear = false;
            boolean isConnected = ZeroDataHolder.getInstance().isConnected();
            BikeModel bikeModel = ZeroDataHolder.getInstance().getBikeModel();
            FrameLayout appInfoLayout = (FrameLayout) this.mLayout.findViewById(R.id.lytAppInfoLayout);
            ImageView bikeImage = (ImageView) appInfoLayout.findViewById(R.id.tab_home_bike_image);
            TextView bikeImageText = (TextView) appInfoLayout.findViewById(R.id.tab_home_bike_image_text);
            // Visibility 8 is View.GONE and 0 is View.VISIBLE; in demo mode or when connected the
            // hint text is hidden, otherwise it shows the disconnected hint.
            if (isConnected || ZeroDataHolder.getInstance().isDemoMode) {
                bikeImageText.setVisibility(8);
            } else {
                bikeImageText.setText(getString(R.string.HOME_VE_MODEL_DISCONNECTED_INFO));
                bikeImageText.setVisibility(0);
            }
            // Runs after the hint is set so that, for an unknown year, setBikeImage can replace
            // the hint with the unknown-model text and set the title itself.
            isUnknownYear = setBikeImage(false, isConnected, bikeModel, bikeImage, bikeImageText);
            // Demo mode always shows the demo title. Outside demo mode the title is written only
            // when the year is known, so the title set by setBikeImage for an unknown year is not
            // overwritten.
            if (!ZeroDataHolder.getInstance().isDemoMode) {
                if (!isUnknownYear) {
                    if (!ZeroDataHolder.getInstance().getBikeModel().equals(BikeModel.UNKNOWN)) {
                        // For a known model the title is the year label, a space and the model
                        // name; a year label L and a model name N give "L N". An UNKNOWN model
                        // shows only its name.
                        String homeTitle = String.format("%1$s %2$s", ZeroDataHolder.getInstance().getBikeModelYear().getLabel(), getString(bikeModel.stringResId));
                        ((TextView) this.mLayout.findViewById(R.id.homeTitle)).setText(homeTitle);
                    } else {
                        String homeTitle2 = String.format("%1$s", getString(bikeModel.stringResId));
                        ((TextView) this.mLayout.findViewById(R.id.homeTitle)).setText(homeTitle2);
                    }
                }
            } else {
                ((TextView) this.mLayout.findViewById(R.id.homeTitle)).setText(R.string.demoMode);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribing one-time means the BIKE_INFO packet triggers a single bike UI redraw in
        // OnMessageRead, which then unsubscribes.
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.BIKE_INFO, this);
        updateBikeUi();
        fillFieldsFromDataHolder();
        // When online, the news request runs, the offline notice is hidden, and the method returns
        // early, so no connectivity receiver is registered.
        if (Tools.haveNetworkConnection(getActivity())) {
            makeNewsRequest();
            this.mTxtStreaming.setText("");
            this.mTxtStreaming.setVisibility(8);
            this.mSlidingBillboard.startSliding();
            return;
        }
        String txt = getActivity().getResources().getString(R.string.no_network_connection);
        this.mTxtStreaming.setText(txt);
        this.mTxtStreaming.setVisibility(0);
        this.mSlidingBillboard.stopSliding();
        // Registered only when offline and only if none is held, so repeated resumes while offline
        // do not register twice.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        if (this.mConnectionChangeReceiver == null) {
            this.mConnectionChangeReceiver = new ConnectionChangeReceiver();
            getActivity().registerReceiver(this.mConnectionChangeReceiver, intentFilter);
        }
    }

    private void makeNewsRequest() {
        ZeroApplication application = (ZeroApplication) getActivity().getApplication();
        RequestQueue queue = ZeroApplication.getRequestQueue();
        // Method 0 is Volley's GET; the response body is mapped onto a News object by
        // JacksonRequest.
        JacksonRequest<News> request = new JacksonRequest<>(0, this.url, News.class, new Response.Listener<News>() {
            @Override
            public void onResponse(News response) {
                HomeTabFragment.this.links = response.getLinks();
                // A null or empty link list leaves the billboard's current messages and the
                // offline notice as they are.
                if (HomeTabFragment.this.links != null && HomeTabFragment.this.links.size() > 0) {
                    ArrayList<Message> messages = new ArrayList<>();
                    for (Links linkObj : HomeTabFragment.this.links) {
                        Message item = new ZeroMessageItem(linkObj.getTitle(), linkObj.getUrl());
                        messages.add(item);
                    }
                    HomeTabFragment.this.mSlidingBillboard.setMessages(messages);
                    // The response can arrive after the fragment is detached; touching the views
                    // is limited to the case where the fragment is still added.
                    if (HomeTabFragment.this.isAdded()) {
                        HomeTabFragment.this.mTxtStreaming.setVisibility(8);
                        HomeTabFragment.this.mSlidingBillboard.startSliding();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        queue.add(request);
    }

    /**
     * Picks the bike picture by model year, newest checked first, each year offering a connected
     * and a disconnected image from the BikeModel. Demo mode overrides the year and always shows
     * the same demo picture. Returns the passed flag unchanged unless no year matches, in which
     * case it returns true.
     */
    private boolean setBikeImage(boolean isUnknownYear, boolean isConnected, BikeModel bikeModel, ImageView bikeImage, TextView bikeImageText) {
        if (ZeroDataHolder.getInstance().isDemoMode) {
            bikeImage.setImageResource(R.drawable.image_home_zero_fx_17);
        } else if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2018)) {
            if (!isConnected) {
                bikeImage.setImageResource(bikeModel.imageDisconnected2018Id);
            } else {
                bikeImage.setImageResource(bikeModel.imageResId2018);
            }
        } else if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2017)) {
            if (!isConnected) {
                bikeImage.setImageResource(bikeModel.imageDisconnected2017Id);
            } else {
                bikeImage.setImageResource(bikeModel.imageResId2017);
            }
        } else if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2016)) {
            if (!isConnected) {
                bikeImage.setImageResource(bikeModel.imageDisconnected2016Id);
            } else {
                bikeImage.setImageResource(bikeModel.imageResId2016);
            }
        } else if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2015)) {
            if (!isConnected) {
                bikeImage.setImageResource(bikeModel.imageDisconnected2015Id);
            } else {
                bikeImage.setImageResource(bikeModel.imageResId2015);
            }
        } else if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2014)) {
            if (!isConnected) {
                bikeImage.setImageResource(bikeModel.imageDisconnected2014Id);
            } else {
                bikeImage.setImageResource(bikeModel.imageResId2014);
            }
        } else if (ZeroDataHolder.getInstance().getBikeModelYear().equals(ZeroDataHolder.ModelYear.Y2013)) {
            if (!isConnected) {
                bikeImage.setImageResource(bikeModel.imageDisconnectedId);
            } else {
                bikeImage.setImageResource(bikeModel.imageResId);
            }
        } else {
            // Unknown year: besides the placeholder image, this branch shows the unknown-model
            // hint and title itself, because updateBikeUi skips its own title when this returns
            // true.
            isUnknownYear = true;
            bikeImage.setImageResource(UNKOWN_MOTORBIKE_IMAGE_ID);
            bikeImageText.setVisibility(0);
            bikeImageText.setText(getString(R.string.HOME_VE_MODEL_UNKOWN_INFO));
            ((TextView) this.mLayout.findViewById(R.id.homeTitle)).setText(R.string.HOME_VE_MODEL_UNKNOWN_TITLE);
        }
        return isUnknownYear;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may never have been created if the fragment is paused early, hence the null
        // check.
        if (this.mSlidingBillboard != null) {
            this.mSlidingBillboard.stopSliding();
        }
        // Non-null means onResume registered it; unregistering one that was never registered would
        // throw, so the null check is required.
        if (this.mConnectionChangeReceiver != null) {
            getActivity().unregisterReceiver(this.mConnectionChangeReceiver);
            this.mConnectionChangeReceiver = null;
        }
    }

    @Override
    protected void setNeededBodyTypes() {
        // These four packet types are exactly those fillFields can show; BIKE_INFO is handled
        // separately through the one-time subscription.
        this.arrNeededBodyTypes.add(PacketBodyType.POWER_PACK);
        this.arrNeededBodyTypes.add(PacketBodyType.BATTERY_STATUS);
        this.arrNeededBodyTypes.add(PacketBodyType.BIKE_BOARD_READ);
        this.arrNeededBodyTypes.add(PacketBodyType.DASH_STATUS_3);
    }

    @Override
    public void OnMessageRead(BaseBody pPacketBody) {
        PowerPack powerPackSaved = ZeroDataHolder.getInstance().getPowerPackPacket();
        BatteryStatus batteryStatusSaved = ZeroDataHolder.getInstance().getBatteryPacket();
        BikeBoardRead bikeBoardReadSaved = ZeroDataHolder.getInstance().getBikeBoardPacket();
        DashStatus3 dashStatusReadSaved = ZeroDataHolder.getInstance().getDashStatus3Packet();
        ArrayList<BaseBody> arrPackets = new ArrayList<>();
        if (pPacketBody instanceof PowerPack) {
            Log.d(LOG_TAG, "POWER PACK FROM SUBSCRIBE");
            arrPackets.add(pPacketBody);
            arrPackets.add(batteryStatusSaved);
            arrPackets.add(bikeBoardReadSaved);
            arrPackets.add(dashStatusReadSaved);
        } else if (pPacketBody instanceof BatteryStatus) {
            Log.d(LOG_TAG, "BATTERY STATUS FROM SUBSCRIBE");
            arrPackets.add(pPacketBody);
            arrPackets.add(powerPackSaved);
            arrPackets.add(bikeBoardReadSaved);
            arrPackets.add(dashStatusReadSaved);
        } else if (pPacketBody instanceof BikeBoardRead) {
            Log.d(LOG_TAG, "BIKE BOARD READ FROM SUBSCRIBE");
            arrPackets.add(pPacketBody);
            arrPackets.add(powerPackSaved);
            arrPackets.add(batteryStatusSaved);
            arrPackets.add(dashStatusReadSaved);
        } else if (pPacketBody instanceof BikeInfo) {
            ZeroDataHolder.getInstance().unsubscribe(PacketBodyType.BIKE_INFO, this);
            updateBikeUi();
        } else if (pPacketBody instanceof DashStatus3) {
            Log.d(LOG_TAG, "DASH STATUS 3 READ FROM SUBSCRIBE");
            arrPackets.add(pPacketBody);
            arrPackets.add(powerPackSaved);
            arrPackets.add(batteryStatusSaved);
            arrPackets.add(dashStatusReadSaved);
        }
        fillFields(arrPackets);
    }

    @Override
    protected void fillFieldsFromDataHolder() {
        PowerPack powerPack = ZeroDataHolder.getInstance().getPowerPackPacket();
        BatteryStatus batteryStatus = ZeroDataHolder.getInstance().getBatteryPacket();
        BikeBoardRead bikeBoardRead = ZeroDataHolder.getInstance().getBikeBoardPacket();
        DashStatus3 dashStatus3 = ZeroDataHolder.getInstance().getDashStatus3Packet();
        // Cached packets may be null before any data has arrived; fillFields skips nulls because
        // instanceof is false for null.
        ArrayList<BaseBody> arrPackets = new ArrayList<>();
        arrPackets.add(powerPack);
        arrPackets.add(batteryStatus);
        arrPackets.add(bikeBoardRead);
        arrPackets.add(dashStatus3);
        fillFields(arrPackets);
    }

    /**
     * Sorts packets by type into four locals, so a later packet of a type replaces an earlier one.
     * Each cell group updates only when its packet is present; cells without a packet keep their
     * previous text.
     */
    private void fillFields(ArrayList<BaseBody> arrPackets) {
        PowerPack powerPack = null;
        BatteryStatus batteryStatus = null;
        BikeBoardRead bikeBoardRead = null;
        DashStatus3 dashStatus3 = null;
        for (BaseBody currPacket : arrPackets) {
            if (currPacket instanceof PowerPack) {
                powerPack = (PowerPack) currPacket;
            } else if (currPacket instanceof BatteryStatus) {
                batteryStatus = (BatteryStatus) currPacket;
            } else if (currPacket instanceof BikeBoardRead) {
                bikeBoardRead = (BikeBoardRead) currPacket;
            } else if (currPacket instanceof DashStatus3) {
                dashStatus3 = (DashStatus3) currPacket;
            }
        }
        if (powerPack != null) {
            this.mTxtStateOfCharge.setText(String.valueOf(powerPack.state_of_charge_pct) + getString(R.string.PercentUnit));
            Pair<Long, String> timeToCharge = ZeroDataHolder.getInstance().getTimeToCharge();
            long timeToChargeValue = timeToCharge.first.longValue();
            // Time to charge shows as not available when the pack reports zero current or the
            // holder's estimate is zero or negative; otherwise the minute count is formatted by
            // Tools.
            if (powerPack.battery_current_a == 0 || timeToChargeValue <= 0) {
                this.mTxtTimeToCharge.setText(getString(R.string.notAvailable));
            } else {
                this.mTxtTimeToCharge.setText(Tools.getTimeFromMinutes(timeToChargeValue));
            }
        }
        if (batteryStatus != null) {
            this.mTxtWatt.setText(String.valueOf(batteryStatus.total_power_used_kw));
            this.mTxtAvgWattTitle.setText(getString(R.string.avgWattLabel, new Object[]{Localization.getLocalizedDistanceText()}));
            // Average energy per distance unit is kWh times 1000 divided by the rounded localized
            // distance. When that division throws ArithmeticException, as integer division by a
            // distance that rounds to zero does, 0 is shown instead.
            try {
                this.mTxtAvgWatt.setText(String.valueOf(batteryStatus.total_power_used_kw * 1000 / Math.round(Localization.getLocalizedDistance(batteryStatus.distance_traveled_miles))));
            } catch (ArithmeticException e) {
                this.mTxtAvgWatt.setText(String.valueOf(0));
            }
            // The fuel economy of the compared gas vehicle comes from preferences, falling back to
            // a default resource string. It is parsed with the device locale, so a decimal comma
            // is accepted where the locale uses one.
            String gallonPerMilesValue = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString(getString(R.string.MilesPerGallonICE), getString(R.string.DEF_MILES_PER_GALLON_VEHICLE));
            NumberFormat numberFormatter = NumberFormat.getInstance();
            Number n = null;
            try {
                n = numberFormatter.parse(gallonPerMilesValue);
            } catch (ParseException e2) {
                Log.e(LOG_TAG, "Failed to parse " + gallonPerMilesValue + " to a valid double value!!!");
            }
            // A value that fails to parse leaves n null, and the CO2 cell then shows the
            // not-available text with the unit.
            if (n != null) {
                double galPerMiles = Math.round(Localization.getAppValueForFuelConsumption(n.doubleValue()));
                // CO2 a gas vehicle would emit over the same distance, minus the electricity used; capped at 99999
                double mCo2PerGallon = 19.4d / galPerMiles;
                // Worked example: a converted value of 30 gives 19.4 / 30 ≈ 0.647 per mile. Over
                // 100 miles that is 64.7, and 20 kWh used subtracts 20 × 0.524 = 10.48, leaving
                // 54.2 before localization and rounding.
                double mCo2gm = batteryStatus.distance_traveled_miles * mCo2PerGallon;
                long values = Math.round(Localization.getLocalizedCo2Reduced(mCo2gm - (batteryStatus.total_power_used_kw * 0.524d)));
                if (values > 99999) {
                    values = 99999;
                }
                SpannableString textCO2 = new SpannableString(String.format("%1$s %2$s", String.valueOf(values), Localization.currUnit == Localization.Units.ENGLISH ? getString(R.string.lbUnit) : getString(R.string.kgUnit)));
                // Span flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. The value style covers the text up to
                // the last space, which is the number, and leaves the trailing unit in the view's
                // default style.
                textCO2.setSpan(new TextAppearanceSpan(getActivity(), R.style.HomeDataCellTextValue), 0, textCO2.toString().lastIndexOf(" "), 33);
                this.mTxtCO2vsGas.setText(textCO2);
                // Returning here skips the not-available branch below, which runs only when the
                // fuel economy could not be parsed.
                return;
            }
            SpannableString textCO22 = new SpannableString(String.format("%1$s %2$s", getString(R.string.notAvailable), Localization.currUnit == Localization.Units.ENGLISH ? getString(R.string.lbUnit) : getString(R.string.kgUnit)));
            textCO22.setSpan(new TextAppearanceSpan(getActivity(), R.style.HomeDataCellTextValue), 0, textCO22.toString().lastIndexOf(" "), 33);
            this.mTxtCO2vsGas.setText(textCO22);
        }
    }

    /**
     * Inner, non-static receiver so it can call makeNewsRequest on the fragment that registered
     * it; it lives only between an offline onResume and the next onPause.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        public ConnectionChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService("connectivity");
            // Types 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI; either reported as
            // CONNECTED counts as online. Each such broadcast while registered issues another news
            // request.
            NetworkInfo mobNetInfo = conMgr.getNetworkInfo(0);
            NetworkInfo wifiNetInfo = conMgr.getNetworkInfo(1);
            boolean mobileConnected = mobNetInfo != null && mobNetInfo.getState() == NetworkInfo.State.CONNECTED;
            boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.getState() == NetworkInfo.State.CONNECTED;
            if (mobileConnected || wifiConnected) {
                HomeTabFragment.this.makeNewsRequest();
            }
        }
    }
}
