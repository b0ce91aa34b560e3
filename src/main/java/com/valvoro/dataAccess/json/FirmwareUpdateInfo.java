/*
 * Holds a snapshot of the bike and phone around a firmware update, with each public field bound by
 * Jackson to the snake_case key named in its annotation. The version and model-year fields are
 * boxed Integers, so they can hold null, while odometer and package id are plain ints that default
 * to 0. phone_os starts as "android" and bms1_log starts as null.
 */
package com.ValvoRo.dataAccess.json;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *
 * Web model of the json information that captures information on the current state of the bike before a firmware update
 */
public class FirmwareUpdateInfo {

    /**
     * This class has no ignoreUnknown setting, so whether unknown keys fail on read depends on the
     * ObjectMapper configuration.
     */
    @JsonProperty("odometer")
    public int mOdometer;
    @JsonProperty("vin")
    public String mVin;
    @JsonProperty("update_package_id")
    public int mPackageId;
    @JsonProperty("pre_install_mbb_firmware_version")
    public Integer mMbbFirmwareVersion;
    @JsonProperty("pre_install_bms0_firmware_version")
    public Integer mBms0FirmwareVersion;
    @JsonProperty("pre_install_bms1_firmware_version")
    public Integer mBms1FirmwareVersion;
    @JsonProperty("mbb_part_number")
    public String mMbbPartNumber;
    @JsonProperty("mbb_model_year")
    public Integer mMbbModelYear;
    @JsonProperty("bms0_part_number")
    public String mBms0PartNumber;
    @JsonProperty("bms0_model_year")
    public Integer mBms0ModelYear;
    @JsonProperty("bms1_part_number")
    public String mBms1PartNumber;
    @JsonProperty("bms1_model_year")
    public Integer mBms1ModelYear;
    @JsonProperty("mbb_log")
    public String mMbbLog;
    @JsonProperty("bms0_log")
    public String mBms0Log;
    @JsonProperty("bms1_log")
    public String mBms1Log = null;

    @JsonProperty("update_started")
    public String mUpdateStarted;
    @JsonProperty("update_finished")
    public String mUpdateFinished;
    @JsonProperty("install_results")
    public String mInstallResults;

    @JsonProperty("app_version")
    public String mAppVersion;
    @JsonProperty("phone_type")
    public String mPhoneType;
    @JsonProperty("phone_os_version")
    public String mPhoneOsVersion;
    @JsonProperty("phone_os")
    public String mPhoneOs = "android";

    // Default constructor for json serializer
    public FirmwareUpdateInfo()
    {}
}
