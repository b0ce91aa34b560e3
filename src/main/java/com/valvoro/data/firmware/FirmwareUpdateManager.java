/*
 * Fetches the server's current build and firmware versions and decides whether the bike needs an
 * update, by one of two paths. For bikes that cannot update in the app, the server's MBB and BMS
 * revisions are compared with the bike info packet's and the result goes to onStateChanged. For
 * bikes that can, the build holding an MBB part is found, its package is read from disk or
 * downloaded until complete, and the bike is polled for its ECU list, which is compared with the
 * package's updates and sent to onUpdatesChecked. The login token and e-mail from login() are kept
 * for later request headers and developer mode.
 */
package com.valvoro.data.firmware;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.ValvoRo.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valvoro.data.bluetooth.ControllerHolder;
import com.valvoro.data.bluetooth.ControllerInterface;
import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.BaseBody;
import com.valvoro.data.bluetooth.bodytypes.BikeInfo;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.bluetooth.bodytypes.Ecus;
import com.valvoro.data.bluetooth.bodytypes.PacketBodyType;
import com.valvoro.data.json.AuthLoginToken;
import com.valvoro.utility.JacksonRequest;
import com.valvoro.utility.ZeroApplication;
import com.valvoro.utility.ZipRequest;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Talks to the firmware server: logs in by e-mail, asks for the current build and its firmware
 * versions, downloads the build package (a zip checked against the server's SHA-512), and compares
 * the bike's ECU firmware with the package's. Results go to the UpdateCallback.
 */
public class FirmwareUpdateManager {

    /**
     * Preference key of the firmware server's base URL; reports are sent there too.
     */
    public static final String PREF_FIRMWARE_SERVER_URL = "PREF_FIRMWARE_SERVER_URL";
    /**
     * Used by getServerUrl whenever the preference has not been set.
     */
    public static final String DEFAULT_FIRMWARE_SERVER_URL = "https://firmware.example";

    /**
     * Only a prefix; getOldRootPrefsKey appends the VIN so each bike has its own flag.
     */
    private static final String PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT = "PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT";
    private static final String USER_AGENT = "AcmeApp/1.0";
    /**
     * Limits the calls of checkForBuildPackage between two builds responses, which is also the
     * number of downloads allowed.
     */
    private static final int MAX_BUILD_PACKAGE_TRIES = 3;
    /**
     * Delay between repeated ECU requests while the bike has not answered.
     */
    private static final long ECU_REQUEST_INTERVAL_MS = 5000;

    /**
     * Which ECUs an update covers. The ordinal is what FirmwareUpdateSession keeps.
     */
    public enum UpdateScope {
        JUST_MBB,
        JUST_BMS,
        BOTH_MBB_BMS
    }

    public interface UpdateCallback {
        /**
         * Results are dropped while this is false.
         */
        boolean isContextAvailable();

        /**
         * Result of comparing the bike info's versions, for bikes that cannot update in the app.
         */
        void onStateChanged(boolean needsDealershipUpdate, boolean needsUpdate);

        /**
         * Result of comparing the ECUs with the build package. verified: an ECU needs a dealership
         * update; downloading: an ECU can be updated in the app.
         */
        void onUpdatesChecked(Fup fup, Ecus ecus, ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateRecords,
                              ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allRecords,
                              boolean verified, boolean downloading);

        /**
         * The build package is on the phone, complete.
         */
        void onFupLoaded(String version, Fup fup);

        /**
         * messageId is a string resource id from R.string.
         */
        void onError(int messageId);
    }

    private final Context context;
    private final UpdateScope scope;
    private final UpdateCallback callback;
    /**
     * Reset to zero by each builds response and by each package that loads complete.
     */
    private int buildPackageTries = 0;
    /**
     * Set only by a successful login; null otherwise, which also keeps inDeveloperMode false.
     */
    private AuthLoginToken loginToken;
    private String emailAddress;
    /**
     * The handler and runnable of the running ECU poll, kept so stopSendingEcuPacket can cancel
     * it; both null when no poll runs.
     */
    private Handler sendEcuHandler;
    private Runnable sendEcuRunnable;
    /**
     * Set by the ECU listener; the poll runnable stops reposting itself once this is true.
     */
    private boolean ecuPacketReceived;

    public FirmwareUpdateManager(Context context, UpdateScope scope, UpdateCallback callback) {
        this.context = context;
        this.scope = scope;
        this.callback = callback;
    }

    public static String getServerUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_FIRMWARE_SERVER_URL, DEFAULT_FIRMWARE_SERVER_URL);
    }

    /**
     * Whether the bike with this VIN runs firmware older than the server's (the dashboard banner).
     */
    public static boolean isOldRootRunning(Context context, String vin) {
        // Reads false for a VIN that was never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(getOldRootPrefsKey(vin), false);
    }

    public static void setOldRootRunning(Context context, String vin, boolean running) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(getOldRootPrefsKey(vin), running);
        // commit writes the preference synchronously and returns only when it is stored.
        editor.commit();
    }

    private static String getOldRootPrefsKey(String vin) {
        // For a VIN "V1" the key is the prefix, an underscore, then "V1".
        return String.format("%s_%s", PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT, vin);
    }

    /**
     * Logs in with the e-mail, then checks for updates. A null e-mail, or a failed login, checks
     * without a login token.
     */
    public void login(String email) {
        // Kept so inDeveloperMode can tell later whether someone signed in.
        emailAddress = email;
        if (email == null) {
            continueAfterLogin();
            return;
        }
        RequestQueue queue = ZeroApplication.getRequestQueue();
        String url = String.format("%s/auth/login", getServerUrl(context));
        JacksonRequest<AuthLoginToken> request = new JacksonRequest<AuthLoginToken>(Request.Method.POST,
                url,
                AuthLoginToken.class,
                new Response.Listener<AuthLoginToken>() {
                    @Override
                    public void onResponse(AuthLoginToken token) {
                        // The token is added to every later request by addServerHeaders and makes
                        // inDeveloperMode true.
                        loginToken = token;
                        continueAfterLogin();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.d("AuthLoginToken onErrorResponse");
                        if (error != null && error.getMessage() != null) {
                            Timber.d(error.getMessage());
                        }
                        // A failed login still goes on, just without a token, so the check runs
                        // anonymously.
                        continueAfterLogin();
                    }
                });
        // JSONObject.quote adds the quotes and escapes the address, so any e-mail makes a valid
        // JSON body.
        request.setRequestBody(String.format("{\"email\": %s}", JSONObject.quote(email)));
        addServerHeaders(request);
        queue.add(request);
        Timber.d("Making Auth Login Request. " + email);
    }

    /**
     * Asks the server for the current build and its firmware versions.
     */
    public void continueAfterLogin() {
        RequestQueue queue = ZeroApplication.getRequestQueue();
        String url = String.format("%s/builds?getFWVersions=1", getServerUrl(context));
        JacksonRequest<FupAllVersions> request = new JacksonRequest<FupAllVersions>(Request.Method.GET,
                url,
                FupAllVersions.class,
                new Response.Listener<FupAllVersions>() {
                    @Override
                    public void onResponse(FupAllVersions allVersions) {
                        // Gives every new check a fresh budget of three package downloads.
                        buildPackageTries = 0;
                        // The screen may have gone while the request ran; then nothing is
                        // reported.
                        if (!callback.isContextAvailable()) {
                            return;
                        }
                        // Only the first version entry with an MBB part number is used; its bom
                        // names the build package to load.
                        if (ZeroDataHolder.supportsInAppFirmware()) {
                            // The build that holds this bike's kind of MBB is the one to download
                            for (FupAllVersions.EcuVersionInfo versionInfo : allVersions.fupFirmwareVersions.values()) {
                                if (ZeroDataHolder.isMbbPartNumber(versionInfo.partNumber)) {
                                    checkForBuildPackage(versionInfo.bom);
                                    return;
                                }
                            }
                            // The server listed no build with an MBB part, so there is nothing to
                            // download.
                            callback.onError(R.string.firmware_intro_not_found);
                            return;
                        }
                        checkBikeInfoVersions(allVersions);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.d("Build Current Version onErrorResponse");
                        if (error != null && error.getMessage() != null) {
                            Timber.d(error.getMessage());
                        }
                        callback.onError(R.string.firmware_intro_server_error);
                    }
                });
        addServerHeaders(request);
        queue.add(request);
        Timber.d("Making Current Build Request");
    }

    private void addServerHeaders(JacksonRequest<?> request) {
        // Every request to the firmware server carries the app's Basic authorization and user
        // agent; the token header is added only after a successful login.
        request.addHeader("Authorization", FirmwareUpdateSession.COMPANION.getAuthorization());
        request.addHeader("User-Agent", USER_AGENT);
        if (loginToken != null && loginToken.token != null) {
            request.addHeader("ZeroAPIAuth", loginToken.token);
        }
    }

    /**
     * For bikes that cannot update in the app: a newer MBB or BMS revision on the server means a
     * dealership update.
     */
    private void checkBikeInfoVersions(FupAllVersions allVersions) {
        // Without a bike info packet the callback is never called.
        BikeInfo bikeInfo = ZeroDataHolder.getInstance().getBikeInfoPacket();
        if (bikeInfo == null) {
            return;
        }
        boolean needsDealershipUpdate = false;
        // In developer mode any matching part counts as needing an update, even at the same
        // revision.
        boolean alwaysAllowUpdate = inDeveloperMode();
        for (FupAllVersions.EcuVersionInfo versionInfo : allVersions.fupFirmwareVersions.values()) {
            if (versionInfo.partNumber == null || versionInfo.firmwareRevision == null) {
                continue;
            }
            // firmwareRevision is a decimal string; an entry with no part number or revision was
            // skipped above.
            int serverRevision = Integer.parseInt(versionInfo.firmwareRevision);
            if (versionInfo.partNumber.equals(bikeInfo.mbb_part_num)) {
                Timber.d("Comparing fw revisions for %s: vehicle %d, server %d", versionInfo.partNumber, bikeInfo.mbb_fw_version, serverRevision);
                // Example: bike MBB at 20, server at 21, so a dealership update is needed and the
                // loop stops at the first such part.
                if (alwaysAllowUpdate || serverRevision > bikeInfo.mbb_fw_version) {
                    needsDealershipUpdate = true;
                    break;
                }
            } else if (versionInfo.partNumber.equals(bikeInfo.bms_part_num)) {
                Timber.d("Comparing fw revisions for %s: vehicle %d, server %d", versionInfo.partNumber, bikeInfo.bms_fw_version, serverRevision);
                // A BMS version of 0 in the bike info does not count as needing an update
                if (alwaysAllowUpdate || (serverRevision > bikeInfo.bms_fw_version && bikeInfo.bms_fw_version != 0)) {
                    needsDealershipUpdate = true;
                    break;
                }
            }
        }
        // needsUpdate is always false on this path, since these bikes cannot update in the app.
        callback.onStateChanged(needsDealershipUpdate, false);
    }

    /**
     * Uses the package on the phone when it is complete, else downloads it; gives up after three
     * downloads.
     */
    private void checkForBuildPackage(String version) {
        Timber.d("Checking for build package version %s", version);
        // Trace: the first call makes tries 1 and downloads; the download's response calls back
        // with tries 2. If the package is still incomplete after the third download, the fourth
        // call makes tries 4, above 3, and fails.
        buildPackageTries++;
        if (buildPackageTries > MAX_BUILD_PACKAGE_TRIES) {
            callback.onError(R.string.firmware_intro_bad_package);
            return;
        }
        // An unreadable info.json reads as null and leads to a new download, like a missing one.
        Fup fup = Fup.hasBuildPackageBeenDownloaded(context, version) ? readBuildPackage(version) : null;
        if (fup == null || !fup.isPackageComplete(context)) {
            requestBuildPackage(version);
            return;
        }
        // A complete package resets the count so a later check starts fresh.
        buildPackageTries = 0;
        callback.onFupLoaded(version, fup);
        checkEcuVersions(fup);
    }

    private Fup readBuildPackage(String version) {
        try {
            // Parses the package's info.json with Jackson; unknown JSON fields are ignored by
            // Fup's annotations.
            return new ObjectMapper().readValue(new File(Fup.getBuildPackageInfoFileLocation(context, version)), Fup.class);
        } catch (IOException e) {
            Timber.d("Build package info could not be read: %s", e.getMessage());
            return null;
        }
    }

    private void requestBuildPackage(final String version) {
        RequestQueue queue = ZeroApplication.getRequestQueue();
        // forcebuild asks for the named version; the zip is unpacked into that version's local
        // directory.
        String url = String.format("%s/builds?forcebuild=%s&download=1", getServerUrl(context), version);
        ZipRequest<List<String>> request = new ZipRequest<List<String>>(Request.Method.GET,
                url,
                new ZipRequest.ResponseListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> files, Map<String, String> headers, String sha) {
                        if (!callback.isContextAvailable()) {
                            return;
                        }
                        // A missing or empty checksum header skips the check and the package is
                        // accepted as downloaded.
                        String serverSha = headers != null ? headers.get("ZeroSha512") : null;
                        if (serverSha != null && !serverSha.isEmpty() && !serverSha.toUpperCase().equals(sha)) {
                            // The download does not match the checksum the server sent
                            callback.onError(R.string.firmware_intro_bad_package);
                            return;
                        }
                        // Goes back through checkForBuildPackage, which counts this as another try
                        // and confirms every bin file is on disk.
                        checkForBuildPackage(version);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.d("Build package onErrorResponse");
                        if (error != null && error.getMessage() != null) {
                            Timber.d(error.getMessage());
                        }
                        // Any download error ends the check; no retry is made here.
                        callback.onError(R.string.firmware_intro_bad_package);
                    }
                },
                Fup.getLocalBaseBuildDirectory(context, version));
        // The same headers as addServerHeaders, set here because ZipRequest is not a
        // JacksonRequest.
        request.addHeader("Authorization", FirmwareUpdateSession.COMPANION.getAuthorization());
        request.addHeader("User-Agent", USER_AGENT);
        if (loginToken != null && loginToken.token != null) {
            request.addHeader("ZeroAPIAuth", loginToken.token);
        }
        queue.add(request);
        Timber.d("Making Request For Build Package " + version);
    }

    /**
     * Asks the bike for its ECUs (again every five seconds until they arrive or the context goes)
     * and compares each MBB and BMS in the scope with the package's update for its part.
     */
    private void checkEcuVersions(final Fup fup) {
        // Cleared so a poll from an earlier check does not count as answered.
        ecuPacketReceived = false;
        ZeroDataHolder.getInstance().msIsGotInfo = true;
        // The listener fires for one ECUS packet only, then stops the poll before comparing.
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.ECUS, new ControllerInterface.MessageListener() {
            @Override
            public void onMessageRead(BaseBody messageBaseBody) {
                Timber.d("RECEIVED ECUS MESSAGE");
                ecuPacketReceived = true;
                stopSendingEcuPacket();
                if (callback.isContextAvailable()) {
                    compareEcus(fup, (Ecus) messageBaseBody);
                }
            }
        });
        // A Handler made with no looper argument posts to the looper of the thread that runs this
        // method.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The poll also stops once the context is gone, by not reposting itself.
                if (!ecuPacketReceived && callback.isContextAvailable()) {
                    sendEcuPacket();
                    handler.postDelayed(this, ECU_REQUEST_INTERVAL_MS);
                }
            }
        };
        sendEcuHandler = handler;
        sendEcuRunnable = runnable;
        // Run directly so the first request goes out at once; later ones follow every five
        // seconds.
        runnable.run();
    }

    private void compareEcus(Fup fup, Ecus ecus) {
        ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateList = new ArrayList<>();
        ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allInfoList = new ArrayList<>();
        boolean requiresBackToFactory = false;
        boolean requiresUpdate = false;
        boolean alwaysAllowUpdate = inDeveloperMode();
        Timber.d("Update scope %s", scope);

        // An MBB from revision 19 on can update the BMS
        BikeInfo bikeInfo = ZeroDataHolder.getInstance().getBikeInfoPacket();
        // A missing bike info packet counts as an MBB that cannot update the BMS.
        boolean mbbCanUpdateBms = bikeInfo != null && bikeInfo.mbb_fw_version >= 19;

        for (int i = 0; i < ecus.getNumberOfEcus(); i++) {
            EcuDescription ecuDescription = ecus.getEcuDescription(i);
            boolean isMbb = ZeroDataHolder.isMbbPartNumber(ecuDescription.hw_part_number);
            boolean isBms = ZeroDataHolder.isBmsPartNumber(ecuDescription.hw_part_number);
            // Each ECU is paired with every package update of its own part type, so one ECU may
            // give several records.
            for (Map.Entry<String, Fup.FupFirmwareUpdate> entry : fup.mFupFirmwareUpdates.entrySet()) {
                Fup.FupFirmwareUpdate update = entry.getValue();
                if (!((update.getPartType() == Fup.FupFirmwareUpdate.PartType.MBB && isMbb)
                        || (update.getPartType() == Fup.FupFirmwareUpdate.PartType.BMS && isBms))) {
                    continue;
                }
                Timber.d("Comparing fw revisions for %s: vehicle (%s) %d, package (%s) %d", entry.getKey(),
                        ecuDescription.fw_part_number, ecuDescription.fw_part_rev, update.mFirmwareId, update.getFirmwareRevision());
                // Cleared first so only the branches below mark a dealer update.
                ecuDescription.setRequiresDealerUpdate(false);
                Pair<Fup.FupFirmwareUpdate, EcuDescription> record = new Pair<>(update, ecuDescription);
                // Outside developer mode a package revision not above the ECU's counts as up to
                // date; such records go only into the full list.
                if (!alwaysAllowUpdate && update.getFirmwareRevision() <= ecuDescription.fw_part_rev) {
                    // Up to date; listed BMS first
                    allInfoList.add(isBms ? 0 : allInfoList.size(), record);
                } else if ((scope == UpdateScope.JUST_MBB && !isMbb) || (scope == UpdateScope.JUST_BMS && !isBms)) {
                    // Records outside the scope go into neither list.
                    Timber.d("Outside the update scope");
                } else if (isMbb) {
                    // Example: an MBB at revision 18 needs the dealer and is not in updateList; at
                    // 19 or more it is updated in the app.
                    if (ecuDescription.fw_part_rev < 19) {
                        requiresBackToFactory = true;
                        ecuDescription.setRequiresDealerUpdate(true);
                    } else {
                        requiresUpdate = true;
                        updateList.add(record);
                    }
                    allInfoList.add(record);
                } else {
                    // BMS updates go first
                    if (ecuDescription.fw_part_rev >= 26 && mbbCanUpdateBms) {
                        // Needs both a BMS at revision 26 or more and an MBB that can update it;
                        // otherwise it is a dealer update.
                        requiresUpdate = true;
                        updateList.add(0, record);
                    } else {
                        requiresBackToFactory = true;
                        ecuDescription.setRequiresDealerUpdate(true);
                    }
                    // Every BMS record goes to the front of the full list, whatever branch it
                    // took.
                    allInfoList.add(0, record);
                }
            }
        }
        // requiresBackToFactory is passed as verified and requiresUpdate as downloading.
        callback.onUpdatesChecked(fup, ecus, updateList, allInfoList, requiresBackToFactory, requiresUpdate);
    }

    private void sendEcuPacket() {
        Timber.d("Send Ecus Packet");
        // Asks the bike, through the shared controller, to send its ECUS packet.
        ControllerHolder.getInstance().getController().SendEcusPacket();
    }

    private void stopSendingEcuPacket() {
        if (sendEcuHandler != null && sendEcuRunnable != null) {
            // Drops any post still waiting, then forgets the poll so a second call does nothing.
            sendEcuHandler.removeCallbacks(sendEcuRunnable);
            sendEcuHandler = null;
            sendEcuRunnable = null;
        }
    }

    /**
     * A developer who signed in may install any package, even one that is not newer.
     */
    private boolean inDeveloperMode() {
        // True only when a non-empty e-mail was given and its login returned a token.
        return emailAddress != null && !emailAddress.isEmpty() && loginToken != null;
    }
}
