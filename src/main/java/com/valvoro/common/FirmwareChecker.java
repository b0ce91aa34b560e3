/*
 * Decides whether a vehicle's MBB and BMS firmware is older than the published build, and reports
 * each result or error through FirmwareCheckerListener. makeAuthLoginRequest can first log in with
 * an email to get a token, then makeCurrentBuildRequest picks a source: with a token, a build zip
 * is fetched from Firebase Storage and unpacked; without one, the build server's version list is
 * fetched and either compared with the BikeInfo packet or used to download and verify a full build
 * package. Once a package's Fup description is loaded, checkNeedForFirmwareUpdateEcusPacket waits
 * for one ECUS packet, re-requesting it every 5 seconds, and sorts each matching ECU into update
 * or dealer-only lists. The login token and email are shared state: together they choose the
 * download path and switch on developer mode, where any server revision counts as newer.
 */
package com.ValvoRo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.ValvoRo.R;
import com.ValvoRo.UI.firmware.FirmwareStepper;
import com.ValvoRo.dataAccess.ControllerHolder;
import com.ValvoRo.dataAccess.ControllerInterface;
import com.ValvoRo.dataAccess.ZeroDataHolder;
import com.ValvoRo.dataAccess.bluetooth.BTController;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BaseBody;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.BikeInfo;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.EcuDescription;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.Ecus;
import com.ValvoRo.dataAccess.bluetooth.bodyTypes.PacketBodyType;
import com.ValvoRo.dataAccess.json.AuthLoginToken;
import com.ValvoRo.dataAccess.json.Fup;
import com.ValvoRo.dataAccess.json.FupAllVersions;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class FirmwareChecker {

    /**
     * Log tag used by the android Log calls in unpackFirebaseBOM.
     */
    public static final String TAG = "FirmwareChecker";

    /**
     * Prefix of the per-vehicle preference key; getRunningOldFirmwarePrefsKey appends "_" and the
     * VIN to it.
     */
    private static final String PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT = "PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT";

    /**
     * Byte cap passed to StorageReference.getBytes for the Firebase build zip (2 MiB); a larger
     * file makes the download fail, which reaches onFirebaseBOMDownloadError through the failure
     * listener.
     */
    private static final int FIREBASE_BOM_DOWNLOAD_MAX_LENGTH = 2097152;

    /**
     * Limits which ECU kind the ECUS check may flag: under JUST_MBB a newer BMS firmware is left
     * out of both lists and sets no flag, under JUST_BMS the same holds for MBB, and BOTH_MBB_BMS
     * checks both.
     */
    public enum FirmwarePhasing {
        JUST_MBB,
        JUST_BMS,
        BOTH_MBB_BMS
    }

    /**
     * listenerContextStillExists is polled by the build-server responses before doing more work,
     * and a false return drops that response without any callback.
     */
    public interface FirmwareCheckerListener {
        boolean listenerContextStillExists();
        void onFirmwareCheckResultBikeInfo(boolean needsUpdateDelaerOnly, boolean needsUpdate);
        /**
         * updateList holds the pairs the app can install itself, while allInfoList holds every
         * compared pair; BMS pairs are inserted at the front of both lists and MBB pairs appended.
         */
        void onFirmwareCheckResultEcus(Fup bom, Ecus ecuMessage, ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateList,
                                       ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allInfoList,
                                       boolean requiresBackToFactory, boolean requiresUpdate);
        void onFirebaseBOMDownload(Fup fup);
        void onFirebaseBOMDownloadError(String errorMessage);
        void onFupServerBOMDownload(String buildPackageVersion, Fup fup);
        void onFupServerBOMDownloadError(int messageResId);
    }

    private Context mContext;
    private FirmwarePhasing mPhasing;
    private FirmwareCheckerListener mListener;
    /**
     * Counts checkForBuildPackage calls for the current build; it is reset to 0 when the version
     * list arrives or a complete package is found, and past 3 tries the download is abandoned with
     * a toast.
     */
    private int mNumBuildPackageTries = 0;
    /**
     * Set only by a successful login; when non-null it selects the Firebase path, adds the token
     * header to build-server requests and helps enable developer mode.
     */
    private AuthLoginToken mLoginToken;

    /**
     * Handler and runnable of the ECUS resend loop, kept so stopSendingEcuPacket can cancel it;
     * both are null when no loop is scheduled.
     */
    Handler mSendEcuHandler = null;
    Runnable mSendEcuRunnable = null;
    /**
     * Set once an ECUS packet arrives, which stops the resend runnable from posting itself again.
     */
    private boolean mReceivedEcuPacket = false;
    /**
     * Email given to makeAuthLoginRequest; together with a token it turns on developer mode.
     */
    private String mEmailAddress = null;

    public FirmwareChecker(Context context, FirmwarePhasing phasing, FirmwareCheckerListener listener) {
        mContext = context;
        mPhasing = phasing;
        mListener = listener;
    }

    /**
     * Returns the flag stored for this VIN, or false if none was ever written.
     */
    public static boolean isRunningOldFirmware(Context context, String vin) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String key = getRunningOldFirmwarePrefsKey(vin);
        return sharedPref.getBoolean(key, false);
    }

    /**
     * commit writes synchronously, so an isRunningOldFirmware call right after sees the new value.
     */
    public static void setIsRunningOldFirmware(Context context, String vin, boolean isRunning) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        String key = getRunningOldFirmwarePrefsKey(vin);
        editor.putBoolean(key, isRunning);
        editor.commit();
    }

    /**
     * For example, VIN "ABC" gives "PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT_ABC", so each vehicle
     * keeps its own flag.
     */
    private static String getRunningOldFirmwarePrefsKey(String vin) {
        return String.format("%s_%s", PREF_FIRMWARE_UPDATE_RUNNING_OLD_ROOT, vin);
    }

    /**
     * Entry point of the check. Both a failed login and a null email still continue to
     * makeCurrentBuildRequest, just with no token, so the build-server path runs.
     */
    public void makeAuthLoginRequest(String emailAddress) {
        mEmailAddress = emailAddress;
        RequestQueue queue = ZeroApplication.getRequestQueue();
        String url = String.format("%s/auth/login", "https://firmware-server.example");
        JacksonRequest<AuthLoginToken> request = new JacksonRequest<AuthLoginToken>(Request.Method.POST,
                url,
                AuthLoginToken.class,
                new Response.Listener<AuthLoginToken>() {
                    @Override
                    public void onResponse(AuthLoginToken buildToken) {
                        // Storing the token before continuing is what makes
                        // makeCurrentBuildRequest choose the Firebase path.
                        mLoginToken = buildToken;
                        makeCurrentBuildRequest();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.d("AuthLoginToken onErrorResponse");
                        if (error != null && error.networkResponse != null) {
                            Timber.d(error.networkResponse.toString());
                        }
                        if (error != null && error.getMessage() != null) {
                            Timber.d(error.getMessage());
                        }
                        // A login failure is only logged; the check goes on without a token rather
                        // than reporting an error.
                        makeCurrentBuildRequest();
                    }
                });
        if (emailAddress != null) {
            // JSONObject.quote escapes the address and wraps it in quotes, so an email containing
            // a quote character still yields valid JSON.
            String body = String.format("{\"email\": %s}", JSONObject.quote(emailAddress));
            request.setBody(body);
            request.addHeader("Authorization", FirmwareStepper.getFupServerAuthHeaderValue());
            request.addHeader("User-Agent", "ZeroMoto/1.0");
            queue.add(request);
            Timber.d("Making Auth Login Request. " + emailAddress);
        } else {
            // Without an email no login is attempted and the token stays as it was.
            makeCurrentBuildRequest();
        }
    }

    /**
     * Reads mLoginToken, so it must run after the login response has been handled, as
     * makeAuthLoginRequest does.
     */
    public void makeCurrentBuildRequest() {
        if (mLoginToken != null) {
            makeCurrentBuildFirebaseRequest();
        } else {
            //Make the Current Build request through the FUP Server
            makeCurrentBuildFupServerRequest();
        }
    }

    /**
     * Downloads the zip into memory, unpacks it into a temporary "firebase" folder, reads its
     * info.json as a Fup, then moves the folder to the one named by the package id before starting
     * the ECUS check.
     */
    private void makeCurrentBuildFirebaseRequest() {
        // Get build package from firebase
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageReference = storage.getReferenceFromUrl("gs://firmware-storage.example/latest.zip");
        // Unpacking into a fixed folder is needed because the package id is known only after
        // info.json has been read.
        final String baseFupDir = Fup.getLocalBaseBuildDirectory(mContext) + File.separator + "firebase";
        storageReference.getBytes(FIREBASE_BOM_DOWNLOAD_MAX_LENGTH).addOnSuccessListener(new OnSuccessListener<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                boolean unpacked = unpackFirebaseBOM(baseFupDir, bytes);
                if (unpacked == false) {
                    mListener.onFirebaseBOMDownloadError("Failed to unzip firebase BOM");
                } else {
                    // Read "info.json" of the unpacked package and move it to its package folder
                    String infoFileLocation = baseFupDir + File.separator + "info.json";
                    String infoFileJson = Tools.readFileContents(ZeroApplication.getAppContext(), infoFileLocation);
                    Timber.d(infoFileJson);

                    ObjectMapper mapper = new ObjectMapper();
                    Fup fup = null;
                    try {
                        // A mapping or read error leaves fup null, which is reported below as an
                        // unparseable package.
                        fup = mapper.readValue(infoFileJson, Fup.class);
                    } catch (JsonMappingException jme) {
                        Timber.d("JSON MappingException: " + jme.getMessage());
                    } catch (IOException e) {
                        Timber.d("IOException: " + e.getMessage());
                    }
                    if (fup == null) {
                        mListener.onFirebaseBOMDownloadError("FUP package could not be parsed");
                    } else {
                        File oldFolder = new File(baseFupDir);
                        File newFolder = new File(Fup.getLocalBaseBuildDirectory(ZeroApplication.getAppContext(), fup.mPackageId));
                        // Moves the unpacked files to the folder Fup.getLocalBaseBuildDirectory
                        // gives for this package id.
                        oldFolder.renameTo(newFolder);
                        Timber.d("BOM Download Successful");
                        mListener.onFirebaseBOMDownload(fup);
                        // The listener hears of the download before the ECUS request is sent, so
                        // it already has the Fup when the ECU results arrive.
                        checkNeedForFirmwareUpdateEcusPacket(fup);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Timber.d(exception.getLocalizedMessage());
                mListener.onFirebaseBOMDownloadError(exception.getLocalizedMessage());
            }
        });
    }

    /**
     * Fetches the server's per-ECU firmware version list; its response either starts the build
     * package download or compares revisions with BikeInfo.
     */
    public void makeCurrentBuildFupServerRequest() {
        RequestQueue queue = ZeroApplication.getRequestQueue();
        String url = String.format("%s/builds?getFWVersions=1", "https://firmware-server.example");
        Timber.d(url);
        JacksonRequest<FupAllVersions> request = new JacksonRequest<FupAllVersions>(Request.Method.GET,
                url,
                FupAllVersions.class,
                new Response.Listener<FupAllVersions>() {
                    @Override
                    public void onResponse(FupAllVersions allVersions) {
                        // Reset cause we got the list
                        mNumBuildPackageTries = 0;

                        // If the screen is gone, nothing more is done and no callback is made.
                        if (!mListener.listenerContextStillExists()) {
                            return;
                        }

                        // With in-app firmware support, the first entry whose part number is an
                        // MBB part supplies the build version; the loop stops there, so map order
                        // decides when several entries match.
                        if (ZeroDataHolder.supportsInAppFirmware()) {
                            // Look for the build for the specific mbb part number
                            boolean foundBuild = false;

                            //Get the correct entry from FUP and download it
                            for (Map.Entry<String, FupAllVersions.EcuVersionInfo> entry : allVersions.fupFirmwareVersions.entrySet()) {
                                FupAllVersions.EcuVersionInfo versionInfo = entry.getValue();
                                if (ZeroDataHolder.isMbbPartNumber(versionInfo.partNumber)) {
                                    foundBuild = true;
                                    checkForBuildPackage(versionInfo.bom);
                                    break;
                                }
                            }
                            if (!foundBuild) {
                                // No MBB entry in the list means no build applies to this vehicle.
                                mListener.onFupServerBOMDownloadError(R.string.firmware_intro_not_found);
                            }

                            return;
                        }

                        //See which Ecu needs to be updated

                        checkNeedForFirmwareUpdateBikeInfoPacket(allVersions);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.d("Build Current Version onErrorResponse");
                        if (error != null && error.getMessage() != null) {
                            Timber.d(error.getMessage());
                        }
                        // Any network or parse failure of the version list is reported with the
                        // bad-package message.
                        mListener.onFupServerBOMDownloadError(R.string.firmware_intro_bad_package);
                    }
                });
        request.addHeader("Authorization", FirmwareStepper.getFupServerAuthHeaderValue());
        request.addHeader("User-Agent", "ZeroMoto/1.0");
        // The token header is added only after a successful login.
        if (mLoginToken != null) {
            Timber.d("Adding User Login Token");
            request.addHeader("ZeroAPIAuth", mLoginToken.token);
        }
        queue.add(request);
        Timber.d("Making Current Build Request");
    }

    /**
     * A null BikeInfo packet ends the method with no callback. Otherwise the first entry whose
     * part number equals the vehicle's MBB or BMS part and whose server revision is higher sets
     * the dealer flag and ends the loop.
     */
    private void checkNeedForFirmwareUpdateBikeInfoPacket(FupAllVersions allVersions) {
        boolean needsDealershipUpdate = false;
        boolean needsNonDealershipUpdate = false;

        BikeInfo bi = ZeroDataHolder.getInstance().getBikeInfoPacket();
        if (bi != null) {
            ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateList = new ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>>();

            boolean alwaysAllowUpdate = inDeveloperMode();
            for (Map.Entry<String, FupAllVersions.EcuVersionInfo> entry : allVersions.fupFirmwareVersions.entrySet()) {
                FupAllVersions.EcuVersionInfo fupVersionInfo = entry.getValue();

                // Check MBB
                if (fupVersionInfo.partNumber != null && fupVersionInfo.partNumber.equals(bi.mbb_part_num)) {
                    Timber.d("Comparing fw revisions for " + fupVersionInfo.partNumber);
                    Timber.d(String.format("Vehicle: %d", bi.mbb_fw_version));
                    Timber.d(String.format("FUP: %s", fupVersionInfo.firmwareRevision));

                    // Parses the server's revision as a decimal string despite the variable name;
                    // for example "42" against a vehicle mbb_fw_version of 40 gives 42 > 40, so an
                    // update is needed.
                    Integer vehicleFirmwareRevision = Integer.valueOf(fupVersionInfo.firmwareRevision);
                    if (alwaysAllowUpdate || (vehicleFirmwareRevision != null && vehicleFirmwareRevision > bi.mbb_fw_version)) {
                        needsDealershipUpdate = true;
                        break;
                    }
                }
                else if (fupVersionInfo.partNumber != null && fupVersionInfo.partNumber.equals(bi.bms_part_num)) {
                    Timber.d("Comparing fw revisions for " + fupVersionInfo.partNumber);
                    Timber.d(String.format("Vehicle: %d", bi.bms_fw_version));
                    Timber.d(String.format("FUP: %s", fupVersionInfo.firmwareRevision));

                    Integer vehicleFirmwareRevision = Integer.valueOf(fupVersionInfo.firmwareRevision);
                    // A BMS version of 0 in the BikeInfo packet does not count as needing an update
                    if (alwaysAllowUpdate || (vehicleFirmwareRevision != null && vehicleFirmwareRevision > bi.bms_fw_version && bi.bms_fw_version != 0)) {
                        needsDealershipUpdate = true;
                        break;
                    }
                }
            }


            // Called once after the loop, with both flags false when no part matched or none was
            // newer.
            mListener.onFirmwareCheckResultBikeInfo(needsDealershipUpdate, needsNonDealershipUpdate);
        }
    }

    /**
     * Called again after each download finishes, so every download cycle raises the counter; for
     * example, three downloads that stay incomplete lead to a fourth call that shows the toast and
     * stops.
     */
    private void checkForBuildPackage(String version) {
        Timber.d("Current For Build Package Version: " + version);
        mNumBuildPackageTries++;
        if (mNumBuildPackageTries > 3) {
            Toast.makeText(mContext, "Unable to download complete firmware update package for version " + version, Toast.LENGTH_LONG).show();
        } else if (!Fup.hasBuildPackageBeenDownloaded(ZeroApplication.getAppContext(), version)) {
            makeNewBuildPackageRequest(version);
        } else {
            Timber.d("NOT MAKING BUILD REQUEST. BUILD ALREADY EXISTS");

            // Get the FUP
            Fup fup = getFupForBuildPackage(version);
            // A package folder can exist yet fail to parse or miss files; both cases trigger a
            // fresh download.
            if (fup == null || !fup.isPackageComplete(mContext)) {
                makeNewBuildPackageRequest(version);
            } else {
                // A complete package ends the retry cycle, so the next check starts its count from
                // zero.
                mNumBuildPackageTries = 0;
                mListener.onFupServerBOMDownload(version, fup);
                checkNeedForFirmwareUpdateEcusPacket(fup);
            }
        }
    }

    /**
     * Reads the info file stored with that version and parses it into a Fup, returning null when
     * the file cannot be mapped or read.
     */
    private Fup getFupForBuildPackage(String version) {
        //Get the info
        String infoFileLocation = Fup.getBuildPackageInfoFileLocation(ZeroApplication.getAppContext(), version);
        String infoFileJson = Tools.readFileContents(ZeroApplication.getAppContext(), infoFileLocation);
        Timber.d(infoFileJson);

        ObjectMapper mapper = new ObjectMapper();
        Fup fup = null;
        try {
            fup = mapper.readValue(infoFileJson, Fup.class);
        } catch (JsonMappingException jme) {
            Timber.d("JSON MappingException: " + jme.getMessage());
        } catch (IOException e) {
            Timber.d("IOException: " + e.getMessage());
        }
        return fup;
    }

    /**
     * Downloads and unzips the build package into the folder for this version; ZipRequest hands
     * back the written files, the response headers and the checksum it computed over the download.
     */
    private void makeNewBuildPackageRequest(final String version) {
        final String baseFupDir = Fup.getLocalBaseBuildDirectory(mContext, version);

        RequestQueue queue = ZeroApplication.getRequestQueue();
        String url = String.format("%s/builds?forcebuild=%s&download=1", "https://firmware-server.example", version);

        ZipRequest<List<String>> request = new ZipRequest<List<String>>(Request.Method.GET,
                url,
                new ZipRequest.ZipRequestResponseListener<List<String>>() {
                    @Override
                    public void onResponse(List<String> response, Map<String, String> headers, String sha) {
                        Timber.d("FUP onResponse");

                        // If the screen is gone the result is ignored and the counter is not
                        // advanced.
                        if (!mListener.listenerContextStillExists()) {
                            return;
                        }
                        if (headers != null) {
                            // The server's SHA-512 header is upper-cased before comparing, so the
                            // checksum from ZipRequest must be upper-case hex for a match; a
                            // missing or empty header skips the check.
                            String fupSha = headers.get("ZeroSha512");
                            if (fupSha != null && !fupSha.isEmpty()) {
                                if (!fupSha.toUpperCase().equals(sha)) {
                                    // Downloaded package does not match the checksum sent by the server
                                    mListener.onFupServerBOMDownloadError(R.string.firmware_intro_bad_package);
                                    return;
                                }
                            }
                        }

                        // Re-enters checkForBuildPackage so the files on disk are validated and
                        // the attempt is counted.
                        checkForBuildPackage(version);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Timber.d("FUP onErrorResponse");
                        Timber.d("url");
                        if (error != null && error.getMessage() != null) {
                            Timber.d(error.getMessage());
                        }
                        mListener.onFupServerBOMDownloadError(R.string.firmware_intro_bad_package);
                    }
                },
                baseFupDir);
        request.addHeader("Authorization", FirmwareStepper.getFupServerAuthHeaderValue());
        request.addHeader("User-Agent", "ZeroMoto/1.0");
        if (mLoginToken != null) {
            request.addHeader("ZeroAPIAuth", mLoginToken.token);
        }
        queue.add(request);
        Timber.d("Making Request For Build Package " + version);
    }

    /**
     * Writes each zip entry under baseDirectory and returns true only if every entry was written
     * and the stream closed without an exception; any failure returns false.
     */
    private boolean unpackFirebaseBOM(String baseDirectory, byte[] bytes) {
        boolean successful = false;
        ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(bytes));
        byte[] buffer = new byte[2048];

        ArrayList<String> filesWritten = new ArrayList<String>();

        try {
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                String filename = ze.getName();
                String destEntryPath = baseDirectory + File.separator + filename;
                // Reject entries that would be written outside the base directory
                String baseCanonicalPath = new File(baseDirectory).getCanonicalPath();
                if (!new File(destEntryPath).getCanonicalPath().startsWith(baseCanonicalPath + File.separator)) {
                    throw new Exception("Entry outside of target directory: '" + filename + "'");
                }
                Timber.d("Unpacking '" + destEntryPath + "'.");

                if (ze.isDirectory()) {
                    File fmd = new File(destEntryPath);
                    // mkdirs returns false when the folder already exists, so the isDirectory
                    // check lets existing folders pass.
                    if ((!fmd.mkdirs()) && (!fmd.isDirectory())) {
                        throw new Exception("Could not create directory: '" + destEntryPath + "'");
                    }
                } else {
                    filesWritten.add(destEntryPath);
                    // Creates parent folders for file entries that appear before, or without,
                    // their directory entry.
                    new File(destEntryPath).getParentFile().mkdirs();
                    FileOutputStream fout = new FileOutputStream(destEntryPath);
                    try {
                        int count;
                        // Copies the current entry in 2048-byte chunks; read returns -1 at the end
                        // of this entry, not of the whole zip.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                    } finally {
                        fout.close();
                    }
                    zis.closeEntry();
                }
            }
            zis.close();
            // Only reached when the loop ends normally; each catch below leaves the result false.
            successful = true;
        } catch (UnsupportedEncodingException uee) {
            Log.d(TAG, "UEE");
        } catch (JsonSyntaxException jse) {
            Log.d(TAG, "JSE");
        } catch (IOException ioe) {
            Log.d(TAG, "IO:" + ioe.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "E");
        }

        return successful;
    }

    /**
     * Subscribes for one ECUS packet before sending the request, so the reply cannot arrive before
     * a listener exists, then resends the request every 5 seconds until the reply arrives.
     */
    private void checkNeedForFirmwareUpdateEcusPacket(final Fup fup) {
        //Listen for the ECU packet
        ZeroDataHolder.getInstance().msIsGotInfo = true;
        ZeroDataHolder.getInstance().subscribeOneTime(PacketBodyType.ECUS, new ControllerInterface.MessageListener() {
            @Override
            public void OnMessageRead(BaseBody messageBaseBody) {
                Timber.d("RECEIVED ECUS MESSAGE");
                // Marks the packet received and cancels the resend loop before any results are
                // computed.
                mReceivedEcuPacket = true;
                stopSendingEcuPacket();
                ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updateList = new ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>>();
                ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> allInfoList = new ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>>();

                Ecus ecuMessage = (Ecus)messageBaseBody;
                boolean requiresBackToFactory = false;
                boolean requiresUpdate = false;
                EcuDescription ecuDescription;

                Timber.d("Firmware Phasing %s", mPhasing.toString());

                boolean mbbCanUpdateBms = false;
                BikeInfo bi = ZeroDataHolder.getInstance().getBikeInfoPacket();
                // For example, an MBB at version 19 or above lets a BMS with revision 26 or above
                // update in the app; below that the BMS goes to the dealer list.
                if (bi != null && bi.mbb_fw_version >= 19) {
                    mbbCanUpdateBms = true;
                }

                // Each ECU is compared with every Fup update of its own kind, MBB with MBB and BMS
                // with BMS, so one ECU can yield several pairs.
                for (int i = 0; i < ecuMessage.getNumberOfEcus(); i++) {
                    ecuDescription = ecuMessage.getEcuDescription(i);
                    String hwPartNumber = ecuDescription.hw_part_number;
                    boolean isMbb = ZeroDataHolder.isMbbPartNumber(hwPartNumber);
                    boolean isBms = ZeroDataHolder.isBmsPartNumber(hwPartNumber);
                    for (Map.Entry<String, Fup.FupFirmwareUpdate> entry : fup.mFupFirmwareUpdates.entrySet()) {
                        Fup.FupFirmwareUpdate fupFirmwareUpdate = entry.getValue();
                        if ((fupFirmwareUpdate.getPartType() == Fup.FupFirmwareUpdate.PartType.MBB && isMbb) ||
                                (fupFirmwareUpdate.getPartType() == Fup.FupFirmwareUpdate.PartType.BMS && isBms)) {
                            Timber.d("Comparing fw revisions for " + entry.getKey());
                            Timber.d(String.format("Vehicle (%s): %d", ecuDescription.fw_part_number, ecuDescription.fw_part_rev));
                            Timber.d(String.format("FUP (%s): %d", fupFirmwareUpdate.mFirmwareId, fupFirmwareUpdate.getFirmwareRevision()));
                            // Cleared first so that only the dealer branches below leave the flag
                            // set.
                            ecuDescription.setRequiresDealerUpdate(false);
                            boolean alwaysAllowUpdate = inDeveloperMode();
                            // For example, a Fup revision of 30 against an ECU revision of 25 is
                            // newer; in developer mode every matching pair goes down this branch.
                            if (alwaysAllowUpdate || fupFirmwareUpdate.getFirmwareRevision() > ecuDescription.fw_part_rev) {
                                boolean skipChecks = false;
                                // A skipped pair lands in neither list and changes no flag.
                                if (mPhasing.equals(FirmwarePhasing.JUST_MBB) && !isMbb) {
                                    skipChecks = true;
                                } else if (mPhasing.equals(FirmwarePhasing.JUST_BMS) && !isBms) {
                                    skipChecks = true;
                                }
                                if (!skipChecks) {
                                    if (isMbb) {
                                        // For example, an MBB at revision 18 needs a dealer
                                        // update, while revision 19 or later is queued for the
                                        // app.
                                        if (ecuDescription.fw_part_rev < 19) {
                                            requiresBackToFactory = true;
                                            ecuDescription.setRequiresDealerUpdate(true);
                                        } else {
                                            requiresUpdate = true;
                                            updateList.add(new Pair<Fup.FupFirmwareUpdate, EcuDescription>(fupFirmwareUpdate, ecuDescription));
                                        }
                                        allInfoList.add(new Pair<Fup.FupFirmwareUpdate, EcuDescription>(fupFirmwareUpdate, ecuDescription));
                                    } else if (isBms) {
                                        // For example, a BMS at revision 26 is still sent to the
                                        // dealer when the MBB firmware is 18.
                                        if (ecuDescription.fw_part_rev >= 26 && mbbCanUpdateBms) {
                                            requiresUpdate = true;
                                            updateList.add(0, new Pair<Fup.FupFirmwareUpdate, EcuDescription>(fupFirmwareUpdate, ecuDescription));
                                        } else {
                                            requiresBackToFactory = true;
                                            ecuDescription.setRequiresDealerUpdate(true);
                                        }
                                        allInfoList.add(0, new Pair<Fup.FupFirmwareUpdate, EcuDescription>(fupFirmwareUpdate, ecuDescription));
                                    } else {
                                        break;
                                    }
                                }
                            } else {
                                // Not needing update, add to complete list
                                if (isBms) {
                                    allInfoList.add(0, new Pair<Fup.FupFirmwareUpdate, EcuDescription>(fupFirmwareUpdate, ecuDescription));
                                } else {
                                    allInfoList.add(new Pair<Fup.FupFirmwareUpdate, EcuDescription>(fupFirmwareUpdate, ecuDescription));
                                }
                            }
                        }
                    }
                }

                // Reports every result of this packet at once, after all ECUs have been compared.
                mListener.onFirmwareCheckResultEcus(fup, ecuMessage, updateList, allInfoList, requiresBackToFactory, requiresUpdate);
            }
        });
        //Ensure the packet arrives
        final Handler handler = new Handler();
        mSendEcuHandler = handler;
        mSendEcuRunnable = new Runnable() {
            @Override
            public void run() {
                // Posts itself again every 5000 ms until the packet is received or
                // stopSendingEcuPacket removes it.
                if (!mReceivedEcuPacket) {
                    sendEcuPacket();
                    handler.postDelayed(this, 5000);
                }
            }
        };
        handler.postDelayed(mSendEcuRunnable, 5000);

        // Sends at once; the delayed runnable only covers a lost or missing reply.
        sendEcuPacket();
    }

    /**
     * Sends only when the current controller is a BTController; with any other controller nothing
     * is sent, although the resend loop keeps running.
     */
    private void sendEcuPacket() {
        ControllerInterface control = ControllerHolder.getInstance().getController();
        if (control instanceof BTController) {
            Timber.d("Send Ecus Packet");
            control.SendEcusPacket();
        }
    }

    /**
     * Public so the owner can cancel the resend loop on teardown; clearing the fields makes a
     * second call do nothing.
     */
    public void stopSendingEcuPacket() {
        if (mSendEcuHandler != null && mSendEcuRunnable != null) {
            mSendEcuHandler.removeCallbacks(mSendEcuRunnable);
            mSendEcuHandler = null;
            mSendEcuRunnable = null;
        }
    }

    /**
     * True only with a non-empty email and a token from a successful login.
     */
    private boolean inDeveloperMode() {
        return mEmailAddress != null && !mEmailAddress.isEmpty() && mLoginToken != null;
    }
}
