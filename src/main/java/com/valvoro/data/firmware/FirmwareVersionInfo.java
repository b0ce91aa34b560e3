package com.valvoro.data.firmware;

import com.fasterxml.jackson.annotation.JsonProperty;

import kotlin.jvm.internal.Intrinsics;

/**
 * Jackson target that keeps only the pre-install MBB firmware version. The annotation ties the
 * field to the payload key "pre_install_mbb_firmware_version". Renaming the key breaks the
 * binding.
 */
public final class FirmwareVersionInfo {
    @JsonProperty("pre_install_mbb_firmware_version")
    private Integer preInstallMbbFirmwareVersion;

    public final Integer getPreInstallMbbFirmwareVersion() {
        return this.preInstallMbbFirmwareVersion;
    }

    public final void setPreInstallMbbFirmwareVersion(Integer num) {
        this.preInstallMbbFirmwareVersion = num;
    }

    // The setters below ignore their values; only the pre-install MBB firmware version is kept.
    public final void setBluetoothFirmwareVersion(String value) {}

    public final void setBmsFirmwareVersion(Integer value) {}

    public final void setDisplayFirmwareVersion(Integer value) {}

    public final void setHardwareRevision(String value) {}

    public final void setChargerFirmwareVersion(Integer value) {}

    public final void setMainFirmwareVersion(Integer value) {}

    public final void setModelName(String value) {}

    public final void setControllerSerial(String value) {}

    public final void setBatteryFirmwareVersion(Integer value) {}

    public final void setReleaseChannel(String value) {}

    public final void setBoardVersion(int value) {}

    public final void setBuildNumber(int value) {}

    /**
     * Unlike the other ignored setters, this one throws on a null argument even though the value
     * is then dropped.
     */
    public final void setBootloaderVersion(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
    }

    public final void setUpdateUrl(String value) {}

    public final void setSignature(String value) {}

    public final void setChecksum(String value) {}

    public final void setReleaseNotes(String value) {}

    public final void setInstallPath(String value) {}
}
