/*
 * Holds one update report for Jackson, which maps each field to its JSON key through
 * @JsonProperty. Only preInstallMbbFirmwareVersion has both a getter and a setter. Every other
 * field is only written, through a setter whose name does not match its key. The boxed Integer
 * fields can hold null when a key is absent or null, while the int fields odometer and
 * update_package_id default to 0.
 */
package com.valvoro.data.firmware;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.Intrinsics;

/**
 * Jackson target of the update report's info.json: the bike and phone before the update and the
 * update's result. The annotations tie the fields to the payload keys.
 */
public final class FirmwareVersionInfo {
    @JsonProperty("pre_install_mbb_firmware_version")
    private Integer preInstallMbbFirmwareVersion;
    @JsonProperty("odometer")
    private int odometer;
    @JsonProperty("vin")
    private String vin;
    @JsonProperty("update_package_id")
    private int updatePackageId;
    @JsonProperty("pre_install_bms0_firmware_version")
    private Integer preInstallBms0FirmwareVersion;
    @JsonProperty("pre_install_bms1_firmware_version")
    private Integer preInstallBms1FirmwareVersion;
    @JsonProperty("mbb_part_number")
    private String mbbPartNumber;
    @JsonProperty("mbb_model_year")
    private Integer mbbModelYear;
    @JsonProperty("bms0_part_number")
    private String bms0PartNumber;
    @JsonProperty("bms0_model_year")
    private Integer bms0ModelYear;
    @JsonProperty("bms1_part_number")
    private String bms1PartNumber;
    @JsonProperty("bms1_model_year")
    private Integer bms1ModelYear;
    @JsonProperty("update_started")
    private String updateStarted;
    @JsonProperty("update_finished")
    private String updateFinished;
    @JsonProperty("install_results")
    private String installResults;
    @JsonProperty("app_version")
    private String appVersion;
    @JsonProperty("phone_type")
    private String phoneType;
    @JsonProperty("phone_os_version")
    private String phoneOsVersion;
    @JsonProperty("phone_os")
    private String phoneOs;

    /**
     * Returns null when the payload leaves pre_install_mbb_firmware_version out or sets it to
     * null.
     */
    public final Integer getPreInstallMbbFirmwareVersion() {
        return this.preInstallMbbFirmwareVersion;
    }

    public final void setPreInstallMbbFirmwareVersion(Integer num) {
        this.preInstallMbbFirmwareVersion = num;
    }

    // The setter names differ from the keys they fill: each one's field is the key it writes.
    public final void setBluetoothFirmwareVersion(String value) { this.bms1PartNumber = value; }

    /**
     * Fills the mbb_model_year key.
     */
    public final void setBmsFirmwareVersion(Integer value) { this.mbbModelYear = value; }

    /**
     * Fills pre_install_bms1_firmware_version.
     */
    public final void setDisplayFirmwareVersion(Integer value) { this.preInstallBms1FirmwareVersion = value; }

    /**
     * Fills install_results.
     */
    public final void setHardwareRevision(String value) { this.installResults = value; }

    /**
     * Fills bms1_model_year.
     */
    public final void setChargerFirmwareVersion(Integer value) { this.bms1ModelYear = value; }

    /**
     * Fills pre_install_bms0_firmware_version.
     */
    public final void setMainFirmwareVersion(Integer value) { this.preInstallBms0FirmwareVersion = value; }

    /**
     * Fills mbb_part_number.
     */
    public final void setModelName(String value) { this.mbbPartNumber = value; }

    /**
     * Fills bms0_part_number.
     */
    public final void setControllerSerial(String value) { this.bms0PartNumber = value; }

    /**
     * Fills bms0_model_year.
     */
    public final void setBatteryFirmwareVersion(Integer value) { this.bms0ModelYear = value; }

    /**
     * Fills phone_os.
     */
    public final void setReleaseChannel(String value) { this.phoneOs = value; }

    /**
     * Fills odometer.
     */
    public final void setBoardVersion(int value) { this.odometer = value; }

    /**
     * Fills update_package_id.
     */
    public final void setBuildNumber(int value) { this.updatePackageId = value; }

    /**
     * Unlike the other setters, this one throws on a null argument.
     */
    public final void setBootloaderVersion(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        // Fills app_version.
        this.appVersion = value;
    }

    /**
     * Fills phone_os_version.
     */
    public final void setUpdateUrl(String value) { this.phoneOsVersion = value; }

    /**
     * Fills update_finished.
     */
    public final void setSignature(String value) { this.updateFinished = value; }

    /**
     * Fills phone_type.
     */
    public final void setChecksum(String value) { this.phoneType = value; }

    /**
     * Fills update_started.
     */
    public final void setReleaseNotes(String value) { this.updateStarted = value; }

    /**
     * Fills vin.
     */
    public final void setInstallPath(String value) { this.vin = value; }
}
