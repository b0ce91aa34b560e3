package com.valvoro.data.firmware;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.File;
import java.util.HashMap;

/**
 * A build package (bill of materials) as its info.json describes it: the package id, the bin file
 * and its hash for each boot bank of every firmware, and the firmware updates the package offers.
 * The static helpers say where downloaded packages and update logs are kept on the phone.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fup {

    private static final String BUILDS_DIRECTORY = "builds";
    private static final String BUILD_LOGS_DIRECTORY = "build_logs";
    private static final String INFO_FILE_NAME = "info.json";

    @JsonProperty("package_id")
    public String mPackageId;

    /**
     * Keyed by firmware id, the same id that FupFirmwareUpdate.mFirmwareId holds.
     */
    @JsonProperty("firmware_versions")
    public HashMap<String, FupFirmwareVersion> mFupFirmwareVersions = new HashMap<>();

    @JsonProperty("firmware_updates")
    public HashMap<String, FupFirmwareUpdate> mFupFirmwareUpdates = new HashMap<>();

    /**
     * True when every bin file the package names is on disk in the package's directory.
     */
    public boolean isPackageComplete(Context context) {
        for (FupFirmwareVersion version : mFupFirmwareVersions.values()) {
            for (FupBinFile binFile : new FupBinFile[]{version.mBankA, version.mBankB}) {
                if (binFile != null && !new File(getBuildPackageBinFileLocation(context, mPackageId, binFile.mBinFileLocation)).isFile()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static String getLocalBaseBuildDirectory(Context context) {
        return makeDirectory(new File(context.getFilesDir(), BUILDS_DIRECTORY));
    }

    public static String getLocalBaseBuildDirectory(Context context, String version) {
        return makeDirectory(new File(getLocalBaseBuildDirectory(context), version));
    }

    public static String getLocalBaseBuildLogDirectory(Context context, String buildId) {
        return makeDirectory(new File(new File(context.getFilesDir(), BUILD_LOGS_DIRECTORY), buildId));
    }

    public static String getBuildPackageInfoFileLocation(Context context, String version) {
        return getLocalBaseBuildDirectory(context, version) + File.separator + INFO_FILE_NAME;
    }

    public static String getBuildPackageBinFileLocation(Context context, String buildPackage, String binFileLocation) {
        return getLocalBaseBuildDirectory(context, buildPackage) + File.separator + binFileLocation;
    }

    public static boolean hasBuildPackageBeenDownloaded(Context context, String version) {
        return new File(getBuildPackageInfoFileLocation(context, version)).isFile();
    }

    private static String makeDirectory(File directory) {
        directory.mkdirs();
        return directory.getPath();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FupFirmwareVersion {
        @JsonProperty("bank_a")
        public FupBinFile mBankA;
        @JsonProperty("bank_b")
        public FupBinFile mBankB;
    }

    /**
     * A bin file, relative to the package directory, and its hash as a hex string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FupBinFile {
        @JsonProperty("bin_file")
        public String mBinFileLocation;
        @JsonProperty("sha")
        public String mBinFileSha;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FupFirmwareUpdate {
        public enum PartType {
            MBB,
            BMS
        }

        @JsonProperty("firmware_id")
        public String mFirmwareId;
        @JsonProperty("firmware_revision")
        public String mFirmwareRevision;
        @JsonProperty("part_type")
        public PartType mPartType;

        public int getFirmwareRevision() {
            return Integer.parseInt(mFirmwareRevision);
        }

        public PartType getPartType() {
            return mPartType;
        }
    }
}
