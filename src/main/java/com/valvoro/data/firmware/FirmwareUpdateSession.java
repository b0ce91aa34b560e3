package com.valvoro.data.firmware;

import android.util.Base64;
import android.util.Pair;

import com.valvoro.data.bluetooth.ZeroDataHolder;
import com.valvoro.data.bluetooth.bodytypes.EcuDescription;
import com.valvoro.data.bluetooth.bodytypes.PacketVersion;

import app.logging.AppLog;

import java.util.ArrayList;

/**
 * What the firmware screens share while the user goes through them: the signed-in e-mail, the
 * update scope, the build package that was loaded, the updates found for the bike and the report
 * info of the update run. The app graph holds one session.
 */
public class FirmwareUpdateSession {

    public static final Companion COMPANION = new Companion();

    private String buildVersion;
    private int maxAttempts = FirmwareUpdateManager.UpdateScope.BOTH_MBB_BMS.ordinal();
    private Fup fup;
    private String bom;
    private ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updates = new ArrayList<>();
    private boolean verified;
    private boolean downloading;
    private FirmwareVersionInfo log = new FirmwareVersionInfo();

    /**
     * The e-mail of the signed-in account, or null when nobody signed in.
     */
    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    /**
     * The ordinal of the chosen FirmwareUpdateManager.UpdateScope; both MBB and BMS until chosen.
     */
    public int getMaxAttempts() {
        return maxAttempts;
    }

    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public Fup getFup() {
        return fup;
    }

    public void setFup(Fup fup) {
        this.fup = fup;
    }

    /**
     * The version of the loaded build package; its files are in that package's directory.
     */
    public String getBom() {
        return bom;
    }

    public void setBom(String bom) {
        this.bom = bom;
    }

    public ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> getUpdates() {
        return updates;
    }

    public void setUpdates(ArrayList<Pair<Fup.FupFirmwareUpdate, EcuDescription>> updates) {
        this.updates = updates;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * The info written to the update report.
     */
    public FirmwareVersionInfo getLog() {
        return log;
    }

    /**
     * The protocol version the bike reported, 0 before it has.
     */
    public int getConnection() {
        PacketVersion packetVersion = ZeroDataHolder.getInstance().getProtocolVersionPacket();
        return packetVersion != null ? packetVersion.version : 0;
    }

    /**
     * Records a failure of the update run in its log.
     */
    public void fail(String message) {
        AppLog.log("Firmware update failure: " + message);
    }

    /**
     * Forgets the check results and the report info; the e-mail and the scope stay.
     */
    public void reset() {
        fup = null;
        bom = null;
        updates = new ArrayList<>();
        verified = false;
        downloading = false;
        log = new FirmwareVersionInfo();
    }

    public static final class Companion {
        private static final String CLIENT_CREDENTIALS = "AcmeApp:companion";

        /**
         * The Authorization header value the firmware server expects from this app.
         */
        public String getAuthorization() {
            return "Basic " + Base64.encodeToString(CLIENT_CREDENTIALS.getBytes(), Base64.NO_WRAP);
        }
    }
}
